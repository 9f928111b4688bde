/*
 * Turns the four detail-line lists gathered by ZoomRoomTest into detailed-diagnosis uploads, with
 * one method per list. Each method casts the test object to ZoomRoomTest and reads its alert_dd,
 * delayed_alert_dd, checked_in_dd or checked_out_dd field. It passes every entry to addLine, then
 * calls uploadResults once and stores the result in the shared uploadStatus field. A null or empty
 * list returns at once without uploading, and any Exception, including a failed cast, is printed
 * to standard error instead of propagating.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomRoomTest_DD extends EgTest_DD  {

	/**
	 * Overwritten by each upload, so it reflects only the latest method that reached
	 * uploadResults.
	 */
	boolean uploadStatus = false;

	//Constructor for this class.
	public ZoomRoomTest_DD(String testObjName)  {
		super(testObjName);
	}

	/**
	 * Reads alert_dd at call time, so it uploads whatever ZoomRoomTest.computeMeasures has
	 * collected since freeTest last replaced the list.
	 */
	public void alert_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {
			java.util.ArrayList alert_dd = ((ZoomRoomTest)testObj).alert_dd;

			if(alert_dd == null || alert_dd.size() == 0) {
				return;
			}

			// With showNDD at 0 in ZoomRoomTest, the list stays empty and the method has already
			// returned above. With showNDD at 2, a fresh list brings at most two lines here.
			for(int i = 0; alert_dd.size() > i; i++) {

				String dataLine = (String)alert_dd.get(i);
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
			System.err.println("ZoomRoomTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the delayed_alert_dd lines, with the same early return and error handling as
	 * alert_dd.
	 */
	public void delayed_alert_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {

			java.util.ArrayList delayed_alert_dd = ((ZoomRoomTest)testObj).delayed_alert_dd;

			if(delayed_alert_dd == null || delayed_alert_dd.size() == 0) {
				return;
			}

			// All lines are added before the one upload call below.
			for(int i = 0; delayed_alert_dd.size() > i; i++) {

				String dataLine = (String)delayed_alert_dd.get(i);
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
			System.err.println("ZoomRoomTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the checked_in_dd lines gathered by ZoomRoomTest.
	 */
	public void checked_in_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {

			java.util.ArrayList checked_in_dd = ((ZoomRoomTest)testObj).checked_in_dd;

			if(checked_in_dd == null || checked_in_dd.size() == 0) {
				return;
			}

			for(int i = 0; checked_in_dd.size() > i; i++) {

				String dataLine = (String)checked_in_dd.get(i);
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
			System.err.println("ZoomRoomTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	/**
	 * Uploads the checked_out_dd lines gathered by ZoomRoomTest.
	 */
	public void checked_out_dd(String ddGenEnabled, String setupServer, String writeToFile, String produceDD, String rawData, String origDataPath , String cookedDataPath ,
			String closedDataPath , String ddGenPluginClsName, String testObjName, EgTest testObj) {


		try {
			java.util.ArrayList checked_out_dd = ((ZoomRoomTest)testObj).checked_out_dd;

			if(checked_out_dd == null || checked_out_dd.size() == 0) {
				return;
			}

			for(int i = 0; checked_out_dd.size() > i; i++) {

				String dataLine = (String)checked_out_dd.get(i);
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
			// The message prefix names ZoomRoomTest and shows produceDD and setupServer. The
			// method then returns normally.
			System.err.println("ZoomRoomTest-->["+produceDD+"] Error occurred while upload dd for "+setupServer + " measure -- " + excpName);

		}

	}
	
}
