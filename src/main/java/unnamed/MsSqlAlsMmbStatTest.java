/*
 * Polls a SQL Server instance for its AlwaysOn (HADR) cluster members and availability replicas
 * and reports each member as a dynamic info measure. On the first poll the constructor's
 * parameters are used to build connection options once. Each poll then checks the server version
 * and whether HADR is enabled; both checks are cached once they finish. It reads cluster members
 * and replica states into hash tables and joins them by server name. It compares the result with
 * the previous poll's table to flag role changes, and passes each entry through addNewMeasure
 * under a descriptor that stays unique even when names differ only in letter case.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Keeps its state across calls to computeMeasures: cached check outcomes, the previous poll's
 * results and the descriptor registry for info measures.
 */
public class MsSqlAlsMmbStatTest extends GenericTest {
    private static final int i_measureCount = 3;
    private String user = new String("");
    private String passwd =  new String("");
    private String instance =  new String("");
    private String domain = new String("");
    private String ssl = "false";
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;
    /**
     * Shared by every instance and filled at most once per class load under the sync0 lock; sync0
     * is a dedicated non-interned object, so no other code can lock on it.
     */
    private static String fieldSep = new String("");
    private static String sync0  = new String("x");
    /**
     * Outcome of the version check; validCheckDone stops the check from running again once it
     * succeeds.
     */
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    private boolean isMessageLogged = false;
    /**
     * Outcome of the HADR check; alwysOnCheckDone makes it run only once, even when the query
     * failed.
     */
    private boolean isAlwysOnValidTest = false;
    private boolean alwysOnCheckDone = false;
    private boolean isAlwysOnMsgLogged = false;
    /**
     * prevHash holds the previous poll's result table and isFirstTime picks the baseline branch on
     * the first successful poll.
     */
    private boolean isFirstTime = true;
    private Hashtable prevHash = new Hashtable(); 
    private String primaryServQuery = "";
    /**
     * Only changed by the timeout parameter; it is passed to ConnectionManager and not to the
     * statements this class runs.
     */
    private int timeoutSecs = 120;
    //used for DynamicSQL based INFOS
  	private Hashtable infoCaseHash = new Hashtable();
  	private ArrayList infoCaseList = new ArrayList();
  	/**
  	 * Makes the connection options and properties be built on the first poll only; later polls
  	 * reuse useoption and infoProperties.
  	 */
  	private boolean isInfoCheck= true; 
    

