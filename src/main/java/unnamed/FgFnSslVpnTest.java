/*
 * Reads a set of scalar SNMP values about tunnels and users on each call and reports them as one
 * nine-value measure row, with no per-key rows and no baseline kept between calls. A probe of
 * versionoid picks which of two OID sets is read. Each scalar goes through getMeasure, and
 * getMeasure1 reads the user column as a table whose distinct values fill userList. Three slots
 * are derived by subtraction, and blank or negative results are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnSslVpnTest extends EgSnmpGenericTest {

	/**
	 * Distinct values from the user column, rebuilt on every call.
	 */
	ArrayList userList = new ArrayList();
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Result of the latest version probe; getMeasure declares its own local with the same name.
	 */
	boolean b_result = false;

	public FgFnSslVpnTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Nine matches the nine slots in the reported list.
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable multipleEntities) {
		try {
			String userNamesOid = "";
			String wsTunnelDownloadbytesOid = "";
			String wsTunnelUploadbytesOid = "";
			String sockTunnelConnectionsOid = "";
			String sockTunnelTotalTunnelsOid = "";
			String sockTunnelTcpDataOid = "";
			String sockTunnelUdpDataOid = "";
			String userTableOid = "";

			String currUsers = "";
			String currSslTunnelTotalLoad = "";
			String currSslTunnelCount = "";
			String sslTunnelLimitCount = "";
			String usage = "";
			String totalTunnels = "";
			double freeTunnels = -5;
			double active = -5;
			double tunnelDiff = -5;


			Hashtable currUserTable = new Hashtable();
			b_result =  runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnSslVpnTest:]"+" b_result::"+b_result);
			// the version OID answers only on the older sslvpn MIB layout
			if (b_result) {
				userNamesOid = ".1.3.6.1.4.1.12356.9.5.1.2";//sslvpn
				wsTunnelDownloadbytesOid = ".1.3.6.1.4.1.12356.9.5.1.3";//sslvpn
				wsTunnelUploadbytesOid = ".1.3.6.1.4.1.12356.9.5.1.4";//sslvpn
				sockTunnelConnectionsOid = ".1.3.6.1.4.1.12356.9.5.1.5";//sslvpn
				sockTunnelTotalTunnelsOid = ".1.3.6.1.4.1.12356.9.5.1.6";//sslvpn
				sockTunnelTcpDataOid = ".1.3.6.1.4.1.12356.9.5.1.7";//sslvpn
				sockTunnelUdpDataOid = ".1.3.6.1.4.1.12356.9.5.1.8";//sslvpn

				userTableOid = ".1.3.6.1.4.1.12356.9.6.1.3";//sslvpn
			} else {
				userNamesOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.1";
				wsTunnelDownloadbytesOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.2";
				wsTunnelUploadbytesOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.3";
				sockTunnelConnectionsOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.4";
				sockTunnelTotalTunnelsOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.5";
				sockTunnelTcpDataOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.6";
				sockTunnelUdpDataOid = ".1.3.6.1.4.1.12356.101.12.2.3.1.7";

				userTableOid = ".1.3.6.1.4.1.12356.101.12.2.4.1.3";

			}

			// Each result string is blank when its request fails; usage is read from
			// sockTunnelTcpDataOid and sslTunnelLimitCount from sockTunnelConnectionsOid.
			currUsers = getMeasure(userNamesOid);
			currSslTunnelTotalLoad = getMeasure(wsTunnelDownloadbytesOid);
			currSslTunnelCount = getMeasure(wsTunnelUploadbytesOid);
			sslTunnelLimitCount = getMeasure(sockTunnelConnectionsOid);
			totalTunnels = getMeasure(sockTunnelTotalTunnelsOid);
			usage = getMeasure(sockTunnelTcpDataOid);
			getMeasure(sockTunnelUdpDataOid);
			currUserTable = getMeasure1(userTableOid);

			// contains() keeps one entry per user value, so a name found on several rows appears
			// once.
			userList = new ArrayList();
			if(currUserTable != null && currUserTable.size()>0){
				Enumeration enumVPNUserNames = currUserTable.keys();
				while(enumVPNUserNames.hasMoreElements()){
					String key = (String)enumVPNUserNames.nextElement();
					String currVPNUserName = (String)currUserTable.get(key);
					if(!userList.contains(currVPNUserName))
						userList.add(currVPNUserName);
				}
			}

			// These are derived before blanks are replaced, so a blank input enters as -5 from
			// getDoubleValue. E.g. limit 10 and usage 4 give tunnelDiff 6 and freeTunnels 10 - 6 =
			// 4, and load 50 gives active 46.
			active = getDoubleValue(currSslTunnelTotalLoad) - getDoubleValue(usage);
			tunnelDiff = getDoubleValue(sslTunnelLimitCount) - getDoubleValue(usage);
			freeTunnels = getDoubleValue(sslTunnelLimitCount) - tunnelDiff;
			// Negative results are reported as -5.
			if(active < 0) {
				active = -5;
			}
			if(tunnelDiff < 0) {
				tunnelDiff = -5;
			}
			if(freeTunnels < 0) {
				freeTunnels = -5;
			}


			// Blank strings become "-5" because new Double throws on an empty string; text that is
			// still not numeric also throws there, which ends the call through the outer catch
			// with nothing reported.
			if((currUsers == null) || (currUsers.length()==0)) {
				currUsers = "-5";
			}
			if((currSslTunnelTotalLoad == null) || (currSslTunnelTotalLoad.trim().length()==0)) {
				currSslTunnelTotalLoad = "-5";
			}
			if((usage == null) || (usage.trim().length()==0)) {
				usage = "-5";
			}
			if((currSslTunnelCount == null) || (currSslTunnelCount.trim().length()==0)) {
				currSslTunnelCount = "-5";
			}
			if((sslTunnelLimitCount == null) || (sslTunnelLimitCount.trim().length()==0)) {
				sslTunnelLimitCount = "-5";
			}
			if((totalTunnels == null) || (totalTunnels.trim().length()==0)) {
				totalTunnels = "-5";
			}

			// Slot order is users, load, usage, active, tunnel count, limit, free, diff, total.
			ArrayList tempList = new ArrayList();

			tempList.add(new Double(currUsers));
			tempList.add(new Double(currSslTunnelTotalLoad));
			tempList.add(new Double(usage));
			tempList.add(new Double(active));//3
			tempList.add(new Double(currSslTunnelCount));
			tempList.add(new Double(sslTunnelLimitCount));
			tempList.add(new Double(freeTunnels));//6
			tempList.add(new Double(tunnelDiff));//7
			tempList.add(new Double(totalTunnels));//8           

			System.out.println("[FgFnSslVpnTest]:"+" Non Info====================>"+tempList);
			addNewMeasure(tempList);


		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns rhs of the last row the request produced and ignores earlier rows; a failed request
	 * gives an empty string.
	 */
	public String getMeasure(String oid) {
		String returnValue = "";
		boolean b_result = runSnmpCmdForOid(oid);
		String Oid = "";
		if (b_result) {
			for (int i = 0; i < lhs.length; i++) {
				Oid = lhs[i];
				returnValue = rhs[i];

			}
		}
		return returnValue;
	}

	/**
	 * Null, blank or unparsable input gives -5.
	 */
	private double getDoubleValue(String duration) {
		double doubleValue = -5;
		try {
			if((duration != null )&&(duration.trim().length()!=0)) {
				doubleValue = Double.parseDouble(duration);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return doubleValue;
	}
	/**
	 * Maps lhs to rhs for one column and drops rows whose lhs starts with a dot; a failed request
	 * gives an empty table, and errors are logged.
	 */
	public Hashtable getMeasure1(String oid) {
		boolean b_result = runSnmpCmdForOid(oid);
		Hashtable getHashTable = new Hashtable();
		String Oid = "";
		String returnValue = "";
		try {
			if (b_result) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						getHashTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :","FgFnSslVpnTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return getHashTable;
	}

	/**
	 * Runs the test on its own, polling once a second until an exception ends the loop.
	 */
	public static void main(String[] args) {
		String pargs[]={"-host","192.168.10.254",
				"-port","NULL",
				"-snmpPort","161",
				"-snmpversion","v1",
				"-snmpCommunity","COMMUNITY_PLACEHOLDER"};

		FgFnSslVpnTest FgFnSslVpnTestObj = new FgFnSslVpnTest(pargs);

		try {
			while(true){
				FgFnSslVpnTestObj.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
