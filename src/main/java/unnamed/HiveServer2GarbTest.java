/*
 * Reads HiveServer2's garbage-collection counters from its /jmx endpoint over HTTP or HTTPS and
 * reports them per collector. Each pass reads a count and a time for the Scavenge and MarkSweep
 * collectors. It keeps the previous pass's values in oldTenantList and uses getDiffList to report,
 * for each collector, [count increase, time, increase divided by measurePeriod/60000]. The first
 * pass for a collector only stores a baseline and reports three -5 values, so real deltas need the
 * same instance to run at least twice. roundDouble rounds every reported number to two decimals.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2GarbTest extends HiveBase {
	/**
	 * Set once in the constructor; ssl picks the URL scheme and host/portno form the authority of
	 * the /jmx request.
	 */
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Previous pass's values per collector, keyed "Scavenge" or "MarkSweep", each an [count, time]
	 * list; it persists across calls, which is what makes deltas possible.
	 */
	private Hashtable oldTenantList = new Hashtable();
	/**
	 * Order matters: positions 0–1 are Scavenge count/time and 2–3 MarkSweep count/time, and the
	 * loop treats positions 1 and 3 as times and as the point to report the collector just
	 * completed.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	
	static {
		jsonKeyList.add("metrics:name=gc.PS-Scavenge.count");
		jsonKeyList.add("metrics:name=gc.PS-Scavenge.time");
		jsonKeyList.add("metrics:name=gc.PS-MarkSweep.count");
		jsonKeyList.add("metrics:name=gc.PS-MarkSweep.time");
	}
	
    public HiveServer2GarbTest(String[] argv) {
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

		try{
			String results = "";
			ArrayList measureList = new ArrayList();
			ArrayList tempMeasureList = new ArrayList();
			double collectionTime = 0.0;
	        // Divisor for the per-period rate, e.g. a measurePeriod of 300000 gives 5.0, so a
	        // count increase of 10 is reported as 2.0.
	        double percentConversion = this.measurePeriod / 60000.0;

	        String urlString = "";
	        // "true"/"yes" selects https and "false"/"no" selects http, case-insensitively; for
	        // null or any other value only "/jmx" is requested.
	        if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
	        	urlString = "https://" + host + ":" + portno;
	        } else if(ssl != null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))) {
	        	urlString = "http://" + host + ":" + portno;
	        }
	        urlString += "/jmx";
	        results = getData(urlString);
	        System.out.println("get json list " + results);
	        // An empty or null response reports three -5 values in one unnamed measure and skips
	        // the delta logic, so the stored baselines stay as they were.
	        if(results == null || results.length() == 0) {
	        	tempMeasureList.add(-5d);
	        	tempMeasureList.add(-5d);
	        	tempMeasureList.add(-5d);
	        	printOut("Connection failed/Hiveserver2 down");
	        	addNewMeasure(tempMeasureList);
	        	return;
	        }
	        
	        if(results != null || results.length() > 0) {
		        String jsonstring = results;
	            if(jsonstring != null && jsonstring.length() > 100) {
	            	// Every "NaN" substring becomes "0" so those entries parse as numbers;
	            	// responses of 100 characters or fewer are left unchanged.
	            	jsonstring = jsonstring.replaceAll("NaN", "0");
	            }
	            double tempValue = -5;
	            Hashtable jsonList = getJSONString(jsonstring, this.jsonKeyList);
	            for(int jsonEnt =0; jsonEnt < this.jsonKeyList.size(); jsonEnt++) {
	            	tempValue = -5;
					String key = (String) this.jsonKeyList.get(jsonEnt);
	            	if(jsonList.containsKey(key)) {
	            		tempValue =  Double.valueOf((String)jsonList.get(key));
	            		// Time values are divided by 1000, e.g. 2500 becomes 2.5, before rounding.
	            		if(jsonEnt == 1 || jsonEnt == 3)
	            		{
		            		tempValue =  tempValue / 1000;
	            		}
	            	}
		            // A missing key leaves -5, and any negative reading is also stored as -5,
		            // which getDiffList later treats as no data.
		            if(tempValue >= 0) {
		    			tempMeasureList.add(new Double(roundDouble(tempValue,2)));
		            }
		            else {
		            	tempMeasureList.add(new Double(-5));
		            }
		            
					if(jsonEnt == 1) {
						// First pass for this collector: the [count, time] list becomes the
						// baseline and three -5 values are reported. tempMeasureList is then
						// replaced so the MarkSweep values do not get appended to the stored
						// baseline.
						if(oldTenantList.get("Scavenge") == null) {
							oldTenantList.put("Scavenge",tempMeasureList);
							ArrayList earlierMeasures = new ArrayList();
							earlierMeasures.add(new Double(-5));
							earlierMeasures.add(new Double(-5));
							earlierMeasures.add(new Double(-5));
							tempMeasureList = new ArrayList();
							addNewMeasure("Scavenge", earlierMeasures);
							printOut("HiveServer2 Scavenge Measure list " + earlierMeasures);
						}
						else if(oldTenantList.get("Scavenge") != null) {
							Hashtable newMeasures = new Hashtable();
							newMeasures.put("Scavenge",tempMeasureList);
							ArrayList y_list = new ArrayList();
							y_list = tempMeasureList;
							double collectedTime = 0;
							ArrayList all_result = new ArrayList();
							// Compares position 0, the collection count, of this pass against the
							// stored baseline; the result is either 0 or a positive increase.
							collectedTime = getDiffList(newMeasures, oldTenantList,"Scavenge", 0);
							double curr_time = ((Double)tempMeasureList.get(0)).doubleValue();
							all_result.add(new Double(roundDouble(collectedTime,2)));	    						         
							// E.g. counts 40 then 52 with a divisor of 5 give [12.0, current time,
							// 2.4].
							if(collectedTime > 0) {
								double per_time = 0;
								per_time = collectedTime / percentConversion;
								all_result.add(new Double(roundDouble(((Double)tempMeasureList.get(1)).doubleValue(),2)));
								all_result.add(new Double(roundDouble(per_time,2)));                     	
							}
							else {
								// collectedTime can only be 0 here, so the reported list is [0, 0,
								// 0].
								all_result.add(new Double(0));
								all_result.add(new Double(roundDouble(collectedTime,2)));
							}
							tempMeasureList = new ArrayList();
							printOut("HiveServer2 Scavenge Measure list " + all_result);					
							addNewMeasure("Scavenge", all_result);
							printOut("HiveServer2 Scavenge Measure list " + all_result);					
							// y_list is the same list object as the pre-reset tempMeasureList, so
							// this stores the current [count, time] as the next pass's baseline.
							y_list.set(0 , new Double(roundDouble(curr_time,2)));
							oldTenantList.put("Scavenge", y_list);
						}	    		
					}
					else if(jsonEnt == 3) {
						// Same baseline and delta steps as Scavenge, applied after position 3 with
						// the MarkSweep key.
						if(oldTenantList.get("MarkSweep") == null) {						
							oldTenantList.put("MarkSweep",tempMeasureList);
							ArrayList earlierMeasures = new ArrayList();
							earlierMeasures.add(new Double(-5));
							earlierMeasures.add(new Double(-5));
							earlierMeasures.add(new Double(-5));
							tempMeasureList = new ArrayList();
							addNewMeasure("MarkSweep", earlierMeasures);
							printOut("HiveServer2 MarkSweep Measure list " + earlierMeasures);	
						} else if(oldTenantList.get("MarkSweep") != null) {
							Hashtable newMeasures = new Hashtable();
							newMeasures.put("MarkSweep",tempMeasureList);
							double collectedTime = 0;
							collectedTime = getDiffList(newMeasures, oldTenantList,"MarkSweep", 0);
							double curr_time = ((Double)tempMeasureList.get(0)).doubleValue();

							ArrayList all_result = new ArrayList();
							ArrayList y_list = new ArrayList();
							y_list = tempMeasureList;									
							all_result.add(new Double(roundDouble(collectedTime,2)));              
							if(collectedTime > 0) {
								double per_time = 0;
								per_time = collectedTime / percentConversion;
								all_result.add(new Double(roundDouble(((Double)tempMeasureList.get(1)).doubleValue(),2)));
								all_result.add(new Double(roundDouble(per_time,2)));                     	
							}
							else {
								all_result.add(new Double(0));
								all_result.add(new Double(roundDouble(collectedTime,2)));
							}
							tempMeasureList = new ArrayList();
							addNewMeasure("MarkSweep", all_result);
							printOut("HiveServer2 MarkSweep Buffer Measure list" + all_result);
							y_list.set(0 , new Double(roundDouble(curr_time,2)));

							oldTenantList.put("MarkSweep",y_list);
						}
					}
	    		}
	        }
		}catch(Exception e){
			// Any exception ends the pass after logging; measures already added earlier in the
			// loop remain added.
			printOut("Got Exception in " + reportingName + " " + e.toString());				
		}
	}
    
    public double addDiffList(Hashtable l_iH, Hashtable p_iH,String tenant_name,int index){
    	double y = 0;
    	double x = 0;
    	double dblDiffattr = 0;
     
     	ArrayList y_list = (ArrayList)l_iH.get(tenant_name);
     	if( y_list!= null && y_list.size()>0 ){
    		y = ((Double)y_list.get(index)).doubleValue();
     	}
    	ArrayList x_list =(ArrayList) p_iH.get(tenant_name);		
 		if( x_list!= null && x_list.size()>0 ){
			x = ((Double)x_list.get(index)).doubleValue();
 		}
     	if(y== -5.0 ||x== -5.0){
     		dblDiffattr = 0 ; 
     	}
     	else if(y==0||x==0){
     		dblDiffattr = 0;
     	} 
     	else if(x==y){
     		dblDiffattr = x; 
    	}
     	else {
     		dblDiffattr= y+x;
			printOut( "dblDiffattr  :"+ dblDiffattr);
     	}
     	return dblDiffattr; 
    }
    
    /**
     * Reads element index from the tenant_name list in the current table (y) and the previous
     * table (x). It returns y - x only when both are non-zero, neither is -5, and x < y; otherwise
     * it returns 0.
     */
    public double getDiffList(Hashtable l_iH, Hashtable p_iH,String tenant_name,int index){
    	double y = 0;
    	double x = 0;
    	double dblDiffattr = 0;
     
     	ArrayList y_list = (ArrayList)l_iH.get(tenant_name);
     	if( y_list!= null && y_list.size()>0 ){
    		y = ((Double)y_list.get(index)).doubleValue();
     	}
    	ArrayList x_list =(ArrayList) p_iH.get(tenant_name);		
 		if( x_list!= null && x_list.size()>0 ){
			x = ((Double)x_list.get(index)).doubleValue();
 		}
     	if(y== -5.0 ||x== -5.0){
     		dblDiffattr = 0 ; 
     	}
     	else if(y==0||x==0){
     		dblDiffattr = 0;
     	} 
     	else if(x<y){
     		dblDiffattr= y-x;
			printOut( "dblDiffattr  :"+ dblDiffattr);
     	}
     	return dblDiffattr; 
    }
    
	/**
	 * Builds the rounded value as a string. For places <= 0 it rounds half away from zero to an
	 * int. Otherwise it keeps the sign apart, adds half a unit in the last place, and splits the
	 * integer part from the fraction. E.g. 3.14159 at 2 places: t = 3.14659, dec = "3", fraction
	 * 0.14659.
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
	                // Adding 1 before scaling keeps leading zeros: 1.14659 × 100 truncates to 114,
	                // and dropping the leading "1" leaves "14", giving "3.14".
	                s = "" + (int) ((t + 1) * Math.pow(10.0d, places));
	                dec += "." + s.substring(1);
	            }
	            // The library formatter's output is used when non-blank; otherwise the built
	            // string is parsed directly, and a NaN result becomes 0.
	            s = EgDbInfo.formatValue(dec);
	            if( s == null || s.trim().length() == 0 )
	                    s = dec;
	        }
	        Double d = new Double(s);
	        if (d.isNaN()) d = new Double(0);
	        return d.doubleValue();
	}
    
    /**
     * Replaces the argument after "-password" with its EgCrypt.decrypt result before construction,
     * then runs one collection pass with setResults false.
     */
    public static void main(String[] argv) {
        for (int i=0;i<argv.length;i++) {
            if ((argv[i]).equalsIgnoreCase("-password")) {
                argv[i+1] = EgCrypt.decrypt(argv[i+1]);
                break;
            }
        }
        HiveServer2GarbTest hiveserver2 = new HiveServer2GarbTest(argv);
        Hashtable measureTableCopy = new Hashtable();
        hiveserver2.debugComputeMeasures(measureTableCopy, false);
    }
}
