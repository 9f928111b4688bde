/*
 * Polls a DB2 server for statement workload figures: user CPU, system CPU and elapsed time per
 * statement, plus direct read and write rates of the owning applications. On the first poll
 * computeMeasures asks getVersion for the server version, and for 10.5 or above every later poll
 * stops early with a throttled log message. Otherwise a poll opens one connection and one
 * Statement and runs five helpers in a fixed order. Each helper joins the statement and
 * application snapshot table functions, keeps up to ddCount rows, normally adds one headline value
 * to measureList, and returns detail lines whose fields are joined by the shared fieldSep. The
 * collected list then goes to addNewMeasure, and the statement and connection are closed.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class gets IBMDb2 Workload details measures and DD
 * 
 */
public class IBMDb2WorkloadTest extends GenericTest
{
	/**
	 * Passed to setMeasureCount; matches the five helpers that each contribute a value to
	 * measureList per poll.
	 */
	private static final int MEASURES_COUNT = 5;
	private String user, password, dbName;
	/**
	 * Last detail line built; every row of every helper overwrites it, so it carries nothing
	 * between rows.
	 */
	private String ddLine = "";

	/**
	 * Shared by all instances; empty until the first constructor fills it from EgTesterInfo, then
	 * used to join the fields of every detail line.
	 */
	private static String fieldSep = new String("");
	/**
	 * new String yields a distinct object, so the lock for the one-time fill of fieldSep is not
	 * the interned literal that other code could also lock on.
	 */
	private static String fieldSepLock = new String("x");
	
	/**
	 * Connection for the current poll; cleared at the start of computeMeasures and closed in its
	 * finally block, while the helpers read it.
	 */
	private Connection conn = null;
	
	
	/**
	 * Rows kept per query, spliced into each FETCH FIRST clause; 5 unless the ddCount parameter
	 * parses to another integer.
	 */
	private int ddCount=5;
	// to hold the values of data collected for various measures
	public ArrayList usrCpuTime=new ArrayList();
	public ArrayList sysCpuTime=new ArrayList();
	public ArrayList elapsedTime=new ArrayList();
	public ArrayList directReads=new ArrayList();
	public ArrayList directWrites=new ArrayList();

	
	/**
	 * Headline values of the current poll in helper call order: user CPU, system CPU, elapsed,
	 * direct read rate, direct write rate; -5 marks a helper that failed.
	 */
	private ArrayList measureList = new ArrayList();
	/**
	 * Rebuilt by getVersion and again by computeMeasures; its close methods are used for every
	 * result set, statement and connection.
	 */
	DB2JdbcHelper jdbc=null;
	/**
	 * Stays true until getVersion has read the server metadata once, so a failed version lookup is
	 * retried on the next poll.
	 */
	private boolean isFirstTime=true;
	/**
	 * Once true, every later poll returns before connecting.
	 */
	private boolean isDB210Pt5AndAbove=false;
	/**
	 * Counts skipped polls so the version-limit message is logged only every fifth poll; see
	 * computeMeasures.
	 */
	private int msgLogCounter=0;
	/**
	 * Normalised in the constructor to exactly "true" or "false", which picks the DB2JdbcHelper
	 * constructor to use.
	 */
	private String ssl="";
	
	/**
	 * Drops the detail lines of the last poll by giving each of the five lists a new empty
	 * instance; measureList is left alone because computeMeasures replaces it on every call.
	 */
	public void freeTest()
	{
		
		usrCpuTime=new ArrayList();
		sysCpuTime=new ArrayList();
		elapsedTime=new ArrayList();
		directReads=new ArrayList();
		directWrites=new ArrayList();
		
	}
	
	/**
	 * Just for testing purpose
	 * @param args
	 */
	public static void main(String []args)
	{
		// Runs one poll with the command-line parameters; computeMeasures ignores the Hashtable
		// argument.
		new IBMDb2WorkloadTest(args).computeMeasures(new Hashtable());
	}
	
