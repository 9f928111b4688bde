/*
 * Runs one EC2 collection pass for a single profile and region on its own thread, which the
 * constructor starts. The pass connects to the region's endpoint and records availability and
 * connect time on the region object. It then gathers per-instance details into outResult and
 * per-volume EBS data into ht_EBS_Data, using the same client for both. Static state shared by all
 * instances keeps at most one pass per "profile:region" key in flight: a lock object per key
 * guards membership in processingRegion. Errors whose message says the request has expired set a
 * flag on the profile, and the failing step then reconnects and tries again.
 */
package unnamed;

import com.eg.EgCrypt;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.AmazonEC2Exception;
import com.amazonaws.services.ec2.model.DescribeInstanceCreditSpecificationsRequest;
import com.amazonaws.services.ec2.model.DescribeInstanceCreditSpecificationsResult;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.DescribeVolumeStatusRequest;
import com.amazonaws.services.ec2.model.DescribeVolumeStatusResult;
import com.amazonaws.services.ec2.model.DescribeVolumesRequest;
import com.amazonaws.services.ec2.model.DescribeVolumesResult;
import com.amazonaws.services.ec2.model.EbsInstanceBlockDevice;
import com.amazonaws.services.ec2.model.GroupIdentifier;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.InstanceBlockDeviceMapping;
import com.amazonaws.services.ec2.model.InstanceCreditSpecification;
import com.amazonaws.services.ec2.model.InstanceMonitoring;
import com.amazonaws.services.ec2.model.InstanceState;
import com.amazonaws.services.ec2.model.MonitorInstancesRequest;
import com.amazonaws.services.ec2.model.MonitorInstancesResult;
import com.amazonaws.services.ec2.model.Monitoring;
import com.amazonaws.services.ec2.model.Placement;
import com.amazonaws.services.ec2.model.ProductCode;
import com.amazonaws.services.ec2.model.Reservation;
import com.amazonaws.services.ec2.model.StateReason;
import com.amazonaws.services.ec2.model.Tag;
import com.amazonaws.services.ec2.model.Volume;
import com.amazonaws.services.ec2.model.VolumeAttachment;
import com.amazonaws.services.ec2.model.VolumeStatusItem;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Each object is a one-shot worker. The constructor calls start(), and results appear in the
 * public fields once run finishes. Other threads can read progress through isDone, isThreadStarted
 * and hasToKill.
 */
public class CloudInstanceDetails extends Thread
{


	private CloudInfo cInfo=null;
	private CloudRegions cldRegions=null;
	/**
	 * Timeout in milliseconds. hasToKill allows twice this value, so the default of 30000 gives
	 * 60000 ms.
	 */
	public int  currTimeout=30000;
	/**
	 * Key of the form "reportingName:regionName". It selects the shared lock object and the
	 * processingRegion entry for this pass.
	 */
	private String str_Index=null;
	private String str_RegionName="";
	/**
	 * Set here at construction and set again when run begins, so hasToKill measures from the start
	 * of run.
	 */
	private long startTime=System.currentTimeMillis();
	
	// to make this thread is start and complete
	public boolean _isThreadStarted = false ;
	/**
	 * Set to true when run finishes normally, when another pass already holds the key, when the
	 * region name or endpoint is blank, or after an exception.
	 */
	public boolean _isDone = false ;
	
	/**
	 * List of CloudInstances from findAndSetInstanceDetails. It is null until run assigns it, and
	 * null when collection fails with a non-expiry error.
	 */
	public ArrayList outResult=null;
	/**
	 * Volume id mapped to a two-element list of [status list, other data list], built by
	 * getVolumeState. It is null until assigned or when that step fails.
	 */
	public Hashtable ht_EBS_Data=null;
	
	
	/**
	 * Global lock used only while creating the per-key lock vectors in syncVecs. Two threads with
	 * the same key therefore end up sharing one lock.
	 */
	private static Vector syncV=new Vector();
	 /**
	  * Keys whose pass is currently running. A key is added or removed only while holding that
	  * key's lock from syncVecs.
	  */
	 public static Vector processingRegion = new Vector() ;
	 /**
	  * Maps each str_Index key to a Vector used purely as a monitor for that key.
	  */
	 public static Hashtable syncVecs=new Hashtable();
	
	
	/**
	 * The key is built from the profile's reporting name and the region name, for example
	 * "prod:us-east-1".
	 */
	public CloudInstanceDetails(CloudInfo cInfo, CloudRegions cldRegions){
		this.cInfo=cInfo;
		this.cldRegions=cldRegions;
		String  strProfilename=this.cInfo.getReportingName();
		str_RegionName=this.cldRegions.getRegionName();

		 str_Index = strProfilename + ":" + str_RegionName ;
		 // Starting last means run already sees cInfo, cldRegions and str_Index assigned.
		 this.start() ;
	}
	
	public boolean isDone()
	{
		return _isDone ;
	}
	
	public String getRegName()
	{
		return str_RegionName ;
	}

