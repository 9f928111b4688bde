/*
 * Uploads the detailed-diagnosis lines produced by OraRacDgTest. Status_dd reads that test's
 * public ddDataGuardList, passes each non-empty line to addLine, and then calls uploadResults. The
 * two steps have separate catches, so a failure while reading the lines is logged and the upload
 * still runs.
 */
package unnamed;

import java.util.ArrayList;

public class OraRacDgTest_DD extends EgTest_DD{
    boolean uploadStatus = false;
    String className = this.getClass( ).getName( );

    public OraRacDgTest_DD( String dateFormat )
    {
        super( dateFormat );
    }

    public void Status_dd( String node, String applicationParams, String appName,
            String instanceName, String domainName, String testName, String testModule,
            String testIdentity, String location, String description,
            EgTest egTest )
    {
        try
        {

            // The test passed in must be an OraRacDgTest; any other type throws
            // ClassCastException, which the catch below logs.
            ArrayList DdList =  ((OraRacDgTest)egTest).ddDataGuardList;

            int listSize = 0;
            if(DdList != null)
                listSize = DdList.size( );

            String aDdList = "";

            for ( int lvCnt = 0; lvCnt < listSize; lvCnt++ )
            {
                aDdList = (String)DdList.get( lvCnt );

                if ( aDdList != null && aDdList.length( ) > 0 )
                {
                    addLine( aDdList );
                }//if
            }//for
        }//try
        catch ( Exception e )
        {
            logToErrorFile( "Error ", "Status_dd " + e.toString( ) );
            e.printStackTrace( );
        }//catch


        try
        {
            uploadStatus = uploadResults( node, applicationParams, instanceName, domainName, testName,
                    testModule, testIdentity, location, description );
            if ( !uploadStatus )
            {
                return;
            }//if
        }// try

        catch ( Exception e )
        {
            e.printStackTrace( );
            logToErrorFile( "Error", "Exception while uploading" );
        }// catch
    }//Status_dd
}//OraRacDgTest_DD
