package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the raw counters from the previous collection, so that each call can report the change
 * since the last one rather than the running totals.
 */
public class CogRepositryTest extends CognosBase{
	ArrayList prevList=new ArrayList();
	public CogRepositryTest(String [] args)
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
	 * It loads the repository and Cognos status data, builds the measures
	 * from them and adds the measures unless dryRun is set.
	 */	
	public void debugComputeMeasures(Hashtable params, boolean dryRun)
	{
		String methodName = "debugComputeMeasures";
		String lsMethodNm = methodNameTemplate(methodName);
		ArrayList measureArrayList=new ArrayList();
		Hashtable repositoryMeasuresHT=new Hashtable();
		Hashtable cogStatusMeasuresHT=new Hashtable();	
		try {
			// A failure in setData is only logged, and the method carries on fetching data with
			// whatever state that call left behind.
			setData();
		} catch (Exception e1) {
			e1.printStackTrace();
			printOutStackTrace( lsMethodNm + " Exception occured in setData()" ,e1 );
		}
		repositoryMeasuresHT=getRepositoryData();
		printOut(lsMethodNm + 	"repositoryMeasuresHT:" + repositoryMeasuresHT);
		cogStatusMeasuresHT=getCognosStatusData();
		printOut(lsMethodNm + 	"Cognos Status Measures HT:" + cogStatusMeasuresHT);
		// The list comes back empty when either table is null or empty, and that empty list is
		// what sends control to the "not available" branch below.
		measureArrayList = collectMBeanData(repositoryMeasuresHT,cogStatusMeasuresHT);
		printOut(lsMethodNm + "RepositoryTest measureArrayList:" + measureArrayList);
		if (!isArrayListNull(measureArrayList))
		{
			// With dryRun set, the measures are still computed and prevList is still updated, so a
			// dry run moves the baseline forward just like a real one.
			if (!dryRun) addNewMeasure(measureArrayList);
			printOut(lsMethodNm + " MeasureArrayList :" + measureArrayList);
		}
		else
		{

			printOut(lsMethodNm + " Measures for the RepositoryTest is null or not available");
		}

	}



