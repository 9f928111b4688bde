/*
 * Discovers the short host names of the Active Directory domain-service members reported by the
 * Microsoft.ADHybridHealthService provider, using the Azure management REST endpoint.
 * getAzrAdDmnSrvrDtls first asks getAdDmnSrvcesDtls for the monitored service names, then requests
 * each service's member list and reduces each member's machineName to a short host name. Both
 * steps go through executeHttpCmd, which gets a bearer token once through getAccessToken and
 * caches it in azrAccessTokenHash. collectPaginatedData and collectNextLinkData then follow
 * next-page links through executeCmdForNextLink, which reuses that cached token. Each stage
 * catches its own exceptions and returns what it gathered, so failures show up as shorter or empty
 * lists.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one tenant's client credentials and optional proxy settings; the token an instance fetches
 * stays in azrAccessTokenHash, so later requests on the same instance skip the token step.
 */
public class AzrAdDsDscovery
{
	//For logging
	private static final String className = "AzrAdDsDscovery";
	/**
	 * Gates the detailed logForDebug traces and the caught-exception reports throughout; nothing
	 * in this class sets it to true.
	 */
	private boolean isDebug = false;
	
	/**
	 * Gates only the Entered/Exited traces at the start and end of the two discovery methods.
	 */
	private boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	//-------------------Credentials

	private String tenant_id = "";

	private String client_id = "";

	private String client_pwd = "";
	
	/**
	 * Table of characters to escape, read by validateURL; it is static, so one table is shared by
	 * all instances and is filled by the proxy-aware constructor.
	 */
	private static Hashtable URL_percent_encoding = new Hashtable();
	
	/**
	 * Per-instance token cache under the single key "accessToken"; executeHttpCmd fills it and
	 * executeCmdForNextLink only reads it, so page requests depend on an earlier executeHttpCmd
	 * having stored a token.
	 */
	private  Hashtable azrAccessTokenHash = new Hashtable();
	
	String subscriptionId = "";
	
	boolean isProxyEnabled = false;

	private String strProxyHost = "";
	
	private String strProxyPort = "";
	
	private String strProxyUser = "";
	
	private String strProxyPass = "";
	
	private String reportingName = "";
	
	/**
	 * Timeout in seconds; executeCmdForNextLink multiplies it by 1000 because RequestConfig takes
	 * milliseconds, giving 100000 ms each for connect, pool lease and socket reads.
	 */
	private static int AzureAPITimeOut = 100;
	
	/**
	 * Host that every request is sent to, paired with sslPort and sslProtocol in an HttpHost, so
	 * relative request paths go to this host on port 443 over https.
	 */
	public static final String managementTargetIp = "management.azure.com";

	public static final int sslPort = 443;

	public static final String sslProtocol = "https";
	
	public static final String nonSslProtocol = "http";
	
	/**
	 * Gates the start and end timing prints around the token step in getAccessToken; it is
	 * separate from isDebug.
	 */
	boolean isDebugOn = false;
	
	/**
	 * Relative path that lists the tenant's AD domain services; the value array in its response
	 * carries the serviceName entries read by getAdDmnSrvcesDtls.
	 */
	private static final String CONST_AD_DMN_SRVCES_URI_PARAM = "/providers/Microsoft.ADHybridHealthService/addsservices/GetServices/PremiumCheck?serviceType=AdDomainService&api-version=2014-01-01";
	
	/**
	 * Together with the member suffix below, it is wrapped around a service name to form that
	 * service's member-list path in getAzrAdDmnSrvrDtls.
	 */
	private static final String CONST_AD_SRVCES_URI_PARAM = "/providers/Microsoft.ADHybridHealthService/addsservices/";
	
	private static final String CONST_AD_SRVCES_SRVCE_MMBR_URI_PARAM = "/addomainservicemembers?query=&isGroupbySite=false&nextPartitionKey=&nextRowKey=&api-version=2014-01-01";
	
