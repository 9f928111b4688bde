/*
 * Collects fan health through a javax.wbem CIM client. The first call builds the namespace and
 * credentials and resolves the storage array instance, caching all of them. Every call then opens
 * a client, follows the association given by fanPathArrayList1 from the array to its fans, and
 * returns a table mapping each fan's ElementName to three status indexes. Because the cached array
 * comes only from the first debugComputeMeasures call, that call decides whether any later call
 * can report fans. Lookups and index mappings come from TPDStorageBaseUsingWBEM.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class TPDFanUsingWBEMTest extends TPDStorageBaseUsingWBEM {

    private static final int GENERIC_FAN_MEASURE_COUNT = 3;
    private static String fieldSep = new String("");	//Default value
    private static String lock = new String("x");

    /**
     * Static, so every instance passes the same list object to processPathNode: association class,
     * target class, both role names, two Boolean flags and a final null.
     */
    private static ArrayList fanPathArrayList1 = new ArrayList();

    static {
        fanPathArrayList1.add("CIM_SystemDevice");
        fanPathArrayList1.add("CIM_Fan");
        fanPathArrayList1.add("GroupComponent"); // for left class
        fanPathArrayList1.add("PartComponent"); // for right class
        fanPathArrayList1.add(Boolean.FALSE);	//boolean flag for first time only
        fanPathArrayList1.add(Boolean.FALSE); // boolean flag if left class is TPD Array
        fanPathArrayList1.add(null);
    }

    private CIMInstance arrayInstance = null;
    private boolean isFirstTime = true;
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;


    public TPDFanUsingWBEMTest(String[] args) {
        super(args);
        setMeasureCount(GENERIC_FAN_MEASURE_COUNT);

        // The separator is loaded from EgTesterInfo only once per class load; the repeated length
        // test inside the synchronized block keeps two constructors racing here from both loading
        // it.
        if (fieldSep.length() == 0) {
            synchronized (lock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
    }

    public Hashtable debugComputeMeasures(Hashtable securityParams) {
        CIMObjectPath fan_path = null;
        CIMInstance statistic = null;
        CIMInstance fan = null;
        String elementName = null;
        String fanUniqueName = null;
        String value = null;
        Vector operationalStatusVector = null;
        int operationalStatus = 0, detailedStatus = 0;
        double health = 0;
        Hashtable fanHashtable = new Hashtable();
        // A null or blank storageUniqueName returns null, not an empty table, and no connection is
        // attempted.
        if ((storageUniqueName == null) || (storageUniqueName.trim().length() == 0)) {
            printOut("Storage name does not match,please re-enter ");
            return null;
        }

        if (isFirstTime == true) {
            String url = protocol + "://" + targetHost + ":" + port + "/" + namespace;
            ns = new CIMNameSpace(url);
            ns.setNameSpace(namespace);
            printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
            // The principal and credential are built once and kept in fields, and each later
            // client reuses these objects rather than building new ones from userName and
            // password.
            principal = new UserPrincipal(userName);
            credential = new PasswordCredential(password);

            // A failed client construction only prints its trace; client then keeps its earlier
            // value, which is null on the first call.
            try {
                client = new CIMClient(ns, principal,
                        credential);
            } catch (CIMException p_e) {
                p_e.printStackTrace();
            } catch (Exception p_e) {
                p_e.printStackTrace();
            }

            printOut("Calling setArrayInstanceName ");
            // After setArrayInstanceName runs, the GENERAL table is read and arrayInstance ends up
            // as the last value its enumeration yields; with several entries that follows
            // Hashtable order.
            setArrayInstanceName(client, namespace, isEmbedded, storageUniqueName);
            Hashtable generalHash = getData("GENERAL");
            Enumeration elements;
            if ((generalHash != null) && (!generalHash.isEmpty()) && (generalHash.size() > 0)) {
                elements = generalHash.keys();
                if (elements != null) {
                    while (elements.hasMoreElements()) {
                        arrayInstance = (CIMInstance) generalHash.get((String) elements.nextElement());
                    }
                }
            }
            // Set to false whether or not an array was found, so if the lookup failed,
            // arrayInstance stays null and every later call returns an empty table.
            isFirstTime = false;
        } else {
            try {
                // Later calls skip the lookup and reuse the cached namespace, principal and
                // credential for a new client.
                client = new CIMClient(ns, principal,
                        credential);
            } catch (CIMException p_e) {
                p_e.printStackTrace();
            } catch (Exception p_e) {
                p_e.printStackTrace();
            }
        }

        try {

            Enumeration elements;
            if (arrayInstance != null) {

                // Quotes are stripped from the array Name only for the log line, e.g. "A1" becomes
                // A1.
                String arrayName = replaceAll((arrayInstance.getProperty("Name").getValue()).toString(), "\"", "");
                printOut("Storage System Unique name  : " + arrayName);
                CIMObjectPath path = arrayInstance.getObjectPath();
                if (debug)
                    printOut("CIM Objectpath :" + path);
                elements = processPathNode(client, path, fanPathArrayList1);
                while ((elements != null) && (elements.hasMoreElements())) {
                    ArrayList fan_measures = new ArrayList();
                    fan = (CIMInstance) elements.nextElement();
                    if (deepDebug) {
                        printOut("statistic1  :" + fan);
                    }
                    elementName = getPropertyValue(fan, "ElementName");
                    if (debug)
                        printOut("Element Name: " + elementName);
                    if ((elementName == null) || (elementName.trim().length() == 0)) {
                        printOut("Element Name  is null ");
                    }

                    // OperationalStatus
                    try {
                        operationalStatusVector = getVectorValue(fan, "OperationalStatus");
                        // -5 is stored before parsing, so a parse failure on element 0 leaves both
                        // statuses at -5; a failure on element 1, or a vector with only one
                        // element, leaves just detailedStatus at -5.
                        operationalStatus = -5;
                        detailedStatus = -5;

                        operationalStatus = Integer.parseInt(operationalStatusVector.get(0).toString());
                        if (operationalStatusVector.size() > 1)
                            detailedStatus = Integer.parseInt(operationalStatusVector.get(1).toString());
                    } catch (Exception e) {
                        printOut("Exception while processing  operational status");
                        logToErrorFile("[ERROR]", reportingName,
                                entity + "  " + "Exception while processing  operational status");
                    }

                    // HealthState
                    health = getPropertyValue(fan, "HealthState", true);

                    if (debug) {
                        printOut("HealthState  " + " :" + health);
                        printOut("Fan Operational Status :" + operationalStatus);
                        printOut("Fan Operational detailed status :" + detailedStatus);
                    }
                    // The raw HealthState is cast to int before mapping, and all three values are
                    // turned into indexes by the base-class mappings.
                    health = getHealthStatusIndex((int) health);
                    operationalStatus = getOperationalStatusIndex(operationalStatus);
                    detailedStatus = getDetailedOperationalStatusIndex(detailedStatus);

                    fan_measures.add(new Double(health));
                    fan_measures.add(new Double(operationalStatus));
                    fan_measures.add(new Double(detailedStatus));

                    printOut("Element name :" + elementName + "  Measure List :" + fan_measures);
                    // A repeated ElementName replaces the earlier fan's list. A null ElementName
                    // makes Hashtable.put throw; the outer catch then ends the loop, and the fans
                    // not yet visited are missing from the result.
                    fanHashtable.put(elementName, fan_measures);

                }
            }
            // The close sits inside the try, so an exception earlier in the block skips it; the
            // error is logged and the table built so far is still returned.
            client.close();

        } catch (Exception e) {
            printOut("Exception : " + e);
            logToErrorFile("[ERROR]", reportingName, entity + "  " + "Exception : " + e);
            e.printStackTrace();
        }
        return fanHashtable;
    }

    public static void main(String[] args) {

        String usage_string = "Usage :<Test_name>" +
                " -host <SMIS_agent_IP>" +
                " -user <SMIS_agent_CIM_Server_username>" +
                " -password <SMIS_agent_CIM_Server_password>" +
                " -ssl <ssl>" +
                " -CIM_Server_Port <CIM_Server_Port>" +
                " -isEmbedded <SMIS_agent_embeded>" +
                " -serialNumber <Storage_System_SerialNumber>" +
                " -nameSpace <Namespace>\n" +
                " e.g :<Test_name>" +
                " -host 192.168.8.55" +
                " -user admin" +
                " -password admin" +
                " -ssl false" +
                " -CIM_Server_Port 5988" +
                " -isEmbedded no" +
                " -serialNumber FCNMM094900059" +
                " -nameSpace /root/emc ";
        System.out.println(usage_string);
        TPDFanUsingWBEMTest obj = new TPDFanUsingWBEMTest(args);

        // Repeats collection forever and swallows any exception so the loop keeps going; this main
        // passes the password argument through without decrypting it.
        while (true) {
            try {
                obj.computeMeasures(new Hashtable());
                // wait 5 minute
                Thread.sleep(300000);
            } catch (Exception ex) {

            }
        }
    }


}
