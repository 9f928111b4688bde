/*
 * Counts the local processes that match each configured name:pattern pair and reports their count
 * plus summed CPU and memory use. The constructor splits the '#'-separated process parameter into
 * parallel names and patterns arrays. computeMeasures runs CpuUtil, parses each '|'-separated
 * output line, tests the process name against every pattern with patternMatch, and adds one
 * three-value measure per name, keyed by host and name. In wide mode the PID field is looked up to
 * get a fuller process name and a user. validProcess keeps its entries between runs and is emptied
 * only by freeTest.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class WVDProcessTest extends GenericTest
{
	public int listLength = 0;
	/**
	 * Per-pattern totals, indexed like names and patterns and reset to zero at the start of each
	 * computeMeasures run.
	 */
	public double[] cpuUtil;
	public double[] memUtil;
	public int[] countProcesses;
	public double totalMemory = 0;
	/**
	 * Collects the matched process names, with any .exe cut off, and is cleared only in freeTest.
	 */
	Vector validProcess = new Vector();
	Vector processIndex = new Vector();
	ArrayList list = new ArrayList();
	public String[] names;
	public String[] patterns;
	public int patternCount = 0;
	private String user = null;
	private ArrayList userList = null;
	/**
	 * Set from the wide parameter; it decides whether patterns keep their path and extension and
	 * whether PIDs are resolved.
	 */
	private boolean wide = false ; 
	private String hostname = ""; 

	public WVDProcessTest( String[] parameters )
	{
		super( parameters );
		
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
		String s = getValueForParam("process"); 
		
		// Surrounding double quotes are stripped before splitting. StringTokenizer drops empty
		// tokens, so "a##b" yields two entries.
		if ( s != null && s.trim().length() > 0 )
		{
			if ( s.startsWith( "\"" ) )
			{
				s = s.substring( 1 );
			}		
			if ( s.endsWith( "\"" ) )
			{
				s = s.substring( 0, s.length() - 1 );
			}	
			
			String sVal = s.trim();
			
			StringTokenizer tokens = new StringTokenizer( sVal , "#" );
			int tokenCnt = tokens.countTokens();
			for ( int i = 0 ; i < tokenCnt ; i++ )
			{
				String part = tokens.nextToken();
				list.add( part );	
			}
		}
		
		String wideStr = getValueForParam("wide");
		if ( wideStr != null && (wideStr.trim().equalsIgnoreCase("yes") || wideStr.trim().equalsIgnoreCase("true")) )
		{
			wide = true;
		}
		else
		{
			wide = false;
		}
		
		String userStr = getValueForParam("user");
		if ( userStr != null && userStr.trim().length() == 0 )
		{
			if ( userStr.equalsIgnoreCase( "none" ) )
			{
				userList = null;
			}
			else
			{
				userList = new ArrayList();
				StringTokenizer tokens = new StringTokenizer( userStr , "#" );
				int userCnt = tokens.countTokens();
				for ( int i = 0 ; i < userCnt ; i++ )
				{
					userList.add( tokens.nextToken() );
				}
			}
		}
		
		// Arrays are sized by every entry, but entries without a colon leave null slots and are
		// not counted in patternCount.
		listLength = list.size();
		names = new String[ listLength ];
		patterns = new String[ listLength ];
		countProcesses = new int[ listLength ];
		cpuUtil =  new double[ listLength ];
		memUtil =  new double[ listLength ];
		patternCount = 0;
	
		for ( int i = 0 ; i < listLength ; i++)
		{
			String part = (String) list.get(i);
			if ( part != null && part.trim().length() != 0 )
			{
				// The split is at the first colon, so "Web:C:\Apps\Server.exe" gives name "Web"
				// and pattern "c:\apps\server.exe" after lowercasing.
				int colon = part.indexOf(":");
				if ( colon >= 0 )
				{
					String altString = (String) list.get(i);
					String name = altString.substring( 0, colon);
					String pattern = altString.substring( colon + 1 ) ;
					name = name.trim();
					names[ i ] = name;
					patterns[ i ] = pattern.toLowerCase(); 
					// Without wide, the pattern is cut at ".exe" and then after the last
					// backslash, so "c:\apps\server.exe" becomes "server". A backslash at position
					// 0 is kept because sepPos must be above 0.
					if ( !wide )
					{
						String patternStr = patterns[i];
						int dotExec = patternStr.indexOf(".exe");
						if ( dotExec >= 0 )
						{
							patternStr = patterns[i].substring( 0 , dotExec );
						}		
						
						int sepPos = patternStr.lastIndexOf( "\\" );
						if ( sepPos > 0 )
						{
							patternStr = patternStr.substring( sepPos + 1 );
						}
						patterns[ i ] = patternStr ;	
					}
					patternCount++;
				}
			}
		}
		// The error is only logged; computeMeasures later sees patternCount of zero and adds no
		// measures.
		if (patternCount  == 0)
		{
			errorMsg = "There is no pattern to execute the Test for " +  targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			return;
		}

	}
	
	public void freeTest()
	{
		validProcess.clear();
	}

	public void computeMeasures( Hashtable measures )
	{
		if ( meAgentless )
				return;
		hostname = com.eg.EgInstallInfo.getHostNameFromCommand(); 
		if ( patternCount <= 0  )	
			return;
			
		ArrayList fulllines = new ArrayList();
		
		try
		{
			// Totals are cleared on each run so values do not carry over from the previous run.
			for ( int x = 0 ; x < listLength ; x++)
			{
				countProcesses [ x ] = 0 ;
				cpuUtil [ x ] = 0 ;
				memUtil [ x ] = 0 ;
			}

			String val;
			Hashtable proc = new Hashtable();
			Hashtable users = new Hashtable();

 			String os = System.getProperty( "os.name" );	
 			if ( wide )
			{
 				CpuUtil cpuUtil;
				cpuUtil = new CpuUtil( true );
				cpuUtil.setOS( os );
				fulllines = cpuUtil.execute( false );
				proc = CpuUtil.getPidMap( "localhost" );
				users = CpuUtil.getUserMap( "localhost" );
			}
 			else
 			{
				CpuUtil cpuUtil;
				cpuUtil = new CpuUtil();
				cpuUtil.setOS( os );
				fulllines = cpuUtil.execute( false );
 			}
			// With no command output the method returns without adding any measure.
			if ( fulllines == null || fulllines.size() == 0 )
			{
				return;
			}
			else
			{
				if ( wide )
				{
					if ( proc == null )
					{
						proc = new Hashtable();
					}
					if ( users == null )
					{
						users = new Hashtable();
					}
				}
			}
			
			boolean found = false;
			List lines = fulllines;
			// The aggregate "_Total" line, in its localized form, is skipped so it is not counted
			// as a process.
			String ssProcessStr = EgLangInfo.getPerfmonInstance( "_Total" );
			int size = lines.size() ;
			for ( int i = 0 ; i < size ; i++ ) {
				String line = (String)lines.get( i );
				if ( line == null || line.trim().length() <= 0 )
				{
					continue;
				}
				String statusline = line;
				String separator = "|";
				StringTokenizer statuslinetok = new StringTokenizer( statusline , separator );					
				int yyy = statuslinetok.countTokens();
				// Four fields are required even without wide, where the fourth (the PID) is not
				// read.
				if ( yyy < 4 )
				{
					continue;
				}
				String epsProcess = statuslinetok.nextToken();
				if ( epsProcess == null || epsProcess.equalsIgnoreCase( ssProcessStr ))
				{
					continue;
				}
				String process1 = epsProcess.toLowerCase();
				
				val = statuslinetok.nextToken();
				if ( val == null )
				{
					continue;
				}
				// A non-numeric field throws NumberFormatException, which the outer catch turns
				// into zero measures for every name.
				double cpus = (new Double( val )).doubleValue(); 
				val = statuslinetok.nextToken();
				if ( val == null )
				{
					continue;
				}
				double mems = (new Double( val )).doubleValue();
				String users1 = null; 
				if ( wide )
				{
					// An empty PID map stops the scan with found false, which later reports -5 for
					// every name.
					if ( proc.size() == 0 )
					{
						found = false;
						break;
					}
					val = statuslinetok.nextToken();
					if ( val == null )
					{
						continue;
					}
					long pid1 = ( new Long( val ) ).longValue() ;
					String pid12 = (String)proc.get( pid1 + "" );
					users1 = (String)users.get( pid1 +"");
					if ( pid12 != null && pid12.length()>0 )
					{
						process1 = pid12.toLowerCase();
					}
				}
				
				// found becomes true once any line gets past the parsing checks; if every line is
				// skipped, all names get -5.
				found = true;
				
				for ( int j = 0 ; j < patternCount ; j++ )
				{
					boolean incProcUser = true ; 
					// A single user applies to every pattern; if there is one user per entry, each
					// pattern j gets user j. Any other count leaves userStr null and no filtering
					// happens.
					if ( user != null && userList != null && userList.size() > 0 )
					{
						int userCnt = userList.size();
						String userStr = null;
						if ( userCnt == 1 )
						{
							userStr = (String) userList.get(0);
						}
						else if ( userCnt == listLength )
						{
							userStr = ( String )userList.get(j);
						}
						if ( users1 != null && userStr != null )
						{
							if ( !users1.equalsIgnoreCase( userStr ) )
							{
								incProcUser = false;
							}
						}
					}
					if ( incProcUser )
					{
						// The loop has no break, so one process adds to the totals of every
						// pattern it matches.
						if ( patternMatch( process1, patterns [ j ] ) == true )
						{
							countProcesses [ j ]++ ;
							cpuUtil [ j ] += cpus ;
							memUtil [ j ] += mems ;
							
							int sLen;
							if ( (sLen = process1.indexOf(".exe")) != -1 )
							{
								validProcess.addElement(process1.substring(0,sLen) );
							}
							else
							{
								validProcess.addElement( process1 );
							}
						}
					}
				}
			}	
			if ( found )
			{
				// No matches on any pattern gives 0, 0, 0 for every name. This depends on freeTest
				// clearing validProcess between runs.
				if ( validProcess.size() == 0 )
				{
					ArrayList list = new ArrayList();
					list.add( new Double(0) );
					list.add( new Double(0) );
					list.add( new Double(0) );
					for( int e = 0 ; e < patterns.length; e++ )
					{
						addNewMeasure( hostname+":"+names[e], list );
					}	
					return;
				}
				for ( int uu = 0 ; uu < patterns.length ; uu++ )
				{
					ArrayList list = new ArrayList();
					if ( countProcesses [ uu ] == 0 )
					{
						list.add( new Double (0) );
						list.add( new Double(0) );
						list.add( new Double(0));
					}
					else 
					{
						// reportCpu adjusts the summed CPU, and the result is capped at 100 so
						// several matching processes cannot report more than 100.
						cpuUtil [ uu ] = ( (EgMainAgent.reportCpu( cpuUtil [ uu ] ) ) );
						if ( cpuUtil [ uu ] > 100 )
						{
							cpuUtil [uu] = 100 ;
						} 
						list.add( new Double( countProcesses [ uu ] ) );
						list.add( new Double(Math.abs( cpuUtil [ uu ] ) ) );
						list.add( new Double( Math.abs( memUtil [ uu] ) ) );
					}
					addNewMeasure( hostname + ":" +names[uu], list );
				}
			}
			else
			{
				// -5 in all three values marks a run where no usable line was found.
				ArrayList list = new ArrayList();
				list.add( new Double( -5 ) );
				list.add( new Double( -5 ) );
				list.add( new Double( -5 ) );
				for ( int e = 0 ; e < patterns.length; e++ )
				{
					addNewMeasure( hostname + ":" + names[ e ], list );
				}
		
			}
		}
		catch ( Exception ex )
		{
			// Any failure during the run reports 0, 0, 0 for every name.
			ex.printStackTrace();
			for ( int e = 0 ; e < patterns.length ; e++ )
			{
				ArrayList list = new ArrayList();
				list.add( new Double( 0 ) );
				list.add( new Double( 0  ) );
				list.add( new Double( 0  ) );
				addNewMeasure( hostname + ":" + names[e], list );
			}
		}
		return;
	}
	
	// Matches a process name against a pattern that may contain '*' wildcards
	private boolean patternMatch( String process, String patterns )
	{
		boolean match = false;
		if (patterns.equals( "*" ))
		{
			return true;
		}
		if ( patterns.indexOf( "*" ) < 0 )
		{
			return process.equalsIgnoreCase( patterns );
		}
		// begStar is set when the pattern does not start with '*', meaning the first literal must
		// be a prefix; endStar likewise requires the last literal as a suffix.
		boolean begStar = false;
		boolean endStar = false;
		if ( !patterns.startsWith("*") )
		{
			begStar = true;
		}
		if ( !patterns.endsWith("*") )
		{
			endStar = true;
		}
		StringTokenizer tokens;
		tokens = new StringTokenizer( patterns , "*" );
		int numTokens = tokens.countTokens();
		String remaining = new String( process );
		String[] curr = new String[ numTokens ];
		// A pattern made only of stars, such as "**", has no tokens and matches nothing.
		if ( numTokens <= 0 )
		{
			return false;
		}
		for (int i = 0; i < numTokens; i++ )
		{
			curr[i] = tokens.nextToken();
		}
		if ( begStar == true )
		{
			if ( !remaining.startsWith( curr[0] ) )
			{
				return false;
			}
		}
		if ( endStar == true )
		{
			if ( !remaining.endsWith( curr[numTokens - 1] ) )
			{
				return false;
			}
		}
		int index = -1;
		String subString = null;
		for (int i = 0; i < numTokens; i++ )
		{
			// Without wide, a literal ending in a known script or program extension is searched
			// for without it, so "app.exe" looks for "app".
			int lastDot = curr[i].lastIndexOf(".");
			if ( lastDot >= 0 && !wide )
			{
				if ( ( curr[i].endsWith(".exe") ) || ( curr[i].endsWith(".scr") ) || ( curr[i].endsWith(".com") ) || ( curr[i].endsWith(".bat") ) ||  ( curr[i].endsWith(".pl") ) || ( curr[i].endsWith(".vbs") ) || ( curr[i].endsWith(".wsf") ) || ( curr[i].endsWith(".wav") ) || ( curr[i].endsWith(".prn") ) )
				{
					subString = curr[i].substring( 0 , lastDot );
				}
				else if ( ( curr[i].endsWith(".exe*") ) || ( curr[i].endsWith(".scr*") ) || ( curr[i].endsWith(".com*") ) || ( curr[i].endsWith(".bat*") ) ||  ( curr[i].endsWith(".pl*") ) || ( curr[i].endsWith(".vbs*") ) || ( curr[i].endsWith(".wsf*") ) || ( curr[i].endsWith(".wav*") ) || ( curr[i].endsWith(".prn*") ) )
				{
					subString = curr[i].substring( 0 , lastDot );
				}
				else
				{
					subString = curr[i] ;
				}
			}
			else
			{
				subString = curr[i] ;
			}
			// Literals must appear in order. For pattern "java*srv" and process "javaxsrv", "java"
			// is found at 0, the remaining text is "xsrv", "srv" is found, and the result is true.
			index = remaining.indexOf( subString );
			if ( index == -1 )
			{
				return false;
			}
			else
			{
				match = true;
				remaining = new String(remaining.substring(index + subString.length() ) );
			}
		}
		return match;
	}		
}
