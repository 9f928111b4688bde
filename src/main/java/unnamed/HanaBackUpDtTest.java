/*
 * Queries the database's m_backup_progress view for the backups of one host. For each backup type
 * it reports a state code, total size, throughput, duration, transferred size and, optionally, a
 * reduction percentage. The first successful computeMeasures call resolves and caches the host
 * name that filters the query, and later calls reuse it. Each row also becomes a separator-joined
 * detail line, grouped by backup type in backUpStateDDHash; HanaBackUpDtTest_DD reads that table
 * after a poll to upload the lines for one type, and freeTest clears it. When the query returns no
 * rows, only a Summary instance is reported.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaBackUpDtTest extends GenericTest {
	
	/**
	 * Credentials from the user and password parameters; null, or the words NULL or none in any
	 * case, become empty strings.
	 */
	private String  userName = "", password = "";
	
	/**
	 * Lowercased, trimmed host name compared against lower(host) in the query; filled by the first
	 * successful host lookup.
	 */
	private String hostNameToFilter = "";

	/**
	 * Check host name flag
	 */
	private boolean checkHostName = true;
	
	private static final double DEFAULT_ZERO = 0;
	private static final double DEFAULT_MINUS_FIVE = -5.0;
	/**
	 * Detail-line field separator, static and shared by every instance; loaded once from the agent
	 * tester settings in the constructor.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	
	private static final double BYTES_TO_KB = 1024d;
	private static final double BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;
	/**
	 * 1024 cubed, so a size of 1073741824 bytes divides to 1.0 GB.
	 */
	private static final double BYTES_TO_GB = BYTES_TO_MB * BYTES_TO_KB;
	
	/**
	 * Detail lines by backup type from the latest poll, replaced during each computeMeasures call
	 * and read by HanaBackUpDtTest_DD.
	 */
	public Hashtable backUpStateDDHash = new Hashtable();
	
	/**
	 * Constructor
	 */
	public HanaBackUpDtTest(String[] args) {
		super(args);
		setMeasureCount( measureCount );
		userName = getValueForParam("user");
		password = getValueForParam("password");
		if ( (userName == null) || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") ) {
			userName = "";
		}
		if ( (password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") ) {
			password = "";
		}
		// Checked again inside the lock so that when several instances are built at once only one
		// of them reads the separator.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}
	
	public void computeMeasures(Hashtable measureTable) {
		// The host lookup repeats every poll until it succeeds; until then the method logs and
		// returns without measures.
		if(checkHostName){
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			ArrayList hanaHostDetails = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			if(hanaHostDetails != null && hanaHostDetails.size() >0){
				// Only the first entry of the host details is used, as the host name.
				hostNameToFilter = (String) hanaHostDetails.get(0);
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
			}else{
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" +targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
		}
		System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" +targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		Connection connection = null;
		ResultSet rs = null;
		Statement st = null;
		// Replaced only once the host name is known, so an early return above leaves the previous
		// poll's lines in place.
		backUpStateDDHash = new Hashtable();
		try
		{
			connection = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password,debug);
			if(connection == null){
				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo);
				return;
			}
			try{
				st = connection.createStatement();
			}catch(Exception e){
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo, e.toString());
				closeSt(st);
				closeConn(connection);
				e.printStackTrace();
				return;
			}
			// The host name is embedded as a literal with single quotes doubled; rows come ordered
			// by backup ID, and dates are formatted to match the slash pattern in dateToMilliSec.
			String selectQry = "select backup_id, host, port, service_name, entry_type_name as backup_type, "+
			                       "to_char(sys_start_time,'YYYY/MM/DD HH24:MI:SS') sys_start_time,"+
			                       "to_char(sys_end_time,'YYYY/MM/DD HH24:MI:SS') sys_end_time , "+
			                       "state_name, backup_size,TRANSFERRED_SIZE,"+
			                       "to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') current_sys_time "+
			                       "from m_backup_progress "+
			                       "where lower(host)="+"'"+hostNameToFilter.replace("'", "''")+"'"+" "+
			                       "order by backup_id,sys_end_time desc";
			System.out.println(entity + " selectQry :" + selectQry+" targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo);
			
			long backupId = 0; 
			String host = "";
			String port = "";
			String serviceName = "";
			String backupType = "";
			String systemStartTime = "";
			String systemEndTime = "";
			String systemCurrentTime = "";
			double backupSz = 0;
			double transferredSz = 0;
			String stateName = "";
			// Declared outside the row loop, so a state name not matched below keeps the code from
			// the previous row, or -5 on the first row.
			double stateMeasures = DEFAULT_MINUS_FIVE;
			Hashtable backupTypeMeasuresHash = new Hashtable();
			long currentTimeInMilliseconds = 0;
			long systemStartTimeInMilliseconds = 0;
			long systemEndTimeInMilliseconds = 0;
			boolean isResultGot = false;
			long successTimeForQ = 0;
			String backupTypeForQ = "";
			// Duration in minutes shared across all rows and types: raised by running backups, and
			// overwritten once by the first row that has an end time.
			double maxDuration = 0;
			double differenceForQ = 0;
			// Running sums in GB over every row regardless of backup type.
			double totalBackupSize = 0;
			double totalTransferredSize = 0;
			int isInFirstBackUp = 1;
			rs = st.executeQuery(selectQry);	
			while(rs.next()){
				isResultGot = true;
				backupId = rs.getLong(1);
				host = rs.getString(2);
	            port = rs.getString(3);
	            serviceName = rs.getString(4);
	            backupType = rs.getString(5);
	            systemStartTime = rs.getString(6);
	            systemEndTime = rs.getString(7);
	            stateName = rs.getString(8);
	            backupSz = rs.getDouble(9);
	            transferredSz = rs.getDouble(10);
	            systemCurrentTime = rs.getString(11);
	            // Rows without a backup type are skipped entirely and add nothing to totals or
	            // detail lines.
	            if(backupType == null || backupType.trim().length() ==0){
	            	continue;
	            }

	            // Blank values become '-', which dateToMilliSec maps to 0 and the running check
	            // below reads as no end time.
	            systemCurrentTime = getDDValue(systemCurrentTime);
	            systemStartTime = getDDValue(systemStartTime);
	            systemEndTime = getDDValue(systemEndTime);
	            stateName = getDDValue(stateName);
	            currentTimeInMilliseconds = dateToMilliSec(systemCurrentTime);
	            systemStartTimeInMilliseconds = dateToMilliSec(systemStartTime);
	            systemEndTimeInMilliseconds = dateToMilliSec(systemEndTime);
	            
	            // A running backup with no end time is timed against the database's current time;
	            // for example, start 10:00:00 and current 10:30:00 give 30.0 minutes.
	            if(stateName.equalsIgnoreCase("running") && systemEndTime.equalsIgnoreCase("-")){
	            	
	            	System.out.println(entity + " stateName :" + stateName + " currentTimeInMilliseconds :" + currentTimeInMilliseconds + " systemStartTimeInMilliseconds ::" + systemStartTimeInMilliseconds+ " targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" +portNo);
	            	if(currentTimeInMilliseconds > systemStartTimeInMilliseconds){
	            		// running duration in minutes
	            		differenceForQ = (currentTimeInMilliseconds - systemStartTimeInMilliseconds) / 1000.0 / 60.0;
	            		if(differenceForQ > maxDuration){
	            			maxDuration = differenceForQ;
	            		}
	            	}
	            	
	            	System.out.println(entity + " stateName :" + stateName + " maxDuration ::" + maxDuration + " targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" +portNo);
	            }
	            
	            backupSz = backupSz/BYTES_TO_GB;
	            transferredSz = transferredSz/BYTES_TO_GB;
	            // Finished rows use end minus start in minutes; a missing or earlier end time
	            // gives 0.
	            if(systemEndTimeInMilliseconds > systemStartTimeInMilliseconds ){
            		differenceForQ = (systemEndTimeInMilliseconds - systemStartTimeInMilliseconds) / 1000.0 / 60.0;
	            }else{
	            	differenceForQ = 0;
	            }
	            
	            // Maps the state name to a numeric code: successful 4, running 3, cancel pending
	            // 2, canceled 1, failed 0.
	            if(stateName.equalsIgnoreCase("successful")){
					stateMeasures = 4;
				}else if(stateName.equalsIgnoreCase("running")) {
					stateMeasures = 3;
				}else if(stateName.equalsIgnoreCase("cancel pending")) {
					stateMeasures = 2;
				}else if(stateName.equalsIgnoreCase("canceled")) {
					stateMeasures = 1;
				}else if(stateName.equalsIgnoreCase("failed")) {
					stateMeasures = DEFAULT_ZERO;
				}
	            
	            totalBackupSize = totalBackupSize + backupSz;
	            totalTransferredSize = totalTransferredSize + transferredSz;
	            
	            // the first finished backup sets the duration
	            if(isInFirstBackUp == 1 && !systemEndTime.equalsIgnoreCase("-")){
	            	// This replaces any larger duration already taken from running rows before it;
	            	// later running rows can still raise it.
	            	maxDuration = differenceForQ;
	            	isInFirstBackUp = 0;
	            }
	            
	            // Replaces the entry for this backup type, so each type keeps the values as of its
	            // last row, while the totals in it still include rows of other types.
	            ArrayList measuresList = new ArrayList();
	            measuresList.add(new Double(stateMeasures));
	            measuresList.add(new Double(totalBackupSize));
	            measuresList.add(new Double(maxDuration));
	            measuresList.add(new Double(totalTransferredSize));
	            backupTypeMeasuresHash.put(backupType, measuresList);
	            
	            host = getDDValue(host);
	            port = getDDValue(port);
	            serviceName = getDDValue(serviceName);
	            // Fields in order: backup ID, host, port, service, start, end, type, size in GB
	            // and transferred size in GB, joined with fieldSep.
	            String linestr = backupId + fieldSep + host + fieldSep + port + fieldSep 
	            					+ serviceName + fieldSep + systemStartTime + fieldSep + systemEndTime + fieldSep
	            					+ backupType + fieldSep + backupSz + fieldSep + transferredSz;
				// Groups detail lines by backup type, appending to the list of a type already
				// seen.
				if(backUpStateDDHash != null && backUpStateDDHash.containsKey(backupType)){
					ArrayList aArray = (ArrayList) backUpStateDDHash.get(backupType);
					aArray.add(linestr);
					backUpStateDDHash.put(backupType, aArray);
				}else{
					ArrayList aArray = new ArrayList();
					aArray.add(linestr);
					backUpStateDDHash.put(backupType, aArray);
				}
			}
			
			// Closed here before the measures are built; the finally block closes them again, and
			// the helpers swallow any exception from that second close.
			closeRs(rs);
			closeSt(st);
			closeConn(connection);
			
			System.out.println(entity + " isResultGot :" + isResultGot+" targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo);
			System.out.println(entity + " backUpStateDDHash :" + backUpStateDDHash +" targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo);
			System.out.println(entity + " metricsHash :" + backupTypeMeasuresHash +" targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo);
			// With no rows at all, only a Summary instance is reported: state code 5 and -5 for
			// the other four measures.
			if(isResultGot == false){
				ArrayList measuresList = new ArrayList();
				int FIVE = 5;
				measuresList.add(new Double(FIVE));
				measuresList.add(new Double(DEFAULT_MINUS_FIVE));
				measuresList.add(new Double(DEFAULT_MINUS_FIVE));
				measuresList.add(new Double(DEFAULT_MINUS_FIVE));
				measuresList.add(new Double(DEFAULT_MINUS_FIVE));
				addNewMeasure("Summary", measuresList);
			}
			
			if(backupTypeMeasuresHash != null & backupTypeMeasuresHash.size() >0){
				Enumeration measuresEn = backupTypeMeasuresHash.keys();
            	while(measuresEn.hasMoreElements()){
            		String backUpTypeKey = (String)measuresEn.nextElement();
            		if(backUpTypeKey == null || backUpTypeKey.trim().length() == 0){
            			continue;
            		} 
            		ArrayList aArray = (ArrayList)backupTypeMeasuresHash.get(backUpTypeKey);
            		if(aArray == null || aArray.size() ==0){
            			continue;
            		}
            		
            		double backupDurationMin = 0;
            		double backUpStateMeasures = DEFAULT_MINUS_FIVE;
            		double totalBackUpSizeMeasures = DEFAULT_ZERO;
            		double totalTransferredSizeMeasures = DEFAULT_ZERO;
            		double backUpThroughPutInSecondsMeasures = DEFAULT_ZERO;
            		backupDurationMin = DEFAULT_ZERO;
            		double reductionPercentageMeasures = DEFAULT_ZERO;
            		
            		// Slots follow the order stored in the row loop: state, total size, duration
            		// in minutes, transferred size.
            		backUpStateMeasures = getDoubleVal((Double)aArray.get(0));
            		totalBackUpSizeMeasures = getDoubleVal((Double)aArray.get(1));
            		backupDurationMin = getDoubleVal((Double)aArray.get(2));
            		totalTransferredSizeMeasures = getDoubleVal((Double)aArray.get(3));
            		
            		double backureSzInKB = DEFAULT_ZERO;
            		double backUpDurInSec = DEFAULT_ZERO;
            		// Throughput is GB per second: 2 GB over 4 minutes gives 2 / 240, about
            		// 0.0083; a zero duration leaves it at 0.
            		backUpDurInSec = backupDurationMin * 60;
            		if(backUpDurInSec > 0){
            			backUpThroughPutInSecondsMeasures = totalBackUpSizeMeasures / backUpDurInSec;
            		}
            		
            		// Transferred size as a percent of backup size, computed only when the backup
            		// is larger: 10 GB backed up and 4 GB transferred give 40; otherwise the value
            		// is 0.
            		if(totalBackUpSizeMeasures > 0 && totalBackUpSizeMeasures > totalTransferredSizeMeasures){
            			reductionPercentageMeasures = (totalTransferredSizeMeasures / totalBackUpSizeMeasures) * 100;
            		}
            		
            		ArrayList measuresList = new ArrayList();
            		measuresList.add(new Double(backUpStateMeasures));
            		measuresList.add(new Double(totalBackUpSizeMeasures));
            		measuresList.add(new Double(backUpThroughPutInSecondsMeasures));
            		measuresList.add(new Double(backupDurationMin));
            		measuresList.add(new Double(totalTransferredSizeMeasures));
            		// The sixth measure is added only when measureCount is at least 5.
            		if(measureCount >= 5){
            			measuresList.add(new Double(reductionPercentageMeasures));
            		}
            		System.out.println(entity + " backUpTypeKey :" + backUpTypeKey + " measureList :" + measuresList + " reportingName :"+reportingName+" targetHost :" +targetHost + " portNo :" + portNo);
            		addNewMeasure(backUpTypeKey, measuresList);
            	}
            	ArrayList measuresList = new ArrayList();
            	for(int i=0;i<measuresList.size();i++){
            		measuresList.add(new Double(DEFAULT_MINUS_FIVE));
            	}
            	addNewMeasure("Summary", measuresList);
			}
			
		}
		 catch (Exception e )
	     {
	      e.printStackTrace();
	      logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost +" reportingName :"+reportingName+" Port :" +portNo, e.toString());
	     } 
		finally
	    {
	    	// Runs on every exit, including the early returns inside the try.
	    	try {
	    		closeRs(rs);
				closeSt(st);
				closeConn(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    }
	}
	
	/**
	 * Closes the result set if present and ignores any exception; closeSt and closeConn follow the
	 * same pattern.
	 */
	private void closeRs(ResultSet rs){
		try {
			
			if(rs != null) {
				rs.close();
			}
			rs = null;
		} catch (Exception e1) {
		}
	}
	
	private void closeSt(Statement st){
		try {
			
			if(st != null) {
				st.close();
			}
			st = null;
		} catch (Exception e1) {
		}
	}
	
	private void closeConn(Connection connection){
		try {
			
			if(connection != null) {
				connection.close();
			}
			connection = null;
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Clears the detail lines so HanaBackUpDtTest_DD finds nothing until the next poll.
	 */
	public void freeTest() {
		backUpStateDDHash = new Hashtable();
	}
	
	/**
	 * Returns epoch milliseconds in the default time zone for 'yyyy/MM/dd HH:mm:ss' or 'yyyy-MM-dd
	 * HH:mm:ss' text; '-', text with neither separator, or a parse failure gives 0.
	 */
	private long dateToMilliSec(String destMillSec)
	  {
		long destMillSec1 = 0;
	    try {
	      if (!destMillSec.equalsIgnoreCase("-")) {
	        // The slash form is checked first, so a slash date is never parsed with the dash
	        // pattern.
	        if (destMillSec.indexOf("/") > -1) {
	          SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	          destMillSec1 = df.parse(destMillSec).getTime();
	        } else if (destMillSec.indexOf("-") > -1) {
	          SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	          destMillSec1 = df.parse(destMillSec).getTime();
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return destMillSec1;
	  }

	private double perSecCalc(double count) {
		double retVal = 0;
		if (count >= 0 && timeSinceLastTest > 0) {
			retVal = count / timeSinceLastTest;
		}
		return retVal;
	}

	/**
	 * A null value gives 0.
	 */
	private double getDoubleVal(Double d) {
		double retVal = 0;
		if (d != null) {
			retVal = d.doubleValue();
		}
		return retVal;
	}
	
	private double getDiff(double d1, double d2) {
		double retVal = -5.0;
		if ((d1 >= 0) && (d2 >= 0) && (d1 >= d2)) {
			retVal = d1 - d2;
		}
		return retVal;
	}
	
	/**
	 * Null or blank becomes '-', the marker used for missing times and detail fields; other values
	 * are trimmed.
	 */
	private String getDDValue(String str){
		if(str ==null  || str.trim().length() == 0){
			str  = "-";
		}else{
			str = str.trim();
		}
		return str;
	}
	
	/**
	 * Polls every three seconds without end, each time with an empty measure table.
	 */
	public static void main(String[] args) {
		HanaBackUpDtTest bt = new HanaBackUpDtTest(args);
	
		int i = 0;
		while(true)
		{
			i++;
			
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				//exception ignored
			}
			
			bt.computeMeasures(new Hashtable());
			
		}
	}
}
