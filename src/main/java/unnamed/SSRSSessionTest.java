/*
 * Reads three session counters for one instance from two performance objects, a Windows-service
 * object and a web-service object, and reports one row for each, keyed by restobjWin and
 * restobjWeb. The constructor derives both object names from the "SSRS_Version" parameter and the
 * instance name from "instance". computeMeasures reads both objects through two readers kept
 * across polls. Only the Windows-service object gets the one-time fallback to objWin before
 * discovery. Active sessions are reported as the change since the previous poll, kept in
 * prevActSesWin and prevActSesWeb. If either read comes back empty, only a -5 row for that object
 * is added, stopTest is called and the poll ends early.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSSessionTest extends GenericTest {
	/**
	 * Two separate readers are used, one per object. Both are created together, only when both are
	 * null.
	 */
	EgJNIUtil egPerfUtilWin;
	EgJNIUtil egPerfUtilWeb = null;
	private static String objWin = "MSRS 2011 Windows Service";
	
	private String realobjWin = objWin;
	private static String objWeb = "MSRS 2011 Windows Service";
	
	private String realobjWeb = objWeb;
	/**
	 * Object names are built as firstobj + ssrsVersion + a suffix, with firstobj and the suffixes
	 * passed through EgLangInfo.getPerfmonObject.
	 */
	private static final String firstobj = "MSRS";

	private static final String restobjWeb = "Web Service";
	private static final String restobjWin = "Windows Service";
	
	private boolean discovered = false;
	private static final String[] counters = { 
											"Active Sessions",
											"First Session Requests/Sec",
											"Next Session Requests/Sec" };	
	/**
	* In case instance name passes the default value default named SSRS server would be used.
	*/
	private String instance = "";
	
	/**
	* Default Value
	*/
	private int defValue = -1;
	/**
	 * The version string is padded with a space on each side so that it sits between the prefix
	 * and the suffix.
	 */
	private String ssrsVersion = " 2008 R2 ";
	/**
	 * Single-element instance list passed to getCounterValue. Results come back as
	 * [instance][counter], and only row 0 is used.
	 */
	private String[] ins = new String[1];
	/**
	 * Marker reported for counters that could not be read.
	 */
	private double defaultMinusFive = -5.0;

	/**
	 * Previous active-session counts, used for the per-poll difference. They start at -5, so the
	 * first poll reports -5 for active sessions.
	 */
	private double prevActSesWin = -5.0;
	private double prevActSesWeb = -5.0;
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;

	/**
	 * Parameterised Constructor
	 * 
	 * @param args
	 *            Command Line Arguments
	 */
	public SSRSSessionTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String ins = getValueForParam("instance");
		String _ssrsVersion = getValueForParam("SSRS_Version");
		// A value of "none" keeps the built-in " 2008 R2 " version.
		if ((_ssrsVersion != null) 
				&&(!_ssrsVersion.equalsIgnoreCase("none"))) {
			ssrsVersion = " "+_ssrsVersion+" ";
		}
		System.out.println(entity+"::ssrsVersion::"+ssrsVersion);
		
		// Any version other than "default" or "none" rebuilds both object names at construction.
		if ((!_ssrsVersion.equalsIgnoreCase("default"))
				&& (!_ssrsVersion.equalsIgnoreCase("none"))) {
			realobjWin = EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWin);
			realobjWeb = EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWeb);
		}
		// "default" and "none" both map to the instance name "mssqlserver".
		if ((!ins.equalsIgnoreCase("default"))
				&& (!ins.equalsIgnoreCase("none"))) {
			instance = ins;
		}else{
			instance = "mssqlserver";
		}
		this.ins[0] = instance;
		// Passive mode substitutes -5 instead of -1 for missing counters.
		if (isPassive) {
			defValue = -5;
		}
	}

	/**
	 * This method is used for computing the measures, it makes entry for the
	 * same in the measure table for the particular interval(PollInterval), and
	 * returns to the calling method.
	 */
	public void computeMeasures(Hashtable calledWith) {
		double valsWin[][] = null;
		double valsWeb[][] = null;
		
		// Until the Windows-service object has returned data, the names are rederived on every
		// poll. This undoes any earlier fallback to objWin.
		if( !discovered ){
			if ((!ssrsVersion.equalsIgnoreCase("default"))
					&& (!ssrsVersion.equalsIgnoreCase("none"))) {
				realobjWin = EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWin);
				realobjWeb = EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWeb);
			}else{
				realobjWin = objWin;
				realobjWeb = objWeb;
			}
		}
		System.out.println("realobjWin "+realobjWin);
		System.out.println("realobjWeb"+realobjWeb);
		
		if (isPerfmon) {
			checkNbt();
			// Without a NetBIOS name, three defValue entries are reported without an object key,
			// and the test is stopped.
			if (nbtName == null) {
				errorMsg = entity + ": Failed to get the NETBios name for  "
						+ targetHost;
				setErrorMessage(errorMsg);
				ArrayList arrayList = new ArrayList();

				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));

				addNewMeasure(arrayList);
				stopTest();
				return;
			}
			if (egPerfUtilWin == null && egPerfUtilWeb == null) {
				com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtilWin = new EgJNIUtil();
				egPerfUtilWeb = new EgJNIUtil();
			}
			valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,counters, nbtName,	"perfmon");
			// Fallback only for the Windows-service object, before discovery and with a
			// non-default version: a new reader is queried with the plain objWin name.
			if(valsWin==null&&!discovered){
				if ((!ssrsVersion.equalsIgnoreCase("default"))
						&& (!ssrsVersion.equalsIgnoreCase("none"))) {
					egPerfUtilWin.stop();
					egPerfUtilWin = new EgJNIUtil();
					realobjWin = objWin;
					valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,counters, nbtName,	"perfmon");
				}
			}
			// Discovery depends only on the Windows-service read. The web-service read is never
			// retried.
			if( valsWin != null ){
				discovered = true;
			}
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins,counters, nbtName,	"perfmon");
			if(valsWin == null){
				System.out.println("valsWin is null");
			}
			if(valsWeb == null){
				System.out.println("valsWeb is null");
			}

		} else if (!meAgentless) {
			if (egPerfUtilWin == null && egPerfUtilWeb == null) {
				egPerfUtilWin = new EgJNIUtil();
				egPerfUtilWeb = new EgJNIUtil();
			}
			valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,counters);
			if(valsWin==null&&!discovered){
				if ((!ssrsVersion.equalsIgnoreCase("default"))
						&& (!ssrsVersion.equalsIgnoreCase("none"))) {
					egPerfUtilWin.stop();
					egPerfUtilWin = new EgJNIUtil();
					realobjWin = objWin;
					valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,counters);
				}
			}
			if( valsWin != null ){
				discovered = true;
			}
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins,counters);
		}
		boolean isWindowsempty = false;
		boolean isWebEmpty = false;
		ArrayList winAL = new ArrayList();
		ArrayList webAL = new ArrayList();
		System.out.println(entity+"::valsWin::"+valsWin);
		System.out.println(entity+"::valsWeb::"+valsWeb);

		// A null or zero-length result marks that object as empty.
		if(valsWin==null||valsWin.length<1){
			isWindowsempty = true;
		}
		if(valsWeb==null||valsWeb.length<1){
			isWebEmpty = true;
		}
		System.out.println(entity+"::isWindowsempty::"+isWindowsempty);
		System.out.println(entity+"::isWebEmpty::"+isWebEmpty);

		// Reports measureCount entries of -5 under the Windows key, naming
		// counters[0..measureCount-1] as missing. The web object is not reported on this poll.
		if (isWindowsempty) {
			StringBuffer missingCounter = new StringBuffer();
			for (int i = 0; i < measureCount; i++) {
				winAL.add(new Double(this.defaultMinusFive));
				String counterName = counters[i];
				if (missingCounter.length() > 0) {
					missingCounter.append(", " + counterName);
				} else {
					missingCounter.append(counterName);
				}
			}
			String missedCounters = missingCounter.toString();
			if (missedCounters != null && missedCounters.trim().length() > 0) {
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) {
					logToErrorFile("Info :",
							entity,
							"Missing perfmon object is " + realobjWin
									+ " and there perfmon counters [ "
									+ missedCounters
									+ " ] for the targetHost :" + targetHost
									+ " reportingName :" + reportingName
									+ " Port :" + portNo+" Instance : "+instance);
				}
			}
			addNewMeasure(restobjWin, winAL);
			stopTest();
			return;
		}
		double valActSes = this.defaultMinusFive;
		double valFirSes = this.defaultMinusFive;
		double valNxtSes = this.defaultMinusFive;
		double valActSesPerSec = 5.0;
		
		// Counter columns follow the order of counters: active, first-session, next-session.
		valActSes = valsWin[0][0];
		valFirSes = valsWin[0][1];
		valNxtSes = valsWin[0][2];
		
		StringBuffer missingCounter = new StringBuffer();
		
		// Only the first negative counter in this order is replaced with defValue and named in the
		// log. Any later negative one passes through unchanged.
		if(valActSes<0){
			valActSes = defValue;
			String counterName = counters[0];
			if (missingCounter.length() > 0) {
				missingCounter.append(", " + counterName);
			} else {
				missingCounter.append(counterName);
			}
		}
		else if(valFirSes<0){
			valFirSes = defValue;
			String counterName = counters[1];
			if (missingCounter.length() > 0) {
				missingCounter.append(", " + counterName);
			} else {
				missingCounter.append(counterName);
			}
		}
		else if(valNxtSes<0){
			valNxtSes = defValue;
			String counterName = counters[2];
			if (missingCounter.length() > 0) {
				missingCounter.append(", " + counterName);
			} else {
				missingCounter.append(counterName);
			}
		}
		
		String missedCounters = missingCounter.toString();
		if (missedCounters != null && missedCounters.trim().length() > 0) {
			logFileMessageFlag = toPrintErrorInLog();
			if (logFileMessageFlag) {
				logToErrorFile("Info :",
						entity,
						"Missing perfmon counters [ "
								+ missedCounters
								+ " ]"+" on perfmon object "+realobjWin+" for" 
								+" targetHost :"	+ targetHost+ " reportingName :" + reportingName
								+ " Port :"+ portNo+" Instance : "+instance);
			}
		}
		// The difference is taken after the defValue substitution, so a missing count (-1 or -5)
		// makes both this and the next poll's difference -5. Example: previous 9, current 12 gives
		// 3.
		double diff = getDiff(valActSes,prevActSesWin);
		winAL.add(new Double(diff));
		winAL.add(new Double(valFirSes));
		winAL.add(new Double(valNxtSes));		
		// The previous count advances even when the web branch below returns early without
		// reporting this winAL.
		this.prevActSesWin = valActSes;

		// When the web read is empty, only the web -5 row is added, then stopTest is called and
		// the method returns.
		if (isWebEmpty) {
			StringBuffer missingCounter1 = new StringBuffer();
			for (int i = 0; i < measureCount; i++) {
				webAL.add(new Double(this.defaultMinusFive));
				String counterName = counters[i];
				if (missingCounter1.length() > 0) {
					missingCounter1.append(", " + counterName);
				} else {
					missingCounter1.append(counterName);
				}
			}
			String missedCounters1 = missingCounter1.toString();
			if (missedCounters1 != null && missedCounters1.trim().length() > 0) {
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) {
					logToErrorFile("Info :",
							entity,
							"Missing perfmon object is " + realobjWeb
									+ " and there perfmon counters [ "
									+ missedCounters1
									+ " ] for the targetHost :" + targetHost
									+ " reportingName :" + reportingName
									+ " Port :" + portNo +" Instance : "+instance);
				}
			}
			addNewMeasure(restobjWeb, webAL);
			stopTest();
			return;
		}else{

			double valActSes1 = this.defaultMinusFive;
			double valFirSes1 = this.defaultMinusFive;
			double valNxtSes1 = this.defaultMinusFive;
			double valActSesPerSec1 = 5.0;

			double actSes = valsWeb[0][0];
			double firSes = valsWeb[0][1];
			double nxtSes = valsWeb[0][2];

			// Web values are first clamped to -5, and the difference is computed before the
			// defValue substitution below.
			double v1 = (actSes<0)?-5:actSes;

			double v2 = (firSes<0)?-5:firSes;

			double v3 = (nxtSes<0)?-5:nxtSes;

			valActSes1 = v1;
			valFirSes1 = v2;
			valNxtSes1 = v3;

			// With a previous count of -5 on the first poll, this yields -5.
			double diff1 = getDiff(valActSes1,prevActSesWeb);
			StringBuffer missingCounter2 = new StringBuffer();
			// As on the Windows side, only the first negative counter is replaced and logged.
			if(valActSes1<0){
				valActSes1 = defValue;
				String counterName = counters[0];
				if (missingCounter2.length() > 0) {
					missingCounter2.append(", " + counterName);
				} else {
					missingCounter2.append(counterName);
				}
			}
			else if(valFirSes1<0){
				valFirSes1 = defValue;
				String counterName = counters[1];
				if (missingCounter2.length() > 0) {
					missingCounter2.append(", " + counterName);
				} else {
					missingCounter2.append(counterName);
				}
			}			
			else if(valNxtSes1<0){
				valNxtSes1 = defValue;
				String counterName = counters[2];
				if (missingCounter2.length() > 0) {
					missingCounter2.append(", " + counterName);
				} else {
					missingCounter2.append(counterName);
				}
			}			
			String missedCounters2 = missingCounter2.toString();
			if (missedCounters2 != null && missedCounters2.trim().length() > 0) {
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) {
					logToErrorFile("Info :",
							entity,
							"Missing perfmon counters [ "+ missedCounters2	+ " ]"
									+" on perfmon object "+realobjWeb+" for targetHost :"
									+ targetHost+ " reportingName :" + reportingName
									+ " Port :"+ portNo+" Instance : "+instance);
				}
			}
			webAL.add(new Double(diff1));
			webAL.add(new Double(valFirSes1));
			webAL.add(new Double(valNxtSes1));
			// The stored value is the one after substitution, so a missing count keeps the next
			// difference at -5.
			this.prevActSesWeb = valActSes1;
		}
		System.out.println(entity+" :: winMeasureList:" + winAL);
		System.out.println(entity+" :: webMeasureList:" + webAL);
				
		// Both rows are added only when both reads returned data.
		addNewMeasure(restobjWin, winAL);
		addNewMeasure(restobjWeb, webAL);
	}	
	
	/**
	 * Plain difference with no time scaling. It is -5 when either count is negative, and it can be
	 * negative when sessions drop, for example 7 after 10 gives -3.
	 */
	private double getDiff(double currCount,double prevCount){
		double val = -5.0;
		if( currCount >= 0 && prevCount >= 0 ){
			val = currCount - prevCount;
		}
		return val;
	}
	
	/**
	 * Main method for the class, used to test the class.
	 * 
	 * @param args
	 *            Command Line Arguments
	 */
	public static void main(String[] args) {
		new SSRSSessionTest(args).computeMeasures(new Hashtable());
	}
	
	/**
	 * Same throttle as the request test: true on the first call, then false for ten calls, then
	 * true again. This state is shared by all four logging sites in computeMeasures.
	 */
	boolean toPrintErrorInLog() {
		int limit = 1;
		if (showErrorMessageFlag) {
			if (errorMessageCounter <= 10 && errorMessageCounter != 0) {
				showErrorMessageFlag = false;
			} else {
				showErrorMessageFlag = true;
			}
			errorMessageCounter++;
		} else {
			if (errorMessageCounter > 10 || errorMessageCounter == 0) {
				showErrorMessageFlag = true;
				errorMessageCounter = 0;
			}
			errorMessageCounter++;
		}
		return showErrorMessageFlag;
	}

}
