/*
 * Polls the [catalog].[executions] table over JDBC and reports how many executions fall into each
 * status code from 1 to 9, with per-status detail rows. The constructor normalises the connection
 * parameters and prepares a connection option and properties through ConnectionManager, and each
 * run opens a connection from them. The first run only stores the latest end time as a watermark
 * and emits placeholder values. Later runs query rows past that watermark plus rows with no end
 * time, then advance the watermark. They pass the rows to getSortedDDList, which counts them and
 * fills the detail lists that freeTest resets.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgSorter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class MSSQLISPacStsTest extends GenericTest {
	/**
	 * dbFormat parses the database timestamps and currentDateFormat renders them for the detail
	 * rows; getTimeFormat uses both.
	 */
	SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static String  myDatePattern 		= "dd/MM/yy hh:mm:ss a";
	/**
	 * Static formatter for the console timestamp in printOut, shared by every instance.
	 */
	private static SimpleDateFormat mySDF		= new SimpleDateFormat (myDatePattern);

	private String user     =   new String("");
	private String passwd   =   new String("");
	private String instance =   new String("");
	private String domain =   new String("");  // ActiveDirectory
	private String ssl ="false";
	/**
	 * Detail-row field separator, shared by all instances and loaded once in the constructor;
	 * sync0 is the lock object for that one-time load.
	 */
	private static String fieldSep =   new String("");
	private static String sync0 =   new String("x");

	private boolean isNTLMv2 = false;
	private	String  databaseName	=	"";
	private	String	databasePortno	=	"";
	private String useoption="";
	private java.util.Properties infoProperties;

	/**
	 * isFirstTime selects the baseline run. prevEndTime is the end-time watermark carried between
	 * runs and compared as text in the later query.
	 */
	private boolean isFirstTime = true;
	private String prevEndTime = "";
	/**
	 * Detail rows per status code, filled by getSortedDDList and replaced with empty lists by
	 * freeTest. Each entry is one string of fields joined by fieldSep.
	 */
	public ArrayList createdDDList = new ArrayList();
	public ArrayList runningDDList = new ArrayList();
	public ArrayList cancelledDDList = new ArrayList();
	public ArrayList failedDDList = new ArrayList();
	public ArrayList pendingDDList = new ArrayList();
	public ArrayList unexpectedlyEndedDDList = new ArrayList();
	public ArrayList succeededDDList = new ArrayList();
	public ArrayList stopppingDDList = new ArrayList();
	public ArrayList completedDDList = new ArrayList();

	public MSSQLISPacStsTest(String argv[]) {
        super(argv);
		databaseName=getValueForParam("database_name");
		databasePortno=getValueForParam("database_portno");
	    setMeasureCount(measureCount);
        user        =   getValueForParam("user");
        passwd      =   getValueForParam("password");
		instance =   getValueForParam("instance");
		domain =   getValueForParam("domain");
		ssl =  getValueForParam("ssl");
		portNo 		= 	getValueForParam("port");
		isNewDynamicInfoTest=true;

		// "NULL" or "none", in any case, means the parameter was left blank, so it becomes an
		// empty string.
		if (user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if (instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
			instance = "";
		}
		if (domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
			domain = "";
		}

		// By the same convention, the database name and port fall back to ssisdb and 1433.
		if (databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none")) {
			databaseName ="ssisdb";
		}

		if (databasePortno == null || databasePortno.equalsIgnoreCase("NULL") || databasePortno.equalsIgnoreCase("none")) {
			databasePortno ="1433";
		}

		String isntlmv2Str = getValueForParam("isntlmv2");
		// true, yes or y, ignoring case and surrounding spaces, turn NTLMv2 on; anything else,
		// including null, leaves it off.
		if(isntlmv2Str!=null && (isntlmv2Str.trim().equalsIgnoreCase("true") || isntlmv2Str.trim().equalsIgnoreCase("yes") || isntlmv2Str.trim().equalsIgnoreCase("y")) ){
			isNTLMv2 = true;
		}else{
			isNTLMv2 = false;
		}
		// The same spellings normalise ssl to "true"; other values are passed on as given.
		if(ssl!=null &&(ssl.trim().equalsIgnoreCase("y")  || ssl.trim().equalsIgnoreCase("yes") || ssl.trim().equalsIgnoreCase("true")) ){
			ssl ="true";
		}

		targetHost=IPV6Helper.getValidIPAddress(targetHost);
		// Every later getConnection call reuses the option string and properties computed here, so
		// changed connection parameters take effect only in a new instance.
		useoption=ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, databaseName, databasePortno, ssl, isNTLMv2, domain, debug);
		printOut("useoption :"+useoption);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

		// The separator is checked once outside and once inside the lock, so only the first
		// instance loads it and later ones skip the lock.
		if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0){
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep =egTesterInfo.getDDSeparator1();
				}
			}
		}
        needAgentlessDD=true;

    }

	/**
	    Debugging mode for this method.
	*/
	public void debugComputeMeasures(Hashtable ht, boolean skipMeasure) {

		// skipMeasure true makes the baseline and sorted-result paths print their lists without
		// recording them.
		Connection connection	=	null;
		Statement stmt			=	null;
		ResultSet rstSetInfo	=	null;
		ArrayList packageStatusList = new ArrayList();

		try {
		String logPrefix = "[debugComputeMeasures] : ";

			connection  =   ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug);
			// A null connection is logged and the run ends with nothing recorded.
			if(connection==null){
				printOut("connection :"+connection);
				StringBuilder description = new StringBuilder();
				description.append(" connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				logToErrorFile("ERROR:",entity, description.toString());
				return;
			}

			// If the statement cannot be created, the connection is closed here before returning.
			// The finally block then closes it again, which the JDBC contract treats as a no-op.
			try {
				stmt = connection.createStatement();
			}catch(Exception e){
				StringBuilder description = new StringBuilder();
				description.append(entity+" Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				logToErrorFile("ERROR:",description.toString(), e.toString());
				closeConn(connection);
				e.printStackTrace();
				return;
			}

			if(isFirstTime){

				// The baseline reads only the most recent execution to seed the watermark, so
				// executions that ended before the first run are not counted.
				String selectQuerySingle="select top 1 * from [catalog] .[executions] order by end_time desc";
				printOut("Select Query :"+selectQuerySingle);

				try{
					rstSetInfo	    =	stmt.executeQuery(selectQuerySingle);
					String executionID = "";
					String endTime = "";
					while(rstSetInfo.next()){
						executionID = rstSetInfo.getString(1);
						// The 19th column is taken as the end time. The fractional part after the
						// first dot is cut so the value matches the 19-character text the later
						// query compares against.
						endTime = rstSetInfo.getString(19);

						if(endTime!=null && endTime.length()!=0)
						endTime = endTime.substring(0,endTime.indexOf("."));
						prevEndTime =endTime;
					}
					printOut("Execution ID :"+executionID);
					printOut("prevEndTime :"+prevEndTime);
				}catch(Exception e){
					// This return comes before isFirstTime is cleared, so the next run tries the
					// baseline again.
					e.printStackTrace();
					return;
				}

				// Ten placeholders of -5.0: one for the total and one for each of the nine status
				// counts that getSortedDDList returns.
				ArrayList subList = new ArrayList();
				subList.add(new Double(-5.0));
				subList.add(new Double(-5.0));
				subList.add(new Double(-5.0));

				subList.add(new Double(-5.0));
				subList.add(new Double(-5.0));
				subList.add(new Double(-5.0));

				subList.add(new Double(-5.0));
				subList.add(new Double(-5.0));
				subList.add(new Double(-5.0));

				subList.add(new Double(-5.0));

				printOut(logPrefix+"Adding measureList "+subList);
				if (!skipMeasure) {
					addNewMeasure(subList);
				}

				isFirstTime = false;

			}else{

				// Rows past the watermark, compared as yyyy-mm-dd hh:mi:ss text, are joined with
				// rows that have no end time yet, so running executions appear on every poll until
				// they finish. Ordering by end_time descending puts the newest finished row first,
				// because SQL Server sorts NULLs last in descending order.
				String pacStatusQuery="select package_name,project_name, status,DATEDIFF(SECOND,start_time,end_time) AS duration_sec, Start_time, End_time,execution_id from  (SELECT package_name,project_name,start_time,end_time,status,execution_id FROM   [catalog] .[executions]  where CONVERT(VARCHAR(19), end_time, 20) >'"+prevEndTime+"'  union  SELECT  package_name,project_name,start_time,end_time,status,execution_id FROM   [catalog] .[executions] where end_time is null  ) a order by a.end_time desc";
				printOut(entity+" pacStatusQuery :"+pacStatusQuery);


				ArrayList measureList = new ArrayList();

				String status="";
				String executionID = "";
				String endTime = "";
				boolean flag = true;

				String projectName="";
				String packageName="";
				double duration_sec=0;
				String startTime="";

                rstSetInfo	    =	stmt.executeQuery(pacStatusQuery);
				while(rstSetInfo.next()){

					ArrayList packageStatusSubList = new ArrayList();

					packageName = rstSetInfo.getString(1);
					projectName = rstSetInfo.getString(2);
					status = rstSetInfo.getString(3);
					duration_sec = rstSetInfo.getDouble(4);
					startTime = getTimeFormat(rstSetInfo.getString(5));
					endTime = rstSetInfo.getString(6);

					// Only the first row advances the watermark; a null or blank end time there
					// leaves the old watermark in place.
					if(flag){
						if(endTime!=null && endTime.trim().length()>0){
							prevEndTime = endTime;
						}
						flag = false;
					}
					// The raw value is kept as the watermark and only the displayed copy is
					// reformatted; a null end time shows as an empty string.
					endTime = getTimeFormat(endTime);
					executionID = rstSetInfo.getString(7);

					packageStatusSubList.add(packageName);
					packageStatusSubList.add(projectName);
					packageStatusSubList.add(status);
					packageStatusSubList.add(new Double(duration_sec));
					packageStatusSubList.add(startTime);
					packageStatusSubList.add(endTime);
					packageStatusSubList.add(executionID);
					// Each entry holds seven values in a fixed order that getSortedDDList reads
					// back by index.
					packageStatusList.add(packageStatusSubList);
				}

				// Resources are released before the results are processed, since that step needs
				// only the in-memory list.
				closeRs(rstSetInfo);
                closeStmt(stmt);
                closeConn(connection);
				printOut(logPrefix+" packageStatusList(size) :"+packageStatusList.size());
				// When rows came back, the counts from getSortedDDList are recorded. Otherwise the
				// first value is 0 and each remaining one is -5.0.
				if(packageStatusList!=null && packageStatusList.size()>0){

				ArrayList   sortedPackageList   =   getSortedDDList(packageStatusList);

				printOut(logPrefix+"sortedPackageList :"+sortedPackageList);

				if(sortedPackageList!=null && sortedPackageList.size()>0){
					printOut(logPrefix+"Adding measureList "+sortedPackageList);
					if (!skipMeasure) {
						addNewMeasure(sortedPackageList);
					}
				}

				}else{
					ArrayList subList = new ArrayList();
					subList.add(new Double(0));

					// Runs i from 1 to measureCount-1, so the list holds measureCount entries in
					// all.
					for(int i =1;i<measureCount;i++){
						subList.add(new Double(-5.0));
					}

					printOut(logPrefix+" Adding measureList "+subList);
					addNewMeasure(subList);
				}
			}

		}catch(Exception e){
			// A failure anywhere in the run, including the poll query, is logged with the
			// connection details, and nothing more is recorded for this run.
			StringBuilder description = new StringBuilder();
			description.append(entity+" debugComputeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			logToErrorFile("Error :", description.toString(), e.toString());
			e.printStackTrace();
			return;
		}
		finally{
			closeRs(rstSetInfo);
            closeStmt(stmt);
            closeConn(connection);
		}

	}

    /**
     * Sorts the rows with EgSorter over 7 columns, asking for column 4 as Double in descending
     * order. Each row then counts toward the total and toward measure1 to measure9 by its status
     * "1" to "9", and adds a detail string to that status list. Any other status counts only
     * toward the total. Returns the total followed by the nine counts, or an empty list for empty
     * input. Example: statuses 2, 7 and 7 give 3, 0, 1, 0, 0, 0, 0, 2, 0, 0.
     */
    private ArrayList getSortedDDList(ArrayList packageStatusList){

	double totalPackageCount = 0;
	double measure1 = 0;
	double measure2 = 0;
	double measure3 = 0;
	double measure4 = 0;
	double measure5 = 0;
	double measure6 = 0;
	double measure7 = 0;
	double measure8 = 0;
	double measure9 = 0;

    ArrayList complList = new ArrayList();

	if(packageStatusList!= null && packageStatusList.size()>0)	{

	EgSorter es = new EgSorter(packageStatusList, 7);
	// sort by max duration in seconds
		ArrayList   sortList    =   (ArrayList) es.sort(4, "Double", "desc");
            printOut("sortList :"+sortList);
		for(int i = 0; i < sortList.size(); i++) {

			ArrayList list = (ArrayList)sortList.get(i);
			String  packageName         =   (String)list.get(0);
			String  projectName         =   (String)list.get(1);
			String  status              =   (String)list.get(2);
			double  duration_sec        =   getDoubleVal((Double)list.get(3));
			String  startTime           =   (String)list.get(4);
			String  endTime             =   (String)list.get(5);
			String  executionID         =   (String)list.get(6);
			totalPackageCount           =   totalPackageCount+1;

			if(status.equals("1")){//Created
				measure1     =   measure1+1;
				// Fields are package, project, start, end, duration and execution ID. Blank text
				// fields show as "-", and the duration is appended as a double, so it carries a
				// decimal point.
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				createdDDList.add(st);

			}else if(status.equals("2")){//Running
				measure2     =   measure2+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				runningDDList.add(st);

			}else if(status.equals("3")){//Cancelled
				measure3     =   measure3+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				cancelledDDList.add(st);

			}else if(status.equals("4")){//Failed
				measure4     =   measure4+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				failedDDList.add(st);

			}else if(status.equals("5")){//Pending
				measure5     =   measure5+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				pendingDDList.add(st);

			}else if(status.equals("6")){//Unexpectedly Ended
				measure6     =   measure6+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				unexpectedlyEndedDDList.add(st);

			}else if(status.equals("7")){//Succeeded
				measure7     =   measure7+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				succeededDDList.add(st);

			}else if(status.equals("8")){//Stopping
				measure8     =   measure8+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				stopppingDDList.add(st);

			}else if(status.equals("9")){//Completed
				measure9     =   measure9+1;
				String st    =   getDDvalue(packageName)+fieldSep+getDDvalue(projectName)+fieldSep+getDDvalue(startTime)+fieldSep+getDDvalue(endTime)+fieldSep+duration_sec+fieldSep+getDDvalue(executionID);
				completedDDList.add(st);

			}
		}

		printOut("totalPackageCount :"+totalPackageCount);
        printOut("measure for DD createdDDList :"+createdDDList);
        printOut("measure for DD runningDDList :"+runningDDList);
        printOut("measure for DD cancelledDDList :"+cancelledDDList);
        printOut("measure for DD failedDDList :"+failedDDList);
        printOut("measure for DD pendingDDList :"+pendingDDList);
        printOut("measure for DD unexpectedlyDDList :"+unexpectedlyEndedDDList);
        printOut("measure for DD succeededDDList :"+succeededDDList);
        printOut("measure for DD stopppingDDList :"+stopppingDDList);
        printOut("measure for DD completedDDList :"+completedDDList);

		// This order is the measure order: the total first, then status codes 1 to 9.
		complList.add(new Double(totalPackageCount));
		complList.add(new Double(measure1));
		complList.add(new Double(measure2));
		complList.add(new Double(measure3));
		complList.add(new Double(measure4));
		complList.add(new Double(measure5));
		complList.add(new Double(measure6));
		complList.add(new Double(measure7));
		complList.add(new Double(measure8));
		complList.add(new Double(measure9));
	}
	return complList;
	}

	private void printOut(String text) {
		// Always prints, because it passes true for the parameter that shadows the debug field.
		printOut(text,true);
	}

	private void printOut(String text, boolean debug) {
		if (debug) {
			System.out.println(" >> [ "+reportingName+" ] : [ "+entity+" ] : [ "+mySDF.format(new Date())+" ] : >> "+text);
		}
	}

	/**
	 * The error, info and warning helpers prefix the log source with reportingName and entity.
	 */
	private void putErrorMessageToLogfile(String message) {
		logToErrorFile("ERROR :", reportingName+" : "+entity, message);
	}

	private void putInfoMessageToLogfile(String message) {
		logToErrorFile("INFO :", reportingName+" : "+entity, message);
	}

	private void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :", reportingName+" : "+entity, message);
	}

	/**
	 * Prints the short exception text to the console and writes the full stack trace to the error
	 * log. If capturing the trace fails, the exception text is logged instead.
	 */
	private void printOutStackTrace(String methodName,Exception e) {

		String mesg = "[StackTrace] :"+methodName+" :";

		String strackTrace = null;

		try {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			strackTrace = stringWriter.toString();
			printWriter.close();
			printWriter = null;
		} catch (Exception e2) {
			strackTrace = e.toString();
		}
		printOut(mesg+e.toString());
		putErrorMessageToLogfile(mesg+strackTrace);
	}

	/**
	 * Converts a database timestamp to the display format. Null, empty or dash-less input and
	 * parse failures all give an empty string. SimpleDateFormat.parse reads from the start of the
	 * text, so trailing fractional seconds are ignored.
	 */
	private String getTimeFormat(String timestamp) {

		String dateTimeFormat = "";
		try {

			if (timestamp != null && timestamp.indexOf("-") > -1 && timestamp.length() != 0 ) {
				Date convertedTimestamp = dbFormat.parse(timestamp);
				dateTimeFormat = currentDateFormat.format(convertedTimestamp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dateTimeFormat;
	}

	/**
	 * The close helpers accept null and swallow close errors, so they can run both after the poll
	 * and again in finally.
	 */
	private void closeRs(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
				resultSet = null;
			} catch (Exception e) {
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn) {
		if(conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the trimmed text, or "-" for null or blank, so no detail field is empty between
	 * separators.
	 */
	private String getDDvalue(String msg){
		String   ddMsg;
		if(msg !=null && msg.trim().length() !=0)
		ddMsg = msg.trim();
		else
		ddMsg = "-";

		return ddMsg;

	}

	/**
	 * Gives the nine detail lists fresh empty instances so the next cycle starts without earlier
	 * rows.
	 */
	public void freeTest()	{

		createdDDList = new ArrayList();
		runningDDList = new ArrayList();
		cancelledDDList = new ArrayList();
		failedDDList = new ArrayList();
		pendingDDList = new ArrayList();
		unexpectedlyEndedDDList = new ArrayList();
		succeededDDList = new ArrayList();
		stopppingDDList = new ArrayList();
		completedDDList = new ArrayList();
	}

	/**
	 * Unboxes the value, using 0 for null.
	 */
	public double getDoubleVal(Double doubleVal){

	double temp_DoubleVal = 0;
	if(doubleVal !=null)
	temp_DoubleVal = doubleVal;

	return temp_DoubleVal;
	}

    /**
     * Normal entry point, called with skipMeasure false so the guarded paths record their
     * measures.
     */
    public void computeMeasures(Hashtable ht) {
		debugComputeMeasures(ht,false);
	}


	public static void main(String[] args) {

        MSSQLISPacStsTest dbTest = new MSSQLISPacStsTest(args);
		boolean debug = true;
		int cnt = 0;
		// Three-second polling interval.
		long sleepDuration = Long.parseLong("3")*1000 ;
		while(true){
			cnt++;
			try{
				Thread.sleep(sleepDuration);
			}catch(Exception e){
			}
			// Passes true as skipMeasure, so the baseline and sorted-result lists are printed
			// rather than recorded.
			dbTest.debugComputeMeasures(new Hashtable(),debug);
		}
	}
}
