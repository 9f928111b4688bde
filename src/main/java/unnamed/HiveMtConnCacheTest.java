/*
 * Reads HiveServer2 JMX output and reports the hit count, miss count and hit ratio of the
 * metastore connection cache as one measure list. The constructor takes the ssl flag, host and
 * port. debugComputeMeasures fetches the JSON, looks the three keys up inside the BoneCP bean with
 * getJSONStringFromKey, and maps each to a rounded double or -5.0. main decrypts a -password
 * argument and runs one pass that only prints.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveMtConnCacheTest extends HiveBase {
	String host = "";
	String ssl = "";
	String portno = "";
    /**
     * Order here is the order of values in the reported list.
     */
    static ArrayList jsonKeyList = new ArrayList();
    static {
    	
        jsonKeyList.add("CacheHits");
        jsonKeyList.add("CacheMiss");
        jsonKeyList.add("CacheHitRatio");
    }

    public HiveMtConnCacheTest(String [] args) {
		super(args);
		setMeasureCount(measureCount);
		// Only true/yes or false/no, in any case, choose between https and http below.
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
            // With no response, three -5.0 values stand in for all measures, so the list length
            // matches a normal pass.
            if (buff == null || buff.length() == 0) {
            	//  handle connection failed 	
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

                // Replacing NaN lets the JSON parse; short bodies of 100 characters or fewer skip
                // this step.
                if (jsondata != null && jsondata.length() > 100) {
                    jsondata = jsondata.replaceAll("NaN", "0");
                }


                
                // The keys are looked up only under this bean name, so the same attribute names
                // under other beans are not picked up.
                Hashtable jsonresults = getJSONStringFromKey(jsondata, jsonKeyList, "com.jolbox.bonecp:type=BoneCP");
              

                int listsize = jsonKeyList.size();

                for (int i = 0; i < listsize; i++) {
                	String jsonKey = (String) jsonKeyList.get(i);

                    if (jsonresults.containsKey(jsonKey)) {

                        vpname = (String) jsonresults.get(jsonKey);
                        // Values must be numeric strings; anything else throws and aborts the pass
                        // through the catch below.
                        val = Double.valueOf(vpname);
                    } else {
                        val = -5.0;
                    }
                    double dblval = 0.0;
                    // Missing keys and negative or NaN values all end up as -5.0.
                    if (val >= 0.0) {
                        dblval = roundDouble(val, 2);
                    } else {
                        dblval = -5.0;
                    }
                    list.add(new Double(dblval));
                    
    				// Index 2 is the last of the three keys, so the full list is reported once.
    				if (i == 2)
					{
                    	if (printMode == true) {
    						addNewMeasure(list);
    					}
    					printOut("HiveServer2 connection Measure list" + list);
    					list = new ArrayList();
    				}                  
                }
            }
            }
        } catch (Exception ex) {
            this.printOut("Got Exception in " + this.reportingName + " " + ex.toString());
        }
    }

    /**
     * Rounds half up through string building; for example, 0.5 with 2 places becomes 0.505, the
     * integer part stays 0, 1.505 times 100 truncates to 150, and the result is 0.50.
     */
    protected double roundDouble(double d, int decimalPlace) {
        double roundd = 0.0D;
        String strd = "";
        if (decimalPlace <= 0) {
            // The zero-place branch rounds half away from zero: 4.5 gives 5.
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
                d += 1.0D;
                d *= Math.pow(10.0D, decimalPlace);
                ip = (int) d;
                String tmp = ip + "";
                str = str + "." + tmp.substring(1);
            }

            // A blank formatValue result falls back to the string built here.
            String frmstr = EgDbInfo.formatValue(str);
            if (frmstr != null && frmstr.trim().length() != 0) {
                strd = frmstr;
            } else {
                strd = str;
            }
        }

        // A NaN parse is returned as 0.
        Double dbl = new Double(strd);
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
			// Decrypts the argument following -password in place; a later -password is ignored.
			if(args[i].equalsIgnoreCase("-password"))
			{
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		HiveMtConnCacheTest hmit = new HiveMtConnCacheTest(args);
		Hashtable table = new Hashtable();
		hmit.debugComputeMeasures(table, false);
	}
}
