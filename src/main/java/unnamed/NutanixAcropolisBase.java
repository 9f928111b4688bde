/*
 * Collects host-level details for one hypervisor target on a schedule. Its working state is kept
 * in static tables keyed by reportingName, so every instance built for the same name shares one
 * info object, server object, GPU table, connection flag and last-run time. The constructor copies
 * the test parameters into the shared info object and creates the per-name entries the first time
 * a name is seen. collectMeasures locks on the per-name vm string, loads the shared state into
 * fields with getObjects, runs getAcropolisDetails once about 90% of measurePeriod has passed, and
 * stores the fields back with fillObjects.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * Collects details of a Nutanix Acropolis (AHV) hypervisor.
 *
 *
 */
public class NutanixAcropolisBase extends GenericTest {

	boolean isDebugEnabled = true;
	/**
	 * Taken from esxHash in the constructor, so all instances with one reportingName configure and
	 * read the same object.
	 */
	ESX3iInfo acrInfo    = null;  // initialization is done in constructor
	public static Hashtable esxHash=new Hashtable();
	/**
	 * Milliseconds of the last fetch; the value that persists lives in lastTimeHash and is copied
	 * in by getObjects.
	 */
	private long lastTime = 0;
    private static Hashtable lastTimeHash=new Hashtable();
    /**
     * Guards first-time creation of the per-name table entries; new String gives the lock an
     * identity that no string literal shares.
     */
    private static String sync = new String("jk");	
    /**
     * Replaced by the per-name string stored in syncStringHash, so instances of one reportingName
     * synchronize on the same object.
     */
    public String syncString = new String("nos");
    public static Hashtable  syncStringHash=new Hashtable();
    /**
     * Numbers each new reportingName: the first gets the lock name Nutanix_Acropolis_0, the second
     * Nutanix_Acropolis_1.
     */
    public static int	 nosCount		= 0;
    /**
     * Reassigned at the end of the constructor from vmHash; collectMeasures locks on it, so runs
     * for one reportingName never overlap.
     */
    private String vm = new String("Nutanix_Acropolis");	
    public static Hashtable  vmHash=new Hashtable();
    
    public static Hashtable  ahvServerObjHash=new Hashtable();
    NutanixAHVServer ahvSrvObj      = null;
    
    
    boolean reportbyuser =false;
    boolean reportbypoweredOs = false;
    private  String prefix = "/PrismGateway/services/rest/v1/";

    /**
     * Connection result of the last fetch, kept per name in connectionHash.
     */
    Boolean isConnected =new Boolean(false);            
    public static Hashtable  connectionHash=new Hashtable();
    public static Hashtable  vmgAppHash=new Hashtable();
    
    public static Hashtable  hostGpuData=new Hashtable();
    Hashtable ht_hashgpuHostData = new Hashtable();
    
