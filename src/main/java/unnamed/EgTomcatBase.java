/*
 * Collects Tomcat and JVM measurements for a monitoring test in one of two ways: over HTTP, by
 * fetching a page chosen by entity name, or over JMX through the connection inherited from
 * EgJMXBase. The constructor picks the mode from measurement_mode and, for HTTP, builds the full
 * request URL once; getDataFromUrlConnection then fetches it under a polling timeout. For JMX,
 * getResults and getResultsForConfig first resolve the MBean domain, caching it per node in a
 * table shared by all instances, then query matching MBeans and return a table of display name to
 * attribute table. The JVM helpers read platform MXBean proxies and put -5 where a value can't be
 * read, and getCurrentMinusPrevious turns counters into per-run deltas using state kept on the
 * instance. Every method that calls connect() calls disconnect() in a finally block, so each call
 * opens and closes its own connection.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.EgTesterInfo;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Abstract base: subclasses inherit the mode, URL and domain state set up here and use the
 * protected fetch and JVM helper methods.
 */
public abstract class EgTomcatBase extends EgJMXBase {

    /**
     * True only when measurement_mode is "no" or "false" in any case; any other value, including a
     * missing one, selects the HTTP path.
     */
    protected boolean viaJmx;
    private String ssl;
    private boolean isSsl;
    private String encryptPass;
    private String tomcatUser;
    private String tomcatPassword;
    private String url;
    /**
     * Connection objects for a single fetch, replaced on every call to getDataFromUrlConnection.
     */
    private HttpURLConnection u;
    private URL up;
    private String urlString;
    /**
     * Polled by checkForTimeout for its done, code and data fields, and cleared in the finally
     * block after each fetch.
     */
    private ConnectionThread ct;
    protected int version;
    /**
     * MBean domain used as the ObjectName prefix. It is null until resolved, and several methods
     * set it back to null when a connection or query fails so that the next call looks it up
     * again.
     */
    String domain = null;
    /**
     * Key into nodeNameDomainMapping, set in the constructor as reportingName:portNo, for example
     * tc1:8080.
     */
    String nodeName = null;
    /**
     * Used as a set, with each domain name as both key and value; findDomainName accepts a server
     * domain only if it is listed here.
     */
    private static final HashMap configuredDomains = new HashMap();
    /**
     * Static, so it is shared by every instance in the JVM: once one test finds the domain for a
     * node, others for the same reportingName:portNo reuse it without asking the server for its
     * domain list.
     */
    private static final Hashtable nodeNameDomainMapping = new Hashtable();
    /**
     * Maps an entity name to the page path that is appended to the base URL when measuring over
     * HTTP.
     */
    private static final HashMap entityMap = new HashMap();
    /**
     * Last raw value per measure name, used by getCurrentMinusPrevious. It belongs to the
     * instance, so each test object tracks its own deltas.
     */
    private Hashtable prevMeasure = new Hashtable();
    /**
     * Read once in the static block. It changes both the servlet page's query string and how
     * servlet MBean names are built in getResults.
     */
    private static boolean ShowNewServletDescriptor = false;
    /**
     * 900000 ms is 15 minutes; getResultsForConfig returns no rows until the server JVM's uptime
     * reaches this value.
     */
    private int expctdTmctStrtTmInMS = 900000;

