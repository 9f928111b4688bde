/*
 * Helper thread with two modes chosen by the constructor, each of which starts the thread at once.
 * The watchdog mode polls every four seconds and, once timeout milliseconds have passed since
 * construction, force-kills the chrome, RunCmdInSession and chromedriver processes and sets
 * isKillDone. The other mode runs chromeDriverCommand once through the 32-bit exec helper. A
 * caller ends the watchdog early by setting isScriptDone.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class HrznLogonSimTestThread extends Thread {
		public long timeout = 0;
		public long startTime = 0;
		public boolean isKillDone = false;
		public boolean isScriptDone = false;
		
		public boolean isExe = false;
		
		public String chromeDriverCommand = "";
		
		//watchdog thread that kills the chrome processes once the timeout elapses
		public HrznLogonSimTestThread(long timeout)	{
			this.timeout = timeout;
			// The fields must be set before start() below, because run reads them on the new
			// thread.
			startTime=System.currentTimeMillis();
			this.start();
		}
		//thread that runs the chromedriver command as a 32-bit command
		public HrznLogonSimTestThread(boolean isExe, String chromeDriverCommand)
		{
			this.isExe = isExe;
			this.chromeDriverCommand = chromeDriverCommand;
			
			this.start();
		}
			
		public void run()	{
			try	{
			//watchdog mode: poll until the script is done or the timeout elapses
			if(!isExe){
				
			while(true)	{
				if(isScriptDone){
					System.out.println("[HrznLogonSimTestThread] isScriptDone is "+isScriptDone);
					return;
				}
				
				try {
					// The check happens only between four-second sleeps, so with a timeout of
					// 10000 the kill comes at about 12 seconds, not 10.
					if(System.currentTimeMillis() - startTime >= timeout){
						isKillDone = true;
						String killProcessCommand = "TASKKILL.exe /F /IM chrome.exe /T";
						String runCmdInSessionProcessCommand = "TASKKILL.exe /F /IM RunCmdInSession.exe";
						String chromeDriverKillCommand = "TASKKILL.exe /F /IM chromedriver.exe /T";
						EgUtilities util = EgUtilities.createInstance();
						ArrayList<String> killProcessList      = util.getExecOutputLines(killProcessCommand);
						ArrayList<String> runCmdInSessionList  = util.getExecOutputLines(runCmdInSessionProcessCommand);
						ArrayList<String> chromeDriverList	   = util.getExecOutputLines(chromeDriverKillCommand);
						System.out.println("[HrznLogonSimTestThread] killChromeProcesses killProcessList " + killProcessList);
						System.out.println("[HrznLogonSimTestThread] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
						System.out.println("[HrznLogonSimTestThread] killChromeProcesses chromeDriverList " + chromeDriverList);
						return;
					}
					Thread.sleep(4000L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			}else{
				
				EgUtilities utilobj = EgUtilities.createInstance();
				utilobj.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
		}catch(Exception e)	{
			System.out.println("[HrznLogonSimTestThread] Exception occurred : "+e);
			e.printStackTrace();
		}
			
	}
}
