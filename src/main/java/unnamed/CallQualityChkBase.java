package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/**
 * Runs the SBO call connectivity PowerShell script and caches its output
 * for the call quality tests.
 */
public class CallQualityChkBase extends GenericTest {
	private static String syncFlag = new String("CallQualityChk"); // used for synchronization purpose
	private static ArrayList psResLst = new ArrayList(); // used as a cache/buffer to keep the ps query result
	private static boolean isFirstTime = true;
	private static long cqcLastTime = 0;
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * Constructor
	 * 
	 * @param args Command Line Arguments
	 */
	public CallQualityChkBase(final String[] args) {
		super(args);
		setMeasureCount(measureCount); // set measure count
		needAgentlessDD = true;
	}
	
	public void computeNow() {
		synchronized (syncFlag){
			long currentTime = System.currentTimeMillis();
			long timeDiff = currentTime - cqcLastTime;
			if (isFirstTime) {
				isFirstTime = false;
				cqcLastTime = currentTime;
				invokeScripts();
			}else if(timeDiff >= (0.9 * measurePeriod)) { // rerun once 90% of the measure period has passed
				cqcLastTime = currentTime;
				invokeScripts();
			}
		}
	}
	
	private void invokeScripts() {
		String scriptname = EgInstallInfo.getInstallDir() + "/lib/SBOCallConnectivity.ps1";
		//call process
		if(EgMainAgent.isPSSignedScriptEnabled) {
			scriptname = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SBOCallConnectivity.ps1";
		}
		String psreplaceString = "powershell.exe \"" + scriptname;
		psResLst = egUtil.getSyncExecOutputLinesForPSCommand(psreplaceString);  
	}
	
	public ArrayList getCQCResult() {
		ArrayList cqcRes = null;
		computeNow(); //invoke the scripts first
		if(psResLst.size()>0)
			cqcRes = psResLst;
		return cqcRes;
	}

}
