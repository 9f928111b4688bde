/*
 * Command-line tool that gets an Azure management access token through the MSAL4J
 * client-credentials flow and prints it as "AccessToken:<token>#~#<ms left>". The constructor does
 * all the work: it reads the tenant, client ID and encrypted client secret from the arguments,
 * decrypts the secret, optionally routes through an HTTP proxy, requests the token and prints one
 * line. main then exits with status 0 whatever happened.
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

public class GetAccessToken 
{
	private String tenantID="";
	private String clientID="";
	private String clientPwd="";
	
	private String proxyHost="";
	private String proxyPort="";
	private String proxyUser="";
	private String proxyPwd="";
	
	public GetAccessToken(String args[])
	{
		// With fewer than three arguments, only the usage text is printed and no token line is
		// written.
		if (args.length < 3)
		{
			System.out.println("[GetAccessToken] not having credentials. <Tenant_ID> <Client_ID> <Client_pwd>");
			return;
		}
		
		tenantID = new String(args[0]);
		clientID = new String(args[1]);
		clientPwd = new String(args[2]);
		
		if(clientPwd!=null && clientPwd.trim().length()>0)
			clientPwd = EgCrypt.decrypt(clientPwd.trim());
		
		// Proxy settings come from arguments 3 to 6 only when at least seven are given; otherwise
		// the empty defaults make the request go direct.
		if(args.length >=7)
		{
			proxyHost = new String(args[3]);
			proxyPort = new String(args[4]);
			proxyUser = new String(args[5]);
			proxyPwd  = new String(args[6]);
		}
		
		ConfidentialClientApplication app = null;
				
		try 
		{
			String authority = "https://login.windows.net/"+tenantID;
			Set<String> scope = Collections.singleton("https://management.azure.com/.default");
			
			IClientSecret clientSecret = ClientCredentialFactory.createFromSecret(clientPwd);
			
			// Setting these lists to a value that names no scheme re-enables Basic authentication,
			// which the JDK disables by default for proxy tunnelling.
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "false");
	        System.setProperty("jdk.http.auth.proxying.disabledSchemes", "false");
	       
			 // A host or port of "none" also means no proxy. A port that is not a number throws
			 // NumberFormatException, which the catch below prints.
			 if(proxyHost!=null && proxyHost.trim().length()>0 && !proxyHost.equalsIgnoreCase("none")
				 &&	proxyPort!=null && proxyPort.trim().length()>0 && !proxyPort.equalsIgnoreCase("none"))
			 {
				 	Proxy proxy = getProxy(proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPwd);
				 	
				 	app = ConfidentialClientApplication.builder(clientID, clientSecret).authority(authority).proxy(proxy).build();
			 }
			 else
			 {
				 	app = ConfidentialClientApplication.builder(clientID, clientSecret).authority(authority).build();
			 }
			
			IAuthenticationResult result = null; 
			// join() blocks until MSAL finishes; a failed request surfaces as an exception that
			// reaches the catch, so no token line is printed.
			result = app.acquireToken(ClientCredentialParameters.builder(scope).build()).join();
			
			if (result != null) 
			{
				long currentTime = System.currentTimeMillis();
				// expiresIn is in milliseconds: a token expiring one hour from now gives about
				// 3600000.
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
	 * Sets the JVM-wide default Authenticator to answer every challenge with the proxy
	 * credentials; returns null for a blank host.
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
			new GetAccessToken(args);
			System.exit(0);
		}
		catch(Exception e)
		{
			
		}
	}
}
