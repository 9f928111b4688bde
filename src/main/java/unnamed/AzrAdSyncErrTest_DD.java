package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each *_dd method below logs one category of Azure AD Sync errors for the given issue message and
 * then uploads the test result. All share the same steps and differ only in which map of
 * AzrAdSyncErrTest they read. The testPass argument is accepted but never passed on.
 */
public class AzrAdSyncErrTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	
	/** The azr ad sync err test. */
	AzrAdSyncErrTest azrAdSyncErrTest = null;
	
	/**
	 * Instantiates a new azr ad sync err test_ dd.
	 * 
	 * @param testName the test name
	 */
	public AzrAdSyncErrTest_DD(String testName) {
        super(testName);
    }
	
	/**
	 * Duplicate attrbt err_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */
	public void DuplicateAttrbtErr_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {
		
		// Add details of Azure AD Sync issues to log, if any
		try {
			// The cast needs eg to be an AzrAdSyncErrTest; any other EgTest throws
			// ClassCastException, which is caught and printed, and the method goes on to upload
			// with no sync lines added. The cast instance is kept in a field, so later calls
			// overwrite it.
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;
			
			// Each map is read from the shared test object, keyed by issue message with an
			// ArrayList of error lines as values. An absent or empty map skips logging entirely.
			Hashtable duplAttbrtErrHash = azrAdSyncErrTest.duplicateAttrbtErr;
			
			if (duplAttbrtErrHash != null && duplAttbrtErrHash.size() > 0) {
				String errKey = adIssueMsg;
				// A single leading "+" is stripped so the message matches the map's key; only one
				// is removed, so "++x" looks up "+x". A null adIssueMsg throws here, which the
				// catch below absorbs, so nothing is logged but the upload still runs.
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}

				ArrayList errArray = (ArrayList)duplAttbrtErrHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {

						String adSyncErr = (String)errArray.get(i);
						
						// Null or whitespace-only entries are skipped so the log gets no blank
						// lines; every other entry is added as is, in list order.
						if (adSyncErr == null || adSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(adSyncErr);
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Upload runs in its own try, after the log step, so a failure while collecting sync
		// errors never stops results being uploaded, and lines added above go out with this
		// upload.
		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			// The return is the last statement either way, so a false status ends the method the
			// same as true; uploadStatus keeps the last result for callers to read.
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			// Only a fixed message reaches the error file; the exception detail is dropped.
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}

	/**
	 * Data mismatch_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */
	public void DataMismatch_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {

		try {
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;

			// Same steps as DuplicateAttrbtErr_dd, reading the dataMismatch map.
			Hashtable dataMismchErrHash= azrAdSyncErrTest.dataMismatch;
			
			if (dataMismchErrHash != null && dataMismchErrHash.size() > 0) {
				String errKey = adIssueMsg;
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}
				
				ArrayList errArray = (ArrayList)dataMismchErrHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {

						String adSyncErr = (String)errArray.get(i);
						
						if (adSyncErr == null || adSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(adSyncErr);
						}
					}
				}	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}
	
	/**
	 * Data validation err_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */

	public void DataValidationErr_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {
		
		// Add details of Azure AD Sync issues to log, if any
		try {
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;
			
			// Same steps as DuplicateAttrbtErr_dd, reading the dataValidationErr map.
			Hashtable vldtnErrHash = azrAdSyncErrTest.dataValidationErr;
			
			if (vldtnErrHash != null && vldtnErrHash.size() > 0) {
				String errKey = adIssueMsg;
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}

				ArrayList errArray = (ArrayList)vldtnErrHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {
						String adSyncErr = (String)errArray.get(i);
						
						if (adSyncErr == null || adSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(adSyncErr);
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}
	
	/**
	 * Large attribute_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */
	public void LargeAttribute_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {
		
		// Add details of Azure AD log issues to log, if any
		try {
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;
			
			// Same steps as DuplicateAttrbtErr_dd, reading the largeAttribute map.
			Hashtable lrgAttrbtHash  = azrAdSyncErrTest.largeAttribute;
			
			if (lrgAttrbtHash  != null && lrgAttrbtHash.size() > 0) {
				String errKey = adIssueMsg;
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}

				ArrayList errArray = (ArrayList)lrgAttrbtHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {
						String azrAdSyncErr = (String)errArray.get(i);
						
						if (azrAdSyncErr == null || azrAdSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(azrAdSyncErr);
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}
	
	/**
	 * Federated dmn change_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */
	public void FederatedDmnChange_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {
		
		// Add details of Azure AD log issues to log, if any
		try {
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;
			
			// Same steps as DuplicateAttrbtErr_dd, reading the federatedDmnChange map.
			Hashtable fdrtdDmnChngErrHash = azrAdSyncErrTest.federatedDmnChange;
			
			if (fdrtdDmnChngErrHash  != null && fdrtdDmnChngErrHash.size() > 0) {
				String errKey = adIssueMsg;
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}

				ArrayList errArray = (ArrayList)fdrtdDmnChngErrHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {
						String azrAdSyncErr = (String)errArray.get(i);
						
						if (azrAdSyncErr == null || azrAdSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(azrAdSyncErr);
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}
	
	/**
	 * Role mmbrsp sft mtch flr_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */
	public void RoleMmbrspSftMtchFlr_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {
		
		// Add details of Azure AD Sync issues to log, if any
		try {
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;
			
			// Reads exstingAdmnRlConflct, not a map named after this method; otherwise the steps
			// match DuplicateAttrbtErr_dd.
			Hashtable existingAdminRgltnHash = azrAdSyncErrTest.exstingAdmnRlConflct;
			
			if (existingAdminRgltnHash  != null && existingAdminRgltnHash.size() > 0) {
				String errKey = adIssueMsg;
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}

				ArrayList errArray = (ArrayList)existingAdminRgltnHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {
						String adSyncErr = (String)errArray.get(i);
						
						if (adSyncErr == null || adSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(adSyncErr);
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}
	
	/**
	 * Others_dd.
	 * 
	 * @param testName the test name
	 * @param testScenario the test scenario
	 * @param testPass the test pass
	 * @param testMsg the test msg
	 * @param testStatus the test status
	 * @param screenShot the screen shot
	 * @param adIssueMsg the ad issue msg
	 * @param ID	 the id
	 * @param adIssue the ad issue
	 * @param myTest the my test
	 */
	public void Others_dd(
			String testName,
			String testScenario,
			String testPass,
			String testMsg,
			String testStatus,
			String screenShot,
			String adIssueMsg,
			String ID,
			String adIssue,
			String myTest,
			EgTest eg) {
		
		// Add details of Azure AD  log issues to log, if any
		try {
			azrAdSyncErrTest = (AzrAdSyncErrTest)eg;
			
			// Same steps as DuplicateAttrbtErr_dd, reading the others map.
			Hashtable othrErrHash = azrAdSyncErrTest.others;
			
			if (othrErrHash  != null && othrErrHash.size() > 0) {
				String errKey = adIssueMsg;
				if (errKey.startsWith("+")) {
					errKey = errKey.substring(1);
				}

				ArrayList errArray = (ArrayList)othrErrHash.get(errKey);
				
				if (errArray != null && errArray.size() > 0) {
					for (int i=0; i < errArray.size(); i++) {
						String adSyncErr = (String)errArray.get(i);
						
						if (adSyncErr == null || adSyncErr.trim().length() <= 0) {
							continue;
						} else {
							addLine(adSyncErr);
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testScenario, testMsg, 
					testStatus, screenShot, adIssueMsg, ID, adIssue, myTest);
	
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		    
		}
	}
}
