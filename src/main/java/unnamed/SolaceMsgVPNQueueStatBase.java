/*
 * Gathers queue statistics lines from a log file under the agent install directory into a static
 * table keyed by reportingName, where getData reads them. collectMeasures serializes and throttles
 * instances that share a reportingName through a shared lock string and a shared last-run time, so
 * setMeasures runs about once per measurePeriod for each name. setMeasures reads only newly
 * appended log lines, keeps those whose JSON begins with a "total-egress-flows" key, and stores
 * them under "VPNClientQueueList". Helper methods extract JSON values, parse numbers with -5 and
 * "-" as markers for absent data, round to fixed decimals and difference cumulative counters.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolaceMsgVPNQueueStatBase extends GenericTest
{
	private static String gSync = new String("gSync");
	/**
	 * One lock String per reportingName; instances with the same name obtain the identical object,
	 * so their collectMeasures calls cannot overlap.
	 */
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("solace");
	/**
	 * Holds the last run time in milliseconds per reportingName as a Long, shared by all instances
	 * so the interval check is per name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private long lastTime = 0;
	/** stat Hashtable Key is the reporting name, value is another Hashtable. Second hash
	 * key is data, and value is the array of string to be returned through
	 * the get method.
	 */
	protected static Hashtable solaceStatHash = new Hashtable();
	private boolean startReceiver = true;

	/** The path of log file from where output lines should be read */
	private static String LOG_FILE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceMsgVPNQueueStats";

	/** The size of file, after the last time it was read */
	private long oldFileSize = 0;
	private ArrayList logLines;
	
	
	public SolaceMsgVPNQueueStatBase(String[] args)
	{
		super(args);
		syncReportingName();
	}

	/**
	 * Creates the name's lock under the global gSync monitor only if none exists yet, then adopts
	 * whichever lock the table holds.
	 */
	private void syncReportingName()
	{
		String tName;
		synchronized (gSync)
		{
			tName = (String) syncHash.get(reportingName);
			if (tName == null)
			{
				tName = new String(reportingName);
				syncHash.put(reportingName, tName);
				setLastExectionTime();
			}
			this.sync = (String) syncHash.get(reportingName);
		}
		// Executes for every new instance and writes lastTime, which is 0 here, into the shared
		// table, so the name's next collectMeasures call runs immediately.
		setLastExectionTime();
	}

	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName, new Long(this.lastTime));
	}

	private void getLastExectionTime()
	{
		// Depends on the constructor having stored an entry for reportingName; a missing entry
		// would make the Long unboxing throw.
		this.lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}


	
	
	public void collectMeasures()
	{
		synchronized(sync) {
			boolean exeFlag = false;
			getLastExectionTime();   // in order to share with other instances, so we don't execute too often
			long now = System.currentTimeMillis();
			long duration = now - lastTime;

			// The threshold is 90% of measurePeriod: for measurePeriod 60000 it is 54000, so a
			// call 55000 ms after the last run proceeds while one at 50000 is skipped.
			if(duration >= (long)(measurePeriod*0.9)){
				exeFlag = true;
				lastTime = now;    // save this time immediately in order to prevent outer methods to call me again 
				setLastExectionTime();
			}

			if (exeFlag) {
				// execute
				setMeasures();
				// the time when the setMeasures() is executed
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}



	/**
	 * Replaces this name's entry in solaceStatHash with a fresh list built from lines appended
	 * since the last read; the first read yields null and so stores an empty list.
	 */
	private void setMeasures()
	{
		
		try{
		Hashtable dataHash = new Hashtable();
		ArrayList queueList=new ArrayList();
		

		//Get solace vpnclient details through the log file
		ArrayList outputLineList = getOutputLinesFromLog();
		if (outputLineList != null && outputLineList.size() > 0)
		{
			int num = outputLineList.size();
			for (int i=0; i<num; i++)
			{
				String line = (String) outputLineList.get(i);
				if (line != null && line.trim().length() > 0)
				{
					// Keeps the text from the first brace onward, e.g. 'stats:
					// {"total-egress-flows":3}' becomes '{"total-egress-flows":3}'; a non-blank
					// line lacking a brace makes substring throw, which skips the store so the old
					// entry remains.
					line = line.substring(line.indexOf("{"), line.length());
					if(line.startsWith("{\"total-egress-flows\":")){
					queueList.add(line);
					}
				}
			}
		}
		
			
		dataHash.put("VPNClientQueueList", queueList );
		solaceStatHash.put(reportingName, dataHash);
		}
		catch(Exception e){
			logToErrorFile("Exception:",
						   "[SolaceMsgVPNQueueStatBase] Exception occured in setMeasures() for", targetHost);
			e.printStackTrace();
		}
		System.out.println("[SolaceMsgVPNQueueStatBase] solaceStatHash==>"+solaceStatHash);
	}
	


	/**
	 * Returns the list under key for this reportingName, or null when no run has stored data for
	 * the name or the key is absent; the stored list is returned directly.
	 */
	protected ArrayList getData(String key)
	{
		
		ArrayList rowData = null;
		Hashtable dataHash = null;
		
         
		try
		{
			if(solaceStatHash == null)
			{
				return null;
			}
		    dataHash = (Hashtable) solaceStatHash.get(reportingName);
		    
		    if(dataHash == null || dataHash.size() ==0)
		    {
				System.out.println("No data for " + entity);
				return null;
		    }
		    
			rowData = new ArrayList();
			rowData = (ArrayList) dataHash.get(key);
			if (rowData != null)
			{
				return rowData;
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	 /** This method returns the output lines found in the file. Only lines
     in the new output will be returned, those that have already been seen
     previously in this file will be skipped. Therefore, the first time
     this method is called, null will be returned.
    */
   private ArrayList getOutputLinesFromLog()
   {
     // retArr is filled from logLines only after all reading succeeds, so any exception yields an
     // empty list while oldFileSize may already be updated.
     ArrayList retArr = new ArrayList();
     logLines = new ArrayList();

     try
     {
       File file = new File(LOG_FILE_PATH);
       // The first call stores the current file length as the offset and returns null, skipping
       // everything written before that moment.
       if (firstTime)
       {
         // ignore old contents
         firstTime = false;
         oldFileSize = file.length();
         lastTime = System.currentTimeMillis();
         return null;
       }
       lastTime = System.currentTimeMillis();

       // A length below the stored offset means the log was rotated to ".1". If ".1" holds data
       // past the offset, its remainder is read first, then the full new file, and the offset
       // becomes the new file's length; e.g. offset 800, ".1" of 1000 bytes and a new file of 50
       // bytes give 200 plus 50 bytes, with offset 50.
       if (file.length() < oldFileSize)
       {
         // Log file must have wrapped since last time.
         String prevLogFilePath = LOG_FILE_PATH + ".1";
         File prevFile = new File(prevLogFilePath);
         // Without a ".1" file nothing is read, and the offset stays unchanged.
         if (prevFile.exists())
         {
           if (prevFile.length() > oldFileSize)
           {
             // Read remaining old data in the .1 file.
             LogFileReader logReader =
               new LogFileReader(prevFile, oldFileSize);
             logLines = logReader.readAllLines();
             // The rest of the data must be in the new log file.
             String line;
             BufferedReader inFileReader = new BufferedReader(new FileReader(file));
             for (line = inFileReader.readLine(); line != null; line = inFileReader.readLine())
     		{
     			logLines.add(line);
     		}
             inFileReader.close();
             oldFileSize = file.length();
           }
           else
           {
             // .1 file has no unread data. Just read the current log file.
             LogFileReader logReader = new LogFileReader(file, oldFileSize);
             logLines = logReader.readAllLines();
             oldFileSize = logReader.newFileSize;
           }
         }
       }
       else
       {
         // Regular path: read from the saved offset; the reader reports newFileSize, which is
         // saved as the next offset.
         LogFileReader logReader = new LogFileReader(file, oldFileSize);
         logLines = logReader.readAllLines();
         oldFileSize = logReader.newFileSize;
       }

       if ( logLines != null )
       {
         for ( int i = 0; i < logLines.size(); i++ )
         {
           retArr.add( ( String ) logLines.get( i ) );
         }
       }
     }
     catch (Exception e)
     {
    	 logToErrorFile("Exception:", "[SolaceMsgVPNQueueStatBase] Exception occured in getOutputLinesFromLog() for", targetHost);
     }
     return retArr;
   }

	
  
   /**
    * Returns the value at path as trimmed text, with "-" for a null object, a missing key
    * (JSONException), or text that is blank, "null" (as JSONObject.NULL prints) or "none".
    * Example: {"flows": 12} with path "flows" gives "12".
    */
   protected String getValueFromJSONObject(JSONObject jsonObject, String path)
	{
		String result = "-";
		try
		{
			if (jsonObject == null)
			{
				logToErrorFile("Info",
						"[SolaceMsgVPNQueueStatBase] jsonObject is  null or empty for the parameter :"+path,
						targetHost);

				return result;
			}
			
			// retrieve a specific metric in the JSON Object
			String value = "" + jsonObject.get(path);
			if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")
					|| value.equalsIgnoreCase("none"))
			{
				result = "-";
			}
			else
			{
				result = value.trim();
			}
		}
		catch (JSONException ex)
		{
			result = "-";
		}
		return result;
	}
   
	/**
	 * Returns the array under path; a null object, a missing key or a non-array value all result
	 * in null, because the cast failure is also caught.
	 */
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject, String path)
	{
		  JSONArray jsonArray = null;
		try
		{
			if (jsonObject == null)
			{
				logToErrorFile("Info",
						"[SolaceMsgVPNQueueStatBase] jsonObject is  null or empty for the parameter :"+path,
						targetHost);

				return null;
			}
			jsonArray = (JSONArray) jsonObject.get(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	
	/**
	 * Nested-object counterpart of getArrayFromJSONObject, returning null for a missing key or a
	 * value of another type.
	 */
	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject, String path)
	{
		  JSONObject jsonObject1 = null;
		try
		{
			if (jsonObject == null)
			{
				logToErrorFile("Info",
						"[SolaceMsgVPNQueueStatBase] jsonObject is  null or empty for the parameter :"+path,
						targetHost);

				return null;
			}
			jsonObject1 = (JSONObject) jsonObject.get(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonObject1;
	}
	
	
	

	
	/**
	 * Converts text to double, with -5 for null, blank or unparseable input, so a "-" from
	 * getValueFromJSONObject turns into -5 after a stack trace.
	 */
	protected double getDoubleValue(String value)
	{
		double dValue = -5;
		try
		{
			if (value != null && value.trim().length() > 0)
			{
				dValue = Double.parseDouble(value);
			}
			else
			{
				dValue = -5;
			}
		}
		catch (Exception e)
		{
			dValue = -5;
			e.printStackTrace();
		}
		return dValue;
	}
	
	protected double getDoubleValue1(String value)
	{
		double dValue = -5.0;
		try
		{
			if (value != null && value.trim().length() > 0)
			{
				dValue = Double.parseDouble(value);
			}
			else
			{
				dValue = -5.0;
			}
		}
		catch (Exception e)
		{
			dValue = -5.0;
			e.printStackTrace();
		}
		
		return dValue;
	}
	
	protected double roundDouble(double doubleValue) 
	{  
		double roundedDouble = 0;
		return roundDouble(doubleValue, 2);
	}
	
	/**
	 * Rounds half away from zero via text. With 2 places, 7.006 plus 0.005 is 7.011; the integer
	 * part gives "7", and the fraction 0.011 plus 1, times 100, truncates to 101, whose dropped
	 * leading 1 keeps the zero, giving "7.01".
	 */
	protected double roundDouble(double doubleValue, int numDecimalPlace) 
	{     
		double d = 0;
		try
		{
			String txt = "";
            if(numDecimalPlace <= 0)
            {
            	// With zero or fewer places, adding ±0.5 before the truncating int cast rounds to
            	// a whole number: 4.5 gives 5 and -4.5 gives -5.
            	double z_float = doubleValue + (doubleValue > 0 ? 0.5 : -0.5);
            	int z_int = (int) z_float;
            	txt+= z_int;
            }
            else
            {
            
				String sNegative = "";
				if (doubleValue < 0)
				{
					sNegative += "-";
					doubleValue = -doubleValue;
				}
				doubleValue +=  0.5 * Math.pow(10,-numDecimalPlace);
				if (doubleValue > 1)
				{
					int z_int = (int) doubleValue;
					txt = sNegative + z_int;
					doubleValue = doubleValue - z_int;
				}
				else
				{
					txt = sNegative + "0";
				}
				if (doubleValue > 0)
				{
					double z_float = doubleValue + 1;
					int z_int = (int) (z_float * Math.pow(10, numDecimalPlace));
					txt = txt + "." + ("" + z_int).substring(1);
				}
				// EgDbInfo.formatValue's output replaces the text unless that output is null or
				// blank.
				String updated = EgDbInfo.formatValue(txt);
				if ((updated == null) || (updated.trim().length() == 0))
				{
					updated = txt;
				}
				txt = updated;
            }
			
			// A NaN parse result becomes 0, and an exception is logged with 0 returned.
			Double dVal = new Double(txt);
			if(dVal.isNaN())
			{
				d = 0;
			}
			else
			{
				d = dVal.doubleValue();
			}
		
		} 
		catch (Exception re)
		{
			logToErrorFile("Exception ", "[SolaceMsgVPNQueueStatBase] Exception in  roundDouble method :" + re.toString(), targetHost);
		}  
	   return d;     
	}
	
	/**
	 * Gives dValue1 minus dValue2, e.g. 40 and 25 give 15; if the counter dropped or either input
	 * is negative, such as the -5 marker, the result is -5.
	 */
	protected double getDiffValue(double dValue1, double dValue2)
	{
		double diff = -5;
		try
		{
			// otherwise (decreasing or negative values) -5 is returned
			if(dValue1 >= dValue2 && dValue2 >= 0)
			{
				diff = dValue1 - dValue2;
			}
		}
		catch(Exception e)
		{
			diff = -5;
			logToErrorFile("Exception ", "[SolaceMsgVPNQueueStatBase] Exception in  getDiffValue method :" + e.toString(), targetHost);
		}
		return diff;
	}
   
   
}
