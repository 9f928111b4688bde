/*
 * Runs a VBScript through cscript.exe from the install's lib directory and turns its standard
 * output into measures, one row per output line. computeMeasures accepts the output only when the
 * first line is the start tag and the last line is the end tag. Each line between them is split on
 * "^~^": token 0 is the descriptor, and the rest become the value list passed to addNewMeasure.
 * Some fields are converted by position from interval strings into seconds, minutes or h:m:s
 * lists, and field 40 expands into eight True/False values. The static debug flags are shared by
 * every method and are set by main before it calls computeMeasures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class IISAppPools_cf extends GenericTest
{
	/**
	 * Script name appended to the install directory's lib path to build the cscript command line.
	 */
	private static final String CONST_VBS_FILENAME = "IISAppPools_cf.vbs";
	private EgUtilities egu = null;
	
    private static final String currntClassName = IISAppPools_cf.class.getSimpleName();
    
    private static boolean isDebug = false; //it'll be overwritten by the main method's arguments...
    private static boolean isDebug_methodEntryExit = false; //it'll be overwritten by the main method's arguments...
    
    private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	/**
	 * The "^~^" separator splits script lines into fields. The two tags must frame the whole
	 * output for any of it to be used.
	 */
	private final String CONSTSPRTR = "^~^", CONSTHYPEN="-";
	private final String CONSTSTRTTAG = "<=ScriptStarted=>", CONSTENDTAG = "<=ScriptEnded=>";
	
	/**
	 * Creates the EgUtilities instance before any call to executeVBScript, which depends on it.
	 */
	public IISAppPools_cf(String[] args)
	{
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(measureCount);
	    setConfigInfoTestFlag(true);
	}
	
	/**
	 * Returns the script's standard-output lines only when its error stream is empty. Any error
	 * output is thrown as an Exception. Returns null when the utility gives back null or fewer
	 * than two lists.
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception
	{
		String methodName = "executeVBScript";
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: "+vbsFileName, null);
		ArrayList outStrmData = null;		
		// The result is read as a list of lists: index 0 holds output lines and index 1 holds
		// error lines.
		ArrayList scripOutputData = egu.getExecOutputLines(vbsFileName);	
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: "+scripOutputData, null);
		if(scripOutputData != null && scripOutputData.size() > 1)
		{
			ArrayList errorStrm = (ArrayList)scripOutputData.get(1);
			if (errorStrm.size() == 0) { 
				outStrmData = (ArrayList) scripOutputData.get(0);
				if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStrmData, null);
			}
			else {
				if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: "+errorStrm, null);
				throw new Exception("Error Stream: "+errorStrm);
			}
		}		
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStrmData, null);
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return outStrmData;
	}
	
	/**
	 * The parameter table is only logged. All input comes from the script's output.
	 */
	@Override
	public void computeMeasures(Hashtable paramHastable) {
	    String methodName = "computeMeasures";
	    if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
	    if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+paramHastable, null);
	    try {
	      ArrayList data = executeVBScript("cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/"+CONST_VBS_FILENAME+" //Nologo");
	      if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+data, null);
	      // If either framing tag is missing, nothing is reported and no error is raised.
	      if (data != null && data.size() > 0)
	        if (data.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) && data.get(data.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG))
	        {
	          int dataSize = data.size();
	          // Skips index 0 and the last index, which are the tags.
	          for (int i = 1; i < dataSize - 1; i++)
	          {
	            String crntLine = (String)data.get(i);
	            // Empty fields between adjacent separators are kept, so field positions stay
	            // fixed.
	            ArrayList eachLine = getToknzdData(crntLine, CONSTSPRTR);
	            if (eachLine != null && eachLine.size() > 0)
	            {
	              String crntDescriptor = (String)eachLine.get(0);
	              ArrayList measurelist = new ArrayList();
	              // Field j normally becomes measure j-1. Because field 40 adds eight values,
	              // fields after it land seven places later. Values beyond measureCount are
	              // dropped.
	              for (int j = 1; j < eachLine.size(); j++)
	              {
	                String actualVal = (String)eachLine.get(j);
	                // Field 3 is a comma list of intervals.
	                // "00000000013005.000000,00000000020000.000000" becomes "1:30:5 , 2:0:0", with
	                // no zero padding. Items that fail to convert are skipped.
	                if (j == 3)
	                {
	                  if (actualVal != null && actualVal.length() > 0)
	                  {
	                    ArrayList lst = getToknzdData(actualVal, ",");
	                    if (lst != null && lst.size() > 0)
	                    {
	                      StringBuffer buffer = new StringBuffer();
	                      for (int pos = 0; pos < lst.size(); pos++)
	                      {
	                        String tmp = getformattedTime(lst.get(pos).toString(), "hh:mm:ss");
	                        if ((tmp != null) && (tmp.length() > 0))
	                        {
	                          buffer.append(tmp);
	                          if (pos < lst.size() - 1)
	                            buffer.append(" , ");
	                        }
	                      }
	                      actualVal = buffer.toString();
	                    }
	                    else
	                    {
	                      actualVal = "-";
	                    }
	                  }
	                } else if ((j == 13) || (j == 17) || (j == 18) || (j == 31)) {
	                  // Fields 13, 17, 18 and 31 are converted to seconds: "00000001020304.000000"
	                  // gives 86400+7200+180+4 = 93784. A failed conversion yields null, which
	                  // later becomes "-".
	                  if ((actualVal != null) && (actualVal.length() > 0))
	                  {
	                    actualVal = getformattedTime(actualVal, "seconds");
	                  }
	                } else if ((j == 1) || (j == 6) || (j == 10) || (j == 16)) {
	                  // Fields 1, 6, 10 and 16 are converted to whole minutes: the same input
	                  // gives 1440+120+3 = 1563, because the seconds part is truncated by 4/60 =
	                  // 0.
	                  if ((actualVal != null) && (actualVal.length() > 0))
	                  {
	                    actualVal = getformattedTime(actualVal, "minutes");
	                  }
	                }
	                if (j == 40) {
	                  // the value is a bit mask that expands into 8 True/False measures
	                  List templist = null;
	                  int actualValAsNumber = 0;
	                  try
	                  {
	                    // A non-numeric or empty value leaves 0, so all eight flags come out
	                    // False.
	                    actualValAsNumber = Integer.parseInt(actualVal);
	                  }
	                  catch (Exception e)
	                  {
	                    ;
	                  }
	                  // The flags are emitted in bit order 6, 4, 5, 7, 0, 1, 2, 3. For the value 5
	                  // (bits 0 and 2) this gives False, False, False, False, True, False, True,
	                  // False.
	                  templist = parseFlagValues(actualValAsNumber, 8);
	                  if ((templist != null) && (templist.size() == 8)) {
	                    // Each add is checked separately, so the list never grows past
	                    // measureCount even partway through the eight flags.
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(6).toString());
	                    }
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(4).toString());
	                    }
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(5).toString());
	                    }
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(7).toString());
	                    }
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(0).toString());
	                    }
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(1).toString());
	                    }
	                    if (measurelist.size() < this.measureCount) {
	                      measurelist.add(templist.get(2).toString());
	                    }
	                    if (measurelist.size() < this.measureCount)
	                      measurelist.add(templist.get(3).toString());
	                  }
	                  else {
	                    for (int z = 0; z < 8; z++) {
	                      if (measurelist.size() < this.measureCount)
	                        measurelist.add("-");
	                    }
	                  }
	                } else if (measurelist.size() < this.measureCount) {
	                	// Blank or null values, including failed conversions, are reported as "-".
	                	if (actualVal == null || "".equalsIgnoreCase(actualVal.trim())) {
	                		actualVal = "-";
	                	}
	                	measurelist.add(actualVal);
	                }
	              }

	              if (isDebug)
	              {
	                logForDebug(CONST_DEBUG,
	                  currntClassName,
	                  methodName,
	                  new StringBuilder().append("crntDescriptor: ").append(crntDescriptor).append(" , ").append("measurelist: ").append(measurelist).toString(),
	                  null);
	              }
	              // One call per script line, keyed by the line's first token.
	              addNewMeasure(crntDescriptor, measurelist);
	            }
	          }
	        }
	    }
	    catch (Exception e)
	    {
	      // A script error stream, or any exception while parsing, marks the whole run as a config
	      // error. Rows already added before the failure stay added.
	      configError = true;
	      logToErrorFile("Error", currntClassName, "Marked this run as config error. " + e.getMessage());
	      if (isDebug) {
	        logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
	      }
	    }if (isDebug_methodEntryExit) {
	      logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	    }
	  }
	/**
	 * Splits on the literal separator, not a regex, and trims each token. "a^~^^~^b" gives ["a",
	 * "", "b"]. Null or blank input gives an empty list, never null.
	 */
	public ArrayList getToknzdData(String crntLine, String separater)
	{
		String methodName = "getToknzdData";
		ArrayList toknzdData = new ArrayList();
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "crntLine: "+crntLine+" , "+"separater: "+separater, null);
		try
		{
			if(crntLine != null && crntLine.trim().length() != 0) {
				int pos = 0;
				int pos1 = -1;
				pos1 = crntLine.indexOf(separater);
				while (pos1 >= 0) {
					toknzdData.add(crntLine.substring(pos,pos1).trim());
					// Moves past the whole separator, so multi-character separators like "^~^"
					// split correctly.
					pos = pos1 + separater.length();
					pos1 = crntLine.indexOf(separater,pos);
				}
				// The text after the last separator is always added, so n separators give n+1
				// tokens.
				toknzdData.add(crntLine.substring(pos).trim());
			}
		}
		catch(Exception ex)
		{
			if(isDebug) logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		}
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: "+toknzdData, null);
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return toknzdData;
	}
	/**
	 * Returns noOfFlag strings, where index i is "True" when bit i is set.
	 */
	private List parseFlagValues(int givenNumber, int noOfFlag)
	{
		String methodName = "parseFlagValues";
		String[] result = new String[noOfFlag];
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "givenNumber: "+givenNumber+" , "+"noOfFlag: "+noOfFlag, null);
		try
		{
			// Every slot starts as "False", so negative inputs and early exits leave unset bits
			// False.
			for(int i=0; i<result.length; i++) {
				result[i] = "False";
			}
			// walk the bits from the highest down, marking each one that is set
			for(int i = noOfFlag-1; i>=0; i--) {
				double x = Math.pow(2, i);
				double y = givenNumber - x;
				if(y < 0) {
					// this bit is not set
				}
				else if(y == 0) {
					result[i] = "True";
					break;
				}
				else {
					result[i] = "True";
					givenNumber = (int)(givenNumber-x);
				}
			}
			
		}
		catch(Exception ex)
		{
			if(isDebug) logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		}
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "result: "+Arrays.asList(result), null);
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return Arrays.asList(result);
	}
	// the input is an interval of the form ddddddddHHMMSS.xxxxxx
	private static String getformattedTime(String timeinStr, String format) {
		// Returns null when the input has no ".", is shorter than 14 digits, is not numeric, or
		// the format name is unknown. Parse exceptions are caught here.
		String methodName = "getformattedTime";
		String timsinsecdsStr = null;
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "timeinStr: "+timeinStr+" , "+"format: "+format, null);
		try {
			// The fractional part after "." is dropped before the fixed-width fields are read.
			int index = timeinStr.indexOf(".");
			if (index != -1) {
				timeinStr = timeinStr.substring(0, index);
				long days = 0;
				long hrs = 0;
				long mins = 0;
				long secs = 0;
				// Characters 0-7 are days, 8-9 hours, 10-11 minutes and 12-13 seconds. Characters
				// past 14 are ignored.
				days = Long.parseLong(timeinStr.substring(0, 8));
				hrs = Long.parseLong(timeinStr.substring(8, 10));
				mins = Long.parseLong(timeinStr.substring(10, 12));
				secs = Long.parseLong(timeinStr.substring(12, 14));
				
				if(format.equalsIgnoreCase("seconds")) {
					timsinsecdsStr = String.valueOf( ((days*24*60*60) + (hrs*60*60) + (mins*60) + secs) );
				}
				else if(format.equalsIgnoreCase("minutes")) {
					timsinsecdsStr = String.valueOf( ((days*24*60) + (hrs*60) + mins + (secs/60)) );
				}
				else if(format.equalsIgnoreCase("hh:mm:ss")) {
					// Days are left out of the h:m:s form.
					timsinsecdsStr = hrs+":"+mins+":"+secs;
				}
			}
		}	
		catch (Exception ex) {
			if(isDebug) logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		}
		if(isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "timsinsecdsStr: "+timsinsecdsStr, null);
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return timsinsecdsStr;
		}
	/**
	 * Writes a timestamped line to standard output. When a Throwable is given, its message
	 * replaces errMsg and its stack trace goes to standard error.
	 */
	private static void logForDebug(String typ,String cls,String methodName,String errMsg, Throwable t)
	{
		try
		{
			String printStmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(t == null) {
				System.out.println(printStmt+" : "+typ+" : "+cls+": "+methodName+" : "+errMsg);
			}
			else {
				System.out.println(printStmt+" : "+typ+" : "+cls+": "+methodName+" : "+t.getMessage());
				t.printStackTrace(System.err);
			}
		}
		catch (Exception exp) {
			exp.printStackTrace(System.err);
		}
	}
	/**
	 * Prints usage, then runs one collection pass using the parameters parsed by the superclass
	 * constructor.
	 */
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava IISAppPools_cf \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		IISAppPools_cf instance = new IISAppPools_cf(args);
		instance.reportingName = instance.getValueForParam("reportingName");
		// Boolean.valueOf gives false for a missing value or anything other than "true" (any
		// case), so debugging stays off by default.
		isDebug = Boolean.valueOf(instance.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(instance.getValueForParam("isDebug_methodEntryExit"));
		instance.computeMeasures(new Hashtable());
	}
}
