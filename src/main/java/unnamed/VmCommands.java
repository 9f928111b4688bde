/*
 * Turns each guest test's need into the text of one command, wrapped in a new CommandInfo; nothing
 * in this class runs, sends or caches it. Almost every public builder passes a fixed lower-case
 * request name and its arguments to request, which joins them with single spaces. The OS memory,
 * disk space, vmstat and uptime builders go through unix instead, which returns a fixed shell
 * command when the guest's isOperatingSystem(0) is false. The VmGuest argument is read only by
 * unix; every other builder ignores it, so a null guest is accepted and gives the request form.
 * The class holds no fields, so one call never affects another.
 */
package unnamed;

/**
 * Builds the command that each guest test runs in a guest. The command goes to the guest as the
 * test sends it: to the agent inside the guest (inside view "wmi" or "tcp"), over the host, or, for
 * the *ForLocalhost forms, to this machine when the guest is the one the agent runs on. A request
 * that a Unix guest answers with a standard command (free, df, vmstat, /proc/uptime) is that command there, in
 * the form its parser reads; every other command is the name of the test's request followed by its
 * arguments, so that the remote and the *ForLocalhost form of a test ask for the same thing.
 */
public class VmCommands
{
	/**
	 * The request of a test, named as in the method that builds it, with its arguments.
	 */
	static CommandInfo request(String name, String[] args)
	{
		// Seeding the buffer with the name means a null or empty args array gives the bare name;
		// for example, request("getcpu", {}) yields "getcpu".
		StringBuffer sb = new StringBuffer(name);
		// args may itself be null; the null test in the loop condition then ends the loop at once
		// instead of throwing.
		for (int i = 0; args != null && i < args.length; i++)
		{
			// Null and empty arguments are dropped rather than leaving a gap, so later ones move
			// left: callCtxQuery(vmg, "a", null, "c") yields "callctxquery a c", the same text two
			// arguments would give. An argument of only spaces has a length above zero and is
			// kept. Arguments are not quoted, so one holding a space cannot be told apart in the
			// text from two arguments.
			if (args[i] != null && args[i].length() > 0)
				sb.append(' ').append(args[i]);
		}
		// Each call builds a fresh CommandInfo from the joined text; no instance is shared between
		// callers.
		return new CommandInfo(sb.toString());
	}

	/**
	 * The Unix command for a guest that is not Windows, else the request.
	 */
	static CommandInfo unix(VmGuest vmg, String unixCommand, String name, String[] args)
	{
		// The shell command is chosen only when a guest is given and its isOperatingSystem(0) is
		// false. A null guest falls through to the request form, so a caller without a VmGuest
		// still gets a command.
		if (vmg != null && !vmg.isOperatingSystem(0))
			return new CommandInfo(unixCommand);
		// The fallback uses name and args and discards unixCommand, so the receiver gets the
		// test's request name rather than the shell text.
		return request(name, args);
	}

	/**
	 * The three query arguments are positional; any that is null or empty is left out by request,
	 * so the receiver sees fewer words rather than a placeholder.
	 */
	public static CommandInfo callCtxQuery(VmGuest vmg, String arg1, String arg2, String arg3)
	{
		return request("callctxquery", new String[] {arg1, arg2, arg3});
	}

	public static CommandInfo callGPQuery(VmGuest vmg, String arg1, String arg2)
	{
		return request("callgpquery", new String[] {arg1, arg2});
	}

	/**
	 * Builds the same two-argument shape as callGPQuery and differs only in its request name, so
	 * only the receiver tells the two apart.
	 */
	public static CommandInfo callGPQuery1(VmGuest vmg, String arg1, String arg2)
	{
		return request("callgpquery1", new String[] {arg1, arg2});
	}

	/**
	 * The first-time form takes one argument, while callGPQuery and callGPQuery1 take two.
	 */
	public static CommandInfo callGPQueryFirstTime(VmGuest vmg, String arg1)
	{
		return request("callgpqueryfirsttime", new String[] {arg1});
	}

	/**
	 * There are no arguments beyond the guest, so the result is always the bare name
	 * "callgpqueryfirsttimeforeuem".
	 */
	public static CommandInfo callGPQueryFirstTimeForEuem(VmGuest vmg)
	{
		return request("callgpqueryfirsttimeforeuem", new String[] {});
	}

