/*
 * Works out whether the agent host is an Amazon EC2 instance and, if it is, reports its instance
 * id and report names to the manager. checkCloudAndUpdate drives everything: on its first calls it
 * runs an OS command that prints the system UUID, and once that UUID starts with "ec2" it fetches
 * the instance id from the EC2 metadata service, caching both. Each later call first downloads the
 * manager's external test list into al_ExternalTests, then builds a nickname list from
 * eg_agents.ini that leaves those tests out, and posts instance id, nicknames and agent id to a
 * manager servlet. The upload's response code sets the shared static nextRunTimeOfCloudCheck.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgManagerInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgCloudAgentCheck {
   /**
    * Static, so building another instance replaces the agent whose manager address and proxy
    * settings every instance uses.
    */
   private static EgMainAgent parent = null;
   /**
    * Cleared only once EC2 is detected, so on a non-EC2 host the UUID command runs again on every
    * call.
    */
   private boolean isFirstTime = true;
   private boolean isAWSInfra = false;
   private String intsanceId = "";
   /**
    * Written by checkCloudAndUpdate just before getNickNamesForAgent reads it, so that the
    * nicknames are taken from a fresh list.
    */
   private ArrayList al_ExternalTests = new ArrayList();
   /**
    * Absolute time in epoch milliseconds, set only when an upload gets a response code; a failed
    * upload leaves the previous value.
    */
   public static long nextRunTimeOfCloudCheck = 0L;

   public EgCloudAgentCheck(EgMainAgent parent) {
      EgCloudAgentCheck.parent = parent;
   }

   /**
    * Detection and the instance id lookup happen once, on the first EC2-positive call; download,
    * nickname building and upload repeat on every call after that.
    */
   public void checkCloudAndUpdate() {
      if(this.isFirstTime) {
         this.isAWSInfra = this.isAgentRunningInAWS();
         if(!this.isAWSInfra) {
            return;
         }

         this.intsanceId = this.getAWSInstanceId();
         this.isFirstTime = false;
      }

      // A failed metadata lookup leaves a null id, and since isFirstTime is already false, it is
      // not fetched again and nothing is uploaded.
      if(this.intsanceId != null && this.intsanceId.length() > 0) {
         // Must run before getNickNamesForAgent, which skips the tests in this list.
         this.al_ExternalTests = this.downloadExternalTests();
         String nickNames = this.getNickNamesForAgent();
         System.out.println("[EgCloudAgentCheck] intsanceId = " + this.intsanceId + " nickNames : " + nickNames);
         this.uploadInstanceIdNickName(this.intsanceId, nickNames);
      }

   }

   /**
    * Chooses a command by OS name and treats the host as EC2 when its output holds a UUID starting
    * with "ec2"; any other OS gives false without running anything.
    */
   public boolean isAgentRunningInAWS() {
      byte count = 0;
      String osName = System.getProperty("os.name");
      String command = "";
      boolean isEC2 = false;
      if(osName != null) {
         osName = osName.toLowerCase();
         // Any name containing "win" matches, so the startsWith test adds nothing.
         if(osName.startsWith("win") || osName.indexOf("win") >= 0 || osName.indexOf("microsoft") >= 0) {
            command = "wmic path win32_computersystemproduct get uuid";
         } else if(osName.startsWith("sles") || osName.startsWith("rhel") || osName.startsWith("oes") || osName.startsWith("otherlinux") || osName.startsWith("redhat") || osName.startsWith("freebsd") || osName.startsWith("suse") || osName.startsWith("ubuntu") || osName.startsWith("centos") || osName.indexOf("linux") >= 0) {
            // Prefers the hypervisor UUID file, then the DMI product UUID file through sudo, and
            // finally asks dmidecode, also through sudo.
            if(new File("/sys/hypervisor/uuid").exists()) {
               command = "cat /sys/hypervisor/uuid";
            } else if(new File("/sys/devices/virtual/dmi/id/product_uuid").exists()) {
               command = "sudo cat /sys/devices/virtual/dmi/id/product_uuid";
            } else {
               command = "sudo dmidecode --string system-uuid";
            }
         }
      }

      if(command == null || command.length() == 0) {
         System.out.println("[EgCloudAgentCheck]cmd =" + command + " for os = " + osName + "\tso return");
         return isEC2;
      } else {
         // The first element of the result is read as the list of output lines.
         ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(command);
         isEC2 = this.isEC2Instance(outputLines);
         System.out.println("[EgCloudAgentCheck] isEC2 =" + isEC2);
         return isEC2;
      }
   }

   // EC2 instances report a system UUID starting with "ec2"
   private boolean isEC2Instance(ArrayList output) {
      boolean isEC2 = false;
      if(output != null && output.size() > 0) {
         // Only this first element is examined; a null list gives false.
         ArrayList lines = (ArrayList)output.get(0);
         if(lines == null) {
            return isEC2;
         }

         for(int i = 0; i < lines.size(); ++i) {
            String line = ((String)lines.get(i)).trim();

            // Blank lines and the "UUID" header that wmic prints are skipped; any remaining line
            // beginning with "ec2" in any case makes the result true.
            if(line != null && line.length() != 0 && !line.equalsIgnoreCase("uuid")) {
               if(line != null && line.toLowerCase().startsWith("ec2")) {
                  isEC2 = true;
               }
            }
         }
      }

      return isEC2;
   }

   private String getAWSInstanceId() {
      // Link-local address of the EC2 instance metadata service, reachable only from inside an
      // instance.
      String metadataUrl = "http://169.254.169.254/latest/meta-data/instance-id";
      BufferedReader reader = null;
      byte count = 0;
      HttpURLConnection connection = null;
      String instanceId = null;

      try {
         connection = (HttpURLConnection)(new URL(metadataUrl)).openConnection();
         connection.setRequestMethod("GET");
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.connect();
         byte status = 0;
         // Any status other than 200, or any exception, leaves the id null.
         if(connection.getResponseCode() == 200) {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // Only the first line of the body is kept as the id.
            if((line = reader.readLine()) != null) {
               instanceId = line;
            }

            reader.close();
            reader = null;
         }
      } catch (Exception e) {
         System.out.println(" [EgCloudAgentCheck] exception occured while connecting the server for " + metadataUrl);
         e.printStackTrace();
      } finally {
         if(connection != null) {
            connection.disconnect();
            connection = null;
         }

      }

      return instanceId;
   }

   /**
    * Scans every section of eg_agents.ini for test entries and collects each distinct -rptName
    * host as a comma-separated string, or an empty string when none qualify.
    */
   public String getNickNamesForAgent() {
      ArrayList nickNames = new ArrayList();
      IniFile iniFile = null;
      String iniPath = EgInstallInfo.getInstallDir();
      iniPath = iniPath + "/agent/config/eg_agents.ini";
      iniFile = new IniFile(iniPath);
      String[] subjects = iniFile.getSubjects();
      if(subjects != null && subjects.length > 0) {
         int subjectCount = subjects.length;

         for(int i = 0; i < subjectCount; ++i) {
            if(subjects[i] != null) {
               String[] variables = iniFile.getVariables(subjects[i]);
               Vector values = iniFile.getAllValues(subjects[i]);
               if(variables != null && variables.length > 0) {
                  int variableCount = variables.length;

                  for(int j = 0; j < variableCount; ++j) {
                     String variable = variables[j];
                     if(variable != null) {
                        // Entry names without a colon are skipped; "Ping:1" gives the test name
                        // "Ping".
                        int colonIndex = variable.indexOf(":");
                        if(colonIndex >= 0) {
                           String testName = variable.substring(0, colonIndex).trim();
                           // Tests whose name ends in "_cf" in any case, and tests in the
                           // downloaded external list, add no nickname.
                           if(!testName.toLowerCase().endsWith("_cf") && !this.al_ExternalTests.contains(testName)) {
                              // Relies on getAllValues returning values in the same order as
                              // getVariables, so index j pairs each entry with its value.
                              String value = (String)values.get(j);
                              // Agentless entries are left out; the match ignores case, so
                              // "-AgentLess Y" is excluded too.
                              if(value != null && value.toLowerCase().indexOf("-agentless y") < 0) {
                                 StringTokenizer tokenizer = new StringTokenizer(value);
                                 String rptName = "";

                                 // For "-host a -rptName EgDummyHost -rptName web1" the dummy name
                                 // is reset and the scan goes on, ending with "web1".
                                 while(tokenizer.hasMoreTokens()) {
                                    String token = tokenizer.nextToken();
                                    token = token.toLowerCase();
                                    if(token.equalsIgnoreCase("-rptName")) {
                                       rptName = tokenizer.nextToken().trim();
                                       if(rptName == null || !rptName.equalsIgnoreCase("EgDummyHost")) {
                                          break;
                                       }
                                       // dummy host name: keep looking for another -rptName
                                       rptName = "";
                                    }
                                 }

                                 // Each name is added once, in the order first seen.
                                 if(rptName != null && rptName.length() > 0 && !nickNames.contains(rptName)) {
                                    nickNames.add(rptName);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Names web1 and db1 are joined as "web1,db1".
      String result = "";
      if(nickNames != null && nickNames.size() > 0) {
         int size = nickNames.size();

         for(int k = 0; k < size; ++k) {
            String nickName = (String)nickNames.get(k);
            if(k == 0) {
               result = nickName;
            } else {
               result = result + "," + nickName;
            }
         }
      }

      return result;
   }

   /**
    * Posts the id, nicknames and agent id as serialized strings, returns true when a response code
    * arrives and false on any exception, and schedules the next check from that code.
    */
   private boolean uploadInstanceIdNickName(String instanceId, String nickNames) {
      URL url = null;
      HttpURLConnection connection = null;
      byte flag = 0;
      String uaid = EgMainAgent.uaid;
      if(uaid == null) {
         uaid = "";
      }

      byte count = 0;
      // Uses the cluster helper's chosen manager when there is one, otherwise the parent agent's
      // manager address and port.
      EgManagerInfo manager = AgentClusterHelper.getInstance().getManagerToUpload();
      ArrayList list = new ArrayList();
      if(manager == null) {
         try {
            url = new URL(EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" + parent.port + "/final/servlet/com.eg.EgCloudInstanceServlet");
         } catch (MalformedURLException e) {
            e.printStackTrace();
            System.err.println("Exception Occured in [EgCloudAgentCheck] uploadInstanceIdNickName in creating URL:" + e);
         }
      } else {
         String managerUrl = manager.getURL();

         try {
            url = new URL(managerUrl + "/com.eg.EgCloudInstanceServlet");
         } catch (MalformedURLException e) {
            e.printStackTrace();
            System.err.println("Exception Occured in [EgCloudAgentCheck] uploadInstanceIdNickName in creating URL:" + e);
         }
      }

      try {
         // A proxy port that is missing or does not parse stays 0.
         if(parent.isProxySet) {
            int proxyPort = 0;

            try {
               if(parent.proxyPort != null) {
                  proxyPort = Integer.parseInt(parent.proxyPort.trim());
               }
            } catch (Exception e) {
               ;
            }

            InetSocketAddress address = new InetSocketAddress(parent.proxyHost, proxyPort);
            connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, address));
         } else {
            connection = (HttpURLConnection)url.openConnection();
         }

         connection.setRequestMethod("POST");
         connection.setDoOutput(true);
         connection.setDoInput(true);
         connection.setUseCaches(false);
         connection.setRequestProperty("Content-Type", "application/octet-stream");
         connection.setRequestProperty("Content-length", "" + 0);

         try {
            // Three String objects are written in this order as key=value pairs: InstanceId,
            // NickName and UUID.
            ObjectOutputStream stream = new ObjectOutputStream(connection.getOutputStream());
            stream.writeObject("InstanceId=" + instanceId);
            stream.writeObject("NickName=" + nickNames);
            stream.writeObject("UUID=" + uaid);
            stream.flush();
            stream.close();
         } catch (Exception e) {
            System.err.println(" EgCloudAgentCheck getting exception while write data to EgCloudInstanceServlet..." + instanceId + ":" + nickNames);
         }

         connection.connect();
         new ConnectionThread(connection, false);
         // Reading the response code completes the request, so the scheduling below runs only when
         // the manager answered.
         int responseCode = connection.getResponseCode();
         System.out.println(instanceId + " : " + nickNames + " last EgCloudAgentCheck responseCode : " + responseCode);
         // A 200 reply waits about three times EgConfigInfo.msecPerHour; any other code retries
         // after about 900000 ms, that is 15 minutes, both randomized by getNextRunTime.
         if(responseCode == 200) {
            nextRunTimeOfCloudCheck = this.getNextRunTime(3L * EgConfigInfo.msecPerHour);
         } else {
            nextRunTimeOfCloudCheck = this.getNextRunTime(900000L);
         }

         boolean uploaded = true;
         return uploaded;
      } catch (Exception e) {
         System.err.println(instanceId + " : " + nickNames + " EgCloudAgentCheck Manager could not be contacted...");
         boolean uploaded = false;
         return uploaded;
      } finally {
         if(connection != null) {
            connection.disconnect();
            connection = null;
         }

      }
   }

   /**
    * Asks the manager for the list of external test names and returns it, or an empty list when
    * the reply is not an ArrayList or any step fails.
    */
   public ArrayList downloadExternalTests() {
      URL url = null;
      HttpURLConnection connection = null;
      EgManagerInfo manager = AgentClusterHelper.getInstance().getManagerToUpload();
      ArrayList externalTests = new ArrayList();
      if(manager == null) {
         try {
            url = new URL(EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" + parent.port + "/final/servlet/com.eg.DownLoadExternalTestInfo");
         } catch (MalformedURLException e) {
            e.printStackTrace();
            System.err.println("Exception Occured in [EgCloudAgentCheck] downloadExternalTests in creating URL:" + e);
         }
      } else {
         String managerUrl = manager.getURL();

         try {
            // The servlet name is appended to the manager URL as it stands, with no separator
            // added.
            url = new URL(managerUrl + "com.eg.DownLoadExternalTestInfo");
         } catch (MalformedURLException e) {
            e.printStackTrace();
            System.err.println("Exception Occured in [EgCloudAgentCheck] downloadExternalTests in creating URL:" + e);
         }
      }

      try {
         int proxyPort;
         if(parent.isProxySet) {
            proxyPort = 0;

            try {
               if(parent.proxyPort != null) {
                  proxyPort = Integer.parseInt(parent.proxyPort.trim());
               }
            } catch (Exception e) {
               ;
            }

            InetSocketAddress address = new InetSocketAddress(parent.proxyHost, proxyPort);
            connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, address));
         } else {
            connection = (HttpURLConnection)url.openConnection();
         }

         connection.setRequestMethod("POST");
         connection.setDoOutput(true);
         connection.setDoInput(true);
         connection.setRequestProperty("Content-Type", "application/octet-stream");
         connection.setRequestProperty("Content-length", "" + 0);
         // Deserialization accepts only ArrayList and String classes; any other class in the
         // stream throws InvalidClassException, which the outer catch turns into an empty result.
         ObjectInputStream stream = new ObjectInputStream(connection.getInputStream()) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
               String name = desc.getName();
               if(!name.equals(ArrayList.class.getName()) && !name.equals(String.class.getName())) {
                  throw new InvalidClassException(name, "unexpected class in external test list");
               }
               return super.resolveClass(desc);
            }
         };
         // getInputStream already sends the request, so the later connect call has no further
         // effect.
         Object response = stream.readObject();
         stream.close();
         connection.connect();
         new ConnectionThread(connection, false);
         boolean isList = response instanceof ArrayList;
         // A reply of any other type, such as a bare String, keeps the empty list.
         if(response instanceof ArrayList) {
            externalTests = (ArrayList)response;
         }
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("Exception Manager could not be contacted..." + e.toString());
      }

      return externalTests;
   }

   // randomized delay of roughly 64% to 100% of the given interval
   public long getNextRunTime(long interval) {
      // For an interval of 900000 and a random factor of 0.7, the delay is 360000 + 540000 × 0.7 =
      // 738000 ms.
      long delay = (long)(0.40D * (double)interval + 0.60D * (double)interval * this.getRandom(0.40D, 1.0D, new Random()));
      return System.currentTimeMillis() + delay;
   }

   public double getRandom(double min, double max, Random random) {
      double offset = -5.0D;
      // Uniform value in [min, max); with 0.40 and 1.0 this is 0.6 × nextDouble() + 0.4.
      return (max - min) * random.nextDouble() + min;
   }

   public static void main(String[] args) {
   }
}
