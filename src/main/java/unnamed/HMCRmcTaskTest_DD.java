/*
 * Turns the per-state task lists held by an HMCRmcTaskTest into rows and uploads them. Each of the
 * five public methods reads one ArrayList from test1: the total, sleeping, running, stopped or
 * zombie list. It splits each usable line on whitespace and keeps the first twelve tokens of any
 * line that has at least twelve. It joins those tokens with fieldSep and passes the row to
 * addLine, then calls uploadResults and stores the outcome in the shared uploadStatus field. The
 * lists must be filled before these methods run, because a null or empty list ends the method
 * before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * addLine, fieldSep, uploadResults and logToErrorFile are not declared here, so every method
 * relies on what EgTest_DD provides for building rows and sending them.
 */
public class HMCRmcTaskTest_DD extends EgTest_DD 
{

	public HMCRmcTaskTest_DD(String s)
	{	
		super(s);
	}
	
	
	/**
	 * Only this method filters out heading and summary lines, and only this method strips a unit
	 * suffix from the sixth column; the other four methods take every line as it stands.
	 */
	public void Total_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
					// The cast assumes test1 is an HMCRmcTaskTest; any other type throws
					// ClassCastException, which the first catch prints before the upload step
					// still runs with no rows added.
					ArrayList tempList = ((HMCRmcTaskTest)test1).totalTaskList_DD;	
					// This return sits inside the try, so a null or empty list leaves the method
					// before uploadResults is called and uploadStatus keeps its previous value.
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						// Here the empty check runs before trimming, so a whitespace-only line
						// gets past it; it trims to an empty string, yields zero tokens and is
						// then dropped by the count test.
						if (tStr == null || tStr.length() == 0)
						{						
							continue;	
						}	
						tStr = tStr.trim();
						
						// skip header and summary lines
						if( tStr.startsWith("PID") )	continue;
						
						if( tStr.startsWith("Task:") )	continue;
						
						// This catches Task: anywhere in the line, not only at its start.
						if( tStr.indexOf("Task:") > -1 )	continue;
						
						if( tStr.startsWith("%") )	continue;
						
