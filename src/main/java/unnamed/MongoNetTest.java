/*
 * Checks a MongoDB server by connecting, pinging, and optionally reading a whole collection, then
 * reports one row of seven measures. The constructor normalises the parameters: database, user,
 * password, collection, port, authentication mechanism and optional TLS files. computeMeasures
 * builds a MongoClient with a credential of the chosen type, using an SSLContext from
 * createSSLContext when TLS is on, and times the ping and the collection scan. Stack traces from
 * failures are appended to mongoNetDDList, which freeTest replaces with an empty list. The client
 * is closed before computeMeasures returns.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.io.FileInputStream;
import java.io.FileReader;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class MongoNetTest extends GenericTest{
	
	/**
	 * Holds the database handle only for the duration of one computeMeasures call; it is nulled on
	 * failure and in the finally block.
	 */
	DB db = null;

	/**
	 * The value "none" means no collection is queried, so the query measures stay at -5.
	 */
	String CollectionName = null;
	String dbName = "admin";
	int portNumber = 27017;
	String userName = "";
	String passWord = "";
	String authMechanism = "";
	/**
	 * Collects stack-trace text from failed runs until freeTest replaces the list.
	 */
	public ArrayList mongoNetDDList = new ArrayList();
	
	String caFile = "";
	String certKeyFile = "";
	String ssl = "";
	boolean isMongoSSLEnabled = false;
		
	public MongoNetTest(final String[] arg){
		super(arg);
		setMeasureCount(measureCount);
		CollectionName = getValueForParam("Collection_name");
		dbName = getValueForParam("Database_name");
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
			
		// A blank database name falls back to admin.
		if (dbName == null || dbName.trim().length() == 0){
			dbName = "admin";
		}
			
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		}
		
		if(passWord == null || passWord.equalsIgnoreCase("NULL") || passWord.equalsIgnoreCase("none")) {
			passWord = "";
		}
		
		if(CollectionName == null || CollectionName.equalsIgnoreCase("NULL")|| CollectionName.equalsIgnoreCase("none")) {
			CollectionName = "none";
		}
		
		try {
			// portNo comes from the base class. If it does not parse, portNumber keeps its initial
			// 27017 and a warning is logged.
			portNumber = Integer.parseInt(portNo);
		}catch (Exception e){
			logToErrorFile("WARN : ","MongoNetTest "," Port Number is null or empty. So assiging 27017 (default port) for targetHost : "+targetHost);
		}
		
		authMechanism = getValueForParam("Authentication_mechanism");
		
		// A missing authentication mechanism, or one given as NULL or none, becomes NONE. That is
		// the first branch tried in computeMeasures.
		if(authMechanism == null || authMechanism.equalsIgnoreCase("NULL")|| authMechanism.equalsIgnoreCase("none")) {
			authMechanism = "NONE";
		}
		
		ssl = getValueForParam("ssl");
		
		// CA and key file paths are read only when ssl is true or yes. Blank values become empty
		// strings, which createSSLContext then fails to open.
		if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
			isMongoSSLEnabled = true;
			
			caFile = getValueForParam("ca_file");
			certKeyFile = getValueForParam("certificate_key_file");
			
			if (caFile == null || caFile.trim().length() == 0 || caFile.equalsIgnoreCase("NULL") || caFile.equalsIgnoreCase("none")){
				caFile = "";
				logToErrorFile("WARN : ",entity," CA file is null or empty.  for targetHost : "+targetHost);
			}
			
			if (certKeyFile == null || certKeyFile.trim().length() == 0 || certKeyFile.equalsIgnoreCase("NULL") || certKeyFile.equalsIgnoreCase("none")){
				logToErrorFile("WARN : ",entity," Certificate key file  is null or empty.  for targetHost : "+targetHost);
				certKeyFile = "";	
			}
		}
	}
	

	@Override
	public void computeMeasures(Hashtable htable) {
		
		// The value -5 marks a measure that could not be taken. status and isConnected are 100 for
		// success and 0 for failure.
		double status = 0;
		double totalTime = -5;
		double isConnected = -5;
		double connectTime = -5;
		double isQuerySuccessful = -5;
		double docExecTime = -5;
		double noOfRecord = -5;
		
		MongoClient mongoClient = null;
		
		ArrayList al = new ArrayList();
		try {

			// Timing starts before the client is built, so connectTime and totalTime include
			// client creation, credential setup and the ping.
			long start = System.currentTimeMillis();
			long startTime = 0;					

			try {
				System.out.println(entity+ " authMechanism::" +authMechanism);
				if (authMechanism.equalsIgnoreCase("NONE")){
					// For NONE the credential is created without naming a mechanism, still using
					// the configured user, database and password.
					MongoCredential mongoCredential = MongoCredential.createCredential(userName, dbName, passWord.toCharArray());
					if (isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);
						MongoClientOptions optionsBuilder = MongoClientOptions.builder()
								.sslEnabled(true)
								.sslInvalidHostNameAllowed(true)
								.socketFactory(sslContext.getSocketFactory()).build();
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}},optionsBuilder);
					}else{					
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}});
					}				
				}else if (authMechanism.equalsIgnoreCase("SCRAM-SHA-1")) {
					MongoCredential mongoCredential = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray());
					
					if (isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);
						MongoClientOptions optionsBuilder = MongoClientOptions.builder()
								.sslEnabled(true)
								.sslInvalidHostNameAllowed(true)
								.socketFactory(sslContext.getSocketFactory()).build();
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}},optionsBuilder);
					}else{					
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}});
					}
					
				}else if (authMechanism.equalsIgnoreCase("PLAIN")) {
					// PLAIN credentials are created against $external. dbName is then set to
					// admin, so the ping below runs against admin whatever Database_name held.
					dbName = "$external";
					MongoCredential mongoCredential = MongoCredential
							.createPlainCredential(userName, dbName, passWord.toCharArray());
					
					if (isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);
						MongoClientOptions optionsBuilder = MongoClientOptions.builder()
								.sslEnabled(true)
								.sslInvalidHostNameAllowed(true)
								.socketFactory(sslContext.getSocketFactory()).build();
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}},optionsBuilder);
					}else{					
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}});
					}
					
					dbName = "admin";
				}else if (authMechanism.equalsIgnoreCase("GSSAPI")) {
					// GSSAPI and MONGODB-X509 credentials take only the user name; the password is
					// not used.
					MongoCredential mongoCredential = MongoCredential.createGSSAPICredential(userName);
					if (isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);
						MongoClientOptions optionsBuilder = MongoClientOptions.builder()
								.sslEnabled(true)
								.sslInvalidHostNameAllowed(true)
								.socketFactory(sslContext.getSocketFactory()).build();
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}},optionsBuilder);
					}else{					
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}});
					}
				}else if (authMechanism.equalsIgnoreCase("MONGODB-X509")) {
					
					MongoCredential mongoCredential = MongoCredential.createMongoX509Credential(userName);
					if (isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile, certKeyFile);
						MongoClientOptions optionsBuilder = MongoClientOptions.builder()
								.sslEnabled(true)
								.sslInvalidHostNameAllowed(true)
								.socketFactory(sslContext.getSocketFactory()).build();
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}},optionsBuilder);
					}else{					
						mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>(){{add(mongoCredential);}});
					}
									
				}
				// A mechanism matching no branch leaves mongoClient null. This call then throws,
				// and the run is reported as not connected.
				db = mongoClient.getDB(dbName);
		        // The ping is what proves the connection and credentials work; building the client
		        // alone does not.
		        db.command("ping");
		        
				isConnected = 100.0;
			} catch (Exception e) {
				// On failure the stack trace is kept for detail reporting and the client is
				// closed. The later steps then see isConnected as 0.
				isConnected = 0.0;
				connectTime = -5;
				String temp = EgInstallInfo.getStackTraceAsString(e).toString();
				mongoNetDDList.add(temp);
				e.printStackTrace();
				if (db != null)
		          db = null;
				if (mongoClient != null) {
					mongoClient.close();
				}
			}
			
			try {
				long end = System.currentTimeMillis();
				if (isConnected == 100.0) {
					status = 100.0;
					// Milliseconds are converted to seconds, so a 350 ms connect gives 0.35.
					connectTime = (end - start)/1000.0;

				} else {
					status = 0.0;
				}

				startTime = System.currentTimeMillis();

				if (isConnected == 100.0) {
					if (!CollectionName.equalsIgnoreCase("none")){
						DBCursor cur = db.getCollectionFromString(
								CollectionName).find();
						System.out.println("cursor::"+cur);
						try {
							
							if (cur != null) {
								isQuerySuccessful = 100.0;
								noOfRecord = 0;
								// count supplies the record total. The loop below then fetches
								// every document, so docExecTime covers reading the whole
								// collection, not just opening the cursor.
								noOfRecord = cur.count();
								while (cur.hasNext()) {
									cur.next();
								}
								System.out.println(entity + "noOfRecord::" + noOfRecord);
								end = System.currentTimeMillis();

								if (isQuerySuccessful == 100.0) {
									docExecTime = (end - startTime) / 1000.0;
								}
								System.out.println(entity + "docExecTime::" + docExecTime);
							}
						} catch (Exception ex) {
							isQuerySuccessful = 0.0;
							ex.printStackTrace();
						}
						
					}
				}
			} catch (Exception exception) {
				String temp = EgInstallInfo.getStackTraceAsString(exception).toString();
				mongoNetDDList.add(temp);
				logToErrorFile("INFO :",entity,"Exception occured in "+" targetHost "+targetHost+" Error::"+ temp + " reportingName :"+reportingName);
			}
			// totalTime spans from before connecting to after any collection scan, and is set only
			// when the connection succeeded.
			if (status == 100.0) {
				totalTime = (System.currentTimeMillis() - start)/1000.0;
			}
			
			// Row order is status, total time, connected, connect time, query success, scan time,
			// record count.
			al.add(new Double(status));
			al.add(new Double(totalTime));
			al.add(new Double(isConnected));
			al.add(new Double(connectTime));
			al.add(new Double(isQuerySuccessful));
			al.add(new Double(docExecTime));
			al.add(new Double(noOfRecord));
			
			System.out.println("MongoNetTest reportingName::"+ reportingName+"  measureList::"+al);
			addNewMeasure(al);
		} catch (Exception e) {

			if (db != null) {
				db = null;
			}	
			if (mongoClient != null) {
				mongoClient.close();
			}	
			e.printStackTrace();
		}finally {			
				if (db != null) {
					db = null;
				}				
			if (mongoClient != null) {
				mongoClient.close();
			}
		}

	}
	
	/**
	 * Builds a TLSv1.2 context that trusts the single CA certificate in caFilePath and presents
	 * the key pair and certificate in the PEM file at certKeyPath. If either file cannot be
	 * loaded, its factory stays null. The final init then throws, is caught, and null is returned,
	 * so the caller's getSocketFactory fails and the run is reported as not connected.
	 */
	private SSLContext createSSLContext(String caFilePath, String certKeyPath){				
		TrustManagerFactory trustFactory = null;		
		try {
			FileInputStream fin = new FileInputStream(caFilePath);
			CertificateFactory f = CertificateFactory.getInstance("X.509");
			X509Certificate  caCert = (X509Certificate)f.generateCertificate(fin);
			
			trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			KeyStore tks = KeyStore.getInstance(KeyStore.getDefaultType());			
			// Loading with null creates an empty in-memory key store, which receives the CA
			// certificate.
			tks.load(null);			
			tks.setCertificateEntry("caCert", caCert);
			trustFactory.init(tks);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		KeyManagerFactory keyFactory = null;				
		try {
			FileReader certKeyFileReader = new FileReader(certKeyPath);
	    	KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
	    	ks.load(null);
	    	PEMParser reader = new PEMParser(certKeyFileReader);
	    	
	    	// the PEM file holds the key pair first, then the client certificate
	    	Object pemObject = reader.readObject();
	            
	    	PEMKeyPair keyPair = (PEMKeyPair)pemObject;
		    KeyPair kp = new JcaPEMKeyConverter().getKeyPair(keyPair);
		            
		    pemObject = reader.readObject();
		    JcaX509CertificateConverter jcaX509CertificateConverter = new JcaX509CertificateConverter();
		    X509CertificateHolder certificate = (X509CertificateHolder)pemObject;
		    X509Certificate x509Cert = jcaX509CertificateConverter.getCertificate(certificate);
			
			// The key entry is stored with an empty password, and keyFactory.init must use the
			// same empty password to unlock it.
			ks.setKeyEntry("alias", kp.getPrivate(), "".toCharArray(), new Certificate[]{x509Cert});
			keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyFactory.init(ks, "".toCharArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SSLContext sslCtx = null;
		try {
		    sslCtx = SSLContext.getInstance("TLSv1.2");
		    sslCtx.init(keyFactory.getKeyManagers(), trustFactory.getTrustManagers(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sslCtx;
	}
		
	/**
	 * Runs a single check with the given arguments; exceptions from construction or the run are
	 * swallowed.
	 */
	public static void main(String arg[]){
		try{
			MongoNetTest mongoNetTest = new MongoNetTest(arg);
			mongoNetTest.computeMeasures(new Hashtable());
		}catch(Exception e){
			
		}
	}
	
	@Override
	  public void freeTest() {
	    // Replaces the detail list so stack traces from earlier runs are not reported again.
	    mongoNetDDList = new ArrayList();
	  }
	
}
