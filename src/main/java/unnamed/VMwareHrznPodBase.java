/*
 * Gathers monitoring data on a group of connection servers for one reporting name and publishes it
 * in static hashtables keyed "<item>:<reportingName>", which every instance with that name shares.
 * The constructor turns the server, user, password and domain parameters into parallel per-server
 * arrays. computeValues lets one instance per name collect in each measure period. It either runs
 * VMwareHrznPOD.ps1 and cuts the output into sections (measureHash), or, when isAPI is set, logs
 * in to a REST API, stores raw JSON replies (NewMeasureHash) and logs in again when a request
 * fails. Both paths end by recording each disconnected session's protocol in previousHash and a
 * log file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.InstallCert;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Instances built with the same reportingName share the static tables below and lock on the same
 * mySync object, so together they act as one collector. Instance fields hold only this test's
 * parameters and file locations.
 */
public class VMwareHrznPodBase extends GenericTest
{
/**
 * Reads the four connection parameters, joins the per-name lock and reads the isAPI switch. It
 * then builds conn_server_array, user_array, pass_array and domain_array, all sized to the number
 * of servers. computeValues relies on these arrays and on the ht_lastTime entry set near the end.
 */
public VMwareHrznPodBase(String params[]) {

	super(params);
	needAgentlessDD = true;
 
	int user_length = 0;
	Object objVal = null;
	conn_srv_name = getValueForParam("Connection_server_name");
	user_name = getValueForParam("User_name");
	pass_word = getValueForParam("Password");
	domain_name = getValueForParam("Domain_name");

	
	// The lock guards only syncHash. The first instance for a reportingName stores a fresh String,
	// and every later instance with that name takes that very object as mySync. computeValues
	// synchronizes on mySync, so instances of the same name exclude each other, while instances
	// with other names hold different objects and run in parallel.
	synchronized(globalSync){
		if(((String) syncHash.get(reportingName)) == null){
			String dSyncName = new String(reportingName);
			syncHash.put(reportingName, dSyncName);
		}
		mySync = (String) syncHash.get(reportingName);
	}
	
	// isAPI starts true. Only a HorizonClusterOrPODUsingAPI value of "false" or "no", in any case,
	// under AGENT_SETTINGS switches it off. A missing file, a missing key, a blank value or any
	// other value keeps the REST path. The flag also decides which conversion each password gets
	// below.
	String configFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
	File ff = new File(configFile);
	if(ff.exists()){
		IniFile iniFile = new IniFile(configFile);
		String value = (String)iniFile.getValue("AGENT_SETTINGS", "HorizonClusterOrPODUsingAPI");
		if(value != null && value.trim().length() > 0){
			value = value.trim();
			if(value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no")){
				isAPI = false;
			}
		}
	}

	// All four parameters must be non-blank. If any is blank, the constructor logs and stops here,
	// before the arrays, the ht_lastTime entry and the two File fields are set, so this instance
	// has no server of its own to try when it collects.
	if((user_name == null || user_name.trim().length() == 0) || (pass_word == null || pass_word.trim().length() == 0) ||
		(domain_name == null || domain_name.trim().length() == 0) || (conn_srv_name == null || conn_srv_name.trim().length() == 0) ){
		String param_err_str = "[VMwareHrznPodBase:" + reportingName +"] Parameter values are null. so it will return";
		logToErrorFile(entity, "Error", param_err_str);
		return;
	}
	
	StringTokenizer st = null;
	// The server list fixes user_length, the size of every per-server array. StringTokenizer drops
	// empty tokens, so "a,,b" gives two servers, a and b, not three.
	if(conn_srv_name != null && conn_srv_name.trim().length() > 0){
		conn_srv_name = conn_srv_name.trim();
		st = new StringTokenizer(conn_srv_name, ",");
		user_length = st.countTokens();
		conn_server_array = new String[user_length];
		int i = 0;
		while(st.hasMoreTokens()){
			conn_server_array[i]=st.nextToken();
			i++;
		}
	}
	if(user_name != null && user_name.trim().length() > 0){
		user_name = user_name.trim();
		st = new StringTokenizer(user_name, ",");
		int n = 0;  
		// Users pair with servers by position only when the counts match. Otherwise the whole
		// user_name string, commas included, goes to every server. With servers "a,b": users
		// "u1,u2" give u1 and u2, "u1" gives u1 twice, and "u1,u2,u3" gives "u1,u2,u3" twice.
		if(st.countTokens() == user_length){
			n = 1;
		}
		user_array=new String[user_length];
		int k=0;
		for(int i=0; i<user_length; i++){
			if(n == 1){
				user_array[k++]=st.nextToken();
			} else {
				user_array[k++]=user_name;
			}
		}
	}
	if(pass_word != null && pass_word.trim().length() > 0){
		pass_word = pass_word.trim();
		// Passwords are split on the literal "#~#" with myTokenizer, which keeps empty pieces, so
		// "p1#~##~#p3" yields three entries. The count rule for users applies here too: on a
		// mismatch, every server gets the full unsplit string.
		ArrayList passList = myTokenizer(pass_word, "#~#");
		int n = 0;  
		if(passList.size() == user_length){
			n = 1;
		}
		pass_array = new String[user_length];
		int k = 0;
		for(int i=0; i<user_length; i++){
			String act_pass = "";
			if(n == 1){
				act_pass = (String) passList.get(i);
			}else{
				act_pass = pass_word;
			}
			// pass_array holds converted values, not the raw parameter: EgCrypt.AESdecrypt on the
			// REST path, EgCrypt.oldencrypt on the script path. getSuccConnectionServerUsingAPI
			// passes these values to loginToHorizon, and getSuccConnectionServer puts them on the
			// script command line.
			if(isAPI){
				pass_array[k] = com.eg.EgCrypt.AESdecrypt(act_pass);	
			}else{
				pass_array[k] = com.eg.EgCrypt.oldencrypt(act_pass);	
			}
			k++;	
		}
	}
	if(domain_name != null && domain_name.trim().length() > 0){
		domain_name = domain_name.trim();
		st = new StringTokenizer(domain_name, ",");
		int n = 0;  
		// Domains follow the same rule: one per server when the comma-separated count equals
		// user_length, otherwise the whole domain_name string for each server.
		if(st.countTokens() == user_length){
			n = 1;
		}
		domain_array = new String[user_length];
		int k = 0;
		for(int i=0; i<user_length; i++){
			if(n == 1){
				domain_array[k++]=st.nextToken();
			}else{
				domain_array[k++]=domain_name;
			}
		}
	}
	

	// A zero last-collection time makes the first check in computeValues compare the full current
	// epoch milliseconds with 0.9 of the measure period, so collection starts on the first call
	// for any period below that. ht_lastTime is shared, so building another instance with the same
	// name also resets the shared time.
	ht_lastTime.put(reportingName,new Long(0));
	
	// installdir and connectionSrvLoc are built by field initializers. These run after
	// super(params) returns, so they use whatever reportingName holds at that point. The File
	// objects only name the paths; GetDisconnectedSessions and GetConnectionSrv create the files.
	try{
		DisconnFileLoc = new File(installdir);
		writeconnectionSrvLoc = new File(connectionSrvLoc);
	}catch(Exception e){}
	
	// Only "true" or "yes", in any case, turns entitlement on. Any other non-blank value turns it
	// off, and a blank value keeps the default false. When it is on, collectAPIMeasures runs two
	// extra entitlement queries.
	String entitlement_value = getValueForParam("Show_entitlements");
	if(entitlement_value != null && entitlement_value.trim().length() > 0){
		entitlement_value = entitlement_value.trim();
		if(entitlement_value.equalsIgnoreCase("true") || entitlement_value.equalsIgnoreCase("yes")){
			entitlement = true;
		}else{
			entitlement = false;			
		}
	}
	
	
}	

/**
 * Overwritten in the constructor with the String that syncHash holds for this reportingName;
 * computeValues locks on that object.
 */
public String mySync = new String("hrznLocal");
/**
 * Maps reportingName to the Long epoch milliseconds at which the last collection started or ended.
 * All instances share it, and computeValues reads and writes it to decide whether a collection is
 * due.
 */
private static Hashtable ht_lastTime = new Hashtable();
private long lastUpdatedTime = 0;
private String user_name = "";
private String pass_word = "";
private String domain_name = "";
private String conn_srv_name = "";
/**
 * Output of the script path. Keys PODBroker, PODPools, PODPoolEnt, PODDesktop, PODPoolUsage,
 * PODrdsApps and PODrdsFarms, each followed by ":" and the reporting name, map to ArrayLists of
 * raw lines. "DateFormat:<name>" maps to a String.
 */
public static Hashtable measureHash = new Hashtable();
private String[] conn_server_array = null;
private String[] user_array = null;
private String[] pass_array = null;
private String[] domain_array = null;
/**
 * Maps reportingName to a four-element list [server, user, converted password, domain] for the
 * server last seen working. When that server fails, an empty list is put back; the size checks
 * treat it as no server, which forces a new search.
 */
public static Hashtable finalConnSrvHash = new Hashtable();
/**
 * Path of the per-name log of "sessionId=protocol" lines. WriteToFile appends to it, and
 * readSessionsFromFile reads it back on the first pass after start-up.
 */
private String installdir=EgInstallInfo.getInstallDir()+"/agent/logs/HrznDisconnectSessions_"+reportingName+".log";
private File DisconnFileLoc=null;
/**
 * The key "PreviousSessions:<reportingName>" maps to a Hashtable of sessionId to protocol from the
 * last run. The session parsers look a disconnected session up here first.
 */
public static Hashtable previousHash = new Hashtable();

public boolean isDebugOn = true;
/**
 * Stays true until the first GetDisconnectedSessions call, which is the only call that reads the
 * session log file.
 */
private boolean firstTime = true;
/**
 * Maps reportingName to [jsessionId, CSRFToken] from the last successful loginToHorizon. Every
 * REST request reads its cookie and token from here, by index.
 */
private static Hashtable idHashTable = new Hashtable();
/**
 * Output of the REST path. Keys such as "HealthSummary:<reportingName>" map to the raw JSON body
 * of one request, or to an empty String when that request gave nothing.
 */
public static Hashtable NewMeasureHash = new Hashtable();
public boolean isAPI = true;

/**
 * Lock for syncHash only. It is static, so all instances share one object.
 */
private static String globalSync = new String("PODServer");
public static Hashtable syncHash = new Hashtable();
/**
 * Path of the file holding one "reportingName=host1,host2" line. GetConnectionSrv rewrites it, and
 * readConnSrvFromFile reads it to replace the configured server list.
 */
private String connectionSrvLoc = EgInstallInfo.getInstallDir()+"/agent/logs/ConnectionServers_"+reportingName+".log";
private File writeconnectionSrvLoc = null;
/**
 * Maps reportingName to the one server for which a certificate install was last attempted.
 * loginToHorizon installs and retries at most once while that server stays recorded.
 */
private static Hashtable certInstalledConServer=new Hashtable();

public boolean entitlement = false;

/**
 * Replaces conn_server_array with the hosts listed in the connection-servers file. It rebuilds
 * user_array, pass_array and domain_array to the same length, giving every host the credentials of
 * the first configured server. getSuccConnectionServerUsingAPI calls it before trying logins.
 */
private void readConnSrvFromFile(){
	try{
	// The catch at the end swallows every exception, so when the file cannot be read, the arrays
	// keep their current contents.
	LogFileReader lfrD = new LogFileReader(writeconnectionSrvLoc, 0);
	ArrayList listOfLines = lfrD.readAllLines();
	if(listOfLines!= null && listOfLines.size() > 0){
		int count=listOfLines.size();
		BufferedReader br = null;
		for(int i=0;i<count;i++){
			String line = (String)listOfLines.get(i);
			if(line != null && line.trim().length() != 0){
				line = line.trim();
				// Each line is split on "=". The first token is read but never compared with
				// reportingName, the second is the comma-separated host list, and any further
				// tokens are ignored. Each valid line rebuilds all the arrays, so with several
				// lines the last one wins.
				StringTokenizer st = new StringTokenizer(line, "=");
				if(st.countTokens() >= 2){
				
					String reporting= st.nextToken();
					String coServer = st.nextToken();
					StringTokenizer st1 = new StringTokenizer(coServer, ",");
					int serverCount = st1.countTokens();
					conn_server_array=new String[serverCount];
					String cmmn_user = user_array[0];
					String cmmn_pass = pass_array[0];
					String cmmn_domain = domain_array[0];
					user_array=new String[serverCount];
					pass_array = new String[serverCount];
					domain_array = new String[serverCount];
					int j=0;
					// Example: a line "rep=h1,h2" gives conn_server_array [h1, h2] and two copies
					// of the first configured user, password and domain.
					while(st1.hasMoreTokens()){
						String server = st1.nextToken();
						conn_server_array[j] = server;
						user_array[j] = cmmn_user;
						if(isAPI){
							pass_array[j] = com.eg.EgCrypt.AESdecrypt(cmmn_pass);
						}else{
							pass_array[j] = com.eg.EgCrypt.oldencrypt(cmmn_pass);
						}
						domain_array[j] = cmmn_domain;
						j++;
					}
				}
			}
		}
	}
	}catch(Exception e){
		
	}
}


/**
 * Tries the servers in array order, running the script once per server with that server's
 * credentials. It returns the output lines of the first server whose reply is usable and stores
 * that server and its credentials in finalConnSrvHash, so executePSScript reuses it next time.
 * When no server works, it returns an empty or null list.
 */
private ArrayList getSuccConnectionServer(){
	ArrayList outList = new ArrayList();
	try{
		int r = conn_server_array.length;
		for(int k = 0; k < r; k++){
			String server = conn_server_array[k];
			if(server != null && server.trim().length() != 0){
				server = server.trim();
				String user = user_array[k];
				String password = pass_array[k];
				String domain = domain_array[k];
				// An entry with any blank credential is skipped without running the script.
				if((user == null || user.trim().length() == 0) || (password == null || password.trim().length() == 0) ||
				(domain == null || domain.trim().length() == 0) || (server == null || server.trim().length() == 0) ){
					continue;
				}
				EgUtilities utilObj = EgUtilities.createInstance();
				// The command line is the script path followed by the lib directory, user,
				// password, domain and server, separated by single spaces. With signed scripts
				// enabled, only the script path changes, to the copy under bin/PSSignedScripts.
				String reqCommand = EgInstallInfo.getInstallDir()+"/lib/VMwareHrznPOD.ps1 "+(EgInstallInfo.getInstallDir()+"/lib")+" "+user+" "+password+" "+domain+" "+server;
				if(EgMainAgent.isPSSignedScriptEnabled)
					reqCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/VMwareHrznPOD.ps1 "+(EgInstallInfo.getInstallDir()+"/lib")+" "+user+" "+password+" "+domain+" "+server;
				System.out.println("[VMwareHrznPodBase:" +reportingName + "] script start time during finding server  ==>"+new Date());
				ArrayList execOutput=utilObj.getExecOutputLinesForPSCommand(reqCommand);
				System.out.println("[VMwareHrznPodBase:" +reportingName + "] script end time during finding server  ==>"+new Date() + " with output =>" +execOutput);
				// A reply counts only if getExecOutputLinesForPSCommand returns at least two
				// elements; element 0 is taken as the list of output lines.
				if(execOutput == null || execOutput.size() < 2){
					System.out.println("[VMwareHrznPodBase:" +reportingName + "] Script output is empty so it will continue and try to another connection server !!! ");
					continue;
				}else{
					outList=(ArrayList) execOutput.get(0);
					if(isDebugOn)
					System.out.println("[VMwareHrznPodBase:" +reportingName + "]out_List --> "+outList);
					if(outList == null || outList.size() == 0){
						System.out.println("[VMwareHrznPodBase:" +reportingName + "] Outlist is empty so it will continue and try to another connection server !!! ");
						continue;
					}
					
					// Only the first output line is checked for the connection-failure text.
					String temp_str = (String) outList.get(0);
					boolean connect_server_error = false;
					if(temp_str != null && temp_str.trim().length() > 0){
						temp_str = temp_str.trim();
						int pos = temp_str.indexOf("Not able to connect to the server");
						if(pos > -1){
							System.out.println("[VMwareHrznPodBase:" +reportingName + "] The connection server "+server+" is not connected. so try to another connection server name!!! : ");  
							connect_server_error = true;
						}
					}
					// On that failure, every script-path entry for this reporting name is emptied
					// and previousHash is cleared before the next server is tried, so if no later
					// server works, readers find empty data rather than the last run's values.
					// outList is reset, so a failing last server yields an empty list.
					if(connect_server_error == true){
						outList = new ArrayList();
					measureHash.put("PODBroker" + ":" + reportingName,new ArrayList());
					measureHash.put("PODPools" + ":" + reportingName,new ArrayList());
					measureHash.put("PODPoolEnt" + ":" + reportingName,new ArrayList());
					measureHash.put("PODDesktop" + ":" + reportingName,new ArrayList());
					measureHash.put("PODPoolUsage" + ":" + reportingName,new ArrayList());
					measureHash.put("PODrdsApps" + ":" +reportingName,new ArrayList());
					measureHash.put("PODrdsFarms" + ":" +reportingName,new ArrayList());
					measureHash.put("DateFormat" + ":" +reportingName,new String());
					previousHash.put("PreviousSessions"+":"+reportingName,new Hashtable());
						continue;
					}else{
						// The four values are stored in the order [server, user, password, domain]
						// that executePSScript and the REST helpers read by index.
						ArrayList list_of_connSrv = new ArrayList();
						list_of_connSrv.add(server);
						list_of_connSrv.add(user);
						list_of_connSrv.add(password);
						list_of_connSrv.add(domain);
						finalConnSrvHash.put(reportingName, list_of_connSrv);
						return outList;
					}
				}
			}
		}
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	
	return outList;
}


/**
 * Runs one script-path collection. It reuses the server stored in finalConnSrvHash if there is
 * one, and falls back to a full search whenever that server gives no usable reply. It then cuts
 * the output into sections, publishes the non-empty ones in measureHash and updates the
 * disconnected-session record.
 */
private void executePSScript() {

		ArrayList outList = new ArrayList();
		ArrayList rdsFarmAlist = new ArrayList();
		ArrayList rdsAppAlist = new ArrayList();
		ArrayList desktopAList = new ArrayList();
		ArrayList podAList = new ArrayList();
		ArrayList poolsAList = new ArrayList();
		ArrayList poolEntitledAList = new ArrayList();
		ArrayList poolsUsageAList = new ArrayList();
		String dateFormat = null;
		try{
			EgUtilities utilObj = EgUtilities.createInstance();
			// With no configured servers, for example after the constructor stopped early, outList
			// stays empty and the empty-output check below clears every entry.
			if(conn_server_array != null && conn_server_array.length > 0){
				if(finalConnSrvHash == null || finalConnSrvHash.size() == 0 || !finalConnSrvHash.containsKey(reportingName)){
					outList = getSuccConnectionServer();
				}else{
					ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
					if(listOfconnServer != null && listOfconnServer.size() >= 4){
						String server = (String)listOfconnServer.get(0);
						String user = (String)listOfconnServer.get(1);
						String password = (String)listOfconnServer.get(2);
						String domain = (String)listOfconnServer.get(3);
						String reqCommand = EgInstallInfo.getInstallDir()+"/lib/VMwareHrznPOD.ps1 "+(EgInstallInfo.getInstallDir()+"/lib")+" "+user+" "+password+" "+domain+" "+server;
						if(EgMainAgent.isPSSignedScriptEnabled)
							reqCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/VMwareHrznPOD.ps1 "+(EgInstallInfo.getInstallDir()+"/lib")+" "+user+" "+password+" "+domain+" "+server;
						System.out.println("[VMwareHrznPodBase:" +reportingName + "] script start time after finding server  ==>"+new Date());
						outList=utilObj.getExecOutputLinesForPSCommand(reqCommand);	
						System.out.println("[VMwareHrznPodBase:" +reportingName + "] script end time after finding server  ==>"+new Date() + " with output =>" +outList);
						// Here outList still holds the raw reply. The checks match
						// getSuccConnectionServer: at least two elements, a non-empty element 0,
						// and no failure text on its first line.
						if(outList == null || outList.size() < 2){
							// The empty list is stored before searching, so if the search also
							// fails, the next run searches again instead of retrying this server.
							finalConnSrvHash.put(reportingName, new ArrayList());
							outList = getSuccConnectionServer();
						}else{
							outList=(ArrayList) outList.get(0);
							if(outList == null || outList.size() == 0){
								finalConnSrvHash.put(reportingName, new ArrayList());
								outList = getSuccConnectionServer();
							}else{
								String temp_str = (String) outList.get(0);
								boolean connect_server_error = false;
								if(temp_str != null && temp_str.trim().length() > 0){
									temp_str = temp_str.trim();
									int pos = temp_str.indexOf("Not able to connect to the server");
									if(pos > -1){
										System.out.println("[VMwareHrznPodBase:" +reportingName + "] the connection server is not connected ="+">"+server+"  so you try to another connection server !!! : ");  
										connect_server_error = true;
									}
								}
								if(connect_server_error == true){
									finalConnSrvHash.put(reportingName, new ArrayList());
									outList = getSuccConnectionServer();
								}
							}
						}
					}else{
						// no working connection server is stored, so search again
						outList = getSuccConnectionServer();
					}
				}
			}
			
			// With no output at all, every entry is emptied and the method returns before
			// GetDisconnectedSessions, leaving previousHash empty as well.
			if(outList ==null || outList.size() == 0){
				System.out.println("[VMwareHrznPodBase:" +reportingName + "] OutList is empty so it will return !!!");		
				measureHash.put("PODBroker" + ":" + reportingName,new ArrayList());
				measureHash.put("PODPools" + ":" + reportingName,new ArrayList());
				measureHash.put("PODPoolEnt" + ":" + reportingName,new ArrayList());
				measureHash.put("PODDesktop" + ":" + reportingName,new ArrayList());
				measureHash.put("PODPoolUsage" + ":" + reportingName,new ArrayList());
				measureHash.put("PODrdsApps" + ":" +reportingName,new ArrayList());
				measureHash.put("PODrdsFarms" + ":" +reportingName,new ArrayList());
				measureHash.put("DateFormat" + ":" +reportingName,new String());
				previousHash.put("PreviousSessions"+":"+reportingName,new Hashtable());
				return;
			}
			int count = outList.size();
			
			// indexOf finds the first line exactly equal to each marker. A section's data starts
			// two lines after its marker, skipping the line right after it, and ends just before
			// the next marker. Example: [POD, x, b1, b2, Pools, ...] gives pod 0, pools 4 and
			// podAList [b1, b2].
			int pod = outList.indexOf("POD");
			int pools = outList.indexOf("Pools");
			int poolsEntitlement = outList.indexOf("poolentitlement starts");
			int desktops = outList.indexOf("Desktops starts");
			int podUsage = outList.indexOf("PoolsUsage");
			int rdsApps = outList.indexOf("RDS Applications");
			int rdsFarms = outList.indexOf("RDS Farms");
			int dateForm = outList.indexOf("Date Format");
			
			// A section is cut only when its own marker and the following one are both present.
			// The markers must come in this order: POD, Pools, poolentitlement starts, Desktops
			// starts, PoolsUsage, RDS Applications, RDS Farms, Date Format. If the next marker
			// comes first, the loop runs zero times and the section stays empty.
			if(pod >= 0 && pools > 0 ){
				for(int k = pod+2;k < pools ; k++){
					podAList.add(outList.get(k));
				}
			}
			
			if(pools >= 0 && poolsEntitlement > 0 ){
				for(int k = pools+2;k < poolsEntitlement ; k++){
					poolsAList.add(outList.get(k));
				}
			}
			if(poolsEntitlement >= 0 && desktops > 0 ){
				for(int k = poolsEntitlement+2;k < desktops ; k++){
					poolEntitledAList.add(outList.get(k));
				}
			}	
						
			if(desktops >= 0 && podUsage > 0 ){
				for(int k = desktops+2;k < podUsage ; k++){
					desktopAList.add(outList.get(k));
				}
			}

			if(podUsage >= 0 && rdsApps > 0 ){
				for(int k = podUsage+2;k < rdsApps ; k++){
					poolsUsageAList.add(outList.get(k));
				}
			}
			
			if(rdsApps >= 0 && rdsFarms > 0 ){
				for(int k = rdsApps+2;k < rdsFarms ; k++){
					rdsAppAlist.add(outList.get(k));
				}
			}

			if(rdsFarms >= 0 && dateForm > 0 ){
				for(int k = rdsFarms+2;k < dateForm ; k++){
					rdsFarmAlist.add(outList.get(k));
				}
			}
			// Every line from the Date Format marker itself to the end is visited and only the
			// last is kept, so [..., Date Format, fmt] yields fmt. A blank last line leaves a
			// blank value, which is then not stored.
			if(dateForm > 0 && count > 0){
				for(int k = dateForm;k < count ; k++){
					dateFormat = (String)outList.get(k);
					if(dateFormat != null && dateFormat.trim().length() != 0)dateFormat=dateFormat.trim();
				}
			}
				
			if(isDebugOn){
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] pools : "+poolsAList);
                System.out.println("[VMwareHrznPodBase:" + reportingName +"] poolentiled : "+poolEntitledAList);
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] desktopList : "+desktopAList);
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] poolsUsageList : "+poolsUsageAList);
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] rdsApps : "+rdsAppAlist);
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] rdsFarms : "+rdsFarmAlist);
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] dateFormat : "+dateFormat);
			}
			
			// Only non-empty sections overwrite measureHash. A section that came back empty keeps
			// the previous run's list, unlike the failure paths, which empty every entry.
			if(podAList != null && podAList.size() > 0 ){
				measureHash.put("PODBroker" + ":" + reportingName,podAList);
			}
			if(poolsAList != null && poolsAList.size() > 0 ){
				measureHash.put("PODPools" + ":" + reportingName,poolsAList);
			}
			if(poolEntitledAList != null && poolEntitledAList.size() > 0 ){
				measureHash.put("PODPoolEnt" + ":"+reportingName,poolEntitledAList);
			}
			if(desktopAList != null && desktopAList.size() > 0 ){
				measureHash.put("PODDesktop" + ":" + reportingName,desktopAList);
			}
			if(poolsUsageAList != null && poolsUsageAList.size() > 0 ){
				measureHash.put("PODPoolUsage" + ":" + reportingName , poolsUsageAList);
			}
			if(rdsAppAlist != null && rdsAppAlist.size() > 0 ){
				measureHash.put("PODrdsApps" + ":" +reportingName ,rdsAppAlist);
			}
			if(rdsFarmAlist != null && rdsFarmAlist.size() > 0 ){		
				measureHash.put("PODrdsFarms" + ":" +reportingName ,rdsFarmAlist);
			}
			if(dateFormat != null && dateFormat.trim().length() > 0 ){	
				dateFormat = dateFormat.trim();
				measureHash.put("DateFormat" + ":" +reportingName,dateFormat);
			}
			
			if(isDebugOn){
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] measureHash : "+measureHash);
			}
			
			// This call must follow the measureHash update, because on this path
			// GetDisconnectedSessions reads the PODPoolUsage lines stored just above.
			GetDisconnectedSessions();
		}catch(Exception e){
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exceptionStr);				
		}
	}

	
