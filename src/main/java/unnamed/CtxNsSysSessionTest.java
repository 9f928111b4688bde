/*
 * Turns per-session records for one reporting name into per-user session counts plus a Summary,
 * and keeps one detail row per user for CtxNsSysSessionTest_DD. computeMeasures rebuilds ddHash on
 * every run and calls collectMetrics. It then reads the systemSessionsHash entry for
 * reportingName, so that entry must be filled by the time collectMetrics returns. The public
 * ddHash is read by the _DD class, which looks rows up by user name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSysSessionTest extends CtxNsTestBase {

    /**
     * Keyed by user name; each value is an 8-element list of strings in the order id, user, start,
     * login, expiry, long user name, session count, site.
     */
    public Hashtable ddHash = new Hashtable();

    public CtxNsSysSessionTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }


    public void freeTest() {
        ddHash = new Hashtable();
    }

    public void computeMeasures(Hashtable appPerfHash) {
        try {
            // Reset before anything else, so an early return or an exception leaves it empty
            // rather than holding the previous run's rows.
            ddHash = new Hashtable();
            collectMetrics();

            Hashtable numHash = new Hashtable();
            Hashtable sessionsForReporting = (Hashtable) systemSessionsHash.get(reportingName);
            if (sessionsForReporting == null) {
                return;
            }

            if (sessionsForReporting.size() == 0) {
                return;
            }

            Enumeration enumS = sessionsForReporting.keys();
            Long constLong = null;
            ArrayList tArray = null;
            String tLongString = null;
            String tLongUserName = null;
            String tUserName = null;
            String tStartTime = null;
            String tLogin = null;
            String tExpiry = null;
            String tSiteName = null;
            Long tNumSessions = null;

            while (enumS.hasMoreElements()) {
                constLong = (Long) enumS.nextElement();
                tArray = (ArrayList) sessionsForReporting.get(constLong);
                // Records shorter than 8 elements are skipped because indexes 0 to 7 below are
                // read by fixed position.
                if ((tArray == null) || (tArray.size() < 8)) {
                    continue;
                }
                tLongString = String.valueOf((Long) tArray.get(0));
                tUserName = (String) tArray.get(1);
                tNumSessions = (Long) tArray.get(2);
                tStartTime = (String) tArray.get(3);
                tLogin = (String) tArray.get(4);
                tExpiry = (String) tArray.get(5);
                tLongUserName = (String) tArray.get(6);
                tSiteName = (String) tArray.get(7);

                // Counts are summed per user: two records for userA with 2 and 3 sessions give 5.
                // A null user name or session count makes Hashtable throw, which ends the whole
                // run in the catch below.
                Long alreaydExists = (Long) numHash.get(tUserName);
                if (alreaydExists == null) {
                    numHash.put(tUserName, tNumSessions);
                } else {
                    long curNum = alreaydExists.longValue();
                    curNum = curNum + tNumSessions.longValue();
                    numHash.put(tUserName, new Long(curNum));
                }
                // The session count in this row is that one record's count, so in the 2 and 3
                // example the kept row shows whichever record was enumerated last, not 5.
                tArray = new ArrayList();
                tArray.add(tLongString);
                tArray.add(tUserName);
                tArray.add(tStartTime);
                tArray.add(tLogin);
                tArray.add(tExpiry);
                tArray.add(tLongUserName);
                tArray.add("" + tNumSessions);
                tArray.add(tSiteName);
                ddHash.put(tUserName, tArray); // one user will have
                // maximum one set of
                // values.
            }

            double totalSessions = 0;
            double totalUniqueSessions = 0;

            enumS = numHash.keys();
            while (enumS.hasMoreElements()) {
                String userName = (String) enumS.nextElement();
                Long num = (Long) numHash.get(userName);
                totalSessions = totalSessions + num.doubleValue();
                // One is added per distinct user, so the Summary's second value is the number of
                // users, not of sessions.
                totalUniqueSessions = totalUniqueSessions + 1;

                ArrayList inArray = new ArrayList();

                inArray.add(new Double(num.longValue()));
                inArray.add(new Double(-5));

                // The measure is named by the user name, which is also the ddHash key the _DD
                // class recovers from the instance id.
                addNewMeasure(userName, inArray);
            }
            ArrayList sumArray = new ArrayList();
            sumArray.add(new Double(totalSessions));
            sumArray.add(new Double(totalUniqueSessions));
            addNewMeasure("Summary", sumArray);
        } catch (Exception e) {
            System.out
                    .println("[CtxNsSysSessionTest] Exception occured while calling the computeMeasures method "
                            + e);
            logToErrorFile(
                    "ERROR",
                    "CtxNsSysSessionTest",
                    EgInstallInfo
                            .getStackTraceAsString(e));
            e.printStackTrace();

        }
    }

}
