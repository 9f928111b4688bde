/*
 * Reads the "hshVMList" table through getData, takes each key ending in "_vm", and adds that key's
 * list as a measure row named by the text before "_vm". The table is also kept in hshListDD, where
 * ScpVmStTest_DD looks up its detail rows. If no key matches or the table is null, a single -5
 * measure is added instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports the measures of every "_vm" entry of the VM list.
 */
public class ScpVmStTest extends ScpOtherAppBase {
		
	public ScpVmStTest(String[] args) {		
	    super(args);
		this.setMeasureCount(measureCount);}
		
	@Override
	public void computeMeasures( Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics,true);
	}
	
	/**
	 * With realMode false, as main uses it, the per-VM measures are skipped but the -5 fallback
	 * below is still added, so the scan and its logging can run on their own.
	 */
	public void debugComputeMeasures( Hashtable hshMetrics,boolean realMode) {
	    try {	
			ArrayList arrListVMState = new ArrayList();
			boolean flag = false;
			Hashtable hshMetricsTemp = new Hashtable();
			hshMetricsTemp = getData("hshVMList");
			printOut("hshMetrics :"+hshMetricsTemp);
			if(hshMetricsTemp !=null){
			    Enumeration enumVMNames = hshMetricsTemp.keys();
				while(enumVMNames.hasMoreElements()){
				   String vmKey = (String)enumVMNames.nextElement();
				   // Example: "host1_vm" gives posn 5 and vmName "host1".
				   int posn = vmKey.indexOf("_vm");
					ArrayList<Object>  arrVel = new ArrayList();
					if(vmKey.endsWith("_vm")){
					    flag = true;
						String vmName = vmKey.substring(0,posn);
						printOut("Got data for Virtual machine "+vmKey);
						arrVel = (ArrayList)hshMetricsTemp.get(vmKey);
						hshListDD=hshMetricsTemp;
						printOut("Adding measures for "+vmKey+" : "+arrVel.toString());
						if(realMode)
						    addNewMeasure(vmName,(ArrayList)arrVel);
					}
				}
						
			}
			
			if(!flag){
				printOut("hshMetrics is null,so computeMeasure method "
						 +"return -5");
				arrListVMState = new ArrayList();
				arrListVMState.add(new Double(-5));
				addNewMeasure((ArrayList)arrListVMState);
			}
		}
		catch (Exception e) {
			printOut("Exception in ScpVmStTest computeMeasure method "
						 +e.getMessage());
			logToErrorFile("ERROR", entity + " : "+ reportingName,
						   "Exception in ScpVmStTest computeMeasure method"
						   +e.getMessage());
		}	
	}
	
	 /**
	  * Holds the whole table from the last scan that found a "_vm" key; a scan that finds none
	  * leaves it unchanged.
	  */
	 Hashtable hshListDD = new Hashtable(); 
	 //It is for DD

 public static void main(String[] args) {
		for(int i =0;i<args.length;i++)
		    if(args[i].equalsIgnoreCase("-password"))
				{
				    String passwd = EgCrypt.decrypt(args[i+1]);
				    args[i+1] = passwd;
					break;
				}
		ScpVmStTest hits = new ScpVmStTest(args);
		hits.debugComputeMeasures(new Hashtable(),false);
		hits.debugComputeMeasures(new Hashtable(),false);
		hits.debugComputeMeasures(new Hashtable(),false);
	    }
	
	
	
}
