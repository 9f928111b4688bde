/*
 * Reads two SNMP values, named in the code as battery ID and manufacture date, and reports them as
 * text in one row of two values with the config-info flag set. An exception is printed and nothing
 * is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PPCBaInfoTest_cf extends EgSnmpGenericTest{
    
    public PPCBaInfoTest_cf(String args[]) {
        super(args);
        setConfigInfoTestFlag(true);
	setMeasureCount(2);
    }
	
    public void computeMeasures(Hashtable prevDynamicInfoHash){
	try{
		String batID = ".1.3.6.1.4.1.935.1.1.1.5.1.1";
		String manDate = ".1.3.6.1.4.1.935.1.1.1.5.2.1";
		String batIDVal= getMeasure(batID);
		String manDateVal=getMeasure(manDate);
		ArrayList aList = new ArrayList();
		aList.add(batIDVal); // battery id value
		aList.add(manDateVal); // Manufacture date val
		System.out.println(entity+":"+ " Measure list:"+ aList);
		addNewMeasure(aList);
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
	
    /**
     * Returns the rhs value at the last lhs index after the query, or "-" when the query fails.
     */
    public String getMeasure(String aName){
	String aMeasure = "-";
	boolean result = runSnmpCmdForOid(aName);
	if(result){
	    for(int i=0; i<lhs.length; i++){
		aMeasure = rhs[i];
	    }
	}
	return aMeasure;
    }	
}
