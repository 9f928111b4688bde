/*
 * Turns the per-request detail data held by an HttpAccessLogTest into rows and uploads them, with
 * one public method per measure. Each measure method casts the EgTest it receives to
 * HttpAccessLogTest and reads one of its collections: a request list, a set of remote host names,
 * or a status-class Hashtable keyed first by agent host and then by status key. It returns early
 * when that data is null or empty, writes rows through setDDMeasures or addLine, and then calls
 * uploadResults with the context arguments it was given. setDDHash holds the two-level Hashtable
 * lookup that the 3xx, 4xx and 5xx methods share. Within each method every row is added before the
 * upload call, and the upload's boolean result is kept in the uploadStatus field.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;

/**
 * Extends EgTest_DD and relies on the inherited addLine, fieldSep, uploadResults and
 * logToErrorFile for all row writing, uploading and error logging. Every public measure method
 * takes the same argument list, with the caller's EgTest last.
 */
class HttpAccessLogTest_DD extends EgTest_DD {


    /**
     * Parses each logged request's timestamp: day, abbreviated month name, year and time, then a
     * zone. It is static, so one instance is shared by all objects of this class.
     */
    private static SimpleDateFormat currFormat = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss ZZZ");
    /**
     * Writes a parsed timestamp back out as month/day/year and a 24-hour time with no zone.
     * SimpleDateFormat formats in the JVM's default time zone, so the offset read by currFormat is
     * converted to local time.
     */
    private static SimpleDateFormat reqFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Holds the result of the most recent uploadResults call made through this object; each upload
     * overwrites it.
     */
    boolean uploadStatus = false;


    /**
     * Passes the argument straight to the EgTest_DD constructor and sets up no other state here.
     */
    public HttpAccessLogTest_DD(String table) {
        super(table);
    }

    /**
     * Writes one row per request in totalDDList and then uploads them. Unlike the status-code
     * methods, the cast sits inside the try, so a failed cast or row write is only logged and the
     * upload step still runs. A null or empty list returns before any upload.
     */
    public void Num_current_requests_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
        
        // populate dd specific measures
        try {
            
	    HttpAccessLogTest hl = (HttpAccessLogTest)et;
            ArrayList totalDDList = hl.totalDDList;
            // Null and empty take the same path: the method returns here with no rows written and
            // no upload.
            if (totalDDList == null || totalDDList.size() == 0){
                return;
            }
            
	    setDDMeasures(totalDDList);
            
        } catch (Exception e) {
            // Only a fixed message is logged, without the exception itself, and control falls
            // through to the upload block.
            logToErrorFile("Error", "Exception poplulating No_of_requests_dd");
        }
        
        
        // upload
        try {
	    
            // Runs only after the rows above have been added, using the context arguments the
            // caller passed in; eventID and et are not passed on.
            uploadStatus = uploadResults(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple);
            
            if (!uploadStatus){
                return;
            }
            
        } catch (Exception e) {
            // An upload exception is printed and logged and then swallowed, so the caller never
            // sees it.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
	
    }
    
    
    public void Tot_2xx_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	// The cast is outside any try, so an EgTest that is not an HttpAccessLogTest throws
	// ClassCastException to the caller here, as it does in every Tot_ method below.
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        
        // populate dd specific measures
        
            
        ArrayList status2xxTotDDList = hl.status2xxTotDDList;
        // An empty 2xx list ends the call with nothing written and no upload.
        if (status2xxTotDDList == null || status2xxTotDDList.size() == 0){
            return;
        }
        
        setDDMeasures(status2xxTotDDList);
            
        
        