						// With no delimiter argument StringTokenizer splits on space, tab,
						// newline, carriage return and form feed, so runs of alignment spaces act
						// as a single break.
						StringTokenizer st = new StringTokenizer(tStr);
						int count = st.countTokens();
					    // Lines with fewer than twelve tokens are dropped without notice; tokens
					    // past the twelfth are never read, so a thirteen-token line keeps only its
					    // first twelve in order.
					    if(count >= 12)
					    {
							String id = st.nextToken();
							
							String userName = st.nextToken();
							
							String priority = st.nextToken();
							
							String state = st.nextToken();
							
							String Extmemory = st.nextToken();
							
							// For example 512m becomes 512, while 512 or 1g pass unchanged.
							String intemory = st.nextToken();
							// drop a trailing "m" unit suffix
							if(intemory.endsWith("m"))
								intemory = intemory.substring(0, intemory.length()-1);
							
							String shmem = st.nextToken();
							
							String time = st.nextToken();
									
							String cpu = st.nextToken();
							
							String disk = st.nextToken();
							
							String application = st.nextToken();
							
							String host = st.nextToken();
							
							// Worked example: 1234 root 20 S 100 512m 10 0:01 0.5 0 java host1 has
							// twelve tokens and becomes those values joined by fieldSep, with 512m
							// shortened to 512 and no separator at either end.
							String lineStr = id+fieldSep+userName+fieldSep+priority+fieldSep+state+fieldSep+Extmemory+
												fieldSep+intemory+fieldSep+shmem+fieldSep+time+fieldSep+cpu+
												fieldSep+disk+fieldSep+application+fieldSep+host;
					
							// One row is added per accepted line, in list order.
							this.addLine(lineStr);
					    }
					
				}	
				
		}
		catch(Exception e)
		{	
			// Any exception ends the loop at the failing line and is printed to standard output;
			// control then falls through to the upload, which sends whatever rows were already
			// added.
			System.out.println(e);	
		}


		try {		
			// The upload follows the parse, and its boolean result is written to the shared field,
			// where it can be read after this method returns.
			uploadStatus = uploadResults(stfClass, stf_build, stf_os, stf_host, stf_user, stf_passwd, 
								stf_project, stf_release, stf_comment);	
				if(!uploadStatus)
				{
					return;
				}
				
		}
		catch (Exception e)
		{
			// Upload exceptions go to logToErrorFile rather than standard output, and uploadStatus
			// keeps its earlier value because the assignment never completes.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	

	}


	
	
	/**
	 * Shared by all five methods and overwritten on each completed upload, so it reflects only the
	 * most recent call; it stays false until an uploadResults call returns true.
	 */
	boolean uploadStatus = false;

	
	
	/**
	 * Reads sleepingTask_DD with no heading filter, so any line with at least twelve tokens
	 * becomes a row.
	 */
	public void Sleeping_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
								
					ArrayList tempList = ((HMCRmcTaskTest)test1).sleepingTask_DD;	
					if (tempList == null || tempList.size() == 0)
					{				
						return;	
					}
					
					int tlen = tempList.size();	
					
					for (int i = 0; i < tlen; i++) 
					{		
						String tStr = (String) tempList.get(i);	
						// Trimming before the empty check makes whitespace-only entries count as
						// empty and skip straight to the next line.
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
							String id = st.nextToken();
							
							String userName = st.nextToken();
							
							String priority = st.nextToken();
							
							String state = st.nextToken();
							
							String Extmemory = st.nextToken();
							
							// The sixth token is kept exactly as read, including any trailing m.
							String intemory = st.nextToken();
							
							String shmem = st.nextToken();
							
							String time = st.nextToken();
									
							String cpu = st.nextToken();
							
							String disk = st.nextToken();
							
							String application = st.nextToken();
							
							String host = st.nextToken();
							
							String lineStr = id+fieldSep+userName+fieldSep+priority+fieldSep+state+fieldSep+Extmemory+
												fieldSep+intemory+fieldSep+shmem+fieldSep+time+fieldSep+cpu+
												fieldSep+disk+fieldSep+application+fieldSep+host;
					
							this.addLine(lineStr);
					    }
								
				}	
				
		}
		catch(Exception e)
		{	
			// A parse failure prints the exception, and the rows added before it are still
			// uploaded below.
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
	 * Builds rows from runningTask_DD the same way Sleeping_task_dd does, then uploads them.
	 */
	public void Running_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
								
					ArrayList tempList = ((HMCRmcTaskTest)test1).runningTask_DD;	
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
					    // A heading line with twelve or more words is not filtered here and would
					    // be emitted like any data row.
					    if(count >= 12)
					    {
							String id = st.nextToken();
							
							String userName = st.nextToken();
							
							String priority = st.nextToken();
							
							String state = st.nextToken();
							
							String Extmemory = st.nextToken();
							
							String intemory = st.nextToken();
							
							String shmem = st.nextToken();
							
							String time = st.nextToken();
									
							String cpu = st.nextToken();
							
							String disk = st.nextToken();
							
							String application = st.nextToken();
							
							String host = st.nextToken();
							
							String lineStr = id+fieldSep+userName+fieldSep+priority+fieldSep+state+fieldSep+Extmemory+
												fieldSep+intemory+fieldSep+shmem+fieldSep+time+fieldSep+cpu+
												fieldSep+disk+fieldSep+application+fieldSep+host;
					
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
	 * Same parse and upload as the other unfiltered methods, applied to stoppedTask_DD.
	 */
	public void Stopped_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
												
					// A ClassCastException from this cast is caught below, so the upload still
					// runs with no rows.
					ArrayList tempList = ((HMCRmcTaskTest)test1).stoppedTask_DD;	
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
							String id = st.nextToken();
							
							String userName = st.nextToken();
							
							String priority = st.nextToken();
							
							String state = st.nextToken();
							
							String Extmemory = st.nextToken();
							
							String intemory = st.nextToken();
							
							String shmem = st.nextToken();
							
							String time = st.nextToken();
									
							String cpu = st.nextToken();
							
							String disk = st.nextToken();
							
							String application = st.nextToken();
							
							String host = st.nextToken();
							
							String lineStr = id+fieldSep+userName+fieldSep+priority+fieldSep+state+fieldSep+Extmemory+
												fieldSep+intemory+fieldSep+shmem+fieldSep+time+fieldSep+cpu+
												fieldSep+disk+fieldSep+application+fieldSep+host;
					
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
	 * Processes zombieTask_DD; it is the last of the five methods that share uploadStatus.
	 */
	public void Zombie_task_dd(String stfClass, String stf_build, String sDate, String stf_os,
            						String stf_host, String stf_user, String stf_passwd, 
									String stf_project, String stf_release, String stf_comment, 
									EgTest test1)
	{

			ArrayList result = null;	
			try
			{		
										
					ArrayList tempList = ((HMCRmcTaskTest)test1).zombieTask_DD;	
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
					    // Only the count gates a line; the token contents are not checked, so
					    // non-numeric values pass through unchanged.
					    if(count >= 12)
					    {
							String id = st.nextToken();
							
							String userName = st.nextToken();
							
							String priority = st.nextToken();
							
							String state = st.nextToken();
							
							String Extmemory = st.nextToken();
							
							String intemory = st.nextToken();
							
							String shmem = st.nextToken();
							
							String time = st.nextToken();
									
							String cpu = st.nextToken();
							
							String disk = st.nextToken();
							
							String application = st.nextToken();
							
							String host = st.nextToken();
							
							String lineStr = id+fieldSep+userName+fieldSep+priority+fieldSep+state+fieldSep+Extmemory+
												fieldSep+intemory+fieldSep+shmem+fieldSep+time+fieldSep+cpu+
												fieldSep+disk+fieldSep+application+fieldSep+host;
					
							this.addLine(lineStr);
					    }
												
				}	
				
		}
		catch(Exception e)
		{	
			System.out.println(e);	
		}


		try {		
				// As in the other methods, this upload is reached only when the list held at least
				// one entry.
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
