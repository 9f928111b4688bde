/*
 * Converts the per-state task lists held by an HMCTaskTest into rows of twelve values and uploads
 * them. Each of the five public methods takes one list from test1 and splits each usable line on
 * whitespace. Of each line with at least twelve tokens it keeps the first twelve, which the local
 * names read as memory figures from data segment pages through pinned file cache. It joins them
 * with fieldSep and passes the row to addLine. After the list is processed it calls uploadResults
 * and records the result in the shared uploadStatus field; a null or empty list returns before any
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The row-building and upload members used here (addLine, fieldSep, uploadResults, logToErrorFile)
 * are not declared in this class, so their behaviour comes from EgTest_DD.
 */
public class HMCTaskTest_DD extends EgTest_DD 
{

	public HMCTaskTest_DD(String s)
	{	
		super(s);
	}
	
	
	/**
	 * The only method here that drops heading and summary lines; unlike its HMCRmcTaskTest
	 * counterpart it leaves every token unchanged, with no suffix stripping.
	 */
	public void Total_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
					// test1 must be an HMCTaskTest; otherwise the cast throws, the first catch
					// prints it and the upload still runs with nothing added.
					ArrayList tempList = ((HMCTaskTest)test1).totalTaskList_DD;	
					// Because this return is inside the try, an absent or empty list skips
					// uploadResults entirely and leaves uploadStatus as it was.
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						// The empty test comes before trimming, so a line of only spaces passes
						// here, trims to nothing, yields zero tokens and fails the count check.
						if (tStr == null || tStr.length() == 0)
						{						
							continue;	
						}	
						tStr = tStr.trim();
						
						// skip header and summary lines
						if( tStr.startsWith("PID") )	continue;
						
						if( tStr.startsWith("Task:") )	continue;
						
						// Matches Task: at any position in the line, so summary lines with a
						// prefix before that word are also skipped.
						if( tStr.indexOf("Task:") > -1 )	continue;
						
						if( tStr.startsWith("%") )	continue;
						
						tStr = tStr.trim();
						
