/*
 * Turns per-date country rows into one aggregated measure row per date. computeMeasures resets
 * ddHash, calls collectMetrics from the base class, then reads the rows for this test's
 * reportingName from countryDetailsHash and points ddHash at the matching entry of
 * countryDetailsDDHash. For each date it folds columns 7 to 32 of every row into 24 values and
 * hands them to addNewMeasure keyed by the date. freeTest replaces ddHash with an empty table.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXACountryTest extends CtxXcXAGeoTestBase {

	// Build DD Hashtable
	public Hashtable ddHash = new Hashtable();

	public CtxXcXACountryTest(String monitorDataDirs[]) {
		super(monitorDataDirs);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable testFilesHash) {

		try {
			// Cleared before anything else so that an early return below leaves an empty table,
			// not the previous call's rows.
			ddHash = new Hashtable();
			collectMetrics();

			Hashtable dateHash;
			ArrayList averageList;
			ArrayList dataList, lineList;
			String dateVal;
			Enumeration keys;

			// Rows are keyed first by reportingName, then by date value; a missing or empty entry
			// returns with no measures added.
			dateHash = (Hashtable) countryDetailsHash.get(reportingName);

			if (dateHash == null || dateHash.size() == 0) {
				return;
			}

			// When no DD entry exists for reportingName, Hashtable.get returns null and ddHash
			// becomes null despite the reset above.
			ddHash = (Hashtable) countryDetailsDDHash.get(reportingName);

			keys = dateHash.keys();

			while (keys.hasMoreElements()) {
				dateVal = (String) keys.nextElement();

				lineList = (ArrayList) dateHash.get(dateVal);

				if (lineList == null || lineList.size() == 0) {
					continue;
				}

				double total7 = 0, avg8 = 0, max8 = 0, total9 = 0, total10 = 0, total11 = 0, total12 = 0;
				double total13 = 0, total14 = 0, unusedTotal = 0, total15 = 0, total16 = 0, total17 = 0;
				double avg18 = 0, max18 = 0, total19 = 0, total20 = 0, total21To22 = 0, total23To26 = 0;
				double total27To28 = 0, total29 = 0, total30 = 0, total31 = 0, total32 = 0;

				int count8 = 0, count18 = 0;

				// Cannot be zero since empty lists were skipped; as a double it divides directly
				// into total17 for avg17.
				double recordCount = lineList.size();

				// Metric columns start at index 7; only positive values are
				// counted. Columns 8 and 18 are averaged over their positive
				// samples and their peak kept, the others are summed.
				for (int i = 0; i < recordCount; i++) {
					// Every row must hold at least 33 entries with non-null Double values at
					// indexes 7 to 32; otherwise an exception reaches the catch below and the
					// remaining dates are dropped.
					dataList = (ArrayList) lineList.get(i);

					String name = (String) dataList.get(0);
					double value7 = (Double) dataList.get(7);
					double value8 = (Double) dataList.get(8);
					double value9 = (Double) dataList.get(9);
					double value10 = (Double) dataList.get(10);
					double value11 = (Double) dataList.get(11);
					double value12 = (Double) dataList.get(12);
					double value13 = (Double) dataList.get(13);
					double value14 = (Double) dataList.get(14);
					double value15 = (Double) dataList.get(15);
					double value16 = (Double) dataList.get(16);
					double value17 = (Double) dataList.get(17);
					double value18 = (Double) dataList.get(18);
					double value19 = (Double) dataList.get(19);
					double value20 = (Double) dataList.get(20);
					double value21 = (Double) dataList.get(21);
					double value22 = (Double) dataList.get(22);
					double value23 = (Double) dataList.get(23);
					double value24 = (Double) dataList.get(24);
					double value25 = (Double) dataList.get(25);
					double value26 = (Double) dataList.get(26);
					double value27 = (Double) dataList.get(27);
					double value28 = (Double) dataList.get(28);
					double value29 = (Double) dataList.get(29);
					double value30 = (Double) dataList.get(30);
					double value31 = (Double) dataList.get(31);
					double value32 = (Double) dataList.get(32);

					if (value7 > 0) {
						total7 += value7;
					}

					if (value8 > 0) {
						count8++;
						avg8 += value8;
						// Because max8 starts at 0, a date with no positive value reports 0 for
						// both avg8 and max8. Example: 5, -3, 15 give count8 2, avg8 10 and max8
						// 15.
						if (value8 > max8) {
							max8 = value8;
						}
					}

					if (value9 > 0) {
						total9 += value9;
					}

					if (value13 > 0) {
						total13 += value13;
					}

					if (value14 > 0) {
						total14 += value14;
					}

					if (value10 > 0) {
						total10 += value10;
					}

					if (value15 > 0) {
						total15 += value15;
					}

					if (value16 > 0) {
						total16 += value16;
					}

					if (value17 > 0) {
						total17 += value17;
					}

					if (value18 > 0) {
						count18++;
						avg18 += value18;
						if (value18 > max18) {
							max18 = value18;
						}
					}

					if (value19 > 0) {
						total19 += value19;
					}

					if (value11 > 0) {
						total11 += value11;
					}

					if (value12 > 0) {
						total12 += value12;
					}

					if (value20 > 0) {
						total20 += value20;
					}

					// Columns 21 and 22, 23 to 26, and 27 and 28 each feed one pooled total.
					if (value21 > 0) {
						total21To22 += value21;
					}

					if (value22 > 0) {
						total21To22 += value22;
					}

					if (value23 > 0) {
						total23To26 += value23;
					}

					if (value24 > 0) {
						total23To26 += value24;
					}

					if (value25 > 0) {
						total23To26 += value25;
					}

					if (value26 > 0) {
						total23To26 += value26;
					}

					if (value27 > 0) {
						total27To28 += value27;
					}

					if (value28 > 0) {
						total27To28 += value28;
					}

					if (value29 > 0) {
						total29 += value29;
					}

					if (value30 > 0) {
						total30 += value30;
					}

					if (value31 > 0) {
						total31 += value31;
					}

					if (value32 > 0) {
						total32 += value32;
					}
				}

				if (count8 > 0) {
					avg8 /= (double) count8;
				}

				if (count18 > 0) {
					avg18 /= (double) count18;
				}

				// avg17 is divided by all rows, including non-positive ones: values 6, 0, 3 give
				// total17 9 and avg17 9 / 3 = 3, unlike avg8 and avg18, which use only positive
				// samples.
				double avg17 = total17 / recordCount;
				double total13And14 = total13 + total14;

				averageList = new ArrayList();

				// These 24 values are added in a fixed order that differs from the column order
				// (total10 precedes total9, averages and peaks sit mid-list), so moving a line
				// shifts values into other output slots.
				averageList.add(new Double(total7));
				averageList.add(new Double(total10));
				averageList.add(new Double(total9));
				averageList.add(new Double(total13));
				averageList.add(new Double(total14));
				averageList.add(new Double(total13And14));
				averageList.add(new Double(avg8));
				averageList.add(new Double(max8));
				averageList.add(new Double(avg18));
				averageList.add(new Double(max18));
				averageList.add(new Double(total11));
				averageList.add(new Double(total12));
				averageList.add(new Double(total20));
				averageList.add(new Double(total19));
				averageList.add(new Double(total15));
				averageList.add(new Double(total16));
				averageList.add(new Double(avg17));
				averageList.add(new Double(total21To22));
				averageList.add(new Double(total23To26));
				averageList.add(new Double(total27To28));
				averageList.add(new Double(total29));
				averageList.add(new Double(total30));
				averageList.add(new Double(total31));
				averageList.add(new Double(total32));

				// Adds one measure row per date key, in the Hashtable's unspecified key order.
				addNewMeasure(dateVal, averageList);

			}
		} catch (Exception ex) {
			// The stack trace is logged and printed, and processing of any later dates stops.
			logToErrorFile("ERROR", "CtxXcXACountryTest", EgInstallInfo
					.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

}
