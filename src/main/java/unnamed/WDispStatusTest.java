/*
 * Runs the wdispmon command with the ICMGetStatus function and turns its comma-separated report
 * into seven numeric measures per data row. The constructor reads the parameters, chooses between
 * CLI and sapcontrol collection and, in CLI mode, builds the full command line in sapHomeDir.
 * computeMeasures executes that command, finds the wanted columns by name in the header line and
 * converts each matching row. convStrToDouble turns field text into numbers, and usePerCalc turns
 * current/maximum pairs into percentages. In sapcontrol mode, or when the command result has an
 * unexpected shape, a row of seven -5 values is reported instead.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*****************************************************************
     Test: Web Dispatcher - measurement of status
     Description: 
     	Measure the status of Web Dispatcher using the function ICMGetStatus.
 *****************************************************************/
public class WDispStatusTest extends GenericTest {

    /**
     * Starts as the configured install directory; in CLI mode with a usable directory the
     * constructor overwrites it with the complete wdispmon command line that computeMeasures runs.
     */
    private String sapHomeDir = "";
	private String strDataColMode = "";
	private String profilePath = "";
	private String sys_OS = "";
	/**
	 * Seconds allowed for the command; 60 when the parameter is missing or not a whole number.
	 */
	private long timeOut = 60;
    private EgUtilities util;

	/**
	 * Shared by all instances and filled once from the agent configuration; the empty string marks
	 * it as not yet loaded.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");

    /**
     * Uses a 12-hour clock with an AM/PM marker and is used only for the timestamp in printOut.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	public Hashtable ddHash = new Hashtable();

	/**
	 * True for any non-null data_collection_mode other than cli, ignoring case; a null mode
	 * selects CLI.
	 */
	boolean sapcontrolMode = false;

	/*****************************************************************
    Constructor : WDispStatusTest()
    Parameters : String
    Return :
    Function performed : Obtains all the necessary input parameters for
   						this test.
	 *****************************************************************/
	public WDispStatusTest(String args[]){
    	super(args);

		String methodName = "";

		util = EgUtilities.createInstance();
    	sapHomeDir = getValueForParam("web_dispatcher_dir");
		profilePath = getValueForParam("profile_file");
		String strTimeOut = getValueForParam("timeout(seconds)");
		// Long.parseLong throws on a null or non-numeric value, so both fall back to 60.
		try {
			timeOut = Long.parseLong(strTimeOut);
		}
		catch( Exception ex ) {
			timeOut = 60;
		}
		strDataColMode = getValueForParam("data_collection_mode");

		if( strDataColMode != null && strDataColMode.equalsIgnoreCase("cli") == false ) {	//not CLI mode.
			sapcontrolMode = true;
		}
		else {
			sapcontrolMode = false;
		}

		if( sapcontrolMode == false) {
	        sys_OS = System.getProperty("os.name").toUpperCase();
			// Only a directory that is non-null, not the literal NULL or none and not blank is
			// turned into a command; otherwise sapHomeDir keeps the raw parameter value.
			if ((sapHomeDir != null) && (!sapHomeDir.equalsIgnoreCase("NULL")) &&
							(!sapHomeDir.equalsIgnoreCase("none")  && sapHomeDir.trim().length() > 0)  ){
				// Separators are normalised for the host OS and a trailing one is added, e.g.
				// /opt/wd on a non-Windows host becomes /opt/wd/wdispmon pf=<profile> -function
				// ICMGetStatus.
				if (sys_OS.trim().startsWith("WIN")) {
					sapHomeDir = sapHomeDir.replace('/','\\');
					if (!sapHomeDir.endsWith("\\"))
						sapHomeDir += "\\";
					sapHomeDir += "wdispmon pf="+profilePath+" -function ICMGetStatus";
				} else {
					sapHomeDir = sapHomeDir.replace('\\','/');
					if (!sapHomeDir.endsWith("/"))
						sapHomeDir += "/";
					sapHomeDir += "wdispmon pf="+profilePath+" -function ICMGetStatus";
				}
			}
		}

        // Double-checked load: the outer test skips locking once fieldSep is set, and the inner
        // test stops a thread that waited on sync0 from loading it a second time.
        if (fieldSep.length() == 0) {
			synchronized (sync0) {
	            if (fieldSep.length() == 0) {
	                EgTesterInfo info = new EgTesterInfo("agent");
	                fieldSep = info.getDDSeparator1();
	            }// end if
			} //end sync0
        } //end if

	    setMeasureCount(measureCount);
	}

    /**
     * Writes one console line prefixed with the reporting name, the entity and the current time in
     * mySDF format.
     */
    public void printOut(String str) {
        String strPrint = " >> "+reportingName + "." + entity + ": [ "+
            mySDF.format(new Date()) + " ] : >> "+str;

        System.out.println(strPrint);
    }



