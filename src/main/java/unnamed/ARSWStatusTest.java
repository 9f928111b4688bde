/*
 * Reads the first "top" line of the process output stored under reportingName + "_ProcessList" and
 * reports one unnamed row of four numbers. computeMeasures runs collectMetrics, lowercases each
 * line and keeps those starting with "top", then splits the first one at the word "load". The part
 * before it is cut on commas and the number in front of "user" in the field containing "user"
 * becomes the first value; the part after the first colon of the rest gives three comma-separated
 * load values. The first value defaults to 0.0 and the load values to -5 when absent or
 * unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ARSWStatusTest extends AristaSwitchBase {

  public ARSWStatusTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest=true;
  }

  public void computeMeasures(Hashtable h) {
    try {
      collectMetrics();
      ArrayList returned = (ArrayList) measureHashtable.get(reportingName + "_ProcessList");
      ArrayList cpuList = new ArrayList();
      if (returned != null && returned.size() > 0) {
        int size = returned.size();
        for (int i = 0; i < size; i++) {
          // Lowercasing makes the later "top", "load" and "user" searches case-insensitive.
          String tmpToken = (((String) returned.get(i)).trim()).toLowerCase();
          if (tmpToken != null && tmpToken.startsWith("top"))
            cpuList.add(tmpToken);
          else
            continue;
        }

        System.out.println(entity + " Real Status List ==>" + cpuList);
        if (cpuList != null && cpuList.size() > 0) {
          // Only the first matching line is used. Example: "top - up 5 days, 3 users, load
          // average: 0.50, 0.40, 0.30" gives 3.0, 0.50, 0.40 and 0.30.
          String line = (String) cpuList.get(0);
          // When the line has no "load", indexOf returns -1 and substring throws, so the outer
          // catch ends the run with no row.
          String cpuLine = line.substring(0, line.indexOf("load"));
          String loadLine = line.substring(line.indexOf("load"));

          StringTokenizer st = new StringTokenizer(cpuLine, ",");
          String user = "";
          double cpuUser = 0.0;
          double LOAD_AVG1 = -5.0;
          double LOAD_AVG2 = -5.0;
          double LOAD_AVG3 = -5.0;

          if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
              String tmpToken = st.nextToken().trim();
              // If several comma fields contain "user", the last one wins; in the example "3
              // users" is picked and "3 " is parsed.
              if (tmpToken.indexOf("user") > -1) {
                user = tmpToken;
              }
            }
            if (user != null && user.trim().length() > 0) {
              cpuUser = getDoubleValue(user.substring(0, user.indexOf("user")));
            }
          }

          System.out.println(entity + " Load Line ==>" + loadLine);
          if (loadLine != null && loadLine.trim().length() > 0) {
            // Cutting after the first colon drops "load average:"; with no colon, indexOf -1 plus
            // 1 keeps the whole text.
            loadLine = loadLine.substring(loadLine.indexOf(":") + 1);
            System.out.println(entity + " tmpLine ==>" + loadLine);
            st = new StringTokenizer(loadLine, ",");

            String load1 = "";
            String load2 = "";
            String load3 = "";
            // Tokens after the third load value are read and ignored.
            int counter = 1;

            if (st.countTokens() > 0) {
              while (st.hasMoreTokens()) {
                String tmpLine = st.nextToken().trim();
                if (counter == 1) {
                  load1 = tmpLine;
                } else if (counter == 2) {
                  load2 = tmpLine;
                } else if (counter == 3) {
                  load3 = tmpLine;
                }
                counter++;
              }
            }

            // A missing value stays empty and becomes -5 in getDoubleValue.
            LOAD_AVG1 = getDoubleValue(load1);
            LOAD_AVG2 = getDoubleValue(load2);
            LOAD_AVG3 = getDoubleValue(load3);
          }

          ArrayList measureList = new ArrayList();
          measureList.add(new Double(cpuUser));
          measureList.add(new Double(LOAD_AVG1));
          measureList.add(new Double(LOAD_AVG2));
          measureList.add(new Double(LOAD_AVG3));
          System.out.println(entity + " MeasureList ==>" + measureList);
          this.addNewMeasure(measureList);
        }
      } else {
        logToErrorFile("Info", " ARSWStatusTest CPU entries not available in ", targetHost);
      }
    } catch (Exception e) {
      logToErrorFile("Exception", "Exeception occured in ", "ARSWStatusTest");
    }
  }

  /**
   * Returns -5 for null, blank or unparsable text; "-" and "N/A" fail parsing here and so also
   * give -5, but with a log line.
   */
  private double getDoubleValue(String tmpStr) {
    double tmpDouble = -5;
    try {
      if (tmpStr != null && tmpStr.trim().length() > 0) {
        if (tmpStr != null && tmpStr.trim().length() > 0) {
          tmpDouble = Double.parseDouble(tmpStr);
        }
      }
    } catch (Exception e) {
      logToErrorFile("Exception", "ARSWStatusTest Exception occured in ", "getDoubleValue()");
    }
    return tmpDouble;
  }

  public static void main(String[] args) {
    ARSWStatusTest cpu = new ARSWStatusTest(args);
    cpu.computeMeasures(new Hashtable());
  }
}
