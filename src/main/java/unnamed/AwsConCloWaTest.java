/*
 * Turns CloudWatch call metrics into a single list of eight measures. debugComputeMeasures first
 * runs setData and then takes the hashtable returned by getCloudwatchData. It passes that table to
 * getCloudwatchMetricDetails, which averages each named JSON array into a Double, and reports the
 * resulting list through addNewMeasure. When no data comes back, it reports an eight-value default
 * list instead. The devUse flag skips addNewMeasure so a run only prints, which is how main runs
 * it after replacing an encrypted password argument with its decrypted form.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;

/**
 * Relies on AwsConBase for setData, the data getters, conversion and null-check helpers, logging
 * and addNewMeasure; this class only shapes the fetched data into measures.
 */
public class AwsConCloWaTest extends AwsConBase {

	public AwsConCloWaTest(String[] args) {
		super(args);
	}

	/**
	 * Entry point for a normal run: delegates with devUse false so that results are reported
	 * through addNewMeasure rather than only printed.
	 */
	public void computeMeasures(Hashtable connectcloudwatch) {
		debugComputeMeasures(connectcloudwatch, false);
	}

	public void debugComputeMeasures(Hashtable connectcloudwatch, boolean devUse) {
		String methodName = methodNameTemplate("debugComputeMeasures");
		ArrayList measureHTAL = null;
		ArrayList cloudWatchMeasures = new ArrayList();
		ArrayList defaultVal = null;
		Hashtable testConfig = new Hashtable();
		// A failure in setData is only logged; the method still goes on to getCloudwatchData, and
		// whatever that returns decides which branch runs below.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()", e);
		}
		Hashtable cloudWatchMetricData = getCloudwatchData();// Get the CloudWatch metric data and filter it and return just the data required for making a measure
		if (!isHashtableNull(cloudWatchMetricData)) {
			measureHTAL = getCloudwatchMetricDetails(cloudWatchMetricData);
			if (!isArrayListNull(measureHTAL)) {
				cloudWatchMeasures = measureHTAL;
				// With devUse true, as main passes it, nothing is reported and the list is only
				// printed.
				if (!devUse) {
					addNewMeasure(cloudWatchMeasures);
				}
				printOut( methodName + "MeasureArrayList :" + measureHTAL );
			} else {
				// An empty or null result from getCloudwatchMetricDetails is only logged here; no
				// default measures are added on this path, unlike the branch below.
				printOut( methodName + " Measures from the getCloudwatchData is null ");
			}
		}
		else {
			printOut( methodName + " Measures for the Aws Connect Cloudwatch test is null or not available,Assigning default value");
			// 8 matches the number of values getCloudwatchMetricDetails adds on the normal path.
			defaultVal = setDefaultValue(8, 0);
			if (!devUse) {
				addNewMeasure(defaultVal);
			}
			printOut(methodName + "Default MeasureArrayList :" + defaultVal);
		}
	}
	/**
	 * Returns the mean of the array's entries as text, converting each entry through toString and
	 * convertToDouble; an empty array returns defaultVal unchanged. Example: entries 2, 4 and 9
	 * give total 15 and length 3, so the result is "5.0", because the double is turned into a
	 * string by concatenation.
	 */
	public String getAverageValueFromJSONArray(JSONArray tempJA, String defaultVal){
		String methodName = methodNameTemplate("getAverageValueFromJSONArray");
		int i=0,length = 0;
		double total = 0, averageVal = 0;
		String value = "";
		length = tempJA.size();
		// Both tests hold exactly when the array has at least one element, so the division below
		// never sees a zero length.
		if(length >= 1 || !tempJA.isEmpty()){
			for(i=0; i<length; i++){
				value = tempJA.get(i).toString();
				total = total + convertToDouble(value);
			}
			if(length>0){
				averageVal = total/length;
			}
			return averageVal+"";
		}
		return defaultVal;
	}

	/**
	 * Reads eight fixed keys from cwjson, averages each array with getAverageValueFromJSONArray
	 * using "0" for an empty one, and returns the eight averages as Doubles in a fixed order;
	 * returns null when cwjson fails isHashtableNull.
	 */
	public ArrayList getCloudwatchMetricDetails(Hashtable cwjson){
		String methodName = methodNameTemplate("getCloudwatchMetricDetails");
		//Variable declaration
		org.json.simple.JSONArray CallsBreachingConcurrencyQuota = new JSONArray();
		org.json.simple.JSONArray CallRecordingUploadError = new JSONArray();
		org.json.simple.JSONArray CallsPerInterval = new JSONArray();
		org.json.simple.JSONArray ConcurrentCalls = new JSONArray();
		org.json.simple.JSONArray MissedCalls = new JSONArray();
		org.json.simple.JSONArray MisconfiguredPhoneNumbers = new JSONArray();
		org.json.simple.JSONArray ThrottledCalls = new JSONArray();
		org.json.simple.JSONArray ToInstancePacketLossRate = new JSONArray();


		String CallsBreachingConcurrencyQuotaValue = "";
		String CallRecordingUploadErrorValue = "";
		String CallsPerIntervalValue = "";
		String ConcurrentCallsValue = "";
		String MissedCallsValue = "";
		String MisconfiguredPhoneNumbersValue = "";
		String ThrottledCallsValue = "";
		String ToInstancePacketLossRateValue = "";


		double CallsBreachingConcurrencyQuotaDouble = 0;
		double CallRecordingUploadErrorDouble = 0;
		double CallsPerIntervalDouble = 0;
		double ConcurrentCallsDouble = 0;
		double MissedCallsDouble = 0;
		double MisconfiguredPhoneNumbersDouble = 0;
		double ThrottledCallsDouble = 0;
		double ToInstancePacketLossRateDouble = 0;


		ArrayList arList = new ArrayList();
		Hashtable tempH = new Hashtable();
		if (!isHashtableNull(cwjson))
		{
			// Each key's value must be a JSONArray, otherwise the cast throws ClassCastException.
			CallsBreachingConcurrencyQuota       = (org.json.simple.JSONArray) cwjson.get("CallsBreachingConcurrencyQuota");
			CallRecordingUploadError             = (org.json.simple.JSONArray) cwjson.get("CallRecordingUploadError");
			CallsPerInterval                     = (org.json.simple.JSONArray) cwjson.get("CallsPerInterval");
			ConcurrentCalls                      = (org.json.simple.JSONArray) cwjson.get("ConcurrentCalls");
			MissedCalls                          = (org.json.simple.JSONArray) cwjson.get("MissedCalls");
			MisconfiguredPhoneNumbers            = (org.json.simple.JSONArray) cwjson.get("MisconfiguredPhoneNumbers");
			ThrottledCalls                       = (org.json.simple.JSONArray) cwjson.get("ThrottledCalls");
			ToInstancePacketLossRate             = (org.json.simple.JSONArray) cwjson.get("ToInstancePacketLossRate");


			CallsBreachingConcurrencyQuotaValue  = getAverageValueFromJSONArray(CallsBreachingConcurrencyQuota, "0");
			CallRecordingUploadErrorValue        = getAverageValueFromJSONArray(CallRecordingUploadError, "0");
			CallsPerIntervalValue                = getAverageValueFromJSONArray(CallsPerInterval, "0");
			ConcurrentCallsValue                 = getAverageValueFromJSONArray(ConcurrentCalls, "0");
			MissedCallsValue                     = getAverageValueFromJSONArray(MissedCalls, "0");
			MisconfiguredPhoneNumbersValue       = getAverageValueFromJSONArray(MisconfiguredPhoneNumbers, "0");
			ThrottledCallsValue                  = getAverageValueFromJSONArray(ThrottledCalls, "0");
			ToInstancePacketLossRateValue        = getAverageValueFromJSONArray(ToInstancePacketLossRate, "0");

			printOut(methodName + "CallsBreachingConcurrencyQuota :" + CallsBreachingConcurrencyQuotaValue);
			printOut(methodName + "CallRecordingUploadError       :" + CallRecordingUploadErrorValue);
			printOut(methodName + "CallsPerInterval               :" + CallsPerIntervalValue);
			printOut(methodName + "ConcurrentCalls                :" + ConcurrentCallsValue );
			printOut(methodName + "MissedCalls                    :" + MissedCallsValue);
			printOut(methodName + "MisconfiguredPhoneNumbers      :" + MisconfiguredPhoneNumbersValue);
			printOut(methodName + "ThrottledCalls                 :" + ThrottledCallsValue);
			printOut(methodName + "InstancePacketLossRate         :" + ToInstancePacketLossRateValue);


			// The averages come back as strings, so they are parsed again here before being boxed
			// into the list.
			CallsBreachingConcurrencyQuotaDouble = convertToDouble(CallsBreachingConcurrencyQuotaValue);
			CallRecordingUploadErrorDouble       = convertToDouble(CallRecordingUploadErrorValue);
			CallsPerIntervalDouble               = convertToDouble(CallsPerIntervalValue);
			ConcurrentCallsDouble                = convertToDouble(ConcurrentCallsValue);
			MissedCallsDouble                    = convertToDouble(MissedCallsValue);
			MisconfiguredPhoneNumbersDouble      = convertToDouble(MisconfiguredPhoneNumbersValue);
			ThrottledCallsDouble                 = convertToDouble(ThrottledCallsValue);
			ToInstancePacketLossRateDouble       = convertToDouble(ToInstancePacketLossRateValue);


			// The list carries no names: position 0 holds CallsBreachingConcurrencyQuota and
			// position 7 holds ToInstancePacketLossRate, so reordering these adds changes which
			// metric each position stands for.
			arList.add(new Double(CallsBreachingConcurrencyQuotaDouble));
			arList.add(new Double(CallRecordingUploadErrorDouble));
			arList.add(new Double(CallsPerIntervalDouble));
			arList.add(new Double(ConcurrentCallsDouble));
			arList.add(new Double(MissedCallsDouble));
			arList.add(new Double(MisconfiguredPhoneNumbersDouble));
			arList.add(new Double(ThrottledCallsDouble));
			arList.add(new Double(ToInstancePacketLossRateDouble));


			printOut(methodName + "Cloudwatch metrics :" + arList);
		}
		else {
			printOut( methodName + " Measures for the AWS Connect History Metric Chat test is null or not available");
			// The caller tests this null return with isArrayListNull to choose its log-only
			// branch.
			arList = null;
		}
		return arList;
	}

	/**
	 * Standalone run: replaces the value after the first "-password" flag with its decrypted form,
	 * cut at the first "~EG~" marker when present. It then builds the test from those args and
	 * runs one pass with devUse true, so results are only printed.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				String encPwd = args[i+1];
				String decPwd = EgCrypt.decrypt(encPwd);
				if (decPwd.indexOf("~EG~") != -1) {
					decPwd = decPwd.substring(0,decPwd.indexOf("~EG~"));
				}
				args[i+1] = decPwd;
				// Only the first -password flag is rewritten.
				break;
			}
		}


		AwsConCloWaTest  test = new AwsConCloWaTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
	}

}
