/*
 * Polls each configured Impala daemon's /jvm-threadz?json endpoint and turns the reply into
 * per-host measures plus a ranked list of JVM thread rows. debugComputeMeasures walks impdURLs and
 * derives a host:port key from each URL. It reports the parsed overview list as that host's
 * measures. It also keeps the five thread rows with the largest value at index 2 in
 * hshDDJVMThreadList under the same key, which ImpJvmThrdTest_DD reads later, so detail rows exist
 * only for hosts this test has already polled. Failed or unconfigured endpoints are reported as
 * seven -5.0 values.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpJvmThrdTest extends ImpalaBase {
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Keys pulled from the JSON reply: "overview" supplies the measure list and "jvm-threads" the
	 * thread rows; static, so shared by all instances.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	/**
	 * Maps each host:port key to its top thread rows; an entry is overwritten on each successful
	 * poll of that host and is never removed.
	 */
	Hashtable hshDDJVMThreadList = new Hashtable();
	
	static {
		jsonKeyList.add("overview");
		jsonKeyList.add("jvm-threads");
	}
	public ImpJvmThrdTest(String[] parms) {
		super(parms);
		this.setMeasureCount(measureCount);
	}

	/**
	 * Scheduled entry point: passing true makes results go to addNewMeasure instead of only being
	 * printed.
	 */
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
					connection = getConnection(httpsUrl + "/jvm-threadz" + "?" + "json");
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
					// A null or empty reply yields seven -5.0 placeholders for this host.
					if(connection==null || connection.length()==0){
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						jsonValue.add(new Double(-5.0));
						printOut("Connection failed/ImpJvmThrdTest down");
						if(percentAsValue) {
							addNewMeasure(strInfo, jsonValue);
						}					
					}
					else if (connection!=null || connection.length()>0) {
						String jsonString = connection;
						// Every "NaN" substring becomes "0" before parsing, but only in replies
						// longer than 100 characters.
						if(jsonString!=null &&  jsonString.length()>100) {
							jsonString = jsonString.replaceAll("NaN","0");
						} 	
						Hashtable hshList = getJSONString(jsonString,jsonKeyList); 
						printOut("hshList:"+hshList);
						String key= "";
						for(int m=0;m < jsonKeyList.size();m++) {
							double Value = 0, utilized = 0, committed = 0, max = 0;
							key = (String)jsonKeyList.get(m);							
							// The overview entry is used as the measure list as is; if it is
							// absent, jsonValue stays the empty list created for this URL and an
							// empty list is reported.
							if(hshList!=null && hshList.size() > 0 && hshList.containsKey(key) && key.equalsIgnoreCase("overview")){ 
								jsonValue = (ArrayList)hshList.get(key);
							}
							else if(hshList!=null && hshList.size() > 0 && hshList.containsKey(key) && key.equalsIgnoreCase("jvm-threads")){
								ArrayList ddList  = (ArrayList)hshList.get(key);		
								ArrayList strListItem = new ArrayList();								
								if(ddList!=null){
									// Each row goes through addToSortedList with sort index 2 and
									// limit 5, so strListItem ends up holding the five rows with
									// the largest value at index 2, highest first.
									for(int n=0; n<ddList.size();n++){										
										ArrayList subDDList = (ArrayList)ddList.get(n);
										addToSortedList(strListItem, 2, subDDList, 5);
									}
								}	
								hshDDJVMThreadList.put(strInfo, strListItem);
							}							
						}
						if(percentAsValue) {
							addNewMeasure(strInfo, jsonValue);
						}
						printOut("ImpJvmThrdTest connection " + " ,strInfo:" + strInfo + " ,Measure list:" + jsonValue);
						printOut("ImpJvmThrdTest " + " ,strInfo:" + strInfo + " ,DD list:" + hshDDJVMThreadList);
					}
				}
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
	
	// Inserts the item in descending order of the value at sortIndex, keeping at most maxSize items (no limit when maxSize is 0)
	protected void addToSortedList(ArrayList strList,int sortIndex,ArrayList strListItem,int maxSize) {
		try {
			Double newValue = (Double)strListItem.get(sortIndex);
			Object old = null;
			Object valueToGroup = null;
			ArrayList subList = null;
			boolean replaced = false;
			// With values 9, 7, 4 at sortIndex and maxSize 5, inserting 8 stops at index 1, puts
			// the new row there and re-inserts the displaced 7 row, which displaces 4, which is
			// appended, giving 9, 8, 7, 4.
			for (int i = 0; i < strList.size(); i++) {
				subList = (ArrayList)strList.get(i);
				Double stringValue = (Double)subList.get(sortIndex);
				// Strict comparison: a row equal to an existing one lands after it, and a null
				// value throws, which the catch below logs.
				if (newValue > stringValue) {
					strList.set(i,strListItem);	
					addToSortedList(strList, sortIndex, subList, maxSize);
					replaced = true;
					break;
				}
			}	
			if (!replaced) {			
				// When the list is already full, a bumped-down row is not re-added, which drops
				// the smallest.
				if (maxSize>0) {
					if (strList.size() < maxSize) {
						strList.add(strListItem);
					}										
				} else {
					strList.add(strListItem);					
				}
			}
			// Trims the list back to maxSize if it has grown past it.
			if (maxSize>0 && strList.size() > maxSize) {
				strList.remove(maxSize);
			}
			return;		
		}  catch (Exception e) {
			printOut("ERROR : Error in addToSortedList method : "+e.toString());
			logToErrorFile("ERROR",entity+"  ", "ERROR : Error in addToSortedList method : "+e.toString());
		}
	}

	
		public static void main(String[] args)	{
			int iCount = 0;
			for(iCount = 0; iCount < args.length; iCount++){
				// Replaces the value after the first -password with its EgCrypt.decrypt result
				// before the arguments reach the constructor.
				if(args[iCount].equalsIgnoreCase("-password")){				
					args[iCount + 1] = EgCrypt.decrypt(args[iCount + 1]);
					break;
				}
			}
			
			ImpJvmThrdTest  lc = new ImpJvmThrdTest (args);
			Hashtable ht = new Hashtable();
			// With percentAsValue false each run only prints; later runs overwrite the thread
			// table entries for the same hosts.
			lc.debugComputeMeasures(ht,false);
			lc.debugComputeMeasures(ht,false);
			lc.debugComputeMeasures(ht,false);
		}
	
}
