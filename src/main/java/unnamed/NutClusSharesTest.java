/*
 * Builds one numeric row per share from the "Shares" entry of ht_shares, after the inherited
 * collectMeasures call. It stops early when ht_shares is empty, when the connection flag is false,
 * or when the "Shares" table is missing or empty. Each share's inner table is mapped to flags,
 * sizes and a type code, with -5 for anything absent. The resulting 10-value list is passed to
 * addNewMeasure under the share key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutClusSharesTest extends NutanixClustersBase {

    public NutClusSharesTest(String args[]) {
        super(args);
    }

    public void computeMeasures(Hashtable ht) {
		try {

            this.collectMeasures();

            if (ht_shares == null || ht_shares.size() == 0) {
                System.out.println(reportingName + " NutClusSharesTest share obj is null, so it will return...");
                return;
            }
            if (!isConnected) {
                System.err.println(new java.util.Date() + ":" + reportingName + ": NutClusSharesTest : Connection with nutanix fails hence returning");
                return;
            }
            // Prints the whole collected table on every run.
            System.out.println(reportingName + " NutClusSharesTest ht_shares : "+ ht_shares);
            if (ht_shares == null) {

                return;
            }

            // Shares live under the "Shares" key of ht_shares, while the file-server class reads
            // the "FileServer" key of the same table.
            Hashtable ht_shareInner = (Hashtable) ht_shares.get("Shares");
            if(ht_shareInner == null || ht_shareInner.size() == 0 )  {
                return;
            }
            Enumeration e = ht_shareInner.keys();

            while (e.hasMoreElements()) {

                String key = (String) e.nextElement();

                Hashtable ht_inner = (Hashtable) ht_shareInner.get(key);

                // -5 marks a value that was not reported; the booleans become 1 or 0, and the type
                // becomes 1, 2 or 3, only when their key is present.
                double version_flag = -5;
                double access_flag = -5;
                double smb_conn = -5;
                double snap_usage = -5;
                double dataset_usage = -5;
                double max_size = -5;
                double quotaLimit = -5;
                double shareTypeValue = -5;

                if(ht_inner != null){
                    if (ht_inner.containsKey("enablePreviousVersion")) {
                        // The Boolean casts and the smb_connections cast have no local catch, so a
                        // value of another type ends the loop through the outer catch, and later
                        // shares get no row.
                        boolean previousVersion = ((Boolean) ht_inner.get("enablePreviousVersion")).booleanValue();
                        if(previousVersion == true){
                            version_flag = 1;
                        } else {
                            version_flag = 0;
                        }
                        
                    }
                    if (ht_inner.containsKey("AccessBase")) {

                        boolean enAccess = ((Boolean) ht_inner.get("AccessBase")).booleanValue();

                        if(enAccess == true ){
                            access_flag = 1;
                        } else
                            access_flag = 0;
                        
                    }

                    if (ht_inner.containsKey("smb_connections")) {

                        smb_conn = ( (Double) ht_inner.get("smb_connections")).doubleValue();
                        
                    }
                    // Numeric fields must already be Double objects; a value of another type is
                    // swallowed and leaves -5.
                    if (ht_inner.containsKey("snap_usage")) {

                        try{
                            snap_usage = ( (Double) ht_inner.get("snap_usage")).doubleValue();
                        }catch(Exception e1){
                            
                        }
                    }
                    if (ht_inner.containsKey("dataset_usage")) {

                        try{
                            dataset_usage = ( (Double) ht_inner.get("dataset_usage")).doubleValue();
                        }catch(Exception e1){
                            
                        }
                    }
                    if (ht_inner.containsKey("MaxSize")) {

                        try{
                            max_size = ( (Double) ht_inner.get("MaxSize")).doubleValue();
                        }catch(Exception e1){
                            
                        }
                    }
                    if (ht_inner.containsKey("QuotaLimit")) {
                        try{
                            quotaLimit = ( (Double) ht_inner.get("QuotaLimit")).doubleValue();
                        }catch(Exception e1){

                        }
                    }
                    if (ht_inner.containsKey("shareType")) {
                        try{
                            String shareType = (String) ht_inner.get("shareType");
                            // Type code by case-insensitive match: "homes" gives 1, "General"
                            // gives 2 and any other text gives 3.
                            if(shareType.equalsIgnoreCase("HOMES")){
                                shareTypeValue = 1;
                            } else if(shareType.equalsIgnoreCase("GENERAL")){
                                shareTypeValue = 2;
                            } else
                                shareTypeValue = 3;
                            
                        }catch(Exception e1){

                        }
                    }

                    // Positional row of 10 values; the type code comes first and quotaLimit last,
                    // after the two placeholder entries.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(shareTypeValue));
                    measureList.add(new Double(version_flag));
                    measureList.add(new Double(access_flag));
                    measureList.add(new Double(smb_conn));
                    measureList.add(new Double(snap_usage));
                    measureList.add(new Double(max_size));
                    measureList.add(new Double(dataset_usage));

                    // these two measures are always reported without a value
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(quotaLimit));

                    // Rows are keyed by the share key from the "Shares" table.
                    addNewMeasure(key, measureList);
                }


            }

        } catch (Exception e) {
            // Errors are printed and end the pass without reaching the caller.
            e.printStackTrace();
        }

    }

    /**
     * Runs a single pass, with the command-line arguments handed to the base constructor.
     */
    public static void main(String args[]) {
        Hashtable test = new Hashtable();
        NutClusSharesTest obj = new NutClusSharesTest(args);
        obj.computeMeasures(test);
    }

}
