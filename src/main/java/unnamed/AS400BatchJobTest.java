/*
 * Reads batch-job counters from an AS400 system through the toolbox SystemStatus class and reports
 * them as one row. The constructor reads the ServerName, UserID and Password parameters;
 * computeMeasures gets a connection from AS400Helper, returns early when it is null, reads the
 * counters while caching is on, and disconnects all services on both the normal and the exception
 * path. The first two values are fixed at -5, and a tenth value is added only when measureCount is
 * above 9.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400BatchJobTest extends GenericTest {

  private String userID = null;
  private String password = null;
  private String system = null;

  public AS400BatchJobTest(String args[]) {
    super(args);
    isNewDynamicInfoTest = true;
    system = getValueForParam("ServerName");
    userID = getValueForParam("UserID");
    password = getValueForParam("Password");
    setMeasureCount(measureCount);

  }

  public static void main(String[] args) {
    AS400BatchJobTest av = new AS400BatchJobTest(args);
    av.computeMeasures(new Hashtable());
  }

  public void computeMeasures(Hashtable h) {

    double noOfBatchJobs = 0.0;
    AS400 pubs400 = null;

    try {
      pubs400 = AS400Helper.getAS400Instance(system, userID, password, this);
      if (pubs400 == null)
        return;
      SystemStatus status = new SystemStatus(pubs400);
      // With caching on, the getters below are served from one retrieved set of status data
      // instead of each going back to the system.
      status.setCaching(true);
      if (status.isCaching()) {
        double batchRunCount = status.getBatchJobsRunning();
        double jobEndCount = status.getBatchJobsEndedWithPrinterOutputWaitingToPrint();
        double jobEndingCount = status.getBatchJobsEnding();
        double jobHeldCount = status.getBatchJobsHeldOnJobQueue();
        double jobHeldWRunCount = status.getBatchJobsHeldWhileRunning();
        double jobOnUnAssignedQ = status.getBatchJobsOnUnassignedJobQueue();
        double jobWtgForMsg = status.getBatchJobsWaitingForMessage();
        double jobWtgForSysPurge = status.getBatchJobsWaitingToRunOrAlreadyScheduled();
        double totJobCount = batchRunCount + jobEndCount + jobEndingCount + jobHeldCount + jobHeldWRunCount + jobOnUnAssignedQ + jobWtgForMsg + jobWtgForSysPurge;
        double jobHeldCount2 = status.getBatchJobsOnAHeldJobQueue();
        ArrayList measureList = new ArrayList();

        measureList.add(new Double(-5)); //batchRunCount
        measureList.add(new Double(-5)); //jobHeldCount2
        measureList.add(new Double(jobEndCount));
        measureList.add(new Double(jobEndingCount));
        measureList.add(new Double(jobHeldCount));
        measureList.add(new Double(jobHeldWRunCount));
        measureList.add(new Double(jobOnUnAssignedQ));
        measureList.add(new Double(jobWtgForMsg));
        measureList.add(new Double(jobWtgForSysPurge));

        // The held-job-queue count is appended as the tenth value only when ten measures are
        // configured, so the row length matches measureCount.
        if (measureCount > 9) {
          measureList.add(new Double(jobHeldCount2));
        }

        // Turning caching off drops the cached data, so the next get request retrieves fresh
        // values.
        status.setCaching(false);

        if (debug)
          System.out.println("[" + entity + "] MeasureList -->" + measureList);

        addNewMeasure(measureList);
      }
      // Runs only when no exception was thrown; the catch block does the same disconnect
      // otherwise.
      pubs400.disconnectAllServices();
      pubs400 = null;
    } catch (Exception e) {
      e.printStackTrace();
      // pubs400 is null when the failure happened before a connection was obtained, so nothing is
      // disconnected then.
      if (pubs400 != null) {
        pubs400.disconnectAllServices();
        pubs400 = null;
      }
    }
  }
}
