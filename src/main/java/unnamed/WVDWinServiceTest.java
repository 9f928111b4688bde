/*
 * Reports, for each configured Windows service, whether it is running and what its current service
 * state is. The constructor turns the -serviceName argument into the serviceNames array. Each
 * computeMeasures call then refreshes allServiceList from EgServiceStates output and runServices
 * from "net start" output, and checks every configured name against both. A name found in
 * runServices gets status 100, one found only in allServiceList gets 0, and any other name gets
 * -5; the state code from getServiceStateValue is looked up only when the status is not negative.
 * Each service yields one two-value row keyed "hostname:serviceName".
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
   Possible values for "Status":
      Stopped -- 0
      Running -- 100

   Possible values for "State":
      SERVICE_RUNNING = 1
      SERVICE_STARTPENDING = 2
      SERVICE_STOPPED = 3
      SERVICE_STOPPENDING = 4
      SERVICE_PAUSED = 5
      SERVICE_PAUSEPENDING = 6
*/

public class WVDWinServiceTest extends GenericTest
{

	/**
	 * Last status computed: 100 when running, 0 when installed but not running, -5 when not
	 * installed.
	 */
	private int			serviceStatus		= 100;
	/**
	 * Last state code from getServiceStateValue, or -5 when the service is not installed.
	 */
	private int			serviceState		= -5;
	private String			serviceNames[];

	private ArrayList		allServices		= new ArrayList();
	/**
	 * Lowercased, trimmed lines of "net start" output; checkForServiceStatus rebuilds it on each
	 * call, and isServiceRunning matches against it exactly.
	 */
	private ArrayList		runServices		= new ArrayList();
	String pattern, pattern1;

	/**
	 * Maps the lowercased name taken from each EgServiceStates block to its lowercased state word,
	 * such as "running"; setAllServices fills it.
	 */
	private Hashtable		allServiceList		= new Hashtable();
	/**
	 * Once this reaches maxServiceDiscCount, setAllServices resets it to zero and empties
	 * allServiceList; any nonzero value makes setAllServices return without rereading.
	 */
	private int			serviceDiscCount	= 0;
	private static int		maxServiceDiscCount	= 3;
	private String			encodingFormat		= null;
	/**
	 * Maps a lowercased display name to a lowercased service name; getAllServiceNameHash builds it
	 * once, in the constructor, and it is null when EgServiceStates gives no lines.
	 */
	private Hashtable		otherLanguageHash	= new Hashtable();
	private	 String			hostname                =  "";

