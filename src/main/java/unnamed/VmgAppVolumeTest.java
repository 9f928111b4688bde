/*
 * Works out app volume measures for each guest whose OS check passes, when the guest is reached
 * through a WMI or TCP inside view. computeMeasuresFor filters out guests it cannot use and builds
 * a "user~!~id" key from a session listing. It skips a guest already reported for the same key,
 * then reads manager host:port entries from command output and opens a socket to each one. When no
 * manager is found or reachable, or no volume data comes back, it emits a fixed seven-value row;
 * otherwise VmgAppVolumeTestHelper parses the output. alreadyReportedHash survives freeTest, so a
 * guest is reported once per user session.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>
 * Title: VmgAppVolumeTest
 * </p>
 * <p>
 * Description: Test details for app volume
 * </p>
 */

public class VmgAppVolumeTest extends VmgTestBase
{

	/**
	 * Maps each descriptor to the list of hosts whose manager port accepted a socket connection in
	 * this round.
	 */
	public Hashtable ddHash = new Hashtable();
	public Hashtable appStackHash = new Hashtable();
	public Hashtable volumeAttachHash = new Hashtable();
	EgUtilities egUtil = null;
	/**
	 * Maps the lowercased VM name to the user~!~id key last reported for it, so a repeat call for
	 * the same user is skipped.
	 */
	public Hashtable alreadyReportedHash = new Hashtable();
	public Hashtable errorHash = new Hashtable();
	public boolean isDebugOn = false;

	
	public VmgAppVolumeTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		VmInfo.bDebugEnabled = true;
		egUtil = EgUtilities.createInstance();
	}

	/**
	 * Resets the per-round tables but deliberately keeps alreadyReportedHash, which is what lets
	 * the per-user duplicate check work across rounds.
	 */
	public void freeTest()
	{
		ddHash = new Hashtable();
		appStackHash = new Hashtable();
		errorHash = new Hashtable();
		volumeAttachHash = new Hashtable();
	}

	public void computeMeasuresFor(VmGuest vmg)
	{
		try
		{
			if (!validateVmGuest(vmg)) return;
			if (!vmg.isOperatingSystem(0)) return;

			ArrayList lout = null;
			String vmName = vmg.getVmName().trim().toLowerCase();
			String os = "UnKnown";
			String osArchitecture = null;
			if (vmg.getOsInfo() != null)
			{
				osArchitecture = vmg.getOsInfo().getOsArch();
				os = vmg.getOsInfo().getBrokeredBy();
			}
			if (osArchitecture == null || osArchitecture.trim().length() == 0 || osArchitecture.equalsIgnoreCase("-")) return;
			String brokeredBy = vmg.getOsInfo().getBrokeredBy();
			if (brokeredBy.equalsIgnoreCase("UnKnown") || brokeredBy.equalsIgnoreCase("citrix")) return;
			String strDescriptor = getDescriptorToReport(vmg);
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " strDescriptor --->" + strDescriptor);
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " alreadyReportedHash --->" + alreadyReportedHash);
			// A descriptor without "_on_" also drops the guest's earlier report, so the next
			// qualifying call reports it again.
			if (strDescriptor == null || strDescriptor.indexOf("_on_") == -1)
			{
				if (alreadyReportedHash != null && alreadyReportedHash.containsKey(vmName)) alreadyReportedHash.remove(vmName);
				return;
			}
			strDescriptor = strDescriptor.trim();

			// get the user name with id

			String usernameWithID = "";
			CommandInfo ENS_PORTCMD = VmCommands.getTSClientNamesForLocalhost(vmg);
			ArrayList userList = null;
			// The session listing is fetched only for WMI or TCP inside views; for any other view
			// userList stays null and the method returns at the empty-user check.
			if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) userList = getVmgTestResult(vmg, ENS_PORTCMD);

			if (isDebugOn) System.out.println("[VmgAppVolumeTest] userdataList =====>" + userList + " for the vm- >" + vmName);

			if (userList != null && userList.size() > 0)
			{

				usernameWithID = setUsernameWithID(userList);

			}

			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " userNameWithId --->" + usernameWithID);

			if (usernameWithID == null || usernameWithID.trim().length() == 0) return;
			usernameWithID = usernameWithID.trim();

			// If the stored key matches the current user (ignoring case), nothing is recomputed. A
			// different user falls through and is reported afresh.
			if (alreadyReportedHash != null && alreadyReportedHash.containsKey(vmName))
			{
				String userNameIdFromHash = (String) alreadyReportedHash.get(vmName);

				if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " userNameIdFromHash --->" + userNameIdFromHash);

				if (userNameIdFromHash != null && userNameIdFromHash.trim().length() > 0 && userNameIdFromHash.trim().equalsIgnoreCase(usernameWithID)) return;
			}

			String ipAddress = null;
			CommandInfo cmdInfo = null;
			ArrayList outList = new ArrayList();

			ipAddress = vmg.getIpAddress();
			cmdInfo = VmCommands.getVmgAppVolumeTestCommand(vmg);
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " cmdInfo --->" + cmdInfo.getCommand());

			if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
				outList = getVmgTestResult(vmg, cmdInfo);

			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " outList --->" + outList);

			// No output from the app volume command means no row at all for this guest.
			if (outList == null || outList.size() == 0) return;
			int len = outList.size();
			ArrayList brokerList = new ArrayList();
			for (int i = 0; i < len; i++)
			{
				String line = (String) outList.get(i);
				if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " line --->" + line);

				if (line == null || line.trim().length() == 0) continue;
				line = line.trim().toLowerCase();
				// the third token of a manager line holds the manager host:port
				if (line == null || line.indexOf("manager") <= -1) continue;
				StringTokenizer st = new StringTokenizer(line);
				// For example, a lowercased line "x manager host:8443" has three tokens, so
				// "host:8443" is kept; shorter lines are skipped.
				if (st.countTokens() < 3) continue;
				st.nextToken();
				st.nextToken();
				String managerIp = st.nextToken();
				if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " managerIp --->" + managerIp);
				if (managerIp == null || managerIp.trim().length() <= 0) continue;
				brokerList.add(managerIp.trim());

			}
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " brokerList --->" + brokerList);

			// No manager entries gives a first measure of 0 and -5 for the other six. The user key
			// is still recorded, so this result is not repeated for the same session.
			if (brokerList == null || brokerList.size() == 0)
			{

				ArrayList measures = new ArrayList();
				measures.add(new Double(0));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(strDescriptor, measures);
				alreadyReportedHash.put(vmName, usernameWithID);
				return;

			}

			int brokerSize = brokerList.size();
			boolean isConnected = false;
			ArrayList connctdMgrList = new ArrayList();

			// now we will check one by one, a connection will be opened to
			// each manager port, and depending on the result
			// we will bind our metrics

			for (int m = 0; m < brokerSize; m++)
			{

				String managerip = (String) brokerList.get(m);
				if (managerip == null || managerip.trim().length() == 0) continue;

				// Only a value that splits into exactly two pieces yields a host and port, e.g.
				// "srv:443" gives host "srv" and port 443. A value such as "srv" leaves host empty
				// and is skipped.
				ArrayList ipdata = myTokenizer(managerip.trim(), ":");
				int port = 0;
				String host = "";
				if (ipdata != null && ipdata.size() == 2)
				{

					host = (String) ipdata.get(0);
					port = Integer.parseInt(((String) ipdata.get(1)).trim());

				}
				if (host == null || host.trim().length() == 0) continue;
				// The Socket constructor connects immediately. A refused connection or a
				// non-numeric port throws, ending the whole guest in the catch block below with no
				// row added.
				Socket socket = new Socket(host, port);
				if (socket.isConnected())
				{
					isConnected = true;
					connctdMgrList.add(host);

				}
				socket.close();

			}
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " connctdMgrList --->" + connctdMgrList);

			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " isConnected --->" + isConnected);

			// connected managers per descriptor
			ddHash.put(strDescriptor, connctdMgrList);
			// Every manager entry skipped gives the same 0 row as the no-manager case.
			if (!isConnected)
			{

				ArrayList measures = new ArrayList();
				measures.add(new Double(0));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(strDescriptor, measures);
				alreadyReportedHash.put(vmName, usernameWithID);
				return;

			}
			// if connected as true we need to run these commands to get the
			// volumeDetailList and attachlist

			ArrayList volumeDetailList = null;
			ArrayList volumeattachList = null;
			CommandInfo vmgVolumeDetailsCmd = VmCommands.getVmgVolumeDetailsCmd(vmg);
			CommandInfo vmgAppVolumeAttachTimeCmd = VmCommands.getVmgAppVolumeAttachTimeCmd(vmg);
			if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
			{

				volumeattachList = getVmgTestResult(vmg, vmgAppVolumeAttachTimeCmd);
				volumeDetailList = getVmgTestResult(vmg, vmgVolumeDetailsCmd);

			}
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " volumeDetailList --->" + volumeDetailList);
			if (isDebugOn) System.out.println("[VmgAppVolumeTest] " + " " + vmName + " attachTimeList --->" + volumeattachList);

			// Because && binds tighter than ||, this fires when both lists are null or both are
			// empty. The first measure is then 1, since a manager was reachable, and the other six
			// are -5.
			if (volumeattachList == null && volumeDetailList == null || volumeattachList.size() == 0 && volumeDetailList.size() == 0)
			{

				ArrayList measures = new ArrayList();
				measures.add(new Double(1));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(strDescriptor, measures);
				alreadyReportedHash.put(vmName, usernameWithID);
				return;

			}

			Hashtable argHash = new Hashtable();
			argHash.put("vmg", vmg);
			// The helper gets this test instance plus the guest, descriptor and user key, and does
			// the rest of the reporting from both command outputs.
			VmgAppVolumeTestHelper helper = new VmgAppVolumeTestHelper(this);
			helper.parseWindowsOutput(argHash, volumeattachList, volumeDetailList, strDescriptor, usernameWithID);
		} catch (Exception ex)
		{
			// Any failure is logged with its stack trace against this entity, and no row is added
			// for the guest.
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, stackTrace);
		}
	}

	/**
	 * Always returns true; the output is parsed in computeMeasuresFor and the helper instead.
	 */
	public boolean parse(ArrayList output, Hashtable argHash)
	{
		return true;
	}

	public boolean validateVmGuest(VmGuest vmg)
	{
		if (vmg == null) return false;
		return true;
	}

	/**
	 * Builds "username~!~id" from lines of the form id;services;username. Lines containing
	 * "Services" (case-sensitive) or not having exactly three fields are skipped. Lines whose
	 * services field is "-" are also skipped. The last qualifying line wins, e.g. "5;svc;User1"
	 * gives "user1~!~5". The result is empty if no line qualifies.
	 */
	private String setUsernameWithID(ArrayList userList)
	{

		String userNameandID = "";
		if (userList == null || userList.size() == 0) return userNameandID;

		if (userList != null && userList.size() > 0)
		{
			StringTokenizer st = null;
			int userlistSize = userList.size();
			for (int i = 0; i < userlistSize; i++)
			{
				String userInfo = (String) userList.get(i);
				userInfo = userInfo.trim();
				if (userInfo.indexOf("Services") > -1) continue;
				st = new StringTokenizer(userInfo, ";");
				if (st.countTokens() != 3) continue;
				String id = st.nextToken();
				String services = st.nextToken();

				if (!services.equalsIgnoreCase("-"))
				{
					String username = st.nextToken().toLowerCase();
					userNameandID = username + "~!~" + id;

				}

			}
		}

		return userNameandID;
	}

}
