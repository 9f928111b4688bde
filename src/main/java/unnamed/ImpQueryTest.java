/*
 * Reads eight query and fragment counters for each configured Impala daemon from /jsonmetrics?json
 * and reports most of them as a change since the previous call. hshOldMeasList holds the last
 * stored readings per host:port and is replaced at the end of each run that completes with a
 * non-empty URL list, so calls must come in sequence on one instance. While it is empty there is
 * no baseline: raw readings are stored and every host reports eight -5.0 values. Once a host has a
 * baseline, indexes 4 and 7 are reported raw and the rest through setDiffValue.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpQueryTest extends ImpalaBase {
	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList jsonKeyList = new ArrayList();
	/**
	 * Maps a host:port key to the readings kept from the previous run; an empty table means no
	 * baseline yet.
	 */
	Hashtable hshOldMeasList = new Hashtable();
	
	static {
		jsonKeyList.add("impala-server.num-queries");
		jsonKeyList.add("impala-server.num-queries-expired");
		jsonKeyList.add("impala-server.num-queries-spilled");
		jsonKeyList.add("impala-server.resultset-cache.total-num-rows");
		jsonKeyList.add("impala-server.resultset-cache.total-bytes");
		jsonKeyList.add("impala-server.num-fragments");
		jsonKeyList.add("impala-server.num-fragments-in-flight");
		jsonKeyList.add("impala-server.mem-pool.total-bytes");
	}
	public ImpQueryTest(String[] parms) {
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
			// Baseline built during this run; it replaces hshOldMeasList only after the loop, so
			// hosts left out of it, such as ones whose connection failed, have no baseline next
			// run.
			Hashtable hshMeasureList = new Hashtable();
			double numFileDescriptor = 0;
			String strHostStatus = "";			
			
			if(impdURLs!=null && impdURLs.size()!=0){
				for(int u=0; impdURLs.size()>u;u++){					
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
					// jsonValue1 collects this run's raw readings, jsonValue the values to report.
					ArrayList jsonValue1 = new ArrayList();	
					jsonValue = new ArrayList();
					ArrayList jsonValue2 = new ArrayList();
					// Unreachable host: eight -5.0 values and no baseline entry.
					if(connection==null || connection.length()==0){
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						printOut("Connection failed/ImpQueryTest down");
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
							// Values arrive as strings; a missing key leaves Value at 0.
							if(hshList!=null && hshList.size() > 0 && hshList.containsKey(key)) 
								Value = Double.valueOf((String)hshList.get(key)).doubleValue();
							
							// No baseline for any host: raw values are recorded both for reporting
							// (overwritten below) and as the next baseline.
							if(Value >= 0 && (hshOldMeasList!=null && hshOldMeasList.size()==0)) {								
								jsonValue.add(new Double(Value));
								jsonValue1.add(new Double(Value));								
							} else if(Value >= 0 && (hshOldMeasList!=null && hshOldMeasList.size()>0) && (hshOldMeasList.get(strInfo)!=null)) {
								ArrayList saveMeasureList = (ArrayList)hshOldMeasList.get(strInfo);
								jsonValue1.add(new Double(Value));
								// Indexes 4 and 7, the resultset-cache and mem-pool byte totals,
								// are reported as read; the other six go through setDiffValue with
								// the saved list and index m.
								if(m==4 || m==7){
									jsonValue.add(new Double(Value));
								}else{
									double difValue = setDiffValue(saveMeasureList,Value,m);								
									jsonValue.add(new Double(difValue));
								}
							} else {
								jsonValue.add(new Double(-5.0));
							}
						}
						
						// This host's next baseline is what compareValue returns for the saved and
						// current raw lists, not jsonValue1 itself.
						if(hshOldMeasList!=null && hshOldMeasList.size()>0 && (hshOldMeasList.get(strInfo)!=null)){							
							ArrayList oldMsrList = (ArrayList)hshOldMeasList.get(strInfo);							
							jsonValue2 = compareValue(oldMsrList, jsonValue1);							
							hshMeasureList.put(strInfo, jsonValue2);
						}
						
						// With no baseline, every reported value is replaced by -5.0, whatever was
						// read.
						if(hshOldMeasList!=null && hshOldMeasList.size()==0){
							jsonValue = new ArrayList();
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));
							jsonValue.add(new Double(-5.0));							
						}						
						if(percentAsValue) {
							addNewMeasure(strInfo, jsonValue);
						}
						printOut("ImpQueryTest connection" + ",strInfo:" + strInfo + " ,Measure list:" + jsonValue);
						// Stores the raw readings as this host's first baseline.
						if(hshOldMeasList!=null && hshOldMeasList.size()==0){
							hshMeasureList.put(strInfo, jsonValue1);
						}
					}
				}
				// Replaces the whole table; an exception earlier in the loop skips this line and
				// the old baseline stays.
				this.hshOldMeasList = hshMeasureList;
				printOut("hshOldMeasList:"+hshOldMeasList);
			}			
			else{ // if impalaDeamon url not configured
				jsonValue = new ArrayList();
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
				jsonValue.add(new Double(-5.0));
			
				printOut("Impala daemon url didn't configured");				
				if(percentAsValue) {
					// Without URLs there is no host key, so the one-argument addNewMeasure is
					// used.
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
			
			ImpQueryTest  lc = new ImpQueryTest (args);
			Hashtable htable=new Hashtable();
			// Four calls on one instance: the first sets the baseline and later ones print
			// differences; with percentAsValue false nothing goes to addNewMeasure.
			lc.debugComputeMeasures(htable,false);
			lc.debugComputeMeasures(htable,false);
			lc.debugComputeMeasures(htable,false);
			lc.debugComputeMeasures(htable,false);
		}
	
}
