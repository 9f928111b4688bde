/*
 * Reports one temperature per sensor line of the list stored under reportingName +
 * "_TemperatureList". After collectMetrics, blank, separator and header or summary lines are
 * dropped and the rest copied through getExactList. Each line has its runs of spaces collapsed and
 * is split into words; the words after the first, up to the first word containing a dot, form the
 * sensor name, and that dotted word is parsed as the reading. Each reading goes to addNewMeasure
 * under the sensor name, with -5 when it cannot be parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ARSWTempSenTest extends AristaSwitchBase {
  boolean isFirst = true;

  public ARSWTempSenTest(String args[]) {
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
          // Lines starting with "---", "Sensor", "Alert", "Temp" or "System" are treated as
          // headers or summaries; the checks are case-sensitive.
          if (tmpToken != null && tmpToken.trim().length() > 0 && !tmpToken.startsWith("---") && !tmpToken.startsWith("Sensor") && !tmpToken.trim().startsWith("Alert") && !tmpToken.trim().startsWith("Temp") && !tmpToken.trim().startsWith("System"))
            sysList.add(tmpToken);
          else
            continue;
        }

        String[] statusArr = {"Unknown", "Ok", "Overheating", "Critical", "Sensor Failed"};

        ArrayList sysValList = getExactList(sysList);

        if (sysValList != null && sysValList.size() > 0) {
          String currentTemp = "";
          for (int i = 0; i < sysValList.size(); i++) {

            String tmpSensorName = "";
            // Collapsing runs of spaces to one keeps split(" ") from producing empty words; tabs
            // are not collapsed.
            String status = sysValList.get(i).toString().replaceAll("( )+", " ");
						String[] temp = status.split(" ");
						// the name is made of the words after the first column up to the first value containing a dot
						StringBuffer sensorName = new StringBuffer();
						boolean found = true;
						for(int j=0; j<temp.length; j++ )
						{
							// Word 0 is never part of the name. Example: "3 Board sensor 41.5 75.0
							// Ok" gives name "Board sensor" and reading "41.5".
							if(j!=0 & !temp[j].contains("."))
								sensorName.append(temp[j]+" ");
							// The first word containing a dot ends the scan, so later columns such
							// as limits or status are not read.
							if( temp[j].contains(".") & found) {
								found = false;
								currentTemp = temp[j]; 
								break;
							}
							
						}
							tmpSensorName = sensorName.toString().trim();
						  
            double currentTempVal = getDoubleValue(currentTemp);

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(currentTempVal));
           

            System.out.println(entity + " MeasureList :" + measureList);

            // When no words lie between the first column and the reading, the name passed is
            // empty.
            this.addNewMeasure(tmpSensorName,measureList);
          }
        }
      } else {
        if(isFirst){
          logToErrorFile("Info :", "ARSWTempSenTest No Site Statistics available for ", targetHost);
          isFirst=false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Exception :", "ARSWTempSenTest Exception occured in computeMeasures() for ", targetHost);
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
      logToErrorFile("Exception :", "ARSWTempSenTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
      tmpDouble = -5.0;
    }
    return tmpDouble;
  }

  /**
   * Copies the non-null entries in order; null or empty input returns null, so no readings are
   * added.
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
      logToErrorFile("Exception :", " ARSWTempSenTest Exception occured in getExactList() for " + targetHost, e.toString());
    }
    return sysValList;
  }

  /**
   * Runs one collection from the command line; the Hashtable argument is not read by
   * computeMeasures.
   */
  public static void main(String[] args) {
    ARSWTempSenTest sst = new ARSWTempSenTest(args);
    sst.computeMeasures(new Hashtable());
  }
}
