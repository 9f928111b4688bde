/*
 * Reads HiveServer2 memory-pool usage from its /jmx endpoint and reports one single-value measure
 * per pool. Each of the six usage readings is multiplied by 100 and rounded to two decimals. A
 * missing or negative reading is reported as -5. The measure name is derived from the metric key,
 * and setResults false (as main uses) only prints results without adding measures.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2MemPoolTest extends HiveBase {
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Each key yields its own measure, so list order decides only the reporting order.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	
	static {
		jsonKeyList.add("metrics:name=memory.pools.Code-Cache.usage");
		jsonKeyList.add("metrics:name=memory.pools.Compressed-Class-Space.usage");
		jsonKeyList.add("metrics:name=memory.pools.Metaspace.usage" );
		jsonKeyList.add("metrics:name=memory.pools.PS-Eden-Space.usage");
		jsonKeyList.add("metrics:name=memory.pools.PS-Old-Gen.usage");		
		jsonKeyList.add("metrics:name=memory.pools.PS-Survivor-Space.usage" );
	}
	
    public HiveServer2MemPoolTest(String[] argv) {
        super(argv);
        setMeasureCount(measureCount);
        ssl = getValueForParam("ssl");
        host = targetHost;
        portno = portNo;
    }
	
	@Override
	public void computeMeasures(Hashtable measureTable) {
		debugComputeMeasures(measureTable, true);
	}
	
	public void debugComputeMeasures(Hashtable measureTable, boolean setResults) {
    	String results = "";
		ArrayList measureList = new ArrayList();
		ArrayList tempMeasureList = new ArrayList();
		double collectionTime = 0.0;
		try{
	        String urlString = "";
	        // "true"/"yes" selects https and "false"/"no" selects http; for null or any other
	        // value only "/jmx" is requested.
	        if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
	        	urlString = "https://" + host + ":" + portno;
	        } else if(ssl != null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))) {
	        	urlString = "http://" + host + ":" + portno;
	        }
	        urlString += "/jmx";
	        results = getData(urlString);
	        System.out.println("get json list " + results);
	        // An empty or null response reports a single unnamed -5 measure, only when setResults
	        // is true.
	        if(results == null || results.length() == 0) {
	        	tempMeasureList.add(-5d);
	        	printOut("Connection failed/Hiveserver2 down");
	        	if(setResults)
	        		addNewMeasure(tempMeasureList);
	        	return;
	        }

	        if(results != null || results.length() > 0) {
                String jsonstring = results;
                if(jsonstring != null && jsonstring.length() > 100) {
                	// Only responses longer than 100 characters have "NaN" substrings replaced
                	// with "0" so they parse.
                	jsonstring = jsonstring.replaceAll("NaN", "0");
                }
                double tempValue = -5;	
                Hashtable jsonList = getJSONString(jsonstring, this.jsonKeyList);
                for(int jsonEnt =0; jsonEnt < this.jsonKeyList.size(); jsonEnt++) {
                	tempValue = -5;
					String key = (String) this.jsonKeyList.get(jsonEnt);
                	if(jsonList.containsKey(key)){
                		tempValue =  Double.valueOf((String)jsonList.get(key));
                	}
                	if(tempValue >= 0){
                		// The raw reading is scaled by 100, e.g. 0.4567 becomes 45.67.
                		tempValue = roundDouble(tempValue*100,2);	
                		tempMeasureList.add(new Double(tempValue));
                	}
					else {
						tempMeasureList.add(new Double(-5));
					}
					// derive the pool name from the metric key
					String measureName = key.replaceAll("metrics:name=","");  
					// Traced for the Eden key: "memory.pools.PS-Eden-Space.usage" becomes
					// "Memory.Pools_.PS Eden Space.usage", then "Memory Pools_ PS Eden Space",
					// then "Memory Pools_PS Eden Space", and finally "PS Eden Space". In the
					// ".usage" pattern the dot matches any character.
					measureName = measureName.replaceAll("memory", "Memory");
					measureName = measureName.replaceAll("pools", "Pools_");
					measureName = measureName.replaceAll("-", " ");
					measureName = measureName.replaceAll(".usage", "");
					measureName = measureName.replaceAll("\\.", " ");
					measureName = measureName.replaceAll("Pools_ ", "Pools_");
							
					measureName = measureName.replace("Memory ", "");
					measureName = measureName.replace("Pools_", "");							
					if(setResults)
						addNewMeasure(measureName, tempMeasureList);
					printOut("HiveServer2 Memory pool uage Measure list " +measureName+":"+ tempMeasureList);
					// A fresh list per pool keeps each measure at exactly one value.
					tempMeasureList = new ArrayList();
                }
			}
		}catch(Exception e){
			printOut("Got Exception in " + reportingName + " " + e.toString());				
		}

	}
	
	/**
	 * Rounds to places decimals by string construction. It adds half a unit in the last place and
	 * builds "(t + 1) × 10^places" to keep leading zeros, e.g. 0.456 at 2 places yields "146",
	 * hence "0.46". A NaN result becomes 0.
	 */
	protected double roundDouble(double val, int places) {
	        double t = 0;
	        String s = "";
	        if (places <= 0) {
	            t = (val > 0) ? 0.5 : -0.5;
	            s = "" + ((int) (val + t));
	        } else {
	            String dec = "";
	            if (val < 0) {
	                dec += "-";
	                val = -val;
	            }
	            t = val + (0.5 * Math.pow(10.0d, -places));
	            if (t > 1) {
	                int i = (int) t;
	                dec += i;
	                t -= i;
	            } else {
	                dec += "0";
	            }
	            if (t > 0) {
	                s = "" + (int) ((t + 1) * Math.pow(10.0d, places));
	                dec += "." + s.substring(1);
	            }
	            s = EgDbInfo.formatValue(dec);
	            if( s == null || s.trim().length() == 0 )
	                    s = dec;
	        }
	        Double d = new Double(s);
	        if (d.isNaN()) d = new Double(0);
	        return d.doubleValue();
	}

	/**
	 * Decrypts the argument following "-password", then runs one pass with setResults false, so
	 * values are printed but no measures are added.
	 */
	public static void main(String[] argv) {
        for (int i=0;i<argv.length;i++) {
            if ((argv[i]).equalsIgnoreCase("-password")) {
                argv[i+1] = EgCrypt.decrypt(argv[i+1]);
                break;
            }
        }
        HiveServer2MemPoolTest HiveServer2 = new HiveServer2MemPoolTest(argv);
        Hashtable measureTableCopy = new Hashtable();
        HiveServer2.debugComputeMeasures(measureTableCopy, false);
    }
}
