/*
 * Lists EKS clusters in every region that EC2 DescribeRegions returns, and reports each as
 * "clusterName:endpointHost". getkubcluster chooses credentials by accessType: static keys for
 * "Secret", or, for "Role_based", session credentials that getTemporaryCredentialForAWS obtains.
 * That method decrypts keys from a local ini file and assumes a role in the monitored account
 * through STS. Both paths build their ClientConfiguration through setProxySettings and store an
 * EC2 client in service before calling getdata, which needs service to be set.
 * isErrorInMainAccount and mainAWSCredential are static, so all instances share them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.dax.model.Node;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ec2.model.DescribeRegionsRequest;
import com.amazonaws.services.ec2.model.DescribeRegionsResult;
import com.amazonaws.services.ec2.model.Region;
import com.amazonaws.services.eks.AmazonEKSClient;
import com.amazonaws.services.eks.AmazonEKSClientBuilder;
import com.amazonaws.services.eks.model.Cluster;
import com.amazonaws.services.eks.model.DescribeClusterRequest;
import com.amazonaws.services.eks.model.ListClustersRequest;
import com.amazonaws.services.eks.model.ListClustersResult;
import com.amazonaws.services.eks.model.ListNodegroupsRequest;
import com.amazonaws.services.eks.model.ListNodegroupsResult;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.model.AssumeRoleRequest;
import com.amazonaws.services.securitytoken.model.Credentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AWSKubernetesDiscovery
{
	/**
	 * Account and credential settings from the constructor. accessType selects the credential path
	 * in getkubcluster and is compared without regard to case.
	 */
	String accessKeyId      = "";
    String secretAccessKey  = ""; 
	String accessType       = "";	
	String AWSRoleName      = "";
    String AWS_Account_ID_To_Monitor = ""; 
	String NickName         = "";
   
	
	/**
	 * Proxy settings applied by setProxySettings, where empty values and "none" are skipped.
	 * Neither constructor sets proxyDomain or proxyWorkStation.
	 */
	String proxyHost = "";
    String proxyUser = "";
	String proxyPass = "";
	String proxyDomain = "";
    String proxyWorkStation = "";
	String proxyPort        = "";
	
    /**
     * Ini file whose last "Key=" and "Value=" lines hold the encrypted main access key and secret
     * read by getTemporaryCredentialForAWS.
     */
    File file = new File(EgInstallInfo.getInstallDir() + "/agent/logs/eg_sawkey.ini");
		
	/**
	 * When true, getTemporaryCredentialForAWS asks AWSDataFromCloud to reload before reading the
	 * file. A successful role assumption resets it to false.
	 */
	private static boolean isErrorInMainAccount = false;
	boolean isProxyEnabled = false;	
	/**
	 * Decrypted main credential shared across calls and instances. It keeps its last value when a
	 * later read or decryption fails.
	 */
	static AWSCredentials mainAWSCredential = null;
	List<Node> Nodes = null;
	/**
	 * EC2 client set by getkubcluster. getdata uses it for DescribeRegions and returns null when
	 * it is missing.
	 */
	AmazonEC2 service = null;
	/**
	 * Rebuilt for each region inside getdata's loop.
	 */
	AmazonEKSClient awseksClient1 = null; 
	/**
	 * Last assumed-role session credentials. They are not cleared, so a failed later assumption
	 * still returns the previous ones.
	 */
	AWSCredentials bAWSCredential = null;
	
	/**
	 * Without proxy arguments the proxy fields stay empty, and setProxySettings adds no proxy.
	 */
	public AWSKubernetesDiscovery(String argAWSAccountId, String argAWSRoleName,String argAccessKeyId, String argSecretAccessKey, String accessType, String nickName)
	{
		accessKeyId      = argAccessKeyId;    
		secretAccessKey  = argSecretAccessKey;
		
		this.accessType = accessType;
		
		AWSRoleName = argAWSRoleName;		
		
		AWS_Account_ID_To_Monitor = argAWSAccountId;
		
		this.NickName = nickName;      
		
	}
	/**
	 * When proxyHost is set and not "none", proxyPort must parse as an int, or setProxySettings
	 * throws NumberFormatException.
	 */
	public AWSKubernetesDiscovery(String argAWSAccountId, String argAWSRoleName,String argAccessKeyId, String argSecretAccessKey, String accessType, String nickName,String argProxyHost,String argProxyPort,String argProxyUser,String argProxyPass)
	{
		accessKeyId      = argAccessKeyId;    
		secretAccessKey  = argSecretAccessKey;
		
		this.accessType = accessType;
		
		AWSRoleName = argAWSRoleName;		
		
		AWS_Account_ID_To_Monitor = argAWSAccountId;
		
		this.NickName = nickName;
		this.proxyHost = argProxyHost;
		this.proxyPort = argProxyPort;
	    this.proxyUser = argProxyUser;
    	this.proxyPass = argProxyPass;
    	 
	}
	/**
	 * Returns "name:host" strings. The list is empty when accessType is null or unrecognised, or
	 * when the Secret path throws. The role path returns null when no session credentials could be
	 * obtained.
	 */
	public ArrayList getkubcluster()
	{
		ArrayList cluster_data = new ArrayList();

		if(accessType != null && accessType.equalsIgnoreCase("Secret"))
		{
		    try
		    {
		    	BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretAccessKey);
	            
	            ClientConfiguration configuration = new ClientConfiguration();
	            configuration = setProxySettings(configuration);
				// service must be assigned before getdata, which reads the region list through it.
				service = new AmazonEC2Client(credentials,configuration);	
		    	cluster_data = getdata(credentials,configuration);	
		    }
		    catch(Exception e)
		    {
		    }
		}
		else if(accessType != null && accessType.equalsIgnoreCase("Role_based"))
		{
		   
		    try
		    {	
		    	// With null here the method returns null instead of an empty list, so callers see
		    	// the two cases differently.
		    	AWSCredentials AWSCredential = getTemporaryCredentialForAWS();
				if(AWSCredential == null)
				{
					return null;
				}
				ClientConfiguration configuration = new ClientConfiguration();
				configuration = setProxySettings(configuration);
				service = new AmazonEC2Client(AWSCredential,configuration);
				cluster_data = getdata(AWSCredential,configuration);
				
	    	}
			catch(Exception e)
			{
			}	

		}
		// The result is printed to standard output before it is returned.
		System.out.println("eks     : "+cluster_data);
		return cluster_data;		
		

	}
	
	
	/**
	 * For each named region, builds an EKS client from the given credentials and configuration and
	 * lists its clusters. For each cluster it lists the node groups and describes the cluster to
	 * read the endpoint host. Each region adds at most one entry. Both variables below live across
	 * the region loop, so each entry uses the latest cluster name and host recorded so far.
	 */
	public ArrayList getdata(AWSCredentials AWSCredential,ClientConfiguration configuration) 
	{
		ArrayList Al_Details = new ArrayList();
		String clusterServerName =null;
    	String clusterserver_host_data = null;
		try
		{
            if(service == null)
            {
            	return null;
            } 
			DescribeRegionsRequest dreq = new DescribeRegionsRequest();
            //for get a region 
            DescribeRegionsResult regions_response = service.describeRegions(dreq);
            List<Region> al_AllRegions = null;
            if(regions_response != null)
            {
            	al_AllRegions = regions_response.getRegions();
            }
		 
            if(al_AllRegions != null)
            {
	            int lInt_size = al_AllRegions.size(); 
	            for (int i=0; i<lInt_size; i++) 
			    {
			      Region region = (Region) al_AllRegions.get(i);
				  
				  
		          if(region != null)
		          { 
			        String name = region.getRegionName();
			        
		            if(name != null && name.length()>0)
			        {
			      
		            	awseksClient1= (AmazonEKSClient) AmazonEKSClientBuilder.standard().withRegion(name).withCredentials(new AWSStaticCredentialsProvider(AWSCredential)).withClientConfiguration(configuration).build();
		            	
	                if(awseksClient1 != null)
	                {
	                	// A failure inside one region, such as a denied call, is swallowed. The
	                	// check after this block still runs and the loop moves on to the next
	                	// region.
	                	try
	                	{
	                		ListClustersRequest lrequest = new ListClustersRequest();
	                        ListClustersResult lclusterResults = awseksClient1.listClusters(lrequest);
	                        if (lclusterResults != null) 
	                        {
	                        	List<String> lclusterNames = lclusterResults.getClusters();
	                        	if(lclusterNames != null)
	                        	{	    
	                        		Iterator<String> itr = lclusterNames.iterator();
	                        		while(itr.hasNext()) {
	                        			
		                        		clusterServerName = (String)itr.next();
		                        		
		                        		ListNodegroupsRequest lnodRequest = new ListNodegroupsRequest().withClusterName(clusterServerName);
	                            	
		                        		ListNodegroupsResult lbodegroupsresult = awseksClient1.listNodegroups(lnodRequest);
		                        		if(lbodegroupsresult != null) {
		                        			List<String> nodegroups = lbodegroupsresult.getNodegroups();
		                        			// the cluster is described once per node group
		                        			for (String lnodegroupitr : nodegroups) 
		                        			{
		                        				DescribeClusterRequest lclusterRequest = new DescribeClusterRequest()
			    										.withName(clusterServerName);
						                    	Cluster lcluster = awseksClient1.describeCluster(lclusterRequest).getCluster();
						                    			
						                    	if (lcluster != null) 
						                    	{
						                    		String endPoint = lcluster.getEndpoint();
						                    		if(endPoint != null && endPoint.contains("https"))
											        {
						                    			int epidx = endPoint.indexOf("//") + 2;
						                    			clusterserver_host_data = endPoint.substring(epidx);
						                    		}
						                    	}
		                        			}
		                        		}  	                        		
	                        		}
	                        	}
	                        }
	                	}
	                	catch(Exception e)
	                	{
	                	}
	                } 

					// An entry is added only once both a cluster name and a host have been seen.
					if(clusterServerName != null && clusterserver_host_data != null)
					{
						String serverSet = clusterServerName + ":" +clusterserver_host_data;
						Al_Details.add(serverSet);
					}
		            }  
		          } 
				}   
            }
		}
		catch(Exception e)
		{
		}            
     
		return Al_Details;    
	}
	/**
	 * Produces assumed-role session credentials. It refreshes the key file when needed, reads and
	 * decrypts the main keys into mainAWSCredential, and calls STS AssumeRole with them. It
	 * returns null only if no session credentials have ever been obtained.
	 */
	public AWSCredentials getTemporaryCredentialForAWS()
	{
		String keystring = "";
		String valuestring = "";
		try
		{
			// Data is reloaded from AWSDataFromCloud when the key file is absent or when
			// isErrorInMainAccount is set.
			if(!file.exists() || isErrorInMainAccount)
			{
				
				AWSDataFromCloud awsCloudData = new AWSDataFromCloud();
			    awsCloudData.loadAWSData(isErrorInMainAccount);
			}

			if(file.exists())
			{
				BufferedReader breader = new BufferedReader(new FileReader(file));
				String line1 = null;
				// Later Key= or Value= lines override earlier ones, and other lines are ignored.
				// Example: "Key=abc" yields the text from offset 4, "abc".
				while( (line1 = breader.readLine()) != null)
				{
					if(line1 == null) continue;
					if(line1.startsWith("Key="))
					{
						keystring = line1.substring(line1.indexOf("Key=")+4);
					}
					else if(line1.startsWith("Value="))
					{
						valuestring = line1.substring(line1.indexOf("Value=")+6);
					}
					else
					{
						continue;
					}
				}
				
				breader.close();
			}						
		}
		catch(Exception ex)
		{		
		}
		
		// Only a non-empty key is required before decrypting. If decryption throws,
		// mainAWSCredential keeps its earlier value.
		if(keystring != null && keystring.length() > 0 && valuestring != null && valuestring.length() >= 0)
		{
			try
			{
				String accessKeyId = EgCrypt.decrypt(keystring);
				String sceretAccessKey = EgCrypt.decrypt(valuestring);
				mainAWSCredential = new  BasicAWSCredentials(accessKeyId, sceretAccessKey);
			}
			catch(Exception ex)
			{
			}			
		}


		if(mainAWSCredential != null)
		{
			try
			{
				ClientConfiguration configuration = new ClientConfiguration();
				configuration = setProxySettings(configuration);
		
				AWSSecurityTokenServiceClient awsTokenServiceClient = new AWSSecurityTokenServiceClient(mainAWSCredential,configuration);
				if(awsTokenServiceClient != null)
				{	
					// The role ARN is built as "arn:aws:iam::" plus the monitored account id,
					// ":role/", and the role name. NickName is sent as the external id.
					String roleArn = "arn:aws:iam::"+AWS_Account_ID_To_Monitor+":role/"+AWSRoleName;		

					AssumeRoleRequest assumeRequest = new AssumeRoleRequest().withRoleArn(roleArn).withExternalId(NickName).withRoleSessionName("cloud_monitoring");
					Credentials credentials = awsTokenServiceClient.assumeRole(assumeRequest).getCredentials();
					if(credentials != null)
					{
						credentials.getExpiration();
						long lExpiryTime = 0;
                                                                                        
						// Session credentials need the temporary key, secret and session token
						// together.
						bAWSCredential = new BasicSessionCredentials(credentials.getAccessKeyId(),credentials.getSecretAccessKey(), credentials.getSessionToken());
						isErrorInMainAccount = false;
					}
				}
			}
			catch(Exception ae)
			{
			}
		}     
		return bAWSCredential;
	}
	/**
	 * Applies each proxy setting only when it is non-empty and not "none", compared without regard
	 * to case. A null configuration yields a fresh default one with no proxy. The port is parsed
	 * only when a host is set, so a non-numeric port throws NumberFormatException to the caller.
	 */
	public ClientConfiguration setProxySettings(ClientConfiguration configuration)
	{
		int port = 0;

		if(proxyHost == null || proxyHost.length() == 0 || proxyHost.equalsIgnoreCase("none"))
		{
			port = 0;
		}
		else
		{
			port = Integer.parseInt(proxyPort);
		}

		if(configuration == null)
		{
			return new ClientConfiguration();
		}

		if(proxyHost != null && proxyHost.length() > 0 && !proxyHost.equalsIgnoreCase("none") )
		{
			configuration = configuration.withProxyHost(proxyHost);
		}
		
		// A port of 0 or less, including the no-host case, leaves the client's default port.
		if(port > 0)
		{
			configuration = configuration.withProxyPort(port);
		}

		if(proxyUser != null && proxyUser.length() > 0 && !proxyUser.equalsIgnoreCase("none") )
		{
			configuration = configuration.withProxyUsername(proxyUser);
		}

		if(proxyPass != null && proxyPass.length() > 0 && !proxyPass.equalsIgnoreCase("none") )
		{
			configuration = configuration.withProxyPassword(proxyPass);
		}

		if(proxyDomain != null && proxyDomain.length() > 0 && !proxyDomain.equalsIgnoreCase("none") )
		{
			configuration = configuration.withProxyDomain(proxyDomain);
		}

		if(proxyWorkStation != null && proxyWorkStation.length() > 0 && !proxyWorkStation.equalsIgnoreCase("none") )
		{
			configuration = configuration.withProxyWorkstation(proxyWorkStation);
		}
		return configuration;
	}
	
	
}
