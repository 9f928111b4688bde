/*
 * Counts, for each configured directory, the files whose last change is older than a set number of
 * hours, and keeps those files for later detail reporting. The constructor parses three
 * comma-separated parameters into parallel lists indexed by directory position: display name and
 * path, age limit in milliseconds, and recursion flag. computeMeasures walks those lists in order
 * and expands any path containing '*' into matching subdirectories through getAllDirs and
 * patternMatch. It then gathers aged files with getAllFiles, stores them in ddHash under the
 * display name and reports their count as that name's measure.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DirectoryUpdateTest extends GenericTest
{
	/**
	 * Maps each display name to its list of "path|date" strings from the latest computeMeasures
	 * run; DirectoryUpdateTest_DD reads it directly.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Parallel lists: index i of each belongs to the i-th entry of Directory_List.
	 */
	private ArrayList displayNameList = null;
	private ArrayList pathList = null;
	private ArrayList maxAgeList = null;
	private ArrayList recuresiveList = null;

//-------------------------------------------------------------
//	Constructor
//-------------------------------------------------------------
	public DirectoryUpdateTest(String[] agentArgs)
	{
		super(agentArgs);
		setMeasureCount(measureCount);
		
		displayNameList = new ArrayList();
		pathList = new ArrayList();
		maxAgeList = new ArrayList();
		recuresiveList = new ArrayList();
		
		String tmp = null;
		// Each entry is either "name@path" or a bare path used as both name and path; after
		// backslashes become forward slashes, "Logs@C:\logs" gives name "Logs" and path "C:/logs".
		tmp = getValueForParam("Directory_List");
		if((tmp != null) && (tmp.length() > 0))
		{
			tmp = tmp.trim().replace('\\','/');
			StringTokenizer dirSt = new StringTokenizer(tmp,",");
			while(dirSt.hasMoreTokens())
			{
				String dirParam = dirSt.nextToken();
				if((dirParam == null) || (dirParam.length() == 0))
				{
					continue;
				}
				dirParam = dirParam.trim();
				String displayName = dirParam;
				String dirPath = dirParam;
				int atPos = dirParam.indexOf("@");
				// atPos must be above 0, so an entry starting with '@' keeps its whole text as
				// both name and path.
				if(atPos > 0)
				{
					displayName = dirParam.substring(0, atPos);
					dirPath = dirParam.substring(atPos+1);
				}
				displayNameList.add(displayName);
				pathList.add(dirPath);
			}
		}

		long maxAgeInMillis = 0;
		String tmpMaxAge = "";
		// Hours_Older holds either one value per directory or one value shared by all; any other
		// count adds nothing to maxAgeList.
		tmp = getValueForParam("Hours_Older");
		if ((tmp != null) && (tmp.trim().length() > 0))
		{
			tmp = tmp.trim();
			StringTokenizer ageSt = new StringTokenizer(tmp,",");
			int tokenCount = ageSt.countTokens();
			if(tokenCount == displayNameList.size())
			{
				while (ageSt.hasMoreTokens()) 
				{
					tmpMaxAge = ageSt.nextToken();
					try
					{
						maxAgeInMillis = Long.parseLong(tmpMaxAge);
	
					}
					catch(Exception ex)
					{
						// Text that does not parse as a whole number becomes 0, so every file
						// changed before the current moment qualifies.
						maxAgeInMillis = 0;
					}
					// Hours to milliseconds: 24 becomes 24*60*60*1000 = 86,400,000.
					maxAgeInMillis = maxAgeInMillis * 60 * 60 * 1000;
					maxAgeList.add(new Long(maxAgeInMillis));
				}
			}
			else // only one max age specified
			{
				if(tokenCount == 1)
				{					
					tmpMaxAge = ageSt.nextToken();
					try
					{
						maxAgeInMillis = Long.parseLong(tmpMaxAge);
	
					}
					catch(Exception ex)
					{
						maxAgeInMillis = 0;
					}
					maxAgeInMillis = maxAgeInMillis * 60 * 60 * 1000;
					for(int i=0; i<displayNameList.size(); i++)
					{
						maxAgeList.add(new Long(maxAgeInMillis));
					}
				}
			}
		}

		tmp = "";
		boolean tmpBool = false;
		// Uses the same per-directory or single-value scheme as Hours_Older; only "true" or "yes",
		// in any letter case, turn recursion on.
		tmp = getValueForParam("recursive");
		if((tmp != null) && (tmp.trim().length() > 0))
		{
			tmp = tmp.trim();
			StringTokenizer subDirSt = new StringTokenizer(tmp,",");
			int tokenCount = subDirSt.countTokens();
			if(tokenCount == displayNameList.size())
			{
				while (subDirSt.hasMoreTokens()) 
				{
					String tmpSubDir = subDirSt.nextToken();
					if((tmpSubDir.trim().equalsIgnoreCase("true")) || 
						(tmpSubDir.trim().equalsIgnoreCase("yes")))
					{
						tmpBool = true;
					}
					else
					{
						tmpBool = false;
					}
					recuresiveList.add(new Boolean(tmpBool));
				}
			}
			else // only one sub dir option specified
			{
				if(tokenCount == 1)
				{					
					String tmpSubDir = subDirSt.nextToken();
					if((tmpSubDir.trim().equalsIgnoreCase("true")) || 
						(tmpSubDir.trim().equalsIgnoreCase("yes")))
					{
						tmpBool = true;
					}
					else
					{
						tmpBool = false;
					}
					for(int i=0; i<displayNameList.size(); i++)
					{
						recuresiveList.add(new Boolean(tmpBool));
					}
				}
			}
		}
		else
		{
			// Without the parameter, no directory is searched recursively.
			tmpBool = false;
			for(int i=0; i<displayNameList.size(); i++)
			{
				recuresiveList.add(new Boolean(tmpBool));
			}
		}

		System.out.println("[DirectoryUpdateTest] displayNameList : " + displayNameList);
		System.out.println("[DirectoryUpdateTest] pathList        : " + pathList);
		System.out.println("[DirectoryUpdateTest] maxAgeList      : " + maxAgeList);
		System.out.println("[DirectoryUpdateTest] recuresiveList  : " + recuresiveList);
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

    public void computeMeasures(Hashtable env){
	
        // Agentless mode skips the scan, leaving ddHash from the previous run in place.
        if (meAgentless) return;
		
		// A fresh map on each run, so display names from an earlier run leave no stale lists.
		ddHash = new Hashtable();
		
		try
		{
			ArrayList dirList = new ArrayList();
			int listSize = pathList.size();
			for(int i=0; i<listSize; i++)
			{
				String tmpPath = (String)pathList.get(i);
				int starPos = tmpPath.indexOf('*');
				ArrayList tmpDirList = null;
				if(starPos > -1)
				{
					String pattern = tmpPath.replace('\\','/');
					String dirPath = pattern.substring(0,starPos);
					int slashPos = dirPath.lastIndexOf('/');
					if(slashPos >= 0)
					{
						dirPath = dirPath.substring(0,slashPos);
					}
					if(!pattern.endsWith("/"))
					{
						pattern = pattern + "/";
					}
					tmpDirList = new ArrayList();
					ArrayList subDirList = getAllDirs(dirPath, pattern);
					if((subDirList != null) && (subDirList.size() > 0))
					{
						tmpDirList.addAll(subDirList);
					}
				}
				else
				{
					tmpDirList = new ArrayList();
					tmpDirList.add(tmpPath);
				}
				
				// The i-th entries of the parallel lists supply this directory's name, age limit
				// and recursion flag.
				String displayName = (String)displayNameList.get(i);
				long maxAge        = ((Long)maxAgeList.get(i)).longValue();
				boolean recursive  = ((Boolean)recuresiveList.get(i)).booleanValue();
	
				ArrayList fileList = new ArrayList();
				int tmpDirSize = tmpDirList.size();
				for(int k=0; k<tmpDirSize; k++)
				{
					// getAllFiles returns null for a missing or empty directory, which is then
					// skipped.
					ArrayList tmpFileList = getAllFiles((String)tmpDirList.get(k), recursive, maxAge);
					if((tmpFileList != null) && (tmpFileList.size() > 0))
					{
						fileList.addAll(tmpFileList);
					}
				}
				
				ddHash.put(displayName, fileList);
				
				ArrayList measureList = new ArrayList();
				// The measure is the number of aged files found across all directories matched for
				// this entry.
				measureList.add(new Double(fileList.size()));
				addNewMeasure(displayName, measureList);
			}
		}
		catch(Exception ex)
		{
			// A failure stops work on the remaining directories; measures already added stay.
			ex.printStackTrace();
		}
	}

	/**
	 * Collects, depth-first, every directory at any depth below dirname whose absolute path, with
	 * forward slashes and a trailing '/', matches matchPattern; deeper matches are added before
	 * their parent. Returns null if dirname is not a directory or has no entries.
	 */
	private ArrayList getAllDirs(String dirname, String matchPattern)
	{
		File topDir = new File(dirname);
		
		if(topDir == null)
		{
			return null;
		}
		
		if(!topDir.isDirectory())
		{
			return null;
		}
		
		ArrayList dirList = new ArrayList();

		File[] itemarray = topDir.listFiles();

		if ((itemarray == null) || (itemarray.length == 0))
		{
			return null;
		}

		for (int i = 0; i < itemarray.length; i++) 
		{
			if (!itemarray[i].isDirectory()) 
			{
				continue;
			}
			ArrayList tmpSubList = getAllDirs(itemarray[i].getAbsolutePath(), matchPattern);
			if(tmpSubList != null)
			{
				for(int m=0; m<tmpSubList.size(); m++)
				{
					dirList.add((String)tmpSubList.get(m));
				}
			}
			String tmpItem = itemarray[i].getAbsolutePath().replace('\\','/');
			if(!tmpItem.endsWith("/"))
			{
				tmpItem = tmpItem + "/";
			}
			if(patternMatch(tmpItem, matchPattern))
			{
				dirList.add(tmpItem);
			}
		}

		return (dirList);
	}

	/**
	 * Lists the files in dirname, and in every subdirectory when subDir is true, whose last change
	 * is more than maxAge milliseconds before now, each as "path|date" with the date from
	 * Date.toString. Returns null when dirname is not a directory or is empty.
	 */
	private ArrayList getAllFiles(String dirname, boolean subDir, long maxAge)
	{
		File topDir = new File(dirname);
		
		if(topDir == null)
		{
			return null;
		}
		
		if(!topDir.isDirectory())
		{
			return null;
		}
		
		ArrayList fileList = new ArrayList();

		File[] itemarray = topDir.listFiles();

		if ((itemarray == null) || (itemarray.length == 0))
		{
			return null;
		}

		long currentTime = System.currentTimeMillis();
		int arraySize = itemarray.length;
		for (int i = 0; i < arraySize; i++) 
		{
			if(subDir && (itemarray[i].isDirectory()))
			{
				ArrayList subDirList = getAllFiles(itemarray[i].getAbsolutePath(), subDir, maxAge);
				if((subDirList != null) && (subDirList.size() != 0))
				{
					int numSubDirFiles = subDirList.size();
					for(int m=0; m<numSubDirFiles; m++)
					{
						String tmpFile = (String)subDirList.get(m);
						// entries from the sub directory are "path|date"; keep only the path
						int barPos = tmpFile.lastIndexOf("|");
						if(barPos >= 0)
						{
							tmpFile = tmpFile.substring(0, barPos);
						}
						// The stripped path is tested again against this call's currentTime before
						// the date is reattached.
						long fileLastModTime = (new File(tmpFile)).lastModified();
						if((currentTime - fileLastModTime) > maxAge)
						{
							Date fileDate = new Date(fileLastModTime);
							fileList.add(tmpFile + "|" + fileDate.toString());
						}
					}
				}
				continue;
			}
			if (!itemarray[i].isDirectory()) 
			{
				String tmpFile = itemarray[i].getAbsolutePath().replace('\\','/');
				long fileLastModTime = itemarray[i].lastModified();
				// The test is strictly greater, so with maxAge 0 a file stamped at this exact
				// millisecond is left out.
				if((currentTime - fileLastModTime) > maxAge)
				{
					Date fileDate = new Date(fileLastModTime);
					fileList.add(tmpFile + "|" + fileDate.toString());
				}
			}
		}

		return (fileList);
	}

	/**
	 * Wildcard match where '*' stands for any run of characters, including none; a pattern without
	 * '*' is compared ignoring case, otherwise case counts. The literal pieces between stars must
	 * appear in order, and the first and last must sit at the value's start and end unless the
	 * pattern begins or ends with '*'.
	 */
	private boolean patternMatch(String value, String pattern)
	{
		if(pattern.equals("*"))
		{
			return true;
		}
		
		if(pattern.indexOf("*") < 0)
		{
			if(value.equalsIgnoreCase(pattern))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		boolean matched = false;
		boolean startsWithStar = true, endsWithStar = true;
		if(pattern.startsWith("*"))
		{
			startsWithStar = true;
		}
		else
		{
			startsWithStar = false;
		}
		if(pattern.endsWith("*"))
		{
			endsWithStar = true;
		}
		else
		{
			endsWithStar = false;
		}
		StringTokenizer tok =new StringTokenizer(pattern,"*");
		int tokenCount=tok.countTokens();
		String tmpValue = new String(value);
		String[] tokenArr = new String[ tokenCount];
		int tkCount=0;
		if(tokenCount > 0) 
		{
			for(int j=0;j<tokenArr.length; j++)
			{
				tokenArr[j] = tok.nextToken();
			}
		}
		else
		{
			// A pattern made only of stars, such as "**", yields no tokens and matches nothing.
			return false;
		}
		
		String subStr = null;
		
		if((!startsWithStar) && (!tmpValue.startsWith(tokenArr[0])))
		{
			return false;
		}
		if((!endsWithStar) && (!tmpValue.endsWith(tokenArr[tokenCount-1])))
		{
			return false;
		}
		
		int startPos = -1;
		int len = 0;
		matched = false;
		subStr = null;
		for(int k=0; k<tokenArr.length; k++)
		{
			subStr = tokenArr[k];
			if((startPos = tmpValue.indexOf(subStr)) == -1)
			{
				matched = false;
				break;
			}
			matched = true;
			len = startPos + subStr.length();
			tmpValue = new String(tmpValue.substring(len));
		}
			
		return matched;
	}

	/**
	 * Runs one measurement pass, with the command-line arguments passed as agent arguments.
	 */
	public static void main(String [] args)
	  {
		DirectoryUpdateTest egTest = new DirectoryUpdateTest(args);
		egTest.computeMeasures(new Hashtable());
		
	  }
}
