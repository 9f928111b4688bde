/*
 * Collects DB2 instance details with its own JDBC query rather than through the configuration base
 * class. The constructor reads host, port, user, password and database from the test parameters,
 * builds the index string and normalizes the SSL flag. computeMeasures checks the server version
 * once per object and stops below 10.5. It then queries SYSIBMADM.ENV_INST_INFO and adds one row
 * of ten values, with blanks replaced by "-". Validation failures in the constructor are only
 * printed, so the object is still created with the fields set before the failure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>Title: Db2Instance_cf.java</p>
 * <p>Description: This class collects DB2 instance information.</p>
 */
public class Db2Instance_cf extends GenericTest {
	
	/**
	 * Each setting stays "" if validation stops before reaching it.
	 */
	String db2DbHost="";
	String db2DbPort="";
	String db2UserName="";
	String db2Password="";
	String db2DbName="";
	String index="";
	
	private double db2Version=10.0;
	private boolean checkDB2Version=true;
	
	/**
	 * Becomes "true" or "false" only if the constructor gets past all checks; while it is "",
	 * computeMeasures takes the non-SSL branch.
	 */
	String db2SSL="";
	
	
	public Db2Instance_cf(String[] args) {
		super(args);
		setMeasureCount(10);
		setConfigInfoTestFlag(false);
		try{
			
			db2DbHost=targetHost;
			
			// Checks stop at the first failure, whose message is printed by the catch below.
			if(db2DbHost==null){
				throw new Exception("Db Host cannot be null");
			}
			if(db2DbHost.length()==0){
				throw new Exception("Db Host cannot be empty");
			}
			
			db2DbPort=portNo;
			if(db2DbPort==null){
				throw new Exception("Db Port cannot be null");
			}
			if(db2DbPort.length()==0){
				throw new Exception("Db Port cannot be empty");
			}
			
			db2UserName=getValueForParam("user");
			if(db2UserName==null){
				throw new Exception("User name cannot be null");
			}
			if(db2UserName.length()==0){
				throw new Exception("User name cannot be empty");
			}
			
			db2Password=getValueForParam("password");
			if(db2Password==null){
				throw new Exception("Password connot be null");
			}
			if(db2Password.length()==0){
				throw new Exception("Password cannot be empty");
			}
			
			db2DbName=getValueForParam("database");
			if(db2DbName==null){
				throw new Exception("Database connot be null");
			}
			if(db2DbName.length()==0){
				throw new Exception("Database cannot be empty");
			}
			
			
			
			// For example, reportingName "srv1", port "50000" and database "SAMPLE" give
			// "srv1:50000:SAMPLE".
			index=reportingName+":"+db2DbPort+":"+db2DbName;
			
			db2SSL = getValueForParam("ssl");
			
			// After trimming, "true", "y" or "yes" in any case (for example " Yes ") maps to
			// "true"; anything else, including null, maps to "false".
			if(db2SSL!=null && ( db2SSL.trim().equalsIgnoreCase("true") || db2SSL.trim().equalsIgnoreCase("y") || db2SSL.trim().equalsIgnoreCase("yes"))){
				db2SSL="true";
			}else{
				db2SSL="false";
			}  
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void computeMeasures(Hashtable valuesHash) {
		
		// Runs once per object; the cached version decides every later call.
		if(checkDB2Version){
			if(db2SSL.equalsIgnoreCase("true")){
				
				db2Version=IBMDb2ConfigBase.getDb2Version(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,index,db2SSL);
			}else{
				db2Version=IBMDb2ConfigBase.getDb2Version(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,index);
			}
			checkDB2Version=false;
		}
		
		// Below 10.5 the method logs and returns without querying.
		if(db2Version < 10.5){
			logToErrorFile("INFO",entity+" run from DB2 version 10.5 onwards",reportingName);
			return;
		}
		
		ArrayList<String> data=new ArrayList<String>();
		Connection connectionObj = null;
		Statement statementObj = null;// For querying DB2 database
		ResultSet resultSetObj = null;
		DB2JdbcHelper jdbcHelper =null;
		// The column order fixes both the getString indexes 1 to 10 and the order of values in the
		// row.
		String queryStr="select inst_name, is_inst_partitionable, num_dbpartitions, inst_ptr_size, release_num, service_level, bld_level, ptf, fixpack_num, num_members from SYSIBMADM.ENV_INST_INFO";
		try {
			
			if(db2SSL.equalsIgnoreCase("true")){
				jdbcHelper = new DB2JdbcHelper(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,db2SSL);
				connectionObj = jdbcHelper.getConnection();
			}else{
				jdbcHelper = new DB2JdbcHelper(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName);
				connectionObj = jdbcHelper.getConnection();
			}

			// A null connection logs an ERROR line, sets configError and adds no row.
			if (connectionObj == null) {

				logToErrorFile("ERROR", entity + " Connection is null for targetHost :" + db2DbHost + " reportingName", reportingName);
				configError = true;
				return;
			}

			statementObj = connectionObj.createStatement();
			resultSetObj= statementObj.executeQuery(queryStr);

			String instn = null;
			String isInstPartition = null;
			String numDBPartitions = null;
			String instPointerSize = null;
			String releaseNumber = null;
			String serviceLevel = null;
			String buildLevel = null;
			String ptf = null;
			String fixPackNumber = null;
			String numofMembers = null;

			// If several rows come back, the last row wins. With no rows, every value stays null
			// and becomes "-".
			while (resultSetObj.next()) {
				instn = resultSetObj.getString(1);
				int isInstPart = resultSetObj.getInt(2);
				// An SQL NULL in this column reads as 0 through getInt, so it reports "NO".
				if(isInstPart == 0) {
					isInstPartition = "NO";
				} else {
					isInstPartition = "YES";
				}

				numDBPartitions = resultSetObj.getString(3);
				instPointerSize = resultSetObj.getString(4);
				releaseNumber = resultSetObj.getString(5);
				serviceLevel = resultSetObj.getString(6);
				buildLevel = resultSetObj.getString(7);
				ptf = resultSetObj.getString(8);
				fixPackNumber = resultSetObj.getString(9);
				numofMembers = resultSetObj.getString(10);
				
			}
			// checkNull turns null, "", "null" or "none" into "-".
			instn = checkNull(instn, null);
			isInstPartition = checkNull(isInstPartition, null);
			numDBPartitions = checkNull(numDBPartitions, null);
			instPointerSize = checkNull(instPointerSize, null);
			releaseNumber = checkNull(releaseNumber, null);
			serviceLevel = checkNull(serviceLevel, null);
			buildLevel = checkNull(buildLevel, null);
			ptf = checkNull(ptf, null);
			fixPackNumber = checkNull(fixPackNumber, null);
			numofMembers = checkNull(numofMembers, null);
			data.add(instn);
			data.add(isInstPartition);
			data.add(numDBPartitions);
			data.add(instPointerSize);
			data.add(releaseNumber);
			data.add(serviceLevel);
			data.add(buildLevel);
			data.add(ptf);
			data.add(fixPackNumber);
			data.add(numofMembers);
			
			addNewMeasure(data);
		} catch (Exception e) {
			// A query failure sets configError and adds no row; the statement, result set and
			// connection are then closed.
			configError = true;
			e.printStackTrace();
			jdbcHelper.closeStatement(statementObj);
			jdbcHelper.closeResultSet(resultSetObj);
			jdbcHelper.closeConnection(connectionObj);
			return;
		} finally {
			// Also runs after the early returns above.
			jdbcHelper.closeStatement(statementObj);
			jdbcHelper.closeResultSet(resultSetObj);
			jdbcHelper.closeConnection(connectionObj);
		}
	}
	
	/**
	 * Appends the unit after a space, for example ("8", "GB") gives "8 GB". Every call in this
	 * class passes null, so non-blank values are returned unchanged.
	 */
	private String checkNull(String value, String unit) {
		
		if(value==null || "".equals(value) || "null".equalsIgnoreCase(value) || "none".equalsIgnoreCase(value))
			value="-";
		else if(unit!=null)
			value=value+" "+unit;
		
		return value;
	}
	
	/**
	 * Runs one collection pass with the command-line arguments.
	 */
	public static void main(String[] args) throws Exception {
		Hashtable valuesHash = new Hashtable();
		Db2Instance_cf ctd = new Db2Instance_cf(args);
		ctd.computeMeasures(valuesHash);
	}
}//end of class Db2Instance_cf
