/*
 * Collects traffic, connection, memory and request counters from a device over SNMP and reports
 * them as per-second rates each cycle. Each counter is differenced against the matching prev field
 * saved by the last completed cycle and divided by timeSinceLastTest, with byte counters also
 * converted to MB. The measure count is read once from threshold configuration into a static that
 * every instance shares. The value list has 18 entries, plus 7 more when that count exceeds 18; -5
 * marks an unavailable value.
 */
package unnamed;

import com.eg.EgThresholdInfo;
import java.util.ArrayList;
import java.util.Hashtable;

class F5TmmDetailsTest extends EgSnmpGenericTest {

    /**
     * Bytes per megabyte, 1048576.
     */
    private static final double BYTE_TO_MB = 1024 * 1024;

    /**
     * The previous values start at -5, so every rate on the first cycle comes out as -5.
     */
    double prevClientBytesIn  = -5;
    double prevClientBytesOut = -5;
    double prevClientPktsIn   = -5;
    double prevClientPktsOut  = -5;
    double prevClientTotConns = -5;
    double prevSrvBytesIn     = -5;
    double prevSrvBytesOut    = -5;
    double prevSrvPktsIn      = -5;
    double prevSrvPktsOut     = -5;
    double prevSrvTotConns    = -5;
    
    double prevHttpReq = -5;
    double prevDroppedPkts = -5;  
    
    private static int numMeasures;
    /**
     * True until the first instance is constructed. That instance loads numMeasures, and later
     * instances reuse it.
     */
    public  static boolean ft = true;

