/*
 * Polls a Cisco SD-WAN controller's REST API over HTTP or HTTPS with Basic authentication and
 * files per-device statistics into the static measureHashtable. collectMeasures lets instances
 * that share a reportingName take turns on one lock string and one timestamp, both held in static
 * tables, and collects only when at least 90% of a measure period has passed since the last
 * recorded collection. setMeasures fetches the device list. For each device it then fetches system
 * status, interfaces, crash log, reboot history, tunnel statistics and control connections, builds
 * one Hashtable per kind, and publishes them under keys prefixed with reportingName. Each request
 * goes through getJSONDataFromURL, which hands the connection to a ConnectionThread and waits on
 * it in checkForTimeout, and each field is read with getValueFromJSONObject.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgConfigInfo;
import com.eg.ConnectionThread;
import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Connects to the Cisco SD-WAN REST API and collects the device statistics into measureHashtable.
 */

/* HashTables (stored in measureHashtable under reportingName + "_" + name)
-----------------------------------------------------------------------------------------------------------------------------
Device_DetailHash
Key=>deviceId		Value=>host-name, reachability, status, uptime-date

CPU_UsageHash
Key=>vdevice-host-name 		Value=>cpu_user, cpu_idle, cpu_system

Memory_UsageHash
Key=>vdevice-host-name 		Value=>mem_total, mem_used, mem_free, mem_cached, mem_buffers

Disk_UsageHash
Key=>vdevice-host-name 		Value=>disk_size, disk_status, disk_used, disk_avail, disk_use

IntefaceHash
Key=>vdevice-host-name		Value=>list of [deviceId, ifname, if-oper-status, if-admin-status, speed-mbps, rx-kbps, tx-kbps, rx-pps, tx-pps, rx-errors, tx-errors, uptime-date, ip-address]

CrashHash
Key=>hostName-deviceId 		Value=>list of [index, core-time, core-filename]

RebootHash
Key=>hostName-deviceId		Value=>list of [reboot_date_time-date, reboot_reason]

TunnelHash
Key=>hostName-deviceId>local-color:vdevice-host-name:local-color-remoteHostName:remote-color 	Value=>rx_octets, tx_octets, rx_pkts, tx_pkts

ControlConnHash
Key=>hostName-deviceId>local-color:peer-type-system-ip:private-port	Value=>state, uptime-date
-----------------------------------------------------------------------------------------------------------------------------

*/

public class CiscoSDWANBase extends GenericTest {

	/**
	 * Both values come from the "username" and "password" parameters and are sent with every
	 * request as an HTTP Basic Authorization header.
	 */
	private String username = "", password = "";
	protected String urlString = "";
	boolean isSsl = false, redirToLog = false;
	private boolean ssl_enabled = false;

	/**
	 * Timestamp format for printOut lines; hh together with a gives a 12-hour clock followed by an
	 * AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF=new SimpleDateFormat(myDatePattern);

	//multiple threads of the same type use the same lock
	private static String gSync = new String("gSync");
	/**
	 * Maps each reportingName to the String object used as that name's lock; entries are created
	 * only under gSync and are not removed anywhere in this class.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Per-instance placeholder, replaced in the constructor by the shared entry from syncHash;
	 * installSSL, when called from the constructor, runs before that replacement and so locks this
	 * placeholder.
	 */
	private String sync = new String("sdwan");
	/**
	 * Static, so once installSSL succeeds, every later HTTPS instance in the process skips
	 * installing the socket factory again.
	 */
	private static boolean isSslDone = false;

	//multiple threads of the same type share a lastTime value
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Local copy of the shared timestamp in milliseconds; collectMeasures loads it from
	 * lastTimeHash and writes it back, so the copy only means something while this.sync is held.
	 */
	private long lastTime = 0;

	//REST resources
	private static String DEVICE_LIST = "dataservice/device";
	/**
	 * Each of these resources ends in "deviceId=" and is completed by appending an id from the
	 * device list, e.g. INTERFACE_STATISTICS + "d1"; all are relative to urlString.
	 */
	private static String DEVICE_STATISTICS = "dataservice/device/system/status?deviceId=";
	private static String INTERFACE_STATISTICS = "dataservice/device/interface?deviceId=";
	private static String DEVICE_CRASHES = "dataservice/device/crashlog?deviceId=";
	private static String DEVICE_REBOOTS = "dataservice/device/reboothistory?deviceId=";
	private static String TUNNEL_STATISTICS = "dataservice/device/tunnel/statistics?deviceId=";
	private static String CONTROL_CONNECTIONS = "dataservice/device/control/connections?deviceId=";

