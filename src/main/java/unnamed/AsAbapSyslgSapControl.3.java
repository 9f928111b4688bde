package unnamed;
import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSyslgSapControl extends SapControlBase {
    Hashtable newDescHT = new Hashtable();

    private static String fieldSep;
    private static String sync0;

    private static ArrayList measureNameArrayList;
    private static String instLogListOperation;

    private boolean showAlerts = true;
    private double severityCutoff = 0.0;
    String customPattern = "";
    String strShowAlerts = "yes";
    String strSeverityCutOff = "0";
    private ArrayList instaElementLogList = new ArrayList();

    public AsAbapSyslgSapControl(String args[]) {
        super((args));
        // measureNameArrayList is static and must be filled before the first instance is
        // constructed.
        setMeasureCount(measureNameArrayList.size());

        instaElementLogList.add("filename");
        instaElementLogList.add("format");

        customPattern = getValueForParam("CustomPatterns");
        printOut("customPatterns are = " + customPattern);

        if (customPattern == null || customPattern.trim().length() == 0 ||
                customPattern.equalsIgnoreCase("none"))
            customPattern = "";
        // With the normalisation above, this is true exactly when customPattern is non-empty after
        // trimming.
        if (!customPattern.equalsIgnoreCase("") || customPattern.trim().length() > 0) {

            printOut("Custom Patterns are " + customPattern);
            StringTokenizer st = new StringTokenizer(customPattern, ",");
            String tempString = null;
            String newDescriptor = null;
            String newDescriptorMsgId = null;
            int propStartsFromIndex = -1;
            ArrayList newDesc = null;
            ArrayList newDescValues = null;
            while (st.hasMoreTokens()) {
                // Each comma-separated entry is either "name=part*part" or just "part*part".
                // Without '=', the whole entry is both the key and the text split on '*'.
                tempString = st.nextToken().trim();
                propStartsFromIndex = tempString.indexOf("=");
                if (propStartsFromIndex > -1) {
                    newDescriptor = tempString.substring(0, propStartsFromIndex);
                    newDesc = new ArrayList();
                    StringTokenizer newDescStr = new StringTokenizer(tempString.substring(propStartsFromIndex + 1), "*");
                    int stlen = newDescStr.countTokens();
                    for (int j = 0; j < stlen; j++) {
                        newDesc.add(newDescStr.nextToken());
                    }
                } else {
                    newDescriptor = tempString;
                    newDesc = new ArrayList();
                    StringTokenizer newDescStr = new StringTokenizer(newDescriptor, "*");
                    int stlen = newDescStr.countTokens();
                    for (int j = 0; j < stlen; j++) {
                        newDesc.add(newDescStr.nextToken());
                    }
                }
                // A repeated descriptor name replaces the earlier list.
                newDescHT.put(newDescriptor, newDesc);
            }
        }
        printOut("New descriptors is " + newDescHT.toString());

        strShowAlerts = getValueForParam("showAlertsOnly");
        printOut("strShowAlerts = " + strShowAlerts);
        // Any value other than empty or "no", including "false", turns showAlerts on.
        if (strShowAlerts == null || strShowAlerts.trim().length() == 0 ||
                strShowAlerts.equalsIgnoreCase("no"))
            showAlerts = false;
        else
            showAlerts = true;
        printOut("showAlerts = " + showAlerts);

        strSeverityCutOff = getValueForParam("severityCutOff");
        printOut("strSeverityCutOff = " + strSeverityCutOff);
        if (strSeverityCutOff == null || strSeverityCutOff.trim().length() == 0) {
            severityCutoff = 0;
        } else {
            try {
                // Only whole numbers are accepted; a value like "2.5" fails to parse and falls
                // back to 0.
                severityCutoff = Integer.parseInt(strSeverityCutOff);
            } catch (Exception e) {
                severityCutoff = 0;
            }
        }
        printOut("severityCutoff = " + severityCutoff);

        // Double-checked initialisation of the shared separator, so concurrent constructors fetch
        // it only once. This relies on fieldSep and sync0 being non-null before any instance is
        // built.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }

    }

    /**
     * Returns one Double zero per measure name, in the same order as measureNameArrayList.
     */
    private ArrayList createDefaultArrayList() {
        ArrayList resultsArrayList = new ArrayList();

        for (int counter = 0; counter < measureNameArrayList.size(); counter++) {
            resultsArrayList.add(new Double(0));
        }

        return resultsArrayList;
    }

    /**
     * Sends the instance log-list request and returns the filename of the last entry whose format
     * contains "Syslog". Returns null when there is no response, on a SOAP fault, when no entry
     * matches, or when any exception is caught.
     */
    public String getLogList() {
        String fileNameInst = null;

        String soapResponse = null;
        ArrayList listNew = new ArrayList();
        ArrayList fieldvalues = new ArrayList();
        String strListNew = "";

        try {
            String request = null;

            request = getSoapRequest(instLogListOperation);
            soapResponse = invokeOperation(request, instLogListOperation, wsdlUrl, os_user, os_pass);
            printOut("soapResponse" + soapResponse);
            // Case: No response
            if (soapResponse == null || soapResponse.trim().length() == 0) {
                printOut("Error AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                logToErrorFile("Error", entity + ":" + this.reportingName, " AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                return null;
            }


            // Case: error response
            else if (soapResponse.indexOf("faultcode") >= 0 || soapResponse.indexOf("faultstring") >= 0) {

                errMsg = getFaultMessage(soapResponse);
                printOut("Error AsAbapSyslgSapControl : " + errMsg);
                logToErrorFile("ERROR", entity, "AsAbapSyslgSapControl : " + errMsg);

                return null;
            }
            // Case: success response


            else if (soapResponse.indexOf("Syslog") >= 0) {
                printOut("got success response");
                listNew = parseXML(instaElementLogList, soapResponse, delimiter);
                printOut("parsed List is " + listNew);
            }

            if (listNew.size() > 0) {


                StringTokenizer filedvalues = null;
                Hashtable contentHT = new Hashtable();
                String logFileName = "";

                int fileNameIndex = 0;
                for (int i = 0; i < listNew.size(); i++) {
                    String fileContent = "";
                    fieldvalues = new ArrayList();
                    filedvalues = new StringTokenizer(listNew.get(i).toString(), delimiter);
                    // A mismatch is only logged. If there are fewer than two tokens, the
                    // nextElement calls below throw, and the catch block handles it.
                    if (filedvalues.countTokens() != instaElementLogList.size()) {
                        printOut("ERROR : No of tokens are less than the elements passed for " +
                                listNew.get(i));
                        logToErrorFile("ERROR ", "No of tokens are less than the elements passed for ", listNew.get(i).toString());
                    }
                    // Token order follows instaElementLogList: filename first, then format.
                    String localFileName = (String) filedvalues.nextElement();
                    String sysLogFormat = (String) filedvalues.nextElement();
                    if (sysLogFormat.contains("Syslog") && sysLogFormat.contains("Syslog")) {
                        fileNameInst = localFileName;
                    }

                }
            }
        } catch (Exception e) {
            printOut("Exception getLogList()," + e.toString());
            logToErrorFile("ERROR ", "Exception getLogList()", e.toString());
            e.printStackTrace();
        }

        return fileNameInst;
    }

    // Collects the text of every <nodeValue> element inside the <fields> element of the response
    private ArrayList parseXMLNew(String nodeValue, String soapResponse, String delimiter) {
        ArrayList valueAL = new ArrayList();

        String strListNew="fields";
        printOut("soapResponse:" + soapResponse + ",strListNew:" + strListNew + ",delimiter:" + delimiter);
        // A self-closed "<fields/>" means there are no values, so an empty list is returned.
        if (soapResponse.contains("<" + strListNew + "/>")) {
            return valueAL;
        }

        int firstIndexOf_ArrayNodeStart = soapResponse.indexOf("<" + strListNew + ">") ;
        int lastIndexOf_ArrayNodeStart = soapResponse.indexOf("</" + strListNew + ">");
        // The +8 skips the 8-character "<fields>" tag; if the tag is absent, indexOf returns -1
        // and the substring starts in the wrong place.
        String strListNewVal = soapResponse.substring(firstIndexOf_ArrayNodeStart+8,lastIndexOf_ArrayNodeStart );
        printOut("soapResponse:" + strListNewVal);

        if (strListNewVal.length() == 0) {
            return valueAL;
        }

        int firstIndexOf_NodeValStart = 0;
        int lastIndexOf_NodeValStart = 0;

            do {
                String nodeTmpValNew = "";

                firstIndexOf_NodeValStart = strListNewVal.indexOf("<" + nodeValue + ">") ;
                lastIndexOf_NodeValStart = strListNewVal.indexOf("</" + nodeValue + ">", firstIndexOf_NodeValStart);

                // The +6 skips a 6-character opening tag and the +7 below skips a 7-character
                // closing tag, so this only lines up when nodeValue is five characters long.
                nodeTmpValNew = strListNewVal.substring(firstIndexOf_NodeValStart+6,lastIndexOf_NodeValStart);
                // Pad empty tab-separated fields with a space
                while (nodeTmpValNew.indexOf("\t\t") > 0 || nodeTmpValNew.startsWith("\t")) {
                    if (nodeTmpValNew.startsWith("\t")) nodeTmpValNew = nodeTmpValNew.replace("\t", " \t");
                    nodeTmpValNew = nodeTmpValNew.replaceAll("\t\t", "\t \t");
                }
                valueAL.add(nodeTmpValNew);
                    strListNewVal = strListNewVal.substring(lastIndexOf_NodeValStart + 7);
            } while (strListNewVal.length() > 0);
        return valueAL;



    }

}
