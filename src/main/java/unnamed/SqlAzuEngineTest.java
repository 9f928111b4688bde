/*
 * Samples SQL Server global counters from each database in dbList and turns the change between two
 * successive samples into per-database measures. debugComputeMeasures first requires a SQL Azure
 * version of 12.0 or more. It then opens one connection per database, reads the CPU count and the
 * @@ counters into a twelve-slot list keyed by database name, and closes everything. Those lists
 * are diffed against prevMeasHash, which holds the previous call's samples. So the first cycle
 * reports only -5 placeholders, a key missing from the previous sample is skipped, and later
 * cycles report normalized CPU/IO/idle shares and per-second rates.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One instance carries the previous sample and the version state between calls, so the same object
 * must be reused across cycles.
 */
public class SqlAzuEngineTest  extends AzureBase
{

    /**
     * Database names taken at construction; index 0 is also the database used for the version
     * check.
     */
    ArrayList dbList = null;
	boolean isFirstTime = true;
    /**
     * Shared by all instances and filled once from the agent's EgTesterInfo separator.
     */
    private static  String fieldSep = new String("");

    /**
     * Lock object for the one-time fieldSep setup; static so every instance synchronizes on the
     * same monitor.
     */
    private static  String sync0 = new String("x");   

    /**
     * While true, each call queries the server version before sampling.
     */
    private boolean checkSqlAzureVersion = true;
	/**
	 * Throttles the "version 12 and above" message: it is logged when the counter is 0 or above 3,
	 * so once every four rejected calls (calls 1, 5, 9 and so on).
	 */
	private int msgLogCounter = 0;
	/**
	 * Set once the version reaches 12.0; nothing in this class clears it again.
	 */
	private boolean isValidSqlAzureVersion = false;
	/**
	 * Previous sample per database name, in the same twelve-slot layout as currHash, used as the
	 * baseline for deltas; empty until the first cycle that yields data.
	 */
	private Hashtable prevMeasHash = new Hashtable();
	/**
	 * Cached CPU counts per database; when a name is missing, the count is queried from the
	 * server.
	 */
	private Hashtable cpuCountHash = new Hashtable();
	
	
	/**
	 * Builds the database list and sets the measure count from the inherited measureCount.
	 */
	public SqlAzuEngineTest(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
		// Double-checked: the unlocked test skips the lock once fieldSep is set, and the locked
		// test stops two racing constructors from both fetching it.
		if(fieldSep.length() == 0)
        {
           synchronized(sync0)
           {
              if(fieldSep.length() == 0)
              {
             	fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
              }
           }
        }
		needAgentlessDD = true;
	}
	
