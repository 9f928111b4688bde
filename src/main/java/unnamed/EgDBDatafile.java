/*
 * Collects per-file I/O and size measures for the database described in manager/config/eg_db.ini
 * under the install directory, re-reading that file on every poll. computeMeasures calls getDbInfo
 * and opens a connection with getConnection. It then runs an Oracle query over v$filemetric and
 * v$datafile, or a SQL Server query over sys.master_files and sys.dm_io_virtual_file_stats, and
 * keys each row by the file's base name. Rates and latencies are differences against prevhash, the
 * raw counters kept from the previous poll. As a result the first poll reports only size, and
 * files new since the last poll report nothing. SizeDD maps each file key to its full path and is
 * emptied by freeTest.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IniFile;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

class EgDBDatafile extends GenericTest {
	
	private String dbType = null;
	private String db_driver = null;
	private String conn_string = null;
	private String db_name = null;
	private String db_user = null;
	private String db_password = null;
	private String ntlmV2=null;
	/**
	 * Set from DB_Server_Type in getDbInfo; computeMeasures runs the Oracle query only when this
	 * is true and the SQL Server query in every other case.
	 */
	boolean isOracle=false;
	boolean isMsSql=false;
	/**
	 * Opened at the start of each poll and closed by closeConnection at its end.
	 */
	Connection conn;
	
	/**
	 * Raw counters from the last poll, keyed by file name: for Oracle a list of (reads, writes,
	 * size MB, path), for SQL Server the nine-entry list built in its result loop.
	 */
	public Hashtable prevhash = new Hashtable();//data from previous poll
	/**
	 * Maps each file key to a one-element list holding the full physical path; it is refilled on
	 * each poll and emptied by freeTest.
	 */
	public Hashtable SizeDD= new Hashtable();
	
	String ddLine = "";
	
	/**
	 * False when the ini file is missing; computeMeasures then skips the poll.
	 */
	private boolean isManagerExist=true;

	public EgDBDatafile(String[] args) {
		super(args);
		setMeasureCount(8); //both oracle and mssql has 8 meterics
		isNewDynamicInfoTest=true;
	}
	
	/**
	 * This method reads the eg_db.ini file and fetches all the parameters necessary for connection to the database
	 */
	private void  getDbInfo() {
		// The ini file is read again on every poll, so edits to it take effect at the next
		// computeMeasures call.
		String db_inifile=com.eg.EgInstallInfo.getInstallDir()+"/manager/config/eg_db.ini";
		if(!(new File(db_inifile).exists())){
			isManagerExist=false;
			return;
		}
		else
			isManagerExist=true;
		IniFile iniFile = new IniFile(db_inifile);
		//DB Server Type=EgOracleAdapter
		dbType= iniFile.getValue("DB_PROPERTIES", "DB_Server_Type");

		//sql.driver=oracle.jdbc.driver.OracleDriver, sql.driver=net.sourceforge.jtds.jdbc.Driver
		db_driver=iniFile.getValue("DB_PROPERTIES", "sql.driver");

		//sql.url=jdbc:oracle:thin:@127.0.0.1:1521:orcl,sql.url=jdbc:jtds:sqlserver://127.0.0.1:1433/mydb;ssl=request
		conn_string=iniFile.getValue("DB_PROPERTIES", "sql.url");

		//sql.user=scott
		db_user=iniFile.getValue("DB_PROPERTIES", "sql.user");

		//sql.password=<encrypted password>
		db_password=EgCrypt.decrypt(iniFile.getValue("DB_PROPERTIES", "sql.password")).trim();
		
		// Passed to the driver only when it is exactly "true"; see getConnection.
		ntlmV2=iniFile.getValue("DB_PROPERTIES", "sql.ntlmv2");
		
		// Matches ignore case; a type that matches neither adapter leaves both flags at their
		// previous values.
		if(dbType.equalsIgnoreCase("EgOracleAdapter")){
			isOracle=true;
			isMsSql=false;
		}
		else if(dbType.equalsIgnoreCase("EgMsSqlAdapter")){
			isOracle=false;
			isMsSql=true;
		}
		if(isMsSql){
			//conn_string = jdbc:jtds:sqlserver://127.0.0.1:1433/mydb;ssl=request
			String temp1 = conn_string.substring(conn_string.indexOf("//")+2);
			
			if(temp1.indexOf(";")!= -1)
				db_name = temp1.substring(temp1.indexOf("/")+1, temp1.indexOf(";"));
			else
				db_name = temp1.substring(temp1.indexOf("/")+1);
		}
	}
	
	public void computeMeasures(Hashtable dataH){
		
		// Reloads connection settings before each poll.
		getDbInfo();
		if(isManagerExist==false)
			return;
		try{
			conn = getConnection();
			if(conn==null)
				return;
			Statement st = null;
			ResultSet rs = null;
			
			
			//Records fetched from db
			double temp[]=null;
			
			//intermediate measures
			double numWrites=0,bytesWritten=0,numReads=0,bytesRead=0;

			String sizeOnDiskMb="",datafile_writeKB="",datafile_readoutput="",datafile_readKB="",physicalName="";
			double sizeOnDisk=0;
			double dfwriteKBoutput=0;
			double dfreadKBoutput=0;
			double dfreadoutput=0;
			double deltNumReads = 0,deltNumWrites = 0;
			double deltBytesRead = 0, deltBytesWritten = 0;
			double dReading=0,dwriting=0;
			
			
			//Hash-tables for deltas 
			Hashtable hashData = new Hashtable(); 
			String query = null;

			// Single quotes are doubled because db_name is placed inside a quoted SQL literal,
			// e.g. a'b becomes a''b.
			if (db_name != null && db_name.indexOf("'")>-1)
				db_name = db_name.replace("'", "''");
			int db_id = 0;

			
			// db_id(name) returns the numeric id that the file statistics query filters on; if no
			// row arrives, db_id stays 0.
			if(isMsSql) {
				try {
					String db_id_query = "select db_id('" + db_name + "') as id"; // get the database id for mssql
					st = conn.createStatement();
					st.executeQuery(db_id_query);
					rs = st.getResultSet();
					if (rs == null) {
						closeStmt(st);
						closeConnection();
						return;
					}
					// If several rows arrive, the last one wins.
					while (rs.next())
						db_id = rs.getInt("id");     //  database id
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					closeRs(rs);
					closeStmt(st);
				}
			}


			if(isOracle){
				/** ORACLE
				 * database_file = b.name,
				 * fileread_latency= a.average_read_time,
				 * filewrite_latency= a.average_write_time,
				 * filereads= physical_reads,
				 * filewrites= physical_writes,
				 * stats_status=[status],
				 * size= b.bytes
				 * so we choose only few columns from v$filemetric (a) for the execution of the query
				 * from the contents of +a+ we join it with b and group by a's headers and order maximum end time
				 */

				query = "select b.name,a.average_read_time,a.average_write_time,physical_reads,physical_writes,max(end_time) measure_time,status,b.bytes/(1024*1024) from v$filemetric a,v$datafile b where a.file_id=b.file# group by b.name,a.average_read_time,a.average_write_time,physical_reads,physical_writes,status,b.bytes";

				// Column 1 is the datafile path, columns 4 and 5 the physical read and write
				// counts, and column 8 the size, already divided to MB in SQL.
				try{
					st = conn.createStatement();
					st.executeQuery(query);
					rs = st.getResultSet();

					if (rs == null) {
						closeStmt(st);
						closeConnection();
						return;
					}

					/* fetch: measures+filepath ; filename; sie_mb; and recent poll_time */
					while (rs.next()) {
						temp = new double[2];
						temp[0] = rs.getDouble(4); // physical reads
						temp[1] = rs.getDouble(5); //physical writes
						physicalName = rs.getString(1); //filepath

						sizeOnDiskMb = rs.getString(8);
						String fn = myTokenizer(physicalName,"\\");
						int leng = fn.length();
						String finalfn = fn.substring(fn.lastIndexOf('/')+1, leng); //database file

						ArrayList arrListTemp = new ArrayList();
						arrListTemp.add(new Double(temp[0]));
						arrListTemp.add(new Double(temp[1]));
						// Size arrives as text and is parsed by the Double constructor; a null
						// size throws here and ends the Oracle block through its catch.
						arrListTemp.add(new Double(sizeOnDiskMb));
						arrListTemp.add(new String(physicalName));
						hashData.put(finalfn,arrListTemp);
					}


					if(hashData != null){
						for (Enumeration e = hashData.keys();e.hasMoreElements();){
							String key = (String)e.nextElement();
							ArrayList tempal = (ArrayList) hashData.get(key);
							if(tempal==null)
								continue;
							sizeOnDisk = (Double) tempal.get(2);
							physicalName = (String) tempal.get(3);
							ArrayList listSize = new ArrayList();
							listSize.add(physicalName);
							SizeDD.put(key,listSize);

							// Deltas need a previous poll; on the first poll every measure except
							// size is -5.
							if(prevhash!=null && prevhash.size() > 0){

								ArrayList preval = (ArrayList) prevhash.get(key);  //(reads, writes, size, name) data from old polls
								// A file absent from the previous poll is skipped, so it reports
								// nothing until the next poll.
								if(preval==null)
									continue;

								numReads = (Double) tempal.get(0);
								numWrites = (Double) tempal.get(1);

								deltNumReads = numReads - (Double)preval.get(0);  //physical reads
								deltNumWrites = numWrites - (Double)preval.get(1);//physical writes

								// Per-period rates: reads rising from 1000 to 1600 with
								// measurePeriod 300 give 600/300 = 2.0. If measurePeriod truncates
								// to 0 or less, the raw difference is kept.
								if ((long)measurePeriod>0){  //Correction for diff time poll
									deltNumReads = (double)deltNumReads/(long)measurePeriod ;
									deltNumWrites = (double)deltNumWrites/(long)measurePeriod ;
								}
								// A counter that went down gives a negative difference, which is
								// reported as -5.
								if ((double)deltNumReads <0)
									deltNumReads = -5 ;
								if ((double)deltNumWrites <0)
									deltNumWrites = -5 ;

								//datafile_writeoutput,datafile_readoutput,datafile_writeKB,datafile_readKB
								ArrayList alist = new ArrayList();
								// Oracle fills only writes (slot 0), reads (slot 3) and size (slot
								// 7); the byte and latency slots that SQL Server fills are -5.
								alist.add(new Double(deltNumWrites));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(deltNumReads));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(sizeOnDisk));
								addNewMeasure(key,alist);//stores latest


							} else {
								
								ArrayList alist = new ArrayList();
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(-5));
								alist.add(new Double(sizeOnDisk));
								addNewMeasure(key,alist);

							}
						}


						//Cloning the hash-table for next poll's
						prevhash = (Hashtable) hashData.clone();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					closeRs(rs);
					closeStmt(st);
				}

			}else{
				/***
				 * For MSSQL ::  database file = pathname ,filereads = num_of_reads ,fileread_latency= io_stall_read_ms per read,filewrites =num_of_writes ,
				 * filewrite_latency=io_stall_write_ms per write,size=size_on_disk_mb.
				 */
				query = "select db_name(mf.database_id) as database_name, mf.physical_name, vfs.num_of_writes,  " +
	            "vfs.num_of_bytes_written, vfs.io_stall_write_ms,  vfs.num_of_reads, vfs.num_of_bytes_read, " +
	            "vfs.io_stall_read_ms, vfs.io_stall, vfs.size_on_disk_bytes/(1024*1024)as size_on_disk_mb " +
	            "from sys.master_files mf join sys.dm_io_virtual_file_stats(NULL, NULL) vfs on mf.database_id" +
	            "='"+db_id+"' and mf.file_id=vfs.file_id and mf.database_id=vfs.database_id order by vfs.num_of_bytes_written desc";

				// The query lists every file of database db_id with cumulative read and write
				// counts, bytes and stall times in ms, plus size in MB; db_id is embedded as a
				// quoted literal.
				try{
					st = conn.createStatement();
					st.executeQuery(query);
					rs = st.getResultSet();
					// A null result set closes the statement and falls through; the loop condition
					// then skips reading.
					if (rs == null) {
						closeStmt(st);
					}
						while (rs != null && rs.next()) {

						physicalName = rs.getString(2);	//database_file Name     Loads a record

						numWrites = rs.getDouble(3);         //num_of_writes
						bytesWritten = rs.getDouble(4);      //num_of_bytes_written
						// Columns 5, 8 and 9 hold the write stall, read stall and total stall in
						// ms, following the query's select list.
						datafile_writeKB = rs.getString(5);  //io_stall_write_ms

						numReads = rs.getDouble(6);            //num_of_reads
						bytesRead = rs.getDouble(7);          //num_of_bytes_read
						datafile_readoutput = rs.getString(8);//io_stall_read_ms

						datafile_readKB = rs.getString(9);//io_stall
						sizeOnDiskMb = rs.getString(10); //size_on_disk_mb


						// Same base-name key as Oracle, e.g. D:\data\mydb.mdf gives mydb.mdf.
						String fn = myTokenizer(physicalName,"\\");
						int leng = fn.length();
						String finalfn = fn.substring(fn.lastIndexOf('/')+1, leng); //file name, e.g. mydb.mdf

						ArrayList arrListTemp = new ArrayList();    //new tempList
						arrListTemp.add(new Double(numWrites));
						arrListTemp.add(new Double(bytesWritten));
						// The stall and size strings are parsed here. The list order (writes,
						// bytes written, write stall, reads, bytes read, read stall, total stall,
						// size, path) is what the delta code reads by index.
						arrListTemp.add(new Double(datafile_writeKB));
						arrListTemp.add(new Double(numReads));
						arrListTemp.add(new Double(bytesRead));
						arrListTemp.add(new Double(datafile_readoutput));
						arrListTemp.add(new Double(datafile_readKB));
						arrListTemp.add(new Double(sizeOnDiskMb));
						arrListTemp.add(new String(physicalName));
						hashData.put(finalfn,arrListTemp);
					}


					if(hashData != null) {

						for (Enumeration e = hashData.keys();e.hasMoreElements();){
							String key = (String) e.nextElement();
							ArrayList tarrayList = (ArrayList) hashData.get(key);
	                         if (tarrayList==null)
	                             continue;
							sizeOnDisk = (Double) tarrayList.get(7);
							String physical_name = (String) tarrayList.get(8);

							ArrayList listSize = new ArrayList();
							listSize.add(physical_name);
							SizeDD.put(key,listSize);

							if(prevhash!=null && prevhash.size() > 0){

								ArrayList prevList = (ArrayList) prevhash.get(key);  //data from old polls
	                            // A file absent from the previous poll reports nothing this poll.
	                            if (prevList==null)
	                                continue;

								numWrites = (Double) tarrayList.get(0);
								bytesWritten = (Double) tarrayList.get(1);
								double writeStall = (Double) tarrayList.get(2);
								numReads = (Double) tarrayList.get(3);
								bytesRead = (Double) tarrayList.get(4);
								double readStall = (Double) tarrayList.get(5);
								double ioStall = (Double) tarrayList.get(6);

								//DataFile Writes
								deltNumWrites = numWrites-(Double)prevList.get(0); //filewrites

								// Byte differences become KB, e.g. 2,097,152 more bytes gives 2048
								// KB.
								deltBytesWritten = (bytesWritten-(Double)prevList.get(1))/1024;

								dwriting = writeStall-(Double)prevList.get(2);//write stall

								// Write latency is stall time per write over the interval, e.g.
								// stall 2000→2500 ms over writes 500→600 gives 500/100 = 5 ms;
								// with no new writes it is 0.
								if(deltNumWrites > 0 )   //writes latency
									dfwriteKBoutput = dwriting/deltNumWrites;
								else
									dfwriteKBoutput = 0;

								//DataFile Reads
								deltNumReads = numReads-(Double)prevList.get(3);

								deltBytesRead = (bytesRead-(Double)prevList.get(4))/1024;

								dReading = readStall-(Double)prevList.get(5);//read stall

								if(deltNumReads > 0 ) //reads latency
									dfreadKBoutput = dReading/deltNumReads;
								else
									dfreadKBoutput = 0;

								//Total io stall over all reads and writes
								double deltIoStall = ioStall-(Double)prevList.get(6);
								// Total I/O uses the raw counts from before the per-period
								// division below, so stall per I/O stays in ms per operation. If
								// either count fell, totalIo stays -5 and the ratio becomes 0.
								double totalIo = -5;
								if (deltNumWrites >= 0 && deltNumReads >= 0)
									totalIo = deltNumWrites+deltNumReads;

	                            // Only counts and KB are divided by measurePeriod; the latencies
	                            // were already computed from raw differences.
	                            if ((long)measurePeriod>0){  //Correction for diff time poll
						    		deltNumWrites = (double)deltNumWrites/(long)measurePeriod ;
						    		deltBytesWritten = (double)deltBytesWritten/(long)measurePeriod ;
	                                deltNumReads = (double)deltNumReads / (long)measurePeriod;
	                                deltBytesRead = (double)deltBytesRead / (long)measurePeriod;
	                            }
						    	if (totalIo > 0){
						    		dfreadoutput = deltIoStall/totalIo;
						    	}else{
						    		dfreadoutput = 0;
						    	}
								   // Any negative result, from a counter that went down, is
								   // reported as -5.
								   if ((double)deltBytesRead <0)
									deltBytesRead = -5 ;
								if ((double)deltNumReads <0)
									deltNumReads = -5 ;
								if ((double)dfreadoutput <0)
									dfreadoutput = -5 ;
								 if ((double)dfreadKBoutput <0)
									dfreadKBoutput = -5 ;
								 if ((double)deltBytesWritten <0)
									deltBytesWritten = -5 ;
								if ((double)deltNumWrites <0)
									deltNumWrites = -5 ;
								if ((double)dfwriteKBoutput <0)
									dfwriteKBoutput = -5 ;

								// Slot order: writes, KB written, write latency, reads, KB read,
								// read latency, stall per I/O, size in MB; these are the same
								// eight slots the Oracle list uses.
								ArrayList alist = new ArrayList();
								alist.add(new Double(deltNumWrites));
								alist.add(new Double(deltBytesWritten));
								alist.add(new Double(dfwriteKBoutput));
								alist.add(new Double(deltNumReads));
								alist.add(new Double(deltBytesRead));
								alist.add(new Double(dfreadKBoutput));
								alist.add(new Double(dfreadoutput));
								alist.add(new Double(sizeOnDisk));
								addNewMeasure(key,alist);//stores latest



						    } else {        //no previous poll, put -5;
						    	ArrayList alist = new ArrayList();
						    	alist.add(new Double(-5));
						    	alist.add(new Double(-5));
						    	alist.add(new Double(-5));
						    	alist.add(new Double(-5));
						    	alist.add(new Double(-5));
						    	alist.add(new Double(-5));
						    	alist.add(new Double(-5));
						    	alist.add(new Double(sizeOnDisk));
						    	addNewMeasure(key,alist);
						    }
						}
						//Cloning the hash-table for next poll's
						prevhash = (Hashtable) hashData.clone();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					closeRs(rs);
					closeStmt(st);
				}

			}


			// Reached after either branch, including their caught failures; the outer catch also
			// closes the connection.
			closeConnection();
		}catch(Exception e){
			closeConnection();
		}
	}
	
	/**
	 * A backslash in db_user (or, failing that, a slash) splits it into domain and user, e.g.
	 * DOM\svc gives domain DOM and user svc, which are sent as driver properties. Otherwise the
	 * plain user/password call is used. Any failure is printed and null is returned, which makes
	 * computeMeasures skip the poll.
	 */
	private Connection getConnection() {
		Connection conn=null;
		try{
			Class.forName(db_driver);
			int x=db_user.indexOf("\\");
			if(x<0)
				x=db_user.indexOf("/");
			if(x<0)
				conn = DriverManager.getConnection(conn_string, db_user, db_password);
			else{
				String domain=db_user.substring(0, x);
				String user=db_user.substring(x+1);
				Properties properties = new Properties();
				properties.put("user", user);
				properties.put("password", db_password);
		        properties.put("domain", domain);
		        if(ntlmV2!=null && ntlmV2.equals("true"))
		        	properties.put("useNTLMv2", ntlmV2);
		        conn = DriverManager.getConnection(conn_string, properties);

			}
		}catch(Exception e){
			e.printStackTrace();
			conn=null;
		}
		return conn;
	}
	/**
	 * Errors, including a null conn, are printed and ignored.
	 */
	private void closeConnection(){
		try{
			conn.close();
			conn=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void closeStmt(Statement stmt){
		try{
			if(stmt!=null){
				stmt.close();
				stmt=null;
			}
		}catch(Exception e){
		}
	}
	
	private void closeRs(ResultSet rs){
		try{
			if(rs!=null){
					rs.close();
					rs=null;
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Replaces every occurrence of s with r, scanning left to right without rescanning inserted
	 * text, e.g. ("a.b.c", ".", "-") gives "a-b-c".
	 */
	private String findAndReplaceString(String el, String s, String r){
		StringBuffer str = new StringBuffer() ;
		String element = el ;
		while ( element.indexOf(s) > -1 ){
			str.append(element.substring(0,element.indexOf(s)) + r) ;
			int l = element.indexOf(s) + s.length() ;
			element =  element.substring(l,element.length())	;
		}
		if ( element.length() > 0 ) {
			str.append(element) ;
		}
		return str.toString() ;
	}
	/**
	 * Replaces each occurrence of p with '/', or with a backslash when p is "/". Null or empty
	 * input gives "". With p a backslash, C:\data\f.mdf becomes C:/data/f.mdf.
	 */
	private static String myTokenizer(String targetString, String p){
		StringBuffer strArry = new StringBuffer();
		if (targetString == null ||  targetString.length()==0 ) {
			return "" ;
		}
		String tmpStr = null ;
		int p1 = 0 ;
		int next = targetString.indexOf(p) ;
		int length = p.length() ;
		if( p.equals("/") ) {
			while (next >= 0){
				tmpStr = targetString.substring(p1,next);
				strArry.append(tmpStr+"\\");
				p1 = next + length ;
				next = targetString.indexOf(p,p1);
			}
			strArry.append(targetString.substring(p1));
		}else {
			while (next >= 0){
				tmpStr = targetString.substring(p1,next);
				strArry.append(tmpStr+"/");
				p1 = next + length ;
				next = targetString.indexOf(p,p1);
			}
			strArry.append(targetString.substring(p1));
		}
		return strArry.toString() ;
	}

	/**
	 * Drops the file-to-path map; the next poll refills it.
	 */
	public void freeTest() {
		SizeDD = new Hashtable(); 
	}
}
