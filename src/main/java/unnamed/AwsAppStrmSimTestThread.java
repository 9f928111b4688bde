/*
 * Helper thread with two modes, each started by its own constructor. In timeout mode it watches a
 * script run, checking every 4 seconds whether the owner has set isScriptDone. Once timeout
 * milliseconds have passed since construction, it force-kills the browser, browser-driver and
 * RunCmdInSession processes and sets isKillDone. In command mode it runs chromeDriverCommand once
 * through EgUtilities' 32-bit execution and then ends.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class AwsAppStrmSimTestThread extends Thread{
	
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	/**
	 * Set by another thread to end the watch loop before the kill.
	 */
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public String chromeDriverCommand = "";
	
	
	public AwsAppStrmSimTestThread(long timeout)
	{
		this.timeout = timeout;
		this.startTime = System.currentTimeMillis();
		
		// Starts in the constructor, so every field is assigned before the thread begins.
		start();
		
	}
	
	/**
	 * This constructor leaves timeout and startTime at 0, so with isExe false the first check
	 * would kill the processes at once.
	 */
	public AwsAppStrmSimTestThread(boolean isExe, String command)
	{
		this.isExe = isExe;
		this.chromeDriverCommand = command;
		
		start();
		
	}
	
	public void run()
	{
		try
		{
			if(!isExe)
			{
				while(true)
				{
					if(isScriptDone == true)
					{
						System.out.println("[AwsAppStrmSimTestThread] isScriptDone is "+isScriptDone);
						break;
					}
					
					try 
					{
						long diff = System.currentTimeMillis() - startTime;
						if(diff >= timeout)
						{
							isKillDone = true;
							
							// /F forces termination and /T also ends child processes.
							String killProcessCmd = "TASKKILL.exe /F /IM chrome.exe /T";
							String runCmdInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe";
							String chromeDriverCmd = "TASKKILL.exe /F /IM chromedriver.exe /T";
							
							EgUtilities egUtil = EgUtilities.createInstance();
							ArrayList killProcessList = egUtil.getExecOutputLines(killProcessCmd);
							ArrayList runCmdInSessionList = egUtil.getExecOutputLines(runCmdInSessionCmd);
							
							ArrayList chromeDriverList = egUtil.getExecOutputLines(chromeDriverCmd);
							
							System.out.println("[AwsAppStrmSimTestThread] killChromeProcesses killProcessList "+killProcessList);
							System.out.println("[AwsAppStrmSimTestThread] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
							System.out.println("[AwsAppStrmSimTestThread] killChromeProcesses chromeDriverList "+chromeDriverList);
							
							break;
						}
						else
						{
							sleep(4000);
						}
					} 
					catch (Exception e) 
					{
						// An error in one pass is printed, and the loop checks again.
						e.printStackTrace();
					}
				}
			}
			else
			{
				EgUtilities egUtil = EgUtilities.createInstance();
				egUtil.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
			
			
		}
		catch(Exception e)
		{
			System.out.println("[AwsAppStrmSimTestThread] Exception occurred : "+e);
			e.printStackTrace();
		}
	}
	
}
