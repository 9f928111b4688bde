/*
 * Builds one row of configuration measures from three JSON responses that the base class leaves in
 * its static urlsResponse map, each under a fixed key prefix plus ":" and the reporting name.
 * computeMeasures runs computeValues first, then reads all three responses and walks
 * attributeNames in order, taking each key from the response its index range belongs to. Along the
 * way it turns booleans into "YES"/"NO", certificate arrays into sorted text via getCertDetials
 * and other arrays into sorted text via getParsdData. Missing or empty values become "-", and a
 * list of measureCount strings is passed to addNewMeasure. main sets the reporting name and debug
 * flags from args, then makes one computeMeasures call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HrznUagEdgSrvSt_cf extends VMwareHrznUAGConfigBase{
	
	private static final String currntClassName = "HrznUagEdgSrvSt_cf";
	
	/**
	 * Static and set only by main; when true, the methods below write verbose output through
	 * logForDebug, and exceptions are printed instead of going to the error file.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Built once during construction from whatever reportingName holds then, so a later assignment
	 * to reportingName does not change the lookup keys; for reportingName "uag1" this is ":uag1".
	 */
	String rprtngNamePrfxCln=new StringBuilder(":").append(reportingName).toString(); 		
	
	/**
	 * Joined with rprtngNamePrfxCln to form the map key, e.g. "HrznUagEdgSrvSt_cf_Tnl:uag1"; all
	 * three entries must be present for a run to produce measures.
	 */
	private static final String urlResponseKeyTnl = "HrznUagEdgSrvSt_cf_Tnl";
	private static final String urlResponseKeyEmGtway = "HrznUagEdgSrvSt_cf_Email";
	private static final String urlResponseKeyCntGtw = "HrznUagEdgSrvSt_cf_Gateway";
	
	/**
	 * The three groups reuse the same JSON key strings, so a value's meaning comes from its
	 * position in attributeNames, not from the string; these fields must stay declared above that
	 * array, which refers to them while the object is built.
	 */
	String enableTnl = "enabled";
	String tnlApiServerUrl = "apiServerUrl";
	String tnlApiServerUName = "apiServerUsername";
	String orgGroupId = "organizationGroupCode";
	String tnlServerHostname = "airwatchServerHostname";
	String tnlObndProxyHost = "outboundProxyHost";
	String tnlObndProxyPort = "outboundProxyPort";
	String tnlObndProxyUName = "outboundProxyUsername";
	String tnlNtlmAuthentication = "ntlmAuthentication";
	String useForTnlProxy = "airwatchOutboundProxy";
	String tnlTrstdCrtf = "trustedCertificates";
	String tnlHostEntries = "hostEntries";
	
	String enableScrEmailGtw = "enabled";
	String scrEmailGtwApiServerUrl = "apiServerUrl";
	String scrEmailGtwApiServerUName = "apiServerUsername";
	String scrEmailGtwHostname = "airwatchServerHostname";
	String memConfigGuid = "memConfigurationId";
	String scrEmailGtwObndProxyHost = "outboundProxyHost";
	String scrEmailGtwObndProxyPort = "outboundProxyPort";
	String scrEmailGtwObndProxyUName = "outboundProxyUsername";
	String scrEmailGtwTrstdCrtf = "trustedCertificates";
	String scrEmailGtwHostEntries = "hostEntries";
	
	String enableCntGtw = "enabled";
	String cntGtwApiServerUrl = "apiServerUrl";
	String cntGtwApiServerUName = "apiServerUsername";
	String cntGtwHostname = "airwatchServerHostname";
	String cntGtwConfigurationGuid = "cgConfigurationId";
	String cntGtwObndProxyHost = "outboundProxyHost";
	String cntGtwObndProxyPort = "outboundProxyPort";
	String cntGtwObndProxyUName = "outboundProxyUsername";
	String cntGtwNtlmAuthentication = "ntlmAuthentication";
	String cntGtwTrstdCrtf = "trustedCertificates";
	String cntGtwHostEntries = "hostEntries";
	

    // Indices 0-11 are read from the tunnel response, 12-21 from the email gateway, the rest from the content gateway
    String[] attributeNames = { enableTnl, tnlApiServerUrl, tnlApiServerUName, orgGroupId, tnlServerHostname, 
    		tnlObndProxyHost, tnlObndProxyPort, tnlObndProxyUName, tnlNtlmAuthentication, useForTnlProxy, 
    		tnlTrstdCrtf, tnlHostEntries, 
    		enableScrEmailGtw, scrEmailGtwApiServerUrl, scrEmailGtwApiServerUName, scrEmailGtwHostname, 
    		memConfigGuid, scrEmailGtwObndProxyHost, scrEmailGtwObndProxyPort, scrEmailGtwObndProxyUName, 
    		scrEmailGtwTrstdCrtf, scrEmailGtwHostEntries, 
    		enableCntGtw, cntGtwApiServerUrl, cntGtwApiServerUName, cntGtwHostname, cntGtwConfigurationGuid, 
    		cntGtwObndProxyHost, cntGtwObndProxyPort, cntGtwObndProxyUName, 
    		cntGtwNtlmAuthentication, cntGtwTrstdCrtf, cntGtwHostEntries };    
    
	/**
	 * Hands args to the base class, then registers the base's measureCount, which later decides
	 * how many values each row holds.
	 */
	public HrznUagEdgSrvSt_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable paramlist) { 
	
		String methodName = "computeMeasures";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("paramlist: ").append(paramlist).toString(), null);
		try {
			
			// Must run before urlsResponse is read; if it leaves any of the three entries absent
			// or blank, the checks below throw and the run is skipped.
			computeValues();
			
			if(VMwareHrznUAGConfigBase.urlsResponse==null || VMwareHrznUAGConfigBase.urlsResponse.size()<=0 
					|| VMwareHrznUAGConfigBase.urlsResponse.get(new StringBuilder(urlResponseKeyTnl).append(rprtngNamePrfxCln).toString())==null  
					|| VMwareHrznUAGConfigBase.urlsResponse.get(new StringBuilder(urlResponseKeyEmGtway).append(rprtngNamePrfxCln).toString())==null 
					|| VMwareHrznUAGConfigBase.urlsResponse.get(new StringBuilder(urlResponseKeyCntGtw).append(rprtngNamePrfxCln).toString())==null ) {
				throw new Exception(new StringBuilder() .append("[").append(entity).append("] [") .append(reportingName) 
						.append("] skipping this run beacuse base class not provided url response") 
						.append(" So, it will run at next frequency").toString()); 
			}
			
			// The stored object is converted with toString and trimmed, so a whitespace-only
			// response counts as empty in the length check that follows.
			String jsonUrlRspnsTnl= VMwareHrznUAGConfigBase.urlsResponse.get(new StringBuilder(urlResponseKeyTnl).append(rprtngNamePrfxCln).toString()).toString().trim();
			String jsonUrlRspnsEmGtw= VMwareHrznUAGConfigBase.urlsResponse.get(new StringBuilder(urlResponseKeyEmGtway).append(rprtngNamePrfxCln).toString()).toString().trim();
			String jsonUrlRspnsCntGtw = VMwareHrznUAGConfigBase.urlsResponse.get(new StringBuilder(urlResponseKeyCntGtw).append(rprtngNamePrfxCln).toString()).toString().trim();

			if (isDebug) { 
				logForDebug(CONST_DEBUG, currntClassName, methodName, 
						new StringBuilder("jsonUrlRspnsTnl: ").append(jsonUrlRspnsTnl).toString(), null); 
				logForDebug(CONST_DEBUG, currntClassName, methodName, 
						new StringBuilder("jsonUrlRspnsEmGtw: ").append(jsonUrlRspnsEmGtw).toString(), null); 
				logForDebug(CONST_DEBUG, currntClassName, methodName, 
						new StringBuilder("jsonUrlRspnsCntGtw: ").append(jsonUrlRspnsCntGtw).toString(), null); 
			}  
            
			if(jsonUrlRspnsTnl.length() <= 0 || jsonUrlRspnsEmGtw.length() <= 0 || jsonUrlRspnsCntGtw.length() <= 0)
				throw new Exception(new StringBuilder() .append("[").append(entity).append("] [") .append(reportingName) 
						.append("] skipping this run beacuse base class not provided url response") 
						.append(" So, it will run at next frequency").toString()); 
			
         	// Invalid JSON makes the JSONObject constructor throw, which lands in the catch below
         	// and sets configError.
         	JSONObject jsonObjectTnl = new JSONObject(jsonUrlRspnsTnl);
        	JSONObject jsonObjectEmGtw = new JSONObject(jsonUrlRspnsEmGtw);
        	JSONObject jsonObjectCntGtw = new JSONObject(jsonUrlRspnsCntGtw);
        	
    		if(jsonObjectTnl==null || jsonObjectEmGtw==null || jsonObjectCntGtw==null)
    			return;

    		// Keyed by the attribute index as an Integer, so the second loop can fetch values by
    		// position.
    		Hashtable msrsTable = new Hashtable();

			for(int incr=0;incr<attributeNames.length;incr++){
				String crntMsrKey = attributeNames[incr];
				Object crntMsrVal = null;
				
				// Index ranges pick the source: 0-11 tunnel, 12-21 email gateway, 22-32 content
				// gateway.
				if(incr<12){
					if(jsonObjectTnl.has(crntMsrKey)){
						if(jsonObjectTnl.get(crntMsrKey)!=null){
							crntMsrVal = jsonObjectTnl.get(crntMsrKey);
							// Indices 0, 8 and 9 are enabled, ntlmAuthentication and
							// airwatchOutboundProxy; only the exact text "true" gives "YES", so
							// false, a JSON null (text "null") or "TRUE" all give "NO".
							if(incr==0 || incr==8 || incr==9){
                                if( crntMsrVal.toString().equals("true"))
                                	crntMsrVal = "YES";
                                else
                                	crntMsrVal = "NO";									
							} else if(incr==10){
								// Index 10 is the trustedCertificates array; a parse failure
								// returns "" and later becomes "-".
								crntMsrVal = getCertDetials(crntMsrVal.toString());
							} else if(incr==11){
								crntMsrVal = getParsdData(crntMsrVal.toString());
							}
						}
					}					
				} else if(incr>=12 && incr<22){
					if(jsonObjectEmGtw.has(crntMsrKey)){
						if(jsonObjectEmGtw.get(crntMsrKey)!=null){
							crntMsrVal = jsonObjectEmGtw.get(crntMsrKey);
							// Only index 12 (enabled) is a boolean here; the email group has no
							// ntlmAuthentication key.
							if(incr==12){
	                            if( crntMsrVal.toString().equals("true"))
	                            	crntMsrVal = "YES";
	                            else
	                            	crntMsrVal = "NO";									
							} else if(incr==20){
								crntMsrVal = getCertDetials(crntMsrVal.toString());
							} else if(incr==21){
								crntMsrVal = getParsdData(crntMsrVal.toString());
							}
						}
					}
				} else {
					if(jsonObjectCntGtw.has(crntMsrKey)){
						if(jsonObjectCntGtw.get(crntMsrKey)!=null){
							// Content-gateway values are turned into strings right away, unlike
							// the other groups; the checks below compare text either way, so the
							// output matches.
							crntMsrVal = jsonObjectCntGtw.get(crntMsrKey).toString();
							
							// Index 22 is enabled and 30 is ntlmAuthentication.
							if(incr==22 || incr==30){
	                            if( crntMsrVal.toString().equals("true"))
	                            	crntMsrVal = "YES";
	                            else
	                            	crntMsrVal = "NO";									
							} else if(incr==31){
								crntMsrVal = getCertDetials(jsonObjectCntGtw.get(crntMsrKey).toString());
							} else if(incr==32){
								crntMsrVal = getParsdData(crntMsrVal.toString());
							} 
						}
					}
				}

				// Covers a key that is absent and a helper that returned ""; e.g. hostEntries of
				// [] gives "" from getParsdData and ends up as "-".
				if(crntMsrVal==null || crntMsrVal.toString().length()==0)
					crntMsrVal=CONST_HYPEN;
					
				msrsTable.put(incr,crntMsrVal.toString());				

            }  //  End of for(int incr=0;incr<attributeNames.length;incr++)				
			
			ArrayList curMsrs = new ArrayList();
			
			// Bounded by measureCount, not by attributeNames.length (33): with measureCount 30,
			// indices 30-32 are dropped; with 35, positions 33-34 get "-".
			for(int incr=0;incr<measureCount;incr++){
				String crntMsrVal = CONST_HYPEN;
				
				if(msrsTable.get(incr)!=null && msrsTable.get(incr).toString().length()>0) 
					crntMsrVal = msrsTable.get(incr).toString();
				else
						crntMsrVal = CONST_HYPEN;
				
				if(incr<measureCount)
					curMsrs.add(crntMsrVal);
			}  //  for(int incr=0;incr<measureCount;incr++)
			
			if(isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, 
						new StringBuilder("curMsrs: ").append(curMsrs).toString(), null);
			// The list holds the values in attributeNames order, so the base class sees column
			// positions, not names.
			addNewMeasure(curMsrs);
		} catch (Exception e) {
			// Without debug, the error file always gets the same "skipping this run" text, even
			// when the cause was bad JSON rather than a missing response.
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else
				logToErrorFile("Error",
						entity,
						new StringBuilder() .append("[").append(entity)
								.append("] [").append(reportingName) 
								.append("] skipping this run beacuse base class not provided url response")
								.append(" So, it will run at next frequency.").toString());
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

	}
	
	/**
	 * Parses inputVal as a JSON array, converts each element with toString, sorts, and joins with
	 * " , ", so ["b.host","a.host"] gives "a.host , b.host". Null, empty or non-array input
	 * returns "", and the failure is only printed when debug is on.
	 */
	private String getParsdData(String inputVal){
		String methodName = "getParsdData";		
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, 
					new StringBuilder("inputVal: ").append(inputVal).toString(), null);

		String crntMsrVal = "";
		JSONArray hstEntrisJson = null;
		
		try {
			if(inputVal!=null && inputVal.length()>0){
				hstEntrisJson = new JSONArray(inputVal);
				if(hstEntrisJson!=null){
					ArrayList hostEntries=new ArrayList();
					for(int incrm=0;incrm<hstEntrisJson.length();incrm++)
						hostEntries.add(hstEntrisJson.get(incrm).toString());
					// Natural String order is case-sensitive, so "Zeta" sorts before "alpha";
					// sorting makes the value independent of the order the response lists entries
					// in.
					Collections.sort(hostEntries);
					StringBuffer hstEntrisSb=new StringBuffer();
					for(int incr=0;incr<hostEntries.size();incr++){
						hstEntrisSb.append(hostEntries.get(incr));
						// The separator goes only between entries, so a single entry has none.
						if(incr<hostEntries.size()-1)
							hstEntrisSb.append(" , ");
					}
					crntMsrVal = hstEntrisSb.toString();
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);			
		}
		
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, 
					new StringBuilder("crntMsrVal: ").append(crntMsrVal).toString(), null);		
		if (isDebug_methodEntryExit) 
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);		
		
		return crntMsrVal;
		
	}

	/**
	 * Writes one stdout line of timestamp, level, class, method and text. The format uses 12-hour
	 * "hh" with no AM/PM marker, so 01:00 and 13:00 print the same. A new SimpleDateFormat is made
	 * per call because that class must not be shared across threads.
	 */
	private static void logForDebug(String level, String className, String methodName, 
			String message, Throwable t) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String curDate = sdf.format(new Date());
			if (t == null) {
				System.out.println(new StringBuilder(String.valueOf(curDate))
					.append(" : ").append(level).append(" : ")
					.append(className).append(": ").append(methodName)
					.append(" : ").append(message).toString());
			} else {
				// When a Throwable is given, its message replaces the message argument, and the
				// stack trace goes to stderr.
				System.out.println(new StringBuilder(String.valueOf(curDate))
					.append(" : ").append(level).append(" : ")
					.append(className).append(": ").append(methodName)
					.append(" : ").append(t.getMessage()).toString());
				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			// Failures while logging are printed rather than rethrown, so debug output can never
			// abort the caller.
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Turns a JSON array of objects with "name" and "data" into sorted "name : data" entries
	 * joined with " , ". Newlines are removed from data, and ">" and "<" become "&gt" and "&lt"
	 * with no trailing semicolon. Elements missing either key are skipped. Any parse failure
	 * returns "" and discards entries already collected.
	 */
	private String getCertDetials(String inptval){
		String methodName = "getCertDetials";
		JSONArray certfctJsonAr = null;
		String rstVal = "";
		if (isDebug_methodEntryExit) 
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, 
					new StringBuilder("inptval: ").append(inptval).toString(), null);
		try {
			if(inptval!=null && inptval.length()>0){
				certfctJsonAr = new JSONArray(inptval);
				if(certfctJsonAr!=null){
					ArrayList crtfctDetlsLst = new ArrayList();
					for(int incrm=0;incrm<certfctJsonAr.length();incrm++){
						// getJSONObject throws for an element that is not an object, such as a
						// bare string, so such an element empties the whole result instead of
						// being skipped like one missing "name" or "data".
						JSONObject crntCrtDts = certfctJsonAr.getJSONObject(incrm);
						if(crntCrtDts!=null && crntCrtDts.has("name") && crntCrtDts.has("data")
								&& crntCrtDts.get("name")!=null && crntCrtDts.get("data")!=null){
							String crntData = crntCrtDts.get("data").toString().replace("\n", "");
							// Newlines are removed before escaping, so data "a<b>\n" becomes
							// "a&ltb&gt".
							crntData = crntData.replace(">", "&gt").replace("<", "&lt");
							crtfctDetlsLst.add(crntCrtDts.get("name").toString()+ " : "+crntData);
						}
					}  //  for(int incrm=0;incrm<certfctJsonAr.length();incrm++)
					// Whole "name : data" strings are sorted, so entries are ordered by name and
					// entries with equal names by their data.
					Collections.sort(crtfctDetlsLst);
					StringBuffer crtfctDtls=new StringBuffer();
					for(int incrm=0;incrm<crtfctDetlsLst.size();incrm++){
						crtfctDtls.append(crtfctDetlsLst.get(incrm).toString());
						if(incrm<crtfctDetlsLst.size()-1)
							crtfctDtls.append( " , ");
					}
					rstVal = crtfctDtls.toString();
				}  //  if(certfctJsonAr!=null)
			}
			
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);				
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, 
					new StringBuilder("rstVal: ").append(rstVal).toString(), null);
		if (isDebug_methodEntryExit) 
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);		
		return rstVal;
	}
	
	public static void main(String[] args) {
		
		// Construction happens before reportingName is reassigned below, so the lookup suffix
		// keeps the value the base constructor set from args.
		HrznUagEdgSrvSt_cf thisObj = new HrznUagEdgSrvSt_cf(args);
		
        System.out.println("Invoke the main method as below.");        
        System.out.println("\tjava " + currntClassName + " \"-trgtHost\" \"<trgtHost>\" "
        		+ "\"-username\" \"<Username>\" \"-password\" \"<Password>\" "
        		+ "\"-port\" \"<port>\" \"-ssl\" \"<ssl>\" "        		
        		+ "\"-reportingName\" \"<reportingName>\" "
        		+ "\"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
																				
        // Sets the field used in messages and by the base class; it does not rebuild
        // rprtngNamePrfxCln.
        thisObj.reportingName = thisObj.getValueForParam("reportingName");
        
        // Boolean.valueOf(String) yields true only for "true" in any letter case, and a missing
        // parameter (null) yields false.
        isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        
        // Copies the flags into the base class's statics so base-class methods log at the same
        // level.
        VMwareHrznUAGConfigBase.isDebug = isDebug;
        VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
        
        // An empty table is enough, since computeMeasures only logs paramlist.
        thisObj.computeMeasures(new Hashtable());
	}
		
}
