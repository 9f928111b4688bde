/*
 * Polls each configured Impala daemon URL at its /jsonmetrics endpoint and reads the
 * statestore-subscriber metrics named in the static key list. For each daemon it appends one value
 * per key, in list order, to the measure list and reports it under that daemon's host:port. An
 * empty response, or no configured URLs, yields -5.0 for every key instead of real values.
 * computeMeasures reports the results, while main decrypts the value after -password and runs one
 * pass that only prints them.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreSubsTest extends ImpalaBase {

	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Shared by all instances; its order fixes the order of values in each measure row, so
	 * reordering it reorders the reported columns.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();

	static {
		jsonKeyList.add("statestore-subscriber.connected");
		jsonKeyList.add("statestore-subscriber.last-recovery-duration");
		jsonKeyList.add("statestore-subscriber.topic-impala-request-queue.processing-time-s");
		jsonKeyList.add("statestore-subscriber.topic-impala-membership.processing-time-s");
		jsonKeyList.add("statestore-subscriber.topic-catalog-update.processing-time-s");
		jsonKeyList.add("statestore-subscriber.heartbeat-interval-time");
		jsonKeyList.add("statestore-subscriber.topic-update-duration");
		jsonKeyList.add("statestore-subscriber.topic-update-interval-time");
	}

	public ImpStStoreSubsTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshValues) {
		debugComputeMeasures(hshValues, true);
	} // computeMeasures

	public void debugComputeMeasures(Hashtable hshValues, boolean sendMeasures) {

		try {
			ArrayList arrRunningOldList = new ArrayList();
			ArrayList arrMeasList = new ArrayList();
			Hashtable hshList = null;
			String url = "", data = "";
			if (impdURLs != null && impdURLs.size() != 0) {
				for (int count = 0; impdURLs.size() > count; count++) {
					url = (String) impdURLs.get(count);
					data = getConnection(url + "/jsonmetrics?json");
					String strInfo = "";
					String host = "";
					String port = "";

					if (url.contains("http://")) {
						host = url.substring(url.indexOf("http://") + ("http://").length(), url.indexOf(":", ("http://").length() + 1));
						port = url.substring(url.indexOf(":", ("http://").length() + 1) + 1);
						strInfo = host + ":" + port;

					} else if (url.contains("https://")) {
						host = url.substring(url.indexOf("https://") + ("https://").length(), url.indexOf(":", 8));
						port = url.substring(url.indexOf(":", 8) + 1);
						strInfo = host + ":" + port;
					}

					printOut("get json list " + data);

					// One -5.0 per key keeps the row the same width as a successful read.
					if (data == null || data.length() == 0) {
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));

						printOut("Connection failed/ImpStStoreSubsTest down");

						if (sendMeasures) {
							addNewMeasure(strInfo, arrMeasList);
						}

					} else {
						String jsonRawString = data;
						if (jsonRawString != null && jsonRawString.length() > 100) {
							// Only bodies over 100 characters are rewritten, and every "NaN"
							// substring becomes "0", so the parser sees a number where the daemon
							// wrote NaN.
							jsonRawString = jsonRawString.replaceAll("NaN", "0");
						}

						hshList = getJSONString(jsonRawString, jsonKeyList);
						printOut("hshList:" + hshList);

						for (int keyIdx = 0; keyIdx < jsonKeyList.size(); keyIdx++) {

							double temp = 0;
							String key = (String) jsonKeyList.get(keyIdx);

							// A key absent from the parsed table leaves temp at 0, so it is
							// reported as 0, not -5.0; a value that is not a number throws and
							// ends the pass.
							if (hshList != null && hshList.size() > 0 && hshList.containsKey(key)) {
								temp = Double.valueOf((String) hshList.get(key)).doubleValue();
							}

							// Negative readings are replaced by -5.0; others go through
							// round(temp, 2) before being boxed.
							if (temp >= 0) {
								arrMeasList.add(new Double(round(temp, 2)));
							} else {
								arrMeasList.add(new Double(-5.0));
							}

						} // keyIdx

						if (sendMeasures) {
							addNewMeasure(strInfo, arrMeasList);
						}
						printOut("ImpStStoreSubsTest connection ,strInfo:" + strInfo + " ,Measure list:" + arrMeasList);

					} // ImpStStoreSubsTest connection not null

				} // for count impdURLs
			} else {
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				printOut("Impala daemon url didn't configured");
				if (sendMeasures) {
					// With no URLs there is no host:port, so the single-argument overload is used.
					addNewMeasure(arrMeasList);
				}

			}

		} // try
		catch (Exception e) {
			// Any failure stops the remaining URLs for this pass and is only printed.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		} // catch (Exception e)
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The decrypted value replaces the argument in place so the constructor receives
				// it already decrypted.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		ImpStStoreSubsTest ElinObj = new ImpStStoreSubsTest(args);
		Hashtable hshValues = new Hashtable();

		ElinObj.debugComputeMeasures(hshValues, false);

	}

} // ImpStStoreSubsTest
