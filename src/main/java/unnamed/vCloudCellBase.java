/*
 * Gathers organizations, provider VDCs, ESX hosts, vCenter hosts, datastores and vCenter
 * datastores from a director. The results go into static maps keyed by reportingName, so all
 * instances with the same name share one cache. The constructor seeds those maps and a shared
 * vCloudInfo the first time a name is seen and fills in connection settings. isvCloudDataCollected
 * limits collection to about once per 90% of measurePeriod and lets one instance per name collect
 * at a time. It calls doTheWork outside the lock and then publishes the instance fields under the
 * per-name lock, where the getters read them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Collects vCloud Director data (organizations, provider VDCs, ESX hosts,
 * vCenters and datastores) and caches it per reporting name.
 */
public class vCloudCellBase extends GenericTest
{

    public vCloudInfo vcldInfo = null;
    public static Hashtable vcldInfoHash = new Hashtable();
    /**
     * Class-wide monitor that makes the first-time seeding of the per-name maps atomic across
     * constructors.
     */
    private static String sync = new String("vcloud");
    /**
     * Replaced in the constructor by the shared String for this reportingName, so all instances
     * with that name synchronize on one object.
     */
    public String syncString = new String("vcloudComp");
    public static Hashtable syncStringHash = new Hashtable();
    /**
     * Start time in milliseconds of the latest collection per name; seeded with 0, so the first
     * call sees timeDiff equal to the current epoch time.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Names whose collection has started but not yet been published; a second instance finding its
     * name here returns without collecting.
     */
    public static ArrayList processingvCloudDir = new ArrayList();
    /**
     * Working copies that doTheWork overwrites; other instances see them only after
     * isvCloudDataCollected copies them into the static maps.
     */
    private ArrayList al_Organizations = new ArrayList();
    private Hashtable ht_ProviderVDC = new Hashtable();
    private Hashtable ht_EsxHosts = new Hashtable();
    private Hashtable ht_VCHosts = new Hashtable();
    private Hashtable ht_Datastores = new Hashtable();
    /**
     * Published results per reporting name, returned by the getters.
     */
    private static Hashtable ht_OrganizationsHash = new Hashtable();
    private static Hashtable ht_ProviderVDCHash = new Hashtable();
    private static Hashtable ht_EsxHostsHash = new Hashtable();
    private static Hashtable ht_VCHostsHash = new Hashtable();
    private static Hashtable ht_DatastoresHash = new Hashtable();

    public static boolean isDebugEnabled = false;
    /**
     * Set only by the REST API path in doTheWork; the older path leaves its previous value,
     * initially an empty Hashtable, and that value is republished.
     */
    private Hashtable ht_vcDataStore = new Hashtable();
    private static Hashtable ht_vcDataStoreHash = new Hashtable();

    /**
     * Constructor of vCloudCellBase which stores all the credentials of
     * VCloudDirector.
     *
     * @param argv the test arguments
     */
    public vCloudCellBase(String[] argv)
    {
        super(argv);

        needAgentlessDD = true;
        String tmpadminUser = "";
        String tmpadminPassword = "";
        String apiURL = "";

        String adminUser2 = getValueForParam("vCloud_director_user");
        String adminPassword2 = getValueForParam("vCloud_director_pass");
        String ssl = getValueForParam("ssl");

        synchronized (sync)
        {
            // The first instance for a name seeds every map with an empty value, so the getters
            // return empty collections rather than null before any collection finishes.
            if (((String) syncStringHash.get(this.reportingName)) == null)
            {
                // A fresh String object is used as the lock, so it cannot be the same object as an
                // equal literal or interned string locked elsewhere.
                String tmpString = new String(this.reportingName);
                syncStringHash.put(this.reportingName, tmpString);
                vcldInfoHash.put(this.reportingName, new vCloudInfo(this.reportingName));
                lastTimeHash.put(this.reportingName, new Long(0L));
                ht_OrganizationsHash.put(this.reportingName, new ArrayList());
                ht_ProviderVDCHash.put(this.reportingName, new Hashtable());
                ht_EsxHostsHash.put(this.reportingName, new Hashtable());
                ht_VCHostsHash.put(this.reportingName, new Hashtable());
                ht_DatastoresHash.put(this.reportingName, new Hashtable());
                ht_vcDataStoreHash.put(this.reportingName, new Hashtable());
            }
            this.syncString = ((String) syncStringHash.get(this.reportingName));
        }
        synchronized (this.syncString)
        {
            vcldInfo = ((vCloudInfo) vcldInfoHash.get(this.reportingName));
        }

        // Settings live in the vCloudInfo shared by the name; a null, empty or "none" (any case)
        // parameter keeps the value an earlier instance stored.
        if ((this.targetHost != null) && (this.targetHost.length() != 0) && (!this.targetHost.equalsIgnoreCase("none")))
        {
            vcldInfo.setvCloudDirectorIp(this.targetHost);
        }
        if ((adminUser2 != null) && (adminUser2.length() != 0) && (!adminUser2.equalsIgnoreCase("none")))
        {
            // The test is case-sensitive: admin becomes admin@System, and admin@system becomes
            // admin@system@System.
            if (!adminUser2.endsWith("@System"))
            {
                adminUser2 = adminUser2 + "@System";
            }
            vcldInfo.setAdminUser(adminUser2);
        }
        if ((adminPassword2 != null) && (adminPassword2.length() != 0) && (!adminPassword2.equalsIgnoreCase("none")))
        {
            // Only the decrypted password is kept in vcldInfo.
            adminPassword2 = EgCrypt.decrypt(adminPassword2);
            vcldInfo.setAdminPassword(adminPassword2);
        }

        if ((ssl != null) && (ssl.length() != 0) && (!ssl.equalsIgnoreCase("none")))
        {
            vcldInfo.setSsl(ssl);
        }

        if (vcldInfo.isSsl())
        {
            apiURL = "https://" + vcldInfo.getvCloudDirectorIp();
        }
        else
        {
            apiURL = "http://" + vcldInfo.getvCloudDirectorIp();
        }
        if ((apiURL != null) && (apiURL.length() != 0) && (!apiURL.equalsIgnoreCase("none")))
        {
            vcldInfo.setApiURL(apiURL);
        }
    }

