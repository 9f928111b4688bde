/*
 * Turns folder-activity result lines into one row of numeric measures plus seven detail-row lists,
 * six of them capped. computeMeasures first reloads the map from operation keys to display names
 * out of the agent's tests ini file. It then fetches this test's activity lines and dispatches
 * each on its leading prefix; each branch bumps a counter and, while its list is below the Top-N
 * limit, appends a separator-joined row whose operation keys are replaced by display names. The
 * counters, the distinct-user count and the extra values from the folder operations count line are
 * then reported through addNewMeasure. The detail lists persist between calls until freeTest
 * replaces them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ODBFolderActTest extends ODBActvtyOperationsBase
{
   /**
    * Maps each operation key from the ini file to its display name. getFriendlyNames fills it on
    * every computeMeasures call and it is never cleared, so a key read earlier keeps its last
    * display name.
    */
   private LinkedHashMap fldrLHM = new LinkedHashMap();
   /**
    * Empty until the constructor loads the agent's first detail separator, which then joins every
    * column of every detail row.
    */
   private String fldseptr = new String("");
   EgUtilities egUtil = EgUtilities.createInstance();
   /**
    * Six of these lists (all but ufldrOpertnDD) hold rows of eleven separator-joined columns. Each
    * kind fills its own column among indexes 2 to 8 (users fill 2 and 3, sites 4 and 5), index 9
    * holds the count, index 10 the display names, and the rest stay empty; ufldrOpertnDD rows hold
    * just display name and count.
    */
   ArrayList ufldrOpertnDD = new ArrayList();
   ArrayList ufldrUsersDD = new ArrayList();
   ArrayList ufldrClientIPDD = new ArrayList();
   ArrayList ufldrSitesDD = new ArrayList();
   ArrayList ufldrItemsDD = new ArrayList();
   ArrayList ufldrDestDD = new ArrayList();
   ArrayList ufldrUsrAgentDD = new ArrayList();

   /**
    * Top-N limit kept as text and parsed with Integer.parseInt at each cap check, so a non-numeric
    * value throws inside computeMeasures and its catch logs it with no measures reported.
    */
   String rptTopNDD = "";

   public ODBFolderActTest(String paramStringArray[])
   {
      super(paramStringArray);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;
      needAgentlessDD = true;

      // A missing or blank Report_Top_N_DD parameter falls back to a limit of ten rows per list.
      rptTopNDD = getValueForParam("Report_Top_N_DD");
      if(rptTopNDD == null || rptTopNDD.trim().isEmpty())
         rptTopNDD = "10";


      if (this.fldseptr.length() == 0)
        this.fldseptr = new EgTesterInfo("agent").getDDSeparator1();
   }

   /**
    * Every exception from parsing, lookup or reporting lands in the final catch, so one malformed
    * line stops the whole call before addNewMeasure is reached.
    */
   public void computeMeasures(Hashtable measureList)
   {
      try
      {
         // Reloaded before parsing so display names follow the current ini contents.
         getFriendlyNames();
         ArrayList fldroprtnaddl = new ArrayList();

         // Each line is trimmed and matched by prefix; lines matching no prefix are skipped.
         ArrayList testResult = getActResult("ODBFolderActTest");
         String fldoprtncountmsr = "";
         String S = "";
         String folderact = "";
         String uname = "";
         String usrlmt = "";
         String cIPaddrs = "";
         String sitentity = "";
         String itmentity = "";
         String dstntn = "";
         // countFldops sums the operation numbers across FolderOpeartion lines while
         // countFldopsLines counts those lines, e.g. lines carrying 3 and 5 give 8 and 2.
         int countFldops = 0;
         int countFldopsLines = 0;
         int cliIpCount = 0;
         int sitesCount = 0;
         int itemsCount = 0;
         int destCount = 0;
         int agentCount = 0;

         // Distinct user names from FolderUsers lines; a user on several lines counts once toward
         // the third measure.
         HashSet<String> fldopsusers = new HashSet<String>();

         if ((testResult != null) && (testResult.size() > 0))
         {
            for (int count = 0; count < testResult.size(); count++)
            {
               S = testResult.get(count).toString().trim();


               if ((S != null) && (S != ""))
               {
                  if (S.startsWith("Folder Operations Count"))
                  {
                     fldoprtncountmsr = S;
                  }

                  if (S.startsWith("FolderOpeartion"))
                  {
                     // StringTokenizer treats "~!~" as the character set '~' and '!', so runs of
                     // them collapse into one break and a value holding either character would
                     // split; the first token is the prefix and is dropped.
                     StringTokenizer stS = new StringTokenizer(S, "~!~");

                     uname = stS.nextToken();
                     uname = stS.nextToken().trim();
                     String operations = stS.nextToken().trim();
                     countFldops = countFldops + Integer.parseInt(operations);

                     countFldopsLines++;

                     // String concatenation turns a key absent from the map into the text null
                     // here.
                     usrlmt = "" + fldrLHM.get(uname);
                     folderact=usrlmt+ fldseptr+operations;
                     ufldrOpertnDD.add(folderact);
                  }

                  if (S.startsWith("FolderUsers"))
                  {
                     StringTokenizer stS = new StringTokenizer(S, "~!~");
                     uname = stS.nextToken();
                     uname = stS.nextToken().trim();
                     // The second token has the form user#displayName#key1,key2#count, e.g.
                     // "u1#User One#FolderCreated,FolderMoved#4" gives user u1, the two keys'
                     // display names joined by a comma, and count 4.
                     StringTokenizer stSU = new StringTokenizer(uname, "#");
                     String user = stSU.nextToken();
                     String dname = stSU.nextToken();
                     fldopsusers.add(user);
                     String operations = stSU.nextToken();
                     StringTokenizer operation = new StringTokenizer(operations, ",");
                     int count4 = 0;
                     folderact = "";
                     // Each key must exist in fldrLHM, because toString on a missing lookup throws
                     // and the outer catch ends the call; the same holds in the branches below.
                     while (operation.hasMoreTokens())
                     {
                        String appName = operation.nextToken().trim();
                        if (count4 == 0)
                        {
                           folderact = fldrLHM.get(appName).toString();
                           count4 = 1;
                        }
                        else
                        {
                           folderact = folderact + "," + fldrLHM.get(appName).toString();
                        }
                     }
                     String S2 = stSU.nextToken();

                     uname = "" + fldseptr + "" + fldseptr + user + fldseptr + dname + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + S2 + fldseptr + folderact;

                     // The cap only limits stored rows; counters and the user set still take every
                     // line.
                     if(ufldrUsersDD.size() < Integer.parseInt(rptTopNDD))
                     ufldrUsersDD.add(uname);
                  }

                  if (S.startsWith("FolderClientIP"))
                  {
                     // Here the whole line is split on '#', so the form is
                     // prefix#clientIP#keys#count with no "~!~" part.
                     StringTokenizer stSUsrAgnt = new StringTokenizer(S, "#");
                     uname = stSUsrAgnt.nextToken();
                     uname = stSUsrAgnt.nextToken().trim();
                     String operations = stSUsrAgnt.nextToken();
                     StringTokenizer operation1 = new StringTokenizer(operations, ",");
                     int count10 = 0;
                     cIPaddrs = "";
                     while (operation1.hasMoreTokens())
                     {
                        String appName = operation1.nextToken().trim();
                        if (count10 == 0)
                        {
                           cIPaddrs = fldrLHM.get(appName).toString();
                           count10 = 1;
                        }
                        else
                        {
                           cIPaddrs = cIPaddrs + "," + fldrLHM.get(appName).toString();
                        }
                     }
                     String S3 = stSUsrAgnt.nextToken();
                     cliIpCount = cliIpCount + 1;

                     // Client IP goes in column 3, count in 9, display names in 10.
                     uname = "" + fldseptr + "" + fldseptr + "" + fldseptr + uname + fldseptr
                     +"" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr+ S3 + fldseptr + cIPaddrs;

                     if(ufldrClientIPDD.size() < Integer.parseInt(rptTopNDD))
                     ufldrClientIPDD.add(uname);
                  }

                  if (S.startsWith("FolderSites"))
                  {
                     // Sites carry an extra display-name token:
                     // prefix#site#displayName#keys#count; the display name goes to column 4 and
                     // the site to column 5.
                     StringTokenizer stS1 = new StringTokenizer(S, "#");
                     uname = stS1.nextToken();
                     uname = stS1.nextToken().trim();
                     String dname = stS1.nextToken().trim();
                     String operations = stS1.nextToken().trim();
                     StringTokenizer operation2 = new StringTokenizer(operations, ",");
                     int count13 = 0;
                     sitentity = "";
                     while (operation2.hasMoreTokens())
                     {
                        String appName = operation2.nextToken().trim();
                        if (count13 == 0)
                        {
                           sitentity = fldrLHM.get(appName).toString();
                           count13 = 1;
                        }
                        else
                        {
                           sitentity = sitentity + "," + fldrLHM.get(appName).toString();
                        }
                     }
                     String S4 = stS1.nextToken().trim();
                     sitesCount++;

                     uname = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + dname
                     +fldseptr+uname + fldseptr + "" + fldseptr + "" + fldseptr+ "" + fldseptr + S4 + fldseptr + sitentity;

                     if(ufldrSitesDD.size() < Integer.parseInt(rptTopNDD))
                     ufldrSitesDD.add(uname);
                  }

                  if (S.startsWith("Folderitems"))
                  {
                     // Items and destinations both use prefix#entity#keys#count, filling column 6
                     // and column 7 respectively.
                     StringTokenizer stS2 = new StringTokenizer(S, "#");
                     uname = stS2.nextToken();
                     uname = stS2.nextToken().trim();
                     String operations = stS2.nextToken().trim();
                     StringTokenizer operation3 = new StringTokenizer(operations, ",");
                     int count5 = 0;
                     itmentity = "";
                     while (operation3.hasMoreTokens())
                     {
                        String appName = operation3.nextToken().trim();
                        if (count5 == 0)
                        {
                           itmentity = fldrLHM.get(appName).toString();
                           count5 = 1;
                        }
                        else
                        {
                           itmentity = itmentity + "," + fldrLHM.get(appName).toString();
                        }
                     }
                     String S5 = stS2.nextToken().trim();
                     itemsCount++;

                     uname = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + ""
                     +fldseptr+ "" + fldseptr + uname + fldseptr
                     +"" + fldseptr + "" + fldseptr+ S5 + fldseptr + itmentity ;
                     if(ufldrItemsDD.size() < Integer.parseInt(rptTopNDD))
                     ufldrItemsDD.add(uname);
                  }

                  if (S.startsWith("FolderDestination"))
                  {
                     StringTokenizer stS1 = new StringTokenizer(S, "#");
                     uname = stS1.nextToken();
                     uname = stS1.nextToken().trim();
                     String operations = stS1.nextToken().trim();
                     StringTokenizer operation4 = new StringTokenizer(operations, ",");
                     int count2 = 0;
                     dstntn = "";
                     while (operation4.hasMoreTokens())
                     {
                        String appName = operation4.nextToken().trim();
                        if (count2 == 0)
                        {
                           dstntn = fldrLHM.get(appName).toString();
                           count2 = 1;
                        }
                        else
                        {
                           dstntn = dstntn + "," + fldrLHM.get(appName).toString();
                        }
                     }
                     String S6 = stS1.nextToken().trim();
                     destCount++;

                     uname = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + ""
                     +fldseptr+ "" + fldseptr + "" + fldseptr + uname
                     + fldseptr+"" + fldseptr + S6 + fldseptr + dstntn;

                     if(ufldrDestDD.size() < Integer.parseInt(rptTopNDD))
                     ufldrDestDD.add(uname);
                  }

                  if (S.startsWith("FolderUserAgent"))
                  {
                     // User agent lines carry no operation keys: prefix~!~agent~!~count, and
                     // column 10 stays empty.
                     StringTokenizer stS2 = new StringTokenizer(S, "~!~");
                     uname = stS2.nextToken();
                     uname = stS2.nextToken().trim();

                     // Agent strings longer than 127 characters keep only their first 127.
                     if(uname.length() > 127)
                     {
                        uname = uname.substring(0,127);
                     }
                     String operations = stS2.nextToken().trim();
                     String S5 = operations;
                     agentCount++;

                     uname = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + ""
                     +fldseptr+ "" + fldseptr + "" + fldseptr + ""
                     + fldseptr +uname+ fldseptr + S5 + fldseptr + "";

                     if(ufldrUsrAgentDD.size() < Integer.parseInt(rptTopNDD))
                     ufldrUsrAgentDD.add(uname);
                  }
               }
            }
         }

        
         // Fixed positions 0 to 7: operation total, operation line count, distinct users, then
         // line counts for client IP, sites, items, destinations and user agents.
         fldroprtnaddl.add(0, new Double(countFldops));
         fldroprtnaddl.add(1, new Double(countFldopsLines));
         fldroprtnaddl.add(2, new Double(fldopsusers.size()));
         fldroprtnaddl.add(3, new Double(cliIpCount));
         fldroprtnaddl.add(4, new Double(sitesCount));
         fldroprtnaddl.add(5, new Double(itemsCount));
         fldroprtnaddl.add(6, new Double(destCount));
         fldroprtnaddl.add(7, new Double(agentCount));

         // Holds the last Folder Operations Count line seen; every token after its first is parsed
         // as a double and appended from index 8, e.g. "Folder Operations Count~!~4~!~2" adds 4.0
         // and 2.0. A non-numeric token throws and nothing is reported.
         if (fldoprtncountmsr != "")
         {
            StringTokenizer stS2 = new StringTokenizer(fldoprtncountmsr, "~!~");
            String[] fldprtncntd = new String[stS2.countTokens()];
            int count7 = 0;

            while (stS2.hasMoreTokens())
            {
               S = stS2.nextToken();
               fldprtncntd[count7] = S;
               count7++;
            }

            for(int cn=1;cn< fldprtncntd.length;cn++)
            {
               fldroprtnaddl.add(new Double(fldprtncntd[cn]));
            }

         }

         // Reported even when no result lines came back, giving eight zeros.
         addNewMeasure(fldroprtnaddl);

      }
      catch (Exception e)
      {
         e.printStackTrace();
         logToErrorFile("ERROR", this.entity, "Error Occured in ODBFolderActTest - " + e);
      }
   }


   /**
    * Replaces every detail list; computeMeasures never clears them, so without this call rows
    * build up across runs and the capped lists stop growing once full.
    */
   public void freeTest()
   {
      ufldrOpertnDD = new ArrayList();
      ufldrUsersDD = new ArrayList();
      ufldrClientIPDD = new ArrayList();
      ufldrSitesDD = new ArrayList();
      ufldrItemsDD = new ArrayList();
      ufldrDestDD = new ArrayList();
      ufldrUsrAgentDD = new ArrayList();
   }

   private void getFriendlyNames()
   {
      // The path is built from the agent install directory; the value read is a comma-separated
      // list of entries.
      String fldract = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("O365_Activities", "Folder activities");
      StringTokenizer stForFldact = new StringTokenizer(fldract, ",");
      while (stForFldact.hasMoreTokens())
      {
         String op = stForFldact.nextToken();
         // each entry: <ignored>#<display name>#<operation key>
         StringTokenizer hashOprtn = new StringTokenizer(op, "#");
         hashOprtn.nextToken();
         String frndEntyname = hashOprtn.nextToken();
         String appEntyName = hashOprtn.nextToken();
         // A repeated key keeps the last display name, e.g. "x#Folder created#FolderCreated" maps
         // FolderCreated to Folder created.
         fldrLHM.put(appEntyName, frndEntyname);
      }
   }

}
