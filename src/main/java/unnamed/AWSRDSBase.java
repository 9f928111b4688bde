/*
 * Polls Amazon RDS through the AWS SDK and caches per-region instance details or recent events in
 * static tables. Every object built with the same key shares those tables. The constructor derives
 * that key from the reporting name and entity name. It registers the key's lock object, status
 * table, backup table and timestamp once, under a global lock. collectAWSData holds the per-key
 * lock, decides whether enough of the measure time has passed, and then refills the status table
 * from either getRDSEventsData or getData. Both open a connection per region, skip regions matched
 * by isPaternMatch and disconnect afterwards, while getStatusOfRDS and getRDSBackupData hand
 * callers copies of the cached tables.
 */
package unnamed;

import com.amazonaws.services.rds.AmazonRDSClient;
import com.amazonaws.services.rds.model.AmazonRDSException;
import com.amazonaws.services.rds.model.DBInstance;
import com.amazonaws.services.rds.model.DBInstanceStatusInfo;
import com.amazonaws.services.rds.model.DBParameterGroupStatus;
import com.amazonaws.services.rds.model.DBSnapshot;
import com.amazonaws.services.rds.model.DescribeDBInstancesRequest;
import com.amazonaws.services.rds.model.DescribeDBInstancesResult;
import com.amazonaws.services.rds.model.DescribeDBSnapshotsRequest;
import com.amazonaws.services.rds.model.DescribeDBSnapshotsResult;
import com.amazonaws.services.rds.model.DescribeEventsRequest;
import com.amazonaws.services.rds.model.DescribeEventsResult;
import com.amazonaws.services.rds.model.Endpoint;
import com.amazonaws.services.rds.model.Event;
import com.amazonaws.services.rds.model.OptionGroupMembership;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public class AWSRDSBase {
/**
 * Maps each key (str_index) to the latest result of getData or getRDSEventsData; the table is
 * replaced whole on each collection, never merged.
 */
public static Hashtable ht_AWS_RDS_InsStatus=new Hashtable();
/**
 * Global lock that guards registration of keys; new String gives an object distinct from the
 * interned literal, so code locking on that literal elsewhere never contends with it.
 */
private static String sync=new String("awsrds");
/**
 * Per-key lock object taken from syncStringHash, so every object built with the same key
 * serialises collectAWSData on one shared object.
 */
private String syncString=null;
private static Hashtable syncStringHash=new Hashtable();
/**
 * Maps each key to the System.currentTimeMillis() value at the start of its last collection; it
 * holds 0 until the first one.
 */
public static Hashtable lastAWSRDSUpdate=new Hashtable();
/**
 * Copy of the previous collection time, read in collectAWSData before the shared value is
 * overwritten; getRDSEventsData uses it as the start of its event window.
 */
private long lastUpdateTime=0;
private CloudInfo cInfo=null;
CloudConnection cloudConn=null;
private String reportingName="";
private String entityTest="";
/**
 * Replaced by cInfo.getMeasureTime() on each collectAWSData call, so 300 only holds before the
 * first call.
 */
long measPeriod=300;
/**
 * Maps each key to a table from instance name "region:engine:id" to the millisecond time that
 * instance was first seen backing up.
 */
public static Hashtable ht_insBackupTime = new Hashtable();
private String str_index = "";
/**
 * Per-object flag; the first getRDSEventsData call on each object returns without querying.
 */
private boolean firstTime = true;
private boolean isDebugEnable=false;

/**
 * The key is reportingName alone for the two entity names tested, otherwise
 * reportingName:entityName; for example "rep1" with "AWSRDSEventsTest" gives
 * "rep1:AWSRDSEventsTest", which collectAWSData later tests to pick the events path. cInfo must be
 * non-null, since getEntityName is called unconditionally.
 */
public AWSRDSBase(CloudInfo cInfo,String reportingName)
{
    this.cInfo=cInfo;
    this.reportingName=reportingName;
    this.entityTest=cInfo.getEntityName();
    if(entityTest != null && (entityTest.equalsIgnoreCase("AWSAmazonRDSTest") || entityTest.equalsIgnoreCase("AWSServiceUsgTest")))
        this.str_index = reportingName;
    else
        this.str_index = reportingName+":"+entityTest;
		
    // Check and insert happen under one global lock, so two objects created together for a new key
    // cannot each register their own lock object and tables.
    synchronized(sync)
    {
        // Re-reading after the optional insert makes an existing key reuse the first registered
        // lock string rather than a new one.
        Object obj=syncStringHash.get(str_index);
        if(obj==null)
        {
            String syncStrng=null;
            syncStrng=new String(str_index);
            syncStringHash.put(str_index,syncStrng);
            ht_AWS_RDS_InsStatus.put(str_index,new Hashtable());
						ht_insBackupTime.put(str_index,new Hashtable());
            lastAWSRDSUpdate.put(str_index,new Long(0));
        }
        /*
         * Get again .
         */
        syncString=(String)syncStringHash.get(str_index);

    }
    
}
/**
 * Returns a shallow clone of the key's status table, so callers can iterate it while
 * collectAWSData swaps in a new table; nested tables and lists stay shared. Returns null if the
 * key is unregistered or holds null.
 */
public Hashtable getStatusOfRDS()
{
    Hashtable ht_cluster=null, ht=null;
    if(AWSRDSBase.ht_AWS_RDS_InsStatus != null && AWSRDSBase.ht_AWS_RDS_InsStatus.containsKey(str_index)){
	ht_cluster = (Hashtable)AWSRDSBase.ht_AWS_RDS_InsStatus.get(str_index);
        if(ht_cluster != null){
            ht = (Hashtable)ht_cluster.clone();
	}
    }
    return ht;
	}
/**
 * Uses the same copy approach for the backup table; a stored null or empty table becomes a fresh
 * empty one, so only an unregistered key yields null.
 */
public Hashtable getRDSBackupData()
{
    Hashtable ht=null;
    if(AWSRDSBase.ht_insBackupTime != null && AWSRDSBase.ht_insBackupTime.containsKey(str_index)){
	ht = (Hashtable)AWSRDSBase.ht_insBackupTime.get(str_index);
        if(ht == null || ht.size() == 0)
	    ht = new Hashtable();
	ht = (Hashtable)ht.clone();
	}
    return ht;
}

public boolean collectAWSData()
{
    // The lock is per key, so objects with different keys collect in parallel, while same-key
    // objects wait and then usually find the period not yet elapsed.
    synchronized(syncString)
    {
        Object obj = lastAWSRDSUpdate.get(str_index);
        if(obj != null)
            lastUpdateTime = ((Long)obj).longValue();
        long xx=System.currentTimeMillis();
        long diff =xx - lastUpdateTime;
               
        measPeriod=cInfo.getMeasureTime();
        // If time elapsed is more than equal to the defined time then get metrics information.
	boolean collectData=false;
        // With a measure time of 300000, a gap of 270000 ms or more collects, while 269999 waits.
        if(diff >= .9*measPeriod){
            collectData=true;
	}
        if(collectData)
        {
            // The new timestamp is stored before fetching, so a slow or failing fetch still counts
            // as a collection; lastUpdateTime keeps the previous value for the events window.
            lastAWSRDSUpdate.put(str_index, new Long(xx));
            String rdsRegionName=cInfo.getEc2RegionName();
            ArrayList regions = new ArrayList();
            // "all" in any case expands to every region from CloudConstants; any other value is
            // queried as a single region name.
            if(rdsRegionName.equalsIgnoreCase("all")){
		regions = CloudConstants.getAWSRegions();
            }else{
                regions.add(rdsRegionName);
		}
	    Hashtable htRDS=null;
            // Only the events entity key selects getRDSEventsData; every other key, including the
            // two short ones, gets instance data.
            if(str_index.equalsIgnoreCase(reportingName+":AWSRDSEventsTest"))
                    htRDS = getRDSEventsData(regions);
            else 
                    htRDS=getData(regions);
	    // A null result (first events call, no regions, or an error) becomes an empty table, so
	    // getStatusOfRDS returns empty data rather than stale data after a failed collection.
	    if(htRDS == null  || htRDS.size() == 0)   
	        htRDS = new Hashtable();
            ht_AWS_RDS_InsStatus.put(str_index,htRDS);    
       	}
    }
    // Returns true whether or not a collection ran.
    return true;
}

/**
 * Builds a map from region to a table with up to three entries: "DatabaseClass" (class to instance
 * ids), "EngineName" (engine to ids) and "DBInstanceIdentifier" (id to attribute list). Each
 * queried, non-excluded region gets an entry, possibly empty. Returns null for no regions or on an
 * error outside the per-region handling.
 */
private Hashtable getData(ArrayList regions)
{
	Hashtable htclass=null;
	Hashtable htengine=null;
	Hashtable htRegDataClass=new Hashtable();
	try
		{
		    if(regions == null || regions.size() == 0) 
			return null;
		   	    	
		    // The connection is chosen per call: "Role_Based" in any case uses role credentials,
		    // and anything else, including null, uses access keys; it is kept in the field
		    // cloudConn.
		    String accessType = cInfo.getAccessType();
		    if(accessType != null && accessType.equalsIgnoreCase("Role_Based"))
			cloudConn=new RoleBasedCloudConnection(cInfo);                
                    else
			cloudConn = new AccessKeyBasedCloudConnection(cInfo); 
		    
		    int sizeReg = regions.size();
		    // dbIns is the same table object held in ht_insBackupTime, so the adds and removes
		    // below are visible to getRDSBackupData at once, before the write-back after the loop.
		    Hashtable dbIns = (Hashtable)AWSRDSBase.ht_insBackupTime.get(str_index);
		    for(int i=0; i<sizeReg; i++){
		        String reg = (String) regions.get(i);
			if(reg == null) 
			    continue;
	            	    		
		        // A region is excluded if any pattern matches; both sides are lowercased first.
		        ArrayList arr_ex_region  = cInfo.getExcludeRegion();
			boolean isExcluded=false;
			if(arr_ex_region != null && arr_ex_region.size() > 0)
			{
			    for(int exCount=0; exCount < arr_ex_region.size(); exCount++){
		    	        String s_pat = (String)arr_ex_region.get(exCount);
				if(s_pat != null  && isPaternMatch(reg.toLowerCase(), s_pat.toLowerCase())){
		        	    isExcluded = true;
				    break;
				}
			    }
			}
			if(isExcluded)
    		        continue;
	            
	                Hashtable insAtt=new Hashtable();
			// These tables are new for each region, so class and engine groupings never mix
			// instances from two regions.
			htclass=new Hashtable();
			htengine =new Hashtable();
	                if(reg != null)
		        {
			    AmazonRDSClient awsRDS=null;
			    try
		            {
		                awsRDS=cloudConn.getAWSRDSConnection(reg);
				if(awsRDS != null)
				{
				try
				{
			            DescribeDBInstancesRequest descDBInsRequest=new DescribeDBInstancesRequest();
				    DescribeDBInstancesResult rdsInGet=awsRDS.describeDBInstances(descDBInsRequest);
				    if(rdsInGet != null)
				    {
			            String instancename="NA";
				    List dbInstList = rdsInGet.getDBInstances();
				    if(dbInstList != null)
				    {
			            for(int j=0; j<dbInstList.size(); j++)
				    {
				        try
				        {
	                                    DBInstance dbInst = (DBInstance)dbInstList.get(j);
	                                    if(dbInst == null)
					    continue;
					instancename=dbInst.getDBInstanceIdentifier();
					String dbinsname = dbInst.getDBName();
				        String insStatus = dbInst.getDBInstanceStatus();
			            	int allocatedStorage = dbInst.getAllocatedStorage();
				    	// Maps the status text to a number in the order listed, from "starting" 0
				    	// to "failed" 21, for example "available" gives 1 and "stopped" gives 19;
				    	// any other status keeps -5.
				    	double statusNo = -5;
                                	if(insStatus.equalsIgnoreCase("starting"))
						statusNo = 0;
					else  if(insStatus.equalsIgnoreCase("available"))
						statusNo = 1;
					else  if(insStatus.equalsIgnoreCase("backing-up"))
						statusNo = 2;
					else  if(insStatus.equalsIgnoreCase("creating"))
						statusNo = 3;
					else  if(insStatus.equalsIgnoreCase("inaccessible-encryption-credentials"))
						statusNo = 4;
					else  if(insStatus.equalsIgnoreCase("incompatible-credentials"))
						statusNo = 5;
					else  if(insStatus.equalsIgnoreCase("incompatible-network"))
						statusNo = 6;
					else  if(insStatus.equalsIgnoreCase("incompatible-option-group"))
						statusNo = 7;
					else  if(insStatus.equalsIgnoreCase("incompatible-parameters"))
						statusNo = 8;
					else  if(insStatus.equalsIgnoreCase("incompatible-restore"))
						statusNo = 9;
					else  if(insStatus.equalsIgnoreCase("maintenance"))
						statusNo = 10;
					else  if(insStatus.equalsIgnoreCase("modifying"))
						statusNo = 11;
					else  if(insStatus.equalsIgnoreCase("rebooting"))
						statusNo = 12;
					else  if(insStatus.equalsIgnoreCase("renaming"))
						statusNo = 13;
					else  if(insStatus.equalsIgnoreCase("resetting-master-credentials"))
						statusNo = 14;
					else  if(insStatus.equalsIgnoreCase("restore-error"))
						statusNo = 15;
					else  if(insStatus.equalsIgnoreCase("upgrading"))
						statusNo = 16;
					else  if(insStatus.equalsIgnoreCase("storage-full"))
						statusNo = 17;
					else  if(insStatus.equalsIgnoreCase("stopping"))
						statusNo = 18;
					else  if(insStatus.equalsIgnoreCase("stopped"))
						statusNo = 19;
					else  if(insStatus.equalsIgnoreCase("deleting"))
						statusNo = 20;
					else  if(insStatus.equalsIgnoreCase("failed"))
						statusNo = 21;
					String ins_class = dbInst.getDBInstanceClass();
					String preferredWin = dbInst.getPreferredMaintenanceWindow();
					String dbClusIdentity = dbInst.getDBClusterIdentifier();
					String engine = dbInst.getEngine();
					String storType = dbInst.getStorageType();
					String labl = "";
					// gp2, io1 and aurora get their own labels; any other storage type is labelled
					// "Magnetic".
					if(storType.equalsIgnoreCase("gp2"))
						labl = "General Purpose SSD";
					else if(storType.equalsIgnoreCase("io1"))
						labl = "Provisioned IOPS SSD";
					else if(storType.equalsIgnoreCase("aurora"))
						labl = "Aurora";
					else
						labl = "Magnetic";
				        // The backup key includes the engine when known, for example
				        // "us-east-1:mysql:db1", else "us-east-1:db1".
				        String inName = null;
					if(engine != null && engine.length() > 0)
				            inName = reg + ":" + engine + ":" + instancename;
					else
				            inName = reg + ":" + instancename;
					
					// The first time an instance is seen backing up is kept across polls; once it
					// reports any other status its entry is dropped, so the stored time marks the
					// start of the current backup as seen by polling.
					if(insStatus.equalsIgnoreCase("backing-up")){
					    if(dbIns == null)
						dbIns = new Hashtable();
					    if(!dbIns.containsKey(inName))
				       	    	dbIns.put(inName,System.currentTimeMillis());
					}
					else{
					    if(dbIns != null && dbIns.containsKey(inName))
				       	        dbIns.remove(inName);
					}
					Integer iops = dbInst.getIops();
					String instanceWiseencrpt = dbInst.getStorageEncrypted().toString();
					String securZone = dbInst.getSecondaryAvailabilityZone();
					Boolean intacess = dbInst.getPubliclyAccessible();
					dbInst.getPendingModifiedValues();
					String inIdentf = dbInst.getReadReplicaSourceDBInstanceIdentifier();
					List stuaInfo =  dbInst.getStatusInfos();
				        String availZone = dbInst.getAvailabilityZone();
					String dbrsID = dbInst.getDbiResourceId();
					List dbParaGrp = dbInst.getDBParameterGroups();
					    // Each parameter group is kept as "name~!~applyStatus", with "-" for a
					    // blank status; unnamed groups are dropped, and an error keeps the entries
					    // gathered so far.
					    ArrayList alrdy=new ArrayList();
					try{
						if(dbParaGrp != null){
						   for(DBParameterGroupStatus dBPara : (List<DBParameterGroupStatus>) dbParaGrp){
							if(dBPara != null){
							String paraName = dBPara.getDBParameterGroupName();
							String parmStaus = dBPara.getParameterApplyStatus();
							if(paraName != null && paraName.length() !=0){
								if(parmStaus == null || parmStaus.length() == 0)
								parmStaus = "-";
							    alrdy.add(paraName+"~!~"+parmStaus);
							}
							}
						   }
						}
					}catch(Exception e){}
					List optiongrup = dbInst.getOptionGroupMemberships();
					    // Option groups use the same "name~!~status" form and blank-status rule.
					    ArrayList list=new ArrayList();
					try{
						if(optiongrup != null){
						   for(OptionGroupMembership optionGroupMem : (List<OptionGroupMembership>) optiongrup){
							if(optionGroupMem != null ){
							String optionGroupName = optionGroupMem.getOptionGroupName();
							String status = optionGroupMem.getStatus();
							if(optionGroupName != null && optionGroupName.length() != 0){
							    if(status == null || status.length() == 0)
								status = "-";
								list.add(optionGroupName +"~!~"+ status);
							}
							}
						   }
						}
					}catch(Exception e){}
					List logExport = dbInst.getEnabledCloudwatchLogsExports();
					String version = dbInst.getEngineVersion();
					String enhanceMoniter = dbInst.getEnhancedMonitoringResourceArn();
					Boolean iamDatabase = dbInst.getIAMDatabaseAuthenticationEnabled();
					String monitoringArn = dbInst.getMonitoringRoleArn();
					Boolean multiAZ = dbInst.getMultiAZ();
					Boolean pubaceess = dbInst.getPubliclyAccessible();
					Integer backPeriod = dbInst.getBackupRetentionPeriod();
					String dbInsArn = dbInst.getDBInstanceArn();
					Boolean autoVersion = dbInst.getAutoMinorVersionUpgrade();
					String inSourceName = dbInst.getReadReplicaSourceDBInstanceIdentifier();
					    ArrayList arrAlleian=new ArrayList();
					// Status infos are gathered only for read replicas, those with a source
					// identifier, each as "sourceId~!~statusType~!~status" with "-" for blanks.
					if(inSourceName != null){
					try{
					 List listState = dbInst.getStatusInfos();
					 if(listState != null){
					    for(DBInstanceStatusInfo dbStatus : (List<DBInstanceStatusInfo>) listState){
					    try{
					    if(dbStatus != null){
						String status = dbStatus.getStatus();
						String message = dbStatus.getMessage();
						Boolean normalS = dbStatus.getNormal();
						String typeofStatus = dbStatus.getStatusType();
						if(typeofStatus == null || typeofStatus.length() == 0)
						    typeofStatus = "-";
						if(status == null || status.length() == 0)
						    status = "-";
					        arrAlleian.add(inSourceName +"~!~"+typeofStatus +"~!~"+ status);
					    }
					    }catch(Exception e){}
					    }
					 }
						
					}catch(Exception e){}
					}
					String prefBackupWin = dbInst.getPreferredBackupWindow();
					Endpoint insEndpoint = dbInst.getEndpoint();
					// Address and port stay "-" when the instance reports no endpoint.
					String add = "-";
					String port_no = "-";
					if(insEndpoint != null){
						add = insEndpoint.getAddress();
						port_no = insEndpoint.getPort().toString();
					}
					List identifierList = dbInst.getReadReplicaDBInstanceIdentifiers();
					    ArrayList amozon=new ArrayList();
					try{
						// Makes one describeDBSnapshots call per instance, filtered by identifier;
						// each snapshot becomes
						// "id~!~createTime~!~type~!~status~!~encrypted~!~vpcId". A failing
						// snapshot is skipped alone, and a failing request leaves the list empty
						// while the instance is still recorded.
						DescribeDBSnapshotsRequest snapReq = new DescribeDBSnapshotsRequest().withDBInstanceIdentifier(instancename);
						DescribeDBSnapshotsResult snapResult = awsRDS.describeDBSnapshots(snapReq);
						if(snapResult != null){
						List snapshotLst = snapResult.getDBSnapshots();
						if(snapshotLst != null){
						 for(DBSnapshot dbSnap : (List<DBSnapshot>) snapshotLst){
						   try{
						   if(dbSnap != null){
						   String times = dbSnap.getSnapshotCreateTime().toString();
						   String snapShotType = dbSnap.getSnapshotType();
						   String snapshotID = dbSnap.getDBSnapshotIdentifier();
						   String sourceReg = dbSnap.getSourceRegion();
						   String staus = dbSnap.getStatus();
						   String storegType = dbSnap.getStorageType();
						   String vpcId = dbSnap.getVpcId();
						   String dbInsid = dbSnap.getDBInstanceIdentifier();
						   String dbsnaArn = dbSnap.getDBSnapshotArn();
						   String encryp = dbSnap.getEncrypted().toString();
						   amozon.add(snapshotID + "~!~"+times+"~!~"+snapShotType+"~!~"+staus+"~!~"+encryp+"~!~"+vpcId);
						   }
						   }catch(Exception e){}
						   }
					        }
						}
					}catch(Exception e){}
					// Groups instance ids by class; the put after add rewrites the same list.
					if(ins_class != null && htclass != null && htclass.containsKey(ins_class)){
					    ArrayList listClass = (ArrayList)htclass.get(ins_class);
					    listClass.add(instancename);
					    htclass.put(ins_class, listClass);
					}
					else{
					    ArrayList listClass=new ArrayList();
					    listClass.add(instancename);
					    htclass.put(ins_class, listClass);
					}
					if(htengine != null && htengine.containsKey(engine)){
					    ArrayList listClass = (ArrayList)htengine.get(engine);
					    listClass.add(instancename);
					    htengine.put(engine, listClass);
					}
					else{
					    ArrayList listClass=new ArrayList();
					    listClass.add(instancename);
					    htengine.put(engine, listClass);
					}
					// Blank text fields become "-" only after grouping, so the class and engine
					// tables use raw values while the attribute list gets the placeholders.
					if(engine == null || engine.length() == 0)
		       			    engine = "-";
					if(storType == null || storType.length() == 0)
		       			     storType= "-";
					if(dbinsname == null || dbinsname.length() == 0)
		       			     dbinsname= "-";
					if(ins_class == null || ins_class.length() == 0)
		       			     ins_class= "-";
					if(availZone == null || availZone.length() == 0)
		       			     availZone= "-";
					if(version == null || version.length() == 0)
		       			     version= "-";
					if(add == null || add.length() == 0)
		       			     add= "-";
					
				        // The attribute list is positional, with 21 entries: 0 status code, 1
				        // allocated storage, 2 engine, 3 storage label, 4 database name, 5 class,
				        // 6 zone, 7 version, 8 publicly accessible, 9 port, 10 address, 11
				        // encrypted, 12 backup retention, 13 auto minor upgrade, 14 parameter
				        // groups, 15 option groups, 16 IOPS, 17 replica ids, 18 source id, 19
				        // status infos, 20 snapshots. Inserting an entry shifts every later index.
				        ArrayList insAtrLst=new ArrayList();
					insAtrLst.add(new Double(statusNo));
					insAtrLst.add(new Double(allocatedStorage));
					insAtrLst.add(engine);
					insAtrLst.add(labl);
					insAtrLst.add(dbinsname);
					insAtrLst.add(ins_class);
					insAtrLst.add(availZone);
					insAtrLst.add(version);
					insAtrLst.add(intacess);
					insAtrLst.add(port_no);
					insAtrLst.add(add);
					insAtrLst.add(instanceWiseencrpt);
					insAtrLst.add(backPeriod);
					insAtrLst.add(autoVersion);
					insAtrLst.add(alrdy);
					insAtrLst.add(list);
					insAtrLst.add(iops);
					insAtrLst.add(identifierList);
					insAtrLst.add(inSourceName);
					insAtrLst.add(arrAlleian);
					insAtrLst.add(amozon);
				        if(insAtrLst != null && insAtrLst.size() > 0)
				            insAtt.put(instancename,insAtrLst);
			        }catch(Exception e)
				{
					// A per-instance failure skips just that instance. If the message says the
					// request expired, the error flag is set on cInfo and getData restarts over
					// all regions, and its result replaces everything built so far in this call.
					String errStr = e.getMessage();
					if(errStr != null)
					{
						errStr = errStr.toLowerCase();
						if(errStr.indexOf("request has expired") >= 0 || errStr.indexOf("request is expired") >= 0)
						{
		       					cInfo.setErrorMsg(true);
							return getData(regions);
						}
					}
				}
			    }
			    }
			    }
				}catch(Exception e)
				{
					// The same rule covers failures of the describeDBInstances call: the region is
					// abandoned, or the whole call restarts on an expired request.
					String errStr = e.getMessage();
					if(errStr != null)
					{
						errStr = errStr.toLowerCase();
						if(errStr.indexOf("request has expired") >= 0 || errStr.indexOf("request is expired") >= 0)
						{
		       					cInfo.setErrorMsg(true);
							return getData(regions);
						}
					}
				}
				}
		        }catch(Exception e)
			{
				// The same rule covers failures while getting the connection.
				String errStr = e.getMessage();
				if(errStr != null)
				{
					errStr = errStr.toLowerCase();
					if(errStr.indexOf("request has expired") >= 0 || errStr.indexOf("request is expired") >= 0)
					{
	       					cInfo.setErrorMsg(true);
						return getData(regions);
					}
				}
			}
			finally
			{
			    // Closes the client on every path, including after a restarted call has returned.
			    if(awsRDS!=null)
			    {
				cloudConn.disconnectWebClient(awsRDS);
			    }			
			}
	                }
        	        
	                // Only non-empty groupings are added, so a region without instances maps to an
	                // empty table.
	                Hashtable m_hashTable=new Hashtable();
	                
			if(htclass != null && htclass.size() > 0){
	                    m_hashTable.put("DatabaseClass",htclass);
	            	}
			if(htengine != null && htengine.size() > 0){
	                    m_hashTable.put("EngineName",htengine);
	            	}
			if(insAtt != null && insAtt.size() > 0){
	                    m_hashTable.put("DBInstanceIdentifier",insAtt);
	            	}
	                htRegDataClass.put(reg,m_hashTable);
		    }
		// Written back only when non-empty; a table fetched from ht_insBackupTime is already the
		// stored object, while one newly made inside the loop is stored only here.
		if(dbIns != null && dbIns.size() > 0)
		    ht_insBackupTime.put(str_index, dbIns);
				
	}catch(Exception e)
	{
		// Errors outside the per-region handling print a line and return null, which
		// collectAWSData turns into an empty status table.
		System.out.println("ERROR : While getting status of RDS Instance...."+e);
		return null;
	}
        return htRegDataClass;
}
/**
 * Returns a map from source type to a map from event category to a list of
 * "region~!~sourceId~!~date~!~message" strings, for events between the previous collection and
 * now. The first call on each object returns null without querying, so collectAWSData stores an
 * empty table then.
 */
private Hashtable getRDSEventsData(ArrayList regions)
{
    Hashtable m_hashTable = new Hashtable();
    if(firstTime)
    {
	firstTime = false;
	System.out.println(new Date()+" AWSRDSBase firstTime : "+ firstTime + " so return...");
	return null;
    }
		
    try
    {							
        // The connection is chosen before the region check, by the same rule as in getData.
        String accessType = cInfo.getAccessType();
        if(accessType != null && accessType.equalsIgnoreCase("Role_Based"))
            cloudConn=new RoleBasedCloudConnection(cInfo);                
        else
            cloudConn = new AccessKeyBasedCloudConnection(cInfo);
	if(regions == null  || regions.size() == 0)   
	    return null;
	// The window length is the number of ms since the previous collection, taken from
	// lastUpdateTime, which collectAWSData read before overwriting the shared time.
	int timeElapse = (int)(System.currentTimeMillis() - lastUpdateTime);
	Date starTIme = null;
	Date endTIme = null;
	GregorianCalendar calander = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	// setting seconds to zero.
	int  sec= calander.get(Calendar.SECOND);
	sec = -1*sec;
	// The end is now in UTC with seconds dropped, and the start is the end minus the elapsed time;
	// for example, 300000 ms elapsed puts the start five minutes before the end.
	calander.add(Calendar.SECOND, sec);
		
	endTIme = calander.getTime();
	calander.add(Calendar.MILLISECOND, -timeElapse);
	starTIme = calander.getTime();
		
	int sizeReg = regions.size();
	for(int i=0; i<sizeReg; i++){
	    String reg = (String) regions.get(i);
	    // Both China regions are skipped for events before exclusion patterns are checked.
	    if(reg == null  || reg.equalsIgnoreCase("cn-north-1") || reg.equalsIgnoreCase("cn-northwest-1")) 
	        continue;

	    ArrayList arr_ex_region  = cInfo.getExcludeRegion();
	    boolean isExcluded=false;
	    if(arr_ex_region != null && arr_ex_region.size() > 0)
	    {
	        for(int exCount=0; exCount < arr_ex_region.size(); exCount++){
	            String s_pat = (String)arr_ex_region.get(exCount);
		    if(s_pat != null  && isPaternMatch(reg.toLowerCase(), s_pat.toLowerCase())){
       		        isExcluded = true;
		        break;
		    }
		}
	    }
	    if(isExcluded)
		continue;

	    if(reg != null){
		AmazonRDSClient awsRDS = null;
		try{
	            awsRDS = cloudConn.getAWSRDSConnection(reg);
		    if(awsRDS == null) 
			continue;
		    // Any failure in the query or loop, including AmazonRDSException, is swallowed here
		    // and ends only this region, keeping events already added.
		    try{
			// Only the time window is set, so events of every source type and category are
			// requested.
			DescribeEventsRequest desReq = new DescribeEventsRequest().withStartTime(starTIme).withEndTime(endTIme);
			DescribeEventsResult eveMessage = awsRDS.describeEvents(desReq);
			if(eveMessage != null){
			    List events = eveMessage.getEvents();
			    if(events != null){
				for(Event eve : (List<Event>) events){
				    if(eve == null)
					continue;
				    String message = eve.getMessage();
				    List eventType = eve.getEventCategories();
				    String instantifier = eve.getSourceIdentifier();
				    String sourceType = eve.getSourceType();
				    String dates = eve.getDate().toString();
				    // Events without a source type are dropped.
				    if(sourceType == null || sourceType.length() == 0)	
				        continue;
				    String valuesCat = reg +"~!~"+instantifier +"~!~"+dates+"~!~"+message;
				    // An event goes into the list of each of its categories under its source type,
				    // so an event in categories A and B appears in both lists.
				    if(sourceType != null && m_hashTable.containsKey(sourceType)){
					Hashtable typeData = (Hashtable)m_hashTable.get(sourceType);
					
					if(eventType != null){
					    for(String type : (List<String>) eventType){
			        	        // Blank categories are skipped when the source type is already
			        	        // known.
			        	        if(type == null || type.length() == 0)	
				        	    continue;
				    		if(typeData != null && typeData.containsKey(type)){
					    	    ArrayList dataAl = (ArrayList)typeData.get(type);
						    dataAl.add(valuesCat);
						    typeData.put(type,dataAl);
						}
						else
						{
						    ArrayList dataAl = new ArrayList();
						    dataAl.add(valuesCat);
						    typeData.put(type,dataAl);
						}
				            }
					}
				        m_hashTable.put(sourceType,typeData);
				    }
				    else{
				        // The first event of a source type creates its category table; with no
				        // categories, the source type still appears with an empty table.
				        Hashtable typeData = new Hashtable();
					if(eventType != null){
				            for(String type : (List<String>) eventType){
						ArrayList dataAl = new ArrayList();
						dataAl.add(valuesCat);
						typeData.put(type, dataAl);
					    }
					}
				        m_hashTable.put(sourceType,typeData);
				    }
					
				}
			    }
			}
		    }catch(Exception e)
		    {
                    }
		}catch(AmazonRDSException e)
		{
		    // Because failures inside the query are caught above, this restart applies to failures
		    // from getAWSRDSConnection. It sets the error flag and reruns for all regions,
		    // returning that result instead of the events gathered so far. The rerun skips the
		    // firstTime return and keeps lastUpdateTime, so its window reaches back to the same
		    // previous collection.
		    String errStr = e.getMessage();
		    if(errStr != null)
		    {
			errStr = errStr.toLowerCase();
			if(errStr.indexOf("request has expired") >= 0 || errStr.indexOf("request is expired") >= 0)
			{
        			cInfo.setErrorMsg(true);
				return getRDSEventsData(regions);
			}
		    }
		}catch(Exception e)
		{
		}
		finally
		{
		    if(awsRDS!=null)
		    {
			cloudConn.disconnectWebClient(awsRDS);
		    }			
		}		
            }
        }							
    }
    catch(AmazonRDSException e)
    {
        // The same restart applies to an expired request raised outside the region loop; other
        // errors print a line and return whatever events were gathered.
        String errStr = e.getMessage();
	if(errStr != null)
	{
	    errStr = errStr.toLowerCase();
	    if(errStr.indexOf("request has expired") >= 0 || errStr.indexOf("request is expired") >= 0)
	    {
    		cInfo.setErrorMsg(true);
		return getRDSEventsData(regions);
	    }
	}
    }
    catch(Exception e)
    {
        System.out.println("ERROR : While getting status of RDS Instance...."+e);
    }
    return m_hashTable;
}
/**
 * Tests for a substring with one wildcard form. A leading '*' drops everything up to the first '*'
 * ("*east-1" gives "east-1"), a trailing '*' keeps the text before the first '*' ("us-*" gives
 * "us-"), and otherwise the whole pattern is used. The data matches if it contains that text
 * anywhere, not only at its start, so "*" matches every region. Returns false when either argument
 * is null.
 */
private boolean isPaternMatch(String data, String patern)
{
    if(data!=null && patern!=null){
    String sub="";
    if(patern.startsWith("*")){
        int indx=patern.indexOf("*");
        if(indx<=patern.length()){
               sub=patern.substring(indx+1);
            }
    }else if(patern.endsWith("*")){
        int indx=patern.indexOf("*");
        if(indx<=patern.length()){
               sub=patern.substring(0, indx);
            }
    }else{
        sub=patern;
    }
    int findex = data.indexOf(sub);
    if(findex!=-1){
        return true;
    }
}
    return false;
}

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    System.out.println("Hello World!");
}

}
