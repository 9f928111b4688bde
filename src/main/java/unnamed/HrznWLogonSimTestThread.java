/*
 * Provides one thread class with two modes, chosen by the constructor, and each constructor starts
 * the thread at once. In watchdog mode it polls every 4 s until the owner sets isScriptDone or the
 * timeout elapses; on timeout it sets isKillDone and force-kills Chrome, chromedriver and the
 * session runner. In exec mode it runs the given command through getExecOutputLinesFor32BitCmd and
 * ignores the output.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class HrznWLogonSimTestThread extends Thread
{
	/**
	 * Compared with elapsed milliseconds since startTime; used only in watchdog mode.
	 */
	public long timeout=0;
	public long startTime=0;
	
	/**
	 * Both flags are shared with the owning thread: isKillDone is written here, and isScriptDone
	 * is written by the owner.
	 */
	public boolean isKillDone=false;
	public boolean isScriptDone=false;
	
	public boolean isExe=false; 
	public String chromeDriverCommand="";
	
	public HrznWLogonSimTestThread(long timeout)
	{
		this.timeout=timeout;
		startTime=System.currentTimeMillis();
		start();
	}
	
	public HrznWLogonSimTestThread(boolean isExecutableStatus,String chromeDriverExecPath)
	{
		this.isExe=isExecutableStatus;
		this.chromeDriverCommand=chromeDriverExecPath;
		start();
	}
	
	@Override
	public void run()
	{
		try
		{
			if(!isExe)
			{
				while(true)
				{
					if(isScriptDone)
					{
						System.out.println("[HrznWLogonSimTestThread] isScriptDone is "+isScriptDone);
						break;
					}
					
					try
					{
						long currentTime=System.currentTimeMillis();
						if((currentTime-startTime) >=timeout)
						{
							isKillDone=true;
							
							String killChromeBrows = "TASKKILL.exe /F /IM chrome.exe /T";
							String killRunCmdInSession = "TASKKILL.exe /F /IM RunCmdInSession.exe";
							String killChromeDriver = "TASKKILL.exe /F /IM chromedriver.exe /T";
							
							EgUtilities eu = EgUtilities.createInstance();
							ArrayList killProcessList = eu.getExecOutputLines(killChromeBrows);
							ArrayList runCmdInSessionList = eu.getExecOutputLines(killRunCmdInSession);
							ArrayList chromeDriverList = eu.getExecOutputLines(killChromeDriver);
							
							System.out.println("[HrznWLogonSimTestThread] killChromeProcesses killProcessList "+killProcessList);
							System.out.println("[HrznWLogonSimTestThread] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
							System.out.println("[HrznWLogonSimTestThread] killChromeProcesses chromeDriverList "+chromeDriverList);
							
							break;
						}
						else
						{
							Thread.sleep(4000);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			else
			{
				// Blocks this thread, not the caller, for as long as the command runs.
				EgUtilities eu = EgUtilities.createInstance();	
				ArrayList outList = eu.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
		}
		catch (Exception e) 
		{
			System.out.println("[HrznWLogonSimTestThread] Exception occurred : "+e);
			e.printStackTrace();
		}
	}

}
