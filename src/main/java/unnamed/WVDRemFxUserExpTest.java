/*
 * Collects per-session graphics and network counters for each remote-desktop user and reports one
 * measure per user on this host. Each cycle first rebuilds the user-to-session map from a
 * client-name executable, then runs a script whose output lines are parsed into two maps keyed by
 * session instance name. For each user, the values of all of that user's sessions are summed and
 * reported together with the session count. The value -5 marks a counter as unavailable, and every
 * parse and sum step keeps that value distinct from real readings.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDRemFxUserExpTest extends GenericTest {
    /**
     * Divisor used alongside the literal 1000 when scaling network values; 2500 becomes 2.5.
     */
    private static double Kb = 1000D;
    /**
     * Maps a lowercased user name to the list of its session instance names. It is replaced on
     * every cycle by setClientNameWithUserName, so users who have logged off drop out.
     */
    private Hashtable sessionWithUserHash;
    private Hashtable totInstWithCntrHash;
    /**
     * When true, user names keep their domain prefix, so the same account in two domains gives two
     * measures.
     */
    private boolean isReportByDomainName;
    /**
     * Refreshed on each cycle and appended to every descriptor as "user_on_host".
     */
    private String hostname;
    public WVDRemFxUserExpTest(String params[])
    {
        super(params);
        sessionWithUserHash = new Hashtable();        
        totInstWithCntrHash = new Hashtable();
        isReportByDomainName = false;
        hostname = "";
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        String value = getValueForParam("Report_by_domain_name");
        // The feature is enabled only by "yes" or "true" in any case. A missing parameter or any
        // other value leaves it off.
        if(value != null && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
            isReportByDomainName = true;
        else
            isReportByDomainName = false;
    }

    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        // In agentless mode nothing is run and no measure is added.
        if (meAgentless)
            return;
        hostname = EgInstallInfo.getHostNameFromCommand();
        // Must run before the aggregation loop below, which walks the map this call fills.
        setClientNameWithUserName();
        String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/RemFxUserExpTest.vbs //Nologo";
        // A result with fewer than two elements is treated as a failed run. Element 0 is then
        // taken as the list of output lines.
        ArrayList list = EgUtilities.createInstance().getExecOutputLines(command);
        if(list == null || list.size() < 2)
            return;
        list = (ArrayList)list.get(0);
        if(list == null || list.size() == 0)
            return;
        Hashtable graphicsHash = new Hashtable();
        Hashtable networkHash = new Hashtable();
        int size = list.size();
        for(int i = 0; i < size; i++)
        {
            String line = (String)list.get(i);
            if(line == null || line.trim().length() == 0)
                continue;
            // Lowercasing lets the prefix checks below match. It also makes the instance names
            // here comparable with the lowercased names stored by setClientNameWithUserName.
            line = line.trim().toLowerCase();
            String sessionInstanceName;
            double r1;
            double r2;
            double r3;
            double r4;
            double r5;
            double r6;
            double r7;
            double r8;
            double r9;
            ArrayList valuesForGraphics;
            if(line.startsWith("remotefxgraphics^^"))
            {
                ArrayList templist = myTokenizer(line, "^^");
                // The expected layout is prefix, instance name and nine values, so 11 tokens. A
                // shorter line is skipped. Extra tokens are ignored.
                if(templist == null || templist.size() < 11)
                    continue;
                sessionInstanceName = (String)templist.get(1);
                r1 = getDoubleValue(templist.get(2));
                r2 = getDoubleValue(templist.get(3));
                r3 = getDoubleValue(templist.get(4));
                r4 = getDoubleValue(templist.get(5));
                r5 = getDoubleValue(templist.get(6));
                r6 = getDoubleValue(templist.get(7));
                r7 = getDoubleValue(templist.get(8));
                r8 = getDoubleValue(templist.get(9));
                r9 = getDoubleValue(templist.get(10));
                valuesForGraphics = new ArrayList();
                valuesForGraphics.add(new Double(r1));
                valuesForGraphics.add(new Double(r2));
                valuesForGraphics.add(new Double(r3));
                valuesForGraphics.add(new Double(r4));
                valuesForGraphics.add(new Double(r5));
                valuesForGraphics.add(new Double(r6));
                valuesForGraphics.add(new Double(r7));
                valuesForGraphics.add(new Double(r8));
                valuesForGraphics.add(new Double(r9));
                // If the same instance appears on more than one line, the later line replaces the
                // earlier one.
                graphicsHash.put(sessionInstanceName, valuesForGraphics);
                continue;
            }
            if(!line.startsWith("remotefxnetwork^^"))
                continue;
            ArrayList list2 = myTokenizer(line, "^^");
            // Network lines need 15 tokens: prefix, instance name and 13 values.
            if(list2 == null || list2.size() < 15)
                continue;
            sessionInstanceName = (String)list2.get(1);
            r1 = getDoubleValue(list2.get(2));
            r2 = getDoubleValue(list2.get(3));
            r3 = getDoubleValue(list2.get(4));
            r4 = getDoubleValue(list2.get(5));
            r5 = getDoubleValue(list2.get(6));
            r6 = getDoubleValue(list2.get(7));
            r7 = getDoubleValue(list2.get(8));
            r8 = getDoubleValue(list2.get(9));
            r9 = getDoubleValue(list2.get(10));
            double r10 = getDoubleValue(list2.get(11));
            double r11 = getDoubleValue(list2.get(12));
            double r12 = getDoubleValue(list2.get(13));
            double r13 = getDoubleValue(list2.get(14));
            // Only non-negative values are scaled, so the -5 sentinel from getDoubleValue passes
            // through unchanged. r7 to r9 are kept unscaled.
            if(r1 >= 0.0D)
                r1 /= 1000D;
            if(r2 >= 0.0D)
                r2 /= 1000D;
            if(r3 >= 0.0D)
                r3 /= Kb;
            if(r4 >= 0.0D)
                r4 /= 1000D;
            if(r5 >= 0.0D)
                r5 /= Kb;
            if(r6 >= 0.0D)
                r6 /= 1000D;
            if(r10 >= 0.0D)
                r10 /= Kb;
            if(r11 >= 0.0D)
                r11 /= Kb;
            if(r12 >= 0.0D)
                r12 /= Kb;
            if(r13 >= 0.0D)
                r13 /= Kb;
            ArrayList valuesForNetwork = new ArrayList();
            valuesForNetwork.add(new Double(r1));
            valuesForNetwork.add(new Double(r2));
            valuesForNetwork.add(new Double(r3));
            valuesForNetwork.add(new Double(r4));
            valuesForNetwork.add(new Double(r5));
            valuesForNetwork.add(new Double(r6));
            valuesForNetwork.add(new Double(r7));
            valuesForNetwork.add(new Double(r8));
            valuesForNetwork.add(new Double(r9));
            valuesForNetwork.add(new Double(r10));
            valuesForNetwork.add(new Double(r11));
            valuesForNetwork.add(new Double(r12));
            valuesForNetwork.add(new Double(r13));
            networkHash.put(sessionInstanceName, valuesForNetwork);
        }

        // One measure is produced per user in the session map, whether or not the script reported
        // any of that user's sessions.
        for(Enumeration e = (Enumeration)sessionWithUserHash.keys(); e.hasMoreElements();)
        {
            String clientName = (String)e.nextElement();
            if(clientName == null)
                continue;
            ArrayList list3 = (ArrayList)sessionWithUserHash.get(clientName);
            if(list3 == null || list3.size() == 0)
                continue;
            // All values start at -5 so a user with no data reports "unavailable" rather than 0.
            // c1 counts the user's non-null session names, whether or not counters were found for
            // them.
            double c1 = -5D;
            double gstats1 = -5D;
            double gstats2 = -5D;
            double gstats3 = -5D;
            double gstats4 = -5D;
            double gstats5 = -5D;
            double gstats6 = -5D;
            double gstats7 = -5D;
            double gstats8 = -5D;
            double gstats9 = -5D;
            double nstats1 = -5D;
            double nstats2 = -5D;
            double nstats3 = -5D;
            double nstats4 = -5D;
            double nstats5 = -5D;
            double nstats6 = -5D;
            double nstats7 = -5D;
            double nstats8 = -5D;
            double nstats9 = -5D;
            double nstats10 = -5D;
            double nstats11 = -5D;
            double nstats12 = -5D;
            double nstats13 = -5D;
            int size2 = list3.size();
            for(int j = 0; j < size2; j++)
            {
                String instanceName = (String)list3.get(j);
                if(instanceName == null)
                    continue;
                ArrayList rg = (ArrayList)graphicsHash.get(instanceName);
                ArrayList rn = (ArrayList)networkHash.get(instanceName);
                // Lifts the -5 start to 0 on the first session, so two sessions give c1 = 2.
                if(c1 < 0.0D)
                    c1 = 0.0D;
                c1++;
                // The size checks mirror the lists built above, which always hold 9 or 13 entries.
                if(rg != null && rg.size() >= 9)
                {
                    // getValue adds non-negative readings and skips -5 ones. With readings 3, -5
                    // and 4, gstats1 goes -5, 3, 3, 7.
                    gstats1 = getValue(gstats1, ((Double)rg.get(0)).doubleValue());
                    gstats2 = getValue(gstats2, ((Double)rg.get(1)).doubleValue());
                    gstats3 = getValue(gstats3, ((Double)rg.get(2)).doubleValue());
                    gstats4 = getValue(gstats4, ((Double)rg.get(3)).doubleValue());
                    gstats5 = getValue(gstats5, ((Double)rg.get(4)).doubleValue());
                    gstats6 = getValue(gstats6, ((Double)rg.get(5)).doubleValue());
                    gstats7 = getValue(gstats7, ((Double)rg.get(6)).doubleValue());
                    gstats8 = getValue(gstats8, ((Double)rg.get(7)).doubleValue());
                    gstats9 = getValue(gstats9, ((Double)rg.get(8)).doubleValue());
                }
                if(rn != null && rn.size() >= 13)
                {
                    nstats1 = getValue(nstats1, ((Double)rn.get(0)).doubleValue());
                    nstats2 = getValue(nstats2, ((Double)rn.get(1)).doubleValue());
                    nstats3 = getValue(nstats3, ((Double)rn.get(2)).doubleValue());
                    nstats4 = getValue(nstats4, ((Double)rn.get(3)).doubleValue());
                    nstats5 = getValue(nstats5, ((Double)rn.get(4)).doubleValue());
                    nstats6 = getValue(nstats6, ((Double)rn.get(5)).doubleValue());
                    nstats7 = getValue(nstats7, ((Double)rn.get(6)).doubleValue());
                    nstats8 = getValue(nstats8, ((Double)rn.get(7)).doubleValue());
                    nstats9 = getValue(nstats9, ((Double)rn.get(8)).doubleValue());
                    nstats10 = getValue(nstats10, ((Double)rn.get(9)).doubleValue());
                    nstats11 = getValue(nstats11, ((Double)rn.get(10)).doubleValue());
                    nstats12 = getValue(nstats12, ((Double)rn.get(11)).doubleValue());
                    nstats13 = getValue(nstats13, ((Double)rn.get(12)).doubleValue());
                }
            }

            // The order is fixed at 23 values: the session count, 9 graphics sums, then 13 network
            // sums.
            ArrayList valuesToAdd = new ArrayList();
            valuesToAdd.add(new Double(c1));
            valuesToAdd.add(new Double(gstats1));
            valuesToAdd.add(new Double(gstats2));
            valuesToAdd.add(new Double(gstats3));
            valuesToAdd.add(new Double(gstats4));
            valuesToAdd.add(new Double(gstats5));
            valuesToAdd.add(new Double(gstats6));
            valuesToAdd.add(new Double(gstats7));
            valuesToAdd.add(new Double(gstats8));
            valuesToAdd.add(new Double(gstats9));
            valuesToAdd.add(new Double(nstats1));
            valuesToAdd.add(new Double(nstats2));
            valuesToAdd.add(new Double(nstats3));
            valuesToAdd.add(new Double(nstats4));
            valuesToAdd.add(new Double(nstats5));
            valuesToAdd.add(new Double(nstats6));
            valuesToAdd.add(new Double(nstats7));
            valuesToAdd.add(new Double(nstats8));
            valuesToAdd.add(new Double(nstats9));
            valuesToAdd.add(new Double(nstats10));
            valuesToAdd.add(new Double(nstats11));
            valuesToAdd.add(new Double(nstats12));
            valuesToAdd.add(new Double(nstats13));
            addNewMeasure(clientName + "_on_" + hostname, valuesToAdd);
        }

    }

    /**
     * Runs the client-name executable against localhost and rebuilds sessionWithUserHash from its
     * output. Each semicolon-separated line gives an ignored first field, a session instance and a
     * user name. On a failed run the map is left empty, so computeMeasures then reports nothing.
     */
    private void setClientNameWithUserName()
    {
        String clientName = "";
        sessionWithUserHash = new Hashtable();
        ArrayList list = new ArrayList();
        String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
        list = EgUtilities.createInstance().getExecOutputLines(command);
        if(list == null || list.size() < 2)
            return;
        list = (ArrayList)list.get(0);
        if(list == null || list.size() == 0)
            return;
        int size = list.size();
        for(int i = 0; i < size; i++)
        {
            String line = (String)list.get(i);
            if(line == null || line.trim().length() == 0)
                continue;
            line = line.trim().toLowerCase();
            StringTokenizer buffer = new StringTokenizer(line, ";");
            // Lines with fewer than three fields are skipped. Fields beyond the third are ignored.
            if(buffer.countTokens() < 3)
                continue;
            buffer.nextToken();
            String sessionInstance = buffer.nextToken();
            String userName = buffer.nextToken();
            // Without domain reporting, drop the "domain\" prefix
            if(isReportByDomainName)
                clientName = userName;
            else
                clientName = userName.substring(userName.indexOf("\\") + 1);
            // Only instance names starting with "rdp-" are kept; other sessions are not tracked.
            if(sessionInstance.startsWith("rdp-"))
            {
                // Each '#' becomes a space before the name is stored. These stored names are later
                // looked up verbatim in the script-output maps.
                if(sessionInstance.indexOf("#") > -1)
                    sessionInstance = sessionInstance.replace('#', ' ');
                // A "-" session or user is a placeholder and is not recorded.
                if(!sessionInstance.equals("-") && !clientName.equals("-"))
                {
                    // Several sessions of one user collect in one list. The same instance listed
                    // twice would be counted twice.
                    ArrayList tempList = (ArrayList)sessionWithUserHash.get(clientName);
                    if(tempList == null)
                        tempList = new ArrayList();
                    tempList.add(sessionInstance);
                    sessionWithUserHash.put(clientName, tempList);
                }
            }
        }

    }

    /**
     * Combines a running total with a new reading, treating negatives as unavailable. Both
     * non-negative: the sum (2 and 3 give 5). Only one non-negative: that one (-5 and 3 give 3).
     * Both negative: -5.
     */
    private double getValue(double tempVal1, double tempVal2)
    {
        double tempVal3 = -5D;
        if(tempVal1 >= 0.0D && tempVal2 >= 0.0D)
            tempVal3 = tempVal1 + tempVal2;
        else if(tempVal1 < 0.0D && tempVal2 >= 0.0D)
            tempVal3 = tempVal2;
        else if(tempVal2 < 0.0D && tempVal1 >= 0.0D)
            tempVal3 = tempVal1;
        return tempVal3;
    }

    /**
     * Splits on a literal multi-character separator and trims each piece. Empty input gives an
     * empty list. Input without the separator gives one piece. "a^^b^^" gives "a", "b" and "", so
     * adjacent or trailing separators yield empty pieces.
     */
    private static ArrayList myTokenizer(String str, String token)
    {
        if(str == null || str.length() == 0)
            return new ArrayList();
        ArrayList list = new ArrayList();
        int lastIndex = 0;
        int index = 0;
        for(index = str.indexOf(token); index >= 0; index = str.indexOf(token, lastIndex))
        {
            list.add(str.substring(lastIndex, index).trim());
            lastIndex = index + token.length();
        }

        list.add(str.substring(lastIndex).trim());
        return list;
    }

    /**
     * Returns -5 for null, blank or non-String input and for any exception while parsing. Callers
     * can therefore treat every negative result as "no reading".
     */
    private double getDoubleValue(Object obj)
    {
        double d = -5D;
        if(obj == null)
            return d;
        try
        {
            String temp = (String)obj;
            if(temp == null || temp.trim().length() == 0)
                return d;
            d = EgLangInfo.getDoubleValue(temp.trim());
        }
        catch(Exception e)
        {
            d = -5D;
        }
        return d;
    }
}