    static {
        // Runs once when the class loads, before any instance exists, so the domain list, servlet
        // flag and page map stay fixed for the life of the JVM.
        EgTesterInfo testerInfo = new EgTesterInfo("agent");
        String jmxDomainNames = testerInfo.getJmxDomainName();
        if (jmxDomainNames != null && jmxDomainNames.length() > 0) {
            // The list is comma separated, so "Catalina,Tomcat" gives two accepted domains. Tokens
            // are stored exactly as given, without trimming spaces.
            StringTokenizer st = new StringTokenizer(jmxDomainNames, ",");
            while (st.hasMoreTokens()) {
                String domainName = st.nextToken();
                configuredDomains.put(domainName, domainName);
            }
        } else {
            System.out.println("[EgTomcatBase] - Not able to find the list of configured domain names, assigning default value");
            // With no configured list, only a server domain named Catalina can be matched by
            // findDomainName.
            configuredDomains.put("Catalina", "Catalina");
        }
        String showNewDescriptor = testerInfo.getValueFor("DD_ROWS", "ShowNewTomcatServletDescriptor");
        // Only "yes" or "true", in any case, turn the flag on; a missing or empty value leaves it
        // false.
        if (showNewDescriptor != null && showNewDescriptor.length() > 0
                && (showNewDescriptor.equalsIgnoreCase("yes") || showNewDescriptor.equalsIgnoreCase("true"))) {
            ShowNewServletDescriptor = true;
        }
        // Page appended to the base URL for each entity when measuring over HTTP
        entityMap.put("TomcatCacheTest", "egtomcat/CacheCatalina.jsp");
        entityMap.put("TomcatThreadTest", "egtomcat/ThreadpoolCatalina.jsp?extraMeasures=true");
        entityMap.put("TomcatAppTest", "egtomcat/CatalinaManager.jsp?extraMeasures=true");
        entityMap.put("TomcatConnectorTest", "egtomcat/CatalinaGlobalReqProcessor.jsp");
        entityMap.put("TomcatJspTest", "egtomcat/CatalinaJspMonitor.jsp?extraMeasures=true");
        // This must run after the flag is read above, because the flag's current value is written
        // into the query string as newServletDescriptor=true or =false.
        entityMap.put("TomcatServletTest",
                "egtomcat/J2eeType.jsp?extraMeasures=true&newServletDescriptor=" + ShowNewServletDescriptor);
        entityMap.put("JVMDetailsTest", "egtomcat/JVMDetails.jsp");
        entityMap.put("JVMGarbageTest", "egtomcat/GarbageCollector.jsp");
        entityMap.put("JVMMemoryTest", "egtomcat/MemoryPool.jsp");
        entityMap.put("UtilityExecutorTest", "egtomcat/CatalinaUtilityExecutor.jsp");
        entityMap.put("TomcatExecutorTest", "egtomcat/CatalinaExecutor.jsp");
        entityMap.put("TomcatDataSrcTest", "egtomcat/CatalinaDataSource.jsp");
        entityMap.put("TomcatConnector_cf", "egtomcat/ConnectorConfigDetails.jsp");
        entityMap.put("TomcatEngine_cf", "egtomcat/EngineConfigDetails.jsp");
        entityMap.put("TomcatHost_cf", "egtomcat/HostConfigDetails.jsp");
        entityMap.put("TomcatRoles_cf", "egtomcat/UserRolesConfigDetails.jsp");
        entityMap.put("TomcatResource_cf", "egtomcat/ResourceConfigDetails.jsp");
        entityMap.put("TomcatValve_cf", "egtomcat/ValveConfigDetails.jsp");
        entityMap.put("TomcatService_cf", "egtomcat/ServiceConfigDetails.jsp");
        entityMap.put("TomcatUsers_cf", "egtomcat/UserConfigDetails.jsp");
        entityMap.put("TomcatRealm_cf", "egtomcat/RealmConfigDetails.jsp");
        entityMap.put("TomcatEnvironment_cf", "egtomcat/EnvironmentConfigDetails.jsp");
        entityMap.put("TomcatCluster_cf", "egtomcat/TomcatClusterDetails.jsp");
        entityMap.put("TomcatContext_cf", "egtomcat/TomcatContextDetails.jsp");
        entityMap.put("TomcatGroups_cf", "egtomcat/GroupsConfigDetails.jsp");
        entityMap.put("TomcatNameResources_cf", "egtomcat/NameResourceParameterDetails.jsp");
        entityMap.put("TomcatResources_cf", "egtomcat/ContextParameterDetails.jsp");
    }

    public EgTomcatBase(String[] passedArgs) {
        // super(passedArgs) must run first: the inherited fields read below, such as
        // reportingName, portNo, targetHost, entity and the container settings, are used only
        // after it returns.
        super(passedArgs);
        nodeName = reportingName + ":" + portNo;
        String measurement_mode = getValueForParam("measurement_mode");
        if (measurement_mode != null && (measurement_mode.equalsIgnoreCase("no") || measurement_mode.equalsIgnoreCase("false"))) {
            viaJmx = true;
        }
        // HTTP mode: credentials and the request URL are prepared once here, not on each fetch.
        if (!viaJmx) {
            ssl = getValueForParam("ssl");
            tomcatUser = getValueForParam("username");
            tomcatPassword = getValueForParam("password");
            url = getValueForParam("url");
            encryptPass = getValueForParam("encryptPass");

            // A missing user or password, or the word "none", becomes empty. An empty user later
            // means no Authorization header is sent.
            if (tomcatUser == null || tomcatUser.equalsIgnoreCase("none")) {
                tomcatUser = "";
            }
            if (tomcatPassword == null || tomcatPassword.equalsIgnoreCase("none")) {
                tomcatPassword = "";
            }
            if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
                isSsl = true;
            }
            // When encryptPass is "true", the plain password is encrypted here;
            // getDataFromUrlConnection always calls decrypt on the stored value. When encryptPass
            // is anything else, the configured password is passed to decrypt exactly as given.
            if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                tomcatPassword = EgCrypt.encrypt(tomcatPassword, true);
            }
            // The user name is form-encoded before it goes into the Basic credentials, so "ops
            // team" becomes "ops+team".
            tomcatUser = URLEncoder.encode(tomcatUser);

