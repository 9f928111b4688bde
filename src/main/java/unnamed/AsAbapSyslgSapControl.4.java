package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class AsAbapSyslgSapControl extends SapControlBase {



    private static final Hashtable tSL1DDataHashtable = new Hashtable();

    private static final Hashtable tSL4TDataHashtable = new Hashtable();

    private ArrayList descArrayList = new ArrayList();


    public Hashtable asAbapSyslogWarningDDHashtable = new Hashtable();

    public Hashtable asAbapSyslogTransactionsDDHashtable = new Hashtable();

    public Hashtable asAbapSyslogDumpsDDHashtable = new Hashtable();

    public Hashtable asAbapSyslogASProblemDDHashtable = new Hashtable();

    public Hashtable asAbapSyslogMemoryProblemDDHashtable = new Hashtable();

    public Hashtable asAbapSyslogDBCriticalDDHashtable = new Hashtable();

    public Hashtable asAbapSyslogErrorsDDHashtable = new Hashtable();

    Hashtable newDescHT = new Hashtable();
    private static final Hashtable alertCategoryHashtable = new Hashtable();

    private static final Hashtable workProcessTypeHashtable;

    private static String fieldSep;

    private boolean showAlerts = true;

    private double severityCutoff = 0.0;

    private static String instOperation;


    private Hashtable collectDataFromSyslog() {

        try {
            freeTest();
            Hashtable resultTable = new Hashtable();
            String measureValues = "";

            // Without the category table no result slots can be built, so the run stops here.
            if (tSL4TDataHashtable == null || tSL4TDataHashtable.size() == 0) {
                printOut("Error : Could not get contents of tSL4T table. Aborting");
                return null;
            }

            Enumeration en = tSL4TDataHashtable.keys();
            while (en.hasMoreElements()) {

                String mCat = (String) en.nextElement();
                String category = (String) tSL4TDataHashtable.get(mCat);

                // descArrayList is an instance field and is never cleared, so it grows with every
                // call.
                descArrayList.add(category);

                resultTable.put(category, createDefaultArrayList());

            }

            // "All" and each custom category get their own zeroed slot lists next to the tSL4T
            // categories.
            resultTable.put("All", createDefaultArrayList());

            if (newDescHT != null && newDescHT.size() > 0) {
                Enumeration en2 = newDescHT.keys();
                String newCategory = null;
                while (en2.hasMoreElements()) {

                    newCategory = (String) en2.nextElement();
                    resultTable.put(newCategory, createDefaultArrayList());

                }
            }

            ArrayList syslogDataList = new ArrayList();
            ArrayList syslogMessagesList = new ArrayList();

            ArrayList paramList = new ArrayList();
            String logList = getLogList();
            if (logList == null) {
                return null;
            }

            paramList.add("filename");

            paramList.add("filter");
            paramList.add("language");
            paramList.add("maxentries");
            paramList.add("statecookie");
            Hashtable paramHt = new Hashtable();

            // The query window reaches back one measure period from now. If no period is set,
            // 300000 ms (5 minutes) is used and kept in measurePeriod for later runs.
            long currTime = System.currentTimeMillis();
            if (measurePeriod == 0) {
                measurePeriod = 300000;
            }

            long minusTime = currTime - measurePeriod;
            Date minusDate = new Date(minusTime);
            SimpleDateFormat simpleDateFor = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
            String minusDateString = simpleDateFor.format(minusDate);
            printOut("Current Date " + minusDateString);

            // A value of "0" is sent as maxentries, with an empty language and an empty state
            // cookie.
            String paramMaxEntries = "0";

            paramHt.put("paramList", paramList);
            paramHt.put("filename", logList);
            paramHt.put("language", "");
            paramHt.put("maxentries", paramMaxEntries);
            paramHt.put("statecookie", "");
            // The filter text asks for entries newer than the window start and names the returned
            // columns. Their order must match the eleven fields tokenized below.
            paramHt.put("filter", "#Severity#" + "Time>" + minusDateString
                    + "#Type#Client#User#Tcode#MNo#Pid#Terminal#Program##Text");

            String soapRequest = getSoapRequestWithParam(instOperation, paramHt);
            String response = invokeOperation(soapRequest, instOperation, wsdlUrl, os_user, os_pass);

            printOut("soapResponse collectDataFromSyslog: " + response);
            if (response == null || response.trim().length() == 0) {
                printOut("Error AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                logToErrorFile("Error", entity + ":" + reportingName,
                        " AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                return null;
            } else if (response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0) {
                errMsg = getFaultMessage(response);
                printOut("Error AsAbapSyslgSapControl : " + errMsg);
                logToErrorFile("ERROR", entity, "AsAbapSyslgSapControl : " + errMsg);
                return null;

            } else {
                printOut("got success response");
                ArrayList parsedList = parseXMLNew("item", response, "\t   \t");
                printOut("parsed List is " + parsedList);

                String severity = "";
                String timeStamp = "";
                String procName = "";
                String clientField = "";
                String userField = "";
                String tCodefield = "";
                String areaSubID = "";
                String msgNofield = "";
                String terminalField = "";
                String programNamefield = "";
                String txtMsg = null;
                String categoryVal = "";
                String dateOnly = "";
                String timeOnly = "";
                String ddLine = "";
                String centDataPt2 = null;

                // values of an entry whose details follow in the next line
                String myLastMsg = "";
                String centDataPt5 = "";
                String centDataPt7 = "";
                String centDataPt8 = "";
                String lastEntryText = "";
                String tmpLastEntryText = "";
                String lastDateOnly = "";
                String lastTimeOnly = "";
                String centDataPt6 = "";
                String noMsgForCategory = "";
                String fTxtMessage = "";
                String fProgrm = null;

                String number = "";
                String namStr = "";

                int numRows = parsedList.size();
                int numParamLines = 0;
                int numFilteredLines = 0;
                int numSubordinate = 0;
                int numDetailLines = 0;
                int numOtherSkipped = 0;
                int numNotAdded = 0;
                int numAdded = 0;

                boolean shortRecordPresent = false;

                for (int i = 0; i < numRows; i++) {
                    String str = (String) parsedList.get(i);

                    // Only "&gt" is decoded here. A following ";" stays in the text, and other
                    // entities are left encoded.
                    str = str.replaceAll("&gt", ">");

                    StringTokenizer strTokenizer = new StringTokenizer(str, "\t");

                    while (strTokenizer.hasMoreTokens()) {

                        severity = strTokenizer.nextToken();
                        timeStamp = strTokenizer.nextToken();
                        procName = strTokenizer.nextToken();
                        clientField = strTokenizer.nextToken();
                        userField = strTokenizer.nextToken();
                        tCodefield = strTokenizer.nextToken();
                        areaSubID = strTokenizer.nextToken();
                        msgNofield = strTokenizer.nextToken();
                        terminalField = strTokenizer.nextToken();
                        programNamefield = strTokenizer.nextToken();
                        txtMsg = strTokenizer.nextToken();


                    }

                    ArrayList matchedCustomPatterns = new ArrayList();

                    // The first letter of the process name selects the work process type. An empty
                    // name throws StringIndexOutOfBoundsException.
                    String procCode = procName.substring(0, 1).toUpperCase();

                    String processType = (String) workProcessTypeHashtable.get(procCode);

                    // "yyyy-MM-dd HH:mm:ss" -> "MM/dd/yyyy HH:mm:ss"
                    timeStamp = timeStamp.substring(5, 7) + "/" + timeStamp.substring(8, 10) + "/"
                            + timeStamp.substring(0, 4) + " " + timeStamp.substring(11);

                    // The first two characters of the area/subID form the area and the rest form
                    // the subID, joined by "_". Both parts are trimmed. The key is used for the
                    // tSL1D lookup.
                    String areaSubIdKey = areaSubID.substring(0, 2).trim() + "_" + areaSubID.substring(2).trim();

                    boolean noClassMatch = true;
                    boolean noMsgMatch = true;

                    printOut("--------------- Processing line " + (i + 1) + "., Area SubId  :" + areaSubIdKey);

                    int numTimesAdded = 0;
                    // The key always contains "_", so this reset branch cannot be reached.
                    if (areaSubIdKey == null || areaSubIdKey.trim().length() == 0) {
                        dateOnly = "";
                        timeOnly = "";
                        terminalField = "";
                        userField = "";
                        programNamefield = "";
                        clientField = "";
                        printOut(" DEBUG  : Area SubID for this line is null. Resetting and continuing.. ");
                        continue;
                    }
                    // tSL1DDataHashtable must hold an entry for every area/subID key met in the
                    // log; a missing key gives a NullPointerException here and the whole
                    // collection returns null. The stored value is a bracketed list text such as
                    // "[W, x, 2, RA, 07]", reduced to its comma-separated parts.
                    String classIdentifiers = ((String) tSL1DDataHashtable.get(areaSubIdKey)).replace("[", "").replace(
                            "]",
                            "");
                    ArrayList classId = new ArrayList();

                    StringTokenizer strToken = new StringTokenizer(classIdentifiers, ",");

                    while (strToken.hasMoreTokens()) {
                        classId.add(strToken.nextToken().replace(" ", ""));
                    }

                    if (classId == null || classId.isEmpty() || classId.size() == 0) {

                        logToErrorFile("ERROR", entity, "While checking this areaSubID '" + areaSubIdKey
                                + "' we found null or empty arraylist");
                        printOut("ERROR " + entity + "  While checking this area subid '" + areaSubIdKey
                                + "' we found null or empty arraylist");
                        numOtherSkipped++;

                        continue;
                    }

                    // The class list must have at least five entries: index 0 is the class, 2 the
                    // severity, 3 the alert kind (MONBEW) and 4 the category key (MONKAT). A
                    // shorter list throws IndexOutOfBoundsException and aborts the run.
                    classIdentifiers = (String) classId.get(0);
                    String severityVal = (String) classId.get(2);
                    String monbewVal = (String) classId.get(3);

                    String monkatVal = (String) classId.get(4);

                    printOut(" Class ID  :" + classIdentifiers + ", severity  :" + severityVal + ",   MONBEW  :"
                            + monbewVal + ",   MONKAT  :" + monkatVal);
                    double severityValue = Double.parseDouble(severityVal);

                    categoryVal = (String) tSL4TDataHashtable.get(monkatVal);
                    categoryVal = categoryVal.trim();
                    int filterThisLine = 0;

                    // Filtering applies only when the category name taken from the MONKAT lookup
                    // is itself a value of tSL4T. With show-alerts on, only MONBEW "RA" or "YA"
                    // lines pass. A filtered line still feeds the custom-pattern categories below;
                    // only its default category is skipped.
                    if (tSL4TDataHashtable.contains(categoryVal)) {
                        if (showAlerts) {
                            if (monbewVal.trim().equalsIgnoreCase("RA") || monbewVal.trim().equalsIgnoreCase("YA")) {
                                printOut(" INFO  :  user selected show alerts only yes option");

                            } else {
                                printOut(" FILTERING line since we are showing only alerts and this line does not generate alerts");
                                filterThisLine = 1;
                                numFilteredLines++;
                            }

                        }
                        if (severityValue < severityCutoff) {
                            printOut(" FILTERING line since we severity value " + severityValue
                                    + " is less than cutoff " + severityCutoff);
                            filterThisLine = 1;
                            numFilteredLines++;
                        }

                    }
                    if (filterThisLine != 0) {
                        printOut("Syslog line has been filtered from inclusion in default categories");
                    }

                    ArrayList tempAl = (ArrayList) resultTable.get(categoryVal);

                    if (tempAl == null) {
                        printOut(" INFO  : measureHashtable  arraylist value is null ");
                    }

                    if (terminalField.trim().length() == 0) {
                        terminalField = "-";
                    }

                    if (userField.trim().length() == 0) {
                        userField = "-";
                    }

                    if (programNamefield == null || programNamefield.equals("")
                            || programNamefield.trim().length() == 0) {
                        programNamefield = "UNKNOWN";
                    }

                    if (clientField.trim().length() == 0) {
                        clientField = "-";
                    }

                    printOut(" DEBUG  : txtMsg = " + txtMsg + ", Category  :" + categoryVal
                            + ",   centDataPt2   :" + centDataPt2 + ",   Time Stamp :" + timeStamp + ",  dateOnly  :"
                            + dateOnly + "  ,timeOnly  : " + timeOnly + ",  Terminal name :" + terminalField
                            + ",  User name :" + userField + ",  Client :" + clientField + ",  Program Name :"
                            + programNamefield);

                    // If ": " is absent, indexOf gives -1 and the text starts at index 1, dropping
                    // only the first character.
                    int centPos1 = txtMsg.indexOf(": ");

                    String messageText = txtMsg.substring(centPos1 + 2, txtMsg.length());
                    printOut(" DEBUG : After centDataDetails :" + messageText);

                    StringTokenizer messTokenizer = new StringTokenizer(messageText, " ");

                    // the third word of the message names the dump type
                    String dumpType = "-";
                    if (messTokenizer.countTokens() > 2) {
                        messTokenizer.nextToken();
                        messTokenizer.nextToken();
                        dumpType = messTokenizer.nextToken();
                        if (dumpType.startsWith("\"")) {
                            dumpType = dumpType.substring(1);
                        }
                    }

                    printOut(" DEBUG : dumpType :" + dumpType);


                    namStr = procName;
                    number = "";
                    // A process number is taken only when everything after the first letter is
                    // numeric. Because of that check, number can never start with "DP".
                    if (namStr.substring(1).matches("\\d+")) {
                        number = namStr.substring(1);
                    }

                    if (number.startsWith("DP")) {
                        processType = "Dispatcher";
                    }

                    // Worker processes get their number in the prefix. Gateway, enqueue, message
                    // server and dispatcher get only their type. Continuation text that starts
                    // with ">" keeps no prefix.
                    if (number != null && processType != null) {
                        if (processType == null
                                || (!processType.contains("Gateway")
                                        && !processType.contains("Enqueue server")
                                        && !processType.contains("Message server") &&
                                        !processType.contains("Dispatcher"))) {
                            if (!messageText.startsWith(">")) {
                                messageText = processType + " process " + number + ":" + messageText;
                            }
                        } else {
                            messageText = processType + " process:" + messageText;
                        }

                    } else {
                        printOut(" DEBUG : Process Type New :" + procName);
                    }
                    newDescHT.keys();
                    String alertDesc = ((String) alertCategoryHashtable.get(monbewVal));

                    String nextAreaSubID = "";
                    String nextTxtMsg = "";
                    // a following line whose text starts with ">" holds further data of this entry
                    if (i < numRows - 1) {
                        String str2 = (String) parsedList.get(i + 1);
                        str2 = str2.replaceAll("&gt", ">");
                        String seve = "";
                        String tmstp = "";
                        String pid = "";
                        String cli = "";
                        String usr = "";
                        String tcod = "";
                        String aSubID = "";
                        String mnum = "";
                        String termi = "";
                        String prgm = "";
                        String txtMsg2 = "";

                        StringTokenizer strng2Tokenizer = new StringTokenizer(str2, "\t");

                        while (strng2Tokenizer.hasMoreTokens()) {
                            seve = strng2Tokenizer.nextToken();
                            tmstp = strng2Tokenizer.nextToken();
                            pid = strng2Tokenizer.nextToken();
                            cli = strng2Tokenizer.nextToken();
                            usr = strng2Tokenizer.nextToken();
                            tcod = strng2Tokenizer.nextToken();
                            aSubID = strng2Tokenizer.nextToken();
                            mnum = strng2Tokenizer.nextToken();
                            termi = strng2Tokenizer.nextToken();
                            prgm = strng2Tokenizer.nextToken();
                            txtMsg2 = strng2Tokenizer.nextToken();
                        }

                        nextAreaSubID = aSubID.substring(0, 2).trim() + "_" + aSubID.substring(2).trim();

                        nextTxtMsg = txtMsg2.substring(txtMsg2.indexOf(": ") + 2, txtMsg2.length());
                        if ((nextTxtMsg.startsWith(">"))) {
                            shortRecordPresent = true;
                            printOut("Found case where additional data is in forthcoming line. Storing data and continuing without adding this line");
                            printOut("nextAreaSubID = " + nextAreaSubID + ", nextTxtMsg = " + nextTxtMsg);
                            String primaryStr = severity;

                            centDataPt5 = clientField;
                            centDataPt7 = userField;
                            centDataPt8 = terminalField;
                            lastEntryText = severityVal;
                            tmpLastEntryText = alertDesc;
                            centDataPt6 = programNamefield;
                            noMsgForCategory = categoryVal;

                            fTxtMessage = dumpType;
                            fProgrm = classIdentifiers;

                            if (shortRecordPresent && messageText.startsWith(">")) {
                                messageText = myLastMsg + " ," + messageText;
                            }
                            myLastMsg = messageText;
                            continue;
                        }
                    }
                    // Merges the saved fields of the previous row into this continuation row. The
                    // merged line is rebuilt again just below from the same values. lastDateOnly
                    // and lastTimeOnly are never filled, so date and time reset to empty.
                    if (shortRecordPresent && messageText.startsWith(">")) {
                        printOut("For dump : Adding information from previous line");
                        messageText = myLastMsg + " ," + messageText;
                        clientField = centDataPt5 + " ";
                        userField = centDataPt7 + " ";
                        terminalField = centDataPt8 + " ";
                        severityVal = lastEntryText;
                        alertDesc = tmpLastEntryText;
                        dateOnly = lastDateOnly;
                        timeOnly = lastTimeOnly;
                        programNamefield = centDataPt6 + " ";

                        categoryVal = noMsgForCategory + "";
                        dumpType = fTxtMessage + "";

                        classIdentifiers = fProgrm;

                        if (programNamefield == null || programNamefield.equals("")) {
                            programNamefield = "UNKNOWN";
                        }

                        ddLine = clientField + fieldSep + userField + fieldSep + terminalField + fieldSep
                                + severityVal + fieldSep + alertDesc + fieldSep + timeStamp + fieldSep
                                + "-" + fieldSep + programNamefield + fieldSep + messageText + fieldSep
                                + dumpType;

                        printOut("After dd line " + ddLine);
                        // A continuation on the last row is counted as subordinate, and one
                        // earlier in the list as a detail line.
                        if (i != numRows - 1) {
                            numDetailLines++;
                        } else {
                            numSubordinate++;
                        }

                        shortRecordPresent = false;
                    }


                    ddLine = clientField + fieldSep + userField + fieldSep + terminalField + fieldSep
                            + severityVal + fieldSep + alertDesc + fieldSep + timeStamp + fieldSep
                            + "-" + fieldSep + programNamefield + fieldSep + messageText + fieldSep
                            + dumpType;
                    printOut(" DEBUG : DD Line :" + ddLine);

                    printOut("Checking for presence of custom patterns:");

                    int numPatternsMatched = 0;
                    boolean patternFound = false;
                    Enumeration custKeys = newDescHT.keys();
                    // a custom category matches only if all of its patterns occur in the message
                    while (custKeys.hasMoreElements()) {
                        String key = (String) custKeys.nextElement();
                        ArrayList patternDescValue = (ArrayList) newDescHT.get(key);
                        for (int n = 0; n < patternDescValue.size(); n++) {
                            String pattern1 = (String) patternDescValue.get(n);

                            if (txtMsg.indexOf(pattern1) > -1 || messageText.indexOf(pattern1) > -1) {
                                patternFound = true;

                            } else {
                                patternFound = false;
                                break;
                            }

                        }
                        if (patternFound) {
                            matchedCustomPatterns.add(key);
                            printOut("DEBUG : Found pattern " + key);
                            numPatternsMatched++;
                        }

                    }
                    printOut("numCustPatternsMatched = " + numPatternsMatched);

                    noClassMatch = true;
                    noMsgMatch = true;
                    boolean gotDumpMatch = false;
                    boolean gotMEMProbMatch = false;
                    boolean gotDBCriticalMatch = false;
                    if (messageText.trim().length() > 0) {

                        // The text checked for keyword matches is the second-to-last fieldSep
                        // field, which is the message text. It still carries its leading
                        // separator, because substring starts at lastIndexOf.
                        int lastPipe = ddLine.lastIndexOf(fieldSep);
                        if (lastPipe == -1) {
                            numOtherSkipped++;
                            continue;
                        }
                        String lastLineMsg1 = ddLine.substring(0, lastPipe);
                        String lastLineMsg = lastLineMsg1.substring(lastLineMsg1.lastIndexOf(fieldSep));

                        if ((lastLineMsg == null) || (lastLineMsg.trim().length() == 0)) {
                            numOtherSkipped++;
                            continue;
                        }
                        String tempMessage = lastLineMsg.toUpperCase();
                        printOut("tempMessage = " + tempMessage);

                        if (classIdentifiers.equalsIgnoreCase("T")) {
                            noClassMatch = false;

                            // Each category block adds to the default category only when the line
                            // was not filtered. Each block always adds to every matched custom
                            // category. The same line can therefore land under several classes.
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 0, asAbapSyslogTransactionsDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 0, asAbapSyslogTransactionsDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                        if (classIdentifiers.equalsIgnoreCase("W")) {
                            noClassMatch = false;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 1, asAbapSyslogWarningDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 1, asAbapSyslogWarningDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                        if ((tempMessage.indexOf("RUN-TIME ERROR") > -1)
                                || (tempMessage.indexOf("RUNTIME ERROR") > -1)) {
                            noMsgMatch = false;
                            gotDumpMatch = true;

                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 2, asAbapSyslogDumpsDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;

                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 2, asAbapSyslogDumpsDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                        if (classIdentifiers.equalsIgnoreCase("K")) {
                            noClassMatch = false;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 3, asAbapSyslogASProblemDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 3, asAbapSyslogASProblemDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }

                        if (tempMessage.indexOf("MEMORY") > -1) {

                            noMsgMatch = false;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 4, asAbapSyslogMemoryProblemDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 4, asAbapSyslogMemoryProblemDDHashtable, ddLine,
                                        resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }

                        if ((tempMessage.indexOf("SQL ERROR") > -1)
                                && (tempMessage.indexOf("WORK PROCESS IN RECONNECT STATUS") > -1)) {
                            noMsgMatch = false;
                            gotDBCriticalMatch = true;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 7, asAbapSyslogDBCriticalDDHashtable, ddLine,
                                        resultTable,
                                        false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 7, asAbapSyslogDBCriticalDDHashtable, ddLine,
                                        resultTable,
                                        true);
                                numTimesAdded++;
                            }
                        }
                        // General errors are counted only when the line was not already counted as
                        // a dump or a DB-critical event, so "RUN-TIME ERROR" lines are not counted
                        // twice. gotMEMProbMatch is never set, so memory lines that also contain
                        // "ERROR" land in both memory and errors.
                        if (!gotDumpMatch && (tempMessage.indexOf("ERROR") > -1) && !gotMEMProbMatch
                                && !gotDBCriticalMatch) {
                            noMsgMatch = false;


                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 5, asAbapSyslogErrorsDDHashtable, ddLine, resultTable,
                                        false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 5, asAbapSyslogErrorsDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                    }
                    if (noMsgMatch && noClassMatch) {
                        numNotAdded++;
                    }
                    printOut("noMsgMatch = " + noMsgMatch + ", noClassMatch = " + noClassMatch
                            + ", numTimesAdded = " + numTimesAdded);
                    if (numTimesAdded > 0) {
                        numAdded++;
                    }
                    // Per-row state is cleared so no values leak into the next row.
                    clientField = "";
                    userField = "";
                    terminalField = "";
                    dateOnly = "";
                    timeOnly = "";
                    programNamefield = "";
                    txtMsg = null;
                    myLastMsg = "";
                    centDataPt5 = "";
                    centDataPt7 = "";
                    centDataPt8 = "";
                    lastEntryText = "";
                    tmpLastEntryText = "";
                    lastDateOnly = "";
                    lastTimeOnly = "";
                    centDataPt6 = "";
                    noMsgForCategory = "";
                    fTxtMessage = "";
                    fProgrm = null;


                }


                printOut("Stats: numRows = " + numRows + ", numAdded = " + numAdded + ", numDetailLines = "
                        + numDetailLines + ",numParamLines = " + numParamLines + ", numFilt = "
                        + numFilteredLines
                        + " numSubordinate = " + numSubordinate + ", numOtherSkipped = " + numOtherSkipped
                        + ", numNotAdded = " + numNotAdded);

                // Finishes each category's values: index size-2 becomes the sum of slots 0, 1 and
                // 3 (transactions, warnings and AS problems). For example 2 + 5 + 1 gives 8. The
                // last slot is set to -5.0 for every category except "database" and "all",
                // whatever addToMeasureHash stored there.
                for (String category1 : (Set<String>) resultTable.keySet()) {

                    ArrayList tempList = (ArrayList) resultTable.get(category1);
                    double listVal1 = 0.0;

                    listVal1 = ((Double) tempList.get(0)).doubleValue() +
                            ((Double) tempList.get(1)).doubleValue()
                            + ((Double) tempList.get(3)).doubleValue();

                    tempList.set(tempList.size() - 2, new Double(listVal1));

                    if (!(category1.equalsIgnoreCase("database")) && !category1.equalsIgnoreCase("all")) {
                        tempList.set(tempList.size() - 1, new Double(-5.0));
                    }

                    resultTable.put(category1, tempList);

                }

                printOut(" DEBUG  : measureHashtable  values are  :" + resultTable);

                printMeasures(resultTable);



                printOut(" DEBUG  : Number of records in SYSLOG_IN_TABLE table : ");

                printOut(" DEBUG  : asAbapSyslogTransactionsDDHashtable  :" + asAbapSyslogTransactionsDDHashtable);

                printOut(" DEBUG  : asAbapSyslogWarningDDHashtable  :" + asAbapSyslogWarningDDHashtable);

                printOut(" DEBUG  : asAbapSyslogDumpsDDHashtable  :" + asAbapSyslogDumpsDDHashtable);

                printOut(" DEBUG  : asAbapSyslogASProblemDDHashtable  :" + asAbapSyslogASProblemDDHashtable);

                printOut(" DEBUG  : asAbapSyslogMemoryProblemDDHashtable  :" + asAbapSyslogMemoryProblemDDHashtable);

                printOut(" DEBUG  : asAbapSyslogDBCriticalDDHashtable  :" + asAbapSyslogDBCriticalDDHashtable);

                printOut(" DEBUG  : asAbapSyslogErrorsDDHashtable  :" + asAbapSyslogErrorsDDHashtable);

                return resultTable;

            }
        } catch (Exception e) {
            printOut("Exception collectDataFromSyslog()," + e.toString());
            logToErrorFile("ERROR ", "Exception collectDataFromSyslog()", e.toString());
            return null;
        }

    }

}
