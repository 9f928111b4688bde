/*
 * Builds a snapshot of organizations, networks, devices, SSIDs and switch ports from the REST API
 * on targetHost and files it in a shared static table keyed by reportingName. collectConfigMetrics
 * limits collection per reportingName to roughly one run per measurePeriod, using a lock object
 * and last-run time held in static tables so that every instance with that reportingName shares
 * them. collectConfigMeasures walks the levels in order, and each level takes its request IDs from
 * the table built just before it. Each request goes through getJSONDataFromURL, which hands the
 * connection to a ConnectionThread and polls it with checkForTimeout for up to two minutes.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgSSL;
import com.egurkha.util.EgUtilities;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerakiConfigurationBase extends GenericTest
{

	/**
	 * Read from the api_key parameter and sent as a request header on every call.
	 */
	protected String apiKey="";
	/**
	 * Chooses the https scheme for url_string and enables the one-time socket factory setup in
	 * getJSONDataFromURL.
	 */
	protected boolean isSSL = false;
	/**
	 * Per-instance flag, so each instance runs the SSL setup at most once.
	 */
	private boolean ssl_enabled = false;
	/**
	 * Base URL ending in "/api/v0/"; request paths such as "organizations" are appended with no
	 * slash of their own.
	 */
	protected String url_string="";

	/**
	 * Matched with endsWith, so only the top-level organizations request, and not
	 * "organizations/{id}/networks", logs its problems at error or warning level.
	 */
	private static final String ORGANIZATIONS_URI = "organizations";

    // Used to print to debug message for unique Node thread
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Used only by printOut to timestamp console lines as day/month/year with a 12-hour clock and
	 * AM/PM.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat( myDatePattern );


	/**
	 * Maps reportingName to a Long holding the last run time in milliseconds; static, so all
	 * instances in the JVM see the same value.
	 */
	private static Hashtable lastTimeHash = new Hashtable(); //per daemon spawn
	/**
	 * Guards check-and-insert on syncHash so that two constructors with the same reportingName end
	 * up with one shared lock object.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to the String that collectConfigMetrics synchronizes on.
	 */
	private static Hashtable syncHash = new Hashtable(); //Per daemon spawn that collects all metrics for this node
	/**
	 * Replaced in the constructor by the shared object from syncHash; this initial value is never
	 * used as a lock after construction.
	 */
	private String sync = new String("Meraki_Sync2");
	/**
	 * Local copy of the shared time, loaded and stored only while the sync lock is held.
	 */
	private long lastTime = 0;
	
	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Maps reportingName to a table with the keys "Organization", "Networks", "Devices", "SSID"
	 * and "Switchport"; an entry is replaced only after a full walk succeeds.
	 */
	protected static Hashtable totalConfigurationHash = new Hashtable();

	/**
	 * Parameter lookup failures are printed and swallowed, leaving apiKey and url_string at their
	 * empty defaults.
	 */
	public MerakiConfigurationBase(String[] startparams)

	{
		super(startparams);
		try
		{
			apiKey = getValueForParam("api_key");
			String sslParam = getValueForParam("ssl");
			// Accepts "true" or "yes" in any letter case; any other value, or a missing one, means
			// plain http.
			if (sslParam!= null && (sslParam.equalsIgnoreCase("true") || sslParam.equalsIgnoreCase("yes") ))
				isSSL = true;
			if (isSSL)
				url_string = "https://" + targetHost + "/api/v0/" ;
			else url_string = "http://" + targetHost + "/api/v0/";

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		// The first instance for a reportingName registers a fresh String as its lock and stores
		// lastTime 0, so its first collectConfigMetrics call always collects. Later instances
		// reuse that lock and keep the stored time.
		synchronized(gSync) {
			if (syncHash.get(reportingName) == null) {
        		// A new String object keeps the lock distinct from the reportingName instance
        		// itself.
        		String temp = new String(reportingName);
        		syncHash.put(reportingName,temp);
        		setLastExectionTime();
        	}
        	sync = (String) syncHash.get(reportingName);
        }
	}

	private void setLastExectionTime(){
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	/**
	 * Needs the entry the constructor stores; without it, unboxing the missing Long would throw.
	 */
	private void getLastExectionTime(){
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	/**
	 * Runs collectConfigMeasures only when at least 90% of measurePeriod has passed, compared in
	 * milliseconds since the last stored time. Example: with measurePeriod 300000 the threshold is
	 * 270000, so a call 280000 ms after the last run collects and a call 260000 ms after does
	 * nothing. The time is stored again once collection ends, so the next window counts from the
	 * end of the run.
	 */
	public void collectConfigMetrics(){
		// Holding the shared per-reportingName lock across both the check and the collection keeps
		// two instances with the same name from collecting at the same time.
		synchronized (sync) {
			getLastExectionTime();
			long currTime = System.currentTimeMillis();
			boolean flag=false;
			double percentPeriod = 0.9;

			long diff = currTime  - lastTime;
			long period = (long)(percentPeriod * this.measurePeriod);

			if( diff >= period ) {
				flag = true;
				lastTime = currTime;
				setLastExectionTime();
			} else {
				flag = false;
			}

			if(flag){
				collectConfigMeasures();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	/**
	 * Any exception in the walk is caught below, so totalConfigurationHash keeps the previous
	 * snapshot for this reportingName.
	 */
	public void collectConfigMeasures(){

		try {
			    Hashtable<String, Hashtable> totalHash = new Hashtable<String, Hashtable>();


                /*
                 * OrganizationID and OrganizationName are stored under
                 * totalHash "Organization"
                 */
			    String responseString=null;
				JSONArray jsonArray = null;
				Hashtable<String,String> orgTable = new Hashtable<String,String>();
				// A null response means the request threw; returning here leaves the stored
				// snapshot untouched.
				responseString=getJSONDataFromURL("organizations",true);
				if (responseString==null) {
						return;
				}
				try{
					jsonArray = new JSONArray(responseString);
				}catch (Exception e){
					e.printStackTrace();
				}
				JSONObject jsonObject = null;
				int arrayLength = jsonArray.length();
				for(int i=0; i< arrayLength; i++)
				{
					jsonObject = jsonArray.getJSONObject(i);
					if(jsonObject!= null)
					{
						// Keyed by organization id; fields that are missing come back as "-" from
						// getValueFromJSONObject.
						orgTable.put(getValueFromJSONObject(jsonObject,"id"),getValueFromJSONObject(jsonObject,"name"));
					}
				}

				totalHash.put("Organization",orgTable);

				/**
                 * Networks data Note this is stored in a hashtable that contains an array
                 * list with ID as the first one which is used to pull the Devices and the
                 * SSID
                 */
                responseString=null;
                // Key is "orgName/networkName" and the value is [id, organizationId, timeZone,
                // tags, type]. Element 0 (the network id) drives the device and SSID requests, and
                // two networks with the same key overwrite each other.
                Hashtable<String,ArrayList<String>> netTable = new Hashtable<String,ArrayList<String>>();
                Enumeration<String> embKeys = orgTable.keys();
                while(embKeys.hasMoreElements()){
                        String orgId = embKeys.nextElement();
                        String orgName = orgTable.get(orgId);
                        responseString = getJSONDataFromURL("organizations/"+orgId+"/networks",true);
                        // A null response for any single organization ends the whole collection,
                        // discarding the levels already gathered.
                        if (responseString==null) {
                        	return;
						}
                        JSONArray netJSONArr = null;
                        try{
                            netJSONArr = new JSONArray(responseString);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        JSONObject netJSONObj = null;
                        int netArrLength = netJSONArr.length();
                        for(int i=0; i< netArrLength; i++)
                        {
                            netJSONObj = netJSONArr.getJSONObject(i);
                            if(netJSONObj!= null)
                            {
                            	ArrayList<String> netList = new ArrayList<String>();
                            	String id = getValueFromJSONObject(netJSONObj,"id");
                            	String name = getValueFromJSONObject(netJSONObj,"name");
                            	String organizationId = getValueFromJSONObject(netJSONObj,"organizationId");

                            	String timeZone = getValueFromJSONObject(netJSONObj,"timeZone");
                            	String tags = getValueFromJSONObject(netJSONObj,"tags");
                            	String type = getValueFromJSONObject(netJSONObj,"type");


                            	netList.add(id);
                            	netList.add(organizationId);
                            	netList.add(timeZone);
                            	netList.add(tags);
                            	netList.add(type);

                            	netTable.put((orgName+"/"+name),netList);
                            }
                        }
                }
                totalHash.put("Networks",netTable);


				/**
                 * Devices data
                */

		         responseString=null;
		         // Value is [model, serial, mac, lanIp, wan1Ip]; element 1, the serial, drives the
		         // switch port requests.
		         Hashtable<String,ArrayList<String>> devTable = new Hashtable<String,ArrayList<String>>();
		         Enumeration<String> netEmbKeys = netTable.keys();
		         while(netEmbKeys.hasMoreElements()){
		                 String embNetworkKey = netEmbKeys.nextElement();
		                 String netwrkId = netTable.get(embNetworkKey).get(0); //Retrieve next level ID
		                 responseString = getJSONDataFromURL("networks/"+netwrkId+"/devices",true);
		                 if (responseString==null) {
                        	return;
						 }
		                 JSONArray devJSONArr = null;
		                 try{
		                	 devJSONArr = new JSONArray(responseString);
		                 }catch (Exception e){
		                     e.printStackTrace();
		                 }
		                 JSONObject devJSONObj = null;
		                 int devArrLength = devJSONArr.length();
		                 for(int i=0; i< devArrLength; i++)
		                 {
		                	 devJSONObj = devJSONArr.getJSONObject(i);
		                     if(devJSONObj!= null)
		                     {
		                     	ArrayList<String> devsList = new ArrayList<String>();
		                     	

		                     	String name1 = getValueFromJSONObject(devJSONObj,"name");
								String serial = getValueFromJSONObject(devJSONObj,"serial");
								String mac = getValueFromJSONObject(devJSONObj,"mac");
								String model = getValueFromJSONObject(devJSONObj,"model");
								String lanIp = "-";
								String wan1Ip = "-";
								// getValueFromJSONObject already maps a missing key to "-"; these
								// try blocks only add a fallback for other exceptions.
								try{
									wan1Ip = getValueFromJSONObject(devJSONObj,"wan1Ip");
								}catch(Exception e){
									wan1Ip = "-";


								}
								try{
									lanIp = getValueFromJSONObject(devJSONObj,"lanIp");
								}catch(Exception e){
									lanIp = "-";
								}

								devsList.add(model);
		                     	devsList.add(serial);
		                     	devsList.add(mac);
		                     	devsList.add(lanIp);
		                     	devsList.add(wan1Ip);
 
								// An unnamed device is keyed by its MAC address, so several
								// unnamed devices in one network don't overwrite each other.
								if(name1==null || name1.equals("-")) {
									name1 = mac;
								}

		             			String indexkey ="";
		             			// Drops everything up to the first "/" of the network key, which
		             			// removes the organization name. Example: network key "Acme/HQ"
		             			// with device "sw1" gives "HQ/sw1".
		             			if(embNetworkKey.indexOf("/")>-1){
		             				indexkey = embNetworkKey.substring(embNetworkKey.indexOf("/")+1,embNetworkKey.length())+"/"+name1;
		             			} else {
		             				indexkey = embNetworkKey;
		             			}
		                    

		             			devTable.put(indexkey,devsList);
		                     }
		                 }

		         }
		                 totalHash.put("Devices", devTable);

			    /**
	             * SSIDs data
			     */

			         responseString=null;
			         // Key is "networkName/ssidNumber" and the value is [name, enabled, authMode].
			         Hashtable<String,ArrayList<String>> ssidTable = new Hashtable<String,ArrayList<String>>();
			         netEmbKeys = netTable.keys();
			         while(netEmbKeys.hasMoreElements()){
			                 String embNetworkKey = netEmbKeys.nextElement();
			                 String netwrkId = netTable.get(embNetworkKey).get(0); // next level Network ID
			                 responseString=getJSONDataFromURL("networks/"+netwrkId+"/ssids",true);
							// Unlike the earlier levels, a null or blank response skips this
							// network and does not end the collection.
							if(responseString==null || responseString.trim().length()==0){
								continue;
							}
			                 JSONArray ssidJSONArr = null;
			                 try{
			                	 ssidJSONArr = new JSONArray(responseString);
			                 }catch (Exception e){
			                     e.printStackTrace();
			                 }
			                 JSONObject ssidJSONObj = null;
			                 int ssidArrLength = ssidJSONArr.length();
			                 for(int i=0; i< ssidArrLength; i++)
			                 {
			                	 ssidJSONObj = ssidJSONArr.getJSONObject(i);
			                     if(ssidJSONObj!= null)
			                     {
			                     	String number = getValueFromJSONObject(ssidJSONObj,"number");
			                     	String name = getValueFromJSONObject(ssidJSONObj,"name");
			                     	String enabled = getValueFromJSONObject(ssidJSONObj,"enabled");
			                     	String authMode = getValueFromJSONObject(ssidJSONObj,"authMode");
			                     	ArrayList<String> assids = new ArrayList<String>();
			                     	assids.add(name);
			                    	assids.add(enabled);
			                    	assids.add(authMode);

			                    	String indexkey ="";
			             			if(embNetworkKey.indexOf("/")>-1){
			             				indexkey = embNetworkKey.substring(embNetworkKey.indexOf("/")+1,embNetworkKey.length())+"/"+number;
			             			} else {
			             				indexkey = embNetworkKey;
			             			}

			                    	ssidTable.put(indexkey,assids);
			                     }
			                 }

			         }
			                 totalHash.put("SSID", ssidTable);


					/**
					 * SWITCH PORTS data
					 */

							 responseString=null;
							 // Key is the device key plus "/" plus the port number, e.g.
							 // "HQ/sw1/1". The value holds eight entries in this order: enabled,
							 // poe, type, vlan, allowedVlans, isolation, rstp, stpGuard.
							 Hashtable<String,ArrayList> switchportTable = new Hashtable<String,ArrayList>();
							 Enumeration<String> deviceEmbKeys = devTable.keys();
							 while(deviceEmbKeys.hasMoreElements()){
									 String embDeviceKey = deviceEmbKeys.nextElement();
									 String deviceId = devTable.get(embDeviceKey).get(1); // device serial
									 responseString=getJSONDataFromURL("devices/"+deviceId+"/switchPorts",true);
									// A null or blank response skips the device, so devices that
									// return no port list add nothing.
									if(responseString==null || responseString.trim().length()==0){
											continue;
									 }
									 JSONArray swportJSonArr = null;
									 try{
										 swportJSonArr = new JSONArray(responseString);
									 }catch (Exception e){
										 e.printStackTrace();
									 }
									 JSONObject swportJSonObj = null;
									 int lenArr = swportJSonArr.length();
									 for(int i=0; i< lenArr; i++)
									 {
										 swportJSonObj = swportJSonArr.getJSONObject(i);
										 if(swportJSonObj!= null)
										 {
											String number = getValueFromJSONObject(swportJSonObj,"number");
											String poeEnabled = getValueFromJSONObject(swportJSonObj,"poeEnabled");
											String enabled = getValueFromJSONObject(swportJSonObj,"enabled");
											String type = getValueFromJSONObject(swportJSonObj,"type");
											String vlan = getValueFromJSONObject(swportJSonObj,"vlan");
											String allowedVlans = getValueFromJSONObject(swportJSonObj,"allowedVlans");
											String isolationEnabled = getValueFromJSONObject(swportJSonObj,"isolationEnabled");
											String rstpEnabled = getValueFromJSONObject(swportJSonObj,"rstpEnabled");
											String stpGuard = getValueFromJSONObject(swportJSonObj,"stpGuard");
											// "number": 1, "poeEnabled": true, "enabled": true, "type": "trunk", "vlan": 1, "allowedVlans": "all", "isolationEnabled": false, "rstpEnabled": true, "stpGuard": "disabled"
											if(poeEnabled !=null && poeEnabled.equalsIgnoreCase("true")){
												poeEnabled = "Enabled";
											}else{
												poeEnabled = "Disabled";
		                                    }
											if(isolationEnabled !=null && isolationEnabled.equalsIgnoreCase("true")){
												isolationEnabled = "Enabled";
											}else{
												isolationEnabled = "Disabled";
											}
										if(rstpEnabled !=null && rstpEnabled.equalsIgnoreCase("true")){
													rstpEnabled = "Enabled";
												}else{
													rstpEnabled = "Disabled";
											}


										ArrayList  swJSonArrList = new ArrayList();
										
										swJSonArrList.add(enabled);
										swJSonArrList.add(poeEnabled);
										swJSonArrList.add(type);
										swJSonArrList.add(vlan);
										swJSonArrList.add(allowedVlans);
										swJSonArrList.add(isolationEnabled);
										swJSonArrList.add(rstpEnabled);
										swJSonArrList.add(stpGuard);

										switchportTable.put(embDeviceKey+"/"+number,swJSonArrList);


										 }
									 }

							 }
									 totalHash.put("Switchport", switchportTable);


		        // Reached only when every level finished without an early return, so readers never
		        // see a partly built table.
		        totalConfigurationHash.put(reportingName, totalHash);

		}catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the body as the ConnectionThread's data lines joined with no separator. It returns
	 * "" when the wait times out and null only when an exception is thrown first. Callers check
	 * for null, and only the SSID and switch port loops also treat a blank body as empty.
	 */
	private String getJSONDataFromURL( String jsonURI, boolean hasCache ){
		HttpURLConnection httpUrlc = null;
		String urlString = url_string+jsonURI;


		int code=0;
		StringBuilder sb=null;
		String responeJSonString = null;
		try{
			    // The first HTTPS call of each instance installs a JVM-wide default socket
			    // factory. It comes from an SSLContext initialised with null key and trust
			    // managers, so the provider's default trust managers apply to every later
			    // HttpsURLConnection in the process.
			    if(isSSL && !ssl_enabled) {
			        EgSSL.getInstance();
			        EgSSL.enableSSL();
			        SSLSocketFactory defaultSSLSocketFactory=(SSLSocketFactory)(SSLSocketFactory.getDefault());



			            KeyManager[] keyManagers = null;
                        SSLContext instance = SSLContext.getInstance("SSL");
                        instance.init(keyManagers, null, new SecureRandom());
                        SSLSocketFactory factory = instance.getSocketFactory();

			        HttpsURLConnection.setDefaultSSLSocketFactory(factory);

			         ssl_enabled = true;
			    }

			    URL urlObj = new URL(urlString);

				httpUrlc = (HttpURLConnection) urlObj.openConnection();

				httpUrlc.setRequestMethod("GET");
				httpUrlc.setDoInput( true );
				httpUrlc.setDoOutput( true );
				// Limits only connection setup to 500 ms; the wait for the response is bounded
				// separately by checkForTimeout.
				httpUrlc.setConnectTimeout( 500 );

				// Add apiKey to Request Header
				httpUrlc.addRequestProperty("X-Cisco-Meraki-API-Key", apiKey);
				httpUrlc.addRequestProperty("Content-Type", "application/json");
				httpUrlc.addRequestProperty("Cache-Control", "no-cache");


				httpUrlc.connect();



			    // The status code and body are read from this object's code and data fields once
			    // checkForTimeout has seen done set.
			    com.eg.ConnectionThread sct = new com.eg.ConnectionThread( httpUrlc, false );


				code=0;
			    boolean connected = checkForTimeout( sct );

			    String data="";
			    sb = new StringBuilder();

			    if (connected) {
			        code = sct.code; // Get the code
			        // For the organizations request a non-200 code is logged as an error; for
			        // every other request, and for a 200 on organizations, the same text goes to
			        // the info level.
			        if (code!=HttpURLConnection.HTTP_OK && urlString.endsWith(ORGANIZATIONS_URI)) {
			            putErrorMessageToLogfile(  "Error in getJSONDataFromURL method REST url connection ..." + code );
						}else {
							putInfoMessageToLogfile("Error in getJSONDataFromURL method REST url connection ..." + code );
						}

			        ArrayList<String> emsdata = sct.data;
			        if ((emsdata==null || emsdata.isEmpty() || emsdata.size()==0) && urlString.endsWith(ORGANIZATIONS_URI)) {
			           putWarningMessageToLogfile( " Data null or empty data");
			        }else {
			        	putInfoMessageToLogfile(" Data null or empty data");
					}


			        // Concatenates the lines in order; the result becomes the JSON text the
			        // callers parse.
			        for (int i=0;i<emsdata.size();i++) {
			            data = emsdata.get(i);

			            sb.append(data);
			        }
			    }

				// If the error code is other than 200, then log it to the log file.

				if((!connected || code!=HttpURLConnection.HTTP_OK) && urlString.endsWith(ORGANIZATIONS_URI)) {
					putWarningMessageToLogfile( " Timing out or invalid response code:" + code);
				}else {
					putInfoMessageToLogfile( " Timing out or invalid response code:" + code);
				}


				// When connected is false, nothing was appended, so the result is the empty
				// string.
				responeJSonString = sb.toString();
				sb = null;


		}catch (Exception e){
			putErrorMessageToLogfile( "Error in getJSONDataFromURL " + e.toString());
			e.printStackTrace();
		}
		return responeJSonString;
	}

	/**
	 * Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, until act.done
	 * is true or the total wait reaches two minutes' worth of EgConfigInfo.msecPerMin. Returns
	 * true on completion. On timeout it interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout( com.eg.ConnectionThread act ) {
		long msec=250;
		long msec_waited=0;
		long timeout = 2 * EgConfigInfo.msecPerMin ;

		while (true) {
			if (msec<EgAgentCommon.minimumSleep) {
				msec=EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(msec);
			// The check comes after each sleep, so a finished request is noticed up to one step
			// late.
			if (act.done) {
				return true;
			}
			msec_waited+=msec;
			if (msec_waited>=timeout) {
				act.interrupt();
				Thread.currentThread().yield();
				act.stop();
				return false;
			}
			// Shortens the last step to what remains. Example: with a 120000 ms timeout and 119900
			// waited, the step drops from 250 to 100.
			if (timeout-msec_waited<msec) {
				msec=timeout-msec_waited;
			}
			if (msec<=0) {
				act.interrupt();
				Thread.currentThread().yield();
				act.stop();
				return false;
			}
		}
	}
	/**
	 * Sleeps until an absolute end time. An early wake-up or an InterruptedException is printed
	 * and followed by another sleep for the remainder, so an interrupt doesn't shorten the wait; a
	 * period of zero or less returns at once.
	 */
	private void suspendForPeriod(long period){
		long end = System.currentTimeMillis() + period;
		// Sleep again for the remainder if woken up early
		while(period > 0){
			try{
				Thread.sleep(period);
			}catch(Exception e){
				System.out.println(e);
			}
			period = end - System.currentTimeMillis();
		}
	}

	public void printOut(String sout) {
		printOut(sout,true);
	}

	/**
	 * Writes to standard output only when valid is true, tagging each line with entity,
	 * reportingName and the current time.
	 */
	public void printOut(String sout, boolean valid) {
		if ( valid )
			System.out.println(" >> [ "+entity+" ] : [ "+reportingName+" ] : [ "+mySDF.format( new Date() )+" ] : >> "+sout);
		}


    /**
     * All three log helpers write through logToErrorFile with the same "reportingName : entity"
     * source and differ only in the label.
     */
    public void putErrorMessageToLogfile( String sout){
		String source = reportingName + " : " +entity;
		String component = "ERROR :";
		logToErrorFile(component, source,sout);
	}

	public void putInfoMessageToLogfile( String sout){
		String source = reportingName + " : " +entity;
		String component = "INFO :";
		logToErrorFile(component, source,sout);
	}

	public void putWarningMessageToLogfile( String sout){
		String source = reportingName + " : " +entity;
		String component = "WARNING :";
		logToErrorFile(component, source,sout);
	}



	/**
     * Get value from given JsonObject
     * @param jsonObject object to read from, may be null
     * @param key name of the value
     * @return the trimmed value, or "-" when missing, empty, "null" or "none"
     */
    protected String getValueFromJSONObject(JSONObject jsonObject,String key){
        // Stays "-" when the object is null or the key is absent, because get throws JSONException
        // for a missing key.
        String value = "-";
       	String methodName="[getValueFromJSONObject] :";
       	try {
       		if(jsonObject == null)
       		{
       			printOut("jsonObject is  null or empty for the parameter :"+key);
       			return value;
       		}
           	Object vObj = jsonObject.get(key);
           	// Concatenation turns any JSON value into text. Numbers and booleans become "1" or
           	// "true", an array such as tags becomes its JSON text, and JSONObject.NULL becomes
           	// "null", which the next check maps to "-".
           	value = vObj + "";

           	// Blank text and the literals "null" and "none" in any case all collapse to "-", so
           	// callers cannot tell a missing field from an empty one.
           	if (value == null || value.trim().length()==0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none")) {
           		value="-";
           	}
           	else {
           		value = value.trim();
           	}
		} catch (JSONException ignored) {
			value = "-";
		}
		return value;
    }

}
