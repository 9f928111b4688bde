/*
 * Sends a GET to the collector's /rumcollector/rummon endpoint for a named test and returns the
 * body parsed as a JSON object. The constructor takes host, port and the ssl flag from inherited
 * settings. httpCallToRUMMon builds the URL, reads the whole body, closes the reader and only then
 * parses. Failures are logged and give null instead of an exception.
 */
package unnamed;

import com.eg.AgentLogger;
import org.slf4j.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RUMCollectorBaseTest extends GenericTest{
	public static Logger logger = AgentLogger.testLogger;
	/**
	 * Scheme used in the URL. It starts as http and is switched to https inside httpCallToRUMMon;
	 * no shown path sets it back.
	 */
	private String httpOrhttps = "http";
	private String portCollector = null;
	private String hostCollector = null;
	private String ssl = null;

	public RUMCollectorBaseTest(String[] arg0) {
		super(arg0);
		ssl = getValueForParam("ssl");
		hostCollector = targetHost;
		portCollector = portNo;
	}
	
	public JSONObject httpCallToRUMMon(String testName,HashMap paramsHMap){

		StringBuffer readingDataStrBfr = new StringBuffer();
		StringBuffer urlStrBuff = new StringBuffer();
		BufferedReader bufferedReader = null;
		JSONObject jsonObj = null;

		// Locking on the class object rather than on this lets only one collector call run at a
		// time across all instances.
		synchronized(RUMCollectorBaseTest.class)
		{
			try{
				// Accepts "true" or "yes" in any case. Anything else, including a missing
				// parameter, leaves the scheme unchanged.
				if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){ 
					httpOrhttps = "https";
				}
				logger.warn("ssl : {}",ssl);
				logger.debug("[{}][{}][RUMCollectorBase][httpCallToRUMMon] TestName : {}",reportingName,entity,testName);
				urlStrBuff.append(httpOrhttps).append("://").append(hostCollector).append(":").append(portCollector).append("/rumcollector/rummon?");

				urlStrBuff.append("test=").append(testName);
				if(paramsHMap != null && paramsHMap.size() > 0 )
				{
					Set paramEntrySet = paramsHMap.entrySet();
					Iterator itrParamEntry = paramEntrySet.iterator();
					while(itrParamEntry.hasNext())
					{
						Map.Entry entry = (Map.Entry) itrParamEntry.next();
						String paramName = (String) entry.getKey();
						String paramValue = (String) entry.getValue();
						urlStrBuff.append("&").append(paramName).append("=").append(paramValue);
					}
				}
				logger.warn("[{}][{}][RUMCollectorBase][httpCallToRUMMon] Making Http call to RUMMonServlet URL: {}",reportingName,entity,urlStrBuff);
				URL url = new URL(urlStrBuff.toString());
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setRequestMethod("GET");
				bufferedReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				String strbuffrRdrData = null;
				while ((strbuffrRdrData = bufferedReader.readLine()) != null)
				{
					readingDataStrBfr.append(strbuffrRdrData);
				}
				logger.warn("Data from Collector : {}",readingDataStrBfr);

			}catch(Exception e){
				logger.error("[{}][{}][RUMCollectorBase][httpCallToRUMMon] Exception occured while making Httpcall to RUMMonServlet URL: {}",reportingName,entity,urlStrBuff,e);
			}finally
			{
				try {
					if(bufferedReader!=null){
						bufferedReader.close();
					}
				} catch (Exception e) {
					logger.error("[{}][{}][RUMCollectorBase][httpCallToRUMMon] Exception occured while closing BufferedReader: ",reportingName,entity,e);
				}
			}
			try{

				JSONParser parser =  new JSONParser();
				// After a failed request the buffer is empty, so parsing is skipped and jsonObj
				// stays null. A body whose top level is not an object fails the cast and also
				// gives null.
				if(readingDataStrBfr != null && readingDataStrBfr.length() > 0)
				{
					jsonObj = (JSONObject)  parser.parse(readingDataStrBfr.toString());
					logger.debug("[{}][{}][RUMCollectorBase][httpCallToRUMMon] parsing data from String to JSONObject: {}",reportingName,entity,jsonObj);
				}

			}
			catch(Exception e)
			{
				logger.error("[{}][{}][RUMCollectorBase][httpCallToRUMMon] Exception occured while parsing data from String to JSONObject: ",reportingName,entity,e);
			}
		}
		return jsonObj;
	}


}
