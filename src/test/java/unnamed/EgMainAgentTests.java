package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import manager.ManagerStandIn;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's start, as its own command line runs it (a separate JVM, since the agent ends itself with
 * System.exit), against the manager stand-in on 127.0.0.1; and, behind its licence check, its download,
 * one tester cycle and its upload.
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
	 * The agent's own start against the stand-in: it starts, asks the manager to validate it, and the
	 * stand-in refuses, as a stand-in for a licence authority must: the agent stops at that check.
	 */
	@Test
	void startedAgentStopsAtTheLicenceCheck(@TempDir Path dir) throws Exception {
		Path mgrDir = dir.resolve("manager");
		Path install = dir.resolve("install");
		copy(Paths.get("stubs/manager/config"), mgrDir);
		copy(Paths.get("install"), install);
		ManagerStandIn mgr = new ManagerStandIn(mgrDir.toFile());
		int port = mgr.start(0);
		Path out = dir.resolve("agent.txt");
		Process agent = startAgent(dir, out, "-manager", "127.0.0.1", "-port", String.valueOf(port),
				"-dir", install.toString());
		try {
			assertTrue(agent.waitFor(3, TimeUnit.MINUTES), Files.readString(out));
			assertNotEquals(0, agent.exitValue());
			String errorLog = Files.readString(install.resolve("agent/logs/error_log"));
			assertTrue(errorLog.contains("Incompatible product version! Please check your Product License..."),
					errorLog + "\n--- agent output:\n" + Files.readString(out));
			assertTrue(Files.readString(mgrDir.resolve("received.log")).contains("Request=valid"));
		} finally {
			agent.destroyForcibly().waitFor();
			mgr.stop();
		}
	}

	/**
	 * Behind the licence check: the agent downloads its configuration from the stand-in, one tester
	 * cycle runs a configured test on this machine, and EgMgrUpload sends its measures to the stand-in.
	 * The agent's constructor is its start, which holds the licence check (refused here), so the agent
	 * object is made without it and given what the start sets before it downloads.
	 */
	@Test
	void behindTheLicenceCheckTheAgentDownloadsRunsATestAndUploadsItsMeasures(@TempDir Path dir) throws Exception {
		Path mgrDir = dir.resolve("manager");
		Path install = dir.resolve("install");
		copy(Paths.get("stubs/manager/config"), mgrDir);
		copy(Paths.get("install"), install);
		ManagerStandIn mgr = new ManagerStandIn(mgrDir.toFile());
		String port = String.valueOf(mgr.start(0));
		EgTester tester = null;
		EgMgrUpload upload = null;
		try {
			assertTrue(EgMainAgent.setInstallInfo(new String[] {"-manager", "127.0.0.1", "-port", port, "-dir", install.toString()}));
			EgMainAgent.mgrIp = "127.0.0.1";
			EgMainAgent.port = port;
			EgAgentCommon.maxSleep = EgConfigInfo.msecPerMin * 15;
			// the agent object without its constructor (the start, with the check), then what the fields'
			// initializers and the start (EgMainAgent.java: configInfo, configFile ...) set before run()
			// (sun.reflect.ReflectionFactory of module jdk.unsupported, by name: javac warns on its import)
			Class<?> rf = Class.forName("sun.reflect.ReflectionFactory");
			Constructor<?> behind = (Constructor<?>) rf.getMethod("newConstructorForSerialization", Class.class, Constructor.class)
					.invoke(rf.getMethod("getReflectionFactory").invoke(null), EgMainAgent.class, EgAgentCommon.class.getConstructor());
			EgMainAgent agent = (EgMainAgent) behind.newInstance();
			agent.local = "agent";
			agent.remote = "manager";
			agent.entity = "EgMainAgent";
			agent.hostName = EgInstallInfo.getHostName(true);
			agent.lastUpdateForTest = new Hashtable();
			agent.testerForTest = new Hashtable();
			agent.measurePeriodForTest = new Hashtable();
			agent.configInfo = new EgConfigInfo("agent");
			agent.configFile = new String[] {agent.configInfo.egAgentConfigFile, agent.configInfo.egTopologyConfigFile};
			agent.configUpdateTime = new long[2];
			agent.testInfoFile = EgConfigInfo.egTestInfoFile;

			// the downloads of the agent's run(): thresholds, tests and agents files
			assertTrue(agent.getHttpFileFromMgr(agent.configInfo.getThresholdsFile("manager"), agent.configInfo.getThresholdsFile("agent")));
			assertTrue(agent.getHttpFileFromMgr(agent.configInfo.getTestsFile("manager"), agent.configInfo.getTestsFile("agent")));
			assertTrue(agent.getHttpFileFromMgr(agent.configInfo.getAgentsFile("manager"), agent.configInfo.getAgentsFile("agent")));
			assertEquals(Files.readAllLines(mgrDir.resolve("eg_agents.ini")), Files.readAllLines(install.resolve("agent/config/eg_agents.ini")));

			// FileStatusTest as eg_agents.ini configures it ("-auto, <arguments>, <period>"), on the agent's error log
			IniFile agents = new IniFile(agent.configInfo.getAgentsFile("agent"));
			String line = agents.getValue("FileStatusTest", agents.getVariables("FileStatusTest")[0]);
			String args = line.split(",")[1].trim().replace("(EG_HOME_DIR)", EgInstallInfo.getInstallDir());
			agent.logToErrorFile("INFO", agent.entity, "Started at " + new java.util.Date()); // as the start does
			agent.measurePeriodForTest.put("FileStatusTest", Integer.valueOf(60000));
			tester = new EgTester(null, "FileStatusTest", agent, "127.0.0.1", port, 300000L);
			agent.testerForTest.put("FileStatusTest", tester);
			tester.startTester(new String[] {args}, 60000);

			upload = new EgMgrUpload(agent);
			File received = mgrDir.resolve("received.log").toFile();
			long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(90);
			while (System.currentTimeMillis() < end && !uploaded(received, "FileStatusTest")) {
				Thread.sleep(1000);
			}
			String log = Files.readString(received.toPath(), StandardCharsets.UTF_8);
			Path errorLog = install.resolve("agent/logs/error_log");
			Matcher row = Pattern.compile("\nFileStatusTest=localhost\tNULL\t[^\t]*\t[^\t]*" + Pattern.quote(errorLog.toString())
					+ "\t[^\t]*\t[^\t]*\t([^\t]*)\t([^\t]*)\t").matcher(log);
			assertTrue(row.find(), log);
			// the agent's error log exists on this machine: availability 100, and its size in KB
			assertEquals("100.0", row.group(1));
			double kb = Double.parseDouble(row.group(2));
			assertTrue(kb > 0 && kb <= Files.size(errorLog) / 1024.0, log);
		} finally {
			if (tester != null) {
				tester.tests = null;
				tester.interrupt();
			}
			if (upload != null) upload.stop();
			mgr.stop();
		}
	}

	// an upload that carries a measure line of the test
	static boolean uploaded(File received, String test) throws Exception {
		if (!received.exists()) return false;
		String log = Files.readString(received.toPath(), StandardCharsets.UTF_8);
		int upload = log.indexOf(" com.eg.upload");
		return upload >= 0 && log.indexOf("\n" + test + "=", upload) > 0;
	}
}
