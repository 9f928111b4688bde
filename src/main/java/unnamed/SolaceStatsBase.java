/*
 * Collects Solace statistics from an agent log file and keeps them in a static table for
 * subclasses to read. collectMeasures holds a lock shared by every instance with the same
 * reportingName, and calls setMeasures only when about 90% of measurePeriod has passed since the
 * last recorded run. setMeasures takes the log lines written since the previous pass, sorts each
 * JSON line into a named list by its leading key, and stores the lists under reportingName in
 * solaceStatHash. Subclasses fetch a list with getData and parse it with the JSON, number and
 * rounding helpers.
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

public class SolaceStatsBase extends GenericTest {

	/**
	 * Global lock, held only while syncHash is checked and filled, so two constructors with the
	 * same reportingName end up sharing one lock object.
	 */
	private static String gSync = new String("gSync");
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("solace");
	/**
	 * Static map from reportingName to the time of the last run, so instances with the same name
	 * share one schedule; the field lastTime is only a working copy.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private long lastTime = 0L;

	/**
	 * Static and keyed by reportingName; each entry is a Hashtable from category name to a list of
	 * JSON lines, replaced as a whole on every pass.
	 */
	protected static Hashtable solaceStatHash = new Hashtable();
	private boolean startReceiver = true;
	private static String LOG_FILE_PATH =EgInstallInfo.getInstallDir()+"/agent/logs/SolaceStats";
	private long oldFileSize=0;
	private ArrayList logLines;
	public SolaceStatsBase(String user_params[]){
		super(user_params);
		synchronized(gSync){
			if((String)syncHash.get(reportingName) == null){
			  	sync = new String(reportingName);
			  	syncHash.put(reportingName,sync);
				setLastExectionTime();
		   }
		   sync = (String)syncHash.get(reportingName);	
		}		
		// Runs for every new instance and stores its lastTime of 0, so the next collectMeasures
		// for this name sees a large gap and proceeds.
		setLastExectionTime();
	}
	
	private void setLastExectionTime(){
		lastTimeHash.put(reportingName,new Long(lastTime));
	}
	
	private void getLastExectionTime(){
			lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();			
	}
	
	public  void collectMeasures(){
	synchronized(sync){	
		getLastExectionTime();
		long currentTime = System.currentTimeMillis();
		long difftime = currentTime-lastTime;
		// A run is allowed once 90% of the period has passed, which tolerates slightly early
		// calls: with measurePeriod 300000 the threshold is 270000, so a call 280000 after the
		// stored time runs and one 250000 after is skipped.
		long iterationTime = (long)(0.9*measurePeriod);		
		boolean executeNow = false;
		if(difftime>=iterationTime){
			executeNow = true;
			lastTime = currentTime;
			setLastExectionTime();			
		}
		if(executeNow){
			setMeasures();
			lastTime = System.currentTimeMillis();
			setLastExectionTime();			
		}					
		}		
		}
		
	private void setMeasures(){
		try {
			Hashtable solaceProperties = new Hashtable();
		    ArrayList clientStatList = new ArrayList();
		   	ArrayList memoryList = new ArrayList();
		   	ArrayList versionList = new ArrayList();
			ArrayList interfaceList = new ArrayList();
			ArrayList msgVPNList  = new ArrayList();
			ArrayList msgVPNClientList  = new ArrayList();
			ArrayList msgSpoolList  = new ArrayList();
			ArrayList sensorStatList  = new ArrayList();
			ArrayList powerStatList = new ArrayList();
			ArrayList redundancyStatList = new ArrayList();
			ArrayList vpnClientQueueList = new ArrayList();
			ArrayList queueStatList = new ArrayList();
			ArrayList queueRateList = new ArrayList();
			// Null on the very first pass, when only the log's current size is recorded; the lists
			// below are then stored empty.
			ArrayList outLines = getOutputLinesFromLog();
			if(outLines != null && outLines.size()>0){
				int len = outLines.size();
				String line = null;
				for(int m=0; m<len; m++){
					line = (String)outLines.get(m);
					if(line == null || line.trim().length()<=0)
						continue;
					// Drops any text before the first '{' so the JSON starts the line; a non-blank
					// line without '{' makes substring throw, which jumps to the catch and leaves
					// the previous pass's table for this name in place.
					line = line.substring(line.indexOf("{"),line.length());
					if(line.startsWith("{\"slot-infos\"")){
												
						memoryList.add(line);
					}
					
					if(line.startsWith("{\"current-load\":")){
						
						versionList.add(line);	
					}
					
					if(line.startsWith("{\"mac-address\":") || line.startsWith("{\"os-physical-interface\":")){
						
						interfaceList.add(line);
					}
					
					
					if(line.startsWith("{\"dto-messages-received\":")){
				
						clientStatList.add(line);
					}
					
					if(line.startsWith("{\"total-unique-subscriptions\":")){
						msgVPNList.add(line);
					}
					
					if(line.startsWith("{\"slow-subscriber\":")){
						
						msgVPNClientList.add(line);
					}
					
					if(line.startsWith("{\"spool-sync-last-failure-reason\":") || line.startsWith("{\"total-messages-currently-spooled\":")){
						msgSpoolList.add(line);
					}
					
					if(line.startsWith("{\"slots\":")){
						
						sensorStatList.add(line);
					}
					
					if(line.startsWith("{\"power-redundancy\":")){
						
						powerStatList.add(line);
					}
					
					if(line.startsWith("{\"active-standby-role\":")){
						
						redundancyStatList.add(line);
					}
					if(line.startsWith("{\"total-egress-flows\":")){
					
						vpnClientQueueList.add(line);
					}
					
					// Uses contains rather than startsWith, so the key may appear anywhere in the
					// line, and such a line can also land in one of the lists above.
					if(line.contains("{\"high-water-mark-in-mb\":")){
						queueStatList.add(line);
					}
					if(line.startsWith("{\"rates\":")){
						queueRateList.add(line);
					}
					}
				}
			solaceProperties.put("MemoryList",memoryList);
			solaceProperties.put("VersionList",versionList);
			solaceProperties.put("InterfaceList",interfaceList);
			solaceProperties.put("ClientStatList",clientStatList);
			solaceProperties.put("MsgVPNList",msgVPNList);
			solaceProperties.put("MsgVPNClientList",msgVPNClientList);
			solaceProperties.put("MsgSpoolList",msgSpoolList);
			solaceProperties.put("SensorStatList",sensorStatList);
			solaceProperties.put("PowerStatList",powerStatList);
			solaceProperties.put("RedundancyStatList",redundancyStatList);
			solaceProperties.put("VPNClientQueueList",vpnClientQueueList);
			solaceProperties.put("QueueStatList",queueStatList);
			solaceProperties.put("QueueRateList",queueRateList);
			
			// Replaces the whole table for this name, so a category with no new lines becomes an
			// empty list instead of keeping old data.
			solaceStatHash.put(reportingName,solaceProperties);			
		}
		catch(Exception e){
			logToErrorFile("Exception:", "[SolaceStatsBase] Exception occured in setMeasures() for",targetHost);
			e.printStackTrace();
		}
		System.out.println("[SolaceStatsBase] solaceStatHash==>"+solaceStatHash);
		
		
		}

		/**
		 * Returns this reportingName's list for the given category key, or null when no pass has
		 * stored data yet or the key is not one used in setMeasures.
		 */
		protected ArrayList getData(String param){
	ArrayList data = null;
	try{
		if(solaceStatHash == null)
			return null;
		Hashtable proData = (Hashtable)solaceStatHash.get(reportingName);
		if(proData == null || proData.size() == 0) {
			System.out.println("No data for "+entity);
			return null;
		}    
		data = new ArrayList();
		data = (ArrayList)proData.get(param);
		if(data != null) {
			return data;
		}			  	
	}
	catch(Exception e){
	 e.printStackTrace();
	}
	return null;      
}

	private ArrayList getOutputLinesFromLog() {
		
		ArrayList outputList = new ArrayList();
		logLines = new ArrayList();
		try {
			File logFile = new File(LOG_FILE_PATH);
			
			// On the first call nothing is read; the current size becomes the offset, so only
			// lines written after start-up are processed.
			if (firstTime) {
				firstTime= false;
				oldFileSize=logFile.length();
			    lastTime = System.currentTimeMillis();
				return null;
			}
			lastTime = System.currentTimeMillis();
			// the log shrank, so it was rotated: read the rest of the rotated file first
			if(logFile.length()<oldFileSize){
			String newLogFile =LOG_FILE_PATH+".1";
			
			File logFile1 = new File(newLogFile);
			
			if(logFile1.exists())
			{ 
			 // If the rotated file is longer than the saved offset, its tail from that offset is
			 // read and then the whole new file, whose length becomes the offset; otherwise only
			 // the new file is read from the offset. When no rotated file exists, nothing is read
			 // and the offset stays unchanged.
			 if (logFile1.length() > oldFileSize) {
				
				LogFileReader flReader = new LogFileReader(logFile1, oldFileSize);
				logLines = flReader.readAllLines();
				BufferedReader bf = new BufferedReader(new FileReader(logFile));
				String nxtLine = bf.readLine();
						while (nxtLine != null) {
							logLines.add(nxtLine);
							nxtLine = bf.readLine();
						}
						bf.close();
				
				oldFileSize = logFile.length() ;	
			}
			else
			{
				LogFileReader flReader = new LogFileReader(logFile,oldFileSize);
				logLines = flReader.readAllLines();
				oldFileSize = flReader.newFileSize;
			}
			}
			}
			else{
			LogFileReader flReader = new LogFileReader(logFile,oldFileSize);
			
			logLines = flReader.readAllLines();
			
			oldFileSize = flReader.newFileSize;
			}
			if(logLines != null){
		    for(int i=0; i<logLines.size(); i++) {
				String currentLine = (String)logLines.get(i);
				outputList.add(currentLine);
			}
		   }
		} catch (Exception e) {
			logToErrorFile("Exception:", "[SolaceStatsBase] Exception occured in getOutputLinesFromLog() for",targetHost);
		}

		return outputList;

	}
	
	/**
	 * Returns the value as trimmed text, or "-" when the object is null, the key is missing
	 * (org.json's get throws JSONException), or the value is blank, "null" or "none".
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject,String param){
		String value ="-";
		try{
			
			if (jsonObject == null){
				logToErrorFile("Info", "[SolaceStatsBase] jsonObject is  null or empty for the parameter :"+param,targetHost);
				return value;
			}
			value = "" + jsonObject.get(param);
			
			if(value == null || value.trim().length()==0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none")) {
				return "-";
			}
			value =value.trim();
		}
		catch(JSONException je){
			value = "-";
			
		}
		
		return value;
	}
	
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject,String param){
		JSONArray jsonArray = null;
		try{
															
			if (jsonObject == null){
				logToErrorFile("Info", "[SolaceStatsBase] jsonObject is  null or empty for the parameter :"+param,targetHost);
				return null;
			}
			jsonArray = (JSONArray) jsonObject.get(param);
						
		}
		catch(Exception ex){
			ex.printStackTrace();
			
		}
		
		return jsonArray;
	}
	
	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject,String param){
		JSONObject targtObj = null;
		try{
															
			if (jsonObject == null){
				logToErrorFile("Info", "[SolaceStatsBase] jsonObject is  null or empty for the parameter :"+param,targetHost);
				return null;
			}
			targtObj = (JSONObject) jsonObject.get(param);
						
		}
		catch(Exception ex){
			ex.printStackTrace();
			
		}
		
		return targtObj;
	}
	
	/**
	 * Parses text as a double, returning -5.0 for null, blank or unparseable input.
	 */
	protected double getDoubleValue(String value){
		double dvalue =  -5.0;
		try
		{
			if(value != null && value.trim().length()>0)
				dvalue = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			dvalue =  -5.0;
			e.printStackTrace();
		}
		return dvalue;
	}
	
	protected double getDoubleValue1(String value){
		double dvalue =  -5.0;
		try
		{
			if(value != null && value.trim().length()>0)
				dvalue = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			dvalue =  -5.0;
			e.printStackTrace();
		}
		return dvalue;
	}
	
	protected double roundDouble(double value){
		double returnValue = 0.0;
		int decimalPos = 2;
		return roundDouble(value, decimalPos);
	}

	/**
	 * Rounds half away from zero by building the number as text and parsing it back; any exception
	 * is logged and gives 0.0.
	 */
	protected double roundDouble(double value, int decimalPos){
		double returnValue = 0.0;
		try {
			String fmtValue = "";

			if(decimalPos <= 0) { // round to integer.
				fmtValue = "" + (int) (value + (value > 0 ? 0.5 : -0.5));
			}
			else {
				String sign = "";
				if(value < 0) {
					sign += "-";
					value = -value;
				}
				double dd = 0.5 * Math.pow(10.0,-decimalPos);
				value += dd;
				
				if(value > 1) {
					int pd = (int) value;
					fmtValue = sign + pd;
					value -= (double) pd;
				}
				else
					fmtValue = sign + "0";

				if(value > 0) {
					String fdString = "";
					// Adding 1 keeps leading zeros in the fraction: 3.14159 with two places
					// becomes 3.14659, splits into 3 and 0.14659, then 1.14659 * 100 truncates to
					// 114 and dropping the first digit gives "3.14".
					fdString = fdString + (int) ((value + 1) * Math.pow(10.0,decimalPos));
					fmtValue += "." + fdString.substring(1);
				}
				
				String decFormattedValue = EgDbInfo.formatValue(fmtValue);
				if(decFormattedValue == null || decFormattedValue.trim().length() == 0) 
					decFormattedValue = fmtValue;
				fmtValue = decFormattedValue;
			}

			Double dd = new Double(fmtValue);
			if(dd.isNaN()) returnValue = 0.0;
			else returnValue = dd.doubleValue();
		}
		catch(Exception ee) {
			logToErrorFile("Exception ", "[SolaceStatsBase] Exception in  roundDouble method :"+ee.toString(),targetHost);
		}
		
		return returnValue;    
	}
	
	/**
	 * Returns current minus previous when current is not smaller and previous is not negative,
	 * else -5.0; 120 and 100 give 20, while 90 and 100 give -5.0.
	 */
	protected double getDiffValue(double currentTime, double previousTime){
		double dvalue =  -5.0;
		try
		{
			if(currentTime >= previousTime && previousTime >= 0){
				dvalue = (currentTime - previousTime);
			}
		}
		catch(Exception e)
		{
			dvalue =  -5.0;
			logToErrorFile("Exception ", "[SolaceStatsBase] Exception in  getDiffValue method :"+e.toString(),targetHost);
		}
		return dvalue;
	}
	
	
	
	}
