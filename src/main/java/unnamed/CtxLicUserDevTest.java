/*
 * Counts, for each Citrix license product, the users and devices whose last time in the udadmin
 * listing is older than a configurable number of days, and keeps their details for drill-down.
 * Each computeMeasures run loads a product display-name map from eg_tests.ini and resolves the
 * license server home, which is cached once found. It then runs udadmin -list -times locally or
 * remotely and passes each line of the Users and Devices sections to userAndDevice. That method
 * fills userDDHash, deviceDDHash and allLicenceHash, and the closing loop reads them to emit two
 * measures per product. The tables are replaced at the start of every run, so they hold only the
 * latest run's records.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

public class CtxLicUserDevTest extends GenericTest
{
	/**
	 * Candidate install roots filled by getCitrixHome; isCitrixLicenseAvailable tests only the
	 * first entry.
	 */
	private ArrayList alCtxHome		= null;
	/**
	 * Maps raw product names from udadmin output to display names; rebuilt from eg_tests.ini on
	 * every run.
	 */
	private Properties pProduct		= null;
	/**
	 * Cleared only after getCitrixHome succeeds, so a failed discovery is tried again on the next
	 * run.
	 */
	private boolean IsFirstTime		= true;
	/**
	 * Resolved install root used to build the udadmin command; once it is non-empty, later runs
	 * skip discovery.
	 */
	private String ctxHome 			= "";
	private String citrixHome		= "";
	/**
	 * Age thresholds in milliseconds: a user or device is reported only when its last time is at
	 * least this old. The default is 7 days.
	 */
	private long usersNotLoggedInDays = 7L * EgConfigInfo.msecPerDay;
	private long devicesNotLoggedInDays = 7L * EgConfigInfo.msecPerDay;

	/**
	 * Captured once per run so every line is aged against the same instant.
	 */
	private long currentTimeMilliSec = 0;

	/**
	 * Public so CtxLicUserDevTest_DD can read them. Each is keyed by product display name, and
	 * each value is an ArrayList of [name, product, formatted date] lists.
	 */
	public Hashtable userDDHash = new Hashtable();
	public Hashtable deviceDDHash = new Hashtable();

	//internal
	private Hashtable allLicenceHash = new Hashtable();

	// This is to access a custom path for Citrix lic files
	private String licensePath 	= "\\licensing\\myfiles\\citrix_startup.lic";
	/**
	 * With citrixlicensedir set to "abc", the constructor joins these into
	 * "\licensing\abc\citrix_startup.lic"; otherwise the myfiles path above stays.
	 */
	private String licensePath1 	= "\\licensing\\";
	private String licensePath2	= "\\citrix_startup.lic";

	/**
	 * The embedded quote closes the quote that computeMeasures puts before the root, so a root
	 * containing spaces stays one executable path ahead of the -list -times arguments.
	 */
	private String udadminPath 	= "\\licensing\\ls\\udadmin\" -list -times";

	/**
	 * Created lazily by dateFormatter and reused across lines and runs.
	 */
	private EgDateInfo dateInfo = null;

	/**
	 * Constructor
	 */
	public CtxLicUserDevTest( String args[] )
	{
		super( args );

		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;

		//Get the parameter values from parameter list.
		citrixHome = getValueForParam( "citrixhome" );

		// A value of "none", in any case, counts as no configured home; ctxHome then stays empty
		// and computeMeasures discovers it.
		if( citrixHome != null && ! (citrixHome.trim()).equalsIgnoreCase( "none" ) )
		{
			// Only one trailing separator is removed, so "C:\Citrix\" becomes "C:\Citrix" and the
			// appended paths, which start with "\", don't double it.
			if( citrixHome.endsWith( "/" ) )
			{
				int indx = citrixHome.lastIndexOf("/");
				citrixHome = citrixHome.substring(0, indx);
			}
			else if (citrixHome.endsWith("\\"))
			{
				int indx = citrixHome.lastIndexOf("\\");
				citrixHome = citrixHome.substring(0, indx);
			}

			ctxHome = citrixHome.trim();
		}

		//Get the parameter values from parameter list.
		String tempStr = getValueForParam( "Users_not_logged_in_days" );

		if( tempStr != null && tempStr.trim().length() > 0 )
		{
			// Days are converted to milliseconds, so "3" gives 3 * msecPerDay. A non-numeric value
			// falls back to 7 days, and a blank value keeps the default.
			try { usersNotLoggedInDays = Integer.parseInt( tempStr.trim() ) * EgConfigInfo.msecPerDay; }
			catch(Exception e) { usersNotLoggedInDays = 7L * EgConfigInfo.msecPerDay; }
		}

		tempStr = getValueForParam( "Devices_not_logged_in_days" );

		if( tempStr != null && tempStr.trim().length() > 0 )
		{
			try { devicesNotLoggedInDays = Integer.parseInt( tempStr.trim() ) * EgConfigInfo.msecPerDay; }
			catch(Exception e) { devicesNotLoggedInDays = 7L * EgConfigInfo.msecPerDay; }
		}

		// Custom license directory name under the licensing folder
		String temp_home = EgLangInfo.getAgentCommandSearch( "citrixlicensedir", "myfiles" );

		// The default myfiles name leaves licensePath as initialised.
		if( temp_home != null && temp_home.length() > 0 && ! temp_home.equalsIgnoreCase("myfiles") )
		{
			licensePath = licensePath1 + temp_home + licensePath2;
		}
	}

	/***
	*	Free test specific resources
	***/
	public void freeTest()
	{
		// Drops the last run's results; the resolved home and IsFirstTime are kept.
		allLicenceHash = new Hashtable();

		userDDHash = new Hashtable();
		deviceDDHash = new Hashtable();
	}

	/***
	*	compute measures and send results to eG Master
	***/
	public void computeMeasures( Hashtable results )
	{
		// Fresh tables each run, so drill-down reflects only this run's output.
		allLicenceHash = new Hashtable();

		userDDHash = new Hashtable();
		deviceDDHash = new Hashtable();


		ArrayList lineArray = new ArrayList();
		XCmdGeneric xCmdGen = null;

		currentTimeMilliSec = System.currentTimeMillis();

		try
		{
			pProduct = new Properties();
			
			String fileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";

			IniFile iniFile = new IniFile( fileName, false );
			String [] lines = iniFile.getLinesUnderSubject( "CITRIX_LICENSE_PRODUCTS" );

			if( lines != null && lines.length > 0 )
			{
				for( String tempLine : lines )
				{
					// Each line must be key=value. A line without "=" makes the second nextToken
					// throw, and the outer catch then ends the run without measures.
					StringTokenizer st = new StringTokenizer( tempLine, "=" );

					String key = st.nextToken();
					String value = st.nextToken();

					pProduct.put( key, value );
				}
			}

			//Get the Citrix path. 
			if( ctxHome == null || ctxHome.trim().length() == 0 ) 
			{
				// Discovery runs only until it first succeeds; after that the stored alCtxHome is
				// reused for the license check.
				if( IsFirstTime )
				{
					if( ! getCitrixHome() )
						return;

					IsFirstTime = false;
				}

				//check if there is a valid startup license file 
				String ctxHome1 = isCitrixLicenseAvailable();

				// An empty result means no startup license file under the first candidate root.
				// The run stops with an error, and ctxHome stays empty so the next run checks
				// again.
				if( ctxHome1 == null || ctxHome1.trim().length() == 0 )
				{
					errorMsg = "Failed to find the startup license in citrix home " + citrixHome;
					setErrorMessage( errorMsg );

					return;
				}
				else
					ctxHome = ctxHome1.trim();
			}

			//If Citrix is not installed then return.
			if( ctxHome == null || ctxHome.length() == 0 )
			{
				System.out.println( "[" + entity + "] Citrix Home is Null so return!" );
				return;
			}

			String scriptPath = "\"" + ctxHome + udadminPath;
			System.out.println( "[" + entity + "] scriptPath :" + scriptPath );
	
			// Agentless monitoring runs the command remotely only in perfmon mode; otherwise
			// lineArray stays empty and the size check below ends the run.
			if( ! meAgentless )
			{
				EgUtilities egUtil = EgUtilities.createInstance();

				lineArray = egUtil.getExecOutputLines( scriptPath );
			}
			else
			{
				if( isPerfmon )
				{
					checkNbt();

					if( nbtName == null || nbtName.length() == 0 )
						return;
					
					xCmdGen = new XCmdGeneric( nbtName );

					lineArray = xCmdGen.executeRemoteCommand( scriptPath );
				}
			}

			// The first element holds the output lines parsed below; a result with fewer than two
			// elements is not used.
			if( lineArray == null || lineArray.size() < 2 )
				return;

			ArrayList errorArray = (ArrayList) lineArray.get( 0 );

			if( errorArray == null || errorArray.size() == 0 )
				return;

			boolean bUsers = false;
			boolean bDevice = false;

			// Each line is routed by the most recent "Users:" or "Devices:" header; lines before
			// either header are ignored.
			for( int i = 0, len = errorArray.size(); i < len; i++ )
			{
				String streamOutputLine = (String) errorArray.get( i );

				if( streamOutputLine == null || streamOutputLine.trim().length() == 0 )
					continue;

				streamOutputLine = streamOutputLine.trim();

				if( streamOutputLine.equalsIgnoreCase( "Users:" ) )
				{
					bUsers = true;
					bDevice = false;
				}
				else if( streamOutputLine.equalsIgnoreCase( "Devices:" ) )
				{
					bUsers = false;
					bDevice = true;
				}
				else
				{
					if( bUsers )
					{
						userAndDevice( streamOutputLine, usersNotLoggedInDays, true );
					}
					else if( bDevice )
					{
						userAndDevice( streamOutputLine, devicesNotLoggedInDays, false );
					}
				}
			}

			// Send measurements!!
			for( Enumeration en = allLicenceHash.keys(); en.hasMoreElements(); )
			{
				// allLicenceHash holds every product seen in either section, so a product that
				// appears only among devices still gets a row, with a user count of 0.
				String keyLicName = (String) en.nextElement();
				
				double userCount = 0;
				double deviceCount = 0;

				ArrayList alUserLic = (ArrayList) userDDHash.get( keyLicName );

				if(  alUserLic != null )
					userCount = alUserLic.size();

				ArrayList alDeviceLic = (ArrayList) deviceDDHash.get( keyLicName );

				if(  alDeviceLic != null )
					deviceCount = alDeviceLic.size();

				// Measure order is user count, then device count, with the product display name as
				// the instance.
				ArrayList rowMeasureList = new ArrayList();
				rowMeasureList.add( new Double( userCount ) );
				rowMeasureList.add( new Double( deviceCount ) );

				addNewMeasure( keyLicName, rowMeasureList );	
			}
		}
		catch( Exception e )
		{
			// Any failure ends the run; measures already added are kept.
			System.out.println( "[" + entity + "] Exception occured computeMeasures() " + e.getMessage() );
		}
	}

	/**
	 * Parses a udadmin timestamp in "EEE MMM dd HH:mm:ss yyyy" form with the JVM's default locale,
	 * so day and month names must match that locale; returns 0 when parsing fails.
	 */
	private long getTimeInMilliSeconds( String date )
	{
		long result = 0;

		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat( "EEE MMM dd HH:mm:ss yyyy" );
			Date resultDate = dateFormat.parse( date );

			if( resultDate != null )
				result = resultDate.getTime();
		}
		catch( Exception e )
		{
			System.out.println( "[" + entity + "] Exception occured getTimeInMilliSeconds(-) :" + e.getMessage() );
			result = 0;
		}

		return result;
	}

	/**
	*
	* Method:	myTokenizer
	* Purpose:	This method parses a string and returns array list with tokens
	*
	* @param String str (string to be parsed)
	* @param String tok (delimiter)
	* @return ArrayList total (a array list of tokens)
	*
	*/
	private ArrayList myTokenizer( String str, String tok )
	{
		ArrayList total = new ArrayList();

		try
		{
			if( str == null || str.length() == 0 )
				return total;

			// empty tokens between consecutive delimiters are kept
			int start = 0;

			// Trace for "a  b" split on " ": index 1 adds "a", index 2 adds "", and the tail then
			// adds "b".
			for( int index = str.indexOf( tok ); index >= 0; index = str.indexOf( tok, start ) )
			{
				total.add( str.substring( start, index ).trim() );
				start = index + tok.length();
			}

			// The text after the last delimiter is always added, so a string with no delimiter
			// yields one token.
			total.add( str.substring( start ).trim() );
		}
		catch(Exception e)
		{
			System.out.println( "[" + entity + "] Exception occured in myTokenizer :" + e + ", str: " + str );
		}

		return total;
	}

	/**
	 *
	 * Method	:	getCitrixHome
	 * Purpose	:   this method finds the Citrix license server install directory
	 * Returns	:   true if a Citrix home was found
	 *
	 */
	private boolean getCitrixHome()
	{
		alCtxHome = new ArrayList();

		//if user has given a valid path then use it directly
		if( citrixHome != null && citrixHome.length() > 0 && ! citrixHome.equalsIgnoreCase("none") )
		{
			// A configured path is taken as it is, without querying the registry.
			alCtxHome.add( citrixHome );

			return true;
		}

		String str = null;
		XCmdGeneric xCmdGen	= null;
		boolean isSuccess = false;

		// Queries the license server install key in the 32-bit registry view; the line containing
		// LS_Install_Dir carries the directory after the REG_SZ type tag.
		String scriptPath = "reg query HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Citrix\\LicenseServer\\Install";
		ArrayList valueArray = null;

		if( ! meAgentless )
		{
			EgUtilities egUtil = EgUtilities.createInstance();

			valueArray = egUtil.getExecOutputLines( scriptPath );
		}
		else
		{
			if( str == null )
			{
				xCmdGen = new XCmdGeneric( nbtName );
				valueArray = (ArrayList) xCmdGen.executeRemoteCommand( scriptPath );
			}
		}

		// A null or short result leaves isSuccess false without setting an error message.
		if( valueArray != null && valueArray.size() >= 2 )
		{
			ArrayList errArray = (ArrayList) valueArray.get( 1 );
			ArrayList valueArray1 = (ArrayList) valueArray.get( 0 );

			String ctxHomeLine = "";

			isSuccess = false;

			for( int i = 0, len = valueArray1.size(); i < len; i++ )
			{
				String value = (String) valueArray1.get(i);

				if( value != null && value.trim().length() > 0 )
				{
					value = value.trim();

					int len1 = value.length();

					if( value.indexOf("LS_Install_Dir") < 0 )
						continue;

					// Adding 6, the length of "REG_SZ", starts the value just after the tag.
					ctxHomeLine = value.substring(value.indexOf("REG_SZ")+6, len1);

					if( ctxHomeLine != null && ctxHomeLine.trim().length() > 0 )
					{
						ctxHomeLine = ctxHomeLine.trim();
						// Cuts before "licensing" and the separator ahead of it:
						// "C:\Citrix\licensing\" gives rootIndex 10 and substring(0, 9) =
						// "C:\Citrix". The search is case-sensitive.
						int rootIndex = ctxHomeLine.indexOf( "licensing" );
						if( rootIndex >= 0 )
						{
							ctxHomeLine = ctxHomeLine.substring( 0, rootIndex - 1 );
							alCtxHome.add( ctxHomeLine );
							
							isSuccess = true;
							break;
						}
					}

					if( isSuccess )
						break;
				}
			}

			valueArray = null;

			// Success depends only on whether a root was collected.
			if( alCtxHome.size() > 0 )
				isSuccess = true;
			else
			{
				errorMsg = "No information found regarding to citrix in the %path% variable";
				setErrorMessage( errorMsg );

				isSuccess = false;
			}
		}

		return isSuccess ;
	}

	/**
	 *
	 * Method: isCitrixLicenseAvailable
	 * Purpose: This method checks whether the given path has valid license 
	 *
	 */
	private String isCitrixLicenseAvailable()
	{
		XCmdGeneric xCmdGen			= null;
		String str					= null;

		// Returns the root that holds the startup license file, or "" when it isn't found; only
		// the first entry of alCtxHome is tested.
		if( alCtxHome == null )
			return "";

		int lenServerCitrix = alCtxHome.size();

		String valueArray1 			= null;
		ArrayList valueArray 		= null;
		String tempLicensePath 		= "";

		try
		{
			tempLicensePath = (String) alCtxHome.get( 0 );
		}
		catch( Exception e )
		{
			return "";
		}

		// For example "C:\Citrix" + "\licensing\myfiles\citrix_startup.lic".
		String fileLicensePath = tempLicensePath + licensePath;

		// Locally, the file's existence decides; remotely, a dir listing of the file is run
		// instead.
		if( ! meAgentless )
		{		
			File tmpFile = new File(fileLicensePath);

			if( tmpFile.exists() ) 
				return tempLicensePath;

			return "";
		}
		else
		{
			// Agentless mode without perfmon always yields "".
			if( isPerfmon )
			{
				boolean checkFlag = false;
				String scriptPath = "dir ";

				if( xCmdGen == null )
					xCmdGen = new XCmdGeneric( nbtName );

				valueArray = (ArrayList) xCmdGen.executeRemoteCommand( scriptPath + fileLicensePath );

				if( valueArray == null || valueArray.size() < 2 )
					return "";

				ArrayList errArray = (ArrayList) valueArray.get( 0 );

				if( errArray != null )
				{
					for( int i = 0, len = errArray.size(); i < len; i++ )
					{
						str = (String) errArray.get(i);

						// A dir listing of one existing file reports "1 file(s)"; the match is
						// case-insensitive after trimming.
						if( str != null && str.length() > 0 && str.trim().toLowerCase().indexOf( "1 file(s)") >= 0 )
						{
							checkFlag = true;
							break;
						}
					}
				}

				errArray = null;
				valueArray1 = null;
				valueArray = null;

				if( checkFlag )
					return tempLicensePath;
			}
		}

		return "";
	}

	/**
	 *
	 * Method	:	dateFormatter
	 * Purpose	:	This method convert the given Date to US format.
	 * 
	 *
	 */
	private String dateFormatter( String date )
	{
		String str = "";

		try
		{
			// The US locale lets English day and month names parse whatever the JVM locale is. The
			// parsed instant is reformatted by EgDateInfo.egetDateUS, and on failure the raw text
			// is returned, so drill-down still shows a date.
			Locale locale = Locale.US;

			SimpleDateFormat sdf = new SimpleDateFormat( "EEE MMM dd HH:mm:ss yyyy", locale );
			Date freDate = (Date) sdf.parse( date );
			long dateLong = freDate.getTime();

			if( dateInfo == null ) dateInfo = new EgDateInfo( );

			str = dateInfo.egetDateUS( dateLong );
		}
		catch( Exception e )
		{
			System.out.println( "[" + entity + "] Exception occured dateFormatter(-) :" + e.getMessage() );

			str = date;
		}


		return str;
	}

	/**
	 * Method:	userAndDevice
	 * Purpose:	Parse the input String and record the user/device if it has not logged in within the given period.
	 *
	 */
	private void userAndDevice( String streamOutputLine, long notLoggedInMilliSec, boolean bUser )
	{
		try
		{
			// The timestamp is the last parenthesised part of the line; a line missing either
			// bracket, or with ")" before "(", is skipped.
			int indexStarting = streamOutputLine.lastIndexOf("(");
			int indexEnding = streamOutputLine.lastIndexOf(")");

			String timeStr = "";

			if( indexStarting < 0 || indexEnding < 0 )
				return;

			if( indexEnding > indexStarting )
				timeStr = streamOutputLine.substring(indexStarting+1, indexEnding);

			if( timeStr == null || timeStr.trim().length() == 0 )
				return;

			timeStr = timeStr.trim();

			long numFreTime = getTimeInMilliSeconds( timeStr );

			if( numFreTime < 0 )
				return;

			// Recent entries are dropped. With a 7-day threshold, a last time 3 days ago is under
			// the threshold and returns here, while one 10 days ago is recorded.
			if( (currentTimeMilliSec - numFreTime) < notLoggedInMilliSec )
				return;

			String freDate = dateFormatter( timeStr );

			// The first two space-separated tokens are taken as name and product. Because empty
			// tokens are kept, two spaces after the name give an empty product and the line is
			// skipped.
			ArrayList freTkn = myTokenizer( streamOutputLine, " ");

			if( freTkn == null || freTkn.size() < 2 )
				return;

			String userName = (String) freTkn.get(0);
			String product = (String) freTkn.get(1);

			if( product == null || product.trim().length() == 0 )
				return;

			product = product.trim();

			// A product without a mapping keeps its raw udadmin name.
			String productAlt = pProduct.getProperty( product );

			if( productAlt == null || productAlt.trim().length() == 0 )
				productAlt = product;

			if( userName == null || userName.trim().length() == 0 )
				userName = "-";

			userName = userName.trim();
			ArrayList lineArray = null;

			lineArray = new ArrayList();
			lineArray.add( userName );
			lineArray.add( productAlt );
			lineArray.add( freDate );

			// Records are appended per product, so one product gathers every stale user or device;
			// repeated names are not merged.
			if( bUser )
			{
				ArrayList alUserLic = (ArrayList) userDDHash.get( productAlt );

				if( alUserLic == null )
					alUserLic = new ArrayList();

				alUserLic.add( lineArray );

				userDDHash.put( productAlt, alUserLic );
			}
			else
			{
				ArrayList alDeviceLic = (ArrayList) deviceDDHash.get( productAlt );

				if( alDeviceLic == null )
					alDeviceLic = new ArrayList();

				alDeviceLic.add( lineArray );

				deviceDDHash.put( productAlt, alDeviceLic );
			}

			// allLicenceHash serves as a set of product names for the reporting loop in
			// computeMeasures.
			String keyVal = (String) allLicenceHash.get( productAlt );

			if( keyVal == null )
				allLicenceHash.put( productAlt, productAlt );
		}
		catch( Exception e )
		{
			System.out.println( "[" + entity + "] Exception occured in userAndDevice(-) :" + e );
		}
	}

	public static void main(String[] args)
	{
		// Runs a single measurement pass with the command-line parameters.
		CtxLicUserDevTest obj = new CtxLicUserDevTest( args );
		obj.computeMeasures( new Hashtable() );
	}
}
