/*
 * Drives the HDX AppFlow analyzer end to end. Each test writes binary .dat files, named by
 * timestamp, under NetFlow/data/<device>/hdxappflow/dat in the install directory, calls analyze
 * and reads the aggregators it enabled. The install directory is set once for the class, so every
 * analyzer and tester resolves its files in the same temporary folder. Each test uses its own
 * device address so it never sees another's files. The last test goes through EgTester and
 * AFHDXUsrAgntTest instead of calling the analyzer directly.
 */
package eg.netflow.flow.analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AFHDXUsrAgntTest;
import unnamed.EgResultSet;
import unnamed.EgTest;
import unnamed.EgTester;

class FlowFilesParserTests {

	@TempDir
	static Path installDir;

	@BeforeAll
	static void setInstallDir() {
		EgInstallInfo.setInstallDir(installDir.toString());
	}

	/** The HDX record fields a test sets; the others are written as 0 or "-". */
	static class Hdx {
		/**
		 * The defaults give a session key (this guid, connection 1) with no user or application,
		 * so a test sets only the fields its case needs.
		 */
		String guid = "0123456789abcdef0123456789abcdef", user = "-", app = "-";
		long conn = 1, icaFlags, rtt, csRx, ssRx, endTime, appTermination, pid;
		int clientType, status, nwRecords;

		Hdx(String user, long conn) {
			this.user = user;
			this.conn = conn;
		}
	}

	private static File datDir(String device) {
		File dir = new File(installDir.toFile(), "NetFlow/data/" + device + "/hdxappflow/dat");
		dir.mkdirs();
		return dir;
	}

