/*
 * Builds AWS SDK service clients from the access key and secret key held in a CloudInfo, with one
 * factory method per service and helpers to shut clients down. Each factory reads both keys, wraps
 * them in BasicAWSCredentials, and runs a fresh ClientConfiguration through setProxySettings so
 * the proxy values from the same CloudInfo apply. It then either constructs the client and may set
 * an endpoint, or uses a region-based builder. Most endpoint-taking methods first expand a bare
 * region name into a full https host for their service. Failures are printed and returned as null
 * or false rather than thrown, so callers must check every result.
 */
package unnamed;

import com.eg.EgCrypt;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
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
import com.amazonaws.services.simpleemail.AmazonSimpleEmailService;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.support.AWSSupportClient;
import com.amazonaws.services.support.AWSSupportClientBuilder;
import com.amazonaws.services.workspaces.AmazonWorkspacesClient;

/**
 * No client is cached for reuse. Each call creates a new client that the caller holds and can
 * release with disConnect or disconnectWebClient.
 */
public class AccessKeyBasedCloudConnection implements CloudConnection {

	/**
	 * Source of the keys and proxy values. It is set once by the constructor, and every factory
	 * returns null (or false) while it is null.
	 */
	private CloudInfo cInfo = null;
	/**
	 * Holds the last EC2 client made by the three EC2 factories. Each of them overwrites it with
	 * the same new client it returns.
	 */
	private AmazonEC2 service = null;

	/**
	 * A null cInfo is accepted here. It surfaces later as null or false results from the
	 * factories, not as an exception at construction.
	 */
	public AccessKeyBasedCloudConnection(CloudInfo cInfo) {
		this.cInfo = cInfo;
	}

	@Override
	public AmazonEC2 getAWSConnection() {

		// Without CloudInfo there are no keys, so no client is built and the caller gets null.
		if (cInfo == null)
			return null;
		try {

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();

			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			// Starts from a default configuration, so the proxy values copied from cInfo are the
			// only settings changed.
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			// No endpoint is set, so the client uses the SDK's default EC2 endpoint.
			service = new AmazonEC2Client(awsCreds, clientConfig);

			return service;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting AWSConnection");
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns true once the EC2 client is constructed and stored in service. No request is sent,
	 * so true shows only that construction succeeded with these keys and proxy values, not that
	 * AWS accepts them.
	 */
	@Override
	public boolean getAWSConnection(boolean try2Connect) {

		try {
			if (cInfo == null) {
				System.out
						.println("[AccessKeyBasedCloudConnection] cInfo is null");
				return false;
			}
			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			service = new AmazonEC2Client(awsCreds, clientConfig);
			return true;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting AWSConnection with parameter..");
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public AmazonEC2 getAWSConnectionWithURL(String url) {
		try {
			if (cInfo == null)
				return null;

			if (!url.startsWith("https"))
				url = "https://" + url;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();

			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			service = new AmazonEC2Client(awsCreds, clientConfig);
			if (service == null) {
				return null;
			} else {
				// setEndpoint after construction points all later requests from this client at the
				// given URL instead of the default endpoint.
				if (url != null)
					service.setEndpoint(url);
			}
			return service;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting getAWSConnectionWithURL");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike the other endpoint factories, this one does not rewrite endpoint, so callers must
	 * pass a complete endpoint. A null endpoint keeps the SDK default.
	 */
	@Override
	public AmazonCloudWatchClient getAWSCloudWatchConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonCloudWatchClient cloudWatchConnection = new AmazonCloudWatchClient(
					awsCreds, clientConfig);
			if (endpoint != null)
				cloudWatchConnection.setEndpoint(endpoint);

			return cloudWatchConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting getAWSCloudWatchConnection");
			e.printStackTrace();
			return null;

		}

	}

	@Override
	public AmazonRDSClient getAWSRDSConnection(String endpoint) {

		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://rds." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonRDSClient rdsConnection = new AmazonRDSClient(awsCreds,
					clientConfig);
			if (endpoint != null)
				rdsConnection.setEndpoint(endpoint);

			return rdsConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting RDS Connection");
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AWSLambdaClient getAWSLambdaConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;

			if (!endpoint.startsWith("https"))
				endpoint = "https://lambda." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AWSLambdaClient clamdaConnection = new AWSLambdaClient(awsCreds,
					clientConfig);
			if (endpoint != null)
				clamdaConnection.setEndpoint(endpoint);

			return clamdaConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting lambda Connection");
			e.printStackTrace();
			return null;

		}
	}

	@Override
	public AmazonS3Client getAWSS3Connection(String endpoint) {
		try {
			if (cInfo == null)
				return null;

			if (!endpoint.startsWith("https"))
				endpoint = "https://s3." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonS3Client s3Connection = new AmazonS3Client(awsCreds,
					clientConfig);
			if (endpoint != null)
				s3Connection.setEndpoint(endpoint);

			return s3Connection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting S3 Connection");
			e.printStackTrace();
			return null;

		}
	}

	@Override
	public AmazonSimpleEmailService getAWSSESConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;

			if (!endpoint.startsWith("https"))
				endpoint = "https://email." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			// The variable is typed as the service interface, which also exposes setEndpoint, so
			// the endpoint can be set without a cast.
			AmazonSimpleEmailService sesConnection = new AmazonSimpleEmailServiceClient(
					awsCreds, clientConfig);
			if (endpoint != null)
				sesConnection.setEndpoint(endpoint);

			return sesConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting SES Connection");
			e.printStackTrace();
			return null;

		}
	}

