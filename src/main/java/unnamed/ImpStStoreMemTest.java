/*
 * Polls each configured statestore daemon's /jsonmetrics?json endpoint and turns four memory
 * metrics into one measure list per daemon. debugComputeMeasures does the work. It fetches the
 * JSON text with getConnection, extracts the keys in jsonKeyList with getJSONString, converts and
 * rounds each value, and passes the list to addNewMeasure when addToStat is true. computeMeasures
 * is the entry point that records results, while main runs one pass that only prints. A missing
 * URL list or an empty response yields four -5 values instead of metrics.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreMemTest extends ImpalaBase {	
	String host = "";	
	String ssl = "";
	String portno="";
	/**
	 * Key order fixes the measure order: index 0 is a count, and the other three are byte values
	 * converted to MB below.
	 */
	static ArrayList jsonKeyList=new ArrayList();
	static {
		jsonKeyList.add("memory.num-maps");
		jsonKeyList.add("memory.rss");
		jsonKeyList.add("memory.anon-huge-page-bytes");
		jsonKeyList.add("memory.total-used");
	 }
	ArrayList oldMeasList=new ArrayList(); 

	public ImpStStoreMemTest(String args[]){
		super(args);
		setMeasureCount(measureCount);	
	}

	public void computeMeasures(Hashtable hshTable){		
		debugComputeMeasures(hshTable,true);
	}// End of computeMeasures

	public void debugComputeMeasures(Hashtable hshTable,boolean addToStat) {		
		try{	
			ArrayList alHeaders=new ArrayList();
			// Created once per call and not cleared between URLs, so with several daemons each
			// later list passed on also holds the earlier daemons' values.
			ArrayList tmpMeasList=new ArrayList();
			double intTmp=0;			
			String myString="";
			if(stateStoredURLs==null||stateStoredURLs.size()==0){
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				printOut("Statestore daemon url didn't configured");
				if(addToStat)
					addNewMeasure(tmpMeasList);
				return; 
			}
			;///if url list empty
			
			for(int urlCount=0;stateStoredURLs.size()>urlCount;urlCount++){
				String ssdUrl=(String) stateStoredURLs.get(urlCount);
				String jsonList=getConnection(ssdUrl+"/jsonmetrics?json");
				String host="";
				String addType="";
				String portno="";

				if(ssdUrl.contains("http://")){
					addType="http://";
					host=ssdUrl.substring(ssdUrl.indexOf(addType)+addType.length(), ssdUrl.indexOf(":",8));
					portno=ssdUrl.substring(ssdUrl.indexOf(":",8)+1);
				}
				else if(ssdUrl.contains("https://")){
					addType="https://";
					host=ssdUrl.substring(ssdUrl.indexOf(addType)+addType.length(), ssdUrl.indexOf(":",8));
					portno=ssdUrl.substring(ssdUrl.indexOf(":",8)+1);
				}


				printOut("get json list "+jsonList);
				if(jsonList!=null&&jsonList.length()!=0){
					if(jsonList==null||jsonList.length()<=0){
						continue;
					}else{
						String strjson=jsonList;
						// NaN is replaced by 0 only in responses longer than 100 characters,
						// before the text is parsed.
						if(strjson!=null&&strjson.length()>100)
							strjson=strjson.replaceAll("NaN","0");

						Hashtable hshList=getJSONString(strjson,jsonKeyList);
						printOut("hshList:"+hshList);
						for(int i=0;i<jsonKeyList.size();i++){
							String jsonKey=(String) jsonKeyList.get(i);
							double measureVal=0;
							// A key absent from the parsed table leaves measureVal at 0, so it is
							// reported as 0 rather than -5.
							if(hshList!=null&&hshList.size()>0&&hshList.containsKey(jsonKey))
								measureVal=Double.valueOf((String) hshList.get(jsonKey));

							if(measureVal>=0){
								if(i==0){
									tmpMeasList.add(new Double(round(measureVal,2)));
								}else{
									// Dividing by 1048576 turns bytes into MB, so 5242880 bytes
									// becomes 5.0; round returns text, which new Double parses
									// back into a number.
									double floatTmp=measureVal/(1048576);
									String bytesVal=round(floatTmp,2);
									tmpMeasList.add(new Double(bytesVal));
								}
									
							}else{
								tmpMeasList.add(new Double(-5));
							}

						}
						if(addToStat){
							addNewMeasure(tmpMeasList);
						}

						printOut("ImpStStoreMemTest connection ,Measure list:"+tmpMeasList);

					}//json list checking
				}else{
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					printOut("Connection failed/ImpStStoreMemTest down");
					if(addToStat)
						addNewMeasure(tmpMeasList);

				}	
				
			}
			


		}//End try
		catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}// End catch
	}// End of debugComputeMeasures


	public static void main(String argv[]) {		
		for (int i = 0; i < argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-password")) {
				// The value that follows -password is replaced by its decrypted form before the
				// constructor parses the arguments.
				argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
				break;
			}
		}
		Hashtable hshResult3 = new Hashtable();
		ImpStStoreMemTest tshTest=new ImpStStoreMemTest(argv);
		tshTest.debugComputeMeasures(hshResult3,false);
	}
}
