package unnamed;

import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the ESX hosts that a vCenter manages, as "Esx Server:<host name>=<ip1~ip2..>" entries.
 * Returns null when the vCenter cannot be reached or refuses the login.
 */
public class eGAgentVCDiscovery {

	public ArrayList getHSInfo(String url, String user, String password) {
		ServiceInstance si = null;
		try {
			si = new ServiceInstance(new URL(url.trim()), user, password, true);
			ManagedEntity[] hosts = new InventoryNavigator(si.getRootFolder()).searchManagedEntities("HostSystem");
			ArrayList list = new ArrayList();
			for (int i = 0; hosts != null && i < hosts.length; i++) {
				HostSystem host = (HostSystem) hosts[i];
				String ips = "";
				HostVirtualNic[] nics = host.getConfig() == null ? null : host.getConfig().getNetwork().getVnic();
				for (int j = 0; nics != null && j < nics.length; j++) {
					String ip = nics[j].getSpec().getIp().getIpAddress();
					if (ip != null && ip.length() > 0)
						ips += (ips.length() > 0 ? "~" : "") + ip;
				}
				if (ips.length() == 0)
					ips = host.getName();
				list.add("Esx Server:" + host.getName() + "=" + ips);
			}
			return list;
		} catch (Exception e) {
			System.out.println("[eGAgentVCDiscovery] vCenter " + url.trim() + " could not be contacted: " + e);
			return null;
		} finally {
			if (si != null)
				si.getServerConnection().logout();
		}
	}
}
