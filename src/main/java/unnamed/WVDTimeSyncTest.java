package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

// This test reports the time sync value of the host, read from the w32tm output

public class WVDTimeSyncTest extends  GenericTest
{
	private String domain = "";
	private String cmd = "";
	private String computer= "";
	private String ntpServer = "";
	private boolean isFirstTime = true;
    private long cmdTimeOut = 90;
    private String hostname = "";

    //Constructor
	public WVDTimeSyncTest(String[] paramArr)
	{
		super(paramArr);
    	setMeasureCount(measureCount);
    	// Marks this test as reporting dynamic per-host measures.
    	isNewDynamicInfoTest = true;;

    	// get NTP server value from config
        ntpServer = getValueForParam("NTP_Server");
    	// Half the measure period in seconds, so a hanging w32tm call ends before the next run;
    	// 300000 ms gives 150 s.
    	cmdTimeOut = measurePeriod/1000/2;

    }

	private ArrayList executeCmd(String cmd)
	{
		ArrayList aList = null;
		try
		{
			// Only the first element of the exec result is used as the list of output lines.
			ArrayList cmdOutputList = EgUtilities.createInstance().getExecOutputLines(cmd, cmdTimeOut, "w32tm");
			if(cmdOutputList != null && cmdOutputList.size() >= 1)
				aList = (ArrayList)cmdOutputList.get(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return aList;
	}

	//Method to compute measure for this test
    @Override
    public void  computeMeasures(Hashtable oidValueHash)
    {
		// Agentless monitoring cannot run local commands, so nothing is reported.
		if(meAgentless) //if the ME is agentless then return from this point
			return;

        hostname = EgInstallInfo.getHostNameFromCommand();

		// Cases handled:
		// 1) an NTP server is configured: run "w32tm /monitor /computers:<ntpServer>"
		// 2) workgroup mode (domain name equals the computer name or "workgroup"): run "w32tm /monitor /computers:pool.ntp.org"
		// 3) domain mode: the output of "W32tm /query /source" decides whether the computer, the domain
		//    controllers ("/domain:") or the domain host is monitored.
		// The time sync value is taken from the "NTP: +x.xxxs" / "NTP: -x.xxxs" part of the w32tm output.
		try
		{
			ArrayList aList = new ArrayList();
			// -5 is what is reported when no NTP value can be parsed.
			double retValue = -5;

			// this block will execute only for the first time and get the domain name and computer name
			if(isFirstTime)
			{
				// get domain name
				domain = System.getenv("USERDOMAIN");
				// Environment variables are read only once; missing values become empty strings so
				// the comparisons below cannot hit null.
				if(domain == null || domain.trim().length() == 0)
					domain = "";

				// get computer name
				computer=System.getenv("COMPUTERNAME");
				if(computer == null || computer.trim().length() == 0)
					computer = "";

				isFirstTime = false;

				System.out.println("[WVDTimeSyncTest] domain "+domain+" computer "+computer+" ntpServer "+ntpServer);
			}

			// case1
			if(ntpServer!= null && !ntpServer.equalsIgnoreCase("none") && ntpServer.length() > 0)
			{
				// first case: if an NTP server is configured, monitor it directly.
				cmd = "w32tm /monitor /computers:" + ntpServer;
				System.out.println("[WVDTimeSyncTest] cmd1 "+cmd);
				aList = executeCmd(cmd);
				System.out.println("[WVDTimeSyncTest] cmd1 aList "+aList);
				if(aList == null || aList.size() == 0)
				{
					System.out.println("[WVDTimeSyncTest] Command ="+cmd+" output is null so return");
					return;
				}

				retValue = parseOutputForWorkgroup(aList);
				ArrayList valueArr = new ArrayList();
				valueArr.add(new Double(retValue));
				addNewMeasure(hostname, valueArr);
				return;
			}

			//Work Group case 2
			if(domain != null && computer !=null && (domain.equalsIgnoreCase(computer) || domain.equalsIgnoreCase("workgroup")))
			{
				// second case: "Workgroup"(domain name =computer). If the ntpServer is present take the server time directly. AD is not checked.
				if(ntpServer != null && !ntpServer.equalsIgnoreCase("none") && ntpServer.length() > 0)
					cmd = "w32tm /monitor /computers:" + ntpServer;
				else
					cmd = "w32tm /monitor /computers:" + "pool.ntp.org";

				System.out.println("[WVDTimeSyncTest] cmd2 "+cmd);
				aList = executeCmd(cmd);
				System.out.println("[WVDTimeSyncTest] cmd2 aList "+aList);
				if(aList == null || aList.size() == 0)
				{
					System.out.println("[WVDTimeSyncTest] command Command ="+cmd+" output is null so return");
					return;
				}

				retValue = parseOutputForWorkgroup(aList);
				ArrayList valueArr = new ArrayList();
				valueArr.add(new Double(retValue));
				addNewMeasure(hostname, valueArr);
				return;
			}

			if(domain != null && domain.length() > 0)
			{
				// Domain mode: the output of "W32tm /query /source" decides which host is monitored.
				// The command will be "w32tm /monitor /computers:<name>" or "w32tm /monitor /domain:<domainName>".

				cmd = "W32tm /query /source";
				System.out.println("[WVDTimeSyncTest] cmd3 "+cmd);
				aList = executeCmd(cmd);
				System.out.println("[WVDTimeSyncTest] cmd3 domainList "+aList);
				// Empty output from the source query falls through to the stratum scan, which then
				// returns because the list is empty.
				if(aList == null || aList.size() <= 0)
				{
					// no output, fall through to the next case. do nothing
				}
				else
				{
					// the first line of "W32tm /query /source" tells which time source the machine uses
					String firstLine = (String)aList.get(0);
					// Matched in lower case, so the check does not depend on the letter case of
					// the w32tm output.
					if(firstLine.toLowerCase().indexOf("running system clock") > -1) // running system clock case
					{
						// no pdc of course
						// get the time sync value, try to run default command
						cmd = "w32tm /monitor /computers:"+computer;
					}
					else if(firstLine.toLowerCase().indexOf("vm ic time synchronization provider") > -1) // Virtual pdc case
						cmd = "w32tm /monitor /domain:" + domain;
					else // other time source
						cmd = "w32tm /monitor /computers:" + domain;

					System.out.println("[WVDTimeSyncTest] cmd4 "+cmd);
					aList = executeCmd(cmd);
					if(aList == null || aList.size() == 0)
					{
						System.out.println("[WVDTimeSyncTest] command Command ="+cmd+" output is null so return");
						return;
					}

					retValue = parseOutputForWorkgroup(aList);
					ArrayList valueArr = new ArrayList();
					valueArr.add(new Double(retValue));
					addNewMeasure(hostname, valueArr);
					return;
				}
			}


			// no command output left to parse
			if(aList == null || aList.size() == 0)
			{
				System.out.println("[WVDTimeSyncTest] command output is null so return");
				return;
			}

			// find the stratum and time sync values; the lowest stratum wins
			int stratum = 0;
			String ntpStr = "";

			int syncFlag =0;
			for(int i=0; i < aList.size(); i++)
			{
				String temp = (String)aList.get(i);
				if(temp == null || temp.length() == 0)
					continue;
				// Once a "*** pdc ***" line is seen the flag stays set, so later stratum lines
				// also search forward for an NTP line.
				if(temp.toLowerCase().indexOf("stratum:") >= 0 || temp.toLowerCase().indexOf("*** pdc ***") >= 0){
				 if(temp.toLowerCase().indexOf("*** pdc ***") >= 0) syncFlag = 1;
				 if(syncFlag==1) {

					// PDC case: take the first NTP line from here on
					boolean match = false;
					for(int k = i; k < aList.size(); k++)
					{
						String temp1 = (String)aList.get(k);
						if(temp1.indexOf("NTP: +") >= 0 || temp1.indexOf("NTP: -") >= 0)
						{
							ntpStr = temp1;
							match = true;
							break;
						}
					}
					if(match) // directly take this value for timesync value
					{
						System.out.println("[WVDTimeSyncTest] ntp line = "+ntpStr);
						break;
					}

				}
				 // it should be greater than 0, some part of the string should come before this
				 String stratumStr = "";
				 // Requires text before "stratum:"; a line starting with it is not parsed for a
				 // stratum.
				 if(temp.toLowerCase().indexOf("stratum:") > 0)
				  stratumStr = temp;
				 StringTokenizer st1 = null;
				 int countSt1 = 0;
				 if(stratumStr != null){ st1 = new StringTokenizer(stratumStr, ":");
				  	countSt1 = st1.countTokens();
				  	}

				 int newStratum= 0;
				 if(countSt1 >= 2 && st1 != null)
				 {
					  st1.nextToken(); // eat up "stratum"
					  stratumStr = st1.nextToken();
					  // A non-numeric stratum stays 0.
					  try{newStratum = Integer.parseInt(stratumStr.trim());}catch(Exception e){}

				 }

				 // A stratum of 0 is treated as unset, so the next parsed stratum replaces it.
				 if(stratum > 0)
				 {
				   if(newStratum < stratum)
				   {
					 stratum = newStratum;
					 // The NTP offset is expected two lines above its stratum line.
					 if(i-2 >= 0) {
					   String tempStr = ((String)aList.get(i-2));
					   if(tempStr.indexOf("NTP:") > 0)
					   	ntpStr = tempStr;
					 }
				   }
				 }
				 else
				 {
				   stratum = newStratum;
				   if(i-2 >= 0){String tempStr1 = (String)aList.get(i-2);
				     if(tempStr1.indexOf("NTP:") > 0)
				   	ntpStr = tempStr1;
				   	}
				 }
				}
			}

			// parse the output and get the time sync value ntpStr
			if(ntpStr != null && ntpStr.length() > 0)
			{
				StringTokenizer st = new StringTokenizer(ntpStr);
				int tokenCount = st.countTokens();
				if(tokenCount >= 2 )
				{
					String timesyncVal = "";
					while(st.hasMoreTokens())
					{
						String tmp = st.nextToken();
					  	// Takes the token after "NTP:"; if it is the last token, nextToken throws
					  	// and the outer catch logs it.
					  	if(tmp.equalsIgnoreCase("NTP:")) {
					  		timesyncVal = st.nextToken();
					  		break;
					  		}
					}


					// try to get only the value, strip the sign and the seconds unit
					if(timesyncVal != null && timesyncVal.length() > 0)
					{

						timesyncVal = timesyncVal.trim();

						// Both signs are removed, so the reported value is the absolute offset:
						// "-0.0123456s" gives 0.0123, rounded to four places.
						if(timesyncVal.indexOf("+") != -1)
						{
							timesyncVal = timesyncVal.replace ('+', ' ');
							if(timesyncVal.indexOf("s") != -1) // drop the seconds unit
								timesyncVal = timesyncVal.replace ('s', ' ');
					    }
						else if(timesyncVal.indexOf("-") != -1)
						{
							timesyncVal = timesyncVal.replace ('-', ' ');
							if(timesyncVal.indexOf("s") != -1) // drop the seconds unit
								timesyncVal = timesyncVal.replace ('s', ' ');
						}


						try
						{
							retValue = EgLangInfo.getDoubleValue(timesyncVal.trim());
							retValue = EgLangInfo.getDoubleValue(round(retValue, 4).trim());
						}
						catch(NumberFormatException e)
						{
							e.printStackTrace();
						}
					}

				}

			}

			ArrayList valueArr = new ArrayList();
			valueArr.add(new Double(retValue));

			addNewMeasure(hostname, valueArr);
		}
		catch(Exception e)
		{
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+e);
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errorMsg);
			e.printStackTrace();
		}
    }

