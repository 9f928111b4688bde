/*
 * Samples twelve SSIS pipeline perfmon counters through EgJNIUtil and reports eighteen measures
 * per cycle. The counters are read locally, or, in agentless perfmon mode, from the target's
 * NetBIOS name. The measures are the raw counts, memory converted to MB, and free and used-percent
 * values for the buffer, flat buffer and private buffer pools. computeMeasures delegates to
 * debugComputeMeasures. When no values come back, stopTest discards the helper so the next cycle
 * creates a new one. toPrintErrorInLog limits how often missing-counter messages reach the error
 * log.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class MSSQLISPipeTest extends GenericTest {
	
	/**
	 * Static, so every instance shares one perfmon object name and the most recently constructed
	 * instance decides it.
	 */
	private  static String object = "";
	private double ssisVersion = 0D;
	private static String fistObject = "SQLServer:SSIS Pipeline ";
	/**
	 * The order matters: the values array returned by getCounterValue is read by index against
	 * these positions in debugComputeMeasures.
	 */
	private static String[] counters = {
		"BLOB bytes read",
		"BLOB bytes written",
		"BLOB files in use", 
		"Buffer memory",
		"Buffers in use", 
		"Buffers spooled", 
		"Flat buffer memory", 
		"Flat buffers in use", 
		"Private buffer memory", 
		"Private buffers in use", 
		"Rows read", 
		"Rows written"
	};
	
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag=true;

	private EgJNIUtil egPerfUtil = null;	

	public MSSQLISPipeTest(String[] args) {
		super(args);	  
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String strSssisVersion = getValueForParam("SSIS_Version");		
		// A missing, "NULL", "none" or blank SSIS_Version falls back to 11; because ssisVersion is
		// a double, the object becomes "SQLServer:SSIS Pipeline 11.0". A non-numeric value makes
		// parseDouble throw NumberFormatException out of the constructor.
		if(strSssisVersion == null || strSssisVersion.equalsIgnoreCase("NULL") || strSssisVersion.equalsIgnoreCase("none") ||
		strSssisVersion.trim().length() == 0) {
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
		// Every measure starts at -5, the same value convertBytesToMB returns for a non-positive
		// input.
		double n1=-5, n2=-5, n3=-5, n4=-5, n5=-5, n6=-5, n7=-5, n8=-5, n9=-5, n10=-5, n11=-5, n12=-5, n13=-5, n14=-5, n15=-5, n16=-5, n17=-5, n18=-5;
		// In agentless mode without perfmon, values stays null, so the cycle goes through the
		// missing-object branch below.
		if(!meAgentless) {
			if(egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			values = egPerfUtil.getCounterValue(object, counters);
		}else {
			if(isPerfmon) {
				checkNbt();					
				if(nbtName == null) {
					return;
				}
				if(egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");			
			}
		}
		
		// A null result lists all twelve counters in the log message, subject to throttling.
		// Nothing is added as a measure this cycle, and the helper is released.
		if(values == null) {
			StringBuffer misObjectBuffer = new StringBuffer();	
			for (int j=0;j<counters.length; j++) {
				String missingCounterName = counters[j];
				if (misObjectBuffer.length()>0) {
					misObjectBuffer.append(", "+missingCounterName);		
				} else {
					misObjectBuffer.append(missingCounterName);
				}
			}
			String missingCounterName = misObjectBuffer.toString();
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
			// A negative value marks that counter as missing for the log, but the value itself
			// still flows into the measures below.
			if(value<0){
				String missingCounterName = counters[i];
				if (misObjectBuffer.length()>0) {
					misObjectBuffer.append(", "+missingCounterName);		
				} else {
					misObjectBuffer.append(missingCounterName);
				}
			}
		}
		String missingObjectValue = misObjectBuffer.toString();
		if(missingObjectValue!=null && missingObjectValue.trim().length()>0) {
			logFileMessageFlag = toPrintErrorInLog();
			if(logFileMessageFlag) {
				logToErrorFile("Info :", entity, "Missing perfmon counters [ "+missingObjectValue+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			}
		}
		//"BLOB bytes read"
		n1 = values[0];
		// For example, 2097152 bytes becomes 2.0 MB; a value of 0 stays 0 because conversion only
		// happens when the value is positive.
		if(n1 > 0){
			n1=convertBytesToMB(n1);
		}
		
		//"BLOB bytes written"
		n2 = values[1];
		if(n2 > 0){
			n2=convertBytesToMB(n2);
		}
		
		//"BLOB files in use"
		n3 = values[2];
		
		//"Buffer memory"
		n4 = values[3];
		if(n4 > 0){
			n4=convertBytesToMB(n4);
		}
		
		//"Buffers in use"
		n5 = values[4];
		// This counter is also divided by 1048576, so the free and percent figures below combine
		// values in the same unit.
		if(n5 > 0){
			n5=convertBytesToMB(n5);
		}
		
		// Buffer Memory Free = Buffer Memory - Buffer In Use
		n6=0D;
		n6 = n4-n5;
		
		// Buffer Memory Used In % = Buffers in use(n5) / Buffer memory(n4)* 100
		n7=0D;
		if(n4 > 0 && n5 > 0) {
			// For example, 2 MB in use of 8 MB gives 25%; the guard leaves 0 when either side is
			// not positive, which also avoids dividing by zero.
			n7 = (n5/n4)*100;
		}
		
		//"Buffers spooled"
		n8 = values[5];
		
		//"Flat buffer memory"
		n9 = values[6];
		if(n9 > 0){
			n9=convertBytesToMB(n9);
		}
		
		//"Flat buffers in use"
		n10 = values[7];
		if(n10 > 0){
			n10=convertBytesToMB(n10);
		}
		
		// Flat Buffer Memory Free = Flat Buffer Memory -  Flat Buffers in use
		n11=0D;
		n11 = n9-n10;
		
		// Flat Buffer Memory Used In % = Flat Buffers in use(n10) / Flat Buffer memory(n9)* 100
		n12=0D;
		if(n9 > 0 && n10 > 0) {
			n12 = (n10/n9)*100;
		}
		
		//"Private buffer memory"
		n13 = values[8];
		if(n13 > 0){
			n13=convertBytesToMB(n13);
		}
		
		//"Private buffers in use"
		n14 = values[9];
		if(n14 > 0){
			n14=convertBytesToMB(n14);
		}
		
		// Private Buffer Memory Free = Private Buffer Memory -  Private Buffers in use
		n15=0D;
		n15 = n13-n14;
		
		// Private Buffer Memory Used In % = Private Buffers in use(n14) / Private Buffer memory(n13)* 100
		n16=0D;
		if(n13 > 0 && n14 > 0) {
			n16 = (n14/n13)*100;
		}
		
		//"Rows read"
		n17 = values[10];
		
		//"Rows written"
		n18 = values[11];
		
		 // addNewMeasure receives the eighteen values in this fixed order, with the derived free
		 // and percent values after each pair of pool counters.
		 measureList.add(new Double(n1));measureList.add(new Double(n2));measureList.add(new Double(n3));measureList.add(new Double(n4));
		 measureList.add(new Double(n5));measureList.add(new Double(n6));measureList.add(new Double(n7));measureList.add(new Double(n8));
		 measureList.add(new Double(n9));measureList.add(new Double(n10));measureList.add(new Double(n11));measureList.add(new Double(n12));
		 measureList.add(new Double(n13));measureList.add(new Double(n14));measureList.add(new Double(n15));measureList.add(new Double(n16));
		 measureList.add(new Double(n17));measureList.add(new Double(n18));
		
		addNewMeasure(measureList);	

	}
	
 


	public void computeMeasures(Hashtable summaryTable) {
		debugComputeMeasures(summaryTable, false);

	}
	/**
	 * Stops the native helper and clears the reference, so the next debugComputeMeasures call
	 * constructs a new one.
	 */
	public void stopTest() {
		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	/**
	 * Divides by 1024*1024 (1048576); any value of 0 or less is reported as -5.
	 */
	public double convertBytesToMB(double nextMsr2){
		if(nextMsr2 > 0){
			nextMsr2 = nextMsr2/(1024*1024);
		}else{
			nextMsr2 = -5;
		} 
		return nextMsr2;
	}	
	
	/**
	 * Standalone loop that samples every three seconds until the process is killed.
	 */
	public static void main(String[] args){
		MSSQLISPipeTest ssisPipeTest = new MSSQLISPipeTest(args);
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

		// Starting from true and 0, the first call returns true, the next ten return false, and
		// the twelfth resets the counter and returns true, so one message passes in every eleven
		// calls.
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
