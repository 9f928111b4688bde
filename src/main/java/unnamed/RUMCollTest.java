/*
 * Fetches RDR monitoring data for this test over HTTP and turns each data entry into an ordered
 * list of numeric measures, reported per component or as a summary. computeMeasures drives the
 * work. It reads the JSON reply and computes per-minute rates against the measurement period. It
 * maps each data key back to a component name through the tester's mapping. It also stores
 * per-component ignored and discarded beacon breakdowns, plus the summary's failed breakdown, in
 * three tables. The matching getters hand out each stored breakdown once and replace it with an
 * empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

public class RUMCollTest extends RUMCollectorBaseTest
{
    /**
     * Added three times for non-summary entries, in the slots that the summary fills with failed
     * request count, rate and percent.
     */
    private static final double MINUS_FIVE = -5d;
    /**
     * The three tables map a component name, or Summary, to a list of two-element [key, value]
     * lists built by the set methods.
     */
    private Hashtable failedBeaconsInfoTable = new Hashtable();
    private Hashtable ignoredBeaconsInfoTable = new Hashtable();
    private Hashtable discardedBeaconsInfoTable = new Hashtable();
    
    public RUMCollTest( String[] args )
    {
		super( args );	
    }

    /**
     * Appends length zero Doubles to the given list and returns that same list; 14 equals the
     * entry count of a full data record.
     */
    private ArrayList defaultValues(ArrayList a_measures, int length)
    {
    	for (int i=0; i<length; i++) 
    		a_measures.add(new Double(0));
    	return a_measures;
    }
    

	/**
	 * This method returns a ArrayList of DiscardedBeaconsInfos based on the key in parameter.
	 * @param info
	 * @return
	 */
	public ArrayList getDiscardedBeaconsInfo(String info)
	{
		// Hands out the stored list and replaces it with an empty one, so each breakdown is
		// returned once; an unknown key returns null but still gets an empty list stored.
		ArrayList discardedBeaconsInfoList = (ArrayList)discardedBeaconsInfoTable.get(info);
		discardedBeaconsInfoTable.put(info, new ArrayList()); //resetting the list
		return discardedBeaconsInfoList;
	}

	/**
	 * This method updates DiscardedBeaconsInfoList (of RUMCollTest) for the component(key as componentName)
	 * @param discardedBeaconsInfoMap
	 * @param componentName
	 */
	public void setDiscardedBeaconsInfo(Map discardedBeaconsInfoMap, String componentName)
	{
		try
		{
			// A null map leaves the table's existing entry untouched; otherwise the entry for
			// componentName is replaced, not merged. E.g. {timeout=3, badUrl=1} becomes [[timeout,
			// 3], [badUrl, 1]] in the map's iteration order.
			if(discardedBeaconsInfoMap != null)
			{
				Iterator itr = discardedBeaconsInfoMap.keySet().iterator();
				ArrayList discardedBeaconsList = new ArrayList();
				while(itr.hasNext())
				{
					ArrayList discardedBeaconsCountList = new ArrayList();
					// Keys are cast to String, so a map with other key types throws and is caught
					// below without changing the table.
					String key = (String)itr.next();
					discardedBeaconsCountList.add(key);
					discardedBeaconsCountList.add(discardedBeaconsInfoMap.get(key));
					discardedBeaconsList.add(discardedBeaconsCountList);
				}
				discardedBeaconsInfoTable.put(componentName, discardedBeaconsList);
				
			}
			logger.warn("The discardedBeaconsInfoTable = {} for {}", discardedBeaconsInfoTable);
		}
		catch(Exception e)
		{
			logger.error("[{}][{}][RUMCollTest][setDiscardedBeaconsInfo] exception occured while processing Discarded Beacons Reasons details: ", reportingName, entity, e);
		}
	}

	/**
	 * This method returns a ArrayList of FailedBeaconsInfos based on the key in parameter.
	 * @param info
	 * @return
	 */
	public ArrayList getFailedBeaconsInfo(String info)
	{
		// Same hand-out-once behaviour as the discarded getter; only the summary ever stores
		// failed breakdowns.
		ArrayList failedBeaconsInfoList = (ArrayList)failedBeaconsInfoTable.get(info);
		failedBeaconsInfoTable.put(info, new ArrayList()); //resetting the list
		return failedBeaconsInfoList;
	}

	/**
	 * This method updates FailedBeaconsInfoList (of RUMCollTest) for the component(key as componentName)
	 * @param failedBeaconsInfoMap
	 * @param componentName
	 */
	public void setFailedBeaconsInfo(Map failedBeaconsInfoMap, String componentName)
	{
		try
		{
			if(failedBeaconsInfoMap != null)
			{
				// A null map leaves the failed table as it was; a non-null one replaces the whole
				// entry for componentName.
				Iterator itr = failedBeaconsInfoMap.keySet().iterator();
				ArrayList failedBeaconsList = new ArrayList();
				while(itr.hasNext())
				{
					ArrayList failedBeaconsCountList = new ArrayList();
					String key = (String)itr.next();
					failedBeaconsCountList.add(key);
					failedBeaconsCountList.add(failedBeaconsInfoMap.get(key));
					failedBeaconsList.add(failedBeaconsCountList);
				}
				failedBeaconsInfoTable.put(componentName, failedBeaconsList);
				
			}
			logger.warn("The failedBeaconsInfoTable = {} for {}", failedBeaconsInfoTable);
		}
		catch(Exception e)
		{
			logger.error("[{}][{}][RUMCollTest][setFailedBeaconsInfo] exception occured while processing Failed Beacons Reasons details: ", reportingName, entity, e);
		}
	}

	/**
	 * This method returns a ArrayList of IgnoredBeaconsInfos based on the key in parameter.
	 * @param info
	 * @return
	 */
	public ArrayList getIgnoredBeaconsInfoList(String info)
	{
		// Returns the ignored breakdown once and resets it to an empty list; null if nothing was
		// ever stored for info.
		ArrayList ignoredBeaconInfoList = (ArrayList)ignoredBeaconsInfoTable.get(info);
		ignoredBeaconsInfoTable.put(info, new ArrayList()); //resetting the list
		return ignoredBeaconInfoList;
	}

	/**
	 * This method updates IgnoredBeaconsInfoList (of RUMCollTest) for the component(key as componentName)
	 * @param ignoredBeaconsInfoMap
	 * @param componentName
	 */
	public void setIgnoredBeaconsInfoList(Map ignoredBeaconsInfoMap, String componentName)
	{
		try
		{
			if(ignoredBeaconsInfoMap != null)
			{
				// Builds the same [key, value] pair lists as the other two setters and replaces
				// the entry for componentName.
				Iterator itr = ignoredBeaconsInfoMap.keySet().iterator();
				ArrayList ignoredBeaconsList = new ArrayList();
				while(itr.hasNext())
				{
					ArrayList ignoredBeaconCountList = new ArrayList();
					String key = (String)itr.next();
					ignoredBeaconCountList.add(key);
					ignoredBeaconCountList.add(ignoredBeaconsInfoMap.get(key));
					ignoredBeaconsList.add(ignoredBeaconCountList);
				}
				ignoredBeaconsInfoTable.put(componentName, ignoredBeaconsList);
				
			}
			logger.warn("The IgnoredBeaconsInfoList = {}", ignoredBeaconsInfoTable);
		}
		catch(Exception e)
		{
			logger.error("[{}][{}][RUMCollTest][setIngnoredBeaconsInfoList] exception occured while processing Ignored Beacons Reasons details: ", reportingName, entity, e);
		}
	}
    

	@Override
	public void computeMeasures(Hashtable params) 
	{
		try
		{
			Hashtable SrvceNameGUIDCompNameMapping = testerInfo.getSrvceNameGUIDCompNameMapping();
			logger.debug("SrvceNameGUIDCompNameMapping :{}",SrvceNameGUIDCompNameMapping);
	    	// Converts measurePeriod from milliseconds to minutes, e.g. 300000 gives 5.0; every
	    	// per-minute rate below divides a count by this value.
	    	Double measurementPeriodInMins = (double)(measurePeriod/(60*1000l));
			logger.debug("measurePeriod in RUMCollTestAgnt is {}",measurementPeriodInMins);
	    	try 
	    	{	        	
		        String testName = this.getClass().getSimpleName();
		        // The reply is expected to carry status, plus data on success or message on fail
		        // and error.
		        JSONObject rmdRDRInfo = httpCallToRUMMon(testName, null);
		        logger.debug("[{}][{}][RUMCollTest][computeMeasures]  status and RDR Monitoring data/message: {}", reportingName, entity, rmdRDRInfo);
		        if(rmdRDRInfo != null && rmdRDRInfo.containsKey("status"))
		        {
		        	String status = (String)rmdRDRInfo.get("status");
		        	
		        	// Only success produces per-key measures. Fail reports zeros under Summary,
		        	// error only logs, and any other status or a reply without status adds
		        	// nothing.
		        	if(status.equals("success"))
					{
						JSONObject RdrDataJObj = (JSONObject)rmdRDRInfo.get("data");
						// Each key of data is either summary, in any case, or a value that
						// getComponentName looks up in the service-to-component mapping.
						Iterator itr = RdrDataJObj.keySet().iterator();
						
						while(itr.hasNext())
							{
				        		ArrayList a_measures = new ArrayList();
							    String key = (String)itr.next();
							    JSONObject RdrMetricsJObj = (JSONObject)RdrDataJObj.get(key);
							
							// A null entry adds an empty measure list under its name; a missing or
							// null rdr object adds fourteen zeros instead.
							if(RdrMetricsJObj != null)
							{
								if(RdrMetricsJObj.containsKey("rdr"))
								{
					            	JSONObject rmdJObj = (JSONObject)RdrMetricsJObj.get("rdr");
					            	if(rmdJObj != null)
					            	{
										a_measures.add((Double)rmdJObj.get("numberOfReqs"));
										
										Double numberOfReqs =(Double)rmdJObj.get("numberOfReqs");
										if(key.equalsIgnoreCase("summary"))
										{	
											// the summary rate also counts rapid requests
											Double rapidRequestCount =(Double)rmdJObj.get("rapidRequests");
											// The summary rate counts rapid requests too: 120
											// requests plus 30 rapid over 5.0 minutes gives 30 per
											// minute, where a component with 120 requests gets 24.
											Double reqsRate =(double)(numberOfReqs + rapidRequestCount) / measurementPeriodInMins;
											
												a_measures.add(reqsRate);
										}
										else
										{
												//get the number of reqs and divide with mmt period
												Double reqsRate =(double)(numberOfReqs/measurementPeriodInMins);
												a_measures.add(reqsRate);
										}
				            			a_measures.add((Double)rmdJObj.get("reqsProcessingRate"));
				            			
					            	    // These casts expect Double values. A missing field
					            	    // unboxes null and a differently typed number throws;
					            	    // either is caught by the inner catch, which ends the loop
					            	    // and drops this key and all later ones.
					            	    double totalReqs =(Double)rmdJObj.get("numberOfReqs");
					            	    double ignoredReqs =(Double)rmdJObj.get("ignoredReqs");
					            	    double discardedReqs =(Double)rmdJObj.get("discardedReqs");
					            	    double failedReqsCount =(Double)rmdJObj.get("numberOfFailedReqs");				    
					            	    double successfulReqs = 0d;
					            	    
					            	    if(!key.equalsIgnoreCase("summary"))
										{
					            	    	successfulReqs = (totalReqs - (ignoredReqs + discardedReqs + failedReqsCount));
											a_measures.add(successfulReqs);
										}
					            	    else if(key.equalsIgnoreCase("summary")) 
					            	    {
					            	    	// Here two fields are read as Long, and the summary's
					            	    	// discard count excludes HTTP test requests and
					            	    	// beacons dropped on a full queue. E.g. total 100,
					            	    	// ignored 5, discarded 20, test 4, queue-full 6,
					            	    	// failed 3 gives discarded 10 and successful 100 - 18
					            	    	// = 82.
					            	    	long httpTestReqs = (Long)rmdJObj.get("httpTestRequests");
											// removing BeaconsDiscardedDueToFullQueue also
											double queueFullReqs = (Long)rmdJObj.get("beaconsDiscardedDueToFullQueue");
											discardedReqs = (discardedReqs-httpTestReqs-queueFullReqs);
											successfulReqs = (totalReqs - (ignoredReqs + discardedReqs + failedReqsCount));
												a_measures.add(successfulReqs);
					            	    }
									
						            	// The percentage is added only when totalReqs is positive;
						            	// 82 successful of 100 gives 82.0.
						            	if(totalReqs > 0)
						            		{
						            	    	double successPercentage = (successfulReqs/totalReqs)*100d;
						            	    	a_measures.add(successPercentage);
						            		}
					            	
					            	    // For components the next three slots hold -5; for the
					            	    // summary they hold failed count, per-minute failed rate
					            	    // and failed percent, so both layouts keep the same order.
					            	    if(!key.equalsIgnoreCase("summary"))
							        	{
					            	    	for (int i=0; i<3; i++) 
											{
					            	    		a_measures.add(MINUS_FIVE);
											}
							        	}
							        	else
							        	{
							        		a_measures.add((Double)rmdJObj.get("numberOfFailedReqs"));
											double failedReqsRate = (double)(failedReqsCount/measurementPeriodInMins);
											a_measures.add(failedReqsRate);
							        		a_measures.add((Double)rmdJObj.get("failedReqsPercent"));
							        	}
					            	
						            	// Ignored and discarded requests each add count,
						            	// per-minute rate and percent, which closes the list.
						            	a_measures.add((Double)rmdJObj.get("ignoredReqs"));
										Double ignoredReqsRate = (double)(ignoredReqs/measurementPeriodInMins);
										a_measures.add(ignoredReqsRate);
										a_measures.add((Double)rmdJObj.get("ignoredReqsPercent"));
										a_measures.add((Double)rmdJObj.get("discardedReqs"));
										Double discardedReqsRate = (double)(discardedReqs/measurementPeriodInMins);
										a_measures.add(discardedReqsRate);
										a_measures.add((Double)rmdJObj.get("discardedReqsPercent")); 
	
						            	// Component breakdowns are stored only when the key maps
						            	// to a component. The summary stores its own under
						            	// Summary, including the failed breakdown, which component
						            	// entries never get.
						            	String componentName = getComponentName(key);
				            	    	if(componentName != null)
								    	{
								    		setIgnoredBeaconsInfoList((HashMap)rmdJObj.get("ignoredBeaconHashMap"), componentName);
								    		setDiscardedBeaconsInfo((HashMap)rmdJObj.get("discardedBeaconHashMap"), componentName);
								    	}
				            	    	if(key.equalsIgnoreCase("summary"))
				            	    	{
				            	    		setIgnoredBeaconsInfoList((HashMap)rmdJObj.get("ignoredBeaconHashMap"), "Summary");
				            	    		setFailedBeaconsInfo((HashMap)rmdJObj.get("failedBeaconHashMap"), "Summary");
				            	    		setDiscardedBeaconsInfo((HashMap)rmdJObj.get("discardedBeaconHashMap"), "Summary");
				            	    	}
							    	}
					            	else
					            	{
					            		a_measures = defaultValues(a_measures,14);
					            	}
								}
						    	else
						    	{
						    		a_measures = defaultValues(a_measures,14);
						    	}
							}
							
							// Summary measures are filed under the key as received, others under
							// the mapped component name, which is null when no mapping matches.
							if(key.equalsIgnoreCase("summary"))
							{
								addNewMeasure(key,a_measures);
							}
							else
							{
								String componentName = getComponentName(key);
								addNewMeasure(componentName,a_measures);
							}
						}
					}
					else if(status.equals("fail"))
					{
						logger.error("[{}][{}][RUMCollTest][computeMeasures] status: fail, message: {}", reportingName, entity, rmdRDRInfo.get("message"));
						// On fail, a single list of fourteen zeros is reported under Summary and
						// no component rows are added.
						ArrayList a_measures = new ArrayList();
						a_measures = defaultValues(a_measures,14);
						addNewMeasure("Summary",a_measures);
					}
					else if(status.equals("error"))
					{
						logger.error("[{}][{}][RUMCollTest][computeMeasures] status: error, message: {}", reportingName, entity, rmdRDRInfo.get("message"));
					}
			    }
			}
	    	catch (Exception e) 
	        {
	            logger.error("[{}][{}][RUMCollTest][computeMeasures] Exception occured while processing RDR Monitoring details: ", reportingName, entity, e);
	        }
		}
        catch(Exception ex)
        {
        	logger.error("[{}][{}][RUMCollTest][computeMeasures] Exception in ComputeMeasures of RUMCollTest {}", reportingName, entity, ex);
        }	
	}
	
	/**
	 * Reverse lookup that scans the mapping for the first component whose value equals key and
	 * returns its name, or null if none does. Hashtable iteration order is unspecified, so when
	 * two components share a value, which one is returned is not fixed.
	 */
	private String getComponentName(String key) {
		Hashtable SrvceNameGUIDCompNameMapping = testerInfo.getSrvceNameGUIDCompNameMapping();
		Set keys = SrvceNameGUIDCompNameMapping.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()) {
			String componentName = (String)iter.next();
			if( SrvceNameGUIDCompNameMapping.get(componentName).equals(key) ) {
				return componentName;
			}
		}
		return null;
	}

}
