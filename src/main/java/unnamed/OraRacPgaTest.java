/*
 * Reports, for each Oracle RAC instance row, the PGA in use in MB, the PGA cache hit percentage,
 * the PGA usage percentage and, when measureCount allows, the MB used above the target.
 * computeMeasures connects through ConnectionManager, reads the major version once per object, and
 * stops for version 8 or below. For version 11 or later it first builds a per-instance map of
 * memory_target and sga_target from gv$parameter. It then runs the gv$pgastat query and adds one
 * measure row per result row. prevInfoList keeps the reported instance keys so that a missing
 * connection or a failure can report -1 for them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 *   This test computes the PGA usage measures for each instance of an Oracle RAC cluster.
 */
class OraRacPgaTest extends GenericTest {
    private String oraSid = "";
    private String user  = "";
    private String passwd = "";
    /**
     * Assumed value until the version query runs; a value of 8 or below stops every run.
     */
    private int oraVersion = 8;
    /**
     * Cleared once the version has been read, so the version query runs once per object.
     */
    private boolean isFirstTime = true;
    /**
     * Once set, suppresses the "version 9 and above" log.
     */
    private boolean errorOccured = false;
    private String serviceName = "";
    private boolean service = true;
    /**
     * Value reported in every measure slot of a known instance when this run cannot query the
     * database.
     */
    private final static double DEFAULT_MINUS_ONE =-1;
    /**
     * Instance keys ("DBO" plus inst_id) of the rows reported, used for the -1 rows on failure.
     */
    private ArrayList prevInfoList = new ArrayList();

    public OraRacPgaTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        user  = getValueForParam("username");
        passwd = getValueForParam("password");
        oraSid = getValueForParam("orasid");
        serviceName = getValueForParam("servicename");

