/*
 * Measures PostgreSQL deadlocks by reading the server's log files and looking up the processes
 * those logs name. The constructor builds the JDBC URL and connection properties from test
 * parameters. Each computeMeasures call connects, asks the server for its log directory, and has
 * readDataFromDiffLogs pick the two newest log files and read only the lines appended since the
 * previous call. Deadlock lines are counted, and the two process IDs in each DETAIL line are
 * looked up in pg_stat_activity: the detail rows go to deadLockList, while the count and the
 * longest duration go to addNewMeasure. The read-position state (isFirstTime, previousTime,
 * previousLength) persists across calls, so the first call only records a baseline, and
 * deadLockList keeps growing until freeTest clears it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class PgDeadLocksTest extends GenericTest {

	private String pgsqlURL = "";
	private String pgSQLUser = "";
	private String pgSQLPwd = "";
	private String pgSQLDbName = "";
	private String ssl = "false";
	private String pgsqlDriver = "org.postgresql.Driver";
	/**
	 * Separator placed between the columns of each deadLockList row; it is static and filled only
	 * once, on first construction, from the agent's tester settings.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor that guards the one-time fill of fieldSep across instances.
	 */
	private static String syncLock = new String("x");
	/**
	 * True until readDataFromDiffLogs has recorded its first baseline; that first call reads no
	 * lines.
	 */
	private boolean isFirstTime = true ;
	private Properties props = null;
	private String logFilePath = "";
	/**
	 * Modification time and length of the newest log file at the end of the last read; the next
	 * read of that file starts at previousLength.
	 */
	private long previousTime = 0;
	private long previousLength = 0 ;
	/**
	 * Size reached by the last readFromLogFile call; callers copy it right after a read, before
	 * another read can overwrite it.
	 */
	private long newLength = 0 ;
	/**
	 * Lines read in the current cycle; readDataFromDiffLogs replaces this list at the start of
	 * each call.
	 */
	ArrayList al_alertFileLines = new ArrayList();
	private String currentFile		= null ;
	private String previousFile		= null ;
	/**
	 * Detail rows for the processes involved in deadlocks, one fieldSep-joined string per
	 * pg_stat_activity row; computeMeasures appends to it and the _DD uploader reads it.
	 */
	public ArrayList deadLockList = new ArrayList();


	public PgDeadLocksTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		try {
			pgSQLUser = getValueForParam("username");
			pgSQLPwd = getValueForParam("password");
			pgSQLDbName = getValueForParam("dbName");
			ssl	= getValueForParam("ssl");

			// Parameters given as null, NULL or none (in any case) become empty strings, so the
			// Properties values set below are never null.
			if(pgSQLUser == null || pgSQLUser.equalsIgnoreCase("NULL") || pgSQLUser.equalsIgnoreCase("none"))
				pgSQLUser = "";

			if(pgSQLDbName == null || pgSQLDbName.equalsIgnoreCase("NULL") || pgSQLDbName.equalsIgnoreCase("none"))
				pgSQLDbName = "";

			if(pgSQLPwd  == null || pgSQLPwd.equalsIgnoreCase("NULL")  || pgSQLPwd.equalsIgnoreCase("none")  )
				pgSQLPwd = "";

			pgsqlURL = "jdbc:postgresql://" + targetHost +":"+ portNo + "/" + pgSQLDbName;

			props = new Properties();
			props.setProperty("user",pgSQLUser);
			props.setProperty("password",pgSQLPwd);

			// The ssl property is set only when the parameter is true, yes or y in any case;
			// otherwise it is absent.
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")
					|| ssl.equalsIgnoreCase("y"))) {
				ssl = "true";
				props.setProperty("ssl", ssl); // enable ssl
			}

			isNewDynamicInfoTest = true;
			needAgentlessDD = true;

			// Double-checked, so only the first instance takes the lock to read the separator;
			// later instances skip it once fieldSep is non-empty.
			if(fieldSep.length() == 0 ) {
				synchronized (syncLock) {
					if(fieldSep.length() == 0 ) {
						EgTesterInfo tstInfo = new EgTesterInfo("agent");
						fieldSep = tstInfo.getDDSeparator1();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Errors are logged and swallowed, so the object is still created with whatever was
			// set before the failure.
			logToErrorFile("Error :", entity+" Exception in Constructor"+ " targetHost:" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
		}

	}



	/*
	 * Reads new deadlock entries from the PostgreSQL logs and reports the deadlock measures.
	 */
	@Override
	public void computeMeasures(Hashtable info) {		 
		Connection c = null;
		Statement st = null;
		ResultSet rs = null;

		double waitCount		= 0.0 ;
		double maxWaitDuration	= 0.0 ;

		try {
			// getConnection returns null instead of throwing, so a failed connect ends the cycle
			// through the null check with no measures.
			c = getConnection(pgsqlURL,props);

			if(c == null){
				logToErrorFile("Error",entity," Connection is null for"+ " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);
				return ;
			}else{
				System.out.println(entity +" Connection established Successfully.."+ " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);
			}

			try{
				st = c.createStatement();
			}catch (Exception e) {
				closeST(st);
				logToErrorFile("Error :", entity+" Failed to Create Statement"+ " targetHost:" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
				e.printStackTrace();
				return ;
			}

			// command to be executed to get log_directory path
			StringBuffer finalFilePath = new StringBuffer();
			String logPathSelectQuery = "show log_directory";
			// The branch depends on the OS of the machine running this code, not on the OS of the
			// database server.
			String os = System.getProperty("os.name");

			// On Windows the path is data_directory with forward slashes turned into backslashes,
			// then a backslash, then log_directory; for example C:/pg/data and log give
			// C:\pg\data\log.
			if(os.indexOf("Win") > -1){
				String dataPathQuery		= "show data_directory";
				try {
					rs = st.executeQuery(dataPathQuery);
				} catch (Exception e) {
					logToErrorFile("Error :", entity+" Failed to Create Statement"+ " targetHost:" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
					e.printStackTrace();
					return ;
				}

				if (rs != null) {

					String data_path= "" ;

					// Only the last row is kept; SHOW returns a single row.
					while(rs.next()){
						data_path = rs.getString(1);
					}

					closeRS(rs);

					if(data_path != null && data_path.indexOf("/") > -1){
						data_path = data_path.replaceAll("/", "\\\\");
					}

					finalFilePath.append(data_path + "\\");
				}

				try {
					rs = st.executeQuery(logPathSelectQuery);
				} catch (Exception e) {
					logToErrorFile("Error :", entity+" Failed to Create Statement"+ " targetHost:" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
					e.printStackTrace();
					return ;
				}

				if (rs != null) {

					String log_path =  "" ;

					while(rs.next()){
						log_path = rs.getString(1);
					}

					closeRS(rs);

					finalFilePath.append(log_path);
				}
			}else if (os.contains("nix") || os.contains("nux") || os.contains("aix") ) {

				finalFilePath = new StringBuffer();
				try {
					rs		= st.executeQuery(logPathSelectQuery);
				} catch (Exception e) {
					logToErrorFile("Error :", entity+" Failed to Create Statement"+ " targetHost:" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
					e.printStackTrace();
					return ;
				}

				if (rs != null) {

					String data_path =  "" ;
					while(rs.next()){
						data_path = rs.getString(1);
					}
					closeRS(rs);

					finalFilePath.append(data_path);
				}
			}

			logFilePath = finalFilePath.toString();

			// calling the function to read data from log file path which is saved above
			System.out.println(entity + " log file path :"+logFilePath);

			if(logFilePath != null){

				logFilePath = logFilePath.trim();

				File folder = new File(logFilePath);

				// Fills al_alertFileLines with only the lines appended since the last cycle;
				// returns false on the first call, when nothing changed, or on error.
				boolean isFileReaded	= readDataFromDiffLogs(folder,"UTF-8");

				System.out.println(entity + " isFileReaded ::"+ isFileReaded +" for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);
				System.out.println(entity + " al_alertFileLines ::"+ al_alertFileLines +" for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

				if(isFileReaded) {

					if( al_alertFileLines != null && al_alertFileLines.size() > 0 ) {

						ArrayList processIdList = new ArrayList();

						// Each deadlock detected line counts as one deadlock; each DETAIL line
						// that names a blocker yields one pair of process IDs.
						for(int i=0; i<al_alertFileLines.size(); i++) {
							String thisLine = ((String)al_alertFileLines.get(i));

							if(thisLine.indexOf("deadlock detected") > - 1){

								waitCount = waitCount+1;

							}else if(thisLine.indexOf("DETAIL:") > -1 && thisLine.indexOf("blocked by process")>-1 ){
								thisLine = thisLine.trim();

								// For DETAIL:  Process 1234 waits for ShareLock on transaction 55;
								// blocked by process 5678. the text between DETAIL: (7 chars) and
								// waits for ShareLock becomes 1234 once the 7-char Process is cut
								// and trimmed; P2 is the text after the 18-char blocked by process
								// up to the first period, which is " 5678". A DETAIL line lacking
								// waits for ShareLock or a period makes substring throw, ending
								// the cycle in the outer catch.
								String P1 = thisLine.substring(thisLine.indexOf("DETAIL:") + 7, thisLine.indexOf("waits for ShareLock"));

								if(P1 != null && P1.indexOf("Process") > -1 ){
									P1 = P1.substring(P1.indexOf("Process") + 7, P1.length());
									P1 = P1.trim();
								}

								String p2p = thisLine.substring(thisLine.indexOf("blocked by process") + 18, thisLine.length());
								String P2 = p2p.substring(0, p2p.indexOf("."));

								// adding processIDs in the array list 
								ArrayList al_tmp		= new ArrayList();

								al_tmp.add(P1);
								al_tmp.add(P2);

								processIdList.add(al_tmp);

							}
						}

						System.out.println(entity + " processIDList ::"+ processIdList + " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

						// When no pairs were found, the else branch still reports the deadlock
						// count, with a zero duration.
						if( processIdList != null && processIdList.size() > 0 ){

							ArrayList finalList = new ArrayList();

							// One lookup per pair; finalList gets one [waitCount, maxWaitDuration]
							// entry per pair, holding the running maximum at that point.
							for(int i = 0; i < processIdList.size(); i++) {


								ArrayList al_tmp = new ArrayList();

								al_tmp = (ArrayList)processIdList.get(i);


								if(al_tmp != null && al_tmp.size() > 0) {


									String P1 = (String)al_tmp.get(0);
									String P2 = (String)al_tmp.get(1);


									String sql			=	"";

									String db			= "";
									String user			= "";
									String hostname		= "";
									String port			= "";
									String query_start	= "";
									double duration		= 0;
									String state		= "";
									String query		= "";

									// Both IDs are bound as strings and cast on the server;
									// duration is the seconds since each process's current query
									// started. Only processes still listed in pg_stat_activity
									// return rows, so a pair may add zero, one or two rows.
									String selectQuery = "SELECT datname as DB_Name,user,client_hostname as Hostname,client_port as Port,query_start, EXTRACT ( EPOCH from (now() - query_start) ) AS duration, state, query FROM pg_stat_activity WHERE pid in (CAST(? AS integer), CAST(? AS integer)) order by duration desc ";

									System.out.println(entity + " selectQuery :"+ selectQuery + " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

									PreparedStatement ps = null;
									try{
										ps = c.prepareStatement(selectQuery);
										ps.setString(1, P1);
										ps.setString(2, P2);
										// The shared rs is used so that the finally block can
										// close it if a later step throws. A failure here drops
										// the whole cycle's measures, including the count.
										rs = ps.executeQuery();
									}catch (Exception e) {
										closeST(ps);
										logToErrorFile("Error :", entity+" Failed to Create Statement"+ " targetHost:" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
										e.printStackTrace();
										return ;
									}

									if(rs != null){

										while (rs.next()) {	    			    

											db			= rs.getString(1);
											user		= rs.getString(2);
											hostname	= rs.getString(3);
											port		= rs.getString(4);
											query_start	= rs.getString(5);
											duration	= rs.getDouble(6);
											state		= rs.getString(7);
											query		= rs.getString(8);

											// storing max duration in maxWaitDuration variable
											if(duration > maxWaitDuration){
												maxWaitDuration =  duration;
											}

											// Since parse reads only the leading yyyy-MM-dd
											// HH:mm:ss part, fractional seconds and zone are
											// dropped; a null or unparsable value becomes an empty
											// string, not -.
											query_start		= getSimpledate(query_start);
											db				= getDDValue(db);
											user			= getDDValue(user);
											hostname		= getDDValue(hostname);
											port			= getDDValue(port);
											state			= getDDValue(state);
											query			= getDDValue(query);
											// Newlines are removed so that a multi-line query
											// stays in a single row.
											query			= query.replaceAll("\n", "");

											sql				= db +fieldSep+ user +fieldSep+ hostname +fieldSep+ port +fieldSep+ query_start +fieldSep+ duration +fieldSep+ state +fieldSep+ query;

											deadLockList.add(sql);
										}

										closeRS(rs);

									}
									closeST(ps);
								}

								ArrayList lst_tmp = new ArrayList();

								lst_tmp.add(new Double(waitCount));
								lst_tmp.add(new Double(maxWaitDuration));


								finalList.add(lst_tmp);
							}

							System.out.println(entity + " deadLockList :"+ deadLockList + " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

							// loop to ADD the measurment list
							if( finalList != null && finalList.size() > 0){

								double totalWaitCount		= 0.0 ;
								double totalWaitDuration    = 0.0 ;

								ArrayList measureDoubleList = new ArrayList();	

								for(int k = 0; k< finalList.size(); k++){

									ArrayList ll_tmp = new ArrayList();

									ll_tmp = (ArrayList)finalList.get(k);

									if(ll_tmp != null && ll_tmp.size()!=0) {

										totalWaitCount	     += getDoubleValue((Double)ll_tmp.get(0));
										totalWaitDuration	  = getDoubleValue((Double)ll_tmp.get(1));

										if(totalWaitDuration > maxWaitDuration)
											maxWaitDuration = totalWaitDuration;
									}								
								}

								// Measure order is the deadlock count first, then the longest
								// duration in seconds.
								measureDoubleList.add(new Double(waitCount));
								measureDoubleList.add(new Double(maxWaitDuration));

								System.out.println(entity + " measureList :"+ measureDoubleList + " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

								addNewMeasure(measureDoubleList);
							}

						}else{
							ArrayList measureDoubleList = new ArrayList();
							measureDoubleList.add(new Double(waitCount));
							measureDoubleList.add(new Double(maxWaitDuration));

							System.out.println(entity + " measureList :"+ measureDoubleList + " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

							addNewMeasure(measureDoubleList);
						}
					}

				}else{
					// No new lines, which includes the first baseline cycle, reports zero
					// deadlocks and zero duration.
					ArrayList measureDoubleList = new ArrayList();
					measureDoubleList.add(new Double(waitCount));
					measureDoubleList.add(new Double(maxWaitDuration));

					System.out.println(entity + " measureList :"+ measureDoubleList + " for targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo+ " DbName :"+pgSQLDbName);

					addNewMeasure(measureDoubleList);
				}

			}else{
				logToErrorFile("Error", entity,"Not able to find the log file path");
				return ;
			}

		}catch (Exception e) {
			e.printStackTrace();
			// Any parse or SQL error ends here with no measures added; finally closes the last
			// result set, the statement and the connection.
			logToErrorFile("Error",entity+" Exception while executing computeMeasure() for"+ " targetHost :" +targetHost +" reportingName :"+reportingName+" Port :"+portNo, e.toString());
		}finally{
			closeRS(rs);
			closeST(st);
			closeConn(c);
		}
	}

	/**
	 * This method reads latest information from postgres diff log files
	 * @param folder log directory
	 * @param encoding encoding of the log files
	 * @return true if new lines were read
	 */
	private boolean readDataFromDiffLogs(File folder, String encoding) {

		boolean isFileReaded	= false ;

		// Cleared on every call so that computeMeasures sees only this cycle's lines.
		al_alertFileLines	= new ArrayList() ;

		try{
			File[] listOfLogFiles = folder.listFiles();

			if(listOfLogFiles == null || listOfLogFiles.length == 0){
				System.out.println("[AlertLogTest] listOfLogFiles is null or length is zero. So return!");
				return isFileReaded ;
			}

			// Returns the newest and second-newest file paths; with a single file both slots hold
			// it, so currentFile equals previousFile.
			String[] lastModifiedFilefromDir = getLastModifiedFilefromDir(listOfLogFiles);

			if(lastModifiedFilefromDir == null || lastModifiedFilefromDir.length < 2 )	{
				System.out.println("[AlertLogTest] No recent modified files found. So return!");
				return isFileReaded ;
			}

			currentFile = lastModifiedFilefromDir[0];
			previousFile = lastModifiedFilefromDir[1];

			long lastModifiedTime 		= 0 ;
			long fileLength 			= 0 ;
			File file_lastModified 		= null;
			File file_previousModified 	= null;

			// If every entry was a directory, both paths are null and new File throws, which the
			// catch turns into false.
			file_lastModified 	= new File(currentFile);
			file_previousModified 	= new File(previousFile);

			if(file_lastModified.exists()){
				lastModifiedTime 	= file_lastModified.lastModified();		//time in milliseconds
				fileLength	 		= file_lastModified.length();
			}

			// The first call records the newest file's time and length as a baseline and reads
			// nothing, so deadlocks logged before the first cycle are never counted.
			if(isFirstTime){
				isFirstTime 	= false ;
				previousTime	= lastModifiedTime ;
				previousLength	= fileLength ;
				return isFileReaded ;
			}

			// An unchanged modification time on the newest file means nothing was appended.
			if(lastModifiedTime == previousTime){

				isFileReaded	= false ;

			}else{

				// Case 1: the two newest paths are the same file and it has grown, so it is read
				// from the old length to the end.
				if(file_previousModified.exists() && file_lastModified.exists() && currentFile.equalsIgnoreCase(previousFile) && lastModifiedTime > previousTime) {
					// 1. If any one file is updating 

					ArrayList tmp = null ;

					if( fileLength > previousLength ){
						// read latest lines
						tmp = readFromLogFile(currentFile,previousLength,encoding);

						if(tmp != null && tmp.size() > 0){
							// newLength was just set by readFromLogFile, so the new baseline is
							// the offset the reader actually reached.
							fileLength	= newLength ; //  size reached by the reader
							isFileReaded	= true ;
							al_alertFileLines.addAll(tmp);
						}
					}

				}else if(file_previousModified.exists() && file_previousModified.lastModified() > previousTime) {

					// 2. Currently previous is updating.

					ArrayList tmp = null ;

					if( file_previousModified.length() > previousLength ){

						// read latest lines
						tmp = readFromLogFile(previousFile,previousLength,encoding);

						if(tmp != null && tmp.size() > 0) {
							isFileReaded	= true ;
							al_alertFileLines.addAll(tmp);
						}
					}

					// Only the newest file's read sets the new baseline, because later cycles keep
					// reading that file.
					if(file_lastModified.exists()) {
						tmp = null;
						tmp = readFromLogFile(currentFile,0,encoding);

						if(tmp != null && tmp.size() > 0){
							fileLength	= newLength ; //  size reached by the reader
							isFileReaded	= true ;
							al_alertFileLines.addAll(tmp);
						}
					}

				}else if(file_lastModified.exists() && lastModifiedTime > previousTime ) {

					// 3. If New File got created

					ArrayList tmp 	= null ;

					if( fileLength > previousLength ){
						// read latest lines

						tmp = readFromLogFile(currentFile,previousLength,encoding);

						if(tmp != null && tmp.size() > 0){
							fileLength	= newLength ; //  size reached by the reader
							isFileReaded	= true ;
							al_alertFileLines.addAll(tmp);
						}
					}else if( fileLength < previousLength ){

						// read latest lines
						tmp = readFromLogFile(currentFile,0,encoding);

						if(tmp != null && tmp.size() > 0){
							fileLength	= newLength ; //  size reached by the reader
							isFileReaded	= true ;
							al_alertFileLines.addAll(tmp);
						}
					}
				}
			}

			// The baseline moves forward even when nothing was read; if a read returned no lines,
			// fileLength stays the File.length value taken above.
			previousTime 	= lastModifiedTime ;
			previousLength	= fileLength ;
			return isFileReaded ;

		}catch(Exception exception){
			exception.printStackTrace();
			return false ;
		}
	}

	/**
	 * Reads latest lines from Postgres log files and returns ArrayList
	 * @param fileName log file to read
	 * @param previousLength offset to start reading from
	 * @param encoding encoding of the log file
	 * @return lines read, or null on failure
	 */
	public ArrayList readFromLogFile(String fileName, long previousLength,String encoding) {
		ArrayList tmpList	= null ;
		LogFileReader lfr	= null ;

		try{
			// LogFileReader starts at the given offset, and its newFileSize is copied to
			// newLength. On failure null is returned and newLength keeps its old value.
			lfr	= new LogFileReader(fileName, previousLength, encoding);
			tmpList	= lfr.readAllLines();
			newLength = lfr.newFileSize ;
		}catch(Exception exception){
			exception.printStackTrace();
		}

		return tmpList ;
	}

	/**
	 * <b>Function           : </b> getLatestFileFromDir<br>
	 * <b>Description      : </b> finds latest file from given directory path<br>
	 * @param dirPath directory to search
	 * @return most recently modified file, or null
	 */
	private static File getLatestFilefromDir(String dirPath){
		File[] files = null;
		File lastModifiedFile	= null ;

		try{
			// Linear scan keeping the entry with the greatest lastModified; on a tie the earlier
			// entry is kept, and directories are not skipped here.
			files = new File(dirPath).listFiles();

			//If this pathname does not denote a directory, then listFiles() returns null. 
			if(files == null || files.length == 0){
				System.out.println(" Wrong log file path given....");
				return null ;
			}else{
				lastModifiedFile = files[0] ;
				for (int i = 1; i < files.length; i++) {
					if (lastModifiedFile.lastModified() < files[i].lastModified()) {
						lastModifiedFile = files[i];
					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}

		return lastModifiedFile ;
	}


	/**
	 * <b>Function           : </b> getLastModifiedFileFromDir<br>
	 *
	 * @param filesList files of the log directory
	 * @return paths of the newest and the second newest file
	 */
	private String[] getLastModifiedFilefromDir(File[] filesList){
		ArrayList arrFilesList 		= new ArrayList();
		ArrayList lastModifiedTimes = new ArrayList();
		double d_lastModifiedTime   = 0 ;
		double d_tmpTime			= 0 ;
		String currentFile			= null ;
		String previousFile			= null ;
		String finalModifiedFiles[]	= new String[2];

		try {
			for (File file : filesList) {

				if(file == null || file.isDirectory())
				{
					continue;
				}

				if(file == null || file.isDirectory())
				{
					continue;
				}

				String fileName = file.getName();

				// The full path is kept, not just the name, so callers can open the file directly.
				String currFile = file.getPath();  // path of this log file
				long fileTime	= file.lastModified();

				arrFilesList.add(currFile);
				lastModifiedTimes.add(new Double(fileTime));
			}

			// Sorting the files by modification time, newest first
			double lastModifiedTimes_Double[]	 = new double[arrFilesList.size()];
			String lastModifiedFiles[]	    	= new String [arrFilesList.size()];

			for(int x = 0 ; x < lastModifiedTimes_Double.length ; x++) {
				lastModifiedFiles[x]	   = (String)arrFilesList.get(x);
				lastModifiedTimes_Double[x] = ((Double)lastModifiedTimes.get(x)).doubleValue();
			}

			d_lastModifiedTime = 0 ;
			d_tmpTime		 	= 0 ;
			String tmpFile 		= "" ;

			// Exchange sort into descending time order: for each i, any earlier j with a smaller
			// time is swapped with i. Times 1,3,2 become 3,1,2 at i=1, then 3,2,1 at i=2, j=1.
			for(int i = 0 ; i < lastModifiedTimes_Double.length ; i ++ ) {
				for(int j = 0 ; j < i ; j ++ ) {
					d_lastModifiedTime 	= lastModifiedTimes_Double[i];
					tmpFile 			= lastModifiedFiles[i] ;
					d_tmpTime 			= lastModifiedTimes_Double[j];

					if(d_lastModifiedTime > d_tmpTime) {
						d_lastModifiedTime		= d_tmpTime ;
						d_tmpTime				= lastModifiedTimes_Double[i];
						lastModifiedTimes_Double[i] = d_lastModifiedTime ;
						lastModifiedTimes_Double[j] = d_tmpTime ;

						tmpFile					= lastModifiedFiles[i] ;
						lastModifiedFiles[i]		= lastModifiedFiles[j] ;
						lastModifiedFiles[j]		= tmpFile ;
					}
				}
			}



			// One file fills both slots; zero files leave both slots null, while the array still
			// has length 2.
			if(lastModifiedFiles.length == 1){

				finalModifiedFiles[0] = lastModifiedFiles[0];
				finalModifiedFiles[1] = lastModifiedFiles[0];

			}else if(lastModifiedFiles.length >= 2){

				finalModifiedFiles[0] = lastModifiedFiles[0];
				finalModifiedFiles[1] = lastModifiedFiles[1];
			}

		}catch (Exception e) {
		}


		// Errors are swallowed, and the array comes back with whatever slots were set, possibly
		// both null.
		return finalModifiedFiles ;
	}
	
	/**
	 * Normalises a timestamp string by parsing its leading yyyy-MM-dd HH:mm:ss part and formatting
	 * it back; returns an empty string when parsing fails, including for null.
	 */
	private String getSimpledate(String datetime){
		String simpleDate = "";
		try{
			String dateFormat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf =new SimpleDateFormat(dateFormat);
			Date date = sdf.parse(datetime);
			simpleDate = sdf.format(date);
		}catch(Exception e){
			e.printStackTrace();
		}

		return simpleDate ;
	}


	/**
	 * Loads the PostgreSQL driver class by name and opens a connection; any failure is printed and
	 * null is returned, which computeMeasures checks.
	 */
	private Connection getConnection(String url, Properties props) {
		Connection conn = null;
		try {
			Class.forName(pgsqlDriver);
			conn = DriverManager.getConnection(url,props);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Display value for a detail column: null or blank becomes -, anything else is trimmed.
	 */
	public String getDDValue(String str){
		String ret = "";

		if(str == null || str.trim().length() == 0)
			ret = "-";
		else 
			ret = str.trim();

		return ret ;
	}

	/**
	 * The close helpers ignore null and swallow close errors, so they can run in finally blocks
	 * without hiding the first error.
	 */
	void closeRS(ResultSet rs) {
		try {
			if(rs!=null) {
				rs.close();  
				rs = null ;
			}
		} catch (Exception e) {
			rs = null ;
		}
	}

	void closeST(Statement st) {
		try {
			if (st!=null) {
				st.close();
				st = null;
			}
		} catch (Exception e) {
			st = null;
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			con = null;
		}
	}

	/**
	 * A null Double maps to 0.0.
	 */
	private double getDoubleValue(Double doubleObj) {
		double doubleValue = 0.0;
		if (doubleObj != null)
			doubleValue = doubleObj.doubleValue();
		return doubleValue;
	}

	@Override
	public void freeTest() {
		deadLockList = new ArrayList();
	}



	/**
	 * Standalone runner: builds the test from the command-line arguments and runs a cycle every
	 * 300000 ms (five minutes), forever; the first cycle only sets the log baseline.
	 */
	public  static  void main(String a[]) {
		PgDeadLocksTest test = new PgDeadLocksTest(a);
		int i = 0;
		while (true) {
			i++;
			try {
				Thread.sleep(300000);
			} catch (Exception e) {
			}
			Hashtable info = new Hashtable();
			test.computeMeasures(info);
		}
	}


}
