/*
 * Produces detailed-diagnosis rows for a process measure from the token lists that
 * VmgApplaunchTest keeps in ddHash, then uploads them. No_of_processes_dd turns the loggingString
 * into a measure key. A key containing "Total" collects rows from every ddHash group whose key
 * contains the key's first part; any other key reads exactly one group. Each token list becomes
 * one fieldSep-joined line passed to addLine, and uploadResults runs afterwards. myTokenizer
 * supplies the literal-separator splitting used to derive the keys.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgApplaunchTest_DD extends EgTest_DD
{
    /**
     * Reassigned from the test argument on every call, so it always refers to the test whose
     * ddHash is read.
     */
    VmgApplaunchTest launch = null;
    public VmgApplaunchTest_DD( String testHeader ){
        super(testHeader);
    }

    /**
     * The two early returns (empty ddHash, or no group for the key) skip the upload; an exception
     * during row building is logged and the upload still runs.
     */
    public void No_of_processes_dd( String Entity, String EntityImp, String testImp, String ddKey, String keyValue, String format, String loggingString, String uploadReprotEntry, String createDifFile, String isNeedToClearDDatatOnStartTest, EgTest test )
    {
        launch = ( VmgApplaunchTest ) test;
        String measureKey = loggingString;
        try
        {

            // A leading "+" is stripped so the key matches the ddHash key form.
            if( measureKey.startsWith( "+" ) )
            {
                measureKey = measureKey.substring( 1 );
            }
            Hashtable ddHash = launch.ddHash;
            if( ddHash == null || ddHash.size() == 0 )
            {
                return;
            }
            // Example: "+web_on_host:Total" becomes "web_on_host:Total", key1 "web_on_host" and
            // key11 "web". key11 starts every output line.
            String key1 = ( String ) myTokenizer( measureKey, ":" ).get( 0 );
            String key11 = ( String ) myTokenizer( key1, "_on_" ).get( 0 );
            // "Total" is matched anywhere in the key, so any group key containing key1 as a
            // substring contributes rows.
            if( measureKey.indexOf( "Total" ) > -1 )
            {
                Enumeration e = ddHash.keys();

                while( e.hasMoreElements() )
                {
                    String key = ( String ) e.nextElement();
                    if( key.indexOf( key1 ) > -1 )
                    {
                        ArrayList lines = ( ArrayList ) ddHash.get( key );

                        if( lines == null || lines.size() == 0 )
                        {
                            continue;
                        }
                        int size = lines.size();

                        for( int i = 0; i < size; i++ )
                        {
                            ArrayList tokens = ( ArrayList ) lines.get( i );
                            if( tokens == null || tokens.size() == 0 )
                            {
                                continue;
                            }
                            // Fields are read by position 0 to 7, so a list shorter than eight
                            // throws. The outer catch then stops processing the remaining groups.
                            String process_id = ( String ) tokens.get( 0 );
                            String application_group = ( String ) tokens.get( 1 );
                            String description = ( String ) tokens.get( 2 );
                            String ins_name = ( String ) tokens.get( 3 );
                            String log_name = ( String ) tokens.get( 4 );
                            String display_name = ( String ) tokens.get( 5 );
                            String value = ( String ) tokens.get( 6 );
                            String isWhitelisted = ( String ) tokens.get( 7 );

                            // When the global limit is positive, log_name and display_name are cut
                            // to at most that many characters.
                            if( EgMainAgent.trimProcessToSize > 0 )
                            {

                                if( log_name.length() > EgMainAgent.trimProcessToSize )
                                {
                                    log_name = log_name.substring( 0, EgMainAgent.trimProcessToSize );
                                }

                                if( display_name.length() > EgMainAgent.trimProcessToSize )
                                {
                                    display_name = display_name.substring( 0, EgMainAgent.trimProcessToSize );
                                }
                            }
                            // -5.0 is reported when the value cannot be parsed.
                            double KPI_value = -5.0;
                            try
                            {
                                KPI_value = EgLangInfo.getDoubleValue( value );
                            }
                            catch( Exception e1 )
                            {
                                KPI_value = -5.0;
                            }
                            // Line layout: key11, process_id, ins_name, display_name and the
                            // parsed value, joined by fieldSep.
                            addLine( key11 + fieldSep + process_id + fieldSep + ins_name + fieldSep + display_name + fieldSep + KPI_value );
                        }
                    }
                }
            }
            else
            {
                // Non-Total keys must equal a ddHash key exactly.
                ArrayList lines = ( ArrayList ) ddHash.get( measureKey );
                if( lines == null || lines.size() == 0 )
                {
                    return;
                }

                int size = lines.size();
                for( int i = 0; i < size; i++ )
                {
                    ArrayList tokens = ( ArrayList ) lines.get( i );
                    if( tokens == null || tokens.size() == 0 )
                    {
                        continue;
                    }
                    String process_id = ( String ) tokens.get( 0 );
                    String application_group = ( String ) tokens.get( 1 );
                    String description = ( String ) tokens.get( 2 );
                    String ins_name = ( String ) tokens.get( 3 );
                    String log_name = ( String ) tokens.get( 4 );
                    String display_name = ( String ) tokens.get( 5 );
                    String value = ( String ) tokens.get( 6 );
                    String isWhitelisted = ( String ) tokens.get( 7 );

                    if( EgMainAgent.trimProcessToSize > 0 )
                    {
                        if( log_name.length() > EgMainAgent.trimProcessToSize )
                        {
                            log_name = log_name.substring( 0, EgMainAgent.trimProcessToSize );
                        }

                        if( display_name.length() > EgMainAgent.trimProcessToSize )
                        {
                            display_name = display_name.substring( 0, EgMainAgent.trimProcessToSize );
                        }
                    }

                    double KPI_value = -5.0;
                    try
                    {
                        KPI_value = EgLangInfo.getDoubleValue( value );
                    }
                    catch( Exception e1 )
                    {
                        KPI_value = -5.0;
                    }
                    addLine( key11 + fieldSep + process_id + fieldSep + ins_name + fieldSep + display_name + fieldSep + KPI_value );
                }


            }
        }
        catch( Exception e )
        {
            String err = EgInstallInfo.getStackTraceAsString( e );
            logToErrorFile( "ERROR", test.entity, err );
        }

        // Now upload the results

        try
        {
            uploadResults( Entity, EntityImp, ddKey, keyValue, format, loggingString, uploadReprotEntry, createDifFile, isNeedToClearDDatatOnStartTest );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            logToErrorFile( "Error", "Exception while uploading" );
        }
    }

    /**
     * Splits on the whole separator string, not on its characters, and trims each part while
     * keeping empty ones. "a::b" with ":" gives [a, "", b]. Null or empty input gives an empty
     * list, so get(0) in the caller throws and is logged.
     */
    private ArrayList myTokenizer( String line, String separator )
    {
        if( line == null || line.length() == 0 )
        {
            return new ArrayList();
        }
        ArrayList parts = new ArrayList();
        StringTokenizer sc = null;
        int start = 0;
        int indexOfSeparator = line.indexOf( separator );
        while( indexOfSeparator >= 0 )
        {
            parts.add( line.substring( start, indexOfSeparator ).trim() );
            start = indexOfSeparator + separator.length();
            indexOfSeparator = line.indexOf( separator, start );
        }

        // Add in the remaining string as a part
        parts.add( line.substring( start ).trim() );

        return parts;
    }


}
