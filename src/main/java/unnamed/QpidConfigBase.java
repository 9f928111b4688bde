package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the Qpid broker configuration tests (Qpid*_cf): the data that QpidBase collects in
 * setData(), with one getter for each type of broker logger, virtual host and port. Entries are
 * keyed "type/name" (QpidBase.getInfo), so the data of a type is the entries whose key starts
 * with that type.
 */
public class QpidConfigBase extends QpidBase
{
	public QpidConfigBase(String[] args)
	{
		super(args);
	}

	// the entries of data whose type (the key before INFO_SEPARATOR) is type, ignoring case; null without data
	private Hashtable getDataOfType(Hashtable data, String type)
	{
		if (isHashtableNull(data)) {
			return null;
		}
		Hashtable typeData = new Hashtable();
		for (Enumeration keys = data.keys(); keys.hasMoreElements(); ) {
			String info = (String) keys.nextElement();
			int pos = info.indexOf(INFO_SEPARATOR);
			if (pos > 0 && info.substring(0, pos).equalsIgnoreCase(type)) {
				typeData.put(info, data.get(info));
			}
		}
		return typeData;
	}

	protected Hashtable getBrokerLoggerSyslogData()
	{
		return getDataOfType(getBrokerLoggerData(), "Syslog");
	}

	protected Hashtable getBrokerLoggerMemoryData()
	{
		return getDataOfType(getBrokerLoggerData(), "Memory");
	}

	protected Hashtable getBrokerLoggerJDBCData()
	{
		return getDataOfType(getBrokerLoggerData(), "JDBC");
	}

	protected Hashtable getBrokerLoggerFileData()
	{
		return getDataOfType(getBrokerLoggerData(), "File");
	}

	protected Hashtable getBrokerLoggerConsoleData()
	{
		return getDataOfType(getBrokerLoggerData(), "Console");
	}

	protected Hashtable getBrokerLoggerBrokerLogbackSocketData()
	{
		return getDataOfType(getBrokerLoggerData(), "BrokerLogbackSocket");
	}

	protected Hashtable getVirtualHostProvidedStoreData()
	{
		return getDataOfType(getVirtualHostData(), "ProvidedStore");
	}

	protected Hashtable getVirtualHostMemoryData()
	{
		return getDataOfType(getVirtualHostData(), "Memory");
	}

	protected Hashtable getVirtualHostJDBCData()
	{
		return getDataOfType(getVirtualHostData(), "JDBC");
	}

	protected Hashtable getVirtualHostDERBYData()
	{
		return getDataOfType(getVirtualHostData(), "DERBY");
	}

	protected Hashtable getVirtualHostBDB_HAData()
	{
		return getDataOfType(getVirtualHostData(), "BDB_HA");
	}

	protected Hashtable getVirtualHostBDBData()
	{
		return getDataOfType(getVirtualHostData(), "BDB");
	}

	protected Hashtable getPortHTTPData()
	{
		return getDataOfType(getPortData(), "HTTP");
	}

	protected Hashtable getPortAMQPData()
	{
		return getDataOfType(getPortData(), "AMQP");
	}
}
