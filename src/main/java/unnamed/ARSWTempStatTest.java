/*
 * Reports the overall temperature status from the list stored under reportingName +
 * "_TemperatureList" as a number. After collectMetrics, only lines starting with "System
 * temperature status is" are kept; the "System temperature status is:" prefix is removed and the
 * rest is matched, ignoring case, against statusArr. Each kept line yields one unnamed row holding
 * the matched index, or -5 when nothing has matched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ARSWTempStatTest extends AristaSwitchBase {
  boolean isFirst = true;

  public ARSWTempStatTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest=true;
  }

  public void computeMeasures(Hashtable h) {
    try {
      collectMetrics();
      ArrayList returned = (ArrayList) measureHashtable.get(reportingName + "_TemperatureList");

      ArrayList sysList = new ArrayList();
      if (returned != null && returned.size() > 0) {

        for (int i = 0; i < returned.size(); i++) {
          String tmpToken = (((String) returned.get(i)).trim());
          // startsWith is case-sensitive, so the phrase must appear exactly as written.
          if (tmpToken != null && tmpToken.trim().length() > 0 && tmpToken.startsWith("System temperature status is"))
            sysList.add(tmpToken);
          else
            continue;
        }

        // The index is the reported value: "Ok" gives 1, "Critical" gives 3, "Sensor Failed" gives
        // 4.
        String[] statusArr = {"Unknown", "Ok", "Overheating", "Critical", "Sensor Failed"};

        ArrayList sysValList = getExactList(sysList);

        if (sysValList != null && sysValList.size() > 0) {
          // An empty statusId becomes -5 in getDoubleValue.
          String statusId = "";
          for (int i = 0; i < sysValList.size(); i++) {

            // The removed prefix includes the colon; a line without it keeps the whole text, which
            // matches no entry.
            String status = sysValList.get(i).toString().replace("System temperature status is:","").trim();

            for (int j = 0; j < statusArr.length; j++) {
              if (status.equalsIgnoreCase(statusArr[j])) {
                statusId = "" + j;
              }
            }

						double statusVal = getDoubleValue(statusId);

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(statusVal));
           

            System.out.println(entity + " MeasureList :" + measureList);

            // Each matching line calls addNewMeasure separately without a name.
            this.addNewMeasure(measureList);
          }
        }
      } else {
        if(isFirst){
          logToErrorFile("Info :", "ARSWTempStatTest No Site Statistics available for ", targetHost);
          isFirst=false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Exception :", "ARSWTempStatTest Exception occured in computeMeasures() for ", targetHost);
    }
  }

  /**
   * Returns -5 for null, blank, "-" or "N/A", and also -5, with a log line, when parsing fails.
   */
  private double getDoubleValue(String tmpStr) {

    double tmpDouble = -5;

    try {
      if (tmpStr != null && tmpStr.trim().length() > 0 && !tmpStr.equals("-") && !tmpStr.equalsIgnoreCase("N/A")) {
        tmpDouble = Double.parseDouble(tmpStr);
      }
    } catch (Exception e) {
      logToErrorFile("Exception :", "ARSWTempStatTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
      tmpDouble = -5.0;
    }
    return tmpDouble;
  }

  /**
   * Copies the non-null entries in order; null or empty input returns null, so no row is added.
   */
  private ArrayList getExactList(ArrayList mediaList) {

    ArrayList sysValList = new ArrayList();
    try {
      if (mediaList != null && mediaList.size() > 0) {
        for (int i = 0; i < mediaList.size(); i++) {
          String tmpToken = (String) mediaList.get(i);
          if (tmpToken != null) {
            sysValList.add(tmpToken);
          }
        }
      } else {
        sysValList = null;
      }
    } catch (Exception e) {
      logToErrorFile("Exception :", " ARSWTempStatTest Exception occured in getExactList() for " + targetHost, e.toString());
    }
    return sysValList;
  }

  /**
   * Runs one collection from the command line; computeMeasures does not read the Hashtable passed
   * here.
   */
  public static void main(String[] args) {
    ARSWTempStatTest sst = new ARSWTempStatTest(args);
    sst.computeMeasures(new Hashtable());
  }
}
