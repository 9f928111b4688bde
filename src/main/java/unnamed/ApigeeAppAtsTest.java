/*
 * Builds one measure row per application key by joining two analytics tables that are fetched
 * after setData. getAppAnalyticsData supplies eight traffic aggregates and getAppUserAnalyticsData
 * supplies user_count. main decrypts the -password value, cuts it at the first "~EG~", and runs
 * debugComputeMeasures without adding measures; computeMeasures runs it with each row passed to
 * addNewMeasure. Keys are taken only from the app table and then looked up in the user table, so a
 * key present only in the user table is never reported. A null or empty table at either level ends
 * the whole run with a warning.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ApigeeAppAtsTest.java This script gets measurements of App analytics
 * status.
 * 
 */
public class ApigeeAppAtsTest extends ApigeeEdgeBase {
	public ApigeeAppAtsTest(String args[]) {
		super(args);
	}

	public static void main(String[] args) {

		for (int i = 0; i < args.length; i++) {
			// Only the first -password is rewritten; for a decrypted "abc~EG~xyz" the constructor
			// sees "abc".
			if (args[i].equalsIgnoreCase("-password")) {
				String pass = EgCrypt.decrypt(args[i + 1]);
				if (pass.indexOf("~EG~") != -1)
					pass = pass.substring(0, pass.indexOf("~EG~"));
				args[i + 1] = pass;
				break;
			}

		}

		ApigeeAppAtsTest app_API = new ApigeeAppAtsTest(args);
		// true keeps the run print-only, so nothing reaches addNewMeasure.
		app_API.debugComputeMeasures(new Hashtable(), true);
	}

	@Override
	public void computeMeasures(Hashtable dataInputCache) {
		// false makes each row go to addNewMeasure as well as to printOut.
		debugComputeMeasures(dataInputCache, false);
	}

