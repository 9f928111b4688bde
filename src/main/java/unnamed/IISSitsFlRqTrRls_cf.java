/*
 * Runs a fixed VBScript through cscript.exe and turns each line it prints into a descriptor plus a
 * list of measure values. computeMeasures calls executeVBScript for the stdout lines and checks
 * that they begin and end with the tag lines. Each line between the tags is split by getToknzdData
 * on ^~^. The third token is converted by getformattedTime into a total number of seconds, and
 * blank or unparsable values are replaced with a hyphen before addNewMeasure is called. Debug
 * tracing is controlled by static flags that only main sets.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISSitsFlRqTrRls_cf extends GenericTest {
	private EgUtilities egu = null;
	private static final String currntClassName = "IISSitsFlRqTrRls_cf";
	/**
	 * Static, so the value main sets applies to every instance; it stays false unless main changes
	 * it.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Three characters long; getToknzdData skips its full length after each match.
	 */
	private final String CONSTSPRTR = "^~^";	
	/**
	 * The first output line must equal this tag and the last must equal CONSTENDTAG, ignoring
	 * case, or the whole output is ignored without error.
	 */
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	private final String CONSTENDTAG = "<=ScriptEnded=>";
	/**
	 * Stands in for any value that is blank or could not be converted.
	 */
	private final String CONSTHYPEN = "-";
	private static final String CONST_VBS_FILENAME = "IISSitsFlRqTrRls_cf.vbs";
	
	/**
	 * Debug flags are still false during construction, since main sets them afterwards.
	 */
	public IISSitsFlRqTrRls_cf(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(measureCount); 
		// report config validation test results
		this.setConfigInfoTestFlag(true);
	}
	/**
	 * Treats element 0 of the returned list as stdout lines and element 1 as stderr lines. Any
	 * stderr line makes this throw, and the caller marks the run as a config error. A null result
	 * or one with fewer than two elements returns null, and no measures are reported.
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception {
		String methodName="executeVBScript";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: "+vbsFileName, null);
		}
		ArrayList outStreamData = null;
		ArrayList scripOutputData = 	egu.getExecOutputLines(vbsFileName);
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: "+scripOutputData, null);
		}
		if(scripOutputData!=null && scripOutputData.size() > 1){
			ArrayList errorStrmData = (ArrayList)scripOutputData.get(1);
			if(errorStrmData.size() != 0){
				if(isDebug){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: "+errorStrmData, null);	
				}
				throw new Exception("Error Stream: "+errorStrmData);	
			}
			outStreamData = (ArrayList)scripOutputData.get(0);
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);	
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);	
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		}
		return outStreamData;				
	}	
	
	@Override
	public void computeMeasures(Hashtable paramList) {
		String methodName="computeMeasures";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+paramList, null);	
		}
		try {
			// //Nologo keeps the cscript banner out of the output so the start tag can be the
			// first line.
			ArrayList outStreamData = executeVBScript("cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/"+CONST_VBS_FILENAME+" //Nologo");
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);	
			}	
			// Output missing either tag, for example output cut off before the end tag, is skipped
			// entirely and no config error is raised.
			if(outStreamData != null && outStreamData.size() > 0 && 
					outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) && 
					outStreamData.get(outStreamData.size()-1).toString().equalsIgnoreCase(CONSTENDTAG)){
				ArrayList toknData = null;
				String crntDescriptor = null;
				String crntDataString = null;
				ArrayList measurelist = null;
				// The bounds exclude the first and last lines, which are the tags.
				for(int i = 1;i < outStreamData.size()-1; i++){
					crntDataString = (String)outStreamData.get(i);	
					if(crntDataString.trim().startsWith("Unable_to_read_the_config:")){
						// 26 is the length of 'Unable_to_read_the_config:', so the logged text
						// starts right after the prefix; these lines never become measures.
						logToErrorFile("Error", currntClassName, crntDataString.substring(crntDataString.indexOf("Unable_to_read_the_config:")+26).trim());
					}else{
						toknData = getToknzdData(crntDataString,CONSTSPRTR);
						if(toknData != null && toknData.size() > 0){
							crntDescriptor = (String)toknData.get(0);				
							measurelist = new ArrayList();
							for(int j = 1;j < toknData.size(); j++) {
								crntDataString = (String)toknData.get(j);	
								// j == 2 is the second measure value, the third token;
								// '00000002031005.000000' becomes '184205' seconds.
								if(j == 2 && crntDataString != null && crntDataString.length() > 0){										
									crntDataString = getformattedTime(crntDataString, "seconds");
								}
								// Also replaces the null that getformattedTime returns for a value
								// with no dot or one too short to parse.
								if(crntDataString == null || ("").equalsIgnoreCase(crntDataString.trim())){
									crntDataString = CONSTHYPEN;
								}
								// Extra tokens past measureCount are discarded, and short lines
								// are not padded.
								if(measurelist.size()<measureCount)
								{	
									measurelist.add(crntDataString);
								}	
							}
							if(isDebug){
								logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: "+crntDescriptor +" , "+"measurelist: "+measurelist, null);	
							}	
							addNewMeasure(crntDescriptor, measurelist);
						}
					}					
				}				
			}			
		}catch (Exception e) {
			// Stderr output from the script arrives here as an exception, so it marks the run as a
			// config error; measures already added in the loop are not undone here.
			this.configError = true;
			logToErrorFile("Error", currntClassName,"Marked this run as config error. "+e.getMessage());
			if(isDebug){
				logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(),e);
			}
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		}
	}
	
	/**
	 * Cuts the text at the first dot and reads 8 digits of days, then 2 digits each of hours,
	 * minutes and seconds, and sums them as seconds. For '00000002031005.000000': 2*86400 + 3*3600
	 * + 10*60 + 5 = 172800 + 10800 + 600 + 5 = 184205. Even 99999999 days fits in a long. Returns
	 * null when there is no dot, when format is not 'seconds', or when the digits are missing or
	 * not numeric.
	 */
	private static String getformattedTime(String timeinStr, String format){
		String methodName="getformattedTime";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "timeinStr: "+timeinStr +" , "+"format: "+format, null);	
		}
		String timsinsecdsStr = null;		
		try{			
			int offset = timeinStr.indexOf(".");
			if(offset!=-1)
			{
				timeinStr = timeinStr.substring(0, offset);
				long longval = 0;
				if(format.equalsIgnoreCase("seconds")){
					long days = Long.parseLong(timeinStr.substring(0,8));
					long hours = Long.parseLong(timeinStr.substring(8, 10));
					long minutes = Long.parseLong(timeinStr.substring(10, 12));
					long seconds = Long.parseLong(timeinStr.substring(12, 14));
					longval = days*24*60*60 + hours*60*60 + minutes*60 + seconds;
					timsinsecdsStr = String.valueOf(longval);
				}
			}
		}catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(),e);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "timsinsecdsStr: "+timsinsecdsStr, null);	
		}	
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		}
		return timsinsecdsStr;
	}
	
	/**
	 * Trims each piece between separators and always adds the remainder after the last one, so 'x
	 * ^~^ ^~^ y' gives ['x','','y'] and a line without the separator gives a single token. Null or
	 * blank input returns an empty list, which computeMeasures skips.
	 */
	public ArrayList getToknzdData(String crntLine,String separater){		
		String methodName="getToknzdData";
		int startOffset=0;
		int endOffset=0;
		ArrayList toknzdData= new ArrayList();
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "crntLine: "+crntLine +" , "+"separater: "+separater, null);	
		}
		try{			
			if(crntLine==null || crntLine.trim().length()==0) {
				//Ignored...
			}else{								
				String crntDiraString=null;
				endOffset = crntLine.indexOf(separater);;
				while (endOffset >= 0) {				
					crntDiraString = crntLine.substring(startOffset, endOffset).trim();					
					toknzdData.add(crntDiraString);
					// Moves past the whole separator so the next search starts after it.
					startOffset=endOffset+separater.length();
					endOffset = crntLine.indexOf(separater,startOffset);
				}				
				// Executes once, appending the trailing token.
				outer: while(true){
					crntDiraString = crntLine.substring(startOffset).trim();					
					toknzdData.add(crntDiraString);
					break outer;
				}								
			}
		}catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(),e);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: "+toknzdData, null);	
		}	
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		}		
		return toknzdData;
	}
	
	// trace messages
	private static void logForDebug(String logLevel, 
			String currntClassName, String methodName,String debuggingMsg, Throwable t){
		// Timestamps each message to the millisecond and writes it to stdout. A non-null throwable
		// replaces the message with its own and sends its stack trace to stderr. Any error here is
		// printed, not rethrown.
		try{
			String CONSTDATEFORMAT = "MMM dd, yyyy hh:mm:ss.SSS";
			SimpleDateFormat debugdateformat = new SimpleDateFormat(CONSTDATEFORMAT);
			String debugdateStr;
			Date cal1 = new Date();
			debugdateStr = debugdateformat.format(cal1);
			// print to stdout
			if(t == null) {
				System.out.println(debugdateStr+" : "+logLevel+" : "+currntClassName+": "+methodName+" : "+debuggingMsg);
			}else {
				System.out.println(debugdateStr+" : "+logLevel+" : "+currntClassName+": "+methodName+" : "+t.getMessage());
				t.printStackTrace(System.err);
			}			
			
		}catch(Exception e){		
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Builds the test from the args, then reads reportingName and the two debug flags; absent
	 * flags become false via Boolean.valueOf. computeMeasures is then called once with an empty
	 * table.
	 */
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("	java "+currntClassName+" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		IISSitsFlRqTrRls_cf vist = new IISSitsFlRqTrRls_cf(args);
		vist.reportingName=vist.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(vist.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(vist.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		Hashtable paramList = new Hashtable();		
		vist.computeMeasures(paramList);
	}
}