/**
 * Builds this run's sessionId-to-protocol map and stores it in previousHash only when it is
 * non-empty, so a run that finds no sessions keeps the last map. Only the first call after
 * start-up loads the session log into disconnsessionTable; later calls pass an empty table and
 * rely on previousHash alone.
 */
private void GetDisconnectedSessions(){
	Hashtable disconnsessionTable= new Hashtable();
	try{
		// On the first call, a missing log file is created and the table stays empty; otherwise
		// the file's sessions are loaded.
		if( firstTime ){
			firstTime=false;
			if(DisconnFileLoc !=null && !DisconnFileLoc.exists()){
				DisconnFileLoc.createNewFile();
			}else{
				disconnsessionTable=readSessionsFromFile();
				if(DisconnFileLoc !=null && !DisconnFileLoc.exists()){
					if(DisconnFileLoc.delete()){
						DisconnFileLoc.createNewFile();
					}	
				}
			}
		}else{
			if(DisconnFileLoc !=null && !DisconnFileLoc.exists()){
				if(DisconnFileLoc.delete()){
					DisconnFileLoc.createNewFile();
				}	
			}
		}
		
		// The source follows the collection path: the SessionLocalSummaryView JSON from
		// collectAPIMeasures when isAPI is set, otherwise the PODPoolUsage lines from
		// executePSScript.
		if(isAPI){
			if(NewMeasureHash != null && NewMeasureHash.containsKey("SessionLocalSummaryView" + ":" +reportingName)){
				String sessionLocalSummaryView = (String)NewMeasureHash.get("SessionLocalSummaryView" + ":" +reportingName);
				if(sessionLocalSummaryView != null && sessionLocalSummaryView.trim().length() > 0){
					sessionLocalSummaryView = sessionLocalSummaryView.trim();
					Hashtable previousSessions = GetProtocolForDisconSessions(sessionLocalSummaryView, disconnsessionTable);
					if( previousSessions != null && previousSessions.size() > 0 ){
						previousHash.put("PreviousSessions"+":"+reportingName,previousSessions);
					}
				}
			}
		}else{
			if(measureHash != null && measureHash.containsKey("PODPoolUsage"+":"+reportingName )){
				ArrayList outList =  (ArrayList)measureHash.get("PODPoolUsage"+":"+reportingName);
				if(outList != null && outList.size()>0){
					Hashtable previousSessions = GetPoolUsageForSessions(outList,disconnsessionTable);
					if( previousSessions != null && previousSessions.size() > 0 ){
						previousHash.put("PreviousSessions"+":"+reportingName,previousSessions);
					}
				}
			}
		}
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
}

/**
 * Parses the session view's "results" array. A connected session's current protocol is recorded. A
 * disconnected session takes its protocol from previousHash, then from the log-file table, else
 * "Unknown", and is appended to the log file. Sessions in any other state are left out of the
 * returned map.
 */
private Hashtable GetProtocolForDisconSessions(String sessionLocalSummaryView, Hashtable disconnsessionTable1)
{
	Hashtable newDisconnsession = new Hashtable();
	Hashtable usePrevious = new Hashtable();
	try{
		if(previousHash != null && previousHash.size() > 0 && previousHash.containsKey("PreviousSessions"+":"+reportingName)){
			usePrevious = (Hashtable)previousHash.get("PreviousSessions"+":"+reportingName);
		}
		JsonObject jsonObject = getParsedJsonObject(sessionLocalSummaryView);
		if(jsonObject != null){	
			JsonArray rootNode = null;
			if(jsonObject.has("results")){
				rootNode = (JsonArray)jsonObject.get("results");
			}
			
			if(rootNode != null){
				int count = rootNode.size();
				for(int i=0;i<count;i++){
					String sessionId = "";
					String desktopId = "";
					String desktopName = "";
					String desktissionCaColType = "";
					String desIcClMacNam = "";
					String virtualMacId = "";
					String desW = "";
					// state and the protocol default to "Unknown". An entry without sessionState
					// therefore matches neither branch below, and one without sessionProtocol
					// records "Unknown".
					String state = "Unknown";
					String userDispName = "";
					String doNam = "";
					String userDiAlerClo = "";
					String basMaName = "";
					String id = "";
					String brokeAgIP = "";
					String sessioBasePolName = "Unknown";
					String dispProIntent = "";
					String userNam = "";
					String sessio = "";
					String Usesio = "";
					
					JsonObject subJsonObj = (JsonObject)rootNode.get(i);
					if(subJsonObj != null ){
						// The session id is the text after the first "/" of an id containing
						// "Session/", so "Session/42" gives 42. An id without "Session/" leaves
						// sessionId empty, and all such entries share the key "".
						if(subJsonObj.has("id")){
							// toString on a JSON string keeps its surrounding quotes, which
							// replace strips before the id is matched.
							String id1 = subJsonObj.get("id").toString();
							id1 = replace(id1,"\"","");
							if(id1 != null && id1.trim().length() > 0){
								id1 = id1.trim(); 
								if(id1.indexOf("Session/") > -1){
									sessionId=id1.substring(id1.indexOf("/") + 1);
								}
							}
						}
							// Entries without sessionData are skipped. A non-object value here, or
							// a non-object entry in results, throws ClassCastException. The outer
							// catch logs it, and the sessions collected so far are returned.
							JsonObject subJsonObj1 = (JsonObject)subJsonObj.get("sessionData");
							if(subJsonObj1 != null){
							if(subJsonObj1.has("sessionState")){
								state = subJsonObj1.get("sessionState").toString();
								state = replace(state,"\"","");
							}	
							if(subJsonObj1.has("sessionProtocol")){
								sessioBasePolName = subJsonObj1.get("sessionProtocol").toString();
								sessioBasePolName = replace(sessioBasePolName,"\"","");
							}
							if(state != null && state.trim().length() != 0){
								if(state.equalsIgnoreCase("connected")){
									newDisconnsession.put(sessionId ,sessioBasePolName);
								}else if(state.equalsIgnoreCase("disconnected")){
									String protocol="Unknown";
									// a disconnected session keeps the protocol it had while connected
									if(usePrevious != null && usePrevious.containsKey(sessionId)){	
										protocol = (String)usePrevious.get(sessionId);
									}else{
											if(disconnsessionTable1 != null && disconnsessionTable1.containsKey(sessionId)){
												protocol= (String)disconnsessionTable1.get(sessionId);
											}else{
												protocol="Unknown";
											}
									}
									// One line is appended per disconnected session on every run,
									// so the file collects repeats; readSessionsFromFile keeps the
									// last protocol seen for each id.
									String data= sessionId+"="+protocol;
									WriteToFile(data);
									newDisconnsession.put(sessionId ,protocol);
								}
							}	
							}
						}
			}
				
			}
		}
		
		
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	return newDisconnsession;
}

/**
 * Reads the session log into a sessionId-to-protocol table. Lines are split on "=" and need at
 * least two tokens; the second token is the protocol, and a later line for the same id replaces an
 * earlier one. A failure returns what was parsed so far, which is an empty table when the read
 * itself fails.
 */
private Hashtable readSessionsFromFile() {
	BufferedReader br = null;
	Hashtable disconnsessionTable= new Hashtable();
	try{
	LogFileReader lfrD = new LogFileReader(DisconnFileLoc, 0);
	ArrayList listOfLines = lfrD.readAllLines();
	if(listOfLines!= null && listOfLines.size() > 0){
		int count=listOfLines.size();
		for(int i=0;i<count;i++){
			String line = (String)listOfLines.get(i);
			if(line != null && line.trim().length() != 0){
				line = line.trim();
				StringTokenizer st = new StringTokenizer(line, "=");
				if(st.countTokens() >= 2){
					String sess=st.nextToken();
					String prot=st.nextToken();
					disconnsessionTable.put(sess, prot);
				}
			}
		}
	}
	}catch (Exception e){

		}finally{
		try{
			br.close();
		}catch(Exception e){

		}
	}
	return disconnsessionTable;
	
}
/**
 * Script-path counterpart of GetProtocolForDisconSessions. It works on "#"-separated PODPoolUsage
 * lines and returns the same kind of sessionId-to-protocol map, with lower-case "unknown" as the
 * fallback.
 */
public Hashtable GetPoolUsageForSessions(ArrayList outList, Hashtable disconnsessionTable1){
	Hashtable disconnsessionTable= new Hashtable();
	Hashtable usePrevious = new Hashtable();
	
	try{
		if(previousHash != null && previousHash.size() > 0 && previousHash.containsKey("PreviousSessions"+":"+reportingName)){
			usePrevious = (Hashtable)previousHash.get("PreviousSessions"+":"+reportingName);
		}
		int count=outList.size();
		for(int i=0;i<count;i++){
			String line = (String)outList.get(i);
			if(line != null && line.trim().length() != 0){
				StringTokenizer st = new StringTokenizer(line,"#");
				// Fields are read by position: poolName, poolId, poolType, sessionId, agntVersion,
				// userName, status, protocolval, numUsers, sessionVal; extra tokens are ignored.
				// StringTokenizer merges adjacent "#" characters, so an empty field shifts every
				// later field left and can drop the line below the ten-token minimum.
				if(st.countTokens() < 10){
							System.out.println("[VMwareHrznPodBase:" + reportingName +"] [getPoolUsageDetails] token count is less than 10. so it will continue for the line =>"+line);
							continue;
				}else{
					String poolName = st.nextToken();
					String poolId = st.nextToken();
					String poolType = st.nextToken();
					String sessionId = st.nextToken();
					String agntVersion = st.nextToken();
					String userName = st.nextToken();
					String status = st.nextToken();
					String protocolval = st.nextToken();
					String numUsers = st.nextToken();
					String sessionVal = st.nextToken();
					String sessionID="unknown";
					// The session key comes from the tenth field, not the fourth: "Session/9"
					// gives 9. A value without "Session/" gives "unknown", which all such lines
					// share.
					if(sessionVal != null && sessionVal.trim().length() > 0 ){
						sessionVal=sessionVal.trim();
						if(sessionVal.indexOf("Session/") > -1){
							sessionID=sessionVal.substring(sessionVal.indexOf("/") + 1);
						}
					}
					String protocol="unknown";
					// Status is acted on only when numUsers is also non-blank. Example: a line
					// with status connected, protocolval P and sessionVal "Session/9" maps 9 to P.
					// If the next run shows that session disconnected, it again maps 9 to P, now
					// taken from previousHash, and appends "9=P" to the log.
					if(status != null && status.trim().length() > 0 && numUsers != null && numUsers.trim().length() > 0 ){
						status = status.trim();
							if(status.equalsIgnoreCase("connected")){
							disconnsessionTable.put(sessionID, protocolval);
							}else if(status.equalsIgnoreCase("disconnected")){
								if(usePrevious != null && usePrevious.containsKey(sessionID)){
									protocol = (String)usePrevious.get(sessionID);
								}else{
									if(disconnsessionTable1 != null && disconnsessionTable1.containsKey(sessionID)){
										protocol= (String)disconnsessionTable1.get(sessionID);
									}else{
										protocol="unknown";	
									}
									
								}
								String data= sessionID+"="+protocol;
								WriteToFile(data);
								disconnsessionTable.put(sessionID, protocol);
							}
							
					}
				}
			}
	}
	}catch (Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	return disconnsessionTable;
	
}

/**
 * Appends one trimmed line to the session log, opening the file in append mode on each call. A
 * null or empty string still opens the file, creating it if absent, but writes nothing.
 * IOExceptions are dropped.
 */
public void WriteToFile(String str){
	BufferedWriter bufferedWriter = null;
	try{
	bufferedWriter = new BufferedWriter(new FileWriter(DisconnFileLoc,true));
	if(str != null && str.length()>0){
		
		bufferedWriter.write(str.trim());
		bufferedWriter.newLine();
		
	}
}
	catch(IOException e){
	}finally {	
		try {
			if (bufferedWriter != null)
			  bufferedWriter.close();
		} catch (IOException ex) {

		}
	} 

}

				

/**
 * Entry point for each measure period. A time check runs first without the lock, then the same
 * check is repeated under mySync, and only an instance that passes both runs the collection for
 * its reportingName.
 */
protected void computeValues() {
	System.out.println("[VMwareHrznPodBase:" + reportingName +"]  computeValues who is comming here1 " + entity+ " mySync ==>"+mySync);
	long currentTimeMillis = System.currentTimeMillis();
	Long lTime = null;
	try{
		lTime = (Long)ht_lastTime.get(reportingName);
	}catch(Exception e){
		e.printStackTrace();
	}
	if(lTime != null){
		lastUpdatedTime = lTime;
	}
	// measurePeriod is compared directly with a millisecond difference. Example: with
	// measurePeriod 300000 the threshold is 270000, so an instance arriving 200000 ms after the
	// last stamp skips, while one arriving 280000 ms after collects.
	long timeDiff = currentTimeMillis - lastUpdatedTime;
	System.out.println("[VMwareHrznPodBase:" + reportingName +"] diff -->"+ timeDiff+ " measureperiod --> "+(0.9*measurePeriod));
	// only one test per reporting name collects the data in a measure period
	if(timeDiff >= (0.9*measurePeriod)){
		// Another instance with the same name may have collected while this one waited for the
		// lock, so the time is read and compared again. Without this second check, both would
		// collect one after the other.
		synchronized(mySync){
			long currentTimeMillis1 = System.currentTimeMillis();
			Long lTime1 = null;
			try{
				lTime1 = (Long)ht_lastTime.get(reportingName);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(lTime1 != null){
				lastUpdatedTime = lTime1;
			}
			long timeDiff1 = currentTimeMillis1 - lastUpdatedTime;
			if(timeDiff1 >= (0.9*measurePeriod)){
				System.out.println("[VMwareHrznPodBase:" + reportingName +"] who is comming here " + entity + " with date =>"+new Date());
					// The start time is stamped before collecting, so instances that reach the
					// unlocked check meanwhile skip instead of queueing on the lock.
					lastUpdatedTime = currentTimeMillis1;
				ht_lastTime.put(reportingName,new Long(lastUpdatedTime));
					
				if(isAPI){	
					collectAPIMeasures();
				}
				else{
					executePSScript();
				}
				
				// A second stamp after collecting measures the next period from the end of this
				// run, so a collection that takes 60000 ms pushes the next one back by that much.
				lastUpdatedTime = System.currentTimeMillis();
				ht_lastTime.put(reportingName,new Long(lastUpdatedTime));
			}
		}
	}
}

/**
 * Finds a connection server that accepts a REST login. If the connection-servers file exists, its
 * host list first replaces the configured one. Servers are tried in order; the first successful
 * login leaves its session in idHashTable and its details in finalConnSrvHash, and true is
 * returned. With no success, finalConnSrvHash is left as it was and false is returned.
 */
private boolean getSuccConnectionServerUsingAPI(){
	boolean status = false;
	try{
	if( writeconnectionSrvLoc !=null && writeconnectionSrvLoc.exists()){
	readConnSrvFromFile();
	}
	if(conn_server_array != null && conn_server_array.length > 0){
		int r = conn_server_array.length;
		for(int k = 0; k < r; k++){
			String server = conn_server_array[k];
			if(server != null && server.trim().length() != 0){
				server = server.trim();
				String user = user_array[k];
				String password = pass_array[k];
				String domain = domain_array[k];
				if((user == null || user.trim().length() == 0) || (password == null || password.trim().length() == 0) ||
				(domain == null || domain.trim().length() == 0) || (server == null || server.trim().length() == 0) ){
					continue;
				}
				status = loginToHorizon(server,user,password,domain);
				if(status){
					ArrayList list_of_connSrv = new ArrayList();
					list_of_connSrv.add(server);
					list_of_connSrv.add(user);
					list_of_connSrv.add(password);
					list_of_connSrv.add(domain);
					finalConnSrvHash.put(reportingName, list_of_connSrv);
					return status;
				}
				
			}
		}
	}
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	
	return status;
}

/**
 * Resets the REST-path entries for this reporting name to empty strings, so readers see no data
 * after a failed login. ConnectionServerList and the two entitlement entries are not reset and
 * keep their last values.
 */
private void clearTable() {
	System.out.println("VMwareHrznPodBase - Clear Table called at " + new Date() + " " + entity + " rpt " + reportingName);
	
	NewMeasureHash.put("HealthSummary" + ":" + reportingName , new String());
	NewMeasureHash.put("ConnectionServerHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("ADSrvHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("EvntDBSrvHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("GatewaySrvHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("composerSrvHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("VcenterSrvHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("License" + ":" + reportingName , new String());
	NewMeasureHash.put("LicenseUsage" + ":" + reportingName , new String());
	NewMeasureHash.put("SAMLHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("RemotePODHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("PODFederationList" + ":" + reportingName , new String());
	NewMeasureHash.put("PODList" + ":" + reportingName , new String());
	NewMeasureHash.put("SiteList" + ":" + reportingName , new String());
	NewMeasureHash.put("SecurityServerHealth" + ":" + reportingName , new String());
	NewMeasureHash.put("DesktopSummanyView" + ":" + reportingName , new String());
	NewMeasureHash.put("SessionLocalSummaryView" + ":" + reportingName , new String());
	NewMeasureHash.put("ApplicationInfo" + ":" + reportingName , new String());
	NewMeasureHash.put("FarmDetails" + ":" + reportingName , new String());
	NewMeasureHash.put("RDSServerSummaryView" + ":" + reportingName , new String());
	NewMeasureHash.put("EventSummaryView" + ":" + reportingName , new String());
	NewMeasureHash.put("MachineSummaryView" + ":" + reportingName , new String());
}

/**
 * Runs one REST-path collection. It makes sure a logged-in server exists, then issues the GET
 * requests, the query-service POSTs, the event query and, if enabled, the entitlement queries,
 * storing each raw reply in NewMeasureHash. It ends by rewriting the connection-servers file and
 * updating disconnected sessions.
 */
private void collectAPIMeasures()
{
	String queryEntityType = "";
	String entityType = "";
	String path = "/view-vlsi/rest/v1/Monitoring/GetHealthCounters";
	String path1 = "/view-vlsi/rest/v1/ConnectionServerHealth/List";
	String path2 = "/view-vlsi/rest/v1/ConnectionServer/list";
	String path3 = "/view-vlsi/rest/v1/ADDomainHealth/List";
	String path4 = "/view-vlsi/rest/v1/EventDatabaseHealth/Get";
	String path5 = "/view-vlsi/rest/v1/GatewayHealth/List";
	String path6 = "/view-vlsi/rest/v1/ViewComposerHealth/List";
	String path7 = "/view-vlsi/rest/v1/VirtualCenterHealth/List";
	String path8 = "/view-vlsi/rest/v1/License/get";
	String path9 = "/view-vlsi/rest/v1/UsageStatistics/GetLicensingCounters"; 
	String path10 = "/view-vlsi/rest/v1/SAMLAuthenticatorHealth/List";
	String path11 = "/view-vlsi/rest/v1/PodHealth/List";
	String path12 = "/view-vlsi/rest/v1/podfederation/get";
	String path13 = "/view-vlsi/rest/v1/pod/list";
	String path14 = "/view-vlsi/rest/v1/site/list";
	String path15 = "/view-vlsi/rest/v1/SecurityServerHealth/list";
	
	try{
		if( finalConnSrvHash == null || finalConnSrvHash.size() == 0 || !finalConnSrvHash.containsKey(reportingName)){
			// Before searching, any stored session for this name is replaced by an empty list, so
			// a token from an earlier login is not reused; a successful search stores a fresh one.
			if(idHashTable != null && idHashTable.containsKey(reportingName)){
				idHashTable.put(reportingName,new ArrayList());
			}
			boolean status = getSuccConnectionServerUsingAPI();
				if(!status){
					System.err.println("The given connection server are not authenticated for the reportingName "+reportingName+". Please provide correct credentials !!");
					if(NewMeasureHash != null){
						
					}
					clearTable();
					return;
				}
				
		}
		System.err.println("[VMwareHrznPodBase] collect measures using Api start time ==>"+new Date() + " for the reportingName ->"+ reportingName);
	    
		// Each helper may log out, log in again or switch servers when its request fails, so later
		// requests in the same run can reach a different server than earlier ones. An empty reply
		// stores an empty string instead of keeping the previous value.
		String jsonOutput= getResponseForGetRequest(path);
		if(jsonOutput != null && jsonOutput.length() > 0){
			NewMeasureHash.put("HealthSummary" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("HealthSummary" + ":" + reportingName , new String());
		}
		
		jsonOutput = getResponseForGetRequest(path1);
		if(jsonOutput != null && jsonOutput.length() > 0){
			NewMeasureHash.put("ConnectionServerHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("ConnectionServerHealth" + ":" + reportingName , new String());
		}
		
		jsonOutput = getResponseForGetRequest(path2);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("ConnectionServerList" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("ConnectionServerList" + ":" + reportingName , new String());
		}

		jsonOutput = getResponseForGetRequest(path3);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("ADSrvHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("ADSrvHealth" + ":" + reportingName , new String());
		}
		
		jsonOutput = getResponseForGetRequest(path4);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("EvntDBSrvHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("EvntDBSrvHealth" + ":" + reportingName , new String());
		}
		
		jsonOutput = getResponseForGetRequest(path5);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("GatewaySrvHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("GatewaySrvHealth" + ":" + reportingName , new String());
		}
	
		jsonOutput = getResponseForGetRequest(path6);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("composerSrvHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("composerSrvHealth" + ":" + reportingName , new String());
		}
	
		jsonOutput = getResponseForGetRequest(path7);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("VcenterSrvHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("VcenterSrvHealth" + ":" + reportingName , new String());
		}

		jsonOutput = getResponseForGetRequest(path8);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("License" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("License" + ":" + reportingName , new String());
		}

		jsonOutput = getResponseForGetRequest(path9);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("LicenseUsage" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("LicenseUsage" + ":" + reportingName , new String());
		}

		jsonOutput = getResponseForGetRequest(path10);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("SAMLHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("SAMLHealth" + ":" + reportingName , new String());
		}
		
		jsonOutput = getResponseForGetRequest(path11);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("RemotePODHealth" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("RemotePODHealth" + ":" + reportingName , new String());
		}

		jsonOutput = getResponseForGetRequest(path12);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("PODFederationList" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("PODFederationList" + ":" + reportingName , new String());
		}
				
		jsonOutput = getResponseForGetRequest(path13);
		if(jsonOutput != null && jsonOutput.length() > 0){
			NewMeasureHash.put("PODList" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("PODList" + ":" + reportingName , new String());
		}
		
		jsonOutput = getResponseForGetRequest(path14);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("SiteList" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("SiteList" + ":" + reportingName , new String());
		}
		
		String path16 = "/view-vlsi/rest/v1/queryservice/create";
		entityType = "DesktopSummaryView";
		queryEntityType =  "DesktopSummaryView";
		// An empty data string makes getResponseForPostRequest build an unfiltered query over the
		// whole view.
		String data="";
		
		// getResponseForPostRequest pages through every result of the created query and then
		// deletes it, returning one JSON object that holds the query id and all results.
		jsonOutput=getResponseForPostRequest(path16,entityType,queryEntityType,data);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("DesktopSummanyView" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("DesktopSummanyView" + ":" + reportingName , new String());
		}
			
		entityType = "SessionLocalSummaryView";
		queryEntityType =  "SessionLocalSummaryView";
		jsonOutput=getResponseForPostRequest(path16,entityType,queryEntityType,data);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("SessionLocalSummaryView" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("SessionLocalSummaryView" + ":" + reportingName , new String());
		}
		
		entityType = "ApplicationInfo";
		queryEntityType =  "ApplicationInfo";
		jsonOutput=getResponseForPostRequest(path16,entityType,queryEntityType,data);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("ApplicationInfo" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("ApplicationInfo" + ":" + reportingName , new String());
		}
		
		entityType = "FarmSummaryView";
		queryEntityType =  "FarmSummaryView";
		jsonOutput=getResponseForPostRequest(path16,entityType,queryEntityType,data);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("FarmDetails" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("FarmDetails" + ":" + reportingName , new String());
		}
		
		entityType = "RDSServerSummaryView";
		queryEntityType =  "RDSServerSummaryView";
		jsonOutput = getResponseForPostRequest(path16,entityType,queryEntityType,data);
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("RDSServerSummaryView" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("RDSServerSummaryView" + ":" + reportingName , new String());
		}
		
		String path17="/view-vlsi/rest/v1/queryservice/query";
		entityType = "EventSummaryView";
		queryEntityType =  "EventSummaryView";
		// The event query covers only the fixed time window set in getResponseForEventRequest, and
		// its reply body is stored whatever the HTTP status.
		jsonOutput = getResponseForEventRequest(path17,entityType,queryEntityType,"Event");
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("EventSummaryView" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("EventSummaryView" + ":" + reportingName , new String());
		}
		
			
		jsonOutput = "";	
		entityType = "MachineSummaryView";
		// queryEntityType differs from entityType for this request; the reply is stored under the
		// MachineSummaryView key.
		queryEntityType = "MachineNamesView";
		jsonOutput = getResponseForPostRequest(path16,entityType,queryEntityType,"");
		if(jsonOutput != null && jsonOutput.length() > 0){
				NewMeasureHash.put("MachineSummaryView" + ":" + reportingName , jsonOutput);
		}else{
			NewMeasureHash.put("MachineSummaryView" + ":" + reportingName , new String());
		}
		
		// Entitlement replies are stored only when non-empty. An empty reply keeps the previous
		// run's value, and clearTable does not reset these keys either.
		if(entitlement){
			entityType = "EntitledUserOrGroupLocalSummaryView";
			queryEntityType = "EntitledUserOrGroupLocalSummaryView";
			jsonOutput=getResponseForPostRequest(path16,entityType,queryEntityType,"");
			if(jsonOutput != null && jsonOutput.length()>0){
				NewMeasureHash.put("EntitledUserOrGroupLocalSummaryView" + ":" + reportingName , jsonOutput);
			}
			
			entityType = "EntitledUserOrGroupGlobalSummaryView";
			queryEntityType = "EntitledUserOrGroupGlobalSummaryView";
			jsonOutput=getResponseForPostRequest(path16,entityType,queryEntityType,"");
			if(jsonOutput != null && jsonOutput.length()>0){
				NewMeasureHash.put("EntitledUserOrGroupGlobalSummaryView" + ":" + reportingName , jsonOutput);
			}
		}
		
		System.out.println("[VMwareHrznPodBase] collect measures using Api end time ==>"+new Date() + " for the reportingName ->"+ reportingName);
		if(NewMeasureHash != null && NewMeasureHash.size() > 0 && NewMeasureHash.containsKey("PODList" + ":" + reportingName)){
			String output = (String)NewMeasureHash.get("PODList" + ":" + reportingName);
			if(output != null && output.length() > 0){
				output = output.trim();
				jsonOutput = getPodIDList(output);
			}
		}
		// These two run last: GetConnectionSrv needs the ConnectionServerList reply stored above,
		// and GetDisconnectedSessions needs SessionLocalSummaryView.
		GetConnectionSrv();
		GetDisconnectedSessions();
		
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
}

/**
 * Returns the "id" of the first pod whose localPod is "true" in any case, as toString gives it,
 * with its JSON quotes kept. Returns null when the text is not a JSON array, and an empty string
 * when no pod is local or an entry is not an object.
 */
private String getPodIDList(String output){
	Hashtable podHt = new Hashtable();
	ArrayList localpodID = new  ArrayList();
	String localId="";
	try{
		JsonArray rootNode = getParsedJsonArray(output);
		if(rootNode == null){
			return null;
		}
		else{
			for(int i=0; i < rootNode.size(); i++){ 
				JsonObject subJsonArr = (JsonObject)rootNode.get(i);
				String id = "";
				if(subJsonArr.has("id")){
					id = subJsonArr.get("id").toString();
				}

				if(subJsonArr.has("localPod")){
					String localPod = subJsonArr.get("localPod").toString();
					localPod = replace(localPod, "\"", "");
					
					if(localPod != null && localPod.equalsIgnoreCase("True")){
						return id;
					}
					
				}
			}
		}	
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	return localId;
}

/**
 * Collects the serverAddress of each entry in the ConnectionServerList reply, keeps only the host
 * part and rewrites the connection-servers file with one "reportingName=host1,host2" line. Entries
 * without "id" or general.serverAddress are skipped, and with no hosts the file is left untouched.
 */
private void GetConnectionSrv() {
	String output="";
	try{
	if(NewMeasureHash != null && NewMeasureHash.size() > 0 && NewMeasureHash.containsKey("ConnectionServerList" + ":"+ reportingName) ){
		output = (String)NewMeasureHash.get("ConnectionServerList" + ":"+ reportingName);
		if(output != null && output.length() > 0){
			JsonArray rootNode = getParsedJsonArray(output);
			String connName = "";
			if(rootNode != null){
				int count = rootNode.size();
					for(int i=0;i<count;i++){
						JsonObject subJsonObj = (JsonObject)rootNode.get(i);
						if(subJsonObj != null && subJsonObj.has("id")){
							JsonObject subJsonArrObj = (JsonObject)subJsonObj.get("general");
							if(subJsonArrObj != null && subJsonArrObj.has("serverAddress")){
							String connServName = subJsonArrObj.get("serverAddress").toString();
								connServName = replace(connServName,"\"","");	
							if(connServName == null || connServName.length() == 0){
								continue;
							}
							connServName = connServName.trim();
							// keep only the host part of an address such as https://host:port
							if(connServName.indexOf("//") > 0){
								// The cut happens only when "//" appears after position 0; a value
								// without "//" is kept whole, port included.
								connServName = connServName.substring(connServName.indexOf("//")+2);
								if(connServName.indexOf(":") > 0){
									connServName = connServName.substring(0,connServName.indexOf(":"));
								}
							}
							if(connName == null || connName.trim().length() <= 0){
								connName = connServName;
							}else{
								connName = connName+","+connServName;
							}
						}
					}
				}
			}
			if(connName != null && connName.trim().length() > 0){
				String lineStr = reportingName+"="+connName;
				System.out.println("[VMwareHrznPodBase] writeconnectionSrvLoc ==>"+writeconnectionSrvLoc);
				if(writeconnectionSrvLoc != null && !writeconnectionSrvLoc.exists()){
					writeconnectionSrvLoc.createNewFile();
				}
				FileWriter fw = null;
				try{
					// FileWriter without append replaces the file's content, so the file holds
					// only this run's list, which readConnSrvFromFile later takes as the full
					// server list.
					fw = new FileWriter (writeconnectionSrvLoc);
					fw.write(lineStr);
					fw.write("\r\n");
				}catch(IOException io){
					io.printStackTrace();
				}finally{
					try{
						fw.close();
					}catch(IOException io){
						io.printStackTrace();
					}
				}	
			}
		}
	}
	}catch(Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	
}


/**
 * Sends a GET with the session cookie and CSRF token to the given path, which
 * getResponseForPostRequest builds with the query id. The reply's status is printed and its body
 * ignored. Without a stored server or session, no request is sent.
 */
private void DeleteQueryService(String path){
	String reqUrl = "";
	CloseableHttpClient httpClient1=null;
	CloseableHttpResponse response1 = null;
	String jsessionId = "";
	String CSRFToken = "";
	String loginMsg = "";
	try{
		if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
			ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
		if(listOfconnServer != null && listOfconnServer.size() >= 4){
			String server = (String)listOfconnServer.get(0);
			reqUrl = "https://"+server+path;
		}
	}
		
		if(idHashTable != null && idHashTable.size() >0 && idHashTable.containsKey(reportingName) ){
			ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
			if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
					jsessionId = (String)listOfidandcsrf.get(0);  
					CSRFToken = (String)listOfidandcsrf.get(1);  
			}
		}

		if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
			loginMsg = "DeleteQueryService returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" time =>"+new Date() + " test  [ " + entity + " ]"; 
			System.out.println(loginMsg);
			return;
		}
		httpClient1 = createAcceptSelfSignedCertificateClient();
		HttpGet httpget = new HttpGet(reqUrl);
		httpget.setHeader("Accept", "application/json");
        httpget.setHeader("Content-type", "application/json");
		httpget.setHeader("Cookie", "JSESSIONID="+jsessionId);
		httpget.setHeader("CSRFToken", CSRFToken);
		System.out.println("delete query httpGet =>"+httpget);
		response1 = httpClient1.execute(httpget);
		System.out.println("delete query response "+response1.getStatusLine().getStatusCode());
	}catch (Exception e) {
		e.printStackTrace();
		
	}finally{
		try{
			if(httpClient1 != null){
				httpClient1.close();
			}
			if(response1 != null){
				response1.close();
			}
		}catch(Exception e){}
	}   
}

/**
 * POSTs the event query for a time window. If the try block throws, it logs out, logs in again to
 * the stored server or searches all servers, and resends once; if no login succeeds, it clears the
 * tables and returns an empty string. The body is returned whatever the HTTP status, or an empty
 * string if no reply was obtained.
 */
public String getResponseForEventRequest(String path, String entityType, String queryEntityType,String eventtype)
{	
	String output= "";
	CloseableHttpClient httpClient = null;
	CloseableHttpResponse response = null;
	String jsessionId = "";
	String CSRFToken = "";
	String loginMsg = "";
	String category = eventtype;
	int limit = 0;
	String payload = "";
	int responseCode = 0;
	String reqUrl = "";
	
	try{									
		loginMsg = " ReportingName [ " + reportingName + " ] [getResponseForEventRequest]  request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
		System.out.println(loginMsg);
		if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
		ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
		if(listOfconnServer != null && listOfconnServer.size() >= 4){
			String server = (String)listOfconnServer.get(0);
			reqUrl = "https://"+server+path;
		}
	}
		
		if(idHashTable != null && idHashTable.size() >0 && idHashTable.containsKey(reportingName) ){
			ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
			if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
					jsessionId = (String)listOfidandcsrf.get(0);  
					CSRFToken = (String)listOfidandcsrf.get(1);  
			}
		}
		
		if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
			loginMsg = "getResponseForEventRequest returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
			System.out.println(loginMsg);
			return  "";
		}
		
		// events are queried for the window from 7 to 2 minutes ago (UTC)
		if(category != null && category.trim().length() > 0 && category.trim().equalsIgnoreCase("Event")){
			TimeZone tz = TimeZone.getTimeZone("UTC");
			Calendar tod = Calendar.getInstance(tz);
			int offset = 2;
			tod.add(Calendar.MINUTE, -offset);
			// Both bounds are epoch milliseconds, which the UTC calendar does not shift. Example:
			// called at 10:07:00, the filter covers 10:00:00 to 10:05:00, sorted newest first,
			// with at most 2000 rows.
			long endTime = tod.getTimeInMillis();
			tod = Calendar.getInstance(tz);
			offset=7;
			tod.add(Calendar.MINUTE, -offset);
			long startTime = tod.getTimeInMillis();
				
			payload = "{\"entityType\":\""+entityType+"\",\"queryEntityType\":\""+queryEntityType+"\",\"sortDescending\":true,\"startingOffset\":0,\"limit\":2000, \"maxPageSize\":2000,"+
					"\"sortBy\":\"data.time\",\"filter\":{\"type\":\"And\",\"filters\":[{\"type\":\"Between\",\"memberName\":\"data.time\",\"fromValue\":"+startTime+","+
					"\"toValue\":"+endTime+"}]}}";		
		
		}
		
		// With a category other than "Event", payload is still empty at this point, so an empty
		// body is posted.
		httpClient = createAcceptSelfSignedCertificateClient();
		HttpPost postRequest = new HttpPost(reqUrl);
		postRequest.setHeader("Accept", "application/json");
        postRequest.setHeader("Content-type", "application/json");
		postRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
		postRequest.setHeader("CSRFToken", CSRFToken);
		postRequest.setEntity(new StringEntity(payload));
		System.out.println(postRequest.toString()+" "+payload);
		response = httpClient.execute(postRequest);
	}catch (Exception e) {
		e.printStackTrace();
		String poststring = ""; 
		if(payload != null){
			poststring = payload;
		}
		System.err.println("getResponseForEventRequest enter into exception block for the URL ="+">"+path+" and the repoprtingName ->"+reportingName+ " and payload "+poststring);
		logoutFromHorizon();
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}			
		}catch(Exception e1){}
	
		// This retry runs only when the try block threw, not on an error status. loginToHorizon
		// stores a new session, so the URL and tokens are read again before resending.
		try{
			ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
			if(listOfconnServer != null && listOfconnServer.size() >= 4){
				String server = (String)listOfconnServer.get(0);
				boolean status = loginToHorizon(server,(String)listOfconnServer.get(1),(String)listOfconnServer.get(2),(String)listOfconnServer.get(3));
						if(!status){
							status = getSuccConnectionServerUsingAPI();
							if(!status){
								loginMsg = "The given connection server  "+server+" are not authenticated for the reportingName "+reportingName+". Please provide the right credentials . so this return!!";
								System.out.println(loginMsg);
								clearTable();
								return  "";
							}
						}
					}
					
					if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
						ArrayList listOfconnServer1 = (ArrayList) finalConnSrvHash.get(reportingName);
						if(listOfconnServer1 != null && listOfconnServer1.size() >= 4){
							String server = (String)listOfconnServer1.get(0);
							reqUrl ="https://"+server+path;
						}
					}
					
					if(idHashTable != null && idHashTable.size() > 0 && idHashTable.containsKey(reportingName) ){
						ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
						if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
								jsessionId = (String)listOfidandcsrf.get(0);  
								CSRFToken = (String)listOfidandcsrf.get(1);  
						}
					}
					
					if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
						loginMsg = "getResponseForEventRequest returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
						System.out.println(loginMsg);
						return  "";
					}
					
					httpClient = createAcceptSelfSignedCertificateClient();
					HttpPost postRequest = new HttpPost(reqUrl);
					postRequest.setHeader("Accept", "application/json");
					postRequest.setHeader("Content-type", "application/json");
					postRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
					postRequest.setHeader("CSRFToken", CSRFToken);
					postRequest.setEntity(new StringEntity(payload));
					response = httpClient.execute(postRequest);
				}	
				catch(Exception ex){

				}		
	}
	
	try{
		output=EntityUtils.toString(response.getEntity());
		loginMsg = "Final output. ReportingName [ " + reportingName + " ] [getResponseForEventRequest]  request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity;
		System.out.println(loginMsg);
	}catch (Exception e) {
		e.printStackTrace();
	}finally{
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}
		}catch(Exception e){}
	}
	return output;
}

/**
 * POSTs a query-service request built from entityType and entityId and, when the reply has
 * results, pages through the rest and deletes the query. Returns "" on a non-200 status or no
 * reply, the raw reply when results is missing or empty, and otherwise a JSON object with the
 * query id and all results. A failed send is retried once after a new login.
 */
public String getResponseForPostRequest(String path, String entityType, String queryEntityType,String entityId)
{		String output= "";
		JsonObject headerObj = null;
		CloseableHttpClient httpClient = null;
		CloseableHttpResponse response = null;
		String jsessionId = "";
		String CSRFToken = "";
		String postString = "";
		String loginMsg = "";
		int limit = 0;
		String payload = "";
		boolean sortDescending = false;
		String reqUrl = "";
		String entitledUsersAndGroups = "";
				
	try{										
			loginMsg = " ReportingName [ " + reportingName + " ] request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
			System.out.println(loginMsg);
			
			if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
			ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
			if(listOfconnServer != null && listOfconnServer.size() >= 4){
				String server = (String)listOfconnServer.get(0);
				reqUrl = "https://"+server+path;
			}
		}
		
			if(idHashTable != null && idHashTable.size() >0 && idHashTable.containsKey(reportingName) ){
				ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
				if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
						jsessionId = (String)listOfidandcsrf.get(0);  
						CSRFToken = (String)listOfidandcsrf.get(1);  
				}
			}

					// Without a stored server or session, nothing is sent and an empty string is
					// returned, which collectAPIMeasures stores as no data.
					if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
						loginMsg = "getResponseForPostRequest returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
						System.out.println(loginMsg);
						return  "";
					}
					
					// A blank or null entityId becomes "", which selects the unfiltered payloads
					// in the else branch below; collectAPIMeasures passes "" in every call.
					if(entityId != null && entityId.trim().length() > 0 ){
						entityId = entityId.trim();
					}else{
						entityId= "";
					}
					
					if(entityId != null && entityId.trim().length() > 0 ){
						entityId = entityId.trim();
						
							// With an entityId, the two entitlement views ignore it, and the
							// global one also sends entityType as queryEntityType.
							// MachineStatsView sends only the id, and every other view filters on
							// desktopData.id equal to it.
							if(entityType.equalsIgnoreCase("EntitledUserOrGroupLocalSummaryView")){
								payload = "{\"entityType\":\""+entityType+"\",\"queryEntityType\":\""+queryEntityType+"\",\"sortDescending\":" + false + ",\"limit\":100000,"+
											"\"maxPageSize\":1000,\"startingOffset\":0}";
							}else if(entityType.equalsIgnoreCase("EntitledUserOrGroupGlobalSummaryView")){
								payload = "{\"entityType\":\""+entityType+"\",\"queryEntityType\":\""+entityType+"\",\"sortDescending\":" + false + ",\"limit\":100000,"+
											"\"maxPageSize\":1000,\"startingOffset\":0}";
							}else if(entityType.equalsIgnoreCase("MachineStatsView")){
								payload = "{\"id\":\""+entityId+"\"}";
							}
						
							else{
								payload = "{\"entityType\":\""+entityType+"\",\"queryEntityType\":\""+queryEntityType+"\",\"sortDescending\":" + false + ",\"limit\":100000,"+
											"\"maxPageSize\":1000,\"startingOffset\":0,\"filter\":{\"type\":\"Equals\",\"memberName\":\"desktopData"+".id\",\"value\":\""+entityId+"\"}}";
							}	
						
					}else{
						// Without an entityId, MachineSummaryView sends sortDescending as a JSON
						// boolean, while every other view sends it as the quoted string "false".
						// Both use limit 100000 and maxPageSize 1000.
						if(entityType.equalsIgnoreCase("MachineSummaryView")){
							payload = "{\"entityType\":\""+entityType+"\",\"queryEntityType\":\""+queryEntityType+"\",\"sortDescending\":" + false + ",\"limit\":100000,"+
											"\"maxPageSize\":1000,\"startingOffset\":0}";
						}else{
							payload = "{\"entityType\":\""+entityType+"\",\"queryEntityType\":\""+queryEntityType+"\",\"sortDescending\":\"" + sortDescending + "\",\"limit\":100000,"+
						"\"maxPageSize\":1000,\"startingOffset\":0}";
						}	
					}			
					
				httpClient = createAcceptSelfSignedCertificateClient();
				HttpPost postRequest = new HttpPost(reqUrl);
				postRequest.setHeader("Accept", "application/json");
				postRequest.setHeader("Content-type", "application/json");
				postRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
				postRequest.setHeader("CSRFToken", CSRFToken);
				postRequest.setEntity(new StringEntity(payload));
						
				loginMsg = "ReportingName [ " + reportingName + " ] http post "+postRequest.toString()+" "+payload;
				System.out.println(loginMsg);
	
				response = httpClient.execute(postRequest);
			}catch (Exception e) {
				e.printStackTrace();
				String poststring = ""; 
				if(payload != null){
					poststring = payload;
				}
				System.err.println("getResponseForPostRequest enter into exception block for the URL ="+">"+path+" and the repoprtingName ->"+reportingName+ "and payload "+poststring);
				logoutFromHorizon();
				try{
					if(httpClient != null){
						httpClient.close();
					}
					if(response != null){
						response.close();
					}			
				}catch(Exception e1){}
			
				try{
					ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
					if(listOfconnServer != null && listOfconnServer.size() >= 4){
						String server = (String)listOfconnServer.get(0);
						boolean status = loginToHorizon(server,(String)listOfconnServer.get(1),(String)listOfconnServer.get(2),(String)listOfconnServer.get(3));
						if(!status){
							status = getSuccConnectionServerUsingAPI();
							if(!status){
								loginMsg = "The given connection server "+server+" are not authenticated. Please provide the right credentials . so this return!! for the reporting name =>"+reportingName;
								System.out.println(loginMsg);
								clearTable();
								return  "";
							}
						}
					}
					
					if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
						ArrayList listOfconnServer1 = (ArrayList) finalConnSrvHash.get(reportingName);
						if(listOfconnServer1 != null && listOfconnServer1.size() >= 4){
							String server = (String)listOfconnServer1.get(0);
							reqUrl = "https://"+server+path;
						}
					}
					
					if(idHashTable != null && idHashTable.size() > 0 && idHashTable.containsKey(reportingName) ){
						ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
						if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
								jsessionId = (String)listOfidandcsrf.get(0);  
								CSRFToken = (String)listOfidandcsrf.get(1);  
						}
					}
					
					if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
						loginMsg = "getResponseForPostRequest returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
						System.out.println(loginMsg);
						return  "";
					}
					
					httpClient = createAcceptSelfSignedCertificateClient();
					HttpPost postRequest = new HttpPost(reqUrl);
					postRequest.setHeader("Accept", "application/json");
					postRequest.setHeader("Content-type", "application/json");
					postRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
					postRequest.setHeader("CSRFToken", CSRFToken);
					postRequest.setEntity(new StringEntity(payload));
					response = httpClient.execute(postRequest);
				}	
				catch(Exception ex){

				}		
			}
	try{
		
		if(response.getStatusLine().getStatusCode() == 200){		
			output=EntityUtils.toString(response.getEntity());
			loginMsg = " ReportingName [ " + reportingName + " ] request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity;
			System.out.println(loginMsg);
						
			headerObj = new JsonObject();
			JsonElement je = new JsonParser().parse(output);
			JsonObject jo = (JsonObject) je;
			JsonArray results = (JsonArray) jo.get("results");
			// A reply without a results array, or with an empty one, is returned as it came,
			// before any paging or query deletion.
			if(results == null || results.size() == 0){
				return output;
			}
			JsonElement id = jo.get("id");
			headerObj.add("id",id);
					
			if(jo.has("id")){
				// toString on the id keeps its quotes, so substring(1, length-1) strips them
				// before the id goes into the getnext and delete URLs.
				String nextLink = jo.get("id").toString();
				int remainingResult = -1;
				if(jo.has("remainingCount")){
				loginMsg = " Before pagination ReportingName [ " + reportingName + " ] request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" time =>"+new Date() + " test  [ " + entity + " ]"; 
				System.out.println(loginMsg);
					remainingResult = jo.get("remainingCount").getAsInt();
					
					// fetch the remaining pages of the query and append them to the results
					if(remainingResult != 0){
						System.out.println("Next link is "+nextLink);
						String path1 = "/view-vlsi/rest/v1/queryservice/getnext";
						// The loop keeps no count and ends only when getResponseForQueryId returns
						// null: on an error status, on a reply without remainingCount, or on a
						// final page that is empty. Each page returned before that is appended to
						// results.
						while(true){
							JsonArray res = getResponseForQueryId(path1,nextLink.substring(1,nextLink.length()-1));
								if (res == null){
									loginMsg = " After pagination ReportingName [ " + reportingName + " ] request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" end time =>"+new Date() + " test  [ " + entity + " ]";
									System.out.println(loginMsg);
										break;
								}
								results.addAll(res);
						}
					}
				}
				// headerObj now carries the first reply's id plus the results of every page; the
				// query is deleted only after paging ends.
				headerObj.add("results",results);
				
				DeleteQueryService("/view-vlsi/rest/v1/queryservice/delete?id="+ nextLink.substring(1,nextLink.length()-1));
			}
		}else{
			System.err.println("[VMwareHrznPodBase] Failed : Error is " + response.getStatusLine()+" for the URL ="+">"+path+" and the reportingName -->"+reportingName+ " for payload "+payload);
			output="";
			return output;
		}
	}catch (Exception e) {
		e.printStackTrace();
	}finally{
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}
		}catch(Exception e){}
	}
	if(headerObj == null){
		return "";
	}
	output = headerObj.toString();
	loginMsg = " Final output ReportingName [ " + reportingName + " ] request URL ="+">"+path+" entityType =>"+entityType+" queryEntityType =>"+queryEntityType+" end time =>"+new Date() + " test  [ " + entity;
	System.out.println(loginMsg);
	return output;
}

