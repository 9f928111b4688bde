/*
 * Defines an Active Directory test on nine NTDS performance counters. The constructor reads -host
 * and -port pairs and sets the measure count to nine. computeMeasures first checks the NetBIOS
 * name in perfmon mode, or works out the OS name on the local agent, and then calls stopTest. The
 * counter names in ctrs line up by position with the static index fields, and the measure list is
 * built in that same order. stopTest releases and clears the counter helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ActiveDirectoryTest extends GenericTest {
	private String index;

	/**
	 * Positions into both ctrs and the values array read for it; reordering ctrs means changing
	 * these too.
	 */
	private static int schemaCacheHitRatioIndex = 0;
	private static int notifyQSizeIndex = 1;
	private static int currThreadsIndex = 2;
	private static int directoryWritesIndex = 3;
	private static int kerberosAuthIndex = 4;
	private static int ntlmAuthIndex = 5;
	private static int ticketReqIndex = 6;
	private static int authSrvReqIndex = 7;
	private static int ldapSessionsIndex = 8;

	private EgJNIUtil egPerfUtil = null;
	/**
	 * Counter names read from the performance object named in object.
	 */
	private static String[] ctrs = { "DS Name Cache hit rate", "DS Notify Queue Size", "DS Threads in Use",
			"DS Directory Writes/sec", "Kerberos Authentications", "NTLM Authentications", "KDC TGS Requests",
			"KDC AS Requests", "LDAP Client Sessions" };
	private static String object = "NTDS";
	private String osName = "";

	public ActiveDirectoryTest(String[] args) {
		super(args);
		String usage = "ActiveDirectoryTest -host <host> -port <port>";
		isDynamicInfoTest = true;

		// Built from inherited fields before the arguments are parsed, so it does not depend on
		// -host or -port.
		index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
		setMeasureCount(9);
		// parse command line arguments
		if (args.length == 0 || args.length < 4) {
			System.err.println(usage);
			return;
		}
		// Arguments are read as flag/value pairs, and unknown flags are skipped together with
		// their values.
		for (int i = 0; i < args.length; i += 2) {
			if (args[i].equalsIgnoreCase("-host")) {
				targetHost = args[i + 1].trim();
			} else if (args[i].equalsIgnoreCase("-port")) {
				portNo = args[i + 1];
			}
		}
	}

	public void computeMeasures(Hashtable ht) {
		double[] values = null;
		initTest();
		if (isPerfmon) {
			checkNbt();
			// Without a NetBIOS name no remote counter can be addressed, so the error is logged,
			// the helper released and all result sets updated before returning.
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				updateAllResultSets();
				return;
			}

			osName = alos;

			if (1 == 1) {
				stopTest();
				return;
			} else {

				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if (egPerfUtil != null)
					values = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
			}
		} else if (!meAgentless) {
			// Starts from the JVM's os.name and, on Windows, replaces it with a non-blank value
			// from WindowsOsHelper.
			osName = System.getProperties().getProperty("os.name");
			if (osName.toLowerCase().indexOf("win") >= 0) {
				WindowsOsHelper winhelper = new WindowsOsHelper(reportingName, meAgentless);
				String tempOs = winhelper.setOs();
				if (tempOs != null && tempOs.trim().length() > 0)
					osName = tempOs.trim();
			}

			if (1 == 1) {
				stopTest();
				return;
			} else {
				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();

				if (egPerfUtil != null) {
					values = egPerfUtil.getCounterValue(object, ctrs);
				}
			}
		}

		if (values == null) {
			stopTest();
			return;
		}

		// Negative readings are mapped to two codes: -1 for the ratio, queue, thread, write and
		// session values, and -5 for the four authentication and request values.
		double schemaCacheHitRatio = -1, notifyQSize = -1, currThreadsInUse = -1, ldapSessions = -1;
		double kerberosAuth = -5, ntlmAuth = -5, ticketReq = -5, authSrvReq = -5;
		double adWrite = -1;
		ArrayList msrmts = null;
		schemaCacheHitRatio = values[schemaCacheHitRatioIndex];
		if (schemaCacheHitRatio < 0)
			schemaCacheHitRatio = -1;
		notifyQSize = values[notifyQSizeIndex];
		if (notifyQSize < 0)
			notifyQSize = -1;
		currThreadsInUse = values[currThreadsIndex];
		if (currThreadsInUse < 0)
			currThreadsInUse = -1;
		adWrite = values[directoryWritesIndex];
		if (adWrite < 0)
			adWrite = -1;
		kerberosAuth = values[kerberosAuthIndex];
		if (kerberosAuth < 0)
			kerberosAuth = -5;
		ntlmAuth = values[ntlmAuthIndex];
		if (ntlmAuth < 0)
			ntlmAuth = -5;
		ticketReq = values[ticketReqIndex];
		if (ticketReq < 0)
			ticketReq = -5;
		authSrvReq = values[authSrvReqIndex];
		if (authSrvReq < 0)
			authSrvReq = -5;
		ldapSessions = values[ldapSessionsIndex];
		if (ldapSessions < 0)
			ldapSessions = -1;

		msrmts = new ArrayList();

		// queue size, thread and session counts are reported as whole numbers
		msrmts.add(new Double(schemaCacheHitRatio));
		msrmts.add(new Double((long) notifyQSize));
		msrmts.add(new Double((long) currThreadsInUse));
		msrmts.add(new Double(adWrite));
		msrmts.add(new Double(kerberosAuth));
		msrmts.add(new Double(ntlmAuth));
		msrmts.add(new Double(ticketReq));
		msrmts.add(new Double(authSrvReq));
		msrmts.add(new Double((long) ldapSessions));
		addNewMeasure(msrmts);
	}

	/**
	 * Stops the helper if one exists and drops the reference, so a later run starts with a fresh
	 * EgJNIUtil.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	public static void main(String[] args) {
		ActiveDirectoryTest adSSH = new ActiveDirectoryTest(args);
		adSSH.computeMeasures(new Hashtable());
	}
}
