/*
 * Measures Office 365 mail receipt. It starts a MailHelper that reads tagged test mail from a
 * recipient mailbox, waits up to the test timeout, then turns the helper's timings into a row of
 * eight to ten measures reported under the mail tag. checkForTimeout copies the helper's results
 * into this object's fields, so computeMeasures reads them only after calling it. lastMsgReadTime
 * persists between runs, which lets the no-data measure show time since the last run that received
 * mail.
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

public class O365MailRecverTest extends GenericTest {
	private String tagName = "";
	private String recipientEml = "";
	private String recipientPwd = "";
	private String recipientDomain = "";
	/**
	 * Default of 10 minutes, kept when RTT_LIMIT_(IN_MINS) is blank or absent.
	 */
	private int rttLimit = 10;
	private String tenantName = null, domainUsr = null, domainPass = null, domainName = null,
					prxyHost = null, prxyPort = null, prxyUsr = null, prxyPass = null;
	private boolean availability;
	/**
	 * Stays 0 until some run receives mail; while it is 0 the no-data measure reports -5.
	 */
	private long lastMsgReadTime = 0;
	private List<Long> msgRecievedTimeList, msgRoundTripTimeList;
	public List<Long> totalSimTimeList;
	/**
	 * Passed into each MailHelper and replaced by the helper's map afterwards, so any order state
	 * carries over to the next run.
	 */
	public Map<String, Integer> orderMap = new HashMap<String, Integer>();
	public double missingOrderCount;
	public List<Map> ddList, authddList;
	public long authTime;
	public boolean authStatus;
	public Set<Integer> missingOrderddSet;
	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
	/**
	 * Static and shared by all instances; it rounds to two decimals before conversion to double.
	 */
	private static DecimalFormat df = new DecimalFormat("0.00");

	public O365MailRecverTest(String[] arguments) {
		super(arguments);
		this.setMeasureCount(measureCount);
		tagName = this.getValueForParam("Mail_Tag");
		if (tagName !=null) {
			tagName = tagName.trim();
		}
		recipientEml = this.getValueForParam("O365_Receiver");
		recipientPwd = this.getValueForParam("O365_Receiver_Password");
		recipientDomain = this.getValueForParam("WebService_URL");
		String rttLimit_str = this.getValueForParam("RTT_LIMIT_(IN_MINS)");
		if(rttLimit_str != null && rttLimit_str.trim().length() != 0){
			rttLimit = Integer.parseInt(rttLimit_str); 
		}	
		tenantName=getValueForParam("Tenant_Name");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainName = getValueForParam("Domain_Name");		
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		MailHelper mailHelper = null;
		String options = null;
		// A tenant name other than blank or "none" selects the constructor that takes domain and
		// proxy settings. Otherwise the WebService_URL form is used. Both receive a null options
		// value.
		if(tenantName != null && tenantName.trim().length()>0 && !(tenantName.trim().equalsIgnoreCase("none"))){
			mailHelper = new MailHelper(reportingName,tagName,tenantName,options,options,recipientEml,recipientPwd,0,false,true,orderMap,
					rttLimit,domainUsr,domainPass,domainName,prxyHost,prxyPort,prxyUsr,prxyPass);
		}else{
			mailHelper = new MailHelper(reportingName,tagName,recipientEml,recipientPwd,recipientDomain,false,false,options,orderMap,rttLimit);
		}				
		// wait for the helper to finish; on timeout its partial results are taken over
		checkForTimeout(mailHelper);
		long minTime=0,curTime = 0,avgTime = 0,totalTime=0;
		if (msgRecievedTimeList == null || msgRecievedTimeList.isEmpty()) {
			// No received messages sets every timing measure to -5, the unavailable marker.
			avgTime = -5;
			curTime = -5;
			minTime = -5;
			totalTime = -5;
		} else {
			availability = true;
			// Set just before computing noDataTime, so a run that received mail reports close to
			// zero minutes of no data.
			lastMsgReadTime = new Date().getTime();
			avgTime = calculateAvgTime(msgRecievedTimeList);
			curTime = calculateAvgTime(msgRoundTripTimeList);
			if(msgRoundTripTimeList!= null && !msgRoundTripTimeList.isEmpty()) {
				minTime = msgRoundTripTimeList.get(0);
				if(msgRoundTripTimeList.size()>1) {
					// Sorting in descending order puts the largest round-trip time at index 0, so
					// minTime holds the maximum, e.g. {3000, 9000, 5000} gives 9000 ms.
					Collections.sort(msgRoundTripTimeList,Collections.reverseOrder());
					minTime = msgRoundTripTimeList.get(0);
				}
			}
			totalTime = calculateTotalTime(msgRecievedTimeList);
		}
		
		double avlty = 0;
		if (availability) {
			avlty = new Double(100);
		} else {
			avlty = new Double(0);
		}
		long noDataTime = -5;
		if (lastMsgReadTime == 0) {
			noDataTime = -5;
		} else {
			// Elapsed milliseconds since the last run with mail, e.g. 180000 ms reported as 3.0
			// minutes.
			noDataTime  = new Date().getTime() - lastMsgReadTime;
		}
		
		double mailRcvActnTimeMill = (avgTime == -5) ? Double.parseDouble("-5") : toSeconds(avgTime);
		double mailRcvRTActnTime = (curTime == -5) ? Double.parseDouble("-5") : toMinutes(curTime);
		double mailRcvRTMinActnTime = (minTime == -5) ? Double.parseDouble("-5") : toMinutes(minTime);
		double mailTotalTimeMill = (totalTime == -5) ? Double.parseDouble("-5") : toSeconds(totalTime);
		double noDatInSince = (noDataTime == -5) ? Double.parseDouble("-5") : toMinutes(noDataTime);
		double authStatusvar = (authStatus) ? new Double(1) : new Double(0);
		// A failed authentication reports -5 for the time rather than the helper's value.
		double authTimevar = authStatus ? toSeconds(authTime) : -5;
		
		List data = new ArrayList();
		// Fixed order: auth status, a constant -5, availability 100 or 0, received count, average
		// receive seconds, average round-trip minutes, largest round-trip minutes, no-data
		// minutes.
		data.add(authStatusvar);
		data.add(new Double(Double.parseDouble("-5")));
		data.add(new Double(avlty));
		data.add(new Double(msgRecievedTimeList.size()));
		data.add(mailRcvActnTimeMill);
		data.add(mailRcvRTActnTime);
		data.add(mailRcvRTMinActnTime);
		data.add(noDatInSince);
		// The total-time and missing-order measures are appended only when measureCount exceeds 8
		// and 9 respectively, so the row has 8, 9 or 10 values.
		if(this.measureCount>8) {
			data.add(mailTotalTimeMill);
		}
		if(this.measureCount>9) {
			data.add(missingOrderCount);
		}
		addNewMeasure(tagName,data);
	}

	private void checkForTimeout(MailHelper mailHelper) {
		// Polls every 250 ms. With a 600 ms timeout the sleeps are 250, 250, then 100 once the
		// remaining time is under 250, so the total reaches 600 and the loop ends.
		long threadSleepTime = 250, maxSleepTime = 0, totTimeTaken = 0;
		maxSleepTime = this.timeout;
		try {
			while (true) {
				Thread.sleep(threadSleepTime);
				// Completion is checked only after each sleep, so a helper that finishes during
				// the final sleep still counts as finished.
				if ((mailHelper != null && mailHelper.done)) {
					availability = mailHelper.availability;
					msgRecievedTimeList = mailHelper.msgRecievedTimeList;
					msgRoundTripTimeList = mailHelper.msgRoundTripTimeList;
					totalSimTimeList = mailHelper.totalSimTimeList;
					ddList = mailHelper.ddList;
					authddList = mailHelper.authddList;
					authStatus = mailHelper.authStatus;
					authTime = mailHelper.authTime;
					orderMap = mailHelper.orderMap;
					missingOrderCount = mailHelper.missingOrderCount;
					missingOrderddSet = mailHelper.missingOrderddSet;
					return;
				}
				totTimeTaken += threadSleepTime;
				if (totTimeTaken >= maxSleepTime) {
					break;
				}
				if (threadSleepTime <= 0) {
					break;
				}
				if ((maxSleepTime - totTimeTaken) < threadSleepTime) {
					threadSleepTime = (maxSleepTime - totTimeTaken);
				}
			}
			// On timeout the helper is interrupted, its partial results are copied as-is, and then
			// it is stopped.
			mailHelper.interrupt();
			availability = mailHelper.availability;
			msgRecievedTimeList = mailHelper.msgRecievedTimeList;
			msgRoundTripTimeList = mailHelper.msgRoundTripTimeList;
			totalSimTimeList = mailHelper.totalSimTimeList;
			ddList = mailHelper.ddList;
			authddList = mailHelper.authddList;
			authStatus = mailHelper.authStatus;
			authTime = mailHelper.authTime;
			orderMap = mailHelper.orderMap;
			missingOrderCount = mailHelper.missingOrderCount;
			missingOrderddSet = mailHelper.missingOrderddSet;
			mailHelper.stop();
			mailHelper = null;
			// Thrown on purpose so the timeout path reaches the catch below, which records a
			// "Timed out" drill-down entry. An interrupt during sleep also lands there, but
			// without copying the helper's results.
			throw (new InterruptedException());
		} catch (final InterruptedException ex) {
			final Map timedOutMap = new HashMap();
			timedOutMap.put("tagName", tagName);
			timedOutMap.put("recipientEml", recipientEml);
			timedOutMap.put("failedReason", "Timed out");
			authddList.add(timedOutMap);
		} catch (final Exception ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * Integer average: {1000, 1500, 2001} sums to 4501, and 4501 / 3 gives 1500. An empty or null
	 * list returns 0.
	 */
	private long calculateAvgTime(final List<Long> list) {
		long sumTime = 0;
		if (list == null || list.size()<=0) {
			return sumTime;
		}
		for (final Long value : list) {
			sumTime += value;
		}
		return sumTime / list.size();
	}

	private long calculateTotalTime(final List<Long> list) {
		long sumTime = 0;
		if (list == null || list.size()<=0) {
			return sumTime;
		}
		for (final Long value : list) {
			sumTime += value;
		}
		return sumTime;
	}

	private double toSeconds(final long timeMilliSecs) {
		// 1234 ms gives 1.234 s, which the formatter rounds to "1.23" before it is parsed back to
		// 1.23.
		return EgLangInfo.getDoubleValue(df.format((double) timeMilliSecs / 1000));
	}

	private double toMinutes(final long timeMilliSecs) {
		// 90000 ms gives 1.5 minutes.
		return EgLangInfo.getDoubleValue(df.format(((double) timeMilliSecs / 1000) / 60));
	}

	/**
	 * Runs one measurement from the command line. computeMeasures does not read its Hashtable
	 * argument, so null is passed.
	 */
	public static void main(final String[] args) {
		final O365MailRecverTest obj = new O365MailRecverTest(args);
		obj.computeMeasures(null);
	}

}
