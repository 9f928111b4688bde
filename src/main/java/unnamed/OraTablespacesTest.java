/*
 * Gathers per-tablespace space, I/O-rate and autoextend measures from an Oracle database each time
 * computeMeasures runs. The constructor reads and normalizes the connection parameters and builds
 * the SQL once. Each run then detects the version and Dataguard settings until that lookup
 * succeeds, and skips mounted standbys. It then connects and runs the undo, recycle-bin, space,
 * file-statistics and autoextend queries, merging their results into one list of numbers per
 * tablespace name, which is handed to addNewMeasure. The previous read and write counters are kept
 * across runs so that later runs can turn them into rates.
 */
package unnamed;

import com.eg.EgDbInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Extends GenericTest, from which it takes the connection settings, timeSinceLastTest,
 * measureCount, errorMsg and addNewMeasure that the code below uses.
 */
public class OraTablespacesTest extends GenericTest
{
	private String oraSid;
	private String userName;
	private String userPasswd;	
	private String mode = "All";//to get all tablespaces or anyone of Read only or Read/Write 
	private String viewName;
	/**
	 * tableSpaceNames, prevPhysReads and prevPhysWrites are parallel lists that persist across
	 * runs: position i of each counter list belongs to the name at position i, so they must always
	 * be added to and updated together.
	 */
	private ArrayList tableSpaceNames = new ArrayList();
	private ArrayList prevPhysReads = new ArrayList();
	private ArrayList prevPhysWrites = new ArrayList();
	private String query1=null ;
	private String query2=null ;
	private String query3=null ;
	private String query4=null ;
	private boolean isExternal = false;
	/**
	 * Divisor that turns the byte amounts returned for the biggest and smallest free chunk into
	 * MB.
	 */
	private static double bToMb = (1024.0*1024.0);
	private static double kbToMb = (1024.0);
	/**
	 * Starts at -1 and is set to -5 in the constructor for a passive thread.
	 */
	private double defValue = -1;
	private boolean isOracle12c = false;
	private boolean isCDB =false;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a run reads the Oracle version details successfully, so the Dataguard check
	 * and version lookup are retried on every run until then.
	 */
	private boolean isInitCheckNeeded = true;
	// set when the database is cloud hosted
	public boolean isOracleOnCloud = false;
	/**
	 * Counts failed version lookups so that the INFO message is logged only on the first failure
	 * and then once every six failures.
	 */
	private int msgLogCounter = 0;
	
   
    /**
     * Runs the test once from the command line with the given arguments and an empty input table.
     */
    public static void main(String args[])
    {
		Hashtable sampleOutput = new Hashtable();
		new OraTablespacesTest(args).computeMeasures(sampleOutput);

    }

