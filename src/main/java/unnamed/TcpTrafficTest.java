/*
 * Measures TCP segment traffic as four values: received, sent and retransmitted segments per
 * second, and retransmitted segments as a percentage of sent ones. computeMeasures reads the three
 * counters in s_counters through EgJNIUtil, either locally or, when meAgentless and isPerfmon are
 * set, from a remote host by its NetBIOS name. It first tries the "TCP" object, falls back to
 * "TCPv4" and adds "TCPv6" values when that object answers, keeping the chosen object in s_object
 * for later runs. When tracing is on it also gathers per-process connection data through
 * TcpResmonUtil, TcpRowDetails and getProcessesInfo into the three public collections.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpTrafficTest extends GenericTest
{

   /**
    * Segments_sent_min sets the minimum sent rate below which no percentage is computed, or -1 for
    * no minimum when it is absent or not an integer; Trace set to yes or true turns on tracing;
    * Event_capture_interval_in_secs sets the trace interval, falling back to 30.
    */
   public TcpTrafficTest(String params[])
   {
      super(params);
      jnirpc = null;
      jnirpc3 = null;
      defValue = -5D;
      isTcpV6 = false;
      s_object = null;
      Segment_sent_rate = -1;
      activityTrace = false;
      eventCaptureTimeSecs = 30;
      segmentsReceivedDD = new ArrayList();
      tcpRowDetailList = new ArrayList();
      pidImageNameHash = new Hashtable();
      setMeasureCount(i_measures_count);
      isDynamicInfoTest = true;
      String segment_sent_min = getValueForParam("Segments_sent_min");
      if (segment_sent_min != null && segment_sent_min.length() != 0)
      {
         try
         {
            Segment_sent_rate = Integer.parseInt(segment_sent_min);
         }
         catch (Exception e)
         {
            Segment_sent_rate = -1;
         }
      } else
      {
         Segment_sent_rate = -1;
      }
      String trace = getValueForParam("Trace");
      if (trace != null && (trace.equalsIgnoreCase("yes") || trace.equalsIgnoreCase("true")))
      {
         activityTrace = true;
      } else
      {
         activityTrace = false;
      }
      String ecst = getValueForParam("Event_capture_interval_in_secs");
      if (ecst != null && ecst.trim().length() > 0)
      {
         try
         {
            eventCaptureTimeSecs = Integer.parseInt(ecst.trim());
         }
         catch (Exception e)
         {
            eventCaptureTimeSecs = 30;
         }
      }
   }

   /**
    * Fills all four measure slots with defValue, -5, and passes them to addNewMeasure.
    */
   public void setDefaultValues()
   {
      ArrayList defValues = new ArrayList();
      for (int i = 0; i < i_measures_count; i++)
      {
         defValues.add(new Double(defValue));
      }

      addNewMeasure(defValues);
   }

   public void freeTest()
   {
      segmentsReceivedDD = new ArrayList();
      tcpRowDetailList = new ArrayList();
      pidImageNameHash = new Hashtable();
   }

   public void computeMeasures(Hashtable controlArgs)
   {
      try
      {
         // The trace collections are reset at the start of every run, so data from an earlier run
         // is not carried into a run without tracing.
         segmentsReceivedDD = new ArrayList();
         tcpRowDetailList = new ArrayList();
         pidImageNameHash = new Hashtable();
         ArrayList values = new ArrayList();
         double perfValues[] = null;
         double perfValuesForV6[] = null;
         if (!meAgentless)
         {
            if (jnirpc == null)
            {
               jnirpc = new EgJNIUtil();
               if (jnirpc == null)
               {
                  setDefaultValues();
                  stopTest();
                  s_object = null;
                  return;
               }
            }
            // Probing happens only while s_object is null; once an object answers, later runs read
            // it directly.
            if (s_object == null)
            {
               if (jnirpc.getCounterValue(s_object1, s_counters) != null)
               {
                  s_object = s_object1;
               } else
               {
                  // stopTest clears both handles before new ones are made for the TCPv4 and TCPv6
                  // probes.
                  stopTest();
                  jnirpc = new EgJNIUtil();
                  jnirpc3 = new EgJNIUtil();
                  if (jnirpc.getCounterValue(s_object2, s_counters) != null)
                  {
                     s_object = s_object2;
                     perfValuesForV6 = jnirpc3.getCounterValue(s_object3, s_counters);
                     if (perfValuesForV6 != null)
                     {
                        isTcpV6 = true;
                     } else
                     {
                        isTcpV6 = false;
                     }
                  } else
                  {
                     setDefaultValues();
                     stopTest();
                     s_object = null;
                     return;
                  }
               }
            }
            perfValues = jnirpc.getCounterValue(s_object, s_counters);
            // TCPv6 values are read only after the probe found that object; on the plain TCP path
            // jnirpc3 is not created.
            if (isTcpV6 && jnirpc3 != null)
            {
               perfValuesForV6 = jnirpc3.getCounterValue(s_object3, s_counters);
            }
         } else
            if (isPerfmon)
            {
               checkNbt();
               // Without a NetBIOS name no remote read is possible, so the run logs an error and
               // reports defaults.
               if (nbtName == null)
               {
                  errorMsg = (new StringBuilder("Failed to get the NETBios name for  ")).append(targetHost).toString();
                  logToErrorFile("ERROR", entity, errorMsg);
                  setDefaultValues();
                  stopTest();
                  return;
               }
               if (jnirpc == null)
               {
                  EgJNIUtil.isHostAvailable(nbtName);
                  jnirpc = new EgJNIUtil();
                  jnirpc3 = new EgJNIUtil();
               }
               if (jnirpc != null)
               {
                  if (s_object == null)
                  {
                     if (jnirpc.getCounterValue(s_object1, s_counters, nbtName, "perfmon") != null)
                     {
                        s_object = s_object1;
                     } else
                     {
                        stopTest();
                        jnirpc = new EgJNIUtil();
                        if (jnirpc.getCounterValue(s_object2, s_counters, nbtName, "perfmon") != null)
                        {
                           s_object = s_object2;
                           jnirpc3 = new EgJNIUtil();
                           perfValuesForV6 = jnirpc3.getCounterValue(s_object3, s_counters, nbtName, "perfmon");
                           if (perfValuesForV6 != null)
                           {
                              isTcpV6 = true;
                           } else
                           {
                              isTcpV6 = false;
                           }
                        } else
                        {
                           setDefaultValues();
                           stopTest();
                           return;
                        }
                     }
                  }
                  perfValues = jnirpc.getCounterValue(s_object, s_counters, nbtName, "perfmon");
                  if (isTcpV6 && jnirpc3 != null)
                  {
                     perfValuesForV6 = jnirpc3.getCounterValue(s_object3, s_counters, nbtName, "perfmon");
                  }
               }
            }
         // Fewer than three values means a counter is missing; defaults are reported and s_object
         // is cleared so the next run probes again.
         if (perfValues == null || perfValues.length < 3)
         {
            setDefaultValues();
            stopTest();
            s_object = null;
            return;
         }
         double final_cval = -1D;
         double final_ncval = -1D;
         double final_retrans = -1D;
         double segmentsReceived = perfValues[0];
         double segmentsSent = perfValues[1];
         double segmentsRetransmitted = perfValues[2];
         // Received takes the v6 value alone when the v4 value is negative and the sum otherwise,
         // while sent and retransmitted add the v6 value in both branches. Example: v4 sent 120
         // and v6 sent 30 give 150.
         if (perfValuesForV6 != null && perfValuesForV6.length >= 3)
         {
            if (segmentsReceived >= 0.0D)
            {
               segmentsReceived += perfValuesForV6[0];
            } else
            {
               segmentsReceived = perfValuesForV6[0];
            }
            if (segmentsSent > 0.0D)
            {
               segmentsSent += perfValuesForV6[1];
            } else
            {
               segmentsSent += perfValuesForV6[1];
            }
            if (segmentsRetransmitted > 0.0D)
            {
               segmentsRetransmitted += perfValuesForV6[2];
            } else
            {
               segmentsRetransmitted += perfValuesForV6[2];
            }
         }
         // Any negative value left after merging is reported as -5.
         double cval;
         if (segmentsSent < 0.0D)
         {
            cval = -5D;
         } else
         {
            cval = segmentsSent;
         }
         double ncval;
         if (segmentsReceived < 0.0D)
         {
            ncval = -5D;
         } else
         {
            ncval = segmentsReceived;
         }
         double sretrans;
         if (segmentsRetransmitted < 0.0D)
         {
            sretrans = -5D;
         } else
         {
            sretrans = segmentsRetransmitted;
         }
         double finalrtrans = -5D;
         // The percentage stays -5 when a minimum is set and the sent rate is below it. Otherwise
         // retransmitted over sent is scaled to 100 and capped there: 5 out of 200 gives 2.5,
         // retransmissions with no sent segments give 100, no retransmissions give 0, and a
         // negative retransmitted value leaves -5.
         if (Segment_sent_rate < 0 || cval >= (double)Segment_sent_rate)
         {
            if (sretrans > 0.0D)
            {
               if (cval <= 0.0D)
               {
                  finalrtrans = 100D;
               } else
               {
                  finalrtrans = (sretrans / cval) * 100D;
                  if (finalrtrans > 100D)
                  {
                     finalrtrans = 100D;
                  }
               }
            } else
               if (sretrans == 0.0D)
               {
                  finalrtrans = 0.0D;
               }
         }
         // Tracing fills segmentsReceivedDD with per-process rates over eventCaptureTimeSecs,
         // tcpRowDetailList with connection rows and pidImageNameHash with process names.
         if (activityTrace)
         {
            TcpResmonUtil trmu = new TcpResmonUtil(eventCaptureTimeSecs);
            if (trmu != null)
            {
               trmu.getTcpResRowDetails();
               segmentsReceivedDD = trmu.getTCPData();
               tcpRowDetailList = TcpRowDetails.getTcpConnections();
               getProcessesInfo();
            }
         }
         // The order received, sent, retransmitted, percentage matches the counter order in
         // s_counters and the four slots of i_measures_count.
         values.add(new Double(ncval));
         values.add(new Double(cval));
         values.add(new Double(sretrans));
         values.add(new Double(finalrtrans));
         addNewMeasure(values);
      }
      catch (Exception e)
      {
         // An exception thrown before addNewMeasure leaves this run without a measure row.
         System.out.println((new StringBuilder("[")).append(entity).append("] Exception occured while calling the computeMeasures(-) ").append(e).toString());
         String stackTrace = EgInstallInfo.getStackTraceAsString(e);
         logToErrorFile("ERROR", entity, stackTrace);
         e.printStackTrace();
      }
   }

   /**
    * Stops both counter handles and nulls them, so the next computeMeasures creates new ones.
    */
   public void stopTest()
   {
      if (jnirpc != null)
      {
         jnirpc.stop();
         jnirpc = null;
      }
      if (jnirpc3 != null)
      {
         jnirpc3.stop();
         jnirpc3 = null;
      }
   }

   /**
    * Maps each process id to a two-element list of a description and a process name in
    * pidImageNameHash. CpuUtil supplies '|'-separated rows whose first field is the name and
    * fourth the pid; _total and idle entries are skipped, and a pid that is not a number drops the
    * row.
    */
   public void getProcessesInfo()
   {
      ArrayList psData = null;
      Hashtable pidNameHash = new Hashtable();
      Hashtable procNameHash = new Hashtable();
      if (!meAgentless)
      {
         String osName = System.getProperty("os.name");
         CpuUtil cpu = new CpuUtil(true);
         cpu.setOS(osName);
         psData = cpu.execute(false, true);
         pidNameHash = CpuUtil.getPidMap("localhost");
      } else
      {
         CpuUtil cpu = new CpuUtil(targetHost, true);
         cpu.setOS(alos);
         psData = cpu.execute(true, true);
         pidNameHash = CpuUtil.getPidMap(targetHost);
      }
      if (pidNameHash == null)
      {
         pidNameHash = new Hashtable();
      }
      if (psData == null || psData.size() == 0)
      {
         return;
      }
      ArrayList al = null;
      for (int i = 0; i < psData.size(); i++)
      {
         String ps = (String)psData.get(i);
         if (psData == null || ps.length() <= 0)
         {
            continue;
         }
         StringTokenizer fields = new StringTokenizer(ps, "|");
         fields.countTokens();
         String pname = fields.nextToken();
         if (pname == null)
         {
            continue;
         }
         pname = pname.toLowerCase();
         if (pname.startsWith("_total") || pname.startsWith("idle"))
         {
            continue;
         }
         // skip the cpu and memory fields
         fields.nextToken();
         fields.nextToken();
         // A row with fewer than four fields throws from nextToken; the exception leaves this
         // method and is caught in computeMeasures before the measures are added.
         String pid = fields.nextToken();
         // The description comes from EgMainAgent.processNameDescHash, keyed by the lowercased
         // name, falling back to that name itself.
         String procName = (String)EgMainAgent.processNameDescHash.get(pname);
         if (procName == null || procName.trim().length() == 0)
         {
            procName = pname;
         }
         try
         {
            Long pidLong = new Long(pid);
            // A name found in pidNameHash for this pid replaces the one from the row.
            String procN = (String)pidNameHash.get((new StringBuilder(String.valueOf(pidLong))).toString());
            if (procN != null && procN.length() > 0)
            {
               pname = procN;
            }
         }
         catch (Exception ncex)
         {
            continue;
         }
         // A quoted name is cut to the text between the opening quote and the last quote, so
         // "C:\app\x.exe" -a becomes C:\app\x.exe.
         if (pname.startsWith("\""))
         {
            pname = pname.trim();
            pname = pname.substring(1, pname.lastIndexOf("\""));
         }
         al = new ArrayList();
         al.add(procName);
         al.add(pname);
         // The key is the pid text as read, not the parsed number.
         pidImageNameHash.put(pid, al);
      }

   }

   private static int i_measures_count = 4;
   EgJNIUtil jnirpc;
   EgJNIUtil jnirpc3;
   private static String s_object1 = "TCP";
   private static String s_object2 = "TCPv4";
   private static String s_object3 = "TCPv6";
   /**
    * Counter order fixes the perfValues indexes: 0 received, 1 sent, 2 retransmitted.
    */
   private static String s_counters[] = {
      "Segments Received/sec", "Segments Sent/sec", "Segments Retransmitted/sec"
   };
   private double defValue;
   private boolean isTcpV6;
   /**
    * Name of the object that answered the probe; null means the next run probes again.
    */
   private String s_object;
   /**
    * Minimum sent rate for computing the percentage; -1 means none.
    */
   private int Segment_sent_rate;
   private boolean activityTrace;
   private int eventCaptureTimeSecs;
   public ArrayList segmentsReceivedDD;
   public ArrayList tcpRowDetailList;
   public Hashtable pidImageNameHash;

   public static void main(String args[])
   {

   }
}
