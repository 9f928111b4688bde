/*
 * Reports NetBackup backup images from the last five minutes, grouped by schedule type.
 * computeMeasures chooses the operating system, builds a bpimagelist command for that window, and
 * runs it through ClientBackupReport. For each schedule type it stores the records as
 * delimiter-joined strings in bkpReportMap, which getBkpReportMap returns, while summing the file,
 * kilobyte and on-hold counts. It then adds one four-value measure per schedule type, in the
 * sorted key order of the TreeMap.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NbkpClientBkpRpt extends NetBackupBase{
	
	String netbackupAdminCMDLocation = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	Map<String, List<String>> bkpReportMap = null;
	
	public NbkpClientBkpRpt(String[] urlstr) {
		super(urlstr);
		 System.out.println("[NbkpClientBkpRpt] test called ");
		 netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
		 System.out.println("[NbkpClientBkpRpt] netbackupAdminCMDLocation: "+netbackupAdminCMDLocation);		 
	}
	
	 private void log(String str) {
		 System.out.println(new Date() + " " + this.getClass().getName() + " " + str);       
	 }
	 
	 public Map<String, List<String>> getBkpReportMap() {
		 return bkpReportMap;
	 }

	 @Override
	 public void computeMeasures(Hashtable params) {    
		    log("compute measures called");
			isDynamicInfoTest = true;
			EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
			String delimiter = egTesterInfo.getDDSeparator1();

			// startDate is a local that stays null, so every call uses a five-minute window ending
			// now, not one continuing from the previous call.
			Date startDate = null;
			Date endDate = new Date();	
			String startDateStr = null;
			if(startDate == null){
				startDateStr = dateFormat.format(new Date(endDate.getTime() - (5 * 60 * 1000)));
			}else{
				startDateStr = dateFormat.format(startDate);
			}
			log("startDateStr:"+startDateStr);
		    String endDateStr = dateFormat.format(endDate);
		    log("endDateStr:"+endDateStr);		
			
			ClientBackupReport nbkpStatsCheckTest = new ClientBackupReport();
			
			String osName = "";
			String command = "";
			// Agent-based runs use the local os.name, and agentless runs the configured alos. Any
			// other system is logged and the method returns, leaving bkpReportMap as the last call
			// set it (null before any).
			if(!meAgentless){
				osName = System.getProperty("os.name");
				if(osName.toLowerCase().contains("windows")){
					nbkpStatsCheckTest.osName = "windows";
				} else if(osName.toLowerCase().contains("linux")){
					nbkpStatsCheckTest.osName = "linux";	
				}else{
					log(osName+" OS not supported");
					return;
				}
				
			}else{			
				if(alos.equalsIgnoreCase("linux")){
					nbkpStatsCheckTest.osName = "linux";
				}else if(alos.toLowerCase().contains("windows")){
					nbkpStatsCheckTest.osName = "windows";
				}else{
					log(alos+" OS not supported");
					return;
				}
			}
			
			// Linux runs bpimagelist through sudo, while Windows quotes the path. A separator is
			// inserted only when the location lacks a trailing one.
			if(nbkpStatsCheckTest.osName.equalsIgnoreCase("linux")){
				if(netbackupAdminCMDLocation.endsWith("/")){
					command = "sudo "+netbackupAdminCMDLocation+"bpimagelist -U -d "+startDateStr+" -e "+endDateStr;
				}else{
					command = "sudo "+netbackupAdminCMDLocation+"/bpimagelist -U -d "+startDateStr+" -e "+endDateStr;
				}				
			}else{
				if(netbackupAdminCMDLocation.endsWith("/") || netbackupAdminCMDLocation.endsWith("\\")){
					command = "\""+netbackupAdminCMDLocation+"bpimagelist\" -U -d "+startDateStr+" -e "+endDateStr;
				}else{
					command = "\""+netbackupAdminCMDLocation+System.getProperty("file.separator")+"bpimagelist\" -U -d "+startDateStr+" -e "+endDateStr;
				}
			}
			log("cmd:"+command);	 	    
		    nbkpStatsCheckTest.setCommand(command);
		    nbkpStatsCheckTest.run();
		    Map<String, List<ClientBackupRecord>> bkpReportSchedTypeMap = nbkpStatsCheckTest.getGroupBySchedTypeMap();
		    bkpReportMap = new TreeMap<String, List<String>>();
		    // These maps get exactly the keys put into bkpReportMap, so the lookups in the measure
		    // loop below always find a value.
		    Map<String, Double> fileMap = new TreeMap<String, Double>();
		    Map<String, Double> kbMap = new TreeMap<String, Double>();
		    Map<String, Double> onHoldMap = new TreeMap<String, Double>();
		    for(String schedType:bkpReportSchedTypeMap.keySet()){
		    	List<ClientBackupRecord> schedRecList = bkpReportSchedTypeMap.get(schedType);
		    	List<String> rptsList = new ArrayList<String>();
		    	// Per-type totals are summed as Long and converted to Double for the measure list.
		    	Long files = 0L;
		    	Long kb = 0L;
		    	Long onHold = 0L;
		    	for(ClientBackupRecord rec:schedRecList){
		    		String record = rec.getBackedUp()+delimiter+rec.getExpires()+delimiter+rec.getFiles()+
		    				delimiter+rec.getKb()+delimiter+rec.getC()+delimiter+rec.getOnHold()+delimiter+rec.getPolicy();
		    		rptsList.add(record);
		    		files = files + rec.getFiles();
		    		kb = kb + rec.getKb();
		    		onHold = onHold + rec.getOnHold();
		    	}
		    	bkpReportMap.put(schedType, rptsList);
		    	fileMap.put(schedType, new Double(files.longValue()));
		    	kbMap.put(schedType, new Double(kb.longValue()));
		    	onHoldMap.put(schedType, new Double(onHold.longValue()));
		    }		    
		    // Measures go in a fixed order: total files, total kilobytes, total on-hold, then
		    // record count. Example: two records with files 10 and 5, kb 100 and 50, and on-hold 0
		    // and 1 give [15.0, 150.0, 1.0, 2.0].
		    for(String groupCode : bkpReportMap.keySet()){
				ArrayList measureList = new ArrayList();
				int statusCount = bkpReportMap.get(groupCode).size();	
				measureList.add(fileMap.get(groupCode));
				measureList.add(kbMap.get(groupCode));
				measureList.add(onHoldMap.get(groupCode));
				measureList.add(new Double(statusCount));
				System.out.println(entity+" measureList "+measureList);
				super.addNewMeasure(groupCode,measureList);    
			}		    		    
	}
	
	
	/**
	 * Runs one pass from the command line, with args going to the base constructor and an empty
	 * parameter table.
	 */
	public static void main(String[] args) {
		 NbkpClientBkpRpt test = new NbkpClientBkpRpt(args);
		 Hashtable<String,Hashtable<String,String>> previousPropList = new Hashtable<String,Hashtable<String,String>>();
		 test.computeMeasures(previousPropList);
	}

}
