/*
 * Command-line tool that gets an access token for a caller-chosen authority and resource through
 * the MSAL4J client-credentials flow, printing "AccessToken:<token>#~#<ms left>". The arguments
 * are tenant ID, client ID, encrypted client secret, authority URL and resource URL, optionally
 * followed by proxy host, port, user and password. The constructor does all the work, and main
 * exits with status 0 afterwards.
 */
package unnamed;

import com.eg.EgCrypt;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientSecret;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.Collections;
import java.util.Set;

public class GetAccessTokenForAAD 
{
	private String tenantID="";
	private String clientID="";
	private String clientPwd="";
	
	private String authorityUrl = "";
	private String resourceUrl = "";
	
	private String proxyHost = "";
	private String proxyPort = "";
	private String proxyUser = "";
	private String proxyPwd = "";
	
	public GetAccessTokenForAAD(String args[])
	{
		// Fewer than five arguments prints the usage text and returns before any network call.
		if ( args.length < 5 )
		{
			System.out.println("[GetAccessTokenForAAD] not having credentials. <Tenant_ID> <Client_ID> <Client_pwd> <Authority_URL> <Resource_URL>");
			return;
		}
		
		tenantID = new String(args[0]);
		clientID = new String(args[1]);
		clientPwd = new String(args[2]);
		
		if(clientPwd!=null && clientPwd.trim().length()>0)
			clientPwd = EgCrypt.decrypt(clientPwd.trim());
		
		authorityUrl = new String(args[3]);
		resourceUrl = new String(args[4]);
		
		// Proxy fields are read only when all four proxy arguments are present (nine or more in
		// total); otherwise the request goes direct.
		if(args.length >=9)
		{
			proxyHost = new String(args[5]);
			proxyPort = new String(args[6]);
			proxyUser = new String(args[7]);
			proxyPwd = new String(args[8]);
		}
		
		ConfidentialClientApplication confidentialApp = null;
		
		try 
		{
			String authority = authorityUrl+"" + tenantID;
			Set<String> scope = Collections.singleton(resourceUrl+"/.default");
			
			IClientSecret clientSecret = ClientCredentialFactory.createFromSecret(clientPwd);
			
			// These empty the JDK's default ban on Basic proxy authentication, so proxy
			// credentials can be sent when tunnelling.
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "false");
	        System.setProperty("jdk.http.auth.proxying.disabledSchemes", "false");
	       
			if(proxyHost!=null && proxyHost.trim().length()>0 && !proxyHost.equalsIgnoreCase("none")
			 &&	proxyPort!=null && proxyPort.trim().length()>0 && !proxyPort.equalsIgnoreCase("none"))
			{
				 Proxy proxy = getProxy(proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPwd);
					
				 confidentialApp = ConfidentialClientApplication.builder(clientID, clientSecret).authority(authority).proxy(proxy).build();
			}
			else
			{
					// without proxy
					confidentialApp = ConfidentialClientApplication.builder(clientID, clientSecret).authority(authority).build();
			}
			
			IAuthenticationResult result = null; 
			// join() blocks until the token call completes; any failure is printed by the catch
			// and no token line appears.
			result = confidentialApp.acquireToken(ClientCredentialParameters.builder(scope).build()).join();
			
			if (result != null) 
			{
				long currentTime = System.currentTimeMillis();
				long expiresIn = result.expiresOnDate().getTime() - currentTime ;
				
				
				System.out.println("AccessToken:" +result.accessToken() +"#~#" +expiresIn);
			}
			
		} 
		catch (Exception ex) 
		{
		    ex.printStackTrace();
		}
	}
	
	/**
	 * Sets the process-wide default Authenticator, so every later authentication challenge in this
	 * JVM gets these proxy credentials; returns null for a blank host.
	 */
	public Proxy getProxy(String HOST, int PORT, String username, String password) 
	{  
	    if (HOST != null && HOST.trim().length()!= 0) 
	    { 
	        Authenticator authenticator = new Authenticator() 
	        {  
	            public PasswordAuthentication getPasswordAuthentication() 
	            {  
	                return (new PasswordAuthentication(username, password.toCharArray()));  
	            }  
	        }; 
	        Authenticator.setDefault(authenticator);             
	        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(HOST, PORT));     
	    } 
	    return null;
	}
	
	public static void main(String[] args)
	{
		try
		{
			new GetAccessTokenForAAD(args);
			System.exit(0);
		}
		catch(Exception e)
		{
			
		}
	}
}
