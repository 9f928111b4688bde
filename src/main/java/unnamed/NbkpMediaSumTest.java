/*
 * Runs the NetBackup bpmedialist summary command, turns its per-server output into measures and
 * keeps per-server detail lists. computeMeasures picks an OS flavour, builds the command line from
 * the configured admin-command directory, hands it to a MediaSummaryReport and then walks the
 * report's server-keyed records. For each server it reports nine numbers through addNewMeasure and
 * stores indexed media lines in the two maps, which the getters expose after a run.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NbkpMediaSumTest extends NetBackupBase {

	String netbackupAdminCMDLocation = null;
	
	/**
	 * Keyed by server, and a TreeMap keeps the keys sorted. Each run replaces the entry for every
	 * server it sees but never removes one, so a server missing from a later run keeps its old
	 * list.
	 */
	Map<String, List<String>> activeMediaDDMap = new TreeMap<String, List<String>>();
	Map<String, List<String>> nonActiveMediaDDMap = new TreeMap<String, List<String>>();

	public NbkpMediaSumTest(String args[]) {
		super(args);
		System.out.println("[NbkpMediaSumTest] test called ");
		// Read once here; every later run of computeMeasures builds its command from this
		// directory.
		netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
		System.out.println("[NbkpMediaSumTest] netbackupAdminCMDLocation: "+netbackupAdminCMDLocation);
	}	

	private void log(String str) {
		System.out.println(new Date() + " " + this.getClass().getName() + " " +str);
	}

	public void computeMeasures(Hashtable ht) {
		log("compute measures called");
		isDynamicInfoTest = true;
		EgTesterInfo ti = new EgTesterInfo("agent");
		String ddSeparator1 = ti.getDDSeparator1();
		MediaSummaryReport mediaSummReport=new MediaSummaryReport();
		String cmd="";
		
		// With a local agent the JVM's own OS decides; agentless, the configured alos value
		// decides. Anything other than Windows or Linux ends the run with no measures and leaves
		// both maps as they were.
		if(!meAgentless){
			//	Check OS Name 
			String osName = System.getProperty("os.name");
			if(osName.toLowerCase().contains("windows")){
				mediaSummReport.osName = "windows";
			} else if(osName.toLowerCase().contains("linux")){
				mediaSummReport.osName = "linux";
			}else{
				log(osName+" OS not supported");
				return;
			}
				
		} else {
			if(alos.equalsIgnoreCase("linux")){
				mediaSummReport.osName =  "linux";
			}else if(alos.toLowerCase().contains("windows")){
				mediaSummReport.osName = "windows";
			}else{
				log(alos+" OS not supported");
				return;
			}
		}
		
		// Linux runs the tool through sudo and adds '/' when it is missing, so /opt/nb/admincmd
		// gives 'sudo /opt/nb/admincmd/bpmedialist -summary'. Windows wraps the whole executable
		// path in quotes so a directory with spaces stays one token.
		if(mediaSummReport.osName.equalsIgnoreCase("linux")){
			if(netbackupAdminCMDLocation.endsWith("/")){
				cmd ="sudo " +netbackupAdminCMDLocation +"bpmedialist -summary";
			}else{
				cmd ="sudo " +netbackupAdminCMDLocation +"/bpmedialist -summary";
			}
		}else {
			if(netbackupAdminCMDLocation.endsWith("/") || netbackupAdminCMDLocation.endsWith("\\")){
				cmd ="\"" +netbackupAdminCMDLocation +"bpmedialist\" -summary";
			} else {
				cmd ="\"" +netbackupAdminCMDLocation +System.getProperty("file.separator") +"bpmedialist\" -summary";
			}
		}
		log("cmd:"+cmd);
		mediaSummReport.setCommand(cmd);
		
		mediaSummReport.run();
		
		Map<String,MediaSummaryRecord> groupByServerMap = mediaSummReport.getGroupByServerMap();
		Set<String> keyList = groupByServerMap.keySet();
		for(String key:keyList){
			
			ArrayList<Double> measureList = new ArrayList<Double>();
			
			MediaSummaryRecord MediaSummaryRecord=groupByServerMap.get(key);
			System.out.println(entity +" MediaSummaryRecord record ::" +MediaSummaryRecord);
			
			// The order of these adds fixes the measure order: seven counters from the record,
			// then the sizes of the active and non-active media lists.
			measureList.add(new Double(MediaSummaryRecord.getFull()));
			measureList.add(new Double(MediaSummaryRecord.getSuspended()));
			measureList.add(new Double(MediaSummaryRecord.getFrozen()));
			measureList.add(new Double(MediaSummaryRecord.getImported()));
			measureList.add(new Double(MediaSummaryRecord.getWorm()));
			measureList.add(new Double(MediaSummaryRecord.getBeMedia()));
			measureList.add(new Double(MediaSummaryRecord.getEncrypted()));
			measureList.add(new Double(MediaSummaryRecord.getActiveMediaList().size()));
			measureList.add(new Double(MediaSummaryRecord.getNonActiveMediaList().size()));

			System.out.println(entity +" measureList " +measureList);
			addNewMeasure(key, measureList);
			
			List<String> activeMediaDDList = new ArrayList<String>();
			// Each line is the position, the data separator, then the media text. indexOf returns
			// the first match, so duplicate media strings all get the index of their first
			// occurrence.
			for(String MediaRecord: MediaSummaryRecord.getActiveMediaList()){
				activeMediaDDList.add(MediaSummaryRecord.getActiveMediaList().indexOf(MediaRecord) +ddSeparator1 +MediaRecord);
			}
			
			List<String> nonactiveMediaDDList = new ArrayList<String>();
			for(String MediaRecord: MediaSummaryRecord.getNonActiveMediaList()){
				nonactiveMediaDDList.add(MediaSummaryRecord.getNonActiveMediaList().indexOf(MediaRecord) +ddSeparator1 +MediaRecord);
			}
			activeMediaDDMap.put(key, activeMediaDDList);
			nonActiveMediaDDMap.put(key, nonactiveMediaDDList);
		}
		
	}
	
	public Map<String,List<String>> getActiveMediaDDMap(){
		return activeMediaDDMap;
	}
	
	public Map<String,List<String>> getNonActiveMediaDDMap(){
		return nonActiveMediaDDMap;
	}
	
	public static void main(String[] args) {
		NbkpMediaSumTest obj = new NbkpMediaSumTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
