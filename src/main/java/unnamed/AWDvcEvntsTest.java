/*
 * Reports device events for one organization group from a local H2 database. Each run copies a
 * batch of pending rows from AW_DEVICE_EVENTS into AW_DEVICE_EVENTS_TEMP, unless the staging table
 * already holds rows for the group. It turns the staged rows into one count measure per event type
 * plus a Summary total, then deletes the reported rows from both tables. The constructor reads the
 * Target_Name and Show_Top_N_DD parameters that scope and size each batch. computeMeasures fills
 * events_dd with one formatted detail line per event, grouped by event type, and AWDvcEvntsTest_DD
 * reads that map to upload detail rows.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AWDvcEvntsTest extends GenericTest
{
	/**
	 * Row limit for each copied batch, as entered: "none", "all" or a number. The constructor
	 * falls back to "10" when the parameter is blank.
	 */
	String topN_dd = "";
	/**
	 * Organization group whose events are staged, counted and deleted. It stays empty when the
	 * parameter is blank.
	 */
	String target_Name = "";
	/**
	 * Static, so every instance shares it. The first constructor that finds it empty fills it from
	 * EgTesterInfo.
	 */
	public static String fieldSep = new String("");
	/**
	 * Maps each event type to its list of "~!~"-joined detail lines. computeMeasures rebuilds it
	 * on every run, and AWDvcEvntsTest_DD.EventType_dd reads it.
	 */
	HashMap<String, ArrayList<String>> events_dd = new HashMap<String, ArrayList<String>>();

	@Override
	public void freeTest()
	{
		// Drops the detail lines of the last run so they are not held between runs.
		events_dd = new HashMap<String, ArrayList<String>>();
	}

	public AWDvcEvntsTest(String[] extraInfoToReportEngine)
	{
		super(extraInfoToReportEngine);
		setMeasureCount(measureCount);
		needAgentlessDD = true;

		if (fieldSep.length() == 0)
		{
			EgTesterInfo egInfo = new EgTesterInfo("agent");
			fieldSep = egInfo.getDDSeparator1();
		}
		this.isNewDynamicInfoTest = true;

		// Both parameters count as missing when they are null or only whitespace. A non-blank
		// Show_Top_N_DD is kept as entered and later placed in the LIMIT clause.
		String topn = this.getValueForParam("Show_Top_N_DD");
		String name = this.getValueForParam("Target_Name");

		if (topn != null && topn.trim().length() > 0)
			topN_dd = topn;
		else
			topN_dd = "10";

		// A blank name is only logged; construction still completes with an empty target_Name.
		if (name != null && name.trim().length() > 0)
			target_Name = name;
		else
			logToErrorFile("ERROR", entity, "[AWDvcEvntsTest][Please Enter Valid Target Name]");

	}

	@Override
	public void computeMeasures(Hashtable dvalues)
	{
		try
		{
			String beforeLimit = "";
			String afterLimit = "";

			// Turns the Show_Top_N_DD value into the LIMIT clause of the copy step. "none" gives
			// LIMIT 0, so nothing is copied; "all" gives no limit; any other value, e.g. "25",
			// gives "LIMIT 25". The clause is used only when the staging table holds no rows for
			// the target.
			if (topN_dd.equalsIgnoreCase("none"))
			{
				afterLimit = "LIMIT 0";
			}

			else if (topN_dd.equalsIgnoreCase("all"))
			{
				afterLimit = " ";
			}

			else
				afterLimit = "LIMIT " + topN_dd;
			
			// Cleared before any query so event types from a previous run do not survive into this
			// one.
			events_dd = new HashMap<String, ArrayList<String>>();
			
			String egInstall = System.getenv("EGURKHA_INSTALL_DIR");
			
			// AUTO_SERVER=TRUE is H2's mixed mode, which lets other processes open the same
			// database file while this connection is open.
			String url = "jdbc:h2:file:"+egInstall+"/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE";
			String user = "eGWebHooksO365";
			String password = "DB_PASSWORD_PLACEHOLDER";

			// Opened outside the inner try, so a failed connection skips the finally block. The
			// outer catch then logs it and no measures are added.
			Connection con = DriverManager.getConnection(url, user, password);
			
			String sql = null;

			try
			{
				// Any rows already staged for the target are reported first and no new batch is
				// copied. Such rows can be left, for example, by a run that stopped before its
				// deletions.
				sql = "SELECT * FROM AW_DEVICE_EVENTS_TEMP where Organization_Group_Name=?";
				
				PreparedStatement pst = con.prepareStatement(sql);
				pst.setString(1, target_Name);
				ResultSet rs = pst.executeQuery();
				
				// Running total of events over all event types, reported as the Summary measure.
				double count = 0;
				
				if(!rs.next())
				{
					// Copies a batch of source rows for the target into the staging table. INSERT
					// with SELECT * and no column list needs both tables to share the same column
					// order.
					sql = "INSERT INTO AW_DEVICE_EVENTS_TEMP SELECT * FROM AW_DEVICE_EVENTS where Organization_Group_Name=? "+afterLimit;
					
					pst = con.prepareStatement(sql);
					pst.setString(1, target_Name);
					
					// When nothing is copied, no per-type measures are added and Summary is
					// reported as 0.
					int uc = pst.executeUpdate();
					
					//Select Distinct Event Type
					
					if(uc > 0)
					{
						// Each distinct event type becomes one measure and one events_dd entry.
						sql = "SELECT DISTINCT Event_Type as dis from AW_DEVICE_EVENTS_TEMP where Organization_Group_Name=?";
						
						pst = con.prepareStatement(sql);
						pst.setString(1, target_Name);
						ResultSet r = pst.executeQuery();
						while(r.next())
						{
							ArrayList<String> eventsList = new ArrayList<String>();
							ArrayList<Double> countList = new ArrayList<Double>();
							
							String eventType = r.getString("dis");
							
							sql = "SELECT * FROM AW_DEVICE_EVENTS_TEMP where Event_Type=? and Organization_Group_Name=?";
							
							PreparedStatement ps = con.prepareStatement(sql);
							ps.setString(1, eventType);
							ps.setString(2, target_Name);
							
							ResultSet rs_ = ps.executeQuery();
							
							while(rs_.next())
							{
								int id = rs_.getInt("ID");
								int eventId = rs_.getInt("Event_Id");
								int deviceId = rs_.getInt("Device_Id");
								
								String dfName = rs_.getString("Device_Friendly_Name");
								String eEmail = rs_.getString("Enrollment_Email_Address");
								String eUserName = rs_.getString("Enrollment_User_Name");
								String eTime = rs_.getString("Event_Time");
								String eStatus = rs_.getString("Enrollment_Status");
								String comFlag = rs_.getString("Compromised_Status");
								String comTS = rs_.getString("Compromised_Time_Stamp");
								String compStatus = rs_.getString("Compliance_Status");
								String phoneNo = rs_.getString("Phone_Number");
								String udid = rs_.getString("Udid");
								String serialNo = rs_.getString("Serial_Number");
								String macAddr = rs_.getString("MAC_Address");
								String deviceIMEI = rs_.getString("Device_IMEI");
								String enrollUserId = rs_.getString("Enrollment_UserId");
								String assetNo = rs_.getString("Asset_Number");
								String platform = rs_.getString("Platform");
								String os = rs_.getString("Operating_System");
								String ownership = rs_.getString("Ownership");
								String simMCC = rs_.getString("SIMMCC");
								String currentMCC = rs_.getString("Current_MCC");
								String orgGroup = rs_.getString("Organization_Group_Name");
								String devUUId = rs_.getString("Device_UUID");
								String enUserUUId = rs_.getString("Enrollment_User_UUID");

								
								
								// One detail line per event, with 24 fields in a fixed order from
								// Event_Time to Udid, joined by "~!~". A null column appears as
								// the text "null".
								eventsList.add(eTime+ "~!~" +eventId+ "~!~" +eUserName+ "~!~" +eEmail+ "~!~" +phoneNo+ "~!~" +enrollUserId+ "~!~" +eStatus+ "~!~" +compStatus+ "~!~" +comFlag+ "~!~" +comTS+ "~!~" +ownership+ "~!~" +deviceId+ "~!~" +dfName+ "~!~" +serialNo+ "~!~" +assetNo+ "~!~" +macAddr+ "~!~" +deviceIMEI+ "~!~" +platform+ "~!~" +os+ "~!~" +simMCC+ "~!~" +currentMCC+ "~!~" +devUUId+ "~!~" +enUserUUId+ "~!~" +udid);
							}
							
							events_dd.put(eventType,eventsList);
							
							// Counts with the same filter as the detail query. For example, 3
							// "Enrolled" rows and 2 "Wipe" rows give measures of 3 and 2 and add 5
							// to the Summary total.
							pst = con.prepareStatement("SELECT COUNT(*) as ct from AW_DEVICE_EVENTS_TEMP where Event_Type=?  and Organization_Group_Name=?");
							pst.setString(1, eventType);
							pst.setString(2, target_Name);
							rs = pst.executeQuery();
							
							if(rs.next())
							{
								double eventCount = rs.getInt("ct");
								count+=eventCount;
								countList.add(eventCount);
								addNewMeasure(eventType,countList);
							}
							
						}
						
						// Removes every reported row by ID, from the staging table first. The
						// source row is deleted only when its staging row was, so a reported event
						// is not copied into the staging table again on a later run.
						sql = "SELECT * FROM AW_DEVICE_EVENTS_TEMP where Organization_Group_Name=?";
						pst = con.prepareStatement(sql);
						pst.setString(1, target_Name);
						rs = pst.executeQuery();
						
						while(rs.next())
						{
							int id = rs.getInt("ID");
							sql = "DELETE FROM AW_DEVICE_EVENTS_TEMP where ID="+id;
							int u = con.prepareStatement(sql).executeUpdate();
							
							if(u > 0)
							{
								sql = "DELETE FROM AW_DEVICE_EVENTS where ID="+id;
								u = con.prepareStatement(sql).executeUpdate();
							}
						}
						
						
								
					}
					
				}
				//IF Table has Events already continue ;
				else
				{
					// Staged rows are already present: they are reported and deleted exactly as in
					// the copy branch, without copying a new batch.
					sql = "SELECT DISTINCT Event_Type as dis from AW_DEVICE_EVENTS_TEMP where  Organization_Group_Name=?";
					
					pst = con.prepareStatement(sql);
					pst.setString(1, target_Name);
					ResultSet r = pst.executeQuery();
					while(r.next())
					{
						ArrayList<String> eventsList = new ArrayList<String>();
						ArrayList<Double> countList = new ArrayList<Double>();
						
						String eventType = r.getString("dis");
						
						sql = "SELECT * FROM AW_DEVICE_EVENTS_TEMP where Event_Type=? and Organization_Group_Name=?";
						
						PreparedStatement ps = con.prepareStatement(sql);
						ps.setString(1, eventType);
						ps.setString(2, target_Name);
						
						ResultSet rs_ = ps.executeQuery();
						
						while(rs_.next())
						{
							int id = rs_.getInt("ID");
							int eventId = rs_.getInt("Event_Id");
							int deviceId = rs_.getInt("Device_Id");
							
							String dfName = rs_.getString("Device_Friendly_Name");
							String eEmail = rs_.getString("Enrollment_Email_Address");
							String eUserName = rs_.getString("Enrollment_User_Name");
							String eTime = rs_.getString("Event_Time");
							String eStatus = rs_.getString("Enrollment_Status");
							String comFlag = rs_.getString("Compromised_Status");
							String comTS = rs_.getString("Compromised_Time_Stamp");
							String compStatus = rs_.getString("Compliance_Status");
							String phoneNo = rs_.getString("Phone_Number");
							String udid = rs_.getString("Udid");
							String serialNo = rs_.getString("Serial_Number");
							String macAddr = rs_.getString("MAC_Address");
							String deviceIMEI = rs_.getString("Device_IMEI");
							String enrollUserId = rs_.getString("Enrollment_UserId");
							String assetNo = rs_.getString("Asset_Number");
							String platform = rs_.getString("Platform");
							String os = rs_.getString("Operating_System");
							String ownership = rs_.getString("Ownership");
							String simMCC = rs_.getString("SIMMCC");
							String currentMCC = rs_.getString("Current_MCC");
							String orgGroup = rs_.getString("Organization_Group_Name");
							String devUUId = rs_.getString("Device_UUID");
							String enUserUUId = rs_.getString("Enrollment_User_UUID");

							eventsList.add(eTime+ "~!~" +eventId+ "~!~" +eUserName+ "~!~" +eEmail+ "~!~" +phoneNo+ "~!~" +enrollUserId+ "~!~" +eStatus+ "~!~" +compStatus+ "~!~" +comFlag+ "~!~" +comTS+ "~!~" +ownership+ "~!~" +deviceId+ "~!~" +dfName+ "~!~" +serialNo+ "~!~" +assetNo+ "~!~" +macAddr+ "~!~" +deviceIMEI+ "~!~" +platform+ "~!~" +os+ "~!~" +simMCC+ "~!~" +currentMCC+ "~!~" +devUUId+ "~!~" +enUserUUId+ "~!~" +udid);
						}
						
						events_dd.put(eventType,eventsList);
						
						pst = con.prepareStatement("SELECT COUNT(*) as ct from AW_DEVICE_EVENTS_TEMP where Event_Type=? and Organization_Group_Name=?");
						pst.setString(1, eventType);
						pst.setString(2, target_Name);
						rs = pst.executeQuery();
						
						if(rs.next())
						{
							double eventCount = rs.getInt("ct");
							count+=eventCount;
							countList.add(eventCount);
							addNewMeasure(eventType,countList);
						}
						
					}
					
					sql = "SELECT * FROM AW_DEVICE_EVENTS_TEMP where Organization_Group_Name=?";
					pst = con.prepareStatement(sql);
					pst.setString(1, target_Name);
					rs = pst.executeQuery();
					
					while(rs.next())
					{
						int id = rs.getInt("ID");
						sql = "DELETE FROM AW_DEVICE_EVENTS_TEMP where ID="+id;
						int u = con.prepareStatement(sql).executeUpdate();
						
						if(u > 0)
						{
							sql = "DELETE FROM AW_DEVICE_EVENTS where ID="+id;
							u = con.prepareStatement(sql).executeUpdate();
						}
					}
					
					
						
				}
				
				
				// Added after both branches, so Summary is reported even when no events were
				// found. It is not added when a SQLException ended the run earlier.
				ArrayList<Double> countSummary = new ArrayList<Double>();
				countSummary.add(count);
				addNewMeasure("Summary",countSummary);
				
			}
			catch (SQLException e)
			{
				// SQL errors are logged, and the measures added before the failure stay in place.
				logToErrorFile("ERROR", entity, "[AWDvcEvntsTest][computeMeasures()] SQL Exception Occured -- " + e);
				e.printStackTrace();
			}
			finally
			{
				if (con != null)
				{
					try
					{
						con.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
			}

		}

		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured AWDvcEvntsTest" + e);
		}

	}

}
