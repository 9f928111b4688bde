package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads, so that a connection attempt left hanging (a JMX connect run under a
 * timeout) does not keep the agent from exiting.
 */
public class DaemonThreadFactory implements ThreadFactory
{
	public Thread newThread(Runnable r)
	{
		Thread t = Executors.defaultThreadFactory().newThread(r);
		t.setDaemon(true);
		return t;
	}
}