/**
 * Fetches the next page of a query with GET getnext?id=queryID. Returns the page's results while
 * remainingCount is non-zero, and on the last page (remainingCount 0) only if that page is
 * non-empty. Returns null for a missing session, a non-200 status, a reply without remainingCount
 * or any exception.
 */
public JsonArray getResponseForQueryId(String path, String queryID){
	String reqUrl = "";
	CloseableHttpClient httpClient1=null;
	CloseableHttpResponse response1 = null;
	int responseCode=0;
	ArrayList listOfidandcsrf = new ArrayList();
	String jsessionId = "";
	String CSRFToken = "";
	String loginMsg = "";
	try{
			if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
				ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
				if(listOfconnServer != null && listOfconnServer.size() >= 4){
					String server = (String)listOfconnServer.get(0);
					reqUrl= "https://"+server+path;
				}
			}
			
			
		if(idHashTable != null && idHashTable.size() >0 && idHashTable.containsKey(reportingName) ){
			listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
			if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
				jsessionId = (String)listOfidandcsrf.get(0);  
				CSRFToken = (String)listOfidandcsrf.get(1);  
			}
		}
		
		if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
			loginMsg = "getResponseForQueryId returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" time =>"+new Date() + " test  [ " + entity + " ]"; 
			System.out.println(loginMsg);
			return null;
		}
		reqUrl = reqUrl+"?id="+queryID;
		httpClient1 = createAcceptSelfSignedCertificateClient();
		HttpGet httpget = new HttpGet(reqUrl);
		httpget.setHeader("Accept", "application/json");
        httpget.setHeader("Content-type", "application/json");
		httpget.setHeader("Cookie", "JSESSIONID="+jsessionId);
		httpget.setHeader("CSRFToken", CSRFToken);
		System.out.println("Executing request " + httpget.getRequestLine());
		response1 = httpClient1.execute(httpget);
		if (response1.getStatusLine().getStatusCode() != 200){
			System.out.println("Failed : Error is " + 
					response1.getStatusLine()+" for payload "+queryID);
			return null;
		}
		String output = EntityUtils.toString(response1.getEntity());
		
		
		System.out.println("in pagination "+output);
		JsonElement je = new JsonParser().parse(output);
		JsonObject jo = (JsonObject) je;
		JsonArray results = (JsonArray) jo.get("results");
		// Example: replies with remainingCount 500 and rows, then 0 with rows, then 0 with no rows
		// return rows, rows and null, which ends the caller's loop after three calls.
		if(jo.has("remainingCount")){
			JsonElement remaining = jo.get("remainingCount");
			if (remaining == null){
					return null;
			}
			int nextLink = remaining.getAsInt();
			System.out.println("remainingCount = " + nextLink);
			if (nextLink == 0){
					if(results.size()>0){
						return results;
					}else{
						return null;
					}
			}else{
				System.out.println(nextLink);
				return results;
			}
		}
		
	}catch (Exception e) 
	{
		e.printStackTrace();
	}finally{
		try{
			if(httpClient1 != null){
				httpClient1.close();
			}
			if(response1 != null){
				response1.close();
			}
		}catch(Exception e){}
	}   
