/*
 * Command-line probe that opens an HTTPS connection to a host and prints JSSE debug tracing while
 * it runs. args[0] is the host, optional args[1] the port (default 443) and args[2] the timeout in
 * milliseconds (default 60000); values that fail to parse keep the defaults. main installs the
 * custom trust manager and host name verifier as HttpsURLConnection defaults before opening the
 * URL. It then hands the connection to an HttpHelper thread and polls that helper's done flag
 * until it is set or the timeout passes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.IniFile;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class checkSSLCert
{
	public static void main(String[] args)
	{					
		
		final long HTTP_CONNECT_TIMEOUT = 60000;

		int port = 443;
		long timeout = HTTP_CONNECT_TIMEOUT;
		
		try {
			if (args.length>1)
			{
				try {
					port = Integer.parseInt(args[1]);	
				} catch (Exception e) {}			
			}		
					
			if (args.length>2)
			{
				try {
					timeout = Integer.parseInt(args[2]);
				} catch (Exception e) {}
			}
		
			//	turn on all SSL debugging
			EgSSL.getInstance().enableSSL();
			System.setProperty("javax.net.debug", "ssl,handshake,data,trustmanager");
			
			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			
			try {
				//  Do the SSL handshake.
				
				// Create the custom trust manager
				TrustManager[] trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
				
				// Install the custom trust manager
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				
				// Create the custom host name verifier
				HostnameVerifier allHostsValid = new MyHostnameVerifier();
				
				// Install the custom host name verifier
				HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);

				URL myURL = new URL("https://" + args[0] +":"+port);
				
				HttpURLConnection con = (HttpURLConnection) myURL.openConnection();						
				HttpHelper helper = new HttpHelper(con, null);
				Thread t = helper;
				long start = System.currentTimeMillis();
				long now;
	
				int i = 0;
				long pollInterval = 250;
				// Polls every 250 ms and returns as soon as done is set, otherwise it breaks once
				// more than timeout ms have elapsed, so 60000 allows about 240 polls.
				while (true) {
					suspendForPeriod(pollInterval);
					if (helper.done)
						return;
					now = System.currentTimeMillis();
					if (((now - start) > timeout))
						break;
				}
				
				// timed out: stop the helper thread
				helper.interrupt();
				Thread.yield();
				helper.stop();
				helper =  null;
				t = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {}			
	}	
	
	/**
	 * Sleeps until howLong ms have passed by the wall clock, sleeping again for the remainder if
	 * woken early; a remainder under 25 ms is raised to 25, so the wait can overrun by up to 25
	 * ms.
	 */
	private static void suspendForPeriod(long howLong) {
		long stopTime = System.currentTimeMillis() + howLong;
		while (howLong > 0) {
			if (howLong < 25)
				howLong = 25;
			try { Thread.sleep(howLong); } catch (Exception e) {}
			howLong = stopTime - System.currentTimeMillis();
		}
	}
	
	/**
	 * Loads the provider class named by SecurityProvider in the SUNSSL section (IBMSSL on AIX) of
	 * the agent's eg_ssl.ini, falling back to the manager's file; with neither file present or an
	 * empty value it uses com.sun.net.ssl.internal.ssl.Provider.
	 */
	private static void setSecurityProvider() {				
		java.security.Provider provider = null;
		String providerName = "";		
		boolean defaultprovider = false;
		String os = System.getProperty("os.name");
		
		String sslKey = "SUNSSL";
		if (os!=null && os.equalsIgnoreCase("aix")) 
			sslKey = "IBMSSL";
	
		try {
			String filename = EgInstallInfo.getInstallDir()+"/agent/config/eg_ssl.ini";
			File f = new File(filename);
			
			if (!f.exists()) {
				filename = EgInstallInfo.getInstallDir()+"/manager/config/eg_ssl.ini";
				f = new File(filename);
				if (!f.exists()) {
					defaultprovider = true;
					providerName = "com.sun.net.ssl.internal.ssl.Provider";				
				}
			}
			
			if (!defaultprovider) {
				IniFile ini = new IniFile(filename);
				providerName = ini.getValue(sslKey, "SecurityProvider");
				if (providerName == null || providerName.equals(""))
					providerName = "com.sun.net.ssl.internal.ssl.Provider";
			}
			
			provider = (java.security.Provider) Class.forName(providerName).getConstructor().newInstance();
			Security.addProvider(provider);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