	public static CommandInfo callNPQuery(VmGuest vmg, String arg1, String arg2)
	{
		return request("callnpquery", new String[] {arg1, arg2});
	}

	public static CommandInfo callNPQuery1(VmGuest vmg, String arg1, String arg2)
	{
		return request("callnpquery1", new String[] {arg1, arg2});
	}

	public static CommandInfo callSecurityXMLForTime(VmGuest vmg)
	{
		return request("callsecurityxmlfortime", new String[] {});
	}

	public static CommandInfo callUPQuery(VmGuest vmg, String arg1, String arg2)
	{
		return request("callupquery", new String[] {arg1, arg2});
	}

	public static CommandInfo callUPQuery1(VmGuest vmg, String arg1, String arg2)
	{
		return request("callupquery1", new String[] {arg1, arg2});
	}

	public static CommandInfo callUserInitQuery(VmGuest vmg, String arg1)
	{
		return request("calluserinitquery", new String[] {arg1});
	}

	/**
	 * Takes two arguments, unlike the one-argument calluserinitquery and calluserinitquery2
	 * builders; each of the three has its own request name.
	 */
	public static CommandInfo callUserInitQuery1(VmGuest vmg, String arg1, String arg2)
	{
		return request("calluserinitquery1", new String[] {arg1, arg2});
	}

	public static CommandInfo callUserInitQuery2(VmGuest vmg, String arg1)
	{
		return request("calluserinitquery2", new String[] {arg1});
	}

	public static CommandInfo checkLogsEnabledCommand(VmGuest vmg)
	{
		return request("checklogsenabled", new String[] {});
	}

	public static CommandInfo getCtxMCSStorageDriverCommand(VmGuest vmg)
	{
		return request("ctxmcsstoragedriver", new String[] {});
	}

	public static CommandInfo getCtxPVSNetworkData(VmGuest vmg)
	{
		return request("ctxpvsnetworkdata", new String[] {});
	}

	public static CommandInfo getCtxPVSTargetData(VmGuest vmg)
	{
		return request("ctxpvstargetdata", new String[] {});
	}

	public static CommandInfo getCtxPVSWriteCacheData(VmGuest vmg)
	{
		return request("ctxpvswritecachedata", new String[] {});
	}

	public static CommandInfo getGetCpuCommand(VmGuest vmg)
	{
		return request("getcpu", new String[] {});
	}

	public static CommandInfo getHorizonClientDetailsDDCommand(VmGuest vmg)
	{
		return request("horizonclientdetailsdd", new String[] {});
	}

	/**
	 * The ForLocalhost form yields exactly the same text as getHorizonClientDetailsDDCommand. Only
	 * where the caller sends it separates the two, and the same holds for most local and remote
	 * pairs below.
	 */
	public static CommandInfo getHorizonClientDetailsDDCommandForLocalhost(VmGuest vmg)
	{
		return request("horizonclientdetailsdd", new String[] {});
	}

	public static CommandInfo getHvDynMemoryISCommand(VmGuest vmg)
	{
		return request("hvdynmemoryis", new String[] {});
	}

	public static CommandInfo getIpFromTracePathCmd(VmGuest vmg)
	{
		return request("ipfromtracepath", new String[] {});
	}

	public static CommandInfo getMemListCommand(VmGuest vmg)
	{
		return request("memlist", new String[] {});
	}

	/**
	 * Although it is named for AIX, it does not go through unix. It therefore gives the request
	 * "memlistcommandforaix" whatever the guest.
	 */
	public static CommandInfo getMemListCommandForAix(VmGuest vmg)
	{
		return request("memlistcommandforaix", new String[] {});
	}

	/**
	 * On a guest whose isOperatingSystem(0) is false this is "free -m", which reports sizes in
	 * megabytes; otherwise it is the request "osmemory".
	 */
	public static CommandInfo getOSMemoryCommand(VmGuest vmg)
	{
		return unix(vmg, "free -m", "osmemory", new String[] {});
	}

	/**
	 * Shares "free -m" with getOSMemoryCommand, but its fallback request is named "osmemorytest".
	 * The two builders give the same text only when the shell form is chosen.
	 */
	public static CommandInfo getOSMemoryTestCommandForLocalhost(VmGuest vmg)
	{
		return unix(vmg, "free -m", "osmemorytest", new String[] {});
	}