return null;  
}

/**
 * Logs in with a JSON body of name, passwd and domain. On status 200, it takes the session id and
 * CSRF token from the reply headers and, only if both are found, stores them in idHashTable and
 * returns true. A non-200 status returns false without touching idHashTable.
 */
private boolean loginToHorizon(String server,String user, String password, String domain) { 
	String reqUrl = "https://"+server+"/view-vlsi/rest/v1/login";
	CloseableHttpClient httpClient=null;
	CloseableHttpResponse response = null;
	boolean success = false;
	ArrayList list = new ArrayList();
	String jsessionId = "";
	String CSRFToken = "";
	boolean certAlready = false;
	try{
		httpClient = createAcceptSelfSignedCertificateClient();
		HttpPost postRequest = new HttpPost(reqUrl);
		postRequest.setHeader("Accept", "application/json");
		postRequest.setHeader("Content-type", "application/json");
		JsonObject credentials = new JsonObject();
		credentials.addProperty("name", user);
		credentials.addProperty("passwd", password);
		credentials.addProperty("domain", domain);
		String data = credentials.toString();
		postRequest.setEntity(new StringEntity(data));
		response = httpClient.execute(postRequest);
		if (response.getStatusLine().getStatusCode() != 200){
                System.err.println("Failed to authenticate to the connection server "+server+" : Error is " + response.getStatusLine()+"for reportingName "+reportingName);
                return false;
        }
		// the session id comes in the Set-Cookie header, the CSRF token in its own header
		Header[] headers = response.getAllHeaders();
		for(int i=0;i<headers.length;i++){
			if(headers[i].getName().startsWith("Set-Cookie")){
				// A fixed-length prefix of the header's text form is dropped, and the value is
				// kept up to the first ";". A cookie without ";" throws, which ends in the catch
				// below with false. If several Set-Cookie headers arrive, the last one wins.
				String idandtime = headers[i].toString().substring(23);
				jsessionId = idandtime.substring(0,idandtime.indexOf(";"));
			}
			
			if(headers[i].getName().startsWith("CSRFToken")){
				// The token is the header's text after a fixed-length prefix, taken to its end.
				String readCSRFToken=headers[i].toString().substring(11);
				CSRFToken = readCSRFToken;
			}
		}
		
		if(jsessionId != null && jsessionId.length() > 0 && CSRFToken != null && CSRFToken.length() > 0){
			list.add(jsessionId);
			list.add(CSRFToken);
			success = true;
			idHashTable.put(reportingName, list);
		}
		if(success){
			System.out.println("[loginToHorizon] Successfully authenticated to the connection server "+server+"  for reportingName "+reportingName+"  "+new Date());
		}
		
	} catch (Exception e) {
		String exMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
		String meMsg1 = "ERROR";
		logToErrorFile(meMsg1, entity, exMsg);
		// Only a PKIX path-building failure with an unknown certification path leads to a
		// certificate install. Any other exception returns success as it stood when the exception
		// was thrown.
		if((exMsg.indexOf("javax.net.ssl.SSLHandshakeException: PKIX path building failed:")) >= 0){
			if((exMsg.indexOf("unable to find valid certification path to requested target")) >= 0){
				if(certInstalledConServer != null && certInstalledConServer.containsKey(reportingName)){
					String ser = (String)certInstalledConServer.get(reportingName);
					if(ser != null && ser.trim().length() > 0){
						if(ser.trim().equalsIgnoreCase(server)){
							certAlready = true;	
						}
					}
				}
					
				// install the server certificate once and try the login again
				if(!certAlready){
					InstallCert.installCertificates(server, null, false, "none");
					if(certInstalledConServer == null){
						certInstalledConServer = new Hashtable();
					}
					// The server is recorded before the recursive login, so a second certificate
					// failure for it returns false instead of installing again. Only one server
					// per reportingName is remembered, so alternating between two servers can
					// trigger another install.
					certInstalledConServer.put(reportingName,server);
					return loginToHorizon(server,user,password,domain);
				}else{
					return success;
				}
			}else{
				return success;
			}
		}else{
			return success;
		}
	}finally{
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}
		}catch(Exception e){}
	}
	return success;
}


