/*
 * Checks LogFileReader, which reads a file from a byte offset and reports in newFileSize where the
 * next read should start. Callers chain reads by passing the previous newFileSize as the next
 * offset, so each read returns only the lines added since the last one.
 */
package com.egurkha.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFileReaderTests {

	@TempDir
	Path dir;

	private static void append(File f, String text, boolean append) throws Exception {
		FileWriter w = new FileWriter(f, append);
		w.write(text);
		w.close();
	}

	@Test
	void readsOnlyWhatWasAppendedSinceTheLastRead() throws Exception {
		File log = dir.resolve("app.log").toFile();
		append(log, "one\ntwo\n", false);
		LogFileReader first = new LogFileReader(log.getPath(), 0L);
		assertEquals(Arrays.asList("one", "two"), first.readAllLines());
		// After reading to the end, newFileSize equals the file length, which becomes the next
		// offset.
		long offset = first.newFileSize;
		assertEquals(log.length(), offset);

		append(log, "three\n", true);
		LogFileReader second = new LogFileReader(log, offset);
		assertEquals(Arrays.asList("three"), second.readAllLines());
		// Starting at the end yields an empty list rather than null.
		assertTrue(new LogFileReader(log, second.newFileSize).readAllLines().isEmpty());
	}

	@Test
	void startsAgainFromTheTopWhenTheLogWasRotated() throws Exception {
		File log = dir.resolve("rot.log").toFile();
		append(log, "a long first line\nanother one\n", false);
		long offset = log.length();
		// The rewrite leaves 4 bytes, fewer than the saved offset of 30 (18 plus 12), so the
		// reader treats the file as rotated and reads from byte 0.
		append(log, "new\n", false);
		LogFileReader r = new LogFileReader(log.getPath(), offset, "UTF-8");
		assertEquals(Arrays.asList("new"), r.readAllLines());
		assertEquals(4, r.newFileSize);
	}

	@Test
	void readsLineByLineAndWithinALengthLimit() throws Exception {
		File log = dir.resolve("gc.log").toFile();
		append(log, "head1\nhead2\nbody\n", false);
		// Offset 6 skips "head1\n", so the first line read is head2, and readLine gives null at
		// the end.
		LogFileReader lines = new LogFileReader(log, 6L);
		assertEquals("head2", lines.readLine());
		assertEquals("body", lines.readLine());
		assertEquals(null, lines.readLine());
		// The third argument caps the bytes read: 6 bytes from offset 0 hold only head1.
		assertEquals(Arrays.asList("head1"), new LogFileReader(log.getPath(), 0L, 6L, null).readAllLines());
	}
}
