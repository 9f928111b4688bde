package unnamed;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

import java.util.ArrayList;

/**
 * AWS regions and endpoints of the cloud tests. The system property eg.aws.endpoint (e.g.
 * http://127.0.0.1:8080) points every endpoint at one host.
 */
public class CloudConstants {
	public static int maxCloudThreads = 10;

	/** The regions of the public AWS partition, as the SDK knows them. */
	public static ArrayList getAWSRegions() {
		ArrayList regions = new ArrayList();
		Regions[] all = Regions.values();
		for (int i = 0; i < all.length; i++)
			if ("aws".equals(Region.getRegion(all[i]).getPartition()))
				regions.add(all[i].getName());
		return regions;
	}

	/** ec2.<region>.amazonaws.com; null for a region the SDK does not know. */
	public static String getAWSEC2RegionEndPoint(String regionName) {
		if (System.getProperty("eg.aws.endpoint") != null)
			return System.getProperty("eg.aws.endpoint");
		try {
			return Region.getRegion(Regions.fromName(regionName)).getServiceEndpoint("ec2");
		} catch (Exception e) {
			return null;
		}
	}

	/** The CloudWatch endpoint of the region whose EC2 endpoint is given. */
	public static String getAWSCloudWatchURL(String regionEndPoint) {
		if (System.getProperty("eg.aws.endpoint") != null)
			return System.getProperty("eg.aws.endpoint");
		if (regionEndPoint == null || !regionEndPoint.startsWith("ec2."))
			return null;
		return "monitoring." + regionEndPoint.substring(4);
	}
}
