/*
 * Reports six SSL figures per cycle and turns the third and fifth from running totals into
 * per-cycle differences. After collectMetrics, the raw values come from sslHash. The raw third and
 * fifth values of each cycle are kept in prevList so the next call can subtract them. -5.0 marks a
 * figure that can't be derived.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxGwSslTest extends CtxGwTestBase { 
	
	private ArrayList prevList = new ArrayList();
	
	public CtxGwSslTest(String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
   public void computeMeasures(Hashtable measurementTable){
        try{
            collectMetrics();
            // sslHash
            ArrayList sslHashArr = (ArrayList)sslHash.get(reportingName);
            if(( sslHashArr == null ) || ( sslHashArr.size() < 6 ))
                return;
            double val0 = ((Double)sslHashArr.get(0)).doubleValue() ;
            double val1 = ((Double)sslHashArr.get(1)).doubleValue() ;
            double val2 = ((Double)sslHashArr.get(2)).doubleValue() ;
            
            double val3 = ((Double)sslHashArr.get(3)).doubleValue() ;
            double val4 = ((Double)sslHashArr.get(4)).doubleValue() ;
            
            double val5 = ((Double)sslHashArr.get(5)).doubleValue() ;
            
            // -5.0 stands for no value, and both stay at -5.0 on the first call, while prevList is
            // still empty.
            double prevVal2 = -5.0;
            double prevVal4 = -5.0;
            if( (prevList != null) && (prevList.size() >= 2)    ){
                prevVal2 = ((Double)prevList.get(0)).doubleValue() ;
                prevVal4 = ((Double)prevList.get(1)).doubleValue() ;
            }

            // A difference is reported only when a previous test ran and both readings are
            // non-negative. A negative difference, e.g. 100 now after 250 before, gives -5.0
            // rather than a count that went backwards.
            if(timeSinceLastTest > 0){
                if( (prevVal2 >= 0) && (val2 >= 0) ){
                    val2 =( val2 - prevVal2);
                    if( val2 < 0){
                        val2 = -5.0;
                    }
                }else{
                    val2 = -5.0;
                }
                if( (prevVal4 >= 0) && (val4 >= 0) ){
                    val4 = ( val4 - prevVal4);
                    if( val4 < 0){
                        val4 = -5.0;
                    }
                }else{
                    val4 = -5.0;
                }
            }else{
                val2 = -5.0;
                val4 = -5.0;
            }
            // The raw values are saved, not the differences, so the next cycle subtracts from the
            // true totals: raw 250 and then 400 reports 150.
            prevList = new ArrayList();
            prevList.add ( new Double(sslHashArr.get(2).toString()));
            prevList.add ( new Double(sslHashArr.get(4).toString()));
            ArrayList sslArr = new ArrayList();
            sslArr.add ( new Double(val0));
            sslArr.add ( new Double(val1));
            sslArr.add ( new Double(val2));
            sslArr.add ( new Double(val3));
            sslArr.add ( new Double(val4));
            sslArr.add ( new Double(val5));
            addNewMeasure(sslArr);

        }catch(Exception e){
            System.out.println("[CtxGwSslTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwSslTest" , EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
}
