/*
 * Runs as a background thread that restarts Windows services. It has WinSvcStatusTest.vbs write
 * the service list to a timestamped file under agent/logs, reads that file back, and picks
 * services set to Auto whose display name begins with citrix. Each chosen service is stopped with
 * net stop, given two seconds, then started with net start. The static isRunning flag is set while
 * run works and is read by CtxXcXAInfoTest before it starts another thread. Leftover output files
 * are purged at most once per 30 minutes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;

public class CtxXcXAInfoThreadTest  extends Thread
{
	/**
	 * Static, so the 30 minute cleanup interval is shared by all threads and counts from class
	 * load.
	 */
	private static long lastWinSvcStatusOutFileCheckTime = System.currentTimeMillis();
	private static final long winSvcOutFileCheckTime     = (30L * EgConfigInfo.msecPerMin);
	
	/**
	 * Set at the start of run and cleared when no services are found and after the restart loop.
	 */
	public static boolean isRunning = false;
	
	private EgUtilities egutil = null;
	
	@Override
	public void run()
	{
		isRunning = true;
		
		// get the services
		ArrayList<String> svcList = getServices();
		
		if (svcList == null || svcList.size() == 0)
		{
			isRunning = false;
			return;
		}
		
		// for each service - stop and start
		if (egutil == null)
		{
			egutil = EgUtilities.createInstance();
		}
		
		int ssize = svcList.size();
		
		for (int i = 0; i < ssize; i++)
		{
			String serviceName = svcList.get(i);
			
			String stopCmd = "net stop \"" + serviceName + "\"";
			
			// Services are handled one at a time, so each stop/start pair finishes before the next
			// service begins; command output is ignored.
			egutil.getExecOutputLines(stopCmd);
			
			try { Thread.sleep(2000); } catch(Exception e) {}
			
			String startCmd = "net start \"" + serviceName + "\"";
			
			egutil.getExecOutputLines(startCmd);
		}
		
		isRunning = false;
	}
	
	private ArrayList<String> getServices()
	{
		String eGurkhaHome = EgInstallInfo.getInstallDir();

		String winSvcCmd = "cscript.exe " + eGurkhaHome + "/lib/WinSvcStatusTest.vbs";

		long currtime = System.currentTimeMillis();
		
		// The millisecond timestamp gives each run its own file name and lets deleteOutFiles find
		// leftovers by prefix.
		String outfile = eGurkhaHome + "/agent/logs/CtxXcXAInfoThreadTest_" + currtime + ".txt";
		
		File serviceoutFile = new File(outfile);

		ArrayList<String> retList = new ArrayList<String>();
		
		try
		{
			// remove out files
			// 30 minutes diff
			if ((currtime - lastWinSvcStatusOutFileCheckTime) >= winSvcOutFileCheckTime)
			{
				// Removes earlier output files that have not been modified for 30 minutes.
				deleteOutFiles();
				
				lastWinSvcStatusOutFileCheckTime = currtime;
			}

			winSvcCmd = winSvcCmd + " " + outfile;

			if (egutil == null)
			{
				egutil = EgUtilities.createInstance();
			}
			ArrayList tempList = egutil.getExecOutputLines(winSvcCmd);

			if (tempList == null || tempList.size() == 0)
			{
				return retList;
			}

			// Index 0 is taken as standard output and index 1 as error output.
			ArrayList outList = (ArrayList) tempList.get(0);
			ArrayList errList = (ArrayList) tempList.get(1);

			if (errList != null && errList.size() > 0)
			{
				int esize = errList.size();
				String tmpStr = "";
				for (int i = 0; i < esize; i++)
				{
					String line = (String) errList.get(i);

					if (line == null || line.trim().length() == 0)
					{
						continue;
					}

					tmpStr = tmpStr + "\n" + line.trim();
				}
			}

			// read from file

			if (!serviceoutFile.exists())
			{
				// Without the output file no services are returned.
				return retList;
			}

			ArrayList allServiceList = readFromLogFile(outfile, 0L);

			if (allServiceList == null || allServiceList.size() == 0)
			{
				return retList;
			}

			int asize = allServiceList.size();

			for (int i = 0; i < asize; i++)
			{

				String line = (String) allServiceList.get(i);

				if (line == null || line.trim().length() == 0)
				{
					continue;
				}

				line = line.trim();

				ArrayList svcFieldList = myTokenizer(line, ";");

				// Lines with fewer than four ';' fields are skipped; extra fields are ignored.
				if (svcFieldList == null || svcFieldList.size() < 4)
				{
					continue;
				}

				String service_name 		= (String) svcFieldList.get(0); 
				String service_display_name = (String) svcFieldList.get(1); 
				String service_state 		= (String) svcFieldList.get(2); 
				String service_start_mode 	= (String) svcFieldList.get(3); 
			  

				if (service_name == null  || service_name.trim().length() == 0 || 
					service_state == null || service_state.trim().length() == 0 ||
					service_display_name == null || service_display_name.trim().length() == 0 ||
					service_start_mode == null   || !service_start_mode.trim().equalsIgnoreCase("Auto"))
				{
					// Needs a non-empty name, display name and state, and a start mode of Auto in
					// any case.
					continue;
				}
				
				// add service to list
				if (service_display_name.toLowerCase().startsWith("citrix"))
				{
					// The service name, not the display name, goes into net stop and net start;
					// the citrix match on the display name ignores case.
					retList.add(service_name);
				}

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (serviceoutFile != null)
			{
				// The output file is removed whether or not reading succeeded; deleteOutFiles
				// cleans up any file this step leaves behind.
				serviceoutFile.delete();
			}
		}
		
		return retList;

	}
	
	private void deleteOutFiles()
	{
		try
		{
			String eGurkhaHome = EgInstallInfo.getInstallDir();
			
			String tempDirPath = eGurkhaHome + "/agent/logs";

			File tempDir  = new File(tempDirPath);

			// check if temp dir exists
			if (tempDir == null || !tempDir.exists())
			{
				return;
			}

			File[] outFiles = tempDir.listFiles();

			if (outFiles == null)
			{
				return;
			}

			long currtime = System.currentTimeMillis();

			for (File outFile : outFiles)
			{
				if (outFile == null || !outFile.exists())
				{
					continue;
				}

				String fileName = outFile.getName();

				if (fileName == null || fileName.trim().length() == 0)
				{
					continue;
				}

				fileName = fileName.trim();

				// check if the current file is a temp file
				if (!fileName.startsWith("CtxXcXAInfoThreadTest_"))
				{
					continue;
				}

				// check if file has not been modified more than 30 minutes 

				long lastModified = outFile.lastModified();

				// Files touched within the last 30 minutes are kept, so the file of a run still in
				// progress is left alone.
				if ((currtime - lastModified) < winSvcOutFileCheckTime)
				{
					continue;
				}

				// remove temp file
				if (outFile != null)
				{
					outFile.delete();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private ArrayList readFromLogFile(String nullDevice, long tailBytes)
	{

		ArrayList lines = null;

		LogFileReader activityLogFileReader = null;

		try
		{
			String encoding = "UTF-8";
			// start the reader and read files
			activityLogFileReader = new LogFileReader(nullDevice, tailBytes, encoding);

			// Returns null when the reader fails; getServices treats null like an empty file.
			lines = activityLogFileReader.readAllLines();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return lines;
	}
	
	/**
	 * Splits on the literal token and trims each piece, keeping empty ones: 'a; b;;c' gives [a, b,
	 * , c], a trailing token adds a final empty string, and null or empty input gives an empty
	 * list.
	 */
	private ArrayList myTokenizer(String str, String token)
	{
		if (str == null || str.length() == 0)
		{
			return new ArrayList();
		}
		
		ArrayList retList = new ArrayList();
		
		int index = 0;
		int lastIndex = 0;
		String elem = null;
		
		index = str.indexOf(token);
		
		while (index >= 0)
		{
			elem = str.substring(lastIndex, index).trim();
			
			retList.add(elem);

			lastIndex = index + token.length();
			
			index = str.indexOf(token, lastIndex);
		}
		
		elem = str.substring(lastIndex).trim();
		
		retList.add(elem);
		
		return retList;
	}
}
