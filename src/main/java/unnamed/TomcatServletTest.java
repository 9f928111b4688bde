/*
 * Collects per-servlet statistics, either from a JMX query for objects with j2eeType=Servlet or
 * from text lines fetched over a URL connection, and turns the servlets' cumulative counters into
 * per-poll measures. computeMeasures reads each servlet's request count, processing time, max and
 * min time, error count and optional load figures, and hands them to doOperations. doOperations
 * keeps each servlet's previous readings in lastMeasure, subtracts them from the current ones,
 * converts millisecond times to seconds, and reports one row per servlet through addNewMeasure.
 * The value -5 marks a reading that is missing or cannot be computed, so deltas only become real
 * from a servlet's second poll on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TomcatServletTest extends EgTomcatBase {
    /**
     * Maps a servlet object name to its previous readings as the string
     * "count,processTime,errorCount,maxTime,minTime". Count, process time and errors are kept raw,
     * while the two times are kept in seconds, and the map lives as long as this instance does.
     */
    Hashtable lastMeasure = new Hashtable();
    /**
     * When true, idle servlets are left out: rows are reported only for servlets whose request
     * count rose since the last poll.
     */
    private boolean activeServletOnly = false;

    public TomcatServletTest(String args[]) {
        super(args);
        isNewDynamicInfoTest = true; //using new API for dynamic info taking method
        // Only an explicit "false", in any case, reports all servlets; a missing parameter or any
        // other value keeps the active-only mode.
        String activeServletPara = getValueForParam("Report_Active_Servlet_Only");
        if ((activeServletPara != null) && (activeServletPara.equalsIgnoreCase("false"))) {
            activeServletOnly = false;
        } else {
            activeServletOnly = true;
        }
    }

    /**
     * Runs a single poll with an empty measure table; a single poll only seeds lastMeasure, so
     * every delta it reports is -5.
     */
    public static void main(String[] args) {
        TomcatServletTest test = new TomcatServletTest(args);
        test.computeMeasures(new Hashtable());
    }

    @Override
    public void computeMeasures(Hashtable testSpecificMeasures) {
        if (viaJmx) {
            // Each key of the result is a servlet object name, and each value is a Hashtable of
            // that servlet's attribute names and values.
            Hashtable hashResult = getResults(":j2eeType=Servlet,*");
            // -5 is the sentinel for "not available" that doOperations checks for with its >= 0
            // tests.
            double reqCount = -5, processTime = -5, errorCount = -5, maxTime = -5, minTime = -5;
            double loadOnStartUp = -5, loadTime = -5, classLoadTime = -5;
            if (hashResult != null && hashResult.size() > 0) {
                Enumeration enume = hashResult.keys();
                while (enume.hasMoreElements()) {
                    String objName = (String) enume.nextElement();
                    Hashtable valHash = (Hashtable) hashResult.get(objName);
                    if (valHash != null && valHash.size() != 0) {
                        if (valHash.containsKey("requestCount")) {
                            Object value = valHash.get("requestCount");
                            if (value != null) {
                                reqCount = parsingOfDouble(value.toString());
                            }
                        }
                        // A missing request count stays at -5, so in active-only mode that servlet
                        // is skipped as well.
                        if (activeServletOnly) {
                            if (reqCount <= 0) {
                                continue;
                            }
                        }
                        if (valHash.containsKey("processingTime")) {
                            Object value = valHash.get("processingTime");
                            if (value != null) {
                                processTime = parsingOfDouble(value.toString());
                            }
                        }
                        if (valHash.containsKey("maxTime")) {
                            Object value = valHash.get("maxTime");
                            if (value != null) {
                                maxTime = parsingOfDouble(value.toString());
                            }
                        }
                        if (valHash.containsKey("minTime")) {
                            Object value = valHash.get("minTime");
                            if (value != null) {
                                minTime = parsingOfDouble(value.toString());
                            }
                        }
                        if (valHash.containsKey("errorCount")) {
                            Object value = valHash.get("errorCount");
                            if (value != null) {
                                errorCount = parsingOfDouble(value.toString());
                            }
                        }
                        if (valHash.containsKey("loadOnStartup")) {
                            Object value = valHash.get("loadOnStartup");
                            if (value != null) {
                                loadOnStartUp = parsingOfDouble(value.toString());
                                // A negative loadOnStartup is folded into the -5 sentinel so that
                                // it is reported like a missing value.
                                if (loadOnStartUp < 0) {
                                    loadOnStartUp = -5;
                                }
                            }
                        }
                        if (valHash.containsKey("loadTime")) {
                            Object value = valHash.get("loadTime");
                            if (value != null) {
                                loadTime = parsingOfDouble(value.toString());
                            }
                        }
                        if (valHash.containsKey("classLoadTime")) {
                            Object value = valHash.get("classLoadTime");
                            if (value != null) {
                                classLoadTime = parsingOfDouble(value.toString());
                            }
                        }
                        // Raw values are passed on; doOperations does the delta and
                        // millisecond-to-second work.
                        doOperations(objName, reqCount, processTime, maxTime, minTime, errorCount, loadOnStartUp, loadTime, classLoadTime);
                    }
                }
            }
        } else {

            String objNameVal;
            double minTime = -5;
            double tempreqCount, tempprocessTime, temperrorCount, tempmaxTime, tempminTime;
            double loadOnStartup = -5, loadTime = -5, classLoadTime = -5;

            objNameVal = null;
            ArrayList dynamicData = null;

            try {
                // Each element is one text line; only lines of the form
                // "J2EEType:name,count,procTime,max,min,errors[,loadOnStartup,loadTime,classLoadTime]"
                // are used.
                dynamicData = getDataFromUrlConnection();
                if ((dynamicData != null) && (dynamicData.size() > 0)) {
                    for (int i = 0; i < dynamicData.size(); i++) {
                        String temp = (String) dynamicData.get(i);
                        if (temp.startsWith("J2EEType:")) {
                            StringTokenizer str = new StringTokenizer(temp, ":");
                            // Exactly one colon is required, so a line whose data also holds a
                            // colon is ignored.
                            if (str.countTokens() == 2) {
                                str.nextToken();
                                String data = str.nextToken().trim();
                                // now divide the data string into different compomnent
                                StringTokenizer strData = new StringTokenizer(data, ",");
                                int tokenSize = strData.countTokens();
                                // The first six fields are required. For example "J2EEType:
                                // s1,10,250,40,5,0" gives name s1, 10 requests, 250 processing
                                // time, max 40, min 5 and 0 errors.
                                if (tokenSize >= 6) {
                                    objNameVal = strData.nextToken();
                                    // round gives back text rounded to four decimals, which is
                                    // parsed back into a double.
                                    tempreqCount = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                    if (activeServletOnly && (tempreqCount <= 0.0)) {
                                        continue;
                                    }

                                    tempprocessTime = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                    tempmaxTime = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                    tempminTime = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));

                                    // A minimum above the maximum is treated as invalid and
                                    // becomes -5.
                                    if (tempminTime <= tempmaxTime) {
                                        minTime = tempminTime;
                                    } else {
                                        minTime = -5;
                                    }

                                    temperrorCount = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                    // More than six fields means all three load fields follow.
                                    if (tokenSize > 6) {
                                        loadOnStartup = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                        if (loadOnStartup < 0) {
                                            loadOnStartup = -5;
                                        }
                                        loadTime = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                        classLoadTime = Double.parseDouble(round(Double.parseDouble(strData.nextToken()), 4));
                                    }
                                    doOperations(objNameVal, tempreqCount, tempprocessTime, tempmaxTime, minTime, temperrorCount, loadOnStartup, loadTime, classLoadTime);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure, such as a non-numeric field, lands here and stops processing
                // of the rest of the lines in this poll.
                System.out.println(e);
            }
        }
    }


    /**
     * Turns one servlet's cumulative readings into interval values and reports them. A zero
     * request delta takes an early path that repeats the stored max and min times, and every other
     * case, including the first poll and counter drops, computes the full deltas.
     */
    public void doOperations(String objNameVal, double reqCount, double processTime, double maxTime, double minTime,
                             double errorCount, double loadOnStartup, double loadTime, double classLoadTime) {
        double lastprocessCount, lastProcessTime, lastErrorCount, lastMaxTime, lastMinTime;
        lastprocessCount = lastProcessTime = lastErrorCount = lastMaxTime = lastMinTime = -5;

        // With no entry, a servlet gets a stored string of five -5.0 values, so every delta in
        // this call becomes -5.
        String prevValue = (String) lastMeasure.get(objNameVal);
        if (prevValue == null || prevValue.length() <= 0) {
            lastprocessCount = lastProcessTime = lastErrorCount = -5;
            StringBuilder temp = new StringBuilder();
            temp.append(lastprocessCount).append(",");
            temp.append(lastProcessTime).append(",");
            temp.append(lastErrorCount).append(",");
            temp.append(lastMaxTime).append(",");
            temp.append(lastMinTime);
            prevValue = temp.toString();
            lastMeasure.put(objNameVal, prevValue);
        }
        // Any stored string that does not split into five tokens leaves all of the previous values
        // at -5.
        StringTokenizer strToken = new StringTokenizer(prevValue, ",");
        if (strToken.countTokens() == 5) {
            lastprocessCount = parsingOfDouble(strToken.nextToken());
            lastProcessTime = parsingOfDouble(strToken.nextToken());
            lastErrorCount = parsingOfDouble(strToken.nextToken());
            lastMaxTime = parsingOfDouble(strToken.nextToken());
            lastMinTime = parsingOfDouble(strToken.nextToken());
        }

   /*
    *  going to set the "processTime" value in second -
    */

        // Computing of the deltaPErSencond
        double curPerSecondCount = -5;
        if (reqCount >= 0) {
            curPerSecondCount = reqCount;
        }

        double deltaPerSecondCount = -5;
        // A delta is produced only when both readings are valid and the counter did not drop. For
        // example, a previous count of 100 and a current count of 110 give 10, while a reset to 3
        // gives -5.
        if ((curPerSecondCount >= 0) && lastprocessCount >= 0) {
            double tempdeltaProcessCount = curPerSecondCount - lastprocessCount;
            if (tempdeltaProcessCount >= 0) {
                deltaPerSecondCount = tempdeltaProcessCount;
            }
        }

        deltaPerSecondCount = parsingOfDouble(round(deltaPerSecondCount, 4));
        //if first time  or delta process count = 0 then
        if (deltaPerSecondCount == 0) {
            // first time
            if ((lastMaxTime == -5) && (lastMinTime == -5)) {
                // This branch runs only when the request count is unchanged and both stored times
                // are still -5, so it records the current times, converted to seconds, as the
                // stored max and min.
                if (minTime <= maxTime) {
                    lastMinTime = minTime;
                } else {
                    lastMinTime = -5;
                }

                lastMaxTime = maxTime;
                if (lastMaxTime > 0) {
                    lastMaxTime = lastMaxTime / 1000;
                }

                if (lastMinTime > 0) {
                    lastMinTime = lastMinTime / 1000;
                }

                // This string ends with a trailing comma, but StringTokenizer skips the empty last
                // token, so the next read still finds five tokens.
                StringBuilder temp = new StringBuilder();
                temp.append(lastprocessCount).append(",");
                temp.append(lastProcessTime).append(",");
                temp.append(lastErrorCount).append(",");
                temp.append(lastMaxTime).append(",");
                temp.append(lastMinTime).append(",");
                prevValue = temp.toString();
                lastMeasure.put(objNameVal, prevValue);

                maxTime = lastMaxTime;
                minTime = lastMinTime;
            } else {
                // The stored times are already in seconds, so an idle servlet reports the max and
                // min that were last stored.
                maxTime = lastMaxTime;
                minTime = lastMinTime;
            }

            // In active-only mode an idle servlet is not reported.
            if (activeServletOnly) {
                return;
            }

            // An idle servlet gets a row with zero requests, zero processing time and zero errors,
            // but with the stored max and min times.
            ArrayList responseTimeData = new ArrayList();
            responseTimeData.add(new Double(deltaPerSecondCount));  //0 no of successful requests
            responseTimeData.add(new Double(0));     //1 process time
            responseTimeData.add(new Double(maxTime));        //2 max time
            responseTimeData.add(new Double(minTime));        //3  min time
            responseTimeData.add(new Double(0));  //4 no of errors

            // The three load columns are added only when the test is set up for more than five
            // output fields, and load and class-load times go from milliseconds to seconds.
            if (numOutputFields > 5) {
                if (loadTime > 0) {
                    loadTime = loadTime / 1000;
                }
                if (classLoadTime > 0) {
                    classLoadTime = classLoadTime / 1000;
                }
                responseTimeData.add(new Double(loadOnStartup)); //5 loadOnStartup
                responseTimeData.add(new Double(loadTime));        //6 loadTime
                responseTimeData.add(new Double(classLoadTime));        // 7 classLoadTime
            }

            addNewMeasure(objNameVal, responseTimeData);
            return;
        }


        //computing of the processTime
        double curprocessTime = -5;
        if (processTime >= 0) {
            curprocessTime = processTime;
        }

        double deltaProcessTime = -5;
        // Processing time is cumulative, so its delta covers only this interval; a drop in this
        // value or a missing value gives -5.
        if ((curprocessTime >= 0) && (lastProcessTime >= 0)) {
            double tempProcessTime = curprocessTime - lastProcessTime;
            if (tempProcessTime >= 0) {
                deltaProcessTime = tempProcessTime;
            }
        }

        // The interval time is averaged per request and then converted to seconds. For example, a
        // rise from 5000 to 7000 over 10 requests gives 200, then 0.2.
        if ((deltaProcessTime >= 0) && (deltaPerSecondCount > 0)) {
            deltaProcessTime = deltaProcessTime / deltaPerSecondCount;
        }
        if (deltaProcessTime >= 0) {
            deltaProcessTime = deltaProcessTime / 1000;
        }

        deltaProcessTime = parsingOfDouble(round(deltaProcessTime, 4));

        //for maxTime and minTime
        double curMaxTime = -5;

        // Despite its name, curMaxTime holds the minimum time, or -5 when the minimum exceeds the
        // maximum.
        if (minTime <= maxTime) {
            curMaxTime = minTime;
        } else {
            curMaxTime = -5;
        }

        // Only positive times are scaled, so the -5 sentinel and zero stay as they are.
        if (maxTime > 0) {
            maxTime = maxTime / 1000;
        }

        if (curMaxTime > 0) {
            curMaxTime = curMaxTime / 1000;
        }

        // computing of the error count
        double curErrorCount = -5;
        if (errorCount >= 0) {
            curErrorCount = errorCount;
        }

        double deltaErrorCount = -5;
        // The error delta follows the same rules as the request delta, so a counter reset gives -5
        // for this interval.
        if ((curErrorCount >= 0) && (lastErrorCount >= 0)) {
            double tempdeltaErrorCount = curErrorCount - lastErrorCount;
            if (tempdeltaErrorCount >= 0) {
                deltaErrorCount = tempdeltaErrorCount;
            }
        }

        deltaErrorCount = parsingOfDouble(round(deltaErrorCount, 4));

        boolean addData = false;

        // On the first poll the request delta is -5, so active-only mode reports nothing, while
        // all-servlet mode reports a row of -5 deltas.
        if (activeServletOnly) {
            if (deltaPerSecondCount > 0) { //this a active servlet
                addData = true;
            }
        } else { // all servlet
            addData = true;
        }

        if (addData) {
            // The column order must stay fixed: requests, processing time, max, min and errors,
            // followed by any load columns.
            ArrayList responseTimeData = new ArrayList();
            responseTimeData.add(new Double(deltaPerSecondCount));           //0 no of successful requests
            responseTimeData.add(new Double(deltaProcessTime));          //1 process time
            responseTimeData.add(new Double(maxTime));          //2 max time
            responseTimeData.add(new Double(curMaxTime));          //3  min time
            responseTimeData.add(new Double(deltaErrorCount));         //4 no of errors

            if (numOutputFields > 5) { //5 loadOnStartup ,6 loadTime, 7 classLoadTime
                if (loadTime > 0) {
                    loadTime = loadTime / 1000;
                }
                if (classLoadTime > 0) {
                    classLoadTime = classLoadTime / 1000;
                }
                responseTimeData.add(new Double(loadOnStartup));
                responseTimeData.add(new Double(loadTime));
                responseTimeData.add(new Double(classLoadTime));
            }

            addNewMeasure(objNameVal, responseTimeData);
        }

        // The raw current readings become the next baseline even when no row was reported, so a
        // counter reset costs only one interval.
        StringBuilder temp = new StringBuilder();
        temp.append(curPerSecondCount).append(",");
        temp.append(curprocessTime).append(",");
        temp.append(curErrorCount).append(",");
        temp.append(maxTime).append(",");
        temp.append(curMaxTime);
        prevValue = temp.toString();
        lastMeasure.put(objNameVal, prevValue);
    }
}