    /**
     * Returns the offset from the first line starting with "ntp:" as an unsigned number of seconds
     * rounded to four places, or -5 when there is no such line or it cannot be parsed.
     */
    public double parseOutputForWorkgroup(ArrayList inpList)
    {
    	double retVal = -5;

    	for(int i=0; i < inpList.size(); i++)
		{
			String temp = (String)inpList.get(i);
			if(temp == null || temp.length() == 0)
				continue;
			
			temp=temp.trim();
			
			if(temp.toLowerCase().startsWith("ntp:"))
			{
				
				StringTokenizer st = new StringTokenizer(temp);
				int cnt = st.countTokens();
				if(cnt >= 2)
				{
					st.nextToken();
					String timesyncVal = st.nextToken();

					// try to get only the value, strip the sign and the seconds unit
					if(timesyncVal != null && timesyncVal.length() > 0)
					{

						timesyncVal=timesyncVal.trim();

						if(timesyncVal.indexOf("+") != -1)
						{
							timesyncVal = timesyncVal.replace ('+', ' ');
							if(timesyncVal.indexOf("s") != -1) // drop the seconds unit
								timesyncVal = timesyncVal.replace ('s', ' ');
					    }
						else if(timesyncVal.indexOf("-") != -1)
						{
							timesyncVal = timesyncVal.replace ('-', ' ');
							if(timesyncVal.indexOf("s") != -1) // drop the seconds unit
								timesyncVal = timesyncVal.replace ('s', ' ');
						}
						
						try
						{
							retVal = EgLangInfo.getDoubleValue(timesyncVal.trim());
							retVal = EgLangInfo.getDoubleValue(round(retVal, 4).trim());
						}
						catch(NumberFormatException e)
						{
							e.printStackTrace();
						}

					}
				}
				// Only the first NTP line counts, even if it could not be parsed.
				break;
			}
		}
		System.out.println("[WVDTimeSyncTest] parseOutputForWorkgroup ntpval "+retVal);
		return retVal;
	}
}
