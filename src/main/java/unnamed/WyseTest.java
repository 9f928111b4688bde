package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * WyseTest.java This test can run against any Wyse thin client. It uses snmpwalk operations to get the values
 * from the system table and from the private OID .1.3.6.1.4.1.714. This test can be used for the machines in which N users
 * log into the system at the same time.For example, if the test detects 3 users then it would display 3 rows in the
 * dashboard. For each user,the client uptime would be got. For the dashboard, it would
 * be just the client uptime.For the detailed diagnosis it would display name, description, serial number, IP address
 * and MAC addresses.
 * 
 */

public class WyseTest extends EgSnmpGenericTest {
	
	/**
	 * MEASURES_COUNT is a final integer whose value is 1 since there is only one measure(ClientUptime) for
	 * each user.
	 */
	private static final int MEASURES_COUNT = 1;
	/**
	 * SysTableOID is a final String whose value is ".1.3.6.1.2.1.1"
	 */
	private static final String SysTableOID = ".1.3.6.1.2.1.1";
	/**
	 * The relative OIDs below are matched by prefix against the indexes returned by the walk of
	 * SysTableOID. SerialNumberOID is also "1.0", but it is only checked against the walk of
	 * CurrentInforOID.
	 */
	private static final String ClientUptimeOID = "3.0";
	private static final String SystemNameOID = "5.0";
	private static final String SystemDescriptionOID = "1.0";
	private static final String CurrentInforOID = ".1.3.6.1.4.1.714.1.2.6.2";
	private static final String SerialNumberOID = "1.0";
	private static final String MACAddressOID = ".1.3.6.1.2.1.2.2.1.6";
	private static final int ToMin = 60;
	private EgUtilities egutil;
	private String eGInstallPath;
	boolean includeDomain = false;
	private Hashtable userMap = new Hashtable();
	private Hashtable userResults = new Hashtable();
	protected Hashtable ddInfoMap = new Hashtable();
	private Hashtable failedList = new Hashtable();
	private Hashtable ipMacCache = new Hashtable();
	private Hashtable ipMacCacheTime = new Hashtable();
	/**
	 * WyseTest
	 * This is the public constructor which calls the superclass (EgSnmpGenericTest) constructor and sets the
	 * measure count to 1.
	 * 
	 * @param args:
	 *            String[]
	 */
	public WyseTest(String[] args) {
		super(args);
		setMeasureCount(MEASURES_COUNT);
		String param="includeDomain";
		String includeDomainStr = getValueForParam(param);
		// Only "yes" or "true", in any case, turns on the domain prefix for user keys.
		if (includeDomainStr != null && (includeDomainStr.equalsIgnoreCase("yes") || includeDomainStr.equalsIgnoreCase("true"))) {
			includeDomain=true;
		} 
		
		eGInstallPath=EgInstallInfo.getInstallDir();
		isDynamicInfoTest=true;
	}
	
