/*
 * Turns the new lines of the SolaceSystemStats log under the agent's logs directory into
 * per-reportingName data for subclasses. collectMeasures runs under a lock shared by every
 * instance with the same reportingName, and calls setMeasures at most about once per
 * measurePeriod. setMeasures pulls the lines added since the last run through
 * getOutputLinesFromLog and sorts the JSON payloads by their first key into six lists, memory,
 * version, interface, sensor, power and redundancy, stored in the static solaceStatHash.
 * Subclasses fetch a list by name with getData and decode it with the JSON, parsing, rounding and
 * difference helpers, which use -5.0 and "-" for missing values.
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

public class SolaceSystemStatsBase extends GenericTest
{

	/**
	 * Class-wide lock that makes the check-and-insert on syncHash atomic when several instances
	 * are constructed at once.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps each reportingName to one String instance, so every instance with that name locks on
	 * the same object in collectMeasures.
	 */
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("solace");
	/**
	 * Last collection time in milliseconds per reportingName, shared so that a run by one instance
	 * holds off the others with the same name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private long lastTime = 0L;
	/**
	 * Latest data per reportingName: a Hashtable from list name to an ArrayList of JSON strings,
	 * replaced whole on each collection.
	 */
	protected static Hashtable solaceStatHash = new Hashtable();
	private boolean startReceiver = true;
	private static String LOG_FILE_PATH = EgInstallInfo.getInstallDir() + "/agent" + "/logs/" 
												+ "SolaceSystemStats";
	/**
	 * Log length remembered after the previous read; it is the start mark for the next read and
	 * the test for rollover.
	 */
	private long oldFileSize = 0L;
	private ArrayList logLines;


	/**
	 * Registers this reportingName's shared lock on first use, then points this instance's sync at
	 * it.
	 */
	public SolaceSystemStatsBase( String[] args )
	{
		super( args );

		synchronized ( gSync )
		{
			if ( (String)syncHash.get( reportingName ) == null )
			{
				String temp = new String( reportingName );
				syncHash.put( reportingName, temp );
				setLastExectionTime();
			}
			sync = (String)syncHash.get( reportingName );
		}
		// Runs for every instance, so constructing one resets the shared time to this instance's
		// lastTime of 0, and the next collectMeasures for the name passes the period check at
		// once.
		setLastExectionTime();

	}

	private void setLastExectionTime()
	{
		lastTimeHash.put( reportingName, new Long( lastTime ) );
	}


	private void getLastExectionTime()
	{
		lastTime = ((Long)lastTimeHash.get( reportingName )).longValue();
	}


	public void collectMeasures()
	{
		boolean isTime = false;
		synchronized( sync )
		{
			getLastExectionTime();
			long s_currentTime = System.currentTimeMillis();

			// Collect only if about one measure period has passed since the last run for this reporting name
			long s_diffTime = s_currentTime - lastTime;
			// Allows 10% slack so a slightly early call is not skipped; a measurePeriod of 60000
			// gives 54000.
			long s_expectedTime = (long)( 0.90 * measurePeriod );	
			
			if( s_diffTime >= s_expectedTime )
			{
				isTime = true;
				lastTime = s_currentTime; 
				setLastExectionTime();
			}

			if ( isTime )
			{
				setMeasures();
				// Stamps the finish time so the next interval is counted from the end of a slow
				// read.
				lastTime = System.currentTimeMillis(); 
				setLastExectionTime();
			}
			
		}
	}


	/**
	 * Rebuilds all six lists for this reportingName from the freshly appended log lines; on a
	 * first call or an empty read every list is stored empty.
	 */
	private void setMeasures()
	{
		try
		{   
			Hashtable solaceSystemStatData = new Hashtable();
			ArrayList memoryList = new ArrayList();
			ArrayList versionList = new ArrayList();
			ArrayList interfaceList = new ArrayList();
			ArrayList sensorStatList = new ArrayList();
			ArrayList powerStatList = new ArrayList();
			ArrayList redundancyStatList = new ArrayList();
			
			ArrayList logLines = getOutputLinesFromLog();
			if(logLines != null && logLines.size() > 0){
				int logLinesSize = logLines.size();
				for(int j=0;j<logLinesSize;j++){
					String line = (String)logLines.get(j);
					if(line == null || line.trim().length() <= 0){
						continue;
					}
					// Drops whatever precedes the first brace so the prefix tests below see the
					// JSON itself.
					String jsonStr = line.substring(line.indexOf("{"),line.length());
					// The tested prefixes all differ, so each line lands in at most one list, and
					// lines matching none are dropped.
					if(jsonStr.startsWith("{\"slot-infos\"")){
						memoryList.add(jsonStr);
					}
					if(jsonStr.startsWith("{\"current-load\":")){
						versionList.add(jsonStr);
					}
					// Interface records are recognised by either of two leading keys and share one
					// list.
					if(jsonStr.startsWith("{\"mac-address\":")
						|| jsonStr.startsWith("{\"os-physical-interface\":")){
						interfaceList.add(jsonStr);
					}
					if(jsonStr.startsWith("{\"slots\":")){
						sensorStatList.add(jsonStr);
					}

					if(jsonStr.startsWith("{\"power-redundancy\":")){
						powerStatList.add(jsonStr);
					}
					if(jsonStr.startsWith("{\"active-standby-role\":")){
						redundancyStatList.add(jsonStr);
					}
				
				}
			}
			solaceSystemStatData.put("MemoryList",memoryList);
			solaceSystemStatData.put("VersionList",versionList);
			solaceSystemStatData.put("InterfaceList",interfaceList);
			solaceSystemStatData.put("SensorStatList",sensorStatList);
			solaceSystemStatData.put("PowerStatList",powerStatList);
			solaceSystemStatData.put("RedundancyStatList",redundancyStatList);
			// One put swaps in the whole new set, so getData sees either the old lists or the new
			// ones.
			solaceStatHash.put( reportingName, solaceSystemStatData );
		}catch(Exception ex){
			logToErrorFile("Exception:","[SolaceSystemStatsBase] Exception occured in setMeasures() for",targetHost);
			ex.printStackTrace();
		}
		System.out.println("[SolaceSystemStatsBase] solaceStatHash==>"+ solaceStatHash);
	}


	/**
	 * Returns the list under requiredKey (for example "MemoryList" or "RedundancyStatList") from
	 * this reportingName's latest data, or null when nothing has been stored yet, the key is
	 * absent or the lookup fails, so callers must check for null.
	 */
	protected ArrayList getData( String requiredKey )
	{

		ArrayList requiredList = null;
		
		try
		{ 
			if( solaceStatHash == null )
				return null;

			Hashtable solaceSystemStatData = (Hashtable)solaceStatHash.get( reportingName );
			
			if ( solaceSystemStatData == null || solaceSystemStatData.size() == 0 )
			{
				System.out.println( "No data for " + entity ) ;
				return null;
			}

			requiredList = new ArrayList();
			requiredList = (ArrayList)solaceSystemStatData.get( requiredKey );
			if(requiredList != null){
				return requiredList;
			}else{
				return null;
			}

		}catch( Exception ex ){
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns the lines appended to the log since the previous call. The call made while firstTime
	 * is set only records the current length and returns null, so content written before
	 * monitoring began is never reported.
	 */
	private ArrayList getOutputLinesFromLog()
	{
		ArrayList fileLines = new ArrayList();
		logLines = new ArrayList();
		ArrayList allLines = new ArrayList();
		try
		{
			
			File logFile1 = new File( LOG_FILE_PATH );
			
			if ( firstTime )
			{
				firstTime = false;
				// On the first run only remember the current size of the log
				oldFileSize = logFile1.length();
				lastTime = System.currentTimeMillis();
				return null;
			}
			
			lastTime = System.currentTimeMillis();
			
			// The log has shrunk, so it was rolled over to the ".1" file
			if ( logFile1.length() < oldFileSize )
			{
			
				String rollingLogFileName = LOG_FILE_PATH + ".1" ;
				File logFile2 = new File( rollingLogFileName );
				if ( logFile2.exists() )
				{
					if ( logFile2.length() > oldFileSize )
					{
						// Read the rest of the rolled file, then the whole new file
						fileLines = new LogFileReader( logFile2, oldFileSize ).readAllLines();
						logLines = fileLines;
						BufferedReader in = new BufferedReader( new FileReader( logFile1 ));
						String line = in.readLine();
						while ( line != null )
						{
							// Added after the rolled file's tail so lines stay in the order they
							// were written.
							fileLines.add( line );
							line = in.readLine();
						}
						in.close();
						// The new file was read to its end, so its whole length becomes the next
						// start mark.
						oldFileSize = logFile1.length();
					}
					
					else
					{
						
						// The rolled file holds no more than was already read, so only the new
						// file is handed to LogFileReader with the old mark, and its newFileSize
						// becomes the next mark.
						LogFileReader logFileReaderObj = new LogFileReader( logFile1, oldFileSize );
						fileLines = logFileReaderObj.readAllLines();
						logLines = fileLines;
						oldFileSize = logFileReaderObj.newFileSize;
					}
				}
			}
			
			else
			{
				LogFileReader logFileReaderObj = new LogFileReader( logFile1, oldFileSize );
				fileLines = logFileReaderObj.readAllLines();
				logLines = fileLines;
				oldFileSize = logFileReaderObj.newFileSize;
			}
			
			// Copies into a fresh list so the caller does not hold the logLines field; on an
			// exception the list returned is whatever was copied, usually empty.
			if ( logLines != null  )
			{
				for( int i = 0; i < logLines.size(); i++ ){
					allLines.add( ( String )logLines.get( i ) );
				}
			}
		} catch ( Exception e ) {
			logToErrorFile("Exception:","[SolaceSystemStatsBase] Exception occured in getOutputLinesFromLog() for",targetHost);
		}
		return allLines;
	}

	/**
	 * Returns the trimmed text of keyStr's value, or "-" when the object is null, the key is
	 * missing (get throws JSONException), or the text is blank, "null" (as JSONObject.NULL prints)
	 * or "none" in any case; nested objects and arrays come back as JSON text.
	 */
	protected String  getValueFromJSONObject(JSONObject jsonObject, String keyStr){
		String value = "-";
		try{
			if(jsonObject == null){
				logToErrorFile("Info","[SolaceSystemStatsBase] jsonObject is  null or empty for the parameter :"+keyStr,targetHost);
				return value;
			}
			value = ""+jsonObject.get(keyStr);
			if(value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none")){
				value = "-";
			}else{
				value = value.trim();
			}
		}catch(JSONException ex){
			value = "-";
		}
		return value;
	}
	
	/**
	 * Returns the value under keyStr as a JSONArray, or null when the object is null, the key is
	 * missing or the value is some other type.
	 */
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject, String keyStr){
		JSONArray resultArray = null;
		try{
			if(jsonObject == null){
				logToErrorFile("Info","[SolaceSystemStatsBase] jsonObject is  null or empty for the parameter :"+keyStr,targetHost);
				return resultArray;
			}
			resultArray = (JSONArray)jsonObject.get(keyStr);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resultArray;
	}

	/**
	 * Returns the value under keyStr as a JSONObject, or null when the object is null, the key is
	 * missing or the value is some other type.
	 */
	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject, String keyStr){
		JSONObject resultObj = null;
		try{
			if(jsonObject == null){
				logToErrorFile("Info","[SolaceSystemStatsBase] jsonObject is  null or empty for the parameter :"+keyStr,targetHost);
				return resultObj;
			}
			resultObj = (JSONObject)jsonObject.get(keyStr);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resultObj;
	}

	/**
	 * Parses a decimal string, returning -5.0 for null, blank or unparsable input.
	 */
	protected double getDoubleValue( String value1 )
	{
		double returnValue = -5.0;
		try
		{
			if( value1 != null && value1.trim().length() > 0 )
			{
				returnValue = (double)Double.parseDouble( value1 );
			}	
			else
			{
				returnValue = -5.0;
			}
	
		}catch ( Exception e ){
			returnValue = -5.0;
			e.printStackTrace();
		}
		return returnValue;
	}

	protected double getDoubleValue1( String value1 )
	{
		double returnValue = -5.0;
		try
		{
			if( value1 != null && value1.trim().length() > 0 )
			{
				returnValue = Double.parseDouble( value1 );
			}	
			else
			{
				returnValue = -5.0;
			}
	
		}catch ( Exception e ){
			returnValue = -5.0;
			e.printStackTrace();
		}
		return returnValue;
	}

	protected double roundDouble( double value ) { return roundDouble( value, 2 );}

	/**
	 * Rounds half away from zero to scale decimals by building the digits as text, then parses the
	 * text back; any exception leaves 0.0.
	 */
	protected double roundDouble( double value, int scale )
	{
		double returnValue = 0.0;
		try
		{
			String result = "";
			if( scale <= 0 ) 
			{
				// With scale 0, 7.6 becomes 8.1 and truncates to 8, and -7.6 becomes -8.1 and
				// truncates to -8.
				if( value > 0 ) value += 0.5;
				else value -= 0.5;
				result = "" + ( int )value;
			}
			else
			{
				String sign = "";
				if( value < 0 )
				{
					sign += "-";
					value = -value;
				}

				// Works on the magnitude with the sign kept aside; for -2.5 at scale 2 this gives
				// 2.505, whole part "-2" and remainder about 0.505.
				value += 0.5 * Math.pow( 10, -scale );
				if( value >= 1. )
				{
					int temp = ( int )value;
					result = sign + temp;
					value -= temp;
				}
				else result = sign + "0";

				if( value > 0.0 )
				{
					// Adding 1.0 keeps leading zeros: remainder 0.505 gives 150 and digits "50",
					// so "-2.50"; remainder 0.055 gives 105 and digits "05".
					String temp = "" + ( int )( ( value + 1.0 ) * Math.pow( 10, scale ) );
					result += "." + temp.substring( 1 );
				}

				// Kept only when EgDbInfo.formatValue returns non-blank text.
				String formatedResult = EgDbInfo.formatValue( result );
				if( formatedResult != null && formatedResult.trim().length() != 0 ) 
					result = formatedResult;
			}

			Double TempDouble = new Double( result );
			if( TempDouble.isNaN() ) 
				returnValue = 0.0;
			else 
				returnValue = TempDouble.doubleValue() ;

		}
		catch ( Exception e )
		{
			logToErrorFile("Exception ","[SolaceSystemStatsBase] Exception in  roundDouble method :"+e.toString(),targetHost);
		}
		return returnValue;
	}

	/**
	 * Returns currentVal minus previousVal when neither has dropped below zero or decreased; 10
	 * and 4 give 6, while 3 and 4, or a previous -5.0, give -5.0.
	 */
	protected double getDiffValue( double currentVal, double previousVal )
	{
		double diffValue = -5.0;
		try
		{
			if ( currentVal >= previousVal )
			{
				if ( previousVal >= 0.0 )
				{
					diffValue = ( currentVal - previousVal );
				}
			}
		}catch ( Exception e ){
			diffValue = -5.0;
			logToErrorFile("Exception ","[SolaceSystemStatsBase] Exception in  getDiffValue method :"+e.toString(),targetHost);
		}
		return diffValue;
	}

	
	
}
