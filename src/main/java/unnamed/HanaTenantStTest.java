/*
 * Collects an active-status measure for each database of a HANA system and keeps detail rows for
 * the inactive ones. The constructor reads the credentials and the shared field separator.
 * computeMeasures first resolves and caches the host details, skips the whole run for a tenant
 * database, then queries m_databases and records 1 for an active database and 0 for any other. For
 * each inactive database it stores the database user as a one-element list in the public ddHash,
 * keyed by database name, where a detail-dictionary class reads it later; freeTest replaces that
 * table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaTenantStTest extends GenericTest {
	// Credentials Information
	private String userName = "";
	private String password = "";
	/**
	 * Holds the lowercased, trimmed first element of the host details. It is set once a
	 * host-detail lookup succeeds.
	 */
	private String hostNameToFilter = "";
	/**
	 * Stays true until host details are found. While it is true, every computeMeasures call asks
	 * ConnectionManager again.
	 */
	private boolean checkHostName = true;
	/**
	 * Holds the separator shared by all instances. It is filled once from EgTesterInfo, and sync0
	 * is its lock object.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
  /**
   * Maps a database name to its list of detail rows for inactive databases, and is read from
   * outside this class. Entries are only added or overwritten here, never removed, until freeTest
   * swaps in a new table.
   */
  public Hashtable ddHash = new Hashtable();
  private boolean isTenantDB =false;
  
  /**
   * Counts calls since the last tenant-skip message; it drives the throttling below.
   */
  private int msgLogCounter =0;
  
  
	// Constructor
	public HanaTenantStTest(String arg[]) {
		super(arg);
		setMeasureCount(measureCount);
		userName = getValueForParam("user");
		password = getValueForParam("password");
		
		// The literal values NULL and none, in any case, mean no credential and become the empty
		// string.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}
		// Uses double-checked lazy initialization. The outer test skips locking once the separator
		// is set; the inner test stops a thread that waited on the lock from loading it a second
		// time.
		if(fieldSep.length()==0)
	  {
		  synchronized(sync0)
		  {
			  if(fieldSep.length()==0)
			  {
				  EgTesterInfo testerInfo = new EgTesterInfo("agent");
				  fieldSep = testerInfo.getDDSeparator1();
			  }
		  }
	  }
		
		needAgentlessDD = true;
	}

	// Function to compute the count measure
	public void computeMeasures(Hashtable hshInfo) {
	
		if(checkHostName)
    {
		  ConnectionManager.collectHanaHostDetails(reportingName,entity, targetHost,portNo,userName,password,debug);
		  ArrayList hanaDBDetails = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
		  
      // Without host details the run ends here and checkHostName stays true, so the next call
      // tries the lookup again.
      if(hanaDBDetails==null || hanaDBDetails.size()<=0 )
      {
        logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo); 
        return;
      }
      hostNameToFilter = (String) hanaDBDetails.get(0);
      hostNameToFilter = hostNameToFilter.toLowerCase().trim();
       String isTenant =(String)hanaDBDetails.get(1);
       // Only the text true, ignoring case and surrounding spaces, marks a tenant database. Once
       // set, the flag is never cleared.
       if(isTenant != null && isTenant.trim().length()>0 && isTenant.trim().equalsIgnoreCase("true"))
       {
         isTenantDB = true;
       }
      hostNameToFilter = hostNameToFilter.toLowerCase().trim();
      checkHostName = false;
	  }	    
   System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo); 
   
   System.out.println(entity+" ::isTenantDB==>"+isTenantDB+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo); 
   
  // the test is skipped for tenant databases; the info message is logged only now and then
  if(isTenantDB)
  {
    isNewDynamicInfoTest = true;
    // Throttles the info message. The counter starts at 0 and is reset to 0 after each message,
    // then exceeds 3 again only four calls later, so calls 1, 5, 9 and so on log it.
    if(msgLogCounter >3 || msgLogCounter ==0)
    {
      logToErrorFile("INFO",entity+" doesnot run for TENANT database : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
      msgLogCounter =0;
    }
    msgLogCounter ++;
    return;
 }
		Connection conn = null;
		ResultSet rs = null;
    Statement stmt = null;
    // The columns are read by position below: 1 is the database name, 2 a second name, 3 the
    // active status and 4 the database user.
    String selectQuery = "select * from m_databases";
  System.out.println(entity+" selectQuery :"+selectQuery);
    
		try {
			//get jdbc connection from the specified host
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
			if(conn== null)
      {
        logToErrorFile("ERROR :",entity,"Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo); 
        return;
      }
			try 
			{
				stmt = conn.createStatement();
      } 
      catch (Exception err)
      {
        logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, err.toString());
        closeSt(stmt);
        closeConn(conn);
        err.printStackTrace();
        return;
      }
			try 
			{
				// A failed query is only logged here. rs then stays null, so rs.next() below
				// throws and the outer catch records the error.
				rs = stmt.executeQuery(selectQuery);
      } 
      catch (Exception err) 
      {
        logToErrorFile("INFO :",entity, " exception while execute select query for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        err.printStackTrace();
      }
                            
      String databaseName = "";
      String dbName = "";                            
      String databaseUser = "";                            
      String activeStaus = "";
      double activeStausInfo = 0.0;                 
                                
		while(rs.next())
    {
      databaseName = rs.getString(1);
      dbName = rs.getString(2);
      activeStaus = rs.getString(3);                                
      databaseUser = rs.getString(4);
                                
      // Rows with no name or no status, and the systemdb row, are skipped and produce no measure.
      if(databaseName==null || databaseName.trim().length()==0 || databaseName.equalsIgnoreCase("systemdb") || activeStaus==null || activeStaus.trim().length()==0)
      continue;
                                
      // Only the text yes, in any case, counts as active and gives 1.0. Any other status gives 0.0
      // plus a detail row holding the user, or - when the user is blank.
      if(activeStaus.equalsIgnoreCase("yes"))
      {
        activeStausInfo = 1;
      }
      else
      { 
        activeStausInfo = 0;
        String ddInfo = getDDValue(databaseUser);
        ArrayList ddList = new ArrayList();
        ddList.add(new String(ddInfo));
        ddHash.put(databaseName,ddList);
      }
                                
      ArrayList measureList = new ArrayList();
      measureList.add(new Double(activeStausInfo));
      System.out.println(entity+" databaseName :"+databaseName+" measureList"+measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
      addNewMeasure(databaseName,measureList);
    }
		// Closes the resources here on success. The finally block closes them again, which JDBC
		// treats as having no effect on objects that are already closed.
		closeRs(rs);
    closeSt(stmt);
    closeConn(conn);
                       
    System.out.println(entity+" ddHash"+ddHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);                        
		} catch (Exception err) {
			err.printStackTrace();
			logToErrorFile("ERROR :",entity+" computeMeasures"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, err.toString());			
		}finally{
				try {
					closeRs(rs);
					closeSt(stmt);
		      closeConn(conn);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
	}

	
	// Free the memory
	public void freeTest() {
		// Drops all stored detail rows by swapping in a fresh table.
		ddHash = new Hashtable();
	}
	// Following method is used to close the resultset object.
	private void closeRs(ResultSet rs) { 
	    try{ 
	        if( rs != null ) rs.close();
	        
	        rs = null; 
	    } catch(Exception e) {} 
	}

	/**
	 * Following method is used to close the statement object.
	 * @param stmt - statement handel
	 */
	private void closeSt(Statement stmt) { 
	    try{ 
	        if( stmt != null ) stmt.close();	        
	        stmt = null; 
	    } catch(Exception e) {} 
	} 

	/**
	 * Following method is used to close the connection object.
	 */
	private void closeConn(Connection conn) 
	{ 
	    try
	    { 
	        if( conn != null ) conn.close();
	        conn = null; 	        
	    } catch(Exception e) {} 
	}
	
	/**
	 * Turns null or blank input into -, and returns anything else trimmed; for example, " SYSTEM "
	 * gives SYSTEM.
	 */
	private String getDDValue(String ddInfo) 
	{
		String ddValue = "-";
		if(ddInfo !=null && ddInfo.trim().length() !=0)
			ddValue = ddInfo.trim();
		return ddValue;
	}
	
	// Returns the double value, or 0 for null
	public double getDoubleVal(Double value) 
	{
		double doubleValue =0.0;
		if(value!=null) 
			doubleValue = value;
		return doubleValue;
	}
	
	/**
	 * Builds the test from the command-line arguments and calls computeMeasures every 3 seconds
	 * without end.
	 */
	public static void main(String [] args)
    {
    	HanaTenantStTest hanaTenantStTest = new HanaTenantStTest(args);
    	int count =0;
    	while(true)
    	{
        count++;
        try
        {
          Thread.sleep(3 * 1000);
        }
        catch(Exception e)
        {}
        
        hanaTenantStTest.computeMeasures(new Hashtable());
    	}
    }
}
