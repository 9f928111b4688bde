/*
 * Runs `vssadmin list writers`, either locally or on a remote host, and parses its output one
 * writer block at a time. Each block's "Last error:" line decides whether the writer counts as
 * good or failed. The writer's name and state are then filed into one of two drilldown tables,
 * which VSSStatusTest_DD reads later. Both tables are replaced at the start of every run, so they
 * only ever hold the latest output. Each run adds a single measure row: the failed count first,
 * then the good count.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class VSSStatusTest extends GenericTest {

	/**
	 * Maps each writer name to its state text, for writers whose "Last error:" line contains "No
	 * error".
	 */
	public Hashtable withoutErrddHash = new Hashtable();// for VSS status drilldown
	/**
	 * Maps each writer name to a two-element list holding the state and then the last-error text.
	 */
	public Hashtable withErrddHash = new Hashtable();// for VSS status drilldown
	private EgUtilities egutil = null;
	/**
	 * Keys must match writer names after their quotes are stripped, e.g. ASR Writer. Writers that
	 * are not listed here show "-" as their service in the drilldown rows.
	 */
	public static Hashtable serviceNameHash = new Hashtable();

	static {
		serviceNameHash.put("ASR Writer", "Volume Shadow Copy");
		serviceNameHash.put("BITS Writer", "Background Intelligent Transfer Service");
		serviceNameHash.put("Certificate Authority", "Active Directory Certificate Services");
		serviceNameHash.put("COM+ REGDB Writer", "Volume Shadow Copy");
		serviceNameHash.put("Dedup Writer", "Data Deduplication Volume Shadow Copy Service");
		serviceNameHash.put("DFS Replication service writer", "DFS Replication");
		serviceNameHash.put("DHCP Jet Writer", "DHCP Server");
		serviceNameHash.put("FRS Writer", "File Replication ");
		serviceNameHash.put("FSRM writer", "File Server Resource Manager");
		serviceNameHash.put("IIS Config Writer", "Application Host Helper Service");
		serviceNameHash.put("IIS Metabase Writer", "IIS Admin Service");
		serviceNameHash.put("Microsoft Exchange Replica Writer", "Microsoft Exchange Replication Service");
		serviceNameHash.put("Microsoft Exchange Writer", "Microsoft Exchange Information Store");
		serviceNameHash.put("Microsoft Hyper-V VSS Writer", "Hyper-V Virtual Machine Management");
		serviceNameHash.put("MSMQ Writer (MSMQ)", "Message Queuing");
		serviceNameHash.put("MSSearch Service Writer", "Windows Search");
		serviceNameHash.put("NPS VSS Writer", "COM+ Event System");
		serviceNameHash.put("NTDS", "Active Directory Domain Services");
		serviceNameHash.put("OSearch VSS Writer", "Office SharePoint Server Search");
		serviceNameHash.put("OSearch14 VSS Writer", "SharePoint Server Search 14");
		serviceNameHash.put("OSearch15 VSS Writer", "SharePoint Server Search 15");
		serviceNameHash.put("Registry Writer", "Volume Shadow Copy");
		serviceNameHash.put("Shadow Copy Optimization Writer", "Volume Shadow Copy");
		serviceNameHash.put("SharePoint Services Writer", "Windows SharePoint Services VSS Writer");
		serviceNameHash.put("SMS Writer", "SMS_SITE_VSS_WRITER");
		serviceNameHash.put("SPSearch VSS Writer", "Windows SharePoint Services Search");
		serviceNameHash.put("SPSearch4 VSS Writer", "SharePoint Foundation Search V4");
		serviceNameHash.put("SqlServerWriter", "SQL Server VSS Writer");
		serviceNameHash.put("System Writer", "Cryptographic Services");
		serviceNameHash.put("TermServLicensing", "Remote Desktop Licensing");
		serviceNameHash.put("WDS VSS Writer", "Windows Deployment Services Server");
		serviceNameHash.put("WIDWriter", "Windows Internal Database VSS Writer");
		serviceNameHash.put("WINS Jet Writer", "Windows Internet Name Service (WINS)");
		serviceNameHash.put("Windows Server Storage VSS Writer", "Windows Server Essentials Storage Service");
		serviceNameHash.put("WMI Writer", "Windows Management Instrumentation");
	}

	private static String cmd = "vssadmin list writers";

	public VSSStatusTest(String[] paramArray) {
		super(paramArray);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		withoutErrddHash = new Hashtable();
		withErrddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable totList) {
		// The tables are rebuilt so that writers seen in an earlier run do not linger into this
		// one.
		withoutErrddHash = new Hashtable();
		withErrddHash = new Hashtable();

		ArrayList totBuffer = null;

		// On the local path the EgUtilities instance is created on first use and then reused
		// across runs.
		if (!meAgentless) {
			if (egutil == null)
				egutil = EgUtilities.createInstance();
			totBuffer = egutil.getExecOutputLines(cmd);
		} else {
			checkNbt();
			// The remote path needs nbtName to be set after checkNbt(); if it is still null, the
			// test reports an error and stops without adding a measure.
			if (nbtName == null) {
				errorMsg = "Failed to get cmd totList" + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			XCmdGeneric testExec = new XCmdGeneric(nbtName);
			totBuffer = testExec.executeRemoteCommand(cmd);
		}

		// Fewer than two result elements, or an empty first element, ends the run without adding
		// any measure; only element 0 is parsed, as the list of output lines.
		if (totBuffer == null || totBuffer.size() < 2) {
			return;
		}
		ArrayList buffer = (ArrayList) totBuffer.get(0);

		if (buffer == null || buffer.size() == 0)
			return;

		double failedWriters = 0;
		double goodWriters = 0;
		int len1 = buffer.size();
		String line = "";
		String writerName = "";
		String curState = "";
		// each writer block ends with its "Last error:" line
		for (int index = 0; index < len1; index++) {
			line = (String) buffer.get(index);
			if (line == null || line.trim().length() == 0)
				continue;
			line = line.trim();
			// Lines with no colon are skipped, so only "key: value" lines can affect the parse.
			int ind = line.indexOf(':');
			if (ind < 0)
				continue;
			if (line.startsWith("Writer name:")) {
				// The first and last characters are dropped, e.g. `Writer name: 'System Writer'`
				// becomes System Writer, which assumes the value is quoted.
				writerName = line.substring(ind + 1).trim();
				if (writerName.length() > 0)
					writerName = writerName.substring(1, writerName.length() - 1); // for skipping
																					// quotes
			} else if (line.startsWith("State:")) {
				// Keeps the text after ']', e.g. `State: [1] Stable` becomes Stable; with no ']',
				// curState keeps its previous value.
				int ind1 = line.indexOf(']');
				if (ind1 > 0)
					curState = line.substring(ind1 + 1).trim();
			} else if (line.startsWith("Last error:")) {
				// "No error" anywhere in the line counts as good; otherwise the text after the
				// colon is kept, e.g. `Last error: Timed out` gives Timed out.
				if (line.indexOf("No error") > -1) {
					goodWriters++;
					withoutErrddHash.put(writerName, curState);
				} else {
					failedWriters++;
					String lastError = line.substring(ind + 1).trim();
					ArrayList list = new ArrayList();
					list.add(curState);
					list.add(lastError);
					// A repeated writer name overwrites the earlier table entry, but every block
					// is still counted, so the counts can exceed the table sizes.
					withErrddHash.put(writerName, list);
				}
				// The reset stops the next block from inheriting a name or state when its own
				// lines are missing.
				writerName = "";
				curState = "";
			}
		}
		ArrayList values = new ArrayList();

		// failed writers first, then writers without errors
		values.add(Double.valueOf(failedWriters));
		values.add(Double.valueOf(goodWriters));
		addNewMeasure(values);

	}

}