	/**
	 * Fills userMap with one entry per user key, each holding the distinct IP addresses of that
	 * user's non-RDP sessions.
	 */
	public void getUsers() {
	    //Creating object for general arraylist
	     ArrayList arrList = null;
	    //Creating object for general arraylist
	    ArrayList cmdOutputArr = null;
		//variable to store the domainName
	    String domainName = "-";
	    //variable to store the userName
	    String userName = "-";
	    //variable to store the host IP
	    String ipAddress = "";
	    //variable to store the protocal type
	    String protocalType = "";

	    StringTokenizer tokn=null;
	    //Creating the ts_users command which is available as a exe file in eg\lib folder
	    String cmd=eGInstallPath+"/lib/ts_users.exe";

	    //initializing the egUtilities class
	    egutil = EgUtilities.createInstance();
	    try {
	    	
	    	//Executing this command through method available in egUtilities. 
	    	//	So storing the output as arraylist	   	    	
	        cmdOutputArr = egutil.getExecOutputLines(cmd);
	        // At least two output elements are required, but only the first, which holds the
	        // lines, is read.
	        if(cmdOutputArr==null || cmdOutputArr.size()<2)
	        {
	            System.out.println("The output of the command "+cmd+" is not correct");
	            return;
	        }

	        //Getting the specific segment from the output of the command
	        arrList = (java.util.ArrayList)cmdOutputArr.get(0);

	        //storing the array size of the segment
	        int cmdArrSize = arrList.size();

	        //if the arraylist is not having any values, then stop processing further
	        if(arrList==null || cmdArrSize==0)
	        {
	            System.out.println("The output of the arraylist cmdArrSize is 0");
	            return;
	        }

	        //Iterating the arraylist for getting each user 
	        for(int i=0; i<cmdArrSize;i++)
	        {
	            String str=(String)arrList.get(i);
	            System.out.println("The line is "+str);
	            //Each of the characters '#' and '*' acts as a delimiter
	            tokn = new StringTokenizer(str,"#*#");
	            int countTok=tokn.countTokens();
	            if(countTok>=0)
	            {
	            	// domainName, userName and ipAddress are not reset for each line, so a line
	            	// that lacks a field keeps the value from the previous line.
	            	boolean  consoleLoggedPresent = true;
	                while(tokn.hasMoreTokens())
	                {
	                    str=tokn.nextToken();
	                    //Checking for protocol type from the string
	                    if(str.indexOf("ProtocolType") != -1 )
	                    {
	                     // Takes everything after the first '='. When a token has no '=', indexOf
	                     // returns -1 and the whole token is kept.
	                     int idxOfEquls = str.indexOf("=");
	                     protocalType = str.substring(idxOfEquls+1,str.length());
	                     //Checking whether the protocal type is Rdp
	               		  if(protocalType.toLowerCase().equals("rdp"))
	               		  {
	               			// An RDP session stops the parsing of this line and leaves it out of
	               			// userMap.
	               			consoleLoggedPresent = false;
	               			break;
	               		  }
	                    }
	                    else if(str.indexOf("DomainName") != -1 )
	                    {
	                        int idxOfEquls = str.indexOf("=");
	                        domainName = str.substring(idxOfEquls+1,str.length());
	                    }

	                    else if(str.indexOf("UserName") != -1 )
	                    {
	                        int idxOfEquls = str.indexOf("=");
	                        userName = str.substring(idxOfEquls+1,str.length());
	                    }

	                    else if(str.indexOf("IpAddress") != -1)
	                    {
	                        int idxOfEquls = str.indexOf("=");
	                        ipAddress = str.substring(idxOfEquls+1,str.length());
	                    }
	                }
	                if(consoleLoggedPresent){ //RDP sessions are skipped
	                String key = null;
	            	if(includeDomain){
	            		// With includeDomain set, domain DOM and user u1 give the key "DOM_u1".
	            		key = domainName + "_" + userName;
	            	}else{
	            		key = userName;
	            	}
	                ArrayList ipList = (ArrayList)userMap.get(key);
	                if (ipList == null){
	                	ipList = new ArrayList();		
	                }
	                // An IP address seen again for the same user is stored only once.
	                if (!ipList.contains(ipAddress)){
	                	ipList.add(ipAddress);
	                }	
	                userMap.put(key, ipList); // Added the ip address to ipList
	                }
	            }
	            
	        }
	    }
	     catch (Exception e) {
	        e.printStackTrace();
	        // After any failure the map is emptied, so no users are reported for this run.
	        userMap.clear();	

	    }

	}

	public void freeTest() {

		ddInfoMap.clear();
		userResults.clear();
		userMap.clear();
	}
	
