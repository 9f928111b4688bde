/*
 * Drains a shared queue of monitoring objects on a worker thread and routes each one by its
 * runtime type. Request records (MethodInfo) go through processMethodInfo, which builds
 * status-code, exception, auto-naming and app/tier data and then files the request under a URL
 * pattern as error, slow, stalled or normal. JVM metric records go to the JVM data repository, and
 * plain HashMaps are treated as auto-discovery payloads. The loop keeps running across processing
 * errors and ends only when setRunThis(false) is called or the outer catch fires.
 */
package com.eg.apm;

import com.eg.jtm.MethodInfo;
import com.eg.jtm.UPDManager;
import com.eg.jtm.URLPatternData;
import com.eg.jvmmonitor.JVMMetricData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class APMWorker implements Runnable {
	
	/**
	 * Queue this worker reads from; each dequeued object is dispatched by its type in run().
	 */
	protected APMQueue<Object> myQueue;	
	public static int counter = 1;
	/**
	 * Log prefix; run() rebuilds it to include the thread name, so messages logged before run()
	 * starts carry only the class tag.
	 */
	private String loggerDispStr = "[APMWorker]";
	/**
	 * Loop control flag; clearing it through setRunThis makes both loops in run() stop once the
	 * current item has been handled.
	 */
	private boolean runThis = true;
	
	public APMWorker(APMQueue<Object> queue) {		
		super();
		this.myQueue = queue;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		loggerDispStr = new StringBuilder("[APMWorker] [").append(Thread.currentThread().getName()).append("] ").toString();
		
		
		// Outer loop restarts the inner drain loop after a processing exception, so one bad item
		// pauses the worker for about 1.1 seconds (1000 ms plus 100 ms) instead of ending the
		// thread.
		while (true) {
			try {
				boolean end = false;
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} runThis : {}", loggerDispStr, runThis);
				while(!end && runThis) {
					try {
						// Each object is matched by type; a MethodInfo cast never produces null,
						// so the null check inside that branch never fails.
						Object obj = this.myQueue.dequeue(true);
						if(obj instanceof MethodInfo) {
							MethodInfo methodInfo = (MethodInfo)obj;
							if(methodInfo != null) {
								processMethodInfo(methodInfo);
							}
						}else if(obj instanceof JVMMetricData) {
							try {
								JVMMetricData jvmData = (JVMMetricData) obj;
								processJvmMetricData(jvmData);
							}catch(Exception e) {
								JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to parse JVMMetricData object completely... {}", loggerDispStr, e);
							}
						}else if(obj instanceof HashMap) {	
							HashMap discoveryData = (HashMap) obj;
							String jvmGUID  = (String) discoveryData.get("JvmGUID");
							processAutoDiscovery(discoveryData, jvmGUID);
						}else {
							// An object of any other type (including null) only causes a short
							// pause before the next dequeue.
							sleep(10);
						}
					}catch(Exception e) {
						JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to parse apm object completely... {}", loggerDispStr, e);
						// Leaves the inner loop so the outer loop's longer sleeps run before
						// processing resumes.
						end = true;
					}
					sleep(1);
				}
				sleep(1000);
			}catch(Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception occured in the worker thread {}",loggerDispStr,e); 
				break;
			}
			sleep(100);
			
			// Checked after the sleeps, so a worker that has been told to stop still waits about
			// 1.1 seconds before exiting.
			if(!runThis)
				break;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.warn("{}  Worker exiting - runThis : {}", loggerDispStr, runThis);
	}

	/**
	 * Stores the "JVM" table under the record's "JvmGUID"; a record without that table is silently
	 * ignored.
	 */
	private void processJvmMetricData(JVMMetricData jvmData) {
		
		if(jvmData != null) {
			Map rootProps = jvmData.getProperties();			
			String jvmGUID = (String) rootProps.get("JvmGUID");			
			Hashtable jvmMetrictable = (Hashtable) rootProps.get("JVM");
			if(jvmMetrictable != null){
				JVMDataRepository.getDataRepository().setData(jvmGUID, jvmMetrictable);				
			}			
		}
	}

	/**
	 * Discovery data is stored only when CONTAINER_NAME has non-blank text; otherwise the payload
	 * is logged at debug level and dropped.
	 */
	private void processAutoDiscovery(Map discoveryData, String nodeID) {
		try {			
			String containerName = (String)discoveryData.get("CONTAINER_NAME");						
			if(containerName != null && containerName.trim().length() > 0) {
				APMDiscoveryHelper.storeAutoDiscoveryDetails(discoveryData, nodeID);
			}else {
				APMDiscoveryLogger.discoveryLogger.debug("{} Discovery data received seems to be invalid, Hence discarding the discoverd details for {}, discovered data - {} ", loggerDispStr, nodeID, discoveryData);
			}
		}catch(Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while getting auto discovery details !!.. so set the default value... {}", loggerDispStr, e);
		}
	}

	/**
	 * Main request pipeline. The order is: look up the component, handle 404s, handle port-only
	 * messages, process transaction flow and auto-naming, update JVM details, register the
	 * pattern, record the status code, then classify the request. Because firstNode,
	 * keyTransaction, cpuTime, blockedTime and waitedTime are unboxed into primitives, a missing
	 * key throws NullPointerException, which the outer catch logs before it abandons the record.
	 */
	@SuppressWarnings("rawtypes")
	private void processMethodInfo(MethodInfo methodInfo) {
		try {
			Map rootProps = methodInfo.getProperties();
			String jvmGuid = (String) rootProps.get("JvmGUID");
			String nodeId = (String) rootProps.get("NodeID");		
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} NodeID : {} , JvmGUID : {} & Main Props : {}", loggerDispStr, nodeId, jvmGuid, rootProps);
			
			APMComponent component = APMComponentIDRepository.getRepository().getAPMComponent(jvmGuid);
			// Records for a JvmGUID that has no registered component are dropped without logging.
			if(component == null) {
				return;
			}
			// as for Node.js components, the snapshot timer of the component runs once data comes in
			SnapShotTakerWatcher.isWatcherNull(true, jvmGuid);
			// A 404 request feeds only the status-code repository and never reaches the URL
			// pattern tables.
			if(rootProps.containsKey("is404Request") && (boolean)rootProps.get("is404Request")) {
				processStatusCodeDetails(rootProps, component, true);
				return;
			}
			String patternString = (String) rootProps.get("PS");
			
			// A message with no pattern string from an auto-discovered managed component carries
			// only port details, so it ends here after the JMX port and HTTP/HTTPS port list are
			// stored.
			if(patternString == null  && component.isDiscoverdAndManagedComponent()  ) {
				// store the JMX and HTTP port details of the auto-discovered container
				String jmxPort = (String) rootProps.get("CONTAINER_JMX_PORT");
				String httpPortList = "";
				ArrayList portList = (ArrayList) rootProps.get("CONTAINER_HTTP_HTTPS_PORT_LIST");
				if(portList != null) {
					httpPortList = portList.toString();
				}
				APMDiscoveryHelper.storeJmxPortDetails(component.getNickWithPortWithType(), jmxPort, httpPortList, jvmGuid);
				return;
			}
		
			// Transaction-flow records also update the auto-naming counters (keyed by node,
			// pattern and node order) and reconcile the application and tier names.
			if(APMUtils.isDetailsAvailable(rootProps, "TRANSACTION_FLOW_DETAILS")) {
				JavaTransactionFlowUtility.retriveTransactionFlowDetails(rootProps, jvmGuid);
				
				String reqIdWithNodeOrder = methodInfo.getGuidString();			
				
				updateAutoNamingTables(nodeId, reqIdWithNodeOrder, patternString);				
				
				checkAppnameTiername(rootProps, nodeId);
			}
			
			updateCommonJVMDetails(component, rootProps);
			
			boolean firstNode = (boolean) rootProps.get("firstNode");
			boolean keyTransaction = (boolean) rootProps.get("keyTransaction");
			String requestType = (String) rootProps.get("requestType");
			long cpuTime = (long) rootProps.get("cpuTime");
			long blockedTime = (long) rootProps.get("blockedTime");
			long waitedTime = (long) rootProps.get("waitedTime");
			
			if (JavaBTMOffloadLogger.btmOffLoadLogger.isDebugEnabled()) {
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL : {} \t Response Time :  {} ", loggerDispStr, methodInfo.getRawURL(), methodInfo.getExecutionTime());
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} isFirstNode -   {}, keyTransaction -  {}, requestType -   {}", loggerDispStr, firstNode, keyTransaction, requestType);
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} CPU time -   {}, Blocked time -   {}, Waited time -   {}", loggerDispStr, cpuTime, blockedTime, waitedTime);
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} methodInfo.isErrorURL() - {}, methodInfo.isSlowURL() - {}, methodInfo.isStalled() - {}", loggerDispStr, methodInfo.isErrorURL(), methodInfo.isSlowURL(), methodInfo.isStalled());
			}
			
			UPDManager updTemp = component.getUPDManager();

			// The first request seen for a pattern adds it to the manual table (key transactions)
			// or the auto table, and the matching updateTables call runs only on that first sight.
			if (keyTransaction) {
				Object patternObject = updTemp.manualPatternTable.get(patternString);
				if(patternObject == null ) {
					updTemp.manualPatternTable.put(patternString, patternString);
					updTemp.updateTables4Manual();			
				}
			} else {				
				Object patternObject = updTemp.autoPatternTable.get(patternString);
				if(patternObject == null)
				{					
					updTemp.autoPatternTable.put(patternString, patternString);
					updTemp.updateTables4Auto();			
				}
			}					
			// Status codes are recorded for every request that gets this far, before the error,
			// slow or stalled check.
			processStatusCodeDetails(rootProps, component, false);
			// Checks run in this order, so a request that is both an error and slow is counted
			// only as an error. Error requests also hand their removed JAVA_EXCEPTION_DETAILS
			// list, when it is non-empty, to the exception repository.
			if(methodInfo.isErrorURL()) {	
				addToUPD(updTemp, methodInfo, firstNode, keyTransaction, requestType, cpuTime, blockedTime, waitedTime);
				ArrayList incomingList = (ArrayList) rootProps.remove("JAVA_EXCEPTION_DETAILS");
				if(incomingList != null && incomingList.size() > 0) {
					String eGGUID = (String)rootProps.get("GUID");
					JavaAPMExceptionObject javaApmExpObj = new JavaAPMExceptionObject(eGGUID,requestType,patternString,incomingList);
					component.getApmRepositoryForException().addExceptions(javaApmExpObj);
				}
			}else if(methodInfo.isSlowURL()) {
				addToUPD(updTemp, methodInfo, firstNode, keyTransaction, requestType, cpuTime, blockedTime, waitedTime);
			}else if(methodInfo.isStalled()) {
				addStalledURLDetails(updTemp, methodInfo, firstNode, keyTransaction, requestType, cpuTime, blockedTime, waitedTime);
			}else {
				updateAllUrlDetails(updTemp, methodInfo, firstNode, keyTransaction, requestType, cpuTime, blockedTime, waitedTime);
			}		
		}catch(Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to parse Methodinfo object completely... {}", loggerDispStr, e);
		}
	}

	/**
	 * For 404s, the first two elements of "404RequestDetails" go into a "404" status object.
	 * Otherwise, a STATUS of "-" skips recording, a missing STATUS_MESSAGE becomes "-", and the
	 * request GUID and pattern are attached. Any exception, such as a missing
	 * REDIRECTED_ERROR_PAGE flag failing to unbox, is logged and swallowed.
	 */
	@SuppressWarnings("rawtypes")
	private void processStatusCodeDetails(Map rootProps,APMComponent component,boolean is404Request) {
		try {
		if(is404Request) {
			double[] requestDetails = (double[]) rootProps.get("404RequestDetails");
			JavaAPMStatusCodeObject codeObject = new JavaAPMStatusCodeObject("404",requestDetails[0],requestDetails[1],true);
			component.getApmRepositoryForStatusCode().addStatusCodes(codeObject);
		}else {
			Object statusCodeValue = rootProps.get("STATUS");
			
			if(statusCodeValue !=null && statusCodeValue.equals("-"))
				return;
			
				int statusCode = (Integer) rootProps.get("STATUS");
				String statusMesage = (String) rootProps.get("STATUS_MESSAGE");
				if(statusMesage==null)
					statusMesage = "-";
				// Removed rather than read, so the flag is consumed here and no longer in
				// rootProps for later steps.
				boolean isErrorRedirectRequest = (Boolean) rootProps.remove("REDIRECTED_ERROR_PAGE");
				String patternString = (String) rootProps.get("PS");
				String reqGUID = (String)rootProps.get("GUID");
				JavaAPMStatusCodeObject codeObject = new JavaAPMStatusCodeObject(reqGUID,patternString,String.valueOf(statusCode),statusMesage,isErrorRedirectRequest);
				component.getApmRepositoryForStatusCode().addStatusCodes(codeObject);
		}
		}catch(Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} exception while updating status code repository  {} ",loggerDispStr, e);
		}
		// Runs after the try block, so it is logged even when recording failed; only the "-" early
		// return skips it.
		JavaBTMOffloadLogger.btmOffLoadLogger.trace(loggerDispStr+"{} updated status code details in status code repository for  {}", loggerDispStr, rootProps.get("requestID"));
	}	

	/**
	 * Compares the names reported by the agent with the names stored for the node, treating null
	 * as an empty string. A name is taken from the agent only when the stored value is the
	 * placeholder "MyApp" or "MyTier" and the agent's value differs. For example, agent
	 * "Shop"/"Web" against stored "MyApp"/"Web" gives app "Shop" and tier "none", so "Shop:none"
	 * is written.
	 */
	private void checkAppnameTiername(Map rootProps, String nodeID) {
		
		try {			
			String appnameFromJar = (String) rootProps.get("appName");			
			appnameFromJar = appnameFromJar != null ? appnameFromJar : "";
			
			String tiernameFromJar = (String) rootProps.get("tierName");
			tiernameFromJar = tiernameFromJar != null ? tiernameFromJar : "";
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  appnameFromJar : {} , tiernameFromJar : {}  ", loggerDispStr, appnameFromJar , tiernameFromJar);			
			
			AppTierName appTierNameObj = APMWorkerHelper.getInstance().getAppTierObject(nodeID);
			String appnameFromManager = appTierNameObj == null ? null : appTierNameObj.getAppName(); 
			appnameFromManager = appnameFromManager != null ? appnameFromManager : "";
			
			String tiernameFromManager =  appTierNameObj == null ? null : appTierNameObj.getTierName();
			tiernameFromManager = tiernameFromManager != null ? tiernameFromManager : "";
			
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} appnameFromManager : {} , tiernameFromManager : {}  ", loggerDispStr, appnameFromManager , tiernameFromManager);		
			
			String app = "none";
			String tier = "none";	
			
			// Identical names on both sides mean nothing needs storing.
			if(appnameFromJar.equals(appnameFromManager) && tiernameFromJar.equals(tiernameFromManager)) {
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Both App and Tier name from JAR and MANAGER is same", loggerDispStr);
				return;
			}
			
			boolean updateMangerAppNamesIntoJar = false, updateMangerTierNamesIntoJar = false;
			
			if(appnameFromManager.equals("MyApp")  &&  !appnameFromJar.equals(appnameFromManager)) {
				app = appnameFromJar;
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  appnameFromJar from JAR is not same, so using {} to update eg_apmTemp.ini",loggerDispStr, appnameFromJar);				
			} else {
				updateMangerAppNamesIntoJar = true;
			}
			
			if(tiernameFromManager.equals("MyTier") && !tiernameFromJar.equals(tiernameFromManager)) {
				tier = tiernameFromJar;
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  tiernameFromJar [{}] from JAR is not same, so using {} to update eg_apmTemp.ini", loggerDispStr, tiernameFromJar ,tiernameFromManager);				
			} else {				
				updateMangerTierNamesIntoJar = true;
			}					

			// Only when at least one side was taken from the agent is "app:tier" stored. The
			// component type passed along is the stored app name, or "Not_Found" when there is
			// none.
			if(!app.equals("none") || !tier.equals("none")) {
				
				String componentype = appTierNameObj == null ? null : appTierNameObj.getAppName();
				componentype = componentype != null ? componentype : "Not_Found";
				
				JavaTransactionFlowUtility.storeAppTiernameIntoTemp(nodeID, componentype, app+":"+tier);
			}
		} catch (Exception e) {			
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception occured due to {} ", loggerDispStr, e);						
		}	
	}
	
	/**
	 * Counts requests per key of the form node>pattern>order, where order is the text after the
	 * last "#~#" in the request ID. For example, node "N1", pattern "/cart" and ID "r9#~#1.2" give
	 * "N1>/cart>1.2". Without "#~#", lastIndexOf gives -1, so the order becomes the ID from its
	 * third character onward.
	 */
	@SuppressWarnings("rawtypes")
	private void updateAutoNamingTables(String nodeID,  String reqIDWithnodeOrder,String patternString) {
		
		StringBuilder nodeIDwithOrder = new StringBuilder();
		String nodeOrderOnly = reqIDWithnodeOrder.substring(reqIDWithnodeOrder.lastIndexOf("#~#") + 3);
		nodeIDwithOrder.append(nodeID);
		nodeIDwithOrder.append(">");
		nodeIDwithOrder.append(patternString);
		nodeIDwithOrder.append(">");
		nodeIDwithOrder.append(nodeOrderOnly);
		
		APMWorkerHelper helper = APMWorkerHelper.getInstance();
		String nodeIDwithOrderStr = nodeIDwithOrder.toString();		
		Integer noOfReq = helper.getRequestCount(nodeIDwithOrderStr);
		
		// A new key that is not yet computed starts at 1. Counts 1 to 100 are incremented, so a
		// count tops out at 101. A key in the computed set that fails the first two tests is
		// removed, while a count of 101 for a key outside that set stays unchanged.
		if(!helper.isAvilableInComputedNodeOrders(nodeIDwithOrderStr) && noOfReq == null) {
	    	helper.addToAutoNameMap(nodeIDwithOrderStr, 1);	    	
	    } else if(noOfReq != null && noOfReq > 0 && noOfReq <= 100) {	    	
	    	helper.addToAutoNameMap(nodeIDwithOrderStr, (noOfReq + 1));	    	
	    } else if(helper.isAvilableInComputedNodeOrders(nodeIDwithOrderStr)) {
	    	JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} {} Node order reached maximum count limit,so discarding this node order ",loggerDispStr,nodeIDwithOrderStr);
	    	helper.removeFromAutoNameMap(nodeIDwithOrderStr);
	    }    	    
	    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} - {}", loggerDispStr, helper.toString());        
	}
	
	/**
	 * This will update the details from the jar i.e timezone, blockedtime, cputime, customPC details etc
	 * @param rootProps 
	 */
	@SuppressWarnings("rawtypes")
	private void updateCommonJVMDetails(APMComponent component, Map rootProps) {
		// Any processed request marks the component as heart-beating.
		component.setHeartBeatStatus(Status.HEART_BEATING);
		String commonDetails = (String) rootProps.get("DataBaseHT");		
		
		// When "DataBaseHT" is "true" (any case), the time zone, support flags and custom point
		// cuts are removed from rootProps and applied. The support flags and point cuts apply only
		// to Java components, which is what makes the cast to JavaAPMComponent valid.
		if(commonDetails != null && commonDetails.equalsIgnoreCase("true") ) {
			String timezone = (String) rootProps.remove("TimeZone");
			String blockedtime = (String) rootProps.remove("blockedWaitedTimeNotSupported");
			String cputime = (String) rootProps.remove("cpuTimeNotSupported");
			Hashtable customPC = (Hashtable) rootProps.remove("CustomPC");
			component.setTimeZone(timezone);
			if(component.getAPMLanguage() == APMLanguage.JAVA) {
				JavaAPMComponent javaComponent = (JavaAPMComponent)component;
				javaComponent.setBlockedWaitNotSupported(blockedtime);
				javaComponent.setCpuTimeNotSupported(cputime);
				javaComponent.setCustomPointCuts(customPC);
			}		
		}
		
		// The array must hold at least two entries: index 0 is the user name and index 1 is the
		// session ID.
		String[] sessionUserMapping =(String[])rootProps.remove("sessionUserMapping");
		if(sessionUserMapping != null && sessionUserMapping.length > 1) {
			String userName  = sessionUserMapping[0];
			String sessionId = sessionUserMapping[1];
			component.updateSessionUserMapping(sessionId, userName);
		}
	}

	/**
	 * An interrupt only cuts the pause short; the exception is discarded, so it does not stop the
	 * worker.
	 */
	protected void sleep(long millis) {
		try {
			Thread.sleep(millis);
		}catch(Exception e) {}	
	}
	
	/**
	 * Updates the all-URL counts of the matching URL pattern data for requests that are neither error, slow nor stalled
	 * */
	private void updateAllUrlDetails(UPDManager updTemp, MethodInfo Minfo,boolean firstNode, boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {
		
		try {
			String pName = Minfo.getUrlPatternsMatched();
			
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL - {}   {}ms & matched patterns {}", loggerDispStr, Minfo.getProperties().get("requestID"), Minfo.getExecutionTime(), Minfo.getUrlPatternsMatched());
			// The table is chosen by keyTransaction and keyed by the matched pattern string; if no
			// entry matches, the request is not counted. Any exception clears the request's URL
			// tree.
			URLPatternData matchingUPD = (URLPatternData) updTemp.getUPDTblWC(keyTransaction).get(pName);
			if (matchingUPD != null) {
				matchingUPD.updateAllUrlCount(Minfo,firstNode,requestType, cpuTime, blockedTime, waitedTime);
			}

		}catch (Exception e) {			
			if(Minfo != null)
				Minfo.clearURLTree();
		}		
	}

	/**
	 * Adds the request to the matching URL pattern data; used for error and slow requests
	 */
	private void addToUPD(UPDManager updTemp, MethodInfo Minfo,boolean firstNode, boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {		
		try {		
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL - {}   {}ms & matched patterns {}", loggerDispStr, Minfo.getProperties().get("requestID"), Minfo.getExecutionTime(), Minfo.getUrlPatternsMatched());
			String pName = Minfo.getUrlPatternsMatched();
			// Same lookup as the other two recording paths; an unmatched pattern is ignored, and
			// an exception clears the URL tree.
			URLPatternData matchingUPD = (URLPatternData) updTemp.getUPDTblWC(keyTransaction).get(pName);			
			if (matchingUPD != null) {
				matchingUPD.addURLInfo(Minfo,firstNode,requestType,cpuTime, blockedTime, waitedTime);
			} 
						
		}catch (Exception e) {			
			if(Minfo != null)
				Minfo.clearURLTree();
		}		
	}

	/**
	 * Adds the stalled request to the matching URL pattern data
	 */
	public void addStalledURLDetails(UPDManager updTemp, MethodInfo Minfo, boolean firstNode, boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {
		try {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL - {}   {}ms & matched patterns {}", loggerDispStr, Minfo.getProperties().get("requestID"), Minfo.getExecutionTime(), Minfo.getUrlPatternsMatched());
			String pName = Minfo.getUrlPatternsMatched();
			// Stalled requests go through addStalledURLInfo instead of addURLInfo, with the same
			// lookup and the same exception handling.
			URLPatternData matchingUPD = (URLPatternData) updTemp.getUPDTblWC(keyTransaction).get(pName);		
			if (matchingUPD != null) {
				matchingUPD.addStalledURLInfo(Minfo,firstNode,requestType,cpuTime,blockedTime, waitedTime);
			}
				
		}catch (Exception e) { 			
			if(Minfo != null)
				Minfo.clearURLTree();
		}
	}
	
	/**
	 * Setting false stops run() after its current item and sleeps; setting it back has no effect
	 * once run() has exited.
	 */
	public void setRunThis(boolean runThis) {
		this.runThis = runThis;
	}
}
