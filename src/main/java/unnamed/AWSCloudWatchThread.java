/*
 * Runs one CloudWatch metrics fetch for a region on its own thread, which the constructor starts,
 * and exposes the result through getOutput and isDone. Threads built for the same reporting name,
 * region and service share one key. The first thread to reach run marks that key as in progress in
 * processingRegion, fetches through AWSCloudWatchMonitor and caches its output in
 * ht_awsServicesOut. A thread that finds the key already in progress returns the last cached
 * output instead. The per-key lock vectors in syncVecs serialize the in-progress check against its
 * release.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AWSCloudWatchThread extends Thread
{
	private AWSEc2CloudBase test = null;
	private CloudInfo cInfo  = null;
	public String regionName = null;
	public String reportingName = null;
	public String nameSpace  = null;

	
	private boolean _isDone = false;
	private boolean _isThreadStarted = false;

	public long startTime = System.currentTimeMillis();
	
	/**
	 * Maps the region name to the metric table fetched for it; stays empty when the fetch returns
	 * nothing, or when the key was already in progress and nothing was cached yet.
	 */
	public Hashtable ht_output = new Hashtable();
	private String str_Index = "";


	private static Vector syncV = new Vector();
	public static Vector processingRegion = new Vector();
	/**
	 * Holds one lock vector per key, created lazily in run and shared by all threads with that
	 * key.
	 */
	public static Hashtable syncVecs = new Hashtable();
	public static Hashtable ht_awsServicesOut = new Hashtable();
 
	/**
	 * start() is called last, so every field, including the key, is set before run reads it. A
	 * null service name becomes empty, so reporting name "prod" and region "us-east-1" give the
	 * key "prod#us-east-1#".
	 */
	public AWSCloudWatchThread(CloudInfo cInfo, AWSEc2CloudBase test, String regionName)
	{
		super();
		this.test           = test;
		this.cInfo          = cInfo;
		this.regionName     = regionName;
		String str_awsAccessKey = cInfo.getAWSAccessKey();
		String str_serviceName  = cInfo.getServiceName();
		reportingName           = cInfo.getReportingName();
		
		if(str_awsAccessKey == null)
		{
			str_awsAccessKey = "";
		}
		if(str_serviceName == null)
		{
			str_serviceName = "";
		}
		str_Index = reportingName + "#" + regionName + "#" + str_serviceName;
		
		start();
	}
	
	
	public Hashtable getOutput()
	{
		return ht_output;
	}
	
	public void run() 
	{
		Vector vec = null;
		
		_isThreadStarted = true;
		
		if (cInfo != null && regionName != null) 
		{
			vec = (Vector)syncVecs.get(str_Index);
			if(vec == null)
			{
				synchronized(syncV)
				{
					// The map is checked again while holding syncV, so two threads racing on a new
					// key end up locking the same vector.
					vec = (Vector)syncVecs.get(str_Index);
					if(vec == null)
					{
						vec = new Vector();
						syncVecs.put(str_Index, vec);
					}
				}
			}
			startTime = System.currentTimeMillis();
			
			try 
			{
				synchronized(vec)
				{
					// another thread is already fetching this index: use the cached output
					if(processingRegion.contains(str_Index))
					{
						_isDone = true;
						if(ht_awsServicesOut.containsKey(str_Index))
						{
							ht_output = (Hashtable)ht_awsServicesOut.get(str_Index);
						}
						System.out.println(cInfo.getReportingName() + " : " + regionName + " : " + cInfo.getServiceName() + " AWSCloudWatchThread  returning from cache " + ht_output);
						return;
					}
					else
					{
						processingRegion.add(str_Index);
					}
				}
				AWSCloudWatchMonitor monitor = new AWSCloudWatchMonitor(cInfo, regionName);
				Hashtable ht = monitor.fetchAndGetMetrics();
				System.out.println(cInfo.getReportingName() + " : " + regionName + " : " + cInfo.getServiceName() + " AWSCloudWatchThread out : " + ht);
				// Only a non-empty result is cached; an empty or null one leaves the earlier
				// cached table for this key in place.
				if(ht != null && ht.size() > 0)
				{
					if(regionName != null)
					{
						ht_output.put(regionName,ht);
						ht_awsServicesOut.put(str_Index,ht_output);
					}
				}
				if(vec != null)
				{
					synchronized(vec)
					{
						processingRegion.remove(str_Index);
					}
				}
				_isDone = true;
			}
			catch (Exception e) 
			{
				_isDone = true;
				e.printStackTrace();
			}
		}
	}
	
	public boolean isDone()
	{
		return _isDone;
	}
	
	public boolean isThreadStarted()
	{
		return _isThreadStarted;
	}

	public static void main(String[] args) 
	{
		System.out.println("Hello World!");
	}

}
