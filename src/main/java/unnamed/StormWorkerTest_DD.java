/*
 * Adds worker detailed-display lines to a measurement and then uploads it. executorsTotal_dd gets
 * the StormWorkerTest that produced the measures, reads its ddWorkersHashtable, looks up the list
 * for the metric and passes each non-empty string to addLine, then calls uploadResults with the
 * same identifiers. Separate try blocks mean a failure while adding lines does not stop the
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class StormWorkerTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call.
	 */
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	/**
	 * Assigned from instanceObj on every executorsTotal_dd call.
	 */
	StormWorkerTest obj = null;

    public StormWorkerTest_DD(String name)
    {
        super(name);
    }
    
    public void executorsTotal_dd(String dataKey, String startTime, String sessionID, String instance, String subSystemName, String workName, String metricName, String endTime, String optionalData, String processID, EgTest instanceObj)
    {

       // Both prefixes tag console output with instance, class name, level and dataKey followed by
       // _dd.
       String metricPrefix   = "[ "+instance+" ] : " + "[ "+ className + " ] : " + "[ DEBUG ] : >> "+"[" +dataKey  + "_dd] ";
       String errorPrefix    = "[ "+instance+" ] : " + "[ "+ className + " ] : " + "[ ERROR ] : >> "+"[" +dataKey	+ "_dd] ";

	String addLineData = null;
        
	try 
	{

		// A test object of another type makes this cast throw; the catch prints it and the upload
		// below still runs.
		obj = (StormWorkerTest) instanceObj;

		Object alObj = null;
		Hashtable ddWorkersHashtable  = obj.ddWorkersHashtable;

		// Checked for null first, since a worker run whose data lacked DD_METRICS leaves the field
		// null.
		if(ddWorkersHashtable != null && !ddWorkersHashtable.isEmpty() && ddWorkersHashtable.size()>0)
		{
			String metricName1 = "";

			// A leading plus sign is stripped before lookup, e.g. "+executors" looks up
			// "executors".
			if(metricName.startsWith("+"))
			metricName1 = metricName.substring(1,metricName.length());

			ArrayList currentStatusAL = (ArrayList)ddWorkersHashtable.get(metricName1);

			if(currentStatusAL != null && !currentStatusAL.isEmpty() && currentStatusAL.size()>0)
			{
				int alSize = currentStatusAL.size();
				for(int j=0; j<alSize; j++)
				{
					addLineData = (String)currentStatusAL.get(j);

					// Null or empty entries are not passed to addLine, though each entry is still
					// printed.
					if(addLineData != null  && addLineData.length() >0)
					addLine(addLineData);

					System.out.println(metricPrefix + " workers" +":addLine  :" + addLineData);

				}
			}else
			System.out.println(metricPrefix + " workers" +":DD ArrayList empty or null" );	
		}else
		System.out.println(metricPrefix + " workers" +":DD Hashtable  empty or null " );	

	}catch(Exception e)
	{
		System.out.println(metricPrefix + ":Exception :" + e.toString() );
		e.printStackTrace();
	}

        try
        {
            // Uploads whether or not lines were added; on failure the error is printed and sent to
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
