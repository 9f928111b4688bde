/*
 * Runs one mail send check per call. computeMeasures builds a MailHelper from the constructor's
 * parameters, and checkForTimeout polls its done flag until it is set or the timeout runs out,
 * then copies the helper's results into this object's public fields. Seven values are built from
 * those fields and reported under the mail tag. ddList and authddList are kept for
 * SMTPMailSenderTest_DD to turn into detail rows. Times are held in milliseconds and reported as
 * seconds with two decimals.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SMTPMailSenderTest extends GenericTest {
	private String tagName;
	private String senderEml;
	private String senderPwd;
	private String sendPort;
	private String recipientEml;
	private int noOfEml = 1;
	private boolean ssl = false;
	private boolean useStartTls = false;

	public boolean availability;
	public int failedCount;
	public List<Long> msgSentTimeList;
	public List<Long> totalSimTimeList;
	public List<Map> ddList;
	public List<Map> authddList;
	public long authTime;
	public boolean authStatus;
	public Map<String, Integer> orderMap = new HashMap();
	private static DecimalFormat df = new DecimalFormat("0.00");

	public SMTPMailSenderTest(String[] tests) {
		super(tests);
		setMeasureCount(measureCount);

		tagName = getValueForParam("Mail_Tag");
		if (tagName != null) {
			tagName = tagName.trim();
		}
		sendPort = getValueForParam("Send_Port");
		senderEml = getValueForParam("Sender");
		senderPwd = getValueForParam("Sender_Password");

		recipientEml = getValueForParam("Receiver");
		// Throws NumberFormatException if number_of_messages is missing or not numeric, so
		// construction fails before any mail is sent.
		noOfEml = Integer.parseInt(getValueForParam("number_of_messages"));
		String ssl1 = getValueForParam("ssl");
		// Only a value equal to "true", ignoring case, turns SSL on; anything else keeps the false
		// default.
		if ((ssl1 != null) && (ssl1.trim().length() > 0) && (ssl1.equalsIgnoreCase("true"))) {
			ssl = true;
		}
		String tls = getValueForParam("Use_StartTLS");
		if ((tls != null) && (tls.trim().length() > 0) && (tls.equalsIgnoreCase("true"))) {
			useStartTls = true;
		}
	}

	/**
	 * The value order is fixed: auth status, auth time, availability, sent count, failed count,
	 * average send time, total time. A time of -5.0 marks a run where the matching status was
	 * false.
	 */
	@Override
	public void computeMeasures(Hashtable ht) {
		MailHelper t = new MailHelper(this.targetHost, this.sendPort, this.reportingName, this.tagName, this.senderEml,
				this.senderPwd, this.recipientEml, this.noOfEml, this.ssl, true, this.useStartTls, this.orderMap);
		checkForTimeout(t);
		// Availability is taken from the helper but is forced false when every requested message
		// failed, for example 3 of 3.
		if (this.noOfEml == this.failedCount) {
			this.availability = false;
		}
		double availableValue = (this.availability) ? new Double(100.0D) : 0.0D;
		double mailTime = (this.availability) ? toSeconds(calculateAvgTime()) : -5.0D;
		double totalTime = (this.availability) ? toSeconds(calculateTotalTime()) : -5.0D;
		double authSts = (this.authStatus) ? new Double(1.0D) : 0.0D;
		double authtime = (this.authStatus) ? toSeconds(this.authTime) : -5.0D;

		List var_values = new ArrayList();

		var_values.add(new Double(authSts));
		var_values.add(new Double(authtime));
		var_values.add(Double.valueOf(availableValue));
		var_values.add(new Double(this.msgSentTimeList.size()));
		var_values.add(new Double(this.failedCount));

		var_values.add(Double.valueOf(mailTime));
		var_values.add(Double.valueOf(totalTime));

		// Reverses the order in which Send_avail_dd later writes the send detail rows.
		if (this.ddList.size() > 1) {
			Collections.reverse(this.ddList);
		}
		addNewMeasure(this.tagName, var_values);
	}

	/**
	 * Polls in 250 ms steps, with timeout read as milliseconds. The last step is shortened so the
	 * total wait never passes the timeout. With a timeout of 600, the waits are 250, 250 and then
	 * 100. On success the helper's results are copied and the method returns. On timeout the
	 * helper is interrupted and stopped, and a "Timed out" failure row is added to authddList.
	 */
	private void checkForTimeout(MailHelper t) {
		long tillWait = 0L;
		long timeoutval = this.timeout;
		long cwaitb = 250L;
		int cwaitt = 0;
		long time1 = System.currentTimeMillis();
		try {
			// poll the helper thread until it finishes or the timeout elapses
			while (true) {
				Thread.sleep(cwaitb);
				if ((t != null) && (t.done)) {
					this.availability = t.availability;
					this.failedCount = t.failedCount;
					this.msgSentTimeList = t.msgSentTimeList;
					this.totalSimTimeList = t.totalSimTimeList;
					this.ddList = t.ddList;
					this.authddList = t.authddList;
					this.authStatus = t.authStatus;
					this.authTime = t.authTime;
					this.orderMap = t.orderMap;
					return;
				}
				tillWait += cwaitb;

				// The cwaitb check ends the loop if the shortened step has reached zero.
				if ((tillWait >= timeoutval) || (cwaitb <= 0L)) {
					break;
				}
				if (timeoutval - tillWait < cwaitb) {
					cwaitb = timeoutval - tillWait;
				}
			}
			// Partial results are still copied after the interrupt, so counts and lists recorded
			// before the timeout are reported.
			t.interrupt();
			this.availability = t.availability;
			this.failedCount = t.failedCount;
			this.msgSentTimeList = t.msgSentTimeList;
			this.totalSimTimeList = t.totalSimTimeList;
			this.ddList = t.ddList;
			this.authddList = t.authddList;
			this.authStatus = t.authStatus;
			this.authTime = t.authTime;
			this.orderMap = t.orderMap;
			t.stop();
			t = null;
			// Thrown on purpose so the timeout path ends in the catch block that records the
			// timeout detail row.
			throw new InterruptedException();
		} catch (InterruptedException e) {
			HashMap map = new HashMap();
			map.put("tagName", this.tagName);
			map.put("senderEml", this.senderEml);
			map.put("recipientEml", this.recipientEml);
			map.put("status", "Failed");
			map.put("failedReason", "Timed out");
			this.authddList.add(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for a null or empty list. Integer division truncates, so [100, 201] gives 301 / 2
	 * = 150 ms.
	 */
	private long calculateAvgTime() {
		long avgTime = 0L;
		long totalTime = 0L;
		if ((this.msgSentTimeList != null) && (this.msgSentTimeList.size() > 0)) {
			for (Long l : this.msgSentTimeList) {
				totalTime += l.longValue();
			}
			avgTime = totalTime / this.msgSentTimeList.size();
		}
		return avgTime;
	}

	/**
	 * Sums all per-message totals, and returns 0 for a null or empty list.
	 */
	private long calculateTotalTime() {
		long totalSimTime = 0L;
		if ((this.totalSimTimeList != null) && (this.totalSimTimeList.size() > 0)) {
			for (Long l_totalSimTime : this.totalSimTimeList) {
				totalSimTime += l_totalSimTime.longValue();
			}
		}
		return totalSimTime;
	}

	/**
	 * Converts milliseconds to seconds rounded to two places, so 1234 becomes 1.234, formatted as
	 * "1.23" and parsed back to 1.23.
	 */
	private double toSeconds(long value) {
		return EgLangInfo.getDoubleValue(df.format(value / 1000.0D));
	}

	/**
	 * Runs a single measurement cycle from the command-line parameters; no table is passed.
	 */
	public static void main(String[] args) {
		SMTPMailSenderTest eg = new SMTPMailSenderTest(args);
		eg.computeMeasures(null);
	}
}
