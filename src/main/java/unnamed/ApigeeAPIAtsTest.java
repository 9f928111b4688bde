/*
 * Collects API analytics values and turns them into one measure row per key of the outer table.
 * main decrypts the value after -password, cuts it at the first "~EG~", and runs
 * debugComputeMeasures in print-only mode. computeMeasures runs the same path but passes each row
 * to addNewMeasure. debugComputeMeasures calls setData first, then getAPIAnalyticsData, whose
 * result maps each key to an inner table of aggregate names and Double values. For each outer key,
 * eight known aggregates are picked out in a fixed order; logMessage and targetHost are inherited
 * from ApigeeEdgeBase.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ApigeeAPIAtsTest.java
 * This script gets measurements of API analytics status.
 * 
 */
public class ApigeeAPIAtsTest extends ApigeeEdgeBase
{
	public ApigeeAPIAtsTest(String args[])
	{
		super(args);
	}	
	public static void main(String[] args) {
		
		for (int i = 0; i < args.length; i++) {
			// Only the first -password is handled: the loop breaks after rewriting it, so the
			// constructor receives the decrypted value in place of the encrypted one.
			if (args[i].equalsIgnoreCase("-password")) {
				String pass = EgCrypt.decrypt(args[i + 1]);
				// If decryption yields "abc~EG~xyz", the kept password is "abc"; text without the
				// marker is kept whole.
				if (pass.indexOf("~EG~") != -1)
					pass = pass.substring(0, pass.indexOf("~EG~"));
				args[i + 1] = pass;
				break;
			}
			
		}
		ApigeeAPIAtsTest app_API = new ApigeeAPIAtsTest(args);		
		// true makes the run print-only, so addNewMeasure is never called; debugComputeMeasures
		// does not read the empty cache argument.
		app_API.debugComputeMeasures(new Hashtable(), true);
	}
	
	@Override
	public void computeMeasures(Hashtable dataInputCache)
	{
		// false means each built row is handed to addNewMeasure as well as printed.
		debugComputeMeasures(dataInputCache, false);
	}
	
	/**
	 * Compute measures.
	 *
	 * @param dataInputCache the data input cache
	 * @param bool true to only print the measures without adding them
	 */
	public void debugComputeMeasures(Hashtable dataInputCache, boolean bool) {
		String methodName = "[debugComputeMeasures] :";
		
		// A failure in setData is only logged, and the analytics fetch below still runs.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()", e);
		}
		
		try {
					
			Hashtable API_information = getAPIAnalyticsData();
			printOut(methodName + "Measure from API analytics info : " + API_information);
			Hashtable innerHashtable;
			
			// A null or empty result ends the run with a warning and no rows; logMessage is reset
			// to empty after it is written.
			if (API_information == null || API_information.isEmpty() || API_information.size() == 0) {
				logMessage = methodName + "command output null or size is zero or empty for "
						+ targetHost + ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut(methodName + "Measure from API analytics info size : " + API_information.size());
			String tempKey;
			String key;
			Double outVal;
			
			ArrayList measureArrayList;
			
			Enumeration API_EnumTime = API_information.keys();
			if( API_EnumTime != null && API_EnumTime.hasMoreElements())
			{	while(API_EnumTime != null && API_EnumTime.hasMoreElements())
				{
					tempKey =(String)API_EnumTime.nextElement();
					printOut(methodName + "tempKey  :" + tempKey);
					
					// Each value is cast to Hashtable; any other type throws ClassCastException,
					// which the outer catch handles, and that stops the remaining keys.
					innerHashtable = (Hashtable)API_information.get(tempKey);
				
					// One empty inner table returns from the whole method, so outer keys not yet
					// enumerated get no row, while rows already added stay.
					if ( innerHashtable == null|| innerHashtable.isEmpty() || innerHashtable.size() == 0) {
						logMessage = methodName + "command output null or size is zero or empty for "
								+ targetHost + ",So returning";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return;
					}
					Enumeration EnumeratedInnerHashtable = innerHashtable.keys();
					// Each of the eight slots starts at DEFAULT_MINUS_FIVE_OBJECT and keeps it
					// when its aggregate name is absent from the inner table.
					Double messageCount = DEFAULT_MINUS_FIVE_OBJECT;
					Double totalResponseTime = DEFAULT_MINUS_FIVE_OBJECT;
					Double targetResponseTime = DEFAULT_MINUS_FIVE_OBJECT;
					Double is_error = DEFAULT_MINUS_FIVE_OBJECT;
					Double request_size = DEFAULT_MINUS_FIVE_OBJECT;
					Double response_size = DEFAULT_MINUS_FIVE_OBJECT;
					Double response_processing_latency = DEFAULT_MINUS_FIVE_OBJECT;
					Double request_processing_latency = DEFAULT_MINUS_FIVE_OBJECT;
					while( EnumeratedInnerHashtable != null && EnumeratedInnerHashtable.hasMoreElements())
					{
						key = (String)EnumeratedInnerHashtable.nextElement();
						outVal = (Double)innerHashtable.get(key);
						printOut(methodName + "key  :" + key +" ,outData  :"+outVal);
						// Names are matched case-insensitively, and unknown names are ignored; two
						// keys differing only in case both match, and the one enumerated later
						// wins.
						if (key.equalsIgnoreCase("sum(message_count)")) {
							messageCount = outVal;
						} 
						else if (key.equalsIgnoreCase("avg(total_response_time)")) {
							totalResponseTime = outVal;
						} 
						else if (key.equalsIgnoreCase("avg(target_response_time)")) {
							targetResponseTime = outVal;
						} 
						else if(key.equalsIgnoreCase("sum(is_error)")){
							is_error = outVal;
						}
						else if(key.equalsIgnoreCase("avg(request_size)")){
							request_size = outVal;
						}
						else if(key.equalsIgnoreCase("avg(response_size)")){
							response_size = outVal;
						}
						else if(key.equalsIgnoreCase("avg(response_processing_latency)")){
							response_processing_latency = outVal;
						}
						else if(key.equalsIgnoreCase("avg(request_processing_latency)")){
							request_processing_latency = outVal;
						}
						
					}
					// The add order fixes measure positions, from message count at index 0 to
					// request processing latency at index 7; reordering shifts every value onto a
					// different measure.
					measureArrayList = new ArrayList();
					measureArrayList.add(messageCount);
					measureArrayList.add(totalResponseTime);
					measureArrayList.add(targetResponseTime);
					measureArrayList.add(is_error);
					measureArrayList.add(request_size);
					measureArrayList.add(response_size);
					measureArrayList.add(response_processing_latency);
					measureArrayList.add(request_processing_latency);
					
					if(!bool){	
						addNewMeasure(tempKey, measureArrayList);
					}
					printOut(methodName + "Info   :" + tempKey +", Measure list :"+measureArrayList);
				}//while ends							
			}//if ends							
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured ", e);
		}
	}
	
}
