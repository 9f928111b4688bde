/*
 * Checks whether a Windows session is available for logon simulation and reports 1 when one is, 0
 * otherwise. The constructor reads the target user and domain, preferring the Receiver_console_*
 * parameters over Console_*. Each computeMeasures run calls getConsoleUserID, which runs
 * TSClientUserNames.exe against localhost and returns the first matching session id. That id
 * becomes the single measure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxLogonSimCkTest extends GenericTest
{
	/**
	 * Empty when neither username parameter is set; "none" means any session with a real user
	 * qualifies.
	 */
	private String consoleUsername 	= "";
	private String consoleDomainname	= "";
	private String consoleSessionName	= "";
	/**
	 * Session id found by the latest run; 0 means no session matched.
	 */
	private int consoleUserId 		= 0;

	public CtxLogonSimCkTest( String args[] )
	{
		super( args );

		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;

		String tempStr = getValueForParam( "Receiver_console_username" );

		if( tempStr == null || tempStr.trim().length() == 0 )
			tempStr = getValueForParam( "Console_username" );

		// check for logon simulation user name
		if( tempStr != null && tempStr.trim().length() > 0 )
			consoleUsername = tempStr;

		tempStr = getValueForParam( "Receiver_console_domain" );

		if( tempStr == null || tempStr.trim().length() == 0 )
			tempStr = getValueForParam( "Console_domain" );

		// check for logon simulation user domain name
		if( tempStr != null && tempStr.trim().length() > 0 )
			consoleDomainname = tempStr;
	}

	public void computeMeasures( Hashtable results )
	{
		ArrayList rowMeasureList = null;
		String errorMessage		= "";
		double resBytes = -5;

		try
		{
			consoleUserId = getConsoleUserID();

			if( consoleUserId <= 0 )
			{
				resBytes = 0;
				errorMessage = "";

				if( consoleUsername.length() > 0 && ! consoleUsername.equalsIgnoreCase("none") )
				{
					String userDom = consoleDomainname + "\\" + consoleUsername;

					errorMessage ="No active user session available for this user " + userDom + " for logon simulation.";
				}
				else
				{
					errorMessage ="No active session available for logon simulation.";
				}

				logToErrorFile( "ERROR", entity, errorMessage );
			}
			else
				resBytes = 1;

			rowMeasureList = new ArrayList();
			rowMeasureList.add( new Double( resBytes ) );
			addNewMeasure( rowMeasureList );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "ERROR", entity, stackTrace );
		}
	}

	private int getConsoleUserID()
	{
		String userDom = consoleDomainname + "\\" + consoleUsername;

		int uId = 0;
		ArrayList consoleUserList = new ArrayList();

		// The tool's output lines are read as "sessionId;sessionName;userName" and lowercased
		// before splitting.
		String tsClientUserNames = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";

		ArrayList lineArray = EgUtilities.createInstance().getExecOutputLines( tsClientUserNames );

		// A short result or empty output gives 0, which the caller reports as no session.
		if( lineArray == null || lineArray.size() < 2 )
			return uId;

		ArrayList infoLineList = (ArrayList) lineArray.get( 0 );

		if( infoLineList == null || infoLineList.size() == 0 )
			return uId;
	
		String strUserId = "";
		boolean bSkipLine = false;

		String tempStr = "";

		for( int i = 0, len = infoLineList.size(); i < len; i++ )
		{
			bSkipLine = false;

			String tempLine = (String) infoLineList.get(i);

			if( tempLine == null || tempLine.trim().length() == 0 )
				continue; 

			tempStr = tempLine.trim();
			tempStr = tempStr.toLowerCase();

			StringTokenizer st = new StringTokenizer( tempStr, ";" );

			if( st.countTokens() < 3 )
				continue;

			String sessionId = st.nextToken();
			String sessionName = st.nextToken();
			String userName = st.nextToken();

			// Ends up holding the session name of the last line examined, whether or not it
			// matched.
			consoleSessionName = sessionName;

			if( consoleUsername.equalsIgnoreCase( "none" ) )
			{
				if( userName.equalsIgnoreCase("-") || sessionName.equalsIgnoreCase("services") || sessionName.equalsIgnoreCase("-"))
					bSkipLine = true;
			}
			else
			{
				if ( ! userDom.equalsIgnoreCase( userName ) )
					bSkipLine = true;
			}

			if( ! bSkipLine )
			{
				strUserId = sessionId;
				break;
			}
		}

		// The first matching line wins. With no match strUserId stays empty, parsing fails and 0
		// is returned.
		try { uId = Integer.parseInt( strUserId.trim() ); }
		catch( Exception e ) { uId = 0; }

		return uId;
	}
}
