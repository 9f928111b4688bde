package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class monitor the catalog daemon's statestore client cache. 
 * Impala Catalog Daemon
 * statestore.client-cache.clients-in-use  statestore-name
 */
public class ImpCatStStoreClnTest extends ImpalaBase
{

	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList<String> jsonKeyList = new ArrayList<String>();
	ArrayList oldMeasList = new ArrayList();
	static {
		jsonKeyList.add("statestore-subscriber.statestore.client-cache.total-clients");
		jsonKeyList.add("statestore-subscriber.statestore.client-cache.clients-in-use");
	}

	public ImpCatStStoreClnTest(String[] args)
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
			ArrayList newMeasList = new ArrayList();
			double ctrval = 0.0;
			String line = "";
			// The number of -5.0 entries must equal jsonKeyList.size(), so the agent gets one
			// value per reported column.
			if (catalogdURLs == null || catalogdURLs.size() == 0) {
				//Metric cannot function without configured catalog daemon URLs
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
					// al1 is shared across URLs, so with several URLs both failures and successes
					// append to the same list, and later reports carry earlier URLs' values too.
					al1.add(-5.0);
					al1.add(-5.0);
					line = "Connection failed/ImpCatStStoreClnTest down";
					printOut(line);
					if (monitor) {
						addNewMeasure(al1);
					}
				} else {
					//Get json string within ListTable object
					if (jsonText != null || jsonText.length() > 0) {
						String input = jsonText;
						if (input != null && input.length() > 100) {
							//TODO: Hack to change NaN to 0
							input = input.replaceAll("NaN", "0");
						}
						Hashtable hshList = getJSONString(input, jsonKeyList);
						printOut("hshList:" + hshList);
						for ( int j=0; j < jsonKeyList.size() ; j++) {
							double currentValue = 0;
							String key = (String)jsonKeyList.get(j);

							// A key missing from the reply is reported as 0, not as -5.0, because
							// currentValue starts at 0.
							if (hshList != null && hshList.size() > 0 && hshList.containsKey(key)) {
								currentValue = Double.valueOf((String)hshList.get(key)).doubleValue();
							}
							// A negative metric value is reported as -5.0, the same marker used
							// for a failed connection.
							if (currentValue >= 0) {
								// round returns a String that is parsed back into a Double; for
								// example, 3.456 becomes 3.46.
								al1.add(new Double(round(currentValue, 2)));
							} else {
								al1.add(new Double(-5.0));
							}
						}
						if (monitor) {
							addNewMeasure(al1);
						}
						printOut("ImpCatStStoreClnTest connection  ,Measure list:" + al1);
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
		ImpCatStStoreClnTest calC = new ImpCatStStoreClnTest(args);
		// With monitor false, values are only printed and never passed to addNewMeasure.
		calC.debugComputeMeasures(new Hashtable(), false);

	}
}
