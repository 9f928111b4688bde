/*
 * Builds one configuration row for a UAG from three JSON responses that the base class stores in
 * urlsResponse: network, high availability and SAML service providers. computeMeasures calls
 * computeValues first, reads each response under its key plus the reporting-name suffix, and walks
 * attributeNames by index. Indices 0 to 3 come from the network object, 4 to 6 from the high
 * availability object and 7 from the SAML object. Values are normalised, missing ones become "-",
 * and the first measureCount values go to addNewMeasure as a single row. A missing, empty or
 * unparsable response ends the run with configError set.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 *			This class shows the UAG advanced settings: network, high availability and SAML service providers.
 */

public class HrznUagAdvSts_cf extends VMwareHrznUAGConfigBase {

	private static final String currntClassName = "HrznUagAdvSts_cf";
	/**
	 * Static debug flags that main sets from the command line and also copies into the base class.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * Suffix added to each response key, for example ":Site1" when reportingName is Site1. It is
	 * computed once when the instance is initialised, from the reportingName value held at that
	 * moment.
	 */
	String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();

	//Keys under which the base class VMwareHrznUAGConfigBase stores the url responses for this class.
	private static final String urlResponseKeyNtwk = "HrznUagAdvSts_cf_Ntwk";
	/**
	 * Combined with the suffix these give lookup keys such as HrznUagAdvSts_cf_HighAvl:Site1. A
	 * key that matches nothing stored by the base class yields null, and the run is skipped.
	 */
	private static final String urlResponseKeyHighAvl = "HrznUagAdvSts_cf_HighAvl";
	private static final String urlResponseKeySaml = "HrznUagAdvSts_cf_Saml";

	String allocationMode = "ip0AllocationMode";
	
	String address = "ip0";
	
	String netmask = "netmask0";
	
	String defaultGateway = "defaultGateway";
	
	String mode = "loadBalancerMode";
	
	String virtualIpAddress = "virtualIPAddress";
	
	String groupId = "groupID";
	
	String listOfServiceProviders = "items";

	/**
	 * The position in this array decides which response a value is read from, so inserting or
	 * reordering names moves attributes to a different source. The last entry is read from the
	 * SAML response.
	 */
	String[] attributeNames = {allocationMode, address, netmask, defaultGateway, mode, virtualIpAddress, groupId, listOfServiceProviders};

	public HrznUagAdvSts_cf(String[] inputParams) {

		super(inputParams);

		this.setMeasureCount(measureCount);

		this.setConfigInfoTestFlag(true);

	}

