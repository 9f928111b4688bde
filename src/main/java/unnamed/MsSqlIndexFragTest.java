/*
 * Reports index fragmentation on a SQL Server instance for a comma-separated list of configured
 * objects. The constructor reads connection, timeout and threshold parameters once. Each
 * computeMeasures call connects, checks the server version until that check succeeds, then for
 * each token has MsSqlIndexFragHelper run a sys.dm_db_index_physical_stats query for a whole
 * database or for one object. Per-token results get stable info case names, are reported through
 * addNewMeasure and are summed into a Summary measure. Their high and very high detail lists stay
 * in HighDDHash and VeryHighDDHash until freeTest clears them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlIndexFragTest extends GenericTest {

	/**
	 * Holds the SELECT list and the opening of the sys.dm_db_index_physical_stats call.
	 * computeMeasures appends the argument list, the join and the filter to it for each token.
	 */
	private String fragmentationQuery = "";
	/**
	 * Comma-separated tokens shaped as DisplayName:db.* or DisplayName:db.object. NULL, none or a
	 * missing value become the literal "none", which then fails the format check in
	 * computeMeasures.
	 */
	private String objectName = "";
	private boolean debug = false;
	/**
	 * Detail lists of high-fragmentation indexes, keyed by info case name. They pile up across
	 * cycles until freeTest replaces the table.
	 */
	public Hashtable HighDDHash = new Hashtable();
	public Hashtable VeryHighDDHash = new Hashtable();
	/**
	 * Shared by all instances and filled at most once with the agent's detail separator. It is
	 * passed to the helper to join the columns of a detail row.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor object for the one-time fill of fieldSep. A static final-like string keeps one
	 * shared lock for all instances.
	 */
	private static String lock = new String("x");
	private String user = "";
	private String password = "";
	private String instance = "";
	private String domain = "";
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	private StringTokenizer strToken = null;
	
	/**
	 * Percent thresholds passed to the helper. The constructor replaces them from parameters, or
	 * falls back to 30 and 50.
	 */
	double highlimit = 30;
	double veryhighlimit = 50;
	
	/**
	 * Query timeout in milliseconds. The constructor rebuilds it from a value given in minutes.
	 */
	long queryTimeout = 1000 * 60 * 30; //30 minutes
	public String useoption="";

	private Properties infoProperties;
	private boolean isMessageLogged = false;
	/**
	 * Stays true until checkVersion returns a non-empty list, so the version check is retried on
	 * every cycle until then.
	 */
	private boolean isFirstTime = true;
	private boolean isvalidTest = true;
	private int timeoutSecs = 120;
	/**
	 * Maps a lower-cased descriptor to every spelling seen with that key. Its size sets the
	 * __CopyN suffix for a spelling that differs only in case.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Every info case name handed out so far, plain or with a __Copy suffix. It is searched to
	 * reuse the same name for a descriptor across cycles.
	 */
	private ArrayList infoCaseList = new ArrayList();
	/**
	 * Counts format errors, so the log line is written only once every eleven bad tokens.
	 */
	private int msgLogCounter = 0;
	/**
	 * True only until the first computeMeasures call, which builds the connection option string
	 * and properties once.
	 */
	private boolean isInfoCheck = true;
	
	public MsSqlIndexFragTest(String args[])
    {	
		
		// The base constructor must run first because getValueForParam and fields such as
		// targetHost come from it.
		super(args);
		setMeasureCount(measureCount);
		
		try {
			// Connection parametrs
			user = getValueForParam("user");
			password = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			objectName = getValueForParam("object_name");
			// The literal values NULL and none (any case) mean that no value was given.
			if (user == null || user.equalsIgnoreCase("NULL")
					|| user.equalsIgnoreCase("none")) {
				user = "";
			}

			if (password == null || password.equalsIgnoreCase("NULL")
					|| password.equalsIgnoreCase("none")) {
				password = "";
			}

			if (instance == null || instance.equalsIgnoreCase("NULL")
					|| instance.equalsIgnoreCase("none")) {
				instance = "";
			}

			if (domain == null || domain.equalsIgnoreCase("NULL")
					|| domain.equalsIgnoreCase("none")) {
				domain = "";
			}

			if (objectName == null || objectName.equalsIgnoreCase("NULL")
					|| objectName.equalsIgnoreCase("none")) {
				objectName = "none";
			}

			// check for ntlm version
			String isV2 = getValueForParam("isntlmv2"); // true if ntlmv2
			// Only true, yes or y, trimmed and in any case, turn on NTLMv2. A missing value or
			// anything else leaves it off.
			if (isV2 != null
					&& (isV2.trim().equalsIgnoreCase("true")
							|| isV2.trim().equalsIgnoreCase("yes") || isV2
							.trim().equalsIgnoreCase("y"))) {
				isNTLMv2 = true;
			} else {
				isNTLMv2 = false;
			}

			if (ssl != null) {
				// Turns y or yes into "true" so the connection code sees one spelling. Any other
				// value is passed on as given.
				if (ssl.trim().equalsIgnoreCase("y")
						|| ssl.trim().equalsIgnoreCase("yes")) {
					ssl = "true";
				}
			}
			
			fragmentationQuery = "SELECT ps.database_id,db_name(ps.database_id) dbname,ps.OBJECT_ID,object_name(ps.object_id) objectname,ps.index_id," +
								 "b.name as index_name,ps.avg_fragmentation_in_percent FROM sys.dm_db_index_physical_stats (";
			String timeOut = getValueForParam("Query_Time_out");
			if (timeOut != null && timeOut.trim().length() != 0) {
				// what we are getting from control params is in minutes but to
				// use it here we are converting into milliseconds
				try {
					// Example: a value of 10 minutes becomes 10 * 60 * 1000 = 600000 ms. A value
					// that is not a whole number falls back to 30 minutes.
					queryTimeout = Long.parseLong(timeOut.trim());
					queryTimeout = (queryTimeout * 60 * 1000);

				} catch (Exception ex) {
					queryTimeout = 1000 * 60 * 30; //30 minutes
					ex.printStackTrace();
				}

			} else {
				queryTimeout = 1000 * 60 * 30; //30 minutes				
			}
			
			String tOut = getValueForParam("timeout(seconds)");
			// A missing, NULL or none value gives the 120-second default, and a value that is not
			// a number also falls back to 120.
			if (tOut == null || tOut.equalsIgnoreCase("NULL") || tOut.equalsIgnoreCase("none"))
				tOut ="120";
			try{
				timeoutSecs=Integer.parseInt(tOut);
			}catch(Exception e){
				timeoutSecs=120;
			}
			
			//getting ddSeparator value
			if (fieldSep.length() == 0) {
				synchronized (lock) {
					if (fieldSep.length() == 0) {
						fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
					}
				}
			}
			
			 String isCred = "";
				
				//getting high fragmentation limit
				String hLimit = getValueForParam("Min_High_Fragment_Limit");
				if (hLimit != null && hLimit.trim().length() != 0) {
					try {
						// Parsed as a whole number, so a value such as 30.5 throws and the limit
						// falls back to 30.
						highlimit = Long.parseLong(hLimit.trim());
					} catch (Exception ex) {
						highlimit = 30;
						ex.printStackTrace();
					}

				} else {
					highlimit = 30;
				}
				
				//getting very high fragmentation limit
				String vhLimit = getValueForParam("Min_Very_High_Fragment_Limit");
				if (vhLimit != null && vhLimit.trim().length() != 0) {
					try {
						veryhighlimit = Long.parseLong(vhLimit.trim());
					} catch (Exception ex) {
						veryhighlimit = 50;
						ex.printStackTrace();
					}

				} else {
					veryhighlimit = 50;
				}
			
			// Flag from the base class, set so that detailed diagnosis is collected without an
			// agent.
			needAgentlessDD = true;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading parameters is only logged. The object is still built with
			// the defaults set so far.
			logToErrorFile("ERROR:",
					entity
							+ " exception happened in constructor for targetHost :"
							+ targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo + " Instance : " + instance, e
							.toString());

		}
    }
	

	@Override
	public void computeMeasures(Hashtable parameters) {
		
		// The first call only: it builds the connection option string against the master database
		// and the matching properties for later checks.
		if(isInfoCheck){
		System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :" + targetHost
				+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
		isInfoCheck = false;
	
 		useoption = ConnectionManager.establishConnection(entity, targetHost, user, password,instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
 		infoProperties = ConnectionManager.getProperties(user, password, domain, isNTLMv2);
		}
		
		String indexName = objectName;

		// Lets check the database version
		if (isFirstTime) {
			// A null or empty result ends the cycle with no measures, and the check runs again on
			// the next call. A first element of 1 marks the server as supported.
			ArrayList checkedresult = ConnectionManager.checkVersion(entity, targetHost, useoption,infoProperties, debug, timeoutSecs);
			if (checkedresult != null && checkedresult.size() > 0) {
				isFirstTime = false;
				String retMsg = (String) checkedresult.get(0);
				if(retMsg.equalsIgnoreCase("1")){
				isvalidTest = true;
				}
			} else {
				return;
			}
		}

		if (!isvalidTest) {
			// The notice is logged once per object, but the cycle returns early each time the test
			// is not valid.
			if (!isMessageLogged) {

				isMessageLogged = true;
				logToErrorFile(
						"Info :",
						" MsSqlIndexFragTest support from MsSql server 2005 onwards ", targetHost);

			}
			isNewDynamicInfoTest = true;
			return;
		}
		

		// A new helper is made for each cycle, and its connection is released at the end of this
		// method.
		MsSqlIndexFragHelper mssqlfragHelper = new MsSqlIndexFragHelper();
		if (debug)
			mssqlfragHelper.debug = true;

		// get the connection using connection manager component
		
		boolean connected = mssqlfragHelper.setConnection(targetHost, portNo,
				user, password, domain, instance, ssl, isNTLMv2,timeoutSecs);
		if (!connected) {
			System.out
					.println("MsSqlIndexFragTest: Unable to get database connection ");	
			logToErrorFile("MsSqlIndexFragTest",
					"ComputeMeasures method",
					"Unable to get Database connection reportingName :"
							+ reportingName + " Port :" + portNo
							+ " Instance : " + instance);
			return;
		}

		// Each comma-separated token is one display group, such as Orders:shop.* or
		// Big:shop.dbo.Orders.
		strToken = new StringTokenizer(indexName, ",");
		try {
			String descriptor = "";
			String indexName1 = "";
			String measures = "";
			
			Hashtable veryHighDDMeasures = new Hashtable();
			Hashtable highDDMeasures = new Hashtable(); 
	    	ArrayList measureList = new ArrayList();		
			while (strToken.hasMoreTokens()) {
				
				String str = strToken.nextToken();
				if (debug) System.out.println("MsSqlIndexFragTest:computeMeasures token " + str);
				if (str.indexOf(":") > 0) {
					// Text before the first colon is the display name, and the rest is the target.
					// A token with no colon uses the whole token for both.
					descriptor = str.substring(0, str.indexOf(":"));
					str = str.substring(str.indexOf(":") + 1);
				}
				else
					descriptor = str;
				if (debug) System.out.println("MsSqlIndexFragTest:computeMeasures desc " + descriptor);
				// Example: str "shop.*" has '*' at 5, so substring(0, 4) gives the database "shop"
				// and the query covers every object in it.
				if (str.indexOf("*") > 0) {
					// need metrics for all tables in that schema
					if (str.indexOf(":") > 0)
						indexName1 = str.substring(str.indexOf(":") + 1, str.indexOf("*") - 1);
					else
						indexName1 = str.substring(0, str.indexOf("*") - 1);
					
					if (debug) System.out.println("MsSqlIndexFragTest:computeMeasures need metrics for complete schema " + indexName1);
					// quotes are doubled so the name stays inside the N'...' literal
					mssqlfragHelper.executeThread(indexName1,fragmentationQuery + "DB_ID(N'" + indexName1.replace("'", "''") + "'),NULL, NULL, NULL, 'LIMITED') AS ps " +
							" INNER JOIN sys.indexes AS b ON ps.OBJECT_ID = b.OBJECT_ID AND ps.index_id = b.index_id WHERE " +
							" ps.avg_fragmentation_in_percent > 0 order by avg_fragmentation_in_percent desc OPTION (MaxDop 1)" ,fieldSep,queryTimeout,highlimit,veryhighlimit);
				} 
				else {											
					// Example: "shop.dbo.Orders" splits at the first dot into database "shop" and
					// object "dbo.Orders", which goes to OBJECT_ID.
					if (str.indexOf(".") > 0) {
						indexName1 = str.substring(0, str.indexOf("."));
						String tbName = str.substring(str.indexOf(".") + 1);
						if (debug) System.out.println("MsSqlIndexFragTest:computeMeasures need metrics for  schema " + indexName1 + " and for Obect " + tbName);
						// quotes are doubled so the names stay inside the N'...' literals
						mssqlfragHelper.executeThread(indexName1,fragmentationQuery + "DB_ID(N'" + indexName1.replace("'", "''") + "'),OBJECT_ID(N'" + tbName.replace("'", "''") +
								"'), NULL, NULL, 'LIMITED') AS ps " + " INNER JOIN sys.indexes AS b ON ps.OBJECT_ID = b.OBJECT_ID AND ps.index_id = b.index_id WHERE " +
								"  ps.avg_fragmentation_in_percent > 0 order by avg_fragmentation_in_percent desc OPTION (MaxDop 1)",fieldSep,queryTimeout,highlimit,veryhighlimit);
					} else {
						//Error
						if(msgLogCounter > 10 || msgLogCounter == 0){
						// With the counter reset to 0 and then raised by one, the line is logged
						// on the 1st, 12th, 23rd bad token, and so on.
						logToErrorFile("Info :",
								entity,
								"Objectname not configured in proper format ::"+str+", Please give the following format <DisplayName>:<schema_name>.*. for targetHost :" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
						msgLogCounter = 0;
						}
						msgLogCounter++;
						// A bad token still reports a Summary of two zeros, so the summary measure
						// is not missing for that cycle.
						ArrayList errList = new ArrayList();
						errList.add(new Double(0));
						errList.add(new Double(0));
						addNewMeasure("Summary", errList);
						continue;
					}
				}
				// The helper fills result with three lists: [0] the measure values, [1] the high
				// detail rows and [2] the very high detail rows.
				if(mssqlfragHelper.result == null){
					System.out.println("MsSqlIndexFragTest:Metrics for schema "+indexName1+" is null ");
					 logToErrorFile("MsSqlIndexFragTest","Metrics for schema "+indexName1, " is null reportingName :" + reportingName
								+ " Port :" + portNo + " Instance : " + instance);
					 continue;
				}
				
				if (mssqlfragHelper.result != null) {
					if (debug) System.out.println("MsSqlIndexFragTest[null]:computeMeasures Measure list for descriptor " + descriptor + " is "  + mssqlfragHelper.result[0]);
					ArrayList descList = new ArrayList();

					descList.add(descriptor);
					descList.add(mssqlfragHelper.result[0]);
					measureList.add(descList);	
				}
				// Detail lists are kept only when non-empty, keyed by the display name, until they
				// are renamed to info case names below.
				if(mssqlfragHelper.result[1] != null && mssqlfragHelper.result[1].size() > 0){	//DD results
					if(debug)
					System.out.println("MsSqlIndexFragTest:computeMeasures DD high Measure list for descriptor " + descriptor + " is "  + mssqlfragHelper.result[1]);
					highDDMeasures.put(descriptor, mssqlfragHelper.result[1]);
				}
				if(mssqlfragHelper.result[2] != null && mssqlfragHelper.result[2].size() > 0){	//DD results
					if(debug)
					System.out.println("MsSqlIndexFragTest:computeMeasures DD very high Measure list for descriptor " + descriptor + " is "  + mssqlfragHelper.result[2]);
					veryHighDDMeasures.put(descriptor, mssqlfragHelper.result[2]);
				}
			}
			System.out
					.println(entity+":outMeasList::"+measureList+" targetHost :" + targetHost + " reportingName :"
	                            + reportingName + " Port :" + portNo + " Instance : " + instance);				

	    	double sumV1=0,sumV2=0;
	    	Hashtable summaryHash = new Hashtable();
	    	if (measureList != null && measureList.size() > 0) {


				String infocaseName = "";
				String key = "";
				// Each entry pairs a display name with its measure list. Names are mapped to info
				// case names so that the same descriptor keeps the same name across cycles.
				for (int i = 0; i < measureList.size(); i++) {
	                               ArrayList listobjs = (ArrayList) measureList.get(i);
	                               String  measDesc = (String) listobjs.get(0);
	                               ArrayList listdetails = (ArrayList) listobjs.get(1);
	                               key = measDesc.toLowerCase();

	                               boolean isnewInfo = true;
	                               if(infoCaseList != null && infoCaseList.size() > 0){
	                            	   for(int p=0;p<infoCaseList.size();p++){
	                            		   String str = (String) infoCaseList.get(p);
	                            		  
	                            		   // A stored name with __ matches on the part before the
	                            		   // suffix. For a plain name, contains checks the whole
	                            		   // list for the descriptor.
	                            		   if(str.indexOf("__") > -1){
	                            			   if(measDesc.equals(str.substring(0,str.indexOf("__")))){
	                            				   isnewInfo = false;
	                            				   infocaseName = str;
	                                               break;
	                                           }
	                            		   }else{
	                            			   if(infoCaseList.contains(measDesc)){
		                            			   isnewInfo = false;		                            				
		                            				infocaseName = measDesc;
		                                               break;
		                                            }
	                            		   }
	                            	   }
	                               }
	                               
	                               if(isnewInfo){
	                            	   System.out.println(entity+":measDesc is a new info::"+measDesc);
	                            	   
	                            	   if(infoCaseHash != null && infoCaseHash.size() > 0){
	                            		   // Example: "Orders" is already stored under key
	                            		   // "orders" with one spelling. A new "ORDERS" then
	                            		   // becomes ORDERS__Copy1, and the list grows to two
	                            		   // spellings.
	                            		   if(infoCaseHash.containsKey(key)){
		                            		 //measDesc exist
		                            		   ArrayList v =   (ArrayList) infoCaseHash.get(key);
		                            		 int index = v.size();
		                            		   v.add(measDesc);
		                            		   infoCaseHash.put(key, v);
		                            		   infocaseName = measDesc+"__Copy"+index;
		                            		   infoCaseList.add(infocaseName);
		                            	   }else{
		                            		   ArrayList v = new ArrayList();
		                            		   v.add(measDesc);
		                            		   infoCaseList.add(measDesc);
		                            		   infoCaseHash.put(key, v);
		                            		   infocaseName = measDesc;
		                            	   }
	                            	   }else{
	                            		   ArrayList v = new ArrayList();
	                            		   v.add(measDesc);
	                            		   infoCaseHash.put(key, v);
	                            		   infoCaseList.add(measDesc);
	                            		   infocaseName = measDesc;
	                            	   }
	                            	   
	                               }
	                               //adding the info case name in place MeasDesc.
	                               
	                               //DD prepare ::
	                               if(highDDMeasures != null && highDDMeasures.size() > 0){
	                            	   // Detail lists move from display-name keys to info case
	                            	   // names, replacing any entry from an earlier cycle.
	                            	   if(highDDMeasures.containsKey(measDesc)){
	                            		   ArrayList v =   (ArrayList) highDDMeasures.get(measDesc);
	                            		   HighDDHash.put(infocaseName,v);
	                            	   }
	                               }
	                               
	                               if(veryHighDDMeasures != null && veryHighDDMeasures.size() > 0){
	                            	   if(veryHighDDMeasures.containsKey(measDesc)){
	                            		   ArrayList v =   (ArrayList) veryHighDDMeasures.get(measDesc);
	                            		   VeryHighDDHash.put(infocaseName,v);
	                            	   }
	                               }
	                               
	                               // Only non-empty measure lists are reported and counted into
	                               // the summary.
	                               if (listdetails != null && listdetails.size() > 0) { 
	                                   
	                                   summaryHash.put(infocaseName,listdetails);  
	                                   System.out.println(entity+":Passing measure INFO::"+infocaseName+"::"+listdetails);
	                                   addNewMeasure(infocaseName, listdetails);	                                   
	                                   
								}
						}
				System.out
						.println(entity+":infoCaseList::"+infoCaseList+" targetHost :" + targetHost + " reportingName :"
				                            + reportingName + " Port :" + portNo + " Instance : " + instance);
				System.out
				.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :" + targetHost + " reportingName :"
		                            + reportingName + " Port :" + portNo + " Instance : " + instance);
				System.out
				.println(entity+":summaryHash::"+summaryHash+" targetHost :" + targetHost + " reportingName :"
		                            + reportingName + " Port :" + portNo + " Instance : " + instance);
				
				if (summaryHash != null && summaryHash.size() > 0) {
					Enumeration summaryHashEnu = summaryHash.keys();
					while (summaryHashEnu.hasMoreElements()) {
						
						String keyname = (String) summaryHashEnu.nextElement();
						ArrayList listValues = (ArrayList) summaryHash.get(keyname);
								
						if (listValues != null && listValues.size() > 0) {
							// Each list is taken to start with two Double values. Those two values
							// are summed across all info cases to build the Summary measure.
							double v1 = ((Double) listValues.get(0)).doubleValue();
							double v2 = ((Double) listValues.get(1)).doubleValue();
							sumV1 = sumV1+ v1;
							sumV2 = sumV2+v2;

							
						}
					}
				}

	    		ArrayList summaryList = new ArrayList();	    		
	    		summaryList.add(new Double(sumV1));
	    		summaryList.add(new Double(sumV2));	    		
	    		
						System.out
								.println(entity + "Summary"+":summaryList::"+summaryList+" targetHost :" + targetHost + " reportingName :"
						                            + reportingName + " Port :" + portNo + " Instance : " + instance);
						// Reported only when at least one token produced measures. Otherwise the
						// bad-token branch is the only source of a Summary.
						addNewMeasure("Summary", summaryList);
	    	}
			
			
		} catch (Exception e) {
			
		     // An exception stops the remaining tokens and the summary, but the connection is
		     // still released below.
		     logToErrorFile("Error :", " MsSqlIdxFragStTest execute  query reportingName :"+ reportingName + " Port :" + portNo + " Instance : "+ instance 
                     , e.toString());  		
		     e.printStackTrace();
		}
		
		mssqlfragHelper.releaseConnection();
	}
	
	@Override
	public void freeTest() {			
			
		// New empty tables drop the detail rows collected so far, so the next cycle starts with
		// none.
		VeryHighDDHash = new Hashtable();
		HighDDHash = new Hashtable();
	}

	/**
	 * Closes the result set if present, and only prints any error.
	 */
	private void closeRs(ResultSet rs) {

		if (rs != null) {
			try {
				rs.close();
				rs = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the statement if present. Both Exception and other Throwable are printed and not
	 * thrown again.
	 */
	private void closeStmt(Statement stmt) {

		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the connection if present, and prints but does not throw any failure.
	 */
	private void closeConn(Connection conn) {
		if (conn != null) {

			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}


	
	/**
	 * Runs standalone: one instance measures, with a new parameter table each pass and a
	 * one-second pause.
	 */
	public static void main(String args[]) {
         MsSqlIndexFragTest mssqldv = new MsSqlIndexFragTest(args);
       
		while (true) {
			try { 
					Hashtable h = new Hashtable();				
					mssqldv.computeMeasures(h);
				
				Thread.sleep(1000);	
				            
				} catch (Exception e) {
					// An error in one pass is printed, and the loop goes on with the next pass.
					e.printStackTrace();
					}
		}

	}

}