	public static CommandInfo getPCoIPBandwidthCommand(VmGuest vmg)
	{
		return request("pcoipbandwidth", new String[] {});
	}

	public static CommandInfo getPCoIPBandwidthCommandForLocalhost(VmGuest vmg)
	{
		return request("pcoipbandwidth", new String[] {});
	}

	public static CommandInfo getPingTestCmd(VmGuest vmg)
	{
		return request("pingtest", new String[] {});
	}

	public static CommandInfo getQueryUserCommand(VmGuest vmg)
	{
		return request("queryuser", new String[] {});
	}

	/**
	 * arg1 is appended as a single word after "reconnectsess"; a null or empty arg1 leaves only
	 * the name.
	 */
	public static CommandInfo getReconnectSessCommand(VmGuest vmg, String arg1)
	{
		return request("reconnectsess", new String[] {arg1});
	}

	public static CommandInfo getTSClientNames(VmGuest vmg)
	{
		return request("tsclientnames", new String[] {});
	}

	public static CommandInfo getTSClientNamesForLocalhost(VmGuest vmg)
	{
		return request("tsclientnames", new String[] {});
	}

	public static CommandInfo getTaskListCommand(VmGuest vmg)
	{
		return request("tasklist", new String[] {});
	}

	public static CommandInfo getTaskListCommandForLocalhost(VmGuest vmg)
	{
		return request("tasklist", new String[] {});
	}

	public static CommandInfo getUserEnvCommandForGP(VmGuest vmg, String arg1)
	{
		return request("userenvcommandforgp", new String[] {arg1});
	}

	public static CommandInfo getUserEnvCommandForGroupPolicy(VmGuest vmg)
	{
		return request("userenvcommandforgrouppolicy", new String[] {});
	}

	public static CommandInfo getUserEnvCommandForUP(VmGuest vmg, String arg1)
	{
		return request("userenvcommandforup", new String[] {arg1});
	}

	public static CommandInfo getUserEnvCommandForUserProfile(VmGuest vmg)
	{
		return request("userenvcommandforuserprofile", new String[] {});
	}

	public static CommandInfo getUserProcessInputDelay(VmGuest vmg)
	{
		return request("userprocessinputdelay", new String[] {});
	}

	public static CommandInfo getVMSystemTime(VmGuest vmg, String arg1)
	{
		return request("vmsystemtime", new String[] {arg1});
	}

	public static CommandInfo getVmgAppVolumeAttachTimeCmd(VmGuest vmg)
	{
		return request("vmgappvolumeattachtime", new String[] {});
	}

	public static CommandInfo getVmgAppVolumeTestCommand(VmGuest vmg)
	{
		return request("vmgappvolumetest", new String[] {});
	}

	public static CommandInfo getVmgApplaunchCommand(VmGuest vmg)
	{
		return request("vmgapplaunch", new String[] {});
	}

