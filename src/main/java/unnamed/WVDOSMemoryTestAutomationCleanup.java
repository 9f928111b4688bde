/*
 * Decides whether an automatic memory cleanup is due and, if so, runs a helper executable from the
 * install's lib folder to empty the standby list, the modified page list or both, then records a
 * status and message. The constructor copies the thresholds and switches from a WVDOSMemoryTest
 * instance, along with the current readings, into primitive fields. run calls performCleanup once,
 * which uses convrtArrayLstToStr to flatten the helper's error output, and stores the result in
 * cleanedupDtls while curThreadStatus moves from NOT_STARTED to RUNNING to COMPLETED.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class WVDOSMemoryTestAutomationCleanup extends Thread {
	private static final String className = "WVDOSMemoryTestAutomationCleanup";

	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;
	private static final String 
			CONST_EXCEPTION = "EXCEPTION",
			CONST_DEBUG = "DEBUG";

	//Thread Statuses
	static final String CONST_NOT_STARTED		= "NOT_STARTED";
	
	/**
	 * Set to RUNNING when run starts and to COMPLETED only after cleanedupDtls has been assigned.
	 */
	String curThreadStatus = CONST_NOT_STARTED;
	/**
	 * Null until run finishes; then it holds the automationStatus and
	 * Output_of_automatic_corrective_action entries, or an empty map if performCleanup caught an
	 * exception.
	 */
	Map cleanedupDtls = null;

	/**
	 * Thresholds copied from the test, utilisation in percent and free memory in MB, which
	 * performCleanup compares against the current readings.
	 */
	double cnfgrdMmryUtlLmtInPrcntg = 0d, cnfgrdFreeMmryLmtInMb = 0d;
	private boolean isEmptyMdfiedMmry = false,isEmptyStndByMmry = false;
	double crntPhysclMmryUtlztn = 0d,crntFreeMemoryInMb = 0d;
	/**
	 * Select which thresholds may trigger cleanup; a breach of either enabled one is enough.
	 */
	private boolean atmtnCrtrBsdOnFrMmry = false,atmtnCrtrBsdOnUtlLmt = false;
	private WVDOSMemoryTest wvdOSMemoryTest = null;
	
	public WVDOSMemoryTestAutomationCleanup(WVDOSMemoryTest wvdOsMemoryTestInstnce,double phy_mem_utilize,
			double free_phy_memInMb, boolean isDebug, boolean isDebug_methodEntryExit) {
		String methodName = "WVDOSMemoryTestAutomationCleanup";
		this.isDebug = isDebug;
		this.isDebug_methodEntryExit = isDebug_methodEntryExit;
		if (this.isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (this.isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					"Parameters:- wvdOsMemoryTestInstnce: "+wvdOsMemoryTestInstnce+" , phy_mem_utilize: "+phy_mem_utilize+" , free_phy_memInMb: "+free_phy_memInMb+" , isDebug: "+isDebug+" , isDebug_methodEntryExit: "+isDebug_methodEntryExit,
					null);
		isEmptyMdfiedMmry = wvdOsMemoryTestInstnce.isEmptyMdfiedMmry;
		isEmptyStndByMmry = wvdOsMemoryTestInstnce.isEmptyStndByMmry;
		cnfgrdMmryUtlLmtInPrcntg = wvdOsMemoryTestInstnce.cnfgrdMmryUtlLmtInPrcntg;
		cnfgrdFreeMmryLmtInMb = wvdOsMemoryTestInstnce.cnfgrdFreeMmryLmtInMb;
		atmtnCrtrBsdOnFrMmry = wvdOsMemoryTestInstnce.atmtnCrtrBsdOnFrMmry;
		atmtnCrtrBsdOnUtlLmt = wvdOsMemoryTestInstnce.atmtnCrtrBsdOnUtlLmt;		
		crntPhysclMmryUtlztn = phy_mem_utilize;
		crntFreeMemoryInMb = free_phy_memInMb;
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	@Override
	public void run() { 
		String methodName = "run";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		curThreadStatus = "RUNNING";
		cleanedupDtls = performCleanup();
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,"cleanedupDtls: "+cleanedupDtls, null);
		curThreadStatus = "COMPLETED";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	} 
	
	/**
	 * Returns NOT_REQUIRED when no enabled threshold is breached, otherwise COMPLETED or FAILED.
	 * Both map entries are put only at the end of the try block, so any exception leaves the
	 * returned map empty, and it is logged only in debug mode.
	 */
	private Map performCleanup() {
		String methodName = "performCleanup";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		Map allCleanedupDtls = new HashMap();
		try {
			if (isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "crntFreeMemoryInMb: "+crntFreeMemoryInMb,null);
				logForDebug(CONST_DEBUG, className, methodName, "cnfgrdFreeMmryLmtInMb: "+cnfgrdFreeMmryLmtInMb,null);
				logForDebug(CONST_DEBUG, className, methodName, "crntPhysclMmryUtlztn: "+crntPhysclMmryUtlztn,null);
				logForDebug(CONST_DEBUG, className, methodName, "cnfgrdMmryUtlLmtInPrcntg: "+cnfgrdMmryUtlLmtInPrcntg,null);
				logForDebug(CONST_DEBUG, className, methodName, "atmtnCrtrBsdOnFrMmry: "+atmtnCrtrBsdOnFrMmry,null);
				logForDebug(CONST_DEBUG, className, methodName, "atmtnCrtrBsdOnUtlLmt: "+atmtnCrtrBsdOnUtlLmt,null);
			}
			String 
					automationStatus = "NOT_REQUIRED",
					Output_of_automatic_corrective_action = "";	
			// Both limits are inclusive. For example, with the free-memory criterion on, a 500 MB
			// limit and 400 MB free, 400 <= 500 triggers cleanup.
			if((atmtnCrtrBsdOnFrMmry == true 
							&& crntFreeMemoryInMb <= cnfgrdFreeMmryLmtInMb) || 	//If threshold breached for free memory  
					(atmtnCrtrBsdOnUtlLmt == true 
							&& crntPhysclMmryUtlztn >= cnfgrdMmryUtlLmtInPrcntg)) {	//If threshold breached for physical memory utilize        

				EgUtilities ut = EgUtilities.createInstance();

				String strInstallDir = EgInstallInfo.getInstallDir(), strCommand = "";
				String exePath = strInstallDir + "/lib/EmptyStandbyList.exe";
				// A breach with neither empty switch on goes to the else below and is reported as
				// COMPLETED without running anything.
				if(isEmptyStndByMmry == true || isEmptyMdfiedMmry == true) {//Corrective Action to be taken
					int 
							rst_for_emptyStandByList = 0, rst_for_emptyModifiedList = 0;
					String
							Output_message_for_EmptyStandbyList = "", Output_message_for_EmptyModifiedList = "";	
					if(isEmptyStndByMmry == true){//standbylist						
						strCommand = exePath + " standbylist";
						if (isDebug)
							logForDebug(CONST_DEBUG, className, methodName,"strCommand: "+strCommand, null);
						ArrayList exeOutput = ut.getExecOutputLines(strCommand);	    		    		
						if (isDebug)
							logForDebug(CONST_DEBUG, className, methodName,"exeOutput: "+exeOutput, null);	
						// The exec result is read as a two-element list whose second element holds
						// the error-stream lines, and a run counts as successful only when that
						// list is empty. A null or differently sized result leaves the flag at 0
						// and the message blank, which yields FAILED.
						if(exeOutput != null && exeOutput.size() == 2) {
							ArrayList errStreamData = (ArrayList)exeOutput.get(1);
							if(errStreamData.size() == 0)
								rst_for_emptyStandByList = 1;		    		
							Output_message_for_EmptyStandbyList = convrtArrayLstToStr(errStreamData);	
						}	
					}
					if(isEmptyMdfiedMmry == true){//modifiedpagelist
						strCommand = exePath + " modifiedpagelist";
						if (isDebug)
							logForDebug(CONST_DEBUG, className, methodName, "strCommand: "+strCommand, null);
						ArrayList exeOutput = ut.getExecOutputLines(strCommand);	    		    		
						if (isDebug)
							logForDebug(CONST_DEBUG, className, methodName,"exeOutput: "+exeOutput, null);	
						if(exeOutput != null && exeOutput.size() == 2) {
							ArrayList errStreamData = (ArrayList)exeOutput.get(1);
							if(errStreamData.size() == 0)
								rst_for_emptyModifiedList = 1;		    		
							Output_message_for_EmptyModifiedList = convrtArrayLstToStr(errStreamData);	
						}
					}
					// Puts ' , ' in front of the modified-list message only when the standby
					// message is non-blank: 'x' and 'y' give 'x , y', while '' and 'y' give 'y'.
					Output_of_automatic_corrective_action = Output_message_for_EmptyStandbyList +
							(Output_message_for_EmptyStandbyList.trim().length() > 0 ?
									" , " + Output_message_for_EmptyModifiedList : Output_message_for_EmptyModifiedList);
					// With both switches on, both commands must succeed for COMPLETED.
					if(isEmptyStndByMmry == true && isEmptyMdfiedMmry == true) {
						if(rst_for_emptyStandByList == 1 && rst_for_emptyModifiedList == 1) {
							automationStatus = "COMPLETED";
						}else {
							automationStatus = "FAILED";
						}
					}else if(!(isEmptyStndByMmry == true && isEmptyMdfiedMmry == true)) {
						if(isEmptyStndByMmry == true){
							if(rst_for_emptyStandByList == 1) {//Completion status for first command 
								automationStatus = "COMPLETED";
							}else {
								automationStatus = "FAILED";
							}
						}else if(isEmptyMdfiedMmry == true) {
							if(rst_for_emptyModifiedList == 1){//Completion status for second command
								automationStatus = "COMPLETED";
							}else {
								automationStatus = "FAILED";
							}
						}else {
							automationStatus = "FAILED";
						}
					}else {
						automationStatus = "FAILED";//Not possible to come in this case
					}
				}else {
					automationStatus = "COMPLETED";
				}
			}else {
				automationStatus = "NOT_REQUIRED";
			}
			// COMPLETED replaces any collected error text with the fixed success message, so error
			// lines are kept only for FAILED.
			if(automationStatus.equalsIgnoreCase("COMPLETED"))
				Output_of_automatic_corrective_action = "Automation command has been completed successfully";
		
			allCleanedupDtls.put("Output_of_automatic_corrective_action",Output_of_automatic_corrective_action);
			allCleanedupDtls.put("automationStatus",automationStatus);
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,"allCleanedupDtls: "+allCleanedupDtls, null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allCleanedupDtls;
	}

	/**
	 * Trims each line, skips blank ones and joins the rest with ' , '. The separator depends on
	 * position rather than on whether another non-blank line follows, so ['a', ''] gives 'a , '.
	 * Null or empty input gives ''.
	 */
	private String convrtArrayLstToStr(ArrayList errStreamData) {
		String methodName = "convrtArrayLstToStr";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "errStreamData: "+errStreamData, null);
		String execOutputStr = "";
		StringBuilder sb = null;
		try {
			if(errStreamData != null && errStreamData.size() > 0){
				sb = new StringBuilder();
				for(int m = 0; m < errStreamData.size(); m++){
					String eachLine = errStreamData.get(m).toString().trim();
					if(!"".equalsIgnoreCase(eachLine)){
						sb.append(eachLine);
						if(m < errStreamData.size() - 1)
							sb.append(" , ");
					}
				}
				execOutputStr = sb.toString();
			}		
		}catch(Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "execOutputStr: "+execOutputStr, null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return execOutputStr;
	}

	/**
	 * Prints one timestamped line to standard output. With a throwable, the level becomes
	 * EXCEPTION, the throwable's message replaces the given message and the stack trace goes to
	 * standard error. A fresh SimpleDateFormat per call keeps formatter instances unshared between
	 * threads.
	 */
	private static void logForDebug(String level, String mnemonic,
			String meName, String message, Throwable t) {
		try
		{
		  SimpleDateFormat fmt = new SimpleDateFormat(
		      "MMM dd, yyyy hh:mm:ss.SSS");
		  String thisTime = fmt.format(new Date());
		  if(t == null)
			  System.out.println(thisTime + " : " + level + " : " + mnemonic + ": " +
					  meName + " : " + message);
		  else{
			  System.out.println(thisTime + " : " + CONST_EXCEPTION + " : " + mnemonic + ": " +
					  meName + " : " + t.getMessage());
			  t.printStackTrace(System.err);
		  }
		}
		catch(Exception e){	
			e.printStackTrace(System.err);
		}
	}//end of logForDebug method
	
	
}//end of WVDOSMemoryTestAutomationCleanup class
