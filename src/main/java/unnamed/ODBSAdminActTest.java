/*
 * Turns the site-administration activity lines from getActResult into one row of numeric measures
 * and several detail lists. computeMeasures first reloads a map from activity code to display name
 * out of eg_tests.ini. It then walks each result line and picks a branch by the line's prefix;
 * each branch bumps its counter and appends a separator-joined row to its list. The eight
 * counters, followed by the values from the "SAdmin Operations Count" line, go to addNewMeasure in
 * a fixed order. The lists are instance state that only grow across calls until freeTest replaces
 * them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

public class ODBSAdminActTest extends ODBActvtyOperationsBase {

    /**
     * Maps an operation code to its display name. getFriendlyNames fills it and every operation
     * list is translated through it; entries are only added or overwritten, never removed.
     */
    private LinkedHashMap stadmnLHM = new LinkedHashMap();
    /**
     * The field initializer leaves this empty, so the constructor always fills it; it goes before
     * and between every column of a detail row.
     */
    private String fldseptr = new String("");
    EgUtilities egUtil                 = EgUtilities.createInstance();

    /**
     * Except for the operation list, every row starts with the separator and then has ten columns,
     * mostly blank. Each line kind writes into its own columns so that all kinds share one layout.
     */
    ArrayList ustadmnOpertnDD = new ArrayList();
    ArrayList ustadmnUsersDD = new ArrayList();
    ArrayList ustadmnClientIPDD = new ArrayList();
    ArrayList ustadmnSitesDD = new ArrayList();
    ArrayList ustadmnItemsDD = new ArrayList();
    ArrayList ustadmnDestDD = new ArrayList();
    ArrayList ustadmnUsrAgentDD = new ArrayList();

    /**
     * Cap on the rows kept per detail list, kept as text and parsed at each check. It is "10" when
     * Report_Top_N_DD is missing or blank; text that is not a number throws at the first check.
     */
    String rptTopNDD = "";

    public ODBSAdminActTest(String[] paramvalue) {
        super(paramvalue);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        rptTopNDD = getValueForParam("Report_Top_N_DD");
        if(rptTopNDD == null || rptTopNDD.trim().isEmpty())
        	rptTopNDD="10";
        if(fldseptr.length() == 0)
       	 fldseptr = new EgTesterInfo("agent").getDDSeparator1();
    }
    /**
     * Any exception, whether from a short line, an unknown code in an operation list or a bad cap,
     * lands in the catch at the end. That cycle then adds no measures, but rows already appended
     * stay in the lists.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {

        try {
            // Runs on every call, so edits to the ini value take effect on the next cycle. Since
            // the map is never cleared, a code dropped from the file keeps its old name.
            getFriendlyNames();
            ArrayList res = new ArrayList();
            ArrayList stadminRes = getActResult("ODBSAdminActTest");
            String sAdmnOper = "";
            int tadmnOperCnt = 0;
            int tsAdmnusersCnt=0;
            int tsAdmnClIPCnt=0;
            int tsAdmnSiteCnt=0;
            int tsAdmnItemCnt=0;
            int tsAdmnDestCnt=0;
            int tsAdmnUserAgntCnt=0;

            Set<String> sAdmnUniqUsers =  new HashSet<String>();

            // With a null or empty result the loop is skipped and all eight counters report zero.
            if (stadminRes != null && stadminRes.size() > 0)
            {
                for (int i = 0; i < stadminRes.size(); i++) {
                    String fileStr = stadminRes.get(i).toString().trim();

                    if(fileStr == null || fileStr == "")
                        continue;

                    // If several such lines arrive, the last one wins; it is tokenized only after
                    // the loop.
                    if (fileStr.startsWith("SAdmin Operations Count")) {
                        sAdmnOper = fileStr;
                    }

                    // The layout is prefix~!~code~!~count. StringTokenizer treats '~' and '!' each
                    // as a delimiter and skips empty tokens, so a code containing either character
                    // would shift the fields. For example, "SAdminOpeartion~!~SC~!~4" adds 4 to
                    // the operation total and 1 to the second counter.
                    if (fileStr.startsWith("SAdminOpeartion")) {
                        StringTokenizer st = new StringTokenizer(fileStr, "~!~");
                        st.nextToken();
                        String operStr = st.nextToken().trim();
                        String numStr = st.nextToken().trim();

                        tadmnOperCnt = tadmnOperCnt + Integer.parseInt(numStr);
                        tsAdmnusersCnt = tsAdmnusersCnt + 1;

                        // An unknown code yields null here, and the concatenation turns it into
                        // the text "null" instead of failing. This list holds display name,
                        // separator and count, and has no Top N cap.
                        operStr = (String)stadmnLHM.get(operStr);
                        operStr = operStr+ fldseptr + numStr;

                        ustadmnOpertnDD.add(operStr);
                    }

                    // No counter changes in this branch; the user only feeds the distinct-user set
                    // behind the third measure, plus the users list.
                    if (fileStr.startsWith("SAdminUsers")) {
                        StringTokenizer st = new StringTokenizer(fileStr, "~!~");
                        st.nextToken();
                        String user = st.nextToken().trim();
                        //user#account#operations#clientIP
                        StringTokenizer st1 = new StringTokenizer(user, "#");
                        String userStr = st1.nextToken();
                    	String accStr = st1.nextToken();
                    	sAdmnUniqUsers.add(userStr);
                        String invOper =  st1.nextToken();

                        String operStr = "";

                        // Each comma-separated code is replaced by its display name and the names
                        // are rejoined with commas, e.g. "SC, SD" gives "Site created,Site
                        // deleted". An unknown code throws here because toString is called on
                        // null.
                        StringTokenizer st2 = new StringTokenizer(invOper, ",");
                        boolean bFirst = true;
                        while (st2.hasMoreTokens()) {
                            String invStr = st2.nextToken().trim();
                            if(bFirst)
                            {
                                operStr = stadmnLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +stadmnLHM.get(invStr).toString();
                            }
                        }
                        String clientIP = st1.nextToken();
                        // The user goes in column 2, the account in 3, the client IP in 9 and the
                        // operation names in 10.
                        String user_fld = fldseptr + "" + fldseptr + userStr+ fldseptr + accStr+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr + clientIP+ fldseptr + operStr;
                        
                        // Rows are kept in arrival order until the list holds N; later rows are
                        // dropped, but the counters still see them.
                        if(ustadmnUsersDD.size()<Integer.parseInt(rptTopNDD))
	                        ustadmnUsersDD.add(user_fld);
                    }
                    // The whole line is split on '#': prefix#clientIP#operations#userCount. The
                    // user count is copied as text into column 9, with the client IP in column 3.
                    if (fileStr.startsWith("SAdminClientIP")) {
                        StringTokenizer st = new StringTokenizer(fileStr, "#");
                        st.nextToken();
                        String clientIP = st.nextToken().trim();
                        String invOper =  st.nextToken();

                        String operStr = "";
                        StringTokenizer st2 = new StringTokenizer(invOper, ",");
                        boolean bFirst = true;
                        while (st2.hasMoreTokens()) {
                            String invStr = st2.nextToken().trim();
                            if(bFirst)
                            {
                                operStr = stadmnLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +stadmnLHM.get(invStr).toString();
                            }
                        }

                        String userCnt =  st.nextToken();
                        tsAdmnClIPCnt = tsAdmnClIPCnt + 1;
                        String ClIPStr = fldseptr + "" + fldseptr + ""+ fldseptr + clientIP+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr + userCnt +  fldseptr + operStr;
                        if(ustadmnClientIPDD.size()<Integer.parseInt(rptTopNDD))
	                        ustadmnClientIPDD.add(ClIPStr);
                    }
                    // The layout is prefix#siteName#siteURL#operations#users; the URL goes in
                    // column 4 and the name in 5.
                    if (fileStr.startsWith("SAdminSites")) {
                        StringTokenizer st = new StringTokenizer(fileStr, "#");
                        st.nextToken();
                        String siteName = st.nextToken().trim();
                        String siteURL = st.nextToken().trim();
                        String invOper =  st.nextToken().trim();

                        String operStr = "";
                        StringTokenizer st2 = new StringTokenizer(invOper, ",");
                        boolean bFirst = true;
                        while (st2.hasMoreTokens()) {
                            String invStr = st2.nextToken().trim();
                            if(bFirst)
                            {
                                operStr = stadmnLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +stadmnLHM.get(invStr).toString();
                            }
                        }

                        String userStr =  st.nextToken().trim();
                        tsAdmnSiteCnt = tsAdmnSiteCnt + 1;
                        String siteStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + siteURL+ fldseptr + siteName+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr + userStr +  fldseptr + operStr;
                        if(ustadmnSitesDD.size()<Integer.parseInt(rptTopNDD))
	                        ustadmnSitesDD.add(siteStr);
                    }
                    // The layout is prefix#item#operations#user, with the item in column 6; only
                    // the lowercase-i prefix "SAdminitems" matches.
                    if (fileStr.startsWith("SAdminitems")) {
                        StringTokenizer st = new StringTokenizer(fileStr, "#");
                        st.nextToken();
                        String itemName = st.nextToken().trim();
                        String invOper =  st.nextToken().trim();

                        String operStr = "";
                        StringTokenizer st2 = new StringTokenizer(invOper, ",");
                        boolean bFirst = true;
                        while (st2.hasMoreTokens()) {
                            String invStr = st2.nextToken().trim();
                            if(bFirst)
                            {
                                operStr = stadmnLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +stadmnLHM.get(invStr).toString();
                            }
                        }

                        String userStr =  st.nextToken().trim();
                        tsAdmnItemCnt = tsAdmnItemCnt + 1;
                        String siteStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  itemName+  fldseptr +  ""+ fldseptr +  ""+ fldseptr + userStr +  fldseptr + operStr;

                        if(ustadmnItemsDD.size()<Integer.parseInt(rptTopNDD))
	                        ustadmnItemsDD.add(siteStr);
                    }
                    // The layout is prefix#destination#operations#user, with the destination in
                    // column 7.
                    if (fileStr.startsWith("SAdminDestination")) {

                        StringTokenizer st = new StringTokenizer(fileStr, "#");
                        st.nextToken();
                        String siteName = st.nextToken().trim();
                        String invOper =  st.nextToken().trim();

                        String operStr = "";
                        StringTokenizer st2 = new StringTokenizer(invOper, ",");
                        boolean bFirst = true;
                        while (st2.hasMoreTokens()) {
                            String invStr = st2.nextToken().trim();
                            if(bFirst)
                            {
                                operStr = stadmnLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +stadmnLHM.get(invStr).toString();
                            }
                        }

                        String userStr =  st.nextToken().trim();
                        tsAdmnDestCnt = tsAdmnDestCnt + 1;
                        String siteStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr + siteName +  fldseptr +  ""+ fldseptr + userStr +  fldseptr + operStr;

                        if(ustadmnDestDD.size()<Integer.parseInt(rptTopNDD))
	                        ustadmnDestDD.add(siteStr);
                    }
                    // The layout is prefix~!~agent~!~user. No operation list is read: the agent
                    // goes in column 8, the user in 9, and column 10 stays blank.
                    if (fileStr.startsWith("SAdminUserAgent")) {
                        StringTokenizer st = new StringTokenizer(fileStr, "~!~");
                        st.nextToken();
                        String userAgntStr = st.nextToken().trim();
                        if(userAgntStr.length()>127){
                        	userAgntStr = userAgntStr.substring(0, 127);
                        }
                        String userStr =  st.nextToken().trim();

                        tsAdmnUserAgntCnt = tsAdmnUserAgntCnt + 1;
                        String userAgtStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr + ""+ fldseptr +  userAgntStr + fldseptr + userStr +  fldseptr +"";
                        if(ustadmnUsrAgentDD.size()<Integer.parseInt(rptTopNDD))
	                        ustadmnUsrAgentDD.add(userAgtStr);

                    }
                }
            }
            // The measure order is: summed operation counts, number of operation lines, distinct
            // users, then the line counts for client IPs, sites, items, destinations and user
            // agents.
            res.add(new Double(tadmnOperCnt));
            res.add(new Double(tsAdmnusersCnt));
            res.add(new Double(sAdmnUniqUsers.size()));
            res.add(new Double(tsAdmnClIPCnt));
            res.add(new Double(tsAdmnSiteCnt));
            res.add(new Double(tsAdmnItemCnt));
            res.add(new Double(tsAdmnDestCnt));
            res.add(new Double(tsAdmnUserAgntCnt));

            int remCount = measureCount - res.size();
            // When no count line arrived, only the eight measures above are passed on.
            if(sAdmnOper != "")
            {
                StringTokenizer st = new StringTokenizer(sAdmnOper, "~!~");
                // Slot 0 takes the label token and slots 1 to remCount take the values, where
                // remCount is measureCount minus 8. With remCount 3, "SAdmin Operations
                // Count~!~5~!~2~!~7" adds 5, 2 and 7. If a line has fewer values, null slots are
                // left behind and new Double throws on them.
                String countArr[] = new String[remCount+1];
                int i = 0;
                while (st.hasMoreTokens()) {
                    countArr[i] = st.nextToken();
                    if(remCount == i)
                        break;
                    i++;
                }
                for(i = 1;i<countArr.length;i++)
                    res.add(new Double(countArr[i]));
            }


            addNewMeasure(res);
        }  catch (Exception oOdbExp) {
            oOdbExp.printStackTrace();
            logToErrorFile("ERROR", entity,"Error Occured in ODBSAdminActTest - "+oOdbExp);
        }
    }

    /**
     * Every detail list is replaced by a new empty one, which also reopens the Top N check; the
     * map and the separator are kept.
     */
    @Override
    public void freeTest()
    {
        ustadmnOpertnDD = new ArrayList();
        ustadmnUsersDD = new ArrayList();
        ustadmnClientIPDD = new ArrayList();
        ustadmnSitesDD = new ArrayList();
        ustadmnItemsDD = new ArrayList();
        ustadmnDestDD = new ArrayList();
        ustadmnUsrAgentDD = new ArrayList();
    }

    /**
     * Reads the "Site administration activities" value of section O365_Activities in the agent's
     * eg_tests.ini. The value is a comma-separated list of entries, each split on '#'. The first
     * part is discarded, the second is the display name and the third is the key, so "x#Site
     * created#SC" maps SC to "Site created". An entry with fewer than three parts throws.
     */
    private void getFriendlyNames()
    {
        String searchStr = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
        IniFile oIniFile=new IniFile(searchStr);
        String op_file=oIniFile.getValue("O365_Activities", "Site administration activities");
        StringTokenizer stknTicker = new StringTokenizer(op_file,",");
        while(stknTicker.hasMoreTokens()) {
            String unitSttemnt =  stknTicker.nextToken();
            StringTokenizer stknUnit = new StringTokenizer(unitSttemnt,"#");
            String typrDsp = stknUnit.nextToken();
            typrDsp = stknUnit.nextToken();
            String typr = stknUnit.nextToken();
            stadmnLHM.put(typr,typrDsp);
        }
    }
}