	public boolean isThreadStarted()
	{
		return _isThreadStarted ;
	}
	
	
	@Override
	public void run(){
	
		AmazonEC2 result=null;
		
		_isThreadStarted = true ;
		{
			// This first lookup takes no lock. The second lookup inside syncV covers two threads
			// that both saw null, so only one Vector is stored per key.
			Vector syncVec=(Vector)syncVecs.get(str_Index);

			if(syncVec==null)
			{
				synchronized(syncV)
				{
					syncVec=(Vector)syncVecs.get(str_Index);

					if(syncVec==null)
					{
						syncVec=new Vector();

						syncVecs.put(str_Index,syncVec);
					}
				}
			}

			// Resets the hasToKill clock so it counts from the start of the work, not from
			// construction.
			startTime=System.currentTimeMillis();
		try
		{
			// only one thread at a time may process a given profile/region
			synchronized (syncVec) 
			{
				// Another pass for the same key is running. This one is marked done with outResult
				// and ht_EBS_Data left null.
				if(processingRegion.contains(str_Index))
				{
					_isDone = true ;
					return;
				}
				else
				{
					processingRegion.add(str_Index);
				}
			}
			
			
		String regionName=cldRegions.getRegionName();

		String endPoint=cldRegions.getRegionEndPoint();
			// With a blank region name or endpoint, nothing is fetched. Control drops to the key
			// release below, leaving the results null.
			if(regionName!=null && regionName.length()>0 && endPoint!=null && endPoint.length()>0)
	  		 {  
				// This local shadows the field, so it times only the connection setup reported as
				// the response time.
				long startTime=System.currentTimeMillis();
				CloudConnection cc=null;
				// The value "Role_Based", in any letter case, selects a role-based connection. Any
				// other value, including null, uses access keys.
				String access_type=cInfo.getAccessType();
				if(access_type!=null && access_type.equalsIgnoreCase("Role_Based"))
					cc=new RoleBasedCloudConnection(cInfo);
				else
					cc=new AccessKeyBasedCloudConnection(cInfo);
				result=getEC2Connection(cc, endPoint);
				long endTime=System.currentTimeMillis();

				// getEC2Connection returns null on any failure. The region is then marked
				// unavailable with response time 0, and the key is released so a later pass can
				// run.
				if(result == null){
				
					cldRegions.setAvailability(false);
					
					cldRegions.setResponseTime(0);
				
					System.out.println(str_Index+" [CloudInstanceDetails] service is null so return..." );
					
					synchronized (syncVec) 
					{
						processingRegion.remove(str_Index);
					}
					
					return ;
				}else{
					// Connection time only. For example, a start of 1000 and an end of 1250 gives
					// 250 ms.
					long responseTime=(endTime-startTime);
					
					cldRegions.setAvailability(true);
					cldRegions.setResponseTime(responseTime);
					
				}
			
				// Instances are collected before volumes. Both calls reuse the same client, and
				// each may reconnect after an expiry error.
				outResult=findAndSetInstanceDetails(cc, result,endPoint);
				ht_EBS_Data=getVolumeState(cc,result,endPoint);

	  		 }
		
			
			if(syncVec!=null)
				{
				synchronized (syncVec) 
				{
					// Releases the key so the next pass for this profile and region is not
					// skipped.
					processingRegion.remove(str_Index);
				}
				}
			

		_isDone = true ;
		}
		catch(Exception ex)
		{
			// Releases the key on failure too. Without this, every later pass for the key would
			// return at the check above.
			synchronized (syncVec) 
			{
				processingRegion.remove(str_Index);
			}
			_isDone = true ;
			ex.printStackTrace();
		}
		}
	
	}

	/**
	 * Any exception from the connection factory is swallowed and null is returned. run treats null
	 * as an unavailable region.
	 */
	private AmazonEC2 getEC2Connection(CloudConnection cc, String endPoint)
	{
		AmazonEC2 service=null;
		
		try
		{
		service=cc.getAWSConnectionWithURL(endPoint);
		}
		catch(Exception e)
		{
			// ignore
		}
		 return service;
	}
	
	 /**
	  * Strict comparison. With currTimeout 30000, exactly 60000 ms elapsed gives false and 60001
	  * ms gives true.
	  */
	 public boolean hasToKill() {
		   int target=2*currTimeout;
		   long currentTime=System.currentTimeMillis();
		   if (currentTime - startTime> target) return true; else return false;
	}
	
