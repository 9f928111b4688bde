/*
 * Turns Redis replication data into delimited rows and uploads them. One method emits a row for
 * each replica entry found in the parsed "Replication" info section; the other emits one row
 * carrying a role-change status held by a RedisReplicaTest. Every row has the fields key, ip,
 * port, state, offset, lag and role status, each followed by fieldSep, with "-" in any field that
 * has no value. Both methods catch and log failures in the collection step and still call
 * uploadResults, so an upload runs every cycle whether or not lines were added. role_changed_dd
 * consumes the status it reports by clearing it on the source test object.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.Hashtable;
import java.util.Iterator;

public class RedisReplicaTest_DD extends EgTest_DD {
    /**
     * Shares the RedisBase logger, so output from this class appears under the same logger as the
     * Redis tests.
     */
    protected static final Logger logger = RedisBase.logger;
    /**
     * Holds the result of the most recent uploadResults call made by either method.
     */
    boolean uploadStatus = false;

    
    /**
     * Flag given to parseMetrics for the Replication section; the nested loops below rely on the
     * table it returns: outer key, then entry key, then field name to value.
     */
    private static final boolean isInfoBased = true;

    /**
     * Name of the INFO section requested through getMetrics.
     */
    private static final String REDIS_REPLICATION_COMMAND = "Replication";
    
    public RedisReplicaTest_DD(String sessionID) {
        super(sessionID);
    }
    
    /**
     * Adds one row per replica entry and then uploads; roleStatus stays "-" in every row built
     * here.
     */
    public void connected_slaves_dd (String sessionID, String profile, String testName, String host, String port, String instanceName, String ServerType, String mySQLInstance, String baseProfile, String testInstance, EgTest egT)
    {
        try{
            logger.debug("[{}:{}]  RedisReplicaTest_DD - Test cycle START", host, port);
            
            // egT must be a RedisBase; otherwise the ClassCastException is caught below, no line
            // is added, and the upload still runs.
            RedisBase baseTest = (RedisBase) egT;
            String replInfoStr = baseTest.getMetrics(REDIS_REPLICATION_COMMAND);

            //Replication Details Table and initialize with default values
            String strRole = "-", slaveIp="-", slavePort="-", slaveState = "-" , slaveOffset = "-", slaveLag = "-", roleStatus = "-";

            // A null or empty result skips row building entirely; only a log line is written
            // before the upload.
            if (replInfoStr != null && replInfoStr.length() > 0) {
                Hashtable replTable = baseTest.parseMetrics(replInfoStr, isInfoBased);

                // Each outer key maps to a table of entries, and each entry key becomes the first
                // field of its row.
                for (Iterator iter = (Iterator) replTable.keys(); iter.hasNext(); ) 
                {
                    String key = (String) iter.next();
                    Hashtable slaveTable = (Hashtable) replTable.get(key);
                    if(slaveTable.size()>0){
                        for(Iterator it=(Iterator) slaveTable.keys(); it.hasNext();){
                            String s= (String)it.next();
                            String slavekey=s;
                            // Field table of one entry; only ip, port, state, offset and lag are
                            // copied, and any other field is ignored.
                            Hashtable baseTables = (Hashtable) slaveTable.get(s);
                            for (Iterator i = (Iterator) baseTables.keys(); i.hasNext();) 
                            {
                                String tablenameKey = (String) i.next();
                                if(tablenameKey.equals("ip"))
                                {
                                    slaveIp = (String) baseTables.get( tablenameKey );
                                }
                                else if (tablenameKey.equals("port"))
                                {
                                    slavePort = (String) baseTables.get( tablenameKey );
                                }
                                else if(tablenameKey.equals("state"))
                                {
                                    slaveState = (String) baseTables.get( tablenameKey );
                                }
                                else if (tablenameKey.equals("offset"))
                                {
                                    slaveOffset = (String) baseTables.get( tablenameKey );
                                }
                                else if(tablenameKey.equals("lag"))
                                {
                                    slaveLag = (String) baseTables.get( tablenameKey );  
                                }
                            }
                            // Example: entry key "slave0" with port "6380", state "online", offset
                            // "1234", lag "0" and no ip gives slave0, -, 6380, online, 1234, 0, -
                            // with each field followed by fieldSep.
                            String line = slavekey + fieldSep+
                                          slaveIp + fieldSep+
                                          slavePort + fieldSep+
                                          slaveState + fieldSep +
                                          slaveOffset + fieldSep +
                                          slaveLag + fieldSep +
                                          roleStatus + fieldSep;
                                          
                            logger.info("[RedisReplicaTest_DD] [connected_slaves_dd] comp: {}", line);
                            // Lines accumulate across all entries before the single upload after
                            // the loops.
                            this.addLine( line);   
                        }
                    }
                    else{
                        logger.info("[RedisReplicaTest_DD] [connected_slaves_dd]  No SLAVE details ...");   
                    }
                }
            }
            else{
                 logger.info("[{}:{}][RedisReplicaTest_DD] Redis Replication Details is null or empty, hence sending -5 values for all measures ", host, port);
                 
            } 
        } 
        catch(Exception e) {
			logger.warn("[{}:{}][RedisReplicaTest_DD] [connected_slaves_dd] Exception while fetching the values",host,port, e );
		}
		finally {
			logger.debug("[{}:{}] RedisReplicaTest_DD - Test cycle END ", host, port);
		}
        
        try {    
            // Runs after the collection block whatever it produced, so a cycle with no lines still
            // uploads.
            uploadStatus = uploadResults(sessionID, profile, host, port, instanceName, ServerType, mySQLInstance, baseProfile, testInstance);
            if(uploadStatus) {
            }
        } catch (Exception e) {
            logger.warn("Error", "Exception while uploading RedisReplicaTest_DD");
        }             
    }
    
    /**
     * Emits a single row when the RedisReplicaTest passed in has a non-empty roleStatus, with that
     * status in the last field and "-" in every replica field, then uploads.
     */
    public void role_changed_dd (String sessionID, String profile, String testName, String host, String port, String instanceName, String ServerType, String mySQLInstance, String baseProfile, String testInstance, EgTest egT)
    {
        try{
            logger.debug("[{}:{}]  RedisReplicaTest_DD role_changed_dd() - Test cycle START", host, port);
            
            RedisReplicaTest baseTest = (RedisReplicaTest) egT;
            // Read from the source test object; null or empty means there is no change to report
            // this cycle.
            String roleStatus = baseTest.roleStatus;
            
            //Replication Details Table and initialize with default values
            String strRole = "-", slaveIp="-", slavePort="-", slaveState = "-" , slaveOffset = "-", slaveLag = "-";
            logger.info("[{}:{}] [RedisReplicaTest_DD] [role_changed***] [role_changed_dd] baseTest.roleStatus : {}, baseTest.runtime : {}, msmtTime : {}" ,host,port, baseTest.roleStatus, baseTest.runtime, baseProfile );
            // Only a non-empty status produces a row; the status is cleared on the source right
            // after the row is added.
            if (roleStatus != null && roleStatus.length() > 0) 
            {
                //send data to host
                String line = strRole + fieldSep+
                              slaveIp + fieldSep+
                              slavePort + fieldSep+
                              slaveState + fieldSep +
                              slaveOffset + fieldSep +
                              slaveLag + fieldSep +
                              roleStatus + fieldSep;
                logger.info("[{}:{}] [RedisReplicaTest_DD] [role_changed***] [role_changed_dd] comp: {}", host,port,line);                
                // After this line the source's roleStatus is set to "", so the same status is sent
                // once; a later change must set it again.
                this.addLine(line);
                //reset the roleStatus to "" in RedisReplicaTest
                baseTest.roleStatus="";
            }
            else 
            {
                logger.debug("[{}:{}][RedisReplicaTest_DD] [role_changed***]  role_changed_dd() Replication Details is null or empty, hence sending -5 values for all measures ", host, port);
                // Only the local copy changes here; no line is added, so the upload runs with
                // nothing from this method.
                roleStatus = "-";
                
            }         
        } 
        catch(Exception e) {
			logger.warn("[{}:{}][RedisReplicaTest_DD] [role_changed_dd] Exception while fetching the values",host,port, e );
		}
		finally {
			logger.debug("[{}:{}] RedisReplicaTest_DD  role_changed_dd() - Test cycle END ", host, port);
		}
        
        try {    
            // Same upload as in connected_slaves_dd, run even when no row was added or an
            // exception occurred.
            uploadStatus = uploadResults(sessionID, profile, host, port, instanceName, ServerType, mySQLInstance, baseProfile, testInstance);
            if(uploadStatus) {
            }
        } catch (Exception e) {
            logger.warn("Error", "Exception while uploading RedisReplicaTest_DD");
        }             
    }
}
