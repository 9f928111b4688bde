/*
 * Collects SQL Server tempdb space measures on each `computeMeasures` call and keeps detail lines
 * about the sessions that allocate the most tempdb space. The constructor normalises the
 * connection parameters. The first `computeMeasures` call resolves the connection option and
 * properties, which later calls reuse. A one-time version check decides whether the drive and
 * session queries run. The measures go to `addNewMeasure` in a fixed order. The session lines are
 * left in `MaxUsedddList`, where the companion `_DD` class reads them.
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
import java.util.StringTokenizer;

public class MsSqlTempDBTest extends GenericTest {
	
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private String ssl="false";
	/**
	 * Default of -1, switched to -5 for a passive test.
	 */
	int defValue = -1;
	
	private boolean isNTLMv2 = false;
	public String useoption = "";
	
	/**
	 * `isvalidTest` is only true for major version 11 or later, or for 10.50 with a service pack.
	 * `validCheckDone` stops the version query from repeating once a usable answer has arrived.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private Properties infoProperties ;
	private int timeoutSecs = 120;
	
	/**
	 * Static, so every instance shares one separator. It is loaded once by the constructor under
	 * `fieldSepLock`, and the empty string means it is not loaded yet.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");
	
	/**
	 * Holds the detail lines of the latest `computeMeasures` run, one per session with a positive
	 * total allocation. The fields are joined by `fieldSep`.
	 */
	public ArrayList MaxUsedddList = new ArrayList();
	
	/**
	 * True until the first `computeMeasures` call has resolved `useoption` and `infoProperties`.
	 */
	private boolean isInfoCheck = true;
	
	public MsSqlTempDBTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		
		try{
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");
			
			isNewDynamicInfoTest = true;
			
			// A missing parameter, or the literal "NULL" or "none" in any case, becomes an empty
			// string.
			if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) user = "";
			if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) passwd = "";
			if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) instance = "";
			if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) domain = "";
			
			String isntlmv2 = getValueForParam("isntlmv2");
			if(isntlmv2 !=null)
			{
				// Only "true", "yes" or "y", trimmed and in any case, enable NTLMv2. Any other
				// present value disables it, and an absent parameter leaves the default of false.
				if(isntlmv2.trim().equalsIgnoreCase("true")|| isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))
				{
					isNTLMv2 = true;
				}else{
					isNTLMv2 = false;
				}
			}
			
			// "y" or "yes" is mapped to "true". Any other value, including null, is passed on
			// unchanged.
			if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			{
				ssl = "true";
			}
			String timeOutSecsStr = getValueForParam("timeout(seconds)");
			if(timeOutSecsStr ==  null || timeOutSecsStr.equalsIgnoreCase("NULL") || timeOutSecsStr.equalsIgnoreCase("none")){
				timeOutSecsStr =  new String("120");
			}
			
			// A value that is not an integer falls back to 120 seconds, the same as an absent one.
			try{
				timeoutSecs = Integer.parseInt(timeOutSecsStr);
			}catch(Exception ex){
				timeoutSecs = 120;
			}
			
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			
			if (isPassive) {
				this.defValue = -5;
			}
			
			// Double-checked under the lock so that concurrently built instances fetch the
			// separator only once. The inner check skips the fetch when another thread has filled
			// it meanwhile.
			if(fieldSep.length()==0){
				synchronized(fieldSepLock){
					if(fieldSep.length()==0){
						fieldSep = new EgTesterInfo("agent").getDDSeparator1();
					}
				}
			}
			
		}catch(Exception ex){
			// Failures are only logged, so the object is still built with whatever fields were set
			// before the exception.
			ex.printStackTrace();
			logToErrorFile("ERROR:", entity +" exception happened in constructor for targetHost :" + targetHost+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, ex.toString());
			
		}
	}
	
	@Override
	public void computeMeasures(Hashtable cachedResults){
		ResultSet rs =null;
		Statement stmt = null;
		Connection conn = null;
		// -5.0 is the value reported for a measure that could not be computed.
		double totalAlloc = -5.0;
		double netInternalAlloc = -5.0;
		double totalInternalAlloc =  -5.0;
		double netUserAlloc = -5.0;
		double totalUserAlloc = -5.0;
		double netAlloc = -5.0;
		double used = -5.0;
		double tempDbTotal =  -5.0;
		ArrayList measureList = new ArrayList();
		Hashtable usedSpaceProcessRecordHash = new Hashtable();
		// Replaced at the start of every run so that the detail lines never mix two collections.
		MaxUsedddList = new ArrayList();
		
		try {
			
			if(this.isInfoCheck){
				System.out.println(entity + " (First time check) isInfoCheck::" + this.isInfoCheck + " for targetHost :" + targetHost+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				this.isInfoCheck = false;
				// The connection option and properties are resolved once and then reused by every
				// later `getVersion` and `getConnection` call.
				useoption = ConnectionManager.establishConnection(entity,targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
				infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			}
			
			if(!validCheckDone){
				// If the map is null or empty, `validCheckDone` stays false and the check is tried
				// again on the next call.
				HashMap versionMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
				if(versionMap !=null && versionMap.size() > 0)
				{
					String productSeries = (String)versionMap.get("productSeries");
					String servicePack = ((String)versionMap.get("servicePack")).toUpperCase(); 
					String major = "";
					String minor = "";
					
					// For example, a product series "10.50.6000.34" gives major 10 and minor 50,
					// and the remaining tokens are discarded.
					StringTokenizer st = new StringTokenizer(productSeries,".");
					while(st.hasMoreTokens())
					{
						major = st.nextToken();
						minor = st.nextToken();
						while(st.hasMoreTokens())
						{
							st.nextToken();
						}
					}
					
					int iPmajor = Integer.parseInt(major);
					int iPminor = Integer.parseInt(minor);
					
					if(iPmajor >= 11)
					{
						isvalidTest = true;
					}else if(iPmajor == 10 && iPminor == 50 && servicePack.indexOf("SP")>-1 ){  // ms-sql-server 2008R2 with a service pack
						isvalidTest = true;
					}
					
					// Set only after a non-empty version map, so `isvalidTest` is fixed from this
					// point on.
					validCheckDone = true;
				}
			}
	
			
			conn = ConnectionManager.getConnection(entity,targetHost, useoption,infoProperties, debug, timeoutSecs);
			if(conn==null){
				logToErrorFile("ERROR:", entity ,  " connection is null for targetHost :" + targetHost+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				// Without a connection the method returns before any measure is added for this
				// run.
				return;
			}

			try {
				stmt = conn.createStatement(); 
				// Each query on this statement is limited to 15 seconds.
				stmt.setQueryTimeout(15);
			} catch (Exception ex) {
				logToErrorFile("ERROR:",  entity + " Failed to Create Statement targetHost :" + targetHost+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance , ex.toString());
				closeStmt(stmt);
				closeConn(conn);
				ex.printStackTrace();
				return;
			}

			// The page counts are multiplied by 8 because each page is 8 KB, so the sums come out
			// in KB.
			rs = stmt.executeQuery("SELECT " +
					"SUM (user_object_reserved_page_count)*8 as user_obj_kb,"+
					"SUM (internal_object_reserved_page_count)*8 as internal_obj_kb,"+
					"SUM (version_store_reserved_page_count)*8  as version_store_kb,"+
					"SUM (unallocated_extent_page_count)*8 as freespace_kb,"+
					"SUM (mixed_extent_page_count)*8 as mixedextent_kb "+
			"FROM tempdb.sys.dm_db_file_space_usage");    

			while(rs.next()){
				double user_obj_kb = rs.getDouble(1);
				double internal_obj_kb = rs.getDouble(2);
				double version_store_kb = rs.getDouble(3);
				double freespace_kb = rs.getDouble(4);
				double mixedextent_kb = rs.getDouble(5);

				// Example: user 1024, internal 2048, version store 0, free 5120 and mixed 1024 KB
				// give a total of 9216 KB (9 MB). Used is 4096 KB, which is 44.44%.
				tempDbTotal = user_obj_kb + internal_obj_kb + version_store_kb + freespace_kb +  mixedextent_kb;
				used = user_obj_kb + internal_obj_kb + version_store_kb + mixedextent_kb;
				double used_space_pct =  (used/tempDbTotal)*100;
				double tempDbTotal_mb = tempDbTotal/1024;
				double user_obj_mb = user_obj_kb/1024;
				double internal_obj_mb = internal_obj_kb/1024;
				double version_store_mb = version_store_kb/1024;
				double mixedextent_mb = mixedextent_kb/1024;
				double freespace_mb = freespace_kb/1024;
				
				// Values at or above 999999999999999 are replaced with -5.0.
				tempDbTotal_mb = checkLength(tempDbTotal_mb);
				user_obj_mb = checkLength(user_obj_mb);
				internal_obj_mb = checkLength(internal_obj_mb);
				version_store_mb = checkLength(version_store_mb);
				mixedextent_mb = checkLength(mixedextent_mb);
				freespace_mb = checkLength(freespace_mb);
				used_space_pct = checkLength(used_space_pct);

				// Measure order: total MB, user objects MB, internal objects MB, version store MB,
				// mixed extents MB, free MB, and used percent.
				measureList.add( new Double(tempDbTotal_mb) );
				measureList.add( new Double(user_obj_mb) );
				measureList.add( new Double(internal_obj_mb) );
				measureList.add( new Double(version_store_mb) );
				measureList.add( new Double(mixedextent_mb) );
				measureList.add( new Double(freespace_mb) );
				measureList.add( new Double(used_space_pct) );
			}      


			closeRs(rs);

			// For unsupported versions, four -5.0 placeholders keep the list as long as the drive
			// part would make it, and the session part is skipped.
			if(!isvalidTest)
			{
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				
				addNewMeasure(measureList);
			}else{
				
			String drive_Letter = "";
			String fileName = "";
			double currentFileSize = -5.0;
			double usedSize_mb = -5.0;
			double used_size_percent = -5.0; 
			double driveMaxSize_included = -5.0;
			String max_size_type = "";
			String autoGrowth = "";
			double max_size = -5.0;
			double autoGrowthPercent = -5.0; 
			
			rs=null;
			
			Hashtable driveMaxusedsize = new Hashtable();
			ArrayList driveInfo = new ArrayList();
			
			Hashtable fileNamePhysPathHash = new Hashtable();
			// Type 0 selects data files. SPACEUSED is in pages, and 128 pages of 8 KB make 1 MB.
			String getTempDBFileSizeQry = "select name,physical_name, CAST(FILEPROPERTY(name, 'SPACEUSED') AS INT)/128.0 from sys.database_files where type=0"; 
			String tempDBQry = "USE \"tempdb\"";
			String physical_name = "";
			double used_space = 0;
			double spaceMB = 0;
			String driveLetter = "";
			
			if(stmt != null)
			{
				try{
					// Switches the statement's database to tempdb so that `sys.database_files` and
					// FILEPROPERTY refer to tempdb's files. If the switch fails, four placeholders
					// are reported and the method returns.
					stmt.execute(tempDBQry);
				}catch(Exception ex)
				{
					ex.printStackTrace();
					closeStmt(stmt);
					closeConn(conn);
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					addNewMeasure(measureList);
					return;
				}
				rs = stmt.executeQuery(getTempDBFileSizeQry);
				while(rs.next()){
					physical_name = rs.getString(2);
					spaceMB = rs.getDouble(3);
					// Maps each tempdb data file's physical path to its used MB. The map is read
					// below to join the rows of the `master_files` query.
					fileNamePhysPathHash.put(physical_name, new Double(spaceMB));
				}
				closeRs(rs);
			}
			
			rs=null;
			// Database id 2 is tempdb, and `data_space_id` 1 is the primary filegroup. "File"
			// means the limit is the file's own max size. "Disk" means the file is unlimited and
			// can grow, so the volume sets the limit.
			String tempDbQry = "select stats.volume_mount_point as 'drive',db_name(stats.database_id) as 'database name',(size*8)/1024 as current_file_size "+
						",case when files.max_size=-1 then (stats.total_bytes-stats.available_bytes)/(1024*1024) "+
						"when files.max_size>0 then (size*8)/1024 "+
						"end as used_size_mb,"+
						"case when files.max_size=-1  and growth=0 then (size*8)/1024 "+
						"when files.max_size=-1 and growth>0 then stats.total_bytes/(1024*1024) "+
						"when files.max_size > 0 then (max_size*8)/1024  "+
						"end as max_file_size,"+
						"case when files.max_size=-1  and growth=0 then 'File' "+
						"when files.max_size=-1 and growth>0 then 'Disk' "+
						"when files.max_size > 0 then 'File'  "+
						"end as max_size_type, "+
						"case when growth=0 then 'no' "+
						"when growth > 0 then 'yes' "+
						"end as is_growth_enabled,"+
						"max_size,physical_name "+ 
						" from sys.master_files files "+
						"cross apply sys.dm_os_volume_stats(files.database_id, files.file_id) stats "+
			    		"where files.data_space_id=1 and files.database_id=2";
			
			// keeps the last matched file size across rows
			double fileSize  = 0;
			
			if(stmt != null){
				rs = stmt.executeQuery(tempDbQry);
				while(rs.next()) {
					drive_Letter = rs.getString(1);
					fileName = rs.getString(2);   // database name
					currentFileSize = rs.getDouble(3);
					usedSize_mb = rs.getDouble(4);
					
					driveMaxSize_included = rs.getDouble(5);
					max_size_type = rs.getString(6);
					autoGrowth = rs.getString(7);
					max_size = rs.getDouble(8);
					String physicalname = rs.getString(9);
					
					int fileType = 0;
					double val = 0;
					double previousUsedSize  = 0;
					double freespace = 0;
					double drivefreesize = 0;
					
					// For a "File" row the used size is the file's SPACEUSED. For other rows the
					// free space inside the file is its current size minus its SPACEUSED.
					if(max_size_type.equalsIgnoreCase("File")) {
						 fileType = 1;
					}
					if(fileType==1){
						if(fileNamePhysPathHash!=null && fileNamePhysPathHash.containsKey(physicalname)){
							val = ((Double)fileNamePhysPathHash.get(physicalname)).doubleValue();
							fileSize = val;
						} 
					}else{
						if(fileNamePhysPathHash!=null && fileNamePhysPathHash.containsKey(physicalname)){
							val = ((Double)fileNamePhysPathHash.get(physicalname)).doubleValue();
							previousUsedSize = val;
						} 
						freespace = currentFileSize - previousUsedSize;
					}
					
					// The growth flag is turned into 100.0 ("yes") or 0.0 so it can be stored with
					// the numbers.
					if(autoGrowth.equalsIgnoreCase("yes")) {
						autoGrowthPercent = 100.0;
					}else{
						autoGrowthPercent = 0.0;
					}
					// derive the drive from the physical path when no mount point is returned
					if(drive_Letter==null || drive_Letter.length()==0){
					// A Windows path such as "D:\data\temp.mdf" gives "D:\". A path such as
					// "/var/opt/temp.mdf" gives "/var" from its first segment.
					if(physicalname.indexOf(":")>-1){
						if(physicalname.indexOf(":")>-1){
							drive_Letter = physicalname.substring(0,physicalname.indexOf(":")+2);
						}
					}else if(physicalname.indexOf("/")>-1){

						StringTokenizer strToken = new StringTokenizer(physicalname,"/");
						while(strToken.hasMoreTokens()){
							String temp = strToken.nextToken();
							drive_Letter = "/"+temp;
							break;
						}
					}
					System.out.println(entity + "--> drive::"+drive_Letter);
					}
					
					// Hashtable stores the drive name as key and as values its max size, used size, autogrowth, max_size and max size type
					ArrayList currentArrlst = (ArrayList)driveMaxusedsize.get(drive_Letter);
					// Per-drive list: [max size MB, used MB, autogrowth 100/0, raw max_size, max
					// size type]. The first row for a drive seeds it: File rows use `fileSize`,
					// and other rows use the volume's used MB minus the file's internal free
					// space.
					if(currentArrlst==null){
						ArrayList  diskInfo = new ArrayList();
						
						if(fileType==1) {
							drivefreesize = fileSize;
						}else{
							drivefreesize = usedSize_mb - freespace;
						}
						
						diskInfo.add(new Double(driveMaxSize_included));
						diskInfo.add(new Double(drivefreesize));
						diskInfo.add(new Double(autoGrowthPercent));
						diskInfo.add(new Double(max_size)); 
						diskInfo.add(max_size_type); 
						driveMaxusedsize.put(drive_Letter,diskInfo);
					}else{
		 				Double currentDriveMaxSize = (Double)currentArrlst.get(0);
						Double currDriveUsedSize = (Double)currentArrlst.get(1);
						Double drive_AutoGrowth = (Double)currentArrlst.get(2);
						Double driveMaxSize = (Double)currentArrlst.get(3);
						String Max_size_Type = (String)currentArrlst.get(4);
						
						// merge the current row with the drive's earlier rows, by their max size types
						double usedSpace = 0;
						// Example for File followed by File: limits of 500 and 300 MB sum to 800,
						// and used sizes of 120 and 40 MB sum to 160. When a "Disk" row is
						// involved, the drive's limit becomes that row's volume figure and the
						// type becomes "Disk".
						if(max_size_type.equalsIgnoreCase("Disk") && Max_size_Type.equalsIgnoreCase("Disk")) {
							currentDriveMaxSize = driveMaxSize_included;
							usedSpace = currDriveUsedSize -freespace;
						}else if(Max_size_Type.equalsIgnoreCase("File") && max_size_type.equalsIgnoreCase("Disk")){
							currentDriveMaxSize = driveMaxSize_included;
							usedSpace = currDriveUsedSize+(usedSize_mb-freespace);
							Max_size_Type = "Disk";
						} else if(Max_size_Type.equalsIgnoreCase("Disk") && max_size_type.equalsIgnoreCase("File")){
							usedSpace = currDriveUsedSize + fileSize;
							Max_size_Type = "Disk";
						}else if(Max_size_Type.equalsIgnoreCase("File") && max_size_type.equalsIgnoreCase("File")) {
							currentDriveMaxSize = currentDriveMaxSize + driveMaxSize_included;
							usedSpace = fileSize + currDriveUsedSize;
							Max_size_Type = "File";
						}
						
					    // Acts as a logical OR, so a drive reports 100.0 if any of its files can
					    // grow.
					    if(drive_AutoGrowth.doubleValue()==100.0){
					    	autoGrowthPercent =  100.0;
					    }else if(autoGrowthPercent==100.0) {
					    	autoGrowthPercent =  100.0;
					    }
						ArrayList  diskInfoDel = null;
						diskInfoDel = new ArrayList();
						diskInfoDel.add(new Double(currentDriveMaxSize));
						diskInfoDel.add(new Double(usedSpace));
						diskInfoDel.add(new Double(autoGrowthPercent));
						diskInfoDel.add(new Double(max_size));
						diskInfoDel.add(Max_size_Type);
						driveMaxusedsize.put(drive_Letter, diskInfoDel);
					}
					
				}
				
				closeRs(rs);
			} 
			
			Enumeration e = driveMaxusedsize.keys();
			double driveMaxSize_Meas = 0; 
			double driveAutoGrowth_Meas = 0;
			double driveMaxUsedSize_Meas = 0;
			boolean processFlag = true;
			// Hashtable enumeration order is unspecified, so the autogrowth measure comes from
			// whichever drive with growth enabled is enumerated first. Max and used sizes are
			// summed over all drives.
			while(e.hasMoreElements()){
				String FirstDriveName = (String)e.nextElement();
				ArrayList currentDrivelist = (ArrayList)driveMaxusedsize.get(FirstDriveName);
				Double currentDrivemaxsize = (Double)currentDrivelist.get(0);
				Double currentmaxusedsize = (Double)currentDrivelist.get(1);
				Double currentautogrowth = (Double)currentDrivelist.get(2);

				driveMaxSize_Meas = driveMaxSize_Meas + currentDrivemaxsize;
				driveMaxUsedSize_Meas = driveMaxUsedSize_Meas + currentmaxusedsize;
				// autogrowth is taken from the first drive that has it enabled
				if(processFlag){
					driveAutoGrowth_Meas = currentautogrowth;
					if(driveAutoGrowth_Meas > 0){
						processFlag = false;
					}
				}
			}
			double driveFreeSize_Meas = driveMaxSize_Meas - driveMaxUsedSize_Meas;
			double usedPercent_Meas = -5.0;
			if(used >= 0){
				// `used` is in KB and the drive maximum is in MB, hence the factor of 1024. For
				// example, 4096 KB used of 100 MB gives 4096/102400*100 = 4%. If the first query
				// returned no row, `used` keeps -5.0 and the percent stays -5.0.
				usedPercent_Meas = (used/(1024.0*driveMaxSize_Meas))*100;
			}
			driveMaxSize_Meas = checkLength(driveMaxSize_Meas);
			driveFreeSize_Meas = checkLength(driveFreeSize_Meas);
			usedPercent_Meas = checkLength(usedPercent_Meas);
			driveAutoGrowth_Meas = checkLength(driveAutoGrowth_Meas);
			
			// These four measures follow the seven tempdb measures, making eleven in all.
			measureList.add(new Double(driveMaxSize_Meas));
			measureList.add(new Double(driveFreeSize_Meas));
			measureList.add(new Double(usedPercent_Meas));
			measureList.add(new Double(driveAutoGrowth_Meas));
			
			// Returns at most five sessions, ordered by total allocation descending, with
			// allocations converted from pages to MB and the session's most recent SQL text.
			String usedSpaceQry = "SELECT  TOP 5 SS.session_id , SS.database_id ," +
					"CAST(SS.user_objects_alloc_page_count / 128 AS DECIMAL(15, 2)) [Total Allocation User Objects MB] , " +
					"CAST(( SS.user_objects_alloc_page_count  - SS.user_objects_dealloc_page_count ) / 128 AS DECIMAL(15, 2)) [Net Allocation User Objects MB] , " +
					"CAST(SS.internal_objects_alloc_page_count / 128 AS DECIMAL(15, 2)) [Total Allocation Internal Objects MB] , " +
					"CAST(( SS.internal_objects_alloc_page_count  - SS.internal_objects_dealloc_page_count ) / 128 AS DECIMAL(15,2)) [Net Allocation Internal Objects MB] , " +
					"CAST(( SS.user_objects_alloc_page_count + internal_objects_alloc_page_count ) / 128 AS DECIMAL(15, 2)) [Total Allocation MB] , " +
					"CAST(( SS.user_objects_alloc_page_count + SS.internal_objects_alloc_page_count  - SS.internal_objects_dealloc_page_count - SS.user_objects_dealloc_page_count ) / 128 AS DECIMAL(15, 2)) [Net Allocation MB] , " +
					"T.text [Query Text] " +
					"FROM    sys.dm_db_session_space_usage SS   " +
					"LEFT JOIN sys.dm_exec_connections CN ON CN.session_id = SS.session_id   " +
					"OUTER APPLY sys.dm_exec_sql_text(CN.most_recent_sql_handle) T order by [Total Allocation MB] desc";
			
			System.out.println(entity + " usedSpaceQry :"+usedSpaceQry);	
			rs = stmt.executeQuery(usedSpaceQry);   	  
			
			ArrayList entityArrList = new ArrayList();
			
			double maxTotalAlloc = 0;
			boolean isFirstRound = true;
			
			while(rs.next()){
				double session_id = rs.getDouble(1);
				double database_id = rs.getDouble(2);

				double totalUserAlloc_Rs = rs.getDouble(3);
				double netUserAlloc_Rs = rs.getDouble(4);
				double totalInternalAlloc_Rs = rs.getDouble(5);
				double netInternalAlloc_Rs = rs.getDouble(6);
				double totalAlloc_Rs = rs.getDouble(7);
				double netAlloc_Rs = rs.getDouble(8);
				
				String queryText = rs.getString(9);    
				
				// Negative allocations are reported as 0.
				totalAlloc_Rs = getPositiveValue(totalAlloc_Rs);
				netUserAlloc_Rs = getPositiveValue(netUserAlloc_Rs);
				totalInternalAlloc_Rs = getPositiveValue(totalInternalAlloc_Rs);
				netUserAlloc_Rs = getPositiveValue(netUserAlloc_Rs);
				netInternalAlloc_Rs = getPositiveValue(netInternalAlloc_Rs);
				netAlloc_Rs = getPositiveValue(netAlloc_Rs);
				
				// Because the rows are sorted descending, the first row's total is the largest.
				if(isFirstRound){
					maxTotalAlloc = totalAlloc_Rs;
					isFirstRound = false;
				}
				
				if(queryText == null || queryText.trim().length() == 0){
					queryText = "-";
				}
				
				// Sessions whose total allocation is 0 produce no detail line.
				if(totalAlloc_Rs > 0){
					String line = session_id+fieldSep+
					database_id+fieldSep+
					netUserAlloc_Rs+fieldSep +
					netUserAlloc_Rs+fieldSep +
					totalInternalAlloc_Rs+fieldSep +
					netInternalAlloc_Rs+fieldSep +
					totalAlloc_Rs+fieldSep +
					netAlloc_Rs+fieldSep +
					queryText;
					
					MaxUsedddList.add(new String(line));
				}
			}
			
			
				// A twelfth measure, the largest session allocation, is added only when more than
				// eleven measures are configured. It is 0 when no session row came back.
				if (measureCount > 11)	measureList.add(new Double(maxTotalAlloc)); 
			

			System.out.println(entity + " MaxUsedddList :"+MaxUsedddList);	
			
			addNewMeasure(measureList);
			
			if(debug){
				System.out.println("measureList=========>" + measureList);
			}
			}
			
			// Closed here and again in `finally`. The helpers skip null, and JDBC treats closing
			// an already closed object as having no effect.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);    
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
			System.out.println("Exception in MsSqlTempDBTest:"+e.toString());
			e.printStackTrace();
		}finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}
	
	/**
	 * Clamps negative values to 0 and returns other values unchanged.
	 */
	private double getPositiveValue (double val ){
		double retVal = 0;
		if(val < 0){
			retVal = 0;
		}else{
			retVal = val;
		}
		return retVal;
	}
	
	@Override
	public void freeTest() {
		// Drops the detail lines held from the last run.
		MaxUsedddList = new ArrayList();
	}
	
	/**
	 * Closes the result set if there is one, and prints any failure instead of passing it on.
	 * `closeStmt` and `closeConn` follow the same pattern.
	 */
	private void closeRs(ResultSet rset){
		try{
			if(rset!=null){
				rset.close();
				rset = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void closeStmt(Statement stmt){
		try{
			if(stmt!=null){
				stmt.close();
				stmt = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void closeConn(Connection conn){
		try{
			if(conn!=null){
				conn.close();
				conn = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any value at or above 999999999999999, including positive infinity, becomes -5.0. Smaller
	 * values, including negatives, are returned unchanged.
	 */
	private double checkLength(double num){
		if(num >= 999999999999999.0)
		{
			return -5.0;
		}else{
			return num;
		}
	}
	
	/**
	 * Builds a test from the command-line arguments and runs one collection with an empty cache.
	 */
	public static void main(String args[]){
		new MsSqlTempDBTest(args).computeMeasures(new Hashtable());
	}
}
