/*
 * Collects per-thread request rates and status from the ICMGetThreadList function, either by
 * running wdispmon in CLI mode or through a SOAP call made by getSapControlOutput with methods
 * inherited from SapControlBase. Each computeMeasures cycle parses one row per thread into
 * curr_ThreadDetails, keyed by thread id. It then reports a request rate and a running flag for
 * each thread, and records a trace line in ddHash for each running thread. Rates come from the
 * difference against prev_ThreadDetails, the snapshot kept from an earlier call, so the first
 * cycle reports a rate of 0. Failed or empty command results are reported as a two-value row of -5
 * or zeros.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispThreadTest extends SapControlBase {

    private String sapHomeDir = "";
	private String strDataColMode = "";
	private String profilePath = "";
	private String sys_OS = "";
	private long timeOut = 60;
    private EgUtilities util;

    /**
     * Snapshot of thread rows keyed by thread id; it is only replaced when a cycle finds at least
     * one thread, so a cycle with none keeps the older baseline.
     */
    public Hashtable prev_ThreadDetails = new Hashtable();
	/**
	 * Shared by all instances and loaded once; joins the info and request type fields of a trace
	 * line.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Trace lines for threads seen running in the current cycle, keyed by thread id; reset at the
	 * start of every computeMeasures and by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	boolean sapcontrolMode = false;

	/**
	 * Element names read from each <thread/> entry of the SOAP response; parsed fields come back
	 * in this order and the sapcontrol branch reads them by position.
	 */
	private static ArrayList elemList = new ArrayList();
	private static Hashtable requestTypes = new Hashtable();
	/**
	 * Function name used for the SOAP request in getSapControlOutput.
	 */
	private static String operation = "ICMGetThreadList";

	/*****************************************************************
    Constructor : WDispThreadTest()
    Parameters : String
    Return :
    Function performed : Obtains all the necessary input parameters for
   						this test.
	 *****************************************************************/
	public WDispThreadTest(String[] args) {
		super(args);

		String methodName = "";

		util = EgUtilities.createInstance();
		sapHomeDir = getValueForParam("web_dispatcher_dir");
		profilePath = getValueForParam("profile_file");

		String strTimeOut = getValueForParam("timeout(seconds)");
		try {
			timeOut = Long.parseLong(strTimeOut);
		} catch (Exception ex) {
			timeOut = 60;
		}

		strDataColMode = getValueForParam("data_collection_mode");

		// A null mode selects CLI; any other value except cli, ignoring case, selects the
		// sapcontrol path.
		if (strDataColMode != null
				&& strDataColMode.equalsIgnoreCase("cli") == false) { // not
																			// CLI
																			// mode.
			sapcontrolMode = true;
		} else {
			sapcontrolMode = false;
		}

		if (sapcontrolMode == false) {
			sys_OS = System.getProperty("os.name").toUpperCase();
			// Only a usable directory is expanded, e.g. C:/wd on Windows becomes C:\wd\wdispmon
			// pf=<profile> -function ICMGetThreadList; otherwise the raw parameter value remains.
			if ((sapHomeDir != null) && (!sapHomeDir.equalsIgnoreCase("NULL"))
					&& (!sapHomeDir.equalsIgnoreCase("none") && sapHomeDir
							.trim().length() > 0)) {
				if (sys_OS.trim().startsWith("WIN")) {
					sapHomeDir = sapHomeDir.replace('/', '\\');
					if (!sapHomeDir.endsWith("\\"))
						sapHomeDir += "\\";
					sapHomeDir += "wdispmon pf=" + profilePath
							+ " -function ICMGetThreadList";
				} else {
					sapHomeDir = sapHomeDir.replace('\\', '/');
					if (!sapHomeDir.endsWith("/"))
						sapHomeDir += "/";
					sapHomeDir += "wdispmon pf=" + profilePath
							+ " -function ICMGetThreadList";
				}
			}
		} else { // For Sapcontrol mode

			elemList.add("name");
			elemList.add("id");
			elemList.add("requests");
			elemList.add("status");
			elemList.add("requesttype");
		}

		// Double-checked load under the shared sync0 lock, so the separator is fetched once for
		// all instances.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}// end if
			} // end sync0
		} // end if

		setMeasureCount(measureCount);
	}

	/**
	 * Returns the parsed thread entries, or null on any failure reported below.
	 */
	public ArrayList getSapControlOutput()
	{
		ArrayList outList = new ArrayList();
		int noOfTokens = -1;
		String methodName = "";
		methodName = operation;
		// The request is built for ICMGetThreadList and sent with the service address and OS
		// credentials inherited from SapControlBase.
		String soapResponse = invokeOperation(getSoapRequest(methodName), methodName, wsdlUrl, os_user, os_pass);
		System.out.println(soapResponse);
		String req = "<thread/>";
		// Per the messages below, the check yields 1 when the thread elements are present, 0 when
		// there is no output and -1 when the listed tags are missing.
		int chkResponse = checkForExactSoapResponse(elemList, soapResponse, req);

		if(soapResponse == null || soapResponse.trim().length() == 0)
		{
			printOut("Error "+entity+" : cannot get soap response from invokeOperation()");
			return null;
		}

		else if( (soapResponse.indexOf("faultcode") >= 0) || (soapResponse.indexOf("faultstring") >= 0 )) {
			errMsg = getFaultMessage(soapResponse);
			printOut("Error "+entity+" : "+errMsg);
			return null;
		}

		else
		{
			if(chkResponse == 1)
				outList = parseXML(elemList, soapResponse, delimiter);
			else if(chkResponse == 0)
			{
				printOut("No output for: "+entity);
				return null;
			}
			else if(chkResponse == -1)
			{
				printOut("Specified tags are not available in SoapResponse : "+entity+" : Elements List = "+elemList+"and SoapResponse = "+soapResponse);
				return null;
			}
			else
			{
				printOut("Unknown Error occured. Please debug.");
				return null;
			}
		}
		return outList;
	}

	@Override
	public void computeMeasures(Hashtable hash) {

		//Hashtable which will contain the current thread details.
		Hashtable curr_ThreadDetails = new Hashtable();
		// Traces are kept only for the current cycle.
		ddHash = new Hashtable();

		try {
			printOut("sapcontrolMode : " + sapcontrolMode);
			if(sapcontrolMode == false){
				ArrayList threadStatus = util.getExecOutputLines(sapHomeDir,
						timeOut, sapHomeDir);

				// Expected shape: standard output lines first, then error lines.
				if (threadStatus != null && threadStatus.size() == 2) {

					/************
					 * // Parse here
					 *************/
					ArrayList outList = (ArrayList) threadStatus.get(0);
					ArrayList errList = (ArrayList) threadStatus.get(1);

					if (outList != null && outList.size() != 0) {

						// Starting from 4th item compute the measure.
						for (int i = 3; i < outList.size(); i++) {
							ArrayList measureList = new ArrayList();

							//Initialization of Vars.
							String threadId = "";
							String info = "";
							double reqNo = 0;
							String procStatus = "";
							String reqType = "";

							String information = (String) outList.get(i);
							StringTokenizer strToken = new StringTokenizer(
									information, ",");

							// Fields are read in fixed groups of five: thread id, info, request
							// count, status and request type. A line whose field count is not a
							// multiple of five throws and ends the cycle through the outer catch;
							// with ten fields, the second group wins.
							while (strToken.hasMoreTokens()) {
								threadId = strToken.nextToken().trim();
								info = strToken.nextToken().trim();

								String tempMaxReq = strToken.nextToken().trim();
								reqNo = Double.parseDouble(tempMaxReq);

								procStatus = strToken.nextToken().trim();
								// The request type is not trimmed, so surrounding spaces carry
								// into the trace line.
								reqType = strToken.nextToken();
							}

							//If info is undef we are not collecting that data.
							if( !info.equalsIgnoreCase("undef")) {
								measureList.add(info);
								measureList.add(new Double(reqNo));
								measureList.add(procStatus);
								measureList.add(reqType);

								//Put the above in curr_ThreadDetails hashtable.
								curr_ThreadDetails.put(threadId, measureList);
							}
						}	//End of For loop

						if( curr_ThreadDetails != null && curr_ThreadDetails.size() > 0) {
							Enumeration keys = curr_ThreadDetails.keys();
							while( keys.hasMoreElements()) {
								double numStatus = 0;
								String requestType = "";
								ArrayList traceInfo = new ArrayList();

								String currentThreadId = (String)keys.nextElement();
								ArrayList currentThreadVal = (ArrayList)curr_ThreadDetails.get(currentThreadId);

								String currInfo = (String)currentThreadVal.get(0);
								String currStatus = (String)currentThreadVal.get(2);
								String currRequestType = (String)currentThreadVal.get(3);

								// Trace line: info and request type joined by the shared
								// separator.
								String ddLine = currInfo + fieldSep + currRequestType;

								// idle gives 0, and running gives 1 plus a trace entry; any other
								// status also gives 0 but no trace.
								if(currStatus.equalsIgnoreCase("idle") ) {
									numStatus = 0;
								}
								else if(currStatus.equalsIgnoreCase("running") ) {
									numStatus = 1;

									//Traces will be shown only when is running.
									traceInfo.add(ddLine);
									ddHash.put(currentThreadId,traceInfo);
								}

								if( currentThreadVal == null ) {
									//No content. Should not happen, as it is read from a Hash
									continue;
								}

								if( debug ) {
									printOut("DDLine == " + ddLine);
								}

								// With no baseline yet, every thread reports rate 0; once a
								// baseline exists, a thread missing from it is skipped this cycle
								// and only enters the next baseline.
								if( prev_ThreadDetails != null && prev_ThreadDetails.size() > 0) {
									//First let us check whether prev thread detail
									//hash contains the detail of the thread.
									ArrayList prevThreadList = (ArrayList)prev_ThreadDetails.get(currentThreadId);

									double reqPerSecVal = 0;
									//A first measure test will always be wrong or a fail over
									//case of periodic exit and voluntrary exit.

									if( prevThreadList == null ) {
										continue;
									}

									double currNoReq = 0;
									double prevNoReq = 0;

									double reqPerSec = 0;

									currNoReq = ((Double)currentThreadVal.get(1)).doubleValue();
									prevNoReq = ((Double)prevThreadList.get(1)).doubleValue();
									// A counter that did not grow, or reads 0, gives rate 0, so a
									// counter that dropped since the last cycle never yields a
									// negative rate.
									if( currNoReq <= prevNoReq || currNoReq == 0 ) {
										reqPerSec = 0;
									}
									else {
										reqPerSec = currNoReq - prevNoReq;
									}

									// Growth is divided by measurePeriod/1000, e.g. 100 to 160
									// requests with measurePeriod 60000 gives 60 / 60 = 1.0.
									reqPerSecVal = reqPerSec/(measurePeriod/1000);

									ArrayList measureList = new ArrayList();
									measureList.add(new Double(reqPerSecVal));
									measureList.add(new Double(numStatus));

									printOut("DEBUG : WDispThreadTest info=" + currentThreadId + ", Measure = "+ measureList);
									addNewMeasure(currentThreadId, measureList);
								}
								else {
									ArrayList measureList = new ArrayList();
									measureList.add(new Double(0));
									measureList.add(new Double(numStatus));

									printOut("DEBUG : WDispThreadTest info=" + currentThreadId + ", Measure = "+ measureList);
									addNewMeasure(currentThreadId, measureList);
								}
							}
							// Hashtable.clone copies the table while sharing the row lists, which
							// this method does not change once stored.
							prev_ThreadDetails = (Hashtable)curr_ThreadDetails.clone();
						}
					}

					// No output lines: one error line is logged and -5 is reported twice; with two
					// error lines, the second is logged and zeros are reported.
					if (outList.size() == 0 && errList != null
							&& errList.size() == 1) {

						logToErrorFile("Error :",
								"WDispThreadTest computeMeasure ", errList.get(0)
										.toString());

						ArrayList errorInfo = new ArrayList();
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));
						addNewMeasure(errorInfo);
					} else if (outList.size() == 0 && errList != null
							&& errList.size() == 2) {

						logToErrorFile("Error :",
								"WDispThreadTest computeMeasure ", errList
										.get(1).toString());

						// Show the value as 0 itself.
						ArrayList errorInfo = new ArrayList();
						errorInfo.add(new Double(0));
						errorInfo.add(new Double(0));
						addNewMeasure(errorInfo);
					}
				}
				else {
					// Command result missing or wrongly shaped: report -5 twice.
					ArrayList errorInfo = new ArrayList();
					errorInfo.add(new Double(-5));
					errorInfo.add(new Double(-5));

					addNewMeasure(errorInfo);
				}

			}
			else { //Sapcontrol mode.
				ArrayList componentList = new ArrayList();
				// An empty list only prints an error and reports no measure for this cycle.
				componentList = getSapControlOutput();

				if( componentList.size() != 0 ) {
					//First let us parse the SOAP Output String
					if (componentList != null && componentList.size() > 0) {

						for (int i=0; i<componentList.size(); i++) {
							// Each entry must split on delimiter into exactly five fields in
							// elemList order; the first mismatch is logged and stops the loop, but
							// threads already collected are still reported.
							StringTokenizer ValueToken = new StringTokenizer(componentList.get(i).toString(), delimiter);
							int tokenCount = ValueToken.countTokens();
							if (tokenCount != 5 ) {
								logToErrorFile("ERROR : "+entity,"No of tokens are lessthan elements required at : ",componentList.get(i).toString());
								printOut("ERROR : "+entity+" No of tokens are lessthan elements required at : "+componentList.get(i).toString());
								break;
							}

							//Now let us parse the output.
							//Initialization of Vars.
							String threadId = "";
							String info = "";
							double reqNo = 0;
							String procStatus = "";
							String reqType = "";

							// The first field becomes the key and the second the info, so with
							// elemList order the key comes from the name element and info from id.
							while( ValueToken.hasMoreTokens()) {
								threadId = ValueToken.nextToken().trim();
								info = ValueToken.nextToken().trim();

								String tempMaxReq = ValueToken.nextToken().trim();
								reqNo = Double.parseDouble(tempMaxReq);

								procStatus = ValueToken.nextToken().trim();
								reqType = ValueToken.nextToken();
							}

							//If info is undef we are not collecting that data.
							if( !info.equalsIgnoreCase("undef")) {
								ArrayList measureList = new ArrayList();

								measureList.add(info);
								measureList.add(new Double(reqNo));
								measureList.add(procStatus);
								measureList.add(reqType);

								//Put the above in curr_ThreadDetails hashtable.
								curr_ThreadDetails.put(threadId, measureList);
							}
						}	//End of For loop

						// Same reporting and baseline steps as the CLI branch.
						if( curr_ThreadDetails != null && curr_ThreadDetails.size() > 0) {
							Enumeration keys = curr_ThreadDetails.keys();
							while( keys.hasMoreElements()) {
								double numStatus = 0;
								String requestType = "";
								ArrayList traceInfo = new ArrayList();

								String currentThreadId = (String)keys.nextElement();
								ArrayList currentThreadVal = (ArrayList)curr_ThreadDetails.get(currentThreadId);

								String currInfo = (String)currentThreadVal.get(0);
								String currStatus = (String)currentThreadVal.get(2);
								String currRequestType = (String)currentThreadVal.get(3);

								String ddLine = currInfo + fieldSep + currRequestType;

								if(currStatus.equalsIgnoreCase("idle") ) {
									numStatus = 0;
								}
								else if(currStatus.equalsIgnoreCase("running") ) {
									numStatus = 1;

									//Traces will be shown only when is running.
									traceInfo.add(ddLine);
									ddHash.put(currentThreadId,traceInfo);
								}

								if( currentThreadVal == null ) {
									//No content. Should not happen, as it is read from a Hash
									continue;
								}

								if( debug ) {
									printOut("DDLine == " + ddLine);
								}

								if( prev_ThreadDetails != null && prev_ThreadDetails.size() > 0) {
									//First let us check whether prev thread detail
									//hash contains the detail of the thread.
									ArrayList prevThreadList = (ArrayList)prev_ThreadDetails.get(currentThreadId);

									double reqPerSecVal = 0;
									//A first measure test will always be wrong or a fail over
									//case of periodic exit and voluntrary exit.

									if( prevThreadList == null ) {
										continue;
									}

									double currNoReq = 0;
									double prevNoReq = 0;

									double reqPerSec = 0;

									currNoReq = ((Double)currentThreadVal.get(1)).doubleValue();
									prevNoReq = ((Double)prevThreadList.get(1)).doubleValue();
									if( currNoReq <= prevNoReq || currNoReq == 0 ) {
										reqPerSec = 0;
									}
									else {
										reqPerSec = currNoReq - prevNoReq;
									}

									reqPerSecVal = reqPerSec/(measurePeriod/1000);

									ArrayList measureList = new ArrayList();
									measureList.add(new Double(reqPerSecVal));
									measureList.add(new Double(numStatus));

									printOut("DEBUG : WDispThreadTest info=" + currentThreadId + ", Measure = "+ measureList);
									addNewMeasure(currentThreadId, measureList);
								}
								else {
									ArrayList measureList = new ArrayList();
									measureList.add(new Double(0));
									measureList.add(new Double(numStatus));

									printOut("DEBUG : WDispThreadTest info=" + currentThreadId + ", Measure = "+ measureList);
									addNewMeasure(currentThreadId, measureList);
								}
							}
							prev_ThreadDetails = (Hashtable)curr_ThreadDetails.clone();
						}
					}
					else {
						ArrayList errorInfo = new ArrayList();
						errorInfo.add(new Double(-5));
						errorInfo.add(new Double(-5));

						addNewMeasure(errorInfo);
					}
				}
				else {
					printOut("Error "+entity+" : in parsedList " + componentList);
				}
			}//End of Else Sapcontrol clause
		}
		catch (Exception e) {
			// Any parsing or call failure ends the cycle after logging; prev_ThreadDetails stays
			// as it was if the failure comes before it is replaced.
			e.printStackTrace();
			logToErrorFile("Error :", "WDispThreadTest error occured in computeMeasure ", e.toString());
		}
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	/**
	 * Runs two cycles so the second can compute rates against the baseline left by the first.
	 */
	public static void main(String[] args) {
		WDispThreadTest wt = new WDispThreadTest(args);
		Hashtable tmpPlatUsage = new Hashtable();

		for (int x = 0; x < 2; x++) {
			wt.computeMeasures(tmpPlatUsage);
		}
	}
}