	 /**
	  * Scheduled entry point; delegates to the shared implementation with debug off.
	  */
	 @Override
	 public void computeMeasures(Hashtable lastTestedDataHash)
	 {
		 debugComputeMeasures(lastTestedDataHash, false);  
	 }
	 /**
	  * Runs one sampling cycle: version gate, one query pass per database, then delta computation
	  * against the previous cycle. Every exception is caught and logged, and an exception in the
	  * delta phase skips the baseline update at the end.
	  */
	 public void debugComputeMeasures(Hashtable lastTestedDataHash, boolean bDebug)
	 {
	      try
	      {
	    	  if(checkSqlAzureVersion)
	  	      {
		    	     if(dbList!= null && dbList.size() >0)
					 {
						 String dbname = (String) dbList.get(0);
						 ArrayList list = new ArrayList();
					     // Only the first database is checked; the first element of the returned
					     // list is cast to Double.
					     list =  getSqlAzureVersion(dbname,reportingName+ ":" + targetHost + ":" + portNo);
					     if(list!= null && list.size() >0)
					     {
							Double version = (Double) (list.get(0));
							if(version >= 12.0)
							{
								isValidSqlAzureVersion = true;
							 }
						 }
	                }
					else
					{
						logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
					   // Without databases there is nothing to sample, so the cycle ends here.
					   return;
					}
				   
	  	      }
	    	  if( !isValidSqlAzureVersion)
	    	  {
				   if(msgLogCounter > 3 || msgLogCounter == 0)
				   {
					    logToErrorFile("INFO",  entity + " will run SQL AZURE VERSION 12 and above only ","targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
					    msgLogCounter = 0;
				   }
				   msgLogCounter++;
	        	   return;
	          }
	        Connection conn = null;
	        Statement stmt = null;
	        ResultSet rs = null;
	        Hashtable currHash =   new Hashtable();
	        // Each pass owns conn, stmt and rs and closes them in finally; a database whose query
	        // throws is left out of currHash for this cycle.
	        for(int  i = 0;i< dbList.size();i++)
	        {
	           try
	           {
				   String dbname = (String) dbList.get(i);
					conn = getSqlAzureConnection(dbname);
					if(conn == null)
					{
						logToErrorFile("ERROR:",  entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance);
						if(i== dbList.size()-1)
						{
							return;
						}
						else
						{
							continue;
						}
						
					}
					try
					{
						stmt = conn.createStatement();
					}
					catch(Exception e)
					{
						logToErrorFile("ERROR:",  entity+" Failed to Create Statement" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
						closeStmt(stmt);
						closeConn(conn);
						if(i== dbList.size()-1)
						{
							return;
						}
						else
						{
							continue;
						}
						 
					}
					String cpuCountQuery = null;
					double cpu_count = 0.0;
					// cpu_count falls back to 1 when the value can't be parsed, e.g. when the
					// query returns no row and cpuCount stays empty; with several rows the last
					// one wins.
					if(cpuCountHash!= null && !cpuCountHash.containsKey(dbname))
					{
					   cpuCountQuery = "select cpu_count from sys.dm_os_sys_info";
					   rs = stmt.executeQuery(cpuCountQuery);
					   String cpuCount = "";
					   while(rs.next())
					   {
						    cpuCount = rs.getString(1);
					   }
					   try
					   {
						   cpu_count = Double.parseDouble(cpuCount);
					   } 
					   catch (Exception ne) 
					   {
						   cpu_count =1;
					   }
					   finally {
						   closeRs(rs);
					    }
					}
					else
					{
						cpu_count =  (Double) cpuCountHash.get(dbname);
					}					
	    
					String query  = null;
					long sampleTime = 0;
					// -1 marks a counter that no returned row filled; the delta phase tests for >=
					// 0.
					double ioBusy = -1, cpuBusy =-1,cpuIdle =-1, pktRcvd =-1, pktSent =-1, pktErrs=-1, errs = -1, reads= -1, write=-1, startUptime = -1;
				    // The @@ counters are cumulative since server start; @@CPU_BUSY, @@IO_BUSY and
				    // @@IDLE are in ticks, and @@TIMETICKS gives microseconds per tick, which the
				    // delta phase uses to turn ticks into time.
				    query = "select @@IO_BUSY AS 'IO microseconds',@@IDLE AS 'Idle microseconds',@@CPU_BUSY AS 'CPU microseconds',@@PACK_RECEIVED AS 'Packets Received',@@PACK_SENT AS 'Pack Sent',@@PACKET_ERRORS AS 'Packet Errors',@@CONNECTIONS AS 'Login Attempts',@@TOTAL_ERRORS AS 'Errors',@@TOTAL_READ AS 'Reads', @@TOTAL_WRITE AS 'Writes',@@TIMETICKS AS 'Time Picks'";
					System.out.println(entity + ":query::" + query+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
	                // The timestamp is taken just before the query, so the interval between two
	                // samples matches the counter readings.
	                sampleTime = System.currentTimeMillis();
	                rs = stmt.executeQuery(query);
	                while(rs.next())
	                {
						ioBusy = rs.getDouble(1) ;
						cpuIdle = rs.getDouble(2);
						cpuBusy = rs.getDouble(3);
						pktRcvd = rs.getDouble(4);
						pktSent = rs.getDouble(5);
						pktErrs = rs.getDouble(6);
						// Column 7 (@@CONNECTIONS) is read by the query but not stored.
						errs = rs.getDouble(8);
						reads = rs.getDouble(9);
						write = rs.getDouble(10);
						startUptime = rs.getDouble(11);
				    
					}
					// Slot layout: 0 time in ms, 1 cpu_count, 2 @@IO_BUSY, 3 @@IDLE, 4 @@CPU_BUSY,
					// 5-7 packets received/sent/errors, 8 @@TOTAL_ERRORS, 9 reads, 10 writes, 11
					// @@TIMETICKS; the delta phase reads by these indices.
					ArrayList measureList = new ArrayList();
					measureList.add(new Long(sampleTime));
					measureList.add(new Double(cpu_count));
					measureList.add(new Double(ioBusy));
					measureList.add(new Double(cpuIdle));
					measureList.add(new Double(cpuBusy));
					measureList.add(new Double(pktRcvd));
					measureList.add(new Double(pktSent));
					measureList.add(new Double(pktErrs));
					measureList.add(new Double(errs));
					measureList.add(new Double(reads));
					measureList.add(new Double(write));
					measureList.add(new Double(startUptime));
				    
				    currHash.put(dbname,measureList);
				
	             }
	             catch(Exception e)
	             {
                     e.printStackTrace();
				    logToErrorFile("Error :",  entity + " computeMeasures"+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
	             }
	             finally
	             {
				    closeRs(rs);
				    closeStmt(stmt);
				    closeConn(conn);
	             }
	        }
			System.out.println(entity +":" +"currMeasHash::" + currHash+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
			System.out.println(entity +":"+ "prevMeasHash::" + prevMeasHash+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
			if(currHash != null && currHash.size() >0)
			{
				// An empty prevMeasHash means there is no earlier sample, so the else branch
				// reports placeholders instead.
				if(prevMeasHash == null || (prevMeasHash!= null && prevMeasHash.size()>0))
				{
					Enumeration ekeys = currHash.keys();
					while(ekeys.hasMoreElements())
					{
	                    String measureInfo  = (String) ekeys.nextElement();
	 					ArrayList currList = (ArrayList) currHash.get(measureInfo);
						ArrayList prevList = (ArrayList) prevMeasHash.get(measureInfo);
						System.out.println(entity+ ":measureInfo::" + measureInfo+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
						System.out.println(entity+ ":currList::" + currList+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
						System.out.println(entity+ ":prevList::" + prevList+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
						// A database absent from the previous sample has no baseline and reports
						// nothing this cycle.
						if(prevList == null || prevList.size()== 0)continue;
	                
						long deltaSecs = 0l;
						double deltaIO_Busy =0, deltaCPU_Busy =0, deltaIdle =0, deltaPack_recd =0, deltaPack_Senced =0, deltaPack_Errs =0, deltaPack_Errors =0,deltaReads=0,deltaWrite = 0, deltaStart_Date = 0;
	                
						double SQL_IOBSY = -5; double SQL_CPuIDLE = -5; double SQL_CIDLE = -5; double SQL_Pkt_Rcv = -5; double SQL_Pkt_Send = -5; double SQL_pkt_err = -5; double SQL_err = -5;double SQL_Tread = -5;double SQL_Twrite = -5;
						long currTime = (Long) currList.get(0);
						double cpu_count = (Double) currList.get(1);
						double ioBusy =  (Double) currList.get(2);
						double iCpuIdle =  (Double) currList.get(3);
						double iCIOBusy =  (Double) currList.get(4);
						double iPktScv =  (Double) currList.get(5);
						double iPktSent =  (Double) currList.get(6);
						double iPktErr =  (Double) currList.get(7);
						double iCountErr =  (Double) currList.get(8);
						double iReads =  (Double) currList.get(9);
						double wrtie =  (Double) currList.get(10);
						double uptime =  (Double) currList.get(11);
						
						long prevTime = (Long) prevList.get(0);
						double pIOBusy =  (Double) prevList.get(2);
						double pCPuIdle =  (Double) prevList.get(3);
						double pCIOBusy =  (Double) prevList.get(4);
						double pPktScv =  (Double) prevList.get(5);
						double pPktSent =  (Double) prevList.get(6);
						double pPktErr =  (Double) prevList.get(7);
						double pCountErr =  (Double) prevList.get(8);
						double pReads =  (Double) prevList.get(9);
						double pwrtie =  (Double) prevList.get(10);
						double puptime =  (Double) prevList.get(11);
						long diff = 0;
						// Whole seconds only: 59,999 ms gives 59.
						deltaSecs =  (currTime - prevTime)/1000;
						
						
						 
						// SQL_CPuIDLE is computed from the @@CPU_BUSY delta, SQL_IOBSY from
						// @@IO_BUSY and SQL_CIDLE from @@IDLE. Example: 600,000 ticks at 31.25
						// microseconds per tick over 60 s gives 600000*31.25*100/60,000,000 =
						// 31.25 percent.
						if( iCIOBusy>= 0 && ioBusy >=0 && iCpuIdle >=0)
						{
							// tick deltas scaled by the tick length, as a percentage of the elapsed microseconds
							deltaCPU_Busy = (iCIOBusy - pCIOBusy) * uptime *100;
							deltaIdle = (ioBusy - pIOBusy) * uptime *100;
							deltaIO_Busy = (iCpuIdle - pCPuIdle) * uptime *100;
							SQL_CPuIDLE =  deltaCPU_Busy /(deltaSecs*1000*1000);
							SQL_IOBSY = deltaIdle /(deltaSecs*1000*1000);
							SQL_CIDLE = deltaIO_Busy /(deltaSecs*1000*1000);
						}
						else
						{                            
							// Replacing prevMeasHash mid-loop makes the remaining keys of this
							// pass find no previous list, so they are skipped; the end-of-cycle
							// copy then sets a fresh baseline.
							prevMeasHash = new Hashtable();
							logToErrorFile("Error :", entity+" executeQueryMonitor()","Possible Error code could be msg:8115 Arithmetic overflow error in targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance);
						}
						// Only positive shares enter the sum; a negative one stays negative after
						// the rescaling and is clamped to -5 below.
						double sum = 0;
						if (SQL_CPuIDLE > 0)
						{
							sum += SQL_CPuIDLE;	  
						}
						if (SQL_IOBSY > 0)
						{
							sum += SQL_IOBSY;	  
						}
						if (SQL_CIDLE > 0)
						{
							sum += SQL_CIDLE;	  
						}
						
						if (sum > 0)
						{
							
							// Dividing all three shares and the sum by cpu_count leaves the ratios
							// below unchanged. Example: 120, 40 and 240 with 4 CPUs become 30, 10
							// and 60 over a sum of 100, giving 30, 10 and 60 percent.
							if(cpu_count >0)
							{
								SQL_CPuIDLE= SQL_CPuIDLE/cpu_count;
								SQL_IOBSY = SQL_IOBSY/cpu_count;
								SQL_CIDLE =  SQL_CIDLE/cpu_count;
								sum = sum/cpu_count;
							}
							// Rescales so that the positive shares add up to 100.
							SQL_CPuIDLE = ((SQL_CPuIDLE/sum)*100);
							SQL_IOBSY = (((SQL_IOBSY)/sum)*100);
							SQL_CIDLE = (( SQL_CIDLE/sum)*100);
						}
						else
						{
							SQL_CPuIDLE = -5;
							SQL_IOBSY = -5;
							SQL_CIDLE =  -5;
							
						}
						// Per-second rates of cumulative counters; e.g. packets received going
						// from 1,000 to 1,600 over 60 s gives 10. Without a positive interval
						// these stay -5.
						if(deltaSecs >0)
						{
							if(iPktScv >=0 )
							{
								SQL_Pkt_Rcv = ((iPktScv - pPktScv )/deltaSecs);
							}
							if(iPktSent >=0 )
							{
								SQL_Pkt_Send = ((iPktSent - pPktSent)/deltaSecs);
							}
							if(iPktErr >=0 )
							{
								SQL_pkt_err = ((iPktErr - pPktErr)/deltaSecs);
							}
						}
						if (deltaSecs > 0)
						{
							if(iReads>=0 )
							{
								SQL_Tread = (iReads - pReads)/deltaSecs;
							}
							if(wrtie>=0 )
							{
								SQL_Twrite = (wrtie - pwrtie)/deltaSecs;
							}
							if(iCountErr>=0 )
							{
								SQL_err = (iCountErr - pCountErr)/deltaSecs;
							}
							
						}
						
						// Any negative result, such as a counter that dropped after a restart, is
						// reported as -5, the value this class uses for unavailable.
						if(SQL_CPuIDLE<0) SQL_CPuIDLE =-5;
						if(SQL_IOBSY<0) SQL_IOBSY =-5;
						if(SQL_CIDLE<0) SQL_CIDLE =-5;
						if(SQL_Tread<0) SQL_Tread =-5;
						if(SQL_Twrite<0) SQL_Twrite =-5;
						if(SQL_err<0) SQL_err =-5;
						if(SQL_Pkt_Rcv<0) SQL_Pkt_Rcv=-5;
						if(SQL_Pkt_Send<0) SQL_Pkt_Send=-5;
						if(SQL_pkt_err<0)  SQL_pkt_err=-5;
						
						// Output order: CPU, IO and idle shares, then packets received, sent and
						// errors per second, then reads, writes and errors per second.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(SQL_CPuIDLE));
						measureList.add(new Double(SQL_IOBSY));
						measureList.add(new Double(SQL_CIDLE));
						measureList.add(new Double(SQL_Pkt_Rcv));
						measureList.add(new Double(SQL_Pkt_Send));
						measureList.add(new Double(SQL_pkt_err));
						measureList.add(new Double(SQL_Tread));
						measureList.add(new Double(SQL_Twrite));
						measureList.add(new Double(SQL_err));
						
						System.out.println(entity+ ":measureList::" + measureList+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+instance+"::"+(new Date()));
						addNewMeasure(measureInfo,measureList);
					}
					    
				 }
				 else
				 {
					 // first sample: no previous values to diff against
					 Enumeration ekeys = currHash.keys();
						while(ekeys.hasMoreElements())
						{
	                    String measureInfo  = (String) ekeys.nextElement();
	                    ArrayList measureList = new ArrayList();
						// First cycle: one -5 per expected measure, so the output width matches
						// measureCount.
						for(int i = 0; i< measureCount; i++)
						{
							measureList.add(new Double(-5));
						}
						addNewMeasure(measureInfo,measureList);
						}
				 }
				// A shallow copy of this cycle's samples becomes the next baseline; if no database
				// answered, currHash is empty, this block is skipped, and the old baseline is
				// kept.
				prevMeasHash =  (Hashtable) currHash.clone();
			}
			 
	        
	      }
	      catch(Exception e)
	       {
			  e.printStackTrace();
		      logToErrorFile("Error :",  entity + " computeMeasures"+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
	       }
	      
	 }
	 
	  /**
	   * Runs one cycle with debug on; because prevMeasHash starts empty, a single run can only
	   * report the -5 placeholders.
	   */
	  public static void main(String[] args) 
	  {
		  new SqlAzuEngineTest(args).debugComputeMeasures(new Hashtable(), true);
	  }

}
