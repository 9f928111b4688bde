/*
 * Pulls per-component request statistics from a monitoring endpoint and turns each data entry into
 * a five-value measure row. computeMeasures walks the returned "data" object, derives per-minute
 * rates and stores each entry's failure-cause map in failedReqsCausesInfoTable, under its
 * component name or under "Summary". getFailedReqsCausesInfo is the read side: it returns the
 * stored list and leaves an empty one in its place, so each list is handed out once until the next
 * computeMeasures run writes it again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONObject;

public class RUMCollTestAgnt extends RUMCollectorBaseTest{
	

	/**
	 * Maps a component name or "Summary" to a list of two-element [cause, value] lists;
	 * setFailedReqsDD writes it and getFailedReqsCausesInfo drains it.
	 */
	private Hashtable failedReqsCausesInfoTable = new Hashtable();
	public RUMCollTestAgnt(String[] args) {
		super(args);
		
	}
	/**
	 * Appends length zeros to the given list and returns that same list, so an entry without data
	 * still fills all five slots.
	 */
	private ArrayList defaultValues(ArrayList a_measures,int length)
	{
		for(int i=0;i<length;i++)
		{
			a_measures.add(new Double (0.0));
		}
		return a_measures;
	}
	public ArrayList getFailedReqsCausesInfo(String info){
		
			// A name never stored gives null; after the put, a repeat call for the same name gives
			// an empty list.
			ArrayList failedBeaconsInfoList= (ArrayList) failedReqsCausesInfoTable.get(info);
			failedReqsCausesInfoTable.put(info,new ArrayList());			
			return failedBeaconsInfoList;
		
	}
	private void setFailedReqsDD(HashMap failedReqsCausesMap,String componentName){		
		
		try{			
			if (failedReqsCausesMap != null) {					
				Iterator itr = failedReqsCausesMap.keySet().iterator();
				// Each map entry becomes a [cause, value] pair, e.g. {timeout=3} gives [[timeout,
				// 3]]; the finished list replaces any earlier one for componentName.
				ArrayList failedReqsList=new ArrayList();
				while(itr.hasNext()){
					ArrayList failedReqsCausesList=new ArrayList();
					String key=(String) itr.next();					
					failedReqsCausesList.add(key);
					failedReqsCausesList.add(failedReqsCausesMap.get(key));
					failedReqsList.add(failedReqsCausesList);					
				}	
				failedReqsCausesInfoTable.put(componentName,failedReqsList);
			}
		}catch (Exception e) {
			logger.error("[{}][{}][RUMCollTest][setDiscardedBeaconsInfo] exception occured while processing Discarded Beacons Reasons details: "
					, reportingName, entity, e);

		}
	}

