/*
 * Turns command output collected from virtual machine guests into memory measures (total, used,
 * free and percent used) for Windows, AIX, Linux and Solaris guests. Each parse method takes the
 * VmGuest from the table key "vmg" and rejects a null guest or empty or error output. It then
 * builds an ArrayList of Doubles in a fixed order, padded to match test.measureCount, and passes
 * it to test.addNewMeasure under the guest's descriptor. It also records through
 * getDDExecuteStatus whether utilization reached test.memory_util_limit. The parse methods store
 * the total in the shared totMemory field, and the Windows path can also start AutoVmRequestThread
 * jobs and wait a bounded time for them.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgOSMemoryTestHelper{  
 private VmgOSMemoryTest test = null;
 /**
  * 1024 * 1024, the divisor the AIX path uses to turn page count times page size in bytes into MB;
  * the Windows path divides by the same number written as a literal.
  */
 private int bytestoMB = 1048576; 
 /**
  * Total memory of the guest parsed most recently; each parse method overwrites it, even with -5
  * when no total could be read.
  */
 public double totMemory = 0.0d;
 
 /**
  * The argument is cast to VmgOSMemoryTest, so any other VmgTestBase subtype throws
  * ClassCastException here.
  */
 public VmgOSMemoryTestHelper(VmgTestBase test) {
	 this.test = (VmgOSMemoryTest) test;
 }

 /**
  * Returns false only for null; any non-null guest passes.
  */
 public boolean validateVmGuest (VmGuest vmg) {
  if ( vmg == null) {
   return false;
  }
  return true;
 }
 
 /**
  * Rejects a null or empty list, and stops at the first trimmed line that begins with one of the
  * three error prefixes or contains both "Runtime" and "terminate"; for example "Runtime error,
  * will terminate" makes the result false.
  */
 public boolean validateOutput(ArrayList l, String vmname) {
  if(l == null) {
   return false;
  }
  if (l.size() == 0) {
   return false;
  }
  boolean result = true;
  for (int i=0;i<l.size();i++) {
            // Every element is cast to String, so a non-String element throws ClassCastException.
            String line = (String)l.get(i);
   line = line.trim();
   if(line.startsWith("Failed") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect")) {
    result = false;
    break;
   }  
   if (line.indexOf("Runtime")>=0 && line.indexOf("terminate") >=0){
    result = false;
    break;
   }
        } return result;
 }
 
 /*
  * Removes the memory currently being used for file buffers on Windows 
  */
 public void parseWindowsOutput(ArrayList l,ArrayList l1,Hashtable p) {
  // get vm guest object
  VmGuest vmg = (VmGuest) p.get("vmg");
  
  // A null guest here, or output rejected just below, ends the method with no measure added and no
  // drill-down status recorded.
  if ( !validateVmGuest(vmg) ) return;
  
  // A cloud guest never gets automation; further down it gets status 1 instead.
  boolean isCloudGuest = vmg.isCloudVm();
  String ipAddress = vmg.getIpAddress(); 
  
  String vmname = vmg.getVmName();
  if ( !validateOutput(l, vmname) ) return;
  
  if (VmConstants.isDebugEnabled())
   System.out.println("Parsing [" + test.entity +"] output for " +vmname + " = " + l);
  
        // dname keys every per-guest result below: the measure list, outResult_DD and the
        // drill-down status.
        String dname = test.getDescriptorToReport(vmg);
        
  // process output
  int sl = l.size();
  // total memory in MB, double.
  double tot = -5, free = -5, moutput1 = -5, moutput2 = -5, availableMemInMb = -5, modifiedMemInMb = -5, standbyMemInMb = -5, used = -5, cached = -5, maxmat = -5, maxut = -5;
  // parse the collected results..
  // a bit specific to windows right now...
  String s,s1,s2;
  // Set only when a ModifiedPageListBytes line is seen; it chooses between the detailed
  // calculation and the plain Total-minus-Free fallback below.
  boolean availmemFound = false;
  double standbyCacheCore = 0.0d, standbyCacheNormalPriority = 0.0d, standbyCacheReserve = 0.0d;
  // Stays -5 unless automation is skipped (1) or a job reports a status the code maps to 2, 3, 4
  // or 6.
  double autoVmReturnStatus = -5; //To store the state of the automation 
  for (int i=0;i<sl;i++) {
   s = (String) l.get(i);
   if(s != null) s = s.trim();
   if(s== null || s.length()==0) continue;
   // Each line is split at its first colon; "Total : 8192" gives name "Total" and value 8192.0. A
   // value that does not parse becomes -5, and lines without a colon are skipped.
   int index = s.indexOf(":");
   if(index<0) continue;
   s1 = s.substring(0,index);
   s2 = s.substring(index+1);
   if (s1==null || s2 == null) continue;
   s1 = s1.trim();
   s2 = s2.trim();
   double d = -5;
   try {
    d = Double.parseDouble(s2);
   } catch(Exception e) { d = -5; }
   // Names are matched by prefix in this order, so the first branch whose prefix fits wins, and a
   // later line with the same name overwrites an earlier one.
   if(s1.startsWith("Total")) {
    tot = d;
   } else if(s1.startsWith("Free")) {
    free = d;
   } else if(s1.startsWith("AvailablePhysicalMemory")) {
    moutput1 = d;
   } else if(s1.startsWith("ModifiedPageListBytes")) {
    moutput2 = d;
    availmemFound = true;
   } else if(s1.startsWith("StandbyCacheCoreBytes")) {
    standbyCacheCore = d;
   }  else if(s1.startsWith("StandbyCacheNormalPriorityBytes")) {
    standbyCacheNormalPriority = d;
   }  else if(s1.startsWith("StandbyCacheReserveBytes")) {
    standbyCacheReserve = d;
  }
  }// for l.size; end
  
  // percentage of memory used
  double d;
  if(availmemFound) {
   // Only the modified-page value and the three standby counters are divided from bytes to MB; tot
   // and moutput1 are used as they stand. A failed parse of -5 stays negative after division, so
   // the >= 0 tests below still treat it as absent.
   moutput2 = moutput2/1048576 ;
   standbyMemInMb = (standbyCacheCore + standbyCacheNormalPriority + standbyCacheReserve)/1048576;    
     // Worked case: tot 8192, moutput1 3000 and 524288000 modified bytes (500 MB) give used = 8192
     // - 3500 = 4692; if only one of the two parsed, only that one is subtracted.
     if (tot >= 0) {
         //Note:-Total Memory size is reduced by AvailableMemory +  Modified page list (available memory needed by OS).
         if(moutput1 >= 0 && moutput2 >= 0 )
             used = tot - (moutput1 + moutput2);
         else if(moutput1 >= 0)
             used = tot - moutput1 ;
         else if(moutput2 >= 0)
             used = tot - moutput2 ;
                 }
     // With 1000 MB of standby bytes, free = 3000 - 1000 = 2000; a negative difference is clamped
     // to 0.
     if(moutput1 >= 0 && standbyMemInMb >=0) {
         free = moutput1 - standbyMemInMb;
         if (free < 0) free = 0;// but ignore
     } 
     
     // In the same case cached = 1000 + 500 = 1500.
     if (standbyMemInMb >= 0 && moutput2 >= 0) {
         cached = standbyMemInMb + moutput2;
     } else if (standbyMemInMb >= 0) cached = standbyMemInMb;
     else if (moutput2 >= 0) cached = moutput2;
     // 4692 * 100 / 8192 gives about 57.3 percent; only this branch caps d at 100.
     d = (used*100)/tot;//since used variable maintains used mem
     if (d > 100) d = 100; // cap it.
        // set class mem to use for tracking of the utilization breach
        totMemory = tot;
  } else {
   // Fallback when no modified-page line arrived: tot 4096 and free 1024 give used 3072 and d 75.
   // Without a positive total every result is -5, and moutput1 is reset so the extra measure
   // reports -5.
   if (tot > 0) {
    used = tot - free;
    d = (used*100)/tot;
   } else {
    free = -5;
    used = -5;
    d = -5;
   }
   totMemory = tot;
   moutput1 = -5;
  }
        
        // Scans the second output for lines naming the Hyper-V Dynamic Memory Integration Service
        // and reads the text after the first '=' as maxmat. maxut = used * 100 / maxmat, capped at
        // 100; used 4692 with maxmat 16384 gives about 28.6. The last matching line wins, and a
        // value that fails to parse keeps the earlier maxmat.
        if (test.isMaxMemEnabled) {
         String resultStringOutput = null;                
         if(l1 != null && l1.size() > 0) {
          sl = l1.size();       
          for(int i =0; i< sl;i++) {
           resultStringOutput = (String) l1.get(i); 
           if (resultStringOutput == null || resultStringOutput.trim().length() == 0) continue;
           resultStringOutput = resultStringOutput.trim();
           if (resultStringOutput.indexOf("Hyper-V Dynamic Memory Integration Service") < 0) {
            continue;
           } 
           int index;
           if((index = resultStringOutput.indexOf("="))>=0) {
            String value = resultStringOutput.substring(index + 1);
            if(value != null && value.trim().length()>0) {
             try {
              maxmat = EgLangInfo.getDoubleValue(value.trim());   
             } catch(Exception e) {
              // keep the previous value
             }
            }
            
            if(maxmat<0) maxmat = -5;
            if(maxmat>0) maxut = (used*100)/maxmat;
            if(maxut > 100) maxut = 100;
           }
          }//end of for resultStringOutput
         }
        } //end of isMaxEnabled
      
      // Order is tot, used, free, d; measureCount above 4 adds the four Windows detail values,
      // above 8 the two max-memory values, and above 10 the automation status at the end of the
      // method.
      ArrayList al = new ArrayList();
      al.add(new Double(tot));
      al.add(new Double(used));
      al.add(new Double(free));
      al.add(new Double(d));
      // to report the physical mem free and used.
      if (test.measureCount > 4) {
          al.add(new Double(moutput1));    //To add available memory reported by os.
          al.add(new Double(moutput2));
          al.add(new Double(standbyMemInMb));
          al.add(new Double(cached));
          if (test.measureCount > 8) {
              al.add(new Double(maxmat));
              al.add(new Double(maxut));
          }          
      }
        //Store untruncated value for prediction
        ArrayList al1 = new ArrayList();
        // geoInfoHash gets a one-element list holding d as computed above, keyed by VM name rather
        // than descriptor.
        al1.add(new Double(d));
        test.geoInfoHash.put(vmname, al1);
        // Both automation keys for this VM are removed from AutoVmRequestThread's table on every
        // pass; the same key strings are handed to new threads below.
        AutoVmRequestThread.removeVmFromHash(vmname+"#sep#"+"AutoOSMemStandbylist"); 
        AutoVmRequestThread.removeVmFromHash(vmname+"#sep#"+"AutoOSMemModifiedpagelist");

        // Automation runs only when enabled and the guest is not a cloud VM. It fires when the
        // utilization criterion is on and d >= the configured percent, or when the free-memory
        // criterion is on and free <= the configured MB. For example, with a limit of 90, d 57.3
        // does not fire it. Enabled but not fired leaves the status at -5.
        if(test.isAutomationEnabled && !isCloudGuest){ 
            if((test.atmtnCrtrBsdOnUtlLmt && (d >= test.cnfgrdMmryUtlLmtInPrcntg)) || (test.atmtnCrtrBsdOnFrMmry && (free <= test.cnfgrdFreeMmryLmtInMb))) {
                AutoVmRequestThread autoTHRD = null;
                // Starts the standby-list job and blocks for at most the wait limit. "running"
                // maps to 3, "started" to 2, "failed" to 6 and "completed" to 4. Only 4 or 6 store
                // the thread's own outResult; anything else stores a not-completed message under
                // the descriptor.
                if(test.isReduceStandByMem) {

                    String action = "AutoOSMem&&&standbylist";
                    String key = vmname+"#sep#"+"AutoOSMemStandbylist";
                    autoTHRD = new AutoVmRequestThread(ipAddress, EgMainAgent.WmiInsideViewPort, action, vmg, key);
                    autoTHRD.start();
                    String threadStatus = waitOrTimeoutForCleanupThread(autoTHRD);
                    if(threadStatus != null) {
                     if(threadStatus.equalsIgnoreCase("running")) {
                         autoVmReturnStatus = 3;
                     } else if(threadStatus.equalsIgnoreCase("started")) {
                         autoVmReturnStatus = 2;
                     }
                     
                     if(threadStatus.equalsIgnoreCase("failed")) {
                      autoVmReturnStatus = 6;
                     } else if(threadStatus.equalsIgnoreCase("completed")) {
                      autoVmReturnStatus = 4;
                     }
                    }
                    if(autoVmReturnStatus!=4 && autoVmReturnStatus!=6 ) {
                     ArrayList al2 = new ArrayList();
                     al2.add("Automation triggered to reduce standby memory but not completed");
                     test.outResult_DD.put(dname, al2);
                    }else {
                     if(autoTHRD!=null && autoTHRD.outResult!=null) test.outResult_DD.put(dname, autoTHRD.outResult);
                    }
                }

                // Same sequence for the modified-page job. The status is not reset after the
                // standby job, so when this job's status is null the standby job's value decides
                // the branch, and this job's outResult_DD entry replaces the standby one.
                if(test.isReduceModifiedMem) {
                    String action = "AutoOSMem&&&modifiedpagelist";
                    String key = vmname+"#sep#"+"AutoOSMemModifiedpagelist";
                    autoTHRD = new AutoVmRequestThread(ipAddress,EgMainAgent.WmiInsideViewPort, action, vmg,key);
                    autoTHRD.start();
                    String threadStatus = waitOrTimeoutForCleanupThread(autoTHRD);
                    if(threadStatus != null) {
                     if(threadStatus.equalsIgnoreCase("running")) {
                         autoVmReturnStatus = 3;
                     } else if(threadStatus.equalsIgnoreCase("started")) {
                         autoVmReturnStatus = 2;
                     }
                     
                     if(threadStatus.equalsIgnoreCase("failed")) {
                      autoVmReturnStatus = 6;
                     } else if(threadStatus.equalsIgnoreCase("completed")) {
                      autoVmReturnStatus = 4;
                     }
                    } 
                    
                    if(autoVmReturnStatus!=4 && autoVmReturnStatus!=6 ) {
                     ArrayList al2 = new ArrayList();
                     al2.add("Automation triggered to reduce modified memory but not completed");
                     test.outResult_DD.put(dname, al2);
                    }else {
                     if(autoTHRD!=null && autoTHRD.outResult!=null) test.outResult_DD.put(dname, autoTHRD.outResult);
                    }             
                    
                }
            }
        }else{ 
            autoVmReturnStatus = 1;    
        }          
        
      
        // The automation status is appended only when the test defines more than 10 measures.
        if (test.measureCount > 10) {
            al.add(new Double(autoVmReturnStatus));
        }
         // The drill-down flag is computed from d after the measure is added.
         test.addNewMeasure(dname, al);
         getDDExecuteStatus(dname, d);
 }
 
 /*
  * Calculate the memory utilization for AIX.
  */
 public void parseAixOutput(ArrayList l,Hashtable p) {
  VmGuest vmg = (VmGuest) p.get("vmg");
  if ( !validateVmGuest(vmg) ) return;
  
  String vmname = vmg.getVmName();
  if ( !validateOutput(l, vmname) ) return;
  if (VmConstants.isDebugEnabled())
   System.out.println("Parsing [" + test.entity +  "] output for "+ vmname+ " = " + l);
  String dname = test.getDescriptorToReport(vmg);
  // The first output line must be an integer OS version; if it is blank or fails to parse, the
  // method returns with nothing reported. A value of 5 or more takes the vmstat -v path, and a
  // lower value takes the bootinfo path.
  int osVersion = -1;
  double totalPhysicalMemory = -5;
  double avaliableMemory = -5;
  double utilizedMemory = -5;
  double minGeno = -5;
  
  if ((l != null) && (l.size() > 0)) {
   String s0 = (String)l.get(0);    // the first line holds the OS version
   if (s0!= null) s0 = s0.trim();
   if (s0 == null || s0.length() == 0) {

    return;
   }
   try{
      osVersion = Integer.parseInt(s0);
   }catch(Exception e)
   {
    e.printStackTrace();
    return;
   }
  }
  if (osVersion >= 5) {
      ArrayList lResult = null;
      ArrayList l1Result = null;
     CommandInfo cI = new CommandInfo();
     CommandInfo cI1 = new CommandInfo();
     // Commands run only when vmg.isOperatingSystem((short)4) holds; otherwise both results stay
     // null and the check below returns with nothing reported. They go through VmHelper when
     // test.esx is set, and otherwise through EsxHelper with test.esxi.
     if (vmg.isOperatingSystem((short)4)) {
         cI.setCommand("/usr/bin/vmstat -v");
         cI1.setCommand("/usr/bin/pagesize");
         if (test.esx != null) {
          VmHelper vmHelp = VmHelper.getVmHelper();
          lResult = vmHelp.getCommandOutput(test.esx, vmg, cI);
          l1Result = vmHelp.getCommandOutput(test.esx, vmg, cI1);
         } else {
          EsxHelper esxHelp = EsxHelper.getEsxHelper();
          lResult = esxHelp.getCommandOutput(test.esxi, vmg, cI);
          l1Result = esxHelp.getCommandOutput(test.esxi, vmg, cI1);
         }
     }
      if(lResult == null || lResult.size() == 0 || l1Result==null || l1Result.size()==0){
       return;
      }
        
      // pageSize comes from the first line of the pagesize output; the loop below runs only when
      // it is positive.
      double pageSize = findPageSize(l1Result);
      double freePageListCount = 0;
      double filePagesCount = 0;
      double totalMemoryPages = 0;
        
      if(pageSize>0) {
          String tmp = null;
          String outputString = null;
          int sizeLResult = lResult.size();
            // Each vmstat -v line contributes the number written before its phrase; "1048576
            // memory pages" sets totalMemoryPages to 1048576. A line holding "memory pages" is
            // never checked for the other phrases, and a number that fails to parse becomes -5.
            for(int i =0; i< sizeLResult;i++) {
              outputString = (String) lResult.get(i); 
              if(outputString.indexOf("memory pages")>-1) {
                  tmp = outputString.substring(0,outputString.indexOf("memory pages")).trim();
                  try
                  {
                      totalMemoryPages =  Double.parseDouble(tmp);
                  }catch(Exception e) {
                      totalMemoryPages = -5;
                  }
              }else if (outputString.indexOf("free pages")>-1) {
                  tmp = outputString.substring(0,outputString.indexOf("free pages")).trim();
                  try
                  {
                      freePageListCount = Double.parseDouble(tmp);
                  }catch(Exception e) {
                      freePageListCount = -5;
                  }
              }else if (outputString.indexOf("file pages")>-1) {
                  tmp = outputString.substring(0,outputString.indexOf("file pages")).trim();
                  try
                  {
                      filePagesCount =  Double.parseDouble(tmp);
                  }catch(Exception e) {
                      filePagesCount = -5;
                  }
              }
              
              
          }//end of for
          // With 1048576 memory pages, 262144 free, 131072 file pages and a 4096-byte page size:
          // total 4096 MB, available 1536 MB, used 2560 MB and 62.5 percent.
          if(totalMemoryPages > 0){
            totalPhysicalMemory =  (totalMemoryPages*pageSize)/bytestoMB;
            avaliableMemory = ((freePageListCount+filePagesCount)*pageSize)/bytestoMB;
            utilizedMemory = totalPhysicalMemory - avaliableMemory;
            minGeno = (utilizedMemory*100)/totalPhysicalMemory;
          }          
      } //end of if pagesize > 0
  } //end of if aix6

    
  if (osVersion < 5) {
    ArrayList lResult = null;
    ArrayList l1Result = null;
    CommandInfo cI = new CommandInfo();
    CommandInfo cI1 = new CommandInfo();
    if (vmg.isOperatingSystem((short)4)) {
        // The first line of bootinfo -r is the total. The fourth token of the last vmstat line is
        // subtracted from it directly, so both are taken in the same unit.
        cI.setCommand("/usr/sbin/bootinfo -r");
        cI1.setCommand("/usr/bin/vmstat 1 2");
        if (test.esx != null) {
         VmHelper vmHelp = VmHelper.getVmHelper();
         lResult = vmHelp.getCommandOutput(test.esx, vmg, cI);
         l1Result = vmHelp.getCommandOutput(test.esx, vmg, cI1);
        } else {
         EsxHelper esxHelp = EsxHelper.getEsxHelper();
         lResult = esxHelp.getCommandOutput(test.esxi, vmg, cI);
         l1Result = esxHelp.getCommandOutput(test.esxi, vmg, cI1);
        }
    }
     if(lResult == null || lResult.size() == 0 || l1Result==null || l1Result.size()==0){
      return;
     }
     
     String s0 = (String)lResult.get(0);
     
     try{
       totalPhysicalMemory = Double.parseDouble(s0);
     }catch(Exception e)
     {
      totalPhysicalMemory = -5;
     }
        
     if (totalPhysicalMemory > 0) {
      String s1 = (String)l1Result.get((l1Result.size()-1));
      if (s1!= null) s1 = s1.trim();
         if (s1 == null || s1.length() == 0) {
      
          return;
         }
         // "1 0 200000 50000 ..." with a total of 4194304 gives available 50000, used 4144304 and
         // about 98.8 percent. A non-numeric fourth token throws NumberFormatException out of this
         // method, and fewer than four tokens throw NoSuchElementException.
         StringTokenizer st = new StringTokenizer(s1);
         st.nextToken();
         st.nextToken();
         st.nextToken();
      
         avaliableMemory = Double.parseDouble(st.nextToken().trim());
         utilizedMemory = totalPhysicalMemory - avaliableMemory;
         minGeno = (utilizedMemory*100)/totalPhysicalMemory;
        }  //end of ifr total mem > 0
   }  
  
  totMemory = totalPhysicalMemory;
  ArrayList al = new ArrayList();
  al.add(new Double(totalPhysicalMemory));
  al.add(new Double(utilizedMemory));
  al.add(new Double(avaliableMemory));
  al.add(new Double(minGeno));
         
  // Pads with -5 to the same length the Windows list has for the same measureCount, so positions
  // line up across OS types.
  if (test.measureCount > 4) {
           al.add(new Double(-5));
           al.add(new Double(-5));
           al.add(new Double(-5));
           al.add(new Double(-5));
           if (test.measureCount > 8) {
              al.add(new Double(-5));
              al.add(new Double(-5));
              if (test.measureCount > 10) {
                  al.add(new Double(-5));
              }
          }          
    }
        
  getDDExecuteStatus(dname, minGeno);
  test.addNewMeasure(dname, al);
 }
 
 /**
  * Parses the first line as the page size. An unparseable line falls back to 4096 after printing
  * the stack trace, and an empty list gives -5, which makes the caller skip the calculation.
  */
 private double findPageSize(ArrayList l ) {
     double fPageSize = 0;
     if (l.size()>0) {
         String s = (String) l.get(0);
         try {
             fPageSize = Double.parseDouble(s);
         } catch(Exception e) {
             e.printStackTrace();
             fPageSize = 4096;
         }
     } else {
         fPageSize = -5;
     }
     return fPageSize;
 }
 
 /*
  * Calculate the memory utilization on Linux.
  */
 public void parseLinuxOutput(ArrayList l,Hashtable p) {
  VmGuest vmg = (VmGuest) p.get("vmg");
  if ( !validateVmGuest(vmg) ) return;
  
  String vmname = vmg.getVmName();
  if ( !validateOutput(l, vmname) ) return;

  
  if (VmConstants.isDebugEnabled())
   System.out.println("Parsing [" + test.entity +  "] output for "+ vmname+ " = " + l);
  
  String dname = test.getDescriptorToReport(vmg);
  
  double totalMemory = -5,free = -5,used = -5, geno = -5;
  int sl = l.size();
  
  StringTokenizer st = null;
  String s;
  
  // A header line containing "total" plus "buff/cache" or "buffers/cache" sets isFreeO; if it also
  // contains "available", isMinusFreeO is set too. Together they decide how the next "Mem:" row is
  // tokenized.
  boolean isFreeO = false;
  boolean isMinusFreeO = false;
  
  for (int i=0;i<sl;i++) {
   s = (String)l.get(i);
   if ( s== null || s.trim().length() == 0) {
    continue;
   }
   s = s.trim();
   if((s.indexOf("total") >= 0) && ( (s.indexOf("buff/cache")> 0) || (s.indexOf("buffers/cache")> 0) ) && (s.indexOf("available") > 0)){
       isFreeO = true;
       isMinusFreeO = true;
       continue;
   }
   else if( (s.indexOf("total") >= 0) && ( (s.indexOf("buff/cache")> 0) || (s.indexOf("buffers/cache")> 0)) ) {
    isFreeO = true;
    continue;
   } else {
    if ((s.startsWith("Mem:") || (s.indexOf("Mem:") >= 0))) {
      st = new StringTokenizer(s);
      if(isFreeO == true) {
          int count = st.countTokens();
          // With both flags and 7 tokens, "Mem: 7982 3120 1200 150 3662 4500" gives total 7982 and
          // used 3120, and free is the fourth token plus the sixth, 1200 + 3662 = 4862. With only
          // isFreeO, used and free are the sixth and seventh tokens.
          if(count == 7) {
            st.nextToken();

            totalMemory = EgLangInfo.getDoubleValue(st.nextToken().trim());
            if(isMinusFreeO == true){

                used = EgLangInfo.getDoubleValue(st.nextToken().trim());
                double freeO = EgLangInfo.getDoubleValue(st.nextToken().trim());
                st.nextToken();
                double freeM = EgLangInfo.getDoubleValue(st.nextToken().trim());
                if(freeO>=0 && freeM>=0)
                    free = freeO+freeM;
                else if (freeO>=0 && freeM<0)
                    free = freeO;
                else if(freeO<0 && freeM >=0)
                    free = freeM;
            }else {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                used = EgLangInfo.getDoubleValue(st.nextToken().trim());
                free = EgLangInfo.getDoubleValue(st.nextToken().trim()); // most used and free memory
            }                    
          }          
          // Rows of 8 or more tokens take total from the second token and used and free from the
          // eighth and ninth.
          if(count>=8) {
              st.nextToken();
              totalMemory = EgLangInfo.getDoubleValue(st.nextToken().trim());
              st.nextToken();
              st.nextToken();
              st.nextToken();
              st.nextToken();
              st.nextToken();
              used = EgLangInfo.getDoubleValue(st.nextToken().trim());
              free = EgLangInfo.getDoubleValue(st.nextToken().trim()); // most used and free memory
          }
      } else {
          // With no recognized header, only the total is read from the "Mem:" row; used and free
          // come from the buffers/cache row that follows.
          st.nextToken();
          try {
              totalMemory = EgLangInfo.getDoubleValue(st.nextToken().trim()); // here free returns total memory
          } catch(Exception ee) {
              ee.printStackTrace();
              totalMemory = -5;
          }
      }
    } else if(s.startsWith("-/+ buffers/cache:") || (s.indexOf("buffers/cache:")>-1)) {
     // That row is read only once a positive total is known: "-/+ buffers/cache: 2000 6000" gives
     // used 2000 and free 6000.
     if (totalMemory > 0) {
      st = new StringTokenizer(s);
      st.nextToken();
      st.nextToken();
      try {
       used = EgLangInfo.getDoubleValue(st.nextToken().trim());
       free = EgLangInfo.getDoubleValue(st.nextToken().trim());
      } catch(Exception ex) {
       ex.printStackTrace();
      }
     }
    }// if buffers/cache
   } // if !total
  } // for
  
        totMemory = totalMemory;
  // Whenever total is positive and not below free, used is recomputed as total - free and
  // overrides any parsed used. In the 7-token case that gives 7982 - 4862 = 3120 and about 39.1
  // percent, capped at 100 and left at -5 when used is not positive.
  if (totalMemory > 0 && totalMemory >= free) {
   used = totalMemory-free;
   if (used > 0){
    geno = (used*100)/totalMemory;
   }
   if (geno > 100) geno = 100; // cap it
  } 
  // now add info
  ArrayList al = new ArrayList();
  al.add(new Double(totalMemory));
  al.add(new Double(used));
  al.add(new Double(free));
  al.add(new Double(geno));
       
  if (test.measureCount > 4) {
            al.add(new Double(-5));
            al.add(new Double(-5));
            al.add(new Double(-5));
            al.add(new Double(-5));
            if (test.measureCount > 8) {
               al.add(new Double(-5));
               al.add(new Double(-5));
               if (test.measureCount > 10) {
                   al.add(new Double(-5));
               }
           }          
     }
        test.addNewMeasure(dname, al);
        
  getDDExecuteStatus(dname, geno);
 }
 
 /*
  * Calculate the memory utilization for solaries.
  */
 public void parseSolariesOutput(ArrayList l,Hashtable p) {
  VmGuest vmg = (VmGuest) p.get("vmg");
  if ( !validateVmGuest(vmg) ) return;
  
  String vmname = vmg.getVmName();
  if ( !validateOutput(l, vmname) ) return;
  
  if (VmConstants.isDebugEnabled())
   System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + l);

  String dname = test.getDescriptorToReport(vmg);
  // process output
  
  // total memory
  // free
  // used
  // geno
  double tot = -5,free = -5,used = -5, geno = -5;
  
  String s;
  
  
  int sl = l.size();
  if (sl > 0) {
   // process
   for (int i=0;i<sl;i++) {
    s = (String) l.get(i);
    if(s != null) s = s.trim();
    if(s == null || s.length() == 0) continue;
    // "Memory size: 8192 Megabytes" sets tot to 8192; the text before "Megabytes" must parse as a
    // number, or tot becomes -5.
    if(s.indexOf("Memory size:") > -1 || s.startsWith("Memory size:"))  {
     int index = s.indexOf(":");
     String v = s.substring(index+1);
     if (v != null) v = v.trim();
     if (v.indexOf("Megabytes") > 0) {
      v = v.substring(0, v.indexOf("Megabytes"));
      if ( v != null) v = v.trim();
      try {
       tot = Double.parseDouble(v);
      } catch(Exception e) {
       e.printStackTrace();
       tot = -5;
      }
     } //
    }
   }// for
   
   if(tot > 0) {
    ArrayList result = null;
    
    CommandInfo cI = null;
    // vmstat runs only when vmg.isOperatingSystem((short)2) holds. Otherwise result stays null,
    // free becomes -5 and used becomes tot + 5, so the check below leaves geno at -5.
    if ( vmg.isOperatingSystem((short)2)) {
     cI = VmCommands.getVmgSystemTestCommand_vmstat(vmg, 1, 2);
     if (test.esx != null) {
      result = VmHelper.getVmHelper().getCommandOutput(test.esx, vmg, cI);
     } else {
      result = EsxHelper.getEsxHelper().getCommandOutput(test.esxi, vmg, cI);
     }
    }
    
    // If the last vmstat line reports 4194304 as its fifth token, free is 4096 and used is 4096 of
    // 8192, which gives 50 percent.
    free = parseFreeMemOutput(result);
    used = tot - free;
    
    if (tot >= used) {
        geno = (used*100)/tot;
       }
    
    
   } //doing it
   
   totMemory = tot;
   
   ArrayList al = new ArrayList();
   al.add(new Double(tot));
   al.add(new Double(used));
   al.add(new Double(free));
   al.add(new Double(geno));
             
    if (test.measureCount > 4) {
                 al.add(new Double(-5));
                 al.add(new Double(-5));
                 al.add(new Double(-5));
                 al.add(new Double(-5));
                 if (test.measureCount > 8) {
                    al.add(new Double(-5));
                    al.add(new Double(-5));
                    if (test.measureCount > 10) {
                        al.add(new Double(-5));
                    }
                }          
          }
    test.addNewMeasure(dname, al);
    getDDExecuteStatus(dname, geno);
  } // if output exists
 } // method
 
 /**
  * Returns the fifth token of the last line divided by 1024. It gives -5 for a null or empty list,
  * an empty last line, or any tokenizing or parse failure, whose stack trace is printed.
  */
 private double parseFreeMemOutput(ArrayList l) {
     double d = -5;
     if (l == null || l.size() == 0) return d;
     int index = l.size();
     try {
         String s = (String) l.get(index-1);
         if ((s == null) || (s.length() == 0)) return d;
         StringTokenizer st = new StringTokenizer(s);
         st.nextToken();
         st.nextToken();
         st.nextToken();
         st.nextToken();
         try {
             d = Double.parseDouble(st.nextToken().trim())/1024;
         } catch(Exception e2) {
             e2.printStackTrace();
         }
     } catch(Exception e){
         e.printStackTrace();
     }
     
     return d;
 }


 /**
  * Records true for the descriptor when geno is at least test.memory_util_limit; for example, a
  * limit of 90 with geno 57.3 records false. A -5 geno stays below any non-negative limit. An
  * exception while storing is printed and false is returned.
  */
 public boolean getDDExecuteStatus(String name, double geno) {
     boolean drillDownStatus = false;
     try {
         if(geno >= test.memory_util_limit) {
             drillDownStatus = true;
         }
         test.ddExecuteStatusForVmsHash.put(name, new Boolean(drillDownStatus));
     } catch (Exception ex) {
         ex.printStackTrace();
     }
     
     return drillDownStatus;
 }
 
   private String waitOrTimeoutForCleanupThread(AutoVmRequestThread clnupTHRD) {
         /* Calculating the max time allowed for this automation thread to complete */
         long startime = System.currentTimeMillis();        
         // The budget is 35 percent of measurePeriod, compared against elapsed milliseconds; a
         // period of 300000 allows 105000 ms, about 35 polls 3 seconds apart. A budget of zero or
         // less skips the loop and returns null.
         long mxTime = (long) (test.measurePeriod*0.35);
         String threadStatus = null;
         
         while((System.currentTimeMillis()-startime) < mxTime) {
          threadStatus = clnupTHRD.getThreadStatus();
          // Stops polling at a null, "completed" or "failed" status. On timeout the last status
          // read, such as "running", is returned, and nothing here stops the thread. An
          // interrupted sleep is printed and polling continues.
          if(threadStatus == null || threadStatus.equalsIgnoreCase("completed") || threadStatus.equalsIgnoreCase("failed")) {
           break;
          } else {
           try {
            Thread.sleep(3000);
           } catch (InterruptedException e) {
            e.printStackTrace();
           }
           continue;
          }
         }
         return threadStatus;
     }
}
