/*
 * Fetches one JSON document per run in setData and flattens it into solrData, which every getter
 * then filters without another request, so setData must run before the getters or they answer from
 * the table of the previous run (empty at first). getMetrics picks each core's metrics by name
 * prefix, getHandlerMetrics regroups those by the handler part after a category, and
 * getCacheMetrics picks the nested cache tables. The remaining helpers turn the text values into
 * numbers, deltas between runs and unit conversions, with -5 standing for an unknown value.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgTesterInfo;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Base of the Solr tests: reads the Solr Metrics API (GET /solr/admin/metrics?wt=json) of the
 * server at -host/-port (-ssl, -username, -password, -timeout) in setData and hands each test
 * its part of it, per core (the registry "solr.core.X" gives the core "X"):
 * getAdminData/getQueryData/getUpdateData give core -> handler -> metric name -> value, the
 * other getters core -> metric name -> value. Values are kept as text; a timer (requestTimes)
 * is kept as its meanRate, a cache as its table of statistics.
 */
public class SolrBase extends GenericTest
{
    protected String userName = null;
    protected String password = null;
    protected String port = null;
    protected boolean isSSL = false;
    protected String protoType = "http";
    /**
     * Milliseconds, used as both the connect and the read timeout; the -timeout parameter is given
     * in seconds.
     */
    protected long collectionTimeout = 120 * 1000;
    /**
     * Shared by every instance of every subclass; empty until the first constructor fills it from
     * the agent's settings.
     */
    protected static String fieldSep = new String("");
    protected static String sync0 = new String("x");
    boolean deep_debug = false;
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

    /** core -> (metric name -> String, or Hashtable for a cache), from the last setData. */
    protected Hashtable solrData = new Hashtable();

