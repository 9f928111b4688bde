/*
 * Forwards the record lines gathered by a ZoomMeetingTest run to the addLine and uploadResults
 * methods inherited from EgTest_DD, with one public handler per event kind. Each handler reads one
 * ArrayList<String> field from the passed test object, hands its entries to addLine in list order,
 * then calls uploadResults once with nine of the caller's identifying strings. A null or empty
 * list ends the call before any line is added or any upload starts. The only state the class keeps
 * is uploadStatus, which every upload overwrites. Any exception inside a handler is written to
 * standard error and never reaches the caller.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomMeetingTest_DD extends EgTest_DD
{	
	/**
	 * Holds the result of the most recent uploadResults call made by any handler on this instance,
	 * and is false until the first upload. A handler that returns early on an empty list, or fails
	 * before its upload, leaves the earlier value in place.
	 */
	boolean uploadStatus=false;
	
	/**
	 * The test name goes straight to the EgTest_DD constructor, and nothing else is set up here,
	 * so uploadStatus stays false until some handler uploads.
	 */
	public ZoomMeetingTest_DD(String testname)
	{
		super(testname);
	}
	
	/**
	 * Adds the Zoom meeting started data lines and uploads them
	 */
	public void started_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// The cast needs test to be a ZoomMeetingTest; any other EgTest throws ClassCastException
		// here, which the catch below logs, so nothing is added or uploaded for that call.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).started_dd;
		// The null check comes first so size() is never called on a null list. With null or zero
		// entries the handler returns at once, so no upload is sent and uploadStatus keeps its
		// prior value.
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			// Walks indices 0 to size()-1, so lines reach addLine in the order the test stored
			// them; a list of three records gives three addLine calls, with entries 0, 1 and 2.
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			// The upload sits after the loop, so it runs once per call however many lines were
			// added, for example one upload for three lines. The nine strings are forwarded
			// unchanged and in this order.
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			// Both branches return, so the caller gets no result from this method; the outcome can
			// only be read later from uploadStatus.
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			// getStackTraceAsString turns the whole trace into text so it fits in the single
			// stderr message below.
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			// The message carries portnumname and tabhamt so the failing port and measure can be
			// told apart in the log, since every handler prints the same wording.
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting ended data lines and uploads them
	 */
	public void ended_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Same steps as started_dd; only the source list differs, here ended_dd, so any change to
		// the shared steps has to be repeated in each handler to keep them alike.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).ended_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			// uploadStatus is replaced here, so after several handlers run it reflects only the
			// last one that reached its upload. For example, a failed upload in started_dd
			// followed by a successful one here leaves true.
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom participant joined data lines and uploads them
	 */
	public void pcpntjoined_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads pcpnt_joined_dd; if the test never filled it, the handler simply returns without
		// touching uploadStatus.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).pcpnt_joined_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				// Each entry is passed exactly as stored, with no trimming or formatting here, so
				// the line format is whatever the test put in the list.
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			// The catch covers the cast, the list access, addLine and uploadResults alike; an
			// Error is not caught and still propagates.
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom participant left data lines and uploads them
	 */
	public void pcpntleft_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads pcpnt_left_dd, so join and leave records travel in separate calls, each with its
		// own upload.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).pcpnt_left_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			// If addLine threw partway through the loop above, control would skip this call, so a
			// partly added list is never uploaded by this handler.
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting created data lines and uploads them
	 */
	public void created_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads created_dd; the field name on ZoomMeetingTest must match exactly, since each
		// handler is bound to one field at compile time.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).created_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			// tno, at, mc, data, size and weight pass through untouched; this class never reads or
			// checks them itself.
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting updated data lines and uploads them
	 */
	public void updated_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads updated_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).updated_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting deleted data lines and uploads them
	 */
	public void deleted_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads deleted_dd, which is separate from permntly_deleted_dd read by permdeleted_dd, so
		// the two kinds of deletion are uploaded by different calls.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).deleted_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting registration created data lines and uploads them
	 */
	public void regcreated_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads reg_created_dd; the four registration handlers differ only in which reg_ list they
		// send.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).reg_created_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			// One call with an empty registration list and one with two entries give zero and one
			// uploads, so uploadStatus changes only on the second.
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting registration cancelled data lines and uploads them
	 */
	public void regcancelled_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads reg_cancelled_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).reg_cancelled_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting registration approved data lines and uploads them
	 */
	public void regapproved_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads reg_approved_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).reg_approved_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting registration denied data lines and uploads them
	 */
	public void regdenied_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads reg_denied_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).reg_denied_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting alert data lines and uploads them
	 */
	public void alert_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads alert_dd, which is separate from risk_alert_dd handled by riskalert_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).alert_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			// The test type argument is not among the values sent; only the nine strings listed
			// here reach the upload.
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting sharing started data lines and uploads them
	 */
	public void sharingstarted_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads sharing_started_dd; start and end records of sharing are uploaded by separate
		// handlers, so calling both gives two uploads.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).sharing_started_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting sharing ended data lines and uploads them
	 */
	public void sharingended_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads sharing_ended_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).sharing_ended_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting recovered data lines and uploads them
	 */
	public void recovered_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads recovered_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).recovered_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting permanently deleted data lines and uploads them
	 */
	public void permdeleted_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads permntly_deleted_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).permntly_deleted_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting live stream started data lines and uploads them
	 */
	public void livestarted_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads live_strm_started_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).live_strm_started_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting live stream stopped data lines and uploads them
	 */
	public void livestopped_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads live_strm_stopped_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).live_strm_stopped_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting device tested data lines and uploads them
	 */
	public void devicetested_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads device_tested_dd.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).device_tested_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
	
	
	/**
	 * Adds the Zoom meeting risk alert data lines and uploads them
	 */
	public void riskalert_dd(String scriptname,String tabhamt,String testtype, String portnumname,String tno,String at,String mc,String data,String size,String weight,EgTest test)
	{
		try 
		{
		// Reads risk_alert_dd, the last list handled by this class.
		ArrayList<String> datarec = ((ZoomMeetingTest)test).risk_alert_dd;
		if(datarec==null|| datarec.size()==0)
			{
				return;
			}
		else
		{
			for(int ri=0;datarec.size() > ri ;ri++)
			{
				addLine((String)datarec.get(ri));
			}
			uploadStatus = uploadResults(scriptname,tabhamt,portnumname,tno,at,mc,data,size,weight);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		} 
		catch (Exception e) 
		{
			// As in every handler, the trace goes to System.err rather than being rethrown, so a
			// failure here leaves the caller's flow running and uploadStatus unchanged if the
			// upload was never reached.
			String essMess=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomMeetingTest-->["+portnumname+"] Error occurred while upload dd for "+tabhamt+" measure -- "+essMess);
			return;
		}
	}
}
