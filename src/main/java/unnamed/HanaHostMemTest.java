/*
 * Reads host memory and swap figures from the HANA m_host_resource_utilization view and reports
 * eight measures for one host. On the first successful call, computeMeasures resolves the host
 * name and a tenant flag through ConnectionManager and caches both; when the flag is "true", every
 * later call returns early and only logs a notice from time to time. Otherwise it builds the
 * query, converts each column from string to double, rounds to two decimals with roundDouble,
 * derives free percentages and passes one list to addNewMeasure. df and dfs are configured in the
 * constructor, which must finish before roundDouble can produce parseable text.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * HanaHostMemTest - Gather the data - present in the M_HOST_RESOURCE_UTILIZATION table of Hana database
 *
 */
public class HanaHostMemTest extends GenericTest {

    private String userName                 = "";
    private String password                 = "";       
    /**
     * Holds the lowercased, trimmed host from the lookup, which is placed in the WHERE clause
     * against lower(host).
     */
    private String hostNameToFilter         = "";

    private boolean checkHostName           = true;
    /**
     * Formatter used only by roundDouble; the constructor gives it the pattern "#.##" and US
     * symbols with '.' as the decimal separator, so Double.parseDouble can read its output back.
     */
    private DecimalFormat df                = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
    private DecimalFormatSymbols dfs        = new DecimalFormatSymbols(Locale.US);
    /**
     * Read once from the lookup list and only ever set to true, so once a tenant database is seen,
     * this instance never queries again.
     */
    private boolean isTenantDB              = false;
    /**
     * Counts skipped tenant calls, so the notice is logged on calls 1, 5, 9 and so on rather than
     * on every call.
     */
    private int msgLogCounter               = 0;
    
    public HanaHostMemTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        userName = getValueForParam("user");
        password = getValueForParam("password");
        
        // Null, "NULL" or "none" in any letter case become empty credentials.
        if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
            userName = "";
            
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";

