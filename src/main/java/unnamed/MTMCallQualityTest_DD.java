/*
 * Detail-data handlers for MTMCallQualityTest. Each public method casts the test argument to that
 * class, reads one or two of its list fields filled by computeMeasures, and adds lines through
 * addLine. Every method calls uploadResults at the end, even when it added nothing.
 */
package unnamed;

import java.util.ArrayList;

public class MTMCallQualityTest_DD extends EgTest_DD
{
    public MTMCallQualityTest_DD(final String s) {
        super(s);
    }
    
    /**
     * Adds one line per service connectivity message, with '-' in the first field and the message
     * in the second.
     */
    public void Conn_checks_status_dd(final String _userParams, final String entityname, final String testID, final String execTime, final String agent, final String status, final String retries, final String limits, final String category, final String msg, final EgTest test) {
        final ArrayList<String> list = ((MTMCallQualityTest)test).serviceConn_DD;
        if (list != null && list.size() > 0) {
            for (final String dd : list) {
                this.addLine("-" + this.fieldSep + dd);
            }
        }
        this.uploadResults(_userParams, entityname, execTime, agent, status, retries, limits, category, msg);
    }
    
    /**
     * Adds at most one line. The first field holds the failed-call rows, each followed by rowSep,
     * and the second holds the ERROR log lines joined by spaces. An empty side shows as '-', and
     * nothing is added when both sides are empty.
     */
    public void Calls_failed_dd(final String _userParams, final String entityname, final String testID, final String execTime, final String agent, final String status, final String retries, final String limits, final String category, final String msg, final EgTest test) {
        final MTMCallQualityTest callQualityTest = (MTMCallQualityTest)test;
        final ArrayList<String> callFailed_DD = callQualityTest.callFailed_DD;
        final ArrayList<String> callFailedLog_DD = callQualityTest.callFailedLog_DD;
        String callFailedData = "-";
        String callFailedLogData = "-";
        if (callFailed_DD != null && callFailed_DD.size() > 0) {
            callFailedData = "";
            for (final String passRateDD : callFailed_DD) {
                callFailedData = callFailedData + passRateDD + callQualityTest.rowSep;
            }
        }
        if (callFailedLog_DD != null && callFailedLog_DD.size() > 0) {
            callFailedLogData = "";
            for (final String passRateErrDD : callFailedLog_DD) {
                callFailedLogData = callFailedLogData + passRateErrDD + " ";
            }
        }
        if (!callFailedData.equals("-") || !callFailedLogData.equals("-")) {
            this.addLine(callFailedData + this.fieldSep + callFailedLogData);
        }
        this.uploadResults(_userParams, entityname, execTime, agent, status, retries, limits, category, msg);
    }
    
    /**
     * Same layout as the service check: '-' in the first field, then one kept infrastructure error
     * per line.
     */
    public void Infra_conn_err_dd(final String _userParams, final String entityname, final String testID, final String execTime, final String agent, final String status, final String retries, final String limits, final String category, final String msg, final EgTest test) {
        final ArrayList<String> infraConn_DD = ((MTMCallQualityTest)test).infraConn_DD;
        if (infraConn_DD != null && infraConn_DD.size() > 0) {
            for (final String dd : infraConn_DD) {
                this.addLine("-" + this.fieldSep + dd);
            }
        }
        this.uploadResults(_userParams, entityname, execTime, agent, status, retries, limits, category, msg);
    }
    
    /**
     * Every ECS failure row is joined into a single line, each row followed by rowSep; with no
     * rows, the null check stops any line from being added.
     */
    public void ECS_failed_conn_dd(final String _userParams, final String entityname, final String testID, final String execTime, final String agent, final String status, final String retries, final String limits, final String category, final String msg, final EgTest test) {
        final MTMCallQualityTest callQualityTest = (MTMCallQualityTest)test;
        final ArrayList<String> ecsFailed_DD = callQualityTest.ecsFailed_DD;
        String ECSfailedDD = null;
        if (ecsFailed_DD != null && ecsFailed_DD.size() > 0) {
            for (final String dd : ecsFailed_DD) {
                ECSfailedDD = (ECSfailedDD == null ? "" : ECSfailedDD) + dd + callQualityTest.rowSep;
            }
        }
        if (ECSfailedDD != null) {
            this.addLine(ECSfailedDD);
        }
        this.uploadResults(_userParams, entityname, execTime, agent, status, retries, limits, category, msg);
    }
}
