/*
 * Turns a guest's idle-duration command output into session activity measures, reading and
 * updating running totals kept on the owning VmgSessionActTest. parseWindowsOutput drives the
 * work: it checks the guest and the output, resets totals when the session marker changes,
 * extracts the idle value, folds it into three per-measure accumulators and passes a list of
 * measures to addNewMeasure. Totals are keyed by reportingName plus ":" plus the guest name, and
 * session markers by guest name. All of this state lives in the test's hashtables, not in this
 * helper.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgSessionActTestHelper
{
    /**
     * The owning test; every method here reads or writes its hashtables and settings.
     */
    private VmgSessionActTest test = null;

    public VmgSessionActTestHelper(VmgSessionActTest test)
    {
        this.test = test;
    }

    public boolean validateVmGuest(VmGuest vmg){

        if(vmg==null)
        {

            System.out.println("["
                               + getClass().getName() + "]"  + "[VmGuest is null.............]");
            return false;
        }
        return true;
    }

    /**
     * Rejects null or empty output, and output where any line, once trimmed, starts with one of
     * the three error prefixes below; the scan stops at the first match. For example, a list
     * holding "  Failed to connect" gives false.
     */
    public boolean validateOutput(ArrayList out,String vmName){
        if(out==null)
        {
            System.out.println("["
                               + getClass().getName() + "]"  + "[out is null for "+vmName+"]");
            return false;
        }
        else if(out.size()==0){
            System.out.println("["
                               + getClass().getName() + "]"  + "[size of out is 0 for "+vmName+"]");
            return false;
        }

        String str = "";
        boolean isSuccess = true;
        for (int l = 0; l < out.size(); l++) {
            String tmp1 = (String) out.get(l);
            str = tmp1.trim();
            if (str.startsWith("Failed to") ||
                str.startsWith("The system cannot") ||
                str.startsWith("Couldn't connect")) {
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

     /**
      * Only the first element of each list is compared, ignoring case; a difference returns true
      * and replaces the stored list. When nothing is stored yet, the current list is stored and
      * false is returned, so a first poll never counts as a change. An empty list on either side
      * is never compared and leaves the stored entry as it is.
      */
     public boolean validateDissconnectedAndConnected(Hashtable vmgSessionHash,String vmName){
         ArrayList tempAl = null, tempAl2 = null;
         boolean changeInSession=false;
         if (test.previousSessionHash.get(vmName) != null &&
             vmgSessionHash.get(vmName) != null) {
             tempAl = (ArrayList) test.previousSessionHash.get(vmName);
             tempAl2 = (ArrayList) vmgSessionHash.get(vmName);
             if (tempAl != null && tempAl.size() > 0 && tempAl2 != null &&
                 tempAl2.size() > 0) {
                 String val = (String) tempAl.get(0);
                 if (!((String) tempAl2.get(0)).equalsIgnoreCase(val)) {
                     changeInSession = true;
                     test.previousSessionHash.put(vmName, tempAl2);
                 }
             }
         }
         if (test.previousSessionHash.get(vmName) == null &&
             vmgSessionHash.get(vmName) != null) {
             tempAl = (ArrayList) vmgSessionHash.get(vmName);
             test.previousSessionHash.put(vmName, tempAl);
         }
         return changeInSession;
     }

    public void parseWindowsOutput(ArrayList out, Hashtable vmgSessionHash,
                                   Hashtable connectedSessionsHash) {

        try {
            VmGuest vmg = ( (VmGuest) (vmgSessionHash.get("vmg")));
            String vmName = vmg.getVmName();

            String measureName = test.reportingName + ":" + vmName;
            String desc = test.getDescriptorToReport(vmg);

            // Each early exit drops the guest's total and idle durations and its stored idle time,
            // so a later good poll starts those sums afresh; totalIdleHash is not removed on these
            // paths.
            if (!validateVmGuest(vmg)) {
                    test.totalDurationHash.remove(measureName);
                    test.idleDurationHash.remove(measureName);
                    test.removeVmIdleTime(vmName);
                return;
            }

            if (!validateOutput(out,vmName)) {
                    test.totalDurationHash.remove(measureName);
                    test.idleDurationHash.remove(measureName);
                    test.removeVmIdleTime(vmName);
                return;
            }
            // A changed session marker resets the same totals, but unlike the checks above,
            // parsing continues so this poll still reports.
            if(validateDissconnectedAndConnected(connectedSessionsHash,vmName)){
                test.totalDurationHash.remove(measureName);
                test.idleDurationHash.remove(measureName);
                test.removeVmIdleTime(vmName);
            }


            // Poll length in minutes; -1 falls back to the configured period divided by 60000,
            // e.g. 300000 gives 5.0.
            double measureInMinutes = test.timeSinceLastTest;
            if(measureInMinutes == -1.0){
                measureInMinutes = test.measurePeriod/(1000.0*60.0);
            }
            String idleTime = "";

            int size = out.size();
            // If several lines contain "Idle duration", the last one wins; with none, idleTime
            // stays empty and the missing "=" below ends the call.
            for(int k=0;k<size;k++){
                String tmp = (String)out.get(k);
                if(tmp==null){
                    continue;
                }
                if(tmp.indexOf("Idle duration")>=0){
                    idleTime = tmp.trim();
                }
            }
            int index = idleTime.indexOf("=");
            if(index<0){
                test.totalDurationHash.remove(measureName);
                test.idleDurationHash.remove(measureName);
                test.removeVmIdleTime(vmName);
                return;
            }
            String idleValue = idleTime.substring(index+1).trim();
            if(idleValue==null || idleValue.length()==0){
                test.totalDurationHash.remove(measureName);
                test.idleDurationHash.remove(measureName);
                test.removeVmIdleTime(vmName);
                return;
            }
            double currIdleTime = 0.0;
            // An unparsable value counts as zero idle minutes rather than skipping the poll, and
            // negative values are also clamped to zero.
            try {
                currIdleTime = EgLangInfo.getDoubleValue(idleValue);
            }
            catch (Exception e) {
                currIdleTime = 0.0;
            }
            if(currIdleTime < 0.0){
                currIdleTime = 0.0;
            }
            double percentBusy = -5;
            double percentIdle = -5;
            double prevTotalDuration = -5;
            double prevTotalIdleTime = -5;

            Double hashDuration = (Double) test.totalDurationHash.get(measureName);
            double totDuration = 0;
            if (hashDuration == null) {
                    totDuration = measureInMinutes;
            } else {
                    totDuration = hashDuration.doubleValue() + measureInMinutes;
            }
            // Idle share of this poll, capped at 100: in a 5-minute poll, 2 idle minutes give 40
            // idle and 60 busy, and 7 idle minutes give 100 idle and 0 busy.
            if(currIdleTime>measureInMinutes){
                percentIdle = 100;
            }
            else{
                percentIdle = (currIdleTime/measureInMinutes)*100;
            }

            if(percentIdle>100){
                percentIdle = 100;
            }
            percentBusy = 100.0 - percentIdle;

            double totalIdleTime = 0;

            // Sum of idle minutes over polls, where each poll adds at most its own length; e.g. a
            // stored 3 plus a 7-minute reading in a 5-minute poll gives 8.
            hashDuration = (Double) test.idleDurationHash.get(measureName);
            if(hashDuration==null){
                if (currIdleTime > measureInMinutes) {
                        totalIdleTime = measureInMinutes;
                } else {
                        totalIdleTime = currIdleTime;
                }
            }
            else{
                totalIdleTime = hashDuration.doubleValue();
                if (currIdleTime > measureInMinutes) {
                        totalIdleTime = totalIdleTime + measureInMinutes;
                } else {
                        totalIdleTime = totalIdleTime + currIdleTime;
                }
            }

            double tot_Idle_Duration = 0;
            // Built the same way as the sum above but kept in totalIdleHash, which the resets
            // never clear, so it can run ahead of idleDurationHash; it is then raised to at least
            // that sum.
            hashDuration = (Double) test.totalIdleHash.get(measureName);
            if(hashDuration==null){
                if (currIdleTime > measureInMinutes) {
                        tot_Idle_Duration = measureInMinutes;
                } else {
                        tot_Idle_Duration = currIdleTime;
                }
            }
            else{
                tot_Idle_Duration = hashDuration.doubleValue();
                if (currIdleTime > measureInMinutes) {
                        tot_Idle_Duration = tot_Idle_Duration + measureInMinutes;
                } else {
                        tot_Idle_Duration = tot_Idle_Duration + currIdleTime;
                }
            }
            if (totalIdleTime > tot_Idle_Duration) {
                    tot_Idle_Duration = totalIdleTime;
            }
            // These clamps keep the idle total no larger than the total duration, and the reported
            // current idle no larger than either total; on a first 5-minute poll with 7 idle
            // minutes, all three become 5.
            if (tot_Idle_Duration > totDuration) {
                    totDuration = tot_Idle_Duration;
            }
            if (currIdleTime > totDuration) {
                    currIdleTime = totDuration;
            }
            if (currIdleTime > tot_Idle_Duration) {
                    currIdleTime = tot_Idle_Duration;
            }
            test.totalDurationHash.put(measureName, new Double(totDuration));
            test.totalIdleHash.put(measureName, new Double(tot_Idle_Duration));
            test.idleDurationHash.put(measureName,new Double(totalIdleTime));

            test.totalIdleTimeHash.put(measureName, new Long(System.currentTimeMillis()));
            // Current idle per guest, in hours, grouped under the report name; the inner table is
            // created on first use and is stored back each time.
            Hashtable ht = (Hashtable)test.currentIdleTimeHash.get(test.reportingName);
            if(ht==null){
                ht = new Hashtable();
            }
            ht.put(vmName,new Double(currIdleTime/60.0));
            test.currentIdleTimeHash.put(test.reportingName,ht);

            // Minute values are divided by 60, so the measures are total duration in hours,
            // percent busy, and current idle in hours.
            ArrayList al = new ArrayList();
            al.add(new Double(totDuration / 60.0));
            al.add(new Double(percentBusy));
            al.add(new Double(currIdleTime/60));

            // Four or more measures adds the idle total in hours; five or more also adds an
            // idle-limit flag.
            if (test.measureCount >= 4) {
                al.add(new Double(tot_Idle_Duration/60.0));
                if (test.measureCount >= 5) {
                    double val =-5;
                    if(currIdleTime>=0.0){
                        // The flag is 1.0 when current idle hours exceed maxIdleTime and 0.0
                        // otherwise; 150 idle minutes against a limit of 2 gives 2.5 - 2 = 0.5,
                        // negated to -0.5, so 1.0. currIdleTime is never negative at this point,
                        // so -5 is never kept.
                        val = -1.0 * ((currIdleTime/60.0) - test.maxIdleTime);
                        if(val<0){
                            val = 1.0;
                        }
                        else{
                            val = 0.0;
                        }
                    }
                    al.add(new Double(val));
                }
            }
           test.addNewMeasure(desc, al);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
