package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/*
 * This Thread will run till the browser processes finish during clean-up 
 * or till the timeout value gets reached, in which case the browser processes are killed
 */

public class WVDLogonSimTestThread extends Thread
{
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public boolean isChrome = false;
	public String chromeDriverCommand = "";

	/**
	 * Timeout mode: watches the script and kills the browser processes if isScriptDone is still
	 * false after timeout milliseconds.
	 */
	public WVDLogonSimTestThread(long timeout)
	{
		this.timeout = timeout;
		this.startTime = System.currentTimeMillis();
		start();
	}

	/*
	 * 
	 * @param launchExe - true for chromedrivercommand.exe and false for using python script
	 * @param chromeDriverCommand - chromeDriver command/fully qualified path of chromedrivercommand executable
	 */
	public WVDLogonSimTestThread(boolean launchExe, String chromeDriverCommand)
	{
		this.isExe = launchExe;
		this.chromeDriverCommand = chromeDriverCommand;
		start();
	}

	public void run()
	{
		try
		{ 
			// isExe - true when running the simulator executable, false when running the python script
			if(isExe)
			{
				EgUtilities util = EgUtilities.createInstance();
				util.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
				return;
			}

			// Python script: wait till the script is done or the timeout is reached
			while(true)
			{
				// Quit once the script has finished
				if(isScriptDone == true)
				{
					System.out.println("[WVDLogonSimTestThread] isScriptDone is " + isScriptDone);
					return;   
				}

				try
				{
					// If Python script is still running fine then time take by the script should be less than the timeout limit 
					if((System.currentTimeMillis() - startTime) >= timeout)
					{
						// Set before the kills so the owner can tell that the run ended by
						// timeout.
						isKillDone = true;
						// Command to kill chrome process
						// /T -> Terminates the specified process and any child processes which were started by it
						// The I's in /IM is important and is the "uppercase i" so that it link the /IM flag with the imagename 
						String command = "TASKKILL.exe /F /IM chrome.exe /T";
						String command1 = "TASKKILL.exe /F /IM RunCmdInSession.exe";
						String command2 = "TASKKILL.exe /F /IM chromedriver.exe /T";
					
						EgUtilities util = EgUtilities.createInstance();
						ArrayList killProcessList = util.getExecOutputLines(command);
						ArrayList runCmdInSessionList = util.getExecOutputLines(command1);
						ArrayList chromeDriverList = util.getExecOutputLines(command2);
						System.out.println("[WVDLogonSimTestThread] killChromeProcesses killProcessList " + killProcessList);
						System.out.println("[WVDLogonSimTestThread] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
						System.out.println("[WVDLogonSimTestThread] killChromeProcesses chromeDriverList " + chromeDriverList);
						return;
					}

					// Poll every 4 seconds
					Thread.sleep(4 * 1000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("[WVDLogonSimTestThread] Exception occurred : " + e);
			e.printStackTrace();
		}
	}
}
