/*
 * Collects, for each available node of a MySQL cluster, each schema's size and the disk space of
 * the volume holding the server's data directory, and reports them as per-schema measures.
 * debugComputeMeasures reads the node list and calls getMysqlConn per node for schema sizes and
 * the data directory. It then calls collectDiskDetails for that directory's disk over PowerShell
 * or SSH and joins the two results. prevHash carries the previous cycle's per-schema values, so
 * the next cycle can turn the size difference into a growth rate; the first cycle reports -5 for
 * that rate. main repeats the cycle every three seconds.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MySQLCluDbUsaTest extends EgMySQLCluBase {

	private String debugFlag = "";
	private Properties props = null;
	/**
	 * Previous cycle's measureHash, keyed by host/schema and holding lists of [schema MB, disk
	 * total, disk free, percentage]. It is replaced wholesale at the end of each cycle that finds
	 * nodes, so a schema that was absent last time is skipped for one cycle.
	 */
	public Hashtable prevHash = new Hashtable();
	
	public MySQLCluDbUsaTest(String[] args)
	  {
	   super(args);
	   		setMeasureCount(measureCount);
       
       props =  new Properties();
       
       // Debug output is on only when the flag reads true or yes, ignoring case; any other value,
       // including null, leaves it off.
       if(debugFlag == null){
          debug = false;
       }
       else if(debugFlag == null || debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")){
          debug = true;
       }
       else{
          debug = false;
       }
	 
       // Credentials go into props, which getMysqlConn passes to DriverManager for every node
       // connection.
       props.setProperty("user",userName);
       props.setProperty("password",password);
       
       isNewDynamicInfoTest = true;

	 }
	 
		public void debugComputeMeasures(Hashtable measures, boolean isTest)
	  {
	 		try{
	 		String functionName = "[debugComputeMeasures]:";

			collectMetrics();
			
			// The cluster view is looked up under reportingName:port:db; only its Available_Nodes
			// entry is used here, a list of [host, port] lists.
			Hashtable clustListHash = (Hashtable)getData(reportingName+":"+portNo+":"+db);
			printOut(functionName+"clustListHash :"+clustListHash);
			
			// Keys are host/schema, so the same schema on two nodes yields two separate entries.
			Hashtable measureHash = new Hashtable(); /*-- to store the values retrived from the raw dbms query*/
			
			if(clustListHash != null && clustListHash.size()>0 &&  clustListHash.containsKey("Available_Nodes")){

				
				ArrayList hostPortList  = (ArrayList)clustListHash.get("Available_Nodes");

				printOut(functionName+"hostPortList :"+hostPortList);

				String cluHost = "";
				String cluPort = "";
				String Port = "";
				if(hostPortList != null && hostPortList.size() > 0){
					
                                              for(int j=0;j<hostPortList.size();j++){
					ArrayList individualList = (ArrayList)hostPortList.get(j);
					printOut(functionName+"individualList :"+individualList);
					
					// Each entry must hold at least two items; an empty entry leaves host and port
					// at the previous node's values.
					if(individualList != null && individualList.size() > 0){
					    cluHost = (String)individualList.get(0);
                                            cluPort = (String)individualList.get(1);
					}

					printOut(functionName+"host And port :"+cluHost+cluPort);
					
	 				// The JDBC URL turns SSL off and pins the server time zone to UTC. The
	 				// returned table mixes one host key, holding the data directory string, with
	 				// host/schema keys holding one-item size lists.
	 				Hashtable dbUsaHash = getMysqlConn("jdbc:mysql://"+cluHost+":"+cluPort+"/"+db+"?useSSL=false&serverTimezone=UTC", userName, password,cluHost);
					printOut("dbUsaHash :"+dbUsaHash);
                                                            if(dbUsaHash != null && dbUsaHash.size() != 0){
							double totalSize = 0;
							double freeSize = 0;
							double memUsed = 0;
							double memFree = 0;

							String dataDir = "";
							System.out.println(entity+"::dbUsaHash::"+dbUsaHash+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
								// The host key is removed here so that the schema loop below only
								// sees entries whose values are lists.
								if(dbUsaHash.containsKey(cluHost))
									{
										dataDir = (String)dbUsaHash.get(cluHost);
										dbUsaHash.remove(cluHost);
									}
							System.out.println(entity+"::dbUsaHash::"+dbUsaHash+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
							Hashtable sizeHash = new Hashtable();
                                                        memUsed = 0;
                                                        memFree = 0;

							int found = 0;

							// collectDiskDetails keys its result by drive letter on Windows and by
							// the full path over SSH, matching the two forms getMysqlConn gives
							// dataDir, so the lookup below finds the volume of the data directory.
							sizeHash = collectDiskDetails(cluHost,dataDir);
							System.out.println(entity+"::sizeHash::"+sizeHash+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);

							ArrayList sizeList =(ArrayList) sizeHash.get(dataDir);
							System.out.println(entity+"::sizeList::"+sizeList+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);

							if(sizeList != null && sizeList.size() > 0 ){
								totalSize = ((Double)sizeList.get(0)).doubleValue();/*-- in MB */
								freeSize = ((Double)sizeList.get(1)).doubleValue(); /*-- in MB */
								found = 1;

							}else{
								totalSize = -5;
								memUsed = -5;
								memFree = -5;

							}

							// Both are reset after the branch above, so only the found check below
							// decides the percentage.
							memUsed = 0;
                                                        memFree = 0;
							ArrayList dataList = new ArrayList();

							// With a found volume of 2000 MB total and 500 MB in the second slot,
							// the percentage is 500/2000*100 = 25. A zero total leaves it at 0,
							// and a missing volume sets all three values to -5, the marker for
							// unavailable values.
							if(found != 0){	
								if(totalSize>0)
									{
										memUsed = (freeSize/totalSize)*100;
									}

								}else{
									totalSize = -5;
									freeSize = -5;
									memUsed = -5;
									
									}

							// Each schema list grows from [size] to [size, total, free,
							// percentage], the layout the reporting loop below reads by index.
							if(dbUsaHash != null && dbUsaHash.size()>0)
								{
									Enumeration measureEnum = dbUsaHash.keys();

									while(measureEnum.hasMoreElements()){
									String database = (String)measureEnum.nextElement();
									ArrayList measuredata = (ArrayList)dbUsaHash.get(database);
										
									measuredata.add(new Double(totalSize));
									measuredata.add(new Double(freeSize));
									measuredata.add(new Double(memUsed));

									measureHash.put(database,measuredata);
									}	


								}

							printOut(functionName+"currHash :"+measureHash);
							printOut(functionName+"prevHash :"+prevHash);

							
							}

				}

	 // Runs once all nodes are gathered, turning each host/schema list into the reported measure
	 // list.
	 if(measureHash != null && measureHash.size() > 0){
			Enumeration measureEnum = measureHash.keys();

			
			
			while(measureEnum.hasMoreElements()) 
			{
				String dbName = (String)measureEnum.nextElement();

				double dbSizeValue = 0;
				double dbIncrValue = 0;
				double totalSize = 0;
				double freeSize = 0;
				double memUsed   = 0;
				
				ArrayList dbSizeList = new ArrayList();
				
				dbSizeList = (ArrayList)measureHash.get(dbName);
				printOut("dbSizeList :"+(ArrayList)dbSizeList);
				
				ArrayList finalMeasureList = new ArrayList();

				
					
				 // With no previous cycle, the size is reported with growth -5. After that, a
				 // schema needs both a previous and a current list or it is skipped for this
				 // cycle.
				 if(dbSizeList != null && dbSizeList.size() > 0 && prevHash.size() ==0 ){

					dbSizeValue = ((Double)dbSizeList.get(0)).doubleValue();
					dbIncrValue = -5;
								
				}else if(prevHash != null && prevHash.size()>0){
				
					ArrayList prevList = new ArrayList();
					prevList = (ArrayList)prevHash.get(dbName);

				if(prevList == null || prevList.size() == 0){
					continue;
				}
				
					ArrayList currList = new ArrayList();
					
					currList =(ArrayList) measureHash.get(dbName);
					printOut(functionName+"currList :"+currList);
					

					if(currList == null || currList.size() == 0){
						continue;
					}
						double deltaDiff =0;


						dbSizeValue = ((Double)currList.get(0)).doubleValue();

						// Only the size at index 0 is compared between cycles, through getDiff and
						// then perSecCalc; the disk figures are reported as they are now.
						dbIncrValue = perSecCalc(getDiff(((Double)currList.get(0)).doubleValue(),((Double)prevList.get(0)).doubleValue())); /*-- db size increase in MB/sec*/

				}

					finalMeasureList.add(new Double(dbSizeValue)); /*-- db size in MB*/
					finalMeasureList.add(new Double(dbIncrValue));	 /*-- db size increase in MB/sec*/
					
					// The disk figures are added only when more than two measures are configured;
					// otherwise each schema gives just size and growth.
					if(measureCount > 2){

						totalSize = ((Double)dbSizeList.get(1)).doubleValue();
						freeSize  = ((Double)dbSizeList.get(2)).doubleValue();
						memUsed   = ((Double)dbSizeList.get(3)).doubleValue();

						finalMeasureList.add(new Double(totalSize));
						finalMeasureList.add(new Double(freeSize));
						finalMeasureList.add(new Double(memUsed));

						
						}								

			addNewMeasure(dbName, finalMeasureList);
			
		}

	}
		
		// prevHash is set only when the node list is non-empty, so a cycle with no nodes keeps the
		// older baseline. Hashtable.clone is shallow, so it shares the lists built this cycle, and
		// the next cycle builds new ones.
		prevHash = (Hashtable<String, ArrayList>)measureHash.clone();
		printOut("After cloning prevhash :"+prevHash);
		
}
  
}

	}catch(Exception ex){
	
	// A failure before the clone above ends the cycle and leaves prevHash from the previous cycle.
	ex.printStackTrace();
  }


}

/**
 * Opens one connection to a node, reads the data directory and the per-schema sizes, and returns
 * what it gathered. On a connection, statement or query failure it returns the table filled so
 * far, which may be empty.
 */
public Hashtable getMysqlConn(String connInfo, String userName, String password, String server)
	{
 	String functionName = "[debugComputeMeasures]:";	
	Connection dbCon = null;
	Statement stmt = null;
	ResultSet rs = null;
	Hashtable dbUsaHash = new Hashtable();
	
	// Per schema, sums the data and index bytes of its tables and divides by 1024 twice to get MB;
	// for example, 3145728 bytes gives 3.0.
	StringBuffer sb = new StringBuffer("SELECT table_schema "); 
		sb.append("\"egsample\"");
      sb.append(" ,sum( data_length + index_length ) / 1024 /1024 \"Data Base Size in MB\"");  
      sb.append(" ,sum( data_free )/ 1024 / 1024 \"Free Space in MB\" FROM information_schema.TABLES ");   
      sb.append("GROUP BY table_schema");
      
      String dbQuery = sb.toString();
      

		   
                        try
                        {
                                try
                                {
					dbCon = DriverManager.getConnection(connInfo,props);
                               }
                               catch(Exception e)
                                {
// Exception in connection
                                    e.printStackTrace();
                                }
                                // With no connection, an empty table is returned and the caller
                                // skips this node.
                                if(dbCon == null)
                                {
// Connection null
                                   putErrorMessageToLogfile("connection is null");
                                   return dbUsaHash;
                                 }

				
                                 try
                                 {
                                       stmt = dbCon.createStatement();
                                  }
                                  catch(SQLException e)
                                  {
                                          putErrorMessageToLogfile("MySQL Cluster Node Failed to Create Statement");
 					   e.printStackTrace();
	                                  closeConn(dbCon);
                                     		 return dbUsaHash;
                                   }

                           String dataDirQuery = "select @@datadir";
			   String innodbTableSpacesQuery = "select name,file_size,state,page_size,fs_block_size, allocated_size  from information_schema.INNODB_TABLESPACES ORDER BY file_size";

			System.out.println(entity+"::dataDirectoryQuery::"+dataDirQuery+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
			rs = stmt.executeQuery(dataDirQuery);

				String dataDir = "";

			    while(rs.next())
				{
				int i = 1;
				String rsValue = rs.getString(i);

					// A value with a colon, as on Windows, is cut to the drive letter, so C:\data\
					// gives C. A value with a slash is kept whole, and anything else leaves
					// dataDir empty.
					if(rsValue.indexOf(":") > -1){				

				 		dataDir = rsValue.substring(0,rsValue.indexOf(":"));
				
					}else if(rsValue.indexOf("/") > -1){
				
						dataDir = rsValue;
				
					}	

		       }

				
		closeRs(rs);	
		/* the data directory is stored under the server key */
		
		dbUsaHash.put(server,dataDir);	

		rs = stmt.executeQuery(dbQuery);	
			while(rs.next())
			{
				int i = 1;
				
		        String dbName = rs.getString(i);
                i++;
				
		        String dbSize = rs.getString(i);
		                i++;
				
				String dbIncr = rs.getString(i);				

				ArrayList dbSizeList = new ArrayList();
				
				dbSizeList.add(new Double(dbSize));
				
				// Prefixing the server keeps entries from different nodes distinct once merged
				// into measureHash; only the size column is stored in the list.
				String dbKey = server+"/"+dbName;
							
			dbUsaHash.put(dbKey,dbSizeList);

	}
	

		printOut(functionName+"measureHash :"+dbUsaHash);
 
 	
		    // The finally block repeats these closes; each helper ignores null and swallows any
		    // exception.
		    closeRS(rs);
		    closeST(stmt);
		    closeConn(dbCon);
                }

		catch(SQLException sqle)
		{
			System.out.println("Could not connect to the database: " + sqle.getMessage());
			return 	dbUsaHash;		
		}
		
		catch(Exception ex)
		{
 			logToErrorFile("[MySQLCluDbUsaTest] debugCompute Measure()", "Exception while uploading " , ex.toString());
                                                    return dbUsaHash;

        }
		finally
		{
 			closeRS(rs);
		   closeST(stmt);
		    closeConn(dbCon);  

		}

           return dbUsaHash;
        }

/**
 * Returns disk sizes in MB as [total, free] lists for the given host. The agentless Windows path
 * uses PowerShell and keys by drive letter, while the SSH or rexec path runs df on the directory
 * and keys by that directory. It returns null when the credentials are NONE or the remote command
 * fails or gives no output.
 */
private Hashtable collectDiskDetails(String server, String dirPath){
		
		Hashtable sizeHash = new Hashtable();
		
		System.out.println(entity+"::collectDiskDetails()::hostName"+server+":physicalName:"+dirPath+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity+"::isPerfmon::"+isPerfmon+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);

		if(meAgentless &&  ! isSSH && !isRexec){  /*------  For agentless perfmon agent*/

		ArrayList cmdOutList = null;
		
		try
		{
			String cmd = null;
			EgUtilities util = EgUtilities.createInstance(); 
			
			// The server name goes through psQuote so that -ComputerName receives it as one
			// literal string.
			cmd = "Get-WmiObject -Class win32_logicalDisk -ComputerName "+psQuote(server)+" | Select-Object deviceid, freespace, size";

			System.out.println(entity+":command:"+cmd+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);

			cmdOutList = util.getExecOutputLinesForPSCommand(cmd);	
			
			System.out.println(entity+":cmdOutList:"+cmdOutList+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);

						
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		ArrayList diskData = (ArrayList)cmdOutList.get(0);

		System.out.println(entity+":outData::"+diskData+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
		
		// The first three output lines are skipped. A row counts only when it splits into exactly
		// three space-separated tokens: device id, free bytes and size bytes.
		for(int i=3;i<diskData.size();i++){
			String recData = (String)diskData.get(i);
			
			if(recData != null && recData.trim().length() != 0){
				StringTokenizer strk = new StringTokenizer(recData," ");
				
				if(strk.countTokens() == 3){

					double unused = 0;
					double available = 0;
					double size = 0;
					String disk ="";

					// The three tokens are read in one pass: the drive letter, then free space
					// into size, then total size into available. The list below therefore comes
					// out as [total, free].
					while(strk.hasMoreTokens()){

						disk = strk.nextToken();

						if(disk.indexOf(":") > -1){

							disk = disk.substring(0,disk.indexOf(":"));
						}
						
						String temp = strk.nextToken();

						try{				
							size = Double.parseDouble(temp.trim());
						}catch(Exception es){}

						
						temp = strk.nextToken();

						try{
							available = Double.parseDouble(temp.trim());
						}catch(Exception es){}
		
					}

					// Bytes to MB, so 1073741824 becomes 1024.
					available = available/(1024*1024);  /*-- in MB*/
					size = size/(1024*1024); /*-- in MB*/

					ArrayList diskSizeList = new ArrayList();

					diskSizeList.add(new Double(available));
					diskSizeList.add(new Double(size));
					
					sizeHash.put(disk,diskSizeList);
				}	
			}
		}
	

	}else if(isSSH || isRexec){  /*------  For agentless n/w agent*/
	
		// Either value set to NONE means no OS login is configured, so no remote command is
		// attempted.
		if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
		
			errorMsg = " is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
			logToErrorFile("ERROR",entity,errorMsg);
			return null;
		}
			
		ArrayList cmdOutList = null;
		
		try{
			String cmdSSH = "";

			if(alos.equalsIgnoreCase("solaris")){
	
				// Solaris and Linux use different df flags, and -P on Linux keeps each filesystem
				// on one line. Any other OS leaves the command empty.
				cmdSSH = "df -k -l "+shellQuote(dirPath) ;
		
			}else if(alos.equalsIgnoreCase("linux")){
	
				cmdSSH = "df -k -P -l "+shellQuote(dirPath) ;
			}

			System.out.println(entity+":command::"+cmdSSH+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
			
			cmdOutList =  new EgJavaSSH(server,sshPort,aluser,alpassword).executeCommand(cmdSSH);

			System.out.println(entity+":cmdOutList::"+cmdOutList+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
			if (cmdOutList == null) return null;
			
			ArrayList outputList = null; 
	
				outputList = (ArrayList)cmdOutList.get(0);

		System.out.println(entity+":outputList::"+outputList+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);

			if(outputList == null || outputList.size() ==0){
				return null;			}
			  
			for(int i=0;i<outputList.size();i++){
	
			  String recData = (String)outputList.get(i);

			if(recData != null && recData.trim().length() != 0){

			  if(recData.startsWith("Filesystem")){
			
	  		  }else{

					  StringTokenizer strk = new StringTokenizer(recData);
		
			    // The loop takes tokens in pairs over the six df -P columns: Filesystem, blocks,
			    // Used, Available, Capacity and mount point. Non-numeric parses fail and keep the
			    // earlier values, so size ends as Used and available ends as Available, both in
			    // KB.
			    if(strk.countTokens() == 6){

					  double unused = 0;
					  double size = 0;
					  double available = 0;
					  double total = 0;
		
					  while(strk.hasMoreTokens()){
		
						  String temp = strk.nextToken();
						
						  try{				
							size = Double.parseDouble(temp.trim());
						  }catch(Exception es){}

						  temp = strk.nextToken();
						  try{				
							available = Double.parseDouble(temp.trim());
						  }catch(Exception ex){ }
					  }
				
					  size = size/1024;	 /*-- size in Mb*/		
					  available = available/1024;  /*available size in Mb*/
					  // Converts KB to MB; for example, 2048000 KB used and 1024000 KB free give
					  // 2000 + 1000 = 3000 MB total.
					  unused = size + available;  /*-- total size of the disk is the sum of the used and available sizes*/
					  ArrayList sizeList = new ArrayList();
					
					  sizeList.add(new Double(unused));
                                          sizeList.add(new Double(available));
							
					   sizeHash.put(dirPath,sizeList);
 
					}
				} 
			}
	        }

		}catch(Exception ex){
			
			ex.printStackTrace();
			return null;
		}	
	}

	System.out.println(entity+":sizeHash::"+sizeHash+":targetHost :"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
			
		return sizeHash;
	
 }

	/**
	 * Wraps the value in single quotes for a POSIX shell, and each embedded quote becomes '\''
	 * (close, escaped quote, reopen), so O'x becomes 'O'\''x'.
	 */
	private static String shellQuote(String value){
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * PowerShell single-quoted strings read a doubled quote as a literal one and treat the
	 * typographic single quotes the same way. So each such character is doubled via $0, and a'b
	 * becomes 'a''b'.
	 */
	private static String psQuote(String value){
		return "'" + value.replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0") + "'";
	}
    
                /**
                 * The close helpers ignore null and swallow any exception, so they can be called
                 * more than once on the same object.
                 */
                void closeRS(ResultSet rs)
                {
                    try
                    {
                            if (rs != null)
                            {
                                    rs.close();
                                    rs=null;
                             }
                       }
                       catch (Exception e) { rs = null; }
                }

                void closeST(Statement st)
                {
                        try
		           {
                                if (st != null)
                                {
                                        st.close();
                                        st=null;
                                }
                         }
                         catch (Exception e) { st = null; }
                 }

		@Override
		protected void closeConn(Connection cn)
		{
                  try
               	  {
                       if (cn != null)
	                   {
        	              cn.close();
                                cn=null;
                           }
                 }
                 catch (Exception e) { cn = null; }
	}

	
	/**
	 * Delegates with isTest false, passing the given table along unchanged.
	 */
	@Override
	public void computeMeasures(Hashtable resultSet)
		 {
	  
     		debugComputeMeasures(resultSet, false);
		} 
    
	/**
	 * Waits three seconds, then runs one cycle, forever. prevHash carries over between iterations,
	 * so growth rates appear from the second cycle that finds nodes.
	 */
	public static void main(String[] args)
	  {
	     MySQLCluDbUsaTest test = new MySQLCluDbUsaTest(args);
	     int count = 0;
	     
	     while(true){
	     		count++;
	     		
	     		try{
	     			Thread.sleep(3000);
	     		}catch(Exception ex){}
	     		test.debugComputeMeasures(new Hashtable(), true);
	     } 
	  }

}