/**
 * GETs a path on the stored server with the session cookie and CSRF token. On a non-200 status or
 * an exception, it logs out, logs in again or finds another server (clearing the tables if none
 * works) and sends once more; a second non-200 returns an empty string. Returns the body, or ""
 * when no server or session is stored.
 */
public String getResponseForGetRequest(String path){
    CloseableHttpClient httpClient=null;
	CloseableHttpResponse response = null;
	String output = "";
	String jsessionId = "";
	String CSRFToken = "";
	String loginMsg = "";
	String reqUrl = "";
	boolean isException = false;
	boolean isFailure = false;
	try{
		if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
			ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
			if(listOfconnServer != null && listOfconnServer.size() >= 4){
				String server = (String)listOfconnServer.get(0);
				reqUrl = "https://"+server+path;
			}
		}	
		
		if(idHashTable != null && idHashTable.size() > 0 && idHashTable.containsKey(reportingName) ){
			ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
			if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
				jsessionId = (String)listOfidandcsrf.get(0);  
				CSRFToken = (String)listOfidandcsrf.get(1);  
			}
		}
		
		if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
			loginMsg = "getResponseForPostRequest returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" time =>"+new Date() + " test  [ " + entity + " ]"; 
			System.out.println(loginMsg);
			return  "";
		}
			
		httpClient = createAcceptSelfSignedCertificateClient();
		HttpGet getRequest = new HttpGet(reqUrl);
		getRequest.setHeader("Accept", "application/json");
        getRequest.setHeader("Content-type", "application/json");
	    getRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
	    getRequest.setHeader("CSRFToken", CSRFToken);
		response = httpClient.execute(getRequest);
		
		// The failed client and response are closed here because the retry below replaces both
		// variables.
		if (response.getStatusLine().getStatusCode() != 200){
			System.err.println("[VMwareHrznPodBase] getResponseForGetRequest Failed : Error is " + response.getStatusLine()+" for the URL =>"+path+" and the reportingName -->"+reportingName + " time =>"+new Date());
			isFailure = true;
			logoutFromHorizon();				
			try{
				if(httpClient != null){
					httpClient.close();
				}
				if(response != null){
					response.close();
				}
			}catch(Exception e){}
		}
	}catch (Exception e) {
		e.printStackTrace();
		System.out.println("[VMwareHrznPodBase] getResponseForGetRequest enter into exception block for the URL =>"+path+" and the repoprtingName ->"+reportingName);
		isException = true;
		logoutFromHorizon();
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}
		}catch(Exception e1){}
	}
	
	// log in again (or switch to another connection server) and repeat the request once
	if(isFailure == true || isException == true){
		try{
			ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
			if(listOfconnServer != null && listOfconnServer.size() >= 4){
				String server = (String)listOfconnServer.get(0);
				boolean status = loginToHorizon(server,(String)listOfconnServer.get(1),(String)listOfconnServer.get(2),(String)listOfconnServer.get(3));
						if(!status){
							System.err.println("The given connection server "+server+" not authenticated. So try with new connection server for the reportingName "+reportingName);
							status = getSuccConnectionServerUsingAPI();
							if(!status){
								System.err.println("The given connection server "+server+" are not authenticated for the reportingName "+reportingName+". Please provide the right credentials . so this return!!");
								clearTable();
								return  "";
							}
						}
					}
					
					// The server and tokens are read again because loginToHorizon or the server
					// search has just replaced them.
					if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
						ArrayList listOfconnServer1 = (ArrayList) finalConnSrvHash.get(reportingName);
						if(listOfconnServer1 != null && listOfconnServer1.size() >= 4){
							String server = (String)listOfconnServer1.get(0);
							reqUrl ="https://"+server+path;
						}
					}
					
					if(idHashTable != null && idHashTable.size() > 0 && idHashTable.containsKey(reportingName) ){
						ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
						if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
								jsessionId = (String)listOfidandcsrf.get(0);  
								CSRFToken = (String)listOfidandcsrf.get(1);  
						}
					}
					
					if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
						loginMsg = "getResponseForPostRequest returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" time =>"+new Date() + " test  [ " + entity + " ]"; 
						System.err.println(loginMsg);
						return  "";
					}
					
					httpClient = createAcceptSelfSignedCertificateClient();
					HttpGet getRequest = new HttpGet(reqUrl);
					getRequest.setHeader("Accept", "application/json");
					getRequest.setHeader("Content-type", "application/json");
					getRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
					getRequest.setHeader("CSRFToken", CSRFToken);
					response = httpClient.execute(getRequest);
					
					if (response.getStatusLine().getStatusCode() != 200){
						System.err.println("[VMwareHrznPodBase] while reconnect Failed : Error is " + response.getStatusLine()+" for the URL =>"+path+" and the reportingName -->"+reportingName + " time =>"+new Date());
						return output;
					}
		}catch(Exception ex){
            
        }
	}
	
	try{
		output = EntityUtils.toString(response.getEntity());
	}catch (Exception e) {
		e.printStackTrace();
	}finally{
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}
		}catch(Exception e){}
	}
	return output;
}

