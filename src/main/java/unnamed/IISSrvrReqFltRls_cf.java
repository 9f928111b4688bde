/*
 * Runs a Windows script through cscript and turns its tagged output into rows of a descriptor and
 * measure values passed to the inherited addNewMeasure. computeMeasures builds the command,
 * executeVBScript runs it and fails on any error-stream line, and getToknzdData splits each line
 * on "^~^"; every measure is passed on as text, with blanks replaced by a hyphen. An exception
 * sets configError rather than propagating, and the static debug flags, shared by all instances,
 * are set only from main.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISSrvrReqFltRls_cf extends GenericTest {

    private static final String CONST_VBS_FILENAME = "IISSrvrReqFltRls_cf.vbs";
	private EgUtilities egu;
    
    private static final String currntClassName = IISSrvrReqFltRls_cf.class.getSimpleName();
    
    /**
     * Static, so main's settings apply to every instance; both default to off.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Separator between descriptor and measures on each line; its three-character length is how
     * getToknzdData skips it.
     */
    private final String CONSTSPRTR = "^~^";
    /**
     * The output must begin and end with these tags, compared ignoring case, or nothing is
     * reported.
     */
    private final String CONSTSTRTTAG = "<=ScriptStarted=>";
    private final String CONSTENDTAG = "<=ScriptEnded=>";
    private final String CONSTHYPEN = "-";

    /**
	 * Constructor
	 * @param	String[] paramArray
	 */
	public IISSrvrReqFltRls_cf(String[] paramArray) {
		super(paramArray);
		egu=EgUtilities.createInstance();
		// The inherited measureCount also limits how many values each row keeps in
		// computeMeasures.
		setMeasureCount(measureCount);
	    setConfigInfoTestFlag(true);
	}
	
	/**
	 * Runs the given command and returns the lines of its output stream.
	 * Throws if the command wrote anything to its error stream.
	 * @param	String	vbsFileName 
	 * @return	ArrayList
	 * @throws 	Exception 
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception {
		String methodName = "executeVBScript";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "Entered", null);
    	}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "vbsFileName: "+vbsFileName, null);
    	}		
		ArrayList <String>outStreamData = null;
		// The argument is a full command line; element 0 of the result is read as output lines and
		// element 1 as error lines.
		ArrayList scripOutputData=egu.getExecOutputLines(vbsFileName);
		if(isDebug) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "scripOutputData: "+scripOutputData, null);
    	}
		if ((scripOutputData != null) && (scripOutputData.size() > 1)) {
			ArrayList <String>errorStrm = (ArrayList)scripOutputData.get(1);
			// Any error line throws, discarding output lines as well; with a null or one-element
			// result the method returns null instead.
			if (errorStrm.size() != 0) {
				if(isDebug) {
		    		logForDebug(CONST_DEBUG, currntClassName,methodName, "errorStrm: "+errorStrm, null);
		    	}
				throw new Exception("Error Stream: " + errorStrm);
			}
			outStreamData = (ArrayList)scripOutputData.get(0);
			if(isDebug) {
	    		logForDebug(CONST_DEBUG, currntClassName,methodName, "outStreamData: "+outStreamData, null);
	    	}
		}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "outStreamData: "+outStreamData, null);
    	}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "Exited", null);
    	}
		return outStreamData;
	}

	/**
	 * This method is used for triggering the vbscript commands and calling a helper
	 * method to format the data .
	 * @param 	Hashtable	paramList
	 */
	@Override
	public void computeMeasures(Hashtable paramList) {
    	String methodName = "computeMeasures";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "Entered", null);
    	}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "paramlist: "+paramList, null);
    	}
		try{
			// //Nologo stops cscript printing its banner ahead of the start tag, which would make
			// the tag check fail.
			String cmdStr = "cscript.exe "+EgInstallInfo.getInstallDir() + "/lib/" + CONST_VBS_FILENAME +" //Nologo";
			ArrayList<String>outStreamData = executeVBScript(cmdStr);
			if(isDebug) {
	    		logForDebug(CONST_DEBUG, currntClassName,methodName, "outStreamData: "+outStreamData, null);
	    	}
			// Only output framed by the start and end tags is processed
			if((outStreamData != null) && (outStreamData.size() > 0) && (outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG)) && (outStreamData.get(outStreamData.size()-1).toString().equalsIgnoreCase(CONSTENDTAG))){
				int size = outStreamData.size();
				String crntLine = "";
				ArrayList<String>toknzdData =null;
				String crntDescriptor = null;
				String crntMeasure = null;
				ArrayList<String>mesrlst=null;
				// Skips the first and last lines, which are the tags; only lines in between become
				// rows.
				for (int c = 1; c < size -1 ; c++) {
					crntLine = (String)outStreamData.get(c);					
					toknzdData= getToknzdData(crntLine,CONSTSPRTR);
					// A blank line tokenizes to an empty list and is skipped rather than reported.
					if ((toknzdData == null) || (toknzdData.size() <= 0)) {
						continue;
					}
					crntDescriptor = (String)toknzdData.get(0);
					mesrlst =  new ArrayList<String>();
					// Measures start at token 1; "pool^~^^~^3" gives descriptor "pool" and
					// measures "-" and "3".
					for (int i = 1; i < toknzdData.size(); i++) {
						crntMeasure = (String) toknzdData.get(i);
						if ((crntMeasure == null) || ("".equalsIgnoreCase(crntMeasure.trim()))) {
							crntMeasure = CONSTHYPEN;
						}
						// Tokens past measureCount are ignored, and a short line yields a shorter
						// list.
						if (mesrlst.size() < measureCount) {						
							mesrlst.add(crntMeasure);
						}
					}
					if(isDebug) {
			    		logForDebug(CONST_DEBUG, currntClassName,methodName, "crntDescriptor: "+crntDescriptor+" , "+
			    								"measurelist: "+mesrlst, null);
			    	}
					addNewMeasure(crntDescriptor, mesrlst);				
				}
			}
		}catch(Exception excep){
            // The loop stops at the first exception, while rows already added remain.
            configError = true;
            logToErrorFile("Error",currntClassName,"Marked this run as config error. "+excep.getMessage());
            if(isDebug) {
        		logForDebug(CONST_EXCEPTION, currntClassName,methodName, excep.getMessage(), excep);
        	}
		}    	
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "Exited", null);
    	}
	}

	/**
	 * Splits the line on the given separator into trimmed tokens.
	 * @param	String	crntLine
	 * @param	String	separater
	 * @return	ArrayList  
	 */
	public ArrayList getToknzdData(String crntLine, String separater){
		String methodName = "getToknzdData";
    	ArrayList<String>toknzdData =  new ArrayList<String>();
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "Entered", null);
    	}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "crntLine: "+crntLine+" , "+
						"separater: "+separater, null);
    	}
		try {
			if((crntLine != null) && (crntLine.trim().length() != 0)){
				int beginIndex = 0;
				String token = null;
				// Each separator found ends a token that is trimmed and kept, so empty tokens
				// between adjacent separators are kept too.
				int endIndex = crntLine.indexOf(separater);		
				while(endIndex >= 0){
					token  = crntLine.substring(beginIndex, endIndex);
					token = token.trim();
					toknzdData.add(token);
					beginIndex = endIndex + separater.length();
					endIndex = crntLine.indexOf(separater, beginIndex);
				}
				// The tail after the last separator is always added, so a line without one yields
				// a single token.
				toknzdData.add(crntLine.substring(beginIndex).trim());
			}
		}catch(Exception excep) {
    		if(isDebug) {
        		logForDebug(CONST_EXCEPTION, currntClassName,methodName, excep.getMessage(), excep);
        	}
		}
		if(isDebug) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "toknzdData: "+toknzdData, null);
    	}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, currntClassName,methodName, "Exited", null);
    	}
		return toknzdData;
	}
	
	private static void logForDebug(String debugLevel, String className, String methodName, String msg, Throwable t)
	  {
	    try
	    {
	      SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
	      // Without a Throwable, msg is printed to stdout; otherwise the Throwable's message is
	      // printed and its trace goes to stderr.
	      if (t == null)
	      {
	        System.out.println(df.format(new Date()) + " : " + debugLevel + 
	          " : " + className + ": " + methodName + " : " + msg);
	      }
	      else
	      {
	        System.out.println(df.format(new Date()) + " : " + debugLevel + 
	          " : " + className + ": " + methodName + " : " + t.getMessage());
	        t.printStackTrace(System.err);
	      }
	    }
	    catch (Exception ex)
	    {
	      // Errors while logging are printed and not rethrown.
	      ex.printStackTrace(System.err);
	    }
	  }
 
	  public static void main(String[] args)
	  {
	    System.out.println("Invoke the main method as below.");
	    
	    System.out.println("\tjava " + currntClassName + " \"-reportingName\" " + "\"<reportingName>\" " + "\"-isDebug\" " + "\"true\" " + 
	      "\"-isDebug_methodEntryExit\" " + "\"true\"");

	    IISSrvrReqFltRls_cf ect = new IISSrvrReqFltRls_cf(args);
	    
	    ect.reportingName = ect.getValueForParam("reportingName");
	    // A missing or non-"true" parameter leaves the flag false.
	    isDebug = Boolean.valueOf(ect.getValueForParam("isDebug")).booleanValue();
	    isDebug_methodEntryExit = Boolean.valueOf(ect.getValueForParam("isDebug_methodEntryExit")).booleanValue();
	    
	    // Runs one collection with an empty parameter table.
	    ect.computeMeasures(new Hashtable());
	  }
	
}