	public static CommandInfo getVmgApplicationTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgapplicationtest", new String[] {});
	}

	public static CommandInfo getVmgApplicationTestCommand(VmGuest vmg)
	{
		return request("vmgapplicationtest", new String[] {});
	}

	public static CommandInfo getVmgCtxCustomCommand(VmGuest vmg)
	{
		return request("vmgctxcustom", new String[] {});
	}

	public static CommandInfo getVmgCtxEuemTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgctxeuemtest", new String[] {});
	}

	public static CommandInfo getVmgCtxEuemTestCommand(VmGuest vmg)
	{
		return request("vmgctxeuemtest", new String[] {});
	}

	public static CommandInfo getVmgCtxPrfMgmtTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgctxprfmgmttest", new String[] {});
	}

	public static CommandInfo getVmgCtxPrfMgmtTestCommand(VmGuest vmg)
	{
		return request("vmgctxprfmgmttest", new String[] {});
	}

	public static CommandInfo getVmgCtxTeamsTestCommand(VmGuest vmg)
	{
		return request("vmgctxteamstest", new String[] {});
	}

	/**
	 * The request name here, "vmgctxvdastatustestcmd2", is not the one
	 * getVmgCtxVDAStatusTestCommand2 builds ("vmgctxvdastatustestcommand2"). Unlike most local and
	 * remote pairs, these two produce different text.
	 */
	public static CommandInfo getVmgCtxVDAStatusTestCmd2ForLocalhost(VmGuest vmg)
	{
		return request("vmgctxvdastatustestcmd2", new String[] {});
	}

	public static CommandInfo getVmgCtxVDAStatusTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgctxvdastatustest", new String[] {});
	}

	public static CommandInfo getVmgCtxVDAStatusTestCommand(VmGuest vmg)
	{
		return request("vmgctxvdastatustest", new String[] {});
	}

	public static CommandInfo getVmgCtxVDAStatusTestCommand2(VmGuest vmg)
	{
		return request("vmgctxvdastatustestcommand2", new String[] {});
	}

	public static CommandInfo getVmgCtxXcXAFrameTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgctxxcxaframetest", new String[] {});
	}

	public static CommandInfo getVmgCtxXcXAFrameTestCommand(VmGuest vmg)
	{
		return request("vmgctxxcxaframetest", new String[] {});
	}

	public static CommandInfo getVmgCtxXcXASessionInfoCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgctxxcxasessioninfo", new String[] {});
	}

	public static CommandInfo getVmgCtxXcXASessionInfoCommand(VmGuest vmg)
	{
		return request("vmgctxxcxasessioninfo", new String[] {});
	}

	public static CommandInfo getVmgDesktopUserlogonCmdForLocalHost(VmGuest vmg)
	{
		return request("vmgdesktopuserlogon", new String[] {});
	}

	public static CommandInfo getVmgDiskAlignTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgdiskaligntest", new String[] {});
	}

	public static CommandInfo getVmgDiskAlignTestCommand(VmGuest vmg)
	{
		return request("vmgdiskaligntest", new String[] {});
	}

	public static CommandInfo getVmgDiskSpaceTestCmdForLocalhost(VmGuest vmg)
	{
		// df -kP reports sizes in 1K blocks in the POSIX layout, one line per file system. The
		// local and remote disk space builders return identical text for the same guest.
		return unix(vmg, "df -kP", "vmgdiskspacetest", new String[] {});
	}

	public static CommandInfo getVmgDiskSpaceTestCommand(VmGuest vmg)
	{
		return unix(vmg, "df -kP", "vmgdiskspacetest", new String[] {});
	}

	public static CommandInfo getVmgEuemGPCmdForFirstTime(VmGuest vmg)
	{
		return request("vmgeuemgpcmdforfirsttime", new String[] {});
	}

	/**
	 * The next-time form adds one argument that the first-time form lacks. With a null or empty
	 * arg1, the two requests differ only in name.
	 */
	public static CommandInfo getVmgEuemGPCmdForNextTime(VmGuest vmg, String arg1)
	{
		return request("vmgeuemgpcmdfornexttime", new String[] {arg1});
	}

	public static CommandInfo getVmgFSLogixLogCommand(VmGuest vmg)
	{
		return request("vmgfslogixlog", new String[] {});
	}

	public static CommandInfo getVmgFSLogixO365LogCommand(VmGuest vmg)
	{
		return request("vmgfslogixo365log", new String[] {});
	}

	public static CommandInfo getVmgFSLogixO365ScriptCommand(VmGuest vmg)
	{
		return request("vmgfslogixo365script", new String[] {});
	}

	public static CommandInfo getVmgFSLogixScriptCommand(VmGuest vmg)
	{
		return request("vmgfslogixscript", new String[] {});
	}

	public static CommandInfo getVmgGPULicenseCommand(VmGuest vmg)
	{
		return request("vmggpulicense", new String[] {});
	}

	public static CommandInfo getVmgGPUTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmggputest", new String[] {});
	}

	public static CommandInfo getVmgGPUTestCommand(VmGuest vmg)
	{
		return request("vmggputest", new String[] {});
	}

	public static CommandInfo getVmgGPUTestScriptCmdForLocalhost(VmGuest vmg)
	{
		return request("vmggputestscript", new String[] {});
	}

	public static CommandInfo getVmgGPUTestScriptCommand(VmGuest vmg)
	{
		return request("vmggputestscript", new String[] {});
	}

	public static CommandInfo getVmgICASessionTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgicasessiontest", new String[] {});
	}

	public static CommandInfo getVmgICASessionTestCommand(VmGuest vmg)
	{
		return request("vmgicasessiontest", new String[] {});
	}

	public static CommandInfo getVmgOSHandleTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgoshandletest", new String[] {});
	}

	public static CommandInfo getVmgOsHandleTestCommand(VmGuest vmg)
	{
		return request("vmgoshandletest", new String[] {});
	}

	public static CommandInfo getVmgOutlookAddinTestCommand(VmGuest vmg, int arg1, int arg2)
	{
		// Both ints become decimal words, so 3 and 10 give "vmgoutlookaddintest 3 10". An int is
		// never empty, so both always appear, negatives with their minus sign.
		return request("vmgoutlookaddintest", new String[] {String.valueOf(arg1), String.valueOf(arg2)});
	}

	public static CommandInfo getVmgOutlookAddinTestCommandForLastEvent(VmGuest vmg)
	{
		return request("vmgoutlookaddintestcommandforlastevent", new String[] {});
	}

	public static CommandInfo getVmgPCoIPCmdForLocalHost(VmGuest vmg)
	{
		return request("vmgpcoip", new String[] {});
	}

	public static CommandInfo getVmgPageFileTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgpagefiletest", new String[] {});
	}

	public static CommandInfo getVmgPageFileTestCommand(VmGuest vmg)
	{
		return request("vmgpagefiletest", new String[] {});
	}

	public static CommandInfo getVmgPcoIPSessionCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgpcoipsession", new String[] {});
	}

	public static CommandInfo getVmgPcoIPSessionCommand(VmGuest vmg)
	{
		return request("vmgpcoipsession", new String[] {});
	}

	public static CommandInfo getVmgPervDiskTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgpervdisktest", new String[] {});
	}

	public static CommandInfo getVmgPervDiskTestCommand(VmGuest vmg)
	{
		return request("vmgpervdisktest", new String[] {});
	}

	public static CommandInfo getVmgRdpRemoteFxTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgrdpremotefxtest", new String[] {});
	}

	public static CommandInfo getVmgRdpRemoteFxTestCommand(VmGuest vmg)
	{
		return request("vmgrdpremotefxtest", new String[] {});
	}

	public static CommandInfo getVmgSessionActTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgsessionacttest", new String[] {});
	}

	public static CommandInfo getVmgSessionActTestCommand(VmGuest vmg)
	{
		return request("vmgsessionacttest", new String[] {});
	}

	public static CommandInfo getVmgSystemTestCommand_vmstat(VmGuest vmg, int arg1, int arg2)
	{
		// Both ints go into the shell text and, as strings, into the request. For 5 and 2, a
		// shell-form guest gets "vmstat 5 2", and any other guest, or none, gets
		// "vmgsystemtestcommand_vmstat 5 2". vmstat reads the first number as the delay in seconds
		// between reports and the second as the number of reports.
		return unix(vmg, "vmstat " + arg1 + " " + arg2, "vmgsystemtestcommand_vmstat", new String[] {String.valueOf(arg1), String.valueOf(arg2)});
	}

	public static CommandInfo getVmgSystemTestDDCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgsystemtestdd", new String[] {});
	}

	public static CommandInfo getVmgTcpTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgtcptest", new String[] {});
	}

	public static CommandInfo getVmgTcpTestCommand(VmGuest vmg)
	{
		return request("vmgtcptest", new String[] {});
	}

	public static CommandInfo getVmgTcpTestDDCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgtcptestdd", new String[] {});
	}

	/**
	 * The DD variant is a request name of its own, "vmgtcptestdd", not an argument added to
	 * "vmgtcptest".
	 */
	public static CommandInfo getVmgTcpTestDDCommand(VmGuest vmg)
	{
		return request("vmgtcptestdd", new String[] {});
	}

	public static CommandInfo getVmgTcpTrafficTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgtcptraffictest", new String[] {});
	}

	public static CommandInfo getVmgTcpTrafficTestCommand(VmGuest vmg)
	{
		return request("vmgtcptraffictest", new String[] {});
	}

	public static CommandInfo getVmgTermAcLogonChnlCommand(VmGuest vmg)
	{
		return request("vmgtermaclogonchnl", new String[] {});
	}

	public static CommandInfo getVmgTermSsnLogonChnlCommand(VmGuest vmg)
	{
		return request("vmgtermssnlogonchnl", new String[] {});
	}

	public static CommandInfo getVmgTermUserProfileCommand(VmGuest vmg)
	{
		return request("vmgtermuserprofile", new String[] {});
	}

	public static CommandInfo getVmgTermUserSecLogCommand(VmGuest vmg)
	{
		return request("vmgtermuserseclog", new String[] {});
	}

	public static CommandInfo getVmgTermUserlogonEventCommand(VmGuest vmg)
	{
		return request("vmgtermuserlogonevent", new String[] {});
	}

	public static CommandInfo getVmgTermUsrAuthChnlCommand(VmGuest vmg)
	{
		return request("vmgtermusrauthchnl", new String[] {});
	}

	public static CommandInfo getVmgTimeSyncCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgtimesync", new String[] {});
	}

	public static CommandInfo getVmgTimeSyncCommand(VmGuest vmg)
	{
		return request("vmgtimesync", new String[] {});
	}

	public static CommandInfo getVmgUptimeTestCmdForLocalhost(VmGuest vmg)
	{
		// /proc/uptime holds the seconds since boot followed by the idle seconds. cat only prints
		// the file, so the numbers are read from the output rather than computed on the guest.
		return unix(vmg, "cat /proc/uptime", "vmguptimetest", new String[] {});
	}

	public static CommandInfo getVmgUptimeTestCommand(VmGuest vmg)
	{
		return unix(vmg, "cat /proc/uptime", "vmguptimetest", new String[] {});
	}

	public static CommandInfo getVmgVolumeDetailsCmd(VmGuest vmg)
	{
		return request("vmgvolumedetails", new String[] {});
	}

	public static CommandInfo getVmgWinMemoryTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgwinmemorytest", new String[] {});
	}

	public static CommandInfo getVmgWinMemoryTestCommand(VmGuest vmg)
	{
		return request("vmgwinmemorytest", new String[] {});
	}

	public static CommandInfo getVmgWinNetworkTrafficTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgwinnetworktraffictest", new String[] {});
	}

	public static CommandInfo getVmgWinNetworkTrafficTestCommand(VmGuest vmg)
	{
		return request("vmgwinnetworktraffictest", new String[] {});
	}

	public static CommandInfo getVmgWinSecurityTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgwinsecuritytest", new String[] {});
	}

	public static CommandInfo getVmgWinSecurityTestCommand(VmGuest vmg)
	{
		return request("vmgwinsecuritytest", new String[] {});
	}

	public static CommandInfo getVmgWinServiceTestCmdForLocalhost(VmGuest vmg)
	{
		return request("vmgwinservicetest", new String[] {});
	}

	public static CommandInfo getVmgWinServiceTestCommand(VmGuest vmg)
	{
		return request("vmgwinservicetest", new String[] {});
	}

	public static CommandInfo getVmgWinUpdteStatTest(VmGuest vmg)
	{
		return request("vmgwinupdtestattest", new String[] {});
	}

	/**
	 * Gives the same text as getVmgWinUpdteStatTest, "vmgwinupdtestattest", for every guest.
	 */
	public static CommandInfo getVmgWinUpdteStatTestCmd(VmGuest vmg)
	{
		return request("vmgwinupdtestattest", new String[] {});
	}

	public static CommandInfo getWifiSignalInfoCmd(VmGuest vmg)
	{
		return request("wifisignalinfo", new String[] {});
	}

	/**
	 * The two arguments are positional. If arg1 is null or empty, arg2 takes its place in the
	 * text: (null, "x") yields "policyquery x".
	 */
	public static CommandInfo policyQueryCommand(VmGuest vmg, String arg1, String arg2)
	{
		return request("policyquery", new String[] {arg1, arg2});
	}

	public static CommandInfo getVmgCtxAppLayerTestCommand(VmGuest vmg, long arg1)
	{
		// The long is written in decimal by String.valueOf, so 1500 gives "vmgctxapplayertest
		// 1500". Zero gives "vmgctxapplayertest 0", because "0" is not empty and is kept.
		return request("vmgctxapplayertest", new String[] {String.valueOf(arg1)});
	}
}
