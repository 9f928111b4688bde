/*
 * Gathers Solace queue statistics from its own agent log file and keeps only lines carrying the
 * high-water-mark key, stored under reportingName in a static table. Its statics belong to this
 * class, so its locks, run times and stored data are kept apart from SolaceStatsBase.
 * collectMeasures runs setMeasures under a per-reportingName lock when about 90% of measurePeriod
 * has elapsed; setMeasures reads new log lines and stores them as one list that subclasses read
 * through getData and parse with the helpers.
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

public class SolaceSysQueueStatsBase extends GenericTest {

	/**
	 * Guards creation of the shared per-reportingName lock in syncHash so instances with the same
	 * name synchronize on one object.
	 */
	private static String gSync = new String("gSync");
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("solace");
	private static Hashtable lastTimeHash = new Hashtable();
	private long lastTime = 0L;
	

	/**
	 * Maps reportingName to a Hashtable holding only the "QueueStatList" key, replaced on every
	 * pass.
	 */
	protected static Hashtable solaceStatHash = new Hashtable();
	private boolean startReceiver = true;
	private static String LOG_FILE_PATH =EgInstallInfo.getInstallDir()+"/agent/logs/SolaceSysQueueStats";
	private long oldFileSize=0;
	private ArrayList logLines;
	public SolaceSysQueueStatsBase(String user_params[]){
		super(user_params);
		synchronized(gSync){
			if((String)syncHash.get(reportingName) == null){
			  	sync = new String(reportingName);
			  	syncHash.put(reportingName,sync);
				setLastExectionTime();
		   }
		   sync = (String)syncHash.get(reportingName);	
		}		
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
		// A measurePeriod of 60000 gives a threshold of 54000, so a call 55000 after the stored
		// time runs and one 50000 after is skipped.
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
			ArrayList queueStatList = new ArrayList();
		   	
			// Null on the first pass, which only records the log's size, so an empty list is
			// stored.
			ArrayList outLines = getOutputLinesFromLog();
			if(outLines != null && outLines.size()>0){
				int len = outLines.size();
				String line = null;
				for(int m=0; m<len; m++){
					line = (String)outLines.get(m);
					if(line == null || line.trim().length()<=0)
						continue;
					// Cuts the line to start at the first '{'; a non-blank line without one
					// throws, skipping the store below for this pass.
					line = line.substring(line.indexOf("{"),line.length());
					
					// Matches the key anywhere in the line, not only at its start.
					if(line.contains("{\"high-water-mark-in-mb\":")){
						queueStatList.add(line);
					}
					}
				}
			
			solaceProperties.put("QueueStatList",queueStatList);
			
			
			// Only lines read in this pass are kept; earlier lists for this name are dropped.
			solaceStatHash.put(reportingName,solaceProperties);			
		}
		catch(Exception e){
			logToErrorFile("Exception:", "[SolaceSysQueueStatsBase] Exception occured in setMeasures() for",targetHost);
			e.printStackTrace();
		}
		System.out.println("[SolaceSysQueueStatsBase] solaceStatHash==>"+solaceStatHash);
		
		
		}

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

	/**
	 * Returns lines written since the saved offset, reading the rotated ".1" file's tail first
	 * when the log has shrunk; an exception is logged and gives an empty list.
	 */
	private ArrayList getOutputLinesFromLog() {
		
		ArrayList outputList = new ArrayList();
		logLines = new ArrayList();
		try {
			File logFile = new File(LOG_FILE_PATH);
			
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
				
				// The new file was read in full, so its length is the next offset.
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
			// Usual case: read from the saved offset and take the reader's size as the next
			// offset.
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
			logToErrorFile("Exception:", "[SolaceSysQueueStatsBase] Exception occured in getOutputLinesFromLog() for",targetHost);
		}

		return outputList;

	}
	
	protected String getValueFromJSONObject(JSONObject jsonObject,String param){
		String value ="-";
		try{
			
			if (jsonObject == null){
				logToErrorFile("Info", "[SolaceSysQueueStatsBase] jsonObject is  null or empty for the parameter :"+param,targetHost);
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
	
	/**
	 * Returns null when the object is null, the key is missing or the value is not a JSONArray,
	 * since the failed get or cast is caught.
	 */
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject,String param){
		JSONArray jsonArray = null;
		try{
															
			if (jsonObject == null){
				logToErrorFile("Info", "[SolaceSysQueueStatsBase] jsonObject is  null or empty for the parameter :"+param,targetHost);
				return null;
			}
			jsonArray = (JSONArray) jsonObject.get(param);
						
		}
		catch(Exception ex){
			ex.printStackTrace();
			
		}
		
		return jsonArray;
	}
	
	/**
	 * Same lookup, for a nested JSONObject.
	 */
	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject,String param){
		JSONObject targtObj = null;
		try{
															
			if (jsonObject == null){
				logToErrorFile("Info", "[SolaceSysQueueStatsBase] jsonObject is  null or empty for the parameter :"+param,targetHost);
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
	 * Yields -5.0 for null, blank or unparseable text.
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
	
	/**
	 * Behaves exactly like getDoubleValue.
	 */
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

	protected double roundDouble(double value, int decimalPos){
		double returnValue = 0.0;
		try {
			String fmtValue = "";

			if(decimalPos <= 0) { // round to integer.
				// The cast truncates toward zero after adding ±0.5, so 2.5 gives 3 and -2.5 gives
				// -3.
				fmtValue = "" + (int) (value + (value > 0 ? 0.5 : -0.5));
			}
			else {
				String sign = "";
				if(value < 0) {
					sign += "-";
					value = -value;
				}
				// Half a unit of the last kept place is added before truncating; with two places,
				// -2.5 becomes 2.505 with sign "-", then 1.505 * 100 truncates to 150, giving
				// "-2.50".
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
					fdString = fdString + (int) ((value + 1) * Math.pow(10.0,decimalPos));
					fmtValue += "." + fdString.substring(1);
				}
				
				// EgDbInfo.formatValue's result is used only when non-blank; otherwise the locally
				// built text is parsed.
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
			logToErrorFile("Exception ", "[SolaceSysQueueStatsBase] Exception in  roundDouble method :"+ee.toString(),targetHost);
		}
		
		return returnValue;    
	}
	
	/**
	 * Gives -5.0 when previous is negative or exceeds current, so 50 and 60 yield -5.0 while 60
	 * and 50 yield 10.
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
			logToErrorFile("Exception ", "[SolaceSysQueueStatsBase] Exception in  getDiffValue method :"+e.toString(),targetHost);
		}
		return dvalue;
	}
	
	
	
	}
