/*
 * Fetches the F5 APM session dump over SSH and stores it, grouped by session, in the static
 * totalHash under the test's reportingName for subclasses to read. Instances sharing a
 * reportingName share one lock object and one last-run time, so collectMeasures serializes them
 * and runs the fetch at most once per 90% of measurePeriod, while the others reuse the stored
 * dump. getMeasures sends tmsh commands through a shell, keeps the output after the session-list
 * header and splits it into per-session lists of selected property lines.
 */
package unnamed;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class F5ApmPerfBase extends GenericTest {
   /**
    * reportingName to a map of session name to that session's kept property lines; replaced whole
    * on each completed fetch.
    */
   protected static Hashtable totalHash = new Hashtable();
   /**
    * reportingName to the time in milliseconds of the last fetch, seeded with 0 so the first call
    * fetches.
    */
   private static Hashtable lastTimeHash = new Hashtable();
   private static String gSync = new String("gSync");
   /**
    * reportingName to the String used as that name's lock; gSync guards its creation.
    */
   private static Hashtable syncHash = new Hashtable();
   private String sync = new String("SDWAN");
   private long lastTime = 0;
   private static final String TMSH_MODE = "tmsh";
   private static final String SESSION_DUMP = "list apm session all-properties";
   private static final String CHOICE_YES = "y";
   private static final String PROMPT_EXIT = "exit";
   private static final String TMSH_QUIT = "quit";
   
   // Constructor
   public F5ApmPerfBase(String[] args) {
      super(args);
      synchronized(gSync) {
         // The first instance for a reportingName creates its lock and seeds the last-run time
         // with 0; later instances pick up the same lock.
         String tmpStr = (String)syncHash.get(reportingName);
         if (tmpStr == null) {
            tmpStr = new String(reportingName);
            syncHash.put(reportingName, tmpStr);
            setLastExectionTime();
         }
         sync = (String)syncHash.get(reportingName);
      }
   }
   
   private void setLastExectionTime() {
      lastTimeHash.put(reportingName, new Long(lastTime));
   }
   
   private void getLastExectionTime() {
      lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
   }
   
   protected void collectMeasures() {
      synchronized(sync) {
         getLastExectionTime();
         long now = System.currentTimeMillis();
         long timeDiff = now - lastTime;
         // Fetch only once 90% of the period has passed, e.g. a 300000 ms period needs 270000 ms
         // since the last fetch, so a poll arriving slightly early still fetches.
         long diff1 = (long) (0.9 * measurePeriod);
         boolean invoke = (timeDiff >= diff1)? true: false;
         /// set last execution time
         if (invoke) {
            lastTime = now;
            setLastExectionTime();
         }
         if (invoke)  {
            getMeasures();
            // Stamping again after the fetch makes the next window count from when the fetch
            // ended.
            lastTime = System.currentTimeMillis();
            setLastExectionTime();
         }
      }
   }
   
   private void getMeasures() {
      // With no target host nothing is fetched, and totalHash keeps its previous entry.
      if (targetHost == null || targetHost.equals("")) {
         return;
      }
      System.out.println(entity + " targetHost ::" + targetHost);
      System.out.println(entity + " aluser ::" + aluser);
      
      Connection con = new Connection(targetHost);
      StreamGobbler stdOut = null, errGobbler = null;
      BufferedReader br = null, errReader = null;
      try {
         con.connect();
         // A failed login returns without touching totalHash, so readers see the previous dump.
         if (!con.authenticateWithPassword(aluser, alpassword)) {
            System.out.println(entity + " connection not established");
            return;
         }
         System.out.println(entity + " connection established");
         Session session = con.openSession();
         session.requestDumbPTY();
         session.startShell();
         stdOut = new StreamGobbler(session.getStdout());
         errGobbler = new StreamGobbler(session.getStderr());
         br = new BufferedReader(new InputStreamReader(stdOut));
         errReader = new BufferedReader(new InputStreamReader(errGobbler));
         // The commands are queued in order before stdin is closed: enter tmsh, dump all sessions,
         // send y, leave tmsh and leave the shell.
         PrintWriter out = new PrintWriter(session.getStdin());
         out.print(TMSH_MODE + "\n");
         out.print(SESSION_DUMP + "\n");
         out.print(CHOICE_YES + "\n");
         out.print(TMSH_QUIT + "\n");
         out.print(PROMPT_EXIT + "\n");
         out.close();
         // wait for close, EOF or exit status, at most 10 seconds
         session.waitForCondition(50, 10000L);
         //fetch the output from the session.
         String line = "";
         boolean isData = false;
         ArrayList nameList = new ArrayList();
         while (true) {
            line = br.readLine();
            if (line == null) break;
            // Only lines after a line containing List all the sessions are kept.
            if (line.indexOf("List all the sessions") > -1) {
               isData = true;
               continue;
            }
            if (isData) {   
               nameList.add(line);
            }
         } // end of while loop
         // close session and connection
         session.close();
         con.close();
         // Process nameList
         Hashtable newActiveConnHash = new Hashtable();
         StringTokenizer st1 = null;
         String name = null;
         if (nameList != null && nameList.size() > 0) {
            // The last four kept lines are never scanned, either as session starts or as
            // properties.
            for (int c = 0; c < nameList.size() -4; c++) {
               String lineA = (String) nameList.get(c);
               // A line containing SessionKey opens a session named by its first
               // whitespace-separated token; the inner loop collects matching property lines until
               // the next SessionKey line.
               if (lineA.indexOf("SessionKey") > -1) {
                  ArrayList tempList = new ArrayList();
                  st1 = new StringTokenizer(lineA);
                  name = st1.nextToken();
                  for (int j = c+1; j < nameList.size() -4 ; j++) {
                     String aline = (String) nameList.get(j);
                     if (aline.indexOf("SessionKey") >= 0) {
                        // Setting c to j-1 makes the outer loop's increment land on the next
                        // SessionKey line.
                        c = j-1;
                        break;   
                     }
                     // Matching is by substring, so a line matching several patterns is added once
                     // per match.
                     if(aline.indexOf("session.access.profile ") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.logon.last.domain ") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.assigned") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.logon.last.logonname") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("server.network.name") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("server.network.port") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.stats.bytes") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.stats.egress") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.stats.ingress") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.stats.packets") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.user.clientip") > -1) {
                        tempList.add(aline);
                     }
                     if(aline.indexOf("session.user.starttime") > -1) {
                        tempList.add(aline);
                     }
                  } // End of for loop
                  // A repeated session name replaces the earlier list.
                  newActiveConnHash.put(name, tempList);
               } // End of if
            }
         } else {
            System.out.println(entity + " No Session dump available !!");
         }
         // An empty dump still stores an empty map, which computeMeasures treats as no sessions.
         totalHash.put(reportingName, newActiveConnHash);
         System.out.println(entity + " Total Hash ::" + totalHash);
      } catch (Exception ex) {
         // Any failure is logged, and totalHash keeps its last entry for this reportingName.
         logToErrorFile("Exception :", "Exception occured in F5ApmPerfBase for " + targetHost, ex.toString());
      }
      try {
         if (br != null) br.close();
         if (errReader != null) errReader.close();
      } catch (Exception ex) {
      }
   }
   
   /**
    * Runs one fetch cycle with command-line arguments.
    */
   public static void main(String[] args) {
      F5ApmPerfBase f5Test = new F5ApmPerfBase(args);
      f5Test.collectMeasures();
   }
   
}
