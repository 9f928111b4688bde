/*
 * Reports statestore subscriber client-cache usage from each daemon's /jsonmetrics?json output as
 * two info rows, Heartbeat and Update state, each holding a total-clients value and a
 * clients-in-use value. debugComputeMeasures walks jsonKeyList in order, building a list that is
 * sent to addNewMeasure after every second key and then started afresh. A missing URL list or an
 * empty response records two -5 values without an info label.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreSubsClnTest extends ImpalaBase{

	String host = "";	
	String ssl = "";
	String portno="";
	/**
	 * Keys come in pairs, total then in use: the heartbeat group sits at indices 0 and 1 and the
	 * update-state group at 2 and 3.
	 */
	static ArrayList jsonKeyList=new ArrayList();
	static {
		jsonKeyList.add("subscriber-heartbeat.client-cache.total-clients");
		jsonKeyList.add("subscriber-heartbeat.client-cache.clients-in-use");
		jsonKeyList.add("subscriber-update-state.client-cache.total-clients");
		jsonKeyList.add("subscriber-update-state.client-cache.clients-in-use");
	}

	ArrayList oldMeasList=new ArrayList(); 

	public ImpStStoreSubsClnTest(String args[]){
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
			String myString="";
			if(stateStoredURLs==null||stateStoredURLs.size()==0){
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
				String strInfo="";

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
					// These values go into the shared tmpMeasList and continue moves to the next
					// daemon, so if a later daemon answers, its first pair is reported with these
					// two -5 values ahead of it.
					tmpMeasList.add(new Double(-5));
					tmpMeasList.add(new Double(-5));
					printOut("Connection failed/ImpStStoreSubsClnTest down");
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
						// A missing key leaves measureVal at 0, so it is reported as 0.0.
						if(hshList!=null&&hshList.size()>0&&hshList.containsKey(jsonKey))
							measureVal=Double.valueOf((String) hshList.get(jsonKey));

						if(measureVal>=0)
							tmpMeasList.add(new Double(round(measureVal,2)));
						else
							tmpMeasList.add(new Double(-5));

						// After the in-use value of each pair, the list is sent under its group
						// label and replaced; for a total of 10 and 3 in use, the Heartbeat row is
						// [10.0, 3.0].
						if(i==1||i==3){
							String strGroup="";
							if(i==1)
								strGroup="Heartbeat";
							else
								strGroup="Update state";
							strInfo=strGroup;

							if(addToStat)
								addNewMeasure(strInfo,tmpMeasList);

							printOut("ImpStStoreSubsClnTest connection ,strInfo:"+strInfo+" ,Measure list:"+tmpMeasList);
							tmpMeasList=new ArrayList();


						}

					}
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
		ImpStStoreSubsClnTest tshTest=new ImpStStoreSubsClnTest(argv);
		tshTest.debugComputeMeasures(hshResult3,false);
	}
}
