/*
 * Runs one mail-receive check and turns its outcome into ten numeric measures. The constructor
 * reads the mailbox, protocol, TLS and round-trip-limit parameters. computeMeasures hands them to
 * a MailHelper, then checkForTimeout polls that helper until it reports done or the inherited
 * timeout runs out, and copies its lists, auth result and order bookkeeping into this object's
 * fields. computeMeasures then reduces those lists to averages and maxima, converted to seconds or
 * minutes. The public lists and sets stay on the object so the detail class can read them after
 * the measures are added.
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

public class MailRecverTest extends GenericTest {

	private String tagName = "";
	private String recipientEml = "";
	private String recipientPwd = "";

	private String receivePort;
	private String protocol;
	private boolean ssl = false;
	private boolean useStartTls = false;

	/**
	 * Round-trip limit in minutes handed to MailHelper; keeps the default of 10 when the parameter
	 * is absent or blank.
	 */
	private int rttLimit = 10;

	private boolean availability;

	private List<Long> msgRecievedTimeList;
	private List<Long> msgRoundTripTimeList;
	public  List<Long> totalSimTimeList;
	public List<Map> ddList;
	public List<Map> authddList;
	public long authTime;
	public boolean authStatus;

	/**
	 * Kept across computeMeasures calls: 0 means no message has ever been read, otherwise it holds
	 * the wall-clock time of the last run that received mail.
	 */
	private long lastMsgReadTime = 0;

	public Map<String, Integer> orderMap = new HashMap<String, Integer>();
	public double missingOrderCount;
	public Set<Integer> missingOrderddSet;

	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
	private static DecimalFormat df = new DecimalFormat("0.00");

	public MailRecverTest(String[] parameters) {
		super(parameters);
		setMeasureCount(measureCount);

		tagName = getValueForParam("Mail_Tag");
		if(tagName!=null) tagName = tagName.trim();

		receivePort = getValueForParam("Receive_Port");
		recipientEml = getValueForParam("Receiver");
		recipientPwd = getValueForParam("Receiver_Password");
		protocol = getValueForParam("Protocol");

		// ssl becomes true only for a case-insensitive "true"; any other non-blank value leaves it
		// false.
		String ssl_val = getValueForParam("ssl");
		if(null!=ssl_val && ssl_val.trim().length()>0){
			if(ssl_val.equalsIgnoreCase("true")) ssl = true;
		}

		String use_startTls = getValueForParam("Use_StartTLS");
		if(null!=use_startTls && use_startTls.trim().length()>0){
			if(use_startTls.equalsIgnoreCase("true")) useStartTls = true;
		}

		String rttlmt = getValueForParam("RTT_LIMIT_(IN_MINS)");
		if(null!=rttlmt && rttlmt.trim().length()>0){
			// A non-integer value throws NumberFormatException here and stops construction.
			rttLimit = Integer.parseInt(rttlmt);
		}
	}


	@Override
	public void computeMeasures(Hashtable results)
	{
		MailHelper mailHelper = new MailHelper(targetHost, receivePort, reportingName, tagName, recipientEml, recipientPwd, protocol, ssl, true, useStartTls, orderMap, rttLimit);

		// Blocks until the helper finishes or times out; every field read below is filled in by
		// this call.
		checkForTimeout(mailHelper);

		long avgMailRecievedTime = 0, avgMailRoundTripTime = 0, totalTime = 0;
		long currMvals = 0, prevMvals = 0;
		long countDiffInMValues = 0;

		long firstRttTime = 0, maxRttTime = 0;
		long totalSimulationTime = 0;
		
		if(msgRecievedTimeList!= null && !msgRecievedTimeList.isEmpty() )
		{
			availability = true;

			// Stamped before the average is worked out, so in a run that received mail the
			// time-since-last-read measure comes out near zero.
			lastMsgReadTime = new Date().getTime();

			avgMailRecievedTime = calculateAvgTime(msgRecievedTimeList);

			avgMailRoundTripTime = calculateAvgTime(msgRoundTripTimeList);
			
			if(msgRoundTripTimeList!= null && !msgRoundTripTimeList.isEmpty() )
			{
				maxRttTime = firstRttTime = msgRoundTripTimeList.get(0);
				if(msgRoundTripTimeList.size()>1){
					// A descending sort puts the largest round-trip first. For example [40, 90,
					// 15] becomes [90, 40, 15] and maxRttTime is 90. The sort reorders the list
					// taken from the helper in place.
					Collections.sort(msgRoundTripTimeList, Collections.reverseOrder());
					maxRttTime = msgRoundTripTimeList.get(0);
				}
			}
			
			totalSimulationTime = calculateTotalTime(totalSimTimeList);
		} else {
			
			// -5 marks a value as unavailable, and each conversion below keeps it as -5 instead of
			// scaling it.
			avgMailRecievedTime = -5;
			avgMailRoundTripTime = -5;
			maxRttTime = -5;
			firstRttTime = -5;
			totalSimulationTime = -5;
		}
			
		double avgAvail = (availability)? new Double(100.0) : new Double(0.0);

		// When this run got no mail, this measures the time since the last run that did; it stays
		// -5 until some run has read a message.
		long timeSinceLastRead = (lastMsgReadTime==0)? -5 : new Date().getTime() - lastMsgReadTime;

		double avgRttSec = (avgMailRecievedTime==-5)? Double.parseDouble("-5") : toSeconds(avgMailRecievedTime);
		double avgRttMin = (avgMailRoundTripTime==-5)? Double.parseDouble("-5") : toMinutes(avgMailRoundTripTime);
		double maxRtt = (maxRttTime==-5)? Double.parseDouble("-5") : toMinutes(maxRttTime);
		double totalSimulationTimeInSec = (totalSimulationTime==-5)? Double.parseDouble("-5") : toSeconds(totalSimulationTime);
		// Despite the _sec suffix, this value is converted with toMinutes.
		double timeSinceLastRead_sec = (timeSinceLastRead==-5)? Double.parseDouble("-5") : toMinutes(timeSinceLastRead);

		double authAvail = (authStatus)? new Double(1.0) : new Double(0.0);
		// Authentication time is reported only when authentication succeeded, otherwise -5.
		double authTime_sec = (authStatus)? toSeconds(authTime) : Double.parseDouble("-5");

		// The ten values are added in a fixed order: auth availability (1/0), auth time in
		// seconds, availability (100/0), message count, average receive time in seconds, average
		// round-trip in minutes, maximum round-trip in minutes, minutes since the last read, total
		// simulation seconds, and missing-order count.
		ArrayList alMeasures = new ArrayList();
		alMeasures.add(Double.valueOf(authAvail));
		alMeasures.add(Double.valueOf(authTime_sec));
		alMeasures.add(new Double(avgAvail));
		alMeasures.add(new Double(msgRecievedTimeList.size()));
		alMeasures.add(Double.valueOf(avgRttSec));
		alMeasures.add(Double.valueOf(avgRttMin));
		alMeasures.add(Double.valueOf(maxRtt));
		alMeasures.add(Double.valueOf(timeSinceLastRead_sec));
		alMeasures.add(Double.valueOf(totalSimulationTimeInSec));
		alMeasures.add(Double.valueOf(missingOrderCount));
		
		addNewMeasure(tagName,alMeasures);
	}

	/**
	 * Sleeps in steps of up to 250 ms and checks the helper's done flag after each step. On
	 * completion it copies the helper's results and returns. Once the accumulated wait reaches the
	 * timeout, it interrupts the helper, copies whatever partial results it holds, stops it and
	 * records a "Timed out" auth detail entry.
	 */
	private void checkForTimeout(MailHelper requestTask)
	{
		long timeLeft = 0;
		long timeToBlock = timeout;
		long waitTimePerCycle = 250;
		long expectedRecieveTime = System.currentTimeMillis();
		try
		{
			while(true)
			{
				Thread.sleep(waitTimePerCycle);
				if (requestTask != null && requestTask.done) {

					availability = requestTask.availability;
					msgRecievedTimeList = requestTask.msgRecievedTimeList;
					msgRoundTripTimeList = requestTask.msgRoundTripTimeList;
					totalSimTimeList = requestTask.totalSimTimeList;
					ddList = requestTask.ddList;
					authddList = requestTask.authddList;
					authStatus = requestTask.authStatus;
					authTime = requestTask.authTime;
					orderMap = requestTask.orderMap;
					missingOrderCount = requestTask.missingOrderCount;
					missingOrderddSet = requestTask.missingOrderddSet;

					break;
				}

				timeLeft += waitTimePerCycle;
				// The last step is shortened so the total wait matches the timeout. With a 1100 ms
				// timeout, four 250 ms steps make 1000, the fifth sleep is cut to 100, and the
				// timeout branch then fires at 1100.
				if ((timeLeft < timeToBlock) && waitTimePerCycle > 0L) {
					if (timeToBlock - timeLeft < waitTimePerCycle) {
						waitTimePerCycle = timeToBlock - timeLeft;
					}
				} else {
					requestTask.interrupt();
					availability = requestTask.availability;
					msgRecievedTimeList = requestTask.msgRecievedTimeList;
					msgRoundTripTimeList = requestTask.msgRoundTripTimeList;
					totalSimTimeList = requestTask.totalSimTimeList;
					ddList = requestTask.ddList;
					authddList = requestTask.authddList;
					authStatus = requestTask.authStatus;
					authTime = requestTask.authTime;
					orderMap = requestTask.orderMap;
					missingOrderCount = requestTask.missingOrderCount;
					missingOrderddSet = requestTask.missingOrderddSet;

					requestTask.stop();
					requestTask = null;
					// Thrown so that the catch block below records the timeout. An interrupt of
					// this thread during sleep lands in the same handler.
					throw new InterruptedException();
				}
			}
		} catch (InterruptedException ie) {
			// This entry is what auth_status_dd later writes as a failed authentication line.
			Map map = new HashMap();
			map.put("tagName", tagName);
			map.put("recipientEml", recipientEml);
			map.put("failedReason", "Timed out");

			authddList.add(map);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Uses integer division on the sum, so the result truncates: [100, 205] gives 152. A null or
	 * empty list gives 0.
	 */
	private long calculateAvgTime(List<Long> arrayList)
	{
		long avg = 0;

		if(arrayList != null && arrayList.size()>0){
			for(Long l : arrayList){
				avg += l;
			}
			avg = avg/arrayList.size();
		}
		return avg;
	}
	
	private long calculateTotalTime(List<Long> arrayList) {
		long total = 0;

		if (arrayList != null && arrayList.size() > 0) {
			for (Long l : arrayList) {
				total = total + l;
			}
		}
		
		return total;
	}
	/**
	 * Rounds to two decimals with the "0.00" pattern before parsing back: 1234 ms formats as
	 * "1.23" and returns 1.23.
	 */
	private double toSeconds(long millis) {
		double value = EgLangInfo.getDoubleValue(df.format(millis / 1000.0));
		return value;
	}
	
	/**
	 * Same two-decimal rounding in minutes: 90000 ms is 1.5 and formats as "1.50".
	 */
	private double toMinutes(long millis)
	{
		double value = EgLangInfo.getDoubleValue(df.format(millis/1000.0/60.0));
		return value;
	}



	/**
	 * Runs one check from command-line parameters. computeMeasures ignores its argument, so null
	 * is passed.
	 */
	public static void main(String[] args)
	{
		MailRecverTest obj = new MailRecverTest(args);
		obj.computeMeasures(null);
	}

}
