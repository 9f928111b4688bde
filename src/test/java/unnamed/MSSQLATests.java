package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

// The SQL Server Analysis Services family (MSSQLATestBase): the perfmon object prefix of the
// instance, and the rates computed from running totals.
class MSSQLATests {

    private static final String[] OBJECTS = {"Processor", "MSAS13:Connection", "MSAS13:Cache",
            "MSOLAP$TABULAR:Connection", "SQLServer:Locks"};

    @Test
    void prefixIsFoundForTheDefaultAndANamedInstance() {
        assertEquals("MSAS13", MSSQLATestBase.findObjectPrefix(OBJECTS, "none"));
        assertEquals("MSAS13", MSSQLATestBase.findObjectPrefix(OBJECTS, "MSSQLSERVER"));
        assertEquals("MSOLAP$TABULAR", MSSQLATestBase.findObjectPrefix(OBJECTS, "tabular"));
        assertNull(MSSQLATestBase.findObjectPrefix(OBJECTS, "OTHER"));
        assertNull(MSSQLATestBase.findObjectPrefix(null, "none"));
    }

    @Test
    void ratesComeFromTheGrowthOfRunningTotals() {
        MSSQLATestBase base = new MSSQLAConnTest("-host 127.0.0.1 -port NULL -rptName localhost -mCount 5".split(" "));
        base.timeSinceLastTest = 30;
        assertEquals(2.0, base.perSecCalc(base.getDiff(160, 100)), 0.0);
        // a counter reset or an unknown previous reading gives no rate
        assertEquals(-5, base.getDiff(50, 100), 0.0);
        assertEquals(0, base.perSecCalc(base.getDiff(50, 100)), 0.0);
        assertEquals(-5, base.getDoubleValue(null), 0.0);
        assertEquals(-5, base.getDoubleValue(-1.0), 0.0);
    }
}
