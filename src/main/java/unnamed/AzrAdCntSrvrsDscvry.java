package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;

/**
 * Lists the Azure AD Connect servers (AD Connect Health services) of a tenant by service name.
 * Uses the Azure Resource Manager access of AzureWVDBrokerDiscovery; an empty list when Azure
 * cannot be reached or refuses the credentials.
 */
public class AzrAdCntSrvrsDscvry extends AzureWVDBrokerDiscovery {

	public AzrAdCntSrvrsDscvry(String tenant_id, String client_id, String client_pwd, String reportingName) {
		super(tenant_id, client_id, client_pwd, "", reportingName);
	}

	public ArrayList getAzrAdCnctSrvrsDtls() {
		ArrayList list = new ArrayList();
		try {
			String output = executeHttpCmd("providers/Microsoft.ADHybridHealthService/services?api-version=2014-01-01", "GET");
			if (output == null || output.trim().length() == 0)
				return list;
			JsonObject reply = JsonParser.parseString(output.trim()).getAsJsonObject();
			if (!reply.has("value"))
				return list;
			for (JsonElement e : reply.getAsJsonArray("value")) {
				JsonObject item = e.getAsJsonObject();
				if (item.has("serviceName"))
					list.add(item.get("serviceName").getAsString());
			}
		} catch (Exception e) {
			System.out.println("[AzrAdCntSrvrsDscvry] getAzrAdCnctSrvrsDtls: " + e);
		}
		return list;
	}
}
