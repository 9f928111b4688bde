/*
 * Scans the "hshVMList" table from getData for keys ending in "_volsnap" and adds each such key's
 * list as a measure row named by the text before that suffix. The table is kept in hshListDD for
 * ScpVmVolSnapStTest_DD to read detail rows from. With no matching key, or a null table, one -5
 * measure is added in place of per-name rows.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpVmVolSnapStTest extends ScpOtherAppBase {

	public ScpVmVolSnapStTest(String[] args) {
		
	    super(args);
		this.setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures( Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics,true);
	}	
	
	/**
	 * With realMode false, as in main, per-name measures are skipped while the -5 fallback still
	 * applies.
	 */
	public void debugComputeMeasures( Hashtable hshMetrics,boolean realMode) {

		try {	
			ArrayList arrListVMState = new ArrayList();
			Hashtable hshMetricsTemp = new Hashtable();
			boolean flag = false;
			hshMetricsTemp = getData("hshVMList");
			printOut("hshMetrics :"+hshMetricsTemp);
			if(hshMetricsTemp !=null){
				Enumeration enumVMNames = hshMetricsTemp.keys();
				while(enumVMNames.hasMoreElements()){
					String vmKey	 	 = (String)enumVMNames.nextElement();
					// Example: "vol1_volsnap" gives posn 4 and vmName "vol1".
					int posn = vmKey.indexOf("_volsnap");
					ArrayList<Object>  arrVel = new ArrayList();
					if(vmKey.endsWith("_volsnap")){
					    flag = true;
						String vmName = vmKey.substring(0,posn);
						printOut("Got data for Virtual machine volume snap"+vmKey);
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
			printOut("Exception in ScpVmVolSnapStTest computeMeasure method "
						 +e.getMessage());
			logToErrorFile("ERROR", entity + " : "+ reportingName,
						   "Exception in ScpVmVolSnapStTest computeMeasure method"
						   +e.getMessage());
		}
	}

    /**
     * Replaced only by a scan that finds a "_volsnap" key; the detail class reads
     * "<name>_volsnap_DD" entries from it.
     */
    Hashtable hshListDD = new Hashtable(); 
	
  public static void main(String[] args) {
		for(int i =0;i<args.length;i++){
		    if(args[i].equalsIgnoreCase("-password")){
			String passwd = EgCrypt.decrypt(args[i+1]);
			args[i+1] = passwd;
			break;}}

	    	ScpVmVolSnapStTest hits = new ScpVmVolSnapStTest(args);
		hits.debugComputeMeasures(new Hashtable(),false);
		
	}
	
  
}
