package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/*
	This class is used for executing the  HorizonClientDetails.vbs script and populating the 
	values of each process measures in measureHashtable
*/
public class HorizonClientHelper {

	private static String globalSync = new String("Horizon");
	public String sync = new String("Hrzn");
	public static Hashtable syncHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();

	//hash table to store the measures reported by the script
	public static Hashtable measureHashTable = new Hashtable();	
	private long lastTime = 0;
	private boolean isDebugOn = false;
	String reportingName = "";
	long measurePeriod = 0;
	String cmd = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/HorizonClientDetails.vbs //Nologo";
	EgUtilities util = EgUtilities.createInstance();

	/*
		Assigning values to instance variables
		if syncHash doesn't contain the reportingName then the sync and lastTime is stored in their respective hash against the reportingName
	*/
	public HorizonClientHelper(String rName, long mPeriod) {
		reportingName = rName;
		measurePeriod = mPeriod;
		// Registering a name under the class-wide lock makes every helper for that name end up
		// locking the same sync string.
		synchronized(globalSync){
			if(((String)syncHash.get(reportingName)) == null){
				// A new String instance gives each reporting name its own lock object rather than
				// a shared interned literal.
				String syncTemp = new String(reportingName);
				syncHash.put(reportingName,syncTemp);
				lastTimeHash.put(reportingName,new Long(lastTime));
			}
			sync = (String) syncHash.get(reportingName);
		}
	}

	private void fillObjects(){
		lastTimeHash.put(reportingName,new Long(lastTime));		
	}

	/**
	 * Reloads the last run time from the shared table, since another helper instance may have run
	 * the script since.
	 */
	private void getObjects(){
		Long tempLastTime = (Long)lastTimeHash.get(reportingName);
		if(tempLastTime != null){
			lastTime = tempLastTime.longValue();	
		}				
		sync = (String) syncHash.get(reportingName);
	}

	/*
		Runs the script at most once per measure period; the first element of its output is stored in measureHashTable
	*/
	public void executeVBScript(){
		synchronized(sync){
			try{
				getObjects();
				long nowTime = System.currentTimeMillis();
				// The 0.9 factor tolerates small timing drift; with a 300000 ms period a call
				// 270000 ms or more after the last run executes the script again.
				if( (nowTime - lastTime) < (long)(0.9 * measurePeriod) ){
					return;
				}

				if (isDebugOn) System.err.println("[" + reportingName + "] [HorizonClientHelper] " + "ExecuteCmd start time ->" + new Date());
							
				ArrayList cmdOutList = util.getExecOutputLines(cmd);

				if(isDebugOn) System.out.println("[HorizonClientHelper] cmdOutList : " + cmdOutList);

				// Outputs with fewer than two entries are ignored and lastTime is not advanced, so
				// the next call tries again.
				if(cmdOutList != null && cmdOutList.size() >= 2){

					ArrayList cmdOutLst = (ArrayList) cmdOutList.get(0);

					// if the first element of cmdOutList is null then create an empty ArrayList
					if(cmdOutLst == null){
						cmdOutLst = new ArrayList();
					}		

					//store the measures in measureHashTable against HorizonClientDetails
					measureHashTable.put("HorizonClientDetails",cmdOutLst);
					
					
					if (isDebugOn) System.err.println("[" + reportingName + "] [HorizonClientHelper] " + "ExecuteCmd end time ->" + new Date());

					// Only a successful run updates the shared time.
					lastTime = nowTime;
					fillObjects();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}	
}
