/*
 * Computes per-VM CPU shares and per-instance CPU and memory measures from performance data
 * collected by the base class. computeMeasures calls getData, then walks the getPerformanceData
 * table, keyed by VM name plus a "host" entry. It sums each VM's "used" CPU counters into
 * vmCpuUtilDt and rescales that table when the total exceeds 100. It then reads the host's "sys"
 * counters and keys each one by an instance name cut from the counter name. Each instance gets a
 * list with one CPU value and, when measureCount is at least 8, seven memory values, and each list
 * goes to addNewMeasure. freeTest replaces vmCpuUtilDt between cycles, and desc_limit bounds how
 * many path parts an instance name may have.
 */
package unnamed;

import java.io.File;

class EsxCpuDetailsTest extends VmEsx3iBase {
       /**
        * Set in the constructor to whether /usr/bin/esxtop exists on the machine running this
        * code.
        */
       public boolean isAgentRunningInConsole = false;
       /**
        * Largest number of '/'-separated parts an instance name may have and still be reported.
        * Defaults to 2.
        */
       private int desc_limit  ;
       /**
        * Maps VM name to its CPU percentage, with -5.0 when no usable counter was found. It is
        * filled during computeMeasures.
        */
       public java.util.Hashtable vmCpuUtilDt = new java.util.Hashtable();

    /**
     * Resets the per-VM CPU utilization table
     */
    public void freeTest(){
        // Replaced by a new table rather than cleared, so VMs gone from the data do not linger
        // into the next cycle.
        vmCpuUtilDt = new java.util.Hashtable();
    }

       public EsxCpuDetailsTest(String params[]){
           super(params);
           // measureCount is inherited, since it is not declared in this class. Its value decides
           // below whether lists have one slot or eight.
           setMeasureCount(measureCount);
           File f = new File("/usr/bin/esxtop");
           if (f.exists()){
               isAgentRunningInConsole = true;
           }else{
               isAgentRunningInConsole = false;
           }
           desc_limit = 2;
           // A missing or non-numeric descriptor_limit leaves the default of 2.
           String str = getValueForParam("descriptor_limit");
           if (str !=null){
              try{
                 desc_limit = Integer.parseInt(str);
              }catch(Exception exp){
              }
           }
       }