	public NutanixAcropolisBase(String args[]) {
		super(args);
		needAgentlessDD = true;
		String prismIp = getValueForParam("Prism_IP");
		String prismUser = getValueForParam("Prism_user");
		String prismPassword = getValueForParam("Prism_password");
		String ssl = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");
		
		String domain = getValueForParam("domain");
		String admin_user = getValueForParam("admin_user");
		String admin_password = getValueForParam("admin_password");
        String ignoreVms = getValueForParam("ignore_vms");
        String ignorewinNt = getValueForParam("ignore_winNT");
        String insideViewUsing = getValueForParam("Inside_view_using");
        String Report_PoweredOs = getValueForParam("Report_Powered_Os");
        String Report_ByUser = getValueForParam("Report_By_User");
        
        // An empty, absent or "none" ignore_vms falls back to ignore_vms_inside_view.
        if(ignoreVms==null || ignoreVms.length()==0 || ignoreVms.equalsIgnoreCase("none")) {
        	ignoreVms = getValueForParam("ignore_vms_inside_view");
        }
        
        String excludeVms 		= getValueForParam("exclude_vms");
        // Only a missing value falls back; an empty Inside_view_using is kept and matches none of
        // the choices below.
        if(insideViewUsing==null) {
        	insideViewUsing = getValueForParam("Inside_view_by");
        }

		// Only the first instance for a reportingName creates the entries; later instances skip
		// the block and reuse them.
		synchronized (sync){
			if( (String)(syncStringHash.get(reportingName) ) == null ){
				String cp = new String( reportingName);
                syncStringHash.put(reportingName, cp);
                vm		  =  new String("Nutanix_Acropolis_"+ nosCount);
                nosCount = nosCount +1;
                vmHash.put(reportingName, vm);
                esxHash.put(reportingName, new ESX3iInfo(reportingName));
                lastTimeHash.put(reportingName, new Long( lastTime ));  
                ahvServerObjHash.put(reportingName, new NutanixAHVServer());
                connectionHash.put(reportingName, isConnected);
                hostGpuData.put(reportingName, new Hashtable());
			}
			syncString = (String) (syncStringHash.get(reportingName) );
		}

		// Reads esxHash under the per-name lock shared with other instances of the same name.
		synchronized(syncString){
        	acrInfo        = (ESX3iInfo)esxHash.get(reportingName);
		}

		acrInfo.isAcropolisServer = true;
		
		// A blank user, or "none" or "null" in any case, turns the ESX3i flag off; any other value
		// is stored as the root user.
		if( prismUser == null || prismUser.length() == 0 || prismUser.equalsIgnoreCase("none") || prismUser.equalsIgnoreCase("null") ) {
			acrInfo.setESX3i(false);
		}
		else {
			acrInfo.setRootUser(prismUser);
			acrInfo.setEsx3i(true);
		}
		
		if( prismPassword == null || prismPassword.length() == 0 || prismPassword.equalsIgnoreCase("none") || prismPassword.equalsIgnoreCase("null")) {
			
		}
		else {
			
			// The configured password is stored encrypted and is decrypted before it reaches the
			// info object.
			String decrypted = EgCrypt.decrypt(prismPassword);
			acrInfo.setRootPassword(decrypted);
		}
		
		if(targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none") && !targetHost.equalsIgnoreCase("null")){
        	acrInfo.setEsxHostIp(targetHost);
		}
		
		if ( prismIp != null && prismIp.length() > 0  && !prismIp.equalsIgnoreCase("none") && !prismIp.equalsIgnoreCase("null") ){
			prismIp = prismIp.trim();
			acrInfo.setNutanixCVMIP(prismIp);
        }
		
		// Only "none" counts as absent here; a value of "null" is passed through unchanged.
		if ( ssl != null && ssl.length() != 0  && !ssl.equalsIgnoreCase("none")){
			acrInfo.setSsl(ssl);
        }
		
		if ( webPort != null && webPort.length() != 0  && !webPort.equalsIgnoreCase("none")){
			acrInfo.setWebPort(webPort);
        }
		
		if( domain != null && domain.length() != 0 && !domain.equalsIgnoreCase("none") && !domain.equalsIgnoreCase("null") ){
			domain = domain.trim();
			acrInfo.setAdminDomain(domain);
		}
		
		if ( admin_user != null && admin_user.length() > 0  && !admin_user.equalsIgnoreCase("none") && !admin_user.equalsIgnoreCase("null") ){
        	admin_user = admin_user.trim();
        	acrInfo.setAdminUser(admin_user);
        }
		
		
		if( admin_password != null && admin_password.length() != 0 && !admin_password.equalsIgnoreCase("none") && !admin_password.equalsIgnoreCase("null") ){
			admin_password = admin_password.trim();
        	acrInfo.setAdminPassword(admin_password);
		}
		
		if ( ignoreVms != null && ignoreVms.length() > 0  && !ignoreVms.equalsIgnoreCase("none") && !ignoreVms.equalsIgnoreCase("null") ){
        	ignoreVms = ignoreVms.trim();
        	acrInfo.setIgnoreVms(ignoreVms);
        }
		
		if ( ignorewinNt != null && ignorewinNt.length() > 0  && !ignorewinNt.equalsIgnoreCase("none") && !ignorewinNt.equalsIgnoreCase("null") ){
        	acrInfo.setToIgnoreWindowsNt(ignorewinNt);
        }
		
		// setExcludeVms
		if( excludeVms != null && excludeVms.length() > 0 && !excludeVms.equalsIgnoreCase("none")){
        	// "Web01, DB02" becomes [web01, db02]. StringTokenizer skips empty pieces between
        	// commas, and each name is lowercased and trimmed.
        	ArrayList vms 	 = new ArrayList();
        	StringTokenizer strTkn = new StringTokenizer(excludeVms, ",");
        	
        	if( strTkn.countTokens() > 0) {
        		while( strTkn.hasMoreTokens() ){
        			String vmName = strTkn.nextToken();
        			
        			if( vmName != null && vmName.length() > 0 && !vmName.equalsIgnoreCase("none"))
        				vms.add(vmName.toLowerCase().trim());
        		}
        	}
        	acrInfo.setExcludeVms(vms);
        }
		
		// Only exe, wmi and tcp are accepted, in any case, and they are stored in lowercase; any
		// other value leaves the info object unchanged.
		if ( insideViewUsing != null ){
        	
			if ( insideViewUsing.equalsIgnoreCase("exe") ){
				acrInfo.setInsideView("exe");
			}
        	else if ( insideViewUsing.equalsIgnoreCase("wmi") ){
        		acrInfo.setInsideView("wmi");
        	}
        	else if ( insideViewUsing.equalsIgnoreCase("tcp") ){
				acrInfo.setInsideView("tcp");
			}
        }
		// "yes" or "true" in any case turns the flag on; anything else leaves it false.
		if ( Report_ByUser != null && (   Report_ByUser.equalsIgnoreCase("yes") ||  Report_ByUser.equalsIgnoreCase("true"))){
            reportbyuser = true;
             
		}
		if ( Report_PoweredOs != null && (  Report_PoweredOs.equalsIgnoreCase("yes") ||   Report_PoweredOs.equalsIgnoreCase("true"))){
            reportbypoweredOs = true;
             
		}
		// Later instances of an existing name pick up the lock name created by the first instance.
		vm = (String)vmHash.get(reportingName); 
	}
	
