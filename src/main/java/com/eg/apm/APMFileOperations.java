package com.eg.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File chores of the APM offload: copying and deleting files and folders, and unpacking and
 * re-packing the profiler zip whose config.props the agent rewrites.
 */
public class APMFileOperations {

	private static final String loggerDispStr = "[APMFileOperations]";

	public void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes the folder and all it holds; true when it is gone afterwards.
	 */
	public boolean deleteDirectory(String path) {
		File dir = new File(path);
		deleteRecursively(dir);
		return !dir.exists();
	}

	private void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		if (file.exists() && !file.delete()) {
			AgentStartupLogger.logger.warn("{} Unable to delete {}", loggerDispStr, file);
		}
	}

	/**
	 * Unpacks the zip into destDir, creating it; an entry that would land outside destDir is
	 * refused.
	 */
	public void unZip(String zipFilePath, String destDir) throws IOException {
		File dest = new File(destDir);
		dest.mkdirs();
		String destPath = dest.getCanonicalPath() + File.separator;
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				if (!out.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (OutputStream os = new FileOutputStream(out)) {
						copy(zis, os);
					}
				}
				zis.closeEntry();
			}
		}
	}

	/**
	 * Packs the files under dir into zipFilePath, with names relative to dir.
	 */
	public void zipDirectory(File dir, String zipFilePath) throws IOException {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
			addToZip(dir, "", zos);
		}
	}

	private void addToZip(File dir, String prefix, ZipOutputStream zos) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = prefix + child.getName();
			if (child.isDirectory()) {
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				addToZip(child, name + "/", zos);
			} else {
				zos.putNextEntry(new ZipEntry(name));
				try (InputStream is = new FileInputStream(child)) {
					copy(is, zos);
				}
				zos.closeEntry();
			}
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
