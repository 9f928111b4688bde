/*
 * Hands out AWS service clients that act under a role assumed in a monitored account, using
 * temporary credentials shared by every instance with the same reporting name. Each connection
 * getter calls getTemporaryCredentialForAWS, wraps the result in a ClientConfiguration built by
 * setProxySettings, and builds one SDK client, usually pointed at an endpoint assembled from a
 * region-style string. getTemporaryCredentialForAWS reads an encrypted key pair from a file under
 * the install directory, decrypts it into a static base credential, and calls STS AssumeRole with
 * it. The resulting session credentials and their expiry are cached in static tables keyed by
 * reporting name, so later calls reuse them until shortly before they lapse.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.appstream.AmazonAppStreamClient;
import com.amazonaws.services.autoscaling.AmazonAutoScaling;
import com.amazonaws.services.autoscaling.AmazonAutoScalingClient;
import com.amazonaws.services.certificatemanager.AWSCertificateManagerClient;
import com.amazonaws.services.cloudfront.AmazonCloudFrontClient;
import com.amazonaws.services.cloudtrail.AWSCloudTrailClient;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.costexplorer.AWSCostExplorerClient;
import com.amazonaws.services.costexplorer.AWSCostExplorerClientBuilder;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.elasticache.AmazonElastiCache;
import com.amazonaws.services.elasticache.AmazonElastiCacheClient;
import com.amazonaws.services.elasticloadbalancingv2.AmazonElasticLoadBalancingClient;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClient;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.amazonaws.services.lambda.AWSLambdaClientBuilder;
import com.amazonaws.services.logs.AWSLogsClient;
import com.amazonaws.services.organizations.AWSOrganizationsClient;
import com.amazonaws.services.rds.AmazonRDSClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.model.AssumeRoleRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleResult;
import com.amazonaws.services.securitytoken.model.Credentials;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailService;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.support.AWSSupportClient;
import com.amazonaws.services.support.AWSSupportClientBuilder;
import com.amazonaws.services.workspaces.AmazonWorkspacesClient;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is used to get the connection from Role ARN. 
 */
public class RoleBasedCloudConnection implements CloudConnection {
	/**
	 * Source of account id, role name, reporting name, proxy settings and the shared error flag;
	 * every getter returns null or false when it is null.
	 */
	private CloudInfo cInfo = null;
	/**
	 * Last EC2 client built by getAWSConnection, its boolean variant or getAWSConnectionWithURL;
	 * each call replaces it with a new client.
	 */
	private AmazonEC2 service = null;	
	private long awsTempAccessLife = 15 * 60 * 1000;
	private long timeToExpire = 0; 
	/**
	 * Session credentials from the last successful AssumeRole, keyed by reporting name and shared
	 * by all instances.
	 */
	private static Hashtable ht_tempData = new Hashtable();
	/**
	 * Expiry time in epoch milliseconds for each reporting name's cached credentials, already
	 * reduced by two minutes; seeded with 0 the first time a name is seen, which forces an
	 * AssumeRole.
	 */
	private static Hashtable ht_lastTimeActiveHash = new Hashtable();
	/**
	 * Per reporting name, the time in milliseconds of the last successful read and decrypt of the
	 * key file; seeded with 0.
	 */
	private static Hashtable ht_lastTimeHash = new Hashtable();
	private String reportingName = "";
	/**
	 * A separate String object per instance, so this lock only covers the seeding step within one
	 * instance.
	 */
	private String sync = new String("AWS");
	private String syncStr = null;
	/**
	 * One String object per reporting name, created once and then used as the lock for that name,
	 * so instances that share a name run the credential refresh one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Credentials this instance last obtained or took from the cache; returned when no refresh
	 * happens.
	 */
	AWSCredentials bAWSCredential = null;
	/**
	 * Base credential decrypted from the key file, static and overwritten by whichever instance
	 * last read the file; used only as the caller identity for AssumeRole.
	 */
	static AWSCredentials mainAWSCredential = null; 
	/**
	 * True after a failed refresh or when cInfo reports an error; while set, cached credentials
	 * are reused only within five minutes of the last key-file read.
	 */
	private boolean isNotConnected = false;
	static  long timeout = 3 * 60 * 60 * 1000; // 3 hours time out in milli second
	private long lastRunTime = 0;
	IniFile egTestsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
	boolean isDebugEnabled = false;
	/**
	 * Holds the encrypted key pair as lines starting with "Key=" and "Value=".
	 */
	File file = new File(EgInstallInfo.getInstallDir() + "/agent/logs/eg_sawkey.ini") ; 	
	/**
	 * Static flag set when STS rejects the base credential's token; while set, every refresh first
	 * calls AWSDataFromCloud.loadAWSData(true), even if the key file exists.
	 */
	private static boolean isErrorInMainAccount = false;
	/**
	 * The reporting name is read once here and used as the key into every static table, so it must
	 * not change for the life of the instance.
	 */
	public RoleBasedCloudConnection(CloudInfo cInfo) {
		this.cInfo = cInfo;
		reportingName = this.cInfo.getReportingName();
	}

