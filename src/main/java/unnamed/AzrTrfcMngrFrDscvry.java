/*
 * Lists the Azure Traffic Manager profiles of one subscription through the Azure Resource Manager
 * REST API and returns them as "resourceGroup:profileName" strings. A bearer token is got by
 * launching a separate Java process that runs GetAccessToken with the tenant, client and secret,
 * and is cached per instance in azrAccessTokenHash. executeHttpCmd fetches the first page and
 * caches the token. collectPaginatedData then follows next-page links through collectNextLinkData
 * and executeCmdForNextLink, which only reuse the cached token, so the first request must come
 * before them. Proxy settings chosen at construction steer both HTTP paths and the token process;
 * most failures are caught and printed, leaving an empty or partial list.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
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
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AzrTrfcMngrFrDscvry
{

	/**
	 * Passed as the class tag to every logForDebug call.
	 */
	private static final String className = "AzrTrfcMngrFrDscvry";
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private String tenant_id = "";
	private String client_id = "";
	private String client_pwd = "";
	/**
	 * Static, so all instances share one table of character-to-percent-escape pairs; validateURL
	 * applies it to every request path and next-page URL.
	 */
	private static Hashtable URL_percent_encoding = new Hashtable();
	/**
	 * Per-instance token cache with the single key "accessToken", filled by executeHttpCmd and
	 * read by executeCmdForNextLink.
	 */
	private Hashtable azrAccessTokenHash = new Hashtable();
	String subscriptionId = "";

	// Proxy Configuration
	boolean isProxyEnabled = false;
	private String strProxyHost = "";
	private String strProxyPort = "";
	private String strProxyUser = "";
	private String strProxyPass = "";
	private String reportingName = "";
	/**
	 * Seconds; executeCmdForNextLink multiplies it by 1000 for its millisecond timeouts.
	 */
	private static int AzureAPITimeOut = 100;
	/**
	 * Both request methods send to this host on port 443 over https, whatever the request path
	 * holds.
	 */
	public static final String managementTargetIp = "management.azure.com";
	public static final int sslPort = 443;
	public static final String sslProtocol = "https";
	public static final String nonSslProtocol = "http";
	boolean isDebugOn = false;
	/**
	 * Appended to "subscriptions/<id>" to form the list request path, query string included.
	 */
	private static final String CONST_TRFC_MNGR_PRFLS = "/providers/Microsoft.Network/trafficmanagerprofiles?api-version=2018-04-01";

	/**
	 * Leaves the proxy disabled and adds no entries to URL_percent_encoding.
	 */
	public AzrTrfcMngrFrDscvry( String tenant_id, String client_id, String client_pwd, String subscriptionId, String reportingName )
	{
		this.tenant_id = tenant_id;
		this.client_id = client_id;
		this.client_pwd = client_pwd;
		this.subscriptionId = subscriptionId;
		this.reportingName = reportingName;
		this.isProxyEnabled = false;
	}


	/**
	 * Constructor for proxy based configuration.
	 */
	public AzrTrfcMngrFrDscvry( String tenant_id, String client_id, String client_pwd, String subscriptionId, String reportingName, String strProxyHost, String strProxyPort, String strProxyUser, String strProxyPass )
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
		// any letter case; the user and password are not checked. With main given five arguments
		// both are "" and the proxy stays off.
		if( strProxyHost != null && strProxyHost.trim().length() > 0 && !strProxyHost.trim().equalsIgnoreCase( "none" ) && strProxyPort != null && strProxyPort.trim().length() > 0 && !strProxyPort.trim().equalsIgnoreCase( "none" ) )
		{
			isProxyEnabled = true;
		}
		// Put overwrites equal keys, so building several instances leaves the same ten entries.
		URL_percent_encoding.put( " ", "%20" );
		URL_percent_encoding.put( "[", "%5B" );
		URL_percent_encoding.put( "]", "%5D" );
		URL_percent_encoding.put( "^", "%5E" );
		URL_percent_encoding.put( "<", "%3C" );
		URL_percent_encoding.put( ">", "%3E" );
		URL_percent_encoding.put( "{", "%7B" );
		URL_percent_encoding.put( "}", "%7D" );
		URL_percent_encoding.put( "`", "%60" );
		URL_percent_encoding.put( "|", "%7C" );
	}


	/**
	 * Main method.
	 *
	 * @param args
	 */
	public static void main( String[] args )
	{
		int argsLen = args.length;
		// Five arguments are required: tenant, client id, client secret, subscription id and
		// reporting name.
		if( argsLen < 5 )
		{
			System.out.println( "Please provide the valid credentials, java AzrTrfcMngrFrDscvry <tenant_id> <client_id> <client_secret>" );
			return;
		}
		String tenantId = args[0].trim();
		String clientId = args[1].trim();
		String clientPwd = args[2].trim();
		String subscriptionId = args[3].trim();
		String reportingName = args[4].trim();
		String proxyHost = "";
		String proxyPort = "";
		String proxyUser = "";
		String proxyPwd = "";

		// Proxy arguments are read only when all four are given; with six to eight arguments the
		// extras are ignored and the proxy stays off.
		if( argsLen >= 9 )
		{
			proxyHost = args[5].trim();
			proxyPort = args[6].trim();
			proxyUser = args[7].trim();
			proxyPwd = args[8].trim();
		}

		AzrTrfcMngrFrDscvry azrTrfcMngrFrDscvry = new AzrTrfcMngrFrDscvry( tenantId, clientId, clientPwd, subscriptionId, reportingName, proxyHost, proxyPort, proxyUser, proxyPwd );

		// The returned list is discarded; output appears only through the debug logging.
		azrTrfcMngrFrDscvry.getAzrTrfcMngrPrfls();
	}


	/**
	 * Returns the profiles as "resourceGroup:profileName" strings in page order; on any failure
	 * the list is empty or holds what was collected so far, never null.
	 */
	public ArrayList getAzrTrfcMngrPrfls()
	{
		String methodName = "getAzrTrfcMngrPrfls";

		if( isDebug_methodEntryExit )
		{
			logForDebug( "DEBUG", className, methodName, "Entered", null );
		}

		if( isDebug )
		{
			logForDebug( "DEBUG", className, methodName, "subscriptionId: " + subscriptionId, null );
		}
		ArrayList allTrfcMngrPrfls = new ArrayList();
		try
		{
			// A blank subscription id skips every request and yields an empty list.
			if( subscriptionId != null && subscriptionId.trim().length() > 0 )
			{
				// For id "abc" this builds
				// "subscriptions/abc/providers/Microsoft.Network/trafficmanagerprofiles?api-version=…";
				// executeHttpCmd adds the leading slash.
				String command = "subscriptions/" + subscriptionId + CONST_TRFC_MNGR_PRFLS;
				if( isDebug )
				{
					logForDebug( "DEBUG", className, methodName, "command: " + command, null );
				}
				String azrTrfcMngrPrflsJsnRspns = executeHttpCmd( command );
				if( isDebug )
				{
					logForDebug( "DEBUG", className, methodName, "azrTrfcMngrPrflsJsnRspns: " + azrTrfcMngrPrflsJsnRspns, null );
				}


				// executeHttpCmd returns null when no token was obtained and "" when the request
				// failed, so both end here with an empty list.
				if( azrTrfcMngrPrflsJsnRspns != null && azrTrfcMngrPrflsJsnRspns.trim().length() > 0 )
				{

					// Returns the first page followed by every page reached through next links,
					// each as raw JSON text.
					ArrayList trfcManagrPrflsJsonRspnss = collectPaginatedData( azrTrfcMngrPrflsJsnRspns, "ARM" );

					if( trfcManagrPrflsJsonRspnss != null && trfcManagrPrflsJsonRspnss.size() > 0 )
					{
						for( int incrmnt = 0; incrmnt < trfcManagrPrflsJsonRspnss.size(); incrmnt++ )
						{
							String trfcManagrPrflsJsonRspns = (String) trfcManagrPrflsJsonRspnss.get( incrmnt );
							if( isDebug )
							{
								logForDebug( "DEBUG", className, methodName, "trfcManagrPrflsJsonRspns: " + trfcManagrPrflsJsonRspns, null );
							}

							if( trfcManagrPrflsJsonRspns != null && trfcManagrPrflsJsonRspns.trim().length() > 0 )
							{
								JSONObject jsonObject = null;

								try
								{
									// A page that is not valid JSON is logged, whatever the debug
									// flags, and skipped; the other pages are still read.
									jsonObject = new JSONObject( trfcManagrPrflsJsonRspns.trim() );
								}
								catch( Exception e )
								{
									logForDebug( CONST_EXCEPTION, className, methodName, e.getMessage(), e );
								}

								if( jsonObject != null )
								{
									if( jsonObject.has( "value" ) && jsonObject.get( "value" ) != null )
									{
										JSONArray trfcMngrPrfls = null;

										try
										{
											// If "value" is not an array the cast fails, the error
											// is logged and the page adds nothing.
											trfcMngrPrfls = (JSONArray) jsonObject.get( "value" );
										}
										catch( Exception e )
										{
											logForDebug( CONST_EXCEPTION, className, methodName, e.getMessage(), e );
										}

										if( trfcMngrPrfls != null && trfcMngrPrfls.length() > 0 )
										{
											for( int incr = 0; incr < trfcMngrPrfls.length(); incr++ )
											{
												JSONObject crntTrfcMngrPrfl = null;

												try
												{
													// A non-object element is logged and skipped without
													// stopping the loop.
													crntTrfcMngrPrfl = (JSONObject) trfcMngrPrfls.get( incr );
												}
												catch( Exception e )
												{
													logForDebug( CONST_EXCEPTION, className, methodName, e.getMessage(), e );
												}

												if( crntTrfcMngrPrfl != null )
												{
													String crntId = null;
													if( crntTrfcMngrPrfl.has( "id" ) && crntTrfcMngrPrfl.get( "id" ) != null )
													{
														crntId = crntTrfcMngrPrfl.get( "id" ).toString();

														String rsrceGrp = null;
														String prflName = null;
														// For id
														// "/subscriptions/s/resourceGroups/rg1/providers/Microsoft.Network/trafficManagerProfiles/prof1",
														// skipping the 16 characters of "/resourceGroups/"
														// leaves "rg1/providers/…/prof1", and text up to the
														// next slash gives "rg1". The match is
														// case-sensitive.
														if( crntId.indexOf( "/resourceGroups/" ) > -1 )
														{
															String rsrceGrpTmp = crntId.substring( crntId.indexOf( "/resourceGroups/" ) + 16 );
															if( rsrceGrpTmp.indexOf( "/" ) > -1 )
															{
																rsrceGrp = rsrceGrpTmp.substring( 0, rsrceGrpTmp.indexOf( "/" ) );
																if( rsrceGrpTmp.indexOf( "/trafficManagerProfiles/" ) > -1 )
																{
																	// Skips the 24 characters of
																	// "/trafficManagerProfiles/", giving "prof1" in the
																	// example; anything after it would stay in the name.
																	// An id without this exact casing adds nothing.
																	prflName = rsrceGrpTmp.substring( rsrceGrpTmp.indexOf( "/trafficManagerProfiles/" ) + 24 );


																	if( rsrceGrp != null && rsrceGrp.trim().length() > 0 && prflName != null && prflName.trim().length() > 0 )
																	{
																		// Duplicates are not filtered; a profile listed on
																		// two pages appears twice.
																		allTrfcMngrPrfls.add( rsrceGrp + ":" + prflName );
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
				}
			}
		}
		catch( Exception e )
		{
			// Errors outside the per-item guards are only printed when isDebug is set; the partial
			// list is still returned.
			if( isDebug )
			{
				logForDebug( CONST_EXCEPTION, className, methodName, e.getMessage(), e );
			}
		}
		if( isDebug )
		{
			logForDebug( "DEBUG", className, methodName, "allTrfcMngrPrfls: " + allTrfcMngrPrfls, null );

		}
		if( isDebug_methodEntryExit )
		{
			logForDebug( "DEBUG", className, methodName, "Exited", null );
		}
		return allTrfcMngrPrfls;
	}


	/**
	 * Formats the string according to the required format.
	 *
	 * @param manString source string.
	 * @param search    token to be changed.
	 * @param repVal    replacing value for the token.
	 * @return string formatted.
	 */
	private String replace( String manString, String search, String repVal )
	{

		// Replaces every occurrence of search, left to right, without rescanning inserted text;
		// replace("a b c", " ", "%20") gives "a%20b%20c". An empty manString gives "".
		StringBuffer sb_tmp = new StringBuffer();
		try
		{
			while( manString.indexOf( search ) > -1 )
			{


				sb_tmp.append( manString.substring( 0, manString.indexOf( search ) ) + repVal );
				// Drops the text up to and including the match so the next indexOf starts after
				// the replacement.
				manString = manString.substring( manString.indexOf( search ) + search.length(), manString.length() );
			}
			// Appends whatever follows the last match; with no match this is the whole input.
			if( manString.length() > 0 )
			{
				sb_tmp.append( manString );
			}
		}
		catch( Exception r )
		{
			r.printStackTrace();
		}
		return sb_tmp.toString();
	}


	/**
	 * executes the request command and returns the response.
	 *
	 * @param command
	 * @return http response
	 */
	private String executeHttpCmd( String command )
	{
		// Returns the response body, null when no token could be obtained, or "" when the request
		// throws.
		String outputStr = "";
		String accessToken = "";
		String loginCmd = "/";
		try
		{
			// Reuses a token cached by an earlier call; only an absent or empty entry launches the
			// token process.
			accessToken = (String) azrAccessTokenHash.get( "accessToken" );
			if( accessToken == null || accessToken.length() == 0 )
			{
				accessToken = getAccessToken();
			}

			if( accessToken != null && accessToken.trim().length() > 0 )
			{
				String temp = accessToken.trim();
				// If the token text holds "#~#" after its first character, only the part before it
				// is kept as the bearer token.
				int ind = temp.indexOf( "#~#" );
				if( ind > 0 )
				{
					accessToken = temp.substring( 0, ind );
				}
			}
			// Without a token no request is sent, and the caller reads null as no data.
			if( accessToken == null || accessToken.length() == 0 )
			{
				return null;
			}

			// Caching the token here is what lets executeCmdForNextLink follow next links
			// afterwards.
			azrAccessTokenHash.put( "accessToken", accessToken );
			// "subscriptions/abc/…" becomes "/subscriptions/abc/…", a path that is sent to
			// managementTargetIp below.
			String formatCmd = loginCmd + command;
			formatCmd = validateURL( formatCmd );
			HttpClient client = null;
			HttpGet httpget = null;
			// Each call builds a new client; the proxy branch sets no timeouts, unlike
			// executeCmdForNextLink.
			if( isProxyEnabled )
			{
				// 1. Build a SSL context that represents what you want
				SSLContextBuilder builder = new SSLContextBuilder();

				// 2. Now create a factory based on your special context
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory( builder.build(), hostnameVerifier );

				// 3. Do the proxy credentials (if any on you proxy)

				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				// A non-numeric port throws NumberFormatException here; the catch below turns it
				// into an empty result.
				credsProvider.setCredentials( new AuthScope( strProxyHost, Integer.parseInt( strProxyPort ) ), new UsernamePasswordCredentials( strProxyUser, strProxyPass ) );

				// 4. Build the client with the proxy credentials and the SSL config


				client = HttpClients.custom().setDefaultCredentialsProvider( credsProvider ).setSSLSocketFactory( sslSocketFactory ).build();

				// The proxy is attached per request through RequestConfig, not on the client.
				HttpHost proxyHostObject = new HttpHost( strProxyHost, Integer.parseInt( strProxyPort ) );
				//DONE THE CLIENT

				// build the send command
				RequestConfig config = RequestConfig.custom().setProxy( proxyHostObject ).build();

				httpget = new HttpGet( formatCmd );
				httpget.setConfig( config );
			}
			else
			{
				// Registers plain and TLS socket factories for a pooling connection manager; this
				// branch does not close its client.
				HttpClientBuilder builder = HttpClientBuilder.create();
				SSLContext sslContext = new SSLContextBuilder().build();
				builder.setSslcontext( sslContext );


				//  2. Now create a factory based on your special context
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory( sslContext, hostnameVerifier );
				Registry socketFactoryRegistry =
					RegistryBuilder.create().register( "http", PlainConnectionSocketFactory.getSocketFactory() ).register( "https", sslSocketFactory ).build();

				// now, we create connection-manager using our Registry.
				//      -- allows multi-threaded use

				PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager( socketFactoryRegistry );

				builder.setConnectionManager( connMgr );

				client = builder.build();

				httpget = new HttpGet( formatCmd );
			}


			//execute get command
			HttpHost targetHost = new HttpHost( managementTargetIp, sslPort, sslProtocol );
			// The Azure Resource Manager call authenticates with the cached token as an
			// "Authorization: Bearer" header.
			httpget.setHeader( "Authorization", "Bearer " + accessToken );
			httpget.setHeader( "Content-Type", "application/json" );
			httpget.setHeader( "Cache-Control", "no-cache" );
			// The explicit target host supplies scheme, host and port, since formatCmd holds only
			// the path and query.
			HttpResponse response = client.execute( targetHost, httpget );

			//get response from the execution

			HttpEntity entity = response.getEntity();
			// The status code is not checked, so an error body from Azure is returned like a
			// normal one and parsed by the caller.
			if( entity != null )
			{
				outputStr = EntityUtils.toString( entity );
				if( outputStr == null )
				{
					outputStr = "";
				}
			}
		}

		catch( Exception e )
		{
			// After an exception the method returns "", or whatever outputStr held at that point.
			e.printStackTrace();
		}

		return outputStr;
	}


	/**
	 * Percent-encodes the characters listed in URL_percent_encoding.
	 *
	 * @param restURL
	 * @return restURL encoded URL.
	 */
	private String validateURL( String restURL )
	{
		try
		{
			// Hashtable key order is unspecified, but no escape value contains a listed character,
			// so the result does not depend on order; "%" itself is left as is.
			Enumeration en = URL_percent_encoding.keys();

			while( en.hasMoreElements() )
			{
				String key = (String) en.nextElement();
				if( key != null )
				{
					if( restURL.indexOf( key ) > -1 )
					{
						String value = (String) URL_percent_encoding.get( key );
						// replace is called only for keys present in the string.
						restURL = replace( restURL, key, value );
					}
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return restURL;
	}


	/**
	 * Obtains an access token by running GetAccessToken in a separate JVM.
	 *
	 * @return the access token, or an empty string.
	 */
	public String getAccessToken() throws Exception
	{
		String accessToken = "";
		try
		{
			// Default classpath uses ";" separators inside quotes, as used on Windows; it is
			// rebuilt below for Linux.
			String classpath = " -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-httpclient.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar;" + EgInstallInfo.getInstallDir() + "/lib/commons-logging.jar;" + EgInstallInfo.getInstallDir() + "/lib/mail.jar;" + EgInstallInfo.getInstallDir() + "/lib/gson.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/adal4j.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/commons-lang.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/json-smart.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/nimbus-jose-jwt.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/oauth2-oidc-sdk.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/content-type.jar;" + EgInstallInfo.getInstallDir() + "/lib/Azure/msal4j.jar;" + EgInstallInfo.getInstallDir() + "/agent/lib/slf4j-api.jar\"";

			String sys_os = System.getProperty( "os.name" );
			// Only an os.name equal to "linux", ignoring case, switches to the colon-separated,
			// unquoted classpath with a different jar list.
			if( sys_os.equalsIgnoreCase( "linux" ) )
			{
				classpath = " -cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:" + EgInstallInfo.getInstallDir() + "/lib/commons-httpclient.jar:" + EgInstallInfo.getInstallDir() + "/lib/commons-httpcore.jar:" + EgInstallInfo.getInstallDir() + "/lib/commons-logging.jar:" + EgInstallInfo.getInstallDir() + "/lib/mail.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/adal4j.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/commons-lang.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/nimbus-jose-jwt.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/content-type.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/msal4j.jar:" + EgInstallInfo.getInstallDir() + "/lib/Azure/oauth2-oidc-sdk.jar";
			}
			String javaVersion = System.getProperty( "java.version" );
			String heapDumpPath = "";
			// java.version is compared as text: "11.0.2" is above "10.0", while "1.8.0_292" is
			// below it because "." sorts before "0" and is then above "1.7".
			if( javaVersion.compareTo( "10.0" ) > 0 )
			{
				// Sends JVM error and heap dump files to /dev/null and turns off core dumps; NUL
				// replaces it on Windows.
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";

				if( sys_os != null && sys_os.toLowerCase().indexOf( "win" ) >= 0 )
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
			}
			else if( javaVersion.compareTo( "1.7" ) > 0 )
			{
				// Applies to versions above "1.7" but below "10.0"; this branch always uses the
				// NUL device.
				heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			// Runs the java binary of the installation's own JRE, not the one running this code.
			String javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/java ";
			String tempString = "";
			if( isProxyEnabled )
			{
				// Arguments are passed in this order: tenant, client id, secret, then proxy host,
				// port, user and password; values are joined with spaces and not quoted.
				tempString = javaPath + heapDumpPath + classpath + " GetAccessToken " + " " + tenant_id + " " + client_id + " " + client_pwd + " " + strProxyHost + " " + strProxyPort + " " + strProxyUser + " " + strProxyPass;
			}
			else
			{
				tempString = javaPath + heapDumpPath + classpath + " GetAccessToken " + " " + tenant_id + " " + client_id + " " + client_pwd;
			}

			com.egurkha.util.EgUtilities egutil = com.egurkha.util.EgUtilities.createInstance();

			if( isDebugOn )
			{
				System.out.println( "[getAccessToken] Get ExecOutputLine start time =>" + new Date() );
			}
			// Runs the command and waits for its output; the timing prints around it appear only
			// when isDebugOn is set.
			ArrayList al = egutil.getExecOutputLines( tempString );
			if( isDebugOn )
			{
				System.out.println( "[getAccessToken] Get ExecOutputLine end time =>" + new Date() );
			}



			ArrayList out = null;
			ArrayList err = null;
			// Element 0 holds the standard output lines and element 1 the error lines; fewer than
			// two elements leaves the token empty.
			if( al != null && al.size() >= 2 )
			{

				out = (ArrayList) al.get( 0 );
				err = (ArrayList) al.get( 1 );

				if( err != null && err.size() > 0 )
				{
					int errSize = err.size();
					for( int k = 0; k < errSize; k++ )
					{ // NO I18N
						String errout = (String) err.get( k );
						if( errout != null && errout.trim().length() != 0 )
						{
							errout = errout.trim();
							if( errout.indexOf( "SLF4J:" ) > -1 ) // NO I18N
							{
							}
							else if( errout.indexOf( "Instance discovery was successful" ) > -1 ) // NO I18N
							{
							}
							else
							{
							}
						}
					}
				}
				// Extract the access token from the outputStream.
				// Output stream will contain the AccessToken in the format AccessToken:<$AccessToken_value$>

				int outSize = out.size();
				for( int i = 0; i < outSize; i++ )
				{ // NO I18N
					String tok = (String) out.get( i );
					if( tok != null && tok.length() != 0 )
					{
						tok = tok.trim();
						// The first output line starting with "AccessToken:" wins; everything
						// after its first colon is returned, so "AccessToken:abc" gives "abc".
						if( tok.startsWith( "AccessToken:" ) ) // NO I18N
						{
							accessToken = tok.substring( tok.indexOf( ":" ) + 1 );
							return accessToken;
						}
					}
				}
			}
		}
		catch( Exception r )
		{
			r.printStackTrace();
		}
		// "" when no line matched or an exception was caught.
		return accessToken;
	}

	private ArrayList collectPaginatedData( String commandOutput, String requestType )
	{
		ArrayList collectMetricList = new ArrayList();
		boolean isNextLink = false;
		JsonObject json = null;
		String nextLink = "";
		try
		{
			// A page that does not parse into a JSON object makes the whole result empty, first
			// page included.
			json = getParsedJsonObject( commandOutput );
			if( json == null )
			{
				return collectMetricList;
			}
			// The raw first page is stored before any link is followed, so list order matches page
			// order.
			collectMetricList.add( commandOutput );
			// Link keys are tried in this order: "nextLink", then "@odata.nextLink", then "next";
			// only the first present is used.
			if( json.has( "nextLink" ) || json.has( "@odata.nextLink" ) || json.has( "next" ) )
			{
				nextLink = "";
				if( json.has( "nextLink" ) )
				{
					nextLink = replace( json.get( "nextLink" ).toString(), "\"", "" );
				}
				else if( json.has( "@odata.nextLink" ) )
				{
					nextLink = replace( json.get( "@odata.nextLink" ).toString(), "\"", "" );
				}
				else if( json.has( "next" ) )
				{
					nextLink = replace( json.get( "next" ).toString(), "\"", "" );
				}
				// A JSON null link prints as null, which this check treats as the last page.
				if( nextLink == null || nextLink.trim().length() == 0 || nextLink.trim().equalsIgnoreCase( "null" ) )
				{
					return collectMetricList;
				}
				// Adds the remaining pages to the same list in place.
				collectNextLinkData( nextLink, collectMetricList, requestType );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return collectMetricList;
	}

	private void collectNextLinkData( String nextLinkCmd, ArrayList collectList, String type )
	{
		try
		{
			boolean isNextLink = false;
			String metricData = "";
			// Only the "ARM" type fetches anything; any other type leaves metricData empty and
			// stops.
			if( type.equalsIgnoreCase( "ARM" ) )
			{
				metricData = executeCmdForNextLink( nextLinkCmd );
			}
			// An empty or failed fetch ends pagination silently, keeping the pages already
			// gathered.
			if( metricData == null || metricData.trim().length() == 0 )
			{
				return;
			}
			metricData = metricData.trim();
			// A page that is not a JSON object is dropped and ends pagination.
			JsonObject json = getParsedJsonObject( metricData );
			if( json == null )
			{
				return;
			}
			String nextLink = "";
			if( json.has( "nextLink" ) )
			{
				nextLink = replace( json.get( "nextLink" ).toString(), "\"", "" );
			}
			else if( json.has( "@odata.nextLink" ) )
			{
				nextLink = replace( json.get( "@odata.nextLink" ).toString(), "\"", "" );
			}
			else if( json.has( "next" ) )
			{
				nextLink = replace( json.get( "next" ).toString(), "\"", "" );
			}
			if( nextLink != null && nextLink.trim().length() > 0 )
			{
				nextLink = nextLink.trim();
				isNextLink = true;
			}
			// Added before recursing, so pages stay in request order.
			collectList.add( metricData );
			if( isNextLink )
			{
				// One recursion level per further page, so stack depth grows with the page count.
				collectNextLinkData( nextLink, collectList, type );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one next-page URL with the cached token and returns its body, "" on failure, or null
	 * when no token is cached.
	 */
	private String executeCmdForNextLink( String command )
	{
		String temp = "";
		String TokenValue = null;
		CloseableHttpClient client = null;
		HttpGet httpget = null;
		CloseableHttpResponse response = null;
		try
		{
			// No token is requested here; without a prior executeHttpCmd call the cache is empty
			// and null is returned.
			if( azrAccessTokenHash != null && azrAccessTokenHash.containsKey( "accessToken" ) )
			{
				TokenValue = (String) azrAccessTokenHash.get( "accessToken" );
			}
			if( TokenValue == null || TokenValue.length() == 0 )
			{
				return null;
			}
			// The link is escaped with the same character table as the first request.
			command = validateURL( command );
			if( isProxyEnabled )
			{
				// 1. Build a SSL context that represents what you want
				SSLContextBuilder builder = new SSLContextBuilder();

				// 2. Now create a factory based on your special context
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory( builder.build(), hostnameVerifier );

				// 3. Do the proxy credentials (if any on you proxy)

				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider.setCredentials( new AuthScope( strProxyHost, Integer.parseInt( strProxyPort ) ), new UsernamePasswordCredentials( strProxyUser, strProxyPass ) );

				// 4. Build the client with the proxy credentials and the SSL config


				client = HttpClients.custom().setDefaultCredentialsProvider( credsProvider ).setSSLSocketFactory( sslSocketFactory ).build();

				HttpHost proxyHostObject = new HttpHost( strProxyHost, Integer.parseInt( strProxyPort ) );
				//DONE THE CLIENT

				// build the send command
				RequestConfig config = RequestConfig.custom().setProxy( proxyHostObject ).build();

				httpget = new HttpGet( command );
				httpget.setConfig( config );
			}
			else
			{
				HttpClientBuilder builder = HttpClientBuilder.create();

				SSLContext sslContext = new SSLContextBuilder().build();
				builder.setSslcontext( sslContext );


				//  2. Now create a factory based on your special context
				X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory( sslContext, hostnameVerifier );
				Registry socketFactoryRegistry =
					RegistryBuilder.create().register( "http", PlainConnectionSocketFactory.getSocketFactory() ).register( "https", sslSocketFactory ).build();

				// now, we create connection-manager using our Registry.
				//      -- allows multi-threaded use

				PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager( socketFactoryRegistry );

				builder.setConnectionManager( connMgr );
				// 100 seconds becomes 100000 ms for connect, pool-wait and socket timeouts; these
				// apply only without a proxy.
				RequestConfig config = RequestConfig.custom().setCookieSpec( "easy" ).setConnectTimeout( AzureAPITimeOut * 1000 ).setConnectionRequestTimeout( AzureAPITimeOut * 1000 ).setSocketTimeout( AzureAPITimeOut * 1000 ).build();
				client = builder.setDefaultRequestConfig( config ).build();

				httpget = new HttpGet( command );
			}

			// The request goes to managementTargetIp on port 443 over https.
			HttpHost targetHost = new HttpHost( managementTargetIp, sslPort, sslProtocol );

			Date startDate = null;
			long startTime = 0;

			if( isDebug )
			{
				startDate = new Date();
				startTime = startDate.getTime();
			}

			httpget.setHeader( "Authorization", "Bearer " + TokenValue );
			httpget.setHeader( "Content-Type", "application/json" );
			httpget.setHeader( "Cache-Control", "no-cache" );

			// The status code is not checked; any body is handed to the caller for parsing.
			response = client.execute( targetHost, httpget );

			//get response from the execution

			HttpEntity entity = response.getEntity();

			if( entity != null )
			{
				temp = EntityUtils.toString( entity );
				if( temp == null || temp.trim().length() == 0 )
				{
					temp = "";

				}
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Response and client are closed whether or not the request failed; errors while
				// closing are ignored.
				if( response != null )
				{
					response.close();
				}
			}
			catch( Exception e )
			{
			}

			try
			{
				if( client != null )
				{
					client.close();
				}
			}
			catch( Exception e )
			{
			}
		}
		return temp;
	}

	private JsonObject getParsedJsonObject( String inputStr )
	{
		JsonObject object = null;
		try
		{
			// Lenient mode lets Gson accept loosely formed JSON such as unquoted names.
			JsonReader reader = new JsonReader( new StringReader( inputStr ) );
			reader.setLenient( true );
			JsonParser parser = new JsonParser();
			JsonElement jsonElement = parser.parse( reader );
			// Arrays and primitives return null, as do parse failures, which callers read as an
			// unusable page.
			if( jsonElement != null && jsonElement.isJsonObject() )
			{
				object = jsonElement.getAsJsonObject();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return object;
	}


	/**
	 * Prints a timestamped line to standard output; when a Throwable is given the level argument
	 * is replaced by "EXCEPTION" and the stack trace goes to standard error.
	 */
	private static void logForDebug( String level, String className, String methodName, String message, Throwable t )
	{
		try
		{
			// Uses a 12-hour clock without AM/PM, for example "Mar 05, 2024 03:07:09.123" style
			// text.
			String curDate = new SimpleDateFormat( "MMM dd, yyyy hh:mm:ss.SSS" ).format( new Date() );
			if( t == null )
			{
				System.out.println( curDate + " : " + level + " : " + className + ": " + methodName + " : " + message );
			}
			else
			{
				System.out.println( curDate + " : " + CONST_EXCEPTION + " : " + className + ": " + methodName + " : " + t.getMessage() );
				t.printStackTrace( System.err );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( System.err );
		}
	}

}