	/**
	 * Runs getInstanceDetails and copies its zones, instance types and has-instances flag onto
	 * cldRegions. It returns the instance list, or an empty list when getInstanceDetails returns
	 * null. After an expiry error it calls itself with a null service, which triggers the
	 * reconnect below.
	 */
	private ArrayList findAndSetInstanceDetails(CloudConnection cc, AmazonEC2 service, String endPoint) {
		ArrayList vmDetailsList=new ArrayList();
		
		try{
		   boolean isTokenExists=cInfo.getErrorMsg();
			// The service is null only on the retry path, where the expiry flag has just been set
			// to true.
			if(service==null &&  isTokenExists){
				service= getEC2Connection(cc, endPoint);
			 
			}
			
			 
			 cldRegions.getRegionName();
			 ArrayList mainResult	= getInstanceDetails(service,cldRegions);
		 
			// getInstanceDetails returns lists in the order [instances, zones, instance types],
			// and the indexes below rely on that order.
			if(mainResult!=null && mainResult.size() >=3){
				
				 
				ArrayList instDetails = (ArrayList)mainResult.get(0);
				ArrayList zones		  = (ArrayList)mainResult.get(1);
				ArrayList instaceTypes= (ArrayList)mainResult.get(2);
				
				if(instDetails!=null && instDetails.size() >0){
					vmDetailsList.addAll(instDetails);
					
					cldRegions.setVms(true);
				}else{
					
					// Zones and instance types are written only when non-empty. A region with no
					// instances therefore keeps whatever values were set on cldRegions earlier.
					cldRegions.setVms(false);
				}
				if(zones!=null && zones.size()>0){
					cldRegions.setZoneWithInstance(zones);
				}
				if(instaceTypes!=null && instaceTypes.size()>0){
					cldRegions.setVmInstanceType(instaceTypes);
				}
				
				 
			} 
		 
		}catch (Exception e) {
			System.out.println(str_Index+" [CloudInstanceDetails] Exception occured in findAndSetInstanceDetails ");
			 
			e.printStackTrace();
			
			// an expired request is retried once with a fresh connection
			String strData=e.getMessage().toLowerCase();
			// The message is lower-cased first, so "Request has expired" also matches.
			if(strData.indexOf("request has expired")>=0 || strData.indexOf("request is expired")>=0)
			{
				cInfo.setErrorMsg(true);

				return findAndSetInstanceDetails(cc, null,endPoint);
			}
			else
			{
				// Any other failure returns null, which run stores as outResult.
				return null;
			}
			
		} 
		   
		  
		return vmDetailsList ;
	}
		
 
	/**
	 * Collects the instance details of the region.
	 * Returns a list of [instances, zones, instance types].
	 **/
	private ArrayList getInstanceDetails(AmazonEC2 result,CloudRegions cldRegions){
		
		
		
		
	// An AmazonEC2Exception carrying an expiry message is rethrown so the caller can reconnect.
	// Every other failure, including a null client, returns null.
	try{
		DescribeInstancesRequest describeInstancesRequest	= new DescribeInstancesRequest();
  		 
		ArrayList allInstances=new ArrayList();
		ArrayList zones=new ArrayList();
		ArrayList insTypes=new ArrayList();
		boolean cloudWatchMonEnabled=cInfo.isCloudWatchEnabled();
		// Patterns matched against the lower-cased instance id when deciding on detailed
		// monitoring below.
		ArrayList excludeInstances=cInfo.getExcludedInstances();

		if (null==describeInstancesRequest){
			System.out.println(str_Index+" [CloudInstanceDetails] DescribeInstancesRequest is null");
			return null;
 		}else{
			String endPoint=cldRegions.getRegionEndPoint(); 
  
			if(endPoint==null){
				endPoint="";
			} 
			DescribeInstancesResult describeInstancesResult =null;
			List reservations =null;
			// One describeInstances call with no filter and no next-token loop. Only the instances
			// in that single response are listed.
			describeInstancesResult = result.describeInstances(describeInstancesRequest);
			if(describeInstancesResult!=null){
				reservations = describeInstancesResult.getReservations();
			} 
			
		 	  
			if(reservations!=null && reservations.size()>0){
				int reservationSize = reservations.size();
		 
				for (int l = 0; l < reservationSize; l++) {
					Reservation reservation=null;
					reservation = (Reservation) reservations.get(l);
					 
					String reservationId 	= "";
					String ownerId 			= "";
					ArrayList ag=new ArrayList();
					if(reservation.getReservationId()!=null)
						reservationId = reservation.getReservationId();
				
					if(reservation.getOwnerId()!=null)
						ownerId = reservation.getOwnerId();
						
					List groups=reservation.getGroupNames();
				 
					if(groups!=null){
						int groupNamesCount=groups.size(); 
						for(int b=0;b<groupNamesCount;b++){
							String str=null;
							str=(String)groups.get(b);
							if(str!=null){
								ag.add(str);
							}
						}
					}
 
					List instances=null;
					Instance instObj=null;
					CloudInstances cloudInstance=null;
				 
					// Declared once per reservation and reset for each instance below. Values from
					// the previous instance never carry into the next CloudInstances.
					String instRegion = "";
					String instanceId = "";
					String instanceState = "";
					Integer instanceStateCode = null;
					String privateDnsName = "";
					String publicDnsName = "";
					String stateTransionReason = "";
					String keyName = "";
					Integer amiLaunchIndex = null;
					ArrayList productCodeId = new ArrayList();
					Hashtable tagKeyPairValue = new Hashtable(); 
					String imageId = "";
					String ipAddress="";
					String instanceType = "";
					Date launchTime=null;
					String availabilityZone = "";
					String kernelId = "";
					String ramDiskId = "";
					String platform = "";
					String monitoringState = null;
					String subnetId = "";
					String vpcId = "";
					String privateIpAddress = "";
					String stateReason = "";
					String architecture = "";
					String rootDeviceType = "";
					String rootDeviceName = "";
					String instanceLifeCycle = "";
					String spotInstanceRequestId = "";
					String hyperviserType="";
					String virtualizationType="";					
					String groupNames="";
					 
					instances=reservation.getInstances();
				 
					if(instances!=null){
				   
						int insSize=instances.size();
				   
						for(int a=0;a<insSize;a++){
							instObj=(Instance)instances.get(a);
							if(instObj!=null){
								
								// A new result object for each non-null instance, tagged with the
								// profile's reporting name.
								cloudInstance=new CloudInstances(cInfo.getReportingName());
								instRegion = "";
							    instanceId = "";
								instanceState = "";
								instanceStateCode = null;
								privateDnsName = "";
								publicDnsName = "";
								stateTransionReason = "";
								keyName = "";
								amiLaunchIndex = null;
								productCodeId = new ArrayList();
								tagKeyPairValue = new Hashtable(); 
								imageId = "";
								ipAddress="";
								instanceType = "";
								launchTime=null;
								availabilityZone = "";
								kernelId = "";
								ramDiskId = "";
								platform = "";
								monitoringState = null;
								subnetId = "";
								vpcId = "";
								privateIpAddress = "";
								stateReason = "";
								architecture = "";
								rootDeviceType = "";
								rootDeviceName = "";
								instanceLifeCycle = "";
								spotInstanceRequestId = "";
								monitoringState = "";
								hyperviserType="";
								virtualizationType="";
								groupNames="";
									
									instanceId = instObj.getInstanceId();
									
									if(instanceId == null) instanceId="";
									 
									instanceId=instanceId.trim();
									
									
									hyperviserType	= instObj.getHypervisor();
									// Hypervisor and virtualization type default to "-" when
									// missing, while most other text fields default to "".
									if(hyperviserType == null || hyperviserType.length()==0) hyperviserType="-";
									hyperviserType	= hyperviserType.trim();
									
									
									virtualizationType	= instObj.getVirtualizationType();
									
									if(virtualizationType == null || virtualizationType.length()==0) virtualizationType="-";
									virtualizationType	= virtualizationType.trim();
									 
									imageId = instObj.getImageId();
									if(imageId==null) imageId="";
									imageId=imageId.trim();
									
									InstanceState iState = instObj.getState();
									
									if(iState!=null){
									  // The code stays null when the instance has no state, so
									  // setInstanceStateCode is skipped further down.
									  instanceStateCode = iState.getCode();
									   instanceState = iState.getName();
									   if(instanceState==null) instanceState="";
									   instanceState=instanceState.trim();
									}
	 
									privateDnsName = instObj.getPrivateDnsName();
									if(privateDnsName==null) privateDnsName="";
									privateDnsName=privateDnsName.trim();
									
									publicDnsName = instObj.getPublicDnsName();
									if(publicDnsName==null) publicDnsName="";
									publicDnsName=publicDnsName.trim();
									
									stateTransionReason = instObj.getStateTransitionReason();
									if(stateTransionReason==null) stateTransionReason="";
									stateTransionReason=stateTransionReason.trim(); 
									
									keyName = instObj.getKeyName();
									if(keyName==null) keyName="";
									keyName=keyName.trim();
									
									amiLaunchIndex = instObj.getAmiLaunchIndex();
									
									List productCode = instObj.getProductCodes();
									 int prodCodeSize=0;
									 ProductCode prodObl=null;
									 String prodId="";
									if (productCode != null){
										prodCodeSize=productCode.size();

										for(int j=0;j<prodCodeSize;j++){
										 prodObl=(ProductCode)productCode.get(j);
										 if(prodObl!=null){
												prodId=prodObl.getProductCodeId();
												if(prodId!=null){
													prodId=prodId.trim();
													productCodeId.add(prodId);
												}												
											}
										}
									}	
									
									List tag = instObj.getTags();
									int tagSize=0;
									Tag tagObj=null;
									String key="";
									String value="";
			 
									if(tag!=null){
										tagSize=tag.size();
										for(int b=0;b<tagSize;b++){
											tagObj=(Tag)tag.get(b);
											 
											if(tagObj!=null){
												
												key=tagObj.getKey();
												
												value=tagObj.getValue();
												
												// Tags with a null key or value are dropped. If a
												// key repeats, the later value replaces the earlier
												// one in the Hashtable.
												if(key != null && value !=null){
													tagKeyPairValue.put(key,value);
												} 
											} 
										} 	
									}
								    
								   
									
									List securityGroups =instObj.getSecurityGroups();
									GroupIdentifier identifier=null;
									if(securityGroups!=null){
										// Security group names are joined with commas, for example
										// "web,db". The result becomes "-" when there are none.
										for (int b = 0; b < securityGroups.size(); b++) {
											identifier =(GroupIdentifier) securityGroups.get(b);
											if(identifier!=null){
												String grnames=identifier.getGroupName();
												if(grnames!=null){
													if(groupNames==null || groupNames.length()==0){
														groupNames=grnames;
													}else{
														groupNames=groupNames+","+grnames;
													}
												}
												String grId=identifier.getGroupId();
											}
										}
									}
									if(groupNames==null || groupNames.length()==0) groupNames="-";
									
									instanceType = instObj.getInstanceType();
									if(instanceType==null) instanceType="";
									instanceType=instanceType.trim();
									
									 launchTime = instObj.getLaunchTime();
									 
									 Placement place =null;
								 	 place = instObj.getPlacement();
									
									// With no placement the zone stays "", so this instance adds
									// nothing to the zone list.
									if(place!=null){
										availabilityZone = place.getAvailabilityZone();
										if(availabilityZone==null) availabilityZone="";
										availabilityZone=availabilityZone.trim();
									 
									}
									kernelId = instObj.getKernelId();
									if(kernelId==null) kernelId="";
									kernelId=kernelId.trim(); 
									ramDiskId = instObj.getRamdiskId();
									if(ramDiskId==null) ramDiskId="";
									ramDiskId=ramDiskId.trim(); 
									platform = instObj.getPlatform();
									if(platform==null) platform="";
									platform=platform.trim(); 
									
									// enable detailed monitoring when it is disabled and CloudWatch is on
									Monitoring moniteringObj = instObj.getMonitoring();
									if(moniteringObj!=null){
										monitoringState = moniteringObj.getState();
										if((monitoringState==null||monitoringState.equalsIgnoreCase("disabled")) && cloudWatchMonEnabled){
												boolean isFound=false;
												 
												// A match only turns a null state into "", which
												// skips the request below. A "disabled" state is
												// sent to monitorInstances whether or not the id
												// matched.
												if(excludeInstances!=null && excludeInstances.size()>0){
													int k=excludeInstances.size();
													for(int j=0;j<k;j++){
														String str=(String)excludeInstances.get(j);
														if(str!=null){
															if(isPatternMatch(instanceId.toLowerCase(), str.toLowerCase())){
																isFound=true;
																break;
															}
														}
													}
												}
												if(isFound && monitoringState==null){
													monitoringState="";
												}
												if(monitoringState.length()>0){
													try{
														MonitorInstancesRequest req=null;
														MonitorInstancesResult monitoringRes=null;
														List instanceIds=new ArrayList();
														instanceIds.add(instanceId);
														req=new  MonitorInstancesRequest(instanceIds);
														// Requests detailed monitoring for this one
														// instance. The reported state is then taken from
														// the response entry whose id matches, for example
														// "pending". On failure the error is logged and the
														// earlier state is kept.
														monitoringRes=result.monitorInstances(req);
														if(monitoringRes!=null){
																List insMont=monitoringRes.getInstanceMonitorings();
										 
																if(insMont!=null && insMont.size()>0){
																	for(int b=0;b<insMont.size();b++){
																		 InstanceMonitoring insMon=(InstanceMonitoring)insMont.get(b);
																		 if(insMon!=null){
																			 
																			 String temp=insMon.getInstanceId(); 
																			 if(temp!=null && temp.equalsIgnoreCase(instanceId)){
																				 Monitoring mon=insMon.getMonitoring();
																				 if(mon!=null){
																					 monitoringState=mon.getState();
																				 }
																			 }
																		 }
																	}
																}
														}
													}catch(Exception e){
														System.out.println(" Exception occured while enabling monitoring for "+instanceId);
														e.printStackTrace();
													}
												}
											}
									}
									subnetId = instObj.getSubnetId();
									if(subnetId==null) subnetId="";
									subnetId=subnetId.trim();
									
									vpcId = instObj.getVpcId();
									if(vpcId==null) vpcId="";
									vpcId=vpcId.trim();
									
									privateIpAddress = instObj.getPrivateIpAddress();
									if(privateIpAddress==null) privateIpAddress="";
									privateIpAddress=privateIpAddress.trim();
									
									ipAddress = instObj.getPublicIpAddress();
									if(ipAddress==null) ipAddress="";
									ipAddress=ipAddress.trim();
									StateReason stateReasonObj = instObj.getStateReason();
									if(stateReasonObj!=null){
									   stateReason = stateReasonObj.getMessage();
									   if(stateReason==null) stateReason="";
									   stateReason=stateReason.trim(); 
									}
									architecture = instObj.getArchitecture();
									if(architecture==null) architecture="";
									architecture=architecture.trim(); 
									rootDeviceType = instObj.getRootDeviceType();
									if(rootDeviceType==null) rootDeviceType="";
									rootDeviceType=rootDeviceType.trim(); 
									
									rootDeviceName = instObj.getRootDeviceName();
									if(rootDeviceName==null) rootDeviceName="";
									rootDeviceName=rootDeviceName.trim(); 
									
									instanceLifeCycle = instObj.getInstanceLifecycle();
									
									if(instanceLifeCycle==null) instanceLifeCycle="";
									instanceLifeCycle=instanceLifeCycle.trim();
								 
									 
									
									spotInstanceRequestId = instObj.getSpotInstanceRequestId();
									 
									if(spotInstanceRequestId==null) spotInstanceRequestId="";
									spotInstanceRequestId=spotInstanceRequestId.trim();
								  
									
									List bdMappings=instObj.getBlockDeviceMappings();
									
									ArrayList volids=new ArrayList();
									ArrayList ebsVolumeForEC2Arr=new ArrayList();
									int s=bdMappings.size();
									if(bdMappings!=null && bdMappings.size()>0){
										for(int i=0;i<s;i++){
											try{
											InstanceBlockDeviceMapping bdMap=(InstanceBlockDeviceMapping)bdMappings.get(i);

											if(bdMap!=null){
												EbsInstanceBlockDevice ebsInstanceBlockDevice=bdMap.getEbs();
												if(ebsInstanceBlockDevice!=null){
													// Only mappings backed by EBS contribute a volume
													// id. Failures on individual mappings are ignored.
													volids.add(ebsInstanceBlockDevice.getVolumeId());
												}
											}
											}catch (Exception e) {
												// ignore
											}
										}
									
								
									// each entry: volumeId~!~zone~!~volumeName
									if(volids!=null && volids.size()>0){
										try{
											// A single describeVolumes call covers all EBS volume
											// ids of this instance. Any failure leaves the list
											// with the entries gathered so far.
											DescribeVolumesResult res =result.describeVolumes(new DescribeVolumesRequest().withVolumeIds(volids));
										   Volume vol=null;
										   if(res!=null){
											   List volumeRes=res.getVolumes();
											   if(volumeRes!=null){
												   for(int i=0;i<volumeRes.size();i++){
													 vol=(Volume)volumeRes.get(i);
													 if(vol!=null){
														 String availability="";
														  availability= vol.getAvailabilityZone();
														  
														  if(availability !=null && availability.lastIndexOf("-")>0)
														  {
														    // Keeps the text up to one character past the last
														    // hyphen. For example, "us-east-1a" has its last
														    // hyphen at index 7, so substring(0,9) gives
														    // "us-east-1".
														    availability=availability.substring(0,availability.lastIndexOf("-")+2);
														  }	  
														  String volumeId=vol.getVolumeId();
														  if(availability==null || availability.length()==0) availability="-";
														  String volumeName="-";
														  List ebstag=vol.getTags(); 
														  if(ebstag!=null){
														  int tagCount=ebstag.size();
														  for(int t=0;t<tagCount;t++)
														  {
															  Tag ebsTag=(Tag)ebstag.get(t);
															  if(ebsTag!=null)
															  {
																String ebsKey=ebsTag.getKey();
																String ebsValue= ebsTag.getValue();
																  // The key "name" is matched in any letter case, and
																  // the last matching tag wins. Volumes without one
																  // keep "-", for example "vol-1~!~us-east-1~!~-".
																  if(ebsKey!=null && ebsKey.equalsIgnoreCase("name") && ebsValue!=null)
																  {
																	  volumeName=ebsValue;
																  }
															  }  
														  }
														  }
														  ebsVolumeForEC2Arr.add(volumeId+"~!~"+availability+"~!~"+volumeName); 
													 }
												   }
											   }
										   }
										}catch(Exception e){
											// ignore
										}
								   
									}
									 
									}
									
									try{
										 
										ArrayList instorIds=new ArrayList();
										instorIds.add(instanceId);
										DescribeInstanceCreditSpecificationsRequest request=
												new DescribeInstanceCreditSpecificationsRequest().withInstanceIds(instorIds);
										// One credit-specification request per instance. Only the
										// first entry's CPU credits are used, and failures leave
										// the credit limit unset.
										DescribeInstanceCreditSpecificationsResult instranceCreditSpecificationsResult=result.describeInstanceCreditSpecifications(request);
										List creitSpe=null;
										String cpuCredites="";
										if(instranceCreditSpecificationsResult!=null){
											creitSpe=instranceCreditSpecificationsResult.getInstanceCreditSpecifications();
											if(creitSpe!=null && creitSpe.size()>0){
												InstanceCreditSpecification cr=(InstanceCreditSpecification)creitSpe.get(0);
												cpuCredites=cr.getCpuCredits();
												
												if(cpuCredites!=null){
													cloudInstance.setCreditLimitType(cpuCredites);
												}
											}
											 
										}
									 
										
									}catch(Exception e){
										// ignore
									}
									cloudInstance.setEBSVolumeForEC2(ebsVolumeForEC2Arr);
									cloudInstance.setInstanceId(instanceId);
									cloudInstance.setImageId(imageId);
									cloudInstance.setInstanceState(instanceState);
									// The state code, AMI launch index and launch time are set
									// only when present. The setters' defaults stay for absent
									// values.
									if(instanceStateCode!=null){
										cloudInstance.setInstanceStateCode(instanceStateCode);
									} 
									if(amiLaunchIndex!=null)
										cloudInstance.setAmiLaunchIndex(amiLaunchIndex);
									cloudInstance.setPrivateDnsName(privateDnsName);
									cloudInstance.setPublicDnsName(publicDnsName);
									cloudInstance.setStateTransionReason(stateTransionReason);
									cloudInstance.setKeyName(keyName);
									cloudInstance.setProductCodeId(productCodeId);
									cloudInstance.setInstanceType(instanceType);
									if(launchTime!=null)
										cloudInstance.setLaunchTime(launchTime);
									cloudInstance.setAvailabilityZone(availabilityZone);
									cloudInstance.setKernelId(kernelId);
									cloudInstance.setRamDiskId(ramDiskId);
									cloudInstance.setPlatform(platform);
									cloudInstance.setMonitoringState(monitoringState);
									cloudInstance.setSubnetId(subnetId);
									cloudInstance.setVpcId(vpcId);
									cloudInstance.setPrivateIpAddress(privateIpAddress);
									cloudInstance.setIpAddress(ipAddress);
									cloudInstance.setStateReason(stateReason);
									cloudInstance.setArchitecture(architecture);
									cloudInstance.setRootDeviceType(rootDeviceType);
									cloudInstance.setRootDeviceName(rootDeviceName);
									cloudInstance.setInstanceLifeCycle(instanceLifeCycle);
									cloudInstance.setSpotInstanceRequestId(spotInstanceRequestId);
									// This is the region's endpoint, or "" when cldRegions holds
									// none.
									cloudInstance.setRegionEndPoint(endPoint);
									cloudInstance.setTagKeyPairValue(tagKeyPairValue);
									
									// The region name cached by the constructor is used, not the
									// cldRegions parameter. In this class both come from the same
									// object.
									cloudInstance.setInstRegName(this.str_RegionName);
									
									cloudInstance.setHyperviserType(hyperviserType);
									
									cloudInstance.setVirtualizationType(virtualizationType);
									
									
									cloudInstance.setSecurityGroup(groupNames);
									
									// The instance is added even when most of its fields fell back
									// to "" or "-".
									allInstances.add(cloudInstance);
									
		//							Collecting All zones
									if(availabilityZone!=null && availabilityZone.length()>0){
										// Contains-before-add removes duplicates and keeps zones
										// in first-seen order. Instance types below are handled
										// the same way.
										if(!zones.contains(availabilityZone)){
											zones.add(availabilityZone);
										}
									}
		//							Collecting instance Types
									if(instanceType!=null && instanceType.length()>0){
										if(!insTypes.contains(instanceType)){
											insTypes.add(instanceType);
										}
									}
									
							 
							}
						}
					}
				}
			}	
			
		}
		// Index order 0, 1, 2 is what findAndSetInstanceDetails reads.
		ArrayList temp=new ArrayList(2);
		temp.add(allInstances);
		temp.add(zones);
		temp.add(insTypes);
		return temp;		
	}catch (AmazonEC2Exception e) {
		// Marks the profile's token as expired and rethrows. findAndSetInstanceDetails then
		// catches the error and retries with a fresh connection.
		String strData=e.getMessage().toLowerCase();
		
		if(strData.indexOf("request has expired")>=0 || strData.indexOf("request is expired")>=0)
		{
			this.cInfo.setErrorMsg(true);
			throw e;
		}
		else
		{
			return null;
		}
		
	}catch (Exception e) {
		return null;
	}
	
	 
}

	
	public  boolean isPatternMatch(String strString, String strPattern) {
		// Delegates to EgUtilities.isMatch. The only caller lower-cases both arguments, so
		// matching there ignores letter case.
		return EgUtilities.isMatch(strString, strPattern);
	}
	
		
	/**
	 * Collects the volume details of the region, keyed by volume id.
	 */	

	
	
