/*
 * Turns per-VM status rows held in an OSHvVmStatusTest's Hashtables into separator-joined lines,
 * then calls the inherited uploadResults. Each No_of_*_dd entry point casts the supplied EgTest to
 * OSHvVmStatusTest and keeps it in obj. It then feeds one of that object's tables to setddMeasure
 * and passes the job and mail parameters to uploadResults, storing the outcome in uploadStatus.
 * setddMeasure checks each row, fixes the case of the domain and rewrites the timestamp before
 * calling addLine. The table step and the upload step sit in separate try blocks, so the upload is
 * attempted even when reading the table fails.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One instance is built per job id, and every entry point shares the obj and uploadStatus fields,
 * so each call replaces what the previous call left there.
 */
public class OSHvVmStatusTest_DD extends EgTest_DD{
     /**
      * Holds the boolean from the latest uploadResults call made by any entry point; if that call
      * throws, the value from the earlier call remains.
      */
     boolean uploadStatus=false;
     /**
      * Replaced on every successful cast in an entry point; a failed cast leaves the previous
      * object, or null before any call, in place.
      */
     private OSHvVmStatusTest obj = null;
    
    /**
     * Only forwards the job id to EgTest_DD; the fields keep their declared defaults.
     */
    public OSHvVmStatusTest_DD(String jobId){
          super(jobId);
    }

    /**
     * Expects non-blank String keys mapped to ArrayList<String> values with at least 11 entries in
     * this order: test name, domain, host id, host name, status, power state, update time, image,
     * ram, disk, vcpus. Entries past index 10 are ignored, and each accepted row leads to exactly
     * one addLine call.
     */
    public void setddMeasure(Hashtable ht){
        try{           
            // A null or empty table adds no lines, but callers still go on to call uploadResults
            // afterwards.
            if(ht==null)
                return;
            if(ht.size()==0)
                return;
                
            // Hashtable key order is unspecified, so the order of the added lines is not tied to
            // insertion order.
            Enumeration en=ht.keys();
            while(en.hasMoreElements())
            {
                // A key that is not a String throws ClassCastException here, and the outer catch
                // then ends processing for every remaining row.
                String key=(String)en.nextElement();
                // Rows with a null or whitespace-only key are skipped silently.
                if(key==null)
                    continue;
                if(key.trim().length()==0)
                    continue;
                // Unchecked cast; a value of another type fails on this line or on the first get.
                // Like any exception in this loop outside the date block, it stops the rest of the
                // table.
                ArrayList<String> ar=(ArrayList<String>) ht.get(key);
                if(ar==null)
                    continue;
                // Rows with fewer than 11 entries are skipped rather than padded, because indexes
                // 0 to 10 are all read below.
                if(ar.size()<11)
                    continue;
                
                String testName=ar.get(0);
                String domain=ar.get(1);
                // Upper-cases the first character and lower-cases the rest, so "aBC" becomes
                // "Abc". An empty domain makes substring(0,1) throw, and a null one throws
                // NullPointerException; both abort the remaining rows through the outer catch.
                domain=domain.substring(0,1).toUpperCase() + domain.substring(1).toLowerCase();
                String hostId=ar.get(2);
                String hostname=ar.get(3);
                String status=ar.get(4);
                String power_state=ar.get(5);
                // Serves only as the parse result; the output line carries the text form in
                // updated_str.
                Date updated=null;                
                String updated_str=ar.get(6);
                String image=ar.get(7);
                String ram=ar.get(8);
                String disk=ar.get(9);
                String vcpus=ar.get(10);
             
                // T and Z are quoted, so they are matched as literal characters. The time is
                // therefore parsed in the JVM default zone rather than as UTC, and sdf2 formats it
                // back in the same zone, so the hour and minute stay as written. The seconds are
                // dropped from the output.
                SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                // Both formatters are created anew for each row, so no SimpleDateFormat instance
                // is shared between rows or threads.
                SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd/yyyy HH:mm");   
                // The inner catch keeps a bad timestamp local: updated_str keeps its original
                // text, the error is logged, and the row is still added.
                try{
                    updated=sdf1.parse(updated_str);
                    updated_str=sdf2.format(updated);
                }
                catch(Exception e){
                 logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
                    e.printStackTrace();
                }

                 // Joins the 11 values in list order with the inherited fieldSep; only the domain
                 // and the update time differ from the input list.
                 addLine(testName+fieldSep+domain+fieldSep+hostId+fieldSep+hostname+fieldSep+status+fieldSep+power_state+fieldSep+updated_str+fieldSep+image+fieldSep+ram+fieldSep+disk+fieldSep+vcpus);
                                                                                             
            }                     
        }
        catch(Exception e){
            // Reached for any failure outside the date block; lines already passed to addLine
            // before the failure are not removed.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            
        }
    }
    
