/*
 * Counts Oracle alert-log errors by ORA- code and reports one measure per code plus a "Summary"
 * row. The constructor turns the parameters into parallel lists of info types and search patterns,
 * exclude patterns and "before:after" context counts. In agent mode computeMeasures finds the
 * alert file (querying the database when the path is "none"), reads only what was added since the
 * last run via readAlertFile, matches lines with computeErrorCount and isMatch, and groups them by
 * code in parseErrors. In agentless mode it queries V$DIAG_ALERT_EXT for the recent interval
 * instead. The stored timestamp, size and version flags carry state between runs, and h_patternsAL
 * keeps the detail lines until freeTest clears it.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraAlertTest extends GenericTest{
	public String oraSid;
	public String username="";
	public String password="";
	ArrayList excludeList = new ArrayList();
	private String fileName;
	String path = null;
	/**
	 * Timestamp and size seen on the previous run; -1 means no baseline yet, so the next read only
	 * records one.
	 */
	long oldTimeStamp;
	long oldFileSize;
	/**
	 * One "before:after" context string per pattern, or a single entry shared by all patterns.
	 */
	ArrayList al_prevPostLines; 
	/**
	 * Parallel lists: entry n of al_infos is the text before the first colon of the n-th search
	 * pattern, entry n of al_patterns the text after it.
	 */
	ArrayList al_patterns, al_infos;
	/**
	 * Matched lines grouped by error code, rebuilt on every computeMeasures run and emptied by
	 * freeTest.
	 */
	public Hashtable h_patternsAL;
	/**
	 * Lines read from the alert file in the current run only; readAlertFile replaces this list on
	 * each call.
	 */
	ArrayList al_alertFileLines = new ArrayList();
	boolean b_readFile = false;
	private long defValue=-1;

	long[] longErrorTypes =new long[0];
	private boolean isAll=false;
	private  ArrayList  interestedErrorTypes = new ArrayList();

	/**
	 * Set by readAlertFile when the file cannot be opened; error measures are then reported as -1.
	 */
	private boolean errorOccured=false;
	private boolean isOracle12c = false;
	/**
	 * Stays true, so the version lookup repeats on each run, until a version list with more than
	 * two entries is received.
	 */
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	/**
	 * Shared throttle for the version and PDB log messages; it is reset to 0 whenever a message is
	 * logged.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	/**
	 * In agentless mode the first run only registers a row of -5.0 values and runs no query.
	 */
	private boolean isFirstTime=true;

	public OraAlertTest( String[] args ){    	

		super( args );
		setMeasureCount( measureCount );
		String sMedium = null;
		String sErrorType = null;

		username = getValueForParam("username");
		// Falls back to the "user" parameter when "username" is absent.
		if(username == null) 
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		path = getValueForParam("alertFile");
		// A leading "%NAME%" is expanded from the environment before the path is checked.
		path = getCorrectPath(path);
		// Returning here leaves the pattern lists unset, so the later parsing steps are skipped.
		if(path == null || path.length() == 0){
			System.err.println("OraAlertTest: error in getting alert file path for " + getValueForParam("alertFile") +" hence returning" );

			return;
		}
		String s_searchPaterns = getValueForParam("searchPattern");
		String s_excludePatterns = getValueForParam("excludePattern");
		String s_prevPostLines = getValueForParam("lines");
		if ( username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") ){
			username = "";
		} 
		if ( password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") ){
			password = "";
		} 
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")){
			oraSid ="";
		}
		// "all" or any "all:" prefix is rewritten to the single pattern "*ORA-*" with info type
		// "all".
		if( s_searchPaterns.equalsIgnoreCase( "all" ) || s_searchPaterns.startsWith("all:")){
			isAll = true;
			s_searchPaterns="all:*ORA-*";
		}
		if(s_excludePatterns != null && s_excludePatterns.equalsIgnoreCase("none")){
			s_excludePatterns = null;
		}
		setSid(oraSid);

		// exclude patterns
		excludeList = new ArrayList();
		if ( s_excludePatterns != null ){
			StringTokenizer st_excludePatterns = new StringTokenizer( s_excludePatterns, "," );
			int i_tokens = st_excludePatterns.countTokens();    		    	 
			for ( int i = 0; i < i_tokens; i++ ){
				String value = st_excludePatterns.nextToken().trim();
				excludeList.add( value );
			}
		}
		al_prevPostLines = new ArrayList();
		// Each comma-separated entry such as "2:3" is stored as given and parsed later by
		// computeErrorCount.
		StringTokenizer st_prevPostLines = new StringTokenizer( s_prevPostLines, "," );
		int i_tokens = st_prevPostLines.countTokens();

		for ( int i = 0; i < i_tokens; i++ ){
			String value = st_prevPostLines.nextToken();
			al_prevPostLines.add( value );
		}
		al_patterns = new ArrayList();
		al_infos = new ArrayList();
		System.out.println( "s_searchPaterns  :" + s_searchPaterns );
		StringTokenizer st_searchPatterns = new StringTokenizer( s_searchPaterns, "," );
		int i_patternsList = st_searchPatterns.countTokens();
		for ( int i = 0; i < i_patternsList; i++ ){
			String value = st_searchPatterns.nextToken().trim();
			// value contains  Type:alertlog_pattern
			int i_bracketIndex = value.indexOf( ":" );
			if ( i_bracketIndex > -1 ) {
				al_infos.add( value.substring( 0, i_bracketIndex ) );
				al_patterns.add( value.substring( i_bracketIndex + 1 ) );
			}
		}
		System.out.println( "al_infos  :" + al_infos );
		System.out.println( "al_patterns  :" + al_patterns );

		oldTimeStamp = -1;
		oldFileSize = -1;
		// replace \ with / so that unix and windows paths are handled the same way
		path = findAndReplaceString( path, "\\", "/" );


		isNewDynamicInfoTest = true;
		if( isPassive )
			defValue = -5 ;

	}

	@Override
	public void computeMeasures( Hashtable parentHash ){
		double errorCount = 0;
		ArrayList al_temp = new ArrayList();        
		
		// Version data comes back as a list: element 0 is the major version, element 1 is "true"
		// for a container database, and element 2 is "true" for multitenant (read only on 12 and
		// above).
		if(checkOracleVersion){
			ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			ArrayList versionList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if(versionList != null && versionList.size() > 2) {
				int version = (Integer) versionList.get(0);
				if( ((String) versionList.get(1)).equalsIgnoreCase("true")) {
					isCDB = true;
				}
				if(version >= 12){
					isOracle12c = true;
					if( ((String) versionList.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				} 
				checkOracleVersion = false;
			} else{
				// Logs on the first failure and then once every six runs: the counter goes 1
				// through 6 silently, is reset to 0 at 6, and is bumped back to 1.
				if(msgLogCounter > 5 || msgLogCounter  == 0){
					logToErrorFile("INFO ",entity  + " Couldn't able to find oracle version, versionList :"+ versionList , "targetHost:"+targetHost+" reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter ++;
			}
		}
		// A pluggable database of a multitenant instance produces no measures; this message is
		// throttled to once every four runs.
		if(isMultitenantDb && !isCDB) {
			if(msgLogCounter > 3  || msgLogCounter  == 0){
				logToErrorFile("INFO","OraAlertTest doesnot run for PDB : ", "targetHost:"+targetHost+" reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid);
				msgLogCounter = 0;
			} 
			msgLogCounter ++;
			return;
		}
		//check file parameters for measuring runtime
		if (!meAgentless) {
			if ( path == null ) 
			{
				path = "none";

			}
			// With path "none" the trace directory is read from the database, and only when a
			// username is configured.
			if ( path.equalsIgnoreCase( "none" ) ) 
			{
				//find alert path directly from database
				if(username !=null &&  !username.equalsIgnoreCase("none")) {
					path = getPath(targetHost,portNo,username, password);
				}
			}
			else
			{
				path = findAndReplaceString( path, "\\", "/" );
			}
			//cannot find anything or may be a permission issue then raise a alert
			if ( path == null ) 
			{
				path = "none";
				System.err.println( "******Path is null" );

				logToErrorFile("INFO","OraAlertTest Path is null for: ", "targetHost:"+targetHost+" reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid);
				return;
			}

		}

		al_temp = new ArrayList();		
		h_patternsAL = new Hashtable();
		try
		{
			if (!meAgentless) {
				File file = new File(path);
				if ( file.exists() ) 
				{
					long fileCM = file.lastModified();
					long fileLength = file.length();
					double rate = 0.0;
					double diffInTime = 0.0;
					// Rate is computed only when a baseline exists and the file grew. For example,
					// 1 MB growing to 3 MB with timeSinceLastTest of 60 gives (3 - 1) / 60, about
					// 0.033 MB per unit of that interval.
					if ( oldFileSize > 0 &&  oldFileSize < fileLength){
						// growth of the file in MB per unit of time since last test
						rate = ( (fileLength /1048576.0 )- (oldFileSize/1048576.0 )) / (double) timeSinceLastTest;
					}
					// False on the first run, because that run only stores the baseline, and also
					// when the file is unchanged or unreadable. In each of these cases every
					// pattern gets empty results.
					boolean fileRead =  readAlertFile( fileCM, fileLength );    	    	
					
					for(int aindex=0; aindex< al_infos.size(); aindex++){
						String patterns = null;     	        	
						ArrayList al_temp1 = null;
						ArrayList al_temp2=new ArrayList();
						// When the number of context entries matches the number of patterns, each
						// pattern uses its own entry; otherwise all patterns share the first
						// entry.
						if ( al_infos.size() == al_prevPostLines.size() ){
							if ( fileRead) {
								String prevPostLines = (String) al_prevPostLines.get( aindex );
								al_temp1 = computeErrorCount( (String)al_patterns.get(aindex),  prevPostLines, excludeList );
							}else {
								al_temp1 = new ArrayList();								
								al_temp2=new ArrayList();								
							}
						} else {
							if( fileRead ) {
								String prevPostLines = (String) al_prevPostLines.get( 0 );
								al_temp1 = computeErrorCount( (String)al_patterns.get(aindex),  prevPostLines, excludeList );
							}
							else {
								al_temp1 = new ArrayList();								
								al_temp2=new ArrayList();								
							}
						}

						// A fresh table per pattern, so groups from one pattern do not mix with
						// another's.
						Hashtable test2=new Hashtable();
						// flatten the matched line groups into a single list of lines
						for ( int k = 0; k < al_temp1.size(); k++){
							ArrayList al_temp3 = (ArrayList)al_temp1.get(k); 
							for(int m=0;m<al_temp3.size();m++){				
								al_temp2.add((String)al_temp3.get(m));				 
							}
						}
						// Keys of the result are ORA- codes taken from the flattened lines, and
						// each value lists the groups filed under that code.
						Hashtable results	= parseErrors( al_temp1, al_temp2,test2 );					 
					
						System.out.println("results::"+results);					 
						Enumeration keys = results.keys();
						// This info string is built but not used below.
						String info =  siteName + siteAndInfoSeparator+oraSid+EgConfigInfo.infoFieldSeparator;
						while ( keys.hasMoreElements() ) 
						{
							String key = (String) keys.nextElement();
							ArrayList list = (ArrayList) results.get( key );
							if ( list == null )
							{
								continue;
							}
							double keyErrorCount = list.size();
							// When the file was unreadable, every per-code count is reported as -1
							// in place of the real size.
							if(errorOccured)
								keyErrorCount = -1;

							String unMeasureName = oraSid + EgConfigInfo.infoFieldSeparator +key;  

							// Only positive counts become measures. When several measures are
							// configured, the row is padded to three values with -5.0 so it lines
							// up with the Summary row.
							if ( keyErrorCount > 0 ) 
							{
								ArrayList al_eachMetric = new ArrayList();
								al_eachMetric.add( new Double ( keyErrorCount ) );  
								if( measureCount > 1 ){
									al_eachMetric.add( new Double( -5.0 ) );
									al_eachMetric.add( new Double( -5.0 ) );
								}
								errorCount += keyErrorCount;
								addNewMeasure(key, al_eachMetric);
							}
							// A later pattern that yields the same code replaces the earlier
							// detail list under that key.
							h_patternsAL.put(key, list);
						}
					}

					// summary measure with the sum of all errors
					if( measureCount > 1 ){
						if ( errorOccured )
							errorCount =-1;

						ArrayList al_eachMetric = new ArrayList();
						al_eachMetric.add(new Double( errorCount ));
						al_eachMetric.add(new Double( fileLength/1048576.0));
						al_eachMetric.add(new Double( rate));					
						addNewMeasure("Summary", al_eachMetric);
					}
				}

			} else{
				// agentless: read the alert entries from V$DIAG_ALERT_EXT
				System.out.println(" Entered into agentless mode and measureCount :" + measureCount );
				Connection conn = null;
				Statement stmt = null;
				ResultSet result = null;
				try{
					conn= ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password,debug);
					if(conn == null ){
						logToErrorFile("Error  :",entity, "Connection is null targetHost:"+targetHost+" reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid);
						return;
					}
					try{
						stmt = conn.createStatement();                
					}catch(Exception e){
						logToErrorFile("Error :","OraAlertTest Failed to Create Statement reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid,e.toString());
						e.printStackTrace();
						closeConn(conn);

						return;
					}
					// The first agentless run registers measureCount values of -5.0 under no key
					// and returns without querying.
					if(isFirstTime){
					
						ArrayList metricNameList = new ArrayList();					
					
						for ( int i1 = 0; i1 < measureCount; i1++ ){
							metricNameList.add(  new Double( -5.0 ) );
						}
					
						System.out.println( " Adding measureList "+metricNameList );
						addNewMeasure(metricNameList);
						isFirstTime = false;
					}else{
					
						// Oracle timestamp arithmetic works in days, so n/(24*60*60) is n seconds.
						// For example, timeSinceLastTest 300 selects the last five minutes, newest
						// rows first.
						String selectQuery = "select originating_timestamp,message_text from V$DIAG_ALERT_EXT where "
								+ "originating_timestamp > systimestamp -"+timeSinceLastTest+"/(24*60*60) order by originating_timestamp desc";
						System.out.println(entity+ " selectQuery :" + selectQuery);
						String key = "";
						String key2 = "";
						int totalCount = 0;
						ArrayList metricList = new ArrayList();
						Hashtable metricsHash = new Hashtable();
						int count = 0;
						result = stmt.executeQuery(selectQuery);
						while(result.next()){            		
							count++;
							metricList = new ArrayList();
							String 	originatingTimeStamp = result.getString(1);
							String messageText = result.getString(2);
							if(messageText !=null && messageText.trim().length()>0){
								boolean excluded = false;
								// Exclusion here is a plain case-sensitive substring test. The
								// file-based path uses isMatch for this instead.
								for(int i=0;i<excludeList.size();i++){
									String excludPattern = (String)excludeList.get(i);
									if(messageText.indexOf(excludPattern)>-1){
										excluded = true;
										break;
									}
								}
								if(excluded)
									continue;
								System.out.println(entity+ " al_patterns ::"+al_patterns.size());
								for(int i=0;i<al_patterns.size();i++){
									String pattern = (String)al_patterns.get(i);
									// Strips the text outside the outermost asterisks, e.g.
									// "*ORA-*" becomes "ORA-". A pattern without an asterisk is
									// used unchanged.
									if(pattern.indexOf("*")>-1 && pattern.lastIndexOf("*")>-1)
										pattern = pattern.substring(pattern.indexOf("*")+1, pattern.lastIndexOf("*"));
									key="";
									messageText=messageText.trim();
									int index = messageText.indexOf(pattern);
							   
									// The key stays empty unless the pattern is found and a colon
									// follows it, e.g. "ORA-00600: internal error" gives the key
									// "ORA-00600".
									int index2 = messageText.indexOf(":", index+1);
									if(index>=0 && index2>index){
										key = messageText.substring( index, index2);  				
									}
									if(key != null && key.trim().length()>0 ){
										ArrayList tempList = new ArrayList();
										// For that example the stored text is " internal error",
										// i.e. everything after the key's length plus the colon.
										tempList.add(messageText.substring(key.length()+1));
										// The first occurrence of a key stores this row's fresh
										// list, and later occurrences append to it. Each key's
										// list size is therefore its match count.
										if(metricsHash.containsKey(key)){
											ArrayList prevMetricList = (ArrayList)metricsHash.get(key);
											prevMetricList.add(tempList);
											metricsHash.put(key,prevMetricList);
										}else{
											metricList.add(tempList);
											metricsHash.put(key,metricList);									
										}
									}
								}
							}				
						}
					
						// Closed here and again in finally; JDBC defines close on an already
						// closed object as a no-op.
						closeRs(result);
						closeStmt(stmt);
						closeConn(conn);
					
						System.out.println( " count ::" + count);
						System.out.println(entity+ " metricsHash :"+metricsHash);	
						// Hashtable.clone is shallow, so the detail map shares its lists with
						// metricsHash.
						h_patternsAL = (Hashtable)metricsHash.clone();
						System.out.println(entity+ " h_patternsAL :"+h_patternsAL);	
						if(metricsHash!= null && metricsHash.size()>0){
							Enumeration enm = metricsHash.keys();
							while(enm.hasMoreElements()){
								key = (String) enm.nextElement();
								ArrayList errorTypeList = (ArrayList)metricsHash.get(key);
								System.out.println(entity+ " errorList :"+errorTypeList +" size of the list :"+errorTypeList.size());
								int errorTypeCount = errorTypeList.size(); 
								metricList = new ArrayList();					
								metricList.add(new Double(errorTypeCount));			
						
								System.out.println( entity+" key :"+key+" Adding measureList "+metricList);
								addNewMeasure(key, metricList);
				
								totalCount = totalCount + errorTypeCount;
							}
							metricList = new ArrayList();					
					
							metricList.add(new Double(totalCount));					
					
							System.out.println( entity+"Summary :"+" Adding summaryList "+metricList);
							// Summary is the sum of the per-key counts; the else branch below
							// reports 0 when nothing matched.
							addNewMeasure("Summary", metricList);
						}else{
							metricList = new ArrayList();					
					
							metricList.add(new Double(0));
					
							System.out.println( entity+"Summary :"+" Adding measureList "+metricList);
							addNewMeasure("Summary", metricList);	
						}

					}

				}catch(Exception e){            	
					logToErrorFile("Error  :",entity + " ComputeMeasures() exception while executing query for targetHost:"+targetHost+" "+" reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid,e.toString());
					e.printStackTrace();	
					return;
				}finally{
					closeRs(result);
					closeStmt(stmt);
					closeConn(conn);
				}
			
			}
		
		}catch( Exception e ) 
		{
			e.printStackTrace();
			System.out.println( "Error in Compute measures" );
			// errorMsg carries the exception text for the caller; the run then ends with no
			// further measures.
			errorMsg = "Exception " + e.toString() + " in OraAlertTest";
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost+" "+" reportingName "+":"+reportingName+" Port "+":" +portNo+ " SID "+":" +oraSid,e.toString());
			return;
		}	

	}

	/* *******************************************************************************
       Method name  	:	closeRs
       Description  	: 	closing ResultSet Objects 
	 ****************************************************************************** */
	private void closeRs(ResultSet rs) {
		// Close errors are swallowed, so this can be called on any result set, including one
		// already closed.
		if(rs != null) {
			try {
				rs.close();
				rs = null; 
			} catch (Exception e) { }
		}		
	}

	/* *******************************************************************************
       Method name  	:	closeStmt
       Description  	: 	closing Statement Objects 
	 ****************************************************************************** */
	private void closeStmt(Statement stmt) {
		// Close errors are printed and not rethrown, so cleanup in finally never masks the
		// original exception.
		if(stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}		
	}

	/* *******************************************************************************
       Method name  	:	closeConn
       Description  	: 	closing Connection Objects 
	 ****************************************************************************** */
	private void closeConn(Connection conn) {
		// Close errors are printed and not rethrown, so a failed close does not stop the remaining
		// cleanup.
		if(conn != null) {
			try {
				conn.close();
				conn = null;

			} catch (Exception e) {
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	// groups the matched lines by their ORA- error code
	private Hashtable parseErrors( ArrayList al_temp, ArrayList ar_temp, Hashtable results ){

		System.out.println("Lines found in parseErrors " + ar_temp  );
		System.out.println("al_temp in parseErrors " + al_temp );        
		int p = -1;
		// A null line list returns the given table unchanged.
		if ( ar_temp ==  null ) 
			return results;
		int iSize = ar_temp.size();
		String matchString = "ORA-";
		for ( int i=0; i < iSize; i++ ) 
		{
			String line = (String)ar_temp.get( i );

			// Lines without "ORA-", or with no colon after it, are skipped. "ORA-01555: snapshot
			// too old" is filed under "ORA-01555".
			p = line.indexOf( matchString );
			if ( p < 0 ) 
			{
				System.out.println( "Search failed ..." );
			}
			else           
			{

				int iColon = line.indexOf( ':', p + 1 );
				if ( iColon >= 0 ) 
				{
					String errorValue = line.substring( p, iColon );
					ArrayList list = (ArrayList) results.get( errorValue );
					if ( list ==  null ){
						list = new ArrayList();
					}

					// Files element i of the group list, using the same index as the flattened
					// line list.
					list.add( (ArrayList)al_temp.get( i ) );

					results.put( errorValue, list );
				}
			}
		}

		return results;
	}

	// reads the lines added to the alert file since the last read
	private boolean readAlertFile( long fileCM, long fileSize )
	{
		int oldpos = 0;
		long iOldFileSize = 0;
		// The first call only records the current timestamp and size. These then equal the
		// arguments, so the read condition below is false and nothing is reported.
		if ( oldTimeStamp == -1 || oldFileSize == -1 ) 
		{
			oldTimeStamp = fileCM;
			oldFileSize = fileSize;
		}
		al_alertFileLines = new ArrayList();
		errorOccured=false;
		// true if the file can not be read
		errorOccured = checkFileAccess( path );
		if( errorOccured ) return false;
		// Both the modification time and the size must differ from the stored values for a read to
		// happen.
		if ( fileCM != oldTimeStamp && fileSize != oldFileSize ){
			try{            
				// The reader starts from the previous size, and its newFileSize becomes the
				// baseline for the next run.
				LogFileReader lfr = new LogFileReader( path, oldFileSize );            	
				al_alertFileLines = lfr.readAllLines();
				fileSize = lfr.newFileSize;
				oldTimeStamp = fileCM;
				oldFileSize = fileSize;
				return true;
			}catch( Exception eRWS ){
				eRWS.printStackTrace();
				// Even on failure the stored timestamp and size move to the current values.
				oldTimeStamp = fileCM;
				oldFileSize = fileSize;
				return false;
			}

		}
		return false;        
	}

	// This method gets a string, token to be replaced and string with which it has to be replaced
	private String findAndReplaceString( String stringToParse,
			String stringToBeReplaced,
			String stringWithWhichToBeReplaced )         
	{
		String prefix = "";
		String suffix = "";
		StringBuffer parsedStringSB = new StringBuffer();

		// Null or blank input returns null, not an empty string.
		if ( stringToParse == null || stringToParse.trim().length() == 0 ) 
		{            
			return null;
		}

		// Each pass appends the text before the first token plus the replacement, then continues
		// after the token. A trailing remainder is appended once the loop ends.
		while ( stringToParse.indexOf( stringToBeReplaced ) > -1 ) 
		{
			//getting prefix from the start index to the token
			prefix = stringToParse.substring( 0, stringToParse.indexOf( stringToBeReplaced ) );
			//replace the token with the replacement string
			prefix += stringWithWhichToBeReplaced;

			//appending the prefix to the buffer
			parsedStringSB.append( prefix );

			//continue with the rest of the string after the token
			stringToParse = stringToParse.substring( stringToParse.indexOf( stringToBeReplaced ) + stringToBeReplaced.length(), stringToParse.length() );
		}
		//rest of the string remaining is added to string buffer
		if ( stringToParse.length() > 0 )
			parsedStringSB.append( stringToParse );

		return parsedStringSB.toString();
	}

	/**
	 * Upper-cases both strings before searching; returns -1 when either is null or empty.
	 */
	private int indexOfIgnoreCase( String text, String toMatch )         
	{
		if ( text ==  null || text.equals("") )
			return -1;
		if ( toMatch ==  null || toMatch.equals("")) 
			return -1;
		String upperText = text.toUpperCase();
		String upperToMatch = toMatch.toUpperCase();
		int i = -1;
		i = upperText.indexOf( upperToMatch );
		return i;
	}

	/**
	 * Returns false when either string is null or empty; otherwise compares the upper-cased forms.
	 */
	private boolean startsWithIgnoreCase( String text, String token )
	{
		if ( text ==  null || text.equals("") )
			return false;
		if ( token ==  null || token.equals("") )
			return false;
		//Converts the strings to uppercase and checks startsWith
		return text.toUpperCase().startsWith( token.toUpperCase() );
	}

	/**
	 * Same null and empty handling as startsWithIgnoreCase, but compares the ends.
	 */
	private boolean endsWithIgnoreCase( String text, String token )
	{
		if ( text ==  null || text.equals("") )
			return false;
		if ( token ==  null || token.equals("") )
			return false;
		//Converts the strings to uppercase and checks endsWith
		return text.toUpperCase().endsWith( token.toUpperCase() );
	}

	/* 	*******************************************************************************
	Method name  	:  	getPath
	Description  	:  	constructs string path of alert_sid.log
	Arguments   	:	host,port,user,pass
	Return value 	: 	String path

	 ****************************************************************************** */
	private String getPath(String host,String port,String user,String pass)
	{

		Connection conn = null; 
		Statement stmt = null;
		ResultSet maxsize1=null;
		String SysDate="";
		String diagPath="";
		try
		{
			conn= ConnectionManager.getConnection(entity, host, port, oraSid, user, pass,debug);
			if(conn == null ){
				logToErrorFile("Error","OraAlertTest connection is null for : ", "targetHost:"+host+" reportingName "+":"+reportingName+" Port "+":" +port+ " SID "+":" +oraSid);
				return null;
			}
			String query = "";
			// isOracle12c is set only after a successful version lookup; until then the pre-12
			// parameter query is used.
			if(isOracle12c)
				query = "select name,value from v$diag_info where name='Diag Trace'";
			else
				query = "select name, value from v$parameter where name='background_dump_dest'";

			if(debug) System.out.println("[OraAlertTest] Query  is "+query);
			try{
				stmt  = conn.createStatement();                
			}catch(Exception e){
				logToErrorFile("Error :","OraAlertTest Failed to Create Statement targetHost:"+host+" reportingName "+":"+reportingName+" Port "+":" +port+ " SID "+":" +oraSid,e.toString());
				e.printStackTrace();
				closeConn(conn);
				return null;
			}
			maxsize1 = stmt.executeQuery(query);        

			double pos = -5;                  
			// If several rows come back, the last one wins. The result is the directory plus
			// "//alert_<sid>.log".
			while(maxsize1 != null && maxsize1.next()){
				diagPath = maxsize1.getString(2);
				diagPath =diagPath+ "//alert_" + oraSid + ".log";
			}
			closeRs(maxsize1);
			closeStmt(stmt);
			closeConn(conn);
		}
		catch(Exception e ){
			e.printStackTrace();
		}finally{
			closeRs(maxsize1);
			closeStmt(stmt);
			closeConn(conn);
		}
		if(debug) System.out.println("[OraAlertTest] Alert Log Dir path is "+diagPath);
		// Returns "" when the query yields no rows or throws after the connection was made.
		return diagPath;

	}

	//checks the line at index i against the pattern and collects the given number of lines before and after it
	private ArrayList isMatch( String pattern,ArrayList al_temp , int i, int anteOccurence,int postOccurances )
	{
		String temp = (String)al_temp.get( i );     	
		int j = 0;
		// Returns null when line i does not match pattern, so the caller can try its next
		// sub-pattern.
		if ( !isMatch( temp, pattern ) ) {
			return null;
		}

		ArrayList maxarray = new ArrayList();

		//lines before the occurence
		int iStart = i - anteOccurence;
		// The window is clamped to the list. For example, with i=10, before 2, after 3 and 12
		// lines, it covers indexes 8 to 11.
		if ( iStart < 0 ) 
			iStart = 0;

		for ( int u = iStart; u <= i; u++ ) 
		{
			String val = (String) al_temp.get( u );
			maxarray.add( val );
		}

		//lines after the occurence
		int iEnd = i + postOccurances;
		if ( iEnd >= al_temp.size() ) 
			iEnd = al_temp.size() - 1;

		for ( int u = i + 1; u <= iEnd; u++ ) 
		{
			String val = (String) al_temp.get( u );
			maxarray.add( val );
		}
		// Element 0 is the list passed in and element 1 the window; the caller reads the match
		// from this two-element shape.
		ArrayList results = new ArrayList();
		results.add( al_temp );
		results.add( maxarray );
		return results;
	}

	/* ******************************************************************************** 
	 * @param patterns	sub patterns separated by '+'
	 * @param values	lines before and after a match, separated by ':'
	 * @param excludeList	patterns of lines to be skipped
	 * @return the groups of lines matched in the alert file
	 * ******************************************************************************* */
	public ArrayList computeErrorCount( String patterns, String values, ArrayList excludeList )
	{
		int anteOccurences = 0, postOccurences = 0;
		StringTokenizer valueSt = new StringTokenizer( values, ":" );
		// "2:3" means two lines before and three after. A value with no colon means 0 and 0, and a
		// non-numeric part throws NumberFormatException.
		if ( values.indexOf( ":" ) > -1 ) 
		{
			anteOccurences = Integer.parseInt( valueSt.nextToken() );
			postOccurences = Integer.parseInt( valueSt.nextToken() );

		}

		// Sub-patterns are joined with '+', and the first one that matches a line decides the
		// match.
		StringTokenizer patternTokens = new StringTokenizer( patterns, "+" );
		int i_patternsSize = patternTokens.countTokens();
		ArrayList singlePatterns = new ArrayList();
		for( int i =0 ; i < i_patternsSize; i++ )
			singlePatterns.add( patternTokens.nextToken() );

		ArrayList alfl  = new ArrayList();               //alert log file lines

		int excludePatternSize = excludeList.size();                               
		for ( int j = 0; j < al_alertFileLines.size(); j++ ) 
		{
			String temp = (String) al_alertFileLines.get( j );  

			boolean b_continue = false;
			//exclude pattern matching, if excluded we dont do anything with this line
			for ( int iExclude = 0; iExclude < excludePatternSize; iExclude++ ) 
			{
				// Exclusions are checked first; an excluded line is never matched, though it can
				// still appear as context in another line's window.
				if ( isMatch( temp, (String) excludeList.get( iExclude ) ) ) {
					b_continue = true;
					break;
				}
			}

			if ( b_continue ) 
				continue;

			int iMatch = -1;
			ArrayList temp1 = new ArrayList();
			temp1 = new ArrayList();
			int iSingleSize = singlePatterns.size();
			for ( int i = 0; i < iSingleSize; i++ ) 
			{
				temp1 = isMatch( (String) singlePatterns.get( i ), al_alertFileLines, j, anteOccurences, postOccurences );
				//temp1 holds the whole log file and the lines matched
				if ( temp1 !=  null && temp1.size() == 2 ) 
				{
					iMatch = i;
					break;
				}
			}

			// if any pattern matches the line of alert log file
			if ( iMatch > -1 )
			{
				// Element 0 is the same list that was passed in, so this assignment keeps
				// al_alertFileLines unchanged.
				al_alertFileLines = (ArrayList) temp1.get( 0 );
				ArrayList al_matchedObject = (ArrayList) temp1.get( 1 );
				if ( al_matchedObject != null && al_matchedObject.size() > 0 ) 
				{
					// One group is added per matching line, so windows of nearby matches can
					// repeat lines.
					alfl.add( al_matchedObject );
				}
			}
		}

		return alfl;
	}

	// returns true if the file can not be read
	private boolean checkFileAccess( String loc ) {

		BufferedReader in = null;
		String line = "";

		// Opens the file and reads one line as a probe; any exception returns true, and
		// IOExceptions are also logged.
		try { in = new BufferedReader( new FileReader(loc) );
		if ( ( line = in.readLine() ) != null ) 
		{
		} in.close();
		in = null;
		} catch ( IOException e ) {
			logToErrorFile("Error : ", "[AlertLogTest]", " exception occured while reading a file:"+e.toString());
			e.printStackTrace();
			return true;
		} catch(Exception e){
			e.printStackTrace();
			return true;
		}
		finally {
			try {
				if ( in != null ){
					in.close();
					in = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;


	}


	/**
	 * Runs ten measurement cycles 15 seconds apart with the command-line parameters.
	 */
	public static void main( String [] args ) {
		OraAlertTest ls = new OraAlertTest( args );
		for ( int i = 0; i < 10; i++ ) {
			ls.computeMeasures( new Hashtable() );
			try {
				Thread.sleep(15000);
			} catch (Exception e) {
			}
		}
	}

	public String getCorrectPath(String searchFor) {
		// Expands a leading environment variable, e.g. "%BASE%/alert.log" with BASE=/u01 gives
		// "/u01/alert.log". The variable name must be non-empty.
		if(searchFor != null && searchFor.length() > 0 && searchFor.startsWith("%")) {
			String remain  = searchFor.substring(1);
			int ind = remain.indexOf("%");
			if(ind > 0) {
				String suffix="";
				if(ind+1 < remain.length())
					suffix = remain.substring(ind+1);
				String envKey = remain.substring(0,ind);
				String temp = System.getenv(envKey);
				// The input is kept unchanged when the variable is unset, empty, or equal to its
				// own name ignoring case.
				if(temp != null  && temp.length() > 0 && !temp.equalsIgnoreCase(envKey)) {
					searchFor = temp+suffix;
				}
			}
		}
		return searchFor;
	}

	@Override
	public void freeTest(){
		// Drops the detail lines kept from the last run.
		h_patternsAL = new Hashtable();
	}
}
