/*
 * Collects statestore service metrics from each daemon's /jsonmetrics?json output: heartbeat and
 * topic-update durations, the live backend count and three size totals, giving six measures per
 * daemon. The live backends list is not a measure. When the count is positive, the list is saved
 * in hshDDLiveConnList under ALL, where ImpStStoreSrvTest_DD reads it to upload detail rows. A
 * missing URL list or an empty response records six -5 values.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreSrvTest extends ImpalaBase{
	String host = "";	
	String ssl = "";
	String portno="";
	/**
	 * Order matters: index 2 must come before index 3, because the list is kept only after a
	 * positive count has been read, and indices 4 to 6 are converted to KB.
	 */
	static ArrayList jsonKeyList=new ArrayList();
	static {
		jsonKeyList.add("statestore.heartbeat-durations");
		jsonKeyList.add("statestore.topic-update-durations");
		jsonKeyList.add("statestore.live-backends");
		jsonKeyList.add("statestore.live-backends.list");
		jsonKeyList.add("statestore.total-topic-size-bytes");
		jsonKeyList.add("statestore.total-key-size-bytes");
		jsonKeyList.add("statestore.total-value-size-bytes");
	}

	/**
	 * Public and read by the detail uploader; its entry is overwritten but never removed, so a
	 * pass with zero live backends leaves the previous list in place.
	 */
	public Hashtable hshDDLiveConnList=new Hashtable();

	public ImpStStoreSrvTest(String args[]){
		super(args);
		setMeasureCount(measureCount);	
	}

	public void computeMeasures(Hashtable hshTable){		
		debugComputeMeasures(hshTable,true);
	}// End of computeMeasures


	public void debugComputeMeasures(Hashtable hshTable,boolean addToStat) {		
		try{	
			ArrayList alHeaders=new ArrayList();
			ArrayList tmpMeasList=new ArrayList();
			double intTmp=0;			
			// Kept across URLs and updated only when a daemon's response contains the count key.
			double liveBackends=0;
			String myString="";
			if(stateStoredURLs==null||stateStoredURLs.size()==0){
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				tmpMeasList.add(Double.valueOf(-5));
				printOut("Statestore daemon url didn't configured");
				if(addToStat)
					addNewMeasure(tmpMeasList);
				return; 
			};///if url list empty
			
			for(int index1=0;stateStoredURLs.size()>index1;index1++){
				String ssdUrl=(String) stateStoredURLs.get(index1);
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
				if(jsonList==null||jsonList.length()==0){
					// Six -5 values match the six measures a successful pass produces, and
					// continue moves on to the next daemon.
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					tmpMeasList.add(Double.valueOf(-5));
					printOut("Connection failed/ImpStStoreSrvTest down");
					if(addToStat)
						addNewMeasure(tmpMeasList);
					continue; 
				}
				if(jsonList==null&&jsonList.length()<=0){
				}else{
					String strjson=jsonList;
					if(strjson!=null&&strjson.length()>100)
						strjson=strjson.replaceAll("NaN","0");

					Hashtable hshList=getJSONString(strjson,jsonKeyList);
					printOut("hshList:"+hshList);
					for(int i=0;i<jsonKeyList.size();i++){
						String jsonKey=(String) jsonKeyList.get(i);
						double measureVal=0;
						// A missing key leaves measureVal at 0, which is reported as 0.0 rather
						// than -5.
						if(hshList!=null&&hshList.size()>0&&hshList.containsKey(jsonKey)&&i!=3){
							measureVal=Double.valueOf((String) hshList.get(jsonKey));
							if(i==2)
								liveBackends=measureVal;
							if(i==4||i==5||i==6)	//total topic size, key size and value size bytes, converted to KB
								measureVal=measureVal/1024;
						}
						else if(hshList!=null&&hshList.size()>0&&hshList.containsKey(jsonKey)&&i==3&&liveBackends>0){
							ArrayList strList=(ArrayList) hshList.get(jsonKey);		//DD row level
							hshDDLiveConnList.put("ALL",strList);
							continue;
						}
						else if(i==3)	//the live backends list is detail data, not a measure
							continue;

						// Values are rounded to two decimals; for instance, 3072 key-size bytes
						// come out as 3.0 after the KB conversion.
						if(measureVal>=0)
							tmpMeasList.add(new Double(round(measureVal,2)));
						else
							tmpMeasList.add(new Double(-5));
					}

					if(addToStat)
						addNewMeasure(tmpMeasList);

					printOut("ImpStStoreSrvTest connection ,Measure list:"+tmpMeasList);
					printOut("ImpStStoreSrvTest, DD List:"+hshDDLiveConnList);

				}//json list checking
			}
		}//End try
		catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}// End catch
	}// End of debugComputeMeasures


	public static void main(String argv[]) {
		for (int i = 0; i < argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-password")) {
				// The value that follows -password is decrypted before the test object is built.
				argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
				break;
			}
		}
		Hashtable hshResult3 = new Hashtable();
		ImpStStoreSrvTest tshTest=new ImpStStoreSrvTest(argv);
		tshTest.debugComputeMeasures(hshResult3,false);
	}
}
