/*
 * On its first successful call, runs a one-time check: it asks CheckMariaVersionSet for a version,
 * a performance-schema flag and a permission flag, and collection is enabled only when all three
 * pass. After that, each call reads the "memberInfo" strings from clusterStatusHash and splits
 * them into host:port tokens. For each token it opens a connection and reads
 * performance_schema.threads. It counts threads by type and by command and records the largest
 * processlist_time. It then reports an eight-value list keyed by that host through addNewMeasure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluThrdTest extends MariaClusterBase {
	/**
	 * Set only when all three checks score, and never reset, so once true every later call
	 * collects measures.
	 */
	boolean isSatisfiedAll=false;
	/**
	 * Cleared only after the check finishes without an exception; the catch returns before
	 * clearing it, so a failed check is retried on the next call.
	 */
	boolean checkMysqlVersion=true;
	boolean isFirstTime=true;
	public MariaCluThrdTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * This function is responsible for calculating the measurements for given host and port.
	 */
	@Override
	public void computeMeasures(Hashtable hash) {

		// Declared outside the member loop so the finally block can close whatever was opened last
		// if an exception escapes.
		Connection con = null;
		ResultSet res = null;
		Statement stmt = null;
		String methName="[computeMeasures] :";
		/*** This will check the version, whether performance schema is enabled and the user's permission ***/

		if(checkMysqlVersion){
			try{
				int val=0;
				// Judging by the log messages below, index 0 holds the version, index 1 the
				// performance-schema flag and index 2 the user permission.
				ArrayList<String> returnverPerList=CheckMariaVersionSet(entity,targetHost, portNo, db, userName, password, isSSL);
				if(returnverPerList!=null && returnverPerList.size()>0){
					for(int i=0;i<returnverPerList.size();i++){
						// Example: ["10.5","yes","yes"] gives val 1 from 10.5 >= 10, then 1 more
						// for each "yes", so val reaches 3; "10.5.8" fails to parse, leaves
						// versionVal at 0 and val ends at 2.
						if(i==0){
							
							String version=returnverPerList.get(i);
							if(version==null || version.trim().length()==0){
								// A blank version skips the whole iteration, so the index-0
								// connection error below is not logged in that case.
								continue;
							}
							
							double versionVal=0;
							
							try{
								
								// On a parse failure versionVal stays 0, so index 0 adds nothing
								// to val.
								versionVal=Double.parseDouble(version);
								
							}catch(Exception e){
								
								e.printStackTrace();
								
							}
							
							if(versionVal>=10){
								
								val++;
							}
						}
						String enableCheck=returnverPerList.get(i);
						if(enableCheck==null || enableCheck.length() == 0) {
							if(i==0)
								logToErrorFile("ERROR", entity, "Connection problem for this Test "+"while checking version " + "targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
							else if(i==1)
								logToErrorFile("ERROR", entity, "Connection problem for this Test "+"while checking Performance_schema Enabled or not " + "targetHost " + targetHost +" Port number " + portNo + "Reporting Name :" + reportingName);
							else if(i==2)
								logToErrorFile("ERROR", entity, "Connection problem for this Test "+"while checking permission for given User :" + userName + "targetHost " + targetHost +" Port number " + portNo +" Reporting Name :" + reportingName);
						}
						if(enableCheck.equalsIgnoreCase("yes")){
							val++;
						}

					}
				}
				/*** If performance schema enabled and have permission for given user then it should return true case then only it will move forward to get measures ***/
				if(val==3)
					isSatisfiedAll=true;
			}catch(Exception e){
				logToErrorFile("ERROR:", entity + " Failed to find the version details " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				// Returning here skips clearing checkMysqlVersion, so the next call runs the check
				// again.
				return;
			}
			checkMysqlVersion=false;
		}

		// The below is how to create a measure
		if(isSatisfiedAll) {
			ArrayList measureList = new ArrayList();
			try{

				measureList=new ArrayList();

				int bgroundTotal=0;
				int fgroundTotal=0;
				int killCommandTotal=0;
				int errorCommandTotal=0;
				int delayInsertCommandTotal=0;
				int longDataCommandTotal=0;
				long processTimeTotal=0;
				String selectQuery="";
				String processTime="";
				int threadsTotal=0;
				String processCommand="";
				boolean isFirst=true;


				// Each memberInfo entry is a comma-separated string of host:port tokens such as
				// "hostA:3306,hostB:3306".
				if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){

					ArrayList memberInfo =  (ArrayList)clusterStatusHash.get("memberInfo");

					if(memberInfo != null && memberInfo.size()>0){

						for(int i=0;i<memberInfo.size();i++){
							String nodeString=(String)memberInfo.get(i);

							System.out.println(methName+" nodeString ::"+nodeString+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

							StringTokenizer stz=new StringTokenizer(nodeString,",");

							while(stz.hasMoreTokens()){

								String string=stz.nextToken();

								// Tokens without a colon are ignored.
								if(string != null && string.indexOf(":")>-1){

									// Splits at the first colon: "hostA:3306" gives clusterHost
									// "hostA" and clusterPort "3306".
									String clusterHost=string.substring(0,string.indexOf(":"));
									String clusterPort=string.substring(string.indexOf(":")+1,string.length());

									System.out.println(methName+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

									// Connects to the cluster member itself; targetHost and portNo
									// only appear in log text.
									con=getMariaConnection(entity, clusterHost, clusterPort, db, userName, password, isSSL);;

									if(con == null){
										logToErrorFile("ERROR:", entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
										// A member whose connection fails gets no measure for this
										// call.
										continue;
									}
									System.out.println(methName+" Connection established Successfully..for this clusterHost ::"+clusterHost);

									// Create statement
									try {
										stmt = con.createStatement();
										// Limits the thread query to 15 seconds so one slow member
										// cannot hold up the loop indefinitely.
										stmt.setQueryTimeout(15);
									} catch(Exception Ex) {
										logToErrorFile("ERROR:", entity + " Failed to Create Statement " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, Ex.toString());
										closeConn(con);
										Ex.printStackTrace();
										// Closes the connection before moving to the next token so
										// it is not left open when con is reassigned.
										continue;
									}

									selectQuery="select thread_id,name,type,processlist_command,processlist_time from performance_schema.threads order by processlist_time desc";
									System.out.println(methName+" selectQuery ::"+selectQuery);

									long startTime = System.currentTimeMillis();
									try{

										// Rows are sorted by processlist_time descending, which is
										// what the isFirst logic below relies on.
										res=stmt.executeQuery(selectQuery);
										System.out.println(methName+" Time taken for selectQuery execution :: "+(System.currentTimeMillis()-startTime)+" .ms");

									}catch (Exception e) {

										logToErrorFile("ERROR:", entity + " Exception while execute query and execution time taken :: "+selectQuery +" "+(System.currentTimeMillis()-startTime)+" .ms" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
										closeStmt(stmt);
										closeConn(con);
										e.printStackTrace();
										continue; 

									}

									if(res != null)	{	
										while(res.next()){

											threadsTotal++;
											String tType=res.getString(3);
											String pCommand=res.getString(4);
											String pTime=res.getString(5);

											// rows are ordered by processlist_time desc, so the first row holds the longest time
											if(isFirst){
												isFirst=false;
												processTimeTotal=Long.parseLong(pTime);
											}
											if(tType!=null && tType.trim().length()>0){

												// Types other than BACKGROUND and FOREGROUND, and
												// blank types, count only toward threadsTotal.
												if(tType.equalsIgnoreCase("BACKGROUND"))
													bgroundTotal++;
												else if(tType.equalsIgnoreCase("FOREGROUND"))
													fgroundTotal++;
											}

											if(pCommand!=null && pCommand.trim().length()>0){

												// Commands are matched case-insensitively; any other
												// command counts only toward threadsTotal.
												if(pCommand.equalsIgnoreCase("kill"))
													killCommandTotal++;
												else if(pCommand.equalsIgnoreCase("Error"))
													errorCommandTotal++;
												else if(pCommand.equalsIgnoreCase("Delayed insert"))
													delayInsertCommandTotal++;
												else if(pCommand.equalsIgnoreCase("Long Data"))
													longDataCommandTotal++;
											}

										}// res.next
										closeRset(res);
										closeStmt(stmt);
										closeConn(con);
									}

									// Position in the list fixes the meaning of each value:
									// threads, background, foreground, kill, error, delayed
									// insert, long data, longest process time.
									measureList=new ArrayList();
									measureList.add(new Double(threadsTotal));
									measureList.add(new Double(bgroundTotal));
									measureList.add(new Double(fgroundTotal));
									measureList.add(new Double(killCommandTotal));
									measureList.add(new Double(errorCommandTotal));
									measureList.add(new Double(delayInsertCommandTotal));
									measureList.add(new Double(longDataCommandTotal));
									measureList.add(new Double(processTimeTotal));

									System.out.println(methName+" clusterHost ::"+clusterHost+" measureList :"+measureList);
									// Keyed by host name, so each member produces its own measure
									// row.
									addNewMeasure(clusterHost, measureList);

								}
							}
						}
					}
				}
			}catch (Exception e) {
				logToErrorFile("Error :", entity + " computeMeasures " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				e.printStackTrace();
			}finally{
				// Releases resources left open when an exception leaves the loop part-way through
				// a member.
				closeRset(res);
				closeStmt(stmt);
				closeConn(con);
			}
		}

	}

	/**
	 * Runs one pass after a 100 ms pause; computeMeasures does not read the Hashtable it is given.
	 */
	public static void main(String[] args) {

		MariaCluThrdTest test = new MariaCluThrdTest(args);
		for(int i=0;i<1;i++){
			try{ Thread.sleep(100); }catch(Exception ex){};
			test.computeMeasures(new Hashtable());
		}
	}
}
