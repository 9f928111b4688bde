/*
 * Reports a single availability status measure read over SNMP. computeMeasures queries a status
 * OID. If that returns nothing, it reads a second OID only to decide whether to log, once, that
 * the device is not part of a cluster, and then returns without a measure. Otherwise
 * getDoubleValue remaps the value, and the result is added as the one measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class F5HaFailOverTest extends EgSnmpGenericTest{


	/**
	 * Ensures the "not part of the cluster" message is logged only the first time per instance.
	 */
	boolean isFirst = true;
    public F5HaFailOverTest(String[] dev) {
        super(dev);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }
    public void computeMeasures( Hashtable measureTabel ){
		try{			
			String thisDeviceMessage = null;
			String haStatus = "";
			String haFailStatusOid = ".1.3.6.1.4.1.3375.2.1.14.3.1";
            String thisDeviceHaMsgOid = ".1.3.6.1.4.1.3375.2.1.1.1.1.19";
			haStatus = getMeasure(haFailStatusOid);
			if ((haStatus == null || haStatus.trim().length() == 0)){
                thisDeviceMessage = getMeasure(thisDeviceHaMsgOid);
                if(thisDeviceMessage == null || thisDeviceMessage.length() == 0) {
                    if (this.isFirst) {
                        this.logToErrorFile("Info", "Device is not part of the cluster", this.targetHost);
                        this.isFirst=false;
                    }
                }
				return ;
			}
		
			ArrayList patternList = new ArrayList();
			double status = -5;
			
			status = getDoubleValue(haStatus); 
				 
			patternList.add(new Double(status));		
			this.addNewMeasure(patternList);
		
		} catch(Exception e) {
			// Any exception is printed and no measure is added for this cycle.
			System.out.println("Error while collecting failover details for " + e);
		}
	}
	
    /**
     * Runs the SNMP query and returns the right-hand value of the last row. It returns "" when the
     * query fails or returns no rows.
     */
    private String getMeasure(String oid) {
        boolean nparray = this.runSnmpCmdForOid(oid);
        String temp = "";
        String temp_value = "";
        if(nparray) {
            for(int i=0;i<this.lhs.length;i++) {
                temp = this.rhs[i];
                try {
                    temp_value = temp;
                } catch (Exception e){
                    temp_value = "";
                    e.printStackTrace();
                }
            }
        }		
        return temp_value;
    }
    
	/**
	 * Reverses the order of 1 to 4, so 1 becomes 4 and 2 becomes 3. Any other number becomes 0,
	 * and text that is not numeric leaves -5 after the error is printed.
	 */
	private double getDoubleValue(String temp_num) {
		double value = -5;
		try {
            value = Double.parseDouble(temp_num);
            if (value==1) {
                value=4;
            } else if(value==2) {
                value=3;
            } else if(value==3) {
                value=2;
            } else if(value==4) {
                value=1;
            } else {
                value = 0;
            }
        } catch (Exception e) {
            System.out.println("Exception in getDoubleValueMethod:"+e);
            e.printStackTrace();
        }
        return value;
    }
}
