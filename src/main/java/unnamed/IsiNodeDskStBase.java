/*
 * Collects per-drive statistics for the nodes of a storage cluster over SSH or rexec, and also
 * records the cluster's name. The constructor reads the use_sudo, high_security, include_nodes and
 * exclude_nodes parameters, registers a lock and a last-run time shared by every instance with the
 * same reporting name, and asks the cluster for its software version. collectMetrics throttles
 * runs; collectMeasures gets the node list by SNMP, filters it, runs a drive statistics command
 * per node through getDriveThroughput and parses the rows; collectClusterName then runs a status
 * command. Results go into the static totalHash and cluNameHash, keyed by reporting name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class IsiNodeDskStBase extends EgSnmpGenericTest {
	/**
	 * Replaced in the constructor by the String held in syncHash for this reportingName, so all
	 * instances with that name lock on one object in collectMetrics.
	 */
	private String sync = new String("Isilon_NodeDiskSt");
	private long lastTime = 0;
	/**
	 * Maps reportingName to a Hashtable whose "driveStat" entry is the flat list of parsed drive
	 * tokens; static and protected, so it is shared across instances and visible to subclasses.
	 */
	protected static Hashtable totalHash = new Hashtable();	
	/**
	 * Maps reportingName to the Long time of its last run, so instances sharing a name also share
	 * one schedule.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Maps reportingName to a Hashtable whose "ClusterName" entry is a list holding the name
	 * parsed from the status output.
	 */
	protected static Hashtable cluNameHash = new Hashtable();
	/**
	 * Class-wide lock guarding the check-then-put on syncHash, so two constructors for the same
	 * name cannot register two different lock objects.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to the String used as that name's collection lock.
	 */
	private static Hashtable  syncHash = new Hashtable();
	private boolean isSudo = false;
	private String includeNodes = "";
	private String excludeNodes = "";
	/**
	 * Version string parsed from the version command; its prefix ("v7", "v8" or "9") selects the
	 * option spelling of the drive statistics command.
	 */
	private String oneFSVersion = "";
	private boolean isHigSecure = true;
	
	public IsiNodeDskStBase(String[] switches) {
		super(switches);
		
		// use_sudo and high_security accept "true" or "yes" in any case; any other value,
		// including a missing one, turns the flag off.
		String msudo = getValueForParam("use_sudo");
		if (null!= msudo && (msudo.equalsIgnoreCase("true") || msudo.equalsIgnoreCase("yes")))
			 isSudo=true;
		else{
			 isSudo=false;
		 }
		 
		String secure = getValueForParam("high_security");
		if (null!= secure && (secure.equalsIgnoreCase("true") || secure.equalsIgnoreCase("yes")))
			 isHigSecure=true;
		else{
			 isHigSecure=false;
		 }
		
		String incNodes = getValueForParam("include_nodes");
		String excNodes = getValueForParam("exclude_nodes");
		// Missing or blank filters become the "all" and "none" markers, which collectMeasures
		// tests to skip filtering entirely.
		if(null != incNodes && incNodes.trim().length() > 0)
			this.includeNodes = incNodes.trim();
		else
			this.includeNodes = "all";
		
		if(null != excNodes && excNodes.trim().length() > 0)
			this.excludeNodes = excNodes.trim();
		else
			this.excludeNodes = "none";
	
		needAgentlessDD = true;
		// Only the first instance for a reportingName creates its lock and stores a last-run time
		// of 0, so that name's first collectMetrics call finds a large elapsed time and runs;
		// later instances reuse both entries.
		synchronized(gSync) {
			if((String)syncHash.get(this.reportingName) == null) {
				String syncObj = new String(this.reportingName);
				syncHash.put(this.reportingName, syncObj);
				setLastExectionTime();
			}		
			sync = (String) syncHash.get(this.reportingName);
		}
		
		// Runs during construction, so the version is fetched once per instance, through sudo when
		// use_sudo asked for it.
		if(isSudo)
			this.oneFSVersion = getOneFSVersion("sudo isi version");
		else
			this.oneFSVersion = getOneFSVersion("isi version");
		
		
	}
	
	private void setLastExectionTime() {
		lastTimeHash.put(this.reportingName,new Long(this.lastTime));
	}
	
	/**
	 * Relies on the constructor having stored an entry for reportingName; without one the unboxing
	 * would throw.
	 */
	private void getLastExectionTime() {
		this.lastTime = ((Long) lastTimeHash.get(this.reportingName)).longValue();
	}
	
	
	/**
	 * Runs collectMeasures at most about once per measurePeriod for each reportingName, even
	 * across instances. The time is stamped before collecting so that a caller waiting on the same
	 * lock sees a recent run and returns, and stamped again afterward so the next period counts
	 * from the end of the collection. Example: with measurePeriod 60000 the threshold is 54000, so
	 * a call 55000 after the last stamp runs and one 50000 after returns.
	 */
	public void collectMetrics() {
		synchronized (this.sync) {
		 	getLastExectionTime();
			long now = System.currentTimeMillis();
			long duration = now - this.lastTime;
			long adjustedMeasurePeriod = (long) (this.measurePeriod*0.9);
			boolean dueToRun = false;
			if (duration >= adjustedMeasurePeriod) {
				dueToRun=true;
				this.lastTime = now;
				setLastExectionTime();
			}
				
			if (!dueToRun)
				return;
			 
			collectMeasures();
			this.lastTime = System.currentTimeMillis();
			setLastExectionTime();
				 
		}	
	}
	
	
	/**
	 * Reads node identifiers from an SNMP value, narrows them with the include and exclude
	 * filters, runs a drive statistics command per node and appends selected columns of every data
	 * row to one list. The list replaces this name's "driveStat" entry only when at least one node
	 * was selected; collectClusterName runs afterward even when this part throws, since the call
	 * sits outside the try.
	 */
	public void collectMeasures() {

		try {
			
			ArrayList deviceList =  new ArrayList();
			String tempOid = ".1.3.6.1.4.1.12124.1.1.6";
			// runSnmpCmdForOid fills rhs; when it fails, the return here also skips
			// collectClusterName.
			boolean result = runSnmpCmdForOid(tempOid);
			if(!result) {   //Isilon specific
				return;
			}
			// The first returned value is read as a comma-separated list of node identifiers, so
			// "1,2,3" gives three nodes.
			String deviceNames = this.rhs[0].trim();
			StringTokenizer deviceSt = new StringTokenizer(deviceNames, ",");
			while(deviceSt.hasMoreTokens()) {
				String currentDevice = deviceSt.nextToken();
				deviceList.add(currentDevice);
			}
			ArrayList nodeList =  new ArrayList();
			// With no filters the discovered list is used as is; otherwise getNodeListFromConfig
			// applies them, and an include list is taken from configuration without being checked
			// against the discovered nodes.
			if(this.includeNodes.equalsIgnoreCase("all") && this.excludeNodes.equalsIgnoreCase("none")) {
				nodeList = (ArrayList)deviceList.clone();
			} else {
				ArrayList mappedNodes = getNodeListFromConfig(deviceList, this.includeNodes, this.excludeNodes);
				nodeList = mappedNodes;
			}

			if(nodeList != null && nodeList.size() > 0) {
			
				Hashtable resultHash = new Hashtable();
				String cmd = "";
				ArrayList diskStList = new ArrayList();
				int size = 0;
				
				for (int i=0; i< nodeList.size(); i++) {
					String currentNode = (String)nodeList.get(i);
					if (isSudo) {
						// The option spelling follows the version prefix; a version matching none
						// of the prefixes leaves cmd at its value from the previous node, or empty
						// for the first node.
						if(this.oneFSVersion.startsWith("v7")) {
							cmd = "sudo isi statistics drive --nodes " + currentNode;
						}else if(this.oneFSVersion.startsWith("v8") || this.oneFSVersion.startsWith("9")) {	
							cmd = "sudo isi statistics drive -n " + currentNode;
						}
						
					}
					else {
						if(this.oneFSVersion.startsWith("v7")) {
							cmd = "isi statistics drive --nodes " + currentNode;
						}else if(this.oneFSVersion.startsWith("v8") || this.oneFSVersion.startsWith("9")) {	
							cmd = "isi statistics drive -n " + currentNode;
						}
					}
					ArrayList diskInfoList = getDriveThroughput(cmd);
					String cmdOutput = "";
					//remove the "Total:" statisstic
					size = diskInfoList.size();
					// At least two output lines are needed here; a trailing "Total" line and a
					// "---" separator above it are kept out of parsing by lowering loopCnt.
					cmdOutput = (String)diskInfoList.get(size-1);
					
					String secondLastLine = (String)diskInfoList.get(size-2);
					// Example: 10 lines ending in "---" then "Total" give loopCnt 8, so indexes 2
					// to 7 are parsed; 10 lines ending in "Total" alone give 9; with neither
					// marker all 10 count.
					int loopCnt = 0;
					if(cmdOutput.startsWith("Total") && secondLastLine.startsWith("---") ) {
						loopCnt = diskInfoList.size() - 2;
							
					}
					else if(cmdOutput.startsWith("Total") && !secondLastLine.startsWith("---") ) {
						loopCnt = diskInfoList.size() - 1;
							
					}
					else if(!cmdOutput.startsWith("Total") && secondLastLine.startsWith("---") ) {
						loopCnt = diskInfoList.size() - 1;
						
					}
					else loopCnt = diskInfoList.size();
					
					if(diskInfoList != null) {
		
						// Starts at index 2 to skip the two header lines; rows containing UNKNOWN
						// are dropped.
						for(int aLine=2; aLine < loopCnt; aLine++) {
							int cnt=1;
							String aLineValue = (String)diskInfoList.get(aLine);
							if(aLineValue.indexOf("UNKNOWN") == -1) {
								StringTokenizer lineTokens = new StringTokenizer(aLineValue," ");
								while(lineTokens.hasMoreTokens()) {
									String token = (String)lineTokens.nextToken();
									// Keeps the 1st, 3rd to 7th and 10th space-separated tokens,
									// so a ten-token row t1..t10 adds t1,t3,t4,t5,t6,t7,t10; rows
									// from every node go into the same flat list, seven entries
									// per full row.
									if(cnt == 1 || cnt == 3 || cnt == 4 || cnt == 5 || cnt == 6 || cnt == 7 || cnt == 10) {
										diskStList.add(token);
									}
									cnt++;
								}
							}
		
						}
		
					}
				}
				resultHash.put("driveStat", diskStList);
				totalHash.put(reportingName,resultHash);
				System.out.println(this.entity +" Total Hash ==>" + totalHash);
			} 
		
		}
		catch(Exception e) {
			System.out.println(this.entity   +" Exception occured with IsiNodeDskStBase");
			 e.printStackTrace();
		}
	
	collectClusterName();
	}
	
	/**
	 * Runs the status command and keeps the trimmed second colon-separated piece of its first
	 * line, so "Cluster Name: c1" gives "c1". With null output the entry for reportingName becomes
	 * an empty Hashtable.
	 */
	public void collectClusterName() {
		
		try {
			  String cmd = "";
			  ArrayList diskInfoList = new ArrayList();
			  Hashtable nameHash = new Hashtable();
			  if (isSudo)
					cmd = "sudo isi status";
				else
					cmd = "isi status";
			  
		       diskInfoList = getDriveThroughput(cmd);
		       ArrayList clusterNameList = new ArrayList();
		       if(diskInfoList != null) {
		    	   String nameStr = (String)diskInfoList.get(0);
		    	   StringTokenizer infoTokens = new StringTokenizer(nameStr,":");
		    	   int cnt = 1;
		    	   while(infoTokens.hasMoreTokens()) {
		    		   String token = (String)infoTokens.nextToken().trim();
		    		   if(cnt == 2) {
		    			   clusterNameList.add(token);
		    		   }
		    		   cnt++;
		    	   }
		    	   nameHash.put("ClusterName",clusterNameList);
		       }
		       cluNameHash.put(reportingName,nameHash);
		    
		}
		catch(Exception e) {
			System.out.println(this.entity  +" Exception occured with IsiNodeDskStBase");
			 e.printStackTrace();
		}	
	}
	
	/**
	 * Scans the first output line for the token "OneFs" in any case and returns the token after
	 * it, so "OS OneFs v8.2 B1" gives "v8.2". Without that token the result is empty; null output
	 * or an exception gives "v7", which selects the older command spelling.
	 */
	private String getOneFSVersion(String versionCmd) {
		
		String oneFSVersion = "";
		String oneFS = "";
		try {
			ArrayList outputList =  getDriveThroughput(versionCmd);
			
				if(outputList != null) {
					String svStr = (String)outputList.get(0);
					StringTokenizer mSt = new StringTokenizer(svStr," ");
					while(mSt.hasMoreTokens()) {
						String nextToken = mSt.nextToken();
						if(nextToken.equalsIgnoreCase("OneFs"))
							oneFS = mSt.nextToken();
					}
					oneFSVersion = oneFS.trim();
					
			} else oneFSVersion = "v7";
		} catch(Exception e) {
			logToErrorFile("Exception ", "IsiNodeBase Exception occured in getOneFSVersion method for", this.targetHost);
			oneFSVersion = "v7";
		}
		return oneFSVersion;
	}
    
    /**
     * Runs cmd on targetHost and returns its output lines, or null when no host is set. The
     * transport comes from alos: "linux" means SSH, "rexec" means rexec, and any other value runs
     * nothing and returns an empty list. A NONE os or user is logged but does not stop the
     * attempt; on an exception the list as last assigned is returned.
     */
    private ArrayList getDriveThroughput(String cmd) {
    	ArrayList cmdOutputArrayList = new ArrayList();
    	try {
    		String protocol = "";
    		
	    	if(this.targetHost == null || this.targetHost.equals(""))
	    		 return null;
	    	
	    	if(this.isSSH || this.isRexec) {
	    		if (this.alos.equalsIgnoreCase("none") || this.aluser.equalsIgnoreCase("NONE")) {
					this.errorMsg = "IsiNodeDskStBase  is configured in Agentless and os/aluser can't  be NONE for " + this.targetHost;
					logToErrorFile("ERROR", this.entity, this.errorMsg);
				} 
	    		if (this.alos.equalsIgnoreCase("linux") )
					protocol = "ssh";
				else if (this.alos.equalsIgnoreCase("rexec"))
					protocol = "rexec";
	    	}
			
			if (protocol.equalsIgnoreCase("ssh")) {
				
				// The Java SSH client returns standard output at index 0 and error lines at index
				// 1; error lines are logged and the output is still returned. high_security
				// selects the executeCommandWithHighSecure variant.
				if(EgMainAgent.bUseJavaSshForRemoteAgent) {
					
					EgJavaSSH eSSH = new EgJavaSSH(this.targetHost,this.sshPort,this.aluser,this.alpassword,this.timeout);
					ArrayList resultList = null;
					
					if(this.isHigSecure) {
						resultList = eSSH.executeCommandWithHighSecure(cmd);
					} else {
						resultList = eSSH.executeCommand(cmd);
					}
					 ArrayList opArray = new ArrayList();
					if(resultList != null) {
						opArray = (ArrayList)resultList.get(0);
						ArrayList errList = (ArrayList)resultList.get(1);
						if(errList != null && errList.size() > 0) {
							logToErrorFile("ERROR :" , this.reportingName, "Error Message :" + errList);
							System.out.println("Result Message  :" + opArray + "      Error Message  :" + errList);
						}
						
					}
					
					cmdOutputArrayList = opArray;
				} else {
					ArrayList ret = EgSSHUtil.getExecResults(this.targetHost, this.sshPort, this.aluser, this.alpassword, cmd);
					cmdOutputArrayList = ret;
					if(ret != null) {
						System.out.println("cmdOutputArrayList " + cmdOutputArrayList);
					}
				}
			}
			else if (protocol.equalsIgnoreCase("rexec")) {
				ArrayList ret = EgRexecUtil.getExecResults(this.targetHost, this.sshPort, this.aluser, this.alpassword, cmd);
				cmdOutputArrayList = ret; 
			}
    	}
		catch (Exception e) {
			System.out.println("Exception occured with IsiNodeDskStBase");
			e.printStackTrace();
		}
		
    	System.out.println("DiskSt Base Class ArrayList ==> " + cmdOutputArrayList);
		return cmdOutputArrayList;
    }
	
	/**
	 * Handles three filter combinations; the all/none case is settled by the caller, and reaching
	 * it here returns an empty list. In the exclude-only case entries are removed from orgNodeList
	 * itself before it is cloned. An exception is logged and the empty list is returned.
	 */
	private ArrayList getNodeListFromConfig(ArrayList orgNodeList, String include, String exclude) {
		ArrayList finalNodeList = new ArrayList();
		try {
			
			//include something and exclude none
			if (!include.equalsIgnoreCase("all") && exclude.equalsIgnoreCase("none")) {
				//filter node based on include option
				ArrayList filteredInList = filterNodes(include);
				finalNodeList = filteredInList;
			}
			
			//include something and exclude something
			else if (!include.equalsIgnoreCase("all") && !exclude.equalsIgnoreCase("none")) {
				//filter node based on  the both include and exclude option, exclude takes precedence in case of duplicates
				ArrayList filteredExList = filterNodes(exclude);
				ArrayList filteredInList = filterNodes(include);
				
				// Exclude takes precedence: include "1-4" with exclude "2,3" gives [1, 4].
				for(int i=0;i < filteredExList.size();i++ ) {
					String aNode = (String)filteredExList.get(i);
					if(filteredInList.contains(aNode))
						filteredInList.remove(aNode);
				}
				finalNodeList = (ArrayList)filteredInList.clone();
			}
			
			//include all and exclude something
			else if (include.equalsIgnoreCase("all") && !exclude.equalsIgnoreCase("none")) {
				//filter node based on exclude option
				ArrayList filteredExList = filterNodes(exclude);
				for(int i=0 ; i < filteredExList.size() ; i++ ) {
					String aNode = (String)filteredExList.get(i);
					if(orgNodeList.contains(aNode))
						orgNodeList.remove(aNode);
				}
				finalNodeList = (ArrayList)orgNodeList.clone();
			}
		}catch (Exception e) {
			this.logToErrorFile("Exception :", "IsiNodeDskStBase Exception occured in getNodeListFromConfig() for ", this.targetHost);
			
		}
		return finalNodeList;
	}
	
	/**
	 * Turns a comma-separated spec into node identifiers without duplicates, expanding inclusive
	 * ranges, so "1,3-5,3" gives [1, 3, 4, 5]. A range whose start exceeds its end adds nothing. A
	 * non-numeric range bound throws; the exception is logged and the nodes gathered before it are
	 * returned. Plain tokens are kept as written, untrimmed.
	 */
	public ArrayList filterNodes(String nodeStr) {
		ArrayList nodeArrayList = new ArrayList();
		try {
			StringTokenizer st = new StringTokenizer(nodeStr,",");
			int start = 0; 
			int end = 0;
			StringTokenizer st2 = null;
			while(st.hasMoreTokens()) {
				String aToken = st.nextToken();
				if(aToken.indexOf("-") > -1) {
					st2 = new StringTokenizer(aToken,"-");
					start = Integer.parseInt(st2.nextToken());
					end = Integer.parseInt(st2.nextToken());
					for(int j= start; j <= end; j++) {
						if(!nodeArrayList.contains(j+""))
							nodeArrayList.add(j+"");
					}
						
				} else {
					//duplicate protection
		            if (!nodeArrayList.contains(aToken)) 
		            	nodeArrayList.add(aToken);	
				}
				
			}
		} catch (Exception e) {
			this.logToErrorFile("Exception :", "IsiNodeDskStBase Exception occured in filterNodes() for ", this.targetHost);
		}
		return nodeArrayList;
	}
   
}
