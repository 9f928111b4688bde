package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogSystemTest extends CognosBase{
	ArrayList prevList=new ArrayList();
	public CogSystemTest(String [] args)
	{
		super(args);

	}
	/*
	 * Collects the measures and submits them by calling
	 * debugComputeMeasures(Hashtable params, boolean dryRun) with dryRun set to false.
	 */	
	@Override
	public void computeMeasures(Hashtable params)
	{
		// Works from the inherited params field and always submits, because dryRun is false here.
		debugComputeMeasures(this.params, false);
	}
	/*
	 * This is the primary method which computes or gets the data. 
	 * It loads the system and Cognos status data, builds the measures
	 * from them and adds the measures unless dryRun is set.
	 */	
	public void debugComputeMeasures(Hashtable params, boolean dryRun)
	{
		String methodName = "debugComputeMeasures";
		String lsMethodNm = methodNameTemplate(methodName);
		ArrayList measureArrayList=new ArrayList();
		Hashtable systemMeasuresHT=new Hashtable();
		Hashtable cogStatusMeasuresHT=new Hashtable();	
		try {
			// A failure in setData is only logged, and the method carries on fetching data with
			// whatever state that call left behind.
			setData();
		} catch (Exception e1) {
			e1.printStackTrace();
			printOutStackTrace( lsMethodNm + " Exception occured in setData()" ,e1 );
		}
		systemMeasuresHT=getSystemData();
		printOut(lsMethodNm + 	"systemMeasuresHT:" + systemMeasuresHT);
		cogStatusMeasuresHT=getCognosStatusData();
		printOut(lsMethodNm + 	"Cognos Status Measures HT:" + cogStatusMeasuresHT);
		measureArrayList = collectMBeanData(systemMeasuresHT,cogStatusMeasuresHT);
		printOut(lsMethodNm + "SystemTest measureArrayList:" + measureArrayList);
		if (!isArrayListNull(measureArrayList))
		{
			// With dryRun set, the measures are still computed and prevList is still updated, so a
			// dry run moves the baseline forward just like a real one.
			if (!dryRun) addNewMeasure(measureArrayList);
			printOut(lsMethodNm + " MeasureArrayList :" + measureArrayList);
		}
		else
		{

			printOut(lsMethodNm + " Measures for the SystemTest is null or not available");
		}

	}



	/*
	 * This is the method which collects the data from the system measures and 
	 * handles the situation when its the first call and the case when its a subsequent 
	 * call and transforms the data into an ArrayList:
	 * 0 - processed requests 1 - sucReqPerMin 2 - Status
	 */
	public ArrayList collectMBeanData(Hashtable systemMeasuresHT,Hashtable cogStatusMeasuresHT)
	{
		String methodName = "collectMBeanData";
		String lsMethodNm = methodNameTemplate(methodName);
		ArrayList measureArrayList=new ArrayList();
		String ProcessedReqSt="";
		String SuccReqPerMinSt="";
		// The value -5 marks a reading that is missing or unusable; it is also what a "NaN" input
		// is turned into.
		double ProcessedReqDbl = -5;
		double SuccReqPerMinDbl = -5;
		double prevReqProcessing_Dbl = -5;
		double prevMinutesPassed_Dbl = -5;
		Hashtable result=new Hashtable();
		Hashtable cpu_info=new Hashtable();
		Hashtable memory_info=new Hashtable();
		if (prevList!=null && !prevList.isEmpty() && prevList.size()>=1)
		{
			// The indexes match the order in which prevList is filled below: 0 processed requests,
			// 1 requests per minute.
			prevReqProcessing_Dbl = ((Double)prevList.get(0)).doubleValue();
			prevMinutesPassed_Dbl = ((Double)prevList.get(1)).doubleValue();
		}
		if (!isHashtableNull(systemMeasuresHT) && !isHashtableNull(cogStatusMeasuresHT))
		{
			String key="";
			String value="";
			Hashtable systemMeasuresHT1 = systemMeasuresHT;
			Hashtable cogStatusMeasuresHT1 = cogStatusMeasuresHT;
			Enumeration enum2 = systemMeasuresHT1.keys();
			if (enum2 != null && enum2.hasMoreElements())
				while (enum2 != null && enum2.hasMoreElements())
				{
					key = "" + enum2.nextElement();
					// A Hashtable cannot hold null values, so value is never null here, but a
					// value that is not a String throws ClassCastException.
					value = (String) systemMeasuresHT1.get(key);
					// A "NaN" reading is replaced by the -5 marker before conversion.
					if (value.equalsIgnoreCase("NaN"))
					{
						value="-5";
					}
					if(key.equalsIgnoreCase("NumberOfProcessedRequests"))
					{
						ProcessedReqSt=value;
					}
					else if(key.equalsIgnoreCase("SuccessfulRequestsPerMinute"))
					{
						SuccReqPerMinSt=value;
					}		
				}
			//Convert to double;
			ProcessedReqDbl = convertToDouble(ProcessedReqSt);
			SuccReqPerMinDbl = convertToDouble(SuccReqPerMinSt);
			// The status is looked up under the "systemService" entry of the Cognos status table.
			double Cog_RepositoryStatus = getStatus("systemService",cogStatusMeasuresHT1);

			// Get All diffs.
			double Cog_RepoProcessedReq = getDiffValue(prevReqProcessing_Dbl,ProcessedReqDbl,false);
			// The last flag is true only for the per-minute rate, which therefore goes through
			// getDiffValue differently from the processed-requests counter.
			double Cog_RepoSucReqPerMin = getDiffValue(prevMinutesPassed_Dbl,SuccReqPerMinDbl,true);
			// Debug section.
			if (deep_debug) printOut(lsMethodNm + "Status                   :" + Cog_RepositoryStatus);
			if (deep_debug) printOut(lsMethodNm + "ProcessedRequests        :" + Cog_RepoProcessedReq);
			if (deep_debug) printOut(lsMethodNm + "SuccessfulRequestsPerMin :" + Cog_RepoSucReqPerMin);

			// Now add all the required measures.
			measureArrayList.add(new Double(Cog_RepoProcessedReq));
			measureArrayList.add(new Double(Cog_RepoSucReqPerMin));
			measureArrayList.add(new Double(Cog_RepositoryStatus));
			// Now make a new list.
			prevList=new ArrayList();
			//Now add the latest Required values .
			prevList.add(0,new Double(ProcessedReqDbl));
			prevList.add(1,new Double(SuccReqPerMinDbl));
		}
			else
		{
			// prevList is left as it was here, so the next successful call compares against the
			// last good reading.
			printOut(lsMethodNm + " Mbean data is null or not available ,So returning Null ");
		}
		printOut(lsMethodNm + "Collected Mbean data :"  + measureArrayList);
		return measureArrayList;
	}
	public static void main(String[] args)
	{
		CogSystemTest cogSystemTest = new	CogSystemTest(args);
		Hashtable params = new Hashtable();
		// Now we call the debugComputeMeasures with DryRun set to true.
		cogSystemTest.debugComputeMeasures(params,true);


	}
}
