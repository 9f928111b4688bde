/*
 * Turns the sign-in data collected by an AzrNonIntrctTest into output lines and uploads them, with
 * one public method per kind of detail. Each method casts its EgTest argument to AzrNonIntrctTest,
 * stores it in azureObj, reads one list or Hashtable from it, passes lines to the inherited
 * addLine, then calls the inherited uploadResults and keeps its answer in uploadStatus.
 * List-backed methods pass each stored line on after trimming it and turning "<>" into "-".
 * Hashtable-backed methods build one "~!~"-separated line per key, with the key in a fixed field,
 * the count last and the literal -5.0 in every other field. The static replace helper does the
 * substring substitution for the list methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Extends EgTest_DD, whose fieldSep, addLine, uploadResults and logToErrorFile are used
 * throughout. Each public method takes the same ten strings plus the test object and returns void,
 * so callers see the outcome only through uploadStatus and the inherited calls.
 */
public class AzrNonIntrctTest_DD extends EgTest_DD
{



	/**
	 * Holds the result of the latest uploadResults call made by any method here. It starts false
	 * and is overwritten by each call that returns normally. It keeps its old value when
	 * uploadResults throws, because the catch blocks do not assign it.
	 */
	boolean uploadStatus = false;
	/**
	 * Holds the test object from the latest call, cast from the egObj argument. Each public method
	 * reassigns it as its first step, before reading any collection, so data is never read from an
	 * object left over from an earlier call.
	 */
	AzrNonIntrctTest azureObj = null;

	/**
	 * Passes filePath to the EgTest_DD constructor and sets nothing else, so azureObj stays null
	 * until the first data method runs.
	 */
	public AzrNonIntrctTest_DD(String filePath)
	{
		super(filePath);
	}


	/**
	 * Copies each non-blank line of successSignInList into the output, then uploads. Unlike the
	 * other list methods, it returns before uploading when the list is empty or isSuccessDDEnabled
	 * is false, so in those cases uploadResults is not called and uploadStatus keeps its earlier
	 * value.
	 */
	public void Success_sign_in_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		// Collecting and uploading sit in separate try blocks. An exception while building lines,
		// such as a ClassCastException when egObj is not an AzrNonIntrctTest, is printed, and the
		// upload still runs with whatever lines were already added.
		try
		{
			azureObj = (AzrNonIntrctTest)egObj;
			ArrayList aList = azureObj.successSignInList;
			// A return here leaves the whole method, so the second try block and its upload are
			// skipped as well as the loop.
			if (aList == null || aList.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Successful_signin_dd" + " aList is null so return!");
				}
				return;
			}
			// This flag is checked only after the list test, so a null or empty list returns first
			// whatever the flag holds; either way nothing is uploaded.
			if (!azureObj.isSuccessDDEnabled)
				return;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			int sz = aList.size();
			// sz is read once before the loop, so the loop covers the list as it stood at that
			// moment.
			for (int i = 0; i < sz; i++)
			{
				String line = (String) aList.get(i);
				// Null and all-whitespace entries are dropped. The trimmed copy made for the test
				// is not kept, which is why the next line trims again.
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				// Each "<>" becomes "-", so "a<>b<>c" turns into "a-b-c". The indexOf check only
				// avoids the replace call when there is nothing to change.
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// uploadResults receives the user, test, end time, feedback, additional info,
			// conclusion, company, login and password strings; sStartTime is accepted but not
			// passed on. Its boolean answer goes into uploadStatus for callers to read after this
			// void method returns.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, 
					sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			// An upload exception is reported through logToErrorFile with a fixed message and is
			// not rethrown. The exception object itself is not logged, and uploadStatus is left
			// unchanged.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}


	/**
	 * Follows the flow of Success_sign_in_dd over failureSignInList, without the
	 * isSuccessDDEnabled gate. Only a null list stops it before the upload; an empty list passes
	 * the check, adds no lines and still calls uploadResults.
	 */
	public void Failure_sign_in_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		// The cast is the first step in the try, so a failed cast adds no lines from this call.
		// Its trace is printed by the catch below, and the upload then runs anyway.
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.failureSignInList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}

			int sz = aList.size();
			// Each kept line is trimmed and has "<>" turned into "-" before addLine, so "  x<>y "
			// becomes "x-y".
			for (int i = 0; i < sz; i++)
			{
				String line = (String) aList.get(i);
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// This runs even after the first block caught an exception, since that block only
			// prints the trace.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			// Upload failures end here with a fixed error-file message; the caller gets no
			// exception and uploadStatus keeps its previous value.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the same list flow over riskySignInList. Only a null list returns early and skips the
	 * upload; an empty one still uploads with nothing added.
	 */
	public void Risky_sign_in_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.riskySignInList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}

