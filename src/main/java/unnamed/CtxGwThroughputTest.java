/*
 * Reports one entry of throughput figures per cycle: after collectMetrics, the list stored in
 * throughputHash under reportingName goes to addNewMeasure unchanged, and any exception is printed
 * and logged.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxGwThroughputTest extends CtxGwTestBase { 
	
	public CtxGwThroughputTest(String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
   public void computeMeasures(Hashtable measurementTable){
        try{
            collectMetrics();
            


            ArrayList throughputHashArr = (ArrayList)throughputHash.get(reportingName);
            // Three values are needed, and anything shorter or missing skips the cycle.
            if(( throughputHashArr == null ) || ( throughputHashArr.size() < 3 ))
                return;
            addNewMeasure(throughputHashArr);

        }catch(Exception e){
            System.out.println("[CtxGwThroughputTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwThroughputTest" , EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
   
}
