/*
 * Polls a CIM server through the SBLIM client for TPD_DriveCage instances and turns each into five
 * measures keyed by its Location and ElementName. The constructor builds the namespace and
 * credentials from inherited configuration fields and then switches the namespace to /root/tpd.
 * The first debugComputeMeasures call connects against that namespace, resolves the storage array
 * through setArrayInstanceName and getData, and caches it. Each later call only opens a new client
 * with the stored ns. Every call that reaches enumeration closes its client, and the per-instance
 * isFirstTime flag decides which path runs.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

public class TPDCagStUsingSBLIMTest extends TPDStorageBaseUsingSBLIM {

    /**
     * Number of values per cage entry: health, operational and detailed status indexes, cage type
     * and enclosure ID, in the order they are added below.
     */
    private static final int TPD_CAGE_MEASURE_COUNT = 5;

    /**
     * Shared by all instances and loaded once under fieldSepLock; the empty string marks it as not
     * yet loaded.
     */
    private static String fieldSep = new String ( "" );
    private static String fieldSepLock = new String ( "x" );

    /**
     * Array instance found on the first poll; cage enumeration is skipped while it is null.
     */
    private CIMInstance arrayInstance = null;
    private boolean isFirstTime = true;

    // populate below variables from configuration parameters.
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    public TPDCagStUsingSBLIMTest(String[] params) {
        super(params);
        setMeasureCount(TPD_CAGE_MEASURE_COUNT);

        String urlStr = this.protocol + "://" + this.targetHost + ":" + this.port + "/" + this.namespace;
        ns = new CIMNameSpace(urlStr);

        // Stores the configured namespace on ns explicitly after the URL has been parsed.
        ns.setNameSpace(this.namespace);

        printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);

        // Double-checked so concurrent constructors create EgTesterInfo once, and later
        // constructors skip the lock.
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
        // Changed after ns is built, so only the first poll's rebuilt URL and its
        // setArrayInstanceName call see /root/tpd.
        this.namespace = "/root/tpd";
    }

    /**
     * Returns null for a blank storageUniqueName. Otherwise it returns a Hashtable from
     * Location/ElementName to five Doubles, holding the entries added before any exception that
     * the outer catch logs.
     */
    public Hashtable debugComputeMeasures(Hashtable newMeasuresInfo) {

        // This is what we will eventually be returning -- a hashtable keyed by
        // "Location/ElementName", with a list of cage measures for each key.
        int operationalStatus = 0;
        int detailedOperationalStatus = 0;
        // Held as doubles because they are filled from the double-returning getPropertyValue
        // overload and stored as Doubles.
        double cageType = 0;
        double encID = 0;
        double healthStatus = 0;
        String sbCimClass = "TPD_DriveCage";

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
                    // The client gets a fresh principal and a char-array credential, together with
                    // the CIM_XML protocol and the inherited localSessionProperties. A failure is
                    // only printed and leaves client at its previous value.
                    client = new CIMClient(ns, new UserPrincipal(userName) , new PasswordCredential(password.toCharArray()),"CIM_XML",localSessionProperties );
                } catch (CIMException e) {
                    e.printStackTrace();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            printOut("Calling setArrayInstanceName ");
            setArrayInstanceName(client, namespace, isEmbedded, this.storageUniqueName);
            Hashtable arrayInstance1 = getData("GENERAL");

            if (arrayInstance1 != null && ! arrayInstance1.isEmpty() && arrayInstance1.size() > 0) {
                // With several GENERAL entries the last one enumerated is kept, and Hashtable
                // order is unspecified.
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
                    // Later polls reuse ns from the first poll, whose URL already carries
                    // /root/tpd.
                    client = new CIMClient(ns, new UserPrincipal(userName) , new PasswordCredential(password.toCharArray()),"CIM_XML",localSessionProperties );
            } catch (CIMException e) {
                e.printStackTrace();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } // End of else.
        // Printed on every poll before the null check, so a missing array shows up here as null.
        printOut("Storage System Unique name  : " +arrayInstance);
        try {
            if (arrayInstance != null) {

                printOut("Storage System Unique name  : " + this.replaceAll(((arrayInstance.getProperty("Name")).getValue()).toString(),"\"",""));

                CIMObjectPath cs = arrayInstance.getObjectPath();
                if (debug)
                    printOut("CIM Objectpath :" + cs);

                CIMObjectPath op1 = new CIMObjectPath(sbCimClass);
                // Every TPD_DriveCage in the namespace is returned; the array path cs is only
                // printed.
                Enumeration e = client.enumerateInstances(op1, true, false);
                while (e != null && e.hasMoreElements()) {
                    ArrayList alist = new ArrayList();

                    CIMInstance cageStats = (CIMInstance) (e.nextElement());
                    printOut("For cage statistic1  :"+ cageStats);
                    String elementName = getPropertyValue(cageStats, "ElementName");

                    if (debug)
                        printOut("Element Name: " + elementName );
                    if (elementName == null || elementName.trim().length() == 0) {
                        printOut("Element Name  is null ");
                    }
                    String location =  getPropertyValue(cageStats, "Location");
                    if (debug)
                        printOut("Cage Location: " + location );

                    if (location == null || location.trim().length() == 0) {
                        printOut("Cage Location  is null ");
                    }
                    // Joins both properties with a slash; e.g. Location L and ElementName E give
                    // L/E. A null part appears as the text null, so blank properties still produce
                    // a key. Cages with the same pair keep only the later list.
                    String finalElementName=location+ "/" + elementName;

                    try {
                        Vector opStatus = getVectorValue(cageStats, "OperationalStatus");
                        // -5 stays when the first element is missing or not an integer, and the
                        // detailed value stays -5 for a one-element vector.
                        operationalStatus = -5;
                        detailedOperationalStatus = -5;

                        operationalStatus = Integer.parseInt(opStatus.get(0).toString());
                        if(opStatus.size()>1)
                            detailedOperationalStatus= Integer.parseInt(opStatus.get(1).toString());

                    } catch (Exception ex) {
                        printOut("Exception while processing "+ " operational status");
                        logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing "+ " operational status");
                    }

                    // HealthState is mapped to an index below, while CageType and EnclosureID are
                    // stored exactly as read.
                    healthStatus = getPropertyValue(cageStats, "HealthState", true);
                    cageType = getPropertyValue(cageStats, "CageType", true);
                    encID = getPropertyValue(cageStats, "EnclosureID", true);


                    if (debug) {

                        printOut("Cage health  Status :" + healthStatus);
                        printOut("Cage Operational Status :" + operationalStatus);
                        printOut("Cage Detailed  Status :" + detailedOperationalStatus);
                        printOut("Cage type   :" + cageType);
                        printOut("Enclosure ID    :" + encID);
                    }
                    // Cast to int for the mapper and stored back as a double; the debug prints
                    // above show the unmapped value.
                    healthStatus = getHealthStatusIndex((int) healthStatus);
                    operationalStatus = getOperationalStatusIndex(operationalStatus);

                    detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);

                    alist.add(new Double(healthStatus));
                    alist.add(new Double(operationalStatus));
                    alist.add(new Double(detailedOperationalStatus));
                    alist.add(new Double(cageType));
                    alist.add(new Double(encID));

                    processedMeasuresInfo.put(finalElementName, alist);
                } //End of while loop.
            } ///End of If loop.
            // Closed on every poll that gets this far; the next poll builds a new client.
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
        System.out.println( "Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> " +
                "-ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n" +
                " e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
        TPDCagStUsingSBLIMTest testObj = new TPDCagStUsingSBLIMTest(args);
        // Calls computeMeasures every ten seconds forever and ignores any exception, so a failed
        // poll does not end the driver.
        while (true) {
                try {
                    testObj.computeMeasures(new Hashtable());
		    Thread.sleep (10000);
                } catch(Exception ex) {
		}
        }
    }
}
