/*
 * Polls a device's IP SLA tables over SNMP, at most once per measure period for each reporting
 * name, joins the per-index rows into per-operation value lists, and publishes them in the shared
 * static totalHash keyed by reporting name. The constructor reads the SNMP and naming parameters,
 * registers one shared lock string and one stored last-run time per reporting name, and loads the
 * shared field separator once. collectMetrics compares the elapsed time with 90% of measurePeriod,
 * checks again under the lock, and then calls setMeasures. setMeasures reads many OID columns
 * through getMeasure, turns status and type codes into labels, and builds four hashtables.
 * Instances that share a reporting name also share the lock and last-run time through static
 * tables, so only one of them collects in each period.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Base test that polls the Cisco IP SLA MIB tables over SNMP and caches the per-operation results by reporting name.
 */

public abstract class CiscoIPSLABaseTest extends EgSnmpGenericTest {


    /**
     * Maps each reporting name to the Long millisecond time of its last collection, shared by all
     * instances so tests with the same reporting name follow one schedule.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Class-wide lock held while the per-reporting-name entries in syncHash and lastTimeHash are
     * created.
     */
    private static String gSync = new String("gSync");
    /**
     * Holds one String per reporting name whose object identity serves as that name's monitor;
     * instances with equal names get the same object, so their collectMetrics calls run one at a
     * time.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Overwritten in the constructor with the shared object from syncHash, so the initial value is
     * never locked on.
     */
    private String sync = new String("ciscoIPSLA");
    /**
     * This instance's copy of the reporting name's last collection time; it is reloaded from
     * lastTimeHash before each comparison and written back after each update.
     */
    private long lastTime = (long) 0;

    /**
     * Separator between fields of the detail strings. It stays empty until the first constructor
     * fills it from the agent's tester info, and an empty length is what marks it as not yet
     * loaded.
     */
    private  static String fieldSep = new String("");
    private  static String fieldSepLock = new String("x");
    /**
     * Result store keyed by reporting name; each value is a four-element list of status table,
     * type-and-tag table, metric-index table and detail table.
     */
    protected static Hashtable totalHash = new Hashtable();
    /**
     * Maps a status label to its detail strings; setMeasures gives it a fresh table at the start
     * of every run.
     */
    protected static Hashtable ddHash = new Hashtable();
    /**
     * Raw value of the use_admin_tagname parameter; adminTagValue becomes "ok" when that value is
     * recognised and "no" otherwise.
     */
    String adminTagName="";
	String adminTagValue = "";
	public boolean isAdminTagName = false;

