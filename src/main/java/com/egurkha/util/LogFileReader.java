package com.egurkha.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads a log file from the byte offset where the previous read stopped.
 *
 * The caller keeps the offset: it passes the last newFileSize back in the next time. readAllLines()
 * returns the lines from the offset to the end of the file (or to offset + length) and sets
 * newFileSize to the offset it stopped at. When the file has become shorter than the offset (it was
 * rotated or emptied), reading starts again from its beginning.
 */
public class LogFileReader
{
	public long newFileSize = 0;

	private File file;
	private long start;
	private long length = -1;
	private String encoding;
	private BufferedReader lineReader = null;

	public LogFileReader(String path, long start)
	{
		this(new File(path), start, -1, null);
	}

	public LogFileReader(File file, long start)
	{
		this(file, start, -1, null);
	}

	public LogFileReader(String path, long start, String encoding)
	{
		this(new File(path), start, -1, encoding);
	}

	/** length: at most this many bytes are read from start. */
	public LogFileReader(String path, long start, long length, String encoding)
	{
		this(new File(path), start, length, encoding);
	}

	private LogFileReader(File file, long start, long length, String encoding)
	{
		this.file = file;
		this.start = start < 0 ? 0 : start;
		this.length = length;
		this.encoding = encoding;
		this.newFileSize = this.start;
	}

	private Charset charset()
	{
		if (encoding == null || encoding.trim().length() == 0 || encoding.trim().equalsIgnoreCase("none"))
			return Charset.defaultCharset();
		return Charset.forName(encoding.trim());
	}

	/** The bytes from start to the end (or to start + length); sets newFileSize to where they end. */
	private byte[] readBytes() throws IOException
	{
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try
		{
			long size = raf.length();
			long from = start > size ? 0 : start;
			long to = size;
			if (length >= 0 && from + length < size)
				to = from + length;
			byte[] buf = new byte[(int) (to - from)];
			raf.seek(from);
			raf.readFully(buf);
			newFileSize = to;
			return buf;
		}
		finally
		{
			raf.close();
		}
	}

	/** The lines from the offset on; an empty list when the file cannot be read. */
	public ArrayList readAllLines()
	{
		ArrayList lines = new ArrayList();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(readBytes()), charset()));
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
		}
		catch (Exception e)
		{
			System.out.println("LogFileReader: cannot read " + file + ": " + e);
		}
		return lines;
	}

	/** The next line from the offset on, or null at the end of the file. */
	public String readLine() throws IOException
	{
		if (lineReader == null)
			lineReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(readBytes()), charset()));
		return lineReader.readLine();
	}
}
