/*
 * Writes each detail row that O365GraphTest collected in its last run as three fields joined by
 * fieldSep, then uploads the results, including when there are no rows.
 */
package unnamed;

import java.util.List;

public class O365GraphTest_DD extends EgTest_DD {

    public O365GraphTest_DD(String entity) {
        super(entity);
    }

    public void testCount_dd(String Cinfo, String Cdet, String TZ, String unit, String Cstatus, String MeasName, String tt, String factor, String fwdtime, String details, EgTest t) {
        List<String> dd = ((O365GraphTest) t).graphTestDDList;
        if (dd != null && dd.size() > 0) {
            for (String ddEntry : dd) {
                // The row is split on "~!~" into name, label and value, the same order
                // O365GraphTest uses to build it.
                String[] ddLineEntry = ddEntry.split("~!~");
                addLine(ddLineEntry[0] + fieldSep + ddLineEntry[1] + fieldSep + ddLineEntry[2]);
            }
        }
        uploadResults(Cinfo, Cdet, unit, Cstatus, MeasName, tt, factor, fwdtime, details);
    }
}
