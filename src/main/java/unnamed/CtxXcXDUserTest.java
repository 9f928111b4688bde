/*
 * Turns logon performance rows into per-user and summary measures that count only real new logons
 * and average their timing columns in seconds. computeMeasures first calls collectMetrics, then
 * reads the site tables it fills in siteOutputHash. It merges rows from every site under one user
 * key and drops rows that checkRealLogons rejects or whose session key connSessionHash already
 * holds. It then sums each user's times, reports them through addNewMeasure and keeps a condensed
 * copy of each counted row, built by getDDInformation, in logonDDHash. connSessionHash outlives
 * each run and updateConnSessKeyHash prunes it, while freeTest only resets logonDDHash.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
  *
  * This test uses the XenDesktop logon performance data to build
  * a picture of 'real' new logons per user.
  */
public class CtxXcXDUserTest extends CtxXcXDODataBase {
    /**
     * Maps a user key to the condensed rows (from getDDInformation) of that user's counted logons
     * in the latest run; it is replaced rather than cleared, here and in freeTest, and users
     * without a counted logon have no entry.
     */
    public Hashtable logonDDHash = new Hashtable();

    // test instance specific config info
    private boolean isShowSiteWideInfo = true;

    // connection session key -> time stamp at which it was first counted
    private Hashtable connSessionHash = new Hashtable();
    /**
     * Window for reuse of a session key: a key whose stored stamp is no older than this is treated
     * as a reconnect in computeMeasures, and updateConnSessKeyHash drops keys older than this.
     */
    private static final long sessionTimeOut = 2L * EgConfigInfo.msecPerHour;
    /**
     * Minimum gap between two prunes of connSessionHash; computeMeasures checks it at the end of
     * each run.
     */
    private static final long sessionHashCheckTime = 30L * EgConfigInfo.msecPerMin;
    /**
     * Time of the last prune; starting at 0 makes the first run that reaches a prune check perform
     * it.
     */
    private long sessKeyCheckTime = 0L;

    /**
     * When set, user keys take the form of the part after the first backslash plus "\" plus the
     * lower-cased client name from column 13.
     */
    private boolean isReportByClientName = false;

