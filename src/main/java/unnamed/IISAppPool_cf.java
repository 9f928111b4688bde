package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements IIS Application Pool Monitor
 */
public class IISAppPool_cf extends GenericTest {

	/** File name to be executed */
	private static final String CONST_VBS_FILENAME = "IISAppPool_cf.vbs";
	/**
	 * Created once in the constructor and used to run the script and capture its output streams.
	 */
	private EgUtilities egu;

	/** Name of this class, used in the log messages */
	private static final String currntClassName = "IISAppPool_cf";

	/** Boolean used for Debug */
	private static boolean isDebug = false;

	/** Boolean used for Debug */
	private static boolean isDebug_methodEntryExit = false;

	/** Static Constants used for Logging/Debug useful to identify the Mode of Log Recorded. */
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	/* Local Constants used for this class only */
	private final String CONSTSPRTR = "^~^";
	private final String CONSTHYPEN = "-";
	/**
	 * Output is accepted only when the first line equals the start tag and the last equals the end
	 * tag (case ignored). This rejects truncated script runs.
	 */
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	private final String CONSTENDTAG = "<=ScriptEnded=>";

	public IISAppPool_cf(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		// Passes the inherited measure count back to the base class. computeMeasures also caps
		// every measure list at measureCount.
		setMeasureCount (super.measureCount);
		setConfigInfoTestFlag (true);
	}

	/**
	 * This method will execute the .vbs / File passed and return back list containing the output stream.
	 *
	 * @param vbsFileName - File/Command to be executed
	 * @throws Exception - Specifies an exception
	 * @return ArrayList - outStreamData
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception{

		//Define methodName and ArrayList
		String methodName = "executeVBScript";
		ArrayList outStreamData = null;

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		//Prints the Method Name, which has to be executed
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "vbsFileName: "+vbsFileName, null);


		/* Get the output of executing the .vbs */
		ArrayList scripOutputData = egu.getExecOutputLines(vbsFileName);


