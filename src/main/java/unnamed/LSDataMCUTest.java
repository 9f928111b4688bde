/*
 * Collects seven Data MCU counters from four performance objects and reports them as one measure
 * row: three conference, two health, one annotation and one content counter. computeMeasures reads
 * each object through its own EgJNIUtil handle, either locally or, in agentless perfmon mode, from
 * the host named by nbtName. It then appends each group to the shared measures list through
 * toSetPerfmonMeasures in a fixed order. A group that returned nothing is padded with -5 per
 * counter, so later values keep their positions. stopTest releases the handles, and the next
 * computeMeasures recreates them.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSDataMCUTest extends GenericTest{
	
	private static final String dataMcuConf_object = "LS:DATAMCU - DataMCU Conferences";
	private static final String[] dataMcuConf_counters = { "DATAMCU - Session queues state",
         								  "DATAMCU - Number of Data MCU users in any role", 
         								  "DATAMCU - Active Conferences"
                                        };

	private static final String dataHealthObj = "LS:DATAMCU - MCU Health And Performance";
	private static final String[] dataHealthCounters = { "DATAMCU - MCU Health State", "DATAMCU - MCU Draining State" };

	private static final String AnnotationObj = "LS:DATAMCU - DataMCU Annotations";
    private static final String[] AnnotationCounters = { "DATAMCU - Number of Data MCU annotations under Annotation Container" };

	private static final String ContentObj = "LS:DATAMCU - DataMCU Content";  
    private static final String[] ContentCounters = { "DATAMCU - Number of Data MCU Content objects under Content Manager" }; 

	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private EgJNIUtil egutil3 = null;
	private EgJNIUtil egutil4 = null;
	private boolean isDebugMode = false;
	/**
	 * Collects one row across the four toSetPerfmonMeasures calls; it is handed to addNewMeasure
	 * and then replaced with a new list so rows never mix.
	 */
	public ArrayList measures = new ArrayList();

public LSDataMCUTest(String[] args){
	super(args);
    
	// Seven equals the summed counter lengths 3 + 2 + 1 + 1 added per row.
	setMeasureCount(7);
	isNewDynamicInfoTest = true;
}

public void stopTest(){

	if ((egutil1 != null)||(egutil2 != null) ||(egutil3 != null) ||(egutil4 != null)) {

		egutil1.stop();
		egutil2.stop();
		egutil3.stop();
        egutil4.stop();
	}        
	egutil4 = null;
    egutil3 = null;
	egutil2 = null;
    egutil1 = null;    
   		
}

public void computeMeasures(Hashtable params) {

		double  currentCounterValues[] = null;
		double  dataHealthValues[] = null;
		double  AnnotateValues[] = null;
		double  ContentValues[] = null;

		
		if(!meAgentless){
				// All four handles are recreated together if any one is missing, so they stay in
				// step.
				if((egutil1 == null)||(egutil2 == null)||(egutil3 == null) ||(egutil4 == null))
				{
					egutil1 = new EgJNIUtil();
					egutil2 = new EgJNIUtil();
					egutil3 = new EgJNIUtil();
                    egutil4 = new EgJNIUtil();
				}				
		      	currentCounterValues = egutil1.getCounterValue(dataMcuConf_object,dataMcuConf_counters);
			    dataHealthValues = egutil2.getCounterValue(dataHealthObj, dataHealthCounters);
			    AnnotateValues = egutil3.getCounterValue(AnnotationObj, AnnotationCounters);
				ContentValues = egutil4.getCounterValue(ContentObj, ContentCounters);
		}
		else
			{    
				if (isPerfmon == true) {
				
					checkNbt();
					// Without a NetBIOS name no remote read is possible, so the test records the
					// error, releases the handles and skips this cycle.
					if (nbtName == null) {
						errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
						setErrorMessage(errorMsg);
						stopTest();
						return;
			    	}

					if((egutil1 == null)||(egutil2 == null)||(egutil3 == null) ||(egutil4 == null))
				    {
						EgJNIUtil.isHostAvailable(nbtName);
						egutil1 = new EgJNIUtil();
						egutil2 = new EgJNIUtil();
						egutil3 = new EgJNIUtil();
                    	egutil4 = new EgJNIUtil();
					}  
					currentCounterValues = egutil1.getCounterValue(dataMcuConf_object,dataMcuConf_counters, nbtName, "perfmon");
					dataHealthValues = egutil2.getCounterValue(dataHealthObj, dataHealthCounters, nbtName, "perfmon");
					AnnotateValues = egutil3.getCounterValue(AnnotationObj, AnnotationCounters, nbtName, "perfmon");
					ContentValues = egutil4.getCounterValue(ContentObj, ContentCounters, nbtName, "perfmon");
				}
			}
		   if (isDebugMode) {
							System.out.println(reportingName + " LSDataMCUTest Data MCU conference counter values : " + currentCounterValues);
							System.out.println(reportingName + " LSDataMCUTest Data MCU health counter values : " + dataHealthValues);
							System.out.println(reportingName + " LSDataMCUTest Data MCU annotation counter values : " + AnnotateValues);
							System.out.println(reportingName + " LSDataMCUTest Data MCU content values : " + ContentValues);
				}
		   // The cycle counts as a failure only when all four groups are empty; if any group has
		   // data, a full row is built with -5 in the gaps.
		   if (((currentCounterValues == null) || (currentCounterValues.length == 0)) && ((dataHealthValues == null) || (dataHealthValues.length == 0))  &&
			   ((AnnotateValues == null) || (AnnotateValues.length == 0)) && ((ContentValues == null) || (ContentValues.length == 0))) 
			            	  {
			           			setErrorMessage(reportingName + " No counter values are available in LSDataMCUTest for " + targetHost);
			            		stopTest();
			        	  } 
			      	else {
			                toSetPerfmonMeasures(currentCounterValues,dataMcuConf_counters.length);
			                toSetPerfmonMeasures(dataHealthValues,dataHealthCounters.length);
			                toSetPerfmonMeasures(AnnotateValues,AnnotationCounters.length);
			                toSetPerfmonMeasures(ContentValues,ContentCounters.length);
				            addNewMeasure(measures);
			                measures = new ArrayList();
			          }
}		   

	/**
	 * Appends length values of -5 when Values is null or empty; otherwise it adds one entry per
	 * returned value after checkValue. On that path length is not used, so the row size depends on
	 * the reader returning one value per counter.
	 */
	public void toSetPerfmonMeasures(double[] Values, int length) {

			if ((Values == null) || (Values.length == 0)){
			        	if (isDebugMode) {System.out.println(reportingName + " LSDataMCUTest current counter value is null. so added default value..");}
			        	for(int i=0; i < length; i++){measures.add(new Double(-5.0));}
                    }
        	else
			        {
			        	for (int i = 0; i < Values.length; i++) {
							double average = Values[i];																	
							measures.add(new Double(checkValue(average))); 	
			}
			          
		}
}

/**
 * Maps values outside 0 to 9.99999999999999E14 to the -5 marker; for example -1 becomes -5 while
 * 42 passes unchanged.
 */
private double checkValue(double value){	
		   
	//check for the current counter value.		   
	if(value < 0.0 || value > 9.99999999999999E14 )			   
		value = -5;		   
	
		return value;
	}
		  
  
	  
	/**
	 * Runs a single collection cycle with the given arguments and an empty parameter table.
	 */
	public static void main(String[] arg){			

		LSDataMCUTest test = new LSDataMCUTest(arg);
    		test.computeMeasures(new Hashtable());

        }
}
