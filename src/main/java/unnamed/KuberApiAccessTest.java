/*
 * Checks access to a cluster API and reports two measures: an access status (100 on HTTP 200, else
 * 0) and the response time in seconds. collectMeasures fills apiConnectivity_Hash, whose entry for
 * this reportingName is a list of the response code and the elapsed milliseconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberApiAccessTest extends KubernetTestBase {

	/**
	 * Failure texts from the latest run, such as "Failed : HTTP error code : 404"; emptied at the
	 * start of each computeMeasures and by freeTest.
	 */
	public ArrayList available_DDlist = new ArrayList();
	    
    
	public KuberApiAccessTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
	
	public void freeTest() {
		available_DDlist = new ArrayList();
	}
	
	public void computeMeasures(Hashtable args) {
		available_DDlist = new ArrayList();
		
		try {
			
			double httpErrCode = -5.0;
			double apiRspTime = -5.0;
			
			collectMeasures();
			
			if(apiConnectivity_Hash == null || apiConnectivity_Hash.size() ==0 ||  !(apiConnectivity_Hash.containsKey("ApiAccessOutput:"+reportingName))) {
				
				httpErrCode = 0.0;
			}
						
			ArrayList apiStatusList = null;
			apiStatusList = (ArrayList)apiConnectivity_Hash.get("ApiAccessOutput:"+reportingName);
			
			// A missing entry, or one with fewer than two items, ends the run with no measure
			// reported.
			if(apiStatusList == null || apiStatusList.size() < 2) {
			 return;	
			}
			
			Integer httpRspCodeInt = (Integer)apiStatusList.get(0);
			Long apiRspTimeInMillis = (Long)apiStatusList.get(1);
			
            if(httpRspCodeInt != null) {
				
				int hRspCode = httpRspCodeInt.intValue();
				
				if(hRspCode == 200) {
					httpErrCode = 100.0;
					// Example: 1500 ms becomes 1.5 seconds. Zero stays 0.0, and on a non-200 code
					// the time stays -5.0.
					apiRspTime = apiRspTimeInMillis.doubleValue();
					
				  // convert milliseconds to seconds
				  if(apiRspTime > 0.0) {
					  apiRspTime = apiRspTime / 1000;
				  }
					
				}else {
					httpErrCode = 0.0;
					String apiFailStatus = "Failed : HTTP error code : "+hRspCode;
					available_DDlist.add(apiFailStatus);
				}
            }
            
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(httpErrCode));
			measureList.add(new Double(apiRspTime));
			
			if(isDebugOn) {
				System.out.println("["+"KuberApiAccessTest"+"] reportingName : "+reportingName+" measureList ==> "+measureList);
			}
			addNewMeasure(measureList);
			
		}catch (Exception e) {
			e.printStackTrace();
			
		}

	}
   

}