    /**
     * This method checks whether VCloudDirector datacollection is done or not.
     *
     * @return boolean value whether the data collection of VCloudDirector is
     * done or not.
     */
    public boolean isvCloudDataCollected()
    {
        // Stays true unless doTheWork runs and returns false; the early returns below also report
        // true.
        boolean flag = true;
        boolean doCollection = true;
        synchronized (this.syncString)
        {
            long currentTime = 0L;
            Long lastTime = (Long) lastTimeHash.get(this.reportingName);
            if (lastTime != null)
            {
                currentTime = lastTime.longValue();
            }
            long now = System.currentTimeMillis();
            long timeDiff = now - currentTime;
            // With measurePeriod 300000, minTimeDiff is 270000: a call 200000 ms after the last
            // collection returns at once, and one 280000 ms after goes on.
            double minTimeDiff = 0.9D * this.measurePeriod;
            // skip when the last collection was within 90% of the measure period
            if (timeDiff < minTimeDiff)
            {
                return true;
            }
            // The window has passed but another instance is still collecting; returning true lets
            // the caller use the last published data.
            if (processingvCloudDir.contains(this.reportingName))
            {
                System.out.println(this.reportingName + "\t[vCloudCellBase] already processing for " + this.vcldInfo.getvCloudDirectorIp() + "\tso return");
                return true;
            }
            // Marking the name and advancing the timestamp before unlocking keeps other instances
            // out while the slow collection runs unlocked.
            processingvCloudDir.add(this.reportingName);
            doCollection = true;
            lastTimeHash.put(this.reportingName, new Long(now));
        }
        if (doCollection)
        {
            // Runs without holding the lock, so other instances of this name can still read the
            // published data in the meantime.
            flag = doTheWork();

            // If doTheWork failed partway, fields already reassigned hold new data and the rest
            // keep earlier values; all are published here, with nulls swapped for empty
            // collections.
            synchronized (this.syncString)
            {
                if (this.al_Organizations == null)
                {
                    this.al_Organizations = new ArrayList();
                }
                if (this.ht_ProviderVDC == null)
                {
                    this.ht_ProviderVDC = new Hashtable();
                }
                if (this.ht_EsxHosts == null)
                {
                    this.ht_EsxHosts = new Hashtable();
                }
                if (this.ht_VCHosts == null)
                {
                    this.ht_VCHosts = new Hashtable();
                }
                if (this.ht_Datastores == null)
                {
                    this.ht_Datastores = new Hashtable();
                }
                if (this.ht_vcDataStore == null)
                {
                    this.ht_vcDataStore = new Hashtable();
                }
                // Clearing the marker in the same block as publishing means the next collection
                // cannot start before this one's data is visible.
                processingvCloudDir.remove(this.reportingName);
                ht_OrganizationsHash.put(this.reportingName, this.al_Organizations);
                ht_ProviderVDCHash.put(this.reportingName, this.ht_ProviderVDC);
                ht_EsxHostsHash.put(this.reportingName, this.ht_EsxHosts);
                ht_VCHostsHash.put(this.reportingName, this.ht_VCHosts);
                ht_DatastoresHash.put(this.reportingName, this.ht_Datastores);
                ht_vcDataStoreHash.put(this.reportingName, this.ht_vcDataStore);
            }
        }

        // Reached only after a collection attempt, so this is doTheWork's result.
        return flag;
    }

