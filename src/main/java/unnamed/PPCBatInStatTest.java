/*
 * Reads three numeric SNMP values and reports them as Doubles in one row, with the first two
 * scaled down by ten; the constructor sets isNewDynamicInfoTest. Any exception is printed and
 * nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PPCBatInStatTest extends EgSnmpGenericTest {
    public PPCBatInStatTest(String args[]) {
        super(args);
        setMeasureCount(3);
        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable prevDynamicInfoHash){
        try{
            String batEC=".1.3.6.1.4.1.935.1.1.1.3.2.1";
            String batBV= ".1.3.6.1.4.1.935.1.1.1.3.2.4";
            String bvSt= ".1.3.6.1.4.1.935.1.1.1.3.2.5";
            double batECValue=getMeasure(batEC);
            double batBVValue=getMeasure(batBV);
            double bvStValue=getMeasure(bvSt);
            double encVal=0;
            double battVolt=0;

            // Only positive readings are scaled, so a raw 275 becomes 27.5 while 0 or the -5 error
            // value becomes 0; the third value goes out raw and can be -5.
            if(batECValue>0 ){
            	encVal=(batECValue)/10; // divide by ten
            }
            if(batBVValue >0){
            	battVolt=(batBVValue)/10; // divide by ten
            }

            ArrayList aList = new ArrayList();
	    aList.add(new Double(encVal));
            aList.add(new Double(battVolt));
            aList.add(new Double(bvStValue));
            System.out.println(entity+":"+" Measure list:"+ aList);
            addNewMeasure(aList);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Parses each rhs value the query returns and keeps the last one. A failed query or an
     * unparsable value gives -5, and a later bad value resets an earlier good one to -5.
     */
    public double getMeasure(String aName){
        String aMeasure = "";
        double aDoubleValue=-5;
        boolean result = runSnmpCmdForOid(aName);
        if(result){
            for(int i=0; i<lhs.length; i++){
                aMeasure = rhs[i];
                try{
                               aDoubleValue = Double.parseDouble(aMeasure);

                }catch(Exception e){
                   aDoubleValue=-5; // error value
                    System.out.println(entity+" "+"Exception in getMeasure:"+e);
                }
            }
        }
        return aDoubleValue;
    }
}