            if (url == null || url.length() <= 0 || url.equalsIgnoreCase("none") || url.indexOf("://") <= -1) {
                if (isSsl) {
                    urlString = "https://" + targetHost;
                } else {
                    urlString = "http://" + targetHost;
                }
                // A port that is null or the literal text "null" is left off, so the scheme's
                // default port applies.
                if (portNo != null && !portNo.equalsIgnoreCase("null")) {
                    urlString = urlString + ":" + portNo;
                }
            } else {
                urlString = url;
                // For container apps, the container id is matched case-insensitively and only at a
                // position after the first character; when it is found, findAndReplaceInfoString
                // is called with the id and targetHost.
                if (isContainerApp) {
                    if (strContainerId != null && strContainerId.length() > 0) {
                        String tempServiceId = strContainerId.toLowerCase();
                        if (urlString != null && urlString.toLowerCase().indexOf(tempServiceId) > 0) {
                            urlString = findAndReplaceInfoString(urlString, strContainerId, targetHost);
                        }
                    }
                }
            }
            // enableSsl installs a new default socket factory for every HttpsURLConnection in the
            // process, not just this one.
            if (isSsl) {
                enableSsl();
            }
            if (entityMap.containsKey(entity)) {
                String appnd_url = (String) entityMap.get(entity);
                urlString = urlString + "/" + appnd_url;
            }
        } else {
            // JMX mode: only the shared cache is consulted here. If it has no entry, the domain is
            // found on the first getResults, getResultsForConfig or getTomcatVersion call.
            if (domain == null) {
                if (nodeNameDomainMapping.containsKey(nodeName)) {
                    domain = (String) nodeNameDomainMapping.get(nodeName);
                }
            }
        }

    }

    /**
     * Connects, asks the server for its domain names, and stores the first one that appears in
     * configuredDomains both in the domain field and in the shared cache for this node.
     */
    private void findDomainName() {
        try {
            if (connect()) {
                String[] domains = beanServerConnection.getDomains();
                boolean found = false;
                if (domains != null && domains.length >= 0) {
                    for (int i = 0; i < domains.length; i++) {
                        String domainValue = domains[i];
                        // The first match in the order getDomains returns them is used. If nothing
                        // matches, domain stays null and nothing is cached, so the next call asks
                        // the server again.
                        if (configuredDomains.containsKey(domainValue)) {
                            domain = domainValue;
                            found = true;
                            nodeNameDomainMapping.put(nodeName, domainValue);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this is in finally, disconnect() is reached when connect() fails and when
            // getDomains throws.
            disconnect();
        }
    }

    /**
     * Opens the URL built in the constructor, adds Basic credentials when a user is set, and waits
     * up to the checkForTimeout limit for the connection thread. It returns that thread's data
     * list, or null on timeout or exception.
     */
    protected ArrayList getDataFromUrlConnection() {
        ArrayList info = null;
        try {
            up = new URL(urlString);
            u = (HttpURLConnection) up.openConnection();
            if (tomcatUser.length() > 0) {
                // The header carries user:password with the password decrypted, then
                // Base64-encoded; for example, user admin and password pw give the text "admin:pw"
                // before encoding.
                String authStr = tomcatUser + ":" + EgCrypt.decrypt(tomcatPassword);
                String encodedAuth = Base64Coder.encodeString(authStr);
                u.setRequestProperty("Authorization", "Basic " + encodedAuth);
            }
            u.connect();
            ct = new ConnectionThread(u, false);
            boolean done = false;
            // Blocks the caller while polling ct.done. A false result means the wait ran out, and
            // info then stays null.
            done = checkForTimeout(ct);
            if (done) {
                int code = ct.code;
                // A non-200 status is only logged: the data list is still returned, so callers
                // have to handle a body from an error response.
                if (code != 200) {
                    System.err.println("Error in Tomcat server ..." + code);
                }
                info = ct.data;
            }
        } catch (Exception e) {
            info = null;
            System.err.println("Exception in EgTomcatBase of getDataFromUrlConnection ..." + e.getMessage());
            e.printStackTrace();
        } finally {
            // The thread reference is cleared and the connection closed on every path, so the next
            // call starts with new connection objects.
            ct = null;
            u.disconnect();
        }
        return info;
    }

    /**
     * Resolves the domain, queries MBeans matching domain + beanString, and returns a table that
     * maps a display name, chosen by entity, to a table of that bean's readable attributes.
     */
    protected Hashtable getResults(String beanString) {
        // The cached entry for this node is used first; only when there is none does
        // findDomainName open its own connection to search.
        if (domain == null) {
            if (nodeNameDomainMapping.containsKey(nodeName)) {
                domain = (String) nodeNameDomainMapping.get(nodeName);
            } else {
                findDomainName();
            }
        }
        // Returns null only when no domain can be found. Connection and query failures below
        // return an empty table instead.
        if (domain == null) {
            System.out.println("[EgTomcatBase] - Unable to find the MBean domain for the Node :" + nodeName
                    + "  & Entity :" + entity);
            return null;
        }

        Hashtable results = new Hashtable();

        try {
            if (connect()) {
                // beanString is appended directly to the domain, so it must start with the colon;
                // for example, "Catalina" plus ":type=ThreadPool,*" queries every ThreadPool bean.
                ObjectName searchName = new ObjectName(domain + beanString);
                Set mbeans = beanServerConnection.queryMBeans(searchName, null);
                for (Iterator iter = mbeans.iterator(); iter.hasNext();) {
                    ObjectInstance bean = (ObjectInstance) iter.next();
                    ObjectName oName = bean.getObjectName();
                    String orgName = oName.toString();
                    String name = orgName;
                    // For connectors and thread pools, the name becomes the text after the last
                    // '=' in the bean's string form, which is the value of whichever key is
                    // written last.
                    if (entity.equalsIgnoreCase("TomcatConnectorTest") || entity.equalsIgnoreCase("TomcatThreadTest")) {
                        name = name.substring(name.lastIndexOf("=") + 1);
                    } else if (entity.equalsIgnoreCase("TomcatAppTest")) {
                        if (name.contains("path=")) {
                            name = oName.getKeyProperty("path");
                        } else if (name.contains("context=")) {
                            name = oName.getKeyProperty("context");
                        }
                    } else if (entity.equalsIgnoreCase("TomcatJspTest")) {
                        if (name.contains("WebModule=")) {
                            name = oName.getKeyProperty("WebModule");
                        }
                    } else if (entity.equalsIgnoreCase("TomcatServletTest")) {
                        if (name.contains("name=") && name.contains("WebModule=")) {
                            name = oName.getKeyProperty("name");
                            if (ShowNewServletDescriptor) {
                                String webModule = oName.getKeyProperty("WebModule");
                                name = webModule + "#" + name;
                            }
                        }
                    } else if (entity.equalsIgnoreCase("TomcatCacheTest")) {
                        // The cache name is the text from the first '/' up to the last ','. For
                        // example,
                        // "Catalina:type=WebResourceRoot,host=localhost,context=/app,name=Cache"
                        // gives "/app".
                        if (name.contains("type=WebResourceRoot")) {
                            name = name.substring(name.indexOf("/"), name.lastIndexOf(","));
                        } else {
                            name = name.substring(name.lastIndexOf("=") + 1);
                        }
                    } else if (entity.equalsIgnoreCase("TomcatDataSrcTest")) {
                        // Beans that have a connectionpool key are skipped entirely, so only the
                        // data source beans themselves are reported.
                        if (oName.getKeyPropertyList().containsKey("connectionpool")) {
                            continue;
                        } else if (name.contains("name=")) {
                            name = oName.getKeyProperty("name");
                        }
                    } else if (entity.equalsIgnoreCase("TomcatExecutorTest")) {
                        if (name.contains("name=")) {
                            name = oName.getKeyProperty("name");
                        }
                    }
                    Hashtable attr = new Hashtable();
                    MBeanInfo info = beanServerConnection.getMBeanInfo(oName);
                    MBeanAttributeInfo[] attrarr = info.getAttributes();
                    String attribute_name = "";
                    Object attribute = "";
                    // Each attribute is read in its own try, so one unreadable attribute is
                    // dropped without losing the rest of the bean.
                    for (int j = 0; j < attrarr.length; j++) {
                        try {
                            attribute_name = attrarr[j].getName();
                            attribute = beanServerConnection.getAttribute(oName, attribute_name);
                            // Attributes whose name or value is the text "null" are left out. A
                            // value that is really null throws inside the try and is dropped as
                            // well.
                            if (!attribute_name.equals("null") && !attribute.equals("null")) {
                                attr.put(attribute_name, attribute);
                            }

                        } catch (Exception e) {
                        }

                    }
                    // If two beans map to the same display name, the later one in iteration order
                    // replaces the earlier one.
                    results.put(name, attr);

                }
            } else {
                domain = null; // Not connected, so delete domain entry from domain table.
                nodeNameDomainMapping.remove(nodeName);
            }

        } catch (Exception e) {
            System.out.println("Exception in TomacatBase server connection ..." + e.getMessage());
            e.printStackTrace();
        } finally {
            disconnect();
        }
        // Beans read before an exception remain in the returned table; a failed connect gives an
        // empty table.
        return results;
    }

    /**
     * Variant that takes the domain from the caller, so no lookup or caching is done. It always
     * names beans by their name key and records the full object name under modelerType.
     */
    protected Hashtable getResults(String node, String beanString) {

        Hashtable results = new Hashtable();

        try {
            if (connect()) {
                ObjectName searchName = new ObjectName(node + beanString);
                Set mbeans = beanServerConnection.queryMBeans(searchName, null);
                for (Iterator iter = mbeans.iterator(); iter.hasNext();) {
                    ObjectInstance bean = (ObjectInstance) iter.next();
                    ObjectName oName = bean.getObjectName();
                    String orgName = oName.toString();
                    String name = orgName;
                    // Connection pool beans are skipped here too, as in the TomcatDataSrcTest case
                    // above.
                    if (oName.getKeyPropertyList().containsKey("connectionpool")) {
                        continue;
                    } else if (name.contains("name=")) {
                        name = oName.getKeyProperty("name");
                    }

                    Hashtable attr = new Hashtable();
                    MBeanInfo info = beanServerConnection.getMBeanInfo(oName);
                    MBeanAttributeInfo[] attrarr = info.getAttributes();
                    String attribute_name = "";
                    Object attribute = "";
                    for (int j = 0; j < attrarr.length; j++) {
                        try {
                            attribute_name = attrarr[j].getName();
                            attribute = beanServerConnection.getAttribute(oName, attribute_name);

                            if (!attribute_name.equals("null") && !attribute.equals("null")) {
                                attr.put(attribute_name, attribute);
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // The full object name is stored under modelerType after the attributes are
                    // read, so it replaces any attribute with that name.
                    attr.put("modelerType", orgName);
                    results.put(name, attr);

                }
            } else {
                // Only the shared cache entry is dropped here; the domain field keeps its value.
                nodeNameDomainMapping.remove(nodeName);
            }

        } catch (Exception e) {
            System.out.println("Exception in TomacatBase server connection ..." + e.getMessage());
            e.printStackTrace();
        } finally {
            disconnect();
        }
        return results;
    }

    /**
     * Resolves the domain first. If it can't be found, the two-argument form receives null and
     * returns null.
     */
    protected Hashtable getResultsForConfig(String beanString) {

        obtainDomain();

        return getResultsForConfig(domain, beanString);

    }

    /**
     * Queries configuration MBeans under node + beanString and names each one by entity. It
     * returns no rows while the server JVM has been up for less than expctdTmctStrtTmInMS.
     */
    protected Hashtable getResultsForConfig(String node, String beanString) {

        if (node == null) {
            System.out.println("[EgTomcatBase] - Unable to find the MBean domain for the Node :" + nodeName
                    + "  & Entity :" + entity);
            return null;
        }

        Hashtable results = new Hashtable();

        try {
            // Stores the given node as this instance's domain, so later calls reuse it until a
            // failure below clears it.
            domain = node;
            if (connect()) {
                ObjectName searchName = new ObjectName(node + beanString);
                Set mbeans = beanServerConnection.queryMBeans(searchName, null);
                for (Iterator iter = mbeans.iterator(); iter.hasNext();) {
                    ObjectInstance bean = (ObjectInstance) iter.next();
                    ObjectName oName = bean.getObjectName();
                    String orgName = oName.toString();
                    String name = orgName;
                    // These four entities are all named by the bean's name key; beans without one
                    // keep the full object name.
                    if (entity.equalsIgnoreCase("TomcatContext_cf") || entity.equalsIgnoreCase("TomcatNameResources_cf")
                            || entity.equalsIgnoreCase("TomcatValve_cf") || entity.equalsIgnoreCase("TomcatResources_cf")) {
                        if (name.contains("name=")) {
                            name = oName.getKeyProperty("name");
                        }

                    } else if (entity.equalsIgnoreCase("TomcatConnector_cf")) {
                        if (name.contains("port=")) {
                            name = oName.getKeyProperty("port");
                        }

                    } else if (entity.equalsIgnoreCase("TomcatEnvironment_cf")) {
                        if (name.contains("name=") && name.contains("resourcetype=")) {
                            String resourceType = oName.getKeyProperty("resourcetype");
                            String path = name.contains("path=") ? oName.getKeyProperty("path") : "";
                            String host = name.contains("host=") ? oName.getKeyProperty("host") : "";
                            String attrName = oName.getKeyProperty("name");
                            // Builds a path from the keys that are present. For example,
                            // resourcetype=Context, path=/app, host=localhost, name=maxActive
                            // gives "Context > /app > localhost > maxActive", and a bean without
                            // path or host simply leaves those parts out.
                            name = resourceType + (name.contains("path=") ? " > " + path : "")
                                    + (name.contains("host=") ? " > " + host : "") + " > " + attrName;
                        }

                    } else if (entity.equalsIgnoreCase("TomcatHost_cf")) {
                        if (name.contains("host=")) {
                            name = oName.getKeyProperty("host");
                        }

                    } else if (entity.equalsIgnoreCase("TomcatRoles_cf")) {
                        if (name.contains("rolename=")) {
                            name = oName.getKeyProperty("rolename");
                        }

                    } else if (entity.equalsIgnoreCase("TomcatService_cf")) {
                        if (name.contains("serviceName=")) {
                            name = oName.getKeyProperty("serviceName");
                        }

                    } else if (entity.equalsIgnoreCase("TomcatGroups_cf")) {
                        if (name.contains("groupname=")) {
                            name = oName.getKeyProperty("groupname");
                        }

                    } else if (entity.equalsIgnoreCase("TomcatUsers_cf")) {
                        if (name.contains("username=")) {
                            name = oName.getKeyProperty("username");
                        }

                    }

                    Hashtable attr = new Hashtable();
                    MBeanInfo info = beanServerConnection.getMBeanInfo(oName);
                    MBeanAttributeInfo[] attrarr = info.getAttributes();
                    String attribute_name = "";
                    Object attribute = "";
                    for (int j = 0; j < attrarr.length; j++) {
                        try {
                            attribute_name = attrarr[j].getName();
                            attribute = beanServerConnection.getAttribute(oName, attribute_name);
                            // Unlike the other loops, this one also checks for real nulls before
                            // the "null" text check.
                            if (attribute_name != null && attribute != null && !attribute_name.equals("null") && !attribute.equals("null")) {
                                attr.put(attribute_name, attribute);
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // The uptime check runs for each bean before it is stored. Uptime only grows,
                    // so a failure happens on the first bean and the caller gets an empty table,
                    // with the domain cache cleared by the catch below.
                    if (!isMBeanSrvrUpForLastXtime(expctdTmctStrtTmInMS)) {
                        throw new Exception("Latest up time of the Tomcat is less than " + expctdTmctStrtTmInMS + " milliseconds. So, skipping this test run to provide stability period after Tomcat start up.");
                    }
                    
                    results.put(name, attr);

                }
            } else {
                domain = null; // Not connected, so delete domain entry from domain table.
                nodeNameDomainMapping.remove(nodeName);
            }

        } catch (Exception e) {
            domain = null; // On any exception drop the cached domain so that it is looked up again
            nodeNameDomainMapping.remove(nodeName);
            System.out.println("Exception in TomacatBase server connection ..." + e.getMessage());
            e.printStackTrace();
        } finally {
            disconnect();
        }

        return results;
    }

    /**
     * Fills domain from the shared cache, or by searching the server if there is no entry; the
     * field is left alone when it is already set.
     */
    private void obtainDomain() {
        if (domain == null) {
            if (nodeNameDomainMapping.containsKey(nodeName)) {
                domain = (String) nodeNameDomainMapping.get(nodeName);
            } else {
                findDomainName();
            }
        }
    }

    /**
     * Reads class-loading, thread and runtime figures through platform MXBean proxies and returns
     * them as Doubles keyed by name. A value that can't be read keeps its -5 default; the table is
     * empty if connect() fails.
     */
    protected Hashtable getJvmTestDetails() {
        Hashtable info = new Hashtable();
        ClassLoadingMXBean cl = null;
        ThreadMXBean tb = null;
        RuntimeMXBean rb = null;
        double LoadedClassCount = -5.0;
        double TotalLoadedClassCount = -5.0;
        double UnloadedClassCount = -5.0;
        double DaemonThreadCount = -5.0;
        double ThreadCount = -5.0;
        // Starts at 0 rather than -5. findMonitorDeadlockedThreads returns null when no thread is
        // deadlocked, the length call then throws, and the count stays 0.
        double DedlockThreads = 0.0;
        double Uptime = -5.0;
        try {
            if (connect()) {
                try {
                    // Each proxy is created in its own try, so a failure leaves only that proxy
                    // null. The reads below that use it then throw, are caught and keep their -5.
                    cl = ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, ManagementFactory.CLASS_LOADING_MXBEAN_NAME, ClassLoadingMXBean.class);
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                    e.printStackTrace();
                }
                try {
                    tb = ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean.class);
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    rb = ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, ManagementFactory.RUNTIME_MXBEAN_NAME, RuntimeMXBean.class);
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                    e.printStackTrace();
                }
                try {
                    LoadedClassCount = (double) cl.getLoadedClassCount();
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                try {
                    TotalLoadedClassCount = (double) cl.getTotalLoadedClassCount();
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                try {
                    UnloadedClassCount = (double) cl.getUnloadedClassCount();
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                try {
                    DaemonThreadCount = (double) tb.getDaemonThreadCount();
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                try {
                    ThreadCount = (double) tb.getThreadCount();

                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                try {
                    DedlockThreads = (double) tb.findMonitorDeadlockedThreads().length;
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                try {
                    Uptime = (double) rb.getUptime();
                } catch (Exception e) {
                    System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
                }
                // These keys are added only after a successful connect(), and all seven are always
                // present when it succeeds.
                info.put("LoadedClassCount", new Double(LoadedClassCount));
                info.put("TotalLoadedClassCount", new Double(TotalLoadedClassCount));
                info.put("UnloadedClassCount", new Double(UnloadedClassCount));
                info.put("DaemonThreadCount", new Double(DaemonThreadCount));
                info.put("ThreadCount", new Double(ThreadCount));
                info.put("DedlockThreads", new Double(DedlockThreads));
                info.put("Uptime", new Double(Uptime));
            }

        } catch (Exception e) {
            System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + e.getMessage());
            e.printStackTrace();
        } finally {
            disconnect();
        }
        return info;
    }

    /**
     * Returns a list for each memory pool, plus "Heap Memory" and "Nonheap Memory". Each list
     * holds used, free, init and pending-finalization count in that order, with free computed as
     * committed minus used.
     */
    protected Hashtable getJvmMemoryPoolDetails() {
        Hashtable info = new Hashtable();
        MemoryPoolMXBean mp = null;
        long max = -5;
        long used = -5;
        long commited = -5;
        long init = -5;
        long free = -5;
        // The pool lists are built before this is read at the end, so they always carry -5 in
        // their last slot; only the heap and non-heap lists hold the real count.
        int finalizer = -5;
        long heap_used = -5;
        long heap_init = -5;
        long heap_commited = -5;
        long heap_free = -5;
        long nohap_free = -5;
        long nohap_init = -5;
        long nohap_commited = -5;
        long nohap_used = -5;


        try {
            if (connect()) {
                Set mbs = beanServerConnection.queryNames(new ObjectName("java.lang:type=MemoryPool,*"), null);
                Iterator x = mbs.iterator();
                while (x.hasNext()) {
                    ObjectName obj = (ObjectName) x.next();
                    // A proxy is made for each pool's object name as returned by queryNames, so
                    // pools are found on the server rather than fixed in this code.
                    mp = (MemoryPoolMXBean) ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, obj.toString(), MemoryPoolMXBean.class);
                    ArrayList memory = new ArrayList();
                    if (mp != null) {
                        String name = mp.getName();
                        MemoryUsage mu = mp.getUsage();

                        try {
                            max = (long) mu.getMax();
                        } catch (Exception e) {
                            max = -5;
                        }
                        try {
                            used = (long) mu.getUsed();
                        } catch (Exception e) {
                            used = -5;
                        }
                        try {
                            commited = (long) mu.getCommitted();
                        } catch (Exception e) {
                            commited = -5;
                        }
                        try {
                            init = (long) mu.getInit();
                        } catch (Exception e) {
                            init = -5;
                        }
                        // For example, 64 MB committed and 40 MB used give 24 MB free.
                        free = commited - used;
                        // Consumers rely on this order: index 0 is used, 1 is free, 2 is init and
                        // 3 is the finalization count.
                        memory.add(new Long(used));
                        memory.add(new Long(free));
                        memory.add(new Long(init));
                        memory.add(new Long(finalizer));

                        info.put(name, memory);
                    }
                }
                // Heap and non-heap figures come from the single Memory MXBean, after all pools
                // have been read.
                MemoryMXBean mm = (MemoryMXBean) ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
                MemoryUsage heap = mm.getHeapMemoryUsage();
                MemoryUsage nohap = mm.getNonHeapMemoryUsage();
                try {
                    finalizer = (int) mm.getObjectPendingFinalizationCount();
                } catch (Exception e) {
                    finalizer = -5;
                }
                try {
                    heap_init = (long) heap.getInit();
                } catch (Exception e) {
                    heap_init = -5;
                }
                try {
                    heap_used = (long) heap.getUsed();
                } catch (Exception e) {
                    heap_used = -5;
                }
                try {
                    heap_commited = (long) heap.getCommitted();
                } catch (Exception e) {
                    heap_commited = -5;
                }
                heap_free = heap_commited - heap_used;
                ArrayList hap = new ArrayList();
                hap.add(new Long(heap_used));
                hap.add(new Long(heap_free));
                hap.add(new Long(heap_init));
                hap.add(new Long(finalizer));
                info.put("Heap Memory", hap);
                try {
                    nohap_init = (long) nohap.getInit();
                } catch (Exception e) {
                    nohap_init = -5;
                }
                try {
                    nohap_used = (long) nohap.getUsed();
                } catch (Exception e) {
                    nohap_used = -5;
                }
                try {
                    nohap_commited = (long) nohap.getCommitted();
                } catch (Exception e) {
                    nohap_commited = -5;
                }
                nohap_free = nohap_commited - nohap_used;
                ArrayList nohap1 = new ArrayList();
                nohap1.add(new Long(nohap_used));
                nohap1.add(new Long(nohap_free));
                nohap1.add(new Long(nohap_init));
                nohap1.add(new Long(finalizer));
                info.put("Nonheap Memory", nohap1);

            }

        } catch (Exception e) {
            System.out.println("Exception in EgTomcatBase of getJvmMemoryPoolDetails..." + e.getMessage());
            e.printStackTrace();
        } finally {
            disconnect();
        }

        return info;
    }

    /**
     * Returns, for each garbage collector name, a list with the collection count followed by the
     * total collection time.
     */
    protected Hashtable getJvmGarbageDetails() {
        Hashtable info = new Hashtable();
        String name = "";
        GarbageCollectorMXBean gb = null;
        long collectionCount = -5;
        long collectionTime = -5;
        try {
            if (connect()) {
                Set mbs = beanServerConnection.queryNames(new ObjectName("java.lang:type=GarbageCollector,*"), null);
                Iterator x = mbs.iterator();
                while (x.hasNext()) {
                    ObjectName obj = (ObjectName) x.next();
                    gb = (GarbageCollectorMXBean) ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, obj.toString(), GarbageCollectorMXBean.class);
                    if (gb != null) {
                        // Values are reset for each collector so a failed read shows -5 instead of
                        // the previous collector's number.
                        name = "";
                        collectionCount = -5;
                        collectionTime = -5;
                        ArrayList gbc = new ArrayList();
                        name = gb.getName();
                        try {
                            collectionCount = (long) gb.getCollectionCount();
                        } catch (Exception e) {
                            collectionCount = -5;
                        }
                        try {
                            collectionTime = (long) gb.getCollectionTime();
                        } catch (Exception e) {
                            collectionTime = -5;
                        }
                        gbc.add(new Long(collectionCount));
                        gbc.add(new Long(collectionTime));
                        info.put(name, gbc);
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("Exception in EgTomcatBase of getJvmGarbageDetails..." + e.getMessage());
            e.printStackTrace();
        } finally {
            disconnect();
        }
        return info;
    }

    /**
     * Returns -5.0 when the text is null or doesn't parse, so callers can treat -5 as "not
     * available", the same sentinel the JVM helpers use.
     */
    protected double parsingOfDouble(String str) {
        double result = -5.0;
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            System.out.println("Exception occur in parseDouble");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls EgSSL, then builds an "SSL" context with null key and trust managers, which JSSE
     * replaces with its defaults, and sets it as the process-wide HttpsURLConnection factory.
     * Failures are only logged.
     */
    private void enableSsl() {
        EgSSL egssl = EgSSL.getInstance();
        egssl.enableSSL();
        SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
        SSLContext sc = null;
        try {
            KeyManager[] km = null;
            TrustManager[] tm = null;
            sc = SSLContext.getInstance("SSL");
            sc.init(km, tm, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            System.out.println("Exception in EgTomcatBase of enableSsl ... " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Formats n with the given number of decimals, rounding half away from zero.
     */
    @Override
    public String round(double n, int decimals) {

        if (decimals <= 0) {
            // For zero or negative decimals, it rounds to a whole number: 2.5 gives "3" and -2.5
            // gives "-3".
            return ("" + (int) (n + (n > 0 ? .5 : -.5)));
        }
        String dec = "";
        // The sign is written first and the rest is worked out on the absolute value, so rounding
        // is symmetric around zero.
        if (n < 0) {
            dec = dec + "-";
            n = -n;
        }
        // Adds half a unit in the last place so that truncating later rounds. For example, 3.14159
        // with 2 decimals becomes 3.14659.
        n = n + .5 * Math.pow(10, -decimals);
        double i = (double) n;
        String dig = "";
        // Writes the integer part and keeps only the fraction in i; when n is not above 1, "0" is
        // written and i holds all of n.
        if (n > 1) {
            dec = dec + (long) i;
            i = i - (long) i;
        } else {
            dec = dec + "0";
        }
        if (i > 0) {
            // Adding 1 before scaling keeps leading zeros. For example, 2.05 with 2 decimals: i is
            // about 0.055, (1.055)*100 truncates to 105, and dropping the leading 1 gives "2.05".
            dig = "" + (long) ((i + 1) * Math.pow(10, decimals));
            dec = dec + "." + dig.substring(1);
        }
        return dec;
    }

    /**
     * Polls ctThread.done with sleeps of 250 ms or more until it is set, returning true, or until
     * the timeout is used up, in which case it stops the thread and returns false.
     */
    private boolean checkForTimeout(ConnectionThread ctThread) {

        long sleep_period, counter;

        counter = 0;
        sleep_period = 250;

        // Wait at most two minutes for the connection thread
        timeout = 2 * EgConfigInfo.msecPerMin;

        for (;;) {
            // Each sleep is raised to EgAgentCommon.minimumSleep when that floor is larger.
            if (sleep_period < EgAgentCommon.minimumSleep) {
                sleep_period = EgAgentCommon.minimumSleep;
            }

            suspendForPeriodTime(sleep_period);

            if (ctThread.done == true) {
                return true;
            }

            // The counter adds the requested sleep times, not measured clock time. With 250 ms
            // sleeps, the limit is reached after 480 polls.
            counter += sleep_period;
            if (counter >= timeout) {
                // On timeout, the thread is interrupted and then stopped so that a blocked read
                // cannot keep it running.
                ctThread.interrupt();
                Thread.currentThread().yield();
                ctThread.stop();
                return false;
            }

            // The last sleep is cut to whatever time remains; for example, with 100 ms left and a
            // 250 ms period, the final sleep is 100 ms.
            sleep_period = timeout - counter < sleep_period ? timeout - counter : sleep_period;

            if (sleep_period <= 0) {
                ctThread.interrupt();
                Thread.currentThread().yield();
                ctThread.stop();
                return false;
            }

        } // END of for (;;)

    } // END of method checkForTimeout

    /**
     * Sleeps until a fixed deadline. If a sleep wakes early or is interrupted, the remaining time
     * is worked out again and it sleeps once more.
     */
    private void suspendForPeriodTime(long time_period) {
        long maxtime = System.currentTimeMillis() + time_period;

        while (time_period > 0) {
            try {
                Thread.sleep(time_period);
            } catch (Exception e) {
                System.out.println(e);
            }
            time_period = maxtime - System.currentTimeMillis();
        }
    } // END of method suspendForPeriodTime

    /**
     * Reads a version string attribute from domain + beanString and returns the number between the
     * first '/' and the first '.'. It returns -1 when the domain or connection is missing or the
     * attribute is empty, and 6 when any step throws.
     */
    public int getTomcatVersion(String beanString, String attributeName) {
        int versionNumber = -1;
        String versionnumber = "";

        if (domain == null) {
            if (nodeNameDomainMapping.containsKey(nodeName)) {
                domain = (String) nodeNameDomainMapping.get(nodeName);
            } else {
                findDomainName();
            }
        }
        if (domain == null) {
            System.out.println("[EgTomcatBase] - Unable to find the MBean domain for the Node :" + nodeName
                    + "  & Entity :" + entity);
            return versionNumber;
        }

        try {
            if (connect()) {
                ObjectName searchName = new ObjectName(domain + beanString);
                if (beanServerConnection != null) {
                    versionnumber = (String) beanServerConnection.getAttribute(searchName, attributeName);
                }
                if (versionnumber != null && versionnumber.length() > 0) {
                    // "Apache Tomcat/9.0.85" gives "9" and so 9. With no '/', indexOf gives -1, so
                    // the text is taken from the start; "10.1.5" gives 10.
                    String version = versionnumber.substring(versionnumber.indexOf("/") + 1, versionnumber.indexOf("."));
                    versionNumber = Integer.parseInt(version);
                }
            } else {
                domain = null; // Not connected, so delete domain entry from domain table.
                nodeNameDomainMapping.remove(nodeName);
            }
        } catch (Exception e) {
            // Any failure, such as a missing bean, a non-String attribute or unparsable text,
            // gives 6.
            versionNumber = 6;
        } finally {
            disconnect();
        }

        return versionNumber;

    }

    /**
     * This method will return the current value minus the previous value, for counter type attributes. 
     * @param measure name of attribute like:requestCount 
     * @param currentValue whose difference has to be calculated
     * @return double value for currentValue (currentValue-previous value)
     */
    protected double getCurrentMinusPrevious(String measure, double currentValue) {
        // Example for one measure: the first call with 100 stores 100 and returns 100; the next
        // call with 150 returns 50; then a call with 20, after a counter reset, returns 20. Each
        // call after the first stores the new raw value.
        double retVal = currentValue;
        if (prevMeasure != null && prevMeasure.containsKey(measure)) {
            Double prevObj = (Double) prevMeasure.get(measure);
            if (prevObj != null) {
                double prevVal = Double.parseDouble(prevObj.toString());
                if (prevVal < 0) { // Putting currentValue for that attribute if previous value is negative
                }else if (currentValue >= prevVal) {
                    retVal = currentValue - prevVal;
                } else { //If current value is less than previous value(happen in counter type attribute when its vale reset to zero) then putting current value for that attribute
                    retVal = currentValue;
                }
                prevMeasure.put(measure, new Double(currentValue));
            }
        } else {
            prevMeasure.put(measure, new Double(currentValue));
        }
        return retVal;
    }
    
    /**
     * This method return true if Tomcat server is running from last "minCntIfUpInMS"(in milli second). 
     * @param minCntIfUpInMS: no of milli second
     * @return true/false
     */
    private boolean isMBeanSrvrUpForLastXtime(int minCntIfUpInMS) {
        // Reads the JVM Uptime attribute through the current beanServerConnection without
        // connecting, so it must be called while a connection is open, as it is inside
        // getResultsForConfig. Any failure counts as not up long enough.
        boolean isItUp = false;
        long sinceWhenUpInMS = -1;
        try {
            ObjectName searchName = new ObjectName("java.lang:type=Runtime");
            if (beanServerConnection != null) {
                Object outObj = beanServerConnection.getAttribute(searchName, "Uptime");
                if (outObj != null) {
                    // The value is parsed from its text form; for example, an uptime of 1200000 ms
                    // passes the 900000 ms check.
                    sinceWhenUpInMS = new Long(outObj.toString());
                }
                if (sinceWhenUpInMS != -1 && sinceWhenUpInMS >= minCntIfUpInMS) {
                    isItUp = true;
                }
            }
        } catch (Exception e) {
            isItUp = false;
        }
        return isItUp;
    }
}
