/*
 * Takes repeated readings of a configured set of files and reports six values for each one:
 * whether it exists, its size in KB, how much it grew, whether it changed, its age in seconds and
 * whether it is older than a maximum age. The constructor turns File_names into parallel lists of
 * display names and paths, and turns Max_age_in_seconds into a list of ages in milliseconds. Each
 * computeMeasures call expands '*' paths with getAllFiles and patternMatch, and passes '**'
 * entries to setDirecotyMeasures. It compares each file with its previous reading through
 * hashtables keyed by path, then reports the values through addNewMeasure. main calls
 * computeMeasures every 30 seconds.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * FileModifyTest-
 *        Monitor files for existence, size, size change, modification and age.
 *
 *   Use param
 *        File_names,          Comma separated list of [displayName@]path. A path may contain '*' patterns;
 *                             a path containing '**' matches the files of that directory ending with the given suffix.
 *        Max_age_in_seconds,  One value for all files or one value per file.
 **/
public class FileModifyTest extends GenericTest {

    /* Following are Map to remember previous history of File related properties, checkSum */
    private Hashtable prevHash = new Hashtable();
    /**
     * Holds each file's lastModified time in ms from the previous reading. Like prevHash and
     * prevCheckSumHash, it is keyed by the expanded file path and shared by computeMeasures and
     * setDirecotyMeasures.
     */
    private Hashtable prevTimeHash = new Hashtable();
    /**
     * Holds each file's checksum string from the previous reading. It is an MD5 hex string or a
     * CRC32 decimal string, depending on what getCheckSum produced.
     */
    private Hashtable prevCheckSumHash = new Hashtable();
    private Hashtable prevFileHash = new Hashtable();
    /**
     * Index i of displayNameList and of pathList describes the same File_names entry; "none" marks
     * an entry without a display name.
     */
    private ArrayList displayNameList = null;
    private ArrayList pathList = null;
    /**
     * Gets one entry per path only when Max_age_in_seconds has a single value or one value per
     * path; otherwise it stays empty.
     */
    private ArrayList maxAgeList  = null;


    /**
     * Parses both parameters once, so a parameter change takes effect only in a new instance.
     */
    public FileModifyTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        displayNameList = new ArrayList();
        pathList    = new ArrayList();  
        maxAgeList  = new ArrayList();
        String maxAgeStr = null;

