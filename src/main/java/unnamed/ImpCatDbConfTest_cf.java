/*
 * Reads catalog.num-databases and catalog.num-tables from /jsonmetrics?json on each URL in
 * impdURLs and reports each as a separate single-string measure. The constructor marks the test as
 * configuration info through setConfigInfoTestFlag. Each report is keyed "host:port#name", with
 * name derived from the metric key, and a missing metric is sent as "-". computeMeasures runs with
 * reporting on, and main decrypts a -password argument and runs with reporting off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpCatDbConfTest_cf extends ImpalaBase		{

	String host = "";

	String ssl = "";

	String portno = "";	

	/***********************************************************************************/
	/* Catalog																	       */
	/* Name of JSON Key List                                                           */
	/*-----------------------                                                          */
	/* catalog.num-databases				                                            */
	/* catalog.num-tables					                                            */
	/***********************************************************************************/
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
	static {
		jsonKeyList.add("catalog.num-databases");//1
		jsonKeyList.add("catalog.num-tables");//2
	}	
	
	public ImpCatDbConfTest_cf(String args[])	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable params)	{
		debugComputeMeasures(params, true);
	}

	public void debugComputeMeasures(Hashtable params,boolean toboris)	{
		
		double retPer;
		String myStr;
		try	{

			 ArrayList qList = new ArrayList();
			 
			 ArrayList measures = new ArrayList();
			 
			int          inp;

			retPer = 0.0;

			myStr = "";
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
						// A null or empty response goes to the else branch below, which sends a
						// single "-" with no host key.
						if(json != null && json.length()!= 0)	{
						
				   			if (json == null && json.length() < 1)	{
									continue;
								}
								
								String ourJSON = json;
								
								if(ourJSON != null && ourJSON.length() > 100)	{
									ourJSON = ourJSON.replaceAll("NaN","0");
								}

								Hashtable hshList = getJSONString(ourJSON,jsonKeyList);
								
								printOut("hshList:"+hshList);
								
								String otmStrsVal = "";
								
								String name = "";
								for(inp =0;inp < jsonKeyList.size(); inp++)	{
									
									// Each key starts from "-" and gets a fresh list, so every
									// report carries at most one value.
									otmStrsVal = String.valueOf("-");	
									measures = new ArrayList();
									
									String key = (String) jsonKeyList.get(inp);
									
									if(hshList != null && hshList.size()>0 && hshList.containsKey(key))	{										
										otmStrsVal = (String) hshList.get(key);																				
									}

									// A null or empty value is not added, which leaves an empty
									// list for that report.
									if(otmStrsVal    != null && otmStrsVal.length() > 0)	{										
										measures.add(otmStrsVal);
									}
								
									// For catalog.num-databases, hyphens become underscores and
									// then dots become spaces, giving "catalog num_databases". The
									// dot is escaped because replaceAll takes a regular
									// expression.
									name = key.replaceAll("-", "_");
									name = name.replaceAll("\\.", " ");

									if(toboris)	{
										// With strInfo node1:25000, this reports under
										// node1:25000#catalog num_databases.
										addNewMeasure(strInfo+"#"+name,measures);
									}
																	
									printOut("ImpCatDbConfTest_cf connection ,strInfo:"+strInfo+"#"+name+" ,Measure list:"+measures);
								}
								
							}else{
								measures.add("-");

								printOut("Connection failed/ImpCatDbConfTest_cf down");
								if(toboris)		{								
									addNewMeasure(measures);
								}
							}
					};
		}catch(Exception e)		{
			printOut("Got Exception in "+reportingName+" "+ e.toString());
		}
	}

	public static void main(String args[])	{
		
		for(int idx=0;idx<args.length;idx++)	{
			// Replaces the argument after the first -password with its EgCrypt.decrypt result
			// before constructing the test. main then runs one pass with reporting off.
			if(args[idx].equalsIgnoreCase("-password"))	{
				String decPassword = EgCrypt.decrypt(args[idx+1]);
				args[idx+1] = decPassword;
				break;
			}	
		}
		
		ImpCatDbConfTest_cf jsontest = new ImpCatDbConfTest_cf(args);
		jsontest.debugComputeMeasures(new Hashtable(), false);		
		
	}
}
