package unnamed;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ObjectContent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ESX hosts that a vCenter manages, as "Esx Server:<host name>=<host name>" entries
 * (vCenter knows a host by its address or DNS name). Returns null when the vCenter cannot be
 * reached or refuses the login.
 */
public class eGAgentVCDiscovery {

	public ArrayList getHSInfo(String url, String user, String password) {
		Vm25Connection vc = new Vm25Connection();
		try {
			if (!vc.getEsxConnection(new URL(url.trim()), user, password)) {
				System.out.println("[eGAgentVCDiscovery] vCenter " + url.trim() + " could not be contacted");
				return null;
			}
			ObjectContent[] hosts = new VCHelper(vc).getObjectContent("HostSystem", new String[] { "name" });
			ArrayList list = new ArrayList();
			for (int i = 0; hosts != null && i < hosts.length; i++) {
				List props = hosts[i].getPropSet();
				for (int j = 0; props != null && j < props.size(); j++) {
					DynamicProperty p = (DynamicProperty) props.get(j);
					if ("name".equals(p.getName()) && p.getVal() != null)
						list.add("Esx Server:" + p.getVal() + "=" + p.getVal());
				}
			}
			return list;
		} catch (Exception e) {
			System.out.println("[eGAgentVCDiscovery] vCenter " + url.trim() + " could not be contacted: " + e);
			return null;
		} finally {
			try {
				vc.disconnectEsx();
			} catch (Exception e) {
			}
		}
	}
}
