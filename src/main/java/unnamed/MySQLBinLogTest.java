/*
 * Collects binary-log statistics from a MySQL server on each run, after first checking once
 * whether the server has binary logging on. Each run connects, reads the current size of every
 * binary log file and compares it with the sizes kept in prevHash from the run before. From that
 * it builds one row of measures (a file count, a total size and a summed growth rate) and a list
 * of detail rows for the files that grew. The detail rows are kept in ddArrayList, sorted by
 * growth rate. prevHash is then replaced with the new sizes.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This profiling check collects the MySQL Server Binary Log Details.
 * 
 * If the server parameter log_bin = ON then it will execute "show binary logs"
 * command and will store Binary File name and Size (MB) in a MapObject (currentBinLogList)
 * on every run.
 */

public class MySQLBinLogTest extends EGMySqlStatTest{
	/**
	 * Formatted detail rows from the latest run: file name, size change and growth rate joined
	 * with fieldSep. getSortedDDList replaces the list on each run and freeTest empties it.
	 */
	public ArrayList ddArrayList = new ArrayList();
	ArrayList prevList = new ArrayList();
	/**
	 * Maps each binary log file name to its size in MB as read on the previous run. It stays empty
	 * until a listing is read, so the first run only fills it and yields no growth rates.
	 */
	Hashtable prevHash = new Hashtable();
	private  boolean isBinaryLogEnabled = false;
	/**
	 * Stays true until the log_bin query succeeds, so a failed check is retried on the next call.
	 */
	private boolean isFirstTime = true;
	/**
	 * Throttles the "binlog disabled" message. A message is written when the counter is 0 or above
	 * 3, and then the counter resets to 0 and is incremented. Calls 1, 5, 9 and so on log; calls 2
	 * to 4 stay silent.
	 */
	private int msgLogCounter = 0;
	public MySQLBinLogTest(String[] args) {
        super(args);        
        needAgentlessDD = true;        
        isNewDynamicInfoTest = true;    
        
    }
    