        dfs.setDecimalSeparator('.');
        // "#.##" keeps at most two fraction digits and has no grouping separator, so 123456.789
        // formats as "123456.79" without commas.
        df.applyPattern("#.##");
        df.setDecimalFormatSymbols(dfs);
    }
    
    @Override
    public void computeMeasures(Hashtable aHash) {      
        String errorStr = "";
        String tenantFlag = "";
        if(checkHostName) {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
            
            // The list's first element is the host name and its second is the tenant flag; a
            // missing or empty list ends the call, and the lookup is tried again next time.
            ArrayList tmpList = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);

            if(tmpList ==null || tmpList.size()<=0) {
                errorStr = "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo;
                logToErrorFile("INFO :", entity, errorStr);
                return ;
            }

            hostNameToFilter = (String) tmpList.get(0);
            tenantFlag = (String) tmpList.get(1);
            if(tenantFlag !=null && tenantFlag.trim().length()>0) {
                if(tenantFlag.trim().equalsIgnoreCase("true"))
                    isTenantDB = true;
            }

            hostNameToFilter = hostNameToFilter.toLowerCase().trim();
            checkHostName = false;  
        }
        System.out.println(entity + " ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo);
        System.out.println(entity + " ::isTenantDB==>"+isTenantDB+":targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo);
        // Trace of msgLogCounter: call 1 sees 0, logs and leaves 1; calls 2 to 4 raise it to 4;
        // call 5 sees 4, logs, resets and leaves 1. isNewDynamicInfoTest is set before each early
        // return.
        if(isTenantDB) {
            isNewDynamicInfoTest = true;
            if(msgLogCounter > 3 || msgLogCounter ==0 ) {
                errorStr = entity + " doesnot run for TENANT database : ";
                logToErrorFile("INFO", errorStr, "targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo);
                msgLogCounter = 0;
            } 
            msgLogCounter++;
            return ;
        }

        // Get database Connection
        Connection tmpConn  = null;
        ResultSet rs        = null;
        Statement st        = null;
        StringBuffer buff_query = new StringBuffer();
        String query         = "";

        // Total memory and total swap are computed in SQL as used plus free, and every column is
        // divided by 1024 twice to match the _mb aliases.
        buff_query.append("select host, (used_physical_memory+free_physical_memory)/1024/1024 total_physical_memory_mb, ");
        buff_query.append("free_physical_memory/1024/1024 free_physical_memory_mb, "); 
        buff_query.append("used_physical_memory/1024/1024 used_physical_memory_mb, ");
        buff_query.append("(used_swap_space+free_swap_space)/1024/1024  total_swap_space_mb, ");
        buff_query.append("free_swap_space/1024/1024 free_swap_space_mb,");
        buff_query.append("used_swap_space/1024/1024 used_swap_space_mb from m_host_resource_utilization where lower(host)='"+hostNameToFilter+"'");

        query                   = buff_query.toString();
        System.out.println(entity + "==>Query:" + query+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

        String strHostName              = "";
        String strTotalPhyMem           = "";
        String strFreePhyMem            = "";
        String strUsedPhyMem            = "";
        String strTotalSwapSpace        = "";
        String strFreeSwapSpace         = "";
        String strUsedSwapSpace         = "";

        double totalPhysicalMemory      = 0.0;
        double freePhysicalMemory       = 0.0;
        double usedPhysicalMemory       = 0.0;
        double totalSwapSpace           = 0.0;
        double freeSwapSpace            = 0.0;
        double usedSwapSpace            = 0.0;

        double freePhysicalMemoryPercent        = 0.0;
        double freeSwapSpacePercent             = 0.0;
        try {
            tmpConn             = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            if (tmpConn == null) {
                errorStr = "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
                logToErrorFile("ERROR :", entity, errorStr);
                return;
            }
            try {
                st = tmpConn.createStatement();
            } catch (Exception ex) {
                errorStr = entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
                logToErrorFile("ERROR:", errorStr, ex.toString());
                closeSt(st);closeConn(tmpConn);
                ex.printStackTrace();
                return;
            }           
            rs                  = st.executeQuery(query);
            // Each row overwrites the same locals, so with several matching rows only the last one
            // reaches measureArrayList; with no rows, all eight measures stay 0.0.
            while(rs.next()) {              
                strHostName                 = rs.getString(1);  
                strTotalPhyMem              = rs.getString(2);  
                strFreePhyMem               = rs.getString(3);              
                strUsedPhyMem               = rs.getString(4);  
                strTotalSwapSpace           = rs.getString(5);  
                strFreeSwapSpace            = rs.getString(6);
                strUsedSwapSpace            = rs.getString(7);

                System.out.println(entity + " strHostName \t   :" + strHostName);
                System.out.println(entity + " strTotalPhyMem     :" + strTotalPhyMem);
                System.out.println(entity + " strFreePhyMem  \t   :" + strFreePhyMem);
                System.out.println(entity + " strUsedPhyMem      :" + strUsedPhyMem);
                System.out.println(entity + " strTotalSwapSpace  :" + strTotalSwapSpace);
                System.out.println(entity + " strFreeSwapSpace   :" + strFreeSwapSpace);
                System.out.println(entity + " strUsedSwapSpace   :" + strUsedSwapSpace);

                // Columns are read as strings and converted by getDoubleValue, so a null or
                // unparsable value becomes 0.0 instead of failing the row.
                totalPhysicalMemory     = getDoubleValue(strTotalPhyMem);
                freePhysicalMemory      = getDoubleValue(strFreePhyMem);
                usedPhysicalMemory      = getDoubleValue(strUsedPhyMem);
                totalSwapSpace          = getDoubleValue(strTotalSwapSpace);
                freeSwapSpace           = getDoubleValue(strFreeSwapSpace);
                usedSwapSpace           = getDoubleValue(strUsedSwapSpace);

                System.out.println(entity + " totalPhysicalMemory :" + totalPhysicalMemory);
                System.out.println(entity + " freePhysicalMemory  :" + freePhysicalMemory);
                System.out.println(entity + " usedPhysicalMemory  :" + usedPhysicalMemory);
                System.out.println(entity + " totalSwapSpace      :" + totalSwapSpace);
                System.out.println(entity + " freeSwapSpace       :" + freeSwapSpace);
                System.out.println(entity + " usedSwapSpace       :" + usedSwapSpace);

                // Rounding happens before the percentages, so the ratios use the two-decimal
                // values.
                totalPhysicalMemory = roundDouble(totalPhysicalMemory);
                freePhysicalMemory  = roundDouble(freePhysicalMemory);
                usedPhysicalMemory  = roundDouble(usedPhysicalMemory);
                totalSwapSpace      = roundDouble(totalSwapSpace);
                freeSwapSpace       = roundDouble(freeSwapSpace);
                usedSwapSpace       = roundDouble(usedSwapSpace);

                freePhysicalMemoryPercent   = 0.0;
                freeSwapSpacePercent        = 0.0;
                // The free percentage is computed only when the total is positive and larger than
                // free; for example, total 1024 and free 256 give 25.0, while a zero total, or
                // free equal to total, gives -5.
                if(totalPhysicalMemory > 0 && totalPhysicalMemory > freePhysicalMemory)
                    freePhysicalMemoryPercent = (freePhysicalMemory / totalPhysicalMemory ) * 100.0;
                else
                    freePhysicalMemoryPercent = -5.0;

                freePhysicalMemoryPercent   = roundDouble(freePhysicalMemoryPercent);

                if(totalSwapSpace > 0 && totalSwapSpace > freeSwapSpace)
                    freeSwapSpacePercent = (freeSwapSpace / totalSwapSpace) * 100.0;
                else
                    freeSwapSpacePercent = -5.0;

                freeSwapSpacePercent        = roundDouble(freeSwapSpacePercent);
                
                System.out.println(entity + " freePhysicalMemoryPercent   " + freePhysicalMemoryPercent);
                System.out.println(entity + " freeSwapSpacePercent        " + freeSwapSpacePercent);
            } //while
            // Resources are closed once the rows are read; the finally block repeats the calls,
            // which the helpers tolerate.
            closeRs(rs);closeSt(st);closeConn(tmpConn);

            ArrayList measureArrayList  = new ArrayList();                      
        
            // The eight measures go in this order: total, free and used physical memory; total,
            // free and used swap; then free physical and free swap percentages.
            measureArrayList.add(new Double(totalPhysicalMemory));
            measureArrayList.add(new Double(freePhysicalMemory));
            measureArrayList.add(new Double(usedPhysicalMemory));
            measureArrayList.add(new Double(totalSwapSpace));
            measureArrayList.add(new Double(freeSwapSpace));
            measureArrayList.add(new Double(usedSwapSpace));
            measureArrayList.add(new Double(freePhysicalMemoryPercent));
            measureArrayList.add(new Double(freeSwapSpacePercent));
                        
            System.out.println(entity + " measureArrayList :" + measureArrayList+" targetHost :"+ targetHost+" reportingName :" + reportingName + " Port :" + portNo);
            addNewMeasure(measureArrayList);
        } catch (SQLException ex) {
            errorStr = entity + " SQL Error in computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
            logToErrorFile("ERROR :", errorStr, ex.toString());
            System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ex.toString());
            ex.printStackTrace();
        } catch (Exception ex) {
            errorStr = entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
            logToErrorFile("ERROR :", errorStr, ex.toString());
            System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :" + reportingName + " Port :" + portNo+ex.toString());
            ex.printStackTrace();
        } finally {
            try {
                closeRs(rs);closeSt(st);closeConn(tmpConn);
            } catch(Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Returns 0.0 for null, blank, "none" in any case, or text Double.parseDouble rejects;
     * otherwise it parses the trimmed text, so " 512.5 " gives 512.5.
     */
    private double getDoubleValue(String value) {
        double dblValue = 0.0;
        if(value !=null && value.trim().length()!=0 && !value.equalsIgnoreCase("none")) {
            try {
                dblValue = Double.parseDouble(value.trim());
            }
            catch (Exception ex) {
                dblValue = 0.0;
            }
        }
        return dblValue;
    }
    
    /**
     * The close helpers ignore null and swallow every exception, so calling them twice on the same
     * object, here and in finally, does not throw.
     */
    private void closeRs(ResultSet rs) {
        try {
            if(rs !=null)
                rs.close();
            rs = null;
        } catch(Exception ex) { }
    }   
    private void closeSt(Statement st) {
        try {
            if(st !=null)
                st.close();
            st = null;
        } catch(Exception ex) { }
    }   
    private void closeConn(Connection tmpConn) {
        try {
            if(tmpConn !=null)
                tmpConn.close();
            tmpConn = null;
        } catch(Exception ex) { }
    }       
    
    /**
     * Converts to BigDecimal, formats with df and parses the result back, so 12.3456 becomes
     * "12.35" and then 12.35; this relies on df's '.' separator, since Double.parseDouble does not
     * accept a comma.
     */
    private double roundDouble(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        double dblRetunValue = Double.parseDouble(df.format(bigDecimal));
        return dblRetunValue;
    }

    /**
     * Runs computeMeasures once with an empty table and then exits.
     */
    public static void main(String[] args) {
            HanaHostMemTest testObj  = new HanaHostMemTest(args);
            testObj.computeMeasures(new Hashtable());
    }
}
