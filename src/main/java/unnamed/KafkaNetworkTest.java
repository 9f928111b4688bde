/*
 * Polls Kafka network MBean values through the inherited getNetworkMeasures, turns them into a
 * list of seven numbers and hands that list to addNewMeasure. computeMeasures delegates to
 * debugComputeMeasures, which calls collectMBeanData to match each MBean name, parse the values to
 * doubles, convert byte sizes to MB and report the two temporary-memory values as differences from
 * the previous poll. Those previous values are kept in prevList between calls, so the same
 * instance must be reused across polls for the differences to mean anything. main runs one poll in
 * debug mode, which logs but does not record measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaNetworkTest extends KafkaBase {
    // Temporary memory values (MB) from the previous poll, used to compute the per-poll differences
    ArrayList prevList = new ArrayList();

    public KafkaNetworkTest(String[] args) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable otherParams) {
        // The otherParams argument is ignored and the inherited params table is passed instead.
        // debug is false, so measures are recorded.
        this.debugComputeMeasures(this.params, false);
    }

    /**
     * otherParams is not read here. With debug true the list is only logged, which lets main run
     * the whole collection path without reporting anything.
     */
    public void debugComputeMeasures(Hashtable otherParams, boolean debug) {
        String methodName = this.methodNameTemplate("debugComputeMeasures");
        ArrayList measureArrayList = new ArrayList();
        Hashtable networkMsrHT = new Hashtable();
        Hashtable networkValueHT = this.getNetworkMeasures();
        this.printOut(methodName + "networkValueHT:" + networkValueHT);
        // collectMBeanData returns a fresh list in every case, and that list is empty when valueHT
        // had no data. The empty list then reaches the check below.
        measureArrayList = this.collectMBeanData(networkValueHT);
        this.printOut(methodName + "Network measureArrayList:" + measureArrayList);
        if (!this.isArrayListNull(measureArrayList)) {
            if (!debug) {
                // Recorded as a single list with no display name.
                this.addNewMeasure(measureArrayList);
            }

            this.printOut(methodName + " MeasureArrayList :" + measureArrayList);
        } else {
            networkMsrHT = null;
            this.printOut(methodName + " Measures for the KafkaNetwork test is null or not available");
        }

    }

    /**
     * Output order is fixed: request queue MB, response queue MB, expired connections killed,
     * control-plane expired connections killed, memory pool used MB, fetch temporary-memory
     * change, produce temporary-memory change. An MBean absent from valueHT leaves its string
     * empty before conversion.
     */
    public ArrayList collectMBeanData(Hashtable valueHT) {
        String methodName = this.methodNameTemplate("collectMBeanData");
        String StrreqqsizeVal = "";
        String StrrespqsizeVal = "";
        String StrexpirdConnctVal = "";
        String StrcrtlPlaneExpCnctVal = "";
        String StrMemPoolUsedVal = "";
        String StrTempMemFetchVal = "";
        String StrTempMemProduceVal = "";
        // -5 is the not-available placeholder throughout and is overwritten once data arrives.
        double reqqsizeVal = -5.0D;
        double respqsizeVal = -5.0D;
        double expirdConnctVal = -5.0D;
        double crtlPlaneExpCnctVal = -5.0D;
        double MemPoolUsedVal = -5.0D;
        double TempMemFetchVal = -5.0D;
        double TempMemProduceVal = -5.0D;
        double reqqsizeMBVal = -5.0D;
        double respqsizeMBVal = -5.0D;
        double MemPoolUsedMBVal = -5.0D;
        double TempMemFetchMBVal = -5.0D;
        double TempMemProduceMBVal = -5.0D;
        double diffePrevCurrTempMemFetch = 0.0D;
        double PrevTempMemFetch = -5.0D;
        double diffePrevCurrTempMemProduce = 0.0D;
        double PrevTempMemProduce = -5.0D;
        // Previous values are read only when prevList has entries. On the first call both stay -5
        // and are passed to getDiffValue as the previous values.
        if (this.prevList != null && !this.prevList.isEmpty() && this.prevList.size() >= 1) {
            PrevTempMemFetch = (Double)this.prevList.get(0);
            PrevTempMemProduce = (Double)this.prevList.get(1);
        }

        ArrayList measureAL = new ArrayList();
        if (!this.isHashtableNull(valueHT)) {
            Enumeration mbeanenum = valueHT.keys();
            while (mbeanenum != null && mbeanenum.hasMoreElements()) {
                String key = "" + mbeanenum.nextElement();
                String value = (String)valueHT.get(key);
                // NaN readings become the -5 placeholder before parsing, so they flow through as
                // not available.
                if (value.equalsIgnoreCase("NaN")) {
                    value = "-5";
                }

                // Keys are compared case-insensitively against full MBean object names, and
                // unknown keys are skipped.
                if (key.equalsIgnoreCase("kafka.network:type=RequestChannel,name=RequestQueueSize")) {
                    StrreqqsizeVal = value;
                } else if (key.equalsIgnoreCase("kafka.network:type=RequestChannel,name=ResponseQueueSize")) {
                    StrrespqsizeVal = value;
                } else if (key.equalsIgnoreCase("kafka.network:type=SocketServer,name=ExpiredConnectionsKilledCount")) {
                    StrexpirdConnctVal = value;
                } else if (key.equalsIgnoreCase("kafka.network:type=SocketServer,name=ControlPlaneExpiredConnectionsKilledCount")) {
                    StrcrtlPlaneExpCnctVal = value;
                } else if (key.equalsIgnoreCase("kafka.network:type=SocketServer,name=MemoryPoolUsed")) {
                    StrMemPoolUsedVal = value;
                } else if (key.equalsIgnoreCase("kafka.network:type=RequestMetrics,name=TemporaryMemoryBytes,request=Fetch")) {
                    StrTempMemFetchVal = value;
                } else if (key.equalsIgnoreCase("kafka.network:type=RequestMetrics,name=TemporaryMemoryBytes,request=Produce")) {
                    StrTempMemProduceVal = value;
                }
            }

            if (this.deep_debug) {
                this.printOut(methodName + "RequestQueueSize                     :" + StrreqqsizeVal);
                this.printOut(methodName + "ResponseQueueSize                    :" + StrrespqsizeVal);
                this.printOut(methodName + "ExpiredConnectionsKilledCount        :" + StrexpirdConnctVal);
                this.printOut(methodName + "CntrlPlaneExpiredCnnectnsKilledCount :" + StrcrtlPlaneExpCnctVal);
                this.printOut(methodName + "MemoryPoolUsed                       :" + StrMemPoolUsedVal);
                this.printOut(methodName + "TemporaryMemoryFetch                 :" + StrTempMemFetchVal);
                this.printOut(methodName + "TemporaryMemoryProduce               :" + StrTempMemProduceVal);
            }

            reqqsizeVal = this.convertToDouble(StrreqqsizeVal);
            respqsizeVal = this.convertToDouble(StrrespqsizeVal);
            expirdConnctVal = this.convertToDouble(StrexpirdConnctVal);
            crtlPlaneExpCnctVal = this.convertToDouble(StrcrtlPlaneExpCnctVal);
            MemPoolUsedVal = this.convertToDouble(StrMemPoolUsedVal);
            TempMemFetchVal = this.convertToDouble(StrTempMemFetchVal);
            TempMemProduceVal = this.convertToDouble(StrTempMemProduceVal);
            // The two killed-connection counts are not passed through the byte-to-MB conversion
            // and are reported as parsed.
            reqqsizeMBVal = this.getCalculatedSize(reqqsizeVal, "byte", "MB");
            respqsizeMBVal = this.getCalculatedSize(respqsizeVal, "byte", "MB");
            MemPoolUsedMBVal = this.getCalculatedSize(MemPoolUsedVal, "byte", "MB");
            TempMemFetchMBVal = this.getCalculatedSize(TempMemFetchVal, "byte", "MB");
            TempMemProduceMBVal = this.getCalculatedSize(TempMemProduceVal, "byte", "MB");
            // The previous MB value goes first and the current one second. Only these differences
            // are reported, not the current fetch and produce MB themselves.
            diffePrevCurrTempMemFetch = this.getDiffValue(PrevTempMemFetch, TempMemFetchMBVal, false);
            diffePrevCurrTempMemProduce = this.getDiffValue(PrevTempMemProduce, TempMemProduceMBVal, false);
            measureAL.add(new Double(reqqsizeMBVal));
            measureAL.add(new Double(respqsizeMBVal));
            measureAL.add(new Double(expirdConnctVal));
            measureAL.add(new Double(crtlPlaneExpCnctVal));
            measureAL.add(new Double(MemPoolUsedMBVal));
            measureAL.add(new Double(diffePrevCurrTempMemFetch));
            measureAL.add(new Double(diffePrevCurrTempMemProduce));
            // prevList is replaced only on this branch, so a poll with no data keeps the older
            // values for the next comparison.
            this.prevList = new ArrayList();
            this.prevList.add(0, new Double(TempMemFetchMBVal));
            this.prevList.add(1, new Double(TempMemProduceMBVal));
        } else {
            this.printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        this.printOut(methodName + "Collected Mbean data :" + measureAL);
        return measureAL;
    }

    public static void main(String[] args) {
        KafkaNetworkTest dkn = new KafkaNetworkTest(args);
        // Debug mode logs the collected list without calling addNewMeasure.
        dkn.debugComputeMeasures(new Hashtable(), true);
    }
}