/**
 * POSTs to the logout endpoint of the stored server with the current session. The idHashTable
 * entry is not removed; the next successful loginToHorizon overwrites it.
 */
public void logoutFromHorizon(){
	CloseableHttpClient httpClient=null;
	CloseableHttpResponse response = null;
	String jsessionId = "";
	String CSRFToken = "";
	String reqUrl = "";
	String loginMsg = "";
	
	try{
        if( finalConnSrvHash != null && finalConnSrvHash.containsKey(reportingName)){
			ArrayList listOfconnServer = (ArrayList) finalConnSrvHash.get(reportingName);
			if(listOfconnServer != null && listOfconnServer.size() >= 4){
				String server = (String)listOfconnServer.get(0);
				reqUrl = "https://"+server+"/view-vlsi/rest/v1/logout";
			}
		}
		
		if(idHashTable != null && idHashTable.size() > 0 && idHashTable.containsKey(reportingName) ){
			ArrayList listOfidandcsrf = (ArrayList) idHashTable.get(reportingName);
			if(listOfidandcsrf != null && listOfidandcsrf.size() >= 2){
				jsessionId = (String)listOfidandcsrf.get(0);  
				CSRFToken = (String)listOfidandcsrf.get(1);  
			}
		}
        
		if(reqUrl == null || reqUrl.length() == 0 || jsessionId == null || jsessionId.length() ==0 || CSRFToken == null || CSRFToken.length() == 0  ){
			loginMsg = "logoutFromHorizon returns empty. ReportingName [ " + reportingName + " ] request URL =>"+reqUrl+" jsessionid => "+maskSecret(jsessionId) +" CSRFToken => "+maskSecret(CSRFToken)+" time => "+new Date() + " test  [ " + entity + " ]"; 
			System.err.println(loginMsg);
			return;
		}
		httpClient = createAcceptSelfSignedCertificateClient();
		HttpPost postRequest = new HttpPost(reqUrl);
		postRequest.setHeader("Accept", "application/json");
		postRequest.setHeader("Content-type", "application/json");
		postRequest.setHeader("Cookie", "JSESSIONID="+jsessionId);
		postRequest.setHeader("CSRFToken", CSRFToken);
		response = httpClient.execute(postRequest);
		if (response.getStatusLine().getStatusCode() != 200){
			System.err.println("[VMwareHrznPodBase] logoutFromHorizon Failed : Error is " + response.getStatusLine()+" for the URL =>"+reqUrl+" and the reportingName -->"+reportingName + " time =>"+new Date());
			return;
        }
		if(response.getStatusLine().getStatusCode() == 200){
			System.out.println("Successfully logged out from the connection server for the URL =>"+reqUrl+" and the reportingName -->"+reportingName + " time =>"+new Date());
		}
	}catch (Exception e) {
		e.printStackTrace();
	}
	finally{
		try{
			if(httpClient != null){
				httpClient.close();
			}
			if(response != null){
				response.close();
			}
		}catch(Exception e){}
	}
}

