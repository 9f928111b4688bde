package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class implements the NT replication  performance monitor.
 */

public class ReplicationTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null; //Perfmon JNI library
	private static String object = "NTDS";
	private static String ctrs[] = { "DRA Inbound Objects Applied/sec",
			"DRA Inbound Properties Applied/sec",
			"DRA Inbound Objects Filtered/sec",
			"DRA Inbound Properties Filtered/sec",
			"DRA Outbound Objects Filtered/sec",
			"DRA Pending Replication Synchronizations" };
	private static int in_Obj_Appld_rate_Index = 0, in_Prop_Appld_rate_Index = 1, in_Obj_Filtrd_rate_Index = 2, in_Prop_Filtrd_rate_Index = 3, out_Obj_Filtrd_rate_Index = 4, pending_Rep_Sync_Index = 5;
	
	private String index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator); //Index support

	private String osName = ""; //host O/S name


	/**
	 * Construct the argument list required by the next level parent class
	 * (GenericTest)
	 * 
	 * @params args ORIGINAL argument list provided to main().
	 *          Note that this is NOT the same as super class. This check will be
	 *          repeated at every level (e.g. OracleTest is a sublass of
	 *          GenericTest)
	 */
	public ReplicationTest(String args[]) {
		super(args);
		isDynamicInfoTest = true;
		setMeasureCount(6);

		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-host"))
				this.targetHost = args[++i];
			else if (args[i].equalsIgnoreCase("-port"))
				this.portNo = args[++i];
		}
	} 

	/**
	 * Collect the replication counters and add them as a new measure.
	 */
	public void computeMeasures(Hashtable arguments) {
		initTest();
		double arr[] = null;
		if (this.isPerfmon) {

			checkNbt();
			if (nbtName == null) {
				// This is perfmon, if we get null, nbt has failed, quit right away...
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				updateAllResultSets();
				return;
			}
			osName = alos;
			if (0 != 0) {
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			if (egPerfUtil != null) {
				arr = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
			}
		} else 		if (!this.meAgentless) {
            //got to check for admin shares access
            //for now, jus do a agentless win os helper to get the os type
            osName = System.getProperties().getProperty("os.name");
            WindowsOsHelper winOsHelper = new WindowsOsHelper(this.reportingName, this.meAgentless);
            String operatingSystem = winOsHelper.setOs();
            if (operatingSystem != null && operatingSystem.trim().length() > 0) osName = operatingSystem.trim();
            if (0 != 0) {
                stopTest();
                return;
            }

            //reusing egperfutil for local too!!
            if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
            if (egPerfUtil != null) {
                arr = egPerfUtil.getCounterValue(object, ctrs);
            }
		}
		if(arr == null || (arr != null && arr.length < 6)){
			stopTest();
			updateAllResultSets();
			return;
		}
		double in_OA = ((arr[in_Obj_Appld_rate_Index] < 0) ? -1 : arr[in_Obj_Appld_rate_Index]);
		double in_PA = ((arr[in_Prop_Appld_rate_Index] < 0) ? -1 : arr[in_Prop_Appld_rate_Index]);
		double in_OF = ((arr[in_Obj_Filtrd_rate_Index] < 0) ? -1 : arr[in_Obj_Filtrd_rate_Index]);
		double in_PF = ((arr[in_Prop_Filtrd_rate_Index] < 0) ? -1 : arr[in_Prop_Filtrd_rate_Index]);
		double out_OF = ((arr[out_Obj_Filtrd_rate_Index] < 0) ? -1 : arr[out_Obj_Filtrd_rate_Index]);
		int pend_Rep_Sync = (int) ((arr[pending_Rep_Sync_Index] < 0) ? -1 : arr[pending_Rep_Sync_Index]);

		ArrayList mlist = new ArrayList();
		mlist.add(new Double(in_OA));
		mlist.add(new Double(in_PA));
		mlist.add(new Double(in_OF));
		mlist.add(new Double(in_PF));
		mlist.add(new Double(out_OF));
		mlist.add(new Double(pend_Rep_Sync));
		addNewMeasure(mlist);
	}
	
	
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}

		egPerfUtil = null;
	}

	public static void main(String args[]) {
		ReplicationTest repPer = new ReplicationTest(args);
		repPer.executeTest();
	}

}
