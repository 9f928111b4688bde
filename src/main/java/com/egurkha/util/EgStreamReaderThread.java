package com.egurkha.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads a stream (a process's output or error stream) line by line in its own thread,
 * so that a process filling both of its pipes never blocks.
 */
public class EgStreamReaderThread extends Thread
{
	private InputStream in;
	private String encoding;
	private ArrayList data = new ArrayList();

	public EgStreamReaderThread(InputStream in)
	{
		this(in, null);
	}

	public EgStreamReaderThread(InputStream in, String encoding)
	{
		this.in = in;
		this.encoding = encoding;
		setDaemon(true);
	}

	public void run()
	{
		try
		{
			Charset cs = (encoding == null || encoding.trim().length() == 0) ? Charset.defaultCharset() : Charset.forName(encoding.trim());
			BufferedReader br = new BufferedReader(new InputStreamReader(in, cs));
			String line;
			while ((line = br.readLine()) != null)
			{
				synchronized (data)
				{
					data.add(line);
				}
			}
			br.close();
		}
		catch (Exception e)
		{
			// the stream is closed when the process is stopped: keep what was read
		}
	}

	/** The lines read; waits until the stream has ended (the process has closed it). */
	public ArrayList getData()
	{
		try
		{
			join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		synchronized (data)
		{
			return new ArrayList(data);
		}
	}

	/** The lines read so far, without waiting. */
	ArrayList getDataSoFar()
	{
		synchronized (data)
		{
			return new ArrayList(data);
		}
	}
}
