/*
 * Serves drill-down detail for CtxLicUserDevTest. Each handler takes the test instance and looks
 * up the records its latest computeMeasures run stored for one product. It writes one
 * fieldSep-joined line per record, then uploads. User_not_logged_in_dd reads userDDHash and
 * Device_not_logged_in_dd reads deviceDDHash; apart from that they follow the same steps.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxLicUserDevTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call made by either handler.
	 */
	boolean uploadStatus = false;

	public CtxLicUserDevTest_DD( String sessionId )
	{
		super( sessionId );
	}

	public void User_not_logged_in_dd( String sessionId, String componentType, String msrementType,
										String msrementTime, String serverName, String fileName, String instanceNames,
										String position, String testtype, String invoke, EgTest testPtr )
	{
		// testPtr must be a CtxLicUserDevTest; the cast is outside the try, so any other type
		// throws to the caller.
		CtxLicUserDevTest trialTest = (CtxLicUserDevTest) testPtr;
		String instanceName = instanceNames;
		Hashtable userDDHash = null;
		ArrayList alUserDD = null;

		try
		{
			// A leading "+" is removed to form the table key, so "+XenApp" becomes "XenApp"; the
			// unmodified name is still passed to uploadResults.
			if( instanceNames.startsWith("+") )
				instanceName = instanceNames.substring(1, instanceNames.length());

			userDDHash = trialTest.userDDHash;

			// These returns leave the method, so nothing is uploaded when the product has no
			// records. An exception in this block, by contrast, still reaches the upload.
			if( userDDHash == null || userDDHash.size() == 0 )
				return;

			alUserDD = (ArrayList) userDDHash.get( instanceName );

			if( alUserDD == null || alUserDD.size() == 0 )
				return;

			for( int i = 0, len = alUserDD.size(); i < len; i++ )
			{
				ArrayList lineArray = (ArrayList) alUserDD.get(i);

				// Entries with fewer than three fields are skipped; each line is name, product
				// display name and formatted last time.
				if( lineArray != null && lineArray.size() >= 3 )
				{
					String userName = (String) lineArray.get( 0 );
					String license = (String) lineArray.get( 1 );
					String lastLoginTime = (String) lineArray.get( 2 );

					addLine( userName + fieldSep + license + fieldSep + lastLoginTime );
				}
			}
		}
		catch( Exception e )
		{
			logToErrorFile( "ERROR", "CtxLicUserDevTest_DD", EgInstallInfo.getStackTraceAsString( e ) );
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults( sessionId, componentType, msrementTime, serverName, fileName, instanceNames,
				 position, testtype, invoke );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	public void Device_not_logged_in_dd( String sessionId, String componentType, String msrementType,
										String msrementTime, String serverName, String fileName, String instanceNames,
										String position, String testtype, String invoke, EgTest testPtr )
	{
		// Same flow as the user handler, but reading the device table; the first field holds the
		// first token of the device line.
		CtxLicUserDevTest trialTest = (CtxLicUserDevTest) testPtr;
		String instanceName = instanceNames;
		Hashtable deviceDDHash = null;
		ArrayList alDeviceDD = null;

		try
		{
			if( instanceNames.startsWith("+") )
				instanceName = instanceNames.substring(1, instanceNames.length());

			deviceDDHash = trialTest.deviceDDHash;

			// As in the user handler, an empty table returns before the upload.
			if( deviceDDHash == null || deviceDDHash.size() == 0 )
				return;

			alDeviceDD = (ArrayList) deviceDDHash.get( instanceName );

			if( alDeviceDD == null || alDeviceDD.size() == 0 )
				return;

			for( int i = 0, len = alDeviceDD.size(); i < len; i++ )
			{
				ArrayList lineArray = (ArrayList) alDeviceDD.get( i );
				if( lineArray != null && lineArray.size() >= 3 )
				{
					String userName = (String) lineArray.get( 0 );
					String license = (String) lineArray.get( 1 );
					String lastLoginTime = (String) lineArray.get( 2 );

					addLine( userName + fieldSep + license + fieldSep + lastLoginTime );
				}
			}
		}
		catch( Exception e )
		{
			logToErrorFile( "ERROR", "CtxLicUserDevTest_DD", EgInstallInfo.getStackTraceAsString( e ) );
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults( sessionId, componentType, msrementTime, serverName, fileName, instanceNames,
				 position, testtype, invoke );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

}
