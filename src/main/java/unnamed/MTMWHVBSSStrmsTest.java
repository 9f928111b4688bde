/*
 * Reports VBSS stream quality for one tenant from an H2 webhook database. Each run copies the
 * tenant's rows from a main table into a temp table, sums the stream counts per Stream_Id and
 * builds detail rows for poor, good, unclassified and per-cause poor streams. It then deletes the
 * handled rows and hands eight numbers to addNewMeasure. The constructor reads and normalises the
 * tenant name, the Lookup_Domain switch and the two row-limit parameters into fields that
 * computeMeasures only reads. A non-empty Lookup_Domain value selects the
 * MTM_VBSS_PERFORMANCE_DOMAIN table pair; otherwise the MTM_VBSS_PERFORMANCE pair is used, and
 * both paths run the same queries. Detail rows are '~!~'-joined strings stored in hshmap, one list
 * per category.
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
 * The constructor must call super(argv) first, because getValueForParam and reportingName are used
 * straight after it; computeMeasures is the per-run method that does all database work.
 */
public class MTMWHVBSSStrmsTest extends GenericTest{

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util=O365Util.getInstance();
	/**
	 * Starts as "none" and is set in the constructor; "none" in any case, null or blank all mean
	 * no tenant, and computeMeasures then logs an error and reports nothing.
	 */
	String tenantName="none";

	/**
	 * Detail rows for the current run, keyed by category name; replaced with an empty map at the
	 * start of each computeMeasures call and by freeTest, and given a key only when that category
	 * produced at least one row.
	 */
	HashMap<String, ArrayList<String>> hshmap;
	boolean isteamsenabled=false;
	int mTimeMins;

	String rptETimandUPN="none";
	/**
	 * Trimmed Show_N_Poor_Streams value, or "none" when the parameter is null or empty;
	 * computeMeasures turns it into a LIMIT suffix: "none" gives LIMIT 0, "all" gives no limit,
	 * digits give LIMIT n and anything else gives LIMIT 0.
	 */
	String showPoorStrms="";
	/**
	 * Same rules for Show_N_Good_Streams; it caps only the good-stream detail list, while the
	 * unclassified and per-cause lists are never capped.
	 */
	String showGdStrms="";
	/**
	 * Empty unless reportingName ends with "_mtd"; only its emptiness is read, so any non-empty
	 * Lookup_Domain value switches computeMeasures to the _DOMAIN tables and the value itself
	 * never reaches a query.
	 */
	String fetchdomains="";
	
	/**
	 * Replaces the detail map with a new empty one, so rows from a previous run are not carried
	 * forward.
	 */
	@Override
	public void freeTest(){
		hshmap = new HashMap<String, ArrayList<String>>();
	}

	/**
	 * All parameter normalisation happens here once; computeMeasures reads these fields but never
	 * assigns them.
	 */
	public MTMWHVBSSStrmsTest(String[] argv){
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		
		// Lookup_Domain is consulted only for reports whose name ends with "_mtd"; for any other
		// name fetchdomains stays empty and the plain MTM_VBSS_PERFORMANCE tables are used.
		if (reportingName.endsWith("_mtd")) {
			fetchdomains=getValueForParam("Lookup_Domain");
		}
		
		String showPoorStrms1=getValueForParam("Show_N_Poor_Streams");
		String showGdStrms1=getValueForParam("Show_N_Good_Streams");
		
		// A null or empty parameter becomes "none", which later yields LIMIT 0, so by default no
		// good-stream detail rows are listed, although the good count is still summed over every
		// row.
		if(showGdStrms1!=null&&!showGdStrms1.equals(""))
			showGdStrms=showGdStrms1.trim();
		else
			showGdStrms="none";
		// Same default for poor streams: without the parameter the poor detail list stays empty,
		// yet the poor count and the percentage still use every matching row.
		if(showPoorStrms1!=null&&!showPoorStrms1.equals(""))
			showPoorStrms=showPoorStrms1.trim();
		else
			showPoorStrms="none";
		
		tenantName=getValueForParam("Tenant_Name");
		// Keeps a usable name trimmed; null, blank or "none" in any case collapse to "none", which
		// computeMeasures checks. Example: "  tenantA  " becomes "tenantA", and "NONE" becomes
		// "none".
		if(tenantName!=null&&tenantName.trim().length()>0&&!tenantName.trim().equalsIgnoreCase("none"))
			tenantName=tenantName.trim();
		else
			tenantName="none";
		
	}

