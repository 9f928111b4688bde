/*
 * Reads five bind-rate counters of the DirectoryServices NTDS instance through EgJNIUtil and adds
 * them as one measure list in counter order. It reads from the local host when an agent is
 * deployed, or from targetHost over perfmon when agentless. Hosts whose OS name marks an older
 * Windows release are skipped. A missing counter matrix ends the run through stopTest, which
 * discards the EgJNIUtil so the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
*	Computes the AD directory service bind measures.
*/
public class ADDirSerBindTest extends GenericTest
{
	private String 		osName 		= "";
	private EgJNIUtil 	egPerfUtil	= null;
	
	private static final  String object = "DirectoryServices";
	private static final  String [] instances = { "NTDS"};
	/**
	 * The order here fixes the column order of the value matrix and so of the measures.
	 */
	private static final  String [] counters = { "NTLM Binds/sec", "Simple Binds/sec", "External Binds/sec", 
		"Fast Binds/sec", "Negotiated Binds/sec" };

	public ADDirSerBindTest(String[] optArgs)
	{
		super(optArgs);
		setMeasureCount(5);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arg)
	{
		try {
			double [][] valueMatrix = null;
			ArrayList measurList = null;
			
			if (!meAgentless) { //agent deployed
				osName = System.getProperties().getProperty ("os.name");
				if(!IsIt2008OS(osName)) {
					return;			//not supported
				}
				if (egPerfUtil == null)
	 				egPerfUtil = new EgJNIUtil ();
	 			
	 			valueMatrix = egPerfUtil.getCounterValue(object, instances, counters);
	 			
			} else if (this.isPerfmon) {		//agentless
				checkNbt();
				// Agentless collection needs nbtName from checkNbt; without it the collector is
				// stopped and nothing is added.
				if((nbtName == null) || (nbtName.length() == 0)) {
					System.out.println("[ADDirSerBindTest] Failed to get NbtName for : " + this.targetHost);
	 				stopTest();
	 				return;
	 			}
				osName = alos;
				if(!IsIt2008OS(osName)) {
					return;			//not supported
				}	
	 			if (egPerfUtil == null){
	 				EgJNIUtil.isHostAvailable(nbtName);
	 				egPerfUtil = new EgJNIUtil ();
	 			}
	 			valueMatrix = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
			}
			// Also reached when agentless without perfmon, since valueMatrix is then never set.
			if (valueMatrix == null) {
	 			stopTest();
	 			return;
	 		}

			measurList = new ArrayList ();
			double ntlm_bind=-5;
			double smpl_bind=-5;
			double extrnl_bind=-5;
			double fast_bind=-5;
			double neg_bind=-5;
			
			// Row 0 is the single NTDS instance; negative readings are reported as -5.
			ntlm_bind=(valueMatrix[0][0] < 0) ? -5 : valueMatrix[0][0];
			smpl_bind=(valueMatrix[0][1] < 0) ? -5 : valueMatrix[0][1];
			extrnl_bind=(valueMatrix[0][2] < 0) ? -5 : valueMatrix[0][2];
			fast_bind=(valueMatrix[0][3] < 0) ? -5 : valueMatrix[0][3];
			neg_bind=(valueMatrix[0][4] < 0) ? -5 : valueMatrix[0][4];
			
			measurList.add(new Double (ntlm_bind) );
			measurList.add(new Double (smpl_bind) );
			measurList.add(new Double (extrnl_bind) );
			measurList.add(new Double (fast_bind) );
			measurList.add(new Double (neg_bind) );
			
			addNewMeasure(measurList);
		} catch (Exception ex) {
			System.out.println("Exception occured while [ADDirSerBindTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
		} 
	}
	
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop ();
		}
		egPerfUtil = null;
	}
	
	private boolean IsIt2008OS(String osVersion) {
		boolean is2008OSVersion = true;
		
		// A missing OS name is treated as supported. Otherwise a lower-cased name containing
		// "2003", "2000", "xp" or "nt" anywhere is rejected.
		if((osVersion == null) || (osVersion.length() <= 0)) return is2008OSVersion;
		
		osVersion=osVersion.toLowerCase().trim();
		if(osVersion.indexOf("2003")>-1)
			is2008OSVersion=false;
		else if(osVersion.indexOf("2000")>-1)
			is2008OSVersion=false;
		else if(osVersion.indexOf("xp")>-1)
			is2008OSVersion=false;
		else if(osVersion.indexOf("nt")>-1)
			is2008OSVersion=false;
		
		return is2008OSVersion;
	}
}