    /**
     * Reads the parameters, applies fallbacks and defaults, decides whether the target is
     * external, and builds the SQL text used by computeMeasures.
     */
    public OraTablespacesTest(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        // "username" is preferred and "user" is used only when it is absent.
        userName = getValueForParam("username");
		if(userName == null)
			userName = getValueForParam("user");
        userPasswd = getValueForParam("password");

		oraSid = getValueForParam("info");

		mode = getValueForParam("mode");
        viewName = getValueForParam("alternate_view");

		// "isCluster" takes precedence over "isExternal", and either is treated as true only for
		// "true" or "yes", ignoring case and surrounding spaces.
		String temp = getValueForParam("isCluster");
		if(temp == null)
			temp = getValueForParam("isExternal");
			
		if((temp != null) && ((temp.trim().equalsIgnoreCase("true")) || (temp.trim().equalsIgnoreCase("yes"))))
			isExternal = true;

		if(oraSid == null)
		  oraSid = getValueForParam("oracle_sid");
		
		String temp1 = getValueForParam("cloud_hosted");

		// A missing value or the words "NULL" or "none", in any case, become an empty string, so
		// later code never sees null credentials or SID.
		if( (userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")))
		 userName = "";

		if( (userPasswd == null) || (userPasswd.equalsIgnoreCase("NULL")) || (userPasswd.equalsIgnoreCase("none")))
		 userPasswd = "";

		if( (oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")))
		 oraSid = "";


		// check for cloud hosted
		if((temp1!= null) && ((temp1.trim().equalsIgnoreCase("true")) || (temp1.trim().equalsIgnoreCase("yes")) || (temp1.trim().equalsIgnoreCase("y")))){
         isOracleOnCloud = true;
      }

		
		// A cloud-hosted database is treated as external, so it also skips setSid below.
		if (isExternal == false && isOracleOnCloud) 
			isExternal = isOracleOnCloud;
		
		if(isExternal == false)
			setSid(oraSid); // setting sid for non cluster db

		isNewDynamicInfoTest=true;
		// if passive thread set the initial value -5
		if(isPassive)	defValue = -5.0;

		// With any mode other than "All", "Read/Write" or "ReadOnly", including a missing mode,
		// the clause is empty.
		String modeClause= "";
		if(mode != null && mode.equalsIgnoreCase("All"))
		{
			modeClause ="";
		}
		else
		{
			if(mode != null && mode.equalsIgnoreCase("Read/Write"))
				modeClause =" and ts.status = 'ONLINE' ";
			else
			{
				if(mode != null && mode.equalsIgnoreCase("ReadOnly"))
					modeClause =" and ts.status = 'READ ONLY' ";
				else
					modeClause ="";
			}
		}

		// Sums the cumulative physical reads and writes of every data file per tablespace; because
		// these are running totals, computeMeasures turns them into rates by comparing them with
		// the previous run.
		query1 =	" SELECT TS.NAME,SUM(FS.PHYRDS) AS PHYSICAL_READS,"+
					"SUM(FS.PHYWRTS) AS PHYSICAL_WRITES FROM V$FILESTAT FS,"+
					"V$DATAFILE DF,V$TABLESPACE TS,DBA_DATA_FILES DDF WHERE "+
					"FS.FILE#=DF.FILE# AND \t" +
					"DDF.FILE_ID=DF.FILE# AND \t" +
					"DDF.TABLESPACE_NAME=TS.NAME "+
					"GROUP BY  TS.NAME ";


		// Because 'YES' sorts after 'NO', MAX reports YES for a tablespace when at least one of
		// its data files can autoextend.
		query3="SELECT   TABLESPACE_NAME, MAX(AUTOEXTENSIBLE) AS AUTOEXTENSIBLE  " +
			   "FROM DBA_DATA_FILES "+
			   "GROUP BY TABLESPACE_NAME ";
		
		// query4 returns, per tablespace: name, current size in MB, biggest and smallest free
		// chunk in bytes, maximum size in MB, EXHAUST_AFTER (-3 when it evaluates to null), and
		// used MB. For UNDO tablespaces the used MB comes from unexpired undo extents. The
		// alternate view replaces dba_free_space only when it is set and not "NULL" or "none".
		if(viewName != null && !viewName.equals("") && !viewName.equalsIgnoreCase("NULL") && !viewName.equalsIgnoreCase("none"))
		{
			// free space is taken from the alternate view; undo tablespaces use the undo extents
			query4 = 
				"SELECT nvl(max_size.tablespace_name,0)," +
				"nvl(\"SIZE\"/(1024*1024),0) \"SIZE(MB)\", " +
				"nvl(free_size.biggest,0)," +
				"nvl(free_size.smallest,0), " +
				"nvl(max_size.max_extend / (1024 * 1024),0) \"MAX_SIZE(MB)\"," +
				"nvl(TRUNC ((max_size.max_extend - \"SIZE\" + free)/ seg_max_next.next_extent),-3) \"EXHAUST_AFTER\"," +
				"decode(free_size.contents,'UNDO',undo_size.undo_used_size_mb,((\"SIZE\"-free_size.free)/1024/1024)) \"USED\" " +
				"FROM " +
				"(SELECT B.tablespace_NAME as tablespace_name, nvl(A.FREE,0) as free,nvl(A.BIGGEST,0) as biggest,nvl(A.SMALLEST,0) as smallest,b.contents " +
				"FROM " +
				"(SELECT /*+ use_hash (A.ts A.fi) */ tablespace_name,SUM (BYTES) \"FREE\"," +
				"MAX (BYTES) \"BIGGEST\",MIN (BYTES) \"SMALLEST\" " +
				"FROM "+viewName+" A " +
				"GROUP BY tablespace_name) A," +
				"(SELECT "+
				"TABLESPACE_NAME,CONTENTS FROM DBA_TABLESPACES ) B " +
				"WHERE A.TABLESPACE_NAME(+)=B.tablespace_NAME) free_size," +
				"(SELECT B.NAME as tablespace_name, nvl(A.\"SIZE\",0) as \"SIZE\" " +
				"FROM " +
				"(SELECT tablespace_name,SUM (BYTES) \"SIZE\" " +
			"FROM dba_data_files " +
			"GROUP BY tablespace_name) A," +
				"(SELECT NAME FROM V$TABLESPACE ) B " +
			"WHERE A.TABLESPACE_NAME(+)=B.NAME ) phy_size, " +
			"(SELECT B.NAME as tablespace_name, " +
				" A.NEXT_EXTENT "+
				" as next_extent " +
			"FROM " +
				"(SELECT tablespace_name, MAX (next_extent) next_extent " +
				"FROM dba_segments GROUP BY tablespace_name ) A," +
				"(SELECT NAME FROM V$TABLESPACE ) B " +
			"WHERE A.TABLESPACE_NAME(+)=B.NAME ) seg_max_next," +
			"(SELECT B.NAME as tablespace_name,a.max_extend " +
			"FROM " +
				"(SELECT ts.tablespace_name,SUM (ts_size) max_extend " +
				"FROM dba_tablespaces ts," +
					"(SELECT tablespace_name, autoextensible," +
					"GREATEST (maxbytes,BYTES) \"TS_SIZE\" " +
					"FROM dba_data_files ) df " +
				"WHERE df.tablespace_name = ts.tablespace_name " +
				"GROUP BY ts.tablespace_name) A,  " +
			"(SELECT " +
				"NAME FROM V$TABLESPACE) B " +
			"WHERE B.NAME(+)=A.TABLESPACE_NAME) max_size," +
			"(SELECT\ttablespace_name,sum(bytes)/1024/1024 undo_used_size_mb "+
			"\tfrom dba_undo_extents"+
			"\twhere\tstatus <> 'EXPIRED' group by tablespace_name ) undo_size " +
			"WHERE max_size.tablespace_name = seg_max_next.tablespace_name AND " +
			"max_size.tablespace_name = phy_size.tablespace_name AND " +
			"max_size.tablespace_name = free_size.tablespace_name " +
			"and\tmax_size.tablespace_name = undo_size.tablespace_name(+)";
		}
		else
		{
			// free space is taken from dba_free_space; undo tablespaces use the undo extents
			query4 =
				"SELECT nvl(max_size.tablespace_name,0)," +
				"nvl(\"SIZE\"/(1024*1024),0) \"SIZE(MB)\",nvl(free_size.biggest,0)," +
				"nvl(free_size.smallest,0), " +
				"nvl(max_size.max_extend / (1024 * 1024),0) \"MAX_SIZE(MB)\"," +
				"nvl(TRUNC ((max_size.max_extend - \"SIZE\" + free)/ seg_max_next.next_extent),-3) \"EXHAUST_AFTER\"," +
				"decode(free_size.contents,'UNDO',undo_size.undo_used_size_mb,((\"SIZE\"-free_size.free)/1024/1024)) \"USED\" " +
				"FROM " +
				"(SELECT B.tablespace_NAME as tablespace_name, nvl(A.FREE,0) as free,nvl(A.BIGGEST,0) as biggest,nvl(A.SMALLEST,0) as smallest,b.contents " +
				"FROM " +
				"(SELECT /*+ use_hash (A.ts A.fi) */ tablespace_name,SUM (BYTES) \"FREE\"," +
				"MAX (BYTES) \"BIGGEST\",MIN (BYTES) \"SMALLEST\" " +
				"FROM dba_free_space A " +
				"GROUP BY tablespace_name) A," +
				"(SELECT TABLESPACE_NAME,CONTENTS FROM DBA_TABLESPACES ) B " +
				"WHERE A.TABLESPACE_NAME(+)=B.tablespace_NAME) free_size," +
				"(SELECT B.NAME as tablespace_name, nvl(A.\"SIZE\",0) as \"SIZE\" " +
				"FROM " +
				"(SELECT tablespace_name,SUM (BYTES) \"SIZE\" " +
				"FROM dba_data_files " +
				"GROUP BY tablespace_name) A," +
				"(SELECT NAME FROM V$TABLESPACE ) B " +
				"WHERE A.TABLESPACE_NAME(+)=B.NAME ) phy_size, " +
				"(SELECT B.NAME as tablespace_name, " +
				" A.NEXT_EXTENT " +
				" as next_extent " +
				"FROM " +
				"(SELECT tablespace_name, MAX (next_extent) next_extent " +
				"FROM dba_segments " +
				"GROUP BY tablespace_name ) A," +
				"(SELECT NAME FROM V$TABLESPACE ) B " +
				"WHERE A.TABLESPACE_NAME(+)=B.NAME ) seg_max_next," +
				"(SELECT B.NAME as tablespace_name,a.max_extend FROM (" +
				"SELECT ts.tablespace_name,SUM (ts_size) max_extend " +
				"FROM dba_tablespaces ts," +
				"(SELECT tablespace_name, autoextensible," +
				"GREATEST (maxbytes,BYTES) \"TS_SIZE\" " +
				"FROM dba_data_files ) df " +
				"WHERE df.tablespace_name = ts.tablespace_name " +
				"GROUP BY ts.tablespace_name) A,  " +
				"(SELECT NAME FROM V$TABLESPACE) B " +
				"WHERE B.NAME(+)=A.TABLESPACE_NAME) max_size," +
				"(SELECT\ttablespace_name,sum(bytes)/1024/1024 undo_used_size_mb "+
				"\tfrom dba_undo_extents"+
				"\twhere\tstatus <> 'EXPIRED' group by tablespace_name ) undo_size " +
				"WHERE max_size.tablespace_name = seg_max_next.tablespace_name AND " +
				"max_size.tablespace_name = phy_size.tablespace_name AND " +
				"max_size.tablespace_name = free_size.tablespace_name " +
				"and\tmax_size.tablespace_name = undo_size.tablespace_name(+)";
		}
    }

  // computeMeasures: entry point used by the Connection Manager for all threads
  @Override
  public void computeMeasures(Hashtable inputData)
  {

	// On the first run check whether Dataguard is available and read the Oracle version
	// details (version, CDB, multitenant) that decide how the connection is obtained
	if(isInitCheckNeeded){
	// Runs only while isInitCheckNeeded is true, so if the version lookup keeps failing this check
	// is repeated on every run.
	isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost,portNo,
												oraSid,userName,userPasswd,debug,reportingName);
												
	ArrayList versionList= new ArrayList();
	
	
	versionList = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
	// The list needs more than two entries: index 0 is the major version, 1 the CDB flag, and 2
	// the multitenant flag, which is read only for version 12 or later.
	if(versionList != null && versionList.size() > 2){
		int version = ((Integer)versionList.get(0)).intValue();
		String cdbValue =(String)versionList.get(1);
		if(cdbValue.equalsIgnoreCase("true")){
		isCDB = true;	
		}
		if(version >= 12 ){
			// Oracle DB is 12c version
			isOracle12c = true;
			String isMultitenantDbStr =(String)versionList.get(2);
			if(isMultitenantDbStr.equalsIgnoreCase("true")){
			isMultitenantDb = true;	
			}
		}
		isInitCheckNeeded = false;

	}else{
	
		// Logs when the counter is 0 or above 5 and then resets it. With counter values 1 to 5
		// nothing is logged, so a message appears on every sixth consecutive failure.
		if(msgLogCounter > 5 || msgLogCounter ==0){
		logToErrorFile("INFO ",entity + " Couldn't able to find oracle version, versionList :"+versionList,
				" targetHost:"+targetHost+" reportingName :"+ reportingName+ " Port :"+ portNo+" SID :"+oraSid);
		msgLogCounter =0;
		}
		msgLogCounter++;
	}
}
if(isDataguardEnabled){
	// An empty status table or no entry for this reportingName:SID ends the run without producing
	// any measures.
	Hashtable disconnectedThreadKeys = ConnectionManager.getDataGuardStatus
										(entity, targetHost,portNo,
										oraSid,userName,userPasswd,debug,reportingName);

	if(disconnectedThreadKeys == null || disconnectedThreadKeys.size() == 0)
		return;
	ArrayList valuesList = (ArrayList) disconnectedThreadKeys.get(reportingName + ":" + oraSid);	
	if(valuesList == null || valuesList.size()<=0)
		return;
	String primaryRole = (String)valuesList.get(2);
	String openMode = (String)valuesList.get(3);
	// Index 2 of the status entry holds the database role and index 3 the open mode.
	if(!primaryRole.equalsIgnoreCase("PRIMARY") 
			&& openMode.equalsIgnoreCase("MOUNTED")){
		// a mounted database that is not the primary is not queried
		return;
	}
	}
	// End of: pre check of dataguard

    double realDiskUsedValue =-5;
    // Names of tablespaces that produced space measures in this run; only these receive I/O rates
    // from query1.
    ArrayList list= new ArrayList();
    Statement stmt = null;
    ResultSet rs = null;
    // Maps each tablespace name to its measure list. Positions: 0 percent used, 1 read rate, 2
    // write rate, 3 autoextend, 4 maximum MB, 5 current MB, 6 free MB, 7 free percent, 8 biggest
    // chunk, 9 smallest chunk, 10 exhaust after, and 11 recycle-bin MB when measureCount exceeds
    // 11.
    Hashtable tableSpcList = new Hashtable();
	Connection  con = null;
    try
    {
		// pluggable databases are reached through the service connection
		if(isMultitenantDb && !isCDB){
			// A multitenant database that is not the container is reached through the service
			// connection; every other case uses the ordinary connection.
			con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid,userName, userPasswd,debug);
		}else{
			con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid,userName, userPasswd,debug);
		}
		if(con==null)
		  {
        	logToErrorFile("Error  :",entity,"Connection is null"+				
				" targetHost:"+targetHost+" reportingName :"+ reportingName+ " Port :"+ portNo+" SID :"+oraSid);
			 return;
		  }
		try
		{
			stmt = con.createStatement();
		}catch(Exception stmtEx){
			logToErrorFile("Error :","OraTableSpacesTest Failed to Create Statement"+
                " targetHost:"+targetHost+" reportingName :"+ reportingName+ " Port :"+ portNo+" SID :"+oraSid, stmtEx.toString());
        	stmtEx.printStackTrace();
			// connection closed before return
			try{
				if(con != null)con.close();
		} catch(Exception eConn) {eConn = null;}
			
			return;
		}

		String recycleBinQuery = "select b.tablespace_name, (space*block_size)/1024/1024 size_in_MB from (select ts_name, sum(space) space from dba_recyclebin  group by ts_name)a , (select tablespace_name, block_size from dba_tablespaces ) b where a.ts_name=b.tablespace_name";
		String undoQuery = "select tablespace_name, contents from dba_tablespaces where contents='UNDO'";
		Hashtable recycleBinSizes = new Hashtable();
		ArrayList undoTabspaceList = new ArrayList();

		// UNDO tablespace names are collected first so the space loop can give them special
		// treatment; names are trimmed before being stored.
		rs = stmt.executeQuery(undoQuery);
		while(rs.next())
		{
			String undoName = rs.getString(1);
			rs.getString(2);
			if(undoName != null)
				undoTabspaceList.add(undoName.trim());
		}
		closeRs(rs);
		System.out.println(entity + ": undoTabspaceList:" + undoTabspaceList + ": targetHost:" + targetHost
				+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

		// space held by the recycle bin per tablespace, in MB
		rs = stmt.executeQuery(recycleBinQuery);
		// Recycle-bin size per tablespace in MB is the space in blocks times the block size
		// divided by 1024 twice; unparsable values become 0 through getDoubleValue.
		while(rs.next())
		{
			String tableSpaceName = rs.getString(1);
			double recycleBinSize = getDoubleValue(rs.getString(2));
			recycleBinSizes.put(tableSpaceName, new Double(recycleBinSize));
		}
		closeRs(rs);

		rs = stmt.executeQuery(query4);
		ArrayList physicalReadNames = new ArrayList();
		while(rs.next())
		{
			ArrayList measures = new ArrayList();
			String tableSpaceName = rs.getString(1);
			double currentSize = rs.getDouble(2);
			double biggestChunk = rs.getDouble(3)/bToMb;
			double smallestChunk = rs.getDouble(4)/bToMb;
			double maxSize = rs.getDouble(5);
			// A tablespace whose maximum size is 0 gets no measures and is not added to list, so
			// it is also skipped by the rate and autoextend steps.
			if(maxSize == 0.0)
				continue;
			double exhaustAfter = rs.getDouble(6);
			double receivedUsedSize = rs.getDouble(7);
			double recycleBinTabSpcSize = 0.0;
			System.out.println(entity + ": Tablespacename:" + tableSpaceName + ": targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + ": Current size:" + currentSize + ": targetHost:" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + ":  Biggest extent:" + biggestChunk + ": targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + ": Smalles extent:" + smallestChunk + ": targetHost:" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + ": Max size:" + maxSize + ": targetHost:" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " SID :" + oraSid);
			System.out.println(entity + ": receivedUsedSize:" + receivedUsedSize + ": targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			double usedSize;
			// UNDO tablespaces report -5 for the recycle bin and keep the used size from the query
			// unchanged.
			if(undoTabspaceList.contains(tableSpaceName))
			{
				recycleBinTabSpcSize = -5.0;
				usedSize = receivedUsedSize;
			}
			else if(recycleBinSizes != null && recycleBinSizes.size() > 0)
			{
				if(recycleBinSizes.containsKey(tableSpaceName))
				{
					// space in the recycle bin is not counted as used
					recycleBinTabSpcSize = ((Double)recycleBinSizes.get(tableSpaceName)).doubleValue();
					// Example: a received used size of 300 MB with 50 MB in the recycle bin gives
					// a used size of 250 MB.
					usedSize = receivedUsedSize - recycleBinTabSpcSize;
					System.out.println(entity + ": recycleBinTabSpcSize:" + recycleBinTabSpcSize + ": targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
					System.out.println(entity + ":Exact usedSize:" + usedSize + ": targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				}
				else
					usedSize = receivedUsedSize;
			}
			else
				usedSize = receivedUsedSize;

			// Free space is measured against the maximum size, not the current size. Example: a
			// maximum of 1000 MB with 250 MB used leaves 750 MB free, which is 75 percent.
			double freeSize = maxSize - usedSize;
			System.out.println(entity + ": free:" + freeSize + ": targetHost:" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " SID :" + oraSid);
			// Example: 250 MB used out of a current size of 500 MB gives 50 percent. When the
			// current size is 0, the value from the previous row (or -5 for the first row) is
			// kept.
			if(currentSize > 0.0)
				realDiskUsedValue = usedSize / currentSize * 100.0;
			System.out.println(entity + ": pctUsed:" + realDiskUsedValue + ": targetHost:" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " SID :" + oraSid);
			if(list != null && !list.contains(tableSpaceName))
				list.add(tableSpaceName);
			double freePct;
			// A used size above the maximum would give negative free space, so both free MB and
			// free percent are set to 0 instead.
			if(freeSize < 0.0)
			{
				freeSize = 0.0;
				freePct = 0.0;
			}
			else
				freePct = freeSize * 100.0 / maxSize;
			System.out.println(entity + ": Free percentage:" + freePct + ": targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			measures.add(new Double(realDiskUsedValue));	// % space used
			// Positions 1 to 3 start at -1 and are filled in later by the query1 and query3 loops;
			// on a tablespace's first sample the rates stay at -1.
			measures.add(new Double(-1.0));					// physical reads rate
			measures.add(new Double(-1.0));					// physical writes rate
			measures.add(new Double(-1.0));					// autoextensible flag
			measures.add(new Double(maxSize));
			measures.add(new Double(currentSize));
			measures.add(new Double(freeSize));
			measures.add(new Double(freePct));
			measures.add(new Double(biggestChunk));
			measures.add(new Double(smallestChunk));
			measures.add(new Double(exhaustAfter));
			if(measureCount > 11)
				measures.add(new Double(recycleBinTabSpcSize));
			tableSpcList.put(tableSpaceName, measures);
		}
		closeRs(rs);

		rs = stmt.executeQuery(query1);
		while(rs.next())
		{
			String tableSpaceName = rs.getString(1);
			if(physicalReadNames != null && !physicalReadNames.contains(tableSpaceName))
				physicalReadNames.add(tableSpaceName);
			double physReads = rs.getDouble(2);
			double physWrites = rs.getDouble(3);
			if(list.contains(tableSpaceName))
			{
				int index = tableSpaceNames.indexOf(tableSpaceName);
				// A name not yet seen only stores its counters, because a rate needs two samples.
				if(index == -1)
				{
					// first sample: only remember the counters
					tableSpaceNames.add(tableSpaceName);
					prevPhysReads.add(new Double(physReads));
					prevPhysWrites.add(new Double(physWrites));
					continue;
				}
				// A negative timeSinceLastTest only refreshes the stored counters, so no rate is
				// computed from an invalid interval.
				if(timeSinceLastTest < 0.0)
				{
					prevPhysReads.set(index, new Double(physReads));
					prevPhysWrites.set(index, new Double(physWrites));
					continue;
				}
				double prevReads = ((Double)prevPhysReads.get(index)).doubleValue();
				double prevWrites = ((Double)prevPhysWrites.get(index)).doubleValue();
				// Example: 1000 reads now, 400 stored, and a timeSinceLastTest of 60 give a rate
				// of 10. A drop in the counter gives a negative difference, which is reported as
				// -1.
				double readRate = (physReads - prevReads) / timeSinceLastTest;
				if(readRate < 0.0)
					readRate = -1.0;
				double writeRate = (physWrites - prevWrites) / timeSinceLastTest;
				if(writeRate < 0.0)
					writeRate = -1.0;
				ArrayList measures = (ArrayList)tableSpcList.get(tableSpaceName);
				if(measures != null)
				{
					measures.set(1, new Double(readRate));
					measures.set(2, new Double(writeRate));
					tableSpcList.put(tableSpaceName, measures);
				}
				// The stored counters are replaced after every computed rate, so each rate covers
				// only the interval since the previous run.
				prevPhysReads.set(index, new Double(physReads));
				prevPhysWrites.set(index, new Double(physWrites));
			}
		}
		closeRs(rs);

		rs = stmt.executeQuery(query3);
		while(rs.next())
		{
			String tableSpaceName = rs.getString(1);
			ArrayList measures = (ArrayList)tableSpcList.get(tableSpaceName);
			if(measures != null)
			{
				String autoExtensibleFlag = rs.getString(2);
				int autoExtend = 0;
				// Sets position 3 to 1 only for "Yes" in any case; any other value, including
				// null, gives 0.
				if(autoExtensibleFlag != null && autoExtensibleFlag.equalsIgnoreCase("Yes"))
					autoExtend = 1;
				measures.set(3, new Double(autoExtend));
				tableSpcList.put(tableSpaceName, measures);
			}
		}

		list.clear();
		// Each tablespace list is passed to addNewMeasure under its name; Hashtable gives no fixed
		// order for the keys.
		Enumeration ens = tableSpcList.keys();
		while(ens.hasMoreElements())
		{
			String key1 = (String)ens.nextElement();
			ArrayList value1 = (ArrayList)tableSpcList.get(key1);
			if(value1 != null)
				addNewMeasure(key1,value1);
		}
		// These resources are closed again in the finally block; JDBC defines close on an
		// already-closed object as a no-op.
		closeRs(rs);
		closeStmt(stmt);
        closeConn(con);

    }
	catch(Exception e)
	{
		System.out.println("GET CONN FAILED!!!");
		e.printStackTrace();
		logToErrorFile("Error  :",entity+ " ComputeMeasures() exception while uploading"+
						" targetHost:"+targetHost+" reportingName :"+ reportingName+ " Port :"+ portNo+" SID :"+oraSid,e.toString());
		// resultset, statement and connection closed when returning
		closeRs(rs);
		closeStmt(stmt);
        closeConn(con);
		// Records the failure for the target host; the finally block still runs after this return.
		errorMsg    = new String("Exception while executing OraTablespacesTest for target: " + targetHost);	
		return;
    } 
    finally
    {
		closeRs(rs);
		closeStmt(stmt);
        closeConn(con);
    }
}

    /**
     * Returns 0 for any text Double.parseDouble rejects, including null.
     */
    private double getDoubleValue(String Avg)
    {
    	double ret_val = 0;
			try{
	    	ret_val = Double.parseDouble(Avg);
			} catch (Exception e) { ret_val = (double) 0; }
		return ret_val;
    }

	// round off the value to 2 digits
	protected double roundDouble(double A)
	{
		double dValue=0;
		dValue =  roundDouble(A, 2);

	    return dValue;
	}

	//roundDouble():to round off the value to specified digits
	protected double roundDouble(double d, int nDecimals)
	{
		String methodName = "roundDouble";
		double dbl = 0d;

		 try
		 {
			String strdbl = "";
			String strdbl1 = "";

			// With 0 or fewer decimals, the value is rounded half away from zero to an int. For
			// example, 2.5 gives 3 and -2.5 gives -3.
			if (nDecimals <= 0)
			{      //round to an integer
				strdbl1 = "" + (int) ( d + (d > 0 ? + 0.5 : -0.5));
			}else{

				String inc = "";
				// The sign is removed and kept as a prefix so that the rest of the rounding works
				// only on non-negative values.
				if (d < 0)
				{  //round negative number
						inc +="-";
						d = -d;
					}

				//round is now biased according to decimal inc
				d = d + 0.5d * Math.pow( 10d, (double)-nDecimals);

				// Whole part
				if (d > 1)
				{
					// Continuing the example, whole is 1 and d becomes about 0.242.
					int whole = (int) d;
					// add it to the result
					strdbl += inc + whole;
					// and subtract it from d
					d -= whole;

				}else strdbl += inc+"0";

				// fraction part
				if (d > 0d)
				{
					// add one to it
					String fraction = "" + (int) ( (d + 1) * Math.pow( 10d, (double) nDecimals ) );
					// Adding 1 before scaling keeps leading zeros: 0.242 gives 124, so ".24" is
					// appended and the result is "1.24". A remainder of 0.035 gives 103, so ".03"
					// is appended.
					strdbl += "." + fraction.substring(1);
				}

				// If formatValue returns null or blank text, the unformatted string is used
				// instead.
				strdbl1 = EgDbInfo.formatValue(strdbl);
				if(strdbl1 == null || strdbl1.trim().length() == 0)
					strdbl1 = strdbl;

			}

			// A NaN result becomes 0. Any exception raised while building or parsing the string
			// also leaves the result at 0.
			Double doubl = new Double(strdbl1);

			if (doubl.isNaN())
			dbl = 0d;
			else
			dbl = doubl.doubleValue();

		 }catch(Exception e){
			e.printStackTrace();
		}

		return dbl;
	}


	/**
	 * Closes the result set and ignores any exception from close; a null argument does nothing.
	 */
	void closeRs(ResultSet rset){
		try{
			if(rset!=null)	rset.close();
			rset = null;
		}catch(Exception e){
			rset = null;
		}
	}
	/**
	 * Closes the statement and ignores any exception from close; a null argument does nothing.
	 */
	void closeStmt(Statement stmt){
		try{
			if(stmt!=null)stmt.close();
			stmt = null;
		}catch(Exception e){
			stmt = null;
		}
	}

	/**
	 * Closes the connection and ignores any exception from close; a null argument does nothing.
	 */
	void closeConn(Connection con){
		try{
   			if(con!=null)	con.close();
			con = null;
		}catch(Exception e){
			con = null;
		}
	}

}
