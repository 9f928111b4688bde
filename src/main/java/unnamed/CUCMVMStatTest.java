package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*  This is the class which is responsible for collecting the CUCM VMStat Monitor Measures 
*
*/

public class CUCMVMStatTest extends EgSnmpGenericTest {
	/**
	 * Constructor
	 * 
	 * @param args
	 *            Command Line Arguments
	 */
	public CUCMVMStatTest(final String[] args) {
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		try {
			final double occupiedMemoryBytes = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.17");
			final double freeMemoryBytes = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.18");
			final double totalDiskSpaceBytes = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.19");

			// Preparing the total output by appending all the memory table measures
			final ArrayList valList = new ArrayList();
			valList.add(new Double(occupiedMemoryBytes));
			valList.add(new Double(freeMemoryBytes));
			valList.add(new Double(totalDiskSpaceBytes));

			addNewMeasure(valList);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public double getMeasure(final String oid) {
		final boolean ret = runSnmpCmdForOid(oid);
		String valString = "";
		double valDouble = -5.0d;
		if (ret) {
			for (int i = 0; i < lhs.length; i++) {
				valString = rhs[i];
				try {
					valDouble = Double.parseDouble(valString);
				} catch (final Exception e) {
					valDouble = -5.0d;
					e.printStackTrace();
				}
			}
		}
		return (valDouble);
	}

}
