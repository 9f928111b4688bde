/*
 * Runs ConnectionThread against an in-process HttpServer on a free loopback port. The three cases
 * are text lines posted and read back as lines, a gzip'd object stream posted and read back as
 * objects, and a server that no longer listens. Each test waits for the thread, requires done, and
 * then checks code and data.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConnectionThreadTests {

	HttpServer server;
	/**
	 * Holds the objects the /objects handler has read. JUnit makes a new instance for each test,
	 * so it starts empty every time.
	 */
	final ArrayList received = new ArrayList();

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system choose a free port, which post() and the tests read back through
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// text: answers with the lines it got, upper-cased
		server.createContext("/text", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = body.toUpperCase().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		// objects: reads the gzip'd objects, answers with the count as a gzip'd object stream
		server.createContext("/objects", ex -> {
			try {
				ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(ex.getRequestBody()));
				// An object stream has no end marker, so the loop reads until EOFException at the
				// end of the gzip stream.
				try {
					while (true) received.add(in.readObject());
				} catch (java.io.EOFException e) {
				}
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(buf));
				oos.writeObject("count=" + received.size());
				oos.close();
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
				ex.sendResponseHeaders(200, buf.size());
				ex.getResponseBody().write(buf.toByteArray());
			} catch (Exception e) {
				// A stream that cannot be read gets a 500 with no body, which the 200 check in the
				// object test would catch.
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private HttpURLConnection post(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		return con;
	}

	private static void waitFor(ConnectionThread t) throws Exception {
		// join gives up after ten seconds, so a hung thread fails the done check instead of
		// blocking the test run.
		t.join(10000);
		assertTrue(t.done);
	}

	@Test
	void sendsTextLinesAndReadsTheAnswerAsLines() throws Exception {
		ConnectionThread t = new ConnectionThread(post("/text"), false, new ArrayList(Arrays.asList("ip=1", "nick")));
		waitFor(t);
		assertEquals(200, t.code);
		assertEquals(Arrays.asList("IP=1", "NICK"), t.data);
	}

	@Test
	void sendsGzippedObjectsAndReadsObjectsBack() throws Exception {
		// One of the three objects is an empty list, so "count=3" shows that empty lists are sent
		// too, and received.get(1) shows that order is kept.
		Object[] objects = { new ArrayList(Arrays.asList("h")), new ArrayList(Arrays.asList("l1", "l2")), new ArrayList() };
		ConnectionThread t = new ConnectionThread(post("/objects"), true, null, true, objects, false);
		waitFor(t);
		assertEquals(200, t.code);
		assertEquals(Arrays.asList("count=3"), t.data);
		assertEquals(Arrays.asList("l1", "l2"), received.get(1));
	}

	@Test
	void anUnreachableServerLeavesNoDataButEndsTheThread() throws Exception {
		int port = server.getAddress().getPort();
		// Stopping the server first frees its port, so connecting to it fails.
		server.stop(0);
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/text").openConnection();
		ConnectionThread t = new ConnectionThread(con, false, (ArrayList) null);
		waitFor(t);
		// When the request gets no answer, code stays 0 and data stays null.
		assertEquals(0, t.code);
		assertNull(t.data);
	}
}