	@Override
    /*********************************************************************
    	Runs wdispmon ICMGetStatus and reports the status together with the
    	thread, connection and request queue usage.
    *********************************************************************/
	public void computeMeasures(Hashtable hash) {
		try {

			printOut(" WDispStatusTest: sapcontrolMode " + sapcontrolMode);

			if( sapcontrolMode == false ) {
				// The result is expected to hold two lists, standard output lines first and error
				// lines second; any other shape falls through to the -5 row below.
				ArrayList statusInfo = util.getExecOutputLines(sapHomeDir,timeOut, sapHomeDir);

				if( statusInfo != null && statusInfo.size() == 2) {

					/************
					//Parse here
					*************/
					ArrayList outList = (ArrayList) statusInfo.get(0);
					ArrayList errList = (ArrayList) statusInfo.get(1);

					if( outList != null && outList.size() > 2) {
						String headerLine = (String) outList.get(2); //Third line contains the header info for the data.
						StringTokenizer headerNames = new StringTokenizer(headerLine, ",");
						int tokenCount = headerNames.countTokens();

						// Column positions are counted from 1, so the -5 default can never equal a
						// row position; it marks a column absent from the header, whose value then
						// stays 0.
						int columnTokenPos = 0;
						int statusPos = -5;
						int maxThreadPos = -5;
						int currentThreadPos = -5;
						int maxConnPos = -5;
						int currentConnPos = -5;
						int maxReqPos = -5;
						int currentReqPos = -5;

						while( headerNames.hasMoreElements()) {
							columnTokenPos++;
							String token = headerNames.nextToken().trim().toUpperCase();

							//Which one of the tokens, are we talking about.
							if( token.equalsIgnoreCase("status")) {
								statusPos = columnTokenPos;
							}
							else if( token.equalsIgnoreCase("max_threads")) {
								maxThreadPos = columnTokenPos;
							}
							else if( token.equalsIgnoreCase("cur_threads")) {
								currentThreadPos = columnTokenPos;
							}
							else if( token.equalsIgnoreCase("max_conn")) {
								maxConnPos = columnTokenPos;
							}
							else if( token.equalsIgnoreCase("cur_conn")) {
								currentConnPos = columnTokenPos;
							}
							else if( token.equalsIgnoreCase("max_req_queue")) {
								maxReqPos = columnTokenPos;
							}
							else if( token.equalsIgnoreCase("cur_req_queue")) {
								currentReqPos = columnTokenPos;
							}
						}

						//Starting from 4th item compute the measure.
						for( int i =  3; i < outList.size(); i++ ) {
						    ArrayList measureList = new ArrayList();

							String status = "";
							double numStatus = 0.0;
							String filler1 = "";

							double maxThread = 0.0;
							double maxThreadActive = 0.0;
							double maxConn = 0.0;
							double maxConnTotal = 0.0;
							double maxRequestQueue = 0.0;

							double maxRequestPerSec = 0.0;
							double maxKBytesPerSec = 0.0;

							String information = (String)outList.get(i);
							StringTokenizer strToken = new StringTokenizer(information, ",");
							int currCountToken = strToken.countTokens();
							int tokenPos = 0;
							// A row is used only if it has exactly as many comma-separated fields
							// as the header, so each field lines up with its column; other rows
							// are logged and skipped.
							if( currCountToken == tokenCount ) {
								while( strToken.hasMoreElements()) {
									tokenPos++;

									if( tokenPos == statusPos) {
										status = strToken.nextToken().trim();
									}
									else if( tokenPos == maxThreadPos) {
										String tempMaxThread = strToken.nextToken().trim();
										maxThread = convStrToDouble(tempMaxThread);
									}
									else if( tokenPos == currentThreadPos) {
										String tempMaxThreadActive = strToken.nextToken().trim();
										maxThreadActive = convStrToDouble(tempMaxThreadActive);
									}
									else if( tokenPos == maxConnPos) {
										String tempMaxConn = strToken.nextToken().trim();
										maxConn = convStrToDouble(tempMaxConn);
									}
									else if( tokenPos == currentConnPos) {
										String tempMaxConnTotal = strToken.nextToken().trim();
										maxConnTotal = convStrToDouble(tempMaxConnTotal);
									}
									else if( tokenPos == maxReqPos) {
										String tempMaxReq = strToken.nextToken().trim();
										maxRequestQueue = convStrToDouble(tempMaxReq);
									}
									else if( tokenPos == currentReqPos) {
										String tempMaxReqPerSec = strToken.nextToken().trim();
										maxRequestPerSec = convStrToDouble(tempMaxReqPerSec);
									}
									else {
										// Unwanted columns must still be consumed to keep tokenPos
										// aligned with the tokenizer.
										strToken.nextToken();
									}
								}

								//Compute the measure here
								if(status.equalsIgnoreCase("running") ) {
									numStatus = 1.0;
								}
								else if(status.equalsIgnoreCase("maintenance") ) {
									numStatus = 2.0;
								}
								else if(status.equalsIgnoreCase("soft_shutdown") ) {
									numStatus = 3.0;
								}

								// Percent of the configured maximum in use, e.g. cur_threads 25 of
								// max_threads 100 gives 25.0; a maximum of 0 or a missing column
								// gives 0.
								double threadProcessing = usePerCalc(maxThreadActive,maxThread);
								double connProcessing = usePerCalc(maxConnTotal,maxConn);
								double reqPerQueueProcessing = usePerCalc(maxRequestPerSec,maxRequestQueue);

								// Fixed order of the seven measures: status, current threads,
								// thread %, current connections, connection %, current request
								// queue, queue %.
								measureList.add(new Double(numStatus));

								measureList.add(new Double(maxThreadActive));
								measureList.add(new Double(threadProcessing));

								measureList.add(new Double(maxConnTotal));
								measureList.add(new Double(connProcessing));

								measureList.add(new Double(maxRequestPerSec));
								measureList.add(new Double(reqPerQueueProcessing));

								//Add the measure to measureList
								printOut("measureList " + measureList);
								addNewMeasure(measureList);
							}
							else {
								printOut("Error:WDispStatusTestColumn Heading token count and outline token count got difference curCountToken " + currCountToken + " headingCount:" + tokenCount + " targetHost :"+targetHost);
								logToErrorFile("Error:","WDispStatusTest", "Column Heading token count and outline token count got difference curCountToken " + currCountToken + " headingCount:" + tokenCount + " targetHost :"+targetHost);
							}
						}	//End of FOR Loop
					}

					// With no output lines, the size of the error list selects the result: one
					// line reports seven -5 values, and two lines report seven zeros; in both
					// cases the first error line is logged.
					if( outList.size() == 0 && errList != null && errList.size() == 1 ) {

						printOut("Error :WDispStatusTest computeMeasure " + errList.get(0).toString());
						logToErrorFile("Error :","WDispStatusTest computeMeasure ", errList.get(0).toString());

						ArrayList errorInfo = new ArrayList();
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						addNewMeasure(errorInfo);
					}
					else if( outList.size() == 0 && errList != null && errList.size() == 2 ) {

						printOut("Error :WDispStatusTest computeMeasure " + errList.get(0).toString());
						logToErrorFile("Error :","WDispStatusTest computeMeasure ", errList.get(0).toString());

						//Show the value as 0 itself.
						ArrayList errorInfo = new ArrayList();
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						addNewMeasure(errorInfo);
					}
				}
				else {
					// Command result missing or not the two-list shape: report seven -5 values.
					ArrayList errorInfo = new ArrayList();
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));

					printOut(" WDispStatusTest: Dummy measurelist " + errorInfo);
		            addNewMeasure(errorInfo);
				}
			} else { //Sapcontrol mode.
				// Sapcontrol collection is not read here; every run in this mode reports the -5
				// row.
				ArrayList errorInfo = new ArrayList();
				errorInfo.add(new Double(-5));
				errorInfo.add(new Double(-5));
				errorInfo.add(new Double(-5));
				errorInfo.add(new Double(-5));
				errorInfo.add(new Double(-5));
				errorInfo.add(new Double(-5));
				errorInfo.add(new Double(-5));

				printOut(" WDispStatusTest: Dummy measurelist " + errorInfo);
				addNewMeasure(errorInfo);
			}
        }
        catch( Exception e ) {
            e.printStackTrace();
			logToErrorFile("Error :","WDispStatusTest error occured in computeMeasure ", e.toString());
        }
    }

	/**
	 * Null or empty text counts as 0; other text goes to Double.parseDouble, which throws
	 * NumberFormatException on non-numeric input, to be caught by computeMeasures.
	 */
	private double convStrToDouble(String strValue) {
		double temp1Value = 0.0;

		if( strValue == null || strValue.length() == 0 ) {
			temp1Value = 0.0;
		}
		else {
			temp1Value = Double.parseDouble(strValue);
		}
		return temp1Value;
	}

	/**
	 * Returns tempValue as a percentage of tempMaxValue and guards against division by zero: 30 of
	 * 120 gives 25.0, and any value of 0 gives 0.0.
	 */
	private double usePerCalc(double tempValue, double tempMaxValue) {
		double usePer = 0.0;

		if( tempMaxValue == 0) {
			usePer = 0.0;
		}
		else {
			usePer = tempValue / tempMaxValue * 100.0;
		}
		return usePer;
	}

	/**
	 * Test main
	 * @param args
	 */
	public static void main(String[] args) {
	    // Builds the test from command-line arguments and runs a single collection with an empty
	    // table.
	    WDispStatusTest us = new WDispStatusTest(args);
	    Hashtable tmpPlatUsage = new Hashtable();

	        us.computeMeasures(tmpPlatUsage);

	}
}
