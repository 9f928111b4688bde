/*
 * Sends one GET to Azure Resource Manager for the subscription's managed clusters through the
 * inherited executeHttpCmd, parses the reply with Gson and keeps only clusters that report a
 * properties.fqdn. Each call builds a new list, so nothing is shared between calls.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;

/**
 * Lists the AKS clusters of a subscription as "clusterName:apiServerFqdn".
 * Uses the Azure Resource Manager access of AzureWVDBrokerDiscovery; an empty list when Azure
 * cannot be reached or refuses the credentials.
 */
public class AzureKubernetesDiscovery extends AzureWVDBrokerDiscovery {

	public AzureKubernetesDiscovery(String tenant_id, String client_id, String client_pwd, String subscriptionId, String strProxyHost, String strProxyPort, String strProxyUser, String strProxyPass) {
		// The fifth argument of the parent constructor is an empty string; the request below is
		// scoped only by subscriptionId.
		super(tenant_id, client_id, client_pwd, subscriptionId, "", strProxyHost, strProxyPort, strProxyUser, strProxyPass);
	}

	public ArrayList getHostpoolsDetail() {
		ArrayList list = new ArrayList();
		try {
			String output = executeHttpCmd("subscriptions/" + subscriptionId + "/providers/Microsoft.ContainerService/managedClusters?api-version=2021-05-01", "GET");
			if (output == null || output.trim().length() == 0)
				return list;
			JsonObject reply = JsonParser.parseString(output.trim()).getAsJsonObject();
			if (!reply.has("value"))
				return list;
			for (JsonElement e : reply.getAsJsonArray("value")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject props = item.has("properties") ? item.getAsJsonObject("properties") : null;
				// An item without properties or without fqdn is skipped, so the list can be
				// shorter than the reply's value array.
				if (props != null && props.has("fqdn"))
					list.add(item.get("name").getAsString() + ":" + props.get("fqdn").getAsString());
			}
		} catch (Exception e) {
			// Errors are only printed; entries added before the failing item stay in the returned
			// list.
			System.out.println("[AzureKubernetesDiscovery] getHostpoolsDetail: " + e);
		}
		return list;
	}
}