    /**
     * for instantiating this class.
     * @param args
     */
    public MsSqlAlsMmbStatTest(String args[]) {
    	super(args);
    	setMeasureCount(measureCount);
    	//DynamicSQL based INFOS
    	isNewDynamicInfoTest = true;
        // Any exception here is logged and the object is still built, keeping whatever values were
        // set before the failure.
        try{
            user = getValueForParam("user");
            passwd = getValueForParam("password");
            instance = getValueForParam("instance");
            domain = getValueForParam("domain");
            ssl = getValueForParam("ssl");
            
            // A missing value or the literal strings NULL or none, in any case, all mean an empty
            // value.
            if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
                user = "";
            if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
            	passwd = "";
            if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
            	instance = "";
            if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
            	domain = "";         
          	 // Double-checked so the lock is taken only while the separator is still empty.
          	 if(fieldSep.length() == 0)
   		 	  {
   		 	   synchronized(sync0)
   		 	    {
   		 	     if(fieldSep.length() == 0)
   		 	     fieldSep = ( new EgTesterInfo("agent")).getDDSeparator1();
   		 	    }
   		 	  }
            // Only true, yes or y (trimmed, any case) turn NTLMv2 on; anything else, including a
            // missing value, turns it off.
            String nTLMV2 = getValueForParam("isntlmv2");
		    if(nTLMV2!= null && (nTLMV2.trim().equalsIgnoreCase("true") || nTLMV2.trim().equalsIgnoreCase("yes") || nTLMV2.trim().equalsIgnoreCase("y")))
		        isNTLMv2 = true;
		    else
		        isNTLMv2 = false;
		    
            // Maps y or yes to the string "true"; every other value is kept exactly as given.
            if(ssl!= null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
            	ssl = "true";
            
            //SQL query timeout in seconds
    		String timeOutStr = getValueForParam("timeout(seconds)");
    		// A missing timeout falls back to 10 seconds, while text that does not parse, such as
    		// "abc", falls back to 120.
    		if (timeOutStr == null || timeOutStr.equalsIgnoreCase("NULL") || timeOutStr.equalsIgnoreCase("none"))
    			timeOutStr = "10";
    		try {
    			timeoutSecs = Integer.parseInt(timeOutStr);
    		} catch (Exception ex) {
    			timeoutSecs = 120;
    		} 
    		
    		//normalize the target address (IPv6 targets in [ ])
        	targetHost = IPV6Helper.getValidIPAddress(targetHost);
            
        }
        catch (Exception e) {
        	e.printStackTrace();
            // The constructor never throws, so a bad parameter shows up only in this log line and
            // in the defaults left in place.
            logToErrorFile("ERROR:", entity+" exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
        }
    }
		 	

    /**
     * this method gives the computed measures.
     * @param measures
     */
    @Override
    public void computeMeasures(Hashtable measures) {

         // Work runs in fixed order: connection setup, version check, HADR check, member and
         // replica queries, change detection, then info registration; any failed check returns
         // early.
         Hashtable result = new Hashtable();
        Statement  testStmt = null;
        Connection testCon = null;
        ResultSet rs = null;  
       
        //DynamicSQL based INFOS
          if(isInfoCheck)
          {
          	System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck +" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
          	isInfoCheck = false;
          	// The connection options returned here are stored in useoption and reused for every
          	// later getVersion and getConnection call.
          	useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master",portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
            infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
          }
          HashMap versionMap ;
          // If getVersion returns nothing usable, validCheckDone stays false and the check runs
          // again on the next poll.
          if(!validCheckDone)
          {
          	versionMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
          	System.out.println("from[ConnectionManager]--versionMap :"+versionMap);
          	if(versionMap == null || versionMap.size() <= 0 || !versionMap.containsKey("productSeries"))
          	{
          		return;
          	}
          	String productSeries = (String)versionMap.get("productSeries");
          	// The major version is the text before the first dot, so "11.0.2100" gives 11, which
          	// passes, while "10.50.1600" gives 10, which fails.
          	int verValNow = Integer.parseInt(productSeries.substring(0, productSeries.indexOf(".")));
          	if(verValNow > 10)
          	{
          		isvalidTest = true;
          	}
          	else
          	{
          		isvalidTest = false;
          	}
          	validCheckDone = true;
          }
          // An unsupported version is logged once, and every later poll returns here without
          // opening a connection.
          if(!isvalidTest)
          {
          	if(!isMessageLogged)
          	{
          		isMessageLogged = true;
          		logToErrorFile("Info :", " MsSqlAlsMmbStatTest support from MsSql server 2012 onwards ", targetHost);
          	}
          	isNewDynamicInfoTest = true;
          	return;
          }
          else
          {
	          // A new connection is opened on each poll and closed at the end of it.
	          testCon = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
	
	          if(testCon == null)
	          {
	            logToErrorFile("ERROR:", entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	            return;
	          }
	          try
	          {
	            testStmt = testCon.createStatement();
	            //query timeout 15 sec
	            testStmt.setQueryTimeout(15);
	          }
	          catch (Exception e)
	          {
	            logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
	            closeConn(testCon);
	            e.printStackTrace();
	            return;
	          }
	          // Stays -5 unless the query returns a value that parses; only exactly 1 enables the
	          // member queries.
	          double isAlwaysOnEnable = -5;
	          //check once whether AlwaysOn (HADR) is enabled on the server
	          if(!alwysOnCheckDone && isvalidTest)
	          {
	          	try {
	                String qry = ""; 
	          	    qry = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,"
	          	     +"CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
	                 // The first column is IsHadrEnabled; the HadrManagerStatus column is read but
	                 // not used.
	                 rs = testStmt.executeQuery(qry);
	              while (rs.next()) 
	              {
	                 String alwaysOnStatus = rs.getString(1);
	                 if(alwaysOnStatus != null && alwaysOnStatus.length() > 0)
	                 {
	    	             // The CONVERT to char(20) pads the value with spaces, which
	    	             // Double.parseDouble ignores, so "1" padded still gives 1.
	    	             isAlwaysOnEnable = stringToDouble(alwaysOnStatus);
	                 }	                 
	              }
	              rs = null;
	          	 } catch (Exception e) {
	          		logToErrorFile("Error :", " MsSqlAlsMmbStatTest Always on availability check query ", e.toString());
	          		e.printStackTrace();
			     }
	          	if(isAlwaysOnEnable == 1)
	          	{
	          		isAlwysOnValidTest = true;
	          	}
	          	else
	          	{
	          		isAlwysOnValidTest = false;
	          	}
	          	// Set even after a failed query, so a failure here leaves HADR treated as disabled
	          	// for the life of this object.
	          	alwysOnCheckDone = true;
	          }
	          // When HADR is off, this branch logs the notice once and returns on every poll.
	          if(!isAlwysOnValidTest && isvalidTest)
	          {
	          	if(!isAlwysOnMsgLogged)
	          	{
	          		isAlwysOnMsgLogged = true;
	          		logToErrorFile("Info :", " MsSqlAlsMmbStatTest support AlwaysOn Enabled MsSql server 2012 and Above versions Only ", targetHost);
	          	}
	          	isNewDynamicInfoTest = true;
	          	return;
	          }
	          else
	          {
		          try
		          {
		        	//memberHash contains membername in Upper case as key and value contains ArrayList which contains member type and operational state (1/0)
		        	Hashtable memberHash = new Hashtable();
		        	ArrayList memberVal = null;
		            String qry = ""; 
		            // One row per cluster member; the member name is uppercased to make the key,
		            // and its value list is [member type, operational flag].
		            qry = "select member_name, member_type_desc, member_state_desc from sys.dm_hadr_cluster_members";
		            rs = testStmt.executeQuery(qry);
		            while (rs.next()) 
		            {
		            	String memName = rs.getString(1);
		            	String memType = rs.getString(2);
		            	String memState = rs.getString(3);
		            	String sMemName = memName.toUpperCase();
		            	double memOper = -5;
		            	memberVal = new ArrayList();
		            	// ONLINE or UP, in any case, gives 1; every other state, including an
		            	// unknown one, gives 0.
		            	if(memState.equalsIgnoreCase("ONLINE") || memState.equalsIgnoreCase("UP"))
		            	{
		            		memOper = 1;
		            	}
		            	else
		            		memOper = 0;
		            	memberVal.add(memType);
		            	memberVal.add(new Double(memOper));
		            	memberHash.put(sMemName, memberVal);
		            }
		            rs = null;
		            String replicaDesc = "";
		            // Declared outside the row loop, so a row with an empty or unrecognised commit
		            // mode keeps the code set by the previous row, starting from 0.
		            double availMode = 0;
		            primaryServQuery = "select  ar.replica_id, ar.replica_server_name,"
		            +" ars.role_desc,"
		            +" upper(ag.name)  group_name,"
		            +"ar.availability_mode_desc"
		            +" from sys.availability_replicas ar inner join "
		            +" sys.dm_hadr_availability_replica_states ars"
		            +" on ar.replica_id=ars.replica_id"
		            +" inner join "
		            +" sys.availability_groups ag"
		            +" on ar.group_id=ag.group_id";
		            // Column 1 (replica_id) is read by the query but never used; columns 2 to 5
		            // give server, role, group and commit mode.
		            rs = testStmt.executeQuery(primaryServQuery); 
		            //replicaHash contains servername as key and its value is a Hash whose key is servername:groupname and whose value
		            //is ArrayList which contains isPrimary[1,0] and commit mode
		            Hashtable replicaHash = new Hashtable();
		            Hashtable grpServHash =  null;
		            ArrayList grpServRole = null;
		            while (rs.next())
	                {
	                   String serverName = rs.getString(2);
	                   String servRole = rs.getString(3);
	                   String groupName = rs.getString(4);
	                   String availVal = rs.getString(5);
	                   //grpServKey is "servername:groupname"
	                   String grpServKey = "";
	                   String fullSerName = "";
	                   double memVal = -5;
	                   //strip the instance name from "servername\instname"
	                   int index = serverName.indexOf("\\");
	                   if(index > 0)
	                   {
	                   	serverName = serverName.substring(0, index).trim();
	                   }
	                   else
	                   {
	                   	serverName = serverName.trim();
	                   }
	                   //PRIMARY or SECONDARY
	                   if(servRole.equalsIgnoreCase("PRIMARY"))
	                   {
	                   	// PRIMARY in any case gives 1; every other role gives 0.
	                   	memVal = 1;
	                   }
	                   else
	                   {
	                   	memVal = 0;
	                   }
	                   
	                   // Commit mode codes: asynchronous 1, synchronous 2, configuration only 3.
	                   if(availVal != null && availVal.trim().length() > 0)
	                   {
	                   	//Asynchronous_commit , Synchronous_commit ,Configuration_only
	                   	if(availVal.equalsIgnoreCase("Asynchronous_commit"))
	                   	{
	                   		availMode = 1;
	                   	}
	                   	else if(availVal.equalsIgnoreCase("Synchronous_commit"))
	                   	{
	                   		availMode = 2;
	                   	}
	                   	else if(availVal.equalsIgnoreCase("Configuration_only"))
	                   	{
	                   		availMode = 3;
	                   	}
	                   }
	                   // A replica row is kept only when its stripped server name equals a member
	                   // key exactly, so for "NODE1\INST" the lookup uses "NODE1".
	                   if(memberHash != null && memberHash.containsKey(serverName))
	                   {
		                   grpServKey = serverName+":"+groupName;
		                   // A server in several groups gets one entry per "server:group" key in
		                   // its inner table; a repeated server and group pair overwrites the
		                   // earlier entry.
		                   if(replicaHash != null && replicaHash.containsKey(serverName))
		                   {
		                	   grpServHash = (Hashtable)replicaHash.get(serverName);
		                	   grpServRole = new ArrayList();
			                   grpServRole.add(new Double(memVal));
			                   grpServRole.add(new Double(availMode));
			                   grpServHash.put(grpServKey, grpServRole);		                   
			                   replicaHash.put(serverName, grpServHash); 
		                   }
		                   else
		                   {
		                	   grpServHash = new Hashtable();
		                	   grpServRole = new ArrayList();
				               grpServRole.add(new Double(memVal));
				               grpServRole.add(new Double(availMode));
				               grpServHash.put(grpServKey, grpServRole);				                  
				               replicaHash.put(serverName, grpServHash);  
		                   }	              
	                   }	                  
	                }
		           	//result key is "membertype/servername:groupname", or "membertype/membername" for members without replicas
	                Enumeration clusterKey = memberHash.keys();
	          	    String memStr = "";
	                while(clusterKey.hasMoreElements())
	            	{      	   		  
	            	   String memName = (String)clusterKey.nextElement();
	            	   // A member with replicas gives one result per group, keyed for example
	            	   // "CLUSTER_NODE/NODE1:AG1", with values [operational flag, primary flag,
	            	   // commit mode].
	            	   if(replicaHash.containsKey(memName))
	            	   {
	            		   ArrayList memValues = (ArrayList)memberHash.get(memName);
	            		   String clusMemName = (String)memValues.get(0);
	            		   double clusMemVal = ((Double)memValues.get(1)).doubleValue();
	            		   Hashtable repHash = (Hashtable)replicaHash.get(memName); 
		                   Enumeration innKeys = repHash.keys();
			       		   while(innKeys.hasMoreElements())
			       		   {
			       			   String key = (String) innKeys.nextElement();
			       			   ArrayList vals = (ArrayList)repHash.get(key);
			       			   double priStat = getDoubleVal((Double)vals.get(0)); 
			       			   double availStat = getDoubleVal((Double)vals.get(1));
			       			   memStr = clusMemName + "/" + key; 
			       			   ArrayList results = new ArrayList();
			    			   results.add(new Double(clusMemVal));
			    			   results.add(new Double(priStat));
			    			   results.add(new Double(availStat));
			    			   result.put(memStr, results);
			       		   }
			       		   
	            	   }
	            	   else
	            	   {
	            		   // A member with no matching replica gives one entry keyed type/member
	            		   // name, with -5 as placeholders for primary flag and commit mode.
	            		   ArrayList memValues = (ArrayList)memberHash.get(memName);
	            		   String clusMemName = (String)memValues.get(0);
	            		   double clusMemVal = ((Double)memValues.get(1)).doubleValue();
	            		   ArrayList results = new ArrayList();
	                	   results.add(new Double(clusMemVal));
	                	   results.add(new Double(-5));
	                	   results.add(new Double(-5));	 
	                	   result.put(clusMemName + "/" + memName, results); 
	                	   memValues = null;
	            	   }
	            	}
	                // Each collate element is a pair [descriptor, value list], which is the form
	                // the info registration loop below reads.
	                ArrayList collate = new ArrayList();
	                // The first poll sends every entry as it is, with no change flag to compute.
	                if (isFirstTime) 
	        		{
	        			Enumeration keys = result.keys();
	        			while (keys.hasMoreElements()) 
	        			{
	        				String key = (String) keys.nextElement();
	        				ArrayList tempRes = (ArrayList) result.get(key);
	        				//extra value for Node Changed
	        				if(key.startsWith("CLUSTER_NODE"))
	        				{
	        					// The value list is the same object stored in result, so this
	        					// CLUSTER_NODE entry keeps four values there and in prevHash:
	        					// [operational, primary, commit mode, 0].
	        					tempRes.add(new Double(0));
	        				}
	        				//used for Info Change checks
	        				ArrayList addRes = new ArrayList();
		      			   	addRes.add(key); //memStr 
		      			   	addRes.add(tempRes);
	        			    collate.add(addRes);
	        			}
	        			isFirstTime = false;
	        		}
	                else
	                {
                		// Later polls compare each key against prevHash; if prevHash is empty,
                		// every key is sent with four -5 values.
                		ArrayList addRes = null;
	                    if(result != null && result.size() > 0)
		            	{
		            		Enumeration keys = result.keys();
		        			while (keys.hasMoreElements()) 
		        			{
		        				String key = (String) keys.nextElement();
		        				if(prevHash != null && prevHash.size() > 0)
		        				{
			        				ArrayList res = (ArrayList) result.get(key);
	        						ArrayList oldRes = (ArrayList) prevHash.get(key);
	        						// A key absent from the previous poll is not sent now, but it
	        						// is stored in prevHash and is reported from the next poll on.
	        						if(oldRes == null)
	        							continue;
	        						if(key.startsWith("CLUSTER_NODE"))
		            				{
		        				        double currVal = -5;
		        				        double oldVal = -5;
		        				        double finalVal = -5;
		        				        double lastNode = 0;
		        				        // A fresh entry has three values, so currVal is the
		        				        // primary flag and lastNode takes the commit mode from
		        				        // index 2.
		        				        if(res.size() == 3)
		        				        {
		        				        	currVal = getDoubleVal((Double)res.get(1));
		        				        	lastNode = getDoubleVal((Double)res.get(2));
		        				        }
		        				        
		        				        // Entries from an earlier poll hold four values, so oldVal
		        				        // is the earlier primary flag.
		        				        if(oldRes.size() > 3)
		        				        {
		        				        	oldVal = ((Double)oldRes.get(1)).doubleValue();
		        				        }
		        				        // The change flag is 1 when the primary flag differs from
		        				        // the last poll (for example 1 then 0) and 0 when it is
		        				        // the same; it stays -5 if either side is missing.
		        				        if(currVal >= 0 && oldVal >= 0)
		        				        {
		        				        	if(currVal == oldVal)
		        				        		finalVal = 0;
		        				        	else
		        				        		finalVal = 1;
		        				        }
		        				        	
		        				        // The change flag replaces the commit mode at index 2, and
		        				        // the commit mode moves to index 3, giving [operational,
		        				        // primary, changed, commit mode].
		        				        res.set(2, new Double(finalVal));
		        				        res.add(new Double(lastNode));
		            				}
		        					result.put(key, res);

		        				    addRes = new ArrayList();
		        					addRes.add(key); //memStr 
		        					addRes.add(res);
	        		      			collate.add(addRes);
		        				}
		        				else
		        				{
		        					ArrayList prev = new ArrayList();
			        				prev.add(new Double(-5));
			        				prev.add(new Double(-5));
			        				prev.add(new Double(-5));
			        				prev.add(new Double(-5));
			        				addRes = new ArrayList();
			      				    addRes.add(key); //memStr 
			      				    addRes.add(prev);
	    	        			    collate.add(addRes);
		        				}
		        			}
		            	}   
	                }
	                // Closed here, before info registration, so the connection is not held while
	                // measures are added; the finally block closes them again.
	                closeRs(rs);
	                closeStmt(testStmt);
	                closeConn(testCon);

	                //DynamicSQL based INFOS
	        	    if(collate != null && collate.size() > 0)
	        	    {
	        		    String exactInfo  = "";
	        		    String cpyInfoDesc = "";
	        		    boolean  isNewInfo = true;
	        		    // Each descriptor is matched against those already registered, so a name
	        		    // keeps the same descriptor, including its copy suffix, from poll to poll.
	        		    for(int i = 0; i < collate.size(); i++)
	        		    {
	        			    ArrayList dataVal = (ArrayList)collate.get(i);
	        			    String measDesc = (String)dataVal.get(0);
	        			    ArrayList measRes = (ArrayList)dataVal.get(1);
	        			    String tmpMeas = measDesc.toLowerCase();
	        			    isNewInfo = true;
	        			    if(infoCaseList != null && infoCaseList.size() > 0)
	        		        {
	        				    for(int j = 0; j < infoCaseList.size(); j++)
		        		        {
		        			      String eachInfDesc = (String)infoCaseList.get(j);
		        			      //strip the appended copy suffix to get a match
		        			      if(eachInfDesc.indexOf("__") > -1)
		    				      {
		    				         exactInfo = eachInfDesc.substring(0, eachInfDesc.indexOf("__"));
		    				         System.out.println("exactInfo::"+exactInfo);
		    				         if(measDesc.equals(exactInfo))
		    				         {
		    				    	      isNewInfo = false;
		    					          measDesc = eachInfDesc;
		    					          break;
		    					     }
		    			          }
		    					  else if(infoCaseList.contains(measDesc))
		    					  {
		    						  isNewInfo = false;
		    						  break;
		    					  }
		        			     }
						       }
						       if(isNewInfo)
						       {
							      System.out.println(entity+":measDesc is a new info::"+measDesc+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						          //check if lower case is there in infoCaseHash
						          if(infoCaseHash != null && infoCaseHash.size() > 0)
						     	  {
						              // A new descriptor that differs only in case from one
						              // already seen gets a suffix from the count of earlier
						              // spellings: "A/x" registered, then "a/X" becomes
						              // "a/X__Copy1".
						              if(infoCaseHash.containsKey(tmpMeas))
						              {
						            	  ArrayList tmpDesc = (ArrayList)infoCaseHash.get(tmpMeas);
						                  int arrPos = tmpDesc.size();
						            	  tmpDesc.add(measDesc);
						            	  cpyInfoDesc = measDesc+"__Copy"+arrPos;
						            	  infoCaseHash.put(tmpMeas, tmpDesc);
						            	  infoCaseList.add(cpyInfoDesc);
						            	  measDesc = cpyInfoDesc;
						              }
						              else
					     	          {
					     	             //need to add as first key in infoCaseHash
					     	              ArrayList tmpList = new ArrayList();
					     	           	  tmpList.add(measDesc);
					     	        	  infoCaseList.add(measDesc);
					     	              infoCaseHash.put(tmpMeas, tmpList);
					     	          }
						          }
					     	      else
					     	      {
					     	          //need to add as first key in infoCaseHash
					     	          ArrayList tmpList = new ArrayList();
					     	          tmpList.add(measDesc);
					     	          infoCaseHash.put(tmpMeas, tmpList);
					     	          infoCaseList.add(measDesc);
					     	      }
						       }
		        			
						       System.out.println(entity+":Passing measure INFO::"+measDesc+"::"+measRes+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	        			       addNewMeasure(measDesc, measRes);
	        		      }
	        		      System.out.println(entity+":infoCaseList::"+infoCaseList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	        		      System.out.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	        	    }
	        	    // Saved only after a poll that completes without an exception, so a failed
	        	    // poll is compared against the last successful one.
	        	    prevHash = result;
		          } catch (Exception e) {
		            logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
		            e.printStackTrace();
		            // After a failed poll prevHash and isFirstTime keep their earlier values; the
		            // finally block still closes the resources.
		            return;
		          }
	              finally
	              {
	                // Runs after the closes above as well, so each resource may be closed twice;
	                // the helpers swallow any failure from the second close.
	                closeRs(rs);
	                closeStmt(testStmt);
	                closeConn(testCon);
	              }
              }
          }
    }

    /**
     * Turns a null Double into 0, so a missing value in a value list reads as 0 and not -5.
     */
    private double getDoubleVal(Double dblVal)
    {
    	double mVal = 0;
    	if(dblVal != null)
    	{
    		mVal = dblVal.doubleValue();
    	}
    	return mVal;
    }
    
    /**
     * Returns -5 when the text is null or does not parse, for example "abc"; surrounding spaces
     * are ignored, so " 1 " gives 1.
     */
    public double stringToDouble(String s)    {    	
      
      double iReturn = -5;      
        try      {
          iReturn = Double.parseDouble(s);
        }
      catch (Exception e){   }
      return iReturn;
    }
   
    
    /**
     * Closes a result set if there is one and ignores any error from close.
     */
    private void closeRs(ResultSet rs)
    {
      if (rs != null){
        try
        {
          rs.close();
          rs = null;
          
        }
        catch (Exception e){   }
      }
    }

    /**
     * Closes a statement if there is one; a failure is printed and not thrown, so cleanup goes on
     * to the connection.
     */
    private void closeStmt(Statement stmt){
      if (stmt != null){
        try
        {
          stmt.close();
          stmt = null;          
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        catch (Throwable e)
        {
        	e.printStackTrace();
        }
      }
    }

    /**
     * Closes a connection if there is one; a failure is printed and not thrown.
     */
    private void closeConn(Connection conn){
      if (conn != null){
        try
        {
          conn.close();
          conn = null;          
        }
        catch (Exception e)
        {
          e.printStackTrace();          
        } 
        catch (Throwable e)
        {
        	e.printStackTrace();
        }
      }
    }
	
	/**
	* the main method used for unit testing
	* @param args
	*/
	public static void main(String[] args)
	{
		// Runs a single poll with the command-line arguments as test parameters; the measures
		// table passed in is not filled by computeMeasures.
		MsSqlAlsMmbStatTest test = new MsSqlAlsMmbStatTest(args);
		Hashtable msr = new Hashtable();
		test.computeMeasures(msr);
	}
}
