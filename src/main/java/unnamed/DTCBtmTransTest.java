/*
 * Turns transaction data gathered by a shared socket server into per-descriptor measure rows for
 * one test instance, keyed by the inherited port number. The constructor reads test parameters
 * into a DTCSettings object and joins them into sConfig. The first computeMeasures call registers
 * those settings, creates the server socket once for all instances, broadcasts sConfig and returns
 * without measures. Later calls compare admin thresholds against the previous cycle and broadcast
 * changes, pull this port's data from DTCBtmRepository, merge keys that differ only by case, and
 * emit one measure row per descriptor. Static fields shared by all instances (firstTimePerAgent,
 * testinstances, debugFlag, lastCheckTime) are changed under the syncString lock, and stopTest
 * closes the socket once the last instance stops and no settings remain registered.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Uses inherited state such as portNo, entity, results, measureCount, timeSinceLastTest and
 * siteAndInfoSeparator, and reports through the inherited addNewMeasure and logToErrorFile.
 */
public class DTCBtmTransTest extends GenericTest{
 /**
  * The settings joined with configSeparator in the constructor and sent once by computeMeasures;
  * it stays empty if the constructor's try block throws before the join.
  */
 private String sConfig = "";
 private String excludedWebsites = "none";
 /**
  * Kept as raw parameter strings because checkThreshold reparses them with Integer.parseInt each
  * cycle and getThreshold returns them unchanged as its fallback.
  */
 private String slow_url_threshold = "";
 private String stalled_url_threshold = "";
 private String customName = "none";
 /**
  * Static lock object shared by every instance; it guards socket creation, the periodic ini reload
  * and the shutdown check in stopTest.
  */
 private static String syncString = new String("DotNetCoreSync");
 
 private static String mySync = new String("mySync");
 /**
  * Maps a URL part to a Hashtable of website part to "slow*&*stalled", as captured at the end of
  * the previous checkThreshold run; stopTest replaces it with an empty table.
  */
 private Hashtable prevThresholdHash = new Hashtable();
 /**
  * Static, so the server socket is created once for all instances; it only turns false after
  * createServerSocket reports success, so a failed attempt is retried on the next cycle.
  */
 private static boolean firstTimePerAgent = true;
 /**
  * Per instance: the first computeMeasures call registers and broadcasts this port's settings and
  * returns without reporting, and freeTest only clears repository data once this is false.
  */
 private boolean isFirstTimePerTest = true;
 
 public DTCSettings settingsObj;
 public DTCBtmRepository repositoryObj = null;
 public static String configSeparator = "@";
 public static String endBlockLabel = configSeparator + "END_BLOCK" + configSeparator;
 
 private boolean isAgentless = false;

 public static long lastCheckTime = 0;
 /**
  * Five minutes; computeMeasures reloads the ini settings when more than this has passed since
  * lastCheckTime.
  */
 public final static long timeLimit = 5*EgConfigInfo.msecPerMin;
 private final static long reverProxyCacheTime = 1*EgConfigInfo.msecPerHour;

 /**
  * Set from AGENT_DEBUG_LEVEL by updateDTCAgentSettings; level 1 and up prints basic tracing and
  * level 2 and up prints data dumps.
  */
 public static int debugFlag = 0;
 public static boolean isThreadDebug = false;
 /**
  * Counts live instances; the constructor increments it and stopTest decrements it, and reaching
  * zero triggers the socket shutdown check.
  */
 private static int testinstances  = 0;
 
 /**
  * Profiler data for the current cycle after case-variant keys are merged; it keeps the previous
  * value when a cycle has no profiler data.
  */
 public Hashtable profilerUrlsDDHash = new Hashtable();
 
 private String reverse_proxy_path = null;
 public static Hashtable proxyLastTimeCheckHash = new Hashtable();
 public Hashtable reverseProxyPortHash = new  Hashtable();
 /**
  * Keeps at most four decimal places; used to round the health percentage.
  */
 protected final static DecimalFormat formatter = new DecimalFormat("#.####");
 
 public static void main(String[] as)
 {
     System.out.println("Hello World!");
 }


