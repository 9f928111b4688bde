/*
 * Turns raw per-IP city records into one averaged measure row per IP for the current
 * reportingName. computeMeasures calls collectMetrics and then reads two tables keyed by
 * reportingName: cityDetailsHash, which gives each IP a list of records, and cityDetailsDDHash,
 * which becomes ddHash. For each IP it folds every record's Double fields into running totals. It
 * then averages or clamps those totals and hands the resulting list to addNewMeasure under the IP
 * name. A negative reading replaces a total with -5. The later divisions only touch positive
 * totals, so that marker reaches the output undivided.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgCityTest extends VmgGeoTestBase {
   /**
    * Set from cityDetailsDDHash during computeMeasures and reset to an empty table by freeTest.
    * Because it is reassigned rather than cleared, resetting it never empties the table it was
    * taken from.
    */
   public Hashtable ddHash;

   /**
    * The measure count is set from the inherited measureCount. computeMeasures compares that value
    * with 24 to decide whether the twelve extended values are read and emitted.
    */
   public VmgCityTest(String[] param) {
      super(param);
      ddHash = new Hashtable();
      this.setMeasureCount(measureCount);
      this.isNewDynamicInfoTest = true;
   }

   /**
    * Minimize reference.
    */
   @Override
   public void freeTest() {
      // Swapping in a new table drops only this object's reference. The table still held in
      // cityDetailsDDHash is left as it was.
      ddHash = new Hashtable();
   }

   @Override
   public void computeMeasures(Hashtable resultsCache) {
      try {
         // Resetting here keeps an early return below from leaving the previous run's table in
         // ddHash.
         ddHash = new Hashtable();
         collectMetrics();
         Hashtable r;
         String ipName;
         // r maps IP names to lists of records for this reportingName. A missing or empty entry
         // ends the run without adding any measure.
         r = (Hashtable) cityDetailsHash.get(reportingName);
         if ((r == null) || (r.size() == 0)) return;
         // This is null when cityDetailsDDHash has no entry for reportingName. The loop below does
         // not read ddHash.
         ddHash = (Hashtable) cityDetailsDDHash.get(reportingName);
         Enumeration e = r.keys();
         while (e.hasMoreElements()) {
            ipName = (String) e.nextElement();
            ArrayList cityDetails = (ArrayList) r.get(ipName);
            // Skipping empty lists guarantees recordCount is at least 1, so the unconditional
            // divisions after the loop never divide by zero.
            if ((cityDetails == null) || (cityDetails.size() == 0)) continue;
            double vmContiguity = 0;
            double vmproxyContiguity = 0;
            double avgLoad = 0;
            double totalLoad = 0;
            double rt1 = 0;
            double rt2 = 0;
            double sslrt = 0;
            double sslrt2 = 0;
            double avgrt3 = 0;
            double avgrt4 = 0;
            double rt3Max = 0;
            double avg_byter = 0;
            double avg_bytet = 0;
            double sslrt5 = 0;
            double sslrt6 = 0;
            double avgfps = 0;
            double memused = 0;
            double avg_sslrtt = 0;
            double avg_bitspersecondr = 0;
            double avg_bitspersecondt = 0;
            double totalSentBytes = 0;
            double avg_rtt = 0;
            int rtCount = 0;
            int sslCount = 0;

            double avgDNSLookupTime = 0;
            double avgDNSReverseLookupTime = 0;
            double avgWLANSignalStrength = 0;
            double avgNetworkDownlinkSpeed = 0;
            double avgNetworkUplinkSpeed = 0;
            double avgLatency = 0;
            double avgcl_bitspersecondr = 0;
            double avgcl_bitspersecondt = 0;
            double avgNetworkByteReceived = 0;
            double avgNetworkBytesSent = 0;
            double vlcRenderingFps = 0;
            double avgNetworkVm_nicv = 0;
            // Holding the count as a double makes every later division floating-point.
            double recordCount = cityDetails.size();
            // a negative reading marks the aggregated value as unavailable (-5)
            for (int i = 0; i < recordCount; i++) {
               // Each record is itself a list. Every field from index 7 on is cast to Double, so a
               // null or non-Double there throws, and the catch at the end stops processing for
               // all remaining IPs.
               ArrayList record = (ArrayList) cityDetails.get(i);
               String location = (String) record.get(0);
               double timeStamp = (Double) record.get(7);
               double contiguity = (Double) record.get(8);
               double proxyContiguity = (Double) record.get(9);
               double avgLoadTime = (Double) record.get(10);
               double totalLoadTime = (Double) record.get(11);
               double rt3 = (Double) record.get(12);
               double rt4 = (Double) record.get(13);
               double maxRTT3 = (Double) record.get(14);
               double maxRTT4 = (Double) record.get(15);
               double avgfps1 = (Double) record.get(16);
               double memused1 = (Double) record.get(17);
               double totalMem = (Double) record.get(18);
               double physical_cpu = (Double) record.get(19);
               double logical_cpu = (Double) record.get(20);
               double sslUsed = (Double) record.get(21);
               double sslContiguity = (Double) record.get(22);
               double recv = (Double) record.get(23);
               double send = (Double) record.get(24);
               double rt3Avg = (Double) record.get(25);
               double rt4Avg = (Double) record.get(26);
               double sslrt3 = (Double) record.get(27);
               double sslrt3Avg = (Double) record.get(28);
               double fps = (Double) record.get(29);
               double rbytes_per_sec = (Double) record.get(30);
               double sent_bytes_per_sec = (Double) record.get(31);
               double rtt1 = (Double) record.get(32);
               // The extended fields are read only when measureCount exceeds 24. That matches the
               // twelve extra values appended to the output, so row length and measure count stay
               // in step.
               if (record.size() > 32 && measureCount > 24) {
                  double avgGuestDNSLookupTime = (Double) record.get(33);
                  double avgGuestDNSReverseLookupTime = (Double) record.get(34);
                  double wlanSignalStrength = (Double) record.get(35);
                  double networkDownlinkSpeed = (Double) record.get(36);
                  double networkUplinkSpeed = (Double) record.get(37);
                  double latency = (Double) record.get(38);
                  double cl_bitspersecondr = (Double) record.get(39);
                  double cl_bitspersecondt = (Double) record.get(40);
                  double cl_byter = (Double) record.get(41);
                  double cl_bytet = (Double) record.get(42);
                  double vlcRenderingFpsScore = (Double) record.get(43);
                  double vm_nicv = (Double) record.get(44);
                  boolean supported = (Boolean) record.get(45);
                  if (avgGuestDNSLookupTime >= 0) {
                     avgDNSLookupTime = avgDNSLookupTime + avgGuestDNSLookupTime;
                  } else {
                     avgDNSLookupTime = -5;
                  }
                  if (avgGuestDNSReverseLookupTime >= 0) {
                     avgDNSReverseLookupTime = avgDNSReverseLookupTime + avgGuestDNSReverseLookupTime;
                  } else {
                     avgDNSReverseLookupTime = -5;
                  }
                  if (wlanSignalStrength >= 0) {
                     avgWLANSignalStrength = avgWLANSignalStrength + wlanSignalStrength;
                  } else {
                     avgWLANSignalStrength = -5;
                  }
                  if (networkDownlinkSpeed >= 0) {
                     avgNetworkDownlinkSpeed = avgNetworkDownlinkSpeed + networkDownlinkSpeed;
                  } else {
                     avgNetworkDownlinkSpeed = -5;
                  }
                  if (networkUplinkSpeed >= 0) {
                     avgNetworkUplinkSpeed = avgNetworkUplinkSpeed + networkUplinkSpeed;
                  } else {
                     avgNetworkUplinkSpeed = -5;
                  }
                  if (latency >= 0) {
                     avgLatency = avgLatency + latency;
                  } else {
                     avgLatency = -5;
                  }
                  if (cl_bitspersecondr >= 0) {
                     avgcl_bitspersecondr = avgcl_bitspersecondr + cl_bitspersecondr;
                  } else {
                     avgcl_bitspersecondr = -5;
                  }
                  if (cl_bitspersecondt >= 0) {
                     avgcl_bitspersecondt = avgcl_bitspersecondt + cl_bitspersecondt;
                  } else {
                     avgcl_bitspersecondt = -5;
                  }
                  if (cl_byter >= 0) {
                     avgNetworkByteReceived = avgNetworkByteReceived + cl_byter;
                  } else {
                     avgNetworkByteReceived = -5;
                  }
                  if (cl_bytet >= 0) {
                     avgNetworkBytesSent = avgNetworkBytesSent + cl_bytet;
                  } else {
                     avgNetworkBytesSent = -5;
                  }
                  if (vlcRenderingFpsScore >= 0) {
                     vlcRenderingFps = vlcRenderingFps + vlcRenderingFpsScore;
                  } else {
                     vlcRenderingFps = -5;
                  }
                  if (vm_nicv >= 0) {
                     avgNetworkVm_nicv = avgNetworkVm_nicv + vm_nicv;
                  } else {
                     avgNetworkVm_nicv = -5;
                  }
               }
               // Contiguity and load readings add only when strictly positive, yet every record
               // still counts in the divisor. For example, readings 80, -1 and 100 give 180 / 3 =
               // 60.
               if (contiguity > 0) vmContiguity = vmContiguity + contiguity;
               if (proxyContiguity > 0)
                  vmproxyContiguity = vmproxyContiguity + proxyContiguity;
               if (avgLoadTime > 0) avgLoad = avgLoad + avgLoadTime;
               if (totalLoadTime > 0) totalLoad = totalLoad + totalLoadTime;
               // rtCount counts only non-negative samples and rt2 keeps the largest. For example,
               // samples 10 and 30 give rtCount 2, rt1 40 and rt2 30, and rt1 later becomes 40 / 2
               // = 20.
               if (rt3 >= 0) {
                  rtCount++;
                  rt1 = rt1 + rt3;
                  if (rt3 > rt2) rt2 = rt3;
               } else {
                  rt1 = -5;
                  rt2 = -5;
               }
               // This follows the same scheme as rt1/rt2: sslCount counts valid samples, sslrt
               // sums them and sslrt2 keeps the maximum.
               if (sslrt3 >= 0) {
                  sslCount++;
                  sslrt = sslrt + sslrt3;
                  if (sslrt3 > sslrt2) sslrt2 = sslrt3;
               } else {
                  sslrt = -5;
                  sslrt2 = -5;
               }
               if (rt4 >= 0) {
                  avgrt3 = avgrt3 + rt4;
               } else {
                  avgrt3 = -5;
               }
               if (maxRTT3 >= 0) {
                  avgrt4 = avgrt4 + maxRTT3;
               } else {
                  avgrt4 = -5;
               }
               if (sslrt3Avg >= 0) {
                  rt3Max = rt3Max + sslrt3Avg;
               } else {
                  rt3Max = -5;
               }
               if (recv >= 0) {
                  avg_byter = avg_byter + recv;
               } else {
                  avg_byter = -5;
               }
               if (send >= 0) {
                  avg_bytet = avg_bytet + send;
               } else {
                  avg_bytet = -5;
               }
               if (rt3Avg >= 0) {
                  sslrt5 = sslrt5 + rt3Avg;
               } else {
                  sslrt5 = -5;
               }
               if (rt4Avg >= 0) {
                  sslrt6 = sslrt6 + rt4Avg;
               } else {
                  sslrt6 = -5;
               }
               // avgfps takes two fields from each record, maxRTT4 here and avgfps1 below, so its
               // total is the sum of both before averaging.
               if (maxRTT4 >= 0) {
                  avgfps = avgfps + maxRTT4;
               } else {
                  avgfps = -5;
               }
               if (avgfps1 >= 0) {
                  avgfps = avgfps + avgfps1;
               } else {
                  avgfps = -5;
               }
               // memused accumulates four fields per record (memused1, totalMem, physical_cpu,
               // logical_cpu) into a single total.
               if (memused1 >= 0) {
                  memused = memused + memused1;
               } else {
                  memused = -5;
               }
               if (totalMem >= 0) {
                  memused = memused + totalMem;
               } else {
                  memused = -5;
               }
               if (physical_cpu >= 0) {
                  memused = memused + physical_cpu;
               } else {
                  memused = -5;
               }
               if (logical_cpu >= 0) {
                  memused = memused + logical_cpu;
               } else {
                  memused = -5;
               }
               // avg_sslrtt likewise sums two fields per record, sslUsed and sslContiguity.
               if (sslUsed >= 0) {
                  avg_sslrtt = avg_sslrtt + sslUsed;
               } else {
                  avg_sslrtt = -5;
               }
               if (sslContiguity >= 0) {
                  avg_sslrtt = avg_sslrtt + sslContiguity;
               } else {
                  avg_sslrtt = -5;
               }
               if (fps >= 0) {
                  avg_bitspersecondr = avg_bitspersecondr + fps;
               } else {
                  avg_bitspersecondr = -5;
               }
               if (rbytes_per_sec >= 0) {
                  avg_bitspersecondt = avg_bitspersecondt + rbytes_per_sec;
               } else {
                  avg_bitspersecondt = -5;
               }
               if (sent_bytes_per_sec >= 0) {
                  totalSentBytes = totalSentBytes + sent_bytes_per_sec;
               } else {
                  totalSentBytes = -5;
               }
               if (rtt1 >= 0) {
                  avg_rtt = avg_rtt + rtt1;
               } else {
                  avg_rtt = -5;
               }
            }
            // These four sums are divided unconditionally because they only ever receive positive
            // readings. combinedLoad is then the sum of the two load averages.
            vmContiguity = vmContiguity / recordCount;
            vmproxyContiguity = vmproxyContiguity / recordCount;
            avgLoad = avgLoad / recordCount;
            totalLoad = totalLoad / recordCount;
            double combinedLoad = avgLoad + totalLoad;
            // The response-time sums are divided by their count of valid samples, not by
            // recordCount. A zero count leaves the value as it is.
            if (rtCount > 0) rt1 = rt1 / (double) rtCount;
            if (sslCount > 0) sslrt = sslrt / (double) sslCount;
            // Only positive totals are divided, so a -5 marker or a zero total passes through
            // unchanged.
            if (avgrt3 > 0) avgrt3 = avgrt3 / recordCount;
            if (avgrt4 > 0) avgrt4 = avgrt4 / recordCount;
            // When both averages are non-negative, rt3Max is replaced by their sum and the
            // sslrt3Avg total gathered in the loop is dropped. Otherwise that total is kept
            // without division.
            if (avgrt3 >= 0 && avgrt4 >= 0) {
               rt3Max = avgrt3 + avgrt4;
            }
            if (avg_byter > 0) avg_byter = avg_byter / recordCount;
            if (avg_bytet > 0) avg_bytet = avg_bytet / recordCount;
            if (sslrt5 > 0) sslrt5 = sslrt5 / recordCount;
            if (sslrt6 > 0) sslrt6 = sslrt6 / recordCount;
            if (avgfps > 0) avgfps = avgfps / recordCount;
            if (memused > 0) memused = memused / recordCount;
            if (avg_sslrtt > 0) avg_sslrtt = avg_sslrtt / recordCount;
            // The order matters here: avg_bitspersecondt is divided by the undivided
            // avg_bitspersecondr total before that total is averaged. For example, totals 200 and
            // 50 over 2 records give 200 / 50 = 4, then 50 / 2 = 25.
            if (avg_bitspersecondt > 0)
               avg_bitspersecondt = avg_bitspersecondt / avg_bitspersecondr;
            if (avg_bitspersecondr > 0)
               avg_bitspersecondr = avg_bitspersecondr / recordCount;
            if (avg_rtt > 0) avg_rtt = avg_rtt / recordCount;
            // After averaging, vmContiguity, vmproxyContiguity and avg_byter are capped at 100.
            if (vmContiguity > 100) vmContiguity = 100;
            if (vmproxyContiguity > 100) vmproxyContiguity = 100;
            if (avg_byter > 100) avg_byter = 100;
            // The extended totals are averaged over all records using the same positive-only rule.
            // When measureCount is 24 or less they stay at zero and are not emitted.
            if (avgDNSLookupTime > 0) avgDNSLookupTime = avgDNSLookupTime / recordCount;
            if (avgDNSReverseLookupTime > 0)
               avgDNSReverseLookupTime = avgDNSReverseLookupTime / recordCount;
            if (avgWLANSignalStrength > 0)
               avgWLANSignalStrength = avgWLANSignalStrength / recordCount;
            if (avgNetworkDownlinkSpeed > 0)
               avgNetworkDownlinkSpeed = avgNetworkDownlinkSpeed / recordCount;
            if (avgNetworkUplinkSpeed > 0)
               avgNetworkUplinkSpeed = avgNetworkUplinkSpeed / recordCount;
            if (avgLatency > 0) avgLatency = avgLatency / recordCount;
            if (avgcl_bitspersecondr > 0)
               avgcl_bitspersecondr = avgcl_bitspersecondr / recordCount;
            if (avgcl_bitspersecondt > 0)
               avgcl_bitspersecondt = avgcl_bitspersecondt / recordCount;
            if (avgNetworkByteReceived > 0)
               avgNetworkByteReceived = avgNetworkByteReceived / recordCount;
            if (avgNetworkBytesSent > 0)
               avgNetworkBytesSent = avgNetworkBytesSent / recordCount;
            if (vlcRenderingFps > 0) vlcRenderingFps = vlcRenderingFps / recordCount;
            if (avgNetworkVm_nicv > 0)
               avgNetworkVm_nicv = avgNetworkVm_nicv / recordCount;
            // Row layout: the record count comes first, followed by 23 aggregates, 24 values in
            // total. When measureCount exceeds 24, twelve extended averages are appended, giving
            // 36.
            ArrayList converted = new ArrayList();
            converted.add(new Double(recordCount));
            converted.add(new Double(vmContiguity));
            converted.add(new Double(vmproxyContiguity));
            converted.add(new Double(avgLoad));
            converted.add(new Double(totalLoad));
            converted.add(new Double(combinedLoad));
            converted.add(new Double(rt1));
            converted.add(new Double(rt2));
            converted.add(new Double(sslrt));
            converted.add(new Double(sslrt2));
            converted.add(new Double(avgrt3));
            converted.add(new Double(avgrt4));
            converted.add(new Double(rt3Max));
            converted.add(new Double(avg_byter));
            converted.add(new Double(avg_bytet));
            converted.add(new Double(sslrt5));
            converted.add(new Double(sslrt6));
            converted.add(new Double(avgfps));
            converted.add(new Double(memused));
            converted.add(new Double(avg_sslrtt));
            converted.add(new Double(avg_bitspersecondr));
            converted.add(new Double(avg_bitspersecondt));
            converted.add(new Double(totalSentBytes));
            converted.add(new Double(avg_rtt));
            if (measureCount > 24) {
               converted.add(new Double(avgDNSLookupTime));
               converted.add(new Double(avgDNSReverseLookupTime));
               converted.add(new Double(avgWLANSignalStrength));
               converted.add(new Double(avgNetworkDownlinkSpeed));
               converted.add(new Double(avgNetworkUplinkSpeed));
               converted.add(new Double(avgLatency));
               converted.add(new Double(avgcl_bitspersecondr));
               converted.add(new Double(avgcl_bitspersecondt));
               converted.add(new Double(avgNetworkByteReceived));
               converted.add(new Double(avgNetworkBytesSent));
               converted.add(new Double(vlcRenderingFps));
               converted.add(new Double(avgNetworkVm_nicv));
            }
            // Each IP name under this reportingName produces one measure row.
            addNewMeasure(ipName, converted);
         }
      } catch (Exception s) {
         // Any exception, such as a bad cast, ends the whole loop. Rows already passed to
         // addNewMeasure for earlier IPs are not withdrawn.
         logToErrorFile("ERROR", "VmgCityTest", EgInstallInfo.getStackTraceAsString(s));
         s.printStackTrace();
      }
   }
}
