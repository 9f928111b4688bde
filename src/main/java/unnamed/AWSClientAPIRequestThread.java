/*
 * Fetches AWS client API data for one region and service on its own thread, which the constructor
 * starts. Threads sharing a reportingName#region#service key serialize on a per-key lock: the
 * first to arrive registers the key in processingRegion and fetches, while any that arrive during
 * that fetch return at once with whatever the static cache holds for the key. Results go into
 * ht_outData as region to data and are also cached in ht_AllServiceApiData under the key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

class AWSClientAPIRequestThread extends Thread {

	private volatile boolean isThreadStop = false;
	private String serviceName="";
	private String region = "";
	public boolean done = false;
	private CloudInfo cInfo = null;
	private String reportingName = "";
	public long startTime=System.currentTimeMillis();
	public Hashtable ht_outData=new Hashtable();
	/**
	 * Static cache shared by every thread, mapping str_Index to that thread's ht_outData.
	 */
	public  static Hashtable ht_AllServiceApiData=new Hashtable();
	private static String syncStr=new String("awsClientApi");
	public static  Hashtable syncVecs=new Hashtable();
	/**
	 * Keys whose fetch is in progress; each check and add happens under that key's lock.
	 */
	public static Vector processingRegion =new Vector();
	private String str_Index="";


	public AWSClientAPIRequestThread(String region,CloudInfo cInfo) {
		this.region = region;
		this.cInfo=cInfo;
		cInfo.getAWSAccessKey();
		this.serviceName=cInfo.getServiceName();
		this.reportingName = cInfo.getReportingName();
		// For example reportingName "rp", region "r1" and service Lambda give "rp#r1#Lambda".
		str_Index=reportingName+"#"+region+"#"+serviceName;
		// Application and network ELB share one key because both use getElbAPIData, so only one of
		// them fetches per region.
		if(this.serviceName.equalsIgnoreCase("ELB_Application") || this.serviceName.equalsIgnoreCase("ELB_Network"))
			str_Index=reportingName+"#"+region+"#"+"AppNwELB";

		start();
	}

	public void stopRunning() {
		this.isThreadStop = true;
	}

	public void run() {

		Object lock1=syncVecs.get(str_Index);
		if (lock1 == null) {

			// Double-checked under the global lock so that all threads with the same key obtain
			// the same lock object.
			synchronized (AWSClientAPIRequestThread.syncStr )
			{
				lock1=syncVecs.get(str_Index);
				if (lock1 == null) {
					lock1=new String(str_Index);
					syncVecs.put(str_Index,lock1);
				}
			}
		}
		startTime=System.currentTimeMillis();


		try {
			synchronized (lock1)
			{	
				// another thread is already fetching this index; reuse its data
				if(processingRegion.contains(str_Index)){	 
					// If the running fetch has not stored its data yet, ht_outData stays empty
					// here.
					done = true;
					if(ht_AllServiceApiData.containsKey(str_Index))
						ht_outData=(Hashtable) ht_AllServiceApiData.get(str_Index);

					return;
				}
				processingRegion.add(str_Index);					
			}


			Hashtable ht_ClientApiData=null;
			CloudConnection connection=null;	
			String type = cInfo.getAccessType();
			// Only "Role_Based", in any case, selects role-based access; null or any other type
			// uses access keys.
			if(type!=null && type.equalsIgnoreCase("Role_Based"))
				connection = new RoleBasedCloudConnection(cInfo);
			else
				connection = new AccessKeyBasedCloudConnection(cInfo);
			AWSClientApiHelper oAWSClientApiHelper=new AWSClientApiHelper(cInfo);

			// A service name matching no branch leaves the data null, so nothing is stored.
			if(this.serviceName.equalsIgnoreCase("ELB")){
				ht_ClientApiData=oAWSClientApiHelper.getClasicElbAPIData(connection,region);
			}else if(this.serviceName.equalsIgnoreCase("ELB_Application") || this.serviceName.equalsIgnoreCase("ELB_Network")){
				ht_ClientApiData=oAWSClientApiHelper.getElbAPIData(connection,region);
			}
			else if(this.serviceName.equalsIgnoreCase("WorkSpaces_ID")){
				ht_ClientApiData=oAWSClientApiHelper.getWorkspaceIdData(connection,region);
			}
			else if(this.serviceName.equalsIgnoreCase("VPC_EC2")){
				ht_ClientApiData=oAWSClientApiHelper.getEC2VPCData(connection,region);
			}
			else if(this.serviceName.equalsIgnoreCase("Billing_Overview")){
				ht_ClientApiData=oAWSClientApiHelper.getCostExplorerData(connection,region);					
			}
			else if(this.serviceName.equalsIgnoreCase("Cost_Optimizations")){
				ht_ClientApiData=oAWSClientApiHelper.getCostOptimizationData(connection,region);					
			}
			else if(this.serviceName.equalsIgnoreCase("AppStream")){
				ht_ClientApiData=oAWSClientApiHelper.getAppStreamData(connection,region);					
			}
			else if(this.serviceName.equalsIgnoreCase("Lambda")){
				ht_ClientApiData=oAWSClientApiHelper.getLambdaFunctions(connection,region);					
			}
			else if(this.serviceName.equalsIgnoreCase("VPN")){
				ht_ClientApiData=oAWSClientApiHelper.getvpnname(connection,region);					
			}

			
			// Null or empty results are neither returned nor cached.
			if(ht_ClientApiData!=null && ht_ClientApiData.size()>0 && region!=null){
				ht_outData.put(region, ht_ClientApiData);
				ht_AllServiceApiData.put(str_Index,ht_outData);
				
			}
			if(lock1 != null) {
				synchronized (lock1) {
					processingRegion.remove(str_Index);
				}				
			}					
			done = true;
		} catch(Exception e) {
			done = true;
			e.printStackTrace();

		}
	}

}
