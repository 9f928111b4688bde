/*
 * Polls a HiveServer2 JMX endpoint for nine metastore counters and reports them as three groups:
 * initialized, created and deleted counts of databases, partitions and tables. The constructor
 * reads the ssl flag, host and port. debugComputeMeasures then builds the URL, fetches JSON
 * through getData and picks out the listed keys with getJSONString. Each value becomes a rounded
 * double, or -5.0 when it is unavailable. computeMeasures runs it in reporting mode, while main
 * runs it once with printMode false, so the values are only printed.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveMetaInitTest extends HiveBase {
	String host = "";
	String ssl = "";
	String portno = "";
    /**
     * Key order matters: each run of three consecutive keys forms one group, ordered dbs,
     * partitions, tables.
     */
    static ArrayList jsonKeyList = new ArrayList();
    static {
    	
        jsonKeyList.add("metrics:name=init_total_count_dbs");
        jsonKeyList.add("metrics:name=init_total_count_partitions");
        jsonKeyList.add("metrics:name=init_total_count_tables");
        jsonKeyList.add("metrics:name=create_total_count_dbs");
        jsonKeyList.add("metrics:name=create_total_count_partitions");
        jsonKeyList.add("metrics:name=create_total_count_tables");        
        jsonKeyList.add("metrics:name=delete_total_count_dbs");
        jsonKeyList.add("metrics:name=delete_total_count_partitions");
        jsonKeyList.add("metrics:name=delete_total_count_tables");
    }

    public HiveMetaInitTest(String [] args) {
		super(args);
		setMeasureCount(measureCount);
		// ssl may be null or any text; only true/yes and false/no, in any case, pick a scheme
		// below.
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
            // A null or empty body counts as an unreachable server, and one unlabeled list of
            // three -5.0 values is reported.
            if (buff == null || buff.length() == 0) {
            	//  handle connection failed 	
    			list.add(-5.0) ;  // initialized
    			list.add(-5.0) ;  // created
    			list.add(-5.0) ;  // deleted
    			
    			printOut("Connection failed/Hiveserver2 down");
    			if (printMode == true) {
    				addNewMeasure(list);
    			}
            }
            else
            {
            if (buff == null && buff.length() <= 0) {
                //No data fed
            } else {
                String jsondata = buff;

                // Bare NaN is not valid JSON, so every occurrence, even inside a string, becomes
                // 0; bodies of 100 characters or fewer are left unchanged.
                if (jsondata != null && jsondata.length() > 100) {
                    jsondata = jsondata.replaceAll("NaN", "0");
                }

                Hashtable jsonresults = getJSONString(jsondata, jsonKeyList);
                int listsize = jsonKeyList.size();
    			// With three keys per group, indexes 2, 5 and 8 close the groups below.
    			int multiple = 3;

                for (int i = 0; i < listsize; i++) {
                	String jsonKey = (String) jsonKeyList.get(i);

                    if (jsonresults.containsKey(jsonKey)) {

                        vpname = (String) jsonresults.get(jsonKey);
                        // A non-numeric string makes valueOf throw, which ends the pass in the
                        // catch; groups already added stay reported.
                        val = Double.valueOf(vpname);
                    } else {
                        val = -5.0;
                    }
                    double dblval = 0.0;
                    // -5.0 marks an unavailable value; negatives and NaN fail this test, so only
                    // non-negative values are rounded.
                    if (val >= 0.0) {
                        dblval = roundDouble(val, 2);
                    } else {
                        dblval = -5.0;
                    }
                    list.add(new Double(dblval));
                    
    				if (i == (multiple - 1))
					{
                    	// third jmx key
    					if (printMode == true) {
    						addNewMeasure("Initialized", list);
    					}
    					printOut("HiveServer2 Initialize Measure list " + list);
    					// Starting a fresh list keeps each group to its own three values.
    					list = new ArrayList();
    				}
                    else if (i == (multiple + 2))
					{
                    	// sixth jmx key
    					if (printMode == true) {
    						addNewMeasure("Created", list);
    					}
    					printOut("HiveServer2 Create Measure list" + list);
    					list = new ArrayList();
    				}
                    else if (i == (multiple + 5))
				  	{
                    	// ninth jmx key
    					if (printMode == true) {
    						addNewMeasure("Deleted", list);
    					}
    					printOut("HiveServer2 Delete Measure list" + list);
    					list = new ArrayList();
                     }                   
                }
            }
            }
        } catch (Exception ex) {
            // Any failure, including a ClassCastException from a non-string value, is only logged
            // with the reporting name.
            this.printOut("Got Exception in " + this.reportingName + " " + ex.toString());
        }
    }

    /**
     * Rounds half up by building the decimal string. For example, 3.14159 with 2 places: adding
     * 0.005 gives 3.14659, the integer part is 3, the fraction 1.14659 times 100 truncates to 114,
     * and dropping the leading 1 gives 3.14.
     */
    protected double roundDouble(double d, int decimalPlace) {
        double roundd = 0.0D;
        String strd = "";
        if (decimalPlace <= 0) {
            // With no decimal places the value is shifted half away from zero and truncated, so
            // 2.6 gives 3 and -2.6 gives -3.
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
                // The added 1 keeps leading zeros of the fraction: 0.07 becomes 107, so the cut
                // string is 07 rather than 7.
                d += 1.0D;
                d *= Math.pow(10.0D, decimalPlace);
                ip = (int) d;
                String tmp = ip + "";
                str = str + "." + tmp.substring(1);
            }

            // The result of EgDbInfo.formatValue is used only when it is non-blank; otherwise the
            // built string is parsed directly.
            String frmstr = EgDbInfo.formatValue(str);
            if (frmstr != null && frmstr.trim().length() != 0) {
                strd = frmstr;
            } else {
                strd = str;
            }
        }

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
			// The value after -password is decrypted in place before the constructor reads the
			// arguments; only the first such flag is handled.
			if(args[i].equalsIgnoreCase("-password"))
			{
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		HiveMetaInitTest hmit = new HiveMetaInitTest(args);
		Hashtable table = new Hashtable();
		hmit.debugComputeMeasures(table, false);
	}
}
