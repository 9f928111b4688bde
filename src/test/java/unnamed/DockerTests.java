package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgInstallInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Container performance read from the Docker engine API over its unix socket. */
class DockerTests {

	static final String ID = "0123456789abcdef0123";
	static final String STATS = "{\"name\":\"/web\","
			+ "\"cpu_stats\":{\"cpu_usage\":{\"total_usage\":3000},\"system_cpu_usage\":20000,\"online_cpus\":2},"
			+ "\"precpu_stats\":{\"cpu_usage\":{\"total_usage\":1000},\"system_cpu_usage\":10000},"
			+ "\"memory_stats\":{\"usage\":314572800,\"limit\":1073741824,\"stats\":{\"inactive_file\":104857600}},"
			+ "\"networks\":{\"eth0\":{\"rx_bytes\":1048576,\"tx_bytes\":2097152},\"eth1\":{\"rx_bytes\":1048576,\"tx_bytes\":0}},"
			+ "\"blkio_stats\":{\"io_service_bytes_recursive\":[{\"op\":\"Read\",\"value\":5242880},{\"op\":\"Write\",\"value\":3145728},{\"op\":\"Total\",\"value\":8388608}]}}";

	// An engine made for the test answers the two calls on a unix socket, each on its own
	// connection, as dockerd does for HTTP/1.0.
	private static Thread serve(Path socket) throws Exception {
		ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		server.bind(UnixDomainSocketAddress.of(socket));
		Thread t = new Thread(() -> {
			try (server) {
				for (int i = 0; i < 2; i++) {
					try (SocketChannel ch = server.accept()) {
						ByteBuffer buf = ByteBuffer.allocate(4096);
						ByteArrayOutputStream req = new ByteArrayOutputStream();
						while (!req.toString().contains("\r\n\r\n") && ch.read(buf) > 0) {
							req.write(buf.array(), 0, buf.position());
							buf.clear();
						}
						String line = req.toString().split("\r\n")[0];
						String body = line.startsWith("GET /containers/json ") ? "[{\"Id\":\"" + ID + "\"}]"
								: line.startsWith("GET /containers/" + ID + "/stats?stream=false ") ? STATS : null;
						String reply = body == null ? "HTTP/1.0 404 Not Found\r\n\r\n"
								: "HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + body;
						ch.write(ByteBuffer.wrap(reply.getBytes(StandardCharsets.UTF_8)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.start();
		return t;
	}

	// The tester runs DockStatusTest on this machine: it reports whether the docker binary is
	// installed, and with no engine here the loaded and active states are unknown (-5).
	@Test
	void testerRunsDockStatusTestAndReportsTheEngineOfThisMachine(@TempDir Path dir) throws Exception {
		EgInstallInfo.setInstallDir(dir.toString());
		EgAgentCommon.maxSleep = 60000;
		EgTester tester = new EgTester(null, "DockStatusTest", null, "127.0.0.1", "8080", 300000L);
		tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName dockhost -mCount 3"}, 1000);
		File data = new File(dir.toFile(), "agent/data/DockStatusTest");
		for (int i = 0; i < 200 && !(data.exists() && Files.readAllLines(data.toPath()).size() > 0); i++) {
			Thread.sleep(100);
		}
		tester.tests = null;
		tester.interrupt();

		String[] row = Files.readAllLines(data.toPath()).get(0).split("\t");
		assertEquals("DockStatusTest=dockhost", row[0]);
		boolean installed = new File("/usr/bin/docker").isFile();
		assertEquals(installed ? "1.0" : "0.0", row[6]);
		if (!installed) {
			assertEquals(List.of("-5.0", "-5.0"), List.of(row).subList(7, 9));
		}
	}

	// CPU is the container's share of the host's CPU time since the engine's last sample, times
	// the CPUs; memory leaves out the page cache; network and block I/O add up all interfaces/ops.
	@Test
	void performanceOfEachRunningContainerComesFromTheEngineSocket(@TempDir Path dir) throws Exception {
		Path socket = dir.resolve("docker.sock");
		Thread engine = serve(socket);
		DockUnixSocketConn.socketPath = socket.toString();
		Hashtable all = new DockUnixSocketConn(new DockerInfo("dockhost")).getPerformanceData();
		engine.join(5000);

		Hashtable c = (Hashtable) all.get("0123456789ab");
		assertEquals("web", c.get("Name"));
		assertEquals(40.0, (Double) c.get("CPU"), 1e-9);
		assertEquals(200.0, (Double) c.get("Memory_usage"), 1e-9);
		assertEquals(1024.0, (Double) c.get("Memory_limit"), 1e-9);
		assertEquals(824.0, (Double) c.get("Memory_free"), 1e-9);
		assertEquals(200.0 * 100 / 1024, (Double) c.get("Memory_Perc"), 1e-9);
		assertEquals(2.0, (Double) c.get("Nw_read"), 1e-9);
		assertEquals(2.0, (Double) c.get("Nw_write"), 1e-9);
		assertEquals(5.0, (Double) c.get("Block_read"), 1e-9);
		assertEquals(3.0, (Double) c.get("Block_write"), 1e-9);
	}

	// Where no Docker engine listens, the socket is absent and nothing is reported.
	@Test
	void anAbsentSocketGivesNoData(@TempDir Path dir) {
		DockUnixSocketConn.socketPath = dir.resolve("docker.sock").toString();
		assertNull(new DockUnixSocketConn(new DockerInfo("dockhost")).getPerformanceData());
	}
}
