/*
 * Samples nine counters of one performance counter object each cycle and reports measures worked
 * out against the previous cycle. The first call only stores its raw sample in previousList. Later
 * calls report counters 1 to 3 as differences through diffMeasures, divide counter 4 by 1000, and
 * pass the others through. The lazily built EgJNIUtil helper is discarded by stopTest whenever the
 * query fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013CliSerTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	/**
	 * Last raw sample; an empty list makes the first cycle store values without reporting.
	 */
	private ArrayList previousList = new ArrayList();

	private static final String object = "MSExchange RpcClientAccess";

	private static final String[] counters = new String[] {
		"Active User Count",
		"Client: RPCs attempted",
		"Client: RPCs Failed",
		"Client: RPCs succeeded",
		"RPC Averaged Latency",	//msec, Average value since last complete interval in milliseconds (1/1000th of a second).
		"RPC Operations/sec",
		"RPC Packets/sec",
		"RPC Requests",
		"User Count"
	};

	public Exc2013CliSerTest(String args[]) {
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

				// A null or empty name stops the helper and ends the cycle before any query.
				if (nbtNameTemp == null || nbtNameTemp.length() == 0) {
					System.out.println("[Exc2013CliSerTest] Failed to get NbtName for : " + this.targetHost);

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
				// Negative counter readings are stored as -5 and flow into both the report and the
				// next cycle's differences.
				double counterVal = (counterVals[i] < 0) ? -5 : counterVals[i];
				list.add(new Double(counterVal));
			}

		}catch(Exception e){
			System.out.println("Exception occured while [Exc2013CliSerTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
		}

		// Nothing sampled means no report and previousList left as it was.
		if( list == null || list.size() == 0 ){
			return;
		}

		double value = -5;

		// Index positions must line up with the counters order in both lists, and previousList
		// must have at least as many entries as list.
		if( list != null && list.size() > 0 && this.previousList != null && this.previousList.size() > 0){

			ArrayList _list = new ArrayList();
			int listSize = list.size();

			for( int i = 0; i < listSize; i++){

				value = 0;

				// Indexes 1 to 3 are running totals: 520 now against 500 before reports 20, and a
				// lower current value reports -5.
				if( i == 1 || i == 2 || i == 3 ){
					value = this.diffMeasures((Double)list.get(i), (Double)this.previousList.get(i));
				}else if( i == 4 ){
					value = ((Double)list.get(i)).doubleValue() / 1000;
				}else {
					value = ((Double)list.get(i)).doubleValue();
				}

				_list.add(new Double(value));
			}

			this.addNewMeasure(_list);
		}

		// The raw, unconverted sample is kept for the next cycle's differences.
		this.previousList = list;

	}

	public void stopTest(){
		if( this.egPerfUtil != null ) this.egPerfUtil.stop();
		this.egPerfUtil = null;
	}

	/**
	 * Gives -5 for a negative current value or one below the previous value; otherwise returns
	 * current minus previous, so 30 after 25 gives 5.
	 */
	private double diffMeasures(double currentVal, double previousVal){

		double value = -5;

		if( currentVal < 0 || currentVal < previousVal ) return -5;
		value = currentVal - previousVal;
		return value;
	}

}
