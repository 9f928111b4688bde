/*
 * Tracks how long each configured SQL Azure database server has been up and detects restarts
 * between polls. After the same version 12 gate as the cached-plan test, debugComputeMeasures
 * reads each database's seconds since server start and compares it with the value saved by the
 * previous poll in a per-target file. It then posts a measure list holding a restart flag and two
 * uptime figures. When uptime has fallen, it also builds a downtime detail row from the file's
 * last write time and the server start time, and stores it in azureDbUptimeDDHash for
 * SqlAzuDbUpTimeTest_DD. readDoubleFromFile and writeDoubleToFile read and rewrite that file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuDbUpTimeTest extends AzureBase{
	ArrayList dbList = null;
	boolean isFirstTime=true;
	/**
	 * Detail separator shared by all instances, loaded once per JVM by the double-checked block in
	 * the constructor, with sync0 as the lock.
	 */
	private  static String fieldSep = new String("");
	private static String sync0 = new String("x");
    private boolean checkSqlAzureVersion  = true;
    private int msgLogCounter =0;
    private boolean isValidSqlAzureVersion = false;
	/**
	 * Per-database downtime rows, read by SqlAzuDbUpTimeTest_DD.Rebooted_dd and replaced by
	 * freeTest.
	 */
	public Hashtable azureDbUptimeDDHash = new Hashtable();
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File uptimeFile = null;
	/**
	 * True unless the reportmanagertime parameter is "no" or "false" in any case; it chooses
	 * between dateInfo's UTC time and the local clock for downtime stamps.
	 */
	private boolean isReportMgrTime = true;
	private String installdir ="";
	
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * curUptimeHash holds this poll's raw uptime per database for writing, and prevUptimeHash
	 * holds what was read back from the file; both are recreated at the start of each poll.
	 */
	private Hashtable curUptimeHash = new Hashtable();
	private Hashtable prevUptimeHash = new Hashtable();
	
	public SqlAzuDbUpTimeTest(String[] args) {		
		super(args);
		setMeasureCount(measureCount);	
		dbList 				= new ArrayList();
		dbList				= getDBList(isMultipleDB);
		String dbStr = "";
		if(dbList != null && dbList.size() > 0){
			for(int i=0;i<dbList.size();i++){
				String db = (String)dbList.get(i);
				dbStr = dbStr + db;
				if ((i+1) < dbList.size()){
					dbStr = dbStr +"_";
					
				}
			}
			
		}
		// One state file per host, port and database set: databases a and b give a name ending in
		// sqluptime_host_port_a_b.log, so a different list uses a different file.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/sqluptime_"+targetHost+"_"+portNo+"_"+dbStr+".log";
		uptimeFile = new File(installdir);
		fixedTestPeriod   = true;
		String isRemgrTime = getValueForParam("reportmanagertime");
		if(isRemgrTime != null && (isRemgrTime.equalsIgnoreCase("no") || isRemgrTime.equalsIgnoreCase("false"))){
			isReportMgrTime = false;
		} else
			isReportMgrTime = true;
		if(fieldSep.length() == 0) {
            synchronized(sync0) {
                // Checked again inside the lock so only one thread loads the separator.
                if(fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
		needAgentlessDD = true;
	}
	
	
	public void computeMeasures(Hashtable mHash) {				
		debugComputeMeasures(mHash,false);
		
	}	
	
	public void debugComputeMeasures(Hashtable mHash,boolean isPost) 
	{
		try{
				if(checkSqlAzureVersion) {
   
	                            if (dbList == null || dbList.size() <= 0){
    		                                logToErrorFile("Error  :" ,entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                    					return;
									}
                 				String firstDbName = (String)dbList.get(0);
                                
								 ArrayList retList = new ArrayList();
								
                 				retList = getSqlAzureVersion(firstDbName,reportingName + ":" + targetHost + ":" + portNo);
								
									if ( retList != null && retList.size() > 0 &&(Double)retList.get(0) >= 12)  {
									
										isValidSqlAzureVersion = true;
									
													   	}
									}
                 
                 
								if ( !isValidSqlAzureVersion) {
              
								// Same throttling as the cached-plan test: a notice on the first
								// failing call and then on every fourth.
								if ( msgLogCounter >3 || msgLogCounter==0)
								{
              
										logToErrorFile("INFO" ,entity + " will run SQL AZURE VERSION 12 and above only " ,"targetHost:"+targetHost+" reportingName :"+reportingName + " Port :"+portNo);
                    					msgLogCounter = 0;
										                 					    }
                			msgLogCounter++;
       						return;
              
                 				}

				Connection con = null;
				Statement stmt = null;
				ResultSet rs = null;
				Hashtable measureHash = new Hashtable();
				this.curUptimeHash = new Hashtable();
				this.prevUptimeHash = new Hashtable();
				// Read before any write in this poll, so it is the time of the previous poll's
				// write and serves as the start of a downtime window.
				long lmtime= uptimeFile.lastModified();
				
				for(int i=0;i<dbList.size();i++){
                try{
				String dbName = (String)dbList.get(i);
				con =	this.getSqlAzureConnection(dbName);
				if(con == null){
                    logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                    if (i == dbList.size()-1)
                    return;
                    else
                    continue;					
				}
				try{
	              stmt = 	con.createStatement();
                }catch(Exception exc){
                logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,exc.toString());
                closeStmt(stmt);
                closeConn(con);
                if (i == dbList.size()-1)
                    return;
                else
                    continue;
                
                }
				// DateDiff with SS returns seconds since the server started, despite the alias;
				// every later comparison and stored value uses this seconds figure.
				String computeSql = " Select "+
				 					" DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes "+ 
									   " From sys.dm_os_sys_info";
				
				String lastReboot="";
				
				rs = stmt.executeQuery(computeSql);
				// Only the last row's value is kept; with no rows the database is stored with an
				// empty string.
				while(rs.next()){
					 lastReboot = rs.getString(1);
					}
					measureHash.put(dbName,lastReboot);
				} catch(Exception ex){
					ex.printStackTrace();
					logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
					}
				finally{
                       closeRs(rs);
					   closeStmt(stmt);
					   closeConn(con);
				}
				}
			System.out.println(entity + ":measureHash::" + measureHash + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+new Date());
			
			if(measureHash != null && measureHash.size() > 0){
			Enumeration enu = measureHash.keys();

			while(enu.hasMoreElements()){
				String dbName = (String)enu.nextElement();
					String upTime = (String)measureHash.get(dbName);
					double downTime = 0.0;
					double uptime = 0.0;
					double upTimeMimutes =0.0;
					upTimeMimutes = getDoubleValue(upTime);
					// -5 is sent as the second value whenever no previous reading exists for the
					// database.
					double upTimeMin = -5*1;
					// upTimeMimutes holds seconds, and uptimeMin converts it to minutes, so 7200
					// gives 120.
					double uptimeMin  = upTimeMimutes/60;
				    this.curUptimeHash.put(dbName,upTime);
					// Called once per database, this rereads the file into prevUptimeHash; that
					// map is cleared only once per poll and entries are only overwritten, so
					// values read before the first rewrite survive for databases not yet
					// processed.
					readDoubleFromFile();
					
				System.out.println(entity + ":prevUptimeHash::" + this.prevUptimeHash + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+"::"+new Date());
					
				if(this.prevUptimeHash != null  && this.prevUptimeHash.size() > 0){
					if(this.prevUptimeHash.containsKey(dbName)){
					uptime = getDoubleValue((String)this.prevUptimeHash.get(dbName));
					// A smaller uptime than last time means the server restarted; the measure list
					// is then 1.0, the new uptime in seconds, and that value divided by 60.
					if (upTimeMimutes < uptime ){
						downTime = 1.0;
						upTimeMin =upTimeMimutes;
						ArrayList tmpAl = new ArrayList();
			
						tmpAl.add(new Double(downTime));
						tmpAl.add(new Double(upTimeMin));
						tmpAl.add(new Double(upTimeMin/60));
						addNewMeasure(dbName, tmpAl);
													
						SimpleDateFormat  dateformatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
						long st = 0,et =0;
						String myEt = "";
						String myst = "";
                        long ctime = System.currentTimeMillis();
						if(isReportMgrTime){
							// Applies the same offsets as the local branch to
							// dateInfo.egetUTCDate() instead of the system clock, and formats them
							// with egetDate.
							st = dateInfo.egetUTCDate()- (ctime - lmtime);
							myst = dateInfo.egetDate(st);
							et = dateInfo.egetUTCDate() -  ((long)upTimeMimutes*1000);
							myEt = dateInfo.egetDate(et);
						}else {
							// The window runs from the previous poll's file write to now minus the
							// current uptime, which is the server start. Example: file written at
							// 10:00:00, now 10:05:00, uptime 120 seconds gives an end of 10:03:00,
							// a span of 180000 ms, and 3.0 minutes.
							st = lmtime;
							myst = dateformatter.format(new Date(st));
							et = ctime - ((long)upTimeMimutes*1000);
							myEt = dateformatter.format(new Date(et));
						}
						long down = et - st;
						System.out.println("this is down duratio"+down);
						// A window that is zero or negative, as when the restart came before the
						// previous poll's write, produces no detail row.
						if(down >0){
							double dtime = ((double) down/1000)/60;
							String dDtime = round(dtime,4);
							String isMaintWindow = "No";
							if(checkMaintenance()){
								isMaintWindow = "Yes";
							}
							// Detail row: start, end, minutes rounded to four places, and whether
							// a maintenance window is active, joined by fieldSep; it replaces any
							// earlier row for this database.
							String az = myst + fieldSep+myEt+fieldSep+dDtime+fieldSep+isMaintWindow;
							ArrayList alist = new ArrayList();
							alist.add(az);
							this.azureDbUptimeDDHash.put(dbName,alist);
							
							
							}
						}
						else{
							// With no restart, the second value is the uptime gained since the
							// last poll in seconds, and the third is total uptime in minutes.
							double time = upTimeMimutes - uptime ;
							ArrayList tmpAl = new ArrayList();
			
							tmpAl.add(new Double(downTime));
							tmpAl.add(new Double(time));
							tmpAl.add(new Double(uptimeMin));
							addNewMeasure(dbName, tmpAl);
							
						}
					}
					else{
						ArrayList tmpAl = new ArrayList();
			
						tmpAl.add(new Double(downTime));
						tmpAl.add(new Double(upTimeMin));
						tmpAl.add(new Double(uptimeMin));
						addNewMeasure(dbName, tmpAl);
						
					}
				}
				else{
					ArrayList tmpAl = new ArrayList();
			
						tmpAl.add(new Double(downTime));
						tmpAl.add(new Double(upTimeMin));
						tmpAl.add(new Double(uptimeMin));
						addNewMeasure(dbName, tmpAl);
						 
				}
				// Rewritten after every database, so during a poll the file holds only the
				// databases processed so far.
				writeDoubleToFile();
			}
			}
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
		}
		
	}
	
	/**
	 * Parses key=value lines into prevUptimeHash; a missing file leaves the map unchanged, and a
	 * line without "=" throws and ends reading there, keeping what was already read.
	 */
	private void readDoubleFromFile() {
		String line = null;
		
		
			try{
				
			if(!uptimeFile.exists())
					return;
			
			dis = new DataInputStream(new FileInputStream(uptimeFile));
			while ( (line = dis.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line,"=");
				String aginstance = (String) st.nextToken();
				String aginstancesValues = (String) st.nextToken();
				this.prevUptimeHash.put(aginstance,new String(aginstancesValues));
			}
			}catch(Exception e){
			e.printStackTrace();
			}finally{
			
			try{  dis.close(); }catch(Exception e){}
			dis = null;
		}
		
	}
	private void writeDoubleToFile() {
			try{
			// FileOutputStream truncates the file, and writeBytes writes the low byte of each
			// character, one key=value line per database.
			dos = new DataOutputStream(new FileOutputStream(uptimeFile) );
			Enumeration enu = this.curUptimeHash.keys();
			while(enu.hasMoreElements()){
				String aginstance = (String) enu.nextElement();
				String aAginstanceValues = (String)this.curUptimeHash.get(aginstance);
				String str = new String(aginstance+"="+aAginstanceValues);
				this.dos.writeBytes(str);
				this.dos.writeBytes("\n");
				this.dos.flush();			
			}
			}catch(Exception e){
			e.printStackTrace();
			}finally{
				try { dos.close(); } catch(Exception e){}
				dos = null;
			}
	}
	

	

	public void freeTest() {
		this.azureDbUptimeDDHash = new Hashtable();
	}
	
	public static void main(String[] args) {
		SqlAzuDbUpTimeTest tst = new SqlAzuDbUpTimeTest(args);
		Hashtable h = new Hashtable();
		tst.debugComputeMeasures(h,true);
	}
	
	

}