    /**
     * This method invokes, other methods to collect all the required
     * information.
     *
     * @return boolean value whether all data is retrieved or not.
     */
    public boolean doTheWork()
    {
        try
        {
            String restApiVer = "";
            double rstApiVer = 0.0D;

            try
            {
                vCloudRestConnection vcldCon = new vCloudRestConnection();
                // Queries the API URL built in the constructor; an exception here lands in the
                // catch below, which forces rstApiVer to 0 and the older discovery path.
                restApiVer = vcldCon.getvCloudApiVersion(this.vcldInfo.getApiURL());
                this.vcldInfo.setRestApiVersion(restApiVer);

                try
                {
                    // A version that is not a plain number, such as one with two dots, throws
                    // NumberFormatException and is ignored, leaving rstApiVer at 0.
                    if ((restApiVer != null) && (restApiVer.length() > 0))
                        rstApiVer = Double.parseDouble(restApiVer.trim());
                }
                catch (Exception ex)
                {
                }
            }
            catch (Exception ex)
            {
                rstApiVer = 0.0D;
            }
            if (isDebugEnabled)
            {
                System.out.println(restApiVer + " : " + this.reportingName + "\t[vCloudCellBase] calling vCloudOrganizationDiscovery at " + new Date());
            }
            // Versions 33.0 and above use the RestApi classes; anything lower, including the 0
            // fallback, uses the older discovery classes.
            if (rstApiVer >= 33.0D)
            {

                vCloudOrgDiscoveryRestApi vcldOrg = new vCloudOrgDiscoveryRestApi(this.vcldInfo);
                this.al_Organizations = vcldOrg.getAllOrganizations();
                vCloudResourceDetailsRestApi vcldPd = new vCloudResourceDetailsRestApi(this.vcldInfo);

                // Calls run in order and each result replaces its field at once, so an exception
                // midway leaves earlier fields updated and later ones unchanged.
                this.ht_ProviderVDC = vcldPd.getProviderVdc();

                this.ht_EsxHosts = vcldPd.getEsxHosts();
                this.ht_VCHosts = vcldPd.getVCHosts();
                this.ht_Datastores = vcldPd.getDatastores();
                this.ht_vcDataStore = vcldPd.getVCDataStore();
            }
            else
            {
                // This path has no vCenter datastore call, so ht_vcDataStore keeps its previous
                // value.
                vCloudOrganizationDiscovery vcldorgDiscovery = new vCloudOrganizationDiscovery(this.vcldInfo);
                this.al_Organizations = vcldorgDiscovery.getAllOrganizations();
                vCloudResourceDetails vcldPd = new vCloudResourceDetails(this.vcldInfo);
                this.ht_ProviderVDC = vcldPd.getProviderVdc();
                this.ht_EsxHosts = vcldPd.getEsxHosts();
                this.ht_VCHosts = vcldPd.getVCHosts();
                this.ht_Datastores = vcldPd.getDatastores();
            }
            if (isDebugEnabled)
            {
                System.out.println(this.reportingName + "\t[vCloudCellBase] al_Organizations =" + this.al_Organizations);
                System.out.println(this.reportingName + "\t[vCloudCellBase] ht_ProviderVDC =" + this.ht_ProviderVDC);
                System.out.println(this.reportingName + "\t[vCloudCellBase] ht_EsxHosts =" + this.ht_EsxHosts);
                System.out.println(this.reportingName + "\t[vCloudCellBase] ht_VCHosts = " + this.ht_VCHosts);
                System.out.println(this.reportingName + "\t[vCloudCellBase] ht_Datastores =" + this.ht_Datastores);
                System.out.println(this.reportingName + "\t[vCloudCellBase] ht_vcDataStore =" + this.ht_vcDataStore);
            }
            return true;
        }
        catch (Exception ex)
        {
            // Any exception during discovery ends here: the stack trace is written to the error
            // log for this.entity and printed, and the method returns false.
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", this.entity, stackTrace);
            System.out.println(this.reportingName + "\t[vCloudCellBase] exception in doTheWork");
            ex.printStackTrace();
        }

        return false;
    }

    public Hashtable getProviderVDCData()
    {
        // Each getter returns the copy published for this reportingName; before the first
        // collection finishes, these are the empty values seeded in the constructor.
        return (Hashtable) ht_ProviderVDCHash.get(this.reportingName);
    }

    public Hashtable getEsxHostsData()
    {
        return (Hashtable) ht_EsxHostsHash.get(this.reportingName);
    }

    public Hashtable getVCHostsData()
    {
        return (Hashtable) ht_VCHostsHash.get(this.reportingName);
    }

    public Hashtable getDatastoreData()
    {
        return (Hashtable) ht_DatastoresHash.get(this.reportingName);
    }

    public Hashtable getVCDatastoreData()
    {
        return (Hashtable) ht_vcDataStoreHash.get(this.reportingName);
    }

    public ArrayList getOrganizationDetails()
    {
        return (ArrayList) ht_OrganizationsHash.get(this.reportingName);
    }

    public static void main(String[] args)
    {
        // Builds a test from the command-line arguments and runs one collection; the organizations
        // are printed only when it reports true.
        vCloudCellBase base = new vCloudCellBase(args);
        boolean flag = base.isvCloudDataCollected();

        isDebugEnabled = true;
        System.out.println(" [vCloudCellBase] flag =" + flag);
        if (flag)
        {
            System.out.println(" [vCloudCellBase] organizations data = " + base.getOrganizationDetails());
        }
    }
}
