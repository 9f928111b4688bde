/*
 * Runs a PowerShell script that reports subscription provisioning counts for a Microsoft 365
 * tenant and turns its standard output into measures. The constructor reads the Write_CSV and
 * Tenant_Name parameters. computeMeasures then resolves the initial domain once, clears the
 * per-SKU detail tables, builds and runs the script command, and parses each output line by its
 * prefix. "MeasureCnt" lines give five counts per subscription, which are stored in measure_ht and
 * reported through addNewMeasure; the five "...DD" prefixes fill matching tables keyed by SKU. The
 * static getUIName maps raw names to display names through a static cache loaded from
 * eg_tests.ini.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class O365SrvPrvStats extends EXOBaseTest{

	/**
	 * Maps a subscription display name to its list of five Double counts; a name parsed twice
	 * keeps the last list, and every key is reported at the end of computeMeasures.
	 */
	public Hashtable measure_ht = new Hashtable();

	/**
	 * Static cache from raw name to display name, filled from the O365_Subscriptions section of
	 * eg_tests.ini and shared by all instances; once it holds entries, getUIName never reloads it.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	/**
	 * Detail tables keyed by display SKU ID; each value is a list of "id~!~part~!~count" strings,
	 * so a repeated ID appends to its list rather than overwriting it. freetest replaces all five
	 * at the start of each run.
	 */
	public Hashtable PendingActivationDD_ht = new Hashtable();
	public Hashtable PendingProvisionDD_ht = new Hashtable();
    public Hashtable PendingInputDD_ht = new Hashtable();
    public Hashtable Success_ht = new Hashtable();
    public Hashtable Disabled_ht = new Hashtable();
 
    
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain="";
	String tenantName = "none";
	
	static String Tag="O365_Subscriptions";
	private static StringTokenizer st;
	/**
	 * Time of the last ini load in milliseconds; it starts at 0, so the first lookup sees a large
	 * gap and is allowed to load.
	 */
	private static long PreviousTime;
	/**
	 * Passed verbatim as the script's last argument; "False" unless Write_CSV is set.
	 */
	String writeCSV;
	public O365SrvPrvStats(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true;
		O365_domain="";
		// A missing or blank Write_CSV falls back to "False".
		String csvFlag = getValueForParam("Write_CSV");
		if(csvFlag == null || csvFlag.trim().length() <= 0)
			writeCSV = "False";
		else
			writeCSV = csvFlag;
		
		tenantName = getValueForParam("Tenant_Name");
		// Blank, missing or "none" in any case all normalise to "none", which computeMeasures
		// treats as no tenant configured.
		if(tenantName != null &&  tenantName.trim().length() !=0 && (!tenantName.trim().equalsIgnoreCase("none")) )
			tenantName = tenantName.trim();
		else
			tenantName = "none";
	}
	
	@Override
	public void computeMeasures(Hashtable iniFileInfo_ht) {
		// A configured tenant stands for certificate-based authentication, which this test rejects
		// with a message and no measures.
		if(!tenantName.equalsIgnoreCase("none")) {
			System.err.println("[O365SrvPrvStats] - O365 Service Provisioning Status test is not supported in cert based authentication approach, please exclude the test");
			return;
		}
    	
    	// The initial domain is looked up only while the cached value is empty; an empty result
    	// ends the run, and the next run tries again.
    	if(O365_domain==null || O365_domain.equals("")) {
    		O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,domainUser, domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
    		if(O365_domain.length() == 0) {
    			logToErrorFile("ERROR", entity, "O365SrvPrvStats - Please check the o365 credentials");
    			return;
    		}
    	}
    		// The detail tables are cleared before parsing so SKUs from the previous run do not
    		// carry over.
    		this.freetest();	
    		O365provStatCSV();

		try{
			// The command becomes powershell.exe "<install>\lib\O365ProvisioningStatus.ps1"
			// followed by user, encrypted password, proxy user, encrypted proxy password,
			// reporting name and CSV flag; the quote opened on the command line closes right after
			// the script path.
			String scriptCmnd = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvisioningStatus.ps1\" " + xchngUserName + " "+O365Util.O365Encrypt(xchngPwd)+
					                " "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName +" "+writeCSV;
			
			// With signed scripts enabled, the same arguments go to the copy under
			// bin/PSSignedScripts.
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptCmnd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365ProvisioningStatus.ps1\" " + xchngUserName + " "+O365Util.O365Encrypt(xchngPwd)+
		                " "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName  +" "+writeCSV;
			}
			
			String command = "powershell.exe \"" + scriptCmnd;
			
			// Only when domain user, password and name are all set is the script launched through
			// runAs with -file instead of directly.
			if (!domainUser.equalsIgnoreCase("none") 
					&& !domainPwd.equalsIgnoreCase("none") 
					&& !domainName.equalsIgnoreCase("none")){
				command  = runAs + " \"-file "  +  scriptCmnd + "\"" ;
			}
			
			// The result is read as a two-item list, index 0 holding standard output lines and
			// index 1 error lines; any other shape adds no measures.
			ArrayList output_ar = egUtil.getSyncExecOutputLinesForPSCommand(command);
			
			if(output_ar != null && output_ar.size()==2){
				
				ArrayList error_ar  = (ArrayList)output_ar.get(1);
				// Script errors are printed but do not stop parsing of whatever output was
				// produced.
				if (error_ar!= null && error_ar.size() > 0){
					System.err.println("[O365SrvPrvStats]: Error occured in powershell script"+error_ar);
				}
				output_ar = (ArrayList)output_ar.get(0);
				
				if(output_ar != null && output_ar.size()!=0) {
					String line="";
					for(int i=0; i<output_ar.size(); i++){
						line = output_ar.get(i).toString();
						// A MeasureCnt line holds six tokens per subscription after its first "~":
						// a label, then success, not-success, total active user, pending
						// activation and disabled counts. A record with fewer tokens throws
						// NoSuchElementException, which reaches the outer catch.
						if(line.startsWith("MeasureCnt")){
							line = line.substring(line.indexOf("~")+1).trim();
							st = new StringTokenizer(line, "~");
							while(st.hasMoreTokens()){
								String temp = st.nextToken().trim();
								temp = temp.substring(temp.indexOf(":")+1);
								double IsSuccess = util.toDouble(st.nextToken());
								double NotSuccess = util.toDouble(st.nextToken());
					            double TotalActiveUser = util.toDouble(st.nextToken());
					            double PendingActivation =util.toDouble(st.nextToken());
					            double Disable =util.toDouble(st.nextToken());
					            // The label loses text up to a colon twice before lookup, e.g.
					            // "A:B:C" becomes "B:C" and then "C"; a label with no colon passes
					            // through unchanged because indexOf returns -1.
					            String MeasureName=getUIName(temp.substring(temp.indexOf(":")+1),measurePeriod);
								// The values are positional, so this order decides which count
								// lands in which measure slot.
								ArrayList vals = new ArrayList();
								vals.add(new Double(IsSuccess));
								vals.add(new Double(NotSuccess));
								vals.add(new Double(TotalActiveUser));
								vals.add(new Double(PendingActivation));
								vals.add(new Double(Disable));
								measure_ht.put(MeasureName,vals);
							}
						}
						// Each DD record is three tokens: a SKU ID with a prefix up to its first
						// colon, a part number and a count. ID and part number both go through
						// getUIName, while the count stays text.
						if(line.startsWith("PendingActivationDD") ){
							line = line.substring(line.indexOf("~")+1).trim();
							st = new StringTokenizer(line, "~");
							while(st.hasMoreTokens()){
								String SKU_ID = st.nextToken();
								String SKU_PART_NUMBER = st.nextToken();
								String Count = st.nextToken();
								SKU_ID = SKU_ID.substring(SKU_ID.indexOf(":")+1);
								SKU_ID = getUIName(SKU_ID,measurePeriod);
								SKU_PART_NUMBER=getUIName(SKU_PART_NUMBER, measurePeriod);
								// For example, ID "S", part "P" and count "3" give "S~!~P~!~3".
								String HashMap_Value = SKU_ID+"~!~"+SKU_PART_NUMBER+"~!~"+Count;
								if(PendingActivationDD_ht.containsKey(SKU_ID)){
									ArrayList temp =(ArrayList) PendingActivationDD_ht.get(SKU_ID);
									temp.add(HashMap_Value);
								}else{
									ArrayList temp = new ArrayList();
									temp.add(HashMap_Value);
									PendingActivationDD_ht.put(SKU_ID, temp);
								}
							}	
						}
						// Same three-token layout as PendingActivationDD, stored in
						// PendingProvisionDD_ht.
						if(line.startsWith("PendingProvisionDD") ){
							line = line.substring(line.indexOf("~")+1).trim();
							st = new StringTokenizer(line, "~");
							while(st.hasMoreTokens()){
								String SKU_ID = st.nextToken();
								String SKU_PART_NUMBER = st.nextToken();
								String Count = st.nextToken();
								SKU_ID = SKU_ID.substring(SKU_ID.indexOf(":")+1);
								SKU_ID = getUIName(SKU_ID,measurePeriod);
								SKU_PART_NUMBER=getUIName(SKU_PART_NUMBER, measurePeriod);
								String HashMap_Value = SKU_ID+"~!~"+SKU_PART_NUMBER+"~!~"+Count;
								if(PendingProvisionDD_ht.containsKey(SKU_ID)){
									ArrayList temp =(ArrayList) PendingProvisionDD_ht.get(SKU_ID);
									temp.add(HashMap_Value);
								}else{
									ArrayList temp = new ArrayList();
									temp.add(HashMap_Value);
									PendingProvisionDD_ht.put(SKU_ID, temp);
								}
								
							}
						}
						// Same layout again, stored in PendingInputDD_ht.
						if(line.startsWith("PendingInputDD") ){
							line     = line.substring(line.indexOf("~")+1).trim();
							st = new StringTokenizer(line, "~");
							while(st.hasMoreTokens()){
								String SKU_ID = st.nextToken();
								String SKU_PART_NUMBER = st.nextToken();
								String Count = st.nextToken();
								SKU_ID = SKU_ID.substring(SKU_ID.indexOf(":")+1);
								SKU_ID = getUIName(SKU_ID,measurePeriod);
								SKU_PART_NUMBER=getUIName(SKU_PART_NUMBER, measurePeriod);
								String HashMap_Value = SKU_ID+"~!~"+SKU_PART_NUMBER+"~!~"+Count;
								if(PendingInputDD_ht.containsKey(SKU_ID)){
									ArrayList temp =(ArrayList) PendingInputDD_ht.get(SKU_ID);
									temp.add(HashMap_Value);
								}else{
									ArrayList temp = new ArrayList();
									temp.add(HashMap_Value);
									PendingInputDD_ht.put(SKU_ID, temp);
								}
							}
						}
						// Same layout, stored in Success_ht.
						if(line.startsWith("SuccessDD") ){
							line     = line.substring(line.indexOf("~")+1).trim();
							st = new StringTokenizer(line, "~");
							while(st.hasMoreTokens()){
								String SKU_ID = st.nextToken();
								String SKU_PART_NUMBER = st.nextToken();
								String Count = st.nextToken();
								SKU_ID = SKU_ID.substring(SKU_ID.indexOf(":")+1);
								SKU_ID = getUIName(SKU_ID,measurePeriod);
								SKU_PART_NUMBER=getUIName(SKU_PART_NUMBER, measurePeriod);
								String HashMap_Value = SKU_ID+"~!~"+SKU_PART_NUMBER+"~!~"+Count;
								if(Success_ht.containsKey(SKU_ID)){
									ArrayList temp = (ArrayList)Success_ht.get(SKU_ID);
									temp.add(HashMap_Value);
								}else{
									ArrayList temp = new ArrayList();
									temp.add(HashMap_Value);
									Success_ht.put(SKU_ID, temp);
								}
								
								
							}
						}
						// Same layout, stored in Disabled_ht.
						if(line.startsWith("DisabledDD") ){
							line     = line.substring(line.indexOf("~")+1).trim();
							st = new StringTokenizer(line, "~");
							while(st.hasMoreTokens()){
								String SKU_ID = st.nextToken();
								String SKU_PART_NUMBER = st.nextToken();
								String Count = st.nextToken();
								SKU_ID = SKU_ID.substring(SKU_ID.indexOf(":")+1);
								SKU_ID = getUIName(SKU_ID,measurePeriod);
								SKU_PART_NUMBER=getUIName(SKU_PART_NUMBER, measurePeriod);
								String HashMap_Value = SKU_ID+"~!~"+SKU_PART_NUMBER+"~!~"+Count;
								if(Disabled_ht.containsKey(SKU_ID)){
									ArrayList temp =(ArrayList) Disabled_ht.get(SKU_ID);
									temp.add(HashMap_Value);
								}else{
									ArrayList temp = new ArrayList();
									temp.add(HashMap_Value);
									Disabled_ht.put(SKU_ID, temp);
								}
							}
						}
					}
					// Each display name in measure_ht becomes one measure row carrying its five
					// counts.
					Iterator ms_Itr = measure_ht.keySet().iterator();
					while(ms_Itr.hasNext()){
						String temp = (String)ms_Itr.next();
						addNewMeasure(temp,(ArrayList) measure_ht.get(temp));
						
					}
				} else {
					logToErrorFile("INFO",entity, "[O365SrvPrvStats]: No service porvisioning details found");
				}
			}
		}catch(Exception e){
			// Any exception, such as a short record or a failed command, is printed and logged;
			// measures already added stay added.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured O365SrvPrvStats" + e);
		}
		
	}
	 // Maps a subscription name to its display name from eg_tests.ini; falls back to the name itself
	 private static String getUIName(String MeasureName, long period)
	 {
		    try{
		    	// The reload gate compares milliseconds since the last load against 90% of the
		    	// period, e.g. a 300000 ms period needs 270000 ms.
		    	long CurrentTime = System.currentTimeMillis();
			    long TimeDiff = CurrentTime - PreviousTime;
			      String ProductUI_Name;
			      // The table is read only while the cache is empty and that much time has passed;
			      // otherwise the cached map is used as it is.
			      if ((SubcriptionUI_Name.isEmpty()) && (TimeDiff >= 0.9*period)){
				        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				          String lines[] = ini.getLinesUnderSubject(Tag);
				          for (int i = 0; i < lines.length; i++) {
				              // Each line is "name=display"; a line without "=" throws
				              // NoSuchElementException, which the NullPointerException handler
				              // below does not catch.
				              st = new StringTokenizer(lines[i], "=");
				              String Measure_name = st.nextToken().trim();
				              String Display_name = st.nextToken().trim();
				              SubcriptionUI_Name.put(Measure_name, Display_name);
				              // PreviousTime moves only when the section has at least one line.
				              PreviousTime = CurrentTime;
				          }
				          // For a name not in the cache, get returns null and equalsIgnoreCase
				          // throws NullPointerException, caught below so the raw name is returned;
				          // a display value of "null" in any case also yields the raw name.
				          ProductUI_Name = (((String)SubcriptionUI_Name.get(MeasureName)).equalsIgnoreCase("null")) ? MeasureName : (String)SubcriptionUI_Name.get(MeasureName);
				          return ProductUI_Name;
			      }else{
				        ProductUI_Name = (((String)SubcriptionUI_Name.get(MeasureName)).equalsIgnoreCase("null")) ? MeasureName : (String)SubcriptionUI_Name.get(MeasureName);
				        return ProductUI_Name;
			      }
		     }catch(NullPointerException e){
		    	 
		     }
		     // Reached only after a caught NullPointerException, giving back the input name
		     // unchanged.
		     return MeasureName;
	   }
	
	/**
	 * Replaces the five detail tables with empty ones; computeMeasures calls it before each script
	 * run.
	 */
	public void freetest(){
    	PendingActivationDD_ht= new Hashtable();
    	PendingProvisionDD_ht= new Hashtable();
    	PendingInputDD_ht= new Hashtable();
    	Disabled_ht= new Hashtable();
    	Success_ht= new Hashtable();
   }
}
