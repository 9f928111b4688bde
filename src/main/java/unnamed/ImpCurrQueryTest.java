/*
 * Polls each configured Impala daemon for its query list and reports the running-query counts plus
 * totals for completed queries. For every URL in impdURLs, debugComputeMeasures fetches
 * /queries?json and parses it with getJSONString. It reports one measure set per completed query
 * under "host:port#queryId" and a Summary set under "host:port#Summary". When the fetch returns
 * nothing, it reports six -5 values under "host:port" instead. Each query's detail rows get the
 * status from that query's /query_profile page and are kept in hshDDJVMThreadList, so
 * ImpCurrQueryTest_DD finds them only after this pass has run.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpCurrQueryTest extends ImpalaBase
{
	 String host="",ssl="",portno="";	
	 /**
	  * The key order matters below: indices 0 to 2 are read as the first three measures, and
	  * reaching index 3 starts the collection of completed query ids instead of reading a value.
	  */
	 static ArrayList jsonKeyList = new ArrayList();
	 
	 static{
		 
		 jsonKeyList.add("num_executing_queries");
		 jsonKeyList.add("num_waiting_queries");
		 jsonKeyList.add("num_in_flight_queries");
		 jsonKeyList.add("completed_queries");
		 
	 }
	 /**
	  * Detail rows for each query, keyed "host:port#queryId_DD". Entries are added or overwritten
	  * on each pass and never removed here.
	  */
	 public Hashtable hshDDJVMThreadList =new Hashtable();
    
	public ImpCurrQueryTest(String argumentArray[])
	    {
	    super(argumentArray); 
	    setMeasureCount(measureCount);
	    }
	
		public void computeMeasures(Hashtable h)
		{
			debugComputeMeasures(h, true);
		}
	 
	    public void debugComputeMeasures(Hashtable h, boolean callAddNewMeasure)
	    {
			try
			{
				
				ArrayList measList = new ArrayList();
				double max=0.0;
				String str="";
				
				if (impdURLs != null && impdURLs.size()!=0 )	
				{
					for(int imd=0;impdURLs.size()>imd;imd++)
					{
						
						ArrayList measureList = new ArrayList();
						String strUrl=(String)impdURLs.get(imd);
						String json = getConnection(strUrl+"/queries?json");
						String strip = "";
						String strport = "";
						String strInfo = "";
						if(strUrl.contains("http://")){
							strip= strUrl.substring(strUrl.indexOf("http://")+7,strUrl.indexOf(":",8));
							strport= strUrl.substring(strUrl.indexOf(":",8)+1);
							strInfo=strip+":"+strport;
						}
						else if(strUrl.contains("https://")){
							strip= strUrl.substring(strUrl.indexOf("https://")+8,strUrl.indexOf(":",8));
							strport= strUrl.substring(strUrl.indexOf(":",8)+1);
							strInfo=strip+":"+strport;
						}
						
						printOut("get json list "+json);
				
						// An empty or failed fetch reports six -5 values under the bare host:port
						// descriptor, matching the six-value Summary layout.
						if(json==null || json.length()==0){
							measureList.add(-5.0000);
							measureList.add(-5.0000);
							measureList.add(-5.0000);
							measureList.add(-5.0000);
							measureList.add(-5.0000);
							measureList.add(-5.0000);
							printOut("Connection failed/ImpCurrQueryTest down");
							if(callAddNewMeasure)addNewMeasure(strInfo,measureList);
						}
						else if(json!=null && json.length() >0){
								
							// NaN is replaced by 0 only in bodies longer than 100 characters;
							// shorter bodies are parsed unchanged.
							if(json!=null	&&  json.length()>100)
							{
								json=json.replaceAll("NaN","0");
								
								
							}
							// getting measures from json
							Hashtable hshList = getJSONString(json,jsonKeyList);
							printOut("hshList:"+hshList);								
							String qId = "";
								ArrayList queryIdsarr = new ArrayList();
								for(int ind=0;ind<jsonKeyList.size();ind++)
								{
									double val =0.0;									
									String key = (String)jsonKeyList.get(ind);
									// Only the first three keys are read as numbers. A missing key
									// adds nothing, which leaves measureList with fewer than three
									// values.
									if(hshList!=null && hshList.size()>0 && hshList.containsKey(key)	&&	(ind==0 || ind==1 || ind==2))
									{
										val = Double.valueOf((String)hshList.get(key));
																				
										measureList.add(new Double(val));
									}
									//adding completed queries details
									else if(ind==3)
									{
										//collecting completed query names into queryIdsarr
										Enumeration iterator = hshList.keys();
										while (iterator.hasMoreElements()) 
										{
											String strQuery = (String) iterator.nextElement();
											// Every returned key ending in _Rows, other than the
											// four listed keys, names a completed query. For
											// "q1_Rows" the id "q1" is kept, and its _DD,
											// _Exception and _Duration entries are looked up with
											// the same prefix.
											if(!jsonKeyList.contains(strQuery) && strQuery.endsWith("_Rows"))
											{
												queryIdsarr.add(strQuery.substring(0,strQuery.indexOf("_Rows")));													
											}
										}
									}

								}
								
								double dDuration=0;
								double dRows=0;
								double dExxeption=0;
								
								for(int index =0;queryIdsarr.size()>index && hshList!=null && hshList.size()>0;index++)
								{
									double fDuration=0;
									double fRows=0;
									double fException=0;									
									
									ArrayList measureArr = new ArrayList();
									String strQuery = (String)queryIdsarr.get(index);
									if(hshList.containsKey(strQuery+"_DD")){
										ArrayList ddarr = (ArrayList)hshList.get(strQuery+"_DD");
										//updating immediate child array with query status										
										for(int inx=0;inx<ddarr.size();inx++){
											ArrayList lstList = (ArrayList)ddarr.get(inx);
											// Rows with more than 10 fields carry a query id at
											// index 10, which is used to fetch that query's
											// profile. The text after "Query Status: " up to the
											// next newline replaces field 4, so "Query Status:
											// OK\n" gives "OK".
											if(lstList!=null && lstList.size()>10){
												
												String qid = (String)lstList.get(10);
												String strProfileJson = getConnection(strUrl+"/query_profile?query_id="+qid+"&json");
												ArrayList keyList = new ArrayList();
												keyList.add("profile");
												
												if(strProfileJson!=null && strProfileJson.length() >0){ 
												
													Hashtable proList = getJSONString(strProfileJson,keyList);
													if(proList!=null && proList.size()>0 && proList.get("profile") != null ){
														
														String proString=(String)proList.get("profile");
														String strQID = proString.substring(proString.indexOf("Query Status: ")+14,proString.indexOf("\n",proString.indexOf("Query Status: ")));
														lstList.set(4,strQID);
														printOut("strQID:"+strQID);
													}
												}
											}
										}
										
										hshList.put(strQuery+"_DD", ddarr);
										// Stored under the descriptor that addNewMeasure uses for
										// this query plus "_DD", which is the key
										// ImpCurrQueryTest_DD builds for its lookup.
										hshDDJVMThreadList.put(strInfo+"#"+strQuery+"_DD",ddarr);
									}
										if(hshList.containsKey(strQuery+"_Exception")){
									fException = (Double)hshList.get(strQuery+"_Exception");
										}
										 if(hshList.containsKey(strQuery+"_Duration")){
									fDuration = (Double)hshList.get(strQuery+"_Duration");	
										 }
										 if(hshList.containsKey(strQuery+"_Rows")){
									fRows = (Double)hshList.get(strQuery+"_Rows");
										 }
									
									
									// Per-query sets keep the six-value layout: the three
									// running-query slots hold -5, followed by this query's
									// exception, duration and row values.
									measureArr.add(new Double(-5.0));
									measureArr.add(new Double(-5.0));
									measureArr.add(new Double(-5.0));									
									measureArr.add(new Double(fException));								
									measureArr.add(new Double(fDuration));
									measureArr.add(new Double(fRows));
									dDuration+=fDuration;
									dRows+=fRows;
									dExxeption+=fException;
									if(callAddNewMeasure)addNewMeasure(strInfo+"#"+strQuery,measureArr);	
									printOut("ImpCurrQueryTest connection ,strInfo:"+strInfo+"#"+strQuery+" ,Measure list:"+measureArr);
									// The accumulated totals are appended only on the last query.
									// The Summary then holds the three running counts followed by
									// the total exceptions, duration and rows.
									if(queryIdsarr.size()-1==index){
										measureList.add(new Double(dExxeption));
										measureList.add(new Double(dDuration));
										measureList.add(new Double(dRows));
										if(callAddNewMeasure)addNewMeasure(strInfo+"#"+"Summary",measureList);
										printOut("ImpCurrQueryTest connection ,strInfo:"+strInfo+"#"+"Summary ,Measure list:"+measureList);
									}
									
								}
								// With no completed queries, the Summary is padded with three
								// zeros. If any of the first three counts was missing, all three
								// are first reset to zero so the list still has six values.
								if(queryIdsarr!=null && queryIdsarr.size()==0)
								{
									if(measureList!=null && measureList.size()!=3)
									{
										measureList=new ArrayList();									
										measureList.add(0.0);
										measureList.add(0.0);
										measureList.add(0.0);
										
									}
									measureList.add(0.0);
									measureList.add(0.0);
									measureList.add(0.0);									
									printOut("ImpCurrQueryTest connection zero values,strInfo:"+strInfo+"#"+"Summary ,Measure list:"+measureList);
									if(callAddNewMeasure)addNewMeasure(strInfo+"#"+"Summary",measureList);
								}
							
						}
					}
					
				}
				else
				{
						// No daemon URL is configured, so six -5 values are reported without a
						// descriptor.
						ArrayList measureList = new ArrayList();						
						
						measureList.add(-5.0000);
						measureList.add(-5.0000);
						measureList.add(-5.0000);
						measureList.add(-5.0000);
						measureList.add(-5.0000);
						measureList.add(-5.0000);
					printOut("Impala daemon url didn't configured");
					if(callAddNewMeasure)addNewMeasure(measureList);
				}
			}
			catch(Exception e)
				{
				// The catch is outside the URL loop, so any exception, such as a non-numeric
				// count, ends the pass for all remaining daemons.
				printOut("Got Exception in " + reportingName + " " + e.toString());
				}
		}
		
	    public static void main(String[] args) 
	    {
		// The value after -password is replaced by its EgCrypt.decrypt result before the arguments
		// reach the constructor. The run passes false, so results are only printed and never
		// reported.
		String[] lookFor = { "-password" };
		for(int i = 0; i < args.length; i++)
		    if(args[i].equalsIgnoreCase(lookFor[0])) 
			{
			args[i+1] = EgCrypt.decrypt(args[i+1]);
			break; 
			}
	
		ImpCurrQueryTest ds = new ImpCurrQueryTest(args);
		ds.debugComputeMeasures(new Hashtable(),false);
	    }
	
}
