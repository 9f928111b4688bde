/*
 * Turns the HTTP status code records of one monitored component into measure rows. computeMeasures
 * adds up counts in two maps: one for calls and one for redirects. calculateSummaryAllDetails then
 * builds the "All Responses" row from those maps and takes out the overall request total. After
 * that, each remaining descriptor becomes its own row. While counting, the code keeps up to
 * maxDDLimit detail records per descriptor in ddSourceTable, which getStatusCodeDDDetails reads.
 * That table is replaced on each computeMeasures call that finds a component.
 */
package unnamed;

import com.eg.apm.APMComponent;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMStatusCodeObject;
import com.eg.apm.JavaBTMLogger;
import com.eg.apm.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class HttpStatusCodeTest extends APMBase {

	private static final Double ZERO_VALUE = 0D;
	/**
	 * Fills the four trailing slots of each per-descriptor row; the summary row uses those slots
	 * for class percentages instead.
	 */
	private static final Double MINUS_VALUE = -5D;
	private static final String SUMMARY = "Summary";
	private ArrayList<String> specificStatusTrackingList = new ArrayList<String>();
	private static final String STATUS = " status";
	/**
	 * Kept in callCountDetailsMap next to the descriptors, and removed before the rows are built
	 * so it never becomes a row of its own.
	 */
	private static final String TOTAL_REQUEST_COUNT = "TOTAL_REQUEST_COUNT";
	private static final String TOTAL_REDIRECT_COUNT = "TOTAL_REDIRECT_COUNT";
	/**
	 * Added to a descriptor to form its key in the redirect map, for example "HTTP 4xx
	 * Status:Summary_Redirected".
	 */
	private static final String REDIRECTED = "_Redirected";
	/**
	 * Caps how many detail records each descriptor keeps per run.
	 */
	private  long maxDDLimit=10;
	/**
	 * Maps each descriptor to a list of detail rows, each built by getDDData.
	 */
	protected Hashtable ddSourceTable = null;

	public HttpStatusCodeTest(String[] args) {
		super(args);

		loggerDispStr = new StringBuilder("[").append(reportingName).append(":").append(portNo).append("] [")
				.append("HttpResponseStatusTest").append("]").toString();
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		// Entries are split on commas and stored as they are, then compared by exact string
		// equality with each record's status code; "404,500" tracks those two codes.
		String specificStatusString = getValueForParam("Specific_Status_Code_List");
		if (specificStatusString != null && !specificStatusString.equalsIgnoreCase("None")) {
			StringTokenizer tokenizer = new StringTokenizer(specificStatusString, ",");
			while (tokenizer.hasMoreElements()) {
				String specificStatus = (String) tokenizer.nextElement();
				specificStatusTrackingList.add(specificStatus);
			}
			JavaBTMLogger.btmLogger.debug("{} Specific status code tracking list updated with {} : for JVM {}", loggerDispStr,specificStatusTrackingList, apmComponentGUID);
		}
		// A value that does not parse falls back to 10 and logs an error; if the parameter is
		// absent, the field keeps its default.
		String maxLimit = getValueForParam("Max_Per_Status_Code_DD_Limit");
		if (maxLimit != null) {
			try {
				maxDDLimit = Long.parseLong(maxLimit);
				JavaBTMLogger.btmLogger.debug("{} Max DD capture for each status code descriptor is  updated to {} : for JVM {}", loggerDispStr,maxDDLimit, apmComponentGUID);
			} catch (Exception e) {
				maxDDLimit = 10;
				JavaBTMLogger.btmLogger.error("{} Max DD capture for each status code descriptor is  updated to {} : for JVM {}", loggerDispStr,maxDDLimit, apmComponentGUID);
				JavaBTMLogger.btmLogger.error("Exception while parsing javaStatusCodeTest DD limit {}", e);
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable paramList) {
		getJvmGuid();
		APMComponent component = APMComponentIDRepository.getRepository().getAPMComponent(apmComponentGUID);
		// Returning here emits no measures and leaves ddSourceTable from the previous run in
		// place, because it is only reset on the next line.
		if (component == null)
			return;
		ArrayList<APMStatusCodeObject> statusCodeSourceList = component.getAPMStatusCode();
		HashMap<String, Double> callCountDetailsMap = new HashMap<String, Double>();
		HashMap<String, Double> redirectedCallCountDetailsMap = new HashMap<String, Double>();
		ddSourceTable = new Hashtable();
		// Converts measurePeriod from milliseconds to whole minutes using integer division, so
		// 300000 ms gives 5.
		long testFrequency = (measurePeriod/1000)/60;

		JavaBTMLogger.btmLogger.info("{}  {} received status code details list : {} specificStatusTrackingList : {} ", 
				loggerDispStr,entity,statusCodeSourceList,specificStatusTrackingList);
		boolean heartBeating = component.getHeartbeatStatus() == Status.HEART_BEATING ? true : false;
		// When the component is heartbeating but sent no records, the four class descriptors still
		// report zero rows. When it is not heartbeating, no per-class rows are emitted.
		if (statusCodeSourceList == null && heartBeating) {
			ArrayList summarResultList = createDefaultValueList();
			// Indexes 2 to 5 become "2" to "5", which getDisplayDescriptor maps by first character
			// to the four class descriptors.
			for (int index = 2; index <= 5; index++) {
				String zeroValueDescriptor = getDisplayDescriptor(String.valueOf(index));
				addNewMeasure(zeroValueDescriptor, summarResultList);
			}
		} else if (statusCodeSourceList != null) {
			for (int index = 0; index < statusCodeSourceList.size(); index++) {
				APMStatusCodeObject apmStatusCodeObject = statusCodeSourceList.get(index);
				String statusCode = apmStatusCodeObject.getStatusCode();
				String descriptor = getDisplayDescriptor(statusCode);

				// Codes that do not start with 2 to 5 are skipped and are not counted in any
				// total.
				if(descriptor == null){
					JavaBTMLogger.btmLogger.warn("{}  {} unable to process this request because descriptor is null for status code : {} ",loggerDispStr,entity,statusCode);
					continue;
				}
				boolean isSpecific = specificStatusTrackingList.contains(statusCode);

				// These records carry ready-made counts rather than a single request, so they add
				// to the maps but never capture detail records.
				if (apmStatusCodeObject.isStatus404Redirect()) {
					double request404Count = apmStatusCodeObject.getStatus404Count();
					double request404RedirectCount = apmStatusCodeObject.getStatus404RedirectCount();
					update404CallCountDetails(descriptor, request404Count, request404RedirectCount, callCountDetailsMap,
							redirectedCallCountDetailsMap);
				} else {
					boolean isErrorRedirectRequest = apmStatusCodeObject.isErrorRedirectRequest();
					// A tracked code is counted under both its specific descriptor and its class
					// descriptor. Only the first call passes true, so the request total and
					// capture happen once. For a tracked "404": "HTTP 4xx Status:404 status"
					// becomes 1, "HTTP 4xx Status:Summary" becomes 1, and TOTAL_REQUEST_COUNT
					// becomes 1.
					if (isSpecific) {
						String specificDescriptor = getSpecificDisplayDescriptor(statusCode);
						updateCallCountDetails(specificDescriptor, callCountDetailsMap, isErrorRedirectRequest,
								redirectedCallCountDetailsMap, apmStatusCodeObject, true);
						updateCallCountDetails(descriptor, callCountDetailsMap, isErrorRedirectRequest,
								redirectedCallCountDetailsMap, apmStatusCodeObject, false);
					} else {
						updateCallCountDetails(descriptor, callCountDetailsMap, isErrorRedirectRequest,
								redirectedCallCountDetailsMap, apmStatusCodeObject, true);
					}
				}
			}
		}

		JavaBTMLogger.btmLogger.trace("{}  {} callCountDetailsMap {}  redirectedCallCountDetailsMap {} ",
				loggerDispStr, entity,callCountDetailsMap,redirectedCallCountDetailsMap);

		// Must run before the row loop, because it removes TOTAL_REQUEST_COUNT from the map that
		// the loop walks.
		calculateSummaryAllDetails(callCountDetailsMap, redirectedCallCountDetailsMap, testFrequency);

		if (callCountDetailsMap != null && callCountDetailsMap.size() > 0) {
			Set callCountdetailsSet = callCountDetailsMap.entrySet();
			final Iterator descriptorIterator = callCountdetailsSet.iterator();
			while (descriptorIterator.hasNext()) {
				ArrayList resultList = new ArrayList();
				final Map.Entry e = (Map.Entry) descriptorIterator.next();
				final String descriptor = (String) e.getKey();
				final Double totalcount = (Double) e.getValue();
				String redirectDiscriptor = new StringBuilder(descriptor).append(HttpStatusCodeTest.REDIRECTED).toString();
				// Taking the key out of the redirect map consumes the redirect count that pairs
				// with this descriptor; a missing key counts as zero.
				Double errorRedirectedCount = redirectedCallCountDetailsMap.remove(redirectDiscriptor);
				errorRedirectedCount = (errorRedirectedCount == null) ? 0.0 : errorRedirectedCount;
				// For example, 30 calls over 5 minutes gives 6.0 calls per minute.
				Double callPerMin = totalcount / testFrequency;
				resultList.add(totalcount);
				resultList.add(callPerMin);
				resultList.add(errorRedirectedCount);
				resultList.add(MINUS_VALUE);
				resultList.add(MINUS_VALUE);
				resultList.add(MINUS_VALUE);
				resultList.add(MINUS_VALUE);
				addNewMeasure(descriptor, resultList);
			}
		}
	}

	/**
	 * Builds the summary row: the total request count, requests per minute and total redirects,
	 * followed by each class's share of requests as a percentage. Every path that adds a
	 * descriptor also adds TOTAL_REQUEST_COUNT, so a non-empty map always holds it and the
	 * unboxing on removal succeeds. For example, 20 requests with 5 in the 4xx class gives 25.0 in
	 * that slot. Specific-code descriptors do not feed the percentages.
	 */
	private void calculateSummaryAllDetails( HashMap<String, Double> callCountDetailsMap,HashMap<String, Double> redirectedCallCountDetailsMap, long testFrequency) {
		HashMap<String, Double> callPerMinuteDetailsMap = new HashMap<String, Double>();
		if (callCountDetailsMap != null && callCountDetailsMap.size() > 0) {
			double totalRequestCount = callCountDetailsMap.remove(TOTAL_REQUEST_COUNT);
			Double totalRedirectCount = redirectedCallCountDetailsMap.get(TOTAL_REDIRECT_COUNT);
			ArrayList resultList = new ArrayList();
			resultList.add(totalRequestCount);
			resultList.add(totalRequestCount / testFrequency);
			totalRedirectCount = (totalRedirectCount == null) ? 0.0 : totalRedirectCount;
			resultList.add(totalRedirectCount);
			for (int index = 2; index <= 5; index++) {
				String descriptor = getDisplayDescriptor(String.valueOf(index));
				Double thisCount = callCountDetailsMap.get(descriptor);
				if (thisCount == null) {
					resultList.add(ZERO_VALUE);
				} else {
					double percentage = (thisCount * 100) / totalRequestCount;
					resultList.add(percentage);
				}
			}
			addNewMeasure("All Responses", resultList);
		}
	}
	/**
	 * Adds one detail row to the list kept for the descriptor, and creates the list on first use.
	 */
	private void prepareDDDetails(String descriptor, APMStatusCodeObject apmStatusCodeObject) {
		if (this.ddSourceTable != null && ddSourceTable.containsKey(descriptor)) {
			ArrayList finalList = (ArrayList) ddSourceTable.get(descriptor);

			ArrayList innerList = getDDData(apmStatusCodeObject);
			finalList.add(innerList);
			ddSourceTable.put(descriptor, finalList);
		} else {
			ArrayList innerList = getDDData(apmStatusCodeObject);

			ArrayList finalList = new ArrayList();

			finalList.add(innerList);
			ddSourceTable.put(descriptor, finalList);
		}
	}

	/**
	 * The request GUID must contain "#~#". It is split there into the id and the node order, so
	 * "abc#~#3" gives "abc" and "3". The code, pattern and message follow those two values.
	 */
	private ArrayList getDDData(APMStatusCodeObject apmStatusCodeObject) {
		ArrayList<String> resultList = new ArrayList<String>();
		String eGGUID = apmStatusCodeObject.getReqGUID();
		String eGGuid = eGGUID.substring(0, eGGUID.indexOf("#~#"));
		String nodeOrder = eGGUID.substring(eGGUID.indexOf("#~#") + 3);
		resultList.add(eGGuid);
		resultList.add(nodeOrder);
		resultList.add(apmStatusCodeObject.getPatternString());
		resultList.add(apmStatusCodeObject.getStatusMesage());
		resultList.add(apmStatusCodeObject.getStatusCode());
		JavaBTMLogger.btmLogger.trace("{} DDD data is prepared for status code {} {}",loggerDispStr,apmStatusCodeObject.getStatusCode(),resultList);
		return resultList;
	}

	/**
	 * Adds the record's 404 count to the descriptor and to the request total. The record's
	 * redirect count goes to both the descriptor's redirect key and the overall redirect total.
	 */
	private void update404CallCountDetails(String descriptor, double request404Count, double request404RedirectCount,
			HashMap<String, Double> callCountDetailsMap, HashMap<String, Double> redirectedCallCountDetailsMap) {
		if (callCountDetailsMap.containsKey(descriptor)) {
			double count = callCountDetailsMap.get(descriptor);
			double total = count + request404Count;
			callCountDetailsMap.put(descriptor, total);
		} else {
			callCountDetailsMap.put(descriptor, request404Count);
		}
		updateCallCountDetails(redirectedCallCountDetailsMap,
				new StringBuilder(descriptor).append(REDIRECTED).toString(), request404RedirectCount);
		updateCallCountDetails(redirectedCallCountDetailsMap, TOTAL_REDIRECT_COUNT, request404RedirectCount);
		updateCallCountDetails(callCountDetailsMap, TOTAL_REQUEST_COUNT, request404Count);
	}


	/**
	 * The count is checked before it is increased, so with a limit of 10, records one through ten
	 * are captured and the eleventh, which sees a count of 10, is not. The first record for a
	 * descriptor goes through the else branch and is captured whatever the limit is.
	 */
	private void updateCallCountDetails(String descriptor, HashMap<String, Double> callCountDetailsMap,
			boolean isErrorRedirectRequest, HashMap<String, Double> redirectedCallCountDetailsMap,
			APMStatusCodeObject apmStatusCodeObject, boolean isCapture) {
		if (callCountDetailsMap.containsKey(descriptor)) {
			double count = callCountDetailsMap.get(descriptor);
			if(count<maxDDLimit && isCapture){
				prepareDDDetails(descriptor, apmStatusCodeObject);
			}
			count = count + 1;
			callCountDetailsMap.put(descriptor, count);
		} else {
			if(isCapture){
				prepareDDDetails(descriptor, apmStatusCodeObject);	
			}
			callCountDetailsMap.put(descriptor, 1.0);
		}
		if (isErrorRedirectRequest) {

			updateCallCountDetails(redirectedCallCountDetailsMap,
					new StringBuilder(descriptor).append(REDIRECTED).toString(), 1D);
			updateCallCountDetails(redirectedCallCountDetailsMap, TOTAL_REDIRECT_COUNT, 1D);
		}
		// Only the capturing call adds to the request total, which keeps a tracked code from being
		// counted twice there.
		if(isCapture){
			updateCallCountDetails(callCountDetailsMap, TOTAL_REQUEST_COUNT, 1D);	
		}
	}

	/**
	 * Adds count to the key's running value, or sets the key to count if it is missing.
	 */
	private void updateCallCountDetails(HashMap<String, Double> detailsMap, String keyType, double count) {
		Double totalCount = detailsMap.get(keyType);
		if (totalCount == null) {
			detailsMap.put(keyType, count);
		} else {
			totalCount = totalCount + count;
			detailsMap.put(keyType, totalCount);
		}
	}

	/**
	 * Picks the class summary descriptor from the first character, so "404" gives "HTTP 4xx
	 * Status:Summary"; any other first character gives null.
	 */
	private String getDisplayDescriptor(String statusCode) {

		if (statusCode.startsWith("2"))
			return new StringBuilder("HTTP 2xx Status:").append(SUMMARY).toString();

		else if (statusCode.startsWith("3"))
			return new StringBuilder("HTTP 3xx Status:").append(SUMMARY).toString();

		else if (statusCode.startsWith("4"))
			return new StringBuilder("HTTP 4xx Status:").append(SUMMARY).toString();

		else if (statusCode.startsWith("5"))
			return new StringBuilder("HTTP 5xx Status:").append(SUMMARY).toString();

		return null;

	}

	/**
	 * Builds a per-code descriptor, so "503" gives "HTTP 5xx Status:503 status".
	 */
	private String getSpecificDisplayDescriptor(String statusCode) {

		if (statusCode.startsWith("2"))
			return new StringBuilder("HTTP 2xx Status:").append(statusCode).append(STATUS).toString();

		else if (statusCode.startsWith("3"))
			return new StringBuilder("HTTP 3xx Status:").append(statusCode).append(STATUS).toString();

		else if (statusCode.startsWith("4"))
			return new StringBuilder("HTTP 4xx Status:").append(statusCode).append(STATUS).toString();

		else if (statusCode.startsWith("5"))
			return new StringBuilder("HTTP 5xx Status:").append(statusCode).append(STATUS).toString();

		return null;

	}

	/**
	 * Uses the same layout as a per-descriptor row, with zero counts and redirects.
	 */
	private ArrayList createDefaultValueList() {

		ArrayList defaultList = new ArrayList();
		defaultList.add(ZERO_VALUE);
		defaultList.add(ZERO_VALUE);
		defaultList.add(ZERO_VALUE);
		defaultList.add(MINUS_VALUE);
		defaultList.add(MINUS_VALUE);
		defaultList.add(MINUS_VALUE);
		defaultList.add(MINUS_VALUE);
		return defaultList;
	}
	/**
	 * Returns the detail rows that the latest counting run kept for a descriptor, or null when
	 * there are none.
	 */
	public ArrayList getStatusCodeDDDetails(String patDesc){
		ArrayList result = null;
		if (ddSourceTable != null && ddSourceTable.size() > 0) {
			result = (ArrayList) ddSourceTable.get(patDesc);
		}
		JavaBTMLogger.btmLogger.trace("{} Method getDDDetails returns {} ",loggerDispStr,result);
		return result;
	}

}
