/*
 * Builds a home-site report with one measure row per entry in the "results" array of the main URL
 * response, keyed by a resolved user or group name. Two more responses are read from the shared
 * urlsResponse table and turned into id-to-name lookups: getUsrOrGrpDtls gives the row descriptor
 * and getSiteDetails gives the homeSite value. computeMeasures calls computeValues first, then the
 * three responses are read, all under keys ending in ":" plus the reporting name. Any missing
 * response or parse failure ends the run through one catch block, which sets configError and logs.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODHmStAsmnt_cf extends VMwareHrznPodConfigBase {

	private final static String currntClassName = "HrznPODHmStAsmnt_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private final static String CONST_EXCEPTION = "EXCEPTION";
	private final static String CONST_DEBUG = "DEBUG";

	private final static String CONST_HYPEN = "-";

	/**
	 * Set once when the instance's fields are initialized, so the lookup keys below use whatever
	 * reportingName held at that moment.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;

	/**
	 * Each key is combined with rprtngNamePrfxCln to find its response: the main assignment list,
	 * the site list and the user/group list.
	 */
	private final static String urlResponseKey = "HrznPODHmStAsmnt_cf1";
	private final static String siteListUrlRspnsKey = "HrznPODHmStAsmnt_cf2";
	private final static String usrOrGrpUrlRspnsKey = "HrznPODHmStAsmnt_cf3";

	String homeSite = "homeSite";

	/**
	 * The order of this array sets the order of the measure columns in each row.
	 */
	String[] attributeNames = { homeSite };

	/**
	 * The measure count and config-info flag are set here, so every run of computeMeasures reports
	 * under them.
	 */
	public HrznPODHmStAsmnt_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(@SuppressWarnings("rawtypes") Hashtable paramList) {
		String methodName = "computeMeasures";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);

		try {

			// urlsResponse is read only after this call, so the checks below test what it left
			// there.
			computeValues();

			// A missing response throws instead of returning, so the catch block sets configError
			// and logs the skipped run.
			if (urlsResponse == null || urlsResponse.size() <= 0
					|| urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) == null)
				throw new Exception("[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

			String jsonUrlResponse = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();

			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlResponse, null);

			if (jsonUrlResponse == null || jsonUrlResponse.length() <= 0)
				throw new Exception("[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

			JsonObject jsonObject = getParsedJsonObject(jsonUrlResponse);

			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null);

			// If the response has no "results" member, the run adds no rows and reports no error.
			if (jsonObject != null && jsonObject.has("results")) {

				JsonArray jsonArray = getParsedJsonArray(jsonObject.get("results").toString().trim());

				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);

				if (jsonArray != null && jsonArray.size() > 0) {

					// Both lookups are built before any row is added, so if either response is
					// missing the exception aborts the run with zero rows.
					Hashtable usrOrGrpDtls = getUsrOrGrpDtls();

					Hashtable siteDetails = getSiteDetails();

					for (int i = 0; i < jsonArray.size(); i++) {
						// An element that is not a JSON object throws ClassCastException here,
						// which the catch block handles like any other failure.
						JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);

						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);

						// If the user or group id is absent or not in the lookup, the row is still
						// added with an empty descriptor.
						String curDescriptor = "";
						Hashtable attValueHt = new Hashtable();

						Object siteId = null;

						if (crntJsonObj.has("base")) {
							JsonObject baseJsonObj = getParsedJsonObject(crntJsonObj.get("base").toString());

							if (baseJsonObj != null) {

								if (baseJsonObj.has("userOrGroup")) {
									JsonElement usrOrGrpObj = baseJsonObj.get("userOrGroup");
									// The lookup key is the serialized JSON form, quotes included,
									// e.g. "\"u1\"". This matches getUsrOrGrpDtls, which stores
									// ids with toString in the same way.
									if (usrOrGrpObj != null && usrOrGrpDtls.get(usrOrGrpObj.toString()) != null)
										curDescriptor = usrOrGrpDtls.get(usrOrGrpObj.toString()).toString();
								}

								if (baseJsonObj.has("site")) {
									JsonElement siteJsonObj = baseJsonObj.get("site");

									if (siteJsonObj != null && siteDetails.get(siteJsonObj.toString()) != null) {
										String siteName = siteDetails.get(siteJsonObj.toString()).toString();
										attValueHt.put(homeSite, siteName);
									}
								}

							}
						}

						ArrayList<String> curMsrs = new ArrayList<>();

						// Attributes with no value found become "-", so each row keeps a fixed
						// column count.
						for (int j = 0; j < attributeNames.length; j++) {
							String attIt = attributeNames[j];
							String curMsr = "-";
							if (attValueHt.get(attIt) != null) {
								curMsr = attValueHt.get(attIt).toString();
							}
							// Only the first measureCount attributes are emitted, so a
							// measureCount below attributeNames.length drops the trailing columns.
							if (j < measureCount)
								curMsrs.add(curMsr);
						}

						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName, methodName,
									"curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);

						addNewMeasure(curDescriptor, curMsrs);
					}
				}
			}
		} catch (Exception e) {
			// Every failure, not only a missing response, goes through here and logs the same
			// "skipping this run" text unless debug output is on.
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else
				logToErrorFile("Error", entity,
						"[" + entity + "] [" + reportingName
								+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * Maps each user or group id, as its serialized JSON text, to a labelled name such as "User :
	 * DOMAIN\name". Entries lacking an id or displayName are skipped, and a later duplicate id
	 * overwrites an earlier one.
	 */
	private Hashtable getUsrOrGrpDtls() throws Exception {
		String methodName = "getUsrOrGrpDtls";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		Hashtable usrOrGrpDtls = new Hashtable();

		if (urlsResponse == null || urlsResponse.size() <= 0
				|| urlsResponse.get(usrOrGrpUrlRspnsKey + rprtngNamePrfxCln) == null)
			throw new Exception("[" + entity + "] [" + reportingName
					+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

		String jsonUrlResponse = urlsResponse.get(usrOrGrpUrlRspnsKey + rprtngNamePrfxCln).toString().trim();

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlResponse, null);

		if (jsonUrlResponse == null || jsonUrlResponse.length() <= 0)
			throw new Exception("[" + entity + "] [" + reportingName
					+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

		JsonArray jsonArray = getParsedJsonArray(jsonUrlResponse);

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);

				String id = null;
				String ussrOrGrpNm = null;

				// toString keeps the JSON quotes, so keys look like "\"abc\"" to match the lookups
				// in computeMeasures.
				if (crntJsonObj.has("id") && crntJsonObj.get("id") != null)
					id = crntJsonObj.get("id").toString();

				if (crntJsonObj.has("base")) {
					JsonObject baseObj = getParsedJsonObject(crntJsonObj.get("base").toString());

					if (baseObj.has("displayName") && baseObj.get("displayName") != null) {
						// Serialized, displayName DOMAIN\name reads "DOMAIN\\name" with quotes.
						// The first replace drops the quotes and the second turns the doubled
						// backslash back into one, giving DOMAIN\name.
						ussrOrGrpNm = replace(replace(baseObj.get("displayName").toString(), "\"", "").toString(),
								"\\\\", "\\");

						// The "Group : " prefix is used only when "group" serializes to exactly
						// true. Any other present value gives "User : ", and an entry without
						// "group" gets no prefix.
						if (baseObj.has("group") && baseObj.get("group") != null)
							if (baseObj.get("group").toString().equals("true"))
								ussrOrGrpNm = "Group : " + ussrOrGrpNm;
							else
								ussrOrGrpNm = "User : " + ussrOrGrpNm;
					}
				}

				if (id == null || ussrOrGrpNm == null)
					continue;

				usrOrGrpDtls.put(id, ussrOrGrpNm);
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "usrOrGrpDtls: " + usrOrGrpDtls, null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return usrOrGrpDtls;
	}

	/**
	 * Maps each site id, as its serialized JSON text, to its displayName with the quote characters
	 * removed. Entries lacking either field are skipped.
	 */
	private Hashtable getSiteDetails() throws Exception {
		String methodName = "getSiteDetails";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		Hashtable siteDetails = new Hashtable();

		if (urlsResponse == null || urlsResponse.size() <= 0
				|| urlsResponse.get(siteListUrlRspnsKey + rprtngNamePrfxCln) == null)
			throw new Exception("[" + entity + "] [" + reportingName
					+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

		String jsonUrlResponse = urlsResponse.get(siteListUrlRspnsKey + rprtngNamePrfxCln).toString().trim();

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlResponse, null);

		if (jsonUrlResponse == null || jsonUrlResponse.length() <= 0)
			throw new Exception("[" + entity + "] [" + reportingName
					+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

		JsonArray jsonArray = getParsedJsonArray(jsonUrlResponse);

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);

				String id = null;
				String siteNm = null;

				if (crntJsonObj.has("id") && crntJsonObj.get("id") != null)
					id = crntJsonObj.get("id").toString();

				if (crntJsonObj.has("base")) {
					JsonObject baseObj = getParsedJsonObject(crntJsonObj.get("base").toString());

					if (baseObj.has("displayName") && baseObj.get("displayName") != null)
						siteNm = replace(baseObj.get("displayName").toString(), "\"", "");
				}

				if (id == null || siteNm == null)
					continue;

				siteDetails.put(id, siteNm);
			}
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "siteDetails: " + siteDetails, null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return siteDetails;
	}

	/**
	 * Writes a timestamped line to standard output. When err is given, the line carries err's
	 * message in place of msg, and the stack trace goes to standard error.
	 */
	private static void logForDebug(String levelName, String sorName, String methodName, String msg, Throwable err) {
		try {
			String tStamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (err == null)
				System.out.println(tStamp + " : " + levelName + " : " + sorName + ": " + methodName + " : " + msg);
			else {
				System.out.println(
						tStamp + " : " + levelName + " : " + sorName + ": " + methodName + " : " + err.getMessage());
				err.printStackTrace(System.err);
			}
		} catch (Exception er) {
			er.printStackTrace(System.err);
		}
	}

	/**
	 * Standalone entry point: prints the expected arguments, builds the instance from args, sets
	 * the debug flags here and in the base class, then runs one computeMeasures pass with an empty
	 * parameter table.
	 */
	public static void main(String args[]) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava " + currntClassName
				+ " \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		HrznPODHmStAsmnt_cf obj = new HrznPODHmStAsmnt_cf(args);
		obj.reportingName = obj.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(obj.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit"));
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		obj.computeMeasures(new Hashtable());
	}

}