    public void debugComputeMeasures(Hashtable agentHash, boolean isTest) {
    	String fMN = "[debugComputeMeasures] : ";
    	printOut(fMN+" -isFirstTime : "+isFirstTime);
    	printOut(fMN+" -isBinaryLogEnabled : "+isBinaryLogEnabled);
    	// Once the first check has found binary logging off, later runs return here without
    	// opening a connection.
    	if(!isFirstTime && !isBinaryLogEnabled){ //run test only if the MySQL server is Binary logging enabled 
    		if(msgLogCounter > 3 || msgLogCounter==0) {
    			putInfoMessageToLogfile(fMN + " this test will run only Binlog enabled MySQL server");
    			printOut(fMN+ "INFO:"+"this test will run only Binlog enabled MySQL server");
    			msgLogCounter = 0;
    		}
    		msgLogCounter ++ ;
    		return;
    	}
    	
    	Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        ArrayList measureList = new ArrayList();
        
        
        
        double sumOfGrowthRate = 0.0d;
        double totalSizeOfBinLogFiles= 0.0d;
        double binLogFileCount = 0.0d;
        
        
        double sizeDiff = 0.0d ,growthRate = 0.0d;

        String binLogFileName = "";
        double currentSize = 0.0d;
        double prevSize = 0;

        double calc = 0.0d,dval = 0.0d;
    	
        try{
            // A failed connect is only logged here; conn is left null and the check just below
            // ends the run.
            try{
                conn = DriverManager.getConnection(mysqlURL, props);
            }
            catch(SQLException sqle){
                sqle.printStackTrace();
                printOutStackTrace(fMN+" Exception while establishing connection..",sqle); 
            }
            if(conn == null){
            	putErrorMessageToLogfile(fMN+"connection is null");
            	return ;
            }
            try {
                stmt = conn.createStatement();
            }
            catch(Exception e) {
                putErrorMessageToLogfile("MySQL Binary log  Failed to Create Statement");
                printOutStackTrace("Error: MySQL Binary log  Failed to Create Statement",e);
                closeConn(conn);
                return ;
            }

                double d_dbversion = getDatabaseVersion(targetHost, portNo, db, userName, password,isSSL,isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword,isAllowPublicKey);
                printOut(fMN+"[EGMySqlStatTest]-d_dbversion : "+d_dbversion);

                String sql="";

            if (d_dbversion >= 5.0) {
                sql = "show binary logs" ;
            }            
            // The log_bin lookup runs only until it first succeeds. Its result is then kept in
            // isBinaryLogEnabled for every later run.
            if(isFirstTime) {
            	try {
            		 rs = stmt.executeQuery("SHOW VARIABLES LIKE 'log_bin'");
            		 String log_bin = "";
            		 // Column 2 of the last row is the variable's value. Logging counts as enabled
            		 // only when it trims to "ON", in any case.
            		 while(rs.next()) {
            			 log_bin = rs.getString(2);
            		 }
            		 if(log_bin != null && log_bin.trim().length() > 0 && log_bin.trim().equalsIgnoreCase("ON")) {
            			 isBinaryLogEnabled = true;
            		 }
            		 isFirstTime = false;
            	}
            	catch(Exception ex) {
            		ex.printStackTrace();
            		
            	}
            	finally {
            		closeRs(rs);
            		rs = null;
            	}
            }
            printOut(fMN+" -isBinaryLogEnabled : "+isBinaryLogEnabled);
            // This path closes the result set, statement and connection itself before returning,
            // and it uses the same message throttle as the check at the top.
            if(!isBinaryLogEnabled) {
            	if(msgLogCounter > 3 || msgLogCounter==0) {
            		putInfoMessageToLogfile(fMN + " this test will run only Binary log enabled MySQL server");
            		printOut(fMN+ "INFO:"+"this test will run only Binary log enabled MySQL server");
            		msgLogCounter = 0;
            	}
            	closeRs(rs);
                closeStmt(stmt);
                closeConn(conn);
                msgLogCounter ++ ;
            	return;
            }

            printOut(fMN+" -queryToExecute : "+sql);
            rs = stmt.executeQuery(sql);
            
            
            Hashtable currentBinLogList = new Hashtable();
            ArrayList binaryLogList = new ArrayList();
            String binaryLog = "";
                      
            // Column 1 is the file name and column 2 its size in bytes. A size that does not parse
            // as a number is stored as 0 MB rather than dropping the file.
            while (rs.next()) {
            	binLogFileName = rs.getString(1); // getting Binary log file name from the resultset
            	try{
            		binaryLog = rs.getString(2);  // getting Binary log file size from the resultset
            		dval = 0;
            		try{
            			dval = Double.parseDouble(binaryLog);	
            		}catch(Exception e){
            			dval = 0.0;
            		}            		
            		// Example: 5242880 bytes / 1048576 = 5.0 MB.
            		calc = dval / 1048576.0; // bytes to MB
            		currentBinLogList.put(binLogFileName, new Double(calc));	
            		
            	}catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
            // Growth is only worked out when both the current and the previous listing have
            // entries. On the first run the sizes are only stored for next time.
            if(currentBinLogList != null && currentBinLogList.size() >0 && prevHash!=null && prevHash.size() >0){
             Enumeration keys = currentBinLogList.keys();            
	            while(keys.hasMoreElements()){
	            	String binLogFile = (String)keys.nextElement();
	            	double sizeCurr = ((Double)currentBinLogList.get(binLogFile)).doubleValue();
	            	if(prevHash.containsKey(binLogFile)){// fetch Corresponding value
	            		double sizePrev = ((Double)prevHash.get(binLogFile)).doubleValue();
	            		sizeDiff = getDiff(sizeCurr, sizePrev); 
	            		// Example: a file that went from 5.0 MB to 7.0 MB, with timeSinceLastTest
	            		// of 2, gets a rate of 2.0 / 2 = 1.0.
	            		growthRate = (getDiff(sizeCurr, sizePrev) / timeSinceLastTest);
	            		// Every matched file adds to the sum, but only files whose rate is above
	            		// zero get a detail row.
	            		sumOfGrowthRate+=growthRate;
	            		ArrayList tempList  = new ArrayList();
	            		if(growthRate > 0.0){
		            		tempList.add(binLogFile);
		            		tempList.add(new Double(sizeDiff));
		            		tempList.add(new Double(growthRate));
		            		binaryLogList.add(tempList);
	            	} 
	            	}else{
	            		// Files missing from the previous listing get no rate. They are counted,
	            		// and their sizes are summed, instead.
	            		binLogFileCount+=1;
	            		totalSizeOfBinLogFiles+=sizeCurr;
	            	}
	            }
	            
            }
            //Keep the current sizes for the next run
            prevHash = (Hashtable)currentBinLogList.clone();

            printOut(fMN+"CompleteBinLogList :"+binaryLogList);
            ddArrayList = getSortedDDList(binaryLogList);
            printOut(fMN+"sortedDDArrayList :"+ddArrayList);
            printOut(fMN+"sumOfGrowthRate :"+sumOfGrowthRate);
            printOut(fMN+"binLogFileCount :"+binLogFileCount);
            printOut(fMN+"totalSize :"+totalSizeOfBinLogFiles);
            // Measure order is file count, total size, then summed growth rate.
            measureList.add(new Double(binLogFileCount));
            measureList.add(new Double(totalSizeOfBinLogFiles));
            measureList.add(new Double(sumOfGrowthRate));            
            printOut(fMN+"Adding measureList "+measureList);
        	// With isTest true the measures are built and printed but not passed to addNewMeasure.
        	if(!isTest){ 
        		addNewMeasure(measureList);        		
        	}
            
        }
        catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        } 
        finally{  
            // Runs on every path, including the early returns, so the close helpers can be reached
            // a second time for resources already closed above.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
        }
    	
    }

