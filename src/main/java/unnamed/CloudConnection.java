/*
 * Declares factory methods that return AWS SDK clients for EC2, CloudWatch, RDS, Lambda, S3, SES,
 * ElastiCache, ECS, CloudTrail, Certificate Manager, CloudWatch Logs, IAM, Auto Scaling,
 * CloudFront, both load-balancer APIs, WorkSpaces, Cost Explorer, Support, Organizations and
 * AppStream, plus two methods that release clients. Most getters take one String whose meaning is
 * left to implementations.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.services.appstream.AmazonAppStreamClient;
import com.amazonaws.services.autoscaling.AmazonAutoScaling;
import com.amazonaws.services.certificatemanager.AWSCertificateManagerClient;
import com.amazonaws.services.cloudfront.AmazonCloudFrontClient;
import com.amazonaws.services.cloudtrail.AWSCloudTrailClient;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.costexplorer.AWSCostExplorerClient;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.elasticache.AmazonElastiCache;
import com.amazonaws.services.elasticloadbalancingv2.AmazonElasticLoadBalancingClient;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClient;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.amazonaws.services.logs.AWSLogsClient;
import com.amazonaws.services.organizations.AWSOrganizationsClient;
import com.amazonaws.services.rds.AmazonRDSClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailService;
import com.amazonaws.services.support.AWSSupportClient;
import com.amazonaws.services.workspaces.AmazonWorkspacesClient;

public abstract interface CloudConnection
{
	public abstract AmazonEC2 getAWSConnection();

	/**
	 * This overload returns a boolean flag instead of a client; the meaning of the argument and
	 * the result is set by implementations.
	 */
	public abstract boolean getAWSConnection(boolean paramBoolean);

	public abstract AmazonEC2 getAWSConnectionWithURL(String paramString);

	public abstract AmazonCloudWatchClient getAWSCloudWatchConnection(String paramString);

	public abstract AmazonRDSClient getAWSRDSConnection(String paramString);

	public abstract AWSLambdaClient getAWSLambdaConnection(String paramString);

	public abstract AmazonS3Client getAWSS3Connection(String paramString);

	public abstract AmazonSimpleEmailService getAWSSESConnection(String paramString);

	public abstract AmazonElastiCache getAWSECacheConnection(String paramString);

	public abstract AmazonECSClient getAWSECSConnection(String paramString);

	public abstract AWSCloudTrailClient getAWSCloudTrailConnection(String paramString);

	public abstract AmazonS3Client getAWSS3ConnectionWithoutUrl();

	public abstract AWSCertificateManagerClient getAWSCertificateMgrConection(String paramString);

	public abstract AWSLogsClient getAWSLogsConnection(String paramString);

	public abstract AmazonIdentityManagementClient getAWSIAMConnection();

	public abstract AmazonAutoScaling getAWSAutoScaleConnection(String paramString);

	public abstract AmazonCloudFrontClient getAWSCloudFrontConnection();

	/**
	 * This getter and the next return clients from different SDK packages, elasticloadbalancingv2
	 * here and elasticloadbalancing there. The second is written out in full because both client
	 * classes share a simple name.
	 */
	public abstract AmazonElasticLoadBalancingClient getAWSELBConnection(String paramString);

	public abstract com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient getAWSClasicELBConnection(
			String paramString);

	public abstract AmazonWorkspacesClient getAWSWorkspacesConection(String paramString);

	public abstract AWSCostExplorerClient getAWSCostExplorerConection(String paramString);

	/**
	 * Returns the AWS Support client, whatever the method name suggests.
	 */
	public abstract AWSSupportClient getAWSCostOptimumConection(String paramString);

	public abstract AWSOrganizationsClient getAWSOrganizationConection();

	public abstract AmazonAppStreamClient getAWSApStreamConection(String paramString);

	/**
	 * Has the same return type and parameter as getAWSLambdaConnection above; the two differ only
	 * in spelling.
	 */
	public abstract AWSLambdaClient getAWSLambdaConection(String paramString);

	/**
	 * Takes the common SDK client base class, so it fits the concrete client types returned above.
	 * disConnect below takes the AmazonEC2 interface that getAWSConnection returns.
	 */
	public abstract void disconnectWebClient(AmazonWebServiceClient paramAmazonWebServiceClient);

	public abstract void disConnect(AmazonEC2 paramAmazonEC2);
}