	//constructor
	public CiscoSDWANBase(String[] arg) {

		// getValueForParam, targetHost and reportingName used below are inherited, so super(arg)
		// must run first.
		super(arg);
		this.username = getValueForParam("username");
		this.password = getValueForParam("password");
		String ssl = getValueForParam("ssl");
		String rest_api_port = getValueForParam("rest_api_port");

		// ssl counts as on only for "true" or "yes" in any case; any other value, or none, gives
		// plain HTTP.
		if( ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) ) {
			if(rest_api_port.equalsIgnoreCase("none") || rest_api_port.equalsIgnoreCase("default"))
				urlString = new StringBuffer().append("https://").append(this.targetHost).append(":").append("443").append("/").toString();
			else
				urlString = new StringBuffer().append("https://").append(this.targetHost).append(":").append(rest_api_port).append("/").toString();
			// If installSSL fails it leaves isSslDone false, so the next HTTPS instance tries
			// again.
			if(!isSslDone)
				installSSL();
		} else { // it is a non-ssl connection
			if(rest_api_port.equalsIgnoreCase("none") || rest_api_port.equalsIgnoreCase("default"))
				urlString = new StringBuffer().append("http://").append(this.targetHost).append(":").append("80").append("/").toString();
			else
				urlString = new StringBuffer().append("http://").append(this.targetHost).append(":").append(rest_api_port).append("/").toString();
		}

		//initialize a separate sync string for each reportingName
		synchronized(gSync) {

			// The first instance for a reportingName creates its lock and seeds lastTimeHash with
			// this.lastTime, still 0; new String makes the lock a distinct object rather than the
			// name string itself.
			if(((String) syncHash.get(this.reportingName))==null) { 
				String tmp = new String(this.reportingName);
				syncHash.put(this.reportingName,tmp);
				setLastExectionTime();
			}
			// Every instance with this reportingName ends up holding the same object, so
			// synchronized(this.sync) lets only one of them collect at a time.
			this.sync = (String) syncHash.get(this.reportingName);

		}