    public F5TmmDetailsTest(String[] dev) {
        super(dev);
        if (ft) {
            ft = false;
            EgThresholdInfo thinfo =  new EgThresholdInfo("agent");
            String[] strs = thinfo.getMeasurementsForTest("F5TmmDetailsTest");
            // If the configuration returns null, numMeasures stays 0.
            if (strs != null) numMeasures = strs.length;
            thinfo = null;
        }
        setMeasureCount(numMeasures);

        // Every measure defaults to -5.
        double arr[] = new double[numMeasures];
        for (int i = 0; i < numMeasures; i++) arr[i] = -5.0;
        setDefaultFinalValues(arr);
        
        eg_default_value = -5 ;
        this.snmpPortNo = this.getValueForParam("snmpPort"); 
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable measureTable) {
        try {
            double clientBytesIn = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.3");
            double clientBytesOut = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.5");
            double clientPktsIn = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.2");
            double clientPktsOut = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.4");
            double clientTcpOverflows = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.8");
            double clientTotConns = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.7");
            double clientTcpAccepts = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.6");
            double srvBytesIn = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.10");
            double srvBytesOut = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.12");
            double srvPktsIn = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.9");
            double srvPktsOut = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.11");
            double srvTcpOverflows = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.15");
            double srvTotConns = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.14");
            double srvCurConn = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.13");
            double srvSslConns = getMeasure(".1.3.6.1.4.1.3375.2.1.8.2.3.1.38");
            double bigdbMemTotAvail = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.143");
            double bigdbMemTotAlloc = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.144");
            double hrReq = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.56.0");
            double droppedPkts = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.1.46.0");
                
            ArrayList value = new ArrayList();

            double clientBytesInps  = -5;
            double clientBytesOutps = -5;
            double clientPktsInps = -5;
            double clientPktsOutps = -5;
            double clientcurrentConns = -5;
            double clientNewconnps = -5;
            double clientOverflowconns = -5;
            double clientOverflowps = -5;
            double srvBytesInps = -5;
            double srvBytesOutps = -5;
            double srvPktsInps = -5;
            double srvPktsOutps = -5;
            double srvcurrentConns = -5;
            double srvNewconnps = -5;
            double srvOverflowconns = -5;
            double srvOverflowps = -5;
            // Byte counters are converted to MB per second, while packet counters stay as packets
            // per second.
            clientBytesInps = getDiff(clientBytesIn,  prevClientBytesIn,  true);
            clientBytesOutps = getDiff(clientBytesOut, prevClientBytesOut, true);
            clientPktsInps = getDiff(clientPktsIn,   prevClientPktsIn,   false);
            clientPktsOutps = getDiff(clientPktsOut,  prevClientPktsOut,  false);
            srvBytesInps = getDiff(srvBytesIn,     prevSrvBytesIn,     true);
            srvBytesOutps = getDiff(srvBytesOut,    prevSrvBytesOut,    true);
            srvPktsInps = getDiff(srvPktsIn,      prevSrvPktsIn,      false);
            srvPktsOutps = getDiff(srvPktsOut,     prevSrvPktsOut,     false);
            double hrFlag = getDiff(hrReq,prevHttpReq,false);
            double droppedPktsFlag = getDiff(droppedPkts,prevDroppedPkts, false);

            double overflowPercent, overflowPercent1;
            overflowPercent = overflowPercent1 = -5;
            // New connections are the raw difference of the total-connection counters and are not
            // divided by elapsed time; for example 1500 now and 1200 before gives 300.
            if (clientTotConns >= 0 && prevClientTotConns >= 0)
                clientNewconnps = (clientTotConns - prevClientTotConns);
            if (srvTotConns >= 0 && prevSrvTotConns >= 0)
                srvNewconnps = (srvTotConns - prevSrvTotConns);

            if (clientNewconnps > 0 && clientNewconnps >= clientTcpOverflows)
                overflowPercent = (clientTcpOverflows / clientNewconnps) * 100;
            if (srvNewconnps > 0 && srvNewconnps >= srvTcpOverflows)
                overflowPercent1 = (srvTcpOverflows / srvNewconnps) * 100;

            if (overflowPercent < 0) overflowPercent = -5;
            if (overflowPercent1 < 0) overflowPercent1 = -5;

            // Multiplying the per-second rate by the interval turns it back into a count; for
            // example 2 per second over 300 seconds gives 600. Zero and -5 are left unchanged.
            if(droppedPktsFlag > 0)
            droppedPktsFlag = droppedPktsFlag * timeSinceLastTest;
            
            double bigdbMemFreePercent = -5;
            double bigdbMemFree = -5;

            // Memory figures are scaled only when the available total is positive. For example,
            // 4096 available and 1024 allocated become 4 and 1, giving 3 free and a percentage of
            // 25, which is allocated over available.
            if (bigdbMemTotAvail > 0) {
                bigdbMemTotAvail /= 1024;
                bigdbMemTotAlloc /= 1024;
                bigdbMemFree = (bigdbMemTotAvail - bigdbMemTotAlloc);
                bigdbMemFreePercent = (bigdbMemTotAlloc / bigdbMemTotAvail) * 100;
            }

            // The order of entries must match the configured measure order, and each outbound
            // value comes before its inbound value.
            value.add(new Double(clientBytesOutps));
            value.add(new Double(clientBytesInps));
            value.add(new Double(clientPktsOutps));
            value.add(new Double(clientPktsInps));
            value.add(new Double(clientTcpOverflows));//clientOverflowconns
            value.add(new Double(clientOverflowps));
            value.add(new Double(clientNewconnps));
            value.add(new Double(clientcurrentConns));
            value.add(new Double(clientTcpAccepts));
            value.add(new Double(srvBytesOutps));
            value.add(new Double(srvBytesInps));
            value.add(new Double(srvPktsOutps));
            value.add(new Double(srvPktsInps));
            value.add(new Double(srvTcpOverflows));//srvOverflowconns
            value.add(new Double(srvOverflowps));
            value.add(new Double(srvNewconnps));
            value.add(new Double(srvcurrentConns));
            value.add(new Double(srvCurConn));

            // The seven extra values are added only when more than 18 measures are configured;
            // otherwise the list holds exactly 18.
            if(numMeasures > 18) {
            value.add(new Double(srvSslConns));
            value.add(new Double(bigdbMemTotAvail));
            value.add(new Double(bigdbMemTotAlloc));
            value.add(new Double(bigdbMemFree));
            value.add(new Double(bigdbMemFreePercent));
            value.add(new Double(hrFlag));
            value.add(new Double(droppedPktsFlag));
            }

 		        System.out.println("[F5TmmDetailsTest]  value===>" + value);
                this.addNewMeasure(value);

                // The previous values are saved only after addNewMeasure returns. After an
                // exception the old values stay, so the next differences span two intervals. A raw
                // -5 is also saved, so a failed read makes that counter's next rate -5 too.
                prevClientBytesIn = clientBytesIn;
                prevClientBytesOut = clientBytesOut;
                prevClientPktsIn = clientPktsIn;
                prevClientPktsOut = clientPktsOut;
                prevClientTotConns = clientTotConns;
                prevSrvBytesIn = srvBytesIn;
                prevSrvBytesOut = srvBytesOut;
                prevSrvPktsIn = srvPktsIn;
                prevSrvPktsOut = srvPktsOut;
                prevSrvTotConns = srvTotConns;
                prevHttpReq = hrReq;
                prevDroppedPkts = droppedPkts;
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }

    /**
     * For example, bytes rising from 10485760 to 20971520 over 60 seconds gives 10 MB / 60, about
     * 0.167. A negative difference or no elapsed time gives -5.
     */
    private double getDiff(double current, double prev, boolean computeMB) {
        double value = -5;
        if (current < 0 || prev < 0) return value;

        double diff = current - prev;
        if (computeMB)
            diff /= BYTE_TO_MB;
        if (timeSinceLastTest > 0 && diff >= 0)
            value = diff / timeSinceLastTest;
        else
            value = -5;

        return value;
    }

    /**
     * Parses the right-hand value of the last row returned. It gives -5 when the query fails, no
     * rows are returned or the text is not numeric.
     */
    public double getMeasure(String oid) {
        boolean nparray = this.runSnmpCmdForOid(oid);
        String temp = "";
        double temp_value = -5;
        if (nparray) {
            for (int i = 0; i < this.lhs.length; i++) {
                temp = this.rhs[i];
                try {
                    temp_value = Double.parseDouble(temp);
                } catch (Exception e) {
                    temp_value = -5;
                    e.printStackTrace();
                }
            }
        }
    
        return temp_value; 
    }
}