	/**
	 * Reads connection and tuning parameters through the inherited getValueForParam, normalises
	 * them, and fills the shared separator once.
	 */
	public IBMDb2WorkloadTest(String []params)
	{
		
		super(params);
		setMeasureCount(MEASURES_COUNT);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName=getValueForParam("database");
		String ddC=getValueForParam("ddCount");
		
		// An absent parameter or "NULL" or "none" in any case means no value; for example user
		// "None" becomes "".
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		
		// An absent or "none" ddCount keeps the default; a value such as "abc" throws
		// NumberFormatException, which resets it to 5 and prints the trace.
		if(ddC==null || ddC.equalsIgnoreCase("none"))
			;
		else
		{
			try {
				ddCount=Integer.parseInt(ddC);
			} catch (NumberFormatException e) {
				ddCount=5;
				e.printStackTrace();
			}
		}
		
		ssl=getValueForParam("ssl");
			
		// Only "true", "y" or "yes", trimmed and in any case, turn SSL on: " YES " gives "true",
		// while "1" or an absent value gives "false".
		if(ssl==null || ( ! ((ssl.trim().equalsIgnoreCase("true")) ||(ssl.trim().equalsIgnoreCase("y"))  ||(ssl.trim().equalsIgnoreCase("yes")) )))
		{
			ssl="false";
		}
		else
		{
			ssl="true";
		}
		
		// Double-checked: the outer test skips the lock once the separator is filled, and the
		// inner test stops a thread that waited on the lock from filling it again.
		if (fieldSep.length() == 0)
		{
			synchronized (fieldSepLock)
			{
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
		
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
	}
	
	/**
	 * Runs one poll in a fixed order: version check, connection, statement, five helpers,
	 * addNewMeasure, then close. Any early return leaves measureList empty and skips
	 * addNewMeasure.
	 */
	public void computeMeasures(Hashtable unused)
	{
		Statement stmt=null;
		conn=null;
		// A fresh list each poll keeps values of the previous poll away from addNewMeasure.
		measureList=new ArrayList();
		try
		{
				// getVersion clears isFirstTime only after the metadata was read, so this block
				// runs on every poll until one lookup succeeds.
				if(isFirstTime==true)
				{
					String version=getVersion();
					if(version!=null && version.trim().length()>0)
					{
						double ver=0.0;
						try {
							 // The version is "major.minor", so "9.7" parses to 9.7 and "10.5" to
							 // 10.5; a parse failure leaves 0.0, below the limit.
							 ver=Double.parseDouble(version);
						} catch (Exception e) {
						}
						if(ver>=10.5)
						{
							isDB210Pt5AndAbove=true;
						}
						
					}else
					{
						// A null or blank version ends this poll without connecting; the next poll
						// tries the lookup again.
						return;
					}
				
				}
				if(isDB210Pt5AndAbove==true)
				{
					// Logs on the first skipped poll and then every fifth: counter 0 logs and
					// becomes 1, counters 1 to 4 stay silent and rise to 5, and the next call logs
					// and resets, so polls 1, 6 and 11 log.
					if(msgLogCounter>4 || msgLogCounter==0)
					{
						// Log high level message per 5 polling intervals
						logToErrorFile("INFO", entity+" support upto DB2 version 10.5 only: ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						msgLogCounter=0;
					}
					msgLogCounter++;
					return;
					
				}
				
				// ssl holds only "true" or "false" here, so this test just picks between the two
				// helper constructors.
				if(ssl.equalsIgnoreCase("true"))
				{
					jdbc=new DB2JdbcHelper(targetHost, portNo, user, password, dbName,ssl);
					conn=jdbc.getConnection();
				}
				else
				{
					jdbc=new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
					conn=jdbc.getConnection();
				}
		}
		catch(Exception ex)
		{
			// A failed connection attempt is only printed; the null check below ends the poll.
			ex.printStackTrace();
		
		}
		
		if(conn==null)
		{
			System.out.println("IBMDb2WorkloadTest Connection is null "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
			return;
		}
		else
		{
			System.out.println("IBMDb2WorkloadTest after getting connection "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
			try
			{
				System.out.println("IBMDb2WorkloadTest before creating statement "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				// One Statement serves all five helpers; each closes its result set before the
				// next helper runs its query.
				stmt=conn.createStatement();
				System.out.println("IBMDb2WorkloadTest after creating statement "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				
//				USRCPUT measure and its DD
				usrCpuTime=getUsrCpuTime(stmt);
				
				
//				SYSCPUT measure and its DD
				sysCpuTime=getSysCpuTime(stmt);
				
//				ELAPST Measure will have DD
				elapsedTime=getElapsedTime(stmt);
				
				
//				DINRDCT Measure will have DD
				directReads=getDirectReads(stmt);
				
//				DIWRRAT Measure will have DD
				directWrites=getDirectWrites(stmt);
			
				System.out.println("measureList:"+measureList);
//				adding measures to List
					addNewMeasure(measureList);
			
			}
		
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// Runs after success or failure; this branch is reached only with a non-null conn,
				// so jdbc was set just before.
				jdbc.closeStatement(stmt);
				jdbc.closeConnection(conn);
				
			}
				
		}
		
	}
	/**
	 * This method computes the statement user CPU time measure and DD
	 * @param stmt
	 * @return usrCpuTime
	 */
	private ArrayList getUsrCpuTime(Statement stmt)
	{
		ResultSet rstmp=null;
		String temp="",temp1="";
		double baseDbl=0.0,getUsrCpuTime=0.0;
		double usrced=0,usrmsced=0,atcted=0;
		double dacced=0,daclced=0,uchc=0;
		double byot=0,pgel=0;
		String uf="",up="",uines="",uthr="",uphp="",umth="",rby="";
		boolean isFirst=true;
		
		double directRead=0.0,directWrite=0.0;
	
		ArrayList usrCpuTime=new ArrayList();				

// Joins statement snapshots with application snapshots on AGENT_ID, pairing each statement's times
// with its application's direct read and write counts; keeps rows whose whole user CPU seconds
// exceed zero, sorted ascending, at most ddCount of them.
String sql="select "+
			"\ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,a.STMT_SYS_CPU_TIME_MS,a.STMT_ELAPSED_TIME_S,a.STMT_ELAPSED_TIME_MS,a.STMT_TEXT,t.DIRECT_READS,t.DIRECT_WRITES from "+
				"TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join "+
					"TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T "+
						"on a.AGENT_ID = t.AGENT_ID where STMT_USR_CPU_TIME_S > 0 order by STMT_USR_CPU_TIME_S FETCH FIRST "+ddCount+" ROWS ONLY";
		
		

		try
		{
			
			// Records -5 as this helper's value and returns an empty list, so the helper still
			// fills its position in measureList.
			if(conn==null)
			{
				System.out.println("IBMDb2WorkloadTest connection is null in getUsrCpuTime "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return usrCpuTime;
			}
			
				// Creates its own Statement only when none is passed; computeMeasures passes the
				// shared one.
				if(stmt==null)
					stmt=conn.createStatement();
				
				System.out.println("IBMDb2WorkloadTest before executing getUsrCpuTime query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				rstmp=stmt.executeQuery(sql);
				System.out.println("IBMDb2WorkloadTest after executing getUsrCpuTime query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				// Each row becomes one detail line; the column indexes follow the order of the
				// select list.
				while(rstmp.next())
				{
					
					up=rstmp.getString(1); // AGENT_ID
					uines=rstmp.getString(2); // DB_NAME
					usrced=rstmp.getDouble(3);//STMT_USR_CPU_TIME_S
					usrmsced=rstmp.getDouble(4);//STMT_USR_CPU_TIME_MS
					uchc=rstmp.getDouble(5);//STMT_SYS_CPU_TIME_S
					dacced=rstmp.getDouble(6);//STMT_SYS_CPU_TIME_MS
					daclced=rstmp.getDouble(7);//STMT_ELAPSED_TIME_S
					byot=rstmp.getDouble(8);//STMT_ELAPSED_TIME_MS
					rby=rstmp.getString(9);//STMT_TEXT
					directRead=rstmp.getDouble(10);//DIRECT_READ
					directWrite=rstmp.getDouble(11);//DIRECT_WRITE
					
					// Null, blank or literal "null" statement text is shown as "-".
					if(rby==null || rby.trim().equalsIgnoreCase("null") || rby.trim().length()==0)
					{
						rby="-";
					}
					
					// The MS column is divided by 1,000,000 and added to the seconds, so 2 s and
					// 350000 give 2.35; a zero or negative MS part leaves the seconds unchanged.
					if(usrmsced > 0)
					{
					   usrced = usrced + usrmsced/1000000;
					}
						
					if(dacced > 0)
					{
						uchc = uchc + dacced/1000000;
					}
					if(byot > 0)
					{
						daclced = daclced + byot/1000000;
					}
					
					// Times enter the detail line as strings from the inherited round with 4
					// digits; the headline value below uses the unrounded double.
					String usrced1 = round(usrced,4);
					String uchc1 = round(uchc,4);
					String daclced1 = round(daclced,4);
					
					// Only the first row, the smallest positive user CPU seconds under the
					// ascending sort, supplies the headline value.
					if(isFirst==true)
					{
						isFirst=false;
						measureList.add(new Double(usrced));
					}
					
					// Field order: agent id, database, user CPU, system CPU, elapsed, direct
					// reads, direct writes, statement text.
					ddLine=up+fieldSep+uines+fieldSep+usrced1+fieldSep+uchc1+fieldSep+daclced1+fieldSep+directRead+fieldSep+directWrite+fieldSep+rby;
					usrCpuTime.add(ddLine);
					System.out.println("DDline is:"+usrCpuTime);
				}
	
				// With no rows this adds usrced, still 0 from its initializer, so the measure
				// reads 0 instead of going missing.
				if(isFirst==true)
				{
					isFirst=false;
					measureList.add(new Double(usrced));
				}
				// Closed and nulled here so the finally block does not close it a second time.
				jdbc.closeResultSet(rstmp);
				rstmp=null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure records -5; if it happens after the first row, measureList holds both
			// that row's value and -5.
			measureList.add(new Double(-5));
			return usrCpuTime;
		}
		finally
		{
			// Holds a result set here only when the query ran but reading its rows threw.
			if(rstmp!=null)
			{
				jdbc.closeResultSet(rstmp);
			}
		}
		return usrCpuTime;
	}
	
	/**
	 * This method computes the statement system CPU time measure and DD
	 * @param stmt
	 * @return sysCpuTime
	 */
	private ArrayList getSysCpuTime(Statement stmt)
	{
		ResultSet rstmp=null;
		String temp="",temp1="";
		double baseDbl=0.0,getSysCpuTime=0.0;
		double sysced=0,sysmsced=0,atcted=0;
		double dacced=0,daclced=0,uchc=0;
		double byot=0,pgel=0;
		String uf="",up="",uines="",uthr="",uphp="",umth="",rby="";
		boolean isFirst=true;
		
		double directRead=0.0,directWrite=0.0;
	
		ArrayList sysCpuTime=new ArrayList();				

// Same join as the user CPU query, but filtered and sorted ascending on whole system CPU seconds.
String sql="select "+
			"\ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,a.STMT_SYS_CPU_TIME_MS,a.STMT_ELAPSED_TIME_S,a.STMT_ELAPSED_TIME_MS,a.STMT_TEXT,t.DIRECT_READS,t.DIRECT_WRITES from "+
				"TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join "+
					"TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T "+
						"on a.AGENT_ID = t.AGENT_ID where STMT_SYS_CPU_TIME_S > 0 order by STMT_SYS_CPU_TIME_S FETCH FIRST "+ddCount+" ROWS ONLY";
		
		

		try
		{
			
			if(conn==null)
			{
				System.out.println("IBMDb2WorkloadTest connection is null in getSysCpuTime "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return sysCpuTime;
			}
			
				if(stmt==null)
					stmt=conn.createStatement();
				
				System.out.println("IBMDb2WorkloadTest before executing getSysCpuTime query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				rstmp=stmt.executeQuery(sql);
				System.out.println("IBMDb2WorkloadTest after executing getSysCpuTime query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				while(rstmp.next())
				{
					
					up=rstmp.getString(1); // AGENT_ID
					uines=rstmp.getString(2); // DB_NAME
					// In this method atcted and sysmsced hold the user CPU columns, while sysced
					// and dacced hold the system CPU columns.
					atcted=rstmp.getDouble(3);//STMT_USR_CPU_TIME_S
					sysmsced=rstmp.getDouble(4);//STMT_USR_CPU_TIME_MS
					sysced=rstmp.getDouble(5);//STMT_SYS_CPU_TIME_S
					dacced=rstmp.getDouble(6);//STMT_SYS_CPU_TIME_MS
					daclced=rstmp.getDouble(7);//STMT_ELAPSED_TIME_S
					byot=rstmp.getDouble(8);//STMT_ELAPSED_TIME_MS
					rby=rstmp.getString(9);//STMT_TEXT
					directRead=rstmp.getDouble(10);//DIRECT_READ
					directWrite=rstmp.getDouble(11);//DIRECT_WRITE
					
					if(rby==null || rby.trim().equalsIgnoreCase("null") || rby.trim().length()==0)
					{
						rby="-";
					}
					// Merges the MS part into seconds as in getUsrCpuTime; system CPU of 1 s and
					// 500000 gives 1.5.
					if(sysmsced > 0)
					{
					   atcted = atcted + sysmsced/1000000;
					}
						
					if(dacced > 0)
					{
						sysced = sysced + dacced/1000000;
					}
					if(byot > 0)
					{
						daclced = daclced + byot/1000000;
					}
					
					String usrced1 = round(atcted,4);
					String uchc1 = round(sysced,4);
					String daclced1 = round(daclced,4);
					
					// The headline value is the system CPU of the first row, fraction included.
					if(isFirst==true)
					{
						isFirst=false;
						measureList.add(new Double(sysced));
					}
					
					// Field order puts system CPU before user CPU, then elapsed; the remaining
					// fields match getUsrCpuTime.
					ddLine=up+fieldSep+uines+fieldSep+uchc1+fieldSep+usrced1+fieldSep+daclced1+fieldSep+directRead+fieldSep+directWrite+fieldSep+rby;
					sysCpuTime.add(ddLine);
					System.out.println("DDline is:"+sysCpuTime);
				}
	
				// With no rows sysced is still 0, so 0 is recorded.
				if(isFirst==true)
				{
					isFirst=false;
					measureList.add(new Double(sysced));
				}
				jdbc.closeResultSet(rstmp);
				rstmp=null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure records -5 for the system CPU position.
			measureList.add(new Double(-5));
			return sysCpuTime;
		}
		finally
		{
			if(rstmp!=null)
			{
				jdbc.closeResultSet(rstmp);
			}
		}
		return sysCpuTime;
	}
	
	/**
	 * This method computes elapsedTime and DD
	 * @param stmt
	 * @return elapsedTime
	 */
private ArrayList getElapsedTime(Statement stmt)
	{
		ResultSet rstmp=null;
		String temp="",temp1="";
		double baseDbl=0.0,getUsrCpuTime=0.0;
		double usrced=0,usrmsced=0,atcted=0;
		double dacced=0,daclced=0,uchc=0;
		double byot=0,pgel=0;
		String uf="",up="",uines="",uthr="",uphp="",umth="",rby="";
		boolean isFirst=true;
		
		double directRead=0.0,directWrite=0.0;
	
		ArrayList elapsedTime=new ArrayList();				

// Same join, filtered and sorted ascending on whole elapsed seconds.
String sql="select "+
			"\ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,a.STMT_SYS_CPU_TIME_MS,a.STMT_ELAPSED_TIME_S,a.STMT_ELAPSED_TIME_MS,a.STMT_TEXT,t.DIRECT_READS,t.DIRECT_WRITES from "+
				"TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join "+
					"TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T "+
						"on a.AGENT_ID = t.AGENT_ID where STMT_ELAPSED_TIME_S > 0 order by STMT_ELAPSED_TIME_S FETCH FIRST "+ddCount+" ROWS ONLY";
		
		

		try
		{
			
			if(conn==null)
			{
				System.out.println("IBMDb2WorkloadTest connection is null in getElapsedTime "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return elapsedTime;
			}
			
				if(stmt==null)
					stmt=conn.createStatement();
				
				System.out.println("IBMDb2WorkloadTest before executing getElapsedTime query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				rstmp=stmt.executeQuery(sql);
				System.out.println("IBMDb2WorkloadTest after executing getElapsedTime query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				while(rstmp.next())
				{
					
					up=rstmp.getString(1); // AGENT_ID
					uines=rstmp.getString(2); // DB_NAME
					usrced=rstmp.getDouble(3);//STMT_USR_CPU_TIME_S
					usrmsced=rstmp.getDouble(4);//STMT_USR_CPU_TIME_MS
					uchc=rstmp.getDouble(5);//STMT_SYS_CPU_TIME_S
					dacced=rstmp.getDouble(6);//STMT_SYS_CPU_TIME_MS
					// In this method atcted holds the elapsed seconds and byot its MS part.
					atcted=rstmp.getDouble(7);//STMT_ELAPSED_TIME_S
					byot=rstmp.getDouble(8);//STMT_ELAPSED_TIME_MS
					rby=rstmp.getString(9);//STMT_TEXT
					directRead=rstmp.getDouble(10);//DIRECT_READ
					directWrite=rstmp.getDouble(11);//DIRECT_WRITE
					
					if(rby==null || rby.trim().equalsIgnoreCase("null") || rby.trim().length()==0)
					{
						rby="-";
					}
					if(usrmsced > 0)
					{
					   usrced = usrced + usrmsced/1000000;
					}
						
					if(dacced > 0)
					{
						uchc = uchc + dacced/1000000;
					}
					if(byot > 0)
					{
						// Elapsed of 3 s and 250000 gives 3.25.
						atcted = atcted + byot/1000000;
					}
					
					String usrced1 = round(usrced,4);
					String uchc1 = round(uchc,4);
					String atcted1 = round(atcted,4);
					
					// The headline value is the elapsed time of the first row, fraction included.
					if(isFirst==true)
					{
						isFirst=false;
						measureList.add(new Double(atcted));
					}
					// Field order: agent id, database, elapsed, user CPU, system CPU, direct
					// reads, direct writes, statement text.
					ddLine=up+fieldSep+uines+fieldSep+atcted1+fieldSep+usrced1+fieldSep+uchc1+fieldSep+directRead+fieldSep+directWrite+fieldSep+rby;
					elapsedTime.add(ddLine);
					
					System.out.println("DDline is:"+elapsedTime);
				}
	
				// With no rows atcted is still 0, so 0 is recorded.
				if(isFirst==true)
				{
					isFirst=false;
					measureList.add(new Double(atcted));
				}
				jdbc.closeResultSet(rstmp);
				rstmp=null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			measureList.add(new Double(-5));
			return elapsedTime;
		}
		finally
		{
			if(rstmp!=null)
			{
				jdbc.closeResultSet(rstmp);
			}
		}
		return elapsedTime;
	}

/**
 * This method computes direct Reads  and DD
 * @param stmt
 * @return directReads
 */
private ArrayList getDirectReads(Statement stmt)
	{
		ResultSet rstmp=null;
		String temp="",temp1="";
		double sdced=0,sdcxes=0,sdcmised=0,baseDbl=0.0,directRate=0.0;
		double usrced=0,usrmsced=0,atcted=0;
		double dacced=0,daclced=0,uchc=0;
		double byot=0,pgel=0;
		String uf="",up="",uines="",uthr="",uphp="",umth="",rby="";
		boolean isFirst=true;
		
		double directRead=0.0,directWrite=0.0;
	
		ArrayList directReads=new ArrayList();				

// Adds a twelfth column, direct_read_rate: direct read time divided by 1000, then by the read
// count, so 20000 and 4 reads give 20/4 = 5; the direct_reads > 0 filter keeps the divisor
// non-zero, and rows are sorted ascending by the rate.
String sql="select "+
			"\ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,"+
			"\ta.STMT_SYS_CPU_TIME_MS,"+
			"\ta.STMT_ELAPSED_TIME_S,"+
			"\ta.STMT_ELAPSED_TIME_MS,"+
			"\ta.STMT_TEXT,t.DIRECT_READS,"+
			"\tt.DIRECT_WRITES,((t.direct_read_time/1000)/t.direct_reads) direct_read_rate from"+
		"\tTABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join "+
					"TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T "+
						"on a.AGENT_ID = t.AGENT_ID where direct_reads > 0 order by direct_read_rate FETCH FIRST "+ddCount+" ROWS ONLY";
		

		try
		{
			
			if(conn==null)
			{
				System.out.println("IBMDb2WorkloadTest connection is null in getDirectReads "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return directReads;
			}
			
				if(stmt==null)
					stmt=conn.createStatement();
				
				System.out.println("IBMDb2WorkloadTest before executing getDirectReads query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				rstmp=stmt.executeQuery(sql);
				System.out.println("IBMDb2WorkloadTest after executing getDirectReads query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				while(rstmp.next())
				{
					
					up=rstmp.getString(1); // AGENT_ID
					uines=rstmp.getString(2); // DB_NAME
					usrced=rstmp.getDouble(3);//STMT_USR_CPU_TIME_S
					usrmsced=rstmp.getDouble(4);//STMT_USR_CPU_TIME_MS
					uchc=rstmp.getDouble(5);//STMT_SYS_CPU_TIME_S
					dacced=rstmp.getDouble(6);//STMT_SYS_CPU_TIME_MS
					atcted=rstmp.getDouble(7);//STMT_ELAPSED_TIME_S
					byot=rstmp.getDouble(8);//STMT_ELAPSED_TIME_MS
					rby=rstmp.getString(9);//STMT_TEXT
					directRead=rstmp.getDouble(10);//DIRECT_READ
					directWrite=rstmp.getDouble(11);//DIRECT_WRITE
					// Column 12 is the computed rate, not a snapshot column.
					directRate=rstmp.getDouble(12);//DIRECT_READ_RATE
					
					if(rby==null || rby.trim().equalsIgnoreCase("null") || rby.trim().length()==0)
					{
						rby="-";
					}
					if(usrmsced > 0)
					{
					   usrced = usrced + usrmsced/1000000;
					}
						
					if(dacced > 0)
					{
						uchc = uchc + dacced/1000000;
					}
					if(byot > 0)
					{
						atcted = atcted + byot/1000000;
					}
					
					
					String usrced1 = round(usrced,4);
					String uchc1 = round(uchc,4);
					String atcted1 = round(atcted,4);
					
					// The headline value is the rate of the first row, the lowest one fetched.
					if(isFirst==true)
					{
						isFirst=false;
						measureList.add(new Double(directRate));
					}
					// Field order: agent id, database, direct reads, direct writes, rate, user
					// CPU, system CPU, elapsed, statement text.
					ddLine=up+fieldSep+uines+fieldSep+directRead+fieldSep+directWrite+fieldSep+directRate+fieldSep+usrced1+fieldSep+uchc1+fieldSep+atcted1+fieldSep+rby;
					directReads.add(ddLine);
					
					System.out.println("DDline is:"+directReads);
				}
	
				// With no rows directRate is still 0.0, so 0 is recorded.
				if(isFirst==true)
				{
					isFirst=false;
					measureList.add(new Double(directRate));
				}
				jdbc.closeResultSet(rstmp);
				rstmp=null;
				
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure records -5 for the direct read position.
			measureList.add(new Double(-5));
			return directReads;
		}
		finally
		{
			if(rstmp!=null)
			{
				jdbc.closeResultSet(rstmp);
			}
		}
		return directReads;
	}

	/**
	 * This method computes direct write and DD
	 * 
	 * @param stmt
	 * @return directWrites
	 */


private ArrayList getDirectWrites(Statement stmt)
	{
		ResultSet rstmp=null;
		String temp="",temp1="";
		double sdced=0,sdcxes=0,sdcmised=0,baseDbl=0.0,directRate=0.0;
		double usrced=0,usrmsced=0,atcted=0;
		double dacced=0,daclced=0,uchc=0;
		double byot=0,pgel=0;
		String uf="",up="",uines="",uthr="",uphp="",umth="",rby="";
		boolean isFirst=true;
		
		double directRead=0.0,directWrite=0.0;
	
		ArrayList directWrites=new ArrayList();				

// Like the read query but for writes: direct write time divided by 1000, then by the write count,
// so 9000 and 3 writes give 9/3 = 3; rows need direct_writes > 0 and are sorted ascending by that
// rate.
String sql="select "+
			"\ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,"+
			"\ta.STMT_SYS_CPU_TIME_MS,"+
			"\ta.STMT_ELAPSED_TIME_S,"+
			"\ta.STMT_ELAPSED_TIME_MS,"+
			"\ta.STMT_TEXT,t.DIRECT_READS,"+
			"\tt.DIRECT_WRITES,((t.direct_write_time/1000)/t.DIRECT_WRITES) direct_write_rate from"+
		"\tTABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join "+
					"TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T "+
						"on a.AGENT_ID = t.AGENT_ID where direct_writes > 0 order by direct_write_rate FETCH FIRST "+ddCount+" ROWS ONLY";
		

		try
		{
			
			if(conn==null)
			{
				System.out.println("IBMDb2WorkloadTest connection is null in getDirectWrites "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return directWrites;
			}
			
				if(stmt==null)
					stmt=conn.createStatement();
				
				System.out.println("IBMDb2WorkloadTest before executing getDirectWrites query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				rstmp=stmt.executeQuery(sql);
				System.out.println("IBMDb2WorkloadTest after executing getDirectWrites query "+"targetHost:"+targetHost+" CurrentTime:"+new Date());
				while(rstmp.next())
				{
					
					up=rstmp.getString(1); // AGENT_ID
					uines=rstmp.getString(2); // DB_NAME
					usrced=rstmp.getDouble(3);//STMT_USR_CPU_TIME_S
					usrmsced=rstmp.getDouble(4);//STMT_USR_CPU_TIME_MS
					uchc=rstmp.getDouble(5);//STMT_SYS_CPU_TIME_S
					dacced=rstmp.getDouble(6);//STMT_SYS_CPU_TIME_MS
					atcted=rstmp.getDouble(7);//STMT_ELAPSED_TIME_S
					byot=rstmp.getDouble(8);//STMT_ELAPSED_TIME_MS
					rby=rstmp.getString(9);//STMT_TEXT
					directRead=rstmp.getDouble(10);//DIRECT_READ
					directWrite=rstmp.getDouble(11);//DIRECT_WRITE
					// Column 12 here is the computed write rate.
					directRate=rstmp.getDouble(12);//DIRECT_WRITE_RATE
					
					if(rby==null || rby.trim().equalsIgnoreCase("null") || rby.trim().length()==0)
					{
						rby="-";
					}
					if(usrmsced > 0)
					{
					   usrced = usrced + usrmsced/1000000;
					}
						
					if(dacced > 0)
					{
						uchc = uchc + dacced/1000000;
					}
					if(byot > 0)
					{
						atcted = atcted + byot/1000000;
					}
					
					String usrced1 = round(usrced,4);
					String uchc1 = round(uchc,4);
					String atcted1 = round(atcted,4);
					
					// The headline value is the write rate of the first row.
					if(isFirst==true)
					{
						isFirst=false;
						measureList.add(new Double(directRate));
					}
					// Same field order as the direct read lines, with the write rate in the rate
					// position.
					ddLine=up+fieldSep+uines+fieldSep+directRead+fieldSep+directWrite+fieldSep+directRate+fieldSep+usrced1+fieldSep+uchc1+fieldSep+atcted1+fieldSep+rby;
					directWrites.add(ddLine);
					
					System.out.println("DDline is:"+directWrites);
				}
	
				// With no rows directRate is still 0.0, so 0 is recorded.
				if(isFirst==true)
				{
					isFirst=false;
					measureList.add(new Double(directRate));
				}
				jdbc.closeResultSet(rstmp);
				rstmp=null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure records -5 for the direct write position.
			measureList.add(new Double(-5));
			return directWrites;
		}
		finally
		{
			if(rstmp!=null)
			{
				jdbc.closeResultSet(rstmp);
			}
		}
		return directWrites;
	}

	
	/**
	 * Get the version number from the database
	 */
	
	private String getVersion()
	{
		// Opens a short-lived connection, returns "major.minor" from its JDBC metadata, or null
		// when no connection or metadata is available; success also clears isFirstTime.
		Connection connSclTmp=null;
		int db2MajorVer=8;
		int db2MinorVer=1;
		String dbVersion="";
		
		
		try
		{
			
			try
			{
				// Also replaces the jdbc field; computeMeasures builds another helper before
				// opening its own connection.
				if(ssl.equalsIgnoreCase("true"))
				{
					jdbc=new DB2JdbcHelper(targetHost, portNo, user, password, dbName,ssl);
					connSclTmp=jdbc.getConnection();
				}
				else
				{
					jdbc=new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
					connSclTmp=jdbc.getConnection();
				}
				
				// A null connection is logged and returns null at once; the finally block still
				// runs.
				if(connSclTmp==null)
				{
					logToErrorFile("Error  :", entity, " getVersion() Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
					return null;
				}
				
		 	}
	 		catch(Exception e)
	 		{	 		  	
	 			// If getConnection threw, connSclTmp is still null, so the metadata call below
	 			// throws and the outer catch makes the result null.
	 			e.printStackTrace();
	 		}
		
		 		db2MajorVer=connSclTmp.getMetaData().getDatabaseMajorVersion();		
		 	    db2MinorVer=connSclTmp.getMetaData().getDatabaseMinorVersion();
		 	    // Major 10 and minor 1 give "10.1".
		 	    dbVersion=db2MajorVer+"."+db2MinorVer;
		 	    // Set only here, after both metadata calls succeeded.
		 	    isFirstTime=false;
		 	  
		 	    
	 	}
	 	catch(Exception e)
	 	{	 		  	
	 		e.printStackTrace();
	 		dbVersion=null;
	 	}
		finally
		{
			

			// Closes the temporary connection on every path, including the early null return.
			jdbc.closeConnection(connSclTmp);
			
		}
	 	// After a failure these print the defaults 8 and 1 even though the returned version is
	 	// null.
	 	System.out.println(entity+" db2MajorVersion :"+db2MajorVer+"::"+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
	 	System.out.println(entity+" db2MinorVersion :"+db2MinorVer+"::"+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
	 	System.out.println(entity+" version :"+dbVersion+"::"+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" dbName :"+dbName);
	 	return dbVersion;
	}
	
	
}
