/*
 * Reports two numeric values per queue, from a current-size table and a max-size table that share
 * row keys. Each row key is rewritten into a queue number, and the row is named "Queue n". Missing
 * or unparsable values are -5. Any exception inside the loop is printed and ends the pass, leaving
 * later rows unreported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRQStatsTest extends EgSnmpGenericTest {
	boolean isFirst = true;

	public CisASRQStatsTest(String[] config) {
		super(config);
		setMeasureCount(2);
		isNewDynamicInfoTest = false;
	}

	@Override
	public void computeMeasures(Hashtable htvalues) {
		try {
			Hashtable currentSizeHash = getMeasures(".1.3.6.1.4.1.9.9.37.1.2.1.2");
			Hashtable maxSizeHash = getMeasures(".1.3.6.1.4.1.9.9.37.1.2.1.4");

			// Only the first poll that finds an empty table logs the notice.
			if ((currentSizeHash == null || currentSizeHash.size() == 0) && isFirst) {
				logToErrorFile("Info :", entity + " No ports are configured for ", targetHost);
				isFirst = false;
			}

			Enumeration propsEnum = currentSizeHash.keys();
			while (propsEnum.hasMoreElements()) {
				String key = (String) propsEnum.nextElement();
				String eigrp_curpkts = (String) currentSizeHash.get(key);
				// Both lookups use the key as read from the table, so they must come before the
				// key is rewritten below.
				String max_peer_count = (String) maxSizeHash.get(key);
				// queue number: index without its last component, dots removed
				key = key.substring(0, key.lastIndexOf(".")).replaceAll("\\.", "");
				// Example: key "3.1" becomes "3" and queue 3, while "1.2.1" becomes "12". A key
				// without a dot, or a non-numeric remainder, throws here and stops the loop.
				int queue = Integer.parseInt(key);
				double currentPkt = -5, maxPeerCount = -5;

				if (eigrp_curpkts != null && eigrp_curpkts.trim().length() > 0) {
					currentPkt = getDoubleValue(eigrp_curpkts);
				}

				if (max_peer_count != null && max_peer_count.trim().length() > 0) {
					maxPeerCount = getDoubleValue(max_peer_count);
				}

				ArrayList alvalues = new ArrayList();
				alvalues.add(new Double(currentPkt));
				alvalues.add(new Double(maxPeerCount));
				System.out.println(entity + " MeasureList : " + alvalues);

				addNewMeasure("Queue " + queue, alvalues);
				queue++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private double getDoubleValue(String measure) {
		double blk = -5;
		try {
			if (measure != null && measure.trim().length() > 0) {
				blk = (Double.parseDouble(measure));
			}
		} catch (Exception e) {
			blk = -5;
			logToErrorFile("Exception", entity + " Exception occured in Double value conversion for targetHost :",
					targetHost);
		}
		return blk;
	}

	private Hashtable getMeasures(String oid) {
		Hashtable tb = new Hashtable();
		String lword = "";
		String rword = "";
		boolean runSnmpCmd = runSnmpCmdForOid(oid);
		try {
			if (runSnmpCmd) {
				for (int i = 0; i < lhs.length; i++) {
					lword = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						rword = rhs[i].trim();
						tb.put(lword, rword);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception ", entity + " Exception occured in getMeasures for ", targetHost);
		}
		return tb;

	}

}
