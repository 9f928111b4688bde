/*
 * Runs a worker thread that drains its queue of Node.js payloads and folds them into per-component
 * monitoring state. Each dequeued JSONArray is handled in one of two ways. If its first element
 * carries "discoveryDetails", it is flattened and stored as discovery data. Otherwise
 * NodeBTMDataParser turns it into MethodInfo records. Each record with a known JvmGUID refreshes
 * its component's heartbeat and common details, optionally records a status code, registers its
 * URL pattern, and is then counted as an error, slow, stalled or normal request on the matching
 * URLPatternData. Both loops run while nodeRunThis holds, and setRunThis clears it.
 */
package com.eg.apm;

import com.eg.jtm.MethodInfo;
import com.eg.jtm.UPDManager;
import com.eg.jtm.URLPatternData;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class APMNodeWorker extends APMWorker{

	public static int counter = 1;

	/**
	 * Static, so each worker's run overwrites it with its own thread name for every instance.
	 */
	protected static String loggerDispStr =  "[APMNodeWorker]" ;

	/**
	 * Checked by both the inner and outer loop, and changed only through setRunThis.
	 */
	private boolean nodeRunThis = true;

	protected final Logger log = NodeBTMLogger.nodeLogger ;

	private NodeBTMDataParser nodeBTMDataParser = new NodeBTMDataParser();

	public APMNodeWorker (APMQueue<Object> myQueue) {
		super(myQueue);
	}
	
	@Override
	public void run(){
		// Built once per run so that every later log line carries the thread name.
		loggerDispStr = "[" + "APMNodeWorker" + "] [" + Thread.currentThread().getName() + "] " ;
		do{
			try{
				boolean end = false;

				JavaBTMOffloadLogger.btmOffLoadLogger.trace(loggerDispStr + "runThis : {}", nodeRunThis);
				// Keeps consuming until an exception sets end or the worker is told to stop; the
				// outer do-while then pauses and re-enters this loop.
				while(!end && nodeRunThis){
					try{

						MethodInfo Minfo = null;

						Object obj = myQueue.dequeue(true);

						// Null results and any non-JSONArray object are dropped without
						// processing, and only the 1 ms pause at the loop bottom applies.
						if(obj != null && obj instanceof JSONArray){
							 
							JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} incoming node js object is : {} " , loggerDispStr, obj);
							ArrayList<MethodInfo> btmDataArray = null;
							try {
								JSONArray nodeJsData_JB = (JSONArray)obj;
								// The first element decides the kind of payload; an empty array
								// throws here, is caught just below, and leaves btmDataArray null.
								JSONObject nodeJsRootJB = (JSONObject)nodeJsData_JB.get(0);
								if(nodeJsRootJB.containsKey("discoveryDetails")){
									processDiscoveryData((JSONObject)nodeJsRootJB.get("discoveryDetails"));
								}else{
									btmDataArray = nodeBTMDataParser.computeNodeJsData(nodeJsData_JB);
								}
							} catch (Exception e) {
								JavaBTMOffloadLogger.btmOffLoadLogger.warn(loggerDispStr+"Exception while getting btmdata");
							}

							// Discovery payloads, parse failures and empty results all reach the
							// 10 ms sleep instead of the record loop.
							if(btmDataArray != null && btmDataArray.size() > 0){
								for(int inx = 0; inx < btmDataArray.size(); inx++) {
									Minfo = (MethodInfo)btmDataArray.get(inx);

									if(Minfo == null)
										continue;

									Map<String, Object> rootProps = Minfo.getProperties();

									JavaBTMOffloadLogger.btmOffLoadLogger.trace(loggerDispStr+"rootProps : {}", rootProps);
									String jvmGuid = (String) rootProps.get("JvmGUID");
									String patternString = (String) rootProps.get("PS"); 
									// Records without a JvmGUID, or whose GUID has no registered
									// component, are skipped, while the rest of the batch
									// continues.
									if (jvmGuid == null || jvmGuid.equalsIgnoreCase("")) {
		    							JavaBTMOffloadLogger.btmOffLoadLogger.warn(loggerDispStr+" No siteID from MethodInfo, So discarding this Methodinfo object");
		    							continue;
		    						}
									APMComponent component = APMComponentIDRepository.getRepository().getAPMComponent(jvmGuid);
									if(component == null){ 
										continue;
									}

									// to check whether already Nullified.
									ComponentWatcherTracker.isWatcherNull(true);
									SnapShotTakerWatcher.isWatcherNull(true, jvmGuid);
									
									// common updation
									updateCommonJVMDetails(component, rootProps);

									// The presence of the key, not its value, triggers status
									// handling; is404Request must then be a Boolean, and if it is
									// missing the unboxing throws and the rest of the batch is
									// abandoned by the catch below.
									if(rootProps.containsKey("isHttpStatusCodeTestEnabled")){
										boolean is404Request = (Boolean)rootProps.get("is404Request");
										processStatusCodeDetails(rootProps,component, is404Request);
									}

									// These unboxings throw when the keys are absent, which ends
									// the inner loop and discards the remaining records in this
									// batch.
									boolean firstNode = (Boolean)rootProps.get("firstNode");
									boolean keyTransaction = (Boolean)rootProps.get("keyTransaction");
									String requestType = (String)rootProps.get("requestType");
									UPDManager updTemp = component.getUPDManager();

									// A pattern is added to the manual or auto table only on first
									// sight, so the matching updateTables call runs once per new
									// pattern.
									if(keyTransaction){
										Object obj1 = updTemp.manualPatternTable.get(patternString);
										if (obj1 == null) {
											updTemp.manualPatternTable.put(patternString, patternString);
											updTemp.updateTables4Manual();
										}
									}else{
										Object obj1 = updTemp.autoPatternTable.get(patternString);
										JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} patternObject Object {} ",loggerDispStr, obj1);
										if (obj1 == null) {
											updTemp.autoPatternTable.put(patternString, patternString);
											updTemp.updateTables4Auto();
										}
									}

									if(JavaBTMOffloadLogger.btmOffLoadLogger.isDebugEnabled()){
										JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL : {} \t Response Time :  {} ",new Object[]{loggerDispStr, Minfo.getRawURL() , Minfo.getExecutionTime()} );
										JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} isFirstNode -   {}, keyTransaction -  {}, requestType -   {}",new Object[]{loggerDispStr, firstNode, keyTransaction,requestType});
										JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} methodInfo.isErrorURL() - {}, methodInfo.isSlowURL() - {}, methodInfo.isStalled() - {}",new Object[]{loggerDispStr,
												Minfo.isErrorURL(),Minfo.isSlowURL(),Minfo.isStalled()} );
									}

									// Checks run in a fixed priority (error, then slow, then
									// stalled, then normal), so each record is counted in exactly
									// one bucket.
									if(Minfo.isErrorURL()){
										// add to upd for error task count
										addToUPD(updTemp, Minfo, firstNode, keyTransaction, requestType, -5, -5, -5);
										// update exception details.
										ArrayList incomingList = (ArrayList)rootProps.remove("NODEJS_EXCEPTION_DETAILS");
										if(incomingList != null && incomingList.size()>0){
											String eGGUID = (String) rootProps.get("GUID");
											JavaAPMExceptionObject javaApmExpObj = new JavaAPMExceptionObject(eGGUID,requestType,patternString,incomingList);
											component.getApmRepositoryForException().addExceptions(javaApmExpObj);
										}
									}else if (Minfo.isSlowURL()){
										// add to upd for slow task count
										addToUPD(updTemp, Minfo, firstNode, keyTransaction, requestType, -5, -5, -5);
									}else if (Minfo.isStalled()){
										addStalledURLDetails(updTemp, Minfo, firstNode, keyTransaction, requestType, -5, -5, -5);
									}else{
										// if there are no errors or slow URL then add to all_url UPD
										updateAllUrlDetails(updTemp, Minfo, firstNode, keyTransaction, requestType, -5, -5, -5);
									}
								}
							}else{
								sleep(10);
							}

							JavaBTMOffloadLogger.btmOffLoadLogger.trace(loggerDispStr + "Node worker while loop, methodInfo: "+Minfo);
						}
					}
					catch(Exception ex){
						// Setting end leaves the inner loop; after 1000 ms and 100 ms pauses the
						// do-while re-enters it if the worker is still running.
						JavaBTMOffloadLogger.btmOffLoadLogger.error(loggerDispStr+ " Unable to parse Methodinfo object completely... " ,ex);
						end = true;
					}
					sleep(1);
				}
				sleep(1000);
			}catch (Exception e) {
				log.error("Error while getting btm data in apmnodeworker", e);
				JavaBTMOffloadLogger.btmOffLoadLogger.warn(loggerDispStr + "Exception occured in the worker thread",e);
				break;
			}
			sleep(100);
		} while(nodeRunThis);
		JavaBTMOffloadLogger.btmOffLoadLogger.warn(loggerDispStr+" Worker exiting - runThis : {}", nodeRunThis);
	}

	/**
	 * Records a 404 from the two values in Request404Details, or an ordinary code from STATUS,
	 * STATUS_MESSAGE, REDIRECTED_ERROR_PAGE, PS and GUID. Any exception, such as a missing
	 * REDIRECTED_ERROR_PAGE failing to unbox, is logged and swallowed so the caller still
	 * processes the record.
	 */
	private void processStatusCodeDetails(Map<String, Object> rootProps,APMComponent component, boolean is404Request) {

		try{   

			if(is404Request){

				double []requestDetails = (double[])rootProps.get("Request404Details");
				APMStatusCodeObject  apmStatusCodeObject = new JavaAPMStatusCodeObject("404", requestDetails[0], requestDetails[1],true);
				component.getApmRepositoryForStatusCode().addStatusCodes(apmStatusCodeObject);

			}else{

				Object obj = rootProps.get("STATUS");

				// A STATUS of "-" means there is no code to record, so the method returns before
				// the trace line.
				if(obj != null && obj.equals("-")){
					return;
				}

				int statusCode = (Integer)rootProps.get("STATUS");
				String statusMesage = (String)rootProps.get("STATUS_MESSAGE");

				// A missing message is stored as "-".
				if(statusMesage == null)
					statusMesage = "-" ;

				boolean isErrorRedirectRequest = (Boolean)rootProps.remove("REDIRECTED_ERROR_PAGE");
				String patternString = (String) rootProps.get("PS");

				String reqGUID = (String)rootProps.get("GUID");

				APMStatusCodeObject  apmStatusCodeObject = new JavaAPMStatusCodeObject(reqGUID, patternString, String.valueOf(statusCode), statusMesage,isErrorRedirectRequest);
				component.getApmRepositoryForStatusCode().addStatusCodes(apmStatusCodeObject);
			}
		}catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} exception while updating status code repository  {} ",loggerDispStr, e);
		}

		JavaBTMOffloadLogger.btmOffLoadLogger.trace(loggerDispStr +"{} updated status code details in status code repository for  {}",loggerDispStr,rootProps.get("requestID"));
	}

	/**
	 * Flattens the discovery JSON so that nested objects become Hashtables and every other value
	 * becomes its String.valueOf form, so a JSON null is stored as "null". A nested null value
	 * makes Hashtable.putAll throw, which the caller's catch handles.
	 */
	private void processDiscoveryData(JSONObject jsonObject){
		Map<String, Object> discoveryData = new HashMap<String, Object>();

		Set<Object> keys = jsonObject.keySet();
		for(Object key : keys){
			Object data = jsonObject.get(key.toString());

			if(data instanceof JSONObject){
				Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
				hashtable.putAll((JSONObject)data);

				discoveryData.put(key.toString(), hashtable);
			}else{
				discoveryData.put(key.toString(), String.valueOf(data));
			}
		}

		String jvmGUID = (String)discoveryData.get("JvmGUID");

		processAutoDiscovery(discoveryData, jvmGUID);
	}

	/**
	 * Stores discovery details only when CONTAINER_NAME is non-blank; other payloads are logged at
	 * debug and dropped, and failures are logged.
	 */
	private void processAutoDiscovery(Map<String, Object> discoveryData, String nodeID){
		try{

			String containerName = (String)discoveryData.get("CONTAINER_NAME");

			if(containerName != null && containerName.trim().length() > 0){
				APMDiscoveryHelper.storeAutoDiscoveryDetails(discoveryData, nodeID);
			}else{
				APMDiscoveryLogger.discoveryLogger.debug("{} Discovery data received seems to be invalid, Hence discarding the discoverd details for {}, discovered data - {} ",new Object[]{loggerDispStr, nodeID,discoveryData});
			}

		}catch(Exception e){
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while getting auto discovery details !!.. so set the default value... {}",loggerDispStr,e);
		}
	}

	/**
	 * Every accepted record marks the component as heart-beating. Time zone and custom pointcuts
	 * are applied only when DataBaseHT equals "true", ignoring case, and the pointcut cast happens
	 * only for NODEJS components.
	 */
	private void updateCommonJVMDetails(APMComponent component, Map<String, Object> rootProps) {

		component.setHeartBeatStatus(Status.HEART_BEATING);

		String commonDetails = (String) rootProps.get("DataBaseHT") ;

		if (commonDetails != null && commonDetails.equalsIgnoreCase("true")) {

			// Removed so these values are consumed from the record's property map rather than kept
			// with it.
			String timezone = (String) rootProps.remove("TimeZone");
			Hashtable customPC = (Hashtable) rootProps.remove("CustomPC");
			component.setTimeZone(timezone);

			if (component.getAPMLanguage () == APMLanguage.NODEJS) {
				NodeAPMComponent javaComponent = (NodeAPMComponent) component;
				javaComponent.setCustomPointCuts(customPC);
			}
		}


		// Expects the user name at index 0 and the session id at index 1; the entry is removed
		// from the map either way.
		String[] sessionUserMapping = (String[]) rootProps.remove("sessionUserMapping");

		if(sessionUserMapping != null && sessionUserMapping.length >0   ) {

			String userName = sessionUserMapping[0];
			String sessionId = sessionUserMapping[1];

			component.updateSessionUserMapping(sessionId, userName);

		}

	}

	@Override
	protected void sleep(long millis){
		try{
			Thread.sleep(millis);
		}catch(Exception ex1){}
	}

	/**
	 * Looks up the URLPatternData for the matched pattern name in the table that keyTransaction
	 * selects, and adds the request to its all-URL counts. No match means nothing is counted, and
	 * any exception clears the record's URL tree.
	 */
	private void updateAllUrlDetails(UPDManager updTemp, MethodInfo Minfo, boolean firstNode, boolean keyTransaction, String requestType,long cpuTime,long blockedTime,long waitedTime) {

		try
		{

			JavaBTMOffloadLogger.btmOffLoadLogger.debug(loggerDispStr + " URL "+ Minfo.getProperties().get("requestID") +"  "+ 
					Minfo.getExecutionTime() + " ms & matched patterns " + Minfo.getUrlPatternsMatched());

			String pName = Minfo.getUrlPatternsMatched();
			Minfo.getProperties();

			URLPatternData matchingUPD = null;
			matchingUPD= (URLPatternData) updTemp.getUPDTblWC(keyTransaction).get(pName);

			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} [All URL] Pattern Name : {} Matched UPD : {} Minfo : {} ",new Object[]{loggerDispStr ,pName,matchingUPD, Minfo});

			if(matchingUPD != null)
			{
				matchingUPD.updateAllUrlCount(Minfo, firstNode, requestType, cpuTime, blockedTime, waitedTime);
			}
		}

		catch(Exception methodEx)
		{
			if(Minfo!=null)
				Minfo.clearURLTree();
		}	
	}

	/**
	 * Same lookup as updateAllUrlDetails, but it adds the request through addURLInfo; run uses
	 * this for both error and slow requests.
	 */
	private void addToUPD(UPDManager updTemp, MethodInfo Minfo, boolean firstNode, boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {
		try{
			JavaBTMOffloadLogger.btmOffLoadLogger.debug(loggerDispStr + " URL "+ Minfo.getProperties().get("requestID") +"  "+ Minfo.getExecutionTime() + " ms & matched patterns " + Minfo.getUrlPatternsMatched());

			String pName = Minfo.getUrlPatternsMatched();
			URLPatternData matchingUPD = null;
			matchingUPD= (URLPatternData) updTemp.getUPDTblWC(keyTransaction).get(pName);

			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} [addToUPD] Pattern Name : {} Matched UPD : {} Minfo : {} ",new Object[]{loggerDispStr ,pName,matchingUPD, Minfo});

			if(matchingUPD != null){
				matchingUPD.addURLInfo(Minfo, firstNode, requestType, cpuTime, blockedTime, waitedTime);
			}
		}catch(Exception methodEx){
			if(Minfo!=null)
				Minfo.clearURLTree();
		}	
	}

	@Override
	public void addStalledURLDetails(UPDManager updTemp, MethodInfo Minfo, boolean firstNode, boolean keyTransaction, String requestType,long cpuTime,long blockedTime,long waitedTime) {
		try{
			JavaBTMOffloadLogger.btmOffLoadLogger.debug(loggerDispStr +"Stalled URL "+ Minfo.getProperties().get("requestID") +"  "+ Minfo.getExecutionTime() + " ms & matched patterns " + Minfo.getUrlPatternsMatched());

			String pName = Minfo.getUrlPatternsMatched();
			URLPatternData matchingUPD = null;
			matchingUPD= (URLPatternData) updTemp.getUPDTblWC(keyTransaction).get(pName);

			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} [addStalledURL] Pattern Name : {} Matched UPD : {} Minfo : {} ",new Object[]{loggerDispStr ,pName,matchingUPD, Minfo});

			if(matchingUPD != null){
				matchingUPD.addStalledURLInfo(Minfo, firstNode, requestType, cpuTime, blockedTime, waitedTime);
			}
		}catch(Exception methodEx){
			if(Minfo!=null)
				Minfo.clearURLTree();
		}	
	}

	@Override
	public void setRunThis(boolean runThis){
		this.nodeRunThis = runThis;
	}

}
