/*
 * Classifies one raw log row against precompiled regex patterns and, when a sub-class pattern
 * captures it, builds a formatted printf-style line plus severity, custom slot values,
 * duplicate-key text and a current date and time. All configuration arrives in the settings
 * Hashtable, and results are written back into that same table, which is then returned. Rows are
 * first tested against discard patterns, then base-class patterns, and only then against sub-class
 * patterns whose capture groups feed every later substitution. Rows that fall through are flagged
 * as invalid, and a running discard count is kept in settings across calls. printOut and
 * printStackLine provide the timestamped console tracing and stack-trace text used throughout.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the reporting name from the latest settings so that console lines from printOut can be
 * tagged with it; apart from that field, each call works only on the settings table it is given.
 */
public class LogMatchHelper extends EgTest{

	/**
	 * A 12-hour clock with an AM/PM marker, used only for the timestamp in console trace lines.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
String reportingName = "";

	/**
	 * One formatter instance is shared by every printOut call in the class.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
/**
 * A 24-hour clock, used to produce the Date and Time values stored in settings; the single space
 * in the pattern is what lets the result be split into its date and time parts.
 */
private static String myDateFormat = "dd/MM/yy HH:mm:ss";
private static SimpleDateFormat sdf = new SimpleDateFormat(myDateFormat);