	/**
	 * In this test we are running snmpwalks against each Wyse thin client and getting its details.
	 * The general logic followed is as follows:
	 * 1. For each user, get the list of ipaddress. For each ipaddress, we query for the snmpwalk oid .1.3.6.1.2.1.1.
	 * 2. From the above output, the uptime, system name and system description are got.
	 * 3. Now we run the snmpwalk oid .1.3.6.1.4.1.714.1.2.6.2. From the above output, the serial number is extracted.
	 * 4. Snmpwalk is performed against .1.3.6.1.2.1.2.2.1.6 to get the MAC address.
	 * 
	 * Devices whose snmpwalk failed are skipped, and MAC addresses are cached, for the time given by the
	 * WyseSnmpCacheTime setting in minutes (two hours by default).
	 * 
	 * @param atts
	 *            not used
	 * 
	 */
	public void computeMeasures(Hashtable atts) {
		// The cache lifetime defaults to two hours. WyseSnmpCacheTime gives it in minutes, so a
		// value of 30 means 30 minutes. A value that does not parse falls back to the two-hour
		// default.
		long deviceCacheTime = com.eg.EgConfigInfo.msecPerHour*2;
		String propFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile iniFile = new IniFile(propFilePath);
		String value = iniFile.getValue("AGENT_SETTINGS","WyseSnmpCacheTime");
		if(value != null && value.trim().length() > 0){
			try{
				deviceCacheTime = Integer.parseInt(value) * com.eg.EgConfigInfo.msecPerMin;
			}catch(Exception e){
				deviceCacheTime = EgConfigInfo.msecPerHour*2;
			}
		}
	// Results from the previous run are cleared, but the failure and MAC caches are kept across
	// runs.
	ddInfoMap.clear();
		userResults.clear();
		userMap.clear();
	// Collects every IP address seen in this run. The caches are trimmed to this list at the end.
	ArrayList unqueriedIPList = new ArrayList();	
	getUsers();
//First of all, get the active users and also their respective IP addresses
	Set userSet = userMap.keySet();
	if (userSet == null){
		ipMacCache.clear();
		ipMacCacheTime.clear();
		failedList.clear();
		return; // No users connected currently
	}
	System.out.println("The usermap is " + userMap);
	Iterator userItr = userSet.iterator();
	double measure = 0;
		while (userItr.hasNext()) {
		String user = (String)userItr.next();
		ArrayList ipAddresses = (ArrayList)userMap.get(user);
		int count = ipAddresses.size();
		double tot = 0;
		String bootTimeStr = "";
		double bootTime = 0;
		String sysName = "-";
		String sysDesc = "-";
		String serialNumber = "-";
		for (int j=0; j < count; j++) {
			String ip = (String)ipAddresses.get(j);
			if (!unqueriedIPList.contains(ip)){
				unqueriedIPList.add(ip);
			}	
			Object[] vars = null;

	    	String oid = "";
	    	System.out.println("Now running the snmpwalk for the oid " + SysTableOID
					+ " against " + ip);
			oid = SysTableOID;
			// An IP address whose walk failed is skipped until deviceCacheTime has passed since
			// the failure was recorded.
			Long val = (Long)failedList.get(ip);
			if (val != null){
				long diff = val.longValue();
				if ((System.currentTimeMillis() - diff) > deviceCacheTime){
				  failedList.remove(ip);
				}  
			}
			if (!failedList.containsKey(ip)) {
				boolean success = runSnmpCmdForOid(oid, ip);
				if (success) {
					// lhs and rhs are parallel arrays of indexes and values, replaced on every
					// runSnmpCmdForOid call.
					if (lhs == null) {
						System.out
								.println("The value for the oid " + oid + " against " + ip + " is null");
						failedList.put(ip, new Long(System.currentTimeMillis()));
					}
					else {
						for (int i = 0; i < lhs.length; i++) {
							// Indexes are compared by prefix, so a returned index such as "3.0"
							// matches ClientUptimeOID.
							if (lhs[i].startsWith(ClientUptimeOID)) {
								System.out
										.println("Getting the Client up time ");
								bootTime = getUpTime(rhs[i]);
								// userResults keeps one uptime per user. A later IP address of the
								// same user overwrites the uptime stored for an earlier one.
								userResults.put(user,new Double(bootTime));
							} else if (lhs[i].startsWith(SystemNameOID)) {
								System.out
										.println("Getting the System name");
								sysName = parseRHSString(i);
								if (sysName == null || sysName.trim().length() == 0){
									sysName = "-"; 
								}
							}
							
							// we want the system description field
							else if (lhs[i].startsWith(SystemDescriptionOID)) {
								System.out
										.println("Getting the System description ");
								sysDesc = parseRHSString(i);
								if (sysDesc==null || sysDesc.trim().length()==0){
									sysDesc = "-";
								}	
							}
						} 
						
							System.out.println("Now running the snmpwalk for the wyse oid " + CurrentInforOID
									+ " against " + ip);
							oid = CurrentInforOID;
							success = runSnmpCmdForOid(oid, ip);
							if(success){
								if (lhs == null) {
									System.out
											.println("The value for the wyse oid " + oid + " against " + ip + " is null");
									failedList.put(ip, new Long(System.currentTimeMillis()));
								} else {
									for (int i = 0; i < lhs.length; i++) {
										if (lhs[i].startsWith(SerialNumberOID)) {
											System.out.println("Getting the value for Wyse serial number");
											serialNumber = parseRHSString(i);
											// Only the first matching index supplies the serial
											// number.
											break;
										}
									}
									if (true) {
										System.out.println("Now running the snmpwalk for the oid " + MACAddressOID
												+ " against " + ip);
										oid = MACAddressOID;
										String macAddresses = "";
										// An entry older than deviceCacheTime is dropped here so
										// that it is fetched again below.
										if(ipMacCache.get(ip) != null){
											Long macCacheTime = (Long)ipMacCacheTime.get(ip);
											if(macCacheTime != null){
												long diff = macCacheTime.longValue();
												if ((System.currentTimeMillis() - diff) > deviceCacheTime){
													ipMacCacheTime.remove(ip);
													ipMacCache.remove(ip);
												}
											}
										}
										macAddresses = (String)ipMacCache.get(ip);
										if(macAddresses == null){//Not cached yet, or the cached entry has expired
											macAddresses = "";
											Hashtable macHash = getStringMap(oid, ip);
											Set keys = macHash.keySet();
											if (keys != null) {
												Iterator iter = keys.iterator();
												while (iter.hasNext()) {
													String key = (String) iter.next();
													String addressx = (String) macHash.get(key);
													// Empty and all-zero addresses are left out. Each
													// address kept is followed by a comma, for example
													// "aa:bb:cc:dd:ee:ff,".
													if(addressx != null && addressx.trim().length() != 0 && !addressx.equals("0x00 0x00 0x00 0x00 0x00 0x00") && !addressx.equals("0:0:0:0:0:0")){
														macAddresses += addressx + ",";
													}
												}
											} else {
												macAddresses = "-";
											}
											// The result is cached even when it is empty, so an IP
											// address with no usable MAC is not walked again until
											// the entry expires.
											ipMacCache.put(ip,macAddresses);
											ipMacCacheTime.put(ip, new Long(System.currentTimeMillis()));
										}	
										
										System.out.println("The MAC address " + macAddresses + " for the IP is " + ip);
										// Detailed-diagnosis format:
										// name;description;serial;ip;macs, with one line per IP
										// address that answered all three walks.
										String ddValue = sysName + ";" + sysDesc + ";" + serialNumber + ";" + ip + ";" + macAddresses;
										System.out.println("The detailed diagnosis line is " + ddValue);
										ArrayList detLst = (ArrayList)ddInfoMap.get(user);
										if(detLst == null){
											detLst = new ArrayList();
										}
										detLst.add(ddValue);
										ddInfoMap.put(user, detLst);
									}
								}
							}
							else{
								// A failure of the second walk marks the whole IP address as
								// failed, so the first walk is also skipped while the failure is
								// cached.
								logToErrorFile("ERROR", entity, "Snmpwalk failed for " + ip);
								failedList.put(ip, new Long(System.currentTimeMillis()));
							}
					}
				}
				else{
					logToErrorFile("ERROR", entity, "Snmpwalk failed for " + ip);
					failedList.put(ip, new Long(System.currentTimeMillis()));
				}	
			}	
				
				
			
		} // for loop end
		measure = 0;
	
	bootTime = 0;
    Double bootTimeObj = (Double)userResults.get(user);
    if(bootTimeObj != null){
    	bootTime = bootTimeObj.doubleValue();
    	// The stored uptime is divided by the number of IP addresses of the user. For example,
    	// 7200 seconds with two addresses gives 3600. The value -5 is reported when no positive
    	// uptime was read.
    	if (bootTime > 0 && count > 0) {
			measure = bootTime / count;
		} else {
			measure = -5;
		}		
    }
    else{
    	measure = -5;
    }

		ArrayList arrlist = new ArrayList(MEASURES_COUNT);
		arrlist.add(new Double(measure));
		System.out.println(arrlist);
		addNewMeasure(user, arrlist);
		

	} // while end

	// Entries for IP addresses not seen in this run are removed, so the caches hold only addresses
	// that are currently in use.
	Enumeration cachedIPs = failedList.keys();
	while(cachedIPs.hasMoreElements()){
		String cachedIP = (String)cachedIPs.nextElement();
		if(!unqueriedIPList.contains(cachedIP)){
			System.out.println("In failed but not valid - so removing from failed " + cachedIP);
			failedList.remove(cachedIP);
		}	
	}
	Enumeration cachedMACIPs = ipMacCache.keys();
	while(cachedMACIPs.hasMoreElements()){
		String cachedIP = (String)cachedMACIPs.nextElement();
		if(!unqueriedIPList.contains(cachedIP)){
			System.out.println("Removing from MAC Cache bcos not valid IP " + cachedIP);
			ipMacCache.remove(cachedIP);
			ipMacCacheTime.remove(cachedIP);
		}	
	}
}

