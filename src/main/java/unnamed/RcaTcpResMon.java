/*
 * Lists active TCP connections with their owning process name and a latency value, as
 * semicolon-separated lines under a header. getTCPConnectionData first refreshes the pid-to-name
 * table from the Process performance counters through setPidProcessMapping. It then reads raw
 * connection rows from TcpRowDetails and splits each with myTokenizer. A row is kept only if its
 * pid has a known name and its latency parses to a non-negative number. The EgJNIUtil session is
 * created lazily and stopped by stopTest.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class RcaTcpResMon
{

    private static final String object = "Process";
    private static final String counters[] = {
        "ID Process"
    };
    /**
     * Process instance names from the latest discovery; counterValues[i] holds the counters for
     * instances[i].
     */
    private String instances[];
    private double counterValues[][];
    private EgJNIUtil egPerfUtil;
    /**
     * Maps a pid string to a process name and is consulted for every connection row.
     */
    private Hashtable pidWithProcessNameHash;

    public RcaTcpResMon()
    {
        instances = null;
        counterValues = (double[][])null;
        egPerfUtil = null;
        pidWithProcessNameHash = new Hashtable();
    }

    public ArrayList getTCPConnectionData()
    {
        setPidProcessMapping();
        // A null result is handled as no connections.
        ArrayList listData = TcpRowDetails.getTcpConnections();
        if(listData == null)
            listData = new ArrayList();
        ArrayList finalListToDisplay = new ArrayList();
        int listDataSize = listData.size();
        for(int i = 0; i < listDataSize; i++)
        {
            String row = (String)listData.get(i);
            if(row == null || row.trim().length() == 0)
                continue;
            // Fields are pid, local address, remote address and latency; rows with fewer than four
            // are skipped.
            ArrayList rowData = myTokenizer(row.trim(), ";");
            if(rowData == null || rowData.size() < 4)
                continue;
            String pidStr = (String)rowData.get(0);
            if(pidStr == null || pidStr.trim().length() == 0)
                continue;
            pidStr = pidStr.trim();
            // getDoubleValue returns -5 for blank or unparsable text, so the check below drops
            // those rows; the cast truncates, e.g. 12.7 becomes 12.
            long latencyInFloat = (long)getDoubleValue((String)rowData.get(3));
            if(latencyInFloat < 0L)
                continue;
            String processName = (String)pidWithProcessNameHash.get(pidStr);
            // Connections whose pid has no discovered process name are left out.
            if(processName == null || processName.trim().length() == 0)
                continue;
            String tempToPiranha = "";
            String remoteAddress = (String)rowData.get(2);
            String localAddress = (String)rowData.get(1);
            String localIp = "";
            String localPort = "";
            String remoteIp = "";
            String remotePort = "";
            int tempIndex = localAddress.indexOf(":");
            if(tempIndex > 0)
            {
                localIp = localAddress.substring(0, tempIndex);
                localPort = localAddress.substring(tempIndex + 1);
            }
            tempIndex = remoteAddress.indexOf(":");
            if(tempIndex > 0)
            {
                remoteIp = remoteAddress.substring(0, tempIndex);
                remotePort = remoteAddress.substring(tempIndex + 1);
            }
            tempToPiranha = processName + ";" + pidStr + ";" + localIp + ";" + localPort + ";" + remoteIp + ";" + remotePort + ";" + latencyInFloat;
            finalListToDisplay.add(tempToPiranha);
        }

        // The header is added only when there is at least one row, so an empty result stays an
        // empty list.
        if(!finalListToDisplay.isEmpty())
            finalListToDisplay.add(0, "PROCESS NAME;PID;LOCAL IP ADDRESS;LOCAL PORT;REMOTE IP ADDRESS;REMOTE PORT;LATENCY (MS)");
        return finalListToDisplay;
    }

    private void setPidProcessMapping()
    {
        // The counter session is created once and reused until stopTest clears it.
        if(egPerfUtil == null)
            egPerfUtil = new EgJNIUtil();
        instances = EgJNIUtil.discoverInstances("Process");
        // With no instances the name map is emptied and the session stopped, so every connection
        // row is then filtered out.
        if(instances == null || instances.length == 0)
        {
            pidWithProcessNameHash = new Hashtable();
            stopTest();
            return;
        }
        counterValues = egPerfUtil.getCounterValue("Process", instances, counters);
        if(counterValues == null || counterValues.length == 0)
        {
            pidWithProcessNameHash = new Hashtable();
            stopTest();
            return;
        }
        int instancesSize = instances.length;
        for(int i = 0; i < instancesSize; i++)
        {
            String instanceName = instances[i];
            // Instances that share a process name carry a "#n" suffix, which is cut so the map
            // holds the plain name.
            int tempIndex = instanceName.indexOf("#");
            if(tempIndex > -1)
                instanceName = instanceName.substring(0, tempIndex);
            // Negative counter values are skipped; the pid key is the whole-number text of the
            // counter, e.g. 1234.0 becomes "1234".
            if(counterValues[i][0] < 0.0D)
                continue;
            String pidStr = (long)counterValues[i][0] + "";
            pidWithProcessNameHash.put(pidStr, instanceName);
        }

    }

    /**
     * Stops and drops the session so that the next setPidProcessMapping opens a new one.
     */
    public void stopTest()
    {
        if(egPerfUtil != null)
        {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    private double getDoubleValue(String str)
    {
        // -5 marks a missing or unparsable value, and callers treat any negative result as
        // invalid.
        double returnValue = -5D;
        try
        {
            if(str == null || str.trim().length() == 0)
                return returnValue;
            str = str.trim();
            returnValue = EgLangInfo.getDoubleValue(str.trim());
        }
        catch(Exception ex)
        {
            returnValue = -5D;
        }
        return returnValue;
    }

    /**
     * Splits on the whole delimiter string and keeps empty fields, unlike StringTokenizer, so
     * column positions stay fixed; e.g. "1; a;;b" gives "1", "a", "", "b", and a trailing
     * delimiter adds a final empty field.
     */
    private ArrayList myTokenizer(String sourceString, String delim)
    {
        if(sourceString == null || sourceString.length() == 0)
            return new ArrayList();
        ArrayList list = new ArrayList();
        String stringAfterTokenized = null;
        int start = 0;
        int index = sourceString.indexOf(delim);
        do
        {
            if(index < 0)
                break;
            stringAfterTokenized = sourceString.substring(start, index).trim();
            list.add(stringAfterTokenized);
            start = index + delim.length();
            index = sourceString.indexOf(delim, start);
        } while(true);
        // The text after the last delimiter, or the whole string if there is none, becomes the
        // last field.
        stringAfterTokenized = sourceString.substring(start).trim();
        list.add(stringAfterTokenized);
        return list;
    }

    public static void main(String args[])
    {
        RcaTcpResMon obj = new RcaTcpResMon();
        System.out.println(obj.getTCPConnectionData());
    }
}
