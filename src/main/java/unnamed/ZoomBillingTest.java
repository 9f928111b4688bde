/*
 * Counts one client's billing webhook events, stored in a local H2 database, and gathers a detail
 * line for each event kind on every run. The constructor reads Client_ID and the Show_N_DD cap.
 * computeMeasures copies the client's rows into a temp table, counts them by event name and builds
 * lines with buildDDLine. It then deletes the copied rows from the main table. The four list
 * fields are read by ZoomBillingTest_DD after a run and replaced with empty lists by freeTest.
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

public class ZoomBillingTest extends GenericTest {
	private String clientId = "";
	/**
	 * Cap on the detail lines kept per event kind: -1 keeps all, 0 keeps none, and a positive n
	 * keeps the first n.
	 */
	private int showNDD = -1;
	private static String fieldSep = new String("");
	/**
	 * Lines for account.plan_subscribed rows; the next three lists hold lines for plan_added,
	 * plan_updated and plan_canceled, in that order.
	 */
	ArrayList<String> new_dd = new ArrayList();
	ArrayList<String> addon_dd = new ArrayList();
	ArrayList<String> updated_dd = new ArrayList();
	ArrayList<String> cancelled_dd = new ArrayList();
	
	@Override
	public void freeTest(){
		// New empty lists stop lines from an earlier cycle from being carried into the next fill.
		new_dd=new ArrayList();
		addon_dd = new ArrayList();
		updated_dd = new ArrayList();
		cancelled_dd = new ArrayList();
	}
	
	public ZoomBillingTest(String[] testInfo) {
		super(testInfo);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		if(fieldSep.length()==0) fieldSep=(new EgTesterInfo("agent")).getDDSeparator1();
		clientId= getValueForParam("Client_ID");
		String showNDDStr = getValueForParam("Show_N_DD");
		// A blank or missing value leaves -1 and "all" sets -1. "none" sets 0. Any other text is
		// parsed as an int, and text that is not a number gives 10, so "abc" caps each list at 10
		// lines.
		if(showNDDStr!=null && showNDDStr.trim().length()>0 && !showNDDStr.trim().equalsIgnoreCase("none") && !showNDDStr.trim().equalsIgnoreCase("all")){
			try{
				showNDD = Integer.parseInt(showNDDStr.trim());
			}catch(Exception ex){
				showNDD=10;
			}
		}else if(showNDDStr!=null && showNDDStr.trim().length()>0 && !showNDDStr.trim().equalsIgnoreCase("none") && showNDDStr.trim().equalsIgnoreCase("all")){
				showNDD=-1;
		}else if(showNDDStr!=null && showNDDStr.trim().length()>0 && showNDDStr.trim().equalsIgnoreCase("none")){
			showNDD=0;
		}
	}
	
	@Override
	public void computeMeasures(Hashtable extractedDynamicInfo) {
		int subAccountCreated = 0;
		int subAccountDeleted = 0;
		int subAccountUpdated = 0;
		int subAcctLicenseUpdated = 0;
		Connection conn = null;
		try {
			// The database file sits under the install directory, and AUTO_SERVER=TRUE lets more
			// than one process open the same H2 file.
			String installDir = System.getenv("EGURKHA_INSTALL_DIR");
			conn = DriverManager .getConnection("jdbc:h2:file:" + installDir + "/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE", "eGWebHooksO365", "<db-password>"); 
			String deleteAllData = "DELETE FROM ZOOMBILLING_EVENTS_TEMP WHERE CLIENTID=?";
			String insertData = "INSERT INTO ZOOMBILLING_EVENTS_TEMP SELECT * FROM ZOOMBILLING_EVENTS WHERE CLIENTID=?";
			String selectData = "SELECT * FROM ZOOMBILLING_EVENTS_TEMP WHERE CLIENTID=?";
			// copy this client's events into the temp table, count them, then delete the originals
			PreparedStatement deleteStmt = conn.prepareStatement(deleteAllData);
			deleteStmt.setString(1, clientId);
			deleteStmt.executeUpdate();
			
			PreparedStatement insertStmt = conn.prepareStatement(insertData);
			insertStmt.setString(1, clientId);
			// executeUpdate returns the number of rows copied. Zero means no events for this
			// client, and the four counts below are then reported as zeros.
			boolean doesExist = (insertStmt.executeUpdate() > 0);
			if(doesExist){
				String event;
				PreparedStatement selectStmt = conn.prepareStatement(selectData);
				selectStmt.setString(1, clientId);
				ResultSet rs = selectStmt.executeQuery();
				while (rs.next()) {
					event=rs.getString("EVENT");
					if(event!=null && event.trim().length()>0){
						String ddLine=buildDDLine(rs);
					   // With Show_N_DD "3" and five plan_subscribed rows, subAccountCreated ends
					   // at 5 while new_dd holds only the first three lines. Rows whose event
					   // matches none of the four names are counted nowhere.
					   if(event.equalsIgnoreCase("account.plan_subscribed")){
						   subAccountCreated++;
						   if(showNDD==-1) this.new_dd.add(ddLine);
						   else{
							   if(showNDD!=0 && new_dd.size()<showNDD) this.new_dd.add(ddLine);
						   }
					   }else if(event.equalsIgnoreCase("account.plan_added")){
						   subAccountDeleted++;
						   if(showNDD==-1) this.addon_dd.add(ddLine);
						   else {
							   if(showNDD!=0 && addon_dd.size()<showNDD) this.addon_dd.add(ddLine);
						   }
					   }else if(event.equalsIgnoreCase("account.plan_updated")){
						   subAccountUpdated++;
						   if(showNDD==-1) this.updated_dd.add(ddLine);
						   else {
							   if(showNDD!=0 && updated_dd.size()<showNDD) this.updated_dd.add(ddLine);
						   }
					   }else if(event.equalsIgnoreCase("account.plan_canceled")){
						   subAcctLicenseUpdated++;
						   if(showNDD==-1) this.cancelled_dd.add(ddLine);
						   else {
							   if(showNDD!=0 && cancelled_dd.size()<showNDD) this.cancelled_dd.add(ddLine);
						   }
					   }
					}
				}
				// Only IDs that were copied into the temp table are deleted, so rows that reach
				// ZOOMBILLING_EVENTS after the copy stay for the next run.
				PreparedStatement reselectStmt = conn.prepareStatement(selectData);
				reselectStmt.setString(1, clientId);
				rs = reselectStmt.executeQuery();
				int id;
				while (rs.next()) {
					id = rs.getInt("ID");
					String deleteRow="DELETE FROM ZOOMBILLING_EVENTS where ID='"+id+"'";
					(conn.prepareStatement(deleteRow)).executeUpdate();
				}
			}else{
				System.err.println("ZoomBillingTest-->[" + reportingName + "] No record found in billing event table.");
			}
			// The measures go in the order plan_subscribed, plan_added, plan_updated,
			// plan_canceled, as doubles. If any exception is thrown above, this is skipped and no
			// measures are added.
			ArrayList arraylist = new ArrayList();
			arraylist.add(new Double(subAccountCreated));
			arraylist.add(new Double(subAccountDeleted));
			arraylist.add(new Double(subAccountUpdated));
			arraylist.add(new Double(subAcctLicenseUpdated));
			addNewMeasure(arraylist);
		} catch (SQLException sqlexception) {
			System.err.println("ZoomBillingTest-->[" + reportingName + "] Table is not created. Please check if webhook service is running or not");
			sqlexception.printStackTrace();
		} catch (Exception ex) {
			System.err.println("ZoomBillingTest-->[" + reportingName + "] Error occurred in zoom billing event test");
			ex.printStackTrace();
		}	finally{
			try{conn.close();}catch(Exception ex){}
		}
	}

	/**
	 * Joins ten columns of the current row with "~!~", each passed through isNull, so a null hosts
	 * column appears as -5 in its slot. The cursor must already be on a row.
	 */
	public String buildDDLine(ResultSet rs) throws SQLException {
		String event;
		String eventTime;
		String accountId;
		String operatorId;
		String operator;
		String objectId;
		String planType;
		String addonType;
		String hosts;
		String oldObjHosts;
		event	= isNull(rs.getString("event"));
		eventTime= isNull(rs.getString("eventtime"));
		accountId= isNull(rs.getString("accountid"));		
		operatorId = isNull(rs.getString("operatorid"));		
		operator = isNull(rs.getString("operator"));
		objectId = isNull(rs.getString("objectid"));
		planType = isNull(rs.getString("plantype"));		
		addonType = isNull(rs.getString("addontype"));		
		hosts = isNull(rs.getString("hosts"));		
		oldObjHosts = isNull(rs.getString("oldobjhosts"));
		
		return event+"~!~"+eventTime+"~!~"+accountId+"~!~"+operatorId+"~!~"+operator+"~!~"+objectId+"~!~"+planType+"~!~"+addonType+"~!~"+hosts+"~!~"+oldObjHosts;
	}
	
	/**
	 * Null, empty or all-whitespace values become "-5", so every slot in a detail line is
	 * non-empty; other values are returned untrimmed.
	 */
	public String isNull(String str){
		if(str != null && str.trim().length()>0)	return str;
		else return "-5";
	}
	
}
