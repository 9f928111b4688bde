/*
 * Samples twelve counters of one performance counter object each cycle and reports measures worked
 * out against the previous cycle's sample. The first call only stores its sample in previousList.
 * Later calls divide four time counters by 1000, turn three running totals into per-interval
 * differences through diffMeasures, and pass the rest through. The EgJNIUtil helper is created
 * lazily and discarded by stopTest on failure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013ActSyncTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	/**
	 * Raw sample from the last call that returned values; it starts empty, so the first cycle
	 * reports nothing.
	 */
	private ArrayList previousList = new ArrayList();

	private static final String object = "MSExchange ActiveSync";

	private static final String[] counters = new String[] {
		"Average Hang Time",	//Sec
		"Average LDAP Latency",	//Sec
		"Average Request Time",	//Sec
		"Average RPC Latency",	//Sec
		"Current Requests",
		"Incoming Proxy Requests Total",
		"Outgoing Proxy Requests Total",
		"Ping Commands Pending",
		"Requests/sec",
		"Sync Commands Pending",
		"Sync Commands/sec",
		"Wrong CAS Proxy Requests Total"		
	};

	public Exc2013ActSyncTest(String args[]) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable prevMeasures) {
		
		ArrayList list = new ArrayList();

		double[] counterVals = null;

		try {

			if (!this.meAgentless) {

				if (this.egPerfUtil == null) {
					this.egPerfUtil = new EgJNIUtil();
				}

				counterVals = this.egPerfUtil.getCounterValue(this.object, this.counters);

			}else if (this.isPerfmon){

				this.checkNbt();
				String nbtNameTemp = this.nbtName;

				if (nbtNameTemp == null || nbtNameTemp.length() == 0) {
					System.out.println("[Exc2013ActSyncTest] Failed to get NbtName for : " + this.targetHost);

					this.stopTest();
					return;
				}

				if (this.egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtNameTemp);
					this.egPerfUtil = new EgJNIUtil();
				}

				counterVals = this.egPerfUtil.getCounterValue(this.object, this.counters, this.targetHost, "perfmon");
			
			}

			if (counterVals == null) {
				this.stopTest();
				return;
			}
			
			for (int i = 0; i < counterVals.length; i++) {
				// Negative readings are stored as -5, so both this cycle's report and the next
				// cycle's differences see -5.
				double counterVal = (counterVals[i] < 0) ? -5 : counterVals[i];
				list.add(new Double(counterVal));
			}

		}catch(Exception e){
			System.out.println("Exception occured while [Exc2013ActSyncTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
		}

		// On a failed or empty sample previousList is left unchanged, so the next good cycle still
		// takes differences against the older sample.
		if( list == null || list.size() == 0 ){
			return;
		}

		double value = -5;

		// Needs a previous sample, and its indexes must follow the counters order; previousList
		// must be at least as long as list.
		if( list != null && list.size() > 0 && this.previousList != null && this.previousList.size() > 0){

			ArrayList _list = new ArrayList();
			int listSize = list.size();

			for( int i = 0; i < listSize; i++){

				value = 0;

				// Running totals: 130 now and 100 before gives 30, while any drop gives -5.
				if( i == 5 || i == 6 || i == 11){
					value = this.diffMeasures((Double)list.get(i), (Double)this.previousList.get(i));
				}else {

					// Indexes 0 to 3 are divided by 1000, so 2500 becomes 2.5; a stored -5 becomes
					// -0.005.
					if( i == 0 || i == 1 || i == 2 || i == 3 )
						value = ((Double)list.get(i)).doubleValue() / 1000;
					else value = ((Double)list.get(i)).doubleValue();

				}

				_list.add(new Double(value));
			}

			this.addNewMeasure(_list);
		}

		// The raw, undivided sample is saved after reporting so the next cycle takes its
		// differences from it.
		this.previousList = list;

	}

	public void stopTest(){
		if( this.egPerfUtil != null ) this.egPerfUtil.stop();
		this.egPerfUtil = null;
	}

	/**
	 * Returns -5 when the current value is negative or below the previous one, otherwise the
	 * difference; a previous -5 with a current 10 gives 15.
	 */
	private double diffMeasures(double currentVal, double previousVal){

		double value = -5;

		if( currentVal < 0 || currentVal < previousVal ) return -5;
		value = currentVal - previousVal;
		return value;
	}

}
