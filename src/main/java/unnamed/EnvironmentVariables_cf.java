/*
 * Collects the host's environment variables as configuration measures, one measure per variable
 * name holding its value. With an agent it runs the local "set" command through methodForCmdExec.
 * In perfmon agentless mode it runs "set" remotely through XCmdGeneric. In SSH or rexec mode it
 * hands off to EnviVariablesGeneric, which returns ready-made name-to-list results. The first two
 * paths leave raw lines in lst for the shared parser at the end of computeMeasures, while the
 * SSH/rexec path adds its measures directly. Any failure sets configError and returns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EnvironmentVariables_cf extends GenericTest{

	/**
	 * Charset passed to getExecOutputLines when non-empty; when it is null or empty, the
	 * one-argument overload is used instead.
	 */
	private String encodingFormat = null;
	private boolean highSecure = false;
	
	public EnvironmentVariables_cf (String args [] )
	{
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount (2);
		// Asks the helper to determine the encoding only when it has not already done so; the
		// value is then read from its static field either way.
		if(!EgLanguageHelper.isDone)
			EgLanguageHelper.getEncodingFormat();
		encodingFormat = EgLanguageHelper.encoding;
		
		String highSecValue = getValueForParam("high_security");
		// Only "yes" or "true", in any case, turn high security on; a missing parameter or any
		// other value leaves it off.
		if((highSecValue != null) && (highSecValue.equalsIgnoreCase("yes") || highSecValue.equalsIgnoreCase("true")))
			highSecure = true;
		else
			highSecure = false;
	}

	public void computeMeasures( Hashtable params )
	{
		ArrayList lst = null; 

		if (!meAgentless )
		{
			lst = methodForCmdExec("set");
		}
		else if (isPerfmon)
		{  //perfmon(plain text)
			checkNbt();
			// checkNbt must run first so that nbtName is filled; without a name the remote command
			// is never attempted.
			if (nbtName == null || nbtName.length () == 0 )
			{
				configError = true;
				return;
			}

			XCmdGeneric cmd = new XCmdGeneric(targetHost);
			ArrayList result = null;
			result = cmd.executeRemoteCommand("set");
			ArrayList stdOut = null, stdErr=null;
			// Expects a two-element list of stdout and stderr lines, and any stderr output counts
			// as failure even when stdout has data. With any other result, lst stays null and the
			// empty-output check below reports it.
			if(result != null && result.size() == 2)
			{
				stdOut = (ArrayList)result.get(0);
				stdErr = (ArrayList)result.get(1);
				if(stdErr != null && stdErr.size() != 0)
				{
					configError = true;
					return;
				}
				else
					lst = stdOut;
			}

		}						
		else if (isSSH || isRexec)
		{  //SSH agentless
			
			if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
	        {
	        	errorMsg = "EnviVariables_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
	        	logToErrorFile("ERROR",entity, errorMsg);
	        	configError=true;
	        	return;
	        }
			String protocol ="";
			if (isSSH)
			{
				protocol ="ssh";
			}
			else if (isRexec)
			{
				protocol = "rexec";
			}
			EnviVariablesGeneric ev_obj = new EnviVariablesGeneric(protocol,targetHost,sshPort,aluser,alpassword);
			if (highSecure)
				ev_obj = new EnviVariablesGeneric(protocol,targetHost,sshPort,aluser,alpassword, highSecure);
			
			Hashtable results =null;
			
			try
			{
				// Only these four alos values produce results; any other value leaves results
				// null, which the next check turns into a configuration error.
				if(alos.equalsIgnoreCase("linux") ||alos.equalsIgnoreCase("solaris")||alos.equalsIgnoreCase("aix") ||alos.equalsIgnoreCase("hpux") )
				{
					results = ev_obj.getActualResultsOnUnix();
				}
				if(results == null || results.size() == 0)
				{
					configError = true;
					return;
				}
				Enumeration keys_en = results.keys();

				while (keys_en.hasMoreElements())
				{
					String key = (String)(keys_en.nextElement());
					ArrayList l = (ArrayList)(results.get(key));
					addNewMeasure(key, l);
				
				}
			}
			catch (Exception ex)
			{
				configError = true;
				ex.printStackTrace();
				
			}
		}

		// Only the agent and perfmon paths reach this parser; the SSH/rexec path has already added
		// its measures.
		if (meAgentless == false || isPerfmon)
		{  //win32

			if(lst == null || lst.size() == 0)
			{
				String msg = "["+entity+"] set command output is empty";
				logToErrorFile("ERROR",entity, msg);
				configError= true;
				return;
			}
			String tmpName= "" , tmpValue = "";
			StringTokenizer tokens = null;
			String tmp = "-";
			int count = lst.size();
			for (int kk =0; kk < count ; kk++)
			{
				ArrayList measureListNew = new ArrayList();
				String tmpLine = (String) (lst.get(kk));
				if(tmpLine != null && tmpLine.length() != 0)
				{
					// Splits on every '=': "PATH=C:\a" gives name "PATH" and value "C:\a". A value
					// that itself contains '=' keeps only the text up to that '='. Lines with no
					// '=' give one token and are skipped.
					tokens = new StringTokenizer(tmpLine, "=");
				
					if(tokens.countTokens() >= 2) 
					{ 
						tmpName =  tokens.nextToken().trim();
						
						tmpValue = tokens.nextToken().trim();
                        // Cuts the value at the first ";.;." that is not at position 0, so
                        // "abc;.;.def" becomes "abc"; a match at index 0 leaves the value whole.
                        int index = tmpValue.indexOf(";.;.");
                        if(index > 0)
                        {
                              tmpValue = tmpValue.substring(0,index);
                        }
						
	                    measureListNew.add(tmpValue);
						addNewMeasure(tmpName,measureListNew);
					}
				}
			}
		}
	}

	/**
	 * Returns the first element of the EgUtilities result, which holds the output lines. Returns
	 * null and sets configError when the result has fewer than two elements or its first element
	 * is empty.
	 */
	public ArrayList methodForCmdExec(String command)
	{
		EgUtilities util = EgUtilities.createInstance();
		ArrayList errorInfo = null;
		ArrayList data = null;
		
		if(encodingFormat != null && encodingFormat.length() > 0)
			data = util.getExecOutputLines(command, encodingFormat);
		else
			data = util.getExecOutputLines(command);

		if(data != null && data.size() >= 2)
		{
			ArrayList inputInfo = (ArrayList)data.get(0);
			
			if(inputInfo != null && inputInfo.size() > 0)
				return inputInfo;
			else
			{
				System.out.println("The command  " + command + " is not in expected format");
				configError = true;
			}
		}
		else
		{
			System.out.println(command + "command failed to execute");
			configError = true;
		}
		return null;
		
	}

	public static void main(String[] args)
	{
	
		// Runs one collection, passing args to the constructor and an empty parameter table.
		EnvironmentVariables_cf test = new EnvironmentVariables_cf(args);
		Hashtable cfg = new Hashtable();

		test.computeMeasures( cfg );
	}


}
