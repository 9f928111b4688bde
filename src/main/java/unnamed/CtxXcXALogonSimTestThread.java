package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/*
 * Watches one run of the Citrix logon simulator (CtxXcXALogonSimTest): when the run is not done
 * within the timeout, its processes are killed. Started with an executable command instead, it runs
 * that command (chromedriver in the console session).
 */
public class CtxXcXALogonSimTestThread extends Thread
{
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public boolean isChrome = false;
	public String chromeDriverCommand = "";

	/**
	 * Timeout mode: kills the simulator's processes (and the chrome ones when isChrome) if
	 * isScriptDone is still false after timeout milliseconds.
	 */
	public CtxXcXALogonSimTestThread(long timeout, boolean isChrome)
	{
		this.timeout = timeout;
		this.isChrome = isChrome;
		this.startTime = System.currentTimeMillis();
		start();
	}

	public CtxXcXALogonSimTestThread(boolean launchExe, String chromeDriverCommand)
	{
		this.isExe = launchExe;
		this.chromeDriverCommand = chromeDriverCommand;
		start();
	}

	public void run()
	{
		try
		{
			if(isExe)
			{
				EgUtilities.createInstance().getExecOutputLinesFor32BitCmd(chromeDriverCommand);
				return;
			}
			while(!isScriptDone)
			{
				if((System.currentTimeMillis() - startTime) >= timeout)
				{
					isKillDone = true;
					EgUtilities util = EgUtilities.createInstance();
					ArrayList runCmdInSessionList = util.getExecOutputLines("TASKKILL.exe /F /IM RunCmdInSession.exe");
					System.out.println("[CtxXcXALogonSimTestThread] runCmdInSessionList " + runCmdInSessionList);
					if(isChrome)
					{
						ArrayList killProcessList = util.getExecOutputLines("TASKKILL.exe /F /IM chrome.exe /T");
						ArrayList chromeDriverList = util.getExecOutputLines("TASKKILL.exe /F /IM chromedriver.exe /T");
						System.out.println("[CtxXcXALogonSimTestThread] killProcessList " + killProcessList + " chromeDriverList " + chromeDriverList);
					}
					return;
				}
				Thread.sleep(4 * 1000);
			}
		}
		catch(Exception e)
		{
			System.out.println("[CtxXcXALogonSimTestThread] Exception occurred : " + e);
			e.printStackTrace();
		}
	}
}
