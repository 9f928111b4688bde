/*
 * Uploads per-event detail lists that a ZoomPhoneTest has collected. Every public method follows
 * the same path: it casts the passed EgTest to ZoomPhoneTest and reads one ArrayList field from
 * it. It then hands each entry, as a String, to the inherited addLine and makes one call to the
 * inherited uploadResults with the tool, measure, test id and six field names. A null or empty
 * list ends the call with no upload. The boolean result of the latest upload is kept in the single
 * shared uploadStatus field, and every exception is caught, printed to standard error with its
 * stack trace, and swallowed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
 * EgTest_DD subclass whose 29 public methods each upload one ZoomPhoneTest list. They differ only
 * in the field they read, so a change to the shared flow has to be repeated in every method.
 */
public class ZoomPhoneTest_DD extends EgTest_DD {

	
	/**
	 * Shared by all methods and overwritten by each call that reaches uploadResults. A call that
	 * returns early on an empty list, or fails before the assignment, leaves the previous value.
	 * If callee_missed_dd uploads and returns true, and callee_rejected_dd then finds an empty
	 * list, the field still reads true.
	 */
	boolean uploadStatus=false;
	/**
	 * Only forwards the test id to EgTest_DD; no ZoomPhoneTest is bound here, because each method
	 * receives it later as its base argument.
	 */
	public ZoomPhoneTest_DD(String test_id) {
		super(test_id);
	}
	
	/**
	 * Uploads test.callee_missed_dd: each entry goes to addLine in index order, then a single
	 * uploadResults call sends them with measure, test_id and fieldName1 to fieldName6 in that
	 * order.
	 */
	public void callee_missed_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			// The cast must succeed before any field is read. A base of another EgTest subclass
			// throws ClassCastException. A null base passes the cast but then throws
			// NullPointerException on the field read. Both end in the catch below.
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_missed_dd=test.callee_missed_dd;

			// Null and empty are treated alike: nothing is added, uploadResults is not called and
			// uploadStatus keeps whatever an earlier method left in it.
			if(callee_missed_dd==null||callee_missed_dd.size()==0){
				
				return  ;
			}
			
			// The size is re-read on every pass; with three entries addLine runs for indices 0, 1
			// and 2, and the loop stops when i reaches 3.
			for(int i=0;callee_missed_dd.size()>i;i++){
				// Entries must be Strings; any other type throws ClassCastException here, stops
				// the loop and skips the upload, although entries already passed to addLine have
				// been handed over.
				addLine((String)callee_missed_dd.get(i));
			}
			
			// One upload covers all lines added above, so a list of 50 entries still costs a
			// single uploadResults call; its boolean result replaces the shared uploadStatus.
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			// Any Exception from the cast, the loop or the upload lands here. The stack trace is
			// turned into a string so it prints in one System.err line with test_id and measure.
			// The method then returns normally, so callers see no error.
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	    
	
	/**
	 * Same flow over test.callee_rejected_dd. An empty list leaves uploadStatus unchanged, so a
	 * caller checking the flag after this call may see the result of another measure's upload.
	 */
	public void callee_rejected_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_rejected_dd=test.callee_rejected_dd;

