/*
 * Reads battery status, level and description over SNMP. The two numbers are reported as Doubles.
 * The description is kept in ddHash, where PPCBattInfoTest_DD reads it through its cast of the
 * test and adds each string under "battStat" as a detail line. Any exception is printed and
 * nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is PPCBattInfoTest test implementation from where measures are computed and send to Controller for further processing.
 */

public class PPCBattInfoTest extends EgSnmpGenericTest {
	/**
	 * Public so PPCBattInfoTest_DD can read it; each run replaces the "battStat" entry with a
	 * one-element list holding the latest description.
	 */
	public Hashtable ddHash = new Hashtable();
	
    public PPCBattInfoTest(String args[]) {
        super(args);
         setMeasureCount(2);
        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable prevDynamicInfoHash){
        try{
            String batSt=".1.3.6.1.4.1.935.1.1.1.2.1.1";
            String batLevel= ".1.3.6.1.4.1.935.1.1.1.2.1.2";
            String batDesc=".1.3.6.1.4.1.935.1.1.1.2.1.3";

            String bStMeasure=getMeasure(batSt);
            String bLMeasure=getMeasure(batLevel);
            String bDescMeasure=getMeasure(batDesc);

            ArrayList al = new ArrayList();
        	al.add(bDescMeasure);
        	ddHash.put("battStat", al);

            double batStMeasureValue = getDoubleValue(bStMeasure);
            double batLMeasureValue=getDoubleValue(bLMeasure);

            // A raw status of 3 is reported as 0; every other value, -5 included, passes
            // unchanged.
            if(batStMeasureValue == 3){
            	batStMeasureValue=0;
            }
           
            

            ArrayList aList = new ArrayList();
            aList.add(new Double(batStMeasureValue));
            aList.add(new Double(batLMeasureValue));

            System.out.println(entity+":"+" Measure list:"+ aList+" dd list:"+al);
            addNewMeasure(aList);
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the rhs value at the last lhs index, or the string "-5" when the query fails, which
     * getDoubleValue then reads as -5.
     */
    public String getMeasure(String aName){
        String aMeasure = "-5";
        boolean result = runSnmpCmdForOid(aName);
        if(result){
            for(int i=0; i<lhs.length; i++){
                aMeasure = rhs[i];
            }
        }
        return aMeasure;
    }
	/**
	 * Non-numeric text, "-" or null included, yields -5 with the exception printed.
	 */
	private double getDoubleValue(String aMe_value) {
		
		double aMeDouble=-5;
        try{
        	aMeDouble = Double.parseDouble(aMe_value);
        }catch(Exception e){
        	aMeDouble=-5;
        	System.out.println(entity+" "+"Exception in getDoubleValueMethod:"+e);
        		e.printStackTrace();
        }
		return aMeDouble;
	}
}
