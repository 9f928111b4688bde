/*
 * Counts Zoom account events stored for one client in a local H2 database and keeps a capped
 * sample of each event type as detail lines. The constructor reads Client_ID and Show_N_DD once.
 * computeMeasures then snapshots the client's rows from ZOOMACCOUNT_EVENTS into
 * ZOOMACCOUNT_EVENTS_TEMP and tallies six event types from that snapshot, building detail lines
 * with buildDDLine and isNull. It then deletes the snapshotted rows from the main table and
 * reports the six counts. The six package-visible lists are read by ZoomAccountTest_DD after a run
 * and are replaced only by freeTest.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZoomAccountTest extends GenericTest {
	/**
	 * Filters every query, so only this client's events are read, counted and deleted.
	 */
	private String clientId = "";
	/**
	 * Cap on detail lines kept per event type: -1 keeps all, 0 keeps none, and a positive n keeps
	 * the first n rows in result-set order.
	 */
	private int showNDD = -1;
	/**
	 * Static, so the separator fetched by the first constructor is shared by every later instance.
	 */
	private static String fieldSep = new String("");
	/**
	 * Detail lines for each event type. computeMeasures only appends to them, so they grow across
	 * runs until freeTest replaces them.
	 */
	ArrayList<String> created_dd = new ArrayList<String>();
	ArrayList<String> updated_dd = new ArrayList<String>();
	ArrayList<String> settings_updated_dd = new ArrayList<String>();
	ArrayList<String> disassociated_dd = new ArrayList<String>();
	ArrayList<String> vanityurlapproved_dd = new ArrayList<String>();
	ArrayList<String> vanityurlrejected_dd = new ArrayList<String>();
	/**
	 * Assigns new empty lists rather than clearing the old ones, so a list reference taken earlier
	 * keeps its contents.
	 */
	@Override
	public void freeTest() {
		created_dd = new ArrayList<String>();
		updated_dd = new ArrayList<String>();
		settings_updated_dd = new ArrayList<String>();
		disassociated_dd = new ArrayList<String>();
		vanityurlapproved_dd = new ArrayList<String>();
		vanityurlrejected_dd = new ArrayList<String>();

	}
	
	public ZoomAccountTest(String[] n) {
		super(n);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// Only the first construction asks EgTesterInfo for the separator; later ones find it
		// already non-empty.
		if(fieldSep.length()==0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		
		clientId = getValueForParam("Client_ID");
		// The value is trimmed and compared case-insensitively. "all" gives -1, "none" gives 0, a
		// number is used as is, any other text falls back to 10, and a null or blank value leaves
		// the default -1. For example, "5" keeps five lines per type and "abc" keeps ten.
		String s = getValueForParam("Show_N_DD");
		if (s != null && s.trim().length() > 0 && !s.trim().equalsIgnoreCase("none") && !s.trim().equalsIgnoreCase("all")){
			try{
				// A negative number other than -1 is kept as is. In computeMeasures, size < n
				// never holds for it, so no lines are stored.
				showNDD = Integer.parseInt(s.trim()); 
			}catch (Exception e) {
				showNDD = 10;
			}
			
		} else if (s != null && s.trim().length() > 0 &&  !s.trim().equalsIgnoreCase("none") && s.trim().equalsIgnoreCase("all")){
			showNDD = -1;
		} else if (s != null && s.trim().length() > 0 && s.trim().equalsIgnoreCase("none")){
			showNDD = 0;
		}
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		// Declared outside the try so that the finally block can close it.
		Connection eventZoomAccountConnection = null;
		try {
			int createdCount = 0, updatedCount = 0, settings_updatedCount = 0, disassociatedCount = 0, 
					vanityurlapprovedCount = 0, vanityurlrejectedCount = 0;
			String EG_INSTALL_DIR = System.getenv("EGURKHA_INSTALL_DIR");
			// The H2 file lives under the directory named by EGURKHA_INSTALL_DIR, and
			// AUTO_SERVER=TRUE lets other processes open the same database file at the same time.
			// If the variable is unset, string concatenation puts the text null at the start of
			// the path.
			eventZoomAccountConnection = DriverManager.getConnection("jdbc:h2:file:"+EG_INSTALL_DIR+"/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE", "eGWebHooksO365", "<WEBHOOKS_DB_PASSWORD>");
			String deleteTempTableString = "DELETE FROM ZOOMACCOUNT_EVENTS_TEMP WHERE CLIENTID=?";
			String insertTempTableString = "INSERT INTO ZOOMACCOUNT_EVENTS_TEMP SELECT * FROM ZOOMACCOUNT_EVENTS WHERE CLIENTID=?";
			String selectString = "SELECT * FROM ZOOMACCOUNT_EVENTS_TEMP WHERE CLIENTID=?";
			// Clearing this client's temp rows first stops rows left from an earlier run from
			// being counted again.
			PreparedStatement pDeleteSQL = eventZoomAccountConnection.prepareStatement(deleteTempTableString);
			pDeleteSQL.setString(1, clientId);
			pDeleteSQL.executeUpdate();
			// Copying into the temp table fixes the set of events this run handles. Events written
			// to the main table after this point are neither counted nor deleted, and they wait
			// for the next run.
			PreparedStatement pInsertSQL = eventZoomAccountConnection.prepareStatement(insertTempTableString);
			pInsertSQL.setString(1, clientId);
			int rowsInserted = pInsertSQL.executeUpdate();
			
				
			// With no copied rows the counts stay zero, and zero-valued measures are still
			// reported below.
			if (rowsInserted > 0){
				PreparedStatement pselectSQL = eventZoomAccountConnection.prepareStatement(selectString);
				pselectSQL.setString(1, clientId);
				ResultSet rsEventResult = pselectSQL.executeQuery();				
					while (rsEventResult.next()){
						String eventName = rsEventResult.getString("EVENT");
						// Rows with a null or blank EVENT are skipped and not counted. Names
						// matching none of the six types are not counted either, but they are
						// still deleted below.
						if(eventName != null && eventName.trim().length()>0){
							String line = buildDDLine(rsEventResult);
							if(eventName.equalsIgnoreCase("account.created")){
								createdCount++;
								// Example: with showNDD 10, empty lists and 25 account.created
								// rows, createdCount reaches 25 while created_dd stops at 10
								// lines.
								if(showNDD == -1){
									created_dd.add(line);
								}else if(showNDD != 0 && created_dd.size() < showNDD){
									created_dd.add(line);
								}
							}else if(eventName.equalsIgnoreCase("account.updated")){
								updatedCount++;
								if(showNDD == -1){
									updated_dd.add(line);
								}else if(showNDD != 0 && updated_dd.size() < showNDD){
									updated_dd.add(line);
								}
							}else if(eventName.equalsIgnoreCase("account.settings_updated")){
								settings_updatedCount++;
								if(showNDD == -1){
									settings_updated_dd.add(line);
								}else if(showNDD != 0 && settings_updated_dd.size() < showNDD){
									settings_updated_dd.add(line);
								}
							}else if(eventName.equalsIgnoreCase("account.disassociated")){
								disassociatedCount++;
								if(showNDD == -1){
									disassociated_dd.add(line);
								}else if(showNDD != 0 && disassociated_dd.size() < showNDD){
									disassociated_dd.add(line);
								}
							}else if(eventName.equalsIgnoreCase("account.vanity_url_approved")){
								vanityurlapprovedCount++;
								if(showNDD == -1){
									vanityurlapproved_dd.add(line);
								}else if(showNDD != 0 && vanityurlapproved_dd.size() < showNDD){
									vanityurlapproved_dd.add(line);
								}
							}else if(eventName.equalsIgnoreCase("account.vanity_url_rejected")){
								vanityurlrejectedCount++;
								if(showNDD == -1){
									vanityurlrejected_dd.add(line);
								}else if(showNDD != 0 && vanityurlrejected_dd.size() < showNDD){
									vanityurlrejected_dd.add(line);
								}
							}
							
						}
					}
					// remove the processed events from the main table
					PreparedStatement pIDSet = eventZoomAccountConnection.prepareStatement(selectString);
					pIDSet.setString(1, clientId);
					// Re-reading the temp table yields exactly the IDs that were just counted, so
					// only those rows leave the main table.
					ResultSet rsIDResult = pIDSet.executeQuery();
					while(rsIDResult.next()){
						int id = rsIDResult.getInt("ID");
						String deleteString = "DELETE FROM ZOOMACCOUNT_EVENTS WHERE ID='"+id+"'";
						PreparedStatement pDeleteSQLData = eventZoomAccountConnection.prepareStatement(deleteString);
						pDeleteSQLData.executeUpdate();
					}
				
			}else{
				System.err.println("ZoomAccountTest-->["+reportingName+"] No record found in account event table.");
			}
			// The list order sets the reporting order of the six counts: created, updated,
			// settings updated, disassociated, vanity URL approved, vanity URL rejected.
			ArrayList<Double> maesureValueArray = new ArrayList<Double>(); 
			maesureValueArray.add(new Double(createdCount));
			maesureValueArray.add(new Double(updatedCount));
			maesureValueArray.add(new Double(settings_updatedCount));
			maesureValueArray.add(new Double(disassociatedCount));
			maesureValueArray.add(new Double(vanityurlapprovedCount));
			maesureValueArray.add(new Double(vanityurlrejectedCount));
			addNewMeasure(maesureValueArray);
			
		} catch (SQLException e){
			System.err.println("ZoomAccountTest-->["+reportingName+"] Table is not created. Please check if webhook service is running or not");
			e.printStackTrace();
		} catch (Exception e){
			System.err.println("ZoomAccountTest-->["+reportingName+"] Error occurred in zoom account event test");
			e.printStackTrace();
		} finally{
			// If getConnection failed, the connection is null and close throws; this catch absorbs
			// that.
			try{
				eventZoomAccountConnection.close();
			}
			catch(Exception e){
				/* ignore */
			}
		}
	}
	
	/**
	 * Reads 23 columns of the current row and joins them with "~!~" in a fixed order, so each
	 * field's position in the line identifies it. Every null or blank value becomes "-5"; for
	 * example, a row with no email gives "-5" as the ninth field. JDBC matches these lowercase
	 * labels case-insensitively, as with "EVENT" in computeMeasures.
	 */
	public String buildDDLine(ResultSet rsEventResult) throws SQLException{
		String eventName = isNull(rsEventResult.getString("event"));
		String eventTime = isNull(rsEventResult.getString("eventtime"));
		String accountid = isNull(rsEventResult.getString("accountid"));
		String operatorid = isNull(rsEventResult.getString("operatorid"));
		String operator = isNull(rsEventResult.getString("operator"));
		String timeStamp = isNull(rsEventResult.getString("timestamp"));
		String objectId = isNull(rsEventResult.getString("objectid"));
		String ownerId = isNull(rsEventResult.getString("ownerid"));
		String email = isNull(rsEventResult.getString("email"));
		String accountName = isNull(rsEventResult.getString("accname"));
		String accountAlias = isNull(rsEventResult.getString("accalias"));
		String accountsupportName = isNull(rsEventResult.getString("accsupname"));
		String accountsupportEmail = isNull(rsEventResult.getString("accsupemail"));
		String manageddomains = isNull(rsEventResult.getString("manageddomains"));
		String autorecording = isNull(rsEventResult.getString("autorecording"));
		String vanityurl = isNull(rsEventResult.getString("vanityurl"));
		String oldobjid = isNull(rsEventResult.getString("oldobjid"));
		String oldobjaccname = isNull(rsEventResult.getString("oldobjaccname"));
		String oldobjaccalias = isNull(rsEventResult.getString("oldobjaccalias"));
		String oldobjaccsupname = isNull(rsEventResult.getString("oldobjaccsupname"));
		String oldobjaccsupemail = isNull(rsEventResult.getString("oldobjaccsupemail"));
		String oldobjmanageddomains = isNull(rsEventResult.getString("oldobjmanageddomains"));
		String oldobjautorecording = isNull(rsEventResult.getString("oldobjautorecording"));
		
		String lineString =  eventName + "~!~"+ eventTime + "~!~" + accountid + "~!~"+ operatorid + "~!~"+ operator + "~!~"+ timeStamp + "~!~"+
				objectId + "~!~"+ ownerId + "~!~"+ email + "~!~"+ accountName + "~!~"+ accountAlias + "~!~"+ accountsupportName + "~!~"+
				accountsupportEmail + "~!~"+ manageddomains + "~!~"+ autorecording + "~!~"+ vanityurl + "~!~"+ oldobjid + "~!~"+
				oldobjaccname + "~!~"+ oldobjaccalias + "~!~"+ oldobjaccsupname + "~!~"+ oldobjaccsupemail + "~!~"+ oldobjmanageddomains + "~!~"+
				oldobjautorecording;
		return lineString;
	}
	
	/**
	 * Returns the value untrimmed when it has any non-space character. For null or an all-space
	 * value such as "  " it returns "-5".
	 */
	public String isNull(String a){
		if(a == null || a.trim().length()==0){
			return "-5";
		}
		return a;
	}



}