	private Hashtable getVolumeState(CloudConnection cc, AmazonEC2 result,String endPoint)
	{
		 
		// The client is null only on the retry after an expiry error. In that case a new
		// connection is made from the same CloudConnection.
		try{
			boolean isTokenExists=cInfo.getErrorMsg();
			if(result==null &&  isTokenExists){
				result= this.getEC2Connection(cc, endPoint);
				 
			}
			// Without a client the volume map is null, and run stores that in ht_EBS_Data.
			if(result==null){
				return null;
			}else{
				DescribeVolumesResult volumeRes=null;
			    DescribeVolumesRequest volumeReq=new DescribeVolumesRequest();
			    Hashtable ebsVolumeData=new Hashtable();
				List volumes=null;
				Volume vol=null;
				String volumeId="";
				List volIds=null;
				String volumeName="";
				List tags=null;
			    if(volumeReq!=null){
				    // An unfiltered describeVolumes covers every volume returned for the region,
				    // not only those attached to listed instances. Each volume then triggers its
				    // own describeVolumeStatus call below.
				    volumeRes=result.describeVolumes(volumeReq);
				    volumes=volumeRes.getVolumes();
				   
				   if(volumes!=null && volumes.size() >0){
					    for(int i=0;i<volumes.size();i++){
							    vol=(Volume)volumes.get(i);
							   if(vol!=null){
								   String status=null;
								   volumeId=vol.getVolumeId();
								   volIds=new ArrayList();
								   volIds.add(volumeId);
								   String state=vol.getState();
								   ArrayList eachVolumeAttechmentData=new ArrayList();
								   // -5 marks a missing IOPS or size value, and the status and
								   // state codes below use the same marker.
								   double iopsDbl=-5;
								   double size=-5;
								   volumeName="";
								   tags=vol.getTags();
								   Integer iops=vol.getIops();
								   if(iops!=null){
										iopsDbl=iops.doubleValue();
								   }
								    
								   Integer vSize=vol.getSize();
								   if(vSize!=null){
										size=vSize.doubleValue();
								   }
								   
								   
								   Boolean encripted=vol.getEncrypted();
								    
								   
								   
								   Date createdDate=vol.getCreateTime(); 
								   String availabilityZone=vol.getAvailabilityZone();
								  
								   
								   
								   String volType=vol.getVolumeType();
								   
								   List attechments=(ArrayList)vol.getAttachments();
								   VolumeAttachment volAttechments=null;
								   
								   if(attechments!=null && attechments.size()>0){
									    for(int m=0;m<attechments.size();m++){
											   volAttechments=(VolumeAttachment)attechments.get(m);
											   if(volAttechments!=null){
												   String device=volAttechments.getDevice();
												   String instanceId=volAttechments.getInstanceId();
												   String stus=volAttechments.getState();
												   if(device==null || device.length()==0) device="-";
												   if(instanceId==null || instanceId.length()==0) instanceId="-";
												   if(stus==null || stus.length()==0) stus="-";
												   // One entry per attachment in the form
												   // "instanceId~!~state~!~device", with "-" for any
												   // blank part, for example
												   // "i-1~!~attached~!~/dev/sda1".
												   eachVolumeAttechmentData.add(instanceId+"~!~"+stus+"~!~"+device);
												    
											   }
										   }
								   }
								   
									  if(volumeId!=null){
										   DescribeVolumeStatusRequest request=new DescribeVolumeStatusRequest().withVolumeIds(volIds);
											 
										   if(request!=null){
											   // Only the first status item is read. When none is
											   // returned, status stays null and the status code
											   // stays -5.
											   DescribeVolumeStatusResult result1=result.describeVolumeStatus(request);
											   List stat=null;
											   VolumeStatusItem vi=null;
											   if(result1!=null){
												   stat=result1.getVolumeStatuses(); 
												   if(stat!=null && stat.size() >0){
													   
														vi=(VolumeStatusItem)stat.get(0);
														 
														status=vi.getVolumeStatus().getStatus(); 
														 
													}
											   }
											   
											  
										   }
									  }
								   
						  
									double statusCode=-5;
									double stateCode=-5;
								   
								   if(status!=null){
									   // Matching ignores case. "ok" maps to 0, "impaired" to 1,
									   // "insufficient-data" to 2 and "warning" to 3. For example,
									   // "Impaired" gives 1, and any other text keeps -5.
									   if(status.equalsIgnoreCase("ok")){
										   statusCode=0;
									   }else if(status.equalsIgnoreCase("impaired")){
										   statusCode=1;
									   }else if(status.equalsIgnoreCase("insufficient-data")){
										   statusCode=2;
									   }else if(status.equalsIgnoreCase("warning")){
										   statusCode=3;
									   }
								   }
								   
								   // "creating | available | in-use | deleting | deleted | error"
								   if(state!=null){
									   // The states listed above map to 0 through 5 in that order,
									   // so "in-use" gives 2. An unlisted or null state keeps -5.
									   if(state.equalsIgnoreCase("creating")){
										   stateCode=0;
									   }else if(state.equalsIgnoreCase("available")){
										   stateCode=1;
									   }else if(state.equalsIgnoreCase("in-use")){
										   stateCode=2;
									   }else if(state.equalsIgnoreCase("deleting")){
										   stateCode=3;
									   }else if(state.equalsIgnoreCase("deleted")){
										   stateCode=4;
									   }else if(state.equalsIgnoreCase("error")){
										   stateCode=5;
									   }
								   } 
								   if(tags!=null){
									  int tagCount=tags.size();
									  for(int t=0;t<tagCount;t++)
									  {
										  Tag tag=(Tag)tags.get(t);
										  if(tag!=null)
										  {
											String key=tag.getKey();
											String value= tag.getValue();
											  // Same rule as for instance volumes. The "name" key
											  // is matched in any case, the last match wins, and
											  // the default here is "".
											  if(key!=null && key.equalsIgnoreCase("name") && value!=null)
											  {
												  volumeName=value;
											  }
										  }  
									  }
								  }
								   // Positional list [statusCode, stateCode, size, iops,
								   // attachment entries, encrypted flag, name]. Anything that
								   // reads it depends on this order.
								   ArrayList stautesData=new ArrayList();
								   stautesData.add(new Double(statusCode));
								   stautesData.add(new Double(stateCode));
								   stautesData.add(new Double(size));
								   stautesData.add(new Double(iopsDbl));
								   stautesData.add(eachVolumeAttechmentData);
								   stautesData.add(encripted);
								   stautesData.add(volumeName);
								   
								   
								   // Positional list [volume type, create time, availability
								   // zone]. The zone is kept untrimmed here, unlike the
								   // instance-side volume strings.
								   ArrayList othervolumeData=new ArrayList();
								   othervolumeData.add(volType);
								   othervolumeData.add(createdDate);
								   othervolumeData.add(availabilityZone);
								   
								   ArrayList finalData=new ArrayList();
								   finalData.add(stautesData); 
								   finalData.add(othervolumeData);
								   // Keyed by volume id, so a repeated id replaces the earlier
								   // entry.
								   ebsVolumeData.put(volumeId, finalData);
							   }
						   }
				   }	
			    }
			    return ebsVolumeData;
			}
			}catch (Exception e) {
				String strData=e.getMessage().toLowerCase();
				// On an expiry message the flag is set and the method calls itself with a null
				// client, which reconnects at the check above. Other errors are logged and give
				// null.
				if(strData.indexOf("request has expired")>=0 || strData.indexOf("request is expired")>=0)
				{
					cInfo.setErrorMsg(true);
					 return getVolumeState(cc, null, endPoint);
				}
				else
				{
					System.out.println("ERROR : CloudInstanceDetails While collecting state of a volume....."+e);
					return null;
				}
				 
			}
 
   }
	
	
	
