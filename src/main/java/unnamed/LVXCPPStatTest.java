/*
 * Reports two numeric measures for each table row, named by the row's descriptor: three column
 * walks are joined by instance key, and the two value columns are parsed as doubles. getMeasure
 * builds each instance-keyed table, and getDoubleValue converts each value. isFirst keeps the
 * empty-walk error to one log entry per object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCPPStatTest extends EgSnmpGenericTest {

    boolean isFirst = true;

    public LVXCPPStatTest(String[] args) {
        super(args);
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {

            Hashtable<String,String> descriptor_table=null;
            Hashtable<String,String> currentamps_table=null;
            Hashtable<String,String> nominalamps_table=null;

            descriptor_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.2.1.1.2");
            currentamps_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.2.1.1.5");
            nominalamps_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.2.1.1.6");

            // Only the descriptor walk is checked; gaps in the value columns become -5 in each
            // affected row.
            if (descriptor_table == null || descriptor_table.size() == 0){
                if(isFirst){
                    logToErrorFile("Error :",entity+" error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }

                return;
            }
            Enumeration e = descriptor_table.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String descriptor = (String) descriptor_table.get(key);
                // An instance absent from a value column gives null here, which getDoubleValue
                // turns into -5 instead of throwing.
                String currAmpStr = (String) currentamps_table.get(key);
                String nominalAmpStr = (String) nominalamps_table.get(key);

                // Order must follow the measure count: the currAmpStr value first, then
                // nominalAmpStr.
                ArrayList dataList = new ArrayList();
                dataList.add(new Double(getDoubleValue(currAmpStr)));
                dataList.add(new Double(getDoubleValue(nominalAmpStr)));
                addNewMeasure(descriptor, dataList);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }



    /*   --------------------------------------------------------------------------------------------------------------
    *    Walk the group oid & put the results in a Hashtable, Key will be instance
    *
    *   ---------------------------------------------------------------------------------------------------------------
    */
    public Hashtable<String,String> getMeasure(String oid) {
        boolean snmpresponse = false;
        Hashtable<String,String> resultHashTable = new Hashtable<String,String> ();
        String value = "";
        String key = "";

        snmpresponse = runSnmpCmdForOid(oid);

        try{
            if (snmpresponse){
                // Reads lhs and rhs in parallel after a successful call, skipping entries that
                // start with a dot so only instance suffixes become keys. A failed call returns an
                // empty table, never null, and a repeated key keeps the later value.
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")){
                        resultHashTable.put(lhs[i] ,rhs[i]);
                    }
                }
            }

        }catch(Exception ex){
            logToErrorFile("Error :",entity+" error occured in getMeasure",ex.toString());
            ex.printStackTrace();
        }

        return resultHashTable;


    }


    /**
     * Double.parseDouble throws on null or non-numeric text, so both cases return -5 after
     * printing the exception; for example, 12.5 parses to 12.5.
     */
    private double getDoubleValue(String value){
        double returnValue = -5;
        try{

            returnValue = Double.parseDouble(value);


        }catch(Exception ex){
            System.out.println("Exception in getDoubleValueMethod:"+ex);
            ex.printStackTrace();
        }
        return  returnValue;
    }


}