	public WVDWinServiceTest( String args[] )
	{
		super( args );

		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;

		IniFile pf = new IniFile( com.eg.EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false );
		// Gives the sequence that stands for a literal '#' inside a service name, since '#' itself
		// separates names; the loop near the end swaps it back to '#'.
		String strValue = pf.getValue( "TEST_INFO_DELIMITER_MASK", "WinServiceTest:serviceName:#");

		// These flags end the run of service names that follows -serviceName.
		ArrayList  mesinfo = new ArrayList();
		mesinfo.add("-host");
		mesinfo.add("-port");
		mesinfo.add("-agentless");
		mesinfo.add("-mcount");
		mesinfo.add("-agentless");
		mesinfo.add("-correct");
		mesinfo.add("-alarmtype");
		mesinfo.add("-userparams");
		mesinfo.add("-correctivescript");
		mesinfo.add("-rptname");

		int len = args.length;
		ArrayList	arr	= new ArrayList();
		String strTmp = new String();
		if ( !EgLanguageHelper.isDone )
		{
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
		// Built before the argument loop because each -serviceName value is translated through it.
		otherLanguageHash = getAllServiceNameHash();
		for ( int i = 0; i < len; i++ )
		{
			if ( args[i].equalsIgnoreCase( "-host" ) )
			{
				targetHost = args[i + 1];
			}
			else if ( args[i].equalsIgnoreCase( "-port" ) )
			{
				portNo = args[i + 1];
			}

			else if ( args[i].equalsIgnoreCase( "-serviceName" ) )
			{
				// Consumes every following argument up to the next flag in mesinfo, so a name
				// containing spaces may arrive split across several arguments; i advances past
				// each consumed one.
				for ( int j = i + 1; j < len; ++j )
				{

					if ( args[j].startsWith( "-" ) )
					{
						if ( mesinfo.contains( args[j].toLowerCase() ) )
						{
							i = j - 1;
							break;
						}
					}

					// strTmp keeps the arguments exactly as given, joined by spaces; only strTmp
					// feeds serviceNames, not the translated args[j].
					strTmp = strTmp + args[j] + " ";
					// Looks up each '#'-separated token as a display name and replaces it with its
					// service name; tokens with no match are dropped. For example, with an entry
					// "print spooler" -> "spooler", the value "Print Spooler#Foo" becomes
					// "spooler".
					StringTokenizer st = new StringTokenizer( args[j], "#" );
					String strTmpJ = "";
					while ( st.hasMoreTokens() )
					{
						String str = st.nextToken();
						if ( otherLanguageHash != null && otherLanguageHash.containsKey( str.toLowerCase().trim() ) )
						{
							strTmpJ += (String) otherLanguageHash.get( str.toLowerCase().trim() ) + "#";
						}
					}
					if ( strTmpJ.lastIndexOf( "#" ) != -1 )
					{
						strTmpJ = strTmpJ.substring( 0, strTmpJ.lastIndexOf( "#" ) );
					}
					args[j] = strTmpJ;

					++i;
				}
				// Wraps the last consumed argument in double quotes, or the flag itself when no
				// names follow it.
				args[i] = "\"" + args[i] + "\"";
			}

		}

		// Undoes "\-" escapes and turns "__" into two spaces, so names may contain dashes and
		// spaces; for example "My\-Svc__A" becomes "My-Svc  A".
		strTmp = replace( strTmp, "\\-", "-" );
		strTmp = replace( strTmp, "__", "  " );

		if ( strTmp == null )
		{
			return;
		}

		strTmp = strTmp.trim();
		StringTokenizer		serviceToken	= new StringTokenizer( strTmp, "#" );
		int					count	= serviceToken.countTokens();
		serviceNames = new String[count];

		for ( int j = 0; j < count; j++ )
		{
			pattern = serviceToken.nextToken();
			pattern1 = pattern;
			pattern1 = pattern1.toUpperCase();

			// Restores literal '#' characters that were written as the configured mask.
			if ( strValue != null && strValue.trim().length() > 0 && pattern.indexOf(strValue) > -1 )
				pattern = replace(pattern, strValue.trim(), "#");

			serviceNames[j] = pattern;
			serviceNames[j] = serviceNames[j].trim();
		}
	}

	public void freeTest()
	{
		allServices.clear();
		runServices.clear();
	}

   /**
    * Scans left to right and replaces non-overlapping matches; for example replace("a__b__", "__",
    * "  ") gives "a  b  ". An empty strValue gives "".
    */
   protected String replace( String strValue, String strSource, String strDestination )
   {
      // Description :
      // Replace strSource with strDestination in strValue
      StringBuffer buffer = new StringBuffer();
      int i = 0 ;
      String strTemp = strValue;
      while ( strTemp.indexOf( strSource ) > -1 )
      {
         buffer.append( strTemp.substring( i , strTemp.indexOf( strSource )) + strDestination );
         strTemp = strTemp.substring( strTemp.indexOf( strSource )+ strSource.length() , strTemp.length());
      }
      if( strTemp.length() > 0)
      {
         buffer.append ( strTemp );
      }
      return buffer.toString();
   }

	public void computeMeasures( Hashtable dbProps )
	{
		if (meAgentless)
			return;
		// The services table and the net start list are refreshed before the loop, because the
		// loop reads both.
		hostname = com.eg.EgInstallInfo.getHostNameFromCommand();
		setAllServices();
		checkForServiceStatus( "localhost" );

		for ( int i = 0; i < serviceNames.length; i++ )
		{
			ArrayList	Measures	= new ArrayList();
			// Names are translated by EgLangInfo and lowercased before matching, because
			// runServices and allServiceList hold lowercase keys.
			String serviceName = EgLangInfo.getServiceName( serviceNames[i] ).toLowerCase();
			int k = 0;
			if ( isServiceRunning( serviceName ) )
			{
				serviceStatus = 100;
			}
			else
			{
				// A service missing from the net start output but known to EgServiceStates is
				// installed and not running.
				if ( allServiceList.containsKey(  serviceName ) )
				{
					serviceStatus = 0;
				}
				else
				{
					System.out.println( reportingName + " The service " + serviceName + " is not installed !");
					serviceStatus = -5;
				}
			}

			// Obtaining the State of the service
			if ( serviceStatus >= 0 )
			{
				serviceState = getServiceStateValue( serviceName );
			}
			else
			{
				serviceState = -5;
			}

			// Each row holds two values, in this order: status, then state.
			Measures.add( new Double ( serviceStatus));
			k++;
			Measures.add( new Double ( serviceState));

			// The row key uses the configured name, not the translated one.
			addNewMeasure( hostname + ":" + serviceNames[i], Measures );

		}
	}

	/**
          Collects the names of the currently running services
         */

	private void checkForServiceStatus( String strHost )
	{
		// The first two lines and the last line of this command's output are skipped below; every
		// other non-blank line is taken as a running service name.
		String strCommand = "net start";
		ArrayList	resultSet = new ArrayList();
		runServices.clear();
		if ( strHost.equalsIgnoreCase( "localhost" ) )
		{

			EgUtilities egUtils = EgUtilities.createInstance();
			ArrayList resultArr = null;
			if(encodingFormat != null && encodingFormat.length() > 0){
				resultArr	= egUtils.getExecOutputLines( strCommand, encodingFormat );
			}else{
				resultArr	= egUtils.getExecOutputLines( strCommand );
			}

			// Output with fewer than two entries counts as no output; element 0 is used as the
			// list of output lines.
			if( resultArr == null ||resultArr.size()< 2 )
			{
				resultArr = new ArrayList();
				resultArr.add( new ArrayList() );
			}
			resultSet = (ArrayList)resultArr.get(0);
		}

		int size = resultSet.size();

		for ( int i = 0; i < size; i++ )
		{

			if ( i != 0 && i != 1 && i != (size - 1))
			{
				String     str =	 (String)resultSet.get(i);

				if(str != null)
				{
					str = str.trim();

					if(str.length()== 0)
						continue;

					str	= str.toLowerCase();

					runServices.add( str );

				}
			}
		}
	}

	private boolean isServiceRunning( String service )
	{
		boolean		strStatus	= false;
		if (	runServices.contains(service ) )
		{
			strStatus = true;
		}
		return strStatus;
	}

	/*
	  Collects the states of all installed services
	*/

	private void setAllServices()
	{
		try
		{
			if ( serviceDiscCount >= maxServiceDiscCount )
			{
				serviceDiscCount = 0;
				allServiceList = new Hashtable();
			}
			if ( serviceDiscCount != 0 )
				return;
			EgServiceStates obj = new EgServiceStates();
			obj.execute();
			ArrayList lines = obj.getLines();

			if ( lines != null )
			{
				int lineCount = lines.size();
				int count = 0;
				String serviceTmp = "";
				Hashtable ht = new Hashtable();

				// The output alternates runs of unindented lines with runs of indented lines.
				// count numbers the unindented lines in the current run, and the text after ':' on
				// the second of them becomes serviceTmp, the key for the indented lines that
				// follow.
				for ( int i = 0; i < lineCount; i++ )
				{
					String str = (String) lines.get( i );
					if ( str == null || str.trim().length() == 0 )
						continue;

					if ( str.startsWith( " " ) == false )
					{
						count++;
						if ( count == 2 )
						{
							if ( str.indexOf( ":" ) != -1 )
								serviceTmp = str.substring( str.indexOf( ":" ) + 1 );
						}
					}
					else
					{
						// An indented line ends the unindented run and is filed under serviceTmp;
						// indented lines that come before any key are skipped.
						count = 0;
						if ( serviceTmp == null || serviceTmp.length() <= 0 )
							continue;

						if ( ht.containsKey( serviceTmp ) )
						{
							/* GET PREVIOUSLY STORED VALUE */
							ArrayList serviceLog = (ArrayList) ht.get( serviceTmp );
							if ( serviceLog != null && serviceLog.size() != 0 )
							{
							}
							else
							{
								serviceLog = new ArrayList();
							}
							serviceLog.add( str );
							ht.put( serviceTmp, serviceLog );
						}
						else
						{
							ArrayList serviceLog = new ArrayList();
							serviceLog.add( str );
							ht.put( serviceTmp, serviceLog );
						}

					}
				}

				if ( ht != null && ht.size() > 0 )
				{
					Enumeration en = ht.keys();
					while ( en.hasMoreElements() )
					{
						String TmpService = (String) en.nextElement();

						String ServiceState = "";
						ArrayList serviceLog = (ArrayList) ht.get( TmpService );
						if ( serviceLog != null && serviceLog.size() > 0 )
						{
							// Reads the state from the second indented line of a block: the text
							// after ':' minus its first word, so "STATE : code RUNNING" gives
							// "running".
							String state = (String) serviceLog.get( 1 );
							if ( state.indexOf( ":" ) != -1 )
							{
								state = state.substring( state.indexOf( ":" ) + 1 );
								state = state.trim();
								int tmp = state.indexOf( " " );
								if ( tmp > -1 )
									state = state.substring( tmp + 1 );
								state = state.trim();
								allServiceList.put( TmpService.trim().toLowerCase(), state.toLowerCase() );
							}
						}
					}
				}
			}

		}
		catch ( Exception e )
		{
			String stackTrace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}

	/*
	  function to get the service state value
	*/
	private int getServiceStateValue( String service )
	{
		int state = -1;
		try
		{

			if ( service == null || service.trim().length() == 0 )
				return state;
			service = service.toLowerCase().trim();
			if ( allServiceList.containsKey( service ) )
			{
				String val = (String) allServiceList.get( service );
				if ( val != null && val.trim().length() > 0 )
					val = val.toLowerCase().trim();
				else
					return state;

				// Substring matches, tried in this order, give the codes listed in the header
				// comment. The result is -1 when the service is unknown, its state text is blank
				// or matches none of them, or an exception occurs.
				if ( val.equalsIgnoreCase( "running" ) || val.indexOf( "running" ) > -1 )
					state = 1;
				else if ( val.equalsIgnoreCase( "startpending" ) || val.indexOf( "startpending" ) > -1 )
					state = 2;
				else if ( val.equalsIgnoreCase( "stopped" ) || val.indexOf( "stopped" ) > -1 )
					state = 3;
				else if ( val.equalsIgnoreCase( "stoppending" ) || val.indexOf( "stoppending" ) > -1 )
					state = 4;
				else if ( val.equalsIgnoreCase( "paused" ) || val.indexOf( "paused" ) > -1 )
					state = 5;
				else if ( val.equalsIgnoreCase( "pausepending" ) || val.indexOf( "pausepending" ) > -1 )
					state = 6;

			}
		}
		catch ( Exception e )
		{
			String stackTrace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			state = -1;
		}
		return state;
	}

	/**
	 * Walks EgServiceStates output the same way setAllServices does, but takes the first
	 * unindented line of each run as the service name and the second as the display name.
	 */
	private Hashtable getAllServiceNameHash()
	{
		Hashtable retTable = new Hashtable();
		EgServiceStates obj = new EgServiceStates();
		obj.execute();
		ArrayList lines = obj.getLines();
		if ( lines == null )
			return null;
		int count = 0;
		String serviceName = "";
		String lineStr = "";
		int len = lines.size();
		for ( int i = 0; i < len; i++ )
		{
			lineStr = (String) lines.get( i );
			if ( lineStr == null || lineStr.length() == 0 )
				continue;
			if ( lineStr.startsWith( " " ) == false )
			{
				count++;
				if ( count == 1 )
				{
					if ( lineStr.indexOf( ":" ) != -1 )
						serviceName = lineStr.substring( lineStr.indexOf( ":" ) + 1 ).trim();
				}
				else
				{
					// Unindented lines after the second in a run are ignored.
					if ( serviceName != null && count == 2 )
					{
						if ( lineStr.indexOf( ":" ) != -1 )
						{
							String displayName = lineStr.substring( lineStr.indexOf( ":" ) + 1 ).trim();
							retTable.put( displayName.toLowerCase(), serviceName.toLowerCase() );
						}
					}
				}

			}
			else
			{
				count = 0;
			}
		}

		return retTable;
	}

};
