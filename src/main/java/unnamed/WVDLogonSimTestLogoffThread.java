/*
 * Runs a background loop that logs off disconnected sessions whose user name starts with a
 * configured prefix. When userCheckTime has passed since the last load, it rereads the
 * comma-separated AVDLogonSimulatorPrefix value under AGENT_SETTINGS in agent/config/eg_tests.ini
 * into a lowercase prefix list. On every pass it takes the session list from EgQueryUtility and
 * runs "logoff <id>" for each matching disconnected session, then sleeps. lastUserCheckTime and
 * userPrefixList are static, so all instances share them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WVDLogonSimTestLogoffThread extends Thread
{
	/**
	 * Starting at zero makes the first pass treat the whole current epoch time as elapsed, so the
	 * prefixes load at once.
	 */
	private static long lastUserCheckTime = 0;
	private static long userCheckTime = 1 * com.eg.EgConfigInfo.msecPerHour;
	/**
	 * 3*60*1000 + 30*1000 = 210000 ms between passes.
	 */
	private static long sleepTime = 3 * 60 * 1000 + 30 * 1000; // 3 mins 30 sec
	private static ArrayList userPrefixList = new ArrayList();
	private EgUtilities egUtilObj = EgUtilities.createInstance();

	public WVDLogonSimTestLogoffThread()
	{
		// The constructor starts the thread, so constructing an instance is enough to begin the
		// loop.
		start();
	}
	
	public void run()
	{
		while(true)
		{
			long ctime = System.currentTimeMillis();
			long timerTime = ctime - lastUserCheckTime;
    		
    		try
    		{
    			if(timerTime >= userCheckTime)
				{
					// The list is replaced before reading; if reading the INI throws, it stays
					// empty until the next reload.
					userPrefixList = new ArrayList();
					String file = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
					IniFile inifile = new IniFile(file);
					String userPrefixes = null;;

					try
					{
						if(inifile != null)
						{
							// For example, "avd, Test ," yields the prefixes "avd" and "test";
							// blank tokens are dropped.
							userPrefixes = inifile.getValue("AGENT_SETTINGS", "AVDLogonSimulatorPrefix");

							if((userPrefixes != null) && (userPrefixes.trim().length() > 0))
							{
								userPrefixes = userPrefixes.trim();
								StringTokenizer stok = new StringTokenizer(userPrefixes, ",");

								while(stok.hasMoreTokens())
								{
									String username = stok.nextToken();

									if((username != null) && (username.trim().length() != 0))
									{
										username = username.trim();
										username = username.toLowerCase();
										userPrefixList.add(username);
									}
								}
							}
						}

					}

					catch(Exception e)
					{ }

					// The timestamp is updated even after a failed read, so a missing setting is
					// not retried until the interval passes again.
					lastUserCheckTime = ctime;
				}
                    
                    
					/* Logon Availability - Get the username, sessionid, state (Disconnected) ; 
					and if the username prefix matches to the user mentioned in the INI, then 
					execute the logoff command and that particular user will be logged off.
					*/
					ArrayList users = EgQueryUtility.getQueryUsers();

					// queryUser returns ArrayList that has sessionName, userName, clientName, sessionId, state, idleTime, logonTimeStr
					if(users != null)
					{
						int size = users.size();
						ArrayList paramlist = null;
						String sessionName = null;
						String userName = null;
						String clientName = null;
						Integer sid = null;
						String state = null;
						int sessionId = 0;
						Long idleTime = null;
						String logonTimeStr = null;
						String logoffCmd = null;
						ArrayList logoffOutput = null;
				
						for(int i = 0; i < size; i++)
						{
							paramlist = (ArrayList)users.get(i);

							if(paramlist == null)
								continue;

							// Rows with fewer than seven fields are skipped so the indexed reads 0
							// to 6 stay in range.
							if(paramlist.size() < 7)
								continue;

							sessionName = (String)paramlist.get(0);
							userName = (String)paramlist.get(1);
							clientName = (String)paramlist.get(2);
							sid = (Integer)paramlist.get(3);
							state = (String)paramlist.get(4);
							idleTime = (Long)paramlist.get(5);
							logonTimeStr = (String)paramlist.get(6);
							
							// Only disconnected sessions with a positive id qualify, so session 0
							// is never logged off.
							if(state.equalsIgnoreCase("Disconnected") && sid != null && sid.intValue() > 0)
							{
								sessionId = sid.intValue();
								// Prefixes are already lowercase, so this makes the startsWith
								// match case-insensitive.
								userName = userName.toLowerCase();
				
								for(int p =0; p < userPrefixList.size(); p++)
								{
									String userPrefix = (String)userPrefixList.get(p);

									try
									{
										if(userName.startsWith(userPrefix) == true)
										{
											logoffCmd =	"logoff " + sessionId;
											System.out.println("[WVDLogonSimTestLogoffThread] going to logoff of this user " + userName + " and session id is " + sessionId);
											logoffOutput = egUtilObj.getExecOutputLines(logoffCmd);
											System.out.println("[WVDLogonSimTestLogoffThread] logoff for this user " + userName + " logoffOutput " + logoffOutput);
											// break stops at the first matching prefix, so a
											// session gets one logoff command.
											break;
										}
									}

									catch(Exception e)
									{
										System.out.println("[WVDLogonSimTestLogoffThread] Exception occurred : " + e);
										e.printStackTrace();
									}
								}
							} // When state = Disconnected ends
						} //For loop ends
     		} //if(users != null) ends
    		} // try ends

			catch(Exception e)
			{
				System.out.println("[WVDLogonSimTestLogoffThread] Exception here : "+e);
				e.printStackTrace();
			}

    		// Sleep interruptions are ignored and the loop has no exit.
    		try
    		{Thread.sleep(sleepTime);}catch(Exception e){}
		} // While Ends
	} // Run method end

	public static void main(String[] args)
	{
		// The started thread inherits non-daemon status from the main thread, so the JVM keeps
		// running after main returns.
		new WVDLogonSimTestLogoffThread();
	}
} // Class ends
