package unnamed;

import java.util.Hashtable;

/**
 * Base of the Solr configuration tests (_cf): the same metrics as SolrBase, given per core for
 * the core itself (CORE.*) and for each of its caches (the cache's settings and statistics).
 */
public class SolrConfigBase extends SolrBase
{
    public SolrConfigBase(String[] args)
    {
        super(args);
    }

    public Hashtable getCoreData()
    {
        return getMetrics("CORE.");
    }

    public Hashtable getDocumentCacheData()
    {
        return getCacheMetrics("documentCache");
    }

    public Hashtable getFieldValueCacheData()
    {
        return getCacheMetrics("fieldValueCache");
    }

    public Hashtable getFilterCacheData()
    {
        return getCacheMetrics("filterCache");
    }

    public Hashtable getPerSegFilterData()
    {
        return getCacheMetrics("perSegFilter");
    }

    public Hashtable getQueryResultCacheData()
    {
        return getCacheMetrics("queryResultCache");
    }
}
