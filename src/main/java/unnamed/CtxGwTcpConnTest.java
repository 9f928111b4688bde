/*
 * Reports one entry of TCP connection figures per cycle: after collectMetrics, the list stored in
 * tcpConnectionHash under reportingName goes to addNewMeasure unchanged, and any exception is
 * printed and logged.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxGwTcpConnTest extends CtxGwTestBase { 
	
	public CtxGwTcpConnTest(String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
   public void computeMeasures(Hashtable measurementTable){
        try{
            collectMetrics();
            // tcpConnectionHash
            ArrayList tcpConnHashArr = (ArrayList)tcpConnectionHash.get(reportingName);
            // Fewer than four values counts as incomplete data, so this cycle reports nothing.
            if(( tcpConnHashArr == null ) || ( tcpConnHashArr.size() < 4 ))
                return;
            addNewMeasure(tcpConnHashArr);

        }catch(Exception e){
            System.out.println("[CtxGwTcpConnTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwTcpConnTest" , EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
   
}
