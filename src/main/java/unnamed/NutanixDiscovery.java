/*
 * Discovers the hosts behind a cluster management REST API and groups them by hypervisor type, and
 * by whether their running guests look like server or desktop workloads.
 * getNutanixServersFromPrismCenter posts a cluster listing query, and parseV3clusterData turns the
 * reply into a table of cluster name to external IP. getNutanixServers then runs once per cluster
 * on a fresh instance. It fetches the host list and the VM list with the GET form of getData;
 * parseData buckets the hosts by hypervisor type, and parseVMData splits those buckets by the
 * guest OS names of each host's running VMs. Both getData forms hand the connection to a
 * ConnectionThread, wait through checkForTimeout, and leave the last opened connection in the
 * shared connection field for disconnect.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Instance fields hold the target and credentials of the latest call, so one instance serves one
 * discovery run at a time.
 */
public class NutanixDiscovery 
{
	/**
	 * Connect timeout in milliseconds for the POST form of getData, ten minutes; the GET form sets
	 * its own 60 s values, and checkForTimeout bounds the overall wait separately.
	 */
	private int connTimeOut = 600000; 
	/**
	 * Read timeout for the POST form, fifteen minutes.
	 */
	private int readTimeout = 900000;
	
    /**
     * Path of the cluster listing endpoint, appended after scheme, host and port.
     */
    String prefixcl = "/api/nutanix/v3/clusters/list"; 
    /**
     * JSON body posted to that endpoint: asks for cluster entities, at most 100 of them starting
     * from offset 0, so clusters beyond the first 100 are not requested.
     */
    String payload = "{\"kind\":\"cluster\",\"length\":100,\"offset\":0}";
    
    /**
     * Base path for the GET queries; getNutanixServers appends hosts or vms to it.
     */
    public String prefix = "/PrismGateway/services/rest/v1/";
    /**
     * Holds the connection opened by the most recent getData call on this instance.
     */
    public HttpURLConnection connection = null;
	
	public String strAcropolisIp = "";
	public String strCtrollVmIp = "";
	public String userName = "";
	public String password = "";
	public String strWebPort = "";
	public String strSSL = "";
	public String strCVMIp = "";
	/**
	 * Starts true; only the GET form of getData changes it, resetting it to true on entry and
	 * setting false on an SSL setup failure, a non-200 reply or an exception.
	 */
	public boolean connState = true;
	
