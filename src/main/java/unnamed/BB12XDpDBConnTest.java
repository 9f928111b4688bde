/*
 * Publishes three SNMP values each cycle, two as read and one as the change since the previous
 * cycle. computeMeasures reads them with getMeasure, differences index 1 against prevList with
 * getDiffVal, and passes the list to addNewMeasure. prevList then takes a copy of the raw
 * readings. On the first cycle nothing is compared, and all three slots are -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XDpDBConnTest extends EgSnmpGenericTest{

	/**
	 * Raw readings of the last completed cycle; empty until one finishes.
	 */
	ArrayList prevList;
	
	public BB12XDpDBConnTest(final String[] args) {
        super(args);
        this.prevList = new ArrayList();
        this.setMeasureCount(3);
        this.isNewDynamicInfoTest = true;
    }
	
	@Override
    public void computeMeasures(final Hashtable mainTable) {
        try {
			final double curActiveConnection = this.getMeasure(".1.3.6.1.4.1.3530.8.7.15.90.15.1.2");
			final double transactionTransmitted = this.getMeasure(".1.3.6.1.4.1.3530.8.7.15.90.15.1.12");
			final double currentTransaction = this.getMeasure(".1.3.6.1.4.1.3530.8.7.15.90.15.1.16");
			System.out.println(this.entity + "transactionTransmitted:"+transactionTransmitted);
			final ArrayList<Double> _measureList = new ArrayList<Double>();
			_measureList.add(new Double(curActiveConnection));
			_measureList.add(new Double(transactionTransmitted));
			_measureList.add(new Double(currentTransaction));
			
			if (_measureList != null && _measureList.size() > 0) {
				// Indices 0 and 2 are published as read, but only from the second cycle on.
				final double currentConnections = (double) _measureList.get(0);
				final double currentTransaction2= (double) _measureList.get(2);
				if (this.prevList != null && this.prevList.size() > 0) {
					final double transactionTransmitted2= (double) _measureList.get(1);
					final double prevTransactionTransmitted = (double) this.prevList.get(1);

					// Plain difference with no 1024 scaling: 1500 after 1200 gives 300.0, while a
					// drop or a negative reading gives -5.0.
					final double  transactionTransmittedPerMin=this.getDiffVal(transactionTransmitted2,  prevTransactionTransmitted, false);
					
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					updatedList.add(new Double(currentConnections));
					updatedList.add(new Double(transactionTransmittedPerMin));
					updatedList.add(new Double(currentTransaction2));
					this.addNewMeasure(updatedList);
				} else {
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					for (int i = 0; i < 3; ++i) {
						updatedList.add(-5.0);
					}
					this.addNewMeasure(updatedList);
				}
				// Raw readings, not differences, are kept, so each cycle subtracts raw from raw;
				// if an exception skips this line, the older sample stays.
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
	 * later rows may overwrite it; a failed command or no rows gives -5.0.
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
     * Returns current minus previous, divided by 1024 when isBytes is set; returns -5.0 when
     * either input or the result is negative.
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
