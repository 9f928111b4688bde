/*
 * Reads the JSON array that computeValues() stores in urlsResponse under "HrznPODUnAutUsrs_cf:"
 * plus the reporting name, and adds one measure row per element through addNewMeasure. The
 * descriptor is userData.loginName. The three measures are the text flags "true" or "false" for
 * hybrid logon, TrueSSO and password logon, all derived from the single userData.hybridLogonConfig
 * value. Elements without userData get "-" in every column. A missing response or any exception
 * sets configError and logs instead of adding rows. main sets the reporting name and debug
 * switches from the arguments and runs one pass.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODUnAutUsrs_cf extends VMwareHrznPodConfigBase {

	private static final String currntClassName = "HrznPODUnAutUsrs_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * This is fixed at construction from the reportingName value at that moment. The key looked up
	 * below is therefore, for example, "HrznPODUnAutUsrs_cf:R1" when the reporting name is R1.
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	private static final String urlResponseKey = "HrznPODUnAutUsrs_cf";

	public HrznPODUnAutUsrs_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	String enableHybridLogon="enableHybridLogon";
	String enableTrueSSO="enableTrueSSO";
	String enablePasswordLogon="enablePasswordLogon";

	/**
	 * This order fixes the columns: hybrid logon, TrueSSO, password logon. It differs from the
	 * field declaration order, so a row for truesso reads true, true, false.
	 */
	String[] attributeNames = {enableHybridLogon, enableTrueSSO, enablePasswordLogon};
	
	/**
	 * varParamsHash is only written to the debug log.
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
			// A missing map or key throws into the catch, so configError is set and no rows are
			// added.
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
			// A null or empty parsed array produces no rows and no error.
			if (jsonArray == null || jsonArray.size() <= 0) {
				// Do Nothing
			}else{				
				for (int i=0; i<jsonArray.size(); i++)
				{
					JsonElement crntJsonElmt = jsonArray.get(i);
					// An element that is not a JSON object throws ClassCastException, and every
					// remaining element is skipped through the catch.
					JsonObject crntJsonObj = (JsonObject)crntJsonElmt;

					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: "+crntJsonObj, null);			
					}

					//**** Starting the collection of details of each json object ****

					String curDescriptor="";

					Hashtable curMsrsTbl = new Hashtable();

					JsonElement namejsonElement =null;
					
					if(crntJsonObj.has("userData")){
						JsonElement userData = crntJsonObj.get("userData");
						
						JsonObject userobj = getParsedJsonObject(userData.toString());
	
						if(userobj.has("loginName")){
							JsonElement descriptionjsonElement = userobj.get("loginName");
							if(descriptionjsonElement != null){
								// The JSON text of a string keeps its quotes, and this replace
								// call is given the quote character so the login name is stored
								// without them.
								curDescriptor = replace(descriptionjsonElement.toString(),"\"","").toString();

							}
						}
	
						// All three flags start as "false" once userData exists. A
						// hybridLogonConfig that is missing, or that matches none of the cases
						// below, leaves all three false.
						curMsrsTbl.put(enableHybridLogon, "false");
						curMsrsTbl.put(enablePasswordLogon, "false");
						curMsrsTbl.put(enableTrueSSO, "false");
						
						if(userobj.has("hybridLogonConfig")){
	
							namejsonElement = userobj.get("hybridLogonConfig");
	
							if(namejsonElement != null){
							
							// The quotes are removed before comparing, so the JSON string
							// "password" matches the literal. A JSON null becomes the text null
							// and matches nothing.
							String nameValue= replace(namejsonElement.toString(),"\"","");
							
								// password sets hybrid and password logon on; truesso sets hybrid
								// and TrueSSO on; unknown turns all three off. The comparisons are
								// case-sensitive.
								if(nameValue.equals("password")){
									curMsrsTbl.put(enableHybridLogon, "true");
									curMsrsTbl.put(enablePasswordLogon, "true");
									curMsrsTbl.put(enableTrueSSO, "false");
								}
								else if(nameValue.equals("truesso")){
									curMsrsTbl.put(enableHybridLogon, "true");
									curMsrsTbl.put(enableTrueSSO, "true");
									curMsrsTbl.put(enablePasswordLogon, "false");
								}
								else if(nameValue.equals("unknown")){
									curMsrsTbl.put(enableHybridLogon, "false");
									curMsrsTbl.put(enableTrueSSO, "false");
									curMsrsTbl.put(enablePasswordLogon, "false");
								}
								
							}
	
						}
					}
				
					
					ArrayList curMsrArrList = new ArrayList();
					// Columns absent from the table become "-", and z < measureCount drops any
					// column past the configured count. For example, a measureCount of 2 drops
					// password logon.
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
			// A formatter is created per call, so no SimpleDateFormat instance is shared between
			// calls.
			SimpleDateFormat dtFrmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String timesTamp = dtFrmt.format(new Date());

			if(throwable == null){
				System.out.println(timesTamp +" : "+logLevel+" : "+className+ ": "+ methodName+" : "+ logMsg );
			}else{
				// When a throwable is given, its message replaces logMsg and its stack trace goes
				// to stderr.
				System.out.println(timesTamp +" : "+logLevel+" : "+className+ ": "+ methodName+" : "+ throwable.getMessage() );
				throwable.printStackTrace(System.err);
			}
		} catch (Exception exp) {
			// Logging failures are printed and swallowed, so they never reach computeMeasures.
			exp.printStackTrace(System.err);
		}
	}

    public static void main(String[] args)
    {
    	System.out.println("Invoke the main method as below.");
    	System.out.println("	java "+currntClassName+" \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
    	HrznPODUnAutUsrs_cf obj = new HrznPODUnAutUsrs_cf(args);
    	
    	// This runs after construction, so rprtngNamePrfxCln and the response key keep the
    	// reporting name as it was then.
    	obj.reportingName = obj.getValueForParam("reportingName");
    	// A flag that is absent or not "true" in any letter case leaves debugging off.
    	isDebug=Boolean.valueOf(obj.getValueForParam("isDebug")).booleanValue();
    	isDebug_methodEntryExit=Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
    	
    	// The base class keeps its own static switches, so they are copied here.
    	VMwareHrznPodConfigBase.isDebug = isDebug;
    	VMwareHrznPodConfigBase.isDebug_methodEntryExit=isDebug_methodEntryExit;
		obj.computeMeasures(new Hashtable());
    }
}
