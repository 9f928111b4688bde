/*
 * Polls each configured catalog daemon's /jsonmetrics?json page and reports five tcmalloc memory
 * figures, converted from bytes to megabytes, as one list per addNewMeasure call in jsonKeyList
 * order. getJSONString extracts the values, which are parsed as doubles. Negative values become
 * -5.0, and missing ones count as 0. An empty URL list or an empty reply yields five -5.0
 * placeholders instead. computeMeasures reports through the agent, while main runs one pass that
 * only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class monitor the catalog daemon's tcmalloc status.
 * Impala Catalog Daemon
 * tcmalloc.total-bytes-reserved
      tcmalloc.physical-bytes-reserved
      tcmalloc.pageheap-unmapped-bytes
      tcmalloc.bytes-in-use
      tcmalloc.pageheap-free-bytes
 */
public class ImpCatTcmalTest extends ImpalaBase
{

	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Loaded once per class. Each key's index is its slot in the reported list, matching the five
	 * placeholders used on failure.
	 */
	static ArrayList<String> jsonKeyList = new ArrayList<String>();
	ArrayList oldMeasList = new ArrayList();
	static {
		jsonKeyList.add("tcmalloc.total-bytes-reserved");
		jsonKeyList.add("tcmalloc.physical-bytes-reserved");
		jsonKeyList.add("tcmalloc.pageheap-unmapped-bytes");
		jsonKeyList.add("tcmalloc.bytes-in-use");
		jsonKeyList.add("tcmalloc.pageheap-free-bytes");
	}

	public ImpCatTcmalTest(String[] args)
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
			// With no URLs nothing is fetched: five -5.0 entries are reported, one per tcmalloc
			// key, and the method returns.
			if (catalogdURLs == null || catalogdURLs.size() == 0) {
				//Metric cannot function without configured catalog daemon URLs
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
				// A null or empty reply counts as a failed connection and gets the same five
				// placeholders.
				if (jsonText == null || jsonText.length() == 0) {
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					al1.add(-5.0);
					line = "Connection failed/ImpCatTcmalTest down";
					printOut(line);
					if (monitor) {
						addNewMeasure(al1);
					}
				} else {
					//Get json string within ListTable object
					if (jsonText != null || jsonText.length() > 0) {
						String input = jsonText;
						// Every NaN in a reply longer than 100 characters becomes 0 before
						// parsing. Shorter replies are left as they are.
						if (input != null && input.length() > 100) {
							//TODO: Hack to change NaN to 0
							input = input.replaceAll("NaN", "0");
						}
						Hashtable hshList = getJSONString(input, jsonKeyList);
						printOut("hshList:" + hshList);
						for ( int j=0; j < jsonKeyList.size() ; j++) {
							//tcmalloc.total-bytes-reserved
							//tcmalloc.physical-bytes-reserved
							//tcmalloc.pageheap-unmapped-bytes
							//tcmalloc.bytes-in-use
							//tcmalloc.pageheap-free-bytes
							double currentValue = 0;
							String key = (String)jsonKeyList.get(j);

							// A key absent from the parsed table keeps currentValue at 0, so it is
							// reported as 0 MB rather than -5.0.
							if (hshList != null && hshList.size() > 0 && hshList.containsKey(key)) {
								currentValue = Double.valueOf((String)hshList.get(key)).doubleValue();
							}
							if (currentValue >= 0) {
								//Bytes to MB
								double valData = currentValue / (1024 * 1024);
								// round yields a String here, which new Double parses back into
								// the numeric value that is sent.
								String valRound = round(valData, 2);
								al1.add(new Double(valRound));
							} else {
								al1.add(new Double(-5.0));
							}
						}
						if (monitor) {
							addNewMeasure(al1);
						}
						printOut("ImpCatTcmalTest connection ,Measure list:" + al1);
					}
				}
			}
		} catch (Exception ex) {
			// Errors such as an unparsable value are only logged, and lists reported earlier in
			// this call remain.
			printOut("Got Exception in " + reportingName + " " + ex.toString());
		}
	}

	public static void main(String args[])
	{
		for (int i = 0;i < args.length;i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The argument after -password is replaced by its EgCrypt decryption before the
				// constructor gets args.
				String enc = EgCrypt.decrypt(args[i + 1]);
				args[i + 1] = enc;
				break;
			}
		}
		ImpCatTcmalTest calC = new ImpCatTcmalTest(args);
		// A single pass with monitor false, which prints the measure list without reporting it.
		calC.debugComputeMeasures(new Hashtable(), false);

	}
}
