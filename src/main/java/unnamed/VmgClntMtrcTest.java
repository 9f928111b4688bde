/*
 * Gathers client-side network figures for one guest VM and records a single nine-value measure row
 * under the VM's descriptor. computeMeasuresFor runs three commands through getVmgTestResult, but
 * only for a wmi or tcp inside view: a trace path, a Wi-Fi signal query and a ping test. The
 * trace-path output is required, and without at least two lines no row is produced. The Wi-Fi
 * output yields a signal strength, a 0-4 level and a descriptor string kept in wifiSignalDDList.
 * The ping output supplies response, packet-loss, CPU and memory values. Any figure that is
 * missing stays at 0, except the signal values, which become -5 when there is no Wi-Fi output at
 * all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgClntMtrcTest extends VmgTestBase {
   /**
    * Maps the reported descriptor to the trace-path output lines. computeMeasuresFor replaces it
    * at the start of every call, so it only ever holds the latest VM.
    */
   public Hashtable localISP_ipDetails = new Hashtable();
   /**
    * Maps a descriptor to its rebuilt Wi-Fi descriptor string. Unlike localISP_ipDetails it is not
    * reset per call, only in freeTest, so entries from earlier VMs remain.
    */
   public Hashtable wifiSignalDDList = new Hashtable();
   public boolean debugOn = false;

   public VmgClntMtrcTest(String[] d) {
      super(d);
      this.setMeasureCount(measureCount);
   }

   public static void main(String[] arg) {
      System.out.println("Hello World!");
   }

   @Override
   public boolean parse(ArrayList resultList, Hashtable resultTable) throws Exception {
      // This always returns false and never touches its arguments.
      return false;
   }

   /**
    * Free up reference.
    */
   @Override
   public void freeTest() {
      localISP_ipDetails = new Hashtable();
      wifiSignalDDList = new Hashtable();
   }

   @Override
   public void computeMeasuresFor(VmGuest vm) {
      localISP_ipDetails = new Hashtable();
      // Guests that fail isOperatingSystem(0), or null ones, produce no measure.
      if (vm == null || !vm.isOperatingSystem(0)) return;

      String ipsInDD = getDescriptorToReport(vm);
      // The trimmed descriptor is both the key for the two tables and the name the measure row is
      // added under.
      if (ipsInDD == null || ipsInDD.trim().length() == 0) return;
      ipsInDD = ipsInDD.trim();

      String trimDD = null;

      double signalStrength = 0, signalLevel = 0;
      ArrayList ipOutputList = null;
      ArrayList wifiSignalOutList = null;
      ArrayList pingOutputList = null;

      double avgLocalPingResponse = 0.0;
      double avgLocalPingResponseWORDNS = 0.0;
      double avgPingPacketLoss = 0.0;
      double avgPingPacketLossWORDNS = 0.0;
      double vmCPULoad = 0;
      double vmMemUsed = 0;
      double vmDiskFree = 0;

      CommandInfo ipCommand = VmCommands.getIpFromTracePathCmd(vm);
      // Each command runs only for a wmi or tcp inside view. With any other view, ipOutputList
      // stays null and the method returns at the next check.
      if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp"))
            && vm.isOperatingSystem(0)) {
         ipOutputList = getVmgTestResult(vm, ipCommand);
         if (debugOn) System.out.println("[VmgClntMtrcTest] IPOutputList =>"
               + ipOutputList + " for the command =>" + ipCommand.getCommand());
      }
      // A trace path with fewer than two lines ends the call before the Wi-Fi and ping commands
      // run.
      if (ipOutputList == null || ipOutputList.size() < 2) {
         System.out
               .println("No IP Found in trace path. Hence it is return..");
         return;
      }

      localISP_ipDetails.put(ipsInDD, ipOutputList);

      CommandInfo wifiSignalInfo = VmCommands.getWifiSignalInfoCmd(vm);
      if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp"))
            && vm.isOperatingSystem(0)) {
         wifiSignalOutList = getVmgTestResult(vm, wifiSignalInfo);
         if (debugOn) System.out.println("[VmglogonDetTest] wifiSignalOutList =>"
               + wifiSignalOutList + " for the command =>"
               + wifiSignalInfo.getCommand());
      }

      if (wifiSignalOutList != null && wifiSignalOutList.size() > 0) {
         String signalDetail = (String) wifiSignalOutList.get(0);
         if (signalDetail != null && signalDetail.trim().length() > 0) {
            ArrayList tokens = myTokenizer(signalDetail, "~!~");

            // At least ten "~!~"-separated tokens are required. With fewer, both signal values
            // stay at 0 rather than -5.
            if (tokens != null && tokens.size() >= 10) {
               String signal = (String) tokens.get(0);
               String authen = (String) tokens.get(1);
               String cipher = (String) tokens.get(2);
               String connmode = (String) tokens.get(3);
               String pcrate = (String) tokens.get(4);
               String rrate = (String) tokens.get(5);
               String pcstrenth = (String) tokens.get(6);
               String pcnoise = (String) tokens.get(7);
               String rstrenth = (String) tokens.get(8);
               String rnoise = (String) tokens.get(9);

               // The first token (the signal) is not copied. Three "-5" fields take its place,
               // followed by tokens 1 to 9 in their original order, so the string has twelve
               // fields.
               String dd = "-5" + "~!~" + "-5" + "~!~" + "-5" + "~!~" + authen
                     + "~!~" + cipher + "~!~" + connmode + "~!~" + pcrate
                     + "~!~" + rrate + "~!~" + pcstrenth + "~!~" + pcnoise
                     + "~!~" + rstrenth + "~!~" + rnoise;
               wifiSignalDDList.put(ipsInDD, dd);

               try {
                  signalStrength = getDoubleValue(signal);
               } catch (NumberFormatException e) {
                  System.out
                        .println("[VmClntMtrcTest] signalStrength raising an exception. hence signal strength is 0.");
                  signalStrength = 0;
               }

               // Strength maps to a level in steps of 25. For example, 60 falls in (50, 75] and
               // gives level 3, while an unparsable signal gives 0 and level 0. A negative
               // strength matches no branch, so the level stays 0.
               if (signalStrength == 0) {
                  signalLevel = 0;
               } else if (signalStrength > 0 && signalStrength <= 25) {
                  signalLevel = 1;
               } else if (signalStrength > 25 && signalStrength <= 50) {
                  signalLevel = 2;
               } else if (signalStrength > 50 && signalStrength <= 75) {
                  signalLevel = 3;
               } else if (signalStrength > 75) {
                  signalLevel = 4;
               }
            }
         }
      } else {
         // An empty or missing Wi-Fi output marks both signal values as unavailable.
         signalStrength = -5;
         signalLevel = -5;
      }

      CommandInfo pingCommand = VmCommands.getPingTestCmd(vm);
      if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp"))
            && vm.isOperatingSystem(0)) {
         pingOutputList = getVmgTestResult(vm, pingCommand);
         if (debugOn) System.out.println("[VmglogonDetTest] wifiSignalOutList =>"
               + wifiSignalOutList + " for the command =>"
               + pingCommand.getCommand());
      }

      // Six entries are needed, each cast to Double. A null entry, or output shorter than six,
      // leaves the matching value at 0.
      if (pingOutputList != null && pingOutputList.size() >= 6) {
         Double pingResponse = (Double) pingOutputList.get(0);
         if (pingResponse != null) {
            avgLocalPingResponse = pingResponse.doubleValue();
         }
         Double pingResponseWORDNS = (Double) pingOutputList.get(1);
         if (pingResponseWORDNS != null) {
            avgLocalPingResponseWORDNS = pingResponseWORDNS.doubleValue();
         }
         Double packetLoss = (Double) pingOutputList.get(2);
         if (packetLoss != null) {
            avgPingPacketLoss = packetLoss.doubleValue();
         }
         Double packetLossWORDNS = (Double) pingOutputList.get(3);
         if (packetLossWORDNS != null) {
            avgPingPacketLossWORDNS = packetLossWORDNS.doubleValue();
         }
         Double cpuLoad = (Double) pingOutputList.get(4);
         if (cpuLoad != null) {
            vmCPULoad = cpuLoad.doubleValue();
         }
         Double memUsed = (Double) pingOutputList.get(5);
         if (memUsed != null) {
            vmMemUsed = memUsed.doubleValue();
         }
      }

      // Row layout has nine values: a fixed -5, the signal level, four ping response and
      // packet-loss values, CPU load, memory used and, last, the raw signal strength.
      ArrayList dataList = new ArrayList();

      dataList.add(new Double(-5));

      dataList.add(new Double(signalLevel));

      dataList.add(new Double(avgLocalPingResponse));
      dataList.add(new Double(avgLocalPingResponseWORDNS));
      dataList.add(new Double(avgPingPacketLoss));
      dataList.add(new Double(avgPingPacketLossWORDNS));

      dataList.add(new Double(vmCPULoad));
      dataList.add(new Double(vmMemUsed));
      dataList.add(new Double(signalStrength));

      if (debugOn) System.out.println("[VmgClntMtrcTest]DataList " + dataList);
      addNewMeasure(ipsInDD, dataList);
   }
}
