/*
 * Collects Kafka producer client metrics from one or more JMX endpoints and records a
 * sixteen-value list for each client key. The constructor turns the inherited jvmPort string into
 * host:port entries in prodInsPortAL. debugComputeMeasures then queries each entry through
 * getProducerMeasures, passes the nested result to collectMBeanData and records each key's list
 * under a host:port/key display name. When an endpoint returns nothing, a list of measureCount -5
 * placeholders is recorded instead. computeMeasures is the recording entry point; main runs one
 * debug pass that only logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KafkaProdInsTest extends KafkaBase {
    /**
     * Each entry is a host:port string. debugComputeMeasures splits it at the first colon, so
     * every entry needs one.
     */
    ArrayList prodInsPortAL = new ArrayList();

    public KafkaProdInsTest(String[] args) {
        super(args);
        String methodName = this.methodNameTemplate("Constructer");

        try {
            this.printOut(methodName + "Port to tokenize :" + this.jvmPort);
            StringTokenizer st;
            // With both a colon and a comma, the entries are taken verbatim, e.g. h1:9999,h2:9998
            // yields h1:9999 and h2:9998.
            if (this.jvmPort.contains(":") && this.jvmPort.contains(",")) {
                st = new StringTokenizer(this.jvmPort, ",");
                while (st.hasMoreTokens()) {
                    this.prodInsPortAL.add(st.nextToken() + "");
                }

                if (this.deep_debug) {
                    this.printOut(methodName + " JMX Host:Port :" + this.prodInsPortAL);
                }
            } else if (this.jvmPort.contains(":") && !this.jvmPort.contains(",")) {
                // A single host:port such as h1:9999 has no comma, so the tokenizer yields it as
                // the only entry.
                st = new StringTokenizer(this.jvmPort, ",");
                while (st.hasMoreTokens()) {
                    this.prodInsPortAL.add(st.nextToken() + "");
                }

                if (this.deep_debug) {
                    this.printOut(methodName + " JMX Host:Port :" + this.prodInsPortAL);
                }
            } else if (this.jvmPort.contains(",")) {
                // Bare port list: pair each port with the target host
                st = new StringTokenizer(this.jvmPort, ",");
                // e.g. 9999,9998 with targetHost t yields t:9999 and t:9998.
                while (st.hasMoreTokens()) {
                    this.prodInsPortAL.add(this.targetHost + ":" + st.nextToken());
                }

                if (this.deep_debug) {
                    this.printOut(methodName + " JMX Host:Port :" + this.prodInsPortAL);
                }
            } else {
                // A single bare port, e.g. 9999 with targetHost t, becomes the one entry t:9999.
                this.prodInsPortAL.add(this.targetHost + ":" + this.jvmPort);
                if (this.deep_debug) {
                    this.printOut(methodName + " JMX Host:Port :" + this.prodInsPortAL);
                }
            }
        } catch (Exception e) {
            // Any exception, for example a null jvmPort, is only logged. Entries added before it
            // remain, and if the list is empty debugComputeMeasures loops zero times.
            this.printOut(methodName + "while tokenizing Ports, Error Occured :" + e);
        }

    }

    @Override
    public void computeMeasures(Hashtable otherParams) {
        // The otherParams argument is ignored and the inherited params table is passed, with debug
        // false so measures are recorded.
        this.debugComputeMeasures(this.params, false);
    }

    /**
     * Endpoints are handled in list order. One that returns no data gets a default list, and the
     * loop moves on to the next.
     */
    public void debugComputeMeasures(Hashtable otherParams, boolean debug) {
        String methodName = this.methodNameTemplate("debugComputeMeasures");
        new ArrayList();
        Enumeration mbenum = null;
        new Hashtable();
        new Hashtable();
        ArrayList measureArrayList = new ArrayList();

        for(int i = 0; i < this.prodInsPortAL.size(); ++i) {
            String jHostPort = this.prodInsPortAL.get(i) + "";
            // Splits at the first colon: h1:9999 gives host h1 and port 9999. An entry without a
            // colon makes indexOf return -1, so substring throws here, outside any try.
            String jHost = jHostPort.substring(0, jHostPort.indexOf(":"));
            String jPort = jHostPort.substring(jHostPort.indexOf(":") + 1);
            this.printOut(methodName + "***********jHost:" + jHost + " , jPort:" + jPort + "***********");
            // The result is read as a table keyed by client, where each value is a table of
            // attribute name to value, matching what collectMBeanData expects.
            Hashtable producerInsValueHT = this.getProducerMeasures(jHost, jPort);
            this.printOut(methodName + "producerInsValueHT:" + producerInsValueHT);
            if (!this.isHashtableNull(producerInsValueHT)) {
                Hashtable measureHT = this.collectMBeanData(producerInsValueHT);
                if (this.deep_debug) {
                    this.printOut(methodName + "measureHT:" + measureHT);
                }

                if (!this.isHashtableNull(measureHT)) {
                    mbenum = measureHT.keys();
                    while (mbenum != null && mbenum.hasMoreElements()) {
                        String consumerId = (String)mbenum.nextElement();
                        // e.g. host h1, port 9999 and key p-1 give h1:9999/p-1, so clients on
                        // different endpoints stay distinct.
                        String displayName = jHost + ":" + jPort + "/" + consumerId;
                        measureArrayList = (ArrayList)measureHT.get(consumerId);
                        if (!debug) {
                            this.addNewMeasure(displayName, measureArrayList);
                        }

                        this.printOut(methodName + " info :" + displayName + " : MeasureArrayList :" + measureArrayList);
                    }
                } else {
                    this.printOut(methodName + " Measures for Kafka COnsumer test is null ");
                }
            } else {
                this.printOut(methodName + " Measures for the Kafka Consumer test is null or not available,Assigning default value ");
                // Builds a list of measureCount entries, each -5, and records it through the
                // single-argument addNewMeasure without a display name.
                measureArrayList = this.setDefaultValue(this.measureCount, -5.0D);
                if (!debug) {
                    this.addNewMeasure(measureArrayList);
                }

                this.printOut(methodName + "Default MeasureArrayList :" + measureArrayList);
            }
        }

    }

    /**
     * Returns a table mapping each outer key of batchAttrHT to a list of doubles. For a key with
     * attribute data the list has sixteen values in the order added below. If batchAttrHT has no
     * data, the table is returned empty.
     */
    public Hashtable collectMBeanData(Hashtable batchAttrHT) {
        ArrayList measureAL = new ArrayList();
        String methodName = this.methodNameTemplate("collectMBeanData");
        String strBatchSizeAvg = "";
        String strBatchSplitRate = "";
        String strBufferAvailBytes = "";
        String strBufferExaustRate = "";
        String strBufferTotalBytes = "";
        String strBuffpoolWaitRatio = "";
        String strCompresnRateAvg = "";
        String strConnctCloseRate = "";
        String strConnctCount = "";
        String strConnctCrtnRate = "";
        String strFailedAuthRate = "";
        String strFailedRauthRate = "";
        String strIOTimeNsAvg = "";
        String strIOWaitTimeNsAvg = "";
        String strMetadataAge = "";
        String strWaitingThreads = "";
        // -5 is the not-available placeholder, matching the NaN mapping below.
        double dbleBatchSizeAvg = -5.0D;
        double dbleBatchSplitRate = -5.0D;
        double dbleBufferAvailBytes = -5.0D;
        double dbleBufferExaustRate = -5.0D;
        double dbleBufferTotalBytes = -5.0D;
        double dbleBuffpoolWaitRatio = -5.0D;
        double dbleCompresnRateAvg = -5.0D;
        double dbleConnctCloseRate = -5.0D;
        double dbleConnctCount = -5.0D;
        double dbleConnctCrtnRate = -5.0D;
        double dbleFailedAuthRate = -5.0D;
        double dbleFailedRauthRate = -5.0D;
        double dbleIOTimeNsAvg = -5.0D;
        double dbleIOWaitTimeNsAvg = -5.0D;
        double dbleMetadataAge = -5.0D;
        double dbleWaitingThreads = -5.0D;
        double dbleBatchSizeAvgMB = -5.0D;
        double dbleBufferAvailBytesMB = -5.0D;
        double dbleBufferTotalBytesMB = -5.0D;
        measureAL = new ArrayList();
        new Hashtable();
        Hashtable kpiHT = new Hashtable();
        if (!this.isHashtableNull(batchAttrHT)) {
            Enumeration ramenum = batchAttrHT.keys();
            // The outer loop visits each client key. The inner loop matches attribute names
            // case-insensitively and ignores any it does not know.
            if (ramenum != null && ramenum.hasMoreElements()) {
                while(ramenum != null && ramenum.hasMoreElements()) {
                    String batchAttr = "" + ramenum.nextElement();
                    this.printOut(methodName + "Consumer Info    :" + batchAttr);
                    Hashtable batchRateHT = (Hashtable)batchAttrHT.get(batchAttr);
                    if (!this.isHashtableNull(batchRateHT)) {
                        Enumeration batchenum = batchRateHT.keys();
                        while (batchenum != null && batchenum.hasMoreElements()) {
                            // A fresh list is created on every attribute, so the list left after
                            // the inner loop is the one that receives all sixteen values.
                            measureAL = new ArrayList();
                            String batchAttrName = "" + batchenum.nextElement();
                            // Concatenating with an empty string turns a null value into the text
                            // null and any number into its string form before the NaN check.
                            String batchAttrVal = batchRateHT.get(batchAttrName) + "";
                            // NaN becomes the -5 placeholder so it parses like any other missing
                            // value.
                            if (batchAttrVal.equalsIgnoreCase("NaN")) {
                                batchAttrVal = "-5";
                            }

                            if (batchAttrName.equalsIgnoreCase("batch-size-avg")) {
                                strBatchSizeAvg = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("batch-split-rate")) {
                                strBatchSplitRate = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("buffer-available-bytes")) {
                                strBufferAvailBytes = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("buffer-exhausted-rate")) {
                                strBufferExaustRate = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("buffer-total-bytes")) {
                                strBufferTotalBytes = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("bufferpool-wait-ratio")) {
                                strBuffpoolWaitRatio = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("compression-rate-avg")) {
                                strCompresnRateAvg = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("connection-close-rate")) {
                                strConnctCloseRate = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("connection-count")) {
                                strConnctCount = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("connection-creation-rate")) {
                                strConnctCrtnRate = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("failed-authentication-rate")) {
                                strFailedAuthRate = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("failed-reauthentication-rate")) {
                                strFailedRauthRate = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("io-time-ns-avg")) {
                                strIOTimeNsAvg = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("io-wait-time-ns-avg")) {
                                strIOWaitTimeNsAvg = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("metadata-age")) {
                                strMetadataAge = batchAttrVal;
                            } else if (batchAttrName.equalsIgnoreCase("waiting-threads")) {
                                strWaitingThreads = batchAttrVal;
                            }
                        }

                        // These lines log for every client, not only under deep_debug.
                        this.printOut(methodName + "BatchSizeAvg                :" + strBatchSizeAvg);
                        this.printOut(methodName + "BatchSplitRate              :" + strBatchSplitRate);
                        this.printOut(methodName + "BufferAvailableBytes        :" + strBufferAvailBytes);
                        this.printOut(methodName + "BufferExhaustedRate         :" + strBufferExaustRate);
                        this.printOut(methodName + "BufferTotalBytes            :" + strBufferTotalBytes);
                        this.printOut(methodName + "BufferpoolWaitRatio         :" + strBuffpoolWaitRatio);
                        this.printOut(methodName + "CompressionRateAvg          :" + strCompresnRateAvg);
                        this.printOut(methodName + "ConnectionCloseRate         :" + strConnctCloseRate);
                        this.printOut(methodName + "ConnectionCount             :" + strConnctCount);
                        this.printOut(methodName + "ConnectionCreationRate      :" + strConnctCrtnRate);
                        this.printOut(methodName + "FailedAuthenticationRate    :" + strFailedAuthRate);
                        this.printOut(methodName + "FailedReauthenticationRate  :" + strFailedRauthRate);
                        this.printOut(methodName + "IoTimeNsAvg                 :" + strIOTimeNsAvg);
                        this.printOut(methodName + "IoWaitTimeNsAvg             :" + strIOWaitTimeNsAvg);
                        this.printOut(methodName + "MetadataAge                 :" + strMetadataAge);
                        this.printOut(methodName + "WaitingThreads              :" + strWaitingThreads);

                        dbleBatchSizeAvg = this.convertToDouble(strBatchSizeAvg);
                        dbleBatchSplitRate = this.convertToDouble(strBatchSplitRate);
                        dbleBufferAvailBytes = this.convertToDouble(strBufferAvailBytes);
                        dbleBufferExaustRate = this.convertToDouble(strBufferExaustRate);
                        dbleBufferTotalBytes = this.convertToDouble(strBufferTotalBytes);
                        dbleBuffpoolWaitRatio = this.convertToDouble(strBuffpoolWaitRatio);
                        dbleCompresnRateAvg = this.convertToDouble(strCompresnRateAvg);
                        dbleConnctCloseRate = this.convertToDouble(strConnctCloseRate);
                        dbleConnctCount = this.convertToDouble(strConnctCount);
                        dbleConnctCrtnRate = this.convertToDouble(strConnctCrtnRate);
                        dbleFailedAuthRate = this.convertToDouble(strFailedAuthRate);
                        dbleFailedRauthRate = this.convertToDouble(strFailedRauthRate);
                        dbleIOTimeNsAvg = this.convertToDouble(strIOTimeNsAvg);
                        dbleIOWaitTimeNsAvg = this.convertToDouble(strIOWaitTimeNsAvg);
                        dbleMetadataAge = this.convertToDouble(strMetadataAge);
                        dbleWaitingThreads = this.convertToDouble(strWaitingThreads);
                        // Only the three byte-based attributes get the byte-to-MB conversion.
                        // Rates, counts, ratios and metadata age are reported as parsed.
                        dbleBatchSizeAvgMB = this.getCalculatedSize(dbleBatchSizeAvg, "byte", "MB");
                        dbleBufferAvailBytesMB = this.getCalculatedSize(dbleBufferAvailBytes, "byte", "MB");
                        dbleBufferTotalBytesMB = this.getCalculatedSize(dbleBufferTotalBytes, "byte", "MB");
                        // Nanoseconds to seconds
                        if (dbleIOTimeNsAvg >= 0.0D) {
                            // The >= 0 guard leaves the -5 placeholder unscaled, e.g. 2500000 ns
                            // becomes 0.0025 s.
                            dbleIOTimeNsAvg /= 1.0E9D;
                        }

                        if (dbleIOWaitTimeNsAvg >= 0.0D) {
                            dbleIOWaitTimeNsAvg /= 1.0E9D;
                        }

                        // The order of these adds fixes each value's position in the recorded
                        // list, so reordering shifts every reported measure.
                        measureAL.add(new Double(dbleBatchSizeAvgMB));
                        measureAL.add(new Double(dbleBatchSplitRate));
                        measureAL.add(new Double(dbleBufferAvailBytesMB));
                        measureAL.add(new Double(dbleBufferExaustRate));
                        measureAL.add(new Double(dbleBufferTotalBytesMB));
                        measureAL.add(new Double(dbleBuffpoolWaitRatio));
                        measureAL.add(new Double(dbleCompresnRateAvg));
                        measureAL.add(new Double(dbleConnctCloseRate));
                        measureAL.add(new Double(dbleConnctCount));
                        measureAL.add(new Double(dbleConnctCrtnRate));
                        measureAL.add(new Double(dbleFailedAuthRate));
                        measureAL.add(new Double(dbleFailedRauthRate));
                        measureAL.add(new Double(dbleIOTimeNsAvg));
                        measureAL.add(new Double(dbleIOWaitTimeNsAvg));
                        measureAL.add(new Double(dbleMetadataAge));
                        measureAL.add(new Double(dbleWaitingThreads));
                    }

                    // The put runs once per outer key, even when that key's inner table had no
                    // data.
                    kpiHT.put(batchAttr, measureAL);
                }
            }
        } else {
            this.printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        // Logs only the list built for the last client visited, not the whole table.
        this.printOut(methodName + "Collected Mbean data :" + measureAL);
        return kpiHT;
    }

    public static void main(String[] args) {
        KafkaProdInsTest kpit = new KafkaProdInsTest(args);
        // Runs a debug pass over every configured endpoint, logging lists without recording them.
        kpit.debugComputeMeasures(new Hashtable(), true);
    }
}
