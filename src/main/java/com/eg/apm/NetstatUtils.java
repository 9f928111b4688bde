package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeSet;

public final class NetstatUtils {

	private final static String loggerDispStr = "[NetstatUtils]";
	/**
	 * Stays empty on an unrecognised platform, so the command run is only the sudo prefix.
	 */
	private static String netstatCmd = "";
	private static String sudoPrefix = "";

	static {
		netstatCmd = getNetStatCmd();
		if (!APMUtils.isWindows()) {
			// Every non-Windows command is run through sudo.
			sudoPrefix = "sudo";
		}
	}

	private static String getNetStatCmd() {
		if (APMUtils.isWindows()) {
			return "netstat -aonp tcp | findstr LISTENING";
		} else if (APMUtils.isLinux()) {
			return "netstat -anlp | grep LISTEN | grep tcp";
		} else if (APMUtils.isSolaris()) {
			return "netstat -anP tcp | grep LISTEN" ;
		} else if (APMUtils.isHpux()) {
			return "netstat -an | grep LISTEN" ;
		} else if (APMUtils.isAix()) {
			return "netstat -tna | grep LISTEN";
		}
		// An unrecognised platform gets an empty command.
		return ""; //unknown
	}
	
	/**
	 * Returns a map of pid to its sorted listening ports; on a non-Windows host without netstat
	 * the map is empty rather than null.
	 */
	public static HashMap<String, TreeSet<Integer>> getListenPorts(){
		if(APMUtils.isWindows()){
			return getListenPortsForWindows(sudoPrefix, netstatCmd);
		}else if(ApmConfigManager.getInstance().isNetStatExistsOnLinux()){
			return getListenPortsForUnix(sudoPrefix, netstatCmd);
		}else{
			return new HashMap<String,TreeSet<Integer>>();
		}
	}
	
	/**
	 *
	 * To get PIDS and associated Listen Ports for Windows
	 * @description 
	 * - executing command: netstat -aonp tcp | findstr LISTENING<br>
	 * - retrieve ports and pids from the result and store in a map<br>
	 * - pid(key) : port(value) -> single pid has multiple ports<br>
	 * netstat -aonp tcp | findstr LISTENING
	 * TCP    0.0.0.0:21           0.0.0.0:0              LISTENING       208
	 * TCP    0.0.0.0:22           0.0.0.0:0              LISTENING       208
	 * TCP    0.0.0.0:135          0.0.0.0:0              LISTENING       648 
	 *
	 */
	private static HashMap<String, TreeSet<Integer>> getListenPortsForWindows(String sudoPrefix, String portCmd) {
		//<PID, list(POrt)>
		HashMap<String, TreeSet<Integer>> resultMap = new HashMap<String, TreeSet<Integer>>();
		try {

			String cmd = APMUtils.getFullCmd(sudoPrefix, portCmd);

			// Always false here, since this method is only reached on Windows.
			boolean useShell = (!APMUtils.isWindows());
			ArrayList<String> outPut = APMUtils.executeCmd(cmd, useShell);

			if(outPut != null && outPut.size() > 0) {
				for (int i = 0; i < outPut.size(); i++) {
					String pidLineString = (String) outPut.get(i);
					try {
						// Collapsing runs of spaces into one '#' lets the tokenizer split columns
						// of any width.
						String completeString = pidLineString.trim().replaceAll(" +", "#");

						StringTokenizer tokenizer = new StringTokenizer(completeString, "#");

						// Each nextElement call throws when a line has too few columns; the catch
						// below skips that line and carries on with the rest.
						tokenizer.nextElement(); // skip TCP

						String IPAndPort = (String) tokenizer.nextElement();   // 0.0.0.0:48997  
						int port =-1;
						if(IPAndPort!=null){
							// The first colon is used, so an IPv6 local address such as [::]:80
							// would not yield the port; such lines fail the parse and are skipped.
							int index = IPAndPort.indexOf(":");
							if(index > -1){
								port = Integer.parseInt(IPAndPort.substring(index+1));
							}
						}

						tokenizer.nextElement(); //skip 0.0.0.0:0

						tokenizer.nextElement(); //skip LISTENING

						String pid = (String) tokenizer.nextElement();

						if(port > -1 && pid!= null && pid.length() > 0){
							// The set is fetched by the untrimmed pid but stored by the trimmed
							// one; the tokenizer already trims, so both keys match.
							TreeSet<Integer> portlist = resultMap.get(pid);
							if(portlist == null){
								portlist = new TreeSet<Integer>(); 
							}
							
							portlist.add(port);

							resultMap.put(pid.trim(), portlist); //hashmap with Same PID with multiple PORTS
						}

					} catch (Exception e) {
						// One bad line is logged and skipped; the remaining lines are still
						// parsed.
						APMDiscoveryLogger.discoveryLogger.warn("{} getJvmPortsForWidnows() Unable to get listening ports for {} ",loggerDispStr,pidLineString);
					}
				} //for loop ends here
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} getJvmPortsForWidnows() Unable to get listening ports ", loggerDispStr,e);
		}

		return resultMap;
	}
	