    /**
     * measureCount is the inherited field and decides how many values each measure list carries:
     * 10, 14 above 10, or 15 above 14.
     */
    public CtxXcXDUserTest(String info[]) {
        super(info);
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;

        // Get specific parameter values.
        String s = getValueForParam("Show_site_wide_information");
        // The value is trimmed and "true" or "yes" in any case turns the flag on; null or any
        // other text turns it off.
        if (s == null || !(s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"))) {
            isShowSiteWideInfo = false;
        } else {
            isShowSiteWideInfo = true;
        }

        String str1 = getValueForParam("Report_by_client_name");
        // Unlike the check above, this value is not trimmed, so " yes" with surrounding spaces
        // leaves reporting by client name off.
        if(str1 != null && (str1.equalsIgnoreCase("yes") || str1.equalsIgnoreCase("true"))) {
            isReportByClientName = true;
        } else {
            isReportByClientName = false;
        }
    }

    @Override
    public void freeTest() {
        // Drops the per-user condensed rows only; connSessionHash and sessKeyCheckTime are kept,
        // so reconnect detection continues across this call.
        logonDDHash = new Hashtable();
    }

    /**
      * Computes the per user and summary measures for this test.
      */
    @Override
    public void computeMeasures(Hashtable data) {
        // Any exception in the steps below is logged with its stack trace and ends the run at that
        // point, so measures added before the failure stay added and the prune at the end is
        // skipped.
        try {
            // reset table each time to clear old reference in memory
            logonDDHash = new Hashtable();

            // Step 1 - Retrieve user login data
            collectMetrics();

            // validate data
            if (siteOutputHash == null || siteOutputHash.size() == 0)
                return;

            // The Delivery Groups table is only checked for content; if it is missing or empty the
            // run adds no measures and does not prune connSessionHash.
            Hashtable rTable = (Hashtable) siteOutputHash.get(reportingName + ":Delivery Groups");
            if (rTable == null || rTable.size() == 0)
                return;

            // Session key time stamp
            long logonTimeStamp = System.currentTimeMillis();

            Enumeration keys = null;
            Object oKey = null;
            long value = 0L;
            long value1 = 0L;

            // Step 2 - Compute measures
            Hashtable logonUserHash = new Hashtable(); //hash of list of userlogin information keyed by the username
            // rHash is not checked for null, so a missing Logon Performance entry raises an
            // exception that the catch below logs.
            Hashtable rHash = (Hashtable) siteOutputHash.get(reportingName + ":Logon Performance");
            keys = rHash.keys();
            ArrayList uList = null;
            int diskCount = 0;
            ArrayList oList = null;
            ArrayList ddList = null;
            String userName = null;

            // Rows of every site land under the same user key, so a user who logs on through two
            // sites is reported as one instance.
            while (keys.hasMoreElements()) {
                String siteName = (String) keys.nextElement();

                uList = (ArrayList) rHash.get(siteName);
                if (uList == null || uList.size() == 0)
                    continue;

                diskCount = uList.size();
                for (int k = 0; k < diskCount; k++) {
                    // Rows shorter than 30 entries are skipped here; the second pass also skips
                    // rows shorter than 35 because it reads columns 30 to 34.
                    oList = (ArrayList) uList.get(k);
                    // validate data
                    if (oList == null || oList.size() < 30)
                        continue;

                    ddList = null;

                    userName = (String) oList.get(0);
                    // Example: user "DOM\alice" with column 13 "PC-01" becomes "alice\pc-01"; if
                    // column 13 is empty or "-", the key stays "DOM\alice" with its domain part.
                    if(isReportByClientName) {
                        String str1 = userName;
                        int str1start = str1.indexOf("\\");
                        if(str1start > 0) {
                            str1 = str1.substring(str1start + 1);
                        }
                        String str2 = (String) oList.get(13);
                        if(str2 != null && str2.trim().length() > 0
                          && !str2.trim().equals("-"))
                            userName = str1 + "\\" + str2.toLowerCase();
                    }

                    // Rows whose final key is null or "-" are left out of every measure.
                    if (userName == null || userName.equals("-"))
                        continue;

                    // Each user key collects all its rows in arrival order, ready for the per-user
                    // pass below.
                    ddList = (ArrayList) logonUserHash.get(userName);
                    if (ddList == null) {
                        ddList = new ArrayList();
                    }
                    ddList.add(oList);
                    logonUserHash.put(userName, ddList); // update hash table of ddList
                }
            }

            // compute user derived data
            // validate data
            if (logonUserHash == null || logonUserHash.size() == 0) {
                // With no user rows, a Summary of zeros is still reported, with the same length as
                // the normal Summary list (10, 14 or 15 values by measureCount) so both layouts
                // match.
                ArrayList rddList = new ArrayList();

                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                rddList.add(new Double(0.0));
                if (measureCount > 10) {
                    rddList.add(new Double(0.0));
                    rddList.add(new Double(0.0));
                    rddList.add(new Double(0.0));
                    rddList.add(new Double(0.0));
                    // additional metrics
                    if (measureCount > 14)
                        rddList.add(new Double(0.0));
                }
                addNewMeasure("Summary", rddList);

                // check and update connectionSessionKeyHash here
                long tsCur = System.currentTimeMillis();
                // The prune also runs on this early-return path so stale session keys do not pile
                // up while no logons arrive.
                if (sessionHashCheckTime <= (tsCur - sessKeyCheckTime)) {
                    updateConnSessKeyHash();

                    sessKeyCheckTime = tsCur;
                }

                return;
            }

            // totals over all users, used for the summary
            double sumTime0 = 0.0;
            // Totals hold raw sums of the positive column values over all counted logons of all
            // users and are only turned into averages at the end; totalLogonCount is the number of
            // counted logons.
            double totalLogonCount = 0.0;
            double sumTime2 = 0.0;
            double sumTime3 = 0.0;
            double sumTime4 = 0.0;
            double sumTime5 = 0.0;
            double sumTime6 = 0.0;
            double sumTime7 = 0.0;
            double sumTime8 = 0.0;
            double sumTime15 = 0.0;
            double sumTime9 = 0.0;
            double sumTime10 = 0.0;
            double sumTime11 = 0.0;
            double sumTime12 = 0.0;
            double sumTime14 = 0.0;

            // loop through computed data hash
            keys = logonUserHash.keys();
            while (keys.hasMoreElements()) {
                userName = (String) keys.nextElement();

                ddList = (ArrayList) logonUserHash.get(userName);
                if (ddList == null || ddList.size() == 0)
                    continue;

                // -5.0 marks a value that has not been reported
                double dTime0 = 0.0;
                double dTime1 = 0.0;
                double dTime2 = 0.0;
                // dTime3 and dTime9 to dTime12 are reset to 0 only when a first positive value
                // arrives; if none does, -5 is reported for the user as is, since the averaging
                // step below skips values that are not positive.
                double dTime3 = -5.0;
                double dTime4 = 0.0;
                double dTime5 = 0.0;
                double dTime6 = 0.0;
                double dTime7 = 0.0;
                double dTime8 = 0.0;
                double dTime15 = 0.0;
                double dTime9 = -5.0;
                double dTime10 = -5.0;
                double dTime11 = -5.0;
                double dTime12 = -5.0;
                double dTime14 = 0.0;
                // Counts this user's rows that pass both filters; it is the divisor of every
                // per-user average.
                int cSumCount = 0;

                // only the real new logons are kept in the DD information
                ArrayList ddListEx = new ArrayList();

                int n = ddList.size();
                for (int k = 0; k < n; k++) {
                    oList = (ArrayList) ddList.get(k);
                    // validate data
                    if (oList == null || oList.size() < 35)
                        continue;

                    // The condensed row is built for every row of 35 or more entries but kept only
                    // if the row is counted, at the end of this loop.
                    ArrayList ddInfo = getDDInformation(oList);

                    Long inf4 = (Long) oList.get(4);
                    Long inf5 = (Long) oList.get(5);
                    Long inf6 = (Long) oList.get(6);
                    Long inf7 = (Long) oList.get(7);
                    Long inf8 = (Long) oList.get(8);
                    Long inf9 = (Long) oList.get(9);
                    Long inf10 = (Long) oList.get(10);
                    Long inf11 = (Long) oList.get(11);
                    Long inf12 = (Long) oList.get(12);

                    // Column 31 is the session key, column 30 the reconnect flag (a missing flag
                    // counts as false), and columns 32 to 34 feed the three authentication
                    // measures.
                    String sessionKey = (String) oList.get(31);
                    Boolean isReconnectLogon = (Boolean) oList.get(30);
                    if (isReconnectLogon == null)
                        isReconnectLogon = new Boolean(false);

                    Long logonPtAuth = (Long) oList.get(32);
                    Long logonVDAAuth = (Long) oList.get(33);
                    Long logonTrustAuth = (Long) oList.get(34);

                    // check real logons flag
                    if (!checkRealLogons(inf4, inf5, inf6, inf7, inf8, inf9, inf10, inf11, inf12)) {
                        // Rows rejected by checkRealLogons are reported on standard output and add
                        // nothing to any measure.
                        System.out.println("[CtxXcXDUserTest] " + "This user " + userName + " is already logged in and may be reconnect to existing sessions!");
                        continue;
                    }

                    Long chSession = (Long) connSessionHash.get(sessionKey);
                    // A row is skipped only if its key is already stored and either its stamp is
                    // within sessionTimeOut of this run's start or the row is flagged as a
                    // reconnect; a key never seen before is counted even when flagged.
                    if (chSession != null && ((logonTimeStamp - chSession) <= sessionTimeOut || isReconnectLogon.booleanValue())) {
                        System.out.println("[CtxXcXDUserTest] " + "This user " + userName + " is a reconnected session!");
                        continue;
                    }

                    // All rows of one run share logonTimeStamp, so a second row with the same
                    // session key in the same run, for any user, finds a difference of 0 and is
                    // skipped; storing also refreshes the stamp of an expired key.
                    connSessionHash.put(sessionKey, new Long(logonTimeStamp));
                    cSumCount++;

                    // getLongValue is inherited; only positive values are added, yet a counted row
                    // with a zero or negative value still raises cSumCount and so lowers that
                    // average.
                    long inVal = getLongValue(inf4);
                    if (inVal > 0) {
                        dTime0 += inVal;
                    }

                    inVal = getLongValue(inf5);
                    if (inVal > 0) {
                        dTime2 += inVal;
                    }

                    inVal = getLongValue(inf6);
                    if (inVal > 0) {
                        if (dTime3 < 0.0)
                            dTime3 = 0.0;
                        dTime3 += inVal;
                    }

                    inVal = getLongValue(inf7);
                    if (inVal > 0) {
                        dTime4 += inVal;
                    }

                    inVal = getLongValue(inf8);
                    if (inVal > 0) {
                        dTime5 += inVal;
                    }

                    inVal = getLongValue(inf9);
                    if (inVal > 0) {
                        dTime6 += inVal;
                    }

                    inVal = getLongValue(inf10);
                    if (inVal > 0) {
                        dTime7 += inVal;
                    }

                    inVal = getLongValue(inf11);
                    if (inVal > 0) {
                        dTime8 += inVal;
                    }

                    // The column 12 value is kept in its own variable because the remainder step
                    // below subtracts the authentication times from it.
                    long inf12Val = getLongValue(inf12);
                    if (inf12Val > 0) {
                        dTime15 += inf12Val;
                    }

                    long ptAuthVal = getLongValue(logonPtAuth);
                    if (ptAuthVal > 0) {
                        if (dTime9 < 0.0)
                            dTime9 = 0.0;
                        dTime9 += ptAuthVal;
                    }

                    long vdaAuthVal = getLongValue(logonVDAAuth);
                    if (vdaAuthVal > 0) {
                        if (dTime10 < 0.0)
                            dTime10 = 0.0;
                        dTime10 += vdaAuthVal;
                    }

                    long trustAuthVal = getLongValue(logonTrustAuth);
                    if (trustAuthVal > 0) {
                        if (dTime11 < 0.0)
                            dTime11 = 0.0;
                        dTime11 += trustAuthVal;
                    }

                    // remaining time once the authentication times are taken off
                    if (vdaAuthVal > 0 || trustAuthVal > 0) {
                        // Example: column 32 = 200, column 33 = 300, column 34 = 0, column 12 =
                        // 2000 gives 2000 - 500 = 1500 added to dTime12; if column 12 is not
                        // positive, the plain sum 500 is added instead.
                        double totalTimeVal = 0.0;
                        if (ptAuthVal > 0)
                            totalTimeVal = ptAuthVal;
                        if (vdaAuthVal > 0)
                            totalTimeVal += vdaAuthVal;
                        if (trustAuthVal > 0)
                            totalTimeVal += trustAuthVal;
                        if (inf12Val > 0)
                            totalTimeVal = inf12Val - totalTimeVal;
                        if (totalTimeVal > 0) {
                            if (dTime12 < 0.0)
                                dTime12 = 0.0;
                            dTime12 += totalTimeVal;
                        }
                    }

                    ddListEx.add(ddInfo);
                }

                // A user with no counted row gets no measure and no logonDDHash entry, and
                // connSessionHash was not touched for those rows.
                if (cSumCount <= 0) {
                    System.out.println("[CtxXcXDUserTest] " + "No real logons for this user " + userName + " and may be reconnect to existing sessions. So don't report the data!");
                    continue;
                }

                // compute avg time (in seconds) and add to the totals
                double dstTotal = 0.0;
                // Dividing by 1000 times the count turns a raw sum into a mean in seconds: two
                // counted logons with dTime0 = 30000 give 30000 / 2000 = 15.0.
                double ddl = 1000.0 * cSumCount;
                if (dTime0 > 0.0) {
                    // Totals take the raw sum before it is divided, so the summary can later
                    // weight each user by their number of logons.
                    sumTime0 += dTime0;
                    dTime0 = dTime0 / ddl;
                }
                if (dTime2 > 0.0) {
                    sumTime2 += dTime2;
                    // dstTotal gathers the raw sums of columns 5 to 12 only; column 4 and the
                    // authentication values stay out of it.
                    dstTotal += dTime2;
                    dTime2 = dTime2 / ddl;
                }
                if (dTime3 > 0.0) {
                    sumTime3 += dTime3;
                    dstTotal += dTime3;
                    dTime3 = dTime3 / ddl;
                }
                if (dTime4 > 0.0) {
                    sumTime4 += dTime4;
                    dstTotal += dTime4;
                    dTime4 = dTime4 / ddl;
                }
                if (dTime5 > 0.0) {
                    sumTime5 += dTime5;
                    dstTotal += dTime5;
                    dTime5 = dTime5 / ddl;
                }
                if (dTime6 > 0.0) {
                    sumTime6 += dTime6;
                    dstTotal += dTime6;
                    dTime6 = dTime6 / ddl;
                }
                if (dTime7 > 0.0) {
                    sumTime7 += dTime7;
                    dstTotal += dTime7;
                    dTime7 = dTime7 / ddl;
                }
                if (dTime8 > 0.0) {
                    sumTime8 += dTime8;
                    dstTotal += dTime8;
                    dTime8 = dTime8 / ddl;
                }
                if (dTime15 > 0.0) {
                    sumTime15 += dTime15;
                    dstTotal += dTime15;
                    dTime15 = dTime15 / ddl;
                }
                // additional metrics
                if (dTime9 > 0.0) {
                    sumTime9 += dTime9;
                    dTime9 = dTime9 / ddl;
                }
                if (dTime10 > 0.0) {
                    sumTime10 += dTime10;
                    dTime10 = dTime10 / ddl;
                }
                if (dTime11 > 0.0) {
                    sumTime11 += dTime11;
                    dTime11 = dTime11 / ddl;
                }
                if (dTime12 > 0.0) {
                    sumTime12 += dTime12;
                    dTime12 = dTime12 / ddl;
                }
                // dTime0 has been divided already, so multiplying by ddl restores its raw sum; the
                // part of column 4 not covered by columns 5 to 12 becomes dTime14, e.g. 10000 -
                // 7000 with one logon gives 3.0.
                if ((dTime0) * ddl >= dstTotal) {
                    dTime14 = ((dTime0) * ddl - dstTotal);
                    if (dTime14 >= 0.0) {
                        sumTime14 += dTime14;
                        dTime14 = dTime14 / ddl;
                    }
                }

                // Only counted logons of reported users enter the summary divisor.
                totalLogonCount += cSumCount;

                // save DD information here
                logonDDHash.put(userName, ddListEx);

                // add new data here
                ArrayList sList = new ArrayList();
                // The order here is count, columns 4 to 12, then the three authentication times,
                // the remainder and the uncovered part; the Summary lists must keep the same
                // order.
                sList.add(new Double(cSumCount));
                sList.add(new Double(dTime0));
                sList.add(new Double(dTime2));
                sList.add(new Double(dTime3));
                sList.add(new Double(dTime4));
                sList.add(new Double(dTime5));
                sList.add(new Double(dTime6));
                sList.add(new Double(dTime7));
                sList.add(new Double(dTime8));
                sList.add(new Double(dTime15));

                // additional metrics
                if (measureCount > 10) {
                    sList.add(new Double(dTime9));
                    sList.add(new Double(dTime10));
                    sList.add(new Double(dTime11));
                    sList.add(new Double(dTime12));
                    // additional metrics
                    if (measureCount > 14)
                        sList.add(new Double(dTime14));
                }

                addNewMeasure(userName, sList);
            }

            // compute summary value - total logon count
            if (totalLogonCount > 0) {
                // Dividing the totals by all counted logons gives means weighted by logons, not by
                // users; the -5 markers never reached the totals, so summary values are 0 or more.
                double ObjectDivider = 1000.0 * totalLogonCount;
                sumTime0 = sumTime0 / ObjectDivider;
                sumTime2 = sumTime2 / ObjectDivider;
                sumTime3 = sumTime3 / ObjectDivider;
                sumTime4 = sumTime4 / ObjectDivider;
                sumTime5 = sumTime5 / ObjectDivider;
                sumTime6 = sumTime6 / ObjectDivider;
                sumTime7 = sumTime7 / ObjectDivider;
                sumTime8 = sumTime8 / ObjectDivider;
                sumTime15 = sumTime15 / ObjectDivider;

                // additional metrics
                sumTime9 = sumTime9 / ObjectDivider;
                sumTime10 = sumTime10 / ObjectDivider;
                sumTime11 = sumTime11 / ObjectDivider;
                sumTime12 = sumTime12 / ObjectDivider;
                sumTime14 = sumTime14 / ObjectDivider;
            }

            // If every user was filtered out, totalLogonCount is 0 and this Summary carries the
            // undivided totals, all 0.
            ArrayList finalsList = new ArrayList();
            finalsList.add(new Double(totalLogonCount));
            finalsList.add(new Double(sumTime0));
            finalsList.add(new Double(sumTime2));
            finalsList.add(new Double(sumTime3));
            finalsList.add(new Double(sumTime4));
            finalsList.add(new Double(sumTime5));
            finalsList.add(new Double(sumTime6));
            finalsList.add(new Double(sumTime7));
            finalsList.add(new Double(sumTime8));
            finalsList.add(new Double(sumTime15));

            // additional metrics
            if (measureCount > 10) {
                finalsList.add(new Double(sumTime9));
                finalsList.add(new Double(sumTime10));
                finalsList.add(new Double(sumTime11));
                finalsList.add(new Double(sumTime12));
                // additional metrics
                if (measureCount > 14)
                    finalsList.add(new Double(sumTime14));
            }
            addNewMeasure("Summary", finalsList);

            // Finally, check and update connection session key hash
            long tsCur = System.currentTimeMillis();
            // Pruning after the measures keeps stamps written in this run, which are never older
            // than sessionTimeOut at this point.
            if (sessionHashCheckTime <= (tsCur - sessKeyCheckTime)) {
                updateConnSessKeyHash();

                sessKeyCheckTime = tsCur;
            }

        } catch (Exception ex) {
            String st = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, st);
        }
    }

