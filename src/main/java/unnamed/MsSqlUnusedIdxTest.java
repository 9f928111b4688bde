/*
 * Each pass logs into a SQL Server instance and visits every online user database. In each one it
 * finds the user-table indexes, heaps excluded, whose usage statistics show zero user seeks, scans
 * and lookups. It compares each index's user_updates count with the count from the previous pass,
 * held in prev_index, and counts per database the indexes whose count changed. Those counts become
 * per-database measures plus a "Summary" total, and a sorted detail row per changed index goes
 * into msSqlUnusedIdxHashtableDD. Connection setup and the version check run once, on the first
 * calls, before any pass does its per-database work.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reports, per database, the indexes that receive updates but are never used
 * for seeks, scans or lookups.
 */
public class MsSqlUnusedIdxTest extends  GenericTest{
	/**
	 * Passed to setMeasureCount in the constructor: each per-database measure and the Summary
	 * carry one value.
	 */
	private static final int unusedIdxMeasureCount = 1;
	private String user = new String("");
	private  String passwd = new String("");	
	private  String instance = new String("");
	private  String domain = new String("");
	private  String ssl = "false";
	
	/**
	 * Maps each reported measure name, after any case suffix, to its list of separator-joined
	 * detail rows; entries are overwritten per name on each pass, and freeTest replaces the whole
	 * table.
	 */
	public Hashtable msSqlUnusedIdxHashtableDD = new Hashtable();
	/**
	 * Static, so it is shared by every instance: the separator is read once per JVM, and
	 * fieldSepLock guards that first read.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");
	private boolean debugFlag= false;
	private boolean isNTLMv2= false;
	
	public String useoption = "";
	private boolean firstTime = true;
	private boolean isFirst = true;
	
	private  boolean isFirstTime = true;
	
	
	/**
	 * Baseline from the previous pass: key "db_id#Index_id#Table_id" mapped to that index's
	 * user_updates as a Double; it is empty until the first full pass completes.
	 */
	Hashtable prev_index=new Hashtable();
	
	private Properties infoProperties;
	private boolean isvalidTest=false;
	private boolean validCheckDone=false;
	private boolean isMessageLogged=false;	
	private int timeoutSecs =10;
	
	/**
	 * Lower-cased database name mapped to the list of original-case names seen for it; the list
	 * size gives the next "__Copy" number.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	
	/**
	 * Every measure name handed out so far, suffixed or not, so that a later pass reuses the same
	 * name for the same database.
	 */
	private ArrayList infoCaseList = new ArrayList();
	
	/**
	 * True only until the first call, which builds useoption and infoProperties once; later passes
	 * reuse them.
	 */
	private boolean isInfoCheck=true;
	
