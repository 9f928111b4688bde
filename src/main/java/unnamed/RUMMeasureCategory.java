/*
 * Rolls a batch of real-user browser measurements into summary buckets for nine dimensions, and
 * builds a positional detail row of formatted column values for chosen requests.
 * computeSummarizedData walks every RUMMeasureData once. For the application, group, city, region,
 * country, browser, device, page type and key-transaction dimensions it looks up or creates the
 * RUMSummaryData stored under that request's value and feeds it timings, counts and ratings. Error
 * requests are checked against a per-request ignore list before they count as errors, and key
 * transactions are found by matching the URL against wildcard patterns in patternMatch. The static
 * compName field is set at the start of each call so the static column-limit helpers can tag their
 * log lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

public class RUMMeasureCategory {
	/**
	 * Shared by every instance and every call. It holds the component name passed to the most
	 * recent computeSummarizedData call and is read only to prefix log messages, including those
	 * in the static helpers that cannot see the method's own parameter.
	 */
	private static String compName=null;
	/**
	 * Only logs creation. The class keeps no per-instance state, so one instance can serve any
	 * number of calls, each of which rebuilds all of its tables from scratch.
	 */
	public RUMMeasureCategory() {
		EgRUMBase.logger.info("[ RUMMeasureCategory ] is initilized !!!");
	}
	/**
	 * This method refers to calculate the summarized data and store the summarized data in the respective hastables
	 * Input will be measureDataMap, configMap. These refers to Hashtable and contains measure data and set of configuration data
	 * respectively. After summarized the data, method will return summarized hashtable as return value. 
	 */
	public Hashtable computeSummarizedData(Hashtable measureDataMap, Hashtable configMap, String compName,ArrayList pageTypesToSummarize,Hashtable errorDataMap) {		
		// The whole body runs inside one try. A null errorDataMap, a configMap without a
		// "topNDDKeys" set, a null error message or city, or a malformed ignore entry throws. The
		// catch at the end then logs it and the method returns null instead of a partial result.
		try {
                        // Stored before any other work so that checkVarcharColumnLimit and
                        // checkStrColumnLimit, which are static and called while rows are built,
                        // log with this call's component name.
                        RUMMeasureCategory.compName = compName;

			int endTimeMin = 0;
			int locationMin = 0;
			int groupMin = 0;
			int applicationMin = 0;

			// Each table maps one dimension value to its RUMSummaryData. The keys are the
			// application name, the group name cut to 121 characters, "country:region:city",
			// "country:region", country, browser, device, page type and key-transaction name, in
			// that order. All nine go into the returned map under fixed names.
			Hashtable applicationHT = new Hashtable();
			Hashtable groupHT = new Hashtable();
			Hashtable countryCityHT = new Hashtable();
			Hashtable stateHT = new Hashtable();
			Hashtable countryHT = new Hashtable();
			Hashtable browserHT = new Hashtable();
			Hashtable deviceHT = new Hashtable();
			Hashtable pageTypeHT = new Hashtable();
			Hashtable keyTransactionHT = new Hashtable();
			

			HashSet applicationSet = new HashSet();
			HashSet groupSet = new HashSet();
			HashSet countryCitySet = new HashSet();
			HashSet stateSet = new HashSet();
			HashSet countrySet = new HashSet();
			HashSet browserSet = new HashSet();
			HashSet deviceSet = new HashSet();

			String appGrp = "";
			String grpGrp = "";
			String ccGrp = "";
			String stateGrp = "";
			String countryGrp = "";
			String browserGrp = "";
			String deviceGrp = "";
			String pageTypeGrp = "";
			// Separator for the composite location keys. A measure from US, Texas, Austin is
			// summed under "US:Texas:Austin" in the city table and "US:Texas" in the region table,
			// so two cities of the same name in different regions stay apart.
			String token = ":";
			String nullString = "";
			ArrayList errorFieldLists = new ArrayList();
			RUMSummaryData summaryData = null;
			RUMSummaryData tempData1 = null;
			RUMSummaryData tempData2 = null;
			// Flag values written into the detail row: "1" when a boolean property of the measure
			// holds and "0" otherwise.
			String text1 = new String("0");
			String text2 = new String("1");
			// Keys of the measures whose full detail row is attached to their buckets. It must be
			// present in configMap, since every bucket step below calls contains on it and a null
			// set throws.
			Set ddKeySet = (Set) configMap.get("topNDDKeys");
			// ddData1 is the 1.0 passed to every count setter, so each such call stands for
			// exactly one request of the measure being processed.
			double ddData1 = 1.0;
			double ddData2 = 0.0;
			// Flattens each error record into an 11-element list in a fixed order: request time,
			// time zone, error GUID, parent GUID, base GUID, message, file, line, column, stack
			// and metadata. Readers of these lists depend on that position order. The list of
			// lists is built once per call and the same object is attached to the application
			// bucket of every measure.
			ArrayList errorDataList = new ArrayList(errorDataMap.values());
			ArrayList errList;
			if (errorDataList != null) {
				for (int ii = 0; ii < errorDataList.size(); ii++) {
					RumErrorData erd = (RumErrorData) errorDataList.get(ii);
					String errGuid = erd.getErrGUID();
					errList = new ArrayList();
					errList.add(erd.getRequestTime());
                    errList.add(erd.getTimeZoneID());
					errList.add(errGuid);
					errList.add(erd.getRumParentGUID());
					errList.add(erd.getRumBaseGUID());
					errList.add(erd.getErrMessage());
					errList.add(erd.getErrFileName());
					errList.add(erd.getErrLineNumber());
					errList.add(erd.getErrColumnNumber());
					errList.add(erd.getErrStack());
					errList.add(erd.getErrMetaData());
					errorFieldLists.add(errList);
				}
			}
			// Measures are visited in the Hashtable's own iteration order, not in the order they
			// were added. Any setter that keeps only the last value it is given therefore sees an
			// arbitrary measure last.
			ArrayList dataList = new ArrayList(measureDataMap.values());
			if (dataList == null) {
				EgRUMBase.logger.info("["+compName+"][ RUMMeasureCategory ] dataList is null, so terminating the execution and return null !!!");
				return null;
			}

			// One pass per measure. Each pass builds the detail row and then updates the
			// application, group, city, region, country, browser, device, page-type and
			// key-transaction buckets in turn, reusing the single summaryData variable for each.
			for (int i = 0; i < dataList.size(); i++) {
				RUMMeasureData measureData = (RUMMeasureData) dataList.get(i);
				String key = measureData.getKey();				
				// errorRequest and isGoodRequest are set to 1 while the error status column is
				// decided. They are read again only when the application bucket's error and normal
				// counts are updated further down, after the detail row has been built.
				int errorRequest = 0;
				int isGoodRequest = 0;
				
				// Two-element row pairing the measure key with its resource-timing details. It is
				// attached next to the main detail row wherever the key is in ddKeySet, and always
				// to the key-transaction bucket.
				ArrayList ddResourceData = new ArrayList();
				ddResourceData.add(measureData.getKey());
				ddResourceData.add(measureData.getResourceTimingDetails());
				// The detail row is positional: each add below fills the next column. Inserting,
				// removing or reordering an add shifts every later column for whatever reads the
				// row.
				ArrayList data = new ArrayList();
				data.add(measureData.getApplicationName());
				// The group name is cut to 121 characters both here and for grpGrp below. The
				// stored column and the group table key therefore agree, and two names sharing
				// their first 121 characters share one bucket.
				data.add(checkVarcharColumnLimit(121, measureData.getGroupName()));
				data.add(measureData.getPageType());
				data.add(measureData.getDevice());
				data.add(measureData.getOs());
				data.add(measureData.getBrowser());
				data.add(measureData.getCountry());
				data.add(measureData.getRegion());
				data.add(measureData.getCity());
				data.add(measureData.getRequestTime());
				data.add(measureData.getKey());

				// Page load time as a Double. It is handed to setPageLoadTime in every bucket, and
				// formatted again from the getter for the detail row.
				Double requestTime = measureData.getPageLoadTime();
				String errorMessage = measureData.getErrorMessage();
				// Per-request ignore list. Null or the word "None" means every flagged error
				// counts; otherwise it holds comma-separated "prefix:text" entries used by each
				// error check below.
				String ignorePattern = measureData.getIgnoreErrorMessage();

				
				// If a getter throws, the catch only logs and the loop goes on. Any key variable
				// not yet reassigned keeps the value from the previous measure, or "" on the
				// first, so this measure is then summed under those keys.
				try {					
					appGrp = measureData.getApplicationName();
					grpGrp = checkVarcharColumnLimit(121, measureData.getGroupName());
					// City and region keys are built from the raw values, so a missing region
					// yields the text "null" inside the key, for example "US:null:Austin".
					ccGrp = measureData.getCountry() + token + measureData.getRegion() + token + measureData.getCity();
					stateGrp = measureData.getCountry() + token + measureData.getRegion();
					countryGrp = measureData.getCountry();
					browserGrp = measureData.getBrowser();
					deviceGrp = measureData.getDevice();
					pageTypeGrp = measureData.getPageType();
					
				} catch (Exception E) {
					EgRUMBase.logger.error("["+compName+"] Exception in getting the data "+ E.getMessage());
						EgRUMBase.logger.trace("["+compName+"] Exception in getting the data ",E);
				}
				// The application bucket is created and stored in applicationHT at once. Every
				// application seen therefore gets an entry, even one whose page types are all
				// outside pageTypesToSummarize and add nothing to it.
				summaryData = null;
				summaryData = (RUMSummaryData) applicationHT.get(appGrp);
				if (summaryData == null) {
					summaryData = new RUMSummaryData();
					applicationHT.put(appGrp, summaryData);
				}
				// Only page types listed in pageTypesToSummarize feed timings and counts into the
				// application bucket. Other page types still build a full detail row, and it is
				// still attached for ddKeySet keys.
				if(pageTypesToSummarize.contains(pageTypeGrp)) {
					summaryData.setRequestCount(ddData1);
					summaryData.setPageLoadTime(requestTime);
					summaryData.setFrontEndTime(measureData.getFrontEndtime());
					summaryData.setPageRenderingTime(measureData.getPageRenderTime());
					summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
					summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
					summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
					summaryData.setFirstByteTime(measureData.getFirstByteTime());
					summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
					summaryData.setNetworkTime(measureData.getServerConnectionTime());
					summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
					summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());			

					// Slow requests are counted here whether or not they are also errors. The
					// key-transaction bucket alone counts only slow requests without the error
					// flag.
					if (measureData.isSlowRequest())
						summaryData.setSlowRequestCount(ddData1);							
					
				}  													
				// A flagged request counts as an error unless its errors are covered by its ignore
				// list. The same test is repeated for every table below, each with its own local
				// flag, because each flag decides that table's normal count.
				boolean appIsError = measureData.isErrorRequest();
				if (appIsError) {						
					/* 
					 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
					 */					
					if (ignorePattern == null || ignorePattern.equals("None")) {
						errorRequest = 1;
						data.add("Error");
					}
					else {
						// The message holds bracketed entries. Splitting on '[' and ']' yields
						// each entry plus "," tokens for the separators, which are skipped. For
						// example, "[TypeError: x undefined],[NetworkError: timeout]" gives
						// "TypeError: x undefined", "," and "NetworkError: timeout".
						StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
						while (st1.hasMoreTokens()) {
							boolean errorFound = false;
							String error = st1.nextToken();
							if (!error.equals(",")) {
								// Entries are split on commas and are not trimmed, so a space
								// after a comma becomes part of the next prefix and that prefix
								// will no longer match. Each entry must contain ':', or the
								// substring below throws and the whole call returns null.
								StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
								while (st2.hasMoreTokens()) {
									String filterPattern = st2.nextToken();
									// Only the first entry whose prefix starts the error decides
									// it. The error is ignored when that entry's text is "All" or
									// occurs in the error; otherwise it stays unmatched even if a
									// later entry would match. With
									// "TypeError:undefined,NetworkError:All" both errors in the
									// example above are ignored.
									String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
									String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
									if (error.startsWith(errorText)) {
										if (errorString.equals("All") || error.indexOf(errorString) > -1) {
											// Clearing the flag lets the request be counted as
											// healthy or slow below instead of as an error.
											appIsError = false;
											errorFound = true;
										}
										break;
									}
								}

								// The first error not covered by the list marks the request as an
								// error, adds the "Error" column and ends the scan. Later errors
								// in the same message are not examined.
								if (!errorFound) {
									errorRequest = 1;
									data.add("Error");
									break;
								}
							}
						}
					}
				}
				// A request that is neither slow nor still flagged as an error gets "Healthy" and
				// counts as good for the application bucket.
				if (!measureData.isSlowRequest() && (!appIsError)) {
					isGoodRequest = 1;
					data.add("Healthy");
				}

				// A slow request whose error flag is not set or was cleared gets "Slow" as its
				// status column.
				if (measureData.isSlowRequest() && (!appIsError)) {
					data.add("Slow");
				}

				// Context columns follow the status: time zone, URL, referrer and session, then
				// the formatted timing columns.
				data.add(measureData.getTimeZone());
				data.add(measureData.getUrlString());
				data.add(measureData.getReferrer());
				data.add(measureData.getUserSession());
				// Each timing is printed with two decimals in Locale.US, so the decimal separator
				// is '.' whatever the default locale is. checkStrColumnLimit then changes only
				// strings longer than 16 characters.
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getPageLoadTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getFrontEndtime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getPageRenderTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getDocumentReadyTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getDocumentDownloadTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getDocumentProcessingTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getFirstByteTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getResponseAvailableTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getServerConnectionTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getDNSLookUpTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getTCPConnectionTime())));
				data.add(measureData.getIpAddress());
				data.add(measureData.getBrowserVersion());
				data.add(measureData.getCountryCode());
				// Coordinates and slow-threshold time are stored as text through String.valueOf.
				data.add(String.valueOf(measureData.getLatitude()));
				data.add(String.valueOf(measureData.getLongitude()));
				data.add(measureData.getUserAgent());
				data.add(String.valueOf(measureData.getSlowTime()));

				// Five flag columns in a fixed order: slow, error, satisfied, tolerating,
				// frustrated. Each is "1" or "0" from text2 and text1.
				if (measureData.isSlowRequest())
					data.add(text2);
				else
					data.add(text1);

				if (measureData.isError())
					data.add(text2);
				else
					data.add(text1);
								
				if (measureData.isSatisfied())
					data.add(text2);
				else
					data.add(text1);
								
				if (measureData.isTolerating())
					data.add(text2);
				else
					data.add(text1);
								
				if (measureData.isFrustrated())
					data.add(text2);
				else
					data.add(text1);

				// An empty error message is stored as "-" so the column is never blank.
				// errorMessage must not be null here, since equals is called on it.
				if (errorMessage.equals(""))
					data.add("-");
				else
					data.add(errorMessage);

				// Support flags and both GUIDs go through String.valueOf, so a null GUID is stored
				// as the text "null".
				data.add(String.valueOf(measureData.getIsNavigationSupport()));
				data.add(String.valueOf(measureData.getIsResourceSupport()));
				data.add(String.valueOf(measureData.getRumParentGUID()));
				data.add(String.valueOf(measureData.getRumBaseGUID()));
				data.add(measureData.getGatewayIpAddress());
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getSslHandshakeTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getAppCacheTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getRedirectionTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getBrowserWaitTime())));
				data.add(measureData.getBtmGuid());
				data.add(measureData.getBtmNodeOrder());
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getBtmExecTime())));
				data.add(measureData.getUserName());
				data.add(measureData.getUrlProtocol());
				data.add(measureData.getUrlDomain());
				data.add(measureData.getUrlPort());
				data.add(measureData.getUrlParams());
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getBrowserInitialReqTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getNetworkDownlink())));
				data.add(measureData.getNetworkEffectiveType());
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getNetworkRTT())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getNetworkTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getServerTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getContentDownloadTime())));
				data.add(checkStrColumnLimit( 16, 4,String.format(Locale.US, "%.2f", measureData.getBrowserRenderingTime())));
				// Page name and metadata longer than 512 characters keep their first 509
				// characters plus "...", exactly 512. Only long page names get apostrophes
				// replaced by "&#39;", and that runs before the cut. A 600-character name with 10
				// apostrophes grows to 640 characters and then keeps its first 509.
				String pageName = measureData.getPageName(), metaData = measureData.getMeta();
				if (pageName != null && pageName.length() > 512) {
					pageName = findAndReplace(pageName, "'", "&#39;");
					pageName = pageName.substring(0, 509).concat("...");
				}
				if (metaData != null && metaData.length() > 512) {
					metaData = metaData.substring(0, 509).concat("...");
				}
				data.add(pageName);
				data.add(metaData);
				data.add(measureData.getStatus());
				data.add(measureData.getURLFragment());				

				// Back on the application bucket. Its error and normal counts are applied here,
				// from the flags set while the status column was chosen, because the detail row
				// was built in between.
				if(pageTypesToSummarize.contains(pageTypeGrp)) {
					if (errorRequest == 1)
						summaryData.setErrorRequestCount(ddData1);
					if (isGoodRequest == 1)
						summaryData.setNormalRequestCount(ddData1);
					// The three ratings are exclusive: frustrated wins over tolerating, and
					// anything else counts as satisfied. Every summarized request therefore lands
					// in exactly one of them.
					if (measureData.isFrustrated())
						summaryData.setFrustratedRequestCount(ddData1);
					else if (measureData.isTolerating())
						summaryData.setToleratedRequestCount(ddData1);
					else
						summaryData.setSatisfiedRequestCount(ddData1);

					// Rate and percentage values come ready-made from the measure. The bucket
					// receives them per request rather than deriving them from its own counts.
					summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
					summaryData.setNormalPercentage(measureData.getNormalPercentage());
					summaryData.setSlowPercentage(measureData.getSlowPercentage());
					summaryData.setErrorPercentage(measureData.getErrorPercentage());
					summaryData.setUserSession(measureData.getUserSession());
					summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
					// The client IP is passed so the bucket can track distinct addresses. Among
					// all the tables, only the application bucket receives it.
					summaryData.setUniqueIPCount(measureData.getIpAddress());
					// Only "Page" and "IFrame" requests add browser-side timings (app cache,
					// redirection, browser wait, initial request) and a page/iframe count. Other
					// page types such as resource calls skip them.
					if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
						summaryData.setAppCacheTime(measureData.getAppCacheTime());
						summaryData.setRedirectionTime(measureData.getRedirectionTime());
						summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
						summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
						summaryData.setPageIFrameRequestCount(ddData1);
					}
					// The measure itself is handed to the bucket last, after all numeric fields
					// for this request have been set.
					summaryData.setRUMData(measureData);
				}
				
				// Detail rows are attached only for keys chosen in ddKeySet. Other requests
				// contribute to the totals but leave no row behind.
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);					
				}
				
				/*
				 * Populate the errors information in each record
				 */
				summaryData.setDDErrorData(errorFieldLists);
				
				// *Grp HashTable
				summaryData = null;
				// The group bucket takes timings and counts for every page type, unlike the
				// application bucket, so group totals can exceed application totals for the same
				// requests.
				summaryData = (RUMSummaryData) groupHT.get(grpGrp);
				if (summaryData == null) {
					summaryData = new RUMSummaryData();
				}
								
				// Same timing fields as the application bucket, in the same order, so each table
				// sums the same set of measurements.
				summaryData.setRequestCount(ddData1);
				summaryData.setPageLoadTime(requestTime);
				summaryData.setFrontEndTime(measureData.getFrontEndtime());
				summaryData.setPageRenderingTime(measureData.getPageRenderTime());
				summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
				summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
				summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
				summaryData.setFirstByteTime(measureData.getFirstByteTime());
				summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
				summaryData.setNetworkTime(measureData.getServerConnectionTime());
				summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
				summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

				if (measureData.isSlowRequest()) {
					summaryData.setSlowRequestCount(ddData1);
				}
				
				// Error test for the group table. The outcome is recorded straight into the
				// bucket, and grpIsError then decides whether the request also counts as normal.
				boolean grpIsError = measureData.isErrorRequest();
			
				if (grpIsError) {						
					/* 
					 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
					 */
					
					if (ignorePattern == null || ignorePattern.equals("None"))
						summaryData.setErrorRequestCount(ddData1);
					else {
						StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
						while (st1.hasMoreTokens()) {
							boolean errorFound = false;
							String error = st1.nextToken();
							if (!error.equals(",")) {
								StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
								while (st2.hasMoreTokens()) {
									String filterPattern = st2.nextToken();
									String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
									String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
									if (error.startsWith(errorText)) {
										if (errorString.equals("All") || error.indexOf(errorString) > -1) {
											grpIsError = false;
											errorFound = true;
										}
										break;
									}
								}

								if (!errorFound) {
									summaryData.setErrorRequestCount(ddData1);
									break;
								}
							}
						}
					}
				}
				// Normal count needs both conditions: not slow and no remaining error flag.
				if (!measureData.isSlowRequest() && (!grpIsError))
					summaryData.setNormalRequestCount(ddData1);

				if (measureData.isFrustrated())
					summaryData.setFrustratedRequestCount(ddData1);
				else if (measureData.isTolerating())
					summaryData.setToleratedRequestCount(ddData1);
				else
					summaryData.setSatisfiedRequestCount(ddData1);

				summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
				summaryData.setNormalPercentage(measureData.getNormalPercentage());
				summaryData.setSlowPercentage(measureData.getSlowPercentage());
				summaryData.setErrorPercentage(measureData.getErrorPercentage());
				summaryData.setUserSession(measureData.getUserSession());
				summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
				if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
					summaryData.setAppCacheTime(measureData.getAppCacheTime());
					summaryData.setRedirectionTime(measureData.getRedirectionTime());
					summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
					summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
					summaryData.setPageIFrameRequestCount(ddData1);
				}
				summaryData.setRUMData(measureData);
				// Stored after the updates so that a newly created bucket joins the table. For an
				// existing bucket this replaces the entry with the same object.
				groupHT.put(grpGrp, summaryData);
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// The city table skips measures whose city is blank or the literal text "null", so
				// requests without a resolved city add nothing to it.
				String city = measureData.getCity();
				// *entire Location HashTable
				if (!city.equals("null") && !city.trim().equals("")) {
					// Looked up by the full "country:region:city" key built earlier from the same
					// three values.
					summaryData = null;
					summaryData = (RUMSummaryData) countryCityHT.get(ccGrp);
					if (summaryData == null) {
						summaryData = new RUMSummaryData();
					}
					// Only page types in pageTypesToSummarize are counted, and the bucket is
					// stored only inside this check. A city seen only with other page types never
					// appears in countryCityHT.
					if(pageTypesToSummarize.contains(pageTypeGrp)) {
						summaryData.setRequestCount(ddData1);
						summaryData.setPageLoadTime(requestTime);
						summaryData.setFrontEndTime(measureData.getFrontEndtime());
						summaryData.setPageRenderingTime(measureData.getPageRenderTime());
						summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
						summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
						summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
						summaryData.setFirstByteTime(measureData.getFirstByteTime());
						summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
						summaryData.setNetworkTime(measureData.getServerConnectionTime());
						summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
						summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

						if (measureData.isSlowRequest())
							summaryData.setSlowRequestCount(ddData1);
					
						// City-level error test, with the same first-matching-prefix rule as the
						// application block above.
						boolean isAppIsError = measureData.isErrorRequest();
						if (isAppIsError) {							
							/* 
							 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
							 */
							
							if (ignorePattern == null || ignorePattern.equals("None")) {							
								summaryData.setErrorRequestCount(ddData1);	
							}
							else {
								StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
								while (st1.hasMoreTokens()) {
									boolean errorFound = false;
									String error = st1.nextToken();
									if (!error.equals(",")) {
										StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
										while (st2.hasMoreTokens()) {
											String filterPattern = st2.nextToken();
											String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
											String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
											if (error.startsWith(errorText)) {
												if (errorString.equals("All") || error.indexOf(errorString) > -1) {
													isAppIsError = false;
													errorFound = true;
												}
												break;
											}
										}

										if (!errorFound) {
											summaryData.setErrorRequestCount(ddData1);
											break;
										}
									}
								}
							}
						}
						if (!measureData.isSlowRequest() && (!isAppIsError))
							summaryData.setNormalRequestCount(ddData1);

						if (measureData.isFrustrated())
							summaryData.setFrustratedRequestCount(ddData1);
						else if (measureData.isTolerating())
							summaryData.setToleratedRequestCount(ddData1);
						else
							summaryData.setSatisfiedRequestCount(ddData1);

						summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
						summaryData.setNormalPercentage(measureData.getNormalPercentage());
						summaryData.setSlowPercentage(measureData.getSlowPercentage());
						summaryData.setErrorPercentage(measureData.getErrorPercentage());
						summaryData.setUserSession(measureData.getUserSession());
						summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
						summaryData.setAppCacheTime(measureData.getAppCacheTime());
						summaryData.setRedirectionTime(measureData.getRedirectionTime());
						summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
						summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());

						// Inside the page-type check, so only counted buckets are added to the
						// city table.
						countryCityHT.put(ccGrp, summaryData);
					}
				}
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// The region table is keyed by "country:region" and skips regions that are blank
				// or the text "null". A region with no city still counts here.
				String region = measureData.getRegion();
				// *State HashTable
				if (!region.equals("null") && !region.trim().equals("")) {
					summaryData = null;
					summaryData = (RUMSummaryData) stateHT.get(stateGrp);
					if (summaryData == null) {
						summaryData = new RUMSummaryData();
					}
					// As for cities, only summarized page types are counted and stored.
					if(pageTypesToSummarize.contains(pageTypeGrp)) {
						summaryData.setRequestCount(ddData1);
						summaryData.setPageLoadTime(requestTime);
						summaryData.setFrontEndTime(measureData.getFrontEndtime());
						summaryData.setPageRenderingTime(measureData.getPageRenderTime());
						summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
						summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
						summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
						summaryData.setFirstByteTime(measureData.getFirstByteTime());
						summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
						summaryData.setNetworkTime(measureData.getServerConnectionTime());
						summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
						summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

						if (measureData.isSlowRequest())
							summaryData.setSlowRequestCount(ddData1);
					
						boolean isAppIsError = measureData.isErrorRequest();
						if (isAppIsError) {							
							/* 
							 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
							 */
							
							if (ignorePattern == null || ignorePattern.equals("None"))
								summaryData.setErrorRequestCount(ddData1);
							else {
								StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
								while (st1.hasMoreTokens()) {
									boolean errorFound = false;
									String error = st1.nextToken();
									if (!error.equals(",")) {
										StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
										while (st2.hasMoreTokens()) {
											String filterPattern = st2.nextToken();
											String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
											String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
											if (error.startsWith(errorText)) {
												if (errorString.equals("All") || error.indexOf(errorString) > -1) {
													isAppIsError = false;
													errorFound = true;
												}
												break;
											}
										}

										if (!errorFound) {
											summaryData.setErrorRequestCount(ddData1);
											break;
										}
									}
								}
							}
						}
						if (!measureData.isSlowRequest() && (!isAppIsError))
							summaryData.setNormalRequestCount(ddData1);

						if (measureData.isFrustrated())
							summaryData.setFrustratedRequestCount(ddData1);
						else if (measureData.isTolerating())
							summaryData.setToleratedRequestCount(ddData1);
						else
							summaryData.setSatisfiedRequestCount(ddData1);

						summaryData.setRUMData(measureData);
						summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
						summaryData.setNormalPercentage(measureData.getNormalPercentage());
						summaryData.setSlowPercentage(measureData.getSlowPercentage());
						summaryData.setErrorPercentage(measureData.getErrorPercentage());
						summaryData.setUserSession(measureData.getUserSession());
						summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
						if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
							summaryData.setAppCacheTime(measureData.getAppCacheTime());
							summaryData.setRedirectionTime(measureData.getRedirectionTime());
							summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
							summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
							summaryData.setPageIFrameRequestCount(ddData1);
						}
						// Stored only after a summarized request has been counted.
						stateHT.put(stateGrp, summaryData);
					}
				}
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// The country table uses the country name alone and skips blank or "null" values,
				// so it holds the widest location totals.
				String country = measureData.getCountry();
				// *Country HashTable
				if (!country.equals("null") && !country.trim().equals("")) {
					summaryData = null;
					summaryData = (RUMSummaryData) countryHT.get(countryGrp);
					if (summaryData == null) {
						summaryData = new RUMSummaryData();
					}
					// Only summarized page types reach the country bucket.
					if(pageTypesToSummarize.contains(pageTypeGrp)) {
						summaryData.setRequestCount(ddData1);
						summaryData.setPageLoadTime(requestTime);
						summaryData.setFrontEndTime(measureData.getFrontEndtime());
						summaryData.setPageRenderingTime(measureData.getPageRenderTime());
						summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
						summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
						summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
						summaryData.setFirstByteTime(measureData.getFirstByteTime());
						summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
						summaryData.setNetworkTime(measureData.getServerConnectionTime());
						summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
						summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

						if (measureData.isSlowRequest())
							summaryData.setSlowRequestCount(ddData1);
					
						boolean isAppIsError = measureData.isErrorRequest();
						if (isAppIsError) {
							/* 
							 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
							 */
							
							if (ignorePattern == null || ignorePattern.equals("None"))
								summaryData.setErrorRequestCount(ddData1);
							else {
								StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
								while (st1.hasMoreTokens()) {
									boolean errorFound = false;
									String error = st1.nextToken();
									if (!error.equals(",")) {
										StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
										while (st2.hasMoreTokens()) {
											String filterPattern = st2.nextToken();
											String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
											String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
											if (error.startsWith(errorText)) {
												if (errorString.equals("All") || error.indexOf(errorString) > -1) {
													isAppIsError = false;
													errorFound = true;
												}
												break;
											}
										}

										if (!errorFound) {
											summaryData.setErrorRequestCount(ddData1);
											break;
										}
									}
								}
							}
						}
						if (!measureData.isSlowRequest() && (!isAppIsError))
							summaryData.setNormalRequestCount(ddData1);

						if (measureData.isFrustrated())
							summaryData.setFrustratedRequestCount(ddData1);
						else if (measureData.isTolerating())
							summaryData.setToleratedRequestCount(ddData1);
						else
							summaryData.setSatisfiedRequestCount(ddData1);
							summaryData.setRUMData(measureData);
						summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
						summaryData.setNormalPercentage(measureData.getNormalPercentage());
						summaryData.setSlowPercentage(measureData.getSlowPercentage());
						summaryData.setErrorPercentage(measureData.getErrorPercentage());
						summaryData.setUserSession(measureData.getUserSession());
						summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
						if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
							summaryData.setAppCacheTime(measureData.getAppCacheTime());
							summaryData.setRedirectionTime(measureData.getRedirectionTime());
							summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
							summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
							summaryData.setPageIFrameRequestCount(ddData1);
						}
						// Stored only after a summarized request has been counted, as in the city
						// and region tables.
						countryHT.put(countryGrp, summaryData);
					}
				}
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// *Browser HashTable
				summaryData = null;
				// Browser bucket: looked up for every request but stored only when its page type
				// is summarized.
				summaryData = (RUMSummaryData) browserHT.get(browserGrp);
				if (summaryData == null) {
					summaryData = new RUMSummaryData();
				}
				// Same field set as the location tables, including the Page/IFrame extras.
				if(pageTypesToSummarize.contains(pageTypeGrp)) {
					summaryData.setRequestCount(ddData1);
					summaryData.setPageLoadTime(requestTime);
					summaryData.setFrontEndTime(measureData.getFrontEndtime());
					summaryData.setPageRenderingTime(measureData.getPageRenderTime());
					summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
					summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
					summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
					summaryData.setFirstByteTime(measureData.getFirstByteTime());
					summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
					summaryData.setNetworkTime(measureData.getServerConnectionTime());
					summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
					summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

					if (measureData.isSlowRequest())
						summaryData.setSlowRequestCount(ddData1);
					
					boolean isAppIsError = measureData.isErrorRequest();
					if (isAppIsError) {
						/* 
						 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
						 */
						
						if (ignorePattern == null || ignorePattern.equals("None"))
							summaryData.setErrorRequestCount(ddData1);
						else {
							StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
							while (st1.hasMoreTokens()) {
								boolean errorFound = false;
								String error = st1.nextToken();
								if (!error.equals(",")) {
									StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
									while (st2.hasMoreTokens()) {
										String filterPattern = st2.nextToken();
										String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
										String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
										if (error.startsWith(errorText)) {
											if (errorString.equals("All") || error.indexOf(errorString) > -1) {
												isAppIsError = false;
												errorFound = true;
											}
											break;
										}
									}

									if (!errorFound) {
										summaryData.setErrorRequestCount(ddData1);
										break;
									}
								}
							}
						}
					}
					if (!measureData.isSlowRequest() && (!isAppIsError))
						summaryData.setNormalRequestCount(ddData1);

					if (measureData.isFrustrated())
						summaryData.setFrustratedRequestCount(ddData1);
					else if (measureData.isTolerating())
						summaryData.setToleratedRequestCount(ddData1);
					else
						summaryData.setSatisfiedRequestCount(ddData1);

					summaryData.setRUMData(measureData);
					summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
					summaryData.setNormalPercentage(measureData.getNormalPercentage());
					summaryData.setSlowPercentage(measureData.getSlowPercentage());
					summaryData.setErrorPercentage(measureData.getErrorPercentage());
					summaryData.setUserSession(measureData.getUserSession());
					summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
					if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
						summaryData.setAppCacheTime(measureData.getAppCacheTime());
						summaryData.setRedirectionTime(measureData.getRedirectionTime());
						summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
						summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
						summaryData.setPageIFrameRequestCount(ddData1);
					}
					// Put only inside the page-type check, so a browser seen only with
					// non-summarized page types has no entry.
					browserHT.put(browserGrp, summaryData);
				}
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// *Device HashTable
				summaryData = null;
				// Device bucket, following the same rules as the browser bucket: it is looked up
				// for every request and stored only for summarized page types.
				summaryData = (RUMSummaryData) deviceHT.get(deviceGrp);
				if (summaryData == null) {
					summaryData = new RUMSummaryData();
				}
				if(pageTypesToSummarize.contains(pageTypeGrp)) {
					summaryData.setRequestCount(ddData1);
					summaryData.setPageLoadTime(requestTime);
					summaryData.setFrontEndTime(measureData.getFrontEndtime());
					summaryData.setPageRenderingTime(measureData.getPageRenderTime());
					summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
					summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
					summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
					summaryData.setFirstByteTime(measureData.getFirstByteTime());
					summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
					summaryData.setNetworkTime(measureData.getServerConnectionTime());
					summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
					summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

					if (measureData.isSlowRequest())
						summaryData.setSlowRequestCount(ddData1);
					
					boolean isAppIsError = measureData.isErrorRequest();
					if (isAppIsError) {
						/* 
						 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
						 */
						
						if (ignorePattern == null || ignorePattern.equals("None"))
							summaryData.setErrorRequestCount(ddData1);
						else {
							StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
							while (st1.hasMoreTokens()) {
								boolean errorFound = false;
								String error = st1.nextToken();
								if (!error.equals(",")) {
									StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
									while (st2.hasMoreTokens()) {
										String filterPattern = st2.nextToken();
										String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
										String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
										if (error.startsWith(errorText)) {
											if (errorString.equals("All") || error.indexOf(errorString) > -1) {
												isAppIsError = false;
												errorFound = true;
											}
											break;
										}
									}

									if (!errorFound) {
										summaryData.setErrorRequestCount(ddData1);
										break;
									}
								}
							}
						}
					}
					if (!measureData.isSlowRequest() && (!isAppIsError))
						summaryData.setNormalRequestCount(ddData1);

					if (measureData.isFrustrated())
						summaryData.setFrustratedRequestCount(ddData1);
					else if (measureData.isTolerating())
						summaryData.setToleratedRequestCount(ddData1);
					else
						summaryData.setSatisfiedRequestCount(ddData1);

					summaryData.setRUMData(measureData);
					summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
					summaryData.setNormalPercentage(measureData.getNormalPercentage());
					summaryData.setSlowPercentage(measureData.getSlowPercentage());
					summaryData.setErrorPercentage(measureData.getErrorPercentage());
					summaryData.setUserSession(measureData.getUserSession());
					summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
					if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
						summaryData.setAppCacheTime(measureData.getAppCacheTime());
						summaryData.setRedirectionTime(measureData.getRedirectionTime());
						summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
						summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
						summaryData.setPageIFrameRequestCount(ddData1);
					}
					deviceHT.put(deviceGrp, summaryData);				
				}
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// *pageType HashTable
				summaryData = null;
				// The page-type bucket counts every request regardless of pageTypesToSummarize.
				// This table can therefore report types that are excluded from the other
				// summaries.
				summaryData = (RUMSummaryData) pageTypeHT.get(pageTypeGrp);
				if (summaryData == null) {
					summaryData = new RUMSummaryData();
				}
				// Same timings as the other tables, recorded for all page types.
				summaryData.setRequestCount(ddData1);
				summaryData.setPageLoadTime(requestTime);
				summaryData.setFrontEndTime(measureData.getFrontEndtime());
				summaryData.setPageRenderingTime(measureData.getPageRenderTime());
				summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
				summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
				summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
				summaryData.setFirstByteTime(measureData.getFirstByteTime());
				summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
				summaryData.setNetworkTime(measureData.getServerConnectionTime());
				summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
				summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

				if (measureData.isSlowRequest())
					summaryData.setSlowRequestCount(ddData1);
				
				boolean isAppIsError = measureData.isErrorRequest();
				if (isAppIsError) {
					/* 
					 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
					 */
					
					if (ignorePattern == null || ignorePattern.equals("None"))
						summaryData.setErrorRequestCount(ddData1);
					else {
						StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
						while (st1.hasMoreTokens()) {
							boolean errorFound = false;
							String error = st1.nextToken();
							if (!error.equals(",")) {
								StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
								while (st2.hasMoreTokens()) {
									String filterPattern = st2.nextToken();
									String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
									String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
									if (error.startsWith(errorText)) {
										if (errorString.equals("All") || error.indexOf(errorString) > -1) {
											isAppIsError = false;
											errorFound = true;
										}
										break;
									}
								}

								if (!errorFound) {
									summaryData.setErrorRequestCount(ddData1);
									break;
								}
							}
						}
					}
				}
				if (!measureData.isSlowRequest() && (!isAppIsError))
					summaryData.setNormalRequestCount(ddData1);

				if (measureData.isFrustrated())
					summaryData.setFrustratedRequestCount(ddData1);
				else if (measureData.isTolerating())
					summaryData.setToleratedRequestCount(ddData1);
				else
					summaryData.setSatisfiedRequestCount(ddData1);

				// The measure is handed over before the rate fields here, as in the browser,
				// device and region blocks; the application and group blocks hand it over after
				// them.
				summaryData.setRUMData(measureData);
				summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
				summaryData.setNormalPercentage(measureData.getNormalPercentage());
				summaryData.setSlowPercentage(measureData.getSlowPercentage());
				summaryData.setErrorPercentage(measureData.getErrorPercentage());
				summaryData.setUserSession(measureData.getUserSession());
				summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
				if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
					summaryData.setAppCacheTime(measureData.getAppCacheTime());
					summaryData.setRedirectionTime(measureData.getRedirectionTime());
					summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
					summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
					summaryData.setPageIFrameRequestCount(ddData1);
				}
				// Stored unconditionally, matching the unconditional counting above.
				pageTypeHT.put(pageTypeGrp, summaryData);
				if (ddKeySet.contains(key)) {
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
				}
				// *KT HashTable
				
				String ktName = null;
				// Key-transaction lookup: the request's URL is tested against this component's
				// configured patterns, and the first match names its bucket.
				String urlString = measureData.getUrlString();
				
				boolean ktFound = false;
				// Patterns live in the shared EgRUMBase.keyTransactionPatterns map, keyed by
				// component name. With no entry for this component, no request becomes a key
				// transaction and the table stays empty.
				if(EgRUMBase.keyTransactionPatterns.containsKey(compName)){
					ArrayList ktConfigData = (ArrayList)EgRUMBase.keyTransactionPatterns.get(compName);
					for(int k=0;k<ktConfigData.size();k++) {
						String ktConfigPattern = (String) ktConfigData.get(k);
						if(ktConfigPattern != null) {
							
							// Entries take the form "name:pattern" or "name=pattern". An entry is
							// split at its first ':' whenever it has one, even if an '=' comes
							// earlier, so "Login=/a:b*" gives name "Login=/a" and pattern "b*".
							// Entries containing neither ':' nor '=' are skipped.
							if(ktConfigPattern.indexOf(":")>-1) {
								ktName = ktConfigPattern.substring(0,ktConfigPattern.indexOf(":"));
								ktConfigPattern = ktConfigPattern.substring(ktConfigPattern.indexOf(":")+1);
								if(patternMatch(urlString,ktConfigPattern)) {
									ktFound = true;
									break;
								}							
							} else if(ktConfigPattern.indexOf("=")>-1) {
								ktName  = ktConfigPattern.substring(0,ktConfigPattern.indexOf("="));
								ktConfigPattern = ktConfigPattern.substring(ktConfigPattern.indexOf("=")+1);								
								if(patternMatch(urlString,ktConfigPattern)) {
									ktFound = true;
									break;
								}	
							} 
						}
					}
				} 
				
				// ktName is read only when a pattern matched. It can hold the name of a failed
				// entry otherwise, but that value is never used.
				if(ktFound) {
					summaryData = (RUMSummaryData) keyTransactionHT.get(ktName);
					if (summaryData == null) {
						summaryData = new RUMSummaryData();
					}
					// The key-transaction bucket always receives the detail rows, without the
					// ddKeySet check the other tables apply.
					summaryData.setDDData(data);
					summaryData.setDDResourceData(ddResourceData);
					
					summaryData.setRequestCount(ddData1);					
					summaryData.setPageLoadTime(requestTime);
					summaryData.setFrontEndTime(measureData.getFrontEndtime());
					summaryData.setPageRenderingTime(measureData.getPageRenderTime());
					summaryData.setDocumentReadyTime(measureData.getDocumentReadyTime());
					summaryData.setDomDownloadTime(measureData.getDocumentDownloadTime());
					summaryData.setDomProcessingTime(measureData.getDocumentProcessingTime());
					summaryData.setFirstByteTime(measureData.getFirstByteTime());
					summaryData.setResponseAvailableTime(measureData.getResponseAvailableTime());
					summaryData.setNetworkTime(measureData.getServerConnectionTime());
					summaryData.setDNSLookUpTime(measureData.getDNSLookUpTime());
					summaryData.setTCPConnectionTime(measureData.getTCPConnectionTime());

					// Here a slow request is counted as slow only when it is not flagged as an
					// error, even if the flag is cleared by the ignore list just below.
					if (measureData.isSlowRequest() && (!measureData.isErrorRequest()))
						summaryData.setSlowRequestCount(ddData1);
					
					// Error test for key transactions, applied to every page type, since this
					// table has no pageTypesToSummarize check.
					boolean ktIsError = measureData.isErrorRequest();
					if (ktIsError) {
						/* 
						 * Restricting the errors count & Error request page on the Explore page as well in case the error is in the filter error list
						 */
						
						if (ignorePattern == null || ignorePattern.equals("None"))
							summaryData.setErrorRequestCount(ddData1);
						else {
							StringTokenizer st1 = new StringTokenizer(errorMessage, "[]");
							while (st1.hasMoreTokens()) {
								boolean errorFound = false;
								String error = st1.nextToken();
								if (!error.equals(",")) {
									StringTokenizer st2 = new StringTokenizer(ignorePattern, ",");
									while (st2.hasMoreTokens()) {
										String filterPattern = st2.nextToken();
										String errorText = filterPattern.substring(0, filterPattern.indexOf(":"));
										String errorString = filterPattern.substring(filterPattern.indexOf(":") + 1);
										if (error.startsWith(errorText)) {
											if (errorString.equals("All") || error.indexOf(errorString) > -1) {
												ktIsError = false;
												errorFound = true;
											}
											break;
										}
									}

									if (!errorFound) {
										summaryData.setErrorRequestCount(ddData1);
										break;
									}
								}
							}
						}
					}
					if (!measureData.isSlowRequest() && (!ktIsError))
						summaryData.setNormalRequestCount(ddData1);

					if (measureData.isFrustrated())
						summaryData.setFrustratedRequestCount(ddData1);
					else if (measureData.isTolerating())
						summaryData.setToleratedRequestCount(ddData1);
					else
						summaryData.setSatisfiedRequestCount(ddData1);

					summaryData.setRUMData(measureData);
					summaryData.setRequestPerMinute(measureData.getRequestPerMinute());
					summaryData.setNormalPercentage(measureData.getNormalPercentage());
					summaryData.setSlowPercentage(measureData.getSlowPercentage());
					summaryData.setErrorPercentage(measureData.getErrorPercentage());
					summaryData.setUserSession(measureData.getUserSession());
					summaryData.setSslHandshakeTime(measureData.getSslHandshakeTime());
					if (pageTypeGrp.equals("Page") || pageTypeGrp.equals("IFrame")) {
						summaryData.setAppCacheTime(measureData.getAppCacheTime());
						summaryData.setRedirectionTime(measureData.getRedirectionTime());
						summaryData.setBrowserWaitTime(measureData.getBrowserWaitTime());
						summaryData.setBrowserInitialReqTime(measureData.getBrowserInitialReqTime());
						summaryData.setPageIFrameRequestCount(ddData1);
					}
					keyTransactionHT.put(ktName, summaryData);					
				}
			}

			// Result maps fixed names to the nine tables. A table may be empty, but every name is
			// present whenever the loop completes.
			Hashtable summaryHT = new Hashtable();
			summaryHT.put("application", applicationHT);
			summaryHT.put("group", groupHT);
			summaryHT.put("entireLocation", countryCityHT);
			summaryHT.put("region", stateHT);
			summaryHT.put("country", countryHT);
			summaryHT.put("browser", browserHT);
			summaryHT.put("device", deviceHT);
			summaryHT.put("pageType", pageTypeHT);
			summaryHT.put("keyTransaction",keyTransactionHT);

			// Reached only when no exception occurred. Any failure falls through to the catch and
			// the final return null.
			return summaryHT;
		} catch (Exception e) {
			// Failures are logged with the component prefix and swallowed; callers see only the
			// null return.
			EgRUMBase.logger.error("["+compName+"] Exception in summarizedData method "+ e.getMessage());
			EgRUMBase.logger.trace("["+compName+"] Exception in summarizedData method ",e);
		}
		return null;
	}
	
	/**
	 * Tests a URL against a pattern in which '*' matches any run of characters, returning true on
	 * a match. "*" alone matches everything and a pattern without '*' needs the whole URL to match
	 * ignoring case. Otherwise the URL must start with the first piece unless the pattern starts
	 * with '*', end with the last unless it ends with '*', and hold all pieces in order without
	 * overlap. Wildcard comparisons are case-sensitive.
	 */
	private boolean patternMatch(String url, String pattern) {
		if (pattern.equals("*")) {
			return true;
		} else if (pattern.indexOf("*") < 0) {
			// Exact comparison ignores case, unlike the wildcard branch below.
			return url.equalsIgnoreCase(pattern);
		} else {
			boolean match = false;
			// idx1 true means the first piece must begin the URL.
			boolean idx1 = false;// checking use of * infront
			// idx2 true means the last piece must end the URL.
			boolean idx2 = false;// checking use of * at back
			if (!pattern.startsWith("*"))
				idx1 = true;
			if (!pattern.endsWith("*"))
				idx2 = true;
			// first find out number of * denoting wildcard
			StringTokenizer st = new StringTokenizer(pattern, "*");
			// Runs of '*' produce no empty tokens, so "/a**b" splits into "/a" and "b". A pattern
			// made only of asterisks, such as "**", yields zero pieces and returns false.
			int size = st.countTokens();// this many limit objects are
										// possible

			if (size <= 0)
				return false;
			else {
				// Working copy that is shortened past each matched piece, so later pieces are
				// searched only after earlier ones.
				String tempUrl = new String(url);
				String pattern2;
				String[] limitArray = new String[size];
				for (int i = 0; i < size; ++i)
					limitArray[i] = st.nextToken();
				int i = 0, j = size - 1;
				// first check first
				if (idx1)// pattern is not starting with *
				{
					// Anchored prefix check for patterns not starting with '*'.
					pattern2 = limitArray[0];
					if (!(tempUrl.startsWith(pattern2)))
						return false;
				}
				// now check last
				if (idx2)// pattern is not ending with *
				{
					// Anchored suffix check for patterns not ending with '*'.
					pattern2 = limitArray[limitArray.length - 1];
					if (!(tempUrl.endsWith(pattern2)))
						return false;
				}
				int index = 0;
				// A piece missing from the remainder returns false immediately.
				while (i < limitArray.length) {
					pattern2 = limitArray[i];
					if ((index = tempUrl.indexOf(pattern2)) == -1)
						return false;
					else {
						match = true;
						index = index + pattern2.length();
						tempUrl = new String(tempUrl.substring(index));
					}
					++i;
				}
				// True here, since at least one piece exists and every piece was found.
				return match;
			}
		}
	}
	
	/**
	 * Replaces every occurrence of findPattern in source with replacePattern, scanning left to
	 * right without overlap. When any argument is null or there is no occurrence, source is
	 * returned as is.
	 */
	public static String findAndReplace(String source, String findPattern, String replacePattern) {
	    if (source == null || findPattern == null || replacePattern == null) {
	       return source; 
	    }
	 
	    int from = 0;
	    int index = source.indexOf(findPattern, from);
	    if (index < 0) {
	       return source;
	    }
	 
	    // Only growth is reserved in the capacity estimate, so a shorter replacement leaves the
	    // difference at zero.
	    final int findPatternLength = findPattern.length();
	    // With "'" to "&#39;" the difference is 4, so 64 extra characters are reserved up front.
	    // Beyond 16 replacements the builder simply grows as needed.
	    int difference = replacePattern.length() - findPatternLength;
	    if (difference < 0) {
	       difference = 0;
	    }
	 
	    // hoping to replace only once. There might be more occurrences of the
	    // word to replace.  *16 is a rough estimate for maximum possible
	    // replacements.
	    StringBuilder replaceBuffer = new StringBuilder(source.length() + 16 * difference);
	 
	    while (index >= 0) {
	       replaceBuffer.append(source, from, index).append(replacePattern);
	       // Searching continues after the replaced text, so the replacement is never rescanned.
	       // For example, replacing "'" with "&#39;" in "a'b'" gives "a&#39;b&#39;".
	       from = index + findPatternLength;
	       index = source.indexOf(findPattern, from);
	    }
	 
	    // Appends the tail after the last match; with a match at the very end this appends
	    // nothing.
	    replaceBuffer.append(source, from, source.length());
	 
	    return replaceBuffer.toString();
	}    
    
    /**
     * Keeps the first length characters of columnValue; null and shorter strings are returned as
     * is. With length 4, "abcdef" becomes "abcd". A negative length makes substring throw, which
     * is logged, and the value comes back unchanged.
     */
    public static String checkVarcharColumnLimit(int length, String columnValue){
		try {
			// The check is on char count, so a 121-character limit counts UTF-16 units, not bytes.
			if(columnValue != null && columnValue.length() > length){
				columnValue = columnValue.substring(0,length);
			}
		} catch (Exception e) {
			// Logged with the component name from the latest computeSummarizedData call.
			EgRUMBase.logger.error("["+compName+"][ RUMMeasureCategory ] Exception occurred while checking varchar column size :{}" , e);
		}
    	return columnValue;
    }
    
    /**
     * Shortens numeric text longer than 16 characters to at most lengthMax characters before the
     * '.' and lengthMin digits after it, or appends ".00" when there is no '.'. For example,
     * "12345678901234567.89" becomes "1234567890123456.89" and "12345678901234567" becomes
     * "1234567890123456.00".
     */
    public static String checkStrColumnLimit(int lengthMax, int lengthMin,
			String columnValue){
		try {
			// The threshold is the literal 16, not lengthMax, so values of 16 characters or fewer
			// pass unchanged whatever limits are given.
			if (columnValue != null && columnValue.length() > 16) {
				String fracValue = null;
				String temp = ".00";
				// fracValue receives the part before the first '.', and temp keeps the '.' with
				// everything after it.
				if (columnValue.contains(".")) {
					int i = columnValue.indexOf('.');
					fracValue = columnValue.substring(0, i);
					temp = columnValue.substring(i);
					// Decimals beyond lengthMin are dropped: with lengthMin 4, ".123456" becomes
					// ".1234", while ".89" stays as it is.
					if (temp != null && temp.length() - 1 > lengthMin) {
						temp = temp.substring(0, lengthMin + 1);
					}

				}
				// The part before the '.' is cut to lengthMax characters, keeping its leading
				// digits.
				if (fracValue != null) {
					if (fracValue.length() > lengthMax) {
						fracValue = fracValue.substring(0, lengthMax);
					}
				} else if (columnValue.length() > lengthMax) {
					// No '.' was found: the whole value is cut to lengthMax characters and ".00"
					// is appended.
					fracValue = columnValue.substring(0, lengthMax);
				} else {
					fracValue = columnValue;
				}
				// Rejoins both parts; the result can be up to lengthMax plus lengthMin plus one
				// characters long.
				columnValue = fracValue.concat(temp);

			}
		} catch (Exception e) {
			// On failure the value is returned as far as it was changed before the exception,
			// after logging.
			EgRUMBase.logger.error("["+compName+"][ RUMMeasureCategory ] Exception occurred while checking data column size :{}" , e);
		}
		return columnValue;
	}

	
}
