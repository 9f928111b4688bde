/*
 * Turns the pod's license JSON and optional license-usage JSON into one row of 32 numeric
 * measures. computeValues fills the inherited NewMeasureHash, and the two JSON strings are looked
 * up under "License:" and "LicenseUsage:" plus reportingName. License flags and enumerations
 * become small numeric codes, with -5 meaning missing or unrecognised, while usage counts default
 * to 0. The row goes to addNewMeasure and the license key goes into licenseKeyDDList.
 * HrznPODLicHlthTest_DD reads that list after computeMeasures has run, so the list must be filled
 * first.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * <p>
 * <b>Test Name.: </b> HrznPODLicHlthTest
 * <p>
 * <b> Brief Description: </b>Reports the license details and license usage of the Horizon pod
 * <p>
 */

public class HrznPODLicHlthTest extends VMwareHrznPodBase {
	/**
	 * Holds the license key found by the latest computeMeasures run, one entry per successful
	 * parse, and it may be an empty string. HrznPODLicHlthTest_DD casts the test to this class and
	 * reads this field directly, so it must stay public and keep holding Strings.
	 */
	public ArrayList licenseKeyDDList = new ArrayList();

	public HrznPODLicHlthTest(String[] strargs) {
		super(strargs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Swaps in a fresh list so keys from an earlier run are not uploaded again by the
	 * detailed-diagnosis class.
	 */
	public void freeTest() {
		licenseKeyDDList = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable inputTable) {
		// The list is reset before any early return, so a run with no usable license data leaves
		// it empty and the detailed-diagnosis step uploads nothing.
		licenseKeyDDList = new ArrayList();

		try {
			JsonObject jsonObject = null;
			// get the values_Hash
			computeValues();

			// A missing, empty or key-less hash ends the run with only a console line, so no
			// measure row is produced for that cycle.
			if (NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("License:" + reportingName)) {
				System.out.println("[" + entity + "] [" + reportingName + "] License table is empty. so it will return !!!");
				return;
			} else {
				String licenseString = (String) NewMeasureHash.get("License:" + reportingName);
				if (licenseString == null || licenseString.trim().length() == 0) {
					System.out.println("[" + entity + "] [" + reportingName + "] License string table is empty. so it will return !!!");
					return;
				}

				// A null parse result also ends the run without a row; the trimmed string is
				// parsed so surrounding whitespace does not matter.
				jsonObject = getParsedJsonObject(licenseString.trim());
				if (jsonObject == null) {
					return;
				}
			}

			// -5 marks a value that is absent, unrecognised or, for expiry, already past; each -5
			// reaches the row unchanged. Usage counts below start at 0 instead, so a missing usage
			// block reports zeros rather than -5.
			double isLicensed = -5d;
			double licenseExpiresInMins = -5d;
			double is_viewComposerEnabled = -5d;
			double is_desktopLaunchingEnabled = -5d;
			double is_applicationLaunchingEnabled = -5d;
			double is_instantCloneEnabled = -5d;
			double is_helpDeskEnabled = -5d;
			double is_collaborationEnabled = -5d;
			double licenseEdition = -5d;
			double licenseMode = -5d;
			double gracePeriodDays = -5d;
			double subscriptionSliceExpiry = -5d;
			double licenseHealth = -5d;
			double usageModel = -5d;
			double current_totalConcurrentConnections = 0d;
			double current_totalNamedUsers = 0d;
			double current_totalConcurrentSessions = 0d;
			double current_concurrentFullVmSessions = 0d;
			double current_concurrentLinkedCloneSessions = 0d;
			double current_concurrentUnmanagedVmSessions = 0d;
			double current_concurrentApplicationSessions = 0d;
			double current_concurrentCollaborativeSessions = 0d;
			double current_totalCollaborators = 0d;
			double highest_totalConcurrentConnections = 0d;
			double highest_totalNamedUsers = 0d;
			double highest_totalConcurrentSessions = 0d;
			double highest_concurrentFullVmSessions = 0d;
			double highest_concurrentLinkedCloneSessions = 0d;
			double highest_concurrentUnmanagedVmSessions = 0d;
			double highest_concurrentApplicationSessions = 0d;
			double highest_concurrentCollaborativeSessions = 0d;
			double highest_totalCollaborators = 0d;
			String licenseKey = "";

			if (jsonObject.has("licensed")) {
				// Gson's toString gives the JSON text of the element, so a JSON boolean true
				// yields true and matches case-insensitively. A quoted "true" keeps its quotes,
				// matches neither branch and leaves -5.
				String isLicensedString = jsonObject.get("licensed").toString();

				if (isLicensedString != null && isLicensedString.trim().length() > 0) {
					isLicensedString = isLicensedString.trim();
					if (isLicensedString.equalsIgnoreCase("True"))
						isLicensed = 1;
					else if (isLicensedString.equalsIgnoreCase("False"))
						isLicensed = 0;
				}
			}
			if (jsonObject.has("licenseKey")) {
				// toString of a JSON string keeps its double quotes, so they are stripped here;
				// "\"X1\"" becomes X1. A missing field leaves the key as an empty string.
				licenseKey = replace(jsonObject.get("licenseKey").toString(), "\"", "");
			}
			if (jsonObject.has("expirationTime")) {
				String expirationTimeString = jsonObject.get("expirationTime").toString();

				// The value is read as epoch milliseconds, and "-" or blank text leaves -5. Text
				// that Long.parseLong cannot read, including a quoted number, throws into the
				// outer catch, and then no row is added for the run.
				if (expirationTimeString != null && expirationTimeString.trim().length() != 0 && !expirationTimeString.trim().equalsIgnoreCase("-")) {
					expirationTimeString = expirationTimeString.trim();
					long timeCur = System.currentTimeMillis(); // Time in milliSeconds
					long timeExp = Long.parseLong(expirationTimeString);

					// Long division truncates before the result becomes a double: 150000 ms left
					// gives 150000/60000 = 2, not 2.5. An expiry equal to now gives 0, and any
					// past expiry gives -5.
					if (timeExp >= timeCur)
						licenseExpiresInMins = (timeExp - timeCur) / 60000;
					else
						licenseExpiresInMins = -5d;
				} else
					licenseExpiresInMins = -5d;
			}
			// Same True/False to 1/0 mapping as licensed; any other text leaves -5.
			if (jsonObject.has("viewComposerEnabled")) {
				String viewComposerEnabledString = jsonObject.get("viewComposerEnabled").toString();

				if (viewComposerEnabledString != null && viewComposerEnabledString.trim().length() > 0) {
					viewComposerEnabledString = viewComposerEnabledString.trim();
					if (viewComposerEnabledString.equalsIgnoreCase("True"))
						is_viewComposerEnabled = 1;
					else if (viewComposerEnabledString.equalsIgnoreCase("False"))
						is_viewComposerEnabled = 0;
				}
			}
			if (jsonObject.has("desktopLaunchingEnabled")) {
				String desktopLaunchingEnabledString = jsonObject.get("desktopLaunchingEnabled").toString();

				if (desktopLaunchingEnabledString != null && desktopLaunchingEnabledString.trim().length() > 0) {
					desktopLaunchingEnabledString = desktopLaunchingEnabledString.trim();
					if (desktopLaunchingEnabledString.equalsIgnoreCase("True"))
						is_desktopLaunchingEnabled = 1;
					else if (desktopLaunchingEnabledString.equalsIgnoreCase("False"))
						is_desktopLaunchingEnabled = 0;
				}
			}
			if (jsonObject.has("applicationLaunchingEnabled")) {
				String applicationLaunchingEnabledString = jsonObject.get("applicationLaunchingEnabled").toString();

				if (applicationLaunchingEnabledString != null && applicationLaunchingEnabledString.trim().length() > 0) {
					applicationLaunchingEnabledString = applicationLaunchingEnabledString.trim();
					if (applicationLaunchingEnabledString.equalsIgnoreCase("True"))
						is_applicationLaunchingEnabled = 1;
					else if (applicationLaunchingEnabledString.equalsIgnoreCase("False"))
						is_applicationLaunchingEnabled = 0;
				}
			}
			if (jsonObject.has("instantCloneEnabled")) {
				String instantCloneEnabledString = jsonObject.get("instantCloneEnabled").toString();

				if (instantCloneEnabledString != null && instantCloneEnabledString.trim().length() > 0) {
					instantCloneEnabledString = instantCloneEnabledString.trim();
					if (instantCloneEnabledString.equalsIgnoreCase("True"))
						is_instantCloneEnabled = 1;
					else if (instantCloneEnabledString.equalsIgnoreCase("False"))
						is_instantCloneEnabled = 0;
				}
			}
			if (jsonObject.has("helpDeskEnabled")) {
				String helpDeskEnabledString = jsonObject.get("helpDeskEnabled").toString();

				if (helpDeskEnabledString != null && helpDeskEnabledString.trim().length() > 0) {
					helpDeskEnabledString = helpDeskEnabledString.trim();
					if (helpDeskEnabledString.equalsIgnoreCase("True"))
						is_helpDeskEnabled = 1;
					else if (helpDeskEnabledString.equalsIgnoreCase("False"))
						is_helpDeskEnabled = 0;
				}
			}
			if (jsonObject.has("collaborationEnabled")) {
				String collaborationEnabledString = jsonObject.get("collaborationEnabled").toString();

				if (collaborationEnabledString != null && collaborationEnabledString.trim().length() > 0) {
					collaborationEnabledString = collaborationEnabledString.trim();
					if (collaborationEnabledString.equalsIgnoreCase("True"))
						is_collaborationEnabled = 1;
					else if (collaborationEnabledString.equalsIgnoreCase("False"))
						is_collaborationEnabled = 0;
				}
			}
			// Quotes are stripped first, because the comparisons below are against bare names.
			if (jsonObject.has("licenseEdition")) {
				String licenseEditionString = replace(jsonObject.get("licenseEdition").toString(), "\"", "");

				if (licenseEditionString != null && licenseEditionString.trim().length() > 0) {
					licenseEditionString = licenseEditionString.trim();
					// Each known edition name maps to a code from 1 to 12 in the order listed, so
					// the order of this chain fixes the reported codes. An unlisted name keeps -5.
					if (licenseEditionString.equalsIgnoreCase("HORIZON_STANDARD_CONCURRENT_USER"))
						licenseEdition = 1;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_ADVANCED_NAMED_USER"))
						licenseEdition = 2;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_ADVANCED_CONCURRENT_USER"))
						licenseEdition = 3;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_ENTERPRISE_NAMED_USER"))
						licenseEdition = 4;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_ENTERPRISE_CONCURRENT_USER"))
						licenseEdition = 5;
					else if (licenseEditionString.equalsIgnoreCase("ENTERPRISE_CONCURRENT_USER"))
						licenseEdition = 6;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_APPS_STANDARD_NAMED_USER"))
						licenseEdition = 7;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_APPS_STANDARD_CONCURRENT_USER"))
						licenseEdition = 8;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_APPS_ADVANCED_NAMED_USER"))
						licenseEdition = 9;
					else if (licenseEditionString.equalsIgnoreCase("HORIZON_APPS_ADVANCED_CONCURRENT_USER"))
						licenseEdition = 10;
					else if (licenseEditionString.equalsIgnoreCase("WS1_ENTERPRISE_NAMED_USER"))
						licenseEdition = 11;
					else if (licenseEditionString.equalsIgnoreCase("WS1_ENTERPRISE_WITH_VDI_NAMED_USER"))
						licenseEdition = 12;
				}
			}
			// DEFAULT gives 1, SUBSCRIPTION gives 2 and PERPETUAL_ONLY gives 3; any other mode
			// keeps -5.
			if (jsonObject.has("licenseMode")) {
				String licenseModeString = replace(jsonObject.get("licenseMode").toString(), "\"", "");

				if (licenseModeString != null && licenseModeString.trim().length() > 0) {
					licenseModeString = licenseModeString.trim();
					if (licenseModeString.equalsIgnoreCase("DEFAULT"))
						licenseMode = 1;
					else if (licenseModeString.equalsIgnoreCase("SUBSCRIPTION"))
						licenseMode = 2;
					else if (licenseModeString.equalsIgnoreCase("PERPETUAL_ONLY"))
						licenseMode = 3;
				}
			}
			if (jsonObject.has("gracePeriodDays")) {
				String gracePeriodDaysString = replace(jsonObject.get("gracePeriodDays").toString(), "\"", "");

				if (gracePeriodDaysString != null && gracePeriodDaysString.trim().length() > 0) {
					gracePeriodDaysString = gracePeriodDaysString.trim();
					// Quotes are removed so that a value sent as a JSON string reaches
					// getDoubleValue as bare text.
					gracePeriodDays = EgLangInfo.getDoubleValue(gracePeriodDaysString);
				}
			}
			if (jsonObject.has("subscriptionSliceExpiry")) {
				String subscriptionSliceExpiryString = replace(jsonObject.get("subscriptionSliceExpiry").toString(), "\"", "");

				if (subscriptionSliceExpiryString != null && subscriptionSliceExpiryString.trim().length() > 0) {
					subscriptionSliceExpiryString = subscriptionSliceExpiryString.trim();
					subscriptionSliceExpiry = EgLangInfo.getDoubleValue(subscriptionSliceExpiryString);
				}
			}
			if (jsonObject.has("licenseHealth")) {
				String licenseHealthString = replace(jsonObject.get("licenseHealth").toString(), "\"", "");

				if (licenseHealthString != null && licenseHealthString.trim().length() > 0) {
					licenseHealthString = licenseHealthString.trim();
					// The codes follow this listing order (RED 1, GREEN 2, YELLOW 3) rather than
					// severity, so YELLOW is numerically above GREEN.
					if (licenseHealthString.equalsIgnoreCase("RED"))
						licenseHealth = 1;
					else if (licenseHealthString.equalsIgnoreCase("GREEN"))
						licenseHealth = 2;
					else if (licenseHealthString.equalsIgnoreCase("YELLOW"))
						licenseHealth = 3;
				}
			}
			if (jsonObject.has("usageModel")) {
				String usageModelString = replace(jsonObject.get("usageModel").toString(), "\"", "");

				if (usageModelString != null && usageModelString.trim().length() > 0) {
					usageModelString = usageModelString.trim();
					// CONCURRENT_USER gives 1 and NAMED_USER gives 2; anything else keeps -5.
					if (usageModelString.equalsIgnoreCase("CONCURRENT_USER"))
						usageModel = 1;
					else if (usageModelString.equalsIgnoreCase("NAMED_USER"))
						usageModel = 2;
				}
			}

			// Usage data is optional: without it the license values above are still reported, and
			// all 18 usage counts stay 0.
			if (NewMeasureHash != null && NewMeasureHash.size() > 0 && NewMeasureHash.containsKey("LicenseUsage:" + reportingName)) {
				String licenseUsageString = (String) NewMeasureHash.get("LicenseUsage:" + reportingName);
				if (licenseUsageString != null && licenseUsageString.length() > 0) {
					JsonObject license_usage_Json_Obj = getParsedJsonObject(licenseUsageString.trim());
					if (license_usage_Json_Obj != null) {
						if (license_usage_Json_Obj.has("currentUsage")) {
							// The nested object is serialised back to text and parsed again with
							// the same helper. A null parse skips the whole current block.
							String currentUsageString = license_usage_Json_Obj.get("currentUsage").toString();
							if (currentUsageString != null && currentUsageString.trim().length() > 0) {
								JsonObject currentUsage_Json_Obj = getParsedJsonObject(currentUsageString.trim());
								if (currentUsage_Json_Obj != null) {
									if (currentUsage_Json_Obj.has("totalConcurrentConnections")) {
										// The raw JSON text of each count goes to getDoubleValue.
										// Keys that are missing keep their 0 default one by one,
										// so a partial object fills only the counts it carries.
										current_totalConcurrentConnections = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalConcurrentConnections").toString());
									}
									if (currentUsage_Json_Obj.has("totalNamedUsers")) {
										current_totalNamedUsers = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalNamedUsers").toString());
									}
									if (currentUsage_Json_Obj.has("totalConcurrentSessions")) {
										current_totalConcurrentSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalConcurrentSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentFullVmSessions")) {
										current_concurrentFullVmSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentFullVmSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentLinkedCloneSessions")) {
										current_concurrentLinkedCloneSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentLinkedCloneSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentUnmanagedVmSessions")) {
										current_concurrentUnmanagedVmSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentUnmanagedVmSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentApplicationSessions")) {
										current_concurrentApplicationSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentApplicationSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentCollaborativeSessions")) {
										current_concurrentCollaborativeSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentCollaborativeSessions").toString());
									}
									if (currentUsage_Json_Obj.has("totalCollaborators")) {
										current_totalCollaborators = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalCollaborators").toString());
									}
								}

							}
						}
						// The highestUsage block is read with the same nine keys as currentUsage
						// but fills the highest_ variables. A missing or unparsable block leaves
						// all nine at 0.
						if (license_usage_Json_Obj.has("highestUsage")) {
							String highestUsageString = license_usage_Json_Obj.get("highestUsage").toString();
							if (highestUsageString != null && highestUsageString.trim().length() > 0) {
								// Despite its name, this local holds the parsed highestUsage
								// object.
								JsonObject currentUsage_Json_Obj = getParsedJsonObject(highestUsageString.trim());
								if (currentUsage_Json_Obj != null) {
									if (currentUsage_Json_Obj.has("totalConcurrentConnections")) {
										highest_totalConcurrentConnections = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalConcurrentConnections").toString());
									}
									if (currentUsage_Json_Obj.has("totalNamedUsers")) {
										highest_totalNamedUsers = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalNamedUsers").toString());
									}
									if (currentUsage_Json_Obj.has("totalConcurrentSessions")) {
										highest_totalConcurrentSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalConcurrentSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentFullVmSessions")) {
										highest_concurrentFullVmSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentFullVmSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentLinkedCloneSessions")) {
										highest_concurrentLinkedCloneSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentLinkedCloneSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentUnmanagedVmSessions")) {
										highest_concurrentUnmanagedVmSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentUnmanagedVmSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentApplicationSessions")) {
										highest_concurrentApplicationSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentApplicationSessions").toString());
									}
									if (currentUsage_Json_Obj.has("concurrentCollaborativeSessions")) {
										highest_concurrentCollaborativeSessions = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("concurrentCollaborativeSessions").toString());
									}
									if (currentUsage_Json_Obj.has("totalCollaborators")) {
										highest_totalCollaborators = EgLangInfo.getDoubleValue(currentUsage_Json_Obj.get("totalCollaborators").toString());
									}
								}

							}
						}
					}
				}
			}
			// The key is added even when it is empty; the detailed-diagnosis class skips empty
			// keys.
			licenseKeyDDList.add(licenseKey);

			// Slots 0 to 13 hold the license codes, 14 to 22 the current counts and 23 to 31 the
			// highest counts. Moving, adding or dropping an add shifts every later value into a
			// different measure slot.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(isLicensed));
			measureList.add(new Double(licenseExpiresInMins));
			measureList.add(new Double(is_viewComposerEnabled));
			measureList.add(new Double(is_desktopLaunchingEnabled));
			measureList.add(new Double(is_applicationLaunchingEnabled));
			measureList.add(new Double(is_instantCloneEnabled));
			measureList.add(new Double(is_helpDeskEnabled));
			measureList.add(new Double(is_collaborationEnabled));
			measureList.add(new Double(licenseEdition));
			measureList.add(new Double(licenseMode));
			measureList.add(new Double(gracePeriodDays));
			measureList.add(new Double(subscriptionSliceExpiry));
			measureList.add(new Double(licenseHealth));
			measureList.add(new Double(usageModel));
			measureList.add(new Double(current_totalConcurrentConnections));
			measureList.add(new Double(current_totalNamedUsers));
			measureList.add(new Double(current_totalConcurrentSessions));
			measureList.add(new Double(current_concurrentFullVmSessions));
			measureList.add(new Double(current_concurrentLinkedCloneSessions));
			measureList.add(new Double(current_concurrentUnmanagedVmSessions));
			measureList.add(new Double(current_concurrentApplicationSessions));
			measureList.add(new Double(current_concurrentCollaborativeSessions));
			measureList.add(new Double(current_totalCollaborators));
			measureList.add(new Double(highest_totalConcurrentConnections));
			measureList.add(new Double(highest_totalNamedUsers));
			measureList.add(new Double(highest_totalConcurrentSessions));
			measureList.add(new Double(highest_concurrentFullVmSessions));
			measureList.add(new Double(highest_concurrentLinkedCloneSessions));
			measureList.add(new Double(highest_concurrentUnmanagedVmSessions));
			measureList.add(new Double(highest_concurrentApplicationSessions));
			measureList.add(new Double(highest_concurrentCollaborativeSessions));
			measureList.add(new Double(highest_totalCollaborators));

			if (isDebugOn) {
				System.out.println("[" + entity + "] [" + reportingName + "] measureList -> " + measureList);
			}
			// Exactly one row is added for each run that reaches this point.
			addNewMeasure(measureList);
		} catch (Exception e) {
			// The trace goes to the error file under the entity name and is not rethrown. A
			// failure before addNewMeasure means no row for this cycle.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}

}
