/*
 * Runs a configured script, optionally prefixed with sudo, and turns each output line of the form
 * name:value into one measure with a single numeric value. The constructor reads the use_sudo and
 * script_path parameters once. computeMeasures builds the command, takes the first list of the
 * execution result as the output lines, splits each line at its last colon and parses the value
 * through getDoubleValue. Values that are blank or fail to parse are reported as -5.0.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppAvailTest extends GenericTest {
    private EgUtilities egUtil        = null;
    private String      scriptPath    = "";
    private boolean     isSudoUsed = false;
    public AppAvailTest( String[] argv ) {
        super( argv );
        setMeasureCount(1);
        isNewDynamicInfoTest = true;

        String sudo_str = getValueForParam( "use_sudo" );
        // Only "true" or "yes", in any case, turn sudo on; any other value or a missing parameter
        // leaves it off.
        if ( sudo_str != null && ( sudo_str.equalsIgnoreCase( "true" ) || sudo_str.equalsIgnoreCase( "yes" ) ))
            isSudoUsed = true;
        else 
            isSudoUsed=false;

        String script_str = getValueForParam( "script_path" );
        // A blank value or "none" keeps scriptPath as the empty string.
        if ( script_str != null && script_str.trim().length() > 0 && 
             !script_str.equalsIgnoreCase( "none" ) ) {
            scriptPath = script_str.trim();
        }
    }

    @Override
    public void computeMeasures( Hashtable conn_hash ) {
        try {
            String exec_script  = "";

            if ( !isSudoUsed )
                exec_script = scriptPath;
             else 
                exec_script = "sudo " + scriptPath;

            ArrayList outputLines_LL = new ArrayList();
            ArrayList outputLines    = new ArrayList();

            egUtil = EgUtilities.createInstance();
            outputLines_LL = egUtil.getExecOutputLines( exec_script );

            // The result must hold at least two elements, and only element 0 is used as the output
            // lines; otherwise the empty list stays and no measure is added.
            if ( outputLines_LL != null && outputLines_LL.size() >= 2 ) {

                outputLines = (ArrayList) outputLines_LL.get( 0 );
            }

            int outputSize = outputLines.size();

            if ( outputLines != null && outputSize > 0 ) {

                for ( int i = 0; i < outputSize; i++ ) {
                    String line = (String) outputLines.get( i );

                    if ( line != null && line.trim().length() > 0 ) {
                        String measureName = "";
                        double measureVal = -5.0;

// each line has the form name:value, split at the last colon
                        int colonAt = line.lastIndexOf( ":" );

                        if ( colonAt > -1 ) {
                            measureName = line.substring( 0, colonAt );
                            String mesureVal_str = line.substring( colonAt + 1 );

                            if ( mesureVal_str != null && mesureVal_str.trim().length() > 0 ) {
                                // Example: "disk:85%" gives the name "disk" and the value 85.0,
                                // while "a:b:3" gives the name "a:b" and the value 3.0.
                                measureVal = getDoubleValue( mesureVal_str );
                            }

                            ArrayList measureList = new ArrayList();
                            measureList.add( new Double( measureVal ) );

                            System.out.println( entity + " Info ==>"+measureName+" MeasureList ==>"+measureList );
                            addNewMeasure ( measureName, measureList );
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            logToErrorFile( "Exception", "AppAvailTest Exception occured in computeMeasures()",targetHost );
        }

    }

    public double getDoubleValue( String d_str ) {
        double ret_val  = -5.0;

        try {

            if ( d_str != null && d_str.trim().length() > 0 ) {
                d_str = d_str.trim();

                // The percent sign is cut only when it is not the first character, so "12.5%"
                // becomes 12.5, while "%12" fails to parse and yields -5.0.
                if ( d_str.indexOf( "%" ) > 0 ) {
                    d_str = d_str.substring( 0, d_str.indexOf( "%" ) );
                }
                ret_val = Double.parseDouble( d_str );
            }

        } catch ( Exception e ) {
            ret_val = -5.0;
            logToErrorFile( "Exception ", entity + " Exception occured in getDoubleValue() for " + targetHost,reportingName );
        }

        return ret_val;
    }


    public static void main( String[] args ) {
        // Runs one collection with the command-line arguments and an empty connection table, which
        // computeMeasures does not read.
        Hashtable conn_hash = new Hashtable();
        new AppAvailTest( args ).computeMeasures( conn_hash );
    }
}
