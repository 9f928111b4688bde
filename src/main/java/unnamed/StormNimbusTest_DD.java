/*
 * Adds Nimbus detailed-display lines to a measurement and then uploads it. status_dd gets the
 * StormNimbusTest that produced the measures, reads its ddNimbusHashtable, looks up the list for
 * the given metric and passes each non-empty string to addLine, then calls uploadResults with the
 * same identifiers. The two steps sit in separate try blocks, so a failure while adding lines
 * still lets the upload go ahead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class StormNimbusTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	/**
	 * Set on each status_dd call from the instance passed in.
	 */
	StormNimbusTest obj = null;

    public StormNimbusTest_DD(String name)
    {
        super(name);
    }
    
    public void status_dd(String dataKey, String startTime, String sessionID, String instance, String subSystemName, String workName, String metricName, String endTime, String optionalData, String processID, EgTest instanceObj)
    {

       // Both prefixes tag console output with instance, class name, level and dataKey followed by
       // _dd.
       String metricPrefix   = "[ "+instance+" ] : " + "[ "+ className + " ] : " + "[ DEBUG ] : >> "+"[" +dataKey  + "_dd] ";
       String errorPrefix    = "[ "+instance+" ] : " + "[ "+ className + " ] : " + "[ ERROR ] : >> "+"[" +dataKey	+ "_dd] ";

	String addLineData = null;
        
	try 
	{

		// If instanceObj is another kind of test the cast throws ClassCastException, which the
		// catch below prints before the upload still runs.
		obj = (StormNimbusTest) instanceObj;

		Object alObj = null;
		Hashtable ddNimbusHashtable  = obj.ddNimbusHashtable;

		// The null test comes first, so a run whose data lacked DD_METRICS, leaving the field
		// null, is logged instead of raising NullPointerException.
		if(ddNimbusHashtable != null && !ddNimbusHashtable.isEmpty() && ddNimbusHashtable.size()>0)
		{
			String metricName1 = "";

			// A leading plus sign is stripped for the lookup, e.g. "+status" looks up the key
			// "status".
			if(metricName.startsWith("+"))
			metricName1 = metricName.substring(1,metricName.length());

			ArrayList currentStatusAL = (ArrayList)ddNimbusHashtable.get(metricName1);

			if(currentStatusAL != null && !currentStatusAL.isEmpty() && currentStatusAL.size()>0)
			{
				int alSize = currentStatusAL.size();
				for(int j=0; j<alSize; j++)
				{
					addLineData = (String)currentStatusAL.get(j);

					// Null or empty strings are skipped for addLine but still printed.
					if(addLineData != null  && addLineData.length() >0)
					addLine(addLineData);

					System.out.println(metricPrefix + " Nimbus" +":addLine  :" + addLineData);

				}
			}else
			System.out.println(metricPrefix + " Nimbus" +":DD ArrayList empty or null" );	
		}else
		System.out.println(metricPrefix + " Nimbus" +":DD Hashtable  empty or null " );	

	}catch(Exception e)
	{
		System.out.println(metricPrefix + ":Exception :" + e.toString() );
		e.printStackTrace();
	}

        try
        {
            // Runs whether or not any line was added; a failure is printed and written with
            // logToErrorFile.
            uploadStatus = uploadResults(dataKey, startTime, instance, subSystemName, workName, metricName, endTime, optionalData, processID);
            if(uploadStatus == true)
            {

            }

        }catch(Exception e)
        {
		System.out.println(errorPrefix + ":Exception :" + e.toString() );
            logToErrorFile("Error", errorPrefix + " Exception while uploading " );
        }
    }
}
