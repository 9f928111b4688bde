/*
 * Sets measurePeriod from heartbeat frequencies instead of computing measures. It uses the rc
 * frequency ×1000 when agent heartbeat is off, and otherwise the smaller frequency ×1000, e.g.
 * agent 60 and rc 30 give 30000.
 */
package unnamed;

import java.util.Hashtable;

public class EgDummyTest extends GenericTest{
	public EgDummyTest(String[] args) {
		super(args);
		setMeasureCount(1);

		fixedTestPeriod =true;
	}
	
	public void computeMeasures(Hashtable ht){
		try{
		isDynamicInfoTest = false;
		if(!EgMainAgent.isAgentHeartbeatEnabled){
			measurePeriod = (EgMainAgent.rcHeartbeatFreq*1000);
			isDynamicInfoTest = true;
		}else{ 
			measurePeriod = (EgMainAgent.agentHeartbeatFreq*1000);
			if(((EgMainAgent.rcHeartbeatFreq*1000) < measurePeriod)){
				measurePeriod = (EgMainAgent.rcHeartbeatFreq*1000);
			}
			isDynamicInfoTest = true;
		}
		}catch(Exception e){
			e.printStackTrace();
		}


	}
	
	public static void main(String[] args) {
		
	}
}
