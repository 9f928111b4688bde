/*
 * Polls a REST endpoint for a list of feature records and turns each record into one row of eight
 * numeric measures plus entries in two detail tables, optionally adding one summary row per
 * feature name. The constructor builds the base URL from the ssl flag, target host and port, and
 * sets the time zones of the shared date formats. computeMeasures reads the feature list, calls
 * getLicenseFeatureDD once per feature to fill the client table, and converts fields through
 * getFeatureType, getDoubleValue and getBooleanValue. Throughout, -5 marks a value that was
 * missing, could not be parsed or could not be derived. Both tables are rebuilt at the start of
 * each computeMeasures call and by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class NvidiaFeatureTest extends GenericTest {
	
	private String url = "";
	private boolean isSSL = false;
	private boolean isReportSummary = false;
    /**
     * Static and shared by all instances. Each constructor call resets both time zones: utcFormat
     * to UTC, because its trailing Z is a quoted literal and carries no zone of its own, and
     * currentTimeFormat to the JVM default zone.
     */
    private static SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); //$NON-NLS-1$
    private static SimpleDateFormat currentTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); //$NON-NLS-1$
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    
    /**
     * Per-feature detail table keyed by "featureName:id". Each value is a four-element list of
     * version, starts, issued and expiry strings as read from the response, with "-" for missing
     * fields.
     */
    public Hashtable totalCountDDHash = new Hashtable(); 
    /**
     * Client detail table under the same keys as totalCountDDHash. Each value is a list of
     * seven-element lists, one per client, in the order host name, host id value, host id type,
     * machine type, use count, served status, expiry.
     */
    public Hashtable usedCountDDHash = new Hashtable(); 

	public NvidiaFeatureTest(String[] paramArray) { 
		super(paramArray);
		
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
		// Only "true" or "yes", in any case and after trimming, turn summary rows on; a missing or
		// any other value leaves them off.
		String reportSummary = getValueForParam("Report_summary"); //$NON-NLS-1$
		if( reportSummary != null ) {
			reportSummary = reportSummary.trim();
			if( reportSummary.equalsIgnoreCase("true") //$NON-NLS-1$
				|| reportSummary.equalsIgnoreCase("yes") ){ //$NON-NLS-1$
				isReportSummary = true;
			} else {
				isReportSummary = false;
			}
		} else {
			isReportSummary = false;
		}
		
		// Same rule as Report_summary: a trimmed "true" or "yes" in any case selects https, while
		// null, blank or anything else selects http.
		String isSSLStr = getValueForParam("ssl"); //$NON-NLS-1$
		if (isSSLStr == null 
				|| isSSLStr.trim().length() <= 0
				|| (!isSSLStr.trim().equalsIgnoreCase("true") //$NON-NLS-1$
				&& !isSSLStr.trim().equalsIgnoreCase("yes"))) { //$NON-NLS-1$
			isSSL = false;
		} else {
			isSSL = true;
		}		
		
		if (isSSL) {
			url = "https://"; //$NON-NLS-1$
		} else {
			url = "http://"; //$NON-NLS-1$
		}
		
		url += targetHost + ":" + portNo; //$NON-NLS-1$
		
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        currentTimeFormat.setTimeZone(TimeZone.getTimeZone(tz.getID()));
	}
	
	
		
    /**
     * Drops both detail tables by replacing them with empty ones, the same reset computeMeasures
     * does before each poll.
     */
    public void freeTest() {
        totalCountDDHash = new Hashtable();
        usedCountDDHash = new Hashtable();
    }
	
	/**
	 * Starts fresh detail tables, then adds one measure row per usable feature record and, when
	 * summaries are on, one row per distinct feature name. An exception anywhere in the try block
	 * ends the poll and logs its stack trace. Rows already added stay, and the summary rows, which
	 * come after the loop, are then not added.
	 */
	public void computeMeasures(Hashtable requestHash_) {
		totalCountDDHash = new Hashtable();
        usedCountDDHash = new Hashtable();
        
		// Each request may use three quarters of the measure period, so a period of 300 gives a
		// timeout of 225. The same value is passed to every per-feature client request.
		long timeout = (long) (measurePeriod * 0.75);
		String featureUrl = url + "/api/1.0/instances/~/features"; //$NON-NLS-1$
		
		Hashtable summaryHash = new Hashtable();
		
		String id = "-"; //$NON-NLS-1$
		String featureName = "-"; //$NON-NLS-1$
		
		
		try {
			// A null result comes from a blank URL, a reply that is neither an array nor an
			// object, or a failed read; the poll then ends with no rows.
			Object obj = NvidiaHelper.readFromUrl(featureUrl, isSSL, timeout);
			if (obj == null) {
				return;
			}
			
			// A JSON object reply fails this cast, and the ClassCastException is caught and logged
			// below.
			JsonArray jsonArr = (JsonArray) obj;
			if (jsonArr == null || jsonArr.size() == 0) {
				return;
			}
			
            Hashtable summaryValuesHash = new Hashtable();
        
			int jsonArrSize = jsonArr.size();
			for (int i = 0; i < jsonArrSize; i++) {
				JsonObject jsonObj = (JsonObject) jsonArr.get(i);
				
				if (jsonObj == null) {
					continue;
				}
				
				String featureType = "-"; //$NON-NLS-1$
				double typeValue = -5;
				double featureCountValue = -5;
				double featureReservedValue = -5;
				double availableValue = -5;
				double usedValue = -5;
				double usedPercValue = -5;
				double overdraftCountValue = -5;
				double uncappedOverdraftValue = -5;
				
				// Records whose id or featureName is missing, blank or "-" are skipped entirely
				// and add no row, no table entry and no summary contribution.
				id = NvidiaHelper.getJsonObjectString(jsonObj, "id"); //$NON-NLS-1$
				if (id == null || id.trim().length() == 0 || id.equalsIgnoreCase("-")) { //$NON-NLS-1$
					continue;
				}
				
				featureName = NvidiaHelper.getJsonObjectString(jsonObj, "featureName"); //$NON-NLS-1$
				if (featureName == null || featureName.trim().length() == 0 || featureName.equalsIgnoreCase("-")) { //$NON-NLS-1$
					continue;
				}

				featureType = NvidiaHelper.getJsonObjectString(jsonObj, "type"); //$NON-NLS-1$
				typeValue = getFeatureType(featureType);
				
				String featureCount = NvidiaHelper.getJsonObjectString(jsonObj, "featureCount"); //$NON-NLS-1$
				featureCountValue = getDoubleValue(featureCount);
				
				String used = NvidiaHelper.getJsonObjectString(jsonObj, "used"); //$NON-NLS-1$
				usedValue = getDoubleValue(used);
				
				// Available count and used percent are derived only when the count is positive and
				// covers a non-negative used value. For example, count 10 and used 4 give
				// available 6 and 40 percent, while used 12 against count 10 leaves both at -5.
				if (featureCountValue > 0 && usedValue >= 0 && featureCountValue >= usedValue) {
					availableValue = featureCountValue - usedValue;
					usedPercValue = (usedValue / featureCountValue) * 100;
					if (usedPercValue > 100) {
						usedPercValue = 100;
					}
				}

				String overdraftCount = NvidiaHelper.getJsonObjectString(jsonObj, "overdraftCount"); //$NON-NLS-1$
				overdraftCountValue = getDoubleValue(overdraftCount);
				
				String uncappedOverDraft = NvidiaHelper.getJsonObjectString(jsonObj, "uncappedOverdraft"); //$NON-NLS-1$
				uncappedOverdraftValue = getBooleanValue(uncappedOverDraft);
				
				String reserved = NvidiaHelper.getJsonObjectString(jsonObj, "reserved"); //$NON-NLS-1$
                featureReservedValue = getDoubleValue(reserved);
				
				// summaryValuesHash holds, for each feature name, a four-element list of count,
				// used, overdraft and reserved totals.
				if (isReportSummary) {
					ArrayList listTemp = (ArrayList) summaryValuesHash.get(featureName);
					
					// The first record of a name stores its raw values, -5 included. Each later
					// record first lifts negative totals to 0, then adds only its own positive
					// values. For example, counts -5 then 7 give 0 + 7 = 7, and counts 10 then 5
					// give 15, while a name seen only once keeps its -5.
					if (listTemp == null || listTemp.size() <  4) {
						ArrayList featureValuesList = new ArrayList();
						
						featureValuesList.add(new Double(featureCountValue));
						featureValuesList.add(new Double(usedValue));
						featureValuesList.add(new Double(overdraftCountValue));
						featureValuesList.add(new Double(featureReservedValue));
						
						summaryValuesHash.put(featureName, featureValuesList);
						
					} else {
						double totalValue = ((Double)listTemp.get(0)).doubleValue();
						double totalUsedValue = ((Double)listTemp.get(1)).doubleValue();
						double totalOverCountValue = ((Double)listTemp.get(2)).doubleValue();
                        double totalFetReservedValue = ((Double)listTemp.get(3)).doubleValue();
						
						
						if (totalValue < 0) {
							totalValue = 0;
						}
						if (totalUsedValue < 0) {
							totalUsedValue = 0;
						}
						if (totalOverCountValue < 0) {
							totalOverCountValue = 0;
						}
                        if (totalFetReservedValue < 0) {
                            totalFetReservedValue = 0;
                        }
						
						if (featureCountValue > 0) {
							totalValue += featureCountValue;
						}
						if (usedValue > 0) {
							totalUsedValue += usedValue;
						}
						
						if (overdraftCountValue > 0) {
							totalOverCountValue += overdraftCountValue;
						}
                        if (featureReservedValue > 0) {
                            totalFetReservedValue += featureReservedValue;
                        }
						
						ArrayList featureValuesList = new ArrayList();
						
						featureValuesList.add(new Double(totalValue));
						featureValuesList.add(new Double(totalUsedValue));
						featureValuesList.add(new Double(totalOverCountValue));
                        featureValuesList.add(new Double(totalFetReservedValue));
						
						summaryValuesHash.put(featureName, featureValuesList);
					}
				}
				
				String version = NvidiaHelper.getJsonObjectString(jsonObj, "featureVersion"); //$NON-NLS-1$
				String starts = NvidiaHelper.getJsonObjectString(jsonObj, "starts"); //$NON-NLS-1$
				String issued = NvidiaHelper.getJsonObjectString(jsonObj, "issued"); //$NON-NLS-1$
				String expiry = NvidiaHelper.getJsonObjectString(jsonObj, "expiry"); //$NON-NLS-1$
				
				// Holds the raw strings from getJsonObjectString, so any missing field appears as
				// "-".
				ArrayList descList = new ArrayList();
				descList.add(version);
				descList.add(starts);
				descList.add(issued);
				descList.add(expiry);
				
				
				// This colon-joined key ties the measure row to its detail entries. Two records
				// with the same name and id overwrite the earlier entry in totalCountDDHash, while
				// their clients pile up under one key in usedCountDDHash.
				String instanceName = featureName + ":" + id; //$NON-NLS-1$
								
				totalCountDDHash.put(instanceName, descList);
				
                if (id != null && id.trim().length() > 0 && !id.trim().equalsIgnoreCase("-")) { //$NON-NLS-1$
                    // Issues one extra request per feature, so a list of N features costs N + 1
                    // requests per poll. A failure there is handled inside getLicenseFeatureDD and
                    // does not stop this loop.
                    getLicenseFeatureDD(instanceName, id, timeout);
                }
                
				// The eight values must stay in this order: type, count, used, available, used
				// percent, overdraft count, uncapped overdraft flag, reserved. The summary rows
				// below use the same positions.
				ArrayList measureArrayList = new ArrayList();
				measureArrayList.add(new Double(typeValue));
				measureArrayList.add(new Double(featureCountValue));
				measureArrayList.add(new Double(usedValue));
				measureArrayList.add(new Double(availableValue));
				measureArrayList.add(new Double(usedPercValue));
				measureArrayList.add(new Double(overdraftCountValue));
				measureArrayList.add(new Double(uncappedOverdraftValue));
                measureArrayList.add(new Double(featureReservedValue));
				
				addNewMeasure(instanceName, measureArrayList);				
			}
			
			// Without summaries the poll ends here, and summaryValuesHash was never filled.
			if (!isReportSummary) {
				return;
			}

			// Hashtable enumeration has no defined order, so summary rows are added in an
			// arbitrary order after all per-record rows.
			Enumeration enu = summaryValuesHash.keys();
			
			while (enu.hasMoreElements()) {
				String featureKey = (String) enu.nextElement();
				ArrayList featureValuesList = (ArrayList) summaryValuesHash.get(featureKey);
				if (featureValuesList != null && featureValuesList.size() >= 4) {
					double summaryFeatureCountValue = ((Double)featureValuesList.get(0)).doubleValue();
					double summaryUsedValue = ((Double)featureValuesList.get(1)).doubleValue();
					double summaryOverdraftCountValue = ((Double)featureValuesList.get(2)).doubleValue();
                    double summaryReservedValue = ((Double)featureValuesList.get(3)).doubleValue();
					
					// Derived by the same rule as the per-record rows; for example, totals of 15
					// count and 6 used give 9 available and 40 percent.
					double summaryAvailableValue = -5;
					double summaryUsedPercValue = -5;
					
					if (summaryFeatureCountValue > 0 && summaryUsedValue >= 0 && summaryFeatureCountValue >= summaryUsedValue) {
						summaryAvailableValue = summaryFeatureCountValue - summaryUsedValue;
						summaryUsedPercValue = (summaryUsedValue / summaryFeatureCountValue) * 100;
						if (summaryUsedPercValue > 100) {
							summaryUsedPercValue = 100;
						}
					}

					// The ":Summary" suffix keeps these keys apart from the "featureName:id" keys.
					// Type and uncapped overdraft have no total, so they are sent as -5.
					String summaryInstanceName = featureKey + ":Summary"; //$NON-NLS-1$
					
					ArrayList measureArrayList = new ArrayList();
					measureArrayList.add(new Double(-5));
					measureArrayList.add(new Double(summaryFeatureCountValue));
					measureArrayList.add(new Double(summaryUsedValue));
					measureArrayList.add(new Double(summaryAvailableValue));
					measureArrayList.add(new Double(summaryUsedPercValue));
					measureArrayList.add(new Double(summaryOverdraftCountValue));
					measureArrayList.add(new Double(-5));
                    measureArrayList.add(new Double(summaryReservedValue));
					
					addNewMeasure(summaryInstanceName, measureArrayList);
				}
			}
		} catch (Exception e) {
			// The full stack trace goes to the error log at ERROR level.
			String stacktraceStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktraceStr); //$NON-NLS-1$
		}		
	}
	
	/**
	 * Reads the client list of one feature and appends one seven-field list per client to
	 * usedCountDDHash under instanceName. Exceptions are only printed to standard error, so a bad
	 * client reply keeps the clients added so far and returns.
	 */
	private void getLicenseFeatureDD(String instanceName, String featureId, long timeout) {
		
		try {
			// featureId has already passed the blank and "-" checks in computeMeasures and is
			// placed into the path as is.
			Object obj = NvidiaHelper.readFromUrl(url + "/api/1.0/instances/~/features/" + featureId + "/clients", isSSL, timeout); //$NON-NLS-1$ //$NON-NLS-2$
			if (obj == null) {
				return;
			}
			
			JsonArray jsonArr = (JsonArray) obj;
			if (jsonArr == null || jsonArr.size() == 0) {
				return;
			}
			
			int jsonArrSize = jsonArr.size();
			for (int i = 0; i < jsonArrSize; i++) {
				JsonObject jsonObj = (JsonObject) jsonArr.get(i);

				if (jsonObj == null) {
					continue;
				}
				
				String servedStatus = "-"; //$NON-NLS-1$
				String hostName = "-"; //$NON-NLS-1$
				String hostIdType = "-"; //$NON-NLS-1$
				String hostIdValue = "-"; //$NON-NLS-1$
				String machineType = "-"; //$NON-NLS-1$
				String expiry = "-"; //$NON-NLS-1$
				
				// Without a "client" object, the host, machine type, status and expiry fields stay
				// "-"; useCount is read from the outer record either way.
				JsonObject clientJsonObj = NvidiaHelper.getJsonObject(jsonObj, "client"); //$NON-NLS-1$
				if (clientJsonObj != null) {
				
					servedStatus = NvidiaHelper.getJsonObjectString(clientJsonObj, "servedStatus"); //$NON-NLS-1$
					
					hostName = NvidiaHelper.getJsonObjectString(clientJsonObj, "hostName"); //$NON-NLS-1$
					
					machineType = NvidiaHelper.getJsonObjectString(clientJsonObj, "machineType"); //$NON-NLS-1$
					
					expiry = NvidiaHelper.getJsonObjectString(clientJsonObj, "expiry"); //$NON-NLS-1$
					// Expiry is the only client field that is reformatted; the others keep the raw
					// trimmed strings.
					expiry = convetTimeFormat(expiry);
					
					JsonObject hostIdJsonObj = NvidiaHelper.getJsonObject(clientJsonObj, "hostid"); //$NON-NLS-1$
					if (hostIdJsonObj != null) {
						hostIdValue = NvidiaHelper.getJsonObjectString(hostIdJsonObj, "hostidValue"); //$NON-NLS-1$
						
						hostIdType = NvidiaHelper.getJsonObjectString(hostIdJsonObj, "hostidType"); //$NON-NLS-1$
					}
				}
				
				String useCount = NvidiaHelper.getJsonObjectString(jsonObj, "useCount"); //$NON-NLS-1$
				
				ArrayList tempList = new ArrayList();
				tempList.add(hostName);
				tempList.add(hostIdValue);
				tempList.add(hostIdType);
				tempList.add(machineType);
				tempList.add(useCount);
				tempList.add(servedStatus);
				tempList.add(expiry);
				
				// Lists accumulate per key until computeMeasures replaces the table at the start
				// of the next poll.
				ArrayList dpList = (ArrayList) usedCountDDHash.get(instanceName);
				if (dpList == null) {
					dpList = new ArrayList();
				}
				
				dpList.add(tempList);
				usedCountDDHash.put(instanceName, dpList);
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Reads a UTC timestamp in utcFormat's pattern, moves it to local time and hands it to
	 * dateInfo.egetDate. Null, blank, "-" or an unparsable string give "-".
	 */
	private String convetTimeFormat(String date) {
		String recdGMTDate = ""; //$NON-NLS-1$
		if (date != null && date.trim().length() != 0 && !date.trim().equals("-")) { //$NON-NLS-1$
	        try {
	            Date utcDate = utcFormat.parse(date.trim());
	            String gmtDateStr = currentTimeFormat.format(utcDate);
	            // Formatting to local time and parsing back yields the same instant with the
	            // milliseconds dropped, since currentTimeFormat has no milliseconds field.
	            Date gmtDate = currentTimeFormat.parse(gmtDateStr);
	            recdGMTDate = dateInfo.egetDate(gmtDate);
	        } catch (Exception ex) {
	        	recdGMTDate = "-"; //$NON-NLS-1$
	            ex.printStackTrace();
	        }
		} else {
			recdGMTDate =  "-"; //$NON-NLS-1$
		}	
		return recdGMTDate;		
	}
	
	/**
	 * Maps "yes" or "true" to 1 and "no" or "false" to 0, ignoring case and surrounding spaces.
	 * Null, blank, "-" and any other text return -5.
	 */
	private double getBooleanValue(String value) {
		double booleanValue = -5;
		try {
			if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-")) { //$NON-NLS-1$
				booleanValue = -5;
			}
			
			value = value.trim();
			if (value.equalsIgnoreCase("yes") //$NON-NLS-1$
				|| value.equalsIgnoreCase("true")) { //$NON-NLS-1$
				booleanValue = 1;
			} else  if (value.equalsIgnoreCase("no") //$NON-NLS-1$
					|| value.equalsIgnoreCase("false")) { //$NON-NLS-1$
				booleanValue = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			booleanValue = -5;
		}
		
		return booleanValue;
	}
	
	/**
	 * "CONCURRENT" in any case and after trimming gives 1, and blank or "-" gives -5. Null and any
	 * other text give -1.
	 */
	private double getFeatureType(String type) {
		double typeValue = -1;
		try {
			if (type == null || type.trim().length() == 0 || type.equalsIgnoreCase("-")) { //$NON-NLS-1$
				typeValue = -5;
			}

			type = type.trim();
			
			if (type.equalsIgnoreCase("CONCURRENT")) { //$NON-NLS-1$
				typeValue = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			typeValue = -1;
		}
		
		return typeValue;
	}
	
	/**
	 * Null, blank or "-" return -5 at once. Anything else goes to EgLangInfo.getDoubleValue, and
	 * if that throws, the result stays -5.
	 */
	private double getDoubleValue(String value) {
		double doubleValue = -5;
		
		try {
			if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-")) { //$NON-NLS-1$
				return -5;
			}
			
			value = value.trim();
			doubleValue = EgLangInfo.getDoubleValue(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return doubleValue;
	}
	
	/**
	 * Builds the test from the command-line parameters and runs a single poll with an empty
	 * request table.
	 */
	public static void main(String[] args) {
		NvidiaFeatureTest test = new NvidiaFeatureTest(args);

		test.computeMeasures(new Hashtable());

	}
}
