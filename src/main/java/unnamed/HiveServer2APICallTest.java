/*
 * Reads HiveServer2 JMX data and reports twelve metastore API figures, covering six calls each
 * paired with its active-call count. The constructor reads ssl, host and port.
 * debugComputeMeasures fetches /jmx, extracts the keys with getJSONString, converts each to a
 * two-place double or -5.0, and reports all twelve as a single list after the loop.
 * computeMeasures reports the list; main runs one printing pass after decrypting any -password
 * argument.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2APICallTest extends HiveBase {
	String host = "";
	String ssl = "";
	String portno = "";
    /**
     * Keys come in pairs: a call metric followed by its active_calls metric, in that order in the
     * reported list.
     */
    static ArrayList jsonKeyList = new ArrayList();
    static {
    	
        jsonKeyList.add("metrics:name=api_get_all_databases");
        jsonKeyList.add("metrics:name=active_calls_api_get_all_databases");
        jsonKeyList.add("metrics:name=api_get_all_tables");
        jsonKeyList.add("metrics:name=active_calls_api_get_all_tables");
        jsonKeyList.add("metrics:name=api_get_all_functions");        
        jsonKeyList.add("metrics:name=active_calls_api_get_all_functions"); 
        jsonKeyList.add("metrics:name=api_get_multi_table");
        jsonKeyList.add("metrics:name=active_calls_api_get_multi_table");
        jsonKeyList.add("metrics:name=api_init");
        jsonKeyList.add("metrics:name=active_calls_api_init");
        jsonKeyList.add("metrics:name=api_get_table_objects_by_name");
        jsonKeyList.add("metrics:name=active_calls_api_get_table_objects_by_name");
        
    }

    public HiveServer2APICallTest(String [] args) {
		super(args);
		setMeasureCount(measureCount);
		// ssl must read true/yes or false/no, in any case, to pick a scheme below.
		ssl=getValueForParam("ssl");
		host = targetHost;
		portno = portNo;
	}

	public void computeMeasures(Hashtable table) {
		debugComputeMeasures(table, true);
	}

	public void debugComputeMeasures(Hashtable table, boolean printMode) {
		try {
			ArrayList<String> measureLabels = new ArrayList();
			ArrayList list = new ArrayList();
			double val = 0.0;
			String vpname = "";

			String buff;
			String finalurl = "";

            if (ssl != null &&  (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))   ) {
                finalurl = "https://" + host + ":" + portno;
            } else if (ssl != null &&  (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))   ) {
                finalurl = "http://" + host + ":" + portno;
            }
            String requrl = finalurl + "/jmx";
            buff = getData(requrl);
           
            System.out.println("get json list " + buff);
            // No response reports twelve -5.0 values, one per key, in place of real readings.
            if (buff == null || buff.length() == 0) {
            	//  handle connection failed 	
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			list.add(-5.0) ;  
    			
    			printOut("Connection failed/Hiveserver2 down");
    			if (printMode == true) {
    				addNewMeasure(list);
    			}
            }
            else
            {
            if (buff == null && buff.length() <= 0) {

            } else {
                String jsondata = buff;

                // Every NaN in a body longer than 100 characters becomes 0 so the JSON can be
                // parsed.
                if (jsondata != null && jsondata.length() > 100) {
                    jsondata = jsondata.replaceAll("NaN", "0");
                }


                
                // Unlike the connection-pool tests, keys are matched by metric name without
                // restricting them to one bean.
                Hashtable jsonresults = getJSONString(jsondata, jsonKeyList);
              

                int listsize = jsonKeyList.size();

                for (int i = 0; i < listsize; i++) {
                	String jsonKey = (String) jsonKeyList.get(i);

                    if (jsonresults.containsKey(jsonKey)) {

                        vpname = (String) jsonresults.get(jsonKey);
                        // Non-numeric text throws, and the catch then skips the report for the
                        // whole list.
                        val = Double.valueOf(vpname);
                    } else {
                        val = -5.0;
                    }
                    double dblval = 0.0;
                    // Missing, negative or NaN values become -5.0; the rest are rounded to two
                    // places.
                    if (val >= 0.0) {
                        dblval = roundDouble(val, 2);
                    } else {
                        dblval = -5.0;
                    }
                    list.add(new Double(dblval));
                    
    				
                }
                {
                	if (printMode == true) {
						addNewMeasure(list);
					}
					printOut("HiveServer2 Memory pool uage Measure list " + list);
				}
            }
            }
        } catch (Exception ex) {
            this.printOut("Got Exception in " + this.reportingName + " " + ex.toString());
        }
    }

    /**
     * Rounds half up by string building. For example, 42.999 with 2 places becomes 43.004, integer
     * 43, fraction 1.004 times 100 truncates to 100, and the cut string 00 gives 43.00.
     */
    protected double roundDouble(double d, int decimalPlace) {
        double roundd = 0.0D;
        String strd = "";
        if (decimalPlace <= 0) {
            // With zero places a value is pushed half away from zero and truncated: -1.5 gives -2.
            d += d > 0.0D ? 0.5D : -0.5D;
            int id = (int) d;
            strd = id + "";
        } else {
            String str = "";
            if (d < 0.0D) {
                str = str + "-";
                d = -d;
            }

            d += 0.5D * Math.pow(10.0D, -decimalPlace);
            int ip;
            if (d > 1.0D) {
                ip = (int) d;
                str = str + ip;
                d -= ip;
            } else {
                str = str + "0";
            }

            if (d > 0.0D) {
                // The leading 1 keeps fraction digits such as 05 from losing their zero when
                // turned into an int.
                d += 1.0D;
                d *= Math.pow(10.0D, decimalPlace);
                ip = (int) d;
                String tmp = ip + "";
                str = str + "." + tmp.substring(1);
            }

            // A non-blank formatValue result takes precedence over the built string.
            String frmstr = EgDbInfo.formatValue(str);
            if (frmstr != null && frmstr.trim().length() != 0) {
                strd = frmstr;
            } else {
                strd = str;
            }
        }

        Double dbl = new Double(strd);
        // A NaN result is reported as 0.
        if (dbl.isNaN()) {
            roundd = 0.0D;
        } else {
            roundd = dbl.doubleValue();
        }

        return roundd;
    }

	public static void main(String[] args) {		
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				// Only the first -password value is decrypted, in place, before the test object
				// reads args.
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		HiveServer2APICallTest hmit = new HiveServer2APICallTest(args);
		Hashtable table = new Hashtable();
		hmit.debugComputeMeasures(table, false);
	}
}
