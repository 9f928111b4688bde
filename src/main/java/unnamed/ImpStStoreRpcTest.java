/*
 * Reads each statestore daemon's /rpcz?json output and reports one value for every parsed key that
 * starts with statestore, using each key as the info label for addNewMeasure(strInfo, list).
 * getJSONString extracts the servers data from the response. hshOldMeasList carries per-key
 * history from one debugComputeMeasures call to the next. setDiffValue and compareValue work
 * against that history, so the same instance has to be called repeatedly, which main does by
 * running three passes.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpStStoreRpcTest extends ImpalaBase {
	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList jsonKeyList = new ArrayList();
	static {
		jsonKeyList.add("servers");
	 }

	/**
	 * Replaced as a whole after each daemon is processed, by the map built during the current
	 * call, so keys not seen in that call drop out.
	 */
	Hashtable hshOldMeasList=new Hashtable();

	public ImpStStoreRpcTest(String args[]){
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
			Hashtable newHshOld=new Hashtable();
			double intTmp=0;			
			String myString="";
			if(stateStoredURLs==null||stateStoredURLs.size()==0){
				tmpMeasList.add(Double.valueOf(-5));
				printOut("Statestore daemon url didn't configured");
				if(addToStat)
					addNewMeasure(tmpMeasList);
				return; 
			}
			;///if url list empty

			for(int urlCount=0;stateStoredURLs.size()>urlCount;urlCount++){
				String ssdUrl=(String) stateStoredURLs.get(urlCount);
				String jsonList=getConnection(ssdUrl+"/rpcz?json");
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
				ArrayList alError=new ArrayList();
				if(jsonList==null||jsonList.length()==0){
					alError.add(new Double(-5));
					printOut("Connection failed/ImpStStoreRpcTest down");
					if(addToStat)
						addNewMeasure(alError);
					// An empty response ends the whole call here, so later daemons in the list are
					// not queried and hshOldMeasList keeps its previous contents.
					return; 
				}
				if(jsonList==null&&jsonList.length()<=0){
				}else{
					String strjson=jsonList;
					if(strjson!=null&&strjson.length()>100)
						strjson=strjson.replaceAll("NaN","0");

					Hashtable hshList=getJSONString(strjson,jsonKeyList);
					printOut("hshList:"+hshList);
					boolean stateStorFound=false;
					for (Enumeration e = hshList.keys(); e.hasMoreElements();){
						double measureVal=0;
						// A fresh list for each key, so each addNewMeasure call carries exactly
						// one value.
						tmpMeasList=new ArrayList();
						String jsonKey=(String) e.nextElement();
						String subHeat="";
						
						if(jsonKey.startsWith("statestore")){
							stateStorFound=true;
						}else{
							continue;
						}
						strInfo=jsonKey;
						if(hshList!=null&&hshList.size()>0)
							measureVal=new Double((String)hshList.get(strInfo));

						// A key with no stored history takes its raw value. With history,
						// setDiffValue derives the value from the stored list and the current
						// value. A negative result or a negative raw value becomes -5.
						if(measureVal>=0&&hshOldMeasList!=null&&(hshOldMeasList.size()==0||hshOldMeasList.get(strInfo)==null))
							tmpMeasList.add(new Double(measureVal));
						else if(measureVal>=0&&hshOldMeasList!=null&&hshOldMeasList.size()>0&&hshOldMeasList.get(strInfo)!=null){
							double diffMeasureVal=setDiffValue((ArrayList)hshOldMeasList.get(strInfo),measureVal,0);
							if(diffMeasureVal>=0)
								tmpMeasList.add(new Double(diffMeasureVal));
							else
								tmpMeasList.add(new Double(-5));
						}else
							tmpMeasList.add(new Double(-5));


						//set old measure values
						if(hshOldMeasList!=null&&hshOldMeasList.size()>0&&hshOldMeasList.get(strInfo)!=null)
							newHshOld.put(strInfo,compareValue((ArrayList)hshOldMeasList.get(strInfo), tmpMeasList));
						// tmpMeasList is replaced here before addNewMeasure runs, so a first-seen
						// key is reported as -5 on its first call instead of the raw value set
						// above, and that same one-element list becomes its stored history.
						if(hshOldMeasList!=null&&(hshOldMeasList.size()==0||hshOldMeasList.get(strInfo)==null)){
							tmpMeasList=new ArrayList();
							tmpMeasList.add(new Double(-5));
							newHshOld.put(strInfo,tmpMeasList);
						}


						if(addToStat)
							addNewMeasure(strInfo,tmpMeasList);

						printOut("ImpStStoreRpcTest connection,strInfo:"+strInfo+" ,Measure list:"+tmpMeasList);
					}
					// When no key matched, a single -5 is reported under whatever strInfo last
					// held, which is its initial value for that URL.
					if(stateStorFound==false){
						tmpMeasList=new ArrayList();
						tmpMeasList.add(new Double(-5));
						printOut("ImpStStoreRpcTest- There is no keys start with statestore-subscriber,strInfo:"+strInfo+" ,Measure list:"+tmpMeasList);
						if(addToStat)
							addNewMeasure(strInfo,tmpMeasList);
					}
					hshOldMeasList=newHshOld;
					printOut("hshOldMeasList:"+hshOldMeasList);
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
		ImpStStoreRpcTest tshTest=new ImpStStoreRpcTest(argv);
		tshTest.debugComputeMeasures(hshResult3,false);
		tshTest.debugComputeMeasures(hshResult3,false);
		tshTest.debugComputeMeasures(hshResult3,false);
	}
}
