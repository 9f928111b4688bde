/*
 * Turns the detail-line lists held by a ZoomRecordTest into detailed-diagnosis uploads, with one
 * public method per list. Every method takes the same path: it casts the passed test object to
 * ZoomRecordTest, reads one of its ArrayList fields, and feeds each entry as a String to the
 * inherited addLine. It then calls uploadResults once with the caller's settings and keeps the
 * outcome in uploadStatus. A null or empty list ends the call before anything is added or
 * uploaded, and any Exception is caught inside the method and written to standard error, so none
 * reaches the caller.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomRecordTest_DD extends EgTest_DD  {

	/**
	 * Shared by every method below, and each upload overwrites it. After any call it holds only
	 * the result of the most recent uploadResults call, and it keeps its old value when a method
	 * returns early or fails before the upload.
	 */
	boolean uploadStatus = false;

	//Constructor for this class.
	public ZoomRecordTest_DD(String testObjName)  {
		super(testObjName);
	}

	/**
	 * Handles the started_dd list. The caller must pass a testObj that is a ZoomRecordTest; any
	 * other type makes the cast throw ClassCastException, which the catch block below turns into
	 * an error line instead of a thrown exception.
	 */
	public void started_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {
			// The list is read straight from the test object's field, so this method sees whatever
			// entries that object holds at the moment of the call.
			java.util.ArrayList started_dd = ((ZoomRecordTest)testObj).started_dd;

			// Null and empty are treated alike. Returning here skips uploadResults entirely, so
			// uploadStatus keeps the value from an earlier call.
			if(started_dd == null || started_dd.size() == 0) {
				return;
			}

			// Lines are added in list order, index 0 first, and all of them are in place before
			// the single uploadResults call below.
			for(int i = 0; started_dd.size() > i; i++) {

				// Each entry is cast to String. A non-String entry throws ClassCastException,
				// which stops the loop, skips the upload and is logged by the catch block.
				String dataLine = (String)started_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			// Both branches return, so a false result is only recorded in uploadStatus and
			// triggers no retry or message here.
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			// The whole stack trace is turned into text so that one error line carries it. The
			// line shows produceDD in brackets and setupServer as the measure.
			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Same flow as started_dd, applied to the paused_dd list of the ZoomRecordTest.
	 */
	public void paused_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {

			// A testObj of another type fails on this cast, and control goes straight to the catch
			// block at the end.
			java.util.ArrayList paused_dd = ((ZoomRecordTest)testObj).paused_dd;

			if(paused_dd == null || paused_dd.size() == 0) {
				return;
			}

			// With a list of three entries, addLine is called for indexes 0, 1 and 2, and then one
			// upload follows.
			for(int i = 0; paused_dd.size() > i; i++) {

				String dataLine = (String)paused_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			// Errors are reported on standard error only, and the method then returns normally.
			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Copies the resumed_dd entries into this detail object and uploads them with the given paths
	 * and plugin class name.
	 */
	public void resumed_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {
			java.util.ArrayList resumed_dd = ((ZoomRecordTest)testObj).resumed_dd;

			// For example, a resumed_dd list of size 0 returns here, so neither addLine nor
			// uploadResults runs.
			if(resumed_dd == null || resumed_dd.size() == 0) {
				return;
			}

			for(int i = 0; resumed_dd.size() > i; i++) {

				String dataLine = (String)resumed_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			// The caller gets no sign of this failure apart from the printed line and an unchanged
			// or earlier uploadStatus.
			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the stopped_dd lines, with the same null, empty and failure handling as the methods
	 * above.
	 */
	public void stopped_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList stopped_dd = ((ZoomRecordTest)testObj).stopped_dd;

			// An absent list and a list with no entries both mean nothing to upload for this list.
			if(stopped_dd == null || stopped_dd.size() == 0) {
				return;
			}

			for(int i = 0; stopped_dd.size() > i; i++) {

				String dataLine = (String)stopped_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			// The message prefix names ZoomRecordTest, not this class, in every method of this
			// file.
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the completed_dd lines gathered by the ZoomRecordTest.
	 */
	public void completed_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList completed_dd = ((ZoomRecordTest)testObj).completed_dd;

			if(completed_dd == null || completed_dd.size() == 0) {
				return;
			}

			// The size is checked again on every pass, so the loop covers exactly the entries
			// present while it runs.
			for(int i = 0; completed_dd.size() > i; i++) {

				String dataLine = (String)completed_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the renamed_dd lines. Only the cast, the field read and the list differ from the
	 * other methods.
	 */
	public void renamed_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList renamed_dd = ((ZoomRecordTest)testObj).renamed_dd;

			// Returning early leaves nothing added to this object for this list.
			if(renamed_dd == null || renamed_dd.size() == 0) {
				return;
			}

			for(int i = 0; renamed_dd.size() > i; i++) {

				String dataLine = (String)renamed_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the trashed_dd lines gathered by the ZoomRecordTest.
	 */
	public void trashed_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList trashed_dd = ((ZoomRecordTest)testObj).trashed_dd;

			if(trashed_dd == null || trashed_dd.size() == 0) {
				return;
			}

			for(int i = 0; trashed_dd.size() > i; i++) {

				// A null entry passes the String cast and is handed to addLine as null.
				String dataLine = (String)trashed_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the deleted_dd lines gathered by the ZoomRecordTest.
	 */
	public void deleted_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList deleted_dd = ((ZoomRecordTest)testObj).deleted_dd;

			if(deleted_dd == null || deleted_dd.size() == 0) {
				return;
			}

			for(int i = 0; deleted_dd.size() > i; i++) {

				String dataLine = (String)deleted_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			// The value stored here is what a later reader of uploadStatus sees until the next
			// upload in any method of this object.
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the recovered_dd lines gathered by the ZoomRecordTest.
	 */
	public void recovered_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList recovered_dd = ((ZoomRecordTest)testObj).recovered_dd;

			if(recovered_dd == null || recovered_dd.size() == 0) {
				return;
			}

			for(int i = 0; recovered_dd.size() > i; i++) {

				String dataLine = (String)recovered_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the transcriptcompleted_dd lines gathered by the ZoomRecordTest.
	 */
	public void transcriptcompleted_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList transcriptcompleted_dd = ((ZoomRecordTest)testObj).transcriptcompleted_dd;

			if(transcriptcompleted_dd == null || transcriptcompleted_dd.size() == 0) {
				return;
			}

			// Every entry goes through addLine before the upload. An exception from addLine part
			// way through skips the upload for this call.
			for(int i = 0; transcriptcompleted_dd.size() > i; i++) {

				String dataLine = (String)transcriptcompleted_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the reg_created_dd lines gathered by the ZoomRecordTest.
	 */
	public void reg_created_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList reg_created_dd = ((ZoomRecordTest)testObj).reg_created_dd;

			if(reg_created_dd == null || reg_created_dd.size() == 0) {
				return;
			}

			for(int i = 0; reg_created_dd.size() > i; i++) {

				String dataLine = (String)reg_created_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the reg_approved_dd lines gathered by the ZoomRecordTest.
	 */
	public void reg_approved_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList reg_approved_dd = ((ZoomRecordTest)testObj).reg_approved_dd;

			if(reg_approved_dd == null || reg_approved_dd.size() == 0) {
				return;
			}

			for(int i = 0; reg_approved_dd.size() > i; i++) {

				String dataLine = (String)reg_approved_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the reg_denied_dd lines gathered by the ZoomRecordTest, the last of the per-list
	 * methods.
	 */
	public void reg_denied_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {

		try {
			java.util.ArrayList reg_denied_dd = ((ZoomRecordTest)testObj).reg_denied_dd;

			if(reg_denied_dd == null || reg_denied_dd.size() == 0) {
				return;
			}

			for(int i = 0; reg_denied_dd.size() > i; i++) {

				String dataLine = (String)reg_denied_dd.get(i);
				// Add the data line to the DD Object
				this.addLine(dataLine);
			}

			// Call upload results to upload the dd details
			uploadStatus = this.uploadResults(ddGenEnabled , setupServer , produceDD , rawData , origDataPath , cookedDataPath , closedDataPath , ddGenPluginClsName ,
					testObjName );
			if(uploadStatus){
				return;
			}
			else {
				return;
			}
		} catch(Exception e) {

			String excpName = EgInstallInfo.getStackTraceAsString(e);
			// As in every method here, the exception ends the method quietly after this line.
			System.err.println("ZoomRecordTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	
}
