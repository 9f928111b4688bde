/*
 * Polls a CIM server for TPD_NodeCPU instances and turns each into two status measures keyed by
 * its DeviceID. The constructor builds the namespace and credentials from inherited configuration
 * fields, then switches the namespace to /root/tpd. The first debugComputeMeasures call rebuilds
 * the connection against that namespace, resolves the storage array instance through
 * setArrayInstanceName and getData, and caches it. Later calls open a fresh client and reuse the
 * cached array instance and namespace. A call that reaches enumeration closes its client
 * afterwards, and the per-instance isFirstTime flag decides which path runs.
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

public class TPDCPUStUsingWBEMTest extends TPDStorageBaseUsingWBEM {

    /**
     * Number of values each DeviceID entry carries: the operational status index, then the
     * detailed status index, matching the two adds per CPU below.
     */
    private static final int TPD_CPU_MEASURE_COUNT = 2;

    /**
     * Shared by all instances and loaded from EgTesterInfo by the first constructor that finds it
     * empty, so the empty string marks it as not yet loaded.
     */
    private static String fieldSep = new String ( "" );
    /**
     * Separate static object used only as the monitor for the one-time fieldSep load.
     */
    private static String fieldSepLock = new String ( "x" );

    /**
     * Storage array instance cached by the first debugComputeMeasures call; CPU enumeration runs
     * only while it is non-null.
     */
    private CIMInstance arrayInstance = null;
    /**
     * Selects the one-time connection and array lookup path; it is cleared at the end of that
     * path.
     */
    private boolean isFirstTime = true;

    // populate below variables from configuration parameters.
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    public TPDCPUStUsingWBEMTest(String[] params) {
        super(params);

        setMeasureCount(TPD_CPU_MEASURE_COUNT);

        // Uses the configured namespace. That field is replaced at the end of the constructor, so
        // the first poll builds ns again with the new value.
        String urlStr = this.protocol + "://" + this.targetHost + ":" + this.port + "/" + this.namespace;
        ns = new CIMNameSpace(urlStr);
        ns.setNameSpace(this.namespace);

        printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);

        // Double-checked under fieldSepLock, so concurrent constructors load the separator once
        // and later constructors skip the lock.
        if( fieldSep.length() == 0) {
            synchronized(fieldSepLock) {
                if(fieldSep.length() == 0)
                {
                    // load the field separator once for all instances.
                    EgTesterInfo info = new EgTesterInfo( "agent" );
                    fieldSep = info.getDDSeparator1();
                }
            }
        }
        // Reassigned after ns was built, so the first debugComputeMeasures call builds its URL
        // with /root/tpd and passes /root/tpd to setArrayInstanceName.
        this.namespace = "/root/tpd";
    }

    /**
     * Returns null when storageUniqueName is blank. Otherwise it returns a Hashtable from DeviceID
     * to a two-element ArrayList of Doubles, holding the entries added before any exception that
     * the outer catch logs.
     */
    public Hashtable debugComputeMeasures(Hashtable newMeasuresInfo) {

        // This is what we will eventually be returning -- a hashtable keyed by the
        // "DeviceID" property, with a list of status measures for each key.
        int operationalStatus = 0;
        int detailedOperationalStatus = 0;
        String sbCimClass = "TPD_NodeCPU";

        Hashtable processedMeasuresInfo = new Hashtable();

        if ((storageUniqueName == null) || (storageUniqueName.trim().length() == 0)) {
            printOut("Storage name does not match,please re-enter ");
            return null;
        }

        if (isFirstTime) {
            String urlStr = this.protocol + "://" + this.targetHost + ":" + this.port + "/" + this.namespace;
            ns = new CIMNameSpace(urlStr);

            printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
            principal = new UserPrincipal(userName);
            credential = new PasswordCredential(password);

            try {
                // A failed connection is only printed; execution goes on to the array lookup with
                // client keeping its previous value, which is null on the first poll.
                client = new CIMClient(ns, principal, credential);
            } catch (CIMException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            printOut("Calling setArrayInstanceName ");
            setArrayInstanceName(client, namespace, isEmbedded, this.storageUniqueName);
            Hashtable arrayInstance1 = getData("GENERAL");

            if (arrayInstance1 != null && ! arrayInstance1.isEmpty() && arrayInstance1.size() > 0) {
                // With several GENERAL entries the last one enumerated is kept. Hashtable order is
                // unspecified, so only a single entry gives a predictable choice.
                Enumeration e = arrayInstance1.keys();
                if (e != null) {
                    while (e.hasMoreElements()) {
                        arrayInstance = (CIMInstance) arrayInstance1.get((String) e.nextElement());
                    }
                }
            }
            isFirstTime = false;
        } // End of if(isFirstTime)
        else {
            try {
                // Later polls reconnect with the ns, principal and credential kept from the first
                // poll, since each poll closes its client.
                client = new CIMClient(ns, principal, credential);
            } catch (CIMException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // End of else.

        try {
            if (arrayInstance != null) {

                printOut("Storage System Unique name  : " + this.replaceAll(((arrayInstance.getProperty("Name")).getValue()).toString(),"\"",""));

                CIMObjectPath cs = arrayInstance.getObjectPath();
                if (debug)
                    printOut("CIM Objectpath :" + cs);

                CIMObjectPath op1 = new CIMObjectPath(sbCimClass);
                // Instances are enumerated by class name alone, so every TPD_NodeCPU in the
                // namespace is reported; the array path cs is only printed.
                Enumeration e = client.enumerateInstances(op1, true, false);
                while (e != null && e.hasMoreElements()) {
                    ArrayList alist = new ArrayList();

                    CIMInstance arrayStats = (CIMInstance) (e.nextElement());

                    String elementName = getPropertyValue(arrayStats, "DeviceID");

                    if (debug)
                        printOut("Element Name: " + elementName );
                    // A blank DeviceID is only reported and the entry is still stored. A null key
                    // makes Hashtable.put throw, which ends the loop through the outer catch.
                    if (elementName == null || elementName.trim().length() == 0) {
                        printOut("Element Name  is null ");
                    }

                    try {
                        Vector opStatus = getVectorValue(arrayStats, "OperationalStatus");
                        // -5 stays when the first element is missing or not an integer, and the
                        // detailed value stays -5 for a one-element vector; e.g. a vector holding
                        // only 2 gives 2 and -5 before index mapping.
                        operationalStatus = -5;
                        detailedOperationalStatus = -5;

                        operationalStatus = Integer.parseInt(opStatus.get(0).toString());
                        if(opStatus.size()>1)
                            detailedOperationalStatus= Integer.parseInt(opStatus.get(1).toString());

                    } catch (Exception ex) {
                        printOut("Exception while processing "+ " operational status");
                        logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing "+ " operational status");
                    }

                    if (debug) {
                        printOut("CPU Operational Status :" + operationalStatus);
                        printOut("CPU Detailed  Status :" + detailedOperationalStatus);
                    }

                    // Raw codes are replaced by index values from the inherited mappers before
                    // storing; the debug prints above show the raw codes.
                    operationalStatus = getOperationalStatusIndex(operationalStatus);

                    detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);

                    alist.add(new Double(operationalStatus));
                    alist.add(new Double(detailedOperationalStatus));

                    // Two CPUs with the same DeviceID leave only the later list.
                    processedMeasuresInfo.put(elementName, alist);
                } //End of while loop.
            } ///End of If loop.

            // Close the client.
            client.close();
        } catch (Exception ex) {
            printOut("Exception : " + ex);
            logToErrorFile("[ERROR]", reportingName, entity + "  Exception : " + ex);
            ex.printStackTrace();
        }
        return processedMeasuresInfo;
    }

    //The following is meant as a driver for this individual metric class.
    //It is not meant to be used in any automated environment.
    public static void main(String[] args) {
        System.out.println( "Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> " +
                "-password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> " +
                "-isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> " +
                "-nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false " +
                "-CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");

        TPDCPUStUsingWBEMTest testObj = new TPDCPUStUsingWBEMTest(args);
        // Calls computeMeasures every ten seconds forever and ignores any exception, so one failed
        // poll does not stop the driver.
        while (true) {
            try {
                testObj.computeMeasures(new Hashtable());
                Thread.sleep(10000);
            } catch ( Exception ex )
            {}
        }
    }
}