	/**
	 * Returns a table keyed by the ids built in getNutanixServers, each mapped to that cluster's
	 * hypervisor group table; the table is empty when no clusters were found, and null comes back
	 * if an exception escapes. The listing call sends the password unchanged, while the
	 * per-cluster calls pass it through EgCrypt.decrypt.
	 */
	public Hashtable getNutanixServersFromPrismCenter( String strCVMIp, String userName, String password, String strWebPort, String strSSL)
	{
		// Separate instance for the per-cluster queries, so their connection and connState stay
		// off this object.
		NutanixDiscovery nutanixDiscovery = new NutanixDiscovery();
		Hashtable ht_finalnutanixservers = new Hashtable();
		this.strCVMIp = strCVMIp;
		this.userName = userName;
		this.password = password;
		this.strWebPort = strWebPort;
		this.strSSL = strSSL;
		String httpURL= "";

		try{
			ArrayList resultset = new ArrayList();
            Hashtable ht_prism_cluster = new Hashtable();  // key = cluster name, value = cluster external IP

            // Only true or yes, ignoring case, selects https; any other value gives plain http.
            if (strSSL.equalsIgnoreCase("true") || strSSL.equalsIgnoreCase("yes"))
                httpURL = "https://" + strCVMIp + ":" + strWebPort + prefixcl;
            else
            	httpURL = "http://" + strCVMIp + ":" + strWebPort + prefixcl;

            if( httpURL != null && httpURL.length() > 0 )
				resultset = getData(userName, password, httpURL, payload );
			
			// Each list element is taken as one JSON reply body, and every pass replaces
			// ht_prism_cluster with the table parsed from that element.
			if( resultset != null && resultset.size() > 0)
			{
				int resultsetSize = resultset.size();
				for( int r = 0; r < resultsetSize; r++)
				{
					String clUUID = (String)resultset.get(r);
					ht_prism_cluster = parseV3clusterData(clUUID );
				}
			}

			if( ht_prism_cluster != null && ht_prism_cluster.size() > 0)
			{
				Enumeration clusterServerNames = ht_prism_cluster.keys();
				while( clusterServerNames.hasMoreElements())
				{
					String clusterName = (String)clusterServerNames.nextElement();
					String _StrCVMIp = (String)ht_prism_cluster.get(clusterName);
					// Each cluster is queried at its own external IP with the same port, SSL
					// choice and credentials, and its name becomes part of the result key.
					Hashtable ht_allNutanixServers = nutanixDiscovery.getNutanixServers( _StrCVMIp, userName, password, strWebPort, strSSL, clusterName);
					if(ht_allNutanixServers != null && ht_allNutanixServers.size()>0)
					{
						// Results from different clusters land under distinct keys as long as
						// their address and name pairs differ.
						ht_finalnutanixservers.putAll(ht_allNutanixServers);
					}
				}
			}
			return ht_finalnutanixservers;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	
	}
	
	/**
	 * Reads status.name and status.resources.network.external_ip from each entity and returns them
	 * as a one-entry table of name to IP. Both variables carry over between entities and the put
	 * happens once after the loop, so the entry holds the values seen last.
	 */
	public Hashtable parseV3clusterData( String sb )
    {
		Hashtable ht_prism_cluster = new Hashtable();
		try
		{
			ArrayList aHosts = new ArrayList();	
			// stringToJSON returns null on unparseable text; the following map.get then throws,
			// and the outer catch returns null.
			Map map = stringToJSON(sb);  // converts string to JSON
			JSONArray entityArray = (JSONArray)map.get("entities");
			Iterator itr1 = null;
			itr1 = entityArray.iterator();
			String strclName = null;
			String strclIP = null;
			while( itr1.hasNext() )
			{
				Map statusMap = (java.util.Map)itr1.next();
				try 
				{
					// An empty entity map ends parsing and returns null for the whole reply, while
					// an exception inside one entity is swallowed and the loop moves on.
					if(statusMap != null && statusMap.size() != 0)
					{ 
						if( statusMap != null && statusMap.get("status") != null)
                        {
                           	JSONObject statusMap2 = (JSONObject)statusMap.get("status");
                           	if( statusMap2 != null && statusMap2.get("name") != null)
                           		strclName = (String)statusMap2.get("name");
                           	
                           	if( statusMap2 != null && statusMap2.get("resources") != null)
                           	{ 
	                            JSONObject nw = (JSONObject)statusMap2.get("resources");
	                            if( nw != null && nw.get("network") != null)
	                            {	     
	                            	JSONObject nw1 = (JSONObject)nw.get("network");
	                            	if(nw1 != null && nw1.get("external_ip") != null)
	                            		strclIP = (String)nw1.get("external_ip");
	                            }
                        	}
                        }    
					}	
					else
						return null;
				} 
				catch( Exception e1 ) {  	}
			}// while
			// Hashtable rejects null keys and values, so a reply with no name or no external_ip
			// throws here and the method returns null.
			ht_prism_cluster.put(strclName, strclIP);
			System.out.println(" [NutanicDiscovery] ht_prism_cluster : "+ht_prism_cluster);
		} 
		catch( Exception e ) 
		{
			e.printStackTrace();
			return null;
		}			
		return ht_prism_cluster;
	}
	
	/**
	 * POSTs payload as JSON with Basic authentication and returns the reply bodies gathered by
	 * ConnectionThread. It returns null when the thread did not finish in time or the request
	 * setup threw.
	 */
	public ArrayList getData( String userName, String password, String wsdlUrl, String payload ) 
	{
		System.out.println(" [NutanicDiscovery] wsdlUrl = "+wsdlUrl+"\tuserName ="+userName);
		HttpsURLConnection  conn = null;
		int responseCode = 0;
		ArrayList result = null;
		try 
		{
			// For https, installs an SSLContext built with MyX509TrustManager and
			// MyHostnameVerifier through the static HttpsURLConnection defaults, so the change
			// also applies to every HttpsURLConnection opened later in the process.
			if(wsdlUrl.startsWith("https"))
			{
				EgSSL.getInstance();
				EgSSL.enableSSL();
			
				SSLSocketFactory sslFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				TrustManager trustManager = null; 	
				trustManager = new MyX509TrustManager();
				KeyManager[]   keyManagers = null; 
				TrustManager[] trustManagers = new TrustManager[]{trustManager};
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(keyManagers, trustManagers, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
	try
		{
			URL url = new URL(wsdlUrl);
			// The credential is the Base64 of user:password, encoded with the platform default
			// charset; for user a and password b the header becomes Basic YTpi.
			byte[] encodedPassword = (userName + ":" + password).getBytes();
			encodedPassword = Base64.encodeBase64(encodedPassword);
			String userPassword = new String(encodedPassword);
			// Stored in the shared field so disconnect can close it later.
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(connTimeOut);
			connection.setReadTimeout(readTimeout);

			connection.setRequestProperty("Authorization", "Basic " + userPassword);
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json; charset=UTF-8");

             OutputStreamWriter out = null;
             try 
             { 
            	 // If the output stream cannot be opened, the error is only printed and the
            	 // request continues without a body.
            	 out = new OutputStreamWriter(connection.getOutputStream());   
             } catch( IOException se) { se.printStackTrace();}
             System.out.println(" Out : "+out);
             if( out != null )
            {   out.write(payload); // POST data
             	out.close();
            }
			//Read the result
             com.eg.ConnectionThread ct = new com.eg.ConnectionThread(connection, false, (ArrayList) null);
        	 // Despite the name, checkForTimeout returns true when the thread finished, so the
        	 // branch below runs on completion.
        	 boolean timedOut  = false;
        	 int c = 0;
        	 timedOut  = checkForTimeout(ct);
        	 StringBuilder sb = new StringBuilder();
        	 if(timedOut)
        	{
        	   responseCode = ct.code;	
              System.out.println(" [NutanicDiscovery] responseCode ==> "+responseCode); 
            // A non-200 code is only logged; ct.data is still returned, so callers may receive an
            // error body.
            if( responseCode != 200 )
                 System.err.println( "Error in [NutanicDiscovery] getData method REST URL connection ..." + responseCode);
            result = ct.data; 
       }
       System.out.println(" [NutanicDiscovery] output ==> "+result);
    }
    catch (Exception e)
    {
       System.out.println(" [NutanicDiscovery] exception occured while connecting to the nutanix server for "+wsdlUrl+"\tuser ="+userName );
       e.printStackTrace();
    }
    return result;
}
	
	/**
	 * Queries hosts and then VMs at one cluster address. It returns a single-entry table whose key
	 * identifies the cluster and whose value is parseVMData's group table, or null on an
	 * exception.
	 */
	public Hashtable getNutanixServers( String strCVMIp, String userName, String password, String strWebPort, String strSSL, String clName)
	{
		this.strCVMIp = strCVMIp;
		this.userName = userName;
		this.password = password;
		this.strWebPort = strWebPort;
		this.strSSL = strSSL;
		Hashtable hsServerList = new Hashtable();

		try 
		{
			ArrayList resultset_Hosts = new ArrayList();
			ArrayList resultset_VMs = new ArrayList();
			String httpURL_Hosts="";
			String httpURL_VMs="";
			
			if (strSSL.equalsIgnoreCase("true") || strSSL.equalsIgnoreCase("yes")) 
			{
				httpURL_Hosts = "https://" + strCVMIp + ":" + strWebPort + prefix + "hosts";
				httpURL_VMs = "https://" + strCVMIp + ":" + strWebPort + prefix + "vms";
			} 
			else 
			{
				httpURL_Hosts = "http://" + strCVMIp + ":" + strWebPort + prefix + "hosts";
				httpURL_VMs = "http://" + strCVMIp + ":" + strWebPort + prefix + "vms";
			}
			
			if( httpURL_Hosts != null && httpURL_Hosts.length() > 0 )
				resultset_Hosts = getData(userName, password, httpURL_Hosts );
			
			// The VM query runs only when the host query gave a non-null list; otherwise both
			// lists stay empty and the id maps to an empty table.
			if(resultset_Hosts!=null)
			{
				if( httpURL_VMs != null && httpURL_VMs.length() > 0 )
					resultset_VMs = getData(userName, password, httpURL_VMs );
			}
			
			Hashtable ht_allHostServer = new Hashtable();
			
			if( resultset_Hosts != null && resultset_Hosts.size() > 0)
			{
				int resultsetSize = resultset_Hosts.size();
				for( int r = 0; r < resultsetSize; r++)
				{
					String clUUID = (String)resultset_Hosts.get(r);
					// parseData turns a host reply into hypervisor type to host-name-to-address
					// tables, and a later reply replaces an earlier one.
					ht_allHostServer = parseData(clUUID );
				}
			}
			Hashtable ht_allVMServer = new Hashtable();
			
			if( resultset_VMs != null && resultset_VMs.size() > 0)
			{
				int resultsetSize = resultset_VMs.size();
				for( int r = 0; r < resultsetSize; r++)
				{
					String clUUID = (String) resultset_VMs.get(r);
					// VM replies are classified against the host table, so the host replies must
					// be parsed before this loop.
					ht_allVMServer = parseVMData(clUUID, ht_allHostServer );
				}
			}

			// A null here means parseVMData hit an exception; the cluster is then left out and an
			// empty table is returned.
			if( ht_allVMServer != null )
			{
				String id = strCVMIp;
				// The id is the address alone when no cluster name is given or the name equals the
				// address ignoring case; for address host1 and name c1 it is host1#egsep#c1.
				if( clName != null && clName.length() > 0 && !clName.equalsIgnoreCase(strCVMIp))
					id = strCVMIp+"#egsep#"+clName;
				hsServerList.put(id, ht_allVMServer );
			}
			
			return hsServerList;
		}
		catch(Exception e) 
		{
			System.out.println("[NutanixDiscovery] exception occured while calling getData");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * GETs one listing endpoint with Basic authentication after decrypting encPassword with
	 * EgCrypt. It returns the reply bodies from ConnectionThread, or null when the thread did not
	 * finish in time.
	 */
	public ArrayList getData( String userName, String encPassword, String wsdlUrl)
	{
		connState = true;
		HttpsURLConnection  conn = null;
		int responseCode = 0;
		ArrayList result = null;
		String password = EgCrypt.decrypt(encPassword);
		try
		{
			if(wsdlUrl.startsWith("https"))
			{
				EgSSL.getInstance();
				EgSSL.enableSSL();
			
				SSLSocketFactory sslFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				TrustManager trustManager = null; 	
				trustManager = new MyX509TrustManager();
				KeyManager[]   keyManagers = null; 
				TrustManager[] trustManagers = new TrustManager[]{trustManager};
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(keyManagers, trustManagers, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			connState = false;
		}
		
		try 
		{
			URL url = new URL(wsdlUrl);
			byte[] encodedPassword = (userName + ":" + password).getBytes();
			encodedPassword = Base64.encodeBase64(encodedPassword);
			String userPassword = new String(encodedPassword);
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Socket timeouts here are 60 s each, shorter than the POST form's.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Authorization", "Basic " + userPassword);
			connection.setRequestProperty("Cache-Control", "no-cache");

			com.eg.ConnectionThread ct = new com.eg.ConnectionThread(connection, false, (ArrayList) null);
			boolean timedOut  = false;
			int c = 0;
			// On false the thread has been stopped and result stays null, while connState keeps
			// its current value.
			timedOut  = checkForTimeout(ct);
			StringBuilder sb = new StringBuilder();
			if(timedOut) 
			{
				responseCode = ct.code;	
				if( responseCode != 200 ) 
				{
					System.err.println( "Error in [NutanixDiscovery] getData method REST URL connection ..." + wsdlUrl);
					connState = false;
				}
				result = ct.data; 
			}
		}
		catch (Exception e) 
		{
			connState = false;
			System.out.println(" [NutanixDiscovery] exception occured while connecting to the nutanix server for "+wsdlUrl+"\tuser ="+userName );
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Closes only the connection from the latest getData call on this instance, so connections
	 * made by the per-cluster instance are not reached; errors are ignored.
	 */
	public void disconnect()
	{
		try
		{
			if(connection != null)
				connection.disconnect();
		}
		catch( Exception e) {}
	}
	
	// Waits up to two minutes for the connection thread; stops it on timeout
	private boolean checkForTimeout(com.eg.ConnectionThread ct)
	{
		// Sleeps in 250 ms steps and checks ct.done after each. It returns true as soon as done is
		// set, and false once the summed sleep reaches the limit, after interrupting and stopping
		// the thread. With a 1000 ms limit, the checks fall at 250, 500, 750 and 1000 ms, and the
		// one at 1000 gives up.
		long curTime = 0L;
		long suspTime = 250L;
		long timeOut = EgConfigInfo.msecPerMin * 2L;
		do 
		{
			// Raises any shortened step back to 250 ms, so the last sleep can run past the limit
			// by less than 250 ms when the limit is not a multiple of 250.
			if(suspTime < 250L) 
				suspTime = 250L;
			suspendForPeriod(suspTime);
			if(ct.done) 
				return true;
			curTime += suspTime;
			if(curTime >= timeOut)
			{
				ct.interrupt(); 
				Thread.currentThread(); 
				Thread.yield(); 
				ct.stop();
				return false;
			}
			if((timeOut - curTime) < suspTime)
				suspTime = timeOut - curTime;
		} while(suspTime > 0L);
		ct.interrupt(); 
		Thread.currentThread(); 
		Thread.yield(); 
		ct.stop();
		return false;
	}
	/**
	 * Sleeps until the computed expiry even when Thread.sleep is interrupted or wakes early; a 250
	 * ms request woken after 100 ms sleeps about 150 ms more.
	 */
	private void suspendForPeriod(long millisToWait) 
	{
	    long expiry = System.currentTimeMillis() + millisToWait;
	    while (millisToWait > 0L) 
	    {
	    	try 
	    	{
	            Thread.sleep(millisToWait);
	    	} 
	    	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}

	        // The remaining time comes from the clock, so oversleeping ends the loop at once.
	        millisToWait = expiry - System.currentTimeMillis();
	    }
	}
	
	/**
	 * Builds lists of guest OS names per host from the running VMs of one reply. It then splits
	 * each host bucket from parseData, other than Nutanix_Acropolis, into server and VDI groups,
	 * and returns null if an exception escapes.
	 */
	public Hashtable parseVMData( String sb , Hashtable ht_allHostServer)
	{
		try
		{
			Map map = stringToJSON(sb);
			JSONArray entityArray = (JSONArray)map.get("entities");
			Iterator itr1 = null;
			itr1 = entityArray.iterator();
						
			Hashtable ht_VMHostServer = new Hashtable();
			
			while( itr1.hasNext() )
			{
				Map statusMap = (java.util.Map)itr1.next();
				String hostaddr = "";
				String vmType = "";
				String osName = "";
				String hostName  = "";
				try 
				{
					// Controller and acropolis VMs are excluded when their flag is true; a missing
					// flag counts as false, and a non-Boolean value throws and skips the VM
					// through the inner catch.
					if((statusMap != null && statusMap.size() != 0) && (!statusMap.containsKey("controllerVm") ||( !(Boolean)statusMap.get("controllerVm"))) 
							&& (!statusMap.containsKey("acropolisVm") || (!(Boolean)statusMap.get("acropolisVm"))))
					{ 
						String state = "";
						if( statusMap.containsKey("powerState"))
							 state = (String)statusMap.get("powerState");

						// Powered-off and suspended VMs are skipped; a VM without powerState keeps
						// the empty string and is counted.
						if( state.equalsIgnoreCase("off") || state.equalsIgnoreCase("suspended"))
							continue;
						
							if (statusMap.containsKey("guestOperatingSystem"))
			                    osName = (String) statusMap.get("guestOperatingSystem");

			                if (statusMap.containsKey("hostName"))
			                    hostName = (String) statusMap.get("hostName");

			                if (statusMap.containsKey("hostId"))
			                {
			                    String hostId = (String) statusMap.get("hostId");
			                }
			                
			                // A VM without hostName is filed under the empty string, and one
			                // without a guest OS adds an empty name, so every counted VM adds
			                // exactly one entry.
			                if(ht_VMHostServer != null && ht_VMHostServer.containsKey(hostName))
			                {
			                	ArrayList al_OS = (ArrayList)ht_VMHostServer.get(hostName);
			                	al_OS.add(osName);
			                	ht_VMHostServer.put(hostName, al_OS);
			                }
			                else
			                {
			                	ArrayList al_OS = new ArrayList();
			                	al_OS.add(osName);
			                	ht_VMHostServer.put(hostName, al_OS);
			                }
					}	
				} 
				catch( Exception e1 ) {  	}
			}// while
			
			// Split the hosts of each hypervisor type into server and VDI groups by their guest OSes
			
			Hashtable ht_allHypervisorserver = new Hashtable();
			
			if( ht_allHostServer != null && ht_allHostServer.size() >0)
			{
				Hashtable ht_esxServers =  new Hashtable();
				Hashtable ht_VDIServers =  new Hashtable();
				Hashtable ht_HPVServers =  new Hashtable();
				Hashtable ht_HPVVDIServers =  new Hashtable();
				
				Enumeration hyppe = ht_allHostServer.keys();
				while( hyppe.hasMoreElements())
				{
					String strHypeType = (String)hyppe.nextElement();
					Hashtable ht_hypervServer = null;
					// Hosts of type Nutanix_Acropolis are passed through unsplit.
					if( strHypeType.equalsIgnoreCase("Nutanix_Acropolis"))
						ht_allHypervisorserver.put("Nutanix_Acropolis", (Hashtable)(ht_allHostServer.get(strHypeType)));
					else
					{
						ht_hypervServer = (Hashtable)ht_allHostServer.get(strHypeType);
						if( ht_hypervServer != null && ht_hypervServer.size() >0)
						{
							Enumeration hyperVServers = ht_hypervServer.keys();
							while( hyperVServers.hasMoreElements())
							{
								String serverName = (String)hyperVServers.nextElement();
								String serverip = (String)ht_hypervServer.get(serverName);
								boolean b_onlyServer = false;
								// A host with no running VMs listed keeps b_onlyServer false and
								// goes to the VDI group.
								if(ht_VMHostServer != null && ht_VMHostServer.containsKey(serverName))
								{
									ArrayList al_ALLOS = (ArrayList)ht_VMHostServer.get(serverName);
									String strName = "";
									if(al_ALLOS != null && al_ALLOS.size() >0)
									{
										int server = 0;
										int notServer =0;
										for( int i=0; i<al_ALLOS.size();i++)
										{
											strName =(String)al_ALLOS.get(i);
											strName = strName.toLowerCase();
											// A name counts as server when one of the listed years
											// or server appears after its first character, or
											// linux, centos, other or freebsd appears anywhere;
											// windows server 2016 counts as server, windows 10
											// does not.
											if( strName != null && ((strName.indexOf("2008") > 0) || (strName.indexOf("2010") > 0) || (strName.indexOf("2012") > 0) || (strName.indexOf("2016") > 0) || (strName.indexOf("2019") > 0) 
													|| (strName.indexOf("2022") > 0) || (strName.indexOf("linux") >= 0 || (strName.indexOf("centos") >= 0 ) || (strName.indexOf("server") > 0 ) || (strName.indexOf("other") >= 0 ) 
													||  (strName.indexOf("freebsd") >= 0 ))))
												server +=1;
											else
												notServer +=1; 
										}
										
										// Ties go to server, so a host with one server guest and
										// one desktop guest lands in the server group.
										if(server >= notServer)
											b_onlyServer = true;
										else
											b_onlyServer =false;
									}
									else
										b_onlyServer =true;
								}
								// Types other than VmEsx_i_server and Hyperv_server are dropped
								// here.
								if(strHypeType.equalsIgnoreCase("VmEsx_i_server"))
								{
									if( b_onlyServer)
										ht_esxServers.put(serverName,serverip);
									else
										ht_VDIServers.put(serverName, serverip);
								}
								else if(strHypeType.equalsIgnoreCase("Hyperv_server"))
								{
									if( b_onlyServer)
										ht_HPVServers.put(serverName, serverip);
									else
										ht_HPVVDIServers.put(serverName, serverip);
								}	
							}
						}	
					}
				}
				
				// Empty groups are left out, so callers find only keys that have hosts:
				// Nutanix_Acropolis, VmEsx_i_server, VmVdi_i_server, Hyperv_server or
				// HyperV_VDI_server.
				if(ht_esxServers != null && ht_esxServers.size() >0)
					ht_allHypervisorserver.put("VmEsx_i_server", ht_esxServers);
				
				if(ht_VDIServers != null && ht_VDIServers.size() >0)
					ht_allHypervisorserver.put("VmVdi_i_server", ht_VDIServers);
				
				if(ht_HPVServers != null && ht_HPVServers.size() >0)
					ht_allHypervisorserver.put("Hyperv_server", ht_HPVServers);
				
				if(ht_HPVVDIServers != null && ht_HPVVDIServers.size() >0)
					ht_allHypervisorserver.put("HyperV_VDI_server", ht_HPVVDIServers);
			}
			System.out.println("[NutanixDiscovery] ht_allHostServer : "+ht_allHypervisorserver);
			return ht_allHypervisorserver;
		}catch( Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Sorts the hosts of one reply by hypervisorType into three tables of host name to
	 * hypervisorAddress, and returns the non-empty ones under their group keys. It returns null
	 * for an empty entity map or an escaping exception.
	 */
	public Hashtable parseData( String sb)
    {
		try
		{
		Hashtable hsServerList = new Hashtable();
		ArrayList aHosts = new ArrayList();	
		Map map = stringToJSON(sb);
			JSONArray entityArray = (JSONArray)map.get("entities");
			Iterator itr1 = null;
			itr1 = entityArray.iterator();
						
			Vector vStateMap = new Vector();	
			Hashtable State_Map = new Hashtable();
			Hashtable ht_acrpolis = new Hashtable();
			Hashtable ht_esx_i = new Hashtable();
			Hashtable ht_hyperV = new Hashtable();
			while( itr1.hasNext() )
			{
				Map statusMap = (java.util.Map)itr1.next();
				try 
				{
					if(statusMap != null && statusMap.size() != 0)
					{ 
						String hostAddress = (String)statusMap.get("hypervisorAddress");
			            String hostName = (String)statusMap.get("name");
			            String hyprftype = (String)statusMap.get("hypervisorType");
			            // kKvm, kVMware and kHyperv match ignoring case, and other types are
			            // ignored. A host without hypervisorType throws in the second test and is
			            // skipped, as is one lacking name or hypervisorAddress, since Hashtable
			            // rejects nulls. A repeated host name keeps the last address.
			            if(hyprftype != null && hyprftype.equalsIgnoreCase("kKvm"))
							ht_acrpolis.put(hostName, hostAddress );
			            else if(hyprftype.equalsIgnoreCase("kVMware"))
			            	ht_esx_i.put(hostName, hostAddress );
			            else if(hyprftype.equalsIgnoreCase("kHyperv"))
			            	ht_hyperV.put(hostName, hostAddress );
					}	
					else
						return null;
				} 
				catch( Exception e1 ) {  	}
			}// while
			
			Hashtable ht_HypervServers = new Hashtable();
			if(ht_acrpolis != null && ht_acrpolis.size()>0)
				ht_HypervServers.put("Nutanix_Acropolis", ht_acrpolis);
			
			if(ht_esx_i != null && ht_esx_i.size()>0)
				ht_HypervServers.put("VmEsx_i_server", ht_esx_i);
			
			if(ht_hyperV != null && ht_hyperV.size() >0)
				ht_HypervServers.put("Hyperv_server", ht_hyperV);
			
			return ht_HypervServers;
		} catch( Exception e )
		{
			e.printStackTrace();
			return null;
		}			
	}
	
	/**
	 * Returns the parsed top-level JSON object, or null when the text is not valid JSON; a valid
	 * reply whose top level is not an object throws ClassCastException to the caller.
	 */
	public Map stringToJSON( String resInJSON ) 
	{
		JSONParser parser = new JSONParser();
		Object parsed = null;
		try 
		{
			parsed = parser.parse( resInJSON ); // parse the JSON text
		}
		catch( ParseException pe ) 
		{
			return null;
		}
		return (JSONObject) parsed;
	}
	
	/**
	 * Reflects only the most recent GET form of getData on this instance.
	 */
	public boolean isConnected()
	{
		return connState;
	}
	
	/**
	 * Runs getNutanixServers once with no cluster name, so the result key is the address alone.
	 * The password argument is passed through EgCrypt.decrypt before use.
	 */
	public static void main(String args[])
	{
		if( args == null || args.length < 5)
			System.out.println("Format should be : java NutanixDiscovery cvmip user pass webPort ssl");
		else
		{
			NutanixDiscovery nutD = new NutanixDiscovery();
			Hashtable hst = nutD.getNutanixServers(args[0], args[1], args[2], args[3], args[4], null);
			System.out.println(" output ="+hst);
		}
	}
	
}