			int sz = aList.size();
			for (int i = 0; i < sz; i++)
			{
				// Elements are cast to String, so a non-String element throws ClassCastException
				// and ends the loop. Lines added before it remain, and the upload below still
				// runs.
				String line = (String) aList.get(i);
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// The upload is attempted whether the loop finished or was cut short by an exception.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Builds one line per entry of uniqueIpAddressHash, holding the trimmed key and its Integer
	 * count, then uploads. A null or empty table returns before the upload, so nothing is sent
	 * from this method in that case.
	 */
	public void Unique_ip_address_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
		EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.uniqueIpAddressHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			// Hashtable keys come back in no specified order, so the added lines need not follow
			// the order in which the keys were put in.
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				// Keys are cast to String; a key of any other type throws, ends the loop and
				// leaves earlier lines in place.
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				// The lookup uses the trimmed key. An entry stored under a key with surrounding
				// spaces is therefore not found this way, unless a trimmed twin exists, and is
				// skipped by the null check below.
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				// The count is appended in decimal. A key "k1" with count 3 gives a line that
				// starts "-5.0~!~-5.0~!~k1~!~" and ends "~!~3". A key that itself contains "~!~"
				// would add fields and shift everything after it.
				int ct = intObj.intValue();
				// the key goes in the third column, the count in the last one
				addLine("-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// This is called once per method call after every key has been handled, not once per
			// key.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			// As in the list methods, a thrown upload is only logged, and the method returns
			// quietly.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the table flow over uniqueLocationHash. It differs from the IP variant only in where
	 * the key goes: after three -5.0 fields, making it the fourth field.
	 */
	public void Unique_location_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.uniqueLocationHash;
			// A null or empty table skips the upload entirely; the debug message printed here is
			// the same text used by the other table methods.
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				// The key is in the fourth field and the count in the last, with the literal -5.0
				// in each field between them. The key's position is set only by how many -5.0
				// entries precede it.
				addLine("-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the table flow over uniqueAppIdHash, with the key after five -5.0 fields, making it the
	 * sixth field.
	 */
	public void Unique_app_id_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.uniqueAppIdHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				// Values are cast to Integer; a value of another type throws and stops the loop,
				// and the upload is still attempted afterwards.
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the table flow over uniqueClientAppHash; the key is the eighth field, after seven -5.0
	 * entries.
	 */
	public void Unique_client_app_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.uniqueClientAppHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				// A null value means the trimmed key has no entry of its own, so that key produces
				// no line.
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the table flow over uniqueUserNameHash. Here the fixed run of -5.0 fields comes before
	 * the key rather than after it, so only "~!~" separates the key from the count.
	 */
	public void Unique_user_name_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.uniqueUserNameHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				// The count for the trimmed key is fetched here, and a missing entry skips the
				// key, as in the other table methods.
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				// the user name goes in the column before the count
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ key + "~!~" + ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the table flow over uniqueResrcNameHash; the key is the ninth field, after eight -5.0
	 * entries.
	 */
	public void Unique_resrc_name_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.uniqueResrcNameHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				// A key "r1" with count 2 yields eight "-5.0~!~" entries, then "r1", the trailing
				// -5.0 run and finally "2".
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the same line layout as Unique_ip_address_dd, with the key in the third field, but is
	 * fed from successIpAddressHash, so the two differ only in their data.
	 */
	public void Success_ip_address_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.successIpAddressHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				// Only the source table differs from the unique IP method; keep the two layouts in
				// step if one changes.
				addLine("-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the layout of Unique_location_dd over successLocationHash: the key is in the fourth
	 * field, after three -5.0 entries.
	 */
	public void Success_location_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.successLocationHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				// The trimmed-key lookup and the null skip behave here exactly as in the other
				// table methods.
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				addLine("-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the layout of Unique_app_id_dd over successAppIdHash: the key is the sixth field, after
	 * five -5.0 entries.
	 */
	public void Success_app_id_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.successAppIdHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				// A value that is not an Integer throws here and ends the loop, and the upload
				// below still runs with the lines added so far.
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the layout of Unique_client_app_dd over successClientAppHash: the key is the eighth
	 * field, after seven -5.0 entries.
	 */
	public void Success_client_app_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.successClientAppHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			// Iteration order follows the Hashtable, not insertion, so line order may not match
			// the order in which the test added client apps.
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the layout of Unique_user_name_dd over successUserNameHash: the -5.0 run comes first,
	 * then the key, "~!~" and the count.
	 */
	public void Success_user_name_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.successUserNameHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				// For key "u1" with count 5 the line ends "-5.0~!~u1~!~5".
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ key + "~!~" + ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the layout of Unique_resrc_name_dd over successResrcNameHash: the key is the ninth
	 * field, after eight -5.0 entries.
	 */
	public void Success_resrc_name_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			Hashtable h = azureObj.successResrcNameHash;
			if (h == null || h.size() == 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] Subscrip_status_dd" + " details is null so return!");
				}
				return;
			}
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			Enumeration enm = h.keys();
			while (enm.hasMoreElements())
			{
				String key = (String) enm.nextElement();
				if (key == null || (key.trim()).length() == 0)
					continue;
				key = key.trim();
				Integer intObj = (Integer) h.get(key);
				if (intObj == null)
					continue;
				int ct = intObj.intValue();
				addLine("-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~" + key
						+ "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ ct);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// The upload runs after every key has been handled, or after the loop stopped on an
			// exception, and its result replaces uploadStatus.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the list flow over singleFctrList. A null list returns without uploading; an empty list
	 * adds nothing and still uploads.
	 */
	public void Single_fctr_signin_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.singleFctrList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}

			int sz = aList.size();
			for (int i = 0; i < sz; i++)
			{
				String line = (String) aList.get(i);
				// Blank and null entries are skipped without affecting the loop count, since sz
				// was fixed before the loop.
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// Reached even if building lines failed part way, because the first catch only prints
			// the trace.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the list flow over multiFctrList, with the same rule that only a null list skips the
	 * upload.
	 */
	public void Multi_fctr_signin_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.multiFctrList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}
			int sz = aList.size();
			for (int i = 0; i < sz; i++)
			{
				// A non-String element throws here, ending the loop while keeping the lines added
				// before it.
				String line = (String) aList.get(i);
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// The upload result is stored in uploadStatus, which the next data method call will
			// overwrite.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the list flow over modernAuthClientList. Lines pass through unchanged apart from
	 * trimming and the "<>" to "-" substitution.
	 */
	public void Modern_auth_signin_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.modernAuthClientList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}

			int sz = aList.size();
			for (int i = 0; i < sz; i++)
			{
				String line = (String) aList.get(i);
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				// "p<>q<>" becomes "p-q-", since replace keeps an empty tail as nothing.
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// As in the other methods, sStartTime is not among the values handed to uploadResults.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the list flow over legacyAuthClientList; a null list returns before the upload, and an
	 * empty list still uploads.
	 */
	public void Legacy_auth_signin_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.legacyAuthClientList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}

			int sz = aList.size();
			for (int i = 0; i < sz; i++)
			{
				// The list holds raw objects, so each element is cast to String before trimming.
				String line = (String) aList.get(i);
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// An exception from this call is caught below and logged, not passed to the caller.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Uses the list flow over failureCndtnlAccList, matching the other list methods step for step.
	 */
	public void Failed_cndtnl_acc_dd(
			 String sUserName,
		     String sTestName,
		     String sStartTime,
		     String sEndTime,
		     String sFeedBack,
		     String sAdditionalInfo,
		     String sConclusion,
		     String sCompany,
		     String sLoginName,
		     String sPassword,
			EgTest egObj)
	{
		try
		{

			azureObj = (AzrNonIntrctTest)egObj;
			String uName = sConclusion;
			if(uName.startsWith("+"))
				uName = uName.substring(1);
			ArrayList aList = azureObj.failureCndtnlAccList;
			if (aList == null || aList.size() < 0)
			{
				if (azureObj.isDebugOn)
				{
					System.out.println("[AzrNonIntrctTest_DD] aList is null so return!");
				}
				return;
			}

			int sz = aList.size();
			for (int i = 0; i < sz; i++)
			{
				// Null entries are tested before trim, so they are skipped without a
				// NullPointerException.
				String line = (String) aList.get(i);
				if (line == null || (line.trim()).length() == 0)
				{
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep))
					line = replace(line, fieldSep, fieldSep);
				if (line.indexOf("<>") > -1)
					line = replace(line, "<>", "-");
				addLine(line);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// This is the last call in the method, so whatever uploadResults returns is what
			// uploadStatus holds afterwards.
			uploadStatus = uploadResults(sUserName, sTestName, sEndTime, sFeedBack, sAdditionalInfo, sConclusion, sCompany, sLoginName, sPassword);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}



//	substitute all occurrences of search string in the input
	public static String replace(String strIn, String search, String replace)
	{
		// Builds the result left to right in sbf while input is cut down past each match. Matches
		// do not overlap, so replace("aaa", "aa", "x") gives "xa". A null strIn throws at the
		// first indexOf.
		StringBuffer sbf = new StringBuffer();
		String input = strIn;
		// search must be non-empty: an empty search is found at index 0 on every pass and input
		// never gets shorter, so the loop would not end.
		while (input.indexOf(search) > -1)
		{
			// Appends the text before the first match plus the replacement. The replacement may be
			// empty, which just deletes each match. indexOf runs again on the next line against
			// the same unchanged input, so both calls find the same position.
			sbf.append((input.substring(0, input.indexOf(search)) + replace));
			// Drops the match and everything before it. For "a<>b<>c" with "<>" and "-", pass one
			// appends "a-" and leaves "b<>c", and pass two appends "b-" and leaves "c".
			input = input.substring(input.indexOf(search)+search.length(), input.length());
		}
		// Appends the tail after the last match, here "c", giving "a-b-c". With no match at all,
		// the whole input is appended unchanged.
		if (input.length() > 0)
		{
			sbf.append(input);
		}
		// An empty strIn gives an empty result, since neither the loop nor the tail step appends
		// anything.
		return sbf.toString();
	}
}
