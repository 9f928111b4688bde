package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Background discovery thread. It collects found servers into discoverResult as flat (serverType,
 * host, port) triples from index 2 onward; indexes 0 and 1 hold the name list and IP list built by
 * assignNickNameForIps.
 */
public class AgentDiscovery extends Thread {

	public boolean startWork;
	private static EgMainAgent parent = null;
	public static Boolean syncFlag = new Boolean(true); 
    private static Hashtable ipHostTable = new Hashtable(); // it stores the relation ships between ip and host
    
    private static Hashtable removedipHostTable = new Hashtable();
    private static ArrayList removedList = new ArrayList();

	IniFile discoverAgentsIni =
		new IniFile(
			EgInstallInfo.getInstallDir()
				+ "/agent/logs/eg_agentdiscover.ini",
			true);

	String nickNames;
	String[] ipAddresses;
	int responseCode;
	boolean isSuccessfullSent = true;
	ArrayList discoverResult = new ArrayList();
	Hashtable ht_discoverResults = new Hashtable();
	Hashtable mappintDetailsTable= new Hashtable();
	String agentPreparedIP = "";
	String discBase = "";
	String thisMgrIp;
	String thisMgrPort;
	private Hashtable highPriorityIPServerTypeMap = null;
	private Hashtable lowPriorityListTable = null;
	ArrayList grpList = null;
	boolean isDiscoveryDebugEnabled = false;
	ArrayList grpCompList = null;

