/*
 * Counts created, updated and deleted TSP events for one client ID in an H2 webhook database and
 * keeps detail lines for each kind. computeMeasures clears the client's rows in a temp table,
 * copies the current events into it, reads them to count and build lines through buildDDLine and
 * isNull, then deletes the copied rows from the source table by ID. Detail lists grow across runs
 * until freeTest replaces them, and the Show_N_DD parameter caps how many lines each list takes.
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

/**
 * This is zoom TSP test that will get event details from h2 webhook database.
 * 
 */
public class ZoomTSPTest extends GenericTest {
	 
	private String clientId = "";
	/**
	 * -1 means no cap, 0 means no detail lines, and a positive number caps each list.
	 */
	private int showNDD=-1; //Show_N_DD
	private static String fieldSep = new String("");
	/**
	 * Detail lines per event kind; computeMeasures only appends to them, and freeTest replaces all
	 * three.
	 */
	ArrayList<String> created_dd = new ArrayList();
	ArrayList<String> updated_dd = new ArrayList();
	ArrayList<String> deleted_dd = new ArrayList();
	
	public void freeTest()
	{
		created_dd = new ArrayList();
		updated_dd = new ArrayList();
		deleted_dd = new ArrayList();
	}
	
	public ZoomTSPTest(String[] argv) {
		super(argv);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if (fieldSep.length() == 0) {
			EgTesterInfo agtInfo = new EgTesterInfo("agent");
			fieldSep = agtInfo.getDDSeparator1();
		}

		clientId = getValueForParam("Client_ID");
		String ddTop = getValueForParam("Show_N_DD");
		// "all" sets -1, "none" sets 0, and any other text is parsed as the cap.
		if((ddTop != null) && (ddTop.trim().length() > 0) && (!ddTop.trim().equalsIgnoreCase("none")) && (!ddTop.trim().equalsIgnoreCase("all"))) {
			 try {
				 showNDD = Integer.parseInt(ddTop.trim());
				
			} catch(Exception ex) {
				// An unparsable cap falls back to 10; a missing or blank parameter leaves -1.
				showNDD = 10;
			}
			
		} else if((ddTop != null) && (ddTop.trim().length() > 0) && (!ddTop.trim().equalsIgnoreCase("none")) && (ddTop.trim().equalsIgnoreCase("all"))) {
			showNDD = -1;
			
		} else if((ddTop != null) && (ddTop.trim().length() > 0) && (ddTop.trim().equalsIgnoreCase("none"))) {
			showNDD = 0;
		}
		
	}

