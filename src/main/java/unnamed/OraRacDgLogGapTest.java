/*
 * Reports redo log transport and apply progress for each active archive destination across an
 * Oracle cluster. The constructor normalises the connection parameters as OraRacDgErrorTest does.
 * computeMeasures runs the same Data Guard and role checks, then reads the major version from
 * ConnectionManager to decide whether the gap_status column is queried. Each row of
 * gv$archive_dest_status becomes a measure under "instance/destination". Rows whose gap status is
 * positive also place their synchronization status in ddLogGapHash for detail display, and
 * freeTest clears that map.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDgLogGapTest extends GenericTest {

    private String oraSid = "";
    private String username = "";
    private String password = "";
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    /**
     * Maps "instance/destination" to a one-element ArrayList holding the synchronization status,
     * and only for destinations that reported a gap.
     */
    public Hashtable ddLogGapHash = new Hashtable();

    private boolean isDataguardEnabled = false;

    private boolean isMultitenantDb = false;

    private int msgLogCounter = 0;
    private boolean isInitCheckNeeded = true;
    public boolean isOracleOnCloud = false;
    private int msgLogCounter1 = 0;
    
    private String serviceName="";
    private boolean service = true;
    
    /**
     * Set to true only inside computeMeasures and never back to false, so once true it stays true
     * for later runs of this instance.
     */
    private boolean isOracleAbove10G=false;
    
    /**
     * Reads and normalises the same parameters as OraRacDgErrorTest, including the one-time load
     * of the shared separator under sync0.
     */
    public OraRacDgLogGapTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        username = getValueForParam("username");
        if (username == null)
            username = getValueForParam("user");
        password = getValueForParam("password");
        
        oraSid = getValueForParam("info");
        if (oraSid == null)
            oraSid = getValueForParam("orasid");
            
      serviceName=getValueForParam("servicename");
        
        if (username == null || (username != null && (username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))))
            username = "";
        if (password == null || (password != null && (password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))))
            password = "";
        if (oraSid == null || (oraSid != null && (oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))))
            oraSid = "";
        
	    // An absent, "NULL", "none" or empty service name turns service off, so oraSid keys every
	    // lookup.
	    if (serviceName == null || (serviceName != null && (serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length()==0)))
	        service = false;
          
        isNewDynamicInfoTest = true;
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0)
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
        needAgentlessDD = true;


    }

    public void computeMeasures(Hashtable measureCache) {

        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid,service,serviceName, username, password, debug,reportingName);
        if (!isDataguardEnabled) {
            // Logs on the first failing call and then every fourth one (calls 1, 5, 9...), because
            // the counter resets after passing 3.
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                logToErrorFile("INFO", "OraDgLogGapTest will run only for "+" Data guard enabled Oracle database "+ " ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }


        Hashtable infoStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid,service,serviceName, username, password, debug,reportingName);
        if (infoStatusHash == null || infoStatusHash.size() == 0)
            return;

        ArrayList infoList = new ArrayList();
        
	  if (service)
			infoList = (ArrayList)infoStatusHash.get(reportingName+":"+serviceName);
		
		else
        infoList = (ArrayList)infoStatusHash.get(reportingName+":"+oraSid);
        if (infoList == null || (infoList != null && infoList.size() <= 0))
            return;

        String dbRole = (String)infoList.get(2);
        String dbOpenMode = (String)infoList.get(3);

        // A mounted non-primary database is skipped before ddLogGapHash is reset, so its earlier
        // gap entries remain.
        if (!dbRole.equalsIgnoreCase("PRIMARY") && dbOpenMode.equalsIgnoreCase("MOUNTED"))
            return;

        infoList = new ArrayList();
        // Reuses infoList for the version details, which are keyed the same way as the Data Guard
        // status.
        if (service)
			infoList = ConnectionManager.getOracleVersionDetail(reportingName+":"+serviceName);
		
		else
			infoList =ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			
			
        // Index 0 holds the major version as an Integer, and the list must have more than two
        // entries to be read. Example: 11 sets the flag, while 10 leaves it as it was.
        if (infoList != null && infoList.size() > 2) {
            int oraVer = ((Integer)infoList.get(0)).intValue();
            if (oraVer > 10)
                isOracleAbove10G = true;
        }
        
        System.out.println(entity+" versionList::"+infoList+" isOracleAbove10G::"+isOracleAbove10G+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
        
        
           // Replaced on every run that gets this far, so only this run's gap entries are visible.
           ddLogGapHash = new Hashtable();

        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        String inst_id  = "";
        String dest_name  = "";

        int archSeq = 0;
        int applSeq = 0;
        int logCount = 0;
        int logActive = 0;
        int logGap = 0;

        String syncStatus = "";
        String gapStatusStr = "";

        int logGapStatus = 0;

        String query = "";
        try {
            con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service,serviceName, username, password, debug);
            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
                return;
            }

            try {
                st = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraDgLogGapTest Failed to Create Statement " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName, e.toString());
                e.printStackTrace();
                closeConn(con);
                return;
            }

            // gap_status is only queried on versions above 10g
            if(isOracleAbove10G)
                query = "select 'DB0' || inst_id,dest_name,  archived_seq# \"AR S#\", applied_seq# \"AP S#\",(archived_seq# - applied_seq#) log_gap, standby_logfile_count \"LOG CNT\",standby_logfile_active \"LOG ACT\",synchronization_status, gap_status from gv$archive_dest_status where status <> 'INACTIVE'";
            else
                query = "select 'DB0' || inst_id,dest_name,  archived_seq# \"AR S#\", applied_seq# \"AP S#\",(archived_seq# - applied_seq#) log_gap, standby_logfile_count \"LOG CNT\",standby_logfile_active \"LOG ACT\",synchronization_status from gv$archive_dest_status where status <> 'INACTIVE'";

            System.out.println(entity+" query :"+query+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
           String infoDestName = "";


            // These defaults are set once before the loop, not per row. On versions where the flag
            // is false, logGapStatus therefore stays 0 for every row.
            archSeq = 0;
            applSeq = 0;
            logCount = 0;
            logActive = 0;
            logGap = 0;
            syncStatus = "";
            logGapStatus = 0;
            gapStatusStr = "";

            // Columns 3 to 5 are the archived sequence, the applied sequence and their difference
            // computed in SQL. Example: archived 120 and applied 117 give a log gap of 3.
            rs = st.executeQuery(query);
            while (rs.next()) {
                inst_id = rs.getString(1);
                dest_name = rs.getString(2);
                archSeq = rs.getInt(3);
                applSeq = rs.getInt(4);
                logGap = rs.getInt(5);
                syncStatus = rs.getString(8);

                // Rows without an instance or a destination name cannot form a key and are
                // skipped.
                if (inst_id == null || (inst_id != null && inst_id.trim().length() == 0)
                    || dest_name == null || (dest_name != null && dest_name.trim().length() == 0))
                    continue;

                infoDestName = inst_id+"/"+dest_name;

                if(isOracleAbove10G) {
				
                    // Column 9 exists only in the query for versions above 10. A null or blank
                    // value maps to -5, and the known texts map to codes 0 to 4.
                    gapStatusStr = rs.getString(9);
					
                    if (gapStatusStr == null || (gapStatusStr != null && gapStatusStr.trim().length() == 0))
                        logGapStatus=-5;
                    else {

                    if (gapStatusStr.equalsIgnoreCase("NO GAP"))
                        logGapStatus=0;
					
					else if (gapStatusStr.equalsIgnoreCase("RESOLVABLE GAP"))
                        logGapStatus=1;
					
					else if (gapStatusStr.equalsIgnoreCase("LOG SWITCH GAP"))
                        logGapStatus=2;
					
					else if (gapStatusStr.equalsIgnoreCase("UNRESOLVABLE GAP"))
                        logGapStatus=3;
					
					else if (gapStatusStr.equalsIgnoreCase("LOCALLY UNRESOLVABLE GAP"))
                        logGapStatus=4;

                    // Only codes 1 to 4 create a detail entry, so an answer of "NO GAP" and the -5
                    // code leave ddLogGapHash alone.
                    if (logGapStatus > 0) {

                        // A missing, empty or "none" synchronization status is shown as "-".
                        if (syncStatus == null || (syncStatus != null && syncStatus.length() == 0) || syncStatus.equalsIgnoreCase("none"))
                            syncStatus = "-";
						
                        ArrayList gapList = new ArrayList();

                        gapList.add(syncStatus);

                        // A later row with the same key replaces the earlier entry and does not
                        // append to it.
                        ddLogGapHash.put(infoDestName,gapList);
                    }
                    }

                }

                // The measure values are always in the order archived sequence, applied sequence,
                // gap, gap status code.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(archSeq));
                measureList.add(new Double(applSeq));
                measureList.add(new Double(logGap));
                measureList.add(new Double(logGapStatus));

                System.out.println(entity+" info :"+infoDestName+" measureList::"+measureList+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
                // Every kept row registers a measure, including on versions where the gap status
                // is not queried.
                this.addNewMeasure(infoDestName,measureList);
            }
            // Closed here on success, and again in finally on every path.
            closeRs(rs);
            closeStmt(st);
            closeConn(con);
            System.out.println(entity+" ddLogGapHash :"+ddLogGapHash+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
        } catch (Exception e) {
            System.out.println("Exception Occured in [" + this.getClass().getName() + "].computeMeasures():" + e.toString());
            e.printStackTrace();
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName, e.toString());
        } finally {
            closeRs(rs);
            closeStmt(st);
            closeConn(con);
        }

    }


    /**
     * Close failures on the result set are swallowed without any output.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Prints but never propagates failures, including any Throwable.
     */
    private void closeStmt(Statement st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same policy as closeStmt for the connection.
     */
    private void closeConn(Connection con) {
        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Discards the gap entries of the last run.
     */
    public void freeTest() {
        ddLogGapHash = new Hashtable();
    }

    /**
     * Standalone entry point that runs one pass with the command-line parameters and an empty
     * cache.
     */
    public static void main(String args[]) {
        OraRacDgLogGapTest obj = new OraRacDgLogGapTest(args);
        Hashtable measureCache = new Hashtable();
        obj.computeMeasures(measureCache);
    }

}
