/*
 * Collects Windows handle usage for one host on each call to computeMeasures. It parses the
 * pipe-delimited process rows from CpuUtil and reports two measures under the host name: the
 * handle count of the _Total row, then the number of non-total processes at or above
 * Handle_growth_limit. While parsing, it fills osHandleList with the over-limit processes,
 * optionally adding per-type counts from handle.exe. It fills osHanldetopTenlist with up to ten
 * processes ranked by handle count. Both lists hold six-field rows joined by ~*~, which
 * WVDOsHandleTest_DD reads, and freeTest clears both lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDOsHandleTest extends GenericTest{
    /**
     * Over-limit rows with name, handle count, PID, private bytes, sub-handle summary or "-", and
     * display name, joined by ~*~; rebuilt on each computeMeasures call.
     */
    public  ArrayList   osHandleList = new ArrayList();
    /**
     * Up to ten rows in descending handle order; null when no non-total row was parsed.
     */
    public  ArrayList   osHanldetopTenlist = new ArrayList();
    /**
     * Lower-cased names from Ignore_processes_in_dd; an over-limit process matching one gets "-"
     * instead of a handle.exe probe.
     */
    private ArrayList   ignoreProcessList = new ArrayList();
    /**
     * Whether over-limit processes are probed with handle.exe; true when the parameter is absent.
     */
    private boolean     sub_handles_dd = true;
    /**
     * The comparison is inclusive, so a process with exactly 10000 handles counts as over limit.
     */
    private long        maxLimit = 10000l;
    private String      hostname = "";

    public WVDOsHandleTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        String tmp = getValueForParam("Handle_growth_limit");
        if (tmp != null) {
            try {
                maxLimit = (long) Long.parseLong(tmp.trim());
            }
            catch (Exception exp) {
                // A non-numeric value such as "abc" falls back to the default instead of failing
                // construction.
                maxLimit = 10000l;
            }
        }

        String ignore_processes = getValueForParam("Ignore_processes_in_dd");
        if (ignore_processes != null) {
            ignoreProcessList = new ArrayList();
            StringTokenizer tok = new StringTokenizer(ignore_processes, ",");
            while (tok.hasMoreTokens()) {
                String item = tok.nextToken().trim().toLowerCase();
                // Entries equal to none are dropped, so "none" alone leaves the list empty; the
                // tokenizer skips empty tokens, so "a,,b" yields two entries.
                if ((item != null) && (item.equalsIgnoreCase("none") == false)) {
                    ignoreProcessList.add(item);
                }
            }
        }

        String show_handles = getValueForParam("Show_sub_handles_in_dd");
        if (show_handles != null) {
            // Any other value, compared case-insensitively, turns the probe off.
            if (show_handles.equalsIgnoreCase("true") || show_handles.equalsIgnoreCase("yes")) {
                sub_handles_dd = true;
            }
            else {
                sub_handles_dd = false;
            }
        }
        else {
            sub_handles_dd = true;
        }
    }

    public void freeTest() {
        osHandleList = new ArrayList();
        osHanldetopTenlist = new ArrayList();
    }

    public void computeMeasures(Hashtable argsHash) {
        // Agentless mode measures nothing, and both lists keep their previous contents.
        if (meAgentless == true) {
            return;
        }
        hostname = com.eg.EgInstallInfo.getHostNameFromCommand();

        ArrayList measures = new ArrayList();

        ArrayList topTenlist = new ArrayList();
        ArrayList topTenprocs = new ArrayList();
        double handle_count = (double) 0;
        double ignore_handle_count = (double) 0;
        Object process_handles = null;
        Hashtable custom_processname_details = new Hashtable();
        // Cleared before parsing so that over-limit rows from the previous cycle never carry over.
        osHandleList = new ArrayList();

        String osName = System.getProperty("os.name");
        CpuUtil cpuUtil = new CpuUtil(true);
        cpuUtil.setOS(osName);
        // Each entry is one pipe-delimited process row; only fields 0, 3, 4 and 16 are used below.
        ArrayList rs = cpuUtil.execute(false);
        // pid map
        Hashtable pidMap = CpuUtil.getPidMap("localhost");

        if (rs == null) {
            return;
        }

        int len = rs.size();
        if (len == 0) {
            return;
        }

        for (int i = 0; i < len; i++) {
            String rs2 = (String) rs.get(i);
            StringTokenizer tok = new StringTokenizer(rs2, "|");
            int size = tok.countTokens();
            // Rows with fewer than 18 fields cannot reach field 16 and are skipped.
            if (size < 18) {
                continue;
            }

            String tok1 = tok.nextToken();
            // proc2 keeps the raw first field for the _Total test and the display-name lookup,
            // while proc may be replaced by the name mapped to the PID.
            String proc2 = tok1;
            String proc = tok1;
            String[] tmp = new String[3]; // values order: 0-Handle Count 1-PID 2-Private Bytes

            for (int j = 1; j < size; j++) {
                String t = tok.nextToken();
                // pid
                if (j == 3) {
                    String pprPid = t;
                    String pid2 = "";
                    if (pidMap != null) {
                        pid2 = (String) pidMap.get(pprPid);
                    }
                    // An absent or empty mapping keeps the row's own name.
                    if (pid2 != null) {
                        if (pid2.length() > 0) {
                            proc = pid2;
                        }
                    }
                    tmp[1] = pprPid;
                }
                else if (j == 16) {
                    String premem = t.trim();
                    tmp[2] = premem;
                }
                else if (j == 4) {
                    String physical = t.trim();
                    tmp[0] = physical;
                }
            }
            // Example: name w3wp, 12000 handles, PID 4321 and 5000000 private bytes give
            // w3wp~*~12000~*~4321~*~5000000.
            String strHandle2 = proc + "~*~" + tmp[0] + "~*~" + tmp[1] + "~*~" + tmp[2];
            // A positive trimProcessToSize caps only the name part; for example, a size of 3 turns
            // w3wp into w3w.
            if (EgMainAgent.trimProcessToSize > 0) {
                if (proc.length() > EgMainAgent.trimProcessToSize) {
                    String trimmedProc = proc.substring(0, EgMainAgent.trimProcessToSize);
                    strHandle2 = trimmedProc + "~*~" + tmp[0] + "~*~" + tmp[1] + "~*~" + tmp[2];
                }
            }
            boolean     isCol1Total = false;
            isCol1Total = proc2.equalsIgnoreCase("_Total");

            // With a non-numeric handle field the value stays -5, so with a non-negative limit
            // such a row is never counted.
            double value = (double) -5;
            try {
                value = (double) Double.parseDouble(tmp[0]);
            }
            catch (Exception exp) {}

            // The _Total row sums all processes, so it is kept out of the over-limit count.
            if ( ( value  >= maxLimit) && (isCol1Total == false) ) {
                boolean found = false;
                //check if this process in ignore list
                int size2 = ignoreProcessList.size();
                for (int j=0; j < size2; j++) {
                    String ignoreProcess = (String) ignoreProcessList.get(j);
                    found = isMatch(proc, ignoreProcess);
                    if (found == true) { break; }
                }

                String tmpStr = strHandle2 + "~*~";
                String strHandle3 = null;
                // Ignored processes are still listed and counted; they only skip the handle.exe
                // probe.
                if (found == true)  {
                    strHandle3 = tmpStr + "-";
                }
                else {
                    String strHandle = null;
                    if (sub_handles_dd == true) {
                        strHandle = getsubHandleProcesses(tmp[1]);
                    }
                    // A disabled probe, a null result and an empty summary all end up as "-".
                    if (strHandle == null || strHandle.trim().length() ==0) {
                        strHandle = "-";
                    }
                    strHandle3 = strHandle2 + "~*~" + strHandle;
                }
                // The display name is looked up by the lower-cased raw name and falls back to that
                // name, then it is trimmed like the process name.
                String hrpName = (String) EgMainAgent.processNameDescHash.get(proc2.toLowerCase());
				if (hrpName == null || hrpName.trim().length() == 0) {
					hrpName = proc2;
				}
				if (EgMainAgent.trimProcessToSize > 0)  {
					if (hrpName.length() > EgMainAgent.trimProcessToSize) {
						hrpName = hrpName.substring(0, EgMainAgent.trimProcessToSize);
					}
				}
				strHandle3 = strHandle3 + "~*~" + hrpName;

                osHandleList.add(strHandle3);
            }

            if (isCol1Total == false) {
                String hrpName = (String) EgMainAgent.processNameDescHash.get(proc2.toLowerCase());
				if (hrpName == null || hrpName.trim().length() == 0) {
					hrpName = proc2;
				}
				if (EgMainAgent.trimProcessToSize > 0)  {
					if (hrpName.length() > EgMainAgent.trimProcessToSize) {
						hrpName = hrpName.substring(0, EgMainAgent.trimProcessToSize);
					}
				}
				// The sub-handle slot is "-" here, which gives the six-field shape that
				// topTenHandleProcesses reads up to index 5.
				strHandle2 = strHandle2 + "~*~" + "-" +  "~*~" + hrpName;
                // Every non-total row, over limit or not, is a top-ten candidate.
                topTenprocs.add(strHandle2);
            }
            else {
                try {
                    // If several rows are named _Total, the last one wins.
                    handle_count =  (double) Double.parseDouble(tmp[0]);
                }
                catch (NumberFormatException nf) {
                    handle_count =  (double) -5;
                }
            }
        }
        // When there is no _Total row or it cannot be parsed, the count stays at 0 or -5 and
        // nothing is reported; osHandleList still holds this cycle's rows, and the top-ten list
        // keeps its old value.
        if (handle_count <= 0) {
            return;
        }
        osHanldetopTenlist = topTenHandleProcesses(topTenprocs);
        double hLCount = (double) osHandleList.size();
        // The order is fixed: total handles first, then the over-limit process count.
        measures.add(new Double(handle_count));
        measures.add(new Double(hLCount));
        addNewMeasure(hostname, measures);
    }

   /**
    * Runs handle.exe -s -p for one PID and returns the ten largest per-type counts as name:count
    * pairs joined by commas, such as File:900,Key:300. It returns null when the run yields too
    * little output, and whatever was built so far, possibly empty, after an exception.
    */
   private String getsubHandleProcesses(String pid) {
        String command = com.eg.EgInstallInfo.getInstallDir() + "/bin/handle.exe /accepteula -s -p " + pid ;
        String output = "";

        try {
            EgUtilities egUtils = EgUtilities.createInstance();
            ArrayList remExecResultList = new ArrayList();
            long rTOut = 60;
            String tProcess = "handle.exe";
            remExecResultList =  egUtils.getExecOutputLines(command, rTOut, tProcess);

            // At least two result entries are required, but only the first one, the list of output
            // lines, is read.
            if (remExecResultList == null || remExecResultList.size() < 2) {
                return null;
            }

            ArrayList rList = (ArrayList) remExecResultList.get(0);
            if (rList == null || rList.size() == 0) {
                return null;
            }
            int size = rList.size();
            int k = 0;
            // Both arrays are sized to all output lines, so skipped lines leave a null name and a
            // count of 0 in their slots.
            int handleUsedpro[] = new int [size];
            String processname[] = new String [size];
            String proc = "-";
            for (int i=0; i < size; i++ ) {
                String line = (String) rList.get(i);
                if (line == null || line.trim().length() == 0) {
                    continue;
                }

                if (line.startsWith("Total handles") )  {
                    continue;
                }

                line = line.trim();
                StringTokenizer tok = new StringTokenizer(line, ":");
                int len  = tok.countTokens();
                // Lines without a colon are ignored; when a line has several colons, only the
                // first two parts are used.
                if (len >= 2) {
                    proc = tok.nextToken().trim();
                    processname[i] = proc;
                    String handleCount = tok.nextToken().trim();
                    try {
                        handleUsedpro[i] = Integer.parseInt(handleCount);
                    }
                    catch (NumberFormatException nf) {
                        handleUsedpro[i] = 0;
                    }
                }
            }
            int tmpHandleUsed = 0;
            String tmpProcName;
            // This is an insertion-style descending sort that moves names along with their counts.
            // For counts 1,3,2 the passes give 3,1,2 and then 3,2,1.
            for (int i=0; i<handleUsedpro.length; i++){
                for (int j=0; j<i; j++){
                    if (handleUsedpro[i] > handleUsedpro[j]){
                        tmpHandleUsed = handleUsedpro[i];
                        handleUsedpro[i] = handleUsedpro[j];
                        handleUsedpro[j] = tmpHandleUsed;
                        tmpProcName = processname[i];
                        processname[i] = processname[j];
                        processname[j] = tmpProcName;
                    }
                }
            }
            for (int i=0; i<handleUsedpro.length && i<10 ; i++){
                String strLine = processname[i] + ":"  +  handleUsedpro[i] ;
                if (output.equalsIgnoreCase("")) {
                    output = strLine;
                }
                else {
                    output = output + "," + strLine;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

   /**
    * Ranks the six-field candidate rows by handle count and keeps the top ten; a null or empty
    * input returns null, which leaves osHanldetopTenlist null.
    */
   private ArrayList topTenHandleProcesses (ArrayList inputList) {
       // sort process HandleUsed
       if ((inputList == null) || (inputList.size() == 0)) {
           return null;
       }
       double Handle = (double) 0;
       // This local list shadows the field; the caller stores the result into the field.
       ArrayList osHanldetopTenlist = new ArrayList();
       int size = inputList.size();

       double[] handleUsed = new double[size];
       String[] processname = new String[size];
       // Holds field 2, which computeMeasures fills with the PID.
       String[] physicalmemory = new String[size];
       String[] premem = new String[size];
       // Holds field 5, the display name; field 4 is not read.
       String[] location = new String[size];

       for (int i=0; i < size; i++) {
           String rList = (String) inputList.get(i);
           ArrayList rLst = testInfo.egTokenizer(rList, "~*~");
           processname[i] = (String) rLst.get(0);
           String handle1 = (String) rLst.get(1);
           physicalmemory[i] = (String) rLst.get(2);
           premem[i] = (String) rLst.get(3);
           location[i] = (String) rLst.get(5);
           try {
               handleUsed[i] = (double) Double.parseDouble(handle1);
           }
           catch (NumberFormatException nf) {
               // Unparsable counts become 0 and are dropped by the positive check below.
               handleUsed[i] = 0;
           }
       }
       String tmpProcName = "";
       double tmpHandleUsed = (double) 0;
       String tmpPhysicalMemory = "";
       String tmpPreMem = "";
       String tmplocation = "";

       // Uses the same descending sort as getsubHandleProcesses and keeps all five arrays aligned.
       for (int i=0; i<handleUsed.length; i++){
           for (int j=0; j<i; j++){
               if (handleUsed[i] > handleUsed[j]){
                   tmpHandleUsed = handleUsed[i];
                   handleUsed[i] = handleUsed[j];
                   handleUsed[j] = tmpHandleUsed;

                   tmpPhysicalMemory = physicalmemory[i];
                   physicalmemory[i] = physicalmemory[j];
                   physicalmemory[j] = tmpPhysicalMemory;

                   tmpPreMem = premem[i];
                   premem[i] = premem[j];
                   premem[j] = tmpPreMem;

                   tmpProcName = processname[i];
                   processname[i] = processname[j];
                   processname[j] = tmpProcName;

                   tmplocation = location[i];
                   location[i] = location[j];
                   location[j] = tmplocation;
               }
           }
       }

       // Rows with no handles are skipped but still use one of the ten slots, so fewer than ten
       // rows can come out.
       for (int i=0; i < handleUsed.length && i < 10 ; i++) {
           if (handleUsed[i] <= 0) {
               continue;
           }
           // The handle count is rounded to two decimals, and "-" fills the sub-handle slot, so
           // six fields remain.
           String strLine = processname[i] + "~*~" + round(handleUsed[i],2) + "~*~" + physicalmemory[i] + "~*~" +
                            premem[i] + "~*~" + "-" + "~*~" + location[i];
           osHanldetopTenlist.add(strLine);
       }

       return osHanldetopTenlist;
   }

}
