/*
 * Reports thirteen storage utilization figures from getShowUtilizationDetails. Most are copied
 * straight through. The two running transaction totals are turned into per-call deltas against
 * previous totals kept in instance fields, so the deltas only mean something when the same object
 * is called repeatedly, and the first call yields -5.0 for both. A missing key leaves that figure
 * at 0.0 and logs the gap. The finished list goes to addNewMeasure unless in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCCtraUtilTest extends EMCCenteraBase {

	private String logMessage = "";
	/**
	 * Previous read and write totals; 0 means no sample has been taken yet by this instance.
	 */
	double prevReadTransactions=0,prevWriteTransactions=0;

	public EMCCtraUtilTest(String[] args) {
		super(args);
	}

	public static void main(String[] argv) {
		for (int i=0; i<argv.length; i++) {
	           if (argv[i].equalsIgnoreCase("-password")) {
	              // The decrypted password is cut at the "~EG~" marker and trimmed before
	              // replacing the argument.
	              String pss = com.eg.EgCrypt.decrypt(argv[i+1]);
	                 if(pss.indexOf("~EG~")!=-1){
	                	 pss = pss.substring(0,pss.indexOf("~EG~"));
	                 }
	              argv[i+1] = pss.trim();
	              break;
	           }
	        }
			
		EMCCtraUtilTest test = new EMCCtraUtilTest(argv);
		Hashtable prop = new Hashtable();
		test.debugComputeMeasures(prop,true);
	}	 
	
	public void computeMeasures(Hashtable oldProperties) {
		debugComputeMeasures(oldProperties,false);
	}
	
	public void debugComputeMeasures(Hashtable oldProperties,boolean isDebug) {
		String functionName = "[debugComputeMeasures]:";

		ArrayList arrayList = null;
		Hashtable outDataFrmAPI = null;
		// Every figure starts at 0.0, which is what gets reported for any key the details lack.
		double avgThroughput=0.0d,deltaTotalTRRead=0.0d, avgTransactionsRead=0.0d, maxLookupTime=0.0d,deltaTotalTRWrite=0.0d,avgWritten=0.0d,avgTransactionsWrite=0.0d,avgSizeRead=0.0d,avgSizeWrite=0.0d,readPercBytes=0.0d,writePercBytes=0.0d,readPercTransactions=0.0d,writePercTransactions=0.0d;
		try {
		   /*getting utilisation details */
		   outDataFrmAPI = getShowUtilizationDetails();
		   printOut(functionName +"Measure from Utilization info : "+ outDataFrmAPI);
		   // On empty output nothing is reported and the previous totals stay untouched, so the
		   // next good call still deltas against the last real sample.
		   if(outDataFrmAPI == null || outDataFrmAPI.isEmpty() || outDataFrmAPI.size() == 0){
			logMessage = "[debugComputeMeasures]:Output is null or size is zero or empty"+targetHost+",So returning" ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return;
		   }else{
			   printOut(functionName +"Measure from Utilization info size : "+ outDataFrmAPI.size());
			   arrayList = new ArrayList();
				String paramToPut = "Average throughput";
				if(outDataFrmAPI.containsKey(paramToPut)){
					// Each value is cast to Double; any other type throws, and the outer catch
					// abandons the whole run.
					avgThroughput = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Total transactions read";
				if(outDataFrmAPI.containsKey(paramToPut)){
				// Calculating the delta of the totalTransactionsRead
				double temp = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				
				// Example: first call prev is 0, so delta is -5.0 and prev becomes 1200; next call
				// with 1500 gives 300. If the total drops, say to 900, neither branch runs, the
				// delta stays 0.0, and prev still becomes 900, so counting restarts from there.
				if((prevReadTransactions==0) || (prevReadTransactions<0))  {
					deltaTotalTRRead = -5.0d;
				}else if(temp>=prevReadTransactions){
					deltaTotalTRRead = temp - prevReadTransactions;
				}
				prevReadTransactions = temp;
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Average transactions read";
				if(outDataFrmAPI.containsKey(paramToPut)){
					avgTransactionsRead = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Maximum lookup time";
				if(outDataFrmAPI.containsKey(paramToPut)){
					maxLookupTime = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Average written";
				if(outDataFrmAPI.containsKey(paramToPut)){
					avgWritten = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Total transactions write";
				if(outDataFrmAPI.containsKey(paramToPut)){
				// Calculating the delta of the totalTransactionsWrite
				double temp = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				
				// Same rule as for reads: -5.0 on the first sample, the difference when the total
				// grew, 0.0 when it shrank, and the new total always kept.
				if(prevWriteTransactions == 0 || prevWriteTransactions<0)  {
					deltaTotalTRWrite = -5.0d;
				}else if(temp>=prevWriteTransactions){
					deltaTotalTRWrite = temp - prevWriteTransactions;
				}
				prevWriteTransactions = temp;
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Average transactions write";
				if(outDataFrmAPI.containsKey(paramToPut)){
					avgTransactionsWrite = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Average size read";
				if(outDataFrmAPI.containsKey(paramToPut)){
					avgSizeRead = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				// Logged whether or not the key existed, so 0.0 here may mean missing data.
				printOut(functionName +" "+paramToPut+" information value :"+avgSizeRead);
				
				paramToPut = "Average size write";
				if(outDataFrmAPI.containsKey(paramToPut)){
					avgSizeWrite = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Read percentage (bytes)";
				if(outDataFrmAPI.containsKey(paramToPut)){
					readPercBytes = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				

				paramToPut = "Write percentage (bytes)";
				if(outDataFrmAPI.containsKey(paramToPut)){
					writePercBytes = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Read percentage (transactions)";
				if(outDataFrmAPI.containsKey(paramToPut)){
					readPercTransactions = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
				
				paramToPut = "Write percentage (transactions)";
				if(outDataFrmAPI.containsKey(paramToPut)){
					writePercTransactions = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}

			   // The position order is fixed: throughput, then the read group, then the write
			   // group; reordering changes which value sits in each slot addNewMeasure receives.
			   arrayList.add(new Double(avgThroughput));
			   arrayList.add(new Double(deltaTotalTRRead));
			   arrayList.add(new Double(avgTransactionsRead));
			   arrayList.add(new Double(avgSizeRead));
			   arrayList.add(new Double(readPercTransactions));
			   arrayList.add(new Double(maxLookupTime));
			   arrayList.add(new Double(readPercBytes));
			   arrayList.add(new Double(avgWritten));
			   arrayList.add(new Double(deltaTotalTRWrite));
			   arrayList.add(new Double(avgTransactionsWrite));
			   arrayList.add(new Double(avgSizeWrite)); 
			   arrayList.add(new Double(writePercBytes));
			   arrayList.add(new Double(writePercTransactions));
			   
			   if(!isDebug){
				   	addNewMeasure(arrayList);
			   }
			   printOut(functionName +"Measure list :"+ arrayList);
		   }
		} catch (Exception e) {
		 e.printStackTrace();
		 printOutStackTrace(functionName + " Exception occured ", e);
		}

	}
}
