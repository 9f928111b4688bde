/*
 * Turns sign-in result data held by an AzrMngdIdntyTest object into field-separated text lines and
 * uploads them through the inherited EgTest_DD methods. Each *_dd method follows one pattern: it
 * casts the passed EgTest, reads one list or Hashtable from it, returns early when that source is
 * null (and, for most, when it is empty), hands each built line to addLine, then calls
 * uploadResults and keeps the result in uploadStatus. List-based methods pass stored lines on with
 * "<>" rewritten as "-". Hashtable-based methods emit one 17-column line per key, with the key in
 * a column chosen by the method and the Integer count in the last column. Errors while building
 * lines are printed and do not stop the upload, but an early return does.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrMngdIdntyTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call from any *_dd method. Each call overwrites
	 * it, while a call that returns early or whose upload throws leaves the previous value in
	 * place.
	 */
	boolean uploadStatus = false;

	/**
	 * Set from the EgTest argument at the start of every *_dd method, so it refers to the object
	 * of the latest call. A failed cast throws before assignment and leaves the earlier reference
	 * here.
	 */
	AzrMngdIdntyTest azureObj = null;

	/**
	 * Passes reportType straight to the EgTest_DD constructor; the two fields keep their declared
	 * defaults.
	 */
	public AzrMngdIdntyTest_DD(String reportType) {
		super(reportType);
	}

	// Successful sign-in

	public void  Success_sign_in_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		// The null or empty list test and the isSuccessDDEnabled test both return from the whole
		// method, so in those cases uploadResults below is never reached; when the loop finishes
		// or throws, control goes on to the upload.
		try {
			azureObj = (AzrMngdIdntyTest)et;
			// Elements are cast to String as they are read; a non-String element throws
			// ClassCastException, which ends the loop and is printed by the catch below.
			ArrayList aList = azureObj.successSignInList;
			if (aList == null || aList.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] " +
							"Successful_signin_dd aList is null so return!");

				return;
			}

			// This test runs after the list test, so the flag only matters once the list has
			// entries; either way a return here skips the upload.
			if (azureObj.isSuccessDDEnabled == false)
				return;

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			int arrSize = aList.size();
			for( int i = 0; i < arrSize; i++) {
				String logStr = (String) aList.get(i);

				// Null or blank entries produce no line, so fewer than arrSize lines can be added.
				if (logStr == null || logStr.trim().length() == 0)
					continue;

				logStr = logStr.trim();

				// Stored lines use "~!~" between fields. When the configured fieldSep differs
				// (compared ignoring case), each "~!~" is rewritten, so with fieldSep "|" the
				// entry "a~!~b" becomes "a|b"; when fieldSep is "~!~" the line stays as stored.
				if (!fieldSep.equalsIgnoreCase("~!~"))
					logStr = replace(logStr, "~!~", fieldSep);

				// Every "<>" becomes "-", so "x<>y" is added as "x-y"; the indexOf test just skips
				// the replace call when nothing would change.
				if (logStr.indexOf("<>") > -1)
					logStr = replace(logStr, "<>", "-");

				// One addLine call per kept entry, in list order.
				addLine(logStr);
			}

		} catch (Exception e) {
			// Exceptions from the cast, the list reads, replace or addLine are printed here and
			// execution carries on into the upload block below.
			e.printStackTrace();
		}

		try {
			// The number argument reaches uploadResults as received, leading "+" included.
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			// Only a fixed message is logged; the exception itself is dropped and uploadStatus
			// keeps its prior value.
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	// Failed sign-in
	public void  Failure_sign_in_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		// Unlike the successful sign-in path there is no isSuccessDDEnabled test, so this method
		// proceeds whatever that flag holds.
		try {
			azureObj = (AzrMngdIdntyTest)et;

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			ArrayList aList = azureObj.failureSignInList;

			// A null list returns before the upload; for any other list the loop below runs and
			// the upload follows.
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] aList is null so return!");

				return;
			}

			int arrSize = aList.size();
			for( int i = 0; i < arrSize; i++) {
				String logStr = (String) aList.get(i);

				if (logStr == null || logStr.trim().length() == 0)
					continue;

				logStr = logStr.trim();

				// The same "~!~" to fieldSep rewrite as for successful sign-in lines, applied
				// after trimming.
				if (!fieldSep.equalsIgnoreCase("~!~"))
					logStr = replace(logStr, "~!~", fieldSep);

				if (logStr.indexOf("<>") > -1)
					logStr = replace(logStr, "<>", "-");

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Unique IP address
	public void  Unique_ip_address_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		try {
			azureObj = (AzrMngdIdntyTest)et;

			// Keys are expected to be String and values Integer; any other type throws
			// ClassCastException, which aborts the loop and lands in the catch below.
			Hashtable hash = azureObj.uniqueIpAddressHash;

			// A null or empty Hashtable returns before uploadResults, so nothing is uploaded for
			// this call.
			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] " +
							"Unique_ip_address_dd details is null so return!");

				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			// Hashtable enumeration order is not defined, so these lines come out in no fixed
			// order from run to run.
			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				// The value is fetched with the trimmed key; a key stored with leading or trailing
				// spaces finds no value unless its trimmed form is also a key, and is then skipped
				// by the null test.
				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Builds 17 columns joined by fieldSep: the key in column 4, the count in column
				// 17 and "-5" in all others. With fieldSep "|", key "k1" and count 3 this gives
				// "-5|-5|-5|k1|-5|-5|-5|-5|-5|-5|-5|-5|-5|-5|-5|-5|3".
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + strKey + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the loop whether it completed or was cut short by an exception.
		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Unique Location
	public void  Unique_location_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {
		try {
			azureObj = (AzrMngdIdntyTest)et;

			// Same key-to-count walk as for unique IP addresses, reading uniqueLocationHash
			// instead.
			Hashtable hash = azureObj.uniqueLocationHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD]" +
							" Unique_location_dd details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Same 17-column layout with the key moved to column 5; columns 1 to 4 and 6 to 16
				// hold "-5" and column 17 the count.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + strKey + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Unique App Id
	public void  Unique_app_id_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {
		try {
			azureObj = (AzrMngdIdntyTest)et;

			// Reads uniqueAppIdHash from the object cast just above; the result of the cast is
			// also stored in azureObj.
			Hashtable hash = azureObj.uniqueAppIdHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] " +
							"Unique_app_id_dd details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 7 of 17; with fieldSep "|", key "k1" and count 2 this yields six
				// "-5" columns, then k1, then nine "-5" columns, then 2.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + strKey +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + iVal;
				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Unique Srvc Prncpl
	public void  Unique_srvc_prncpl_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {
		try {
			azureObj = (AzrMngdIdntyTest)et;

			// Entries come from uniqueSrvcPrncplHash; a null key cannot occur in a Hashtable, so
			// the null test only matters for the blank-key case.
			Hashtable hash = azureObj.uniqueSrvcPrncplHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] " +
							"Unique_srvc_prncpl_dd details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 3 of 17, after two "-5" columns; the count stays in column 17 as
				// in the other Hashtable methods.
				String logStr = "-5" + fieldSep  + "-5" + fieldSep + strKey +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5"+ fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Unique Resrc Name
	public void  Unique_resrc_name_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		try {
			azureObj = (AzrMngdIdntyTest)et;

			// A null or empty uniqueResrcNameHash ends the call before the upload, printing a
			// message only when isDebugOn is set.
			Hashtable hash = azureObj.uniqueResrcNameHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD]" +
							"  details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 8 of 17, the rightmost key position used by these methods; columns
				// 1 to 7 and 9 to 16 hold "-5".
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + strKey + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Failure IP address
	public void  Failure_ip_address_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		try {

			azureObj = (AzrMngdIdntyTest)et;

			// Failure lines put each key in the same column as the matching unique method, so
			// consumers can read both kinds the same way.
			Hashtable hash = azureObj.failureUniqueIpAddressHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD]" +
							"  details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 4 of 17 and the count in column 17, the same layout as the unique
				// IP address lines.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				strKey + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep  + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Failure Location
	public void  Failure_location_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		try {
			azureObj = (AzrMngdIdntyTest)et;

			// Reads failureUniqueLocationHash; values must unbox to int, so a null value is
			// skipped rather than unboxed.
			Hashtable hash = azureObj.failureUniqueLocationHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 5 of 17, matching the unique location layout.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + strKey + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep  + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep+  "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Failure App Id
	public void  Failure_app_id_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		try {
			azureObj = (AzrMngdIdntyTest)et;

			// Reads failureUniqueAppIdHash under the same null, empty and blank-key rules as the
			// other Hashtable methods.
			Hashtable hash = azureObj.failureUniqueAppIdHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD]" +
							"  details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 7 of 17, matching the unique app id layout.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + strKey + fieldSep +
				"-5" + fieldSep +"-5" + fieldSep  + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep+ "-5" + fieldSep +
				"-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Failure Srvc Prncpl
	public void  Failure_srvc_prncpl_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {
		try {

			azureObj = (AzrMngdIdntyTest)et;

			// Reads failureUniqueSrvcPrncplHash; a cast failure on a key or value ends the loop
			// early, and the upload still runs.
			Hashtable hash = azureObj.failureUniqueSrvcPrncplHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD]" +
							"  details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 3 of 17, matching the unique service principal layout.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + strKey + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5"  + fieldSep + "-5" + fieldSep + "-5" +fieldSep +
				"-5" + fieldSep + "-5" + fieldSep+ "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Failure Resrc Name
	public void  Failure_resrc_name_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {
		try {

			azureObj = (AzrMngdIdntyTest)et;

			// Reads failureUniqueResrcNameHash; only non-blank keys with a non-null Integer value
			// produce a line.
			Hashtable hash = azureObj.failureUniqueResrcNameHash;

			if (hash == null || hash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD]" +
					"details is null so return!");
				return;
			}

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			Enumeration hashKeys = hash.keys();

			while (hashKeys.hasMoreElements()) {

				String strKey = (String) hashKeys.nextElement();

				if (strKey == null || strKey.trim().length() == 0)
					continue;

				strKey = strKey.trim();

				Integer val = (Integer) hash.get(strKey);
				if (val == null)
					continue;

				int iVal = val.intValue();

				// Key in column 8 of 17, matching the unique resource name layout.
				String logStr = "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				"-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +
				strKey + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + "-5" + fieldSep +  "-5" + fieldSep + "-5" +
				fieldSep + "-5" + fieldSep + iVal;

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Failed Cndtnl Acc
	public void  Failed_cndtnl_acc_dd(String  accRecvFile, String accDestFile,
			String countryPop, String path, String fileName, String conRecvFile,
			String number, String encType, String type, String assrtionLevel, EgTest et) {

		// As with failed sign-in there is no isSuccessDDEnabled test; failureCndtnlAccList is read
		// after the cast.
		try {
			azureObj = (AzrMngdIdntyTest)et;

			String extNum = number;
			extNum = (extNum.startsWith("+"))? extNum.substring(1) : extNum; //remove +

			ArrayList aList = azureObj.failureCndtnlAccList;

			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrMngdIdntyTest_DD] aList is null so return!");

				return;
			}

			int arrSize = aList.size();
			for( int i = 0; i < arrSize; i++) {
				String logStr = (String) aList.get(i);

				if (logStr == null || logStr.trim().length() == 0)
					continue;

				logStr = logStr.trim();

				if (!fieldSep.equalsIgnoreCase(fieldSep))
					logStr = replace(logStr, fieldSep, fieldSep);

				// Each "<>" is still rewritten as "-" before the line is added.
				if (logStr.indexOf("<>") > -1)
					logStr = replace(logStr, "<>", "-");

				addLine(logStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Called once per method call, after all lines for this list are added.
			uploadStatus = uploadResults(accRecvFile, accDestFile, path, fileName, conRecvFile, number,
					encType, type, assrtionLevel);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Replaces every non-overlapping occurrence of str1 in str with str2, left to right; str1 must
	 * not be empty, since indexOf("") returns 0 on every pass and the loop would never end, and a
	 * null str or str1 throws NullPointerException.
	 */
	public static String replace(String str,String str1,String str2){
		StringBuffer sb=new StringBuffer();

		while(str.indexOf(str1)>-1){
			// Each pass copies the text before the first match plus str2, then cuts str to just
			// after that match; str2 goes into the buffer, not back into str, so it is never
			// rescanned and replacing "-" with "--" still ends. For replace("a~!~b~!~c", "~!~",
			// "|") the passes add "a|" and "b|", leaving "c".
			sb.append(str.substring(0,str.indexOf(str1))+str2);
			str=str.substring(str.indexOf(str1)+str1.length(),str.length());
		}

		// Appends the text after the last match, giving "a|b|c" in that example; a string ending
		// in str1 leaves nothing here, so "a~!~" yields "a|".
		if(str.length()>0){
			sb.append(str);
		}

		return sb.toString();
	}
}
