/*
 * Collects configuration records from a VB script run through cscript.exe and reports each output
 * line as one measure list with no descriptor. computeMeasures builds the command and
 * executeVBScript runs it, returning standard output only when standard error is empty. Each line
 * between the start and end markers is split on ^~^ by getToknzdData. Some token positions are
 * reshaped on the way: time values go through getformattedTime, position 89 becomes a
 * password-trimmed list, and positions 160 and 122 are expanded into True/False flags by
 * parseFlagValues. The static debug flags are set only in main and gate every logForDebug call.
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

public class IISServerInfo_cf extends GenericTest {

	/**
	 * Script file name, resolved under the lib folder of the install directory when the command is
	 * built.
	 */
	private static final String CONST_VBS_FILENAME = "IISServerInfo_cf.vbs";
	private EgUtilities egu;

	/* Handling the DEBUG flags */	
	private static final String currntClassName = "IISServerInfo_cf";
	/**
	 * Static, so every instance shares these flags; only main changes them.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Field separator inside one script output line; token positions are counted from 0 after
	 * splitting on it.
	 */
	private final String CONSTSPRTR = "^~^";
	private final String CONSTHYPEN = "-";
	/**
	 * The first output line must equal the start tag and the last the end tag, ignoring case, or
	 * no line is reported.
	 */
	private final String CONSTENDTAG = "<=ScriptEnded=>";
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	/* Constructor for GenericTest class. */
	public IISServerInfo_cf(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(measureCount);
		
		/* Marks this test as a ConfigInfo test. */
		setConfigInfoTestFlag(true);
	}

	/**
	 * Runs the given command line and returns its standard output lines, or null when the helper
	 * returns null or fewer than two lists.
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception{
		String methodName = "executeVBScript";
		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: " + vbsFileName, null);
		}
		
		ArrayList outStreamData = null;
		// Index 0 of the result holds the standard output lines and index 1 the standard error
		// lines.
		ArrayList execOutLines = egu.getExecOutputLines(vbsFileName);
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: " + execOutLines, null);
		}		
		if (execOutLines != null && execOutLines.size() > 1) {
			ArrayList errorStrm = (ArrayList) execOutLines.get(1);
			
			if (errorStrm.size() != 0) {
				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: " + errorStrm, null);
				}

				// Any error line aborts the run even if output was also produced; computeMeasures
				// catches this and flags a config error.
				throw new Exception("Error Stream: " + errorStrm);
			} else {
				outStreamData = (ArrayList) execOutLines.get(0);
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
	 * Runs the VB script and adds one measure list per output line.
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
		ArrayList measurelist = new ArrayList();

		try {
			/* The command to execute the VB script */
			String cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/" + CONST_VBS_FILENAME + " //Nologo";
			ArrayList outStreamData = executeVBScript(cmd);
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
			}

			if (outStreamData != null && outStreamData.size() != 0) {
				/* Start Logic here */
				String data = outStreamData.get(0).toString();
				// Output without both markers, for example a script cut short, adds no measures
				// and is not treated as an error.
				if (data.toString().equalsIgnoreCase(CONSTSTRTTAG) && outStreamData.get(outStreamData.size() - 1).toString().equalsIgnoreCase(CONSTENDTAG)) {					
					ArrayList toknzdData;
					ArrayList toknzdData_Temp;
					int sizeOfdata = outStreamData.size();
					// Starts at 1 and stops one before the end so the two marker lines are never
					// parsed as data.
					for (int index = 1; index < sizeOfdata - 1; index++) {
						data = (String) outStreamData.get(index);
						toknzdData = getToknzdData(data, CONSTSPRTR);
						// A blank line tokenizes to an empty list and adds no measure.
						if (toknzdData != null && toknzdData.size()>0) {

							// A fresh list per line makes every output line its own measure.
							measurelist = new ArrayList();
							for (int crntMsrenum = 0; crntMsrenum < toknzdData.size(); crntMsrenum++) {
								String msreVal = (String) toknzdData.get(crntMsrenum);
								// Angle brackets are replaced before any position-specific
								// handling, so the parts of token 89 are already escaped.
								msreVal = msreVal.replace(">", "&gt");
								msreVal = msreVal.replace("<", "&lt");
									// Token 89 is a ~*~ separated list; empty parts are dropped,
									// each kept part is cut at its last password= (any case) and
									// the rest are joined with " , ". For example
									// "a~*~user=x;password=y" becomes "a , user=x;".
									if(crntMsrenum==89){
										if(msreVal != null && msreVal.length()>0){
											toknzdData_Temp = getToknzdData(msreVal, "~*~");
											if (toknzdData_Temp != null && toknzdData_Temp.size()>0) {
												StringBuffer bufferedReader = new StringBuffer();
												for (int index_inner = 0; index_inner < toknzdData_Temp.size(); index_inner++) {
													boolean acceptThis = toknzdData_Temp.get(index_inner) != null & (toknzdData_Temp.get(index_inner).toString().length() > 0);
													if (acceptThis) {
														String eachdata = toknzdData_Temp.get(index_inner).toString();
														/* Drop everything from the last "password=" on */
														int indexofpassword = eachdata.toLowerCase().lastIndexOf("password=");
														if (indexofpassword != -1) {
															eachdata = eachdata.substring(0, indexofpassword);
														}	
														bufferedReader.append(eachdata);
														// The joiner is appended after every kept part
														// except the one in the last position.
														if (index_inner < toknzdData_Temp.size() - 1) {
															bufferedReader.append(" , ");
														}
													}
												}
												msreVal = bufferedReader.toString();
											}else{
												// A value of only spaces splits into an empty list
												// and is shown as a hyphen.
												msreVal = CONSTHYPEN;
											}
										}
						
									}else if(crntMsrenum==1){
										if(msreVal != null && msreVal.length()>0){
											// Position 1 keeps only hours, minutes and seconds; a
											// null result becomes a hyphen in the final else
											// below.
											String length = getformattedTime(msreVal, "hh:mm:ss");
											msreVal = length;
										}
									}else if(crntMsrenum==15||crntMsrenum==19||crntMsrenum==32||crntMsrenum==55||crntMsrenum==58||crntMsrenum==86){
										if(msreVal != null && msreVal.length()>0){
											String len = getformattedTime(msreVal, "dd.hh:mm:ss");
											msreVal = len;
										}
									}
									// This second chain is separate from the one above, so tokens
									// 89, 1, 15 and the other time positions still reach the final
									// else and are added there.
									if(crntMsrenum==160){
										List datalist = null;
										int i_msName = 0;
										try{
											// A non-numeric value leaves 0, which yields five
											// False flags.
											i_msName  = Integer.parseInt(msreVal);
										}catch(Exception e){
										}
										datalist = parseFlagValues(i_msName, 5);
										if (datalist != null && datalist.size()==5) {

											// Flags are added in bit order 1, 2, 4, 3, 0; each add
											// stops once the list reaches measureCount.
											if(measurelist.size() < measureCount){
												measurelist.add(datalist.get(1).toString());
											}
											if(measurelist.size() < measureCount){
												measurelist.add(datalist.get(2).toString());
											}
											if(measurelist.size() < measureCount){
												measurelist.add(datalist.get(4).toString());
											}
											if(measurelist.size() < measureCount){
												measurelist.add(datalist.get(3).toString());
											}
											if(measurelist.size() < measureCount){
												measurelist.add(datalist.get(0).toString());
											}
										}else{
											for(int b=0;b < 5; b++){
												measurelist.add(CONSTHYPEN);
											}
										}
									}else if(crntMsrenum==122){
										// When token 25 is Disabled, all five flags are reported
										// as False without reading this token. A line with 25 or
										// fewer tokens throws here, and the outer catch ends the
										// run.
										if((toknzdData.get(25).toString()).equalsIgnoreCase("Disabled")){
											for(int b=0;b < 5; b++){
												measurelist.add("False");
											}
										}else{
											List datalist = null;
											int i_msName = 0;
											try{
												i_msName  = Integer.parseInt(msreVal);
											}catch(Exception e){
											}
											// Six bits are decoded but only bits 2, 3, 4, 1 and 5
											// are reported, in that order; bit 0 is never added.
											datalist = parseFlagValues(i_msName, 6);
											if (datalist != null && datalist.size()==6) {
												if(measurelist.size() < measureCount){
													measurelist.add(datalist.get(2).toString());
												}
												if(measurelist.size() < measureCount){
													measurelist.add(datalist.get(3).toString());
												}
												if(measurelist.size() < measureCount){
													measurelist.add(datalist.get(4).toString());
												}
												if(measurelist.size() < measureCount){
													measurelist.add(datalist.get(1).toString());
												}
												if(measurelist.size() < measureCount){
													measurelist.add(datalist.get(5).toString());
												}
											}else{
												for(int b=0;b < 5; b++){
													measurelist.add(CONSTHYPEN);
												}
											}
									}
									}else{
										// Empty or blank values are shown as a hyphen; values past
										// measureCount are dropped.
										if (msreVal == null||"".equalsIgnoreCase(msreVal.trim())) msreVal = CONSTHYPEN;										
										if(measurelist.size() < measureCount){
											measurelist.add(msreVal);
										}
									}
								}

							if (isDebug) {
								logForDebug(CONST_DEBUG, currntClassName, methodName, "measurelist: " + measurelist, null);
							}
							// Measures are added without a descriptor, one list per output line.
							addNewMeasure(measurelist);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any exception stops the remaining lines; measures already added for earlier lines
			// stay.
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
	 * list; a trailing or doubled separator gives empty tokens, so "a ^~^ b^~^" yields "a", "b"
	 * and "".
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
				// The text after the last separator, or the whole line when there is none, becomes
				// the final token.
				tokenStr = crntLine.substring(fromindex);
				toknzdData.add(tokenStr.trim());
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
	 * Reads the part before the first dot as eight day digits, then two digits each for hours,
	 * minutes and seconds. For example "00000001021530.000000:000" gives "1.2:15:30" in the day
	 * format or "2:15:30" otherwise. Without a dot, or on a parse error, it returns null.
	 */
	private static String getformattedTime(String timeinStr, String format) {
		String methodName = "getformattedTime";
		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "timeinStr: " + timeinStr + " , " + "format: " + format, null);
		}
	
		String timsinsecdsStr = null;

		try {
			int indexOfdot = timeinStr.indexOf(".");
			if (indexOfdot != -1) {
				String data = timeinStr.substring(0, indexOfdot);				
				long seconds = 0;
				// Long parsing drops leading zeros, so "02" hours prints as 2 and the parts are
				// not padded.
				long days = Long.parseLong(data.substring(0, 8));
				long hours = Long.parseLong(data.substring(8, 10));
				long minutes = Long.parseLong(data.substring(10, 12));
				seconds = Long.parseLong(data.substring(12, 14));
				
				if (format.equalsIgnoreCase("dd.hh:mm:ss")) {
					timsinsecdsStr = days + "." + hours + ":" + minutes + ":" + seconds;
				} else if (format.equalsIgnoreCase("hh:mm:ss")) {
					timsinsecdsStr = hours + ":" + minutes + ":" + seconds;
				}
			}

		} catch (Exception ex) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
			}
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "timsinsecdsStr: " + timsinsecdsStr, null);
		}

		if (isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		return timsinsecdsStr;
	}
	
	/**
	 * Decodes givenNumber into noOfFlag "True"/"False" strings, where index i stands for bit value
	 * 2^i. The returned list always has noOfFlag entries.
	 */
	private List parseFlagValues(int givenNumber,int noOfFlag) {

		 String [] result = null;
		 String methodName = "parseFlagValues";
		 result = new String[noOfFlag];
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "givenNumber: " + givenNumber + " , " + "noOfFlag: " + noOfFlag, null);
		}

		try {
			
			// Every flag starts as False, so zero or a negative number returns all False.
			for (int i = 0; i < noOfFlag; i++) {
				result[i] = "False";
			}
			
			// Subtracts powers of two from the highest down. For example 13 with five flags skips
			// 16, takes 8 (leaving 5), takes 4 (leaving 1), skips 2 and takes 1, giving False,
			// False, True, True, False read from index 4 down to 0.
			for (int i = noOfFlag - 1; i >= 0; i--) {

				double power = Math.pow(2, i);
				double subValue = (givenNumber) - (power);

				if (subValue < 0) {
					continue;
				} else if (subValue == 0) {
					result[i] = "True";
					// An exact match means no lower bits remain, so the loop can stop.
					break;
				} else {
					result[i] = "True";
					givenNumber = (int) (givenNumber - power);
				}
			}
			
			
		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "result: " + Arrays.asList(result), null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		return Arrays.asList(result);
	}
	/**
	 * Internal method used for debugging purpose only
	 * 
	 * @param message
	 *            message to display
	 * @param exception
	 *            Exception to be logged
	 */
	private static void logForDebug(String LoggingLevel, String currClsName, String currMethodName, String message,
			Throwable exception) {
		try {
			// Each call prints a timestamped line to standard output; the stack trace, if any,
			// goes to standard error.
			String msreTimeonly = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (exception == null)
				System.out.println(msreTimeonly + " : " + LoggingLevel + " : " + currClsName + ": " + currMethodName
						+ " : " + message);
			else {
				System.out.println(msreTimeonly + " : " + LoggingLevel + " : " + currClsName + ": " + currMethodName
						+ " : " + exception.getMessage());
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
		System.out.println("\tjava IISServerInfo_cf " +
						   "\"-reportingName\" \"<reportingName>\" \"-isDebug\" " +
						   "\"true\" \"-isDebug_methodEntryExit\" \"true\"");
		IISServerInfo_cf dcass = new IISServerInfo_cf(args);
		dcass.reportingName = dcass.getValueForParam("reportingName");
		// The flags are set after construction, so the constructor itself never logs.
		isDebug = Boolean.valueOf(dcass.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(dcass.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		// computeMeasures only logs this table, so an empty one is enough.
		Hashtable localHashtable = new Hashtable();		
		dcass.computeMeasures(localHashtable);
	}
}