        // Get file list - we can monitor file or directory/folder also
        String pathStr = getValueForParam("File_names");
        if (pathStr != null && pathStr.length() > 0) {
            // Backslashes become '/' so that Windows paths fit the '/'-based splitting in
            // computeMeasures and setDirecotyMeasures.
            pathStr = pathStr.trim().replace('\\', '/');
            StringTokenizer st = new StringTokenizer(pathStr, ",");
            while(st.hasMoreTokens()) {
                String str = st.nextToken();
                if (str != null && str.length() != 0) {
                    str = str.trim();
                    String displayName = "none";
                    // For example, "app@C:\logs\a.log" yields the display name "app" and the path
                    // "C:/logs/a.log".
                    int odx = str.indexOf("@");
                    // odx > 0 means a token that starts with '@' keeps that '@' in its path and
                    // gets the display name "none".
                    if (odx > 0) {
                        displayName = str.substring(0, odx);
                        str = str.substring(odx + 1);
                    }
                    displayNameList.add(displayName);
                    pathList.add(str);
                }
            }
        }
        String maxAgeStrVal = getValueForParam("Max_age_in_seconds");
        if (maxAgeStrVal != null && maxAgeStrVal.trim().length() > 0)   {
            maxAgeStr = maxAgeStrVal.trim();
            try {
                long age = 0;
                String str = "";
                // Tokens are not trimmed, so in "60, 120" the value " 120" fails Long.parseLong
                // and becomes 0.
                StringTokenizer st = new StringTokenizer(maxAgeStr, ",");
                int cnt = st.countTokens();
                // One value per path is checked first, so a single path with a single value also
                // takes this branch.
                if (cnt == displayNameList.size())   {
                    while(st.hasMoreTokens()) {
                        str = st.nextToken();
                        try {
                            age = Long.parseLong(str);
                        }
                        catch (Exception excp){
                            // A value that does not parse becomes 0, which turns the too-old check
                            // off for that entry.
                            age = 0;
                        }
                        maxAgeList.add(new Long(age*1000)); // age in ms
                    }
                }
                else if (cnt == 1)   {
                    str = st.nextToken();
                    try {
                        age = Long.parseLong(str);
                    }
                    catch (Exception excp){
                        age = 0;
                    }
                    age = age*1000; 
                    int sz = displayNameList.size();
                    for (int aa = 0; aa < sz; aa++)   {  // Add default val for each counter
                        maxAgeList.add(new Long(age));  // in ms 
                    }
                }
            }
            catch (Exception excp)  {
            }
        }
        System.out.println("[FileModifyTest] displayNameList : " + displayNameList);
        System.out.println("[FileModifyTest] pathList        : " + pathList);
        System.out.println("[FileModifyTest] maxAgeList      : " + maxAgeList);
    }
  
    @Override
    public void computeMeasures(Hashtable hashtable) {
     // An exception anywhere ends this reading, and entries not yet handled get no measures until
     // the next call.
     try {
        // In agentless mode nothing is measured and the history maps are left as they are.
        if (meAgentless)  {
            return;
        }
        ArrayList pathALforAllPathPatten = new ArrayList();

        String filePath = null;

        int sz = displayNameList.size();
        for (int idx = 0; idx < sz; idx++)    {
            String displayName = (String) displayNameList.get(idx);
            String filePathPatten = (String) pathList.get(idx);
            // Without a configured max age the "too old" check is disabled
            long maxAge = idx < maxAgeList.size() ? ((Long) maxAgeList.get(idx)).longValue() : 0;

            // '**' entries are collected with their display name and maxAge and handled after all
            // other entries, by setDirecotyMeasures.
            if (filePathPatten.indexOf("**") > -1) {
                ArrayList tmpAL = new ArrayList();
                tmpAL.add(displayName);
                tmpAL.add(filePathPatten);
                tmpAL.add(new Long(maxAge));
                pathALforAllPathPatten.add(tmpAL);
                continue;
            }
            ArrayList pathAL = new ArrayList();
            int inx = filePathPatten.indexOf('*');
            if (inx > -1)    {
                String tmpStr = filePathPatten.replace('\\', '/');
                filePathPatten = tmpStr;

                String filePathPre = filePathPatten.substring(0, inx);
                int inx1 = filePathPre.lastIndexOf('/');
                // With no '/' before the '*', the whole prefix, for example "app" from "app*.log",
                // is used as the start directory.
                if (inx1 >= 0)    {
                    filePathPre = filePathPre.substring(0, inx1);
                }
                ArrayList pAL = getAllFiles(filePathPre, filePathPatten);
                // getAllFiles returns null for a missing directory or an empty one, and this is
                // treated as no match.
                if (pAL == null) {
                    pAL = new ArrayList();
                }
                pathAL = (ArrayList) pAL.clone();
            }
            else    {
                pathAL.add(filePathPatten);
            }

            int cnt = pathAL.size();
            // When nothing matches, one measure is reported under the display name, or under the
            // pattern when there is no display name. It has exists = 0 and -5.0 for the other five
            // values.
            if (cnt == 0)   {
                ArrayList dArr = new ArrayList();

                dArr.add(new Double(0)); // if not exists 
                dArr.add(new Double(-5.0));
                dArr.add(new Double(-5.0));
                dArr.add(new Double(-5.0));
                dArr.add(new Double(-5.0));
                dArr.add(new Double(-5.0));

                String tmpPath = displayName;
                if (tmpPath.equalsIgnoreCase("none")) {
                    tmpPath = filePathPatten;
                }
                addNewMeasure(tmpPath, dArr);
            }
            else    {
                for (int aa = 0; aa < cnt; aa++)    {
                    filePath = (String) pathAL.get(aa);

                    // -5.0 is the default for any value that cannot be computed in this reading.
                    double lenK = -5.0;
                    double lenDeltaK = -5.0;
                    double dataFileModifiedFlg = -5.0;
                    double file_age_sec = -5.0;
                    double file_is_too_old = -5.0;
                    double fileExists = -5.0;
                    // Lets check file path exists?
                    File fileHandle = new File(filePath);
                    if (!(fileHandle.exists())) {
                        fileExists = 0.0; // If doesn't exist, no need to get other file prop's
                    }
                    else {
                        fileExists = 1;

                        // The size is a fractional KB value: 1536 bytes gives 1.5, and an empty
                        // file stays 0.
                        lenK = fileHandle.length();
                        if (lenK > 0)    {
                            lenK = lenK / 1024; // in KB
                        }

                        // Growth is the KB change since the previous reading. On the first reading
                        // of a path it stays -5.0.
                        Double lastFileSize = (Double) prevHash.get(filePath);
                        if (lastFileSize != null)    {
                            lenDeltaK = lenK - lastFileSize.doubleValue();
                        }
                        // The size is stored every time, so the next delta compares with this
                        // reading.
                        prevHash.put(filePath, new Double(lenK));

                        boolean foundPrevData = false;
                        boolean modifiedFlg = false;

                        /* dataFileModifiedFlg=1 means this file was modified since the previous run,
                            0 means it isn't modified! */
                        long lastModTime = fileHandle.lastModified();
                        // A changed lastModified time counts as a modification. A previous time
                        // also shows that this path was read before.
                        Long prevTime = (Long) prevTimeHash.get(filePath);
                        if (prevTime != null)   {
                            if (lastModTime != prevTime.longValue())    {
                                modifiedFlg = true;
                            }
                            foundPrevData = true;
                        }
                        prevTimeHash.put(filePath, new Long(lastModTime));
                        /******* Get checkSum and check for change *********/
                        boolean checkSumChangedFlag = false;
                        // The whole file is read every reading to get the checksum, which catches
                        // content changes that keep the same timestamp.
                        String checkSumStr = getCheckSum(fileHandle);
                        String prevCheckSumStr = (String) prevCheckSumHash.get(filePath);

                        // With no stored checksum, the first reading cannot set this flag.
                        if (prevCheckSumStr != null && !(prevCheckSumStr.equalsIgnoreCase(checkSumStr)))    {
                            checkSumChangedFlag = true;
                        }
                        prevCheckSumHash.put(filePath, checkSumStr) ;

                        // The flag is 1 if either the timestamp or the checksum changed, and 0 if
                        // neither did.
                        if (!(modifiedFlg || checkSumChangedFlag))    {
                            dataFileModifiedFlg = 0.0;
                        }
                        else    {
                            dataFileModifiedFlg = 1.0;
                        }
                        // Shrinking is reported as -5.0, just like an unknown delta. For example,
                        // 10.0 KB then 8.0 KB gives -2.0, which becomes -5.0.
                        if (lenDeltaK < 0)  {
                            lenDeltaK = -5.0;
                        }
                        // On a path's first reading, the flag is forced to -5.0 whatever it was
                        // set to above.
                        if (!foundPrevData)  {
                            dataFileModifiedFlg = -5.0;
                        }

                        // calc. diff to know file age now  
                        long curTime = System.currentTimeMillis();
                        // The age is in ms. A timestamp in the future gives a negative value,
                        // which is left undivided.
                        long ageDiff = curTime - lastModTime;
                        file_age_sec = ageDiff;
                        if (file_age_sec > 0) {
                            // For example, 90500 ms gives 90.5 seconds.
                            file_age_sec = file_age_sec/1000; // in seconds
                        }

                        // Now we know the age of the file, whether file is old enough despite does it change or not ! 
                        if (maxAge > 0) {
                            long threshold = maxAge; // default threshold 
                            if (ageDiff >= threshold)  {
                                file_is_too_old = 1;
                            }
                            else   {
                                file_is_too_old = 0;
                            }     
                        }
                    }
                    String tmpPath = filePath;
                    // The measure key is "display@path", or just the path when the display name is
                    // "none".
                    if (!(displayName.equalsIgnoreCase("none")))    {
                        tmpPath = displayName + "@" + filePath;
                    }
                    ArrayList dArr = new ArrayList();
                    // All three places that report measures add the six values in the same order:
                    // exists, size KB, delta KB, modified flag, age seconds, too-old flag.
                    dArr.add(new Double(fileExists)); // if not exists 
                    dArr.add(new Double(lenK));
                    dArr.add(new Double(lenDeltaK));
                    dArr.add(new Double(dataFileModifiedFlg));
                    dArr.add(new Double(file_age_sec));
                    dArr.add(new Double(file_is_too_old));

                    addNewMeasure(tmpPath, dArr);
                }
            }
        }
        // '**' directories are measured last, and they use the same history maps.
        if (pathALforAllPathPatten != null && pathALforAllPathPatten.size() > 0) {
            setDirecotyMeasures(pathALforAllPathPatten);
        }
       }
        catch (Exception ee) {
            // The error is logged with its stack trace, and the next call starts a new reading.
            this.logToErrorFile("ERROR", "FileModifyTest", com.eg.EgInstallInfo.getStackTraceAsString(ee));
            ee.printStackTrace();
        }
    }

    // Measures the files of a '**' pattern's directory whose names end with the pattern suffix
    private void setDirecotyMeasures(ArrayList pathALforAllPathPatten) {
        // Each entry is a three-element list: display name, pattern and maxAge in ms. A malformed
        // entry is skipped.
        int cnt = pathALforAllPathPatten.size();
        for (int aa = 0; aa < cnt; aa++)    {
            ArrayList ll = (ArrayList) pathALforAllPathPatten.get(aa);
            if (ll == null || ll.size() < 3) {
                continue;
            }

            String displayName = (String) ll.get(0);
            String filePathPatten = (String) ll.get(1);
            long maxAge = ((Long) ll.get(2)).longValue();

            int jdx = filePathPatten.lastIndexOf("/");
            String path = filePathPatten.substring(0, jdx);
            String patten = filePathPatten.substring(jdx + 3);
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            File pDir = new File(path);
            // A missing directory is skipped without a measure, unlike the no-match case in
            // computeMeasures.
            if (pDir == null || !(pDir.isDirectory())) {
                continue;
            }
            // Only the files directly in the directory are listed; subdirectories are skipped, not
            // walked.
            File[] files = pDir.listFiles();
            int sz = files.length;
            for (int a = 0; a < sz; a++) {
                File aFile = files[a];
                if (aFile == null || aFile.isDirectory()) {
                    continue;
                }
                String aFilePath = aFile.getPath();
                // The suffix test is case-sensitive and runs on the file's path as File.getPath
                // gives it.
                if (!aFilePath.endsWith(patten)) {
                    continue;
                }
                // The steps below match the per-file steps in computeMeasures, so a change to one
                // should be made to both.
                double fileExists = -5.0;
                double lenK = -5.0;
                double lenDeltaK = -5.0;
                double dataFileModifiedFlg = -5.0;
                double file_age_sec = -5.0;
                double file_is_too_old = -5.0;
                if (!(aFile.exists())) {
                    fileExists = 0.0; // If doesn't exist, no need to get other file prop's
                }
                else {
                    fileExists = 1;
                    lenK = aFile.length();
                    if (lenK > 0)    {
                        lenK = lenK / 1024; // in KB
                    }
                    Double lastFileSize = (Double) prevHash.get(aFilePath);
                    if (lastFileSize != null)    {
                        lenDeltaK = lenK - lastFileSize.doubleValue();
                    }
                    prevHash.put(aFilePath, new Double(lenK));
                    boolean foundPrevData = false;
                    boolean modifiedFlg = false;
                    /* dataFileModifiedFlg=1 means this file was modified since the previous run,
                            0 means it isn't modified! */
                    long lastModTime = aFile.lastModified();
                    Long prevTime = (Long) prevTimeHash.get(aFilePath);
                    if (prevTime != null)   {
                        if (lastModTime != prevTime.longValue())    {
                            modifiedFlg = true;
                        }
                        foundPrevData = true;
                    }
                    prevTimeHash.put(aFilePath, new Long(lastModTime));
                    /******* Get checkSum and check for change *********/
                    boolean checkSumChangedFlag = false;
                    String checkSumStr = getCheckSum(aFile);
                    String prevCheckSumStr = (String) prevCheckSumHash.get(aFilePath);
                    if (prevCheckSumStr != null && !(prevCheckSumStr.equalsIgnoreCase(checkSumStr)))    {
                        checkSumChangedFlag = true;
                    }
                    prevCheckSumHash.put(aFilePath, checkSumStr) ;

                    if (!(modifiedFlg || checkSumChangedFlag))    {
                        dataFileModifiedFlg = 0.0;
                    }
                    else    {
                        dataFileModifiedFlg = 1.0;
                    }
                    if (lenDeltaK < 0)  {
                        lenDeltaK = -5.0;
                    }
                    if (!foundPrevData)  {
                        dataFileModifiedFlg = -5.0;
                    }
                    long curTime = System.currentTimeMillis();
                    long ageDiff = curTime - lastModTime;
                    file_age_sec = ageDiff;
                    if (file_age_sec > 0) {
                        file_age_sec = file_age_sec/1000; // in seconds
                    }
                    // Now we know the age of the file, whether file is old enough despite does it change or not ! 
                    if (maxAge > 0) {
                        long threshold = maxAge; // default threshold 
                        if (ageDiff >= threshold)  {
                            file_is_too_old = 1;
                        }
                        else   {
                            file_is_too_old = 0;
                        }     
                    }
                }
                String tmpPath = aFilePath;
                if (!(displayName.equalsIgnoreCase("none")))    {
                    tmpPath = displayName + "@" + aFilePath;
                }
                ArrayList dArr = new ArrayList();
                dArr.add(new Double(fileExists)); // if not exists 
                dArr.add(new Double(lenK));
                dArr.add(new Double(lenDeltaK));
                dArr.add(new Double(dataFileModifiedFlg));
                dArr.add(new Double(file_age_sec));
                dArr.add(new Double(file_is_too_old));
                addNewMeasure(tmpPath, dArr);
            }

        }
    }

    private  String getCheckSum(File file) {
        // The "os.name" value decides whether MD5 is tried. Names containing "win", "microsoft" or
        // "linux" try MD5 first.
        String platformStr = System.getProperty("os.name");
        boolean gotIt = false;
        String checkSumStr = "";
        if (platformStr != null && platformStr.trim().length() > 0) {
            String tmpStr = platformStr.toLowerCase();
            if (tmpStr.indexOf("win" ) > -1 || tmpStr.indexOf("microsoft") > -1 || tmpStr.indexOf("linux") > -1) {
                String checkSum = getCheckSumMD5(file);
                if (checkSum != null && checkSum.length() > 0) {
                    checkSumStr = checkSum;
                    gotIt = true;
                }
            }
        }
        // CRC32 is used on other systems or when MD5 fails. Its decimal string never equals an MD5
        // hex string, so switching methods between readings shows up as a change.
        if (!gotIt) {
            if (debug) {
                System.out.println("[FileModifyTest] MD5 checksum is not found for " + file.getAbsolutePath() + " So use API to get Checksum!");
            }
            long chksum = getCheckSumCRC32(file);
            checkSumStr = "" + chksum;
        }
        return checkSumStr;
    }

    /**
     * Returns the lowercase hex MD5 of the whole file, or null if the file cannot be read or
     * hashed.
     */
    private String getCheckSumMD5(File file) {
        InputStream inStream = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            inStream = new FileInputStream(file);
            byte[] byteArray = new byte[100000];
            int n;
            // The file is read in chunks until read returns -1, so large files are hashed without
            // loading them whole.
            while ((n = inStream.read(byteArray, 0, byteArray.length)) >= 0) {
                md.update(byteArray, 0, n);
            }
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing with 0x100 and then dropping the first character keeps the leading zero.
                // For example, 0x0a becomes "10a" and then "0a".
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        }
        catch (Exception exp) {
            return null;
        }
        finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            }
            catch (Exception exp1)    {}
        }
    }

    /**
     * Returns the CRC32 of the whole file, or -1 if reading fails.
     */
    private long getCheckSumCRC32(File file) {
        int chunk = 100000;
        InputStream inStream = null;
        CheckedInputStream chkStream = null;
        long checkSum = -1;
        try {
            inStream = new FileInputStream(file);
            chkStream = new CheckedInputStream(inStream, new CRC32());
            byte[] byteArray = new byte[chunk];
            // The read data is thrown away. CheckedInputStream updates the CRC32 as a side effect
            // of each read.
            while (chkStream.read(byteArray, 0, byteArray.length) >= 0) {}
            checkSum = chkStream.getChecksum().getValue();
            return checkSum;
        }
        catch(Exception exp) {
            exp.printStackTrace();
        }
        finally {
            try {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (chkStream != null) {
                    chkStream.close();
                    chkStream = null;
                }
            }
            catch (Exception exp)  {}
            try {
                if (inStream != null) {
                    inStream.close();
                    inStream = null;
                }
            }
            catch (Exception exp1)    {}
        }
        return checkSum;
    }

    /**
     * Runs commandStr through EgUtilities and returns the first element of its result when the
     * result has at least two elements; otherwise it returns an empty list.
     */
    private ArrayList getCommandOutput(File file, String commandStr) {
        EgUtilities libObj = EgUtilities.createInstance();
        ArrayList aList = libObj.getExecOutputLines(commandStr);
        System.out.println("[FileModifyTest] command " + commandStr + " aList " + aList);
        ArrayList outputAl = new ArrayList();

        if (aList != null && aList.size() >= 2)   {
            outputAl = (ArrayList) aList.get(0);      // Get 1st list object data
        }
        return outputAl;
    }

    // Recursively collects the files under dirPath whose paths match the pattern
    private ArrayList getAllFiles(String dirPath, String filePathPatten)  {
        // Returns null for a non-directory or an empty directory. Each subdirectory is walked
        // whatever the pattern, and directories themselves are never matched.
        File aDir = new File(dirPath);
        if (aDir == null || !(aDir.isDirectory()))  {
            return null;
        }
        ArrayList pathAL = new ArrayList();
        File[] afileAl = aDir.listFiles();
        if (afileAl == null || afileAl.length == 0)   {
            return null;
        }
        int cnt = afileAl.length;
        for (int jj = 0; jj < cnt; jj++)   {
            if (afileAl[jj].isDirectory())   { // invoke recursively
                ArrayList pAL = getAllFiles(afileAl[jj].getAbsolutePath(), filePathPatten);
                if (pAL == null || pAL.size() == 0) {
                    continue;
                }
                int sz = pAL.size();
                for (int kk = 0; kk < sz; kk++)  {
                    pathAL.add((String) pAL.get(kk));
                }
                continue;
            }
            // Paths are made absolute with '/' separators, so patterns must be written in that
            // form to match.
            String aFilePath = afileAl[jj].getAbsolutePath();
            aFilePath = aFilePath.replace('\\','/');
            boolean isMatch = patternMatch(aFilePath, filePathPatten);
            if (isMatch)    {
                pathAL.add(aFilePath);
                continue;
            }
        }
        return pathAL;
    }


    // Matches a string against a pattern where '*' stands for any sequence of characters
    private boolean patternMatch(String str, String pat)  {
        // Only a pattern of exactly "*" matches everything here. A pattern like "**" gives no
        // tokens and returns false below.
        if (pat.equals("*"))    {  // If only star , then it matches with any string.
            return true;
        }
        // Without a '*', the comparison ignores case. Every comparison below with a '*' is
        // case-sensitive.
        if (!(pat.indexOf("*") >= 0)) { // No * in pattern,, simple compare
           return (str.equalsIgnoreCase(pat));
        }

        boolean result = false;
        boolean needAnchorStart = false;
        boolean needAnchorEnd = false;

        // A pattern that does not start with '*' must match at the start of the string, and one
        // that does not end with '*' must match at the end.
        if (!(pat.startsWith("*")))   {
            needAnchorStart = true;
        }
        if (!(pat.endsWith("*")))   {
            needAnchorEnd = true;
        }

        // StringTokenizer drops empty tokens, so "a**b" gives the same tokens as "a*b".
        StringTokenizer st= new StringTokenizer(pat, "*");
        int sz = st.countTokens();
        String strRef = new String(str);

        String [] lstStrArr = new String[sz];

        if (sz > 0)   {
            for (int jj = 0; jj < sz; jj++)    {
                lstStrArr[jj] = st.nextToken();
            }
        }
        else  {
            return false;
        }
        int internalSz = 0;

        if (needAnchorStart)   {  //strRef should start with 1st string
            if (!(strRef.startsWith(lstStrArr[0])))   {
                return false;
            }
        }
        if (needAnchorEnd)   { // strRef should end with last token string
            if (!(strRef.endsWith(lstStrArr[sz-1])))   {
                return false;
            }
        }

        int idx = -1;
        int slen = 0;
        int len = sz;
        String tmpStr = null;
        for (int kk = 0; kk < len; kk++)   {
            tmpStr = lstStrArr[kk];
            idx = strRef.indexOf(tmpStr);
            if (idx == -1)   {
                return false;
            }
            result = true;
            slen = idx + tmpStr.length();
            strRef = new String(strRef.substring(slen));
        }
        return result;
    }

    /**
     * Standalone runner: one instance keeps its history across calls, so the deltas and change
     * flags show up from the second reading on.
     */
    public static void main(String[] args) {
        FileModifyTest obj = new FileModifyTest(args);
        while (true) {
            Hashtable hashtable = new Hashtable();
            obj.computeMeasures(hashtable);
            try {
                Thread.sleep(30000);
            }
            catch (Exception e) {
            }
        }
    }
}
