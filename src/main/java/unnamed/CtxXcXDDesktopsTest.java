/*
 * Counts the machines of each delivery group by power state, maintenance, pending update and
 * preparing state, and derives load, maintenance and utilization percentages. It reports one
 * measure row per group and one summed row called "All". collectMetrics fills siteOutputHash. A
 * first pass over its "Machines" table collects unregistered single-session machines per group. A
 * second pass over "Desktop Machines" does the counting and also files each machine row into the
 * public per-group tables for detail views. All nine tables are replaced at the start of every
 * run, so they hold only the latest cycle.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDDesktopsTest extends CtxXcXDODataBase{
    /**
     * Each of these tables maps a delivery group name to the list of machine rows in that
     * category; a group with no such machines gets an empty list.
     */
    public Hashtable totalMachHash=new Hashtable();
    public Hashtable poweredOffMachHash=new Hashtable();
    public Hashtable suspendedMachHash=new Hashtable();
    public Hashtable resumingMachHash=new Hashtable();
    public Hashtable UnavailableMachHash=new Hashtable();
    public Hashtable maintenanceMachHash=new Hashtable();
    public Hashtable pendingUpdateMachHash=new Hashtable();
    public Hashtable preparingMachHash=new Hashtable();
    public Hashtable unManagedMachHash=new Hashtable();
    
    /**
     * These initial values are always overwritten by the constructor.
     */
    private boolean isShowTotalMachinesDD=true;
    private boolean isShowPoweredOffMachinesDD=true;
    private boolean useByTotalMachines=false;
    
    
    public CtxXcXDDesktopsTest(String[] args){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
        
        
        // Each flag is true only for "true" or "yes" (trimmed, any letter case); a missing or
        // other value makes it false.
        String showTotalMachinesParam = getValueForParam("Show_total_machines_dd");
        if(showTotalMachinesParam != null &&
           (showTotalMachinesParam.trim().equalsIgnoreCase("true") ||
            showTotalMachinesParam.trim().equalsIgnoreCase("yes"))){
            isShowTotalMachinesDD=true;
        }else{
            isShowTotalMachinesDD=false;
        }
        
        String showPoweredOffMachinesParam = getValueForParam("Show_poweredoff_machines_dd");
        if(showPoweredOffMachinesParam != null &&
           (showPoweredOffMachinesParam.trim().equalsIgnoreCase("true") ||
            showPoweredOffMachinesParam.trim().equalsIgnoreCase("yes"))){
            isShowPoweredOffMachinesDD=true;
        }else{
            isShowPoweredOffMachinesDD=false;
        }
        
        String byTotalMachinesParam = getValueForParam("Utilization_by_machines");
        if(byTotalMachinesParam != null &&
           (byTotalMachinesParam.trim().equalsIgnoreCase("true") ||
            byTotalMachinesParam.trim().equalsIgnoreCase("yes"))){
            useByTotalMachines=true;
        }else{
            useByTotalMachines=false;
        }
        
    }
    
    
    /**
     * Releases the per-group machine rows; the tables stay empty until the next computeMeasures
     * call.
     */
    public void freeTest(){
        totalMachHash=new Hashtable();
        poweredOffMachHash=new Hashtable();
        suspendedMachHash=new Hashtable();
        resumingMachHash=new Hashtable();
        UnavailableMachHash=new Hashtable();
        maintenanceMachHash=new Hashtable();
        pendingUpdateMachHash=new Hashtable();
        preparingMachHash=new Hashtable();
        unManagedMachHash=new Hashtable();
        
    }
    
    /**
     * Order matters here: the tables are reset first, then collectMetrics fills siteOutputHash,
     * then the unregistered pass must finish before the counting pass reads unRegTab.
     */
    public void computeMeasures(Hashtable computeParams){
        
        try{
            
             // Reset before collectMetrics, so any early return leaves empty tables rather than
             // the previous run's rows.
             totalMachHash=new Hashtable();
                poweredOffMachHash=new Hashtable();
                suspendedMachHash=new Hashtable();
                resumingMachHash=new Hashtable();
                UnavailableMachHash=new Hashtable();
                maintenanceMachHash=new Hashtable();
                pendingUpdateMachHash=new Hashtable();
                preparingMachHash=new Hashtable();
                unManagedMachHash=new Hashtable();
           
            
            // Fills the inherited siteOutputHash, whose entries are keyed as reportingName + ":" +
            // table name.
            collectMetrics();
            
            // With no collected data at all, nothing is reported, not even the "All" row.
            if(siteOutputHash == null || siteOutputHash.size() ==0 ){
                System.out.println("["+entity+"] siteOutputHash is null ! So return!.");
                return;
            }
            
                       
            //variables for site 
            double totalMachines=0;
            // Site totals are accumulated across all groups and turned into percentages only after
            // the group loop.
            double totalUnManagedMachines=0;
            double totalPoweredOffMachines=0;
            double totalSuspendedMachines=0;
            double totalResuming=0;
            double totalUnavailable=0;
            double totalUnmanaged=0;
            double totalVDAVersions=0;
            double totalNonDesktopMachines=0;
            double totalMaintenance=0;
            double totalPendingUpdates=0;
            double totalPreparing=0;
            double totalLoadEvalSum=0;
            double totalVDAVersionsPercent=0;
            double loadEvalSumPercent=0;
            double totalLoadEvalCount=0;
            double totalUtilizationCount=0;
            double totalUtilizationCountPercent=0;
            double totalMaintenancePercent=0;
            double totalMaintenanceAllwd=0;
            
            
            //unregistered single session machines per delivery group
            Hashtable unRegTab = new Hashtable();
            // Each value in this table is a list of machine rows for one group, keyed the same way
            // as the Desktop Machines table read below.
            Hashtable mcHash_allnew=(Hashtable)siteOutputHash.get(reportingName+":"+"Machines");
            if(mcHash_allnew!=null&&mcHash_allnew.size()>0){
            Enumeration dgsall_new=mcHash_allnew.keys();
             while(dgsall_new.hasMoreElements()){
                
                 
                String dgUUID=(String)dgsall_new.nextElement(); 
                ArrayList dgMachsList_new=(ArrayList)mcHash_allnew.get(dgUUID);
                   if(dgMachsList_new==null) continue;
                    
                int dgMcLen_new=dgMachsList_new.size();    
                ArrayList unRegDeliveryGrps=new ArrayList();
                for(int ij=0;ij<dgMcLen_new;ij++)
                {
                  ArrayList macList_new=(ArrayList)dgMachsList_new.get(ij);
                    
                  // Rows must have at least 31 entries because index 30, session support, is read;
                  // shorter rows are skipped.
                  if(macList_new==null || macList_new.size()<31)
                    continue;
                  
                  // Index 25 holds the fault state and index 30 the session support, each decoded
                  // by the inherited helpers.
                  Integer faultStateInt = (Integer)macList_new.get(25);  
                  Integer sseesionSupportInt = (Integer)macList_new.get(30);
                  String sSsessionSupportStr = getSessionSupport(sseesionSupportInt);
                  // The scan of a group stops at the first row that is not SingleSession, so rows
                  // after it are not examined for that group.
                  if(!sSsessionSupportStr.equalsIgnoreCase("SingleSession"))
                  {break;}
                           
                  
                  String faultStateStr = getFaultState(faultStateInt);
                  if(faultStateStr.equalsIgnoreCase("Unregistered"))
                  {
                      unRegDeliveryGrps.add(macList_new);
                  }
                  
                 
                }
                // Only groups with at least one unregistered machine get an entry; groups with
                // none later count zero.
                if(unRegDeliveryGrps!=null&&unRegDeliveryGrps.size()>0)
                {
                    unRegTab.put(dgUUID,unRegDeliveryGrps);
                   
                }
            }   
                                       
         }
                       
            
            // This second table drives all the measures; when it is missing or empty, nothing is
            // reported.
            Hashtable mcHash=(Hashtable)siteOutputHash.get(reportingName+":"+"Desktop Machines");
            
            if(mcHash==null || mcHash.size()==0)
                return;
            
            // Stays false unless some group has a row of 30 or more entries, and the "All" row
            // depends on it.
            boolean isAtleastOneMachineExists=false;
            
            Enumeration dgs=mcHash.keys();
            while(dgs.hasMoreElements()){
            
                String dgName=(String)dgs.nextElement();
                ArrayList dgMachsList=(ArrayList)mcHash.get(dgName);
                if(dgMachsList==null) continue;
                
                // Per-group counters, reset for each group; they are added into the site totals
                // after the group's rows are done.
                double dgMc=0;
                double dgMcUnManagedMachines=0;
                double dgMcPoweredOff=0;
                double dgMcSuspended=0;
                double dgMcResuming=0;
                double dgMcUnavailable=0;
                double dgMcUnmanaged=0;
                double dgMcVdaVersions=0;
                double dgMcNonDesktopMachines=0;
                double dgMcMaintenance=0;
                double dgMcPendingUpdates=0;
                double dgMcPreparing=0;
                double dgMcLoadEvalSum=0;
                double dgMcVdaVersionsPercent=0;
                double dgMcLoadEvalSumPercent=0;
                double dgMcLoadEvalCount=0;
                double dgMcUtilizationCount=0;
                double dgMcUtilizationCountPercent=0;
                double dgMcMaintenancePercent=0;
                double dgMcAllowedInMaintenance=0;
                
                //to add total machines based on its corresponding DG naming convention
                ArrayList totlaMachForPopUpTab= new ArrayList();
                // These lists become the values in the public per-group tables after the row loop.
                ArrayList poweredOffMachForPopUpTab= new ArrayList();
                ArrayList suspendedMachForPopUpTab= new ArrayList();
                ArrayList resumingMachForPopUpTab= new ArrayList();
                ArrayList UnavailableMachForPopUpTab= new ArrayList();
                ArrayList unManagedMachForPopUpTab= new ArrayList();
                ArrayList maintenanceMachForPopUpTab= new ArrayList();
                ArrayList pendingUpdateMachForPopUpTab= new ArrayList();
                ArrayList preparingMachForPopUpTab= new ArrayList();
                
                // Rows shorter than 30 entries are skipped; indexes 4, 5, 6, 15, 16 and 21 are
                // read from each kept row.
                int len=dgMachsList.size();
                
                for(int kk=0; kk<len; kk++){
                    
                    ArrayList macDataRow=(ArrayList)dgMachsList.get(kk);
                    
                    if(macDataRow==null || macDataRow.size()<30)
                        continue;
                    
                    
                    isAtleastOneMachineExists=true;
                    
                    dgMc++;
                    // The total and powered-off lists are filled only when their flags are on; the
                    // other lists are always filled.
                    if(isShowTotalMachinesDD){
                        totlaMachForPopUpTab.add(macDataRow);
                    }
                    
                    //desktop machine record row attributes
                    Boolean desktopMachine=(Boolean)macDataRow.get(4);
                    Boolean inMaintenance=(Boolean)macDataRow.get(5);
                    Boolean pendingUpdate=(Boolean)macDataRow.get(6);
                    Integer powerState_i=(Integer)macDataRow.get(15);
                    Integer loadValue_i=(Integer)macDataRow.get(16);   
                    Boolean isPreparing=(Boolean)macDataRow.get(21);                 
                    
                    // The power-state code is grouped as follows: 3 and 5 count as unmanaged
                    // machines; 2 and 6 as powered off; 4 and 7 as suspended; 8 as resuming; 9 as
                    // unmanaged; 0, 1 and any other code as unavailable.
                    int powerState=getIntValue(powerState_i);
                    
                    if(powerState==3 || powerState==5){
                        dgMcUnManagedMachines++;
                    }else if(powerState==2 || powerState==6){
                        dgMcPoweredOff++;
                        
                        if(isShowPoweredOffMachinesDD){
                            poweredOffMachForPopUpTab.add(macDataRow);
                        }
                        
                    }else if(powerState==4 || powerState==7){
                        dgMcSuspended++;
                        suspendedMachForPopUpTab.add(macDataRow);
                    }else if(powerState==8){
                        dgMcResuming++;
                        resumingMachForPopUpTab.add(macDataRow);
                    }else if(powerState==0||powerState==1){
                        dgMcUnavailable++;
                        UnavailableMachForPopUpTab.add(macDataRow);
                    }else if(powerState==9){
                        dgMcUnmanaged++;
                        unManagedMachForPopUpTab.add(macDataRow);
                     }
                     else{
                        // Codes outside 0 to 9 are counted as unavailable, the same as 0 and 1.
                        dgMcUnavailable++;
                        UnavailableMachForPopUpTab.add(macDataRow);
                     }
                    
                    //machines that are neither powered off nor suspended
                    if(powerState!=2 && powerState!=6 && powerState!=4 && powerState!=7){
                        // This count serves as the denominator for the maintenance and utilization
                        // percentages. For example, with 10 machines of which 3 are powered off
                        // and 1 is suspended, it is 6.
                        dgMcAllowedInMaintenance++;
                    }
                    
                    // A null flag counts toward neither count, so these two counts can sum to less
                    // than the machine count.
                    if(desktopMachine!=null){
                        if(desktopMachine){
                            dgMcVdaVersions++;
                        }else{
                            dgMcNonDesktopMachines++;
                        }
                    }
                    
                    // Maintenance counts do not depend on power state.
                    if(inMaintenance!=null){
                        boolean maintenance=inMaintenance;
                        if(maintenance){
                            dgMcMaintenance++;
                            maintenanceMachForPopUpTab.add(macDataRow);
                        }
                        // A machine adds to the load-evaluation count only when its code is 3, 5
                        // or 9, it is not in maintenance, and its maintenance flag is non-null.
                        if((powerState==3 || powerState==5 || powerState==9) && !maintenance){
                            dgMcLoadEvalCount++;
                        }
                    }
                    
                    // A null maintenance flag is read as not in maintenance, so such a machine can
                    // still count as pending update.
                    if(pendingUpdate!=null){
                        boolean maintenance=false;
                        if(inMaintenance!=null){
                            maintenance=inMaintenance;
                        }
                        if(pendingUpdate && !maintenance){
                            dgMcPendingUpdates++;
                            pendingUpdateMachForPopUpTab.add(macDataRow);
                        }
                    }
                    
                    if(isPreparing!=null && isPreparing){
                        dgMcPreparing++;
                        preparingMachForPopUpTab.add(macDataRow);
                    }
                    
                    // Only positive load values are summed; zero, negative and missing values add
                    // nothing.
                    int loadValue=getIntValue(loadValue_i);
                    if(loadValue>0){
                        dgMcLoadEvalSum+=loadValue;
                    }
                    
                    // The value is assigned, not added, so after the loop it equals the size of
                    // this group's unregistered list. A group with no valid rows keeps 0.
                    ArrayList unRegistredMachines = (ArrayList)unRegTab.get(dgName);
                    if(unRegistredMachines == null){
                        unRegistredMachines = new ArrayList();
                    }  
                    dgMcUtilizationCount=unRegistredMachines.size();
                    
                }
                
                // Every group in the Desktop Machines table gets an entry in all nine tables, even
                // when its lists are empty.
                totalMachHash.put(dgName, totlaMachForPopUpTab);
                poweredOffMachHash.put(dgName, poweredOffMachForPopUpTab);
                suspendedMachHash.put(dgName, suspendedMachForPopUpTab);
                resumingMachHash.put(dgName,resumingMachForPopUpTab);
                UnavailableMachHash.put(dgName,UnavailableMachForPopUpTab);
                maintenanceMachHash.put(dgName,maintenanceMachForPopUpTab);
                pendingUpdateMachHash.put(dgName, pendingUpdateMachForPopUpTab);
                preparingMachHash.put(dgName,preparingMachForPopUpTab);
                unManagedMachHash.put(dgName, unManagedMachForPopUpTab);
                
                // The totals add up raw counts only; the site percentages are computed again from
                // these sums rather than averaged from the group percentages.
                totalMachines+=dgMc;
                totalUnManagedMachines+=dgMcUnManagedMachines;
                totalPoweredOffMachines+=dgMcPoweredOff;
                totalSuspendedMachines+=dgMcSuspended;
                totalResuming+=dgMcResuming;
                totalUnavailable+=dgMcUnavailable;
                totalUnmanaged+=dgMcUnmanaged;
                totalVDAVersions+=dgMcVdaVersions;
                totalNonDesktopMachines+=dgMcNonDesktopMachines;
                totalMaintenance+=dgMcMaintenance;
                totalPendingUpdates+=dgMcPendingUpdates;
                totalPreparing+=dgMcPreparing;
                totalLoadEvalSum+=dgMcLoadEvalSum;
                totalLoadEvalCount+=dgMcLoadEvalCount;
                totalUtilizationCount+=dgMcUtilizationCount;
                totalMaintenanceAllwd+=dgMcAllowedInMaintenance;
                
                // Share of desktop-flagged machines, for example 3 of 4 gives 75; the result is
                // capped at 100.
                if(dgMc>0 && dgMcVdaVersions>0){
                    dgMcVdaVersionsPercent=(dgMcVdaVersions/dgMc)*100;
                    if(dgMcVdaVersionsPercent>100)
                        dgMcVdaVersionsPercent=100;
                }
                
                // With Utilization_by_machines on, the load denominator becomes the group's
                // machine count instead of the evaluated count.
                if(useByTotalMachines){
                    dgMcLoadEvalCount=dgMc;
                }
                
                // Load sum divided by the denominator times 100, capped at 100; for example, a sum
                // of 3 over 4 machines gives 75.
                if(dgMcLoadEvalSum>0 && dgMcLoadEvalCount>0){
                    dgMcLoadEvalSumPercent=(dgMcLoadEvalSum/dgMcLoadEvalCount)*100;
                    if(dgMcLoadEvalSumPercent>100)
                        dgMcLoadEvalSumPercent=100;
                }
                 
                // Unregistered single-session machines as a share of machines that are not off or
                // suspended, capped at 100.
                if(dgMcUtilizationCount>0 && dgMcAllowedInMaintenance>0){
                    dgMcUtilizationCountPercent=(dgMcUtilizationCount/dgMcAllowedInMaintenance)*100;
                    if(dgMcUtilizationCountPercent>100)
                    {
                        dgMcUtilizationCountPercent=100;
                    }
                }
                
                // For example, 2 in maintenance out of 6 allowed gives about 33.33.
                if(dgMcMaintenance>0 && dgMcAllowedInMaintenance>0){
                    dgMcMaintenancePercent=(dgMcMaintenance/dgMcAllowedInMaintenance)*100;
                    if(dgMcMaintenancePercent>100)
                        dgMcMaintenancePercent=100;
                }
                
                // The order of values must match the measure order of the test. The first 12
                // values are always sent.
                ArrayList allValsAl=new ArrayList();
                allValsAl.add(new Double(dgMc));
                allValsAl.add(new Double(dgMcUnManagedMachines));
                allValsAl.add(new Double(dgMcPoweredOff));
                allValsAl.add(new Double(dgMcSuspended));
                allValsAl.add(new Double(dgMcResuming));
                allValsAl.add(new Double(dgMcUnavailable));
                allValsAl.add(new Double(dgMcVdaVersions));
                allValsAl.add(new Double(dgMcNonDesktopMachines));
                allValsAl.add(new Double(dgMcMaintenance));
                allValsAl.add(new Double(dgMcPendingUpdates));
                allValsAl.add(new Double(dgMcPreparing));
                allValsAl.add(new Double(dgMcLoadEvalSum));
                
                // Later values are added only when measureCount is large enough, so the list holds
                // 12, 13, 14, 17 or 18 values.
                if(measureCount>12){
                    allValsAl.add(new Double(dgMcVdaVersionsPercent));
                    if(measureCount>13){
                        allValsAl.add(new Double(dgMcLoadEvalSumPercent));
                        if(measureCount>14){
                            allValsAl.add(new Double(dgMcUtilizationCount));
                            allValsAl.add(new Double(dgMcUtilizationCountPercent));
                            allValsAl.add(new Double(dgMcMaintenancePercent));
                            if(measureCount>17){
                                allValsAl.add(new Double(dgMcUnmanaged));
                            }
                        }
                    }
                    
                }
                // One measure row per delivery group, keyed by the group name.
                addNewMeasure(dgName,allValsAl);
            
            }
            
            // Site percentages follow the same formulas and the same cap of 100 as the group
            // percentages, using the summed counts.
            if(totalMachines>0 && totalVDAVersions>0){
                totalVDAVersionsPercent=(totalVDAVersions/totalMachines)*100;
                if(totalVDAVersionsPercent>100)
                    totalVDAVersionsPercent=100;
            }
            
            // The same switch as for each group: the site machine total replaces the evaluated
            // count.
            if(useByTotalMachines){
                totalLoadEvalCount=totalMachines;
            }
            
            if(totalLoadEvalSum>0 && totalLoadEvalCount>0){
                loadEvalSumPercent=(totalLoadEvalSum/totalLoadEvalCount)*100;
                if(loadEvalSumPercent>100)
                    loadEvalSumPercent=100;
            }
            
            // Example: 5 in maintenance out of 20 allowed across all groups gives 25.
            if(totalMaintenance>0 && totalMaintenanceAllwd>0){
                totalMaintenancePercent=(totalMaintenance/totalMaintenanceAllwd)*100;
                if(totalMaintenancePercent>100)
                    totalMaintenancePercent=100;
            }
            
            if(totalUtilizationCount>0 && totalMaintenanceAllwd>0){
                totalUtilizationCountPercent=(totalUtilizationCount/totalMaintenanceAllwd)*100;
                if(totalUtilizationCountPercent>100)
                    totalUtilizationCountPercent =100;
            }
                
            // The site row uses the same value order and the same measureCount gating as each
            // group row.
            if(isAtleastOneMachineExists){
                ArrayList allValsAl=new ArrayList();
                allValsAl.add(new Double(totalMachines));
                allValsAl.add(new Double(totalUnManagedMachines));
                allValsAl.add(new Double(totalPoweredOffMachines));
                allValsAl.add(new Double(totalSuspendedMachines));
                allValsAl.add(new Double(totalResuming));
                allValsAl.add(new Double(totalUnavailable));
                allValsAl.add(new Double(totalVDAVersions));
                allValsAl.add(new Double(totalNonDesktopMachines));
                allValsAl.add(new Double(totalMaintenance));
                allValsAl.add(new Double(totalPendingUpdates));
                allValsAl.add(new Double(totalPreparing));
                allValsAl.add(new Double(totalLoadEvalSum));
                if(measureCount>12){
                    allValsAl.add(new Double(totalVDAVersionsPercent));
                    if(measureCount>13){
                        allValsAl.add(new Double(loadEvalSumPercent));
                        if(measureCount>14){
                            allValsAl.add(new Double(totalUtilizationCount));
                            allValsAl.add(new Double(totalUtilizationCountPercent));
                            allValsAl.add(new Double(totalMaintenancePercent));
                            if(measureCount>17){
                                allValsAl.add(new Double(totalUnmanaged));
                            }
                        }
                    }
                    
                }
                // The site-wide row is reported under the fixed name "All".
                addNewMeasure("All",allValsAl);
                
            }
            
            
            
        }catch(Exception e){
            // Any runtime exception stops the run; group rows already added remain reported, but
            // the "All" row may be missing.
            String errStr=EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }
        
        
        
    }//end of computeMeasures
   
   /**
    * Only prints a greeting; it neither constructs nor runs the test.
    */
   public static void main(String ss[]){
       System.out.println("Hello World!");
   }
}
