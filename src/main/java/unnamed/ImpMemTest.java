/*
 * Reads four memory metrics for each configured Impala daemon from its /jsonmetrics?json endpoint
 * and reports them per host:port key. For each URL, debugComputeMeasures parses the reply through
 * getJSONString. It reports the memory-map count unchanged and converts the three byte counts to
 * megabytes. The four values go to addNewMeasure when percentAsValue is set. Unreachable daemons
 * and an empty URL list are reported as four -5.0 values, and the method keeps no state between
 * calls.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpMemTest extends ImpalaBase {
	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
	
	static {
		// Order matters: index 0 is reported as a count and indexes 1 to 3 are converted from
		// bytes.
		jsonKeyList.add("memory.num-maps");
		jsonKeyList.add("memory.rss");
		jsonKeyList.add("memory.anon-huge-page-bytes");
		jsonKeyList.add("memory.total-used");		
	}
	public ImpMemTest(String[] parms) {
		super(parms);
		this.setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable memMap) {		
		debugComputeMeasures(memMap,true);
	}
	
	public void debugComputeMeasures(Hashtable memMap,boolean percentAsValue) {		
		try {			
			String httpsUrl = "", connection = "";	
			ArrayList jsonValue = new ArrayList();
			ArrayList measure = new ArrayList();
			double numFileDescriptor = 0;
			String strHostStatus = "";			
			
			if(impdURLs!=null && impdURLs.size()!=0){
				for(int u=0; impdURLs.size()>u;u++){					
					jsonValue = new ArrayList();
					httpsUrl = (String)impdURLs.get(u);
					connection = getConnection(httpsUrl + "/jsonmetrics" + "?" + "json");
					String host ="";
					String ssl = "";
					String portno = "";					
					String strInfo = "";	
					if(httpsUrl.contains("http://")) {							
						host = httpsUrl.substring((httpsUrl.indexOf("http://") + "http://".length()), httpsUrl.indexOf(":", "http://".length() + 1));
						portno = httpsUrl.substring(httpsUrl.indexOf(":", "http://".length() + 1)+1);							
						strInfo = host + ":" + portno;
					} else if(httpsUrl.contains("https://")) {
						host = httpsUrl.substring((httpsUrl.indexOf("https://") + "https://".length()), httpsUrl.indexOf(":", "https://".length()));
						portno = httpsUrl.substring(httpsUrl.indexOf(":", "https://".length())+1);							
						strInfo = host + ":" + portno;						
					}
					printOut("get json list " + connection);		
					// A null or empty reply yields four -5.0 placeholders for this host.
					if(connection==null || connection.length()==0){
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						printOut("Connection failed/ImpMemTest down");
						if(percentAsValue) {
							addNewMeasure(strInfo, jsonValue);
						}					
					}
					else if (connection!=null || connection.length()>0) {
						String jsonString = connection;
						// Every "NaN" substring becomes "0", but only in replies longer than 100
						// characters.
						if(jsonString!=null &&  jsonString.length()>100) {
							jsonString = jsonString.replaceAll("NaN","0");
						} 	
						Hashtable hshList = getJSONString(jsonString,jsonKeyList); 
						printOut("hshList:"+hshList);
						String key= "";
						for(int m=0;m < jsonKeyList.size();m++) {
							double Value = 0, utilized = 0, committed = 0, max = 0;
							key = (String)jsonKeyList.get(m);							
							// Values arrive as strings; a missing key leaves Value at 0, which is
							// reported as 0, while a non-numeric string throws and ends the whole
							// run.
							if(hshList!=null && hshList.size() > 0 && hshList.containsKey(key)) 
								Value = Double.valueOf((String)hshList.get(key)).doubleValue();
							
							String value = "";
							// A negative reading is reported as -5.0 instead of being converted.
							if(Value >= 0) {
								if(m == 0){
									// round returns a String, which new Double parses back into a
									// number.
									value = round(Value,2);
									jsonValue.add(new Double(value));
								} else{
									// bytes to MB
									value = round(Value/1048576.0,2);
									jsonValue.add(new Double(value));
								}
							} else {
								jsonValue.add(new Double(-5.0));
							}
						}
						if(percentAsValue) {
							addNewMeasure(strInfo, jsonValue);
						}
						printOut("ImpMemTest connection " + " ,strInfo:" + strInfo + " ,Measure list:" + jsonValue);
					}
				}
			}			
			else{ // if impalaDeamon url not configured
				// Without URLs there is no host key, so the one-argument addNewMeasure is used.
				jsonValue = new ArrayList();
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
			
				printOut("Impala daemon url didn't configured");				
				if(percentAsValue) {
					addNewMeasure(jsonValue);
				}				
			}			
		} catch(Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
			return;
		}
	}
	
		public static void main(String[] args)	{
			int iCount = 0;
			for(iCount = 0; iCount < args.length; iCount++){
				if(args[iCount].equalsIgnoreCase("-password")){				
					args[iCount + 1] = EgCrypt.decrypt(args[iCount + 1]);
					break;
				}
			}
			// A single run with percentAsValue false, so values are only printed.
			new ImpMemTest(args).debugComputeMeasures(new Hashtable(),false);
		}
	
}