 /**
  * Reads the test parameters, applies defaults and stores them in settingsObj, then joins the
  * numeric and flag settings into sConfig. The NumberFormatException and generic catches log the
  * error and leave any settings not yet applied at DTCSettings' own values.
  */
 public DTCBtmTransTest(String[] parameters){
	 super(parameters);
	 isNewDynamicInfoTest    = true;
	 // Passes the inherited measureCount back through setMeasureCount; calculateMeasures and
	 // sentEmptySummary both size their rows from measureCount.
	 setMeasureCount(measureCount);
	 isAgentless = meAgentless;
	 
	 isFirstTimePerTest    = true;
	 // Incremented without the syncString lock, unlike the decrement check in stopTest.
	 testinstances++;
     
    
    //Creating DTCSettings 
    settingsObj = new DTCSettings();
    
    // Get test configuration properties
    String pHealthyUrlTrace= getValueForParam("Healthy_URL_Trace");
    String pUrlSegments= getValueForParam("URL_Segments");
    String pMaxHealthyUrlsPerTestPeriod = getValueForParam("Max_Healthy_URLs_Per_Test_Period");
  	String pMaxSlowUrlsPerTestPeriod = getValueForParam("Max_Slow_URLs_Per_Test_Period");
  	String pMaxStalledUrlsPerTestPeriod = getValueForParam("Max_Stalled_URLs_Per_Test_Period");
  	String pMaxErrorUrlsPerTestPeriod = getValueForParam("Max_Error_URLs_Per_Test_Period");
  	slow_url_threshold = getValueForParam("Slow_URL_Threshold");
  	stalled_url_threshold = getValueForParam("Stalled_URL_Threshold");
    String pfilteredUrlPatterns= getValueForParam("Filtered_URL_Patterns");
    String pMethodExecCutOff= getValueForParam("Method_Exec_CutOff");
    String pSQLExecCutOff= getValueForParam("SQL_Exec_CutOff");
    String pMaxGroupedUrls= getValueForParam("Max_Grouped_Urls_Per_Measure_Period");
    String pMaxSqlQryPerTxn= getValueForParam("Max_Sql_Queries_Per_Transaction");
    String pShowCookies = getValueForParam("Show_cookies");
    String pShowHeader = getValueForParam("Show_headers");
    customName = "none";
    String pCustomName = getValueForParam("custom_name_for_application");

    // A custom name is used only when it is non-blank and not "none" or "null"; otherwise
    // customName stays "none" and that literal is what gets sent in sConfig.
    if((pCustomName != null) && (pCustomName.trim().length() > 0) && (!pCustomName.trim().equalsIgnoreCase("none")) && (!pCustomName.trim().equalsIgnoreCase("null")))
    {
    	customName = getValidName(pCustomName.trim());

    }
    settingsObj.setCustomName(customName);
    
    
    String pSqlMask= getValueForParam("Mask_SQL");
	boolean sqlMask = false;
	// The four mask flags follow one rule: after trimming, "yes", "true" or "y" in any case gives
	// true, and a null, blank or any other value gives false.
	if (pSqlMask != null)
	{
		pSqlMask = pSqlMask.trim();
		if (pSqlMask.length() > 0 &&
				(pSqlMask.equalsIgnoreCase("yes") || 
				 pSqlMask.equalsIgnoreCase("true") || 
		 		 pSqlMask.equalsIgnoreCase("y")))
		{
			sqlMask = true;
		}
	}
	settingsObj.setSqlMask(sqlMask);

	// get mask_public_ip value
	String pPublicIp= getValueForParam("Mask_Public_IP");
	boolean publicIp = false;
	if (pPublicIp != null)
	{
		pPublicIp = pPublicIp.trim();
		if (pPublicIp.length() > 0 &&
				(pPublicIp.equalsIgnoreCase("yes") || 
						pPublicIp.equalsIgnoreCase("true") || 
						pPublicIp.equalsIgnoreCase("y")))
		{
			publicIp = true;
		}
	}
	settingsObj.setPublicIpMask(publicIp);

	// get mask_private_ip value
	String pPrivateIp= getValueForParam("Mask_Private_IP");
	boolean privateIp = false;
	if (pPrivateIp != null)
	{
		pPrivateIp = pPrivateIp.trim();
		if (pPrivateIp.length() > 0 &&
				(pPrivateIp.equalsIgnoreCase("yes") || 
						pPrivateIp.equalsIgnoreCase("true") || 
						pPrivateIp.equalsIgnoreCase("y")))
		{
			privateIp = true;
		}
	}
	settingsObj.setPrivateIpMask(privateIp);
	
	String pUrlMask= getValueForParam("Mask_URL_Params");
	boolean urlMask = false;
	if (pUrlMask != null)
	{
		pUrlMask = pUrlMask.trim();
		if (pUrlMask.length() > 0 &&
				(pUrlMask.equalsIgnoreCase("yes") || 
				 pUrlMask.equalsIgnoreCase("true") || 
		 		 pUrlMask.equalsIgnoreCase("y")))
		{
			urlMask = true;
		}
	}
	settingsObj.setUrlMask(urlMask);
	

	String pReverse_Proxy_Path= getValueForParam("Reverse_Proxy_Path");
	// Stays null when the parameter is missing or blank; nothing else in this class reads it.
	if ((pReverse_Proxy_Path != null) && (pReverse_Proxy_Path.trim().length() > 0)){
		reverse_proxy_path = pReverse_Proxy_Path.trim();
	}
	try
	{
	// do validation on the above test properties
		if(pHealthyUrlTrace.equalsIgnoreCase("y") || pHealthyUrlTrace.equalsIgnoreCase("yes") || pHealthyUrlTrace.equalsIgnoreCase("true"))
			settingsObj.setHealthyUrlTrace(1);
		else
			settingsObj.setHealthyUrlTrace(0);
		// getIntegerValue turns unparseable text into 0, so the default applies only to negative
		// input: "-1" becomes 3, while "" or "abc" stays 0.
		int temp = getIntegerValue(pUrlSegments);
		if(temp < 0)
			temp = 3;  // default 
		settingsObj.setUrlSegments(temp);
		
		temp = getIntegerValue(pMaxHealthyUrlsPerTestPeriod);
		if(temp < 0)
			temp = 10;  // default value assigned.
		settingsObj.setMaxHealthyUrlPerTestPeriod(temp);
		
		temp = getIntegerValue(pMaxSlowUrlsPerTestPeriod);
		if(temp < 0)
			temp = 10;  // default value assigned.
		settingsObj.setMaxSlowUrlPerTestPeriod(temp);
		

		temp = getIntegerValue(pMaxErrorUrlsPerTestPeriod);
		if(temp < 0)
			temp = 10;  // default value assigned.
		settingsObj.setMaxErrorUrlPerTestPeriod(temp);
		
		temp = getIntegerValue(pMaxStalledUrlsPerTestPeriod);
		if(temp < 0)
			temp = 10;  // default value assigned.
		settingsObj.setMaxSatalledUrlPerTestPeriod(temp);
		
		// The threshold strings stay as typed even when the value passed to settingsObj becomes a
		// default; "-5" sets 4000 in settingsObj while slow_url_threshold still holds "-5".
		temp = getIntegerValue(slow_url_threshold);
		if(temp < 0)
			temp = 4000;  // default value assigned.
		settingsObj.setSlowUrlThreshold(temp);
		
		temp = getIntegerValue(stalled_url_threshold);
		if(temp < 0)
			temp = 60000;  // default value assigned.
		settingsObj.setStalledUrlThreshold(temp);
		
		// A missing pattern list becomes an empty string, so sConfig never contains the word
		// "null" in this position.
		if (pfilteredUrlPatterns == null)
			pfilteredUrlPatterns = "";
		settingsObj.setFilteredUrlPatterns(pfilteredUrlPatterns);

		temp = getIntegerValue(pMethodExecCutOff);
		if(temp < 0)
			temp = 250;  // default value assigned.
		settingsObj.setMethodExecCutOff(temp);
		

		temp = getIntegerValue(pSQLExecCutOff);
		if(temp < 0)
			temp = 10;  // default value assigned.
		settingsObj.setSqlExecCutOff(temp);
		
		temp = getIntegerValue(pMaxGroupedUrls);
		if(temp < 0)
			temp = 50;  // default value assigned.
		settingsObj.setMaxGroupedUrlPerMeasure(temp);
		
		temp = getIntegerValue(pMaxSqlQryPerTxn);
		if(temp < 0)
			temp = 100;  // default value assigned.
		settingsObj.setMaxSqlQueryPerTransaction(temp);

		// Unlike the mask flags, "y" is not accepted here; only "yes" or "true" in any case give
		// "true".
		if ((pShowCookies != null) && (pShowCookies.trim().length() > 0) 
                        && (pShowCookies.trim().equalsIgnoreCase("yes") || pShowCookies.trim().equalsIgnoreCase("true")) ) {
				pShowCookies = "true";
		}else{
				pShowCookies = "false";
		}
		settingsObj.setShowCookies(pShowCookies);
		
		if ((pShowHeader != null) && (pShowHeader.trim().length() > 0) 
                        && (pShowHeader.trim().equalsIgnoreCase("yes") || pShowHeader.trim().equalsIgnoreCase("true")) ) {
				pShowHeader = "true";
		}else{
				pShowHeader = "false";
		}
		settingsObj.setShowHeader(pShowHeader);
		
		// The field order is the contract with whatever parses the broadcast; with all defaults it
		// starts "3@10@10@10@4000@60000@" and ends with customName. The filtered patterns are
		// included unescaped, so an "@" inside them shifts the fields that follow.
		sConfig = settingsObj.getUrlSegments() + configSeparator + 
		          settingsObj.getMaxHealthyUrlsPerTestPeriod() + configSeparator + 
		          settingsObj.getMaxSlowUrlsPerTestPeriod() + configSeparator + 
		          settingsObj.getMaxErrorUrlsPerTestPeriod() + configSeparator + 
		          settingsObj.getSlowUrlThreshold() + configSeparator + 
		          settingsObj.getStalledUrlThreshold() + configSeparator + 
		          settingsObj.getFilteredUrlPatterns() + configSeparator +
		          settingsObj.getHealthyUrlTrace()+ configSeparator+
		          settingsObj.getMaxSatalledUrlPerTestPeriod()+ configSeparator+
		          settingsObj.getMethodExecCutOff()+ configSeparator+
		          settingsObj.getSqlExecCutOff()+ configSeparator+
		          settingsObj.getMaxSqlQueryPerTransaction()+ configSeparator+
		          settingsObj.getShowCookies()+ configSeparator+
		          settingsObj.getShowHeader()+ configSeparator+
		          customName;
		          
		
	}
	catch (NumberFormatException nfe)
	{
		String err = EgInstallInfo.getStackTraceAsString(nfe);
		logToErrorFile("Error", entity, err);
		logToErrorFile("INFO", entity, "Setting default value for it !");
	}       	
	catch (Exception e)
	{
		String err = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity + " : constructor()", err);
	}       	
}


/**
 * Runs once per test cycle. The first call sets up and broadcasts and then returns; later calls
 * check thresholds, fetch data and report one row per descriptor, sending an all-zero Summary row
 * when there is no data. Any exception is logged and ends the cycle.
 */