	/**
	 * Compute measures.
	 * 
	 * @param dataInputCache
	 *            the data input cache
	 * @param bool
	 *            true to only print the measures without adding them
	 */
	public void debugComputeMeasures(Hashtable dataInputCache, boolean bool) {
		String methodName = "[debugComputeMeasures] :";

		// A failure in setData is only logged, and the analytics fetches below still run.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName
					+ " Exception occured in setData()", e);
		}

		try {

			// Both tables are fetched before either one is checked, and an exception from either
			// fetch goes to the outer catch.
			Hashtable App_information = getAppAnalyticsData();
			Hashtable AppUser_information = getAppUserAnalyticsData();

			printOut(methodName + "Measure from App analytics info : "
					+ App_information);
			printOut(methodName + "Measure from App user analytics info : "
					+ AppUser_information);

			Hashtable innerAppHashtable;
			Hashtable innerAppUserHashtable;

			if (App_information == null || App_information.isEmpty()
					|| App_information.size() == 0) {
				logMessage = methodName + "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			printOut(methodName + "Measure from App analytics info size : "
					+ App_information.size());

			// Both tables are required: a filled app table with an empty user table still yields
			// no rows.
			if (AppUser_information == null || AppUser_information.isEmpty()
					|| AppUser_information.size() == 0) {
				logMessage = methodName + "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			printOut(methodName + "Measure from App user analytics info size : "
					+ AppUser_information.size());

			String tempKey;
			String App_dataKey;
			String AppUser_dataKey;
			Double AppOutVal;
			Double AppUserOutVal;

			ArrayList measureArrayList;

			Enumeration AppEnumTime = App_information.keys();
			if (AppEnumTime != null && AppEnumTime.hasMoreElements()) {
				while (AppEnumTime != null && AppEnumTime.hasMoreElements()) {
					tempKey = (String) AppEnumTime.nextElement();
					printOut(methodName + "tempKey  :" + tempKey);

					// The slots are reset for every key, so a value from one application never
					// carries into the next; a missing name leaves DEFAULT_MINUS_FIVE_OBJECT.
					Double messageCount = DEFAULT_MINUS_FIVE_OBJECT;
					Double totalResponseTime = DEFAULT_MINUS_FIVE_OBJECT;
					Double targetResponseTime = DEFAULT_MINUS_FIVE_OBJECT;
					Double is_error = DEFAULT_MINUS_FIVE_OBJECT;
					Double request_size = DEFAULT_MINUS_FIVE_OBJECT;
					Double response_size = DEFAULT_MINUS_FIVE_OBJECT;
					Double response_processing_latency = DEFAULT_MINUS_FIVE_OBJECT;
					Double request_processing_latency = DEFAULT_MINUS_FIVE_OBJECT;
					Double user_count = DEFAULT_MINUS_FIVE_OBJECT;

					innerAppHashtable = (Hashtable) App_information
							.get(tempKey);
					// The user table is looked up with the app table's key; if that key is absent,
					// the lookup gives null, which triggers the early return further down.
					innerAppUserHashtable = (Hashtable) AppUser_information
							.get(tempKey);

					// Returning here drops every key not yet enumerated, not only the current one,
					// while rows already added stay.
					if (innerAppHashtable == null || innerAppHashtable.isEmpty()
							|| innerAppHashtable.size() == 0) {
						logMessage = methodName + "command output null or size is zero or empty for "
								+ targetHost + ",So returning";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return;
					}

					Enumeration enumeratedInnerAppHashtable = innerAppHashtable
							.keys();
					while (enumeratedInnerAppHashtable != null
							&& enumeratedInnerAppHashtable.hasMoreElements()) {
						App_dataKey = (String) enumeratedInnerAppHashtable
								.nextElement();
						AppOutVal = (Double) innerAppHashtable.get(App_dataKey);

						printOut(methodName + "App analytics key  :"
								+ App_dataKey + " ,outData  :" + AppOutVal);

						// Matching ignores case, and names outside these eight are printed but not
						// used.
						if (App_dataKey.equalsIgnoreCase("sum(message_count)")) {
							messageCount = AppOutVal;
						} else if (App_dataKey
								.equalsIgnoreCase("avg(total_response_time)")) {
							totalResponseTime = AppOutVal;
						} else if (App_dataKey
								.equalsIgnoreCase("avg(target_response_time)")) {
							targetResponseTime = AppOutVal;
						} else if (App_dataKey.equalsIgnoreCase("sum(is_error)")) {
							is_error = AppOutVal;
						} else if (App_dataKey
								.equalsIgnoreCase("avg(request_size)")) {
							request_size = AppOutVal;
						} else if (App_dataKey
								.equalsIgnoreCase("avg(response_size)")) {
							response_size = AppOutVal;
						} else if (App_dataKey
								.equalsIgnoreCase("avg(response_processing_latency)")) {
							response_processing_latency = AppOutVal;
						} else if (App_dataKey
								.equalsIgnoreCase("avg(request_processing_latency)")) {
							request_processing_latency = AppOutVal;
						}
					}

					// This check runs only after the app values are parsed, so those values are
					// discarded when it returns.
					if (innerAppUserHashtable == null
							|| innerAppUserHashtable.isEmpty()
							|| innerAppUserHashtable.size() == 0) {
						logMessage = methodName + "command output null or size is zero or empty for "
								+ targetHost + ",So returning";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return;
					}

					Enumeration enumeratedInnerAppUserHashtable = innerAppUserHashtable
							.keys();
					while (enumeratedInnerAppUserHashtable != null
							&& enumeratedInnerAppUserHashtable
									.hasMoreElements()) {
						AppUser_dataKey = (String) enumeratedInnerAppUserHashtable
								.nextElement();
						AppUserOutVal = (Double) innerAppUserHashtable
								.get(AppUser_dataKey);

						printOut(methodName + "App user analytics key  :"
								+ AppUser_dataKey + " ,outData  :"
								+ AppUserOutVal);

						// Only user_count is taken from the user table, and any other names in it
						// are ignored.
						if (AppUser_dataKey.equalsIgnoreCase("user_count")) {
							user_count = AppUserOutVal;
						}
					}

					// user_count takes index 0 and the eight app values follow in the API
					// analytics order, so message count sits at index 1 here rather than at index
					// 0.
					measureArrayList = new ArrayList();
					measureArrayList.add(user_count);
					measureArrayList.add(messageCount);
					measureArrayList.add(totalResponseTime);
					measureArrayList.add(targetResponseTime);
					measureArrayList.add(is_error);
					measureArrayList.add(request_size);
					measureArrayList.add(response_size);
					measureArrayList.add(response_processing_latency);
					measureArrayList.add(request_processing_latency);
					// With bool true, the row is only printed by the next statement.
					if (!bool) {
						addNewMeasure(tempKey, measureArrayList);
					}
					printOut(methodName + "Info   :" + tempKey
							+ ", Measure list :" + measureArrayList);
				}// while ends
			}// if ends
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured ", e);
		}
	}
}
