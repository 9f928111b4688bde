/*
 * Uploads the job detail lines collected by OraRacJobsTest. One method handles failed jobs and the
 * other broken jobs. Each reads the matching public list from the given test instance, adds every
 * line and calls uploadResults. Both skip the upload when the list is null or empty, so nothing is
 * sent for a run that found no such jobs.
 */
package unnamed;

import java.util.ArrayList;

public class OraRacJobsTest_DD extends EgTest_DD
{

   boolean uploadStatus = false;


   public OraRacJobsTest_DD(String testClassName)
   {
      super(testClassName);
   }

    public void Num_failed_jobs_dd(String ppuaString, String genString, String metricName,
        String unit, String targetHost, String reportingName, String entityName,
        String agentVersion, String collectorId, String grapName, EgTest testInstance)

   {
// constructing DD host hastable & upload DD
      ArrayList measuresList = ((OraRacJobsTest)testInstance).failedJobsList_dd;
      // The list is null when the test has not yet run computeMeasures or freeTest.
      if (measuresList != null && measuresList.size() != 0)
      {
         for (int i = 0; i < measuresList.size(); i++)
         {
            this.addLine((String)measuresList.get(i));
         }

         try
         {
            // The outcome is kept only in uploadStatus, and an exception is only printed, so a
            // failed upload goes no further.
            uploadStatus = this.uploadResults(ppuaString, genString, unit, targetHost, reportingName, entityName, agentVersion, collectorId, grapName);
            if (uploadStatus)
            {
            }
            else
            {
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }
   /**
    * Same steps as Num_failed_jobs_dd, applied to the broken-jobs list.
    */
   public void Num_broken_jobs_dd(String ppuaString, String genString, String metricName,
      String unit, String targetHost, String reportingName, String entityName,
      String agentVersion, String collectorId, String grapName, EgTest testInstance)

   {
      // constructing DD host hastable & upload DD
      ArrayList measuresList = ((OraRacJobsTest)testInstance).brokenJobsList_dd;
      if (measuresList != null && measuresList.size() != 0)
      {
         for (int i = 0; i < measuresList.size(); i++)
         {
            this.addLine((String)measuresList.get(i));
         }

         try
         {
            uploadStatus = this.uploadResults(ppuaString, genString, unit, targetHost,reportingName, entityName, agentVersion, collectorId, grapName);
            if (uploadStatus)
            {
            }
            else
            {
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }
}
