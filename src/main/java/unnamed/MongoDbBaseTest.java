/*
 * Polls one MongoDB server and collects its statistics into nested hashtables, one result table
 * per reportingName:targetHost:portNo key. The constructor reads and normalises the connection
 * parameters, and seeds a shared last-poll time. collectMetrics throttles polling under a per-key
 * lock and then calls execute. execute connects with the chosen credential type, over TLS if
 * enabled, and runs serverStatus, hostInfo, getCmdLineOpts, top, dbStats and per-collection stats,
 * folding everything into serverHash, which is then published into the static metricHash that
 * getData reads. The parsing helpers share the instance fields measureList, serverHash,
 * topMongoOperationHash and mongoLockHash, so one instance must not run two passes at once. Absent
 * values show up as -5.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.io.FileInputStream;
import java.io.FileReader;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class MongoDbBaseTest extends GenericTest {

	/**
	 * Shared by all instances and keyed reportingName:targetHost:portNo. The value is the
	 * serverHash of the last finished pass, or an empty Hashtable when the connection step failed.
	 */
	public static Hashtable metricHash = new Hashtable();
	/**
	 * Last poll time in milliseconds per reportingName:targetHost:portNo key, shared so that all
	 * instances with the same key throttle together. getLastExectionTime expects the entry to
	 * exist, and the constructor creates it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * Scratch list reused by the parsing helpers. Most helpers replace it with a new list, but the
	 * three-argument getEntrySetValues appends to whatever list is current, so call order decides
	 * which values end up together.
	 */
	private ArrayList measureList = new ArrayList();

	/**
	 * Result of one pass, keyed by section name: uptime, version, serverStatus sections,
	 * "DbSpace", "Collections", "Top", lock parents and a few single values. It is published into
	 * metricHash by reference.
	 */
	private Hashtable serverHash = new Hashtable();
	/**
	 * Maps each parent name from parseEntrySetValue to its appended value list. The whole table is
	 * stored in serverHash under "Top".
	 */
	private Hashtable topMongoOperationHash = new Hashtable();
	/**
	 * Holds the poll time loaded from lastTimeHash. It is only meaningful inside collectMetrics
	 * after getLastExectionTime runs.
	 */
	private	long lastTime = 0;
    	/**
    	 * Static monitor that guards creation of the per-key lock objects and the metricHash read
    	 * in getData.
    	 */
    	private static final Object sync = new Object();
	/**
	 * Flattened lock statistics keyed lockMode:field:resource. It accumulates across every
	 * resource seen in one pass.
	 */
	private Hashtable mongoLockHash = new Hashtable();

	/**
	 * Maps each reportingName:targetHost:portNo key to the String instance that collectMetrics
	 * synchronizes on. Every instance with the same key gets the same object.
	 */
	private static HashMap syncHash = new HashMap();

	/**
	 * Database used for authentication and for the status commands. It falls back to "admin" when
	 * the parameter is blank, "NULL" or "none".
	 */
	String dbName = "admin";
        /**
         * Used when portNo cannot be parsed as an int.
         */
        int portNumber = 27017;
        String userName = "";
        String passWord = "";
	String authMechanism = "";
	String caFile = "";
	String certKeyFile = "";
	String ssl = "";

	boolean isMongoSSLEnabled = false;

	/**
	 * Reads the configuration parameters and normalises each unset value. Blank, "NULL" and
	 * "none", checked case-insensitively, all count as unset: the database falls back to admin,
	 * the user name and password to empty strings, and the mechanism to NONE.
	 */
	public MongoDbBaseTest(String args[]) {
		super( args );

		dbName = getValueForParam("Database_name");
		userName = getValueForParam("username");
		passWord = getValueForParam("password");

		if(dbName == null || dbName.trim().length() == 0 || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")) {
			dbName = "admin";
		}

		if(userName == null || userName.trim().length() == 0 || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		} 

		if(passWord == null || passWord.trim().length() == 0 || passWord.equalsIgnoreCase("NULL") || passWord.equalsIgnoreCase("none")) {
			passWord = "";
		} 
		
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric input, and
		// the catch keeps the default 27017.
		try {
			portNumber = Integer.parseInt(portNo);
		} catch(Exception excp) {
			logToErrorFile("WARN : ","MongoDbBaseTest "," Port Number is null or empty. So assiging 27017 (default port) for targetHost : "+targetHost);
		}	
		// "NONE" is the sentinel that execute maps to a credential without an explicit mechanism.
		authMechanism = getValueForParam("Authentication_mechanism");
		if(authMechanism == null || authMechanism.trim().length() == 0 || authMechanism.equalsIgnoreCase("NULL") || authMechanism.equalsIgnoreCase("none")) {
			authMechanism = "NONE";
		} 

		ssl = getValueForParam("ssl");
		
		// Only "true" or "yes" (any case) turns TLS on. The CA and key file parameters are read
		// only in that case.
		if( (ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
			isMongoSSLEnabled = true;
			caFile = getValueForParam("ca_file");
			certKeyFile = getValueForParam("certificate_key_file");	
			// An unset CA file is kept as an empty string and only logged. createSSLContext then
			// fails to open it.
			if(caFile == null || caFile.trim().length() == 0 || caFile.equalsIgnoreCase("NULL") || caFile.equalsIgnoreCase("none")) {
				caFile = "";
				logToErrorFile("WARN : ","MongoDbBaseTest "," CA file is null or empty. " + " for targetHost : "+targetHost);
			}

			if(certKeyFile == null || certKeyFile.trim().length() == 0 || certKeyFile.equalsIgnoreCase("NULL") || certKeyFile.equalsIgnoreCase("none")) {
				logToErrorFile("WARN : ","MongoDbBaseTest "," Certificate key file  is null or empty. " + " for targetHost : "+targetHost);
				certKeyFile = "";
			}
		}

		// Set last execution time
		setLastExectionTime();
	}

	/**
	 * Runs one collection pass unless the same key was polled too recently. All instances that
	 * share reportingName, targetHost and portNo serialize on one lock object and share one
	 * last-poll time. Each pass clears the per-pass tables before execute refills them.
	 */
	public void collectMetrics() {
		String conStatus = "";
		String key = reportingName+":"+targetHost+":"+portNo;
		// One lock object per reportingName/host/port, shared by all instances
		String lockObj = (String)syncHash.get(key);
		// Double-checked creation: the lock object is created and stored only while holding sync,
		// and the map is checked again there. Two racing callers therefore end up with the same
		// object.
		if(lockObj == null || lockObj.trim().length()== 0) {
			synchronized (sync) {
				lockObj = (String) syncHash.get(key);
				if(lockObj == null || lockObj.trim().length() == 0) {
					lockObj = new String(key);
					syncHash.put(key, lockObj);
				}
			}
		}

		synchronized(lockObj) {
			boolean isCollect = false;
			// Reloads the shared time, because another instance with the same key may have polled
			// since this instance last did.
			getLastExectionTime();
			long currTime = System.currentTimeMillis();
			long timeBetweenPolls = (long)(currTime - lastTime);
			// The 10% slack lets a call that arrives slightly early still poll. With measurePeriod
			// 60000 the threshold is 54000: a call 55000 ms after the last poll collects, and one
			// at 50000 ms is skipped.
			long myLastPollTime = (long)(0.9*measurePeriod);
			if( timeBetweenPolls >= myLastPollTime)  {
				isCollect = true;
				// The start time is recorded before execute, so the key counts as polled even if
				// execute returns early.
				lastTime = currTime;
				setLastExectionTime();
			} 

			if(isCollect) {
				clearObjects();
				execute();

				// Stamped again after execute, so the next interval is measured from the end of
				// this pass rather than its start.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	private void setLastExectionTime(){
		// Keyed exactly like collectMetrics and getData. The three keys must stay in the same
		// format.
		lastTimeHash.put(reportingName+":"+targetHost+":"+portNo, new Long(lastTime));
	}
	private void getLastExectionTime() {
		// The unboxing throws NullPointerException if the key has no entry. The constructor always
		// creates one first.
		lastTime = ((Long)lastTimeHash.get(reportingName+":"+targetHost+":"+portNo)).longValue();
	}

	/**
	 * Empties the per-pass tables, so that sections missing from this pass's server replies do not
	 * carry values over from the previous pass.
	 */
	private void clearObjects() {
		if(serverHash != null) {
			serverHash.clear();
		}
		if(topMongoOperationHash != null) {
			topMongoOperationHash.clear();
		}
		if(!serverHash.isEmpty()) {
			serverHash = new Hashtable();
		}
		if(!topMongoOperationHash.isEmpty()) {
			topMongoOperationHash = new Hashtable();
		}

		if(mongoLockHash != null) {
			mongoLockHash.clear();
		}
		if(!mongoLockHash.isEmpty()) {
			mongoLockHash = new Hashtable();
		}
	}

	/**
	 * Opens a client for the configured mechanism, runs each statistics stage in its own try block
	 * so one failing stage does not stop the others, and then publishes serverHash. When the
	 * connection step fails, an empty table is published instead. The client is closed in the
	 * finally block on every path.
	 */
	public void execute( ) { 
		Hashtable dbStatsHash = new Hashtable();
		Hashtable dbCollectionsStatsHash = new Hashtable();;
		MongoClient mongoClient = null;
		DB db = null;
		try {
			try{
				System.out.println(entity +" authMechanism::"+authMechanism);

				// The five branches differ only in how the credential is built. Each one builds
				// TLS options the same way when isMongoSSLEnabled is set.
				if(authMechanism.equalsIgnoreCase("NONE")) {
					// createCredential names no mechanism, so the driver negotiates one with the
					// server.
					final MongoCredential credential = MongoCredential.createCredential(userName, dbName, passWord.toCharArray()); 
					if(isMongoSSLEnabled) {
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);	
				        	// TLS keeps host name verification on (sslInvalidHostNameAllowed
				        	// false) and takes its sockets from the context built from the CA and
				        	// client key files.
				        	MongoClientOptions options = MongoClientOptions.builder().sslEnabled(true).sslInvalidHostNameAllowed(false)
						        		.socketFactory(sslContext.getSocketFactory()).build(); 
						// The double-brace initializer is an anonymous ArrayList subclass holding
						// the single credential.
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }}, options);	

					}
					else {
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }});	
					}
			
				} else if(authMechanism.equalsIgnoreCase("SCRAM-SHA-1")) {
					final MongoCredential credential = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray()); 
					if(isMongoSSLEnabled) {
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);	
				        	MongoClientOptions options = MongoClientOptions.builder().sslEnabled(true).sslInvalidHostNameAllowed(false)
						        		.socketFactory(sslContext.getSocketFactory()).build(); 
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }}, options);	

					}
					else {
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }});	
					}
			
				} else if(authMechanism.equalsIgnoreCase("PLAIN"))   { 
					// PLAIN authenticates against the $external source. dbName is then set to
					// "admin" at the end of the branch, so getDB below uses admin, and so does
					// every later pass, whatever database was configured.
					dbName = "$external";
					final MongoCredential credential = MongoCredential.createPlainCredential(userName, dbName, passWord.toCharArray()); 
					if(isMongoSSLEnabled) {
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);	
				        	MongoClientOptions options = MongoClientOptions.builder().sslEnabled(true).sslInvalidHostNameAllowed(false)
						        		.socketFactory(sslContext.getSocketFactory()).build(); 
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }}, options);	

					}
					else {
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }});	
					}
					dbName = "admin";
				} else if(authMechanism.equalsIgnoreCase("GSSAPI")) {
					// GSSAPI and MONGODB-X509 credentials take only the user name, so the password
					// is not used.
					final MongoCredential credential = MongoCredential.createGSSAPICredential(userName); 
					if(isMongoSSLEnabled) {
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);	
				        	MongoClientOptions options = MongoClientOptions.builder().sslEnabled(true).sslInvalidHostNameAllowed(false)
						        		.socketFactory(sslContext.getSocketFactory()).build(); 
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }}, options);	
					}
					else {
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }});	
					}

				} else if(authMechanism.equalsIgnoreCase("MONGODB-X509")) {
					final MongoCredential credential = MongoCredential.createMongoX509Credential(userName); 
					if(isMongoSSLEnabled) {
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);	
				        	MongoClientOptions options = MongoClientOptions.builder().sslEnabled(true).sslInvalidHostNameAllowed(false)
						        		.socketFactory(sslContext.getSocketFactory()).build(); 
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }}, options);	

					}
					else {
						mongoClient = new MongoClient( new ServerAddress(targetHost, portNumber) , new ArrayList<MongoCredential>() {{ add(credential); }});	
					}

				}

				 // If authMechanism matched none of the five names, mongoClient is still null
				 // here. The resulting NullPointerException is handled by the catch below, like a
				 // failed connection.
				 db = mongoClient.getDB( dbName );

			} catch(Exception excp) {
				// Publishing an empty table makes getData return no metrics for this pass instead
				// of the previous pass's values.
				metricHash.put(reportingName+":"+targetHost+":"+portNo, new Hashtable());
				logToErrorFile("ERROR : ","MongoDbBaseTest Could not connect to the database server for targetHost="+targetHost+ "  Exception is :",excp.toString());
				excp.printStackTrace();
				db = null;
				if(mongoClient != null) {mongoClient.close();}
				return ;
			}
			
			// The stages run in this order and each one writes into serverHash. serverStatus and
			// hostInfo both go through getServerMeasures, so a section name that appears in both
			// replies keeps the value written last.
			try{
				getServerStats(db);
			} catch(Throwable excp) {
				logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting server statistics for targetHost :"+targetHost+" Exception is : ", excp.toString());
				System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting server statistics for targetHost :"+targetHost+" Exception is :"+excp.toString());
				excp.printStackTrace();
			}

			try{
				getHostInfo(db);
			} catch(Throwable excp) {
				logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting HOSTINFO for targetHost :"+targetHost+" Exception is : ", excp.toString());
				System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting HOSTINFO for targetHost :"+targetHost+" Exception is :"+excp.toString());
				excp.printStackTrace();
			}

			try{
				getLogInfo(db);
			} catch(Throwable excp) {
				logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting LOGINFO for targetHost :"+targetHost+" Exception is : ", excp.toString());
				System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting LOGINFO for targetHost :"+targetHost+" Exception is :"+excp.toString());
				excp.printStackTrace();
			}
			
			
			try{
				topMongoOperations(db);
			} catch(Throwable excp) {
				logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting top mongo operations for targetHost :"+targetHost+" Exception is : ", excp.toString());
				System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting top mongo operations for targetHost :"+targetHost+" Exception is :"+excp.toString());
				excp.printStackTrace();
			}
			
			try{
				// Lists every database on the server and gathers dbStats and collection stats for
				// each, using a separate DB handle per database.
				List dbNames = mongoClient.getDatabaseNames();
	                        if(dbNames != null && dbNames.size() > 0 ){
	                                for(int i=0; i < dbNames.size(); i++ ) {
						String dbName1 = (String)dbNames.get(i);
						if(dbName1 == null || dbName1.length() == 0) {
							continue;
						}
						DB db1 = mongoClient.getDB(dbName1);

						try{
							// getDbSpaceDetails builds a new list on each call, so each database
							// keeps its own list.
							dbStatsHash.put(dbName1, getDbSpaceDetails(db1));
						} catch(Exception excp ) {
							logToErrorFile("ERROR :" ,"MongoDbBaseTest Exception while getting DB space details for the Database :"+dbName1+" at targetHost :"+targetHost+" Exception is :",excp.toString());
							System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting DB space details for the Database :"+dbName1+" at targetHost :"+targetHost+" Exception is :"+excp.toString());
							excp.printStackTrace();
						}
						try{
							// Databases whose collections produced no accepted rows get no entry
							// in the Collections table.
							ArrayList dbCollectionsDetails = getDbCollectionStats(db1);
							if(dbCollectionsDetails != null && dbCollectionsDetails.size() > 0) {
								dbCollectionsStatsHash.put(dbName1, dbCollectionsDetails);
							}		
						} catch(Exception excp) {
							logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting collection statistics for the Database :"+dbName1+" at targetHost :"+targetHost+" Exception is : ",excp.toString());
							System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting collection statistics for the Database :"+dbName1+" at targetHost :"+targetHost+" Exception is : "+excp.toString());
							excp.printStackTrace();
						} finally {
							if(db1!=null) { 
								db1 = null;
							}
						}
	                                }

					// Both tables are stored only when the server returned at least one database
					// name. They are stored even if some databases failed.
					serverHash.put("DbSpace", dbStatsHash);
					serverHash.put("Collections", dbCollectionsStatsHash);
				}
			}catch(Exception excp) {
				logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting and iterating database :"+dbName+" at targetHost :"+targetHost+" Exception is : ",excp.toString());
				System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting and iterating database :"+dbName+" at targetHost :"+targetHost+" Exception is : "+excp.toString());
				excp.printStackTrace();
			} 

			System.out.println(" OUTPUT : MongoDbBaseTest reportingName::"+reportingName+"  serverHash::" + serverHash);
			System.out.println(" OUTPUT : MongoDbBaseTest reportingName::"+reportingName+"  metricHash::" + metricHash);
			// Publishes this pass's serverHash object itself under the shared key, replacing the
			// previous pass's table.
			metricHash.put(reportingName+":"+targetHost+":"+portNo, serverHash);
			System.out.println(" OUTPUT : MongoDbBaseTest reportingName::"+reportingName+"  metricHash::" + metricHash);
		} catch(Throwable excp) {
			excp.printStackTrace();
			return;
		} finally {
			if(mongoClient != null) {mongoClient.close();}
		}
	}

	/**
	 * Runs the top command and hands each entry of the reply to getMongoTopOperation, except the
	 * serverUsed and ok fields.
	 */
	private void topMongoOperations(DB db) {
		try{
			CommandResult topInfo = db.command("top");
			for(Iterator cit = topInfo.entrySet().iterator(); cit.hasNext();) {
				Map.Entry cpair =(Map.Entry)cit.next();
				String topKey = (String)cpair.getKey();
				// The ok check runs even when topKey is null, so a null key throws
				// NullPointerException, which the catch handles by ending this stage.
				if((topKey != null && topKey.equalsIgnoreCase("serverUsed")) || topKey.equalsIgnoreCase("ok")) {
					continue;
				}
				Object topValueObj = cpair.getValue();
				if(topKey != null && topValueObj != null ) {
					getMongoTopOperation(topKey, topValueObj);
				}
			}
			topInfo.clear();
		}catch(Exception excp) {
			logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting top mongo operations for targetHost :"+targetHost+" Exception is : ", excp.toString());
			System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting top mongo operations for targetHost :"+targetHost+" Exception is :"+excp.toString());
			excp.printStackTrace();
		}	
	}

	/**
	 * Copies every sub-entry of valueObj except "note" into topHash under its own name, whichever
	 * branch runs. It then passes each one to parseEntrySetValue, which appends its values to the
	 * Top table. Hashtable enumeration order is unspecified, so entries are not processed in the
	 * server's order.
	 */
	public void getMongoTopOperation(String name, Object valueObj) {
		try{
			boolean first = true ;
			String firstName = "";
			Hashtable topHash = new Hashtable()	;
			Set opset =  ((BasicDBObject)valueObj).entrySet();
			for(Iterator opit = opset.iterator(); opit.hasNext();)
			{
				Map.Entry oppair =(Map.Entry)opit.next();
				String opKey = (String)oppair.getKey();
            	Object opValueObj = oppair.getValue();
				
				if(opKey != null && opKey.equalsIgnoreCase("note")) {
					continue;
				}
				
				if(first == true) {
					firstName = opKey;
				}	
				first = false;

				if(opKey != null && opKey.indexOf(firstName) >= 0) {
					topHash.put(opKey, opValueObj);
				}
				else {
					topHash.put(opKey, opValueObj);
					firstName = opKey;
				}	
			}
			if(topHash != null && topHash.size() > 0) {
				for(Enumeration topEnum = topHash.keys(); topEnum.hasMoreElements();) {
                                    String tKey = (String)topEnum.nextElement();
				    parseEntrySetValue(tKey, topHash.get(tKey));
				}		
			}
			
		}catch(Exception excp ) {
			excp.printStackTrace();
		}
	}

	/**
	 * Returns one row per collection of db, skipping any collection named "me". Each row holds the
	 * string values of up to eight stats fields, in the order the stats reply lists them, not at
	 * fixed positions. A ClassCastException or other failure ends the loop, and the rows gathered
	 * so far are returned.
	 */
	private ArrayList getDbCollectionStats(DB db) {
		ArrayList collections = new ArrayList();
		try {
			Set collectionNames = db.getCollectionNames();
			System.out.println("collectionNames"+collectionNames+ " ::"+reportingName);
			if(collectionNames == null || collectionNames.size() <= 0 )  {
				return  collections;
			}
			for(Iterator cit = collectionNames.iterator(); cit.hasNext();) {
				String coName = (String) cit.next();
				if(coName.equalsIgnoreCase("me")){
					continue;
				}
				DBCollection dbCollection = db.getCollection(coName);
				CommandResult collStatsId = dbCollection.getStats();
				// A fresh list for each collection. The row is copied at acceptance, so later
				// reuse of measureList does not change stored rows.
				measureList = new ArrayList();
				for(Iterator siIt = collStatsId.entrySet().iterator(); siIt.hasNext();) {
					Map.Entry ccPair =(Map.Entry)siIt.next();
					String ccKey = (String)ccPair.getKey();
					// If the value is null, toString throws and the row keeps "-5" for this field.
					String ccValue = "-5";

					try {
						ccValue = ccPair.getValue().toString();
					} catch(Exception excp) {
						// keep the default value
					}
					// empty collection: stop reading its statistics
					if(ccKey != null && ccKey.equalsIgnoreCase("count") && ccValue.equalsIgnoreCase("0")) {
						// A count of exactly "0" stops reading this collection. The row then holds
						// only the fields seen before count, which is usually fewer than seven, so
						// the size check below drops it.
						break;
					}

					if( (ccKey != null && ccKey.equalsIgnoreCase("ns")) ||
						(ccKey != null && ccKey.equalsIgnoreCase("size")) ||
						 ccKey.equalsIgnoreCase("count") ||
						 ccKey.equalsIgnoreCase("storageSize") ||
						 ccKey.equalsIgnoreCase("totalIndexSize") ||
						 ccKey.equalsIgnoreCase("nindexes") ||
						 ccKey.equalsIgnoreCase("lastExtentSize") ||
						 ccKey.equalsIgnoreCase("avgObjSize")) {
						measureList.add(new String(ccValue));
					}
				}
				// Seven or eight values are accepted, so a reply missing any single one of the
				// eight fields still produces a row.
				if(measureList != null && (measureList.size() == 8 || measureList.size() == 7) ) {
					collections.add(new ArrayList(measureList));
				}
			}
		} catch(Exception excp) {
			excp.printStackTrace();
		}
		return collections;
	}

	/**
	 * Returns an 11-slot list of Doubles for db's dbStats reply. Each slot maps to one field name:
	 * 0 avgObjSize, 1 dataSize, 2 storageSize, 3 numExtents, 4 indexes, 5 indexSize, 6 fileSize, 7
	 * nsSizeMB, 8 ok, 9 fsUsedSize, 10 fsTotalSize. A slot stays -5 when its field is absent or
	 * not numeric. For example, dataSize 2048 sets slot 1 to 2048.0.
	 */
	private ArrayList getDbSpaceDetails(DB db) {
		try {
			measureList = new ArrayList();
			measureList.add(new Double(-5));     //0
			measureList.add(new Double(-5));     //1
			measureList.add(new Double(-5));     //2
			measureList.add(new Double(-5));     //3
			measureList.add(new Double(-5));     //4
			measureList.add(new Double(-5));     //5
			measureList.add(new Double(-5));     //6
			measureList.add(new Double(-5));     //7
			measureList.add(new Double(-5));     //8
			measureList.add(new Double(-5));     //9
			measureList.add(new Double(-5));     //10
			CommandResult cpuStatInfo = db.command("dbStats");
			for(Iterator cit = cpuStatInfo.entrySet().iterator(); cit.hasNext();) {
				Map.Entry cpair =(Map.Entry)cit.next();
				String oKey = (String)cpair.getKey();
				// A null value throws here, and the outer catch returns the list as far as it was
				// filled.
				String oValue = (String)cpair.getValue().toString();
				double oValueD = -5d;
				try{
					oValueD = Double.parseDouble(oValue);
				} catch(Exception excp) {
					oValueD = -5d;
				}
				if(oKey == null) {
					continue;
				}
				
                		if(oKey.equalsIgnoreCase("avgObjSize") ){
					// The double is autoboxed to Double, so every slot keeps the same type as the
					// -5 placeholders.
					measureList.set(0, oValueD);
				} else if(oKey.equalsIgnoreCase("dataSize")){
					measureList.set(1, oValueD);
				} else if(oKey.equalsIgnoreCase("storageSize")){
					measureList.set(2, oValueD);
				} else if(oKey.equalsIgnoreCase("numExtents")){
					measureList.set(3, oValueD);
				} else if(oKey.equalsIgnoreCase("indexes")){
					measureList.set(4, oValueD);
				} else if(oKey.equalsIgnoreCase("indexSize")){
					measureList.set(5, oValueD);
				} else if(oKey.equalsIgnoreCase("fileSize")){
					measureList.set(6, oValueD);
				} else if(oKey.equalsIgnoreCase("nsSizeMB")){
					measureList.set(7, oValueD);
				} else if(oKey.equalsIgnoreCase("ok")){
					measureList.set(8, oValueD);
				} else if(oKey.equalsIgnoreCase("fsUsedSize")){
					measureList.set(9, oValueD);
				} else if(oKey.equalsIgnoreCase("fsTotalSize")){
					measureList.set(10, oValueD);
				}

			
			}
			cpuStatInfo.clear();
		}catch(Exception excp) {
			excp.printStackTrace();
		}
		return measureList;
	}

	/**
	 * Runs serverStatus. uptime and version are stored raw under their own names, and every
	 * non-null entry is then offered to getServerMeasures, which ignores names it does not list.
	 */
	private void getServerStats(DB db) {
		try{
			CommandResult srvStatInfo = db.command("serverStatus");
			for(Iterator sit = srvStatInfo.entrySet().iterator(); sit.hasNext();) {
				Map.Entry spair =(Map.Entry)sit.next();
				String sKey = (String)spair.getKey();
				Object sValueObj = spair.getValue();
				if(sKey != null && ( sKey.equalsIgnoreCase("uptime") || sKey.equalsIgnoreCase("version")) ){
					String sValue = sValueObj.toString();
					serverHash.put(sKey, sValueObj);
				} 
				if(sKey != null && sValueObj != null ) {
					getServerMeasures(sKey, sValueObj);
				}
			}
			srvStatInfo.clear();
		}catch(Exception excp) {
			logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting server statistics for targetHost :"+targetHost+" Exception is : ", excp.toString());
			System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting server statistics for targetHost :"+targetHost+" Exception is :"+excp.toString());
			excp.printStackTrace();
		}
	}

	/**
	 * Runs hostInfo and feeds each section through the same filter as serverStatus. Only section
	 * names that getServerMeasures lists, such as "extra", are kept.
	 */
	private void getHostInfo(DB db) {
		try {
			CommandResult hostInfoStatInfo = db.command("hostInfo");
			for(Iterator hit = hostInfoStatInfo.entrySet().iterator(); hit.hasNext();) {
				Map.Entry hpair =(Map.Entry)hit.next();
				String hKey = (String)hpair.getKey();
				Object hValueObj = hpair.getValue();
				if(hKey != null && hValueObj != null ) {
					getServerMeasures(hKey, hValueObj);
				}
			}
			hostInfoStatInfo.clear();
		} catch	(Exception excp) {
			logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting HOSTINFO for targetHost :"+targetHost+" Exception is : ", excp.toString());
			System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting HOSTINFO for targetHost :"+targetHost+" Exception is :"+excp.toString());
			excp.printStackTrace();
		}

    }

	/**
	 * Runs getCmdLineOpts and passes only the "parsed" section on. Within it, a systemLog child
	 * reaches getEntrySetValues, which can store the log "path" directly in serverHash.
	 */
	private void getLogInfo(DB db)
	{
		try
		{
			CommandResult getCmdLineOptsInfo = db.command("getCmdLineOpts");
			for(Iterator git = getCmdLineOptsInfo.entrySet().iterator(); git.hasNext();) {
				Map.Entry gpair =(Map.Entry)git.next();
				String gKey = (String)gpair.getKey();
				Object gValueObj = gpair.getValue();
				if(gKey != null && gValueObj != null && gKey.equalsIgnoreCase("parsed") ){
					parseEntrySetValue(gKey, gValueObj);
				}
			}
			getCmdLineOptsInfo.clear();
		}catch(Exception excp)
		{
			logToErrorFile("ERROR : ","MongoDbBaseTest Exception while getting LOGINFO for targetHost :"+targetHost+" Exception is : ", excp.toString());
			System.out.println("ERROR : MongoDbBaseTest "+"Exception while getting LOGINFO for targetHost :"+targetHost+" Exception is :"+excp.toString());
			excp.printStackTrace();
		}
	}

	/**
	 * Routes a named section. Flat sections go to getEntrySetValues, which stores a list under the
	 * section name. Nested sections (globalLock, metrics, wiredTiger, locks) go to
	 * parseEntrySetValue, which walks one more level. Other names are ignored.
	 */
	public void getServerMeasures(String mName, Object mObject) {
		try{
			if(mName != null && mName.equalsIgnoreCase("asserts")  
					|| mName.equalsIgnoreCase("connections")
					|| mName.equalsIgnoreCase("cursors") 
					|| mName.equalsIgnoreCase("indexCounters")
					|| mName.equalsIgnoreCase("network")
					|| mName.equalsIgnoreCase("opcounters")
					|| mName.equalsIgnoreCase("opcountersRepl")
					|| mName.equalsIgnoreCase("mem")
					|| mName.equalsIgnoreCase("backgroundFlushing") 
					|| mName.equalsIgnoreCase("dur") 
					|| mName.equalsIgnoreCase("extra_info") 
					|| mName.equalsIgnoreCase("storageEngine") 
					|| mName.equalsIgnoreCase("extra") 
					) 
			{
				getEntrySetValues(mName, mObject);
			} else if(mName != null && (mName.equalsIgnoreCase("globalLock") || 
										mName.equalsIgnoreCase("metrics") ||
										mName.equalsIgnoreCase("wiredTiger") ||
										mName.equalsIgnoreCase("locks") 
										) )
			{
				parseEntrySetValue(mName, mObject);
			}
		} catch(Exception exp) {
			exp.printStackTrace();
		}
	}


	/**
	 * Walks the children of pName and dispatches each by name. Known sub-sections are stored under
	 * the child's own name. Operation counters are appended to the list started here and filed
	 * under pName in the Top table. Lock resources are flattened into mongoLockHash unless the
	 * parent is wiredTiger. For example, a "commands" child of serverStatus "metrics" lands in the
	 * Top table under key "metrics".
	 */
	public void parseEntrySetValue(String pName, Object pObj) {
		try{	
			// This list collects the values of every counter child of pName. A sub-section handled
			// first in the same loop replaces it, and counters after that append to the
			// replacement.
			measureList = new ArrayList();		
			Set iset  =  ((BasicDBObject)pObj).entrySet();
			for(Iterator sit = iset.iterator(); sit.hasNext();) {
				Map.Entry spair =(Map.Entry)sit.next();
				String sName = (String)spair.getKey();
				Object sObj = spair.getValue();			
	
				if(sName != null && sName.equalsIgnoreCase("totalTime") || sName.equalsIgnoreCase("lockTime")) {
					continue;
				} else if((sName != null &&  sName.equalsIgnoreCase("currentQueue") ) ||
						sName.equalsIgnoreCase("activeClients") ||
						sName.equalsIgnoreCase("cursor") ||
						sName.equalsIgnoreCase("cache") ||
						sName.equalsIgnoreCase("transaction") ||
						sName.equalsIgnoreCase("concurrentTransactions") ||
						sName.equalsIgnoreCase("systemLog") ||
						sName.equalsIgnoreCase("thread-state") ||
						sName.equalsIgnoreCase("thread-yield") ||
						sName.equalsIgnoreCase("session") 
						) {
					 // The child is stored under its own name, not pName. The same child name
					 // coming from two parents overwrites the earlier entry.
					 getEntrySetValues(sName, sObj);
				} 

				if((sName != null &&  sName.equalsIgnoreCase("total") ) ||
					(sName.equalsIgnoreCase("readLock")) ||
					(sName.equalsIgnoreCase("writeLock"))  ||
					(sName.equalsIgnoreCase("queries"))  ||
					(sName.equalsIgnoreCase("getmore"))  ||
					(sName.equalsIgnoreCase("insert"))  ||
					(sName.equalsIgnoreCase("update"))  ||
					(sName.equalsIgnoreCase("remove"))  ||
					(sName.equalsIgnoreCase("commands"))) {
					getEntrySetValues(pName, sName, sObj);
				} 
				// The wiredTiger comparison ignores case, so the "wiredTiger" name from
				// getServerMeasures is excluded from lock flattening.
				if(sName != null && ((sName.equalsIgnoreCase("Global") || 
					sName.equalsIgnoreCase("MMAPV1Journal") ||
					sName.equalsIgnoreCase("Database") ||
					sName.equalsIgnoreCase("Collection") ||
					sName.equalsIgnoreCase("Metadata") ||
					sName.equalsIgnoreCase("oplog") )
					) && (pName.equalsIgnoreCase("WiredTiger") == false) ) {
						getLockEntrySetValues(pName, sName, sObj);					
				}

			}
		} catch(Exception excp) {
			excp.printStackTrace() ;
		}
	}


	/**
	 * Turns one section into a value list stored in serverHash under name. Known names pre-fill a
	 * fixed number of -5 slots, and each recognised field is written into its slot as a String.
	 * Unrecognised fields, and sections with no fixed layout, are appended in reply order.
	 * Consumers can therefore see Integer -5 placeholders next to String values in one list.
	 */
	public void getEntrySetValues(String name, Object cObj) {
		try {
			Iterator cit = ((BasicDBObject)cObj).entrySet().iterator();
			measureList = new ArrayList();
			// pre-fill the fixed positions with -5 (no value)
			if(name != null && name.equalsIgnoreCase("cache")) {
				// Twelve cache slots, 0 to 11, matching the twelve cache field names handled
				// below.
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
				measureList.add(-5);//6
				measureList.add(-5);//7
				measureList.add(-5);//8
				measureList.add(-5);//9
				measureList.add(-5);//10
				measureList.add(-5);//11
			}
			else if(name != null && name.equalsIgnoreCase("transaction")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
			}
			else if(name != null && name.equalsIgnoreCase("asserts")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				
			}
			else if(name != null && name.equalsIgnoreCase("network")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
			}
			else if(name != null && name.equalsIgnoreCase("connections")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
			}

			else if(name != null && name.equalsIgnoreCase("cursor")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
			}
			
			else if(name != null && name.equalsIgnoreCase("currentQueue")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
			}
			
			else if(name != null && name.equalsIgnoreCase("opcounters")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
			}
			
			else if(name != null && name.equalsIgnoreCase("activeClients")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
			}
			
			else if(name != null && name.equalsIgnoreCase("concurrentTransactions")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
			}
			else if(name != null && name.equalsIgnoreCase("mem")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
			}
			else if(name != null && name.equalsIgnoreCase("extra_info")) {
				// Slot 0 starts as the String "-5" rather than the Integer used elsewhere.
				measureList.add("-5"); //0
				measureList.add(-5);//1
			}

			else if(name != null && name.equalsIgnoreCase("opcountersRepl")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
			}

			else if(name != null && name.equalsIgnoreCase("thread-state")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
			}
			
			else if(name != null && name.equalsIgnoreCase("thread-yield")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
			}
			else if(name != null && name.equalsIgnoreCase("session")) {
				measureList.add(-5);//0
				measureList.add(-5);//1
				measureList.add(-5);//2
				measureList.add(-5);//3
				measureList.add(-5);//4
				measureList.add(-5);//5
				measureList.add(-5);//6
				measureList.add(-5);//7
				measureList.add(-5);//8
				measureList.add(-5);//9
				measureList.add(-5);//10
				measureList.add(-5);//11
				measureList.add(-5);//12
				measureList.add(-5);//13
				measureList.add(-5);//14
				measureList.add(-5);//15
				measureList.add(-5);//16
			}

			while(cit.hasNext()) {
				Map.Entry cpair =(Map.Entry)cit.next();
				String cName = (String)cpair.getKey();

				Object cObj1 = cpair.getValue();
		
				// Nested documents under these names are opened one level further. open fills
				// cursor slots 1 and 2, write fills slots 0 to 2, read fills slots 3 to 5, and
				// other nested names such as timeMs are appended.
				if(cName != null && cName.equalsIgnoreCase("timeMs") ||
					cName.equalsIgnoreCase("open") ||
					cName.equalsIgnoreCase("read") ||
					cName.equalsIgnoreCase("write")) 
				{
					Iterator sit = ((BasicDBObject)cObj1).entrySet().iterator();
					while(sit.hasNext()){
						Map.Entry epair =(Map.Entry)sit.next();
						String key= (String)epair.getKey();
						String value= (String)epair.getValue().toString();
						
						if(cName.equalsIgnoreCase("open")) {
							if(key != null ) {
								if(key.equalsIgnoreCase("noTimeout"))
								{
									// Slot 0 of the three-slot cursor list is left for the scalar
									// timedOut field handled further down.
									measureList.set(1, value);
								} else if(key.equalsIgnoreCase("total")) {
									measureList.set(2, value);
								}
							}
						} else if(cName.equalsIgnoreCase("write")) {
							if(key != null) 
							{
								if(key.equalsIgnoreCase("out")) {
									// With concurrentTransactions, write tickets take slots 0 to 2
									// and read tickets take slots 3 to 5, giving the six
									// pre-filled slots.
									measureList.set(0, value);
								} else if(key.equalsIgnoreCase("available")) {
									measureList.set(1, value);
								} else if(key.equalsIgnoreCase("totaltickets")) {
									measureList.set(2, value);
								} 
							}
						} else if(cName.equalsIgnoreCase("read")) {
							if(key != null) 
							{
								if(key.equalsIgnoreCase("out")) {
									measureList.set(3, value);
								} else if(key.equalsIgnoreCase("available")) {
									measureList.set(4, value);
								} else if(key.equalsIgnoreCase("totaltickets")) {
									measureList.set(5, value);
								} 
							}
						} else {
							// These values go after the fixed slots, or start the list for
							// sections with no fixed layout.
							measureList.add(value);  
						}
					}
				} else if(cObj1 != null){
					String value = (String)cObj1.toString();

					// The whole storageEngine value is stored as one string, and the method
					// returns at once, so no list is stored for this section.
					if(name.equalsIgnoreCase("storageEngine")) {
                                                 serverHash.put(name, value);
						return;
					} else if(name.equalsIgnoreCase("extra")) {
                                                 // Only the first scalar field of "extra" is stored,
                                                 // under its own field name, before the method
                                                 // returns.
                                                 serverHash.put(cName, value);
						return;
					} else if((name.equalsIgnoreCase("systemlog")) && cName.equalsIgnoreCase("path")) {
                                                 // Scalar systemLog fields before "path" are appended
                                                 // to the list. Reaching "path" stores it under
                                                 // "path" and returns, so that list is not stored.
                                                 // Without a "path" field, the list is stored under
                                                 // name.
                                                 serverHash.put(cName, value);
						return;
					} else if(name.equalsIgnoreCase("transaction")) {
						if(cName != null) 
						{
								if(cName.equalsIgnoreCase("transaction begins")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("transaction checkpoint max time (msecs)")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("transaction checkpoint min time (msecs)")){
									measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("transaction checkpoint most recent time (msecs)")){
									measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("transactions committed")){
									measureList.set(4, value);
								} else if(cName.equalsIgnoreCase("transactions rolled back")){
									measureList.set(5, value);
								} 
						}
					
					} else if(name.equalsIgnoreCase("cache")) {
						if(cName != null)
						{
							if(cName.equalsIgnoreCase("bytes currently in the cache")){
								measureList.set(0, value);
							} else if(cName.equalsIgnoreCase("maximum bytes configured")){
								measureList.set(1, value);
							} else if(cName.equalsIgnoreCase("modified pages evicted")){
								measureList.set(2, value);
							} else if(cName.equalsIgnoreCase("pages read into cache")){
								 measureList.set(3, value);
							} else if(cName.equalsIgnoreCase("pages written from cache")){
								 measureList.set(4, value);
							} else if(cName.equalsIgnoreCase("tracked dirty bytes in the cache")){
								 measureList.set(5, value);
							} else if(cName.equalsIgnoreCase("tracked dirty pages in the cache")){
								 measureList.set(6, value);
							} else if(cName.equalsIgnoreCase("unmodified pages evicted")){
								 measureList.set(7, value);
							} else if(cName.equalsIgnoreCase("application threads page read from disk to cache count")){
								 measureList.set(8, value);
							} else if(cName.equalsIgnoreCase("application threads page read from disk to cache time (usecs)")){
								 measureList.set(9, value);
							} else if(cName.equalsIgnoreCase("application threads page write from cache to disk count")){
								 measureList.set(10, value);
							} else if(cName.equalsIgnoreCase("application threads page write from cache to disk time (usecs)"))
							{
								measureList.set(11, value);
							}
						} 
					} else if(name.equalsIgnoreCase("asserts")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("regular")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("warning")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("msg")){
									measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("user")){
									measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("rollovers")){
									measureList.set(4, value);
								} 
						}
					} else if(name.equalsIgnoreCase("network")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("bytesIn")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("bytesOut")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("numRequests")){
									measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("numSlowDNSOperations")){
									measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("numSlowSSLOperations")	){
									measureList.set(4, value);
								} 
						}
					} else if(name.equalsIgnoreCase("connections")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("current")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("available")){
									measureList.set(1, value);
								} 
						}
					} else if(name.equalsIgnoreCase("cursor")) {
                                                if(cName != null) 
							{
								if(cName.equalsIgnoreCase("timedOut")){
									measureList.set(0, value);
								} 
						}
					} else if(name.equalsIgnoreCase("currentQueue")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("total")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("readers")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("writers")){
									measureList.set(2, value);
								} 
						}
					} else if(name.equalsIgnoreCase("opcounters")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("insert")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("query")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("update")){
									measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("delete")){
									 measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("getmore")){
									measureList.set(4, value);
								}  else if(cName.equalsIgnoreCase("command")){
									measureList.set(5, value);
								}
						}
					} else if(name.equalsIgnoreCase("activeClients")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("total")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("readers")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("writers")){
									measureList.set(2, value);
								} 
						}
					} else if(name.equalsIgnoreCase("mem")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("bits")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("resident")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("virtual")){
									measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("supported")){
									measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("mapped")){
									measureList.set(4, value);
								} else if(cName.equalsIgnoreCase("mappedWithJournal")){
									measureList.set(5, value);
								} 
						}
					} else if(name.equalsIgnoreCase("extra_info")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("heap_usage_bytes")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("page_faults")){
									 measureList.set(1, value);
								} 
						}
					} else if(name.equalsIgnoreCase("opcountersRepl")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("insert")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("query")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("update")){
									measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("delete")){
									 measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("getmore")){
									measureList.set(4, value);
								}  else if(cName.equalsIgnoreCase("command")){
									measureList.set(5, value);
								}
						}
					} else if(name.equalsIgnoreCase("thread-state")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("active filesystem fsync calls")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("active filesystem read calls")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("active filesystem write calls")){
									measureList.set(2, value);
								} 
						}
					} else if(name.equalsIgnoreCase("thread-yield")) {
                                                if(cName != null) 
						{
								if(cName.equalsIgnoreCase("application thread time evicting (usecs)")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("application thread time waiting for cache (usecs)")){
									 measureList.set(1, value);
								} 
						}
					} else if(name.equalsIgnoreCase("session")) {
						if(cName != null) 
						{
								if(cName.equalsIgnoreCase("table alter failed calls")){
									measureList.set(0, value);
								} else if(cName.equalsIgnoreCase("table alter successful calls")){
									 measureList.set(1, value);
								} else if(cName.equalsIgnoreCase("table alter unchanged and skipped")){
									 measureList.set(2, value);
								} else if(cName.equalsIgnoreCase("table compact failed calls")){
									 measureList.set(3, value);
								} else if(cName.equalsIgnoreCase("table compact successful calls")){
									 measureList.set(4, value);
								} else if(cName.equalsIgnoreCase("table create failed calls")){
									 measureList.set(5, value);
								} else if(cName.equalsIgnoreCase("table create successful calls")){
									 measureList.set(6, value);
								} else if(cName.equalsIgnoreCase("table drop failed calls")){
									 measureList.set(7, value);
								} else if(cName.equalsIgnoreCase("table drop successful calls")){
									 measureList.set(8, value);
								} else if(cName.equalsIgnoreCase("table rename failed calls")){
									 measureList.set(9, value);
								} else if(cName.equalsIgnoreCase("table rename successful calls")){
									 measureList.set(10, value);
								} else if(cName.equalsIgnoreCase("table salvage failed calls")){
									 measureList.set(11, value);
								} else if(cName.equalsIgnoreCase("table salvage successful calls")){
									 measureList.set(12, value);
								} else if(cName.equalsIgnoreCase("table truncate failed calls")){
									 measureList.set(13, value);
								} else if(cName.equalsIgnoreCase("table truncate successful calls")){
									 measureList.set(14, value);
								} else if(cName.equalsIgnoreCase("table verify failed calls")){
									 measureList.set(15, value);
								} else if(cName.equalsIgnoreCase("table verify successful calls")){
									 measureList.set(16, value);
								} 
						}
					} else {
							// Sections with no slot layout, such as dur, backgroundFlushing or
							// indexCounters, keep every scalar in reply order.
							measureList.add(value);  
					}
				}
			}	
                        // Replaces any list stored earlier under the same name in this pass.
                        serverHash.put(name, measureList);
			return;
		
		} catch(Exception excp) {
			excp.printStackTrace() ;
		}
	}


	/**
	 * Flattens a two-level lock document into mongoLockHash. For example, resource Global with
	 * acquireCount {r: 10} adds key "acquireCount:r:Global" with value "10". The whole shared
	 * table is then stored under pName, so every resource from every parent in this pass appears
	 * in one table.
	 */
	public void getLockEntrySetValues(String pName, String sName, Object sObj) {
		try {
			Set iset  =  ((BasicDBObject)sObj).entrySet();
			Iterator sit = iset.iterator();
			while(sit.hasNext()) 
			{
				Hashtable lockHash = new Hashtable();		
				Map.Entry spair = (Map.Entry)sit.next();
				String lName = (String)spair.getKey();
				// A mode value that is not a document throws ClassCastException, and the catch
				// skips the rest of this resource.
				Set lockset = ((BasicDBObject)spair.getValue()).entrySet();
				
				Iterator lit = lockset.iterator();
				while(lit.hasNext()) {
					Map.Entry lpair = (Map.Entry) lit.next();
					String oKey = (String)lpair.getKey();
					String oValue = lpair.getValue().toString();
					if(oValue !=  null){
						mongoLockHash.put(lName+":"+oKey+":"+sName, oValue);
					}
				}
			  }
			serverHash.put(pName, mongoLockHash);
		} 
		catch(Exception excp) {
			excp.printStackTrace() ;
		}
	}	

	/**
	 * Appends every value of sObj to the current measureList without resetting it. The list, which
	 * may already hold earlier counters of the same parent, is stored under pName, and the Top
	 * table is re-stored in serverHash each time. Nine counter children with two fields each
	 * therefore give one list of eighteen strings.
	 */
	public void getEntrySetValues(String pName, String sName, Object sObj) {
		try {
			Iterator sit = ((BasicDBObject)sObj).entrySet().iterator();
                	while(sit.hasNext()){
				Map.Entry spair =(Map.Entry)sit.next();
				String key= (String)spair.getKey();
				String value= (String)spair.getValue().toString();
				if(value != null) {
					measureList.add(value);
				}		
				
			}
			topMongoOperationHash.put(pName, measureList);
			serverHash.put("Top", topMongoOperationHash);
			
		}catch(Exception excp) {
			excp.printStackTrace() ;
		}

	}

	/**
	 * Converts a date string in the "EEE MMM d HH:mm:ss z yyyy" layout to "dd/MM/yyyy HH:mm:ss",
	 * and returns null if it cannot be parsed. Both formats use the default locale, so day and
	 * month names are parsed in that locale.
	 */
	public String dateFormat(String sdate) {
		String date = null;
		try {
		 	SimpleDateFormat pFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
            		SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			date = dFormat.format(pFormat.parse(sdate));
		} catch(Exception excp) {
			excp.printStackTrace();
		}
		return date;
	}

    /**
     * Returns the table published by the last pass for this key, or null if no pass has finished
     * under this key.
     */
    protected Hashtable getData() {
		Hashtable hTable = null;
                synchronized(sync) {
			hTable = (Hashtable)metricHash.get(reportingName+":"+targetHost+":"+portNo);
		}
		return hTable;
	}

	/**
	 * Parses value as a double. Null or non-numeric input returns -5.
	 */
	private double getDoubleValue(String value) {
		double dvalue = -5d;
		try {
			dvalue = Double.parseDouble(value);
		} catch(Exception excp) {
			excp.printStackTrace();
		}
		return dvalue;
	}

	/**
	 * Builds a TLSv1.2 context that trusts only the single CA certificate in caFile and presents
	 * the private key and certificate from the PEM certKeyFile. A failure in either step is only
	 * printed: the matching factory stays null, init then throws, and null is returned. execute's
	 * connection catch then handles the missing socket factory.
	 */
	protected SSLContext createSSLContext(String caFile, String certKeyFile) {
		TrustManagerFactory tmf = null;
		try {
			FileInputStream is = new FileInputStream(caFile);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate caCert = (X509Certificate)cf.generateCertificate(is);
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading null creates an empty in-memory store to which entries can be added.
			trustStore.load(null);
			trustStore.setCertificateEntry("caCert", caCert);
			tmf.init(trustStore);
		} catch(Exception exp) {
			exp.printStackTrace();
		}
		KeyManagerFactory kmf = null;
		try {
			FileReader fr = new FileReader(certKeyFile);
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null);
			PEMParser parser = new PEMParser(fr);
			// the PEM file holds the key pair first, then the client certificate
			Object keyObj = parser.readObject();
			JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
			// The cast needs an unencrypted key pair. Any other first PEM object throws
			// ClassCastException, and no key managers are built.
			KeyPair keyPair1 = converter.getKeyPair((PEMKeyPair)keyObj);
			PrivateKey key = keyPair1.getPrivate();
			// The entry is stored with an empty password, and kmf.init below must use the same
			// empty password to recover the key.
			char[] keyPassphrase = "".toCharArray();
			X509Certificate clientCert =
			new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) parser.readObject());
			keyStore.setKeyEntry("alias", key, keyPassphrase, new Certificate[]{clientCert});
			keyPassphrase = null;

			kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, "".toCharArray());
		} catch(Exception exp) {
			exp.printStackTrace();
		}

		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLSv1.2");
			// A null SecureRandom makes init use the default source of randomness.
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch(Exception exp) {
			exp.printStackTrace();
		}
		return sslContext;
	}
	
	/**
	 * Runs a single execute pass directly, bypassing collectMetrics' throttle and lock. Results
	 * appear only in the console output and in metricHash.
	 */
	public static void main( String args[] ) {
		try{
			MongoDbBaseTest mongoDbBaseTest = new MongoDbBaseTest(args);
			mongoDbBaseTest.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
