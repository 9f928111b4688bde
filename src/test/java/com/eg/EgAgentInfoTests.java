/*
 * Checks that EgAgentInfo, built from an agent name and the path of an agent ini file, reads the
 * tests, hosts, ports and agentless flags configured in that file, and notices when the file is
 * rewritten. Each entry has the form Test:os:host=-auto, options, interval. checkForUpdate
 * compares the file's timestamp with the one last read, and it reloads the tests when the file has
 * changed.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgAgentInfoTests {

	@TempDir
	Path dir;

	@Test
	void readsTheTestsConfiguredForTheAgent() throws Exception {
		Path f = dir.resolve("eg_agents.ini");
		// Two sections, one per test. The DiskSpaceTest entry has a port of NULL, and only the
		// JvmTest entry carries -agentless y.
		Files.write(f, ("[DiskSpaceTest]\n"
				+ "DiskSpaceTest:Linux:myhost=-auto, -host 127.0.0.1 -port NULL -rptName myhost, 300\n"
				+ "[JvmTest]\n"
				+ "JvmTest::app1=-auto, -host 127.0.0.1 -port 8080 -rptName app1 -agentless y, 60\n")
				.getBytes(StandardCharsets.UTF_8));
		EgAgentInfo info = new EgAgentInfo("agent", f.toString());

		assertArrayEquals(new String[] {"DiskSpaceTest", "JvmTest"}, info.getAllTestsFor(new String[] {"DiskSpaceTest", "JvmTest"}));
		// Each host is paired with its -port value, so a port given as NULL stays as literal text
		// in the result.
		assertArrayEquals(new String[] {"myhost:NULL", "app1:8080"}, info.getUniqueHosts(true));
		// For the "offload" target, each test name gets its port appended after an underscore.
		// JvmTest with port 8080 gives JvmTest_8080.
		assertArrayEquals(new String[] {"JvmTest_8080"}, info.getTests(info.getTestsForTarget("JvmTest", "offload"), "offload"));
		assertEquals("JvmTest", info.getSubjectForThisCompoent("app1", "8080", new String[] {"JvmTest"}));
		assertNull(info.getSubjectForThisCompoent("app1", "9090", new String[] {"JvmTest"}));
		assertTrue(info.isExternalAgent());
		assertTrue(info.isAgentless("app1"));
		assertFalse(info.isAgentless("myhost"));

		// The file is unchanged since the constructor read it, so there is nothing to update yet.
		assertFalse(info.checkForUpdate());
		Files.write(f, "[Other]\nOtherTest::h=-auto, -host h -port 1, 60\n".getBytes(StandardCharsets.UTF_8));
		// The new timestamp is 5 s ahead, so the rewrite counts as newer even when both writes
		// fall inside the file system's timestamp granularity.
		f.toFile().setLastModified(System.currentTimeMillis() + 5000);
		assertTrue(info.checkForUpdate());
		assertEquals(1, info.getCurrentTests().size());
	}
}
