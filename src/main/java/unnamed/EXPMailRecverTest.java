/*
 * Measures mail receipt for one tag by polling a MailHelper and turning what it gathers into one
 * measure row. computeMeasures builds a helper from the constructor's parameters and the current
 * order map. checkForTimeout then polls it until it reports done or the test timeout passes, and
 * in either case copies its lists, auth results and order state into this object. The copied lists
 * are reduced to averages, a maximum and a sum, and converted to seconds or minutes with two
 * decimals; -5 marks each value that has no data. lastMsgReadTime and orderMap live on between
 * runs, so inactivity and order state carry from one call to the next.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EXPMailRecverTest extends GenericTest {
	

	/** TAG Name. */
	private String tagName="";

	private String recipientEml="";

	private String recipientPwd="";
	
	private String recipientDomain = "";
	
	private String expVersion = null;
	
	/**
	 * Round-trip limit in minutes, 10 unless the RTT_LIMIT_(IN_MINS) parameter is set; it is
	 * passed to each MailHelper.
	 */
	private int rttLimit = 10;

	/** Mail availability. */
	private boolean availability;

	/** Message Time List. */
	private List<Long> msgRecievedTimeList;

	/** Message Rount Trip Time List. */
	private List<Long> msgRoundTripTimeList;
	
	public List<Long> totalSimTimeList;
	
	public List<Map> ddList;
	
	public List<Map> authddList;
	
	public long authTime;
	
	public boolean authStatus;
	
	/**
	 * Clock time in ms of the last run that found messages; 0 means none so far, and then
	 * inactivity is reported as -5.
	 */
	private long lastMsgReadTime = 0;	
	
	/**
	 * Handed to each new MailHelper and replaced by the helper's map afterwards, so order state
	 * carries from one run to the next.
	 */
	public Map<String, Integer> orderMap  = new HashMap<String, Integer>();
	
	public double missingOrderCount;
	
	public Set<Integer> missingOrderddSet;

	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");

	/** DecimalFormat. */
	private static DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Constructor to initialize member variables and perform validation.
	 * 
	 * @param args
	 *            the commandLine arguments to this monitor.
	 */
	public EXPMailRecverTest(String args[]) {
		super(args);
		this.setMeasureCount(measureCount);
		tagName = getValueForParam("Mail_Tag");
		if (tagName != null)
			tagName = tagName.trim();
		
		recipientEml = getValueForParam("Exchange_Receiver");
		recipientPwd = getValueForParam("Exchange_Receiver_Password");
		recipientDomain = getValueForParam("WebService_URL");
		expVersion = getValueForParam("Exchange_Version");
		String rtlInMins = getValueForParam("RTT_LIMIT_(IN_MINS)");
		// Non-blank text must be a plain integer, or Integer.parseInt throws from the constructor;
		// the text is not trimmed, so " 15" also throws.
		if(rtlInMins != null && rtlInMins.trim().length() > 0){
			rttLimit = Integer.parseInt(rtlInMins);
		}
			
	}

	/**
	 * Reads the mails for the configured tag and reports the receiver
	 * measures.
	 * 
	 * @param table
	 *            not used.
	 */
	public void computeMeasures(Hashtable table) {
		
		MailHelper mailHelper = new MailHelper(reportingName, tagName, recipientEml, recipientPwd, recipientDomain, false, true, expVersion, orderMap, rttLimit);
		// Waits until the helper is done or the timeout passes; the lists and flags read below
		// come from this call.
		checkForTimeout(mailHelper);
		
		long avgMsgRecTime = 0;
		long avgMsgRoundtripTime = 0;
		long maxRoundtripTime = 0;		
		long totalTime = 0;
		long inactivity = 0;
		
		// Any received time marks the mail as available and restamps lastMsgReadTime; otherwise
		// availability keeps the helper's value and every time value becomes -5.
		if (msgRecievedTimeList != null && !msgRecievedTimeList.isEmpty()) {
			availability = true;
			
			lastMsgReadTime = new Date().getTime();

			avgMsgRecTime = calculateAvgTime(msgRecievedTimeList);

			avgMsgRoundtripTime = calculateAvgTime(msgRoundTripTimeList);

			if (msgRoundTripTimeList != null && !msgRoundTripTimeList.isEmpty()) {
				maxRoundtripTime = msgRoundTripTimeList.get(0);
				if(msgRoundTripTimeList.size()>1){
					// Sorting in descending order puts the largest value first; this reorders the
					// helper's own list in place.
					Collections.sort(msgRoundTripTimeList, Collections.reverseOrder());
					maxRoundtripTime = msgRoundTripTimeList.get(0);
				}
			}
			totalTime = calculateTotalTime(msgRecievedTimeList);

		} else {
			avgMsgRecTime = -5;
			avgMsgRoundtripTime = -5;
			maxRoundtripTime = -5;
			totalTime = -5;
		}
			
		double availabilty = availability ? new Double(100) : new Double(0);
		// Found mail has just restamped the read time, so inactivity is near 0; a run with no mail
		// 90000 ms after one that had mail gives 1.5 minutes, and before any mail it stays -5.
		inactivity = lastMsgReadTime==0 ? -5 : new Date().getTime() - lastMsgReadTime;
		
		// -5 passes through unchanged and other values are converted; for example, 1234 ms becomes
		// 1.23 seconds.
		double avgMsgRecTimeInSecs = avgMsgRecTime ==-5 ? Double.parseDouble("-5") : toSeconds(avgMsgRecTime);
		double avgMsgRoundtripTimeInMins = avgMsgRoundtripTime ==-5? Double.parseDouble("-5") : toMinutes(avgMsgRoundtripTime);
		double maxRoundtripTimeInMins = maxRoundtripTime ==-5? Double.parseDouble("-5") : toMinutes(maxRoundtripTime);
		double totalTimeInSecs = totalTime ==-5? Double.parseDouble("-5") : toSeconds(totalTime);
		double inactivityInMins = inactivity==-5? Double.parseDouble("-5") : toMinutes(inactivity);
		double authValue = authStatus ? new Double(1) : new Double(0);
		double authTimeInSecs = authStatus ? toSeconds(authTime) : -5;

		// Measure order: auth status 1 or 0, a fixed -5, availability 100 or 0, received count,
		// average receive seconds, average and maximum round-trip minutes, inactivity minutes;
		// total seconds and missing order count follow only when measureCount is high enough.
		ArrayList measureList = new ArrayList();
		measureList.add(Double.valueOf(authValue));	
		measureList.add(Double.valueOf(Double.parseDouble("-5")));	
		measureList.add(new Double(availabilty));
		measureList.add(new Double(msgRecievedTimeList.size()));
		measureList.add(Double.valueOf(avgMsgRecTimeInSecs));
		measureList.add(Double.valueOf(avgMsgRoundtripTimeInMins));
		measureList.add(Double.valueOf(maxRoundtripTimeInMins));
		measureList.add(Double.valueOf(inactivityInMins));
		if(measureCount > 8){
			measureList.add(Double.valueOf(totalTimeInSecs));
		}
		if(measureCount > 9){
			measureList.add(Double.valueOf(missingOrderCount));
		}
		addNewMeasure(tagName, measureList);
	}
	
	
	/**
	 * Helper method to wait and check for timeout
	 */
	private void checkForTimeout(MailHelper mailHelper) {
		// Sleeps in 250 ms slices; elapsed time is the sum of the slices, not a clock reading.
		long lastSleptTime = 0;
		long timeoutPeriod = this.timeout;
		long timeSlice = 250;
		long elapsedTime = 0;
		long startTime = System.currentTimeMillis();
		try {
			while (true) {
				Thread.sleep(timeSlice);

				if (mailHelper != null && mailHelper.done) {
					this.availability = mailHelper.availability;
					this.msgRecievedTimeList = mailHelper.msgRecievedTimeList;
					this.msgRoundTripTimeList = mailHelper.msgRoundTripTimeList;
					this.totalSimTimeList = mailHelper.totalSimTimeList;
					this.ddList = mailHelper.ddList;
					this.authddList = mailHelper.authddList;
					this.authStatus = mailHelper.authStatus;
					this.authTime = mailHelper.authTime;
					this.orderMap = mailHelper.orderMap;
					this.missingOrderCount = mailHelper.missingOrderCount;
					this.missingOrderddSet = mailHelper.missingOrderddSet;
					break;
				}

				elapsedTime += timeSlice;
				// Past the timeout the helper is interrupted, its partial results are copied
				// before stop, and the thrown InterruptedException leads to a Timed out entry.
				if (elapsedTime >= timeoutPeriod || timeSlice <= 0) {
					mailHelper.interrupt();
					this.availability = mailHelper.availability;
					this.msgRecievedTimeList = mailHelper.msgRecievedTimeList;
					this.msgRoundTripTimeList = mailHelper.msgRoundTripTimeList;
					this.totalSimTimeList = mailHelper.totalSimTimeList;
					this.ddList = mailHelper.ddList;
					this.authddList = mailHelper.authddList;
					this.authStatus = mailHelper.authStatus;
					this.authTime = mailHelper.authTime;
					this.orderMap = mailHelper.orderMap;
					this.missingOrderCount = mailHelper.missingOrderCount;
					this.missingOrderddSet = mailHelper.missingOrderddSet;
					mailHelper.stop();
					mailHelper = null;
					throw new InterruptedException();
				} else {
					// We've more time: calculate what the amount of
					// time is until we get the timeoutPeriod.
					long newSleepTime = timeoutPeriod - elapsedTime;
					// If it is less than the previous timeSlice,
					// then use it instead.
					if (newSleepTime < timeSlice)
						timeSlice = newSleepTime;
				}
			}
		} catch (InterruptedException ie) {
			// The timeout entry holds tag, recipient and reason; it is appended to the list copied
			// from the helper, so authddList must be non-null at this point.
			HashMap map = new HashMap();
			map.put("tagName",tagName);
			map.put("recipientEml", recipientEml);
			map.put("failedReason","Timed out");
			authddList.add(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Whole-number mean of the list; for example, 1000 and 1501 give 2501 / 2 = 1250 ms, and a
	 * null or empty list gives 0.
	 */
	private long calculateAvgTime(List<Long> list) {
		long avgTime = 0;
		long sum = 0;
		if (list != null && list.size() > 0) {
			for (Long val : list) {
				sum += val;
			}
			avgTime = sum / list.size();
		}
		return avgTime;
	}
	
	/**
	 * Sum of the list in ms, 0 for a null or empty list.
	 */
	private long calculateTotalTime(List<Long> list) {
		long sum = 0;
		if (list != null && list.size() > 0) {
			for (Long val : list) {
				sum += val;
			}
		}
		return sum;
	}


	/**
	 * Converts milliseconds to Seconds.
	 * 
	 * @param millisecs
	 *            milliseconds to convert.
	 * @return the number of seconds.
	 */
	private double toSeconds(long millisecs) {
		// Formats to two decimals before parsing back, so 1234 ms becomes "1.23" and then 1.23.
		String str = df.format(millisecs / 1000.0);
		return EgLangInfo.getDoubleValue(str);
	}

	
	/**
	 * Same rounding, but in minutes; for example, 90000 ms gives "1.50", which is 1.5.
	 */
	private double toMinutes(long millisecs) {
		String str = df.format(millisecs / 1000.0 / 60);
		return EgLangInfo.getDoubleValue(str);
	}
	
	/**
	 * Runs one measurement from the command-line arguments with no table.
	 */
	public static void main(String args[]) {
		EXPMailRecverTest t1 = new EXPMailRecverTest(args);
		t1.computeMeasures(null);
	}
}
