/*
 * Uploads the two drilldown lists that HanaDeltaMrgTest builds. Each public method casts the given
 * test to HanaDeltaMrgTest, copies one list line by line through addLine and then calls
 * uploadResults. A null or empty list makes the method return before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class HanaDeltaMrgTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last uploadResults call; neither method acts on it.
	 */
	boolean uploadStatus = false;
	String className =this.getClass().getName();


	public HanaDeltaMrgTest_DD(String platform) {
		super (platform);
		System.out.println(className+"constructor");

	}


	/**
	 * Sends mergeFailedDDList; reportTitle is not used.
	 */
	public void MergeFailedTables_dd(String dsName, String reportName, String reportTitle, String agentName,String entity, String entityKey, String critParam, String testName, String uploadDest, String jarNm, EgTest ddTest) {

		String hdr = " >> [ " + agentName + " ] : [ " + className + " ] : [ " + uploadDest + " ] : >> [ " + dsName + "_dd ] ";
		System.out.println(hdr + " MergeFailedTables_dd  called ...");

		//Upload results if we have some to upload
		try
		{

			ArrayList measureList = ((HanaDeltaMrgTest) ddTest).mergeFailedDDList;

			System.out.println(" MergeFailedTables_dd measureList :" + measureList);

			if (measureList == null || measureList.size() == 0)
				return; // nothing to do.
			else {
				// Lines are added in list order, which is the order computeMeasures sorted them
				// into.
				for (int k = 0; k < measureList.size(); k++) {
					addLine((String) measureList.get(k));
				}

			}

		} catch (Exception e) {

			// A failure here, such as a test of another class failing the cast, is only printed,
			// and the upload below still runs.
			System.out.println(hdr + "Exception in " + className + ".MergeFailedTables_dd :" + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(dsName, reportName, agentName, entity, entityKey, critParam, testName, uploadDest, jarNm);

			if (uploadStatus)
				; //nothing
			else
				;

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}

	}//MergeFailedTables_dd


	/**
	 * Same flow as MergeFailedTables_dd, but it reads mergeDurationDDList.
	 */
	public void MaxDurForMerging_dd(String dsName, String reportName, String reportTitle, String agentName,String entity, String entityKey, String critParam, String testName, String uploadDest, String jarNm, EgTest ddTest) {

		String hdr = " >> [ " + agentName + " ] : [ " + className + " ] : [ " + uploadDest + " ] : >> [ " + dsName + "_dd ] ";
		System.out.println(hdr + " MaxDurForMerging  called ...");

		//Upload results if we have some to upload
		try
		{

			ArrayList measureList = ((HanaDeltaMrgTest) ddTest).mergeDurationDDList;

			System.out.println(" HanaDeltaMrgTest_DD MaxDurForMerging measureList :" + measureList);

			if (measureList == null || measureList.size() == 0)
				return; // nothing to do.
			else {
				for (int k = 0; k < measureList.size(); k++) {
					addLine((String) measureList.get(k));
				}

			}

		} catch (Exception e) {

			System.out.println(hdr + "Exception in " + className + ".MaxDurForMerging :" + e.toString());
			e.printStackTrace();
		}

		try {

			// Called even after a failure in the copy step above.
			uploadStatus = uploadResults(dsName, reportName, agentName, entity, entityKey, critParam, testName, uploadDest, jarNm);

			if (uploadStatus)
				; //nothing
			else
				;

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}

	}//MaxDurForMerging_dd

}
