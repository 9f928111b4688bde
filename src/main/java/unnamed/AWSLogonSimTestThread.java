/*
 * A thread that starts itself from either constructor and runs in one of two modes. In the timeout
 * mode it polls every 4 seconds until isScriptDone is set or timeout ms have passed since
 * construction; on timeout it force-kills the three processes named in the TASKKILL commands and
 * sets isKillDone. In the exe mode it runs chromeDriverCommand once through EgUtilities and ends.
 * Its public fields are the only channel with the owning code.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class AWSLogonSimTestThread extends Thread
{
	/**
	 * Milliseconds, compared against the System.currentTimeMillis difference from startTime.
	 */
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public String chromeDriverCommand = "";
	
	public AWSLogonSimTestThread(long timeout)
	{
		this.timeout = timeout;
		// Elapsed time counts from construction, because startTime is taken before start().
		startTime = System.currentTimeMillis();
		
		this.start();
	}
	
	/**
	 * If this constructor gets isExe false, timeout and startTime stay 0, so the first check in
	 * run sees 0 elapsed ≥ 0 timeout and kills the processes at once.
	 */
	public AWSLogonSimTestThread(boolean isExe,String chromeDriverCommand)
	{
		this.isExe = isExe;
		this.chromeDriverCommand = chromeDriverCommand;
		this.start();
	}

	@Override
	public void run()
	{
		try
		{
			if(!isExe)
			{	
				for (;;)
				{
					if(isScriptDone)
					{
						System.out.println("[AWSLogonSimTestThread] isScriptDone is "+isScriptDone);
						break;
					}

					try
					{
						long currentTime = System.currentTimeMillis();
						// Example: with timeout 60000 the checks happen roughly every 4000 ms, so
						// the kill can come up to about 4 s after the timeout expires.
						if((currentTime - startTime) >= timeout)
						{
							isKillDone = true;
							String killProcessCmd = "TASKKILL.exe /F /IM chrome.exe /T";
							String killRunCmdInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe";
							String killChromeDriverCmd = "TASKKILL.exe /F /IM chromedriver.exe /T";
							EgUtilities util = EgUtilities.createInstance();
							ArrayList killProcessList = util.getExecOutputLines(killProcessCmd);
							ArrayList runCmdInSessionList = util.getExecOutputLines(killRunCmdInSessionCmd);
							ArrayList chromeDriverList = util.getExecOutputLines(killChromeDriverCmd);
							System.out.println("[AWSLogonSimTestThread] killChromeProcesses killProcessList "+killProcessList);
							System.out.println("[AWSLogonSimTestThread] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
							System.out.println("[AWSLogonSimTestThread] killChromeProcesses chromeDriverList "+chromeDriverList);
							break;
						}
						else
						{	
							Thread.sleep(4000);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				EgUtilities util = EgUtilities.createInstance();
				util.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
		}
		catch(Exception ex)
		{
			System.out.println("[AWSLogonSimTestThread] Exception occurred : "+ex);
			ex.printStackTrace();
		}
	}
	
}
