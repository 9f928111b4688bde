/*
 * Records the deployment package table fetched under "hshDpPkgList" as measures, one per key
 * ending in "_DpPck", each named by the prefix before that suffix. The fetched table is kept in
 * hshListDD for ScpCfDpPkgTest_DD, which looks up its detail rows there. With no matching key, one
 * row of two -5 values is recorded.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfDpPkgTest extends ScpCfAppBase {
	Hashtable hshListDD;

	public static void main(String [] argstr_s){
		
		// Decrypts the value after "-password" in place. main then runs one pass with recording
		// off.
		for(int i=0;i<argstr_s.length;++i)
		{
			if(argstr_s[i].equalsIgnoreCase("-password"))
			{
				argstr_s[i+1] = EgCrypt.decrypt(argstr_s[i+1]);
				break;
			}
		}
		ScpCfDpPkgTest appstatustest = new ScpCfDpPkgTest(argstr_s);
		Hashtable m = new Hashtable();
		appstatustest.debugComputeMeasures(m,false);
	}
	
	public ScpCfDpPkgTest(String[] argstr_s) {
		super(argstr_s);
		hshListDD = new Hashtable();
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshMetrics) {

		debugComputeMeasures(hshMetrics, true);
	}
	
	public void debugComputeMeasures(Hashtable hshMetrics, boolean addMeasures) {
		
		boolean flag_DpPck = false;
		try
		{	
			ArrayList data_list = new ArrayList();

			ArrayList applist = new ArrayList();
			Hashtable hshAppStatus = getData("hshDpPkgList");
			printOut("hshMetrics :" + hshAppStatus);
			if (hshAppStatus != null) {
				Enumeration e = hshAppStatus.keys();
				while (e.hasMoreElements()) {

					String key = (String) e.nextElement();
					// Key "pkgA_DpPck" gives measure name "pkgA".
					int index_all = key.indexOf("_DpPck");
					boolean endswith_all = key.endsWith("_DpPck");
					ArrayList data_list1 = new ArrayList();
					if (endswith_all) {
						flag_DpPck = true;
						String strInfo = key.substring(0, index_all);
						printOut("Got data for java url availability " + key);
						data_list1 = (ArrayList) hshAppStatus.get(key);
						// hshListDD is replaced only when a key matches, so without a match it
						// keeps its previous table.
						hshListDD = hshAppStatus;
						printOut("Adding measures for " + strInfo
								+ " : " + data_list1.toString());
						if (addMeasures){
							addNewMeasure(strInfo, data_list1);}

					}
				}
			}
			// Two -5 values are recorded here regardless of addMeasures.
			if (!flag_DpPck) {
				printOut("hshMetrics is null,so computeMeasure method return -5");
				applist.add(new Double(-5.0));
				applist.add(new Double(-5.0));
				addNewMeasure(applist);
			}
		} catch (Exception e) {
			printOut("Exception in ScpCfDpPkgTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
							"Exception in ScpCfDpPkgTest computeMeasure method"+e.getMessage());
		}

	}

}
