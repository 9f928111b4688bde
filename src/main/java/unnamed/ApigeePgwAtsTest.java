/*
 * Turns each key of the program-wide analytics table into one row of eight traffic metrics.
 * debugComputeMeasures calls setData, fetches the table, and for each key copies recognised metric
 * values from that key's inner table into locals before building the row. computeMeasures hands
 * each row to addNewMeasure; main decrypts the password argument and runs in stand-by mode, which
 * only prints the rows.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ApigeePgwAtsTest extends ApigeeEdgeBase {

	public ApigeePgwAtsTest(String args[]) {
		super(args);		
	}

	/**
	 * Only the first "-password" flag, matched ignoring case, is rewritten: its next argument
	 * becomes the decrypted text up to the first "~EG~", if that marker is present.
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
		
		ApigeePgwAtsTest pgwTest = new ApigeePgwAtsTest(args);
		Hashtable outData = new Hashtable();
		pgwTest.debugComputeMeasures(outData, true);
	}

	@Override
	public void computeMeasures(Hashtable outData) {
		debugComputeMeasures(outData, false);
	}

	/**
	 * Rows go to addNewMeasure only when isStandByCase is false.
	 */
	public void debugComputeMeasures(Hashtable outData, boolean isStandByCase) {

		String lmethodName = "[debugComputeMeasures] :";
		Double defaultValueInDoubleObject = DEFAULT_MINUS_FIVE_OBJECT;
		Double msgCount = defaultValueInDoubleObject;
		Double totalRespTime = defaultValueInDoubleObject;
		Double targetRespTime = defaultValueInDoubleObject;
		Double isError = defaultValueInDoubleObject;
		Double reqSize = defaultValueInDoubleObject;
		Double respSize = defaultValueInDoubleObject;
		Double respProcLatency = defaultValueInDoubleObject;
		Double reqProcLatency = defaultValueInDoubleObject;
		// Errors from setData are logged, and the fetch still runs afterwards.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(lmethodName + " Exception occured in setData()",e);
		}

		try {
			Hashtable pgwAnalyticsInfo = getAPIProgramWideeAnalyticsData();
			printOut(lmethodName + "Measure from API program-wide analytics info : "
					+ pgwAnalyticsInfo);
			// A null or empty table logs a warning and returns before any row is built.
			if (pgwAnalyticsInfo == null
					|| pgwAnalyticsInfo.isEmpty() || pgwAnalyticsInfo.size() == 0) {
				logMessage = lmethodName
						+ "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut(lmethodName
					+ "Measure from API program-wide analytics info size : "
					+ pgwAnalyticsInfo.size());

			String tempKey = "";
			String key = "";
			Hashtable productData = null;

			Enumeration<String> productKeys = pgwAnalyticsInfo.keys();
			Double tempDoubleObj;
			if (productKeys == null || !productKeys.hasMoreElements()) {
				return;
			}
			while (productKeys != null && productKeys.hasMoreElements()) {
				tempKey = (String) productKeys.nextElement();
				printOut(lmethodName + "tempKey  :" + tempKey);
				// The key is kept here because tempKey is overwritten while walking the inner
				// table.
				key = tempKey;
				productData = (Hashtable) pgwAnalyticsInfo.get(tempKey);
				// An empty entry stops the whole method, so every key not yet enumerated is
				// skipped, not just this one.
				if (productData == null || productData.isEmpty()
						|| productData.size() == 0) {
					logMessage = lmethodName
							+ "command output null or size is zero or empty for "
							+ targetHost + ",So returning";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				// These are reset here so a metric missing for this key shows the default object
				// rather than the previous key's value.
				msgCount = defaultValueInDoubleObject;
				totalRespTime = defaultValueInDoubleObject;
				targetRespTime = defaultValueInDoubleObject;
				isError = defaultValueInDoubleObject;
				reqSize = defaultValueInDoubleObject;
				respSize = defaultValueInDoubleObject;
				respProcLatency = defaultValueInDoubleObject;
				reqProcLatency = defaultValueInDoubleObject;
				Enumeration<String> analyticsKeys = productData.keys();
				while (analyticsKeys != null
						&& analyticsKeys.hasMoreElements()) {
					tempKey = (String) analyticsKeys.nextElement();
					tempDoubleObj = (Double) productData.get(tempKey);
					printOut(lmethodName + "key  :" + tempKey + " ,outData  :"
							+ tempDoubleObj);
					// Metric names are matched ignoring case; any other name leaves the locals
					// untouched.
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
				}

				// Positions are fixed: message count, total and target response time, error sum,
				// request and response size, then response and request processing latency. For
				// example, a key with only avg(request_size)=512.0 yields the default in every
				// slot except the fifth.
				ArrayList measureList = new ArrayList();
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
				printOut(lmethodName + "Info   :" + key
						+ ", Measure list :" + measureList);
			}

		} catch (Exception e) {
			// A fetch failure or a bad cast is logged and ends the method; rows already added stay
			// added.
			e.printStackTrace();
			printOutStackTrace(lmethodName + " Exception occured ", e);
			return;
		}

	}

}
