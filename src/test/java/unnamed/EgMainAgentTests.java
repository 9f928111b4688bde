package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import manager.ManagerStandIn;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's start, as its own command line runs it (a separate JVM, since the agent ends itself with
 * System.exit), against the manager stand-in on 127.0.0.1.
 */
class EgMainAgentTests {

	static final String USAGE = "Usage EgMainAgent EgMainAgent -manager <managerHost> -port <port> -dir <path>";

	static Process startAgent(Path workDir, Path out, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("unnamed.EgMainAgent");
		for (String a : args) cmd.add(a);
		return new ProcessBuilder(cmd).directory(workDir.toFile()).redirectErrorStream(true)
				.redirectOutput(out.toFile()).start();
	}

	static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path dest = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(dest);
				else Files.copy(p, dest);
			}
		}
	}

	@Test
	void wrongArgumentsPrintTheUsageLine(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("out.txt");
		Process agent = startAgent(dir, out, "-manager", "127.0.0.1");
		assertTrue(agent.waitFor(60, TimeUnit.SECONDS));
		assertNotEquals(0, agent.exitValue());
		assertTrue(Files.readString(out).contains(USAGE), Files.readString(out));
	}

	/**
	 * The agent downloads its configuration from the stand-in, its testers run the configured tests on
	 * this machine once, and their measures reach the stand-in.
	 */
	@Test
	void agentDownloadsItsConfigurationAndUploadsMeasures(@TempDir Path dir) throws Exception {
		Path mgrDir = dir.resolve("manager");
		Path install = dir.resolve("install");
		copy(Paths.get("stubs/manager/config"), mgrDir);
		copy(Paths.get("install"), install);
		ManagerStandIn mgr = new ManagerStandIn(mgrDir.toFile());
		int port = mgr.start(0);
		Path out = dir.resolve("agent.txt");
		Process agent = startAgent(dir, out, "-manager", "127.0.0.1", "-port", String.valueOf(port),
				"-dir", install.toString());
		File received = mgrDir.resolve("received.log").toFile();
		try {
			long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(4);
			while (System.currentTimeMillis() < end && !uploadedMeasures(received)) {
				Thread.sleep(2000);
			}
			String log = received.exists() ? Files.readString(received.toPath(), StandardCharsets.UTF_8) : "";
			assertTrue(log.contains("File=eg_agents.ini"), log);
			// the downloaded copy holds the served file's lines only (not the time and checksum lines)
			assertEquals(Files.readAllLines(mgrDir.resolve("eg_thresholds.ini")),
					Files.readAllLines(install.resolve("agent/config/eg_thresholds.ini")));
			assertTrue(uploadedMeasures(received), log + "\n--- agent output:\n" + Files.readString(out));
			// the error log the agent writes in its install folder exists: availability 100
			assertTrue(log.matches("(?s).*\nFileStatusTest=localhost\t[^\n]*/agent/logs/error_log\t[^\t]*\t[^\t]*\t100\\.0\t.*"), log);
		} finally {
			agent.destroyForcibly().waitFor();
			mgr.stop();
		}
	}

	// an upload that carries a measure line of each configured test
	static boolean uploadedMeasures(File received) throws Exception {
		if (!received.exists()) return false;
		String log = Files.readString(received.toPath(), StandardCharsets.UTF_8);
		int upload = log.indexOf(" com.eg.upload");
		return upload >= 0 && log.indexOf("\nFileStatusTest=", upload) > 0 && log.indexOf("\nDirTest=", upload) > 0;
	}
}