/**
 * Builds a new client for each request; every caller closes the client it gets in its own finally
 * block.
 */
private static CloseableHttpClient createAcceptSelfSignedCertificateClient()
            throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {

        // use the default trust store; certificates of connection servers are added to it
        // by InstallCert when the login reports an unknown certification path
        SSLContext sslContext = SSLContextBuilder
                        .create()
                        .build();

        // create an SSL Socket Factory to use the SSLContext with the default hostname verifier.
        SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext,
                        SSLConnectionSocketFactory.getDefaultHostnameVerifier());

        // finally create and return the HTTP client using the connection factory.
        return HttpClients.custom().setSSLSocketFactory(connectionFactory).build();
	
    }
	
/**
 * Groups "#"-separated lines by their first token (pool name) into lists of their second token
 * (user), in first-seen order with duplicates kept. Lines with fewer than two tokens or a blank
 * name or user are skipped. Example: [p1#u1, p1#u2, p2#u3] gives {p1=[u1,u2], p2=[u3]}. A null
 * list throws, and the catch returns an empty table.
 */
public Hashtable getEntitledUsers(ArrayList outList) {
	String poolsStr= null;
	Hashtable entitledUsers = new Hashtable();
	try{
		int count = outList.size();
		for(int k = 0;k < count ; k++){
			poolsStr = (String)outList.get(k);
			if(poolsStr != null && poolsStr.trim().length() != 0){
				StringTokenizer st = new StringTokenizer(poolsStr,"#");
				if(st.countTokens() < 2){
							System.err.println("[VMwareHrznPodBase:" + reportingName +"] [getEntitledUsers] token count is less than 2. so it will continue for the pool =>"+poolsStr);
							continue;
						}else{
							
					String PoolName = st.nextToken();
					if(PoolName == null || PoolName.trim().length() == 0){
						continue;
					}
					PoolName = PoolName.trim();
					String user = st.nextToken();
					if(user == null || user.trim().length() == 0){
						continue;
					}
					user = user.trim();
					if(entitledUsers != null && entitledUsers.containsKey(PoolName))
					{
						ArrayList userlist = (ArrayList)entitledUsers.get(PoolName);
						if(userlist == null){
							userlist = new ArrayList();
						}
					    userlist.add(user);
						entitledUsers.put(PoolName,userlist);
					}else{
						ArrayList userlist = new ArrayList();
						userlist.add(user);
						entitledUsers.put(PoolName,userlist);
					}
				}
			}
			
		}
	}catch (Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	return entitledUsers;
}


/**
 * Groups whole lines by their first "#" token, keeping only lines with at least ten tokens; each
 * key maps to its lines in input order. Example: two ten-field lines starting d1 and one starting
 * d2 give d1 with two lines and d2 with one.
 */
public Hashtable getDesktopDetails(ArrayList outList) {
	String desktopData= null;
	Hashtable desktopDetails = new Hashtable();
	try{
		int count = outList.size();
		for(int k = 0;k < count ; k++){
			desktopData = (String)outList.get(k);
			if(desktopData != null && desktopData.trim().length() != 0){
				StringTokenizer st = new StringTokenizer(desktopData,"#");
				if(st.countTokens() < 10){
							System.err.println("[VMwareHrznPodBase:" + reportingName +"] [getDesktopDetails] token count is less than 10 so it will continue for the desktop =>"+desktopData);
							continue;
						}else{
							
						String desktop = st.nextToken();
						if(desktop == null || desktop.trim().length() == 0){
							continue;
						}
						desktop = desktop.trim();
					if(desktopDetails != null && desktopDetails.containsKey(desktop))
					{
						ArrayList desktoplist = (ArrayList)desktopDetails.get(desktop);
						if(desktoplist == null){
							desktoplist = new ArrayList();
						}
						desktoplist.add(desktopData);
						desktopDetails.put(desktop,desktoplist);
					}else{
						ArrayList desktoplist = new ArrayList();
						desktoplist.add(desktopData);
						desktopDetails.put(desktop,desktoplist);
					}
				}
			}
			
		}
	}catch (Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	return desktopDetails;
}



/**
 * Groups whole lines of at least ten "#" tokens by their sixth token and skips lines whose sixth
 * token is blank or "-". Example: lines whose sixth fields are 7, 7 and - give {7=[first line,
 * second line]}.
 */
public Hashtable getPoolUsageDetails(ArrayList outList) {
	String poolUsage= null;
	Hashtable poolUsageDetails = new Hashtable();
	try{
		int count = outList.size();
		for(int k = 0;k < count ; k++){
			poolUsage = (String)outList.get(k);
			if(poolUsage != null && poolUsage.trim().length() != 0){
				StringTokenizer st = new StringTokenizer(poolUsage,"#");
				if(st.countTokens() < 10){
					System.err.println("[VMwareHrznPodBase:" + reportingName +"] [getPoolUsageDetails] token count is less than 10. so it will continue for the line =>"+poolUsage);
					continue;
				}else{
					
					String desktop = st.nextToken();
					String machine = st.nextToken();
					String sessionId = st.nextToken();
					String userId = st.nextToken();
					String proto = st.nextToken();
					String poolId = st.nextToken();
					if(poolId != null && poolId.trim().length() != 0){
						poolId = poolId.trim();
					}else{
						continue;
					}
					if(poolId.equalsIgnoreCase("-")){
						continue;
					}
					if(poolUsageDetails != null && poolUsageDetails.containsKey(poolId))
					{
						ArrayList poolUsagelist = (ArrayList)poolUsageDetails.get(poolId);
						if(poolUsagelist == null){
							poolUsagelist = new ArrayList();
						}
						poolUsagelist.add(poolUsage);
						poolUsageDetails.put(poolId,poolUsagelist);
					}else{
						ArrayList machineDetailslist = new ArrayList();
						machineDetailslist.add(poolUsage);
						poolUsageDetails.put(poolId,machineDetailslist);
					}
				}
			}
			
		}
	}catch (Exception e){
		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity, "Error", exceptionStr);				
	}
	return poolUsageDetails;
}

// Tokenize the given string by the given substring
public ArrayList myTokenizer(String inputStr, String separator) {

    ArrayList str = null;
    int pos = 0;

    // Unlike StringTokenizer, this splits on the whole separator string and keeps empty pieces.
    // Example: "a#~##~#b" with "#~#" gives [a, "", b]. A string without the separator gives one
    // element, and null or empty input gives null.
    if(inputStr == null || inputStr.length() == 0)return null;

    str = new ArrayList();
    int pos1 = 0;
    pos = inputStr.indexOf(separator);
    int sep_length = separator.length();
    while(pos >= 0) {
        str.add(inputStr.substring(pos1,pos));
        pos1 = sep_length + pos;
        pos = inputStr.indexOf(separator, pos1);
    }
    str.add(inputStr.substring(pos1));
    return str;
}



public String replace(String inStr, String strFrom,
            String strTo) {
        StringBuffer outStrBuf = null;
        outStrBuf = new StringBuffer();
        // Replaces every occurrence left to right and never rescans replaced text. Example:
        // replace("\"abc\"", "\"", "") gives abc, which is how the JSON string values above lose
        // their quotes.
        while (inStr.indexOf(strFrom) > -1) {
            String sub1 = inStr
                    .substring(0, inStr.indexOf(strFrom));
            outStrBuf.append(sub1 + strTo);
            inStr = inStr.substring(inStr.indexOf(strFrom)
                    + strFrom.length(), inStr.length());
        }
        if(inStr.length() > 0) {
            outStrBuf.append(inStr);
        }
        return outStrBuf.toString();
    }

public JsonArray getParsedJsonArray(String inputStr){
	
	// Returns null for blank text, text starting with "Error", valid JSON that is not an array, or
	// text that fails to parse. The reader is lenient, so JSON that strict parsing would reject
	// can still be accepted.
	if(inputStr == null || inputStr.trim().length() == 0){
		return null;
	}
	
	if(inputStr.startsWith("Error")){
		System.out.println(" inputStr giving error values");
		return null;
	}
	JsonArray jsonArray = null;
    try{
		JsonReader reader = new JsonReader(new StringReader(inputStr));
        reader.setLenient(true);
        JsonElement je=new JsonParser().parse(reader); 
		
        if(je != null && je.isJsonArray())
            jsonArray = je.getAsJsonArray();
    }catch(Exception e){
        e.printStackTrace();
    }
	return jsonArray;
}

public JsonObject getParsedJsonObject(String inputStr){
	
	// Same rules as getParsedJsonArray, but it expects a top-level object.
	if(inputStr == null || inputStr.trim().length() == 0){
		return null;
	}
	
	if(inputStr.startsWith("Error")){
		System.out.println(" inputStr giving error values");
		return null;
	}
	JsonObject jsonObject = null;
    try{
		JsonReader reader = new JsonReader(new StringReader(inputStr));
        reader.setLenient(true);
        JsonElement je=new JsonParser().parse(reader); 
		
        if(je != null && je.isJsonObject())
            jsonObject = je.getAsJsonObject();
    }catch(Exception e){
        e.printStackTrace();
    }
	return jsonObject;
}

/**
 * Resolves only the part before the first "." and returns its address text. Blank input, input
 * without a "." or a failed lookup returns "N/A". Example: "hostA.x" resolves hostA.
 */
public String getIPAddress(String conStr){
	String IP = "N/A"; 
	try{
		if(conStr == null || conStr.trim().length() <= 0){
			return IP;
		}
		conStr = conStr.trim();
		int pos = conStr.indexOf(".");
		if(pos > -1){
			
			InetAddress address=InetAddress.getByName(conStr.substring(0,pos));
			 IP =address.getHostAddress();
		}
	}catch(Exception e){}
	return IP;
}

// Shows only whether a session value is present, never the value itself
private String maskSecret(String value){
	if(value == null || value.length() == 0){
		return "<empty>";
	}
	return "<hidden>";
}

/**
 * Builds one test from the command-line arguments and runs a single computeValues pass.
 */
public static void main(String avg[])
{
	VMwareHrznPodBase test = new VMwareHrznPodBase(avg);
	test.computeValues();
}

}