	/** Writes the records in the layout FlowFilesParser reads: an int length, then the fields. */
	private static File write(String device, long timeStamp, Hdx... records) throws IOException {
		// The file name is the interval timestamp; 1000 and 2000 put the older file before the
		// newer one.
		File file = new File(datDir(device), timeStamp + ".dat");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			for (Hdx r : records) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(buf);
				d.writeUTF(device); d.writeUTF("10.0.0.5"); d.writeUTF("10.0.0.9");
				d.writeLong(0); d.writeLong(r.conn); d.writeUTF(r.guid); d.writeUTF(r.app);
				d.writeLong(r.icaFlags); d.writeLong(1700000000L); d.writeInt(r.clientType);
				d.writeUTF("19.3"); d.writeUTF("CORP"); d.writeUTF("vda1");
				d.writeLong(r.pid); d.writeLong(r.appTermination); d.writeLong(0); d.writeLong(0); d.writeUTF("-");
				d.writeLong(r.rtt); d.writeLong(r.csRx); d.writeLong(r.ssRx); d.writeInt(0); d.writeInt(0);
				for (int i = 0; i < 9; i++) d.writeLong(0);   // cs/ss RTT, jitter, SRTT, delays, host delay
				for (int i = 0; i < 4; i++) d.writeInt(0);    // zero windows, RTOs
				d.writeLong(0); d.writeLong(0); d.writeLong(r.endTime);
				for (int i = 0; i < 5; i++) { d.writeInt(0); d.writeLong(0); }   // channels
				d.writeInt(r.status); d.writeInt(0); d.writeInt(0); d.writeUTF(r.user);
				d.writeLong(0); d.writeLong(0); d.writeLong(0);
				d.writeInt(r.nwRecords); d.writeLong(0); d.writeLong(0); d.writeUTF("hdx");
				// Each record is prefixed with the byte length of its field block, so the block is
				// built in a buffer first and written only when complete.
				out.writeInt(buf.size());
				out.write(buf.toByteArray());
			}
		}
		return file;
	}

	/**
	 * Builds a network update for a connection: it carries RTT and client-side bytes, always 100
	 * server-side bytes, and counts as one network record.
	 */
	private static Hdx update(long conn, long rtt, long csRx) {
		Hdx r = new Hdx("-", conn);
		r.rtt = rtt;
		r.csRx = csRx;
		r.ssRx = 100;
		r.nwRecords = 1;
		return r;
	}

	@Test
	void aggregatesTheFlowFilesOfAnIntervalBySessionAndApplication() throws IOException {
		// Both aggregations are enabled before analyze, so one pass fills the per-session matrix
		// and the per-application matrix.
		FlowAnalyzer analyzer = FlowAnalyzer.getInstance("127.0.0.3", ComponentType.HDX_APPFLOW);
		SimpleGroupAggregator sessions = (SimpleGroupAggregator) analyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
		SimpleGroupAggregator apps = (SimpleGroupAggregator) analyzer.enableAggregationTask(AggregationType.HDX_ICAAPPLICATIONS_MATRIX);

		Hdx setup = new Hdx("alice", 7);
		setup.clientType = 1;
		setup.icaFlags = 4;
		Hdx launch = new Hdx("-", 7);
		launch.app = "notepad";
		launch.pid = 42;
		Hdx closed = new Hdx("-", 7);
		closed.app = "calc";
		closed.appTermination = 1700000100L;
		closed.icaFlags = 4;
		// Connection 8 has only this update, with status 1002, so it forms the second session
		// item.
		Hdx logout = update(8, 50, 0);
		logout.status = 1002;
		// The older file holds the setup, an update and a launch; the newer one holds another
		// update, the closed app and the connection 8 update.
		File older = write("127.0.0.3", 1000, setup, update(7, 100, 1000), launch);
		File newer = write("127.0.0.3", 2000, update(7, 300, 3000), closed, logout);

		analyzer.analyze();

		List<AggregateItem> items = sessions.getOriginalList();
		assertEquals(2, items.size());
		// Connection 7 has two update records and connection 8 only one, which tells the two items
		// apart whatever their order.
		AggregateItem alice = items.get(0).getNoOfNWUpdateRecords() == 2 ? items.get(0) : items.get(1);
		assertEquals("0123456789abcdef0123456789abcdef", alice.getGroupByElements()[1]);
		assertEquals(7L, alice.getGroupByElements()[2]);
		assertEquals("alice", alice.getnetscalerICAUserName());
		assertEquals(1, alice.getNetscalerIcaClientType());
		// Both files are summed: RTT 100 + 300 = 400 and client-side bytes 1000 + 3000 = 4000,
		// with user name and client type taken from the setup record.
		assertEquals(400, alice.getNetscalerIcaRTT());
		assertEquals(4000, alice.getNetscalerClientsideRXBytes());
		// Terminated apps are keyed guid@!@connection@!@app and map to the closing record's ICA
		// flags, 4 here.
		assertEquals(Long.valueOf(4), alice.getTerminatedAppsDetails().get("0123456789abcdef0123456789abcdef@!@7@!@calc"));
		// The total counts both sides of every update: client-side 1000 + 3000 + 0, plus 100
		// server-side bytes from each of the three updates.
		assertEquals(4000 + 300, sessions.getTotalBytes());

		List<AggregateItem> appItems = apps.getOriginalList();
		assertEquals(2, appItems.size());
		ArrayList launches = new ArrayList();
		for (AggregateItem item : appItems) {
			for (Object list : item.getICAApplicationNamesAndIDs().values()) {
				launches.addAll((ArrayList) list);
			}
		}
		// Only the launch with pid 42 is listed, in the form guid@!@connection@!@app@!@0@!@pid;
		// the closed calc record is not a launch.
		assertEquals(List.of("0123456789abcdef0123456789abcdef@!@7@!@notepad@!@0@!@42"), launches);
		// Files are deleted once analyzed.
		assertFalse(older.exists());
		assertFalse(newer.exists());
	}

	@Test
	void emptyOrMissingFilesEmptyTheAggregatesAndAFailingFileKeepsThem() throws IOException {
		FlowAnalyzer analyzer = FlowAnalyzer.getInstance("127.0.0.2", ComponentType.HDX_APPFLOW);
		SimpleGroupAggregator sessions = (SimpleGroupAggregator) analyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);

		write("127.0.0.2", 1000, update(1, 10, 10));
		analyzer.analyze();
		assertEquals(1, sessions.getOriginalList().size());

		// a record whose length is negative fails: the file is dropped, no new interval is published
		File failing = new File(datDir("127.0.0.2"), "3000.dat");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(failing))) {
			out.writeInt(-1);
		}
		analyzer.analyze();
		assertFalse(failing.exists());
		// The failing file is removed, but the previous interval's single session stays published.
		assertEquals(1, sessions.getOriginalList().size());

		// A file with no records still counts as an interval and empties the aggregate.
		File empty = write("127.0.0.2", 4000);
		analyzer.analyze();
		assertFalse(empty.exists());
		assertTrue(sessions.getOriginalList().isEmpty());

		write("127.0.0.2", 5000, update(1, 10, 10));
		analyzer.analyze();
		assertEquals(1, sessions.getOriginalList().size());
		// no files at all (a name that is no timestamp is not read) is an interval without sessions
		File badName = new File(datDir("127.0.0.2"), "latest.dat");
		badName.createNewFile();
		analyzer.analyze();
		assertTrue(sessions.getOriginalList().isEmpty());
		// The byte total is reset along with the list.
		assertEquals(0, sessions.getTotalBytes());
	}

	@Test
	void anHdxTestRunByTheTesterReportsTheMeasuresOfTheFlowFiles() throws Exception {
		File config = new File(installDir.toFile(), "agent/config");
		config.mkdirs();
		// Maps client type 1 to Windows; type 82 has no entry and is expected to appear as Client
		// type_82.
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[ICA_CLIENT_TYPE]\n1=Windows\n");
		Hdx alice = new Hdx("alice", 1);
		alice.clientType = 1;
		Hdx bob = new Hdx("bob", 2);
		bob.clientType = 82;
		// 7.5 MB and 2.5 MB received (each update adds 100 server side bytes)
		write("127.0.0.1", 1000, alice, bob, update(1, 10, 7864320 - 100), update(2, 10, 2621440 - 100));

		AFHDXUsrAgntTest test = new AFHDXUsrAgntTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "ns1", "-mCount", "3"});
		// The 300000 ms period gives the 300 s the byte counts are divided by.
		EgTester tester = new EgTester(new ThreadGroup("hdx"), "AFHDXUsrAgntTest", null, "127.0.0.1", "NULL", Long.valueOf(300000));
		tester.tests = new EgTest[] {test};
		tester.runTests();

		// MB per second over the 300 s period, Mbps, share of the device's received bytes
		Object[] windows = reported(test, "Windows");
		Object[] other = reported(test, "Client type_82");
		// Windows: 7864320 bytes are 7.5 MB, over 300 s 0.025 MB/s, times 8 gives 0.2 Mbps, and
		// 7.5 of the 10 MB received is 75%.
		assertEquals(0.025, (Double) windows[0], 1e-9);
		assertEquals(0.2, (Double) windows[1], 1e-9);
		assertEquals(75.0, (Double) windows[2], 1e-9);
		// The other client's 2.5 MB gives 2.5 / 300 × 8 ≈ 0.067 Mbps, expected as 0.07, and a 25%
		// share.
		assertEquals(0.07, (Double) other[1], 1e-9);
		assertEquals(25.0, (Double) other[2], 1e-9);
	}

	/**
	 * Returns the values of the first row whose key ends with the descriptor, or null when none
	 * does, which makes the caller's indexing fail.
	 */
	private static Object[] reported(EgTest test, String descriptor) {
		for (Object key : test.reportedValues.keySet()) {
			if (((String) key).endsWith(descriptor)) {
				return ((EgResultSet) test.reportedValues.get(key)).values;
			}
		}
		return null;
	}
}
