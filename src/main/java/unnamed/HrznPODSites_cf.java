/*
 * Turns the JSON array that computeValues() leaves in the inherited urlsResponse map, under the
 * key "HrznPODSites_cf:" plus the reporting name, into one measure row per array element through
 * addNewMeasure. For each element, base.displayName becomes the row descriptor, base.description
 * becomes the first measure and the length of the pods array becomes the second. A value that is
 * absent becomes "-". A missing response or any exception sets configError and writes a log line
 * instead of adding rows. main reads the reporting name and debug switches from the arguments,
 * copies the switches into the base class and runs one computeMeasures pass.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODSites_cf extends VMwareHrznPodConfigBase {

	private static final String currntClassName = "HrznPODSites_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * This is built once when the instance is created, from whatever reportingName holds right
	 * after the superclass constructor. Assigning reportingName later does not change this suffix.
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	/**
	 * Joined with rprtngNamePrfxCln to form the lookup key. For example, a reporting name of R1
	 * gives the key "HrznPODSites_cf:R1".
	 */
	private static final String urlResponseKey = "HrznPODSites_cf";

	public HrznPODSites_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	String description="description";
	String numberOfPods="pods";

	/**
	 * The order here fixes the column order of every row: description first, pod count second.
	 * Each name is also used as the JSON key to look up and as the key in the per-element table.
	 */
	String[] attributeNames = {description, numberOfPods};
	
	/**
	 * varParamsHash is only printed in the debug log and is otherwise unused.
	 */
	public void computeMeasures(Hashtable varParamsHash)
	{
		/** method name used in the debug logs */
		final String methodName = "computeMeasures";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+varParamsHash, null);			
		}	

		try {
			//lets the base class provide the url responses
			computeValues();
			// A missing map, an empty map or an absent key throws into the catch below, so
			// configError is set and no rows are added this pass.
			if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln)==null){
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			/**getting the url response */
			String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns, null);			
			}
			if(jsonUrlRspns == null || jsonUrlRspns.length() <= 0){
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			JsonArray  jsonArray = getParsedJsonArray(jsonUrlRspns);

			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: "+jsonArray, null);			
			}
			// A null or empty array adds no rows and raises no error.
			if (jsonArray == null || jsonArray.size() <= 0) {
				// Do Nothing
			}else{				
				for (int i=0; i<jsonArray.size(); i++)
				{
					JsonElement crntJsonElmt = jsonArray.get(i);
					// An element that is not a JSON object throws ClassCastException here, which
					// jumps to the catch and skips every remaining element.
					JsonObject crntJsonObj = (JsonObject)crntJsonElmt;

					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: "+crntJsonObj, null);			
					}

					//**** Starting the collection of details of each json object ****

					String curDescriptor="";

					Hashtable curMsrsTbl = new Hashtable();
					
					if(crntJsonObj.has("base")){
						JsonElement basejsonElement = crntJsonObj.get("base");

						// The base value is read again from its JSON text, so a JSON object is
						// expected here.
						JsonObject basejsonObject = getParsedJsonObject(basejsonElement.toString());

						if(basejsonObject != null){
	
							if(basejsonObject.has("displayName")){
								JsonElement descriptionjsonElement = basejsonObject.get("displayName");
								if(descriptionjsonElement != null){
									// The JSON text of a string value includes its surrounding
									// quotes, so "Site A" arrives as "\"Site A\"", and this
									// replace call is given the quote character to remove them.
									curDescriptor = replace(descriptionjsonElement.toString(),"\"","").toString();
	
								}
							}					   


							

							if(basejsonObject.has(description)){
								JsonElement namejsonElement = basejsonObject.get(description);
								if(namejsonElement != null){
									// The pattern is the two characters backslash and n, which is
									// how a newline appears in JSON text. For example, a
									// description of a, newline, b is stored as ab.
									String elemntVal= replace(namejsonElement.toString(),"\\n","");
									curMsrsTbl.put(description,replace(elemntVal,"\"",""));
								}
							}
						}
					}

					if(crntJsonObj.has(numberOfPods)){
						JsonElement namejsonElement = crntJsonObj.get(numberOfPods);
						if(namejsonElement != null){
							JsonArray pods = getParsedJsonArray(namejsonElement.toString());
							if(pods!=null){
								// The count, not the pod contents, is stored. A pods array with
								// three entries puts the Integer 3, which later becomes the string
								// "3".
								curMsrsTbl.put(numberOfPods,pods.size());
							}
						}
					}

					
					ArrayList curMsrArrList = new ArrayList();
					// An attribute that is missing from the table becomes "-". The z <
					// measureCount guard caps the row length, so a measureCount of 1 keeps only
					// the description.
					for(int z=0;z<attributeNames.length;z++){				
						String measureString=CONST_HYPEN;
						if(curMsrsTbl.get(attributeNames[z]) != null){
							measureString = curMsrsTbl.get(attributeNames[z]).toString();
						}
						if(z < measureCount){
							curMsrArrList.add(measureString);
						}
					}


					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: "+curDescriptor+", curMsrs: "+curMsrArrList, null);			
					}

					addNewMeasure(curDescriptor, curMsrArrList);
				}
			}
		}catch (Exception exp) {
			/** As this is at config level By default flag should be set to TRUE */
			configError = true;
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, exp.getMessage(), exp);
			}else{
				logToErrorFile("Error", entity, "["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	/**
	 * This method is used to log the information for development support.
	 * @param logLevel The logging level for each message.
	 * @param className The class name where logged.
	 * @param methodName The method name within the class which is being logged.
	 * @param logMsg The specific message details to be logged.
	 * @param throwable The throwable object.
	 */
	private static void logForDebug(String logLevel, String className, String methodName,String logMsg, Throwable throwable) {
		try {
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared;
			// that class is not thread-safe.
			SimpleDateFormat dtFrmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String timesTamp = dtFrmt.format(new Date());

			if(throwable == null){
				System.out.println(timesTamp +" : "+logLevel+" : "+className+ ": "+ methodName+" : "+ logMsg );
			}else{
				// When a throwable is given, logMsg is ignored. The throwable's message goes to
				// stdout and its stack trace goes to stderr.
				System.out.println(timesTamp +" : "+logLevel+" : "+className+ ": "+ methodName+" : "+ throwable.getMessage() );
				throwable.printStackTrace(System.err);
			}
		} catch (Exception exp) {
			// Any failure while logging is printed and swallowed, so logging never throws into the
			// caller.
			exp.printStackTrace(System.err);
		}
	}

    public static void main(String[] args)
    {
    	System.out.println("Invoke the main method as below.");
    	System.out.println("	java "+currntClassName+" \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
    	HrznPODSites_cf obj = new HrznPODSites_cf(args);
    	
    	// Set after construction, so it affects the text of log messages but not the response-key
    	// suffix already fixed in rprtngNamePrfxCln.
    	obj.reportingName = obj.getValueForParam("reportingName");
    	// Boolean.valueOf yields true only for "true" in any letter case. A missing flag therefore
    	// leaves debugging off.
    	isDebug=Boolean.valueOf(obj.getValueForParam("isDebug")).booleanValue();
    	isDebug_methodEntryExit=Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
    	
    	// The subclass and base class keep separate static switches, so both are set to the same
    	// values here.
    	VMwareHrznPodConfigBase.isDebug = isDebug;
    	VMwareHrznPodConfigBase.isDebug_methodEntryExit=isDebug_methodEntryExit;
		obj.computeMeasures(new Hashtable());
    }
}
