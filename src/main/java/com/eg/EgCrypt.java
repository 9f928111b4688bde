package com.eg;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Format: encrypt = lower-case hex of AES/ECB/PKCS5Padding(UTF-8 text) under the 16-byte key
 * SHA-256("eg-agent-config-key")[0..16]; oldencrypt = lower-case hex of the UTF-8 bytes each XORed
 * with the bytes of "eg-agent-old-key" in turn. Decrypting text that is not in the form returns it as is.
 * The manager stand-in (stubs/manager) writes passwords in the same forms.
 */
public class EgCrypt {

  private static final String KEY_PHRASE = "eg-agent-config-key";
  private static final byte[] OLD_KEY = "eg-agent-old-key".getBytes(StandardCharsets.UTF_8);

  private static SecretKeySpec key() throws Exception {
    byte[] d = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
    byte[] k = new byte[16];
    System.arraycopy(d, 0, k, 0, 16);
    return new SecretKeySpec(k, "AES");
  }

  public static String encrypt(String text) {
    if (text == null) {
      return null;
    }
    try {
      Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, key());
      return toHex(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      System.out.println("EgCrypt: encrypt failed: " + e);
      return text;
    }
  }

  /** The AES form when aes is set, else the old form. */
  public static String encrypt(String text, boolean aes) {
    return aes ? encrypt(text) : oldencrypt(text);
  }

  public static String decrypt(String text) {
    if (text == null) {
      return null;
    }
    byte[] b = fromHex(text);
    if (b == null || b.length == 0 || b.length % 16 != 0) {
      return text;
    }
    try {
      Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, key());
      return new String(c.doFinal(b), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return text;
    }
  }

  public static String AESdecrypt(String text) {
    return decrypt(text);
  }

  public static String oldencrypt(String text) {
    if (text == null) {
      return null;
    }
    return toHex(xor(text.getBytes(StandardCharsets.UTF_8)));
  }

  public static String olddecrypt(String text) {
    if (text == null) {
      return null;
    }
    byte[] b = fromHex(text);
    if (b == null) {
      return text;
    }
    return new String(xor(b), StandardCharsets.UTF_8);
  }

  private static byte[] xor(byte[] b) {
    byte[] r = new byte[b.length];
    for (int i = 0; i < b.length; i++) {
      r[i] = (byte) (b[i] ^ OLD_KEY[i % OLD_KEY.length]);
    }
    return r;
  }

  private static String toHex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x", x & 0xff));
    }
    return sb.toString();
  }

  private static byte[] fromHex(String s) {
    if (s.length() % 2 != 0) {
      return null;
    }
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) {
      int hi = Character.digit(s.charAt(2 * i), 16);
      int lo = Character.digit(s.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0) {
        return null;
      }
      b[i] = (byte) ((hi << 4) | lo);
    }
    return b;
  }
}
