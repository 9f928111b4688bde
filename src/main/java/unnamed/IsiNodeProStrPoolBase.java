/*
 * Collects per-protocol statistics from a storage cluster over SSH or rexec and records the
 * cluster's name, with the same throttling and shared per-name state as the drive statistics
 * collector. The constructor reads use_sudo and high_security and registers a lock and last-run
 * time per reporting name. collectMetrics throttles calls to collectMeasures, which runs the
 * protocol statistics command through getCmdOutput, parses each row into five numbers keyed by
 * protocol and totals, and then calls collectClusterName. Parsed values land in the static
 * totalHash and cluNameHash keyed by reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiNodeProStrPoolBase extends GenericTest {
	private String sync = new String("Isilon_Protocol");
	private long lastTime = 0;
	/**
	 * Maps reportingName to a Hashtable from row keys such as "p^a/b:c" to lists of five Doubles;
	 * replaced on each pass that gets output.
	 */
	protected static Hashtable totalHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	protected static Hashtable cluNameHash = new Hashtable();
	private static String gSync = new String("gSync");
	private static Hashtable  syncHash = new Hashtable();
	private boolean isSudo = false;
	private boolean isHigSecure = true;
	
	public IsiNodeProStrPoolBase(String[] switches) {
		super(switches);
		// Both flags accept "true" or "yes" in any case; any other value, including a missing one,
		// turns the flag off.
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
		// The first instance for a reportingName registers the shared lock and a last-run time of
		// 0, so that name's first collectMetrics call runs at once; gSync keeps two constructors
		// from registering different lock objects.
		synchronized(gSync) {
			if((String)syncHash.get(this.reportingName) == null) {
				String syncObj = new String(this.reportingName);
				syncHash.put(this.reportingName, syncObj);
				setLastExectionTime();
			}		
			sync = (String) syncHash.get(this.reportingName);
		}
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
	 * The run proceeds only when at least 90% of measurePeriod has passed since the shared stamp,
	 * e.g. 45000 for a period of 50000. The stamp is set before and after collectMeasures, so a
	 * caller waiting on the same lock finds a fresh time and returns.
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
	 * Skips the first two output lines and splits each later line on whitespace: tokens 0 to 4 are
	 * statistics, 5 is the protocol, 6 and 7 the in and out totals and 8 the average time. Blank
	 * lines are skipped, but a line with one to eight tokens throws, which ends the whole pass in
	 * the catch, leaving totalHash unchanged and skipping collectClusterName.
	 */
	public void collectMeasures() {
	
		try {
			
			String cmd = "";
			if (isSudo)
				cmd = "sudo isi statistics protocol";
			else
				cmd = "isi statistics protocol";
			
			System.out.println("Reporting Name:" + reportingName + " " + this.entity + " Sudo Mode :" + isSudo + " Command for execution :" + cmd);
			
			ArrayList cmdOutput = getCmdOutput(cmd);
			System.out.println(this.entity + " Node State List == >" + cmdOutput);
			
			Hashtable resultHash = new Hashtable();
			if(cmdOutput != null && cmdOutput.size() > 0) {
				for( int i = 2 ; i < cmdOutput.size() ; i++){
					String atoken = (String)cmdOutput.get(i);
					ArrayList protocolStatList = new ArrayList();
					StringTokenizer stat_st = new StringTokenizer(atoken);
					while(stat_st.hasMoreTokens()) {
						String currentStatToken = (String)stat_st.nextToken();
						protocolStatList.add(currentStatToken);
					}
					
					if(protocolStatList != null && protocolStatList.size() > 0) {
						String ClassOfService = (String) protocolStatList.get(0);
						String ProtocolSpecific = (String) protocolStatList.get(1);
						String ClassSpecific = (String) protocolStatList.get(2);
						String NodeSpecific = (String) protocolStatList.get(3);
						String Timeouts = (String) protocolStatList.get(4);
						
						String Protocol = (String) protocolStatList.get(5);
						String TotalIn = (String) protocolStatList.get(6);
						String TotalOut = (String) protocolStatList.get(7);
						String TimeAvg = (String) protocolStatList.get(8);
						
						// Example: protocol "p", in "a", out "b" and time "c" give the key
						// "p^a/b:c"; a later row with the same key replaces the earlier one.
						String hashKey = Protocol + "^" + TotalIn + "/" + TotalOut + ":" + TimeAvg; 
						
						// -5.0 marks a value that was missing or could not be parsed.
						double ret_ClassOfService = -5.0; 
						double ret_ProtocolSpecific = -5.0;
						double ret_ClassSpecific = -5.0;
						double ret_NodeSpecific = -5.0;
						double ret_Timeouts = -5.0;
						
						
						// The first column scales k and m suffixes by powers of 1000, the next two
						// by powers of 1024, and the last two are read as plain numbers.
						if(ClassOfService != null && ClassOfService.trim().length() > 0)
							ret_ClassOfService = getDoubleValue1(ClassOfService);
						if(ProtocolSpecific != null && ProtocolSpecific.trim().length() > 0)
							ret_ProtocolSpecific = getDoubleValue2(ProtocolSpecific);
						if(ClassSpecific != null && ClassSpecific.trim().length() > 0)
							ret_ClassSpecific = getDoubleValue2(ClassSpecific);
						if(NodeSpecific != null && NodeSpecific.trim().length() > 0)
							ret_NodeSpecific = getDoubleValue(NodeSpecific);
						if(Timeouts != null && Timeouts.trim().length() > 0)
							ret_Timeouts = getDoubleValue(Timeouts);
						
						ArrayList statList = new ArrayList();
						statList.add(new Double(ret_ClassOfService));
						statList.add(new Double(ret_ProtocolSpecific));
						statList.add(new Double(ret_ClassSpecific));
						statList.add(new Double(ret_NodeSpecific));
						statList.add(new Double(ret_Timeouts));

						resultHash.put(hashKey, statList);
					}
	
				}
				// Stored only when the command produced output; otherwise the previous entry for
				// this name stays.
				totalHash.put(reportingName,resultHash);
			}
			// Inside the try, so it is skipped when parsing throws.
			collectClusterName();
		
		}
		catch(Exception e) {
			System.out.println(this.entity   +" Exception occured with IsiNodeStBase");
			 e.printStackTrace();
		}
	
		
	}
	
/**
 * Takes the trimmed second colon-separated piece of the first status line as the cluster name, so
 * "Name: c1" gives "c1", and stores it under "ClusterName"; null output stores an empty Hashtable.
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
			  
			  System.out.println("Reporting Name:" + this.reportingName + " " + this.entity + " Sudo Mode :" + isSudo + " Command for execution :" +cmd);
			  
		      
		       diskInfoList = getCmdOutput(cmd);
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
		    	   System.out.println(this.entity + " Cluster Name: " + clusterNameList);
		    	   nameHash.put("ClusterName",clusterNameList);
		       }
		       cluNameHash.put(reportingName,nameHash);
		    
		} catch(Exception e) {
			System.out.println(this.entity  +" Exception occured with IsiNodeStBase");
			 e.printStackTrace();
		}	
	}

/**
 * Runs command on targetHost and returns its output lines; null when no host is set, and an empty
 * list when alos is neither "linux" nor "rexec", since no transport is chosen. A NONE os or user
 * is logged but the attempt continues.
 */
private ArrayList getCmdOutput(String command) {
		
		ArrayList cmdOutputArrayList = new ArrayList();
		try {
			String protocol = "";
			if(this.targetHost == null || this.targetHost.equals(""))
				return null;
			
			if(this.isSSH || this.isRexec) {
				if (this.alos.equalsIgnoreCase("none") || this.aluser.equalsIgnoreCase("NONE")) {
					this.errorMsg = "IsiNodeProStrPoolBase  is configured in Agentless and os/aluser can't  be NONE for " + this.targetHost;
					logToErrorFile("ERROR", this.entity, this.errorMsg);
				} 
				if (this.alos.equalsIgnoreCase("linux") )
					protocol = "ssh";
				else if (this.alos.equalsIgnoreCase("rexec"))
					protocol = "rexec";
			}
			
			if (protocol.equalsIgnoreCase("ssh")) {
				
				// The Java SSH client returns standard output at index 0 and error lines at index
				// 1; errors are logged and the output is still used. high_security selects
				// executeCommandWithHighSecure.
				if(EgMainAgent.bUseJavaSshForRemoteAgent) {
					
					EgJavaSSH eSSH = new EgJavaSSH(this.targetHost,this.sshPort,this.aluser,this.alpassword,this.timeout);
					ArrayList resultList = null;
					
					if(this.isHigSecure) {
						resultList = eSSH.executeCommandWithHighSecure(command);
					} else {
						resultList = eSSH.executeCommand(command);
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
					ArrayList ret = EgSSHUtil.getExecResults(this.targetHost, this.sshPort, this.aluser, this.alpassword, command);
					cmdOutputArrayList = ret;
					if(ret != null) {
						System.out.println("cmdOutputArrayList " + cmdOutputArrayList);
					}
				}
			}
			else if (protocol.equalsIgnoreCase("rexec")) {
				ArrayList ret = EgRexecUtil.getExecResults(this.targetHost, this.sshPort, this.aluser, this.alpassword, command);
				cmdOutputArrayList = ret; 
			}
		}
		catch (Exception e) {
			System.out.println("Exception occured with IsiNodeStBase");
			e.printStackTrace();
		}
		
		System.out.println(this.entity + " cmdOutputArrayList :" + cmdOutputArrayList);
		return cmdOutputArrayList;
	}
	
	/**
	 * Parses a plain number; blank input stays -5.0 and unparseable input is logged and gives
	 * -5.0.
	 */
	private double getDoubleValue(String value) {
		double ret = -5.0;
		try {
			String trimmedStr = value.trim();
			if(trimmedStr != null && trimmedStr.length() > 0)
				ret = Double.parseDouble(trimmedStr);
		} catch(Exception e) {
			this.logToErrorFile("Exception :", "IsiNodeProStrPoolBase Exception occured in getDoubleValue() for", this.targetHost);
			ret = -5.0;
		}
		return ret;
	}
	
	/**
	 * Reads a number with an optional one-letter decimal suffix: "7b" gives 7, "2.5k" gives 2500,
	 * "3M" gives 3000000. Any other trailing non-digit leaves -5.0, and a single character is
	 * parsed as is, so "k" alone fails and gives -5.0.
	 */
	private double getDoubleValue1(String value) {
		double ret = -5.0;
		try {
			String trimmedStr = value.trim();
			boolean isDigit = false;
			if(trimmedStr != null && trimmedStr.length() > 0) {
				int len = trimmedStr.length();
				System.out.println(this.entity + " getDoubleValue1() Value Length ==>" + len);
				if(len > 1) {
					String unitValue = trimmedStr.substring(len-1,len);
					System.out.println(this.entity + " getDoubleValue1() unit value ==>" + unitValue);
					char c = unitValue.charAt(0);
					System.out.println(this.entity + " getDoubleValue1() c ==>" + c);
					isDigit = Character.isDigit(c);
					System.out.println(this.entity + " getDoubleValue1() isDigit ==>" + isDigit);
					if (!isDigit ) {
						String remainingStr = trimmedStr.substring(0,len-1);
						if(unitValue.equalsIgnoreCase("b")) {
							ret = Double.parseDouble(remainingStr);
						}
						if(unitValue.equalsIgnoreCase("k")) {
							ret = Double.parseDouble(remainingStr) * 1000;
						}
						if(unitValue.equalsIgnoreCase("m")) {
							ret = Double.parseDouble(remainingStr) * 1000 * 1000 ;
						}
					} else {
						ret = Double.parseDouble(trimmedStr);
					}
					
				} else
					ret = Double.parseDouble(trimmedStr);
			}
				
		} catch(Exception e) {
			this.logToErrorFile("Exception :", "IsiNodeProStrPoolBase Exception occured in getDoubleValue1() for", this.targetHost);
			ret = -5.0;
		}
		return ret;
	}
	
	/**
	 * Same as getDoubleValue1 but with binary multipliers: "2k" gives 2048 and "1.5M" gives
	 * 1572864.
	 */
	private double getDoubleValue2(String value) {
		double ret = -5.0;
		try {
			String trimmedStr = value.trim();
			boolean isDigit = false;
			if(trimmedStr != null && trimmedStr.length() > 0) {
				int len = trimmedStr.length();
				System.out.println(this.entity + " getDoubleValue2() Value Length ==>" + len);
				if(len > 1) {
					String unitValue = trimmedStr.substring(len-1, len);
					System.out.println(this.entity + " unit value ==>" + unitValue);
					char c = unitValue.charAt(0);
					System.out.println(this.entity + " getDoubleValue2() c ==>" + c);
					isDigit = Character.isDigit(c);
					System.out.println(this.entity + " getDoubleValue2() isDigit ==>" + isDigit);
					if (!isDigit ) {
						String remainingStr = trimmedStr.substring(0,len-1);
						if(unitValue.equalsIgnoreCase("b")) {
							ret = Double.parseDouble(remainingStr);
						}
						if(unitValue.equalsIgnoreCase("k")) {
							ret = Double.parseDouble(remainingStr) * 1024;
						}
						if(unitValue.equalsIgnoreCase("m")) {
							ret = Double.parseDouble(remainingStr) * 1024 * 1024 ;
						}
					} else {
						ret = Double.parseDouble(trimmedStr);
					}
					
				} else
					ret = Double.parseDouble(trimmedStr);
			}
			
		} catch(Exception e) {
			this.logToErrorFile("Exception :", "IsiNodeProStrPoolBase Exception occured in getDoubleValue2() for", this.targetHost);
			ret = -5.0;
		}
		return ret;
	}
	
	/**
	 * Builds an instance from the command-line switches and calls collectMeasures directly,
	 * bypassing the collectMetrics schedule.
	 */
	public static void main(String[] args) {
		IsiNodeProStrPoolBase test = new IsiNodeProStrPoolBase(args);
		test.collectMeasures();
		
	}
	
}