    /**
     * Returns the same settings table it receives, now updated with result or discard keys, or
     * returns null after logging when a placeholder refers to a capture group that does not exist
     * or any other exception escapes. Several lists are read by a shared index: discard names with
     * their patterns, base-class formats with their patterns, and class names with format,
     * severity, printf and sub-class pattern entries. Each list in a group must therefore be at
     * least as long as the list that drives the loop.
     */
    Hashtable getLogPrintfLine(String inpRow, Hashtable settings, boolean debug) {
        long t1 = System.currentTimeMillis();
        ArrayList svrList = new ArrayList();
        ArrayList svrList1 = new ArrayList();
        ArrayList svrList2 = new ArrayList();
        ArrayList discardList = new ArrayList();
        ArrayList baseClassList = new ArrayList();
        ArrayList classNameList = new ArrayList();
        ArrayList formatClassList = new ArrayList();
        ArrayList severityArray = new ArrayList();
        ArrayList printfArray = new ArrayList();
        ArrayList customArray = new ArrayList();
        ArrayList arrCustomList = new ArrayList();
        Hashtable variableList = new Hashtable();
        Hashtable customSlotList = new Hashtable();
        Hashtable keyAttributesList = new Hashtable();
        Hashtable htLogFormat = new Hashtable();
        double vSeverity = 0.0D;
        boolean flagBaseClassFormat = false;
        int vDiscardFormat = 0;
        boolean flagDiscardFormat = false;
        int vSubClassFormat = 0;
        try {
            if (debug) {
                printOut("getLogPrintfLine method started ");
            }
            // The reporting name is refreshed on every call, so console lines printed before the
            // first call carry an empty name.
            reportingName = (String)settings.get("reportingName");
            svrList = (ArrayList)settings.get("PatternAPISubClassList");
            svrList1 = (ArrayList)settings.get("PatternAPIBaseClassList");
            svrList2 = (ArrayList)settings.get("PatternAPIDiscardClassList");
            baseClassList = (ArrayList)settings.get("BaseClassList");
            discardList = (ArrayList)settings.get("DiscardList");
            classNameList = (ArrayList)settings.get("ClassNameList");
            formatClassList = (ArrayList)settings.get("FormatClassList");
            severityArray = (ArrayList)settings.get("SeverityList");
            printfArray = (ArrayList)settings.get("PrintfList");
            variableList = (Hashtable)settings.get("VariableList");
            customSlotList = (Hashtable)settings.get("CustomSlotList");
            keyAttributesList = (Hashtable)settings.get("KeyAttributesList");
            // Every entry in this list becomes one key looked up in KeyAttributesList when the
            // duplicate-key text is built, so the list must be present even when it is empty.
            ArrayList duKeyList = (ArrayList)settings.get("DuplicateKey");
            // Unboxing requires SubClassFlag to be present in settings; if it is missing, the
            // NullPointerException is caught by the outer handler and the method returns null.
            boolean flagSubClass = ((Boolean)settings.get("SubClassFlag")).booleanValue();
            String variableId = "";
            String strPVar = "";
            ArrayList arlCustomSlot = new ArrayList();
            // Collects the bare slot names, meaning the text after the last '#' of each
            // CustomSlotList key. Hashtable enumeration order is unspecified, but each slot name
            // later chooses its own position, so that order does not change the result.
            if (customSlotList != null && customSlotList.size() > 0) {
                Enumeration keys = customSlotList.keys();
                while (keys.hasMoreElements()) {
                    String keyRow = (String)keys.nextElement();
                    if (keyRow != null && keyRow.length() > 0) {
                        // For a key such as "Cls#Sub#CustomSlot3", lastIndexOf finds the final
                        // '#', and the name kept is "CustomSlot3"; a key with no '#' is kept
                        // whole, because lastIndexOf returns -1.
                        variableId = keyRow.substring(keyRow.lastIndexOf("#") + 1);
                        arlCustomSlot.add(variableId);
                        if (variableId != null && variableId.length() > 0 && variableId.endsWith("1"))
                            strPVar = variableId.substring(0, variableId.length() - 1);
                    }
                }
            }
            // Clears the previous row's formatted line so that a row that is discarded or fails to
            // match does not leave a stale LogParsePrintfLine in settings for the caller.
            if (settings.get("LogParsePrintfLine") != null)
                settings.remove("LogParsePrintfLine");
            // Every discard pattern is tried with a full-string match. Each pattern that matches
            // raises DiscardFormatFlagCount by one, so a single row can add more than one to the
            // count.
            for (int i = 0; i < discardList.size(); i++) {
                String currDiscardEle = (String)discardList.get(i);
                Pattern discardPattern = (Pattern)svrList2.get(i);
                Matcher matcher = discardPattern.matcher(inpRow);
                if (debug) {
                    printOut("Discard matcher API matches method started");
                }
                long tm = System.currentTimeMillis();
                flagDiscardFormat = matcher.matches();
                if (debug) {
                    printOut("Discard matcher API matches method took " + (System.currentTimeMillis() - tm) + "ms.");
                }
                if (flagDiscardFormat) {
                    // The count is stored as a Double: it starts at 1.0 when absent and otherwise
                    // has 1.0 added.
                    settings.put("DiscardInvalidLogLine", "true");
                    if (settings != null && settings.get("DiscardFormatFlagCount") == null) {
                        settings.put("DiscardFormatFlagCount", new Double(1.0D));
                    } else if (settings != null && settings.get("DiscardFormatFlagCount") != null) {
                        double dFinalValue = ((Double)settings.get("DiscardFormatFlagCount")).doubleValue() + 1.0D;
                        settings.put("DiscardFormatFlagCount", new Double(dFinalValue));
                    }
                    if (debug)
                        printOut("Discard format match,format:" + currDiscardEle + ",Row:" + inpRow);
                }
            }
            // Base-class patterns are tried only while flagDiscardFormat is false; each entry is
            // "name#format", split at the first '#'.
            for (int j = 0; j < baseClassList.size() && !flagDiscardFormat; j++) {
                String currFormat = (String)baseClassList.get(j);
                String basefnName = currFormat.substring(0, currFormat.indexOf("#"));
                String basefnFormat = currFormat.substring(currFormat.indexOf("#") + 1);
                Pattern baseClassPattern = (Pattern)svrList1.get(j);
                Matcher baseClassMatcher = baseClassPattern.matcher(inpRow);
                if (debug) {
                    printOut("Baseclass matcher API matches method started");
                }
                long tm = System.currentTimeMillis();
                flagBaseClassFormat = baseClassMatcher.matches();
                if (debug) {
                    printOut("Baseclass matcher API matches method took " + (System.currentTimeMillis() - tm) + "ms.");
                }
                if (flagBaseClassFormat &&
                        debug) {
                    printOut("Base format match,format:" + basefnFormat + ",Row:" + inpRow);
                    continue;
                }
            }
            // When SubClassFlag is set, the row goes to the sub-class patterns whatever the
            // base-class result was.
            if (flagSubClass)
                flagBaseClassFormat = true;
            // If only a discard pattern matched, this branch is still entered, but the loop below
            // does not run because flagBaseClassFormat is false, so the row is returned with just
            // its discard flags set.
            if (flagDiscardFormat || flagBaseClassFormat) {
                // Each class name entry is either "Class" or "Class#Sub", and the parts are used
                // to build variable, slot and key-attribute lookup keys of the form Class#NAME or
                // Class#Sub#NAME.
                for (int k = 0; k < classNameList.size() && flagBaseClassFormat; k++) {
                    String subClassName = "";
                    String strClassName = (String)classNameList.get(k);
                    // Without a '#', subClassName stays empty, so the lookups that include the
                    // sub-class part become keys such as "Class##NAME".
                    if (strClassName.contains("#"))
                        subClassName = strClassName.substring(strClassName.indexOf("#") + 1);
                    String className = (String)classNameList.get(k);
                    if (className.contains("#"))
                        className = strClassName.substring(0, strClassName.indexOf("#"));
                    // The entries at index k in the format, severity, printf and sub-class pattern
                    // lists all belong to class name k.
                    String strFormatClas = (String)formatClassList.get(k);
                    String strSeverityArr = (String)severityArray.get(k);
                    String strPrintArr = (String)printfArray.get(k);
                    // svrList holds precompiled Pattern objects at the same index as
                    // classNameList; matches() requires the whole row to match, not just a
                    // substring.
                    Pattern subClassPattern = (Pattern)svrList.get(k);
                    Matcher matcher = subClassPattern.matcher(inpRow);
                    if (debug)
                        printOut("subclass matcher API matches method started");
                    long tm = System.currentTimeMillis();
                    boolean flagFormat = matcher.matches();
                    if (debug)
                        printOut(flagFormat + " subclass matcher API matches method took " + (System.currentTimeMillis() - tm) + "ms.");
                    // vSubClassFormat records that at least one sub-class pattern has matched
                    // during this call, which stops the row from being flagged as invalid at the
                    // last index.
                    if (flagFormat) {
                        vSubClassFormat = 1;
                        if (debug)
                            printOut("subclass matcher API groupcount method started");
                        tm = System.currentTimeMillis();
                        // groupCount comes from the pattern itself, so arrVarList always has one
                        // entry per group. An optional group that did not take part in the match
                        // contributes null. Group m is stored at index m-1, which is why every
                        // 1-based "$n" or variable number below has 1 subtracted from it.
                        int cntCapturedGroup = matcher.groupCount();
                        if (debug)
                            printOut(flagFormat + " subclass matcher API groupcount method took " + (System.currentTimeMillis() - tm) + "ms.");
                        ArrayList arrVarList = new ArrayList();
                        if (debug)
                            printOut("subclass matcher API group list method started");
                        tm = System.currentTimeMillis();
                        for (int m = 1; m <= cntCapturedGroup; m++)
                            arrVarList.add(matcher.group(m));
                        if (debug)
                            printOut(flagFormat + " subclass matcher API group list method took " + (System.currentTimeMillis() - tm) + "ms.");
                        printOut("arrVarList:" + arrVarList);
                        // Ten positions, each starting as "-", receive the custom slot values; any
                        // position that no slot fills stays "-" in CustomSlotArrayList.
                        ArrayList arrPlaceholderVal = new ArrayList();
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        arrPlaceholderVal.add("-");
                        // strPVar is reset here so the value left over from the slot-name
                        // collection above does not leak into the first pass of the loop.
                        strPVar = "";
                        int index = 0;
                        // Walks the custom slot names once; the extra pass past the end builds the result.
                        while (true) {
                            boolean flag = false;
                            boolean bool1;
                            try {
                                // Reading past the end of the list throws; the catch turns this
                                // into bool1 = false, which marks the final pass. With an empty
                                // slot list, the first pass is already the final one, because
                                // index becomes 1, which equals 0 + 1.
                                variableId = (String)arlCustomSlot.get(index);
                                bool1 = true;
                            } catch (Exception exception) {
                                bool1 = false;
                            }
                            if (arlCustomSlot != null && arlCustomSlot.size() > 0 && bool1) {
                                strPVar = "";
                                strPVar = ((String)arlCustomSlot.get(index)).replace(" ", "");
                            }
                            // On the final pass, strPVar keeps the last slot name if there was
                            // one, and becomes "CustomSlot" only when it is empty; this value
                            // matters only for customSlotVar, which the final pass does not use.
                            if ((strPVar == null || strPVar.length() == 0) &&
                                    !bool1)
                                strPVar = "CustomSlot";
                            index++;
                            String customSlotVar = strPVar;
                            // True only on the pass after the last slot name, so every slot value
                            // has been placed before any substitution or formatting happens.
                            if (index == arlCustomSlot.size() + 1) {
                                if (debug)
                                    printOut("arrCustomList:" + arrPlaceholderVal);
                                // A severity entry containing "$" names a capture group: "$2"
                                // reads arrVarList index 1 and uppercases it, so a captured "warn"
                                // becomes "WARN". Any other severity entry is passed through
                                // unchanged.
                                if (strSeverityArr != null && strSeverityArr.length() > 0 && strSeverityArr.contains("$")) {
                                    String strVar = strSeverityArr.substring(strSeverityArr.indexOf("$") + 1);
                                    int variable = -1;
                                    if (strVar != null && strVar.length() > 0 && strVar.matches("[0-9]+"))
                                        variable = Integer.parseInt(strVar) - 1;
                                    if (variable >= 0) {
                                        strSeverityArr = ((String)arrVarList.get(variable)).toUpperCase();
                                        ArrayList arrSeverity = null;
                                        // SeverityUniqueList is kept in settings across calls and
                                        // gains each distinct uppercased severity once; the first
                                        // value is added to a new list.
                                        if (settings != null && settings.get("SeverityUniqueList") != null) {
                                            arrSeverity = (ArrayList)settings.get("SeverityUniqueList");
                                        } else {
                                            arrSeverity = new ArrayList();
                                        }
                                        if (arrSeverity.size() == 0) {
                                            arrSeverity.add(strSeverityArr);
                                        } else if (!arrSeverity.contains(strSeverityArr)) {
                                            arrSeverity.add(strSeverityArr);
                                        }
                                        settings.put("SeverityUniqueList", arrSeverity);
                                    }
                                }
                                // A placeholder of the form "$n" is replaced by capture group n. A
                                // placeholder containing a space, such as "Label some text", is
                                // replaced by the text after the first space. Any other value,
                                // including "-", is left as it is.
                                for (int n = 0; n < arrPlaceholderVal.size(); n++) {
                                    String currElement = (String)arrPlaceholderVal.get(n);
                                    strPVar = "";
                                    // A "$" followed by anything other than digits leaves variable
                                    // at -1, so that placeholder keeps its "$" text.
                                    if (currElement != null && currElement.length() > 0 && currElement.contains("$")) {
                                        String strVar = currElement.substring(currElement.indexOf("$") + 1);
                                        int variable = -1;
                                        if (strVar != null && strVar.length() > 0 && strVar.matches("[0-9]+"))
                                            variable = Integer.parseInt(strVar) - 1;
                                        if (variable >= 0) {
                                            try {
                                                arrPlaceholderVal.set(n, (String)arrVarList.get(variable));
                                            } catch (Exception e) {
                                                if (debug) {
                                                    printOut("Regex format and placeholder counts are mismatched, error path is " + printStackLine(e));
                                                    printOut("getLogPrintfLine method took " + (System.currentTimeMillis() - t1) + "ms.");
                                                }
                                                logToErrorFile("ERROR", "Regex format and placeholder counts are mismatched", e.getMessage());
                                                return null;
                                            }
                                        }
                                        continue;
                                    }
                                    // Only placeholders without "$" reach this step; custName is
                                    // split off but not used afterwards.
                                    if (currElement != null && currElement.length() > 0 && currElement.contains(" ")) {
                                        String custName = currElement.substring(0, currElement.indexOf(" "));
                                        String custText = currElement.substring(currElement.indexOf(" ") + 1);
                                        arrPlaceholderVal.set(n, custText);
                                    }
                                }
                                if (debug)
                                    printOut("arrCustomList after substitute variables:" + arrPlaceholderVal);
                                // The stored Date and Time are taken from the clock at the moment
                                // of parsing, not from the log row; with the 24-hour pattern,
                                // "05/03/24 14:07:09" splits into "05/03/24" and "14:07:09".
                                Date date = new Date(System.currentTimeMillis());
                                String subPrintfLine = "";
                                String strCTX_ID = "";
                                String entireTime = sdf.format(date);
                                String currDate = entireTime.substring(0, entireTime.indexOf(" "));
                                String currTime = entireTime.substring(entireTime.indexOf(" ") + 1);
                                int vstartCustomSlot = -1;
                                int vendCustomSlot = -1;
                                String customVar = "";
                                String strPrintfFormat = "";
                                subPrintfLine = "";
                                ArrayList arrPrintfList = new ArrayList();
                                // The printf entry is comma-separated: the first token is the
                                // format string and each later token names a variable. For
                                // example, "%s on %s, host, port" gives the format "%s on %s" and
                                // the names HOST and PORT. Because of the split, the format itself
                                // cannot contain a comma.
                                StringTokenizer stPrintf = new StringTokenizer(strPrintArr, ",");
                                int printCount = 0;
                                while (stPrintf.hasMoreTokens()) {
                                    String currPrintfVar = stPrintf.nextToken().trim();
                                    int vPrintVar = -1;
                                    strPVar = "";
                                    // Only the first token is kept as the format; it is trimmed
                                    // but not uppercased, unlike the variable names that follow.
                                    if (printCount == 0) {
                                        strPrintfFormat = currPrintfVar;
                                        printCount++;
                                        continue;
                                    }
                                    if (currPrintfVar != null && currPrintfVar.length() > 0)
                                        strPVar = currPrintfVar.toUpperCase();
                                    // The class-level key Class#NAME is checked before
                                    // Class#Sub#NAME. Its value must be a numeric string naming a
                                    // 1-based capture group, because a non-numeric value makes
                                    // parseInt throw and the outer handler then returns null.
                                    if (variableList.get(className + "#" + strPVar) != null) {
                                        vPrintVar = Integer.parseInt((String)variableList.get(className + "#" + strPVar)) - 1;
                                    } else if (variableList.get(className + "#" + subClassName + "#" + strPVar) != null) {
                                        vPrintVar = Integer.parseInt((String)variableList.get(className + "#" + subClassName + "#" + strPVar)) - 1;
                                    }
                                    // Each name gives exactly one argument, either the captured
                                    // text or "-", so the argument count equals the number of
                                    // names after the format token.
                                    if (vPrintVar >= 0) {
                                        arrPrintfList.add(arrVarList.get(vPrintVar));
                                    } else {
                                        if (debug)
                                            printOut("LogMatchHelper getLogPrintfLine method, Printf variable and placeholder variable might be different, so substitute value return empty");
                                        arrPrintfList.add("-");
                                    }
                                }
                                try {
                                    String strDupKeyVal = "";
                                    // A format error, such as too few arguments for the
                                    // specifiers, is caught below; the error is logged and the
                                    // slot loop is left, so the next class index is tried.
                                    String strSubsVal = String.format(strPrintfFormat, arrPrintfList.toArray());
                                    printOut("strSubsVal: " + strSubsVal);
                                    // Builds DupKeyVal by joining pieces with "~!~": for each key,
                                    // the second token of its attribute text when that text names
                                    // the key, and the formatted printf line when the attribute
                                    // text contains PRINTF.
                                    for (int i2 = 0; i2 < duKeyList.size(); i2++) {
                                        String strPrintf = "";
                                        String vCurSection = "";
                                        String strDupKey = (String)duKeyList.get(i2);
                                        // The Class#Sub#KEY attribute takes priority over
                                        // Class#KEY; keys that have neither are skipped.
                                        if (keyAttributesList != null && (keyAttributesList.get(className + "#" + subClassName + "#" + strDupKey) != null || keyAttributesList.get(className + "#" + strDupKey) != null)) {
                                            if (keyAttributesList.get(className + "#" + subClassName + "#" + strDupKey) != null) {
                                                strPrintf = (String)keyAttributesList.get(className + "#" + subClassName + "#" + strDupKey);
                                                subPrintfLine = "";
                                                customVar = "";
                                                // Walks the attribute's space-separated tokens.
                                                // Every token except the second is checked as a
                                                // variable name, and a numeric match replaces
                                                // subPrintfLine with that capture group. The third
                                                // token, if it is not a variable, becomes customVar.
                                                // For example, "HOST $2 TAG" with Class#Sub#HOST =
                                                // "2" and group 2 = "web 01" gives subPrintfLine
                                                // "web 01" and customVar "TAG".
                                                StringTokenizer stBaseFnFormat1 = new StringTokenizer(strPrintf, " ");
                                                int l = 0;
                                                while (stBaseFnFormat1.hasMoreTokens()) {
                                                    String strPrint = stBaseFnFormat1.nextToken();
                                                    l++;
                                                    strPVar = "";
                                                    if (strPrint != null && strPrint.length() > 0)
                                                        strPVar = strPrint.toUpperCase();
                                                    // vstartCustomSlot is not reset between tokens or
                                                    // keys, so a variable whose value is not numeric
                                                    // reuses the previous group index.
                                                    if (l != 2 && variableList != null && variableList
                                                            .get(className + "#" + subClassName + "#" + strPVar) != null) {
                                                        subPrintfLine = (String)variableList.get(className + "#" + subClassName + "#" + strPVar);
                                                        if (subPrintfLine != null && subPrintfLine.length() > 0 && subPrintfLine.matches("[0-9]+") && Integer.parseInt(subPrintfLine) >= 0)
                                                            vstartCustomSlot = Integer.parseInt(subPrintfLine) - 1;
                                                        if (arrVarList != null && vstartCustomSlot >= 0 && arrVarList.size() > 0 && arrVarList.get(vstartCustomSlot) != null)
                                                            subPrintfLine = (String)arrVarList.get(vstartCustomSlot);
                                                        continue;
                                                    }
                                                    // The token is uppercased before it is stored, so
                                                    // customVar is always uppercase.
                                                    if (l == 3)
                                                        customVar = strPVar;
                                                }
                                                // Rebuilds the attribute as "<text before $> <value
                                                // with spaces as _> <customVar>"; the example above
                                                // becomes "HOST web_01 TAG". When no value was
                                                // found, only "HOST " is left.
                                                if (strPrintf != null && strPrintf.length() > 0 && strPrintf.contains("$")) {
                                                    vCurSection = "";
                                                    vCurSection = strPrintf.substring(0, strPrintf.indexOf("$")).trim();
                                                    strPrintf = vCurSection + " ";
                                                    if (subPrintfLine != null && subPrintfLine.length() > 0) {
                                                        subPrintfLine = subPrintfLine.trim().replaceAll(" ", "_");
                                                        strPrintf = strPrintf + subPrintfLine;
                                                        strPrintf = strPrintf + " " + customVar;
                                                    }
                                                }
                                            } else if (keyAttributesList.get(className + "#" + strDupKey) != null) {
                                                // Same token walk as above, but variables are looked
                                                // up only under the class-level key Class#NAME.
                                                strPrintf = (String)keyAttributesList.get(className + "#" + strDupKey);
                                                subPrintfLine = "";
                                                customVar = "";
                                                StringTokenizer stBaseFnFormat1 = new StringTokenizer(strPrintf, " ");
                                                int l = 0;
                                                while (stBaseFnFormat1.hasMoreTokens()) {
                                                    String strPrint = stBaseFnFormat1.nextToken();
                                                    strPVar = "";
                                                    l++;
                                                    if (strPrint != null && strPrint.length() > 0)
                                                        strPVar = strPrint.toUpperCase();
                                                    if (l != 2 && variableList != null && variableList
                                                            .get(className + "#" + strPVar) != null) {
                                                        subPrintfLine = (String)variableList.get(className + "#" + strPVar);
                                                        if (subPrintfLine != null && subPrintfLine.length() > 0 && subPrintfLine.matches("[0-9]+") && Integer.parseInt(subPrintfLine) >= 0)
                                                            vstartCustomSlot = Integer.parseInt(subPrintfLine) - 1;
                                                        if (arrVarList != null && vstartCustomSlot >= 0 && arrVarList.size() > 0 && arrVarList.get(vstartCustomSlot) != null)
                                                            subPrintfLine = (String)arrVarList.get(vstartCustomSlot);
                                                        continue;
                                                    }
                                                    if (l == 3)
                                                        customVar = strPVar;
                                                }
                                                if (strPrintf != null && strPrintf.length() > 0 && strPrintf.contains("$")) {
                                                    vCurSection = "";
                                                    vCurSection = strPrintf.substring(0, strPrintf.indexOf("$")).trim();
                                                    strPrintf = vCurSection + " ";
                                                    if (subPrintfLine != null && subPrintfLine.length() > 0) {
                                                        subPrintfLine = subPrintfLine.trim().replaceAll(" ", "_");
                                                        strPrintf = strPrintf + subPrintfLine;
                                                        strPrintf = strPrintf + " " + customVar;
                                                    }
                                                }
                                            }
                                            // The tokenizer is created before uppercasing, so the
                                            // tokens it yields keep their original case, while the
                                            // containment checks below run on the uppercased
                                            // string.
                                            StringTokenizer stBaseFnFormat = new StringTokenizer(strPrintf, " ");
                                            strPrintf = strPrintf.toUpperCase();
                                            int j1 = 0;
                                            while (stBaseFnFormat.hasMoreTokens()) {
                                                String strPrintf1 = stBaseFnFormat.nextToken();
                                                j1++;
                                                // In the example, the second token "web_01" is taken
                                                // because "HOST WEB_01 TAG" contains the key HOST
                                                // and does not contain PRINTF.
                                                if (j1 == 2 && strPrintf.contains(strDupKey.toUpperCase()) && strPrintf != null && strPrintf
                                                        .length() > 0 && !strPrintf
                                                        .contains("PRINTF")) {
                                                    if (!strDupKeyVal.equals("")) {
                                                        strDupKeyVal = strDupKeyVal + "~!~" + strPrintf1;
                                                        continue;
                                                    }
                                                    if (strDupKeyVal.equals(""))
                                                        strDupKeyVal = strPrintf1;
                                                    continue;
                                                }
                                                // When the attribute text mentions PRINTF, the third
                                                // token position adds the whole formatted line, and
                                                // the token walk for that key stops there.
                                                if (j1 == 3 && strPrintf != null && strPrintf
                                                        .length() > 0 && strPrintf
                                                        .contains("PRINTF")) {
                                                    if (!strDupKeyVal.equals("")) {
                                                        strDupKeyVal = strDupKeyVal + "~!~" + strSubsVal;
                                                        break;
                                                    }
                                                    if (strDupKeyVal.equals("")) {
                                                        strDupKeyVal = strSubsVal;
                                                        break;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (strDupKeyVal != null && strDupKeyVal.length() > 0 &&
                                            debug)
                                        printOut("strDupKeyVal: " + strDupKeyVal);
                                    if (debug)
                                        printOut("strSeverity: " + strSeverityArr);
                                    // These six keys, together with any discard or severity keys
                                    // set earlier, are the output of a successful match; returning
                                    // here means later class indexes are not tried for this row.
                                    settings.put("Severity", strSeverityArr);
                                    settings.put("CustomSlotArrayList", arrPlaceholderVal);
                                    settings.put("Date", currDate);
                                    settings.put("Time", currTime);
                                    settings.put("DupKeyVal", strDupKeyVal);
                                    settings.put("LogParsePrintfLine", strSubsVal);
                                    if (debug)
                                        printOut("getLogPrintfLine method took " + (System.currentTimeMillis() - t1) + "ms.");
                                    return settings;
                                } catch (Exception e) {
                                    if (debug) {
                                        printOut("LogMatchHelper getLogPrintfLine method, error path is " + printStackLine(e));
                                        printOut("getLogPrintfLine method took " + (System.currentTimeMillis() - t1) + "ms.");
                                    }
                                    // Breaking out of the slot loop leaves vSubClassFormat at 1,
                                    // so a row that fails at this stage is not counted as a
                                    // discard and processing moves on to the next class index.
                                    logToErrorFile("ERROR", "LogMatchHelper getLogPrintfLine method, Exception: ", e.getMessage());
                                    break;
                                }
                            }
                            // A slot value is looked up first under Class#Sub#slot and then under
                            // Class#slot. The last character of the slot name, read as a digit,
                            // chooses the 1-based placeholder position, so "CustomSlot3" writes to
                            // index 2. The stored value may itself be "$n", which is resolved on
                            // the final pass.
                            if (customSlotList != null && customSlotList.get(className + "#" + subClassName + "#" + customSlotVar) != null) {
                                variableId = (String)customSlotList.get(className + "#" + subClassName + "#" + customSlotVar);
                                int vCustomPlaceholderNo = -1;
                                if (customSlotVar != null && customSlotVar.length() > 0) {
                                    // A slot name that does not end in a digit makes parseInt
                                    // throw here, and the outer handler then returns null.
                                    vCustomPlaceholderNo = Integer.parseInt(customSlotVar.substring(customSlotVar.length() - 1)) - 1;
                                    arrPlaceholderVal.set(vCustomPlaceholderNo, variableId);
                                }
                                continue;
                            }
                            // Reached only when the sub-class key is absent, so the sub-class
                            // value wins when both keys exist.
                            if (customSlotList != null && customSlotList.get(className + "#" + customSlotVar) != null) {
                                variableId = (String)customSlotList.get(className + "#" + customSlotVar);
                                int vCustomPlaceholderNo = -1;
                                if (customSlotVar != null && customSlotVar.length() > 0) {
                                    vCustomPlaceholderNo = Integer.parseInt(customSlotVar.substring(customSlotVar.length() - 1)) - 1;
                                    arrPlaceholderVal.set(vCustomPlaceholderNo, variableId);
                                }
                            }
                        }
                    }
                    // Runs on the last class index only, and only if no sub-class pattern matched
                    // on any index; the row is then flagged and counted, and the loop ends because
                    // k has reached its limit.
                    if (vSubClassFormat == 0 && classNameList.size() > 0 && classNameList.size() - 1 == k) {
                        if (debug)
                            printOut("Subclass format not match,send Row line:" + inpRow);
                        settings.put("DiscardInvalidLogLine", "true");
                        if (settings != null && settings
                                .get("DiscardFormatFlagCount") == null) {
                            settings.put("DiscardFormatFlagCount", new Double(1.0D));
                            continue;
                        }
                        if (settings != null && settings
                                .get("DiscardFormatFlagCount") != null) {
                            double dFinalValue = ((Double)settings.get("DiscardFormatFlagCount")).doubleValue() + 1.0D;
                            settings.put("DiscardFormatFlagCount", new Double(dFinalValue));
                            continue;
                        }
                        continue;
                    }
                }
                if (debug)
                    printOut("getLogPrintfLine method took " + (System.currentTimeMillis() - t1) + "ms.");
                return settings;
            }
            // Reached when neither a discard pattern nor a base-class pattern matched and
            // SubClassFlag is false; the row is flagged and counted like any other discard.
            if (debug)
                printOut("Base and Discard format not match,send Row line:" + inpRow);
            settings.put("DiscardInvalidLogLine", "true");
            if (settings != null && settings
                    .get("DiscardFormatFlagCount") == null) {
                settings.put("DiscardFormatFlagCount", new Double(1.0D));
            } else if (settings != null && settings
                    .get("DiscardFormatFlagCount") != null) {
                double dFinalValue = ((Double)settings.get("DiscardFormatFlagCount")).doubleValue() + 1.0D;
                settings.put("DiscardFormatFlagCount", new Double(dFinalValue));
            }
            if (debug)
                printOut("getLogPrintfLine method took " + (System.currentTimeMillis() - t1) + "ms.");
            return settings;
        } catch (Exception e) {
            if (debug) {
                printOut("getLogPrintfLine: " + printStackLine(e));
                printOut("getLogPrintfLine method took " + (System.currentTimeMillis() - t1) + "ms.");
            }
            logToErrorFile("ERROR", "LogMatchHelper", "getLogPrintfLine Expection :" + e.getMessage());
            return null;
        }
    }

    /**
     * Each console line is prefixed with the reporting name and a 12-hour timestamp; the name is
     * empty until getLogPrintfLine has run.
     */
    public void printOut(String strMsg) {
        System.out.println(" >> " + this.reportingName + "." + "" + " " + "LogMatchHelper" + " " + ": [ " + mySDF
                .format(new Date()) + " ] : >> " + strMsg);
    }

    /**
     * Returns the exception's full stack trace as text for debug output, or null if writing it
     * fails.
     */
    public String printStackLine(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e1) {
            printOut("printStackLine Exception: " + e1.getMessage());
            return null;
        }
    }
}
