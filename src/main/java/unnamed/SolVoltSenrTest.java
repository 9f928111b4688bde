/*
 * Reports each voltage sensor of each connection as a status code and a reading. computeMeasures
 * triggers collection, fetches the "SensorStatList" lines and keys each line by the connection
 * name found between "Connection" and "mainboard". It then walks mainboard.sensors.sensor and adds
 * one two-value measure per sensor whose type is "Voltage". No state carries between cycles apart
 * from the one-time missing-data log flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolVoltSenrTest extends SolaceSystemStatsBase {
	private boolean isFirst = true;
	private static String SensorStatList = "SensorStatList";
	public SolVoltSenrTest(String arg[]) {
		super(arg);
		// Status code first, voltage reading second, matching the list built below.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

    public void computeMeasures(Hashtable performanceHash) {
        try {
            collectMeasures();
            ArrayList dataList = getData(SensorStatList);
            Hashtable sensorStatHash = new Hashtable();
            ArrayList conList = null;
            if (dataList != null && dataList.size() > 0) {
                int reasultCount = dataList.size();
                for (int j = 0; j < reasultCount; j++) {
                    String sensorStatR = (String) dataList.get(j);
                    if (sensorStatR != null && sensorStatR.trim().length() > 0) {
                        // Connection key sits between the "Connection" and "mainboard" fields
                        String conKey = sensorStatR.substring(sensorStatR.indexOf("Connection") + 13, sensorStatR.indexOf("mainboard") - 3);
                        // Both branches put a one-element list holding the current line, so a
                        // repeated connection key keeps only its last line.
                        if (sensorStatHash != null && sensorStatHash.containsKey(conKey)) {
                            sensorStatHash.remove(conKey);
                            conList = new ArrayList();
                            conList.add(sensorStatR);
                            sensorStatHash.put(conKey, conList);
                        } else {
                            conList = new ArrayList();
                            conList.add(sensorStatR);
                            sensorStatHash.put(conKey, conList);
                        }
                    }
                }
            }

            // Also reached when lines exist but all are blank, since the table then stays empty
            // and the else branch logs.
            if (sensorStatHash != null && sensorStatHash.size() > 0) {
                Enumeration voltEnum = sensorStatHash.keys();
                while (voltEnum.hasMoreElements()) {
                    String conKey = (String) voltEnum.nextElement();
                    ArrayList senrList = (ArrayList) sensorStatHash.get(conKey);
                    String senrData = (String) senrList.get(0);
                    // Measure names are the connection key, a caret and the sensor name, e.g. key
                    // c1 and sensor v1 give c1^v1.
                    String measureKey = conKey + "^";
                    if (senrData != null && senrData.trim().length() > 0) {
                        // A malformed line throws here, and the outer catch ends the whole cycle,
                        // so connections not yet handled get no measures.
                        JSONObject senrObject = new JSONObject(senrData);
                        if (senrObject.has("mainboard")) {
                            JSONObject mainboardObject = getObjectFromJSONObject(senrObject, "mainboard");
                            JSONObject sensorsObject = getObjectFromJSONObject(mainboardObject, "sensors");
                            JSONArray sensorArray = getArrayFromJSONObject(sensorsObject, "sensor");
                            for (int i = 0; i < sensorArray.length(); i++) {
                                double voltValue = 0.0d;
                                JSONObject voltObject = sensorArray.getJSONObject(i);
                                String sensorType = getValueFromJSONObject(voltObject, "type").trim();
                                // Exact, case-sensitive match; sensors of any other type add
                                // nothing.
                                if (sensorType.equals("Voltage")) {
                                    String voltName = measureKey + getValueFromJSONObject(voltObject, "name").trim();
                                    String status = getValueFromJSONObject(voltObject, "status").trim();
                                    String statusV = "";
                                    // Status maps to 1 for "OK", 0 for any other non-blank text
                                    // and 2 when blank; getDoubleValue then turns that digit into
                                    // the first value.
                                    if (status != null && status.trim().length() > 0) {
                                        if (status.equals("OK")) {
                                            statusV = "1";
                                        } else {
                                            statusV = "0";
                                        }
                                    } else {
                                        statusV = "2";
                                    }
                                    double statusVal = getDoubleValue(statusV);
                                    String voltV = getValueFromJSONObject(voltObject, "value").trim();
                                    double voltSt = getDoubleValue(voltV);

                                    ArrayList measList = new ArrayList();
                                    measList.add(new Double(statusVal));
                                    measList.add(new Double(voltSt));
                                    System.out.println(entity + "Info ==>" + voltName+" MeasureList ==>"+measList);
                                    addNewMeasure(voltName, measList);
                                }
                            }
                        }
                    }
                }
            } else {
                // Logs the missing-data notice once per instance, not every cycle.
                if (isFirst) {
                    logToErrorFile("Info", "SolaceVoltStatTest No voltage relevant measures available", targetHost);
                    isFirst = false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Runs one cycle from the command line. The arguments go to the base constructor, and
	 * computeMeasures does not read the hashtable passed in.
	 */
	public static void main(String abc[]) {
		Hashtable measureHash = new Hashtable();
		SolVoltSenrTest ConTestObj = new SolVoltSenrTest(abc);
		ConTestObj.computeMeasures(measureHash);
	}
}
