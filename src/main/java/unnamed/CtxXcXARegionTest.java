/*
 * Aggregates per-region rows for the current reportingName into 24 region-level measures and
 * reports one set per region. The rows are read from regionDetailsHash after collectMetrics has
 * run. Only strictly positive values count. Most columns are summed, and some are combined.
 * Columns 8 and 18 are averaged over their positive rows and also give a maximum. Column 17 is
 * summed and then divided by the number of all rows. ddHash is replaced on each pass with the
 * detail table that regionDetailsDDHash holds for the same reportingName.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXARegionTest extends CtxXcXAGeoTestBase {
    /**
     * Reset at the start of every computeMeasures call and cleared by freeTest. When region
     * details exist, it holds the regionDetailsDDHash entry for reportingName, which can be null
     * if that table has no entry.
     */
    public Hashtable ddHash = new Hashtable();

    public CtxXcXARegionTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ddHash = new Hashtable();
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            // The reset happens before collecting, so a pass that finds no region details leaves
            // ddHash empty instead of still holding the previous pass's table.
            ddHash = new Hashtable();
            collectMetrics();
            // This is read only after collectMetrics returns, so it reflects whatever that call
            // left for this reportingName. Each value maps a region name to its list of rows.
            Hashtable regionDetails = (Hashtable) regionDetailsHash.get(reportingName);
            if (regionDetails == null || regionDetails.size() == 0) {
                return;
            }
            ddHash = (Hashtable) regionDetailsDDHash.get(reportingName);
            Enumeration regions = regionDetails.keys();
            while (regions.hasMoreElements()) {
                String region = (String) regions.nextElement();
                ArrayList rows = (ArrayList) regionDetails.get(region);
                // A region with no rows gets no measure set at all, rather than a set of zeros.
                if (rows == null || rows.size() == 0) {
                    continue;
                }
                // Accumulators are named after the row index they are built from
                double total7 = 0.0D;
                double average8 = 0.0D;
                double max8 = 0.0D;
                double total9 = 0.0D;
                double total10 = 0.0D;
                double total11 = 0.0D;
                double total12 = 0.0D;
                double total13 = 0.0D;
                double total14 = 0.0D;
                double unusedTotal = 0.0D;
                double total15 = 0.0D;
                double total16 = 0.0D;
                double total17 = 0.0D;
                double average18 = 0.0D;
                double max18 = 0.0D;
                double total19 = 0.0D;
                double total20 = 0.0D;
                double total21To22 = 0.0D;
                double total23To26 = 0.0D;
                double total27To28 = 0.0D;
                double total29 = 0.0D;
                double total30 = 0.0D;
                double total31 = 0.0D;
                double total32 = 0.0D;
                int count8 = 0;
                int count18 = 0;
                // This is kept as a double so that average17 is a floating-point division. It
                // counts every row, not only the rows with positive values.
                double rowCount = rows.size();
                for (int k = 0; k < rowCount; k++) {
                    // Each row must hold at least 33 elements, with Doubles at indexes 7 to 32. A
                    // shorter or differently typed row throws, and the catch below then ends the
                    // pass for all remaining regions.
                    ArrayList row = (ArrayList) rows.get(k);
                    String rowName = (String) row.get(0);
                    double value7 = ((Double) row.get(7)).doubleValue();
                    double value8 = ((Double) row.get(8)).doubleValue();
                    double value9 = ((Double) row.get(9)).doubleValue();
                    double value10 = ((Double) row.get(10)).doubleValue();
                    double value11 = ((Double) row.get(11)).doubleValue();
                    double value12 = ((Double) row.get(12)).doubleValue();
                    double value13 = ((Double) row.get(13)).doubleValue();
                    double value14 = ((Double) row.get(14)).doubleValue();
                    double value15 = ((Double) row.get(15)).doubleValue();
                    double value16 = ((Double) row.get(16)).doubleValue();
                    double value17 = ((Double) row.get(17)).doubleValue();
                    double value18 = ((Double) row.get(18)).doubleValue();
                    double value19 = ((Double) row.get(19)).doubleValue();
                    double value20 = ((Double) row.get(20)).doubleValue();
                    double value21 = ((Double) row.get(21)).doubleValue();
                    double value22 = ((Double) row.get(22)).doubleValue();
                    double value23 = ((Double) row.get(23)).doubleValue();
                    double value24 = ((Double) row.get(24)).doubleValue();
                    double value25 = ((Double) row.get(25)).doubleValue();
                    double value26 = ((Double) row.get(26)).doubleValue();
                    double value27 = ((Double) row.get(27)).doubleValue();
                    double value28 = ((Double) row.get(28)).doubleValue();
                    double value29 = ((Double) row.get(29)).doubleValue();
                    double value30 = ((Double) row.get(30)).doubleValue();
                    double value31 = ((Double) row.get(31)).doubleValue();
                    double value32 = ((Double) row.get(32)).doubleValue();
                    // Zero and negative values are skipped throughout this loop, so a region whose
                    // values are all invalid reports 0 for those sums.
                    if (value7 > 0.0D) {
                        total7 += value7;
                    }
                    // Only positive rows feed the count, sum and maximum. For example, values 4, 0
                    // and 8 give count 2, average 6.0 and max 8.
                    if (value8 > 0.0D) {
                        count8++;
                        average8 += value8;
                        if (value8 > max8) {
                            max8 = value8;
                        }
                    }
                    if (value9 > 0.0D) {
                        total9 += value9;
                    }
                    if (value13 > 0.0D) {
                        total13 += value13;
                    }
                    if (value14 > 0.0D) {
                        total14 += value14;
                    }
                    if (value10 > 0.0D) {
                        total10 += value10;
                    }
                    if (value15 > 0.0D) {
                        total15 += value15;
                    }
                    if (value16 > 0.0D) {
                        total16 += value16;
                    }
                    if (value17 > 0.0D) {
                        total17 += value17;
                    }
                    if (value18 > 0.0D) {
                        count18++;
                        average18 += value18;
                        if (value18 > max18) {
                            max18 = value18;
                        }
                    }
                    if (value19 > 0.0D) {
                        total19 += value19;
                    }
                    if (value11 > 0.0D) {
                        total11 += value11;
                    }
                    if (value12 > 0.0D) {
                        total12 += value12;
                    }
                    if (value20 > 0.0D) {
                        total20 += value20;
                    }
                    if (value21 > 0.0D) {
                        total21To22 += value21;
                    }
                    if (value22 > 0.0D) {
                        total21To22 += value22;
                    }
                    if (value23 > 0.0D) {
                        total23To26 += value23;
                    }
                    if (value24 > 0.0D) {
                        total23To26 += value24;
                    }
                    if (value25 > 0.0D) {
                        total23To26 += value25;
                    }
                    if (value26 > 0.0D) {
                        total23To26 += value26;
                    }
                    if (value27 > 0.0D) {
                        total27To28 += value27;
                    }
                    if (value28 > 0.0D) {
                        total27To28 += value28;
                    }
                    if (value29 > 0.0D) {
                        total29 += value29;
                    }
                    if (value30 > 0.0D) {
                        total30 += value30;
                    }
                    if (value31 > 0.0D) {
                        total31 += value31;
                    }
                    if (value32 <= 0.0D) {
                        continue;
                    }
                    total32 += value32;
                }
                // With no positive values the average stays 0 instead of dividing by zero.
                if (count8 > 0) {
                    average8 /= count8;
                }
                if (count18 > 0) {
                    average18 /= count18;
                }
                // Unlike average8 and average18, this divides by all rows. For example, total17 =
                // 10 over 4 rows gives 2.5, even if only two of those rows were positive.
                double average17 = total17 / rowCount;
                double total13And14 = total13 + total14;
                // The output order differs from the column order: column 10's total comes before
                // column 9's. The sum of columns 13 and 14 follows their separate totals.
                // Consumers depend on this exact sequence of 24 values.
                ArrayList measures = new ArrayList();
                measures.add(new Double(total7));
                measures.add(new Double(total10));
                measures.add(new Double(total9));
                measures.add(new Double(total13));
                measures.add(new Double(total14));
                measures.add(new Double(total13And14));
                measures.add(new Double(average8));
                measures.add(new Double(max8));
                measures.add(new Double(average18));
                measures.add(new Double(max18));
                measures.add(new Double(total11));
                measures.add(new Double(total12));
                measures.add(new Double(total20));
                measures.add(new Double(total19));
                measures.add(new Double(total15));
                measures.add(new Double(total16));
                measures.add(new Double(average17));
                measures.add(new Double(total21To22));
                measures.add(new Double(total23To26));
                measures.add(new Double(total27To28));
                measures.add(new Double(total29));
                measures.add(new Double(total30));
                measures.add(new Double(total31));
                measures.add(new Double(total32));
                addNewMeasure(region, measures);
            }
        } catch (Exception exception) {
            // An exception in any region ends the whole pass, so regions later in the enumeration
            // get no measures for this call.
            logToErrorFile("ERROR", "CtxXcXARegionTest", EgInstallInfo.getStackTraceAsString(exception));
            exception.printStackTrace();
        }
    }
}
