/*
 * Checks whether a web dispatcher is available and reports numeric status codes through
 * addNewMeasure. The constructor picks the mode once: in CLI mode it builds a wdispmon ping
 * command from the directory and profile parameters, and otherwise it fills the list of XML
 * elements to parse. computeMeasures then either runs that command with the timeout and matches
 * status text in its output, or sends a GetProcessList SOAP request and turns each parsed process
 * row into its own measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispAvailTest extends SapControlBase {

	/**
	 * After the constructor runs in CLI mode with a usable directory, this holds the full command
	 * line rather than the directory.
	 */
	private String sapHomeDir = "";
	private String profilePath = "";
	private String strDataColMode = "";
	private String sys_OS = "";
	/**
	 * Seconds allowed for the CLI command; the constructor resets it to 60 whenever the parameter
	 * fails to parse, including when it is null.
	 */
	private long timeOut = 60;
	private EgUtilities util;
	
	/**
	 * Raw output text kept for the maintenance and shutdown states; computeMeasures and freeTest
	 * both replace it with an empty list.
	 */
	public ArrayList ddList = new ArrayList();
	/**
	 * Ensures the missing-file error is written to the error log only once per instance, not on
	 * every collection.
	 */
	boolean profilePathFlag= false;
	
	private static String operation = "GetProcessList";
	//Contains list of elements to be parsed. 
	private ArrayList elemList = new ArrayList();
	boolean sapcontrolMode = false;

	public WDispAvailTest(String[] aArgs) {
		super(aArgs);
		String timeOutStr="";
		util = EgUtilities.createInstance();

		
		// The "web_dispatcher_dir" parameter is used as the base path of the wdispmon command in
		// CLI mode.
		sapHomeDir = getValueForParam("web_dispatcher_dir");
		profilePath = getValueForParam("profile_file");
		timeOutStr = getValueForParam("timeout(seconds)");
                
                try{
                    timeOut = Long.parseLong(timeOutStr);
                }catch(Exception e){
                    timeOut = 60;
                }
		
                strDataColMode= getValueForParam("data_collection_mode");
                
                // A null mode selects CLI; any value other than "cli", in any case, selects the
                // SOAP path.
                if (strDataColMode != null && !strDataColMode.equalsIgnoreCase("cli"))
                    sapcontrolMode = true;
                else
                    sapcontrolMode = false;
                
		if (!sapcontrolMode) {
			sys_OS = System.getProperty("os.name").toUpperCase();
			// A null, "NULL", "none" or blank directory is left as it is, so no command is built.
			if (sapHomeDir != null
					&& !sapHomeDir.equalsIgnoreCase("NULL")
					&& !sapHomeDir.equalsIgnoreCase("none")
					&& sapHomeDir.trim().length() > 0) {

				// Example on Windows: "C:/sap" becomes "C:\sap\", then "C:\sap\wdispmon pf=" plus
				// the profile plus " -ping".
				if (sys_OS.trim().startsWith("WIN")) {
					sapHomeDir = sapHomeDir.replace('/', '\\');
					if (!sapHomeDir.endsWith("\\")) {
						sapHomeDir = sapHomeDir + "\\";
					}
					sapHomeDir = sapHomeDir + "wdispmon pf="
							+ profilePath + " -ping";
				} else {
					sapHomeDir = sapHomeDir.replace('\\', '/');
					if (!sapHomeDir.endsWith("/")) {
						sapHomeDir = sapHomeDir + "/";
					}
					sapHomeDir = sapHomeDir + "wdispmon pf="
							+ profilePath + " -ping";
				}
			}
		} else {
			// These element names are the columns parseXML pulls from each process entry, and
			// their order sets the token order that computeMeasures reads.
			elemList.add("description");
			elemList.add("dispstatus");
			elemList.add("textstatus");
			elemList.add("starttime");
			elemList.add("elapsedtime");
			elemList.add("pid");
		
		}
		setMeasureCount(measureCount);

	}

	public void computeMeasures(Hashtable aCustomParamMap) {
		ddList = new ArrayList();
		ArrayList rowList = new ArrayList();
		double execStatus = 0.0d;
		String dataLine = "";
		String msg = "";
		System.out.println("Sap Home Path == " + sapHomeDir);
		try {
/*****************wdisp with cli dcm starts here*********************/
			printOut("sapcontrolMode : "+sapcontrolMode);
			if (!sapcontrolMode) {
				// The built command string is passed as both the first and the third argument.
				ArrayList aListnew = util.getExecOutputLines(sapHomeDir,
						timeOut, sapHomeDir);
				if (aListnew != null && aListnew.size() > 0) {
					for (int i = 0; i < aListnew.size(); i++) {
						ArrayList templist = (ArrayList) aListnew.get(i);
						System.out.println("aListnew  : " + templist);
						for (int j = 0; templist != null && j < templist.size(); j++) {
							String line = templist.get(j).toString();
							System.out.println("line  : " + j + " " + msg);
							// Each line is put in front of the text so far and followed by a dot,
							// so lines A then B give "B.A."; j == 0 restarts msg, so only the last
							// non-empty list is examined.
							if (j == 0)
								msg = line + ".";
							else
								msg = line + "." + msg;
						}
					}

					System.out.println("Message List : " + msg);
					// The first matching branch wins. If nothing matches, rowList stays empty and
					// is still passed to addNewMeasure.
					if (msg.contains("No such file or directory")) {

						if(!profilePathFlag)
						{
							logToErrorFile("Error :", "WDispAvailTest computeMeasure ",msg);
							profilePathFlag=true;
						}
						// -5 marks the case where the command could not run, and also the case
						// where it produced no output.
						rowList.add(new Double(-5.0));
					} else if (msg.contains("ICM_STATUS_MAINT")) {
						System.out.println("Status == ICM_STATUS_MAINT");
						rowList.add(new Double(0.0));
						ddList.add(msg);

					} else if (msg.contains("ICM_STATUS_RUN")) {

						System.out.println("Status == ICM_STATUS_RUN");
						rowList.add(new Double(1.0));

					} else if (msg.contains("ICM_STATUS_SOFT_SHUTDOWN")) {
						System.out
								.println("Status == ICM_STATUS_SOFT_SHUTDOWN");
						rowList.add(new Double(2.0));
						ddList.add(msg);

					} else if (msg.contains("ICM_STATUS_SHUTDOWN")) {

						System.out.println("Status == ICM_STATUS_SHUTDOWN");
						rowList.add(new Double(3.0));
						ddList.add(msg);

					} else if (msg.contains("IcmShmCreate failed")
							&& !msg.contains("No such file or directory")) {
						System.out.println("Status == OFFLINE");
						rowList.add(new Double(4.0));

					}

				} else {
					rowList.add(new Double(-5.0));
				}

				printOut("Got measure : "+rowList);
				addNewMeasure(rowList);
				return;

			}
/*****************wdisp with cli dcm ends here*********************/
/*****************wdisp with sapcontrol dcm starts here*********************/
			String dispInfo = "", dispName = "", target = "", textStatus = "";
			double res = 0, status = 0;
			int pid = 0;
			String dispStarttime = "", elapsedTime = "", startTimeString = "";

/*****************SOAP request for GetProcessList*********************/
			try{
				ArrayList paramList = new ArrayList();
				dataLine = "";
				// The request is built for the static GetProcessList operation and sent with the
				// base class's URL and OS credentials.
				String soapRequest = getSoapRequest(operation);
				dataLine = invokeOperation(soapRequest, operation, wsdlUrl,
						os_user, os_pass);

/*****************SOAP request End*********************/
				
				if (dataLine == null || dataLine.trim().length() == 0) {

					printOut("Error WDispAvailTest : cannot get soap response from invokeOperation()");
					logToErrorFile("Error",entity+":"+reportingName," WDispAvailTest : cannot get soap response from invokeOperation()");

					return;
				}

				else if (dataLine.indexOf("faultcode") >= 0
						|| dataLine.indexOf("faultstring") >= 0) {
					
					errMsg = getFaultMessage(dataLine);
					printOut("Error WDispAvailTest : " + errMsg);
			    		logToErrorFile("ERROR",entity,"WDispAvailTest : "+errMsg);
					
					return;
				}

				else if (dataLine.indexOf("description") >= 0
						&& dataLine.indexOf("name") >= 0) {
					printOut("got success response");
					ArrayList targetList = parseXML(elemList, dataLine, delimiter);
					printOut("parsed List is " + targetList);

					if (targetList.size() > 0) {
						
						for(int i=0; i < targetList.size(); i++){
							printOut("Row"+i+": "+targetList.get(i));
							rowList = new ArrayList();
							// One row from parseXML holds the fields of one process, separated by
							// the shared delimiter.
							StringTokenizer st= new StringTokenizer(targetList.get(i).toString(),delimiter);

							// A mismatch is only logged. If there are fewer than six tokens, a
							// later nextToken throws NoSuchElementException, which the inner catch
							// handles, and the remaining rows are skipped.
							if(st.countTokens() != 6){
								printOut("ERROR : No of tokens are less than the elements passed for "+targetList.get(i));
								logToErrorFile("ERROR ","No of tokens are less than the elements passed for ",targetList.get(i).toString());
							}

							dispInfo = (String)st.nextToken();

							if(dispInfo == null || dispInfo.trim().length()==0){
								printOut("ERROR : Info is null or empty for "+targetList.get(i));
								logToErrorFile("ERROR ","Info is null or empty for ",targetList.get(i).toString());
								// An empty first token stops processing of every remaining row,
								// not just this one.
								return;
							}

							textStatus = (String)st.nextToken();
							if(textStatus == null || textStatus.trim().length()==0)
								textStatus = "Not Available";

							// Strips the prefix, so "SAPControl-GREEN" becomes "GREEN" for the
							// colour mapping below.
							if(!textStatus.equalsIgnoreCase("Not Available"))
								textStatus = replace(textStatus,"SAPControl-","");
							
							dispName	= (String)st.nextToken();
							
							// Keeps only the text after the first comma when that comma is at
							// index 3 or later: "abcd,xyz" gives "xyz", while "ab,x" gives "Not
							// Available".
							if(dispName != null && dispName.indexOf(",") >=3)
									dispName = dispName.substring(dispName.indexOf(",")+1, dispName.length());
							else
								dispName = "Not Available";
							dispName =  dispName.trim();

							dispStarttime = (String)st.nextToken();
							if(dispStarttime == null || dispStarttime.trim().length()==0)
								dispStarttime = "Not Available";

							startTimeString = convertTimeStampForEG(dispStarttime,"yyyy MM dd HH:mm:ss");
							elapsedTime = (String)st.nextToken();
							// pid token is skipped
							st.nextToken();
							
							
							if(!textStatus.equalsIgnoreCase("GREEN"))
								dispName = "-";

							// Colour to code: GREEN 1, YELLOW 0, RED 3, GRAY 4. Any other text,
							// including "Not Available", gives -5.
							status = textStatus.equalsIgnoreCase("GREEN")?1.0:
								textStatus.equalsIgnoreCase("YELLOW")?0.0:
									textStatus.equalsIgnoreCase("RED")?3.0:
										textStatus.equalsIgnoreCase("GRAY")?4.0:-5.0;
							rowList.add(new Double(status));

							printOut("Got measure : "+rowList);
							// Each process row is reported as a separate one-value measure.
							addNewMeasure(rowList);

						}
						
					} else {
						// An empty parse result logs the faultcode and faultstring fields held by
						// the base class.
						logToErrorFile("Error","GetProcessListTest","FaultCode=" + faultcode + " and FaultString =" + faultstring);
						printOut("DEBUG : FaultCode=" + faultcode + " and FaultString =" + faultstring);
					}
				}
				
				else{
					printOut("Error WDispAvailTest : " + dataLine);
						
				}
			}
			catch(Exception e){
				
				logToErrorFile("Error :", "GetProcessListTest:computeMeasures ",e.toString());
				printOut("Error : GetProcessListTest:computeMeasures "+e.toString());
				e.printStackTrace();
			}
		
			}catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error :", "WDispAvailTest error occured in computeMeasure ",e.toString());
		}
	}
	
	public void freeTest() {
		// Clears the detail messages collected by the last computeMeasures call.
		ddList = new ArrayList();
	}

	public static void main(String[] aArgs) {
		// Runs one collection with an empty parameter map, using the command-line arguments for
		// configuration.
		WDispAvailTest wd = new WDispAvailTest(aArgs);
		wd.computeMeasures(new Hashtable());
	}

}
