package com.eg.apm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of text: getMD5Output for config checksums, getHashOutput (SHA-256) for the keys
 * that link detail records to their summary.
 */
public final class HashUtilities {

	private HashUtilities() {
	}

	public static String getMD5Output(String data) {
		return digest("MD5", data);
	}

	public static String getHashOutput(String data) {
		return digest("SHA-256", data);
	}

	private static String digest(String algorithm, String data) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] hash = md.digest((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(algorithm + " is not available", e);
		}
	}
}
