/*
 * Turns two JSON responses held by the base class in urlsResponse into one measure row per access
 * group and per child group. computeMeasures runs computeValues first, then reads the group array
 * and builds an id-to-"user : role" lookup from the second response through getPrmsnsDetails. For
 * each group it emits the group's name with a description and a sorted, comma-joined permission
 * list. Groups under "children" go to addChildrenGrpInfo, which prefixes the parent's name and
 * puts the parent's permission list first. Any exception marks configError and ends the run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODAcesGrps_cf extends VMwareHrznPodConfigBase {

	/***
	 * To uniquely identify class names in log file.
	 */
	private static final String currntClassName = "HrznPODAcesGrps_cf";

	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	private static final String CONST_HYPEN = "-";

	/**
	 * Built once when the instance is created, from the value reportingName holds at that moment,
	 * and appended to both lookup keys; with reportingName "podA" the group response is read from
	 * "HrznPODAcesGrps_cf1:podA".
	 */
	String rprtngNamePrfxCln = ":" + reportingName;

	/**
	 * Key of the group array response; the next key is for the permission entries that group ids
	 * are resolved against.
	 */
	private static final String urlResponseKey = "HrznPODAcesGrps_cf1";
	private static final String prmsUrlRspnsKey = "HrznPODAcesGrps_cf2";

	String description = "description";
	String listOfPermissions = "listOfPermissions";

	/**
	 * Fixes the column order of every row, description first and then listOfPermissions; a column
	 * with no value is filled with "-".
	 */
	String[] attributeNames = { description, listOfPermissions };

	/**
	 * Hands the arguments to the base constructor, then registers the measure count and sets the
	 * config-info test flag.
	 */
	public HrznPODAcesGrps_cf(String pargs[]) {
		super(pargs);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/***
	 * Compute the metrics
	 */
	@Override
	public void computeMeasures(Hashtable paramList) {
		// Each top-level group becomes one row. Any exception, including a non-object array
		// element failing the JsonObject cast, lands in the catch below, so rows already passed to
		// addNewMeasure stay and the remaining groups are skipped.
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);

		try {

			computeValues();

			String jsonUrlRspns = null;

			// This check and the blank-string check below raise the same message, so the catch
			// reports both cases the same way.
			if ((urlsResponse == null) || (urlsResponse.size() <= 0) || (urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) == null))
				throw new Exception("[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

			jsonUrlRspns = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();

			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);

			if ((jsonUrlRspns == null) || (jsonUrlRspns.length() <= 0))
				throw new Exception("[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

			// An empty or unparsable array adds no rows and leaves the permissions response
			// unread.
			JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);

			if ((jsonArray != null) && (jsonArray.size() > 0)) {

				// Hashtable containing permissions details
				Hashtable prmsnsDetails = getPrmsnsDetails();

				// The permission lookup is built once per run and shared by every group and child
				// group in this loop.
				for (int cnt = 0; cnt < jsonArray.size(); cnt++) {

					JsonObject crntJsonObj = (JsonObject) jsonArray.get(cnt);
					if (isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);

					Hashtable curMsrsTbl = new Hashtable();
					String curDescriptor = "";
					String curPrmsns = null;

					if (crntJsonObj.has("base")) {
						// Gson's toString keeps JSON quoting, hence the quote stripping: name
						// "Admins" reads as "\"Admins\"" and becomes Admins. Without a name the
						// descriptor stays empty, and addChildrenGrpInfo then skips this group's
						// children.
						JsonObject baseObj = getParsedJsonObject(crntJsonObj.get("base").toString().trim());
						if (baseObj != null) {
							if ((baseObj.has("name")) && (baseObj.get("name") != null))
								curDescriptor = replace(baseObj.get("name").toString(), "\"", "").toString();
							if ((baseObj.has(description)) && (baseObj.get(description) != null)) {
								// "\\n" is the two-character backslash-n escape in the JSON text,
								// not a real newline; escaped line breaks are dropped first, then
								// the quotes.
								String curDesc = replace(baseObj.get(description).toString(), "\\n", "");
								curMsrsTbl.put(description, replace(curDesc, "\"", ""));
							}

						}
					}

					if (crntJsonObj.has("data")) {
						JsonObject dataObj = getParsedJsonObject(crntJsonObj.get("data").toString());

						if ((dataObj != null) && (dataObj.has("permissions")) && (dataObj.get("permissions") != null)) {

							JsonArray prmsnArray = getParsedJsonArray(dataObj.get("permissions").toString());

							StringBuilder curMsr = null;

							if ((prmsnArray != null) && (prmsnArray.size() > 0) && (prmsnsDetails != null) && (prmsnsDetails.size() > 0)) {
								ArrayList<String> prmsList = new ArrayList<String>();
								for (int indx = 0; indx < prmsnArray.size(); indx++) {

									if (prmsnArray.get(indx) != null) {
										// The element's JSON text is the lookup key, matching how
										// getPrmsnsDetails stores ids with toString, so a string
										// id keeps its quotes on both sides. Ids with no lookup
										// entry are dropped without notice.
										String curPrmdtls = prmsnArray.get(indx).toString();

										if (prmsnsDetails.get(curPrmdtls) != null)
											prmsList.add(prmsnsDetails.get(curPrmdtls).toString());
									}
								}
								// Sorting makes the output independent of id order; entries "b :
								// r2" and "a : r1" join as "a : r1 , b : r2".
								Collections.sort(prmsList);

								if (prmsList.size() > 0) {
									curMsr = new StringBuilder();
									for (int i = 0; i < prmsList.size(); i++) {

										curMsr.append(prmsList.get(i));
										if (i < (prmsList.size() - 1))
											curMsr.append(" , ");
									}

								}
							}
							if (curMsr != null) {
								curMsrsTbl.put(listOfPermissions, curMsr.toString());
								// Handed to the children; stays null when no id resolved, and the
								// children then show only their own permissions.
								curPrmsns = curMsr.toString().trim();
							}

						}
					}

					ArrayList curMsrs = new ArrayList<>();
					for (int cntA = 0; cntA < attributeNames.length; cntA++) {

						String curMsrVal = CONST_HYPEN;
						if (curMsrsTbl.get(attributeNames[cntA]) != null)
							curMsrVal = curMsrsTbl.get(attributeNames[cntA]).toString();

						// Only the first measureCount attributes are added, so a count of 1 leaves
						// out listOfPermissions.
						if (cntA < measureCount)
							curMsrs.add(curMsrVal);
					}

					if (isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName,
								"curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);

					addNewMeasure(curDescriptor, curMsrs);

					// Children are handled right after their parent's row and only one level deep,
					// since addChildrenGrpInfo does not look at a child's own "children".
					if ((crntJsonObj.has("children")) && (crntJsonObj.get("children") != null)) {
						String chldrenStr = crntJsonObj.get("children").toString().trim();
						if ((chldrenStr != null) && (chldrenStr.length() > 0))
							addChildrenGrpInfo(chldrenStr, curDescriptor, curPrmsns, prmsnsDetails);
					}
				}

			}

		} catch (Exception e) {
			// Outside debug mode the logged text is always the fixed skip message, whatever the
			// real cause was.
			configError = true; // To indicate there is a configError
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * Adds one row per element of the children array, named "parent / child"; does nothing when
	 * the parent name is empty. Exceptions propagate to the catch in computeMeasures.
	 */
	private void addChildrenGrpInfo(String childJsonStr, String prntGrpName, String prntGrpPrmsns, Hashtable prmsnDtls) throws Exception {

		String methodName = "addChildrenGrpInfo";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "childJsonStr: " + childJsonStr + " , " + "prntGrpName: " + prntGrpName + " , " + "prntGrpPrmsns: " + prntGrpPrmsns + " , " + "prmsnDtls: " + prmsnDtls, null);

		if ((childJsonStr.length() > 0) && (prntGrpName.length() > 0)) {

			JsonArray jsonArray = getParsedJsonArray(childJsonStr);
			if ((jsonArray != null) && (jsonArray.size() > 0)) {

				for (int cnt = 0; cnt < jsonArray.size(); cnt++) {

					JsonObject crntJsonObj = (JsonObject) jsonArray.get(cnt);
					if (isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);

					String curDescriptor = "";

					Hashtable curMsrsTbl = new Hashtable();

					if (crntJsonObj.has("base")) {
						JsonObject baseObj = getParsedJsonObject(crntJsonObj.get("base").toString());

						if (baseObj != null) {
							if ((baseObj.has("name")) && (baseObj.get("name") != null)) {

								String grpName = replace(baseObj.get("name").toString(), "\"", "").toString();

								// Parent Admins with child Helpdesk gives "Admins / Helpdesk"; a
								// child without a name keeps an empty descriptor.
								curDescriptor = prntGrpName + " / " + grpName;
							}

							if ((baseObj.has(description)) && (baseObj.get(description) != null)) {
								String curDesc = replace(baseObj.get(description).toString(), "\\n", "");
								curMsrsTbl.put(description, replace(curDesc, "\"", ""));
							}
						}
					}

					if (crntJsonObj.has("data")) {
						JsonObject dataObj = getParsedJsonObject(crntJsonObj.get("data").toString());

						// Parent permissions are applied only inside this branch, so a child whose
						// data has no permissions key shows "-" even when the parent has
						// permissions.
						if ((dataObj != null) && (dataObj.has("permissions"))) {
							JsonArray prmsnsArray = getParsedJsonArray(dataObj.get("permissions").toString());

							StringBuilder curMsr = null;
							if ((prmsnsArray != null) && (prmsnsArray.size() > 0) && (prmsnDtls != null) && (prmsnDtls.size() > 0)) {

								ArrayList<String> prmsList = new ArrayList<String>();
								for (int indx = 0; indx < prmsnsArray.size(); indx++) {

									if (prmsnsArray.get(indx) != null) {
										String curPrmdtls = prmsnsArray.get(indx).toString();

										if (prmsnDtls.get(curPrmdtls) != null)
											prmsList.add(prmsnDtls.get(curPrmdtls).toString());
									}

								}

								Collections.sort(prmsList);

								if (prmsList.size() > 0) {
									curMsr = new StringBuilder();
									for (int i = 0; i < prmsList.size(); i++) {

										curMsr.append(prmsList.get(i));
										if (i < (prmsList.size() - 1))
											curMsr.append(" , ");
									}
								}
							}

							// Child groups inherit the parent group's permissions
							if (prntGrpPrmsns != null) {
								// Parent entries come first and the combined list is not
								// re-sorted; parent "a : r1" with own "c : r3" gives "a : r1 , c :
								// r3".
								if (curMsr != null)
									curMsrsTbl.put(listOfPermissions, prntGrpPrmsns + " , " + curMsr.toString());
								else
									curMsrsTbl.put(listOfPermissions, prntGrpPrmsns);
							}

							else if (curMsr != null)
								curMsrsTbl.put(listOfPermissions, curMsr.toString());
						}
					}

					ArrayList curMsrs = new ArrayList<>();
					for (int cntA = 0; cntA < attributeNames.length; cntA++) {

						String curMsrVal = CONST_HYPEN;
						if (curMsrsTbl.get(attributeNames[cntA]) != null)
							curMsrVal = curMsrsTbl.get(attributeNames[cntA]).toString();

						if (cntA < measureCount)
							curMsrs.add(curMsrVal);
					}

					if (isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName,
								"curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);

					addNewMeasure(curDescriptor, curMsrs);

				} // End for
			} // End if
		} // End if
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * Maps the JSON text of each id to "userOrGroupName : roleName". Entries lacking the id,
	 * userOrGroupName or roleName are left out, and a repeated id keeps the last entry. A missing
	 * or blank permissions response throws, which aborts the whole run through the catch in
	 * computeMeasures.
	 */
	private Hashtable getPrmsnsDetails() throws Exception {
		String methodName = "getPrmsnsDetails";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		Hashtable prmsnsDetails = new Hashtable();
		if ((urlsResponse == null) || (urlsResponse.size() <= 0) || (urlsResponse.get(prmsUrlRspnsKey + rprtngNamePrfxCln) == null))
			throw new Exception("[" + entity + "] [" + reportingName
					+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

		String jsonUrlRspns = urlsResponse.get(prmsUrlRspnsKey + rprtngNamePrfxCln).toString().trim();

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);

		if ((jsonUrlRspns == null) || (jsonUrlRspns.length() <= 0))
			throw new Exception("[" + entity + "] [" + reportingName
					+ "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

		JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);

		if (jsonArray != null) {
			for (int cntA = 0; cntA < jsonArray.size(); cntA++) {
				JsonObject crntJsonObj = (JsonObject) jsonArray.get(cntA);

				String id = null;
				String usrRoleName = null;

				if ((crntJsonObj.has("id")) && (crntJsonObj.get("id") != null)) {
					id = crntJsonObj.get("id").toString();
				}

				if (crntJsonObj.has("namesData")) {
					JsonObject namesObj = getParsedJsonObject(crntJsonObj.get("namesData").toString());
					if ((namesObj != null) && (namesObj.has("userOrGroupName")) && (namesObj.has("roleName"))) {
						JsonElement usrOrGrpNameObj = namesObj.get("userOrGroupName");
						JsonElement roleNameObj = namesObj.get("roleName");

						if ((usrOrGrpNameObj != null) && (roleNameObj != null)) {
							String usrOrGrpName = replace(usrOrGrpNameObj.toString(), "\"", "");
							usrRoleName = replace(usrOrGrpName, "\\\\", "\\") + " : " + replace(roleNameObj.toString(), "\"", "");
						}
					}
				}

				if ((id != null) && (usrRoleName != null)) {
					prmsnsDetails.put(id, usrRoleName);
				}

			}

		}

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "prmsnsDetails: " + prmsnsDetails, null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return prmsnsDetails;

	}

	/**
	 * Prints a timestamped line to standard output. With a throwable it prints the throwable's
	 * message instead of msg and writes the stack trace to standard error. Failures in logging are
	 * caught here and never reach the caller.
	 */
	private static void logForDebug(String logType, String clsName, String methodName, String msg, Throwable t) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String stringDate = sdf.format(new Date());

			if (t == null)
				System.out.println(stringDate + " : " + logType + " : " + clsName + ": " + methodName + " : " + msg);
			else {
				System.out.println(stringDate + " : " + logType + " : " + clsName + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}

	}

	/**
	 * Standalone entry point: prints usage, builds an instance from the arguments, reads
	 * reportingName and the debug flags, then runs one computeMeasures with an empty parameter
	 * table.
	 */
	public static void main(String[] args) {

		System.out.println("Invoke the main method as below.");
		System.out.println(
				"\tjava HrznPODAcesGrps_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		HrznPODAcesGrps_cf testOne = new HrznPODAcesGrps_cf(args);
		testOne.reportingName = testOne.getValueForParam("reportingName");
		// Boolean.valueOf yields true only for "true" in any case; anything else gives false.
		isDebug = Boolean.valueOf(testOne.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(testOne.getValueForParam("isDebug_methodEntryExit"));
		// The base class has its own static flags with these names, so both sets are assigned for
		// debug output to appear in both classes.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

		testOne.computeMeasures(new Hashtable());

	}
}
