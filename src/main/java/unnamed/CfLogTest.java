/*
 * Counts new lines in one or more log files that contain "processing template", and totals
 * per-template elapsed times parsed from those lines. The constructor reads the host, port and a
 * pipe-separated file list, and fixes one info name, one '*'-wrapped pattern and a "0:0" context
 * window. Each executeTest call resets the timing tables, then for every file performTestFor asks
 * readAlertFile for lines appended since the previous call, and computeErrorCount, through
 * isMatch, collects each matching line with its context. Match counts become one value per file
 * and info name; readAlertFile must run before computeErrorCount because both use
 * al_alertFileLines.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CfLogTest extends EgTest
{
	/**
	 * Index of the single output field (numOutputFields is 1) that every match count is written
	 * to.
	 */
	private static int errorCountIndex = 0;
	private static String thisTest = "CfLogTest";

	/**
	 * Full paths from -logFile with slashes normalized; fileNames holds the base name at the same
	 * position, so the two lists must stay the same length.
	 */
	ArrayList path = new ArrayList();
	ArrayList fileNames = new ArrayList();

	/**
	 * Last seen modification time and size per base file name, used by readAlertFile to detect
	 * growth; two paths with the same base name share one entry.
	 */
	Hashtable holdTimeStamp = new Hashtable();
	Hashtable holdFileSize = new Hashtable();

	/**
	 * Parallel settings: al_infos at position i names the value for al_patterns at position i, and
	 * al_prevPostLines holds "before:after" context sizes, one per pattern when the counts match,
	 * otherwise only the first is used.
	 */
	ArrayList al_prevPostLines ;
	ArrayList al_patterns ;
	ArrayList al_infos ;


	/**
	 * Per template name, the summed elapsed time and the number of timed lines seen in the current
	 * executeTest run; both are replaced with empty tables at the start of each run.
	 */
	public Hashtable fileTimeMap = new Hashtable();
	public Hashtable fileCountMap = new Hashtable();

	private static String warnPat = "Warning";
	/**
	 * Marker for lines that carry a template name and time; patLen is used to skip past it when
	 * extracting the rest of the line.
	 */
	private static String pat = "processing template";
	private static int patLen = pat.length();

	//Declarations of Data Variables
	ArrayList al_alertFileLines = new ArrayList();

	public CfLogTest (String [] args)
	{
		super(args);
		numOutputFields = 1;

		String monitorAreasFile = null;
		String infoFile = null;

		// The host must come first; without it only a usage message is printed, the patterns stay
		// null and executeTest later reports that no search pattern was given.
		if(args.length < 2 || ( ! args[0].equalsIgnoreCase("-host")) )
			System.err.println("Usage: " + thisTest +  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
		else
		{
			targetHost =  new String(args[1]);
			portNo =  new String("NULL");

			if(args.length > 2)
			{
				// Options after the host are scanned in any order; unknown ones are skipped, and a
				// -logFile with nothing after it is ignored.
				for(int i = 2; i < args.length; i++)
				{
					if(args[i].equalsIgnoreCase("-port"))
					{
						// A -port with no value returns from the constructor here, which also
						// leaves the patterns unset.
						i++;
						if(i >= args.length)
						{
							System.err.println("Usage: " + thisTest +  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						portNo =  new String(args[i]);
					}
					else if(args[i].equalsIgnoreCase("-logFile"))
					{
						i++;
						if(i < args.length)
						{
							String logFile = new String(args[i].trim());
							System.out.println("LOG FILE is " + logFile);
							StringTokenizer st = new StringTokenizer(logFile,"|");
							while (st.hasMoreTokens())
							{
								// Backslashes become forward slashes so one lastIndexOf finds the
								// base name for both path styles, e.g. "C:\logs\a.log|/var/b.log"
								// gives paths C:/logs/a.log and /var/b.log with names a.log and
								// b.log.
								String tmpFileName = findAndReplaceString(st.nextToken().trim(),"\\","/");
								int index = tmpFileName.lastIndexOf("/");
								String realFileName = tmpFileName;
								if (index >= 0)
									realFileName = realFileName.substring(index + 1);
								fileNames.add(realFileName);
								path.add(tmpFileName);
							}
						}
					}
				}
			}
			//set the additional params for fields....
			//search pattern, prevpostlines for search..... and info field names corresponding to search patterns
			//sequential placing will help in associating them.....

			String taskParams = "Warnings:"+"*"+pat+"*";
			// Each entry is "before:after" lines of context; with 0:0 a match holds only its own
			// line.
			String parseParams = "0:0";
			if(taskParams != null)
			{
				al_prevPostLines = new ArrayList();
				StringTokenizer st = new StringTokenizer(parseParams,"|");
				int noOfStrParseSets = st.countTokens();
				// Patterns for each info set is delimited by |
				// Each pattern values are separated by :
				for(int i=0; i< noOfStrParseSets ; i++)
				{
					al_prevPostLines.add(st.nextToken());
				}

				al_patterns = new ArrayList();
				al_infos = new ArrayList();

				st = new StringTokenizer(taskParams,"|");
				noOfStrParseSets = st.countTokens();
				// Each |-separated set is "info:pattern"; here the single set yields info Warnings
				// and pattern *processing template*.
				for(int i=0; i< noOfStrParseSets ; i++)
				{
					String sTemp = st.nextToken();
					System.out.println("S_TEMP " + sTemp);
					StringTokenizer tmpst = new StringTokenizer(sTemp,":");

					//remove the values from fixed positions  inside the parameter string
					al_infos.add(tmpst.nextToken());
					al_patterns.add(tmpst.nextToken());
				}
			}
		}
	}

	public boolean executeTest()
	{
		initTest();
		fileTimeMap = new Hashtable();
		fileCountMap = new Hashtable();

		// Without patterns the test reports an error message and returns true; without files it
		// reports empty results and returns false.
		if(al_patterns ==null || al_patterns.size() == 0)
		{
			errorMsg = new String("Search pattern not specified in " + thisTest);
			updateAllResultSets();
			return true;
		}

		if(path ==null || path.size() == 0)
		{
			updateAllResultSets();
			return false;
		}
		else
		{
			boolean retStatus = true;
			int noOfFiles = path.size();
			// Files are processed in the order given; the result is false if performTestFor
			// returns false for any of them.
			for (int i=0; i<noOfFiles; i++)
			{
				if (!performTestFor((String) path.get(i), (String)fileNames.get(i)))
				retStatus = false;
			}
			updateAllResultSets();
			return retStatus;
		}
	}

	/**
	 * Adds one value per info name for a file: the number of matches among lines appended since
	 * the previous check, or 0 when nothing new was read. A missing file adds nothing, and an
	 * exception is appended to errorMsg.
	 */
	private boolean performTestFor(String realPath, String realFileName)
	{
		File aFile = new File(realPath);

		if(! aFile.exists())
		{
			return false;
		}
		try
		{

			long newTimeStamp = aFile.lastModified();
			long newFileSize = aFile.length();

			boolean alertFileLinesRead = readAlertFile(newTimeStamp, newFileSize, realPath, realFileName);
			for(int i=0; i< al_infos.size(); i++)
			{
				ArrayList al_dataVec = null;
				// When every pattern has its own context entry they are paired by index; otherwise
				// all patterns share the first entry.
				if(al_infos.size() == al_prevPostLines.size()) //1:1 mapping
				{
					if (alertFileLinesRead)
						al_dataVec = computeErrorCount((String)al_patterns.get(i),(String)al_prevPostLines.get(i));
					else
						al_dataVec = new ArrayList();
				}
				else
				{
					if (alertFileLinesRead)
						al_dataVec = computeErrorCount((String)al_patterns.get(i),(String)al_prevPostLines.get(0));
					else
						al_dataVec = new ArrayList();
				}
				// This counts matches, i.e. context groups, not the lines inside them.
				double errorVal = al_dataVec.size();

				// E.g. file app.log with info Warnings gives the field separator followed by
				// "app.log:Warnings", placed after the site name.
				String dataString = new String(configInfo.infoFieldSeparator + realFileName + ":" + (String)al_infos.get(i) );
				addValueToResultSet(new String(siteName +siteAndInfoSeparator + dataString),errorCountIndex, errorVal);
			}
		}
		catch (Exception ex)
		{
			System.out.println("Error in Compute measures");
			errorMsg = errorMsg + "Exception " + ex.toString() + " in " + thisTest;
			return true;
		}
		return false;

	}

	//reads the lines added to the file since the last check
	private boolean readAlertFile(long curTimeStamp, long curFileSize, String realPath, String realFileName)
	{
		Long oldTS = null, oldFS=null;
		long timeStamp, fileSize;
		al_alertFileLines = new ArrayList();
		oldTS = (Long) holdTimeStamp.get(realFileName);
		oldFS = (Long) holdFileSize.get(realFileName);
		// On the first check for a name the baseline is the current state, so the change test
		// below fails and nothing is read; only later growth is counted.
		if(oldTS == null || oldFS ==  null) //first time it is read
		{
			timeStamp =  curTimeStamp;  //put the current values
			fileSize = curFileSize;
			holdTimeStamp.put(realFileName,new Long(timeStamp));
			holdFileSize.put(realFileName,new Long(fileSize));
		}
		else
		{
			timeStamp = oldTS.longValue();
			fileSize = oldFS.longValue();
		}
		// Current time and size are stored before reading, so if reading fails those bytes are not
		// retried; a shrunken file sets a smaller baseline from which later growth is read.
		holdTimeStamp.put(realFileName,new Long(curTimeStamp));
		holdFileSize.put(realFileName,new Long(curFileSize));

		// file modified and grown since the last check
		if ((curTimeStamp != timeStamp) && (curFileSize > fileSize))
		{
			LogFileReader lfReader = null;
			try
			{
				// The reader is given the previous size, e.g. a file that grew from 1000 to 1500
				// bytes with a new timestamp is opened with 1000; its newFileSize then becomes the
				// stored size.
				lfReader = new LogFileReader(realPath,fileSize);
				al_alertFileLines = lfReader.readAllLines();
				fileSize = lfReader.newFileSize;
				holdFileSize.put(realFileName,new Long(fileSize));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// A read failure returns false, so the caller reports 0 for this file.
				return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Returns one context list per line of al_alertFileLines that matches any '+'-separated
	 * alternative in searchPattern, and adds timing data from matched lines to fileCountMap and
	 * fileTimeMap.
	 */
	public  ArrayList computeErrorCount(String searchPattern, String prevPostLines)
	{
		int totWarnings = 0;
		int totInfos = 0;

		//Read prevPostLines for previous and post lines to be grabed
		StringTokenizer prevPostSt = new StringTokenizer(prevPostLines,":");
		// prevPostLines must be two integers separated by ':'; anything else throws, and the catch
		// in performTestFor records the exception.
		int prevLines = Integer.parseInt(prevPostSt.nextToken());
		int postLines = Integer.parseInt(prevPostSt.nextToken());

		//Read the patterns delimited by +
		StringTokenizer patSt = new StringTokenizer(searchPattern,"+");
		int numPatterns = patSt.countTokens();
		ArrayList patterns = new ArrayList();
		for(int i=0; i<numPatterns; i++)
		patterns.add(patSt.nextToken());


		//Search among the alert file lines for finding the match for the pattern
		ArrayList sublistOfLines = new ArrayList();

		for(int i=0; i < al_alertFileLines.size(); i++)
		{
			String line = (String)al_alertFileLines.get(i);
			ArrayList sublistOfLine = new ArrayList();

			// Alternatives are tried in order and the first that matches supplies the context, so
			// a line is counted once even if several alternatives match.
			for(int j=0; j<patterns.size(); j++)
			{
				sublistOfLine = isMatch((String)patterns.get(j), al_alertFileLines,i,prevLines, postLines);
				if (sublistOfLine != null && sublistOfLine.size() >0)
				break;
			}
			if(sublistOfLine != null && sublistOfLine.size() >0)
			{
				sublistOfLines.add(sublistOfLine);
				int tempsize = sublistOfLine.size();
				for(int k=0;k<tempsize;k++)
				{
					String line1 = (String)sublistOfLine.get(k);
					// The marker position is taken from the matched line and applied to every line
					// of its context; with a 0:0 window those are the same line.
					int temppatLen = line.indexOf(pat);
					if (temppatLen>=0)
					{
						// Text after the marker plus one character is split on commas; three or
						// more fields are needed, the first is the template name and the second
						// needs four or more words, the third being the time. E.g. "index.cfm, in
						// 0 350 ms, done" gives index.cfm and 350.
						String imPart = line1.substring(temppatLen+patLen+1).trim();
						StringTokenizer su = new StringTokenizer(imPart,",");
						if (su.countTokens() >2 )
						{
							String fileName = (String)su.nextToken().trim();
							String pathName = (String)su.nextToken().trim();
							StringTokenizer st = new StringTokenizer(pathName);
							if (st.countTokens() < 4)
							continue;

							st.nextToken();
							st.nextToken();
							long elapsedTime = -1;
							try
							{
								elapsedTime = Long.parseLong(st.nextToken());
							}
							catch(Exception e)
							{
								// A non-numeric or negative time leaves both tables unchanged.
								elapsedTime = -1;
							}

							if (elapsedTime >=0)
							{
								// Count and total move together: a second index.cfm line with 150
								// turns count 1 and time 350 into count 2 and time 500.
								Long eTimeL = (Long)fileCountMap.get(fileName);
								if (eTimeL == null)
								{
									fileCountMap.put(fileName,new Long(1));
									fileTimeMap.put(fileName,new Long(elapsedTime));
								}
								else
								{
									fileCountMap.put(fileName,new Long(eTimeL.longValue()+1));
									eTimeL = (Long)fileTimeMap.get(fileName);
									fileTimeMap.put(fileName,new Long(eTimeL.longValue()+elapsedTime));
								}
							}
						}
					}
				}
			}
		}

		return sublistOfLines;
	}

	/**
	 * Tests one line against one pattern, returning null on no match or the line with up to
	 * rows_be lines before and rows_aft after. Leading and trailing '*' means contains, leading
	 * only means ends with, trailing only means starts with, neither means equal, all ignoring
	 * case; the four conditions exclude each other.
	 */
	private ArrayList isMatch(String s_pat, ArrayList al_alFilLines, int index, int rows_be,int rows_aft)
	{
		ArrayList sublistOfLine = null;

		if(s_pat.startsWith("*") && s_pat.endsWith("*"))
		{
			int ind = indexOfIgnoreCase((String)al_alFilLines.get(index),s_pat.substring(1,s_pat.length()-1));
			if(ind >=0)
			{
				sublistOfLine = new ArrayList();
				if(index-rows_be > 0)// initially no lines before first..
				{
					int temp_dzero = index-rows_be;
					if(temp_dzero < 0)  //total lines are less than before data lines
					temp_dzero = 0;
					for(int q=temp_dzero;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				else
				{
					for(int q=0;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				sublistOfLine.add((String)al_alFilLines.get(index));    // current line
				if(index+1+rows_aft<=al_alFilLines.size())
				{
					for(int q=1;q<=rows_aft;q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				else
				{
					for(int q=1;q<=(al_alFilLines.size()-index-1);q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				// Changes only the local parameter, so the caller still tests every following
				// line.
				index = index+rows_aft;

			}
		}
		if(s_pat.startsWith("*") && !s_pat.endsWith("*"))
		{
			boolean ind = endsWithIgnoreCase((String)al_alFilLines.get(index),s_pat.substring(1,s_pat.length()));
			if(ind)
			{
				sublistOfLine = new ArrayList();
				if(index-rows_be > 0)// initially no lines before first..
				{
					for(int q=index-rows_be;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				else
				{
					for(int q=0;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				sublistOfLine.add((String)al_alFilLines.get(index));    // current line
				if(index+1+rows_aft<=al_alFilLines.size())
				{
					for(int q=1;q<=rows_aft;q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				else
				{
					for(int q=1;q<=(al_alFilLines.size()-index-1);q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				index = index+rows_aft;
			}
		}
		if(!s_pat.startsWith("*") && s_pat.endsWith("*"))
		{
			boolean ind = startsWithIgnoreCase((String)al_alFilLines.get(index),s_pat.substring(0,s_pat.length()-1));
			if(ind)
			{
				sublistOfLine = new ArrayList();
				if(index-rows_be > 0)// initially no lines before first..
				{
					for(int q=index-rows_be;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				else
				{
					for(int q=0;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				sublistOfLine.add((String)al_alFilLines.get(index));    // current line
				if(index+1+rows_aft<=al_alFilLines.size())
				{
					for(int q=1;q<=rows_aft;q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				else
				{
					for(int q=1;q<=(al_alFilLines.size()-index-1);q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				index = index+rows_aft;
			}
		}
		if(!s_pat.startsWith("*") && !s_pat.endsWith("*"))
		{
			if(((String)al_alFilLines.get(index)).equalsIgnoreCase(s_pat))
			{
				sublistOfLine = new ArrayList();
				if(index-rows_be > 0)// initially no lines before first..
				{
					for(int q=index-rows_be;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				else
				{
					for(int q=0;q<index;q++)
					sublistOfLine.add((String)al_alFilLines.get(q));
				}
				sublistOfLine.add((String)al_alFilLines.get(index));    // current line
				if(index+1+rows_aft<=al_alFilLines.size())
				{
					for(int q=1;q<=rows_aft;q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				else
				{
					for(int q=1;q<=(al_alFilLines.size()-index-1);q++)
					sublistOfLine.add((String)al_alFilLines.get(index+q)); //following lines
				}
				index = index+rows_aft;
			}
		}
		return sublistOfLine;
	}

	/**
	 * Replaces every occurrence by scanning left to right, e.g. "C:\logs\a.log" with "\" to "/"
	 * gives "C:/logs/a.log".
	 */
	private String findAndReplaceString(String oString, String oldString, String newString)
	{
		StringBuffer strBuffer = new StringBuffer();
		String tString = new String(oString);
		while(tString.indexOf(oldString) > -1)
		{
			strBuffer.append((tString.substring(0,tString.indexOf(oldString))) + newString);
			tString = tString.substring(tString.indexOf(oldString)+ oldString.length(), tString.length());
		}
		if(tString.length() > 0)
		strBuffer.append(tString);
		return strBuffer.toString();
	}

	/**
	 * Null or empty inputs give -1; otherwise both strings are upper-cased before searching.
	 */
	private int indexOfIgnoreCase(String mainString, String subString)
	{
		int index = -1;
		if(mainString==null || mainString.equals("") ||
		subString ==null || subString.equals("") )
		return index;
		String mString = mainString.toUpperCase();
		String sString = subString.toUpperCase();
		index = mString.indexOf(sString);
		return index;
	}
	/**
	 * Null or empty inputs give false here and in endsWithIgnoreCase.
	 */
	private boolean startsWithIgnoreCase(String mainString, String subString)
	{
		if(mainString==null || mainString.equals("") ||
		subString ==null || subString.equals("") )
		return false;
		String mString = mainString.toUpperCase();
		String sString = subString.toUpperCase();
		return mString.startsWith(sString);
	}
	private boolean endsWithIgnoreCase(String mainString, String subString)
	{
		if(mainString==null || mainString.equals("") ||
		subString ==null || subString.equals("") )
		return false;
		String mString = mainString.toUpperCase();
		String sString = subString.toUpperCase();
		return mString.endsWith(sString);
	}

}
