/*
 * Probes the Azure management API once for each subscription listed under the current reporting
 * name and records one measure row per subscription. computeMeasures takes the bearer token and
 * subscription list kept by the base class, builds a relative request path, and hands it to
 * executeCmdForSubscription. That method sends the GET to a fixed management host and returns the
 * trimmed body. On a 200 reply it also copies the remaining-reads rate-limit header into
 * subscriptionValueHash, which computeMeasures reads back. Each row holds 1.0 or 0.0 for
 * reachability, followed by the rate-limit figure or -5 when more than one measure is configured.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

@SuppressWarnings({"unchecked","unused","rawtypes"})
public class AzrApiAccessTest extends AzureARMTestBase {

    // Header values captured from successful responses, keyed by trimmed header name.
    // executeCmdForSubscription writes it and computeMeasures reads it, so it is state shared
    // between the two.
    Hashtable subscriptionValueHash = new Hashtable();
    public AzrApiAccessTest(String[] args) {
        super(args);

        // measureCount comes from the base class; it also decides whether each row built below
        // gets a second value.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
    }



    /**
     * Checks access to the Azure management API for each subscription of this
     * reporting name and adds one measure per subscription.
     */
    @Override
    public void computeMeasures(Hashtable cmdLineHash)
    {
        // This is reset only at the start of a run, not per subscription, so a header stored for
        // one subscription is still present while later subscriptions of the same run are handled.
        subscriptionValueHash = new Hashtable();
        String token = null;

        try
        {
            ArrayList values = null;
            String cmd = "";
            String subscrData = "";
            // -5 is the second measure value whenever no rate-limit header has been captured; it
            // is set back to -5 before each request.
            double errorCode = -5;

            // The token is looked up by reportingName right after getAuthendication. A missing
            // table, a missing key or an empty token ends the run with only an error-file entry
            // and no measure row.
            getAuthendication();
            if(AzureAccessTokenHash == null || AzureAccessTokenHash.size() == 0 || !(AzureAccessTokenHash.containsKey(reportingName)))
            {
                logToErrorFile("Error",entity," Access token hash does not have token");
                return;
            }
            String accessToken = (String)AzureAccessTokenHash.get(reportingName);
            if(accessToken == null || accessToken.length() == 0)
            {
                logToErrorFile("Error",entity," Access token not available in hash");
                return;
            }
            if(subscriptionIDTable == null || subscriptionIDTable.size() == 0)
            {
                logToErrorFile("Error",entity," subscriptionIDTable does not have subscription ID");
                return;
            }
            // subscriptionIDTable maps reportingName to a list of subscription ID strings; when
            // there is no list for this name, the method returns without logging.
            ArrayList subscriptionIDs = (ArrayList)subscriptionIDTable.get(reportingName);
            if(subscriptionIDs == null || subscriptionIDs.size() == 0)
                return;
            int subscount = subscriptionIDs.size();
            for(int subInd = 0; subInd < subscount; subInd++)
            {
                String finalSubscriptionID = (String)subscriptionIDs.get(subInd);
                // Null or blank entries are skipped without adding a row, so the number of rows
                // can be smaller than the list size.
                if(finalSubscriptionID == null || finalSubscriptionID.trim().length() == 0)
                    continue;

                finalSubscriptionID = finalSubscriptionID.trim();
                String response = "";
                cmd = "";
                // Chooses between a request for one subscription by ID and a listing of all
                // subscriptions. The two replies have different shapes and are checked by the
                // matching branch further down.
                if(withoutSubscriptionID)
                    cmd = "subscriptions/"+finalSubscriptionID+"?$select=subscriptionId&api-version=2015-01-01";
                else
                    cmd = "subscriptions?$select=subscriptionId&api-version=2015-01-01";

                errorCode = -5;
                // executeCmdForSubscription returns null only for an empty token and an empty
                // string for other failures; both land in the check below.
                response = executeCmdForSubscription(cmd,accessToken);
                // An empty reply adds a single 0.0 row and returns, so any subscriptions after
                // this one in the list get no row in this run.
                if(response == null || response.trim().length() == 0)
                {
                    if(isDebugOn)
                        System.out.println("["+entity+"] subScripData is null or empty. So return!");

                    values = new ArrayList();
                    values.add(new Double(0.0));
                    if(measureCount > 1)
                        values.add(new Double(errorCode));
                    addNewMeasure(values);

                    return;
                }
                subscrData = response.trim();
                if(isDebugOn)
                    System.out.println("["+entity+"] subScripData: "+subscrData);
                //convert to json object and check status.
                JsonObject reply = getParsedJsonObject(subscrData);
                // A null parse result is treated like an empty reply: one 0.0 row is added and the
                // loop ends.
                if(reply == null)
                {
                    values = new ArrayList();
                    values.add(new Double(0.0));
                    if(measureCount > 1)
                        values.add(new Double(errorCode));
                    addNewMeasure(values);
                    return;
                }

                // The header value is stored as a raw string. When present and non-blank it
                // replaces the -5 default, e.g. a stored "11999" is passed to
                // EgLangInfo.getDoubleValue and the result becomes the second value.
                if(subscriptionValueHash != null && subscriptionValueHash.containsKey("x-ms-ratelimit-remaining-subscription-reads"))
                {
                    String strErrorCode = (String)subscriptionValueHash.get("x-ms-ratelimit-remaining-subscription-reads");
                    if(strErrorCode != null && strErrorCode.trim().length() >  0)
                        errorCode = EgLangInfo.getDoubleValue(strErrorCode);
                }

                if(withoutSubscriptionID)
                {
                    // A single-subscription reply counts as reachable only when it carries a
                    // non-blank subscriptionId; a missing field or a blank value gives 0.0.
                    if(reply.has("subscriptionId"))
                    {
                        // Gson's toString on a string element keeps the JSON quotes, e.g. "abc"
                        // comes back with its quote marks, so they are stripped before the blank
                        // check.
                        String operation = reply.get("subscriptionId").toString();
                        operation = replace(operation,"\"","");
                        if(operation != null && operation.trim().length() > 0)
                        {
                            values = new ArrayList();
                            values.add(new Double(1.0));
                            if(measureCount > 1)
                                values.add(new Double(errorCode));
                        }
                        else
                        {
                            values = new ArrayList();
                            values.add(new Double(0.0));
                            if(measureCount > 1)
                                values.add(new Double(errorCode));
                        }
                    }
                    else
                    {
                        values = new ArrayList();
                        values.add(new Double(0.0));
                        if(measureCount > 1)
                            values.add(new Double(errorCode));
                    }
                }
                else
                {
                    // When subscription ID is not given in cmdline.
                    if(reply.has("value"))
                    {
                        // A listing reply with a value member counts as reachable; an error object
                        // or any other shape produces 0.0 the same way.
                        values = new ArrayList();
                        values.add(new Double(1.0));
                        if(measureCount > 1)
                            values.add(new Double(errorCode));
                    }
                    else if(reply.has("error"))
                    {
                        values = new ArrayList();
                        values.add(new Double(0.0));
                        if(measureCount > 1)
                            values.add(new Double(errorCode));
                    }
                    else
                    {
                        values = new ArrayList();
                        values.add(new Double(0.0));
                        if(measureCount > 1)
                            values.add(new Double(errorCode));
                    }
                }
                // One row is added per non-blank subscription that gets this far, in list order.
                addNewMeasure(values);
            }
        }
        catch(Exception e)
        {
            // Any exception, including a failed cast on the token or subscription tables, is
            // logged with its stack trace and ends the run.
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity,stackTrace);
        }
    }



    // Sends one authenticated GET for the given relative path over HTTPS on port 443 and returns
    // the trimmed body. It returns an empty string when the call throws or the body is blank.
    // Bodies of non-200 replies are still returned, so the caller can inspect an error object.
    public String executeCmdForSubscription(String cmd,String token)
    {
        String strOutString = "";
        // The caller passes the path without a leading slash; one is added because the host is
        // supplied separately at execute time.
        cmd = "/"+cmd;
        try
        {
            if(token == null || token.length() == 0)
                return null;
            
            HttpClient httpClient = null;
            HttpGet reqGet = null;
            // when proxy is enable,then we use SSLConnection socket factory to get connection for HTTPclient. 
            // Otherwise requried code block used to do ssl connection. 
            if(isProxyEnabled)
            {
                // Proxy credentials are scoped to the proxy host and port. A non-numeric
                // strProxyPort throws NumberFormatException here, and the catch below turns that
                // into an empty result.
                @SuppressWarnings("deprecation")
                X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(SSLContext.getDefault(),hostnameVerifier);
                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                credsProvider.setCredentials(
                        new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
                        new UsernamePasswordCredentials(strProxyUser, strProxyPass));
                httpClient = HttpClients.custom().setDefaultCredentialsProvider(credsProvider).setSSLSocketFactory(sslsf).build();

                // The proxy is attached to the individual request through RequestConfig, not to
                // the client.
                HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
                RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
                reqGet = new HttpGet(cmd);
                reqGet.setConfig(config);
            }
            else
            {
                // Without a proxy, a pooling connection manager is built with plain sockets for
                // http and the default SSL context for https.
                HttpClientBuilder  clientBuilder =   HttpClientBuilder.create();
                SSLContext sslContext = SSLContext.getDefault();
                clientBuilder.setSslcontext(sslContext);
                @SuppressWarnings("deprecation")
                X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext,hostnameVerifier);

                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", sslsf)
                        .build();
                PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(registry);
                clientBuilder.setConnectionManager(connMgr);
                httpClient = clientBuilder.build();
                reqGet = new HttpGet(cmd);
            }

            HttpResponse httpResponse = null;

            // The target host is fixed here, so cmd carries only the path and query.
            HttpHost target = new HttpHost("management.azure.com", 443, "https");

            /*It is a standard authorization practice to use HTTP headers for this purpose. This is done by setting the Authorization header’s
            content to the authorization method name followed by the access token*/
            reqGet.setHeader("Authorization", "Bearer " + token);
            reqGet.setHeader("Content-Type", "application/json");
            reqGet.setHeader("Cache-Control", "no-cache");

            // Only the execute call is timed; reading the body further down is not included.
            long timeToCompleteStart = (new Date()).getTime();
            httpResponse = httpClient.execute(target,reqGet);
            long timeToCompleteEnd = (new Date()).getTime();
            long timeToComplete = timeToCompleteEnd-timeToCompleteStart;

            int responseCode =   httpResponse.getStatusLine().getStatusCode();

            // Rate-limit headers are captured only from 200 responses. Other codes are logged, but
            // their body is still read and returned.
            if(responseCode == 200)
            {
                
                Header[] hd = httpResponse.getAllHeaders();
                for(Header elementName:hd)
                {
                    String output = elementName.getValue();
                    String key = elementName.getName();

                    if(key == null || key.trim().length() == 0)
                        continue;

                    // Header names are matched case-insensitively. The value is stored as a raw
                    // string and overwrites any value stored earlier under the same key.
                    if(key.equalsIgnoreCase("x-ms-ratelimit-remaining-subscription-reads"))
                    {
                        key = key.trim();
                        subscriptionValueHash.put(key,output);
                    }
                }
            }
            else
            {
                //log the response code
                logToErrorFile("Error",reportingName+" ["+entity+"] ","responsecode is =>"+responseCode+" for the command =>"+cmd+" ");
            }

            // Integer division truncates to whole seconds: 16500 ms gives 16 and triggers the
            // warning, while 15999 ms gives 15 and does not.
            if(timeToComplete/(1000) > 15)
            {
                System.err.println("["+AzrApiAccessTest.class.getSimpleName()+"] this command =>"+cmd+" taking more time to complete =>"+timeToComplete/(1000)+" seconds");
            }

            HttpEntity responseEntity = httpResponse.getEntity();
            if(responseEntity != null)
            {
                strOutString = EntityUtils.toString(responseEntity);
                // A blank body becomes "", which the caller treats as an unreachable subscription.
                if(strOutString == null || strOutString.trim().length() == 0)
                {
                    if(isDebugOn)
                        logToErrorFile("Error",reportingName+" ["+entity+"] "," HttpClient command output is null or empty. So return!");

                    strOutString = "";
                }
            }
        }
        catch(Exception e)
        {
            // After a failure the stack trace is printed and the method falls through with
            // whatever strOutString holds, normally the initial empty string.
            e.printStackTrace();
        }
        if(strOutString == null || strOutString.trim().length() == 0)
        {
            strOutString = "";
        }
        return strOutString.trim();
    }
    
}
