/*
 * Polls two SNMP OIDs and reads the value under key "1" in each result. Each value is turned into
 * a double and the two are reported together as one new measure set. getMeasure runs the SNMP
 * command for one OID and maps lhs entries to their rhs values. computeMeasures reads the delay
 * result first and the jitter result second, so that call order sets the list order. Text that
 * won't parse becomes -5.0 through getDoubleValue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACPktStatTest extends EgSnmpGenericTest {
    
    public ACPktStatTest(String [] args) {
        super(args);
        // Two measures match the values computeMeasures can add: delay first, then jitter.
        setMeasureCount(2);
        isNewDynamicInfoTest = true;  //setting this flag to true for new concept of dynamic Test Descriptor Info
    }

    @Override
    public void computeMeasures(Hashtable param){
        try{
            String oid1 = ".1.3.6.1.4.1.5003.10.7.2.31.1.1.3";
            String oid2 = ".1.3.6.1.4.1.5003.10.7.2.31.2.1.3";      
            
            Hashtable delay = getMeasure(oid1);
            Hashtable jitter = getMeasure(oid2);
            
            Enumeration e1 = delay.keys();
            Enumeration e2 = jitter.keys();
            
            ArrayList delay_list = Collections.list(e1);
            ArrayList jitter_list = Collections.list(e2);
            
            ArrayList measure_list=new ArrayList();
            // When the delay table has no "1" entry, nothing is added for it, so a jitter value
            // found next lands at index 0 of the list.
            if(delay_list.contains("1")) {
                double val;
                val = getDoubleValue((String) delay.get("1"));
                measure_list.add(new Double(val));
            } else {
                System.out.println(entity + " error occured in delay stat descriptor in addNewMeasure");
            }
            if(jitter_list.contains("1")){
                double val;
                val = getDoubleValue((String) jitter.get("1"));
                measure_list.add(new Double(val));
            } else {
                System.out.println(entity + " error occured in jitter stat descriptor in addNewMeasure");
            }
            
            // If neither key was found, the list is empty and no measure set is reported for this
            // poll.
            if(measure_list.size()>0) {
                addNewMeasure(measure_list);
            }
        } catch(Exception e) {
            System.out.println(entity + ": Error in computeMeasure" + e);
        }
    }
    
    /**
     * Copies the lhs and rhs arrays, matched by index, into a table. If the SNMP command reports
     * failure, the table comes back empty. Errors while copying are logged and the partly filled
     * table is returned.
     */
    public Hashtable getMeasure(String oid) {

        boolean snmp_status = runSnmpCmdForOid(oid);

        Hashtable ht=new Hashtable();

        String type = "";
        String value = "";

        try {
            if(snmp_status) {
                for(int i=0; i < lhs.length; i++) {
                    // Entries whose lhs starts with "." are left out of the table.
                    if(!lhs[i].startsWith(".")) 
                        ht.put(lhs[i], rhs[i]);
                }
            }
        } catch(Exception e) {
            logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return ht;
    }

    /**
     * A null value also gives -5.0, because parsing null throws NullPointerException and lands in
     * the catch.
     */
    private double getDoubleValue(String val) {
        
        double ret=-5.0;
        
        try {        
            ret=Double.parseDouble(val);
        } catch(Exception e){
            ret=-5.0;
            System.out.println(entity + " Exception in getDoubleValueMethod:" + e);
            e.printStackTrace();
        }
        return ret;
    }
}
