/*
 * Watches a scripted browser run from a background thread, or runs one command on it. In timeout
 * mode, run() polls every four seconds until another thread sets isScriptDone. If the timeout
 * elapses first, it sets isKillDone, force-kills the browser, its driver and a session helper with
 * TASKKILL, logs their output and stops. In command mode it passes chromeDriverCommand to
 * EgUtilities once. Each constructor calls start(), so the thread is already running when
 * construction returns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class GenericLogonSimThread extends Thread
{
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	public boolean isScriptDone = false;
	
	//for Exe
	public boolean isExe = false;
	public String  chromeDriverCommand = "";
	
	public GenericLogonSimThread(long timeout)
	{
		this.timeout = timeout;
		// startTime is set before start() so that elapsed time counts from construction.
		startTime = System.currentTimeMillis();
		start();
	}
	
	public GenericLogonSimThread(boolean isExe, String cmd)
	{
		this.isExe = isExe;
		chromeDriverCommand = cmd;
		start();
	}
	
	public void run()
	{
		try 
		{
			if (!isExe)
			{
				while(true)
				{
					if (isScriptDone)
					{
						System.out.println("[GenericLogonSimThread] isScriptDone is "+isScriptDone);
						break;
					}
					try
					{
						// With a timeout of 60000 ms, the kill runs on the first check at or after
						// 60 s, which can be up to about 4 s late because of the sleep below.
						if ((System.currentTimeMillis()-startTime) >= timeout)
						{
							isKillDone = true;
							String cmd1 = "TASKKILL.exe /F /IM chrome.exe /T" ;
							String cmd2 = "TASKKILL.exe /F /IM RunCmdInSession.exe" ;
							String cmd3 = "TASKKILL.exe /F /IM chromedriver.exe /T" ;
							EgUtilities egUtil = EgUtilities.createInstance();
							
							ArrayList killProcessList = egUtil.getExecOutputLines(cmd1);
							ArrayList runCmdInSessionList = egUtil.getExecOutputLines(cmd2);
							ArrayList chromeDriverList = egUtil.getExecOutputLines(cmd3);
							
							System.out.println("[GenericLogonSimThread] killProcessList "+killProcessList);
							System.out.println("[GenericLogonSimThread] runCmdInSessionList "+runCmdInSessionList);
							System.out.println("[GenericLogonSimThread] chromeDriverList "+chromeDriverList);
							
							break;
						}
						Thread.sleep(4000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				EgUtilities seUtil = EgUtilities.createInstance();
				seUtil.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}	
		}
		catch(Exception e)
		{
			System.out.println("[GenericLogonSimThread] Exception occurred : " +e);
			e.printStackTrace();
		}
	}	
}