		// Runs outside gSync and writes this.lastTime, which is 0 here, so constructing any
		// instance resets the shared timestamp and the next collectMeasures for that name will
		// collect.
		setLastExectionTime();

	}

	/**
	 * Publishes this instance's lastTime as the shared value for its reportingName; apart from the
	 * constructor, callers hold this.sync.
	 */
	private void setLastExectionTime() {
		lastTimeHash.put(this.reportingName, new Long(this.lastTime));
	}

	/**
	 * The constructor always creates the entry first, so for a constructed instance the lookup
	 * finds a value.
	 */
	private void getLastExectionTime() {
		this.lastTime = ((Long)lastTimeHash.get(this.reportingName)).longValue();
	}

	/**
	 * Each instance calls this on its own schedule; under the per-name lock it collects only when
	 * the elapsed time reaches 0.9 × measurePeriod. With measurePeriod 300000 and 280000 ms since
	 * the last stamp, 280000 ≥ 270000 and it collects; at 200000 it returns without work.
	 */
	@Override
	public void collectMeasures() {

		synchronized(this.sync) {

			getLastExectionTime();

			long currentTime = System.currentTimeMillis();
			long difference = currentTime-this.lastTime;

			//check for the end of the measure period
			boolean doCollect = difference>=(long)(0.9*this.measurePeriod);
			if(doCollect) {
				// The stamp is written before setMeasures and again after it, so the next period
				// counts from the end of this collection, and the attempt stays recorded if
				// setMeasures ends by an error it does not catch.
				this.lastTime = currentTime;
				setLastExectionTime();
			}

			if(doCollect) {      // only a call made at least 90% into the measure period collects

				System.err.println("Calling every measure period for each reportingName:"+this.reportingName+" "+entity+" Current TIme ::"+new java.util.Date().toString());

				setMeasures();

				this.lastTime = System.currentTimeMillis();
				setLastExectionTime();

			}
		} //end synchronized

	}

	/**
	 * Shared by all instances; keys are reportingName + "_" + kind, e.g. "edge_CPU_UsageHash" for
	 * reportingName "edge". Each value is one Hashtable from the latest collection for that name,
	 * replaced whole rather than merged.
	 */
	public static Hashtable measureHashtable = new Hashtable();


	/**
	 * Builds every table locally and publishes them only at the end, so an exception anywhere,
	 * caught below, leaves the previous cycle's tables in measureHashtable. Requests run one after
	 * another: one device-list call, then six per device, e.g. 10 devices give 61 requests, each
	 * of which may wait up to checkForTimeout's limit.
	 */
	private void setMeasures() {

		try {

			String hostName = "";
			String deviceId = "";
			ArrayList deviceIdsAL = new ArrayList(); 
			Hashtable deviceInfoHT = new Hashtable();
			JSONObject jsonObj = null;
			JSONArray jsonarray = null;
			String jsonData = null;

			//initialize the hashtables here...
			Hashtable deviceNamesHT = new Hashtable(); //key=>deviceId, value => hostName
			// Values are lists of 13-element rows; one host name can gather rows for several
			// interfaces.
			Hashtable interfaceHT = new Hashtable();	//key=>vdevice-host-name, value=>list of interface details
			Hashtable rebootHT = new Hashtable();
			Hashtable crashHT = new Hashtable();
			Hashtable tunnelHT = new Hashtable();
			Hashtable controlConnHT = new Hashtable();

			//Cpu, Memory and Disk stats
			Hashtable 	cpuHT = new Hashtable();	
			Hashtable 	memoryHT = new Hashtable();
			Hashtable 	diskHT = new Hashtable(); 

			//--Device details--//
			String reachability = "", status = "", uptimeDate = "";

			//--Cpu, Memory, Disk--//
			String iVdeviceHostName = "", cpu_user = "",  cpu_system = "", cpu_idle = "";
			String mem_total = "", mem_used = "", mem_free = "", mem_cached = "", mem_buffers = "";
			String disk_size = "", disk_status = "", disk_used = "", disk_avail = "", disk_use = "";

			//--Interfaces--//
			String iFName = "", rxKbps = "", txKbps = "", rxPps = "", txPps = "", rxErrors = "", txErrors = "", ipAdd = "";
			String ifOperStatus = "", ifAdminStatus = "", speedMbps = "";

			//--Crashes--//
			String vDeviceName = "", index = "", coreTime = "", coreFile = "";

			//--Reboots--//
			String rebootDateTime = "", rebootReason = "";

			//--Tunnels--//
			String locColor = "", remColor = "";
			String rxOctets = "", txOctets = "", RxPkts = "", TxPkts = "";
			String systemIp = "", remoteDevice = "";

			//--Control connections--//
			String peerType = "", ControllerSI = "", state = "";


			//get the JSon list of Devices
			jsonData = getJSONDataFromURL(DEVICE_LIST, true);
			// getJSONDataFromURL gives null after an exception and "" after a timeout, so only a
			// non-blank body is parsed; the device list is read from its top-level "data" array.
			if(jsonData!=null && jsonData.trim().length()>0)
				jsonObj = new JSONObject(jsonData);
			if(jsonObj.has("data")) 
				jsonarray = (JSONArray)jsonObj.get("data");

			//iterate thru each device_json_obj
			for (int count = 0; count < jsonarray.length(); count++) {

				// Each element of "data" is one device, stored as [host-name, reachability,
				// status, uptime-date], with "-" for any absent field.
				JSONObject jsonObj1 = jsonarray.getJSONObject(count);

				deviceId = getValueFromJSONObject(jsonObj1,"deviceId");
				hostName = getValueFromJSONObject(jsonObj1,"host-name");
				reachability = getValueFromJSONObject(jsonObj1,"reachability");
				status = getValueFromJSONObject(jsonObj1,"status");
				uptimeDate = getValueFromJSONObject(jsonObj1,"uptime-date");

				ArrayList deviceAL = new ArrayList();
				deviceAL.add(hostName);
				deviceAL.add(reachability);
				deviceAL.add(status);
				deviceAL.add(uptimeDate);

				// Keyed by deviceId, so a repeated id keeps its last row, while deviceIdsAL lists
				// it twice and its per-device requests run twice.
				deviceInfoHT.put(deviceId, deviceAL);

				//add deviceId to deviceIdsAL
				deviceIdsAL.add(deviceId);
				//add deviceId as key and hostName as value to deviceNamesHT
				deviceNamesHT.put(deviceId, hostName);
			}

			//Loop through each deviceId, deviceId is the key for deviceNamesHT 
			if(deviceIdsAL!=null && deviceIdsAL.size()>0) {  

				for(int i=0; i<deviceIdsAL.size(); i++) {

					// The trimmed id is what goes into the resource URLs and the table keys built
					// below.
					deviceId = (((String)deviceIdsAL.get(i)).trim().toString());

					/*
					 * --CPU, Memory and Disk stats--
					 */
					jsonData = getJSONDataFromURL(DEVICE_STATISTICS+deviceId, true);
					// The same blank check gates each of the six per-device sections; a failed
					// request skips just that section for this device.
					if(jsonData!=null && jsonData.trim().length()>0) {
						jsonObj = new JSONObject(jsonData);
						jsonarray = null;

						if(jsonObj.has("data"))
							jsonarray = (JSONArray)jsonObj.get("data");

						//Initilise the values
						cpu_user = "";
						cpu_system = ""; 
						cpu_idle = "";

						mem_total = "";
						mem_used = "";
						mem_free = "";
						mem_cached = "";
						mem_buffers = "";

						disk_size = "";
						disk_status = "";
						disk_used = "";
						disk_avail = "";
						disk_use = "";

						// The three lists are created once per device, outside the row loop, so
						// every row of this response appends to the same lists and each
						// vdevice-host-name key refers to them; with one row, e.g. CPU values 3,
						// 95, 2, the CPU list is [3, 95, 2].
						ArrayList cpuAL = new ArrayList();
						ArrayList diskAL = new ArrayList();
						ArrayList memoryAL = new ArrayList();	

						for (int vsdeviceCount = 0; vsdeviceCount < jsonarray.length(); vsdeviceCount++) {
							JSONObject jsonObj1 = jsonarray.getJSONObject(vsdeviceCount);					
							iVdeviceHostName = getValueFromJSONObject(jsonObj1,"vdevice-host-name"); 

							cpu_user = getValueFromJSONObject(jsonObj1,"cpu_user");
							cpu_idle = getValueFromJSONObject(jsonObj1,"cpu_idle"); 
							cpu_system = getValueFromJSONObject(jsonObj1,"cpu_system");

							disk_size = getValueFromJSONObject(jsonObj1,"disk_size");
							disk_status = getValueFromJSONObject(jsonObj1,"disk_status");
							disk_used = getValueFromJSONObject(jsonObj1,"disk_used");
							disk_avail = getValueFromJSONObject(jsonObj1,"disk_avail");
							disk_use = getValueFromJSONObject(jsonObj1,"disk_use");

							mem_total = getValueFromJSONObject(jsonObj1,"mem_total");
							mem_used = getValueFromJSONObject(jsonObj1,"mem_used");
							mem_free = getValueFromJSONObject(jsonObj1,"mem_free");
							mem_cached = getValueFromJSONObject(jsonObj1,"mem_cached");
							mem_buffers = getValueFromJSONObject(jsonObj1,"mem_buffers");														

							cpuAL.add(cpu_user);
							cpuAL.add(cpu_idle);
							cpuAL.add(cpu_system);

							// Keyed by vdevice-host-name from the response rather than by
							// deviceId, so two devices reporting the same host name share one
							// entry and the later one wins.
							cpuHT.put(iVdeviceHostName, cpuAL);

							diskAL.add(disk_size);
							diskAL.add(disk_status);
							diskAL.add(disk_used);
							diskAL.add(disk_avail);
							diskAL.add(disk_use);

							diskHT.put(iVdeviceHostName, diskAL);

							memoryAL.add(mem_total);
							memoryAL.add(mem_used);
							memoryAL.add(mem_free);
							memoryAL.add(mem_cached);
							memoryAL.add(mem_buffers);

							memoryHT.put(iVdeviceHostName, memoryAL);

						}
					}

					/*
					 * --Interfaces--
					 */
					jsonData = getJSONDataFromURL(INTERFACE_STATISTICS+deviceId, true);
					if(jsonData!=null && jsonData.trim().length()>0) {
						jsonObj = new JSONObject(jsonData);
						jsonarray = null;

						if(jsonObj.has("data"))
							jsonarray = (JSONArray)jsonObj.get("data");

						//Initilise the values
						iVdeviceHostName = "";
						iFName = "";
						rxKbps = "";
						txKbps = "";
						rxPps = "";
						txPps = "";
						rxErrors = "";
						txErrors = "";
						ipAdd = "";
						ifOperStatus = "";
						ifAdminStatus = "";
						speedMbps = "";


						for (int vsdeviceCount = 0; vsdeviceCount < jsonarray.length(); vsdeviceCount++) {

							JSONObject jsonObj1 = jsonarray.getJSONObject(vsdeviceCount);					

							iVdeviceHostName = getValueFromJSONObject(jsonObj1,"vdevice-host-name");
							iFName  	= getValueFromJSONObject(jsonObj1,"ifname");
							ifOperStatus    = getValueFromJSONObject(jsonObj1,"if-oper-status");
							ifAdminStatus	= getValueFromJSONObject(jsonObj1,"if-admin-status");
							speedMbps		= getValueFromJSONObject(jsonObj1,"speed-mbps");

							rxKbps = getValueFromJSONObject(jsonObj1,"rx-kbps");
							txKbps = getValueFromJSONObject(jsonObj1,"tx-kbps");
							rxPps  = getValueFromJSONObject(jsonObj1,"rx-pps");
							txPps  = getValueFromJSONObject(jsonObj1,"tx-pps");
							rxErrors = getValueFromJSONObject(jsonObj1,"rx-errors");
							txErrors = getValueFromJSONObject(jsonObj1,"tx-errors");

							uptimeDate = getValueFromJSONObject(jsonObj1,"uptime-date");
							ipAdd = getValueFromJSONObject(jsonObj1,"ip-address");

							ArrayList arrayData = new ArrayList();
							// Position in this row is the only label for each value, so the order
							// must stay in step with the IntefaceHash layout in the header
							// comment.
							arrayData.add(deviceId);
							arrayData.add(iFName);
							arrayData.add(ifOperStatus);
							arrayData.add(ifAdminStatus);
							arrayData.add(speedMbps);
							arrayData.add(rxKbps);
							arrayData.add(txKbps);
							arrayData.add(rxPps);
							arrayData.add(txPps);
							arrayData.add(rxErrors);
							arrayData.add(txErrors);
							arrayData.add(uptimeDate);
							arrayData.add(ipAdd);

							// The first interface seen for a host starts a new list and later ones
							// append, e.g. two interfaces on "edge1" give a two-row list.
							if((interfaceHT!=null && interfaceHT.containsKey(iVdeviceHostName))) {
								ArrayList alData1 = (ArrayList)interfaceHT.get(iVdeviceHostName);								
								alData1.add(arrayData);
								interfaceHT.put(iVdeviceHostName,alData1);
							} else {
								ArrayList alData = new ArrayList();
								alData.add(arrayData);
								interfaceHT.put(iVdeviceHostName, alData);
							}
						}
					}

					/*
					 * --Device crashes--
					 */
					jsonData = getJSONDataFromURL(DEVICE_CRASHES+deviceId, true);
					if(jsonData!=null && jsonData.trim().length()>0) {
						jsonObj = new JSONObject(jsonData);
						jsonarray = null;

						if(jsonObj.has("data"))
							jsonarray = (JSONArray)jsonObj.get("data");

						// One list per device holds all its crash rows, each [index, core-time,
						// core-filename]; an empty data array still stores an empty list.
						ArrayList alData = new ArrayList();
						// The host name comes from the device list, not the crash rows, so this
						// key matches the RebootHash key for the same device.
						hostName = (String)deviceNamesHT.get(deviceId);									

						//Initilise the values
						vDeviceName = "";
						index = "";
						coreTime = "";
						coreFile = "";

						for (int vsdeviceCount = 0; vsdeviceCount < jsonarray.length(); vsdeviceCount++) {
							JSONObject jsonObj1 = jsonarray.getJSONObject(vsdeviceCount);					

							vDeviceName = getValueFromJSONObject(jsonObj1,"vdevice-name");
							index = getValueFromJSONObject(jsonObj1,"index");
							coreTime = getValueFromJSONObject(jsonObj1,"core-time");
							coreFile = getValueFromJSONObject(jsonObj1,"core-filename");

							ArrayList arrayData = new ArrayList();
							arrayData.add(index);
							arrayData.add(coreTime);
							arrayData.add(coreFile);
							alData.add(arrayData);

						}

						// E.g. host-name "edge1" and deviceId "d1" give the key "edge1-d1".
						crashHT.put(hostName+"-"+deviceId, alData);
					}

					/*
					 * --Device reboots--
					 */
					jsonData = getJSONDataFromURL(DEVICE_REBOOTS+deviceId, true);
					if(jsonData!=null && jsonData.trim().length()>0) {
						jsonObj = new JSONObject(jsonData);
						jsonarray = null;

						if(jsonObj.has("data"))
							jsonarray = (JSONArray)jsonObj.get("data");

						// Holds one [reboot_date_time-date, reboot_reason] row per reboot entry,
						// stored under the same "host-deviceId" key as the crash list.
						ArrayList alData = new ArrayList();

						hostName = (String)deviceNamesHT.get(deviceId);									

						//Initilise the values
						rebootDateTime = "";
						rebootReason = "";

						for (int vsdeviceCount = 0; vsdeviceCount < jsonarray.length(); vsdeviceCount++) {
							JSONObject jsonObj1 = jsonarray.getJSONObject(vsdeviceCount);
							rebootDateTime = getValueFromJSONObject(jsonObj1,"reboot_date_time-date");
							rebootReason = getValueFromJSONObject(jsonObj1,"reboot_reason");
							ArrayList arrayData = new ArrayList();									
							arrayData.add(rebootDateTime);
							arrayData.add(rebootReason);
							alData.add(arrayData);

						}

						rebootHT.put(hostName+"-"+deviceId, alData);
					}

					/*
					 * --Tunnel statistics--
					 */
					jsonData = getJSONDataFromURL(TUNNEL_STATISTICS+deviceId, true);
					if(jsonData!=null && jsonData.trim().length()>0) {
						jsonObj = new JSONObject(jsonData);
						jsonarray = null;

						if(jsonObj.has("data"))
							jsonarray = (JSONArray)jsonObj.get("data");

						//Initilise the values
						locColor = "";
						remColor = "";
						rxOctets = "";
						txOctets = "";
						RxPkts="";
						TxPkts="";
						systemIp = "";
						remoteDevice = "";

						hostName = (String)deviceNamesHT.get(deviceId);
						
						for (int vsdeviceCount = 0; vsdeviceCount < jsonarray.length(); vsdeviceCount++) {

							JSONObject jsonObj1 = jsonarray.getJSONObject(vsdeviceCount);
							iVdeviceHostName = getValueFromJSONObject(jsonObj1,"vdevice-host-name");
							systemIp  	= getValueFromJSONObject(jsonObj1,"system-ip");
							locColor    = getValueFromJSONObject(jsonObj1,"local-color");
							remColor	= getValueFromJSONObject(jsonObj1,"remote-color");

							rxOctets = getValueFromJSONObject(jsonObj1,"rx_octets");
							txOctets = getValueFromJSONObject(jsonObj1,"tx_octets");
							RxPkts  = getValueFromJSONObject(jsonObj1,"rx_pkts");
							TxPkts  = getValueFromJSONObject(jsonObj1,"tx_pkts");

							ArrayList arrayData = new ArrayList();
							arrayData.add(rxOctets);
							arrayData.add(txOctets);
							arrayData.add(RxPkts);
							arrayData.add(TxPkts);
							
							//name of the remote device, looked up by its system-ip
							remoteDevice = (String)deviceNamesHT.get(systemIp);
							

							// remoteDevice comes from deviceNamesHT, which is keyed by deviceId,
							// so it is found only when the system-ip text equals a listed
							// deviceId; otherwise it is null and the key contains "null". E.g.
							// "edge1", "d1", local-color "blue", vdevice-host-name "edge1", remote
							// "edge2", remote-color "gold" give
							// "edge1-d1>blue:edge1:blue-edge2:gold"; equal keys overwrite.
							tunnelHT.put(hostName+"-"+deviceId+">"+locColor+":"+iVdeviceHostName+":"+locColor+"-"+remoteDevice+":"+remColor, arrayData);
						}
					}

					/*
					 * --Control connections--
					 */
					jsonData = getJSONDataFromURL(CONTROL_CONNECTIONS+deviceId, true);
					if(jsonData!=null && jsonData.trim().length()>0) {
						jsonObj = new JSONObject(jsonData);
						jsonarray = null;

						if(jsonObj.has("data"))
							jsonarray = (JSONArray)jsonObj.get("data");

						//Initilise the values
 						String peerPrivateIp = "";		
						peerType = "";
						ControllerSI = "";	
						state = "";
						uptimeDate = "";

						hostName = (String)deviceNamesHT.get(deviceId);									

						for (int vsdeviceCount = 0; vsdeviceCount < jsonarray.length(); vsdeviceCount++) {
							JSONObject jsonObj1 = jsonarray.getJSONObject(vsdeviceCount);					

							peerType 		= getValueFromJSONObject(jsonObj1,"peer-type");
							ControllerSI  	= getValueFromJSONObject(jsonObj1,"system-ip");
							locColor    	= getValueFromJSONObject(jsonObj1,"local-color");
							state			= getValueFromJSONObject(jsonObj1,"state");
							// peerPrivateIp holds the "private-port" field, which ends the key
							// below.
							peerPrivateIp   = getValueFromJSONObject(jsonObj1,"private-port");   				
							uptimeDate		= getValueFromJSONObject(jsonObj1,"uptime-date");

							ArrayList arrayData = new ArrayList();
							arrayData.add(state);
							arrayData.add(uptimeDate);				
	
							// E.g. host "edge1", deviceId "d1", local-color "blue", peer-type "p",
							// system-ip "s1", private-port "12346" give
							// "edge1-d1>blue:p-s1:12346"; rows with equal keys overwrite.
							controlConnHT.put(hostName+"-"+deviceId+">"+locColor+":"+peerType+"-"+ControllerSI+":"+peerPrivateIp, arrayData);
						}
					}
				}

				// These five are stored only when non-empty, so a cycle that finds none keeps the
				// previous cycle's table under that key; the four below are always replaced, even
				// by an empty table.
				if(deviceInfoHT!=null && deviceInfoHT.size()>0) {					
					measureHashtable.put(reportingName+"_"+"Device_DetailHash", deviceInfoHT);			
				}

				if(cpuHT!=null && cpuHT.size()>0)				
					measureHashtable.put(reportingName+"_"+"CPU_UsageHash", cpuHT);	
				
				if(diskHT!=null && diskHT.size()>0)	
					measureHashtable.put(reportingName+"_"+"Disk_UsageHash", diskHT);	
				
				if(memoryHT!=null && memoryHT.size()>0)	
					measureHashtable.put(reportingName+"_"+"Memory_UsageHash", memoryHT);	

				if(interfaceHT!=null && interfaceHT.size()>0)
					measureHashtable.put(reportingName+"_"+"IntefaceHash", interfaceHT);
				
				measureHashtable.put(reportingName+"_"+"CrashHash", crashHT);
				measureHashtable.put(reportingName+"_"+"RebootHash", rebootHT);
				measureHashtable.put(reportingName+"_"+"TunnelHash", tunnelHT);
				measureHashtable.put(reportingName+"_"+"ControlConnHash", controlConnHT);
			}

			// Prints the whole shared table, including entries for other reportingNames.
			printOut(entity+" MeasureHashTable ==>"+measureHashtable);
		
		} catch(Exception ex) {

			ex.printStackTrace();
			putErrorMessageToLogfile("Exception occured in collectMeasures()");
		}


	}		


	private String getJSONDataFromURL(String resourceURL, boolean checkCredentials) {
		return getJSONDataFromURL(urlString + resourceURL);
	}

	/**
	 * Returns the concatenated response lines once the ConnectionThread finishes, even after a
	 * non-200 status, which is only logged; "" when checkForTimeout gives up; null when an
	 * exception is thrown. Callers only tell these apart as blank or not blank.
	 */
	private String getJSONDataFromURL(String resourceURL) {
		String data = null;
		HttpURLConnection conn = null;
		try {

			URL url = new URL(resourceURL);

			// The Basic credential is "username:password" Base64-encoded from the platform default
			// charset's bytes, e.g. "u:p" becomes "dTpw".
			byte[] encoding = Base64.encodeBase64(new StringBuffer().append(this.username).append(":").append(this.password).toString().getBytes());
			String authStringEnc = new String(encoding);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 500 ms bounds only the opening of the connection; waiting for the response is
			// bounded by checkForTimeout.
			conn.setConnectTimeout(500);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Authorization", new StringBuffer().append("Basic").append(" ").append(authStringEnc).toString());


			// A refused or slow connect throws here, before ConnectionThread is created, and the
			// method returns null.
			conn.connect();
			ConnectionThread connectionThread = new ConnectionThread(conn,false);

			// ConnectionThread's code and data fields are read only after checkForTimeout reports
			// done.
			boolean completed = checkForTimeout(connectionThread);
			StringBuilder sbREST = new StringBuilder();
			int nResponse = 0; // response code default to something bad

			if (completed) {
				nResponse = connectionThread.code;
				if (nResponse != HttpURLConnection.HTTP_OK) {
					String errorMessage = "Error in getJSONDataFromURL method REST url connection ..." + nResponse;
					putErrorMessageToLogfile(errorMessage);
				}

				//since we connected..read data  into a buffer
				ArrayList data1 = connectionThread.data;
				if (data1==null || data1.isEmpty() || data1.size()==0)
					putWarningMessageToLogfile(" Data null or empty data");

				for (int i = 0; i < data1.size(); i++) {
					sbREST.append( (String) data1.get(i) );
				}
			}

			// A timeout leaves nResponse at 0, so timeouts and non-200 codes both produce this
			// warning; a non-200 code was also logged as an error above.
			if (!completed || (nResponse != HttpURLConnection.HTTP_OK)) {
				String errorMessage = " Timing out or invalid response code:"+nResponse;
				putWarningMessageToLogfile(errorMessage);
			}

			data = sbREST.toString();
			connectionThread=null;

			conn = null;

		} catch (Exception e) {
			putErrorMessageToLogfile("Error in getJSONDataFromURL "+e.toString());
			e.printStackTrace();
			conn = null;
		}finally {
			conn = null;
		}

		return data;

	}


	/**
	 * Polls connectionThread.done with sleeps in between until it is set, or until the summed
	 * requested waits reach 2 × EgConfigInfo.msecPerMin; then it interrupts and stops the thread
	 * and returns false. If msecPerMin is 60000 and each step is 250 ms, that is 480 polls before
	 * giving up.
	 */
	private boolean checkForTimeout(ConnectionThread connectionThread) {
		long softTimeoutValue = 250L;
		long current = 0L;
		long minTimeout = 2*EgConfigInfo.msecPerMin;
		while (true) {
			// The step is never below EgAgentCommon.minimumSleep, so a larger minimumSleep makes
			// each poll longer and uses up the budget in fewer polls.
			if(softTimeoutValue < EgAgentCommon.minimumSleep)
				softTimeoutValue = (long)EgAgentCommon.minimumSleep;
			suspendForPeriod(softTimeoutValue);
			if (connectionThread.done) {         // same done all is done
				return true;
			} else {                  // not done yet
				// check timeout here
				current += softTimeoutValue;
				if(current >= minTimeout) {  // done with timeout
					// The thread is interrupted first and given a yield to react before it is
					// stopped outright.
					connectionThread.interrupt();

					// slight pause...
					Thread.currentThread().yield();
					connectionThread.stop();  // punt the connection thread
					return false;    // we timed out
				}
				long msecRemaining = minTimeout-current;
				// Shrinks the next step to what is left of the budget, e.g. 100 ms left gives a
				// 100 ms step, though the check at the top raises it back to minimumSleep if that
				// is larger.
				softTimeoutValue = softTimeoutValue<msecRemaining?softTimeoutValue:msecRemaining;
				if(softTimeoutValue<=0) {  // done with timeout
					connectionThread.interrupt();

					// slight pause...
					Thread.currentThread().yield();
					connectionThread.stop();  // punt the connection thread
					return false;    // we timed out
				}
			}
		}  // end of while(true)
	}   // end of checkForTimeout(conn)


	/**
	 * Sleeps the full period even when woken early, because after each sleep it recomputes the
	 * time left to the deadline; e.g. a 250 ms wait interrupted after 100 ms sleeps about 150 ms
	 * more. Exceptions are printed and the wait goes on.
	 */
	private void suspendForPeriod(long msecSuspend){
		long then = System.currentTimeMillis() + msecSuspend;
		while ( msecSuspend > 0L ) {
			try {
				Thread.sleep(msecSuspend);
			}
			catch (Exception e) {
				System.out.println(e);
			}
			msecSuspend = then - System.currentTimeMillis();
		} // end of while loop
	}

	/**
	 * Replaces the default socket factory for every HttpsURLConnection created afterward in the
	 * process, not only this class's connections. On failure it prints the trace and leaves
	 * isSslDone false.
	 */
	public void installSSL() {

		synchronized(this.sync) {
			try {
				EgSSL.getInstance();
				EgSSL.enableSSL();

				SSLSocketFactory sslDefaultFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

				// Certificates are checked by the platform's default trust managers
				KeyManager[] keyManagers = null;
				TrustManager[] tmpTrustManagers = null;

				SSLContext sslContext = SSLContext.getInstance("SSL");
				// A null key manager array makes init use the default key managers of the
				// installed providers; the SecureRandom seeds the context.
				sslContext.init(keyManagers, tmpTrustManagers, new SecureRandom());

				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

				this.isSslDone = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Writes to stdout as " >> [ entity ] : [ reportingName ] : [ time ] : >> msg", with the time
	 * from mySDF.
	 */
	public void printOut(String msg) {
		System.out.println(" >> [ "+this.entity+" ] : [ "+this.reportingName+" ] : [ "+mySDF.format(new Date())+" ] : >> "+msg);        
	}

	/**
	 * Prints the same line as printOut(msg), but only when isDebug is true.
	 */
	public void printOut(String msg, boolean isDebug) {
		if(isDebug)
			System.out.println(" >> [ "+this.entity+" ] : [ "+this.reportingName+" ] : [ "+mySDF.format(new Date())+" ] : >> "+msg);
	}

	/**
	 * Each of the three log helpers passes a severity label and "reportingName : entity" to
	 * logToErrorFile, so all levels share one sink.
	 */
	public void putErrorMessageToLogfile(String msg) {
		// log to error file here...
		logToErrorFile("ERROR :",reportingName+" : "+entity,msg);             
	}

	public void putInfoMessageToLogfile(String msg) {
		// log to error file here...
		logToErrorFile("INFO :",reportingName+" : "+entity,msg);
	}

	public void putWarningMessageToLogfile(String msg) {
		// log to error file here...
		logToErrorFile("WARNING :",reportingName+" : "+entity,msg);
	}

	/**
	 * Always returns a trimmed string, using "-" for no value: a null object, a missing key (get
	 * throws JSONException), blank text, or the words null or none in any case. Other values
	 * become text, e.g. 42 gives "42"; a JSON null prints as "null" and so also becomes "-".
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key) {
		String value = "-";
		String dbgMessage = "[getValueFromJSONObject] :";		

		try {
			if(jsonObject==null) {
				printOut(new StringBuffer().append("jsonObject is  null or empty for the parameter :").append(key).toString());				
				return value;
			}

			value = new StringBuffer().append("").append(jsonObject.get(key)).toString();

			if(value ==null || value.trim().length()==0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none") ) 
				value = "-";
			else    
				value = value.trim(); 
		} catch (JSONException e) {
			value = "-";
		}
		return value;
	}

	/**
	 * Returns the nested object under key, or null when jsonObj is null, the key is missing or the
	 * value is not a JSONObject; each failure is caught and printed.
	 */
	protected JSONObject getJSONObjectFromJSONObject(JSONObject jsonObj, String key) {
		JSONObject jsonObjValue = null;

		try {
			if(jsonObj==null)
				jsonObjValue = null;

			jsonObjValue = (JSONObject)jsonObj.get(key);
		} catch(Exception ex){
			printOut("Exception in getJSONObjectFromJSONObject method");
		}            	  

		return jsonObjValue;
	}

	/**
	 * Rounds to two places, e.g. 3.14159 gives 3.14.
	 */
	protected double roundDouble(double d) {
		double val = 0.00;
		val = roundDouble(d,2);

		return val;
	}

	/*
	 * Rounds d to the given number of decimal places by building the
	 * result as a string.
	 */
	protected double roundDouble(double d, int places) {

		// Starts at 0.0, which is what comes back if building or parsing the string throws.
		Double percentage = new Double(0.00);

		try {

			String results = "";
			// Places of 0 or less round half away from zero to a whole number, e.g. 2.5 gives 3
			// and -2.5 gives -3.
			if (places <= 0) {
				int whole;
				// we want to round to the 0 decimal place
				if (d > 0.0) {
					whole = (int) (d + 0.5);
				} else {
					whole = (int) (d - 0.5);
				}
				results = "" + whole;
			} else {
				// round to the passed number of places
				String sign = "";
				if ( d < 0.0) {
					sign+="-";
					d = -d;
				}
				// Adds half a unit in the last kept place to the magnitude so the truncation below
				// rounds half up, e.g. places 2 turns 3.14159 into 3.14659, whole part 3, rest
				// 0.14659.
				d = d + 0.5 * Math.pow(10,-places);
				if (d >= 1.0) {
					int wholeint = (int)d;
					results+=sign+wholeint;
					d-=(double)wholeint;               // removed the whole number
				} else {
					results+=sign+"0";
				}
				if (d > 0.0) {
					// Adding 1.0 before scaling keeps leading zeros: 0.14659 gives 114 and
					// dropping the first digit yields "14", so "3.14"; a rest of 0.055 gives 105
					// and "05", so 2.05 is not turned into 2.5.
					int fraction = (int)((d+1.0)*Math.pow(10,places));
					String ff = ""+fraction;
					results+="."+ff.substring(1);
				}
				// EgDbInfo.formatValue may reshape the string; its output is used only when
				// non-blank.
				String resultsFormatted = EgDbInfo.formatValue(results);
				if(resultsFormatted != null && resultsFormatted.trim().length()!=0)
					results = resultsFormatted;
			}
			Double dbl = new Double(results);
			// A string that parses to NaN is reported as 0.0.
			if(dbl.isNaN()) {
				percentage = 0.00;
			} else {
				percentage = dbl;
			}
		} catch(Exception ex) {
			printOut(new StringBuffer().append("Error in  roundDouble method :").append(ex.toString()).toString());
			putErrorMessageToLogfile(new StringBuffer().append("Error in  roundDouble method :").append(ex.toString()).toString());
		}

		// Printed on every call, including after a caught error, when it shows 0.0.
		printOut(new StringBuffer().append("  roundDouble method value :").append(percentage.doubleValue()).toString());

		return percentage.doubleValue();

	}
	
	/**
	 * Replaces every non-overlapping occurrence of from, scanning left to right, e.g.
	 * replace("a-b-c", "-", "+") gives "a+b+c"; the text after the last match is appended
	 * unchanged.
	 */
	public static String replace (String source, String from, String to){
	    StringBuffer bf = new StringBuffer ();
	    while (source.indexOf (from) > -1){
	        bf.append (source.substring (0, source.indexOf (from)) + to);
	        source = source.substring (source.indexOf (from) + from.length (), source.length ());
	    }
	    if (source.length () > 0)
	        bf.append (source);
	    return bf.toString ();
	}
}
