/*
 * Turns container tables held by a DockContainerStTest into detailed-diagnosis lines and uploads
 * them. Each public method casts the given test to DockContainerStTest and reads one Hashtable
 * from it, keyed by container id, whose values are row Hashtables of string fields. It joins
 * chosen fields with fieldSep into one line per container, passes the line to addLine, logs it,
 * then calls uploadResults. The running-container method also merges server type, port and service
 * name from BTM discovery or a Kubernetes lookup into each row, and records which source decided
 * each value. uploadStatus is overwritten by whichever method uploaded last.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentLogger;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.ContainerInstanceFactory;
import com.eg.apm.FinalizedContainerInfo;
import com.eg.apm.KubernetesAPI;

import java.util.HashMap;

public class DockContainerStTest_DD extends EgTest_DD {

	/**
	 * Set from uploadResults by each method after its lines are built, so it holds only the latest
	 * call's outcome.
	 */
	boolean uploadStatus = false;

	/**
	 * Prefix that tags this class's console and log messages.
	 */
	private static final String logDispStr = "[DockContainerStTest_DD]";

	public DockContainerStTest_DD(String name){

		super(name);
	}



	/**
	 * Emits eight fields per container: Names, IP, container id, Image, Created, Status, Size and
	 * a fixed "-". If showDDForTotal_Containers is false or tot_tabDD is null or empty, the return
	 * sits inside the first try and leaves the method, so nothing is uploaded.
	 */
	public void Total_Container_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{

		try {

			DockContainerStTest tmon = (DockContainerStTest) test;

			if(!tmon.showDDForTotal_Containers)
				return;

			java.util.Hashtable tot_tabDD = tmon.tot_tabDD;
			java.util.Hashtable run_tabDD = tmon.run_tabDD;

			if(tot_tabDD == null || tot_tabDD.size() == 0)
			{
				System.out.println(logDispStr+" Total_Containers Hashtable is null. So return." );
				return ;
			}

			java.util.Enumeration allkeys = tot_tabDD.keys();


			while(allkeys.hasMoreElements()){

				// The casts throw ClassCastException if a key or row is not of the expected type.
				// The outer catch then ends the loop, but lines already added are still uploaded
				// below.
				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)tot_tabDD.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";

				// Nothing in this method changes this value, so the eighth column of every line
				// here is "-".
				String clusterid = "-";

				String container_ip = "";
				String st = "";

				// A missing key leaves the empty default, so every line keeps the same column
				// positions. For example, a row with only Names "web" and Image "nginx" gives
				// "web", "", id, "nginx", "", "", "", "-". Hashtable cannot hold null values, so a
				// present key yields a non-null string.
				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");

				if(row.containsKey("Container_IP"))		container_ip	= (String)row.get("Container_IP");

				if(row.containsKey("Status"))			st				= (String)row.get("Status");

				 

				// Column order must match what the receiver of the uploaded data expects. The IP
				// sits second even though it is read after Names.
				String output_line = Names + fieldSep + container_ip + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						st + fieldSep + Size + fieldSep + clusterid;
				addLine(output_line);


				AgentLogger.ddLogger.info("{} {}:{} - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);

			}

		} catch (Exception e) {

			// Any failure while building lines is only logged, and control falls through to the
			// upload step.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}

		try {

			// Kept in its own try so that a failure building lines does not stop the lines already
			// added from being uploaded.
			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);


			if(uploadStatus){
				;
			}


			else{
				;
			}

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}


	/**
	 * Emits fourteen fields per running container. Unlike the total and stopped variants it has no
	 * show-flag check, but it still returns without uploading when run_tabDD is null or empty.
	 */
	public void Running_Container_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{
		try {

			DockContainerStTest tmon = (DockContainerStTest) test;

			java.util.Hashtable run_tabDD = tmon.run_tabDD;

			// Bracketed server:port label that prefixes this method's log messages.
			String disKey = "["+server+":"+port+"]";
			AgentLogger.ddLogger.debug("{} Running_Container_dd() data {} ",disKey, run_tabDD);

			if(run_tabDD == null || run_tabDD.size() == 0)
			{
				System.out.println(logDispStr+" Running_Container_dd Hashtable is null. So return." );
				return ;
			}

			// One agent id is read once and placed in the twelfth column of every line.
			String umEntityId = EgMainAgent.uaid;

			// These labels name the source that set the server type, port and service name. They
			// start as "NONE" and are reset for each row.
			String serverTypeDecidedBy = "NONE", portDecidedBy="NONE",serviceNameDecidedBy="NONE";

			// Get Containers discovered via BTM ...
			HashMap<String,FinalizedContainerInfo> discoveredContainerDetailsViaBTM = null;
			HashMap<String,String> discoveredServiceNamesForBTM = null;
			boolean isBTMContainerDiscoveryEnabled = false;
			APMDiscoveryHelper.printConfigs();
			// The BTM maps are fetched only when this configuration check passes. Otherwise the
			// flag stays false and the whole BTM merge below is skipped.
			if (APMDiscoveryHelper.isProcessAndTransmitContBTMDiscoveryDataViaContainerDDTest()) {
				isBTMContainerDiscoveryEnabled = true;
				discoveredContainerDetailsViaBTM = APMDiscoveryHelper.getBTMDiscoveredContainerComponents();
				discoveredServiceNamesForBTM = APMDiscoveryHelper.getBTMDiscoveredServiceNamesForBTM();
				AgentLogger.ddLogger.info("{} discoveredContainerDetailsViaBTM : {}, discoveredServiceNamesForBTM : {} ",disKey,discoveredContainerDetailsViaBTM, discoveredServiceNamesForBTM);
			}

			// Replacing null with an empty map lets the containsKey call in the merge run without
			// a separate null check.
			if (discoveredContainerDetailsViaBTM == null)
				discoveredContainerDetailsViaBTM = new HashMap();
			

			java.util.Enumeration allkeys = run_tabDD.keys();
			while(allkeys.hasMoreElements()){
				
				String serverType = "", Comp_type = "";
				String appPort = "", portNo = "";

				// Reset for each container so that a source label from the previous row does not
				// carry over into this row's event log.
				serverTypeDecidedBy = "NONE";
				portDecidedBy = "NONE";
				serviceNameDecidedBy = "NONE";
				
				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)run_tabDD.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";

				String container_ip = "";
				String st = "";

				String podName="";
				String PodIPAddr="";
				// Namespace and service name default to "-" rather than empty. An empty or null
				// value read from the row is also turned back into "-" below.
				String nameSpace = "-",finalizedServiceName="-";

				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");

				if(row.containsKey("Container_IP")) {
					container_ip = (String)row.get("Container_IP");
				}
				if(row.containsKey("Status"))		st			= (String)row.get("Status");

				// Values from the row itself are marked as decided by container app discovery. The
				// BTM merge below may replace them.
				if(row.containsKey("Container_AppPort"))		{
					appPort		= (String)row.get("Container_AppPort");
					portDecidedBy = "[CONTAINER_APP_DISCOVERY]";
				}
				if(row.containsKey("podName"))		{
					podName		= (String)row.get("podName");					
				}
				if(row.containsKey("PodIPAddr"))		
					PodIPAddr		= (String)row.get("PodIPAddr");

				if(row.containsKey("Comp_type"))	{
					Comp_type	= (String)row.get("Comp_type");
					serverTypeDecidedBy = "[CONTAINER_APP_DISCOVERY]";
				}

				if(row.containsKey("nameSpace"))	
				{
					nameSpace	= (String)row.get("nameSpace");
					if(nameSpace == null || nameSpace.length() <= 0)
						nameSpace = "-";
				}
				if(row.containsKey("serviceName"))	{
					finalizedServiceName	= (String)row.get("serviceName");
					if(finalizedServiceName == null || finalizedServiceName.length() <= 0)
						finalizedServiceName = "-";
					serviceNameDecidedBy = "[CONTAINER_APP_DISCOVERY]";
				}
				
				
				// A failure merging BTM details for one container only logs a warning. The line is
				// still built from whatever values were set before the failure.
				try {
					// BTM data is looked up by the same container id that keys run_tabDD.
					if (isBTMContainerDiscoveryEnabled && discoveredContainerDetailsViaBTM.containsKey(key)) {
						FinalizedContainerInfo obj = discoveredContainerDetailsViaBTM.get(key);
						if (obj != null) {
							serverType = obj.getServerType();
							
							// Only a server type longer than three characters overrides the row's
							// type. It is also written back into the row, which is the test's own
							// Hashtable, so the shared table reflects the BTM value.
							if (serverType != null && serverType.length() > 3) {
								Comp_type = serverType;
								serverTypeDecidedBy = "[BTM_DISCOVERY]";
								
								row.put("compType", Comp_type);
								row.put("serverTypeDecidedBy", serverTypeDecidedBy);
							}

							portNo = obj.getFinalizedPortNo();

							// Take the server port from BTM discovery when one is available
							if (portNo != null && portNo.length() > 3) {
								// The same length rule applies to ports: a BTM port of "80" or
								// "443" (two or three characters) is ignored and the row's port
								// kept, while "8080" replaces it. The override is written back
								// into the row.
								appPort = portNo;
								portDecidedBy = "[BTM_DISCOVERY]";
								row.put("Container_AppPort",appPort);
								row.put("serverPortDecidedBy",portDecidedBy);
							}
							
							//Determine service name with the information available
							String serviceNameViaBTMRepository = null;
							
							// A service name is looked up only when the row did not supply one, so
							// a name from the row always wins.
							if (finalizedServiceName == null || finalizedServiceName.equalsIgnoreCase("-")) {
								//Retrieve service name from BTM repo if available
								String tmpServiceNameViaBTMRepository = discoveredServiceNamesForBTM.get(key);
								if (tmpServiceNameViaBTMRepository != null && tmpServiceNameViaBTMRepository.length() > 0) {
									// The repository entry must split into exactly three
									// colon-separated tokens, and the third is taken as the name.
									// "a:b:orders" yields "orders", while "a:b:" splits into two
									// tokens because split drops trailing empty strings, so it is
									// rejected.
									String [] tokens = tmpServiceNameViaBTMRepository.split(":");
									if (tokens.length == 3) {
										//only the service name is kept for the container data point
										String tmpServiceName = tokens[2];
										if (tmpServiceName != null && tmpServiceName.length() > 0) {
											serviceNameViaBTMRepository = tmpServiceName;
											serviceNameDecidedBy = "[BTM_DISCOVERY]";
										}
									}
								}
								
								//get ServiceName using K8S API only if service name is not retrieved from BTM repo
								
								if (serviceNameViaBTMRepository == null || serviceNameViaBTMRepository.length() <= 1) {
									// The Kubernetes lookup is the fallback when BTM gave no name
									// longer than one character. It needs a pod name longer than
									// two characters and passes the namespace, the pod and the
									// possibly BTM-overridden app port.
									if (row.containsKey("podName")) {
										podName	= (String)row.get("podName");
										if (podName != null && podName.length() > 2) {
											serviceNameViaBTMRepository = KubernetesAPI.createInstance().getK8sServiceName(nameSpace, podName, appPort);
											serviceNameDecidedBy = "[SELF_DISCOVERY]";
										}										
									}
								}
								// Only a name longer than one character replaces the "-" default,
								// and it is written back into the row together with its source
								// label.
								if (serviceNameViaBTMRepository != null && serviceNameViaBTMRepository.length() > 1) {
									finalizedServiceName = serviceNameViaBTMRepository;
									row.put("serviceName", finalizedServiceName);
									row.put("serviceNameDecidedBy", serviceNameDecidedBy);									
								}
							}
							
							AgentLogger.ddLogger.debug(" {} ServerType & port via BTM Discovery {}:{}, Service name from BTM repo : {} ",disKey,serverType, portNo,serviceNameViaBTMRepository);
						}
					}
				} catch (Exception e) {
					AgentLogger.ddLogger.warn("{} Exception while updating btm discovery details to container discovery dd data : ",disKey,e);
				}
				
				HashMap<String,String> map = new HashMap();
				map.put("containerName", Names);
				map.put("podIp", PodIPAddr);
				map.put("componentType", Comp_type);
				map.put("podName", podName);
				
				// Fourteen columns: the eight shared with the total layout, except that the eighth
				// is the app port instead of "-", followed by pod name, pod IP, component type,
				// agent id, namespace and service name.
				String output_line = Names + fieldSep + container_ip + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						st + fieldSep + Size + fieldSep + appPort + fieldSep + podName + fieldSep + PodIPAddr 
						+ fieldSep + Comp_type + fieldSep + umEntityId + fieldSep + nameSpace + fieldSep + finalizedServiceName;
						
				addLine(output_line);
				// A component type longer than four characters counts as a discovery and goes to
				// the event log with all three source labels. Any other line is logged as a
				// warning in the dd log.
				if (Comp_type != null && Comp_type.length() > 4)
					AgentLogger.eventLogger.info("{} [{}:{}] - Discovered [{}:{}] for container id - {},  Server type decided by : {},  Server port decided by : {}, Service name decided by : {} , {} :- data line {} ","[EG_DISCOVERY]",server, port, Comp_type, appPort,key,serverTypeDecidedBy,portDecidedBy,serviceNameDecidedBy,comments ,output_line);
				else
					AgentLogger.ddLogger.warn("{} EG_EVENT_INFO - {} :- data line {} ",disKey, comments ,output_line);
						
				try {
					// Called once per container row inside the loop. Catching Throwable keeps even
					// an Error from this call from ending the loop.
					ContainerInstanceFactory.getInstance().getContainerInstance().updateRepo();
				}
				catch(Throwable th) {
					AgentLogger.ddLogger.warn("{} Exception while updating CRIO repos : ",disKey,th);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);


			if(uploadStatus){
				;
			}


			else{
				;
			}

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}


	/**
	 * Reports stopped containers from stop_tabDD only when showDDForStopped_Containers is set. The
	 * IP and Status columns are left empty and the last column is "-", giving eight fields.
	 */
	public void Crashed_Container_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{

		try {
			DockContainerStTest tmon = (DockContainerStTest) test;
			if(!tmon.showDDForStopped_Containers)
				return;
			java.util.Hashtable stop_tabDD = tmon.stop_tabDD;

			if(stop_tabDD == null || stop_tabDD.size() == 0)
			{
				System.out.println(logDispStr+" Crashed_Container_dd Hashtable is null. So return." );
				return ;
			}

			java.util.Enumeration allkeys = stop_tabDD.keys();

			while(allkeys.hasMoreElements()){

				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)stop_tabDD.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";

				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");


				// The empty strings keep this line aligned with the eight-column layout of
				// Total_Container_dd.
				String output_line = Names + fieldSep + "" + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						"" + fieldSep + Size + fieldSep + "-";
				addLine(output_line);

				AgentLogger.ddLogger.info("{} {}:{} - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);


			if(uploadStatus){
				;
			}


			else{
				;
			}

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}	


	/**
	 * Reports containers from add_tab with no show-flag check. It uses the same eight-column
	 * layout as the stopped report, with empty IP and Status columns.
	 */
	public void Added_Container_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{
		try {

			DockContainerStTest tmon = (DockContainerStTest) test;

			// Unlike the other tables, this one and rm_tab carry no DD suffix and are read
			// directly from the test.
			java.util.Hashtable add_tab = tmon.add_tab;

			if(add_tab == null || add_tab.size() == 0)
			{
				System.out.println(logDispStr+" Added_Container_dd Hashtable is null. So return." );
				return ;
			}


			java.util.Enumeration allkeys = add_tab.keys();

			while(allkeys.hasMoreElements()){

				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)add_tab.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";


				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");

				String output_line = Names + fieldSep + "" + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						"" + fieldSep + Size + fieldSep + "-";
				addLine(output_line);

				AgentLogger.ddLogger.info("{} {}:{} - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);
			}

		} catch (Exception e) {

			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}


	/**
	 * Reports containers from rm_tab as nine fields: the eight-column layout with a trailing agent
	 * id. Each line is logged at warn level with the EG_EVENT_INFO tag.
	 */
	public void Removed_Container_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{
		try {

			DockContainerStTest tmon = (DockContainerStTest) test;

			java.util.Hashtable rm_tab = tmon.rm_tab;

			if(rm_tab == null || rm_tab.size() == 0)
			{
				System.out.println("Removed_Container_dd Hashtable is null. So return." );
				return ;
			}

			String disKey = "["+server+":"+port+"]";
			AgentLogger.ddLogger.debug("{} Removed_Container_dd() data {} ",disKey, rm_tab);

			java.util.Enumeration allkeys = rm_tab.keys();
			while(allkeys.hasMoreElements()){
				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";

				// Never read from the row, so the IP and Status columns of removed-container lines
				// are always empty.
				String container_ip = "";
				String st = "";
				String key = (String)allkeys.nextElement();

				java.util.Hashtable row     = (java.util.Hashtable)rm_tab.get(key);

				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");


				// The agent id is read again for each row and appended as the ninth column.
				String umEntityId = EgMainAgent.uaid;
				String output_line = Names + fieldSep + container_ip + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						st + fieldSep + Size + fieldSep + "-" + fieldSep + umEntityId;
				addLine(output_line);

				AgentLogger.ddLogger.warn("{} EG_EVENT_INFO [{}:{}] - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);
			}


		} catch (Exception e) {

			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}



		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);


			if(uploadStatus){
				;
			}


			else{
				;
			}

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}

	/**
	 * Reports containers from sizeDD. Unlike the stopped and added reports, it fills the Status
	 * column from the row and still uses eight fields ending in "-".
	 */
	public void Large_Container_Counts_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{
		try {

			DockContainerStTest tmon = (DockContainerStTest) test;


			java.util.Hashtable sizeDD = tmon.sizeDD;

			if(sizeDD == null || sizeDD.size() == 0)
			{
				System.out.println(logDispStr+" Large_Container_Counts_dd Hashtable is null. So return." );
				return ;
			}

			java.util.Enumeration allkeys = sizeDD.keys();

			while(allkeys.hasMoreElements()){

				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)sizeDD.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";
				String Status  = "";


				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");
				if(row.containsKey("Status"))		Status		= (String)row.get("Status");



				// The second column is left empty because this table's rows are not read for an
				// IP.
				String output_line = Names + fieldSep + "" + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						Status + fieldSep + Size + fieldSep + "-";
				addLine(output_line);

				AgentLogger.ddLogger.info("{} {}:{} - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);
			}

		} catch (Exception e) {

			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}


	/**
	 * Reports containers from longtimeDD with the same eight-field layout as the large-count
	 * report, including Status.
	 */
	public void Longtime_Notstarted_Containers_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{
		try {

			DockContainerStTest tmon = (DockContainerStTest) test;


			java.util.Hashtable longtimeDD = tmon.longtimeDD;


			if(longtimeDD == null || longtimeDD.size() == 0)
			{
				System.out.println(logDispStr+" Longtime_Notstarted_Containers_dd Hashtable is null. So return." );
				return ;
			}

			java.util.Enumeration allkeys = longtimeDD.keys();

			while(allkeys.hasMoreElements()){

				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)longtimeDD.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";
				String Status  = "";


				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");
				if(row.containsKey("Status"))		Status		= (String)row.get("Status");

				// The layout matches Large_Container_Counts_dd column for column.
				String output_line = Names + fieldSep + "" + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						Status + fieldSep + Size + fieldSep + "-";
				addLine(output_line);

				AgentLogger.ddLogger.info("{} {}:{} - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);
			}

		} catch (Exception e) {

			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}



	/**
	 * Reports paused containers from pause_tabDD as only seven fields, with no trailing column. st
	 * is never filled from the row, so the Status column is empty.
	 */
	public void Pause_Container_dd(String UUID, String comments, String message,
			String server, String port, String ver, String snap, String snapid,
			String dismon, String disper, EgTest test)
	{
		try {


			DockContainerStTest tmon = (DockContainerStTest) test;


			java.util.Hashtable pause_tabDD = tmon.pause_tabDD;

			if(pause_tabDD == null || pause_tabDD.size() == 0)
			{
				System.out.println(logDispStr+" Running_Container_dd Hashtable is null. So return." );
				return ;
			}

			java.util.Enumeration allkeys = pause_tabDD.keys();

			while(allkeys.hasMoreElements()){

				String key = (String)allkeys.nextElement();
				java.util.Hashtable row     = (java.util.Hashtable)pause_tabDD.get(key);

				String Image   = "";
				String Created = "";
				String Names   = "";
				String Size    = "";

				String container_ip = "";
				String st = "";

				if(row.containsKey("Image"))		Image		= (String)row.get("Image");
				if(row.containsKey("Created"))		Created		= (String)row.get("Created");

				if(row.containsKey("Names"))		Names		= (String)row.get("Names");
				if(row.containsKey("Size"))			Size		= (String)row.get("Size");

				// The IP is the only optional field read here beyond the four shared by all
				// reports.
				if(row.containsKey("Container_IP")) {
					container_ip = (String)row.get("Container_IP");
				}
				getDNSHostName(container_ip);


				String output_line = Names + fieldSep + container_ip + fieldSep + key + fieldSep + Image + fieldSep + Created + fieldSep +
						st + fieldSep + Size ;
				addLine(output_line);

				AgentLogger.ddLogger.info("{} {}:{} - {} :- data line {} ",logDispStr ,server, port, comments ,output_line);
			}


		} catch (Exception e) {

			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {

			uploadStatus = uploadResults(UUID, comments, server, port, ver, snap, snapid, dismon, disper);


			if(uploadStatus){
				;
			}


			else{
				;
			}

		} catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}

	}

}
