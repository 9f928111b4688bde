/*
 * Checks once per instance whether a MariaDB server qualifies, and only then collects
 * file-instance figures from performance_schema. The test needs a version of at least 10.0 plus
 * two yes answers from isMariaCharSat. The first call of computeMeasures that finishes without an
 * exception runs this check, stores the result in isSatisfiedAll and clears checkMariaVersion, so
 * later calls skip it. When the server qualifies, each call opens a connection, runs three queries
 * on one Statement and passes three derived numbers to addNewMeasure. The constructor must run
 * first because it fixes the database name and credentials that both phases use.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class MariaFilInstTest extends MariaDBBase{

	private String DbName;
	private String userName;
	private String password;
    /* Maria Version*/
	boolean checkMariaVersion = true;
	/**
	 * Set only when all three checks pass and never reset, so a failed check turns off measurement
	 * for the life of this instance.
	 */
	boolean isSatisfiedAll = false;
	ArrayList getList = new ArrayList();

	public MariaFilInstTest(String [] args){
		super(args);
		setMeasureCount(measureCount);
		// A missing database, or the literal NULL or none in any case, falls back to
		// Performance_schema; the same markers turn user and password into empty strings.
		DbName = getValueForParam("database");
		System.out.println(DbName);
		userName = getValueForParam("user");
	    System.out.println(userName);
		password = getValueForParam("password");
		// 	Check dbname , user, password and blank values
		if(DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none"))
			DbName = "Performance_schema";
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName = "";
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
	}

	public void computeMeasures(Hashtable htCSV)
	{
		if(checkMariaVersion){
			// ii counts passed checks: one for a version of at least 10.0, plus one for each entry
			// that equals yes, ignoring case; only exactly 3 qualifies.
			int ii = 0;
			
			try{
				getList = isMariaCharSat(entity,targetHost,portNo,DbName,userName,password);
				System.out.println("isSatisfiedAll" + entity + isSatisfiedAll);
				for(int i=0;i<getList.size();i++){
					if(i==0){
						String version = (String)getList.get(i);
						// An unparseable version keeps 5.5 and fails the 10.0 test. Example:
						// ["10.3", "yes", "yes"] gives 1 + 0 + 1 + 1 = 3, while ["5.7", "yes",
						// "yes"] gives 2.
						double dbVersion = 5.5 ; 
						try{
							dbVersion = Double.parseDouble(version);
						}catch(Exception e){
						}
						if(dbVersion >= 10.0){
							System.out.println("Db version satisfied");
							ii++;
						}
					}
					String val = (String)getList.get(i);

					// Empty entries are only logged, and the index picks the message; according to
					// those messages, index 1 is the performance_schema check and index 2 is the
					// user permission check.
					if(val == null || val.length()  == 0 ) {
						if(i == 0) {
							logToErrorFile("ERROR",entity,"Connection problem for this Test while checking version"
							+" targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
						}else if(i == 1) {
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking Performance_schema Enabled or not"
							+" targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
						}else if(i == 2) {
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking permission for given User :"
							+userName +"targetHost "+targetHost+" Port number "+portNo+" Reporting Name :"+reportingName);
						}
					}

					if(val.equalsIgnoreCase("yes")){
						ii++;
					}
				}
			} catch(Exception e) {
				logToErrorFile("ERROR:",entity+" Failed to find the version details " +
				  "targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
				return;
			}
		   if(ii==3) isSatisfiedAll =  true;
		   // Cleared whether or not the checks passed, so the check runs only once.
		   checkMariaVersion = false;
		} 

		if(isSatisfiedAll){
		
		Connection mariaConn = null;
		Statement mariaStmt = null;
		ArrayList measureList = new ArrayList();

		ResultSet rs   = null;
		int file_opened = 0;
		int error_cnt=0;
		double max_open_files=0.0;
		int FileInstCount=0;
		double file_inst=0.0;

		// try to connect db
		try{
			mariaConn = getConnectionMaria(entity,targetHost,portNo,DbName,userName,password,true);
			if (mariaConn == null) {
				logToErrorFile("ERROR", entity, "Connection Null for this " + "targetHost "
						+ targetHost + " reportingName :" + reportingName + " Port number " + portNo);
				return;
			}
			try {
				mariaStmt = mariaConn.createStatement();
				System.out.println("Connected");
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement " + "targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				closeConn(mariaConn);
				e.printStackTrace();
				return;
			}
			// Counts files with OPEN_COUNT above zero by stepping through each row; if there are
			// no rows, every counter stays at zero.
			String query_max_open_files="SELECT * FROM performance_schema.file_instances WHERE OPEN_COUNT>0;";
			rs=mariaStmt.executeQuery(query_max_open_files);
			if (rs.next()) {
				do {
				file_opened++;
				} while (rs.next());
			
				closeRs(rs);
			}
			else {
				file_opened=0;
				error_cnt=0;
				FileInstCount=0;
				file_inst=0;
				
			}
			query_max_open_files="show variables like 'performance_schema_max_file_instances';";
			rs=mariaStmt.executeQuery(query_max_open_files);
			while (rs.next()) {
				// Column 2 of the SHOW VARIABLES row holds the value; -1 or 0 is reported as -5,
				// which also leaves the percentage below at 0.
				int max_fileInstances=rs.getInt(2);
				 if((max_fileInstances==-1)||(max_fileInstances==0)){
				      max_open_files=-5;;
				    }else{
				    	max_open_files= max_fileInstances;
				    }
			}
			closeRs(rs);
			 query_max_open_files="SELECT * FROM performance_schema.file_instances;";
			  rs=mariaStmt.executeQuery(query_max_open_files);
			  while (rs.next()) {
					FileInstCount++; 
				}
			  closeRs(rs);
			  
			  // Share of the file-instance limit in use: 250 rows against a limit of 1000 gives
			  // 250 / 1000 * 100 = 25.0. If no limit row comes back, the limit stays 0.0 and this
			  // step is skipped.
			  if(max_open_files>0){
				 file_inst =(double)(Double.parseDouble(""+FileInstCount)/max_open_files)*100;
			  }
			  System.out.println("filesOpened"+" "+":"+file_opened);
			  System.out.println("max_fileInstances"+" "+":"+max_open_files);
			  System.out.println("totalFileInst" +" "+":"+FileInstCount);
			  System.out.println("fileInstCreated" +" "+":"+file_inst);
			  
			 
				// Measures go out in this fixed order: opened files, the limit, then the
				// percentage.
				measureList.add(new Double(file_opened));
				measureList.add(new Double(max_open_files));
				measureList.add(new Double(file_inst));
				addNewMeasure(measureList);
				closeRs(rs);
				closeStmt(mariaStmt);
				closeConn(mariaConn);
			}catch(Exception e){
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity,
						" Exception occurred in computeMeasures() for " + " targetHost :" + targetHost
								+ "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + err);
				e.printStackTrace();
				try {
					closeRs(rs);
					closeStmt(mariaStmt);
					closeConn(mariaConn);
				} catch (Exception ex) {
					EgInstallInfo.getStackTraceAsString(ex);
					logToErrorFile("ERROR", entity,
							" Exception occurred in closing connection for " + " targetHost :" + targetHost
							+ "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + err);
				}
			}finally{
					// Runs on every exit from the try, including the early returns after a null
					// connection or a failed statement.
					closeRs(rs);
					closeStmt(mariaStmt);
					closeConn(mariaConn);
			}
		}

	}
	public static void main(String[] args) {
		// Runs one collection cycle; computeMeasures never reads the Hashtable.
		new MariaFilInstTest(args).computeMeasures(new Hashtable());
	}
}
