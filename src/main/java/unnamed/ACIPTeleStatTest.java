/*
 * Polls seven scalar SNMP values and reports them as one seven-value measure. Each getMeasure call
 * runs its own request and turns the reply into a double, using -5 when the request fails or the
 * value cannot be parsed. computeMeasures adds the results in fetch order and prints the list
 * before reporting it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ACIPTeleStatTest

extends EgSnmpGenericTest {

	public ACIPTeleStatTest(String[] inputArgs) {
		super(inputArgs);
		this.setMeasureCount(7);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable hash) {
		try {
			double dVreportReceived = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.1");
			double dVreportConfirmTransmitted = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.2");
			double dVarrivedInStoreFwdTransmitted = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.3");
			double dVarrivedInTransmittingQueue = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.4");
			double dVofReportsResending = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.5");
			double dVofRetryQueSize = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.8");
			double dVofWaitQueSize = getMeasure(".1.3.6.1.4.1.5003.10.3.1.1.2.9");

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(dVreportReceived));
			measureList.add(new Double(dVreportConfirmTransmitted));
			measureList.add(new Double(dVarrivedInStoreFwdTransmitted));
			measureList.add(new Double(dVarrivedInTransmittingQueue));
			measureList.add(new Double(dVofReportsResending));
			measureList.add(new Double(dVofRetryQueSize));
			measureList.add(new Double(dVofWaitQueSize));

			System.out.println(entity + ": Measure list:" + measureList);
			addNewMeasure(measureList);
		} catch (Exception e) {
			System.out.println(entity + ": Error in computeMeasure" + e);
		}

	}


	/**
	 * Parses every returned rhs value but keeps only the last one, so a reply with several values
	 * reports its final entry. An empty or failed reply gives -5.
	 */
	public double getMeasure(String oidValue) {
		boolean result = runSnmpCmdForOid(oidValue);

		String sValue = "";
		double dValue = -5;
		if (result) {
			for (int i = 0; i < lhs.length; i++) {
				sValue = rhs[i];
				try {
					dValue = Double.parseDouble(sValue);
				} catch (Exception e) {
					dValue = -5;
					System.out.println(entity
							+ " Exception in getMeasure:" + e);
				}
			}
		}

		return dValue;
	}
}
