/*
 * Turns each key of two analytics tables held by the base class into one measure row of ten
 * values: eight traffic metrics plus user and app counts. debugComputeMeasures first calls
 * setData, then fetches both tables. It walks the keys of the first table and looks the same key
 * up in the second, copying recognised values into locals before building the row. computeMeasures
 * reports each row through addNewMeasure; main runs the same walk in stand-by mode, which only
 * prints the rows.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ApigeeDevAtsTest extends ApigeeEdgeBase {

	public ApigeeDevAtsTest(String args[]) {
		super(args);
	}

	/**
	 * Only the first "-password" flag, matched ignoring case, is rewritten: its next argument
	 * becomes the EgCrypt.decrypt result cut at the first "~EG~". For example, a decrypted
	 * "abc~EG~xyz" becomes "abc". The edited array then goes to the constructor.
	 */
	public static void main(String[] args) {
		int length = args.length;
		int i = 0;
		while (i < length) {
			String fieldName = args[i];
			if(!fieldName.equalsIgnoreCase("-password")) {
				i++;
				continue;
			}
			String passwd = args[i+1];
			passwd = EgCrypt.decrypt(passwd);
			if (passwd.indexOf("~EG~") != -1)
				passwd = passwd.substring(0, passwd.indexOf("~EG~"));
			args[i+1] = passwd;
			break;
		}
		
		ApigeeDevAtsTest devTest = new ApigeeDevAtsTest(args);
		Hashtable outData = new Hashtable();
		// Passing true keeps rows out of addNewMeasure, so this run only logs what would be
		// reported.
		devTest.debugComputeMeasures(outData, true);
	}

	@Override
	public void computeMeasures(Hashtable outData) {
		debugComputeMeasures(outData, false);
	}

	/**
	 * When isStandByCase is false, each row is handed to addNewMeasure under the outer table's
	 * key; when true, it is only printed.
	 */
	public void debugComputeMeasures(Hashtable outData, boolean isStandByCase) {

		String lmethodName = "[debugComputeMeasures] :";
		// Every metric starts at the shared default object, so a metric absent from the tables
		// appears in the row as that default instead of being dropped.
		Double defaultValueInDoubleObject = DEFAULT_MINUS_FIVE_OBJECT;
		Double msgCount = defaultValueInDoubleObject;
		Double totalRespTime = defaultValueInDoubleObject;
		Double targetRespTime = defaultValueInDoubleObject;
		Double isError = defaultValueInDoubleObject;
		Double reqSize = defaultValueInDoubleObject;
		Double respSize = defaultValueInDoubleObject;
		Double respProcLatency = defaultValueInDoubleObject;
		Double reqProcLatency = defaultValueInDoubleObject;
		
		Double userCount = defaultValueInDoubleObject;
		Double appCount = defaultValueInDoubleObject;
		
		// A failure in setData is logged, but the fetches below still run.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(lmethodName + " Exception occured in setData()",e);
		}

		try {
			Hashtable developerAnalyticsInfo = getDeveloperAnalyticsData();
			printOut(lmethodName + "Measure from Developer analytics info : "
					+ developerAnalyticsInfo);
			Hashtable developerAppAnalyticsInfo = getDeveloperAppAnalyticsData();
			printOut(lmethodName + "Measure from Developer App analytics info : "
					+ developerAppAnalyticsInfo);

			
			// Either table being null or empty ends the run with a warning before any row is
			// built.
			if (developerAnalyticsInfo == null
					|| developerAnalyticsInfo.isEmpty() || developerAnalyticsInfo.size() == 0) {
				logMessage = lmethodName
						+ "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut(lmethodName
					+ "Measure from Developer analytics info size : "
					+ developerAnalyticsInfo.size());
			
			if (developerAppAnalyticsInfo == null
					|| developerAppAnalyticsInfo.isEmpty() || developerAppAnalyticsInfo.size() == 0) {
				logMessage = lmethodName
						+ "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			
			printOut(lmethodName
					+ "Measure from Developer App analytics info size : "
					+ developerAppAnalyticsInfo.size());

			String tempKey = "";
			String key = "";
			Hashtable productData = null;
			Hashtable developerAppData = null;
			Enumeration<String> productKeys = developerAnalyticsInfo.keys();
			Double tempDoubleObj;
			if (productKeys == null || !productKeys.hasMoreElements()) {
				return;
			}
			
			while (productKeys != null && productKeys.hasMoreElements()) {
				tempKey = (String) productKeys.nextElement();
				printOut(lmethodName + "tempKey  :" + tempKey);
				
				// The outer key is saved here because both inner loops below reuse tempKey.
				key = tempKey;
				
				// These are reset for each key, so a value found for an earlier key never carries
				// into this key's row.
				msgCount = defaultValueInDoubleObject;
				totalRespTime = defaultValueInDoubleObject;
				targetRespTime = defaultValueInDoubleObject;
				isError = defaultValueInDoubleObject;
				reqSize = defaultValueInDoubleObject;
				respSize = defaultValueInDoubleObject;
				respProcLatency = defaultValueInDoubleObject;
				reqProcLatency = defaultValueInDoubleObject;
				
				userCount = defaultValueInDoubleObject;
				appCount = defaultValueInDoubleObject;
				
				productData = (Hashtable) developerAnalyticsInfo.get(tempKey);
				// The second table must hold the same key; a missing entry comes back null and
				// triggers the return further down.
				developerAppData = (Hashtable) developerAppAnalyticsInfo.get(tempKey);
				
				// An empty entry returns from the whole method, so keys not yet enumerated get no
				// row. Hashtable key order is unspecified, so which keys were already added cannot
				// be predicted.
				if (productData == null || productData.isEmpty()
						|| productData.size() == 0) {
					logMessage = lmethodName
							+ "command output null or size is zero or empty for "
							+ targetHost + ",So returning";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				
				Enumeration<String> devAnalyticsKeys = productData.keys();
				while (devAnalyticsKeys != null && devAnalyticsKeys.hasMoreElements()) {
					tempKey = (String) devAnalyticsKeys.nextElement();
					// A value that is not a Double throws ClassCastException, which the outer
					// catch logs and which ends the walk.
					tempDoubleObj = (Double) productData.get(tempKey);
					printOut(lmethodName + "Developer analytics key  :" + tempKey + " ,outData  :" + tempDoubleObj);
					// Names are matched ignoring case, and unrecognised names are skipped.
					if (tempKey.equalsIgnoreCase("sum(message_count)")) {
						msgCount = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("avg(total_response_time)")) {
						totalRespTime = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("avg(target_response_time)")) {
						targetRespTime = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("sum(is_error)")) {
						isError = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("avg(request_size)")) {
						reqSize = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("avg(response_size)")) {
						respSize = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("avg(response_processing_latency)")) {
						respProcLatency = tempDoubleObj;
					} else if (tempKey.equalsIgnoreCase("avg(request_processing_latency)")) {
						reqProcLatency = tempDoubleObj;
					}
				}//end of devAnalyticsKeys
				
				if (developerAppData == null || developerAppData.isEmpty()
						|| developerAppData.size() == 0) {
					logMessage = lmethodName
							+ "command output null or size is zero or empty for "
							+ targetHost + ",So returning";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				
				Enumeration<String> devAppKeys = developerAppData.keys();
				while (devAppKeys != null
						&& devAppKeys.hasMoreElements()) {
					tempKey = (String) devAppKeys.nextElement();
					tempDoubleObj = (Double) developerAppData.get(tempKey);
					printOut(lmethodName + "Developer App analytics key  :" + tempKey + " ,outData  :" + tempDoubleObj);
					if (tempKey.equalsIgnoreCase("user_count")) {
						userCount = tempDoubleObj;
					}
					if (tempKey.equalsIgnoreCase("app_count")) {
						appCount = tempDoubleObj;
					}
				}//end of devAppKeys
				
				// Row order is fixed: user count, app count, then the eight traffic metrics. For
				// example, a key with only sum(message_count)=12.0 gives [default, default, 12.0,
				// then seven defaults].
				ArrayList measureList = new ArrayList();
				measureList.add(userCount);
				measureList.add(appCount);
				measureList.add(msgCount);
				measureList.add(totalRespTime);
				measureList.add(targetRespTime);
				measureList.add(isError);
				measureList.add(reqSize);
				measureList.add(respSize);
				measureList.add(respProcLatency);
				measureList.add(reqProcLatency);
				if (!isStandByCase) {
					addNewMeasure(key, measureList);
				}
				printOut(lmethodName + "Info   :" + key + ", Measure list :" + measureList);
			}//end of productKeys

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(
					lmethodName + " Exception occured ", e);
		}
	}
}
