/*
 * Gathers transaction-log space figures for each database of a SQL Server instance and reports one
 * list of values per database through addNewMeasure. The constructor reads the connection
 * parameters once. Each computeMeasures call is one poll. It connects lazily and caches version
 * checks in fields, reads the log counters, and reads the used space of each log file by switching
 * into every database. On versions that pass the series check, it also merges per-file maximum
 * size, growth and free space into per-database, per-drive totals. The fields infoCaseHash and
 * infoCaseList persist across polls, so database names that differ only in case get distinct,
 * stable measure names.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlTransSpaceTest extends GenericTest {
	private String user = "";
	private String passwd = "";	
	private String instance = "";
	private String domain = "";
	private String ssl = "false";
	/**
	 * Starts at -1 and is set to -5 in the constructor when isPassive is true.
	 */
	int defValue = -1;
	private boolean isNTLMv2 = false;
	/**
	 * Holds the value returned by ConnectionManager.establishConnection; it is passed to every
	 * later ConnectionManager call.
	 */
	public String useoption = "";
	/**
	 * Stays true until checkVersion returns a non-empty list; until then every poll returns before
	 * connecting.
	 */
	private boolean isFirstTime = true;
	/**
	 * True when the first element returned by checkVersion is "1". It picks the counter source and
	 * decides whether growth columns 8 to 10 are read.
	 */
	private boolean isAboveSql2000 = false;
	private Properties infoProperties;
	private int timeoutSecs = 120;
	/**
	 * Maps a lower-cased database name to the list of names seen with that spelling. infoCaseList
	 * holds every final measure name already issued.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	private ArrayList infoCaseList = new ArrayList();
	/**
	 * Decided once by the productSeries check; it selects between the full aggregation branch and
	 * the counters-only branch.
	 */
	private boolean isvalidTestVer = false;
	private boolean validCheckDone = false;
	
	/**
	 * Makes the connection setup and property lookup run only on the first poll.
	 */
	private boolean isInfoCheck = true;

	/**
	 * A null parameter, or one spelled "NULL" or "none" in any case, becomes an empty string. Any
	 * exception is logged, and the remaining fields keep their declared defaults.
	 */
	public MsSqlTransSpaceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		try {
			user = getValueForParam("user");
			passwd = getValueForParam("password");			
			instance = getValueForParam("instance"); 
			domain = getValueForParam("domain");			
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");
			isNewDynamicInfoTest = true;
			
			if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none")))
				user = "";
			if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none")))
				passwd = "";
			if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none")))
				instance = "";
			if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")))
				domain = "";
			
			// After trimming, "true", "yes" or "y" in any case turn NTLMv2 on; any other value,
			// including null, turns it off.
			String ntlmValue = getValueForParam("isntlmv2");
			if (ntlmValue != null
					&& (ntlmValue.trim().equalsIgnoreCase("true")
							|| ntlmValue.trim().equalsIgnoreCase("yes") || ntlmValue
							.trim().equalsIgnoreCase("y"))) {
				isNTLMv2 = true;
			} else {
				isNTLMv2 = false;
			}
			
			// "y" or "yes" become "true"; every other value, null included, is passed on
			// unchanged.
			if (ssl != null
					&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
							.equalsIgnoreCase("yes"))) {
				ssl = "true";
			}
			
			// A missing or non-numeric timeout falls back to 120 seconds. For example, "abc" makes
			// parseInt throw, so 120 is used.
			String timeoutVal = getValueForParam("timeout(seconds)");
			if ((timeoutVal == null) || (timeoutVal.equalsIgnoreCase("NULL")) || (timeoutVal.equalsIgnoreCase("none"))) {
				timeoutVal = "120";
			}
			try {
				timeoutSecs = Integer.parseInt(timeoutVal);
			} catch (Exception e) {
				timeoutSecs = 120;
			} 
			
			// The host is normalised through IPV6Helper before any connection attempt uses it.
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
								
			if (isPassive) 
				defValue = -5;	
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance, e.toString());
		}
	}

	/**
	 * One poll. It sets up the connection on first use, checks the version, reads the log counters
	 * and per-file used space, and then builds one list of values per database. After that it
	 * names each list and passes it to addNewMeasure. Any exception after the connection is
	 * obtained abandons the rest of the poll, and finally closes the result set, statement and
	 * connection.
	 */
	@Override
	public void computeMeasures(Hashtable arg0) {
		
		ResultSet rs = null;
		Statement stmt = null;
		Connection con = null;
		String selectQuery = "";
		double newsize = -5;
		double reseveSldSize = -5;
		double reseveData = -5;
		double reseveIndex = -5;
		double reseveUsed = -5;
		String maxSize = "";
		String filegrowth = "" ;
		double growth = -5;		
		double flSize = -5;
		double flUsedSize = -5;
		double equalToper = -5;
		int count = 0;
		String database_name = "";
		ArrayList measList = new ArrayList();
		if(isInfoCheck){
			System.out.println(entity + " (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);			
			isInfoCheck = false;		
			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl , isNTLMv2, domain, debug, timeoutSecs);
		    infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);	
		}
		
		// When checkVersion gives null or an empty list, the flag is left set, so the next poll
		// retries instead of measuring.
		if(isFirstTime)
		{
			ArrayList versionValue = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
			if (versionValue != null && versionValue.size() > 0) {
			isFirstTime = false;		
			if(((String)versionValue.get(0)).equalsIgnoreCase("1"))
			{
				isAboveSql2000 = true;
			 }
		  }else{
			   return;
		   }
		}
		
		// validCheckDone is set before getVersion runs, so the check happens once even when it
		// returns nothing. An empty map leaves productSeries as "", which passes the test. For
		// example, "10.50.1600" or "9.00.5000" mark the version invalid, while "11.0.2100" is
		// valid.
		if(!validCheckDone){
			 HashMap verInfoHash = new HashMap();
			 validCheckDone = true;			 
			 verInfoHash = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName,portNo, instance, timeoutSecs);		    		    
			    
			 String productSeries = "";		    
				if ((verInfoHash != null) && (verInfoHash.size() > 0) ) {		  		      
				   productSeries = (String) verInfoHash.get("productSeries");					   				  
				  }	
				
				if (productSeries.trim().startsWith("9.") || productSeries.trim().startsWith("8.") || productSeries.trim().startsWith("10.0") || productSeries.indexOf("10.50.1") > -1) {				
				 System.out.println(entity + " All measures will support from Microsoft sql server 2008 R2(SP1) onwards");
				 isvalidTestVer = false;
				}else{
					isvalidTestVer = true;
				}	
		}		
		System.out.println(entity + ":isvalidTestVer::"+isvalidTestVer+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);			    		      	
		// A new connection is fetched on every poll and is closed in the finally block.
		con = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
		if (con == null) {
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance);
			return;
		}
		try {
			try {
				stmt = con.createStatement();
				// The 15-second query timeout is fixed and does not use timeoutSecs.
				stmt.setQueryTimeout(15);
			} catch (Exception e1) {	
			   logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+ reportingName+" Port :"+portNo +" Instance : "+instance, e1.toString());
			       closeStmt(stmt);
				   closeConn(con);
			  e1.printStackTrace();
			  return;
			}
			if(!isAboveSql2000)
			{
				selectQuery = "select instance_name database_name, counter_name measure_name ,cntr_value size_KB from master.dbo.SysperfInfo where counter_name in ('Log File(s) Size (KB)','Log File(s) Used Size (KB)','Percent Log Used' ) and instance_name not in ('_Total')";
			}else{
				selectQuery = "select instance_name database_name, counter_name measure_name, cntr_value size_KB from sys.dm_os_performance_counters  where counter_name in (  'Log File(s) Size (KB)','Log File(s) Used Size (KB)','Percent Log Used' ) and  instance_name not in ('_Total')";			
			}
			
			System.out.println(entity+":selectQuery::" + selectQuery +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);						
			Hashtable evaluatedList = new Hashtable();
			ArrayList outMeasList = new ArrayList();			
			rs = stmt.executeQuery(selectQuery);
			// Rows are consumed in groups of three through count 0, 1, 2. The loop relies on each
			// database's rows arriving together as size, used size, then percent, and it takes the
			// database name from the third row. Sizes are converted from KB by dividing by 1024;
			// for example, 2048 KB gives 2.0. The used size is divided only when it is positive.
			while (rs.next()) {		
				 if(count == 0)
				 {	
					 flSize =  rs.getDouble(3)/1024;				 
					 measList.add(new Double(flSize));
				 }else if(count == 1)
				 {					
					 flUsedSize =  rs.getDouble(3);	
					 if(flUsedSize > 0){
						 flUsedSize =  flUsedSize/1024;		
					 }					
					 measList.add(new Double(flUsedSize));
			    }else if(count == 2)
				 {					
					equalToper = rs.getDouble(3);
					database_name = rs.getString(1).trim();				
					measList.add(new Double(equalToper));				
					// Set to -1 so the increment below brings it back to 0 for the next database.
					count = -1;
					evaluatedList.put(database_name, measList);
					measList = new ArrayList();
				}									
			  count = count + 1;
			}
			closeRs(rs);			
			
			// infoHash maps each log file's physical path to the used-space value from
			// usedSizeQry, collected across all databases.
			Hashtable infoHash = new Hashtable();
			ArrayList dblist = getDatabases(con);
			// An empty list ends the poll here, and the finally block still closes everything.
			if (dblist != null && dblist.size() == 0)
				return;
			
			int dblLength = dblist.size();
            String usedSizeQry = "select name,physical_name, CAST(FILEPROPERTY(name, 'SPACEUSED') AS INT)/128.0 from sys.database_files where type=1";
            System.out.println(" usedSizeQry :" + usedSizeQry);
			for (int i = 0; i < dblLength; i++) {
			   String dbName = (String) dblist.get(i);
			   // double embedded quotes so the name stays one identifier
			   String safeDbName = dbName == null ? dbName : dbName.replace("\"", "\"\"");
			   // The USE runs on the shared statement, so the following query sees that database's
			   // files. If the switch fails, that database is skipped.
			   String dbChangeQuery = "USE \"" + safeDbName + "\"";
			   String fileName = "";
			   String physical_name = "";
			   double free = 0.0D;
			   if (stmt != null){
			   try {
					stmt.execute(dbChangeQuery);
				} catch (Exception e2) {
					e2.printStackTrace();
					continue;
				}				
				rs = stmt.executeQuery(usedSizeQry);
			   }
			  while(rs.next()){			
				physical_name = rs.getString(2);
				free = rs.getDouble(3);				
				infoHash.put(physical_name, new Double(free));			
			    }				
			  closeRs(rs);		
			}
			
			System.out.println(entity+":usedSizeHash::" + infoHash +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);			
			System.out.println(entity+":measureHash::" + evaluatedList +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			if(isvalidTestVer){	
				// Columns, in order: drive, database name, physical path, current size, free disk
				// space, maximum file size, its type ('File' or 'Disk'), whether growth is
				// enabled, growth kind ('%' or 'size'), and growth value. Only rows with
				// data_space_id 0, the log files, are read.
				String maxFileSizeQry = "select s.volume_mount_point as 'drive',db_name(s.database_id) as 'database name', mf.physical_name,(size*8)/1024 as current_file_size , s.available_bytes/(1024*1024) as Freediskspace, "
				 + "case when mf.max_size=-1 then s.total_bytes/(1024*1024)  "
				 +" when mf.growth>0 and mf.max_size > 0 and mf.max_size< 268435456  and (mf.max_size/128)< (s.total_bytes/(1024*1024)) then mf.max_size/128  "
				 +" when mf.growth>0 and mf.max_size > 0 and (mf.max_size/128)> (s.total_bytes/(1024*1024))  then (s.total_bytes/(1024*1024)) "
				 +" when mf.growth=0 then mf.size/128"
				 +" when mf.growth>0 and mf.max_size=268435456 and (s.total_bytes/(1024*1024))>(mf.max_size/128) then mf.max_size/128 "
				 +" else  s.total_bytes/(1024*1024) end as max_file_size_MB, "
				 + " case when mf.max_size=-1 then 'Disk' "
				 +" when mf.growth>0 and mf.max_size > 0 and mf.max_size< 268435456  and (mf.max_size/128)< (s.total_bytes/(1024*1024)) then 'File' "
				 +" when mf.growth>0 and mf.max_size > 0 and (mf.max_size/128)> (s.total_bytes/(1024*1024))  then 'Disk' "
				 +" when mf.growth=0 then 'File' "
				 +" when mf.growth>0 and mf.max_size=268435456 and (s.total_bytes/(1024*1024))>(mf.max_size/128) then 'File' "
				 +" else  'Disk' end as max_file_size_Type, "
				 + " case when growth=0 then 'no' when growth > 0 then 'yes' end as is_growth_enabled,  "
				 + " case when is_percent_growth=1 then '%' when is_percent_growth<>1 then 'size' end as autogrowth,"
				 + " growth autogrowth_value"
				 + " from   sys.master_files as mf cross apply sys.dm_os_volume_stats(mf.database_id, mf.file_id) as s where mf.data_space_id = 0 ";
				Hashtable dblistMap = new Hashtable();
				String driveName = "";
				String databaseName = "";
				double currentutFileSize = 0.0D;
				double max_file_size_MB_new = 0.0D;
				String max_file_size_type = "";
				double freeDiskSpace = 0.0D;
				double newmaxFileSize = 0.0D;
				String max_file_size_type_new1 = "";
				// These growth values live outside the row loop. A row with growth disabled, or
				// any row when isAboveSql2000 is false, keeps the percent and size values of the
				// previous row.
				double groValue = -5;
				double gVal_New = 0.0D;
				double gVal_New1 = 0.0D;
				double gVal_perc = -5;
				double gVal_gval = -5;
				
				double freefileSize = 0.0D;
				System.out.println(entity + ":maxSizeQuery::" + maxFileSizeQry + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				rs = stmt.executeQuery(maxFileSizeQry);							
					while (rs.next()) {			
						driveName = rs.getString(1);
						databaseName = rs.getString(2);					
						String physical_name = rs.getString(3);
						currentutFileSize = rs.getDouble(4);						
						freeDiskSpace = rs.getDouble(5);
						max_file_size_MB_new = rs.getDouble(6);
						max_file_size_type_new1 = rs.getString(7);
						
							// no mount point reported: derive the drive from the file path
							if(driveName == null || driveName.length() == 0){
								if (physical_name.indexOf(":") > -1) {
									// The drive runs up to one character past the colon; for
									// example, "D:\Data\x.ldf" gives "D:\". For a path such as
									// "/var/opt/x.ldf", only the first token is kept, giving
									// "/var".
									driveName = physical_name.substring(0,physical_name.indexOf(":") + 2);
								}else if(physical_name.indexOf("/") > -1){
									StringTokenizer st2 = new StringTokenizer(physical_name, "/");
									while (st2.hasMoreTokens()) {
										String tokval = st2.nextToken();
										driveName = "/"+tokval;
										break;
									}
								}
								System.out.println(entity + " --> drive::" + driveName);
							}
						
						System.out.println(entity + ":databaseName::" + databaseName + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						System.out.println(entity + ":physicalName::" + physical_name + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						System.out.println(entity + ":currentFileSize::" + currentutFileSize  + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						System.out.println(entity + ":freeDiskSpace::" + freeDiskSpace + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						System.out.println(entity + ":max_file_size::" + max_file_size_MB_new + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						System.out.println(entity + ":maxFileType::" + max_file_size_type_new1 + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						
						// The growth flag becomes 100 when enabled and 0 otherwise. Percent growth
						// is kept as is. Size growth is multiplied by 8; for example, 128 gives
						// 1024. The unused kind is reset to -5.
						if(isAboveSql2000){
							String auto_growth_enabled = rs.getString(8);
							if(auto_growth_enabled.equalsIgnoreCase("yes")){
								groValue = 100;
								filegrowth = rs.getString(9);
								gVal_New = rs.getDouble(10);
								
								if(filegrowth.equalsIgnoreCase("%")){
									gVal_perc = gVal_New;
									gVal_gval = -5;
								}else{
									gVal_gval = gVal_New*8;
									gVal_perc = -5;
								}
							}else{
								groValue = 0;
							}
						} 
						
						max_file_size_type = max_file_size_type_new1;
						double fileoSize = 0.0D;	
						if (infoHash != null && infoHash.containsKey(physical_name)){
							fileoSize = ((Double) infoHash.get(physical_name)).doubleValue();					
						}		
						// Free space inside the file is current size minus used size. For example,
						// 100 current and 30 used gives 70. A path missing from infoHash counts as
						// fully free.
						freefileSize = currentutFileSize - fileoSize;
						
						System.out.println(entity + ":fileFreeSize::" + freefileSize +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						
					      // dblistMap maps a database to a map from drive to six values. For the
					      // first file on a drive, a 'File' type reserve is max minus current plus
					      // free; for example, 500 - 100 + 70 = 470. A 'Disk' type reserve is free
					      // disk space plus free file space.
					      Hashtable major = (Hashtable)dblistMap.get(databaseName);
						  if(major == null){
							if(max_file_size_type.equalsIgnoreCase("File")){
							 reseveUsed = max_file_size_MB_new - currentutFileSize + freefileSize;
							}
							else{
							 reseveUsed =  freeDiskSpace +freefileSize;
							}											
							Hashtable minor = new Hashtable();
							// per drive: max size, growth flag, percent growth, size growth, max size type, free space
							ArrayList values = new ArrayList();
							values.add(new Double(max_file_size_MB_new));	
							values.add(new Double(groValue));
							values.add(new Double(gVal_perc));
							values.add(new Double(gVal_gval));
							values.add(max_file_size_type);								
							values.add(new Double(reseveUsed));
							
							minor.put(driveName, values);
							dblistMap.put(databaseName, minor);						
						}else{
							ArrayList avalues = (ArrayList)major.get(driveName);
							String max_file_size_type_new = ""; 
							if(avalues == null){
								
								if(max_file_size_type.equalsIgnoreCase("File")){
									 reseveUsed = max_file_size_MB_new - currentutFileSize + freefileSize;
									}
									else{
									 reseveUsed =  freeDiskSpace +freefileSize;								 								
									}											
								
								 avalues = new ArrayList();								
								 avalues.add(new Double(max_file_size_MB_new));	
								 avalues.add(new Double(groValue));
								 avalues.add(new Double(gVal_perc));
								 avalues.add(new Double(gVal_gval));
								 avalues.add(max_file_size_type);								
								 avalues.add(new Double(reseveUsed));
							}else{
								
								Double maxSizMBVal = (Double)avalues.get(0);
								Double groVal = (Double)avalues.get(1);
								double genPerVal = (Double)avalues.get(2);
								double genSValue = (Double)avalues.get(3);
								max_file_size_type_new = (String)avalues.get(4);							
								double reseveUsedMajor = (Double)avalues.get(5);
								
							      // Merging a further file on the same drive works by case. Disk
							      // with Disk adds only the file's free space. An earlier File
							      // with a new Disk adds file free plus disk free and becomes
							      // Disk. An earlier Disk with a new File keeps the earlier
							      // maximum and adds file free. File with File adds the new
							      // headroom and free space and sums the maximum sizes.
							      if(max_file_size_type.equalsIgnoreCase("Disk") && max_file_size_type_new.equalsIgnoreCase("Disk")){
							        reseveUsed = reseveUsedMajor + freefileSize;
							      }else if(max_file_size_type_new.equalsIgnoreCase("File") && max_file_size_type.equalsIgnoreCase("Disk")){
							        double tempDiskVal = freefileSize + freeDiskSpace;
							        reseveUsed = reseveUsedMajor + tempDiskVal;
							        max_file_size_type_new = "Disk";
							      }else if(max_file_size_type_new.equalsIgnoreCase("Disk") && max_file_size_type.equalsIgnoreCase("File")){		    	    
							         max_file_size_MB_new = maxSizMBVal;						        
							         reseveUsed = reseveUsedMajor +  freefileSize;
							         max_file_size_type_new = "Disk";							  						       
							      }else if(max_file_size_type_new.equalsIgnoreCase("File") && max_file_size_type.equalsIgnoreCase("File")){
							        double Fresize = 0.0;
							        Fresize =  max_file_size_MB_new - currentutFileSize;
							        reseveUsed = Fresize + reseveUsedMajor + freefileSize;							        							        
							        max_file_size_MB_new = max_file_size_MB_new + maxSizMBVal;
							        max_file_size_type_new = "File";							      
							      }
							      
							      // The merged growth flag is 100 if either the stored or the new
							      // value is 100.
							      if(groVal == 100){
							        groValue = 100;
							      }else if(groValue == 100){
							       groValue = 100;
							      }
							      
							      // The merged entry keeps the larger percent growth and the
							      // larger size growth.
							      if(genPerVal > gVal_perc){
							        gVal_perc = genPerVal;
							      }
							      if(genSValue > gVal_gval){
							        gVal_gval = genSValue; 
							      }
							      
							       avalues = new ArrayList();							      
								   avalues.add(new Double(max_file_size_MB_new));
								   avalues.add(new Double(groValue));
								   avalues.add(new Double(gVal_perc));
								   avalues.add(new Double(gVal_gval));
								   avalues.add(max_file_size_type_new);								
								   avalues.add(new Double(reseveUsed));	
							}							 							    
						    major.put(driveName, avalues);							    
						    
						    }						
						
				}				
					
					// The statement and connection are closed as soon as the aggregation query is
					// read. The remaining work uses only the in-memory maps.
					closeStmt(stmt);
					closeConn(con);	
		
			System.out.println(entity + ":dblist::" + dblistMap +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
		
				Enumeration keySet = dblistMap.keys();										
						
				// For each database, maximum sizes and reserves are summed across drives. genred
				// takes the growth flag of the first drive met with a positive flag, otherwise the
				// last drive's flag; Hashtable enumeration order decides which drive is first.
				// genarted and normalisation keep the largest percent and size growth, starting
				// from -5.
				while (keySet.hasMoreElements()) {
					    Hashtable virutal_major = new Hashtable();
						boolean firstTimeGenred = true;
						String db_name = (String) keySet.nextElement();
						Hashtable valuesMajor = (Hashtable) dblistMap.get(db_name);		
						double maxFileSize = 0.0D;
						double genred = 0.0D;
						double level = 0.0D;
						double normalisation = -5;
						double genarted = -5;						
						int gcount = 0;
						int pcount = 0;
						
						double sumFreeSpace = 0.0D;
						
						Enumeration keyMjr = valuesMajor.keys();		
						while (keyMjr.hasMoreElements()){
							
							String dirve = (String) keyMjr.nextElement();
							ArrayList arry = (ArrayList) valuesMajor.get(dirve);
							double maxFileSize_MB = ((Double)arry.get(0)).doubleValue();
							groValue = ((Double)arry.get(1)).doubleValue();
							gVal_perc = ((Double)arry.get(2)).doubleValue();
							gVal_gval = ((Double)arry.get(3)).doubleValue();
							reseveUsed = ((Double)arry.get(5)).doubleValue();	
							
							maxFileSize += maxFileSize_MB;							
							sumFreeSpace += reseveUsed;			
							
							if(firstTimeGenred){
								genred = groValue;
								if(genred > 0){
								 firstTimeGenred = false;
								}
							}
							if(gVal_perc > genarted){
								genarted = gVal_perc;
							}		
							if(gVal_gval > normalisation){
								normalisation = gVal_gval;
							}
							
						}
						
						double logPercentUsed = 0.0D;
						double logFileSize = 0.0D;
						double usedPercent = -5;
						
						// usedPercent is used log size over summed maximum size times 100; for
						// example, 50 over 1000 gives 5. It stays -5 when the database had no
						// counter rows.
						if(evaluatedList != null && evaluatedList.size() > 0 && evaluatedList.containsKey(db_name)){
							ArrayList eval_values = (ArrayList)evaluatedList.get(db_name);							
							logFileSize = ((Double)eval_values.get(0)).doubleValue();
							double evalTop = ((Double)eval_values.get(1)).doubleValue();
							logPercentUsed = ((Double)eval_values.get(2)).doubleValue();
							
							usedPercent = (evalTop/maxFileSize)*100;							
						} 
											
						// The value order is: log size, percent log used, growth flag, percent
						// growth, size growth, maximum size, used percent, total free space,
						// percent free.
						ArrayList rstvalues = new ArrayList();
						rstvalues.add(new Double(logFileSize));
						rstvalues.add(new Double(logPercentUsed));
						rstvalues.add(new Double(genred));
						rstvalues.add(new Double(genarted));
						rstvalues.add(new Double(normalisation));						
						rstvalues.add(new Double(maxFileSize));						
						// Percent free is total free over maximum times 100; for example, 400 over
						// 1000 gives 40, so used percent becomes 60. It replaces the counter-based
						// figure only when positive. measureCount not above 7 gets -5 placeholders
						// in the last two places instead.
						if(measureCount > 7){	
							double percentfree = -5;
							if(maxFileSize > 0){
								percentfree = (sumFreeSpace/maxFileSize)*100;
							}
							if(percentfree > 0){
								usedPercent = 100 - percentfree;
							}
						rstvalues.add(new Double(usedPercent));
						rstvalues.add(new Double(sumFreeSpace));	
						rstvalues.add(new Double(percentfree));	
						}else{
						rstvalues.add(new Double(usedPercent));
						rstvalues.add(new Double(-5));
						rstvalues.add(new Double(-5));
						}
						
						ArrayList rslt = new ArrayList();
						rslt.add(db_name);
						rslt.add(rstvalues);						
						outMeasList.add(rslt);	
				}
			}else{
				// Without the version check passing, only log size and percent used come from the
				// counters. Every other position is -5, and the last two are added only when
				// measureCount is above 7.
				if (evaluatedList != null && evaluatedList.size() > 0) {
					Enumeration keyval = evaluatedList.keys();	
				while (keyval.hasMoreElements()) {
				    
				    double flSizeOld = 0.0D;
				    double equalToperOld = 0.0D;
				    double evalTopOld = 0.0D;
				    
				    String dblName = (String) keyval.nextElement();
					ArrayList arry = (ArrayList) evaluatedList.get(dblName);
					flSizeOld = ((Double)arry.get(0)).doubleValue();
					evalTopOld = ((Double)arry.get(1)).doubleValue();
					equalToperOld = ((Double)arry.get(2)).doubleValue();
					
					ArrayList rstvalues = new ArrayList();
					rstvalues.add(new Double(flSizeOld));
					rstvalues.add(new Double(equalToperOld));
					rstvalues.add(new Double(-5));
					rstvalues.add(new Double(-5));
					rstvalues.add(new Double(-5));						
					rstvalues.add(new Double(-5));						
					rstvalues.add(new Double(-5));
					if(measureCount > 7){	
					rstvalues.add(new Double(-5));	
					rstvalues.add(new Double(-5));		
					}		
					
					ArrayList rslt = new ArrayList();
					rslt.add(dblName);
					rslt.add(rstvalues);						
					outMeasList.add(rslt);
				}
			}
		  }	
			System.out.println(entity+":outMeasList::" + outMeasList +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			// Each database name is resolved to a final measure name. A name already issued, or a
			// "__" entry whose prefix equals the name, is reused as is. A new name whose
			// lower-case key was already seen gets "__Copy" plus the count of earlier names; for
			// example, "Sales" and then "sales" gives "sales__Copy1". Otherwise the name is used
			// unchanged and recorded in both fields.
			if (outMeasList != null && outMeasList.size() > 0) {				
				String finalName = "";
				String measureName = "";
				for (int i = 0; i < outMeasList.size(); ++i) {
					ArrayList rslt = (ArrayList) outMeasList.get(i);
					measureName = (String) rslt.get(0);
					ArrayList values = (ArrayList) rslt.get(1);
					String keyValue = measureName.toLowerCase();
					boolean isExist = true;
					if (infoCaseList != null && infoCaseList.size() > 0) {
						for (int m = 0; m < infoCaseList.size(); m++) {
							String measStr = (String) infoCaseList.get(m);
							if (measStr.indexOf("__") > -1) {
								String orgStr = measStr.substring(0,measStr.indexOf("__"));
								if (measureName.equals(orgStr)) {
									isExist = false;
									finalName = measStr;
									break;
								}
							} else {
								if (infoCaseList.contains(measureName)) {
									isExist = false;
									finalName = measureName;
									break;
								}
							} 
						}
					} 
					if (isExist) {
						if ((infoCaseHash != null) && (infoCaseHash.size() > 0)) {
							if (infoCaseHash.containsKey(keyValue)) {
								ArrayList tempList = (ArrayList) infoCaseHash.get(keyValue);
								int listCount = tempList.size();
								tempList.add(measureName);
								infoCaseHash.put(keyValue, tempList);
								finalName = measureName + "__Copy" + listCount;
								infoCaseList.add(finalName);
							} else {
								ArrayList tList = new ArrayList();
								tList.add(measureName);
								infoCaseList.add(measureName);
								infoCaseHash.put(keyValue, tList);
								finalName = measureName;
							} 
						} else {
							
							ArrayList tList = new ArrayList();
							tList.add(measureName);
							infoCaseHash.put(keyValue, tList);
							infoCaseList.add(measureName);
							finalName = measureName;
						} 
					}
					System.out.println(entity + ":Passing measure INFO::" + finalName + "::" + values);
					// Called once per database, with the values list in the order built above.
					addNewMeasure(finalName, values);
				} 
			} 
			
		} catch (Exception e) {
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,  e.toString());
			e.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}		
	}	
	
	/**
	 * Returns the parsed number, or -5 when parsing throws; for example, "12.5" gives 12.5, while
	 * "abc" or null give -5.
	 */
	public double stringtoDouble(String filesize) {
		double finalValue = -5;
		try {
			finalValue = Double.parseDouble(filesize);
		} catch (Exception e) {		  
			e.printStackTrace();
		}
		return finalValue;
	}

	/**
	 * Lists database names from master.dbo.sysdatabases on its own statement, so the caller's
	 * statement stays usable. Duplicates are dropped by the indexOf check. A null connection gives
	 * an empty list, and an exception gives null.
	 */
	private ArrayList getDatabases(Connection con) {
		
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		String qry = "SELECT name FROM master.dbo.sysdatabases with (NOLOCK)";
		try {
			if (con != null)
			stmt = con.createStatement();
			if (stmt != null)
			rs = stmt.executeQuery(qry);

			while ((rs != null) && (rs.next())) {
				String db = rs.getString(1);
				if (list.indexOf(db) < 0)
					list.add(db);
			}
			closeRs(rs);
			closeStmt(stmt);
		} catch (Exception e) {
			e.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
			return null;
		} finally {
			closeRs(rs);
			closeStmt(stmt);
		}
		return list;
	} 

	/**
	 * Null is ignored and any close failure is swallowed without output, so the helpers can be
	 * called again from finally.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null){
		try {
			rs.close();
			rs = null;
		} catch (Exception e) {

		}
		}
	}

	/**
	 * Null is ignored, and close failures are printed but never rethrown.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null){
		try {
			stmt.close();
			stmt = null;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		}
	}

	private void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	} 

	/**
	 * Builds the test from the command-line arguments and runs a single poll with an empty table.
	 */
	public static void main(String[] args) {
		MsSqlTransSpaceTest obj = new MsSqlTransSpaceTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