    /**
     * Sends the rows of nostateHash. Every argument except summaryemail and egTestObj is passed on
     * to uploadResults in the same order.
     */
    public void No_of_nostate_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            // A wrong type throws ClassCastException here, and a null egTestObj throws
            // NullPointerException on the field read. Either one is logged, and no lines are
            // added.
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.nostateHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        // Runs even when the table step failed, so uploadResults is called whether or not any
        // lines were added.
        try{
            // Overwrites uploadStatus; the empty branch below leaves the result with no further
            // effect in this method.
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {
    
            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same two steps as No_of_nostate_dd, applied to runningHash.
     */
    public void No_of_running_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.runningHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            // Each entry point writes the same uploadStatus field, so only the most recent outcome
            // is kept.
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {
    
            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Uploads the rows of pausedHash, which is a different table from the vmpausedHash read by
     * No_of_vm_paused_dd.
     */
    public void No_of_paused_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.pausedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {
    
            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading shutdownHash from the cast test object.
     */
    public void No_of_shutdown_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.shutdownHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {
    
            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading crashedHash; a failure in the table step still leads to the upload
     * attempt below.
     */
    public void No_of_crashed_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.crashedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {
    
            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Uses suspendedHash, which is kept apart from the vmsuspendedHash handled by
     * No_of_vm_suspended_dd.
     */
    public void No_of_suspended_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.suspendedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {
    
            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading activeHash.
     */
    public void No_of_vm_active_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.activeHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            // An exception from uploadResults is logged and leaves uploadStatus unchanged.
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading buildingHash.
     */
    public void No_of_vm_building_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.buildingHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading deletedHash; it is distinct from softdeletedHash, used by
     * No_of_vm_soft_delete_dd.
     */
    public void No_of_vm_deleted_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.deletedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading errorHash. Bad rows in it are handled by the skip and abort rules in
     * setddMeasure.
     */
    public void No_of_vm_error_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.errorHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Reads vmpausedHash, not the pausedHash used by No_of_paused_dd.
     */
    public void No_of_vm_paused_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.vmpausedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading rescuedHash.
     */
    public void No_of_vm_rescued_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.rescuedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading resizedHash.
     */
    public void No_of_vm_resized_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.resizedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading shelvedHash; shelvedoffHash is read separately by
     * No_of_vm_shelved_off_dd.
     */
    public void No_of_vm_shelved_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.shelvedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading shelvedoffHash.
     */
    public void No_of_vm_shelved_off_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.shelvedoffHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading softdeletedHash.
     */
    public void No_of_vm_soft_delete_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.softdeletedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same pattern, reading stoppedHash.
     */
    public void No_of_vm_stopped_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.stoppedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Reads vmsuspendedHash, a different table from the suspendedHash used by No_of_suspended_dd.
     */
    public void No_of_vm_suspended_dd(String jobId,String emailId,String summaryemail,String reportingFlag,String mailBesFlag,String emailSubject,String emailBody,String emailFlag,String dmaasFlag,String productId,EgTest egTestObj){
        try{
            obj=(OSHvVmStatusTest)egTestObj;
            setddMeasure(obj.vmsuspendedHash);
        } catch(Exception e){
              logToErrorFile("Error"," OSHvVmStatusTest_DD "+e.toString());
            e.printStackTrace();
        }
        
        try{
            // As in every entry point, the upload runs with whatever setddMeasure managed to add,
            // including no lines at all.
            uploadStatus = uploadResults(jobId,emailId,reportingFlag,mailBesFlag,emailSubject,emailBody,emailFlag,dmaasFlag,productId);
            if (uploadStatus) {

            }
        } catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
