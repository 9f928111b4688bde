/*
 * Reads four numeric SNMP values and reports them as Doubles in one row, with the second and third
 * scaled down by ten. The constructor sets isNewDynamicInfoTest, and any exception is printed with
 * nothing reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PPCBatOutStTest extends EgSnmpGenericTest {
    public PPCBatOutStTest(String args[]) {
        super(args);
        setMeasureCount(4);

        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable prevDynamicInfoHash){
        try{
            String batOT=".1.3.6.1.4.1.935.1.1.1.4.1.1";
            String batIC= ".1.3.6.1.4.1.935.1.1.1.4.2.1";
            String batV=".1.3.6.1.4.1.935.1.1.1.4.2.2";
            String batCap=".1.3.6.1.4.1.935.1.1.1.4.2.3";

            double batOTVal=getMeasure(batOT);
            double batICVal=getMeasure(batIC);
            double BatVal= getMeasure(batV);
            double batCapVal=getMeasure(batCap);

            double convertbatICValue = 0;
            double convertBatVal=0;

            // Scaling applies only to positive readings, so a raw 2250 gives 225.0 while 0 or -5
            // stays 0; the first and fourth values go out raw and can be -5.
            if (batICVal > 0){
            	convertbatICValue=(batICVal)/10; // divide by ten
            }
            if (BatVal > 0){
            	convertBatVal=(BatVal)/10; // divide by ten
            }


            ArrayList aList = new ArrayList();
            aList.add(new Double(batOTVal));
            aList.add(new Double(convertbatICValue));
            aList.add(new Double(convertBatVal));
            aList.add(new Double(batCapVal));

            System.out.println(entity+":"+" Measure list:"+ aList);
            addNewMeasure(aList);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The last rhs value is parsed; a failed query, or a parse error on the last value, yields -5.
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
                        aDoubleValue=-5;
                        System.out.println(entity+" "+"Exception in getMeasure:"+e);
                }
            }
        }
        return aDoubleValue;
    }
}
