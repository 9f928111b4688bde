/*
 * Builds, per reportingName, a table of node addresses from a storage cluster by running isi
 * commands over SSH or rexec and keeping only addresses that an SNMP query lists as monitored. The
 * constructor reads the sudo and high-security options, registers one shared lock string and a
 * last-run time per reportingName in static tables, and queries the cluster version.
 * collectMetrics serialises instances sharing a reportingName and runs collectMeasures only when
 * about nine tenths of measurePeriod has passed since the last run. collectMeasures stores its
 * result in the static totalHash, and getNodeState runs each command and returns its output lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class IsiNodeDskBase extends EgSnmpGenericTest {
	
	String cmdToExecute = "";
	/**
	 * Static, so shared by every instance: maps reportingName to the address table built by
	 * collectMeasures, replaced whole on each run.
	 */
	protected static Hashtable totalHash = new Hashtable();
	/**
	 * Maps reportingName to the time of the last collection so that all instances sharing a name
	 * follow one schedule.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Global lock guarding creation of the per-name entries in syncHash and lastTimeHash.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Holds one lock String per reportingName; every instance for that name synchronises on that
	 * same object.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Replaced in the constructor by the shared object from syncHash.
	 */
	private String sync = new String("Isilon_DiskStatus");
	private long lastTime = 0;
	private boolean isSudo = false;
	/**
	 * While true, collectMeasures tries the pipe-separated status output first; it is set false
	 * once the interface listing is used, after which only that listing runs.
	 */
	boolean isFirstCommand = true;
	private String oneFSVersion = "";
	private boolean isHigSecure = true;


	/** 
	 * Constructs an <b>IsiNodeDskBase</b>.
	 */
	public IsiNodeDskBase(String[] args) {
		super(args);
		// Only "true" or "yes", in any case, enable sudo; an absent or other value disables it,
		// and high_security is parsed the same way.
		String sudoVersionStr = getValueForParam("use_sudo");
		if(sudoVersionStr != null && (sudoVersionStr.equalsIgnoreCase("true") || sudoVersionStr.equalsIgnoreCase("yes") )){
			isSudo = true;
		}else{
			isSudo = false;
		}

		String isHigSecureStr = getValueForParam("high_security");
		if(isHigSecureStr != null && (isHigSecureStr.equalsIgnoreCase("true") || isHigSecureStr.equalsIgnoreCase("yes") )){
			isHigSecure = true;
		}else{
			isHigSecure = false;
		}

		needAgentlessDD = true;
		// The first instance for a reportingName creates a distinct String as the lock and records
		// a last-run time of zero, so the first collectMetrics for that name sees a large elapsed
		// time; later instances reuse both.
		synchronized(gSync){
			String synTemp = (String) syncHash.get(reportingName);
			if(synTemp == null){
				synTemp = new String(reportingName);
				syncHash.put(reportingName,synTemp);
				setLastExectionTime();
			}
			sync = (String) syncHash.get(reportingName);
		}
		// The version is read once, at construction, and decides which interface-listing command
		// collectMeasures uses.
		if(isSudo)
			oneFSVersion = getOneFSVersion("sudo isi version");
		else
			oneFSVersion = getOneFSVersion("isi version");
		
	}

	private void setLastExectionTime(){
		lastTimeHash.put(reportingName,new Long(lastTime));
	}

	/**
	 * Throws if no entry exists for reportingName; the constructor creates one.
	 */
	private void getLastExectionTime(){
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}	


	
	/*
	 * 	Call this method for get the node status for every measurePeriod
	 */
	public void collectMetrics(){
		// Re-reading the shared time under the per-name lock lets another instance's recent run
		// count, e.g. with measurePeriod 300000 a call 100000 after the last run is skipped
		// because 100000 is below 270000.
		synchronized(sync){
			getLastExectionTime();

			boolean roundOffFlag = true;
			long tempTime = System.currentTimeMillis();
			long elapsedTime = tempTime - lastTime;
			long minTime = (long)(measurePeriod * 0.9);
			if(elapsedTime < minTime){
				roundOffFlag = false;
			}else{
				// The time is stamped before and again after collectMeasures, so the next window
				// is measured from the end of the collection.
				lastTime = tempTime;
				setLastExectionTime();
			}  

			if(roundOffFlag){
				
				collectMeasures();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}
	
	/*
	 *	Collects the monitored nodes and their addresses into totalHash.
	 */
	public void collectMeasures(){
		
		try{

				ArrayList nodeToMonitor = new ArrayList();
				
				// On success the first result value is a comma-separated address list; if the
				// query fails the list stays empty, every address is later filtered out and an
				// empty table is stored.
				boolean status = runSnmpCmdForOid(".1.3.6.1.4.1.12124.1.1.6");
				if(status){
					String nodesToBeMonitored = rhs[0].trim();
				
					StringTokenizer str = new StringTokenizer(nodesToBeMonitored, ",");
					while(str.hasMoreTokens()){
						nodeToMonitor.add(str.nextToken());
					}
				}
				
				if(isSudo)
					cmdToExecute = "sudo isi status";
				else
					cmdToExecute = "isi status";
				ArrayList cmdOutputArrayList = new ArrayList();
				
				ArrayList nodeList = new ArrayList();
				
				Hashtable tempHash = new Hashtable();
				if(isFirstCommand){
					cmdOutputArrayList = this.getNodeState(cmdToExecute);

					
					if(cmdOutputArrayList != null){

						for(int i = 0; i < cmdOutputArrayList.size(); i++){
							String str =(String) cmdOutputArrayList.get(i);
							// Keeps only rows containing a pipe and none of the placeholder or
							// total markers, and drops the header row.
							if(str.indexOf("|") > -1 && str.indexOf("None") == -1 && str.indexOf("Cluster Total") == -1 && str.indexOf("n/a") == -1 && str.indexOf("NA") == -1 && !str.startsWith("ID |IP Address")){
								nodeList.add(str);
							}
						}
						System.out.println(entity+" IP List == >"+nodeList); 

						// With no usable rows the interface listing is used and the status command
						// is not tried again by this instance; if the status output itself is
						// null, tempHash stays empty and the next call tries the status command
						// again.
						if(nodeList == null || nodeList.size() <= 0){
							String cmdToExe = "";
							if(isSudo){
								if(oneFSVersion.startsWith("v7")){
									cmdToExe = "sudo isi networks list interfaces";
								}else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
									cmdToExe = "sudo isi network interfaces list";
								}

							}else{
								if(oneFSVersion.startsWith("v7")){
									cmdToExe = "isi networks list interfaces";
								}else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
									cmdToExe = "isi network interfaces list";
								}
							}
							tempHash = getIpUsingIF(cmdToExe);
							isFirstCommand = false;
						}else{
							if(nodeList != null){
									// Starting at 1 skips the first kept row. Each row is split on
									// "|" without trimming; the first field becomes the key and
									// the second its value, e.g. "a|b|c" maps "a" to "b", since
									// the first put stores an empty value that the second field
									// overwrites.
									for(int i = 1; i < nodeList.size(); i++){
										String str =(String) nodeList.get(i);

										int counter = 1;
										String ipAddress = "";
										String tokenStr = "";
										StringTokenizer str1 = new StringTokenizer(str,"|");
										while(str1.hasMoreTokens()){
											String tempToken = str1.nextToken();
											if(counter == 1){
												ipAddress = tempToken;
											}else if(counter == 2){
												tokenStr = tempToken;
											}
											tempHash.put(ipAddress,tokenStr); 
											
											counter++;
										}
									}
							}
						}

					}

				}else{

					// A version starting "v7" selects the older command and "v8" or "9" the newer
					// one; any other version leaves the command empty.
					String cmdToExe = "";
					if(isSudo){
						if(oneFSVersion.startsWith("v7")){
							cmdToExe = "sudo isi networks list interfaces";
						}else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
							cmdToExe = "sudo isi network interfaces list";
						}
					}else{
						if(oneFSVersion.startsWith("v7")){
							cmdToExe = "isi networks list interfaces";
						}else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
							cmdToExe = "isi network interfaces list";
						}
					}
					tempHash = getIpUsingIF(cmdToExe);
					isFirstCommand = false;

				}
					
				// Entries whose key is not in the SNMP list are dropped before the table is
				// published.
				if(tempHash != null && tempHash.size() > 0){
					Enumeration enumHash = tempHash.keys();
					while(enumHash.hasMoreElements()){
						String ipTemp = (String) enumHash.nextElement();
						if(!nodeToMonitor.contains(ipTemp)){
							tempHash.remove(ipTemp);
						}
					}
				}
					
				// Replaces this reportingName's previous table, so addresses no longer found
				// disappear.
				totalHash.put(reportingName,tempHash);
	
				} catch(Exception e){
					// Failures here, including interface output too short for getIpUsingIF, are
					// logged and totalHash keeps its previous table.
					logToErrorFile("Exception :","Exception occured in collectMeasures() for "+targetHost,e.toString());
				}

	}


	/**
	 * Parses interface-listing output into key to last-field pairs; output with fewer than two
	 * lines throws here and collectMeasures catches it.
	 */
	private Hashtable getIpUsingIF(String cmdToExe){
		Hashtable tempHash = new Hashtable();
			ArrayList cmdOutputArrayList = this.getNodeState(cmdToExe);
			if(cmdOutputArrayList != null){

					String lastStr = (String) cmdOutputArrayList.get(cmdOutputArrayList.size() - 1);
					String secLastStr = (String) cmdOutputArrayList.get(cmdOutputArrayList.size() - 2);
					int loopSize = 0;
					// skip the trailing separator and total lines, if present
					if( lastStr.startsWith("Total") && secLastStr.startsWith("---")){
						loopSize = cmdOutputArrayList.size() - 2;
					}else if(lastStr.startsWith("Total") && !secLastStr.startsWith("---")){
						loopSize = cmdOutputArrayList.size() - 1;
					}else if(!lastStr.startsWith("Total") && secLastStr.startsWith("---")){
						loopSize = cmdOutputArrayList.size() - 1;
					}else{
						loopSize = cmdOutputArrayList.size();
					}
					// Entries 0 and 1 are skipped; e.g. six entries ending in a "---" line then a
					// "Total" line give loopSize 4, so entries 2 and 3 are parsed.
					for(int i = 2; i < loopSize; i++){
						String str =(String) cmdOutputArrayList.get(i);
						StringTokenizer tempStr = new StringTokenizer(str);
						String homeDir = "";
						String errorLabel = "";
						
						while(tempStr.hasMoreTokens()){
							String tempToken = tempStr.nextToken();
							if(tempToken != null && tempToken.indexOf(":") > 0){
								errorLabel = tempToken.substring(0,tempToken.indexOf(":"));
							}else{
								errorLabel = tempToken.trim();
							}

							while(tempStr.hasMoreElements()){
								homeDir  = tempStr.nextToken();
							}

							
						}
						// Rows whose last field is "-", a dashed separator or a total line are
						// skipped; a one-token row stores an empty value.
						if(!homeDir.equalsIgnoreCase("-") && !homeDir.startsWith("---") && !homeDir.toLowerCase().startsWith("total") && homeDir != null){
							tempHash.put(errorLabel,homeDir);
						}
					}

			}
		return tempHash;
	}


	/**
	 * Takes the token after "OneFS", in any case, on the first output line, e.g. "... OneFS v8.2.0
	 * ..." gives "v8.2.0"; null output or any exception, such as empty output, gives "v7", and a
	 * first line without that token gives an empty string.
	 */
	private String getOneFSVersion(String cmd){
		String version = "";
		try{
			ArrayList cmdOutputArrayList = this.getNodeState(cmd);
			if(cmdOutputArrayList != null){
				String res = (String) cmdOutputArrayList.get(0);
				StringTokenizer oneFS = new StringTokenizer(res," ");

				while(oneFS.hasMoreTokens()){
					String tempStr = oneFS.nextToken();
					if(tempStr.equalsIgnoreCase("OneFs")){
						String tempToken = oneFS.nextToken();
						version = tempToken;
					}
				}

			}else{
				version = "v7";
			}

			
			version = version.trim();
		}catch(Exception e){
			this.logToErrorFile("Exception ","IsiNodeBase Exception occured in getOneFSVersion method for",targetHost);
			version = "v7";
		}
		
		return version;
	
	}



	/**
	 * Returns null for an empty or null target host, an empty list when no connection method is
	 * chosen, and otherwise the output lines from the chosen transport.
	 */
	private ArrayList getNodeState(String isiCmd){
		
		ArrayList cmdOutputArrayList = new ArrayList();
		try{
		
			String connectMethod = "";
			if( (targetHost == null) || targetHost.equals("")  ){
				return null;
			}
			
			
			// A method is chosen only when SSH or rexec access is configured: os "linux" means SSH
			// and "rexec" means rexec; a NONE os or user is logged but execution continues.
			if (isSSH || isRexec){		
				if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))	{		
					errorMsg = "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
					logToErrorFile("ERROR", this.entity, errorMsg);		
				}
				if (alos.equalsIgnoreCase("linux")) { 
						connectMethod = "ssh";
				} else if (alos.equalsIgnoreCase("rexec")) {
						connectMethod = "rexec";
				}

			}
			if(connectMethod.equalsIgnoreCase("ssh")){
				if(EgMainAgent.bUseJavaSshForRemoteAgent){
					EgJavaSSH test = new EgJavaSSH(targetHost,sshPort,aluser,alpassword,timeout);
					ArrayList emptyList = null;
					ArrayList details = null;
					if(isHigSecure)
						details = test.executeCommandWithHighSecure(isiCmd);
					else
						details = test.executeCommand(isiCmd);
					
					cmdOutputArrayList = new ArrayList();
					// Index 0 holds the output lines and index 1 the error lines; errors are
					// logged but the output is still returned.
					if (details != null){
						cmdOutputArrayList = (ArrayList) details.get(0);
						ArrayList errorArray = (ArrayList) details.get(1);
						if(errorArray != null && errorArray.size() > 0){
							logToErrorFile("ERROR :",reportingName,"Error Message :"+errorArray);
							System.out.println("Result Message  :"+cmdOutputArrayList +  "      Error Message  :"+ errorArray);
						}
					}
				}else{
					cmdOutputArrayList = EgSSHUtil.getExecResults(targetHost,sshPort,aluser,alpassword,isiCmd);
					if (cmdOutputArrayList != null) {
						System.out.println("cmdOutputArrayList "+ cmdOutputArrayList);
					}
				}

			}else if(connectMethod.equalsIgnoreCase("rexec")){
						// rexec is given the same port setting as SSH.
						cmdOutputArrayList = EgRexecUtil.getExecResults(targetHost,sshPort,aluser,alpassword,isiCmd);	
			}
			
			System.out.println(entity+" cmdOutputArrayList :"+cmdOutputArrayList);

			
		}catch(Exception e){
				
				// Exceptions are printed and whatever list was assigned so far is returned.
				System.out.println("Exception occured with IsiNodeStBase");
				e.printStackTrace();
		}
		return cmdOutputArrayList;
	}
	
	
}
