/*
 * Polls a Snowflake account over JDBC on each computeMeasures call. It reads the replication
 * database listing and, for secondary databases, their refresh progress, then turns each
 * database:region pair into an eight-value row passed to addNewMeasure. The constructor builds the
 * connection properties that every cycle reuses, and each cycle opens and closes its own
 * connection. Across cycles the code keeps isFirstTime and prevStartTime: the first cycle with
 * data only records the server time, and later cycles look only at refresh rows newer than that
 * mark, moving it forward as phases are seen. replicationRegionDDHash is rebuilt every cycle and
 * read afterwards by SFRepStatTest_DD.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SFRepStatTest extends GenericTest {

	/**
	 * userName, password, databaseName and warehouseName are filled by the constructor from test
	 * parameters, with null, "NULL" or "none" turned into empty strings.
	 */
	private String 		userName 		= "";
	private String 		password 		= "";
	private String		databaseName	= "";
	private String		schemaName		= "";
	private String		warehouseName	= "";
	private String 		role = "";

	/**
	 * JDBC properties built once in the constructor and reused for every connection that
	 * computeMeasures opens.
	 */
	private Properties props = new Properties(); 

	/**
	 * Shared by all instances: it starts empty and is loaded only once from EgTesterInfo under the
	 * sync0 lock, see the constructor.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	private String snowflakeURL = "";
	
	private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
	
	
	public Hashtable primaryDDList = new Hashtable();
	
	/**
	 * Maps "database:firstRegion" to the further regions listed for that database in the same
	 * listing; it is replaced at the start of each computeMeasures and read by SFRepStatTest_DD,
	 * so it only ever holds the latest cycle's data.
	 */
	public Hashtable replicationRegionDDHash = new Hashtable();
	/**
	 * Server time in yyyy-MM-dd HH:mm:ss form marking the newest refresh progress already handled;
	 * refresh rows at or before it are ignored. Null until the first cycle that finds replication
	 * rows.
	 */
	private String prevStartTime   = null;
	
	/**
	 * Stays true until the first cycle that finds replication rows; that cycle only records the
	 * baseline time and reports no refresh figures.
	 */
	private boolean isFirstTime    = true;
	
	
	/**
	 * Reads the parameters, builds the JDBC URL and properties, and loads the shared field
	 * separator; no connection is opened here.
	 */
	public SFRepStatTest(String[] args) {

		super(args);

		setMeasureCount(measureCount);

		//load host specific parameters
		userName 	   = getValueForParam("user_name");
		password 	   = getValueForParam("password");
		databaseName	  	= getValueForParam("database_name");
		warehouseName	  	= getValueForParam("warehouse_name");
		
		// The placeholders "NULL" and "none", in any case, are treated like a missing value so
		// that an empty string is sent instead.
		if (userName == null || userName.equalsIgnoreCase("NULL")  ||userName.equalsIgnoreCase("none")) {
			userName = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL")  ||password.equalsIgnoreCase("none")) {
			password = "";
		}
		if (databaseName == null || databaseName.equalsIgnoreCase("NULL")  || databaseName.equalsIgnoreCase("none")) {
			databaseName = "";
		}
		if (warehouseName == null || warehouseName.equalsIgnoreCase("NULL")  || warehouseName.equalsIgnoreCase("none")) {
			warehouseName = "";
		}
		// host to connect for the specific service
		snowflakeURL = "jdbc:snowflake://" + targetHost +"."+ "snowflakecomputing.com";
		
		// updating the properties with userName, password and database
		
		props.setProperty("user", userName);
        props.setProperty("password", password);
        props.setProperty("warehouse", warehouseName);
        props.setProperty("db", databaseName);
        // Schema and role are fixed here rather than taken from parameters.
        props.put("schema", "PUBLIC");
        
        props.put("role", "ACCOUNTADMIN");
  
        
        // Double-checked load: the unlocked test skips the lock once the separator is set, and the
        // second test inside the lock keeps two constructors from both loading it.
        if (fieldSep.length() == 0) {
            synchronized(sync0) {
                if (fieldSep.length() == 0) {
                   fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
        
        needAgentlessDD = true;        
        
	}

	/**
	 * Runs one polling cycle. Every exit, including the early returns, passes through the finally
	 * block that closes the result set, statement and connection. An exception not caught by the
	 * inner handlers is logged and ends the cycle, so rows already added for earlier keys stay
	 * while later keys get none.
	 */
	@Override
	public void computeMeasures(Hashtable beanTable)
	{
		
		Connection connection = null;
		Statement statement   = null;
		ResultSet resultSet   = null;
		
		try{
		
			// Reset first so the DD class never sees regions from a previous cycle.
			replicationRegionDDHash = new Hashtable();
			
			ArrayList list = null;
			//getting the sql connection
			connection = getConnection(driver, snowflakeURL, props);
			// getConnection logs and returns null when it cannot connect; the cycle then reports
			// nothing at all.
			if (connection == null) {
				logToErrorFile("ERROR", entity, "Connection is null for the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo);
			
				return;
			}else {
				
				System.out.println(entity + "Connection established successfully...with URL :" +snowflakeURL +" for the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo );
	
			}	
			try {
				
				statement = connection.createStatement();
				
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement for the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo ,e.toString());
				// The finally block closes the connection again, which JDBC allows on an already
				// closed connection.
				closeConn(connection);
				e.printStackTrace();
				return ;
			}
			System.out.println(entity + "Statement created.. for the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo);
			
			String selectQry = "show replication databases";
			
			System.out.println(entity  + " selectQry :" +selectQry + " targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo);
			String databaseName     = "";
			String snowflakeRegion  = "";
			String primaryFlag      = "";
			int    primaryDDCount   = 0;
					
			String databaseRegion   = "";
			String replicationMax   = "";
			String replicationDDDR  = "";
			String replicationLimit = "";
			String replicationDate  = "";
			String failoverMax      = "";
		
			double replicationMaxGB  = 0;
		
			String dbName               = "";
		
			ArrayList snowflakeRegionList = new ArrayList();
			
			Hashtable replicationDB = new Hashtable();
			// Keyed by "database:region"; each value starts as [1.0, primaryFlag] and may gain a
			// third element, the count of extra regions, in the loop after the listing.
			Hashtable replicationRegionHash = new Hashtable();
			// Holds the latest new database name and the region of its first row, so that
			// following rows of the same database can be grouped under it.
			ArrayList listRegion = new ArrayList();
			
			
			resultSet = statement.executeQuery(selectQry);
			
			// Columns are read by position: 1 is the region, 4 the database name and 6 the primary
			// flag; the others are normalised with getValue but never placed in a measure.
			while(resultSet.next()) {
								
				snowflakeRegion = resultSet.getString(1);
				
				replicationDate = resultSet.getString(3);
				
				databaseName    = resultSet.getString(4);
				
				boolean pDD     = resultSet.getBoolean(6);
				
				replicationMax  = resultSet.getString(7);
				
				replicationLimit  = resultSet.getString(8);
				
				databaseRegion    = resultSet.getString(9);
				
				replicationDDDR   = resultSet.getString(10);
				
				failoverMax       = resultSet.getString(11);
				
				// Rows without a database name or a region produce no key and are left out of both
				// tables.
				if(databaseName == null || databaseName.trim().length() == 0) {
					continue;
				}
				
				if(snowflakeRegion == null || snowflakeRegion.trim().length() == 0) {
					continue;
				}
				
				String infoString = databaseName + ":" +  snowflakeRegion;

				System.out.println(entity + " databaseName :" + databaseName);
				
				System.out.println(entity + " snowflakeRegion :" + snowflakeRegion);
					
				// Kept as text because it is turned into a number through new Double(String)
				// below.
				if(pDD) {
					
					primaryFlag = "1";
				} else {
					
					primaryFlag = "0";
				}
				
				replicationDate  = getValue(replicationDate);
				
				replicationMax   = getValue(replicationMax);
				
				replicationLimit = getValue(replicationLimit);
				
				databaseRegion   = getValue(databaseRegion);
				
				replicationDDDR  = getValue(replicationDDDR);
				
				failoverMax      = getValue(failoverMax);
				
				
				// Grouping depends on the rows of one database arriving together: rows
				// (A,r1),(A,r2),(A,r3) set listRegion to [A, r1] and then store r2 and r3 under
				// "A:r1". A row for another database starts a new listRegion.
				if(listRegion.contains(databaseName)) {
					
					// Index 1 is the region from the first row of this database, so every later
					// region is filed under that first key.
					String region = (String)listRegion.get(1);
					
					if(replicationDB != null && replicationRegionDDHash.containsKey(databaseName +":"+region)) {
						
						ArrayList snfRegionList = (ArrayList)replicationRegionDDHash.get(databaseName +":"+region);
						
						snfRegionList.add(snowflakeRegion);
						
						replicationRegionDDHash.put(databaseName +":"+region, snfRegionList);
					}else {
						
						snowflakeRegionList = new ArrayList();
						
						snowflakeRegionList.add(snowflakeRegion);
						
						replicationRegionDDHash.put(databaseName +":"+region, snowflakeRegionList);
					}
					
				}else {
					
					listRegion = new ArrayList();
					
					listRegion.add(databaseName);
					listRegion.add(snowflakeRegion);
					
				}
				
				// Each key gets a fresh list; if the same database:region key appears twice, the
				// later row replaces the earlier one.
				list = new ArrayList();
				
				list.add(new Double(1));
				list.add(new Double(primaryFlag));
			
				replicationRegionHash.put(infoString, list);
			
			}
			
			closeRS(resultSet);
			
			
			System.out.println(entity + " replicationRegionDDHash :" + replicationRegionDDHash);
			
			// The count is added only to keys present in replicationRegionHash: in the example
			// above "A:r1" becomes [1.0, flag, 2.0], while "A:r2" and "A:r3" keep two elements.
			if(replicationRegionDDHash != null && replicationRegionDDHash.size() > 0 ) {
				
				
				double snowFlakeRegionCount = 0;
				
				Enumeration enu = replicationRegionDDHash.keys();
				while (enu.hasMoreElements()) {
					
					String infoStringRegion = (String)enu.nextElement();
			
					ArrayList snowFlakeRegionArray = (ArrayList) replicationRegionDDHash.get(infoStringRegion);
					
					snowFlakeRegionCount =  snowFlakeRegionArray.size();
					
					if (replicationRegionHash != null && replicationRegionHash.containsKey(infoStringRegion)) {
						
						ArrayList snowFlakeRegionCountArray = (ArrayList) replicationRegionHash.get(infoStringRegion);
					
						snowFlakeRegionCountArray.add(new Double (snowFlakeRegionCount));
						
					}  
					
				}

			}
			
			System.out.println(entity + " metricsHash :" + replicationRegionHash);
			
			String currTimeQuery ="";
			
			String currentTimestamp = "";
			
			
			// With no usable rows, a single Summary row of 0 followed by seven -5 values is sent,
			// matching the eight-value width of every other row. isFirstTime stays true, so the
			// baseline is taken on the first cycle that does find rows.
			if(replicationRegionHash != null && replicationRegionHash.size() == 0) {
				
				ArrayList measureList = new ArrayList();
				
				measureList.add(new Double(0));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				System.out.println(entity + "Info :" + "Summary" + " Query results empty, and the measureList :" + measureList );
				addNewMeasure("Summary", measureList);
				
			}else if(isFirstTime) {
				
				currTimeQuery = "Select current_timestamp";
				System.out.println(entity + " currTimeQuery :" +currTimeQuery + " targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo);
				
				resultSet = statement.executeQuery(currTimeQuery);
				
				while(resultSet.next()) {
					
					currentTimestamp = resultSet.getString(1);
					// Fractional seconds are cut off so the text matches the yyyy-MM-dd HH:mm:ss
					// pattern that DateToMilliseconds parses.
					if(currentTimestamp != null && currentTimestamp.indexOf(".") > -1) {
						currentTimestamp = currentTimestamp.substring(0, currentTimestamp.indexOf("."));
					}
					
				}
				closeRS(resultSet);
				
				System.out.println(entity + " currentTimestamp :" + currentTimestamp);
				
				System.out.println(entity + " isFirstTime :" + isFirstTime + " targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo);
				
				isFirstTime = false;
				
				Enumeration enu = replicationRegionHash.keys();
				
				while (enu.hasMoreElements()) {
					
					String infoStr = (String)enu.nextElement();
					
					ArrayList dataList = (ArrayList) replicationRegionHash.get(infoStr);
					
					System.out.println(entity + " key :" +  infoStr + " dataList :" + dataList + " Size : "+ dataList.size());
					
					double value1 = 0;
					double value2 = 0;
					double value3 = 0;
										
					// A three-element list carries the extra-region count; a two-element list gets
					// 0 in its place.
					if (dataList != null && dataList.size() == 3) {

						value1 = getDoubleVal((Double) dataList.get(0));
						value2 = getDoubleVal((Double) dataList.get(1)); 
						value3 = getDoubleVal((Double) dataList.get(2));
					
					} else if (dataList.size() == 2) {
						
						value1 = getDoubleVal((Double) dataList.get(0));
						value2 = getDoubleVal((Double) dataList.get(1)); 
						value3 = 0;
						
					}
					
					// The three listing values plus five -5 values, the same eight-value width
					// used in later cycles.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(value1));
					measureList.add(new Double(value2));
					measureList.add(new Double(value3));
					measureList.add(new Double(-5));	
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					
					System.out.println(entity + " infoStr :" +  infoStr + " measureList :" + measureList + " targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo);
					
					addNewMeasure(infoStr, measureList);
					
				}
				
				closeRS(resultSet);
				
				// Later cycles compare refresh times against this baseline.
				prevStartTime = currentTimestamp;
			}
			else {
				
				// Later cycles: each key gets its three listing values followed by five refresh
				// values, or by five -5 values when no figures can be gathered.
				Enumeration enu = replicationRegionHash.keys();
				
				while (enu.hasMoreElements()) {
					
					
					String infoStr = (String)enu.nextElement();
					
					ArrayList dataList = (ArrayList) replicationRegionHash.get(infoStr);
					
					System.out.println(entity + " Inside else key :" +  infoStr + " dataList :" + dataList + " Size :" +dataList.size());
					 
					double value1 = 0;
					double value2 = 0;
					double value3 = 0;
					
					if (dataList != null && dataList.size() == 3) {
						
						value1 = getDoubleVal((Double) dataList.get(0));
						value2 = getDoubleVal((Double) dataList.get(1)); 
						value3 = getDoubleVal((Double) dataList.get(2));
					
					} else if (dataList.size() == 2) {
						
						value1 = getDoubleVal((Double) dataList.get(0));
						value2 = getDoubleVal((Double) dataList.get(1)); 
						value3 = 0;
						
					}
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(value1));
					measureList.add(new Double(value2));
					measureList.add(new Double(value3));
					
					System.out.println(entity + " prevStartTime :" + prevStartTime);
					
					// Without a baseline, for example when the server returned a null time, the
					// refresh values are filled with -5.
					if (prevStartTime != null && prevStartTime.trim().length() > 0) {

						// DateToMilliseconds gives 0 for text it cannot parse, and in that case
						// every refresh row counts as newer than the baseline.
						long prevTimeInMillisconds = DateToMilliseconds(prevStartTime); 
						
						System.out.println(entity + " prevTimeInMillisconds :" + prevTimeInMillisconds);
						
						double totalCopyBytesPrimary   = 0 ;
						double totalCopyBytesSecondary = 0 ;

						String lag      = "";
						
						System.out.println(entity + " primaryStatValue :" + value2);
						
						// Only keys whose primary flag is 0 are queried for refresh progress; any
						// other key gets five -5 values in the else branch below.
						if(value2 == 0) {
							
							
							if(infoStr != null && infoStr.indexOf(":") > -1 ) {
								// The database name is the text before the first colon of the key,
								// for example "A" from "A:r1".
								databaseName = infoStr.substring(0, infoStr.indexOf(":"));
								
								String query = "select * from table(information_schema.database_refresh_progress("+databaseName+"));";
									
								System.out.println(entity + " query :" +query + " the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo );
								
								String phase                             = "";
								String refreshedUpto                     = "";
								String remoteTablesReplicationStatus     = "";
								// Each refresh value starts at -5 and keeps it unless a matching
								// phase row below sets it.
								double secondaryDownloadDuration         = -5;
								double lagInGB                           = -5;
								double primaryretentionandStorageStat    = -5;
								double secondaryretentionandStorageStat  = -5;
								double statusCode                        = -5;
								
								String secondaryEndTime                  = "";
								String failureDetails                    = "";
								long secondaryEndTimeInMillisconds       = 0;
								int countRS                              = 0;
								// Stays true when the query returns no rows; such a key then gets
								// no row at all this cycle.
								boolean blankRS                          = true;
								
								try {
									resultSet = statement.executeQuery(query);
									
								} catch(Exception e) {
									String errorMsg = EgInstallInfo.getStackTraceAsString(e);
									System.out.println(entity + " errorMsg :" + errorMsg);
									
									if(errorMsg != null && errorMsg.indexOf("is not a secondary database.") > -1) {
										
										logToErrorFile("ERROR:",entity + " errorMsg :" + errorMsg + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo,e.toString());

									}
									
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									
									System.out.println(entity + " measureList :" + measureList);
									
									addNewMeasure(infoStr, measureList);
									
									continue;
								}
								
								// Columns by position: 1 is the phase, 3 the time data was
								// refreshed up to, 4 the end time and 5 the details text.
								while(resultSet.next()) {
									
									blankRS = false;
									
									phase = resultSet.getString(1);
									
									refreshedUpto = resultSet.getString(3);
									
									secondaryEndTime = resultSet.getString(4);
									
									failureDetails = resultSet.getString(5);
									
									System.out.println(entity + " details :" + failureDetails);
									
									if(refreshedUpto != null && refreshedUpto.indexOf(".") > -1 ) {
										refreshedUpto = refreshedUpto.substring(0, refreshedUpto.indexOf("."));
									}
									
									if(secondaryEndTime != null && secondaryEndTime.indexOf(".") > -1) {
										secondaryEndTime = secondaryEndTime.substring(0, secondaryEndTime.indexOf("."));
									}
									
									long refreshedUptoInMiliseconds = DateToMilliseconds(refreshedUpto);
									System.out.println(entity + " uploadedTimeInMillisconds :" + refreshedUptoInMiliseconds);
									
									System.out.println(entity + " prevTimeInMillisconds :" + prevTimeInMillisconds);
									System.out.println(entity + " (1) phaseName :" + phase);
									
									// Only rows newer than the baseline count; rows at or before
									// it were handled in an earlier cycle and change nothing.
									if(refreshedUptoInMiliseconds > prevTimeInMillisconds) {
										
										System.out.println(entity + " current time greater than previous ");
										
										// A null phase makes equalsIgnoreCase throw, and the outer
										// catch then ends the whole cycle.
										if(phase.equalsIgnoreCase("PRIMARY_UPLOADING_DATA")) {
										
											System.out.println(entity + " inside PRIMARY_UPLOADING_DATA :"  + failureDetails);
											
											if(failureDetails != null && failureDetails.indexOf("{") > -1) {
									
												// The details are split on commas, and only a split
												// into exactly three parts is used. The text after
												// the first colon of the first part is the byte
												// total: 5242880 bytes gives 5242880 / (1024*1024) =
												// 5.0. Text that is not a number makes parseDouble
												// throw, which ends the cycle.
												StringTokenizer st = new StringTokenizer(failureDetails,",");
												
												int count = st.countTokens();
												
												System.out.println(entity + " (inside PRIMARY_UPLOADING_DATA) count :" + count);
												
												if(count == 3) {
														
													String totalCopyBytes = st.nextToken();
													String totalBytes = totalCopyBytes.substring(totalCopyBytes.indexOf(":")+1, totalCopyBytes.length());
													
													System.out.println(entity + " totalCopyBytes :" + totalBytes);
													totalCopyBytesPrimary = getStringToDouble(totalBytes);
													System.out.println(entity + " totalCopyBytesPrimary :" + totalCopyBytesPrimary);
													
													primaryretentionandStorageStat = totalCopyBytesPrimary / (1024*1024);
														
													String snopShotTransactionID = st.nextToken();
													
													String snopShotTransactionTimestamp =  st.nextToken();
													System.out.println(entity + " snopShotTransactionTimestamp :" + snopShotTransactionTimestamp);
													
													String snowFlakeTimestamp    = snopShotTransactionTimestamp.substring(snopShotTransactionTimestamp.indexOf(":")+1, snopShotTransactionTimestamp.indexOf("}"));
													
													System.out.println(entity + " snopShotTransactionTimestamp :" + snowFlakeTimestamp);
														
												}
											
											}
											
											// Moving the baseline to this row's time means the
											// same upload row is skipped on the next cycle.
											prevStartTime = refreshedUpto;
										
										}else if(phase.equalsIgnoreCase("SECONDARY_DOWNLOADING_DATA")) {
										
											// The duration is the end time minus the
											// refreshed-up-to time, turned from milliseconds into
											// seconds; a gap of 90000 ms gives 90.
											secondaryEndTimeInMillisconds  = DateToMilliseconds(secondaryEndTime);
											System.out.println(entity + " secondaryEndTimeInMillisconds :" + secondaryEndTimeInMillisconds);	
											System.out.println(entity + " uploadedTimeInMillisconds :" + refreshedUptoInMiliseconds);	
											
											if(secondaryEndTimeInMillisconds > refreshedUptoInMiliseconds) {
												
												secondaryDownloadDuration  = secondaryEndTimeInMillisconds - refreshedUptoInMiliseconds;
												
												if(secondaryDownloadDuration > 0) {
													secondaryDownloadDuration = secondaryDownloadDuration / 1000;
												}
													
												if(failureDetails != null && failureDetails.indexOf("{") > -1) {
														
													StringTokenizer st = new StringTokenizer(failureDetails,",");
													
													int count = st.countTokens();
													
													System.out.println(entity + " (inside SECONDARY_DOWNLOADING_DATA) count :" + count);
													
													// Here the details must split into exactly two comma
													// parts; the text after the first colon of the first
													// part is the secondary byte total, also divided by
													// 1024*1024.
													if(count == 2) {	
														
														String totalCopyBytes        = st.nextToken();
														
														String totalBytes = totalCopyBytes.substring(totalCopyBytes.indexOf(":")+1, totalCopyBytes.length());
														
														System.out.println(entity + " Secondary downloading totalCopyBytes :" + totalBytes);
														
														totalCopyBytesSecondary      = getStringToDouble(totalBytes);
														
														System.out.println(entity + " totalCopyBytesSecondary :" + totalCopyBytesSecondary);
														
														secondaryretentionandStorageStat    = totalCopyBytesSecondary / (1024*1024);
													
													}
													
												}
												// Lag is primary bytes minus secondary bytes, using
												// a primary total from an upload row read earlier in
												// this same result set. If no such row was read, the
												// primary total is 0 and lag becomes 0.
												if(totalCopyBytesPrimary > totalCopyBytesSecondary) {
													lagInGB  = totalCopyBytesPrimary - totalCopyBytesSecondary;
												} else {
													lagInGB = 0;
												}
													
											}
											
										}else if(phase.equalsIgnoreCase("FAILED")){
											
											// Each end phase moves the baseline and sets the
											// status: FAILED gives 0, CANCELLED 1 and COMPLETED 2.
											prevStartTime = refreshedUpto;
											
											statusCode  = 0;
										}else if(phase.equalsIgnoreCase("CANCELLED")){
											
											prevStartTime = refreshedUpto;
											
											statusCode    = 1;
										}else if(phase.equalsIgnoreCase("COMPLETED")){
											
											
											prevStartTime = refreshedUpto;
											statusCode    = 2;	
										}
							
									}
									
								}
								
								closeRS(resultSet);
								
								// The five refresh values go in the order status, primary size,
								// secondary size, lag, download duration; when several rows match,
								// the last value set for each one wins.
								if(!blankRS) {
										
									measureList.add(new Double(statusCode));
									measureList.add(new Double(primaryretentionandStorageStat));
									measureList.add(new Double(secondaryretentionandStorageStat));
									measureList.add(new Double(lagInGB));
									measureList.add(new Double(secondaryDownloadDuration));
									
									System.out.println(entity + " infoString :" + infoStr+ " measureList :" + measureList);
									
									addNewMeasure(infoStr, measureList);

								}
														
							}
						
							}else {
								
								
								// Keys with a nonzero primary flag are not queried; five -5 values
								// keep the row at full width.
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								
								System.out.println(entity  + "infoString :" + infoStr+ " measureList :" + measureList);
								
								addNewMeasure(infoStr, measureList);
							}
				}else {

					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					System.out.println(entity + "infoString :" + infoStr+ " ,When prevTimestamp is Empty or null measureList :" + measureList);
					addNewMeasure(infoStr, measureList);
				}
				
				}
		
			}
		}catch(Exception e) {
		
			logToErrorFile("ERROR:",  entity + " Exception while executing computeMeasures for the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo , e.toString());
		
			e.printStackTrace();
			
			return;
			
		} finally {
		
			// Runs on every exit, including the early returns above, so nothing stays open between
			// cycles.
			closeRS(resultSet);
			closeST(statement);
			closeConn(connection);
		
		}
		
	}
	
	/**
	 * Performs the same reset as the start of computeMeasures, clearing the region table that the
	 * DD class reads.
	 */
	private void freetest() {
		
		replicationRegionDDHash = new Hashtable();	
	}
	
	
	/**
	 * Close failures are swallowed so cleanup never throws; the same result set is closed more
	 * than once, which JDBC permits on a closed result set.
	 */
	private void closeRS(ResultSet rs) {

		try {

			if (rs != null) {

				rs.close();
				rs = null;

			}

		} catch (Exception e) {

			rs = null;
		}
	}

	/**
	 * Swallows close failures in the same way as closeRS.
	 */
	private void closeST(Statement stmt) {
		try {

			if (stmt != null) {

				stmt.close();
				stmt = null;

			}

		} catch (Exception e) {

			stmt = null;
		}
	}

	/**
	 * Swallows close failures, so the finally block in computeMeasures never throws from here.
	 */
	private void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}

		} catch (Exception e) {

			conn = null;
		}

	}

	/**
	 * Null gives 0, so a missing list element counts as zero.
	 */
	private double getDoubleVal(Double val) {

		double retValue = 0;

		if (val != null) {
			retValue = val.doubleValue();
		}

		return retValue;
	}
	
	/**
	 * Null or blank text becomes "-", and anything else is trimmed; " x " gives "x".
	 */
	public String getValue(String x) {
	       if (x != null && x.trim().length() != 0) {
	           return x.trim();
	       } else {
	           return "-";
	       }
	   }
	
	/**
	 * Loads the driver class by name and then connects with the given properties. A missing driver
	 * class is only printed and DriverManager is still tried; any connection failure is logged and
	 * null is returned, which computeMeasures checks.
	 */
	public Connection getConnection(String driver, String url, Properties props) {
		
		Connection conn = null;
		
		try {
			System.out.println(" snowflakeURL :" + url);
			try {
				
				Class.forName(driver);
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			conn = DriverManager.getConnection(url,props);
			
			
		} catch (Exception e) {

			e.printStackTrace();
			conn = null;
			logToErrorFile("ERROR:",entity + " Exception while getting connection for the targetHost " + targetHost + " reportingName :"+reportingName + " portNo :"+portNo,e.toString());
		}

		return conn;
		
	}
	
	
		
	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the JVM's default time zone; text that does not parse gives 0
	 * after the error is printed. Callers cut off fractional seconds first.
	 */
	private long DateToMilliseconds(String dateString) {

		SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

		Date oDate = null;

		long milliseconds = 0;

		try {

			oDate = formatter.parse(dateString);

			milliseconds = oDate.getTime();

		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		return milliseconds;
	}
	
	/**
	 * Null gives 0.0; text that is not a number throws NumberFormatException to the caller.
	 */
	private double getStringToDouble(String val) {

		double retValue = 0.0;

		if (val != null) {
			retValue = Double.parseDouble(val);
		}

		return retValue;
	}
	

	/**
	 * Runs five polling cycles about ten seconds apart, each with a fresh bean table; an exception
	 * from a cycle is ignored and the loop moves on.
	 */
	public static void main (String[] args) {
       
		SFRepStatTest tester = new SFRepStatTest(args);
		
		for (int i = 0; i < 5; i++) {
			try {
				Hashtable beanTable = new Hashtable();
                tester.computeMeasures(beanTable);
                Thread.sleep(10000);
 			} catch (Exception e) {
 				//do nothing
			}
		}
	}

}