        // The literal strings NULL or none, in any case, stand for an empty value.
        if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")){
            user="";
        }
        if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")){
            passwd="";
        }
        if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")){
            oraSid="" ;
        }
        // service records whether a usable service name was given; it is passed with serviceName
        // and oraSid to ConnectionManager.
        if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length()==0){
            service = false;
        }

        isDynamicInfoTest = true;
    }


   public void computeMeasures(Hashtable h) {
        Connection conn = null;
        ResultSet rs = null;
        // Declared outside the row loop and starting at -5; -5 is also what the query returns in
        // column 5 when the aggregate target is 0.
        double memoryUsagePercentage = -5;
        // Column 5 is in-use PGA over the aggregate target in percent, e.g. 1024 MB in use of a
        // 2048 MB target gives 50. Rows are keyed "DBO" followed by the inst_id of the target row.
        String query = "select 'DBO'||a.inst_id,round(a.value/1024/1024,2) initial_pga_allocated_mb, round(b.value/1024/1024,2) current_pga_size_mb, c.value pga_hit_pct, case when a.value >0 then round((b.value/a.value)*100,2) else -5 end  as pga_usage_pct from gv$pgastat a,gv$pgastat b, gv$pgastat c where a.name='aggregate PGA target parameter' and b.name='total PGA inuse' and c.name='cache hit percentage'";
        String instanceInfo=null;
        double initPgaSize=0;
        double currentPgaSize=0;
        double cacheHit=0;
        double pgaThreshold = 0;
        Statement stmt = null;
        Hashtable memTarsHash = null;

        try{
             conn = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,user,passwd,debug);
        }
        catch(Exception e){
                e.printStackTrace();
                logToErrorFile("[OraRacPgaTest] "+"compute Measure()","failed to connect database",e.toString());
                return;
        }
         // With no connection, each instance key from the last successful run gets measureCount
         // values of -1, so those instances still report.
         if(conn == null){
             System.out.println("OraRacPgaTest Connection is null "+"targetHost:"+targetHost+" CurrentTime:"+(new Date()));
             logToErrorFile("[OraRacPgaTest] "+"compute Measure()","database conn is null ","TargetHost"+targetHost);

             for (int i =0 ; i<prevInfoList.size() ; i++){
                    ArrayList measureList = new ArrayList();
                    String instKey = (String)prevInfoList.get(i);
                    for (int j =0 ; j<measureCount ; j++ ){
                            measureList.add(new Double(DEFAULT_MINUS_ONE));

                    }
                    System.out.println("Adding MeasureList :"+measureList);
                    addNewMeasure(instKey,measureList);
             }

             return;

        }
        // Reset only after a connection exists, so the branch above still sees the last run's
        // keys. From here on the list holds only keys reported in this run.
        prevInfoList = new ArrayList();
        try{
                stmt =     conn.createStatement();

        }
        catch(Exception ex){
            // This try has no finally, so the connection is closed here before returning.
            ex.printStackTrace();
            closeConn(conn);
            return;
        }
        try{
                if (isFirstTime){
                    String versionQuery = "select version from v$instance";
                    String versionStr = "";
                    rs = stmt.executeQuery(versionQuery);
                    while(rs.next()){
                        versionStr = rs.getString(1);
                        // The major version is the text before the first dot, e.g. "19.0.0.0.0"
                        // gives 19. Text that is not a number falls back to 8.
                        String oraVerStr = versionStr.substring(0,versionStr.indexOf("."));
                        if (oraVerStr != null){
                            try{
                                oraVersion = Integer.parseInt(oraVerStr); //oracle pga is available only from 9i
                            }
                            catch(NumberFormatException e){
                                oraVersion = 8;
                            }
                        }
                        else{
                            errorOccured = true;
                            logToErrorFile("OraRacPgaTest:","Query  select version from v$instance returning null ","Hence assuming that this oracle server "+reportingName+" is 8 or below 8 ");
                        }

                    }

                    closeRs(rs);
                    rs = null;

                    isFirstTime = false;
                }

                // The finally below also runs on this return and closes both again; closing an
                // already closed JDBC object does nothing.
                if (oraVersion <=8 ){
                    if(!errorOccured)logToErrorFile("OraRacPgaTest:","Support from oracle version 9 and above","the oracle server "+reportingName+" is "+oraVersion+" ");
                    closeStmt(stmt);
                    closeConn(conn);
                    return;
                }

                String memQuery = "";
                String sgaQuery = "";

                // from 11g the PGA usage is measured against memory_target minus sga_target
                if (oraVersion >= 11)
                {
                     // Both queries return MB per instance key, in the same "DBO" form as the keys
                     // of the main query.
                     memQuery = "select 'DBO'||inst_id,round(VALUE/1024/1024,2) memory_target_SIZE_MB from gv$parameter where name='memory_target'";
                     sgaQuery = "select 'DBO'||inst_id,round(VALUE/1024/1024,2) SGA_target_SIZE_MB from gv$parameter where name='sga_target'";

                        // Each list holds memory_target in slot 0 and, if gv$parameter also
                        // returns sga_target for that key, sga_target in slot 1.
                        memTarsHash = new Hashtable();
                        String instName = "";
                        double memTarget=0;
                        double sgaTarget=0;
                        rs = stmt.executeQuery(memQuery);


                            while(rs.next()){
                            instName = "";
                            memTarget=0;
                            ArrayList memoryDetails = new ArrayList();

                            instName = rs.getString(1);
                            memTarget = rs.getDouble(2);
                            memoryDetails.add(new Double(memTarget));
                            memTarsHash.put(instName,memoryDetails);

                        }

                        closeRs(rs);
                        rs = null;

                        rs = stmt.executeQuery(sgaQuery);
                            instName = "";
                        while(rs.next()){
                            instName = "";
                            sgaTarget=0;

                            instName = rs.getString(1);
                            sgaTarget = rs.getDouble(2);
                            // An sga_target value is stored only for an instance that already has
                            // a memory_target entry.
                            if (memTarsHash!=null && memTarsHash.size()>0){

                                ArrayList memoryDetails = (ArrayList)memTarsHash.get(instName);
                                if (memoryDetails!=null && memoryDetails.size()>0){
                                    memoryDetails.add(new Double(sgaTarget));
                                    memTarsHash.put(instName,memoryDetails);
                                }
                            }
                        }
                        closeRs(rs);
                        rs = null;
                   }


                rs = stmt.executeQuery(query);

                while(rs.next()){
                    ArrayList measureList = new ArrayList();
                    instanceInfo= "";
                    initPgaSize =0;
                    currentPgaSize =0;
                    cacheHit =0;
                    pgaThreshold =0;

                    instanceInfo = rs.getString(1);
                    initPgaSize = rs.getDouble(2);
                    currentPgaSize = rs.getDouble(3);
                    cacheHit = rs.getDouble(4);
                    // For version 11 and later, usage is measured against memory_target minus
                    // sga_target: e.g. 4096 - 3072 = 1024 MB, and 512 MB in use gives 50. When
                    // that difference is 0 or less, as with memory_target 0, column 5 is used
                    // instead.
                    if (oraVersion >= 11){
                            if (memTarsHash != null && memTarsHash.size() > 0){
                                ArrayList memoryDetails =(ArrayList)memTarsHash.get(instanceInfo);
                               if (memoryDetails != null && memoryDetails.size()>0){
                                double t1 = (Double)memoryDetails.get(0);
                                double t2 = (Double)memoryDetails.get(1);
                                double temp = t1 - t2;
                                if (temp > 0)memoryUsagePercentage = ((currentPgaSize/temp) *100);
                                else memoryUsagePercentage = rs.getDouble(5);
                               }
                            }
                    }
                    else
                        memoryUsagePercentage = rs.getDouble(5);

                    pgaThreshold = -5;

                    // Usage above 100 is capped at 100, and the amount over the aggregate target
                    // is reported, e.g. 1200 MB in use with a 1000 MB target gives 200. Below 100
                    // the amount is 0; exactly 100 leaves it at -5.
                    if(memoryUsagePercentage > 100){
                        pgaThreshold  = currentPgaSize - initPgaSize;
                        memoryUsagePercentage = 100;
                    }else if (memoryUsagePercentage < 100){
                            pgaThreshold = 0;
                    }

                    // Measure order is current PGA MB, cache hit percentage, usage percentage, and
                    // then the amount above target only when measureCount is over 3.
                    measureList.add(new Double(currentPgaSize));
                    measureList.add(new Double(cacheHit));
                    measureList.add(new Double(memoryUsagePercentage));
                    if (measureCount > 3){
                        // A negative amount is reported as -5; this can happen when the 11g
                        // formula passes 100 while in-use PGA is still below the aggregate target.
                        if (pgaThreshold<0)pgaThreshold = -5;
                        measureList.add(new Double(pgaThreshold));
                    }

                    System.out.println(entity+" measureList :"+measureList);
                    addNewMeasure(instanceInfo,measureList);
                    // A key is recorded only after its row has been added, for use by the failure
                    // branches.
                    prevInfoList.add(instanceInfo);
                }// while loop
                closeRs(rs);

                closeStmt(stmt);

                closeConn(conn);

            }//  try block
            catch(Exception e){
                e.printStackTrace();
                logToErrorFile("[OraRacPgaTest]","Exception Occured in OraRacPgaTest.computeMeasures()" +
                                               ":e",e.toString());
                System.out.println("Exception Occured in OraRacPgaTest.computeMeasures():"+e.toString());
                // Any query failure reports -1 for the keys already in prevInfoList, which at this
                // point are only those added earlier in this run.
                for (int i =0 ; i<prevInfoList.size() ; i++){
                    ArrayList measureList = new ArrayList();
                    String instKey = (String)prevInfoList.get(i);
                    for (int j =0 ; j<measureCount ; j++ ){
                            measureList.add(new Double(DEFAULT_MINUS_ONE));

                    }
                    System.out.println("Adding MeasureList :"+measureList);
                    addNewMeasure(instKey,measureList);
             }
             return;

        }
        finally{
            // Runs on every exit from the try, including the early returns and the catch, so each
            // resource is closed after an exception too.
            closeRs(rs);
            closeStmt(stmt);

            closeConn(conn);
        }

     }



    /**
     * Returns -5 for text that does not parse, including null; e.g. "abc" gives -5 and "12.5"
     * gives 12.5.
     */
    public double stringToDouble(String s){
            double defaultValue = -5;
            double retDouble = 0;
            try{
                retDouble =  Double.parseDouble(s);
            }
            catch(Exception e){
                retDouble = defaultValue;
            }
            return retDouble;
    }


    /**
     * Skips a null result set and ignores any error from close.
     */
    private void closeRs(ResultSet rs){
        if(rs!=null){
            try{
                rs.close();
                rs = null;
            }
            catch(Exception e){
            }
        }
    }

    /**
     * Catching Throwable as well keeps any failure in close from escaping the finally block; it is
     * only printed.
     */
    private void closeStmt(Statement stmt ){
        if(stmt!=null){
            try{
                stmt.close();
                stmt = null;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            catch(Throwable e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Works like closeStmt: any failure in close is printed and not rethrown.
     */
    private void closeConn(Connection conn ){
        if(conn!=null){
            try{
                conn.close();
                conn = null;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            catch(Throwable e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs one measurement from the command line with the given arguments.
     */
    public static void main (String args[]){

        OraRacPgaTest pga = new OraRacPgaTest(args);
        Hashtable h = new Hashtable();
        pga.computeMeasures(h);
        return;
    }

}// class
