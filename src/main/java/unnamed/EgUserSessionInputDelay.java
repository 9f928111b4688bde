/*
 * Samples the maximum user input delay of each user session from the performance counter object
 * named in object and publishes it as a table from session id to seconds. execute uses the same
 * throttle, repeated check under a static lock, OS version test and two polls five seconds apart
 * as EgUserProcessInputDelay. It then releases the counter handles and swaps in a freshly built
 * table, which getValue returns as a shallow clone.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.Hashtable;

/*
 * for session
 */
public class EgUserSessionInputDelay
{
    private static String whoami = "EgUserSessionInputDelay";

    private static final String object = "User Input Delay per Session";

    private static final String[] counters = { "Max Input Delay" };

    /**
     * Replaced as a whole at the end of each sampling run; keys are session ids as lowercased
     * strings, and values are Double seconds.
     */
    public static Hashtable resultHash = new Hashtable();;

    private static long lastRunTime = 0;

    private EgJNIUtil egPerfUtil = null;

    private boolean meAgentless = false;
    
    private String reportingName = "";
    
    public EgUserSessionInputDelay(boolean value,String reportingName)
    {
    	meAgentless = false;
    	this.reportingName = reportingName;
    }

    /**
     * 
     * @return Hashtable - key is session id,
     * 	value is seconds
     */
    public Hashtable getValue()
    {
        try
        {
            return (Hashtable)resultHash.clone();
        }
        catch(Exception e)
        {
        	return new Hashtable();
        }

    }

    public void execute()
	{
    	// Built before the throttle check, so an early return simply discards it.
    	Hashtable results = new Hashtable();
    	long currentTime = System.currentTimeMillis();
        if ((currentTime - EgUserSessionInputDelay.lastRunTime) < EgMainAgent.ctxProcsRefresh )
            return;
        
        synchronized (whoami)
        {
        	if ((currentTime - EgUserSessionInputDelay.lastRunTime) < EgMainAgent.ctxProcsRefresh )
                return;
            
        	double counterValue[][] = null;
        	String[] instances = null;
        	
        	String wmicOutput = "";
        	
        	String os = new WindowsOsHelper(this.reportingName,this.meAgentless).setOs();
        	// If none of the four OS markers is found, resultHash is left as it is, but
        	// lastRunTime still advances.
        	if ( ( os !=null ) && ( (os.trim().indexOf("2019") > 0 )|| (os.trim().toLowerCase().indexOf("windows 10") > 0 ) || (os.trim().indexOf("2022") > 0 )|| (os.trim().toLowerCase().indexOf("windows 11") > 0 )))
		    {
			    if (egPerfUtil == null)
			    {
			        egPerfUtil = new EgJNIUtil();
			    }
			    
		    	// first Poll
		        instances = egPerfUtil.discoverInstances(object);
		        if (instances != null && instances.length > 0)
		        {
		        	// The first poll's result is discarded; the second poll, taken five seconds
		        	// later, supplies counterValue.
		        	egPerfUtil.getCounterValue(object, instances, counters);
		            try
		            {
		                Thread.sleep(5000);
		            }
		            catch (Exception d)
		            {
		            }
	
		            // second Poll
		            counterValue = egPerfUtil.getCounterValue(object, instances,
		                    counters);
		            stopTest();
		        }
		        
		        if (counterValue == null || counterValue.length == 0)
		        {
		            stopTest();
		            EgUserSessionInputDelay.lastRunTime = System.currentTimeMillis();
		            return;
		        }
	
		        String sessionId = "";
		        int session = -1;
		        
		        for (int i = 0, il = instances.length; i < il; i++)
		        {
		        	session = -1;
		        	sessionId = "";
		        	
		        	String instanceName = instances[i];
		        	
		            if ((instanceName == null) || (instanceName.trim().length() == 0))
		            {
		                continue;
		            }
		            
		            // Lowercased so the aggregate check below matches in any case. Any instance
		            // name containing average or max is skipped.
		            instanceName = instanceName.trim().toLowerCase();
		            
		            // skip the aggregate instances
		            if (instanceName.indexOf("average") > -1 || instanceName.indexOf("max") > -1)
		            {
		                continue;
		            }
	
		            // A remaining instance name is the session id itself, such as 3. Names that
		            // fail parseInt are skipped, as are session 0 and any lower value.
		            sessionId = instanceName;
		            
		            try
		            {
		            	session = Integer.parseInt(sessionId);
		            }
		            catch (Exception s)
		            {
		                continue;
		            }
		            if(session<=0)
		            	continue;
			        
			        if (counterValue[i][0] < 0)
			        {
			            continue;
			        }
			        
			        // Negative readings were dropped above; for example, a reading of 1500 is
			        // stored as 1.5 seconds.
			        double value = counterValue[i][0]/1000;
			        results.put(sessionId, new Double(value));
		        }// end for
	
		        // results is fully built before this assignment, so getValue sees either the
		        // previous table or the complete new one.
		        EgUserSessionInputDelay.resultHash = results;
		    }

        EgUserSessionInputDelay.lastRunTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops the counter helper and nulls it, so the next execute creates a new one.
     */
    public void stopTest()
    {
        // clean up open handles
        if (egPerfUtil != null)
        {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

}