	/**
	 * loadDiscoverClass
	 */
	public String[] loadDiscoverClass(String[] params) {
		String[] result = { "" };

		try {
			// params[0] is a class name and params[1] is the single argument passed to its
			// startTest method. On any failure, including a missing method, the result is { "" }.
			Class discoverClass = Class.forName(params[0]);

			Object obj = discoverClass.newInstance();

			Method method = findDiscoverMethod(discoverClass);

			result =
				(String[]) method.invoke(obj, new String[] { params[1] });
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * findDiscoverMethod
	 */
	public Method findDiscoverMethod(Class clazz) {
		try {
			Method[] methods = clazz.getMethods();

			for (int i = 0; i < methods.length; i++) {
				// The first public method named startTest is returned, whatever its parameters
				// are.
				if (methods[i].getName().equals("startTest"))
					return methods[i];
			}

			return null;
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.findDiscoverMethod():"+ e.toString());
			return null;
		}
	}

	/**
	 * updateDiscoverIni
	 */
	public void updateDiscoverIni(String serverType, String ip, String port) {
		try {
			if (serverType.startsWith("Send_Failed_Server")) {
				// 18 is the length of "Send_Failed_Server", so this strips the prefix that
				// updateSendFailedServers prepends. For example, "Send_Failed_ServerIIS" becomes
				// "IIS".
				serverType = serverType.substring(18);

				discoverAgentsIni.setValue(
					"Send_Failed_Server",
					serverType + ":" + ip + ":" + port,
					serverType + "," + ip + "," + port);
			} else {
				discoverAgentsIni.setValue(
					serverType,
					serverType + ":" + ip + ":" + port,
					serverType + "," + ip + "," + port);
				System.out.println(new java.util.Date()+" [AgentDiscovery] the component "+serverType+"  "+ip+"  "+port+"  found." );
				if(isDiscoveryDebugEnabled){
					// writing discovered results to the discovery debug log if enabled
					writeToDiscoveryDebugLog( "[AgentDiscovery] the component "+serverType+"  "+ip+"  "+port+"  found." );
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.updateDiscoverIni():"+ e.toString());
			 e.printStackTrace();
		}
	}

	/**
	 * assignNickNameForIps
	 */
	public void assignNickNameForIps() {
		try {

			ArrayList namesList = new ArrayList();
			ArrayList ips = new ArrayList();
			Hashtable ipNameTable = new Hashtable();

			StringTokenizer nickNamesStok =
				new StringTokenizer(nickNames, ":");

			int len = nickNamesStok.countTokens();
			for(int i = 0;i < len ;i++  ) {
				namesList.add(nickNamesStok.nextToken(":"));
			}

			/*
			 * Finding the agent's host name and its first usable IPv4 address.
			 */
			
			String localHostName = "";
			try{
				localHostName = InetAddress.getLocalHost().getHostName();
			}catch(Exception e){
				e.printStackTrace();
			}
			System.out.println(" [AgentDiscovery] assignNickNameForIps localHostName = "+localHostName);
			InetAddress addrs[] = null;
			try{
				addrs = InetAddress.getAllByName(localHostName); 
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String preparedIp = "";
			// The address scan only runs when the host resolves to more than one address. With a
			// single address, preparedIp stays "", and "" is mapped to the host name in
			// ipNameTable.
			if(addrs !=null && addrs.length > 1){
				for(int i=0;i<addrs.length;i++){
					InetAddress inetAddrs = addrs[i];
					// Loopback, 169.254 link-local and colon-containing IPv6 addresses are
					// skipped. The first remaining address becomes the agent's prepared IP.
					if( inetAddrs != null && isLoopbackAddress(inetAddrs)){
						continue;
					}
					String addr = addrs[i].getHostAddress();
					if(addr != null){
						if(addr.startsWith("169.254.")){
							continue;
						}
						// checking for IPV6 format address - checking for colon character
						if(addr.indexOf(":") > 0){
							continue;
						}
						preparedIp = addr;
						agentPreparedIP = addr;
						break;
					}
				}
			}
			if(agentPreparedIP != null && agentPreparedIP.length() > 0){
				mappintDetailsTable.put("PreparedAgentIP", agentPreparedIP);
			}
			if(preparedIp != null && localHostName != null ){
				ipNameTable.put(preparedIp , localHostName);
			}
			for (int i = 0; i < ipAddresses.length; i++) {
				ips.add(ipAddresses[i]);
				// A nickname supplied for position i takes precedence. Name resolution only fills
				// the positions beyond the supplied nicknames.
				if (namesList.size() != 0 && namesList.size() > i) {
					continue;
				}
				if (discBase.equalsIgnoreCase("IP")) {					
					namesList.add(ipAddresses[i]);
				} else {
					// resolving the host name for the address
					String tempHost = null;
					try {
						tempHost =	InetAddress.getByName(ipAddresses[i]).getHostName();
					} catch (Exception e) {
					}
					
					// names that refer to the local host are replaced by the local host name
					if(localHostName != null && tempHost != null){
						// A resolved name that is a fully qualified form of the local host, or one
						// that failed to resolve and came back as the IP itself, is replaced by
						// the short local host name.
						if(tempHost.indexOf(localHostName+".") >= 0){
							tempHost = localHostName;
						}
						if(tempHost.equalsIgnoreCase(ipAddresses[i])){
							tempHost = localHostName;
						}
					}
					
					if ( tempHost != null && tempHost.length() > 0) {
						namesList.add(tempHost);
					} else {
						namesList.add(ipAddresses[i]);
					}
				}
			}
			// The name and IP lists are placed at indexes 0 and 1 only when the list is empty.
			// This keeps the triple layout starting at index 2.
			if (discoverResult.size() == 0) {
				discoverResult.add(namesList);
				discoverResult.add(ips);
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.assignNickNameForIps:" + e.toString());
			e.printStackTrace();
		}
	}

	/*
	 * This function will return true for IP addresses which are same as LoopBack address .
	 */
	private boolean isLoopbackAddress(InetAddress addr){
		boolean isLoopbackAddr = false;
		String addrString = addr.getHostAddress();
		if( addrString.startsWith("127.") ){
			isLoopbackAddr = true;
		}else if(addrString.startsWith("0:0:0:0:0:0:0:1")){
			isLoopbackAddr = true;
		}
		return isLoopbackAddr;
	}

	/**
	 * Sleeps the agent discovery thread for the specified time or until awaken by
	 * urgent events
	 */
	public void suspendTesterForPeriod(long suspensePeriod) {
		// The absolute wake-up time is fixed here, so interrupted sleeps only wait out the
		// remaining time.
		long expectedWakeup =  System.currentTimeMillis() + suspensePeriod;

		// Sleep to maximum suspensePeriod. If sleep is interrupted,
		// continue to sleep until the expected wake up time.
		synchronized (syncFlag) {
			startWork = false;
		}
		// Each sleep is clamped to [minimumSleep, maxSleep]. If the remaining time is positive but
		// small, the thread still sleeps at least minimumSleep.
		while (suspensePeriod > 0) {
			/*
			 * Keep each sleep between the minimum and maximum sleep times
			 */
			if (suspensePeriod < EgAgentCommon.minimumSleep)
				suspensePeriod = EgAgentCommon.minimumSleep;
			else if (suspensePeriod > EgAgentCommon.maxSleep)
				suspensePeriod = EgAgentCommon.maxSleep;

			try {
				sleep(suspensePeriod);
			} catch (InterruptedException E) {
			}

			// Another thread signals early work by setting startWork to true. In that case this
			// method returns without setting startWork again.
			if (startWork)
				// woken up early by another thread
				return;
			else
				suspensePeriod =
					expectedWakeup - System.currentTimeMillis();
		}
		synchronized (syncFlag) {
			startWork = true;
		}
	}

	/**
	 * Uploads the agent discovery data to the Agent servlet on the manager
	 */
	private int uploadAgentDiscoveryData() {
		URL discoveryAgentsServlet = null;

		try {
			thisMgrIp = parent.mgrIp;
			thisMgrPort = parent.port;
			discoveryAgentsServlet =
				new URL(
					EgInstallInfo.urlPrefix +
						"//" +
						thisMgrIp +
						":" +
						thisMgrPort +
						"/final/servlet/com.eg.AgentDiscoverServlet");

		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("Exception Occured in AgentDiscovery.uploadAgentDiscoveryData() in creating URL:" + e);
		}
		responseCode =
			uploadAgentDiscoveryData(discoveryAgentsServlet);

		if (isSuccessfullSent) {
		}
		return responseCode;
	}

	/**
	 * Upload the agent discovery data to the specified URL
	 */
	private int uploadAgentDiscoveryData(URL urObj) {

		HttpURLConnection conn = null;
		int httpResponseCode = 0;

		System.out.println(new java.util.Date()+" [AgentDiscovery] - uploading discovery information to the URL  :"+urObj);
		try {
			conn = getConnection(urObj);
			if(conn==null){
				isSuccessfullSent = false;
				return httpResponseCode;
			}
			
			if(isDiscoveryDebugEnabled){
				// adding debug information for the discovery results
				writeToDiscoveryDebugLog( "[AgentDiscovery] discoverResult "+discoverResult );
				writeToDiscoveryDebugLog( "[AgentDiscovery] ipHostTable "+ipHostTable);
				if(grpList != null && grpList.size() > 0){
					writeToDiscoveryDebugLog( "[AgentDiscovery] grpList "+ grpList );
				}
				if(removedList != null && removedList.size() > 0){
					writeToDiscoveryDebugLog( "[AgentDiscovery] removedList "+ removedList );
					writeToDiscoveryDebugLog( "[AgentDiscovery] removedipHostTable "+ removedipHostTable );
				}
				if(grpCompList != null && grpCompList.size() > 0){
					writeToDiscoveryDebugLog( "[AgentDiscovery] grpCompList "+ grpCompList );
				}
			}
			
			// The order of arr is the payload layout the servlet reads: results, ipHostTable,
			// mapping details, grpList, UID, removedList, removedipHostTable, grpCompList, test
			// config params. Lists that are still null are sent as empty ones so every position is
			// always present.
			ArrayList arr = new ArrayList();
			arr.add(discoverResult);
			arr.add(ipHostTable);
			
			// The helper's static maps are merged into any table already stored under the same
			// key. Entries accumulate across uploads and newer values overwrite older ones.
			Hashtable ht_EsxForVCMapp = AgentDiscoveryHelper.ht_EsxForVCMapp;
			if(ht_EsxForVCMapp != null && ht_EsxForVCMapp.size() > 0){
				if( !mappintDetailsTable.containsKey("vc")){
					mappintDetailsTable.put("vc", ht_EsxForVCMapp);
				}else{
					Hashtable ht_existing_EsxForVCMapp = (Hashtable) mappintDetailsTable.get("vc");
					ht_existing_EsxForVCMapp.putAll(ht_EsxForVCMapp);
					mappintDetailsTable.put("vc", ht_existing_EsxForVCMapp);
				}				
			}
			
			Hashtable ht_nutanixMapp = AgentDiscoveryHelper.ht_nutanixMapp;
			if(ht_nutanixMapp != null && ht_nutanixMapp.size() > 0){
				if( !mappintDetailsTable.containsKey("nutanix")){
					mappintDetailsTable.put("nutanix", ht_nutanixMapp);
				}else{
					Hashtable ht_existing_ClusterForNutanixMapp = (Hashtable) mappintDetailsTable.get("nutanix");
					ht_existing_ClusterForNutanixMapp.putAll(ht_nutanixMapp);
					mappintDetailsTable.put("nutanix", ht_existing_ClusterForNutanixMapp);
				}				
			}
			
			Hashtable ht_nutanixCenterMapp = AgentDiscoveryHelper.ht_nutanixCenterMapp;
			if(ht_nutanixCenterMapp != null && ht_nutanixCenterMapp.size() > 0){
				if( !mappintDetailsTable.containsKey("nutanixcentral")){
					mappintDetailsTable.put("nutanixcentral", ht_nutanixCenterMapp);
				}else{
					Hashtable ht_existing_nutanixCenterMapp = (Hashtable) mappintDetailsTable.get("nutanixcentral");
					ht_existing_nutanixCenterMapp.putAll(ht_nutanixCenterMapp);
					mappintDetailsTable.put("nutanixcentral", ht_existing_nutanixCenterMapp);
				}				
			}
			
			Hashtable ht_DDCSiteMap = AgentDiscoveryHelper.ht_DDCSiteMap;
			if(ht_DDCSiteMap != null && ht_DDCSiteMap.size() > 0){
				if( !mappintDetailsTable.containsKey("DDCMap")){
					mappintDetailsTable.put("DDCMap", ht_DDCSiteMap);
				}else{
					Hashtable ht_existing_DDCSiteMap = (Hashtable) mappintDetailsTable.get("DDCMap");
					ht_existing_DDCSiteMap.putAll(ht_DDCSiteMap);
					mappintDetailsTable.put("DDCMap", ht_existing_DDCSiteMap);
				}				
			}
			
			arr.add(mappintDetailsTable);
			
			if(grpList == null){ 
				grpList = new ArrayList();
			}
			arr.add(grpList);
			arr.add("UID="+parent.uaid);
			if(removedList == null){ 
				removedList = new ArrayList();
			}
			if(removedipHostTable == null){ 
				removedipHostTable = new Hashtable();
			}
			arr.add(removedList);
			arr.add(removedipHostTable);
			
			if(grpCompList == null){
				grpCompList = new ArrayList();
			}
			arr.add(grpCompList);

			Hashtable ht_testConfigParams = AgentDiscoveryHelper.ht_testConfigParams;
			if( ht_testConfigParams == null){
				ht_testConfigParams = new Hashtable();
			}
			arr.add(ht_testConfigParams);
			
			
			
			ConnectionThread thread 
			= new ConnectionThread(conn, true, null, false, (ArrayList)null, arr, true);

			// The response code is kept only if the connection thread finishes in time. Otherwise
			// 0 is returned, yet isSuccessfullSent is still set to true.
			if(checkForTimeout(thread)) {
				httpResponseCode = thread.code;
			}
			thread = null;
			arr = null;
			
			if(isDiscoveryDebugEnabled){
				writeToDiscoveryDebugLog("[AgentDiscovery] successfully sent discovered data to manager httpResponseCode is "+httpResponseCode);
			}
			isSuccessfullSent = true;
			
		} catch (Exception exp) {
			System.out.println("Manager could not be contacted...");
			isSuccessfullSent = false;
		}	
		return httpResponseCode;
	}

	/**
	 * Update failed servers
	 */
	public void updateSendFailedServers(ArrayList arr) {

		try {

			// Entries are read as triples starting at index 2, matching the discoverResult layout.
			// A trailing partial triple throws IndexOutOfBounds, and the catch below ends the loop
			// at that point, so earlier triples are still written.
			for (int i = 2;i < arr.size();i = i + 3) {
				updateDiscoverIni(
					"Send_Failed_Server"
						+ (String) arr.get(i),
					(String) arr.get(i + 1),
					(String) arr.get(i + 2));
			}
			arr = null;
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.updateSendFailedServers():"+e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * getSendFailedServers
	 */
	public void getSendFailedServers() {
		String[] names = new String[0];
		String value = "";
		String serverType = "";
		String portNo = "";
		String hostIp = "";
		String temp = "";
		String agentDisLine = "";
		int add = 1;

		try {
			names =
				discoverAgentsIni.getLinesUnderSubject(
					"Send_Failed_Server");

			if (names.length != 0) {
				discoverAgentsIni.deleteSubject(
					"Send_Failed_Server");

				discoverAgentsIni.setValue(
					"Send_Failed_Server",
					"Format:name",
					"serverType,hostIp,portNo");

				// Starts at 1 because index 0 is taken to be the "Format:name" header line written
				// below. The subject is deleted and rewritten first, so entries re-added later by
				// updateSendFailedServers start from a clean section.
				for (int i = 1;i < names.length;i++) {

					StringTokenizer agentStok =
						new StringTokenizer(names[i], "=");
					serverType = agentStok.nextToken();
					temp = agentStok.nextToken();

					StringTokenizer hostPortStok =
						new StringTokenizer(temp, ",");
					serverType = hostPortStok.nextToken();
					hostIp = hostPortStok.nextToken();
					portNo = hostPortStok.nextToken();

					// Type, IP and port are joined without separators for the duplicate check.
					// Different triples can therefore collide, for example ("a","1.2","3") and
					// ("a","1.23","").
					temp = serverType + hostIp + portNo;

					// Compares case-insensitively against the existing triples. The variable add
					// is reset to 1 after each name, so every line gets its own check.
					for (int index = 2;index < discoverResult.size();index = index + 3) {
						if (temp.equalsIgnoreCase((String) discoverResult.get(index)
							+ (String) discoverResult.get(index + 1)
							+ (String) discoverResult.get(index + 2))) {
							add = 0;
							break;
						}
					}
					if (add == 1) {
						discoverResult.add(serverType);
						discoverResult.add(hostIp);
						discoverResult.add(portNo);
					}
					add = 1;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.getSendFailedServers():"+ e.toString());
			 e.printStackTrace();
		}
	}

	/*
	 * This function checks whether a server is already recorded in the discovery ini file.
	 * If it is, its entries are removed from the list so that they are not sent to the
	 * manager again.
	*/
	public void filterAlreadyDiscoverServer(ArrayList arr) {

		String keyName = "";
		String value = "";

		try {
			int j = 2;
			// Matched triples are removed in place, and j is not advanced, so the next triple
			// slides into position j. Three remove(j) calls drop type, IP and port in order.
			while (j < arr.size() ) {

				value = discoverAgentsIni.getValue(
						arr.get(j).toString(), arr.get(j) + ":" + arr.get(j + 1) + ":" + arr.get(j + 2));
				if (value != null && ! value.equalsIgnoreCase("")) {

					// A triple is dropped only when the stored value matches exactly, ignoring
					// case. A key that exists with a different value is kept and sent again.
					if (value.equalsIgnoreCase(arr.get(j) + ","	+ arr.get(j + 1) + "," + arr.get(j + 2))) {
						
						arr.remove(j);
						arr.remove(j);
						arr.remove(j);
					}else{
						j = j + 3;
					}
				}else{
					j = j + 3;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.fileterAlreadyDiscoverServer():"+ e.toString());
			 e.printStackTrace();
		}
	}

	private void updateDiscoverResult(String serverType, String hostIp, String port, String mappedNickName) {
		String nickName = "";
		if(mappedNickName != null && mappedNickName.length() > 0){
			// When a mapped nick name is given, the host field carries "ip,nick". The receiver has
			// to split on the comma to recover the two parts.
			nickName = hostIp+","+mappedNickName;
		}else{
			nickName = hostIp;
		}
		String key = serverType + nickName + port;
		
		// The key is lowercased so the same server reported with different case is added only
		// once. The case of the first occurrence is what goes into discoverResult.
		if (!ht_discoverResults.containsKey(key.toLowerCase()) ){
				ht_discoverResults.put(key.toLowerCase(), new Boolean(true));
				discoverResult.add(serverType);
				discoverResult.add(nickName);
				discoverResult.add(port);
		}
	}
	
	private void addLowPriorityTypesToResult(){
		// each row in lowPriorityListTable holds server type, IP and port
		if(lowPriorityListTable != null && lowPriorityListTable.size() > 0){
			
			Hashtable lowPriorityTable = new Hashtable();
			Set keySet = lowPriorityListTable.keySet();
			// Keys are sorted as strings and then parsed as integers. Keys that are not numbers
			// count as version 0.
			TreeSet keys = new TreeSet( keySet );
			Iterator keySetItr = keys.iterator();
			while (keySetItr.hasNext()) {
				String key =  (String)keySetItr.next();
				ArrayList rowsList = (ArrayList)lowPriorityListTable.get(key);
				if(rowsList != null && rowsList.size() > 0){
					int keyInt = 0;
					try{
						keyInt = Integer.parseInt(key);
					}catch(NumberFormatException ex){
						keyInt = 0;
					}
					for(int i=0;i<rowsList.size();i++){
						ArrayList row = (ArrayList )rowsList.get(i);
						if( row != null && row.size() == 3){
							String nick = (String)row.get(0);
							String serType = (String)row.get(1);
							String portVal = (String)row.get(2);
							// Server types that already have a high-priority entry are skipped.
							// The remaining rows are grouped by server type and then by integer
							// version.
							if(highPriorityIPServerTypeMap == null || ! highPriorityIPServerTypeMap.containsKey(serType) ){
								Hashtable tempHt = null;
								if( lowPriorityTable.containsKey(serType)){
									tempHt = (Hashtable) lowPriorityTable.get(serType);
								}	
								if(tempHt == null){
									tempHt = new Hashtable();
								}
								ArrayList hostDetailsList = null;
								
								Integer keyInteger = new Integer(keyInt);
								if( tempHt.containsKey(keyInteger) ){
									hostDetailsList = (ArrayList) tempHt.get(keyInteger);
								}
								if(hostDetailsList ==null){
									hostDetailsList = new ArrayList();
								}
								hostDetailsList.add(row);
								tempHt.put(keyInteger, hostDetailsList);
								lowPriorityTable.put(serType, tempHt);
							}
						}
					}
				}
			}
			
			if(lowPriorityTable != null && lowPriorityTable.size() > 0){
				// for each entry only the rows with the highest version
				// are added to discoverResult.
				Iterator serTypeItr = lowPriorityTable.keySet().iterator();
				while (serTypeItr.hasNext()) {
					String serType = (String) serTypeItr.next();
					Hashtable tempHt = (Hashtable) lowPriorityTable.get((Object)serType);
					if(tempHt != null && tempHt.size() > 0){
						
						Iterator versionItr =  tempHt.keySet().iterator();
						List versionList = new ArrayList(tempHt.keySet());
						Collections.sort(versionList);
						// Only the rows under the largest version number are reported for each
						// server type. Lower versions are dropped.
						ArrayList highestVersionHostList = (ArrayList)tempHt.get((Integer)versionList.get( versionList.size() - 1));
						
						if(highestVersionHostList != null && highestVersionHostList.size() > 0){
							for(int i=0;i<highestVersionHostList.size();i++){
								ArrayList row = (ArrayList)highestVersionHostList.get(i);
								if(row != null && row.size() == 3){
									// The row element order (type, host, port) differs from the
									// names used in the grouping loop above. Rows are passed to
									// updateDiscoverResult in stored order.
									String serType_forres = (String)row.get(0);
									String nick = (String)row.get(1);
									String portVal_forres = (String)row.get(2);
									updateDiscoverResult(serType_forres,nick,portVal_forres,null);
								}
							}
						}
					}
				}
			}
		}
	}

}
