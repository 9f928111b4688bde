/*
 * Turns annotation-service counters and a service status into seven measures per run, reporting
 * changes since the previous run. debugComputeMeasures loads data through setData, reads the
 * annotation and status tables, and passes both to collectMBeanData. collectMBeanData compares the
 * current counters with those kept in prevList, then saves the current ones for the next run. The
 * resulting list goes to addNewMeasure unless execWithoutMeasure is set; in that case it is only
 * printed, as main does.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogAnnotatinTest extends CognosBase{
	
	/**
	 * Raw counters from the last run that had both tables: failed, processed, successful and
	 * per-minute successful, in that order; empty until then.
	 */
	ArrayList prevList = new ArrayList();
	
	public CogAnnotatinTest(String argsIn[]){
		super(argsIn);
	}
	/**
	 * This is the main function to get required annotation data
	 */
	@Override
	public void computeMeasures(Hashtable tabParam) {
		// Runs the debug path with reporting switched on, handing it the inherited params table.
		boolean execWithoutMeasure = false;
		debugComputeMeasures(params,execWithoutMeasure);
	}

	/**
	 * Collects the annotation measures; with execWithoutMeasure set they are only printed.
	 * @param tabParam
	 * @param execWithoutMeasure
	 */
	public void debugComputeMeasures(Hashtable tabParam,
			boolean execWithoutMeasure) {
		
		String header = methodNameTemplate("debugComputeMeasures");
		Hashtable cogXMLDataHashtable = new Hashtable();
		Hashtable tmpHashtable = new Hashtable();
		//get the annotation data
		try{
			// A failure in setData is logged and the run goes on, so the getters below read
			// whatever data they then hold.
			setData();
		} catch(Exception exp){
			exp.printStackTrace();
			printOutStackTrace(header + " Exception occured in setData()",exp);
		}
		
		Hashtable AnnotatinHT = getAnnotationData();
		printOut(header + "Annotation Measure HT:" + AnnotatinHT);
		
		Hashtable statusDataHT = getCognosStatusData();
		printOut(header + "Cognos Status Measures HT:" + statusDataHT); 
		
		ArrayList measureArrayList = collectMBeanData(AnnotatinHT, statusDataHT);
		printOut(header + "AnnotationTest measureArrayList:" + measureArrayList);
		//only report measures when some were collected
		if(!isArrayListNull(measureArrayList)){
			if(!execWithoutMeasure){
				addNewMeasure(measureArrayList);
			} 
			printOut(header+ " MeasureArrayList :" + measureArrayList);
		} else {  
			printOut(header + " Measures for the AnnotationTest is null or not available");
		}
	}
	
	
	/**
	 * This function is basically for collecting mBean for Annotation Metrics and
	 * then name them to the measures.
	 * @param dataHT
	 * @param statusDataHT
	 * @return
	 */
	public ArrayList collectMBeanData(Hashtable dataHT, Hashtable statusDataHT){
		
		String header = methodNameTemplate("collectMBeanData");
		ArrayList tmpList = new ArrayList();
		String NumberOfFailedRequestsStr = "";
		String NumberOfProcessedRequestsStr = "";
		String NumberOfSuccessfulRequestsStr = "";
		String SuccessfulRequestsStr = "";
		// -5.0 is the value reported for any measure that is not computed; the prev* values keep
		// it on the first run.
		double Status = -5.0;
		double NumberOfFailedRequests = -5.0;
		double NumberOfProcessedRequests = -5.0;
		double NumberOfSuccessfulRequests = -5.0;
		double FailedRequestsPercentage = -5.0;
		double SuccessfulRequestsPercentage = -5.0;
		double SuccessfulRequestsPerSecond = -5.0;
		
		//Previous Data
		double prevNumberOfFailedRequests = -5.0;;
	    double prevNumberOfProcessedRequests  = -5.0;
		double prevNumberOfSuccessfulRequests = -5.0;
	    double prevSuccessfulRequestsPerMinute  = -5.0;
	    
	    Hashtable FilteredDataHT = new Hashtable();
	    Hashtable annotationDataHT = new Hashtable();
	    Hashtable statusHT = new Hashtable();
	    
	    //Check for First Run
	    if(!(prevList == null
				|| prevList.isEmpty() || prevList.size() < 3)){//General Case
	    	// Positions follow the order written at the end of this method; with fewer than three
	    	// saved values all prev* stay -5.0.
	    	prevNumberOfFailedRequests = (Double)prevList.get(0);
	    	prevNumberOfProcessedRequests = (Double)prevList.get(1);
	    	prevNumberOfSuccessfulRequests = (Double)prevList.get(2);
	    	prevSuccessfulRequestsPerMinute = (Double)prevList.get(3);
	    	
	    }
	    
	    // When either table fails the isHashtableNull check, nothing is computed, an empty list is
	    // returned and prevList keeps the last good counters.
	    if(!(isHashtableNull(dataHT) || isHashtableNull(statusDataHT))){//Both Data are there
	    	annotationDataHT = dataHT;
	    	statusHT = statusDataHT;
	    	//Annotation Data
	    	Enumeration enumAnn = annotationDataHT.keys();
	    	if(enumAnn != null && enumAnn.hasMoreElements()){
	    		String key = "";
	    		String value = "";
	    		while(enumAnn != null && enumAnn.hasMoreElements()){
	    			key = "" + enumAnn.nextElement();
	    			value = (String)annotationDataHT.get(key);
	    			// A "NaN" value in any case becomes "-5" before conversion, so it is read as
	    			// the missing-value marker.
	    			if(value.equalsIgnoreCase("NaN")){
	    				value = "-5";
	    			}
	    			// Key names are matched ignoring case; keys other than these four are skipped,
	    			// and when several keys match one name the last one read wins.
	    			if( key.equalsIgnoreCase("NumberOfFailedRequests") ){
	    				NumberOfFailedRequestsStr = value;
		    				continue;
	    			} else if( key.equalsIgnoreCase("NumberOfProcessedRequests") ){
	    				NumberOfProcessedRequestsStr = value;
	    					continue;
	    			} else if( key.equalsIgnoreCase("NumberOfSuccessfulRequests") ){
	    				NumberOfSuccessfulRequestsStr = value;
	    					continue;
	    			} else if( key.equalsIgnoreCase("SuccessfulRequestsPerMinute") ){
	    				SuccessfulRequestsStr = value;
	    					continue;
	    			}
	    			
	            }
	    	}
    		
	    	double curNumberOfFailedRequests = convertToDouble(NumberOfFailedRequestsStr);
	    	double curNumberOfProcessedRequests = convertToDouble(NumberOfProcessedRequestsStr);
	    	double curNumberOfSuccessfulRequests = convertToDouble(NumberOfSuccessfulRequestsStr);
	    	double curSuccessfulRequestsPerMinute = convertToDouble(SuccessfulRequestsStr);
    		
	    	Status = getStatus("annotationService", statusHT);
			// Each count measure comes from getDiffValue on the previous and current raw counter;
			// only the per-minute successful rate passes true as the last argument.
			NumberOfFailedRequests = getDiffValue(prevNumberOfFailedRequests, curNumberOfFailedRequests, false);
			NumberOfProcessedRequests = getDiffValue(prevNumberOfProcessedRequests, curNumberOfProcessedRequests, false);
			NumberOfSuccessfulRequests = getDiffValue(prevNumberOfSuccessfulRequests, curNumberOfSuccessfulRequests, false);
			// Both percentages use the three differenced counts, not the raw totals.
			FailedRequestsPercentage = getFailedRequestsPercentage(NumberOfFailedRequests,
					NumberOfProcessedRequests, NumberOfSuccessfulRequests);
			SuccessfulRequestsPercentage = getSuccessfulRequestsPercentage(NumberOfFailedRequests,
					NumberOfProcessedRequests, NumberOfSuccessfulRequests);
			SuccessfulRequestsPerSecond = getDiffValue(prevSuccessfulRequestsPerMinute,
					curSuccessfulRequestsPerMinute, true);
			
			if(deep_debug){
				printOut(header + "Status                   :" + Status);
				printOut(header + "FailedRequests           :" + NumberOfFailedRequests);
				printOut(header + "ProcessedRequests        :" + NumberOfProcessedRequests);
				printOut(header + "SuccessfulRequests       :" + NumberOfSuccessfulRequests);
				printOut(header + "FailedRequestsPerc       :" + FailedRequestsPercentage);
				printOut(header + "SuccessfulRequestsPerc   :" + SuccessfulRequestsPercentage);
				printOut(header + "SuccessfulRequestsPerSec :" + SuccessfulRequestsPerSecond);
			}
			// Seven values in a fixed order: failed, processed, successful, failed %, successful
			// %, successful per second, status. Keep this order in step with whatever reads the
			// values by position.
			tmpList.add(new Double(NumberOfFailedRequests));
			tmpList.add(new Double(NumberOfProcessedRequests));
			tmpList.add(new Double(NumberOfSuccessfulRequests));
			tmpList.add(new Double(FailedRequestsPercentage));
			tmpList.add(new Double(SuccessfulRequestsPercentage));
			tmpList.add(new Double(SuccessfulRequestsPerSecond));
			tmpList.add(new Double(Status));
			
			//Saving the current data for using in the next run
			prevList = new ArrayList();
			prevList.add(0, new Double(curNumberOfFailedRequests));
			prevList.add(1, new Double(curNumberOfProcessedRequests));
			prevList.add(2, new Double(curNumberOfSuccessfulRequests));
			prevList.add(3, new Double(curSuccessfulRequestsPerMinute));
			
    	} else {
    		printOut(header + " Mbean data is null or not available ,So returning Null ");
    	}
		printOut(header + "Collected Mbean data :" + tmpList);
		
		return tmpList;
    	
	}

	
	/**
	 * Runs once with an empty parameter table and execWithoutMeasure true, so values are printed
	 * but not reported.
	 */
	public static void main(String argsIn[]){
		CogAnnotatinTest cT = new CogAnnotatinTest(argsIn);
		Hashtable tabParam = new Hashtable();
		boolean execWithoutMeasure = true;
		cT.debugComputeMeasures(tabParam, execWithoutMeasure);
	}
}
