/*
 * Polls five SNMP values each cycle and publishes them in read order, after scaling two of them
 * and replacing one negative reading with -5.0. computeMeasures calls getMeasure once per OID.
 * Each call runs an SNMP command through the inherited runSnmpCmdForOid and parses the inherited
 * rhs results. The finished list then goes to addNewMeasure, and no state is kept between cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XAffExtRCPTest extends EgSnmpGenericTest{

	public BB12XAffExtRCPTest(final String[] args) {
        super(args);
        // Five matches the number of values added to the list in computeMeasures.
        this.setMeasureCount(5);
        this.isNewDynamicInfoTest = true;
    }
	
	@Override
    public void computeMeasures(final Hashtable mainTable) {
        try {
			double inBoundScp2prog = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.100.15.1.14");
			double outBoundScp2prog = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.100.15.1.16");
			double inBoundInetFile = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.100.15.1.18");
			double outBoundFile = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.100.15.1.20");
			double maxMsg = this.getMeasure(".1.3.6.1.4.1.3530.8.7.145.100.15.1.22");
			double conversionFactor=1048576;
			
			// Only positive readings are divided by 1024 × 1024, so -5.0 failure markers pass
			// through unchanged; for example 3145728 becomes 3.0.
			if(outBoundScp2prog > 0){
				outBoundScp2prog = outBoundScp2prog/conversionFactor;
			}
			
			if(inBoundInetFile > 0){
				inBoundInetFile = inBoundInetFile/conversionFactor;
			}
			
			
			// Only the first negative value in this order is set to -5.0; any later negative value
			// keeps its own value.
			if(inBoundScp2prog < 0){
				inBoundScp2prog = -5.0;
			} else if(outBoundScp2prog < 0){
				outBoundScp2prog = -5.0;
			} else if(inBoundInetFile < 0){
				inBoundInetFile = -5.0;
			} else if(outBoundFile < 0){
				outBoundFile = -5.0;
			} else if(maxMsg < 0){
				maxMsg = -5.0;
			}
			
			final ArrayList<Double> _measureList = new ArrayList<Double>();
			_measureList.add(new Double(inBoundScp2prog));
			_measureList.add(new Double(outBoundScp2prog));
			_measureList.add(new Double(inBoundInetFile));
			_measureList.add(new Double(outBoundFile));
			_measureList.add(new Double(maxMsg));
			System.out.println(this.entity + "=======>_measureList"
					+ _measureList);
			this.addNewMeasure(_measureList);
        } catch (final Exception ex) {
            this.logToErrorFile("Error:", this.entity
                    + ",error occur in computeMeasures", ex.toString());
            ex.printStackTrace();
        }
    }
	
	/**
	 * Returns the value parsed from the last result row; a row that fails to parse resets it to
	 * -5.0, and a failed command or no rows also yields -5.0.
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
}
