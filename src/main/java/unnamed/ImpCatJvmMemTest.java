/*
 * Reads 32 JVM memory metrics from /jsonmetrics?json on each URL in catalogdURLs, converts bytes
 * to megabytes and reports them in eight groups of four. Values accumulate in measures in
 * jsonKeyList order until every fourth key. At that point the group is sent to addNewMeasure under
 * a name taken from that key, and the list is reset. A failed fetch or an empty URL list reports
 * four -5 values with no group name. computeMeasures runs with reporting on, and main decrypts a
 * -password argument and runs with reporting off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ImpCatJvmMemTest extends ImpalaBase		{

	String host = "";
	String ssl = "";
	String portno = "";

	
	/***********************************************************************************/
	/* Catalog																	       */
	/* Name of JSON Key List                                                           */
	/*-----------------------                                                          */
	/* 1. jvm.code-cache.committed-usage-bytes						                   */
	/* 2. jvm.code-cache.current-usage-bytes							               */
	/* 3. jvm.code-cache.init-usage-bytes				                               */
	/* 4. jvm.code-cache.max-usage-bytes                                               */
	/* 5. jvm.eden-space.committed-usage-bytes							               */
	/* 6. jvm.eden-space.current-usage-bytes						                   */
	/* 7. jvm.eden-space.init-usage-bytes							                   */
	/* 8. jvm.eden-space.max-usage-bytes                                               */
	/* 9. jvm.heap.committed-usage-bytes							                   */
	/* 10. jvm.heap.current-usage-bytes							                       */
	/* 11. jvm.heap.init-usage-bytes							                       */
	/* 12. jvm.heap.max-usage-bytes                                                    */	
	/* 13. jvm.non-heap.committed-usage-bytes							               */
	/* 14. jvm.non-heap.current-usage-bytes						                       */
	/* 15. jvm.non-heap.init-usage-bytes							                   */
	/* 16. jvm.non-heap.max-usage-bytes							                       */
	/* 17. jvm.perm-gen.committed-usage-bytes                                          */	
	/* 18. jvm.perm-gen.current-usage-bytes							                   */
	/* 19. jvm.perm-gen.init-usage-bytes						                       */
	/* 20. jvm.perm-gen.max-usage-bytes							                       */
	/* 21. jvm.survivor-space.committed-usage-bytes							           */
	/* 22. jvm.survivor-space.current-usage-bytes							               */	
	/* 23. jvm.survivor-space.init-usage-bytes						                   */
	/* 24. jvm.survivor-space.max-usage-bytes                                          */
	/* 25. jvm.tenured-gen.committed-usage-bytes							           */	
	/* 26. jvm.tenured-gen.current-usage-bytes						                   */
	/* 27. jvm.tenured-gen.init-usage-bytes							                   */
	/* 28. jvm.tenured-gen.max-usage-bytes                                             */
	/* 29. jvm.total.committed-usage-bytes								               */
	/* 30. jvm.total.current-usage-bytes							                   */
	/* 31. jvm.total.init-usage-bytes						                           */
	/* 32. jvm.total.max-usage-bytes                                                   */	
	/***********************************************************************************/
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
	static {
		// Keys must stay in blocks of four (committed, current, init, max) per memory area.
		// Grouping is purely by position, and the group name is read from the fourth key of each
		// block, so adding or removing one key shifts every later group.
		jsonKeyList.add("jvm.code-cache.committed-usage-bytes");//1
		jsonKeyList.add("jvm.code-cache.current-usage-bytes");//2
		jsonKeyList.add("jvm.code-cache.init-usage-bytes");//3
		jsonKeyList.add("jvm.code-cache.max-usage-bytes");//4
		jsonKeyList.add("jvm.eden-space.committed-usage-bytes");//5
		jsonKeyList.add("jvm.eden-space.current-usage-bytes");//6
		jsonKeyList.add("jvm.eden-space.init-usage-bytes");//7
		jsonKeyList.add("jvm.eden-space.max-usage-bytes");//8
		jsonKeyList.add("jvm.heap.committed-usage-bytes");//9
		jsonKeyList.add("jvm.heap.current-usage-bytes");//10
		jsonKeyList.add("jvm.heap.init-usage-bytes");//11
		jsonKeyList.add("jvm.heap.max-usage-bytes");//12
		jsonKeyList.add("jvm.non-heap.committed-usage-bytes");//13
		jsonKeyList.add("jvm.non-heap.current-usage-bytes");//14
		jsonKeyList.add("jvm.non-heap.init-usage-bytes");//15
		jsonKeyList.add("jvm.non-heap.max-usage-bytes");//16
		jsonKeyList.add("jvm.perm-gen.committed-usage-bytes");//17
		jsonKeyList.add("jvm.perm-gen.current-usage-bytes");//18
		jsonKeyList.add("jvm.perm-gen.init-usage-bytes");//19
		jsonKeyList.add("jvm.perm-gen.max-usage-bytes");//20
		jsonKeyList.add("jvm.survivor-space.committed-usage-bytes");//21
		jsonKeyList.add("jvm.survivor-space.current-usage-bytes");//22
		jsonKeyList.add("jvm.survivor-space.init-usage-bytes");//23
		jsonKeyList.add("jvm.survivor-space.max-usage-bytes");//24
		jsonKeyList.add("jvm.tenured-gen.committed-usage-bytes");//25
		jsonKeyList.add("jvm.tenured-gen.current-usage-bytes");//26
		jsonKeyList.add("jvm.tenured-gen.init-usage-bytes");//27
		jsonKeyList.add("jvm.tenured-gen.max-usage-bytes");//28
		jsonKeyList.add("jvm.total.committed-usage-bytes");//29
		jsonKeyList.add("jvm.total.current-usage-bytes");//30
		jsonKeyList.add("jvm.total.init-usage-bytes");//31
		jsonKeyList.add("jvm.total.max-usage-bytes");//32
	}

	public ImpCatJvmMemTest(String args[])		{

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
	 * Any exception, such as one from a non-numeric metric value, ends the pass for all remaining
	 * URLs and is only logged. With toboris false, groups are printed but not reported.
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
			
		  	if(catalogdURLs != null && catalogdURLs.size()!=0)	{
					
					for(int j =0; catalogdURLs.size() > j; j++)		{						
								
						String CatalogUrl = (String)catalogdURLs.get(j);	

						String url=CatalogUrl+"/jsonmetrics?json"; 
						String json=getConnection(url);
	
						String host = "";
						String port = "";
						String strInfo = "";				
						
						if(CatalogUrl.contains("http://"))	{
							host = CatalogUrl.substring(CatalogUrl.indexOf("http://")+7,CatalogUrl.indexOf(":",8));
							port = CatalogUrl.substring(CatalogUrl.indexOf(":",8)+1);							
				
						}else if(CatalogUrl.contains("https://"))	{
							host = CatalogUrl.substring(CatalogUrl.indexOf("https://")+8,CatalogUrl.indexOf(":",8));
							port = CatalogUrl.substring(CatalogUrl.indexOf(":",8)+1);						 
						}

						printOut("get json list "+json);					
						// A null or empty response goes to the else branch below, which reports
						// four -5 values without a group name.
						if(json != null && json.length()!= 0)	{
					   			if (json == null && json.length() < 1)	{
									continue;
								}				
								
								String ourJSON = json;
								
								// NaN becomes 0 so it parses. Responses of 100 characters or fewer
								// are not rewritten.
								if(ourJSON != null && ourJSON.length() > 100)	{
									ourJSON = ourJSON.replaceAll("NaN","0");
								}
							
								Hashtable hshList = getJSONString(ourJSON,jsonKeyList);
								
								printOut("hshList:"+hshList);
								
								String admCntlStrVal = "";
								String admCntlKey = "";

								double admitted = 0.0;
								String name = "";
								for(inp =0;inp < jsonKeyList.size(); inp++)	{

									// pathInfo stays empty for the first three keys of a group and
									// is filled only when midx is 0.
									String pathInfo = "";
									admitted = 0.0;
	
									admCntlKey = (String) jsonKeyList.get(inp);
									
									name = ""; 
									int i=0;
									// every fourth key closes a group; its first two tokens name the group
									int midx = (inp+1) % 4;
									StringTokenizer st = new StringTokenizer(admCntlKey,".");
									// For inp 3, (3+1)%4 is 0 and jvm.code-cache.max-usage-bytes
									// yields the tokens jvm and code-cache, so pathInfo becomes
									// "jvm code-cache". For inp 0 to 2, midx is 1 to 3 and the
									// loop body never runs.
									for( ; st.hasMoreTokens() && midx==0; )	{
										
										String theword = st.nextToken();
										
										i = i+1;
										if( i== 1 || i==2)	{
											if(name != null && name.length()>0)	{
												name = name+" "+theword;
												// pathInfo is set only when the second token is
												// added, so a key with a single token would leave it
												// empty.
												pathInfo = name;
											}else{
												name = theword;
											}
										}
									}																

									admCntlStrVal = "";										
									// A key missing from hshList keeps admitted at 0.0 and is
									// reported as 0.0.
									if(hshList != null && hshList.size()>0 && hshList.containsKey(admCntlKey))	{
										admCntlStrVal = (String) hshList.get(admCntlKey);
										admitted = Double.valueOf(admCntlStrVal).doubleValue();
									}
									if(admitted >= 0)	{
										// Dividing by 1048576 (2^20) converts bytes to megabytes,
										// so 268435456 bytes becomes 256.0. round returns a
										// string, which the Double constructor parses.
										String testing = round(admitted/1048576,2);
										measures.add(new Double(testing));
									}else {
										// Negative readings are replaced by -5.
										measures.add(new Double(-5));
									}
									// Reporting happens only on the fourth key, so each report
									// carries the four values of one memory area.
									if(toboris && midx==0)	{
										addNewMeasure(pathInfo,measures);
									}
									if(midx==0)	{
										printOut("ImpCatJvmMemTest connection ,strInfo:"+pathInfo+" ,Measure list:"+measures);
										// Resetting here starts the next group empty. Until then,
										// the first three values of each group are held in this
										// list.
										measures = new ArrayList();
									}
								}								
								
						}else{
							// Four -5 values, one per member of a group, represent a null or empty
							// catalog response.
							retPer = -5;
							measures.add(new Double(retPer));
							measures.add(new Double(retPer));
							measures.add(new Double(retPer));
							measures.add(new Double(retPer));
							printOut("Connection failed/ImpCatJvmMemTest down");
							if(toboris)		{								
								addNewMeasure(measures);
							}
						}
					};
			}else{
				// Reached when catalogdURLs is null or empty, and reported through the no-key form
				// of addNewMeasure.
				retPer = -5;
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				measures.add(new Double(retPer));
				printOut("Catalog daemon url didn't configured");
				if(toboris)		{								
					addNewMeasure(measures);
				}
			}
		}catch(Exception e)		{
			printOut("Got Exception in "+reportingName+" "+ e.toString());
		}
	}

	public static void main(String args[])	{
		// Replaces the argument after the first -password with its EgCrypt.decrypt result before
		// constructing the test. main then runs one pass with reporting off.
		for(int idx=0;idx<args.length;idx++)	{				
			if(args[idx].equalsIgnoreCase("-password"))	{
				String decPassword = EgCrypt.decrypt(args[idx+1]);
				args[idx+1] = decPassword;
				break;
			}	
		}		
		ImpCatJvmMemTest jsontest = new ImpCatJvmMemTest(args);
		jsontest.debugComputeMeasures(new Hashtable(), false);		
		
	}
}
