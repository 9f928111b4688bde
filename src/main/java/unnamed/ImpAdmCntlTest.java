/*
 * Polls the /jsonmetrics?json endpoint of each URL in impdURLs and turns twelve
 * admission-controller metrics into numeric measures. computeMeasures runs debugComputeMeasures
 * with reporting on, and main decrypts a -password argument and runs the same pass with reporting
 * off. For a reachable daemon, the values are looked up against the static jsonKeyList and one
 * value is appended per key, in list order. The list is then passed to addNewMeasure under a
 * "host:port" key. A failed fetch or an empty URL list is reported as twelve -5 values, so the
 * count matches the key list.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpAdmCntlTest extends ImpalaBase		{

	String host = "";
	String ssl = "";
	String portno = "";

	/***********************************************************************************/
	/* 																				   */
	/* Impalad																	       */
	/* Name of JSON Key List                                                           */
	/*-----------------------                                                          */
	/* 1. admission-controller.total-admitted.default-pool                             */
	/* 2. admission-controller.total-dequeued.default-pool                             */
	/* 3. admission-controller.total-queued.default-pool                               */
	/* 4. admission-controller.total-rejected.default-pool                             */
	/* 5. admission-controller.total-released.default-pool                             */
	/* 6. admission-controller.total-timed-out.default-pool                            */
	/* 7. admission-controller.time-in-queue-ms.default-pool                           */
	/* 8. admission-controller.local-num-queued.default-pool                           */
	/* 9. admission-controller.local-num-admitted-running.default-pool                 */
	/* 10. admission-controller.local-mem-admitted.default-pool                        */
	/* 11. admission-controller.local-backend-mem-usage.default-pool                   */
	/* 12. admission-controller.local-backend-mem-reserved.default-pool                */
	/***********************************************************************************/
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
	static {
		// The order of these adds fixes the order of values in every measures list, so inserting
		// or reordering a key shifts every reported column. The failure branches below hard-code
		// twelve placeholders to match this count.
		jsonKeyList.add("admission-controller.total-admitted.default-pool");//1
		jsonKeyList.add("admission-controller.total-dequeued.default-pool");//2
		jsonKeyList.add("admission-controller.total-queued.default-pool");//3
		jsonKeyList.add("admission-controller.total-rejected.default-pool");//4
		jsonKeyList.add("admission-controller.total-released.default-pool");//5
		jsonKeyList.add("admission-controller.total-timed-out.default-pool");//6
		jsonKeyList.add("admission-controller.time-in-queue-ms.default-pool");//7
		jsonKeyList.add("admission-controller.local-num-queued.default-pool");//8
		jsonKeyList.add("admission-controller.local-num-admitted-running.default-pool");//9
		jsonKeyList.add("admission-controller.local-mem-admitted.default-pool");//10
		jsonKeyList.add("admission-controller.local-backend-mem-usage.default-pool");//11
		jsonKeyList.add("admission-controller.local-backend-mem-reserved.default-pool");//12
	}

	public ImpAdmCntlTest(String args[])	{
		// Passes args to ImpalaBase, then feeds the inherited measureCount back through
		// setMeasureCount.
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable params)	{
		debugComputeMeasures(params, true);
	}

	/**
	 * With toboris false, values are only printed. Any exception, for example a
	 * NumberFormatException from a non-numeric metric value, leaves the URL loop and is only
	 * logged, so later URLs are not read in that pass.
	 */
	public void debugComputeMeasures(Hashtable params,boolean toboris)	{
			
		double retPer;
		String myStr;
		try	{

			 ArrayList qList = new ArrayList();
			 
			 ArrayList measures = new ArrayList();
			 
			int          inp;
			retPer = 0.0;
			myStr = "";
			
		  	if(impdURLs != null && impdURLs.size()!=0)	{				
					
					for(int j =0;impdURLs.size() > j; j++)		{						
						
						String baseUrl = (String)impdURLs.get(j);						

						String url=baseUrl+"/jsonmetrics?json"; 
						String json=getConnection(url);
						
						String host = "";
						String port = "";
						String strInfo = "";
									
						
						if(baseUrl.contains("http://"))	{
							host = baseUrl.substring(baseUrl.indexOf("http://")+7,baseUrl.indexOf(":",8));
							port = baseUrl.substring(baseUrl.indexOf(":",8)+1);
							
							strInfo = host + ":" + port;
						
						}else if(baseUrl.contains("https://"))	{
							host = baseUrl.substring(baseUrl.indexOf("https://")+8,baseUrl.indexOf(":",8));
							port = baseUrl.substring(baseUrl.indexOf(":",8)+1);						 
							strInfo = host + ":" + port;
						}

						printOut("get json list "+json);					
						// A null or empty response goes to the else branch below, which reports
						// twelve -5 values for this host.
						if(json != null && json.length()!= 0)	{
					   			if (json == null && json.length() < 1)	{
									continue;
								}
								
								String ourJSON = json;
								
								// NaN tokens become 0 so they parse as numbers, and such a metric
								// then goes through the zero fallback below. Responses of 100
								// characters or fewer are not rewritten.
								if(ourJSON != null && ourJSON.length() > 100)	{
									ourJSON = ourJSON.replaceAll("NaN","0");
								}

								// hshList is read as a map from each requested key to its value as
								// a string. Absent keys are detected with containsKey.
								Hashtable hshList = getJSONString(ourJSON,jsonKeyList);
								
								printOut("hshList:"+hshList);
								
								String admCntlStrVal = "";
								String admCntlKey = "";

								double admitted = 0.0;
								
								for(inp =0;inp < jsonKeyList.size(); inp++)	{

									admitted = 0.0;
	
									admCntlKey = (String) jsonKeyList.get(inp);
									admCntlStrVal = "";										

									// A missing key leaves admitted at 0.0, which sends it to the
									// fallback lookup.
									if(hshList != null && hshList.size()>0 && hshList.containsKey(admCntlKey))	{
										admCntlStrVal = (String) hshList.get(admCntlKey);
										admitted = Double.valueOf(admCntlStrVal).doubleValue();
									}
									// Positive values are stored rounded to two decimal places.
									if(admitted > 0)	{											
										measures.add(new Double(round(admitted,2)));
									}else if(admitted==0){
										
										//since default-pool values are absent, adding -0- for not to disturd the sequence.
										double admCntlDblVal = 0.0;
										// Stripping the suffix gives a prefix such as
										// admission-controller.total-admitted. The first place
										// that prefix occurs in the raw JSON text is read up to
										// the next double quote to form a full key. That key may
										// name another pool, or be the default-pool key again.
										String findPool = admCntlKey.replaceAll(".default-pool","");
										
										ArrayList newAlist = new ArrayList();
										
										Hashtable myOHash = null;
										
										// If the prefix never occurs, myOHash stays null and 0.0
										// is appended, which keeps the sequence aligned.
										if(ourJSON.indexOf(findPool)>=0)	{

											int findPoolIdx = ourJSON.indexOf(findPool);
											int nextSeqIdx = ourJSON.indexOf("\"", findPoolIdx);
											
											admCntlKey = ourJSON.substring(ourJSON.indexOf(findPool), nextSeqIdx);
											
											newAlist.add(admCntlKey);
											myOHash = getJSONString(ourJSON, newAlist);
										}
							
										if(myOHash != null && myOHash.size()>0 && myOHash.containsKey(admCntlKey))	{
											admCntlStrVal = (String) myOHash.get(admCntlKey);
											admCntlDblVal = Double.valueOf(admCntlStrVal).doubleValue();
										}
								
										// Unlike the positive branch, the fallback value is
										// appended without rounding.
										measures.add(new Double(admCntlDblVal));
									}else{																					
										// Only negative readings reach here, and they are reported
										// as -5.
										retPer = -5;
										measures.add(new Double(retPer));								
									}
								}								
				
								if(toboris)	{
									addNewMeasure(strInfo,measures);
								}
								printOut("ImpAdmCntlTest connection,strInfo:"+strInfo+" ,Measure list:"+measures);
							}else{
								// Twelve -5 values, one per key, mark a daemon whose response was
								// null or empty.
								retPer = -5;

								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));

								printOut("Connection failed/ImpAdmCntlTest down");
								if(toboris)		{
									addNewMeasure(strInfo,measures);
								}
							}

						};

						
			}else{
				// Reached when impdURLs is null or empty. With no host to name, the twelve -5
				// values go through the no-key form of addNewMeasure.
				retPer = -5;

				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				
				printOut("Impala daemon url didn't configured");
				if(toboris)		{
					addNewMeasure(measures);
				}
			}
			
		}catch(Exception e)		{
			printOut("Got Exception in "+reportingName+" "+ e.toString());
		}
	}

	/**
	 * Replaces the argument after the first -password with its EgCrypt.decrypt result, in place,
	 * before the constructor sees args. It then runs one pass with reporting off.
	 */
	public static void main(String args[])	{

		for(int idx=0;idx<args.length;idx++)	{
			if(args[idx].equalsIgnoreCase("-password"))	{
				String decPassword = EgCrypt.decrypt(args[idx+1]);
				args[idx+1] = decPassword;
				break;
			}	
		}
		
		ImpAdmCntlTest jsontest = new ImpAdmCntlTest(args);
		jsontest.debugComputeMeasures(new Hashtable(), false);		

	}
}
