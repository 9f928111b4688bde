/*
 * Collects per-application status measures for every space in arrSpaceList by running a chained xs
 * login, xs apps and xs logout command, either locally or over ssh. Each space first goes through
 * executeLoginCommand. The listing rows that follow the dashed separator line are split into
 * columns and turned into eight measures per application, keyed space#app. When login fails or the
 * command yields no output, eight -5 values are reported under the space name instead. fLiveflag
 * decides whether measures are added or only printed.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsAppStTest extends HanaXsBase
{
	private String strDataColMode = "";
	private String servicePort = "";
	protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
	private String sys_OS = "";
	private long timeOut = 60;
	private EgUtilities util;
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	SimpleDateFormat eGFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public Hashtable ddHash = new Hashtable();
	boolean sapcontrolMode = false;
	SimpleDateFormat smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

	ArrayList arrServPortList = new ArrayList();
	Hashtable hshListDD = new Hashtable();
	
	public HanaXsAppStTest(String[] args)
	{
        super(args);
        setMeasureCount(measureCount);
	} 
	@Override
	public void computeMeasures(Hashtable metricList)
	{
		// The metric list is ignored; a live run always adds measures.
		debugComputeMeasures(true);
	}
	
	public void debugComputeMeasures(boolean fLiveflag)
	{
		try
		{
			printOut(" HanaXsAppStTest: computeMeasures method started");
									
			ArrayList arrResponseList = null;
            String strStatus = "";
            //to execute HANA XS cli cmd for each org-space
            for (int i = 0; i < arrSpaceList.size(); i ++)
			{
            	String strSpaceName = (String)arrSpaceList.get(i);
                ArrayList aList = null;
                boolean execCmdStatus = false;
                //to execute xs login cmd
            	execCmdStatus = executeLoginCommand(strSpaceName);
                if(!execCmdStatus)
                {
                	// Eight -5 values keep the same shape as the eight per-application measures,
                	// but are keyed by the space name alone.
                	ArrayList measureList = new ArrayList();
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	printOut("HanaXsAppStTest Hana xs Login failed"+ " measureList " + measureList);
                	//Add the measures for this entity
            		if(fLiveflag)
            			addNewMeasure(strSpaceName, measureList);
                }
                else
                {            
                
				// Every user-supplied value goes through shellQuote, so each one reaches the shell
				// as a single word; the printed copy below masks the password.
				String cmdline = xs_path + "xs login -a " + shellQuote(cliEndPoint) + " -u " + shellQuote(cliuser) + " -p " + shellQuote(clipassword)
						+ " -o " + shellQuote(organization_name) + " -s " + shellQuote(strSpaceName) +" --skip-ssl-validation" + ";" + xs_path + "xs apps" + ";"
                        + xs_path + "xs logout";
				printOut("strHanaXSCmd: " + xs_path + "xs login -a " + shellQuote(cliEndPoint) + " -u " + shellQuote(cliuser) + " -p ******"
						+ " -o " + shellQuote(organization_name) + " -s " + shellQuote(strSpaceName) +" --skip-ssl-validation" + ";" + xs_path + "xs apps" + ";"
                        + xs_path + "xs logout");			    
			    // Any cliExecType other than local or remote leaves aList null, which leads to the
			    // dummy-measure branch.
			    if (cliExecType != null && cliExecType.length() > 0
						&& cliExecType.equalsIgnoreCase("local"))
			      {
				//to execute cmd in local server
			    	aList = getLocalExec(cmdline);
			      }
			    else if (cliExecType != null && cliExecType.length() > 0
						&& cliExecType.equalsIgnoreCase("remote"))
			      {
				//to execute cmd in remote server
			    	aList = cmdExecToHanaXSCli("ssh", host, sshPortNo,
				osuser, ospassword, cmdline);
			      }
			    
				printOut("HanaXsAppStTest aList: " + aList);

				if (aList != null && aList.size() > 0)
                {
				ArrayList arrTempList = aList;
                double metric_value = 0;
                String loginStatus = "";
				String strTempHeader = "";
				String strTempProcess = "";
				String strTempMemory = "";
				String strTempPlan = "";
				ArrayList allProcessList = new ArrayList();
                		   
                for(int k = 0 ; k < arrTempList.size() ; k ++)
                {
               // Lines are read in order. Data rows count only after the dashed line sets
               // loginStatus to start, so header text before it is ignored.
               String line = (String) arrTempList.get(k);
               line = line.trim();

                if (!(line.contains("TIP:") || line.contains("xs app")|| line
                        .contains("---------------------------------------------------"))) {

                    if (loginStatus.equals("start")) {

						// Split the string into array using Space " " 
						ArrayList fields = new ArrayList();
						String temp = "";
						// Splits on single spaces only, so runs of spaces collapse and tabs stay
						// inside a field. The last field is added when the final character is
						// reached.
						for (int b = 0; line.length() > b; b++) {
							String c = String.valueOf(line.charAt(b));
							if (c.equals(" ")) {
								if (!temp.equals("")) {
									fields.add(temp);
									temp = "";
								}
							} else {
								temp = temp + c;
								if (!temp.equals("") && line.length() - 1 == b) {
									fields.add(temp);
									temp = "";
								}
							}
						} // for end

						String appName = "";
						String state = "";
						String srviceName = "";
						String version="";
						
						// -1 marks running as unknown. Only a STARTED or STOPPED state changes it,
						// and only then are measures reported for the row.
						double up = -1;
						String strRunning = "";
						double running = -1;
						String strHealthy = "";
						double healthy = -1;
					
						double requestedUrls = 0;
                        double runningInstances = 0;
						double requestedInstances = 0;
                        String memLimit="";
						double memLimitValue =0;
						String diskLimit = "";
						double diskLimitValue = 0;
						String domains = "";
						String userProvidedRoute = "";
						String boundApps = "";
						
						double responseTime = -1;
						String strBracket = "";
						
						for(int t =0 ;t < fields.size(); t++)
						{
							String tempString = (String) fields.get(t);
							if(tempString!=null && !tempString.equals("")){
								
								if(t==0) {
									appName =  tempString;
								}
								else if(t==1) {
									state =  tempString;
									// STARTED maps to running 0 and STOPPED to running 1.
									if(state!=null && state.equalsIgnoreCase("STARTED"))
										running=0;
									else if(state!=null && state.equalsIgnoreCase("STOPPED"))
										running=1;
								}
								else if(t==2) {
									version =  tempString;
									// A field like 1/2 gives runningInstances 1 and
									// requestedInstances 2. Without a slash both stay 0, so the
									// application counts as down with healthy 1.
									if(version!=null && version.contains("/")) {
										int index = version.indexOf("/");
										runningInstances = Double.parseDouble(version.substring(0,index));
										requestedInstances = Double.parseDouble(version.substring(index+1));
									}
									if(runningInstances > 0){
										strHealthy="up";
										healthy=0;
									}
									else if(runningInstances == 0){
										strHealthy="down";
										healthy=1;
									}
									// up is 1 when instances run and the state was STOPPED, or
									// when none run and the state was STARTED; every other case
									// gives 0.
									if((runningInstances > 0 && running==1) || (runningInstances == 0 && running==0)){
										strRunning="true";
										up = 1;
									}
									else {
										strRunning="false";
										up = 0;
									}
								}
								else if(t==3 && !tempString.equals("<unlimited>")) {
									memLimit =  tempString;
									memLimitValue = Double.valueOf(memLimit);
								}
								else if(t==4 ) {
									
									// A set memory value means this column is its unit, converted
									// to MB: 2 GB gives 2048 and 512 KB gives 0.5. When memory was
									// <unlimited>, this column is read as the disk value instead.
									if(!memLimit.equals("")) {
										if(memLimitValue > 0  && tempString.equalsIgnoreCase("GB"))
											memLimitValue = memLimitValue*1024;
										else if(memLimitValue > 0  && tempString.equalsIgnoreCase("TB"))
											memLimitValue = memLimitValue*1024*1024;
										else if(memLimitValue > 0  && tempString.equalsIgnoreCase("KB"))
											memLimitValue = memLimitValue/1024;

										memLimit = memLimit + " "+ tempString;
									}
									else if(!tempString.equals("<unlimited>")) {
										diskLimit=tempString;
										diskLimitValue = Double.valueOf(tempString);
									}
								}
								else if(t==5) {
									// Any value that is not <unlimited> is parsed as the disk
									// number and replaces an earlier one.
									if(!tempString.equals("<unlimited>")) {
										diskLimit=tempString;
										diskLimitValue = Double.valueOf(tempString);
									}
									else if(!diskLimit.equals("")) {
										if(diskLimitValue > 0  && tempString.equalsIgnoreCase("GB"))
											diskLimitValue = diskLimitValue*1024;
										else if(diskLimitValue > 0  && tempString.equalsIgnoreCase("TB"))
											diskLimitValue = diskLimitValue*1024*1024;
										else if(diskLimitValue > 0  && tempString.equalsIgnoreCase("KB"))
											diskLimitValue = diskLimitValue/1024;

										diskLimit = diskLimit + " "+ tempString;
									}
								}
								else if(t==6) {
									// When a disk number is already set, this column is its unit:
									// for example, 1 followed by GB gives 1024.
									if(!diskLimit.equals("")) {

										if(diskLimitValue > 0  && tempString.equalsIgnoreCase("GB"))
											diskLimitValue = diskLimitValue*1024;
										else if(diskLimitValue > 0  && tempString.equalsIgnoreCase("TB"))
											diskLimitValue = diskLimitValue*1024*1024;
										else if(diskLimitValue > 0  && tempString.equalsIgnoreCase("KB"))
											diskLimitValue = diskLimitValue/1024;

										diskLimit = diskLimit + " "+ tempString;
									}
									else if(tempString  == null || tempString.equals("") || tempString.length()==0)
										domains = "none";
									else if(!tempString.equals("") && tempString.length() > 0 && tempString.contains("/") && !tempString.contains("://")) 
										domains = tempString;
										// Outside the else-if, so it runs for every column 6 value
										// that is not a disk unit. A value x/3 gives requestedUrls
										// 3, the number after the last slash.
										if(domains.contains("/"))
											requestedUrls = Double.parseDouble(domains.substring(domains.lastIndexOf("/")+1));
								}

							}
							
						}//inner for end
						
						 if(running > -1){

							 ArrayList aInnerList = new ArrayList();
							 	// Order matters to consumers: healthy, running, up, requestedUrls,
							 	// requestedInstances, runningInstances, memory in MB, disk in MB.
							 	aInnerList.add(new Double(healthy));
								aInnerList.add(new Double(running));
								aInnerList.add(new Double(up));
								aInnerList.add(new Double(requestedUrls));
								aInnerList.add(new Double(requestedInstances));
								aInnerList.add(new Double(runningInstances));
								// A memory or disk value of 0, meaning unlimited or not parsed, is
								// reported as -5 rather than 0.
								if(memLimitValue==0)
									aInnerList.add(new Double(-5));
								else
									aInnerList.add(new Double(round(memLimitValue,2)));
								if(diskLimitValue==0)
									aInnerList.add(new Double(-5));
								else
									aInnerList.add(new Double(round(diskLimitValue,2)));
								
								printOut("HanaXsAppStTest info: " +strSpaceName + "#" + appName
										+ ", measureList: " +aInnerList);
									//Add the measures for this entity
							 	if(fLiveflag)
							 		addNewMeasure(	strSpaceName + "#" + appName, aInnerList );	
								
						}
					}// if inner end
                } //category if
                else if(line.contains("---------------------------------------------------")){                   	
                	loginStatus = "start";
                }
                else if (loginStatus.equals("start") && (line.contains("TIP:") || line
                        .contains("Logging out..."))) {
					loginStatus = "end";
					break;
				}

				} //outer for	    
				}//aList if
				else if(aList == null || aList.size() ==0)
                {
					// no command output, so report dummy measures
                	ArrayList measureList = new ArrayList();

                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
                	 measureList.add(new Double(-5));
					printOut("HanaXsAppStTest info:" +strSpaceName +",command line error, so send dummy measureList " +measureList);
					//Add the measures for this entity
					if(fLiveflag)
						addNewMeasure(	strSpaceName, measureList );	
                }
				
				  //login status if end
                }
            }//outer for loop end
		}//Try
		catch(Exception ex)
        {
			 // The try wraps the whole space loop, so an exception, for example from parsing a
			 // non-numeric column, stops processing for all remaining spaces.
			 ex.printStackTrace();
			 printOut("HanaXsAppStTest error occured in computeMeasure "+ex.toString());
			 logToErrorFile("Error :", entity, "HanaXsAppStTest error occured in computeMeasure "+ex.toString());
		}
	 }//debugComputeMeasures end
	
    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell reads
     * it literally: it's becomes 'it'\''s', and null becomes ''.
     */
    private static String shellQuote(Object value) {
    	String s = value == null ? "" : String.valueOf(value);
    	return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Runs once with fLiveflag false, so results are only printed and no measures are added.
     */
    public static void main(String[] args) {
    	HanaXsAppStTest runTimetest = new HanaXsAppStTest(args);
    	runTimetest.debugComputeMeasures(false);
    }
}
