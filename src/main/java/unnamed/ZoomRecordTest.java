/*
 * Collects recording webhook events for one client from a local H2 database and reports how many
 * of each of thirteen event types arrived since the last run. The constructor reads the client ID
 * and the detail-line cap once. Each computeMeasures call copies the client's rows into a temp
 * table, walks that copy, and counts rows by event name. While walking, it appends capped detail
 * lines, built by buildDDLine, to per-event lists. It then deletes the copied rows from the source
 * table. freeTest replaces those lists with empty ones.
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

public class ZoomRecordTest extends GenericTest
{

	/**
	 * Used in every SQL filter, so only this client's rows are counted and removed.
	 */
	private String clientId		= "";
	/**
	 * -1 keeps every detail line, 0 keeps none, and a positive value is the most lines kept per
	 * event type.
	 */
	private int showNDD			= -1;
	/**
	 * Static, so it is fetched from the tester info by the first instance and shared by all later
	 * ones.
	 */
	private static String fieldSep	=  new String("");
	
	
	/**
	 * One list of detail lines per event type, filled by computeMeasures in the same order as the
	 * counters it reports.
	 */
	ArrayList<String> 	started_dd 				= new ArrayList<String>();
	ArrayList<String> 	paused_dd 				= new ArrayList<String>();
	ArrayList<String> 	resumed_dd 				= new ArrayList<String>();
	ArrayList<String> 	stopped_dd				= new ArrayList<String>();
	ArrayList<String> 	completed_dd 			= new ArrayList<String>();
	ArrayList<String> 	renamed_dd 				= new ArrayList<String>();
    ArrayList<String> 	trashed_dd 				= new ArrayList<String>();
    ArrayList<String> 	deleted_dd 				= new ArrayList<String>();
    ArrayList<String> 	 recovered_dd 			= new ArrayList<String>();
    ArrayList<String> 	transcriptcompleted_dd	= new ArrayList<String>();
    ArrayList<String> 	reg_created_dd			= new ArrayList<String>();
    ArrayList<String> 	reg_approved_dd			= new ArrayList<String>();
    ArrayList<String> 	reg_denied_dd			= new ArrayList<String>();

	@Override
	public void freeTest()
	{
		// New empty lists drop the lines gathered earlier, so the per-event cap counts from zero
		// again.
		started_dd 				= new ArrayList<String>();
		paused_dd 				= new ArrayList<String>();
		resumed_dd 				= new ArrayList<String>();
		stopped_dd				= new ArrayList<String>();
		completed_dd 			= new ArrayList<String>();
		renamed_dd 				= new ArrayList<String>();
	    trashed_dd 				= new ArrayList<String>();
	    deleted_dd 				= new ArrayList<String>();
	    recovered_dd 			= new ArrayList<String>();
	    transcriptcompleted_dd	= new ArrayList<String>();
	    reg_created_dd			= new ArrayList<String>();
	    reg_approved_dd			= new ArrayList<String>();
	    reg_denied_dd			= new ArrayList<String>();
		
	}
	
	public ZoomRecordTest(String[] cmdInfo)
	{
		super(cmdInfo);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest	= true;
		needAgentlessDD			= true;
		
		// The separator is loaded only while it is still empty, so later constructions reuse the
		// shared value.
		if(fieldSep.length()==0)
			fieldSep	= new EgTesterInfo("agent").getDDSeparator1();
		
		clientId		= getValueForParam("Client_ID");
		
		// "all" keeps every detail line, "none" keeps none, a number caps the lines per event
		String showAll	= getValueForParam("Show_N_DD");
		// A value other than blank, "none" or "all" is read as the cap, e.g. "5" gives 5; text
		// that fails to parse, such as "abc", falls back to 10.
		if(showAll!=null && showAll.trim().length()>0 && !showAll.trim().equalsIgnoreCase("none") && !showAll.trim().equalsIgnoreCase("all"))
		{
			try 
			{
				showNDD 	= Integer.parseInt(showAll.trim());
			}catch(Exception e)
			{
				showNDD = 10;
			}
		}
		else if(showAll!=null && showAll.trim().length()>0 && !showAll.trim().equalsIgnoreCase("none") && showAll.trim().equalsIgnoreCase("all"))
		{
			showNDD	= -1;
		}
		else if(showAll!=null && showAll.trim().length()>0 && showAll.trim().equalsIgnoreCase("none"))
		{
			showNDD	= 0;
		}
	}

	@Override
	public void computeMeasures(Hashtable params)
	{
		
		
		Connection 				conn 			= null;
		try
		{
			int started 				= 0;
			int paused					= 0;
			int resumed					= 0;
			int stopped					= 0;
			int completed				= 0;
			int renamed					= 0;
			int trashed					= 0;
			int deleted					= 0;
			int recovered				= 0;
			int transcriptcompleted		= 0;
			int reg_created				= 0;
			int reg_approved			= 0;
			int reg_denied				= 0;
			
			
			ResultSet rs 				= null;
			PreparedStatement ps		= null;
			PreparedStatement ps2		= null;
			PreparedStatement ps3		= null;
			PreparedStatement ps4		= null;
			String dir					= System.getenv("EGURKHA_INSTALL_DIR");
			// AUTO_SERVER=TRUE lets this process open the H2 file while another process has it
			// open.
			conn 						= DriverManager.getConnection("jdbc:h2:file:"+dir+"/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE", "eGWebHooksO365", "DB_PASSWORD_PLACEHOLDER");
		
			String deleteTemp			= "DELETE FROM ZOOMRECORDING_EVENTS_TEMP WHERE CLIENTID=?";
			String query 				= "INSERT INTO ZOOMRECORDING_EVENTS_TEMP SELECT * FROM ZOOMRECORDING_EVENTS WHERE CLIENTID=?";	
			String selectRecords		= "SELECT * FROM ZOOMRECORDING_EVENTS_TEMP WHERE CLIENTID=?";
			
			// The temp table is emptied for this client first, so rows left from an earlier run
			// are not counted twice.
			ps							= conn.prepareStatement(deleteTemp);
			ps.setString(1, clientId);
			ps.executeUpdate();
			ps2							= conn.prepareStatement(query);
			ps2.setString(1, clientId);
			// executeUpdate returns the number of rows copied; the rest of the run works from this
			// snapshot, not from the live table.
			int updated 				= ps2.executeUpdate();
			
			if(updated > 0)
			{
				// There were records present in db created by webhook service. Record them. 
				ps3					= conn.prepareStatement(selectRecords);
				ps3.setString(1, clientId);
				rs 					= ps3.executeQuery();
				// Each row is matched case-insensitively against the known event names; rows with
				// a blank event are skipped, and unmatched names get a line built but are not
				// counted.
				while(rs.next())
				{
					String event			= rs.getString("EVENT");
					if(event != null && event.trim().length() > 0)
					{
						// Built before the event is matched, so every counted event type reads the
						// row once through the same field layout.
						String line 			= buildDDLine(rs);
						if(event.equalsIgnoreCase("recording.started"))
						{
							// The counter always increases, but the line is kept only under the
							// cap; with showNDD 2 and three started rows, started is 3 and
							// started_dd holds the first two lines.
							started++;
							if(showNDD==-1)
								started_dd.add(line);
							else if( showNDD!=0 && started_dd.size()<showNDD)
								started_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.paused"))
						{
							paused++;
							if(showNDD==-1)
								paused_dd.add(line);
							else if( showNDD!=0 && paused_dd.size()<showNDD)
								paused_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.resumed"))
						{
							resumed++;
							if(showNDD==-1)
								resumed_dd.add(line);
							else if( showNDD!=0 && resumed_dd.size()<showNDD)
								resumed_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.stopped"))
						{
							stopped++;
							if(showNDD==-1)
								stopped_dd.add(line);
							else if( showNDD!=0 && stopped_dd.size()<showNDD)
								stopped_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.completed"))
						{
							completed++;
							if(showNDD==-1)
								completed_dd.add(line);
							else if( showNDD!=0 && completed_dd.size()<showNDD)
								completed_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.renamed"))
						{
							renamed++;
							if(showNDD==-1)
								renamed_dd.add(line);
							else if( showNDD!=0 && renamed_dd.size()<showNDD)
								renamed_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.trashed"))
						{
							trashed++;
							if(showNDD==-1)
								trashed_dd.add(line);
							else if( showNDD!=0 && trashed_dd.size()<showNDD)
								trashed_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.deleted"))
						{
							deleted++;
							if(showNDD==-1)
								deleted_dd.add(line);
							else if( showNDD!=0 && deleted_dd.size()<showNDD)
								deleted_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.recovered"))
						{
							recovered++;
							if(showNDD==-1)
								 recovered_dd.add(line);
							else if( showNDD!=0 &&  recovered_dd.size()<showNDD)
								 recovered_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.transcript_completed"))
						{
							transcriptcompleted++;
							if(showNDD==-1)
								transcriptcompleted_dd.add(line);
							else if( showNDD!=0 && transcriptcompleted_dd.size()<showNDD)
								transcriptcompleted_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.registration_created"))
						{
							reg_created++;
							if(showNDD==-1)
								reg_created_dd.add(line);
							else if( showNDD!=0 &&  reg_created_dd.size()<showNDD)
								 reg_created_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.registration_approved"))
						{
							reg_approved++;
							if(showNDD==-1)
								 reg_approved_dd.add(line);
							else if( showNDD!=0 &&  reg_approved_dd.size()<showNDD)
								 reg_approved_dd.add(line);
						}
						else if(event.equalsIgnoreCase("recording.registration_denied"))
						{
							reg_denied++;
							if(showNDD==-1)
								 reg_denied_dd.add(line);
							else if( showNDD!=0 &&  reg_denied_dd.size()<showNDD)
								 reg_denied_dd.add(line);
						}						
					}
				}
				//Delete the records from original table	
				
				ps4			= conn.prepareStatement(selectRecords);
				ps4.setString(1, clientId);
				rs 			= ps4.executeQuery();
				
				// Deleting by the IDs read from the snapshot removes only the rows just counted;
				// rows the webhook service adds after the copy stay in the source table for the
				// next run.
				while(rs.next())
				{
					int id 	= rs.getInt("ID");
					PreparedStatement ps5			= conn.prepareStatement("DELETE FROM ZOOMRECORDING_EVENTS where ID='" + id + "'");
					ps5.executeUpdate();
				}
			}
			else
			{
				// Nothing was copied, so all thirteen counters stay zero and are still reported
				// below.
				System.err.println("ZoomAccountTest-->[" + reportingName + "] " + "No record found in recording event table.");
			}
			
			
			
			// Counts are added as Doubles in a fixed order, which must match the order of the
			// detail lists and of the measures this test declares.
			ArrayList al 			= new ArrayList();
			al.add( new Double( started  ) );
			al.add( new Double( paused  ) );
			al.add( new Double( resumed  ) );
			al.add( new Double( stopped  ) );
			al.add( new Double( completed  ) );
			al.add( new Double( renamed  ) );
			al.add( new Double( trashed  ) );
			al.add( new Double( deleted  ) );
			al.add( new Double( recovered  ) );
			al.add( new Double( transcriptcompleted  ) );
			al.add( new Double( reg_created  ) );
			al.add( new Double( reg_approved  ) );
			al.add( new Double( reg_denied  ) );
			
			// Reached only when no exception is thrown, so a failed run reports no measures at
			// all.
			addNewMeasure(al);
		}
		catch(SQLException s)
		{
			// Any SQL failure lands here, including a failed connection or a failed delete after
			// counting. No measures are added in that case.
			System.err.println("ZoomAccountTest-->[" + reportingName + "] " + "Table is not created. Please check if webhook service is running or not");
			s.printStackTrace();
		}
		catch(Exception e)
		{
			System.err.println("ZoomRecordTest-->[" + reportingName + "] " + "Error occurred in zoom recording event test");
			e.printStackTrace();
		}
		finally
		{
			// Close errors are swallowed so they cannot replace the error already logged.
			try { conn.close(); } catch(Exception e) {}
		}	
	}

	/**
	 * Reads thirty-six columns of the current row and joins them with "~!~" into one detail line.
	 * Columns are looked up by label, which JDBC matches case-insensitively, so "event" finds the
	 * EVENT column. The caller must already have positioned the ResultSet on a row.
	 */
	public String buildDDLine(ResultSet rs) throws SQLException
	{
		
		
        String event 				= isNull(rs.getString("event"));
        String eventtime 			= isNull(rs.getString("eventtime"));
        String accountid 			= isNull(rs.getString("accountid"));
        String objectid 			= isNull(rs.getString("objectid"));
        String uuid 				= isNull(rs.getString("uuid"));
        String hostid 				= isNull(rs.getString("hostid"));        
        String hostemail 			= isNull(rs.getString("hostemail"));
        String topic 				= isNull(rs.getString("topic"));
        String type					= isNull(rs.getString("type"));
        String timezone 			= isNull(rs.getString("timezone"));
        String starttime 			= isNull(rs.getString("starttime"));
        String duration				= isNull(rs.getString("duration"));
        String shareurl 			= isNull(rs.getString("shareurl"));
        String regid 				= isNull(rs.getString("regid"));
        String regfirstname 		= isNull(rs.getString("regfirstname"));
        String reglastname 			= isNull(rs.getString("reglastname"));
        String regemail 			= isNull(rs.getString("regemail"));
        String reccount 			= isNull(rs.getString("reccount"));
        String totalsize 			= isNull(rs.getString("totalsize"));
        String recid 				= isNull(rs.getString("recid"));
        String recmeetingid 		= isNull(rs.getString("recmeetingid"));
        String recstarttime 		= isNull(rs.getString("recstarttime"));
        String recendtime 			= isNull(rs.getString("recendtime"));
        String recfiletype 			= isNull(rs.getString("recfiletype"));
        String recfilename 			= isNull(rs.getString("recfilename"));
        String recfilesize 			= isNull(rs.getString("recfilesize"));
        String recfileext 			= isNull(rs.getString("recfileext"));
        String recplayurl 			= isNull(rs.getString("recplayurl"));
        String recdownloadurl 		= isNull(rs.getString("recdownloadurl"));
        String recstatus 			= isNull(rs.getString("recstatus"));
        String rectype 				= isNull(rs.getString("rectype"));
        String oldobjid				= isNull(rs.getString("oldobjid"));
        String oldobjuuid 			= isNull(rs.getString("oldobjuuid"));
        String oldobjhostid			= isNull(rs.getString("oldobjhostid"));
        String oldobjtopic 			= isNull(rs.getString("oldobjtopic"));
        String oldobjtype 			= isNull(rs.getString("oldobjtype"));
        

        // Field position in the line, not read order, sets the layout: starttime comes before
        // timezone here. A row with only an event and a time gives the event, the time, then
        // thirty-four "-5" fields.
        String line 				=   event + "~!~"
        										+ eventtime + "~!~"
        										+ accountid + "~!~"
        										+ objectid + "~!~"
        										+ uuid + "~!~"
        										+ hostid + "~!~"
        										+ hostemail + "~!~"
        										+ topic + "~!~"
        										+ type + "~!~"
        										+ starttime + "~!~"
        										+ timezone + "~!~"
        										+ duration + "~!~"
        										+ shareurl + "~!~"
        										+ regid + "~!~"
        										+ regfirstname + "~!~"
        										+ reglastname + "~!~"
        										+ regemail + "~!~"
        										+ reccount + "~!~"
        										+ totalsize + "~!~"
        										+ recid + "~!~"
        										+ recmeetingid + "~!~"
        										+ recstarttime + "~!~"
        										+ recendtime + "~!~"
        										+ recfiletype + "~!~"
        										+ recfilename + "~!~"
        										+ recfilesize + "~!~"
        										+ recfileext + "~!~"
        										+ recplayurl + "~!~"
        										+ recdownloadurl + "~!~"
        										+ recstatus + "~!~"
        										+ rectype + "~!~"
        										+ oldobjid + "~!~"
        										+ oldobjuuid + "~!~"
        										+ oldobjhostid + "~!~"
        										+ oldobjtopic + "~!~"
        										+ oldobjtype;
        										

		return line;
	}
	/**
	 * Replaces null or whitespace-only values with "-5", so every field in a detail line is
	 * non-empty. Non-blank values are returned untrimmed; for example " abc " stays " abc " while
	 * "  " becomes "-5".
	 */
	public String isNull(String val)
	{
		if(val!=null && val.trim().length()>0)
			return val;
		else
			return "-5";
	}
	
}