    /**
     * Turns rows of [file name, size change, growth rate] into fieldSep-joined strings, in the
     * order returned by EgSorter. A null or empty input gives an empty list.
     */
    protected ArrayList getSortedDDList(ArrayList unsortedList) {
    	ArrayList ddList = new ArrayList();
    	printOut("unSortList :"+unsortedList);
    	if(unsortedList != null && unsortedList.size() > 0){
    		// sort the binary log rows by growth rate, highest first
    		ArrayList sortedList = (ArrayList) new EgSorter(unsortedList, 3).sort(3, "Double", "desc");
    		printOut("sortList :"+sortedList);
    		for(int i = 0; i < sortedList.size(); i++){
    			ArrayList row = (ArrayList) sortedList.get(i);
    			String fileName = (String) row.get(0);
    			double rowSizeDiff = ((Double) row.get(1)).doubleValue();
    			// Both numbers go through round with 4 before being turned into text.
    			String sizeDiffStr = "" + round(rowSizeDiff, 4);
    			double rowGrowthRate = ((Double) row.get(2)).doubleValue();
    			String growthRateStr = "" + round(rowGrowthRate, 4);
    			ddList.add(getValue(fileName) + fieldSep + getValue(sizeDiffStr) + fieldSep + getValue(growthRateStr));
    		}
    	}
    	printOut("ddList :"+ddList);
    	return ddList;
    }

    /**
     * Returns the trimmed value, or "-" when the value is null or blank, so no field in a detail
     * row is ever empty.
     */
    private String getValue(String value) {
    	String result;
    	if(value != null && value.trim().length() != 0){
    		result = value.trim();
    	}else{
    		result = "-";
    	}
    	return result;
    }

    @Override
    public void freeTest() {
       // Empties the detail rows so a later reader does not see rows from an earlier run.
       ddArrayList = new ArrayList();
    }
    
    
   
    
    /**
     * Debug entry point: runs the test once, then repeatedly every 3 seconds
     * without uploading the measures.
     */
    public static void main(String[] args) {
    	
    	MySQLBinLogTest mIO = new MySQLBinLogTest(args);
    	// This first call passes isTest false, so its measures go to addNewMeasure. Only the
    	// repeated calls in the loop pass true.
    	mIO.debugComputeMeasures(new Hashtable(), false);
    	int  count = 0;
		while (true) {
			count ++;
			   try{ 
				  Thread.sleep(3000);
				  } 
			   catch(Exception ex) { }			   
			   mIO.debugComputeMeasures(new Hashtable(), true);
			}       
    }

    @Override
    public void computeMeasures(Hashtable agentHash) {
        // The normal path always uploads, because it passes isTest false.
        debugComputeMeasures(agentHash, false);
    }
}