        // upload
        try {
	    
            uploadStatus = uploadResults(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple);
            
            if (!uploadStatus){
                return;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
	
    }
    
    
    /**
     * Writes and uploads the rows stored under the "Total" key of the 3xx table for this agent
     * host; the lookup, row writing and upload all happen in setDDHash.
     */
    public void Tot_3xx_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status3xxTotDDHash = hl.status3xxTotDDHash;
        if (status3xxTotDDHash == null || status3xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status3xxTotDDHash, "Total");
        
    }
    
    
    /**
     * Same as Tot_3xx_req_dd but reads the "301.0" entry. The per-code methods that follow differ
     * only in which status Hashtable they read and which key string they pass.
     */
    public void Tot_301_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status3xxTotDDHash = hl.status3xxTotDDHash;
        if (status3xxTotDDHash == null || status3xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status3xxTotDDHash, "301.0");
        
    }
    
    
    public void Tot_302_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status3xxTotDDHash = hl.status3xxTotDDHash;
        if (status3xxTotDDHash == null || status3xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status3xxTotDDHash, "302.0");
        
    }
    
    
    public void Tot_304_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status3xxTotDDHash = hl.status3xxTotDDHash;
        if (status3xxTotDDHash == null || status3xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status3xxTotDDHash, "304.0");
        
    }
    
    
    public void Tot_307_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status3xxTotDDHash = hl.status3xxTotDDHash;
        if (status3xxTotDDHash == null || status3xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status3xxTotDDHash, "307.0");
        
    }
    
    
    /**
     * Reads the "Total" entry of the 4xx table. The 4xx methods below pass keys written as a code
     * plus a decimal part, such as "404.0" or "401.2".
     */
    public void Tot_4xx_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "Total");
        
    }
    
    
    public void Tot_400_bad_Req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "400.0");
        
    }
    
    
    public void Tot_401_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "401.0");
        
    }
    
    
    public void Tot_401_1_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "401.1");
        
    }
    
    
    public void Tot_401_2_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "401.2");
        
    }
    
    
    public void Tot_401_3_4_5_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        // Passes the single key "401.3", so only the rows stored under that one key are written
        // here.
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "401.3");
        
    }
    
    
    public void Tot_403_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "403.0");
        
    }
    
    
    public void Tot_404_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "404.0");
        
    }
    
    
    public void Tot_405_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "405.0");
        
    }
    
    
    public void Tot_406_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "406.0");
        
    }
    
    
    public void Tot_408_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "408.0");
        
    }
    
    
    public void Tot_412_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status4xxTotDDHash = hl.status4xxTotDDHash;
        if (status4xxTotDDHash == null || status4xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status4xxTotDDHash, "412.0");
        
    }
    
    
    /**
     * Reads the "Total" entry of the 5xx table. The 5xx methods below use keys such as "500.0",
     * "500.11" and "503.0".
     */
    public void Tot_5xx_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "Total");
        
    }
    
    
    public void Tot_500_0_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "500.0");
        
    }
    
    
    public void Tot_500_11_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "500.11");
        
    }
    
    
    public void Tot_500_12_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "500.12");
        
    }
    
    
    public void Tot_500_13_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "500.13");
        
    }
    
    
    public void Tot_500_100_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "500.1");
        
    }
    
    
    public void Tot_503_req_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
	HttpAccessLogTest hl = (HttpAccessLogTest)et;
        
        Hashtable status5xxTotDDHash = hl.status5xxTotDDHash;
        if (status5xxTotDDHash == null || status5xxTotDDHash.size() == 0){
            return;
        }
        
        setDDHash(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple, status5xxTotDDHash, "503.0");
        
    }
    
    
    /**
     * Looks up the request list for one status key in a two-level Hashtable, first by agent host
     * and then by key. For example, pi_agenthost "+node" and key "404.0" read
     * table.get("node").get("404.0"). A missing or empty host table or list returns without
     * writing or uploading; otherwise the rows go through setDDMeasures and are then uploaded.
     */
    public void setDDHash(String hostName, String moduleName, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, Hashtable table, String key) {
	
        
        // the outer table is keyed without a leading "+"
        String module = pi_agenthost;
        // pi_agenthost must not be null: startsWith would throw here, and nothing in this method
        // catches it. Only one leading "+" is removed, so "++node" becomes "+node".
        if (pi_agenthost.startsWith("+")){
            module = pi_agenthost.substring(1, pi_agenthost.length());
        }
        
        
        // populate dd specific measures
        

        Hashtable fileTable = (Hashtable) table.get(module);
        // The inner Hashtable maps status keys such as "Total" or "302.0" to ArrayLists whose
        // elements setDDMeasures casts to HttpAccessLog.
        if (fileTable == null || fileTable.size() == 0){
            return;
        }
        
        // Despite the local name, this holds whatever list sits under key in the table passed in,
        // whether 3xx, 4xx or 5xx.
        ArrayList status2xxTotDDList = (ArrayList) fileTable.get(key);
        if (status2xxTotDDList == null || status2xxTotDDList.size() == 0){
            return;
        }
        
        setDDMeasures(status2xxTotDDList);
            
        
        
        // upload
        try {
	    
            // The upload still passes pi_agenthost with its "+" intact; only the Hashtable lookup
            // uses the stripped module value.
            uploadStatus = uploadResults(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple);
            
            if (!uploadStatus){
                return;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
	
    }
    
    
    /**
     * Writes a single row holding every remote host name in remoteHostDD and then uploads it. A
     * null or empty set returns before the upload, while a set holding only null entries adds no
     * row but still reaches the upload.
     */
    public void No_of_remote_hosts_dd(String hostName, String moduleName, String eventID, String logTimeStart, String logTimeoffset, String applicationName, String pi_agenthost, String viewName, String viewBy, String viewBySimple, EgTest et) {
        
        // populate dd specific measures
        try {
            
	    HttpAccessLogTest hl = (HttpAccessLogTest)et;
            Set remoteHostDD = hl.remoteHostDD;
            if (remoteHostDD == null || remoteHostDD.size() == 0){
                return;
            }
            
            String dd = "";
                // Each non-null name is trimmed and followed by ", ", so names " a" and "b " build
                // "a, b, ", in whatever order the set iterates.
                for (String key:(Set<String>)remoteHostDD) {
                    if ( key == null ) continue;
                    dd = dd + key.trim() + ", ";
                }//end of for loop
                // dd is never null at this point, so the length test is what skips the row when no
                // name was added. A name that trims to nothing still passes, because ", " trims to
                // ",", and it yields an empty host column.
                if(dd!=null && dd.trim().length()>0) {
                    // Cuts at the last comma, which is always the one appended after the final
                    // name, so "a, b, " becomes "a, b"; commas inside a name are left alone.
                    dd = dd.substring(0, dd.lastIndexOf(","));
                    // Twenty -5.0 values fill the columns that setDDMeasures uses for request
                    // fields, and the joined host list takes the twenty-first, where per-request
                    // rows put -5.0, so both kinds of row have the same column count.
                    addLine(-5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +
                    -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +
                    -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +
                    -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +  -5.0 + fieldSep +
                    dd.trim());
                }
            
        } catch (Exception e) {
            // Any exception while building the row is logged, and the method still goes on to the
            // upload below.
            logToErrorFile("Error", "Exception poplulating No_of_requests_dd");
        }
        
        
        // upload
        try {
	    
            uploadStatus = uploadResults(hostName, moduleName, logTimeStart, logTimeoffset, applicationName, pi_agenthost, viewName, viewBy, viewBySimple);
            
            if (!uploadStatus){
                return;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
	
    }
    
    
    
    /**
     * Writes one row per HttpAccessLog in arr through addLine, in list order. Null entries are
     * skipped. Any exception, including a failed cast of an element, ends the loop silently: rows
     * already added stay, and the rest are dropped. The callers shown check arr for null and empty
     * before calling.
     */
    public void setDDMeasures (ArrayList arr){
        
        // add to file
        try{
            
            int arrSize = arr.size();
            HttpAccessLog httplog = null;
            String strdate = "";
            String dateTime ="";
            
            //Formatting Received size,sent size from bytes to KB
            double bytesSent = 0;
            double rcvdBytes = 0;

            double time=0.0;
            
            for (int deepCount = 0; deepCount < arrSize; deepCount++){
                
                httplog = (HttpAccessLog) arr.get(deepCount);
                
                if (httplog == null){
                    continue;
                }
                
                
                // dateTime starts as the raw text, so an unparseable timestamp is written as it
                // was logged; a null timestamp stays null and is concatenated into the row as
                // "null".
                strdate = httplog.getDateTimeString();
                dateTime = strdate;
                if (strdate!=null){
                    try{
                        // A text that does not match currFormat throws ParseException. The empty
                        // catch ignores it, leaving dateTime as the raw text.
                        Date d = currFormat.parse(strdate);
                        dateTime = reqFormat.format(d);
                    }catch(Exception pe){
                    }
                }
                bytesSent = httplog.getBytesSent();
                rcvdBytes = httplog.getReceivedBytes();
                
                // Converts to KB only for positive counts: 3072 becomes 3.0, while 0 or a negative
                // value is written unchanged.
                if (bytesSent > 0) {
                    bytesSent = bytesSent / 1024;
                }
                if (rcvdBytes > 0) {
                    rcvdBytes = rcvdBytes / 1024;
                }
                
                // Reset on every pass so that a request with no positive time does not carry over
                // the previous request's value; a taken time of 1500 becomes 1.5, and 0 or less is
                // written as 0.0.
                time = 0.0;
                if(httplog.getTimeTaken()>0)
                    time = httplog.getTimeTaken()/1000.0;
                
                // Twenty-one fields in a fixed order: client, server and request details, the
                // converted byte and time values, the reformatted timestamp, then file, protocol,
                // response size, process id and query, ending with a -5.0 whose column
                // No_of_remote_hosts_dd fills with its host list.
                addLine(httplog.getRemoteHost() + fieldSep + httplog.getRemoteUser() + fieldSep + httplog.getUrlPath() + fieldSep +
                	 httplog.getServerName() + fieldSep + httplog.getServerIP() + fieldSep + httplog.getServerPort() + fieldSep +
                	 httplog.getMethod() + fieldSep + httplog.getFirstLine() + fieldSep + httplog.getHTTPStatus() + fieldSep +
                	 bytesSent + fieldSep + rcvdBytes + fieldSep + time + fieldSep + httplog.getUserAgent() + fieldSep  + httplog.getReferer() + fieldSep + dateTime + fieldSep +
                	 httplog.getFileName() + fieldSep + httplog.getProtocol() + fieldSep + httplog.getTotResponseSize() + fieldSep + httplog.getProcessID() + fieldSep + httplog.getUrlQuery() + fieldSep + (-5.0) );
                
            }
            

        }catch(Exception pe){
        }
        
    }
    
    
}// end of class HttpAccessLogTest_DD