	/**
	 * Builds an EC2 client with the current role credentials and default endpoint, stores it in
	 * service and returns it; returns null when no credential is available or any step throws.
	 */
	@Override
	public AmazonEC2 getAWSConnection() {
		try {
			AWSCredentials credential = getTemporaryCredentialForAWS();		
			if (credential == null) return null;			
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			service = new AmazonEC2Client(credential,clientConfiguration);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting AWSConnection");
			e.printStackTrace();
			return null;
		}
		return service;
	}

	/**
	 * Builds a Lambda client for the given region name through the SDK builder, rather than by
	 * endpoint URL as getAWSLambdaConnection does.
	 */
	@Override
	public AWSLambdaClient getAWSLambdaConection(String region) {
		try {
			AWSCredentials credential = getTemporaryCredentialForAWS();		
			if (credential == null) return null;			
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			AWSCredentialsProvider credentialsProvider = new AWSStaticCredentialsProvider(credential);
			// The static provider wraps the fixed session credential, so the client does not
			// refresh it; a fresh client is needed after the cached credential expires.
			return (AWSLambdaClient) AWSLambdaClientBuilder.standard().withRegion(region).withCredentials(credentialsProvider).withClientConfiguration(clientConfiguration).build();
			
		}catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting Connection for lambda..");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns session credentials for the configured role, reusing the per-name cache when it is
	 * still valid and otherwise assuming the role again; errors are printed and recorded in
	 * isNotConnected instead of thrown, and the result may be null.
	 */
	public AWSCredentials getTemporaryCredentialForAWS() {
		try {
			if(cInfo == null) return null;				
			// First call for a reporting name registers its lock object and seeds both time tables
			// with this instance's zero values, so the later lookups find entries.
			synchronized(sync){
				syncStr = (String)syncHash.get(reportingName);
				if(syncStr == null){
					syncStr = new String(reportingName);
					syncHash.put(reportingName, syncStr);
					ht_lastTimeActiveHash.put(reportingName, timeToExpire);
					ht_lastTimeHash.put(reportingName, lastRunTime);
				}
			}
			if(isDebugEnabled)System.out.println(new Date() + " : "+reportingName+" : "+cInfo.getEntityName()+" RoleBasedCloudConnection before Sync ");
			// Everything below runs under the per-name lock, so cache reads and updates for one
			// reporting name do not interleave between instances.
			synchronized(syncStr){
				// The instance fields are refreshed from the shared tables, picking up expiry and
				// last-read times written by other instances with the same name.
				Long tempTime =(Long) ht_lastTimeActiveHash.get(reportingName);		
				if(tempTime != null) timeToExpire = tempTime.longValue();
				
				Long templastTime =(Long) ht_lastTimeHash.get(reportingName);		
				if(templastTime != null) lastRunTime = templastTime.longValue();
				
				long curentTime = System.currentTimeMillis();
				// An error already recorded on cInfo marks this instance as not connected, which
				// limits cache reuse below.
				boolean errorInCloudInfo = cInfo.getErrorMsg();				
				if(errorInCloudInfo) isNotConnected = true;
				// Milliseconds since the last key-file read for this name; with lastRunTime still
				// 0 this is the whole current epoch time, far above five minutes.
				long diffLastTime = curentTime - lastRunTime;
				if(isDebugEnabled) System.out.println(new Date() + " : "+reportingName+" : "+cInfo.getEntityName()+" : "+errorInCloudInfo+" RoleBasedCloudConnection diff : "+diffLastTime+" >= "+timeout+" curentTime : "+new Date(curentTime)+" 11 timeToExpire : "+new Date(timeToExpire)+" timeToExpire : "+timeToExpire+" isNotConnected : "+isNotConnected+" lastRunTime : "+new Date(lastRunTime));
				
				
				String key = "";
				String value = "";				
				try {
					// The loader runs when the file is missing or after STS rejected the base
					// token; the file is then read only if it exists by that point.
					if(!file.exists() || isErrorInMainAccount){
						AWSDataFromCloud cloud = new AWSDataFromCloud();
						cloud.loadAWSData(isErrorInMainAccount);
					}
					if(file.exists()){
						BufferedReader br = new BufferedReader(new FileReader(file));
						String s = "";
						// Every line is scanned, so if several "Key=" or "Value=" lines exist the
						// last of each wins; "Key=abc" yields "abc".
						while((s = br.readLine()) != null){
							if(s != null ){
								if(s.startsWith("Key=")){
									key = s.substring(s.indexOf("Key=")+4);
									continue;
								}
								if(s.startsWith("Value=")){
									value = s.substring(s.indexOf("Value=")+6);
								}
							}
						}
						br.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// A base credential is rebuilt only when a non-empty key was found; a decrypt
				// failure is printed and leaves the previous static credential in place.
				if(key != null && key.length() > 0 && value != null && value.length() >= 0){
					try {
						key = EgCrypt.decrypt(key);
						value = EgCrypt.decrypt(value);
						mainAWSCredential = new BasicAWSCredentials(key, value);
						// Records this read time for the name; it feeds diffLastTime on the next
						// call, not the current one.
						ht_lastTimeHash.put(reportingName, curentTime);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
							
				if(isDebugEnabled)System.out.println(new Date() + " : "+reportingName+" : "+cInfo.getEntityName()+" monitoringaccount new RoleBasedCloudConnection mainAWSCredential : "+mainAWSCredential+" isNotConnected : "+isNotConnected);
	
				
				// Reuse the cache while it has not expired and either the instance is connected or
				// the key file was read in the last five minutes (300000 ms). Example: with expiry
				// stored as 09:58, a call at 09:50 with isNotConnected false takes the cache; a
				// call at 09:59 assumes the role again, provided a base credential exists.
				if(curentTime < timeToExpire && (!isNotConnected || diffLastTime <= 5 * 60 * 1000l)){
					bAWSCredential = (AWSCredentials) ht_tempData.get(reportingName);
					if(isDebugEnabled)System.out.println(new Date() + " : "+reportingName+" : "+cInfo.getEntityName()+" RoleBasedCloudConnection from cache bAWSCredential : "+bAWSCredential);	
				}else if(mainAWSCredential != null){				
					try {
						ClientConfiguration clientConfiguration = new ClientConfiguration();
						clientConfiguration = setProxySettings(clientConfiguration);
						
						// The STS client signs with the base credential and uses the same proxy
						// settings as the service clients.
						AWSSecurityTokenServiceClient stsClient = new AWSSecurityTokenServiceClient(mainAWSCredential,clientConfiguration);
						
						if(stsClient != null){						
							String accId = cInfo.getAWSAccountId().trim();
							String roleName = cInfo.getAWSRoleName().trim();
							String reportName = reportingName;
							// For account 123456789012 and role Monitor this gives
							// arn:aws:iam::123456789012:role/Monitor; trim removes stray spaces
							// from the configured values.
							String role_ARN = "arn:aws:iam::"+accId+":role/"+roleName;						
							if(isDebugEnabled)System.out.println(new Date() + " : "+reportingName+" : "+cInfo.getEntityName()+" monitoringaccount new RoleBasedCloudConnection role_ARN : "+role_ARN);
							
							// The reporting name is sent as the external id, so the role's trust
							// policy in the monitored account must expect that value; the session
							// name is fixed.
							AssumeRoleRequest assumeRequest = new AssumeRoleRequest()
								.withRoleArn(role_ARN)
								.withExternalId(reportName)
								.withRoleSessionName("cloud_monitoring");
							AssumeRoleResult assumeResult = stsClient.assumeRole(assumeRequest);
							Credentials cred = assumeResult.getCredentials();
							if(cred != null){							
								Date cred_exp = cred.getExpiration();
								long expTime = 0;
								expTime = cred_exp.getTime();
								
								// Stores an expiry two minutes before the real one, so the cache
								// is replaced before STS rejects it; a credential expiring at
								// 10:00:00 is reused only until 09:58:00.
								expTime = expTime - (2 * 60 * 1000l); // Decreased expire time by 2 minutes
								if(isDebugEnabled) System.out.println(new Date() + " : "+reportingName+" : "+cInfo.getEntityName()+" RoleBasedCloudConnection cred_exp : "+cred_exp+" long value : "+cred_exp.getTime() +" new Expire date : "+new Date(expTime));
								bAWSCredential = new BasicSessionCredentials(cred.getAccessKeyId(),
										cred.getSecretAccessKey(),cred.getSessionToken());
								
								// Cache and expiry are written together, so any name with a future
								// expiry also has credentials in ht_tempData.
								ht_tempData.put(reportingName, bAWSCredential);							
								ht_lastTimeActiveHash.put(reportingName, expTime);
								// A successful AssumeRole clears the error on cInfo, this
								// instance's flag and the static base-account flag.
								if(isNotConnected) cInfo.setErrorMsg(false);
								isNotConnected = false;
								isErrorInMainAccount = false;
							}					
						}
					} catch (Exception e) {						
						String str = e.getMessage();
						// Only this STS message marks the base credential as bad, which makes the
						// next call reload the key data; other failures just mark this instance as
						// not connected.
						if(str != null && str.toLowerCase().indexOf("security token included in the request is invalid") >= 0){
							isErrorInMainAccount = true;
						}
						e.printStackTrace();
						isNotConnected = true;
					}
				}
				if(isDebugEnabled)System.out.println(new Date() + " : "+reportingName+" RoleBasedCloudConnection sync end ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			isNotConnected = true;			
		}
		// When neither the cache nor AssumeRole produced a credential, the value from this
		// instance's previous call is returned, which is null on a first call.
		return bAWSCredential;
	}	
	
	
	/**
	 * Same steps as getAWSConnection but reports success as a boolean and keeps the client in
	 * service; false covers a null cInfo, no credential, or an exception.
	 */
	@Override
	public boolean getAWSConnection(boolean useTemporaryCredentials) {
		try {
			if(cInfo == null) {
				System.out.println("[RoleBasedCloudConnection] cInfo is null");
				return false;
			}
			AWSCredentials credential = getTemporaryCredentialForAWS();		
			if (credential == null) return false;			
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			service = new AmazonEC2Client(credential,clientConfiguration);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection]11 while getting AWSConnection");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public AmazonEC2 getAWSConnectionWithURL(String strURL) {
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://"+strURL;

			AWSCredentials credential = getTemporaryCredentialForAWS();		
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			service = new AmazonEC2Client(credential,clientConfiguration);
			if(service == null) return null;
			if(strURL != null) service.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting getAWSConnectionWithURL");
			e.printStackTrace();
			return null;
		}
		return service;		
		
	}

	/**
	 * The URL is used unchanged; when it is null the client keeps the SDK's default endpoint.
	 */
	@Override
	public AmazonCloudWatchClient getAWSCloudWatchConnection(String strURL) {
		AmazonCloudWatchClient client = null;
		try {
			if(cInfo == null) return null;
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AmazonCloudWatchClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting getAWSCloudWatchConnection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	@Override
	public AmazonRDSClient getAWSRDSConnection(String strURL) {
		AmazonRDSClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://rds."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AmazonRDSClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting RDS Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * Endpoint form of the Lambda client, built the same way as the RDS endpoint with the
	 * "lambda." prefix; the region form is getAWSLambdaConection.
	 */
	@Override
	public AWSLambdaClient getAWSLambdaConnection(String strURL) {
		AWSLambdaClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://lambda."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();
			if (credential == null) return null;
						
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);			
			client	= new AWSLambdaClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting lambda Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * S3 client whose endpoint is built as for RDS but with the "s3." prefix.
	 */
	@Override
	public AmazonS3Client getAWSS3Connection(String strURL) {
		AmazonS3Client client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://s3."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AmazonS3Client(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting S3 Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * The local service variable shadows the EC2 field, so this method leaves that field
	 * untouched; the endpoint uses the "email." prefix.
	 */
	@Override
	public AmazonSimpleEmailService getAWSSESConnection(String strURL) {
		AmazonSimpleEmailService service = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://email."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			service = new AmazonSimpleEmailServiceClient(credential,clientConfiguration); 
			if(strURL != null) service.setEndpoint(strURL); 
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting SES Connection");
			e.printStackTrace();
			return null;
		}
		return service;
	}

	@Override
	public AmazonElastiCache getAWSECacheConnection(String strURL) {
		AmazonElastiCache client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://elasticache."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AmazonElastiCacheClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting ElastiCache Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * ECS client; the endpoint is built as for RDS with the "ecs." prefix.
	 */
	@Override
	public AmazonECSClient getAWSECSConnection(String strURL) {
		AmazonECSClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://ecs." + strURL;
			if(!strURL.endsWith(".com")) strURL = strURL + ".amazonaws.com";
			
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client = new AmazonECSClient(credential, clientConfiguration);
			if (strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting ECS connection...");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * CloudTrail client; the endpoint is built as for RDS with the "cloudtrail." prefix.
	 */
	@Override
	public AWSCloudTrailClient getAWSCloudTrailConnection(String strURL) {
		AWSCloudTrailClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://cloudtrail."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AWSCloudTrailClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting Cloud Trail Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}
	
	/**
	 * S3 client on the SDK's default endpoint; the client is assigned last in the try, so any
	 * exception also leaves the result null.
	 */
	@Override
	public AmazonS3Client getAWSS3ConnectionWithoutUrl() {
		AmazonS3Client client = null;
		try {
			if(cInfo == null) return null;			
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AmazonS3Client(credential,clientConfiguration);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting S3 without url Connection");
			e.printStackTrace();
		}
		return client;
	}

	@Override
	public AWSCertificateManagerClient getAWSCertificateMgrConection(String strURL) {
		AWSCertificateManagerClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://ACM."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AWSCertificateManagerClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting Certificate manager Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}
	
	/**
	 * CloudWatch Logs client; the endpoint is built as for RDS with the "logs." prefix.
	 */
	@Override
	public AWSLogsClient getAWSLogsConnection(String strURL) {
		AWSLogsClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://logs."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AWSLogsClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting logs Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}
	
	/**
	 * IAM client on the default endpoint; no URL is taken, and the result is null on any failure
	 * because the assignment is the last step.
	 */
	@Override
	public AmazonIdentityManagementClient getAWSIAMConnection() {
		AmazonIdentityManagementClient client = null;
		try {
			if(cInfo == null) return null;						
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AmazonIdentityManagementClient(credential,clientConfiguration);			
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting IAM Connection");
			e.printStackTrace();
		}
		return client;
	}
	
	/**
	 * Auto Scaling client; the endpoint is built as for RDS with the "autoscaling." prefix.
	 */
	@Override
	public AmazonAutoScaling getAWSAutoScaleConnection(String strURL) {
		AmazonAutoScaling autoscalingClient = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://autoscaling."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			autoscalingClient	= new AmazonAutoScalingClient(credential,clientConfiguration);
			if(strURL != null) autoscalingClient.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println(" Exception in [RoleBasedCloudConnection] while connecting AmazonAutoScaling...");
			e.printStackTrace();
			return null;
		}
		return autoscalingClient;
	}
	
	/**
	 * CloudFront client on the default endpoint; null on any failure.
	 */
	@Override
	public AmazonCloudFrontClient getAWSCloudFrontConnection() {
		AmazonCloudFrontClient frontClient = null;
		try {
			if(cInfo == null) return null;
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			frontClient = new AmazonCloudFrontClient(credential,clientConfiguration);			
		} catch (Exception e) {
			System.out.println(" Exception in [RoleBasedCloudConnection] while connecting to cloud front...");
			e.printStackTrace();
		}
		return frontClient;
	}
	
	/**
	 * Load balancer client from the elasticloadbalancingv2 package; the classic variant below
	 * builds the same host but uses the older package's client.
	 */
	@Override
	public AmazonElasticLoadBalancingClient getAWSELBConnection(String strURL) {
		AmazonElasticLoadBalancingClient elbClient = null;
		try {
			if(cInfo == null) return null;			
			if(!strURL.startsWith("https")) strURL = "https://elasticloadbalancing." + strURL;
			if(!strURL.endsWith(".com")) strURL = strURL + ".amazonaws.com";
					
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			elbClient = new AmazonElasticLoadBalancingClient(credential,clientConfiguration);	
			if(strURL != null) elbClient.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println(" Exception in [RoleBasedCloudConnection] while connecting to ELB v2 Client...");
			e.printStackTrace();
			return null;
		}
		return elbClient;
	}	
	
	/**
	 * Same endpoint as the v2 method above, but returns the client from the elasticloadbalancing
	 * package.
	 */
	@Override
	public com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient getAWSClasicELBConnection(String strURL) {
		com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient elbClient = null;
		try {
			if(cInfo == null) return null;			
			if(!strURL.startsWith("https")) strURL = "https://elasticloadbalancing." + strURL;
			if(!strURL.endsWith(".com")) strURL = strURL + ".amazonaws.com";
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			elbClient = new com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient(credential,clientConfiguration);	
			if(strURL != null) elbClient.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println(" Exception in [RoleBasedCloudConnection] while connecting to ELB v2 Client...");
			e.printStackTrace();
			return null;
		}
		return elbClient;
	}
	
	/**
	 * WorkSpaces client; the endpoint is built as for RDS with the "workspaces." prefix.
	 */
	@Override
	public AmazonWorkspacesClient getAWSWorkspacesConection(String strURL) {
		AmazonWorkspacesClient client = null;
		try {
			if(cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://workspaces."+strURL;
			if(!strURL.endsWith(".com")) strURL = strURL+".amazonaws.com";		
			
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client = new AmazonWorkspacesClient(credential,clientConfiguration);
			if(strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting workspace Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * Despite the parameter name, strURL is passed to withRegion, so it must be a region name such
	 * as "us-east-1", not a URL; any failure is printed and null is returned.
	 */
	@Override
	public AWSCostExplorerClient getAWSCostExplorerConection(String strURL) {
		AWSCostExplorerClient client = null;
		try {
			if (cInfo == null) return null;						
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			AWSCredentialsProvider credentialsProvider = new AWSStaticCredentialsProvider(credential);
			client = (AWSCostExplorerClient) AWSCostExplorerClientBuilder.standard().withRegion(strURL).withCredentials(credentialsProvider).withClientConfiguration(clientConfiguration).build();
					
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting Connection for cost explorer...");
			e.printStackTrace();
		}
		return client;
	}

	/**
	 * Builds a support API client with strURL passed as the region name, as for cost explorer.
	 */
	@Override
	public AWSSupportClient getAWSCostOptimumConection(String strURL) {
		AWSSupportClient cSupportClient = null;
		try {
			if (cInfo == null) return null;						
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			AWSCredentialsProvider credentialsProvider = new AWSStaticCredentialsProvider(credential);
			cSupportClient = (AWSSupportClient) AWSSupportClientBuilder.standard().withRegion(strURL).withCredentials(credentialsProvider).withClientConfiguration(clientConfiguration).build();
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting Connection for cost optimization api...");
			e.printStackTrace();
		}
		return cSupportClient;
	}
	
	/**
	 * Organizations client on the default endpoint; null on any failure.
	 */
	@Override
	public AWSOrganizationsClient getAWSOrganizationConection() {
		AWSOrganizationsClient client = null;
		try {
			if(cInfo == null) return null;						
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client	= new AWSOrganizationsClient(credential,clientConfiguration);			
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting organization Connection");
			e.printStackTrace();
		}
		return client;
	}
	
	@Override
	public AmazonAppStreamClient getAWSApStreamConection(String strURL) {
		AmazonAppStreamClient client = null;
		try {
			if (cInfo == null) return null;
			if(!strURL.startsWith("https")) strURL = "https://appstream2." + strURL;
			if(!strURL.endsWith(".com")) strURL = strURL + ".amazonaws.com";
			
			AWSCredentials credential = getTemporaryCredentialForAWS();			
			if (credential == null) return null;
			
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration = setProxySettings(clientConfiguration);
			client = new AmazonAppStreamClient(credential, clientConfiguration);
			if (strURL != null) client.setEndpoint(strURL);
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while getting appstream Connection");
			e.printStackTrace();
			return null;
		}
		return client;
	}

	/**
	 * This method is used to disconnect cloud connection.
	 * @param service
	 */
	public void disConnect(AmazonEC2 service){
		// A null client is ignored, and a failure during shutdown is printed rather than thrown,
		// so callers can call this unconditionally.
		try {
			if(service != null) service.shutdown();
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while calling disConnect");
			e.printStackTrace();
		}
	}

	/**
	 * Shuts down the given web service client.
	 */
	public void disconnectWebClient(AmazonWebServiceClient client) {
		// Works for any SDK client built above, since they all extend AmazonWebServiceClient; null
		// is ignored and errors are only printed.
		try {
			if(client != null) client.shutdown();
		} catch (Exception e) {
			System.out.println("Exception in [RoleBasedCloudConnection] while calling disconnectWebClient");
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to provides proxy settings  
	 */
	public ClientConfiguration setProxySettings(ClientConfiguration clientConfiguration) {
		// With a null argument or null cInfo a fresh default configuration is returned, so callers
		// always get a usable object.
		if(clientConfiguration == null || cInfo == null) return new ClientConfiguration();
		String proxyHost = cInfo.getProxyHost();
		int proxyPort = cInfo.getProxyPort();
		String proxyUsername = cInfo.getProxyUsername();
		String proxyPassword = cInfo.getProxyPassword();
		String proxyDomain = cInfo.getProxyDomain();
		String proxyWorkstation = cInfo.getProxyWorkstation();

		// Each text setting is applied only when it is non-empty and not "none" in any letter
		// case, so a host of "NONE" means no proxy.
		if(proxyHost != null && proxyHost.length() > 0 && !proxyHost.equalsIgnoreCase("none")) clientConfiguration = clientConfiguration.withProxyHost(proxyHost);
		// A port of 0 or below leaves the SDK's default port.
		if(proxyPort > 0) clientConfiguration = clientConfiguration.withProxyPort(proxyPort);
		if(proxyUsername != null && proxyUsername.length() > 0 && !proxyUsername.equalsIgnoreCase("none")) clientConfiguration = clientConfiguration.withProxyUsername(proxyUsername);
		if(proxyPassword != null && proxyPassword.length() > 0 && !proxyPassword.equalsIgnoreCase("none")) clientConfiguration = clientConfiguration.withProxyPassword(proxyPassword);
		if(proxyDomain != null && proxyDomain.length() > 0 && !proxyDomain.equalsIgnoreCase("none")) clientConfiguration = clientConfiguration.withProxyDomain(proxyDomain);
		if(proxyWorkstation != null && proxyWorkstation.length() > 0 && !proxyWorkstation.equalsIgnoreCase("none")) clientConfiguration = clientConfiguration.withProxyWorkstation(proxyWorkstation);

		return clientConfiguration;
	}
	
	/**
	 * Command-line check of role access: the first two arguments set the account id and role name
	 * on a CloudInfo, and a boolean connection attempt is made.
	 */
	public static void main(String[] args){		
		if(args.length < 3){
			System.out.println("Format :java RoleBasedCloudConnection <Account_id_To_monitor>  <Role_Name> <reportingName>");
			return;
		}
		
		CloudInfo cInfo = new CloudInfo("test");
		cInfo.setAWSAccountId(args[0]);
		cInfo.setAWSRoleName(args[1]);
		RoleBasedCloudConnection connection = new RoleBasedCloudConnection(cInfo);		
		// Goes through the full credential path, including reading or loading the key file, before
		// printing whether an EC2 client was built.
		boolean isConnected = connection.getAWSConnection(false);		
		System.out.println("Isconneced = "+isConnected);
	}
	
}