						// The default StringTokenizer delimiters are space, tab, newline, carriage
						// return and form feed, so column padding of any width separates tokens
						// cleanly.
						StringTokenizer st = new StringTokenizer(tStr);
						int count = st.countTokens();
					    // Fewer than twelve tokens means the line is discarded; any tokens after
					    // the twelfth are ignored.
					    if(count >= 12)
					    {
							String dataSegmentPages = st.nextToken();
							
							String textTextSegmentPages = st.nextToken();
							
							String SharedMemoryPages = st.nextToken();
							
							String PinnedMemoryPages = st.nextToken();
							
							String TotalReal = st.nextToken();
							
							String TotalVirtual = st.nextToken();
							
							String ActiveVirtual = st.nextToken();
							
							String PinnedReal = st.nextToken();
									
							String TotalPinnableReal = st.nextToken();
							
							String DedicatedReal = st.nextToken();
							
							String FileCache = st.nextToken();
							
							String FileCachePinned = st.nextToken();
							
							// Worked example: 10 20 30 40 50 60 70 80 90 100 110 120 maps to data
							// segment pages 10 through pinned file cache 120, joined in that order
							// with fieldSep between each pair and none at either end.
							String lineStr = dataSegmentPages+fieldSep+textTextSegmentPages+fieldSep+SharedMemoryPages+fieldSep+
												PinnedMemoryPages+fieldSep+TotalReal+fieldSep+TotalVirtual+fieldSep+
												ActiveVirtual+fieldSep+PinnedReal+fieldSep+TotalPinnableReal+fieldSep+
												DedicatedReal+fieldSep+FileCache+fieldSep+FileCachePinned;
					
							// Rows are appended in the same order as their source lines.
							this.addLine(lineStr);
					    }
												
				}	
				
		}
		catch(Exception e)
		{	
			// Any exception stops the loop at that line and is printed to standard output, and the
			// upload below still sends the rows added before it.
			System.out.println(e);	
		}


		try {		
			// Upload follows parsing; its result lands in the shared field and can be read after
			// the method returns.
			uploadStatus = uploadResults(stfClass, stf_build, stf_os, stf_host, stf_user, stf_passwd, 
								stf_project, stf_release, stf_comment);	
				if(!uploadStatus)
				{
					return;
				}
				
		}
		catch (Exception e)
		{
			// Upload exceptions are logged through logToErrorFile, and uploadStatus is left
			// unchanged because the assignment did not complete.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	

	}


	
	
	/**
	 * One flag for all five methods; each completed upload overwrites it, and it is false until
	 * some uploadResults call returns true.
	 */
	boolean uploadStatus = false;

	
	
	/**
	 * Handles sleepingTask_DD with no heading filter, so every line with at least twelve tokens is
	 * turned into a row.
	 */
	public void Sleeping_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
								
					ArrayList tempList = ((HMCTaskTest)test1).sleepingTask_DD;	
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						// The trim before the empty test makes whitespace-only entries count as
						// empty so they are skipped at once.
						if (tStr != null)	
							tStr = tStr.trim();
						if (tStr == null || tStr.length() == 0)
						{						
							continue;	
						}	
						tStr = tStr.trim();
												
						StringTokenizer st = new StringTokenizer(tStr);
						int count = st.countTokens();
					    // A heading line with twelve or more words would pass this test and be
					    // added as data.
					    if(count >= 12)
					    {
							String dataSegmentPages = st.nextToken();
							
							String textTextSegmentPages = st.nextToken();
							
							String SharedMemoryPages = st.nextToken();
							
							String PinnedMemoryPages = st.nextToken();
							
							String TotalReal = st.nextToken();
							
							String TotalVirtual = st.nextToken();
							
							String ActiveVirtual = st.nextToken();
							
							String PinnedReal = st.nextToken();
									
							String TotalPinnableReal = st.nextToken();
							
							String DedicatedReal = st.nextToken();
							
							String FileCache = st.nextToken();
							
							String FileCachePinned = st.nextToken();
							
							String lineStr = dataSegmentPages+fieldSep+textTextSegmentPages+fieldSep+SharedMemoryPages+fieldSep+
												PinnedMemoryPages+fieldSep+TotalReal+fieldSep+TotalVirtual+fieldSep+
												ActiveVirtual+fieldSep+PinnedReal+fieldSep+TotalPinnableReal+fieldSep+
												DedicatedReal+fieldSep+FileCache+fieldSep+FileCachePinned;
					
							this.addLine(lineStr);
					    }
								
				}	
				
		}
		catch(Exception e)
		{	
			// As in the other methods, a failure partway through still leads to an upload of the
			// rows added before it.
			System.out.println(e);	
		}


		try {		
				uploadStatus = uploadResults(stfClass, stf_build, stf_os, stf_host, stf_user, stf_passwd, 
							stf_project, stf_release, stf_comment);	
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
	 * Same unfiltered parse as Sleeping_task_dd, over runningTask_DD.
	 */
	public void Running_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
								
					ArrayList tempList = ((HMCTaskTest)test1).runningTask_DD;	
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						if (tStr != null)	
							tStr = tStr.trim();
						if (tStr == null || tStr.length() == 0)
						{						
							continue;	
						}	
						tStr = tStr.trim();
												
						StringTokenizer st = new StringTokenizer(tStr);
						int count = st.countTokens();
					    // Token values are not checked, so non-numeric entries are copied into the
					    // row as they are.
					    if(count >= 12)
					    {
							String dataSegmentPages = st.nextToken();
							
							String textTextSegmentPages = st.nextToken();
							
							String SharedMemoryPages = st.nextToken();
							
							String PinnedMemoryPages = st.nextToken();
							
							String TotalReal = st.nextToken();
							
							String TotalVirtual = st.nextToken();
							
							String ActiveVirtual = st.nextToken();
							
							String PinnedReal = st.nextToken();
									
							String TotalPinnableReal = st.nextToken();
							
							String DedicatedReal = st.nextToken();
							
							String FileCache = st.nextToken();
							
							String FileCachePinned = st.nextToken();
							
							String lineStr = dataSegmentPages+fieldSep+textTextSegmentPages+fieldSep+SharedMemoryPages+fieldSep+
												PinnedMemoryPages+fieldSep+TotalReal+fieldSep+TotalVirtual+fieldSep+
												ActiveVirtual+fieldSep+PinnedReal+fieldSep+TotalPinnableReal+fieldSep+
												DedicatedReal+fieldSep+FileCache+fieldSep+FileCachePinned;
					
							this.addLine(lineStr);
					    }
									
				}	
				
		}
		catch(Exception e)
		{	
			System.out.println(e);	
		}
		
		
		try {		
				uploadStatus = uploadResults(stfClass, stf_build, stf_os, stf_host, stf_user, stf_passwd, 
							stf_project, stf_release, stf_comment);	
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
	 * Parses stoppedTask_DD with the same twelve-token rule and uploads afterwards.
	 */
	public void Stopped_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
												
					// A wrong test1 type throws here and is caught below, leaving the upload to
					// run with no new rows.
					ArrayList tempList = ((HMCTaskTest)test1).stoppedTask_DD;	
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						if (tStr != null)	
							tStr = tStr.trim();
						if (tStr == null || tStr.length() == 0)
						{						
							continue;	
						}	
						tStr = tStr.trim();
												
						StringTokenizer st = new StringTokenizer(tStr);
						int count = st.countTokens();
					    if(count >= 12)
					    {
							String dataSegmentPages = st.nextToken();
							
							String textTextSegmentPages = st.nextToken();
							
							String SharedMemoryPages = st.nextToken();
							
							String PinnedMemoryPages = st.nextToken();
							
							String TotalReal = st.nextToken();
							
							String TotalVirtual = st.nextToken();
							
							String ActiveVirtual = st.nextToken();
							
							String PinnedReal = st.nextToken();
									
							String TotalPinnableReal = st.nextToken();
							
							String DedicatedReal = st.nextToken();
							
							String FileCache = st.nextToken();
							
							String FileCachePinned = st.nextToken();
							
							String lineStr = dataSegmentPages+fieldSep+textTextSegmentPages+fieldSep+SharedMemoryPages+fieldSep+
												PinnedMemoryPages+fieldSep+TotalReal+fieldSep+TotalVirtual+fieldSep+
												ActiveVirtual+fieldSep+PinnedReal+fieldSep+TotalPinnableReal+fieldSep+
												DedicatedReal+fieldSep+FileCache+fieldSep+FileCachePinned;
					
							this.addLine(lineStr);
					    }
												
				}	
				
		}
		catch(Exception e)
		{	
			System.out.println(e);	
		}


		try {		
				uploadStatus = uploadResults(stfClass, stf_build, stf_os, stf_host, stf_user, stf_passwd, 
							stf_project, stf_release, stf_comment);	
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
	 * Parses zombieTask_DD with the shared twelve-token rule and, like the others, overwrites
	 * uploadStatus when its upload completes.
	 */
	public void Zombie_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
										
					ArrayList tempList = ((HMCTaskTest)test1).zombieTask_DD;	
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						if (tStr != null)	
							tStr = tStr.trim();
						if (tStr == null || tStr.length() == 0)
						{						
							continue;	
						}	
						tStr = tStr.trim();
												
						StringTokenizer st = new StringTokenizer(tStr);
						int count = st.countTokens();
					    // Each accepted line gives exactly twelve fields, whatever its length
					    // beyond that.
					    if(count >= 12)
					    {
							String dataSegmentPages = st.nextToken();
							
							String textTextSegmentPages = st.nextToken();
							
							String SharedMemoryPages = st.nextToken();
							
							String PinnedMemoryPages = st.nextToken();
							
							String TotalReal = st.nextToken();
							
							String TotalVirtual = st.nextToken();
							
							String ActiveVirtual = st.nextToken();
							
							String PinnedReal = st.nextToken();
									
							String TotalPinnableReal = st.nextToken();
							
							String DedicatedReal = st.nextToken();
							
							String FileCache = st.nextToken();
							
							String FileCachePinned = st.nextToken();
							
							String lineStr = dataSegmentPages+fieldSep+textTextSegmentPages+fieldSep+SharedMemoryPages+fieldSep+
												PinnedMemoryPages+fieldSep+TotalReal+fieldSep+TotalVirtual+fieldSep+
												ActiveVirtual+fieldSep+PinnedReal+fieldSep+TotalPinnableReal+fieldSep+
												DedicatedReal+fieldSep+FileCache+fieldSep+FileCachePinned;
					
							this.addLine(lineStr);
					    }
												
				}	
				
		}
		catch(Exception e)
		{	
			System.out.println(e);	
		}


		try {		
				// Reached only if the zombie list held at least one entry, whether or not any line
				// produced a row.
				uploadStatus = uploadResults(stfClass, stf_build, stf_os, stf_host, stf_user, stf_passwd, 
							stf_project, stf_release, stf_comment);	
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
	
}
