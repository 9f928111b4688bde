/*
 * Shared helpers for HCP SNMP tests. A subclass calls getMeasures to turn an SNMP query into a
 * table of trimmed key/value strings, then passes the raw strings through the converters here to
 * produce numeric measures: quote and prefix stripping, date parsing to milliseconds, byte
 * scaling, status-to-code maps, counter deltas and rounding. Most converters return a marker such
 * as -1, -5, 0 or "-" instead of throwing, and log unrecognised inputs through
 * putInfoMessageToLogfile. The constructor reads the SNMP settings from the test parameters and
 * fills the shared static field separator the first time that separator is still empty.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgTesterInfo;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HCPBase extends EgSnmpGenericTest {


    /**
     * Layout used by MY_SDF, both for console timestamps and for the strings getHCPTimeForEG
     * returns.
     */
    private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /**
     * Static, so it is shared by every instance; it formats in the JVM default time zone, unlike
     * the GMT formatter built on each call in getHCPTimeConvertToMilliSeconds.
     */
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);


    protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";

    /**
     * Returned by getHCPDiffValuesFromString when either reading is missing.
     */
    protected static final double DEFAULT_MINUS_FIVE = -5d;
    /**
     * Starting result of the status converters, kept when the input is blank, "null", "none" or
     * not recognised.
     */
    protected static final double DEFAULT_MINUS_ONE = -1d;


    /**
     * Divisors for getHCPBytesToConverter; for example, 1572864 bytes with BYTES_TO_MB gives 1.5.
     */
    protected static final double BYTES_TO_KB = 1024d;
    protected static final double BYTES_TO_MB = 1024 * 1024d;
    protected static final double BYTES_TO_GB = 1024 * 1024 * 1024d;
    protected static final double BYTES_TO_TB = 1024 * 1024 * 1024 * 1024d;

    protected static final double KB_TO_MB = 1024d;
    protected static final double MB_TO_GB = 1024d;

    /**
     * Layout of HCP date strings: weekday name, month abbreviation, unpadded day, time and
     * four-digit year. It is parsed with Locale.US so the English names match whatever the default
     * locale is.
     */
    private static final String HCP_TIME_FORMAT = "EEE MMM d HH:mm:ss yyyy";


    protected static final String TEMPERATURE = "Temp_";
    protected static final String CELCIOUS = "C";

    protected static final String VOLT = "Volt_";
    protected static final String VOLTS = "Volts";
    protected static final String FAN = "Fan_";
    protected static final String RPM = "RPM";

    protected static final String CAPCITY_BALANCING = "Capcity balancing";
    protected static final String COMPRESSION = "Compression";
    protected static final String CONTENT_VERIFICATION = "Content verification";
    protected static final String DUPLICATE_ELIMINATION = "Duplicate elimination";
    protected static final String GARBAGE_COLLECTION = "Garbage collection";
    protected static final String PROTECTION = "Protection";
    protected static final String SCAVENGING = "Scavenging";
    protected static final String STORAGE_TIERING = "Storage tiering";
    protected static final String DISPOSITION = "Disposition";

    protected String logMessage = null;

    /**
     * Filled by the constructor, with the empty string meaning it has not been read yet. sync0 is
     * the lock object for that first read, and is made with new String so it is its own object and
     * not an interned literal.
     */
    protected static String fieldSep = new String("");
    protected static String sync0 = new String("x");


    protected double WARNING_DAYS = 100;

    /**
     * Constructor of HCPBase.
     *
     * @param args String[] passed by the main()
     */
    public HCPBase(String[] args) {
        super(args);
        setConfigInfoTestFlag(true);
        needAgentlessDD = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        // Double-checked: the outer test skips the lock once the separator is set, and the inner
        // test stops a thread that waited on the lock from reading the separator a second time.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    // The separator comes from the agent tester info, and later instances reuse
                    // the static value.
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep = info.getDDSeparator1();
                }
            }
        }
    }


    protected Hashtable getMeasures(String sysConfig) {

        String methodName = methodNameTemplate("getMeasures");
        Hashtable snmpTable = new Hashtable();
        String key = "";
        String value = "";

        // Runs the SNMP query for sysConfig; when this reports failure, the method returns an
        // empty table.
        boolean isRun = runSnmpCmdForOid(sysConfig);

        try {

            if (isRun) {
                // Pairs each entry of the inherited lhs array with the rhs entry at the same
                // index; a repeated key overwrites the earlier value.
                for (int i = 0; i < lhs.length; i++) {

                    String agentKey = lhs[i].trim();

                    String agentValue = "";

                    // trim the right-hand-side String values
                    if ((rhs[i] != null) && (rhs[i].trim().length() > 0)) {
                        agentValue = rhs[i].trim();
                    } else {
                        // Null or blank values become "-", so every key keeps an entry; Hashtable
                        // does not accept null values.
                        agentValue = "-";
                    }

                    snmpTable.put(agentKey, agentValue);
                }
            }

        } catch (Exception e) {

            // If an exception is thrown partway through the loop, it is logged and the entries
            // added so far are still returned.
            printOutStackTrace(methodName + "Exception occured ", e);

        }


        return snmpTable;
    }

    /**
     * This method is used to remove the double quotes from a string.
     *
     * @param value This argument is variable ,MIB OID value.
     * @return value will be returned after removing quotes.
     */

    protected String removeDoubleQuotes(String value) {
        String methodName = methodNameTemplate("removeDoubleQuotes");

        String innerValue = "";

        // Null or blank input gives an empty string; otherwise every double quote is removed, so
        // "\"abc\"" becomes abc.
        if ((value == null) || (value.trim().length() == 0)) {
            return "";
        } else {
            innerValue = replaceAll(value, "\"", "");
        }
        return innerValue;
    }


    /**
     * Converts an HCP boot date time string to milliseconds.
     *
     * @param value This variable is String ,MIB OID value.A date time stamp to be converted.
     * @return time in milliseconds, 0 if the string can't be parsed.
     */

    protected long getHCPNodeBootTime(String value) {
        String methodName = methodNameTemplate("getHCPNodeBootTime");
        long bootTime = 0L;
        // Boot time and license expiry use the same parser, so both return 0 when the string does
        // not match HCP_TIME_FORMAT.
        bootTime = getHCPTimeConvertToMilliSeconds(value);
        return bootTime;
    }

    /**
     * Converts an HCP license expiry date time string to milliseconds.
     *
     * @param value This variable is String ,MIB OID value.A date time stamp to be converted.
     * @return time in milliseconds, 0 if the string can't be parsed.
     */

    protected long getHCPLicenseExpireDateTime(String value) {
        String methodName = methodNameTemplate("getHCPLicenseExpireDateTime");
        long lisTime = 0L;
        lisTime = getHCPTimeConvertToMilliSeconds(value);
        return lisTime;
    }

    /**
     * Parses an HCP date time string (GMT) and converts it to milliseconds.
     *
     * @param value A date time stamp in the HCP format.
     * @return time in milliseconds, 0 if the string can't be parsed.
     */

    protected long getHCPTimeConvertToMilliSeconds(String value) {
        String methodName = methodNameTemplate("getHCPTimeConvertToMilliSeconds");

        long tmpTime = 0L;
        // A new formatter is made on each call and fixed to Locale.US and GMT, so the text is read
        // as GMT whatever the JVM's zone and locale are.
        SimpleDateFormat sdf = new SimpleDateFormat(HCP_TIME_FORMAT, Locale.US);

        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The current GMT time is formatted only for the console trace and does not change the
        // result.
        String gmtTime = sdf.format(new Date());

        printOut(methodName + "Current time in GMT : " + gmtTime);

        Date durationTime = null;


        try {
            // On a ParseException, durationTime stays null and the method returns 0.
            durationTime = sdf.parse(value);
        } catch (ParseException e) {
            logMessage = methodName + "Exception happened while  parsing the time string  ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
        }
        if (durationTime != null) {
            try {
                tmpTime = durationTime.getTime();
            } catch (Exception e) {
                logMessage = methodName + "Exception happened while  getTime()  ";
                printOutStackTrace(logMessage, e);
                logMessage = "";
            }

        }

        return tmpTime;

    }

    /**
     * Formats epoch milliseconds through MY_SDF as MM/dd/yyyy HH:mm:ss in the JVM default zone,
     * and returns "-" if formatting throws.
     */
    protected String getHCPTimeForEG(long tmpTime) {

        String methodName = methodNameTemplate("getHCPTimeForEG");
        String formattedDate = "-";
        try {
            Date tmDate = new Date(tmpTime);
            formattedDate = MY_SDF.format(tmDate);

        } catch (Exception e) {
            logMessage = methodName + "Exception happened while  formattedDate   ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
        }
        return formattedDate;

    }

    protected double getHCPBytesToConverter(double trimply, double byteConvertValue) {
        String methodName = methodNameTemplate("getHCPBytesToConverter");

        // Only positive amounts are divided and rounded to two places; zero and negative markers
        // such as -1 or -5 are returned unchanged.
        if (trimply > 0) {
            trimply = roundDouble(trimply / byteConvertValue, 2);
        }

        return trimply;
    }


    /**
     * After removing double quotes, cuts prefix.length() characters from the start whenever prefix
     * occurs anywhere in the value; for example, "Temp_45" with TEMPERATURE gives 45. A value
     * without the prefix comes back without quotes but otherwise unchanged.
     */
    protected String removePrefixString(String value, String prefix) {
        String methodName = methodNameTemplate("removePrefixString");
        String innerValue = "";
        value = removeDoubleQuotes(value);

        if (value.indexOf(prefix) > -1) {
            int pre = prefix.length();
            innerValue = value.substring(pre);
        } else {
            return value;
        }
        return innerValue;
    }

    protected String removeMiddleString(String value, String prefix) {
        String methodName = methodNameTemplate("removeMiddleString");
        String innerValue = "";
        value = removeDoubleQuotes(value);

        if (value.indexOf(prefix) > -1) {
            // Keeps the text before the first occurrence of prefix, untrimmed; for example, "45 C"
            // with CELCIOUS gives "45 ".
            innerValue = value.substring(0, value.indexOf(prefix));
        } else {
            return value;
        }
        return innerValue;
    }

    protected double getHCPPowerSupplyStatus(String value) {
        String methodName = methodNameTemplate("getHCPPowerSupplyStatus");
        double trimply = DEFAULT_MINUS_ONE;

        // Blank, "null" or "none" input returns -1 and is not logged. Only "Presence detected",
        // ignoring case and surrounding spaces, maps to 0; any other text maps to -1 and is logged
        // as a new status.
        if ((value != null) && (value.trim().length() != 0) && !(value.equalsIgnoreCase("null")) && !(value.equalsIgnoreCase("none"))) {

            value = value.trim();


            if (value.equalsIgnoreCase("Presence detected")) {
                trimply = 0d;

            } else {

                trimply = -1d;
                printOut(methodName + " Found new status \"" + value + "\"");
                putInfoMessageToLogfile(methodName + " Found new status \"" + value + "\"");
            }
        }
        return trimply;
    }

    protected double getHCPReplicationStatus(String value) {
        String methodName = methodNameTemplate("getHCPReplicationStatus");
        double trimply = DEFAULT_MINUS_ONE;

        // Follows the same scheme as the power supply check, but the value is compared without
        // trimming, so only "Replicating" with no surrounding spaces maps to 0.
        if ((value != null) && (value.trim().length() != 0) && !(value.equalsIgnoreCase("null")) && !(value.equalsIgnoreCase("none"))) {


            if (value.equalsIgnoreCase("Replicating")) {
                trimply = 0d;

            } else {
                trimply = -1d;
                printOut(methodName + " Found new status \"" + value + "\"");
                putInfoMessageToLogfile(methodName + " Found new status \"" + value + "\"");
            }
        }
        return trimply;
    }

    protected String getHCPServiceStatusForCF(String value) {
        String methodName = methodNameTemplate("getHCPServiceStatusForCF");
        // The code "1" maps to Yes and "2" to No, and any other present value becomes Unknown;
        // blank, "null" or "none" input is returned as given. The comparison is done without
        // trimming.
        if (getHCPNullNoneCheck(value)) {
            if (value.equalsIgnoreCase("1")) {
                value = "Yes";
            } else if (value.equalsIgnoreCase("2")) {
                value = "No";
            } else {
                value = "Unknown";
            }
        }
        return value;
    }


    protected boolean getHCPNullNoneCheck(String value) {
        String methodName = methodNameTemplate("getHCPNullNoneCheck");

        // True only for a non-null value whose text is not blank and is not "none" or "null" in
        // any case; the converters use it to skip absent readings.
        if ((value != null) && (value.trim().length() > 0) && !(value.equalsIgnoreCase("none")) && !(value.equalsIgnoreCase("null"))) {
            return true;
        }
        return false;
    }

    protected double getHCPMigrationStatus(String value) {
        String methodName = methodNameTemplate("getHCPMigrationStatus");
        double trimply = -1d;

        // Only "Not Migrating", compared without trimming and ignoring case, maps to 0; other
        // present values map to -1 and are logged.
        if (getHCPNullNoneCheck(value)) {
            if (value.equalsIgnoreCase("Not Migrating")) {
                trimply = 0d;

            } else {

                trimply = -1d;
                printOut(methodName + " Found new status \"" + value + "\"");
                putInfoMessageToLogfile(methodName + " Found new status \"" + value + "\"");
            }
        }
        return trimply;
    }

    protected double getHCPServiceStatus(double currentValue) {

        String methodName = methodNameTemplate("getHCPServiceStatus");

        double trimply = DEFAULT_MINUS_ONE;
        // Reorders raw codes into the reported scale: 7 to 0, 5 to 1, 0 to 2, 6 to 3, 4 to 4, -1
        // to 5, 2 to 6, 1 to 7 and 3 to 8. Because -1 is a listed input, a result of -1 comes only
        // from an unlisted code, which is also logged.
        if (currentValue == 7d) {
            trimply = 0d;
        } else if (currentValue == 5d) {
            trimply = 1d;
        } else if (currentValue == 0d) {
            trimply = 2d;
        } else if (currentValue == 6d) {
            trimply = 3d;
        } else if (currentValue == 4d) {
            trimply = 4d;
        } else if (currentValue == -1d) {
            trimply = 5d;
        } else if (currentValue == 2d) {
            trimply = 6d;
        } else if (currentValue == 1d) {
            trimply = 7d;
        } else if (currentValue == 3d) {
            trimply = 8d;
        } else {
            trimply = -1d;
            printOut(methodName + " Found new status \"" + currentValue + "\"");
            putInfoMessageToLogfile(methodName + " Found new status \"" + currentValue + "\"");
        }
        return trimply;
    }

    protected double getHCPVolumeStatus(double currentValue) {

        String methodName = methodNameTemplate("getHCPVolumeStatus");
        double trimply = DEFAULT_MINUS_ONE;


        // Raw codes 0, 5, 1, 2, 3 and 4 map to 0 through 5 in that order, so 5 becomes 1 and 1
        // becomes 2; anything else gives -1 and is logged.
        if (currentValue == 0d) {
            trimply = 0d;
        } else if (currentValue == 5d) {
            trimply = 1d;
        } else if (currentValue == 1d) {
            trimply = 2d;
        } else if (currentValue == 2d) {
            trimply = 3d;
        } else if (currentValue == 3d) {
            trimply = 4d;
        } else if (currentValue == 4d) {
            trimply = 5d;
        } else {
            trimply = -1d;
            printOut(methodName + " Found new status \"" + currentValue + "\"");
            putInfoMessageToLogfile(methodName + " Found new status \"" + currentValue + "\"");
        }
        return trimply;
    }

    protected double getHCPDiffValuesFromString(String key, String value, String value1) {

        String methodName = methodNameTemplate("getHCPDiffValuesFromString");
        double diffValue = DEFAULT_MINUS_FIVE;
        double currentValue = 0d;
        double previousValue = 0d;


        // Returns -5 when either reading is missing. The previous value is checked only for null
        // or zero length, so a blank previous reading passes this check and converts to 0.
        if ((value == null) || (value.trim().length() == 0) || (value1 == null) || (value1.length() == 0)) {
            return diffValue;
        }
        // Text that cannot be parsed converts to 0 instead of failing.
        currentValue = convertToDouble(value);
        previousValue = convertToDouble(value1);

        // With previous 100 and current 150 the result is 50. If the value fell, for example
        // previous 150 and current 20, then 20 is returned as the delta and the drop is logged.
        if (currentValue >= previousValue) {
            diffValue = currentValue - previousValue;

        } else {
            // current value is lower than the previous one: report the current value and log it
            diffValue = currentValue;
            putInfoMessageToLogfile(methodName + "KEY  :" + key + ", Current value  :" + currentValue + " is less than Previous value :" + previousValue);
        }
        return diffValue;
    }

    protected String replaceAll(String str, String pattern, String replace) {
        String methodName = methodNameTemplate("replaceAll");
        String returnValue = "";

        // StringTokenizer treats every character of pattern as a delimiter and drops empty tokens.
        // Runs of delimiters, and any at either end, therefore vanish, and replace is inserted
        // once between each pair of remaining tokens; replacing a quote with "" in "\"a\"\"b\""
        // gives ab.
        StringTokenizer st = new StringTokenizer(str, pattern);
        try {
            returnValue = st.nextToken();

        } catch (NoSuchElementException e) {
            // A string made only of delimiter characters has no tokens and is returned unchanged.
            return str;
        }
        while (st.hasMoreTokens()) {
            returnValue += replace + st.nextToken();
        }
        return returnValue;
    }


    protected double convertToDouble(String value) {
        String methodName = methodNameTemplate("convertToDouble");
        double trimply = 0d;

        // Blank, "null" or "none" input, and text that Double.parseDouble rejects, all give 0.
        if (getHCPNullNoneCheck(value)) {

            value = value.trim();
            try {
                trimply = Double.parseDouble(value);
            } catch (Exception e) {
                trimply = 0d;
            }
        }
        return trimply;
    }

    /**
     * Rounds a double to 2 places.
     *
     * @param value This argument is double ,value to be rounded to 2.
     * @return double rounded value that is 2 places.
     */

    protected double roundDouble(double value) {
        double trimply = 0;

        // Uses the general rounding with two decimal places.
        trimply = roundDouble(value, 2);
        return trimply;
    }

    /**
     * Rounds a double to the given number of decimal places.
     *
     * @param value    double value to be rounded.
     * @param decimals This argument is int ,no of places should go after rounding.
     * @return double rounded value that is no of places.
     */

    protected double roundDouble(double value, int decimals) {
        String methodName = methodNameTemplate("roundDouble");

        Double trimply = new Double(0);

        try {
            String mystring = "";
            if (decimals <= 0) {
                // Zero or negative decimals round to a whole number, half away from zero, through
                // an int cast: 2.5 gives 3 and -2.5 gives -3. This branch does not call
                // formatValue.
                mystring = "" + (int) (value + ((value > 0) ? 0.5 : -0.5));
            } else {
                // If it is negative, remember the sign
                // and continue with the positive value;
                // otherwise the string doesn't work
                if (value < 0.0) {
                    mystring += "-";
                    value = -value;
                }

                // now add the 0.5 at the right place
                // so that it truncates the correct way
                value += 0.5 * Math.pow(10.0, -decimals);
                // look whether there is anything
                // left of the decimal point, and
                // if not add a "0" in
                if (value > 1) {
                    // Trace for 3.14159 with 2 decimals: adding 0.005 gives 3.14659, so "3" is
                    // appended and 0.14659 remains.
                    int tmp = (int) (value);
                    mystring += tmp;
                    value -= tmp;
                } else {
                    mystring += "0";
                }
                // check if there is anything
                // behind the decimal point,
                // and add it to the string
                if (value > 0) {
                    // first add the decimal point
                    int tmp = (int) ((value + 1) * Math.pow(10.0, decimals));
                    // Adding 1 keeps the leading zeros of the fraction: 1.14659 times 100
                    // truncates to 114, and dropping the leading 1 gives "14", so the result is
                    // "3.14"; 0.05 becomes 105 and then "05".
                    mystring += "." + ("" + tmp).substring(1);
                }

                //Check for formatting the given string
                String myformattedstring = EgDbInfo.formatValue(mystring);
                // The built string is passed through EgDbInfo.formatValue and is replaced by that
                // result only when it is not blank.
                if (myformattedstring != null && myformattedstring.trim().length() != 0) {
                    mystring = myformattedstring;
                }
            }

            trimply = new Double(mystring);
            // NaN becomes 0; any exception is logged, and the method then returns 0, its starting
            // value.
            if (trimply.isNaN()) {
                trimply = 0d;
            }
        } catch (Exception e) {
            printOut(methodName + "Error in method :" + e.toString());
            putErrorMessageToLogfile("Error in method :" + e.toString());
        }

        return trimply.doubleValue();
    }


    // -------------------------------------------------------------------------------------------------------------------
    // >> Set of public methods used for print out/log the messages. This will actually prepare required message format and
    // delegated the call to original methods which are handled output printing.
    // -------------------------------------------------------------------------------------------------------------------
    protected String methodNameTemplate(String methodName) {
        // Builds the log prefix, so "roundDouble" gives "[roundDouble] :".
        return "[" + methodName + "]" + " :";
    }


    @Override
    public void printOut(String message) {
        printOut(message, true);
    }

    public void printOut(String message, boolean append) {
        if (append) {
            // Each console line carries reportingName, entity and the current time in the MY_SDF
            // layout; nothing is printed when append is false.
            System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + message);
        }
    }

    public void putErrorMessageToLogfile(String message) {
        // The error, info and warning variants differ only in their level tag; each passes
        // "reportingName : entity" as the source to logToErrorFile.
        logToErrorFile("ERROR :", reportingName + " : " + entity, message);

    }

    public void putInfoMessageToLogfile(String message) {
        logToErrorFile("INFO :", reportingName + " : " + entity, message);

    }


    public void putWarningMessageToLogfile(String message) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, message);

    }


    public void printOutStackTrace(String className, Exception e) {
        String errorMsg = "[StackTrace] :" + className + " :";

        PrintWriter pw = null;
        String exceptionMsg = null;
        try {
            // Captures the full stack trace as text and falls back to the exception's toString if
            // that fails; the result goes to both the console and the error log.
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            exceptionMsg = sw.toString();
            pw.close();

        } catch (Exception e2) {
            exceptionMsg = e.toString();
        }

        printOut(errorMsg + exceptionMsg);
        putErrorMessageToLogfile(errorMsg + exceptionMsg);

    }


    /**
     * Does nothing at this level.
     */
    @Override
    public void computeMeasures(Hashtable prevTable) {
    }


}
