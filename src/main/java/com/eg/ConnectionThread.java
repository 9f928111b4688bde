package com.eg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Sends one HTTP request on a connection the caller has set up, and reads the answer, in a thread of
 * its own, so that the caller can give up on a server that does not answer (callers poll done, then
 * interrupt()/stop() the thread). The thread starts when it is made.
 *
 * What goes over the wire:
 * - request body: when text lines are given, each line followed by "\n", in UTF-8; when objects are
 *   given (an ArrayList or an Object[]), one ObjectOutputStream stream holding each element in turn.
 *   With gzip, the body is gzip-compressed. With neither, no body is sent.
 * - answer: code is the HTTP status. When objects are asked for (the second argument) or gzip is on,
 *   data holds the objects read from one ObjectInputStream until its end; else data holds the text
 *   lines of the answer (UTF-8). An answer with "Content-Encoding: gzip" is uncompressed first.
 * - on a failure code stays 0 (or the status received) and data null; done is set in every case.
 */
public class ConnectionThread extends Thread
{
	public volatile boolean done = false;
	public int code = 0;
	public ArrayList data = null;

	private HttpURLConnection con;
	private boolean readObjects;
	private String name;
	private boolean gzip;
	private ArrayList lines;
	private Object objects;

	public ConnectionThread(HttpURLConnection con, boolean readObjects)
	{
		this(con, readObjects, null, false, null, null, false);
	}

	/** lines: sent as the request's text lines (with readObjects, sent as objects instead). */
	public ConnectionThread(HttpURLConnection con, boolean readObjects, ArrayList lines)
	{
		this(con, readObjects, null, false, readObjects ? null : lines, readObjects ? lines : null, false);
	}

	/**
	 * name: how messages name the caller. Typed Object so that a bare null third argument picks the
	 * form above (no lines) rather than being ambiguous.
	 */
	public ConnectionThread(HttpURLConnection con, boolean readObjects, Object name)
	{
		this(con, readObjects, name == null ? null : name.toString(), false, null, null, false);
	}

	public ConnectionThread(HttpURLConnection con, boolean readObjects, String name, boolean gzip, ArrayList lines)
	{
		this(con, readObjects, name, gzip, lines, null, false);
	}

	public ConnectionThread(HttpURLConnection con, boolean readObjects, String name, ArrayList lines, boolean gzip)
	{
		this(con, readObjects, name, gzip, lines, null, false);
	}

	/** objects: the elements of the array are sent as objects. */
	public ConnectionThread(HttpURLConnection con, boolean readObjects, String name, boolean gzip, Object[] objects, boolean last)
	{
		this(con, readObjects, name, gzip, null, objects == null ? null : new ArrayList(Arrays.asList(objects)), last);
	}

	public ConnectionThread(HttpURLConnection con, boolean readObjects, String name, boolean gzip, ArrayList lines, ArrayList objects, int last)
	{
		this(con, readObjects, name, gzip, lines, objects, false);
	}

	/** The last argument is not read. */
	public ConnectionThread(HttpURLConnection con, boolean readObjects, String name, boolean gzip, ArrayList lines, ArrayList objects, boolean last)
	{
		this.con = con;
		this.readObjects = readObjects;
		this.name = name;
		this.gzip = gzip;
		this.lines = lines;
		this.objects = objects;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			if (lines != null || objects != null)
			{
				if (!con.getDoOutput())
					con.setDoOutput(true);
				OutputStream os = con.getOutputStream();
				if (gzip)
					os = new GZIPOutputStream(os);
				if (objects != null)
				{
					ObjectOutputStream oos = new ObjectOutputStream(os);
					ArrayList list = (ArrayList) objects;
					for (int i = 0; i < list.size(); i++)
						oos.writeObject(list.get(i));
					oos.close();
				}
				else
				{
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					for (int i = 0; i < lines.size(); i++)
					{
						Object line = lines.get(i);
						bw.write(line == null ? "" : line.toString());
						bw.write("\n");
					}
					bw.close();
				}
			}
			code = con.getResponseCode();
			InputStream is = code >= 400 ? con.getErrorStream() : con.getInputStream();
			ArrayList result = new ArrayList();
			if (is != null)
			{
				if ("gzip".equalsIgnoreCase(con.getContentEncoding()))
					is = new GZIPInputStream(is);
				if (readObjects || gzip)
				{
					try
					{
						ObjectInputStream ois = new ObjectInputStream(is);
						while (true)
							result.add(ois.readObject());
					}
					catch (EOFException e)
					{
						// all objects read
					}
				}
				else
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line;
					while ((line = br.readLine()) != null)
						result.add(line);
				}
				is.close();
			}
			data = result;
		}
		catch (Exception e)
		{
			System.out.println("ConnectionThread" + (name == null ? "" : " [" + name + "]") + ": " + con.getURL() + ": " + e);
		}
		finally
		{
			done = true;
		}
	}
}
