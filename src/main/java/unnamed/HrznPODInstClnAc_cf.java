package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODInstClnAc_cf extends VMwareHrznPodConfigBase {

	private final static String currntClassName = "HrznPODInstClnAc_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private final static String CONST_EXCEPTION = "EXCEPTION";
	private final static String CONST_DEBUG = "DEBUG";

	private final static String CONST_HYPEN = "-";

	String rprtngNamePrfxCln = ":" + reportingName;

	/**
	 * Combined with rprtngNamePrfxCln, which is set once at field initialization, to find this
	 * class's response in urlsResponse.
	 */
	private final static String urlResponseKey = "HrznPODInstClnAc_cf";

	String listOfInstantCloneEngineDomainAccounts = "listOfInstantCloneEngineDomainAccounts";

	String[] attributeNames = { listOfInstantCloneEngineDomainAccounts };

	public HrznPODInstClnAc_cf(String args[]) {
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
			computeValues();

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

			JsonArray jsonArray = getParsedJsonArray(jsonUrlResponse);

			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);

			// An empty or unparsable array adds no row at all, unlike an array whose elements give
			// no accounts, which adds a row of "-".
			if (jsonArray != null && jsonArray.size() > 0) {

				Hashtable attValueHt = new Hashtable();

				StringBuilder sb = null;

				ArrayList<String> accounts = new ArrayList<>();

				for (int i = 0; i < jsonArray.size(); i++) {

					JsonElement jsonElement = (JsonElement) jsonArray.get(i);

					String crntRspns = jsonElement.toString();

					// Elements without both a user name and a DNS name return null and are left
					// out of the list.
					String InstClnEngDmAcsInfo = getInstClnEngDmAcsInfo(crntRspns);

					if (InstClnEngDmAcsInfo != null)
						accounts.add(InstClnEngDmAcsInfo);
				}

				// Sorting in natural String order (case-sensitive) makes the joined value
				// independent of response order. Duplicates are kept.
				Collections.sort(accounts);

				// Accounts are joined with " , ". For example, ad.local\b and ad.local\a become
				// "ad.local\a , ad.local\b".
				if (accounts.size() > 0) {
					sb = new StringBuilder();
					for (int i = 0; i < accounts.size(); i++) {
						sb.append(accounts.get(i));
						if (i < accounts.size() - 1)
							sb.append(" , ");
					}
				}

				// sb stays null when no account was found, so the attribute falls back to "-"
				// below.
				if (sb != null)
					attValueHt.put(listOfInstantCloneEngineDomainAccounts, sb.toString());

				ArrayList<String> curMsrs = new ArrayList<>();

				for (int j = 0; j < attributeNames.length; j++) {
					String attIt = attributeNames[j];
					String curMsr = "-";
					if (attValueHt.get(attIt) != null) {
						curMsr = attValueHt.get(attIt).toString();
					}

					if (j < measureCount)
						curMsrs.add(curMsr);
				}

				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName, "curMsrs: " + curMsrs, null);

				// Adds one row without a descriptor, since all accounts are joined into a single
				// value.
				addNewMeasure(curMsrs);
			}

		} catch (Exception e) {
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
	 * Parses one array element and needs base.userName and namesData.dnsName, both with quotes
	 * removed through replace. It returns null when either is missing or the element cannot be
	 * parsed as an object.
	 */
	private String getInstClnEngDmAcsInfo(String jsonRspnse) throws Exception {
		String methodName = "getInstClnEngDmAcsInfo";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, " jsonRspnse: " + jsonRspnse, null);

		String acountInfo = null;

		JsonObject jsonObject = getParsedJsonObject(jsonRspnse);

		if (jsonObject != null) {
			String username = null;
			String domainName = null;
			if (jsonObject.has("base")) {
				JsonObject baseJsonObject = getParsedJsonObject(jsonObject.get("base").toString());
				if (baseJsonObject != null) {
					if (baseJsonObject.has("userName") && baseJsonObject.get("userName") != null)
						username = replace(baseJsonObject.get("userName").toString(), "\"", "");
				}
			}
			if (jsonObject.has("namesData")) {
				JsonObject anamesDataJsonObject = getParsedJsonObject(jsonObject.get("namesData").toString());
				if (anamesDataJsonObject != null) {
					if (anamesDataJsonObject.has("dnsName") && anamesDataJsonObject.get("dnsName") != null)
						domainName = replace(anamesDataJsonObject.get("dnsName").toString(), "\"", "");
				}
			}

			// The two parts are joined with one backslash. For example, dnsName "ad.local" and
			// userName "svc" give ad.local\svc.
			if (username != null && domainName != null)
				acountInfo = domainName + "\\" + username;

		}

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, " acountInfo: " + acountInfo, null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return acountInfo;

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
	 * Standalone entry point: prints the expected arguments, builds the instance, copies
	 * reportingName and both debug flags from the parsed arguments, mirrors the flags into the
	 * base class, and runs computeMeasures once.
	 */
	public static void main(String args[]) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava " + currntClassName
				+ " \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		HrznPODInstClnAc_cf obj = new HrznPODInstClnAc_cf(args);
		obj.reportingName = obj.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(obj.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit"));
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		obj.computeMeasures(new Hashtable());
	}

}