	/**
	 * Returns "-" when the last walk returned no indexes or when the value at index i is null.
	 */
	private String parseRHSString(int i) {
		if (lhs == null || lhs.length == 0) {
			return "-";
		} else {
			String val = (String) rhs[i];
			if (val == null) {
				val = "-";
			}
			return val;
		}
	}

	/**
	 * Returns a map from index to trimmed value for one walk. The map is empty when the walk
	 * fails.
	 */
	private Hashtable getStringMap(String oid, String host) {
		Hashtable newTable = new Hashtable();
		boolean success = runSnmpCmdForOid(oid, host);
		if (success) {

			for (int i = 0; i < lhs.length; i++) {
				if (rhs != null) {
					String address = ((String) rhs[i]).trim();
					newTable.put((String) lhs[i], address);
				}
			}
		} else {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + oid);
		}

		return newTable;
	}
	
    /**
     * This method will parse the raw uptime value and convert it into a double value denoting seconds
     * @param rawUptime - The uptime value as read from the remote host's snmp walk table
     * @return The uptime in seconds
     */
    private double getUpTime(String rawUptime) {
        //Creating temporary variables to store the up time parameters
        int days = 0;
        int hours = 0;
        int mins = 0;
        int secs = 0;
        int msecs = 0;

        //Creating the separate string to getting the up time
        String uptimeString = "";
        
        //Creating the string with the value of the OID 
        String str="";
        
        //Creating the upTime variable 
        double uptime = 0.0d;
        
        //Creating tokenizer to tokenize the string(up time)
        StringTokenizer tokn = null;
        
        //Creating second level for tokenize the string
        StringTokenizer tokn1; 
        
        try {          
            str = rawUptime;
            System.out.println("The value for the oid " + rawUptime + " is = "+str);

            //Here the output is tokenized with the special character"."
            tokn = new StringTokenizer(str,".");
            int tknCount = tokn.countTokens();

            // Without exactly one '.', the fraction is ignored and only the text before the first
            // '.' is used.
            if(tknCount==2){
                //Here the output is tokenized with the special character"."
                uptimeString=tokn.nextToken();
                str=tokn.nextToken();

                if(str!=null){
                    try{
                        msecs=Integer.parseInt(str);
                    }
                    catch(Exception e){
                        msecs=0;
                    }
                }
                else
                    msecs=0;
            }
            else{
                //Here the output is tokenized with the special character"."
                uptimeString = tokn.nextToken();
            }

            System.out.println("The Day:HH:MM:SS value is "+uptimeString);

            //          Here the output is tokenized with the special character":"
            if(uptimeString != null){
                tokn1 = new StringTokenizer(uptimeString,":");
                int tknCount1 = tokn1.countTokens();

                // Anything other than four ':' fields yields 0. A single field that does not parse
                // counts as 0 instead of failing the whole value.
                if(tknCount1!=4){
                    return 0;
                }
                String daysRaw = tokn1.nextToken();
                String hoursRaw = tokn1.nextToken();
                String minsRaw = tokn1.nextToken();
                String secsRaw = tokn1.nextToken();

                try{
                    days = Integer.parseInt(daysRaw);
                }
                catch(Exception e){
                    days  = 0;
                }
                try{
                    hours = Integer.parseInt(hoursRaw);
                }
                catch(Exception e){
                    hours = 0;
                }
                try{
                    mins = Integer.parseInt(minsRaw);
                }
                catch(Exception e){
                    mins  = 0;
                }
                try{
                    secs = Integer.parseInt(secsRaw);
                }
                catch(Exception e){
                    secs = 0;
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
            return 0.0d;
        }
        
        //Calculating the uptime
        uptime = 86400*days + 3600*hours + 60*mins + secs + 0.001d*msecs;
        return uptime;
    }

	/**
	 * The main function giving the entry point for the program
	 * 
	 * @param args:
	 *            String[] Command line arguments used to invoke this program
	 * 
	 */
	public static void main(String args[]) {
		// Runs one measurement cycle from the command line.
		WyseTest handle = new WyseTest(args);
		handle.computeMeasures(new Hashtable());
	}
}
