/*
 * Turns a JSON settings response taken from the base class's urlsResponse map into one row of
 * display values. computeMeasures calls computeValues, looks the response up under the key
 * "HrznUagStngs_cf:<reportingName>", and reads each name in attributeNames from the parsed object.
 * It maps codes and booleans to labels and flattens nested arrays and objects into sorted text,
 * using getCertDetials and getParsdData for two of the fields. It then hands the first
 * measureCount values to addNewMeasure. main is a command-line entry that copies the debug flags
 * into the base class before one run.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HrznUagStngs_cf extends VMwareHrznUAGConfigBase{
	private static final String currntClassName = "HrznUagStngs_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION="EXCEPTION";
	private static final String CONST_DEBUG="DEBUG";
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Built once while the object is being constructed, after the base constructor has run, so it
	 * holds the reportingName value from that moment. Assigning reportingName later, as main does,
	 * leaves this prefix unchanged.
	 */
	String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();
	
	private static final String urlResponseKey = "HrznUagStngs_cf";
	
	// attributes to process
	String enableHorizon = "enabled";
	/**
	 * Each of these strings is a JSON key looked up in the response, not a display name.
	 */
	String connectionServerUrl = "proxyDestinationUrl";
	String connectionServerUrlThumbprint = "proxyDestinationUrlThumbprints";
	String connectionServerIpMode = "proxyDestinationIPSupport";
	String authMethods = "authMethods";
	String healthCheckUriPath = "healthCheckUrl";
	String reWriteOriginHeader = "rewriteOriginHeader";
	String enablePcoip = "pcoipEnabled";
	String disablePcoipLegacyCertificate = "pcoipDisableLegacyCertificate";
	String pcoipExternalUrl = "pcoipExternalUrl";
	String enableBlast = "blastEnabled";
	String blastExternalUrl = "blastExternalUrl";
	String enableUdpTunnelServer = "udpTunnelServerEnabled";
	String enableTunnel = "tunnelEnabled";
	String tunnelExternalUrl = "tunnelExternalUrl";
	String proxyPattern = "proxyPattern";
	String samlSp = "samlSP";
	String matchWindowsUserName = "matchWindowsUserName";
	String gatewayLocation = "gatewayLocation";
	String trustedCertificates = "trustedCertificates";
	String responseSecurityHeaders = "securityHeaders";
	String hostRedirectMappings = "redirectHostMappingList";
	String hostEntries = "hostEntries";
	String disableHtmlAccess = "disableHtmlAccess";
	
	/**
	 * The order is fixed: computeMeasures picks its conversions by position (3 is the IP mode, 4
	 * the auth methods, 19 the certificates, 20 the headers, 22 the host entries), and the output
	 * row follows this order. Inserting or moving an entry shifts those indexes and the columns.
	 */
	String[] attributeNames = {
			enableHorizon,
			connectionServerUrl,
			connectionServerUrlThumbprint,
			connectionServerIpMode,
			authMethods,
			healthCheckUriPath,
			reWriteOriginHeader,
			enablePcoip,
			disablePcoipLegacyCertificate,
			pcoipExternalUrl,
			enableBlast,
			blastExternalUrl,
			enableUdpTunnelServer,
			enableTunnel,
			tunnelExternalUrl,
			proxyPattern,
			samlSp,
			matchWindowsUserName,
			gatewayLocation,
			trustedCertificates,
			responseSecurityHeaders,
			hostRedirectMappings,
			hostEntries,
			disableHtmlAccess
	};

	/**
	 * Passes the arguments to the base class, then sets the measure count and turns on the
	 * config-info flag, before any run.
	 */
	public HrznUagStngs_cf(String argList[]) {

		super(argList);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);

	}
    
	/**
	 * paramlist is only written to the debug log; every value comes from the stored URL response.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void computeMeasures(Hashtable paramlist) {
		
		String methodName = "computeMeasures";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+ paramlist, null);
		}
		
		try {
			
			// Runs before the lookup below, which reads urlsResponse only after computeValues
			// returns.
			computeValues();
			
			// The key joins the class key and the colon prefix, so with reportingName "uag1" the
			// lookup is "HrznUagStngs_cf:uag1". A missing map, an empty map or a missing entry all
			// go to the exception branch.
			if(urlsResponse != null && (urlsResponse.size() > 0) && (urlsResponse.get(new StringBuilder(urlResponseKey).append(rprtngNamePrfxCln).toString()) != null)){
				
				String jsonUrlRspns = urlsResponse.get(new StringBuilder(urlResponseKey).append(rprtngNamePrfxCln).toString()).toString().trim();
				// Newlines are stripped before the text is parsed as a JSON object.
				jsonUrlRspns = jsonUrlRspns.replace("\n", "");
				
				if(isDebug){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns , null);
				}
				
				if(jsonUrlRspns.length() > 0){
					
					JSONObject jsonObject = new JSONObject(jsonUrlRspns);
					
					if(isDebug){
						logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: "+ jsonObject, null);
					}
					
					if(jsonObject != null){
						
						Hashtable msrsTable = new Hashtable();
						String crntMsrKey;
						Object crntMsrVal;
						for (int incr = 0; incr < attributeNames.length; incr++) { 
							
							crntMsrKey = attributeNames[incr];
							// Keys absent from the response are skipped here and later become "-"
							// in the row.
							if(jsonObject.has(crntMsrKey) && jsonObject.get(crntMsrKey) != null){
								
								crntMsrVal = jsonObject.get(crntMsrKey);
								
								// Index 3 is the IP mode: "ipv4_ipv6" in any case becomes
								// "IPV4+IPV6", and codes not listed pass through unchanged.
								if(incr == 3){
									crntMsrVal = crntMsrVal.toString();
									if("IPV4".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "IPv4";
									}else if("IPV6".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "IPv6";
									}else if("IPV4_IPV6".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "IPV4+IPV6";
									}
								}else if(incr == 4){
									crntMsrVal = crntMsrVal.toString();
									if(("certificate-auth").equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "X.509 Certificate";
									}else if(("rsaaa-auth").equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "RSA Adaptive Authentication";
									}else if(("radius-auth").equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "Radius";
									}else if(("securid-auth").equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "RSA SecurID";
									}else if("certificate-auth || radius-auth".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "X.509 Certificate or Radius";
									}else if("radius-auth && unauthenticated".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "Radius and Unauthenticated";
									}else if("certificate-auth && sp-auth".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "Device X.509 Certificate and Passthrough";
									}else if("certificate-auth || sp-auth".equalsIgnoreCase(crntMsrVal.toString())){
										crntMsrVal = "X.509 Certificate or Passthrough";
									}
								}else if(incr == 0 || incr == 6 || incr == 7 || incr == 8 || incr == 10 || incr == 12 || incr == 13 || incr == 17 || incr == 23) {
									crntMsrVal = crntMsrVal.toString().equals("true")?"YES":"NO";
								}else if(incr == 20){
									JSONObject scrtyHdrsJsObj = new JSONObject(crntMsrVal.toString());
									ArrayList rsHsdrs = new ArrayList();
									Iterator keys = scrtyHdrsJsObj.keys();
									while (keys.hasNext()) {
										String key = (String) keys.next();
										rsHsdrs.add(key + " : " + scrtyHdrsJsObj.get(key).toString());
									}
									
									// Sorting uses natural String order, which makes the output
									// independent of the key order in the JSON.
									Collections.sort(rsHsdrs);
									StringBuffer scrHdrs = new  StringBuffer();
									for (int incrm = 0; incrm < rsHsdrs.size(); incrm++) {
										 scrHdrs.append(rsHsdrs.get(incrm));
										 if(incrm < rsHsdrs.size()-1){
											 scrHdrs.append(" , ");
										 }
									}
									
									crntMsrVal =  scrHdrs.toString();
								}else if(incr == 22){
									// Index 22, the host entries array, is flattened by
									// getParsdData; index 21 has no branch and keeps its raw JSON
									// text.
									crntMsrVal = getParsdData(crntMsrVal.toString());
								}else if(incr == 19){
									crntMsrVal = getCertDetials(crntMsrVal.toString());
								}
								
								// The helpers return "" when parsing fails or the input is empty,
								// so a failed field shows "-" instead of a blank.
								if(crntMsrVal == null || crntMsrVal.toString().length() == 0){
									crntMsrVal = CONST_HYPEN;
								}
								
								msrsTable.put(crntMsrKey, crntMsrVal.toString());
							}
						}
						
						// When the response has no auth methods key at all, the row reports
						// "Passthrough" instead of "-".
						if(!jsonObject.has(authMethods)){
							msrsTable.put(authMethods, "Passthrough");
						}
						
						ArrayList curMsrs = new ArrayList();
						// Walks attributeNames in order so each value lands in its column; if
						// measureCount were 10, only the first ten attributes would be sent and
						// the rest dropped.
						for (int incr = 0; incr < attributeNames.length; incr++) {
							
							crntMsrVal=CONST_HYPEN;
							if(msrsTable.get(attributeNames[incr]) != null 
									&& msrsTable.get(attributeNames[incr]).toString().length() > 0){
								crntMsrVal = msrsTable.get(attributeNames[incr]).toString();
							}else{
								crntMsrVal=CONST_HYPEN;
							}
							
							if(incr < measureCount){
								curMsrs.add(crntMsrVal);
							}
							
						}
						
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curMsrs: "+ curMsrs, null);
						}
						
						// Exactly one row is added per successful run.
						addNewMeasure(curMsrs);
						
					}
				}else{
					throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
				}
			}else{
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
		} catch (Exception e) {
			configError = true;
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}else{
				logToErrorFile("Error", entity,
			    		new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency.").toString());
			}
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
	}
	
	/**
	 * Builds a sorted " , " separated list of "name : data" entries from a certificate JSON array.
	 */
	private String getCertDetials(String inptval){
		
		String methodName = "getCertDetials";
		String rstVal = "";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "inptval: "+inptval, null);
		}
		
		try{
			
			// Null or empty input returns "" without parsing.
			if(inptval != null && inptval.length() > 0){
				
				JSONArray certfctJsonAr = new JSONArray(inptval);
				if(certfctJsonAr != null){
					ArrayList<String> crtfctDetlsLst = new ArrayList<String>();
					JSONObject crntCrtDts;
					
					for (int incrm = 0; incrm < certfctJsonAr.length(); incrm++) {  
						// getJSONObject throws if an element is not an object; the catch then
						// returns "", since rstVal is only assigned after the whole list is built.
						crntCrtDts = certfctJsonAr.getJSONObject(incrm);
						// Entries lacking either "name" or "data" are left out and do not cause a
						// failure.
						if(crntCrtDts != null && crntCrtDts.has("name") && crntCrtDts.has("data") && crntCrtDts.get("name") != null && crntCrtDts.get("data") != null){
							String crntData = crntCrtDts.get("data").toString().replace("\n", "");
							// Angle brackets in certificate text are replaced with "&gt" and "&lt"
							// entities, written without trailing semicolons, so PEM markers such
							// as "-----BEGIN" lines do not carry raw brackets.
							crntData = crntData.replace(">", "&gt").replace("<", "&lt");
							crtfctDetlsLst.add(crntCrtDts.get("name").toString() + " : " +crntData);
						}
					}
					
					// Sorting by the full "name : data" text orders certificates by name first,
					// e.g. "root : ..." before "sub : ...".
					Collections.sort(crtfctDetlsLst);
					StringBuffer crtfctDtls = new  StringBuffer();
					for (int incrm = 0; incrm < crtfctDetlsLst.size(); incrm++) {
						 crtfctDtls.append(crtfctDetlsLst.get(incrm).toString());
						 if(incrm < crtfctDetlsLst.size()-1){
							 crtfctDtls.append(" , ");
						 }
					}
					
					rstVal = crtfctDtls.toString();
				}
				
			}
			
		}catch (Exception e) {
    		if(isDebug){
    			logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
    		}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "rstVal: "+rstVal, null);
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		return rstVal;
		
	}
	
	/**
	 * Writes one timestamped line to standard output as "date : level : class: method : text";
	 * when a throwable is given, its message replaces the text and its stack trace goes to
	 * standard error. Errors raised while logging are printed and not rethrown.
	 */
	private static void logForDebug(String level , String className , String methodName , String message , Throwable t){
	    
	    try {
		    // A new SimpleDateFormat is created per call, so no formatter instance is shared
		    // between threads.
		    String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
		    if(t == null){
		        System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(className).append(": ").append(methodName).append(" : ").append(message).toString()); 
		    }else{
		        System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(className).append(": ").append(methodName).append(" : ").append(t.getMessage()).toString());
		        t.printStackTrace(System.err);
		    }
		} catch (Exception e) {
	        e.printStackTrace(System.err);
		}	    
	}
	
	/**
	 * Builds a sorted " , " separated list of the entries in a JSON array.
	 */
	private String getParsdData(String inputVal){
		
		String methodName = "getParsdData";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "inputVal: "+ inputVal, null);
		}
		
		String crntMsrVal = "";
		
		try {
			// Null or empty input returns "", which computeMeasures shows as "-".
			if(inputVal != null && inputVal.length() > 0){
				
				JSONArray hstEntrisJson = new JSONArray(inputVal);
				if(hstEntrisJson != null){
					ArrayList hostEntries = new ArrayList();
					for (int incrm = 0; incrm < hstEntrisJson.length(); incrm++) {
						// Each element is taken through toString, so nested objects or arrays are
						// kept as JSON text.
						hostEntries.add(hstEntrisJson.get(incrm).toString());
					}
					
					Collections.sort(hostEntries);
					StringBuffer hstEntrisSb = new  StringBuffer();
					for (int incr = 0; incr < hostEntries.size(); incr++) {
						hstEntrisSb.append(hostEntries.get(incr));
						if(incr < hostEntries.size()-1){
							hstEntrisSb.append(" , ");
						}
					}
					
					crntMsrVal = hstEntrisSb.toString();
				}
				
			}
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "crntMsrVal: "+ crntMsrVal, null);
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		return crntMsrVal;
	}
	
	/**
	 * Runs one collection from the command line with the arguments shown in the printed usage
	 * line.
	 */
	public static void main(String[] args) {
    	HrznUagStngs_cf thisObj = new HrznUagStngs_cf(args);
    	System.out.println("Invoke the main method as below.");
    	System.out.println("\tjava HrznUagStngs_cf \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        thisObj.reportingName = thisObj.getValueForParam("reportingName");
    	
    	// Boolean.valueOf gives false for a missing or non-"true" value, so debug output stays off
    	// unless "true" is passed in any case.
    	isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug"));
    	isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit"));
    	
    	// The base class keeps its own static debug flags, so both copies are set before
    	// computeMeasures runs.
    	VMwareHrznUAGConfigBase.isDebug = isDebug;
    	VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
    	
        // An empty table is enough, because computeMeasures does not read its parameters.
        thisObj.computeMeasures(new Hashtable());
 	}
	
}
