/*
 * Collects status and expiry measures for each Exchange certificate by running a PowerShell script
 * through the Exchange management shell and parsing the lines it prints. computeMeasures finds the
 * shell (from the XChgExtensionShellPath parameter, or through findShellPath when that is blank or
 * "none"). It reads the "Date Time Format" section to build a SimpleDateFormat pattern and then
 * parses each certificate row of the "Exchange Certificates" section. For each certificate it
 * reports three numeric measures and stores nine descriptive strings in ddHash under the
 * certificate name. XchgCertTest_DD reads those strings back by position.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgCertTest extends GenericTest {

    /**
     * Path to the Exchange shell console file; when blank or "none", computeMeasures replaces it
     * with the result of findShellPath on the next run.
     */
    private String consolePath = "";
    /**
     * Full path of the PowerShell script passed to the shell on every run; set once in the
     * constructor.
     */
    private String cmd = "";
    /**
     * Certificate name mapped to a nine-element list of detail strings. Entries are added or
     * overwritten by computeMeasures and cleared only by freeTest.
     */
    public Hashtable ddHash = new Hashtable();
    
    
    public XchgCertTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        consolePath = this.getValueForParam("XChgExtensionShellPath");
        
            // The signed-script copy under bin/PSSignedScripts replaces the default lib script
            // when the agent flag is set.
            cmd = EgInstallInfo.getInstallDir()+"/lib/xchgcert.ps1";
            if(EgMainAgent.isPSSignedScriptEnabled)
                cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/xchgcert.ps1";                       
    }

    @Override
    public void freeTest() {
        // Replacing the table here is the only place old certificates are dropped; computeMeasures
        // only adds or overwrites entries.
        ddHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable argListTest) {
        try{
            // Agentless monitoring is not handled, so nothing is collected in that mode.
            if(meAgentless) return;
                        
            if(consolePath == null || consolePath.trim().length() == 0 || consolePath.equalsIgnoreCase("none"))
                consolePath = findShellPath();
            if (consolePath == null) {
                System.out.println("[XchgCertTest] console path is found to be empty in xchgcert. So existing....");
                return;
            }
            
            // When the result has at least two elements, element 0 is taken as the list of output
            // lines; otherwise the returned list itself is parsed.
            ArrayList resList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);
            if (resList != null && resList.size() >= 2) {
                resList = (ArrayList) resList.get(0);
            }
            if(resList == null ) return;
            
            int linesCount = resList.size();
            // Certificate rows sit between two section headers, each followed by one extra line
            // that is skipped (hence the +2 offsets below).
            int certHeaderIdx = resList.indexOf("Exchange Certificates");
            int dateTimeFmtIdx = resList.indexOf("Date Time Format");
            String dateTimeformat = "";
            // Every non-blank line after the format header is converted, so the last one wins.
            for (int i = dateTimeFmtIdx + 2; i < linesCount; i++) {
                String eachLine = (String) resList.get(i);
                if (eachLine == null || eachLine.trim().length() == 0) {
                    continue;
                }
                dateTimeformat = getDateFormt(eachLine);
            }
            
            // Without a date pattern no dates can be parsed, so no measures are reported at all.
            if(dateTimeformat == null || dateTimeformat.length() == 0) return;
            
            // Fields are separated by the literal string "#~#". A row needs at least 14 fields, in
            // order: name, status, record-type flag, has-private-key flag, subject, thumbprint,
            // issuer, serial number, friendly name, services, not-before, not-after, private key
            // and public key.
            for (int i = certHeaderIdx + 2; i < dateTimeFmtIdx; i++) {
                String eachLine = (String) resList.get(i);
                if (eachLine == null || eachLine.trim().length() == 0) {
                    continue;
                }
                ArrayList lineTokens = myTokenizer(eachLine.trim(), "#~#");
                if (lineTokens == null || lineTokens.size() < 14) {
                    continue;
                }
                String certNameTemp = (String) lineTokens.get(0);
                String status = (String) lineTokens.get(1);
                String reccordTypeTemp = (String) lineTokens.get(2);
                String hasPrivateKeyTemp = (String) lineTokens.get(3);
                String subjectTemp = (String) lineTokens.get(4);
                String thumbprint = (String)lineTokens.get(5); 
                String issuerTemp = (String) lineTokens.get(6);
                String serialNumberTemp = (String) lineTokens.get(7);
                String freindlyTemp = (String) lineTokens.get(8);
                String serviceTemp = (String) lineTokens.get(9);
                String notBeforeTemp = (String) lineTokens.get(10);
                String notAfterTemp = (String) lineTokens.get(11);
                String privateKeyTemp = (String) lineTokens.get(12);
                String publicKeyTemp = (String) lineTokens.get(13);
                
                String notBefore = notBeforeTemp;
                String notAfter = notAfterTemp;
                // -5 is the value reported whenever a measure cannot be derived from the row.
                double isValid = -5.0;
                double daysToExpire = -5.0;
                double reccordType = -5.0;
                String hasPrivateKey = "";
                
                
                if (certNameTemp == null || certNameTemp.trim().length() == 0) {
                    continue;
                }
                String certName = certNameTemp.trim();
                isValid = statusInfo(status);
 // Checking for validity                    
                daysToExpire = getDaysToExpire(dateTimeformat, notAfterTemp);
//calculating days to expire.
                if (reccordTypeTemp.equalsIgnoreCase("true")) {
                    // A "true"/"false" flag becomes 1/0; any other text leaves -5.
                    reccordType = 1;
                } else if (reccordTypeTemp.equalsIgnoreCase("false")) {
                    reccordType = 0;
                }


                // Display dates are rewritten to MM/dd/yyyy HH:mm:ss, while daysToExpire above was
                // computed from the raw not-after text.
                if (notAfterTemp != null && notAfterTemp.trim().length() > 0) {
                    notAfter = getDateTimeFormtChange(dateTimeformat, notAfterTemp);
                }
                if (notBeforeTemp != null && notBeforeTemp.trim().length() > 0) {
                    notBefore = getDateTimeFormtChange(dateTimeformat, notBeforeTemp);
                }

                if (hasPrivateKeyTemp.equalsIgnoreCase("True")) {
                    hasPrivateKey = "Yes";
                } else if (hasPrivateKeyTemp.equalsIgnoreCase("False")) {
                    hasPrivateKey = "No";
                }
                
                // The order of these nine entries is the index order XchgCertTest_DD reads them
                // in.
                ArrayList tempList = new ArrayList();
                tempList.add(serialNumberTemp);
                tempList.add(freindlyTemp);
                tempList.add(issuerTemp);                                                                                                                                                                              
                tempList.add(notBefore);                                          
                tempList.add(notAfter);
                tempList.add(hasPrivateKey);     
                tempList.add(subjectTemp);
                tempList.add(privateKeyTemp);
                tempList.add(publicKeyTemp);				 
                ddHash.put(certName, tempList);                
                // The measure order is validity code, days to expiry, then record type.
                ArrayList aList1 = new ArrayList();
                aList1.add(new Double(isValid));
                aList1.add(new Double(daysToExpire));
                aList1.add(new Double(reccordType));                
                addNewMeasure(certName, aList1);
            }            
        } catch (Exception ex) {
            System.out.println("[XchgCertTest] Exception occured while calling computeMeasures : " + ex);
        }
    }

    /**
     * Runs "set" to list the environment and searches each "path=" line that mentions "Exchange
     * Server". It splits the value on ';' and derives the exshell.psc1 location from the first
     * entry where "Exchange Server" appears after position 0. It returns null and sets an error
     * message when no such entry exists.
     */
    public String findShellPath() {

        Object bufferedreader = null;
        String s = "set";
        ArrayList commandOutList = null;

        if (!meAgentless) {
            commandOutList = EgUtilities.createInstance().getExecOutputLines(s);
        } else if (bufferedreader == null) {
            XCmdGeneric objXcmd = new XCmdGeneric(nbtName);
            commandOutList = objXcmd.executeRemoteCommand(s);
        }
        // Element 0 of the command result holds the output lines.
        if (commandOutList != null && commandOutList.size() >= 2) {
            ArrayList stringOutputList = (ArrayList) commandOutList.get(1);
            commandOutList = (ArrayList) commandOutList.get(0);
            int line_count = commandOutList.size();
            int i = 0;
            String strLine = "";
            StringTokenizer stringtokenizer = null;
            for (i = 0; i < line_count; i++) {
                strLine = (String) commandOutList.get(i);
                if (strLine.toLowerCase().startsWith("path=") && strLine.indexOf("Exchange Server") >= 0) {
                    int l = strLine.indexOf("=");
                    if (l < 0) {
                        continue;
                    }
                    String temp = strLine.substring(l + 1);
                    stringtokenizer = new StringTokenizer(temp, ";");
                    int j = stringtokenizer.countTokens();
                    for (int n = 0; n < j; n++) {
                        temp = stringtokenizer.nextToken();
                        int k = temp.indexOf("Exchange Server");
                        int m = temp.toLowerCase().indexOf("bin");
                        // Example: "C:\Exchange Server\V15\bin" contains both parts, giving
                        // "C:\Exchange Server\V15\bin\exshell.psc1".
                        if (k > 0 && m > 0) {
                            temp = temp + "\\exshell.psc1";
                            System.out.println("[XChgFolderStatsTest] Found path 1 " + temp);
                            return temp;

                        } else if (k > 0) {
                            // Example: "D:\Exchange Server\V15\Scripts" is cut after "Exchange
                            // Server" to "D:\Exchange Server\bin\exshell.psc1".
                            String tempStr = temp.substring(0, k + "Exchange Server".length());
                            tempStr = tempStr + "\\bin\\exshell.psc1";
                            System.out.println("[XChgFolderStatsTest] Found path " + tempStr);
                            return tempStr;
                        }
                    }
                }
            }
            stringtokenizer = null;
            strLine = null;
            bufferedreader = null;
            errorMsg = "No information found regarding the Exchange Server in the %path% variable";
            setErrorMessage(errorMsg);
            return null;
        }

        return null;
    }

    /**
     * Splits on a literal multi-character delimiter and keeps empty fields, which StringTokenizer
     * would drop. For example "a#~##~#b" gives ["a", "", "b"], and a trailing delimiter adds a
     * final empty string. Null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String stringToSplit, String delimiter) {
        if (stringToSplit == null || stringToSplit.length() == 0) {
            return new ArrayList();
        }
        ArrayList strList = new ArrayList();
        String str = null;
        int len = 0;
        int index = 0;

        index = stringToSplit.indexOf(delimiter);

        // len always points just past the previous delimiter, so each substring is the text
        // between two delimiters.
        while (index >= 0) {
            str = stringToSplit.substring(len, index);
            strList.add(str);
            len = index + delimiter.length();
            index = stringToSplit.indexOf(delimiter, len);
        }

        str = stringToSplit.substring(len);
        strList.add(str);

        return strList;
    }

    /**
     * Builds a SimpleDateFormat pattern from at most the first three whitespace-separated tokens
     * of a format line. For example "M/d/yyyy h:mm:ss tt" becomes "M/d/yyyy h:mm:ss a". A line
     * with fewer than two tokens gives "".
     */
    public String getDateFormt(String dateFormatStr) {
        String format = "";
        try {
            if (dateFormatStr == null || dateFormatStr.trim().length() == 0) {
                return format;
            }
            dateFormatStr = dateFormatStr.trim();
            StringTokenizer tokenObj = new StringTokenizer(dateFormatStr);
            int count = tokenObj.countTokens();
            String dateCheck = "";
            String dateSep = "";
            String dateTime = "";
            if (count >= 2) {
                dateCheck = tokenObj.nextToken();
                dateSep = tokenObj.nextToken();
                if (count >= 3) {
                    dateTime = tokenObj.nextToken();
                }
                if (dateTime == null || dateTime.trim().length() <= 0) {
                    format = dateCheck + " " + dateSep;
                } else {
                    dateTime = dateTime.trim();
                    // The .NET AM/PM designators "tt" and "t" map to Java's "a".
                    if (dateTime.equalsIgnoreCase("tt") || dateTime.equalsIgnoreCase("t")) {
                        dateTime = "a";
                    }
                    format = dateCheck + " " + dateSep + " " + dateTime;
                }
            }
        } catch (Exception ex) {
            System.out.println("[" + entity + "] getDateFormt(-) Occuring exception :" + ex.getMessage());
        }
        return format;
    }

    /**
     * Maps the script's certificate status text (case-insensitive) to a score from 100 (Valid)
     * down to 0 (Invalid). Empty or unrecognized text returns -5.
     */
    public double statusInfo(String status) {
        double isValid = -5.0;
        try {

            if (status == null || status.trim().length() == 0) {
                return isValid;
            }
            status = status.trim();
            if (status.equalsIgnoreCase("Valid")) {
                // Success
                isValid = 100;
            } else if (status.equalsIgnoreCase("Untrusted")) {
                // The certificate or a certificate in the chain is not trusted.
                isValid = 90;                
            } else if (status.equalsIgnoreCase("PendingRequest")) {
                isValid = 80;
            } else if (status.equalsIgnoreCase("RevocationCheckFailure")) {
                // RevocationCheckFailure.
                isValid = 70;                
            } else if (status.equalsIgnoreCase("Revoked")) {                
                // Certificate does not validate.                                  
                isValid = 60;
            } else if (status.equalsIgnoreCase("Unknown")) {
                // Error information is Unknown  
                isValid = 50;
            } else if (status.equalsIgnoreCase("DateInvalid")) {
                // DateInvalid  
                isValid = 10;
            } else if (status.equalsIgnoreCase("Invalid")) {
                // Invalid Signature  
                isValid = 0;
            }
            return isValid;
        } catch (Exception ex) {
            System.out.println("[" + entity + "] statusInfo(-) Occuring exception :" + ex.getMessage());
        }
        return isValid;
    }

    /**
     * Reparses a date in the script's pattern and returns it as MM/dd/yyyy HH:mm:ss. It returns ""
     * when either input is blank or when the text does not parse, because formatting the resulting
     * null date throws into the outer catch.
     */
    public String getDateTimeFormtChange(String dateFormat, String notAfter) {
        String notExpiredDate = "";
        try {
            if (dateFormat == null || dateFormat.trim().length() == 0 || notAfter == null || notAfter.trim().length() == 0) {
                return notExpiredDate;
            }
            dateFormat = dateFormat.trim();
            notAfter = notAfter.trim();
            DateFormat formatter = new SimpleDateFormat(dateFormat);
            Date convertedDate = null;
            try {
                convertedDate = (Date) formatter.parse(notAfter);
            } catch (Exception ex1) {
                System.out.println("[" + entity + "] getDateTimeFormtChange(-) Exception :" + ex1.getMessage());
            }
            // The output layout is fixed regardless of the server's format, so every stored date
            // has the same shape.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            notExpiredDate = sdf.format(convertedDate);
        } catch (Exception ex) {
            System.out.println("[" + entity + "] getDateTimeFormtChange(-) Exception :" + ex.getMessage());
        }
        return notExpiredDate;
    }

    /**
     * Returns whole days from now until the not-after date, or -5 when the input is blank,
     * unparsable, or the difference is not above zero.
     */
    private double getDaysToExpire(String dateFormat, String dateInString) {
        double daysRemaining = -5.0;
        try {
            if (dateInString == null || dateInString.trim().length() == 0 || dateFormat == null) {
                return daysRemaining;
            }
            dateInString = dateInString.trim();
            Date notExpiryDate = new SimpleDateFormat(dateFormat).parse(dateInString);
            if (notExpiryDate != null) {
                long milliSep = notExpiryDate.getTime();
                if (milliSep > 0) {
                    // The division truncates toward zero: 36 hours ahead gives 1, while 12 hours
                    // ahead or any past date gives 0 or less and leaves -5.
                    int difference = (int) ((milliSep - System.currentTimeMillis()) / (24 * 60 * 60 * 1000));
                    if (difference > 0) {
                        daysRemaining = difference;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("[" + entity + "] getDaysToExpire(-) Exception :" + ex.getMessage());
        }
        return daysRemaining;
    }
    
    /**
     * Runs one collection pass with the command-line arguments, for standalone testing.
     */
    public static void main(String arg[]) {
        XchgCertTest Tester = new XchgCertTest(arg);
        Hashtable argListTest = new Hashtable();
        Tester.computeMeasures(argListTest);

    }
}
