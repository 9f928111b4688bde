/*
 * Reads two scalar SNMP values, a total and a free memory chunk size, and reports them together as
 * a single measure row without a key on every poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RadADResUsTest extends EgSnmpGenericTest {

    
    boolean isFirst = true;

    public RadADResUsTest(String argv[]) {
        super(argv);
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    
    }

    /**
     * No state is kept between polls: both values are reported as read, and a failed or unparsable
     * read shows up as -5.
     */
    public void computeMeasures(Hashtable hash) { 
        
         try{           
            //Define OID                    
            String oidTotalMemChunkSizeAtmModule = ".1.3.6.1.4.1.89.35.1.54";
            String oidFreeMemChunkSizeAtmModule = ".1.3.6.1.4.1.89.35.1.55";
           
            
            double valueTotalMemChunkSizeAtmModule = getMeasure(oidTotalMemChunkSizeAtmModule);
            
            double valueFreeMemChunkSizeAtmModule = getMeasure(oidFreeMemChunkSizeAtmModule);
            
                       
            ArrayList  al = new ArrayList();
	     al.add(new Double(valueTotalMemChunkSizeAtmModule));
            al.add(new Double(valueFreeMemChunkSizeAtmModule));
            
            addNewMeasure(al);
        } catch (Exception e) {           
            e.printStackTrace();
        }
    }
    
     /**
      * Returns the value parsed from the last row, because each row overwrites result. A failed
      * run or zero rows gives -5. A row that fails to parse sets -5, but a later good row replaces
      * it.
      */
     public double getMeasure(String snmpText) {

        boolean rc = runSnmpCmdForOid(snmpText);
        
        String left = "";
        double result = -5;
        if (rc) {
            
            for (int i = 0; i < lhs.length; i++) {
                
                String tempRightVal = rhs[i];
            
                try{                    
                        result = java.lang.Double.parseDouble(tempRightVal);                        
                }catch(Exception ex) {
                    result = -5;
                    ex.printStackTrace();
                 }
                
            }
        }        
        return result;
    }
    
   

}