	/**
	 * Builds an instance that sends requests directly, with isProxyEnabled set to false.
	 */
	public AzrAdDsDscovery(String tenant_id, String client_id, String client_pwd,String subscriptionId,String reportingName)
	{
		this.tenant_id = tenant_id;
		this.client_id = client_id;
		this.client_pwd = client_pwd;
		this.subscriptionId = subscriptionId;
		this.reportingName = reportingName;
		isProxyEnabled = false;
	}
	/**
	 * Proxy-aware constructor; main uses it and passes empty proxy strings when fewer than nine
	 * arguments are given, which leaves the proxy off.
	 */
	public AzrAdDsDscovery(String tenant_id,String client_id, String client_pwd, String subscriptionId,String reportingName,String strProxyHost,String strProxyPort,String strProxyUser,String strProxyPass)
	{
		this.tenant_id = tenant_id;
		this.client_id = client_id;
		this.client_pwd = client_pwd;
		this.subscriptionId = subscriptionId;
		this.reportingName = reportingName;
		this.strProxyHost = strProxyHost;
		this.strProxyPort = strProxyPort;
		this.strProxyUser = strProxyUser;
		this.strProxyPass = strProxyPass;
		
		// The proxy is used only when host and port are both non-blank and neither is "none" in
		// any case; user and password are not checked, so an empty pair still reaches the
		// credentials provider.
		if(strProxyHost != null && strProxyHost.trim().length() > 0 && !strProxyHost.trim().equalsIgnoreCase("none") && strProxyPort != null && strProxyPort.trim().length() > 0 && !strProxyPort.trim().equalsIgnoreCase("none")  )
			isProxyEnabled = true;
		
		//Useful for GET valid URL
		URL_percent_encoding.put(" ","%20");		
		// No value contains any key character, so the order in which validateURL walks the table
		// never changes the result, and '%' is not a key, so existing escapes stay intact.
		URL_percent_encoding.put("[","%5B");
		URL_percent_encoding.put("]","%5D");
		URL_percent_encoding.put("^","%5E");
		URL_percent_encoding.put("<","%3C");
		URL_percent_encoding.put(">","%3E");
		URL_percent_encoding.put("{","%7B");
		URL_percent_encoding.put("}","%7D");
		URL_percent_encoding.put("`","%80");
		URL_percent_encoding.put("|","%7C");
	}
	/**
	 * Command-line entry point: the arguments are tenant, client, secret, subscription and
	 * reporting name, then optionally proxy host, port, user and password; six to eight arguments
	 * run without a proxy.
	 */
	public static void main(String[] args)
	{
		int argsLen = args.length;
		if(argsLen < 5)
		{
			System.out.println("Please provide the valid credentials, java AzrAdDsDscovery <tenant_id> <client_id> <client_secret>");
			return;
		}
		String tenantId = args[0].trim();
		String clientId = args[1].trim();
		String clientPwd = args[2].trim();
		String subscriptionId = args[3].trim();	
		String reportingName =args[4].trim();
		
		String proxyHost = "";
		String proxyPort = "";
		String proxyUser = "";
		String proxyPwd = "";
		
		if(argsLen >= 9)
		{
			proxyHost = args[5].trim();
			proxyPort = args[6].trim();
			proxyUser = args[7].trim();
			proxyPwd = args[8].trim();
		}
		AzrAdDsDscovery azrAdDsDscovery = new AzrAdDsDscovery(tenantId, clientId, clientPwd, subscriptionId, reportingName, proxyHost, proxyPort, proxyUser, proxyPwd);	
		azrAdDsDscovery.getAzrAdDmnSrvrDtls();
		
	}
	/**
	 * Returns the short host names of all domain-service members found, in service, then page,
	 * then member order, with no de-duplication, so a machine listed by two services appears
	 * twice. On any failure it returns the names gathered so far, possibly an empty list, never
	 * null.
	 */
	public ArrayList getAzrAdDmnSrvrDtls()
	{
		String methodName = "getAzrAdDmnSrvrDtls";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,className,methodName,"Entered",null);
		ArrayList allAdDmnSrvrs = new ArrayList();
		
