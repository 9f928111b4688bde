/*
 * Builds detailed-diagnosis rows for the process-count measure of an AppLaunchTest and uploads
 * them. For the instance Total it walks every process list in the test's ddHash; otherwise it uses
 * only the list stored under the instance name. Each row is joined with the session user, session
 * name and client details looked up by session id, then added with addLine. uploadResults then
 * sends the collected lines for the original instance name.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppLaunchTest_DD extends EgTest_DD
{
	boolean uploadStatus = false ; 
	public AppLaunchTest_DD(String name)
	{
		super(name);
	}

	/**
	 * Called with the test object, which must be an AppLaunchTest; the lookup tables it carries
	 * may be null, and a null session or client table is treated as empty.
	 */
	public void No_of_processes_dd(String eType, String entity, String eKey, String reportingName,
                                                 String className, String profileName, String instanceName,
                                                 String targetHost, String managementMode, String paramName,EgTest test)
	{
		AppLaunchTest testObj = (AppLaunchTest)test;
		Hashtable ddHash = testObj.ddHash;
		// With no diagnosis data the method returns without uploading anything.
		if(ddHash == null || ddHash.size() == 0)	return ;
	
		Hashtable sessIdUserHash 	= testObj.sessionIdUsernameHash;
		if(sessIdUserHash == null)
			sessIdUserHash = new Hashtable();

		Hashtable sessIdSessNameHash 	= testObj.sessionIdSessionNameHash;
		if(sessIdSessNameHash == null)
			sessIdSessNameHash = new Hashtable();

		Hashtable cliInfoHash  = testObj.clientInfoHash;
		if (cliInfoHash == null)
			cliInfoHash = new Hashtable();
		
		String _instanceName = instanceName;
		// A leading '+' is removed only for matching Total and the ddHash key; uploadResults still
		// receives the original instanceName.
		if(_instanceName.startsWith("+")) 
			_instanceName = _instanceName.substring(1);

		if(_instanceName.equalsIgnoreCase("Total"))
		{
			ArrayList dummyList =null;
			Enumeration ddKeys = ddHash.keys();
			while(ddKeys.hasMoreElements())
			{
				String pname = (String)ddKeys.nextElement();
				ArrayList pathList = (ArrayList)ddHash.get(pname);
				if(pathList == null || pathList.size() == 0)	continue ;
				for(int i=0;i<pathList.size();i++)
				{								
										
					dummyList = (ArrayList)pathList.get(i);
					
					// Each row needs at least eight strings, in this order: host, user, session
					// id, process name, path, command line, process count and elapsed time.
					// Shorter rows are skipped.
					if(dummyList == null || dummyList.size() < 8)	continue;
					String hostName 	= (String)dummyList.get(0);
					String uName  		= (String)dummyList.get(1);
					String sessWinId	= (String)dummyList.get(2);
					String procName		= (String)dummyList.get(3);
					String pPath   		= (String)dummyList.get(4);
					String cmdLine		= (String)dummyList.get(5);
					String numProcessStr  	= (String)dummyList.get(6);
					String elapsedTime	= (String)dummyList.get(7);

					// Missing or blank session data becomes "-", as do the client fields when the
					// client list has fewer than five items.
					String sessUser = (String)sessIdUserHash.get(sessWinId);
					if(sessUser == null || sessUser.trim().length() == 0)
						sessUser = "-";

					String sessName = (String)sessIdSessNameHash.get(sessWinId);
					if(sessName == null || sessName.trim().length() == 0)
						sessName = "-";


					String cliName ; 
					String cliIp   ; 
					String cliId   ; 
					String cliType ; 
					String cliVer  ; 


					cliName     = cliIp = cliId = cliType = cliVer = "-";

					ArrayList data =  (ArrayList)cliInfoHash.get(sessWinId);
					// The client list holds id, name, IP, type and version, in that order.
					if (data != null && data.size() >= 5 )
					{
						cliId = (String)data.get(0);
						cliName = (String)data.get(1);
						cliIp = (String)data.get(2);
						cliType	 = (String)data.get(3);
						cliVer	 = (String)data.get(4);
					}

					
					double numProcess = -5.0 ; 
					try
					{
						// A count that fails to parse is reported as -5.0.
						numProcess = EgLangInfo.getDoubleValue(numProcessStr);
					}
					catch (Exception e)
					{
						numProcess = -5.0 ;
					}
						if (testObj.isReportByClientName)
						{
							String reportsSessionName = sessUser  ;
 			    				int index = sessUser.indexOf ("\\");
        			    
            					if (index > 0)
            					{
                						reportsSessionName = sessUser.substring (index+1);
										reportsSessionName =  reportsSessionName+"\\"+cliName ;
            					}
							sessUser = reportsSessionName ;

						}

						if (EgMainAgent.trimProcessToSize > 0)
						{
							// Paths and command lines longer than trimProcessToSize are cut to
							// that many characters, so a 250-character command line becomes its
							// first 100 when the limit is 100; a limit of 0 or less keeps them
							// whole.
							if (pPath.length() > EgMainAgent.trimProcessToSize)
								pPath = pPath.substring(0,EgMainAgent.trimProcessToSize);
			
							if (cmdLine.length() > EgMainAgent.trimProcessToSize)
								cmdLine = cmdLine.substring(0,EgMainAgent.trimProcessToSize);
						}
						
						// Fields are joined with fieldSep in this order: user, session name,
						// session id, process name, command line and count, then client name, IP,
						// id, type and version.
						String _data = sessUser+fieldSep+sessName+fieldSep+sessWinId+fieldSep+procName+fieldSep+cmdLine+fieldSep+numProcess+fieldSep+cliName+fieldSep+cliIp+fieldSep+cliId+fieldSep+cliType+fieldSep+cliVer;

						addLine(_data);

				}//for

			}//while
		}//if(Total)
		else
		{
			ArrayList dummyList = new ArrayList();	
			ArrayList pathList  = (ArrayList)ddHash.get(_instanceName);

			// An instance with no stored rows returns without uploading.
			if(pathList == null || pathList.size() == 0)	return ;
		
			for(int i=0;i<pathList.size();i++)
			{
				dummyList = (ArrayList)pathList.get(i);
				if(dummyList == null || dummyList.size() < 8)	continue ;

				String hostName 	= (String)dummyList.get(0);
				String uName  		= (String)dummyList.get(1);
				String sessWinId	= (String)dummyList.get(2);
				String procName		= (String)dummyList.get(3);
				String pPath   		= (String)dummyList.get(4);
				String cmdLine		= (String)dummyList.get(5);
				String numProcessStr  	= (String)dummyList.get(6);
				String elapsedTime	= (String)dummyList.get(7);

					String sessUser = (String)sessIdUserHash.get(sessWinId);
					if(sessUser == null || sessUser.trim().length() == 0)
						sessUser = "-";

					String sessName = (String)sessIdSessNameHash.get(sessWinId);
					if(sessName == null || sessName.trim().length() == 0)
						sessName = "-";


					String cliName ; 
					String cliIp   ; 
					String cliId   ; 
					String cliType ; 
					String cliVer  ; 


					cliName     = cliIp = cliId = cliType = cliVer = "-";

					ArrayList data =  (ArrayList)cliInfoHash.get(sessWinId);
					if (data != null && data.size() >= 5 )
					{
						cliId = (String)data.get(0);
						cliName = (String)data.get(1);
						cliIp = (String)data.get(2);
						cliType	 = (String)data.get(3);
						cliVer	 = (String)data.get(4);
					}

					
					double numProcess = -5.0 ; 
					try
					{
						numProcess = EgLangInfo.getDoubleValue(numProcessStr);
					}
					catch (Exception e)
					{
						numProcess = -5.0 ;
					}
						if (testObj.isReportByClientName)
						{
							String reportsSessionName = sessUser  ;
 			    				int index = sessUser.indexOf ("\\");
        			    
            					if (index > 0)
            					{
                						reportsSessionName = sessUser.substring (index+1);
										reportsSessionName =  reportsSessionName+"\\"+cliName ;
            					}
							sessUser = reportsSessionName ;

						}

						if (EgMainAgent.trimProcessToSize > 0)
						{
							if (pPath.length() > EgMainAgent.trimProcessToSize)
								pPath = pPath.substring(0,EgMainAgent.trimProcessToSize);
			
							if (cmdLine.length() > EgMainAgent.trimProcessToSize)
								cmdLine = cmdLine.substring(0,EgMainAgent.trimProcessToSize);
						}
						
						String _data = sessUser+fieldSep+sessName+fieldSep+sessWinId+fieldSep+procName+fieldSep+cmdLine+fieldSep+numProcess+fieldSep+cliName+fieldSep+cliIp+fieldSep+cliId+fieldSep+cliType+fieldSep+cliVer;

						addLine(_data);

			}//for
		}//else

		try{
			// Upload failures are only logged; the result is kept in uploadStatus.
			uploadStatus 	= uploadResults(eType, entity, reportingName, className, profileName, instanceName, targetHost, managementMode, paramName);          
			if(uploadStatus)
			{	
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
