/*
 * Polls eight SNMP values each cycle and reports eight measures. The first five are reported as
 * the change since the last poll, with the two byte counts first scaled from bytes to MB. The last
 * three are reported as read. computeMeasures calls getMeasure once per OID, keeps the readings in
 * prevList for the next call, and uses getDiffValue to subtract the previous reading. The first
 * call has no previous readings and reports eight -5.0 values, and -5.0 also marks any value that
 * could not be read or differenced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ACRTPPerfTest extends EgSnmpGenericTest {

    /**
     * Equals 1048576.0, so 3145728 bytes divide to 3.0 MB.
     */
    public double byteToMB=1024*1024.0;
    /**
     * Readings from the previous call, in tmpList order with the byte counts already in MB. It
     * stays empty until a call first reaches the end of the try block.
     */
    ArrayList prevList=new ArrayList();

    public ACRTPPerfTest(String [] args) {
        super(args);
        // Eight measures match the eight values added in either branch below.
        setMeasureCount(8);
        isNewDynamicInfoTest = true;  //setting this flag to true for new concept of dynamic Test Descriptor Info
    }

    @Override
    public void computeMeasures(Hashtable param){
        try {
            String oid1 = ".1.3.6.1.4.1.5003.10.1.2.1";   //Avg RTP Stream Duration
            String oid2 = ".1.3.6.1.4.1.5003.10.1.2.2";   //Total RTP Byte Counts
            String oid3 = ".1.3.6.1.4.1.5003.10.1.2.3";   //Total RTP Packet Counts
            String oid4 = ".1.3.6.1.4.1.5003.10.1.2.4";   //Total RTCP Byte Counts
            String oid5 = ".1.3.6.1.4.1.5003.10.1.2.5";   //Total RTCP Packet Counts
            String oid6 = ".1.3.6.1.4.1.5003.10.1.2.7";   //Total Video Ingress Jitter
            String oid7 = ".1.3.6.1.4.1.5003.10.1.2.9";   //Total Video Egress Jitter
            String oid8 = ".1.3.6.1.4.1.5003.10.1.2.11";   //Total Audio Ingress Jitter

            double avgRTPStreamDuration=getMeasure(oid1);
            double totalRTPbytecount=getMeasure(oid2);
            double totalRTPpktcount=getMeasure(oid3);
            double totalRTCPbytecount=getMeasure(oid4);
            double totalRTCPpktcount=getMeasure(oid5);
            double totalVideoIngJitter=getMeasure(oid6);
            double totalVideoEgrJitter=getMeasure(oid7);
            double totalAudioIngJitter=getMeasure(oid8);

            // A failed byte read of -5.0 divides to a small negative number, which the checks
            // below turn back into -5.0.
            totalRTPbytecount=(totalRTPbytecount/byteToMB);
            totalRTCPbytecount=(totalRTCPbytecount/byteToMB);

            if(totalRTPbytecount < 0.0) {
                totalRTPbytecount=-5.0;
            }
            if(totalRTCPbytecount < 0.0) {
                totalRTCPbytecount=-5.0;
            }

            double v1=0.0, v2=0.0, v3=0.0, v4=0.0, v5=0.0, v6=0.0, v7=0.0, v8=0.0;
            double pv1=0.0, pv2=0.0, pv3=0.0, pv4=0.0, pv5=0.0;

            ArrayList tmpList=new ArrayList();

            tmpList.add(new Double(avgRTPStreamDuration));
            tmpList.add(new Double(totalRTPbytecount));
            tmpList.add(new Double(totalRTPpktcount));
            tmpList.add(new Double(totalRTCPbytecount));
            tmpList.add(new Double(totalRTCPpktcount));
            tmpList.add(new Double(totalVideoIngJitter));
            tmpList.add(new Double(totalVideoEgrJitter));
            tmpList.add(new Double(totalAudioIngJitter));

            double avgRTPStream=-5.0;
            double avgTotalrtpbytecount=-5.0;
            double avgTotalrtppktcount=-5.0;
            double avgtotalrtcpbytecount=-5.0;
            double avgtotalrtcppktcount=-5.0;

            if((tmpList != null) && (tmpList.size() > 0)) {
                // The differencing branch runs once an earlier call has stored its readings.
                if((prevList != null) && (prevList.size() > 0)) {
                    v1=((Double)tmpList.get(0)).doubleValue();
                    v2=((Double)tmpList.get(1)).doubleValue();
                    v3=((Double)tmpList.get(2)).doubleValue();
                    v4=((Double)tmpList.get(3)).doubleValue();
                    v5=((Double)tmpList.get(4)).doubleValue();
                    v6=((Double)tmpList.get(5)).doubleValue();
                    v7=((Double)tmpList.get(6)).doubleValue();
                    v8=((Double)tmpList.get(7)).doubleValue();

                    pv1=((Double)prevList.get(0)).doubleValue();
                    pv2=((Double)prevList.get(1)).doubleValue();
                    pv3=((Double)prevList.get(2)).doubleValue();
                    pv4=((Double)prevList.get(3)).doubleValue();
                    pv5=((Double)prevList.get(4)).doubleValue();

                    // For example, a previous packet count of 100 and a current one of 150 give
                    // 50, while a current 90 gives -5.0.
                    avgRTPStream=getDiffValue(v1, pv1);
                    avgTotalrtpbytecount=getDiffValue(v2, pv2);
                    avgTotalrtppktcount=getDiffValue(v3, pv3);
                    avgtotalrtcpbytecount=getDiffValue(v4, pv4);
                    avgtotalrtcppktcount=getDiffValue(v5, pv5);

                    ArrayList measure = new ArrayList();
                    measure.add(new Double(avgRTPStream));
                    measure.add(new Double(avgTotalrtpbytecount));
                    measure.add(new Double(avgTotalrtppktcount));
                    measure.add(new Double(avgtotalrtcpbytecount));
                    measure.add(new Double(avgtotalrtcppktcount));
                    // The three jitter values are reported without differencing, so their stored
                    // previous readings are never read.
                    measure.add(new Double(v6));
                    measure.add(new Double(v7));
                    measure.add(new Double(v8));
                    System.out.println(entity + " MeasureList : " + measure);

                    addNewMeasure(measure);

                } else {
                    // First poll: with no baseline, eight -5.0 placeholders are reported instead.
                    ArrayList al=new ArrayList();
                    for(int n=0; n<8; n++) {
                        al.add(new Double(-5.0));
                    }
                    addNewMeasure(al);
                }
            }
            // Taken after reporting, so the next call differences against this poll. A shallow
            // copy is enough because the list holds only immutable Double objects.
            prevList=(ArrayList)tmpList.clone();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the SNMP command for the OID and parses the rhs entries; if the command fails, -5.0 is
     * returned.
     */
    public double getMeasure(String oid) {

        boolean snmp_status = runSnmpCmdForOid(oid);

        String value = "";
        double ret=-5.0;

        if (snmp_status) {

            // ret is overwritten on each entry, so the last rhs value decides the result, and a
            // parse failure on it gives -5.0 even if earlier entries parsed.
            for(int i=0; i < lhs.length; i++) {
                String val=rhs[i];
                try {
                    ret=Double.parseDouble(val);
                } catch(Exception e){
                    ret=-5.0;
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns curval minus preval only when preval is non-negative and curval has not dropped
     * below it. A -5.0 baseline or a decrease gives -5.0; for example, 4.0 and 2.5 MB give 1.5.
     */
    private double getDiffValue(double curval, double preval) {

        double ret=-5.0;

        try {
            if(preval >= 0.0 && curval >= preval) {
                ret=curval - preval;
            }
        } catch(Exception e) {
            ret=-5.0;
            e.printStackTrace();
        }
        return ret;
    }

}
