package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * AzrMntrActvtyLgTest_DD.java
 * 
 * Test data driver class for AzrMntrActvtyLgTest. 
 * 
 */
public class AzrMntrActvtyLgTest_DD extends EgTest_DD{


	/**
	 * Holds only the result of the most recent upload; every data driven method overwrites it, so
	 * it never records more than one call's outcome.
	 */
	boolean uploadStatus=false;

	/**
	 * Set on each call from the passed-in test object, so it always reflects the test instance of
	 * the last call made on this driver.
	 */
	AzrMntrActvtyLgTest azrMntrActvtyLgTest = null;

	/**
	 * Constructor
	 * 
	 * @param object
	 */
	public AzrMntrActvtyLgTest_DD(String object) {
		// The constructor argument is handed straight to the parent unchanged.
		super(object);
	}

	/**
	 * data driven method that adds the expected Critical event lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void crtcl_events_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// The cast throws ClassCastException for any other EgTest subtype; the catch below
			// swallows it, so no lines are added, but the upload block still runs.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			// Maps a key (without any leading "+") to an ArrayList of String lines; any other
			// value type makes the casts below throw and skips all lines for this call.
			Hashtable crtclLogsDD = azrMntrActvtyLgTest.crtclLogsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] criticalEvents--->"+crtclLogsDD);
			// A null or empty table adds no lines, yet results are still uploaded further down.
			if(crtclLogsDD!=null && crtclLogsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Only one leading "+" is removed, so "+abc" and "abc" look up the same entry,
				// while "++abc" looks up "+abc".
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				// A missing key yields null, which the next check treats the same as an empty
				// list.
				ArrayList list = (ArrayList) crtclLogsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						// Blank or null entries are skipped, and lines are trimmed before adding,
						// so leading and trailing whitespace in the expected data never reaches
						// the results.
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			// Any failure while gathering lines is only printed; the upload below still happens
			// with whatever lines were added before the failure.
			e.printStackTrace();
		}
		try{
			// Runs even when the gathering step failed. If the cast at the top failed, the field
			// still holds the previous object or null, and the debug check after the upload can
			// then throw NullPointerException, which lands in this catch.
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			// The exception itself is dropped, so only this fixed message is logged.
			logToErrorFile("Error", "Exception while uploading");
		}
	}



	/**
	 * data driven method that adds the expected error event lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void error_events_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the error events table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable errorLogsDD = azrMntrActvtyLgTest.errorLogsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] errorEvents--->"+errorLogsDD);
			if(errorLogsDD!=null && errorLogsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Strips a single leading "+" so that "+abc" and "abc" hit the same table entry.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) errorLogsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			// Errors are only printed; the upload still runs.
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected Warning event lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void warning_events_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the warning events table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable warningLogsDD = azrMntrActvtyLgTest.warningLogsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] warningLogs--->"+warningLogsDD);
			if(warningLogsDD!=null && warningLogsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) warningLogsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected Information event lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void infrmtn_events_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			// Same flow as the critical events method, using the information events table.
			Hashtable infrmtnlLogsDD = azrMntrActvtyLgTest.infrmtnlLogsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] infrmtnlLogs--->"+infrmtnlLogsDD);
			if(infrmtnlLogsDD!=null && infrmtnlLogsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) infrmtnlLogsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * data driven method that adds the expected failed event lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void failedEvnts_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the failed events table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable faildEventsDD = azrMntrActvtyLgTest.faildEventsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] faildEvents--->"+faildEventsDD);
			if(faildEventsDD!=null && faildEventsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) faildEventsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * data driven method that adds the expected resource failed write operation lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void rsrc_fld_wrt_ops_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the failed write operations table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable faildWritOprtsDD = azrMntrActvtyLgTest.faildWritOprtsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] faildWrtOps--->"+faildWritOprtsDD);
			if(faildWritOprtsDD!=null && faildWritOprtsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) faildWritOprtsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected autoscale increase operation lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void atscl_up_oprtns_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the autoscale increase table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable autoSclUpEvtsDD = azrMntrActvtyLgTest.autoSclUpEvtsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] autSclUpEvts--->"+autoSclUpEvtsDD);
			if(autoSclUpEvtsDD!=null && autoSclUpEvtsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) autoSclUpEvtsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected autoscale decrease operation lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void atscl_dwn_oprtns_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the autoscale decrease table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable autoSclDwnEvtsDD = azrMntrActvtyLgTest.autoSclDwnEvtsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] autoSclDwnEvts--->"+autoSclDwnEvtsDD);
			if(autoSclDwnEvtsDD!=null && autoSclDwnEvtsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) autoSclDwnEvtsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected resource succesfull write operation lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void rsrc_sucd_wrt_ops_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the succeeded write operations table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable sccdWritOprtsDD = azrMntrActvtyLgTest.sccdWritOprtsDD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] scdWrtOps--->"+sccdWritOprtsDD);
			if(sccdWritOprtsDD!=null && sccdWritOprtsDD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) sccdWritOprtsDD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected resource failed delete operation lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void rsrc_fld_dlt_ops_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the failed delete table.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable faildDltdLogs_DD = azrMntrActvtyLgTest.faildDltdLogs_DD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] dltEvntLogs--->"+faildDltdLogs_DD);
			if(faildDltdLogs_DD!=null && faildDltdLogs_DD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) faildDltdLogs_DD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * data driven method that adds the expected resource succesfull delete operation lines for the key and uploads the results
	 * 
	 * @param testId
	 * @param os
	 * @param column2
	 * @param browser
	 * @param resultsObject
	 * @param extra
	 * @param key
	 * @param column7
	 * @param column8
	 * @param column9
	 * @param egtest
	 */
	public void rsrc_sucd_dlt_ops_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			// Same flow as the critical events method, using the succeeded delete table; its debug
			// label is the same one the failed delete method prints.
			azrMntrActvtyLgTest = (AzrMntrActvtyLgTest) egtest;
			Hashtable sccdDltdLogs_DD = azrMntrActvtyLgTest.sccdDltdLogs_DD;
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] dltEvntLogs--->"+sccdDltdLogs_DD);
			if(sccdDltdLogs_DD!=null && sccdDltdLogs_DD.size()>0){
				String realInfo = key;
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] realInfo--->"+realInfo);
				// Removes one leading "+" before the lookup.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}

				ArrayList list = (ArrayList) sccdDltdLogs_DD.get(realInfo);
				if(azrMntrActvtyLgTest.isDebugOn)
					System.out.println("[AzrMntrActvtyLgTest_DD] list--->"+list);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						if(line!=null && line.trim().length()>0)
							addLine(line.trim());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(azrMntrActvtyLgTest.isDebugOn)
				System.out.println("[AzrMntrActvtyLgTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus){

			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}


}
