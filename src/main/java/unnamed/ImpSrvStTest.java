/*
 * Reads the impala-server.ready metric from each configured daemon URL's /jsonmetrics?json
 * endpoint and publishes it as one measure per host:port. debugComputeMeasures fetches the text
 * with getConnection and passes it with jsonKeyList to getJSONString. It then parses the value and
 * rounds it to two places. An empty reply publishes -5.0 for that host, and when no URLs are
 * configured -5.0 is published without an info key; computeMeasures publishes, while main only
 * prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvStTest extends ImpalaBase { 

	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * A single key, so each host's list carries one value on every path.
	 */
	static ArrayList jsonKeyList = new ArrayList();

	static {
		jsonKeyList
.add("impala-server.ready");
	}

	ArrayList oldMeasList = new ArrayList();
	
	// Constructor
	public ImpSrvStTest(String[] props) {
		super(props);		
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshTargetMap) {
		debugComputeMeasures(hshTargetMap, true);
	}

	public void debugComputeMeasures(Hashtable hshTargetMap, boolean doPublish) {
		try {
			ArrayList measures = new ArrayList();

			double conCnt = 0;
			String strInfo = "";
			if (impdURLs != null && impdURLs.size() != 0) {
				for (int j = 0; impdURLs.size() > j; j++) {
					measures = new ArrayList();
					String url = (String) impdURLs.get(j);
				  String jsonStr = getConnection(url + "/jsonmetrics?json");
				    	String jsonStr1 = "";
				    	String jsonStr2 = "";

					String strIP = "";

					if(url.contains("http://"))
					{
						String host = url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
						String portno = url.substring(url.indexOf(":", 8) + 1);
						strIP =host+":"+portno;
					}
					else if(url.contains("https://"))
					{
						String host = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));
						String portno = url.substring(url.indexOf(":", 8) + 1);
						strIP =host+":"+portno;
					}
					printOut("get json list " + jsonStr);
					if(jsonStr != null && jsonStr.length() != 0)
					{

						String jsonData = "";

						if (jsonStr != null && jsonStr.length() > 0)
						{

							jsonData = jsonStr;

							// NaN text becomes 0 only when the payload exceeds 100 characters.
							if(jsonData != null && jsonData.length() > 100)
							{
								jsonData = jsonData.replaceAll("NaN", "0");
							}

							Hashtable hshList = getJSONString(jsonData, jsonKeyList);
							printOut(	"hshList:"+hshList);

							for(int key = 0; key < jsonKeyList.size(); key++)
							{

								double jsonval = 0.00;
								String strKey = (String) jsonKeyList.get(key);
								// A missing key leaves 0, which is published as 0.0 rather than
								// -5.
								if(hshList != null && hshList.size() > 0 && hshList.containsKey(strKey))
								{
									String value = (String) hshList.get(strKey);
									jsonval = Double.valueOf(value);
								}
								// Negative values are replaced by -5; e.g. a value of 1 is
								// published as 1.0.
								if(jsonval >= 0) {
									measures.add(new Double(round(jsonval, 2)));
								} else {
									measures.add(new Double(-5));
								}

							}
							if(doPublish) {					
								// Published under strIP, which is empty for a URL with neither
								// scheme.
								addNewMeasure(strIP, measures);
							}
							printOut("ImpSrvStTest connection ,strInfo:"+strIP+" ,Measure list:"+measures);

						}               
					}
					else
					{
						measures.add(-5.0);
						printOut("Connection failed/ImpSrvStTest down");
						if(doPublish) {						
							addNewMeasure(strIP, measures);
						}

					}        }
			}
			else{
				measures.add(-5.0);
				printOut("Impala daemon url didn't configured");

				if(doPublish) {		
					addNewMeasure(measures);						
				}
			}

		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}

	public static void main(String args[])
	{
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// Decrypts the value following -password in place before construction.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		ImpSrvStTest sbt = new ImpSrvStTest(args);
		// Publishing is off, so the value is only printed.
		sbt.debugComputeMeasures(new Hashtable(), false);
	}
}
