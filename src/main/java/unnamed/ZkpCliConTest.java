/*
 * Collects ZooKeeper metrics through the base class and turns the per-host "connection" table, the
 * first value of the "config" list and the "monitor" list into one measure row per client host
 * plus a "Summary" row. Each call diffs the first two per-host counters against the copy kept in
 * prevCliHash from the previous call, so real rates appear only from the second call on. Per-host
 * detail strings go into zkpCliDetDDHash, which ZkpCliConTest_DD reads by host name and freeTest
 * empties.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Purpose : Gives the ZooKeeper Client Connections details.
 *
 */
public class ZkpCliConTest extends ZooKeeperBase
{
	/**
	 * Holds the first two counters of each host from the previous computeMeasures call, keyed by
	 * host name. It is replaced as a whole at the end of each successful call, so hosts that
	 * vanish drop out.
	 */
	Hashtable prevCliHash = new Hashtable();  
	/**
	 * Maps a host name to a one-element list holding a field-separated detail string. It is public
	 * because the detail class reads it directly, and entries are overwritten per host until
	 * freeTest clears them.
	 */
	public Hashtable zkpCliDetDDHash = new Hashtable();	
	

	public ZkpCliConTest(String list[])
	{
		super(list);		
	}

	@Override
	public void computeMeasures(Hashtable reps)
	{
		try 
		{	  
			Hashtable metricHash = null;
			String method_name = "[computeMeasures] : ";
			collectZookeeperMetrics();
			metricHash = getZookeeperData();
			printOut(method_name+" metricHash::"+metricHash,debug);
			
			// Returning here adds no measures at all and leaves prevCliHash untouched, so the next
			// good call diffs against older counters.
			if(metricHash == null || metricHash.size() == 0) 
			{
				logMessage = method_name + " metricHash is empty, passing default measures "; 
				printOut(logMessage,debug);
				putErrorMessageToLogfile(method_name+" Data from getZookeeperData() is null");
				logMessage = "";
				return;
			}
			
			double haNodeCount = 0.0;
			// These -5.0 defaults are reported as they are whenever the matching section or list
			// is missing.
			double configZKPValue = -5.0;
			double zkpHAIndex = -5.0;
			Hashtable cliConMetricHash = null;
			ArrayList monitorMetricList = null;
			ArrayList configList = null;		
			
			if(metricHash.containsKey("connection"))
			{
				cliConMetricHash = (Hashtable)metricHash.get("connection");
			}
			
			if(metricHash.containsKey("config"))
			{
				configList = (ArrayList)metricHash.get("config");
			}
			
			if(configList != null && configList.size() > 0)
			{
				configZKPValue = ((Double)configList.get(0)).doubleValue();
			}
			
			if(metricHash.containsKey("monitor"))
			{
				monitorMetricList = (ArrayList)metricHash.get("monitor");
			}
			
			double zkpDataDirSize = -5.0;
			double zkpLogDirSize = -5.0;
			
			// Once the list has any element, indices 0 to 2 are all read, so it must hold at least
			// three Doubles.
			if(monitorMetricList != null && monitorMetricList.size() > 0)
			{
				zkpHAIndex = ((Double) monitorMetricList.get(0)).doubleValue();
				zkpDataDirSize = ((Double)monitorMetricList.get(1)).doubleValue();
				zkpLogDirSize = ((Double)monitorMetricList.get(2)).doubleValue();
			}
			
			printOut(method_name+" cliConMetricHash::"+cliConMetricHash,debug);
			printOut(method_name+" configList::"+configList,debug);
			Hashtable temp_zkpCliConHash = new Hashtable();
			ArrayList al_list = null;
			ArrayList al_measureList = null;
			ArrayList al_newList = null;
			ArrayList ddList = null;
			ArrayList value = null;
			// w_l and n_p_i carry over between loop passes and are set to -5.0 only when earlier
			// data exists but lacks this host. On the very first call they stay 0.0 for every
			// host.
			double w_l = 0.0;
			double n_p_i = 0.0;
			double n_o_p = 0.0;
			double n_o_s = 0.0;
			double sumValue6 = 0.0; // running total of value6 over all connections
			double value1 = 0.0, value2 = 0.0, value3 = 0.0, value4 = 0.0,value5 = 0.0, value6 = 0.0;
			long lvalue1 = 0;
			
			String hostStr = "";
			
			String id = "";
			String node = "";
			String lastRespTime = "";
			
			String connEst = "";
			Date connectDate = null;			
			
			String sessID = "";
			String avgRT = "";
			
			if(cliConMetricHash != null && cliConMetricHash.size() > 0)
			{
				al_list = null;
				
				for(Enumeration e1 = cliConMetricHash.keys (); e1.hasMoreElements ();) 
				{
					String hostName = (String)e1.nextElement ();
					al_list = (ArrayList)cliConMetricHash.get(hostName);
					value1 = 0.0;
					value2 = 0.0;
					value3 = 0.0;
					value4 = 0.0;
					value5 = 0.0;
					value6 = 0.0;
					lvalue1 = 0;
					node = "";
					lastRespTime = "";
					connEst = "";
					id = "";
					sessID = "";
					avgRT = "";
					
					// Each host list must hold six Doubles followed by six Strings in this order.
					// A shorter list or a wrong type throws and ends the whole call in the catch,
					// after the earlier hosts were already measured.
					value1 = ((Double)al_list.get(0)).doubleValue();
					value2 = ((Double)al_list.get(1)).doubleValue();
					value3 = ((Double)al_list.get(2)).doubleValue();
					value4 = ((Double)al_list.get(3)).doubleValue();
					value5 = ((Double)al_list.get(4)).doubleValue();
					value6 = ((Double)al_list.get(5)).doubleValue();
					id = (String)al_list.get(6);
					connEst = (String)al_list.get(7);
					lastRespTime = (String)al_list.get(8);
					node = (String)al_list.get(9);
					sessID = (String)al_list.get(10);
					avgRT = (String)al_list.get(11);
					
					// Only the first two counters are kept for the next diff. They go into
					// temp_zkpCliConHash, so prevCliHash still holds the old snapshot while the
					// loop runs.
					al_newList = new ArrayList();
					al_newList.add(new Double(value1));
					al_newList.add(new Double(value2));
					temp_zkpCliConHash.put(hostName,al_newList);
					
					// connEst is turned into a long and formatted as a Date, so it is read as
					// epoch milliseconds.
					lvalue1 = getLongValue(getValue(connEst));
					connectDate = new Date(lvalue1);
					connEst = mySDF.format(connectDate);
	  
					printOut(method_name+"::establishTime:"+connEst,debug);
					
					if(prevCliHash != null && prevCliHash.size() > 0 )
					{
						if(prevCliHash.containsKey(hostName))
						{	
							al_measureList = (ArrayList)prevCliHash.get(hostName);							  
							
							if(al_measureList != null && al_measureList.size() != 0)
							{
								// Each rate is the current minus the previous counter via getDiff,
								// then passed through perSecCalc: index 0 gives w_l and index 1
								// gives n_p_i.
								w_l = getDiff(((Double)al_newList.get(0)).doubleValue(), ((Double)al_measureList.get(0)).doubleValue());
								w_l = perSecCalc(w_l);
	
								n_p_i = getDiff(((Double)al_newList.get(1)).doubleValue(), ((Double)al_measureList.get(1)).doubleValue());
								n_p_i = perSecCalc(n_p_i);
							}
							else 
							{
								w_l = -5.0;
								n_p_i = -5.0;
							}
						}
						else 
						{
							w_l = -5.0;
							n_p_i = -5.0;
						}
					}
					
					// Only positive rates enter the totals, so -5.0 markers and zero rates never
					// lower n_o_s or n_o_p.
					if(w_l > 0)
					{
						n_o_s  = n_o_s+w_l;	
					}
					
					if(n_p_i > 0)
					{
						n_o_p  = n_o_p+n_p_i;	
					}
					
					sumValue6 = sumValue6+value6;
					
					// The per-host row holds the two rates, then value6, value3, value4 and
					// value5. Three -5.0 fillers follow, keeping it at nine values like the
					// Summary row.
					value = new ArrayList();
					value.add(new Double(w_l));
					value.add(new Double(n_p_i));
					value.add(new Double(value6));
					value.add(new Double(value3));
					value.add(new Double(value4));
					value.add(new Double(value5));
					value.add(new Double(-5.0));
					value.add(new Double(-5.0));
					value.add(new Double(-5.0));
					
					hostStr = "";					
					ddList = new ArrayList();
					// The detail fields are id, connection time, node, avgRT and session id, each
					// passed through getValue and joined by fieldSep.
					hostStr = getValue(id)+fieldSep+getValue(connEst)+fieldSep+getValue(node)+fieldSep+getValue(avgRT)+fieldSep+getValue(sessID);
					ddList.add(hostStr);
					zkpCliDetDDHash.put(hostName,ddList);
					
					printOut(method_name+"::hostInfo:"+hostName+" ::ddList:"+ddList,debug);
					printOut(method_name+"::hostInfo:"+hostName+" ::measureList:"+value,debug);
					
					addNewMeasure(hostName, value);
					haNodeCount ++;
					
				} // For end..
					
			} 	
			
			// Gives haNodeCount as a percentage of configZKPValue: with 2 hosts and a config value
			// of 3, haAvail is 2/3*100 = 66.67. Without a positive config value it stays -5.0.
			double haAvail = -5.0;
			if(configZKPValue > 0)
			{
				haAvail = (haNodeCount/configZKPValue)*100.0;
			}
			
			// The Summary row holds the summed rates, summed value6, zkpHAIndex, data and log dir
			// sizes, host count, the percentage and the config value.
			value = new ArrayList();
			value.add(new Double(n_o_s));
			value.add(new Double(n_o_p));
			value.add(new Double(sumValue6));
			value.add(new Double(zkpHAIndex));
			value.add(new Double(zkpDataDirSize));
			value.add(new Double(zkpLogDirSize));		
			value.add(new Double(haNodeCount));
			value.add(new Double(haAvail));
			value.add(new Double(configZKPValue));
			
			addNewMeasure("Summary", value);
			// The snapshot is taken only after all measures were added, so an exception earlier
			// skips it.
			prevCliHash = (Hashtable)temp_zkpCliConHash.clone();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void freeTest()
	{
        // Only the detail table is reset; prevCliHash survives, so rates keep working across
        // cycles.
        zkpCliDetDDHash = new Hashtable();		
	}

	/**
	 * Runs three cycles 3 s apart, so the later cycles have a previous snapshot to diff against.
	 */
	public static void main(String list[]) {
		ZkpCliConTest obj = new ZkpCliConTest(list);
		int i=0;
		while(i<3)
		{
			try {
				obj.computeMeasures(new Hashtable());
				Thread.sleep(3000);
			} catch (Exception e) {  }
			i++;
		}
	}   
}
