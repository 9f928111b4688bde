/*
 * Counts running processes whose names match configured patterns and reports, for each configured
 * name, how many matched, their summed CPU and their summed memory. The constructor parses -host,
 * -port and -process arguments into parallel names and patterns arrays. executeTest fetches a
 * process list through CpuUtil, remotely via the NetBIOS name when isPerfmon holds and locally
 * otherwise. It parses lines of the form name|cpu|memory|... and adds each process to every
 * pattern it matches. Each exit path that follows initTest ends with updateAllResultSets, and
 * validProcess collects matched names until freeTest clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class MtsProcessTest extends EgTest {
	private int listLength = 0;
	/**
	 * Indexed in the same order as names and patterns, and reset to zero at the start of every
	 * run.
	 */
	private double []cpuUtil;
	private double []memUtil;
	private int []countProcesses;
	private double totalMemory = 0;
	/**
	 * Names of matched processes, stripped of ".exe".
	 */
	Vector validProcess = new Vector();
	Vector processIndex = new Vector();
	/**
	 * Raw name:pattern strings, in argument order.
	 */
	ArrayList list = new ArrayList();
	private String [] names;
	private String []patterns;
	/**
	 * Counts only the entries that have both a name and a pattern.
	 */
	private int patternCount = 0;

	/**
	 * Column positions of the count, CPU and memory values in each result row.
	 */
	private static int countProcessesIndex = 0;
	private static int cpuUtilIndex = 1;
	private static int memUtilIndex = 2;
	private long[] processHandle = null;

