/*
 * Publishes six SNMP values each cycle with no state kept between cycles. computeMeasures reads
 * them with getMeasure, scales two by 1024 × 1024 and replaces the first negative value with -5.
 * It then passes them to addNewMeasure in an order that puts the last value read first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XDpRcpConnTest extends EgSnmpGenericTest {

	public BB12XDpRcpConnTest(final String[] args) {
		super(args);
		// Six matches the size of the list built in computeMeasures.
		this.setMeasureCount(6);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(final Hashtable dataStatsMap) {
		try {
			double maxConLimt = this
					.getMeasure(".1.3.6.1.4.1.3530.8.7.15.120.15.1.14");
			double inclusiveBytesSent = this
					.getMeasure(".1.3.6.1.4.1.3530.8.7.15.120.15.1.16");
			double inclusiveBytesRecvd = this
					.getMeasure(".1.3.6.1.4.1.3530.8.7.15.120.15.1.18");
			double inclusiveConnCount = this
					.getMeasure(".1.3.6.1.4.1.3530.8.7.15.120.15.1.20");
			double inclusiveConnCreated = this
					.getMeasure(".1.3.6.1.4.1.3530.8.7.15.120.15.1.22");
			double conPoolSize = this
					.getMeasure(".1.3.6.1.4.1.3530.8.7.15.120.15.1.2");
			
			
			// Only positive readings are scaled, so -5.0 failure markers survive; 5242880 becomes
			// 5.0.
			if (inclusiveBytesSent > 0) {
				inclusiveBytesSent = inclusiveBytesSent / 1048576;
			}
			if (inclusiveBytesRecvd > 0) {
				inclusiveBytesRecvd = inclusiveBytesRecvd / 1048576;
			}
					
			
			//Marking -5 for the first negative value
			if (maxConLimt < 0) {
				maxConLimt = -5;
			} else if (inclusiveBytesSent < 0) {
				inclusiveBytesSent = -5;
			} else if (inclusiveBytesRecvd < 0) {
				inclusiveBytesRecvd = -5;
			} else if (inclusiveConnCount < 0) {
				inclusiveConnCount = -5;
			} else if (inclusiveConnCreated < 0) {
				inclusiveConnCreated = -5;
			} else if (conPoolSize < 0) {
				conPoolSize = -5;
			}
			
			
		

			// The order here differs from read order: conPoolSize, read last, goes first, followed
			// by the other five in the order they were read.
			final ArrayList<Double> _measureList = new ArrayList<Double>();
			_measureList.add(new Double(conPoolSize));
			_measureList.add(new Double(maxConLimt));
			_measureList.add(new Double(inclusiveBytesSent));
			_measureList.add(new Double(inclusiveBytesRecvd));
			_measureList.add(new Double(inclusiveConnCount));
			_measureList.add(new Double(inclusiveConnCreated));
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

}
