/*
 * Collects ZooKeeper metrics through the base class and reports one row of server statistics from
 * the "monitor" list. The row holds the server state as a number, two rates derived from minLate
 * and maxLate, std as a percentage of uSocks, and the raw values. minLate and maxLate of each call
 * are kept in prevList so the next call can diff against them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  Purpose : Gives the ZooKeeper Server statistics details.
 *
 */
public class ZkpStatTest extends ZooKeeperBase{
	
	/**
	 * Holds minLate then maxLate from the previous call; it is empty until a call completes.
	 */
	private ArrayList prevList = new ArrayList(); 
	
	public ZkpStatTest(String list[])
	{
		super(list);
	}

	@Override
	public void computeMeasures(Hashtable reps)
	{
		try
		{
			String method_name = "[computeMeasures] : ";
			collectZookeeperMetrics();
			Hashtable metricHash = getZookeeperData();
			printOut(method_name+" metricHash::"+metricHash,debug);
	  
			// Returning here adds no measure and leaves prevList as it was.
			if(metricHash == null || metricHash.size() == 0) 
			{
				logMessage = method_name + " metricHash is empty, passing default measures "; 
				printOut(logMessage,debug);
				putErrorMessageToLogfile(method_name+" Data from getZookeeperData() is null");
				logMessage = "";
				return;
			}
	  
			ArrayList monitorMetricList = null;
			if(metricHash.containsKey("monitor"))
			{
				monitorMetricList = (ArrayList)metricHash.get("monitor");
			}
			
			String state = ""; 
			double maxLate =-5.0;   
			double minLate =-5.0;  
			double avgLate =-5.0;  
			double snaT =-5.0;    
			double expFleT =-5.0;  
			double sversionT =-5.0;  
			double std =-5.0;  
			double uSocks =-5.0;  
			double avalAcc =-5.0;  
			double totAcc =-5.0;  
			double  nodCoutT =-5.0;
			
			// Indices 3 to 15 are read, skipping 5. Index 12 must be a String and the others
			// Doubles, else the call ends in the catch with no measure.
			if(monitorMetricList != null && monitorMetricList.size() > 0)
			{
				
				maxLate = ((Double)monitorMetricList.get(3)).doubleValue();   
				minLate = ((Double)monitorMetricList.get(4)).doubleValue();  
				avgLate = ((Double)monitorMetricList.get(6)).doubleValue(); 
				snaT = ((Double)monitorMetricList.get(7)).doubleValue();   
				expFleT = ((Double)monitorMetricList.get(8)).doubleValue();   
				sversionT = ((Double)monitorMetricList.get(9)).doubleValue();   
				std = ((Double)monitorMetricList.get(10)).doubleValue();   
				uSocks = ((Double)monitorMetricList.get(11)).doubleValue();  
				state = (String)monitorMetricList.get(12);   
				avalAcc = ((Double)monitorMetricList.get(13)).doubleValue() ;  
				totAcc = ((Double)monitorMetricList.get(14)).doubleValue();  
				nodCoutT = ((Double)monitorMetricList.get(15)).doubleValue(); 
				
				// Converts bytes to MB, e.g. 5242880 becomes 5.0; the -5.0 default and zero are
				// left as they are.
				if(sversionT > 0)
				{
					sversionT = sversionT/1048576.0;  //MB
				}
				
			}
			
			ArrayList temp_list = null;
			ArrayList al_list = new ArrayList();
			double pc = -5.0;
			
			double nse1 = -5.0, ase1 = -5.0;
			double zk1 = -5.0;
				
			// State code is LEADER 1, STANDALONE 0, FOLLOWER 2. Any other state, including the
			// empty one when the monitor list is missing, keeps -5.0.
			if(state.equalsIgnoreCase("LEADER")) 
			{
				zk1 = 1;
			}
			else if(state.equalsIgnoreCase("STANDALONE"))
			{
				zk1 = 0;
			}
			else if(state.equalsIgnoreCase("FOLLOWER"))
			{ 
				zk1= 2;
			}
			
			// std as a percentage of uSocks: 50 of 200 gives 25.0. When uSocks is not positive, pc
			// stays -5.0.
			if(uSocks > 0)
			{
				pc = (std/uSocks)*100.0;
			}
			
			al_list.add(new Double(minLate));
			al_list.add(new Double(maxLate));
			
			// On the first call prevList is empty, so both rates stay -5.0.
			if(prevList != null && prevList.size() > 0)
			{
				nse1 = getDiff(((Double)al_list.get(0)).doubleValue(), ((Double)prevList.get(0)).doubleValue());
				nse1 = perSecCalc(nse1);
					  
				ase1 = getDiff(((Double)al_list.get(1)).doubleValue(), ((Double)prevList.get(1)).doubleValue());
				ase1 = perSecCalc(ase1);
			}
					  
			// Sets the order of the 13-value row; it must match the measure definitions.
			temp_list = new ArrayList();
			temp_list.add(new Double(zk1));
			temp_list.add(new Double(nse1));
			temp_list.add(new Double(ase1));
			temp_list.add(new Double(std));  
			temp_list.add(new Double(pc));  
			temp_list.add(new Double(uSocks));  
			temp_list.add(new Double(sversionT));  
			temp_list.add(new Double(avgLate));  
			temp_list.add(new Double(expFleT));  
			temp_list.add(new Double(snaT));
			temp_list.add(new Double(avalAcc));
			temp_list.add(new Double(totAcc));
			temp_list.add(new Double(nodCoutT));
						 
			printOut(method_name+" measureList::"+temp_list,debug);
			addNewMeasure(temp_list);
			// Saved only after the measure was added, so a failing call keeps the older snapshot.
			prevList = (ArrayList) al_list.clone(); 
		}
		catch (Exception e){ 
			e.printStackTrace();
			logToErrorFile("ERROR",  entity + " compute Measure() targetHost :" + targetHost + " reportingName :" + reportingName+" Port :" + portNo, e.toString());
		}
	}

  public static void main(String list[]){
  ZkpStatTest obj = new ZkpStatTest(list);
  obj.computeMeasures(new Hashtable());
  }
}
