/*
 * Collects one tenant's audio stream quality rows from a local H2 database, turns them into ten
 * numeric measures and a set of per-category detail lists, and then deletes the rows it processed.
 * The constructor reads the tenant, the lookup-domain switch and the two show-N limits into
 * fields. computeMeasures uses them to choose between the domain and non-domain table pairs, and
 * copies the tenant's rows into the matching temp table when that table holds none. It then walks
 * that snapshot stream id by stream id. For each category it runs a SUM query for the total and a
 * detail query whose rows become summary strings. The totals go to addNewMeasure, non-empty lists
 * go into hshmap, and freeTest resets that map.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * Builds on GenericTest, whose inherited members (reportingName, entity, measureCount,
 * getValueForParam, logToErrorFile, addNewMeasure and the dynamic-info flags) are used here. This
 * subclass adds the parameter parsing and the single database pass over one tenant's audio rows.
 */
public class MTMWHAudioStrmsTest extends GenericTest {
	
EgUtilities egUtil;
O365Util util;
/**
 * Tenant whose rows are read and deleted. The text "none" marks an unset tenant, and
 * computeMeasures stops before touching the database whenever the field holds that value in any
 * letter case.
 */
String tenantName="none";
/**
 * Maps a category key to the list of summary strings built by the latest pass. computeMeasures
 * replaces it with a fresh map once the tenant check passes, and freeTest replaces it too. An
 * early return on an invalid tenant leaves the previous map in place.
 */
HashMap<String, ArrayList<String>> hshmap;
boolean isteamsenabled=false;
String rptETimandUPN = "none";
/**
 * Trimmed Show_N_Poor_Streams setting: "none", "all", a digit string, or anything else. It is not
 * validated here; computeMeasures turns it into the LIMIT clause of the poor-stream detail query
 * and treats unknown text as a limit of zero.
 */
String showPoorStrms = "";
/**
 * Trimmed Show_N_Good_Streams setting, kept in the same form as showPoorStrms and turned into the
 * LIMIT clause of the good-stream detail query.
 */
String showGdStrms= "";
/**
 * Lookup_Domain value, read only for reporting names ending in _mtd. A non-empty value sends
 * computeMeasures to the _DOMAIN table pair; the empty default sends it to the plain table pair.
 */
String fetchdomains="";

/**
 * Normalises the configured parameters once, so computeMeasures can branch on the fields directly.
 * The field assignments repeat the declared initialisers, so each instance starts from the same
 * defaults before any parameter is applied.
 */
public MTMWHAudioStrmsTest(String[] args){
        
        super(args);
        
        egUtil = EgUtilities.createInstance();
        util = O365Util.getInstance();
        tenantName="none";
        isteamsenabled=false;
        rptETimandUPN="none";
        showPoorStrms="";
        showGdStrms="";
        fetchdomains="";        
        setMeasureCount(this.measureCount);
        isNewDynamicInfoTest=true;
        needAgentlessDD = true;
        // endsWith is case-sensitive, so only a reporting name ending exactly in lowercase _mtd
        // reads Lookup_Domain. Any other name leaves fetchdomains as the empty string, and the
        // non-domain tables are used later.
        if(this.reportingName.endsWith("_mtd")){
        	fetchdomains=getValueForParam("Lookup_Domain");
		}
        // Both show-N values are read before any normalising. A null or empty value becomes
        // "none"; anything else is only trimmed. For example, " 10 " is stored as "10", while
        // "ten" is stored as is and is only turned into LIMIT 0 when computeMeasures builds the
        // clause.
        String showPoorStrmsV= getValueForParam("Show_N_Poor_Streams");
        String showGoodStrmsV= getValueForParam("Show_N_Good_Streams");
        
        if(showGoodStrmsV==null || showGoodStrmsV.equals("")){
        	showGdStrms="none";
		}else {
			showGdStrms=showGoodStrmsV.trim();
		}
        
        if(showPoorStrmsV==null || showPoorStrmsV.equals("")){
        	showPoorStrms="none";
		}else {
			showPoorStrms=showPoorStrmsV.trim();
		}
        
         // A missing, blank or "none" tenant name in any letter case is stored as "none", and any
         // other value is kept trimmed. For example, "  tenantA  " becomes "tenantA" and " NONE "
         // becomes "none".
         tenantName = getValueForParam("Tenant_Name");
        if(tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")){
             tenantName="none";
        }else tenantName=tenantName.trim();

        }

// Prepares a statement and binds the given values to its parameters in order
private PreparedStatement prepare(Connection con, String sql, String... params) throws SQLException {
	// JDBC parameters are numbered from 1, so params[0] binds to the first ? and params[i] to
	// position i + 1. Every value is bound with setString, which suits both the tenant name and
	// the stream ids, since both are read as strings.
	PreparedStatement statement = con.prepareStatement(sql);
	for (int i = 0; i < params.length; i++) {
		statement.setString(i + 1, params[i]);
	}
	// The statement is returned open and unexecuted. Each caller here chains executeQuery or
	// executeUpdate straight onto the returned object.
	return statement;
}

/**
 * Runs one collection pass: it checks the tenant, opens the database, processes the tenant's
 * snapshot, deletes the processed rows and then reports the measures and fills hshmap. The inner
 * handler logs a SQLException, and the outer one catches everything else, such as a ParseException
 * from an unreadable time string. The hashTab argument is not read.
 */
public void computeMeasures(Hashtable hashTab) {
	try {
		        
		   // Repeats the constructor's tenant test, so a tenant normalised to "none" ends the pass
		   // here. It logs an ERROR entry, opens no connection, reports no measures and leaves
		   // hshmap untouched.
		   if(tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")){
	    	logToErrorFile("ERROR", entity, "[" + reportingName + "] Please provide valid tenant name - " + tenantName);
			return ;	
	    }
		   
		    // The database file path is this environment variable followed by a fixed relative
		    // path. The pass can only find its tables when the variable points at the installation
		    // that holds the webhook database.
		    String eGHome = System.getenv("EGURKHA_INSTALL_DIR");
            // H2 file URL. With AUTO_SERVER=TRUE, several processes can open the same file, the
            // first one serving the others. DB_CLOSE_ON_EXIT=FALSE stops H2 from closing the
            // database in a JVM shutdown hook. The connection is closed explicitly in the finally
            // block further down.
            Connection con = DriverManager.getConnection("jdbc:h2:file:"+eGHome+"/Webhooks/DB/eGWebhooks;DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE","eGWebHooksO365","DB_PASSWORD_PLACEHOLDER");  
            
            // Running totals are doubles because the poor count is later divided by the stream
            // count to get a percentage. Each SUM result is read as an int and added to its total.
            double totalStreams=0;
        	double poorTotal=0;
        	double goodTotal=0;
        	double unclassifiedTotal=0;
        	double jitterTotal=0;
        	double packetLossTotal=0;
        	double degradationTotal=0;
        	double roundTripTotal=0;
        	double concealedTotal=0;
        	// Stays 0 and fills the percentage slot of the measure list when no rows are found, so
        	// that list keeps all ten positions.
        	double unassignedValue=0;
        	// Holds each SUM result just before it is added to its running total; it is shared by
        	// every category.
        	int count=0;
        	
        	// Holds one list of summary strings per category, each entry built from one detail
        	// row. A list reaches hshmap only if it ends the pass non-empty.
        	ArrayList<String> listPoor = new ArrayList<String>();
        	ArrayList<String> listGood = new ArrayList<String>(); 
        	ArrayList<String> listUnclassified = new ArrayList<String>();
        	ArrayList<String> listJitter = new ArrayList<String>();
        	ArrayList<String> listPacketLoss = new ArrayList<String>();
        	ArrayList<String> listDegradation = new ArrayList<String>();
        	ArrayList<String> listRoundTrip = new ArrayList<String>();
        	ArrayList<String> listConcealed = new ArrayList<String>();
        	
        	// Untyped list whose order is the order addNewMeasure receives the values: total,
        	// poor, good, unclassified, poor percentage, jitter, packet loss, degradation, round
        	// trip, concealed ratio. Inserting or swapping an entry shifts every later measure by
        	// one place.
        	ArrayList measureValues = new ArrayList();
        	// A fresh map for each pass, so category keys from an earlier run are gone even when
        	// this pass collects nothing for them.
        	hshmap = new HashMap<String, ArrayList<String>>();
        	
        	// Maps the good-streams setting to a clause appended to the good detail query. "none"
        	// gives LIMIT 0 (no good rows listed), "all" gives a blank (every row listed), a digit
        	// string n gives LIMIT n, and anything else gives LIMIT 0. The good SUM query takes no
        	// clause, so the good total counts every row even when none are listed.
        	String topNAllGood="";
        	if(showGdStrms.equalsIgnoreCase("none")){
        		topNAllGood="LIMIT 0";
        	}else if(showGdStrms.equalsIgnoreCase("all")){
        		topNAllGood=" ";
        	}else if(showGdStrms.matches("\\d+")){
        		topNAllGood="LIMIT "+showGdStrms;
        	}else topNAllGood="LIMIT 0";
        	
        	// Same mapping for poor streams. The leading space in " LIMIT 0" makes no difference,
        	// because the poor detail query already ends with a space before the clause is
        	// appended.
        	String topNAllPoor="";
        	if(showPoorStrms.equalsIgnoreCase("none")){
        		topNAllPoor=" LIMIT 0";
        	}else if(showPoorStrms.equalsIgnoreCase("all")){
        		topNAllPoor=" ";
        	}else if(showPoorStrms.matches("\\d+")){
        		topNAllPoor="LIMIT "+showPoorStrms;
        	}else topNAllPoor=" LIMIT 0";
        	
        	// Only SQLException is caught at this level. The finally block closes the connection
        	// after any outcome, and any other exception then passes to the outer handler.
        	try {
        		// A non-empty Lookup_Domain value selects MTM_AUDIO_PERFORMANCE_DOMAIN and its
        		// temp copy; otherwise the else branch runs the same steps on
        		// MTM_AUDIO_PERFORMANCE and its temp copy. A change to one branch has to be
        		// mirrored in the other to keep both table pairs handled alike.
        		if(!(fetchdomains.isEmpty())) {
        			// WHERE fragment reused for the full snapshot scan below; its single ? is
        			// bound to tenantName.
        			String conditions = "TENANT_NAME=?";
                    // Checks whether the temp table already holds rows for this tenant. A run that
                    // fails after the copy but before the cleanup leaves those rows behind, and
                    // the next run processes them instead of copying afresh.
                    PreparedStatement checkTenant = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=?", tenantName);
                    ResultSet checkTenant_rs =  checkTenant.executeQuery();	
                    // when the temp table holds nothing for the tenant, copy the tenant's rows into it first
                    if(checkTenant_rs.next() || prepare(con, "INSERT INTO MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN where TENANT_NAME=? ORDER BY START_TIME DESC", tenantName).executeUpdate() > 0) {
                    	// Full scan of the tenant's snapshot. The loop visits each returned row
                    	// and uses its Stream_Id to filter every category query that follows.
                    	ResultSet res = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where "+ conditions, tenantName).executeQuery();
                    	while(res.next()) {
                    		String strmsID = res.getString("Stream_Id");
                    		// A SUM without GROUP BY returns exactly one row. When no rows match,
                    		// SUM is SQL NULL, and getInt reads NULL as 0, so the running total is
                    		// left unchanged.
                    		ResultSet rs1 = prepare(con, "SELECT SUM(AUDIO_STREAM_COUNT) as totalStreamsCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?", tenantName, strmsID).executeQuery();
                    		while(rs1.next()) {
                                // The int result is widened into the double total. For example,
                                // two matching rows with counts 4 and 6 give a SUM of 10, which
                                // raises totalStreams by 10.
                                count= rs1.getInt("totalStreamsCount");      
                                totalStreams+=count;    
                        	 }
                    		
                    		// Poor total over rows with a positive poor count. Rows with a zero
                    		// count would add nothing to the sum anyway. This total ignores the
                    		// show-N setting.
                    		ResultSet rs2 = prepare(con, "SELECT SUM(AUDIO_POOR_STREAM_COUNT) as totalPoorStreamsCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                    		while(rs2.next()) {
                                count= rs2.getInt("totalPoorStreamsCount");      
                                poorTotal+=count;    
                        	 }
                    		
                    		//Poor streams fetching
                        	ResultSet rs3 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_STREAM_COUNT >0 "+ topNAllPoor, tenantName, strmsID).executeQuery();
                        	// Poor detail rows, cut by the poor limit for each stream id
                        	// separately. With Show_N_Poor_Streams set to 5 and three stream ids
                        	// in the snapshot, up to 15 poor entries can be collected.
                        	while(rs3.next()) {
                        		String strtTime= rs3.getString("START_TIME");
                        		String endTime = rs3.getString("END_TIME");
                        		String fUPN= rs3.getString("FIRSTUPN");
                        		String sUPN= rs3.getString("SECONDUPN");
                        		String f_IP= rs3.getString("FIRST_IP_ADDRESS");
                        		String s_IP= rs3.getString("SECOND_IP_ADDRESS");
                        		String ConfernceID= rs3.getString("CONFERENCE_ID");
                        		String strmID= rs3.getString("STREAM_ID");
                        		// The entry's count field holds this category's own count column,
                        		// not the overall AUDIO_STREAM_COUNT.
                        		int strmcount= rs3.getInt("AUDIO_POOR_STREAM_COUNT");
                        		String callType= rs3.getString("Call_Type");
                        		String para= rs3.getString("Participants");
                        		String para_ID= rs3.getString("Participants_ID");
                        		String callerID= rs3.getString("Caller_ID");
                        		String callerDisplay= rs3.getString("Caller_Display_Name");
                        		String calleeID= rs3.getString("Callee_ID");
                        		String calleeDisplay= rs3.getString("Callee_Display_Name");
                        		// These three counts are read only to label the poor entry. The
                        		// degradation and concealed-ratio counts play no part in the cause
                        		// text.
                        		int jit= rs3.getInt("Audio_Poor_Due_To_Jitter_Count");
                        		int pLoss= rs3.getInt("Audio_Poor_Due_To_Packet_Loss_Count");
                        		int rTrip= rs3.getInt("Audio_Poor_Due_To_Round_Trip_Count");
                        		
                        		// duration is shown as whole minutes with the seconds as the two decimals
                        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        		// Times are parsed with the pattern yyyy-MM-dd HH:mm:ss in the
                        		// JVM's default time zone. An unparsable string throws
                        		// ParseException and a null one throws NullPointerException.
                        		// Neither is a SQLException, so the pass skips the cleanup and the
                        		// measures, and the outer handler logs it.
                        		Date startDate = dateFormat.parse(strtTime);
                        		Date endDate = dateFormat.parse(endTime);
                        		// Duration is kept in milliseconds first. For example, 10:00:00 to
                        		// 10:02:45 gives 165000.
                        		long durationmili = endDate.getTime() - startDate.getTime();
                        		// Seconds left over after whole minutes: 165000 / 1000 = 165, and
                        		// 165 % 60 = 45.
                        		long sec = (durationmili / 1000) % 60;
                        		// toMinutes truncates, so 165000 ms gives 2 minutes, not 2.75.
                        		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                        		double nDur=0.0;
                        		// The leftover seconds become hundredths, so 45 seconds adds 0.45,
                        		// and 2 min 45 s reads 2.45 rather than the decimal 2.75 minutes.
                        		nDur= sec*0.01;
                        		duration=duration+nDur;
                        		String Duration="";
                        		// With no leftover seconds the value is whole and prints without
                        		// decimals; for example, 120000 ms gives "2". Otherwise two
                        		// decimals are printed with the default locale's separator, so
                        		// 65000 ms gives "1.05".
                        		if(nDur==0.0 ) {
                        			Duration=Long.toString(Math.round(duration));
                        		}else Duration=String.format("%.2f", duration);
                        		
                        		// A blank or null UPN becomes the text Not Available. The other
                        		// fields get no such treatment, so a null IP or display name is
                        		// concatenated into the summary as the text null.
                        		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                        			fUPN="Not Available";
                        		}	
                        		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                        			sUPN="Not Available";
                        		}	
                        		
                        		// Builds a comma list of the causes whose counts are positive, in
                        		// the fixed order jitter, packet loss, round trip.
                        		String cause="";
                        		if(jit > 0) cause = cause+ "Jitter,";
                        		if(pLoss > 0) cause = cause+ "High packet loss,";
                        		if(rTrip > 0) cause = cause+"High RTT,";
                        		
                        		// Drops the trailing comma. Jitter 2 and round trip 1 give
                        		// "Jitter,High RTT," and then "Jitter,High RTT". With no positive
                        		// cause count the text stays empty and nothing is cut.
                        		if(!cause.isEmpty()) cause=cause.substring(0, cause.length()-1);
                        		// Twenty fields joined by ~!~: two leading "-" fields, start, end,
                        		// the two UPNs, duration, the two IPs, conference id, stream id,
                        		// count, call type, participants, participant ids, caller id and
                        		// name, callee id and name, and the cause last.
                        		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~"+cause;
                        		listPoor.add(Summary);	
                        	 }    
                        	                           
                        	 //Good streams fetching
                        	 ResultSet rs4 = prepare(con, "SELECT SUM(AUDIO_GOOD_STREAM_COUNT) as totalGoodStreamsCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_GOOD_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                             while(rs4.next()) {
                                 count= rs4.getInt("totalGoodStreamsCount");      
                                 goodTotal+=count;    
                              }
                   		
                        	// Good detail rows under the good limit. With the default "none" this
                        	// returns no rows, listGood stays empty and its key is left out of
                        	// hshmap.
                        	ResultSet rs5 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_GOOD_STREAM_COUNT >0 "+ topNAllGood, tenantName, strmsID).executeQuery();
                        	while(rs5.next()) {
                        		String strtTime= rs5.getString("START_TIME");
                        		String endTime = rs5.getString("END_TIME");
                        		String fUPN= rs5.getString("FIRSTUPN");
                        		String sUPN= rs5.getString("SECONDUPN");
                        		String f_IP= rs5.getString("FIRST_IP_ADDRESS");
                        		String s_IP= rs5.getString("SECOND_IP_ADDRESS");
                        		String ConfernceID= rs5.getString("CONFERENCE_ID");
                        		String strmID= rs5.getString("STREAM_ID");
                        		int strmcount= rs5.getInt("AUDIO_GOOD_STREAM_COUNT");
                        		String callType= rs5.getString("Call_Type");
                        		String para= rs5.getString("Participants");
                        		String para_ID= rs5.getString("Participants_ID");
                        		String callerID= rs5.getString("Caller_ID");
                        		String callerDisplay= rs5.getString("Caller_Display_Name");
                        		String calleeID= rs5.getString("Callee_ID");
                        		String calleeDisplay= rs5.getString("Callee_Display_Name");
                        		
                        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        		Date startDate = dateFormat.parse(strtTime);
                        		Date endDate = dateFormat.parse(endTime);
                        		long durationmili = endDate.getTime() - startDate.getTime();
                        		long sec = (durationmili / 1000) % 60;
                        		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                        		double nDur=0.0;
                        		nDur= sec*0.01;
                        		duration=duration+nDur;
                        		String Duration="";
                        		if(nDur==0.0 ) {
                        			Duration=Long.toString(Math.round(duration));
                        		}else Duration=String.format("%.2f", duration);
                        		
                        		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                        			fUPN="Not Available";
                        		}	
                        		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                        			sUPN="Not Available";
                        		}	
                        		
                        		// Same twenty-field layout as the poor entry, except that the last
                        		// field is empty: the string ends with a bare ~!~ because good
                        		// entries carry no cause.
                        		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                        		listGood.add(Summary);
                        	 }    
                        	 
                      	 //Unclassified streams fetching
                         ResultSet rs6 = prepare(con, "SELECT SUM(AUDIO_UNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_UNCLASSIFIED_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                          while(rs6.next()) {
                              count= rs6.getInt("totalUnclassifiedStreamsCount");      
                              unclassifiedTotal+=count;    
                           }
                		
                     	// Unlike the poor and good queries, this detail query takes no limit
                     	// clause, so every unclassified row of the stream id is listed whatever
                     	// the show settings say.
                     	ResultSet rs7 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_UNCLASSIFIED_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs7.next()) {
                     		String strtTime= rs7.getString("START_TIME");
                     		String endTime = rs7.getString("END_TIME");
                     		String fUPN= rs7.getString("FIRSTUPN");
                     		String sUPN= rs7.getString("SECONDUPN");
                     		String f_IP= rs7.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs7.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs7.getString("CONFERENCE_ID");
                     		String strmID= rs7.getString("STREAM_ID");
                     		int strmcount= rs7.getInt("AUDIO_UNCLASSIFIED_STREAM_COUNT");
                     		String callType= rs7.getString("Call_Type");
                     		String para= rs7.getString("Participants");
                     		String para_ID= rs7.getString("Participants_ID");
                     		String callerID= rs7.getString("Caller_ID");
                     		String callerDisplay= rs7.getString("Caller_Display_Name");
                     		String calleeID= rs7.getString("Callee_ID");
                     		String calleeDisplay= rs7.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listUnclassified.add(Summary);
                     	 }  
                         
                         //Jitter streams fetching
                         ResultSet rs8 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_JITTER_COUNT) as totalAudioJitterCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_JITTER_COUNT >0 ", tenantName, strmsID).executeQuery();
                         while(rs8.next()) {
                             count= rs8.getInt("totalAudioJitterCount");      
                             jitterTotal+=count;    
                          }
                         
