package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;

/**
 * Lists the load balancers of a subscription as "resourceGroup:name".
 * Uses the Azure Resource Manager access of AzureWVDBrokerDiscovery; an empty list when Azure
 * cannot be reached or refuses the credentials.
 */
public class AzrLoadBlncrsFrDscvry extends AzureWVDBrokerDiscovery {

	public AzrLoadBlncrsFrDscvry(String tenant_id, String client_id, String client_pwd, String subscriptionId, String reportingName, String strProxyHost, String strProxyPort, String strProxyUser, String strProxyPass) {
		super(tenant_id, client_id, client_pwd, subscriptionId, reportingName, strProxyHost, strProxyPort, strProxyUser, strProxyPass);
	}

	public ArrayList getAzrLoadBalancerDtls() {
		ArrayList list = new ArrayList();
		try {
			String output = executeHttpCmd("subscriptions/" + subscriptionId + "/providers/Microsoft.Network/loadBalancers?api-version=2020-11-01", "GET");
			if (output == null || output.trim().length() == 0)
				return list;
			JsonObject reply = JsonParser.parseString(output.trim()).getAsJsonObject();
			if (!reply.has("value"))
				return list;
			for (JsonElement e : reply.getAsJsonArray("value")) {
				JsonObject item = e.getAsJsonObject();
				list.add(resourceGroup(item.get("id").getAsString()) + ":" + item.get("name").getAsString());
			}
		} catch (Exception e) {
			System.out.println("[AzrLoadBlncrsFrDscvry] getAzrLoadBalancerDtls: " + e);
		}
		return list;
	}

	/**
	 * The resource group of an ARM resource id "/subscriptions/s/resourceGroups/RG/providers/...".
	 */
	private static String resourceGroup(String id) {
		String key = "/resourceGroups/";
		int pos = id.toLowerCase().indexOf(key.toLowerCase());
		if (pos < 0)
			return "";
		String rest = id.substring(pos + key.length());
		return rest.indexOf("/") > 0 ? rest.substring(0, rest.indexOf("/")) : rest;
	}
}
