/*
 * Gathers message VPN statistics by tailing a JSON stats log under the agent install directory and
 * caching the matching lines for subclasses. collectMeasures runs at most once per roughly 90% of
 * measurePeriod for each reportingName. It uses a lock object and a last-run time that all
 * instances with that name share through static tables. When it runs, setMeasures asks
 * getOutputLinesFromLog for the lines appended since the previous read, keeps those whose JSON
 * starts with the total-unique-subscriptions key, and stores them in the static solaceStatHash,
 * where getData later fetches them. The other helpers turn JSON values into strings, arrays,
 * objects and rounded doubles, using "-" or -5.0 when a value is missing or bad.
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

/**
 * Collects Solace message VPN statistics
 */
public class SolaceMsgVPNStatsBase extends GenericTest {
	/**
	 * Static lock guarding the check-and-insert on syncHash, so two instances built at the same
	 * moment for one reportingName end up holding the same lock object.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps each reportingName to the String object used as its collection lock.
	 */
	private static Hashtable  syncHash = new Hashtable();
	/**
	 * Lock for collectMeasures; the constructor replaces this default with the shared
	 * per-reportingName object from syncHash.
	 */
	private String sync = new String("solace");
	/**
	 * Last-run time in milliseconds per reportingName, shared by all instances and updated under
	 * the per-name lock.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private long lastTime =0;
	/**
	 * Latest results per reportingName, shared by every instance of this class; each value is a
	 * Hashtable holding the MsgVPNList entry.
	 */
	protected static Hashtable solaceStatHash =  new Hashtable();
	private boolean startReceiver=true;
	private static String LOG_FILE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/"+"SolaceMsgVPNStats" ;
	/**
	 * Byte offset in the stats log up to which lines have already been read; it moves back when
	 * the log turns out to have rolled over.
	 */
	private long oldFileSize =0;
	private ArrayList logLines ; 


	public SolaceMsgVPNStatsBase(String[] args) {
		super(args);
		synchronized (gSync) {
			// The first instance seen for a reportingName stores a fresh String object as its
			// lock, so the lock is distinct from any interned literal with the same text.
			if (((String)syncHash.get(reportingName))==null) {
				String sTemp = new String(reportingName);
				syncHash.put(reportingName, sTemp);
				setLastExectionTime();
			}
			sync = (String)syncHash.get(reportingName);
		}

		// Every construction writes this instance's lastTime, still 0 here, into lastTimeHash, so
		// the next collectMeasures call for this name always passes the interval check.
		setLastExectionTime();

	}

	/**
	 * set the last execution time.
	 */ 
	private void setLastExectionTime() {
		lastTimeHash.put(reportingName,new Long(lastTime));
	}
	/**
	 * get the last execution time.
	 */
	private void getLastExectionTime() {
		// The constructor always stores an entry for reportingName, so the unboxing here finds a
		// value.
		lastTime =((Long) lastTimeHash.get(reportingName)).longValue();
	}

