/*
 * Command-line tool that requests an Azure management access token through the MSAL4J
 * client-credentials flow and prints it with its remaining lifetime in milliseconds. The number of
 * arguments chooses the layout: 3 is tenant, client ID and encrypted secret; 4 is tenant, client
 * ID, user name and password; 7 and 8 add proxy host, port, user and password after those. The
 * constructor does all the work, and main exits with status 0.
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

public class GetAccessTokenForCSP 
{
	private String tenantID="";
	private String clientID="";
	private String clientPwd="";
	
	private String userName = "";
	private String password = "";
	
	private String proxyHost="";
	private String proxyPort="";
	private String proxyUser="";
	private String proxyPwd="";
	
	private boolean isUserCredential=false;
	
	public GetAccessTokenForCSP(String args[])
	{
		if (args.length < 3 )
		{
			System.out.println("[GetAccessTokenForCSP] not having credentials. <Tenant_ID> <Client_ID> <Client_pwd>");
			return;
		}
		
		// Argument counts other than 3, 4, 7 and 8 match no branch, leaving every field at its
		// empty default.
		if (args.length==3)
		{
			tenantID = new String(args[0]);
			clientID = new String(args[1]);
			clientPwd = new String(args[2]);
		}		
		else if (args.length==4)
		{
			tenantID = new String(args[0]);
			clientID = new String(args[1]);
			userName = new String(args[2]);
			password = new String(args[3]);
			// In the user-name layouts, clientPwd keeps its empty default and is skipped by the
			// decryption below.
			isUserCredential=true;
		}
		else if(args.length ==7)
		{
			tenantID = new String(args[0]);
			clientID = new String(args[1]);
			clientPwd = new String(args[2]);
			
			proxyHost = new String(args[3]);
			proxyPort = new String(args[4]);
			proxyUser = new String(args[5]);
			proxyPwd = new String(args[6]);
		}
		else if(args.length==8)
		{
			tenantID = new String(args[0]);
			clientID = new String(args[1]);
			userName = new String(args[2]);
			password = new String(args[3]);
			
			proxyHost = new String(args[4]);
			proxyPort = new String(args[5]);
			proxyUser = new String(args[6]);
			proxyPwd  = new String(args[7]);
			isUserCredential=true;
		}
		
		// Only a non-blank secret is decrypted, and it is trimmed first.
		if(clientPwd!=null && clientPwd.trim().length()>0)
			clientPwd = EgCrypt.decrypt(clientPwd.trim());
		
		ConfidentialClientApplication app = null;
				
		try 
		{
			// The authority is the public Azure AD endpoint for the tenant, and the ".default"
			// scope asks for the permissions already granted to the app on the management API.
			String authority = "https://login.windows.net/"+tenantID;
			Set<String> scope = Collections.singleton("https://management.azure.com/.default");
			
			IClientSecret clientSecret = null;
			
			clientSecret = ClientCredentialFactory.createFromSecret(clientPwd);
			
			// Setting these to a value that names no scheme lifts the JDK's default ban on Basic
			// proxy authentication.
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "false");
	        System.setProperty("jdk.http.auth.proxying.disabledSchemes", "false");
	       
			 // A host or port of "none" means no proxy; a non-numeric port throws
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
			result = app.acquireToken(ClientCredentialParameters.builder(scope).build()).join();
			
			if (result != null) 
			{
				long currentTime = System.currentTimeMillis();
				// The remaining lifetime is in milliseconds: a token expiring 90 minutes from now
				// prints about 5400000 after "#~#".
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
	 * Installs a JVM-wide default Authenticator returning the proxy user and password, and returns
	 * null for a blank host.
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
			new GetAccessTokenForCSP(args);
			System.exit(0);
		}
		catch(Exception e)
		{
			
		}
	}
}
