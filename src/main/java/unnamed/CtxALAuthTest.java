/*
 * Measures whether authentication through CtxAppLayerHelper succeeds and how long it takes.
 * computeMeasures logs in and reads a two-entry list from getAuthentication. It turns that into an
 * availability of 0 or 100 and a time in seconds, and adds them as one row. Logout runs in
 * finally.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALAuthTest extends CtxALTestBase {

    public CtxALAuthTest(String[] cArgs) {
        super(cArgs);
        this.setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable hashTable) {
        CtxAppLayerHelper ctxALHelper = null;

        try {
            if (!isValidUser()) {
                return;
            }

            String domainusername = "";
            // Availability defaults to 0 and time to -5. Time changes only when authentication
            // succeeded with a positive duration.
            double authStatus = 0.0;
            double authTime = -5.0;

            domainusername = domain + "\\" + username;
            ctxALHelper = new CtxAppLayerHelper(targetHost, portNo, domainusername, password, isSSL);

            if (!ctxALHelper.loginToALManager()) {
                return;
            }

            ArrayList authList = ctxALHelper.getAuthentication();
            // Fewer than two entries ends the run with no row; the finally block still logs out.
            if (authList == null || authList.size() < 2) {
                return;
            }

            // Entry 0 must be a Boolean and entry 1 a Long. Other types throw and are logged by
            // the catch.
            Boolean authRetrieved = (Boolean) authList.get(0);
            Long time = (Long) authList.get(1);

            // The null check comes first, so the comparison with false never unboxes a null.
            if (authRetrieved == null || authRetrieved == false) {
                authStatus = 0.0;
            } else {
                authStatus = 100.0;
                if (time != null && time > 0l) {
                    // Milliseconds become seconds; for example, 1500 gives 1.5.
                    authTime = (time / 1000.0);
                }
            }

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(authStatus));
            measureList.add(new Double(authTime));
            this.addNewMeasure(measureList);


        } catch (Exception e) {
            System.out.println("[" + entity + "] Exception occured computeMeasures(-) :" + e.getMessage());
            String excStackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, excStackTrace);
            return;
        } finally {
            // Also runs when loginToALManager returned false, since the helper already exists by
            // then.
            if (ctxALHelper != null) {
                ctxALHelper.logoutFromALManager();
            }
        }
    }
}
