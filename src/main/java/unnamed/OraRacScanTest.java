/*
 * Collects table-scan statistics from each instance of an Oracle cluster and reports four measures
 * per instance: the percentage of long-table scans, the long and short scan counts since the last
 * call, and a count of recent full-table-access statements. The constructor reads connection
 * parameters once. Each computeMeasures call opens a connection, reads the cumulative counters
 * from gV$SYSSTAT and lists recent full-table-access plans from gv$sql and gv$sql_plan. It then
 * turns the counters into deltas against ht_prev, which it keeps between calls. Instance keys from
 * the last pass are kept in prevInfoList so that a failed call can still emit a placeholder row
 * for each of them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacScanTest extends GenericTest {
        /**
         * Value placed in every measure slot for each instance when a call cannot produce real
         * data.
         */
        private final static double DEFAULT_MINUS_ONE = -1;
        private String oraSid, userName, userPasswd;
        /**
         * Cleared by the constructor when no usable service name is given; it is passed to the
         * cluster connection helper together with serviceName.
         */
        private boolean service =true;
        private String serviceName = "";
        public Hashtable ddHash = new Hashtable();
        /**
         * Static and shared by all instances of this class; it is filled once from the agent's
         * detail-data separator and then reused to join the fields of each detail row.
         */
        private static String fieldSep = new String("");
	private static String sync0 = new String("x");
        private double defValue = DEFAULT_MINUS_ONE ;
        /**
         * Maps an instance key such as "DB0" plus the inst_id to a two-element list [short-table
         * scans, long-table scans] of cumulative counters read in the previous call; the deltas
         * are computed against it.
         */
        private Hashtable ht_prev = new Hashtable();

        /**
         * Instance keys reported in the last pass; used to emit rows of DEFAULT_MINUS_ONE values
         * when the connection is missing or a query fails.
         */
        private ArrayList prevInfoList = new ArrayList();

	/**
	 * Upper bound on detail rows gathered per call, counted over all instances together.
	 */
	private int ddCount = 10;


        public OraRacScanTest( String [] aArgs ) {
                super(aArgs);
                userName = getValueForParam("username");
                if( userName == null )
                        userName = getValueForParam("user");

		userPasswd = getValueForParam("password");

                oraSid = getValueForParam("info");
                if( oraSid == null )
                        oraSid = getValueForParam("orasid");

                serviceName = getValueForParam("servicename");

		// A missing value, "none" or a non-numeric value all leave the limit at 10.
		String ddC = getValueForParam("ddCount");
		if( ddC != null && ! ddC.equalsIgnoreCase("none") ){
			try{
				ddCount = Integer.parseInt(ddC);
			}catch(NumberFormatException e){
				ddCount = 10;
				e.printStackTrace();
			}
		}else{
			ddCount = 10;
		}

                // The literals "NULL" and "none", in any case, are treated like a missing value
                // and become an empty string.
                if( userName == null ||
                        userName.equalsIgnoreCase("NULL") ||
                        userName.equalsIgnoreCase("none")){
                        userName = "";
                }

                if(  userPasswd == null ||
                        userPasswd.equalsIgnoreCase("NULL") ||
                        userPasswd.equalsIgnoreCase("none"))
                                userPasswd = "";
		
		if( oraSid == null  ||
                        oraSid.equalsIgnoreCase("NULL") ||
                        oraSid.equalsIgnoreCase("none"))
                                oraSid = "";

		// An empty or placeholder service name switches to SID-based connection by clearing the
		// service flag.
		if( serviceName==null || serviceName.equalsIgnoreCase("NULL") ||
                        serviceName.equalsIgnoreCase("none") ||
                        serviceName.length() == 0){
			service = false;
		}

		// Double-checked under the static lock so that concurrent constructors fetch the separator
		// only once.
		if( fieldSep.length() == 0 ){
			synchronized (sync0){
				if( fieldSep.length() == 0 ){ 
					EgTesterInfo e = new EgTesterInfo("agent");
					fieldSep = e.getDDSeparator1();
				}
			}
		}

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		System.out.println(entity + " "+"measurePeriod :"+measurePeriod+" for targetHost:"+targetHost+
			" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
	}// end cons.

        public void computeMeasures(Hashtable prevMeasuresTable)    {
		ddHash = new Hashtable();

                Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		Hashtable ht_info = new Hashtable();
		ArrayList measureList = new ArrayList();

		long startTime = System.currentTimeMillis();
		System.out.println(entity + " [computeMeasures] execution starts :"+
				" startTime" +startTime+" for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
                try {
                        conn = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,
								userName,userPasswd,debug);
                	// With no connection, each key from the previous pass gets measureCount copies
                	// of -1; on the very first call the list is empty, so nothing is reported.
                	if(conn == null) {
				logToErrorFile("Error  :",entity,"Connection is null for targetHost:"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
                        	System.out.println(entity + " "+"Connection is null for targetHost:"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
                        	for(int i = 0 ; i< prevInfoList.size(); i++ ){
                        	        measureList = new ArrayList();
                        	        String inf = (String) prevInfoList.get(i);
                        	        for(int j=0;j<measureCount;j++){
                        	                measureList.add(new Double(DEFAULT_MINUS_ONE));
                        	        }
                        	        System.out.println("Adding MeasureList :"+measureList);
                        	        addNewMeasure( inf, measureList);
                        	}
                   	     	return;
                	}

			// Reset only after a connection exists, so a later exception reports -1 rows just for
			// keys already added during this pass.
			prevInfoList = new ArrayList();
			
			try{
				stmt = conn.createStatement();
			}
			catch (Exception e1){
				logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName,e1.toString());
				e1.printStackTrace();
				closeConn(conn);
				return;
			}	

		// -------------------- read table scan counters -----------------------------

			String statsQuery = "SELECT 'DB0'||inst_id,NAME,VALUE FROM gV$SYSSTAT WHERE NAME IN ('table scans" +
					" (long tables)', 'table scans (short tables)')";
                	System.out.println(entity + " "+"queryStmt :"+statsQuery+
				" for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
		
			rset = stmt.executeQuery(statsQuery);

			// The first row seen for an instance starts its list with that row's short-table value
			// (0.0 if the row is the long-table counter). Later rows append their long-table
			// value, so index 0 is read as short and index 1 as long.
			while (rset.next()){
				double shortScan = 0.0;
				double longScan = 0.0;
				String instId = rset.getString(1);
				String name = rset.getString(2);

				if (name == null || name.trim().length() == 0) {
					continue;
				}

				if ("table scans (short tables)".equalsIgnoreCase(name)) {
					shortScan = rset.getDouble(3);
				}
				else if( "table scans (long tables)".equalsIgnoreCase(name) ){
					longScan = rset.getDouble(3);
				}
				
				if( !(ht_info.containsKey(instId)) ){
					ArrayList vl = new ArrayList();
					vl.add(new Double(shortScan));
					ht_info.put(instId,vl);
				}
				else{
					new ArrayList();
					ArrayList infoVal = (ArrayList)ht_info.get(instId);
					infoVal.add(new Double(longScan));
					ht_info.put(instId,infoVal);
				}
			}// end of while
			closeRset(rset);
		
			System.out.println(entity + " "+"ht_info :"+ht_info+" for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);

		//----------------- select query -----------------------------

			String objOwner = "",tableName = "";
			double totalRows = 0.0,minutes = 0.0;
			Hashtable ht_inf1 = new Hashtable();
                        // Converts the period from milliseconds to minutes, e.g. 300000 becomes
                        // 5.0, which sets the look-back window of the plan query.
                        double measPeriod= measurePeriod/60000L;
                        System.out.println(entity + " "+"Measure period in minutes :"+measPeriod + " for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
			
	       minutes = measPeriod;
                        
			// The minutes are divided by 24*60 because Oracle date arithmetic works in days; 5
			// minutes gives sysdate - 5/1440. Only child cursor 0 with a TABLE ACCESS FULL step is
			// kept, ordered so that the most-executed statements come first.
			String selectQuery = "select 'DB0'||sq.inst_id,sq.sql_id,sq.address,sq.hash_value,sq.sql_fulltext,sq.executions,sp.operation||' '||sp.options access_mode," +
						"sp.object_name,sp.object_owner " +
						"from gv$sql sq, gv$sql_plan sp where to_date(sq.last_Load_Time, 'yyyy-mm-dd/hh24:mi:ss') >= sysdate - "+
						"("+minutes+"/(24* 60)) and sp.timestamp >= sysdate - ("+minutes+"/(24* 60)) and sq.child_number = 0 and "+
						"sp.child_number = 0 and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.sql_id = sp.sql_id and "+
						"sq.inst_id=sp.inst_id order by sq.executions desc";
                        long startTme=System.currentTimeMillis();
                        System.out.println(entity + " "+"selectQuery :"+selectQuery+" for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
                        int cnt = 0;
                        try{
                                rset = stmt.executeQuery(selectQuery);
                                System.out.println(entity +" "+ "Execution time taken for select Query : "+ (System.currentTimeMillis()-startTme)+
				" .ms for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
                        }
                        catch (Exception ex){
                                ex.printStackTrace();
                                System.out.println(entity +" "+"Exception while execute select Query and time to complete : "+
				(System.currentTimeMillis()-startTme) +" .ms for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
                        }

			// totalRows runs over all instances, and each row overwrites its instance's entry in
			// ht_inf1 with the running total. For rows in the order A, B, A, instance A ends at 3
			// and B at 2.
			while (rset.next()) {
				totalRows = totalRows + 1;

				String instId = rset.getString(1);
				String sqlId = rset.getString(2);
				String address = rset.getString(3);
				String hashId = rset.getString(4);			
				String sqlText = rset.getString(5);			
				String execs = rset.getString(6);
				tableName = rset.getString(8);
				objOwner = rset.getString(9);
				ht_inf1.put(instId,new Double(totalRows));		

				// join the SQL text into a single line
				StringBuffer st = new StringBuffer();
				// Each line of the SQL text is trimmed and concatenated with no separator, so
				// "select *\n  from t" becomes "select *from t".
				StringTokenizer nlines = new StringTokenizer(sqlText,"\n");

				while( nlines.hasMoreTokens() ){
					String tk = nlines.nextToken();
					tk = tk.trim();
					st.append(tk);
				}						
				String actSql = new String(st.toString());

				// cnt is shared by all instances, so only the first ddCount rows overall (the
				// most-executed ones) go into ddHash, each as seven fields joined by fieldSep.
				if( cnt < ddCount ){
					if( ddHash.containsKey(instId) ){
						ArrayList li =(ArrayList) ddHash.get(instId);

         					String msg = sqlId+fieldSep+hashId+fieldSep+address+fieldSep+actSql+fieldSep+tableName+fieldSep+objOwner
                						+fieldSep+execs;
						// A list is stored only after its first element has been added, so this
						// check holds for every list already in ddHash.
						if( li != null && li.size() > 0 ){
							li.add(new String(msg));
							ddHash.put(instId,li);
						}
					}
					else{
						ArrayList li = new ArrayList();
         					String msg = sqlId+fieldSep+hashId+fieldSep+address+fieldSep+actSql+fieldSep+tableName+fieldSep+objOwner
                						+fieldSep+execs;
						li.add(new String(msg));
						ddHash.put(instId,li);
					}
				}

				cnt++;					
			}// end of while
			closeRset(rset);
			closeStmt(stmt);
			closeConn(conn);	
			
			System.out.println(entity + " "+"ht_inf1 :"+ht_inf1+" for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
			System.out.println(entity + " "+"ddHash :"+ddHash+" for targetHost:"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);

		//---------------- Find Percent Time ------------------------------------

			String inf = "";
			double newLongScan,newShortScan,oldLongScan,oldShortScan,per = 0.0;
			double totalFullScans = 0,longScan = 0,shortScan=0,count=0;
			Enumeration e = ht_info.keys();

			// One row of measures is built per instance that returned counters in this call;
			// instances that appear only in the plan query get no row.
			while(e.hasMoreElements()){
				measureList = new ArrayList();
				inf = (String)e.nextElement();
				ArrayList al = (ArrayList)ht_info.get(inf);
				newShortScan = ((Double)al.get(0)).doubleValue();
				newLongScan = ((Double)al.get(1)).doubleValue();
				count =  0;

				if( ht_inf1 != null && ht_inf1.size() > 0 && ht_inf1.containsKey(inf) ){
					count = ((Double)ht_inf1.get(inf)).doubleValue();
				}


				// -5 marks "no usable value". It is kept on the first sample of an instance and
				// whenever a counter has dropped below its previous value, for example after an
				// instance restart.
				oldLongScan = -5;
				oldShortScan = -5;

				if( ht_prev!=null && ht_prev.containsKey(inf) ) {
					ArrayList prevL = new ArrayList();
					prevL = (ArrayList)ht_prev.get(inf);
					oldShortScan = ((Double)prevL.get(0)).doubleValue();		
					oldLongScan = ((Double)prevL.get(1)).doubleValue();
				}

				longScan = -5;
				if( oldLongScan >= 0 && newLongScan >= oldLongScan ){
					longScan = newLongScan - oldLongScan;
				}

				shortScan = -5;
				if( oldShortScan >= 0 && newShortScan >= oldShortScan ){
					shortScan = newShortScan - oldShortScan;
				}

				totalFullScans = -5;
				if( longScan < 0  ){ longScan = -5; }
				if( shortScan < 0 ){ shortScan = -5; }

				if( longScan >= 0 && shortScan >= 0 ){
					totalFullScans = longScan + shortScan;
				}
							
				// A zero total gives 0 percent rather than dividing by zero; a negative total
				// means one of the deltas is missing, so the percentage is -5 as well.
				if( totalFullScans == 0 ){
					per = 0;
				}
				else{
					if( totalFullScans < 0 ){
						per = -5;
					}
					else{
						// For example, 20 long and 80 short scans since the last call give
						// 100*20/100 = 20 percent.
						per = ( 100 * longScan ) / totalFullScans;
					}
				}

				// The order here fixes the measure order: percentage, long-scan delta, short-scan
				// delta, statement count.
				measureList.add(new Double(per));
				measureList.add(new Double(longScan));
				measureList.add(new Double(shortScan));
				measureList.add(new Double(count));
			
				System.out.println(entity + " "+"inf :"+inf+" measureList :"+measureList+" for targetHost:"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
				addNewMeasure( inf, measureList);

				prevInfoList.add(inf);	

				// The current cumulative counters become the baseline for the next call's deltas.
				newShortScan = ((Double)al.get(0)).doubleValue();
				newLongScan = ((Double)al.get(1)).doubleValue();

				ArrayList al3 = new ArrayList();
				al3.add(new Double(newShortScan));	
				al3.add(new Double(newLongScan));

				String infName = inf;				
				if( inf!=null && al3!=null ){				
					ht_prev.put(inf,al3);
				}


				System.out.println(entity +" "+"total time to execute [computeMeasures]:"+
						(System.currentTimeMillis()-startTime)+" .ms"+
						" for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid+" serviceName:"+serviceName);
			} // end of while

		}catch ( Exception ea ) {
			ea.printStackTrace();
                        errorMsg = new String("Exception while executing OraRacScanTest for target: "+targetHost);
                        logToErrorFile("Error :"," OraRacScanTest execute query ",ea.toString());
                        // Only keys gathered since prevInfoList was reset in this call get -1
                        // rows; keys from earlier passes are not reported.
                        for(int i = 0 ; i< prevInfoList.size(); i++ ){
                                measureList = new ArrayList();
                                String inf = (String) prevInfoList.get(i);
                                for(int j=0;j<measureCount;j++){
                                        measureList.add(new Double(DEFAULT_MINUS_ONE));
                                }
                                System.out.println("Adding MeasureList :"+measureList);
                                addNewMeasure( inf, measureList);
                        }
                        return;
               	 }finally {
			closeRset(rset);
			closeStmt(stmt);
			closeConn(conn);
		}
        }

	/**
	 * Discards the detail rows collected by the last call.
	 */
	public void freeTest() {
		ddHash = new Hashtable();

	}// end of freeTest


	/**
	 * Any exception from close is swallowed, so cleanup in the finally block cannot mask the
	 * original outcome.
	 */
	void closeRset(ResultSet r){
		try{
			if(r != null) {r.close();}
			r = null;
		}catch(Exception ea){
			r = null;
		}
	}

	void closeStmt( Statement t){
		try{
			if(t != null) {t.close();}
			t=null;
		}catch(Exception ea){
			t = null;
		}
	}

	void closeConn(Connection conn){
		try{
			if(conn != null) {conn.close();}
			conn = null;
		}catch(Exception ea){
			conn = null;
		}
	}

	/**
	 * Returns 0 for null, blank or unparsable input, so the caller cannot tell a real zero from
	 * bad data.
	 */
	private double getDoubleValue( String s ){
                double d = 0;
                try{
                        if( s != null && s.trim().length() > 0 ){
                                d = Double.parseDouble(s);
                        }
                }catch(Exception e)     {
                        e.printStackTrace();
                }
                return d;
        } // end of getDoubleValue


	/**
	 * Runs two passes 300 ms apart with one object; only the second pass has ht_prev filled and
	 * can report deltas other than -5.
	 */
	public static void main(String[] args) {
		OraRacScanTest ort = new OraRacScanTest(args);
		for(int i=0;i<2;i++){
			try{
			Thread.sleep( 300 );
			}catch(Exception aa){}
			ort.computeMeasures(new Hashtable());
		}
	}

}
