/*
 * Turns a JSON response, already fetched by the base class and stored in urlsResponse, into
 * measure rows keyed by each entry's base name and holding its assigned user. computeMeasures
 * calls computeValues, then reads the response stored under this class's key plus ":" and
 * reportingName. It walks the results array, skips entries whose base type is present and is not
 * MANAGED_VIRTUAL_MACHINE, and passes each name and its values to addNewMeasure. Any failure sets
 * configError and logs a skip-this-run message. main reads reportingName and the debug flags from
 * the arguments, copies the flags into the base class and runs one computation.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODVcntrMach_cf extends VMwareHrznPodConfigBase
{
	private static final String currntClassName = "HrznPODVcntrMach_cf";
	/**
	 * Static and set by main; it gates the verbose logging and picks which log path the catch
	 * block uses.
	 */
	private static boolean isDebug = false;
	
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	
	private static final String CONST_DEBUG = "DEBUG";
	
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Evaluated during construction, right after the base constructor, so assigning reportingName
	 * later, as main does, does not change this suffix.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	
	private static final String urlResponseKey = "HrznPODVcntrMach_cf";
	
	String assignedUserName = "userName";
	
	/**
	 * Order of the values in each row; only the first measureCount names are emitted.
	 */
	String attributeNames[] = {assignedUserName};
	
	public HrznPODVcntrMach_cf(String argumentArray[])
	{
		super(argumentArray);
		setMeasureCount(measureCount);
		
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable paramlist)
	{
		String methodName ="computeMeasures";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered" , null);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+ paramlist , null);
		}
		try {

			computeValues();
			
			// The lookup key is urlResponseKey plus ":" plus reportingName, so reportingName pod1
			// gives "HrznPODVcntrMach_cf:pod1"; a missing entry aborts the run through the catch
			// block.
			if (urlsResponse != null && urlsResponse.size() > 0 && urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) != null) {
				
			} else {
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
			String jsonUrlRspns =(String)(urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim());
			
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns , null);
			}
			
			// A blank response also aborts the run the same way.
			if( jsonUrlRspns == null || jsonUrlRspns.length() <= 0 ) {
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
			JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);
			
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject , null);
			}
			
			// A response without "results" adds no rows and sets no error.
			if( jsonObject != null && jsonObject.has("results") ) {
				JsonArray jsonArray = getParsedJsonArray(jsonObject.get("results").toString().trim());
				
				if(isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray , null);
				}
				
				if( jsonArray != null ) {
					for(int jsnAryCntr=0, kntLgth=jsonArray.size(); jsnAryCntr < kntLgth; jsnAryCntr++) {
						JsonObject l_JCrntJsnObj = (JsonObject)jsonArray.get(jsnAryCntr);
						
						if(isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + l_JCrntJsnObj , null);
						}
						
						String curDescriptor = "";
						
						Hashtable<String, String> namesDataHash = new Hashtable<String, String>(); 
						
						JsonObject l_JSBaseObj = null;
						JsonElement l_JSTypeStr = null;
						
						// Entries with no base, or with a base that has no type, are kept; only a
						// type other than MANAGED_VIRTUAL_MACHINE skips an entry.
						if( l_JCrntJsnObj.has("base") ) {
							l_JSBaseObj = getParsedJsonObject(l_JCrntJsnObj.get("base").toString());
							
							if( l_JSBaseObj != null ) {
								if( l_JSBaseObj.has("name") && l_JSBaseObj.get("name") != null ) {
									// JsonElement.toString keeps the quotes around a JSON string,
									// which is why the value goes through replace; the descriptor
									// stays empty when name is absent.
									curDescriptor = replace(l_JSBaseObj.get("name").toString(), "\"", "").toString();
								}
								
								if( l_JSBaseObj.has("type") ) {
									l_JSTypeStr = l_JSBaseObj.get("type");
									if( l_JSTypeStr != null && !replace(l_JSTypeStr.toString(), "\"", "").equals("MANAGED_VIRTUAL_MACHINE") )
										continue;
								}
							}
						}
						
						if( l_JCrntJsnObj.has("namesData") ) {
							l_JSBaseObj = getParsedJsonObject(l_JCrntJsnObj.get("namesData").toString());
							
							if( l_JSBaseObj != null ) {
								String namesAttName = "";
								String namesAttVal = "";
								if( l_JSBaseObj.has(assignedUserName) ) {
									l_JSTypeStr = l_JSBaseObj.get(assignedUserName);
									if( l_JSTypeStr != null ) {
										namesAttName = assignedUserName;
										namesAttVal = replace(replace(l_JSTypeStr.toString(), "\"", ""), "\\\\", "\\");
										namesDataHash.put(namesAttName, namesAttVal);
									}
								}
							}
						}
						
						ArrayList curMsrs = new ArrayList();
						
						for(int attValCnt=0, kntLgth1=attributeNames.length; attValCnt < kntLgth1; attValCnt++ ) {
							// "-" marks an attribute missing from namesData, so each emitted
							// position still gets a value.
							String l_SAttVal = "-";
							if( namesDataHash.get((String)attributeNames[attValCnt] ) != null ) {
								l_SAttVal = namesDataHash.get((String)attributeNames[attValCnt]).toString();
							}
							
							if(attValCnt < measureCount) {
								curMsrs.add(l_SAttVal);
							}
						}
						
						if(isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs , null);
						}
						
						// Rows with an empty descriptor are still added.
						addNewMeasure(curDescriptor, curMsrs);
					}
				}
			}
			
		} catch(Exception ex) {
			// Any exception, including the missing-response ones thrown above, flags a config
			// error; without debug only a fixed skip message is logged, not the exception text.
			configError = true;
			if(isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
			} else {
				logToErrorFile("Error", entity, "["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
			}
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited" , null);
		}
	}
	
	private static void logForDebug(String logType_, String className_, String methodName_, String message_, Throwable exception_) {
		try {
			String currntDt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			
			// With an exception, the line shows the exception's message instead of message_, and
			// the stack trace goes to standard error.
			if( exception_ == null )
				System.out.println( currntDt + " : " + logType_ + " : " + className_ + ": " + methodName_ + " : " + message_);
			else {
				System.out.println( currntDt + " : " + logType_ + " : " + className_ + ": " + methodName_ + " : " + exception_.getMessage());
				exception_.printStackTrace(System.err);
			}
		} catch(Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
	public static void main(String args[])
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\t"+"java HrznPODVcntrMach_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" "+"\"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		HrznPODVcntrMach_cf vmwrHrznPODVcntrMach = new HrznPODVcntrMach_cf(args);
		vmwrHrznPODVcntrMach.reportingName = vmwrHrznPODVcntrMach.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(vmwrHrznPODVcntrMach.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(vmwrHrznPODVcntrMach.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		// Copied into the base class so its logging follows the same flags as this class.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		vmwrHrznPODVcntrMach.computeMeasures(new Hashtable());
	}
}
