/*
 * Reports one entry of memory figures per cycle: once collectMetrics has filled memoryHash, the
 * list stored under reportingName goes to addNewMeasure unchanged, and any exception is printed
 * and written to the error log.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxGwMemoryTest extends CtxGwTestBase { 
	
	public CtxGwMemoryTest(String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
   public void computeMeasures(Hashtable measurementTable){
        try{
            collectMetrics();
            // memoryHash
            ArrayList memoryHashArr = (ArrayList)memoryHash.get(reportingName);
            // Fewer than four values counts as incomplete data, so nothing is reported this cycle.
            if(( memoryHashArr == null ) || ( memoryHashArr.size() < 4 ))
                return;
            addNewMeasure(memoryHashArr);

        }catch(Exception e){
            System.out.println("[CtxGwMemoryTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwMemoryTest" , EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
}