       public void computeMeasures(java.util.Hashtable y){
           double cpuUtilization = -5.0;
           double memOvl = -5.0;
           double memSwapped = -5.0;
           double memZeroed = -5.0;
           double memMapped = -5.0;
           double memSaved = -5.0;
           double memShared = -5.0;
           double memSharedCommon = -5.0;
           // Divisor applied to non-negative memory counters, e.g. 2048 becomes 2.0.
           int MB = 1024; // 1024 bytes = 1 KB, 1024 KB = 1 MB
           java.util.Hashtable data = new java.util.Hashtable();
           java.util.ArrayList xx = null;
           // Placeholder for every slot that has no value in a given list.
           Double VALUE_NA = new Double(-5.0);
           // Nothing at all is reported for a cycle in which getData returns false.
           boolean isDataAvailable = getData( );
           if (isDataAvailable){
             java.util.Hashtable info = getPerformanceData();
             // When the core count or CPU MHz is not yet positive, it is taken from the per-host
             // tables keyed by reportingName.
             if (this.numCpuCores <=0 )
                   this.numCpuCores = (Integer)numCpuCoresHash.get(this.reportingName);
             if (this.hostCpuMhz <=0 )
                   this.hostCpuMhz = (Integer)hostCpuMhzHash.get(this.reportingName);
             double totalVMsCpuUtilization = 0.0;
                 if (info !=null){
                     if (info.size()>0){
                         java.util.Enumeration vmenm = info.keys();
                         while (vmenm.hasMoreElements()){
                           String vmName = (String)vmenm.nextElement();
                           // The "host" entry holds system counters and is handled in the second
                           // phase below.
                           if (vmName==null || vmName.equalsIgnoreCase("host"))
                               continue;
                            String _vmName="";
                            java.util.Hashtable counterInfo = null;
                            java.util.Enumeration mcpucomponents  =null;
                            String counterNm = "";
                            // Reset for each VM so one VM's total does not carry into the next.
                            cpuUtilization = -5.0;
                            double mVmCpuUtil=0.0;
                            counterInfo = (java.util.Hashtable)info.get(vmName);
                            if (counterInfo !=null && counterInfo.containsKey("cpu")){
                                java.util.Hashtable cpuinfo = (java.util.Hashtable)counterInfo.get("cpu");
                                if (cpuinfo !=null){
                                 mcpucomponents = cpuinfo.keys();
                                 while (mcpucomponents.hasMoreElements()){
                                        counterNm = (String)mcpucomponents.nextElement();
                                        // Keeps only counters whose lower-cased name contains
                                        // "used"; names containing "cpu used" also contain "used".
                                        if ( (counterNm ==null) || (counterNm.toLowerCase().indexOf("cpu used") < 0 && counterNm.toLowerCase().indexOf("used") < 0) ) continue;
                                        int lastIdx = -1;
                                        int len = counterNm.length();
                                        // The text after the last '#' must be non-empty. A counter
                                        // with no '#', or with '#' at index 0, is still counted.
                                        lastIdx = counterNm.lastIndexOf("#");
                                        if (lastIdx>0 && lastIdx+1<=len){
                                            _vmName= counterNm.substring(lastIdx+1,len);
                                            if (_vmName !=null  && _vmName.length()==0)continue;
                                        }
                                        double pctCpuUtil=-5;
                                        Double _cpuUtil = (Double)cpuinfo.get(counterNm);
                                        if (_cpuUtil !=null){
                                            double dCpuUtil = _cpuUtil.doubleValue();
                                            if (dCpuUtil >= 0){
                                                // The raw value is scaled by 100/20000 and then
                                                // split across cores. E.g. 8000 gives 40, and with 4
                                                // cores 10%. Negative raw values stay -5.
                                                pctCpuUtil = dCpuUtil * 100/20000 ;
                                            }
                                            if (pctCpuUtil > 0 && numCpuCores>0){
                                                pctCpuUtil = pctCpuUtil/this.numCpuCores;
                                            }
                                        // The first counter sets the VM's value and later
                                        // non-negative ones add to it. A negative counter replaces
                                        // the running total instead.
                                        if (cpuUtilization < 0){
                                            cpuUtilization = pctCpuUtil;
                                        }else{
                                                if (cpuUtilization >= 0 && pctCpuUtil >=0){
                                                      cpuUtilization = cpuUtilization + pctCpuUtil;
                                                }else{
                                                      cpuUtilization = pctCpuUtil;
                                                }
                                            }
                                        }
                                 }// end of while
                                // Only positive totals go into totalVMsCpuUtilization, but every
                                // VM with a cpu table is stored, even at -5.0.
                                if  (cpuUtilization >000) {
                                    mVmCpuUtil = cpuUtilization;
                                    totalVMsCpuUtilization = totalVMsCpuUtilization +mVmCpuUtil;
                                    // add cpu utilization for each VM in dt.
                                 }
                                 vmCpuUtilDt.put(vmName,new Double(cpuUtilization));
                              }
                            }
                          }// end of while
                        }
                    }// end of if (info !=null){
                     // Compute % for each VM if the sum% > 100%
                     double sumCpuUtilization = totalVMsCpuUtilization;
                     // When the VM shares sum above 100, each positive share is scaled by 100/sum.
                     // E.g. 80 and 60 sum to 140 and become about 57.1 and 42.9; non-positive
                     // entries are left as they are.
                     if (sumCpuUtilization > 100){
                          double f = 1.0;
                          f = 100/sumCpuUtilization;
                        if (vmCpuUtilDt !=null ){
                             if (vmCpuUtilDt.size()>0){
                                if (f > 0) {
                                        java.util.Enumeration em =  vmCpuUtilDt.keys();
                                        while (em.hasMoreElements()){
                                            String _vmName = (String)em.nextElement();
                                            if (_vmName==null) continue;
                                            Double v = (Double)vmCpuUtilDt.get(_vmName);
                                            double d=-5.0;
                                            if (v !=null){
                                               d = v.doubleValue();
                                            }
                                            if ( d >0 ){  d = d*f;   }
                                            vmCpuUtilDt.put(_vmName,new Double(d));
                                       }
                                  }
                              }
                         }
                     }
                     // Second phase: the host's "sys" counters, reported per instance rather than
                     // per VM.
                     if ( info !=null && info.containsKey("host")){
                           java.util.Hashtable minfo = (java.util.Hashtable)info.get("host");
                           if (minfo !=null && minfo.size()>0 && minfo.containsKey("sys")){
                                java.util.Hashtable osinfo = (java.util.Hashtable)minfo.get("sys");
                                if (osinfo ==null || osinfo.size() <=0) { } else{
                                     java.util.Enumeration nm = osinfo.keys();
                                     while (nm.hasMoreElements()){
                                        String counterNm = (String)nm.nextElement();
                                        // Any negative counter value is normalised to -5.0 so all
                                        // missing values share one marker.
                                        double counterVal = ((Double)osinfo.get(counterNm)).doubleValue();
                                        if (counterVal <0) counterVal =  -5.0;
                                        int ss = -1;
                                        int l = -1;
                                        String instancenm = "";
                                        String _counterNm = counterNm.toLowerCase();
                                        // The instance is the lower-cased text after the last '#',
                                        // then after its first '/'. E.g. "resource cpu
                                        // usage#sched/user/vm1" gives "user/vm1". Without '#' or
                                        // '/', the whole remaining string is used.
                                        ss = _counterNm.lastIndexOf("#");
                                        l = _counterNm.length();
                                        if ( ss + 1 < l ){
                                          String _instancenm = _counterNm.substring(ss+1,l);
                                          int i = _instancenm.indexOf("/");
                                          int ilen = _instancenm.length();
                                          if (i + 1 < ilen){
                                             instancenm = _instancenm.substring(i+1,ilen);
                                          }
                                        }
                                        // Instances whose name contains host, idle or vmkauthd are
                                        // not reported.
                                        if (instancenm.indexOf("host")>=0 || instancenm.indexOf("idle")>=0 ||  instancenm.indexOf("vmkauthd")>=0 ) {
                                           continue;
                                       }

                                         if (instancenm !=null){
                                           java.util.StringTokenizer tk = new java.util.StringTokenizer(instancenm,"/");
                                           int tkCount =tk.countTokens();
                                           // With the default limit of 2, "user/vm1" (2 parts) is
                                           // kept and "user/pool/vm1" (3 parts) is skipped.
                                           if (desc_limit < tkCount){
                                               continue;
                                           }
                                       }
                                        // Each matching branch ends with break start, so one
                                        // counter fills at most one slot. Slots are: 0 CPU, 1
                                        // overhead, 2 swapped, 3 zero, 4 mapped, 5 share saved, 6
                                        // and 7 shared.
                                        start:
                                        {
                                              if (_counterNm.indexOf("resource cpu usage") >= 0 ){
                                            double hostCpuUtilizationOfVM = counterVal;
                                            if ( this.hostCpuMhz> 0 && this.numCpuCores > 0 && counterVal >=0){
                                                // Converts usage to a percentage of total host
                                                // capacity. E.g. 3000 used on a 2000 MHz, 4-core
                                                // host gives 37.5. The result is capped at 100.
                                                hostCpuUtilizationOfVM= counterVal/(this.hostCpuMhz*this.numCpuCores) *100;
                                            }
                                            if (hostCpuUtilizationOfVM > 100) hostCpuUtilizationOfVM = 100;
                                             // An existing list only has slot 0 replaced. A new
                                             // list gets the CPU value plus seven placeholders
                                             // when measureCount is at least 8, otherwise just the
                                             // CPU value.
                                             if ( data.containsKey(instancenm) ){
                                                   xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                              if ( measureCount >= 8 ){
                                                   xx.set(0,new Double(hostCpuUtilizationOfVM));
                                              }else if (xx !=null && xx.size()>=1){
                                                  xx.set(0,new Double(hostCpuUtilizationOfVM));
                                              }

                                              data.put(instancenm,xx);
                                         }else{
                                             // The argument only sets the initial capacity; the
                                             // list's size comes from the add calls that follow.
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(new Double(hostCpuUtilizationOfVM));
                                             if ( measureCount >= 8 ) {
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                           }
                                              data.put(instancenm,xx);
                                         }
                                        break start;
                                     }
                                         // Memory branches follow one pattern. With measureCount
                                         // at least 8 they set their own slot, or build an 8-slot
                                         // list with placeholders elsewhere. With fewer measures a
                                         // new list holds only the slot-0 placeholder and an
                                         // existing list is left unchanged.
                                         if (_counterNm.indexOf("resource memory overhead") >= 0 ){
                                             //memOvl
                                             double memovlVal = counterVal;
                                             if (counterVal >=0){
                                                 // Divides by MB only for non-negative values, so the
                                                 // -5.0 marker stays intact.
                                                 memovlVal= counterVal/MB;
                                             }
                                         if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                               if (xx !=null){
                                                if (measureCount >= 8 ){
                                                    xx.set(1,new Double(memovlVal));
                                                }
                                             }
                                              data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                                xx.add(new Double(memovlVal));
                                                xx.add(VALUE_NA);
                                                xx.add(VALUE_NA);
                                                xx.add(VALUE_NA);
                                                xx.add(VALUE_NA);
                                                xx.add(VALUE_NA);
                                                xx.add(VALUE_NA);
                                              }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                     // Same pattern, writing slot 2.
                                     if (_counterNm.indexOf("resource memory swapped") >= 0 ){
                                         //memSwapped
                                          double memSwappedVal = counterVal;
                                          if (counterVal >=0){
                                                 memSwappedVal= counterVal/MB;
                                          }
                                         if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                              if (xx !=null){
                                               if (measureCount >= 8 ){
                                                     xx.set(2,new Double(memSwappedVal));
                                               }
                                            }
                                              data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                             xx.add(VALUE_NA);
                                             xx.add(new Double(memSwappedVal));
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                     // Same pattern, writing slot 3.
                                     if (_counterNm.indexOf("resource memory zero") >= 0 ){
                                         //memZeroed
                                         double memZeroedVal = counterVal;
                                         if (counterVal >=0){
                                                memZeroedVal= counterVal/MB;
                                         }
                                         if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                              if (xx !=null){
                                               if (measureCount >= 8 ){
                                                  xx.set(3,new Double(memZeroedVal));
                                              }
                                            }
                                              data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(new Double(memZeroedVal) );
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                     // Same pattern, writing slot 4.
                                     if (_counterNm.indexOf("resource memory mapped") >= 0 ){
                                         //memMapped
                                          double memMappedVal = counterVal;
                                          if (counterVal >=0){
                                                memMappedVal= counterVal/MB;
                                          }
                                          if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                              if (xx !=null && measureCount >= 8 ){
                                                 xx.set(4,new Double(memMappedVal) );
                                            }
                                              data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(new Double(memMappedVal));
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                     // Checked before the "shared" branch; it writes slot 5.
                                     if (_counterNm.indexOf("resource memory share saved") >= 0 ){
                                         //memSaved
                                          double memSavedVal = counterVal;
                                          if (counterVal >=0){
                                                memSavedVal= counterVal/MB;
                                          }
                                         if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                               if (xx !=null && measureCount >= 8 ){
                                               xx.set(5,new Double(memSavedVal));
                                            }
                                              data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(new Double(memSavedVal));
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                              }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                         // Writes slot 6. Names containing "resource memory share
                                         // saved" were already taken by the branch above.
                                         if (_counterNm.indexOf("resource memory shared") >= 0 ){
                                         //memShared
                                          double memSharedVal = counterVal;
                                          if (counterVal >=0){
                                                memSharedVal= counterVal/MB;
                                          }
                                         if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                               if (xx !=null && measureCount >= 8 ){
                                               xx.set(6,new Double(memSharedVal) );
                                            }
                                              data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(VALUE_NA);
                                             xx.add(new Double(memSharedVal));
                                             xx.add(VALUE_NA);
                                             }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                     if (_counterNm.indexOf("resource memory shared") >= 0 ){
                                         //memSharedCommon
                                          double memSharedCommonVal = counterVal;
                                          if (counterVal >=0){
                                                memSharedCommonVal= counterVal/MB;
                                          }
                                         if (data.containsKey(instancenm) ){
                                               xx  = (java.util.ArrayList )data.get(instancenm);
                                               if (xx ==null) break start;
                                               if (xx !=null && measureCount >= 8 ){
                                                   xx.set(7,new Double(memSharedCommonVal));
                                              }
                                             data.put(instancenm,xx);
                                         }else{
                                             xx  = new java.util.ArrayList(measureCount);
                                             xx.add(VALUE_NA);
                                             if ( measureCount >= 8 ){
                                              xx.add(VALUE_NA);
                                              xx.add(VALUE_NA);
                                              xx.add(VALUE_NA);
                                              xx.add(VALUE_NA);
                                              xx.add(VALUE_NA);
                                              xx.add(new Double(memSharedCommonVal));
                                            }
                                              data.put(instancenm,xx);
                                         }
                                         break start;
                                     } // if
                                        }
                                  } // end of loop
                               }
                            } // end of minfo!=null
                   // Each instance with a list produces one measure, with the instance name as its
                   // descriptor.
                   if (data !=null ){
                      if (data.size()>0){
                           java.util.Enumeration enm = data.keys();
                           java.util.ArrayList measures = null;
                           while (enm.hasMoreElements()){
                               String nm = (String)enm.nextElement();
                               measures = (java.util.ArrayList)data.get(nm);
                               if (measures !=null){
                                  // The instance "user" is reported under the name "VMs".
                                  if (nm.equalsIgnoreCase("user")) nm = "VMs";
                                  addNewMeasure(nm,measures);
                               }
                           }
                       }
                    }
                   } // end of if (info contains host)
           }// end of  if (isDataAvailable){
       }

        /**
         * Runs one measurement cycle with the command-line arguments as the test parameters.
         */
        public static void main(String args[]){
            System.out.println("Hello World!");
            EsxCpuDetailsTest slct  =  new EsxCpuDetailsTest(args);
            java.util.Hashtable m = new java.util.Hashtable();
            slct.computeMeasures(m);
        }
}
