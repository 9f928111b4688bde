/*
 * Turns the power-supply table stored under reportingName + "_PowerList" into one measure row per
 * supply. computeMeasures calls collectMetrics, reads that list from measureHashtable, drops
 * blank, header, separator, prompt and total lines, and copies the rest through getExactList. Each
 * remaining line is split on whitespace to pick the supply, capacity, output power and status
 * columns. The status text becomes its index in a fixed array, numbers go through getDoubleValue
 * (-5 when missing or unparsable), and each row reaches addNewMeasure under a "Power Supply-"
 * name. isFirst limits the "no statistics" message to the first empty run of this instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ARSWPowSuppTest extends AristaSwitchBase {
  /**
   * Cleared after the first empty-list log line, so later empty runs of the same instance log
   * nothing.
   */
  boolean isFirst = true;

  public ARSWPowSuppTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest=true;
  }

  public void computeMeasures(Hashtable h) {
    try {
      collectMetrics();
      ArrayList returned = (ArrayList) measureHashtable.get(reportingName + "_PowerList");
      System.out.println(entity + " siteList ==>" + returned);

      ArrayList sysList = new ArrayList();
      if (returned != null && returned.size() > 0) {

        for (int i = 0; i < returned.size(); i++) {
          String tmpToken = (((String) returned.get(i)).trim());
          // startsWith is case-sensitive, so only lines beginning exactly with "---", "Power",
          // "Supply", ">" or "Total" are dropped as non-data.
          if (tmpToken != null && tmpToken.trim().length() > 0 && !tmpToken.startsWith("---") && !tmpToken.startsWith("Power") && !tmpToken.startsWith("Supply") && !tmpToken.startsWith(">") && !tmpToken.startsWith("Total"))
            sysList.add(tmpToken);
          else
            continue;
        }

        System.out.println(entity + " sysList ==>" + sysList);
        // A status's position here becomes its measure value: "Ok" gives 0 and "AC Loss" gives 1,
        // compared ignoring case.
        String[] statusArr = {"Ok", "AC Loss"};

        // Yields a copy without null entries, or null when sysList is empty, in which case no row
        // is added.
        ArrayList sysValList = getExactList(sysList);
        System.out.println(entity + " sysValList ==>" + sysValList);

        // 1-based column position of the current token, reset to 1 at the start of each non-empty
        // line.
        int indicator = 0;
        if (sysValList != null && sysValList.size() > 0) {
          for (int i = 0; i < sysValList.size(); i++) {

            String pwrSupply = "";
            String capacity = "";
            String outputPow = "";
            String status = "";

            String tmpToken = ((String) sysValList.get(i)).trim();
            StringTokenizer st = new StringTokenizer(tmpToken);
            int size = st.countTokens();
            System.out.println(entity + " Token count ==>" + size);
            if (size > 0) {
              indicator = 1;
              // columns: 1 = supply, 3 = capacity, 6 = output power, 7 = status
              while (st.hasMoreTokens()) {
                // Example: "1 X 460W A B 120W Ok" gives supply "1", capacity "460W", output
                // "120W", status "Ok"; tokens after the seventh are read but not kept.
                String tmpLine = st.nextToken().trim();
                System.out.println(entity + " tmpToken internal ==>" + tmpLine);
                if (indicator == 1) {
                  pwrSupply = tmpLine;
                } else if (indicator == 3) {
                  capacity = tmpLine;
                } else if (indicator == 6) {
                  outputPow = tmpLine;
                } else if (indicator == 7) {
                  status = tmpLine;
                }
                indicator++;
              }
            }

            // Removes every "W", so "460W" becomes "460"; a value such as "-" or "N/A" is left for
            // getDoubleValue to turn into -5.
            capacity = capacity.replace("W", "");
            outputPow = outputPow.replace("W", "");

            // Stays empty when no entry of statusArr matches, which getDoubleValue turns into -5.
            String statusId = "";
            for (int j = 0; j < statusArr.length; j++) {
              if (status.equalsIgnoreCase(statusArr[j])) {
                statusId = "" + j;
              }
            }

            System.out.println(entity + " capacity ==>" + capacity);
            System.out.println(entity + " outputPow ==>" + outputPow);
            System.out.println(entity + " status ==>" + statusId);

            double capacityVal = getDoubleValue(capacity);
            double outputPowVal = getDoubleValue(outputPow);
            double statusVal = getDoubleValue(statusId);

            // Row order is status, capacity, output power.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(statusVal));
           
            measureList.add(new Double(capacityVal));
            measureList.add(new Double(outputPowVal));
            
            System.out.println(entity + " MeasureList :" + measureList);

            // A blank supply column leaves the name empty instead of prefixed.
            if (pwrSupply != null && pwrSupply.trim().length() > 0) {
              pwrSupply = "Power Supply-" + pwrSupply;
            }

            this.addNewMeasure(pwrSupply, measureList);
          }
        }
      } else {
        if(isFirst){
          logToErrorFile("Info :", "ARSWPowSuppTest No Site Statistics available for ", targetHost);
          isFirst=false;
        }
      }
    } catch (Exception e) {
      // Any exception stops the remaining lines; rows already passed to addNewMeasure stay.
      e.printStackTrace();
      logToErrorFile("Exception :", "ARSWPowSuppTest Exception occured in computeMeasures() for ", targetHost);
    }
  }

  /**
   * Returns -5 for null, blank, "-" or "N/A", and also -5, with a log line, when
   * Double.parseDouble throws.
   */
  private double getDoubleValue(String tmpStr) {

    double tmpDouble = -5;

    try {
      if (tmpStr != null && tmpStr.trim().length() > 0 && !tmpStr.equals("-") && !tmpStr.equalsIgnoreCase("N/A")) {
        tmpDouble = Double.parseDouble(tmpStr);
      }
    } catch (Exception e) {
      logToErrorFile("Exception :", "ARSWPowSuppTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
      tmpDouble = -5.0;
    }
    return tmpDouble;
  }

  /**
   * Copies the non-null entries in order; null or empty input returns null, not an empty list.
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
      logToErrorFile("Exception :", " ARSWPowSuppTest Exception occured in getExactList() for " + targetHost, e.toString());
    }
    return sysValList;
  }

  /**
   * Runs one collection from the command line; computeMeasures does not read the Hashtable it is
   * given.
   */
  public static void main(String[] args) {
    ARSWPowSuppTest sst = new ARSWPowSuppTest(args);
    sst.computeMeasures(new Hashtable());
  }
}
