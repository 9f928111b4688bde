/*
 * Collects per-session HDX/ICA flow records from a FlowAnalyzer aggregator each interval, keys
 * them by guid plus connection id, and rolls them up into one measure row per user name.
 * computeMeasures drives each cycle: it reloads excluded ICA flag values from eg_tests.ini, runs
 * the analyzer, resets per-cycle tables through freeTest, then registers new sessions and computes
 * averaged delays and byte and bandwidth figures per item. updateUsers then marks known sessions
 * missing from this cycle as terminated, and uploadMeasures drops them and sums each user's
 * sessions through groupByUser before adding the row. GCID_User, User_GCIDs, guidUserDetailsTable
 * and guidMeasuresMapping carry state across cycles, while the tables freeTest replaces are
 * rebuilt every cycle.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class AFHDXDsktpUsersTest extends GenericTest {

	
	String eGAgentInstallDir =  EgInstallInfo.getInstallDir();
	/**
	 * Agent configuration file that readAgentFile scans for the HDXAPPFLOW_ICAFLAGS section.
	 */
	String eg_testsFile = eGAgentInstallDir + "/agent/config/eg_tests.ini";
	
	/**
	 * Formats the file's last-modified time; the resulting text is compared as a plain string with
	 * previousModifiedTime.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");;
	/**
	 * Null until the first successful read, which forces the first call to load the flags.
	 */
	String previousModifiedTime = null;
	
	
	
	FlowAnalyzer flowAnalyzer;
	Util util ;
    SimpleGroupAggregator GuidConnectionId_Aggregator;
    String fieldSep = "~!~";
    
    

    private String deviceIP;
    /**
     * Interval in seconds, e.g. a measurePeriod of 300000 ms gives 300; used as the divisor for
     * bandwidth.
     */
    private int testFrequency = (int)measurePeriod/ 1000;;	//seconds
    /**
     * Converts bytes to kilobits: 1024 bytes times 8/1024 gives 8.
     */
    private double bytesToKbits = (double)8/1024;
    /**
     * Converts bytes to the first measure: 2000 bytes gives 2.0.
     */
    private double bytesToKbytes = (double)1/( 1000);
    /**
     * Combined key to the list of twelve measure values, in the order built in computeMeasures.
     */
    private Hashtable <String, ArrayList> guidMeasuresMapping = new Hashtable<>();
    /**
     * Combined key to user name; a key present here is what lets computeMeasures compute measures
     * for that item.
     */
    private Hashtable GCID_User=new Hashtable();
    /**
     * Keys to purge in findAndRemoveTerminatedUsers; replaced every cycle by freeTest, so it only
     * holds this cycle's findings.
     */
    private ArrayList<String> terminatedUsers = new ArrayList<>();
    public Hashtable<String, String> status_dd = new Hashtable<>();
    public Hashtable <String, HashSet> current_desktop_launches = new Hashtable<>();
    /**
     * Every combined key seen in this cycle's aggregate list, including items later skipped for
     * their user name or flags.
     */
    private ArrayList <String> currentActiveGuids  = new ArrayList<>();
    /**
     * Combined key to ten fields joined by fieldSep: server, guid, connection id, source,
     * destination, setup time, session minutes, client type name, client version and domain.
     */
    private Hashtable <String,String> guidUserDetailsTable = new Hashtable <>();
    /**
     * User name to the combined keys registered for that user; groupByUser only removes an entry
     * whose list is empty.
     */
    public Hashtable <String,ArrayList> User_GCIDs = new Hashtable <>();
    /**
     * Client type number, as a string, to a display name read from the ICA_CLIENT_TYPE section.
     */
    private Hashtable  clientType_nameTable  = new Hashtable<>();
    /**
     * Flag values to skip; each value is stored as both key and value and looked up with
     * containsValue.
     */
    private Hashtable<Long, Long> icaFlags= new Hashtable<Long, Long>();
    
    //measures : bytes,bandwidth, rtt, client-rtt, server-rtt, retransmit, ssretransmit, ACR count, reconnect count, hostDelay, clientDelay, serverDelay
    double bandwidthPerInterval = 0.0D;
	double bytesPerInterval = 0.0D;
	double RTT = 0.0D;
	double clientRTT = 0.0D;
	double serverRTT = 0.0D;
	double hostDelay = 0.0D;
	double clientDelay = 0.0D;
	double serverDelay = 0.0D;
	double csPacketRetransmit = 0.0D;
	double ssPacketRetransmit = 0.0D;
	double ACRcount = 0.0D;
	double reconnectCount = 0.0D;
	
	String guid = "";
	String connectionId="";
    String srcAddress="";
    String dstAddress="";
    String clientVersion="";
    String domain="";
    
	/**
	 * Rebuilds icaFlags only when the file's formatted modification time sorts after the last one
	 * seen, so an unchanged file keeps the previous flags.
	 */
	public void readAgentFile(){
		File file = new File(eg_testsFile);
		
		if(file.exists() ){

			String modifiedText = sdf.format(file.lastModified());

			if ( previousModifiedTime == null || modifiedText.compareTo(previousModifiedTime) > 0 ){
				
				// The table is emptied before parsing, so a missing section or malformed line
				// leaves no flags and no items are skipped.
				icaFlags = new Hashtable<Long,Long>();
			
				previousModifiedTime = modifiedText;

				IniFile psDB_IniFile = new IniFile(eg_testsFile);
				String[] retlist = psDB_IniFile.getLinesUnderSubject("HDXAPPFLOW_ICAFLAGS");

				if(retlist == null || retlist.length <= 0)
					return;

				String line = null;
				// Only the first line under the section is used.
				line = retlist[0];
				if ((line == null) || (line.trim().length() <= 0) || (line.startsWith(";")) || (!line.startsWith("icaFlags")))
					return;
				line = line.trim();

				// For example "icaFlags=1, 4" splits into "icaFlags" and "1, 4", which then yields
				// the flags 1 and 4.
				String sec[] = line.split("=");
				if (sec == null || sec.length <2)
					return ;
				
				String token1 = sec[1];

				String secConditions []=token1.trim().split(",");
				if (secConditions == null || secConditions.length <= 0)
					return;

				for (String condition : secConditions){
					icaFlags.put(Long.parseLong(condition.trim()), Long.parseLong(condition.trim()));
				}
						
			}
		}else
			System.err.println("File Missing: "+file);
		
	}
	
	
    /**
     * Resolves targetHost once; InetAddress.toString gives "name/address", so the text after the
     * slash is the IP used to pick the analyzer.
     */
    public AFHDXDsktpUsersTest(String args[])
    {
        super(args);
        needAgentlessDD = true;
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
        util = new Util();
        try {
        	InetAddress host = InetAddress.getByName(targetHost);
        	String ouput = host.toString();
        	deviceIP = ouput.substring(ouput.indexOf("/") + 1);
        } catch (UnknownHostException unknownhostexception) {
        	// On failure deviceIP stays null and is still passed to FlowAnalyzer.getInstance
        	// below.
        	System.err.println("unknown host '" + targetHost );
        	
        }
        
        // One analyzer per device IP and component type, told the interval in seconds; its
        // guid/connection-id aggregator is read every cycle.
        flowAnalyzer =  FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
        flowAnalyzer.setFrequency(testFrequency);
        GuidConnectionId_Aggregator = (SimpleGroupAggregator ) flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
    }

    /**
     * The order matters: flags are read first so the filter is current, the analyzer runs before
     * the list is read, and freeTest empties the per-cycle tables so currentActiveGuids reflects
     * only this cycle.
     */
    @Override
    public void computeMeasures(Hashtable previousValues) {
    	
    	readAgentFile();
    	
    	flowAnalyzer.analyze();
        freeTest();

        if (GuidConnectionId_Aggregator != null) {
        try {
            List listOfGCIDUsers = GuidConnectionId_Aggregator.getOriginalList();
    		
            if ((listOfGCIDUsers != null) && (listOfGCIDUsers.size() > 0)) {

            	// Reloaded each cycle because freeTest replaced the table with an empty one.
            	this.clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
				for (Object aggregateObj : listOfGCIDUsers) {
    				
                    AggregateItem item = (AggregateItem) aggregateObj;
                    
                    // Resets the working fields so values from the previous item never carry over,
                    // e.g. RTT stays 0 when the record count is zero.
                    init();
                    
                    // Group-by element 1 is the guid and element 2 the connection id; a guid "g"
                    // and connection 5 give the key "g~5".
                    guid = item.getGroupByElements()[1].toString();
                    guid = util.structure(guid);
                    connectionId = item.getGroupByElements()[2].toString();
                    String combinedUserKey = guid + "~" + connectionId;
                    // Added before any filtering, so a skipped item still counts as active and is
                    // not terminated by updateUsers.
                    currentActiveGuids.add(combinedUserKey);
                    
                    String userName = item.getnetscalerICAUserName().trim();
                    
                    srcAddress= item.getSourceIPv4Address();
                    dstAddress= item.getDestinationIPv4Address();
                    clientVersion= item.getNetscalerIcaClientVersion();
                    domain= item.getNetscalerIcaDomainName();
                    long icaflags= item.getNetscalerIcaFlags();
                    long sessionSetupTime= item.getNetscalerIcaSessionSetupTime();
                    
                    
                    // a "-" user name registers no new session, but a known session still gets its measures
                    if (!userName.equals("-")) {

                    // continue skips the measure update too, so a known session with an excluded
                    // flag keeps last cycle's measure list.
                    if (icaFlags.containsValue(icaflags))
                       continue;
                    
					int clientType=item.getNetscalerIcaClientType();
					
					// Fallback name when the number has no mapping, e.g. "client type_3".
					String clientTypeName = "client type_" + clientType;
					
					if (clientType_nameTable != null && clientType_nameTable.containsKey(clientType+"")){
						clientTypeName=(String)clientType_nameTable.get(clientType+"");
					}
					
					String serverName = item.getNetscalerServerName();
                    
                    GCID_User.put(combinedUserKey, userName);
                    // The session-minutes field is set to "-" here and filled in further down.
                    guidUserDetailsTable.put(combinedUserKey,serverName+fieldSep+guid+fieldSep+connectionId+fieldSep+srcAddress+fieldSep+dstAddress+fieldSep+util.convertTimestampToDatetime(sessionSetupTime)+fieldSep+"-"+fieldSep+clientTypeName+fieldSep+clientVersion+fieldSep+domain);
                    
                    
                   // Creates the user's key list on first sight, otherwise appends to it.
                   ArrayList tmp = User_GCIDs.get(userName);
					if (tmp != null && tmp.size() > 0){
						tmp.add(combinedUserKey);
					}else{
						ArrayList newguids= new ArrayList();
						newguids.add(combinedUserKey);
						User_GCIDs.put(userName,newguids);
					}

					// A set, so a key seen twice for one user still counts as one desktop.
					HashSet tmp_g = current_desktop_launches.get(userName);
					if (tmp_g != null && tmp_g.size() > 0){
						tmp_g.add(combinedUserKey);
					}else{
						HashSet newguids= new HashSet();
						newguids.add(combinedUserKey);
						current_desktop_launches.put(userName,newguids);
					}
                    }
                    
                    
                    
                    if (GCID_User.containsKey(combinedUserKey)){

                        double count = item.getNoOfNWUpdateRecords();
                        
            			// The delay sums are averaged per record: an RTT total of 300 over 3
            			// records gives 100; zero records marks the session terminated instead.
            			if (count != 0.0f) {
            				RTT = Math.round(item.getNetscalerIcaRTT() / count);
            				clientRTT = Math.round(item.getNetscalerClientsideRTT() / count);
            				serverRTT = Math.round(item.getNetscalerServersideRTT() / count);
            				hostDelay = Math.round(item.getNetscalerHostDelay() / count);
            				clientDelay = Math.round(item.getNetscalerClientsideDelay() / count); 
            				serverDelay = Math.round(item.getNetscalerServersideDelay() / count);
            			} else {
            				terminatedUsers.add(combinedUserKey);
            			}
            			csPacketRetransmit = item.getNetscalerClientsidePacketsRetransmit();
            			ssPacketRetransmit = item.getNetscalerServersidePacketsRetransmit();
            			ACRcount = item.getNetscalerNsicaACRCount();
            			int sessionstatus = item.getNetscalerNsicaSessionStatus();
            			reconnectCount = item.getNetscalerNsicaReconnectCount();

            			bytesPerInterval = (item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes());
            			// For example 1,536,000 bytes over 300 seconds: times 8/1024 is 12000
            			// kilobits, divided by 300 gives 40, and the *100 and /100.0 keep two
            			// decimals.
            			bandwidthPerInterval = Math.round(bytesPerInterval * bytesToKbits/ testFrequency * 100) / 100.0D;
            			
                     
                    	String userDetails = "";
    					userDetails = guidUserDetailsTable.get(combinedUserKey);
    					// StringTokenizer treats each character of fieldSep as a delimiter and
    					// drops empty fields, so a record with missing fields fails the count
    					// check and is left unchanged.
    					StringTokenizer k=new StringTokenizer(userDetails, fieldSep);
    					if (k.countTokens() >=10 ){
							String sName = k.nextToken();
							String guid1 = k.nextToken();
							String cId = k.nextToken();
							String srcaddr = k.nextToken();
							String dstAddr = k.nextToken();
							String sTime = k.nextToken();
							k.nextToken();
							String cType = k.nextToken();
							String cVersion = k.nextToken();
							String dName = k.nextToken();
							
							// Whole minutes since setup by integer division: 90,000 ms gives 1.
							long sessionTime = (System.currentTimeMillis() - util.convertDatetimeToTimestamp(sTime)) / 60000;
							

							userDetails = sName+fieldSep+guid1+fieldSep+cId+fieldSep+srcaddr+fieldSep+dstAddr+fieldSep+sTime+fieldSep+sessionTime+fieldSep+cType+fieldSep+cVersion+fieldSep+dName;
							guidUserDetailsTable.put(combinedUserKey,userDetails);
    					}
    						
						
						// Gets the refreshed details, or the stored text unchanged if it could not
						// be split.
						status_dd.put(combinedUserKey,userDetails);

                       
                       // A recorded end time or a session status of 1002 marks the session for
                       // removal in this same cycle.
                       if (item.getNetscalerIcaSessionEndTime()>0){
                    	   terminatedUsers.add(combinedUserKey);   
                        }else if (sessionstatus == 1002){
                    	   terminatedUsers.add(combinedUserKey);  
                        }
                       
                       // bytes,bandwidth, rtt, client-rtt, server-rtt, retransmit, ssretransmit, ACR count, reconnect count, hostDelay, clientDelay, serverDelay

                      
                       ArrayList<Double> aa = new ArrayList<Double> ();
        			    // The list order must match the measure order declared in the comment
        			    // above; groupByUser sums by index.
        			    aa.add(bytesPerInterval*bytesToKbytes);
        			    aa.add(bandwidthPerInterval);
				        aa.add(RTT);
				        aa.add(clientRTT);
				        aa.add(serverRTT);
				        aa.add(csPacketRetransmit);
				        aa.add(ssPacketRetransmit);
				        aa.add(ACRcount);
				        aa.add(reconnectCount);
				        aa.add(hostDelay);
				        aa.add(clientDelay);
				        aa.add(serverDelay);
						
						// Replaces the previous cycle's list for this session.
						guidMeasuresMapping.put(combinedUserKey,aa);
						
                    }
 
                    
                }
                
                			
            }
      
            // updateUsers must run first so that sessions missing from this cycle are in
            // terminatedUsers before uploadMeasures removes them.
            updateUsers();
            uploadMeasures();
            
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }
    
    /**
     * Any known session key not seen in this cycle is marked terminated; if nothing was seen at
     * all while sessions are known, every table is cleared instead.
     */
    private void updateUsers(){
    	try{

    		if (GCID_User != null && GCID_User.size() > 0){

        		if (currentActiveGuids != null && currentActiveGuids.size() > 0){
        			Enumeration localEnum2 = GCID_User.keys();
        			while (localEnum2.hasMoreElements())
        			{
        				String key = (String)localEnum2.nextElement();
        				if (!currentActiveGuids.contains(key)){
        					terminatedUsers.add(key);
        				}
        			}
        		}else{
        			sop("There is no data coming for any guid, so clear all user sessions");
        			clear();
        		}

        	}
    	
    	}catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Terminated sessions are removed before grouping, so their measures are not included; each
     * uploaded row ends up as twelve sums, the desktop count and a trailing 1.0.
     */
    private void uploadMeasures(){
    	
    	findAndRemoveTerminatedUsers();
    	
    	try{
	        Hashtable mappedUsers = groupByUser();
	        if ((mappedUsers != null) && (mappedUsers.size() > 0))
	        {
	        	Enumeration localEnum = mappedUsers.keys();
	            while (localEnum.hasMoreElements()){
	              String userName = (String)localEnum.nextElement();
	              ArrayList list = (ArrayList)mappedUsers.get(userName);
	              // The trailing 1.0 is the last value of every user's row.
	              list.add(new Double(1.0D));
	              sop("User="+userName+" = "+list);
	              addNewMeasure(userName, list);
	            }
	        }
    	}catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Removes a terminated key's details, measures and user mapping; User_GCIDs and
     * current_desktop_launches keep the key.
     */
    private void findAndRemoveTerminatedUsers(){
    	
    	try{
	    	if (!terminatedUsers.isEmpty()){
				for (String combinedUserKey : terminatedUsers) {
					if (GCID_User.containsKey(combinedUserKey))
						guidUserDetailsTable.remove(combinedUserKey);
					guidMeasuresMapping.remove(combinedUserKey);
					GCID_User.remove(combinedUserKey);
				}
			}
    	}catch (Exception e) {
            e.printStackTrace();
        }
    	
    }
    
  
    /**
     * Builds user name to summed measures by adding, index by index, the lists of all that user's
     * session keys that still have measures; two sessions with RTT 100 and 50 give 150, a sum
     * rather than an average.
     */
    private Hashtable  groupByUser()
    {
    	Hashtable mappedUsers = new Hashtable();
    	
    	try{
    	
        	
	        if ((User_GCIDs == null) || (User_GCIDs.size() <= 0) || (guidMeasuresMapping == null) || (guidMeasuresMapping.size() <= 0)) {
	            return mappedUsers;
	          }
	          Enumeration localEnum = User_GCIDs.keys();
	          while (localEnum.hasMoreElements())
	          {
	            String userName = (String)localEnum.nextElement();
	            ArrayList list1 = (ArrayList)User_GCIDs.get(userName);
	            if ((list1 != null) && (!list1.isEmpty()))
	            {
	              Iterator localIterator = list1.iterator();
	              while (localIterator.hasNext())
	              {
	                String gid = (String)localIterator.next();
	                ArrayList data = (ArrayList)guidMeasuresMapping.get(gid);
	                if (data != null)
	                {
	                  if (data.size() > 0)
	                  {
	                    ArrayList oldData = (ArrayList)mappedUsers.get(userName);
	                    if ((oldData != null) && (!oldData.isEmpty()))
	                    {
	                      int noOfMetrics = oldData.size();
	                      // The length of the first list found sets how many indexes are added.
	                      for (int i = 0; i < noOfMetrics; i++)
	                      {
	                        double value = ((Double)oldData.get(i)).doubleValue() + ((Double)data.get(i)).doubleValue();
	                        oldData.set(i, Double.valueOf(value));
	                      }
	                    }
	                    else
	                    {
	                      mappedUsers.put(userName, data);
	                    }
	                  }
	               
	                }
	              
	              }
	
	           
	              // Desktop count is the size of the user's set from this cycle, e.g. keys g1~1
	              // and g2~3 give 2.0, appended after the twelve sums.
	              double desktops = 0;
	              if ((current_desktop_launches != null) && (current_desktop_launches.size() > 0)){
	            	  HashSet dh = (HashSet)current_desktop_launches.get(userName);
	              	if ((dh != null) && (dh.size() > 0)){
	              		desktops = dh.size();
	              		}
	              	}
	              
	              ArrayList data = (ArrayList)mappedUsers.get(userName);
	              // A user whose keys had no measures gets no entry, and so no uploaded row.
	              if (data != null){
	              	data.add(Double.valueOf(desktops));
	              	}
	              
	              
	            }else{
	            	User_GCIDs.remove(userName);
	            }
	          }
    	}
          catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller receives null, which uploadMeasures checks before
            // iterating.
            mappedUsers = null;
        }
    	return mappedUsers;
    }
    
    /**
     * Resets every per-item working field to zero or an empty string before each aggregate item is
     * processed.
     */
    private void init(){

		//measures : bytes,bandwidth, rtt, client-rtt, server-rtt, retransmit, ssretransmit, ACR count, reconnect count, hostDelay, clientDelay, serverDelay
      
     bandwidthPerInterval = 0.0D;
  	 bytesPerInterval = 0.0D;
  	 RTT = 0.0D;
  	 clientRTT = 0.0D;
  	 serverRTT = 0.0D;
  	 hostDelay = 0.0D;
  	 clientDelay = 0.0D;
  	 serverDelay = 0.0D;
  	 csPacketRetransmit = 0.0D;
  	 ssPacketRetransmit = 0.0D;
  	 ACRcount = 0.0D;
  	 reconnectCount = 0.0D;
  	 
  	 guid = "";
  	 connectionId="";
     srcAddress="";
     dstAddress="";
     clientVersion="";
     domain="";
    }
    
    /**
     * Replaces every table, including the ones that persist across cycles, so all known sessions
     * are forgotten.
     */
    private void clear(){

    	guidMeasuresMapping = new Hashtable <>();
        GCID_User=new Hashtable();
        terminatedUsers  = new ArrayList<>();
        status_dd  = new Hashtable<>();
        currentActiveGuids  = new ArrayList <>();
        guidUserDetailsTable  = new Hashtable <>();
        User_GCIDs  = new Hashtable <>();
        clientType_nameTable  =new Hashtable();
        current_desktop_launches  = new Hashtable <>();
       
    }
    /**
     * Empties only the per-cycle tables, leaving the session, user and measure tables for the next
     * cycle.
     */
    @Override
    	public void freeTest(){
    		status_dd = new Hashtable<>();
            terminatedUsers  = new ArrayList<>();
            currentActiveGuids = new ArrayList<>();
            clientType_nameTable  = new Hashtable();
            current_desktop_launches  = new Hashtable <>();
        }

    
    /**
     * Prints only when debug is set.
     */
    private void sop(String msg){
    	if (debug)
		System.out.println("[AFHDXDsktpUsers]" +  msg);
    }
}
