package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*****************************************************************************
**  This class is used to support Test Type 'cmd'. This class is implemented as
    a subclass of EgSmartTest. The method computeMeasures is
    implemented here.
*****************************************************************************/
public class EgCmdTest  extends EgSmartTest {

    private String scriptFile;
    private EgUtilities egutil = EgUtilities.createInstance();
    String[] realArgs=null;
	/** boolean flag, whether the scriptfile is vbscript/Power shell */
	boolean scriptType = false;

    public EgCmdTest(String[] args) {
	super(args);
	realArgs = args;
    }

    private static boolean isInScriptDir(String scriptName) {
	try {
	    File base = new File(EgInstallInfo.getInstallDir()+"/bin/ic").getCanonicalFile();
	    File script = new File(EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptName).getCanonicalFile();
	    for (File f = script.getParentFile(); f != null; f = f.getParentFile()) {
		if (f.equals(base))
		    return true;
	    }
	    return false;
	} catch (IOException e) {
	    return false;
	}
    }

    public void computeMeasures(Hashtable target) {
	if (loadMethods() == false) {
	    // There is an error. Return silently
	    return;
	}

	IniFile testIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	String linesep   = testIni.getValue("AGENT_SETTINGS","OtherScriptSeparator");
	String linesepvbps   = testIni.getValue("AGENT_SETTINGS","VbPsScriptSeparator");

	if (target.containsKey("scriptFile") != true) {
		setErrorMessage ("Script File not defined");
		return;
    }

	if (getOs(target) != true) {
	    return;
	}

	scriptFile = (String)target.get("scriptFile");

	int opt1 = scriptFile.indexOf(",");
	if (opt1 >= 0) {
	    scriptFile = scriptFile.substring(0,opt1);
	}

	if (!isInScriptDir(scriptFile)) {
		setErrorMessage ("Invalid script file "+scriptFile);
		return;
	}

	String cmdArgs = "";
	//Support arguments to the test agent
	//Arguments are passed as "-<testarg> <value>"
	if ( realArgs != null && realArgs.length > 0 ){
	    String testparam = "";
	    for ( int i = 0; i < realArgs.length; i++ ) {
	    	testparam = realArgs[i];
	    	if ( testparam.startsWith( "-" ) )
	    		testparam = testparam.substring( 1 );
	    	if( testparam.equalsIgnoreCase( "host" ) ||
	    	    testparam.equalsIgnoreCase( "port" ) ||
	    	    testparam.equalsIgnoreCase( "mcount" ) ||
	    	    testparam.equalsIgnoreCase( "os" ) ||
	  	    testparam.equalsIgnoreCase( "egMeasHost" ) ||
		    testparam.equalsIgnoreCase( "scriptFile" ) ||
		    testparam.equalsIgnoreCase( "egMeasPeriod" ) ||
		    testparam.equalsIgnoreCase( "trgtHost" ) ||
		    testparam.equalsIgnoreCase( "rptName" ) ) {
	    	    i++;
	    	    continue;
	    	}

	    	String paramValue = realArgs[i+1];
	    	if ( paramValue == null )
	    	    break;
	    	else
	    	    cmdArgs += "-"+testparam+" "+paramValue+" ";

	     	i++;
	    }
	}

	String cmd = "";
    String localOSName = null;
    boolean localOS = false;
    localOSName = System.getProperties().getProperty("os.name");
	System.out.println("[EgCmdTest] localOSName " + localOSName);
    if ( localOSName != null && localOSName.toLowerCase().indexOf("win") >= 0 )
        localOS = true;
	ArrayList output= null;
	if(localOS == false) {
		// Commands for non-Windows systems, i.e., Unix like systems, Linux, AIX, SunOS etc
	    System.out.println("[EgCmdTest] Agent running on Unix OS and scriptFile is : "+scriptFile);
		if ((scriptFile.endsWith(".vbs")) || (scriptFile.endsWith(".ps1")) || (scriptFile.endsWith(".bat"))){
			System.out.println("[EgCmdTest] Script file releated to Windows OS. So return!");
			return;
		}
		/* Unix like operating system */
	    cmd = EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile+" " + cmdArgs;
	    output = egutil.getExecOutputLines(cmd);
	    System.out.println("Executing CmdTest: "+cmd);
	    System.out.println("CmdTest Unix output : "+output);
	} else if(localOS == true){
		// Commands for Windows system
	    System.out.println("[EgCmdTest] Agent running on Windows OS and scriptFile is : "+scriptFile);
		if ((scriptFile.endsWith(".sh")) || (scriptFile.endsWith(".csh")) || (scriptFile.endsWith(".ksh")) || (scriptFile.endsWith(".bash"))) {
			System.out.println("[EgCmdTest] Script file releated to Unix OS. So return!");
			return;
		}
		if( localOS == false ) {
			setErrorMessage("Unexpected Operating System entry");
			return;
		} else if (scriptFile.endsWith(".vbs")) { 
			cmd = "cscript.exe "+EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile +" " + cmdArgs ;
			System.out.println("Executing CmdTest: "+cmd);
			scriptType = true;
		    output = egutil.getExecOutputLines(cmd);
		    System.out.println("CmdTest vbs output : "+output);
		} else if ( scriptFile.endsWith(".ps1") ) {
			boolean usePowershell=false;

			//Get the privileged mode details
			String privileged_mode=(String) target.get ("privileged_mode");
			if( privileged_mode == null )
				/*Fall back to the older key*/
				privileged_mode=(String) target.get ("use_egrunas"); 
			
			if( privileged_mode != null)
				if ( !privileged_mode.equalsIgnoreCase("none")) {
					if(privileged_mode.equalsIgnoreCase("true") || privileged_mode.equalsIgnoreCase("yes") ) {
						usePowershell=true;
				}
			}
			if(! usePowershell ){
				//Following part is not using egRunAS.exe for running powershell commands
				cmd = EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile +" " + cmdArgs ;
				scriptType = true;
				System.out.println("Executing CmdTest: "+cmd);
				output = egutil.getExecOutputLinesForPSCommand(cmd);
				System.out.println("CmdTest PowerShell output : "+output);
			} else {
				//Get the domain name, user name and password from the test object
				String domain=(String) target.get( "domain" );
				String username=(String) target.get( "username" );
				String password=(String) target.get( "password" );

				// Lets have non null values
				if (username == null )
					username="";
				if (password == null )
					password="";
				if (domain == null )
					domain="";
		
				username = username.trim();
				password = password.trim();
				domain  	 = domain.trim();
				String egRunAsCmd = "";
			
				if( username.trim().length() <= 0 || username.equalsIgnoreCase("none")) {
					// Could not find the user name
					// Just run powershell as the normal user as usual
					cmd = EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile +" " + cmdArgs ;
					scriptType = true;
					System.out.println("Executing CmdTest: "+cmd);
					output = egutil.getExecOutputLinesForPSCommand(cmd);
					System.out.println("CmdTest PowerShell output : "+output);
				} else {
					String executionPolicy = "ByPass";
					if(EgMainAgent.isPSSignedScriptEnabled) {
						executionPolicy = "RemoteSigned";
					}
					String encryptedPassword = EgCrypt.oldencrypt(password);
					egRunAsCmd = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+username+" "+encryptedPassword +" "+domain+" powershell.exe -InputFormat none -ExecutionPolicy "+executionPolicy+" -command ";
					// Keep the password out of the log
					String egRunAsLog = egRunAsCmd;
					if (encryptedPassword != null && encryptedPassword.length() > 0)
						egRunAsLog = egRunAsCmd.replace(encryptedPassword, "********");
					System.out.println("CmdTest egRunAsCmd : "+egRunAsLog);
					cmd = EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile;
					System.out.println("CmdTest cmd : "+cmd);
					egRunAsCmd += ("\"" + cmd +"\"");
					scriptType = true;
					System.out.println("Executing CmdTest execCmd : "+egRunAsLog+"\"" + cmd +"\"");
					output = egutil.getExecOutputLinesFromeGRunas(egRunAsCmd);
					System.out.println("CmdTest PowerShell output from eGRunAS : "+output);
				}
			}
		} else {
			cmd = "cmd.exe /c "+EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile +" " + cmdArgs ;
			System.out.println("Executing CmdTest: "+cmd);
	        output = egutil.getExecOutputLines(cmd);
			System.out.println("CmdTest output : "+output);
	    }
	}

        if(output == null || output.size() < 2 ){
	    System.out.println("Failed to run"+cmd);
	    setErrorMessage("Error executing script/batch file "+scriptFile+". Reason: "+output);

        } else {
            String measureDscpt	= null;
            String line		= null;
            StringTokenizer st1	= null;
            ArrayList newVal	= null;
	    ArrayList errors	= null;
	    ArrayList outputList	= null;
		try{
			outputList = (ArrayList)output.get(0);
			errors = (ArrayList)output.get(1);
            // Output of vbscript/PowerShell scripts is parsed separately
    		if(!scriptType){
	            /**
			We have to extract the description and measure value
			Description entry may not exist for configuration test scripts
			*/
	            if ((outputList != null) && (outputList.size()>0)){
					int totalLines = outputList.size();
	                for (int i=0;i<totalLines;i++){
	                    line = (String) outputList.get(i);
	                    line = line.trim();
						measureDscpt = null;

						st1 = null;
						if (line.indexOf('"') > -1)
							st1 = new StringTokenizer(line, "\"");
						else if(linesep.equals(""))
							st1 = new StringTokenizer(line);
						else
							st1 = new StringTokenizer(line, linesep);

						if (isConfigTest != true) {
					    	// We should have measureCount or measureCount+1 tokens here
		    				// Otherwise, we shall ignore this line
		    				if ((st1.countTokens() < measureCount) || (st1.countTokens() > (measureCount+1)))
		    				    continue;
		    				if (st1.countTokens() > measureCount)
					    		// Description exists on this line
					    		measureDscpt = st1.nextToken().trim();
						} else if (isDescriptorBased == true) {
					    // We should have the description here.
					    	measureDscpt = st1.nextToken().trim();
						}

						newVal = new ArrayList();
						if ((measureDscpt == null) || measureDscpt.equalsIgnoreCase("NONE")) {
		    			// Get all the values from this line.
		    				while (st1.hasMoreTokens()) {
								try {
									if (isConfigTest == true)
										newVal.add(st1.nextToken().trim());
									else
										newVal.add(new Double(st1.nextToken().trim()));
				    			} catch(Exception e) {
									setErrorMessage ("Error parsing measure from script/batch file : "+scriptFile);
									newVal.add(new Double(-1.0));
								}
			    		}
		    				// Process the measure values
						newVal = processMeasures (newVal);
		    			if ((newVal == null) || (newVal.size() == 0))
							return;
						addNewMeasure (newVal);
						return;
						}

						// Get all the values from this line
						while (st1.hasMoreTokens()) {
				    		try {
								if (isConfigTest == true) {
									String tmpVal = st1.nextToken().trim();
									if ((tmpVal != null) && (tmpVal.trim().length() > 0))
		    							newVal.add(tmpVal.trim());
								} else
									newVal.add(new Double(st1.nextToken().trim()));
							} catch(Exception e) {
								setErrorMessage ("Error parsing measure from script/batch file : "+scriptFile);
								newVal.add(new Double(-1.0));
							}
						}
							// Process the measure values
						if (isConfigTest != true)
				    		newVal = processMeasures (measureDscpt, newVal);
						if ((newVal == null) || (newVal.size() == 0))
							return;
							// Add this value(s) as a new measure
						addNewMeasure (measureDscpt, newVal);
						}
	            }

    		} else { // for vbscript : if (scriptType)
    		   	ArrayList measList = new ArrayList();
    		   	String vbScriptLine = null;
    		   	int totalLines = outputList.size();
		   		for (int i = 0; i < totalLines; i++) {
                	vbScriptLine = (String) outputList.get(i);
                	System.out.println(vbScriptLine);
                	vbScriptLine= vbScriptLine.trim();

                	// Skip the Microsoft header lines.
                	if ( (vbScriptLine.startsWith("Microsoft")) || (vbScriptLine.startsWith("Copyright")) || (vbScriptLine.startsWith(" ")) || (vbScriptLine.startsWith("--")) )
                			continue;
                	else {
                		measList.add(vbScriptLine);
                	}


	            }
    			scriptType=false;
                /**
                		We have to extract the description and measure value
                		Description entry may not exist for configuration test scripts
                */
            if ((measList != null) && (measList.size()>0)){

	                for (int i = 0; i < measList.size(); i++) {
	                    line = (String) measList.get(i);
	                    line=line.trim();
						measureDscpt = null;

						st1 = null;
						if(linesepvbps.equals(""))
							st1 = new StringTokenizer(line);
						else
							st1 = new StringTokenizer(line, linesepvbps);

						if ((st1.countTokens() < measureCount) || (st1.countTokens() > (measureCount+1)))
		    				    continue;

						if (isConfigTest != true) {
		    				if (st1.countTokens() > measureCount)
					    		// Description exists on this line
					    		measureDscpt = st1.nextToken().trim();
						} else if (isDescriptorBased == true) {
					    // We should have the description here.
					    	measureDscpt = st1.nextToken().trim();
						}

						newVal = new ArrayList();
						if ((measureDscpt == null) || measureDscpt.equalsIgnoreCase("NONE")) {
		    			// Get all the values from this line.
		    				while (st1.hasMoreTokens()) {
								try {
									if (isConfigTest == true)
										newVal.add(st1.nextToken().trim());
									else
										newVal.add(new Double(st1.nextToken().trim()));
				    			} catch(Exception e) {
									setErrorMessage ("Error parsing measure from script/batch file : "+scriptFile);
									newVal.add(new Double(-1.0));
								}
			    		}
		    				// Process the measure values
						newVal = processMeasures (newVal);
		    			if ((newVal == null) || (newVal.size() == 0))
							return;
						addNewMeasure (newVal);
						return;
						}

						// Get all the values from this line
						while (st1.hasMoreTokens()) {
				    		try {
								newVal.add(new Double(st1.nextToken().trim()));
							} catch(Exception e) {
								setErrorMessage ("Error parsing measure from script/batch file : "+scriptFile);
								newVal.add(new Double(-1.0));
							}
						}
							// Process the measure values
						if (isConfigTest != true)
				    		newVal = processMeasures (measureDscpt, newVal);
						if ((newVal == null) || (newVal.size() == 0))
							return;
							// Add this value(s) as a new measure
						addNewMeasure (measureDscpt, newVal);
						}
       }
    		}
		}catch( Exception e ){
			setErrorMessage("Error executing script/batch : "+scriptFile+". Reason: "+e.toString());
			return;
		}
    }

    }

}