	@Override
	public AmazonElastiCache getAWSECacheConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;

			if (!endpoint.startsWith("https"))
				endpoint = "https://elasticache." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonElastiCache elastiCache = new AmazonElastiCacheClient(
					awsCreds, clientConfig);

			if (endpoint != null)
				elastiCache.setEndpoint(endpoint);

			return elastiCache;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting ElastiCache Connection");
			e.printStackTrace();
			return null;

		}
	}

	@Override
	public AmazonECSClient getAWSECSConnection(String endpoint) {

		try {
			if (cInfo == null)
				return null;
			// The host prefix is "ecs."; the braces here change nothing compared with the other
			// factories.
			if (!endpoint.startsWith("https")) {
				endpoint = "https://ecs." + endpoint;
			}
			if (!endpoint.endsWith(".com")) {
				endpoint = endpoint + ".amazonaws.com";
			}
			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonECSClient ecsConnection = new AmazonECSClient(awsCreds,
					clientConfig);
			if (endpoint != null)
				ecsConnection.setEndpoint(endpoint);

			return ecsConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting ECS connection...");
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public AWSCloudTrailClient getAWSCloudTrailConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://cloudtrail." + endpoint;

			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AWSCloudTrailClient cloudTrailConnection = new AWSCloudTrailClient(
					awsCreds, clientConfig);

			if (endpoint != null)
				cloudTrailConnection.setEndpoint(endpoint);

			return cloudTrailConnection;

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting Cloud Trail Connection");
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Same client type as getAWSS3Connection, but the endpoint stays at the SDK default because no
	 * endpoint is taken.
	 */
	@Override
	public AmazonS3Client getAWSS3ConnectionWithoutUrl() {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			AmazonS3Client s3Connection = new AmazonS3Client(awsCreds,
					clientConfig);
			return s3Connection;

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting S3 without url Connection");
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public AWSCertificateManagerClient getAWSCertificateMgrConection(
			String endpoint) {
		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://ACM." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			AWSCertificateManagerClient cmacmClient = new AWSCertificateManagerClient(
					awsCreds, clientConfig);

			if (endpoint != null)
				cmacmClient.setEndpoint(endpoint);
			return cmacmClient;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting Certificate manager Connection");
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public AWSLogsClient getAWSLogsConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://logs." + endpoint;

			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AWSLogsClient logsConnection = new AWSLogsClient(awsCreds,
					clientConfig);

			if (endpoint != null)
				logsConnection.setEndpoint(endpoint);
			return logsConnection;

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting logs Connection");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes no endpoint or region, so the returned client keeps the SDK's default endpoint for the
	 * service.
	 */
	@Override
	public AmazonIdentityManagementClient getAWSIAMConnection() {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			return new AmazonIdentityManagementClient(awsCreds, clientConfig);

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting IAM Connection");
			e.printStackTrace();
			return null;

		}
	}

	@Override
	public AmazonAutoScaling getAWSAutoScaleConnection(String endpoint) {
		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://autoscaling." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			// The concrete client is built here and returned through the AmazonAutoScaling
			// interface declared by the method.
			AmazonAutoScalingClient autoScalingClient = new AmazonAutoScalingClient(
					awsCreds, clientConfig);

			if (endpoint != null)
				autoScalingClient.setEndpoint(endpoint);

			return autoScalingClient;
		} catch (Exception e) {
			System.out
					.println(" Exception in [AccessKeyBasedCloudConnection] while connecting AmazonAutoScaling...");
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Like the IAM factory, this takes no endpoint and leaves the client at the SDK default
	 * endpoint.
	 */
	@Override
	public AmazonCloudFrontClient getAWSCloudFrontConnection() {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			return new AmazonCloudFrontClient(awsCreds, clientConfig);

		} catch (Exception e) {
			System.out
					.println(" Exception in [AccessKeyBasedCloudConnection] while connecting to cloud front...");
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AmazonElasticLoadBalancingClient getAWSELBConnection(String endpoint) {

		try {
			if (cInfo == null)
				return null;

			// The host prefix is "elasticloadbalancing.". The client comes from the
			// elasticloadbalancingv2 package imported above.
			if (!endpoint.startsWith("https"))
				endpoint = "https://elasticloadbalancing." + endpoint;

			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			AmazonElasticLoadBalancingClient elbConnection = new AmazonElasticLoadBalancingClient(
					awsCreds, clientConfig);
			if (endpoint != null)
				elbConnection.setEndpoint(endpoint);

			return elbConnection;

		} catch (Exception e) {
			System.out
					.println(" Exception in [AccessKeyBasedCloudConnection] while connecting to ELB v2 Client...");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fully qualified names keep this classic load balancer client apart from the imported v2
	 * class with the same simple name. Endpoint handling, including the "elasticloadbalancing."
	 * prefix, matches getAWSELBConnection exactly.
	 */
	@Override
	public com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient getAWSClasicELBConnection(
			String endpoint) {
		try {
			if (cInfo == null)
				return null;

			if (!endpoint.startsWith("https"))
				endpoint = "https://elasticloadbalancing." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient elbConnection = new com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient(
					awsCreds, clientConfig);
			if (endpoint != null)
				elbConnection.setEndpoint(endpoint);

			return elbConnection;

		} catch (Exception e) {
			System.out
					.println(" Exception in [AccessKeyBasedCloudConnection] while connecting to ELB v2 Client...");
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AmazonWorkspacesClient getAWSWorkspacesConection(String endpoint) {
		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://workspaces." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonWorkspacesClient workSpaceConnection = new AmazonWorkspacesClient(
					awsCreds, clientConfig);
			if (endpoint != null)
				workSpaceConnection.setEndpoint(endpoint);
			return workSpaceConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting workspace Connection");
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Takes a region name rather than an endpoint, and the builder resolves the service endpoint
	 * from that region. The cast is needed because build() is declared to return the service
	 * interface, not the concrete client class this method promises.
	 */
	@Override
	public AWSCostExplorerClient getAWSCostExplorerConection(String region) {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();

			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			return (AWSCostExplorerClient) AWSCostExplorerClientBuilder.standard()
					.withRegion(region)
					.withCredentials(new AWSStaticCredentialsProvider(awsCreds))
					.withClientConfiguration(clientConfig).build();
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting Connection for cost explorer...");
			e.printStackTrace();
			return null;

		}

	}

	@Override
	public AWSSupportClient getAWSCostOptimumConection(String region) {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();

			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());

			// This builder path mirrors the cost explorer factory. Region, credentials and the
			// proxy-adjusted configuration all go to the builder instead of a constructor.
			return (AWSSupportClient) AWSSupportClientBuilder.standard()
					.withRegion(region)
					.withCredentials(new AWSStaticCredentialsProvider(awsCreds))
					.withClientConfiguration(clientConfig).build();
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting Connection for cost optimization api...");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes no endpoint or region, so the client uses its SDK default endpoint.
	 */
	@Override
	public AWSOrganizationsClient getAWSOrganizationConection() {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();

			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			return new AWSOrganizationsClient(awsCreds, clientConfig);

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting organization Connection");
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AmazonAppStreamClient getAWSApStreamConection(String endpoint) {
		try {
			if (cInfo == null)
				return null;
			if (!endpoint.startsWith("https"))
				endpoint = "https://appstream2." + endpoint;
			if (!endpoint.endsWith(".com"))
				endpoint = endpoint + ".amazonaws.com";

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);

			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			AmazonAppStreamClient apStreamConnection = new AmazonAppStreamClient(
					awsCreds, clientConfig);
			if (endpoint != null)
				apStreamConnection.setEndpoint(endpoint);

			return apStreamConnection;
		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting appstream Connection");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This is the region-based Lambda variant built through the builder. Compare
	 * getAWSLambdaConnection, which takes an endpoint string and uses the constructor.
	 */
	@Override
	public AWSLambdaClient getAWSLambdaConection(String region) {
		try {
			if (cInfo == null)
				return null;

			String awsAccessKey = cInfo.getAWSAccessKey();
			String awsSecretKey = cInfo.getAWSSecretKey();

			BasicAWSCredentials awsCreds = new BasicAWSCredentials(
					awsAccessKey, awsSecretKey);
			ClientConfiguration clientConfig = setProxySettings(new ClientConfiguration());
			return (AWSLambdaClient) AWSLambdaClientBuilder.standard()
					.withRegion(region)
					.withCredentials(new AWSStaticCredentialsProvider(awsCreds))
					.withClientConfiguration(clientConfig).build();

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while getting Connection for lambda..");
			e.printStackTrace();
			return null;

		}

	}

	/**
	 * shutdown releases the client's resources. A null connection is ignored, and any failure is
	 * printed, never thrown to the caller.
	 */
	@Override
	public void disConnect(AmazonEC2 connection) {

		try {
			if (connection != null)
				connection.shutdown();

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while calling disConnect");
			e.printStackTrace();
		}
	}

	/**
	 * Accepts any client object that extends AmazonWebServiceClient, such as the concrete classes
	 * returned above. A null client is skipped, and any exception is printed and swallowed.
	 */
	@Override
	public void disconnectWebClient(AmazonWebServiceClient client) {
		try {
			if (client != null)
				client.shutdown();

		} catch (Exception e) {
			System.out
					.println("Exception in [AccessKeyBasedCloudConnection] while calling disconnectWebClient");
			e.printStackTrace();
		}

	}

	public ClientConfiguration setProxySettings(ClientConfiguration clientConfg) {
		if ((clientConfg != null) && (cInfo != null)) {
			String proxyHost = cInfo.getProxyHost();
			int proxyPort = cInfo.getProxyPort();
			String proxyUsername = cInfo.getProxyUsername();
			String proxyPassword = cInfo.getProxyPassword();

			String proxyDomain = cInfo.getProxyDomain();
			String proxyWorkstation = cInfo.getProxyWorkstation();

			// A literal "none" in any letter case counts as no value, just like null or an empty
			// string. The same rule is applied to each string field below.
			if ((proxyHost != null) && (proxyHost.length() > 0)
					&& !proxyHost.equalsIgnoreCase("none")) {
				clientConfg = clientConfg.withProxyHost(proxyHost);
			}

			// A zero or negative port leaves the configuration's port unchanged.
			if (proxyPort > 0) {
				clientConfg = clientConfg.withProxyPort(proxyPort);
			}
			if ((proxyUsername != null) && (proxyUsername.length() > 0)
					&& !proxyUsername.equalsIgnoreCase("none")) {
				clientConfg = clientConfg.withProxyUsername(proxyUsername);
			}
			if ((proxyPassword != null) && (proxyPassword.length() > 0)
					&& !proxyPassword.equalsIgnoreCase("none")) {
				clientConfg = clientConfg.withProxyPassword(proxyPassword);
			}
			if ((proxyDomain != null) && (proxyDomain.length() > 0)
					&& !proxyDomain.equalsIgnoreCase("none")) {
				clientConfg = clientConfg.withProxyDomain(proxyDomain);
			}
			if ((proxyWorkstation != null) && (proxyWorkstation.length() > 0)
					&& !proxyWorkstation.equalsIgnoreCase("none")) {

				clientConfg = clientConfg
						.withProxyWorkstation(proxyWorkstation);
			}

			return clientConfg;

		} else {
			// A null argument or a null cInfo yields a new default configuration with no proxy, so
			// callers always receive a non-null object.
			return new ClientConfiguration();
		}
	}

	/**
	 * Command-line check that needs seven arguments and prints whether getAWSConnection(boolean)
	 * managed to build an EC2 client with the given keys and proxy values.
	 */
	public static void main(String[] args) {
		// With fewer than seven arguments it prints the expected format and returns before any
		// client is created.
		if (args.length < 7) {
			System.out
					.println("Format :java AccessKeyBasedCloudConnection <accesskey>  <secretkey> <region> <proxyHost> <proxyPort> <proxyUser> <proxyPass>");
			return;
		}
		CloudInfo cInfo = new CloudInfo("test");
		// Both keys go through EgCrypt.decrypt before they are stored, so the first two arguments
		// must be in the form that decrypt expects.
		cInfo.setAWSAccessKey(EgCrypt.decrypt(args[0]));
		cInfo.setAWSSecretKey(EgCrypt.decrypt(args[1]));
		cInfo.setEc2RegionName(args[2]);
		cInfo.setProxyHost(args[3]);
		cInfo.setProxyPort(args[4]);
		cInfo.setProxyUserName(args[5]);
		cInfo.setProxyPassword(args[6]);

		AccessKeyBasedCloudConnection conn = new AccessKeyBasedCloudConnection(
				cInfo);
		// Prints true only when client construction succeeded; no AWS request is made to confirm
		// the keys.
		boolean b = conn.getAWSConnection(false);
		System.out.println("Isconneced = " + b);
	}
}
