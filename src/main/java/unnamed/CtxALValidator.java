/*
 * Checks whether an App Layering manager can be reached and logged into with the given settings,
 * and produces status messages. The constructor parses arguments of the form -name:value into
 * host, port, credentials, domain and the SSL flag. It then runs validate at once, so
 * getValidationMsgs is ready right after construction. validate calls getConnection, which logs in
 * and out through CtxAppLayerHelper and records a reason in message. validate then adds
 * 'label$#$result' entries based on that outcome and on host reachability.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CtxALValidator extends EgServerValidator 
{
	private String host = "",
				   port = "",
				   insight_username = "",
				   insight_password = "",
				   domain = "";
	
	private boolean isSSL = false;
	
	private String message = "";
	/**
	 * Each entry is 'label$#$result'; validate appends two per call when no exception occurs.
	 */
	private ArrayList validationMsgs = new ArrayList();
	private static String sync = new String("AL");
	
	public CtxALValidator( String[] args, Boolean isWizard )
	{
		super(args);
		if ( args != null && args.length > 0 )
		{
			for ( int i=0; i<args.length; i++ )
			{
				String param = (String)args[i];
				// The name is the text before the first colon and the value is everything after
				// it, so '-port:8443' yields port '8443' and values may themselves contain colons.
				// An argument without a colon throws here, and the constructor fails.
				String name = param.substring( 0, param.indexOf(":") );
				String val = param.substring( param.indexOf(":") + 1 );
				String tmpName = name.trim();
				
				if( tmpName!=null && tmpName.equalsIgnoreCase( "-host") )
				{					this.host = val;
				}
				else if( tmpName!=null && tmpName.equalsIgnoreCase( "-port") )
				{					this.port = val;
				}
				else if( tmpName!=null && tmpName.equalsIgnoreCase( "-Username") )
				{					this.insight_username = val;
				}
				else if( tmpName!=null && tmpName.equalsIgnoreCase( "-Password") )
				{
					// The password arrives encrypted; after EgCrypt.decrypt, everything from the
					// '~EG~' marker onward is dropped.
					val = EgCrypt.decrypt(val);
					if(val.indexOf("~EG~") != -1)				
						val = val.substring(0,val.indexOf("~EG~"));															
					this.insight_password = val;
				}
				else if( tmpName!=null && tmpName.equalsIgnoreCase( "-Domain") )
				{					this.domain = val;
				}
				else if( tmpName!=null && tmpName.equalsIgnoreCase( "-ssl") )
				{
					String tmpIsSSL = val;
					if ( tmpIsSSL != null && tmpIsSSL.trim().length() > 0 ){
						// 'true' or 'yes' in any letter case enables SSL; other or blank values
						// disable it.
						if ( tmpIsSSL.trim().equalsIgnoreCase("true") || tmpIsSSL.trim().equalsIgnoreCase("yes") )
							isSSL = true;
						else
							isSSL = false;
					}
					else
						isSSL = false;
				}
			}
		}
		validationMsgs = new ArrayList();
		validate();
	}

	public void validate()
	{
		try
		{ 
			if( !getConnection( this.host, this.port, this.insight_username, this.insight_password, this.domain ) )
			{
				// On login failure, reachability decides the messages. A reachable host gets the
				// reason held in message; an unreachable one is reported as a host problem.
				if( isIPReachable() )
				{
					validationMsgs.add( "Citrix App Layering Connectivity$#$" + "Failed - " + message);
					validationMsgs.add("Host IP/Name$#$" + "OK");
				}
				else
				{
					validationMsgs.add( "Citrix App Layering Connectivity$#$" + "Failed" );
					validationMsgs.add("Host IP/Name$#$" + "Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
				}
			}
			else
			{
				validationMsgs.add( "Citrix App Layering Connectivity$#$OK" );
				validationMsgs.add( "Host IP/Name$#$" + "OK" );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	
	public boolean getConnection( String host, String port, String userName, String password, String domain )
	{
		boolean connected = false;
		CtxAppLayerHelper helper = null;
		
		String PROTOCOL_HTTP = "http";
		if ( isSSL ){
			PROTOCOL_HTTP = "https";
			installSSL();
		}
		
		try{
			String login = domain + "\\" + userName;
			helper = new CtxAppLayerHelper( host, port, login, password, isSSL );
			if ( helper != null ){
				connected = helper.loginToALManager();
				if ( connected )
					this.message = "Connected";
				else 
					this.message = "Invalid username or password";
			}
		}
		catch(Exception e){
			System.out.println( "[CtxALValidator] Exception occured : " + getStackTraceAsString(e) );
			// An exception puts the full stack trace into message, which validate shows after
			// 'Failed - ' when the host is reachable.
			message = getStackTraceAsString(e);
			return false;
		}
		finally {
			// Logout runs after every login attempt, whether it succeeded or not.
			if ( helper != null )
				helper.logoutFromALManager();
		}
		return connected ;
	}
	
	/**
	 * Replaces the process-wide HTTPS defaults with MyX509TrustManager and MyHostnameVerifier,
	 * locked on a static object. It runs on every getConnection call while SSL is on.
	 */
	public void installSSL()
	{
		synchronized(sync){
			try{
				EgSSL obj = EgSSL.getInstance();
				obj.enableSSL();

				SSLSocketFactory sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
				TrustManager[] tm = new TrustManager[1];					
				tm[0] = new MyX509TrustManager();
				KeyManager[] km = null;											
				SSLContext sslContext = SSLContext.getInstance( "SSL" );
				sslContext.init( km, tm, new SecureRandom() );
				
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());					
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				this.isSSL = true;
			}
			catch( Exception e ){
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList getValidationMsgs()
	{
		return validationMsgs;
	}
	
	public static void main(String[] args)
	{		
		// Validation runs inside the constructor, so the messages are complete once it returns.
		CtxALValidator ctxalValidator = new CtxALValidator(args, new Boolean(true));
		ArrayList msgs = ctxalValidator.getValidationMsgs();
	}
}
