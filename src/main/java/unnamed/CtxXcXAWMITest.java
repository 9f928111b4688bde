/*
 * Checks whether WMI on a Windows host is usable by running a VBScript and by checking whether the
 * Winmgmt service is running, then records one list of 13 values in which 100 means found or
 * running, 0 means not found or stopped and -5 means no reading. In local mode the script runs
 * through cscript on this machine and the service state comes from EgServiceStates. In agentless
 * mode the script and an "sc query" run on the remote host named by nbtName, and the script is
 * copied there first when needed. The script's output lines are then matched by substring to set
 * each value. checkCt is the only state kept between calls, so the remote copy check spans runs of
 * the same instance.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAWMITest extends GenericTest 
{
	
	/**
	 * Only the agentless branch runs this command; its output supplies the Winmgmt state when the
	 * service check cannot run locally.
	 */
	private static String scQueryCmd = "sc query winmgmt";
	/**
	 * Counts agentless runs so that the remote script's presence is checked only when this is 0:
	 * with maxCheckCt at 24, that is runs 1, 25, 49 and so on.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;
	public CtxXcXAWMITest(String []configVector)
	{
		super(configVector);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Every value starts at -5 so that an item the script never reports still reads as "no
	 * reading" rather than "not found".
	 */
	public void computeMeasures(Hashtable agentInfo) {
		
		double rootCIMV2NS = -5.0;
		double rootCIMV2IOS = -5.0;
		double rootCIMV2IOSICASI = -5.0; //Win32_PerfFormattedData_CitrixICA_ICASession
		double rootCitrixHdxNS = -5.0;
		double rootCitrixHdxNSCCE = -5.0; //Citrix_Client_Enum
		double rootCitrixHdxNSCSE = -5.0; //Citrix_Sessions
		double rootCitrixEuemNS = -5.0;
		double rootCitrixEuemNSCC = -5.0; //Citrix_Euem_ClientConnect
		double rootCitrixEuemNSCS = -5.0; //Citrix_Euem_ClientStartup
		double rootCitrixEuemNSSS = -5.0; //Citrix_Euem_ServerStartup
		double rootCitrixProfileMetricsNS = -5.0;
		double rootCitrixProfileMetricsNSLT = -5.0; //LogonTimings

		try
		{
			ArrayList outputVec = new ArrayList();
			ArrayList queryVec = new ArrayList();
			double winMgmtSRS = -5.0;
			if (!meAgentless) {
				String strCmd = "cscript.exe //Nologo " + EgMainAgent.strCScriptOptionalParamters + " " + com.eg.EgInstallInfo.getInstallDir() + "/lib/CtxXcXAWMIHealth.vbs ";

				util = EgUtilities.createInstance();
				outputVec = util.getExecOutputLines(strCmd);
						
				boolean isServicesRunning = false;
				String []svcArray = {"Winmgmt"};
				EgServiceStates states = new EgServiceStates();
				// The argument is six times EgConfigInfo.msecPerMin.
				states.execute(6L * EgConfigInfo.msecPerMin);
				Hashtable hashtable = states.getServiceStates();
				// A null state table leaves isServicesRunning false, so the value becomes 0 rather
				// than -5.
				if (hashtable!=null) {
					isServicesRunning = isWindowsServiceRunning(svcArray[0], hashtable);
				}
				if (isServicesRunning) {
					winMgmtSRS = 100;
				}
				else {
					winMgmtSRS = 0;
				}
			}
			else {
				checkNbt();
				// Without a host name the method returns before addNewMeasure, so no values are
				// recorded for this run.
				if (nbtName == null || nbtName.length() == 0) return;
				XCmdGeneric rsObj = new XCmdGeneric(nbtName);
	
				String gntFile = com.eg.EgInstallInfo.getInstallDir() + "/lib/CtxXcXAWMIHealth.vbs";
	
				// A failure while checking or copying the script is only printed, and the remote
				// command below still runs.
				try {
					// the script presence on the remote host is only rechecked every maxCheckCt runs
					if (checkCt == 0) {
						if (!rsObj.checkForExeOnRemote("CtxXcXAWMIHealth.vbs")) {
							rsObj.copyExeToRemote(gntFile,true);
						}
					}
					checkCt++;
					if (checkCt >= maxCheckCt) {
						checkCt = 0;
					}
				} catch(Exception e) 
				{
					e.printStackTrace();
				}
	
				outputVec = rsObj.executeRemoteCommand("cscript.exe //Nologo " + EgMainAgent.strCScriptOptionalParamters+ " " + com.eg.EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXAWMIHealth.vbs ");
				queryVec = rsObj.executeRemoteCommand(scQueryCmd);
			}

			
			
			
			// When the list has at least two elements, element 0 is taken as the list of output
			// lines. An empty or null list there sets the four namespace values to 0 and leaves
			// the class values at -5.
			if (outputVec != null && outputVec.size() >= 2) {
				outputVec = (ArrayList)outputVec.get(0);
				if (outputVec == null || outputVec.size() == 0) {
					
					outputVec = new ArrayList();
					rootCIMV2NS = 0.0;
					rootCIMV2IOS = -5.0;
					rootCIMV2IOSICASI = -5.0;
					rootCitrixHdxNS = 0.0;
					rootCitrixHdxNSCCE = -5.0;
					rootCitrixHdxNSCSE = -5.0;
					rootCitrixEuemNS = 0.0;
					rootCitrixEuemNSCC = -5.0;
					rootCitrixEuemNSCS = -5.0;
					rootCitrixEuemNSSS = -5.0;
					rootCitrixProfileMetricsNS = 0.0;
					rootCitrixProfileMetricsNSLT = -5.0;
				}
			} 
			
			String sLine = null;	


			int totalLines = outputVec.size();
			// Lines are matched by substring, and a later line about the same item overwrites an
			// earlier one. For example, a line containing "Namespace:'\root\cimv2' Found" sets
			// rootCIMV2NS to 100. Each "Found" pattern cannot match its "Not Found" line, because
			// the quote is followed by " Not".
			for (int intCnt=0; intCnt < totalLines; intCnt++) {
				sLine = (String)outputVec.get(intCnt);
				if (sLine == null) continue;
				sLine = sLine.trim();
				if (sLine.length() == 0) continue;
				if(sLine.indexOf("Namespace:'\\root\\cimv2' Found") > -1) {
					rootCIMV2NS = 100;
				} 
				else if(sLine.indexOf("Namespace:'\\root\\cimv2' Not Found") > -1) {
					rootCIMV2NS = 0;
				} 
				else if(sLine.indexOf("Class:'Operating System' Found") > -1) {
					rootCIMV2IOS = 100;
				} 
				else if(sLine.indexOf("Class:'Operating System' Not Found") > -1) {
					rootCIMV2IOS = 0;
				} 
				else if(sLine.indexOf("Class:'Win32_PerfFormattedData_CitrixICA_ICASession' Found")> -1) {
					rootCIMV2IOSICASI = 100;
				} 
				else if(sLine.indexOf("Class:'Win32_PerfFormattedData_CitrixICA_ICASession' Not Found") > -1) {
					rootCIMV2IOSICASI = 0;
				} 
				else if(sLine.indexOf("Namespace:'\\root\\citrix\\hdx' Found") > -1) {
					rootCitrixHdxNS = 100;
				} 
				else if(sLine.indexOf("Namespace:'\\root\\citrix\\hdx' Not Found") > -1) {
					rootCitrixHdxNS = 0;
				} 
				else if(sLine.indexOf("Class:'Citrix_Client_Enum' Found") > -1) {
					rootCitrixHdxNSCCE = 100;
				} 
				else if(sLine.indexOf("Class:'Citrix_Client_Enum' Not Found") > -1) {
					rootCitrixHdxNSCCE = 0;
				} 
				else if(sLine.indexOf("Class:'Citrix_Sessions' Found") > -1) {
					rootCitrixHdxNSCSE = 100;
				} 
				else if(sLine.indexOf("Class:'Citrix_Sessions' Not Found") > -1) {
					rootCitrixHdxNSCSE = 0;
				} 
				else if(sLine.indexOf("Namespace:'\\root\\citrix\\euem' Found") > -1) {
					rootCitrixEuemNS = 100;
				} 
				else if(sLine.indexOf("Namespace:'\\root\\citrix\\euem' Not Found") > -1){
					rootCitrixEuemNS = 0;
				}
				else if(sLine.indexOf("Class:'Citrix_Euem_ClientConnect' Found") > -1) {
					rootCitrixEuemNSCC = 100;
				}
				else if(sLine.indexOf("Class:'Citrix_Euem_ClientConnect' Not Found") > -1){
					rootCitrixEuemNSCC = 0;
				}
				else if(sLine.indexOf("Class:'Citrix_Euem_ClientStartup' Found") > -1) {
					rootCitrixEuemNSCS = 100;
				}
				else if(sLine.indexOf("Class:'Citrix_Euem_ClientStartup' Not Found")> -1) {
					rootCitrixEuemNSCS = 0;
				}
				else if(sLine.indexOf("Class:'Citrix_Euem_ServerStartup' Found") > -1) {
					rootCitrixEuemNSSS = 100;
				}
				else if(sLine.indexOf("Class:'Citrix_Euem_ServerStartup' Not Found") > -1) {
					rootCitrixEuemNSSS = 0;
				}
				else if(sLine.indexOf("Namespace:'\\root\\citrix\\profiles\\metrics' Found") > -1) {
					rootCitrixProfileMetricsNS = 100;
				}
				else if(sLine.indexOf("Namespace:'\\root\\citrix\\profiles\\metrics' Not Found") > -1) {
					rootCitrixProfileMetricsNS = 0;
				}
				else if(sLine.indexOf("Class:'LogonTimings' Found") > -1) {
					rootCitrixProfileMetricsNSLT = 100;
				}
				else if(sLine.indexOf("Class:'LogonTimings' Not Found") > -1){
					rootCitrixProfileMetricsNSLT = 0;
				}
			}
			
			if (meAgentless) {
				if (queryVec != null && queryVec.size() >= 2) {
					queryVec = (ArrayList)queryVec.get(0);
				}
	
				sLine = null;	
				// With no query output the service value is -5. It also stays at its initial -5
				// when no line passes the state filter below.
				if (queryVec == null || queryVec.size() == 0) {
					winMgmtSRS = -5.0;
				}
				else {
					totalLines = queryVec.size();
					for (int intCnt=0; intCnt < totalLines; intCnt++) {
						sLine = (String)queryVec.get(intCnt);
						if (sLine == null) continue;
						sLine = sLine.trim().toLowerCase();
						if (sLine.length() == 0) continue;
						// only the "STATE : 4  RUNNING" line of the sc query output is evaluated
						if (!sLine.startsWith("state") || sLine.indexOf(":") <= 0) continue;
						
						// "STATE : 4  RUNNING" becomes "state : 4  running" after lowercasing, and
						// the text after the last colon is "4  running". The comparison below
						// needs exactly two spaces between the code and the word.
						sLine = sLine.substring(sLine.lastIndexOf(":")+1).trim();
						
						boolean serviceRunning = false;
						if (sLine != null && sLine.equalsIgnoreCase("4  running")) {
							serviceRunning = true;	
						}
						
	
						if (serviceRunning) {
							winMgmtSRS = 100;
						}
						else {
							winMgmtSRS = 0;
						}
						// Only the first state line decides the value.
						break;
					}
				}
			}

			// The list order is fixed: the service value first, then each namespace followed by
			// its classes, in the order the locals are declared.
			ArrayList temp = new ArrayList();
			
			temp.add(new Double(winMgmtSRS));
			temp.add(new Double(rootCIMV2NS));
			temp.add(new Double(rootCIMV2IOS));
			temp.add(new Double(rootCIMV2IOSICASI));
			temp.add(new Double(rootCitrixHdxNS));
			temp.add(new Double(rootCitrixHdxNSCCE));
			temp.add(new Double(rootCitrixHdxNSCSE));
			temp.add(new Double(rootCitrixEuemNS));
			temp.add(new Double(rootCitrixEuemNSCC));
			temp.add(new Double(rootCitrixEuemNSCS));
			temp.add(new Double(rootCitrixEuemNSSS));
			temp.add(new Double(rootCitrixProfileMetricsNS));
			temp.add(new Double(rootCitrixProfileMetricsNSLT));
			
			
			addNewMeasure(temp);
		}
		catch(Exception e)
		{
			System.out.println("[CtxXcXAWMITest] Exception occured while calling the computeMeasures method "+ e);
			logToErrorFile("ERROR","CtxXcXAWMITest",com.eg.EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