//    For quick testing
	public static void main( String[] args )
	{
		// The -process value holds two name:pattern entries separated by #.
		String[] myArgs = new String[] {"-host", "192.168.10.32", "-port", "80", "-process", "MtsServer:*mtx*#MsDtc:*msdtc*"};
		MtsProcessTest myTest = new MtsProcessTest( myArgs );
		
		for ( int ii = 0; ii < 10; ++ii  )
		{
			myTest.executeTest();
		}
		
	}
	
	String pattern, pattern1, Os_Name;
	int mtxIndex;
	public MtsProcessTest( String[] args )
	{
		super( args );
		numOutputFields = 3;
		Os_Name = System.getProperty("os.name");
		// With fewer than six arguments the constructor returns before the arrays are allocated,
		// leaving them null.
		if ( args.length < 6 )
		{
			System.err.println( "Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> " );
			return;
		}
		for( int i = 0; i < args.length; i++ )
		{
			if( args[ i ].equalsIgnoreCase("-host") )
			{
				if ( (++i) >= args.length )
				{
					System.err.println( "Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> " );
					return;
				}

				targetHost = new String( args[ i ] );
			}
			else if( args[ i ].equalsIgnoreCase("-port") )
			{
				if ( (++i) >= args.length )
				{
					System.err.println( "Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> " );
					return;
				}

				portNo = new String( args[ i ] );
			}
			else if( args[ i ].equalsIgnoreCase("-process") )
			{
				if ( (++i) >= args.length )
				{
					System.err.println( "Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> " );
					return;
				}

				// For example, "MtsServer:*mtx*#MsDtc:*msdtc*" yields two entries.
				StringTokenizer st = new StringTokenizer(args[i], "#");
				int size = st.countTokens();
				for(int j = 0; j < size; j++) {
					pattern = (String)st.nextToken();
					pattern1 = pattern.toUpperCase();
					mtxIndex = pattern1.indexOf("MTX");
					// On these three OS names, which come from the local JVM, an entry containing
					// MTX in any case keeps its name and gets the pattern *dllhost*; for example,
					// "MtsServer:*mtx*" becomes "MtsServer:*dllhost*".
					if ((Os_Name.equalsIgnoreCase("Windows 2000") || Os_Name.equalsIgnoreCase("Windows XP") || Os_Name.equalsIgnoreCase("Windows 2003")) &&  (mtxIndex != -1)){
						StringTokenizer st1 = new StringTokenizer(pattern, ":");
						String name = (String)st1.nextToken();
						pattern = name + ":" + "*dllhost*";
					}
					
					list.add(pattern);
				}

			}
		}

		listLength = list.size();
		names = new String[ listLength ];
		patterns = new String[ listLength ];
		countProcesses = new int[ listLength ];
		cpuUtil = new double[ listLength ];
		memUtil = new double[ listLength ];

		patternCount = 0;
		for( int i = 0; i < listLength; i++ )
		{
			StringTokenizer st = new StringTokenizer((String)list.get(i), ":");
			// An entry without a colon leaves names[i] and patterns[i] null and is not counted;
			// patterns are lowercased to match the lowercased process names.
			if ( st.countTokens() > 1  )
			{
				names[ i ] = new String( st.nextToken() );
				patterns[ i ] = new String( st.nextToken().toLowerCase() );
				patternCount++;
			}
		}

		// errorMsg is set, and executeTest then takes its early return on every run.
		if( patternCount == 0 )
		{
			errorMsg = "There is no pattern to execute the Test";
			return;
		}
	}
	
	@Override
	public void freeTest()
	{
		validProcess.clear();
	}

	@Override
	public boolean executeTest()
	{
		int k=0;
		initTest();
		
		String name = null;
		String line = null;
		ArrayList procList = null;
		// An agentless run without perfmon publishes the result sets without collecting anything.
		if ( !isPerfmon && meAgentless )
		{
			updateAllResultSets();
			return true;
		}
		if ( patternCount <= 0 )
		{
			updateAllResultSets();
			return true;
		}

		int i;
		// Totals are reset each run so they do not carry over from the previous call.
		for( i = 0; i < listLength; i++ )
		{
			countProcesses[ i ] = 0;
			cpuUtil[ i ] = 0;
			memUtil [ i ] = 0; 
		}

		if (isPerfmon )
		{
			checkNbt();

			// The remote process list needs the NetBIOS name, so the run fails without it.
			if ( nbtName == null )
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile( "ERROR", entity, errorMsg );
				updateAllResultSets();
				return false;
			}

			CpuUtil cpu  =  new CpuUtil( nbtName );
			cpu.setOS(alos);
			procList = cpu.execute(true);

		}
		else
		{	
			String local_alos =  System.getProperty("os.name");
			CpuUtil cpu  =  new CpuUtil();
			cpu.setOS(local_alos);
			procList = cpu.execute(false);
		}
		try
		{
			boolean procFound = false;
			double cpu = 0;
			double mem = 0;
				
			if(procList != null)
			{
				for( k = 0;  k < procList.size(); k++ )
				{
					String aLine = (String)procList.get(k);
					if ( aLine == null || aLine.length() <= 0 )
						continue;
					aLine = aLine.trim();
					StringTokenizer tk = new StringTokenizer( aLine, "|" );
					// At least four fields are required, but only the first three are read; for
					// example, "MTX.EXE|2.5|1024|..." gives the name "mtx.exe", a CPU of 2.5 and a
					// memory of 1024. A non-numeric field throws and ends the run in the catch
					// below.
					if ( tk.countTokens() < 4 )
						continue;

					String fixedName = tk.nextToken();
					if (fixedName == null)
					{
						continue;
					}
					fixedName = fixedName.toLowerCase();

					String cpuTime = tk.nextToken();
					if (cpuTime == null)
					{
						continue;
					}
					cpu = new Double(cpuTime).doubleValue();
		
					String memSize = tk.nextToken();
					if (memSize == null)
					{
						continue;
					}
					mem = new Double(memSize).doubleValue();
		
					// Set by any line that parses, whether or not it matches a pattern.
					procFound = true;
					// A process can match several patterns and then counts toward each of them.
					for( i = 0; i < patternCount; i++ )
					{
						if( isPatternMatch(fixedName, patterns[ i ]) )
						{
							countProcesses[ i ]++;

							cpuUtil[ i ] += cpu;
							memUtil[ i ] += mem;
                            String tKey = null;
                            int nIndex = fixedName.indexOf(".exe");
                            if (nIndex != -1)
                            {
                               tKey = fixedName.substring(0, nIndex);
                            }
                            else
                            {
                               tKey = fixedName;
                            }							
							validProcess.addElement(tKey);
						}
                     }
				}
			}

			// When no line parsed, every configured name is reported as -5.
			if( !procFound )
			{
				for( i = 0; i < patterns.length; i++ )
				{
					String myKey = siteName + siteAndInfoSeparator + infoFieldSeparator + names[i];
					addValueToResultSet(myKey, countProcessesIndex, -5.0);
					addValueToResultSet(myKey, cpuUtilIndex, -5.0);
					addValueToResultSet(myKey, memUtilIndex, -5.0);
				}
				updateAllResultSets();
				return true;
			}

			// When lines parsed but nothing matched, every configured name is reported as zero.
			if( validProcess.size() == 0 )
			{
				for( i = 0; i < patterns.length; i++ )
				{
					String myKey = siteName + siteAndInfoSeparator + infoFieldSeparator + names[i];
					addValueToResultSet(myKey, countProcessesIndex, 0.0);
					addValueToResultSet(myKey, cpuUtilIndex, 0.0);
					addValueToResultSet(myKey, memUtilIndex, 0.0);
				}
				updateAllResultSets();
				return true;
			}

			for( i = 0; i < listLength; i++ )
			{
				String myKey = siteName + siteAndInfoSeparator + infoFieldSeparator + names[i];
				
				addValueToResultSet(myKey, countProcessesIndex, countProcesses[i]);
				// The raw CPU sum goes through EgMainAgent.reportCpu, with nbtName when agentless;
				// the result is capped at 100 and, like memory, reported as an absolute value.
				if ( !meAgentless )
					cpu = EgMainAgent.reportCpu(cpuUtil[i]);
				else
					cpu = EgMainAgent.reportCpu(cpuUtil[i], nbtName);
				if ( cpu > 100 )
					cpu = 100.00;
				addValueToResultSet(myKey, cpuUtilIndex, Math.abs(cpu));
				addValueToResultSet(myKey, memUtilIndex, Math.abs(memUtil[i]));
				
			}
		}
		catch( Exception e )
		{	
			// Any parsing or reporting exception is logged, the result sets are published, and the
			// run returns false.
			e.printStackTrace();
			errorMsg = new String( "Exception in MtsProcessTest " + targetHost );
			logToErrorFile( "ERROR", entity, errorMsg );
			updateAllResultSets();
			return false;
		}
	
		updateAllResultSets();
		return true;
	}
}
