/*
 * Collects configuration measures by running a VBScript under cscript.exe and turning each line of
 * its output into one descriptor with its measure values. computeMeasures builds the command and
 * executeVBScript runs it, returning the standard-output lines or throwing if anything reached the
 * error stream. Only output framed by the start and end tags is parsed: getToknzdData splits each
 * inner line, the first token becomes the descriptor and the rest become measures. The second
 * measure is converted from an interval string to seconds by getformattedTime, and blanks become a
 * hyphen. Any exception marks the run as a configuration error; the static debug flags gate every
 * logForDebug call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISSrvrFlRqTrRls_cf extends GenericTest {

    /**
     * Script name, resolved under the install directory's lib folder when computeMeasures builds
     * the command.
     */
    private static final String          CONST_VBS_FILENAME                  = "IISSrvrFlRqTrRls_cf.vbs" ;
    private EgUtilities                  egu ;

    private static final String          currntClassName                     = "IISSrvrFlRqTrRls_cf" ;
    /**
     * Static, private and false by default, so debug output stays off unless main sets these from
     * its arguments; being static, the setting applies to every instance.
     */
    private static boolean               isDebug                             = false                 ;
    private static boolean               isDebug_methodEntryExit             = false                 ;

    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG     = "DEBUG";
    /**
     * Field separator within one script output line; getToknzdData matches it as a literal string,
     * so its characters carry no pattern meaning.
     */
    private final String CONSTSPRTR                     = "^~^" ;
    /**
     * These tags must be the first and last output lines (compared ignoring case); if either is
     * missing, computeMeasures adds nothing and reports no error.
     */
    private final String CONSTSTRTTAG                   = "<=ScriptStarted=>" ;
    private final String CONSTENDTAG                    = "<=ScriptEnded=>" ;
    /**
     * Stored in place of any measure that is null or blank, so every kept position still has a
     * value.
     */
    private final String CONSTHYPEN = "-" ;
    
    public IISSrvrFlRqTrRls_cf (String[] params) {
        super(params);
        egu = EgUtilities.createInstance();
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    /**
     * Reads the command's result as a list whose index 0 holds the output lines and index 1 the
     * error lines. A null result, or one with fewer than two entries, yields null, which
     * computeMeasures treats as no data rather than as an error.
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
            // Any error line at all aborts the run; the exception text carries those lines, and
            // computeMeasures turns it into a config error.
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
            // line can match the start tag.
            String command     = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/"+CONST_VBS_FILENAME+" //Nologo";

            ArrayList outStreamData        = executeVBScript(command);
            if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "outStreamData: "+outStreamData, null); }
            if(outStreamData != null && outStreamData.size()>0 && 
                            outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) &&
                            outStreamData.get(outStreamData.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG)){
                int outStreamSize = outStreamData.size();
                // Skips the two tag lines: with 5 output lines, indexes 1 to 3 are parsed.
                for(int jLoop = 1; jLoop < outStreamSize - 1; jLoop++){
                    String crntLine = (String)outStreamData.get(jLoop);
                    
                    ArrayList toknzdData     = getToknzdData(crntLine,CONSTSPRTR);
                    // A blank line yields an empty list and is skipped, so it adds no descriptor.
                    if(toknzdData != null && toknzdData.size()>0){
                        String  crntDescriptor          = (String)toknzdData.get(0);
                        ArrayList measurelist = new ArrayList();

                        for(int iLoop = 1; iLoop < toknzdData.size(); iLoop++){
                            String measure = (String)toknzdData.get(iLoop);
                            // Index 2 is the second measure. getformattedTime returns null when
                            // the value has no dot or fails to parse; the next check then turns
                            // that null into a hyphen.
                            if(iLoop == 2 && measure != null && measure.length()> 0){ measure = getformattedTime(measure,"seconds"); }
                            if(measure == null || "".equalsIgnoreCase(measure.trim())){
                                measure = CONSTHYPEN;
                            }
                            // Extra tokens beyond measureCount are dropped, while a short line
                            // gives a shorter list rather than padding it.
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
            // Lines handled before the failure have already been passed to addNewMeasure; this
            // only flags the run and logs the message.
            this.configError = true;
            logToErrorFile("Error",currntClassName, "Marked this run as config error. "+ex.getMessage()); 
            if(isDebug){ logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, ex.getMessage(), ex); }
        }
        if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited",null); }
        
    }
    
    // Converts an interval of the form "ddddddddHHMMSS.xxx" into a total number of seconds
    private static String getformattedTime(String timeinStr, String format){
        String mthdNm = "getformattedTime";        
        if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered",null); }
        if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "timeinStr: "+timeinStr+" , "+"format: "+format, null); }
        String timsinsecdsStr = null;
        try{
            // Everything from the first dot on is dropped; a value with no dot skips the
            // conversion and the method returns null.
            int len = timeinStr.indexOf(".");
            if(len != -1){
                timeinStr = timeinStr.substring(0,len);
                long days = 0;
                long hours = 0;
                long minutes = 0;
                long seconds = 0;
                // Any format other than "seconds" (ignoring case) also leaves the result null.
                if(format.equalsIgnoreCase("seconds")){
                    // Fixed positions: 8 digits of days, then 2 each of hours, minutes and
                    // seconds. A shorter or non-numeric value throws, is caught below, and gives
                    // null.
                    days         = Long.parseLong(timeinStr.substring(0,8));
                    hours        = Long.parseLong(timeinStr.substring(8,10));
                    minutes      = Long.parseLong(timeinStr.substring(10,12));
                    seconds      = Long.parseLong(timeinStr.substring(12,14));                
                    // Example: "00000001020304.000000" gives 1 day, 2 h, 3 min, 4 s, so 86400 +
                    // 7200 + 180 + 4 = 93784.
                    seconds      = (days *24*60*60) + (hours *60*60) + (minutes*60)+ seconds;
                    timsinsecdsStr = String.valueOf(seconds);
                }
            }            
        }catch(Exception ex){
            if(isDebug){ logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, ex.getMessage(), ex); }
        }

        if(isDebug){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "timsinsecdsStr: "+timsinsecdsStr, null); }
        if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited",null); }
        
        return timsinsecdsStr ;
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
        	// A null or whitespace-only line returns an empty list, which callers treat as nothing
        	// to record.
        	if (crntLine == null || crntLine.trim().length() == 0){
        		return toknzdData;
        	}
        	
        	int indexofSprtr = -1;
        	int prvIndexOfSprtr = 0;
        	String token = null;
        	indexofSprtr = crntLine.indexOf(seperater);
        	
        	// Each pass takes the text up to the next separator. Example: "a ^~^ b^~^^~^c" gives
        	// "a", "b", "", "c"; adjacent separators give an empty token.
        	while(indexofSprtr >= 0){
        		token = crntLine.substring(prvIndexOfSprtr,indexofSprtr).trim();
        		toknzdData.add(token);
        		prvIndexOfSprtr = indexofSprtr + seperater.length();
        		indexofSprtr = crntLine.indexOf(seperater, prvIndexOfSprtr);
        	}
        	// The remainder after the last separator is always added, so a line with no separator
        	// gives one token and a trailing separator gives a final empty token.
        	token = crntLine.substring(prvIndexOfSprtr).trim();
        	toknzdData.add(token);        	
        }catch(Exception ex){
            // On failure, the tokens gathered so far are still returned.
            if(isDebug){logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, ex.getMessage(), ex); }
        }

        if(isDebug){logForDebug(CONST_DEBUG, currntClassName, mthdNm, "toknzdData: "+toknzdData, null); }
        if(isDebug_methodEntryExit){ logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited",null); }
        
        return toknzdData;
    }
    
    /**
     * Prints a timestamped line to standard output. When an error is given, its message replaces
     * printMsg and its stack trace goes to standard error. Failures while logging are printed, not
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
     * Runs a single collection from the command line. A flag is on only when its value is "true"
     * ignoring case; anything else leaves it off.
     */
    public static void main(String[] args) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava IISSrvrFlRqTrRls_cf \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        IISSrvrFlRqTrRls_cf crntTestClsObj = new IISSrvrFlRqTrRls_cf(args);
        crntTestClsObj.reportingName              = crntTestClsObj.getValueForParam("reportingName"          );
        isDebug                         = Boolean.valueOf(crntTestClsObj.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit         = Boolean.valueOf(crntTestClsObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        crntTestClsObj.computeMeasures(new Hashtable());
    } 
}
