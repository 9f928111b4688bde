/*
 * Runs a bundled VBScript through cscript, checks that its output is framed by start and end tags,
 * and turns every line between them into a descriptor and a list of values passed to addNewMeasure
 * from GenericTest. executeVBScript returns the output lines or throws when the error stream has
 * content; getToknzdData splits lines on the ^~^ separator. Every failure inside computeMeasures
 * sets configError and is logged instead of propagating. Tracing through logForDebug is controlled
 * by static flags that only main changes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISSrvrErrPgs_cf extends GenericTest{

	/**
	 * Resolved under the lib folder of the install directory when computeMeasures builds the
	 * cscript command.
	 */
	private static final String CONST_VBS_FILENAME = "IISSrvrErrPgs_cf.vbs";
	private EgUtilities egu;
	private static final String currntClassName = "IISSrvrErrPgs_cf";
	/**
	 * Static so main can enable tracing for all methods; false by default, so normal runs print no
	 * trace lines.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION ="EXCEPTION"; 
	private static final String CONST_DEBUG ="DEBUG";
	/**
	 * Separator between the descriptor and each value on a script output line.
	 */
	private final String CONSTSPRTR = "^~^";
	/**
	 * Both tags are compared ignoring case against the first and last output lines; a mismatch
	 * discards the whole output.
	 */
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	private final String CONSTENDTAG = "<=ScriptEnded=>";
	/**
	 * Substituted for a blank value so later values do not shift into its position.
	 */
	private final String CONSTHYPEN = "-";



	/**Constructor - calls super() with the command line arguments
	 * @param cmdLineArgs
	 */
	public IISSrvrErrPgs_cf(String[] cmdLineArgs){
		super(cmdLineArgs);
		egu = EgUtilities.createInstance();
		//set the measure count param
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}


	/**To Execute VBScript File based on File Name
	 * @param vbsFileName
	 * @return
	 * @throws Exception
	 */
	private ArrayList executeVBScript(String vbsFileName)throws Exception{
		String methodName = "executeVBScript";
		//printing input parameter
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: "+vbsFileName, null);
		}
		ArrayList scripOutputData = null;

		ArrayList outStreamData  = null;

		// The result is treated as two lists: output lines at index 0, error lines at index 1. A
		// null result or one with fewer than two entries makes this method return null.
		scripOutputData =egu.getExecOutputLines(vbsFileName);

		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: "+scripOutputData, null);
		}

		if(scripOutputData != null && scripOutputData.size() > 1){

			ArrayList errorStrm =(ArrayList)scripOutputData.get(1);
			// Any error line makes the whole run fail with an exception, even when output lines
			// were also produced.
			if(errorStrm.size() != 0){

				if(isDebug){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: "+errorStrm, null);
				}
				throw new Exception("Error Stream: "+errorStrm);
			}else{
			outStreamData  = (ArrayList)scripOutputData.get(0);
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);
			}
		}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);
		}

		//printing the return parameter
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return outStreamData;
	}

	@Override
	/**This method computes the output of the test
	 * @param measureList
	 */
	public void computeMeasures(Hashtable measureList){

		String methodName = "computeMeasures";
		//printing input parameter
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+measureList, null);
		}

		try
		{

			// //Nologo keeps the cscript banner out of the output so the first line can be the
			// start tag.
			String crntCmndToExecVBS = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/"+CONST_VBS_FILENAME+" //Nologo";
			ArrayList crntOutputData = executeVBScript(crntCmndToExecVBS);
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+crntOutputData, null);
			}
			// With only one output line the check fails, since that line cannot equal both tags;
			// with exactly the two tags no rows are added.
			if(crntOutputData != null && crntOutputData.size() > 0 && crntOutputData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG) && 
					crntOutputData.get(crntOutputData.size()-1).toString().equalsIgnoreCase(CONSTENDTAG)){
				int ouptutSize = crntOutputData.size();
				// The bounds skip index 0 and the last index, which hold the tags.
				for(int outpCntr = 1; outpCntr < ouptutSize-1;outpCntr++){
					String crntLine = (String)crntOutputData.get(outpCntr);
					// Example: "pg1^~^404^~^^~^x" yields descriptor "pg1" and values "404", "-",
					// "x"; with measureCount 2 the value "x" is dropped without notice.
					ArrayList toknzdData = getToknzdData(crntLine, CONSTSPRTR);

					// Only a null or blank line yields an empty list and is skipped; a line with
					// no separator adds a row with an empty value list.
					if(toknzdData!= null && toknzdData.size() > 0){
						String crntDescriptor = (String)toknzdData.get(0);
						ArrayList measurelist = new ArrayList();
						for(int msrcntr = 1; msrcntr< toknzdData.size();msrcntr++){
							String currntMsrVal = (String)toknzdData.get(msrcntr);
							if(currntMsrVal == null || "".equalsIgnoreCase(currntMsrVal.trim())){
								currntMsrVal = CONSTHYPEN;
							}
							if(measurelist.size() < measureCount){
								measurelist.add(currntMsrVal);
							}
						}
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: "+crntDescriptor+" , "+"measurelist: "+measurelist, null);
						}
						addNewMeasure(crntDescriptor,measurelist);
					}
				}
			}
		}catch(Exception e)
		{
			// Covers the script run and parsing, such as a non-String output element failing the
			// cast; rows added before the failure remain.
			configError = true;
			logToErrorFile("Error", currntClassName, "Marked this run as config error. "+e.getMessage());
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName	, e.getMessage(), e);
			}
		}

		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	/**To get the tokenized data from actual string and tokenizer
	 * @param currntLine
	 * @param tokenizer
	 * @return
	 */
	public ArrayList getToknzdData(String currntLine, String tokenizer){

		String methodName = "getToknzdData";
		ArrayList toknzdData = new ArrayList();
		//printing input parameter
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}

		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName	, "crntLine: "+currntLine+" , "+"separater: "+tokenizer, null);
		}

		try
		{
			// Null or blank input returns an empty list.
			if(currntLine != null && currntLine.trim().length() != 0){
				int indexFound = 0;
				String crntVal =null;
				int startPos = 0;
				indexFound = currntLine.indexOf(tokenizer);
				// Each separator found ends one token, so n separators give n+1 trimmed tokens;
				// "^~^a" gives "" and "a".
				while(indexFound >= 0){
					crntVal=currntLine.substring(startPos, indexFound).trim();
					toknzdData.add(crntVal);
					// Searching resumes after the full separator so its characters never appear in
					// a token.
					startPos =indexFound +tokenizer.length();
					indexFound = currntLine.indexOf(tokenizer, startPos);
				}
				crntVal=currntLine.substring(startPos).trim();
				toknzdData.add(crntVal);
			}
		}catch(Exception e)
		{
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName	, e.getMessage(), e);
			}
		}
		//printing the return parameter
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: "+toknzdData, null);
		}

		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		return toknzdData;
	}




	/**To write into console
	 * @param detailStr
	 * @param currntClsName
	 * @param methodName
	 * @param logMsg
	 * @param t
	 */
	private static void logForDebug(String detailStr , String currntClsName ,String methodName , String logMsg, Throwable t){
		try{
			// A fresh formatter per call avoids sharing formatter state; the hh field is a 12-hour
			// clock with no AM/PM marker.
			String formattedDt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());


			// Without a throwable logMsg is printed; with one, its message is printed instead and
			// the stack trace goes to stderr.
			if(t == null){
				System.out.println(formattedDt+" : "+detailStr+" : "+currntClsName+": "+methodName +" : "+logMsg);
			}
			else{
				System.out.println(formattedDt+" : "+detailStr+" : "+currntClsName+": "+methodName +" : "+t.getMessage());
				t.printStackTrace(System.err);
			}
		}catch(Exception e){
			e.printStackTrace(System.err);
		}
	}


	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava IISSrvrErrPgs_cf \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		IISSrvrErrPgs_cf tmpObj=new IISSrvrErrPgs_cf(args);
		tmpObj.reportingName = tmpObj.getValueForParam("reportingName");
		// Boolean.valueOf returns true only for "true" in any case, so an absent parameter leaves
		// tracing off; the flags are set before computeMeasures runs.
		isDebug = Boolean.valueOf(tmpObj.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(tmpObj.getValueForParam("isDebug_methodEntryExit"));
		// The empty Hashtable is only printed when debugging and is not otherwise used.
		tmpObj.computeMeasures(new Hashtable());
	}

}
