/*
 * Polls each configured statestore URL at /jsonmetrics, reads five tcmalloc byte counters named in
 * the static key list, and converts each to megabytes. Values are appended in key-list order to
 * the measure list, which is reported through the single-argument addNewMeasure, so the host:port
 * string is computed but not attached on success. An empty response or an empty URL list produces
 * -5.0 for every key. computeMeasures reports; main decrypts the -password value and runs one pass
 * that only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreTcmalTest extends ImpalaBase {

	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Order here is the order of reported values; five keys mean five values per row, matching the
	 * five -5.0 placeholders below.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();

	static {
		jsonKeyList.add("tcmalloc.total-bytes-reserved");
		jsonKeyList.add("tcmalloc.physical-bytes-reserved");
		jsonKeyList.add("tcmalloc.pageheap-unmapped-bytes");
		jsonKeyList.add("tcmalloc.bytes-in-use");
		jsonKeyList.add("tcmalloc.pageheap-free-bytes");
	}

	public ImpStStoreTcmalTest(String args[]) {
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
			if (stateStoredURLs != null && stateStoredURLs.size() != 0) {
				for (int count = 0; stateStoredURLs.size() > count; count++) {
					url = (String) stateStoredURLs.get(count);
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

					// Failure rows keep the same five-value width as a successful read.
					if (data == null || data.length() == 0) {
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));

						printOut("Connection failed/ImpStStoreTcmalTest down");

						if (sendMeasures) {
							addNewMeasure(strInfo, arrMeasList);
						}

					} else {
						String jsonRawString = data;
						if (jsonRawString != null && jsonRawString.length() > 100) {
							// NaN text is turned into 0 only for bodies over 100 characters, so
							// the numeric parse below does not meet it in longer replies.
							jsonRawString = jsonRawString.replaceAll("NaN", "0");
						}

						hshList = getJSONString(jsonRawString, jsonKeyList);
						printOut("hshList:" + hshList);

						for (int keyIdx = 0; keyIdx < jsonKeyList.size(); keyIdx++) {

							double temp = 0;
							String key = (String) jsonKeyList.get(keyIdx);

							if (hshList != null && hshList.size() > 0 && hshList.containsKey(key)) {
								// A missing key leaves temp at 0, which is then reported as 0.0 MB
								// rather than -5.0.
								temp = Double.valueOf((String) hshList.get(key)).doubleValue();
							}

							if (temp >= 0) {
								// Bytes are divided by 1048576, so 52428800 bytes becomes 50.0;
								// round returns a String here, which new Double parses back.
								String temp1 = round(temp / (1024 * 1024), 2);
								arrMeasList.add(new Double(temp1));
							} else {
								arrMeasList.add(new Double(-5.0));
							}

						} // keyIdx

						if (sendMeasures) {
							// The row is reported without strInfo, unlike the failure branch
							// above, which passes host:port.
							addNewMeasure(arrMeasList);
						}
						printOut("ImpStStoreTcmalTest connection ,Measure list:" + arrMeasList);

					} // ImpStStoreTcmalTest connection not null

				} // for count stateStoredURLs
			} else {
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				printOut("Statestore daemon url didn't configured");
				if (sendMeasures) {
					addNewMeasure(arrMeasList);
				}

			}

		} // try
		catch (Exception e) {
			// An exception from parsing or URL handling skips every remaining URL in this pass.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		} // catch (Exception e)
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		ImpStStoreTcmalTest ElinObj = new ImpStStoreTcmalTest(args);
		Hashtable hshValues = new Hashtable();

		ElinObj.debugComputeMeasures(hshValues, false);

	}

} // ImpStStoreTcmalTest
