/*
 * Gathers InnoDB tablespace metrics from each MySQL cluster node listed under "Available_Nodes"
 * and pairs them with the size of the disk that holds that node's data directory. computeMeasures
 * walks the node list and calls getTableSpaceDetails for each node. That method opens a JDBC
 * connection, reads @@datadir and information_schema.INNODB_TABLESPACES, then asks
 * collectDiskDetails for disk totals, taken from a PowerShell WMI query or from df run through
 * EgJavaSSH depending on base-class flags. Each tablespace ends as six values passed to
 * addNewMeasure under "host:tablespace". The credentials in props and the two version flags are
 * shared across all nodes handled by one instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MySQLCluTbSpTest extends EgMySQLCluBase
{
	/**
	 * Holds the user and password from the base class; both getDatabaseVersion and
	 * getTableSpaceDetails pass it to DriverManager.
	 */
	private Properties props = null;
 
     /**
      * Set once a parsed server version reaches 8014; it is never reset to false.
      */
     private boolean isMySQLAbove8Pt14 = false;
     /**
      * Cleared only by a successful version parse, so later nodes skip the extra version
      * connection.
      */
     private boolean isVersionCheckNeed = true;
     


	/**
	 * Builds the credential properties once, so every node connection reuses the same user and
	 * password.
	 */
	public MySQLCluTbSpTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		props = new Properties();
		props.setProperty("user", userName);
		props.setProperty("password", password);
	}

	@Override
	public void computeMeasures(Hashtable query)
	{
		String functionName = "[debugComputeMeasures]:";
		
		try
		{
			collectMetrics();
			// The base-class data is looked up by "reportingName:port:db"; its "Available_Nodes"
			// entry is a list of [host, port] lists.
			Hashtable nodeHash = getData(reportingName+":"+portNo+":"+db);
			double tbSize = 0.0;
			 if(nodeHash!=null && nodeHash.size()>0 && nodeHash.containsKey("Available_Nodes")){
				   ArrayList hostPortList = (ArrayList)nodeHash.get("Available_Nodes");
				   printOut(functionName+"hostPortList :"+ hostPortList);
				   String key ="";
				   String hostName = "";
				   String portName = "";
				   if(hostPortList!=null && hostPortList.size() >0){
					   for(int i=0; i<hostPortList.size(); i++){
						   ArrayList individualList = (ArrayList)hostPortList.get(i);
						   printOut(functionName+"individualList :"+ individualList);
						   if(individualList!=null && individualList.size() >0){
							   hostName = (String)individualList.get(0);
							   portName = (String)individualList.get(1);
						   }			    
						// SSL is switched off and the timezone fixed to UTC on every node URL, and
						// the database name is the same for every node.
						String mysqlURL ="jdbc:mysql://"+hostName+":"+portName+"/"+db+"?useSSL=false&serverTimezone=UTC";
						printOut(functionName+"mysqlURL :"+ mysqlURL);
						getTableSpaceDetails(mysqlURL, hostName);
					   }

				   }
			 }
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
					logToErrorFile("Error : ",entity+" Exception occuerd in  getTablesBySize() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
		}
	}
	
	
	/**
	 * Reads one node's tablespaces and disk figures and emits a measure per tablespace; on a
	 * missing connection or statement it logs or prints and returns without emitting anything.
	 */
	private void getTableSpaceDetails(String url, String hostName)
	{
		Connection con=null;
		Statement stmt=null;
		ResultSet rs=null;
		double totalSize = 0.0;
		double usedSize = 0.0;
		System.out.println(entity+"::getTableSpaceDetails()::"+"hostName"+hostName+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		try
		{
			// Runs before the metrics connection and opens its own connection, so a node can be
			// contacted twice.
			if(isVersionCheckNeed){
				double dbVersion=getDatabaseVersion(url);
				if(dbVersion>=8014){isMySQLAbove8Pt14=true;}
			}			
			try
			{
				Class.forName("com.mysql.cj.jdbc.Driver");
				con=DriverManager.getConnection(url,props);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// DriverManager errors are only printed above, so the null connection is the signal to
			// stop for this node.
			if(con==null)
			{
				logToErrorFile("Error : ",entity," Connection is null  targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
			try
			{
				stmt=con.createStatement();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				closeConn(con);
				return;
			}
			

			String dataDirqry="select @@datadir"; 
			 String tableSpaceQry = "select name,file_size,state,page_size,fs_block_size, allocated_size  from information_schema.INNODB_TABLESPACES ORDER BY file_size";

			 System.out.println(entity+"::dataDirectoryQuery::"+dataDirqry+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			// The data directory string later picks the disk entry: "C:\data" gives key "C", a
			// Unix path is used whole.
			rs= stmt.executeQuery(dataDirqry);
			String dataPath="";
			while(rs.next())
			{
				String dataDir=rs.getString(1);
				// Windows paths keep only the drive letter, Unix paths are used as they are
				if(dataDir.indexOf(":")>-1){
					dataPath=dataDir.substring(0, dataDir.indexOf(":"));
				}else if(dataDir.indexOf("/")>-1){
					dataPath=dataDir;
				}
			}
		
			closeRs(rs);
			System.out.println(entity+"::directory::"+dataPath+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			Hashtable measureHash = new Hashtable();
 			System.out.println(entity+"::tableSpaceQuery::"+tableSpaceQry+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
 			rs= stmt.executeQuery(tableSpaceQry);
 			String tbsName = "";
 			String dbStatus = "";
			// A state that matches none of the names below keeps the rank of the previous row, or
			// -5 on the first row.
			double dbStatusRank = -5;
			double tbsFileSizeMb = 0.0;
			double dbPageSize = 0.0;
			double allocatedSizeMB =0.0;
 			while(rs.next())
			{
				tbsName=rs.getString(1);
				// file_size is in bytes; 104857600 bytes becomes 100.0 MB.
				tbsFileSizeMb = rs.getDouble(2)/(1024*1024);
				dbStatus = rs.getString(3);
				// Column 6 is allocated_size, also in bytes and converted to MB on the next line.
				dbPageSize=rs.getDouble(6);
				 allocatedSizeMB=dbPageSize/(1024*1024);
				if(dbStatus.equalsIgnoreCase("Normal")){
					dbStatusRank = 5;
				}else if(dbStatus.equalsIgnoreCase("active")){
					dbStatusRank = 4;
			    }else if(dbStatus.equalsIgnoreCase("inactive")){
					dbStatusRank = 3;
			    }else if(dbStatus.equalsIgnoreCase("empty")){
					dbStatusRank = 2;
			    }else if(dbStatus.equalsIgnoreCase("discarded")){
					dbStatusRank = 1;
			    }else if(dbStatus.equalsIgnoreCase("corrupted")){
					dbStatusRank = 0;
			   }
			 ArrayList measureList = new ArrayList();
			 measureList.add(new Double(dbStatusRank));
			 measureList.add(new Double(tbsFileSizeMb));
			 measureList.add(new Double(allocatedSizeMB));	 

 			 // Keyed by tablespace name, so a repeated name keeps only its last row; enumeration
 			 // order later is not the query order.
 			 measureHash.put(tbsName, measureList);
			} 
			
 			closeRs(rs);
 			closeStmt(stmt);
 			closeConn(con);
			
 		    System.out.println(entity+"::measureHash::"+measureHash+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

  			Hashtable sizeHash = new Hashtable();
  			double usedSpaceMB = 0.0;
  			double usedSpacePec = 0;
  			boolean isDiskSpaceIndicatorAvailable=false;
  			// The map is keyed by drive letter on the PowerShell path and by the data path itself
  			// on the df path, matching dataPath in both cases.
  			sizeHash = collectDiskDetails(hostName, dataPath);
  			
  			System.out.println(entity+"::sizeHash::"+sizeHash+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
  			ArrayList sizeList = (ArrayList) sizeHash.get(dataPath);
  			System.out.println(entity+"::sizeList::"+sizeList+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
  			// The list is [total MB, second value], where the second value is the free-space
  			// figure collectDiskDetails reads.
  			if(sizeList!=null && sizeList.size()>0){
  				totalSize = (Double)sizeList.get(0);
  				usedSize = (Double)sizeList.get(1);
  				isDiskSpaceIndicatorAvailable=true;
  			}
  			
  			System.out.println(entity+"::isDiskDetailFound::"+isDiskSpaceIndicatorAvailable+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
  			System.out.println("sizeList::"+sizeList);
  		
  			if(measureHash!=null && measureHash.size()>=0){
 
 			Enumeration enumKey = measureHash.keys();

 			while(enumKey.hasMoreElements())
			{

			 String key = (String)enumKey.nextElement();
			 
			 ArrayList mesList = (ArrayList)measureHash.get(key);
			  
			 double statusRank = 0.0;
				
				double tableSpaceMB= 0.0;
				 usedSpaceMB = 0.0;
				 dbPageSize=0.0;
				 allocatedSizeMB=0.0;
				 int count=0;
			 
			     statusRank= (Double)mesList.get(count++);
				 tableSpaceMB=(Double)mesList.get(count++);
				 allocatedSizeMB=(Double)mesList.get(count++);
				 if(isDiskSpaceIndicatorAvailable){
					// Adds the gap between allocated and file size to the disk figure: usedSize
					// 51200, allocated 120, file 100 gives 51220 MB, and with total 102400 that is
					// about 50.02 percent.
					if(allocatedSizeMB>tableSpaceMB){						
						 usedSpaceMB= (usedSize +(allocatedSizeMB-tableSpaceMB));
					 }else{
						 usedSpaceMB= usedSize;
					 }
						
					 // When usedSpaceMB is zero the percentage keeps the value from the previous
					 // tablespace, since it is declared outside the loop.
					 if(usedSpaceMB>0){
						 usedSpacePec=(usedSpaceMB/totalSize)*100;
					 }
				 }else{
					 // -5 marks all three disk measures as unavailable when no disk entry matched
					 // the data path.
					 totalSize=-5;
					 usedSpaceMB=-5;
					 usedSpacePec=-5;
				 }
				 
				 ArrayList measureList = new ArrayList();
				 measureList.add(new Double(statusRank));
				 measureList.add(new Double(tableSpaceMB));
				 measureList.add(new Double(allocatedSizeMB));	
				 measureList.add(new Double(totalSize));
				 measureList.add(new Double(usedSpaceMB));
				 measureList.add(new Double(usedSpacePec));
				 // Instance names combine host and tablespace, so the same tablespace on different
				 // nodes stays separate.
				 String instanceName = hostName+":"+ key;

				 addNewMeasure(instanceName, measureList);
				 System.out.println(entity+"::measureInfo"+instanceName+":measureList:"+measureList+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

			}
	        }
			
		}catch(Exception e){
              e.printStackTrace();
			
		}finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		

	}
	
	/**
	 * Returns a map from disk key to [size MB, free MB]; it is empty when neither branch applies
	 * and null on the SSH or rexec failures handled below.
	 */
	private Hashtable collectDiskDetails(String hostName,String physicalName)
	{
		Hashtable sizeHash=new Hashtable();
		System.out.println(entity+"::collectDiskDetails()::"+"hostName"+hostName+":physicalName:"+physicalName+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity+"::isPerfmon::"+isPerfmon+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				// The WMI branch runs only agentless without SSH or rexec, querying the remote
				// host's logical disks by its name.
				if(meAgentless && !isSSH && !isRexec)
		{
		 	ArrayList cmdOut = null;
			try
			{
				EgUtilities util = EgUtilities.createInstance();
				String command 	 = "Get-WmiObject -Class win32_logicalDisk -ComputerName "+hostName+" | Select-Object deviceid, freespace, size";
				System.out.println(entity+":command:"+command+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				cmdOut =  util.getExecOutputLinesForPSCommand(command);
				System.out.println(entity+":cmdOutList:"+cmdOut+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
							
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			ArrayList outData = (ArrayList)cmdOut.get(0);
			System.out.println(entity+":outData::"+outData+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			// the first lines are the PowerShell table header
			for(int i=3;i<outData.size();i++)
			{
				String line=(String)outData.get(i);
				if(line==null || line.trim().length()==0 )
					continue;
				// Lines are expected as three space-separated fields: device id, free space and
				// size.
				StringTokenizer st2=new StringTokenizer(line," ");

				if(st2.countTokens()==3)
				{
					double available=0.0,size=0.0,usedPerc=0.0;
					String physicalDisk="";
					while(st2.hasMoreTokens())
					{
						physicalDisk=st2.nextToken();
						if(physicalDisk.indexOf(":")>-1){
							physicalDisk=  physicalDisk.substring(0, physicalDisk.indexOf(":"));
						}
						
						try{
							available=Double.parseDouble(st2.nextToken().trim());
						}catch(Exception de){}
						try{
							size=Double.parseDouble(st2.nextToken().trim());
						}catch(Exception de){}
						
					}

					// WMI reports bytes: "C: 53687091200 107374182400" yields key "C" with size
					// 102400 MB and free 51200 MB.
					double sizeMb = size/(1024*1024);
					double availableMb = available/(1024*1024);
					
					ArrayList sizeList=new ArrayList();
					sizeList.add(new Double(sizeMb));
					sizeList.add(new Double(availableMb));
					sizeHash.put(physicalDisk, sizeList);
				}
			}
			
			
		}
	
		else if(isSSH || isRexec)
		{
			// Either credential set to none stops the remote command before any connection is
			// made.
			if(aluser.equalsIgnoreCase("NONE")||alpassword.equalsIgnoreCase("none"))
			{
				errorMsg = " is configured in Agentless and "+"os/aluser can't  be NONE for "+targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return null;
			}
			ArrayList cmdOut = null;
			try
			{
				String command="";
				// Only solaris and linux get a command; any other OS string leaves it empty and it
				// is still sent.
				if(alos.equalsIgnoreCase("solaris"))
                    command = "df -k -l " + shellQuote(physicalName);
                else if(alos.equalsIgnoreCase("linux"))
                    command = "df -k -P -l " + shellQuote(physicalName);
			
				System.out.println(entity+":command::"+command+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				cmdOut = new EgJavaSSH(hostName,sshPort,aluser,alpassword).executeCommand(command);
				System.out.println(entity+":cmdOutList::"+cmdOut+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				if(cmdOut==null)
					return null;
	
				ArrayList outputList=(ArrayList)cmdOut.get(0);
				System.out.println(entity+":outputList::"+outputList+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				if(outputList==null || outputList.size()==0)
					return null;
	
				for(int i=0;i<outputList.size();i++)
				{
					String line=(String)outputList.get(i);
					if(line==null || line.trim().length()==0 )
						continue;
					
					// Skips the df header line, which also has six tokens.
					if(line.startsWith("Filesystem"))
						continue;
				
					StringTokenizer st2=new StringTokenizer(line);
				
					// On a six-column df line the pair loop ends with size holding the used column
					// and available holding the available column, since the text tokens fail to
					// parse.
					if(st2.countTokens()==6)
					{
						double available=0.0,size=0.0,usedPerc=0.0;
						String physicalDisk="";
						// reads the columns in pairs; values that do not parse keep the previous number
						while(st2.hasMoreTokens())
						{
							try{
								size=Double.parseDouble(st2.nextToken().trim());
							}catch(Exception de){}
							try{
								available=Double.parseDouble(st2.nextToken().trim());
							}catch(Exception de){}
							
						}
						
						// df -k reports KB: used 2048000 and available 1024000 give 2000 MB and
						// 1000 MB, so the list is [3000, 1000].
						double totalSize =  size/1024;
						double avaliSize = available/1024;
						double total = totalSize + avaliSize;
						ArrayList sizeList=new ArrayList();
						sizeList.add(new Double(total));
						sizeList.add(new Double(avaliSize));
						sizeHash.put(physicalName, sizeList);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		System.out.println(entity+":sizeHash::"+sizeHash+":targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		return sizeHash;
	}
	
		/**
		 * Wraps a value in single quotes for the remote shell, turning each embedded quote into
		 * '\''; a'b becomes 'a'\''b' and null becomes ''.
		 */
		private static String shellQuote(String value)
		{
			if(value == null)
				return "''";
			return "'" + value.replace("'", "'\\''") + "'";
		}

		/**
		 * Opens a short-lived connection just to read the product version and turns it into a
		 * number; any failure yields 0.0.
		 */
		private double getDatabaseVersion(String mysqlCamonDataBaseURL)
		{
			
			Connection con=null;
			double dbVersionDouble=0.0;
			String version="";
			String logPrefix ="getDatabaseVersion :";
			 
			try
			{
			    try
			    {
					Class.forName("com.mysql.cj.jdbc.Driver");
					con=DriverManager.getConnection(mysqlCamonDataBaseURL,props);
			        version=con.getMetaData().getDatabaseProductVersion();
			    }
			    catch(Exception e)
			    {
			    }
				finally
			   {
					
			        try
			        {
			            if(con != null)
			            	con.close();
			        }
			        catch(Exception e)
			        {	        	
			        }
			   }
			   System.out.println(logPrefix+"[EGMySqlStatTest]-dbversion : "+version);
				// e.g. "8.0.14" becomes 8014
				if(version!=null && version.length()>0){
					String dbVersion="";
					StringTokenizer st=new StringTokenizer(version,".");
					while(st.hasMoreTokens()){
						dbVersion=dbVersion+(st.nextToken().trim());
					}
					// A version whose joined parts are not numeric throws here, so 0.0 is returned
					// and the check stays enabled for the next node.
					dbVersionDouble=Double.parseDouble(dbVersion);
					isVersionCheckNeed=false;
 				}
			}
			catch(Exception e)
			{
			   return dbVersionDouble;
			} 
			return dbVersionDouble;
			
		}
		/**
		 * Runs one collection pass with the command-line arguments and an empty query table.
		 */
		public static void main(String args[])
		{
			new MySQLCluTbSpTest(args).computeMeasures(new Hashtable());
		}

}
