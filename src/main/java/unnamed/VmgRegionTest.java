/*
 * Aggregates per-VM metric rows into one measure set per region for the current reportingName.
 * computeMeasures calls collectMetrics, then reads the region-to-rows table held in
 * regionDetailsHash under reportingName and passes each region's results to addNewMeasure. ddHash
 * takes the matching detail table from regionDetailsDDHash. Each row is a list: index 0 holds a VM
 * name, and indexes 8 to 32 hold Double values, plus 33 to 44 when extended measures apply. These
 * values are summed over the region's rows and then averaged, capped or combined. For most columns
 * a negative value replaces the running total with -5.0 instead of being added.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgRegionTest extends VmgGeoTestBase {
	
	/**
	 * Detail table for the current reportingName, replaced on every computeMeasures call and
	 * emptied by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * Passes the inherited measureCount to setMeasureCount. A measureCount above 24 later decides
	 * whether the twelve extended values are read and reported.
	 */
	public VmgRegionTest(String[] testInfo) {
		super(testInfo);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest() {
	    // Drops the detail table between runs; computeMeasures builds it again.
	    ddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable vmgDataHash) {
		try {
		    // Cleared first so that an early return for a report with no regions leaves no detail
		    // table from the previous pass.
		    ddHash = new Hashtable();
			collectMetrics();
			Hashtable regionHash = (Hashtable) regionDetailsHash.get(reportingName);
			// A missing or empty region table means no measures are added in this pass.
			if (regionHash == null || regionHash.size() == 0) {
				return;
			}
			// Hashtable.get returns null when regionDetailsDDHash has no entry for reportingName,
			// so ddHash can be null after this line.
			ddHash = (Hashtable) regionDetailsDDHash.get(reportingName);
			Enumeration keys1 = regionHash.keys();
			while (keys1.hasMoreElements()) {
				String region = (String) keys1.nextElement();
				ArrayList vmList = (ArrayList) regionHash.get(region);
				// Regions with a null or empty row list add no measure.
				if (vmList != null && vmList.size() != 0) {
					double sum8 = 0.0;
					double sum9 = 0.0;
					double sum10 = 0.0;
					double sum11 = 0.0;
					double sum12 = 0.0;
					double max12 = 0.0;
					double sum27 = 0.0;
					double max27 = 0.0;
					double sum13 = 0.0;
					double sum14 = 0.0;
					double sum28 = 0.0;
					double sum23 = 0.0;
					double sum24 = 0.0;
					double sum25 = 0.0;
					double sum26 = 0.0;
					double sum15And16 = 0.0;
					double sum17To20 = 0.0;
					double sum21And22 = 0.0;
					double sum29 = 0.0;
					double sum30 = 0.0;
					double sum31 = 0.0;
					double sum32 = 0.0;
					int count12 = 0;
					int count27 = 0;
					double sum33 = 0.0;
					double sum34 = 0.0;
					double sum35 = 0.0;
					double sum36 = 0.0;
					double sum37 = 0.0;
					double sum38 = 0.0;
					double sum39 = 0.0;
					double sum40 = 0.0;
					double sum41 = 0.0;
					double sum42 = 0.0;
					double sum43 = 0.0;
					double sum44 = 0.0;
					int unused = 0;

					// Row count as a double; the averages below divide by it, so a region with 3
					// VMs divides each total by 3.0.
					double rowCount = vmList.size();
					for (int i = 0; i < rowCount; i++) {
						ArrayList rowList = (ArrayList) vmList.get(i);
						String vm = (String) rowList.get(0);
						((Double) rowList.get(7)).doubleValue();
						double col8 = ((Double) rowList.get(8)).doubleValue();
						double col9 = ((Double) rowList.get(9)).doubleValue();
						double col10 = ((Double) rowList.get(10)).doubleValue();
						double col11 = ((Double) rowList.get(11)).doubleValue();
						double col12 = ((Double) rowList.get(12)).doubleValue();
						double col13 = ((Double) rowList.get(13)).doubleValue();
						double col14 = ((Double) rowList.get(14)).doubleValue();
						double col15 = ((Double) rowList.get(15)).doubleValue();
						double col16 = ((Double) rowList.get(16)).doubleValue();
						double col17 = ((Double) rowList.get(17)).doubleValue();
						double col18 = ((Double) rowList.get(18)).doubleValue();
						double col19 = ((Double) rowList.get(19)).doubleValue();
						double col20 = ((Double) rowList.get(20)).doubleValue();
						double col21 = ((Double) rowList.get(21)).doubleValue();
						double col22 = ((Double) rowList.get(22)).doubleValue();
						double col23 = ((Double) rowList.get(23)).doubleValue();
						double col24 = ((Double) rowList.get(24)).doubleValue();
						double col25 = ((Double) rowList.get(25)).doubleValue();
						double col26 = ((Double) rowList.get(26)).doubleValue();
						double col27 = ((Double) rowList.get(27)).doubleValue();
						double col28 = ((Double) rowList.get(28)).doubleValue();
						double col29 = ((Double) rowList.get(29)).doubleValue();
						double col30 = ((Double) rowList.get(30)).doubleValue();
						double col31 = ((Double) rowList.get(31)).doubleValue();
						double col32 = ((Double) rowList.get(32)).doubleValue();

						// extended measures are only present when more than 24 measures are configured
						if (rowList.size() > 32 && measureCount > 24) {
							double col33 = ((Double) rowList.get(33)).doubleValue();
							double col34 = ((Double) rowList.get(34)).doubleValue();
							double col35 = ((Double) rowList.get(35)).doubleValue();
							double col36 = ((Double) rowList.get(36)).doubleValue();
							double col37 = ((Double) rowList.get(37)).doubleValue();
							double col38 = ((Double) rowList.get(38)).doubleValue();
							double col39 = ((Double) rowList.get(39)).doubleValue();
							double col40 = ((Double) rowList.get(40)).doubleValue();
							double col41 = ((Double) rowList.get(41)).doubleValue();
							double col42 = ((Double) rowList.get(42)).doubleValue();
							double col43 = ((Double) rowList.get(43)).doubleValue();
							double col44 = ((Double) rowList.get(44)).doubleValue();
							((Boolean) rowList.get(45)).booleanValue();

							// a negative value marks the measure as unavailable (-5.0)
							if (col33 >= 0.0) { sum33 = sum33 + col33; }
							else {
								sum33 = -5.0;
							}
							if (col34 >= 0.0) { sum34 = sum34 + col34; }
							else {
								sum34 = -5.0;
							}
							if (col35 >= 0.0) { sum35 = sum35 + col35; }
							else {
								sum35 = -5.0;
							}
							if (col36 >= 0.0) { sum36 = sum36 + col36; }
							else {
								sum36 = -5.0;
							}
							if (col37 >= 0.0) { sum37 = sum37 + col37; }
							else {
								sum37 = -5.0;
							}
							if (col38 >= 0.0) { sum38 = sum38 + col38; }
							else {
								sum38 = -5.0;
							}
							if (col39 >= 0.0) { sum39 = sum39 + col39; }
							else {
								sum39 = -5.0;
							}
							if (col40 >= 0.0) { sum40 = sum40 + col40; }
							else {
								sum40 = -5.0;
							}
							if (col41 >= 0.0) { sum41 = sum41 + col41; }
							else {
								sum41 = -5.0;
							}
							if (col42 >= 0.0) { sum42 = sum42 + col42; }
							else {
								sum42 = -5.0;
							}
							if (col43 >= 0.0) { sum43 = sum43 + col43; }
							else {
								sum43 = -5.0;
							}
							if (col44 >= 0.0) { sum44 = sum44 + col44; }
							else {
								sum44 = -5.0;
							}
						}

						// Columns 8 to 11 skip zero and negative values, yet their averages still
						// divide by every row: values 50, -1 and 10 over three rows average to 20.
						if (col8 > 0.0) {
							sum8 = sum8 + col8;
						}
						if (col9 > 0.0) {
							sum9 = sum9 + col9;
						}
						if (col10 > 0.0) {
							sum10 = sum10 + col10;
						}
						if (col11 > 0.0) {
							sum11 = sum11 + col11;
						}
						// Columns 12 and 27 count their non-negative rows and track a maximum, and
						// their average divides by that count: values 10 and 20 give average 15
						// and maximum 20. A negative value sets both the total and the maximum to
						// -5.0.
						if (col12 >= 0.0) {
							count12 = count12 + 1;
							sum12 = sum12 + col12;
							if (col12 > max12) {
								max12 = col12;
							}
						}
						else {
							sum12 = -5.0;
							max12 = -5.0;
						}
						if (col27 >= 0.0) {
							count27 = count27 + 1;
							sum27 = sum27 + col27;
							if (col27 > max27) {
								max27 = col27;
							}
						}
						else {
							sum27 = -5.0;
							max27 = -5.0;
						}
						// From here on, a negative value replaces the running total with -5.0, and
						// later non-negative rows keep adding to whatever total is current.
						if (col13 >= 0.0) { sum13 = sum13 + col13; }
						else {
							sum13 = -5.0;
						}
						if (col14 >= 0.0) { sum14 = sum14 + col14; }
						else {
							sum14 = -5.0;
						}
						// Column 28's own total survives only when the column 13 or 14 result ends
						// negative; otherwise the sum of those two replaces it below.
						if (col28 >= 0.0) { sum28 = sum28 + col28; }
						else {
							sum28 = -5.0;
						}
						if (col23 >= 0.0) { sum23 = sum23 + col23; }
						else {
							sum23 = -5.0;
						}
						if (col24 >= 0.0) { sum24 = sum24 + col24; }
						else {
							sum24 = -5.0;
						}
						if (col25 >= 0.0) { sum25 = sum25 + col25; }
						else {
							sum25 = -5.0;
						}
						if (col26 >= 0.0) { sum26 = sum26 + col26; }
						else {
							sum26 = -5.0;
						}

						// Columns 15 and 16 are added in turn onto one running total through a
						// partial value: a total of 4 with columns 1 and 2 becomes 7. A negative
						// column sets the value at its step to -5.0.
						double partial;
						if (col15 >= 0.0) { partial = sum15And16 + col15; }
						else {
							partial = -5.0;
						}
						if (col16 >= 0.0) { sum15And16 = partial + col16; }
						else {
							sum15And16 = -5.0;
						}

						// Same chained sum for columns 17 to 20, with one partial value per column
						// before the last.
						double partial17;
						if (col17 >= 0.0) { partial17 = sum17To20 + col17; }
						else {
							partial17 = -5.0;
						}
						double partial18;
						if (col18 >= 0.0) { partial18 = partial17 + col18; }
						else {
							partial18 = -5.0;
						}
						double partial19;
						if (col19 >= 0.0) { partial19 = partial18 + col19; }
						else {
							partial19 = -5.0;
						}
						if (col20 >= 0.0) { sum17To20 = partial19 + col20; }
						else {
							sum17To20 = -5.0;
						}

						// Same chained sum for columns 21 and 22.
						double partial21;
						if (col21 >= 0.0) { partial21 = sum21And22 + col21; }
						else {
							partial21 = -5.0;
						}
						if (col22 >= 0.0) { sum21And22 = partial21 + col22; }
						else {
							sum21And22 = -5.0;
						}

						if (col29 >= 0.0) { sum29 = sum29 + col29; }
						else {
							sum29 = -5.0;
						}
						if (col30 >= 0.0) { sum30 = sum30 + col30; }
						else {
							sum30 = -5.0;
						}
						if (col31 >= 0.0) { sum31 = sum31 + col31; }
						else {
							sum31 = -5.0;
						}
						if (col32 >= 0.0) { sum32 = sum32 + col32; }
						else {
							sum32 = -5.0;
						}
					}

					// Columns 8 to 11 always divide by all rows. Because the divisor is shared,
					// avg10And11 equals the combined total of columns 10 and 11 divided by the row
					// count.
					double avg8 = sum8 / rowCount;
					double avg9 = sum9 / rowCount;
					double avg10 = sum10 / rowCount;
					double avg11 = sum11 / rowCount;
					double avg10And11 = avg10 + avg11;

					// Each total is divided only when its guard holds, so a zero or negative total
					// is reported unchanged.
					if (count12 > 0) { sum12 = sum12 / count12; }
					if (count27 > 0) { sum27 = sum27 / count27; }
					if (sum13 > 0.0) { sum13 = sum13 / rowCount; }
					if (sum14 > 0.0) { sum14 = sum14 / rowCount; }
					// The averaged columns 13 and 14 form the column 28 value when neither is
					// negative; for example, 30 and 12 give 42.
					if (sum13 >= 0.0 && sum14 >= 0.0) { sum28 = sum13 + sum14; }
					if (sum23 > 0.0) { sum23 = sum23 / rowCount; }
					if (sum24 > 0.0) { sum24 = sum24 / rowCount; }
					if (sum25 > 0.0) { sum25 = sum25 / rowCount; }
					if (sum26 > 0.0) { sum26 = sum26 / rowCount; }
					if (sum15And16 > 0.0) { sum15And16 = sum15And16 / rowCount; }
					if (sum17To20 > 0.0) { sum17To20 = sum17To20 / rowCount; }
					if (sum21And22 > 0.0) { sum21And22 = sum21And22 / rowCount; }
					// ratio of the column 30 total to the column 29 total, taken before column 29 is averaged
					if (sum30 > 0.0) { sum30 = sum30 / sum29; }
					// With column totals 50 (column 30) and 200 (column 29) over 4 rows, column 30
					// becomes 0.25 and column 29 becomes 50.
					if (sum29 > 0.0) { sum29 = sum29 / rowCount; }
					// Column 31 is never divided and is reported as its total.
					if (sum32 > 0.0) { sum32 = sum32 / rowCount; }

					// percentages are capped at 100
					if (avg8 > 100.0) { avg8 = 100.0; }
					if (avg9 > 100.0) { avg9 = 100.0; }
					if (sum23 > 100.0) { sum23 = 100.0; }

					// Extended totals stay 0.0 when no row carried extended columns, and are
					// reported as 0.0 when measureCount exceeds 24.
					if (sum33 > 0.0) { sum33 = sum33 / rowCount; }
					if (sum34 > 0.0) { sum34 = sum34 / rowCount; }
					if (sum35 > 0.0) { sum35 = sum35 / rowCount; }
					if (sum36 > 0.0) { sum36 = sum36 / rowCount; }
					if (sum37 > 0.0) { sum37 = sum37 / rowCount; }
					if (sum38 > 0.0) { sum38 = sum38 / rowCount; }
					if (sum39 > 0.0) { sum39 = sum39 / rowCount; }
					if (sum40 > 0.0) { sum40 = sum40 / rowCount; }
					if (sum41 > 0.0) { sum41 = sum41 / rowCount; }
					if (sum42 > 0.0) { sum42 = sum42 / rowCount; }
					if (sum43 > 0.0) { sum43 = sum43 / rowCount; }
					if (sum44 > 0.0) { sum44 = sum44 / rowCount; }

				    // values setting
				    ArrayList values = new ArrayList();
                    // The order of the adds fixes each value's position in the list passed to
                    // addNewMeasure: 24 values led by the row count, plus 12 extended ones when
                    // measureCount exceeds 24.
                    values.add(new Double(rowCount));
                    values.add(new Double(avg8));
                    values.add(new Double(avg9));
                    values.add(new Double(avg10));
                    values.add(new Double(avg11));
                    values.add(new Double(avg10And11));
                    values.add(new Double(sum12));
                    values.add(new Double(max12));
                    values.add(new Double(sum27));
                    values.add(new Double(max27));
                    values.add(new Double(sum13));
                    values.add(new Double(sum14));
                    values.add(new Double(sum28));
                    values.add(new Double(sum23));
                    values.add(new Double(sum24));
                    values.add(new Double(sum25));
                    values.add(new Double(sum26));
                    values.add(new Double(sum15And16));
                    values.add(new Double(sum17To20));
                    values.add(new Double(sum21And22));
                    values.add(new Double(sum29));
                    values.add(new Double(sum30));
                    values.add(new Double(sum31));
                    values.add(new Double(sum32));
                    if (measureCount > 24) {
                        values.add(new Double(sum33));
                        values.add(new Double(sum34));
                        values.add(new Double(sum35));
                        values.add(new Double(sum36));
                        values.add(new Double(sum37));
                        values.add(new Double(sum38));
                        values.add(new Double(sum39));
                        values.add(new Double(sum40));
                        values.add(new Double(sum41));
                        values.add(new Double(sum42));
                        values.add(new Double(sum43));
                        values.add(new Double(sum44));
                    }
				    // One measure set per region, keyed by the region name.
				    addNewMeasure(region, values);
				}
			}
		}
		catch (Exception e) {
			// Any exception, such as a failed cast on a row entry, ends the pass for all remaining
			// regions; it is written to the error log and printed to standard error.
			logToErrorFile("ERROR", "VmgRegionTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