	/**
	 * This method overrides base class abstract method to compute the network, high availability and SAML service provider settings.
	 * 
	 * @param paramlist
	 * 		  runtime parameters
	 */
	@Override
	public void computeMeasures(Hashtable paramlist) {

		final String methodName = "computeMeasures";

		if (isDebug_methodEntryExit) {
			logForDebug(
					CONST_DEBUG, 
					currntClassName, 
					methodName, 
					"Entered", 
					null);
		}

		if(isDebug){
			logForDebug(
					CONST_DEBUG, 
					currntClassName, 
					methodName,
					new StringBuilder("paramlist: ").append(paramlist).toString(),
					null);
		}

		// Every failure below, including the explicit throws for missing or blank responses and
		// JSON parse errors, lands in the single catch that sets configError.
		try {

			//call computeValues() method to forward all the abstract values to base class
			computeValues();

			//checks whether base class received any value for specified url call or not.
			if (urlsResponse != null && urlsResponse.size() > 0 && urlsResponse.get(urlResponseKeyNtwk + rprtngNamePrfxCln) != null && urlsResponse.get(urlResponseKeyHighAvl + rprtngNamePrfxCln) != null && urlsResponse.get(urlResponseKeySaml + rprtngNamePrfxCln) != null) {

				//get the json responses from base class using this class keys.
				String jsonUrlRspnsNtwk = urlsResponse.get(urlResponseKeyNtwk + rprtngNamePrfxCln).toString().trim();
				String jsonUrlRspnsHighAvl = urlsResponse.get(urlResponseKeyHighAvl + rprtngNamePrfxCln).toString().trim();
				String jsonUrlRspnsSaml = urlsResponse.get(urlResponseKeySaml + rprtngNamePrfxCln).toString().trim();
				
				if(isDebug){
					logForDebug(
							CONST_DEBUG, 
							currntClassName, 
							methodName,
							new StringBuilder("jsonUrlRspnsNtwk: ").append(jsonUrlRspnsNtwk).toString(),
							null);
					
					logForDebug(
							CONST_DEBUG, 
							currntClassName, 
							methodName,
							new StringBuilder("jsonUrlRspnsHighAvl: ").append(jsonUrlRspnsHighAvl).toString(),
							null);
					
					logForDebug(
							CONST_DEBUG, 
							currntClassName, 
							methodName,
							new StringBuilder("jsonUrlRspnsSaml: ").append(jsonUrlRspnsSaml).toString(),
							null);
				}
				
				//if base class received json response for this class specified url call, then only compute and add measures to unified table
				//Throw exception if json response is empty
				if (jsonUrlRspnsNtwk.length() > 0 && jsonUrlRspnsHighAvl.length() > 0 && jsonUrlRspnsSaml.length() > 0) {
					
					// A response that is not a JSON object makes the constructor throw, which
					// drops the whole row rather than only that section.
					JSONObject jsonObjectNtwk = new JSONObject(jsonUrlRspnsNtwk);
					JSONObject jsonObjectHighAvl = new JSONObject(jsonUrlRspnsHighAvl);
					JSONObject jsonObjectSaml = new JSONObject(jsonUrlRspnsSaml);

					if (jsonObjectNtwk != null && jsonObjectHighAvl != null && jsonObjectSaml != null) {
						
						// Keyed by the boxed index incr rather than the attribute name, so the
						// second loop can read values back by position.
						Hashtable msrsTable = new Hashtable();
						
						for ( int incr=0; incr<attributeNames.length; incr++ ) {
							
							String crntMsrKey = attributeNames[incr].toString();
							
							Object crntMsrValObj = null;
							
							//fetching these 4 measures from network jsonobject response
							if ( incr <= 3 ) {
								
								// Indices 0 to 3 are allocation mode, address, netmask and default
								// gateway.
								if ( jsonObjectNtwk.has(crntMsrKey) && jsonObjectNtwk.get(crntMsrKey) != null ) {
									crntMsrValObj = jsonObjectNtwk.get(crntMsrKey);
									
									/*
									 * staticv4 is shown as STATIC, any other allocation mode as DYNAMIC
									 */
									if (incr == 0)
									{
										// The comparison ignores case, so StaticV4 becomes STATIC
										// and any other present value becomes DYNAMIC. A missing
										// key leaves the value null, so it ends up as "-" rather
										// than DYNAMIC.
										if ("staticv4".equalsIgnoreCase(crntMsrValObj.toString()))
										{
											crntMsrValObj = "STATIC";
										}
										else
										{
											crntMsrValObj = "DYNAMIC";
										}
									}
								}
							}
							
							//fetching these 3 measures from high availability jsonobject response
							else if ( incr >= 4 && incr < 7 ) {
								
								if ( jsonObjectHighAvl.has(crntMsrKey) && jsonObjectHighAvl.get(crntMsrKey) != null ) {
									
									crntMsrValObj = jsonObjectHighAvl.get(crntMsrKey);
									
									/*
									 * load balancer mode DISABLED is shown as DISABLED, any other mode as ENABLED
									 */
									if (incr == 4) {
										
										// Only the text DISABLED, in any case, stays DISABLED, and
										// every other present mode reports ENABLED. Indices 5 and
										// 6 are taken as they are.
										crntMsrValObj = crntMsrValObj.toString().equalsIgnoreCase("DISABLED") ? "DISABLED" : "ENABLED";
									}
									
								}
							}
							
							
							//fetching this measure from saml jsonobject response
							else {
								
								// Index 7 reads the items array of the SAML response.
								if ( jsonObjectSaml.has(listOfServiceProviders) && jsonObjectSaml.get(listOfServiceProviders) != null ) {
									
									Object srvcPrvdrs = jsonObjectSaml.get(listOfServiceProviders);
									
									if ( srvcPrvdrs != null ) {
										
										// The value is re-parsed from its text, so an items value
										// that is not an array throws and fails the run.
										JSONArray srvcPrvdrsAr = new JSONArray(srvcPrvdrs.toString());
										
										if ( srvcPrvdrsAr != null ) {
											
											ArrayList srvcPrvdrsLs = new ArrayList();
											
											for ( int incrm=0; incrm<srvcPrvdrsAr.length(); incrm++ ) {
												
												// getJSONObject throws for an element that is not an
												// object.
												JSONObject srvcPrvdrCrOb = srvcPrvdrsAr.getJSONObject(incrm);
												
												// Providers lacking spName or metadataXml are left
												// out of the list.
												if ( srvcPrvdrCrOb != null &&
														srvcPrvdrCrOb.has("spName") &&
														srvcPrvdrCrOb.has("metadataXml") &&
														srvcPrvdrCrOb.get("spName") != null &&
														srvcPrvdrCrOb.get("metadataXml") != null 
														) {
													
													
													/*
													 * Remove new lines.
													 * Replace ">" with &gt and "<" with &lt.
													 * Replace \ with ".
													 */
													String metaData = srvcPrvdrCrOb.get("metadataXml").toString().replace("\n", ""); 
													// Angle brackets are replaced so the XML is kept as
													// plain text in the measure, for example <md></md>
													// becomes &ltmd&gt&lt/md&gt. Newlines were removed
													// just before, so the value stays on one line.
													metaData = metaData.replace(">","&gt").replace("<","&lt");
													// Each backslash becomes a double quote character.
													metaData = metaData.replace("\\", "\"");
													
													// Each entry has the form spName : metadata.
													srvcPrvdrsLs.add(new StringBuilder(srvcPrvdrCrOb.get("spName").toString()).append(" : ").append(metaData).toString());
												}
											}
											
											// Sorting by the full string, which starts with
											// spName, gives a fixed order whatever the order in
											// the response.
											Collections.sort(srvcPrvdrsLs);
											
											StringBuffer srvrProvSb = new StringBuffer();
											
											// Puts " , " between entries and none after the last,
											// so two entries a and b give "a , b". An empty list
											// yields an empty string, which becomes "-" below.
											for ( int incrm=0; incrm<srvcPrvdrsLs.size(); incrm++ ) {
												
												srvrProvSb.append(srvcPrvdrsLs.get(incrm).toString());
												if ( incrm < (srvcPrvdrsLs.size() - 1) ) {
													srvrProvSb.append(" , ");
												}
											}
											
											crntMsrValObj = srvrProvSb.toString();
										}
									}
								}
							}
							
							
							// Absent keys, empty strings and empty provider lists are all reported
							// as "-".
							if (crntMsrValObj == null || crntMsrValObj.toString().length() == 0) {
								
								crntMsrValObj = CONST_HYPEN;
							}
							
							msrsTable.put(incr, crntMsrValObj.toString());
						}
						
						ArrayList curMsrs = new ArrayList();

						// Only the first measureCount indexes are sent. An index beyond the eight
						// attributes has no entry and is filled with "-".
						for ( int incr=0; incr<measureCount; incr++ ) {
							
							String crntMsrVal = CONST_HYPEN;
							
							if (msrsTable.get(incr) != null && msrsTable.get(incr).toString().length() > 0) {
								crntMsrVal = (String) msrsTable.get(incr).toString();
							}
							else {
								crntMsrVal = CONST_HYPEN;
							}

							if (incr < measureCount) {
								curMsrs.add(crntMsrVal);
							}
						}

						if(isDebug)
							logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("curMsrs: ").append(curMsrs).toString(), null);

						// No descriptor is passed, so the run produces one row for the whole UAG.
						addNewMeasure(curMsrs);
					}
				}
				else {
					// Reached when any of the three responses is present but blank after trimming.
					throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
				}
			}
			else {
				// Reached when urlsResponse is null or empty, or lacks any one of the three keys.
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			}
		}
		catch (Exception e) {

			//mark the configuration error and log the reason
			configError = true;

			// With debug off the logged text is the fixed skip message whatever the exception was;
			// the actual cause only appears with debug on.
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(),e);
			else
				logToErrorFile("Error", entity, new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So,").append(" it will run at next frequency.").toString());
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * 
	 * @param level
	 * @param callingClass
	 * @param methodName
	 * @param messageString
	 * @param t
	 */
	private static void logForDebug(String level, String callingClass, String methodName, String messageString, Throwable t) {

		try {

			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between calls.
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

			// When a Throwable is given, its message replaces messageString and its stack trace
			// goes to System.err.
			if (t == null)
				System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(callingClass).append(": ").append(methodName).append(" : ").append(messageString).toString());
			else {

				System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(callingClass).append(": ").append(methodName).append(" : ").append(t.getMessage()).toString());
				t.printStackTrace(System.err);
			}
		}
		catch (Exception e) {

			// Logging failures are printed and swallowed, so they never escape into
			// computeMeasures.
			e.printStackTrace(System.err);
		}
	}

	
	/**
	 * Standalone entry point. It prints usage, reads reportingName and the debug flags through
	 * getValueForParam, copies the flags into the base class statics, and runs one computeMeasures
	 * with an empty parameter table.
	 */
	public static void main(String [] args){
		HrznUagAdvSts_cf thisObj = new HrznUagAdvSts_cf(args);
        
        System.out.println("Invoke the main method as below.");
        
        System.out.println("\tjava HrznUagAdvSts_cf \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        
        thisObj.reportingName = thisObj.getValueForParam("reportingName");
        
        // Boolean.valueOf gives true only for the text true in any case; anything else, including
        // null, gives false.
        isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        
        VMwareHrznUAGConfigBase.isDebug = isDebug;
        VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
        
        thisObj.computeMeasures(new Hashtable());
	}
}