	/**
	 * Command-line test harness. It needs at least seven arguments: an access key, a secret key, a
	 * region, and four proxy values.
	 */
	public static void main(String[] args) {
		if(args.length <7)
			System.out.println("Format :java CloudConnection <accesskey>  <secretkey> <region> <proxyHost> <proxyPort> <proxyUser> <proxyPass>");
		// accessKey,secretKey,region
		if(args.length >=7){

			CloudInfo cInfo=new CloudInfo("test");

			String accessKey = args[0];

			// The key arguments pass through EgCrypt.decrypt before use.
			accessKey=EgCrypt.decrypt(accessKey);

			String secretKey = args[1];
			 
			secretKey=EgCrypt.decrypt(secretKey);

			String region = args[2];

			cInfo.setAWSAccessKey(accessKey);

			cInfo.setAWSSecretKey(secretKey);

			cInfo.setEc2RegionName(region);

			cInfo.setProxyHost(args[3]);

			cInfo.setProxyPort(args[4]);

			cInfo.setProxyPassword(args[5]);

			cInfo.setProxyPassword(args[6]);

			CloudRegions cldReg=new CloudRegions("Test");
 
			cldReg.setRegionName(region);
			
			// The endpoint comes from CloudConstants for the given region name and is stored on
			// the region object before the worker is created.
			String endPoint=CloudConstants.getAWSEC2RegionEndPoint(region);
			cldReg.setRegionEndPoint(endPoint);
			
			CloudInstanceDetails image=new CloudInstanceDetails(cInfo, cldReg);
			
			// The constructor only starts the thread. This print runs right away without waiting
			// on isDone, so it shows whatever outResult holds at that moment.
			System.out.println(" outResult ="+image.outResult );
		}

	}
 

}