	/**
	 * Every total and list is a local variable, so nothing from an earlier run is added in except
	 * through the database; each branch calls addNewMeasure once, at its end.
	 */
	@Override
	public void computeMeasures(Hashtable eventData){

		try {
	
			// Repeats the constructor's check, so an invalid tenant is logged on every run and no
			// connection is opened.
			if(tenantName==null||tenantName.trim().length()<=0||tenantName.trim().equalsIgnoreCase("none")){
				logToErrorFile("ERROR", entity, "["+reportingName+"] Please provide valid tenant name - "+tenantName);
				return;
			}
			
			// The database path is built from this environment variable; if it is unset, string
			// concatenation puts the text "null" at the start of the path.
			String EGURKHA_INSTALL_DIR=System.getenv("EGURKHA_INSTALL_DIR");
			// Running totals across all Stream_Id passes, kept as doubles so the final percentage
			// divides without integer truncation; noRecordCount stays 0 and fills the eighth
			// measure slot when nothing is copied.
			double sTreamcnt=0,prStreamcnt=0,gdStreamcnt=0,noRecordCount=0,rateSum=0,avrgFRloss=0,fecsum=0,unClassifiedCnt=0;
			// One list per category of '~!~'-joined detail rows; each becomes a map entry only if
			// it is non-empty at the end of a branch.
			ArrayList<String>  unClssfdList=new ArrayList<String>();
			ArrayList<String>  prStreamsList=new ArrayList<String>();
			ArrayList<String>  gdStreamsList=new ArrayList<String>();
			ArrayList<String>  postFecplrList=new ArrayList<String>();
			ArrayList<String>  frameLossList=new ArrayList<String>();
			ArrayList<String>  frameRateList=new ArrayList<String>();

			// The measure order is the same in every branch: total, FECPLR sum, frame-loss sum,
			// frame-rate sum, poor, good, unclassified, then the percentage (or the zero
			// noRecordCount).
			ArrayList<Double> myMeasures = new ArrayList<Double>();
			// Reset here as well as in freeTest, so a run that fails part-way leaves an empty map
			// rather than the previous run's rows.
			hshmap = new HashMap<String, ArrayList<String>>();

			// The finally of the inner try closes it; getConnection itself runs before that try,
			// so a failure to connect goes straight to the outer catch.
			Connection con=null;
			String domainname="";
			String strmidnum="";
			
			// Opens an embedded H2 file database; AUTO_SERVER=TRUE lets another process that opens
			// the same file share it, and DB_CLOSE_ON_EXIT=FALSE stops H2 from closing it in a JVM
			// shutdown hook.
			con =DriverManager.getConnection("jdbc:h2:file:"+EGURKHA_INSTALL_DIR+"/Webhooks/DB/eGWebhooks;DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE", "eGWebHooksO365",  "DB_PASSWORD_PLACEHOLDER");

			// only plain row counts are put into the LIMIT clauses
			String  showGdStrmns="";
			// Turns the good-stream setting into a suffix placed after the WHERE clause: "all"
			// adds nothing, "25" gives LIMIT 25, and "none" or text such as "10a" gives LIMIT 0.
			// The limit applies to each Stream_Id query, so three stream ids with "25" can list up
			// to 75 rows.
			if(showGdStrms.equalsIgnoreCase("none"))
			   showGdStrmns="LIMIT 0";
			else if(showGdStrms.equalsIgnoreCase("all"))
				showGdStrmns="";
			else if(showGdStrms.matches("\\d+"))
				showGdStrmns="LIMIT "+showGdStrms;
			else
				showGdStrmns="LIMIT 0";
			
			// stmtName holds the temp table and srtStmtName the main table; the branch chosen
			// below sets both.
			String stmtName="", srtStmtName="";
			String  showPrStrmns="";
			
			// Same mapping for poor streams; "all" gives a single space, which, like the empty
			// string, adds no clause. Example: "5" becomes "LIMIT 5", so each Stream_Id
			// contributes at most five poor rows.
			if(showPoorStrms.equalsIgnoreCase("none"))
				showPrStrmns="LIMIT 0";
			else if(showPoorStrms.equalsIgnoreCase("all"))
				showPrStrmns=" ";
			else if(showPoorStrms.matches("\\d+"))
				showPrStrmns="LIMIT "+showPoorStrms;
			else
				showPrStrmns="LIMIT 0";
			// Only SQLException is caught here; a ParseException from a START_TIME or END_TIME
			// that does not match yyyy-MM-dd HH:mm:ss passes through this finally, which closes
			// the connection, and is logged by the outer catch.
			try{
				// The tenant's rows are copied into the temp table, reported from there and then purged from both tables
				if(!fetchdomains.isEmpty()){
					String tempAddn="";
					// Shared WHERE fragment for the domain-branch row scans; it has one
					// placeholder, so each use binds only the tenant.
					String domainAddtn="TENANT_NAME=?";
					
					// Domain variant: rows are read from the _TEMP table, then deleted from both
					// it and the main _DOMAIN table.
					stmtName = "MTM_VBSS_PERFORMANCE_DOMAIN_TEMP";
					srtStmtName="MTM_VBSS_PERFORMANCE_DOMAIN";
					// Probe query: only whether a first row exists is used, to choose between
					// reporting rows already in the temp table and copying a fresh batch.
					String tmpDbQry = "SELECT * FROM "+stmtName+" where TENANT_NAME=? ";
					PreparedStatement stmtdbQry = con.prepareStatement(tmpDbQry);
					stmtdbQry.setString(1, tenantName);
					ResultSet rs=stmtdbQry.executeQuery();
					
					// Temp rows already exist for this tenant, for example when an earlier run
					// stopped before its deletes, so they are reported as they stand and no new
					// copy is made; rows in the main table wait for a run that finds the temp
					// table empty.
					if(rs.next()){
						// Re-reads every temp row of the tenant; each row drives one full pass, so
						// a Stream_Id held by two rows is summed and listed twice. Example: rows
						// with ids A, A and B add the sums for A two times.
						String strmidqry = "SELECT * FROM "+stmtName+" where "+domainAddtn;
						PreparedStatement strmiddb = con.prepareStatement(strmidqry);
						strmiddb.setString(1, tenantName);
						ResultSet rsstrmid=strmiddb.executeQuery();
						
						// strmidnum keeps the id of the current pass; every query in this pass
						// binds it as its second parameter.
						while(rsstrmid.next()){
							strmidnum=rsstrmid.getString("Stream_Id");

							// SUM over all rows of this Stream_Id; when no row matches, SUM yields
							// SQL NULL and getInt returns 0, so the loop body runs once and adds
							// nothing.
							String strmverQry = "SELECT SUM(VBBSSTREAM_COUNT) as totalStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement vbssQrq = con.prepareStatement(strmverQry);
							vbssQrq.setString(1, tenantName);
							vbssQrq.setString(2, strmidnum);
							ResultSet vbssRes = vbssQrq.executeQuery();

							while(vbssRes.next()){
								// Example: two rows of this id with counts 4 and 6 add 10 to
								// sTreamcnt.
								sTreamcnt=sTreamcnt+vbssRes.getInt("totalStreamsCount");
							}

							// Poor-stream sum; rows with a count of 0 or less are left out, so
							// they neither add to the total nor appear in the list below.
							String prStRequest="SELECT SUM(VBBSPOOR_STREAM_COUNT) as totalPoorStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 ";
							PreparedStatement stmtPrStrm = con.prepareStatement(prStRequest);
							stmtPrStrm.setString(1, tenantName);
							stmtPrStrm.setString(2, strmidnum);
							ResultSet rsprStrm=stmtPrStrm.executeQuery();
							while(rsprStrm.next()){
								prStreamcnt=prStreamcnt+rsprStrm.getInt("totalPoorStreamsCount");
							}

							// Detail query for poor rows; the LIMIT suffix is appended last, so
							// with "none" it returns no rows while the SUM above still counts
							// every poor row.
							String poorStrmRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 "+showPrStrmns;
							PreparedStatement ps3 = con.prepareStatement(poorStrmRq);
							ps3.setString(1, tenantName);
							ps3.setString(2, strmidnum);
							ResultSet rspStremsqry=ps3.executeQuery();

							// Each returned row becomes one detail string; the same column reads
							// and formatting repeat for every category below.
							while(rspStremsqry.next()){
								String stDate = rspStremsqry.getString("START_TIME");
								String enDate = rspStremsqry.getString("END_TIME");
								String firstUPN=rspStremsqry.getString("FIRSTUPN");
								String secondUPN=rspStremsqry.getString("SECONDUPN");
								String firstendpoint=rspStremsqry.getString("FIRST_IP_ADDRESS");
								String secondendpont=rspStremsqry.getString("SECOND_IP_ADDRESS");
								String confrid=rspStremsqry.getString("CONFERENCE_ID");
								String strmid=rspStremsqry.getString("STREAM_ID");
								// The count put into the row is that row's own
								// VBBSPOOR_STREAM_COUNT, not the running total.
								int strmcnt=rspStremsqry.getInt("VBBSPOOR_STREAM_COUNT");
								String calltype=rspStremsqry.getString("Call_Type");
								String parti=rspStremsqry.getString("Participants");
								String pratiID=rspStremsqry.getString("Participants_ID");
								String callId=rspStremsqry.getString("Caller_ID");
								String collDispnme=rspStremsqry.getString("Caller_Display_Name");
								String calledId=rspStremsqry.getString("Callee_ID");
								String calledDisp=rspStremsqry.getString("Callee_Display_Name");
								// Three per-cause counts from the same row feed the cause text
								// below; JDBC getter labels are case-insensitive, so these
								// mixed-case names reach the upper-case columns used in the SQL.
								int postFcplr=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Loss_Percent_Count");
								int frmlossAvcnt=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Rate_Count");
								int fecplr=rspStremsqry.getInt("VBBSPoor_Due_To_VideoFECPLRCount");
								
								// A new formatter per row; parse throws ParseException on text
								// that does not fit this pattern, which ends the whole run with no
								// measures and no deletes.
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								// Duration in milliseconds; an END_TIME earlier than START_TIME
								// gives a negative value, which flows through unchanged.
								long diff = d2.getTime() - d1.getTime();
								// Seconds left after whole minutes. Example: 150000 ms is 150 s,
								// and 150 % 60 = 30.
								long difSeconds = diff / 1000 % 60;
								// Whole minutes, truncated toward zero: 150000 ms gives 2.
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								// Seconds become hundredths added to the minutes, giving
								// minutes.seconds rather than a decimal fraction: 2 min 30 s gives
								// 2 + 0.30, shown as "2.30", not 2.5.
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";
								
								// With no seconds left over, the duration is printed as a whole
								// number, so 180000 ms gives "3"; otherwise it is printed with two
								// decimals, and String.format uses the default locale for the
								// decimal mark.
								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

								String firstName="";
								String secondName="";
								// A null or empty UPN is shown as "Not Available"; other null
								// columns are not replaced and appear as the text "null" in the
								// joined row.
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								// Builds a comma-separated cause list in a fixed order: frame
								// loss, frame rate, then FECPLR.
								String punCause="";
								if(postFcplr > 0)
									punCause=punCause+"High video local frame loss,";

								if(frmlossAvcnt>0)
									punCause=punCause+"High video frame rate,";

								if(fecplr>0)
									punCause=punCause+"High video post FECPLR,";

								// Drops the trailing comma. Example: frame-loss count 2 and FECPLR
								// count 1 give "High video local frame loss,High video post
								// FECPLR"; with all three counts at 0 the text stays empty.
								if(!punCause.isEmpty())
									punCause = punCause.substring(0, punCause.length() - 1);

								// Row layout: two "-" placeholders, start, end, first and second
								// name, duration, both IP addresses, conference id, stream id,
								// count, call type, participants, participant id, caller id and
								// name, callee id and name, then the cause, which makes twenty
								// '~!~'-separated fields.
								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~"+punCause;

								prStreamsList.add(stremsList);
							}

							// The good streams are summed without the row limit, so the count
							// covers all good rows even when the detail list is capped or empty.
							String goodStrmVerqry = "SELECT SUM(VBBSGOOD_STREAM_COUNT) as totalGoodStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 ";
							PreparedStatement Goodstrm = con.prepareStatement(goodStrmVerqry);
							Goodstrm.setString(1, tenantName);
							Goodstrm.setString(2, strmidnum);
							ResultSet gdstremres = Goodstrm.executeQuery();
							while(gdstremres.next()){
								gdStreamcnt=gdStreamcnt+gdstremres.getInt("totalGoodStreamsCount");
							}

							// Good-stream detail rows, capped for this Stream_Id by showGdStrmns.
							String gdStremsListRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 "+showGdStrmns;
							PreparedStatement gdStremlist=con.prepareStatement(gdStremsListRq);
							gdStremlist.setString(1, tenantName);
							gdStremlist.setString(2, strmidnum);
							ResultSet gdstremlistres=gdStremlist.executeQuery();

							while(gdstremlistres.next()){
								String stDate = gdstremlistres.getString("START_TIME");
								String enDate = gdstremlistres.getString("END_TIME");
								String firstUPN=gdstremlistres.getString("FIRSTUPN");
								String secondUPN=gdstremlistres.getString("SECONDUPN");
								String firstendpoint=gdstremlistres.getString("FIRST_IP_ADDRESS");
								String secondendpont=gdstremlistres.getString("SECOND_IP_ADDRESS");
								String confrid=gdstremlistres.getString("CONFERENCE_ID");
								String strmid=gdstremlistres.getString("STREAM_ID");
								// The count field carries VBBSGOOD_STREAM_COUNT for this list.
								int strmcnt=gdstremlistres.getInt("VBBSGOOD_STREAM_COUNT");
								String calltype=gdstremlistres.getString("Call_Type");
								String parti=gdstremlistres.getString("Participants");
								String pratiID=gdstremlistres.getString("Participants_ID");
								String callId=gdstremlistres.getString("Caller_ID");
								String collDispnme=gdstremlistres.getString("Caller_Display_Name");
								String calledId=gdstremlistres.getString("Callee_ID");
								String calledDisp=gdstremlistres.getString("Callee_Display_Name");
								
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";
								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								// Same layout as the poor row but with an empty twentieth field,
								// so every category has the same field count.
								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

								gdStreamsList.add(stremsList);

							}

							// Unclassified streams are counted and listed with no row limit.
							String unClassifiedVr="SELECT SUM(VBBSUNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
							PreparedStatement unclassifiedCntqry = con.prepareStatement(unClassifiedVr);
							unclassifiedCntqry.setString(1, tenantName);
							unclassifiedCntqry.setString(2, strmidnum);
							ResultSet unclassifiedCntres = unclassifiedCntqry.executeQuery();
							while(unclassifiedCntres.next()){
								unClassifiedCnt=unClassifiedCnt+unclassifiedCntres.getInt("totalUnclassifiedStreamsCount");
							}

							// No LIMIT suffix: every unclassified row of this Stream_Id is listed.
							String unclssifiedListqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
							PreparedStatement unClslist =  con.prepareStatement(unclssifiedListqry);
							unClslist.setString(1, tenantName);
							unClslist.setString(2, strmidnum);
							ResultSet unclasslisres=unClslist.executeQuery();

							while(unclasslisres.next()){
								String stDate = unclasslisres.getString("START_TIME");
								String enDate = unclasslisres.getString("END_TIME");
								String firstUPN=unclasslisres.getString("FIRSTUPN");
								String secondUPN=unclasslisres.getString("SECONDUPN");
								String firstendpoint=unclasslisres.getString("FIRST_IP_ADDRESS");
								String secondendpont=unclasslisres.getString("SECOND_IP_ADDRESS");
								String confrid=unclasslisres.getString("CONFERENCE_ID");
								String strmid=unclasslisres.getString("STREAM_ID");
								int strmcnt=unclasslisres.getInt("VBBSUNCLASSIFIED_STREAM_COUNT");
								String calltype=unclasslisres.getString("Call_Type");
								String parti=unclasslisres.getString("Participants");
								String pratiID=unclasslisres.getString("Participants_ID");
								String callId=unclasslisres.getString("Caller_ID");
								String collDispnme=unclasslisres.getString("Caller_Display_Name");
								String calledId=unclasslisres.getString("Callee_ID");
								String calledDisp=unclasslisres.getString("Callee_Display_Name");

								// Same minutes.seconds duration as above. Example: 45000 ms gives
								// 0 minutes and 45 seconds, shown as "0.45".
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
								unClssfdList.add(stremsList);
							}

							// Sum of the poor-due-to-FECPLR counts, reported as the second
							// measure.
							String postFecplrRqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT) as totalVBSSFECPLRCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";

							PreparedStatement postFecplrStment = con.prepareStatement(postFecplrRqry);
							postFecplrStment.setString(1, tenantName);
							postFecplrStment.setString(2, strmidnum);
							ResultSet postFecplrcnt = postFecplrStment.executeQuery();

							while(postFecplrcnt.next()){
								fecsum=fecsum+postFecplrcnt.getInt("totalVBSSFECPLRCount");
							}

							// Rows that are poor because of FECPLR, listed without a limit; such a
							// row can also appear in the poor list and in the other cause lists.
							String postfecplrCondnRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";
							PreparedStatement pst3 = con.prepareStatement(postfecplrCondnRq);
							pst3.setString(1, tenantName);
							pst3.setString(2, strmidnum);
							ResultSet lossCondiList=pst3.executeQuery();

							while(lossCondiList.next()){
								String stDate = lossCondiList.getString("START_TIME");
								String enDate = lossCondiList.getString("END_TIME");
								String firstUPN=lossCondiList.getString("FIRSTUPN");
								String secondUPN=lossCondiList.getString("SECONDUPN");
								String firstendpoint=lossCondiList.getString("FIRST_IP_ADDRESS");
								String secondendpont=lossCondiList.getString("SECOND_IP_ADDRESS");
								String confrid=lossCondiList.getString("CONFERENCE_ID");
								String strmid=lossCondiList.getString("STREAM_ID");
								// The count field here is the FECPLR count, so the same row shows
								// different counts in different categories.
								int strmcnt=lossCondiList.getInt("VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT");
								String calltype=lossCondiList.getString("Call_Type");
								String parti=lossCondiList.getString("Participants");
								String pratiID=lossCondiList.getString("Participants_ID");
								String callId=lossCondiList.getString("Caller_ID");
								String collDispnme=lossCondiList.getString("Caller_Display_Name");
								String calledId=lossCondiList.getString("Callee_ID");
								String calledDisp=lossCondiList.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

								postFecplrList.add(stremsList);
							}

							// Frame-loss sum, added to avrgFRloss and reported as the third
							// measure; it is a plain sum over the rows, with no division.
							String frameLStateqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT) as totalVBSSFrameLossPercentCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT  >0 ";
							PreparedStatement frameLossPerstment = con.prepareStatement(frameLStateqry);
							frameLossPerstment.setString(1, tenantName);
							frameLossPerstment.setString(2, strmidnum);
							ResultSet framlosspercnt = frameLossPerstment.executeQuery();

							while(framlosspercnt.next()){
									avrgFRloss=avrgFRloss+framlosspercnt.getInt("totalVBSSFrameLossPercentCount");

							}
							// Frame-loss detail rows, no limit.
							String ftlossCondiList="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT >0 ";
							PreparedStatement pst = con.prepareStatement(ftlossCondiList);
							pst.setString(1, tenantName);
							pst.setString(2, strmidnum);
							ResultSet ftlossCondilist=pst.executeQuery();

							while(ftlossCondilist.next()){
								String stDate = ftlossCondilist.getString("START_TIME");
								String enDate = ftlossCondilist.getString("END_TIME");
								String firstUPN=ftlossCondilist.getString("FIRSTUPN");
								String secondUPN=ftlossCondilist.getString("SECONDUPN");
								String firstendpoint=ftlossCondilist.getString("FIRST_IP_ADDRESS");
								String secondendpont=ftlossCondilist.getString("SECOND_IP_ADDRESS");
								String confrid=ftlossCondilist.getString("CONFERENCE_ID");
								String strmid=ftlossCondilist.getString("STREAM_ID");
								// The count field holds the frame-loss count for this list.
								int strmcnt=ftlossCondilist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT");
								String calltype=ftlossCondilist.getString("Call_Type");
								String parti=ftlossCondilist.getString("Participants");
								String pratiID=ftlossCondilist.getString("Participants_ID");
								String callId=ftlossCondilist.getString("Caller_ID");
								String collDispnme=ftlossCondilist.getString("Caller_Display_Name");
								String calledId=ftlossCondilist.getString("Callee_ID");
								String calledDisp=ftlossCondilist.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";

								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
								frameLossList.add(stremsList);
							}

							// Frame-rate sum, added to rateSum and reported as the fourth measure.
							String rateAvgSumq="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT) as totalVBSSFrameRateAvgCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
							PreparedStatement rateAvgStmt = con.prepareStatement(rateAvgSumq);
							rateAvgStmt.setString(1, tenantName);
							rateAvgStmt.setString(2, strmidnum);
							ResultSet rateAvgrs = rateAvgStmt.executeQuery();

							while(rateAvgrs.next()){
									rateSum=rateSum+rateAvgrs.getInt("totalVBSSFrameRateAvgCount");
							}

							// Frame-rate detail rows with no limit; this is the last query of each
							// Stream_Id pass.
							String framerateCondiqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
							PreparedStatement pst4 = con.prepareStatement(framerateCondiqry);
							pst4.setString(1, tenantName);
							pst4.setString(2, strmidnum);
							ResultSet frameRatelist=pst4.executeQuery();

							while(frameRatelist.next()){
								String stDate = frameRatelist.getString("START_TIME");
								String enDate = frameRatelist.getString("END_TIME");
								String firstUPN=frameRatelist.getString("FIRSTUPN");
								String secondUPN=frameRatelist.getString("SECONDUPN");
								String firstendpoint=frameRatelist.getString("FIRST_IP_ADDRESS");
								String secondendpont=frameRatelist.getString("SECOND_IP_ADDRESS");
								String confrid=frameRatelist.getString("CONFERENCE_ID");
								String strmid=frameRatelist.getString("STREAM_ID");
								int strmcnt=frameRatelist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT");
								String calltype=frameRatelist.getString("Call_Type");
								String parti=frameRatelist.getString("Participants");
								String pratiID=frameRatelist.getString("Participants_ID");
								String callId=frameRatelist.getString("Caller_ID");
								String collDispnme=frameRatelist.getString("Caller_Display_Name");
								String calledId=frameRatelist.getString("Callee_ID");
								String calledDisp=frameRatelist.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
								frameRateList.add(stremsList);
							}
						}
						// Runs only after the loop, so every temp row is reported before any row
						// is deleted; the temp rows supply the Stream_Id values to purge from the
						// main table.
						String tmpDbQryqry="SELECT * FROM "+stmtName+" where TENANT_NAME=?";
						PreparedStatement stmtdbQryqry = con.prepareStatement(tmpDbQryqry);
						stmtdbQryqry.setString(1, tenantName);
						ResultSet rsdomains=stmtdbQryqry.executeQuery();

						// Deletes by tenant and Stream_Id, not by tenant alone, so main-table rows
						// under ids absent from the temp table stay for the next run; a repeated
						// id deletes nothing on its second pass.
						while(rsdomains.next()){
							String dmid=rsdomains.getString("Stream_Id");
							String delstmt="DELETE FROM "+srtStmtName+" where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement pstdele = con.prepareStatement(delstmt);
							pstdele.setString(1, tenantName);
							pstdele.setString(2, dmid);
							pstdele.executeUpdate();
						}
						// Clearing the temp rows last lets the next run find the temp table empty
						// and copy a fresh batch; if any earlier step threw, these rows stay and
						// the next run reports them again through this branch.
						String delfromTemp="DELETE FROM "+stmtName+" where TENANT_NAME=?";
						PreparedStatement delfromTpmres = con.prepareStatement(delfromTemp);
						delfromTpmres.setString(1, tenantName);
						delfromTpmres.executeUpdate();
							
						double gdstrmspercent=0;
						// Poor streams as a percentage of all streams. Example: 3 poor out of 12
						// gives (3/12)*100 = 25.0; with a total of 0 the double division gives NaN
						// or Infinity instead of throwing.
						gdstrmspercent=(prStreamcnt/sTreamcnt)*100;
						myMeasures.add(sTreamcnt); 
						myMeasures.add(fecsum); 
						myMeasures.add(avrgFRloss); 
						myMeasures.add(rateSum);
						myMeasures.add(prStreamcnt); 
						myMeasures.add(gdStreamcnt); 
						myMeasures.add(unClassifiedCnt);
						myMeasures.add(gdstrmspercent);
						// Called only after both deletes, so a failure in any query or delete
						// above means no measures are reported for this run.
						addNewMeasure(myMeasures);

						// Keys are added only for non-empty lists, so a category with no rows has
						// no key at all rather than an empty list.
						if(!unClssfdList.isEmpty())
							hshmap.put("vbssUnclassifiedStreamCount",unClssfdList);

						if(!prStreamsList.isEmpty())
							hshmap.put("vbssPoorStreamCount",prStreamsList);

						if(!gdStreamsList.isEmpty())
							hshmap.put("vbssGoodStreamCount",gdStreamsList);

						if(!postFecplrList.isEmpty()) 
							hshmap.put("vbssPoorDueToVideoPostFecplrCount",postFecplrList);

						if(!frameLossList.isEmpty()) 
							hshmap.put("vbssPoorDueToVideoLocalFrameLossPercentageAvgCount",frameLossList);

						if(!frameRateList.isEmpty()) 
							hshmap.put("vbssPoorDueToVideoFrameRateAvgCount",frameRateList);
					}
					else{
						// Copies every main-table row of the tenant into the temp table; SELECT *
						// needs both tables to have the same columns in the same order. The ORDER
						// BY sets only the insert order, not the order that later SELECTs return.
						String insQry="INSERT INTO "+stmtName+" SELECT * FROM "+srtStmtName+" where TENANT_NAME=? ORDER BY START_TIME DESC";
						PreparedStatement insStmt = con.prepareStatement(insQry);
						insStmt.setString(1, tenantName);
						// executeUpdate returns the number of copied rows; 0 means the main table
						// held nothing for this tenant.
						int insertCount=insStmt.executeUpdate();
						// From here the copy branch repeats the steps of the leftover branch on
						// the freshly copied rows.
						if(insertCount>0){
						
							// Scans the rows just copied; each one starts a pass, so the number of
							// passes equals insertCount.
							String strmidqry = "SELECT * FROM "+stmtName+" where "+domainAddtn;
							PreparedStatement strmiddb = con.prepareStatement(strmidqry);
							strmiddb.setString(1, tenantName);
							ResultSet rsstrmid=strmiddb.executeQuery();
							// All totals keep growing across passes and are reported once, after
							// the loop.
							while(rsstrmid.next()){
								strmidnum=rsstrmid.getString("Stream_Id");

								// Total streams for this Stream_Id, the first measure once summed
								// over all passes.
								String strmverQry = "SELECT SUM(VBBSSTREAM_COUNT) as totalStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement vbssQrq = con.prepareStatement(strmverQry);
								vbssQrq.setString(1, tenantName);
								vbssQrq.setString(2, strmidnum);
								ResultSet vbssRes = vbssQrq.executeQuery();
								while(vbssRes.next()){
									sTreamcnt=sTreamcnt+vbssRes.getInt("totalStreamsCount");
								}

								// Poor-stream sum for this id; it feeds both the fifth measure and
								// the percentage numerator.
								String prStRequest="SELECT SUM(VBBSPOOR_STREAM_COUNT) as totalPoorStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 ";
								PreparedStatement stmtPrStrm = con.prepareStatement(prStRequest);
								stmtPrStrm.setString(1, tenantName);
								stmtPrStrm.setString(2, strmidnum);
								ResultSet rsprStrm=stmtPrStrm.executeQuery();

								while(rsprStrm.next()){
									prStreamcnt=prStreamcnt+rsprStrm.getInt("totalPoorStreamsCount");

								}

								// Poor detail rows, capped per id by showPrStrmns; with "all" the
								// trailing space adds no clause.
								String poorStrmRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 "+showPrStrmns;
								PreparedStatement ps3 = con.prepareStatement(poorStrmRq);
								ps3.setString(1, tenantName);
								ps3.setString(2, strmidnum);
								ResultSet rspStremsqry=ps3.executeQuery();

								while(rspStremsqry.next()){
									String stDate = rspStremsqry.getString("START_TIME");
									String enDate = rspStremsqry.getString("END_TIME");
									String firstUPN=rspStremsqry.getString("FIRSTUPN");
									String secondUPN=rspStremsqry.getString("SECONDUPN");
									String firstendpoint=rspStremsqry.getString("FIRST_IP_ADDRESS");
									String secondendpont=rspStremsqry.getString("SECOND_IP_ADDRESS");
									String confrid=rspStremsqry.getString("CONFERENCE_ID");
									String strmid=rspStremsqry.getString("STREAM_ID");
									int strmcnt=rspStremsqry.getInt("VBBSPOOR_STREAM_COUNT");
									String calltype=rspStremsqry.getString("Call_Type");
									String parti=rspStremsqry.getString("Participants");
									String pratiID=rspStremsqry.getString("Participants_ID");
									String callId=rspStremsqry.getString("Caller_ID");
									String collDispnme=rspStremsqry.getString("Caller_Display_Name");
									String calledId=rspStremsqry.getString("Callee_ID");
									String calledDisp=rspStremsqry.getString("Callee_Display_Name");
									// Cause counts read from the poor row; each one only needs to
									// be above 0 to add its cause text.
									int postFcplr=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Loss_Percent_Count");
									int frmlossAvcnt=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Rate_Count");
									int fecplr=rspStremsqry.getInt("VBBSPoor_Due_To_VideoFECPLRCount");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									// Example: 3605000 ms is 3605 s; 3605 % 60 = 5 and whole
									// minutes are 60, so the text becomes "60.05".
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";
									// Exact zero is possible only when the leftover seconds are 0,
									// since 0.01 times any non-zero count is non-zero.
									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									// Example: only the frame-rate count above 0 gives "High video
									// frame rate," before the trailing comma is trimmed.
									String punCause="";
									if(postFcplr > 0)
										punCause=punCause+"High video local frame loss,";

									if(frmlossAvcnt>0)
										punCause=punCause+"High video frame rate,";

									if(fecplr>0)
										punCause=punCause+"High video post FECPLR,";

									if(!punCause.isEmpty())
										punCause = punCause.substring(0, punCause.length() - 1);

									// The cause is the last of twenty fields; an empty cause still
									// leaves the closing separator in place.
									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~"+punCause;

									prStreamsList.add(stremsList);
								}

								// Good-stream total for this id, without the row limit.
								String goodStrmVerqry = "SELECT SUM(VBBSGOOD_STREAM_COUNT) as totalGoodStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 ";
								PreparedStatement Goodstrm = con.prepareStatement(goodStrmVerqry);
								Goodstrm.setString(1, tenantName);
								Goodstrm.setString(2, strmidnum);
								ResultSet gdstremres = Goodstrm.executeQuery();
								while(gdstremres.next()){
									gdStreamcnt=gdStreamcnt+gdstremres.getInt("totalGoodStreamsCount");
								}

								// Good detail rows; with the default "none" this returns nothing
								// while the total above still counts them.
								String gdStremsListRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 "+showGdStrmns;
								PreparedStatement gdStremlist=con.prepareStatement(gdStremsListRq);
								gdStremlist.setString(1, tenantName);
								gdStremlist.setString(2, strmidnum);
								ResultSet gdstremlistres=gdStremlist.executeQuery();

								while(gdstremlistres.next()){
									String stDate = gdstremlistres.getString("START_TIME");
									String enDate = gdstremlistres.getString("END_TIME");
									String firstUPN=gdstremlistres.getString("FIRSTUPN");
									String secondUPN=gdstremlistres.getString("SECONDUPN");
									String firstendpoint=gdstremlistres.getString("FIRST_IP_ADDRESS");
									String secondendpont=gdstremlistres.getString("SECOND_IP_ADDRESS");
									String confrid=gdstremlistres.getString("CONFERENCE_ID");
									String strmid=gdstremlistres.getString("STREAM_ID");
									int strmcnt=gdstremlistres.getInt("VBBSGOOD_STREAM_COUNT");
									String calltype=gdstremlistres.getString("Call_Type");
									String parti=gdstremlistres.getString("Participants");
									String pratiID=gdstremlistres.getString("Participants_ID");
									String callId=gdstremlistres.getString("Caller_ID");
									String collDispnme=gdstremlistres.getString("Caller_Display_Name");
									String calledId=gdstremlistres.getString("Callee_ID");
									String calledDisp=gdstremlistres.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";
									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									// Good rows end with an empty cause field.
									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

									gdStreamsList.add(stremsList);

								}

								// Unclassified total for this id, the seventh measure once summed.
								String unClassifiedVr="SELECT SUM(VBBSUNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
								PreparedStatement unclassifiedCntqry = con.prepareStatement(unClassifiedVr);
								unclassifiedCntqry.setString(1, tenantName);
								unclassifiedCntqry.setString(2, strmidnum);
								ResultSet unclassifiedCntres = unclassifiedCntqry.executeQuery();
								while(unclassifiedCntres.next()){
									unClassifiedCnt=unClassifiedCnt+unclassifiedCntres.getInt("totalUnclassifiedStreamsCount");
								}

								// Unclassified rows are listed in full, whatever the show
								// settings.
								String unclssifiedListqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
								PreparedStatement unClslist =  con.prepareStatement(unclssifiedListqry);
								unClslist.setString(1, tenantName);
								unClslist.setString(2, strmidnum);
								ResultSet unclasslisres=unClslist.executeQuery();

								while(unclasslisres.next()){
									String stDate = unclasslisres.getString("START_TIME");
									String enDate = unclasslisres.getString("END_TIME");
									String firstUPN=unclasslisres.getString("FIRSTUPN");
									String secondUPN=unclasslisres.getString("SECONDUPN");
									String firstendpoint=unclasslisres.getString("FIRST_IP_ADDRESS");
									String secondendpont=unclasslisres.getString("SECOND_IP_ADDRESS");
									String confrid=unclasslisres.getString("CONFERENCE_ID");
									String strmid=unclasslisres.getString("STREAM_ID");
									int strmcnt=unclasslisres.getInt("VBBSUNCLASSIFIED_STREAM_COUNT");
									String calltype=unclasslisres.getString("Call_Type");
									String parti=unclasslisres.getString("Participants");
									String pratiID=unclasslisres.getString("Participants_ID");
									String callId=unclasslisres.getString("Caller_ID");
									String collDispnme=unclasslisres.getString("Caller_Display_Name");
									String calledId=unclasslisres.getString("Callee_ID");
									String calledDisp=unclasslisres.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
									unClssfdList.add(stremsList);
								}

								// FECPLR sum for this id, added to fecsum.
								String postFecplrRqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT) as totalVBSSFECPLRCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";
								PreparedStatement postFecplrStment = con.prepareStatement(postFecplrRqry);
								postFecplrStment.setString(1, tenantName);
								postFecplrStment.setString(2, strmidnum);
								ResultSet postFecplrcnt = postFecplrStment.executeQuery();
								while(postFecplrcnt.next()){
									fecsum=fecsum+postFecplrcnt.getInt("totalVBSSFECPLRCount");
								}

								// Every row with a positive FECPLR count is listed, with no cap.
								String postfecplrCondnRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";
								PreparedStatement pst3 = con.prepareStatement(postfecplrCondnRq);
								pst3.setString(1, tenantName);
								pst3.setString(2, strmidnum);
								ResultSet lossCondiList=pst3.executeQuery();

								while(lossCondiList.next()){
									String stDate = lossCondiList.getString("START_TIME");
									String enDate = lossCondiList.getString("END_TIME");
									String firstUPN=lossCondiList.getString("FIRSTUPN");
									String secondUPN=lossCondiList.getString("SECONDUPN");
									String firstendpoint=lossCondiList.getString("FIRST_IP_ADDRESS");
									String secondendpont=lossCondiList.getString("SECOND_IP_ADDRESS");
									String confrid=lossCondiList.getString("CONFERENCE_ID");
									String strmid=lossCondiList.getString("STREAM_ID");
									int strmcnt=lossCondiList.getInt("VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT");
									String calltype=lossCondiList.getString("Call_Type");
									String parti=lossCondiList.getString("Participants");
									String pratiID=lossCondiList.getString("Participants_ID");
									String callId=lossCondiList.getString("Caller_ID");
									String collDispnme=lossCondiList.getString("Caller_Display_Name");
									String calledId=lossCondiList.getString("Callee_ID");
									String calledDisp=lossCondiList.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

									postFecplrList.add(stremsList);

								}

								// Frame-loss sum for this id; the doubled space before > in the
								// SQL has no effect.
								String frameLStateqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT) as totalVBSSFrameLossPercentCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT  >0 ";
								PreparedStatement frameLossPerstment = con.prepareStatement(frameLStateqry);
								frameLossPerstment.setString(1, tenantName);
								frameLossPerstment.setString(2, strmidnum);
								ResultSet framlosspercnt = frameLossPerstment.executeQuery();
								while(framlosspercnt.next()){
										avrgFRloss=avrgFRloss+framlosspercnt.getInt("totalVBSSFrameLossPercentCount");
								}							

								// Frame-loss rows for this id, no cap.
								String ftlossCondiList="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT >0 ";
								PreparedStatement pst = con.prepareStatement(ftlossCondiList);
								pst.setString(1, tenantName);
								pst.setString(2, strmidnum);
								ResultSet ftlossCondilist=pst.executeQuery();

								while(ftlossCondilist.next()){
									String stDate = ftlossCondilist.getString("START_TIME");
									String enDate = ftlossCondilist.getString("END_TIME");
									String firstUPN=ftlossCondilist.getString("FIRSTUPN");
									String secondUPN=ftlossCondilist.getString("SECONDUPN");
									String firstendpoint=ftlossCondilist.getString("FIRST_IP_ADDRESS");
									String secondendpont=ftlossCondilist.getString("SECOND_IP_ADDRESS");
									String confrid=ftlossCondilist.getString("CONFERENCE_ID");
									String strmid=ftlossCondilist.getString("STREAM_ID");
									int strmcnt=ftlossCondilist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT");
									String calltype=ftlossCondilist.getString("Call_Type");
									String parti=ftlossCondilist.getString("Participants");
									String pratiID=ftlossCondilist.getString("Participants_ID");
									String callId=ftlossCondilist.getString("Caller_ID");
									String collDispnme=ftlossCondilist.getString("Caller_Display_Name");
									String calledId=ftlossCondilist.getString("Callee_ID");
									String calledDisp=ftlossCondilist.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";

									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
									frameLossList.add(stremsList);
								}

								// Frame-rate sum for this id, added to rateSum.
								String rateAvgSumq="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT) as totalVBSSFrameRateAvgCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
								PreparedStatement rateAvgStmt = con.prepareStatement(rateAvgSumq);
								rateAvgStmt.setString(1, tenantName);
								rateAvgStmt.setString(2, strmidnum);
								ResultSet rateAvgrs = rateAvgStmt.executeQuery();
								while(rateAvgrs.next()){
									rateSum=rateSum+rateAvgrs.getInt("totalVBSSFrameRateAvgCount");
								}							

								// Frame-rate rows for this id, no cap; the pass ends after this
								// list.
								String framerateCondiqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
								PreparedStatement pst4 = con.prepareStatement(framerateCondiqry);
								pst4.setString(1, tenantName);
								pst4.setString(2, strmidnum);
								ResultSet frameRatelist=pst4.executeQuery();

								while(frameRatelist.next()){
									String stDate = frameRatelist.getString("START_TIME");
									String enDate = frameRatelist.getString("END_TIME");
									String firstUPN=frameRatelist.getString("FIRSTUPN");
									String secondUPN=frameRatelist.getString("SECONDUPN");
									String firstendpoint=frameRatelist.getString("FIRST_IP_ADDRESS");
									String secondendpont=frameRatelist.getString("SECOND_IP_ADDRESS");
									String confrid=frameRatelist.getString("CONFERENCE_ID");
									String strmid=frameRatelist.getString("STREAM_ID");
									int strmcnt=frameRatelist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT");
									String calltype=frameRatelist.getString("Call_Type");
									String parti=frameRatelist.getString("Participants");
									String pratiID=frameRatelist.getString("Participants_ID");
									String callId=frameRatelist.getString("Caller_ID");
									String collDispnme=frameRatelist.getString("Caller_Display_Name");
									String calledId=frameRatelist.getString("Callee_ID");
									String calledDisp=frameRatelist.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

									frameRateList.add(stremsList);
								}
							}
							// Reads the copied rows again to learn which Stream_Id values to
							// purge; main-table rows that arrived after the copy under one of
							// these ids are removed too, without having been counted.
							String tmpDbQryqry="SELECT * FROM "+stmtName+" where TENANT_NAME=?";
							PreparedStatement stmtdbQryqry = con.prepareStatement(tmpDbQryqry);
							stmtdbQryqry.setString(1, tenantName);
							ResultSet rsdomains=stmtdbQryqry.executeQuery();

							// One DELETE per temp row; duplicate ids cause repeat deletes that
							// match nothing.
							while(rsdomains.next()){
								String dmid=rsdomains.getString("Stream_Id");
								String delstmt="DELETE FROM "+srtStmtName+" where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement pstdele = con.prepareStatement(delstmt);
								pstdele.setString(1, tenantName);
								pstdele.setString(2, dmid);
								pstdele.executeUpdate();
							}
							// Empties the temp table for this tenant, so the next run copies a
							// fresh batch.
							String delfromTemp="DELETE FROM "+stmtName+" where TENANT_NAME=?";
							PreparedStatement delfromTpmres = con.prepareStatement(delfromTemp);
							delfromTpmres.setString(1, tenantName);
							delfromTpmres.executeUpdate();

							double gdstrmspercent=0;
							// Same percentage as in the leftover branch: 0 poor out of 8 gives
							// 0.0, and a total of 0 gives NaN when poor is also 0.
							gdstrmspercent=(prStreamcnt/sTreamcnt)*100;
							myMeasures.add(sTreamcnt); 
							myMeasures.add(fecsum); 
							myMeasures.add(avrgFRloss); 
							myMeasures.add(rateSum);
							myMeasures.add(prStreamcnt); 
							myMeasures.add(gdStreamcnt); 
							myMeasures.add(unClassifiedCnt);
							myMeasures.add(gdstrmspercent);
							// Eight values in the fixed order; the first seven are sums and the
							// last is the percentage.
							addNewMeasure(myMeasures);

							// Only categories with at least one row get a key.
							if(!unClssfdList.isEmpty()) 
								hshmap.put("vbssUnclassifiedStreamCount",unClssfdList);

							if(!prStreamsList.isEmpty()) 
								hshmap.put("vbssPoorStreamCount",prStreamsList);

							if(!gdStreamsList.isEmpty()) 
								hshmap.put("vbssGoodStreamCount",gdStreamsList);

							if(!postFecplrList.isEmpty()) 
								hshmap.put("vbssPoorDueToVideoPostFecplrCount",postFecplrList);

							if(!frameLossList.isEmpty()) 
								hshmap.put("vbssPoorDueToVideoLocalFrameLossPercentageAvgCount",frameLossList);

							if(!frameRateList.isEmpty()) 
								hshmap.put("vbssPoorDueToVideoFrameRateAvgCount",frameRateList);
						}
						else{
							// Nothing was copied: it logs at INFO and still reports eight values,
							// all 0, so every slot is filled; no delete runs and the map gets no
							// keys.
							logToErrorFile("INFO", entity, "["+"MTMWHVBSSStreamsTest"+"][No Record is available in the VBSS Streams Table]");
							myMeasures.add(sTreamcnt); 
							myMeasures.add(fecsum); 
							myMeasures.add(avrgFRloss); 
							myMeasures.add(rateSum); 
							myMeasures.add(prStreamcnt); 
							myMeasures.add(gdStreamcnt); 
							myMeasures.add(unClassifiedCnt);
							// The eighth slot gets noRecordCount, 0 here, in place of the
							// percentage.
							myMeasures.add(noRecordCount); 
							addNewMeasure(myMeasures);
						}
					}
				}

				else{
					// Plain variant: the same steps on MTM_VBSS_PERFORMANCE_TEMP and
					// MTM_VBSS_PERFORMANCE, chosen whenever fetchdomains is empty.
					stmtName = "MTM_VBSS_PERFORMANCE_TEMP";
					srtStmtName="MTM_VBSS_PERFORMANCE";
					// Probe for temp rows left for this tenant; only the first next() result is
					// used.
					String tmpEtempQry="SELECT * FROM "+stmtName+" where TENANT_NAME=? ";
					PreparedStatement stmtTempQry = con.prepareStatement(tmpEtempQry);
					stmtTempQry.setString(1, tenantName);
					ResultSet rsTempStreamChk=stmtTempQry.executeQuery();
					
					// Leftover temp rows are reported without a new copy, so at most one batch is
					// handled per run.
					if(rsTempStreamChk.next()){
						// The WHERE clause is written inline here, unlike the domain branch's
						// shared fragment, but it binds the same single tenant parameter.
						String strmidqry = "SELECT * FROM "+stmtName+" where TENANT_NAME=?";
						PreparedStatement strmiddb = con.prepareStatement(strmidqry);
						strmiddb.setString(1, tenantName);
						ResultSet rsstrmid=strmiddb.executeQuery();
						// One pass per temp row; two rows with the same Stream_Id double that id's
						// sums and list rows.
						while(rsstrmid.next()){
							strmidnum=rsstrmid.getString("Stream_Id");

							// Total streams for this id; SUM over no rows gives NULL, which getInt
							// reads as 0.
							String strmverQry = "SELECT SUM(VBBSSTREAM_COUNT) as totalStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement vbssQrq = con.prepareStatement(strmverQry);
							vbssQrq.setString(1, tenantName);
							vbssQrq.setString(2, strmidnum);
							ResultSet vbssRes = vbssQrq.executeQuery();
							while(vbssRes.next()){
								sTreamcnt=sTreamcnt+vbssRes.getInt("totalStreamsCount");
							}

							// Poor-stream sum for this id; rows whose count is 0 or less are
							// filtered out.
							String prStRequest="SELECT SUM(VBBSPOOR_STREAM_COUNT) as totalPoorStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 ";
							PreparedStatement stmtPrStrm = con.prepareStatement(prStRequest);
							stmtPrStrm.setString(1, tenantName);
							stmtPrStrm.setString(2, strmidnum);
							ResultSet rsprStrm=stmtPrStrm.executeQuery();

							while(rsprStrm.next()){
								prStreamcnt=prStreamcnt+rsprStrm.getInt("totalPoorStreamsCount");
							}

							// Poor detail rows for this id, capped by the LIMIT suffix appended
							// last.
							String poorStrmRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 "+showPrStrmns;
							PreparedStatement ps3 = con.prepareStatement(poorStrmRq);
							ps3.setString(1, tenantName);
							ps3.setString(2, strmidnum);
							ResultSet rspStremsqry=ps3.executeQuery();

							while(rspStremsqry.next()){
								String stDate = rspStremsqry.getString("START_TIME");
								String enDate = rspStremsqry.getString("END_TIME");
								String firstUPN=rspStremsqry.getString("FIRSTUPN");
								String secondUPN=rspStremsqry.getString("SECONDUPN");
								String firstendpoint=rspStremsqry.getString("FIRST_IP_ADDRESS");
								String secondendpont=rspStremsqry.getString("SECOND_IP_ADDRESS");
								String confrid=rspStremsqry.getString("CONFERENCE_ID");
								String strmid=rspStremsqry.getString("STREAM_ID");
								int strmcnt=rspStremsqry.getInt("VBBSPOOR_STREAM_COUNT");
								String calltype=rspStremsqry.getString("Call_Type");
								String parti=rspStremsqry.getString("Participants");
								String pratiID=rspStremsqry.getString("Participants_ID");
								String callId=rspStremsqry.getString("Caller_ID");
								String collDispnme=rspStremsqry.getString("Caller_Display_Name");
								String calledId=rspStremsqry.getString("Callee_ID");
								String calledDisp=rspStremsqry.getString("Callee_Display_Name");
								// Cause counts for the poor row; the mixed-case labels resolve
								// case-insensitively through JDBC.
								int postFcplr=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Loss_Percent_Count");
								int frmlossAvcnt=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Rate_Count");
								int fecplr=rspStremsqry.getInt("VBBSPoor_Due_To_VideoFECPLRCount");

								// The pattern expects the time text in yyyy-MM-dd HH:mm:ss; any
								// other form throws and aborts the run before the deletes.
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								// Example: 600000 ms leaves 0 seconds and 10 minutes, so the
								// duration prints as "10".
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";
								// Example of a negative span: -30000 ms gives -30 % 60 = -30
								// seconds and 0 minutes, printed as "-0.30".
								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

								String firstName="";
								String secondName="";
								// Empty or null UPNs become "Not Available"; the IP, id and name
								// columns are joined as they come, including null.
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								// Causes are checked in the order frame loss, frame rate, FECPLR,
								// so the text keeps that order.
								String punCause="";
								if(postFcplr > 0)
									punCause=punCause+"High video local frame loss,";

								if(frmlossAvcnt>0)
									punCause=punCause+"High video frame rate,";

								if(fecplr>0)
									punCause=punCause+"High video post FECPLR,";

								// Removes only the one trailing comma, so commas between causes
								// stay.
								if(!punCause.isEmpty())
									punCause = punCause.substring(0, punCause.length() - 1);

								// Poor rows carry the cause text as their twentieth field.
								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~"+punCause;

								prStreamsList.add(stremsList);
							}

							// Good-stream total for this id, summed over every good row regardless
							// of the show setting.
							String goodStrmVerqry = "SELECT SUM(VBBSGOOD_STREAM_COUNT) as totalGoodStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 ";
							PreparedStatement Goodstrm = con.prepareStatement(goodStrmVerqry);
							Goodstrm.setString(1, tenantName);
							Goodstrm.setString(2, strmidnum);
							ResultSet gdstremres = Goodstrm.executeQuery();
							while(gdstremres.next()){
								gdStreamcnt=gdStreamcnt+gdstremres.getInt("totalGoodStreamsCount");
							}

							// Good detail rows, capped per id by showGdStrmns.
							String gdStremsListRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 "+showGdStrmns;
							PreparedStatement gdStremlist=con.prepareStatement(gdStremsListRq);
							gdStremlist.setString(1, tenantName);
							gdStremlist.setString(2, strmidnum);
							ResultSet gdstremlistres=gdStremlist.executeQuery();

							while(gdstremlistres.next()){
								String stDate = gdstremlistres.getString("START_TIME");
								String enDate = gdstremlistres.getString("END_TIME");
								String firstUPN=gdstremlistres.getString("FIRSTUPN");
								String secondUPN=gdstremlistres.getString("SECONDUPN");
								String firstendpoint=gdstremlistres.getString("FIRST_IP_ADDRESS");
								String secondendpont=gdstremlistres.getString("SECOND_IP_ADDRESS");
								String confrid=gdstremlistres.getString("CONFERENCE_ID");
								String strmid=gdstremlistres.getString("STREAM_ID");
								int strmcnt=gdstremlistres.getInt("VBBSGOOD_STREAM_COUNT");
								String calltype=gdstremlistres.getString("Call_Type");
								String parti=gdstremlistres.getString("Participants");
								String pratiID=gdstremlistres.getString("Participants_ID");
								String callId=gdstremlistres.getString("Caller_ID");
								String collDispnme=gdstremlistres.getString("Caller_Display_Name");
								String calledId=gdstremlistres.getString("Callee_ID");
								String calledDisp=gdstremlistres.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";
								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								// The empty final field keeps the good rows at twenty fields, like
								// the poor rows.
								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

								gdStreamsList.add(stremsList);

							}

							// Unclassified total for this id.
							String unClassifiedVr="SELECT SUM(VBBSUNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
							PreparedStatement unclassifiedCntqry = con.prepareStatement(unClassifiedVr);
							unclassifiedCntqry.setString(1, tenantName);
							unclassifiedCntqry.setString(2, strmidnum);
							ResultSet unclassifiedCntres = unclassifiedCntqry.executeQuery();
							while(unclassifiedCntres.next()){
								unClassifiedCnt=unClassifiedCnt+unclassifiedCntres.getInt("totalUnclassifiedStreamsCount");
							}

							// Unclassified detail rows, never capped.
							String unclssifiedListqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
							PreparedStatement unClslist =  con.prepareStatement(unclssifiedListqry);
							unClslist.setString(1, tenantName);
							unClslist.setString(2, strmidnum);
							ResultSet unclasslisres=unClslist.executeQuery();

							while(unclasslisres.next()){
								String stDate = unclasslisres.getString("START_TIME");
								String enDate = unclasslisres.getString("END_TIME");
								String firstUPN=unclasslisres.getString("FIRSTUPN");
								String secondUPN=unclasslisres.getString("SECONDUPN");
								String firstendpoint=unclasslisres.getString("FIRST_IP_ADDRESS");
								String secondendpont=unclasslisres.getString("SECOND_IP_ADDRESS");
								String confrid=unclasslisres.getString("CONFERENCE_ID");
								String strmid=unclasslisres.getString("STREAM_ID");
								int strmcnt=unclasslisres.getInt("VBBSUNCLASSIFIED_STREAM_COUNT");
								String calltype=unclasslisres.getString("Call_Type");
								String parti=unclasslisres.getString("Participants");
								String pratiID=unclasslisres.getString("Participants_ID");
								String callId=unclasslisres.getString("Caller_ID");
								String collDispnme=unclasslisres.getString("Caller_Display_Name");
								String calledId=unclasslisres.getString("Callee_ID");
								String calledDisp=unclasslisres.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
								unClssfdList.add(stremsList);
							}

							// FECPLR total for this id, reported as the second measure.
							String postFecplrRqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT) as totalVBSSFECPLRCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";

							PreparedStatement postFecplrStment = con.prepareStatement(postFecplrRqry);
							postFecplrStment.setString(1, tenantName);
							postFecplrStment.setString(2, strmidnum);
							ResultSet postFecplrcnt = postFecplrStment.executeQuery();

							while(postFecplrcnt.next()){
								fecsum=fecsum+postFecplrcnt.getInt("totalVBSSFECPLRCount");
							}

							// FECPLR rows, listed in full.
							String postfecplrCondnRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";
							PreparedStatement pst3 = con.prepareStatement(postfecplrCondnRq);
							pst3.setString(1, tenantName);
							pst3.setString(2, strmidnum);
							ResultSet lossCondiList=pst3.executeQuery();

							while(lossCondiList.next()){
								String stDate = lossCondiList.getString("START_TIME");
								String enDate = lossCondiList.getString("END_TIME");
								String firstUPN=lossCondiList.getString("FIRSTUPN");
								String secondUPN=lossCondiList.getString("SECONDUPN");
								String firstendpoint=lossCondiList.getString("FIRST_IP_ADDRESS");
								String secondendpont=lossCondiList.getString("SECOND_IP_ADDRESS");
								String confrid=lossCondiList.getString("CONFERENCE_ID");
								String strmid=lossCondiList.getString("STREAM_ID");
								int strmcnt=lossCondiList.getInt("VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT");
								String calltype=lossCondiList.getString("Call_Type");
								String parti=lossCondiList.getString("Participants");
								String pratiID=lossCondiList.getString("Participants_ID");
								String callId=lossCondiList.getString("Caller_ID");
								String collDispnme=lossCondiList.getString("Caller_Display_Name");
								String calledId=lossCondiList.getString("Callee_ID");
								String calledDisp=lossCondiList.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

								postFecplrList.add(stremsList);
							}

							// Frame-loss total for this id, reported as the third measure.
							String frameLStateqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT) as totalVBSSFrameLossPercentCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT  >0 ";
							PreparedStatement frameLossPerstment = con.prepareStatement(frameLStateqry);
							frameLossPerstment.setString(1, tenantName);
							frameLossPerstment.setString(2, strmidnum);
							ResultSet framlosspercnt = frameLossPerstment.executeQuery();

							while(framlosspercnt.next()){
									avrgFRloss=avrgFRloss+framlosspercnt.getInt("totalVBSSFrameLossPercentCount");

							}
							// Frame-loss rows, listed in full.
							String ftlossCondiList="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT >0 ";
							PreparedStatement pst = con.prepareStatement(ftlossCondiList);
							pst.setString(1, tenantName);
							pst.setString(2, strmidnum);
							ResultSet ftlossCondilist=pst.executeQuery();

							while(ftlossCondilist.next()){
								String stDate = ftlossCondilist.getString("START_TIME");
								String enDate = ftlossCondilist.getString("END_TIME");
								String firstUPN=ftlossCondilist.getString("FIRSTUPN");
								String secondUPN=ftlossCondilist.getString("SECONDUPN");
								String firstendpoint=ftlossCondilist.getString("FIRST_IP_ADDRESS");
								String secondendpont=ftlossCondilist.getString("SECOND_IP_ADDRESS");
								String confrid=ftlossCondilist.getString("CONFERENCE_ID");
								String strmid=ftlossCondilist.getString("STREAM_ID");
								int strmcnt=ftlossCondilist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT");
								String calltype=ftlossCondilist.getString("Call_Type");
								String parti=ftlossCondilist.getString("Participants");
								String pratiID=ftlossCondilist.getString("Participants_ID");
								String callId=ftlossCondilist.getString("Caller_ID");
								String collDispnme=ftlossCondilist.getString("Caller_Display_Name");
								String calledId=ftlossCondilist.getString("Callee_ID");
								String calledDisp=ftlossCondilist.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";

								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
								frameLossList.add(stremsList);
							}


							// Frame-rate total for this id, reported as the fourth measure.
							String rateAvgSumq="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT) as totalVBSSFrameRateAvgCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
							PreparedStatement rateAvgStmt = con.prepareStatement(rateAvgSumq);
							rateAvgStmt.setString(1, tenantName);
							rateAvgStmt.setString(2, strmidnum);
							ResultSet rateAvgrs = rateAvgStmt.executeQuery();

							while(rateAvgrs.next()){
								rateSum=rateSum+rateAvgrs.getInt("totalVBSSFrameRateAvgCount");
							}

							// Frame-rate rows, listed in full; the pass for this id ends here.
							String framerateCondiqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
							PreparedStatement pst4 = con.prepareStatement(framerateCondiqry);
							pst4.setString(1, tenantName);
							pst4.setString(2, strmidnum);
							ResultSet frameRatelist=pst4.executeQuery();

							while(frameRatelist.next()){
								String stDate = frameRatelist.getString("START_TIME");
								String enDate = frameRatelist.getString("END_TIME");
								String firstUPN=frameRatelist.getString("FIRSTUPN");
								String secondUPN=frameRatelist.getString("SECONDUPN");
								String firstendpoint=frameRatelist.getString("FIRST_IP_ADDRESS");
								String secondendpont=frameRatelist.getString("SECOND_IP_ADDRESS");
								String confrid=frameRatelist.getString("CONFERENCE_ID");
								String strmid=frameRatelist.getString("STREAM_ID");
								int strmcnt=frameRatelist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT");
								String calltype=frameRatelist.getString("Call_Type");
								String parti=frameRatelist.getString("Participants");
								String pratiID=frameRatelist.getString("Participants_ID");
								String callId=frameRatelist.getString("Caller_ID");
								String collDispnme=frameRatelist.getString("Caller_Display_Name");
								String calledId=frameRatelist.getString("Callee_ID");
								String calledDisp=frameRatelist.getString("Callee_Display_Name");

								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = sdf.parse(stDate);
								Date d2 = sdf.parse(enDate);
								long diff = d2.getTime() - d1.getTime();
								long difSeconds = diff / 1000 % 60;
								double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
								double minRoundOff=0,sectodeci=0,timDiff=0;
								String endTimeinMin="";
								minRoundOff=minRoundOff+difSeconds;
								sectodeci=0.01*minRoundOff;
								endTimeinMin="";

								if(sectodeci==0)
									endTimeinMin=Long.toString(Math.round(difMinutes));
								else{
									endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
								}

								String firstName="";
								String secondName="";
								if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
									firstName=firstUPN;
								else
									firstName="Not Available";

								if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
									secondName=secondUPN;
								else
									secondName="Not Available";

								String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
								frameRateList.add(stremsList);
							}
						}
						// Purge runs only after every pass, so no row is deleted before it has
						// been reported.
						String tmpDbQryqry="SELECT * FROM "+stmtName+" where TENANT_NAME=?";
						PreparedStatement stmtdbQryqry = con.prepareStatement(tmpDbQryqry);
						stmtdbQryqry.setString(1, tenantName);
						ResultSet rsdomains=stmtdbQryqry.executeQuery();

						// Deletes main-table rows that match tenant and Stream_Id; main-table rows
						// under other ids remain for later runs.
						while(rsdomains.next()){
							String dmid=rsdomains.getString("Stream_Id");
							String delstmt="DELETE FROM "+srtStmtName+" where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement pstdele = con.prepareStatement(delstmt);
							pstdele.setString(1, tenantName);
							pstdele.setString(2, dmid);
							pstdele.executeUpdate();
						}
						// Clearing the temp table last lets the next run copy anew; an exception
						// before this point leaves the rows to be reported again.
						String delfromTemp="DELETE FROM "+stmtName+" where TENANT_NAME=?";
						PreparedStatement delfromTpmres = con.prepareStatement(delfromTemp);
						delfromTpmres.setString(1, tenantName);
						delfromTpmres.executeUpdate();
							
						double gdstrmspercent=0;
						// Poor as a share of the total. Example: 1 poor out of 4 gives 25.0.
						gdstrmspercent=(prStreamcnt/sTreamcnt)*100;
						myMeasures.add(sTreamcnt); 
						myMeasures.add(fecsum); 
						myMeasures.add(avrgFRloss); 
						myMeasures.add(rateSum);
						myMeasures.add(prStreamcnt); 
						myMeasures.add(gdStreamcnt); 
						myMeasures.add(unClassifiedCnt);
						myMeasures.add(gdstrmspercent);
						// Reached only when every query and delete above succeeded.
						addNewMeasure(myMeasures);

						// An absent key, not an empty list, marks a category with no rows.
						if(!unClssfdList.isEmpty())
							hshmap.put("vbssUnclassifiedStreamCount",unClssfdList);

						if(!prStreamsList.isEmpty())
							hshmap.put("vbssPoorStreamCount",prStreamsList);

						if(!gdStreamsList.isEmpty())
							hshmap.put("vbssGoodStreamCount",gdStreamsList);

						if(!postFecplrList.isEmpty()) 
							hshmap.put("vbssPoorDueToVideoPostFecplrCount",postFecplrList);

						if(!frameLossList.isEmpty()) 
							hshmap.put("vbssPoorDueToVideoLocalFrameLossPercentageAvgCount",frameLossList);

						if(!frameRateList.isEmpty()) 
							hshmap.put("vbssPoorDueToVideoFrameRateAvgCount",frameRateList);
					}
					else{
						// Fresh copy for the plain tables; SELECT * needs matching column order in
						// the temp and main tables.
						String insQry="INSERT INTO "+stmtName+" SELECT * FROM "+srtStmtName+" where TENANT_NAME=? ORDER BY START_TIME DESC";
						PreparedStatement insStmt = con.prepareStatement(insQry);
						insStmt.setString(1, tenantName);
						// The row count returned decides between reporting and the all-zero
						// result.
						int insertCount=insStmt.executeUpdate();
						// At least one row was copied, so the per-id passes run on the new batch.
						if(insertCount>0){
						
							// Every copied row starts a pass, keyed by its Stream_Id.
							String strmidqry = "SELECT * FROM "+stmtName+" where TENANT_NAME=?";
							PreparedStatement strmiddb = con.prepareStatement(strmidqry);
							strmiddb.setString(1, tenantName);
							ResultSet rsstrmid=strmiddb.executeQuery();
							// strmidnum changes with each row and is bound into every query of the
							// pass.
							while(rsstrmid.next()){
								strmidnum=rsstrmid.getString("Stream_Id");

								// Total streams for this id. Example: counts 2, 3 and 5 under one
								// id give 10.
								String strmverQry = "SELECT SUM(VBBSSTREAM_COUNT) as totalStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement vbssQrq = con.prepareStatement(strmverQry);
								vbssQrq.setString(1, tenantName);
								vbssQrq.setString(2, strmidnum);
								ResultSet vbssRes = vbssQrq.executeQuery();
								while(vbssRes.next()){
									sTreamcnt=sTreamcnt+vbssRes.getInt("totalStreamsCount");
								}

								// Poor total for this id; it drives both the fifth measure and the
								// percentage.
								String prStRequest="SELECT SUM(VBBSPOOR_STREAM_COUNT) as totalPoorStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 ";
								PreparedStatement stmtPrStrm = con.prepareStatement(prStRequest);
								stmtPrStrm.setString(1, tenantName);
								stmtPrStrm.setString(2, strmidnum);
								ResultSet rsprStrm=stmtPrStrm.executeQuery();

								while(rsprStrm.next()){
									prStreamcnt=prStreamcnt+rsprStrm.getInt("totalPoorStreamsCount");

								}

								// Poor detail rows for this id; LIMIT 0 from "none" returns
								// nothing, while the sum above is unaffected.
								String poorStrmRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_STREAM_COUNT >0 "+showPrStrmns;
								PreparedStatement ps3 = con.prepareStatement(poorStrmRq);
								ps3.setString(1, tenantName);
								ps3.setString(2, strmidnum);
								ResultSet rspStremsqry=ps3.executeQuery();

								while(rspStremsqry.next()){
									String stDate = rspStremsqry.getString("START_TIME");
									String enDate = rspStremsqry.getString("END_TIME");
									String firstUPN=rspStremsqry.getString("FIRSTUPN");
									String secondUPN=rspStremsqry.getString("SECONDUPN");
									String firstendpoint=rspStremsqry.getString("FIRST_IP_ADDRESS");
									String secondendpont=rspStremsqry.getString("SECOND_IP_ADDRESS");
									String confrid=rspStremsqry.getString("CONFERENCE_ID");
									String strmid=rspStremsqry.getString("STREAM_ID");
									int strmcnt=rspStremsqry.getInt("VBBSPOOR_STREAM_COUNT");
									String calltype=rspStremsqry.getString("Call_Type");
									String parti=rspStremsqry.getString("Participants");
									String pratiID=rspStremsqry.getString("Participants_ID");
									String callId=rspStremsqry.getString("Caller_ID");
									String collDispnme=rspStremsqry.getString("Caller_Display_Name");
									String calledId=rspStremsqry.getString("Callee_ID");
									String calledDisp=rspStremsqry.getString("Callee_Display_Name");
									// The three cause counts come from the same poor row; any of
									// them above 0 adds its text.
									int postFcplr=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Loss_Percent_Count");
									int frmlossAvcnt=rspStremsqry.getInt("VBBSPoor_Due_To_Video_Frame_Rate_Count");
									int fecplr=rspStremsqry.getInt("VBBSPoor_Due_To_VideoFECPLRCount");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									// Leftover seconds in the range 0 to 59 for a forward span;
									// this value becomes the two digits after the point.
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";
									// Whole-minute spans print without decimals; all others print
									// with exactly two.
									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									// Example: all three counts above 0 give "High video local
									// frame loss,High video frame rate,High video post FECPLR"
									// once the final comma is trimmed.
									String punCause="";
									if(postFcplr > 0)
										punCause=punCause+"High video local frame loss,";

									if(frmlossAvcnt>0)
										punCause=punCause+"High video frame rate,";

									if(fecplr>0)
										punCause=punCause+"High video post FECPLR,";

									// With no cause the text stays empty and the row ends with a
									// bare separator.
									if(!punCause.isEmpty())
										punCause = punCause.substring(0, punCause.length() - 1);

									// Poor rows end with the cause text in field twenty.
									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~"+punCause;

									prStreamsList.add(stremsList);
								}

								// Good total for this id, unaffected by the show limit.
								String goodStrmVerqry = "SELECT SUM(VBBSGOOD_STREAM_COUNT) as totalGoodStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 ";
								PreparedStatement Goodstrm = con.prepareStatement(goodStrmVerqry);
								Goodstrm.setString(1, tenantName);
								Goodstrm.setString(2, strmidnum);
								ResultSet gdstremres = Goodstrm.executeQuery();
								while(gdstremres.next()){
									gdStreamcnt=gdStreamcnt+gdstremres.getInt("totalGoodStreamsCount");
								}

								// Good detail rows for this id, capped by showGdStrmns.
								String gdStremsListRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSGOOD_STREAM_COUNT >0 "+showGdStrmns;
								PreparedStatement gdStremlist=con.prepareStatement(gdStremsListRq);
								gdStremlist.setString(1, tenantName);
								gdStremlist.setString(2, strmidnum);
								ResultSet gdstremlistres=gdStremlist.executeQuery();

								while(gdstremlistres.next()){
									String stDate = gdstremlistres.getString("START_TIME");
									String enDate = gdstremlistres.getString("END_TIME");
									String firstUPN=gdstremlistres.getString("FIRSTUPN");
									String secondUPN=gdstremlistres.getString("SECONDUPN");
									String firstendpoint=gdstremlistres.getString("FIRST_IP_ADDRESS");
									String secondendpont=gdstremlistres.getString("SECOND_IP_ADDRESS");
									String confrid=gdstremlistres.getString("CONFERENCE_ID");
									String strmid=gdstremlistres.getString("STREAM_ID");
									int strmcnt=gdstremlistres.getInt("VBBSGOOD_STREAM_COUNT");
									String calltype=gdstremlistres.getString("Call_Type");
									String parti=gdstremlistres.getString("Participants");
									String pratiID=gdstremlistres.getString("Participants_ID");
									String callId=gdstremlistres.getString("Caller_ID");
									String collDispnme=gdstremlistres.getString("Caller_Display_Name");
									String calledId=gdstremlistres.getString("Callee_ID");
									String calledDisp=gdstremlistres.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";
									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									// Good rows have an empty twentieth field.
									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

									gdStreamsList.add(stremsList);

								}

								// Unclassified total for this id.
								String unClassifiedVr="SELECT SUM(VBBSUNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
								PreparedStatement unclassifiedCntqry = con.prepareStatement(unClassifiedVr);
								unclassifiedCntqry.setString(1, tenantName);
								unclassifiedCntqry.setString(2, strmidnum);
								ResultSet unclassifiedCntres = unclassifiedCntqry.executeQuery();
								while(unclassifiedCntres.next()){
									unClassifiedCnt=unClassifiedCnt+unclassifiedCntres.getInt("totalUnclassifiedStreamsCount");
								}

								// All unclassified rows for this id, with no cap.
								String unclssifiedListqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSUNCLASSIFIED_STREAM_COUNT >0 ";
								PreparedStatement unClslist =  con.prepareStatement(unclssifiedListqry);
								unClslist.setString(1, tenantName);
								unClslist.setString(2, strmidnum);
								ResultSet unclasslisres=unClslist.executeQuery();

								while(unclasslisres.next()){
									String stDate = unclasslisres.getString("START_TIME");
									String enDate = unclasslisres.getString("END_TIME");
									String firstUPN=unclasslisres.getString("FIRSTUPN");
									String secondUPN=unclasslisres.getString("SECONDUPN");
									String firstendpoint=unclasslisres.getString("FIRST_IP_ADDRESS");
									String secondendpont=unclasslisres.getString("SECOND_IP_ADDRESS");
									String confrid=unclasslisres.getString("CONFERENCE_ID");
									String strmid=unclasslisres.getString("STREAM_ID");
									int strmcnt=unclasslisres.getInt("VBBSUNCLASSIFIED_STREAM_COUNT");
									String calltype=unclasslisres.getString("Call_Type");
									String parti=unclasslisres.getString("Participants");
									String pratiID=unclasslisres.getString("Participants_ID");
									String callId=unclasslisres.getString("Caller_ID");
									String collDispnme=unclasslisres.getString("Caller_Display_Name");
									String calledId=unclasslisres.getString("Callee_ID");
									String calledDisp=unclasslisres.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
									unClssfdList.add(stremsList);
								}

								// FECPLR total for this id.
								String postFecplrRqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT) as totalVBSSFECPLRCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";
								PreparedStatement postFecplrStment = con.prepareStatement(postFecplrRqry);
								postFecplrStment.setString(1, tenantName);
								postFecplrStment.setString(2, strmidnum);
								ResultSet postFecplrcnt = postFecplrStment.executeQuery();
								while(postFecplrcnt.next()){
									fecsum=fecsum+postFecplrcnt.getInt("totalVBSSFECPLRCount");
								}

								// FECPLR rows for this id, with no cap.
								String postfecplrCondnRq="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT >0 ";
								PreparedStatement pst3 = con.prepareStatement(postfecplrCondnRq);
								pst3.setString(1, tenantName);
								pst3.setString(2, strmidnum);
								ResultSet lossCondiList=pst3.executeQuery();

								while(lossCondiList.next()){
									String stDate = lossCondiList.getString("START_TIME");
									String enDate = lossCondiList.getString("END_TIME");
									String firstUPN=lossCondiList.getString("FIRSTUPN");
									String secondUPN=lossCondiList.getString("SECONDUPN");
									String firstendpoint=lossCondiList.getString("FIRST_IP_ADDRESS");
									String secondendpont=lossCondiList.getString("SECOND_IP_ADDRESS");
									String confrid=lossCondiList.getString("CONFERENCE_ID");
									String strmid=lossCondiList.getString("STREAM_ID");
									int strmcnt=lossCondiList.getInt("VBBSPOOR_DUE_TO_VIDEOFECPLRCOUNT");
									String calltype=lossCondiList.getString("Call_Type");
									String parti=lossCondiList.getString("Participants");
									String pratiID=lossCondiList.getString("Participants_ID");
									String callId=lossCondiList.getString("Caller_ID");
									String collDispnme=lossCondiList.getString("Caller_Display_Name");
									String calledId=lossCondiList.getString("Callee_ID");
									String calledDisp=lossCondiList.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

									postFecplrList.add(stremsList);

								}

								// Frame-loss total for this id.
								String frameLStateqry="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT) as totalVBSSFrameLossPercentCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT  >0 ";
								PreparedStatement frameLossPerstment = con.prepareStatement(frameLStateqry);
								frameLossPerstment.setString(1, tenantName);
								frameLossPerstment.setString(2, strmidnum);
								ResultSet framlosspercnt = frameLossPerstment.executeQuery();
								while(framlosspercnt.next()){
										avrgFRloss=avrgFRloss+framlosspercnt.getInt("totalVBSSFrameLossPercentCount");
								}							

								// Frame-loss rows for this id, with no cap.
								String ftlossCondiList="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT >0 ";
								PreparedStatement pst = con.prepareStatement(ftlossCondiList);
								pst.setString(1, tenantName);
								pst.setString(2, strmidnum);
								ResultSet ftlossCondilist=pst.executeQuery();

								while(ftlossCondilist.next()){
									String stDate = ftlossCondilist.getString("START_TIME");
									String enDate = ftlossCondilist.getString("END_TIME");
									String firstUPN=ftlossCondilist.getString("FIRSTUPN");
									String secondUPN=ftlossCondilist.getString("SECONDUPN");
									String firstendpoint=ftlossCondilist.getString("FIRST_IP_ADDRESS");
									String secondendpont=ftlossCondilist.getString("SECOND_IP_ADDRESS");
									String confrid=ftlossCondilist.getString("CONFERENCE_ID");
									String strmid=ftlossCondilist.getString("STREAM_ID");
									int strmcnt=ftlossCondilist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_LOSS_PERCENT_COUNT");
									String calltype=ftlossCondilist.getString("Call_Type");
									String parti=ftlossCondilist.getString("Participants");
									String pratiID=ftlossCondilist.getString("Participants_ID");
									String callId=ftlossCondilist.getString("Caller_ID");
									String collDispnme=ftlossCondilist.getString("Caller_Display_Name");
									String calledId=ftlossCondilist.getString("Callee_ID");
									String calledDisp=ftlossCondilist.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";

									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";
									frameLossList.add(stremsList);
								}

								// Frame-rate total for this id.
								String rateAvgSumq="SELECT SUM(VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT) as totalVBSSFrameRateAvgCount FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
								PreparedStatement rateAvgStmt = con.prepareStatement(rateAvgSumq);
								rateAvgStmt.setString(1, tenantName);
								rateAvgStmt.setString(2, strmidnum);
								ResultSet rateAvgrs = rateAvgStmt.executeQuery();
								while(rateAvgrs.next()){
									rateSum=rateSum+rateAvgrs.getInt("totalVBSSFrameRateAvgCount");
								}							

								// Frame-rate rows for this id, with no cap; this closes the pass.
								String framerateCondiqry="SELECT * FROM "+stmtName+" where TENANT_NAME=? and Stream_Id =? and VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT >0 ";
								PreparedStatement pst4 = con.prepareStatement(framerateCondiqry);
								pst4.setString(1, tenantName);
								pst4.setString(2, strmidnum);
								ResultSet frameRatelist=pst4.executeQuery();

								while(frameRatelist.next()){
									String stDate = frameRatelist.getString("START_TIME");
									String enDate = frameRatelist.getString("END_TIME");
									String firstUPN=frameRatelist.getString("FIRSTUPN");
									String secondUPN=frameRatelist.getString("SECONDUPN");
									String firstendpoint=frameRatelist.getString("FIRST_IP_ADDRESS");
									String secondendpont=frameRatelist.getString("SECOND_IP_ADDRESS");
									String confrid=frameRatelist.getString("CONFERENCE_ID");
									String strmid=frameRatelist.getString("STREAM_ID");
									int strmcnt=frameRatelist.getInt("VBBSPOOR_DUE_TO_VIDEO_FRAME_RATE_COUNT");
									String calltype=frameRatelist.getString("Call_Type");
									String parti=frameRatelist.getString("Participants");
									String pratiID=frameRatelist.getString("Participants_ID");
									String callId=frameRatelist.getString("Caller_ID");
									String collDispnme=frameRatelist.getString("Caller_Display_Name");
									String calledId=frameRatelist.getString("Callee_ID");
									String calledDisp=frameRatelist.getString("Callee_Display_Name");

									DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = sdf.parse(stDate);
									Date d2 = sdf.parse(enDate);
									long diff = d2.getTime() - d1.getTime();
									long difSeconds = diff / 1000 % 60;
									double difMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
									double minRoundOff=0,sectodeci=0,timDiff=0;
									String endTimeinMin="";
									minRoundOff=minRoundOff+difSeconds;
									sectodeci=0.01*minRoundOff;
									endTimeinMin="";

									if(sectodeci==0)
										endTimeinMin=Long.toString(Math.round(difMinutes));
									else{
										endTimeinMin=String.format("%.2f",difMinutes+sectodeci);
									}

									String firstName="";
									String secondName="";
									if(firstUPN!=null&&!firstUPN.equalsIgnoreCase(""))
										firstName=firstUPN;
									else
										firstName="Not Available";

									if(secondUPN!=null&&!secondUPN.equalsIgnoreCase(""))
										secondName=secondUPN;
									else
										secondName="Not Available";

									String stremsList="-~!~-~!~"+stDate+"~!~"+enDate+"~!~"+firstName+"~!~"+secondName+"~!~"+endTimeinMin+"~!~"+firstendpoint+"~!~"+secondendpont+"~!~"+confrid+"~!~"+strmid+"~!~"+strmcnt+"~!~"+calltype+"~!~"+parti+"~!~"+pratiID+"~!~"+callId+"~!~"+collDispnme+"~!~"+calledId+"~!~"+calledDisp+"~!~";

									frameRateList.add(stremsList);
								}
							}
							// Reads the temp rows again for the Stream_Id values to delete from
							// the main table; any main-table row with one of these ids is removed,
							// whether or not it was part of the copy.
							String tmpDbQryqry="SELECT * FROM "+stmtName+" where TENANT_NAME=?";
							PreparedStatement stmtdbQryqry = con.prepareStatement(tmpDbQryqry);
							stmtdbQryqry.setString(1, tenantName);
							ResultSet rsdomains=stmtdbQryqry.executeQuery();

							// One DELETE per temp row; a repeated id deletes nothing the second
							// time.
							while(rsdomains.next()){
								String dmid=rsdomains.getString("Stream_Id");
								String delstmt="DELETE FROM "+srtStmtName+" where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement pstdele = con.prepareStatement(delstmt);
								pstdele.setString(1, tenantName);
								pstdele.setString(2, dmid);
								pstdele.executeUpdate();
							}
							// Empties the temp table last, so the next run copies a fresh batch.
							String delfromTemp="DELETE FROM "+stmtName+" where TENANT_NAME=?";
							PreparedStatement delfromTpmres = con.prepareStatement(delfromTemp);
							delfromTpmres.setString(1, tenantName);
							delfromTpmres.executeUpdate();

							double gdstrmspercent=0;
							// The percentage is poor over total times 100; a total of 0 yields NaN
							// or Infinity rather than an exception.
							gdstrmspercent=(prStreamcnt/sTreamcnt)*100;
							myMeasures.add(sTreamcnt); 
							myMeasures.add(fecsum); 
							myMeasures.add(avrgFRloss); 
							myMeasures.add(rateSum);
							myMeasures.add(prStreamcnt); 
							myMeasures.add(gdStreamcnt); 
							myMeasures.add(unClassifiedCnt);
							myMeasures.add(gdstrmspercent);
							// Eight values handed over in the fixed order.
							addNewMeasure(myMeasures);

							// Only non-empty categories are put into the map.
							if(!unClssfdList.isEmpty()) 
								hshmap.put("vbssUnclassifiedStreamCount",unClssfdList);

							if(!prStreamsList.isEmpty()) 
								hshmap.put("vbssPoorStreamCount",prStreamsList);

							if(!gdStreamsList.isEmpty()) 
								hshmap.put("vbssGoodStreamCount",gdStreamsList);

							if(!postFecplrList.isEmpty()) 
								hshmap.put("vbssPoorDueToVideoPostFecplrCount",postFecplrList);

							if(!frameLossList.isEmpty()) 
								hshmap.put("vbssPoorDueToVideoLocalFrameLossPercentageAvgCount",frameLossList);

							if(!frameRateList.isEmpty()) 
								hshmap.put("vbssPoorDueToVideoFrameRateAvgCount",frameRateList);
						}
						else{
							// Nothing was copied: it logs at INFO and reports eight zeros, with no
							// deletes and no map keys.
							logToErrorFile("INFO", entity, "["+"MTMWHVBSSStreamsTest"+"][No Record is available in the VBSS Streams Table]");
							myMeasures.add(sTreamcnt); 
							myMeasures.add(fecsum); 
							myMeasures.add(avrgFRloss); 
							myMeasures.add(rateSum); 
							myMeasures.add(prStreamcnt); 
							myMeasures.add(gdStreamcnt); 
							myMeasures.add(unClassifiedCnt);
							// noRecordCount, 0 here, takes the percentage slot.
							myMeasures.add(noRecordCount); 
							addNewMeasure(myMeasures);
						}
					}
				}
			}catch (SQLException e) {
				// Any SQLException from the inner block ends here with this one message; no
				// measures are reported and the map stays empty, since both happen only at the end
				// of a branch.
				logToErrorFile("ERROR", entity, "["+"MTMWHVBSSStreamsTest]"+"[computeMeasures()] "+"Table is not created.Please check if Webhook Service is running");
				e.printStackTrace();
			} finally {
				// Runs on every exit from the inner try, including an unchecked exception, so the
				// connection is closed before the outer catch sees it.
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						// A close failure is only printed, so it never replaces the outcome of the
						// queries.
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			// Catches what the inner try does not, such as a ParseException from the time fields
			// or a failure in getConnection; the run ends with no measures and, if the deletes had
			// not run yet, the temp rows stay for the next run.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "["+"MTMWHVBSSStreamsTest]"+"[computeMeasures()] "+"Please check if Webhook Service is running");
		}
	}
}
