/*
 * Reads Outlook add-in events from guests that use a wmi or tcp inside view and for which
 * isOperatingSystem(0) holds. For each such guest it loads the last processed event record ID from
 * an ini file, and it asks the guest for the newest ID. It saves the newest ID, then fetches the
 * events between the two IDs. The fetched output goes to
 * VmgOutlookAddinTestHelper.parseWindowsOutput, which produces the measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgOutlookAddinTest extends VmgTestBase {
	
	/**
	 * Java evaluates this initializer after the superclass constructor returns, so the path uses
	 * reportingName as the base class left it.
	 */
	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/vmgoutlookaddintest_" + reportingName + ".ini";
	/**
	 * The ini file holds one key per VM name under this section, and each value is the last event
	 * record ID seen.
	 */
	public static String section = "EVENT_RECORD_ID";
    public static IniFile systemBootTimeIniObj = null;
    public static Hashtable ddHash = new Hashtable();
    
    public VmgOutlookAddinTest(String[] args) {
			super(args);
			setMeasureCount(measureCount);
	}
    
    public void computeMeasuresFor(VmGuest v) {
        
    	CommandInfo commandinfo = null;
        ArrayList result = null;
        try {
            systemBootTimeIniObj = new IniFile(installdir, true);
            if (systemBootTimeIniObj == null) {            	
            	return;
            }
            	
            String vmname = v.getVmName();
            String descriptor = getDescriptorToReport(v);
            int previousvalue = 0;
            
            if((v.getInsideView().equalsIgnoreCase("wmi") || v.getInsideView().equalsIgnoreCase("tcp"))
            		&& v.isOperatingSystem(0)){
            	
            	String tmp_str = systemBootTimeIniObj.getValue(section, vmname);
            	if(tmp_str != null && tmp_str.trim().length() > 0){
            		// With no stored entry, the previous ID is 0. A non-numeric entry throws, and
            		// the outer catch skips this guest.
            		previousvalue = Integer.parseInt(tmp_str.trim());
            	}
            	
            	commandinfo = (CommandInfo) VmCommands.getVmgOutlookAddinTestCommandForLastEvent(v);
            	result = (ArrayList) getVmgTestResult(v, commandinfo);
            	int lastevent = parseLastEventId(result);
            	
            	// A descriptor without "_on_" means no logged-in user. The method returns before
            	// saving, so the stored ID stays unchanged for the next run.
            	if(descriptor.indexOf("_on_") == -1){
            		System.out.println("[VmgOutlookAddinTest] VM: " + vmname + " No user is logged in. So return.");
            		return;
            	}
            	            	
            	tmp_str = Integer.toString(lastevent);
            	// The newest ID is saved before the range query, so the next run starts from
            	// lastevent even if the fetch below fails.
            	systemBootTimeIniObj.setValue(section, vmname, tmp_str);
            	systemBootTimeIniObj.saveFile();	            	            	            
            	
            	commandinfo = (CommandInfo) VmCommands.getVmgOutlookAddinTestCommand(v, previousvalue, lastevent);
                result = (ArrayList) getVmgTestResult(v, commandinfo);
            }
            
            Hashtable hashtable = new Hashtable();
    		hashtable.put("vmg", v);
    		VmgOutlookAddinTestHelper helper = new VmgOutlookAddinTestHelper(this);
    		
    		// For guests outside the wmi/tcp branch, result stays null when passed on.
    		if(v.isOperatingSystem(0)){
    			helper.parseWindowsOutput(hashtable,result,descriptor);
    		}
    		      
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    public boolean parse(ArrayList arraylist, Hashtable hashtable) {
		return true;
	}
    
    public void freeTest() {
        ddHash = new Hashtable();
    }
    
    /**
     * Returns the ID from the first non-blank line containing <EventRecordID>, so
     * "<EventRecordID>42</EventRecordID>" gives 42. Returns 0 when there is no such line, when the
     * output is empty, or when the text between the tags does not parse.
     */
    public int parseLastEventId(ArrayList result){
    	
    	int eventid = 0;
    	
    	try{
    	if(result == null || result.size() == 0){
    		return eventid;
    	}
    	int result_size = result.size();
    	for(int i = 0; i < result_size; i++){
    		String tmp_str = (String)result.get(i);
    		if(tmp_str == null || tmp_str.trim().length() == 0){
    			continue;
    		}
    		int index = tmp_str.indexOf("<EventRecordID>");
    		if(index >= 0){
    			String Id = tmp_str.substring(index + "<EventRecordID>".length(), tmp_str.indexOf("</EventRecordID>"));
    			if(Id != null && Id.trim().length() > 0){
    				eventid = Integer.parseInt(Id.trim());
    			}
    			break;
    		}
    	}
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return eventid;
    }
}
