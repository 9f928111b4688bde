/*
 * Runs a VB script through cscript.exe and turns each line between its start and end markers into
 * one measure keyed by the line's first token. executeVBScript returns standard output only when
 * standard error is empty, and getToknzdData splits each line on ^~^. computeMeasures then
 * replaces blank values with a hyphen and caps each list at measureCount. Lines starting with
 * Unable_to_read_the_config: are written to the error log instead of becoming measures. Debug
 * output goes through logForDebug and can only be switched on from main.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISSitesErrPgs_cf extends GenericTest {
	
	/**
	 * Script file name, looked up under the lib folder of the install directory.
	 */
	private static final String CONST_VBS_FILENAME = "IISSitesErrPgs_cf.vbs";
	private EgUtilities egu;

	/* Handling the DEBUG flags */
	private static final String currntClassName = "IISSitesErrPgs_cf";
	/**
	 * Static, so every instance shares these flags; only main changes them.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	private final String CONSTSPRTR = "^~^";
	/**
	 * The first output line must equal the start tag and the last the end tag, ignoring case,
	 * before any line is processed.
	 */
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	private final String CONSTENDTAG = "<=ScriptEnded=>";
	private final String CONSTHYPEN = "-";

	/* Constructor for GenericTest class. */
	public IISSitesErrPgs_cf(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(measureCount);
		
		/* Marks this test as a ConfigInfo test. */
		setConfigInfoTestFlag(true);
	}

	/**
	 * Returns the standard output lines of the command, or null when the helper returns null or
	 * fewer than two lists.
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception {

		String methodName = "executeVBScript";
		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: " + vbsFileName, null);
		}
		
		ArrayList outStreamData = null;
		// Index 0 holds the standard output lines and index 1 the standard error lines.
		ArrayList scripOutputData = egu.getExecOutputLines(vbsFileName);
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: " + scripOutputData, null);
		}
		if (scripOutputData != null && scripOutputData.size() > 1) {
			ArrayList errorStrm = (ArrayList) scripOutputData.get(1);
			
			if (errorStrm.size() != 0) {
				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: " + errorStrm, null);
				}

				// Any error line fails the run even when output exists; computeMeasures catches it
				// and sets configError.
				throw new Exception("Error Stream: " + errorStrm);
			} else {
				outStreamData = (ArrayList) scripOutputData.get(0);
				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
				}
			}
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
		}
		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return outStreamData;
	}

	/**
	 * Runs the VB script and adds one measure per output line, using the
	 * first token of the line as descriptor.
	 * 
	 * @param paramlist
	 *            - Test parameters.
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable paramlist) {

		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramlist, null);
		}

		/**************** Begin Test Logic from here ***************/

		try {
			/* The command to execute the VB script */
			String cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/" + CONST_VBS_FILENAME + " //Nologo";
			ArrayList outStreamData = executeVBScript(cmd);
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
			}

			if (outStreamData != null && outStreamData.size() > 0) {

				/* Start Logic here */
				String crntLine = outStreamData.get(0).toString();
				// If either marker is missing, nothing is reported and no error is raised.
				if (crntLine.toString().equalsIgnoreCase(CONSTSTRTTAG) && outStreamData.get(outStreamData.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG)) {
					String measureName;
					ArrayList toknzdData;
					ArrayList measurelist;
					int sizeOfdata = outStreamData.size();
					// The first and last lines are the markers and are skipped.
					for (int index = 1; index < sizeOfdata - 1; index++) {
						crntLine = (String) outStreamData.get(index);
						// The message after the marker is logged as an error, and that line adds
						// no measure; later lines are still processed.
						if (crntLine.trim().startsWith("Unable_to_read_the_config:")) {
							int idx = crntLine.indexOf("Unable_to_read_the_config:");
							String msg = crntLine.substring((idx + "Unable_to_read_the_config:".length())).trim();
							logToErrorFile("Error", currntClassName, msg);
						} else {
							toknzdData = getToknzdData(crntLine, CONSTSPRTR);
							if (toknzdData != null && toknzdData.size() > 0) {

								// Token 0 is the descriptor; a line with no separator gives a
								// measure with an empty list.
								measureName = (String) toknzdData.get(0);
								measurelist = new ArrayList();

								for (int crntMsrenum = 1; crntMsrenum < toknzdData.size(); crntMsrenum++) {
									String msreVal = (String) toknzdData.get(crntMsrenum);

									// Blank values become a hyphen so each position still holds a
									// value.
									if (msreVal == null || "".equalsIgnoreCase(msreVal.trim())) {
										msreVal = CONSTHYPEN;
									}

									// Values beyond measureCount are dropped.
									if (measurelist.size() < measureCount) {
										measurelist.add(msreVal);
									}
								}
								if (isDebug) {
									logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: " + measureName + " , " + "measurelist: " + measurelist, null);
								}
								addNewMeasure(measureName, measurelist);
							}
						}
					}

				}
			}
		} catch (Exception ex) {
			// An exception stops the remaining lines; measures added for earlier lines are kept.
			configError = true;
			logToErrorFile("Error", currntClassName, "Marked this run as config error. " + ex.getMessage());
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
			}
		}

		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	/**
	 * Splits on the literal separator and trims each token. A null or blank line gives an empty
	 * list, and a doubled or trailing separator gives empty tokens.
	 */
	public ArrayList getToknzdData(String crntLine, String separater) {

		String methodName = "getToknzdData";
		ArrayList toknzdData = new ArrayList();
		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "crntLine: " + crntLine + " , " + "separater: " + separater, null);
		}

		try {
			if (!(crntLine == null || crntLine.trim().length() == 0)) {
				String tokenStr = null;
				int fromindex = 0;

				int sepindex = crntLine.indexOf(separater);
				while (sepindex >= 0) {

					tokenStr = crntLine.substring(fromindex, sepindex).trim();
					toknzdData.add(tokenStr);

					fromindex = sepindex + separater.length();
					sepindex = crntLine.indexOf(separater, fromindex);
				}
				tokenStr = crntLine.substring(fromindex);
				toknzdData.add(tokenStr.trim()); // With space trimming
			}

		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: " + toknzdData, null);
		}

		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		return toknzdData;
	}

	/**
	 * Internal method used for debugging purpose only
	 * 
	 * @param message
	 *            message to display
	 * @param exception
	 *            Exception to be logged
	 */
	private static void logForDebug(String LoggingLevel, String currClsName, String currMethodName, String message, Throwable exception) {
		try {
			// The stack trace, if any, goes to standard error, and the message line goes to
			// standard output.
			String msreTimeonly = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (exception == null)
				System.out.println(msreTimeonly + " : " + LoggingLevel + " : " + currClsName + ": " + currMethodName + " : " + message);
			else {
				System.out.println(msreTimeonly + " : " + LoggingLevel + " : " + currClsName + ": " + currMethodName + " : " + exception.getMessage());
				exception.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * The internal main method. This is invoked only for testing/debugging
	 * purpose.
	 * 
	 * @param args -
	 *            The arguments list to this test, this is passed only when
	 *            invocation is done from command line.
	 */
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava IISSitesErrPgs_cf " + "\"-reportingName\" \"<reportingName>\" \"-isDebug\" " + "\"true\" \"-isDebug_methodEntryExit\" \"true\"");
		IISSitesErrPgs_cf dcass = new IISSitesErrPgs_cf(args);
		dcass.reportingName = dcass.getValueForParam("reportingName");

		// The flags are set after construction, so the constructor itself never logs.
		isDebug = Boolean.valueOf(dcass.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(dcass.getValueForParam("isDebug_methodEntryExit")).booleanValue();

		// computeMeasures only logs this table, so an empty one is enough.
		Hashtable localHashtable = new Hashtable();
		dcass.computeMeasures(localHashtable);
	}
}
