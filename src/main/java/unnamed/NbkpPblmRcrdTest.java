/*
 * Reports NetBackup problem log entries raised since the previous run, as one count measure plus a
 * list of detail lines. computeMeasures derives a time window, builds a bperror -problems command
 * for the detected OS, runs it through a ProblemsReport and turns each returned record into a
 * separator-joined line. startDate carries the end of one run into the next, so consecutive calls
 * cover adjacent windows.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class NbkpPblmRcrdTest extends NetBackupBase {

	String netbackupAdminCMDLocation = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	/**
	 * Grows across runs: every call appends its lines and nothing here clears them.
	 */
	List ddData = new ArrayList();
	Date startDate = null;

	Date endDate = null;
	
	public NbkpPblmRcrdTest(String args[]) {
		super(args);
		System.out.println("[NbkpPblmRcrdTest] test called ");
		netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
		System.out.println("[NbkpPblmRcrdTest] netbackupAdminCMDLocation: "+netbackupAdminCMDLocation);
	}	

	private void log(String str) {
		System.out.println(new Date() + " " + this.getClass().getName() + " " +str);
	}

	public void computeMeasures(Hashtable ht) {
		log("compute measures called");
		isDynamicInfoTest = true;
		EgTesterInfo ti = new EgTesterInfo("agent");
		String ddSeparator1 = ti.getDDSeparator1();
		endDate = new Date();
		String startDateStr ="";
		// The first run looks back five minutes, so an end of 10:05:00 gives a start of 10:00:00.
		// Later runs start where the previous one ended.
		if(startDate == null){
			startDateStr = dateFormat.format(new Date(endDate.getTime() -(5*60*1000)));
		}else {
			startDateStr = dateFormat.format(startDate);
		}
		log("startDateStr:"+startDateStr);
		String endDateStr = dateFormat.format(endDate);
		log("endDateStr:"+endDateStr);
		ProblemsReport problemsReport=new ProblemsReport();
		String cmd="";
		
		if(!meAgentless){
			//	Check OS Name 
			String osName = System.getProperty("os.name");
			if(osName.toLowerCase().contains("windows")){
				problemsReport.osName = "windows";
			} else if(osName.toLowerCase().contains("linux")){
				problemsReport.osName = "linux";
			}else{
				log(osName+" OS not supported");
				return;
			}
				
		} else {
		
			if(alos.equalsIgnoreCase("linux")){
				problemsReport.osName =  "linux";
			}else if(alos.toLowerCase().contains("windows")){
				problemsReport.osName = "windows";
			}else{
				log(alos+" OS not supported");
				return;
			}
			
		}
		
		// Linux prefixes sudo and adds '/' when it is missing; Windows quotes the executable path.
		// -d and -e pass the window bounds in MM/dd/yy HH:mm:ss form.
		if(problemsReport.osName.equalsIgnoreCase("linux")){
			if(netbackupAdminCMDLocation.endsWith("/")){
				cmd ="sudo " +netbackupAdminCMDLocation +"bperror -U -problems -d "+startDateStr+" -e "+endDateStr;
			}else{
				cmd ="sudo " +netbackupAdminCMDLocation +"/bperror -U -problems -d "+startDateStr+" -e "+endDateStr;
			}
		}else {
			if(netbackupAdminCMDLocation.endsWith("/") || netbackupAdminCMDLocation.endsWith("\\")){
				cmd ="\"" +netbackupAdminCMDLocation +"bperror\" -U -problems -d "+startDateStr+" -e "+endDateStr;
			} else {
				cmd ="\"" +netbackupAdminCMDLocation +System.getProperty("file.separator") +"bperror\" -U -problems -d "+startDateStr+" -e "+endDateStr;
			}
		}
		log("cmd:"+cmd);
		problemsReport.setCommand(cmd);
		
		problemsReport.run();
		List<ProblemsRecord> recordList = problemsReport.getRecordList();
		
		for(ProblemsRecord record:recordList){
			// Each detail line is the time, server/client and text, joined by the data separator.
			ddData.add(record.getTime() + ddSeparator1 + record.getServerClient()+ddSeparator1 + record.getText());
		}
		
		ArrayList<Double> measureList = new ArrayList<Double>();
		measureList.add(new Double(recordList.size()));
		
		System.out.println(entity +" measureList " +measureList);
		addNewMeasure(measureList);
		// Set only after the measure is added. A run that returns early for an unsupported OS, or
		// throws before this point, leaves startDate unchanged, so the next window still starts at
		// the older point.
		startDate = endDate;
		
	}
	
	public List getDdData(){
		return ddData;
	}
	
	public static void main(String[] args) {
		NbkpPblmRcrdTest obj = new NbkpPblmRcrdTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
