/*
 * Runs a PowerShell script that summarises Microsoft 365 unified groups over the last measure
 * period and reports nine counts per group type as measures. computeMeasures resolves the initial
 * domain once, clears detail maps through freeTest, builds the command with the reporting name and
 * a negative minute window, and reads the script's standard output in two passes. The first pass
 * logs stale input files and registers each group type from "grouptype##" lines. The second pass
 * collects each group type's numeric counts and per-item detail lines into the shared maps, then
 * passes each group's list to addNewMeasure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class O365UnfiedgrpsTest extends EXOBaseTest{
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain="";
	String tenantName = "none";

	/**
	 * Detail lists keyed by group type; each entry is the text after "<group> <kind>#" in a detail
	 * line. Being fields, their contents remain after computeMeasures returns.
	 */
	HashMap changeutcmap = new HashMap();
	HashMap createutcmap = new HashMap();
	HashMap orphancntmap = new HashMap();
	HashMap emptycntmap = new HashMap();
	HashMap softdeletmap = new HashMap();
	HashMap groupextmemmap = new HashMap();
	HashMap publiccntmap = new HashMap();
	HashMap privatecntmap = new HashMap();

	
	public O365UnfiedgrpsTest(String[] arg) {
		super(arg);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		needAgentlessDD=true;
		O365_domain="";
		tenantName = getValueForParam("Tenant_Name");
		
		// Blank, missing or "none" in any case normalise to "none" before tenantName is passed to
		// getInitialDomain.
		if(tenantName != null &&  tenantName.trim().length() !=0 && (!tenantName.trim().equalsIgnoreCase("none")) )
			tenantName = tenantName.trim();
		else
			tenantName = "none";
	} 
	
	@Override
	public void computeMeasures(Hashtable iniFileInfo_ht) {
		
		try{
			// The domain is resolved only while the cached value is empty; an empty result stops
			// this run, and the next run retries.
			if(O365_domain==null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,domainUser, domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
				if(O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "O365UnfiedgrpsTest - Please check the o365 credentials");
					return;
				}	
			}
			
			// Six detail maps are emptied before the first pass recreates lists for the group
			// types it finds.
			freeTest();
			// A 300000 ms period gives 5 here and -5 below.
			int MeasurePeriod= (int)measurePeriod/1000/60; //minutes
			// the script takes the look-back window as a negative number of minutes
			int Mes_period=-1*MeasurePeriod;
			
			getGrpsBasedCSV();
			// The command becomes powershell.exe "<install>\lib\O365UnifiedGroup.ps1" followed by
			// reporting name and window; with signed scripts enabled, the copy under
			// bin/PSSignedScripts is used.
			String scriptCmnd = EgInstallInfo.getInstallDir() + "\\lib\\O365UnifiedGroup.ps1\" "+reportingName +" "+Mes_period;
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptCmnd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365UnifiedGroup.ps1\" "+reportingName  +" "+Mes_period;
			}
			String command = "powershell.exe \"" + scriptCmnd;
			
			ArrayList output_ar = egUtil.getSyncExecOutputLinesForPSCommand(command);
			// The result is read as a two-item list, index 0 holding standard output and index 1
			// error lines; errors are printed but parsing continues.
			ArrayList error_ar  = (ArrayList)output_ar.get(1);
			if (error_ar!= null && error_ar.size() > 0){
				System.err.println("[O365UnfiedgrpsTest]: Error occured in powershell script "+error_ar);
			}
			output_ar = (ArrayList)output_ar.get(0);
			if(output_ar != null && output_ar.size()!=0){
				double totalcnt=0;
				double publiccnt=0;
				double privatecnt=0;
				double orphancnt =0;
				double emptycnt=0;
				double groupextmemcnt=0;
				double changedcnt=0;
				double createdcnt=0;
				double softdeletcnt=0;
				
				String grpname="";
				HashMap unifiedGroupmap = new HashMap();
				String line="";
				
				// The first pass only discovers group types and checks input file age; the counts
				// are read in the second pass.
				for(int i=0; i<output_ar.size(); i++){
					line = ((String)output_ar.get(i)).trim();
					// "ReadFile:a.csv,b.csv" is split on commas, and each file's age is checked
					// against the period in seconds; a positive result, reported in measurements,
					// is logged as INFO.
					if(line.startsWith("ReadFile:")){
						line = line.substring("ReadFile:".length()) ; 
						ArrayList readfilename = util.mytokens(line,","); 
 						if( readfilename!=null && readfilename.size()>0){
 							for (int m=0;m<readfilename.size();m++){
								String file_nm =readfilename.get(m).toString() ; 
								int outOfsync = util.HowOldIsLatestFile(file_nm,(int)measurePeriod/1000);
	 							if(outOfsync > 0){
	 								logToErrorFile("INFO", entity,"["+reportingName+"]Reading data from"+line+"and the data is "+outOfsync+ " measurement old");
	 							}
 							}
 						}
					} 
					// A repeated grouptype line replaces that group's lists with empty ones.
					if(line.startsWith("grouptype##")){
						line = line.substring("grouptype##".length()).trim();
						grpname=line;
						unifiedGroupmap.put(line, new ArrayList());
						changeutcmap.put(line,new ArrayList());
		    			createutcmap.put(line,new ArrayList());
		    			orphancntmap.put(line,new ArrayList());
		    			emptycntmap.put(line, new ArrayList());
		    			softdeletmap.put(line, new ArrayList());
		    			groupextmemmap.put(line, new ArrayList());
		    			publiccntmap.put(line, new ArrayList());
		    			privatecntmap.put(line,new ArrayList());
					}
				}
				// Snapshot of group types taken before the second pass; its order follows HashMap
				// iteration.
				ArrayList grpyouvealredyshared=new ArrayList(unifiedGroupmap.keySet());
				for(int k=0;k<grpyouvealredyshared.size();k++) {
					String Key_grp = (String) grpyouvealredyshared.get(k);
					// Every output line is scanned once per group type, so the cost is groups
					// times lines.
					for(int j=0; j<output_ar.size(); j++){
						line = (String)output_ar.get(j);
						// Count lines have no space between group and kind, e.g. "Xtotalcnt 12"
						// sets totalcnt to 12; a non-numeric value throws NumberFormatException
						// into the outer catch.
						String totalcntgrp = Key_grp+"totalcnt";
						if(line.startsWith(totalcntgrp)) {
							line=line.substring(totalcntgrp.length()).trim();
							totalcnt=Double.parseDouble(line);
						}
						String publiccntgrp = Key_grp+"publiccnt";
						if(line.startsWith(publiccntgrp)) {
							line=line.substring(publiccntgrp.length()).trim();
							publiccnt=Double.parseDouble(line);
						}
						String privatecntgrp = Key_grp+"privatecnt";
						if(line.startsWith(privatecntgrp)) {
							line=line.substring(privatecntgrp.length()).trim();
							privatecnt=Double.parseDouble(line);
						}
						String orphancntgrp = Key_grp+"orphancnt";
						 if(line.startsWith(orphancntgrp)) { 
							 line = line.substring(orphancntgrp.length()).trim();
							 orphancnt=Double.parseDouble(line); 
						 }
						 String emptycntgrp = Key_grp+"emptycnt";
						 if(line.startsWith(emptycntgrp)) {
							 line = line.substring(emptycntgrp.length()).trim();
							 emptycnt = Double.parseDouble(line);
						 } 
						String groupextmemcntgrp = Key_grp+"groupextmemcnt";
						if(line.startsWith(groupextmemcntgrp)) {
							line = line.substring(groupextmemcntgrp.length()).trim();
							groupextmemcnt = Double.parseDouble(line);
						 }

						String changedcntgrp = Key_grp+"changedcnt";
						if(line.startsWith(changedcntgrp)) {
							line = line.substring(changedcntgrp.length()).trim();
							changedcnt = Double.parseDouble(line);
						 }

						String createdcntgrp = Key_grp+"createdcnt";
						if (line.startsWith(createdcntgrp)) {
							line = line.substring(createdcntgrp.length()).trim();
							createdcnt = Double.parseDouble(line);
						 }

						String softdeletcntgrp = Key_grp+"softdeletcnt";
						if (line.startsWith(softdeletcntgrp)) {
							line = line.substring(softdeletcntgrp.length()).trim();
							softdeletcnt= Double.parseDouble(line);
						}

						// Detail lines have a space before the kind and "#" after it, e.g. "X
						// publiccnt#item" appends "item"; the space keeps them from matching the
						// count prefixes above.
						String publiccntgrpdd = Key_grp+" publiccnt#";
						if (line.startsWith(publiccntgrpdd)) {
							line = line.substring(publiccntgrpdd.length()).trim();
							((ArrayList) publiccntmap.get(Key_grp)).add(line);
						}

						String privatecntgrpdd = Key_grp+" privatecnt#";
						if (line.startsWith(privatecntgrpdd)) {
							line = line.substring(privatecntgrpdd.length()).trim();
							((ArrayList) privatecntmap.get(Key_grp)).add(line);
						}


						String orphancntgrpdd = Key_grp+" orphancnt#";
						if (line.startsWith(orphancntgrpdd)) {
							line = line.substring(orphancntgrpdd.length()).trim();
							((ArrayList) orphancntmap.get(Key_grp)).add(line);
							
						}

						String emptycntgrpdd = Key_grp+" emptycnt#";
						if (line.startsWith(emptycntgrpdd)) {
							line = line.substring(emptycntgrpdd.length()).trim();
							((ArrayList) emptycntmap.get(Key_grp)).add(line);
						}
						String groupextmemcntdd = Key_grp+" groupextmemcnt#";
						if (line.startsWith(groupextmemcntdd)) {
							line = line.substring(groupextmemcntdd.length()).trim();
							((ArrayList) groupextmemmap.get(Key_grp)).add(line);
						}
						String softdeletcntgrpdd = Key_grp+" softdeletcnt#";
						if (line.startsWith(softdeletcntgrpdd)) {
							line = line.substring(softdeletcntgrpdd.length()).trim();
							((ArrayList) softdeletmap.get(Key_grp)).add(line);
						}

						// Changed-item details go to changeutcmap; created items use the
						// "createdutc#" marker rather than "createdcnt#".
						String changedcntgrpdd = Key_grp+" changedcnt#";
						if(line.startsWith(changedcntgrpdd)) {
							line = line.substring(changedcntgrpdd.length()).trim();
							((ArrayList) changeutcmap.get(Key_grp)).add(line);
						}

						String createdcntgrpdd = Key_grp+" createdutc#";
						if(line.startsWith(createdcntgrpdd)) {
							line = line.substring(createdcntgrpdd.length()).trim();
							((ArrayList) createutcmap.get(Key_grp)).add(line);
						}

						}
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(changedcnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(createdcnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(softdeletcnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(totalcnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(publiccnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(privatecnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(orphancnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(emptycnt));
					((ArrayList) unifiedGroupmap.get(Key_grp)).add(new Double(groupextmemcnt));
				}
				// One measure per group type, keyed by the name from its grouptype line.
				Iterator grp_Itr = unifiedGroupmap.entrySet().iterator();
				while (grp_Itr.hasNext()) {
					Map.Entry thisEntry = (Map.Entry) grp_Itr.next(); 
					 String Key_ht = (String)thisEntry.getKey();
					 ArrayList Value_ht = (ArrayList)thisEntry.getValue();
					 addNewMeasure(Key_ht, Value_ht);
					  
				}
			}
			
		}catch(Exception e){
			// Any exception, such as a parse error or a failed command, is printed and logged;
			// groups reported before it stay reported.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in O365UnfiedgrpsTest " + e);
		}

	}

@Override
	public void freeTest() {
		changeutcmap = new HashMap(); 
        createutcmap = new HashMap();
        orphancntmap = new HashMap();
        emptycntmap = new HashMap();
        softdeletmap = new HashMap();
        groupextmemmap = new HashMap();
	}

}
