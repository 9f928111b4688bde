/*
 * Reports two counts for an Oracle database on each run. The first counts segments in
 * dictionary-managed tablespaces whose next extent is larger than the biggest free chunk in a
 * non-autoextensible tablespace. The second counts non-SYS/SYSTEM tables, indexes and rollback
 * segments whose extent count exceeds a configured threshold. The constructor reads the connection
 * parameters, the threshold and an optional alternate free-space view, and builds the first query
 * from them. computeMeasures then does a repeatable version and Data Guard probe and skips runs it
 * should not measure. It runs every query through one Statement, keeps the per-segment rows in
 * outList and largeList, and reports the two totals through addNewMeasure.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraExtentsTest extends GenericTest {

	public String oraSid;

	public String userName;

	public String userPasswd;

	public String viewName;

	/**
	 * Static, so it is shared by every instance. Only the first constructor that finds it null
	 * asks EgTesterInfo for it, and ";" is used if that also yields null.
	 */
	public static String fieldSep = null;

	/**
	 * Holds one fieldSep-joined row per segment returned by q1. It is rebuilt on every run and
	 * becomes null if q1 fails.
	 */
	public ArrayList outList = null;

	/**
	 * Holds one row per segment returned by the threshold query. It becomes null if that query
	 * fails.
	 */
	public ArrayList largeList = null;

	/**
	 * Stays -1 when maxExtent is missing or not a number, which turns the filter into "-1 <
	 * EXTENTS" and so admits every listed segment type.
	 */
	private long maxExtents = -1;

	/**
	 * Static but rewritten by every constructor, so the view chosen by the most recently built
	 * instance is the one every instance uses.
	 */
	private static String q1 = "";

	/**
	 * Ends in "WHERE " so that maxExtents can be spliced in, with q2l completing the condition;
	 * maxExtents 500 gives "... WHERE 500 < EXTENTS AND SEGMENT_TYPE IN ...".
	 */
	private static String q2f = "SELECT TABLESPACE_NAME,OWNER,SEGMENT_NAME,SEGMENT_TYPE,EXTENTS FROM "
			+ "(SELECT /* +no_unnest */ TABLESPACE_NAME,OWNER,SEGMENT_NAME,SEGMENT_TYPE,EXTENTS FROM DBA_SEGMENTS WHERE EXTENTS IS NOT NULL) a WHERE  ";

	private static String q2l = "< EXTENTS " + "AND SEGMENT_TYPE IN ('TABLE', 'INDEX', 'ROLLBACK')"+ "AND OWNER NOT IN ('SYS', 'SYSTEM')"+ "ORDER BY EXTENTS";

	/**
	 * The value reported when a count could not be computed. The constructor changes it to -5 in
	 * passive mode, after outExtents and largeExtents have already been initialised to -1.
	 */
	private long defValue = -1;

	public long outExtents = defValue;

	public long largeExtents = defValue;

	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles INFO log lines. The missing-version message and the CDB message share this
	 * counter.
	 */
	private int msgLogCounter = 0;

	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a version list with at least three entries arrives, so the Data Guard and
	 * version lookups repeat on every run until then.
	 */
	private boolean isInitCheckNeeded = true;

	public static void main(String args[]) {
		OraExtentsTest ot = new OraExtentsTest(args);
		Hashtable dummyHash = new Hashtable();
		ot.computeMeasures(dummyHash);
	}

	public OraExtentsTest(String args[]) {
		super(args);

		setMeasureCount(measureCount);

		// "username" wins, and "user" is only consulted when it is absent.
		userName = getValueForParam("username");

		if (userName == null) {
			userName = getValueForParam("user");
		}

		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");
		String maxExt = getValueForParam("maxExtent");
		viewName = getValueForParam("alternate_view");

		// The literal values "NULL" and "none", in any case, are treated the same as a missing
		// value.
		if (userName == null || userName.equalsIgnoreCase("NULL")|| userName.equalsIgnoreCase("none")) {
			userName = "";
		}

		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL")|| userPasswd.equalsIgnoreCase("none")) {
			userPasswd = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")|| oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}

		setSid(oraSid);

		// A missing or non-numeric maxExtent throws here and is ignored, leaving the threshold at
		// -1.
		try {
			maxExtents = Long.parseLong(maxExt);
		} catch (Exception e){}
		
		// When a usable alternate view is given, it replaces dba_free_space as the source of each
		// tablespace's largest free chunk. Otherwise the two queries are identical.
		if(viewName != null && !viewName.equals("") && !viewName.equalsIgnoreCase("NULL") && !viewName.equalsIgnoreCase("none")) {
		  q1 = " " + 
		"SELECT X.tablespace_name, X.owner, X.segment_name, X.segment_type, X.NEXT_EXTENT, Y.MAX_AVAIL_SIZE " +
		  "FROM " +
		  "(SELECT  C.tablespace_name,   C.owner,   C.segment_name,   C.segment_type,   C.next_extent AS NEXT_EXTENT " + 
		  "FROM (select tablespace_name, owner, segment_name, segment_type, next_extent from dba_segments where next_extent is not null) C, " +
		  "dba_tablespaces D " +
		  "WHERE C.TABLESPACE_NAME=D.TABLESPACE_NAME " + 
		  "AND D.EXTENT_MANAGEMENT='DICTIONARY' AND D.ALLOCATION_TYPE='USERS' " + 
		  "AND UPPER(C.segment_type) IN ( 'TABLE','INDEX','ROLLBACK') " +
		  ") X, " +
		  "(SELECT   A.TABLESPACE_NAME,   B.BYTES AS MAX_AVAIL_SIZE " +
		  "FROM " +
		  "(SELECT DISTINCT TABLESPACE_NAME,0 AS BYTES   " +
		  "FROM DBA_DATA_FILES  " +
		  "WHERE AUTOEXTENSIBLE<>'YES' " +
		  ") A, " + 
		  "(SELECT TABLESPACE_NAME,  MAX(BYTES) AS BYTES FROM "+viewName + "   where bytes is not null GROUP BY TABLESPACE_NAME ) B " + 
		  "WHERE A.TABLESPACE_NAME = B.TABLESPACE_NAME (+)) Y " +
		  "WHERE X.TABLESPACE_NAME = Y.TABLESPACE_NAME " + 
		  "AND X.NEXT_EXTENT>Y.MAX_AVAIL_SIZE " ;
		} else {
		  q1 = " " + 
		"SELECT X.tablespace_name, X.owner, X.segment_name, X.segment_type, X.NEXT_EXTENT, Y.MAX_AVAIL_SIZE " +
		  "FROM " +
		  "(SELECT  C.tablespace_name,   C.owner,   C.segment_name,   C.segment_type,   C.next_extent AS NEXT_EXTENT " + 
		  "FROM (select tablespace_name, owner, segment_name, segment_type, next_extent from dba_segments where next_extent is not null) C, " +
		  "dba_tablespaces D " +
		  "WHERE C.TABLESPACE_NAME=D.TABLESPACE_NAME " + 
		  "AND D.EXTENT_MANAGEMENT='DICTIONARY' AND D.ALLOCATION_TYPE='USERS' " + 
		  "AND UPPER(C.segment_type) IN ( 'TABLE','INDEX','ROLLBACK') " +
		  ") X, " +
		  "(SELECT   A.TABLESPACE_NAME,   B.BYTES AS MAX_AVAIL_SIZE " +
		  "FROM " +
		  "(SELECT DISTINCT TABLESPACE_NAME,0 AS BYTES   " +
		  "FROM DBA_DATA_FILES  " +
		  "WHERE AUTOEXTENSIBLE<>'YES' " +
		  ") A, " + 
		  "(SELECT TABLESPACE_NAME,  MAX(BYTES) AS BYTES FROM dba_free_space   where bytes is not null GROUP BY TABLESPACE_NAME ) B " + 
		  "WHERE A.TABLESPACE_NAME = B.TABLESPACE_NAME (+)) Y " +
		  "WHERE X.TABLESPACE_NAME = Y.TABLESPACE_NAME " + 
		  "AND X.NEXT_EXTENT>Y.MAX_AVAIL_SIZE " ;		  
		}
 

		if (fieldSep == null) {
						EgTesterInfo uti = new EgTesterInfo("agent");
						fieldSep = uti.getDDSeparator1();
						uti = null;
		}

		if (fieldSep == null) {
			fieldSep = ";";
		}
		isNewDynamicInfoTest=true;

		// In passive mode, failed counts are reported as -5 instead of -1.
		if(isPassive){
			defValue = -5;
		}


	}

	public void computeMeasures(Hashtable allDataFile) {
		
		if(isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost , portNo, oraSid, userName, userPasswd, debug,reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

			// Index 0 is the major version as an Integer, 1 is the CDB flag, and 2 is the
			// pluggable flag, which is read only for version 12 or later.
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2) {
				int version = (Integer)(oracleVersionDetail.get(0));
				String tempCdb = (String)(oracleVersionDetail.get(1));

				if(tempCdb.equalsIgnoreCase("true")) {
					isCDB = true;
				}
				if(version >= 12) {
					isOracle12c = true;
					String tempPdb = (String)(oracleVersionDetail.get(2));
					if(tempPdb.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				} 
				isInitCheckNeeded =false;

			}else{
				// The message is logged on the first failure and then once every six calls: the
				// counter runs 0 (log), 1 to 5 (silent), 6 (log and reset).
				if(msgLogCounter > 5 || msgLogCounter == 0) {
					logToErrorFile("INFO ",entity + " Couldn't able to find oracle version, versionList :" + oracleVersionDetail ,"targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ " SID :" + oraSid);
					msgLogCounter = 0; 
				}
				msgLogCounter++;
			}
		}
		
		// Skips the run when the Data Guard status is empty, when it has no entry under
		// reportingName:oraSid, or when the database is not PRIMARY and only MOUNTED (role at
		// index 2, open mode at index 3).
		if(isDataguardEnabled) {
			Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost , portNo, oraSid, userName, userPasswd, debug,reportingName);

			if(dataGuardStatus == null || dataGuardStatus.size() == 0) {
				return;
			}
			String roleSearchKey = reportingName + ":" + oraSid;
			ArrayList  roledbDetails = (ArrayList)dataGuardStatus.get(roleSearchKey);

			if(roledbDetails != null && roledbDetails.size() > 0 ) {

					String databaseRole = (String)roledbDetails.get(2);
					String openMode = (String)roledbDetails.get(3);
					if(!databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) {
							return;
					}
			}else {
				return;
			}
		}

		ResultSet rsQueryRes = null;
		Connection con = null;
		Statement stmt = null;
    	// Resets both counts at the start of each run so that a query that fails leaves defValue
    	// rather than the previous run's count.
    	outExtents = defValue;
    	largeExtents = defValue;

		int dictionaryFound = 0;
		outList = new ArrayList();
		largeList = new ArrayList();
		// Only checks whether any dictionary-managed tablespace exists. q1 runs only when at least
		// one row comes back.
		String dictionaryStr = "select tablespace_name, extent_management from dba_tablespaces where extent_management = 'DICTIONARY'";
		try {
			// A pluggable database is reached through a service connection. A CDB root is not
			// measured; its message is logged on the first call and then every fourth call.
			if(isMultitenantDb) {
				if(!isCDB) {
					con = ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, userName, userPasswd,debug);
				}else {
					if((msgLogCounter > 3 || msgLogCounter == 0)) {
						logToErrorFile("INFO","OraExtentsTest doesnot run for CDB : " ,"targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ " SID :" + oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
			} else {
					con = ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, userName, userPasswd,debug);
			}
			if (con != null) {
				try {
					stmt = con.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :","OraExtentsTest Failed to Create Statement targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ " SID :" + oraSid,e.toString());
					e.printStackTrace();
					try { if (con != null) con.close(); } catch (Exception f) {}
					return;
				}
				try {
					rsQueryRes = stmt.executeQuery(dictionaryStr);
					while (rsQueryRes.next()) {
						dictionaryFound = 1;
					}
					// Once the dictionary check succeeds, the first count becomes 0, so a database
					// without dictionary tablespaces reports 0 rather than defValue.
					outExtents = 0;
					rsQueryRes.close();
					rsQueryRes = null;
				} catch (Exception d) {
					d.printStackTrace();
					if (rsQueryRes != null) {
						try {
							rsQueryRes.close();
						} catch (Exception dCs) {
						}
					}
				}
				if (dictionaryFound != 0) {
					try {
						rsQueryRes = stmt.executeQuery(q1);
						while (rsQueryRes.next()) {
							String tableSpace = rsQueryRes.getString(1);
							String owner = rsQueryRes.getString(2);					
							String segmentName = rsQueryRes.getString(3);
							String segmentType = rsQueryRes.getString(4);
							// A placeholder fifth column that gives outList rows the same
							// five-field shape as largeList rows.
							String md = "-";	
							String row = tableSpace + fieldSep + owner + fieldSep
									+ segmentName + fieldSep + segmentType
									+ fieldSep + md;
							outList.add(row);
						}
						outExtents = (long) outList.size();
						rsQueryRes.close();
						rsQueryRes = null;
					} catch (Exception e) {
						e.printStackTrace();
						// If q1 fails, outExtents keeps the 0 set after the dictionary check.
						outList = null;
						if (rsQueryRes != null) {
							try {
								rsQueryRes.close();
							} catch (Exception dCs) {
							}
						}
					}
				}
				try {
					// This query runs whether or not dictionary tablespaces were found.
					rsQueryRes = stmt.executeQuery(q2f + maxExtents + q2l);
					while (rsQueryRes.next()) {
						String tableSpace = rsQueryRes.getString(1);
						String owner = rsQueryRes.getString(2);
						String segmentName = rsQueryRes.getString(3);
						String segmentType = rsQueryRes.getString(4);
						String extents = rsQueryRes.getString(5);
						String row = tableSpace + fieldSep + owner + fieldSep
								+ segmentName + fieldSep + segmentType
								+ fieldSep + extents;
						largeList.add(row);
					}
					largeExtents = (long) largeList.size();
					rsQueryRes.close();
					rsQueryRes = null;
				} catch (Exception q) {
					q.printStackTrace();
					largeList = null;
					if (rsQueryRes != null) {
						try {
							rsQueryRes.close();
						} catch (Exception dCs) {
						}
					}
				}
				// The finally block closes these again, and closing an already-closed JDBC
				// Statement or Connection has no effect.
				stmt.close();
				con.close();
				ArrayList dataList = new ArrayList();
				// Order matters: the q1 count comes first and the threshold count second. Either
				// one may still be defValue if its query failed.
				dataList.add(new Double(outExtents));
				dataList.add(new Double(largeExtents));
				addNewMeasure(dataList);
			} else {
				logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ " SID :" + oraSid);
			}
		} catch (Exception e) {
			if (rsQueryRes != null) {
				try {
					rsQueryRes.close();
				} catch (Exception dCs) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception dCon) {
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception dCon) {
				}
			}
			e.printStackTrace();
			logToErrorFile("Error :","OraExtentsTest computeMeasures() targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ " SID :" + oraSid,e.toString());
			errorMsg = new String("Exception while executing  OraExtentsTest for target: "  + targetHost);
		}finally {
			if (rsQueryRes != null) {
				try {
					rsQueryRes.close();
				} catch (Exception dCs) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception dCon) {
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception dCon) {
				}
			}
		}
	}
}
