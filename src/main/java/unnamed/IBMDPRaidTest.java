/*
 * Reports storage figures for each row of an SNMP partition table, labelled by the partition
 * identifier column. Three columns are fetched into tables that share row keys. For each key,
 * computeMeasures converts the size and free-space cells, divides both by 1024, and derives their
 * difference and that difference as a percentage of size. Missing cells flow through as -5. The
 * isFirst flag persists across polls, so the empty-table notice is logged once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDPRaidTest extends EgSnmpGenericTest {
    
    boolean isFirst = true;
    
    public IBMDPRaidTest(String[] args) {
        super(args);
        setMeasureCount(4);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        
    }
    
    
    public void computeMeasures (Hashtable mdb) {
        
        
        try {
            
            Hashtable raidHashTable = getMeasures(".1.3.6.1.4.1.14685.3.1.195.1.1"); // Partition ID
            Hashtable sizeHashTable = getMeasures(".1.3.6.1.4.1.14685.3.1.195.1.6"); // Size
            Hashtable freeHashTable = getMeasures(".1.3.6.1.4.1.14685.3.1.195.1.7"); //FreeSpace
            
            // With no partition rows, nothing is reported for this poll.
            if (raidHashTable == null || raidHashTable.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info",
                            "IBMDPRaidTest No Raid partition configured in :",
                            targetHost);
                    isFirst = false;
                }
                return;                
            }
            
            Enumeration keys= raidHashTable.keys();
            
            
            while(keys.hasMoreElements()) {
                // Reset for each row, so a row that fails the checks below reports -5 and not the
                // previous row's results.
                double free = -5;
                double pctFree = -5;
                
                String key = (String)keys.nextElement();
                
                String raid= (String) raidHashTable.get(key);
                String sizeVal = (String) sizeHashTable.get(key);
                String freeVal =(String) freeHashTable.get(key);
                
                double size = getDoubleValue(sizeVal);
                double freeSize = getDoubleValue(freeVal);
                
                // Scaling only positive values keeps -5 intact; for example, 2048 becomes 2.0.
                if (size > 0 ) {
                    size = size /1024;
                }
                if (freeSize > 0) {
                    freeSize = freeSize /1024;
                }
                // For example, size 2048 and free-space 1024 scale to 2.0 and 1.0, so free is 1.0
                // and pctFree is (1.0/2.0)*100 = 50. If the free-space cell is -5 or larger than
                // size, both derived values stay -5.
                if (size > 0 && (freeSize >= 0)) {
                    free = size-freeSize;
                    
                    if (free >=0 && size > 0) {
                        pctFree = (free/size)*100;
                    }
                }
                
                // The slot order is size, difference, free-space cell, then percentage.
                ArrayList measureList = new ArrayList();
                    
                measureList.add(new Double(size));
                measureList.add(new Double(free));
                measureList.add(new Double(freeSize));   
                measureList.add(new Double(pctFree));
                   
                
                System.out.println(entity + " Info ==>" + raid + " MeasureList == >" + measureList);
                addNewMeasure(raid, measureList);
            }
        }
        catch (Exception ex)
        {
            logToErrorFile("Exception", "IBMDPEnvtSensorTest Exception occured in computeMeasures()", targetHost);
        }
        
    }
    
    /**
     * Pairs the lhs keys with the trimmed rhs values by index after one fetch, storing "-5" for
     * blank or null text. A failed fetch yields an empty table.
     */
    private Hashtable getMeasures(String oid) {
        
        String key = "";
        String val ="";
        Hashtable ht = new Hashtable();
        
        boolean flg = runSnmpCmdForOid(oid);
        try
        {
            if (flg) {
                for (int i=0;i<lhs.length;i++) {
                    key = (String)lhs[i];
                    val = rhs[i] != null && rhs[i].trim().length() > 0 ? rhs[i].trim() : "-5";
                    ht.put(key, val); 
                }
                
                
            }
        }
        catch(Exception e) {
            logToErrorFile("Error",
                    "IBMDPRaidTest error occured in getMeasures for targetHost :",
                    targetHost);
            e.printStackTrace();
        }
        
        return ht;
    }
    
    
    
    /**
     * Gives -5 for null, blank or unparseable text. Null and unparseable text both raise inside
     * the try, so both are logged.
     */
    private double getDoubleValue(String str)
    {
        double rsrcVal = -5;
        try
        {
            
            String tmp = str.trim();
            if (tmp != null && tmp.trim().length() > 0) {
                
                rsrcVal = Double.parseDouble(str.trim());
            }
        }
        catch (Exception e)
        {
            rsrcVal = -5;
            logToErrorFile("Exception",
                    "IBMDPRaidTest Exception occured in Double value conversion for targetHost :",
                    targetHost);
            
            
        }
        return rsrcVal;
    }
    
    
    public static void main(String [] args) {
        
        IBMDPRaidTest raidObj = new IBMDPRaidTest(args);
        
        raidObj.computeMeasures(new Hashtable());
        
    }
    
}
