package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 *			This class shows whether each UAG admin user account is enabled.
 */

public class HrznUagAcStngs_cf extends VMwareHrznUAGConfigBase {

	private static final String currntClassName = "HrznUagAcStngs_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * This is built while the field is initialised, so it captures reportingName as it was then.
	 * In main, reportingName is assigned only after the constructor has run, so this suffix does
	 * not see that value.
	 */
	String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();

	//Key under which the base class VMwareHrznUAGConfigBase stores the url response for this class.
	private static final String urlResponseKey = "HrznUagAcStngs_cf";

	String username  = "name";
	String enabled  = "enabled";
	
	String[] attributeNames = {enabled};

	public HrznUagAcStngs_cf(String[] inputParams) {

		super(inputParams);

		this.setMeasureCount(measureCount);

		this.setConfigInfoTestFlag(true);

	}

	/**
	 * This method overrides base class abstract method to compute, for each admin user, whether the account is enabled.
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

		try {

			//call computeValues() method to forward all the abstract values to base class
			computeValues();

			//checks whether base class received any value for specified url call or not.
			if (urlsResponse != null && urlsResponse.size() > 0 && urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null) {

				//get the json response from base class using this class key.
				String jsonUrlRspns = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();
				
				if(isDebug){
					logForDebug(
							CONST_DEBUG, 
							currntClassName, 
							methodName,
							new StringBuilder("jsonUrlRspns: ").append(jsonUrlRspns).toString(),
							null);
				}
				
				//if base class received json response for this class specified url call, then only compute and add measures to unified table
				//Throw exception if json response is null
				if (jsonUrlRspns != null && jsonUrlRspns.length() > 0) {
					
					JSONObject jsonObjct = new JSONObject(jsonUrlRspns);
					
					if(isDebug){
						logForDebug(
								CONST_DEBUG, 
								currntClassName, 
								methodName,
								new StringBuilder("jsonObject: ").append(jsonObjct).toString(),
								null);
					}
					
					// Users without a name are skipped because the name is the row's key. A
					// missing enabled field shows as "-".
					if (jsonObjct != null && jsonObjct.has("adminUsersList") && jsonObjct.get("adminUsersList") != null) {
						
						JSONArray jsonArray = new JSONArray(jsonObjct.get("adminUsersList").toString());
						
						if (jsonArray != null) {
							
							for ( int inc=0; inc<jsonArray.length(); inc++ ) {
								
								JSONObject jsonObject = jsonArray.getJSONObject(inc);
								
								//below check is to skip computation if keyDimension is not present for any of the measures.
								if ( jsonObject.has(username) && jsonObject.get(username) != null ) {
									
									String curDescriptor = jsonObject.get(username).toString();

									//measure value holding Table for current instance.
									Hashtable msrsTable = new Hashtable();

									for ( int incr=0; incr<attributeNames.length; incr++ ) {
										
										String crntObj = attributeNames[incr];
										
										if (jsonObject.has(crntObj) && jsonObject.get(crntObj) != null) {
											
											// Only the exact text "true" becomes YES. Any other
											// value, including "TRUE", becomes NO.
											msrsTable.put(crntObj, jsonObject.get(crntObj).toString().equals("true")?"YES":"NO");
										}
									}

									ArrayList curMsrs = new ArrayList();

									for ( int incr=0; incr<attributeNames.length; incr++ ) {

										String crntMsrVal = CONST_HYPEN;

										if (msrsTable.get(attributeNames[incr]) != null && msrsTable.get(attributeNames[incr]).toString().length() > 0) {
											crntMsrVal = (String) msrsTable.get(attributeNames[incr]).toString();
										}
										else {
											crntMsrVal = CONST_HYPEN;
										}

										// Measures beyond measureCount are dropped, so this row
										// can be shorter than attributeNames.
										if (incr < measureCount) {
											curMsrs.add(crntMsrVal);
										}
									}

									if(isDebug)
										logForDebug(CONST_DEBUG, currntClassName, methodName,new StringBuilder("curDescriptor: ").append(curDescriptor).append(" , ").append("curMsrs: ").append(curMsrs).toString(), null);

									addNewMeasure(curDescriptor, curMsrs);
								}
							}
						}
					}
				}
				else {
					throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
				}
			}
			else {
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			}
		}
		catch (Exception e) {

			//mark the configuration error and log the reason
			configError = true;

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

			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

			if (t == null)
				System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(callingClass).append(": ").append(methodName).append(" : ").append(messageString).toString());
			else {

				System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(callingClass).append(": ").append(methodName).append(" : ").append(t.getMessage()).toString());
				t.printStackTrace(System.err);
			}
		}
		catch (Exception e) {

			e.printStackTrace(System.err);
		}
	}

	
	/**
	 * Runs the class by hand from the command line. The debug flags passed here are copied onto
	 * the base class so that both classes log at the same level.
	 */
	public static void main(String [] args){
        HrznUagAcStngs_cf thisObj = new HrznUagAcStngs_cf(args);
        
        System.out.println("Invoke the main method as below.");
        
        System.out.println("\tjava HrznUagAcStngs_cf \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        
        thisObj.reportingName = thisObj.getValueForParam("reportingName");
        
        isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        
        VMwareHrznUAGConfigBase.isDebug = isDebug;
        VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
        
        thisObj.computeMeasures(new Hashtable());
    }
}
