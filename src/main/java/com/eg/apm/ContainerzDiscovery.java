/*
 * Finds which application component runs in each live container of a container host and reports it
 * with its pod, its namespace and, optionally, its Kubernetes service name. getContainerDetails
 * drives the flow. getSelectedCompTypes reads the port-to-component-type table and the probe
 * timeout from the agent config files. discoverComponent then probes each container's IP and port
 * through PortDiscovery or a reflectively loaded class, and Kubernetes steps enrich the gathered
 * map. The two static tables are shared by all instances and count how often each container ID was
 * passed to addToDiscoveredData. Once a container reaches three, getContainerDetails stops probing
 * it.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.PortDiscovery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class ContainerzDiscovery {

	/**
	 * Probe timeout, set from the DiscTimeout value of AGENT_SETTINGS by getSelectedCompTypes; it
	 * stays null until that call and is then copied into every probe command.
	 */
	private String timeOut;
	private int lngRunCon = 7;

	private static final String loggerDispStr = "[ContainerzDiscovery]";

	private String time_limit = ""; 

	/**
	 * Maps container ID to its reported details, filled by addToDiscoveredData; being static,
	 * every instance shares it, and it is cleared together with uploadCounter once either holds
	 * more than 200 entries.
	 */
	public static Hashtable<String,Hashtable>uploadedContainerData = new Hashtable<String,Hashtable>();
	/**
	 * Counts, per container ID, how many batches passed to addToDiscoveredData have held it;
	 * isAlreadyDiscoveredUploaded treats a count of 3 or more as done.
	 */
	public static Hashtable<String,Integer>uploadCounter = new Hashtable<String,Integer>();
	
	/**
	 * Returns container ID mapped to a details table with compType, compIp, compId, compPort and
	 * podName, plus nameSpace and serviceName when known. Returns null when no container instance
	 * exists, when isContainerZ is false, when no container qualified, or when an exception
	 * escapes.
	 */
	public Hashtable getContainerDetails(){

		try{

			Container cInstance = ContainerInstanceFactory.getInstance().getContainerInstance();
			if (cInstance == null){
				APMDiscoveryLogger.discoveryLogger.debug("{} Unable to get CRIOContainers Object : {} ", loggerDispStr, cInstance);
				return null;
			}
			APMDiscoveryLogger.discoveryLogger.debug("{} getContainerDetails()  isCRIOServer  : {} ", loggerDispStr, cInstance.isCrioContainer());

			if (!cInstance.isContainerZ()){
				APMDiscoveryLogger.discoveryLogger.debug("{} CRIO server not found, Skiping port discovery process : {} ", loggerDispStr);
				return null;
			}

			ConcurrentHashMap<String, Hashtable>crioPDMap = new ConcurrentHashMap<String, Hashtable>();
			Hashtable discoveredData = new Hashtable();
			Hashtable discoveredAboveList = new Hashtable();

			// The selected-types table is keyed by port; reading it also sets timeOut, which every
			// probe command uses, so this call must come before any probe.
			Hashtable discoverComp = getSelectedCompTypes();
			Hashtable conIpDetails = cInstance.getRunningContainerIpDetails();
			Hashtable containerPortDetails = cInstance.getContainerPortDetails();

			APMDiscoveryLogger.discoveryLogger.debug("{} getContainerDetails() - discovery selected components : {},  container ipMap : {}, container portMap : {}  ", loggerDispStr, discoverComp, conIpDetails, containerPortDetails);


			// IPs drive the loop and ports are looked up by the same container ID, so both maps
			// are needed; if either is null no container is examined and the method ends with
			// null.
			if (conIpDetails != null && containerPortDetails != null){

				try{

					Iterator itr = conIpDetails.entrySet().iterator();
					while (itr.hasNext()){
						// Each container has its own try, so a bad entry is logged and the loop
						// moves on to the next one.
						try{
							Map.Entry<String,String> entry = (Map.Entry) itr.next();
							String conId = (String)entry.getKey();
							// Containers already counted three times by addToDiscoveredData are
							// skipped without probing, until the shared tables are cleared.
							if (isAlreadyDiscoveredUploaded(conId))
								continue;
							String conIp = (String)entry.getValue();
							String conport = (String)containerPortDetails.get(conId);
							String discoveredName="";
							String insertionContainerName="";
							String discoverCompType = "";

							APMDiscoveryLogger.discoveryLogger.trace("{} getContainerDetails() - conId : {}, conIp : {}, conport : {}  ", loggerDispStr, conId, conIp, conport);

							if (discoverComp != null && discoverComp.size() > 0){

								// A probe needs a non-empty IP and port; a port that reads "null"
								// in any letter case is treated as absent.
								if(conIp != null && conIp.length()>0 && conport != null && conport.length()>0 && !conport.trim().equalsIgnoreCase("null")){

									conIp = conIp.trim();
									conport = conport.trim();

									discoveredName = discoverComponent(discoverComp, conIp, conport);
								}
							}
							// Pod name and namespace are looked up even when no component was
							// found, but the entry is kept only when both pod name and component
							// type are non-empty; namespace is optional.
							String podName = cInstance.getPodName(conId);
							String nameSpace = cInstance.getPodNameSpaceName(conId);

							APMDiscoveryLogger.discoveryLogger.trace("{} getContainerDetails() - podName : {}, compType : {}, podNameSpace :{} ", loggerDispStr, podName, discoveredName, nameSpace);

							Hashtable details = new Hashtable();

							if (nameSpace != null && nameSpace.length() > 0)
								details.put("nameSpace", nameSpace);

							if (podName != null && podName.length() > 0 && discoveredName !=null && discoveredName.length() > 0){
								details.put("compType", discoveredName);
								details.put("compIp", conIp);
								details.put("compId", conId);
								details.put("compPort", conport);
								details.put("podName", podName);

								crioPDMap.put(conId, details);

							}


						}catch(Exception e){
							APMDiscoveryLogger.discoveryLogger.warn("{} Unable to preapare contaiener data .. {}", loggerDispStr, e);
						}
					}

				}catch (Exception e){

					APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred  {}", loggerDispStr,  e);

				}

			}


			if (crioPDMap.size() > 0){

				APMDiscoveryLogger.discoveryLogger.trace("{} before discovering/filtering spec info  : {} ", loggerDispStr, crioPDMap);
				
				// The Kubernetes steps are told the key names under which each details table holds
				// the namespace and pod; updateServiceName runs after both and sees whatever
				// entries remain in the map.
				KubernetesAPI.createInstance().discoverSpecInfo(crioPDMap, "nameSpace", "podName");
				
				K8sSpecHandler.getInstance().filterOutWithSpecInfo(crioPDMap);
				
				// Get KS Service name
				updateServiceName(crioPDMap);

				APMDiscoveryLogger.discoveryLogger.debug("{} Discovered CRIO host container details : {} ", loggerDispStr,  crioPDMap);
				// The concurrent working map is copied into a Hashtable for the caller.
				return new Hashtable(crioPDMap);

			}else{
				APMDiscoveryLogger.discoveryLogger.info("{} Discovered CRIO host container details :  No data found to report", loggerDispStr);
			}

		}catch (Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
		}
		return null;
	}

	/**
	 * When Kubernetes service name discovery is enabled in ApmConfigManager, fetches each entry's
	 * pod labels and asks for the service in the same namespace matching those labels and the
	 * entry's compPort. A non-empty answer is stored as serviceName in that entry's table in
	 * place. An entry without nameSpace or podName is skipped, and a failure on one entry is
	 * logged without stopping the rest.
	 */
	private void updateServiceName(ConcurrentHashMap dataMap) {
		
		if(dataMap == null)
			return;

		if (!ApmConfigManager.getInstance().isK8ServiceNameDiscoveryEnabled()){
			APMDiscoveryLogger.discoveryLogger.trace("{}  Kubernetes service name discovery disabled, Skipping updateServiceName() process", loggerDispStr);
			return;
		}		
		
		KubernetesAPI kapi = KubernetesAPI.createInstance();
		Iterator itr = dataMap.entrySet().iterator();
		String serviceName = "";
		while (itr.hasNext()){
			
			try {
				
				final Map.Entry<String,Hashtable> entry = (Map.Entry) itr.next();
				final String cId = (String)entry.getKey();
				Hashtable cPodData = (Hashtable)entry.getValue();
				
				String nameSpace = (String)cPodData.get("nameSpace");
				String podName = (String)cPodData.get("podName");
				String containerId = (String)cPodData.get("compId");
				
				if ( podName == null || nameSpace == null ){
					APMDiscoveryLogger.discoveryLogger.debug("{}  Not enough data found to do Kubernetes Service Name Discovery : Namespace - {}, Pod - {}, Container ID : {}", loggerDispStr, nameSpace, podName, containerId);
					continue;
				}
				
				ArrayList labelList = kapi.getLabelNameFromPod(nameSpace, podName);
	
				APMDiscoveryLogger.discoveryLogger.debug("{}  Doing Kubernetes Service Name Discovery for Namespace - {}, Pod - {}, Container ID : {}, labelList : {}", loggerDispStr, nameSpace, podName, containerId, labelList);
				// With no labels no service lookup is made, so the entry gets no serviceName key.
				if (labelList != null && labelList.size() > 0){
					serviceName = "";	
					try {
						String compPort = (String)cPodData.get("compPort");
						serviceName = kapi.getServiceName(nameSpace, labelList, compPort);
						APMDiscoveryLogger.discoveryLogger.trace("{}  serviceName : {}, Pod - {}, Container ID : {}", loggerDispStr, serviceName, podName, containerId);
						if (serviceName != null && serviceName.length() > 0)
							cPodData.put("serviceName", serviceName);
					} catch (Exception e) {
						APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do port finding : ", loggerDispStr, e);
					}	
				}

				
			} catch (Exception e) {
				
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr,  e);				
			}
			
			
		}
		
	}

	/**
	 * Returns the component type for a container port, or null. discoverComp maps port to a table
	 * of component type to [discovery method, configured port string], as built by
	 * getComponentWithPort. Otherwise each type is probed and the probe output names the
	 * component. The loop does not stop after a match, so a later type whose probe also yields a
	 * name replaces an earlier one.
	 */
	public String discoverComponent(Hashtable discoverComp, String discoverCompIp, String discoverCompPort) {
		String discoveredName = null;
		try{

			if (discoverComp.containsKey(discoverCompPort)) {
				Hashtable comps = (Hashtable) discoverComp.get(discoverCompPort);
				APMDiscoveryLogger.discoveryLogger.debug("{} discoverComponent() - discoverCompPort : {}, discoverCompIp : {}, compoents : {}  ", loggerDispStr, discoverCompPort, discoverCompIp, comps);

				PortDiscovery por = new PortDiscovery();

				if (comps != null){
					int compSize = comps.size(); 
					Enumeration<String> enu = comps.keys();
					while (enu.hasMoreElements()){

						String compType = (String)enu.nextElement();

						APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - discoverCompPort : {}, discoverCompIp : {}, compType : {}  ", loggerDispStr, discoverCompPort, discoverCompIp, compType);

						String strcommand;
						String[] arg1Arr = {""};

						if (compType == null){
							continue;
						}
						ArrayList  al_discDetails = (ArrayList)comps.get(compType);

						APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - discoverCompPort : {}, discoverCompIp : {}, compType : {} al_discDetails : {}, compSize : {} ", loggerDispStr, discoverCompPort, discoverCompIp, compType, al_discDetails, compSize);

						if (al_discDetails != null){
							if (al_discDetails.size() >= 2){
								String discoveryMethod = (String)al_discDetails.get(0);
								String strcompPorts = (String)al_discDetails.get(1); 

								// With only one type configured for this port there is nothing to
								// tell apart, so that type is returned without probing the
								// container.
								if ( compSize == 1){
									discoveredName = compType;
									return discoveredName;
								}

								APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - discoverCompPort : {}, discoverCompIp : {}, compType : {} strcompPorts : {}, discoveryMethod : {} ", loggerDispStr, discoverCompPort, discoverCompIp, compType, strcompPorts, discoveryMethod);

								if (discoveryMethod.equalsIgnoreCase("PortDiscovery")){

									// The command carries the timeout, the type as -server, the
									// container IP as both host IP and host name, and the whole
									// configured port string, such as "8080:8443", not only the
									// matching port.
									strcommand = "-timeout " + timeOut + " -server " + compType + " -hostIp " + discoverCompIp + " -hostName " + discoverCompIp + " -port " + strcompPorts + " -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";

									String [] args = {compType, strcommand};
									arg1Arr = por.startTest(args[1]);

									APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - portdiscovery portdiscovery: {} ", loggerDispStr, discoverCompPort);

								}
								else{

									// Any other method value is taken as a class name under
									// com.eg, loaded by loadDiscoverClass, whose startTest
									// receives the same command string.
									String compWithPackage = "com.eg."+discoveryMethod;
									strcommand = "-timeout " + timeOut + " -server " + compType + " -hostIp " + discoverCompIp + " -hostName " + discoverCompIp + " -port " + strcompPorts;
									strcommand = strcommand + "  -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";

									String  [] args = {compWithPackage, strcommand};

									APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - arg1 : {} - arg2: {} ", loggerDispStr, compWithPackage, strcommand);

									// Load the classes
									arg1Arr = loadDiscoverClass(args);

									APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - arg1 {} - finaldiscoverOutput: {} ", loggerDispStr, compWithPackage, arg1Arr);

								}

								// The first output element is skipped; the first non-null element
								// after it decides, and its text before the first colon becomes
								// the name. For {"x", "Tomcat:8080"} the name is "Tomcat"; a line
								// without a colon past index 0 ends the scan with no name. The
								// {""} returned by a failed load has length 1 and never yields a
								// name.
								if(arg1Arr != null && arg1Arr.length >= 2){
									for (int ii=1;ii<arg1Arr.length;ii++){

										String localstr = arg1Arr[ii];
										APMDiscoveryLogger.discoveryLogger.trace("{} discoverComponent() - discoverOutput line: {} ", loggerDispStr, localstr);
										if (localstr != null){
											if (localstr.indexOf(":") > 0)
												discoveredName = localstr.substring(0, localstr.indexOf(":"));

											break;
										}
									}
								}
							}
						}
					}
				}

			}

		}catch(Exception e){

			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);

		}


		return discoveredName;
	}

	/**
	 * Creates an instance of the class named in args[0] with its no-argument constructor and calls
	 * its public startTest with args[1] as the single argument. Returns {""} when the class is
	 * missing or anything fails, including when no startTest method exists and invoke is reached
	 * with null.
	 */
	public String[] loadDiscoverClass(String[] args){

		String [] output  = {""};

		try{
			Class  c = Class.forName(args[0]);
			Object o = c.newInstance();
			Method method = findDiscoverMethod(c);
			String [] s_arg = {args[1]};

			output = (String[])method.invoke(o, s_arg);

		} catch (ClassNotFoundException e) {
			APMDiscoveryLogger.discoveryLogger.debug("{} loadDiscoverClass() Exception occurred.. {}", loggerDispStr, e.getMessage());
		}
		catch (Throwable e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} loadDiscoverClass() Exception occurred.. {}", loggerDispStr, e);
		}


		return output;

	}

	/**
	 * Returns the first public method, inherited ones included, named startTest, without checking
	 * its parameters; null when none exists or lookup fails.
	 */
	public Method findDiscoverMethod(Class c){
		try{
			Method[] m = c.getMethods();
			for (int i=0;i<m.length;i++){
				if ((m[i].getName()).equals("startTest"))
					return m[i];
			}
			return null;
		}catch(Exception e){

			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);

		}
		return null;

	}

	/**
	 * Reads the component-type lines from the CONTAINER-ENV_AUTODISCOVERY_COMPONENT_TYPES section
	 * of eg_tests.ini and the DiscTimeout value of eg_agentTests.ini into timeOut. The lines are
	 * then turned into the port-keyed table of getComponentWithPort.
	 */
	public  Hashtable getSelectedCompTypes(){

		//Variable declaration
		IniFile  item;
		String[] iniList;

		item = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		iniList = item.getLinesUnderSubject("CONTAINER-ENV_AUTODISCOVERY_COMPONENT_TYPES");
	
		item = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini");
		timeOut = item.getValue("AGENT_SETTINGS", "DiscTimeout");
		
		return getComponentWithPort(new ArrayList(Arrays.asList(iniList)));
	}


	//This method used to get the component type and the ports and return value as map
	// key is a port and value is another hashtable.
	// Value hash table has key has component type, value has array list 
	private Hashtable getComponentWithPort(ArrayList iniList){

		//Variable declaration
		String str;

		// A usable line has the form key=method,...-port ports. For "Tomcat=PortDiscovery,-port
		// 8080:8443" the key is "Tomcat", the method "PortDiscovery" and the port string
		// "8080:8443". That string is split on colons, so both "8080" and "8443" map to a table
		// holding Tomcat -> [PortDiscovery, "8080:8443"]. A null or empty list gives null.
		if ( iniList != null && iniList.size()!=0){
			Hashtable conPortDisc = new Hashtable();
			for (int inc = 0; inc < iniList.size(); inc++){

				str = (String) iniList.get(inc);

				if (str != null && str.length()!=0){

					// Lines starting with "format" in any letter case, or with "#", carry no
					// component and are skipped.
					if (str.toLowerCase().startsWith("format")){
						continue;
					}
					if (str.startsWith("#")){
						continue;
					}

					if ((str != null)&&(str.indexOf("=") > 0)){

						String searchString = "-port";
						int len = searchString.length();
						ArrayList items = new ArrayList();
						//Get the key from the string
						String key = str.substring(0, str.indexOf("="));

						//get the string after
						String tempval = (str.substring(str.indexOf("=")+1, str.indexOf(",")));

						// The port text is everything after the first "-port" found
						// case-insensitively; it is trimmed before use.
						String port = (str.substring(str.toLowerCase().indexOf("-port")+len));

						String tempval1;

						// Types whose method is NoDiscovery get no entry, so discoverComponent
						// never chooses them.
						if (tempval != null && !tempval.equalsIgnoreCase("NoDiscovery")){
							if ( port != null && !port.equalsIgnoreCase("null")){
								tempval1 = port.trim();
								if (tempval1.indexOf(":") > 0){
									StringTokenizer st = new StringTokenizer(tempval1,":");
									while(st.hasMoreTokens()){
										String locatokens = st.nextToken();

										if (locatokens != null){

											// When another type already claimed this port, this
											// type joins that port's inner table. The table then
											// holds more than one type, which makes
											// discoverComponent probe; the same type listed twice
											// keeps only its last line.
											if (conPortDisc.containsKey(locatokens)){
												Hashtable conPorts = (Hashtable) conPortDisc.get(locatokens);
												if (conPorts == null){
													ArrayList cPortArr = new ArrayList(2);
													cPortArr.add(tempval);
													cPortArr.add(tempval1);
													conPorts =  new Hashtable();

													conPorts.put(key, cPortArr);
													conPortDisc.put(locatokens, conPorts);
												}
												else{

													ArrayList cPortArr = new ArrayList(2);
													cPortArr.add(tempval);
													cPortArr.add(tempval1);
													conPorts.put(key, cPortArr);
													conPortDisc.put(locatokens, conPorts);
												}
											}
											else{

												Hashtable conPorts = new Hashtable();
												ArrayList cPortArr = new ArrayList(2);
												cPortArr.add(tempval);
												cPortArr.add(tempval1);

												conPorts.put(key, cPortArr);
												conPortDisc.put(locatokens, conPorts);
											}
										}
									}
								}
								else{

									// Same merge as the colon case, for a single port keyed by the
									// whole trimmed port text.
									if (conPortDisc.containsKey(tempval1)){
										Hashtable conPorts = (Hashtable) conPortDisc.get(tempval1);
										if (conPorts == null){
											ArrayList cPortArr = new ArrayList(2);
											cPortArr.add(tempval);
											cPortArr.add(tempval1);
											conPorts =  new Hashtable();

											conPorts.put(key, cPortArr);
											conPortDisc.put(tempval1, conPorts);
										}
										else{

											ArrayList cPortArr = new ArrayList(2);
											cPortArr.add(tempval);
											cPortArr.add(tempval1);
											conPorts.put(key, cPortArr);
											conPortDisc.put(tempval1, conPorts);
										}
									}
									else{
										
										Hashtable conPorts = new Hashtable();
										ArrayList cPortArr = new ArrayList(2);
										cPortArr.add(tempval);
										cPortArr.add(tempval1);
										
										conPorts.put(key, cPortArr);
										conPortDisc.put(tempval1, conPorts);
									}
								}
							}
						}
					}
				}
			}
			return conPortDisc;
		}
		return null;
	}

	// Use this to keep track to skip the container to do uplaod 
	// Clear the buffer when counter exceed its length
	public void addToDiscoveredData(Hashtable discoveredData){
		try{

			// Both static tables are cleared together before the new batch is added once either
			// holds more than 200 entries, so every container's count restarts and it can be
			// probed again.
			if (uploadedContainerData !=null && discoveredData!=null){

				System.out.println(uploadedContainerData.size());
				System.out.println(uploadCounter.size());
				if (uploadedContainerData.size() > 200  ||  uploadCounter.size() > 200){
					uploadedContainerData.clear();
					uploadCounter.clear();
					APMDiscoveryLogger.discoveryLogger.trace("{} Counter cleared.... {}", loggerDispStr);
				}
				uploadedContainerData.putAll(discoveredData);
				addToUploadCounter(discoveredData);

				APMDiscoveryLogger.discoveryLogger.trace("{} uploadedContainerData : {}, uploadCounter : {}", loggerDispStr, uploadedContainerData, uploadCounter);
			}

		}catch (Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);

		}
	}

	/**
	 * Adds one to the count of each key in the batch: a new container ID starts at 1 and an
	 * existing positive count goes up by one. An ID seen in three batches reaches 3, after which
	 * isAlreadyDiscoveredUploaded reports it.
	 */
	private void addToUploadCounter(Hashtable discoveredData){
		try{
			if (uploadCounter == null || discoveredData == null)
				return ;

			Iterator itr = discoveredData.entrySet().iterator();
			while (itr.hasNext()){
				Map.Entry<String, String> entry = (Map.Entry) itr.next();
				String containerId = (String)entry.getKey();
				
				Object counter = uploadCounter.get(containerId);
				if (counter == null){
					uploadCounter.put(containerId, 1);
					continue;
				}
				
				int value = (Integer)counter;
				if (value > 0){
					value = value + 1;
					uploadCounter.put(containerId, value);
				}

			}

		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);	
		}
	}

	/**
	 * True only when the ID's count is at least 3; an unknown ID, a lower count or a failure gives
	 * false, so the container is probed again.
	 */
	private boolean isAlreadyDiscoveredUploaded(String containerId){

		try{
			if (uploadCounter == null)
				return false;
			Object counter = uploadCounter.get(containerId);
			if (counter == null)
				return false;

			int value = (Integer) counter;
			if ( value >= 3 ){ 
				return true;
			}
		}catch (Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
		}
		return false;

	}

}