    public SolrBase(String[] args)
    {
        super(args);
        String methodName = methodNameTemplate("Constructor");
        needAgentlessDD = true;
        fixedTestPeriod = true;
        port = getValueForParam("port");
        userName = getValueForParam("username");
        password = getValueForParam("password");
        String ssl = getValueForParam("ssl");
        // Any other value, absent included, keeps plain http.
        if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("y")))
        {
            isSSL = true;
            protoType = "https";
        }
        String timeout = getValueForParam("timeout");
        if (!isStringNull(timeout))
        {
            try
            {
                // For example "30" gives 30000 msec; a value that is not a whole number keeps the
                // 120-second default.
                collectionTimeout = Integer.parseInt(timeout.trim()) * 1000L;
            }
            catch (NumberFormatException e)
            {
                printOut(methodName + "Could not parse specified timeout " + timeout + ". Using 120 seconds");
            }
        }
        // Checked again under the lock on sync0 so only the first instance to get there reads the
        // separator; later instances see it non-empty and skip the lookup.
        if (fieldSep.length() == 0)
        {
            synchronized (sync0)
            {
                if (fieldSep.length() == 0)
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
        printOut(methodName + "Solr host :" + targetHost + " port :" + port + " ssl :" + isSSL);
    }

    /** Reads the metrics of every core; on a failure the data of the last run is dropped and the exception thrown. */
    public void setData() throws Exception
    {
        String methodName = methodNameTemplate("setData");
        solrData = new Hashtable();
        URL url = new URL(protoType + "://" + targetHost + ":" + port + "/solr/admin/metrics?wt=json");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout((int) collectionTimeout);
        con.setReadTimeout((int) collectionTimeout);
        con.setRequestMethod("GET");
        // Because isStringNull treats "none" and "null" as absent, such a user name sends the
        // request without basic authentication.
        if (!isStringNull(userName))
            con.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(userName + ":" + (password == null ? "" : password)));
        int code = con.getResponseCode();
        printOut(methodName + "Response code :" + code);
        // Only 200 is read; any other code throws, leaving solrData empty for this run.
        if (code != HttpURLConnection.HTTP_OK)
            throw new Exception("Solr answered " + code + " for " + url);
        JSONObject metrics;
        try (Reader in = new InputStreamReader(con.getInputStream(), "UTF-8"))
        {
            metrics = (JSONObject) ((JSONObject) new JSONParser().parse(in)).get("metrics");
        }
        // An answer without a "metrics" object leaves solrData empty without an error.
        if (metrics == null)
            return;
        for (Iterator it = metrics.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry registry = (Map.Entry) it.next();
            String name = (String) registry.getKey();
            // Node and JVM registries are skipped; "solr.core.techproducts" becomes the core
            // "techproducts" below.
            if (!name.startsWith("solr.core.") || !(registry.getValue() instanceof JSONObject))
                continue;
            Hashtable coreHT = new Hashtable();
            for (Iterator m = ((JSONObject) registry.getValue()).entrySet().iterator(); m.hasNext();)
            {
                Map.Entry metric = (Map.Entry) m.next();
                String key = (String) metric.getKey();
                Object value = metric.getValue();
                if (value instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) value;
                    // A cache keeps all its statistics as a nested table of strings, dropping null
                    // entries, so getMetrics skips it and getCacheMetrics finds it.
                    if (key.startsWith("CACHE."))
                    {
                        Hashtable cacheHT = new Hashtable();
                        for (Iterator c = obj.entrySet().iterator(); c.hasNext();)
                        {
                            Map.Entry stat = (Map.Entry) c.next();
                            if (stat.getValue() != null)
                                cacheHT.put(stat.getKey(), String.valueOf(stat.getValue()));
                        }
                        coreHT.put(key, cacheHT);
                        continue;
                    }
                    // A timer such as {"count":5,"meanRate":0.2} is kept as "0.2", a gauge
                    // {"value":3} as "3", and any other object as its JSON text.
                    value = obj.containsKey("meanRate") ? obj.get("meanRate") : obj.containsKey("value") ? obj.get("value") : obj.toJSONString();
                }
                // Null values are left out, as a Hashtable cannot hold them.
                if (value != null)
                    coreHT.put(key, String.valueOf(value));
            }
            solrData.put(name.substring("solr.core.".length()), coreHT);
        }
        if (deep_debug)
            printOut(methodName + "solrData :" + solrData);
    }

    /** core -> (metric name -> value) of the metrics whose names start with prefix. */
    protected Hashtable getMetrics(String prefix)
    {
        Hashtable result = new Hashtable();
        for (Enumeration e = solrData.keys(); e.hasMoreElements();)
        {
            String core = (String) e.nextElement();
            Hashtable coreHT = (Hashtable) solrData.get(core);
            Hashtable found = new Hashtable();
            for (Enumeration k = coreHT.keys(); k.hasMoreElements();)
            {
                String key = (String) k.nextElement();
                // The instanceof check keeps the cache tables out of the result.
                if (key.startsWith(prefix) && coreHT.get(key) instanceof String)
                    found.put(key, coreHT.get(key));
            }
            // Cores without any matching metric are omitted, so callers see only cores that have
            // the prefix.
            if (!found.isEmpty())
                result.put(core, found);
        }
        return result;
    }

    /** core -> handler ("/select") -> metric name -> value, for the handlers of a category ("QUERY."). */
    protected Hashtable getHandlerMetrics(String category)
    {
        Hashtable result = new Hashtable();
        Hashtable byCore = getMetrics(category);
        for (Enumeration e = byCore.keys(); e.hasMoreElements();)
        {
            String core = (String) e.nextElement();
            Hashtable metrics = (Hashtable) byCore.get(core);
            Hashtable handlers = new Hashtable();
            for (Enumeration k = metrics.keys(); k.hasMoreElements();)
            {
                String key = (String) k.nextElement();
                // For category "QUERY." and key "QUERY./select.requestTimes", rest is
                // "/select.requestTimes", the dot is at 7, and the handler is "/select"; the full
                // key is kept as the metric name.
                String rest = key.substring(category.length());
                int dot = rest.indexOf('.');
                // Keys with no dot after the category, or one right at its start, name no handler
                // and are skipped.
                if (dot <= 0)
                    continue;
                String handler = rest.substring(0, dot);
                // The update handler's own metrics are given by getUpdateHandlerData instead.
                if (handler.equals("updateHandler"))
                    continue;
                Hashtable handlerHT = (Hashtable) handlers.get(handler);
                if (handlerHT == null)
                {
                    handlerHT = new Hashtable();
                    handlers.put(handler, handlerHT);
                }
                handlerHT.put(key, metrics.get(key));
            }
            if (!handlers.isEmpty())
                result.put(core, handlers);
        }
        return result;
    }

    /** core (or core/cache when all is asked) -> statistics of the caches named cacheName, or of every cache when cacheName is null. */
    protected Hashtable getCacheMetrics(String cacheName)
    {
        Hashtable result = new Hashtable();
        for (Enumeration e = solrData.keys(); e.hasMoreElements();)
        {
            String core = (String) e.nextElement();
            Hashtable coreHT = (Hashtable) solrData.get(core);
            for (Enumeration k = coreHT.keys(); k.hasMoreElements();)
            {
                String key = (String) k.nextElement();
                if (!key.startsWith("CACHE.") || !(coreHT.get(key) instanceof Hashtable))
                    continue;
                // The cache name is the part after the last dot, so "CACHE.searcher.filterCache"
                // gives "filterCache".
                String name = key.substring(key.lastIndexOf('.') + 1);
                // Asked for all caches, keys are "core/filterCache"; asked for one, the key is
                // just the core, and a later key with the same cache name in that core replaces an
                // earlier one.
                if (cacheName == null)
                    result.put(core + "/" + name, coreHT.get(key));
                else if (name.equals(cacheName))
                    result.put(core, coreHT.get(key));
            }
        }
        return result;
    }

    public Hashtable getAdminData()
    {
        return getHandlerMetrics("ADMIN.");
    }

    public Hashtable getQueryData()
    {
        return getHandlerMetrics("QUERY.");
    }

    public Hashtable getUpdateData()
    {
        return getHandlerMetrics("UPDATE.");
    }

    public Hashtable getCoreCacheData()
    {
        return getCacheMetrics(null);
    }

    public Hashtable getReplicationData()
    {
        return getMetrics("REPLICATION./replication.");
    }

    public Hashtable getSearcherData()
    {
        return getMetrics("SEARCHER.searcher.");
    }

    public Hashtable getUpdateHandlerData()
    {
        return getMetrics("UPDATE.updateHandler.");
    }

    /** -5 for a missing or non-numeric value. */
    public double convertToDouble(String value)
    {
        if (isStringNull(value))
            return -5;
        try
        {
            return Double.parseDouble(value.trim());
        }
        catch (NumberFormatException e)
        {
            return -5;
        }
    }

    /** Converts between byte, KB, MB and GB. */
    public double getCalculatedSize(double value, String fromUnit, String toUnit)
    {
        // For example 2048 KB to MB is 2048 * 1024 / 1048576 = 2.
        return value * unitInBytes(fromUnit) / unitInBytes(toUnit);
    }

    private static double unitInBytes(String unit)
    {
        if (unit.equalsIgnoreCase("KB"))
            return 1024;
        if (unit.equalsIgnoreCase("MB"))
            return 1024 * 1024;
        if (unit.equalsIgnoreCase("GB"))
            return 1024 * 1024 * 1024;
        // A unit that is none of KB, MB or GB counts as bytes.
        return 1;
    }

    /** Seconds from handlerStart (msec since the epoch, as Solr gives it) to now; -5 when unknown. */
    public double getHandlerStartTimeDifferenceInSeconds(double handlerStart)
    {
        // Zero or a negative time means Solr gave no start time.
        if (handlerStart <= 0)
            return -5;
        // The arithmetic is in double, so 90500 msec gives 90.5 seconds.
        return (System.currentTimeMillis() - handlerStart) / 1000;
    }

    /** current - previous; -5 when either is unknown, the current value when the counter restarted. */
    public double diffMeasures(double current, double previous)
    {
        // The -5 of convertToDouble propagates here, so an unknown on either side stays unknown.
        if (current < 0 || previous < 0)
            return -5;
        // For previous 100 and current 30 the counter started over, so the 30 counted since then
        // is the change.
        if (current < previous)
            return current;
        return current - previous;
    }

    public double diffMeasures(Double current, Double previous)
    {
        // A missing earlier value, as on a first run, gives -5 rather than a delta.
        if (current == null || previous == null)
            return -5;
        return diffMeasures(current.doubleValue(), previous.doubleValue());
    }

    protected boolean isStringNull(String value)
    {
        // Blank, "null" and "none" in any case count as absent, matching how unset parameters
        // arrive.
        return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none");
    }

    protected boolean isArrayListNull(ArrayList arrayList)
    {
        return arrayList == null || arrayList.isEmpty();
    }

    protected boolean isHashtableNull(Hashtable ht)
    {
        return ht == null || ht.isEmpty();
    }

    protected String methodNameTemplate(String methodName)
    {
        return "[" + methodName + "] :";
    }

    public void printOut(String str)
    {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : >> " + str);
    }

    public void printOutStackTrace(String header, Exception e)
    {
        // The full stack trace goes only to standard output; the error file gets the header and
        // the exception's text.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : >> " + header + " : " + sw);
        logToErrorFile("ERROR :", reportingName + " : " + entity, header + " : " + e);
    }
}
