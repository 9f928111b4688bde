package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class monitor the catalog daemon's statestore server.
 * Impala Catalog Daemon
 * /rpcz?json
 */
public class ImpCatRpcStSrvTest extends ImpalaBase
{

	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList<String> jsonKeyList = new ArrayList<String>();
	/**
	 * Holds the last value of each key between polls; it is replaced wholesale after each URL, so
	 * keys missing from the latest reply lose their history.
	 */
	Hashtable hshOldMeasList = new Hashtable();
	static {
		jsonKeyList.add("servers");
	}

	public ImpCatRpcStSrvTest(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);

	}

	//Call debugComputeMeasures with monitort == true to be used
	// by agent and agent to be report the measure
	@Override
	public void computeMeasures(Hashtable measures)
	{

		debugComputeMeasures(measures, true);
	}

	/**
	 * This method computes the measure.
	 */
	public void debugComputeMeasures(Hashtable measures, boolean monitor)
	{
		try {

			ArrayList al1 = new ArrayList();
			Hashtable hshNewMeasList = new Hashtable();
			double ctrval = 0.0;
			String line = "";
			String jsonText = "";
			// With no URLs, a single -5.0 is reported without a key, so the agent still sees the
			// test as unable to measure.
			if (catalogdURLs == null || catalogdURLs.size() == 0) {
				//Metric cannot function without configured catalog daemon URLs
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
				String urlString = catalogdURL + "/rpcz?json";
				jsonText = getConnection(urlString);
				String host = "";
				String port = "";
				String hostport = "";
				if (catalogdURL.contains("http://")) {
					host = catalogdURL.substring(catalogdURL.indexOf("http://") + 7,catalogdURL.indexOf(":", 8));
					port = catalogdURL.substring(catalogdURL.indexOf(":", 8) + 1);
					hostport = host + ":" + port;
				} else if (catalogdURL.contains("https://")) {
					host = catalogdURL.substring(catalogdURL.indexOf("https://") + 8,catalogdURL.indexOf(":", 8));
					port = catalogdURL.substring(catalogdURL.indexOf(":", 8) + 1);
					hostport = host + ":" + port;
				}
				printOut("get json list " + jsonText);
				//Now jsonText string contains status of statestore-subscriber
				ArrayList al = new ArrayList();
				ArrayList alConnect = new ArrayList();
				if (jsonText == null || jsonText.length() == 0) {
					alConnect.add(-5.0);
					line = "Connection failed/ImpCatRpcStSrvTest down";
					printOut(line);
					if (monitor) {
						addNewMeasure(alConnect);
					}
				} else {
					//Get json string within ListTable object
					if (jsonText != null || jsonText.length() > 0) {
						String input = jsonText;
						// The NaN to 0 replacement runs only on replies longer than 100
						// characters, so a shorter reply containing NaN reaches the parser
						// unchanged.
						if (input != null && input.length() > 100) {
							//TODO: Hack to change NaN to 0
							input = input.replaceAll("NaN", "0");
						}
						Hashtable hshList = getJSONString(input, jsonKeyList);
						printOut("hshList:" + hshList);
						//After getting json tags, time to set new value to global old hash table for the next metric collection
						boolean wildCardKeyFound = false;
						for (Enumeration keysList = hshList.keys(); keysList.hasMoreElements();) {
							al = new ArrayList();
							double currentValue = 0;
							String key = (String)keysList.nextElement();
							//Before calculate status or set 0 need to check statestore-subscriber key exists or not
							String strInfo = "";
							// Only keys starting with statestore-subscriber are reported; every
							// other key under "servers" is skipped and keeps no history.
							if (!key.startsWith("statestore-subscriber")) {
								//Not interested key pass it
								continue;
							}
							wildCardKeyFound = true;
							strInfo = key;
							if (hshList != null && hshList.size() > 0) {
								// A value that is not numeric throws here and aborts every later
								// key and URL of this poll.
								currentValue = new Double((String)hshList.get(key)).doubleValue();
							}
							if (currentValue >= 0 && hshOldMeasList != null && (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo) == null)) {
								al.add(new Double(currentValue));
							} else if (currentValue >= 0 && hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo) != null) {
								// A negative difference, for example after a counter reset on
								// daemon restart, is reported as -5.0 rather than as a negative
								// count.
								double result = setDiffValue((ArrayList)hshOldMeasList.get(strInfo), currentValue, 0);
								if (result >= 0) {
									al.add(new Double(result));
								} else {
									al.add(new Double(-5.0));
								}
							} else {
								al.add(new Double(-5.0));
							}

							if (hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo) != null) {
								ArrayList oldValueList = (ArrayList)hshOldMeasList.get(strInfo);
								ArrayList currentValueList = new ArrayList();
								currentValueList.add(new Double(currentValue));
								// The stored history for a key already seen is whatever
								// compareValue builds from the old and current lists.
								hshNewMeasList.put(strInfo, compareValue(oldValueList, currentValueList));
							}
							if (hshOldMeasList != null && (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo) == null)) {
								ArrayList a2 = new ArrayList();
								if (currentValue >= 0) {
									a2.add(new Double(currentValue));
								} else {
									a2.add(new Double(0.0));
								}
								hshNewMeasList.put(strInfo, a2);
								//No previous value yet, so no difference can be reported
								al = new ArrayList();
								al.add(new Double(-5.0));
							}
							if (monitor) {
								addNewMeasure(strInfo, al);
							}
							printOut("ImpCatRpcStSrvTest connection,strInfo:" + strInfo + " ,Measure list:" + al);
						}
						// When no subscriber key exists, -5.0 is reported under host:port so that
						// this daemon still shows up as a row.
						if (!wildCardKeyFound) {
							//No statestore-subscriber key found
							al = new ArrayList();
							al.add(new Double(-5.0));
							printOut("ImpCatRpcStSrvTest- There is no keys start with statestore-subscriber,strInfo:" + hostport + " ,Measure list:" + al);
							if (monitor) {
								addNewMeasure(hostport, al);
							}
						}
						// This runs once per URL, so with several catalog daemons each URL's keys
						// replace the previous URL's history rather than adding to it.
						hshOldMeasList = hshNewMeasList;
						printOut("hshOldMeasList:" + hshOldMeasList);
					}
				}
			}
		} catch (Exception ex) {
			printOut("Got Exception in " + reportingName + " " + ex.toString());
		}
	}

	public static void main(String args[])
	{
		for (int i = 0;i < args.length;i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				String enc = EgCrypt.decrypt(args[i + 1]);
				args[i + 1] = enc;
				break;
			}
		}
		ImpCatRpcStSrvTest calC = new ImpCatRpcStSrvTest(args);
		// Repeated calls show the difference logic: the first pass only seeds history and later
		// passes report changes.
		calC.debugComputeMeasures(new Hashtable(), false);
		calC.debugComputeMeasures(new Hashtable(), false);
		calC.debugComputeMeasures(new Hashtable(), false);
		calC.debugComputeMeasures(new Hashtable(), false);

	}
}
