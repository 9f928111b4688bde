/*
 * Reuses OraRacArchAreaTest's collection logic unchanged; this file adds only a constructor and a
 * command-line entry point that runs one pass with an empty time table.
 */
package unnamed;

import java.util.Hashtable;

public class OraRacDumpAreaTest extends  OraRacArchAreaTest{

    public OraRacDumpAreaTest( String[] args )
    {
        super( args );

        // prepare for computing measures
        setMeasureCount( measureCount );
    }// OraRacDumpAreaTest

    public static void main( String[] args )
    {
        OraRacDumpAreaTest oraDumpAreaTest = new OraRacDumpAreaTest( args );
        oraDumpAreaTest.computeMeasures( new Hashtable( ) );
    }
}
