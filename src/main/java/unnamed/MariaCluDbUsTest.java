/*
 * Reports per-database storage figures for every cluster member. computeMeasures turns each
 * host:port entry from clusterStatusHash into a JDBC URL and calls getMysqlConn. That method
 * connects, sums table sizes from information_schema per schema and reports one four-value row per
 * host and schema through addNewMeasure. prevHash keeps each host/schema's last total size across
 * calls so the fourth value can be a growth rate, which is available only from the second call on.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MariaCluDbUsTest extends MariaClusterMetricsBase {

  /**
   * Maps "host/schema" keys to the last total size in MB as a Double; entries are added or
   * overwritten per row and never removed here.
   */
  public Hashtable prevHash = new Hashtable(); 

  public MariaCluDbUsTest(String[] argv)
  {
    super(argv);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable)
  {

    String methodTag  =  "[computeMeasures]:";
    try {

      if( clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){
        ArrayList memberInfoList = (ArrayList)clusterStatusHash.get("memberInfo");
        if( memberInfoList !=null && memberInfoList.size() > 0 ){
          for( int n = 0; n < memberInfoList.size(); n++ ){
            String nodeInfo = (String) memberInfoList.get(n);
            printOut(methodTag + " nodeString ::"+nodeInfo+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
            StringTokenizer st = new StringTokenizer(nodeInfo,",");
            while( st.hasMoreTokens() ){
              String hostDet  = st.nextToken();
              if(  hostDet != null && hostDet.indexOf(":") > -1 ){
                String hostName = hostDet.substring(0, hostDet.indexOf(":"));
                String clusterPort= hostDet.substring( (hostDet.indexOf(":") + 1), hostDet.length());
                printOut(methodTag + " clusterHost ::"+hostName+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
                String urlString ="";
                if(isSSL) {
                  urlString = "jdbc:mysql://"+hostName+":"+clusterPort+"/"+db+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
                } else {
                  urlString = "jdbc:mysql://"+hostName+":"+clusterPort+"/"+db+"?useSSL=false&serverTimezone=UTC";
                }
                getMysqlConn( urlString, userName, password, hostName);
              }
            }
          }
        }
      }
    }catch( Exception ex ){
      printOutStackTrace(methodTag + " Exception while executing for targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db, ex );
      ex.printStackTrace();
    }
  }

  public void getMysqlConn(String urlString, String userName, String password, String clusterHost){

    Connection conn  = null;
    Statement stmt  = null;
    ResultSet resultSet = null;
    Hashtable tempHash = new Hashtable();

    String methodTag = " [getMysqlConn] :";
    // The query returns one row per schema: name, data plus index size, free space, index size and
    // data size, each size divided by 1024 twice to give MB.
    StringBuffer tmpSB = new StringBuffer("SELECT table_schema ");
    tmpSB.append("\"" +"egsample"+ "\"");
    tmpSB.append(" ,sum( data_length + index_length ) / 1024 /1024 \"Data Base Size in MB\"");
    tmpSB.append(" ,sum( data_free )/ 1024 / 1024 \"Free Space in MB\",sum(index_length)/1024/1024,sum(data_length)/1024/1024 FROM information_schema.TABLES ");
    tmpSB.append("GROUP BY table_schema");
    String query = tmpSB.toString();

    Properties connProps = new Properties();
    connProps.setProperty("user", userName);
    connProps.setProperty("password",password);

    String driverName = "com.mysql.cj.jdbc.Driver";

    try{
      // Loading the driver class by name registers it with DriverManager before the connection is
      // requested.
      Class.forName(driverName);

      try{
        conn = DriverManager.getConnection( urlString, connProps);
      }
      catch(Exception e){

        e.printStackTrace();
      }
      // A failed connection was only printed above; here it is logged and the method returns,
      // leaving this host's prevHash entries unchanged.
      if (conn == null ){
        putErrorMessageToLogfile( methodTag +" connection is null for clusterHost ::"+clusterHost );
        return ;
      }

      try{
        stmt = conn.createStatement();
      }catch(Exception e ){
        printOutStackTrace(methodTag + " Failed to Create Statement clusterHost :"+clusterHost+" Port :" + portNo, e);
        closeConn(conn);
        e.printStackTrace();
      }

      try{
        resultSet = stmt.executeQuery( query );
      }catch(Exception e ){
        printOutStackTrace(methodTag + " Failed to execute query clusterHost :"+clusterHost+" Port :" + portNo, e);

        closeStmt(stmt);
        closeConn(conn);
        e.printStackTrace();
      }

      while( resultSet.next() ){
        String dbName     = resultSet.getString( 1 );
        String dbDataSize     = resultSet.getString( 2 );
        String dbFreeSpace     = resultSet.getString( 3 );
        String indexLength     = resultSet.getString( 4 );
        String dataLength     = resultSet.getString( 5 );

        double dbsizech = 0.0;
        double dbSize = 0.0,dbsizeVal = 0.0;          
        dbSize =getDoubletoString(dbDataSize); 
        // Rows are keyed by host and schema, e.g. "db1/shop", so the same schema on different
        // members is tracked separately.
        String dbnameclush=clusterHost +"/"+dbName;
        // The growth rate needs a positive interval, a stored previous size and no shrink; e.g.
        // 100.0 MB before, 130.0 MB now and timeSinceLastTest 60 give 30.0 / 60 = 0.5. Any failed
        // condition, including the first sighting of a schema, reports -5.0.
        if( timeSinceLastTest > 0){
          if( prevHash != null && prevHash.containsKey(dbnameclush)){
            double datasizePrev = getDoubleVal( (Double)prevHash.get( dbnameclush ) );

            if( datasizePrev >= 0 && dbSize >= datasizePrev){
              dbsizeVal = dbSize - datasizePrev;
              dbsizech =perSecCalc(dbsizeVal); 
            }else{
              dbsizech = -5.0;
            }
          }else{
            dbsizech = -5.0;
          }
        }else{
          dbsizech = -5.0;
        }

        ArrayList measureList = new ArrayList();
        // The first three values are parsed from the raw column strings, giving total size, index
        // size and data size in MB; the fourth is the rate.
        measureList.add(new Double(dbDataSize));
        measureList.add(new Double(indexLength));
        measureList.add(new Double(dataLength));
        measureList.add(new Double(dbsizech));
        printOut(methodTag +" info ::"+ dbnameclush +" measureList ::"+measureList+" for clusterHost::"+clusterHost+" portNo ::"+portNo);
        printOut(methodTag +" prevHash ::"+prevHash+" for clusterHost::"+clusterHost+" portNo ::"+portNo);
        addNewMeasure(dbnameclush, measureList);
        // Stored after reporting, so the next call compares against this call's size.
        prevHash.put(dbnameclush,new Double(dbSize));  // next time dbsizech
      } //while

      closeRset( resultSet);
      closeStmt( stmt);
      closeConn( conn );
    }catch( Exception ex ){
      ex.printStackTrace();
      printOutStackTrace( methodTag + " Exception while uploading for clusterHost::"+clusterHost+" portNo ::"+portNo, ex  );
    } finally {
      // Runs on every exit, including the early return when no connection was made.
      closeRset( resultSet);
      closeStmt( stmt);
      closeConn( conn );
    }
  }

  /**
   * Parses a column string; null or blank gives 0.0, and a non-numeric value prints the error and
   * also gives 0.0.
   */
  private double getDoubletoString( String dbSizeDbl){
    double dbSize=0.0;
    try{
      if(dbSizeDbl != null && dbSizeDbl.trim().length() > 0 ){
        dbSize = Double.parseDouble(dbSizeDbl);
      }else{
        dbSize =0.0;
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return dbSize;
  }


  /**
   * Divides a non-negative amount by timeSinceLastTest, or returns 0.0 otherwise; the caller has
   * already ensured both conditions, so here it only scales.
   */
  private double perSecCalc( double responseTime) {
    double responseSec=0.0;
    if( responseTime >= 0.0  && timeSinceLastTest > 0 ){
      responseSec = ( responseTime/ (double) timeSinceLastTest );
    }
    return responseSec;
  }

  public static void main(String[] argc) {

    MariaCluDbUsTest  dd = new MariaCluDbUsTest(argc);
    // Runs one cycle after a 300 ms pause; a single cycle has no baseline, so every rate is -5.0.
    for(int i = 0; i < 1; i ++){
      try{
        Thread.sleep(300);
      }catch( Exception ex ){}
      dd.computeMeasures( new Hashtable());
    }
  }
}
