/*
 * Turns each key of the resource analytics table into one row of eight traffic metrics.
 * debugComputeMeasures calls setData, fetches the table with getAPIResourceAnalyticsData, and for
 * each resource copies recognised values from its inner table into locals before building the row.
 * computeMeasures sends the rows to addNewMeasure; main decrypts the password argument and runs in
 * stand-by mode, which only prints the rows.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ApigeeResAtsTest extends ApigeeEdgeBase {

	public ApigeeResAtsTest(String args[]) {
		super(args);
	}

	/**
	 * Only the first "-password" flag, matched ignoring case, is handled: its next argument is
	 * decrypted and cut at the first "~EG~" before the constructor sees it.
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
		
		ApigeeResAtsTest resTest = new ApigeeResAtsTest(args);
		Hashtable outData = new Hashtable();
		resTest.debugComputeMeasures(outData, true);
	}

	@Override
	public void computeMeasures(Hashtable outData) {
		debugComputeMeasures(outData, false);
	}

	/**
	 * When isStandByCase is true, each row is printed and never added.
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
		// A setData exception is logged, and execution still continues to the fetch.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(lmethodName + " Exception occured in setData()",
					e);
		}

		try {
			Hashtable resAnalyticsInfo = getAPIResourceAnalyticsData();
			printOut(lmethodName + "Measure from API Resource analytics info : "
					+ resAnalyticsInfo);
			// A null or empty table warns and returns before any row is built.
			if (resAnalyticsInfo == null
					|| resAnalyticsInfo.isEmpty() || resAnalyticsInfo.size() == 0) {
				logMessage = lmethodName
						+ "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut(lmethodName
					+ "Measure from API Resource analytics info size : "
					+ resAnalyticsInfo.size());

			String tempKey = "";
			String key = "";
			Hashtable resourceData = null;

			Enumeration<String> resourceKeys = resAnalyticsInfo.keys();
			Double tempDoubleObj;
			if (resourceKeys == null || !resourceKeys.hasMoreElements()) {
				return;
			}
			while (resourceKeys != null && resourceKeys.hasMoreElements()) {
				tempKey = (String) resourceKeys.nextElement();
				printOut(lmethodName + "tempKey  :" + tempKey);
				// The resource key is saved since tempKey is overwritten by metric names in the
				// inner loop.
				key = tempKey;
				resourceData = (Hashtable) resAnalyticsInfo.get(tempKey);
				// An empty entry returns from the method, so resources not yet enumerated, in
				// unspecified Hashtable order, get no row.
				if (resourceData == null || resourceData.isEmpty()
						|| resourceData.size() == 0) {
					logMessage = lmethodName
							+ "command output null or size is zero or empty for "
							+ targetHost + ",So returning";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				// These are reset for every resource so absent metrics show the default rather
				// than earlier values.
				msgCount = defaultValueInDoubleObject;
				totalRespTime = defaultValueInDoubleObject;
				targetRespTime = defaultValueInDoubleObject;
				isError = defaultValueInDoubleObject;
				reqSize = defaultValueInDoubleObject;
				respSize = defaultValueInDoubleObject;
				respProcLatency = defaultValueInDoubleObject;
				reqProcLatency = defaultValueInDoubleObject;
				Enumeration<String> analyticsKeys = resourceData.keys();
				while (analyticsKeys != null
						&& analyticsKeys.hasMoreElements()) {
					tempKey = (String) analyticsKeys.nextElement();
					tempDoubleObj = (Double) resourceData.get(tempKey);
					printOut(lmethodName + "key  :" + tempKey + " ,outData  :"
							+ tempDoubleObj);
					// Names are compared ignoring case; unrecognised names are skipped.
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

				// Slot order is fixed: message count, total and target response time, error sum,
				// request and response size, then response and request processing latency. For
				// example, only sum(is_error)=4.0 fills the fourth slot.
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
			// A bad cast or fetch failure is logged and stops the walk; rows added earlier remain.
			e.printStackTrace();
			printOutStackTrace(lmethodName + " Exception occured ", e);
			return;
		}

	}

}
