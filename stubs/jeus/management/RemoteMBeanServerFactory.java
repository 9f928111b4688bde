/*
 * Stand-in for the JEUS application server management client (TmaxSoft), which no public
 * registry serves; only the members the JEUS* tests call. No JEUS server is reachable here.
 */
package jeus.management;

import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.naming.Context;
import javax.naming.ServiceUnavailableException;

public class RemoteMBeanServerFactory {

	/** Reports, as the JNDI lookup of the real client would, that no JEUS server answers. */
	public static MBeanServerConnection getMBeanServer(Hashtable properties) throws ServiceUnavailableException {
		throw new ServiceUnavailableException("No JEUS server answers at " + properties.get(Context.PROVIDER_URL));
	}
}
