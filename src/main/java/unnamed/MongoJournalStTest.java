/*
 * Each call runs collectMetrics, reads the result of getData as a Hashtable and, once a version
 * has been read, reports eleven journal values through addNewMeasure. The first call that finds a
 * "version" key parses its major.minor part and keeps the storage engine. isFirstTime,
 * versionNumber, engineType and msgLogCounter carry over between calls. For version 3.0 or later
 * with an engine other than MMAPv1, the call logs a throttled message and reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the journal metrics of MongoDB.
 */
public class MongoJournalStTest extends MongoDbBaseTest {

    //Variable is used for version check
    private boolean isFirstTime = true;
    private String engineType = "";
    private boolean isMMAPEngineType = true;
    private double versionNumber = 1.0;
    private int msgLogCounter = 0;

    public MongoJournalStTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
    }

    /**
     * This method is used to compute the test measures.
     *
     * @param testParamsHashTable The Hashtable containing the test parameters.
     */
    @Override
    public void computeMeasures(Hashtable testParamsHashTable) {
        ArrayList measures = new ArrayList();

        try {

            //Executing the command to collect the metric data.
            collectMetrics();

            //Storing the response as HashTable in the target specific attribute.
            Hashtable commandOutputHash = (Hashtable) getData();

            // An empty or null result returns before any version check, so isFirstTime is
            // unchanged and the next call tries again.
            if ((commandOutputHash == null || commandOutputHash.size() == 0)) {
                return;
            }

            //Checking for the mongo DB version and storage engine types and turning on and off the required section.
            if (isFirstTime) {

                if (!commandOutputHash.containsKey("version")) {
                    isFirstTime = true;
                    return;
                }

                String version = "";


				version = (String) commandOutputHash.get("version");
				engineType = (String) commandOutputHash.get("storageEngine");

				if ((version != null) && (version.length() > 0)) {
					// Everything after the last dot is cut off, so "3.6.8" becomes "3.6" and
					// parses to 3.6. A version with no dot makes substring throw; the outer catch
					// prints it and isFirstTime stays true.
					version = version.substring(0, version.lastIndexOf("."));

					try {
						versionNumber = Double.parseDouble(version);
					} catch (Exception e) {
						isFirstTime = true;
						return;
					}
				}
				// A null or empty version still gets here and leaves versionNumber at 1.0, which
				// is below 3.0, so the engine check never skips the metrics.
				isFirstTime = false;
			}

			//If the mongo DB version is 3.0 and above and Journal metrics only available to MMAPv1 engine
			if ((versionNumber >= 3.0) && (!engineType.equalsIgnoreCase("MMAPv1"))) {
				// The message is logged only when the counter is 0 or above 3. It goes 1, 2, 3, 4
				// on the skipped calls, so the first call and every fourth one after it log.
				if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
					logToErrorFile("INFO :", entity + " support for Mongo Database MMAPv1 storage engine type only ", "targetHost:" + targetHost + " reportingName :" + reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
        
      // If "dur" is missing or empty, every measure is reported as 0.
      ArrayList durList = (ArrayList) commandOutputHash.get("dur");

      double durCommits = 0;
      double durJournalCommits = 0;
      double durAvgWriteMS = 0;
      double durIncomingVolumeMb = 0;
      double durWriteremoradeMs = 0;
      double durPrepareLogBufferMs = 0;
      double durWriteToJournalMs = 0;
      double durWriteToDataFilesMs = 0;
      double durJournalingMB = 0;
      double durJournalingMBPerSec = 0;
      double durWriteremoradeSec = 0;
      
      // This inner catch swallows errors such as a list shorter than 13 entries. Values parsed
      // before the failure keep their values, and the rest stay 0, so a measure is still added.
      // Entries 6 and 10 are never read.
      try {
          if ((durList != null) && (durList.size() > 0)) {
              durCommits = getDoubleValue((String)durList.get(0));
              durJournalCommits = getDoubleValue((String)durList.get(1));
              durWriteToJournalMs = getDoubleValue((String)durList.get(2));
              durPrepareLogBufferMs = getDoubleValue((String)durList.get(3));
              durWriteremoradeMs = getDoubleValue((String)durList.get(4));
              durJournalingMB = getDoubleValue((String)durList.get(5));
              durJournalingMBPerSec = getDoubleValue((String)durList.get(7));
              durAvgWriteMS = getDoubleValue((String)durList.get(8));
              durWriteToDataFilesMs = getDoubleValue((String)durList.get(9));
              durIncomingVolumeMb = getDoubleValue((String)durList.get(11));
              double durWriteremoradeRaw = getDoubleValue((String)durList.get(12));
              //Scaling the raw values down by 1000 and averaging them per commit.
              durJournalingMBPerSec /= 1000;
              durAvgWriteMS /= 1000;
              durIncomingVolumeMb /= 1000;
              durWriteremoradeSec = durWriteremoradeRaw/1000;
              durWriteToDataFilesMs /= 1000;


              // Example: a raw 6000 becomes 6 after scaling, and with 3 journal commits it becomes
              // 2.
              if (durJournalCommits > 0) {
                  durAvgWriteMS = durAvgWriteMS/durJournalCommits;
              }

              if (durWriteToJournalMs > 0) {
                  durWriteToDataFilesMs /= durWriteToJournalMs;
              }

              if (durWriteremoradeMs > 0) {
                  durWriteremoradeSec /= durWriteremoradeMs;
              }

              if (durCommits > 0) {
                  durIncomingVolumeMb /= durCommits;
              }
          }
      } catch (Exception pe) {

      }
      
      // Consumers depend on list position, so reordering these adds changes which value each slot
      // carries.
      measures.add(new Double(durCommits));    
      measures.add(new Double(durJournalCommits));
      measures.add(new Double(durJournalingMBPerSec));
      measures.add(new Double(durAvgWriteMS));    
      measures.add(new Double(durPrepareLogBufferMs));
      measures.add(new Double(durWriteToJournalMs));
      measures.add(new Double(durWriteToDataFilesMs));
      measures.add(new Double(durJournalingMB));
      measures.add(new Double(durIncomingVolumeMb));
      measures.add(new Double(durWriteremoradeMs));
      measures.add(new Double(durWriteremoradeSec));
      System.out.println("MongoJournalStTest ReportingName:::" + reportingName + "  measureList-----" + measures);

      addNewMeasure(measures);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns -5 when the text cannot be parsed, including null, which makes parseDouble throw.
   */
  private double getDoubleValue(String str)
  {
    double dbl = -5;
    try
    {
      dbl = Double.parseDouble(str);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dbl;
  }

  /**
   * Runs a single computation with an empty parameter table.
   */
  public static void main(String[] args)
  {
    MongoJournalStTest j = new MongoJournalStTest(args);
    j.computeMeasures(new Hashtable());
  }
}