	/*
	 * This is the method which collects the data from the repository measures and 
	 * handles the situation when its the first call and the case when its a subsequent 
	 * call and transforms the data into an ArrayList:
	 * 0 - failed requests 1 - processed requests 2 - successful requests
	 * 3 - failedReq % 4 - sucReq % 5 - sucReqPerMin 6 - Status
	 */
	public ArrayList collectMBeanData(Hashtable repositoryMeasuresHT,Hashtable cogStatusMeasuresHT)
	{
		String methodName = "collectMBeanData";
		String lsMethodNm = methodNameTemplate(methodName);
		ArrayList measureArrayList=new ArrayList();
		String FailedRequestsSt="";
		String ProcessedReqSt="";
		String SuccessfulReqSt="";
		String SuccReqPerMinSt="";
		String MinutesPassedSt="";
		String SuccessfulTimeInSecsSt="";	
		// The value -5 marks a reading that is missing or unusable; it is also what a "NaN" input
		// is turned into.
		double FailedRequestsDbl = -5;
		double ProcessedReqDbl = -5;
		double SuccessfulReqDbl = -5;
		double SuccReqPerMinDbl = -5;
		double MinutesPassedDbl = -5;
		double SuccessfulTimeInSecsDbl = -5;
		// These stay at -5 on the first call, before any previous values have been stored, and are
		// passed to getDiffValue in that state.
		double prevReqWait_Dbl = -5;
		double prevReqProcessing_Dbl = -5;
		double prevReqCompleted_Dbl = -5;
		double prevMinutesPassed_Dbl = -5;
		Hashtable result=new Hashtable();
		Hashtable cpu_info=new Hashtable();
		Hashtable memory_info=new Hashtable();
		if (prevList!=null && !prevList.isEmpty() && prevList.size()>=3)
		{
			// The indexes match the order in which prevList is filled at the end of this method: 0
			// failed, 1 processed, 2 successful, 3 requests per minute.
			prevReqWait_Dbl = ((Double)prevList.get(0)).doubleValue();
			prevReqProcessing_Dbl = ((Double)prevList.get(1)).doubleValue();
			prevReqCompleted_Dbl = ((Double)prevList.get(2)).doubleValue();
			prevMinutesPassed_Dbl = ((Double)prevList.get(3)).doubleValue();
		}
		if (!isHashtableNull(repositoryMeasuresHT) && !isHashtableNull(cogStatusMeasuresHT))
		{
			String key="";
			String value="";
			Hashtable repositoryMeasuresHT1 = repositoryMeasuresHT;
			Hashtable cogStatusMeasuresHT1 = cogStatusMeasuresHT;
			Enumeration enum2 = repositoryMeasuresHT1.keys();
			if (enum2 != null && enum2.hasMoreElements())
				while (enum2 != null && enum2.hasMoreElements())
				{
					key = "" + enum2.nextElement();
					// A Hashtable cannot hold null values, so value is never null here, but a
					// value that is not a String throws ClassCastException.
					value = (String) repositoryMeasuresHT1.get(key);
					// A "NaN" reading is replaced by the -5 marker before conversion, so it is
					// handled the same way as a missing value.
					if (value.equalsIgnoreCase("NaN"))
					{
						value="-5";
					}
					// Keys are matched case-insensitively, and any key not listed here is ignored.
					if (key.equalsIgnoreCase("NumberOfFailedRequests"))
					{
						FailedRequestsSt=value;
					}
					else if(key.equalsIgnoreCase("NumberOfProcessedRequests"))
					{
						ProcessedReqSt=value;
					}
					else if(key.equalsIgnoreCase("NumberOfSuccessfulRequests"))
					{
						SuccessfulReqSt=value;
					}
					else if(key.equalsIgnoreCase("SuccessfulRequestsPerMinute"))
					{
						SuccReqPerMinSt=value;
					}
				}
			//Convert to double;
			FailedRequestsDbl = convertToDouble(FailedRequestsSt);
			ProcessedReqDbl = convertToDouble(ProcessedReqSt);
			SuccessfulReqDbl = convertToDouble(SuccessfulReqSt);
			SuccReqPerMinDbl = convertToDouble(SuccReqPerMinSt);
			//get The repositoryService Status
			double Cog_RepositoryStatus = getStatus("repositoryService",cogStatusMeasuresHT1);

			// Get All diffs.
			double Cog_RepoFailedReq = getDiffValue(prevReqWait_Dbl,FailedRequestsDbl,false);
			double Cog_RepoProcessedReq = getDiffValue(prevReqProcessing_Dbl,ProcessedReqDbl,false);
			double Cog_RepoSuccReq = getDiffValue(prevReqCompleted_Dbl,SuccessfulReqDbl,false);
			// Both percentages are built from the differences for this interval, not from the
			// running totals.
			double Cog_RepoFailedReqPerc = getFailedRequestsPercentage(Cog_RepoFailedReq, Cog_RepoProcessedReq, Cog_RepoSuccReq);
			double Cog_RepoSuccReqPerc = getSuccessfulRequestsPercentage(Cog_RepoFailedReq, Cog_RepoProcessedReq, Cog_RepoSuccReq);
			// The last flag is true only for the per-minute rate, which therefore goes through
			// getDiffValue differently from the three counters.
			double Cog_RepoSucReqPerMin = getDiffValue(prevMinutesPassed_Dbl,SuccReqPerMinDbl,true);

			// Debug section.
			printOut(lsMethodNm + "Status                   :" + Cog_RepositoryStatus);
			printOut(lsMethodNm + "FailedRequests           :" + Cog_RepoFailedReq);
			printOut(lsMethodNm + "ProcessedRequests        :" + Cog_RepoProcessedReq);
			printOut(lsMethodNm + "SuccessfulRequests       :" + Cog_RepoSuccReq);
			printOut(lsMethodNm + "FailedRequestsPerc       :" + Cog_RepoFailedReqPerc);
			printOut(lsMethodNm + "SuccessfulRequestsPerc   :" + Cog_RepoSuccReqPerc);
			printOut(lsMethodNm + "SuccessfulRequestsPerMin :" + Cog_RepoSucReqPerMin);

			// Now add all the required measures.
			measureArrayList.add(new Double(Cog_RepoFailedReq));
			measureArrayList.add(new Double(Cog_RepoProcessedReq));
			measureArrayList.add(new Double(Cog_RepoSuccReq));
			measureArrayList.add(new Double(Cog_RepoFailedReqPerc));
			measureArrayList.add(new Double(Cog_RepoSuccReqPerc));
			measureArrayList.add(new Double(Cog_RepoSucReqPerMin));
			measureArrayList.add(new Double(Cog_RepositoryStatus));
			// Now make a new list.
			prevList=new ArrayList();
			//Now add the latest Required values .
			prevList.add(0,new Double(FailedRequestsDbl));
			prevList.add(1,new Double(ProcessedReqDbl));
			prevList.add(2,new Double(SuccessfulReqDbl));
			prevList.add(3,new Double(SuccReqPerMinDbl));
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
		CogRepositryTest cogRepositryTest = new	CogRepositryTest(args);
		Hashtable params = new Hashtable();
		// Now we call the debugComputeMeasures with DryRun set to true.
		cogRepositryTest.debugComputeMeasures(params,true);


	}
}
