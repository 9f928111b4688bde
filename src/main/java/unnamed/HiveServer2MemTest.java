/*
 * Reads HiveServer2 JVM memory figures from its /jmx endpoint and reports them as three five-value
 * measures: "Total", "Heap" and "Non-Heap". The fifteen keys form three consecutive groups of
 * init, max, used, committed and usage. Size values are scaled down by 10^6, and the heap and
 * non-heap usage ratios are scaled by 100. The total usage is recomputed from used and max. With
 * setResults false, as in main, results are only printed.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2MemTest extends HiveBase {
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Key position decides handling: positions 4, 9 and 14 close the Total, Heap and Non-Heap
	 * groups, and positions 9 and 14 are usage ratios rather than sizes.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	static {
		jsonKeyList.add("metrics:name=memory.total.init");
		jsonKeyList.add("metrics:name=memory.total.max");
		jsonKeyList.add("metrics:name=memory.total.used");
		jsonKeyList.add("metrics:name=memory.total.committed");
		jsonKeyList.add("metrics:name=memory.total.usage");
		jsonKeyList.add("metrics:name=memory.heap.init");
		jsonKeyList.add("metrics:name=memory.heap.max");
		jsonKeyList.add("metrics:name=memory.heap.used");
		jsonKeyList.add("metrics:name=memory.heap.committed");
		jsonKeyList.add("metrics:name=memory.heap.usage");
		jsonKeyList.add("metrics:name=memory.non-heap.init");
		jsonKeyList.add("metrics:name=memory.non-heap.max");
		jsonKeyList.add("metrics:name=memory.non-heap.used");
		jsonKeyList.add("metrics:name=memory.non-heap.committed");
		jsonKeyList.add("metrics:name=memory.non-heap.usage");

	}
	
    public HiveServer2MemTest(String[] argv) {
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
	        // An empty or null response reports five -5 values under "Total" only, when setResults
	        // is true; Heap and Non-Heap get nothing.
	        if(results == null || results.length() == 0) {
	        	tempMeasureList.add(-5d);
	        	tempMeasureList.add(-5d);
	        	tempMeasureList.add(-5d);
	        	tempMeasureList.add(-5d);
	        	tempMeasureList.add(-5d);
	        	printOut("Connection failed/Hiveserver2 down");
	        	if(setResults)
	        		addNewMeasure("Total",tempMeasureList);
	        	return;
	        }
	        if(results != null || results.length() > 0) {
                String jsonstring = results;
                if(jsonstring != null && jsonstring.length() > 100) {
                	// "NaN" substrings are replaced with "0" only in responses longer than 100
                	// characters.
                	jsonstring = jsonstring.replaceAll("NaN", "0");
                }
                double value = -5;	
				double usage = 0 ;
                Hashtable jsonList = getJSONString(jsonstring, this.jsonKeyList);
                for(int jsonEnt =0; jsonEnt < this.jsonKeyList.size(); jsonEnt++) {
                	value = -5;
					String key = (String) this.jsonKeyList.get(jsonEnt);
                	if(jsonList.containsKey(key)){
                		value =  Double.valueOf((String)jsonList.get(key));
                	}
                	if(value >= 0){
						// Ratios are scaled by 100, e.g. 0.25 becomes 25.0; other readings are
						// divided by 1E06, e.g. 536870912 becomes 536.87.
						if(jsonEnt == 9  || jsonEnt ==  14){
							tempMeasureList.add(new Double(roundDouble(value*100,2)));
						}
						else {
		                	value = roundDouble(value/1E06,2);
	                		tempMeasureList.add(new Double(value));
						}
                	}
					else {
						tempMeasureList.add(new Double(-5));
					}
					if(jsonEnt == 4) {
						// Position 4 is overwritten with used/max × 100 from this group's list,
						// e.g. 512.0 / 2048.0 gives 25.0. The raw total usage reading is
						// discarded.
						usage = (Double)tempMeasureList.get(2)/(Double)tempMeasureList.get(1) * 100;
						// A negative ratio arises when exactly one of used and max is -5, and is
						// reported as -5.
						if( usage < 0)
							tempMeasureList.set(4,new Double(-5));
						else
 			                tempMeasureList.set(4, new Double(roundDouble(usage,2)));
						if(setResults)
							addNewMeasure("Total", tempMeasureList);
						printOut("HiveServer2 Memory Total Measure list " + tempMeasureList);
						// Resetting after each group keeps list positions aligned with key offsets
						// 0–4 within the next group, which the index-based reads at position 4
						// depend on.
						tempMeasureList = new ArrayList();
					}
					else if(jsonEnt == 9 ){
						if(setResults)
							addNewMeasure("Heap", tempMeasureList);
						printOut("HiveServer2 Memory Heap Measure list" + tempMeasureList);
						tempMeasureList = new ArrayList();
					}
					else if(jsonEnt == 14) {
						if(setResults)
							addNewMeasure("Non-Heap", tempMeasureList);
						printOut("HiveServer2 Memory Non-Heap Measure list" + tempMeasureList);
						tempMeasureList = new ArrayList();
					}
				}
			}
		}catch(Exception e){
			// Any exception ends the pass after logging; groups already added stay added.
			printOut("Got Exception in " + reportingName + " " + e.toString());				
		}

		
	}
	
	/**
	 * Same rounding as the other collectors: half a unit is added in the last place, and the
	 * fraction is kept with its leading zeros via the "(t + 1) × 10^places" trick. A NaN result
	 * becomes 0.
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
	 * Decrypts the value after "-password", then runs one pass with setResults false, printing the
	 * three groups without adding measures.
	 */
	public static void main(String[] argv) {
        for (int i=0;i<argv.length;i++) {
            if ((argv[i]).equalsIgnoreCase("-password")) {
                argv[i+1] = EgCrypt.decrypt(argv[i+1]);
                break;
            }
        }
        HiveServer2MemTest HiveServer2 = new HiveServer2MemTest(argv);
        Hashtable measureTableCopy = new Hashtable();
        HiveServer2.debugComputeMeasures(measureTableCopy, false);
    }
}
