/*
 * Gathers EJB pool figures for a WebLogic server on each test run and reports four measures per
 * component. After reading its parameters it fetches raw lines either by running a program against
 * weblogic.jar or from a JSP, using JMX for version 12 and later. It then parses each line into
 * counts. The per-second timed-out value needs the previous run's raw total for that component.
 * That total is held as a string in lastMeasures and loaded into the shared field
 * timedoutTotalCount_last by populateLastMeasures. saveLastMeasures copies the new total into
 * newLastMeasures, which replaces lastMeasures once all lines are parsed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBPoolTest extends WLBaseTest_F
{
	/**
	 * -5.0 marks "no previous total". The same value is reported when there is no baseline or when
	 * the counter went down.
	 */
	private double timedoutTotalCount_last		= -5.0;
	/**
	 * Previous run's raw timed-out totals, keyed by component name, stored as strings; a component
	 * absent here gets the -5.0 result on this run.
	 */
	private Hashtable lastMeasures 				= new Hashtable();
	/**
	 * Filled during the current run only, then swapped into lastMeasures, so components not seen
	 * this run lose their baseline.
	 */
	private Hashtable newLastMeasures 			= new Hashtable();
	private String  s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	
	private String protocol           = "t3";
	private String weblogicJarLoc     = "";

	private boolean useJMX = false;
	// Flag to decide to use SSL trust key store file or not
    boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName 		= null;
	String customTrustKeyStoreType      = null;
	String customTrustKeyStorePassPhrase  	= null;
    

	public WLEJBPoolTest(String args[])
	{
		super(args);
		this.setMeasureCount(4);
		this.isDynamicInfoTest = true;
		this.needToStoreMeasuresForDD = true;
		// Measures are added in the order waiting count, execution time total, invocation total,
		// timed-out rate, so indices 1 to 3 are the last three of these.
		this.doNotTakeAverageList.add(new Integer(1));
		this.doNotTakeAverageList.add(new Integer(2));
		this.doNotTakeAverageList.add(new Integer(3));
	}

	/**
	 * Computes the EJB pool measures; the timed-out total is reported as its change per second
	 * since the last test.
	 */
	@Override
	public void computeMeasures(Hashtable ht)
    {
		int sslEnabled=0;
		user     = getValueForParam("user");
		password = getValueForParam("password");
		server   = getValueForParam("server");
		ssl      = getValueForParam("ssl");

		// Any value other than a trimmed "true" or "yes" (any case) leaves SSL off and the
		// protocol at "t3".
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
			sslEnabled = 1;


		url      = getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile");
		// A missing useWarFile, or "yes" or "true", selects the JSP path; only other values read
		// the jar location and trust store settings.
		if (s_useWarFile == null || 
				(s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) )
			b_useWarFile = true;
		else 
		{
			b_useWarFile = false;
			weblogicJarLoc     = getValueForParam("weblogicJarLocation");
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
				weblogicJarLoc = "";
			// Backslashes become slashes, so "C:\wl\lib" ends as "C:/wl/lib/weblogic.jar"; an
			// empty location yields "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";	
			
			// Get WebLogic Trust Key Store
			if(sslEnabled !=0){
			
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
				
				// "none", "null" and blank all count as unset, and only then is the trust store
				// skipped.
				if(wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") || wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0 )
				  useSSLTrustStoreFlag = false;
				 else {
				 	 useSSLTrustStoreFlag = true;
				 	 wlSSLTrustKeyStore  = wlSSLTrustKeyStore.trim() ;
				 	 System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
				  }
				 
				customTrustKeyStoreFileName  =  getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
				
				// Unlike the trust store itself, a "none" or "null" value here is left as read and
				// still passed to setWebLogicSSLTrustKeyStore when the trust store is used.
				if(customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") || customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0 )
				  System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is null or none   ");
				 else {
				 	 customTrustKeyStoreFileName  = customTrustKeyStoreFileName.trim() ;
				 	 System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
				  }
				 
				customTrustKeyStoreType      = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
				 
				if(customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") || customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0 )
				  System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is null or none  ");
				 else {
				 	 customTrustKeyStoreType  = customTrustKeyStoreType.trim() ;
				 	 System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is " + customTrustKeyStoreType);
				  }
				 
				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase itself is never printed, only whether it was set.
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is before check  ");
				
				if(customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0 )
				  System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is null or none    ");
				 else {
				 	 customTrustKeyStorePassPhrase  = customTrustKeyStorePassPhrase.trim() ;
				 	 System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is set");
				  }
				 
	   		}
		}

		//	reads whether the server name is to be prefixed to the component name
		String sp = getValueForParam("showServerName");


	 	if (sp != null && sp.equalsIgnoreCase("false"))
	 	{
		 	showServer = false;
		}

		String encPass = getValueForParam("encryptPass");
		if (encPass != null && encPass.equalsIgnoreCase("true") )
	 	{

			password = EgCrypt.encrypt(password,true);
		}

		newLastMeasures = new Hashtable();
		// determine the WebLogic version from the parameter, or by discovery
		if(weblogicVersion == 0)
		{
			String versionNo = getValueForParam("version");
	   	 	if(!versionNo.equalsIgnoreCase("none"))
		 	{
			 	// Only the major part is kept, for example "10.3" gives 10. A value that will not
			 	// parse falls back to 0 and triggers discovery().
			 	int posOfDot = versionNo.indexOf(".");
			 	if(posOfDot >= 0)
			 		versionNo = versionNo.substring(0, posOfDot);
			 	try{
				 	weblogicVersion = Integer.parseInt(versionNo);
			 	}
			 	catch(Exception e)
			 	{
				 	weblogicVersion = 0;
			 	}
		 	}
		 	if(weblogicVersion == 0)
		 	{
			 	discovery();
		 	}
 	 	}

	 	System.out.println(entity+":"+reportingName+" weblogicVersion:"+weblogicVersion);

	 	if(weblogicVersion < 6)
	 	{
		 	// Baselines are cleared so that rates restart from -5.0 once a supported server is
		 	// seen.
		 	lastMeasures = new Hashtable();
 	 	 	logToErrorFile("Error","WLEJBPoolTest","WebLogic version number is "+weblogicVersion+". Can't monitor WebLogic Server version prior to 6");

		 	return;
	 	}

		if(sslEnabled != 0)
			protocol = "t3s";
		else
			protocol = "t3";
		// WebLogic 12 and later are queried via JMX
		if	(weblogicVersion >= 12){useJMX = true;}

		ArrayList measuresData = null;

		if (!b_useWarFile)
		{
	 		// The password may be empty but not null; every other value must be non-blank.
	 		if ( (targetHost == null) ||
		      		(targetHost.trim().length() == 0) ||
		      		(portNo == null) ||
		      		(portNo.trim().length() == 0) ||
		      		(server == null) ||
		      		(server.trim().length() == 0) ||
		      		(user == null) ||
		     		(user.trim().length() == 0) ||
		     		(password == null)
		   	)
		   	{

			  	logToErrorFile("Error","getWLEJBPoolTest.computeMeasures", "Invalid arguments");
				lastMeasures = new Hashtable();
				addNewMeasure(null);
				return;
		   	}

		   	WLCommandExecute wlCommand = new WLCommandExecute();
			
			
			if(useSSLTrustStoreFlag)
			{
			
		  		 wlCommand.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
				 
				System.out.println(reportingName+":"+entity +" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
			}
			
	
		  	if(useJMX)
		  	{
		  		measuresData = wlCommand.executeProgram(weblogicJarLoc, targetHost, portNo, user,
		       		password,server,protocol,"getWLEJBPoolTestUsingJMX");
		  	}
			else
			{
		  		measuresData = wlCommand.executeProgram(weblogicJarLoc, targetHost, portNo, user,
		       		password,server,protocol,"getWLEJBPoolTest");
			}

		}
		else
		{
			if(useJMX)
		  		measuresData = getMeasuresFromJSP("WLEJBPoolTestUsingJMX");
		  	else
		  		measuresData = getMeasuresFromJSP("WLEJBPoolTest");
		}

		// With no data, baselines are dropped as well, so the next successful run reports -5.0 for
		// the timed-out rate.
		if(measuresData == null || measuresData.size() == 0)
		{
			 lastMeasures = new Hashtable();
			 addNewMeasure(null);
			 return;
		}

		Vector componentsToBeMonitored = getComponentsToBeMonitored();
		// With server "Admin", a component "Admin_Pool1" is reported as "Pool1" when
		// showServerName is "false".
		String sName = server + "_";
		int sLen = sName.length();
		int mCount = measuresData.size();


		for(int i=0; i<mCount; i++)
		{
			String cs = (String) measuresData.get(i);
			if(cs != null)
			{
				// expected format: <prefix>:<name>,WaitingLogicCount,ExecutionTimeTotal,TimedoutTotal,InvocationTotal
				int index = cs.indexOf(":");
				if(index != -1)
				{
					cs = cs.substring(index + 1);
        			String serverName = cs;
					index = serverName.indexOf(",");
					if(index != -1)
					{
						serverName = serverName.substring(0, index);
						if(!showServer && serverName.startsWith(sName))
							serverName = serverName.substring(sLen);
						// With auto mode, or with no component list, every component is kept;
						// otherwise only listed names are kept.
						if(isAuto || componentsToBeMonitored == null || componentsToBeMonitored.size() <=0
							|| componentsToBeMonitored.contains(serverName))
						{
						
						cs = 	cs.substring(index+1);
		
							try{
								// WaitingLogicCount
								index = cs.indexOf(",");
								if(index != -1)
								{
								double	WaitingLogicCount = Double.parseDouble(cs.substring(0, index).trim());
									cs = cs.substring(index + 1);

								// ExecutionTimeTotal
									index = cs.indexOf(",");
									if(index != -1)
									{
										double ExecutionTimeTotal =Double.parseDouble(cs.substring(0, index).trim());
										cs = cs.substring(index + 1);

// TimedoutTotal, then InvocationTotal
										index = cs.indexOf(",");
										if(index != -1)
										{
											// The last field runs to the end of the string. A line
											// with more than four values after the name fails to
											// parse here, and the component is logged and skipped.
											double TimedoutTotal =Double.parseDouble(cs.substring(0, index).trim());
											double InvocationTotal = Double.parseDouble(cs.substring(index + 1).trim());

											// Must run before the rate is computed, because
											// timedoutTotalCount_last is shared by all components.
											populateLastMeasures(serverName);
											ArrayList al_Measures = new ArrayList();
											al_Measures.add(new Double(WaitingLogicCount));
											al_Measures.add(new Double(ExecutionTimeTotal));
										al_Measures.add(new Double(InvocationTotal));
										if(timedoutTotalCount_last == -5.0){
											al_Measures.add(new Double(-5.0));}
									else {	
											// A previous total of 10 and a current total of 16
											// over a timeSinceLastTest of 60 give 0.1. A total
											// that fell, say from 16 to 2, gives -5.0.
											double measure = TimedoutTotal - timedoutTotalCount_last;
										if(measure >= 0.0)
											measure = measure / (double) this.timeSinceLastTest;
										else
											measure = -5.0;

							al_Measures.add(new Double(measure));
											
											}
											// The raw total, not the rate, becomes the baseline
											// that saveLastMeasures records for the next run.
											timedoutTotalCount_last = TimedoutTotal;
											
											addNewMeasure(serverName, al_Measures);
											saveLastMeasures(serverName);
										}
									}
								}
							}
							catch(NumberFormatException e)
							{
								logToErrorFile("Error","WLEJBPoolTest.computeMeasures ", serverName+" :"+e.toString());
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// Swapped only after the whole loop, so populateLastMeasures reads last run's values
		// throughout this run.
		lastMeasures = newLastMeasures;
    }

    /**
     * Loads the component's previous raw total into the shared field, or -5.0 when there is none.
     */
    private void populateLastMeasures(String pServerName)
	{
    	if(lastMeasures.isEmpty()==false && lastMeasures.containsKey(pServerName))
    	{
    		String cs = (String)lastMeasures.get(pServerName);
    		timedoutTotalCount_last	= Double.parseDouble(cs);
    	}
    	else{
    		timedoutTotalCount_last	= -5.0;
    	}
	}

    private void saveLastMeasures(String pServerName)
	{
    	// Stored as text, for example 16.0 becomes "16.0", which populateLastMeasures parses back
    	// with Double.parseDouble.
    	newLastMeasures.put(pServerName, timedoutTotalCount_last + "");
	}



}
