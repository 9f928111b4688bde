/*
 * Reports memory-pool usage in megabytes, one row per pool. Four column tables share the same row
 * keys: the name table drives the loop and the others are looked up by the same key. Each row
 * yields five values in order: total (used + free), used, free, used percent, and the max column
 * as read. A missing or unparsable cell is given as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRMemPlTest extends EgSnmpGenericTest {
	/**
	 * Makes the empty-table notice go to the error log only on the first poll that finds no rows.
	 */
	boolean isFirst = true;
	/**
	 * Divisor of 1,048,576 that turns the byte counts into megabytes; the max column is not
	 * divided by it.
	 */
	private double BYTES_TO_MB = 1024 * 1024;

	public CisASRMemPlTest(String[] config) {
		super(config);
		setMeasureCount(5);
		isNewDynamicInfoTest = false;
	}

	@Override
	public void computeMeasures(Hashtable htvalues) {
		try {
			Hashtable dataHash = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.1.1.3");
			Hashtable Used_BytesHash = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.1.1.7");
			Hashtable Freed_BytesHash = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.1.1.8");
			Hashtable MaxHash = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.1.1.5");

			if ((dataHash == null || dataHash.size() == 0) && isFirst) {
				logToErrorFile("Info :", entity + " No ports are configured for ", targetHost);
				isFirst = false;
			}

			Enumeration propsEnum = dataHash.keys();
			while (propsEnum.hasMoreElements()) {
				String key = (String) propsEnum.nextElement();
				String ds_Name = (String) dataHash.get(key);
				String max_Used = (String) MaxHash.get(key);
				String sMemBlk = (String) Used_BytesHash.get(key);
				String sidleblk = (String) Freed_BytesHash.get(key);
				double maxBlk = -5, MemBlk = -5, idleblk = -5, usedperct = -5, maxused = -5;

				if (max_Used != null && max_Used.trim().length() > 0) {
					maxBlk = getDoubleValue(max_Used);
				}

				if (sMemBlk != null && sMemBlk.trim().length() > 0) {
					MemBlk = getDoubleValue(sMemBlk);
					MemBlk = MemBlk / BYTES_TO_MB;
				}

				if (sidleblk != null && sidleblk.trim().length() > 0) {
					idleblk = getDoubleValue(sidleblk);
					idleblk = idleblk / BYTES_TO_MB;
				}
				// Example: 100 MB used and 300 MB free give a total of 400 and 25 percent. When a
				// cell is missing, its -5 default enters this sum unchanged.
				usedperct = (MemBlk / (MemBlk + idleblk)) * 100;

				ArrayList alvalues = new ArrayList();
				alvalues.add(new Double(MemBlk + idleblk));
				alvalues.add(new Double(MemBlk));
				alvalues.add(new Double(idleblk));
				alvalues.add(new Double(usedperct));
				alvalues.add(new Double(maxBlk));
				System.out.println(entity + " MeasureList : " + alvalues);
				addNewMeasure(ds_Name, alvalues);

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
					// Keys and values are trimmed and blank values dropped, so a row with an empty
					// cell reads as missing in the lookups above. An exception is logged and the
					// rows stored so far are returned.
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
