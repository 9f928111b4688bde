/*
 * Points the static install folder at either the shipped install folder or a temporary one, then
 * checks what EgConfigInfo, EgTesterInfo, EgLangInfo, EgDebugInfo and EgDateInfo derive from it.
 * These classes keep static state: the install dir, the language flag and the time difference.
 * Each test therefore relies on the reset after it, so that one test's settings do not leak into
 * the next.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgConfigInfoTests {

	@TempDir
	Path dir;

	/**
	 * Captured when the test instance is created, before any test changes it, so reset can restore
	 * the folder that other test classes expect.
	 */
	final String installDirBefore = EgInstallInfo.getInstallDir();

	@AfterEach
	void reset() {
		// All three calls restore static state shared by every test in this JVM.
		EgDateInfo.setTimeDiff(0);
		EgLangInfo.unsetLang();
		EgInstallInfo.setInstallDir(installDirBefore);
	}

	// the install folder that ships with the project, as the agent gets it with -dir
	@Test
	void readsTheShippedInstallFolder() {
		String install = new File("install").getAbsolutePath();
		EgInstallInfo.setInstallDir(install);
		EgConfigInfo config = new EgConfigInfo("agent");
		// Config paths are built by plain concatenation, so the install path must not end in a
		// separator for this equality to hold.
		assertEquals(install + "/agent/config/", EgConfigInfo.egAgentConfigDir);
		assertTrue(new File(config.getTestsFile("agent")).exists());
		assertTrue(new File(EgConfigInfo.egAgentDataDir).isDirectory());
		assertTrue(new File(EgConfigInfo.egAgentErrorFile).getParentFile().isDirectory());
		// EgMgrUpload sends remotePath.substring(homeDir.length()) as the file to download
		assertEquals("eg_tests.ini", config.getTestsFile("manager").substring(EgConfigInfo.homeDir.length()));
		assertFalse(EgDebugInfo.getAgentdebug());
		assertEquals(10000, new EgTesterInfo("agent").getMaxLineCount());
		assertEquals("Processor", new EgLangInfo("agent").getPerfmonObject("Processor"));
		assertFalse(EgLangInfo.isLang);
	}

	@Test
	void testerSettingsAndLanguageComeFromTheInstallFolder() throws Exception {
		Files.createDirectories(dir.resolve("agent/config"));
		Files.createDirectories(dir.resolve("lib"));
		// MaxLineCount=lots is not a number, so the getter falls back to its default of 10000.
		// ExcludedApps is comma-separated with a space after the comma, and it still yields two
		// entries.
		Files.write(dir.resolve("agent/config/eg_tests.ini"), ("[AGENT_SETTINGS]\nMaxBurst=7\nMaxLineCount=lots\n"
				+ "AgentRestart=yes\nExcludedApps=a.exe, b.exe\n[TESTERS]\nDiskSpaceTest=java,EgTester\n")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("lib/eg_lang.ini"), "[PERFMON_OBJECTS]\nProcessor=Prozessor\n".getBytes(StandardCharsets.UTF_8));
		EgInstallInfo.setInstallDir(dir.toString());

		EgTesterInfo tester = new EgTesterInfo("agent");
		assertEquals(7, tester.getMaxBurst());
		assertEquals(10000, tester.getMaxLineCount());
		assertTrue(tester.isAgentRestart());
		assertEquals(2, tester.getExcludedApps().size());
		assertEquals("java,EgTester", tester.getTesterForTest("DiskSpaceTest"));

		// The constructor is called only for its side effect: reading eg_lang.ini sets the static
		// isLang flag and loads the perfmon name mapping.
		new EgLangInfo("agent");
		assertTrue(EgLangInfo.isLang);
		assertEquals("Prozessor", EgLangInfo.getPerfmonObject("Processor"));
		// Once unset, the lookups return the name they were given, as they do when no language
		// file was read.
		EgLangInfo.unsetLang();
		assertEquals("Processor", EgLangInfo.getPerfmonObject("Processor"));
	}

	// EgMgrUpload reads the measure time back with "dd/MM/yyyy hh:mm:ss"
	@Test
	void datesReadBackAsTheUploadParsesThem() throws Exception {
		EgDateInfo dates = new EgDateInfo();
		// 15:04 is past noon. The round trip only holds if the 12-hour pattern the upload uses
		// still reads the hour written by egetDate back to the same afternoon instant.
		long afternoon = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("12/12/2026 15:04:05").getTime();
		assertEquals(afternoon, new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").parse(dates.egetDate(afternoon)).getTime());
		EgDateInfo.setTimeDiff(60000);
		long mgrNow = dates.egetUTCDate();
		// A time difference of 60000 ms makes egetUTCDate lag the local clock by one minute. The 5
		// s tolerance covers the time the test takes to run.
		assertTrue(Math.abs(System.currentTimeMillis() - 60000 - mgrNow) < 5000);
	}
}
