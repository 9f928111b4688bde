/*
 * Counts NetBackup jobs by completion status over the time since the previous pass and reports one
 * measure per status group. computeMeasures picks the operating system, builds a bperror command
 * for the window from startDate to now, and runs it through BPErrorReader. Each grouped record
 * becomes a delimiter-joined detail string in jobStatusMap, which getJobStatusMap returns. At the
 * end startDate moves to this pass's end, so successive calls cover back-to-back windows.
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

public class NbkpBPErrorTest extends NetBackupBase{

	 String netbackupAdminCMDLocation = null;
	 SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	 Map<String, List<String>> jobStatusMap = null;
	 /**
	  * End of the previous completed pass. While it is null, the window starts five minutes before
	  * now.
	  */
	 Date startDate = null;
	 Date endDate = null;

	 public NbkpBPErrorTest(String urlstr[]){
		 super(urlstr);     
		 System.out.println("[BPErrorTest_ex] test called ");
		 netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
		 System.out.println("[BPErrorTest_ex] netbackupAdminCMDLocation: "+netbackupAdminCMDLocation);

	 }

	 private void log(String str) {
		 System.out.println(new Date() + " " + this.getClass().getName() + " " + str);       
	 }

	 @Override
	 public void computeMeasures(Hashtable params) {    
		 log("compute measures called");
		 isDynamicInfoTest = true;
		 EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
		 String delimiter = egTesterInfo.getDDSeparator1();

		 endDate = new Date();  
		 String startDateStr = null;
		 if(startDate == null){
			 startDateStr = dateFormat.format(new Date(endDate.getTime() - (5 * 60 * 1000)));
		 }else{
			 startDateStr = dateFormat.format(startDate);
		 }
		 log("startDateStr:"+startDateStr);

		 String endDateStr = dateFormat.format(endDate);
		 log("endDateStr:"+endDateStr);

		 BPErrorReader nbkpStatsCheckTest = new BPErrorReader();

		 String osName = "";
		 String command = "";
		 // Agent-based runs check the local os.name, and agentless runs the configured alos. Any
		 // other system is logged and the method returns before startDate is updated.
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

		 // Linux runs the command through sudo, while Windows quotes the program path. A separator
		 // is added only when the location lacks a trailing one, so /opt/bin becomes
		 // /opt/bin/bperror.
		 if(nbkpStatsCheckTest.osName.equalsIgnoreCase("linux")){
			 if(netbackupAdminCMDLocation.endsWith("/")){
				 command = "sudo "+netbackupAdminCMDLocation+"bperror -U -backstat -s info -d "+startDateStr+" -e "+endDateStr;	
			 }else{
				 command = "sudo "+netbackupAdminCMDLocation+"/bperror -U -backstat -s info -d "+startDateStr+" -e "+endDateStr;
			 }
		 }else{
			 if(netbackupAdminCMDLocation.endsWith("/") || netbackupAdminCMDLocation.endsWith("\\")){
				 command = "\""+netbackupAdminCMDLocation+"bperror\" -U -backstat -s info -d "+startDateStr+" -e "+endDateStr;
			 }else{
				 command = "\""+netbackupAdminCMDLocation+System.getProperty("file.separator")+"bperror\" -U -backstat -s info -d "+startDateStr+" -e "+endDateStr;	
			 }
		 }

		 log("cmd:"+command);	 	    
		 nbkpStatsCheckTest.setCommand(command);
		 nbkpStatsCheckTest.run();
		 Map<String, List<BPErrorRecord>> statusMap = nbkpStatsCheckTest.getGroupByStatusMap();
		 jobStatusMap = new TreeMap<String, List<String>>();
		 for(String code:statusMap.keySet()){
			 List<BPErrorRecord> codeList = statusMap.get(code);
			 List<String> jobList = new ArrayList<String>();
			 for(BPErrorRecord rec:codeList){
				 String record = rec.getStatus()+delimiter+rec.getClient()+delimiter+rec.getPolicy()+delimiter+
						 rec.getSchedule()+delimiter+rec.getServer()+delimiter+rec.getTimeCompleted()+
						 delimiter+rec.getReason();
				 jobList.add(record);   
			 }
			 // Blank codes keep their raw key, and others become keys such as "Status Code:0",
			 // which the TreeMap sorts as text.
			 if(code !=null && code.trim().length() > 0){
				 code ="Status Code:"+code;
			 }
			 jobStatusMap.put(code, jobList);
		 }
		 for(String groupCode : jobStatusMap.keySet()){
			 System.out.println("info "+groupCode);
			 ArrayList measureList = new ArrayList();
			 // The measure is the group's record count. For "Status Code:0" the count is reported
			 // and then the details are swapped for an empty list. Replacing an existing key's
			 // value is not a structural change, so the key-set iteration continues undisturbed.
			 int statusCount = jobStatusMap.get(groupCode).size();	
			 measureList.add(new Double(statusCount));    
			 System.out.println(entity+" MeasureList :"+measureList);
			 super.addNewMeasure(groupCode,measureList);    
			 if(groupCode.trim().equalsIgnoreCase("Status Code:0")){
				 ArrayList<String> jobList = new ArrayList<String>();
				 jobStatusMap.put(groupCode, jobList);
			 }

		 }
		 System.out.println("jobStatusMap "+jobStatusMap);
		 // Reached only after a full pass, so the next call starts where this one ended.
		 startDate = endDate;
	 }

	 public Map<String, List<String>> getJobStatusMap(){
		 return jobStatusMap;
	 }

	 /**
	  * Runs one pass from the command line, with args going to the base constructor and an empty
	  * parameter table.
	  */
	 public static void main(String[] args) {
		 NbkpBPErrorTest test = new NbkpBPErrorTest(args);
		 Hashtable<String,Hashtable<String,String>> previousPropList = new Hashtable<String,Hashtable<String,String>>();
		 test.computeMeasures(previousPropList);
	 }
}
