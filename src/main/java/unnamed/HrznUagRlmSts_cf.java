/*
 * Reads the Kerberos realm settings list from a configuration response and records one measure row
 * per named realm. computeMeasures calls the base class's computeValues, fetches the response
 * stored in urlsResponse under this class's name plus ':' and the reporting name, parses it and
 * loops over kerberosRealmSettingsList. Each row contributes its KDC host list and its kdcTimeout;
 * getParsdData turns the host list into one sorted, comma-separated string. Both values go to
 * addNewMeasure in attributeNames order, with "-" for any missing value. Errors anywhere in the
 * run set configError and are logged, not rethrown.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HrznUagRlmSts_cf extends VMwareHrznUAGConfigBase {
	private static final String currntClassName="HrznUagRlmSts_cf";
	private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
   	private static final String CONST_DEBUG = "DEBUG";
    private static final String CONST_HYPEN = "-";
    /**
     * Fixed at construction from the reportingName the base constructor leaves; main assigns
     * reportingName later, which does not change this value.
     */
    String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();
    private static final String urlResponseKey = currntClassName;
    
    String name = "name";
    String keyDistributionCenters = "kdcHostNameList";
    String kdcTimeout = "kdcTimeout";
    
    /**
     * Column order is host list first, then timeout; name serves as the descriptor, not as a
     * column.
     */
    String [] attributeNames = new String[] {keyDistributionCenters,kdcTimeout};
    
	public HrznUagRlmSts_cf(String[] args) {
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
        	// If no response is stored for this key, the run stops before any row is added and the
        	// catch block reports it.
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
        	
        	// A response that is only whitespace is empty after trim and is rejected as well.
        	if(jsonUrlRspns == null || (jsonUrlRspns != null && jsonUrlRspns.length() <= 0)) {
        		throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");        		
        	} 
        	
        	JSONObject jsonObjct = new JSONObject(jsonUrlRspns);
        	
        	if(isDebug) {
        		String mthdEntryLog = new StringBuilder("jsonObject: ")
            			.append(jsonObjct)            			
            			.toString();
        		logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
            }
        	
        	if(jsonObjct != null && jsonObjct.has("kerberosRealmSettingsList") && jsonObjct.get("kerberosRealmSettingsList") != null) {
        		// A kerberosRealmSettingsList that is not an array throws and stops the run, and
        		// so does an element that is not an object; remaining rows are then not processed.
        		JSONArray jsonArray = new JSONArray(jsonObjct.get("kerberosRealmSettingsList").toString());
        		if(jsonArray != null) {
        			for(int inc = 0 ; inc < jsonArray.length(); inc++) {
        				//Rows
        				JSONObject jsonObject = jsonArray.getJSONObject(inc); 
        				// Realms without a name produce no row.
        				if(jsonObject.has(name) && jsonObject.get(name) != null) {
        					String curDescriptor = jsonObject.get(name).toString();
        					
        					Hashtable msrsTable = new Hashtable();
        					
        					if(jsonObject.has(kdcTimeout) && jsonObject.get(kdcTimeout) != null) {
        						msrsTable.put(kdcTimeout, jsonObject.get(kdcTimeout).toString());
        					}
        					
        					if(jsonObject.has(keyDistributionCenters) && jsonObject.get(keyDistributionCenters) != null) {        						
								// Unlike the timeout, the host list is stored even when
								// getParsdData returns an empty string; the loop below turns that
								// empty string into "-".
								String crntMsrVal = getParsdData(jsonObject.get(keyDistributionCenters).toString());
								msrsTable.put(keyDistributionCenters, crntMsrVal);
        					}
        					
        					//Calculate the measure values for each attribute
        					ArrayList curMsrs = new ArrayList();
        					for(int incr = 0; incr < attributeNames.length; incr++) {
        						String crntMsrVal = "-";
        						if(msrsTable.get(attributeNames[incr]) != null && msrsTable.get(attributeNames[incr]).toString().length() > 0) {
        							crntMsrVal = msrsTable.get(attributeNames[incr]).toString();
        						} else {
        							crntMsrVal = "-";
        						}
        						// With measureCount 1 only the host list is reported; attributes
        						// at or past measureCount are dropped.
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
							addNewMeasure(curDescriptor, curMsrs);
        				}
        				
        			}
        		}
        	}
    	} catch(Exception e) {
    		// The skip message is written to the error file for any exception, not only a missing
    		// response; the real message appears only with debug on.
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
     * Parses a JSON array of host entries, converts each element to text, sorts them as strings
     * and joins them with ' , '. For ['kdcB','kdcA'] the result is 'kdcA , kdcB'; because the sort
     * is textual, '10' comes before '9'. Null, empty or unparsable input and an empty array all
     * return an empty string.
     */
    private String getParsdData(String inputVal) {
    	String methodName = "getParsdData";
    	 if(isDebug_methodEntryExit) {
 	    	logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
 	    }
 	    if(isDebug) {
 	    	String mthdEntryLog = new StringBuilder("inputVal: ")
 	    			.append(inputVal)            			
 	    			.toString();
 			logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
 	    }
 	    
 	    String crntMsrVal = "";
 	    
	    try {
	    	if(inputVal != null && inputVal.length() > 0) {
	    		JSONArray hstEntrisJson = new JSONArray(inputVal);
	    		if(hstEntrisJson != null) {
	    			ArrayList hostEntries = new ArrayList();
	    			for(int incrm = 0; incrm < hstEntrisJson.length(); incrm++){
	    				hostEntries.add(hstEntrisJson.get(incrm).toString());
	    			}
	    			
	    			// Sorting keeps the value stable across runs when the response lists the same
	    			// hosts in a different order.
	    			Collections.sort(hostEntries);
	    			
	    			StringBuffer hstEntrisSb =  new StringBuffer();
					
					for(int incr = 0; incr < hostEntries.size(); incr++) {
						hstEntrisSb.append(hostEntries.get(incr));
						if(incr < hostEntries.size()-1) {
							hstEntrisSb.append(" , ");
						}
					}
					crntMsrVal = hstEntrisSb.toString();
	    		}
	    	}
	    	
		} catch(Exception e) {
			if(isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}
	    if(isDebug) {
	    	String mthdEntryLog = new StringBuilder("crntMsrVal: ")
	    			.append(crntMsrVal)            			
        			.toString();
			logForDebug(CONST_DEBUG, currntClassName, methodName, mthdEntryLog, null);
	    }
	     
	    if(isDebug_methodEntryExit) {
	    	logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	    }
		return crntMsrVal;
	}

	/**
	 * Uses the same console format as the other logger: timestamp, level, class, method and
	 * message go to standard output. A throwable's message takes the message's place, and its
	 * stack trace goes to standard error.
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
						.append(t.getMessage()).toString());
    			t.printStackTrace(System.err);
    		}
    	} catch(Exception e) {
    		e.printStackTrace(System.err);
    	}
    }
    
  /**
   * Runs one collection pass from the command line. The arguments go to the base constructor, and
   * reportingName and the two debug flags are read back from them. The flags are copied to the
   * base class, and computeMeasures is called with an empty table.
   */
  public static void main(String[] args) {
	HrznUagRlmSts_cf thisObj = new HrznUagRlmSts_cf(args);
	System.out.println("Invoke the main method as below.");
	System.out.println("\tjava "+currntClassName+" \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
	thisObj.reportingName = thisObj.getValueForParam("reportingName");
	// Any value other than "true" in any case, including a missing one, turns debugging off.
	isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
	isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
	VMwareHrznUAGConfigBase.isDebug = isDebug;
	VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
  	thisObj.computeMeasures(new Hashtable());
  }
}
