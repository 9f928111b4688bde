/*
 * Runs a PowerShell script that reports on dynamic distribution groups, parses its keyed output
 * lines into six counters and five detail lists, and hands the counters to addNewMeasure.
 * computeMeasures first resolves the initial domain through O365Util and caches it in O365_domain,
 * so the lookup repeats only while the domain is still empty. An empty result stops the run before
 * any script is started. Each run calls freeTest first, so the detail lists hold only the rows of
 * the latest run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365DycDistbGrpTest extends EXOBaseTest {
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    String O365_domain = "";
    String tenantName = "none";
    /**
     * Detail rows, one list per category; computeMeasures fills them from lines with a "##"
     * prefix, and freeTest replaces them with empty lists.
     */
    ArrayList changedutcdd = new ArrayList();
    ArrayList createdutcdd = new ArrayList();
    ArrayList softdeletdd = new ArrayList();
    ArrayList emptygrpsdd = new ArrayList();
    ArrayList orpndgrpsdd = new ArrayList();

    public O365DycDistbGrpTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        O365_domain="";
        tenantName = getValueForParam("Tenant_Name");
        // Blank, missing or "none" in any case all become the literal "none"; any other value is
        // kept trimmed.
        if (tenantName != null && tenantName.trim().length() > 0
                && !tenantName.trim().equalsIgnoreCase("none")){
            tenantName = tenantName.trim();
        }else{
            tenantName = "none";
        }
    }
    
    @Override
    public void computeMeasures(Hashtable h) {
        try {
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "O365DistbnGrpsTest - Please check the o365 credentials");
                    return;
                }
            }
            freeTest();
            // The cast binds to measurePeriod before the divisions, so the milliseconds become
            // whole minutes, then are negated: 300000 ms gives 300000/1000/60 = 5, passed as -5.
            int Period = -1 * ((int) measurePeriod / 1000 / 60);
            getGrpsBasedCSV();
            // The quote after the script name closes the one opened in psCommand, so only the path
            // is quoted and reportingName and Period follow as separate arguments.
            String Powershell_Script_Path = EgInstallInfo.getInstallDir() + "\\lib\\O365DymicDistributionGroup.ps1\" " + reportingName + " " + Period;
            if (EgMainAgent.isPSSignedScriptEnabled) {
                Powershell_Script_Path=EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365DymicDistributionGroup.ps1\" " + reportingName + " " + Period;
            }
            String psCommand = "powershell.exe \"" + Powershell_Script_Path;
            ArrayList arr = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
            ArrayList errarr = (ArrayList) arr.get(1);
            if (errarr != null && errarr.size() > 0) {
                System.err.println("[O365DycDistbGrpTest]: Error occured in powershell script " + errarr);
            }

            ArrayList Downarr = (ArrayList) arr.get(0);
            if (Downarr == null || Downarr.size() == 0) {
                System.err.println("[O365DycDistbGrpTest]: No Groups details found " + errarr);
            }
            // Each counter keeps -5 when no line with its prefix arrives, so a missing key still
            // yields a value in its slot.
            double totalcnt = -5.0;
            double ownlesscnt = -5.0;
            double membcnt = -5.0;
            double changedcnt = -5;
            double creatdcnt = -5;
            double softcnt = -5;
            ArrayList finalResult = new ArrayList();
            for (int i = 0; i < Downarr.size(); i++) {
                // The prefix tests are separate ifs, and each match overwrites result with the
                // stripped text, so later tests check the shortened string.
                String result = ((String) Downarr.get(i)).trim();
                if (result.startsWith("ReadFile:")) {
                    result = result.substring("ReadFile:".length());
                    ArrayList readfileList = util.mytokens(result, ",");
                    if (readfileList != null && readfileList.size() > 0) {
                        for (int k = 0; k < readfileList.size(); k++) {
                            // Each comma-separated file name is checked against the period in
                            // seconds; a positive age is only logged and changes no measure.
                            int myage = util.HowOldIsLatestFile(readfileList.get(k).toString(), (int) measurePeriod / 1000);
                            if (myage > 0) {
                                logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from" + result + "and the data is " + myage + " measurement old");
                            }
                        }
                    }
                }
                if (result.startsWith("dycdsbgrp_TotalCount")) {
                    // For example "dycdsbgrp_TotalCount 42" is stripped to "42" and parsed to
                    // 42.0; text that is not a number throws and ends the whole run in the catch
                    // block.
                    result = result.substring("dycdsbgrp_TotalCount".length()).trim();
                    totalcnt = Double.parseDouble(result);
                }
                if (result.startsWith("dycdsbgrp_ownlesscount")) {
                    result = result.substring("dycdsbgrp_ownlesscount".length()).trim();
                    ownlesscnt = Double.parseDouble(result);
                }
                if (result.startsWith("dycdsbgrp_membcount")) {
                    result = result.substring("dycdsbgrp_membcount".length()).trim();
                    membcnt = Double.parseDouble(result);
                }
                if (result.startsWith("dycdsbgrp_changedcnt")) {
                    result = result.substring("dycdsbgrp_changedcnt".length()).trim();
                    changedcnt = Double.parseDouble(result);
                }
                if (result.startsWith("dycdsbgrp_createdcnt")) {
                    result = result.substring("dycdsbgrp_createdcnt".length()).trim();
                    creatdcnt = Double.parseDouble(result);
                }
                if (result.startsWith("dycdsbgrp_softcount")) {
                    result = result.substring("dycdsbgrp_softcount".length()).trim();
                    softcnt = Double.parseDouble(result);
                }
                
                // For example "dycdsbgrp_changedutc##rowtext" adds "rowtext" to changedutcdd;
                // lines of this kind add to a list and never change a counter.
                if (result.startsWith("dycdsbgrp_changedutc##")) {
                    result = result.substring("dycdsbgrp_changedutc##".length()).trim();
                    changedutcdd.add(result);
                }
                if (result.startsWith("dycdsbgrp_createdutc##")) {
                    result = result.substring("dycdsbgrp_createdutc##".length()).trim();
                    createdutcdd.add(result);
                }
                if (result.startsWith("dycdsbgrp_softdeleted##")) {
                    result = result.substring("dycdsbgrp_softdeleted##".length()).trim();
                    softdeletdd.add(result);
                }
                if (result.startsWith("dycdsbgrp_emptygrps##")) {
                    result = result.substring("dycdsbgrp_emptygrps##".length()).trim();
                    emptygrpsdd.add(result);
                }
                if (result.startsWith("dycdsbgrp_orphnedgrps##")) {
                    result = result.substring("dycdsbgrp_orphnedgrps##".length()).trim();
                    orpndgrpsdd.add(result);
                }
            }

            // addNewMeasure takes values by position, so this order (changed, created, soft,
            // total, ownerless, member) decides which measure each value becomes, not the order of
            // parsing.
            finalResult.add(new Double(changedcnt));
            finalResult.add(new Double(creatdcnt));
            finalResult.add(new Double(softcnt));
            finalResult.add(new Double(totalcnt));
            finalResult.add(new Double(ownlesscnt));
            finalResult.add(new Double(membcnt));
            addNewMeasure(finalResult);
        } catch (Exception ee) {
            ee.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in O365DycDistbGrpTest " + ee);
        }
    }

    @Override
    public void freeTest() {
        changedutcdd = new ArrayList();
        createdutcdd = new ArrayList();
        softdeletdd = new ArrayList();
        emptygrpsdd = new ArrayList();
        orpndgrpsdd = new ArrayList();
    }
}
