/*
 * Collects per-volume space figures from a storage cluster through paged "volume-get-iter"
 * requests and reports them as measures. The constructor reads exclude patterns and a page size
 * from the test parameters. computeMeasures then opens a connection and requests pages, passing
 * back each reply's next-tag, until the tag is null or a page reports no records. For each volume
 * it builds a vserver/volume name, skips names matching an exclude pattern, converts byte sizes to
 * GB and adds four measures under that name. The logging helpers print timestamped lines to
 * standard output and error files, and also append to a rotating debug file while
 * NetAppCluLogSizeLimitInMB is above zero.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluVolSpceTest extends NAUSDCluBase {

    /**
     * Trimmed exclude patterns from the exclude_volumes parameter; an empty list means no volume
     * is skipped.
     */
    ArrayList excludeList = new ArrayList();

    /**
     * Page size sent as the max-records child of every request; stays "10" unless records_per_call
     * is given and is not "none".
     */
    private String maxRecords = "10";

    /**
     * Bytes per GB, used to scale size and size-available, e.g. 5368709120 bytes / byteToGb = 5.0.
     */
    private double byteToGb = 1024.0 * 1024.0 * 1024.0;

    /**
     * Used by debugLogToFile to turn its MB limit into a byte count.
     */
    private static final double MB_TO_BYTES = 1024D * 1024D;

    /* Debugging Attributes */
    private static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0D;

    /**
     * Zero keeps printOut and the put*MessageToLogfile methods from writing the debug file; a
     * positive value enables it and sets the rotation size in MB.
     */
    protected double NetAppCluLogSizeLimitInMB = 0D;

    /**
     * Single debug log shared by all instances; its rotated copy is this path plus ".1".
     */
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/NetCluVolSpceTestLog";

    private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /**
     * Shared formatter producing the month/day/year 24-hour timestamp at the start of each printed
     * line.
     */
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

    // constructor
    public NetCluVolSpceTest(String[] args) {
        super(args);
        // Four measures per volume, matching the four values added to measureList in
        // computeMeasures.
        setMeasureCount(4);
        /* Reading the test parameters */
        String excludePatterns = getValueForParam("exclude_volumes");
        String max_records = getValueForParam("records_per_call");
        /*
         * changing string excludePatterns to array list and spliting ','
         */
        excludeList = new ArrayList();
        // A missing parameter or "none" in any letter case leaves the list empty; e.g. " vs1/vol*,
        // tmp " yields "vs1/vol*" and "tmp", and StringTokenizer drops empty tokens between
        // doubled commas.
        if (excludePatterns != null && !excludePatterns.equalsIgnoreCase("none")) {
            StringTokenizer st = new StringTokenizer(excludePatterns, ",");
            // The count is taken once up front because each nextToken call consumes a token.
            int ignoreVolumeCount = st.countTokens();
            for (int i = 0; i < ignoreVolumeCount; i++) {
                String token = ((String) st.nextToken()).trim();
                excludeList.add(token);
            }
        }
        if (max_records != null && !max_records.equalsIgnoreCase("none")) {
            maxRecords = max_records;
        }

        printOut("[Constructor] : excludePatterns : " + excludePatterns);
        printOut("[Constructor] : maxRecords : " + maxRecords);
    }

    // override of computemeasures
    public void computeMeasures(Hashtable params) {
        // Start time for the elapsed-time line printed at the end.
        long testStartTime = System.currentTimeMillis();
        String METHOD_NAME = methodNameTemplate("computeMeasures");
        String errorMsg = null;
        NaServer server = null;
        NaElement input = null;
        NaElement output = null;
        ArrayList results = new ArrayList();
        List childrenList = null;
        List nameList = null;
        List spaceList = null;
        try {
            // establishing the connection
            server = getConnection();
            // Without a connection no request is sent and no measure is added for this run.
            if (server == null) {
                closeConnection(server);
                errorMsg = METHOD_NAME + "Connection is null ," + "so test returned ";
                putErrorMessageToLogfile(errorMsg);
                printOut(errorMsg);
                server = null;
                return;
            }
        } catch (Exception ne) {
            errorMsg = METHOD_NAME + " error occured while connecting ";
            putErrorMessageToLogfile(errorMsg);
            printOut("Error : " + errorMsg);
            printOutStackTrace(errorMsg, ne);
            // After a connection exception the server stays null and the method continues into the
            // paging block, whose failures are caught by its own catch.
            server = null;
        }
        try {
            int noOfRecords = 0;
            NaElement outElem;
            input = null;
            input = new NaElement("volume-get-iter");
            // An empty tag marks the first request, which carries no tag child; the loop stops
            // once a reply's next-tag leaves next_Tag null.
            String next_Tag = "";
            while (next_Tag != null) {
                // A new request element per page, so tag children from earlier pages never
                // accumulate.
                input = new NaElement("volume-get-iter");
                // page size and continuation tag
                input.addNewChild("max-records", maxRecords);
                if (!next_Tag.equals("")) {
                    input.addNewChild("tag", next_Tag);
                }
                // fetch the next page of volumes
                outElem = execONTAPI(server, input);
                // A null reply ends the method after closing the connection; measures added for
                // earlier pages remain.
                if (outElem == null) {
                    closeConnection(server);
                    printOut(METHOD_NAME + "DEBUG :  output is null," + "so test return ");
                    return;
                }
                // num-records defaults to 0 when absent, which triggers the break below.
                noOfRecords = outElem.getChildIntValue("num-records", 0);
                next_Tag = outElem.getChildContent("next-tag");

                // Leaves the while loop; the closeConnection after the try still runs.
                if (noOfRecords <= 0) {
                    printOut(METHOD_NAME + "DEBUG: noOfRecords is zero and loop break ");
                    break;
                }
                // getting the list of children
                childrenList = null;
                try {
                    // Any exception here leaves childrenList null, so the page is skipped with a
                    // warning while the already-read next tag still drives the next request.
                    childrenList = outElem.getChildByName("attributes-list").getChildren();
                } catch (Exception ne) {
                    printOutStackTrace(METHOD_NAME + "Exception while iterate attributes-list from outElem,", ne);
                }
                if ((childrenList == null) || (childrenList.isEmpty()) || (childrenList.size() == 0)) {
                    printOut(METHOD_NAME + "WARNING:  children List  is null ," + "so continuing ");
                } else {
                    for (Iterator i = (childrenList.iterator()); i.hasNext();) {
                        NaElement volStateElem = (NaElement) i.next();
                        if (volStateElem == null) {
                            printOut(METHOD_NAME + "WARNING: volStateElem is null " + " ," + "so continuing ");
                            continue;
                        }
                        // Reset for each volume so a list from the previous volume is never reused
                        // after a failed lookup.
                        nameList = null;
                        try {
                            nameList = volStateElem.getChildByName("volume-id-attributes").getChildren();
                        } catch (Exception ne) {
                            printOutStackTrace(METHOD_NAME + "Exception while iterate volume-id-attributes from volStateElem", ne);
                        }
                        if ((nameList == null) || (nameList.isEmpty()) || (nameList.size() == 0)) {
                            printOut(METHOD_NAME + "WARNING:  nameList  is null," + "so continuing ");
                            continue;
                        }
                        String volName = "";
                        String ownerVserverName = "";
                        // -5 is what gets reported for any of these values whose element is
                        // absent, null or fails to convert.
                        double cluster_size = -5D;
                        double cluster_used = -5D;
                        double cluster_available = -5D;
                        double dom_percent_used = -5D;
                        String fullName = "";
                        // Only owning-vserver-name and name are read; when a name repeats, the
                        // last occurrence wins.
                        for (Iterator it = nameList.iterator(); it.hasNext();) {
                            NaElement details_elem = (NaElement) it.next();
                            String details_elem_name = details_elem.getName();

                            if (details_elem_name.equalsIgnoreCase("owning-vserver-name")) {
                                ownerVserverName = details_elem.getContent();
                            } else if (details_elem_name.equalsIgnoreCase("name")) {
                                volName = details_elem.getContent();
                            }
                        }
                        if (volName == null) {
                            continue;
                        }
                        // Vserver "vs1 " and volume "vol0" give "vs1/vol0"; a blank or null
                        // vserver gives just "vol0".
                        if ((ownerVserverName != null) && (ownerVserverName.trim().length() > 0)) {
                            fullName = ownerVserverName.trim() + "/" + volName;
                        } else {
                            fullName = volName;
                        }

                        // Patterns are tried in list order, and the first one isMatch accepts
                        // stops the scan.
                        boolean exclude = false;
                        if ((excludeList != null) && (excludeList.size() > 0)) {
                            for (int e = 0; e < excludeList.size(); e++) {
                                exclude = isMatch(fullName, (String) excludeList.get(e));
                                if (exclude) {
                                    break;
                                }
                            }
                        }
                        if (exclude) {
                            continue;
                        }

                        spaceList = null;
                        try {
                            // The empty catch leaves spaceList null, so the volume is skipped by
                            // the check below with a warning but no stack trace.
                            spaceList = volStateElem.getChildByName("volume-space-attributes").getChildren();
                        } catch (Exception ne2) {
                        }
                        if ((spaceList == null) || (spaceList.isEmpty()) || (spaceList.size() == 0)) {
                            printOut(METHOD_NAME + "WARNING:  spaceList  is null," + "so continuing ");
                            continue;
                        }
                        NaElement attrElem1 = null;
                        int val = 0;
                        for (Iterator it = spaceList.iterator(); it.hasNext();) {
                            NaElement element_space_details = (NaElement) it.next();
                            String element_space_details_name = element_space_details.getName();
                            try {
                                // Element names are compared ignoring case; the percentage is kept
                                // as given, without scaling.
                                if (element_space_details_name.equalsIgnoreCase("percentage-size-used")) {
                                    try {
                                        String element_space_details_value = element_space_details.getContent();
                                        if (element_space_details_value != null) {
                                            // Each value is converted in its own try, so one bad
                                            // value leaves only its own figure at -5.
                                            dom_percent_used = stringtoDouble(element_space_details_value);
                                        } else {
                                            printOut(METHOD_NAME + "Element name  :" + element_space_details_name + "  contains null ");
                                        }
                                    } catch (Exception ne1) {
                                        printOutStackTrace(METHOD_NAME + "Exception caused by Element :" + element_space_details_name, ne1);
                                    }
                                } else if (element_space_details_name.equalsIgnoreCase("size")) {
                                    try {
                                        String element_space_details_value = element_space_details.getContent();
                                        if (element_space_details_value != null) {
                                            // Bytes to GB, e.g. "10737418240" / 1073741824 = 10.0.
                                            cluster_size = stringtoDouble(element_space_details_value) / byteToGb;
                                        } else {
                                            printOut(METHOD_NAME + "Element name  :" + element_space_details_name + "  contains null ");
                                        }
                                    } catch (Exception ne1) {
                                        printOutStackTrace(METHOD_NAME + "Exception caused by Element :" + element_space_details_name, ne1);
                                    }
                                } else if (element_space_details_name.equalsIgnoreCase("size-available")) {
                                    try {
                                        String element_space_details_value = element_space_details.getContent();
                                        if (element_space_details_value != null) {
                                            // Same byte-to-GB scaling as size, e.g. "2684354560"
                                            // gives 2.5.
                                            cluster_available = stringtoDouble(element_space_details_value) / byteToGb;
                                        } else {
                                            printOut(METHOD_NAME + "Element name  :" + element_space_details_name + "  contains null ");
                                        }
                                    } catch (Exception ne1) {
                                        printOutStackTrace(METHOD_NAME + "Exception caused by Element :" + element_space_details_name, ne1);
                                    }
                                }
                            } catch (Exception ne) {
                                // Catches failures from the name comparison itself, e.g. a null
                                // element name, and moves on to the next child.
                                printOutStackTrace(METHOD_NAME + "Exception raised while iteration ", ne);
                            }
                        }

                        // Used space is derived, not read: size 10.0 GB minus available 2.5 GB
                        // gives 7.5 GB.
                        cluster_used = cluster_size - cluster_available;

                        // Values are added in measure order: size, available, used, then percent
                        // used.
                        List measureList = new ArrayList();
                        measureList.add(new Double(cluster_size));
                        measureList.add(new Double(cluster_available));
                        measureList.add(new Double(cluster_used));
                        measureList.add(new Double(dom_percent_used));
                        // The vserver/volume name is the key under which this volume's four values
                        // are reported.
                        addNewMeasure(fullName, measureList);
                        printOut(METHOD_NAME + " Info :" + fullName + ",  MeasureList :" + measureList);
                    }

                }
            }
        } catch (Exception e) {
            putErrorMessageToLogfile(METHOD_NAME + "Error occured");
            printOut(METHOD_NAME + "Error : error occured");
            printOutStackTrace(METHOD_NAME + "Error : error occured", e);
        }
        // Runs after the last page, after a break, or after a caught exception; the early returns
        // close the connection themselves.
        closeConnection(server);
        long testStopTime = System.currentTimeMillis();
        printOut(METHOD_NAME + "Total time tooks to complete the computeMeasure method :" + (testStopTime - testStartTime) + " milliseconds ");
    }

    // runs the test standalone
    public static void main(String[] args) {
        // Standalone run: the params table is empty, and computeMeasures does not read it.
        NetCluVolSpceTest squ = new NetCluVolSpceTest(args);
        Hashtable params = new Hashtable();
        squ.computeMeasures(params);
    }

    /**
     * E.g. "computeMeasures" becomes "[computeMeasures] :", the prefix used in every message from
     * that method.
     */
    protected String methodNameTemplate(String methodName) {
        return "[" + methodName + "] :";
    }

    public void printOut(String message) {
        // Always goes to the console; the same text goes to the debug file only when the size
        // limit is positive.
        printOut(message, true);
        if (NetAppCluLogSizeLimitInMB > 0) {
            debugLogToFile(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : >> " + message,
                    NetAppCluLogSizeLimitInMB);
        }
    }

    public void printOut(String message, boolean printMessage) {
        // False suppresses the line entirely.
        if (printMessage) {
            System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : >> " + message);
        }
    }

    public void putErrorMessageToLogfile(String message) {
        // The error file is always written; the debug file is written only when the size limit is
        // positive.
        logToErrorFile("ERROR :", reportingName + " : " + entity, message);
        if (NetAppCluLogSizeLimitInMB > 0) {
            debugLogToFile("ERROR :" + reportingName + " : " + entity + " : " + message, NetAppCluLogSizeLimitInMB);
        }
    }

    public void putInfoMessageToLogfile(String message) {
        // Same two destinations as putErrorMessageToLogfile, with an INFO prefix.
        logToErrorFile("INFO :", reportingName + " : " + entity, message);
        if (NetAppCluLogSizeLimitInMB > 0) {
            debugLogToFile("INFO :" + reportingName + " : " + entity + " : " + message, NetAppCluLogSizeLimitInMB);
        }
    }

    public void putWarningMessageToLogfile(String message) {
        // Same two destinations as putErrorMessageToLogfile, with a WARNING prefix.
        logToErrorFile("WARNING :", reportingName + " : " + entity, message);
        if (NetAppCluLogSizeLimitInMB > 0) {
            debugLogToFile("WARNING :" + reportingName + " : " + entity + " : " + message, NetAppCluLogSizeLimitInMB);
        }
    }

    public void printOutStackTrace(String methodName, Exception e) {
        // The methodName argument is used as a free-text prefix; callers pass a method tag plus a
        // description.
        String METHOD_NAME = "[StackTrace] :" + methodName + " :";
        String stackTrace = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Captures the full trace as text; if that fails, the exception's toString is used
            // instead.
            e.printStackTrace(pw);
            stackTrace = sw.toString();
            pw.close();
        } catch (Exception ex) {
            stackTrace = e.toString();
        }
        // The trace goes only to the log files, not to the console.
        putErrorMessageToLogfile(METHOD_NAME + stackTrace);
    }

    /**
     * Takes one String message and logs to a debug file.
     * 
     * @param message
     *            the String message to write to the file.
     * @param fileSizeLimitInMB
     *            size in MB at which the log file is rotated.
     */
    public static synchronized void debugLogToFile(String message, double fileSizeLimitInMB) {
        PrintWriter out = null;
        try {
            out = null;

            // The MB limit becomes bytes, e.g. 5.0 MB gives 5242880.
            long fileSizeLimit = (long) (fileSizeLimitInMB * MB_TO_BYTES);

            String logName = DEBUG_LOG_LOCATION;
            File backUp;
            File origFile = new File(logName);
            // Rotation: once the file reaches the limit, any old ".1" copy is deleted and the
            // current file is renamed to ".1", so writing restarts in a new file.
            if (origFile.exists() && origFile.length() >= fileSizeLimit) {
                String logNameNew = logName + ".1";
                backUp = new File(logNameNew);
                if (backUp.exists()) {
                    backUp.delete();
                }

                EgInstallInfo.fileRename(logName, logNameNew);
            }

            try {
                // Opens in append mode; if opening fails the message is dropped and the method
                // returns.
                out = new PrintWriter(new FileWriter(logName, true));
            } catch (Exception e) {
                if (out != null) {
                    out.close();
                    out = null;
                }
                return;
            }

            out.println(message);
            out.close();
            out = null;

        } catch (Exception e) {
            String temp = "[debugLogToFile] : Exception is : " + e.toString();
            // Any other failure is itself logged by calling this method again with the same limit.
            debugLogToFile(temp, fileSizeLimitInMB);
        }
    }
}