		try
		{
			ArrayList adDsDtls = getAdDmnSrvcesDtls();
			
			if(isDebug)
				logForDebug(CONST_DEBUG,className,methodName,"adDsDtls: "+adDsDtls,null);

			if(adDsDtls != null && adDsDtls.size() > 0)
			{
				for(int incr=0;incr<adDsDtls.size();incr++)
				{
					String serviceName = adDsDtls.get(incr).toString();
					// For a service named "svc1" this gives CONST_AD_SRVCES_URI_PARAM + "svc1" +
					// CONST_AD_SRVCES_SRVCE_MMBR_URI_PARAM.
					String command = CONST_AD_SRVCES_URI_PARAM+serviceName+CONST_AD_SRVCES_SRVCE_MMBR_URI_PARAM;
					
					if(isDebug)
						logForDebug(CONST_DEBUG,className,methodName,"command: "+command,null);
					
					// executeHttpCmd returns null when it has no token and "" on failure; both
					// cases skip this service.
					String adDmnSrvceMmbrsJsnRspns = executeHttpCmd(command);
					
					if(isDebug)
						logForDebug(CONST_DEBUG,className,methodName,"adDmnSrvceMmbrsJsnRspns: "+adDmnSrvceMmbrsJsnRspns,null);
					
					if(adDmnSrvceMmbrsJsnRspns != null && adDmnSrvceMmbrsJsnRspns.trim().length() > 0)
					{
						// Each list entry is one whole page of raw JSON text, first page first, so
						// each page is parsed separately below.
						ArrayList allAdDmnSrvceMmbrs = collectPaginatedData(adDmnSrvceMmbrsJsnRspns,"ARM");
						adDmnSrvceMmbrsJsnRspns = null;
							
						if(isDebug)
							logForDebug(CONST_DEBUG,className,methodName,"allAdDmnSrvceMmbrs: "+allAdDmnSrvceMmbrs,null);
							
						if(allAdDmnSrvceMmbrs != null)
						{
							for(int incrmn=0;incrmn<allAdDmnSrvceMmbrs.size();incrmn++)
							{
								String crntLine = (String)allAdDmnSrvceMmbrs.get(incrmn);
								if(crntLine != null && crntLine.trim().length() > 0)
								{
									crntLine = crntLine.trim();
									// parse the json
									JSONObject jsonObject=null;
									// A page that org.json cannot parse is skipped, and the later
									// pages are still processed.
									try
									{
										jsonObject = new JSONObject( crntLine );
									}
									catch (Exception e)
									{
										if(isDebug)
											logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
									}
									if(jsonObject != null)
									{
										if(jsonObject.has("value") && jsonObject.get("value") != null)
										{
											JSONArray adDmnSrveMmbrs = null;
											try
											{
												// The cast throws if value is not an array; the page
												// is then skipped by the null check below.
												adDmnSrveMmbrs =(JSONArray) jsonObject.get("value");
											}
											catch(Exception e)
											{
												if(isDebug)
													logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
											}
											
											if(adDmnSrveMmbrs != null && adDmnSrveMmbrs.length() > 0)
											{
												for(int incrm=0;incrm<adDmnSrveMmbrs.length();incrm++)
												{
													String crntAdDmnSrvcMmbr = adDmnSrveMmbrs.get(incrm).toString();
													JSONObject crntAdDmnSrvcMmbrJsnObj = null;
													try
													{
														crntAdDmnSrvcMmbrJsnObj = new JSONObject(crntAdDmnSrvcMmbr);
													}
													catch (Exception e)
													{
														if(isDebug)
															logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
													}
													
													if(crntAdDmnSrvcMmbrJsnObj != null)
													{		
														String crntSrvrName = null;
														if(crntAdDmnSrvcMmbrJsnObj.has("machineName") && crntAdDmnSrvcMmbrJsnObj.get("machineName") != null)
														{
															crntSrvrName = String.valueOf(crntAdDmnSrvcMmbrJsnObj.get("machineName"));
														}
														// Keeps only names that have a dot after the first
														// character and cuts them at the first dot, so
														// "dc01.corp.local" becomes "dc01"; names with no
														// dot, or starting with a dot, are dropped.
														if(crntSrvrName != null && crntSrvrName.indexOf(".") > 0)
														{
															crntSrvrName = crntSrvrName.substring(0,crntSrvrName.indexOf("."));
															//Azure AD Domain Server Found, add it to the ArrayList
															allAdDmnSrvrs.add(crntSrvrName);
														}
													}
												}
											}										
										}
									}
								}
							}
							
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// A failure outside the per-page parsing ends the loops but keeps the names already
			// added.
			if(isDebug)
				logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG,className,methodName,"allAdDmnSrvrs: "+allAdDmnSrvrs,null);
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,className,methodName,"Exited",null);
		return allAdDmnSrvrs;
	}
	/**
	 * Collects the serviceName of each AD domain service across all pages of the listing response;
	 * returns an empty list, never null, when the token, the call or the parsing fails.
	 */
	private ArrayList getAdDmnSrvcesDtls()
	{
		String methodName = "getAdDmnSrvcesDtls";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,className,methodName,"Entered",null);
		ArrayList adDmnSrvceDtls = new ArrayList();
		try
		{
			String jsnRsponse = executeHttpCmd(CONST_AD_DMN_SRVCES_URI_PARAM);
			
			ArrayList adDmnSrvceJsnRspnsLst = null;
			// Only a non-blank response is paged; otherwise the list stays null and the method
			// returns an empty result.
			if(jsnRsponse != null && jsnRsponse.trim().length() > 0)
				adDmnSrvceJsnRspnsLst = collectPaginatedData(jsnRsponse,"ARM");
			if(adDmnSrvceJsnRspnsLst != null && adDmnSrvceJsnRspnsLst.size() > 0)
			{
				for(int incrmnt=0;incrmnt<adDmnSrvceJsnRspnsLst.size();incrmnt++)
				{
					String crntMetricOutput = (String)adDmnSrvceJsnRspnsLst.get(incrmnt);
					
					if(isDebug)
						logForDebug(CONST_DEBUG,className,methodName,"crntMetricOutput: "+crntMetricOutput,null);
					
					if(crntMetricOutput != null && crntMetricOutput.trim().length() > 0)
					{
						crntMetricOutput = crntMetricOutput.trim();
						
						// parse the json
						JSONObject jsonObject=null;
						try
						{
							jsonObject = new JSONObject( crntMetricOutput );
						}
						catch (Exception e)
						{
							if(isDebug)
								logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
						}
						if(jsonObject != null)
						{
							if(jsonObject.has("value") && jsonObject.get("value") != null)
							{
								//Get All AD Services
								JSONArray allAdDSrvces = null;
								try
								{
									allAdDSrvces =(JSONArray) jsonObject.get("value");
								}
								catch(Exception e)
								{
									if(isDebug)
										logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
								}
									
								if(allAdDSrvces != null && allAdDSrvces.length() > 0 )
								{
									for(int incr=0;incr<allAdDSrvces.length();incr++)
									{
										JSONObject crntAdDSrvice = null;
										
										try
										{
											// Entries that are not JSON objects throw on this cast
											// and are skipped.
											crntAdDSrvice = (JSONObject)allAdDSrvces.get(incr);
										}
										catch(Exception e)
										{
											if(isDebug)
												logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
										}
										
										// The value is turned into text with toString and trimmed,
										// so a non-string serviceName would also be added as text.
										if(crntAdDSrvice != null && crntAdDSrvice.has("serviceName") && crntAdDSrvice.get("serviceName") != null)
										{
											String serviceName = crntAdDSrvice.get("serviceName").toString().trim();
											//Add service name to the ArrayList
											adDmnSrvceDtls.add(serviceName);
										}
									}
								}									
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			if(isDebug)
				logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG,className,methodName,"adDmnSrvceDtls: "+adDmnSrvceDtls,null);
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,className,methodName,"Exited",null);
		return adDmnSrvceDtls;
	}
	/**
	 * Replaces each occurrence of search with repVal, left to right, without rescanning inserted
	 * text, so replace("\"a\"", "\"", "") gives "a". A null manString returns "", and search must
	 * be non-empty, because an empty one matches at index 0 on every pass.
	 */
	private  String replace(String manString, String search, String repVal)
	{
		StringBuffer sb_tmp = new StringBuffer();
		try
		{
			while(manString.indexOf(search) > -1)
			{
				sb_tmp.append(manString.substring(0, manString.indexOf(search))+repVal);
				// Drops the text up to and including the match, so the next indexOf searches only
				// the remainder.
				manString = manString.substring(manString.indexOf(search) + search.length(),manString.length());
			}
			if(manString.length() > 0)
			{
				sb_tmp.append(manString);
			}
		}
		catch(Exception r)
		{
			r.printStackTrace();
		}
		return sb_tmp.toString();
	}
	/**
	 * Sends one authenticated GET for a relative management path and returns the body text.
	 * Returns null when no token can be obtained, and "" when the request fails or the response
	 * has no entity; callers treat both as no data.
	 */
	private String executeHttpCmd(String command)
	{
		String outputStr = "";
		String accessToken = "";
		String loginCmd = "/";
		try
		{
			// getAccessToken runs only when the cache is empty, so the first call on an instance
			// pays that cost and later calls reuse the token.
			accessToken = (String)azrAccessTokenHash.get("accessToken");
			if(accessToken == null || accessToken.length() == 0)
				accessToken = getAccessToken();
				
             // Keep only the part before the "#~#" separator and store it in the hashtable.
				if (accessToken != null && accessToken.trim().length() > 0 )
				{
					String temp = accessToken.trim();
					int ind = temp.indexOf("#~#");
					// For example, "abc#~#xyz" becomes "abc"; a separator at index 0 is ignored,
					// and the whole value is kept.
					if(ind > 0)
					{
						accessToken = temp.substring(0,ind);
				}
				}
			// Returning here leaves the cache empty, so the next call tries getAccessToken again.
			if(accessToken == null || accessToken.length() == 0)
				return null;
			
			azrAccessTokenHash.put("accessToken",accessToken); 
			
			String formatCmd = loginCmd+command;
			// Escapes the characters listed in URL_percent_encoding before HttpGet parses the
			// string, which throws on characters such as spaces or brackets.
			formatCmd = validateURL(formatCmd);

		// For http call
		HttpClient client = null;
		HttpGet httpget = null;
		 
		if(isProxyEnabled){
	    // ssl context backed by the default trust store
	    SSLContextBuilder builder = new SSLContextBuilder();

	    X509HostnameVerifier hostnameVerifier= SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	    SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
	        builder.build(), hostnameVerifier);

	    CredentialsProvider credsProvider = new BasicCredentialsProvider();
	    // Proxy credentials apply only to the proxy host and port; a non-numeric port throws
	    // NumberFormatException here, which the outer catch turns into an empty result.
	    credsProvider.setCredentials(new AuthScope(strProxyHost,  Integer.parseInt(strProxyPort)),
	                               new UsernamePasswordCredentials(strProxyUser, strProxyPass));
	    
	    client = HttpClients.custom()
	        .setDefaultCredentialsProvider(credsProvider)
	        .setSSLSocketFactory(sslSocketFactory)
	        .build();
	    
	    // The proxy is set per request through RequestConfig, not on the client, so this HttpGet
	    // must carry the config.
	    HttpHost proxyHostObject = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
        RequestConfig config = RequestConfig.custom().setProxy(proxyHostObject).build();
        
        httpget = new HttpGet(formatCmd);
        httpget.setConfig(config);
        
	    
		}else{
			 HttpClientBuilder  builder = HttpClientBuilder.create();
			
				 // ssl context backed by the default trust store
				 SSLContext sslContext = new SSLContextBuilder().build();	
				 builder.setSslcontext(sslContext);				 
				 
				 X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	
				 SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
				 sslContext,hostnameVerifier);
				 
				 // Because a connection manager is supplied, the builder makes connections through
				 // this registry, so its https entry decides the TLS settings.
				 Registry socketFactoryRegistry = RegistryBuilder.create()
				 .register("http", PlainConnectionSocketFactory.getSocketFactory())
				 .register("https", sslSocketFactory).build();
				 
				 PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
				 
				 builder.setConnectionManager(connMgr);				
				 // finally create the HttpClient using HttpClient factory methods and assign the ssl socket factory			
				 client = builder.build() ;
		         
				 httpget = new HttpGet(formatCmd);
		}
		// The relative path in httpget is sent to this target, so each call goes to
		// management.azure.com on port 443 over https.
		HttpHost targetHost = new HttpHost(managementTargetIp,sslPort,sslProtocol);
		
		// The bearer token authorizes the call; Cache-Control asks intermediaries not to serve a
		// stored response.
		httpget.setHeader("Authorization", "Bearer "+accessToken);
		
		httpget.setHeader("Content-Type", "application/json");
		
		httpget.setHeader("Cache-Control", "no-cache");
		   
		HttpResponse response = client.execute(targetHost,httpget);
		
		HttpEntity entity = response.getEntity();
		
		        if(entity != null)
		        {
		            // Reads the whole body into one string in memory.
		            outputStr = EntityUtils.toString(entity);
		            if(outputStr == null)
						outputStr = "";
                   
		        }
		}
		catch(Exception e)
		{
			// Failures are printed and swallowed, so the caller gets "" or whatever body was
			// already read.
			e.printStackTrace();
		}
		return outputStr;
	}
		
	/**
	 * Applies every entry of URL_percent_encoding to restURL, so "/a b[1]" becomes
	 * "/a%20b%5B1%5D"; characters not in the table pass through unchanged, and an empty table
	 * returns the input as it is.
	 */
	private String validateURL(String restURL)
	{
		try
		{
			Enumeration en = URL_percent_encoding.keys();

			String key = null;
			while(en.hasMoreElements()) 
			{
				key = (String)en.nextElement();
				if(key != null && restURL.indexOf(key) > -1)
				{
					String value =	(String)URL_percent_encoding.get(key);
					restURL = replace(restURL, key, value);
				}
			}
		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
		return restURL;
	}
	
	

	/**
	 * Gets a token by running the GetAccessToken class on the bundled JVM under the install
	 * directory and reading its output. Returns the text after "AccessToken:" on the first such
	 * line, or "" when no line matches or any step throws.
	 */
	public String getAccessToken() throws Exception
	{
		String accessToken = "";
		try
		{
			 // The default classpath uses ';' separators and is quoted as a whole; it is replaced
			 // below when os.name equals "linux", ignoring case.
			 String classpath = " -cp \"" + EgInstallInfo.getInstallDir()+ "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir()+ "/lib/eg_util.jar;"
										 + EgInstallInfo.getInstallDir()+ "/lib/commons-codec.jar;" + EgInstallInfo.getInstallDir()+ "/lib/commons-httpclient.jar;"	
										 + EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar;" + EgInstallInfo.getInstallDir()+ "/lib/commons-logging.jar;"
										 + EgInstallInfo.getInstallDir() + "/lib/mail.jar;" + EgInstallInfo.getInstallDir() + "/lib/gson.jar;"
										 + EgInstallInfo.getInstallDir() + "/lib/Azure/adal4j.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/commons-lang.jar;"
										 + EgInstallInfo.getInstallDir() + "/agent/lib/json-smart.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/nimbus-jose-jwt.jar;"
										 + EgInstallInfo.getInstallDir() + "/lib/Azure/oauth2-oidc-sdk.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/content-type.jar;"
										 + EgInstallInfo.getInstallDir() + "/lib/Azure/msal4j.jar;"	+ EgInstallInfo.getInstallDir() +"/agent/lib/slf4j-api.jar\"";
										 
			 String sys_os = System.getProperty("os.name");
			 if(sys_os.equalsIgnoreCase("linux")){
	                    // The Linux classpath is ':'-separated and unquoted.
	                    classpath = " -cp " + EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar:" 
	                    						 + EgInstallInfo.getInstallDir()
	                                             + "/lib/commons-codec.jar:" + EgInstallInfo.getInstallDir()+ "/lib/commons-httpclient.jar:"	
	                                             + EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar:" + EgInstallInfo.getInstallDir()+ "/lib/commons-logging.jar:"
	                                             + EgInstallInfo.getInstallDir() + "/lib/mail.jar:" + EgInstallInfo.getInstallDir() 
	                                             + "/lib/Azure/adal4j.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/commons-lang.jar:"
	                                             + EgInstallInfo.getInstallDir() + "/lib/Azure/nimbus-jose-jwt.jar:" + EgInstallInfo.getInstallDir() +"/lib/Azure/content-type.jar:"
	                                             + EgInstallInfo.getInstallDir()	+ "/lib/Azure/msal4j.jar:" + EgInstallInfo.getInstallDir() +"/lib/Azure/oauth2-oidc-sdk.jar";  
	    		}
			 String javaVersion = System.getProperty("java.version");
			 String heapDumpPath = "";
			 // Compares version strings as text: "11.0.2", "17" and "9.0.4" sort after "10.0",
			 // while "1.8.0_292" does not, since '.' sorts before '0'; that older form then passes
			 // the "1.7" test and gets the minidump flag instead.
			 if(javaVersion.compareTo("10.0") >0){
					heapDumpPath  = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				    // The newer flags send error and dump files to the null device: NUL on
				    // Windows, /dev/null elsewhere.
				    if(sys_os != null && sys_os.toLowerCase().indexOf("win")>=0){
				    	heapDumpPath ="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";		    	
				    }
			 }else if(javaVersion.compareTo("1.7") >0){
		    	heapDumpPath ="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";		    	
		    } 

			String javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/java ";
			String tempString = "";
	     	// With the proxy enabled, the command also passes host, port, user and password, in
	     	// that order after tenant, client and secret.
	     	if(isProxyEnabled)
				 tempString = javaPath + heapDumpPath + classpath + " GetAccessToken "+" "+tenant_id+" "+client_id+" "+client_pwd+" "+strProxyHost+" "+strProxyPort+" "+strProxyUser+" "+strProxyPass;
			else
				 tempString = javaPath + heapDumpPath + classpath + " GetAccessToken "+" "+tenant_id+" "+client_id+" "+client_pwd;
					
			EgUtilities egutil = EgUtilities.createInstance();
		  
			if(isDebugOn)
				System.out.println( "[getAccessToken] Get ExecOutputLine start time =>" + new Date());
			
			// The result is read as a list whose element 0 holds standard-output lines and element
			// 1 standard-error lines; fewer than two elements leave the token empty.
			ArrayList al =  egutil.getExecOutputLines(tempString);
			  
			 if(isDebugOn)
				 System.out.println( "[getAccessToken] Get ExecOutputLine end time =>" + new Date());
			  
		
			if(al != null && al.size() >= 2)
			{
				ArrayList out = (ArrayList)al.get(0); 
				ArrayList err = (ArrayList)al.get(1);
			
			 if(err != null && err.size() > 0 )  //If error stream is returned
			 {		
				 int errSize = err.size();
				for(int k=0;k<errSize;k++)
				{
					String errout = (String) err.get(k);
					if(errout != null && errout.trim().length() != 0)
					{
						errout = errout.trim();
						
						if(errout.indexOf("SLF4J:") > -1)
							continue;
						
						if(errout.indexOf("Instance discovery was successful") > -1)			
							continue;
					}			
				}
			 }
				 
				int outSize = out.size();
				for(int i=0;i<outSize;i++)
				{
					 String tok = (String) out.get(i);
					 if(tok != null && tok.length() != 0)
				    	{
						 tok = tok.trim();
				    	
				      // The first matching line wins, and the token is everything after the first
				      // colon of the trimmed line, so "AccessToken:abc#~#xyz" yields "abc#~#xyz",
				      // which executeHttpCmd then cuts at "#~#".
				      if(tok.startsWith("AccessToken:"))
				    	 {
				    	
				    		 accessToken = tok.substring(tok.indexOf(":")+1);
				    		 return accessToken;
				    	 }
				      }
					
				}
			}
		}
		catch(Exception r)
		{
			// Exceptions raised inside are printed and swallowed, so callers get "" rather than an
			// exception.
			r.printStackTrace();
		}

		return accessToken;
	}
	private  ArrayList collectPaginatedData(String commandOutput, String requestType)
	{
		ArrayList collectMetricList = new ArrayList();
		boolean isNextLink = false;
		try
		{
				JsonObject jsonObj = getParsedJsonObject(commandOutput);
				if(jsonObj == null)
				return collectMetricList;

				// The first page is stored as the original text, not the parsed object, so callers
				// parse it again.
				collectMetricList.add(commandOutput);

				if(jsonObj.has("nextLink") || jsonObj.has("@odata.nextLink") || jsonObj.has("next"))
				{
					String nextLink = "";
					if(jsonObj.has("nextLink"))
					{
						// Gson's toString keeps a string's JSON quotes, so all double quotes are
						// stripped; "\"p2\"" becomes p2.
						nextLink = replace(jsonObj.get("nextLink").toString(),"\"","");
					}

					else if(jsonObj.has("@odata.nextLink"))
					{
						nextLink = replace(jsonObj.get("@odata.nextLink").toString(),"\"","");
					}
					else if(jsonObj.has("next"))
					{
						nextLink = replace(jsonObj.get("next").toString(),"\"","");
					}

					// After quote stripping, a JSON null link reads as the word null, so it is
					// treated as the last page.
					if(nextLink == null || nextLink.trim().length() == 0 || nextLink.trim().equalsIgnoreCase("null"))
						return collectMetricList;
					collectNextLinkData(nextLink,collectMetricList,requestType);
				}


			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		return collectMetricList;
	}
	/**
	 * Fetches one more page, appends it to collectList, and calls itself while that page names
	 * another link, so a chain of n pages nests n calls. It adds nothing when the type is not
	 * "ARM", the fetch returns nothing, or the body is not a JSON object.
	 */
	private void collectNextLinkData(String nextLinkCmd,ArrayList collectList,String type)
	{
	
		try
		{
			 boolean isNextLink = false;
			String metricData = "";
			if(type.equalsIgnoreCase("ARM"))
			metricData = executeCmdForNextLink(nextLinkCmd);
					
			if(metricData == null || metricData.trim().length() == 0)
				return ;
			metricData = metricData.trim();
			
			JsonObject json = getParsedJsonObject(metricData);

			if(json == null)
				return ;

			String nextLink = "";
			if(json.has("nextLink"))
			{
				nextLink = replace(json.get("nextLink").toString(),"\"","");
			}
			else if(json.has("@odata.nextLink"))
			{
				nextLink = replace(json.get("@odata.nextLink").toString(),"\"","");
			}
			else if(json.has("next"))
			{
				nextLink = replace(json.get("next").toString(),"\"","");
			}
			// Only a non-blank link continues the chain; the page itself is added either way.
			if(nextLink != null && nextLink.trim().length() > 0)
			{

				nextLink = nextLink.trim();
				isNextLink = true;
			}
			
			// The page is added before the recursive call, so pages stay in the order they were
			// fetched.
			collectList.add(metricData);
					
			if(isNextLink)
			{
				collectNextLinkData(nextLink,collectList,type);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends a GET to a next-page link with the cached token and returns the body. Returns null
	 * when no token is cached and "" on failure; unlike executeHttpCmd, it never fetches a token,
	 * and it closes the response and the client afterwards.
	 */
	private String executeCmdForNextLink(String command)
	{
		String temp="";
		String TokenValue=null;
		CloseableHttpClient client = null;	
		HttpGet httpget = null;
		CloseableHttpResponse response = null;
		try
		{		
          if((azrAccessTokenHash!=null)&&(azrAccessTokenHash.containsKey("accessToken")))
          {
        	 TokenValue = (String) azrAccessTokenHash.get("accessToken");         
          }
						
						if(TokenValue==null || TokenValue.length()==0)
							return null;
						else
						{
							// Escapes the link with the same table used for relative paths.
							command = validateURL(command);
							
                           

			if(isProxyEnabled)
    		{
    			SSLContextBuilder builder = new SSLContextBuilder();
    	        
    			// ssl context backed by the default trust store
    			
    			X509HostnameVerifier hostnameVerifier= SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    	        
    			SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(builder.build(),hostnameVerifier);
    	        CredentialsProvider credsProvider = new BasicCredentialsProvider();
    	        
    	        credsProvider.setCredentials(new AuthScope(strProxyHost,  Integer.parseInt(strProxyPort)),
                        new UsernamePasswordCredentials(strProxyUser, strProxyPass));
    	        
    	        client = HttpClients.custom()
    			     	.setDefaultCredentialsProvider(credsProvider)
    			     	.setSSLSocketFactory(sslSocketFactory)
    			     	.build();
    	        
    	        HttpHost proxyHostObject = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
				RequestConfig config = RequestConfig.custom().setProxy(proxyHostObject).build();
				
				 httpget = new HttpGet(command);
				httpget.setConfig(config);

    		}  
    		else
    		{
	    		HttpClientBuilder  builder = HttpClientBuilder.create();
	    		 
				//create ssl context backed by the default trust store
				 SSLContext sslContext = new SSLContextBuilder().build();	
					 builder.setSslcontext(sslContext);
				 
				// check the hostname of the certificates
				 X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	
				//create the socket factory using our builder
				 SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
				 sslContext,hostnameVerifier);
				 
				//create our connection manager and
				 //set the socket factory to create the connections
				 Registry socketFactoryRegistry = RegistryBuilder.create()
				 .register("http", PlainConnectionSocketFactory.getSocketFactory())
				 .register("https", sslSocketFactory).build();
				 
				 PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
				//assign our connection manager to our HttpBuilder 
				 builder.setConnectionManager(connMgr);
				 
				//create a request configuration for the timeouts 
				 RequestConfig config = RequestConfig.custom()
				 .setCookieSpec("easy")
				 .setConnectTimeout(AzureAPITimeOut * 1000)
				 .setConnectionRequestTimeout(AzureAPITimeOut * 1000)
				 .setSocketTimeout(AzureAPITimeOut * 1000)
				 .build(); 
				// finally create the HttpClient using HttpClient factory methods and assign the ssl socket factory
				client = builder.setDefaultRequestConfig(config).build() ;
						
				httpget = new HttpGet(command);
    		}
			 
			HttpHost targetHost = new HttpHost(managementTargetIp,sslPort,sslProtocol);

			
			Date startDate = null;
			long startTime = 0;

			if(isDebug)
			{
				startDate = new Date(); 
				startTime = startDate.getTime();
			}	
			httpget.setHeader("Authorization", "Bearer "+TokenValue);
			
			httpget.setHeader("Content-Type", "application/json");
			httpget.setHeader("Cache-Control", "no-cache");
			
			response = client.execute(targetHost,httpget);
			HttpEntity entity = response.getEntity();
			if(entity != null)
				{
					temp= EntityUtils.toString(entity);
					if(temp == null || temp.trim().length() == 0)
						temp="";
				}
				return temp;
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Each close has its own try, so a failure closing the response still lets the client
			// close.
			try
			{
				if(response != null)
					response.close();
			}
			catch(Exception e)
			{
			
			}
			try
			{
				if(client != null)
					client.close();
			}
			catch(Exception e)
			{
			
			}
		}
		return temp;
	}
	/**
	 * Parses with Gson in lenient mode, so slightly malformed JSON such as unquoted names is still
	 * accepted; returns null when the top-level value is not an object, such as an array, or
	 * cannot be parsed.
	 */
	private JsonObject getParsedJsonObject(String inputStr)
	{
		JsonObject object = null;
		try
		{
			//Create GSON jsonReader
			JsonReader reader = new JsonReader(new StringReader(inputStr));
			//Set the jsonReader to lenient mode
			reader.setLenient(true);
			//Create parser
			JsonParser parser = new JsonParser();
			//Parse jsonReader
			JsonElement jsonElement = parser.parse(reader);
			//Collect JsonObject
			if(jsonElement != null && jsonElement.isJsonObject()){
				object = jsonElement.getAsJsonObject();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Prints a timestamped line to standard output; when a Throwable is given, the level becomes
	 * EXCEPTION, the message becomes the throwable's own message, and the stack trace goes to
	 * standard error.
	 */
	private static void logForDebug(String level,String className,String methodName,String message,Throwable t)
	{
		try
		{
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(t == null)
			{
					System.out.println(curDate + " : " + level +" : "+className+": "+methodName+" : "+message);
    			}
			else
    			{
    				System.out.println(curDate + " : "+CONST_EXCEPTION+" : "+className+": "+methodName+" : "+t.getMessage());
    					t.printStackTrace(System.err);
    			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		
	}

}
