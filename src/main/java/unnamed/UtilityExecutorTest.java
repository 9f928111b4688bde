package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class UtilityExecutorTest extends EgTomcatBase 
{
	public UtilityExecutorTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest=true;
	}

	/**
	 * Only the first MBean matching UtilityExecutor is read in JMX mode; the URL mode reports one
	 * measure set per matching line.
	 */
	public void computeMeasures(Hashtable measureHash)
	{
		 String result = null;
		 if(viaJmx)
		 {
			 String mBeanName=":type=UtilityExecutor,*";
			 Hashtable resultHash=getResults(mBeanName);
			 if (resultHash!=null && resultHash.size()>0) 
			 {			
				 Iterator keys = resultHash.keySet().iterator();
				 if(keys.hasNext()) 
				 {
					 String key=(String)keys.next();
					 Hashtable hash=(Hashtable)resultHash.get(key);
					 if(hash==null || hash.size()==0)
					 {
						 return;
					 }	
					// -5 marks a metric absent from the MBean; it is still reported in its fixed
					// slot.
					double activeCount=-5; // The approximate number of threads that are actively executing tasks.
					double completedTaskCount=-5; // The approximate total number of tasks that have completed execution.
					double corePoolSize=-5; // The core number of threads.
					double largestPoolSize=-5; // The largest number of threads that have ever simultaneously been in the pool.
					double poolSize=-5; // The current number of threads in the pool.
					double taskCount=-5; // The approximate total number of tasks that have ever been scheduled for execution.
					double threadPoolCapacity=0.0; // activeCount as a percentage of poolSize
					try
					{
						if(hash.containsKey("activeCount"))
						{
							Object obj=hash.get("activeCount");
							if(obj!=null)
							{
								activeCount=parsingOfDouble(obj.toString());
							}
						}
						if(hash.containsKey("completedTaskCount"))
						{
							Object obj=hash.get("completedTaskCount");
							if(obj!=null)
							{
								completedTaskCount=parsingOfDouble(obj.toString());
							}
							// Both task counts are reported as the change since the previous run
							// per node, not as running totals.
							completedTaskCount=getCurrentMinusPrevious("completed_Task_Count"+nodeName,completedTaskCount);
						}						
						if(hash.containsKey("corePoolSize"))
						{
							Object obj=hash.get("corePoolSize");
							if(obj!=null)
							{
								corePoolSize=parsingOfDouble(obj.toString());
							}
						}						
						if(hash.containsKey("largestPoolSize"))
						{
							Object obj=hash.get("largestPoolSize");
							if(obj!=null)
							{
								largestPoolSize=parsingOfDouble(obj.toString());
							}
						}						
						if(hash.containsKey("poolSize"))
						{
							Object obj=hash.get("poolSize");
							if(obj!=null)
							{
								poolSize=parsingOfDouble(obj.toString());
							}
						}		

						if(hash.containsKey("taskCount"))
						{
							Object obj=hash.get("taskCount");
							if(obj!=null)
							{
								taskCount=parsingOfDouble(obj.toString());
							}
							taskCount=getCurrentMinusPrevious("task_Count"+nodeName,taskCount);
						}
						// Capacity stays 0 unless both counts are positive, which also avoids
						// dividing by zero, e.g. 3 active of 12 threads gives 25.
						if(activeCount>0 && poolSize>0)
						{
							threadPoolCapacity=((double)activeCount/poolSize)*100;
						}

						ArrayList samples=new ArrayList();
						samples.add(new Double(activeCount));
						samples.add(new Double(completedTaskCount));	
						samples.add(new Double(corePoolSize));
						samples.add(new Double(largestPoolSize));
						samples.add(new Double(poolSize));
						samples.add(new Double(taskCount));
						samples.add(new Double(threadPoolCapacity));
						addNewMeasure(samples);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				 }
			 }
		 }
		 else
		 {
			ArrayList samples= getDataFromUrlConnection();
		    if (samples!=null && samples.size()>0)
			{
				for(int i=0;i<samples.size();i++)
				{
					double activeCount=-5; // The approximate number of threads that are actively executing tasks.
					double completedTaskCount=-5; // The approximate total number of tasks that have completed execution.
					double corePoolSize=-5; // The core number of threads.
					double largestPoolSize=-5; // The largest number of threads that have ever simultaneously been in the pool.
					double poolSize=-5; // The current number of threads in the pool.
					double taskCount=-5; // The approximate total number of tasks that have ever been scheduled for execution.
					double threadPoolCapacity=0.0; // activeCount as a percentage of poolSize
					String str=(String)samples.get(i);
					if(str.startsWith("UtilityExecutor:"))
					{
					   	StringTokenizer st = new StringTokenizer(str,":");
						// Expects exactly "UtilityExecutor:" followed by six comma-separated
						// numbers; any other shape is skipped.
						if(st.countTokens()!=2)
						{
							continue;
						}
						String token = st.nextToken();
						token = st.nextToken().trim();
						//token=activeCount,completedTaskCount,corePoolSize,largestPoolSize,poolSize,taskCount
						StringTokenizer st1= new StringTokenizer(token,",");
						if(st1.countTokens()!=6)
						{
							continue;
						}
						try
						{
							// The order of nextToken calls must follow the field order in the
							// comment above.
							activeCount=Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
							completedTaskCount=Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
							completedTaskCount=getCurrentMinusPrevious("completed_Task_Count"+nodeName,completedTaskCount);
							corePoolSize=Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
							largestPoolSize=Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));					
							poolSize=Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
							taskCount=Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
							taskCount=getCurrentMinusPrevious("task_Count"+nodeName,taskCount);
							if(activeCount>0 && poolSize>0)
							{
								threadPoolCapacity=((double)activeCount/poolSize)*100;
							}
							ArrayList samples1=new ArrayList();
							samples1.add(new Double(activeCount));
							samples1.add(new Double(completedTaskCount));
							samples1.add(new Double(corePoolSize));
							samples1.add(new Double(largestPoolSize));
							samples1.add(new Double(poolSize));
							samples1.add(new Double(taskCount));
							samples1.add(new Double(threadPoolCapacity));
							addNewMeasure(samples1);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		 }
	}
}