	public MsSqlUnusedIdxTest(String args[]){
		super(args);
		setMeasureCount(unusedIdxMeasureCount);
		try{
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");		
						
			isNewDynamicInfoTest=true;
			
			// Parameters given as null, "NULL" or "none" in any case are treated as empty, so
			// later code never has to test for null.
			if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
				user = "";
			if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
				passwd = ""; 
			if(instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
	            instance = "";
			if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
				domain ="";
			String ntlmstr=getValueForParam("isntlmv2");
			if(ntlmstr!=null && (ntlmstr.trim().equalsIgnoreCase("true")||ntlmstr.trim().equalsIgnoreCase("yes") || ntlmstr.trim().equalsIgnoreCase("y")))
				isNTLMv2=true;
			else
				isNTLMv2=false;
						
			// Only "y" or "yes" become "true"; any other value, including "true", is kept exactly
			// as given.
			if(ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
				ssl = "true";
			
			String timeout = getValueForParam("timeout(seconds)");
			if(timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
				timeout ="10";
			
			// A non-numeric timeout falls back to 10 seconds, the same value used when none is
			// given.
			try{
				timeoutSecs = Integer.parseInt(timeout);
			}catch(Exception e){
				timeoutSecs = 10;
			}
			
			// The password is decrypted after the empty-value check, so a "none" password is
			// decrypted as an empty string.
			passwd = EgCrypt.decrypt(passwd);
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			
			// Double-checked read: the outer test skips the lock once the separator is known, and
			// the inner test stops a second thread that waited on the lock from fetching it again.
			if(fieldSep.length()==0)
			{
				synchronized(fieldSepLock){
					if(fieldSep.length()==0)
					{
						EgTesterInfo etinfo = new EgTesterInfo("agent");
						fieldSep = etinfo.getDDSeparator1();
					}
				}
			}			
			needAgentlessDD = true;			
			

		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR:",entity +" exception happened in constructor for targetHost :"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());			
		}
	}	


	/**
	 * Runs a pass with dryRun false, so the measures found are reported through addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable measures){

		debugComputeMeasures(measures,false);	
	}	
	
     /**
	 * Collects the measures; when dryRun is set, nothing is reported.
	 */
	public void debugComputeMeasures(Hashtable measures, boolean dryRun){
		
			if (isInfoCheck)
			{
				System.out.println(entity + " (First time check) isInfoCheck::"+isInfoCheck + " for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				isInfoCheck=false;
				// Connects against the "master" database; the returned option string and
				// properties are kept for every later getConnection call.
				useoption = ConnectionManager.establishConnection(entity,targetHost, user, passwd,instance,"master", portNo, ssl,isNTLMv2,domain,debug,timeoutSecs);
				infoProperties=ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			}
			
			// If checkVersion returns null or an empty list, validCheckDone stays false and the
			// check is retried on the next call; only a first element of "1" marks the server as
			// valid.
			if(!validCheckDone){
				ArrayList valList=ConnectionManager.checkVersion(entity, targetHost,useoption, infoProperties,debug,timeoutSecs);
				if(valList!=null && valList.size()>0){
					validCheckDone=true;
					String checkStatus=(String)valList.get(0);
					if(checkStatus.equalsIgnoreCase("1"))
						isvalidTest=true;
					
				}				
				else
					return;
			}
			
			// An invalid server logs its message once and then returns on every later call without
			// opening a connection.
			if(!isvalidTest){
				if(!isMessageLogged){
					isMessageLogged=true;
					logToErrorFile("Info :"," MsSqlUnusedIdxTest support from MsSql server 2005 onwards ",targetHost);
				}				
				isNewDynamicInfoTest=true;
				return;
			}	
			
			ResultSet rs = null;
			Statement stmnt = null;
			String time ="";
			String indexName="";	
			String objectname="";
			String alertmessage="";
			String user_updllock="";
			String user_lookups="";
			String db="";
			String db_id="";
			String db_name="";							
			String Index_id="";
			String IndexName="";
			String Table_id="";
			String TableName="";
			String IndexType="";
			String user_seeks="";
			String user_scans="";
			String user_updates="";
			Hashtable index=new Hashtable();
			Connection con=null;
			long t1=0, t2=0;
			String query ="";
		    Hashtable userUpdatesHash = new Hashtable();
		    	
		    // A fresh connection is opened on each pass and closed in the finally block or on the
		    // statement-failure path.
		    con = ConnectionManager.getConnection(entity,targetHost, useoption, infoProperties,debug,timeoutSecs);
		    
		    
		    t2 = System.currentTimeMillis();
		    
		    
		    if(con==null)
		    {
		      System.out.println(entity+": connection is null targetHost :"+targetHost+
									" reportingName :"+reportingName+
									" Port :"+portNo+
									" Instance : "+instance+"::"+(new java.util.Date()));
		    	logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+
									" reportingName :"+reportingName+" Port :"+portNo+
									" Instance : "+instance+"::"+(new java.util.Date()));
		    	
		    	return;
		    }
    
		    try{
			    stmnt = con.createStatement();
		        // This fixed 15-second limit applies to each query on this statement, apart from
		        // timeoutSecs used when connecting.
		        stmnt.setQueryTimeout(15);
			}catch(Exception e){
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				closeConn(con);
				e.printStackTrace();
				return;
			}
			
			
			
			// System and report-server databases are excluded, and state=0 keeps only databases
			// that sys.databases lists as online.
			String dbNameQuery = "select name,database_id from sys.databases where name not in ('master','tempdb','model','msdb','ReportServer','ReportServerTempDB') and state=0";
			
			System.out.println(entity+":dbNameQuery::"+dbNameQuery+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));			
			
			String db_Name ="";
			ArrayList dbNames = new ArrayList();			
			ArrayList initialdataList=new ArrayList();
			
			try{
			
				t1 =System.currentTimeMillis();
				rs = stmnt.executeQuery(dbNameQuery);
				db_Name =""; 
				
				while(rs.next()){
					dbNames.add(rs.getString(1));
				}
				closeRs(rs);
				double t3 = (System.currentTimeMillis()-t1)/(1000.0);
				
				System.out.println(entity+":dbNameQuery duration::"+t3+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));			
				
				System.out.println(entity+":dbNameList::"+dbNames+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
				
				
				// Keyed by database name: the list of 10-element rows for indexes whose update
				// count changed since the last pass.
				userUpdatesHash = new Hashtable();
				// Keyed by database name: how many of its indexes changed since the last pass;
				// this becomes the measure value.
				Hashtable dbNameMeasurementHashtable = new Hashtable();	
				for(int i=0;i<dbNames.size();i++){					
					String name = (String)dbNames.get(i);
					// names containing a quote would break the queries below
					if(name!=null && name.indexOf("'")>-1)
						continue;
					// The name is wrapped in double quotes so that names with spaces or other
					// special characters still parse as one identifier; if USE fails the database
					// is skipped.
					String dbSelectQuery = "USE \""+name+"\"";
					try{
						stmnt.execute(dbSelectQuery);
					}catch(Exception e){
						e.printStackTrace();
						continue;
					}
					
					// The name is embedded in db_id('...'), which is why quoted names are skipped
					// above; rows come back ordered by user_updates, highest first.
					query= "select indusage.database_id,db_name(indusage.database_id) as database_name,ind.index_id,ind.name as indexname,obj.object_id as table_id,obj.name as tablename,ind.type_desc as indextype,indusage.user_seeks,indusage.user_scans,indusage.user_lookups, indusage.user_updates from  sys.indexes as ind join sys.objects as obj on ind.object_id=obj.object_id left join  sys.dm_db_index_usage_stats indusage on ind.object_id = indusage.object_id and ind.index_id=indusage.index_id  where indusage.database_id=db_id('"+name+"') and ind.type_desc<>'HEAP' and obj.type='U' and indusage.user_seeks=0 and indusage.user_scans=0 and indusage.user_lookups=0 Order by indusage.user_updates desc";
					
					System.out.println(entity+":selectQuery::"+query+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
					t1 = System.currentTimeMillis();
					
					rs = stmnt.executeQuery(query);					
					
					double t4 = (System.currentTimeMillis()-t1)/(1000.0);
					
					System.out.println(entity+":database::"+name+":: takes ::"+t4+" seconds  targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
					
					// Each missing, empty or "none" column is replaced by "-" so that the joined
					// detail rows always have a value in every position.
					while(rs.next()){
						
						 db_id=rs.getString("database_id");
						   if(db_id==null || db_id.length()==0 || db_id.equalsIgnoreCase("none")){
								db_id="-";
							}
						 db_name=rs.getString("database_name");
							if(db_name==null || db_name.length()==0|| db_name.equalsIgnoreCase("none")){
								db_name="-";
							}
						  Index_id=rs.getString("Index_id");
							if(Index_id==null || Index_id.length()==0|| Index_id.equalsIgnoreCase("none")){
								Index_id="-";
							}
						   IndexName=rs.getString("IndexName");
							if(IndexName==null || IndexName.length()==0|| IndexName.equalsIgnoreCase("none")){
								IndexName="-";
							}
						  Table_id=rs.getString("Table_id");
							if(Table_id==null || Table_id.length()==0|| Table_id.equalsIgnoreCase("none")){
								Table_id="-";
							}
						  TableName=rs.getString("TableName");
							if(TableName==null || TableName.length()==0|| TableName.equalsIgnoreCase("none")){
								TableName="-";
							}
						   IndexType=rs.getString("IndexType");
							if(IndexType==null || IndexType.length()==0|| IndexType.equalsIgnoreCase("none")){
								IndexType="-";
							}
						   user_seeks=rs.getString("user_seeks");
							if(user_seeks==null || user_seeks.length()==0|| user_seeks.equalsIgnoreCase("none")){
								user_seeks="-";
							}
						   user_scans=rs.getString("user_scans");
							if(user_scans==null || user_scans.length()==0|| user_scans.equalsIgnoreCase("none")){
								user_scans="-";
							}
						   user_lookups=rs.getString("user_lookups");
							if(user_lookups==null || user_lookups.length()==0|| user_lookups.equalsIgnoreCase("none")){
								user_lookups="-";
							}
						   user_updates=rs.getString("user_updates");
							if(user_updates==null || user_updates.length()==0|| user_updates.equalsIgnoreCase("none")){
								user_updates="-";
							}
							// For example, database 5, index 2 on table 12345 gives key
							// "5#2#12345", matching the same index across passes.
							String key=db_id+"#"+Index_id+"#"+Table_id;
							// Every returned row is stored, changed or not, so this pass's
							// snapshot becomes the baseline for the next one.
							index.put(key,new Double(user_updates));
							Double initialvalue=(Double)prev_index.get(key);	
							ArrayList diffList = new ArrayList();
							// With no baseline (the first pass, or an index newly returned by the
							// query) no difference is computed and the index is not counted.
							if(initialvalue!=null)
							{
								double initialNumber=initialvalue.doubleValue();
								double currentNumber=Double.parseDouble(user_updates);
								if(initialNumber!=currentNumber)
								{	
									// The absolute change is used: a baseline of 100 with 130 now
									// gives 30, and a baseline of 100 with 90 now gives 10.
									double difference=currentNumber-initialNumber;
									if(difference<0)
										difference=(-difference);
									
									String val = db_id+fieldSep+Index_id+fieldSep+IndexName+fieldSep+Table_id+fieldSep+TableName+fieldSep+IndexType+fieldSep+user_seeks+fieldSep+user_scans+fieldSep+user_lookups+fieldSep+difference;
																					
							    	// The ten values are kept as a list, with the difference as a
							    	// Double in the last position, for sorting and joining further
							    	// down.
							    	diffList.add(db_id);
							    	diffList.add(Index_id);					    	
							    	diffList.add(IndexName);
							    	diffList.add(Table_id);
							    	diffList.add(TableName);
							    	diffList.add(IndexType);
							    	diffList.add(user_seeks);
							    	diffList.add(user_scans);
							    	diffList.add(user_lookups);
							    	diffList.add(new Double(difference));
							    	
							    	
								}
							}
							// Only indexes with a difference change the tables: the first one for
							// a database creates its count of 1 and its row list, and later ones
							// add 1 and append.
							if(dbNameMeasurementHashtable.containsKey(db_name)){									
								if(diffList.size()>0){
									double count2=Double.valueOf(dbNameMeasurementHashtable.get(db_name).toString());
									dbNameMeasurementHashtable.put(db_name,new Double((count2+1)));
									ArrayList updateList=(ArrayList)userUpdatesHash.get(db_name);
									updateList.add(diffList);
									userUpdatesHash.put(db_name,updateList);										
								}
								
							}else{
								if(diffList.size()>0){
									dbNameMeasurementHashtable.put(db_name,new Double(1));
									ArrayList updateList =new ArrayList();
									updateList.add(diffList);
									userUpdatesHash.put(db_name,updateList);										
								}
								
							}	
										
						
					}					
					closeRs(rs);
					
				}	
				
				
				System.out.println(entity+":userUpdatesHash::"+userUpdatesHash +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
				Hashtable metricDetailsHash =  new Hashtable();
				if(userUpdatesHash!=null && userUpdatesHash.size()>0){
					
					try{
						Enumeration userUpdateListEnum=userUpdatesHash.keys();
						while(userUpdateListEnum.hasMoreElements()){							
							String dbKey=(String)userUpdateListEnum.nextElement();						
							
							ArrayList userUpdateList =(ArrayList)userUpdatesHash.get(dbKey);						  
							if(userUpdateList!=null && userUpdateList.size()>0){
							    
							    // EgSorter is given the rows with the arguments 10, "Double" and
							    // "desc"; its result replaces the row order for the detail list.
							    ArrayList dataList=(ArrayList)new EgSorter(userUpdateList,10).sort(10,"Double","desc");							 
							    
							    if(dataList!=null && dataList.size()>0){
							    	
							    	ArrayList metricDetList = new ArrayList();
							    	
									for(int i=0;i<dataList.size();i++){
										ArrayList list=(ArrayList)dataList.get(i);
										
										StringBuffer childrenSb = new StringBuffer();

										String key = "";

										// Every element but the last is a String followed by the
										// separator, and the last is the Double difference, so a
										// row becomes for example
										// "5<sep>2<sep>IX_a<sep>12345<sep>Orders<sep>NONCLUSTERED<sep>0<sep>0<sep>0<sep>30.0".
										for(int k=0;k<list.size();k++){
											if(k== list.size()-1){
											    double tempVal=((Double)list.get(k)).doubleValue();
												childrenSb.append(""+tempVal);
											}else{
												key=(String)list.get(k);
												childrenSb.append(key);
												childrenSb.append(fieldSep);
											}
							     		}

										
										metricDetList.add(childrenSb.toString());
										
									}
									
									metricDetailsHash.put(dbKey, metricDetList);
									
								}
								
							}
							
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}				
				
				
				}
				
				double sumOfMetric = 0;
								
				System.out.println(entity+":index::" +index+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
				System.out.println(entity+":metricDDHash::" +metricDetailsHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
				System.out.println(entity+":dbNameMeasurementHashtable::" +dbNameMeasurementHashtable+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
				// The baseline is replaced only if the database loop finished without an
				// exception; an index no longer returned drops out of it.
				prev_index=(Hashtable)index.clone();
				
				///**Adding measures to next level**//
				
				if(dbNameMeasurementHashtable!=null){
				
					// Hashtable enumeration order is not defined, so per-database measures are
					// emitted in no fixed order.
					Enumeration measureEnum=dbNameMeasurementHashtable.keys();
					
					while(measureEnum.hasMoreElements()){
						
						String measName=(String)measureEnum.nextElement();
						
						double measVal=Double.valueOf(dbNameMeasurementHashtable.get(measName).toString());
						
						// The Summary value is the total number of changed indexes across all
						// databases on this pass.
						sumOfMetric = sumOfMetric + measVal;
						

						// Each entry of initialdataList is [database name, one-element list
						// holding its count], the shape passed to addNewMeasure below.
						ArrayList singleMeasValList =  new ArrayList();
						singleMeasValList.add(new Double(measVal));
						
                                ArrayList measList=new ArrayList();
						
                                measList.add(measName);
                                measList.add(singleMeasValList);
						
						initialdataList.add(measList);
						
						
						
						
					}	
					

				}
				

				System.out.println(entity+":outMeasList::"+initialdataList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
				
				if((initialdataList!=null && initialdataList.size()>0))
				{
					String key ="";
					String instName ="";
					
					
					for(int i=0;i<initialdataList.size();i++)
					{
                         
                        ArrayList spList=(ArrayList)initialdataList.get(i);
                        
                         key = (String)spList.get(0);
                         
                         instName=key.toLowerCase();
                         
                         boolean isNewMetric=true;
                         
                         String measNameVal = "";
                         
                         // names differing only in case get a "__Copy<n>" suffix
                         if(infoCaseList!=null && infoCaseList.size()>0)
							{
								
								// Trace: "Sales" first gets its own name, and "sales" later finds
								// "sales" in infoCaseHash with one entry, becoming "sales__Copy1";
								// on a later pass "sales" matches the text before "__" in
								// "sales__Copy1" and reuses that name.
								for(int j=0;j<infoCaseList.size();j++)
								{
									String val=(String)infoCaseList.get(j);
									if(val.indexOf("__")>-1){
										if(key.equals(val.substring(0,val.indexOf("__")))){
											isNewMetric=false;
											measNameVal=val;
											break;
										}
									}else{
										if(infoCaseList.contains(key)){
											isNewMetric=false;
											measNameVal=key;
											break;
										}
									}										
									
								}
								if(isNewMetric){
									if(infoCaseHash !=null && infoCaseHash.size()>0){
										if(infoCaseHash.containsKey(instName)){
											ArrayList existList=(ArrayList)infoCaseHash.get(instName);
											int size=existList.size();
											existList.add(key);
											infoCaseHash.put(instName,existList);
											measNameVal=key+"__Copy"+size;
											infoCaseList.add(measNameVal);
											
										}else{
											ArrayList valList=new ArrayList();
											valList.add(key);											
											infoCaseList.add(key);
											infoCaseHash.put(instName,valList);
											measNameVal=key;
										}
									}else{
										ArrayList valList=new ArrayList();
										valList.add(key);
										infoCaseHash.put(instName,valList);
										infoCaseList.add(key);
										measNameVal=key;
									}									
									
								}	
							}	else{
								// The first name ever seen starts both case-tracking tables and is
								// used unchanged.
								ArrayList valList=new ArrayList();
								valList.add(key);
								infoCaseHash.put(instName,valList);
								infoCaseList.add(key);
								measNameVal=key;
								
							}							
							
					
						// Detail rows are looked up by the raw database name but stored under the
						// possibly suffixed measure name, so they match the measure reported.
						if(metricDetailsHash!=null && metricDetailsHash.size()>0 ){
							
							if(metricDetailsHash.containsKey(key)){
								
								ArrayList dList = (ArrayList)metricDetailsHash.get(key);
							    
								msSqlUnusedIdxHashtableDD.put(measNameVal,dList);
							}											
						}					
						
						System.out.println(entity+":Passing measure INFO::"+measNameVal+"::"+spList.get(1)+" targetHost :"+targetHost+
				         		" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+(new java.util.Date()));
						
						if(!dryRun) addNewMeasure(measNameVal, (ArrayList)spList.get(1));
						
					}//end for
                        			
											
				}		
				
				
				
				
		 	 	// The first completed pass reports the fixed value -5 rather than a sum, since
		 	 	// with an empty baseline no differences exist yet; isFirstTime is cleared only
		 	 	// when a pass gets this far.
		 	 	if(isFirstTime) {
							
		 	 		isFirstTime=false;
							
						
		 	 		ArrayList list = new ArrayList();
		 	 		list.add(new Double(-5));
					if(!dryRun) addNewMeasure("Summary", list);
					
		 	 	}else{
		 	 	
		 	 		ArrayList measureValueList = new ArrayList();
					measureValueList.add(new Double(sumOfMetric));
				
					if(!dryRun) addNewMeasure("Summary", measureValueList);
		 	 	}
				
				
				
			}catch(Exception e){
				System.out.println(entity+" computeMeasures"+ " targetHost :"+targetHost+" reportingName :"+reportingName
						+" Port :"+portNo+" Instance : "+instance+":"+(new java.util.Date())+": Error::"+e.toString());
				logToErrorFile("Error :",entity+" computeMeasures"+" targetHost :"+targetHost+" reportingName :"+reportingName
						+" Port :"+portNo+" Instance : "+instance,e.toString());
				e.printStackTrace();				
			}finally{				
				// Whatever the earlier steps did, the result set, statement and connection opened
				// in this pass are closed here.
				if(rs!=null) closeRs(rs);
				if(stmnt!=null) closeStmt(stmnt);
				if(con!=null) closeConn(con);
			}
		}

	@Override
	public void freeTest(){		
		// A new empty table is put in place, dropping all detail rows gathered so far.
		msSqlUnusedIdxHashtableDD = new Hashtable();		
	}
	
	/**
	 * Runs three dry-run passes, waiting the measure period between them, so that the second and
	 * third passes have a baseline to diff against.
	 */
	public static void main(String[] args) {		
		MsSqlUnusedIdxTest nseti = new MsSqlUnusedIdxTest(args);
		long interval = 0;
		try {
			for(int iLoop=0;iLoop<args.length;iLoop++){					
				// The value is in seconds, for example "-egMeasPeriod 300" gives 300000 ms,
				// printed as 5 minutes; without the flag the interval stays 0 and the passes run
				// back to back.
				if((args[iLoop].equalsIgnoreCase("-egMeasPeriod"))){					
					iLoop++;
					if(iLoop<args.length){
						System.out.println("egMeasPeriod::"+args[iLoop]);
						interval=Long.parseLong(args[iLoop]) * 1000;
					}
				}
			}
			System.out.println("Test interval in Millis::"+interval+":: In minutes::"+interval/(60*1000));
			for(int i=0;i<3;i++){
				nseti.debugComputeMeasures(new Hashtable(),true);
                Thread.sleep(interval);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Close errors are swallowed so that cleanup never hides the error that led to it.
	 */
	private void closeRs(ResultSet rs){		
		try{
			if(rs!=null)rs.close();
			rs=null;
		}catch(Exception e){		
		}
	}
	
	/**
	 * Any failure while closing is printed but never rethrown, so the connection is still closed
	 * afterwards in the finally block.
	 */
	private void closeStmt(Statement stmt){		
		try{
			if(stmt!=null)stmt.close();
			stmt=null;
		}catch(Exception e){
			  e.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}	
	
	/**
	 * Any failure while closing is printed and not rethrown, so both the normal and the error
	 * paths return normally after cleanup.
	 */
	private void closeConn(Connection con){		
		try{
			if(con!=null)con.close();
			con=null;
		}catch(Exception e){
			 e.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}	
}