@Override
public void computeMeasures(Hashtable params){
	Hashtable SrvceNameGUIDCompNameMapping = testerInfo.getSrvceNameGUIDCompNameMapping();
	logger.debug("SrvceNameGUIDCompNameMapping :{}",SrvceNameGUIDCompNameMapping);
	// The cast applies to the quotient, so with an integral measurePeriod the minutes are
	// truncated: 90000 ms yields 1.0. A zero result makes the rates below Infinity or NaN instead
	// of throwing.
	Double measurementPeriodInMins = (double) (measurePeriod / 60000);
	logger.debug("measurePeriod in RUMCollTestAgnt is {}",measurementPeriodInMins);
	
	try {		
	
		String testName=this.getClass().getSimpleName();
		JSONObject RMDInfo = httpCallToRUMMon(testName,null);
		logger.debug("[{}][{}][RUMCollTestAgnt][computeMeasures]  status and RMD Monitoring data/message: {}",reportingName, entity, RMDInfo);

		  if(RMDInfo!=null){
		  	if(RMDInfo.containsKey("status")){
			  	String status = (String) RMDInfo.get("status");
			  	if(status.equals("success")){
			  		JSONObject rmdDataJObj=(JSONObject) RMDInfo.get("data");
			  		Iterator itr=rmdDataJObj.keySet().iterator();
			  		while(itr.hasNext()){
						ArrayList a_measures = new ArrayList();
						String key=(String) itr.next();
				  		JSONObject rmdMetricsJObj=(JSONObject) rmdDataJObj.get(key);		
				  		
					  		if(rmdMetricsJObj != null){
					  			if(rmdMetricsJObj.containsKey("rmd")){	
					  			Object val=rmdMetricsJObj.get("rmd");
					  			JSONObject rmdJObj=(JSONObject)val;
					  		
					  			if(rmdJObj!=null){
						  			// Row order is request count, requests per minute, failed
						  			// count, failed per minute and failed percent; e.g. 120
						  			// requests over 2.0 minutes gives a rate of 60.0.
						  			a_measures.add((Double) rmdJObj.get("numberOfReqs"));
						  			Double numberOfReqs=(Double)rmdJObj.get("numberOfReqs");
						  			Double reqsRate=(numberOfReqs/measurementPeriodInMins);
								  	a_measures.add(reqsRate);

						  			a_measures.add((Double) rmdJObj.get("numberOfFailedReqs"));
						  			Double numberOfFailedReqs=(Double)rmdJObj.get("numberOfFailedReqs");
						  			Double failedReqsRate=(numberOfFailedReqs/measurementPeriodInMins);
								  	a_measures.add(failedReqsRate);

						  			a_measures.add((Double) rmdJObj.get("failedReqsPercent"));

								  	// Causes are stored under the component name when the key
								  	// matches a mapping value, and under "Summary" for the summary
								  	// key.
								  	String componentName=getComponentName(key);
								  	if(componentName!=null){
								  		setFailedReqsDD((HashMap) rmdJObj.get("Failed_reqs_reason"), componentName);
								  	}
								  	
								  	if(key.equalsIgnoreCase("summary")){
								  		setFailedReqsDD((HashMap) rmdJObj.get("Failed_reqs_reason"), "Summary");
								  	}								  	
									
									
					  			}
					  			else{
					  			a_measures = defaultValues( a_measures,5);
					  			}
								
					  			}else{
					  			// An entry without an "rmd" object still gets five zeros, and its
					  			// stored causes are left as they were.
					  			a_measures = defaultValues( a_measures,5);
					  			}
							
							}
							
				  		// Summary rows are reported under the key as received. Other rows use the
				  		// reverse-looked-up name, which is null when no mapping value matches. A
				  		// null metrics object leaves the row empty.
				  		if(key.equalsIgnoreCase("summary")) {
				  			addNewMeasure(key, a_measures); 
				  			}
					  		else{
							 String componentName=getComponentName(key);
					  		
					  		addNewMeasure(componentName, a_measures); 
					  		
					  		}
							 
					  	}
				       return;
				}else if (status.equals("fail")) {
					logger.error("[{}][{}][RUMCollTestAgnt][computeMeasures] status: fail, message: {}",reportingName, entity, RMDInfo.get("message"));
					
					ArrayList a_measures = new ArrayList();
					a_measures = defaultValues( a_measures,5);
				}
					else if (status.equals("error")) {
						logger.error("[{}][{}][RUMCollTestAgnt][computeMeasures] status: error, message: {}",reportingName, entity, RMDInfo.get("message"));
					}					
	}
	}
} catch (Exception e) {
		logger.error("[{}][{}][RUMCollTestAgnt][computeMeasures] Exception occured while processing RMD Monitoring details: "
				, reportingName, entity, e);
	}

}
// Reverse lookup: returns the component name whose mapped value equals key, or null
private String getComponentName(String key)
{
	// The mapping is re-read on each call; if several keys map to the same value, the first in
	// Hashtable iteration order wins.
	Hashtable SrvceNameGUIDCompNameMapping = testerInfo.getSrvceNameGUIDCompNameMapping();
	Set keys=SrvceNameGUIDCompNameMapping.keySet();
	Iterator iter=keys.iterator();
	while(iter.hasNext()){
		String componentName=(String) iter.next();
		if(SrvceNameGUIDCompNameMapping.get(componentName).equals(key)){

		return componentName;	
			}	
	}
	return null;
	
}
}
