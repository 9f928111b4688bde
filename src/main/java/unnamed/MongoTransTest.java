/*
 * Turns MongoDB transaction counters into per-second rates and a rollback percentage on each test
 * cycle. computeMeasures gets a hashtable from the base class through collectMetrics and getData,
 * checks the version and storage engine once, and then compares the six-entry "transaction" list
 * with the copy kept from the previous cycle. getDiff derives each rate using timeSinceLastTest,
 * and getDoubleValue turns each string entry into a number. The previous list, the parsed version,
 * the engine type and a log throttle counter carry over between cycles, so calls must follow one
 * another cycle by cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoTransTest extends MongoDbBaseTest
{
	private ArrayList prevtransList = new ArrayList();
	private boolean isFirstTime = true;
	private String engineType = "";
	private double versionNumber = 1.0;
	/**
	 * Throttles the unsupported-version and unsupported-engine messages so that only some cycles
	 * write to the error log.
	 */
	private int msgLogCounter = 0;
	
	public MongoTransTest(String[] parArray)
	{
		super(parArray);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable hash)
	{
		try
		{
			collectMetrics();
			Hashtable transHash = getData();
			System.out.println(entity+" transHash :"+transHash);
			if (transHash == null || transHash.size() == 0) 
			{
				return;
			}
			
			// Version and engine are read only once. If either key is missing, or the version
			// cannot be parsed, isFirstTime stays true and the cycle is skipped, so the check
			// repeats next time.
			if(isFirstTime)	
			{
					//Verifying the Mongo version and storage engine; retry on the next cycle if not available yet
					if (!(transHash.containsKey("version") && transHash.containsKey("storageEngine"))) 
					{
						isFirstTime = true;
						return;
					}
					
					String vrsnVal = "";
					String verNo = (String) transHash.get("version");
					engineType = (String) transHash.get("storageEngine");
					
					if ((verNo != null) && (verNo.length() > 0))
					{
						// Keeps everything before the last dot, so "4.4.6" becomes "4.4" and
						// "3.2.10" becomes "3.2", and each parses as a major.minor double.
						String firtstPart = verNo.substring(0,verNo.lastIndexOf("."));
						try
						{
							versionNumber = Double.parseDouble(firtstPart);
						}
						catch(Exception e1)
						{
							isFirstTime = true;
							return;
						}	
					}
					
					isFirstTime = false;
			}//end of isFirstTime block
			
			if((versionNumber < 3.2))
			{
				// A counter of 0 logs and resets. It then climbs through 1, 2, 3 and 4 over the
				// next cycles without logging, and at 4 the condition is true again, so one
				// message goes out every four cycles.
				if((msgLogCounter > 3) || (msgLogCounter == 0))
				{
					logToErrorFile("INFO :",entity+" support from Mongo Database version 3.2 onwards ","targetHost:"+targetHost+" reportingName :"+reportingName);
					msgLogCounter = 0;
				}
				
				msgLogCounter++;
				
				return;
			}
			else
			{
				if(!engineType.equalsIgnoreCase("wiredTiger"))
				{
					if((msgLogCounter > 3) || (msgLogCounter == 0))
					{
						logToErrorFile("INFO :",entity+" support wiredTiger storage engine type Mongo Database version 3.2 onwards ",targetHost);
						msgLogCounter = 0;
					}
					
					msgLogCounter++;
					
					return;
				}
			}
			
			ArrayList transList = (ArrayList) transHash.get("transaction");
			// Exactly six entries are required because indexes 0 and 3 to 5 are read below. Any
			// other size skips the cycle without touching the previous list.
			if ((transList != null) && (transList.size() == 6)) 
			{	
				double trsnCurReadQueue = 0;
				//rollback percentage of total transactions
				double trsnCurWriteQueue = 0;
				//commit rate
				double trsnActiveReadClient = 0;
				//rollback rate
				double trsnActiveWriteClient = 0;
				double trsnCptRunning = 0;
				double trsnCptTime = 0;
				//total transactions commit
				double totTrsnCommit = 0;
				//total transactions rollback
				double totTrsnRollBack = 0;
				
				double preTrsnCurReadQueue = 0;
				//previous total transactions commit
				double preTotTrsnCommit = 0;
				//previous total transactions rollback
				double preTotTrsnRollBack = 0;
				
				//load current value, from HashTable 
				trsnCurReadQueue = getDoubleValue((String)transList.get(0));
				getDoubleValue((String)transList.get(1));			
				getDoubleValue((String)transList.get(2));			
				trsnCptRunning = getDoubleValue((String)transList.get(3));			
				totTrsnCommit = getDoubleValue((String)transList.get(4));			
				totTrsnRollBack =  getDoubleValue((String)transList.get(5));				
				
				System.out.println(entity+" transList :"+transList);
				System.out.println(entity+" prevtransList :"+prevtransList);
				
				double totalTrans = -5;
				
				// With no previous snapshot, as on the first cycle with data, the four rate
				// measures are reported as -5.
				if ((prevtransList != null) && (prevtransList.size() > 0)) 
				{
					//load previous values
					preTrsnCurReadQueue = getDoubleValue((String)prevtransList.get(0));				
					preTotTrsnCommit = getDoubleValue((String)prevtransList.get(4));				
					preTotTrsnRollBack = getDoubleValue((String)prevtransList.get(5));				
					
					//Compute Total Transaction per sec
					totalTrans = getDiff(trsnCurReadQueue,preTrsnCurReadQueue);	
					
					//commits per sec
					trsnActiveReadClient = getDiff(totTrsnCommit,preTotTrsnCommit);			
					
					//rollbacks per sec
					trsnActiveWriteClient = getDiff(totTrsnRollBack,preTotTrsnRollBack);
					
					//rollback percentage of total transactions
					if(totalTrans > 0)
					{
						// Example: 2 per second from rollbacks over 50 per second in total gives
						// 4.0. When totalTrans is 0 or -5 the value stays 0.
						trsnCurWriteQueue = trsnActiveWriteClient/totalTrans * 100;					
					}	
				}
				else
				{
					totalTrans = -5;
					trsnActiveReadClient = -5;
					trsnActiveWriteClient = -5;
					trsnCurWriteQueue = -5;
				}
				
				//Convert ms to seconds
				trsnCptTime = trsnCptRunning/1000;
				
				// The order of these adds fixes the measure order. The fifth value is index 3
				// divided by 1000, so 2500 is reported as 2.5.
				ArrayList measureList = new ArrayList();					
				measureList.add(new Double(totalTrans));
				measureList.add(new Double(trsnActiveReadClient));
				measureList.add(new Double(trsnActiveWriteClient));
				measureList.add(new Double(trsnCurWriteQueue));						
  				measureList.add(new Double(trsnCptTime));						
				
				System.out.println(entity+" measureList :"+measureList);				
				addNewMeasure(measureList);
				// A copy is kept so the next cycle compares against this cycle's values. It is
				// only taken after a full six-entry read.
				prevtransList = (ArrayList) transList.clone();				
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
	}			
	
	
	/**
	 * Returns -5 for null or unparsable text, the same marker used for unavailable measures.
	 */
	private double getDoubleValue(String str)
	{
		double doubleVal = -5;
		try
		{
			doubleVal = Double.parseDouble(str);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return doubleVal;
	}
	
	//get the rate of change per second; -5 when the counter decreased
	public double getDiff(double newx,double oldx) 
	{
		// There are three outcomes. A rise is divided by timeSinceLastTest, so 300 more over 60
		// seconds gives 5.0. No change gives 0.0. A fall from a non-negative old value gives -5. A
		// negative old value, such as a -5 from parsing, gives 0.0.
		double ret = 0.0;
		if ((oldx >= 0) && (newx >= oldx)) 
		{
				ret=newx-oldx;				
				if (ret > 0)
				{
					ret = (double)(ret/timeSinceLastTest);
				}	
		}
		else if ((oldx >= 0) && (newx < oldx)) 
		{
			ret = -5.0;
		}
		return ret;
	}
	
	/**
	 * Runs one cycle from the command line with an empty parameter table.
	 */
	public static void main(String args[])
	{
		Hashtable test = new Hashtable();
		MongoTransTest x = new MongoTransTest(args);		
		x.computeMeasures(test);
	}
			
}
