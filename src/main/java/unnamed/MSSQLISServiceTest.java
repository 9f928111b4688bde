/*
 * Reads the single "SSIS Package Instances" counter from the "SQLServer:SSIS Service <version>"
 * perfmon object and reports it as one measure. The counter is read locally, or, in agentless
 * perfmon mode, from the target's NetBIOS name. A null result logs the missing object and discards
 * the helper through stopTest. A negative reading is reported as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLISServiceTest extends GenericTest {
	
	EgJNIUtil egPerfUtil = null;
	/**
	 * Static, so the last constructed instance sets the object name for all instances.
	 */
	private static String object = "";
	private double ssisVersion = 0D;
	private static String[] counters = {"SSIS Package Instances"};
	private static String fistObject = "SQLServer:SSIS Service ";
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag=true;

	public MSSQLISServiceTest(String[] args) {
		super(args);	  
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String strSssisVersion = getValueForParam("SSIS_Version");		
		if(strSssisVersion == null || strSssisVersion.equalsIgnoreCase("NULL") || strSssisVersion.equalsIgnoreCase("none") ||
		strSssisVersion.trim().length() == 0) {
			// The default gives the object "SQLServer:SSIS Service 11.0", since the double is
			// appended as 11.0.
			ssisVersion = 11;//Will consider default allways for 11 version.
			object = fistObject+ssisVersion;
		}else {
			ssisVersion = Double.parseDouble(strSssisVersion);
			object = fistObject+ssisVersion;
		}
		System.out.println("object :"+object);
	}

	public void debugComputeMeasures(Hashtable summaryTable, boolean isDebug){
		double[] values = null;
		ArrayList measureList = new ArrayList();
		// In agentless mode without perfmon, values stays null, and the cycle ends in the
		// missing-object branch.
		if(!meAgentless) {
			if(egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			values = egPerfUtil.getCounterValue(object, counters);
		}else {
			if(isPerfmon) {
				checkNbt();					
				if(nbtName == null) {
					// Unlike the pipe test, a missing NetBIOS name also records an error message
					// before returning, and no measure is added.
					errorMsg = "MSSQLISServiceTest: Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					return;
				}
				if(egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");			
			}
		}
		
		// Nothing is added for this cycle, and stopTest makes the next cycle build a fresh helper.
		if(values == null) {
			String missingCounterName = counters[0];
			logFileMessageFlag = toPrintErrorInLog();
			if(logFileMessageFlag){
				logToErrorFile("Info :", entity, "Missing perfmon object is "+object+" and there perfmon counters [ "+missingCounterName+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			}
			stopTest();
			
			return;
		}
		StringBuffer misObjectBuffer = new StringBuffer();
		for(int i=0; i<values.length; i++){
			double value = values[i];
			// A negative reading is logged as missing and replaced by -5, so the measure list
			// always has one entry per returned value.
			if(value<0){
				String missingCounterName = counters[i];
				if (misObjectBuffer.length()>0) {
					misObjectBuffer.append(", "+missingCounterName);		
				} else {
					misObjectBuffer.append(missingCounterName);
				}
				measureList.add(new Double(-5.0));
			}else{
				measureList.add(new Double(value));
			}
		}
		String missingObjectValue = misObjectBuffer.toString();
		if(missingObjectValue!=null && missingObjectValue.trim().length()>0) {
			logFileMessageFlag = toPrintErrorInLog();
			if(logFileMessageFlag) {
				logToErrorFile("Info :", entity, "Missing perfmon counters [ "+missingObjectValue+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			}
		}
		addNewMeasure(measureList);	
		System.out.println("Addind measureList :"+measureList);
	}
	
 


	public void computeMeasures(Hashtable summaryTable) {
		debugComputeMeasures(summaryTable, false);

	}
	public void stopTest() {
		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	public static void main(String[] args){
		MSSQLISServiceTest ssisPipeTest = new MSSQLISServiceTest(args);
		for(int i=0; true; i++){
			try{
				Thread.sleep(3000);
			}catch(Exception ie){}			
			ssisPipeTest.debugComputeMeasures(new Hashtable(), true);
		}
	}
	
	// Throttles repeated error log messages
	boolean toPrintErrorInLog(){		
		boolean bValue = true;

		// Same throttle as the pipe test: true on the first call, then once every eleven calls.
		if(showErrorMessageFlag){
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				showErrorMessageFlag = true;
			}else{
				showErrorMessageFlag = false;				
			}
			errorMessageCounter++;
		}else {
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				showErrorMessageFlag = true;
				errorMessageCounter = 0;
			}			
			errorMessageCounter++;
		}
		return showErrorMessageFlag;
	}
}
