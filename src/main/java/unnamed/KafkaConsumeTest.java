/*
 * Collects Kafka consumer metrics from one or more JMX endpoints and turns them into measure
 * lists. The constructor expands the inherited jvmPort setting into host:port strings held in
 * consumerPortAL. debugComputeMeasures walks that list and fetches each endpoint's nested metric
 * tables through getConsumerMeasures. It passes them to collectMBeanData, which picks 14 numeric
 * values for each outer key and returns them keyed the same way. Each list is then stored through
 * addNewMeasure under a host:port/key name, or a -5.0 default list is stored when an endpoint
 * returns nothing. consumerPortAL is only filled by the constructor, so it must run before any
 * collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Relies on jvmPort, targetHost, deep_debug, measureCount, params and the helper methods inherited
 * from KafkaBase. The constructor reads jvmPort right after super(args), so that call has to have
 * filled it.
 */
public class KafkaConsumeTest extends KafkaBase {

    /**
     * Endpoint strings such as "localhost:7080", one per comma-separated entry of jvmPort. They
     * are built once by the constructor and only read afterwards, so changing jvmPort after
     * construction does not change which endpoints are queried.
     */
    ArrayList consumerPortAL = new ArrayList();

    /**
     * Splits jvmPort on commas into consumerPortAL, choosing one of four branches by whether the
     * text holds a colon, a comma or both. When a colon appears anywhere, tokens are kept as
     * given; otherwise targetHost and a colon are put in front of each token. Example: jvmPort
     * "7080,888" with targetHost "localhost" gives [localhost:7080, localhost:888].
     */
    public KafkaConsumeTest(String args[]) {
        super(args);
        String methodName = methodNameTemplate("Constructer");
        try {
            printOut(methodName + "Port to tokenize :" + jvmPort);
            // A colon anywhere means the tokens are taken as full host:port values, so
            // "localhost:7080,localhost:888" yields those two strings unchanged. Appending "" only
            // turns each token into a String.
            if (jvmPort.contains(":") && jvmPort.contains(",")) {  //Specify more than one Host:Port — localhost:7080,localhost:888
                StringTokenizer st = new StringTokenizer(jvmPort, ",");
                while (st.hasMoreTokens()) {
                    consumerPortAL.add(st.nextToken() + "");
                }
                if (deep_debug) {
                    printOut(methodName + " JMX Host:Port :" + consumerPortAL);
                }
            } else if (jvmPort.contains(":") && !jvmPort.contains(",")) {  //Specify single Host:Port — localhost:7080
                // With no comma, the tokenizer returns the whole value as one token, so
                // "localhost:7080" becomes the only entry.
                StringTokenizer st = new StringTokenizer(jvmPort, ",");
                while (st.hasMoreTokens()) {
                    consumerPortAL.add(st.nextToken() + "");
                }
                if (deep_debug) {
                    printOut(methodName + " JMX Host:Port :" + consumerPortAL);
                }
            } else if (jvmPort.contains(",")) {  //Specify more than one port — 7080,888
                // Bare port numbers: each one is prefixed with targetHost, so the later split at
                // the first colon recovers the inherited host.
                StringTokenizer st = new StringTokenizer(jvmPort, ",");
                while (st.hasMoreTokens()) {
                    consumerPortAL.add(targetHost + ":" + st.nextToken());
                }
                if (deep_debug) {
                    printOut(methodName + " JMX Host:Port :" + consumerPortAL);
                }
            } else {  //Specify single port jmxPort = 7080
                // No colon and no comma: one entry is built from targetHost and the whole jvmPort
                // text, e.g. "localhost:7080".
                consumerPortAL.add(targetHost + ":" + jvmPort);
                if (deep_debug) {
                    printOut(methodName + " JMX Host:Port :" + consumerPortAL);
                }
            }
        } catch (Exception e) {
            // A null jvmPort throws from the first contains call. That error is only logged, which
            // leaves consumerPortAL empty, so later runs collect nothing.
            printOut(methodName + "while tokenizing Ports, Error Occured :" + e);
        }
    }

    /**
     * Runs the collection with storing switched on. The testParams argument is not read; the
     * inherited params field is passed instead.
     */
    @Override
    public void computeMeasures(Hashtable testParams) {
        debugComputeMeasures(params, false);
    }

    /**
     * For each endpoint in consumerPortAL, fetches its metrics and converts them. Unless
     * isDebugMode is true, it stores one measure list per outer key, or a single default list when
     * the endpoint gives nothing. The params argument is not used in the body. Debug mode only
     * logs, which lets main run the whole path without storing anything.
     */
    public void debugComputeMeasures(Hashtable params, boolean isDebugMode) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        String jHost = "";
        String jPort = "";
        String measureKey = "";
        ArrayList measureAL = new ArrayList();
        Hashtable consumerValueHT = new Hashtable();
        Hashtable measureHT = new Hashtable();