		//Prints the Script Output
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "scripOutputData: "+scripOutputData, null);

		//Fails on a non-empty Error Stream
		if(scripOutputData!=null && scripOutputData.size()>1){
			// Element 1 of the exec result is taken as stderr and element 0 as stdout. Any stderr
			// output fails the whole run through the exception thrown below.
			ArrayList errorStrm = (ArrayList)scripOutputData.get(1);
			if (errorStrm.size()!=0)
			{
				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName, "errorStrm: "+errorStrm, null);
				throw new Exception ("Error Stream: "+errorStrm);
			}
			outStreamData = (ArrayList)scripOutputData.get(0);
			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);
		}

		//Prints outStreamData
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		// Null when the exec result has fewer than two elements. computeMeasures then reports
		// nothing.
		return outStreamData;
	}

	/**
	 * This method will collect data/metrics and report to the controller.
	 *
	 * @param paramlist parameter list
	 */
	@Override
	public void computeMeasures(Hashtable paramlist) {

		//Method name is declared and also print the method entry and exit is available
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		//Print the values available in the paramList
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+paramlist, null);

		try{

			/* Define and concat the strCommand to execute the given FileName */
			StringBuffer strCommand = new StringBuffer();
			strCommand.append("cscript.exe ");
			strCommand.append(EgInstallInfo.getInstallDir());
			strCommand.append("/lib/");
			strCommand.append(CONST_VBS_FILENAME);
			strCommand.append(" //Nologo");

		
			// Execute the file and get the output
			ArrayList outStreamData = executeVBScript(strCommand.toString());

			//Prints the Script Output
			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: "+outStreamData, null);

			//Condition to check the values available for output stream
			if(outStreamData!=null && outStreamData.size()>0 && outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG)  && outStreamData.get(outStreamData.size()-1).toString().equalsIgnoreCase(CONSTENDTAG)){

				// Start for loop
				int size=outStreamData.size();
				// Skips the first and last lines, which are the start and end tags. Each line
				// between them describes one descriptor.
				for(int j=1;j<size-1;j++) {

					//Method call to get the Tokenized data 
					ArrayList toknzdData=getToknzdData((String)outStreamData.get(j),CONSTSPRTR);


					//Condition to check the values for toknzdData and tokenized data size
					if (toknzdData != null && toknzdData.size()>0){

						//Initialize to ReportingName by taking the value of 0th index value
						String crntDescriptor = (String)toknzdData.get(0); 

						// Token 0 is the descriptor and tokens 1 onward become measures in order.
						// Only index 40 is expanded, into eight entries.
						ArrayList measurelist = new ArrayList();

						//Start for loop
						for(int i=1;i<toknzdData.size();i++){

							//Get the value of each measure based on the positions
							String crntValue = (String)toknzdData.get(i); 

							//Method call to get the formatted time when the values are not null
							if(i==3){
								// Token 3 is a comma-separated list of timestamps, each turned
								// into h:m:s and joined with " , ". An entry that fails to parse
								// is dropped, but its separator may already have been added.
								if(crntValue!=null && crntValue.length()>0){
									ArrayList toknzdData1=getToknzdData(crntValue,",");
									if(toknzdData1!=null && toknzdData1.size()>0){
										StringBuffer strBuff = new StringBuffer();
										for(int k=0;k<toknzdData1.size();k++){
											String timeinStr = toknzdData1.get(k).toString();
											String timsinsecdsStr = getformattedTime(timeinStr,"hh:mm:ss");
											if (timsinsecdsStr!=null && timsinsecdsStr.length()>0){
												strBuff.append(timsinsecdsStr);
												if (k<toknzdData1.size()-1)
													strBuff.append( " , ");
											}
										}
										//store in crntValue
										crntValue = strBuff.toString(); 
										
									}
									else  //else part when toknzdData is null
										crntValue =CONSTHYPEN;// hyphen(-)
								}
							}

							//Check to pass values to methods
							else if(i==13||i==17||i==18||i==31){
								// getformattedTime returns null for unparsable input. Null is then
								// turned into a hyphen in the else branch below.
								if(crntValue !=null && crntValue.length()>0)
									crntValue  = getformattedTime(crntValue,"seconds");
							}else if(i==1||i==6||i==10||i==16){
								if(crntValue !=null && crntValue.length()>0)
									crntValue  = getformattedTime(crntValue,"minutes");
							}
							
							//Check to get add 8 flag value from given integer number
							if(i==40){
								List flagList = null;
								int setof4 = 0;

								//Get the values from given option
								try{
									// A non-numeric value becomes 0, so all eight flags come out
									// False.
									setof4 = Integer.parseInt(crntValue);
								}catch(Exception exx)
								{ 
									setof4=0; 
								}

								//Method call to get the Flag values 
								flagList = parseFlagValues(setof4, 8);

								//If the condition check to add the measure using addNewMeasure method
								if (flagList!=null && flagList.size()==8){
									//Adding the measures based on the involving index and the position value
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(6).toString());
									// Flags are reported in the fixed bit order 6,4,5,7,0,1,2,3.
									// Changing this order shifts which measure each flag lands in.
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(4).toString());
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(5).toString());
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(7).toString());
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(0).toString());
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(1).toString());
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(2).toString());
									if(measurelist.size()<measureCount)
										measurelist.add(flagList.get(3).toString());
								}else{ //else part to check when the flagvalue is null or not flag size is 8
									// Keeps the measure positions aligned by adding eight hyphens
									// when the flags cannot be parsed.
									for(int k=0;k<8;k++)
										if(measurelist.size()<measureCount)
											measurelist.add(CONSTHYPEN);
								}

							} else{ //else part become true for the missing value
								if(crntValue == null || "".equalsIgnoreCase(crntValue.trim())){
									crntValue = CONSTHYPEN; // hyphen
								}
								if(measurelist.size()<measureCount)
									measurelist.add(crntValue);
							}

							
						} // end of for

						//Prints the current descriptor and measurelist
						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: "+crntDescriptor+" , "+"measurelist: "+measurelist, null);

						//Method call to report the values to the controller.
						addNewMeasure(crntDescriptor,measurelist);

					}// if toknzdData is not null

				}// close of for loop reading output lines

			}//end of if check for outStreamData.

		}catch(Exception ex){
			// Any exception, including stderr output from the script, marks the whole run as a
			// configuration error.
			configError = true; // marking this run as config error.
			logToErrorFile("Error", currntClassName, "Marked this run as config error. "+ex.getMessage()); 				
			//Prints the Exception
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		}

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	 /** This methods spilts the given number and configured the envelop count to identify the total number flag that has to be generated
	 * The total number of flag values has to be generated that it has to return the data with the given flag value
	 *
	 * @param givenNumber value of the given number
	 * @param noOfFlag number of flag infrequent to be generated
	 * @return List - total of the flag value list
	 * */
	private List parseFlagValues(int givenNumber, int noOfFlag) {
		String methodName ="parseFlagValues";
		// Entry i is "True" when bit i of givenNumber is set. For example, 5 with 8 flags gives
		// True at 0 and 2 and False elsewhere. Bits at 8 and above are ignored, and the loop
		// greedily subtracts them only when they are below 2^noOfFlag.
		String[] result = new String[noOfFlag];

		//Prints the Method entry and exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		//Print the value available for to be executed as Object className, MethodName, Given Number and No of Flag
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "givenNumber: "+givenNumber+" , "+"noOfFlag: "+noOfFlag, null);

		try{
			for(int i=0; i<noOfFlag; i++)
				result[i]="False";

			// Goes from the highest bit down. The loop stops early once the remainder reaches
			// zero, because the lower entries are already "False".
			int i=noOfFlag-1;
			while(i>=0)
			{
				double temp=Math.pow(2,i);
				temp= givenNumber-temp;

				if(temp<0)
					result[i]="False";

				else if(temp==0) {
					result[i]="True";
					break;
				}

				else {
					result[i]="True";
					givenNumber=(int)(givenNumber-Math.pow(2, i));
				}
				i--;
			}
		}catch (Exception ex) { //start of catch block
			//Prints the Exception
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		} //end of catch block

		//If the condition check to print the result
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "result: "+Arrays.asList(result), null);

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return Arrays.asList(result);
	}

	/**Methods to get the tokenized data based on the prosed CONSTSPRTR
	 * @param  crntLine data to be parser or tokenized
	 * @param  separater separate/CONSTSPRTR to check while parser the actual data
	 * @return toknzdData  list of the tokenized data
	 * */
	public   ArrayList getToknzdData(String crntLine,String separater)
	{
		//Method name is declared and also print the method entry and exit is available
		String methodName = "getToknzdData";
		ArrayList toknzdData = new ArrayList();

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		//Print the value available for to be executed as Object className, MethodName, Given Dta and Its CONSTSPRTR
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "crntLine: "+crntLine+" , "+"separater: "+separater, null);

		try
		{   //Tokenize only when crntLine is neither null nor blank
			if(crntLine != null && crntLine.trim().length() != 0) {
				int from = 0;
				int to = 0;
				do 
				{
					// Splits on the literal separator, not a regex, and trims each token. Empty
					// tokens between adjacent separators are kept, so the token positions stay
					// fixed.
					to = crntLine.indexOf(separater, from);
					if(to < 0) {
						break;
					}
					toknzdData.add(crntLine.substring(from,to).trim());
					from = to + separater.length();
				}while(true);

				// Adds the text after the last separator, so "a^~^" gives ["a",""]. A null or
				// blank line gives an empty list.
				toknzdData.add(crntLine.substring(from).trim());
			}
		} 
		catch(Exception ex) //Start of catch block
		{	//Prints the Exception
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		} //End of catch block

		//Prints the tokenizeddata
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: "+toknzdData, null);

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return toknzdData;
	}

	/**
	 * Method to get the formatted data from the given timeInStr
	 *
	 * @param timeInStr data that has to be formatted
	 * @param format data format to get formatted
	 */
	private static String getformattedTime(String timeInStr, String format) 
	{
		//Method name is declared and also print the method entry is available
		String methodName="getformattedTime";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null); 

		//Print the value available for to be executed as Object className, MethodName,timeinStr and Format
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "timeinStr: "+timeInStr+" , "+"format: "+format, null);

		String timsinsecdsStr=null;

		try{

			//Indexof to get the index value of timeInstr
			int index =  timeInStr.indexOf(".");
			if(index != -1){
				// The part before the first '.' is read as DDDDDDDDHHMMSS: 8 digits of days, then
				// 2 each of hours, minutes and seconds. Input with no '.' returns null. Input that
				// is too short or not a number also returns null, through the catch.
				String timePattern = timeInStr.substring(0,index);
				long seconds=0;

				//timePattern parser split
				long days = Long.parseLong(timePattern.substring(0,8));
				long hours = Long.parseLong(timePattern.substring(8,10));
				long minutes = Long.parseLong(timePattern.substring(10,12));

				seconds = Long.parseLong(timePattern.substring(12,14));

				//Condition to get the formatted data in seconds
				if(format.equalsIgnoreCase("seconds")){
					// Total seconds. For example, 00000001020304 gives 86400+7200+180+4 = 93784.
					days*=24;
					days*=60;
					days*=60;
					hours*=60;
					hours*=60;
					minutes*=60;
					timsinsecdsStr=String.valueOf(days+hours+minutes+seconds);

				}
				//Condition to get the formatted data in minutes
				else if(format.equalsIgnoreCase("minutes")){
					// Total minutes, where the seconds are truncated by integer division. For
					// example, 00000001020304 gives 1440+120+3+0 = 1563.
					days*=24;
					days*=60;
					hours*=60;
					seconds/=60;

					timsinsecdsStr=String.valueOf(days+hours+minutes+seconds);
				}
				//Condition to get the formatted data in hh:mm:ss
				else if(format.equalsIgnoreCase("hh:mm:ss")){
					// Fields are not zero-padded, so 02:03:04 prints as "2:3:4". Days are dropped
					// in this format.
					timsinsecdsStr =hours+":"+minutes+":"+seconds;
				}
			}

		}catch (Exception ex) { //Start of catch block for Exception
			//Prints the Exception
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
		} //End of catch block

		//Prints the timsinsecdsStr
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "timsinsecdsStr: "+timsinsecdsStr, null);

		//Prints the Method Entry and Exit
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return timsinsecdsStr;

	}

	/**
	 * Prints the debug log messages.
	 *
	 * @param mode of the log/ Exception/DEBUG logging.
	 * @param className - object name or class name of the executed file.
	 * @param methodName - Reference MethodName
	 * @param msg - Message for reference that has to be logged
	 * @param th -  Exception initialization
	 * */
	private static void logForDebug(String mode, String className, String methodName, String msg, Throwable th)
	{
		try
		{
			//Variables Initialization
			String logFormat = null;
			String currentTime = null;
			SimpleDateFormat formatter = null;
			// A new formatter is created on every call because SimpleDateFormat is not
			// thread-safe.
			formatter = new SimpleDateFormat ("MMM dd, yyyy hh:mm:ss.SSS");
			Date currentTimeDate = new Date();
			currentTime = formatter.format(currentTimeDate);

			//If Condition Check, for throwable is  null
			if(th == null)
				logFormat = currentTime + " : " + mode + " : " + className + ": " + methodName + " : "+  msg ;
			else
				logFormat = currentTime + " : " + mode + " : " + className + ": " + methodName + " : "+  th.getMessage();

			System.out.println(logFormat);

			if(th != null)
				th.printStackTrace(System.err);

		} catch(Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava IISAppPool_cf \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		IISAppPool_cf impl = new IISAppPool_cf(args);
		impl.reportingName = impl.getValueForParam("reportingName");
		// Only the main entry point sets the static debug flags, and it sets them for every
		// instance in the JVM.
		isDebug = Boolean.valueOf(impl.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(impl.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		impl.computeMeasures(new Hashtable());
	}
}
