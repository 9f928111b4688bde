/*
 * Reports the desktop and VDA state of a machine by running the CtxXcXAInfo.vbs script, either
 * locally or on the remote host by its NetBIOS name, and parsing its key=value output lines.
 * Boolean fields become numeric measures (1 true, 0 false, -5 unknown). Text fields go into ddList
 * as descriptive detail, with '-' for empty ones. When automated action is enabled on an agent
 * host and the registration measure is 1, it can start a CtxXcXAInfoThreadTest to restart
 * services, or reboot once uptime is long enough. The thread's static isRunning flag keeps
 * restarts from overlapping, and all settings come from test parameters read once in the
 * constructor.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAInfoTest extends GenericTest 
{
	/**
	 * Detail values for the latest run, in the fixed index order set near the end of
	 * computeMeasures. It is replaced with a new list at the start of each run and in freeTest, so
	 * an early return leaves it empty.
	 */
	public ArrayList ddList = new ArrayList();
	
	/**
	 * Counts agentless runs since the remote script's presence was last checked; the check happens
	 * only when it is 0.
	 */
	private int checkCt = 0;
	/**
	 * Base for getRandom; the threshold checkCt is compared with is 6 + r*12 for the fraction r
	 * from EgMainAgent.getRandom().
	 */
	private static int maxCheckCt = 12;
	
	/**
	 * Defaults only; computeMeasures replaces both with the lowercased WMI_BOOLEAN words from
	 * EgLangInfo before parsing.
	 */
	private String trueStr  = "True";
	private String falseStr = "False";
	
	/**
	 * Cleared on the first acting run with service restart enabled, even when a restart thread was
	 * already running and none was started.
	 */
	private boolean isFirstTime 			= true;
	private boolean isActionEnabled 		= false;
	private boolean isCitrixServiceRestart  = false;
	private boolean isMachineRestart		= false;
	
	/**
	 * Minutes between service restart attempts; the machine reboot waits for an uptime of twice
	 * this.
	 */
	private double actionDuration = 30d;
	
	/**
	 * Milliseconds at the last thread start by this instance; while it is 0, a later comparison
	 * sees a very large gap.
	 */
	private long lastServiceRestarttime = 0L;
	
	private static final String object		= "System";
	
	private static final String[] counters = {"System Up Time"};
	
	private EgJNIUtil egJNIUtil = null;
	
	public CtxXcXAInfoTest(String[] args)
	{
		super(args);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		String tempVal = getValueForParam("Automated_action_enabled");
		// Only true or yes, in any case, turns the action on; anything else, including a missing
		// value, leaves it off.
		if (tempVal != null && tempVal.length() > 0 && (tempVal.equalsIgnoreCase("true") || tempVal.equalsIgnoreCase("yes")))
		{
			isActionEnabled = true;
		}
		else
		{
			isActionEnabled = false;
		}
		
		tempVal = getValueForParam("Automated_action_duration_mins");
		// Missing, blank, none or unparsable values keep 30 minutes; '45' gives 45.0.
		if ((tempVal != null) && (tempVal.trim().length() > 0) && (!tempVal.equalsIgnoreCase("none")))
		{	
			try
			{	
				actionDuration = Double.parseDouble(tempVal.trim());
			}
			catch(Exception e)
			{
				actionDuration = 30d;
			}
		}
		
		tempVal = getValueForParam("Restart_citrix_services_when_unregistered");
		// The longer parameter name wins; the shorter one is read only when the longer one is
		// missing or blank.
		if (tempVal == null || tempVal.trim().length() == 0)
		{
			tempVal = getValueForParam("Restart_citrix_services");
		}
		
		if (tempVal != null && (tempVal.trim().equalsIgnoreCase("true") || tempVal.trim().equalsIgnoreCase("yes")))
		{
			isCitrixServiceRestart = true;
		}
		else
		{
			isCitrixServiceRestart = false;
		}
		
		tempVal = getValueForParam("Restart_machine_when_unregistered");
		// Same fallback and true/yes rule as the service restart flag.
		if (tempVal == null || tempVal.trim().length() == 0)
		{
			tempVal = getValueForParam("Restart_machine");
		}
		
		if (tempVal != null && (tempVal.trim().equalsIgnoreCase("true") || tempVal.trim().equalsIgnoreCase("yes")))
		{
			isMachineRestart = true;
		}
		else
		{
			isMachineRestart = false;
		}
		
		isFirstTime = true;
	}

	@Override
	public void freeTest()
	{
		ddList = new ArrayList();
	}
	
	@Override
	public void computeMeasures(Hashtable queuemgrs)
	{
		ddList = new ArrayList();
				
		// Refreshed every run so that localized true/false words in the script output are
		// recognized by getDoubleValueForString.
		trueStr  = EgLangInfo.getAgentCommandSearch("WMI_BOOLEAN", "TRUE").toLowerCase();
		falseStr = EgLangInfo.getAgentCommandSearch("WMI_BOOLEAN", "FALSE").toLowerCase();
			
		ArrayList tempList = null;
		if (!meAgentless)
		{

			String execCmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/CtxXcXAInfo.vbs";

			tempList = EgUtilities.createInstance().getExecOutputLines(execCmd);
		}
		else
		{

			checkNbt();

			if (nbtName == null)
			{
				return;
			}

			XCmdGeneric xcmd = new XCmdGeneric(nbtName);

			// Checking, and copying if absent, only when checkCt is 0 avoids a remote file check
			// on every run.
			if (checkCt == 0)
			{
				boolean isExeAlreadyPresent = xcmd.checkForExeOnRemote("CtxXcXAInfo.vbs");

				if (!isExeAlreadyPresent)
				{
					xcmd.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/CtxXcXAInfo.vbs", true);
				}
			}

			checkCt++;
			// A new threshold is drawn on each call, so the reset comes when checkCt meets that
			// call's draw; with maxCheckCt 12 a draw of r=0.25 gives 9.
			if (checkCt >= getRandom(maxCheckCt))
			{
				checkCt = 0;
			}

			String execCmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXAInfo.vbs";
			tempList = xcmd.executeRemoteCommand(execCmd); 

		}

		// Needs at least two entries in the exec result, with the output lines at index 0;
		// otherwise no measure is added this run.
		if (tempList == null || tempList.size() < 2)
		{
			return;
		}

		ArrayList linesList = (ArrayList) tempList.get(0);
		
		if (linesList == null || linesList.size() == 0)
		{
			return;
		}

		// Every field starts empty, so a key the script never prints ends up as '-' or as the
		// unknown numeric code.
		String AssignmentType = "";
		String BrokerSiteName = "";
		String DesktopCatalogName = "";
		String DesktopGroupName = "";
		String IsAssigned = "";
		String IsMasterImage = "";
		String IsProvisioned = "";
		String IsVirtualMachine = "";
		String OSChangesPersist = "";
		String osImageOutOfDate = "";
		String PersistentDataLocation = "";
		String PersonalvDiskDriveLetter = "";
		String ProvisioningType = "";
		String HasValidLicense = "";
		String InHighAvailabilityMode = "";
		String IsRegistered = "";
		String RegisteredDdcFqdn = "";
		String RegisteredTime = "";
		String LicenseServerName = "";
		String LicenseServerport = "";
		String LicensingModel = "";
		String ProductEdition = "";
		String ProductLicenseName = "";
		String vda_AssignmentType = "";
		String vda_DesktopCatalogName = "";
		String vda_DesktopGroupName = "";
		String vda_FarmName = "";
		String vda_ImageOutOfDate = "";
		
		String line = "";
		
		int lsize = linesList.size();
		
		for (int i = 0; i < lsize; i++)
		{			
			line = (String) linesList.get(i);
			
			if (line == null || line.trim().length() == 0)
			{
				continue;
			}
			
			if (line.indexOf("=") < 0)
			{
				continue;
			}
			
			line = line.trim();
			
			// The value is everything after the first '=', so it may itself contain '='; a line
			// 'DesktopInfo IsAssigned=True' yields 'True'.
			String valueStr = line.substring(line.indexOf("=") + 1);
			
			if (line.startsWith("DesktopInfo"))
			{
				// Keys are matched as substrings anywhere after the first character, value
				// included, so the first matching check in this order claims the line.
				if (line.indexOf("AssignmentType") > 0)
				{
					AssignmentType = valueStr;
				}
				else if (line.indexOf("BrokerSiteName") > 0)
				{
					BrokerSiteName = valueStr;
				}
				else if (line.indexOf("DesktopCatalogName") > 0)
				{
					DesktopCatalogName = valueStr;
				}
				else if (line.indexOf("DesktopGroupName") > 0)
				{
					DesktopGroupName = valueStr;
				}
				else if (line.indexOf("IsAssigned") > 0)
				{
					IsAssigned = valueStr;
				}
				else if (line.indexOf("IsMasterImage") > 0)
				{
					IsMasterImage = valueStr;
				}
				else if (line.indexOf("IsProvisioned") > 0)
				{
					IsProvisioned = valueStr;
				}
				else if (line.indexOf("IsVirtualMachine") > 0)
				{
					IsVirtualMachine = valueStr;
				}
				else if (line.indexOf("OSChangesPersist") > 0)
				{
					OSChangesPersist = valueStr;
				}
				else if (line.indexOf("osImageOutOfDate") > 0)
				{
					osImageOutOfDate = valueStr;
				}
				else if (line.indexOf("PersistentDataLocation") > 0)
				{
					PersistentDataLocation = valueStr;
				}
				else if (line.indexOf("PersonalvDiskDriveLetter") > 0)
				{
					PersonalvDiskDriveLetter = valueStr;
				}
				else if (line.indexOf("ProvisioningType") > 0)
				{
					ProvisioningType = valueStr;
				}
			}
			else if (line.startsWith("VDA"))
			{
				// VDA lines fill their own fields; the five vda_ values serve only as fallbacks
				// below and are tried after the license and registration keys.
				if (line.indexOf("HasValidLicense") > 0)
				{
					HasValidLicense = valueStr;
				}
				else if (line.indexOf("InHighAvailabilityMode") > 0)
				{
					InHighAvailabilityMode = valueStr;
				}
				else if (line.indexOf("IsRegistered") > 0)
				{
					IsRegistered = valueStr;
				}
				else if (line.indexOf("RegisteredDdcFqdn") > 0)
				{
					RegisteredDdcFqdn = valueStr;
				}
				else if (line.indexOf("RegisteredTime") > 0)
				{
					RegisteredTime = valueStr;
				}
				else if (line.indexOf("LicenseServerName") > 0)
				{
					LicenseServerName = valueStr;
				}
				else if (line.indexOf("LicenseServerport") > 0)
				{
					LicenseServerport = valueStr;
				}
				else if (line.indexOf("LicensingModel") > 0)
				{
					LicensingModel = valueStr;
				}
				else if (line.indexOf("ProductEdition") > 0)
				{
					ProductEdition = valueStr;
				}
				else if (line.indexOf("ProductLicenseName") > 0)
				{
					ProductLicenseName = valueStr;
				}
				else if (line.indexOf("AssignmentType") > 0)
				{
					vda_AssignmentType = valueStr;
				}
				else if (line.indexOf("DesktopCatalogName") > 0)
				{
					vda_DesktopCatalogName = valueStr;
				}
				else if (line.indexOf("DesktopGroupName") > 0)
				{
					vda_DesktopGroupName = valueStr;
				}
				else if (line.indexOf("FarmName") > 0)
				{
					vda_FarmName = valueStr;
				}
				else if (line.indexOf("ImageOutOfDate") > 0)
				{
					vda_ImageOutOfDate = valueStr;
				}
			}
			
		}
		
		// DesktopInfo values take priority; VDA values fill any that came back empty, with
		// FarmName standing in for the broker site.
		if (AssignmentType == null || AssignmentType.trim().length() == 0)
		{
			AssignmentType = vda_AssignmentType;
		}

		if (DesktopCatalogName == null || DesktopCatalogName.trim().length() == 0)
		{
			DesktopCatalogName = vda_DesktopCatalogName;
		}

		if (DesktopGroupName == null || DesktopGroupName.trim().length() == 0)
		{
			DesktopGroupName = vda_DesktopGroupName;
		}

		if (BrokerSiteName == null || BrokerSiteName.trim().length() == 0)
		{
			BrokerSiteName = vda_FarmName;
		}

		if (osImageOutOfDate == null || osImageOutOfDate.trim().length() == 0)
		{
			osImageOutOfDate = vda_ImageOutOfDate;
		}

		// IsMasterImage alone reports 0 instead of -5 when the value is missing or not a
		// recognized boolean.
		double val_IsMasterImage   = getDoubleValueForString(IsMasterImage, true);
		double val_IsProvisioned   = getDoubleValueForString(IsProvisioned); 
		double val_IsVMachine      = getDoubleValueForString(IsVirtualMachine); 
		double val_IsAssigned      = getDoubleValueForString(IsAssigned);
		double val_OSChgsPersist   = getDoubleValueForString(OSChangesPersist);
		double val_osImgOutOfdate  = getDoubleValueForString(osImageOutOfDate); 
		double val_HasValidLic  	= getDoubleValueForString(HasValidLicense);
		double val_HAMode  			= getDoubleValueForString(InHighAvailabilityMode);
		// The default of 1 also covers a missing or unparsable value.
		double val_IsRegistered		= 1D;

		try
		{
			if (IsRegistered != null && IsRegistered.trim().length() > 0)
			{
				double tempValue = EgLangInfo.getDoubleValue(IsRegistered.trim());

				// Remaps the reading: 1 or 2 becomes 2, 0 becomes 1, and any other number leaves
				// 1. A reading of '0' gives 1, the value that enables the automated action below.
				if (tempValue == 1D || tempValue == 2D)
				{
					val_IsRegistered = 2D;
				}
				else if (tempValue == 0D)
				{
					val_IsRegistered = 1D;
				}
			}
		}
		catch(Exception e)
		{
			// ignore error
		}
			
		// Text values are trimmed, with '-' for missing ones.
		String val_AssignType  = getValueForString(AssignmentType);
		String val_BrokerSite  = getValueForString(BrokerSiteName);
		String val_DesktopCat  = getValueForString(DesktopCatalogName);
		String val_DesktopGrp  = getValueForString(DesktopGroupName);
		String val_RegFqdn     = getValueForString(RegisteredDdcFqdn);
		String val_RegTime     = getValueForString(RegisteredTime);
		String val_LicSrvName  = getValueForString(LicenseServerName);
		String val_LicSrvPort  = getValueForString(LicenseServerport);
		String val_LicMode	   = getValueForString(LicensingModel);
		String val_ProdEd	   = getValueForString(ProductEdition);
		String val_ProdLic	   = getValueForString(ProductLicenseName);
		String val_PvDisk	   = getValueForString(PersistentDataLocation);
		String val_PvDiskLetr  = getValueForString(PersonalvDiskDriveLetter);	
		String val_ProvType	   = getValueForString(ProvisioningType);
		
		// Detail order differs from the parse order: group precedes catalog, and provisioning type
		// precedes the disk fields, and consumers read by index.
		ddList.add(val_AssignType);		// ddList index 0
		ddList.add(val_BrokerSite);		// ddList index 1
		ddList.add(val_DesktopGrp);		// ddList index 2
		ddList.add(val_DesktopCat);		// ddList index 3
		ddList.add(val_RegFqdn);		// ddList index 4
		ddList.add(val_RegTime);		// ddList index 5
		ddList.add(val_LicSrvName);		// ddList index 6
		ddList.add(val_LicSrvPort);		// ddList index 7
		ddList.add(val_LicMode);		// ddList index 8
		ddList.add(val_ProdEd);			// ddList index 9
		ddList.add(val_ProdLic);		// ddList index 10
		ddList.add(val_ProvType);		// ddList index 11
		ddList.add(val_PvDisk);			// ddList index 12
		ddList.add(val_PvDiskLetr);		// ddList index 13
			
		// check if action is enabled
		
		if (isActionEnabled && !meAgentless && val_IsRegistered == 1D)
		{
			// Only an agent host acts, and only when registration maps to 1; isThreadStarted skips
			// the reboot check in the run that took the first-time restart path.
			boolean isThreadStarted = false;
			
			// check if service restart is enabled
			if (isFirstTime && isCitrixServiceRestart)
			{
				long currtime = System.currentTimeMillis();
				
				// The static flag shared with the thread class keeps a second restart thread from
				// starting while one runs; in that case lastServiceRestarttime is not updated.
				if (!CtxXcXAInfoThreadTest.isRunning)
				{
					CtxXcXAInfoThreadTest ctxXcXAInfoThreadTest = new CtxXcXAInfoThreadTest();
					ctxXcXAInfoThreadTest.start();
					lastServiceRestarttime = currtime;
				}
				
				isFirstTime = false;
				isThreadStarted = true;
			}
			else if (isCitrixServiceRestart)
			{
				long currtime = System.currentTimeMillis();
				
				long diff = currtime - lastServiceRestarttime;
				
				// Long division truncates to whole minutes before the conversion to double, so
				// 95,000 ms gives 1.0, and a restart needs strictly more than actionDuration
				// minutes.
				double diffMinutes = diff / 1000L / 60L;
				
				if (diffMinutes > actionDuration)
				{
					if (!CtxXcXAInfoThreadTest.isRunning)
					{
						CtxXcXAInfoThreadTest ctxXcXAInfoThreadTest = new CtxXcXAInfoThreadTest();
						ctxXcXAInfoThreadTest.start();
						lastServiceRestarttime = currtime;
					}
				}
			}
			
			// The reboot is considered on every acting run except one that took the first-time
			// service restart path.
			if (!isThreadStarted && isMachineRestart)
			{
				double sysUptimeMinutes = getSystemuptime();
				
				// check if system uptime is more that twice the duration
				if (sysUptimeMinutes >= (actionDuration * 2))
				{
					// With actionDuration 30 the reboot command is issued once uptime reaches 60
					// minutes; its output is ignored.
					EgUtilities.createInstance().getExecOutputLines("shutdown /r /f /c \"Machine is in Unregistered state and restated by eGAgent.\"");
				}
			}
		}
		
		ArrayList listOfVals = new ArrayList();
		
		listOfVals.add(new Double(val_IsMasterImage)); // index: 0
		listOfVals.add(new Double(val_IsProvisioned)); // index: 1
		listOfVals.add(new Double(val_IsVMachine));    // index: 2
		listOfVals.add(new Double(val_IsAssigned));    // index: 3
		listOfVals.add(new Double(val_OSChgsPersist)); // index: 4
		listOfVals.add(new Double(val_osImgOutOfdate)); // index: 5
		listOfVals.add(new Double(val_HasValidLic));  // index: 6
		listOfVals.add(new Double(val_HAMode));  // index: 7
		listOfVals.add(new Double(val_IsRegistered)); // index: 8
	
		addNewMeasure(listOfVals);
	}
	
	private double getSystemuptime()
	{
		// Stays 0 when the counter read returns nothing.
		double returnValue = 0D;
		double[] counterValues = null;
		
		if (egJNIUtil == null)
		{
			egJNIUtil = new EgJNIUtil();
		}
		
		// The EgJNIUtil handle is created on first use and reused across later calls.
		counterValues = egJNIUtil.getCounterValue(object, counters);

		if (counterValues != null && counterValues.length > 0)
		{
			returnValue = counterValues[0];
			// convert to minutes
			if (returnValue > 0)
			{
				// Divides by 1000 and then by 60, so 7,200,000 gives 120.0; zero or negative
				// readings pass through as they are.
				returnValue = returnValue / 1000; // seconds
				returnValue = returnValue / 60;   // minutes
			}
		}

		return returnValue;
	}
	private double getDoubleValueForString(String str)
	{
		return getDoubleValueForString(str, false);
	}
	
	/**
	 * Matches the English words or the localized trueStr/falseStr, ignoring case. Unrecognized
	 * text such as 'Unknown' gives the default: -5, or 0 with unknownAsZero.
	 */
	private double getDoubleValueForString(String str, boolean unknownAsZero)
	{
		double returnVal = -5D;
		
		if (unknownAsZero)
		{
			returnVal = 0D;
		}
		
		if (str == null || str.trim().length() == 0)
		{
			return returnVal;
		}
		
		str = str.trim();
		
		if (str.equalsIgnoreCase("True") || str.equalsIgnoreCase(trueStr))
		{
			returnVal = 1D;
		}
		else if (str.equalsIgnoreCase("False") || str.equalsIgnoreCase(falseStr))
		{
			returnVal = 0D;
		}

		return returnVal;
	}
	
	private String getValueForString(String str)
	{
		String returnVal = "-";
		
		if (str == null || str.trim().length() == 0)
		{
			return returnVal;
		}
		
		returnVal = str.trim();

		return returnVal;
	}
	
	/**
	 * Spreads baseTime over half to one and a half times itself using the fraction from
	 * EgMainAgent.getRandom(). A base of 12 with 0.25 gives 6 + 0.25*12 = 9, truncated to long.
	 */
	public long getRandom(int baseTime)
	{
		double maxTime = baseTime * 1.5; 
		double minTime = baseTime * 0.5;
		
		long random = (long) (minTime + (EgMainAgent.getRandom() * (maxTime - minTime)));

		return random;
	}
	
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}
}
