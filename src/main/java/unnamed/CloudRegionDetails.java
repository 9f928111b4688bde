/*
 * Collects EC2 region data for one reporting name and caches it in static tables keyed by that
 * name, so every instance built for the same name shares one result. The constructor checks
 * whether the cached data is older than the measure interval. If it is, it locks a per-name
 * object, builds the region list through getRegionDetail, which probes each region and its
 * availability zones, and then polls one CloudInstanceDetails per region through
 * getInstanceDetails. getRegions, getInstanceData and getVolumeData return shallow copies of this
 * name's cached tables.
 */
package unnamed;

import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.AvailabilityZone;
import com.amazonaws.services.ec2.model.DescribeAvailabilityZonesRequest;
import com.amazonaws.services.ec2.model.DescribeAvailabilityZonesResult;
import com.amazonaws.services.ec2.model.DescribeRegionsRequest;
import com.amazonaws.services.ec2.model.DescribeRegionsResult;
import com.amazonaws.services.ec2.model.Region;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CloudRegionDetails{
	private CloudInfo cInfo = null ;
	private String s_Ec2RegionName = "";
	private String me = "";
	public static String sync = new String ("x") ;
	/**
	 * Maps each reporting name to the object used as that name's refresh lock, so refreshes for
	 * different names can overlap while refreshes for the same name cannot.
	 */
	public static Hashtable syncHash = new Hashtable () ;
	/**
	 * Maps each reporting name to the time in milliseconds of its last refresh, which the
	 * constructor reads to decide whether another refresh is due.
	 */
	public static Hashtable lastUpdateHash = new Hashtable () ;
	/**
	 * Maps each reporting name to the last non-null region list, so later instances reuse it
	 * without querying EC2.
	 */
	public  static  Hashtable awsRegionHash = new Hashtable();
	public ArrayList awsRegions = null ;
	/**
	 * Maps each reporting name to a table of region name to the status list gathered for that
	 * region; the whole table is replaced on each completed refresh.
	 */
	public  static Hashtable ht_Instance_data = new Hashtable();
	/**
	 * Maps each reporting name to a table of region name to the EBS table gathered for that
	 * region, replaced together with ht_Instance_data.
	 */
	public  static Hashtable ht_Volume_data = new Hashtable();
	
	public CloudRegionDetails(CloudInfo cInfo){
		this.cInfo = cInfo;
		// The 300000 ms (five minute) default applies only when no CloudInfo is given; otherwise
		// the configured measure time replaces it.
		long entityFrequencyTime = 300000;
		if(cInfo!=null){
			me = cInfo.getReportingName();
			s_Ec2RegionName = cInfo.getEc2RegionName();
			entityFrequencyTime = cInfo.getMeasureTime();
		}
		// Starts from the cached list, so the instance has region data even when no refresh
		// happens below.
		awsRegions =  (ArrayList)awsRegionHash.get( me ) ;
		String synchString = (String) syncHash.get(me) ;
		// The outer read avoids locking in the common case. The re-read inside the block keeps two
		// threads from installing different lock objects for the same name.
		if( synchString == null ){
			synchronized(syncHash){
				synchString = (String) syncHash.get(me) ;
				if( synchString == null ){
					// Creates a new String object to serve as the lock, distinct from the name
					// string itself.
					syncHash.put( me , new String( me )) ;
					synchString = (String) syncHash.get(me) ;
						
				}
			}
		}
		Long lastUpdateTime = (Long) lastUpdateHash.get( me ) ;
		long lUpdateTime = 0 ;
		if( lastUpdateTime != null ) lUpdateTime = lastUpdateTime.longValue();
		long currentTime = System.currentTimeMillis() ;
		// Example: with the 300000 ms default and no earlier entry, lUpdateTime is 0. The
		// difference is then the whole current epoch time, so a refresh runs on first use.
		if((currentTime - lUpdateTime) > entityFrequencyTime){		
			synchronized( synchString ){
				if((currentTime - lUpdateTime) >= entityFrequencyTime){
					// The time is stored before the slow collection starts, so instances for this
					// name constructed meanwhile read a recent time and skip their own refresh. It
					// is stored again once collection ends.
					lastUpdateHash.put( me , new Long( System.currentTimeMillis() )) ;
					ArrayList list_regions =  getRegionDetail(); 
					getInstanceDetails(cInfo , list_regions);
					long listCollected = currentTime;
					lastUpdateHash.put( me , new Long( System.currentTimeMillis() )) ;
					// A null list, which occurs when there is no CloudInfo, leaves the previously
					// cached list in place.
					if( list_regions != null ){
						awsRegionHash.put( me , list_regions ) ;
					}
				}
			}
		}
		
	}
	
	/**
	 * Returns a shallow copy so callers can change the list without altering the shared cache, or
	 * null when nothing has been cached for this name.
	 */
	public ArrayList getRegions(){
		ArrayList als = (ArrayList)awsRegionHash.get(me) ;
		if( als == null ) return null ;
		return (ArrayList) als.clone() ;
	}
    /*
	 * Method to Get the Region Details
	 */
	public ArrayList getRegionDetail(){
		// With no CloudInfo there is nothing to query, so null is returned and the constructor
		// keeps the cached list.
		if(cInfo == null ){
			 return null ;
		}
		// A region name of 'all' (any case) probes every region EC2 reports. Any other value is
		// treated as a single region name. A null name yields an empty list.
		awsRegions = new ArrayList();
		if( s_Ec2RegionName != null ){	
			if( s_Ec2RegionName.equalsIgnoreCase("all") ){		
				ArrayList regions = new ArrayList() ;
				ArrayList regionDetails = getAllAWSRegions() ;
				if( regionDetails != null ){
					int detailsSize = regionDetails.size() ;
					for( int i = 0 ; i< detailsSize ; i++ ){
						CloudRegions cRegions = (CloudRegions)regionDetails.get( i ) ;
						if( cRegions != null ){
							// The region comes back with availability, response time and zones
							// filled in. It is returned even when unreachable, marked unavailable
							// rather than dropped.
							CloudRegions findDcRegions = findAndSetDataCenterDetails( cRegions, cInfo) ;
							/* getting only when if its available */
							if( findDcRegions != null ){ 
								regions.add( findDcRegions ) ;
							}
						}
					}
				}
				
				awsRegions =  (ArrayList) regions.clone() ;	
			}else {
				// A null endpoint lookup becomes an empty string, which makes
				// findAndSetDataCenterDetails return the region unchanged without probing it.
				String endpoint = CloudConstants.getAWSEC2RegionEndPoint( s_Ec2RegionName )  ;
				CloudRegions list_regions = new CloudRegions(cInfo.getReportingName()) ;
				if( endpoint == null ) endpoint = "";
				list_regions.setRegionName( s_Ec2RegionName ) ;
				list_regions.setRegionEndPoint( endpoint ) ;
				CloudRegions findDcRegions = findAndSetDataCenterDetails( list_regions, cInfo) ;
				ArrayList regions = new ArrayList() ;
				/* getting only if its available */
				if( findDcRegions != null ){// simply add into the list
					regions.add(findDcRegions) ;
				}
				awsRegions =  (ArrayList) regions.clone();; 
			}
		}
		return awsRegions ;
	}
	
	/**
	 * Lists all regions through a connection chosen by access type: 'Role_Based' (any case)
	 * selects a role connection, and any other value an access-key connection. Each Region becomes
	 * a CloudRegions with its name and endpoint, with nulls replaced by empty strings. Returns
	 * null when no connection is made or any exception is thrown.
	 */
	private ArrayList getAllAWSRegions(){
		try{			
			ArrayList finalResult = new ArrayList() ;
			AmazonEC2 ec2Service = null;
			String accessType = cInfo.getAccessType();
			CloudConnection cloudConnection = null;
			if(accessType != null && accessType.equalsIgnoreCase("Role_Based")) {
				cloudConnection = new RoleBasedCloudConnection(cInfo);
			}else {
				cloudConnection = new AccessKeyBasedCloudConnection(cInfo);
			}
			
			
			ec2Service = cloudConnection.getAWSConnection();
			if( ec2Service == null ) return null ;
			DescribeRegionsRequest describeRegionsRequest = new DescribeRegionsRequest() ;
			if( describeRegionsRequest == null ) {
				cloudConnection.disConnect(ec2Service) ;
				return null;
			}
			DescribeRegionsResult describeRegionsResult = null  ;
			describeRegionsResult = ec2Service.describeRegions(describeRegionsRequest);
			List regions  = null ;
			if( describeRegionsResult != null )
				regions = describeRegionsResult.getRegions();
			if( regions != null ){
				int size  = regions.size() ;
				for (int i= 0 ; i< size ;i++ ){
					Region region = (Region) regions.get( i ) ;
					if( region != null ){
						CloudRegions list_regions = new  CloudRegions( cInfo.getReportingName() ) ;
						String data_center = "" , status = "" , regionName = "" , regionEndPoint = "" ;
						regionName = (String) region.getRegionName() ;
						if( regionName == null ) regionName = "" ;;
						regionEndPoint = (String) region.getEndpoint() ;
						if( regionEndPoint == null ) regionEndPoint = "" ;
						list_regions.setRegionName( regionName ) ;
						list_regions.setRegionEndPoint( regionEndPoint ) ;
						finalResult.add( list_regions ) ;
						 
					}
				}
			}
			cloudConnection.disConnect(ec2Service);
			return finalResult ;
		}catch( Exception e ){
			System.out.println( me +" [CloudRegionDetails] exception in getAWSRegions "  );
			e.printStackTrace();
		}
		return null ;
	}

	/**
	 * Creates one CloudInstanceDetails per region, keeping at most CloudConstants.maxCloudThreads
	 * in the list, and skips regions matching an exclude pattern. Finished entries hand over their
	 * status list and EBS table keyed by region name. Entries reporting hasToKill are interrupted
	 * and dropped without results. The gathered tables replace this name's entries only after the
	 * list is empty.
	 */
	private void getInstanceDetails( CloudInfo cInfo, ArrayList s_regions){		
		try{
			Hashtable statusHash = new  Hashtable() ;
			Hashtable volumeHash = new  Hashtable() ;
			if( cInfo == null ) return ;
			if( s_regions == null ) return ;
			String reported_name = cInfo.getReportingName() ;
			String managedIp = cInfo.getEntityName() ;			
			ArrayList exRegion = cInfo.getExcludeRegion();
			Long lastMeasureTime = new Long (System.currentTimeMillis() ) ;
			
			int noOfRegions = s_regions.size() ;
			int maxThreads = CloudConstants.maxCloudThreads ;

			CloudRegions regions = null ;
			CloudInstanceDetails instanceImpl = null ;
			
			ArrayList threads = new ArrayList();
			for( int i = 0;  i< noOfRegions; i++){
				
		        regions = (CloudRegions)s_regions.get( i ) ;
		        if( regions == null  ) continue ;
		        String regionName = regions.getRegionName();	        
		        	        
		        boolean skipThisRegion = false;
				if(exRegion != null && exRegion.size() > 0){
					for(int k =0; k < exRegion.size(); k++){
						String tmpRegion = (String)exRegion.get(k);						
						// Both sides are lower-cased, so excludes ignore case. Example: the
						// exclude 'US-*' drops 'us-east-1' and 'us-west-2'.
						if(tmpRegion != null && isPaternMatch(regionName.toLowerCase(), tmpRegion.toLowerCase())) {
							skipThisRegion = true;
							break;
						}
					}
				}
				if(skipThisRegion) {
					continue;
				}
		         //Wait for a free thread slot, collecting the results of finished threads.
		        while(threads.size() >= maxThreads){					
					for(int q=0;q<threads.size();q++){						
						CloudInstanceDetails tmpThread = (CloudInstanceDetails)threads.get(q);						
						if(tmpThread.isDone()){
							
							ArrayList statusList = tmpThread.outResult;
							Hashtable ht_EBS_Data = tmpThread.ht_EBS_Data;
							String regionRead = tmpThread.getRegName();
							if(regionRead != null && statusList != null){
								statusHash.put(regionRead,statusList);
							}
							if(regionRead != null && ht_EBS_Data != null){
								volumeHash.put(regionRead,ht_EBS_Data);
							}
							// q-- keeps the index on the element that shifted into slot q after
							// the removal.
							threads.remove(q);q--;
						}else if( tmpThread.hasToKill() ) {							
							try {
								tmpThread.interrupt();
							}catch( Exception e) {}
							try{								
								Thread.currentThread().sleep(5);
							}catch( Exception e ) {}
							threads.remove(q);
							q--;
						}						
					}
					
					//If any slots found OK - exit from the wait loop
					if( threads.size() < maxThreads)break;
					try{
						// Polls every 300 ms until a slot frees.
						Thread.currentThread().sleep(300);
					}catch( Exception e ) {}
	        	}//while size >
		        
				instanceImpl = new CloudInstanceDetails(cInfo,regions);
				threads.add(instanceImpl);
			}//for( int i = 0;  i< noOfRegions; i++)
			
			// Drains the remaining entries in the same way before publishing.
			while( threads.size() > 0 ){				
				for(int q=0;q<threads.size();q++){
					CloudInstanceDetails tmpThread = (CloudInstanceDetails)threads.get(q);
					if(tmpThread.isDone()){
						ArrayList statusList = tmpThread.outResult;
						Hashtable ht_EBS_Data = tmpThread.ht_EBS_Data;
						String regionRead = tmpThread.getRegName();
						if(regionRead != null && statusList != null){
							statusHash.put(regionRead,statusList);
						}
						if(regionRead != null && ht_EBS_Data != null){
							volumeHash.put(regionRead,ht_EBS_Data);
						}
						threads.remove(q);q--;
					}else if( tmpThread.hasToKill() ) {						
						try {
							tmpThread.interrupt();
						}catch( Exception e) {}
						try{							
							Thread.currentThread().sleep(5);
						}catch( Exception e ) {}
						threads.remove(q);
						q--;
					}
				}
				if(threads != null && threads.size() == 0
						) break ;
				try{					
					Thread.currentThread().sleep(300);
				}catch( Exception e ) {}
			}
			// Publishing happens only after every entry is gone. An exception anywhere above skips
			// it, so the previous tables stay.
			ht_Instance_data.put(me, statusHash);
			ht_Volume_data.put(me, volumeHash);
		}catch( Exception e ){
			System.out.println( "Exception in CloudRegionDetails while calling getInstanceDetails" );
			e.printStackTrace(); 
		}
		
	}
	
	/**
	 * Returns a shallow copy of this name's region-to-status table, or null before any refresh has
	 * completed.
	 */
	public Hashtable getInstanceData(){
		Hashtable tmpHash = (Hashtable)ht_Instance_data.get(me);
		if(tmpHash == null) return null;
		return (Hashtable)tmpHash.clone();
	}
	
	public Hashtable getVolumeData(){
		Hashtable tmpHash = (Hashtable)ht_Volume_data.get(me);
		if(tmpHash == null) return null;
		return (Hashtable)tmpHash.clone();
	}
	
	/**
	 * Times how long opening a connection to the region endpoint takes. Example: a request at 1000
	 * ms and a response at 1250 ms give a response time of 250, with the region marked available.
	 * With no connection the region is marked unavailable with 0.0. Regions with an empty name or
	 * endpoint are returned unchanged.
	 */
	private CloudRegions findAndSetDataCenterDetails(CloudRegions regions , CloudInfo cInfo) {
		if( regions == null ) return null ;
		String regionName = regions.getRegionName() ;
		String regionEndPoint = regions.getRegionEndPoint() ;
		if( regionName == null || regionName.length() <= 0 ) return regions ;
		if( regionEndPoint == null || regionEndPoint.length() <= 0 ) return regions ;
		 long requestTime = System.currentTimeMillis() ;
		 AmazonEC2 ec2 = null;
		 String accessType = cInfo.getAccessType();
		 CloudConnection cloudConnection = null;
		 if(accessType != null && accessType.equalsIgnoreCase("Role_Based")) {
				cloudConnection = new RoleBasedCloudConnection(cInfo);
		}else {
				cloudConnection = new AccessKeyBasedCloudConnection(cInfo);
		}
			
		 ec2 = getEC2Connection( cloudConnection, regionEndPoint );
		 long responseTime = System.currentTimeMillis() ;
		 if( ec2 == null ) {
			 System.out.println(" [CloudRegionDetails] findAndSetDataCenterDetails service null" );
			regions.setAvailability( false ) ;
			regions.setResponseTime( 0.0d ) ;
		 } else {
			 long respTime = responseTime - requestTime ;
			regions.setAvailability( true ) ;
			regions.setResponseTime( respTime  ) ;
			Hashtable datacenterDetails = getDatacenerDetails( cloudConnection,ec2,regionEndPoint );
			if( datacenterDetails != null ){
				regions.setAvailableZones( datacenterDetails ) ;
			}
			cloudConnection.disConnect(ec2);
		 }
		 return regions ;
	}
	
	/**
	 * Any exception while connecting is swallowed and reported as null, which the caller treats as
	 * the region being unavailable.
	 */
	private AmazonEC2 getEC2Connection(CloudConnection cloudConnection, String regionEndPoint) {
		AmazonEC2 ec2 = null ;
		 try{ 
			 ec2 = cloudConnection.getAWSConnectionWithURL(regionEndPoint);
		}catch (Exception e){
		}
		return ec2;
	}

	/**
	 * Returns a table of zone name to state, with nulls stored as empty strings. The table is
	 * empty when EC2 lists no zones, and the method returns null on failure. When the exception
	 * message contains 'request has expired' or 'request is expired' (any case), the CloudInfo
	 * error flag is set and the call is repeated with the same arguments.
	 */
	private Hashtable getDatacenerDetails( CloudConnection cloudConnection,AmazonEC2 ec2 ,String regionEndPoint ) {
		try{
			boolean errorMsg = cInfo.getErrorMsg();
			// Reconnects only when no client was passed in and the error flag is set.
			if( ec2 == null && errorMsg  ){
				ec2 = getEC2Connection( cloudConnection, regionEndPoint );
			}
			if( ec2 == null ) return null ;
			Hashtable availableZones = new Hashtable() ;
			DescribeAvailabilityZonesRequest describeAvailabilityZonesRequest = new DescribeAvailabilityZonesRequest() ;
			if( describeAvailabilityZonesRequest == null ){
				System.out.println(" [CloudRegionDetails] DescribeAvailabilityZonesRequest null" ) ;
				return null ;
			}
			DescribeAvailabilityZonesResult describeAvailabilityZonesResult = null ;
			describeAvailabilityZonesResult = ec2.describeAvailabilityZones( describeAvailabilityZonesRequest) ; 
			List zones = null ;
			if( describeAvailabilityZonesResult != null ){ 
				zones = describeAvailabilityZonesResult.getAvailabilityZones();
			}
			if( zones != null && zones.size() > 0 ){
				int zones_size = zones.size() ;
				for( int m =0 ; m< zones_size ; m++){
					AvailabilityZone zone = (AvailabilityZone)zones.get( m );
					if( zone != null ){
						String name = "" , state = "" ;
						name = zone.getZoneName() ;
						if( name == null ) name = "" ;
						state = zone.getState() ;
						if( state == null ) state= "";
						// When a zone name appears twice, the state seen last is kept.
						availableZones.put( name , state ) ;
					}
				}
			}
			return availableZones ;
		}catch( Exception e ){
			System.out.println( " [CloudRegionDetails] exception occured while collecting Datacenter Details"  );
			String errorMessage = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
			if( errorMessage.indexOf("request has expired") >= 0 || errorMessage.indexOf("request is expired") >=0 ){
				cInfo.setErrorMsg( true );				
				return getDatacenerDetails( cloudConnection,ec2,regionEndPoint );
			}
		}
		return null ;	
	}
	
	// A leading or trailing '*' in the pattern is dropped and the rest is matched as a substring
	public boolean isPaternMatch(String stringVal ,String patternStr){
		// Only one star is stripped. Example: '*east*' becomes 'east*', which is not found in
		// 'us-east-1'. A bare '*' leaves an empty string, which matches every value.
		boolean isMatched = false ;
		if(stringVal != null && patternStr != null){
			String patternVal = "";
			if(patternStr.startsWith("*")){
				patternVal = patternStr.substring(patternStr.indexOf("*")+1);
			}else if(patternStr.endsWith("*")){
				patternVal = patternStr.substring(0,patternStr.indexOf("*"));
			}else {
				patternVal = patternStr;
			}
			if(stringVal.indexOf(patternVal) != -1){
				isMatched = true;
			}
		}
		return isMatched;
	}
	 public static void main( String a[] ){
		 
	 }
	
}
