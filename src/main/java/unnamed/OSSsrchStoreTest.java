/*
 * Reads the two secure-store ticket rate counters through EgJNIUtil and reports them as measures.
 * Agent-based runs query locally. Agentless runs go through perfmon only, using the NetBIOS name
 * from checkNbt. Any other agentless run, and any null result, calls stopTest and reports nothing.
 * stopTest releases the shared helper, and the next computeMeasures call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

	public class OSSsrchStoreTest extends GenericTest {
		private static final String obj = "OSS Secure Store Tickets";
		private static final String counters[] = { "Tickets issued per second", "Tickets redeemed per second" };
		private EgJNIUtil egPerfUtil = null;

		public OSSsrchStoreTest(String args[]) {
			super(args);
			setMeasureCount(measureCount);
			isNewDynamicInfoTest = true;
		}

		public void computeMeasures(Hashtable prevValues) {
			ArrayList measures = null;
			double[] perfVal = null;
			try {
				if (!meAgentless) {// agent based monitoring
					if (egPerfUtil == null) {
						egPerfUtil = new EgJNIUtil();
					}
					// The values come back in the same order as the counters array, and that order
					// is the order of the measures.
					perfVal = egPerfUtil.getCounterValue(obj, counters);
				} else {// agentless monitoring.
					if (isPerfmon) {
						checkNbt();
						if (nbtName == null) {
							System.out.println("Failed to get NbtName for " + targetHost);
							stopTest();
							return;
						}
						if (egPerfUtil == null) {
							boolean available = EgJNIUtil.isHostAvailable(nbtName);
							egPerfUtil = new EgJNIUtil();
						}
						if(egPerfUtil!= null) {
							perfVal = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
						}
						
					}
				} // end of agentless monitoring

				if(perfVal == null) {
					stopTest();
					return;
				}
				measures = new ArrayList();
				if (perfVal != null && perfVal.length > 0) {
					for(int i =0; i < perfVal.length; i++) {
						measures.add(new Double(perfVal[i]));
					}
				} else {
					stopTest();
					for(int i =0; i < counters.length; i++)
						measures.add(new Double(-5));
				}
				addNewMeasure(measures);
			} catch (Exception e) {
				logToErrorFile("Error :","in "+entity, e.toString());
				e.printStackTrace();
			}
		}

		public void stopTest() {
			if(egPerfUtil != null) {
				egPerfUtil.stop();
				egPerfUtil = null;
			}
		}

	
		/**
		 * Runs a single pass with no previous values.
		 */
		public static void main(String args[]) {
			OSSsrchStoreTest ossSrchStoreTest = new OSSsrchStoreTest(args);
			ossSrchStoreTest.computeMeasures(new Hashtable());
		}	
	}
