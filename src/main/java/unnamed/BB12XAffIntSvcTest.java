/*
 * Turns five SNMP counters into per-cycle changes by comparing each cycle's raw readings with the
 * previous cycle's. computeMeasures reads the values through getMeasure and passes the first one
 * through as read. It runs the other four through getDiffVal against prevList before calling
 * addNewMeasure. The first cycle has nothing to compare with, so it publishes five -5.0
 * placeholders. prevList is replaced with the current raw readings after each cycle that
 * completes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XAffIntSvcTest extends EgSnmpGenericTest{
	
	/**
	 * Raw readings of the last completed cycle, in read order; empty until the first cycle
	 * finishes.
	 */
	ArrayList prevList;
	
	public BB12XAffIntSvcTest(final String[] args) {
        super(args);
        this.prevList = new ArrayList();
        this.setMeasureCount(5);
        this.isNewDynamicInfoTest = true;
    }
	
	@Override
    public void computeMeasures(final Hashtable mainTable) {
        try {
			final double inBoundScp2prog = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.110.15.1.14");
			final double outBoundScp2prog = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.110.15.1.16");
			final double inBoundInetFile = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.110.15.1.18");
			final double outBoundFile = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.110.15.1.20");
			final double maxMsg = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.110.15.1.22");
			
			
			final ArrayList<Double> _measureList = new ArrayList<Double>();
			_measureList.add(new Double(inBoundScp2prog));
			_measureList.add(new Double(outBoundScp2prog));
			_measureList.add(new Double(inBoundInetFile));
			_measureList.add(new Double(outBoundFile));
			_measureList.add(new Double(maxMsg));
			
			if (_measureList != null && _measureList.size() > 0) {
				// Index 0 is published as read on every cycle after the first and is never
				// differenced.
				final double maxMsgPerHr = (double) _measureList.get(0);
				if (this.prevList != null && this.prevList.size() > 0) {
					final double inBoundScp2prog2= (double) _measureList.get(1);
					final double outBoundScp2prog2 = (double) _measureList.get(2);
					final double inBoundInetFile2 = (double) _measureList.get(3);
					final double outBoundFile2 = (double) _measureList.get(4);
					
					final double prevInBoundScp2prog= (double) this.prevList.get(1);
					final double prevOutBoundScp2prog = (double) this.prevList.get(2);
					final double prevInBoundInetFile = (double) this.prevList.get(3);
					final double prevOutBoundFile = (double) this.prevList.get(4);

					// Indices 1 and 2 are divided by 1024 after differencing; indices 3 and 4 are
					// plain differences.
					final double  inBoundScp2progPerMin=this.getDiffVal(inBoundScp2prog2,  prevInBoundScp2prog, true);
					final double  outBoundScp2progPerMin=this.getDiffVal(outBoundScp2prog2,  prevOutBoundScp2prog, true);
					final double  inBoundInetFilePerMin=this.getDiffVal(inBoundInetFile2,  prevInBoundInetFile, false);
					final double  outBoundFilePerMin=this.getDiffVal(outBoundFile2,  prevOutBoundFile, false);
					
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					updatedList.add(new Double(maxMsgPerHr));
					updatedList.add(new Double(inBoundScp2progPerMin));
					updatedList.add(new Double(outBoundScp2progPerMin));
					updatedList.add(new Double(inBoundInetFilePerMin));
					updatedList.add(new Double(outBoundFilePerMin));
					
					this.addNewMeasure(updatedList);
				} else {
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					for (int i = 0; i < 5; ++i) {
						updatedList.add(-5.0);
					}
					this.addNewMeasure(updatedList);
				}
				// Stores a shallow copy of the raw list, not the differences, so the next cycle
				// subtracts raw from raw. If an exception skips this line, the older sample stays
				// and the next difference spans two cycles.
				this.prevList = (ArrayList<Double>)_measureList.clone();
			}	
        } catch (final Exception ex) {
            this.logToErrorFile("Error:", this.entity
                    + ",error occur in computeMeasures", ex.toString());
            ex.printStackTrace();
        }
    }
	
	/**
	 * Returns the value parsed from the last result row; a row that fails to parse sets -5.0 and
	 * later rows may overwrite it, and a failed command or no rows leaves -5.0.
	 */
	public double getMeasure(final String snmpOid) {
        final boolean result = this.runSnmpCmdForOid(snmpOid);
        double counterValue = -5.0;
        String strCounterValue = null;
        System.out.println(this.entity + "=======>_result" + result);
        if (result) {
            for (int i = 0; i < this.lhs.length; ++i) {
                strCounterValue = this.rhs[i];
                try {
                    counterValue = Double.parseDouble(strCounterValue);
                } catch (Exception ex) {
                    counterValue = -5.0;
                    this.logToErrorFile("Error:", this.entity 
                            + ",error occurred in getMeasure", ex.toString());
                    ex.printStackTrace();
                }
            }
        }
        return counterValue;
    }
	
    /**
     * Returns -5.0 when either input is negative or the change is negative, such as a counter
     * falling from 200 to 100. Otherwise returns current minus previous, divided by 1024 when
     * isBytes is set, so 5120 after 3072 gives 2.0.
     */
    public double getDiffVal(final double currentCount,
            final double previousCount, final boolean isBytes) {
        double diffValue = -5.0;
        if (currentCount >= 0 && previousCount >= 0) {
            diffValue = currentCount - previousCount;
            if (isBytes) {
                diffValue /= 1024.0;
            }
            if (diffValue < 0) {
                diffValue = -5.0;
            }
        }
        return diffValue;
    }
}
