/*
 * Collects configuration measures by running a VBScript under cscript.exe and turning each line of
 * its output into one descriptor with its measure values. computeMeasures builds the command and
 * executeVBScript returns the script's standard-output lines, throwing if any error line appeared.
 * Only output framed by the start and end tags is parsed. Each inner line is split by
 * getToknzdData: its first token is the descriptor and the rest are kept as text measures, with
 * blanks replaced by a hyphen. Any exception marks the run as a configuration error; static debug
 * flags, set only through main, gate all logForDebug output.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISSrvrFstCgi_cf extends GenericTest {

	/**
	 * Script name, resolved under the install directory's lib folder when computeMeasures builds
	 * the command.
	 */
	private static final String          CONST_VBS_FILENAME                  = "IISSrvrFstCgi_cf.vbs" ;
    private EgUtilities                  egu ;

	private static final String          currntClassName                     = "IISSrvrFstCgi_cf" ;
    private static boolean               isDebug                             = false                 ;
    private static boolean               isDebug_methodEntryExit             = false                 ;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG     = "DEBUG";
	/**
	 * Field separator within an output line, matched as a literal string by getToknzdData.
	 */
	private final String CONSTSPRTR                     = "^~^" ;
	/**
	 * The first and last output lines must equal these tags (ignoring case); otherwise the output
	 * is ignored without raising an error.
	 */
	private final String CONSTSTRTTAG                   = "<=ScriptStarted=>" ;
	private final String CONSTENDTAG                    = "<=ScriptEnded=>" ;
	private final String CONSTHYPEN = "-" ;
	
	public IISSrvrFstCgi_cf (String[] params) {
		super(params);
        egu = EgUtilities.createInstance();
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
	}

	/**
	 * Index 0 of the command result is read as output lines and index 1 as error lines. A null
	 * result, or one with fewer than two entries, returns null, and computeMeasures then records
	 * nothing.
	 */
	private ArrayList  executeVBScript(String crntCommand)throws Exception{
		String mthdNm = "executeVBScript";
		if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered",null); }
		
        if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "vbsFileName: "+crntCommand, null); }

        ArrayList  outStreamData        = null;
        ArrayList  scripOutputData      = egu.getExecOutputLines(crntCommand);
		if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "scripOutputData: "+scripOutputData, null); }
        if(scripOutputData != null && scripOutputData.size() > 1){
        	ArrayList  errorStrm           = (ArrayList)scripOutputData.get(1);
        	// Any error line at all aborts the run with those lines in the message;
        	// computeMeasures turns this into a config error.
        	if(errorStrm.size() != 0){
    			if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "errorStrm: "+errorStrm, null); }
    			throw new Exception("Error Stream: "+errorStrm);
        	}
    		outStreamData               = (ArrayList)scripOutputData.get(0);
    		if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "outStreamData: "+outStreamData, null); }
        }

		if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "outStreamData: "+outStreamData, null); }
		
		if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited",null); }	
		return outStreamData;
	}
	
	
	@Override
	public void computeMeasures(Hashtable sinfraMBeanParams){
		String mthdNm = "computeMeasures";
		
		
		if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered",null); }

		if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "paramlist: "+sinfraMBeanParams, null); }
		
		try{
			
            // The //Nologo switch keeps the script host's banner out of the output, so the first
            // line can be the start tag.
            String command     = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/"+CONST_VBS_FILENAME+" //Nologo";

            ArrayList outStreamData        = executeVBScript(command);
    		if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "outStreamData: "+outStreamData, null); }
    		
    		if(outStreamData != null && outStreamData.size()>0 && 
    				        outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) &&
    				        outStreamData.get(outStreamData.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG)){
    			
        		int outStreamSize = outStreamData.size();
        		// Skips the tag lines: with 4 output lines, only indexes 1 and 2 are parsed.
        		for(int jLoop = 1; jLoop < outStreamSize - 1; jLoop++){
            		String crntLine = (String)outStreamData.get(jLoop);
            		
            		ArrayList toknzdData     = getToknzdData(crntLine,CONSTSPRTR);
            		// Blank lines give an empty list and are skipped.
            		if(toknzdData != null && toknzdData.size()>0){
                		String  crntDescriptor          = (String)toknzdData.get(0);
    	        		ArrayList measurelist = new ArrayList();

                		for(int iLoop = 1; iLoop < toknzdData.size(); iLoop++){
    	            		String measure = (String)toknzdData.get(iLoop);
    	            		// Unlike the other measures of this kind, no time conversion is done
    	            		// here; every value is stored as the script printed it, trimmed.
    	            		if(measure == null || "".equalsIgnoreCase(measure.trim())){
    	            			measure = CONSTHYPEN;
    	            		}
    	            		// Measures past measureCount are dropped; a line with fewer tokens is
    	            		// not padded.
    	            		if(measurelist.size() < measureCount) {
                                measurelist.add(measure);
                            }
    	        		}
    	        		

            			if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "crntDescriptor: "+crntDescriptor+" , "+"measurelist: "+measurelist, null); }    				    			
                		addNewMeasure(crntDescriptor, measurelist);	
            		}
        		}	
    		}

		}catch(Exception ex){
			// Descriptors added before the exception were already passed to addNewMeasure; this
			// only flags the run and logs the message.
			this.configError = true;
			logToErrorFile("Error",currntClassName, "Marked this run as config error. "+ex.getMessage()); 
			if(isDebug){ logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, ex.getMessage(), ex); }
		}
		if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited",null); }
		
	}
	
	/***
	 * Splits the line into trimmed tokens at each occurrence of the separator.
	 * @param crntLine line to split
	 * @param seperater separator string
	 * @return list of tokens
	 */
	public ArrayList getToknzdData(String crntLine, String seperater) {
		String mthdNm = "getToknzdData";
		ArrayList toknzdData = new ArrayList();
		
        if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered",null); }
        if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "crntLine: "+crntLine+" , "+"separater: "+seperater, null); }
        
        try{
        	// A null or whitespace-only line returns an empty list at once.
        	if (crntLine == null || crntLine.trim().length() == 0){
        		return toknzdData;
        	}
        	
        	int indexofSprtr = -1;
        	int prvIndexOfSprtr = 0;
        	String token = null;
        	indexofSprtr = crntLine.indexOf(seperater);
        	
        	// Example: "x^~^ 5 ^~^" gives "x", "5", ""; the trailing separator leaves an empty
        	// last token, which computeMeasures stores as a hyphen.
        	while(indexofSprtr >= 0){
        		token = crntLine.substring(prvIndexOfSprtr,indexofSprtr).trim();
        		toknzdData.add(token);
        		prvIndexOfSprtr = indexofSprtr + seperater.length();
        		indexofSprtr = crntLine.indexOf(seperater, prvIndexOfSprtr);
        	}
        	// The text after the last separator is always added, so a line with no separator gives
        	// a single token.
        	token = crntLine.substring(prvIndexOfSprtr).trim();
        	toknzdData.add(token);        	
        }catch(Exception ex){
            if(isDebug){logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, ex.getMessage(), ex); }
        }

        if(isDebug){logForDebug(CONST_DEBUG, currntClassName, mthdNm, "toknzdData: "+toknzdData, null); }
        if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited",null); }
        
        return toknzdData;
	}
	
	/**
	 * Writes a timestamped line to standard output. When an error is passed, its message replaces
	 * printMsg and its stack trace goes to standard error; logging failures are printed, not
	 * rethrown.
	 */
	static private void logForDebug(String logLevel, String crntClassName, String crntMethodName, String printMsg, Throwable error){
	    try{
	        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
	        String now = dateFormat.format(new Date());
	        if(error == null){
	            System.out.println(now + " : " + logLevel + " : " + crntClassName + ": " + crntMethodName + " : " + printMsg);
	        }else{
	            System.out.println(now + " : " + logLevel + " : " + crntClassName + ": " + crntMethodName + " : " + error.getMessage());
	            error.printStackTrace(System.err);
	        }
	    }catch(Exception ex){
	        ex.printStackTrace(System.err);
	    }  
	}    

    /**
     * Runs one collection from the command line. A flag is on only for the value "true" ignoring
     * case, and is set after construction but before computeMeasures.
     */
    public static void main(String[] args) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava IISSrvrFstCgi_cf \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        IISSrvrFstCgi_cf crntTestClsObj = new IISSrvrFstCgi_cf(args);
        crntTestClsObj.reportingName              = crntTestClsObj.getValueForParam("reportingName"          );
        isDebug                         = Boolean.valueOf(crntTestClsObj.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit         = Boolean.valueOf(crntTestClsObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        crntTestClsObj.computeMeasures(new Hashtable());
    } 
}
