/*
 * Parses process-listing output from a guest VM and turns it into per-process-group CPU measures
 * for the owning VmgApplaunchTest. parseWindowOutput keeps lines carrying the "#~#INFO" marker and
 * splits them into tokens. It groups the token lists under "descriptor:process description" keys,
 * filtered by an optional application list, and stores each group in the test's ddHash. For each
 * group it reports count, average and maximum CPU through addNewMeasure, then adds a Total row and
 * updates the static geo hashes. When no line qualifies, setDefaultValue writes a placeholder
 * Total row instead.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

public class VmgApplaunchTestHelper
{

    /**
     * Owning test; it supplies the descriptor, tokenizer, ddHash, addNewMeasure and error logging,
     * so it must be set before parsing.
     */
    private VmgApplaunchTest test = null;

    public VmgApplaunchTestHelper( VmgApplaunchTest vmgAppLaunchTest )
    {
        this.test = vmgAppLaunchTest;
    }

    public boolean validateVmGuest( VmGuest vmgGuest )
    {
        if( vmgGuest == null )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Null or empty output returns false, which makes parseWindowOutput return before writing any
     * measure, not even the default Total row.
     */
    public boolean validateOutput( ArrayList output, String vm )
    {
        boolean isOk = true;

        // Check for output
        if( output == null || output.size() == 0 )
        {
            return false;
        }

        // Look for failure messages; any non-empty output is still accepted
        for( int index = 0; index < output.size(); index++ )
        {
            String computeOutput = ( String ) output.get( index );
            computeOutput = computeOutput.trim();
            if( computeOutput.startsWith( "Failed to" ) || computeOutput.startsWith( "The system cannot" ) || computeOutput.startsWith( "Couldn't connect" ) )
            {
                isOk = false;
                break;
            }
        }
        return true;
    }

    /**
     * vmg_params must hold the VmGuest under "vmg". tempAppListNames is consulted only when
     * isAppListPresent is true, and it is matched against lower-cased descriptions, so its entries
     * must be lower-case to match.
     */
    public void parseWindowOutput( ArrayList output, Hashtable vmg_params, boolean isAppListPresent, ArrayList tempAppListNames )
    {
        try
        {
            // Holds the distinct trimmed process ids, used only to check that at least one row
            // carried an id.
            TreeSet uniqueProcesses = new TreeSet();
            Hashtable hashDDTemp = new Hashtable();
            VmGuest vmg = ( VmGuest ) vmg_params.get( "vmg" );
            if( !validateVmGuest( vmg ) )
            {
                return;
            }
            String vm_name = vmg.getVmName();

            if( !validateOutput( output, vm_name ) )
            {
                return;
            }
            String desc = test.getDescriptorToReport( vmg );

            int numLines = output.size();
            for( int i = 0; i < numLines; i++ )
            {
                String line = ( String ) output.get( i );
                if( line == null || line.trim().length() == 0 )
                {
                    continue;
                }

                // Quick check to verify that this line should be included in the tokenized list (for faster performance)
                if( line.indexOf( "#~#INFO" ) == -1 )
                {
                    continue; // no processing of this line required
                }

                ArrayList tokens = test.myTokenizer( line, "#~#" );

                // Fields 2, 4 and 6 are read below, and grouped lists are later read up to index
                // 7, so shorter rows are dropped.
                if( tokens == null || tokens.size() < 8 )
                {
                    continue;
                }

                // Get Process ID
                String process_id = ( String ) tokens.get( 2 );
                if( process_id == null || process_id.trim().length() == 0 )
                {
                    continue;
                }
                // Store the process ID in a tree set
                uniqueProcesses.add( process_id.trim() );

                // Get Process Description
                String process_desc = ( String ) tokens.get( 4 );
                if( process_desc == null || process_desc.trim().length() == 0 )
                {
                    continue;
                }

                // Store the process to measure group
                process_desc = process_desc.trim().toLowerCase();
                // Skip the Processes that do not require reporting
                if( isAppListPresent && !tempAppListNames.contains( process_desc ) )
                {
                    continue;
                }

                // With the global flag set, a description that has a non-blank mapped name is
                // replaced by that name, so rows mapping to the same name merge into one group.
                if( EgMainAgent.isShowProcessDesc )
                {
                    String superSownedBy = ( String ) EgMainAgent.processNameDescHash.get( process_desc );
                    if( superSownedBy != null && superSownedBy.trim().length() > 0 )
                    {
                        process_desc = superSownedBy;
                    }
                }

                // Add the line to the list of measure group
                ArrayList lines = ( ArrayList ) hashDDTemp.get( desc + ":" + process_desc );
                if( lines == null )
                {
                    lines = new ArrayList();
                }
                lines.add( tokens );
                hashDDTemp.put( desc + ":" + process_desc, lines );
            }

            // Empty means no row survived the filters, so only the default Total row is reported.
            if( hashDDTemp == null || hashDDTemp.size() == 0 )
            {
                setDefaultValue( desc );
                return;
            }

            if( uniqueProcesses == null || uniqueProcesses.size() == 0 )
            {
                setDefaultValue( desc );
                return;
            }

            double totalCount = 0;
            double totalCpuTime = 0;
            double totalMaxCpuTime = 0;

            // Now that we have stored each line against its measure group, but we also need to compute the summary line.
            // So, for each measure group we compute the average & max cpu time and the total no. of processes
            Enumeration e = hashDDTemp.keys();
            while( e.hasMoreElements() )
            {
                String measureGroup = ( String ) e.nextElement();
                ArrayList lines = ( ArrayList ) hashDDTemp.get( measureGroup );
                if( lines == null || lines.size() == 0 )
                {
                    continue;
                }
                // Entries are put per key and replace any earlier list under the same key; nothing
                // here clears older keys.
                test.ddHash.put( measureGroup, lines );

                double count = 0;
                double cpuTime = 0;
                double maxCpuTime = 0;

                int size = lines.size();
                for( int i = 0; i < size; i++ )
                {
                    ArrayList tokens = ( ArrayList ) lines.get( i );
                    if( tokens == null || tokens.size() == 0 )
                    {
                        continue;
                    }
                    // Rows are counted before their value is parsed, so a negative or unparseable
                    // value still raises count and totalCount while adding nothing to the sums.
                    count++;
                    totalCount++;
                    // Here the token position is hardcoded
                    try
                    {
                        double value = EgLangInfo.getDoubleValue( ( String ) tokens.get( 6 ) );
                        if( value < 0 )
                        {
                            continue;
                        }
                        cpuTime += value;
                        totalCpuTime += value;

                        if( value > maxCpuTime )
                        {
                            maxCpuTime = value;
                        }
                        if( value > totalMaxCpuTime )
                        {
                            totalMaxCpuTime = value;
                        }
                    }
                    catch( Exception ex )
                    {
                        continue;
                    }
                }

                // count is at least 1 because each stored list has eight or more tokens. Example:
                // values 4, -1 and 2 give count 3, cpuTime 6, avg 2 and max 4.
                double avgCpuTime = cpuTime / count;

                // Now add in list
                ArrayList measureArray = new ArrayList();
                measureArray.add( new Double( count ) );
                measureArray.add( new Double( avgCpuTime ) );
                measureArray.add( new Double( maxCpuTime ) );

                test.addNewMeasure( measureGroup, measureArray );
            } // ends while loop

            //To Facilitate Geo Reporting:
            ArrayList geoArrayList = new ArrayList();
            geoArrayList.add( new Double( totalCount ) );
            geoArrayList.add( new Double( totalCpuTime ) );

            String key = test.reportingName + ":" + vm_name;
            VmgApplaunchTest.geoInfoHash.put( key, geoArrayList );
            VmgApplaunchTest.geoInfoHashLastUpdateTime.put( key, new Long( System.currentTimeMillis() ) );

            //Overwrite total cpu time with average
            if( totalCount > 0 && totalCpuTime > 0 )
            {
                totalCpuTime = totalCpuTime / totalCount;
            }

            ArrayList terArr = new ArrayList();
            terArr.add( new Double( totalCount ) );
            terArr.add( new Double( totalCpuTime ) );
            terArr.add( new Double( totalMaxCpuTime ) );

            test.addNewMeasure( desc + ":" + "Total", terArr );
        }
        catch( Exception ex )
        {
            String err = EgInstallInfo.getStackTraceAsString( ex );
            test.logToErrorFile( "ERROR", test.entity, err );
        }
    }

    /**
     * Placeholder Total row: count 0, with -5 in both the average and maximum slots.
     */
    private void setDefaultValue( String desc )
    {
        ArrayList de = new ArrayList();
        de.add( new Double( 0 ) );
        de.add( new Double( -5 ) );
        de.add( new Double( -5 ) );
        test.addNewMeasure( desc + ":" + "Total", de );
    }
}