        // Endpoints are handled in the order the constructor added them, and an empty list makes
        // this method do nothing.
        for (int i = 0; i < consumerPortAL.size(); i++) {
            String hostPort = consumerPortAL.get(i) + "";
            // Splits at the first colon: "localhost:7080" gives jHost "localhost" and jPort
            // "7080".
            jHost = hostPort.substring(0,hostPort.indexOf(":"));
            jPort = hostPort.substring(hostPort.indexOf(":")+1);
            printOut(methodName+"***********jHost:"+jHost+" , jPort:"+jPort+"***********");
            // Replaces the previous endpoint's table. collectMBeanData casts each value of this
            // table to a Hashtable of metric name to value, so that is the shape it must have.
            consumerValueHT = getConsumerMeasures(jHost, jPort);
            printOut(methodName + "consumerValueHT:" + consumerValueHT);
            // When isHashtableNull reports the table as absent, conversion is skipped and the
            // branch below stores placeholder values instead.
            if (!isHashtableNull(consumerValueHT)) {
                measureHT = collectMBeanData(consumerValueHT);
                if (deep_debug) {
                    printOut(methodName + "measureHT:" + measureHT);
                }
                if (!isHashtableNull(measureHT)) {
                    // Hashtable key order is unspecified, so the lists for one endpoint are stored
                    // in no fixed order.
                    Enumeration enumm = measureHT.keys();
                    /**
                     * Loop to iterate Hashtable data
                     */
                    if (enumm != null && enumm.hasMoreElements()) {
                        while (enumm != null && enumm.hasMoreElements()) {
                            String key = (String) enumm.nextElement();
                            // Combines endpoint and outer key, so lists from different endpoints
                            // never share a name. Example: jHost "localhost", jPort "7080" and key
                            // "k1" give "localhost:7080/k1".
                            measureKey = jHost + ":" + jPort + "/" + key;
                            measureAL = (ArrayList) measureHT.get(key);
                            // Skipped in debug mode, so nothing is stored but the log line below
                            // still shows the values.
                            if (!isDebugMode) {
                                addNewMeasure(measureKey, measureAL);
                            }
                            printOut(methodName + " info :" + measureKey + " : MeasureArrayList :" + measureAL);
                        }
                    }

                } else {  //Else condition for measureHT NULL or not available
                    // Unlike the branch below, this case stores no default list; only the log line
                    // is written.
                    printOut(methodName + " Measures for Kafka COnsumer test is null ");
                }
            } else {  //Else condition if ConsumerValueHT is not found
                printOut(methodName + " Measures for the Kafka Consumer test is null or not available,Assigning default value ");
                // Placeholder list built by setDefaultValue from measureCount and -5.0, the same
                // marker collectMBeanData uses for NaN. It is stored without a host:port key, so
                // one list stands for the whole endpoint.
                measureAL = setDefaultValue(measureCount, -5.0);
                if (!isDebugMode) {
                    addNewMeasure(measureAL);
                }
                printOut(methodName + "Default MeasureArrayList :" + measureAL);
            }
        }  //End of for loop
    }

    /**
     * measures are connection-close-rate, connection-close-total, connection-count, connection-creation-rate,
     * connection-creation-total, failed-authentication-rate, failed-authentication-total, failed-reauthentication-rate,
     * failed-reauthentication-total, incoming-byte-rate, incoming-byte-total, io-ratio, io-time-ns-avg, io-wait-ratio,
     * io-wait-time-ns-avg, io-waittime-total, iotime-total, last-poll-seconds-ago, network-io-rate, network-io-total,
     * outgoing-byte-rate, outgoing-byte-total, reauthentication-latency-avg, reauthentication-latency-max, request-rate,
     * request-size-avg, request-size-max, request-total, response-rate, response-total, select-rate, select-total,
     * time-between-poll-avg, poll-idle-ratio-avg
     *
     */
    public Hashtable collectMBeanData(Hashtable consumerValueHT) {
        // For each outer key of consumerValueHT, reads its nested name-to-value table and matches
        // 34 metric names, ignoring case, into string variables, then logs all 34. It then
        // converts 14 of them to doubles and stores that list under the outer key in measureHT.
        // The other 20 (the totals, the two ratios, the latency maximum, the request sizes and the
        // three poll fields) are logged but left out of the list.
        String methodName = methodNameTemplate("collectMBeanData");
        String Key = "";
        String Value = "";
        String Key1 = "";

        // Hold the text last seen for each metric name. They are declared outside the loops, so
        // they carry over from one outer key to the next, and a name never seen at all reaches
        // convertToDouble as an empty string.
        String connectionCloseRate = "";
        String connectionCloseTotal = "";
        String connectionCount = "";
        String connectionCreationRate = "";
        String connectionCreationTotal = "";
        String failedAuthenticationRate = "";
        String failedAuthenticationTotal = "";
        String failedReauthenticationRate = "";
        String failedReauthenticationTotal = "";
        String incomingByteRate = "";
        String incomingByteTotal = "";
        String ioRatio = "";
        String ioTimeNsAvg = "";
        String ioWaitRatio = "";
        String ioWaitTimeNsAvg = "";
        String ioWaitTimeTotal = "";
        String iotimeTotal = "";
        String lastPollSecondsAgo = "";
        String networkIoRate = "";
        String networkIoTotal = "";
        String outgoingByteRate = "";
        String outgoingByteTotal = "";
        String reauthenticationLatencyAvg = "";
        String reauthenticationLatencyMax = "";
        String requestRate = "";
        String requestSizeAvg = "";
        String requestSizeMax = "";
        String requestTotal = "";
        String responseRate = "";
        String responseTotal = "";
        String selectRate = "";
        String selectTotal = "";
        String timeBetweenPollAvg = "";
        String pollIdleRatioAvg = "";
        
        // Numeric forms of the 14 metrics that go into the list; -5 is the not-available marker
        // used throughout this class.
        double cm0 = -5;
        double cm1 = -5;
        double cm2 = -5;
        double cm3 = -5;
        double cm4 = -5;
        double cm5 = -5;
        double cm6 = -5;
        double cm7 = -5;
        double cm8 = -5;
        double cm9 = -5;
        double cm10 = -5;
        double cm11 = -5;
        double cm12 = -5;
        double cm13 = -5;

        // A new list is made for every metric name in the inner loop, so only the list created on
        // the last pass gets filled after the loop and stored.
        ArrayList measureAL = new ArrayList(); //holds measures
        Hashtable metricHT = new Hashtable();
        Hashtable measureHT = new Hashtable(); //holds host + metric info
        Enumeration enumm;

        if (!isHashtableNull(consumerValueHT)) {
            enumm = consumerValueHT.keys();
            if (enumm != null && enumm.hasMoreElements()) {
                while (enumm != null && enumm.hasMoreElements()) {
                    // Each outer key becomes a key of measureHT and, in debugComputeMeasures, the
                    // part after the slash in the stored measure name.
                    Key = "" + enumm.nextElement();
                    printOut(methodName + "Consumer Info    :"+Key);
                    // The cast requires every value of the outer table to be a Hashtable; any
                    // other type throws ClassCastException here.
                    metricHT = (Hashtable) consumerValueHT.get(Key);
                    if (!isHashtableNull(metricHT)) {
                        Enumeration enum1 = metricHT.keys();
                        if (enum1 != null && enum1.hasMoreElements()) {
                            while (enum1 != null && enum1.hasMoreElements()) {
                                measureAL = new ArrayList();
                                Key1 = "" + enum1.nextElement();
                                // Concatenating "" turns any value type into text, e.g. a Double
                                // 12.5 becomes "12.5", so every comparison below works on strings.
                                Value = metricHT.get(Key1) + "";
                                // NaN metrics are reported as the -5 default
                                if(Value.equalsIgnoreCase("NaN")) Value = "-5";
                                // Names not in this chain are read but dropped.
                                if (Key1.equalsIgnoreCase("connection-close-rate")) {
                                    connectionCloseRate = Value;
                                } else if (Key1.equalsIgnoreCase("connection-close-total")) {
                                    connectionCloseTotal = Value;
                                } else if (Key1.equalsIgnoreCase("connection-count")) {
                                    connectionCount = Value;
                                } else if (Key1.equalsIgnoreCase("connection-creation-rate")) {
                                    connectionCreationRate = Value;
                                } else if (Key1.equalsIgnoreCase("connection-creation-total")) {
                                    connectionCreationTotal = Value;
                                } else if (Key1.equalsIgnoreCase("failed-authentication-rate")) {
                                    failedAuthenticationRate = Value;
                                } else if (Key1.equalsIgnoreCase("failed-authentication-total")) {
                                    failedAuthenticationTotal = Value;
                                } else if (Key1.equalsIgnoreCase("failed-reauthentication-rate")) {
                                    failedReauthenticationRate = Value;
                                } else if (Key1.equalsIgnoreCase("failed-reauthentication-total")) {
                                    failedReauthenticationTotal = Value;
                                } else if (Key1.equalsIgnoreCase("incoming-byte-rate")) {
                                    incomingByteRate = Value;
                                } else if (Key1.equalsIgnoreCase("incoming-byte-total")) {
                                    incomingByteTotal = Value;
                                } else if (Key1.equalsIgnoreCase("io-ratio")) {
                                    ioRatio = Value;
                                } else if (Key1.equalsIgnoreCase("io-time-ns-avg")) {
                                    ioTimeNsAvg = Value;
                                } else if (Key1.equalsIgnoreCase("io-wait-ratio")) {
                                    ioWaitRatio = Value;
                                } else if (Key1.equalsIgnoreCase("io-wait-time-ns-avg")) {
                                    ioWaitTimeNsAvg = Value;
                                } else if (Key1.equalsIgnoreCase("io-waittime-total")) {
                                    ioWaitTimeTotal = Value;
                                } else if (Key1.equalsIgnoreCase("iotime-total")) {
                                    iotimeTotal = Value;
                                } else if (Key1.equalsIgnoreCase("last-poll-seconds-ago")) {
                                    lastPollSecondsAgo = Value;
                                } else if (Key1.equalsIgnoreCase("network-io-rate")) {
                                    networkIoRate = Value;
                                } else if (Key1.equalsIgnoreCase("network-io-total")) {
                                    networkIoTotal = Value;
                                } else if (Key1.equalsIgnoreCase("outgoing-byte-rate")) {
                                    outgoingByteRate = Value;
                                } else if (Key1.equalsIgnoreCase("outgoing-byte-total")) {
                                    outgoingByteTotal = Value;
                                } else if (Key1.equalsIgnoreCase("reauthentication-latency-avg")) {
                                    reauthenticationLatencyAvg = Value;
                                } else if (Key1.equalsIgnoreCase("reauthentication-latency-max")) {
                                    reauthenticationLatencyMax = Value;
                                } else if (Key1.equalsIgnoreCase("request-rate")) {
                                    requestRate = Value;
                                } else if (Key1.equalsIgnoreCase("request-size-avg")) {
                                    requestSizeAvg = Value;
                                } else if (Key1.equalsIgnoreCase("request-size-max")) {
                                    requestSizeMax = Value;
                                } else if (Key1.equalsIgnoreCase("request-total")) {
                                    requestTotal = Value;
                                } else if (Key1.equalsIgnoreCase("response-rate")) {
                                    responseRate = Value;
                                } else if (Key1.equalsIgnoreCase("response-total")) {
                                    responseTotal = Value;
                                } else if (Key1.equalsIgnoreCase("select-rate")) {
                                    selectRate = Value;
                                } else if (Key1.equalsIgnoreCase("select-total")) {
                                    selectTotal = Value;
                                } else if (Key1.equalsIgnoreCase("time-between-poll-avg")) {
                                    timeBetweenPollAvg = Value;
                                } else if (Key1.equalsIgnoreCase("poll-idle-ratio-avg")) {
                                    pollIdleRatioAvg = Value;
                                }
                            }
                        }
                        printOut(methodName + "ConnectionCloseRate           :" + connectionCloseRate);
                        printOut(methodName + "ConnectionCloseTotal          :" + connectionCloseTotal);
                        printOut(methodName + "ConnectionCount               :" + connectionCount);
                        printOut(methodName + "ConnectionCreationRate        :" + connectionCreationRate);
                        printOut(methodName + "ConnectionCreationTotal       :" + connectionCreationTotal);
                        printOut(methodName + "FailedAuthenticationRate      :" + failedAuthenticationRate);
                        printOut(methodName + "FailedAuthenticationTotal     :" + failedAuthenticationTotal);
                        printOut(methodName + "FailedReauthenticationRate    :" + failedReauthenticationRate);
                        printOut(methodName + "FailedReauthenticationTotal   :" + failedReauthenticationTotal);
                        printOut(methodName + "IncomingByteRate              :" + incomingByteRate);
                        printOut(methodName + "IncomingByteTotal             :" + incomingByteTotal);
                        printOut(methodName + "IoRatio                       :" + ioRatio );
                        printOut(methodName + "IoTimeNsAvg                   :" + ioTimeNsAvg );
                        printOut(methodName + "IoWaitRatio                   :" + ioWaitRatio );
                        printOut(methodName + "IoWaitTimeNsAvg               :" + ioWaitTimeNsAvg);
                        printOut(methodName + "IoWaitTimeTotal               :" + ioWaitTimeTotal);
                        printOut(methodName + "IotimeTotal                   :" + iotimeTotal);
                        printOut(methodName + "LastPollSecondsAgo            :" + lastPollSecondsAgo);
                        printOut(methodName + "NetworkIoRate                 :" + networkIoRate);
                        printOut(methodName + "NetworkIoTotal                :" + networkIoTotal  );
                        printOut(methodName + "OutgoingByteRate              :" + outgoingByteRate );
                        printOut(methodName + "OutgoingByteTotal             :" + outgoingByteTotal );
                        printOut(methodName + "ReauthenticationLatencyAvg    :" + reauthenticationLatencyAvg );
                        printOut(methodName + "ReauthenticationLatencyMax    :" + reauthenticationLatencyMax);
                        printOut(methodName + "RequestRate                   :" + requestRate);
                        printOut(methodName + "RequestSizeavg                :" + requestSizeAvg);
                        printOut(methodName + "RequestSizemax                :" + requestSizeMax );
                        printOut(methodName + "RequestTotal                  :" + requestTotal  );
                        printOut(methodName + "ResponseRate                  :" + responseRate );
                        printOut(methodName + "ResponseTotal                 :" + responseTotal );
                        printOut(methodName + "SelectRate                    :" + selectRate );
                        printOut(methodName + "SelectTotal                   :" + selectTotal );
                        printOut(methodName + "TimeBetweenPollAvg            :" + timeBetweenPollAvg );
                        printOut(methodName + "PollIdleRatioAvg              :" + pollIdleRatioAvg);
                        
                        // The order of these assignments, and of the adds below, is the position
                        // order of the stored list. Position 0 is close rate, then connection
                        // count, creation rate, failed authentication rate, failed
                        // reauthentication rate, incoming byte rate, io-time average, io-wait
                        // average, network io rate, outgoing byte rate, reauthentication latency
                        // average, request rate, response rate and select rate. Reordering lines
                        // here changes which position holds which metric.
                        cm0 = convertToDouble(connectionCloseRate);
                        cm1 = convertToDouble(connectionCount);
                        cm2 = convertToDouble(connectionCreationRate);
                        cm3 = convertToDouble(failedAuthenticationRate);
                        cm4 = convertToDouble(failedReauthenticationRate);
                        cm5 = convertToDouble(incomingByteRate);
                        cm6 = convertToDouble(ioTimeNsAvg);
                        cm7 = convertToDouble(ioWaitTimeNsAvg);
                        cm8 = convertToDouble(networkIoRate);
                        cm9 = convertToDouble(outgoingByteRate);
                        cm10 = convertToDouble(reauthenticationLatencyAvg);
                        cm11 = convertToDouble(requestRate);
                        cm12 = convertToDouble(responseRate);
                        cm13 = convertToDouble(selectRate);
                        
                        /* Converting byte rates to MB before pushing them to measureAL */
                        cm5 = getCalculatedSize((double) cm5, "byte", "MB");
                        cm9 = getCalculatedSize((double) cm9, "byte", "MB");
                        // nanoseconds to seconds, negative defaults are left as they are
                        if(cm6 >= 0) cm6 = cm6/1000000000;
                        if(cm7 >= 0) cm7 = cm7/1000000000;
                        
                        // Fourteen entries are appended for each outer key whose nested table
                        // passed the check above, whatever names were actually found.
                        measureAL.add(new Double(cm0));
                        measureAL.add(new Double(cm1));
                        measureAL.add(new Double(cm2));
                        measureAL.add(new Double(cm3));
                        measureAL.add(new Double(cm4));
                        measureAL.add(new Double(cm5));
                        measureAL.add(new Double(cm6));
                        measureAL.add(new Double(cm7));
                        measureAL.add(new Double(cm8));
                        measureAL.add(new Double(cm9));
                        measureAL.add(new Double(cm10));
                        measureAL.add(new Double(cm11));
                        measureAL.add(new Double(cm12));
                        measureAL.add(new Double(cm13));
                    }
                    // The put runs for each outer key whether or not its nested table passed the
                    // check above.
                    measureHT.put(Key, measureAL);
                }
            }
        } else {
            printOut(methodName + " Mbean data is null or not available ," + "So returning Null ");
        }
        // Logs only the list built for the last outer key processed, not the whole of measureHT.
        printOut(methodName + "Collected Mbean data :" + measureAL);
        return measureHT;
    }

    /**
     * Builds the object from command-line arguments and runs one collection with an empty
     * parameter table in debug mode, so values are logged but addNewMeasure is never called.
     */
    public static void main(String[] args) {
        KafkaConsumeTest o = new KafkaConsumeTest(args);
        o.debugComputeMeasures(new Hashtable(), true);
    }

}
