/*
 * Collects per-pool thread pool statistics from a JEUS server and reports eight values per pool.
 * debugComputeMeasures gets a pool name to attribute table from getThreadPoolData, reads the
 * attributes, and turns active count, task count, thread execution time and queue waiting time
 * into differences from the previous pass. Those four raw values are kept per pool in lastMeasure
 * between calls, so a pool's first pass reports -5 for each difference.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * This test is used to monitor status of various thread pools on the JEUS server
 * 
 */
public class JEUSThrPoolTest extends JEUSBase 
{
	/**
	 * Attribute names of the pool tables; the eight from PoolSize to WaitingQueueSize are looked
	 * up below by these same strings.
	 */
	String [] measureList = { 
							"Name",
							"PoolSize",
							"CorePoolSize",
							"ActiveCount",
							"TaskCount",
							"MaximumPoolSize", 
							"ThreadExecutionTime",
							"QueueWaitingTime",
							"WaitingQueueSize",
							"stats"
						};
	/**
	 * Pool name to the previous pass's raw active count, task count, thread execution time and
	 * queue waiting time, in that order.
	 */
	Hashtable lastMeasure = new Hashtable();
	double activeCountLast = -5;
	double taskCountLast = -5;
	
	public JEUSThrPoolTest(String[] agentParameters)
	{
		super(agentParameters);
		needAgentlessDD=true;
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures( Hashtable newConfiguration)
	{
		debugComputeMeasures(newConfiguration,false);
	}
	
	public void debugComputeMeasures( Hashtable newConfiguration, boolean dryRun)
	{
		printOut("JEUS:jeusType=ThreadPool,*");
		Hashtable currMeasureHT = getThreadPoolData();
		printOut("[debugComputeMeasures] :ResultTable : "+ currMeasureHT);
		// -5 marks a value that could not be read or computed.
		double activeCount = -5;
		double corePoolSize = -5;
		double taskCount = -5;
		double maximumPoolSize = -5;
		double threadExecutionTime = -5;
		double queueWaitingTime = -5;
		double waitingQueueSize = -5;
		double poolSize = -5;			
		
		if(currMeasureHT!=null&&!currMeasureHT.isEmpty()&&currMeasureHT.size()>0)
		{
		    try
		    {
		    	Set keys = currMeasureHT.keySet();
		    	for (Object key : keys) 
		    	{
					String name = (String)key;					
					Hashtable temp = (Hashtable)currMeasureHT.get(name);
					
					if (temp != null && !temp.isEmpty() && temp.size() > 0) {
						String serverName = name;

						int index = 0;
						// -1 means no history; any negative last value leaves the matching
						// difference at -5.
						double lastActiveCount = -1;
						double lastTaskCount = -1;
						double lastThreadExecutionTime = -1;
						double lastQueueWaitingTime = -1;

						ArrayList lastValues = (ArrayList) lastMeasure.get(serverName);
						// A stored list with fewer than four values is treated as no history.
						if (lastValues != null && lastValues.size() >= 4) {
							lastActiveCount = ((Double) lastValues.get(index++)).doubleValue();
							lastTaskCount = ((Double) lastValues.get(index++)).doubleValue();
							lastThreadExecutionTime = ((Double) lastValues.get(index++)).doubleValue();
							lastQueueWaitingTime = ((Double) lastValues.get(index++)).doubleValue();
						}

						ArrayList measureList = new ArrayList();
						Object tempObj = null;
						
						if(temp.containsKey("PoolSize")) {
							tempObj = temp.get("PoolSize");
							if (tempObj != null) {
								poolSize = convertToDouble(tempObj.toString());
							}														
						}
						
						if(temp.containsKey("CorePoolSize")) {
							tempObj = temp.get("CorePoolSize");
							if (tempObj != null) {
								corePoolSize = convertToDouble(tempObj.toString());
							}			
						}
						
						if(temp.containsKey("ActiveCount")) {
							tempObj = temp.get("ActiveCount");
							if (tempObj != null) {
								activeCount = convertToDouble(tempObj.toString());
							}														
						}
							
						if(temp.containsKey("TaskCount")) {
							tempObj = temp.get("TaskCount");
							if (tempObj != null) {
								taskCount = convertToDouble(tempObj.toString());
							}														
						}
						
						if(temp.containsKey("MaximumPoolSize")) {
							tempObj = temp.get("MaximumPoolSize");
							if (tempObj != null) {
								maximumPoolSize = convertToDouble(tempObj.toString());
							}														
						}
						
						if(temp.containsKey("ThreadExecutionTime")) {
							tempObj = temp.get("ThreadExecutionTime");
							if (tempObj != null) {
								threadExecutionTime = convertToDouble(tempObj.toString());
							}														
						}
							
						if(temp.containsKey("QueueWaitingTime")) {
							tempObj = temp.get("QueueWaitingTime");
							if (tempObj != null) {
								queueWaitingTime = convertToDouble(tempObj.toString());
							}														
						}
							
						if(temp.containsKey("WaitingQueueSize")) {
							tempObj = temp.get("WaitingQueueSize");
							if (tempObj != null) {
								waitingQueueSize = convertToDouble(tempObj.toString());
							}														
						}
						
						
						double activeCountRate = -5;
						double taskCountRate = -5;
						double threadExecutionTimeRate = -5;
						double queueWaitingTimeRate = -5;
						
						// A difference is taken only when timeSinceLastTest is not negative and a
						// previous value exists; for example, a last task count of 100 and a
						// current one of 130 gives 30.
						if (! ((timeSinceLastTest < 0) || lastActiveCount < 0)) {								   
							activeCountRate = activeCount - lastActiveCount;
						}
						if (! ((timeSinceLastTest < 0) || lastTaskCount < 0)) {								   
							taskCountRate = taskCount - lastTaskCount;
						}
						if (! ((timeSinceLastTest < 0) || lastThreadExecutionTime < 0)) {								   
							threadExecutionTimeRate = threadExecutionTime - lastThreadExecutionTime;
						}
						// Only positive time differences are divided by 1000, so 2500 ms becomes
						// 2.5 s, while -5 and other negative values pass through unchanged.
						if (threadExecutionTimeRate > 0) {								   
							threadExecutionTimeRate = threadExecutionTimeRate / 1000; // Converting milliseconds to seconds
						}
						if (! ((timeSinceLastTest < 0) || lastQueueWaitingTime < 0)) {								   
							queueWaitingTimeRate = queueWaitingTime - lastQueueWaitingTime;
						}
						if (queueWaitingTimeRate > 0) {								   
							queueWaitingTimeRate = queueWaitingTimeRate / 1000; // Converting milliseconds to seconds
						}

						// A pool of size zero reports zero for every value except pool size itself
						// and maximum pool size.
						if (poolSize == 0) {
							corePoolSize = 0;
							activeCountRate = 0;
							taskCountRate = 0;
							threadExecutionTimeRate = 0;
							queueWaitingTimeRate = 0;
							waitingQueueSize = 0;
						}
						
						// Output order: pool size, core pool size, active count difference, task
						// count difference, maximum pool size, execution time difference, waiting
						// time difference, waiting queue size.
						measureList.add(new Double(poolSize));
						measureList.add(new Double(corePoolSize));
						measureList.add(new Double(activeCountRate));
						measureList.add(new Double(taskCountRate));
						measureList.add(new Double(maximumPoolSize));
						measureList.add(new Double(threadExecutionTimeRate));
						measureList.add(new Double(queueWaitingTimeRate));
						measureList.add(new Double(waitingQueueSize));

						printOut("[debugComputeMeasures] : Info Name : " +name+ ", Measure ArrayList : " +measureList);
						if(!dryRun)
							addNewMeasure(serverName,measureList);

						//Store last Measures
						ArrayList lastMeasureList = new ArrayList();
						// Raw values, not differences, are kept for the next pass, and they are
						// stored even on a dry run.
						lastMeasureList.add(new Double(activeCount));
						lastMeasureList.add(new Double(taskCount));
						lastMeasureList.add(new Double(threadExecutionTime));
						lastMeasureList.add(new Double(queueWaitingTime));

						lastMeasure.put(serverName, lastMeasureList);
					}				
					    
				}
		    }
		    catch(Exception e)
			{

				// A failure skips the remaining pools for this pass; pools already handled keep
				// their new history.
				logMessage = "[debugComputeMeasures] :Exception occur ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] agentParameters)
	{
		JEUSThrPoolTest test = new JEUSThrPoolTest(agentParameters);
		Hashtable newConfiguration = new Hashtable();

		//For Agent Less Test
		test.debugComputeMeasures(newConfiguration, true);
	    // Two dry passes ten seconds apart, so the second can show differences from the history
	    // the first one stored.
	    try { Thread.currentThread().sleep(10000); } catch (Exception e) {
	    e.printStackTrace(); }
		test.debugComputeMeasures(newConfiguration, true);
	}
}
