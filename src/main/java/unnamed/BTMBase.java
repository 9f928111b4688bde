/*
 * Shared constructor setup for BTM tests. It loads the socket configuration from
 * eg_agentTests.ini, starts the component watcher for Java, and reads the timeout and BTM_Port
 * test parameters into inherited fields. A failure in this sequence is logged and caught, so it
 * does not abort construction.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.APMLanguage;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base class for the BTM tests.
 */
public abstract class BTMBase extends APMBase
{
	protected Socket cliSock = null;
	protected ObjectOutputStream oos = null;

	protected static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
	protected final static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);

	protected static final String utcDatePattern = "dd/MM/yy hh:mm:ss a z";
	protected final static SimpleDateFormat utcSDF = new SimpleDateFormat(utcDatePattern, Locale.US);

	protected static final String btmSecurity = "BTM";

	public BTMBase(String str[])
	{
		super(str);
		try
		{
			BTMOffloadAPMSocketConfiguration daoc =
					BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");
			initComponentWatcher(APMLanguage.JAVA, daoc);
			String tOut = getValueForParam("timeout");
			// JavaExceptionsTest and HttpStatusCodeTest skip both parameters and keep the
			// inherited socketTimeout and BTM_Port.
			if (!entity.equalsIgnoreCase("JavaExceptionsTest") && !entity.equalsIgnoreCase("HttpStatusCodeTest"))
			{
				try
				{
					int t = Integer.parseInt(tOut);
					socketTimeout = t;
				}
				catch (Exception e)
				{
					AgentLogger.testLogger.error("{}  socketTimeout {}", loggerDispStr, e);
					// A missing or unparsable timeout falls back to 1000.
					socketTimeout = 1000;
				}
				String btmPrt = getValueForParam("BTM_Port");
				AgentLogger.testLogger.debug("{} [ {} ] trgtHost = {} applicationName = {} portString = {} ",loggerDispStr, entity, trgtHost, applicationName, btmPrt);
				try
				{
					int t = Integer.parseInt(btmPrt);
					BTM_Port = t;
				}
				catch (NumberFormatException nfe)
				{
					// An invalid port leaves BTM_Port at its existing value.
					AgentLogger.testLogger.error("{} BTM_Port value {} is invalid. Connecting to default BTM port {} ", loggerDispStr, btmPrt, nfe);
				}
			}
			// Logs the raw timeout string, which may differ from the socketTimeout actually
			// applied.
			AgentLogger.testLogger.debug("{}  socketTimeout: {}  BTM_Port : {}", loggerDispStr, tOut, BTM_Port);
		}
		catch (Exception e)
		{
			AgentLogger.testLogger.error("{} Exception in BTMBase Constructor {}", loggerDispStr, e);
		}
	}
}
