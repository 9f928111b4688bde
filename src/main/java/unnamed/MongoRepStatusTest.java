/*
 * Collects per-member replica set metrics from one MongoDB server on each call to computeMeasures.
 * It opens a client with the credential type chosen by authMechanism and runs replSetGetStatus
 * through getReplicationData. parseReplicationInfo flattens each member document into a list of
 * strings and stores it in replicationHash under the member name. computeMeasures then reads those
 * lists by position, compares health with the prevhash snapshot from the previous call, and passes
 * six numbers per member to addNewMeasure. It also fills ddHash with detail strings for members
 * whose health has turned to "1".
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class MongoRepStatusTest extends MongoDbBaseTest {
	/**
	 * Member lists from the previous successful call, keyed by member name; an empty table means
	 * there is no baseline yet.
	 */
	private Hashtable prevhash = new Hashtable();
	public Hashtable ddHash = new Hashtable();
	private Hashtable replicationHash = new Hashtable();
	
	private boolean isFirst = true;
	private String errMsg = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
	private Date d = new Date();
	/**
	 * Shared by all instances and filled once, from the constructor, under the syncLock monitor.
	 */
	private static String fieldSep = new String(""), syncLock = new String("x");
	private String currMongoTime = null;
	/**
	 * Limits how often the "not running" message is logged; see the trace at its use.
	 */
	private int msgLogCounter = 0;

	public MongoRepStatusTest(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Double-checked so that only the first instance looks up the separator, and later
		// instances skip the lock.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void computeMeasures(Hashtable ht) {
		// Fresh tables each call, so the clone taken into prevhash at the end of the last call is
		// never changed by this call's parsing.
		replicationHash = new Hashtable();
		ddHash = new Hashtable();
		MongoClient con = null;
		DB dd = null;
		try {
			// isFirst starts true and is only read here, so the method returns early only if
			// something outside this class sets it to false.
			if (!isFirst) {
				return;
			}
			try {
				System.out.println(entity+" authMechanism::"+authMechanism);
				// Each branch builds one credential and then a client that is either plain or
				// TLS-configured. If no branch matches, con stays null, and getDB below throws;
				// the catch then logs the failure and returns.
				if(authMechanism.equalsIgnoreCase("NONE")){
					final MongoCredential credential = MongoCredential.createCredential(userName, dbName, passWord.toCharArray());
					final SSLContext sslContext;
					if(isMongoSSLEnabled) {
						sslContext = createSSLContext(caFile, certKeyFile);
						final MongoClientOptions options = MongoClientOptions.builder()
								 .sslEnabled(true)
						         .sslInvalidHostNameAllowed(true)
						          .socketFactory(sslContext.getSocketFactory())
						          .build();
						con = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
				         add(credential);
				       }}, options);
					}
					else {
					con= new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
					         add(credential);
					       }});
					}
				}else if(authMechanism.equalsIgnoreCase("SCRAM-SHA-1")){
					final MongoCredential credential1 = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray());
					final SSLContext sslContext;
					if(isMongoSSLEnabled) {
						sslContext = createSSLContext(caFile, certKeyFile);
						final MongoClientOptions options = MongoClientOptions.builder()
								 .sslEnabled(true)
						         .sslInvalidHostNameAllowed(true)
						          .socketFactory(sslContext.getSocketFactory())
						          .build();
						con = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
				         add(credential1);
				       }}, options);
					}
					else {
					con= new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
					         add(credential1);
					       }});
					}
				}else if(authMechanism.equalsIgnoreCase("PLAIN")){
					// PLAIN credentials are created against "$external", and dbName is set back to
					// "admin" before getDB, so the status command still runs against admin.
					dbName = "$external";
					final MongoCredential credential1 = MongoCredential.createPlainCredential(userName, dbName, passWord.toCharArray());
					final SSLContext sslContext;
					if(isMongoSSLEnabled) {
						sslContext = createSSLContext(caFile, certKeyFile);
						final MongoClientOptions options = MongoClientOptions.builder()
								 .sslEnabled(true)
						         .sslInvalidHostNameAllowed(true)
						          .socketFactory(sslContext.getSocketFactory())
						          .build();
						con = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
				         add(credential1);
				       }}, options);
					}
					else {
					con= new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
					         add(credential1);
					       }});
					}
					dbName = "admin";
				}else if(authMechanism.equalsIgnoreCase("GSSAPI")){
					final MongoCredential credential1 = MongoCredential.createGSSAPICredential(userName);
					final SSLContext sslContext;
					if(isMongoSSLEnabled) {
						sslContext = createSSLContext(caFile, certKeyFile);
						final MongoClientOptions options = MongoClientOptions.builder()
								 .sslEnabled(true)
						         .sslInvalidHostNameAllowed(true)
						          .socketFactory(sslContext.getSocketFactory())
						          .build();
						con = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
				         add(credential1);
				       }}, options);
					}
					else {
					con= new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
					         add(credential1);
					       }});
					}
				}else if(authMechanism.equalsIgnoreCase("MONGODB-X509")){
					final MongoCredential credential1 = MongoCredential.createMongoX509Credential(userName);
					final SSLContext sslContext;
					if(isMongoSSLEnabled) {
						sslContext = createSSLContext(caFile, certKeyFile);
						final MongoClientOptions options = MongoClientOptions.builder()
								 .sslEnabled(true)
						         .sslInvalidHostNameAllowed(true)
						          .socketFactory(sslContext.getSocketFactory())
						          .build();
						con = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
				         add(credential1);
				       }}, options);
					}
					else {
					con= new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{
					         add(credential1);
					       }});
					}
				}
				dd = con.getDB(dbName);
			} catch (Exception e) {
				logToErrorFile("ERROR :", entity, " Could not connect to the database server for targetHost=" + targetHost + " Exception is :" + e.toString());
				e.printStackTrace();
				if (dd != null)
					dd = null;
				if (con != null)
					con.close();
				// Clearing the baseline makes the next successful call take the first-run branch,
				// which reports -5 for the health-change flag.
				prevhash = new Hashtable();
				return;
			}

			try {
				getReplicationData(dd);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			if (errMsg != null && (errMsg.indexOf("not running") >= 0 || errMsg.indexOf("no replset config") >= 0) ) {
					// Logs on the first match, and then on every fourth call. Counter values 0 →
					// log, reset and increment to 1; then 2, 3, 4; at 4 (>3) it logs and resets
					// again. errMsg is not reset in this method, so later calls also take this
					// branch once it has matched.
					if (msgLogCounter > 3 || msgLogCounter == 0) {
						logToErrorFile("INFO :", entity, " Test is not support, beacuse for the targetHost " + targetHost + " " + errMsg + " reportingName :" + reportingName);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
			}

			if (replicationHash != null && replicationHash.size() > 0) {
				ArrayList list = null, prevList = null;
				double lastHeartBeat = (double) -5.0;
				String currentKey = "", state = "", health = "";
				Enumeration en = replicationHash.keys();
				String primary = "";
				while (en.hasMoreElements()) {
					currentKey = (String) en.nextElement();
					// parseReplicationInfo stores a list under "" until it meets the "name" field,
					// and the CurrentTime refresh below does the same, so the empty key is
					// skipped.
					if (currentKey == null || currentKey.length() == 0) {
						continue;
					}
					list = (ArrayList) replicationHash.get(currentKey);
					// Fields are read by position: 2 as state, 3 as health, 5 as ping, 8 as the
					// heartbeat time and 9 as the detail time. These positions depend on the order
					// of fields in each member document.
					state = (String) list.get(2);
					health = (String) list.get(3);
					
					double pingMs = getDoubleValue((String)list.get(5));
					
					// A positive ping is divided by 60, so 120 becomes 2.0; zero, negative and
					// unparseable (-5) values are kept as they are.
					if (pingMs >0 )
						pingMs /= 60;
					
					if (state == null || state.length() == 0)
						state = "-5";

					if (health == null || health.length() == 0)
						health = "-5";

					ArrayList metrics = new ArrayList();
					// With a baseline, health is compared to the previous call. Without one, the
					// else branch sends -5 for the change flag, and -5 twice for the heartbeat and
					// health-meaning slots.
					if (prevhash != null && prevhash.size() > 0) {
						prevList = (ArrayList) prevhash.get(currentKey);
						// A member that was absent from the previous snapshot produces no metrics
						// until the next call.
						if (prevList == null || prevList.size() == 0)
							continue;

						String healthFlag = null;
						String prevHealth = (String) prevList.get(3);
						if (prevHealth != null && prevHealth.equalsIgnoreCase(health))
							healthFlag = "0";
						else {
							healthFlag = "1";
							if (health != null && health.equalsIgnoreCase("1")) {
								String htime = dateFormat((String) list.get(9));
								// primary holds the last member seen so far in this enumeration
								// with health "1", or "" if there is none yet. The stored value is
								// therefore primary, member and formatted time, joined by
								// fieldSep.
								String newDDValue = primary + fieldSep + currentKey + fieldSep + htime;
								ddHash.put(currentKey, newDDValue);
							}
						}

						if (health == null || health.equalsIgnoreCase("1")) {
							lastHeartBeat = (double) -5.0;
						} else {
							String other = (String) list.get(8);
							// refreshes currMongoTime with the current time
							BasicDBObject bdo = new BasicDBObject("CurrentTime", new Date());
							// Passing a one-field document sets currMongoTime to the local Date's
							// toString form, which sdf can parse. It also puts a one-entry list
							// under "" in replicationHash.
							parseReplicationInfo(bdo);	
							if (other != null && other.length() > 0 && !other.equalsIgnoreCase("_") ) {
								// Seconds between now and the member's heartbeat time, or -5 when
								// either string fails to parse.
								lastHeartBeat = diffTimeFormat(currMongoTime, other);
							}
						}
						if (health != null && health.equalsIgnoreCase("1"))
							primary = currentKey;

						double healthMeaning = (double) 0;
						// 1 when health is exactly "1" ignoring case, otherwise 0. Unlike the
						// health slot, this never carries the -5 placeholder.
						healthMeaning = health.equalsIgnoreCase("1") ? 1 : 0;
						metrics.add(new Double(state));
						metrics.add(new Double(health));
						metrics.add(new Double(healthFlag));
						metrics.add(new Double(pingMs));
						metrics.add(new Double(lastHeartBeat));
						metrics.add(new Double(healthMeaning));
						
						System.out.println("MongoRepStatusTest ReportingName:::"+reportingName+"  If measureList-----"+metrics);
						addNewMeasure(currentKey, metrics);

					} 
					else {
						metrics.add(new Double(state));
						metrics.add(new Double(health));
						metrics.add(new Double(-5));
						metrics.add(new Double(pingMs));
						metrics.add(new Double(lastHeartBeat));
						lastHeartBeat = (double) -5.0;
						metrics.add(new Double(lastHeartBeat));
						System.out.println("MongoRepStatusTest ReportingName:::"+reportingName+"  else measureList-----"+metrics);

						addNewMeasure(currentKey, metrics);
					}
				}
			}
			
			
			// Snapshot taken only when the loop completes; the early returns above leave the
			// previous baseline in place.
			prevhash = (Hashtable) replicationHash.clone();

		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			// Runs on every path after the connection attempt, including the early returns, so the
			// client is closed each call.
			if (dd != null)
				dd = null;
			if (con != null)
				con.close();

		}
	}

	/**
	 * Runs replSetGetStatus on the given database. It records any "errmsg" field in errMsg and
	 * hands each element of "members" to parseReplicationInfo, which writes into replicationHash.
	 * Exceptions are printed and swallowed, so the caller sees only whatever was parsed before the
	 * failure.
	 */
	private void getReplicationData(DB dd) {
		try {
			CommandResult cResult = dd.command("replSetGetStatus");
			Iterator it = cResult.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				String ky = (String) pairs.getKey();
				Object obj = pairs.getValue();
				
				if (ky != null && ky.equalsIgnoreCase("errmsg")){
					errMsg = obj.toString();
					continue;
				}
				
				if (ky != null && ky.equalsIgnoreCase("members")) {
					BasicDBList ll = (BasicDBList) obj;
					if (ll != null && ll.size() > 0) {
						for (int i = 0; i < ll.size(); i++) {
							parseReplicationInfo(ll.get(i));
						}
					}
				}
			}
			cResult.clear();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one list with an entry for every field of the document, in iteration order.
	 * Recognised keys add their trimmed string value; all other keys add "_", so positions stay
	 * aligned with field order. A "CurrentTime" key updates currMongoTime. The list is re-put
	 * under the latest "name" value after each field, so fields before "name" also leave the same
	 * list under "".
	 */
	private void parseReplicationInfo(Object obj) {
		BasicDBObject bdo = (BasicDBObject) obj;
		Iterator it = bdo.entrySet().iterator();
		String kyPrimary = "", ky = "", val = "";
		ArrayList list = new ArrayList();
		while (it.hasNext()) {
			Map.Entry pairs2 = (Map.Entry) it.next();
			ky = (String) pairs2.getKey();
			
			val = pairs2.getValue().toString();
			if (ky == null)
				continue;
			
			if (ky != null && ky.equalsIgnoreCase("CurrentTime")){
				currMongoTime = val;
			}
			
			if (ky.equalsIgnoreCase("name")) {
				kyPrimary = val;
			}

			if (ky.equalsIgnoreCase("_id") || ky.equalsIgnoreCase("name") || ky.equalsIgnoreCase("health") || ky.equalsIgnoreCase("state") || ky.equalsIgnoreCase("stateStr")
					|| ky.equalsIgnoreCase("uptime") || ky.equalsIgnoreCase("optimeDate")|| ky.equalsIgnoreCase("lastHeartbeat") || ky.equalsIgnoreCase("lastHeartbeatRecv")
						|| ky.equalsIgnoreCase("pingMs") || ky.equalsIgnoreCase("electionTime") || ky.equalsIgnoreCase("electionDate")) {
								
				list.add(new String(val.trim()));
			}
			else
				list.add(new String("_"));
			replicationHash.put(kyPrimary, list);
		}
	}

	/**
	 * Returns -5 for any string that fails to parse, including null and the "_" placeholder.
	 */
	private double getDoubleValue(String str) {
		double dt = (double) -5.0;
		try {
			dt = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dt;
	}

	/**
	 * Parses both strings with sdf and subtracts time2 from time1 in milliseconds. A positive
	 * difference is converted to seconds: 12:00:10 minus 12:00:00 gives 10000 ms, then 10.0. Zero
	 * or negative differences stay in milliseconds. Parse failures leave -5.
	 */
	public double diffTimeFormat(String time1, String time2) {
		double cnt = (double) -5.0;
		try {
			double dt1 = (double) -5.0, dt2 = (double) -5.0;

			// The shared field d is overwritten by each parse; only its epoch milliseconds are
			// used.
			d = sdf.parse(time1);
			dt1 = d.getTime();

			d = sdf.parse(time2);
			dt2 = d.getTime();
			if (dt1 < 0 || dt2 < 0)
				return cnt;

			cnt = (double) dt1 - dt2;
			if (cnt > 0) 
				cnt /= 1000;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}

	public static void main(String args[]) {
		// Runs a single collection pass using the given command-line arguments.
		new MongoRepStatusTest(args).computeMeasures(new Hashtable());
	}
}