	/**
	 * This method check the last execution time.
	 */
	public void collectMeasures() {
		synchronized(sync) {
			getLastExectionTime();
			long currTime=System.currentTimeMillis();
			long consumedTime=currTime - lastTime;      		
			// With measurePeriod 300000 ms the threshold is 270000, so a call 280000 ms after the
			// last run collects while one after 250000 ms does nothing; the 10% slack lets a
			// slightly early tick still collect.
			long threshHold = (long) (.9 * measurePeriod);
			boolean timeToMeasure=false;
			if(consumedTime >= threshHold) {
				timeToMeasure=true;
				// The start time is stored before setMeasures runs; once it returns, the finish
				// time overwrites it, so the next interval counts from the end of collection.
				lastTime=currTime;			
				setLastExectionTime();
			}
			if(timeToMeasure) {
				setMeasures();

				lastTime=System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	/**
	 * Collects the message VPN JSON lines from the stats log.
	 */
	private void setMeasures() {
		try {

			Hashtable  solaceStat = new Hashtable();
			ArrayList list = new ArrayList();

		



			ArrayList  output= getOutputLinesFromLog();			


			if(output !=null && output.size()>0)
			{

				for(int i=0,j=output.size();i< j;i++) {
					String line =(String)output.get(i);
					if(line !=null && line.trim().length()>0){
						// Drops any text before the first brace; a non-blank line with no brace
						// makes substring throw, and the catch below then leaves solaceStatHash
						// unchanged for this cycle.
						line = line.substring(line.indexOf("{"), line.length());						
						// Only objects whose first key is total-unique-subscriptions are kept;
						// other records in the same log are skipped.
						if(line.startsWith("{\"total-unique-subscriptions\":")){						
							list.add(line);
						}						
					}
				}	
			}
		

			// A list is stored even when empty, as on the first call when getOutputLinesFromLog
			// returns null, so getData then yields an empty list rather than null.
			solaceStat.put("MsgVPNList",list) ;
			solaceStatHash.put(reportingName, solaceStat );



		}
		catch(Exception e) {

			logToErrorFile("Exception:","[SolaceMsgVPNStatsBase] Exception occured in setMeasures() for",targetHost);
			e.printStackTrace();
		}
		System.out.println("[SolaceMsgVPNStatsBase] solaceStatHash==>"+ solaceStatHash);
	}

	/**
	 * Return sub branch data for a given name
	 * @param name
	 * @return ArrayList which containg branch data.
	 */
	protected ArrayList getData(String name) {

		ArrayList branchValues=null;

		try {
			if(solaceStatHash ==null)
				return null;

			// Null comes back both when nothing has been stored yet for this reportingName and
			// when name, such as MsgVPNList, is not a key of the stored table.
			Hashtable solacehash = (Hashtable)solaceStatHash.get(reportingName);
			if(solacehash==null || solacehash.size()==0 ) {
				System.out.println("No data for "+entity );
				return null;
			}
			branchValues=new ArrayList();
			branchValues  = (ArrayList)solacehash.get(name);
			if (branchValues !=null ) {
				return branchValues;
			}
			else
				return null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
		return null;
	}


	/**
	 * Reads the lines added to the stats log since the last call,
	 * including the tail of the rolled-over ".1" file.
	 */
	private ArrayList getOutputLinesFromLog() {
		ArrayList stats = new ArrayList(); 
		logLines = new ArrayList();




		try {

			File solaceFile = new File(LOG_FILE_PATH);


			// The first call only records the current log size as the starting offset and returns
			// null, so lines written before that moment are never reported.
			if ( firstTime ) {
				firstTime = false;
				oldFileSize = solaceFile.length();

				lastTime = System.currentTimeMillis();
				return null;
			}
			lastTime = System.currentTimeMillis();
			// A log shorter than the saved offset is treated as rolled over to the .1 file.
			// Example: offset 5000, current log 1200 bytes, .1 file 5400 bytes; the last 400 bytes
			// of .1 are read from offset 5000, then the whole current log, and the offset becomes
			// 1200.
			if(solaceFile.length() < oldFileSize){
				BufferedReader input =null;
				String oldSolaceFile = LOG_FILE_PATH + ".1" ;
				File oldFile  = new File(oldSolaceFile);
				if(oldFile.exists()) {
					if(oldFile.length() > oldFileSize){
						LogFileReader oldReader = new LogFileReader(oldFile, oldFileSize);
						logLines = oldReader.readAllLines() ;				

						input =  new BufferedReader(new FileReader(solaceFile));
						String line = null;
						while (( line = input.readLine()) != null) {
							logLines.add(line);    	          
						}
						input.close();
						oldFileSize = solaceFile.length();
					}
					else{
						// When .1 is no larger than the saved offset, the current log is read from
						// that offset and the size the reader reports becomes the new offset; if
						// no .1 file exists, nothing is read and the offset stays as it was.
						LogFileReader newReader = new LogFileReader(solaceFile, oldFileSize);
						logLines  = newReader.readAllLines();  	
						oldFileSize = newReader.newFileSize;
					}
				}
			}		
			else{
				// Usual case: read only what was appended after the saved offset, then move the
				// offset to the size the reader reports.
				LogFileReader reader = new LogFileReader(solaceFile, oldFileSize);
				logLines = reader.readAllLines();
				oldFileSize = reader.newFileSize;

			}

			if(logLines != null) {		
				for ( int index = 0 ; index < logLines.size(); index++) {
					stats.add((String)logLines.get(index));  

				}     
			}  				



		}


		catch (Exception e) {
			// On a read error the failure is logged and stats is returned as built so far,
			// normally empty.
			logToErrorFile("Exception:","[SolaceMsgVPNStatsBase] Exception occured in getOutputLinesFromLog() for",targetHost);
		}
		return stats;
	}


	/**
	 * Return value of an attribute .
	 * @param jsonObject  JSON 
	 * @param attrName
	 * @return the trimmed value, or "-" when missing or empty
	 */

	protected String getValueFromJSONObject(JSONObject jsonObject,String attrName){
		String returnValue="-";
		try{

			if(jsonObject==null ) {

				logToErrorFile("Info","[SolaceMsgVPNStatsBase] jsonObject is  null or empty for the parameter :" +attrName,targetHost);
				return returnValue;
			}

			// Concatenation turns any value, JSONObject.NULL included, into text, and org.json
			// throws JSONException for a missing key, which gives "-"; "  42 " yields "42" while
			// "None" or "null" in any case yields "-".
			returnValue =  ""+jsonObject.get(attrName);	

			if(returnValue ==null || returnValue.trim().length()==0 || returnValue.equalsIgnoreCase("null") || returnValue.equalsIgnoreCase("none") ) {
				returnValue ="-";

			}else {
				returnValue=returnValue.trim() ;
			}


		}catch(JSONException e) {
			returnValue="-";
		}
		return returnValue;
	}


	/**
	 * Return a value of a array type from JSONObject for a given name.
	 * @param  jsonObject 
	 * @param  attrName
	 */
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject,String attrName){
		JSONArray returnValue =null;
		try{

			if(jsonObject==null ) {

				logToErrorFile("Info","[SolaceMsgVPNStatsBase] jsonObject is  null or empty for the parameter :" +attrName,targetHost);
				return null;
			}

			// A value of another type fails the cast and, like a missing key, lands in the catch,
			// so the caller gets null.
			returnValue =  (JSONArray)jsonObject.get(attrName);	
			return returnValue;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}


	/**
	 * Return a value of a jsonObject type from JSONObject for a given name.
	 * @param  jsonObject 
	 * @param  attrName
	 */

	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject,String attrName){
		JSONObject returnValue =null;
		try{

			if(jsonObject==null ) {

				logToErrorFile("Info","[SolaceMsgVPNStatsBase] jsonObject is  null or empty for the parameter :" +attrName,targetHost);
				return null;
			}

			// A missing key or a value that is not a JSONObject ends in the catch, and null is
			// returned.
			returnValue =  (JSONObject)jsonObject.get(attrName);	
			return returnValue;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}


	/**
	 * Parses a double value.
	 * @param  value
	 */
	protected double getDoubleValue(String value){
		double returnValue =-5.0;


		try{
			if(value !=null && value.trim().length()>0) {
				// Double.parseDouble ignores surrounding whitespace; text that is not a number,
				// such as the "-" from getValueFromJSONObject, throws and gives -5.0, the same as
				// null or blank input.
				returnValue =Double.parseDouble(value);
			}else {

				returnValue =-5.0;
			}

		}catch(Exception e) {
			returnValue =-5.0;
			e.printStackTrace();
		}


		return returnValue;
	}


	/**
	 * Parses a double value.
	 * @param  value1
	 */
	protected double getDoubleValue1(String value1){
		double returnValue =-5.0;


		try{
			if(value1 !=null && value1.trim().length()>0) {
				// Parses like getDoubleValue: null, blank or unparsable text gives -5.0.
				returnValue =Double.parseDouble(value1);
			}else {

				returnValue =-5.0;
			}

		}catch(Exception e) {
			returnValue =-5.0;
			e.printStackTrace();
		}


		return returnValue;
	}


	protected double roundDouble(double d){
		double finalret = 0;
		// Rounds to two decimal places.
		return roundDouble(d,2);

	}

	protected double roundDouble(double d,int places){
		double finalRet = 0;

		try{
			String ret = "";
			if (places<=0) {
				// With no decimal places, adds or subtracts 0.5 and truncates toward zero, so 2.5
				// becomes 3 and -2.5 becomes -3.
				ret = ""+(int)(d+(d>0?0.5:-0.5));
			} else {

				String dec = "";
				// The sign is set aside in dec and only the magnitude is rounded, so -3.14159 is
				// handled as 3.14159 with a leading minus.
				if (d<0d){
					dec+="-";
					d= -d;
				}

				// Adding half a unit of the last place and truncating rounds half up. Example with
				// places 2 and d 3.14159: n is 3.14659, the whole part 3 is split off leaving
				// 0.14659, then (0.14659+1)*100 truncates to 114, and dropping its leading 1 gives
				// 3.14.
				double n = d + 0.5d*Math.pow(10d,-places);
				if (n>1) {
					int i = (int)n;
					ret = dec+i;
					n-=i;
				} else {
					ret = dec+"0";
				}
				if (n>0) {
					// Adding 1 before scaling keeps leading zeros: a remaining 0.0512 with places
					// 2 becomes 105, giving .05 rather than .5.
					String fraction = ""+(int)((n+1)*Math.pow(10d,places));
					ret = ret+"."+fraction.substring(1);
				}

				// The formatted text from EgDbInfo.formatValue is used only when it is non-blank;
				// otherwise the hand-built string stays.
				String strRetNumber= EgDbInfo.formatValue(ret);
				if(strRetNumber == null || strRetNumber.trim().length() == 0 )
				{
					strRetNumber = ret;
				} 
				ret = strRetNumber;
			}


			// A parse failure is logged and yields 0, as does a NaN result.
			Double DRetNumber = new  Double(ret);
			if(DRetNumber.isNaN()) {
				finalRet = 0;                
			} else {
				finalRet = DRetNumber.doubleValue();                
			}
		} catch(Exception ex) {	
			logToErrorFile("Exception ","[SolaceMsgVPNStatsBase] Exception in  roundDouble method :"+ ex.toString(),targetHost);
		}

		return finalRet;

	}


	/**
	 * Returns the difference of two non-negative values, or -5 when the
	 * second is negative or larger than the first.
	 */
	protected double getDiffValue(double dFirstDouble, double dSecondDouble)
	{
		double dresult = -5.0;
		try
		{                       
			// Example: 120 and 100 give 20; 100 and 120, or any negative second value, give -5.0.
			if( (dFirstDouble>= dSecondDouble) && dSecondDouble >= 0 )
			{
				dresult = dFirstDouble -  dSecondDouble;
			}            

		}
		catch (Exception ex)
		{
			dresult =-5.0;
			logToErrorFile("Exception " ,"[SolaceMsgVPNStatsBase] Exception in  getDiffValue method :"+ ex.toString(),targetHost);
		}

		return dresult;
	}


}