    /**
     * Reads the SNMP and naming parameters, makes sure this reporting name has a shared lock and a
     * stored last-run time, and loads the field separator once per class.
     */
    public CiscoIPSLABaseTest(String[] args) {
        super(args);

        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        adminTagName = getValueForParam("use_admin_tagname");
       System.out.println("[CiscoIPSLABaseTest]  reportingName:"+reportingName +" adminTagName::"+adminTagName);
       // "true" or "yes" selects admin-tag naming and "false" or "no" selects address naming. Any
       // other value, including null, leaves adminTagValue as "no", which makes setMeasures skip
       // every row.
       if(adminTagName != null && (adminTagName.trim().equalsIgnoreCase("true") || adminTagName.trim().equalsIgnoreCase("yes"))){
       	isAdminTagName = true;
       	adminTagValue = "ok";
       }else if( adminTagName != null && (adminTagName.trim().equalsIgnoreCase("false") || adminTagName.trim().equalsIgnoreCase("no"))){
    	   isAdminTagName = false;
    	   adminTagValue = "ok";
       }else{
       	adminTagValue = "no";
       }

         isNewDynamicInfoTest=true;
        

        // The first instance for a reporting name stores a new lock string and records lastTime 0
        // in lastTimeHash. Later reads of this name therefore always find an entry, and the first
        // collectMetrics call collects at once because the elapsed time counts from zero.
        synchronized (gSync) {
            if ( ((String) syncHash.get(reportingName))  == null) {
                // new String creates a distinct object, so the lock cannot be the same object as
                // reportingName itself or any interned literal.
                String s = new String(reportingName);
                syncHash.put(reportingName, s);
                setLastExectionTime();
            }
            sync = ((String) syncHash.get(reportingName));
        }
        // Double-checked so that only the first construction creates EgTesterInfo; the inner check
        // keeps two threads that both saw an empty separator from loading it twice.
        if (fieldSep.length() == 0) {
            synchronized(fieldSepLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }

    }


    /**
     * Runs setMeasures once at least 90% of measurePeriod has passed since the last run for this
     * reporting name. Example: with measurePeriod 300000 ms the threshold is 270000 ms, so a call
     * 280 s after the last run collects and a call at 260 s returns without work.
     */
    public void collectMetrics() {
        getLastExectionTime();
        // This unlocked pre-check avoids taking the monitor on calls that are clearly too early.
        long deltaTime = System.currentTimeMillis() - lastTime;
        long measureFrequency = (long) (0.9 * measurePeriod);
        boolean collectData = false;
        int count = 0;
        // collect at most once per measure period for each reporting name
        if (deltaTime >= measureFrequency) {
            // Reads the shared time again inside the lock, because another instance with the same
            // reporting name may have collected between the pre-check and here; without the repeat
            // both would call setMeasures.
            synchronized (sync) {
                getLastExectionTime();
                long currTime = System.currentTimeMillis();
                deltaTime = currTime - lastTime;
                measureFrequency = (long) (0.9 * measurePeriod);
                collectData = false;
                count = 0;
                if (deltaTime >= measureFrequency) {
                    collectData = true;
                    // Storing the start time before collecting means a caller waiting on this lock
                    // reads the new time once it gets in, and skips.
                    lastTime = currTime;
                    setLastExectionTime();
                }
                if (collectData) {
                    System.err.println("Calling every five min for each reportingName:" + reportingName + " Current TIme ::" + new Date().toString());
                    setMeasures();
                    // Stamping again after setMeasures measures the next period from when
                    // collection finished, so a slow SNMP walk does not shorten the gap before the
                    // next run.
                    lastTime = System.currentTimeMillis();
                    setLastExectionTime();
                }
            }
        }
    }


    /**
     * Reads the SLA tables, joins rows that share one table index, and stores four result tables
     * in totalHash under reportingName. Any exception is caught and printed. totalHash then keeps
     * its previous entry for this name, while ddHash may already be empty or only partly filled.
     */
    public void setMeasures() {


        System.out.println("setMeasures calling");


        try {

            // Maps a status label to a list holding one copy of that label per operation, so the
            // list size is the number of operations in that state.
            Hashtable slaOperationStatusHash = new Hashtable();
            // Keyed by the display name (operation type plus tag, or plus source and destination),
            // with the metric list as the value.
            Hashtable slaOperationTypeHash = new Hashtable();
            // Keyed by the bare metric index (tag, or source->destination), with the metric list
            // as the value.
            Hashtable slaOperationHash = new Hashtable();

            Hashtable mosHash = new Hashtable(); // only filled from the rttMon jitter table

            ArrayList Alllist = new ArrayList();
            // Cleared before the walk so that details from the previous run do not carry over.
            ddHash = new Hashtable();
            // Each getMeasure result maps a row index to one column's value, so all values for one
            // operation are joined by looking up the same index in every table.
            Hashtable rttAdminTagHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.1.1.3");  // Admin Tag Name
            Hashtable rttOperTypeHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.1.1.4"); // Operation Type
            Hashtable SLAroundTripTime = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.10.1.1"); // round Trip Time
            Hashtable rttOperationStatusHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.10.1.2"); // operation status
            Hashtable rttPrecisionHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.2.1.37"); // "2" means the round trip time is in microseconds
            Hashtable SourceNodeNameHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.2.1.6"); // Source Node Name
            Hashtable DestNodeNameHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.2.2.1.2"); // Destination Node Name
            Hashtable owAvgSDHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.49");
            Hashtable owAvgDSHash;
            Hashtable avgJitterHash;
            Hashtable packetLossSDHash;
            Hashtable packetLossDSHash;
            Hashtable lateArrivalHash;
            Hashtable outOfSequenceHash;


            // fall back to the IP SLA jitter MIB when the rttMon jitter table is empty
            if(owAvgSDHash != null && owAvgSDHash.size() > 0)
            {
            // Both branches fill the same local names, so the row loop below reads one set
            // whichever table answered.
            owAvgDSHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.50");
            getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.47");
            getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.48");
            avgJitterHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.46");
            packetLossSDHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.26");
            packetLossDSHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.27");
            lateArrivalHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.30");
            outOfSequenceHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.28");
            mosHash = getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.42");

            }else
            {
            // Replaces the empty owAvgSDHash with this table's column so that later lookups use
            // it. mosHash stays empty on this path, so every MOS value becomes -5.
            owAvgSDHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.47");
            owAvgDSHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.48");
            getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.45");
            getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.46");
            avgJitterHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.44");
            packetLossSDHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.26");
            packetLossDSHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.27");
              lateArrivalHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.32");
              outOfSequenceHash = getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.28");
            }

            System.out.println(" CiscoIPSLABaseTest reportingName:" + reportingName + " Current TIme ::" + new Date().toString() + " rttAdminTagName: " + rttAdminTagHash);
            System.out.println(" CiscoIPSLABaseTest reportingName:" + reportingName + " Current TIme ::" + new Date().toString() + " rttOperType: " + rttOperTypeHash);
            System.out.println(" CiscoIPSLABaseTest reportingName:" + reportingName + " Current TIme ::" + new Date().toString() + " SLAroundTripTime: " + SLAroundTripTime);
            System.out.println(" CiscoIPSLABaseTest reportingName:" + reportingName + " Current TIme ::" + new Date().toString() + " rttOperationStatus: " + rttOperationStatusHash);
            // Rows are built only when the admin-tag column returned data; otherwise the four
            // result tables stay empty but are still published.
            if (rttAdminTagHash != null && rttAdminTagHash.size() > 0) {
                double ovrThreshold = 0;
                ArrayList adminTagList = new ArrayList();

                ArrayList opTypeList = new ArrayList();

                ArrayList operTyperList = new ArrayList();

                String valStr="";
                Enumeration e = rttAdminTagHash.keys();

                while (e.hasMoreElements()) {

                    // Keys come from the admin-tag table, so an operation without a tag row is
                    // never reported.
                    String index = (String) e.nextElement();

                    String operStatus = (String) rttOperationStatusHash.get(index);
                    String operTypeStr = (String) rttOperTypeHash.get(index);

                    // Status and type are both needed to build a row, so an index missing either
                    // one is skipped.
                    if (operStatus != null && operTypeStr != null) {
                        String adminTag = (String) rttAdminTagHash.get(index);
                        // Other columns may lack this index. A missing value flows on as null and
                        // is defaulted or converted below.
                        String roundTripTime = (String) SLAroundTripTime.get(index);
                        String precision = (String) rttPrecisionHash.get(index);
                        String avgJitter = (String) avgJitterHash.get(index);
                        String packetLossSD = (String) packetLossSDHash.get(index);
                        String packetLossDS = (String) packetLossDSHash.get(index);
                        String hostName = (String) SourceNodeNameHash.get(index);
                        String targetHost = (String) DestNodeNameHash.get(index);
                        String owAvgSD = (String) owAvgSDHash.get(index);
                        String owAvgDS = (String) owAvgDSHash.get(index);
                        String lateArrival = (String) lateArrivalHash.get(index);
                        String outOfSequence = (String) outOfSequenceHash.get(index);
                        String mos = (String) mosHash.get(index);


                        // Fresh lists are made per row because each list object is stored in a
                        // result table. A non-numeric status or type code throws here and ends the
                        // whole run through the outer catch.
                        operTyperList = new ArrayList();
                        operTyperList.add(new Double(operStatus));
                        operTyperList.add(new Double(operTypeStr));
                        adminTagList = new ArrayList();
                        adminTagList.add(new Double(operStatus));

                        String rhsstr = "";

                        // -5 marks a missing value. These strings are parsed into Doubles below,
                        // so leaving an empty string here would throw and abort the run.
                        if (avgJitter == null || avgJitter.length() == 0) {
                            avgJitter = "-5";
                        }

                        if (lateArrival == null || lateArrival.length() == 0) {
                            lateArrival = "-5";
                        }
                        if (outOfSequence == null || outOfSequence.length() == 0) {
                            outOfSequence = "-5";
                        }

                        if (mos == null || mos.length() == 0) {
                            mos = "-5";
                        }

                        // Maps the raw status code: 1 gives Ok, 3 Critical, 5 Unknown, and every
                        // code from 2 to 16 other than 3 and 5 gives Down. Any other code skips
                        // the row.
                        if (operStatus != null) {
                            if (operStatus.equalsIgnoreCase("1")) {
                                operStatus = "Ok";
                            } else if (operStatus.equalsIgnoreCase("3")) {
                                operStatus = "Critical";
                            } else if (operStatus.equalsIgnoreCase("10") || operStatus.equalsIgnoreCase("2") || operStatus.equalsIgnoreCase("14") || operStatus.equalsIgnoreCase("11") || operStatus.equalsIgnoreCase("7") || operStatus.equalsIgnoreCase("16") || operStatus.equalsIgnoreCase("15") || operStatus.equalsIgnoreCase("13") || operStatus.equalsIgnoreCase("6") || operStatus.equalsIgnoreCase("8") || operStatus.equalsIgnoreCase("12") || operStatus.equalsIgnoreCase("4") || operStatus.equalsIgnoreCase("9")) {
                                operStatus = "Down";
                            } else if (operStatus.equalsIgnoreCase("5")) {
                                operStatus = "Unknown";
                            } else {
                                continue;
                            }
                        }


                        // Type codes 1 to 26 map to display labels that start the display name; an
                        // unlisted code skips the row, so a new type needs a branch here before it
                        // is reported.
                        if (operTypeStr != null) {
                            if (operTypeStr.equalsIgnoreCase("1")) {
                                operTypeStr = "ICMP Echo";
                            } else if (operTypeStr.equalsIgnoreCase("2")) {
                                operTypeStr = "Path Echo";
                            } else if (operTypeStr.equalsIgnoreCase("3")) {
                                operTypeStr = "File IO";
                            } else if (operTypeStr.equalsIgnoreCase("4")) {
                                operTypeStr = "Script";
                            } else if (operTypeStr.equalsIgnoreCase("5")) {
                                operTypeStr = "Udp Echo";
                            } else if (operTypeStr.equalsIgnoreCase("6")) {
                                operTypeStr = "Tcp connect";
                            } else if (operTypeStr.equalsIgnoreCase("7")) {
                                operTypeStr = "Http";
                            } else if (operTypeStr.equalsIgnoreCase("8")) {
                                operTypeStr = "Dns";
                            } else if (operTypeStr.equalsIgnoreCase("9")) {
                                operTypeStr = "Jitter";
                            } else if (operTypeStr.equalsIgnoreCase("10")) {
                                operTypeStr = "Dlsw";
                            } else if (operTypeStr.equalsIgnoreCase("11")) {
                                operTypeStr = "Dhcp";
                            } else if (operTypeStr.equalsIgnoreCase("12")) {
                                operTypeStr = "Ftp";
                            } else if (operTypeStr.equalsIgnoreCase("13")) {
                                operTypeStr = "Voip";
                            } else if (operTypeStr.equalsIgnoreCase("14")) {
                                operTypeStr = "Rtp";
                            } else if (operTypeStr.equalsIgnoreCase("15")) {
                                operTypeStr = "LSP Gropu";
                            } else if (operTypeStr.equalsIgnoreCase("16")) {
                                operTypeStr = "ICMP Jitter";
                            } else if (operTypeStr.equalsIgnoreCase("17")) {
                                operTypeStr = "LSP Ping";
                            } else if (operTypeStr.equalsIgnoreCase("18")) {
                                operTypeStr = "LSP Trace";
                            } else if (operTypeStr.equalsIgnoreCase("19")) {
                                operTypeStr = "Ethernet Ping";
                            } else if (operTypeStr.equalsIgnoreCase("20")) {
                                operTypeStr = "Eternet Jitter";
                            } else if (operTypeStr.equalsIgnoreCase("21")) {
                                operTypeStr = "LSP Ping Pseudo Write";
                            } else if (operTypeStr.equalsIgnoreCase("22")) {
                                operTypeStr = "Video";
                            } else if (operTypeStr.equalsIgnoreCase("23")) {
                                operTypeStr = "Y1731 Delay";
                            } else if (operTypeStr.equalsIgnoreCase("24")) {
                                operTypeStr = "Y1731 Loss";
                            } else if (operTypeStr.equalsIgnoreCase("25")) {
                                operTypeStr = "MCast Jitter";
                            } else if (operTypeStr.equalsIgnoreCase("26")) {
                                operTypeStr = "Fabric Path Echo";
                            } else {
                                continue;
                            }

                        }

                        double meanRoundTripTime = 0;
                        double convertedVal2 = 0;
                        double convertedVal3 = 0;
                        double convertedValue = 0;
                        double convertedValue2 = 0;

                        // Missing or non-numeric numbers become 0 through getDoubleValue, so the
                        // loss and latency sums count an absent direction as zero.
                        double packetLossSDValue = getDoubleValue(packetLossSD);
                        double packetLossDSValue = getDoubleValue(packetLossDS);
                        double owAvgSDValue = getDoubleValue(owAvgSD);
                        double owAvgDSValue = getDoubleValue(owAvgDS);
                        // Converts source and destination from hex octets to dotted text; a
                        // missing or unparsable value yields "-".
                        String ipAddLhs = convertHexToString(targetHost);
                        String ipAddLhs1 = convertHexToString(hostName);

                        if (rttPrecisionHash != null) {
                            convertedValue = getDoubleValue(roundTripTime);
                            // Precision "2" divides by 1000: a round trip of 2500 with precision 2
                            // is reported as 2.5, while any other precision, or none, keeps 2500.
                            if (precision != null) {
                                if (precision.equalsIgnoreCase("2")) {
                                    convertedValue = convertedValue / 1000;
                                }
                            }
                        }


                        rhsstr = adminTag + fieldSep + ipAddLhs1 + fieldSep + ipAddLhs + fieldSep + operStatus + fieldSep + operTypeStr + fieldSep + convertedValue;


                        // Slot order is what readers of slaOperationHash depend on. After the
                        // status and type codes come round trip, jitter, total loss in both
                        // directions, summed one-way latency, MOS, late arrivals and
                        // out-of-sequence.
                        operTyperList.add(new Double(convertedValue));
                        operTyperList.add(new Double(avgJitter));
                        operTyperList.add(new Double(packetLossDSValue + packetLossSDValue));
                        operTyperList.add(new Double(owAvgSDValue + owAvgDSValue));
                        operTyperList.add(new Double(mos));
                        operTyperList.add(new Double(lateArrival));
                        operTyperList.add(new Double(outOfSequence));


                        // Same metrics, but following only the status code, so each slot index
                        // here is one lower than in operTyperList.
                        adminTagList.add(new Double(convertedValue));
                        adminTagList.add(new Double(avgJitter));
                        adminTagList.add(new Double(packetLossSDValue + packetLossDSValue));
                        adminTagList.add(new Double(owAvgSDValue + owAvgDSValue));
                        adminTagList.add(new Double(mos));
                        adminTagList.add(new Double(lateArrival));
                        adminTagList.add(new Double(outOfSequence));

                        String lhs = "";
                        String metricIndex = "";
                        // With admin-tag naming, a non-blank tag becomes the index; type Jitter
                        // with tag core1 gives "Jitter/core1". A blank tag, or address naming,
                        // gives "Jitter/A->B" with A and B the decoded source and destination.
                        if (isAdminTagName && adminTagValue != null && adminTagValue.trim().equalsIgnoreCase("ok")) {
                            if (adminTag != null && adminTag.trim().length() > 0) {
                                lhs = operTypeStr + "/" + adminTag;
                                metricIndex = adminTag;
                            } else {
                                lhs = operTypeStr + "/" + ipAddLhs1 + "->" + ipAddLhs;
                                metricIndex = ipAddLhs1 + "->" + ipAddLhs;
                            }
                        } else if (!isAdminTagName && adminTagValue != null && adminTagValue.trim().equalsIgnoreCase("ok")) {
                            lhs = operTypeStr + "/" + ipAddLhs1 + "->" + ipAddLhs;
                            metricIndex = ipAddLhs1 + "->" + ipAddLhs;
                        } else {
                            continue;
                        }


                        // Equal keys overwrite, so of two operations with the same tag, or the
                        // same source and destination, only the last one seen is kept.
                        slaOperationTypeHash.put(lhs, adminTagList);
                        slaOperationHash.put(metricIndex, operTyperList);
                        // A status seen earlier in this run appends to its existing lists; its
                        // first occurrence goes to the else branch, which creates them.
                        if (slaOperationStatusHash != null && slaOperationStatusHash.containsKey(operStatus) == true) {
                            ArrayList statusList = (ArrayList) slaOperationStatusHash.get(operStatus);
                            statusList.add(new String(operStatus));


                            slaOperationStatusHash.put(operStatus, statusList);
                            // Detail string of metric index, source, destination, status, type and
                            // round trip, joined by fieldSep.
                            String ddString = metricIndex + fieldSep + ipAddLhs1 + fieldSep + ipAddLhs + fieldSep + operStatus + fieldSep + operTypeStr + fieldSep + convertedValue;
                            ArrayList ddlist = (ArrayList) ddHash.get(operStatus);
                            ddlist.add(ddString);
                            ddHash.put(operStatus, ddlist);
                           // Down and Unknown operations are also counted a second time under the
                           // combined Unreachable label. Here the Unreachable lists already exist,
                           // because the first Down or Unknown row created them in the else
                           // branch.
                           if(operStatus != null && (operStatus.equalsIgnoreCase("Down") ||operStatus.equalsIgnoreCase("Unknown"))){
                        		operStatus="Unreachable";
                        	}
                           if(operStatus != null && operStatus.equalsIgnoreCase("Unreachable")){
                          	   ArrayList unreachableList = (ArrayList)slaOperationStatusHash.get(operStatus);
                          	   unreachableList.add(new String(operStatus));


       	            	slaOperationStatusHash.put(operStatus, unreachableList);
       	            	String UrrddString=metricIndex+fieldSep+ipAddLhs1+fieldSep+ipAddLhs+fieldSep+operStatus
       	        							+fieldSep+operTypeStr+fieldSep+convertedValue;
       	            	ArrayList unreachablerrlist = (ArrayList)ddHash.get(operStatus);
       	            	unreachablerrlist.add(UrrddString);
       	            	ddHash.put(operStatus,unreachablerrlist);
                         }
                        } else {
                            // First row with this status: fresh lists hold its single label copy
                            // and its single detail string.
                            ArrayList anArrayList = new ArrayList();
                            ArrayList annArrayList = new ArrayList();


                            anArrayList.add(new String(operStatus));
                            annArrayList.add(metricIndex + fieldSep + ipAddLhs1 + fieldSep + ipAddLhs + fieldSep + operStatus + fieldSep + operTypeStr + fieldSep + convertedValue);
                            slaOperationStatusHash.put(operStatus, anArrayList);
                            ddHash.put(operStatus, annArrayList);
                            if(operStatus != null && (operStatus.equalsIgnoreCase("Down") ||operStatus.equalsIgnoreCase("Unknown"))){
                        		operStatus="Unreachable";
                        }
                            // Built after the relabel, so its status field reads Unreachable for
                            // Down and Unknown rows.
                            String dddString=metricIndex+fieldSep+ipAddLhs1+fieldSep+ipAddLhs+fieldSep+operStatus
        							+fieldSep+operTypeStr+fieldSep+convertedValue;
                            if(operStatus != null && operStatus.equalsIgnoreCase("Unreachable")){
                            	ArrayList unreachableList = new ArrayList();
           	            	ArrayList unreachableddList = new ArrayList();
           	            	// Unreachable may already exist from an earlier row with the other of
           	            	// the two labels, so this branch either appends to it or creates it.
           	            	if(slaOperationStatusHash != null && slaOperationStatusHash.containsKey(operStatus)){
           	            		unreachableList = (ArrayList)slaOperationStatusHash.get(operStatus);
           	            		unreachableList.add(new String(operStatus));
           	            		slaOperationStatusHash.put(operStatus, unreachableList);
           	            		unreachableddList = (ArrayList)ddHash.get(operStatus);
           	            		unreachableddList.add(dddString);
           	            		ddHash.put(operStatus, unreachableddList);
           	            	}else{
           	            		unreachableList.add(new String(operStatus));
           	            		unreachableddList.add(dddString);
           	            		slaOperationStatusHash.put(operStatus, unreachableList);
           	            		ddHash.put(operStatus, unreachableddList);
           	            	}
                            }
                        }

                    }

                }
                System.out.println("[CiscoIPSLABaseTest] reportingName :" + reportingName + " SLAOperationStatusHash:" + slaOperationStatusHash);
                System.out.println("[CiscoIPSLABaseTest] reportingName :" + reportingName + " SLAOperationTypeHash:" + slaOperationTypeHash);
                System.out.println("[CiscoIPSLABaseTest] reportingName :" + reportingName + " SLAOperationHash:" + slaOperationHash);
                System.out.println("[CiscoIPSLABaseTest] reportingName :" + reportingName + " ddHash:" + ddHash);

            }


            // Readers of totalHash rely on this order: status, type-or-tag, metric index, detail.
            Alllist.add(slaOperationStatusHash);
            Alllist.add(slaOperationTypeHash);
            Alllist.add(slaOperationHash);
            Alllist.add(ddHash);
            if (Alllist != null && Alllist.size() > 0) {

                // Replaces the whole entry for this reporting name; code still holding the old
                // list keeps seeing the previous run.
                totalHash.put(reportingName, Alllist);
            }
            
			System.out.println("CiscoIPSLABaseTest targetHost :"+targetHost+" reportingName: "+ reportingName + " Current TIme ::" + new Date().toString()+"totalHash: " + totalHash);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns space-separated hex bytes into dotted decimal, so "01 FF" and "0x01 0xFF" both become
     * "1.255". Null or empty input gives "-", and any token that does not parse makes the whole
     * result "-" and logs an error.
     */
    private String convertHexToString(String hexaString) {

        StringBuffer sb = new StringBuffer();
        String hexVal = "-";
        int hexValue;
        try {
            if (hexaString == null || hexaString.length() == 0) {
                return hexVal;
            }
            StringTokenizer st = new StringTokenizer(hexaString, " ");
            while (st.hasMoreTokens()) {
                String token = st.nextToken(" ");
                // Skips label tokens that contain "Hex:" so that only byte values are converted.
                if (token.indexOf("Hex:") >= 0 || token.indexOf(" ") >= 0) {
                    continue;
                }
                // Integer.decode handles the 0x prefix; bare tokens are read as base 16.
                if (token.startsWith("0x")) {
                    hexValue = Integer.decode(token).intValue();
                } else {
                    hexValue = Integer.parseInt(token, 16);
                }
                sb = sb.append(hexValue + ".");

                // Trims the trailing dot after each token so hexVal never ends with a dot; if
                // every token is skipped it stays "-".
                hexVal = sb.toString();
                hexVal = hexVal.substring(0, hexVal.lastIndexOf("."));
            }

        } catch (Exception e) {
            hexVal = "-";
            logToErrorFile("Exception:", "[CiscoIPSLABaseTest] Exception occure while converting Hexa String", targetHost);
        }

        return hexVal;
    }




    /**
     * Stores this instance's lastTime in the shared table under reportingName.
     */
    private void setLastExectionTime() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    /**
     * Relies on the constructor having stored an entry for reportingName; without one the unboxing
     * of null would throw.
     */
    private void getLastExectionTime() {
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
    }

/**
 * Runs runSnmpCmdForOid for one OID, then reads the inherited lhs and rhs arrays in parallel into
 * an index-to-value table. It returns an empty table, never null, when the walk reports an invalid
 * table or reading fails, so callers can look values up without a null check.
 */
public Hashtable getMeasure(String oid) {

	boolean isvalidTable = runSnmpCmdForOid(oid);
        Hashtable ht1 = new Hashtable();
        String lhsstr = "";
        String rhsstr = "";

        try {
            if (isvalidTable) {
                for (int i = 0; i < lhs.length; i++) {

                	// Entries whose key starts with a dot are left out; all others are stored
                	// under the lhs text as given.
                	if(!lhs[i].startsWith("."))
					   ht1.put(lhs[i], rhs[i]);
                }

            }

        } catch (Exception e) {
           logToErrorFile("Error :", "CiscoIPSLABaseTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return ht1;
    }

    /**
     * Returns 0 for null or non-numeric text after printing the exception: "12.5" gives 12.5,
     * while null or "" give 0, so one bad column never aborts a row.
     */
    private double getDoubleValue(String str){
    	double value=0;
    	try{
    		value=Double.parseDouble(str);
    	}catch(Exception e){
    		System.out.println("[CiscoIPSLABaseTest] Exception in getDoubleValueMethod:"+e);
    		e.printStackTrace();
    	}

    	return value;
    }

    
    public static void main(String args[]) {

        String testArgs[] = {
        		"-host", "192.168.10.247",
 				"-port",  "NULL",
                "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity",
                "public"
        };




    }


}
