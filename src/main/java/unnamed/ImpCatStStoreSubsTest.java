/*
 * Polls each configured catalog daemon's /jsonmetrics?json page and reports eight
 * statestore-subscriber values as one list per addNewMeasure call, in jsonKeyList order.
 * getJSONString receives the fetched text and the key list. Each value it returns is parsed as a
 * double and rounded to two places, and negative values become -5.0. When no daemon URL is
 * configured, or a reply is empty, eight -5.0 entries are sent instead, so every key still has a
 * slot. computeMeasures runs this path with reporting on, while main runs it once and only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class monitor the catalog daemon's statestore subscriber.
 * Impala Catalog Daemon
 * metric list:
 *    statestore-subscriber.last-recovery-duration
      statestore-subscriber.topic-impala-request-queue.processing-time-s
      statestore-subscriber.topic-impala-membership.processing-time-s
      statestore-subscriber.topic-catalog-update.processing-time-s
      statestore-subscriber.heartbeat-interval-time
      statestore-subscriber.connected
      statestore-subscriber.topic-update-duration
      statestore-subscriber.topic-update-interval-time

 */
public class ImpCatStStoreSubsTest extends ImpalaBase
{

	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Filled once when the class loads and shared by all instances. Its order fixes each value's
	 * position in the reported list, and each placeholder block below holds the same count of
	 * eight.
	 */
	static ArrayList<String> jsonKeyList = new ArrayList<String>();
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

	public ImpCatStStoreSubsTest(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);

	}

	//Call debugComputeMeasures with monitort == true to be used
	// by agent and agent to be report the measure
	@Override
	public void computeMeasures(Hashtable measures)
	{

		// With monitor set to true, each computed list goes to addNewMeasure. With false, the
		// results are only printed.
		debugComputeMeasures(measures, true);
	}

	/**
	 * This method computes the measure.
	 */
	public void debugComputeMeasures(Hashtable measures, boolean monitor)
	{
		try {

			ArrayList al1 = new ArrayList();
			ArrayList newMeasList = new ArrayList();
			double ctrval = 0.0;
			String line = "";
			// Null and empty URL lists are handled alike: eight -5.0 placeholders, one per key,
			// are reported and the method returns without any connection attempt.
			if (catalogdURLs == null || catalogdURLs.size() == 0) {
				//Metric cannot function without configured catalog daemon URLs
				al1.add(-5.0);
				al1.add(-5.0);
				al1.add(-5.0);
				al1.add(-5.0);
				al1.add(-5.0);
				al1.add(-5.0);
				al1.add(-5.0);
				al1.add(-5.0);
				printOut("Catalog daemon url didn't configured");
				if (monitor) {
					addNewMeasure(al1);
				}
				return;
			}

			for (int i = 0;catalogdURLs.size() > i;i++) {
				String catalogdURL = (String)catalogdURLs.get(i);
				//Get json string via UrlConnect from the following url using JSON
				String urlString = catalogdURL + "/jsonmetrics?json";
				String jsonText = getConnection(urlString);
				String host = "";
				String port = "";
				String hostport = "";
				if (catalogdURL.contains("http://")) {
					host = catalogdURL.substring(catalogdURL.indexOf("http://") + 7,catalogdURL.indexOf(":", 8));
					port = catalogdURL.substring(catalogdURL.indexOf(":", 8) + 1);
				} else if (catalogdURL.contains("https://")) {
					host = catalogdURL.substring(catalogdURL.indexOf("https://") + 8,catalogdURL.indexOf(":", 8));
					port = catalogdURL.substring(catalogdURL.indexOf(":", 8) + 1);
				}
				printOut("get json list " + jsonText);
				//Now jsonText string contains status of statestore-subscriber
				if (jsonText == null || jsonText.length() == 0) {
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					line = "Connection failed/ImpCatStStoreSubsTest down";
					printOut(line);
					if (monitor) {
						addNewMeasure(al1);
					}
				} else {
					//Get json string within ListTable object
					if (jsonText != null || jsonText.length() > 0) {
						String input = jsonText;
						// Every NaN in a reply longer than 100 characters is replaced with 0
						// before parsing. Shorter replies are passed on unchanged.
						if (input != null && input.length() > 100) {
							//TODO: Hack to change NaN to 0
							input = input.replaceAll("NaN", "0");
						}
						Hashtable hshList = getJSONString(input, jsonKeyList);
						printOut("hshList:" + hshList);
						for ( int j=0; j < jsonKeyList.size() ; j++) {
							//statestore-subscriber.connected
							//statestore-subscriber.last-recovery-duration
							//statestore-subscriber.topic-impala-request-queue.processing-time-s
							//statestore-subscriber.topic-impala-membership.processing-time-s
							//statestore-subscriber.topic-catalog-update.processing-time-s
							//statestore-subscriber.heartbeat-interval-time
							//statestore-subscriber.topic-update-duration
							//statestore-subscriber.topic-update-interval-time
							double currentValue = 0;
							String key = (String)jsonKeyList.get(j);

							// A key missing from the parsed table leaves currentValue at 0, so an
							// absent metric is reported as 0, not as -5.0.
							if (hshList != null && hshList.size() > 0 && hshList.containsKey(key)) {
								// A non-numeric value throws NumberFormatException here, which
								// ends the whole method in the catch block below.
								currentValue = Double.valueOf((String)hshList.get(key)).doubleValue();
							}
							// A reading such as -1 becomes the -5.0 marker. Zero and positive
							// readings go through round with two decimal places.
							if (currentValue >= 0) {
								al1.add(new Double(round(currentValue, 2)));
							} else {
								al1.add(new Double(-5.0));
							}
						}
						if (monitor) {
							addNewMeasure(al1);
						}
						printOut("ImpCatStStoreSubsTest connection ,Measure list:" + al1);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a bad number or a failed cast, is only logged. Lists already
			// passed to addNewMeasure in this call stay reported.
			printOut("Got Exception in " + reportingName + " " + ex.toString());
		}
	}

	public static void main(String args[])
	{
		for (int i = 0;i < args.length;i++) {
			// The value that follows -password is decrypted with EgCrypt and written back into
			// args before the constructor receives them.
			if (args[i].equalsIgnoreCase("-password")) {
				String enc = EgCrypt.decrypt(args[i + 1]);
				args[i + 1] = enc;
				break;
			}
		}
		ImpCatStStoreSubsTest calC = new ImpCatStStoreSubsTest(args);
		// monitor is false, so this run only prints what it would report.
		calC.debugComputeMeasures(new Hashtable(), false);

	}
}