    /**
     * Removes session keys whose stamp is older than sessionTimeOut, measured against the time of
     * this call; Hashtable's key Enumeration is not fail-fast, so removing inside the loop does
     * not throw.
     */
    private void updateConnSessKeyHash() {
        try {
            // iterate through connection session key hash and
            // remove expired time stamps
            long ts = System.currentTimeMillis();
            Enumeration keys = connSessionHash.keys();
            Object oKey = null;
            Long ll = null;
            long vv = 0L;
            long tsVal = 0L;
            String key = null;
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                if (key == null)
                    continue;

                ll = (Long) connSessionHash.get(key);
                if (ll == null)
                    continue;

                // if the connection session key's time stamp is expired
                // remove it from hash table
                long vTime = ts - ((Long) ll).longValue();
                // The test is strictly greater, so a key exactly sessionTimeOut old is kept,
                // matching the less-or-equal reconnect test in computeMeasures.
                if (vTime > sessionTimeOut)
                    connSessionHash.remove(key);
            }
        } catch (Exception ex) {
            // Errors here go to the standard error stream, not to the test's error log, and leave
            // the remaining keys unchecked.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the condensed row stored in logonDDHash: the user key, columns 4 to 15, then 21 to
     * 26, 19, 20, 17, 18, 16, 27 and 29, the reconnect flag as text, the session key and four
     * authentication values, 32 entries in all.
     */
    private ArrayList getDDInformation(ArrayList orig) {
        String inf0 = (String) orig.get(0);
        Integer inf1 = (Integer) orig.get(1);
        String inf2 = (String) orig.get(2);
        Integer inf3 = (Integer) orig.get(3);
        Long inf4 = (Long) orig.get(4);
        Long inf5 = (Long) orig.get(5);
        Long inf6 = (Long) orig.get(6);
        Long inf7 = (Long) orig.get(7);
        Long inf8 = (Long) orig.get(8);
        Long inf9 = (Long) orig.get(9);
        Long inf10 = (Long) orig.get(10);
        Long inf11 = (Long) orig.get(11);
        Long inf12 = (Long) orig.get(12);
        String inf13 = (String) orig.get(13);
        String inf14 = (String) orig.get(14);
        String inf15 = (String) orig.get(15);
        String inf16 = (String) orig.get(16);
        String inf17 = (String) orig.get(17);
        String inf18 = (String) orig.get(18);
        String inf19 = (String) orig.get(19);
        String inf20 = (String) orig.get(20);
        String inf21 = (String) orig.get(21);
        String inf22 = (String) orig.get(22);
        String inf23 = (String) orig.get(23);
        String inf24 = (String) orig.get(24);
        String inf25 = (String) orig.get(25);
        String inf26 = (String) orig.get(26);
        String inf27 = (String) orig.get(27);
        Integer inf28 = (Integer) orig.get(28);
        String inf29 = (String) orig.get(29);
        String inf30 = "-";
        String inf31 = "-";
        Long inf32, inf33, inf34;
        inf32 = (Long) orig.get(32);
        inf33 = (Long) orig.get(33);
        inf34 = (Long) orig.get(34);
        // -5 marks a value that has not been reported
        long inVal = -5;
        long inVal1 = -5;
        long inVal2 = -5;
        long inVal3 = -5;
        // The key is rewritten with the same rule as in computeMeasures, so field 0 of each
        // condensed row matches the logonDDHash key it is stored under.
        if (isReportByClientName) {
            String userName = inf0;
            int str1start = userName.indexOf("\\");
            if(str1start > 0) {
                userName = userName.substring(str1start + 1);
            }
            String clientName = inf13;
            if(clientName != null && clientName.trim().length() > 0
                    && !clientName.trim().equals("-"))
                inf0 = userName + "\\" + clientName.toLowerCase();
        }

        // The only caller passes rows of 35 or more entries, so this branch always runs there.
        if (orig.size() >= 32) {
            Boolean bol = (Boolean) orig.get(30);
            if (bol != null)
                inf30 = String.valueOf(bol);
            // String.valueOf of a Boolean gives "true" or "false", shown as "Yes" or "No"; a null
            // flag leaves the "-" placeholder.
            if (inf30 == null || inf30.equalsIgnoreCase("null"))
                inf30 = "-";
            if (inf30.equalsIgnoreCase("true"))
                inf30 = "Yes";
            else if (inf30.equalsIgnoreCase("false"))
                inf30 = "No";
            inf31 = (String) orig.get(31);
        }

        // Negative authentication times keep the -5 marker, while 0 is stored as 0.
        long tmpVal = getLongValue(inf32);
        if (tmpVal >= 0)
            inVal = tmpVal;
        tmpVal = getLongValue(inf33);
        if (tmpVal >= 0)
            inVal1 = tmpVal;
        tmpVal = getLongValue(inf34);
        if (tmpVal >= 0)
            inVal2 = tmpVal;

        // computation
        if (inVal1 > 0 || inVal2 > 0) {
            // Same remainder as in computeMeasures: column 12 = 2000 with authentication times
            // 200, 300 and -5 gives 2000 - 500 = 1500, and a result of 0 or less leaves -5.
            long totalTime = 0L;
            if (inVal > 0)
                totalTime = inVal;
            if (inVal1 > 0)
                totalTime += inVal1;
            if (inVal2 > 0)
                totalTime += inVal2;
            long inf12Val = getLongValue(inf12);
            if (inf12Val > 0)
                totalTime = inf12Val - totalTime;
            if (totalTime > 0)
                inVal3 = totalTime;
        }

        // Fields 1, 2, 3 and 28 of the source row are not copied, and the column order here
        // differs from the source row.
        ArrayList ndList = new ArrayList();
        ndList.add(inf0);
        ndList.add(inf4);
        ndList.add(inf5);
        ndList.add(inf6);
        ndList.add(inf7);
        ndList.add(inf8);
        ndList.add(inf9);
        ndList.add(inf10);
        ndList.add(inf11);
        ndList.add(inf12);
        ndList.add(inf13);
        ndList.add(inf14);
        ndList.add(inf15);
        ndList.add(inf21);
        ndList.add(inf22);
        ndList.add(inf23);
        ndList.add(inf24);
        ndList.add(inf25);
        ndList.add(inf26);
        ndList.add(inf19);
        ndList.add(inf20);
        ndList.add(inf17);
        ndList.add(inf18);
        ndList.add(inf16);
        ndList.add(inf27);
        ndList.add(inf29);
        ndList.add(inf30);
        ndList.add(inf31);

        ndList.add(new Long(inVal));
        ndList.add(new Long(inVal1));
        ndList.add(new Long(inVal2));
        ndList.add(new Long(inVal3));

        return ndList;
    }

    // check if there is real user logons
    private boolean checkRealLogons(Long inf4, Long inf5, Long inf6, Long inf7, Long inf8,
                                    Long inf9, Long inf10, Long inf11, Long inf12) {
        // Returns false only when column 4 is positive and columns 6, 8, 9, 10, 11 and 12 are all
        // 0 or less; the two branches cover column 5 both ways, and column 7 is never tested. An
        // exception leaves the result true.
        boolean retVal = true;
        try {
            long inf4Val = getLongValue(inf4);
            long inf5Val = getLongValue(inf5);
            long inf6Val = getLongValue(inf6);
            long inf7Val = getLongValue(inf7);
            long inf8Val = getLongValue(inf8);
            long inf9Val = getLongValue(inf9);
            long inf10Val = getLongValue(inf10);
            long inf11Val = getLongValue(inf11);
            long inf12Val = getLongValue(inf12);
            // only the leading times are reported: not a real new logon
            if (inf4Val >0 && inf5Val > 0) {
                if (inf6Val <= 0 && inf8Val <= 0 && inf9Val <= 0
                        && inf10Val <= 0 && inf11Val <= 0 && inf12Val <= 0)
                    retVal = false;
            }

            if (inf4Val >0 && inf5Val <= 0) {
                if (inf6Val <= 0 && inf8Val <= 0 && inf9Val <= 0
                        && inf10Val <= 0 && inf11Val <= 0 && inf12Val <= 0)
                    retVal = false;
            }
        } catch (Exception e) {
        }

        return retVal;
    }

    /**
     * Prints a fixed greeting and runs none of the test code.
     */
    public static void main(String argv[]) {
        System.out.println("Hello World!");
    }
}
