/*
 * Builds sharing and access-request measures from the activity lines returned by getActResult.
 * Each cycle reloads the code-to-display-name map from eg_tests.ini, then matches every line by
 * prefix. A match increments that kind's counter and adds a fixed-layout, separator-joined row to
 * its detail list, up to the Top N cap. addNewMeasure receives the eight counters in order,
 * followed by the numbers on the "Sharng Operations Count" line. Rows pile up in the instance
 * lists across cycles until freeTest swaps in empty ones.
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

public class ODBSharngActTest extends ODBActvtyOperationsBase {

    /**
     * Holds activity code to display name; getFriendlyNames only puts into it, and every branch
     * that lists operations reads it.
     */
    private LinkedHashMap shrLHM = new LinkedHashMap();
    /**
     * Starts empty from its initializer, so the constructor always loads it from EgTesterInfo; it
     * leads and divides the columns of each detail row.
     */
    private String fldseptr = new String("");
    EgUtilities egUtil                 = EgUtilities.createInstance();

    /**
     * Apart from the operation list, each row is one leading separator plus ten columns; every
     * line kind fills its own columns and leaves the rest blank.
     */
    ArrayList ushrOpertnDD = new ArrayList();
    ArrayList ushrUsersDD = new ArrayList();
    ArrayList ushrClientIPDD = new ArrayList();
    ArrayList ushrSitesDD = new ArrayList();
    ArrayList ushrItemsDD = new ArrayList();
    ArrayList ushrDestDD = new ArrayList();
    ArrayList ushrUsrAgentDD = new ArrayList();

    /**
     * Per-list row limit, parsed from text at each check. It falls back to "10" for a missing or
     * blank parameter, and a value that is not numeric throws during the cycle.
     */
    String rptTopNDD = "";

    public ODBSharngActTest(String[] paramvalue) {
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
     * A single catch surrounds the work, so any exception drops that cycle's measures while rows
     * added to the lists before it remain.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {

        try {
            // Reloaded each cycle without clearing the map, so new names apply next cycle and
            // codes removed from the file keep their last name.
            getFriendlyNames();
            ArrayList res = new ArrayList();
            ArrayList sharngRes = getActResult("ODBSharngActTest");

            String sharngOper = "";
            int tshrOperCnt = 0;
            int tsShrusersCnt=0;
            int tsShrClIPCnt=0;
            int tsShrSiteCnt=0;
            int tsShrItemCnt=0;
            int tsShrDestCnt=0;
            int tsShrUserAgntCnt=0;

            Set<String> sharngUniqUsers =  new HashSet<String>();

            // No result lines leaves every counter at zero, and the eight zeros are still
            // reported.
            if (sharngRes != null && sharngRes.size() > 0)
            {
                for (int i = 0; i < sharngRes.size(); i++) {
                    String unitStr = sharngRes.get(i).toString().trim();
                    if(unitStr == null || unitStr == "")
                        continue;

                    // Only the most recent such line is kept for parsing after the loop.
                    if (unitStr.startsWith("Sharng Operations Count")) {
                        sharngOper = unitStr;
                    }

                    // The fields are prefix, code and count, split on each '~' and '!' with empty
                    // tokens skipped. "SharngOpeartion~!~AR~!~3" adds 3 to the operation total and
                    // 1 to the second counter.
                    if (unitStr.startsWith("SharngOpeartion")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "~!~");
                        st.nextToken();
                        String operStr = st.nextToken().trim();
                        String numStr = st.nextToken().trim();

                        tshrOperCnt = tshrOperCnt + Integer.parseInt(numStr);
                        tsShrusersCnt = tsShrusersCnt + 1;

                        // A code missing from the map becomes the text "null" in the row. This
                        // list gets no Top N check.
                        operStr = (String)shrLHM.get(operStr);
                        operStr = operStr+ fldseptr + numStr;

                        ushrOpertnDD.add(operStr);
                    }

                    // The second token is user#account#operations#clientIP. The user only goes
                    // into the distinct-user set that forms the third measure; no counter is
                    // incremented here.
                    if (unitStr.startsWith("SharngUsers")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "~!~");
                        st.nextToken();
                        String user = st.nextToken().trim();
                        //user#account#operations#clientIP
                        StringTokenizer st1 = new StringTokenizer(user, "#");
                        String userStr = st1.nextToken();
                    	String accStr = st1.nextToken();
                    	sharngUniqUsers.add(userStr);
                        String invOper =  st1.nextToken();

                        String operStr = "";

                        // Codes are mapped one by one and rejoined with commas. A code absent from
                        // the map makes get return null, and toString then throws, ending the
                        // cycle.
                        StringTokenizer st2 = new StringTokenizer(invOper, ",");
                        boolean bFirst = true;
                        while (st2.hasMoreTokens()) {
                            String invStr = st2.nextToken().trim();
                            if(bFirst)
                            {
                                operStr = shrLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +shrLHM.get(invStr).toString();
                            }
                        }
                        String clientIP = st1.nextToken();
                        // The user sits in column 2, the account in 3, the client IP in 9 and the
                        // operation names in 10.
                        String user_fld = fldseptr + "" + fldseptr + userStr+ fldseptr + accStr+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr + clientIP+ fldseptr + operStr;
                        
                        // Only the first N rows in arrival order are kept; excess rows are
                        // discarded but are still counted where their branch counts.
                        if(ushrUsersDD.size()<Integer.parseInt(rptTopNDD))
	                        ushrUsersDD.add(user_fld);

                    }
                    // The line splits on '#' as prefix#clientIP#operations#userCount; the client
                    // IP goes to column 3 and the unparsed user count to column 9.
                    if (unitStr.startsWith("SharngClientIP")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "#");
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
                                operStr = shrLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +shrLHM.get(invStr).toString();
                            }
                        }

                        String userCnt =  st.nextToken();
                        tsShrClIPCnt = tsShrClIPCnt + 1;
                        String ClIPStr = fldseptr + "" + fldseptr + ""+ fldseptr + clientIP+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr + userCnt +  fldseptr + operStr;
                        if(ushrClientIPDD.size()<Integer.parseInt(rptTopNDD))
	                        ushrClientIPDD.add(ClIPStr);
                    }
                    // The fields are prefix#siteName#siteURL#operations#users, with the URL
                    // written to column 4 ahead of the name in column 5.
                    if (unitStr.startsWith("SharngSites")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "#");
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
                                operStr = shrLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +shrLHM.get(invStr).toString();
                            }
                        }

                        String userStr =  st.nextToken().trim();
                        tsShrSiteCnt = tsShrSiteCnt + 1;
                        String siteStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + siteURL+ fldseptr + siteName+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr +  ""+ fldseptr + userStr +  fldseptr + operStr;
                        if(ushrSitesDD.size()<Integer.parseInt(rptTopNDD))
	                        ushrSitesDD.add(siteStr);
                    }
                    // The prefix match is case-sensitive on "Sharngitems"; the fields are
                    // prefix#item#operations#user, and the item lands in column 6.
                    if (unitStr.startsWith("Sharngitems")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "#");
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
                                operStr = shrLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +shrLHM.get(invStr).toString();
                            }
                        }

                        String userStr =  st.nextToken().trim();
                        tsShrItemCnt = tsShrItemCnt + 1;
                        String siteStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  itemName+   fldseptr + ""+ fldseptr +  ""+ fldseptr + userStr +  fldseptr + operStr;

                        if(ushrItemsDD.size()<Integer.parseInt(rptTopNDD))
	                        ushrItemsDD.add(siteStr);
                    }
                    // The fields are prefix#destination#operations#user, and the destination lands
                    // in column 7.
                    if (unitStr.startsWith("SharngDestination")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "#");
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
                                operStr = shrLHM.get(invStr).toString();
                                bFirst = false;
                            }
                            else{
                                operStr = operStr+ "," +shrLHM.get(invStr).toString();
                            }
                        }

                        String userStr =  st.nextToken().trim();
                        tsShrDestCnt = tsShrDestCnt + 1;
                        String siteStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr + siteName +  fldseptr +  ""+ fldseptr + userStr +  fldseptr + operStr;

                        if(ushrDestDD.size()<Integer.parseInt(rptTopNDD))
	                        ushrDestDD.add(siteStr);
                    }
                    // The fields are prefix~!~agent~!~user. The agent goes to column 8 and the
                    // user to 9, and column 10 is left empty because no operations are read.
                    if (unitStr.startsWith("SharngUserAgent")) {
                        StringTokenizer st = new StringTokenizer(unitStr, "~!~");
                        st.nextToken();
                        String userAgntStr = st.nextToken().trim();
                        // Agents over 127 characters keep only their first 127.
                        if(userAgntStr.length()>127){
                        	userAgntStr = userAgntStr.substring(0, 127);
                        }
                        String userStr =  st.nextToken().trim();
                        tsShrUserAgntCnt = tsShrUserAgntCnt + 1;
                        String userAgtStr = fldseptr + "" + fldseptr + ""+ fldseptr + ""+ fldseptr + ""+ fldseptr +
                                ""+ fldseptr +  ""+ fldseptr + ""+ fldseptr +  userAgntStr + fldseptr + userStr +  fldseptr +"";
                        if(ushrUsrAgentDD.size()<Integer.parseInt(rptTopNDD))
	                        ushrUsrAgentDD.add(userAgtStr);

                    }
                }
            }
            // The fixed order is: total operations, number of operation lines, distinct users,
            // then the client IP, site, item, destination and user-agent line counts.
            res.add(new Double(tshrOperCnt));
            res.add(new Double(tsShrusersCnt));
            res.add(new Double(sharngUniqUsers.size()));
            res.add(new Double(tsShrClIPCnt));
            res.add(new Double(tsShrSiteCnt));
            res.add(new Double(tsShrItemCnt));
            res.add(new Double(tsShrDestCnt));
            res.add(new Double(tsShrUserAgntCnt));

            // The count of measures left to fill after the first eight, based on the base class's
            // measureCount.
            int remCount = measureCount - res.size();
            if(sharngOper != "")
            {
                StringTokenizer st = new StringTokenizer(sharngOper, "~!~");
                // Index 0 holds the label and indices 1 to remCount the numbers; extra tokens are
                // ignored. With remCount 2, "Sharng Operations Count~!~4~!~9~!~1" adds 4 and 9.
                // Too few tokens leave nulls, and converting a null throws.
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
            logToErrorFile("ERROR", entity,"Error Occured in ODBSharngActTest - "+oOdbExp);
        }
    }

    /**
     * Each detail list is swapped for a new empty one, which also resets the Top N check; shrLHM
     * and the separator stay.
     */
    @Override
    public void freeTest()
    {
        ushrOpertnDD = new ArrayList();
        ushrUsersDD = new ArrayList();
        ushrClientIPDD = new ArrayList();
        ushrSitesDD = new ArrayList();
        ushrItemsDD = new ArrayList();
        ushrDestDD = new ArrayList();
        ushrUsrAgentDD = new ArrayList();
    }

    /**
     * Parses the "Sharing and access request activities" value under O365_Activities.
     * Comma-separated entries split on '#' into an ignored first part, the display name and the
     * code; the code becomes the key. For example, "x#Access requested#AR" maps AR to "Access
     * requested". Entries with fewer than three parts throw.
     */
    private void getFriendlyNames()
    {
        String searchStr = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
        IniFile oIniFile=new IniFile(searchStr);
        String op_file=oIniFile.getValue("O365_Activities", "Sharing and access request activities");
        StringTokenizer stknTicker = new StringTokenizer(op_file,",");
        while(stknTicker.hasMoreTokens()) {
            String unitStatemnt =  stknTicker.nextToken();
            StringTokenizer stknUnit = new StringTokenizer(unitStatemnt,"#");
            String typrDsp = stknUnit.nextToken();
            typrDsp = stknUnit.nextToken();
            String typr = stknUnit.nextToken();
            shrLHM.put(typr,typrDsp);
        }
    }
}
