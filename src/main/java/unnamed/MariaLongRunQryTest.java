/*
 * Reports MySQL or MariaDB sessions that have run for at least a set number of seconds, leaving
 * out sleeping ones. computeMeasures reads SHOW FULL PROCESSLIST over JDBC, then filters the rows
 * and sorts them by elapsed time. For each row it builds a detail line joined by a separator, and
 * getExplainPlanDetails adds an HTML rendering of the query's EXPLAIN output when both a database
 * and query text are known. Detail lines collect in longRunList until freeTest replaces it, and
 * two numbers, the row count and the first sorted row's time, go to addNewMeasure. The constructor
 * must run first because it sets the URL, credentials, threshold and shared separator.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MariaLongRunQryTest extends GenericTest {

    private String dbName   = "";
    private String userName = "";
    private String password = "";
    private String debugFlag = "";
    private String mysqlURL = "";
    /**
     * Threshold in seconds, held as text; the constructor parses it into elapsedInt and uses 10
     * when it is missing or unparseable.
     */
    private String elapsedTime = "10"; //sec
    private int elapsedInt = 0;
    private boolean debug = false;
    private Properties props  = null;
    private ArrayList measureList = null;
    /**
     * Shared by every instance; filled once from EgTesterInfo during the first construction and
     * used to join the fields of each detail line.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    /**
     * computeMeasures never clears this list, so lines from repeated calls build up until freeTest
     * runs.
     */
    public ArrayList longRunList = new ArrayList();


   public MariaLongRunQryTest(String args[]){
         super(args);
         setMeasureCount(measureCount);
         props = new Properties();
         dbName = getValueForParam("database");
         userName = getValueForParam("user");
         password = getValueForParam("password");
         elapsedTime = getValueForParam("elapsed_time(seconds)");
         System.out.println("MariaLongRunQryTest elapsedTime: " + elapsedTime);
         debugFlag = getValueForParam("debug");
         
         // The literal NULL or none, in any case, counts as unset, just like null.
         if(dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none"))
          dbName = "Performance_schema";

         if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
          userName = "";

         if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
          password = "";
        
         if(elapsedTime == null || elapsedTime.equalsIgnoreCase("NULL") || elapsedTime.equalsIgnoreCase("none"))
          elapsedTime = "10";

         // Example: "30" gives 30, while "abc" throws and falls back to 10.
         try {
         elapsedInt = Integer.parseInt(elapsedTime);
         } catch(Exception ex) {
           elapsedInt = 10;
         }
         System.out.println("MariaLongRunQryTest elapsedTime: " + elapsedInt);

         mysqlURL ="jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?serverTimezone=UTC";

         props.setProperty("user", userName);
         props.setProperty("password", password);

         System.out.println("mysqlURL :"+mysqlURL);
            
          // Checked again under sync0 so that constructors running at the same time fetch the
          // separator only once; the outer check skips the lock after the first fill.
          if(fieldSep.length() == 0)
            synchronized(sync0) {
               if(fieldSep.length() == 0) {
                  EgTesterInfo egt = new EgTesterInfo("agent");
                  fieldSep = egt.getDDSeparator1();
               }
            }  
          needAgentlessDD = true;

   }
     
	public void computeMeasures(Hashtable htCSV){
     System.out.println("computeMeasures called");
     Connection conn  = null;
     Statement stmt   = null;
     ResultSet rs     = null;

    
     String effValue = "0";
     int firstRow = 1;
     // Columns are read by position, 1 to 8: id, user, host, db, command, time, state and info.
     String query = "SHOW FULL PROCESSLIST";
     String jdbcDiver = "com.mysql.cj.jdbc.Driver";
     String user_id;
     String user_name;
     String host;
     String userDb;
     String command;
     String times;
     String state;
     String info;
     double DQValue = 0;
     int sorted=0;
     ArrayList dataList = new ArrayList();
     
     try{
        // Loads the Connector/J driver class by name so that DriverManager can serve the
        // jdbc:mysql URL.
        Class.forName(jdbcDiver);
        conn=DriverManager.getConnection(mysqlURL,props);
        if(conn ==null){
       	 logToErrorFile("ERROR",entity,"Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
       	 return;
        }
        try{
              stmt=conn.createStatement();
           }catch(Exception ex){
          	 logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
      	     closeConn(conn);
      	     ex.printStackTrace();
      	     return ;
           }
        
        rs = stmt.executeQuery(query);
        
       

        while(rs.next()){
        user_id               = rs.getString(1);
        user_name             = rs.getString(2);
        host                  = rs.getString(3);
        userDb                = rs.getString(4);
        command               = rs.getString(5);
        times                 = rs.getString(6);
        state                 = rs.getString(7);
        info                  = rs.getString(8);

        // Null, blank, or the text null or NaN becomes -, while time becomes 0 so that parseInt
        // below can succeed.
        user_id               = (user_id           == null || user_id.equalsIgnoreCase("null")    || user_id.equalsIgnoreCase("")        || user_id.equalsIgnoreCase("NaN")    || user_id.length()==0)    ? "-"  : user_id;
        user_name             = (user_name         == null || user_name.equalsIgnoreCase("null")    || user_name.equalsIgnoreCase("")        || user_name.equalsIgnoreCase("NaN")    || user_name.length()==0)    ? "-"  : user_name;
        host                  = (host              == null || host.equalsIgnoreCase("null")    || host.equalsIgnoreCase("")        || host.equalsIgnoreCase("NaN")    || host.length()==0)    ? "-"  : host;
        userDb                = (userDb            == null || userDb.equalsIgnoreCase("null")    || userDb.equalsIgnoreCase("")        || userDb.equalsIgnoreCase("NaN")    || userDb.length()==0)    ? "-"  : userDb;
        command               = (command           == null || command.equalsIgnoreCase("null")    || command.equalsIgnoreCase("")        || command.equalsIgnoreCase("NaN")    || command.length()==0)    ? "-"  : command;
        times                 = (times             == null || times.equalsIgnoreCase("null")    || times.equalsIgnoreCase("")        || times.equalsIgnoreCase("NaN")    || times.length()==0)    ? "0"  : times;
        state                 = (state             == null || state.equalsIgnoreCase("null")    || state.equalsIgnoreCase("")        || state.equalsIgnoreCase("NaN")    || state.length()==0)    ? "-"  : state;
        info                  = (info              == null || info.equalsIgnoreCase("null")    || info.equalsIgnoreCase("")        || info.equalsIgnoreCase("NaN")    || info.length()==0)    ? "-"  : info;

        // A non-numeric time throws to the outer catch, which ends the cycle without adding
        // measures. Example with a threshold of 10: time 12 with command Query is kept, but time
        // 12 with Sleep, or time 5, is dropped.
        int et = Integer.parseInt(times);
        if((et>=elapsedInt)&&!command.equalsIgnoreCase("sleep")){
            // Positions matter here: index 5 holds the time as a Double and index 7 the query
            // text, and the loop below reads them back by the same indexes.
            ArrayList dataList1 = new ArrayList();
              dataList1.add(new String(user_id));
              dataList1.add(new String(user_name));
              dataList1.add(new String(host));
              dataList1.add(new String(userDb));
              dataList1.add(new String(command));
              dataList1.add(new Double(et));
              dataList1.add(new String(state));
              dataList1.add(new String(info));
              dataList.add(dataList1);
        }
        }

        System.out.println(" unsortedList :" + dataList);
        // Sorted in descending order by EgSorter on column index 6 as Double values; an empty or
        // null list comes back as a new empty list.
        dataList = getSortList(dataList);
        System.out.println(" sortedList :" + dataList);

       if(dataList!=null && dataList.size()>0) {
       sorted = dataList.size();
       for(int i= 0;i<dataList.size();i++){
        ArrayList tempList = (ArrayList) dataList.get(i);
     
        String userId= (String) tempList.get(0);
        String userName= (String) tempList.get(1);
        String hostName= (String) tempList.get(2);
        String dataBase= (String) tempList.get(3);
        String cmd= (String) tempList.get(4);
        double timeDouble= getDoubleVal((Double) tempList.get(5));
        String st = (String) tempList.get(6);
        String query1=(String) tempList.get(7);
         // Only the first row after sorting sets DQValue, so it reports that row's time; with no
         // qualifying rows it stays 0.
         if(firstRow==1){
         	DQValue = timeDouble;
         	firstRow =0;
         }
       
        // EXPLAIN is tried only when both the database and the query text are known; otherwise the
        // line gets - in the plan position.
        if(!dataBase.equalsIgnoreCase("-") && !query1.equalsIgnoreCase("-")){
        	// The explain step receives the fields already joined and appends the separator and
        	// the plan HTML; if the explain fails after its statement is created, it returns an
        	// empty string, and that empty string is stored.
        	query1 = getExplainPlanDetails(conn,userId + fieldSep + userName + fieldSep + hostName + fieldSep + dataBase+ fieldSep + timeDouble + fieldSep + st + fieldSep + query1,dataBase,query1);
        }else{
        	query1 = userId + fieldSep + userName + fieldSep + hostName + fieldSep + dataBase + fieldSep + timeDouble + fieldSep + st + fieldSep + query1+ fieldSep + "-";
        }
        longRunList.add(query1);
       }
       
     }
       // Closed before measures are added; the finally block calls the same helpers again, which
       // JDBC treats as a no-op on objects that are already closed.
       closeRS(rs);
       closeST(stmt);
       closeConn(conn);

       ArrayList epMeasurelist=new ArrayList();
       // Two measures, in this order: the number of qualifying sessions and DQValue.
       epMeasurelist.add(new Double(sorted));
       epMeasurelist.add(new Double(DQValue));
       System.out.println("[MariaLongRunQryTest]====>measureList............" + epMeasurelist);
       System.out.println("[MariaLongRunQryTest]====>longRunList............" + longRunList);
       if(debug)System.out.println("[MariaLongRunQryTest]====>measureList............" + epMeasurelist);
       addNewMeasure(epMeasurelist);
        }catch(Exception e){
            String err = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity," Exception occurred in computeMeasures() for "+" targetHost :"+targetHost+"Port number :"+portNo+"Reporting Name :"+reportingName+"Error :"+err);
            e.printStackTrace();
      }finally {
   	   try {
   	       closeRS(rs);
		   closeST(stmt);
		   closeConn(conn);
   	   } catch(Exception ee){
   		    ee.printStackTrace();
   	   }
   	   
      } 
  }       
  /**
   * Returns dataForDD plus the separator and an HTML table of the EXPLAIN rows. It returns - in
   * place of the table when the query starts with SHOW, no rows come back, or the statement cannot
   * be created. It first runs USE on the caller's connection, so that connection's default
   * database changes for later statements. Any other exception returns an empty string.
   */
  public String getExplainPlanDetails(Connection con, String dataForDD, String database, String query1) {

    String exePlanDD = "";
      Statement dbstmt = null;
      ResultSet dbrs = null;
      // database name is quoted as an identifier
      String useQuery = "USE `"+database.replace("`", "``")+"`";
      String explainQuery = "";
      String fw = "";
      try {
         // Only the first whitespace-separated token is checked, ignoring case; an empty query
         // leaves fw empty and goes on to EXPLAIN.
         StringTokenizer str = new StringTokenizer(query1);
         if(str.hasMoreTokens()) {
            fw = str.nextToken(); 
         }

         explainQuery = "EXPLAIN ";
         if(fw.equalsIgnoreCase("show")) return dataForDD+fieldSep+"-";

         try{
           dbstmt = con.createStatement();
         } catch(Exception e1) {
            logToErrorFile("[MariaLongRunQryTest] getExplainPlanDetails()","Exception while create statement ",e1.toString());
            e1.printStackTrace();
            return dataForDD+fieldSep+"-";
         }
         System.out.println(entity+" useDbQuery :"+useQuery);
         dbstmt.execute(useQuery);

         explainQuery = explainQuery + query1;
         System.out.println(entity+" explainQuery :"+explainQuery);
         dbrs = dbstmt.executeQuery(explainQuery);
        
         String pHTML = "-";

         StringBuffer sb = new StringBuffer();

            sb.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");
         int i = 0;
         boolean isDataReceived = false;
         while(dbrs.next()) {
            // Exactly ten columns are read by position, both names and values; the header row is
            // written only for the first result row, when i is 0.
            ResultSetMetaData meta = dbrs.getMetaData();
            String c1 = escapeHtml(meta.getColumnName(1));
            String c2 = escapeHtml(meta.getColumnName(2));
            String c3 = escapeHtml(meta.getColumnName(3));
            String c4 = escapeHtml(meta.getColumnName(4));
            String c5 = escapeHtml(meta.getColumnName(5));
            String c6 = escapeHtml(meta.getColumnName(6));
            String c7 = escapeHtml(meta.getColumnName(7));
            String c8 = escapeHtml(meta.getColumnName(8));
            String c9 = escapeHtml(meta.getColumnName(9));
            String c10= escapeHtml(meta.getColumnName(10));

           	if(i == 0)
            sb.append("<tr><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+c1+"</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+c2+"</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+c3+"</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+c4+"</td><td class='lineright padding4 table_head' align='center'>"+c5+"</td><td class='lineright padding4 table_head' align='center'>"+c6+"</td><td class='lineright padding4 table_head' align='center'>"+c7+"</td><td class='lineright padding4 table_head' align='center'>"+c8+"</td><td class='lineright padding4 table_head' align='center'>"+c9+"</td><td  class='lineright padding4 table_head' align='center'>"+c10+"</td></tr>");

            i++;
            isDataReceived = true;
            // Escaped before the blank check; escapeHtml passes null through, so null values still
            // become -.
            String value1 = escapeHtml(dbrs.getString(1));
            String value2 = escapeHtml(dbrs.getString(2));
            String value3 = escapeHtml(dbrs.getString(3));
            String value4 = escapeHtml(dbrs.getString(4));
            String value5 = escapeHtml(dbrs.getString(5));
            String value6 = escapeHtml(dbrs.getString(6));
            String value7 = escapeHtml(dbrs.getString(7));
            String value8 = escapeHtml(dbrs.getString(8));
            String value9 = escapeHtml(dbrs.getString(9));
            String value10 = escapeHtml(dbrs.getString(10));
              if(value1 == null || value1.trim().equalsIgnoreCase("null") || value1.trim().length() == 0) { value1 = "-"; }
              if(value2 == null || value2.trim().equalsIgnoreCase("null") || value2.trim().length() == 0) { value2 = "-"; }
              if(value3 == null || value3.trim().equalsIgnoreCase("null") || value3.trim().length() == 0) { value3 = "-"; }
              if(value4 == null || value4.trim().equalsIgnoreCase("null") || value4.trim().length() == 0) { value4 = "-"; }
              if(value5 == null || value5.trim().equalsIgnoreCase("null") || value5.trim().length() == 0) { value5 = "-"; }
              if(value6 == null || value6.trim().equalsIgnoreCase("null") || value6.trim().length() == 0) { value6 = "-"; }
              if(value7 == null || value7.trim().equalsIgnoreCase("null") || value7.trim().length() == 0) { value7 = "-"; }
              if(value8 == null || value8.trim().equalsIgnoreCase("null") || value8.trim().length() == 0) { value8 = "-"; }
              if(value9 == null || value9.trim().equalsIgnoreCase("null") || value9.trim().length() == 0) { value9 = "-"; }
              if(value10 == null || value10.trim().equalsIgnoreCase("null") || value10.trim().length() == 0) { value10 = "-"; }

             sb.append("<tr><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value1+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value2+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value3+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value4+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value5+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value6+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value7+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value8+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value9+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+value10+"</td></tr>");
         }
         closeST(dbstmt);
         closeRS(dbrs);
         sb.append("</table>");
         System.out.println(entity+" getExplainPlanDetails() sb.toString() :"+sb.toString());
         System.out.println(entity+" isDataReceived :"+isDataReceived);
         // With no EXPLAIN rows, the bare table markup is dropped and - is used instead.
         if(isDataReceived) { 
           pHTML = sb.toString();
         }

         exePlanDD = dataForDD+fieldSep+pHTML;
         System.out.println(entity+" getExplainPlanDetails() exePlanDD :"+exePlanDD);
      } catch(Exception e) {
          logToErrorFile("[MariaLongRunQryTest] getExplainPlanDetails()","Exception while uploading ",e.toString());
          e.printStackTrace();
          return exePlanDD;
      } finally {
        closeRS(dbrs);
        closeST(dbstmt);
      }
      return exePlanDD;
   }
   /**
    * Replaces &, <, >, double quotes and single quotes with HTML entities so that database text
    * shows as text inside the table markup; example: a<b becomes a&lt;b. Null returns null.
    */
   private static String escapeHtml(String s) {
       if (s == null) return null;
       StringBuilder out = new StringBuilder(s.length());
       for (int k = 0; k < s.length(); k++) {
           char ch = s.charAt(k);
           switch (ch) {
               case '&': out.append("&amp;"); break;
               case '<': out.append("&lt;"); break;
               case '>': out.append("&gt;"); break;
               case '"': out.append("&quot;"); break;
               case '\'': out.append("&#39;"); break;
               default: out.append(ch);
           }
       }
       return out.toString();
   }

   /**
    * Passes sIndex 6 and the Double and desc arguments to EgSorter, which defines its own column
    * numbering.
    */
   private ArrayList getSortList(ArrayList dataList) {

       ArrayList sortedList = new ArrayList();

     if(dataList!=null && dataList.size()>0) {
        int sIndex = 6;

                   // Call Sort Engine
                EgSorter sorter = new EgSorter(dataList,(sIndex));
                sortedList = (ArrayList)sorter.sort((sIndex), "Double", "desc");

    }

    return sortedList;
   }
 /**
  * Replaces longRunList with a new empty list, dropping the lines from earlier cycles.
  */
 public void freeTest(){
     longRunList = new ArrayList();
 }
    /**
     * Each close helper ignores null and swallows close failures, so callers can run them in
     * finally blocks even after an earlier close.
     */
    void closeRS(ResultSet mc){
	   try {
	        if(mc != null)
		      mc.close();
		   	  mc = null;
		   }
		   catch(Exception e){
		      mc = null;
		   }
    }	   
	   	    
	void closeST(Statement mc){
	   try {
	        if (mc != null)
		      mc.close();
		   	  mc = null;
		   }
		   catch(Exception e){
		      mc = null;
		   }
	}

	void closeConn(Connection sc){
	   try {
		    if (sc != null)
		      sc.close();
		   	  sc = null;
		   }
		   catch(Exception e){
		      sc = null;
		   }
	  }

    /**
     * Null maps to 0.0.
     */
    public double getDoubleVal(Double d) {
	     double d1 = 0.0;

	     if(d != null) d1 = (d).doubleValue();

	     return d1;
      }

   /**
    * Runs one collection cycle; computeMeasures never reads the Hashtable.
    */
   public static void main(String args[]){
      new MariaLongRunQryTest(args).computeMeasures(new Hashtable());
   }

}
