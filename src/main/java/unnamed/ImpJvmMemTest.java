/*
 * Reads JVM memory metrics from each configured daemon's /jsonmetrics?json page and reports them
 * per memory region in megabytes. The static key list holds eight regions with four keys each, in
 * committed, current, init, max order. debugComputeMeasures walks that list, converts each value
 * and collects it in a list that is flushed as one measure after every fourth key, named host:port
 * plus the key's first two name parts. computeMeasures reports through addNewMeasure; main only
 * prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class reports the JVM memory usage (in MB) of the Impala daemons, per memory region
 */

public class ImpJvmMemTest extends ImpalaBase {
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Holds 32 keys in groups of four per region. The every-fourth-key grouping below depends on
	 * this exact count and order, so a new region needs all four suffixes added together in the
	 * same order.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
	/**
	 * Constructor
	 * Sets measures and retrieves passed-in arguments.
	 */
	public ImpJvmMemTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	    
	}
	static{

		jsonKeyList.add("jvm.code-cache.committed-usage-bytes");
		jsonKeyList.add("jvm.code-cache.current-usage-bytes");
		jsonKeyList.add("jvm.code-cache.init-usage-bytes");
		jsonKeyList.add("jvm.code-cache.max-usage-bytes");
		jsonKeyList.add("jvm.eden-space.committed-usage-bytes");
		jsonKeyList.add("jvm.eden-space.current-usage-bytes");
		jsonKeyList.add("jvm.eden-space.init-usage-bytes");
		jsonKeyList.add("jvm.eden-space.max-usage-bytes");
		jsonKeyList.add("jvm.heap.committed-usage-bytes");
		jsonKeyList.add("jvm.heap.current-usage-bytes");
		jsonKeyList.add("jvm.heap.init-usage-bytes");
		jsonKeyList.add("jvm.heap.max-usage-bytes");
		jsonKeyList.add("jvm.non-heap.committed-usage-bytes");
		jsonKeyList.add("jvm.non-heap.current-usage-bytes");
		jsonKeyList.add("jvm.non-heap.init-usage-bytes");
		jsonKeyList.add("jvm.non-heap.max-usage-bytes");
		jsonKeyList.add("jvm.perm-gen.committed-usage-bytes");
		jsonKeyList.add("jvm.perm-gen.current-usage-bytes");
		jsonKeyList.add("jvm.perm-gen.init-usage-bytes");
		jsonKeyList.add("jvm.perm-gen.max-usage-bytes");
		jsonKeyList.add("jvm.survivor-space.committed-usage-bytes");
		jsonKeyList.add("jvm.survivor-space.current-usage-bytes");
		jsonKeyList.add("jvm.survivor-space.init-usage-bytes");
		jsonKeyList.add("jvm.survivor-space.max-usage-bytes");
		jsonKeyList.add("jvm.tenured-gen.committed-usage-bytes");
		jsonKeyList.add("jvm.tenured-gen.current-usage-bytes");
		jsonKeyList.add("jvm.tenured-gen.init-usage-bytes");
		jsonKeyList.add("jvm.tenured-gen.max-usage-bytes");
		jsonKeyList.add("jvm.total.committed-usage-bytes");
		jsonKeyList.add("jvm.total.current-usage-bytes");
		jsonKeyList.add("jvm.total.init-usage-bytes");
		jsonKeyList.add("jvm.total.max-usage-bytes");
	}
	/**
	 * The method to populate the measures.
	 */
	public void computeMeasures(Hashtable iniTable) {
		debugComputeMeasures(iniTable, true);
	}
	
	/**
	 * Non-numeric metric text makes Double.valueOf throw, and the outer catch then ends the whole
	 * run, skipping later URLs.
	 */
	public void debugComputeMeasures(Hashtable iniTable, boolean debugFlag) {
		try {
			ArrayList strList = new ArrayList();
			ArrayList measListSingle = new ArrayList();
			String strInfo="";				
			String sValue = "";
			double dValue = 0;
			// With no URLs configured, four -5 values, one per column, are reported without a
			// name.
			if (impdURLs != null && impdURLs.size() != 0) {
				for (int i = 0; impdURLs.size() > i; i++) {
					String testurl = (String) impdURLs.get(i);
					
					String jsonList = getConnection(testurl+"/jsonmetrics?json");
					
					String host = "";
					String ssl = "";
					String portno = "";
					if (testurl.contains("http://")) {
						host = testurl.substring(testurl.indexOf("http://") + 7,
								testurl.indexOf(":", 8));
						portno = testurl.substring(testurl.indexOf(":", 8) + 1);
						strInfo = host + ":" + portno;
					} else if (testurl.contains("https://")) {
						host = testurl.substring(testurl.indexOf("https://") + 8,
								testurl.indexOf(":", 8));
						portno = testurl.substring(testurl.indexOf(":", 8) + 1);
						strInfo = host + ":" + portno;
					}
					printOut("get json list " + jsonList);
					if (jsonList != null && jsonList.length()!=0) {
						
						if(jsonList!=null || jsonList.length()>0){
						String tempJson = jsonList;
						if (tempJson != null && tempJson.length() > 100)
							tempJson = tempJson.replaceAll("NaN", "0");
						Hashtable hshList = getJSONString(tempJson, jsonKeyList);
						printOut("hshList:" + hshList);
						for (int k = 0; k < jsonKeyList.size(); k++) {
							double strInfoTemp=0;
		                    String strInfoMod = "";
		                    String jsonKey = (String) jsonKeyList.get(k);
		                    String metricsName = "";
		                    // every fourth key closes a region; its first two name parts label the measure
		                    int countField = (k+1)%4;
		                    StringTokenizer stringtokens = new StringTokenizer(jsonKey,".");
		                    int counttoken =0;
		                    // For k = 3, 7, …, 31 the loop runs, and for the other keys it is
		                    // skipped. Tokenizing 'jvm.code-cache.max-usage-bytes' sets
		                    // metricsName to 'jvm' and then 'jvm code-cache', so strInfo becomes
		                    // node1:25000#jvm code-cache.
		                    while (stringtokens.hasMoreTokens() && countField ==0) {
			    			String token = stringtokens.nextToken();
			    			counttoken++;
			    			if(counttoken ==1 || counttoken ==2){	
				    			if(metricsName!=null && metricsName.length()>0)
				    				{	
				    					metricsName = metricsName + " "+token;
				    					strInfo = strInfo+ "#"+metricsName;
				    				}
			    				else
			    					metricsName = token;
		    					}
			    				}
							// A key absent from hshList leaves strInfoTemp at 0, which is reported
							// as 0.0 rather than as a missing value.
							if (hshList != null && hshList.size()>0 && hshList.containsKey(jsonKey))
								strInfoTemp = Double.valueOf((String)hshList.get(jsonKey));
		                    		
		                    // Bytes are divided by 1024*1024 and rounded to two places by the base
		                    // round helper, so 268435456 bytes becomes 256.0. Negative values are
		                    // replaced by -5.
		                    if(strInfoTemp>=0){
		                    	
		                    	String finalValTemp = round((strInfoTemp/(1024*1024)),2);
		                    	measListSingle.add(new Double(finalValTemp));
                    		} else {
                    			measListSingle.add(new Double(-5));
                    		}
	                        // The list reaches four values on each fourth key, so each measure
	                        // holds committed, current, init and max in that order.
	                        if(debugFlag && countField == 0)
	                        	addNewMeasure(strInfo, measListSingle);
	                    	if(countField == 0){
		                    	printOut("ImpJvmMemTest connection ,strInfo:"+strInfo+" ,Measure list:"+measListSingle);
		                    	// Resetting the list and the name here keeps the next region's
		                    	// values and label from piling onto this one.
		                    	measListSingle = new ArrayList();
		                    	strInfo = host + ":" + portno;
	                    	
                    		}
						}

						} 
						}else{
						
						// A failed fetch still reports a row of four -5 values under host:port, so
						// the column count matches the successful case.
						measListSingle.add(Double.valueOf(-5));
						measListSingle.add(Double.valueOf(-5));
						measListSingle.add(Double.valueOf(-5));
						measListSingle.add(Double.valueOf(-5));
						printOut("Connection failed/ImpJvmMemTest down");
						if(debugFlag)
							addNewMeasure(strInfo, measListSingle);						
					}	
				}
			}else{
				measListSingle.add(Double.valueOf(-5));
				measListSingle.add(Double.valueOf(-5));
				measListSingle.add(Double.valueOf(-5));
				measListSingle.add(Double.valueOf(-5));
				printOut("Impala daemon url didn't configured");
				if(debugFlag)
					addNewMeasure(measListSingle);	
			}
		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}

    /**
     * Standalone run. The argument after the first -password is replaced with its decrypted form,
     * and measures are computed with reporting off, so results only go to printOut.
     */
    public static void main(String[] args) 
	{
		for(int i=0;i<args.length;i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		Hashtable ht1 = new Hashtable();
		ImpJvmMemTest obj = new ImpJvmMemTest(args);
		obj.debugComputeMeasures(ht1,false);
	}
	
}
