/*
 * Counts severity-coded entries in each configured Cache instance's Mgr\cconsole.log and reports
 * three values per instance. The constructor turns the instanceDirectory parameter into a map from
 * instance name to directory. Each computeMeasures pass walks that map, and getInstanceList reads
 * only the part of the log beyond the size stored for that instance. It then sorts the new lines
 * into per-instance error, severe and fatal lists. The first pass only records file sizes and
 * reports nothing, and the lists persist across passes until freeTest clears them.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CacheConsoleLogTest extends GenericTest
{
    /**
     * Stays true for the whole first computeMeasures pass, so every instance gets a baseline log
     * size before any line is counted.
     */
    private boolean firstTime = true;
    public long oldSize = -1;
    private String deLimit = ":";
    /**
     * Set by getNewContents from the reader's newFileSize and copied into htOldSize by
     * getInstanceList for the current instance.
     */
    private long newLength = 0;
    private static int numMeasures = 3;
    /**
     * Maps each instance name to the log size (Long) reached on the last read, or -1 when the log
     * was missing.
     */
    Hashtable htOldSize = new Hashtable();
    /**
     * These three map each instance name to an ArrayList of message texts; the reported counts are
     * the sizes of these lists.
     */
    Hashtable htErrorLog = new Hashtable();
    Hashtable htSevereErrorLog = new Hashtable();
    Hashtable htFatalErrorLog = new Hashtable();
    private Hashtable instanceParams = new Hashtable();

    public CacheConsoleLogTest(String[] args)
    {
        super(args);

        String instParamStr = getValueForParam("instanceDirectory");

        if (instParamStr != null && !instParamStr.equals(""))
        {
            StringTokenizer keyValPair = new StringTokenizer(instParamStr, ",");

            while (keyValPair.hasMoreTokens())
            {
                String eachTok = keyValPair.nextToken();
                // The search starts at index 1 and stops at the first colon found, so a drive
                // letter stays in the value: "inst1:C:\Cache" gives key "inst1" and value
                // "C:\Cache". Tokens with no such colon are skipped.
                int posiOfDelimit = eachTok.indexOf(deLimit, 1);

                if (posiOfDelimit < 0)
                {
                    continue;
                }

                String key = eachTok.substring(0, posiOfDelimit);
                String value = eachTok.substring(posiOfDelimit + 1);
                instanceParams.put(key, value);
            }

            // The measure count is set only when the parameter is present; otherwise only an error
            // is logged and the map stays empty, so computeMeasures reports nothing.
            setMeasureCount(numMeasures);
        }
        else
        {
            logToErrorFile("ERROR", "ConsoleLogTest", "Cache installed Directory is not configured");
        }
    }

    @Override
    public void computeMeasures(Hashtable ht)
    {
        Enumeration e = instanceParams.keys();

        while (e.hasMoreElements())
        {
            ArrayList valList = null;
            String instName = (String) e.nextElement();
            String logToRead = (String) instanceParams.get(instName);

            // Instances with an empty directory are skipped, and a null list from getInstanceList
            // (first pass or missing log) adds no measure for that instance.
            if ((logToRead == null) || (logToRead.length() == 0))
            {
                continue;
            }

            valList = getInstanceList(instName, logToRead);

            if (valList != null)
            {
                addNewMeasure(instName, valList);
            }
        }

        firstTime = false;
    }

    @Override
    public void freeTest()
    {
        // Clearing the lists restarts the counts; htOldSize is kept, so later reads still resume
        // from the last recorded size.
        htErrorLog.clear();
        htSevereErrorLog.clear();
        htFatalErrorLog.clear();
    }

    private ArrayList getInstanceList(String instName, String installDir)
    {
        String consolLog = installDir + "\\Mgr\\cconsole.log";
        File fobj = new File(consolLog);
        int startsize = 25;
        long defaultValue = -1;
        ArrayList valList = null;
        Long oldValue = null;
        long err = 0;

        if (fobj.exists())
        {
            long modifiedTime = fobj.lastModified();
            long currentSize = fobj.length();
            String logFileName = consolLog;
            Long currValue = null;
            // A stored size is used as the read offset; an instance with no stored size gets -1.
            oldValue = (Long) htOldSize.get(instName);

            if (oldValue == null)
            {
                oldSize = -1;
            }
            else
            {
                oldSize = oldValue.longValue();
            }

            ArrayList log1 = getNewContents(logFileName, oldSize);
            // The new size is saved before the first-pass check, so the next pass reads only lines
            // written after this one.
            oldSize = newLength;
            htOldSize.put(instName, new Long(oldSize));

            if (firstTime)
            {
                return null;
            }
            else
            {
                int sLog = log1.size();
                ArrayList errorLog = (ArrayList) htErrorLog.get(instName);

                if (errorLog == null)
                {
                    errorLog = new ArrayList();
                    htErrorLog.put(instName, errorLog);
                }

                ArrayList severeErrorLog = (ArrayList) htSevereErrorLog.get(instName);

                if (severeErrorLog == null)
                {
                    severeErrorLog = new ArrayList();
                    htSevereErrorLog.put(instName, severeErrorLog);
                }

                ArrayList fatalErrorLog = (ArrayList) htFatalErrorLog.get(instName);

                if (fatalErrorLog == null)
                {
                    fatalErrorLog = new ArrayList();
                    htFatalErrorLog.put(instName, fatalErrorLog);
                }

                // Counting starts at the second returned line; the first is never classified.
                for (int i = 1; i < log1.size(); i++)
                {
                    int startIndex = 0;
                    String line = (String) log1.get(i);
                    int errorIndex = line.indexOf(")");

                    // Lines whose first ")" is missing (-1) or sits before position 25 are
                    // ignored.
                    if (errorIndex < startsize)
                    {
                        continue;
                    }

                    // A leading severity digit picks the list and the text after its first space
                    // is stored: for ") 1 Disk full", word is "1 Disk full" and "Disk full" goes
                    // to errorLog. Severity 2 needs a space right after the digit.
                    String word = line.substring((errorIndex + 1)).trim();

                    if (word.startsWith("1"))
                    {
                        word = word.substring(word.indexOf(" ") + 1);
                        errorLog.add(word);
                    }

                    if (word.startsWith("2 "))
                    {
                        word = word.substring(word.indexOf(" ") + 1);
                        severeErrorLog.add(word);
                    }

                    if (word.startsWith("3"))
                    {
                        word = word.substring(word.indexOf(" ") + 1);
                        fatalErrorLog.add(word);
                    }
                }

                // Values in order error, severe, fatal; each is a list size, so it totals entries
                // since the list was created or last cleared.
                valList = new ArrayList();
                valList.add(new Double(errorLog.size()));
                valList.add(new Double(severeErrorLog.size()));
                valList.add(new Double(fatalErrorLog.size()));
            }

            return valList;
        }
        else
        {
            if (htOldSize == null)
            {
                htOldSize = new Hashtable();
            }

            // Resetting to -1 makes a log that reappears be read as for a new instance.
            htOldSize.put(instName, new Long(defaultValue));
        }

        return null;
    }

    private ArrayList getNewContents(String p, long offSet)
    {
        ArrayList contents = null;

        try
        {
            File f = new File(p);

            if (!f.exists())
            {
                return null;
            }

            contents = null;
            LogFileReader reader = new LogFileReader(p, offSet);
            contents = reader.readAllLines();
            // newLength changes only when the reader is created and read without an exception; on
            // failure the previous value is kept and null or partial contents return.
            newLength = reader.newFileSize;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return contents;
    }

    public static void main(String[] args)
    {
        // A single pass with firstTime still true, so it only records log sizes and reports no
        // measures.
        CacheConsoleLogTest cl = new CacheConsoleLogTest(args);
        cl.computeMeasures(new Hashtable());
    }
}