                     	// Detail query with no limit. A row with a positive jitter count can
                     	// appear both here and in listPoor, if the poor limit lets it through
                     	// there.
                     	ResultSet rs9 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_JITTER_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs9.next()) {
                     		String strtTime= rs9.getString("START_TIME");
                     		String endTime = rs9.getString("END_TIME");
                     		String fUPN= rs9.getString("FIRSTUPN");
                     		String sUPN= rs9.getString("SECONDUPN");
                     		String f_IP= rs9.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs9.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs9.getString("CONFERENCE_ID");
                     		String strmID= rs9.getString("STREAM_ID");
                     		int strmcount= rs9.getInt("AUDIO_POOR_DUE_TO_JITTER_COUNT");
                     		String callType= rs9.getString("Call_Type");
                     		String para= rs9.getString("Participants");
                     		String para_ID= rs9.getString("Participants_ID");
                     		String callerID= rs9.getString("Caller_ID");
                     		String callerDisplay= rs9.getString("Caller_Display_Name");
                     		String calleeID= rs9.getString("Callee_ID");
                     		String calleeDisplay= rs9.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listJitter.add(Summary);
                     	 }  
                         
                         //Packet Loss streams fetching
                         ResultSet rs10 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT ) as totalAudioPacketLossCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs10.next()) {
                             count= rs10.getInt("totalAudioPacketLossCount");      
                             packetLossTotal+=count;    
                          }
                         
                     	// Every packet-loss row of the stream id is listed, with its packet-loss
                     	// count in the count field.
                     	ResultSet rs11 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs11.next()) {
                     		String strtTime= rs11.getString("START_TIME");
                     		String endTime = rs11.getString("END_TIME");
                     		String fUPN= rs11.getString("FIRSTUPN");
                     		String sUPN= rs11.getString("SECONDUPN");
                     		String f_IP= rs11.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs11.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs11.getString("CONFERENCE_ID");
                     		String strmID= rs11.getString("STREAM_ID");
                     		int strmcount= rs11.getInt("AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT");
                     		String callType= rs11.getString("Call_Type");
                     		String para= rs11.getString("Participants");
                     		String para_ID= rs11.getString("Participants_ID");
                     		String callerID= rs11.getString("Caller_ID");
                     		String callerDisplay= rs11.getString("Caller_Display_Name");
                     		String calleeID= rs11.getString("Callee_ID");
                     		String calleeDisplay= rs11.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listPacketLoss.add(Summary);
                     	 }
                         
                         //Degradation streams fetching
                         ResultSet rs12 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_DEGRADATION_COUNT) as totalAudioDegradationCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_DEGRADATION_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs12.next()) {
                             count= rs12.getInt("totalAudioDegradationCount");      
                             degradationTotal+=count;    
                          }
                         
                     	// Lists every degradation row of the stream id; there is no limit clause.
                     	ResultSet rs13 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_DEGRADATION_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs13.next()) {
                     		String strtTime= rs13.getString("START_TIME");
                     		String endTime = rs13.getString("END_TIME");
                     		String fUPN= rs13.getString("FIRSTUPN");
                     		String sUPN= rs13.getString("SECONDUPN");
                     		String f_IP= rs13.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs13.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs13.getString("CONFERENCE_ID");
                     		String strmID= rs13.getString("STREAM_ID");
                     		int strmcount= rs13.getInt("AUDIO_POOR_DUE_TO_DEGRADATION_COUNT");
                     		String callType= rs13.getString("Call_Type");
                     		String para= rs13.getString("Participants");
                     		String para_ID= rs13.getString("Participants_ID");
                     		String callerID= rs13.getString("Caller_ID");
                     		String callerDisplay= rs13.getString("Caller_Display_Name");
                     		String calleeID= rs13.getString("Callee_ID");
                     		String calleeDisplay= rs13.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listDegradation.add(Summary);
                     	 }
                         
                         //Round Trip Time streams fetching
                         ResultSet rs14 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT) as totalAudioRoundTripCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs14.next()) {
                             count= rs14.getInt("totalAudioRoundTripCount");      
                             roundTripTotal+=count;    
                          }
                         
                     	// Round-trip rows are listed in full, with the round-trip count in the
                     	// count field.
                     	ResultSet rs15 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs15.next()) {
                     		String strtTime= rs15.getString("START_TIME");
                     		String endTime = rs15.getString("END_TIME");
                     		String fUPN= rs15.getString("FIRSTUPN");
                     		String sUPN= rs15.getString("SECONDUPN");
                     		String f_IP= rs15.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs15.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs15.getString("CONFERENCE_ID");
                     		String strmID= rs15.getString("STREAM_ID");
                     		int strmcount= rs15.getInt("AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT");
                     		String callType= rs15.getString("Call_Type");
                     		String para= rs15.getString("Participants");
                     		String para_ID= rs15.getString("Participants_ID");
                     		String callerID= rs15.getString("Caller_ID");
                     		String callerDisplay= rs15.getString("Caller_Display_Name");
                     		String calleeID= rs15.getString("Callee_ID");
                     		String calleeDisplay= rs15.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listRoundTrip.add(Summary);
                     	 }
                         
                         //Concealed Ratio streams fetching
                         ResultSet rs16 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT) as totalAudioConcealedCount FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs16.next()) {
                             count= rs16.getInt("totalAudioConcealedCount");      
                             concealedTotal+=count;    
                          }
                         
                     	// Concealed-ratio detail rows, listed without a limit. This is the last
                     	// query for the current stream id before the loop moves to the next
                     	// snapshot row.
                     	ResultSet rs17 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs17.next()) {
                     		String strtTime= rs17.getString("START_TIME");
                     		String endTime = rs17.getString("END_TIME");
                     		String fUPN= rs17.getString("FIRSTUPN");
                     		String sUPN= rs17.getString("SECONDUPN");
                     		String f_IP= rs17.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs17.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs17.getString("CONFERENCE_ID");
                     		String strmID= rs17.getString("STREAM_ID");
                     		int strmcount= rs17.getInt("AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT");
                     		String callType= rs17.getString("Call_Type");
                     		String para= rs17.getString("Participants");
                     		String para_ID= rs17.getString("Participants_ID");
                     		String callerID= rs17.getString("Caller_ID");
                     		String callerDisplay= rs17.getString("Caller_Display_Name");
                     		String calleeID= rs17.getString("Callee_ID");
                     		String calleeDisplay= rs17.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listConcealed.add(Summary);
                     	 }
                        }                      
                        
                        // Cleanup is reached only after every snapshot row was processed without
                        // an exception. A SQLException or parse failure above skips it, so the
                        // snapshot and its source rows stay for the next run.
                        PreparedStatement smt;
                        // Scans the snapshot again to learn which stream ids were processed.
                        ResultSet rs1b = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=?", tenantName).executeQuery();
          				while(rs1b.next()) {
          					String strID = rs1b.getString("Stream_Id");	 
          					// Deletes every row of the tenant with this stream id from the source
          					// table, including rows with that stream id that arrived after the
          					// copy. Rows with other stream ids that arrived later are kept for the
          					// next run.
          					smt = prepare(con, "DELETE FROM MTM_AUDIO_PERFORMANCE_DOMAIN where TENANT_NAME=? and Stream_Id =?", tenantName, strID);
          					smt.executeUpdate();	 
          				}
          				// Empties the tenant's snapshot last. The next run then finds no temp rows
          				// and copies fresh ones from the source table.
          				smt = prepare(con, "DELETE FROM MTM_AUDIO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME=?", tenantName);
          				smt.executeUpdate();	 
                     	
                  //measurefetching
                        double percent_poor= poorTotal / totalStreams *100;
          				
          				// The fifth value is the poor percentage computed just above. For example,
          				// 3 poor streams out of 12 give 3 / 12 * 100 = 25.0.
          				measureValues.add(totalStreams);
          				measureValues.add(poorTotal);
          				measureValues.add(goodTotal);
          				measureValues.add(unclassifiedTotal);
          				measureValues.add(percent_poor);
          				measureValues.add(jitterTotal);
          				measureValues.add(packetLossTotal);
          				measureValues.add(degradationTotal);
          				measureValues.add(roundTripTotal);
          				measureValues.add(concealedTotal);
          				
          				// The ten values are passed in one call, after the source rows have
          				// already been deleted.
          				addNewMeasure(measureValues);
          				
          				//adding Summary to hashmap              				
                        if(!listUnclassified.isEmpty()) hshmap.put("audioUnclassifiedStreamCount", listUnclassified);
          				// A key is added only for a non-empty list, so a missing key means the
          				// pass collected no detail rows for that category.
          				if(!listPoor.isEmpty()) hshmap.put("audioPoorStreamCount", listPoor);
          				if(!listGood.isEmpty()) hshmap.put("audioGoodStreamCount", listGood);
          				if(!listJitter.isEmpty()) hshmap.put("audioPoorJitterCount", listJitter);
          				if(!listPacketLoss.isEmpty()) hshmap.put("audioPoorPacketLossCount", listPacketLoss);
          				if(!listDegradation.isEmpty()) hshmap.put("audioPoorDegradationCount", listDegradation);
          				if(!listRoundTrip.isEmpty()) hshmap.put("audioPoorRoundTripCount", listRoundTrip);
          				if(!listConcealed.isEmpty()) hshmap.put("audioPoorConcealedRatioCount", listConcealed);
                    }else {
                    	// Reached when the temp table held nothing for the tenant and the copy
                    	// inserted nothing. An INFO entry is logged and ten zero values are
                    	// reported.
                    	logToErrorFile("INFO", entity, "[MTMWHAudioStreamsTest][No Record is available in the Audio Streams Table]");
                    	
                    	measureValues.add(totalStreams);
                    	measureValues.add(poorTotal);
                    	measureValues.add(goodTotal);
                    	measureValues.add(unclassifiedTotal);
                    	// unassignedValue (0) keeps the percentage in fifth place, in the same
                    	// order as the list built after a successful pass.
                    	measureValues.add(unassignedValue);
                    	measureValues.add(jitterTotal);
                    	measureValues.add(packetLossTotal);
                    	measureValues.add(degradationTotal);
                    	measureValues.add(roundTripTotal);
                    	measureValues.add(concealedTotal);
                    	
                    	// hshmap stays empty in this branch because no list was filled.
                    	addNewMeasure(measureValues);
                    }
	    }else {
	    	// Non-domain branch: the same sequence as the domain branch, run on
	    	// MTM_AUDIO_PERFORMANCE and MTM_AUDIO_PERFORMANCE_TEMP.
	    	ResultSet res = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=?", tenantName).executeQuery();	  
	    	// when the temp table holds nothing for the tenant, copy the tenant's rows into it first
		    	if(res.next() || prepare(con, "INSERT INTO MTM_AUDIO_PERFORMANCE_TEMP SELECT * FROM MTM_AUDIO_PERFORMANCE where TENANT_NAME=? ORDER BY START_TIME DESC", tenantName).executeUpdate() > 0) {
		    		// Second read of the snapshot. The probe result set above is used only for its
		    		// first row; this one drives the per-stream loop.
		    		ResultSet rs = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=?", tenantName).executeQuery();
		    		while(rs.next()) {
                 	
                 	// Stream id of the current snapshot row, bound into every category query
                 	// below.
                 	String strmsID = rs.getString("Stream_Id");
                 	
                     // SUM of the stream counts for this stream id. When no rows match, the sum is
                     // NULL and getInt reads it as 0.
                     ResultSet rs1 = prepare(con, "SELECT SUM(AUDIO_STREAM_COUNT) as totalStreamsCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =?", tenantName, strmsID).executeQuery();
                     while(rs1.next()) {
                         count= rs1.getInt("totalStreamsCount");      
                         totalStreams+=count;    
                 	 }
                     
                     // Poor total for the stream id, counted regardless of the show-N setting.
                     ResultSet rs2 = prepare(con, "SELECT SUM(AUDIO_POOR_STREAM_COUNT) as totalPoorStreamsCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                     while(rs2.next()) {
                         count= rs2.getInt("totalPoorStreamsCount");      
                         poorTotal+=count;    
                 	 }
                     
                     //Poor streams fetching
                 	ResultSet rs3 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_STREAM_COUNT >0 "+ topNAllPoor, tenantName, strmsID).executeQuery();
                 	// Poor detail rows under the poor limit, applied for each stream id
                 	// separately. With "all" the clause is blank and every poor row is listed.
                 	while(rs3.next()) {
                 		String strtTime= rs3.getString("START_TIME");
                 		String endTime = rs3.getString("END_TIME");
                 		String fUPN= rs3.getString("FIRSTUPN");
                 		String sUPN= rs3.getString("SECONDUPN");
                 		String f_IP= rs3.getString("FIRST_IP_ADDRESS");
                 		String s_IP= rs3.getString("SECOND_IP_ADDRESS");
                 		String ConfernceID= rs3.getString("CONFERENCE_ID");
                 		String strmID= rs3.getString("STREAM_ID");
                 		int strmcount= rs3.getInt("AUDIO_POOR_STREAM_COUNT");
                 		String callType= rs3.getString("Call_Type");
                 		String para= rs3.getString("Participants");
                 		String para_ID= rs3.getString("Participants_ID");
                 		String callerID= rs3.getString("Caller_ID");
                 		String callerDisplay= rs3.getString("Caller_Display_Name");
                 		String calleeID= rs3.getString("Callee_ID");
                 		String calleeDisplay= rs3.getString("Callee_Display_Name");
                 		// Only these three counts feed the cause field of the poor entry.
                 		int jit= rs3.getInt("Audio_Poor_Due_To_Jitter_Count");
                 		int pLoss= rs3.getInt("Audio_Poor_Due_To_Packet_Loss_Count");
                 		int rTrip= rs3.getInt("Audio_Poor_Due_To_Round_Trip_Count");
                 		
                 		// Uses a new formatter for each row. A time that fails to parse ends the
                 		// pass in the outer handler, with no cleanup and no measures.
                 		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                 		Date startDate = dateFormat.parse(strtTime);
                 		Date endDate = dateFormat.parse(endTime);
                 		long durationmili = endDate.getTime() - startDate.getTime();
                 		long sec = (durationmili / 1000) % 60;
                 		// Minutes are truncated and the leftover seconds are added as hundredths,
                 		// so 3 min 7 s becomes 3.07.
                 		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                 		double nDur=0.0;
                 		nDur= sec*0.01;
                 		duration=duration+nDur;
                 		String Duration="";
                 		// A whole-minute duration prints as an integer, e.g. 300000 ms gives "5";
                 		// any other duration gets two decimals.
                 		if(nDur==0.0 ) {
                 			Duration=Long.toString(Math.round(duration));
                 		}else Duration=String.format("%.2f", duration);
                 		
                 		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                 			fUPN="Not Available";
                 		}	
                 		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                 			sUPN="Not Available";
                 		}	
                 		
                 		// Cause text built in fixed order. A packet-loss count of 4 alone gives
                 		// "High packet loss," before the trailing comma is trimmed.
                 		String cause="";
                 		if(jit > 0) cause = cause+ "Jitter,";
                 		if(pLoss > 0) cause = cause+ "High packet loss,";
                 		if(rTrip > 0) cause = cause+"High RTT,";
                 		
                 		if(!cause.isEmpty()) cause=cause.substring(0, cause.length()-1);
                 		// Poor entry with the cause text as its twentieth field.
                 		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~"+cause;
                 		listPoor.add(Summary);	
                 	 }    
                 	                           
                 	 //Good streams fetching
                 	 ResultSet rs4 = prepare(con, "SELECT SUM(AUDIO_GOOD_STREAM_COUNT) as totalGoodStreamsCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_GOOD_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                      while(rs4.next()) {
                          count= rs4.getInt("totalGoodStreamsCount");      
                          goodTotal+=count;    
                       }
            		
                 	// Good detail rows under the good limit. A setting of "3" lists at most three
                 	// good rows for each stream id.
                 	ResultSet rs5 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_GOOD_STREAM_COUNT >0 "+ topNAllGood, tenantName, strmsID).executeQuery();
                 	while(rs5.next()) {
                 		String strtTime= rs5.getString("START_TIME");
                 		String endTime = rs5.getString("END_TIME");
                 		String fUPN= rs5.getString("FIRSTUPN");
                 		String sUPN= rs5.getString("SECONDUPN");
                 		String f_IP= rs5.getString("FIRST_IP_ADDRESS");
                 		String s_IP= rs5.getString("SECOND_IP_ADDRESS");
                 		String ConfernceID= rs5.getString("CONFERENCE_ID");
                 		String strmID= rs5.getString("STREAM_ID");
                 		int strmcount= rs5.getInt("AUDIO_GOOD_STREAM_COUNT");
                 		String callType= rs5.getString("Call_Type");
                 		String para= rs5.getString("Participants");
                 		String para_ID= rs5.getString("Participants_ID");
                 		String callerID= rs5.getString("Caller_ID");
                 		String callerDisplay= rs5.getString("Caller_Display_Name");
                 		String calleeID= rs5.getString("Callee_ID");
                 		String calleeDisplay= rs5.getString("Callee_Display_Name");
                 		
                 		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                 		Date startDate = dateFormat.parse(strtTime);
                 		Date endDate = dateFormat.parse(endTime);
                 		long durationmili = endDate.getTime() - startDate.getTime();
                 		long sec = (durationmili / 1000) % 60;
                 		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                 		double nDur=0.0;
                 		nDur= sec*0.01;
                 		duration=duration+nDur;
                 		String Duration="";
                 		if(nDur==0.0 ) {
                 			Duration=Long.toString(Math.round(duration));
                 		}else Duration=String.format("%.2f", duration);
                 		
                 		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                 			fUPN="Not Available";
                 		}	
                 		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                 			sUPN="Not Available";
                 		}	
                 		
                 		// Good entry whose twentieth field is empty.
                 		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                 		listGood.add(Summary);
                 	 }    
                        	 
                      	 //Unclassified streams fetching
                         ResultSet rs6 = prepare(con, "SELECT SUM(AUDIO_UNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_UNCLASSIFIED_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                          while(rs6.next()) {
                              count= rs6.getInt("totalUnclassifiedStreamsCount");      
                              unclassifiedTotal+=count;    
                           }
                		
                     	// Unclassified rows listed with no limit clause.
                     	ResultSet rs7 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_UNCLASSIFIED_STREAM_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs7.next()) {
                     		String strtTime= rs7.getString("START_TIME");
                     		String endTime = rs7.getString("END_TIME");
                     		String fUPN= rs7.getString("FIRSTUPN");
                     		String sUPN= rs7.getString("SECONDUPN");
                     		String f_IP= rs7.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs7.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs7.getString("CONFERENCE_ID");
                     		String strmID= rs7.getString("STREAM_ID");
                     		int strmcount= rs7.getInt("AUDIO_UNCLASSIFIED_STREAM_COUNT");
                     		String callType= rs7.getString("Call_Type");
                     		String para= rs7.getString("Participants");
                     		String para_ID= rs7.getString("Participants_ID");
                     		String callerID= rs7.getString("Caller_ID");
                     		String callerDisplay= rs7.getString("Caller_Display_Name");
                     		String calleeID= rs7.getString("Callee_ID");
                     		String calleeDisplay= rs7.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listUnclassified.add(Summary);
                     	 }  
                         
                         //Jitter streams fetching
                         ResultSet rs8 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_JITTER_COUNT) as totalAudioJitterCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_JITTER_COUNT >0 ", tenantName, strmsID).executeQuery();
                         while(rs8.next()) {
                             count= rs8.getInt("totalAudioJitterCount");      
                             jitterTotal+=count;    
                          }
                         
                     	// Every jitter row of the stream id is listed.
                     	ResultSet rs9 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_JITTER_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs9.next()) {
                     		String strtTime= rs9.getString("START_TIME");
                     		String endTime = rs9.getString("END_TIME");
                     		String fUPN= rs9.getString("FIRSTUPN");
                     		String sUPN= rs9.getString("SECONDUPN");
                     		String f_IP= rs9.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs9.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs9.getString("CONFERENCE_ID");
                     		String strmID= rs9.getString("STREAM_ID");
                     		int strmcount= rs9.getInt("AUDIO_POOR_DUE_TO_JITTER_COUNT");
                     		String callType= rs9.getString("Call_Type");
                     		String para= rs9.getString("Participants");
                     		String para_ID= rs9.getString("Participants_ID");
                     		String callerID= rs9.getString("Caller_ID");
                     		String callerDisplay= rs9.getString("Caller_Display_Name");
                     		String calleeID= rs9.getString("Callee_ID");
                     		String calleeDisplay= rs9.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listJitter.add(Summary);
                     	 }  
                         
                         //Packet Loss streams fetching
                         ResultSet rs10 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT ) as totalAudioPacketLossCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs10.next()) {
                             count= rs10.getInt("totalAudioPacketLossCount");      
                             packetLossTotal+=count;    
                          }
                         
                     	// Every packet-loss row of the stream id is listed.
                     	ResultSet rs11 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs11.next()) {
                     		String strtTime= rs11.getString("START_TIME");
                     		String endTime = rs11.getString("END_TIME");
                     		String fUPN= rs11.getString("FIRSTUPN");
                     		String sUPN= rs11.getString("SECONDUPN");
                     		String f_IP= rs11.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs11.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs11.getString("CONFERENCE_ID");
                     		String strmID= rs11.getString("STREAM_ID");
                     		int strmcount= rs11.getInt("AUDIO_POOR_DUE_TO_PACKET_LOSS_COUNT");
                     		String callType= rs11.getString("Call_Type");
                     		String para= rs11.getString("Participants");
                     		String para_ID= rs11.getString("Participants_ID");
                     		String callerID= rs11.getString("Caller_ID");
                     		String callerDisplay= rs11.getString("Caller_Display_Name");
                     		String calleeID= rs11.getString("Callee_ID");
                     		String calleeDisplay= rs11.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listPacketLoss.add(Summary);
                     	 }
                         
                         //Degradation streams fetching
                         ResultSet rs12 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_DEGRADATION_COUNT) as totalAudioDegradationCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_DEGRADATION_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs12.next()) {
                             count= rs12.getInt("totalAudioDegradationCount");      
                             degradationTotal+=count;    
                          }
                         
                     	// Every degradation row of the stream id is listed.
                     	ResultSet rs13 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_DEGRADATION_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs13.next()) {
                     		String strtTime= rs13.getString("START_TIME");
                     		String endTime = rs13.getString("END_TIME");
                     		String fUPN= rs13.getString("FIRSTUPN");
                     		String sUPN= rs13.getString("SECONDUPN");
                     		String f_IP= rs13.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs13.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs13.getString("CONFERENCE_ID");
                     		String strmID= rs13.getString("STREAM_ID");
                     		int strmcount= rs13.getInt("AUDIO_POOR_DUE_TO_DEGRADATION_COUNT");
                     		String callType= rs13.getString("Call_Type");
                     		String para= rs13.getString("Participants");
                     		String para_ID= rs13.getString("Participants_ID");
                     		String callerID= rs13.getString("Caller_ID");
                     		String callerDisplay= rs13.getString("Caller_Display_Name");
                     		String calleeID= rs13.getString("Callee_ID");
                     		String calleeDisplay= rs13.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listDegradation.add(Summary);
                     	 }
                         
                         //Round Trip Time streams fetching
                         ResultSet rs14 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT) as totalAudioRoundTripCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs14.next()) {
                             count= rs14.getInt("totalAudioRoundTripCount");      
                             roundTripTotal+=count;    
                          }
                         
                     	// Every round-trip row of the stream id is listed.
                     	ResultSet rs15 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs15.next()) {
                     		String strtTime= rs15.getString("START_TIME");
                     		String endTime = rs15.getString("END_TIME");
                     		String fUPN= rs15.getString("FIRSTUPN");
                     		String sUPN= rs15.getString("SECONDUPN");
                     		String f_IP= rs15.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs15.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs15.getString("CONFERENCE_ID");
                     		String strmID= rs15.getString("STREAM_ID");
                     		int strmcount= rs15.getInt("AUDIO_POOR_DUE_TO_ROUND_TRIP_COUNT");
                     		String callType= rs15.getString("Call_Type");
                     		String para= rs15.getString("Participants");
                     		String para_ID= rs15.getString("Participants_ID");
                     		String callerID= rs15.getString("Caller_ID");
                     		String callerDisplay= rs15.getString("Caller_Display_Name");
                     		String calleeID= rs15.getString("Callee_ID");
                     		String calleeDisplay= rs15.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listRoundTrip.add(Summary);
                     	 }
                         
                         //Concealed Ratio streams fetching
                         ResultSet rs16 = prepare(con, "SELECT SUM(AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT) as totalAudioConcealedCount FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT  >0 ", tenantName, strmsID).executeQuery();
                         while(rs16.next()) {
                             count= rs16.getInt("totalAudioConcealedCount");      
                             concealedTotal+=count;    
                          }
                         
                     	// Every concealed-ratio row of the stream id is listed; this is the last
                     	// query for this snapshot row.
                     	ResultSet rs17 = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=? and Stream_Id =? and AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT >0 ", tenantName, strmsID).executeQuery();
                     	while(rs17.next()) {
                     		String strtTime= rs17.getString("START_TIME");
                     		String endTime = rs17.getString("END_TIME");
                     		String fUPN= rs17.getString("FIRSTUPN");
                     		String sUPN= rs17.getString("SECONDUPN");
                     		String f_IP= rs17.getString("FIRST_IP_ADDRESS");
                     		String s_IP= rs17.getString("SECOND_IP_ADDRESS");
                     		String ConfernceID= rs17.getString("CONFERENCE_ID");
                     		String strmID= rs17.getString("STREAM_ID");
                     		int strmcount= rs17.getInt("AUDIO_POOR_DUE_TO_CONCEALED_RATIO_COUNT");
                     		String callType= rs17.getString("Call_Type");
                     		String para= rs17.getString("Participants");
                     		String para_ID= rs17.getString("Participants_ID");
                     		String callerID= rs17.getString("Caller_ID");
                     		String callerDisplay= rs17.getString("Caller_Display_Name");
                     		String calleeID= rs17.getString("Callee_ID");
                     		String calleeDisplay= rs17.getString("Callee_Display_Name");
                     		
                     		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     		Date startDate = dateFormat.parse(strtTime);
                     		Date endDate = dateFormat.parse(endTime);
                     		long durationmili = endDate.getTime() - startDate.getTime();
                     		long sec = (durationmili / 1000) % 60;
                     		double duration= TimeUnit.MILLISECONDS.toMinutes(durationmili);
                     		double nDur=0.0;
                     		nDur= sec*0.01;
                     		duration=duration+nDur;
                     		String Duration="";
                     		if(nDur==0.0 ) {
                     			Duration=Long.toString(Math.round(duration));
                     		}else Duration=String.format("%.2f", duration);
                     		
                     		if(fUPN == null || fUPN.equalsIgnoreCase("")){
                     			fUPN="Not Available";
                     		}	
                     		if(sUPN == null || sUPN.equalsIgnoreCase("")){
                     			sUPN="Not Available";
                     		}	
                     		
                     		String Summary = "-~!~-~!~"+strtTime+"~!~"+endTime+"~!~"+fUPN+"~!~"+sUPN+"~!~"+Duration+"~!~"+f_IP+"~!~"+s_IP+"~!~"+ConfernceID+"~!~"+strmID+"~!~"+strmcount+"~!~"+callType+"~!~"+para+"~!~"+para_ID+"~!~"+callerID+"~!~"+callerDisplay+"~!~"+calleeID+"~!~"+calleeDisplay+"~!~";
                     		listConcealed.add(Summary);
                     	 }
                        }                      
                        
                        // Cleanup for the plain tables, reached only when every query and parse
                        // above succeeded.
                        PreparedStatement smt;
                        // Scans the snapshot for the stream ids that were just processed.
                        ResultSet rs1b = prepare(con, "SELECT * FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=?", tenantName).executeQuery();
          				while(rs1b.next()) {
          					String strID = rs1b.getString("Stream_Id");	 
          					// Removes the tenant's source rows for each snapshot stream id. When a
          					// stream id repeats in the snapshot, the later delete finds nothing
          					// left.
          					smt = prepare(con, "DELETE FROM MTM_AUDIO_PERFORMANCE where TENANT_NAME=? and Stream_Id =?", tenantName, strID);
          					smt.executeUpdate();	 
          				}
          				// The snapshot is cleared last, so a failure in the deletes above leaves
          				// it in place for the next run to reuse.
          				smt = prepare(con, "DELETE FROM MTM_AUDIO_PERFORMANCE_TEMP where TENANT_NAME=?", tenantName);
          				smt.executeUpdate();	 
                     	
                  //measurefetching
                        double percent_poor= poorTotal / totalStreams *100;
          				
          				// Same ten-value order as the domain branch. For example, 2 poor out of 8
          				// gives a percentage of 25.0.
          				measureValues.add(totalStreams);
          				measureValues.add(poorTotal);
          				measureValues.add(goodTotal);
          				measureValues.add(unclassifiedTotal);
          				measureValues.add(percent_poor);
          				measureValues.add(jitterTotal);
          				measureValues.add(packetLossTotal);
          				measureValues.add(degradationTotal);
          				measureValues.add(roundTripTotal);
          				measureValues.add(concealedTotal);
          				
          				// Hands over the ten values after the source rows are gone.
          				addNewMeasure(measureValues);
          				
          				//adding Summary to hashmap              				
                        if(!listUnclassified.isEmpty()) hshmap.put("audioUnclassifiedStreamCount", listUnclassified);
          				// Only non-empty lists are stored, so a missing key means the category had
          				// no detail rows in this pass.
          				if(!listPoor.isEmpty()) hshmap.put("audioPoorStreamCount", listPoor);
          				if(!listGood.isEmpty()) hshmap.put("audioGoodStreamCount", listGood);
          				if(!listJitter.isEmpty()) hshmap.put("audioPoorJitterCount", listJitter);
          				if(!listPacketLoss.isEmpty()) hshmap.put("audioPoorPacketLossCount", listPacketLoss);
          				if(!listDegradation.isEmpty()) hshmap.put("audioPoorDegradationCount", listDegradation);
          				if(!listRoundTrip.isEmpty()) hshmap.put("audioPoorRoundTripCount", listRoundTrip);
          				if(!listConcealed.isEmpty()) hshmap.put("audioPoorConcealedRatioCount", listConcealed);
             }else {
            		// No snapshot rows and nothing copied: an INFO entry is logged and zeros are
            		// reported.
            		logToErrorFile("INFO", entity, "[MTMWHAudioStreamsTest][No Record is available in the Audio Streams Table]");
                 		
                    measureValues.add(totalStreams);
                    measureValues.add(poorTotal);
                    measureValues.add(goodTotal);
                    measureValues.add(unclassifiedTotal);
                    // The zero placeholder keeps the percentage in fifth place.
                    measureValues.add(unassignedValue);
                    measureValues.add(jitterTotal);
                    measureValues.add(packetLossTotal);
                    measureValues.add(degradationTotal);
                    measureValues.add(roundTripTotal);
                    measureValues.add(concealedTotal);
                    
                    // hshmap stays empty for this pass.
                    addNewMeasure(measureValues);
             }
		    }
        } catch (SQLException e) {
    		// Logged for any SQLException in the pass, including a missing table or a failed
    		// delete. No measures are reported unless addNewMeasure had already been reached.
    		logToErrorFile("ERROR", entity, "[MTMWHAudioStreamsTest][computeMeasures()] Table is not created.Please check if Webhook Service is running");
    		e.printStackTrace();
    	}
        finally {
    		// Closes the connection whether the pass succeeded or ended in an exception. A failure
    		// while closing is only printed.
    		if (con != null) {
    			try {
    				con.close();
    			} catch (SQLException e) {
    				e.printStackTrace();
    			}
    		}
    	}
                       
        } catch (Exception e) {
                  // Catches everything not handled inside, such as a failed getConnection, an
                  // unparsable time or a runtime error. It logs one ERROR entry, and the pass adds
                  // no measures unless addNewMeasure was already reached.
                  e.printStackTrace();
                  logToErrorFile("ERROR", entity, "[MTMWHAudioStreamsTest][computeMeasures()] Please check if Webhook Service is running ");
        }
        
}

/**
 * Drops the summary lists of the last pass by replacing hshmap with an empty map.
 */
public void freeTest(){
	hshmap = new HashMap<String, ArrayList<String>>();
}
}
