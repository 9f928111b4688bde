/*
 * Reports per-node process statistics: thread count, CPU percentage, memory percentage, and memory
 * load converted from bytes to GB by getBytesToGBConverter. Each node ID key gets one measure row.
 * setData runs first; its failure is only logged and the fetch through getNodeProcessPerfData
 * still proceeds. When no node data comes back, setDefaultValue is called with the row width of
 * four and the method returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNProcTest extends EMCECSBase {

	private String logMessage = "";

	public EMCECSNProcTest(String[] args) {
		super(args);
	}

	public static void main(String[] argv) {
		for (int i=0; i<argv.length; i++) {
	           if (argv[i].equalsIgnoreCase("-password")) {
	              // The decrypted password replaces the argument as is, with no trimming.
	              String pss = unnamed.EgCrypt.decrypt(argv[i+1]);
	              argv[i+1] = pss;
	              break;
	           }
	        }
		EMCECSNProcTest test = new EMCECSNProcTest(argv);
		Hashtable prop = new Hashtable();
		test.debugComputeMeasures(prop,true);
	}	 
	
	public void computeMeasures(Hashtable oldProperties) {
		debugComputeMeasures(oldProperties,false);
	}
	
	public void debugComputeMeasures(Hashtable oldProperties,boolean isDebug) {
		String functionName = "[debugComputeMeasures] :";
		Hashtable outData = null;
		ArrayList outDataFrmAPI  = null;
		ArrayList arrayList  = null;
		String key = null;
		String countOfThreadStr = "-5.0d";
		String cpuUtilPercentageStr = "-5.0d";
		String memUtilPercentageStr = "-5.0d";
		String memUtilInBytesStr = "-5.0d";
		double countOfThread = 0.0d, cpuUtilPercentage=0.0d, memUtilPercentage = 0.0d, memUtilInBytesConverted =0.0d, memUtilInBytes=0.0d;
		
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(functionName +" Exception occured in setData()", e);
		} 

		try {
		   outData = getNodeProcessPerfData();
		   if(outData == null || outData.isEmpty() || outData.size() == 0){
			logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning" ;
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			// Four matches the number of values in each node's row.
			setDefaultValue(4);
			printOut(functionName +"No Data for this test  ");
			return;
		   }else{
		   printOut(functionName +"Measure from node info : "+ outData);
		   printOut(functionName +"Measure from node info size : "+ outData.size());
		   /*
			* returned object will be in the format
			* 1 "node_id0" : thread_count(double), cpu_utilization(double),
			* mem_util_percentage(double), mem_load(double in bytes)
			* 3 "node_id1" : thread_count(double), cpu_utilization(double),
			* mem_util_percentage(double), mem_load(double in bytes)
			* .
			* .
			* N "node_idN" : thread_count(double), cpu_utilization(double),
			* mem_util_percentage(double), mem_load(double in bytes)
			*/
			 Enumeration ennumObjects = outData.keys();
			 // Hashtable key enumeration has no defined order, so nodes are processed in no
			 // particular sequence.
			 if(ennumObjects !=null && ennumObjects.hasMoreElements()){
					 while (ennumObjects!=null && ennumObjects.hasMoreElements()){
			 
						 key = (String) ennumObjects.nextElement();
						 outDataFrmAPI = (ArrayList) outData.get(key);
			 
						 // A list with fewer than four entries throws on get, and the outer catch
						 // ends processing for all remaining nodes.
						 if(outDataFrmAPI != null && !outDataFrmAPI.isEmpty() && outDataFrmAPI.size() > 0){
							 // String concatenation turns each element, whatever its type, into
							 // text so convertToDouble always receives a String.
							 countOfThreadStr = "" +outDataFrmAPI.get(0);
							 cpuUtilPercentageStr = "" + outDataFrmAPI.get(1);
							 memUtilPercentageStr = "" + outDataFrmAPI.get(2);
							 memUtilInBytesStr = "" + outDataFrmAPI.get(3);
			 
							 countOfThread = convertToDouble(countOfThreadStr);
							 cpuUtilPercentage = convertToDouble(cpuUtilPercentageStr);
							 memUtilPercentage = convertToDouble(memUtilPercentageStr);
							 memUtilInBytes = convertToDouble(memUtilInBytesStr);	 			
					 		
							 // Only the byte figure is converted; the other three values are
							 // reported as returned.
							 memUtilInBytesConverted = getBytesToGBConverter(memUtilInBytes);

							 // A fresh list per node keeps rows already passed to addNewMeasure
							 // from being changed.
							 arrayList =  new ArrayList();
							 arrayList.add(new Double(countOfThread));
							 arrayList.add(new Double(cpuUtilPercentage));
							 arrayList.add(new Double(memUtilPercentage));
							 arrayList.add(new Double(memUtilInBytesConverted));
							
							 printOut(functionName +"Key :"+ key +", threadCount :"+ countOfThread);
							 printOut(functionName +"Key :" +key+ ", cpuUtilPCT :"+ cpuUtilPercentage);
							 printOut(functionName +"Key :" +key+ ", memoryUtilPCT :"+ memUtilPercentage);
							 printOut(functionName +"Key :" +key+ ", memoryUtilInGB :"+ memUtilInBytesConverted);							 
							 if(!isDebug){
									// Rows are keyed by the raw node ID; there is no name lookup
									// here.
									addNewMeasure(key,arrayList);
							 }
					 		printOut(functionName +"Key :" +key+ ", Measure list :"+  arrayList);	
					 		
					 }
				}
			 }
		}
		 } catch (Exception e) {
		e.printStackTrace();
		printOutStackTrace(functionName + " Exception occured ", e);
		}
	}
}
