/*
 * Turns the JWT settings list from a configuration response into one measure row per named entry.
 * computeMeasures first calls the base class's computeValues, then reads the response text from
 * urlsResponse under this class's name joined with ':' and the reporting name, parses it and walks
 * its jwtSettingsList array. For each row it collects the issuer and the fields of
 * publicKeyURLSettings into a table, and getCertDetials folds the trusted certificate array into
 * one sorted string. It then passes the values to addNewMeasure in attributeNames order. Any
 * failure marks the run as a configuration error and is logged instead of thrown; main lets the
 * class run alone from command-line parameters.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HrznUagJwtSts_cf extends VMwareHrznUAGConfigBase {
	private static final String currntClassName="HrznUagJwtSts_cf";
	/**
	 * Class-level debug switches that shadow the base class's flags of the same name; they stay
	 * false unless main sets them.
	 */
	private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
   	private static final String CONST_DEBUG = "DEBUG";
    private static final String CONST_HYPEN = "-";
    /**
     * Suffix for the urlsResponse key, built once during construction from reportingName as it
     * stands after super(args) runs; a later assignment to reportingName, such as the one in main,
     * does not update it.
     */
    String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();
    /**
     * Key prefix for the stored response; with a reporting name of gw1 the full key is
     * "HrznUagJwtSts_cf:gw1".
     */
    private static final String urlResponseKey = currntClassName;
    
    String name = "name";
    String issuer = "issuer";
    String dynamicPublicKeyUrl = "url";
    String publicKeyUrlThumbprints = "urlThumbprints";
    String trustedCertificates = "trustedCertificates";
    String publicKeyRefreshInterval = "urlResponseRefreshInterval";
    
    /**
     * Order here fixes the measure column order: issuer, url, urlThumbprints, trustedCertificates,
     * urlResponseRefreshInterval. This differs from the order in which the values are read below.
     * name is not listed because it becomes the row descriptor.
     */
    String [] attributeNames = {issuer,dynamicPublicKeyUrl,publicKeyUrlThumbprints,trustedCertificates,publicKeyRefreshInterval};
    
	public HrznUagJwtSts_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable paramlist) {
    	String methodName = "computeMeasures";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
    	}
    	if(isDebug) {
    		String mthdEntryLog = new StringBuilder("paramlist: ")
        			.append(paramlist)            			
        			.toString();
    		logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
        }
    	try {
    		computeValues();
    		String jsonUrlRspns = null;
        	// A missing map, an empty map or no entry under the key all end the run through the
        	// catch block below, with no rows added.
        	if(urlsResponse != null && urlsResponse.size() > 0 && 
        			urlsResponse.get(new StringBuilder(urlResponseKey).append(rprtngNamePrfxCln).toString()) != null) {
        		jsonUrlRspns = urlsResponse.get(new StringBuilder(urlResponseKey).append(rprtngNamePrfxCln).toString()).toString().trim();
        	} else {
        		throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        	}
        	if(isDebug) {
        		String mthdEntryLog = new StringBuilder("jsonUrlRspns: ")
            			.append(jsonUrlRspns)            			
            			.toString();
        		logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
            }
        	
        	// After trim, a response of only whitespace is treated the same as a missing one.
        	if(jsonUrlRspns == null || (jsonUrlRspns != null && jsonUrlRspns.length() <= 0)) {
        		throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");        		
        	} 
        	
        	// Text that is not a JSON object throws here and is handled by the catch block.
        	JSONObject jsonObjct = new JSONObject(jsonUrlRspns);
        	
        	if(isDebug) {
        		String mthdEntryLog = new StringBuilder("jsonObject: ")
            			.append(jsonObjct)            			
            			.toString();
        		logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
            }
        	
        	if(jsonObjct != null && jsonObjct.has("jwtSettingsList") && jsonObjct.get("jwtSettingsList") != null) {
        		// The array is re-parsed from its string form; if jwtSettingsList is not an array
        		// this throws and the whole run stops.
        		JSONArray jsonArray = new JSONArray(jsonObjct.get("jwtSettingsList").toString());
        		if(jsonArray != null) {
        			for(int inc = 0 ; inc < jsonArray.length(); inc++) {
        				//Rows
        				JSONObject jsonObject = jsonArray.getJSONObject(inc); 
        				// Rows without a name are skipped, since the name is the row descriptor.
        				// In org.json a JSON null passes this != null check and yields the text
        				// "null".
        				if(jsonObject.has(name) && jsonObject.get(name) != null) {
        					String curDescriptor = jsonObject.get(name).toString();
        					
        					Hashtable msrsTable = new Hashtable();
        					
        					if(jsonObject.has(issuer) && jsonObject.get(issuer) != null) {
        						msrsTable.put(issuer, jsonObject.get(issuer).toString());
        					}
        					
        					if(jsonObject.has("publicKeyURLSettings") && jsonObject.get("publicKeyURLSettings") != null) {        						
        						// publicKeyURLSettings must be a JSON object; any other value
        						// makes this constructor throw, which ends the run including rows
        						// not yet processed.
        						JSONObject pubKeysJson = new JSONObject(jsonObject.get("publicKeyURLSettings").toString());
        						if(pubKeysJson != null) {
        							if(pubKeysJson.has(dynamicPublicKeyUrl) && pubKeysJson.get(dynamicPublicKeyUrl) != null) {
        								msrsTable.put(dynamicPublicKeyUrl, pubKeysJson.get(dynamicPublicKeyUrl).toString());
            						}
        							if(pubKeysJson.has(publicKeyUrlThumbprints) && pubKeysJson.get(publicKeyUrlThumbprints) != null) {
        								msrsTable.put(publicKeyUrlThumbprints, pubKeysJson.get(publicKeyUrlThumbprints).toString());
            						}
        							if(pubKeysJson.has(publicKeyRefreshInterval) && pubKeysJson.get(publicKeyRefreshInterval) != null) {
        								msrsTable.put(publicKeyRefreshInterval, pubKeysJson.get(publicKeyRefreshInterval).toString());
            						}
        							if(pubKeysJson.has(trustedCertificates) && pubKeysJson.get(trustedCertificates) != null) {
        								// getCertDetials returns an empty string, not null, when
        								// parsing fails, so the null test below keeps it; the
        								// measure loop then turns the empty value into "-".
        								String crntMsrVal = getCertDetials(pubKeysJson.get(trustedCertificates).toString());
        								if(crntMsrVal != null) {
        									msrsTable.put(trustedCertificates, crntMsrVal.toString());
        								}
            						}
            						
        						}
        					}
        					
        					//Calculate the measure values for each attribute
        					ArrayList curMsrs = new ArrayList();
        					// Missing or empty values become "-". Only the first measureCount
        					// attributes are kept, so with measureCount 3 the row holds issuer,
        					// url and urlThumbprints only.
        					for(int incr = 0; incr < attributeNames.length; incr++) {
        						String crntMsrVal = "-";
        						if(msrsTable.get(attributeNames[incr]) != null && msrsTable.get(attributeNames[incr]).toString().length() > 0) {
        							crntMsrVal = msrsTable.get(attributeNames[incr]).toString();
        						} else {
        							crntMsrVal = "-";
        						}
        						if(incr < measureCount) {
        							
        							curMsrs.add(crntMsrVal);
        						}
        					}
							if(isDebug) {
			            		String msg = new StringBuilder("curDescriptor: ").append(curDescriptor)
			            								.append(" , ")
							            				.append("curMsrs: ")
							            				.append(curMsrs)
							            				.toString();
			            		logForDebug(CONST_DEBUG, currntClassName, methodName, msg, null);
			            	}
							// Rows are added one at a time, so if a later row throws, the rows
							// already added stay in place.
							addNewMeasure(curDescriptor, curMsrs);
        				}
        				
        			}
        		}
        	}
    	} catch(Exception e) {
    		// For every exception, whatever its cause, this sets configError. It then writes the
    		// same skip message to the error file unless debug output is on. With debug on, the
    		// exception's own message and stack trace go to the console instead.
    		configError = true;
    		if(isDebug) {
    			logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
    		} else {
    			logToErrorFile("Error",entity, "["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
    		}
    	}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    	}
    }
    
    /**
     * Writes one timestamped line to standard output in the form date : level : class: method :
     * text. When a throwable is given, its message replaces the text and its stack trace goes to
     * standard error. Failures inside logging are printed and never reach the caller.
     */
    private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
    	try {
    		String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new java.util.Date());
    		if(t == null) {
    			System.out.println(new StringBuilder(curDate)
    							.append(" : ")
    							.append(level)
    							.append(" : ")
    							.append(className)
    							.append(": ")
    							.append(methodName)
    							.append(" : ")
    							.append(message)
    							.toString());
    		} else {
    			System.out.println(new StringBuilder(curDate)
						.append(" : ")
						.append(level)
						.append(" : ")
						.append(className)
						.append(": ")
						.append(methodName)
						.append(" : ")
						.append(t.getMessage())
						.toString());
    			t.printStackTrace(System.err);
    		}
    	} catch(Exception e) {
    		e.printStackTrace(System.err);
    	}
    }
    
    /**
     * Turns a JSON array of certificate objects into one string. Each entry with both name and
     * data becomes 'name : data' with newlines removed, and the entries are sorted as strings and
     * joined with ' , '. For [{name:'b',data:'x\n<y>'},{name:'a',data:'z'}] the result is 'a : z ,
     * b : x&lty&gt'. Entries missing either field are dropped. Empty input, a parse error or a
     * non-object element leave the result as an empty string.
     */
    private String getCertDetials(String inptval) {
    	String methodName = "getCertDetials";
    	String rstVal = "";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
    	}
    	if(isDebug) {
    		String mthdEntryLog = new StringBuilder("inptval: ")
        			.append(inptval)            			
        			.toString();
    		logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
        }
    	try {
    		if(inptval != null && inptval.length() > 0) {
    			JSONArray certfctJsonAr = new JSONArray(inptval);
    			if(certfctJsonAr != null) {
    				ArrayList crtfctDetlsLst = new ArrayList();
    				for(int incrm = 0; incrm < certfctJsonAr.length(); incrm++){
    					JSONObject crntCrtDts = certfctJsonAr.getJSONObject(incrm);
    					if(crntCrtDts != null && crntCrtDts.has("name") && crntCrtDts.has("data") && crntCrtDts.get("name") != null && crntCrtDts.get("data") != null) {
    						String crntData = crntCrtDts.get("data").toString().replace("\n", "");
    						// Angle brackets become "&gt" and "&lt", with no trailing semicolon.
    						crntData = crntData.replace(">","&gt").replace("<","&lt");
    						crtfctDetlsLst.add(new StringBuilder(crntCrtDts.get("name").toString()).append(" : ").append(crntData).toString());
    					}
    				}
    				// Sorting fixes the output order whatever order the response uses, so the same
    				// certificate set always gives the same string.
    				Collections.sort(crtfctDetlsLst);
    				StringBuffer crtfctDtls =  new StringBuffer();
    				for(int incrm = 0; incrm < crtfctDetlsLst.size(); incrm++){
    					crtfctDtls.append(crtfctDetlsLst.get(incrm).toString());
    					if(incrm < crtfctDetlsLst.size()-1) {
    						crtfctDtls.append(" , ");
    					}					
    				}
    				rstVal = crtfctDtls.toString();
    			}
    		}
    		
    	} catch (Exception e) {
    		if(isDebug) {
    			logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
    		}
    	}
    	if(isDebug) {
    		String mthdEntryLog = new StringBuilder("rstVal: ")
        			.append(rstVal)            			
        			.toString();
    		logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
    	}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    	}
		return rstVal;
	}
  
	/**
	 * Runs one pass from the command line. It prints a usage line and reads reportingName and both
	 * debug flags from the arguments given to the constructor. It then mirrors the flags into the
	 * base class and calls computeMeasures with an empty parameter table, which that method only
	 * logs.
	 */
	public static void main(String[] args) {
		HrznUagJwtSts_cf thisObj = new HrznUagJwtSts_cf(args);
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava "+currntClassName+" \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		thisObj.reportingName = thisObj.getValueForParam("reportingName");
		// Boolean.valueOf yields false for null or for any text other than "true" in any case, so
		// an absent flag leaves debugging off.
		isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
    	isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
    	VMwareHrznUAGConfigBase.isDebug = isDebug;
    	VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		thisObj.computeMeasures(new Hashtable());
	}
}
