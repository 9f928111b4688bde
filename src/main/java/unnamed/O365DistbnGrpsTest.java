/*
 * Collects distribution-group statistics for an Office 365 tenant by running a PowerShell script
 * and turning its output lines into one measure row per group type. computeMeasures looks up and
 * caches the tenant's initial domain, runs the script, and registers each group type announced by
 * a "grouptype##" line. It then parses the counter lines and per-group detail lines that begin
 * with that type. The six counters become the measure values. The detail strings go into five
 * per-type map fields, which O365DistbnGrpsTest_DD reads from the same instance after a run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class O365DistbnGrpsTest extends EXOBaseTest
{


    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    
    String O365_domain ="";
    String tenantName = "none";
    
    /**
     * Each detail map is keyed by group type and holds strings from one kind of detail line:
     * changeutcmap from "dsgrp_changedutc#", createutcmap from "dsgrp_createdutc#", emptygrpmap
     * from "dsgrp_emptygrp#", orphndgrpmap from "dsgrp_orphndgrp#" and deletedgrpmap from
     * "dsgrp_softdetedgrp#".
     */
    HashMap changeutcmap = new  HashMap();
    
    HashMap createutcmap = new  HashMap();
    
    HashMap emptygrpmap = new HashMap();
    
    HashMap orphndgrpmap = new HashMap();
    
    HashMap deletedgrpmap = new HashMap();

    public static void main(String[] args)
    {
        new O365DistbnGrpsTest(null).computeMeasures(null);
        
    }

    public O365DistbnGrpsTest(String[] args)
    {
        super(args);
        
        isNewDynamicInfoTest = true;

        setMeasureCount(measureCount);
        needAgentlessDD = true;  
        O365_domain="";
        // A null, blank or "none" (any case) tenant name is stored as "none"; any other value is
        // stored trimmed, so " t1 " becomes "t1".
        tenantName = getValueForParam("Tenant_Name");
        //Validation the tenant name if it is null or none
        if (tenantName != null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")){ 
            tenantName=tenantName.trim();
        }else{
            tenantName="none";
        }

    }

    @Override
    public void computeMeasures(Hashtable parms)
    {		
	    try{
        // The lookup runs only while no domain is cached. An empty result logs a credentials error
        // and ends the run before the script starts, so the lookup is tried again on the next run.
        if (O365_domain==null ||O365_domain.equals("")){
            O365_domain = util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,
                    domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
        
	        if(O365_domain.length() == 0) {
	        		
	        		logToErrorFile("ERROR",entity,"O365DistbnGrpsTest - Please check the o365 credentials");
			return;
	        	}
        }
        
        // Gives changeutcmap, createutcmap, orphndgrpmap and emptygrpmap new empty instances
        // before this run fills them.
        freeTest();
        // The cast applies to measurePeriod before the integer divisions, so 300000 gives
        // 300000/1000/60 = 5, negated to -5, and 90000 gives -1. The result is the script's last
        // argument.
        int v_FromDays = (int) measurePeriod / 1000 / 60 * -1;

        getGrpsBasedCSV();

        // The quote after the script path closes the one opened by the "powershell.exe \"" prefix
        // added below. Only the path is quoted, and the reporting name and period value follow it.
        String psScript = EgInstallInfo.getInstallDir()+ "\\lib\\O365DistributionGroups.ps1\" "+ reportingName +" " + v_FromDays;
        if(EgMainAgent.isPSSignedScriptEnabled){
    	   psScript = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/O365DistributionGroups.ps1\" "+ reportingName +" " + v_FromDays;
       }
        
        psScript = "powershell.exe \"" + psScript;


        ArrayList lstExecOutput = egUtil.getSyncExecOutputLinesForPSCommand(psScript);
        ArrayList errls = (ArrayList) lstExecOutput.get(1);

        // Script errors are only printed, and the output lines are still processed. With no output
        // lines, the run ends without adding any measure.
        if (errls != null && errls.size() > 0) {

            System.err.println("[O365DistbnGrpsTest]: Error occured in powershell script " + errls);

        }

        ArrayList outls = (ArrayList) lstExecOutput.get(0);

        if (outls == null || outls.size() == 0) {

            System.err.println("[O365DistbnGrpsTest]: No Groups details found");			
            return;
        }
        double num_grp_total = 0;
        double sft_delt_grp_total = 0;
        double empty_grp_total = 0;
        double mod_grp_total = 0;
        double rcnt_grp_total = 0;
        double cnt_ownr_less_grp = 0;
        

        HashMap ddHM = new HashMap();
        
        for(int m=0;m<outls.size();m++){	
			 String rsltlin = ((String) outls.get(m)).trim();
			 // After the 9-character "ReadFile:" prefix, the line is a comma-separated file list.
			 // Each file's age is checked against the measure period in seconds, and a positive
			 // age is logged as INFO.
			 if(rsltlin.startsWith("ReadFile:")){
				 rsltlin = rsltlin.substring(9);
				 ArrayList myFiles = util.mytokens(rsltlin, ",");
				 if(myFiles!=null && myFiles.size()>0){
					 for(int tmp=0;tmp<myFiles.size();tmp++){
						 int ansec = util.HowOldIsLatestFile(myFiles.get(tmp).toString(), (int) measurePeriod/1000);
						 if (ansec>0){
							logToErrorFile("INFO",entity,"["+reportingName+"]Reading data from"+rsltlin+"and the data is " + ansec + " measurement old");
						}
					 }
				 }
				 
			 }
         // Registering a type puts new empty lists under it in ddHM and in all five detail maps,
         // replacing any lists already stored for that name.
         if(rsltlin.startsWith("grouptype##")){
        	String grouptyperes = rsltlin.substring("grouptype##".length()).trim().toString();
        	    ddHM.put(grouptyperes, new ArrayList());
        		changeutcmap.put(grouptyperes, new ArrayList());
        		createutcmap.put(grouptyperes, new ArrayList());
        		emptygrpmap.put(grouptyperes, new ArrayList());
        		orphndgrpmap.put(grouptyperes, new ArrayList());
        		deletedgrpmap.put(grouptyperes, new ArrayList());
        		String grptyp = "";
        		
         }
   }
        
        // For each registered type, every output line starting with the type name is tested
        // against the counter and detail prefixes below.
        ArrayList mapkey = new ArrayList(ddHM.keySet());
        for(int i=0;i<mapkey.size();i++){
       	 String keyym = (String) mapkey.get(i);
       	 for(int j=0;j<outls.size();j++){
       		 String rslt1 = (String) outls.get(j);
       		 if(rslt1.startsWith(keyym)){
       			 
       			 // Counter prefixes follow the type name directly. For type T, "Tdsgrp_totalcnt
       			 // 12" sets mod_grp_total to 12.0. A value Double.parseDouble rejects throws to
       			 // the outer catch, and no measure is added.
       			 String sub = keyym+"dsgrp_changedcnt";
       			 if (rslt1.startsWith(sub)){
       				 rslt1 = rslt1.substring(sub.length()).trim();
       				num_grp_total = Double.parseDouble(rslt1);
       			 }
       			
       			 sub = keyym+"dsgrp_createdcnt";
       			 if (rslt1.startsWith(sub)){
       				 rslt1 = rslt1.substring(sub.length()).trim();
       				sft_delt_grp_total = Double.parseDouble(rslt1);
       			 }
       			
       			 sub = keyym+"dsgrp_ownlesscnt";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			empty_grp_total = Double.parseDouble(rslt1);
        		 }
        		
        		 sub = keyym+"dsgrp_totalcnt";
       			 if (rslt1.startsWith(sub)){
       				 rslt1 = rslt1.substring(sub.length()).trim();
       				 mod_grp_total = Double.parseDouble(rslt1);
       			 }
       			
       			 sub = keyym+"dsgrp_emptycnt";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 rcnt_grp_total = Double.parseDouble(rslt1);
        		 }
        		
        		 sub = keyym+"dsgrp_softdetedcnt";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 cnt_ownr_less_grp = Double.parseDouble(rslt1);
        		 }
        		 
        		 // Detail prefixes have a space after the type name, so "T dsgrp_changedutc#abc"
        		 // appends "abc" to T's list in changeutcmap.
        		 sub = keyym+" dsgrp_changedutc#";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 ((ArrayList)changeutcmap.get(keyym)).add(rslt1);
        		 }
        		 sub = keyym+" dsgrp_createdutc#";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 ((ArrayList)createutcmap.get(keyym)).add(rslt1);
        		 }
        		 sub = keyym+" dsgrp_emptygrp#";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 ((ArrayList)emptygrpmap.get(keyym)).add(rslt1);
        		 }
        		 sub = keyym+" dsgrp_orphndgrp#";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 ((ArrayList)orphndgrpmap.get(keyym)).add(rslt1);
        		 }
        		 sub = keyym+" dsgrp_softdetedgrp#";
        		 if (rslt1.startsWith(sub)){
        			 rslt1 = rslt1.substring(sub.length()).trim();
        			 ((ArrayList)deletedgrpmap.get(keyym)).add(rslt1);
        		 }
       		 }
       	 }
       	 ((ArrayList)ddHM.get(keyym)).add(new Double(num_grp_total));
         ((ArrayList)ddHM.get(keyym)).add(new Double(sft_delt_grp_total));
         ((ArrayList)ddHM.get(keyym)).add(new Double(cnt_ownr_less_grp));
         ((ArrayList)ddHM.get(keyym)).add(new Double(mod_grp_total));
         ((ArrayList)ddHM.get(keyym)).add(new Double(empty_grp_total));
         ((ArrayList)ddHM.get(keyym)).add(new Double(rcnt_grp_total));
        }
        
 
		
		Set entryset = ddHM.entrySet();
		
		
		Iterator it = entryset.iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
	    	String rslt2 = (String) me.getKey(); 

	    	ArrayList tmpLst = (ArrayList) me.getValue();
	    	addNewMeasure(rslt2,tmpLst );

		}
			
		
        

    } catch (Exception e) {
    	e.printStackTrace();
        logToErrorFile("ERROR", entity, "Error Occured in O365DistbnGrpsTest " + e);

    }

    }

	@Override
	public void freeTest(){
		changeutcmap = new HashMap();
		createutcmap = new HashMap();
		orphndgrpmap = new HashMap();
		emptygrpmap = new HashMap();
	}
    
   
}
