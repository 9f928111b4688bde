/*
 * Collects file-instance usage from each MariaDB cluster member listed in the inherited
 * clusterStatusHash and reports it per member host. The first call of computeMeasures checks the
 * server through CheckMariaVersionSet and stores the outcome in isSatisfiedAll, and collection
 * proceeds only when that check passed. It then connects to each host:port in the memberInfo
 * entries, counts rows of performance_schema.file_instances, and reads
 * performance_schema_max_file_instances. Three values per host go to addNewMeasure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluFileTest extends MariaClusterBase {

	/**
	 * True only after the check counted exactly three passes; while false, computeMeasures
	 * collects nothing.
	 */
	boolean isSatisfiedAll = false;
	/**
	 * Cleared after the first completed check, so later calls reuse isSatisfiedAll instead of
	 * checking again.
	 */
	boolean checkMariaVersion = true;
	boolean isFirstTime = true; 
	String prevErrorTime = "";
	
	/**
	 * setMeasureCount receives the inherited measureCount field, not the local variable of the
	 * same name declared in computeMeasures.
	 */
	public MariaCluFileTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable driverProps ){
			
		Connection _conn = null;
		ResultSet _rset = null;
		Statement _stmt = null;
		ArrayList details = null;
		String template = "[computeMeasures] :";
		
		// A check that throws returns before checkMariaVersion is cleared, so the next call tries
		// again.
		if(checkMariaVersion){
			int istrue =0;
			try{
					details = CheckMariaVersionSet(entity,targetHost,portNo,db,userName,password,isSSL);
					if(details!=null && details.size() >0){
						
						for(int i=0;i<details.size();i++){
							
							// Entry 0 is read as a version number: "10.3" parses to 10.3 and
							// counts one pass, "5.7" counts none, and unparsable text stays 0.0.
							if(i==0){
								String tBundle = (String) details.get(i);
								if(tBundle !=null && tBundle.trim().length() !=0){
									 double version = 0.0;
								     try { 
								    	 	 version = Double.parseDouble(tBundle);
				        			 	}catch(Exception ex){ 
				        			 		ex.printStackTrace(); 
				        			 	}
									if(version >=10.0){
									istrue++;
									}
								}else{
									continue;
								}
							}
							String new1 = (String)details.get(i);	
						if(new1 ==null || new1.length() ==0){
								if(i==0){
									logToErrorFile("ERROR",entity,"Connection problem for this Test while checking version "+"targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
								}
								else if(i==1){
									logToErrorFile("ERROR",entity,"Connection problem for this Test while checking Performance_schema Enabled or not "+"targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
								}
								else if(i==2){
									logToErrorFile("ERROR",entity,"Connection problem for this Test while checking permission for given User :"+userName+"targetHost "+targetHost+" Port number "+portNo+" Reporting Name :"+reportingName);
								}
								
							}
						// Entries pass here when they equal yes in any case; with three entries, a
						// total of three means a version of 10.0 or above plus two yes answers.
						if(new1.equalsIgnoreCase("yes")){
						istrue++;
						}
						}		
					} 
			}
					catch(Exception ex){
						logToErrorFile("ERROR:",entity+" Failed to find the version details targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
						return ;
					}
					if(istrue ==3)
						isSatisfiedAll = true;
					checkMariaVersion = false;
			}
				
			
			if(isSatisfiedAll){
			ArrayList arList = new ArrayList();
			Hashtable hash = new Hashtable();
			try{
				if( clusterStatusHash !=null && clusterStatusHash.containsKey("memberInfo") ){
						
					ArrayList list = (ArrayList)clusterStatusHash.get("memberInfo");
					if(list !=null && list.size() >0){
					for(int m=0;m<list.size();m++){
					String memberInfo = (String)list.get(m);
					  System.out.println(template+" nodeString ::" + memberInfo + " targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
				// A member string is a comma-separated list such as "h1:3306,h2:3306"; each
				// host:port token gets its own connection.
				StringTokenizer tokens = new StringTokenizer(memberInfo,",");
				while(tokens.hasMoreTokens()){
				ArrayList arList2 = new ArrayList();
				String nodeinfo = tokens.nextToken();
				if(nodeinfo !=null && nodeinfo.indexOf(":") >-1){
					// Splits at the first colon, so "h1:3306" gives host h1 and port 3306; tokens
					// without a colon are skipped.
					String clusterHost = nodeinfo.substring(0, nodeinfo.indexOf(":"));
						String clusterPort = nodeinfo.substring(nodeinfo.indexOf(":")+1,nodeinfo.length());
						System.out.println(template+" clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort + " targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
						_conn = getMariaConnection(entity,clusterHost,clusterPort,db,userName,password,isSSL);
						
							if(_conn == null){
								logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
								continue;
							}
							System.out.println( template + " Connection established Successfully..for this clusterHost ::" + clusterHost);
						try{	
						_stmt = _conn.createStatement();
						_stmt.setQueryTimeout(15);
						}catch(Exception ex){
							logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());	
							closeConn(_conn);
							ex.printStackTrace();
							continue;
						}
						String selectQuery = "SELECT * FROM performance_schema.file_instances";
						System.out.println(entity+" selectQuery ::"+selectQuery);
													 
						 double total = 0.0;
						 double measureCount = 0.0;
						 double max = 0.0;
						 double percent = 0.0;
						 try{
						 _rset = _stmt.executeQuery(selectQuery);
						 }catch(Exception ex){
							ex.printStackTrace();
							logToErrorFile("ERROR:",entity+" Exception while execute query for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
							closeStmt(_stmt);
						}
						 if(_rset !=null){
						 while(_rset.next()){
								 // Rows are counted when column 3 is positive, while total counts
								 // every row: 40 rows with 12 positive give measureCount 12 and
								 // total 40.
								 if(_rset.getDouble(3) > 0)
								 measureCount++;
								 total++;
						 }
					}
						 closeRset(_rset);
						 
						 String query = "show variables like 'performance_schema_max_file_instances'";
						 System.out.println(entity+" maxInstanceQuery ::"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						 
						 // -5.0 marks an unknown or unlimited maximum
						 max = -5.0;
						 try{
						 _rset = _stmt.executeQuery(query);
						 
						 }catch(Exception ex){
							ex.printStackTrace();
						}
						 if(_rset !=null){
						 while(_rset.next()){
							 
								 // Column 2 of the SHOW VARIABLES result holds the value; if
								 // several rows come back, the last row read wins.
								 max = _rset.getDouble(2);
								 if(max == -1)
									 max = -5.0;
						 }
					}
						 closeRset(_rset);

						 // Percent uses all rows, not only the counted ones: 250 rows against a
						 // maximum of 1000 give 25.0, and a max of -5.0 leaves it at 0.0.
						 if(max > 0)
							 percent = total/max * 100;
						 
						 arList2.add(new Double(measureCount));
						 arList2.add(new Double(max));
						 arList2.add(new Double(percent));
						 
						 System.out.println(template+" clusterHost ::" + clusterHost + " measureList :"+arList2+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						 // Values are stored in the order counted rows, maximum, percent, keyed by
						 // the cluster host name.
						 addNewMeasure(clusterHost,arList2);	
					}
			}
			// Closes the resources still held after the last token of this member string; the
			// finally block closes them again on exit.
			closeRset(_rset);
			closeStmt(_stmt);
			closeConn(_conn);
			
			
					}
					}
					}
				}catch(Exception e){
					logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
					e.printStackTrace();
				}
			finally{
				closeRset(_rset);
				closeStmt(_stmt);
				closeConn(_conn);
			}
			
			}
		}
		/**
		 * Runs one collection from the command-line arguments with an empty driver property table.
		 */
		public static void main(String[]args){
			MariaCluFileTest  test = new MariaCluFileTest(args);
			Hashtable driverProps =new Hashtable();
			test.computeMeasures(driverProps);
		
	}
}
