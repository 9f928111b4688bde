/*
 * Takes the "hshVMList" table from getData, keeps each key ending in "_volume", and adds its list
 * as a measure row under the text before that suffix. The table goes into hshListDD for
 * ScpVmVolStTest_DD. If the table is null or holds no such key, a lone -5 measure is added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpVmVolStTest extends ScpOtherAppBase {

	public ScpVmVolStTest(String[] args) {
		
	    super(args);
		this.setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures( Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics,true);
	}	
	
	/**
	 * realMode false only stops the per-name measures; the table is still scanned and logged.
	 */
	public void debugComputeMeasures( Hashtable hshMetrics,boolean realMode) {

		try {	
			ArrayList measure1 = new ArrayList();
			Hashtable hshMetricsTemp = new Hashtable();
			boolean flag = false;
			hshMetricsTemp = getData("hshVMList");
			printOut("hshMetrics :"+hshMetricsTemp);
			if(hshMetricsTemp !=null){
				Enumeration enumVMNames = hshMetricsTemp.keys();
				while(enumVMNames.hasMoreElements()){
					String vmKey	 	 = (String)enumVMNames.nextElement();
					// Example: "db01_volume" gives posn 4 and vmName "db01".
					int posn = vmKey.indexOf("_volume");
					ArrayList<Object>  arrVel = new ArrayList();
					if(vmKey.endsWith("_volume")){
					    flag = true;
						String vmName = vmKey.substring(0,posn);
						printOut("Got data for Virtual machine volume"+vmKey);
						arrVel = (ArrayList)hshMetricsTemp.get(vmKey);
						hshListDD=hshMetricsTemp;
						printOut("Adding measures for "+vmKey+" : "+arrVel.toString());
						if(realMode)
						    addNewMeasure(vmName,(ArrayList)arrVel);
					}

			
				}
			}
			// flag is set only by a matching key, so this also covers a non-null table that has
			// none.
			if(!flag){
				printOut("hshMetrics is null,so computeMeasure method "
						 +"return -5");
				measure1 = new ArrayList();
				measure1.add(new Double(-5));
				addNewMeasure(measure1);
			}
		}
		catch (Exception e) {
			printOut("Exception in ScpVmVolStTest computeMeasure method "
						 +e.getMessage());
			logToErrorFile("ERROR", entity + " : "+ reportingName,
						   "Exception in ScpVmVolStTest computeMeasure method"
						   +e.getMessage());
		}
	}

    /**
     * Kept from the last scan that matched a "_volume" key.
     */
    Hashtable hshListDD = new Hashtable(); 
	
  public static void main(String[] args) {
		for(int i =0;i<args.length;i++){
		    if(args[i].equalsIgnoreCase("-password")){
			String passwd = EgCrypt.decrypt(args[i+1]);
			args[i+1] = passwd;
			break;}}

	    	ScpVmVolStTest hits = new ScpVmVolStTest(args);
		hits.debugComputeMeasures(new Hashtable(),false);
		
	}
	
  
}