	/**
	 * 
	 * To get PIDS and associated Listen Ports for non-Windows platforms
	 * @description <br>
	 * - executing the platform's netstat command, e.g. netstat -anlp | grep LISTEN | grep tcp <br>
	 * - retrieve ports and pids from the result and store in a map
	 * - pid(key) : port(value) -> single pid can have multiple ports
	 * 
	 * tcp        0      0 0.0.0.0:22                  0.0.0.0:*                   LISTEN      1240/sshd    
	 * tcp        0      0 127.0.0.1:631               0.0.0.0:*                   LISTEN      1210/cupsd   
	 * tcp        0      0 127.0.0.1:25                0.0.0.0:*                   LISTEN      1295/sendmail: acce  
	 */
	private static HashMap<String, TreeSet<Integer>> getListenPortsForUnix(String sudoPrefix, String portCmd){
		//<PID, list(POrt)>
		HashMap<String, TreeSet<Integer>> resultMap = new HashMap<String, TreeSet<Integer>>();

		try {
			String cmd = APMUtils.getFullCmd(sudoPrefix, portCmd);

			boolean useShell = (!APMUtils.isWindows());
			ArrayList<String> outPut = APMUtils.executeCmd(cmd, useShell);

			if(outPut != null && outPut.size() > 0) {				
				for (int i = 0; i < outPut.size(); i++) {
					String portLineString = (String) outPut.get(i);
					try {
						String completeString = portLineString.trim().replaceAll(" +", "#");

						StringTokenizer tokenizer = new StringTokenizer(completeString,"#");

						tokenizer.nextElement(); // remove tcp					

						tokenizer.nextElement(); //Rec-Q

						tokenizer.nextElement(); // Send-Q

						// Fourth column, after protocol, Rec-Q and Send-Q, matching the Linux
						// layout shown above.
						String token = (String) tokenizer.nextElement(); // ip:port              
						int port =-1;
						if(token!=null){
							int startindex = token.indexOf(":");
							if(startindex > -1){
								String ipwithchar = token.substring(startindex);
								port = Integer.parseInt(ipwithchar.replaceAll(":", "").trim());
							}
						}

						tokenizer.nextElement(); //skip Foreign Address

						tokenizer.nextElement(); //skip LISTEN
						
						// The PID/Program column, e.g. "1240/sshd", is cut at the slash to leave
						// "1240".
						String pid = (String) tokenizer.nextElement(); //PID
						if(pid != null){
							int startindex = pid.indexOf("/");
							if(startindex > -1){
								pid = pid.substring(0,startindex);
							}
						}

						// Lines without a parsed port or pid are left out of the map.
						if(port > -1 && pid!= null && pid.length() > 0){
							TreeSet<Integer> portlist = resultMap.get(pid);
							if(portlist == null){
								portlist = new TreeSet<Integer>(); 
							}
							portlist.add(port);

							resultMap.put(pid.trim(), portlist); //hashmap with Same pids list of ports
						}

					} catch (Exception e) {
						APMDiscoveryLogger.discoveryLogger.warn("{} getJvmPortsForUnix() Unable to get listening ports for {} ",loggerDispStr,portLineString);
					}
				}//for loop

			}

		} catch (Exception ex) {
			APMDiscoveryLogger.discoveryLogger.warn("{} getJvmPortsForUnix() Unable to get listening ports ",loggerDispStr,ex);
		}

		return resultMap;
	}

}
