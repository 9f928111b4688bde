/*
 * Computes six per-cycle differences from SNMP counters, using the SNMP port, version and
 * community taken from named parameters. computeMeasures reads six values via getMeasure and
 * subtracts the previous cycle's raw readings held in prevList through getDiffValue. It publishes
 * the results with addNewMeasure in read order. The first cycle publishes six -5 placeholders, and
 * each completed cycle stores a copy of its raw readings for the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XAffManRcpTest extends EgSnmpGenericTest
{
    ArrayList prevList;
    boolean isFirst;

    public BB12XAffManRcpTest(final String[] args) {
        super(args);
        this.prevList = new ArrayList();
        this.isFirst = true;
        this.setMeasureCount(6);
        // Fills the inherited SNMP settings from named parameters before any poll runs.
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        this.isNewDynamicInfoTest = true;
    }
    
    @Override
    public void computeMeasures(final Hashtable dataStatsMap) {
        try {
			final double asrPerTimeSlot = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.15.5.1.4");
			final double totalReadTransfer = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.15.5.1.6");
			final double noOfTimesTarHigh = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.15.5.1.8");
			final double totalWriteTransfer = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.15.5.1.10");
			final double noOftimesWarLow = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.15.5.1.12");
			final double minSucPercenValue = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.15.5.1.14");
			final ArrayList<Double> _measureList = new ArrayList<Double>();
			_measureList.add(new Double(asrPerTimeSlot));
			_measureList.add(new Double(totalReadTransfer));
			_measureList.add(new Double(noOfTimesTarHigh));
			_measureList.add(new Double(totalWriteTransfer));
			_measureList.add(new Double(noOftimesWarLow));
			_measureList.add(new Double(minSucPercenValue));
			if (_measureList != null && _measureList.size() > 0) {
				if (this.prevList != null && this.prevList.size() > 0) {
					final double asrPerTimeSlot2 = (double) _measureList.get(0);
					final double totalReadTransfer2 = (double) _measureList.get(1);
					final double noOfTimesTarHigh2 = (double) _measureList.get(2);
					final double totalWriteTransfer2 = (double) _measureList.get(3);
					final double noOftimesWarLow2 = (double) _measureList.get(4);
					final double minSucPercenValue2 = (double) _measureList.get(5);
					final double preAsrPerTimeSlot = (double) this.prevList.get(0);						
					final double preTotalReadTransfer = (double) this.prevList.get(1);					
					final double preNoOfTimesTarHigh = (double) this.prevList.get(2);					
					final double preTotalWriteTransfer = (double) this.prevList.get(3);					
					final double preNoOftimesWarLow = (double) this.prevList.get(4);
					final double preMinSucPercenValue = (double) this.prevList.get(5);
					// Indices 0 and 1 are divided by 1024 after differencing; the other four are
					// plain differences, and each result keeps its read index in updatedList.
					final double asr  		 = this.getDiffValue(asrPerTimeSlot2,preAsrPerTimeSlot,true);
					final double totalRead   = this.getDiffValue(totalReadTransfer2,preTotalReadTransfer,true);
					final double totalWrite  = this.getDiffValue(totalWriteTransfer2,preTotalWriteTransfer,false);
					final double noOfTimesTarHi  = this.getDiffValue(noOfTimesTarHigh2,preNoOfTimesTarHigh,false);
					final double noOftimesWar  = this.getDiffValue(noOftimesWarLow2,preNoOftimesWarLow,false);
					final double minSucPercenVal  = this.getDiffValue(minSucPercenValue2,preMinSucPercenValue,false);
					
					
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					updatedList.add(new Double(asr));
					updatedList.add(new Double(totalRead));
					updatedList.add(new Double(noOfTimesTarHi));
					updatedList.add(new Double(totalWrite));
					updatedList.add(new Double(noOftimesWar));
					updatedList.add(new Double(minSucPercenVal));
										
					this.addNewMeasure(updatedList);
				} else {
					// The placeholders are boxed as Integer -5, not Double -5.0 as in the other
					// branch.
					final ArrayList<Integer> updatedList = new ArrayList<Integer>();
					for (int i = 0; i < 6; ++i) {
						updatedList.add(-5);
					}
					this.addNewMeasure(updatedList);
				}
				// The generic cast is unchecked and erased at run time, so the stored elements
				// remain Double, which the (double) casts on prevList in the next cycle rely on.
				// Only raw readings are kept, so each difference is between consecutive raw
				// samples.
				this.prevList = (ArrayList<String>)_measureList.clone();
			}
        } catch (final Exception ex) {
            this.logToErrorFile("Exception :", " Exception occured in computeMeasures() for" + this.targetHost, ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * The try covers the whole loop, so a row that fails to parse ends it and the last value
     * parsed before it is returned; for rows "7" and "x" the result is 7.0. A failed command, no
     * rows or a first-row failure give -5.0.
     */
    public double getMeasure(final String snmpOid) {
        final boolean result = this.runSnmpCmdForOid(snmpOid);
        double counterValue = -5.0;
        String strCounterValue = null;
        if (result) {
            try {
                for (int i = 0; i < this.lhs.length; ++i) {
                    strCounterValue = this.rhs[i];
                    counterValue = Double.parseDouble(strCounterValue);
                }
            }
            catch (final Exception ex) {
                this.logToErrorFile("Exception :", " Exception occured in getMeasure() for" + this.targetHost, ex.toString());
                ex.printStackTrace();
            }
        }
        return counterValue;
    }
    
    /**
     * Returns -5.0 when either reading is negative or the change is negative, such as a counter
     * falling from 200 to 100. Otherwise returns the difference, divided by 1024 when isKbyte is
     * set, so 4096 after 2048 gives 2.0.
     */
    public double getDiffValue(final double valueT2, final double valueT1, final boolean isKbyte) {
        double diffValue = -5.0;
        if (valueT2 >= 0.0 && valueT1 >= 0.0) {
        	diffValue = valueT2 - valueT1;
            if (isKbyte) {
                diffValue /= 1024.0;
            }
            if (diffValue < 0.0) {
                diffValue = -5.0;
            }
        }
        return diffValue;
    }
}