			if(callee_rejected_dd==null||callee_rejected_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_rejected_dd.size()>i;i++){
				addLine((String)callee_rejected_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Reads test.callee_ended_dd at the moment of the call, so entries the test adds to that list
	 * afterwards are not uploaded by this invocation.
	 */
	public void callee_ended_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_ended_dd=test.callee_ended_dd;

			if(callee_ended_dd==null||callee_ended_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_ended_dd.size()>i;i++){
				addLine((String)callee_ended_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Sends test.caller_ended_dd line by line through addLine and uploads once. A failure is only
	 * visible on standard error, because the method is void and throws nothing.
	 */
	public void caller_ended_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_ended_dd=test.caller_ended_dd;

			if(caller_ended_dd==null||caller_ended_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_ended_dd.size()>i;i++){
				addLine((String)caller_ended_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Shared flow on test.emergency_alert_dd. The error message names the measure argument rather
	 * than this list, so the measure string is what identifies which upload failed.
	 */
	public void emergency_alert_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList emergency_alert_dd=test.emergency_alert_dd;

			if(emergency_alert_dd==null||emergency_alert_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;emergency_alert_dd.size()>i;i++){
				addLine((String)emergency_alert_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Uploads test.caller_ringing_dd. The field names are forwarded unchanged and by position, and
	 * this method never checks them, so a wrong order at a call site reaches uploadResults as is.
	 */
	public void caller_ringing_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_ringing_dd=test.caller_ringing_dd;

			if(caller_ringing_dd==null||caller_ringing_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_ringing_dd.size()>i;i++){
				addLine((String)caller_ringing_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Works on test.caller_connected_dd. With a two-entry list, addLine sees entry 0 then entry 1,
	 * then uploadStatus is set from the single upload that follows.
	 */
	public void caller_connected_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_connected_dd=test.caller_connected_dd;

			if(caller_connected_dd==null||caller_connected_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_connected_dd.size()>i;i++){
				addLine((String)caller_connected_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Covers test.callee_ringing_dd. The null check comes before size() because calling size() on
	 * a null list would throw and reach the catch as a logged error instead of a quiet return.
	 */
	public void callee_ringing_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_ringing_dd=test.callee_ringing_dd;

			if(callee_ringing_dd==null||callee_ringing_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_ringing_dd.size()>i;i++){
				addLine((String)callee_ringing_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * For test.callee_answered_dd. Entries are cast one at a time, so a non-String at index 2
	 * still lets indices 0 and 1 reach addLine before the catch stops the call without uploading.
	 */
	public void callee_answered_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_answered_dd=test.callee_answered_dd;

			if(callee_answered_dd==null||callee_answered_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_answered_dd.size()>i;i++){
				addLine((String)callee_answered_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Handles test.voicemail_received_dd with the same steps. The only state this class itself
	 * writes is uploadStatus; whatever addLine stores is kept by EgTest_DD.
	 */
	public void voicemail_received_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList voicemail_received_dd=test.voicemail_received_dd;

			if(voicemail_received_dd==null||voicemail_received_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;voicemail_received_dd.size()>i;i++){
				addLine((String)voicemail_received_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Uploads test.caller_calllog_compltd_dd. The local variable is just another reference to the
	 * test's list, and this method only reads from it and never modifies it.
	 */
	public void caller_calllog_compltd_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_calllog_compltd_dd=test.caller_calllog_compltd_dd;

			if(caller_calllog_compltd_dd==null||caller_calllog_compltd_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_calllog_compltd_dd.size()>i;i++){
				addLine((String)caller_calllog_compltd_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Reads test.callee_calllog_compltd_dd. A quiet return means the list was null or empty, while
	 * a printed stack trace means a failure; both end the method the same way.
	 */
	public void callee_calllog_compltd_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_calllog_compltd_dd=test.callee_calllog_compltd_dd;

			if(callee_calllog_compltd_dd==null||callee_calllog_compltd_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_calllog_compltd_dd.size()>i;i++){
				addLine((String)callee_calllog_compltd_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Turns test.callee_calllog_compltd_dd's neighbour test.recording_completed_dd into uploaded
	 * lines. The ArrayList is raw, so the compiler does not enforce String entries and the
	 * per-entry cast is the only type check.
	 */
	public void recording_completed_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList recording_completed_dd=test.recording_completed_dd;

			if(recording_completed_dd==null||recording_completed_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;recording_completed_dd.size()>i;i++){
				addLine((String)recording_completed_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Same flow for test.gendevice_provision_dd. Callers must pass a ZoomPhoneTest as base even
	 * though the parameter type is EgTest, because the cast is only checked at runtime.
	 */
	public void gendevice_provision_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList gendevice_provision_dd=test.gendevice_provision_dd;

			if(gendevice_provision_dd==null||gendevice_provision_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;gendevice_provision_dd.size()>i;i++){
				addLine((String)gendevice_provision_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * For test.recording_started_dd. Each call adds its lines and uploads in one pass, so calling
	 * it twice with the same list calls addLine again for every entry and uploads a second time.
	 */
	public void recording_started_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList recording_started_dd=test.recording_started_dd;

			if(recording_started_dd==null||recording_started_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;recording_started_dd.size()>i;i++){
				addLine((String)recording_started_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Uploads test.recording_stopped_dd. The Exception catch also covers runtime errors thrown by
	 * addLine and uploadResults, so those are logged and swallowed like a bad cast.
	 */
	public void recording_stopped_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList recording_stopped_dd=test.recording_stopped_dd;

			if(recording_stopped_dd==null||recording_stopped_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;recording_stopped_dd.size()>i;i++){
				addLine((String)recording_stopped_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Reads test.calllog_deleted_dd; with a single entry the loop body runs once, for i equal to
	 * 0, before the upload.
	 */
	public void calllog_deleted_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList calllog_deleted_dd=test.calllog_deleted_dd;

			if(calllog_deleted_dd==null||calllog_deleted_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;calllog_deleted_dd.size()>i;i++){
				addLine((String)calllog_deleted_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Handles test.calllog_permntly_deleted_dd. The string from
	 * EgInstallInfo.getStackTraceAsString is concatenated into the message, so one
	 * System.err.println carries the whole trace.
	 */
	public void calllog_permntly_deleted_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList calllog_permntly_deleted_dd=test.calllog_permntly_deleted_dd;

			if(calllog_permntly_deleted_dd==null||calllog_permntly_deleted_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;calllog_permntly_deleted_dd.size()>i;i++){
				addLine((String)calllog_permntly_deleted_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Uploads test.voicemail_deleted_dd. test_id is both passed to uploadResults and printed in
	 * the error line, so a logged failure can be matched to the test it came from.
	 */
	public void voicemail_deleted_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList voicemail_deleted_dd=test.voicemail_deleted_dd;

			if(voicemail_deleted_dd==null||voicemail_deleted_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;voicemail_deleted_dd.size()>i;i++){
				addLine((String)voicemail_deleted_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Reads test.voicemail_permntly_delted_dd, whose field name is matched exactly here; a rename
	 * on the ZoomPhoneTest side has to be repeated in this method for it to compile.
	 */
	public void voicemail_permntly_delted_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList voicemail_permntly_delted_dd=test.voicemail_permntly_delted_dd;

			if(voicemail_permntly_delted_dd==null||voicemail_permntly_delted_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;voicemail_permntly_delted_dd.size()>i;i++){
				addLine((String)voicemail_permntly_delted_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
  
	/**
	 * Sends test.caller_hold_dd. Entries are passed as they are, with no trimming or filtering, so
	 * an empty String entry still becomes its own addLine call.
	 */
	public void caller_hold_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_hold_dd=test.caller_hold_dd;

			if(caller_hold_dd==null||caller_hold_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_hold_dd.size()>i;i++){
				addLine((String)caller_hold_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * For test.caller_unhold_dd. A null entry casts to String without error, so it reaches addLine
	 * as null, and what addLine does with it decides the outcome.
	 */
	public void caller_unhold_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_unhold_dd=test.caller_unhold_dd;

			if(caller_unhold_dd==null||caller_unhold_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_unhold_dd.size()>i;i++){
				addLine((String)caller_unhold_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Uploads test.callee_hold_dd. Because of the early return for an empty list, this method
	 * never calls uploadResults without having added at least one line.
	 */
	public void callee_hold_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_hold_dd=test.callee_hold_dd;

			if(callee_hold_dd==null||callee_hold_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_hold_dd.size()>i;i++){
				addLine((String)callee_hold_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Reads test.callee_unhold_dd. It returns void, so a caller that needs the upload outcome
	 * reads uploadStatus right after this call, before another method replaces it.
	 */
	public void callee_unhold_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_unhold_dd=test.callee_unhold_dd;

			if(callee_unhold_dd==null||callee_unhold_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_unhold_dd.size()>i;i++){
				addLine((String)callee_unhold_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}


	/**
	 * Uploads test.caller_meeting_inviting_dd under the given measure; the same six field names go
	 * to uploadResults whatever the list holds.
	 */
	public void caller_meeting_inviting_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList caller_meeting_inviting_dd=test.caller_meeting_inviting_dd;

			if(caller_meeting_inviting_dd==null||caller_meeting_inviting_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;caller_meeting_inviting_dd.size()>i;i++){
				addLine((String)caller_meeting_inviting_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * For test.callee_meeting_inviting_dd. A base that is a subclass of ZoomPhoneTest also passes
	 * the cast, since Java casts accept subtypes.
	 */
	public void callee_meeting_inviting_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList callee_meeting_inviting_dd=test.callee_meeting_inviting_dd;

			if(callee_meeting_inviting_dd==null||callee_meeting_inviting_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;callee_meeting_inviting_dd.size()>i;i++){
				addLine((String)callee_meeting_inviting_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Uploads test.warm_transfer_accepted_dd. With four entries, addLine runs four times and
	 * uploadResults once, and its result becomes the new uploadStatus.
	 */
	public void warm_transfer_accepted_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList warm_transfer_accepted_dd=test.warm_transfer_accepted_dd;

			if(warm_transfer_accepted_dd==null||warm_transfer_accepted_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;warm_transfer_accepted_dd.size()>i;i++){
				addLine((String)warm_transfer_accepted_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	
	/**
	 * Reads test.peer_num_cnam_updated_dd. A false result from uploadResults is not logged here;
	 * it only shows up in uploadStatus.
	 */
	public void peer_num_cnam_updated_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList peer_num_cnam_updated_dd=test.peer_num_cnam_updated_dd;

			if(peer_num_cnam_updated_dd==null||peer_num_cnam_updated_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;peer_num_cnam_updated_dd.size()>i;i++){
				addLine((String)peer_num_cnam_updated_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}
	
	/**
	 * Handles test.peer_num_emr_adrs_updated_dd. Any list the ZoomPhoneTest leaves null is skipped
	 * quietly, so an event kind that was never filled produces neither output nor error.
	 */
	public void peer_num_emr_adrs_updated_dd(String test_tool,String measure,String type,String test_id, String fieldName1,
			String fieldName2, String fieldName3, String fieldName4, String fieldName5, String fieldName6,EgTest base)
	{
		try {
			ZoomPhoneTest test=(ZoomPhoneTest)base;
			ArrayList peer_num_emr_adrs_updated_dd=test.peer_num_emr_adrs_updated_dd;

			if(peer_num_emr_adrs_updated_dd==null||peer_num_emr_adrs_updated_dd.size()==0){
				
				return  ;
			}
			
			for(int i=0;peer_num_emr_adrs_updated_dd.size()>i;i++){
				addLine((String)peer_num_emr_adrs_updated_dd.get(i));
			}
			
			uploadStatus=uploadResults(test_tool,measure,test_id,fieldName1,fieldName2,fieldName3,fieldName4,fieldName5,fieldName6);
			
			if(uploadStatus){
				
				  return;
			}
			
		} catch (Exception e) {
			String stack=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomPhoneTest-->["+test_id+"] Error occurred while upload dd for "+measure+" measure -- "+stack);
				return;
		}
	}


}
