/*
 * Builds one measure row of ten values for each key of the product analytics table, joining it
 * with the product-developer table under the same key. debugComputeMeasures calls setData, fetches
 * both tables, and for each product key copies recognised traffic metrics and the developer and
 * app counts into locals. computeMeasures reports the rows through addNewMeasure; main decrypts
 * the password argument and runs in stand-by mode, which only prints the rows.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ApigeeProAtsTest extends ApigeeEdgeBase {

	public ApigeeProAtsTest(String args[]) {
		super(args);
	}

	/**
	 * Only the first "-password" flag, matched ignoring case, has its following argument replaced
	 * by the decrypted value. Anything from the first "~EG~" onward is cut off, so "pw~EG~1"
	 * becomes "pw".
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
		
		ApigeeProAtsTest productTest = new ApigeeProAtsTest(args);
		Hashtable outData = new Hashtable();
		// With true, rows are printed but never passed to addNewMeasure.
		productTest.debugComputeMeasures(outData, true);
	}

	@Override
	public void computeMeasures(Hashtable outData) {
		debugComputeMeasures(outData, false);
	}

	/**
	 * A false isStandByCase adds each row under its product key; a true one only logs it.
	 */
	public void debugComputeMeasures(Hashtable outData, boolean isStandByCase) {

		String lmethodName = "[debugComputeMeasures] :";
		// The default object fills every slot that the tables do not supply, so each row always
		// has all ten entries.
		Double defaultValueInDoubleObject = DEFAULT_MINUS_FIVE_OBJECT;
		Double msgCount = defaultValueInDoubleObject;
		Double totalRespTime = defaultValueInDoubleObject;
		Double targetRespTime = defaultValueInDoubleObject;
		Double isError = defaultValueInDoubleObject;
		Double reqSize = defaultValueInDoubleObject;
		Double respSize = defaultValueInDoubleObject;
		Double respProcLatency = defaultValueInDoubleObject;
		Double reqProcLatency = defaultValueInDoubleObject;
		Double developerCount = defaultValueInDoubleObject;
		Double appCount = defaultValueInDoubleObject;
		
		// A setData failure is only logged; the fetches still run.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(lmethodName + " Exception occured in setData()",e);
		}

		try {
			Hashtable apiAnalyticsInfo = getAPIProductAnalyticsData();
			printOut(lmethodName + "Measure from API Product analytics info : "
					+ apiAnalyticsInfo);
			Hashtable apiDeveloperAnalyticsInfo = getAPIProductDeveloperAnalyticsData();
			printOut(lmethodName + "Measure from API Product Developer analytics info : "
					+ apiDeveloperAnalyticsInfo);

			
			// If either table is null or empty, the method warns and returns with no rows.
			if (apiAnalyticsInfo == null
					|| apiAnalyticsInfo.isEmpty() || apiAnalyticsInfo.size() == 0) {
				logMessage = lmethodName
						+ "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut(lmethodName
					+ "Measure from API Product analytics info size : "
					+ apiAnalyticsInfo.size());
			
			if (apiDeveloperAnalyticsInfo == null
					|| apiDeveloperAnalyticsInfo.isEmpty() || apiDeveloperAnalyticsInfo.size() == 0) {
				logMessage = lmethodName
						+ "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			
			printOut(lmethodName
					+ "Measure from API Product Developer analytics info size : "
					+ apiDeveloperAnalyticsInfo.size());

			String tempKey = "";
			String key = "";
			Hashtable productData = null;
			Hashtable productDeveloperData = null;
			Enumeration<String> productKeys = apiAnalyticsInfo.keys();
			Double tempDoubleObj;
			if (productKeys == null || !productKeys.hasMoreElements()) {
				return;
			}
			
			while (productKeys != null && productKeys.hasMoreElements()) {
				tempKey = (String) productKeys.nextElement();
				printOut(lmethodName + "tempKey  :" + tempKey);
				
				// The product key is saved because tempKey is reused for the metric names below.
				key = tempKey;
				
				// These are reset per product so the previous product's values cannot leak into
				// this row.
				msgCount = defaultValueInDoubleObject;
				totalRespTime = defaultValueInDoubleObject;
				targetRespTime = defaultValueInDoubleObject;
				isError = defaultValueInDoubleObject;
				reqSize = defaultValueInDoubleObject;
				respSize = defaultValueInDoubleObject;
				respProcLatency = defaultValueInDoubleObject;
				reqProcLatency = defaultValueInDoubleObject;
				
				developerCount = defaultValueInDoubleObject;
				appCount = defaultValueInDoubleObject;
				
				productData = (Hashtable) apiAnalyticsInfo.get(tempKey);
				// This looks up the developer table by the same product key; an absent entry is
				// null and causes the return further down.
				productDeveloperData = (Hashtable) apiDeveloperAnalyticsInfo.get(tempKey);
				
				// An empty entry ends the method, leaving unvisited products without rows.
				// Hashtable enumeration order is unspecified, so which products were reported
				// first varies.
				if (productData == null || productData.isEmpty()
						|| productData.size() == 0) {
					logMessage = lmethodName
							+ "command output null or size is zero or empty for "
							+ targetHost + ",So returning";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				Enumeration<String> productAnalyticsKeys = productData.keys();
				while (productAnalyticsKeys != null
						&& productAnalyticsKeys.hasMoreElements()) {
					tempKey = (String) productAnalyticsKeys.nextElement();
					// A value that is not a Double throws ClassCastException, and the outer catch
					// logs it and ends the walk.
					tempDoubleObj = (Double) productData.get(tempKey);
					printOut(lmethodName + "Product analytics key  :" + tempKey + " ,outData  :" + tempDoubleObj);
					// Matching ignores case; names not listed are skipped.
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
				}//end of productAnalyticsKeys
				
				if (productDeveloperData == null || productDeveloperData.isEmpty()
						|| productDeveloperData.size() == 0) {
					logMessage = lmethodName
							+ "command output null or size is zero or empty for "
							+ targetHost + ",So returning";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				
				Enumeration<String> prodDeveloperAnalyticsKeys = productDeveloperData.keys();
				while (prodDeveloperAnalyticsKeys != null
						&& prodDeveloperAnalyticsKeys.hasMoreElements()) {
					tempKey = (String) prodDeveloperAnalyticsKeys.nextElement();
					tempDoubleObj = (Double) productDeveloperData.get(tempKey);
					printOut(lmethodName + "Prodcuct developer analytics key  :" + tempKey + " ,outData  :" + tempDoubleObj);
					// These two checks are independent, so a table holding both developer_count
					// and app_count fills both.
					if (tempKey.equalsIgnoreCase("developer_count")) {
						developerCount = tempDoubleObj;
					}
					if (tempKey.equalsIgnoreCase("app_count")) {
						appCount = tempDoubleObj;
					}
				}//end of prodDeveloperAnalyticsKeys
				
				// Row order is fixed: app count, developer count, then the eight traffic metrics.
				// For example, app_count=3.0 and developer_count=2.0 with no traffic gives [3.0,
				// 2.0, then eight defaults].
				ArrayList measureList = new ArrayList();
				measureList.add(appCount);
				measureList.add(developerCount);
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