	public void computeMeasures(Hashtable context) {						
		Connection connection = null;

		try {
			int createdCount = 0;
			int updatedCount = 0;
			int deletedCount = 0;
			// The database file sits under the folder from EGURKHA_INSTALL_DIR; AUTO_SERVER=TRUE
			// lets other processes open the same file while it is in use.
			String h2DriverPath = (System.getenv("EGURKHA_INSTALL_DIR"));
			
			connection = DriverManager.getConnection("jdbc:h2:file:" + h2DriverPath + "/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE", "eGWebHooksO365", "<DB_PASSWORD>");
	    	String deletesql = "DELETE FROM ZOOMTSP_EVENTS_TEMP WHERE CLIENTID=?";
	    	String insertsql = "INSERT INTO ZOOMTSP_EVENTS_TEMP SELECT * FROM ZOOMTSP_EVENTS WHERE CLIENTID=?";
	    	String selectsql = "SELECT * FROM ZOOMTSP_EVENTS_TEMP WHERE CLIENTID=?";
	    	
	    	// Clearing this client's temp rows and then copying its events fixes the set of events
	    	// this run counts and later deletes.
	    	PreparedStatement deleteStmt = connection.prepareStatement(deletesql);
			deleteStmt.setString(1, clientId);
			deleteStmt.executeUpdate();
			PreparedStatement insertStmt = connection.prepareStatement(insertsql);
			insertStmt.setString(1, clientId);
			int sc = insertStmt.executeUpdate();
			if (sc > 0) { //if any events were copied into the temp table.
				PreparedStatement selectStmt = connection.prepareStatement(selectsql);
				selectStmt.setString(1, clientId);
				ResultSet tspRes = selectStmt.executeQuery();
				
				// Event names are matched ignoring case; any other name has its line built but is
				// neither counted nor kept.
				while (tspRes.next()) {
					String event = tspRes.getString("EVENT");
					
					if ((event != null) && (event.trim().length() > 0)) {
						String ddLines = buildDDLine(tspRes);
					    
					    if (event.equalsIgnoreCase("user.tsp_created") == true) {
					    	createdCount++;
					    	
					    	if (showNDD == -1) {
					    		created_dd.add(ddLines);
					    		
					    	} else if ((showNDD != 0) && (created_dd.size() < showNDD)) {
					    		created_dd.add(ddLines);
					    	}
					    	
					    } else if (event.equalsIgnoreCase("user.tsp_updated") == true) {
					    	updatedCount++;
					    	
					    	if (showNDD == -1) {
					    		updated_dd.add(ddLines);
					    		
					    	} else if ((showNDD != 0) && (updated_dd.size() < showNDD)) {
					    		updated_dd.add(ddLines);
					    	}
					    	
					    } else if (event.equalsIgnoreCase("user.tsp_deleted") == true) {
					    	deletedCount++;
					    	
					    	if (showNDD == -1) {
					    		deleted_dd.add(ddLines);
					    		
					    	} else if ((showNDD != 0) && (deleted_dd.size() < showNDD)) {
					    		deleted_dd.add(ddLines);
					    	}
					    }
					}
				}
				
				//Delete the rows in the ZOOMTSP_EVENTS table once the records are added into the ZOOMTSP_EVENTS_TEMP table. 
				PreparedStatement selectStmt1 = connection.prepareStatement(selectsql);
				selectStmt1.setString(1, clientId);
				ResultSet tspRes1 = selectStmt1.executeQuery();
				
				while (tspRes1.next()) {
					// Source rows are deleted by the IDs read from the temp copy, so events added
					// after the copy stay for the next run.
					int id = tspRes1.getInt("ID");
					String delsql = "DELETE FROM ZOOMTSP_EVENTS where ID='" + id + "'";
					PreparedStatement delStmt = connection.prepareStatement(delsql);
					delStmt.executeUpdate();
				}
				
			} else {
				System.err.println("ZoomTSPTest-->[" + reportingName + "] No record found in tsp event table.");
			}
				
			// Three values in fixed order: created, updated and deleted counts; an error before
			// this point adds no measure.
			ArrayList valueList = new ArrayList();
			valueList.add(new Double(createdCount));	
			valueList.add(new Double(updatedCount));	
			valueList.add(new Double(deletedCount));	
			addNewMeasure(valueList);
		
		} catch (SQLException sqle) {
			// Every SQLException, not only a missing table, is reported with this message.
			System.err.println("ZoomTSPTest-->[" + reportingName + "] Table is not created. Please check if webhook service is running or not"); 
			sqle.printStackTrace();
		} catch (Exception e) {
			System.err.println("ZoomTSPTest-->[" + reportingName + "] Error occurred in zoom tsp event test"); 
			e.printStackTrace();
		
		} finally {
	    	try {
	    		// Runs on every path; an exception from close, including one from a connection
	    		// that was never opened, is ignored.
	    		connection.close();
	    		
	    	} catch (Exception e) {
	    	}
		}
	}
	
	/**
	 * Build the TSP events line for dd.
	 *
	 * @param tspRes ResultSet under which event records will be available.
	 * @return A line for dd.
	 */

	public String buildDDLine(ResultSet tspRes) throws SQLException
	{
		// Columns are read by name from the current row, so the caller must have the cursor on a
		// row.
		String event = isNull(tspRes.getString("event"));
		String eventTime = isNull(tspRes.getString("eventtime"));
		String accountId = isNull(tspRes.getString("accountid"));
		String operatorId = isNull(tspRes.getString("operatorid"));
		String operator = isNull(tspRes.getString("operator"));
		String objectId = isNull(tspRes.getString("objectid"));
		String email = isNull(tspRes.getString("email"));
		String oldObjEmail = isNull(tspRes.getString("oldobjemail"));
		String confCode = isNull(tspRes.getString("confcode"));
		String leaderPin = isNull(tspRes.getString("leaderpin"));
		String tspBridge = isNull(tspRes.getString("tspbridge"));
		String dialInNumbersCode = isNull(tspRes.getString("dialinnumberscode"));
		String dialInNumbersNumber = isNull(tspRes.getString("dialinnumbersnumber"));
		String dialInNumbersType = isNull(tspRes.getString("dialinnumberstype"));
		// Fourteen fields in fixed order, joined with the literal "~!~".
		String retStr = event + "~!~" + eventTime + "~!~" + accountId + "~!~" + operatorId + "~!~" + operator + "~!~" + objectId + "~!~" 
				 + email + "~!~" + oldObjEmail + "~!~" + confCode + "~!~" + leaderPin + "~!~" + tspBridge + "~!~" 
				 + dialInNumbersCode + "~!~" + dialInNumbersNumber + "~!~" + dialInNumbersType;
		
		return retStr;
		
	}                                            
	
	/**
	 * Is string null or not and assign -5 value to the string if it is null or empty.
	 *
	 * @param str String value.
	 * @return String value.
	 */

	public String isNull(String str)
	{
		// A null or blank value becomes "-5", so no field in a detail line is empty.
		String t = "-5";

		if((str == null) || (str.trim().length() <= 0))
		{
			return t;
		}
		
		t = str; // Assign the String value.

		return t;
		
	} 
	
}
