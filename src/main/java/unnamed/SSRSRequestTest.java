/*
 * Polls six Windows performance counters for a report-server service object and turns them into
 * one row of six measures per call. The constructor picks the object name from the "instance"
 * parameter. computeMeasures reads the counters either remotely by NetBIOS name or locally, and
 * falls back once to the default object name while nothing has been found yet. It then reports the
 * raw values, or rates for three of the counters, through addNewMeasure. prevList, the reader in
 * egPerfUtil, discovered and the log-throttle fields carry state from one poll to the next, so the
 * instance is meant to be polled repeatedly.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSRequestTest extends GenericTest {

	/**
	 * Counter reader reused across polls. It is created on first use, and after any failed poll it
	 * is stopped and set to null so that the next poll starts with a new one.
	 */
	EgJNIUtil egPerfUtil;
	private static String obj = "ReportServer:Service";
	
	/**
	 * Object name actually queried. For a named instance it becomes firstobj + instance + restobj,
	 * with both fixed parts passed through EgLangInfo.getPerfmonObject.
	 */
	private String realobj = obj;
	private static final String firstobj = "ReportServer$";
	private static final String restobj = ":Service";
	
	/**
	 * Becomes true once a read returns data. After that realobj is no longer rebuilt each poll,
	 * and the retry against obj is skipped.
	 */
	private boolean discovered = false;
	/**
	 * Positions matter: index k here is index k of the returned values and column k of the
	 * reported row.
	 */
	private static final String[] counters = { 
											"Requests/sec",
											"Requests Executing",
											"Requests Not Authorized",
											"Requests Rejected",
											"Requests Disconnected",
											"Tasks Queued"};
	/**
	* In case instance name passes the default value default named SSRS server would be used.
	*/

	private String instanceName = "default";
	
	/**
	 * Previous poll's six values, after negatives have been mapped to -5. It is empty until the
	 * first successful poll, and that emptiness selects the first-poll branch below.
	 */
	private ArrayList prevList = new ArrayList();
	private double bytesToMb = (1024 * 1024);
	/**
	* Default Value
	*/
	private int defValue = -1;
	/**
	 * Throttle state for toPrintErrorInLog, shared by both logging sites in computeMeasures.
	 */
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;

	/**
	 * Parameterised Constructor
	 * 
	 * @param args
	 *            Command Line Arguments
	 */
	public SSRSRequestTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String ins = getValueForParam("instance");
		// Both "default" and "none" keep the default object name in obj. Any other value is
		// treated as an instance name.
		if ((!ins.equalsIgnoreCase("default"))
				&& (!ins.equalsIgnoreCase("none"))) {
			instanceName = ins;
			//ReportServer${name}:Service
			realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
		}
		// Passive mode reports -5 instead of -1 when no data could be read.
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
		double vals[] = null;
		double percUsed = -1;
		double diff = -1;
		// Until data has been seen, the name is rebuilt on every poll. So a named instance is
		// tried first again even if the previous poll fell back to obj and still got nothing.
		if( !discovered ){
			if ((!instanceName.equalsIgnoreCase("default"))
					&& (!instanceName.equalsIgnoreCase("none"))) {
				realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
			}else{
				realobj = obj;
			}
		}
		// The remote path needs a NetBIOS name. The local path runs only when not agentless, and
		// an agentless, non-perfmon setup leaves vals null, which ends in the default row below.
		if (isPerfmon) {
			checkNbt();
			// Without a NetBIOS name no read is attempted. Six defValue entries are reported and
			// the reader is dropped.
			if (nbtName == null) {
				errorMsg = entity + ": Failed to get the NETBios name for  "
						+ targetHost;
				setErrorMessage(errorMsg);
				ArrayList arrayList = new ArrayList();

				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));
				arrayList.add(new Double(this.defValue));
				addNewMeasure(arrayList);
				if (egPerfUtil != null) {
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			// isHostAvailable is called before the first remote reader is built for this host.
			if (egPerfUtil == null) {
				com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			vals = egPerfUtil.getCounterValue(realobj, counters, nbtName,
					"perfmon");
			// Retry only before the first success and only for a named instance: switch to the
			// default object with a new reader. realobj stays obj for the rest of this poll.
			if(vals==null&&!discovered){
				if ((!instanceName.equalsIgnoreCase("default"))
						&& (!instanceName.equalsIgnoreCase("none"))) {
					realobj = obj;
					egPerfUtil.stop();
					egPerfUtil = new EgJNIUtil();
					vals = egPerfUtil.getCounterValue(realobj, counters, nbtName,
					"perfmon");
				}
			}
			if( vals != null ){
				discovered = true;
			}

		} else if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			vals = egPerfUtil.getCounterValue(realobj, counters);
			if(vals==null&&!discovered){
				if ((!instanceName.equalsIgnoreCase("default"))
						&& (!instanceName.equalsIgnoreCase("none"))) {
					realobj = obj;
					egPerfUtil.stop();
					egPerfUtil = new EgJNIUtil();
					vals = egPerfUtil.getCounterValue(realobj, counters);
				}
			}
			if( vals != null ){
				discovered = true;
			}
		}
		
		// Failure branch for a null read or one shorter than measureCount. Every counter name is
		// listed as missing, because there is no per-counter result to check.
		if (vals == null || vals.length < measureCount) {
			StringBuffer missingCounter = new StringBuffer();
			for (int k = 0; k < counters.length; k++) {
				String counterName = counters[k];
				if (missingCounter.length() > 0) {
					missingCounter.append(", " + counterName);
				} else {
					missingCounter.append(counterName);
				}
			}
			String missedCounters = missingCounter.toString();
			if (missedCounters != null && missedCounters.trim().length() > 0) {
				// The message is written only when the throttle allows it.
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) {
					logToErrorFile("Info :",
							entity,
							"Missing perfmon object is " + realobj
									+ " and there perfmon counters [ "
									+ missedCounters
									+ " ] for the targetHost :" + targetHost
									+ " reportingName :" + reportingName
									+ " Port :" + portNo+" Instance : "+instanceName);
				}
			}
			ArrayList arrayList = new ArrayList();

			arrayList.add(new Double(this.defValue));
			arrayList.add(new Double(this.defValue));
			arrayList.add(new Double(this.defValue));
			arrayList.add(new Double(this.defValue));
			arrayList.add(new Double(this.defValue));
			arrayList.add(new Double(this.defValue));
			addNewMeasure(arrayList);
			// The reader is stopped and discarded so that the next poll reconnects from scratch.
			if (egPerfUtil != null) {
				egPerfUtil.stop();
			}
			egPerfUtil = null;
			return;
		}else{
			// log the counters that returned negative values
			StringBuffer missingCounter = new StringBuffer();
			// With data present, only the counters that came back negative are named in the log.
			for (int k = 0; k < vals.length; k++) {
				if (vals[k] < 0) {
					String counterName = counters[k];
					if (missingCounter.length() > 0) {
						missingCounter.append(", " + counterName);
					} else {
						missingCounter.append(counterName);
					}
				}
			}
			String missedCounters = missingCounter.toString();
			if (missedCounters != null && missedCounters.trim().length() > 0) {
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) {
					logToErrorFile("Info :",
							entity,
							"Missing perfmon object is " + realobj
									+ " and there perfmon counters [ "
									+ missedCounters
									+ " ] for the targetHost :" + targetHost
									+ " reportingName :" + reportingName
									+ " Port :" + portNo+" Instance : "+instanceName);
				}
			}

			// Negative readings become the -5 marker. This relies on vals holding at least six
			// entries.
			double v1 = (vals[0]<0)?-5:vals[0];

			double v2 = (vals[1]<0)?-5:vals[1];

			double v3 = (vals[2]<0)?-5:vals[2];

			double v4 = (vals[3]<0)?-5:vals[3];

			double v5 = (vals[4]<0)?-5:vals[4];

			double v6 = (vals[5]<0)?-5:vals[5];


			double reqsPerSec = v1;
			double ReqsExecuting = v2;
			double ReqsNotAuthorized = v3;
			double ReqsRejected = v4;
			double ReqsDisconnected = v5;
			double TasksQueued = v6;

			ArrayList measureList = null;
			ArrayList currList = new ArrayList();
			currList.add(new Double(reqsPerSec));
			currList.add(new Double(ReqsExecuting));
			currList.add(new Double(ReqsNotAuthorized));
			currList.add(new Double(ReqsRejected));
			currList.add(new Double(ReqsDisconnected));
			currList.add(new Double(TasksQueued));
			// On the first poll there is no previous sample, so the three cumulative counters
			// report -5. The rate counters are passed through as read.
			if( currList != null && currList.size() > 0 ){
				measureList = new ArrayList();
				if( prevList != null && prevList.size() > 0 ){
					double r = 0;
					double e = 0;
					double a = 0;
					double b = 0;
					double c = 0;
					double t = 0;
					
					// Columns 2 to 4 are turned into per-interval rates against the previous raw
					// values in prevList.
					double chk = ((Double)prevList.get(2)).doubleValue();
					ReqsNotAuthorized = getDiff(ReqsNotAuthorized,chk);
					
					chk = ((Double)prevList.get(3)).doubleValue();
					ReqsRejected = getDiff(ReqsRejected,chk);
					
					chk = ((Double)prevList.get(4)).doubleValue();
					ReqsDisconnected = getDiff(ReqsDisconnected,chk);
					
					measureList.add(new Double(reqsPerSec));
					measureList.add(new Double(ReqsExecuting));
					measureList.add(new Double(ReqsNotAuthorized));
					measureList.add(new Double(ReqsRejected));
					measureList.add(new Double(ReqsDisconnected));
					measureList.add(new Double(TasksQueued));
				}else{
					measureList.add(new Double(reqsPerSec));
					measureList.add(new Double(ReqsExecuting));
					measureList.add(new Double((double)-5));
					measureList.add(new Double((double)-5));
					measureList.add(new Double((double)-5));
					measureList.add(new Double(TasksQueued));
				}
			} else{
				measureList = new ArrayList();
				measureList.add(new Double((double)-5));
				measureList.add(new Double((double)-5));
				measureList.add(new Double((double)-5));
				measureList.add(new Double((double)-5));
				measureList.add(new Double((double)-5));
				measureList.add(new Double((double)-5));
			}
			
			System.out.println(entity+" :: measureList::"+measureList);
			addNewMeasure(measureList);
			// currList keeps the pre-getDiff values, so the next poll diffs raw count against raw
			// count.
			prevList = (ArrayList)currList.clone();

		}		
	}

	/**
	 * Returns -5 unless both counts are non-negative and timeSinceLastTest is positive. A positive
	 * difference is divided by timeSinceLastTest; a zero or negative difference is returned
	 * unscaled. Example: current 130, previous 100, timeSinceLastTest 60 gives 0.5; current 90,
	 * previous 100 gives -10.
	 */
	private double getDiff(double currCount,double prevCount){
		double val = -5.0;
		if( currCount >= 0 && prevCount >= 0 && timeSinceLastTest > 0 ){
			val = currCount - prevCount;
			if( val > 0 ){
				val = (double)val/(double)timeSinceLastTest;
			}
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
		new SSRSRequestTest(args).computeMeasures(new Hashtable());
	}
	
	/**
	 * Returns true on the first call, then false for the next ten, then true again. Trace: counter
	 * 0 gives true and counter becomes 1. Counter 1 turns the flag off. The flag stays off until a
	 * call sees counter 11, which resets the counter to 0, sets the flag and increments to 1. So
	 * at most one message gets through per eleven calls.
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
