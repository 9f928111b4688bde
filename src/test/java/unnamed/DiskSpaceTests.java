package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgCrypt;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DiskSpaceTest over SSH (agentless) against this machine, through an SSH server on 127.0.0.1. */
class DiskSpaceTests {

	private static List<String> waitForLines(File file) throws Exception {
		for (int i = 0; i < 300 && !(file.exists() && Files.readAllLines(file.toPath()).size() > 0); i++) {
			Thread.sleep(100);
		}
		return Files.readAllLines(file.toPath());
	}

	// The tester runs DiskSpaceTest as an agentless Linux test: df runs on this machine through
	// SSH and each file system becomes a row; the row of / carries this disk's capacity in MB.
	@Test
	void testerRunsDiskSpaceTestOverSshAndReportsThisMachinesDisks(@TempDir Path dir) throws Exception {
		EgInstallInfo.setInstallDir(dir.toString());
		EgAgentCommon.maxSleep = 60000;
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> "eguser".equals(user) && "secret".equals(password));
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		sshd.start();
		try {
			EgTester tester = new EgTester(null, "DiskSpaceTest", null, "127.0.0.1", "8080", 300000L);
			tester.startTester(new String[] {"-host 127.0.0.1 -port NULL -rptName localhost -mCount 4 -agentless true -almode ssh -alos linux"
					+ " -aluser eguser -alpassword " + EgCrypt.encrypt("secret") + " -sshport " + sshd.getPort()}, 1000);
			List<String> lines = waitForLines(new File(dir.toFile(), "agent/data/DiskSpaceTest"));
			tester.tests = null;
			tester.interrupt();

			String[] root = null;
			for (String line : lines) {
				String[] row = line.split("\t");
				if (row[3].equals(com.eg.EgConfigInfo.infoFieldSeparator + "/")) {
					root = row;
				}
			}
			assertNotNull(root, lines.toString());
			double capacityMB = Double.parseDouble(root[6]);
			double used = Double.parseDouble(root[7]);
			double free = Double.parseDouble(root[8]);
			double pct = Double.parseDouble(root[9]);
			assertEquals(new File("/").getTotalSpace() / (1024.0 * 1024.0), capacityMB, capacityMB * 0.01);
			assertTrue(used > 0 && free > 0 && used + free <= capacityMB + 1, line(root));
			assertEquals(used * 100 / capacityMB, pct, 0.01);
		} finally {
			sshd.stop(true);
		}
	}

	private static String line(String[] row) {
		return String.join("|", row);
	}

	// A file system whose name does not fit on its line is continued on the next one (HP-UX bdf,
	// Solaris df); AIX df lists free before used, and reports no used column.
	@Test
	void dfLinesAreJoinedAndAixColumnsAreReadInTheirOwnOrder() {
		ArrayList bdf = new ArrayList(Arrays.asList(
				"Filesystem          kbytes    used   avail %used Mounted on",
				"/dev/vg00/lvol_with_a_long_name",
				"                    2048000 1024000 1024000   50% /opt/app"));
		assertEquals(Arrays.asList("/opt/app#2000.0#1000.0#1000.0#50.0"), DiskSpaceGeneric.parseDf(bdf, false));
		ArrayList aix = new ArrayList(Arrays.asList(
				"Filesystem    1024-blocks      Free %Used    Iused %Iused Mounted on",
				"/dev/hd4           409600    102400   75%     3000     4% /"));
		assertEquals(Arrays.asList("/#400.0#300.0#100.0#75.0"), DiskSpaceGeneric.parseDf(aix, true));
	}

	// Agentless credentials of NONE stop the test before any connection is tried.
	@Test
	void noCredentialsStopTheAgentlessRun(@TempDir Path dir) {
		EgInstallInfo.setInstallDir(dir.toString());
		DiskSpaceTest test = new DiskSpaceTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "localhost",
				"-agentless", "true", "-almode", "ssh", "-alos", "linux", "-aluser", "NONE", "-sshport", "1"});
		assertFalse(test.executeTest());
	}
}
