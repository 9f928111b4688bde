/*
 * Collects session rows by running a script with cscript.exe, either locally or on the target host
 * through XCmdGeneric, and reports how many rows fall under each grouping key. computeMeasures
 * first calls setClientNameWithUserName, which rebuilds sessionIdUsernameHash from
 * TSClientUserNames.exe output; rows whose host id has no entry there are dropped. Application
 * names are translated through the published-app table from CtxXcXAAppsDiscover, using
 * getPublishedApps and myTokenizer. Rows are grouped in ddHash by receiver type or by their fourth
 * field, and each group's size becomes one measure through addNewMeasure. ddHash keeps growing
 * across computeMeasures calls until freeTest replaces it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAUserDevTest extends GenericTest
{
    /**
     * Maps each grouping key (receiver type, fourth row field, or "Unknown") to the list of
     * nine-element rows filed under it; the measure for a key is the size of that list.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Rebuilt by every setClientNameWithUserName call; maps a lowercased host id to a two-element
     * list of user name then client string, and a repeated host id keeps the values from the last
     * line.
     */
    public Hashtable sessionIdUsernameHash = new Hashtable();

    private boolean isReportByDomainName = false;
    private boolean isReportByReceiverType = false;
    /**
     * Counts agentless runs since the script's presence on the remote host was last checked; the
     * check and copy happen only while this is 0.
     */
    private int checkCt = 0;
    /**
     * Same role as checkCt, but for TSClientUserNames.exe in setClientNameWithUserName.
     */
    private int tsClientCheckCt = 0;
    /**
     * Passed to getRandom so that each counter resets after a randomized number of runs around
     * this value, roughly 6 to 18 for 12.
     */
    private static int maxCheckCt = 12;
    private boolean isReportByClientName = false;

    public CtxXcXAUserDevTest( String[] args )
    {
        super( args );
        setMeasureCount( measureCount );
        isNewDynamicInfoTest = true;

        // Each of the three switches is true only for "yes" or "true" in any case; a missing
        // parameter or any other value leaves it false.
        String par1 = getValueForParam( "Report_by_domain_name" );
        if (par1 != null && (par1.equalsIgnoreCase( "yes" ) || par1.equalsIgnoreCase( "true" )))
        {
            isReportByDomainName = true;
        }
        else
        {
            isReportByDomainName = false;
        }

        String par2 = getValueForParam( "Report_by_receiver_type" );
        if (par2 != null && (par2.equalsIgnoreCase( "yes" ) || par2.equalsIgnoreCase( "true" )))
        {
            isReportByReceiverType = true;
        }
        else
        {
            isReportByReceiverType = false;
        }

        String par3 = getValueForParam( "Report_by_client_name" );
        if (par3 != null && (par3.equalsIgnoreCase( "yes" ) || par3.equalsIgnoreCase( "true" )))
        {
            isReportByClientName = true;
        }
        else
        {
            isReportByClientName = false;
        }
    }

    @Override
    public void freeTest()
    {
        // Fresh tables drop the groups accumulated by computeMeasures, which never empties ddHash
        // itself.
        ddHash = new Hashtable();
        sessionIdUsernameHash = new Hashtable();
    }

    @Override
    public void computeMeasures( Hashtable data )
    {
        try
        {
            String sessionDetailsVBS = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs";
            ArrayList firstLines = null;
            // Locally the script runs directly; agentless mode resolves the target's NetBIOS name
            // and runs the script there instead.
            if (!meAgentless)
            {
                CtxXcXASessions ctxSessions = new CtxXcXASessions(sessionDetailsVBS);
                ctxSessions.execute();
                firstLines = ctxSessions.getLines();
            }
            else
            {
                checkNbt();

                if (nbtName == null)
                {
                    System.out.println("[CtxXcXAUserDevTest] Failed to get the NETBios name for  " + targetHost);
                    return;
                }

                XCmdGeneric xCmd = new XCmdGeneric(nbtName);

                // The script is copied only on the first run of a cycle and only if it is absent,
                // so most runs skip the remote existence check.
                if (checkCt == 0 && !xCmd.checkForExeOnRemote("CtxXcXASessionDetails.vbs"))
                {
                    xCmd.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs", true);
                }
                checkCt++;
                // The reset threshold is drawn again on each call, so the cycle length varies;
                // with maxCheckCt 12 it falls between 6 and 18.
                if (checkCt >= getRandom(maxCheckCt)) checkCt = 0;

                ArrayList fromProc = xCmd.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXASessionDetails.vbs");

                // Only the first element of the remote result, holding the output lines, is used;
                // fewer than two elements counts as a failed run.
                if (fromProc == null || fromProc.size() < 2) return;

                firstLines = (ArrayList) fromProc.get(0);
            }

            // Without output there is no session data, so the user map is not refreshed and no
            // measures are added.
            if (firstLines == null || firstLines.size() == 0) return;
            
            // Must run before the loop, which drops any row whose host id is not in the map this
            // builds.
            setClientNameWithUserName();
            
            Hashtable appsInfo = new Hashtable();

            // get the published apps from BrowserName
            CtxXcXAAppsDiscover disc = new CtxXcXAAppsDiscover();
            disc.execute();
            Hashtable publishedAppsBrowserName = disc.getPublishedAppsBrowserName();
            // Missing discovery data leaves every application name unmapped instead of failing.
            if( publishedAppsBrowserName == null ) publishedAppsBrowserName = new Hashtable();
            
            int total = firstLines.size();
            for (int i = 0; i < total; i++)
            {
                String line = (String) firstLines.get(i);
                if (line == null || line.trim().length() == 0) continue;

                String tmpLine = line.trim();
                StringTokenizer objST = new StringTokenizer(tmpLine, ";");

                // Rows with fewer than seven fields are skipped and fields past the seventh are
                // ignored; StringTokenizer collapses adjacent ";", so an empty field shifts the
                // later ones left.
                if (objST.countTokens() < 7)
                {
                    continue;
                }

                // get the values for the keys
                String hostId = objST.nextToken().trim().toLowerCase();
                String displayName = objST.nextToken().trim().toLowerCase();
                String clientDir = objST.nextToken().trim().toLowerCase();
                String numOfConnections = objST.nextToken().trim().toLowerCase();
                String numOfDiscConnections = objST.nextToken().trim().toLowerCase();
                String appName = objST.nextToken().trim().toLowerCase();
                String tmpReceivertype = objST.nextToken().trim().toLowerCase();
                
                // map the app names to their published display names
                if (appName != null)
                {
                    // For example "notes#~#calc" with notes published as "Team Notes" becomes
                    // "Team Notes,calc".
                    appName = getPublishedApps(appName, publishedAppsBrowserName);
                }//if
                if (hostId == null || hostId.trim().length() == 0) continue;

                // get the appreciative ids..
                ArrayList vInfo = (ArrayList) sessionIdUsernameHash.get(hostId);
                if (vInfo == null || vInfo.size() < 2)
                {
                    continue;
                }

                // Index 1 holds the client string built by setClientNameWithUserName, which
                // becomes the first element of the row.
                String userName = (String) vInfo.get(0);
                String sessionId = (String) vInfo.get(1);

                ArrayList info = new ArrayList();
                info.add(sessionId);
                info.add(userName);
                info.add(hostId);
                info.add(appName);
                info.add(displayName);
                info.add(clientDir);
                info.add(numOfConnections);
                info.add(numOfDiscConnections);
                info.add(tmpReceivertype);

                // Rows are grouped by the seventh field when Report_by_receiver_type is set,
                // otherwise by the fourth field; a "-" value is filed under "Unknown".
                String dName = "";
                if (isReportByReceiverType)
                {
                    dName = tmpReceivertype;
                }
                else
                {
                    dName = numOfConnections;
                }

                if (dName == null || dName.trim().equals("-"))
                {
                    dName = "Unknown";
                }

                ArrayList v = (ArrayList) ddHash.get(dName);
                if (v == null)
                {
                    v = new ArrayList();
                }
                v.add(info);
                ddHash.put(dName, v);
            }

            if (ddHash == null || ddHash.size() == 0) return;

            // fill the accumalator value
            ArrayList info = null;
            ArrayList currentMeasure = null;
            Enumeration domainNameEnum = ddHash.keys();
            while (domainNameEnum.hasMoreElements())
            {
                String domainName = (String) domainNameEnum.nextElement();
                info = (ArrayList) ddHash.get(domainName);
                currentMeasure = new ArrayList();
                // One value per key: the number of rows under it, so three rows with receiver type
                // "x" give 3.0 for "x"; keys left from earlier calls are reported again.
                currentMeasure.add(new Double(info.size()));
                addNewMeasure(domainName, currentMeasure);
            }
            return;
        }
        catch (Exception ex)
        {
            // Any exception ends the run after logging the stack trace; measures already added
            // stay added.
            String eStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, eStr);
            return;
        }
    }
    
    private void setClientNameWithUserName()
    {
		// Replaced at the start, so a run that fails to get output leaves an empty map and
		// computeMeasures then drops every row.
		sessionIdUsernameHash = new Hashtable();
		ArrayList outputLines = new ArrayList();

		if (!meAgentless)
		{
		    String command = EgInstallInfo.getInstallDir()
				+ "/lib/TSClientUserNames.exe localhost";
	
			// command line tool to find the client details for Local sessions
			EgCtxClient ctxClient = new EgCtxClient(command);
			ctxClient.execute();
			
			outputLines = ctxClient.getLines();
		}
		else
		{
		    checkNbt();

		    if (nbtName == null) return;

		    XCmdGeneric xCmd = new XCmdGeneric(nbtName);

		    if (tsClientCheckCt == 0 && !xCmd.checkForExeOnRemote("TSClientUserNames.exe"))
		    {
		        xCmd.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
		    }
		    tsClientCheckCt++;
		    if (tsClientCheckCt >= getRandom(maxCheckCt)) tsClientCheckCt = 0;

		    ArrayList fromProc = xCmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+ "TSClientUserNames.exe localhost");

		    if (fromProc == null || fromProc.size() < 2) return;

		    outputLines = (ArrayList) fromProc.get(0);
		}
		
		if (outputLines == null || outputLines.size() == 0) return;
		
		int total = outputLines.size();
		for (int i = 0; i < total; i++)
		{
		    String line = (String) outputLines.get(i);
		    if (line == null || line.trim().length() == 0) continue;
		    // Lines are lowercased whole and need at least host id, user name and client string; a
		    // "-" host id or client string drops the line.
		    String tmpLine = line.trim().toLowerCase();
		    StringTokenizer objST = new StringTokenizer(tmpLine, ";");
		    int tokenCount = objST.countTokens();
		    if (tokenCount < 3)
		        continue;
		    String hostId = objST.nextToken();
		    String tmpUserName = objST.nextToken();
		    String clientDir = objST.nextToken();
		    if (hostId.equals("-") || clientDir.equals("-"))
		        continue;
		    
		    if (isReportByDomainName == false)
		    {
		        // Without domain reporting, everything up to the first backslash is removed, so
		        // corp\pc01 becomes pc01; a leading backslash (index 0) is kept.
		        int idx = clientDir.indexOf("\\");
		        if (idx > 0)clientDir = clientDir.substring(idx + 1);
		    }
		    
		    if (tmpUserName == null || tmpUserName.trim().length() == 0)
		        tmpUserName = "-";
		    if (clientDir == null || clientDir.trim().length() == 0)
		        clientDir = "-";
		    
		    // With both domain and client-name reporting a fourth field is required; the client
		    // string loses its prefix and gets that field appended, so corp\pc01 with lap7 gives
		    // pc01\lap7.
		    if(isReportByDomainName == true && isReportByClientName == true)
		    {
		        String tempClientName = "";
		        if (tokenCount  >= 4)
		        	tempClientName = objST.nextToken();

		        if (tempClientName == null || tempClientName.trim().length() == 0 || 
		        	tempClientName.trim().equals("-"))
		            continue;

		        String tempClientDir = clientDir;
		        int idx = tempClientDir.indexOf("\\");
		        if (idx >= 0) tempClientDir = tempClientDir.substring(idx + 1);

		        clientDir = tempClientDir + "\\"+ tempClientName;
		    }
		    // User name first, then client string; computeMeasures reads them back in this order.
		    ArrayList vInfo = new ArrayList();
		    vInfo.add(tmpUserName);
		    vInfo.add(clientDir);
		    sessionIdUsernameHash.put(hostId, vInfo);
		}//for
	}

    private String getPublishedApps(String appName, Hashtable publishedAppsBrowserName)
    {
        String publishedApps = "";
        // "#~#" separates several applications held in one field.
        ArrayList tokens = myTokenizer(appName, "#~#");

        // The list is empty only when appName is empty, which yields "-".
        if (tokens == null || tokens.size() == 0) return "-";
        
        int total = tokens.size();
        for (int i = 0; i < total; i++)
        {
            String tmp = (String) tokens.get(i);
            if (tmp == null || tmp.trim().length() == 0) continue;
            
            // Each name is replaced by its published name when the table has a non-blank entry,
            // then names are joined with commas; blank pieces are skipped, so an all-blank list
            // yields "".
            String tempStr = (String) publishedAppsBrowserName.get(tmp);
            if (tempStr != null && tempStr.trim().length() > 0) tmp = tempStr;
   
            if (publishedApps.trim().length() == 0) publishedApps = tmp;
            else publishedApps = publishedApps + "," + tmp;
        }//for
        return publishedApps;
    }

    private ArrayList myTokenizer(String str, String delim)
    {
        // Splits on a multi-character delimiter and, unlike StringTokenizer, keeps empty pieces:
        // "a#~##~#b" gives "a", "", "b". Null or empty input gives an empty list, and a string
        // without the delimiter gives one trimmed element.
        if (str == null || str.length() == 0) return new ArrayList();
        ArrayList tokens = new ArrayList();
        String token = null;
        int prevIdx = 0;
        int idx = str.indexOf(delim);
        while (idx >= 0)
        {
            token = str.substring(prevIdx, idx).trim();
            tokens.add(token);
            // Skipping the whole delimiter length makes the next search start after it.
            prevIdx = idx + delim.length();
            idx = str.indexOf(delim, prevIdx);
        }//while
        token = str.substring(prevIdx).trim();
        tokens.add(token);
        return tokens;
    }

    public long getRandom(int range)
    {
        // Returns min + r * (max - min) truncated toward zero, with min and max at half and one
        // and a half times range; for range 12 and r 0.5 from EgMainAgent.getRandom that is 6 + 6
        // = 12.
        double rangeMax = range * 1.5;
        double rangeMin = range * 0.5;
        double myRandom = (rangeMin + (EgMainAgent.getRandom() * (rangeMax - rangeMin)));
        return ((long) myRandom);
    }

    public static void main( String[] args )
    {
    	// Runs one collection with an empty data table, taking the test parameters from the
    	// command-line arguments.
    	CtxXcXAUserDevTest t = new CtxXcXAUserDevTest( args );
		t.computeMeasures( new Hashtable() );
    }
}
