/*
 * Queries an Oracle cluster's global views over one JDBC connection and reports two measures for
 * each instance id. The first query gives each instance's open-cursor limit, the second its user
 * session count, and the third its open cursors grouped by session, user, cursor type and SQL
 * text. The constructor normalizes the parameters, turns the cursor_type parameter into a filter
 * list with per-type counters, and loads the shared field separator once. computeMeasures also
 * appends detail lines to cursorDDList, which OraRacCursorTest_DD later reads. It records the ids
 * it reports in prevInfoList, and on a null connection or an exception each listed id gets
 * measureCount values of -1.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class OraRacCursorTest extends GenericTest
{

	// oraSid,userName, userPasswd will be populated from the test parameters
	private String oraSid = "";

	private String userName = "";

	private String userPasswd = "";

	/**
	 * Stays true unless servicename is missing, empty, NULL or none; it is passed to
	 * getOraClstrConn together with serviceName.
	 */
	private boolean service = true;
	
	private String serviceName = "";

	// used for no data
	private final static double DEFAULT_MINUS_ONE = -1;
	
	/**
	 * Instance ids reported by computeMeasures, kept so that a later failed run can emit -1 rows
	 * for them.
	 */
	private ArrayList prevInfoList = new ArrayList();
	
	/**
	 * Static and shared by every test object; the empty string means it is not yet loaded, and the
	 * constructor fills it under sync0.
	 */
	private static String fieldSep = new String("");
	
	/**
	 * Built with new String so the lock is a distinct object rather than the interned literal.
	 */
	private static String sync0 = new String("x");
	
	/**
	 * Lowercased cursor types to count; an empty list means every cursor type is counted.
	 */
	private ArrayList cursorTypeArrayList = new ArrayList();
	
	/**
	 * Per cursor type, the number of detail lines added in the current run; the values are reset
	 * to 0 after each query loop.
	 */
	private Hashtable cursorTypeHashtable = new Hashtable();
	
	/**
	 * Caps the detail lines added per cursor type, or in total when there is no filter.
	 */
	private double ddCount = 5;
	
	/**
	 * Filled by addToCursorDD and read directly by OraRacCursorTest_DD; only freeTest empties it.
	 */
	public ArrayList cursorDDList 	= new ArrayList();

	public OraRacCursorTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		isDynamicInfoTest = true;

		oraSid = getValueForParam("orasid");
		// username and user
		userName = getValueForParam("username");
		// Falls back to the "user" parameter when "username" is absent.
		if (userName == null)
			userName = getValueForParam("user");

		
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");


		// Each connection parameter treats null, empty, "NULL" or "none" (in any case) as no
		// value.
		if (userName == null || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none") || userName.length() == 0)
			userName = "";

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
			oraSid = "";

		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL")
				|| userPasswd.equalsIgnoreCase("none")
				|| userPasswd.length() == 0)
			userPasswd = "";

		// Only the flag is cleared here; serviceName itself keeps whatever value was read.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0)
			service = false;
		
		String ddCountStr = getValueForParam("ddCount");
		
		// A missing value or "none" keeps the default of 5; any other text that is not an integer
		// also ends up as 5 through the catch.
		if(ddCountStr == null || ddCountStr.equalsIgnoreCase("none"))
		{
			// go with default count
		}
		else
		{
			try
			{
				ddCount = Integer.parseInt(ddCountStr);
				
			}
			catch(NumberFormatException e)
			{
				ddCount = 5 ;
				e.printStackTrace();
			}
		}
		
		// cursor type
		String cursorTypeStr = getValueForParam("cursor_type");
		if(cursorTypeStr == null || cursorTypeStr.equalsIgnoreCase("NULL") || cursorTypeStr.equalsIgnoreCase("none"))
		{
			cursorTypeStr = "";
			cursorTypeArrayList = new ArrayList();
			System.out.println(entity+":"+reportingName+" :Cursor type null (or) none,going to display all cursor type");
		}
		else
		{
			StringTokenizer tokenListTmp = new StringTokenizer(cursorTypeStr, ",");
		    while (tokenListTmp.hasMoreTokens())
		    {
		    	// Tokens are trimmed and lowercased, so "A, b" becomes ["a","b"], which matches
		    	// the lowercased cursorTypeKey in computeMeasures.
		    	cursorTypeArrayList.add(tokenListTmp.nextToken().trim().toLowerCase());
		    }
		    
		  
			for (int j = 0; j < cursorTypeArrayList.size(); j++)
		    {
				String tmp = ((String) cursorTypeArrayList.get(j)).toLowerCase();
				// Duplicate types collapse into one counter key starting at 0.
				cursorTypeHashtable.put(tmp, new Double(0));
			}	
		    
			
			System.out.println(entity+":"+reportingName+" :Cursor type Arraylist "+cursorTypeArrayList);
		    System.out.println(entity+":"+reportingName+" :cursorTypeHashtable "+cursorTypeHashtable);
		}
		
		
        
		/*Load the DD separator once*/
		if( fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				if( fieldSep.length() == 0)
		    	{
		    		EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
		    		fieldSep = egTesterInfo.getDDSeparator1();
		    	}
			}
		
		}
		
	}

	@Override
	public void computeMeasures(Hashtable dynParams)
	{
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;

		// -5 marks a value that was not found; -1 marks a failed run.
		double basePercentVal = -5;
		
		 double openCurVal = -5;
		 double maxOpenCurPercent = -5;
		double senMaxPercent = 0.0;

		String instanceIdStr = "";

		HashSet hs = new HashSet();
		Hashtable maxOpenCurHash = new Hashtable();
		Hashtable senMaxSesHash = new Hashtable();
		Hashtable currentCurHash = new Hashtable();
		
		

		// One row per instance: id "DB0"+inst_id, current opened cursors, and the open_cursors
		// limit.
		String maxOpenCurQry = "SELECT 'DB0'||a.inst_id,a.value,to_number(b.value) FROM gv$sysstat a, gv$parameter b WHERE a.name='opened cursors current' and b.name='open_cursors' and a.inst_id=b.inst_id";
		// Adds active and inactive user sessions per instance; because of the join, an instance
		// that lacks either status returns no row.
		String senMaxQry = "SELECT 'DB0'||x.inst_id,x.user_active + y.user_inactive \"TOTAL SESSION\" FROM	(SELECT inst_id,COUNT(*) AS USER_ACTIVE from gv$session where status='ACTIVE' AND USERNAME IS NOT NULL group by inst_id ) X, (SELECT inst_id,COUNT (*) AS USER_INACTIVE from gv$session where status='INACTIVE' AND USERNAME IS NOT NULL group by inst_id ) Y where x.inst_id=y.inst_id";

		// Counts open cursors per instance, session, user, type and SQL text, sorted by the third
		// column (user name) in descending order.
		String currentCurQry = "select 'DB0'||a.inst_id, A.sid ,A.user_name, count(*) as \"OPEN CURSORS\",A.CURSOR_TYPE, B.sql_text from gv$open_cursor A,gV$SQLAREA B WHERE A.SQL_ID=B.SQL_ID group by a.inst_id,A.sid ,A.sql_text,B.sql_text,A.user_name,A.CURSOR_TYPE order by 3 desc";
		
		try
		{
			System.out.println("OraRacCursorTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
			connection = ConnectionManager.getOraClstrConn(entity, targetHost,
					portNo, oraSid, service, serviceName, userName, userPasswd, debug);
			// Without a connection, each id in prevInfoList gets -1 values and nothing else is
			// reported.
			if (connection == null)
			{
				
				System.out.println( "Connection is null for OraRacCursorTest targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
				logToErrorFile("[OraRacCursorTest] compute Measure()",
						"database conn is null ", "TargetHost"+targetHost);
				for (int i = 0; i < prevInfoList.size(); i++)
				{
					ArrayList errList = new ArrayList();
					
					String preInfo = (String) prevInfoList.get(i);

					for (int j = 0; j < measureCount; j++)
					{
						errList.add(new Double(DEFAULT_MINUS_ONE));
					}

					System.out.println("Adding MeasureList :"+errList);
					
					addNewMeasure(preInfo, errList);

				}
				return;
			}
			System.out.println( "OraRacCursorTest connection is established targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
			// Cleared only after connecting, so from here on the list holds just the ids reported
			// in this run.
			prevInfoList  = new ArrayList();
			
			try
			{
				stmt = connection.createStatement();

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile(
						"Error :",
						entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+ reportingName
									+ " Port :" + portNo + " SID :" + oraSid
									+ " serviceName:" + serviceName, e.toString());

				// A statement failure closes the connection and returns without emitting -1 rows.
				closeConn(connection);

				return;
			}

			
			System.out.println(entity+" maxCursorQry ::"+maxOpenCurQry+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			rs = stmt.executeQuery(maxOpenCurQry);

			while (rs.next())
			{
				instanceIdStr = rs.getString(1);
				rs.getDouble(2);
				basePercentVal = rs.getDouble(3);
				// hs collects ids from all three queries, so every instance seen in any of them
				// gets a measure row.
				hs.add(instanceIdStr);
				// Maps instance id to the open_cursors limit.
				maxOpenCurHash.put(instanceIdStr, new Double(basePercentVal));	
			}

			
			closeRS(rs);
			rs = null;
			System.out.println(entity+" maxCursorsHash ::"+maxOpenCurHash+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);

			
			
			System.out.println(entity+" totSessionQuery ::"+senMaxQry+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			rs = stmt.executeQuery(senMaxQry);

			while (rs.next())
			{
				instanceIdStr = rs.getString(1);
				basePercentVal = rs.getDouble(2);
				hs.add(instanceIdStr);
				senMaxSesHash.put(instanceIdStr, new Double(basePercentVal));	
			}

			
			closeRS(rs);
			rs = null;
			System.out.println(entity+" totSessionHash ::"+senMaxSesHash+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);

			
			String sid = "";
			String userIdStr = "", cursorTypeStr = "", sqlTextStr = "";
			
			double logicalReadCount = 0, totOpenCur = 0, maxOpenCur = 0, inDD = 0;
			
			System.out.println(entity+" cursorTypeArrayList ::"+cursorTypeArrayList+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
		
			System.out.println(entity+" currentCurQuery ::"+currentCurQry+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			
			rs = stmt.executeQuery(currentCurQry);
			
			while (rs.next())
			{
				instanceIdStr = rs.getString(1);
				sid = getValue(rs.getString(2));
				userIdStr = getValue(rs.getString(3));
				logicalReadCount = rs.getDouble(4);
				cursorTypeStr = getValue(rs.getString(5));
				// SQL text is cut to at most 2048 characters by checkSize.
				sqlTextStr = checkSize(rs.getString(6), 2048);
				String cursorTypeKey = cursorTypeStr.toLowerCase();
				hs.add(instanceIdStr);
			
				// With a filter, only the listed types are counted. Example: ddCount 5 and seven
				// rows of type "a" give five detail lines and a counter of 5, but all seven counts
				// are added to totOpenCur.
				if(cursorTypeArrayList != null && cursorTypeArrayList.contains(cursorTypeKey))
				{
				
					inDD = ((Double)cursorTypeHashtable.get(cursorTypeKey)).doubleValue();
					if(inDD<ddCount)
					{
						addToCursorDD(sid, userIdStr, logicalReadCount, cursorTypeStr, sqlTextStr);
						cursorTypeHashtable.put(cursorTypeKey, new Double(inDD+1));
					}
					
					totOpenCur=totOpenCur+logicalReadCount;		
			
				}
				else if(cursorTypeArrayList.isEmpty() && cursorTypeArrayList.size() == 0)
				{
					
					totOpenCur = totOpenCur+logicalReadCount;
					
					if(inDD<ddCount)
					{
						addToCursorDD(sid, userIdStr, logicalReadCount, cursorTypeStr, sqlTextStr);
						inDD++;
					}
				}
				
				// Example for one instance whose rows carry 3 and then 2 cursors: the first row
				// seeds the entry with the running totOpenCur (3), and the second adds its own 2,
				// giving 5.
				if(currentCurHash != null && currentCurHash.containsKey(instanceIdStr))
				{
					logicalReadCount = getDoubleVal(((Double) currentCurHash.get(instanceIdStr))) + logicalReadCount;
					currentCurHash.put(instanceIdStr, new Double(logicalReadCount));	
				}
				else
				{
					currentCurHash.put(instanceIdStr, new Double(totOpenCur));	
				}
			}
		
			// These objects are closed again in finally, which does no harm because a JDBC close
			// on an already closed object is a no-op.
			closeRS(rs);		
			closeST(stmt);
			closeConn(connection);
			
			System.out.println(entity+" curCursorsHash ::"+currentCurHash+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			
			System.out.println(entity+" cursorDDList ::"+cursorDDList+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);

			
			System.out.println(entity+" cursorTypeHashtable ::"+cursorTypeHashtable+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			
			
			/* reset the per cursor type DD counters to zero */
			Enumeration keysEnum = cursorTypeHashtable.keys();
			if(keysEnum != null && keysEnum.hasMoreElements())
			{
				while(keysEnum != null && keysEnum.hasMoreElements())
				{
					String cursorTypeStrQry = (String) keysEnum.nextElement();
					cursorTypeHashtable.put(cursorTypeStrQry, new Double(0));							
				}
			}
		
			System.out.println(entity+" (Reset it to zero) cursorTypeHashtable ::"+cursorTypeHashtable+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			
			
			

			System.out.println(entity+" totOpenCursors ::"+totOpenCur+" targetHost:"+targetHost+" reportingName :"+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid
					+ " serviceName:" + serviceName);
			
			Iterator it = hs.iterator();
			Double openCurDob = null, sessionMaxDob = null, maxSessionDob = null;
			while (it.hasNext())
			{
				instanceIdStr = (String) it.next();
							
				openCurDob = (Double) maxOpenCurHash.get(instanceIdStr);
				sessionMaxDob = (Double) senMaxSesHash.get(instanceIdStr);
				maxSessionDob = (Double) currentCurHash.get(instanceIdStr);
					
				 openCurVal = -5;
				 maxOpenCurPercent = -5;
				 double sessionCount = -5;

				if (openCurDob != null)
					openCurVal = ((Double) openCurDob).doubleValue();

				if (sessionMaxDob != null)
					sessionCount = ((Double) sessionMaxDob).doubleValue();

				if (maxSessionDob != null)
					maxOpenCurPercent = ((Double) maxSessionDob).doubleValue();

				// A missing limit or cursor total gives -5.
				if (maxOpenCurPercent < 0 || openCurVal < 0)
				{
					// error case
					senMaxPercent = -5;
				}
				else
				{
					// Example: 500 cursors, a limit of 300 and 10 sessions give 500*100/(300*10) ≈
					// 16.67. If sessions or the limit is not positive, senMaxPercent keeps its
					// value from the previous instance, which starts at 0.
					if (sessionCount > 0 && openCurVal > 0)
						senMaxPercent = (maxOpenCurPercent * 100)
								/ (openCurVal * sessionCount);
				}

				ArrayList measureList = new ArrayList();

				// totOpenCur is the running total over all counted rows, so every instance gets
				// the same value here.
				measureList.add(new Double(totOpenCur));
				measureList.add(new Double(senMaxPercent));

				addNewMeasure(instanceIdStr, measureList);
				
				System.out.println(entity+" Instance id ::"+instanceIdStr+" measureList ::"+measureList+" targetHost:"+targetHost+" reportingName :"+ reportingName
						+ " Port :" + portNo + " SID :" + oraSid
						+ " serviceName:" + serviceName);
				// Recorded so that a later failed run can emit -1 rows for this id.
				prevInfoList.add(instanceIdStr);
			}
		
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error :",
					entity+" computeMeasure() Exception while uploading targetHost:"+targetHost+" reportingName :"+ reportingName
							+ " Port :" + portNo + " SID :" + oraSid
							+ " serviceName:" + serviceName, e.toString());
			
			// The ids listed here are those already reported in this run, or the previous run's
			// ids if the failure came before the reset.
			for (int i = 0; i < prevInfoList.size(); i++)
			{
				ArrayList errList = new ArrayList();
				String preInfo = (String) prevInfoList.get(i);

				for (int j = 0; j < measureCount; j++)
				{
					errList.add(new Double(DEFAULT_MINUS_ONE));
				}

				System.out.println(entity+" computeMeasure() Exception while uploading targetHost:"+
						" preInfo ::"+preInfo+" Adding MeasureList :"+errList+
						targetHost+" reportingName :"+ reportingName
						+ " Port :" + portNo + " SID :" + oraSid
						+ " serviceName:" + serviceName);
				
				addNewMeasure(preInfo, errList);
			}
		}
		finally
		{
			// Runs on every path, including the early returns.
			try
			{
				closeRS(rs);
				closeST(stmt);
				closeConn(connection);
			}
			catch (Exception ex)
			{
				System.out.println("Could not connect to the database(2) in OraRacCursorTest: "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Joins five fields with fieldSep; the count prints as a double, for example "3.0".
	 */
	private void addToCursorDD(String sid, String userIdStr, double logicalReadCount, String cursorTypeStr, String sqlTextStr)
	{
		String cursorDDData = sid+fieldSep+userIdStr+fieldSep+logicalReadCount+fieldSep+cursorTypeStr+fieldSep+sqlTextStr;
		cursorDDList.add(cursorDDData);
		
	}

	// prevents NPE
	void closeRS(ResultSet rs)
	{
		try
		{
			if (rs != null)
				rs.close();
			rs = null;
		}
		catch (Exception ex)
		{
			rs = null;
		}
	}

	void closeST(Statement st)
	{
		try
		{
			if (st != null)
				st.close();
			st = null;
		}
		catch (Exception ex)
		{
			st = null;
		}
	}

	void closeConn(Connection con)
	{
		try
		{
			if (con != null)
				con.close();
			con = null;
		}
		catch (Exception ex)
		{
			con = null;
		}
	}

		/**
		 * Returns "-" for null or blank input, otherwise the trimmed value.
		 */
		private String getValue(String val)
		{
			String s = "-";
			if( val == null || val.trim().length() == 0)
			{
				
			}
			else
			{
				s = val.trim();
			}
			return s;
		}
		/**
		 * Longer text keeps its first maxSize-4 characters plus "..", so 2048 gives 2046
		 * characters; null or empty text becomes "-".
		 */
		private String checkSize(String sql_text, int maxSize)
		{
			
			if(sql_text != null && sql_text.length() > 0)
			{
				if(sql_text.length() > maxSize)
					sql_text = sql_text.substring(0, maxSize-4)+"..";
			}
			else
				sql_text = "-";
			return sql_text;
		}
		/**
		 * A null maps to 0.
		 */
		private double getDoubleVal(Double dob)
		{
			double val = 0;
			if(dob != null)
				val = dob.doubleValue();
			
			return val;
		}
		/**
		 * This function will free test specific resources
		 */
		@Override
		public void freeTest()
		{
			// computeMeasures only appends to this list, so detail lines build up across runs
			// until this replaces it.
			cursorDDList 	= new ArrayList();
			
		}


	/**
	 * Runs one measurement cycle using the command-line arguments as test parameters and an empty
	 * dynamic-parameter table.
	 */
	public static void main(String args[])
	{
		OraRacCursorTest njs = new OraRacCursorTest(args);
		njs.computeMeasures(new Hashtable());

	}

}
