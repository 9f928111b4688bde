package unnamed;

import com.eg.AgentLogger;
import org.slf4j.Logger;

import java.util.HashMap;

public class NodeWrkerThreadTest_DD extends EgTest_DD {
    protected static final Logger logger = AgentLogger.ddLogger;
    public String prefix = "[NodeWorkerThreadTest_DD]";

    /**
     * C'tor
     * @param entity entity name passed to the base drill-down class
     */
    public NodeWrkerThreadTest_DD(String entity) {
        super(entity);
        logger.info("{} is started",prefix);
    }

    /**
     * Uploads the drill-down results; for non-summary thread metrics the worker path is added first.
     *
     * @param test              Instance of NodeWrkerThreadTest
     */
    public void Up_time_dd(final String methodName, final String measureName, final String targetHost, final String reportingName, final String portNo, final String siteName, final String info, final String msmtHost, final String msmtTime, final String state, final EgTest test) {
        logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ", prefix, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        try {
            // The cast fails unless test is a NodeWrkerThreadTest; the exception is caught below,
            // so nothing is uploaded for that call.
            final NodeWrkerThreadTest nodeWorkerThreadTest = (NodeWrkerThreadTest)test;
            final HashMap <String,String> workerPathMap = nodeWorkerThreadTest.getWorkerPathDetails();
            // Only thread metrics that are not summaries get their worker path added
            if (info.indexOf("Thread")>-1 && info.indexOf("Summary")<=-1) {
                String threadPath = workerPathMap.get(info); // worker path for the given metric name
                // The path line is added before uploadResults so that it goes out with this
                // upload.
                this.addLine(threadPath);
            }

            boolean status = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            logger.debug("{} upload results status : {}",prefix, status);
        } catch (Exception e) {
            // Failures are only logged and never rethrown, so the caller carries on.
            logger.error("{} exception while upload results {}",prefix, e);
        }
    }
}
