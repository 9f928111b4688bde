/*
 * Runs netstat for a reporting name and, in the same pass, discovers the director's ESX hosts,
 * vCenter hosts and organization LDAP hosts. Every result is cached in static maps keyed by
 * reportingName, so all instances with that name share one copy. The constructor seeds those maps
 * and a shared vCloudInfo on first use, then adds the target host, admin user, decrypted password
 * and SSL setting, and derives the API URL. isNetstatExecuted limits runs to about one per 90% of
 * measurePeriod and marks the name as in progress. It gathers data outside the lock and publishes
 * it back under the lock, and the getters read only the published maps.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class vCldNetStatBase extends RunNetstat
{
    /**
     * Class-wide monitor that makes the check-and-seed of the per-name maps atomic, so two
     * instances built at the same time for a new reportingName cannot both seed them.
     */
    private static String sync = new String("vcloudSt");
    /**
     * Replaced in the constructor by the single String stored for this reportingName in
     * syncStringHash, so every instance with that name locks the same object.
     */
    public String syncString = new String("vcloudStComp");
    public static Hashtable syncStringHash = new Hashtable();
    /**
     * Start time in milliseconds of the latest run for each reporting name; it is seeded with 0,
     * so on the first call timeDiff equals the current epoch time.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Reporting names whose run has started but not yet published; used to turn away a second
     * concurrent run for the same name.
     */
    public static ArrayList processingvCloudDir = new ArrayList();

    private vCloudInfo vcldInfo = null;
    public static Hashtable vcldInfoHash = new Hashtable();
    public static Hashtable ht_Netstatoutput = new Hashtable();
    /**
     * Static, so this one list field is shared by every instance across all reporting names;
     * isNetstatExecuted replaces it before each runNetstat call and publishes whatever it then
     * holds into ht_Netstatoutput.
     */
    public static ArrayList al_Netstatoutput = new ArrayList();
    /**
     * Per-instance working copies filled during a run; they reach other instances only when copied
     * into the static maps at the end of isNetstatExecuted.
     */
    private Hashtable ht_EsxHosts = new Hashtable();
    private Hashtable ht_VCHosts = new Hashtable();
    private Hashtable ht_LdapHosts = new Hashtable();
    /**
     * Published results per reporting name, read by the getters.
     */
    private static Hashtable ht_EsxHostsHash = new Hashtable();
    private static Hashtable ht_VCHostsHash = new Hashtable();
    private static Hashtable ht_LdapHostsHash = new Hashtable();
    private static boolean isDebugEnabled = false;

    public vCldNetStatBase(String[] argv)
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
            // The first instance for a reportingName seeds every per-name map with an empty value,
            // so the getters return empty collections rather than null before the first run
            // completes.
            if (((String) syncStringHash.get(this.reportingName)) == null)
            {
                // A fresh String object serves as the lock, not reportingName itself, so it cannot
                // be the same object as an equal literal or interned string locked elsewhere.
                String tmpString = new String(this.reportingName);
                syncStringHash.put(this.reportingName, tmpString);
                vcldInfoHash.put(this.reportingName, new vCloudInfo(this.reportingName));
                ht_Netstatoutput.put(this.reportingName, new ArrayList());
                lastTimeHash.put(this.reportingName, new Long(0L));
                ht_EsxHostsHash.put(this.reportingName, new Hashtable());
                ht_VCHostsHash.put(this.reportingName, new Hashtable());
                ht_LdapHostsHash.put(this.reportingName, new Hashtable());
            }
            this.syncString = ((String) syncStringHash.get(this.reportingName));
        }
        synchronized (this.syncString)
        {
            vcldInfo = ((vCloudInfo) vcldInfoHash.get(this.reportingName));
        }

        // vcldInfo is shared by all instances of this reportingName; a null, empty or "none" (any
        // case) value leaves in place whatever an earlier instance set.
        if ((this.targetHost != null) && (this.targetHost.length() != 0) && (!this.targetHost.equalsIgnoreCase("none")))
        {
            vcldInfo.setvCloudDirectorIp(this.targetHost);
        }
        if ((adminUser2 != null) && (adminUser2.length() != 0) && (!adminUser2.equalsIgnoreCase("none")))
        {
            // A user given as admin is stored as admin@System; the check is case-sensitive, so
            // admin@system becomes admin@system@System.
            if (!adminUser2.endsWith("@System"))
                adminUser2 = adminUser2 + "@System";
            vcldInfo.setAdminUser(adminUser2);
        }
        if ((adminPassword2 != null) && (adminPassword2.length() != 0) && (!adminPassword2.equalsIgnoreCase("none")))
        {
            // The parameter holds the password in encrypted form; only the decrypted text is
            // stored in vcldInfo.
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

    public boolean isNetstatExecuted()
    {
        boolean flag = false;
        boolean netStatExecutionRequired = true;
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
            // With measurePeriod 300000, minTimeDiff is 270000, so a call 200000 ms after the last
            // run returns at once, while one 280000 ms after proceeds.
            double minTimeDiff = 0.9D * this.measurePeriod;
            // skip when the last run was within 90% of the measure period
            if (timeDiff < minTimeDiff)
            {
                return true;
            }
            // Covers a window that has passed while the previous run has not yet published;
            // returning true lets the caller read the last published data.
            if (processingvCloudDir.contains(this.reportingName))
            {
                System.out.println(this.reportingName + "\t[vCloudCellBase] already processing for " + this.vcldInfo.getvCloudDirectorIp() + "\tso return");
                return true;
            }
            // The marker and new timestamp are set before leaving the lock, so the slow work below
            // runs unlocked while other instances of this name are turned away.
            processingvCloudDir.add(this.reportingName);
            netStatExecutionRequired = true;
            lastTimeHash.put(this.reportingName, new Long(now));
        }
        if (netStatExecutionRequired)
        {
            al_Netstatoutput = new ArrayList();
            runNetstat();

            String restApiVer = "";
            double rstApiVer = 0.0D;

            try
            {
                vCloudRestConnection vcldCon = new vCloudRestConnection();
                // Any failure fetching the version is printed and leaves rstApiVer at 0, which
                // selects the older discovery classes below.
                restApiVer = vcldCon.getvCloudApiVersion(this.vcldInfo.getApiURL());
                this.vcldInfo.setRestApiVersion(restApiVer);

                try
                {
                    // A version string that is not a plain number, such as one with two dots,
                    // throws NumberFormatException here and is ignored, also leaving rstApiVer at
                    // 0.
                    if ((restApiVer != null) && (restApiVer.length() > 0))
                        rstApiVer = Double.parseDouble(restApiVer.trim());
                }
                catch (Exception ex)
                {
                }
                System.out.println(this.reportingName + " vCloudCellBase restApiVersion : " + restApiVer + " rstApiVer : " + rstApiVer);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            if (isDebugEnabled)
            {
                System.out.println(restApiVer + " : " + this.reportingName + " vCldNetStatBase ");
            }
            ArrayList al_Organizations = null;

            // Versions 33.0 and above use the RestApi classes; anything lower, including the 0
            // fallback, uses vCloudOrganizationDiscovery and vCloudResourceDetails.
            if (rstApiVer >= 33.0D)
            {
                vCloudResourceDetailsRestApi vcldPdvdc = new vCloudResourceDetailsRestApi(this.vcldInfo);
                this.ht_EsxHosts = vcldPdvdc.getEsxHosts();
                this.ht_VCHosts = vcldPdvdc.getVCHosts();
                vCloudOrgDiscoveryRestApi vcldOrg = new vCloudOrgDiscoveryRestApi(this.vcldInfo);
                al_Organizations = vcldOrg.getAllOrganizations();
            }
            else
            {
                vCloudOrganizationDiscovery vcldorgDiscovery = new vCloudOrganizationDiscovery(this.vcldInfo);
                al_Organizations = vcldorgDiscovery.getAllOrganizations();
                vCloudResourceDetails vcldPd = new vCloudResourceDetails(this.vcldInfo);
                this.ht_EsxHosts = vcldPd.getEsxHosts();
                this.ht_VCHosts = vcldPd.getVCHosts();
            }
            if (isDebugEnabled)
            {
                System.out.println(this.reportingName + " vCldNetStatBase ht_EsxHosts : " + this.ht_EsxHosts + " ht_VCHosts : " + this.ht_VCHosts);
                System.out.println(this.reportingName + " vCldNetStatBase al_Organizations : " + al_Organizations);
            }
            // Rebuilt each run and keyed by LDAP host name, with the port as a string, so
            // organizations sharing a host collapse to one entry; two orgs on ldap1 with ports 389
            // then 636 leave "636".
            ht_LdapHosts = new Hashtable();
            if ((al_Organizations != null) && (al_Organizations.size() > 0))
            {
                int size = al_Organizations.size();
                for (int i = 0; i < size; i++)
                {
                    vCloudOrganization org = (vCloudOrganization) al_Organizations.get(i);
                    if (org != null)
                    {
                        String ldaplist = org.getLdapHostName();
                        if ((ldaplist != null) && (ldaplist.length() != 0))
                        {
                            int port = org.getLdapPort();
                            String portstr = port + "";
                            ht_LdapHosts.put(ldaplist, portstr);
                        }
                    }
                }

            }

            // Nulls from discovery are swapped for empty collections before publishing, so the
            // getters do not hand out null for a name that has run; clearing the in-progress
            // marker in the same block lets the next run start.
            synchronized (this.syncString)
            {
                if (al_Netstatoutput == null)
                    al_Netstatoutput = new ArrayList();
                if (this.ht_EsxHosts == null)
                    this.ht_EsxHosts = new Hashtable();
                if (this.ht_VCHosts == null)
                    this.ht_VCHosts = new Hashtable();
                if (this.ht_LdapHosts == null)
                    this.ht_LdapHosts = new Hashtable();

                processingvCloudDir.remove(this.reportingName);
                ht_Netstatoutput.put(this.reportingName, al_Netstatoutput);
                ht_EsxHostsHash.put(this.reportingName, this.ht_EsxHosts);
                ht_VCHostsHash.put(this.reportingName, this.ht_VCHosts);
                ht_LdapHostsHash.put(this.reportingName, this.ht_LdapHosts);
            }
        }
        // Returns true on each path that completes, whether the run was skipped or performed.
        return true;
    }

    /**
     * Reads only the published copy, so while a run is in progress callers see the previous run's
     * output.
     */
    public ArrayList getNetStatOutput()
    {
        return (ArrayList) ht_Netstatoutput.get(this.reportingName);
    }

    public Hashtable getEsxHosts()
    {
        return (Hashtable) ht_EsxHostsHash.get(this.reportingName);
    }

    public Hashtable getVCHosts()
    {
        return (Hashtable) ht_VCHostsHash.get(this.reportingName);
    }

    public Hashtable getLdapHosts()
    {
        return (Hashtable) ht_LdapHostsHash.get(this.reportingName);
    }

    public static void main(String[] args)
    {
    }
}