	/**
	 * Must run before any work in collectMeasures so the fields hold the values left by the
	 * previous run for this name.
	 */
	private void getObjects(){

		lastTime = ( (Long) (lastTimeHash.get(reportingName) )).longValue();
		acrInfo        = (ESX3iInfo)esxHash.get(reportingName);
		syncString = (String) (syncStringHash.get(reportingName) );	
		ahvSrvObj    = (NutanixAHVServer) (ahvServerObjHash.get(reportingName) );	
		ht_hashgpuHostData    = (Hashtable) (hostGpuData.get(reportingName) );
		isConnected = (Boolean)(connectionHash.get(reportingName));
	}
	/**
	 * Writes the fields back for the next run. A null server object or GPU table is replaced by an
	 * empty one, so getObjects never gets null for them.
	 */
	private void fillObjects(){

		lastTimeHash.put(reportingName, new Long( lastTime ));
		esxHash.put(reportingName, acrInfo);
		if(ahvSrvObj == null)
			ahvSrvObj = new NutanixAHVServer();		
		ahvServerObjHash.put(reportingName, ahvSrvObj);
		
		if( ht_hashgpuHostData == null) {
			ht_hashgpuHostData = new Hashtable();
		}
		hostGpuData.put(reportingName, ht_hashgpuHostData);
		
		connectionHash.put(reportingName, isConnected);
	}
	public void collectMeasures() {
		synchronized (vm) {
			try {
				getObjects();
				long curTime = System.currentTimeMillis();
				// With measurePeriod 300000, a fetch runs only after at least 270000 ms; this
				// stops instances that share a name from fetching again too soon.
				if ( (curTime - lastTime) >= (.9 * measurePeriod)) {
					// Records the start time before the fetch. If an exception escapes, the catch
					// block's fillObjects writes the old lastTime back, so the next call tries
					// again.
					lastTimeHash.put(reportingName, new Long( curTime ));
					getAcropolisDetails();
					lastTime = curTime;
					fillObjects();
				}
			} catch (Exception e) {
					logToErrorFile("ERROR", "NutanixAcropolisBase",  EgInstallInfo.getStackTraceAsString(e));			
							fillObjects();	
			}		
		}
	}
	
	/**
	 * Builds a NutanixAHVInfo from the shared info object. isConnected is set true only when the
	 * response code is exactly 200, and the server object and GPU table are refreshed for
	 * targetHost.
	 */
	public void  getAcropolisDetails(){

		String tabName = "hosts";
		try {
			String webPort = acrInfo.getWebPort();
			String IP = acrInfo.getNutanixCVMIP();
			String user = acrInfo.getRootUser();
			String password = acrInfo.getRootPassword();
			boolean ssl = acrInfo.isSsl();
			
					
			String tUrl = "";
			// "default" maps to port 9440.
			if( webPort.equalsIgnoreCase("default") ) {
				webPort = "9440";
			}
			if( ssl ) {
				tUrl = "https://" + IP + ":" + webPort + prefix + "hosts";
			}
			else {
				tUrl = "http://" + IP + ":" + webPort + prefix + "hosts";
			}
			
			
			System.out.println(reportingName + " [NutanixAcropolisBase] calling NutanixAHVInfo at " + new Date() );	
			NutanixAHVInfo ahvInfo = new NutanixAHVInfo(acrInfo);
			ahvInfo.updateNutanixAHVInfo(false);
			
			Integer resp = ahvInfo.getResponse();
			// -5 stays only if intValue throws; any value other than 200 marks the target as not
			// connected.
			int respInt = -5;
			
			if( resp != null ) {
				try {
					respInt = resp.intValue();
				}
				catch(Exception e) {}
				if( respInt == 200) {
					isConnected = new Boolean(true);
				}
				else {
					isConnected = new Boolean(false);
				}
			}
			else {
				isConnected = new Boolean(false);
			}
			
			
			// These replace the fields that fillObjects later stores; if an exception is thrown
			// earlier, the previous values are kept.
			ahvSrvObj = ahvInfo.getNutanixAHVServerUuid(targetHost);
			
			ht_hashgpuHostData = ahvInfo.getNutanixAHVGPUList(targetHost);
			
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	public static void main(String[] args) {
		// The usage line lists seven flag/value pairs, hence the minimum of 14 arguments.
		if( args == null || args.length < 14){	
						
			System.out.println("Format should be: java NutanixAcropolisBase -host <AcroplisIp> -Prism_IP <prismIp> -Prism_user <prismuser>"
					+ " -Prism_password <prismPass> -webPort 9440 -ssl true  -rptName acr1");
			return;
		}
		
		NutanixAcropolisBase base = new NutanixAcropolisBase(args);
		base.collectMeasures();
		
	}

}
