/*
 * Polls /jsonmetrics?json on each URL in impdURLs and reports two backend client-cache counters as
 * numbers, under a "host:port" key built from the URL. computeMeasures runs debugComputeMeasures
 * with reporting on, and main decrypts a -password argument and runs it with reporting off. A
 * failed fetch or an empty URL list is reported as two -5 values, so the count matches
 * jsonKeyList.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpBkServClnTest extends ImpalaBase		{

	String host = "";	
	String ssl = "";
	String portno = "";

		
	/***********************************************************************************/
	/* Impalad																	       */
	/* Name of JSON Key List                                                           */
	/*-----------------------                                                          */
	/* 1. impala-server.backends.client-cache.total-clients					           */	
	/* 2. impala-server.backends.client-cache.clients-in-use				           */
	/***********************************************************************************/
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();

	static {
		// The add order here is the order of values in each report. The failure branches below
		// hard-code two placeholders to match.
		jsonKeyList.add("impala-server.backends.client-cache.total-clients");//1
		jsonKeyList.add("impala-server.backends.client-cache.clients-in-use");//2
	}

	public ImpBkServClnTest(String args[])	{

		super(args);
		setMeasureCount(measureCount);	
	}

	@Override
	public void computeMeasures(Hashtable params)	{
		debugComputeMeasures(params, true);
	}

	/**
	 * Any exception, such as one from a non-numeric metric value, ends the pass for all remaining
	 * URLs and is only logged. With toboris false, nothing is reported.
	 */
	public void debugComputeMeasures(Hashtable params,boolean toboris)	{
			
		double retPer;
		String myStr;
		try	{
			 ArrayList qList = new ArrayList();
			 
			 ArrayList measures = new ArrayList();
			 
			int          inp;

			myStr = "";
			
		  	if(impdURLs != null && impdURLs.size()!=0)	{
					
					for(int j =0; impdURLs.size() > j; j++)		{						
								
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
						if(json != null && json.length()!= 0)	{
					   		if (json == null && json.length() < 1)	{
									continue;
							}				
								String ourJSON = json;
								
								// NaN becomes 0 so it parses as a number. Responses of 100
								// characters or fewer are not rewritten.
								if(ourJSON != null && ourJSON.length() > 100)	{
									ourJSON = ourJSON.replaceAll("NaN","0");
								}
							
								Hashtable hshList = getJSONString(ourJSON,jsonKeyList);								
								printOut("hshList:"+hshList);
								
								String admCntlStrVal = "";
								String admCntlKey = "";

								double admitted = 0.0;
								for(inp =0;inp < jsonKeyList.size(); inp++)	{

									admitted = 0.0;
	
									admCntlKey = (String) jsonKeyList.get(inp);
									// A key absent from hshList keeps admitted at 0.0, so it is
									// reported as 0.0 rather than as -5.
									if(hshList != null && hshList.size()>0 && hshList.containsKey(admCntlKey))	{
										admCntlStrVal = (String) hshList.get(admCntlKey);
										admitted = Double.valueOf(admCntlStrVal).doubleValue();
									}
									// Zero counts as a valid reading here. Values are rounded to
									// two places, and only negative readings become -5.
									if(admitted >= 0)	{
										measures.add(new Double(round(admitted,2)));
									}else {
										retPer = -5;
										measures.add(new Double(retPer));								
									}
								}								
								if(toboris)	{
									addNewMeasure(strInfo,measures);
								}
								printOut("ImpBkServClnTest connection,strInfo:"+strInfo+" ,Measure list:"+measures);
							}else{
								// Two -5 values mark a null or empty response for this host.
								retPer = -5;
								measures.add(new Double(retPer));
								measures.add(new Double(retPer));
								printOut("Connection failed/ImpBkServClnTest down");
								if(toboris)		{
									addNewMeasure(strInfo,measures);
								}
							}
					};
			}else{
				// Reached when impdURLs is null or empty, and reported through the no-key form of
				// addNewMeasure.
				retPer = -5;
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

	public static void main(String args[])	{
		// Replaces the argument after the first -password with its EgCrypt.decrypt result before
		// constructing the test.
		for(int idx=0;idx<args.length;idx++)	{				
			if(args[idx].equalsIgnoreCase("-password"))	{
				String decPassword = EgCrypt.decrypt(args[idx+1]);
				args[idx+1] = decPassword;
				break;
			}	
		}		
		ImpBkServClnTest jsontest = new ImpBkServClnTest(args);
		jsontest.debugComputeMeasures(new Hashtable(), false);		
		
	}
}