@Override
public void computeMeasures(Hashtable measureInfo){
			try
			{
				if(debugFlag > 1){
					System.out.println("[DTCBtmTransTest] serverType --->" + serverType);
				}
							
				if(isFirstTimePerTest)
				{
					if(settingsObj != null)
				    	{
					    	 // Registers this port's settings with the shared socket server before
					    	 // any data can be routed for the port.
					    	 DTCServerSocketCreator.getInstance().setSettingsInformation(portNo, settingsObj);
				    	}
					if(debugFlag >= 1){
						System.out.println("[" + entity + "] Timed at: " + new Date().toString() + 
								"...." + "computeMeasurement setSettingsInformation isFirstTimePerTest");
					}
				 
				}
				
				// Double-checked under syncString so that concurrent first calls from several
				// instances create the socket only once; the inner check sees another thread's
				// success.
				if(firstTimePerAgent)
				{
					synchronized(syncString)
					{
				 		if(firstTimePerAgent)
				 		{
				 			boolean isSuccess = DTCServerSocketCreator.getInstance().createServerSocket();
				 			if(debugFlag >= 1){
				 				System.out.println("[" + entity + "] isSuccess: " + isSuccess);
				 			}
				 			if(isSuccess){
								firstTimePerAgent = false;
				 			}
				
				 		}
				 	}
				}
				
				if(debugFlag >= 1){
					System.out.println("[" + entity + "] firstTimePerAgent: " + firstTimePerAgent + ", isFirstTimePerTest: " + isFirstTimePerTest);
				}
				
				// lastCheckTime starts at 0, so the first cycle of any instance always reloads the
				// ini; the time is updated inside the lock so that other instances skip the reload
				// for five minutes.
				if (System.currentTimeMillis() - lastCheckTime > timeLimit)
				{
					synchronized (syncString)
					{
						updateDTCAgentSettings();
						lastCheckTime = System.currentTimeMillis();
					}
				}
				
					
				if(isFirstTimePerTest)
				{
					// getSettings
					String sSettings = "-&eGAdd&-" + portNo + "@" + sConfig + endBlockLabel ;
					if(debugFlag >= 2){
				    	System.out.println("[" + entity + "] from test class called broadcast(sSettings): " + sSettings);
					}
					DTCServerSocketCreator.getInstance().broadcast(sSettings);
					// Cleared only after the broadcast succeeds; if the broadcast throws, the flag
					// stays true and the next cycle sends it again.
					isFirstTimePerTest = false;
					return;
				
				}
				else
				{
					// Check Threshold
				    checkThreshold();
				}
				
				// The returned repository object is also kept in repositoryObj so that freeTest
				// can clear it.
				repositoryObj = DTCBtmRepository.getInstance().setMeasures(portNo);
				
				if (repositoryObj == null)
				{
					if(debugFlag >= 2){
						System.out.println("[" + entity + "] repositoryObj is null No data found, So return!");
					}
					sentEmptySummary();
					return;
			
				}
				
				// now ready to compute measures.
				Hashtable measuresDetails = repositoryObj.getMeasuresDetails();
				Hashtable profilerDetails = repositoryObj.getProfilerDetails();

				// Profiler data is merged by case but not reported by this class; it is only kept
				// in profilerUrlsDDHash.
				if(profilerDetails!= null && profilerDetails.size()>0)
				{
					profilerUrlsDDHash = getCaseInsensitiveDetailsForProfilerData(profilerDetails);
				}

				if(debugFlag >= 2){
					System.out.println("[" + entity + "] measureDetails: " + measuresDetails);
					System.out.println("[" + entity + "] profilerUrlsDDHash: " + profilerUrlsDDHash);
				}
					
				if (measuresDetails == null || measuresDetails.size() == 0)
				{
					if(debugFlag >= 2){
						System.out.println("[" + entity + "] measureDetails is null No data found, So return!");
					}
					sentEmptySummary();
					return;
				}
				
				// Returns the same table it was given, with case-variant keys folded into one
				// entry, so measuresDetails and measureDetailsMap are one object.
				Hashtable measureDetailsMap = getCaseInsensitiveDetailsForMeasure(measuresDetails);
				Set entrySet = measureDetailsMap.keySet();
				Iterator iterator = entrySet.iterator();
	
            String key = "";
	
            while (iterator.hasNext())
            {
                  key = (String) iterator.next();

                  DTCMeasuresData dataObj = (DTCMeasuresData) measureDetailsMap.get(key);
                  
                	  // A null entry produces no row; for the Summary key it still sends a zero
                	  // row so that Summary is reported every cycle.
                	  if (dataObj == null)
                	  {
                		  if(key.equalsIgnoreCase("Summary")){
                			  sentEmptySummary();
                		  }
			         	continue;
			         }
			   	calculateMeasures(key, dataObj);
			}
	    }
		
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
		}
	}
	
	/**
	 * Groups keys by their lower-case form; each group with more than one key is summed into the
	 * value of its first-seen key, and the other keys are removed from details. Example:
	 * "/Login:site" and "/login:site" both map to "/login:site"; the one iterated first keeps the
	 * combined counts. Iteration order of a Hashtable is not defined, so which spelling survives
	 * can vary.
	 */
	private Hashtable getCaseInsensitiveDetailsForMeasure(Hashtable details)
	{
		HashMap resultHash = new HashMap();
		Set duplicateMatches = new HashSet();

		//arrange all details by their acutal names converted to lower case and
		//keep the keys having more than one value. This is handle below
		try	
		{
			for (Iterator iter = details.keySet().iterator(); iter.hasNext(); )
			{
				String originalKey = (String) iter.next();
				String key = originalKey.toLowerCase();
				// resultHash maps the lower-case key to the list of original spellings in the
				// order they were met, so index 0 is the key that survives the merge.
				ArrayList keys = (ArrayList) resultHash.get(key);
				if (keys == null)
				{
					keys = new ArrayList();
					keys.add(originalKey);
            			resultHash.put(key, keys);
				}
				else
				{
					//store the details having same case without pattern matching
					duplicateMatches.add(key);
					keys.add(originalKey);
					resultHash.put(key, keys);	
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
        	}

		if(!duplicateMatches.isEmpty())
		{
			System.out.println(entity + " some case insenstive pattern exits, trying to merge !!!");
			for (Iterator iter = duplicateMatches.iterator(); iter.hasNext(); )
			{
				try 
				{
					String key = (String) iter.next();
					ArrayList keys = (ArrayList) resultHash.get(key);
					if (keys != null && keys.size() > 1)
					{
						// mergeDetails removes the other spellings from details while this loop
						// runs over duplicateMatches, so details is changed but never iterated
						// here.
						DTCMeasuresData details1 = mergeDetails(details, keys);
						// A null from mergeDetails (blank first key) is stored as the value, and
						// computeMeasures then skips that key.
						details.put((String) keys.get(0), details1); 
					}	
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return details;
	}
	
	/**
	 * Same case-folding merge as getCaseInsensitiveDetailsForMeasure, but each value is a
	 * Hashtable of lists, so the merge is done by mergeDetailsForProfiler.
	 */
	private Hashtable getCaseInsensitiveDetailsForProfilerData(Hashtable details)
	{
		HashMap resultHash = new HashMap();
		Set duplicateMatches = new HashSet();

		//arrange all details by their acutal names converted to lower case and
		//keep the keys having more than one value. This is handle below
		try	
		{
			for (Iterator iter = details.keySet().iterator(); iter.hasNext(); )
			{
				String originalKey = (String) iter.next();
				String key = originalKey.toLowerCase();
				ArrayList keys = (ArrayList) resultHash.get(key);
				if (keys == null)
				{
					keys = new ArrayList();
					keys.add(originalKey);
            			resultHash.put(key, keys);
				}
				else
				{
					//store the details having same case without pattern matching
					duplicateMatches.add(key);
					keys.add(originalKey);
					resultHash.put(key, keys);	
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
        	}

		if(!duplicateMatches.isEmpty())
		{
			System.out.println(entity + " some case insenstive pattern exits, trying to merge !!!");
			for (Iterator iter = duplicateMatches.iterator(); iter.hasNext(); )
			{
				try 
				{
					String key = (String) iter.next();
					ArrayList keys = (ArrayList) resultHash.get(key);
					if (keys != null && keys.size() > 1)
					{
						Hashtable details1 = mergeDetailsForProfiler(details, keys);
						details.put((String) keys.get(0), details1); 
					}	
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return details;
	}
	
	/**
	 * Appends the lists held under "100", "101", "102" and "103" of each later key onto those of
	 * keys.get(0), removes the later keys from details and stores the combined lists back on the
	 * first entry. A missing list on either side counts as empty.
	 */
	private Hashtable mergeDetailsForProfiler(Hashtable details, ArrayList keys)
	{
		Hashtable mergedDetail = null;

		try
		{	
			String key = (String) keys.get(0);
			if (key == null || key.trim().length() == 0)
				return null;

			mergedDetail = (Hashtable) details.get(key);
			// The lists are taken by reference, so addAll below grows the first entry's existing
			// lists in place; the puts at the end matter only where a list was newly created.
			ArrayList sophiaIds = (ArrayList) mergedDetail.get("100");
			if(sophiaIds == null){
				sophiaIds = new ArrayList();
			}
			ArrayList clientTime = (ArrayList) mergedDetail.get("101"); 
			if(clientTime == null){
				clientTime = new ArrayList();
			}
			ArrayList domLoadTime = (ArrayList) mergedDetail.get("102");
			if(domLoadTime == null){
				domLoadTime = new ArrayList();
			}
			ArrayList pageTotalTime = (ArrayList) mergedDetail.get("103"); 
			if(pageTotalTime == null){
				pageTotalTime = new ArrayList();
			}

				
			// Index 0 is the surviving key, so merging starts at 1; entries that are blank or
			// already gone are skipped.
			for (int i = 1; i < keys.size(); i++)
			{
				String value = (String) keys.get(i);
				if (value == null || value.trim().length() == 0)
					continue;
				
				Hashtable measure = (Hashtable)details.remove(value);
				if (measure == null)
					continue;
				ArrayList sophiaIds1 = (ArrayList) measure.get("100");
				if(sophiaIds1 == null){
					sophiaIds1 = new ArrayList();
				}			
				sophiaIds.addAll(sophiaIds1);
				
				ArrayList clientTime1 = (ArrayList) measure.get("101");
				if(clientTime1 == null){
					clientTime1 = new ArrayList();
				}			
				clientTime.addAll(clientTime1);
				
				ArrayList domLoadTime1 = (ArrayList) measure.get("102");
				if(domLoadTime1 == null){
					domLoadTime1 = new ArrayList();
				}			
				domLoadTime.addAll(domLoadTime1);
				
				ArrayList pageTotalTime1 = (ArrayList) measure.get("103");
				if(pageTotalTime1 == null){
					pageTotalTime1 = new ArrayList();
				}			
				pageTotalTime.addAll(pageTotalTime1);
			}
			mergedDetail.put("100",sophiaIds);
			mergedDetail.put("101",clientTime);
			mergedDetail.put("102",domLoadTime);
			mergedDetail.put("103",pageTotalTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
        	}
		return mergedDetail;
	}
	
	/**
	 * Sums every count and time field of the later spellings into the DTCMeasuresData stored under
	 * keys.get(0), removes those spellings from details and returns the updated first object.
	 * Example: totals of 4 and 6 requests with 400 ms and 900 ms give 10 requests and 1300 ms.
	 */
	private DTCMeasuresData mergeDetails(Hashtable details, ArrayList keys)
	{
		DTCMeasuresData mergedDetail = null;

		try
		{	
			String key = (String) keys.get(0);
			if (key == null || key.trim().length() == 0)
				return null;

			mergedDetail = (DTCMeasuresData) details.get(key);
			// Sums are taken as doubles from the first entry, so the later ones are added onto its
			// current values rather than replacing them.
			double totalRequestCount = mergedDetail.getTotalRequestCount();
			double totalRequestTime = mergedDetail.getTotalRequestTime();
			double slowRequestCount = mergedDetail.getSlowRequestCount();
			double slowRequestTime = mergedDetail.getSlowRequestTime();
			double errorRequestCount = mergedDetail.getErrorRequestCount();
			double errorRequestTime = mergedDetail.getErrorRequestTime();
			double stalledRequestCount = mergedDetail.getStalledRequestCount();
			double stalledRequestTime = mergedDetail.getStalledRequestTime();
			double totalSQLcount =  mergedDetail.getTotalSQLcount();
			double sqlStatementTime=  mergedDetail.getsqlStatementTime();
			
			double entryPointTotalRequestCount = mergedDetail.getEntryPointTotalRequestCount();
			double entryPointTotalRequestTime = mergedDetail.getEntryPointTotalRequestTime();
			double entryPointSlowRequestCount = mergedDetail.getEntryPointSlowRequestCount();
			double entryPointSlowRequestTime = mergedDetail.getEntryPointSlowRequestTime();
			double entryPointErrorRequestCount = mergedDetail.getEntryPointErrorRequestCount();
			double entryPointErrorRequestTime = mergedDetail.getEntryPointErrorRequestTime();
			double entryPointStalledRequestCount = mergedDetail.getEntryPointStalledRequestCount();
			double entryPointStalledRequestTime = mergedDetail.getEntryPointStalledRequestTime();
			double entryPointHealthyRequestCount = mergedDetail.getEntryPointHealthyRequestCount();
			double entryPointHealthyRequestTime = mergedDetail.getEntryPointHealthyRequestTime();
			double healthyRequestCount = mergedDetail.getHealthyRequestCount();
			double healthyRequestTime = mergedDetail.getHealthyRequestTime();
				
			for (int i = 1; i < keys.size(); i++)
			{
				String value = (String) keys.get(i);
				if (value == null || value.trim().length() == 0)
					continue;
				
				// remove both reads and deletes, so the merged key disappears from details even if
				// adding its values later throws.
				DTCMeasuresData measure = (DTCMeasuresData)details.remove(value);
				if (measure == null)
					continue;
					
				totalRequestCount = totalRequestCount + measure.getTotalRequestCount();
				totalRequestTime =  totalRequestTime + measure.getTotalRequestTime();
				slowRequestCount = slowRequestCount + measure.getSlowRequestCount();
				slowRequestTime = slowRequestTime + measure.getSlowRequestTime();
				errorRequestCount = errorRequestCount + measure.getErrorRequestCount();
				errorRequestTime = errorRequestTime + measure.getErrorRequestTime();
				stalledRequestCount = stalledRequestCount + measure.getStalledRequestCount();
				stalledRequestTime = stalledRequestTime + measure.getStalledRequestTime();
				totalSQLcount = totalSQLcount + measure.getTotalSQLcount();
				sqlStatementTime =   sqlStatementTime + measure.getsqlStatementTime();
				
				entryPointTotalRequestCount = entryPointTotalRequestCount + measure.getEntryPointTotalRequestCount();
				entryPointTotalRequestTime= entryPointTotalRequestTime + measure.getEntryPointTotalRequestTime();
				entryPointSlowRequestCount = entryPointSlowRequestCount + measure.getEntryPointSlowRequestCount();
				entryPointSlowRequestTime = entryPointSlowRequestTime + measure.getEntryPointSlowRequestTime();
				entryPointErrorRequestCount = entryPointErrorRequestCount + measure.getEntryPointErrorRequestCount();
				entryPointErrorRequestTime = entryPointErrorRequestTime + measure.getEntryPointErrorRequestTime();
				entryPointStalledRequestCount = entryPointStalledRequestCount + measure.getEntryPointStalledRequestCount();
				entryPointStalledRequestTime = entryPointStalledRequestTime + measure.getEntryPointStalledRequestTime();
				entryPointHealthyRequestCount = entryPointHealthyRequestCount + measure.getEntryPointHealthyRequestCount();
				entryPointHealthyRequestTime = entryPointHealthyRequestTime + measure.getEntryPointHealthyRequestTime();
				healthyRequestCount = healthyRequestCount + measure.getHealthyRequestCount();
				healthyRequestTime = healthyRequestTime + measure.getHealthyRequestTime();
			}

			// Every field read above is written back, including the entry-point fields, so no part
			// of the merged spellings' data is lost.
			mergedDetail.setTotalRequestCount(totalRequestCount);
			mergedDetail.setTotalRequestTime(totalRequestTime) ;
			mergedDetail.setSlowRequestCount(slowRequestCount);
			mergedDetail.setSlowRequestTime(slowRequestTime) ;
			mergedDetail.setStalledRequestCount(stalledRequestCount);
			mergedDetail.setStalledRequestTime(stalledRequestTime) ;
			mergedDetail.setErrorRequestCount(errorRequestCount);
			mergedDetail.setErrorRequestTime(errorRequestTime);
			mergedDetail.setHealthyRequestCount(healthyRequestCount);
			mergedDetail.setHealthyRequestTime(healthyRequestTime);
			mergedDetail.setTotalSQLcount(totalSQLcount);
			mergedDetail.setsqlStatementTime(sqlStatementTime) ;
			
			
			
			mergedDetail.setEntryPointSlowRequestCount(entryPointSlowRequestCount);
			mergedDetail.setEntryPointSlowRequestTime(entryPointSlowRequestTime);
			
			mergedDetail.setEntryPointStalledRequestCount(entryPointStalledRequestCount);
			mergedDetail.setEntryPointStalledRequestTime(entryPointStalledRequestTime);

			mergedDetail.setEntryPointErrorRequestCount(entryPointErrorRequestCount);
			mergedDetail.setEntryPointErrorRequestTime(entryPointErrorRequestTime);
			mergedDetail.setEntryPointHealthyRequestCount(entryPointHealthyRequestCount);
			mergedDetail.setEntryPointHealthyRequestTime(entryPointHealthyRequestTime);

			mergedDetail.setEntryPointTotalRequestCount(entryPointTotalRequestCount);
			mergedDetail.setEntryPointTotalRequestTime(entryPointTotalRequestTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
        	}
		return mergedDetail;
	}
	
	/**
	 * Builds one measure row from dataObj. The list position of each value is what identifies the
	 * measure, so new values must be appended in the order that matches measureCount and
	 * sentEmptySummary. Averages are time divided by count, or 0 when the count is 0.
	 */
	private void calculateMeasures(String descriptor, DTCMeasuresData dataObj)
	{
		try{
			double totalRequestCount = dataObj.getTotalRequestCount();
			double totalRequestTimeAvg = getAvgValue(totalRequestCount, dataObj.getTotalRequestTime());
			
			double slowRequestCount = dataObj.getSlowRequestCount();
			double slowRequestTimeAvg = getAvgValue(slowRequestCount, dataObj.getSlowRequestTime());
			
			double errorRequestCount = dataObj.getErrorRequestCount();
			double errorRequestTimeAvg = getAvgValue(errorRequestCount, dataObj.getErrorRequestTime());
			
			double stalledRequestCount = dataObj.getStalledRequestCount();
			double stalledRequestTimeAvg = getAvgValue(stalledRequestCount, dataObj.getStalledRequestTime());

			double totalSQLcount = dataObj.getTotalSQLcount();
			// Average time per SQL statement, found from the total statement time and the
			// statement count.
			double sqlTime= getAvgValue(totalSQLcount,  dataObj.getsqlStatementTime());
			
			double entryPointTotalRequestCount = dataObj.getEntryPointTotalRequestCount();
			double entryPointTotalRequestTimeAvg = getAvgValue(entryPointTotalRequestCount, dataObj.getEntryPointTotalRequestTime());
		
			double entryPointHealthyRequestCount = dataObj.getEntryPointHealthyRequestCount();
			
			double entryPointSlowRequestCount = dataObj.getEntryPointSlowRequestCount();
			double entryPointSlowRequestTimeAvg = getAvgValue(entryPointSlowRequestCount, dataObj.getEntryPointSlowRequestTime());
			
			double entryPointErrorRequestCount = dataObj.getEntryPointErrorRequestCount();
			double entryPointErrorRequestTimeAvg = getAvgValue(entryPointErrorRequestCount, dataObj.getEntryPointErrorRequestTime());
			
			double entryPointStalledRequestCount = dataObj.getEntryPointStalledRequestCount();
			double entryPointStalledRequestTimeAvg = getAvgValue(entryPointStalledRequestCount, dataObj.getEntryPointStalledRequestTime());
		
			double healthyRequestCount = dataObj.getHealthyRequestCount();

			// Shares of all requests; with totalRequestCount 0 these divisions of doubles give NaN
			// rather than throwing. Example: 20 slow out of 200 gives 10.
			double healthyRequestPercent = (healthyRequestCount/totalRequestCount) * 100;
			double slowRequestPercent = (slowRequestCount/totalRequestCount) * 100;
			double errorRequestPercent = (errorRequestCount/totalRequestCount) * 100;
			double stalledRequestPercent = (stalledRequestCount/totalRequestCount) * 100;
			
			// Stays at -5.0 unless there are requests and a positive test interval.
			double totalPerMinutePeak = -5.0;
			double errorsPerMinutePeak = -5.0;

			double entryPointTotalPerMinutePeak = -5.0;
			double entryPointErrorsPerMinutePeak = -5.0;

				// The inherited timeSinceLastTest is divided by 60 to give minutes; 300 gives 5,
				// so 150 requests give 30 per minute.
				double testTimeInMins = (double)((double)(timeSinceLastTest)/(double)(60));
				if( totalRequestCount > 0 && testTimeInMins > 0 )
				{
					// round returns a string with 0 decimals, which
					// DTCBtmProcessThread.getDoubleValue turns back into a double.
					String totalPerMinutePeakStr = round(totalRequestCount/testTimeInMins, 0);
					String errorsPerMinutePeakStr = round(errorRequestCount/testTimeInMins, 0);

					String epTotalPerMinutePeakStr = round(entryPointTotalRequestCount/testTimeInMins, 0);
					String epErrorsPerMinutePeakStr = round(entryPointErrorRequestCount/testTimeInMins, 0);
					totalPerMinutePeak = DTCBtmProcessThread.getDoubleValue(totalPerMinutePeakStr);
					errorsPerMinutePeak = DTCBtmProcessThread.getDoubleValue(errorsPerMinutePeakStr);
					
					entryPointTotalPerMinutePeak = DTCBtmProcessThread.getDoubleValue(epTotalPerMinutePeakStr);
					entryPointErrorsPerMinutePeak = DTCBtmProcessThread.getDoubleValue(epErrorsPerMinutePeakStr);
				
				}
				double health=-5.0;
	            if(totalRequestCount > 0 )
	            {
	                // Errors and stalled requests count fully against health and slow requests
	                // count half. Example: 100 total, 5 errors, 2 stalled and 10 slow give
	                // 100-5-2-5 = 88, so health is 88.
	                double aggreHealthValue = (totalRequestCount - errorRequestCount - stalledRequestCount - (slowRequestCount/2));
	            
	                double healthValue = aggreHealthValue/totalRequestCount;
	                // Clamped so that health never goes below 0, e.g. when errors plus stalled
	                // requests exceed the total.
	                if(healthValue < 0)
	                {
	                                healthValue = 0;
	                }
	                health = Double.parseDouble(formatter.format(healthValue * 100));
	            }
	            
			// Holds 31 values at indexes 0 to 30; the three -5.0 entries sit at indexes 23 to 25,
			// the same positions sentEmptySummary fills with -5.0.
			ArrayList al = new ArrayList();
			al.add(new Double(totalRequestCount));
			al.add(new Double(totalRequestTimeAvg));
			al.add(new Double(slowRequestCount));
			al.add(new Double(slowRequestTimeAvg));
			al.add(new Double(errorRequestCount));
			al.add(new Double(errorRequestTimeAvg));
			al.add(new Double(stalledRequestCount));
			al.add(new Double(stalledRequestTimeAvg));
			al.add(new Double(totalSQLcount));
			al.add(new Double(sqlTime));
			
			al.add(new Double(entryPointTotalRequestCount));
			al.add(new Double(entryPointTotalRequestTimeAvg));
			al.add(new Double(entryPointSlowRequestCount));
			al.add(new Double(entryPointSlowRequestTimeAvg));
			al.add(new Double(entryPointErrorRequestCount));
			al.add(new Double(entryPointErrorRequestTimeAvg));
			al.add(new Double(entryPointStalledRequestCount));
			al.add(new Double(entryPointStalledRequestTimeAvg));
			al.add(new Double(healthyRequestCount));
			al.add(new Double(healthyRequestPercent));
			al.add(new Double(slowRequestPercent));
			al.add(new Double(errorRequestPercent));
			al.add(new Double(stalledRequestPercent));
			al.add(new Double(-5.0));
			al.add(new Double(-5.0));
			al.add(new Double(-5.0));
			al.add(new Double(totalPerMinutePeak));
			al.add(new Double(errorsPerMinutePeak));
			al.add(new Double(entryPointHealthyRequestCount));
			al.add(new Double(entryPointTotalPerMinutePeak));
			al.add(new Double(entryPointErrorsPerMinutePeak));
			
			// the health measure is only reported when the test defines more than 31 measures
			if(measureCount > 31)
            {
                  al.add(new Double(health));
            }
			if(debugFlag >= 1)
				System.out.println("DTCBtmTransTest: descriptor - " + descriptor + " ; measureList - " + al);
			// Reported under the repository's descriptor key, which checkThreshold later sees as a
			// key of results.
			addNewMeasure(descriptor, al);
		}catch(Exception e){
                String err = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("Error", entity, err);
    }
}

	/**
	 * For each reported descriptor, reads the admin upper bounds from the second Threshold object
	 * and works out the slow and stalled limits. It tells the agent to delete overrides that have
	 * gone back to the defaults, and broadcasts overrides that are new or changed since the
	 * previous cycle, keeping the new set in prevThresholdHash. Any exception, such as non-numeric
	 * default thresholds, is logged and the whole check is skipped for this cycle.
	 */
	private void checkThreshold()
	{
		Hashtable modifiedThreshold = new Hashtable();
		String slowAndStalledThreshold = slow_url_threshold + "*&*" + stalled_url_threshold;
		try
		{
				// These parsed defaults are the values each descriptor's bounds are compared with;
				// a descriptor whose bounds give the same pair counts as using the defaults.
				int slowUrlThreshold =Integer.parseInt(slow_url_threshold); 
				int stalledUrlThreshold = Integer.parseInt(stalled_url_threshold);
				Hashtable defaultThreshold = new Hashtable();
				Hashtable currentThresholdDesc = new Hashtable();
				for (Enumeration keys = results.keys(); keys.hasMoreElements(); )
				{
					String descriptor = (String) keys.nextElement();
					EgResultSet egResultSetObj = (EgResultSet) results.get(descriptor);
					// Only descriptors whose thresholds array is non-empty are examined; the
					// bounds are always read from index 1.
					Threshold thresholdArray[] = egResultSetObj.thresholds;
					Threshold ageThreshold;
					double upperBound[] = null;
					boolean isDefaultThreshold = true;
					
					if(thresholdArray != null && thresholdArray.length > 0)
					{
                        ageThreshold = thresholdArray[1];
						upperBound = ageThreshold.getUpperBound();
						
						if( debugFlag > 1 )
							System.out.println("[DTCBtmTransTest] upperBound length --->" +  upperBound);
						
						
						// Both limits start at the defaults and are only replaced by the bound
						// rules below.
						int slowThreshold = slowUrlThreshold;
						int stalledThreshold = stalledUrlThreshold;
						if (upperBound != null) 
						{
							// a single negative bound disables both thresholds
							if(upperBound.length == 1 && upperBound[0] < 0)
							{
								if( debugFlag > 1 )
									System.out.println("[DTCBtmTransTest] key = " + descriptor + ",Bound = " + upperBound[0]);
								slowThreshold = -1;
								stalledThreshold = -1;
							}
							else if(upperBound.length < 2)
							{
								System.out.println("[DTCBtmTransTest] key = " + descriptor + " Threshold value is zero");
							}
							else
							{
								
								// Count the non-negative bounds:
								// one valid bound  --> slow threshold only, stalled disabled
								// two valid bounds --> first is stalled, second is slow
								// three valid bounds --> first is stalled, third is slow
								int noOfValidBounds = 0;
								boolean[] isThresholdValid = new boolean[upperBound.length];
								for(int t = 0 ; t < upperBound.length ; t++)
								{
									if(upperBound[t] >= 0)
									{
										isThresholdValid[t] = true;
										noOfValidBounds++;
									}
								}
						
								// Example: bounds [-1, 5000] give one valid bound, so slow becomes
								// 5000 and stalled becomes -1.
								if((noOfValidBounds) == 1)
								{
										for (int i = 0; i < isThresholdValid.length; i++)
										{
											if(isThresholdValid[i])
											{
												slowThreshold = (new Double(upperBound[i])).intValue();
												stalledThreshold = -1;
												break;
											}
										}
								}
								else if((noOfValidBounds) == 2)
								{
										// The first valid bound is the stalled limit and the next
										// one the slow limit; e.g. [30000, -1, 4000] gives stalled
										// 30000 and slow 4000.
										boolean isFirst = false;
									 for (int i = 0; i < isThresholdValid.length; i++)
									 {
											 if(isThresholdValid[i])
											 {
													if(isFirst)
													{
														slowThreshold = (new Double(upperBound[i])).intValue();
														break;
													}
													else
													{
													 stalledThreshold = (new Double(upperBound[i])).intValue();
													 isFirst = true;
													}
											 }
									 }
								}
								else if((noOfValidBounds) == 3)
								{
									// With three valid bounds the middle one is ignored; with four
									// or more the defaults are kept.
									stalledThreshold = (new Double(upperBound[0])).intValue();
									slowThreshold = (new Double(upperBound[2])).intValue();
								}
								if( debugFlag > 1 )
								{
									System.out.println("[DTCBtmTransTest] stalledThreshold-->" +  stalledThreshold);
									System.out.println("[DTCBtmTransTest] slowThreshold-->" +  slowThreshold);
								}
							}
							// Any difference from the defaults, including -1 from a disabled or
							// one-bound setup, marks the descriptor as carrying its own
							// thresholds.
							if(slowThreshold != slowUrlThreshold || stalledThreshold != stalledUrlThreshold)
							{
								isDefaultThreshold = false;
							}
						 
							// Example: slow 4000 and stalled 30000 give "4000*&*30000";
							// getThreshold splits this form at "*&*".
							String upperBoundString =  slowThreshold + "*&*" + stalledThreshold;
							System.out.println("[DTCBtmTransTest] upperBoundString = " + upperBoundString + " for key = " + descriptor);

							String existingResultSetName = descriptor;
							// Only the part after the first siteAndInfoSeparator is used, and only
							// when the separator is not at position 0.
							int index = descriptor.indexOf(siteAndInfoSeparator);
							if(index > 0) 
								existingResultSetName = descriptor.substring(index + 1);
							// Names starting "++" or "+*" are skipped, while a single leading "+"
							// is stripped and the name is still processed.
							if( existingResultSetName.startsWith("++") || existingResultSetName.startsWith("+*") )
								continue;
							if( existingResultSetName.startsWith( "+" ))
							{
								existingResultSetName = existingResultSetName.substring(1);
							}

							if (existingResultSetName.equalsIgnoreCase("Summary"))
								continue;

							// The name must have the form "url:website". Example: "/cart:shop"
							// gives sUrl "/cart" and websiteStr "shop", and names without a colon
							// are skipped.
							int colonIndex = existingResultSetName.indexOf(":");
							if(colonIndex < 0 )
								continue;

							String sUrl = existingResultSetName.substring(0, colonIndex);
							String websiteStr = existingResultSetName.substring(colonIndex + 1);
							
							if(debugFlag >= 2)
							{
								System.out.println("[DTCBtmTransTest] websiteStr = " + sUrl);
								System.out.println("[DTCBtmTransTest] infoKey = " + existingResultSetName);
								System.out.println("[DTCBtmTransTest] isDefaultThreshold = " + isDefaultThreshold);
								System.out.println("[DTCBtmTransTest] prevThresholdHash.containsKey(infoKey) = " + prevThresholdHash.containsKey(existingResultSetName));
							}
						
							if( isDefaultThreshold == true )
							{
								// A descriptor back on the defaults is queued for deletion only if
								// it is a key in prevThresholdHash; its name is appended under its
								// URL part with "-#-" after it, and the key is dropped.
								if( prevThresholdHash.containsKey(existingResultSetName) ) 
								{
									String temp = (String)defaultThreshold.get(sUrl);
									if(temp == null)
										temp="";

									defaultThreshold.put(sUrl, temp + existingResultSetName + "-#-"); 
									prevThresholdHash.remove(existingResultSetName);
								}
							}
							else
							{
								// Non-default limits are grouped by URL part and then by website
								// part.
								Hashtable currentDescThreshold = (Hashtable)currentThresholdDesc.get(sUrl);
								if(currentDescThreshold == null)
									currentDescThreshold = new Hashtable();
								
								currentDescThreshold.put(websiteStr, upperBoundString); 
								currentThresholdDesc.put(sUrl, currentDescThreshold);
							}
						}
					}
				}
				
			if (defaultThreshold != null && defaultThreshold.size() > 0)
			{
					for (Enumeration keys = defaultThreshold.keys(); keys.hasMoreElements(); )
					{
						String key = (String) keys.nextElement();
						if(key == null)
						continue;

						String website = key;
						String descriptor = (String) defaultThreshold.get(key);
						if(descriptor == null)
						continue;
						
						// One delete message is sent per URL part, e.g.
						// "-&eGDelThres&-/cart-#-/cart:shop-#-", after the same deletion is
						// applied to the server's stored thresholds.
						String modifiedSettings = "-&eGDelThres&-" + website + "-#-" + descriptor ;
						DTCServerSocketCreator.getInstance().removeDescriptorThreshold(website, descriptor);
						DTCServerSocketCreator.getInstance().broadcast(modifiedSettings);
					}
			}
				
				// Returning here leaves prevThresholdHash unchanged, so the previous set remains
				// when every override has been removed.
				if(currentThresholdDesc == null || currentThresholdDesc.size() == 0)
				{
					if(debugFlag >= 2)
						System.out.println("[DTCBtmTransTest] currentThresholdDesc is NULL or Size is Zero. So return!.");
					return;
				}
				if(debugFlag >= 2)
					System.out.println("[DTCBtmTransTest] currentThresholdDesc - " + currentThresholdDesc);
				// When there was a previous set, only URL parts that are new, or website entries
				// whose "slow*&*stalled" text differs, are broadcast.
				if( (prevThresholdHash != null && prevThresholdHash.size() != 0) ) 
				{
					for (Enumeration keys = currentThresholdDesc.keys(); keys.hasMoreElements(); )
					{
						String urlKey = (String) keys.nextElement();
						if(urlKey == null)
							continue;
						
						Hashtable currentDescThreshold = (Hashtable) currentThresholdDesc.get(urlKey);
						if(currentDescThreshold == null || currentDescThreshold.size() == 0)
							continue;
						
						Hashtable prevDescThreshold = (Hashtable) prevThresholdHash.get(urlKey);
						if(prevDescThreshold == null || prevDescThreshold.size() == 0)
						{
							modifiedThreshold.put(urlKey, currentDescThreshold);
						}
						else
						{
							for (Enumeration keys1 = currentDescThreshold.keys(); keys1.hasMoreElements(); )
							{
								String thresholdKey = (String) keys1.nextElement();
								if(thresholdKey == null || thresholdKey.length() == 0)
								continue;
								
								String currentUpperBound = (String) currentDescThreshold.get(thresholdKey);
								if(currentUpperBound == null)
								continue;
								
								String prevUpperBound = (String)prevDescThreshold.get(thresholdKey);
								
								// A missing previous value becomes "", which skips the comparison
								// below, so the entry is sent as changed.
								if (prevUpperBound == null || prevUpperBound.trim().length() == 0)
									 prevUpperBound = "";
								
								if( prevUpperBound != null && prevUpperBound.trim().length() != 0 )
								{
									if (currentUpperBound.equalsIgnoreCase(prevUpperBound))
									{
										continue;
									}
								}
								
								Hashtable modifiedDescThreshold = (Hashtable) modifiedThreshold.get(urlKey);
								if(modifiedDescThreshold == null)
									modifiedDescThreshold = new Hashtable();
								
								modifiedDescThreshold.put(thresholdKey, currentUpperBound);
								modifiedThreshold.put(urlKey, modifiedDescThreshold);
							}
						}
					}
				} 
				else
				{
					// With no previous set, every current override is sent.
					modifiedThreshold = (Hashtable)currentThresholdDesc.clone();
				}

				// Hashtable.clone is shallow, so the inner tables are shared with
				// currentThresholdDesc; that table is rebuilt on each call.
				prevThresholdHash = (Hashtable)currentThresholdDesc.clone();
				if(debugFlag >= 2)
				{
					System.out.println("[DTCBtmTransTest] after : prevThresholdHash - " + prevThresholdHash);
					System.out.println("[DTCBtmTransTest] after : modifiedThreshold - " +  modifiedThreshold);
				}
				if(modifiedThreshold == null || modifiedThreshold.size() == 0)
					return;
				
				// Builds one add message per URL part from all of its website entries. Example:
				// "-&eGAddThres&--#-/cart-#-shop*&*4000*&*30000-&--#--&eGEND&-".
				for (Enumeration keys = modifiedThreshold.keys(); keys.hasMoreElements(); )
				{
					String site = (String) keys.nextElement();
					if(site == null) 
						continue;
					
					Hashtable descriptorThresholdProperty = (Hashtable)modifiedThreshold.get(site);
					if(descriptorThresholdProperty == null || descriptorThresholdProperty.size() == 0) 
						continue;
					
					String thresholdForDescriptor = "";
					
					for (Enumeration enum3 = descriptorThresholdProperty.keys(); enum3.hasMoreElements(); )
					{
						String descriptor = (String)enum3.nextElement();
						if(descriptor == null) 
						{
							continue;
						}
							
						String slowAndStalledTime = (String) descriptorThresholdProperty.get(descriptor);
						if(slowAndStalledTime == null || slowAndStalledTime.trim().length() == 0) 
							continue;
             // Only values containing "*&*" are added to the message, but the whole
             // descriptorThresholdProperty table is still handed to setDescriptorThreshold.
             if((slowAndStalledTime != null && slowAndStalledTime.trim().length() != 0 && slowAndStalledTime.indexOf("*&*") > -1))
             {
                    thresholdForDescriptor = thresholdForDescriptor + descriptor + "*&*" + slowAndStalledTime +"-&-"; 
             }
					}
					String modifiedSettings = "-&eGAddThres&-" + "-#-" + site + "-#-" + thresholdForDescriptor + "-#-" + "-&eGEND&-" ;
					DTCServerSocketCreator.getInstance().setDescriptorThreshold(site, descriptorThresholdProperty);
					DTCServerSocketCreator.getInstance().broadcast(modifiedSettings);
					
					if(debugFlag > 1)
						System.out.println("modifiedSettings = " + modifiedSettings);
				}
			}
			catch(Exception e)
			{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, "Exception occured in checkThreshold() " + err);
			}
	}

	/**
	 * Reloads debugFlag and isThreadDebug from the eg_CoreclrServer.ini file under the install
	 * directory's agent/config folder. It is static, so the values apply to all instances, and
	 * computeMeasures calls it under syncString at most once per timeLimit. A non-numeric debug
	 * level throws before isThreadDebug is updated, and the exception is printed.
	 */
	private static void updateDTCAgentSettings() 
	{
		try
		{
			IniFile conf = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_CoreclrServer.ini",false);
			String debugFlagStr = conf.getValue("EG_DOTNETCORE_SERVER_DATA", "AGENT_DEBUG_LEVEL");	
		    String threadDebug = conf.getValue("EG_DOTNETCORE_SERVER_DATA", "AGENT_THREAD_LOG");
		    conf.getValue("EG_DOTNETCORE_SERVER_DATA", "PROCESS_THREAD_LIMIT");
             
		    // A missing or empty AGENT_DEBUG_LEVEL keeps the current debugFlag instead of
		    // resetting it.
		    if(debugFlagStr != null && debugFlagStr.length() > 0){
				debugFlag = Integer.parseInt(debugFlagStr);
			}
			 // Only "true" or "yes" in any case, after trimming, turn thread logging on; any other
			 // value, or a missing one, turns it off.
			 if(threadDebug != null &&	(threadDebug.trim().equalsIgnoreCase("true") || threadDebug.trim().equalsIgnoreCase("yes")))
				 isThreadDebug = true;
			 else
				 isThreadDebug = false;
		     
			 if(debugFlag >= 1){
				    System.out.println("DTCBtmTransTest updatePhpAgentSettings() debugFlag: " + debugFlag + ", isThreadDebug: " + isThreadDebug);
				}
			 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses s as a decimal int and returns 0 for null, blank, non-numeric or out-of-range text,
	 * so callers can only tell bad input apart from a real 0 by using negatives as the cue for
	 * defaults.
	 */
	public static int getIntegerValue(String s)
    {
        int result = 0;
        try 
        {
           result = Integer.parseInt(s);
        } 
        catch (Exception e) 
        {
           result = 0;
        } 
        return result;
    }
	
	/**
	 * Returns the slow or stalled limit for descriptor by splitting the stored "slow*&*stalled"
	 * text, e.g. "4000*&*30000" gives "4000" or "30000". It falls back to the raw parameter
	 * string, and any other type gives "".
	 */
	public String getThreshold(String descriptor, String type)
	{
			String temp = ""; 
			if(type.equalsIgnoreCase("SlowThreshold"))
			{
				if( prevThresholdHash != null && prevThresholdHash.containsKey( descriptor ) ) 
				{
					temp = (String) prevThresholdHash.get(descriptor);
          			temp = temp.substring(0, temp.indexOf("*&*"));
				}
				else
				{
					temp = slow_url_threshold;
				}

			}
			else if(type.equalsIgnoreCase("StalledThreshold"))
			{
				  	if( prevThresholdHash != null && prevThresholdHash.containsKey( descriptor ) ) 
					{
						  temp = (String) prevThresholdHash.get(descriptor);
						  temp = temp.substring(temp.indexOf("*&*") + 3);
					}
					else
					{
							temp = stalled_url_threshold;
					 }
			}
			return temp;
	}
	/**
	 * Average of timeCount over instanceCount, or 0.0 when the count is zero or negative; e.g.
	 * 1300 ms over 10 requests gives 130.
	 */
	private double getAvgValue(double instanceCount, double timeCount){
		
		double avgTime = 0.0;
		
		try{
			if(instanceCount > 0){
				avgTime = timeCount/instanceCount;
			}
		}catch(Exception e){
			avgTime = 0.0;
		}
		
		return avgTime;
	}
    /**
     * Reports a Summary row of measureCount values: 0.0 everywhere except -5.0 at indexes 23 to
     * 25, matching the fixed entries in calculateMeasures. It is used when the repository has no
     * data, so Summary is still reported.
     */
    private void sentEmptySummary()
    {
            ArrayList al = new ArrayList();
			for(int i = 0 ; i < measureCount ; i++)
			{
                 if(i >= 23 && i <= 25 )
                 {
                     al.add(new Double(-5.0));
                 }
                 else
                 {
                     al.add(new Double(0.0));
                 }
			}
            addNewMeasure("Summary", al);	
    }
    
    
    
    public DTCSettings getSettingsObject(){
	  return settingsObj;
    }
    

    
    /**
     * Clears this port's repository data between cycles, but only after the first broadcast cycle;
     * repositoryObj is set to null so the next cycle fetches it again.
     */
    @Override
    public void freeTest()
	{
		try
		{
			if(!isFirstTimePerTest)
			{
                if(repositoryObj != null)
				{
                    System.out.println("[" + entity + "] freeTest() method is called, measureObj object is not null so clear data! " + reportingName);
					repositoryObj.clearAll();
				}
				repositoryObj = null;
			}
		}
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity + " : freeTest()", err);
		}
	}
    
  /**
   * Unregisters this port's settings and data and clears the threshold history. When the instance
   * count reaches zero and no settings remain, it closes the shared socket, drops the server
   * instance and resets firstTimePerAgent so the next instance creates the socket again.
   */
  @Override
  public void stopTest()
  {
	try{
		if(debugFlag > 1){
			System.out.println("[DTCBtmTransTest] stopTest is called");
		}
		prevThresholdHash = new Hashtable();
        if(debugFlag >= 2)
			System.out.println("[" + entity + "] " + reportingName + ", stopTest() called portNo: " + portNo);
          
        DTCServerSocketCreator.getInstance().removeSettings(portNo);
        DTCBtmRepository.getInstance().clearContainerData(portNo);
        
        testinstances--;
        if(testinstances == 0)
		{
            synchronized(syncString)
			{
                Hashtable settingsHash = DTCServerSocketCreator.getInstance().getAllSettings();
                if(debugFlag >= 2)
                	System.out.println("[" + entity + "] " + reportingName + ", stopTest() settingsHash: " + settingsHash);
                // Settings registered by other ports keep the socket open even when this was the
                // last counted instance.
                if(settingsHash == null || settingsHash.size() == 0)
				{
                	DTCServerSocketCreator.getInstance().closeServerSocket(false);
                    DTCServerSocketCreator.removeInstance();
                    firstTimePerAgent = true;
				}
			}
		}
        
            }catch(Exception e){
                        String err = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, err);
            }
    }
    
  /**
   * Splits inStr on the literal text regex (not a regular expression) and trims each piece,
   * keeping empty pieces. Example: "a , b,,c" split on "," gives ["a", "b", "", "c"], and null or
   * empty input gives an empty list.
   */
  public static ArrayList myTokenizer(String inStr, String regex)
{
    if(inStr == null || inStr.length() == 0)
            return new ArrayList();

    ArrayList res = new ArrayList();
    String nextToken = null;
    int plen = regex.length();
    int start = 0;
    int finish = inStr.indexOf(regex);

    while(finish >= 0){
            res.add ((inStr.substring(start, finish)).trim());
            start = finish + plen;
            finish = inStr.indexOf(regex, start);
    }
    res.add ((inStr.substring(start)).trim());

    return res;
}

/**
 * Turns the custom name parameter into a comma-ended list of "method+class+checkpoint" entries.
 * Example: "d~#~m~#~C~#~cp" gives "m+C+cp,". Entries with fewer than four "~#~" tokens are
 * dropped, the first token is not used, and blank input or no surviving entries give "-".
 */
public static String getValidName(String customName)
{
    	String finalValidName = "-";

	if(customName == null || customName.trim().length() == 0)
		return finalValidName;
	
	try
    	{   
    		// The result of findAndReplaceInfoString is split on commas, so each comma-separated
    		// part is read as one entry.
    		String reqParamVal = (findAndReplaceInfoString(customName,"|",","));
            ArrayList arr = myTokenizer(reqParamVal, ",");	
            if( arr == null || arr.size() == 0)
        	    return finalValidName;

            finalValidName = "";
        	int size = arr.size();
        
    		for(int m = 0 ; m < size ; m++)	
        	{
					String checkString = (String)arr.get(m);
                	if(checkString == null || checkString.trim().length() == 0)
        					continue;
                	ArrayList tokens = myTokenizer(checkString, "~#~");
                	if(tokens == null || tokens.size() < 4)
        	                continue;

        	        String desc         = (String)tokens.get(0);
        	        String methodName   = (String)tokens.get(1);
        	        String className    = (String)tokens.get(2);
           		String agentCheckPointName    = (String)tokens.get(3);
        		
        		String modifiedDesc = methodName+"+"+className+"+"+agentCheckPointName;
                	finalValidName += modifiedDesc+",";
        	}
        	// Every kept entry already ends with ",", so only the empty case changes here,
        	// becoming "-".
        	if( finalValidName.length() == 0 )
        		finalValidName = "-";
        	else if( !finalValidName.endsWith(",") )
        		finalValidName = finalValidName + ",";
        } 
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
				
		return finalValidName;
}

	/**
	 * Reports the inherited meAgentless value captured in the constructor.
	 */
	public boolean isAgentlessComponent(){
		return isAgentless;
	}
    
}
