/*
 * Turns the pod list held in the base class's urlsResponse map into one configuration row per pod,
 * with three columns: description, site name and federation name. computeMeasures calls
 * computeValues first. It then reads three responses, each keyed by the class's simple name plus a
 * digit and ":"+reportingName. getSiteDetails and getPodFedDtls build lookup tables keyed by site
 * id, and the main loop joins each pod's "site" field against both. A missing or empty response
 * throws, which sets configError and abandons the whole run. main reads the debug flags from
 * command-line arguments and runs one pass.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODFdrnInfo_cf extends VMwareHrznPodConfigBase {

	/**
	 * Used both as the class name in debug lines and as the stem of the three urlsResponse keys
	 * below.
	 */
	private static final String currntClassName = HrznPODFdrnInfo_cf.class.getSimpleName();
	/**
	 * Both flags start off; main sets them from arguments and copies them to the base class's
	 * flags of the same name.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * Field initializers run after super(param) returns, so this captures whatever reportingName
	 * holds at that point; later assignments to reportingName do not change it.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	/**
	 * With reportingName R, the pod list is read from "HrznPODFdrnInfo_cf1:R", the federation
	 * object from suffix 2 and the site list from suffix 3.
	 */
	private static final String urlResponseKey = currntClassName + "1";
	private static final String podFedUrlRspnsKey = currntClassName + "2";
	private static final String siteListUrlRspnsKey = currntClassName + "3";

	/**
	 * The three names double as keys into each pod's curMsrList and, through attributeNames, fix
	 * the column order; cloudPodArchitectureName is the JSON field "displayName".
	 */
	String description = "description";
	String siteName = "siteName";
	String cloudPodArchitectureName = "displayName";
	String[] attributeNames = { description, siteName, cloudPodArchitectureName };

	/**
	 * The measure count comes from the inherited measureCount, and the flag marks the test as a
	 * configuration-info test.
	 */
	public HrznPODFdrnInfo_cf(String param[]) {
		super(param);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable paramList) {
		String methodName = "computeMeasures";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);

		try {
			// Runs before any lookup, since every urlsResponse read below depends on what the map
			// holds once this returns.
			computeValues();
			// The map, its size and the key are all checked so that any absence goes to the catch
			// block, which sets configError instead of emitting partial rows.
			if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) == null) {
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			// Trimmed first, so a whitespace-only response fails the length check below.
			String jsonResponse = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonResponse, null);
			}
			if (jsonResponse == null || jsonResponse.length() <= 0) {
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			JsonArray parsedJsonArray = getParsedJsonArray(jsonResponse);
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + parsedJsonArray, null);
			}
			// An empty or unparseable array emits no rows and no error; the site and federation
			// tables are fetched only when at least one pod exists.
			if (parsedJsonArray != null && parsedJsonArray.size() > 0) {
				// Either lookup throws when its response is absent, which ends the run before any
				// row is added.
				Hashtable siteDetails = getSiteDetails();
				Hashtable podFedDtls = getPodFedDtls();
				for (int i = 0; i < parsedJsonArray.size(); i++) {
					JsonObject crntJsonObj = (JsonObject) parsedJsonArray.get(i);
					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);
					}
					String curDescriptor = "";
					// Getting values of individual Metric and storing them into Hashtable.
					Hashtable curMsrList = new Hashtable();
					if (crntJsonObj.has(cloudPodArchitectureName) && crntJsonObj.get(cloudPodArchitectureName) != null) {
						// Gson's toString wraps string values in quotes, so the quotes are
						// stripped, e.g. "Pod-A" becomes Pod-A; without displayName the descriptor
						// stays empty.
						curDescriptor = replace(crntJsonObj.get(cloudPodArchitectureName).toString(), "\"", "");
						if (crntJsonObj.has("localPod") && curDescriptor != null && crntJsonObj.get("localPod") != null) {
							String localPodValue = crntJsonObj.get("localPod").toString();
							// Matches only the JSON boolean true, giving e.g. Pod-A(local); a
							// quoted "true" prints with its quotes and is left unmarked.
							curDescriptor = localPodValue.equals("true") ? curDescriptor + "(local)" : curDescriptor;
						}
					}
					if (crntJsonObj.has(description) && crntJsonObj.get(description) != null) {
						// The pattern is backslash followed by n, which is how Gson's toString
						// writes an embedded newline inside a string value.
						String desc = replace(crntJsonObj.get(description).toString(), "\\n", "");
						curMsrList.put(description, replace(desc, "\"", ""));
					}
					if (crntJsonObj.has("site") && crntJsonObj.get("site") != null) {
						// The id is kept as JSON text, quotes included, which matches the keys of
						// both tables because those are also built with toString.
						String siteId = crntJsonObj.get("site").toString();
						if (siteId.length() > 0) {
							String siteNameValue = null;
							if (siteDetails != null) {
								if (siteDetails.get(siteId) != null) {
									siteNameValue = siteDetails.get(siteId).toString();
								}
								if (siteNameValue != null) {
									curMsrList.put(siteName, siteNameValue);
								}
							}
							String cloudPodArchValue = null;
							// The displayName column receives the federation name found for the
							// pod's site, not the pod's own displayName, which is used only as the
							// descriptor.
							if (podFedDtls != null) {
								if (podFedDtls.get(siteId) != null) {
									cloudPodArchValue = podFedDtls.get(siteId).toString();
								}
								if (cloudPodArchValue != null) {
									curMsrList.put(cloudPodArchitectureName, cloudPodArchValue);
								}
							}
						}
					}
					ArrayList curMsrs = new ArrayList();
					// A column with no value becomes "-"; only the first measureCount columns are
					// kept, so measureCount 2 gives [description, siteName].
					for (int k = 0; k < attributeNames.length; k++) {
						String curVlu = CONST_HYPEN;
						if (curMsrList.get(attributeNames[k]) != null) {
							curVlu = curMsrList.get(attributeNames[k]).toString();
						}
						if (k < measureCount) {
							curMsrs.add(curVlu);
						}
					}
					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
					}
					// Pods lacking displayName all get the empty descriptor.
					addNewMeasure(curDescriptor, curMsrs);
				}
			}
		} catch (Exception e) {
			// Any failure in the run ends up here; outside debug mode the same fixed message is
			// logged whatever the actual exception was.
			configError = true;
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			} else {
				logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
			}
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * Maps each site's id, as JSON text, to base.displayName with quotes stripped. Entries missing
	 * either value are skipped, and a repeated id keeps the later name. A missing or empty
	 * response throws.
	 */
	private Hashtable getSiteDetails() throws Exception {
		String methodName = "getSiteDetails";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		Hashtable siteDetails = new Hashtable();
		if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(siteListUrlRspnsKey + rprtngNamePrfxCln) == null) {
			throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}

		String jsonResponse = urlsResponse.get(siteListUrlRspnsKey + rprtngNamePrfxCln).toString().trim();
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonResponse, null);
		}
		if (jsonResponse == null || jsonResponse.length() <= 0) {
			throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		JsonArray jsonArray = getParsedJsonArray(jsonResponse);
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);
				JsonObject baseJsonObj = null;
				String id = null;
				String siteNm = null;
				if (crntJsonObj.has("id") && crntJsonObj.get("id") != null) {
					id = crntJsonObj.get("id").toString();
				}
				if (crntJsonObj.has("base") && crntJsonObj.get("base") != null) {
					// The nested "base" value is re-parsed from its text rather than cast.
					baseJsonObj = getParsedJsonObject(crntJsonObj.get("base").toString());
					if (baseJsonObj.has("displayName") && baseJsonObj.get("displayName") != null) {
						siteNm = replace(baseJsonObj.get("displayName").toString(), "\"", "");
					}
				}
				if (id != null && siteNm != null) {
					siteDetails.put(id, siteNm);
				}
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "siteDetails: " + siteDetails, null);
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return siteDetails;
	}

	/**
	 * Maps every entry of data.sites to the single federation name data.displayName. For example,
	 * {"data":{"displayName":"Fed1","sites":["s1","s2"]}} gives two keys, "s1" and "s2" with their
	 * quotes, both mapped to Fed1. Without a name the table stays empty; a missing or empty
	 * response throws.
	 */
	private Hashtable getPodFedDtls() throws Exception {
		String methodName = "getPodFedDtls";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		Hashtable podFedDtls = new Hashtable();
		if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(podFedUrlRspnsKey + rprtngNamePrfxCln) == null) {
			throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		String jsonResponse = urlsResponse.get(podFedUrlRspnsKey + rprtngNamePrfxCln).toString().trim();
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonResponse, null);
		}
		if (jsonResponse == null || jsonResponse.length() <= 0) {
			throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		JsonObject jsonObj = getParsedJsonObject(jsonResponse);
		if (jsonObj != null && jsonObj.has("data") && jsonObj.get("data") != null) {
			JsonObject dataJsonObj = getParsedJsonObject(jsonObj.get("data").toString());
			if (dataJsonObj != null) {
				String podNm = null;
				if (dataJsonObj.has("displayName") && dataJsonObj.get("displayName") != null) {
					podNm = replace(dataJsonObj.get("displayName").toString(), "\"", "");
				}
				if (dataJsonObj.has("sites")) {
					JsonArray sites = getParsedJsonArray(dataJsonObj.get("sites").toString());
					if (sites != null && sites.size() > 0) {
						for (int i = 0; i < sites.size(); i++) {
							// Sites are added only when a federation name was found, so one
							// without displayName leaves the whole table empty.
							if (sites.get(i) != null && podNm != null) {
								podFedDtls.put(sites.get(i).toString(), podNm);
							}
						}
					}
				}
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "podFedDtls: " + podFedDtls, null);
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return podFedDtls;
	}

	/**
	 * Prints a timestamped line to standard output. When a throwable is given, its message
	 * replaces msg and its stack goes to standard error. Failures inside logging are printed
	 * rather than thrown.
	 */
	private static void logForDebug(String level, String className, String methodName, String msg, Throwable t) {
		try {
			String timeStamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (t == null) {
				System.out.println(timeStamp + " : " + level + " : " + className + ": " + methodName + " : " + msg);
			} else {
				System.out.println(timeStamp + " : " + level + " : " + className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			}
		} catch (Exception ex2) {
			ex2.printStackTrace(System.err);
		}
	}

	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava " + currntClassName + " \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" "
				+ "\"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" "
				+ "\"-isDebug_methodEntryExit\" \"true\"");

		HrznPODFdrnInfo_cf vmwareHrznPodCnfg = new HrznPODFdrnInfo_cf(args);
		vmwareHrznPodCnfg.reportingName = vmwareHrznPodCnfg.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(vmwareHrznPodCnfg.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(vmwareHrznPodCnfg.getValueForParam("isDebug_methodEntryExit"));
		// Copied to the base class's static flags so that its logging follows the same settings.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		// The parameter table is only echoed in debug output, so an empty one is enough.
		vmwareHrznPodCnfg.computeMeasures(new Hashtable());
	}

}
