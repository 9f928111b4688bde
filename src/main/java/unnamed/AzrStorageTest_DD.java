/*
 * Turns the per-key data held by an AzrStorageTest into result lines and uploads them. Each public
 * _dd method casts the passed EgTest to AzrStorageTest and stores it in azureObj. It then strips a
 * leading plus from key and looks that key up in one of the test's tables: storage_DD maps keys to
 * a single string, while the file share, blob, table and queue tables map keys to lists of lines.
 * Lines are queued with the inherited addLine, then uploadResults sends them with the job and test
 * details, and its outcome is kept in uploadStatus. The static replace helper swaps the "~!~"
 * separator for fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrStorageTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call; every _dd method overwrites it, and
	 * this class never resets it between calls.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the test argument at the start of each _dd method, so each call replaces the
	 * reference left by the previous one.
	 */
	AzrStorageTest azureObj = null;
	public AzrStorageTest_DD(String tagToAvoid)
	{
		super(tagToAvoid);
	}

	/**
	 * Adds the whole storage_DD entry as a single line, without the "~!~" to fieldSep conversion
	 * the list-based methods apply, and then uploads. testCaseId is accepted but not passed to
	 * uploadResults.
	 */
	public void Prvsng_state_dd(String jobName,String buildNumber,String testCaseId,String operation,String module,String testCase,String key,String provider,String schedule,String ip, EgTest test)
	{
		try
		{
			// If test is not an AzrStorageTest, the cast throws; the catch below prints the trace
			// and control falls through to the upload step.
			azureObj=(AzrStorageTest)test;

			Hashtable storage_DD=azureObj.storage_DD;
			// A missing or empty table returns from the whole method, so nothing is uploaded; only
			// an exception in this block reaches the upload try.
			if(storage_DD==null || storage_DD.size()==0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] details is null so return!");
				return;
			}
			String lookupKey=key;
			// Only one leading plus is removed, so key "+acct1" looks up "acct1" and "++acct1"
			// looks up "+acct1".
			if(lookupKey.startsWith("+"))
				lookupKey=lookupKey.substring(1);

			String details=(String)storage_DD.get(lookupKey);
			if(((AzrStorageTest)azureObj).isDebugOn)
				System.out.println("[AzrStorageTest_DD] Provisioning_state_dd list -->"+details);
			// A missing or blank entry also returns before the upload.
			if(details==null || details.trim().length()==0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] Provisioning_state_dd line is null so return!");
				return;
			}
			addLine(details);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Runs after the lines were added, or after an exception stopped the block above partway,
		// in which case any lines already added are still sent.
		try
		{
			uploadStatus=uploadResults(jobName,buildNumber,operation,module,testCase,key,provider,schedule,ip);
			if(uploadStatus) return;
		}
		catch(Exception e)
		{
			// Only this fixed text is logged; the exception itself is discarded.
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Follows the same flow as Prvsng_state_dd, but fileShareDDHash values must be ArrayLists of
	 * strings, and each non-blank element becomes its own result line.
	 */
	public void File_cntr_count_dd(String jobName,String buildNumber,String testCaseId,String operation,String module,String testCase,String key,String provider,String schedule,String ip, EgTest test)
	{
		try
		{
			azureObj=(AzrStorageTest)test;

			Hashtable fileShareDDHash=azureObj.fileShareDDHash;
			if(fileShareDDHash==null || fileShareDDHash.size()==0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] Network rule details is null so return!");
				return;
			}
			String lookupKey=key;
			if(lookupKey.startsWith("+"))
				lookupKey=lookupKey.substring(1);

			// A value that is not an ArrayList throws here; the trace is printed and the upload
			// still runs with no lines added.
			ArrayList aList=(ArrayList)fileShareDDHash.get(lookupKey);
			if(aList==null || aList.size()<0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] aList is null so return!");
				return;
			}
			int size=aList.size();
			// Elements are trimmed and blank ones skipped. When fieldSep is not "~!~" (ignoring
			// case), every occurrence is rewritten; with fieldSep "|", the element " a~!~b "
			// becomes "a|b".
			for(int i=0;i<size;i++)
			{
				String line=(String)aList.get(i);
				if(line==null || line.trim().length()==0) continue;
				line=line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line=replace(line,"~!~",fieldSep);

				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] line -->"+line);
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus=uploadResults(jobName,buildNumber,operation,module,testCase,key,provider,schedule,ip);
			if(uploadStatus) return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same as File_cntr_count_dd, but reads its lines from blobCntnerDDHash.
	 */
	public void Blob_cntr_count_dd(String jobName,String buildNumber,String testCaseId,String operation,String module,String testCase,String key,String provider,String schedule,String ip, EgTest test)
	{
		try
		{
			azureObj=(AzrStorageTest)test;

			Hashtable blobCntnerDDHash=azureObj.blobCntnerDDHash;
			if(blobCntnerDDHash==null || blobCntnerDDHash.size()==0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] Network rule details is null so return!");
				return;
			}
			String lookupKey=key;
			if(lookupKey.startsWith("+"))
				lookupKey=lookupKey.substring(1);

			ArrayList aList=(ArrayList)blobCntnerDDHash.get(lookupKey);
			if(aList==null || aList.size()<0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] aList is null so return!");
				return;
			}
			int size=aList.size();
			for(int i=0;i<size;i++)
			{
				String line=(String)aList.get(i);
				if(line==null || line.trim().length()==0) continue;
				line=line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line=replace(line,"~!~",fieldSep);

				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] line -->"+line);
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus=uploadResults(jobName,buildNumber,operation,module,testCase,key,provider,schedule,ip);
			if(uploadStatus) return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same as File_cntr_count_dd, but reads its lines from tableDDHash.
	 */
	public void Table_cntr_count_dd(String jobName,String buildNumber,String testCaseId,String operation,String module,String testCase,String key,String provider,String schedule,String ip, EgTest test)
	{
		try
		{
			azureObj=(AzrStorageTest)test;

			Hashtable tableDDHash=azureObj.tableDDHash;
			if(tableDDHash==null || tableDDHash.size()==0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] Network rule details is null so return!");
				return;
			}
			String lookupKey=key;
			if(lookupKey.startsWith("+"))
				lookupKey=lookupKey.substring(1);

			ArrayList aList=(ArrayList)tableDDHash.get(lookupKey);
			if(aList==null || aList.size()<0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] aList is null so return!");
				return;
			}
			int size=aList.size();
			for(int i=0;i<size;i++)
			{
				String line=(String)aList.get(i);
				if(line==null || line.trim().length()==0) continue;
				line=line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line=replace(line,"~!~",fieldSep);

				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] line -->"+line);
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus=uploadResults(jobName,buildNumber,operation,module,testCase,key,provider,schedule,ip);
			if(uploadStatus) return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same as File_cntr_count_dd, but reads its lines from queueDDHash.
	 */
	public void Queue_cntr_count_dd(String jobName,String buildNumber,String testCaseId,String operation,String module,String testCase,String key,String provider,String schedule,String ip, EgTest test)
	{
		try
		{
			azureObj=(AzrStorageTest)test;

			Hashtable queueDDHash=azureObj.queueDDHash;
			if(queueDDHash==null || queueDDHash.size()==0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] Network rule details is null so return!");
				return;
			}
			String lookupKey=key;
			if(lookupKey.startsWith("+"))
				lookupKey=lookupKey.substring(1);

			ArrayList aList=(ArrayList)queueDDHash.get(lookupKey);
			if(aList==null || aList.size()<0)
			{
				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] aList is null so return!");
				return;
			}
			int size=aList.size();
			for(int i=0;i<size;i++)
			{
				String line=(String)aList.get(i);
				if(line==null || line.trim().length()==0) continue;
				line=line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line=replace(line,"~!~",fieldSep);

				if(((AzrStorageTest)azureObj).isDebugOn)
					System.out.println("[AzrStorageTest_DD] line -->"+line);
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus=uploadResults(jobName,buildNumber,operation,module,testCase,key,provider,schedule,ip);
			if(uploadStatus) return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Scans left to right, matching case-sensitively and without overlaps. It appends the text
	 * before each match followed by replace, then cuts str just past the match. For ("a~!~b~!~",
	 * "~!~", "|"), the first pass appends "a|", the second appends "b|", and the remainder is
	 * empty, giving "a|b|".
	 */
	public static String replace(String str, String pattern, String replace)
	{
		StringBuffer result = new StringBuffer();
		StringBuffer temp = null;
		while(str.indexOf(pattern)>-1)
		{
			temp = new StringBuffer();
			temp.append(str.substring(0,str.indexOf(pattern)) + replace);
			result.append(temp);
			/* Drop the part of the string that has already been appended to the result buffer. */
			str = str.substring(str.indexOf(pattern)+pattern.length(),str.length());
		}
		/* Once the pattern no longer occurs, append the remaining string. */
		if(str.length()>0)
		{
			result.append(str);
		}
		// Input with no match comes back with equal content, and an empty input gives "".
		return result.toString();
	}
}
