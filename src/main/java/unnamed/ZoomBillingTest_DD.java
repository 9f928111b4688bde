/*
 * Uploads the detail lines that a ZoomBillingTest run gathered, with one method per event kind,
 * each named after the list it reads. Each method casts the passed test to ZoomBillingTest and
 * adds that list's lines through addLine. It then sends them in a single uploadResults call.
 * Errors are logged and not rethrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomBillingTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any of the four methods.
	 */
	boolean uploadStatus=false;
	
    public ZoomBillingTest_DD(String sName) {
        super(sName);
    }

    /**
     * Adds new_dd's lines in list order and then uploads once. A null or empty list uploads
     * nothing. egtestobj must be a ZoomBillingTest; otherwise the cast throws and the exception is
     * caught below.
     */
    public void new_dd(String sub, String ch, String tablename, String filename, String dd_start_date, String dd_start_time, String dd_end_date, String dd_end_time, String detail_id, String dd_deviceid, EgTest egtestobj) {
         try{
        	 ArrayList new_dd = ((ZoomBillingTest)egtestobj).new_dd;
        	 if(new_dd!=null && new_dd.size()!=0){
        		 for(int i=0; new_dd.size()>i;i++){
        			 this.addLine((String)new_dd.get(i));
        		 }
        		 uploadStatus = uploadResults(sub, ch, filename, dd_start_date, dd_start_time, dd_end_date, dd_end_time, detail_id, dd_deviceid);  
        		 if(uploadStatus) ;
        	 }
         }catch(Exception ex){
            // Any failure, whether from the cast, addLine or the upload, is printed with its full
            // stack trace and the filename and measure name.
            String errStr = EgInstallInfo.getStackTraceAsString(ex);
    	    System.err.println("ZoomBillingTest-->[" + filename + "] Error occurred while upload dd for "
    	        		+ch+" measure -- "+errStr);
         }
    }
    
    /**
     * Same steps as new_dd, for the lines from account.plan_added rows.
     */
    public void addon_dd(String sub, String ch, String tablename, String filename, String dd_start_date, String dd_start_time, String dd_end_date, String dd_end_time, String detail_id, String dd_deviceid, EgTest egtestobj) {
        try{
       	 ArrayList addon_dd = ((ZoomBillingTest)egtestobj).addon_dd;
       	 if(addon_dd!=null && addon_dd.size()!=0){
       		 for(int i=0; addon_dd.size()>i;i++){
       			 this.addLine((String)addon_dd.get(i));
       		 }
       		 uploadStatus = uploadResults(sub, ch, filename, dd_start_date, dd_start_time, dd_end_date, dd_end_time, detail_id, dd_deviceid);  
       		 if(uploadStatus) ;
       	 }
        }catch(Exception ex){
           String errStr = EgInstallInfo.getStackTraceAsString(ex);
   	       System.err.println("ZoomBillingTest-->[" + filename + "] Error occurred while upload dd for "
   	        		+ch+" measure -- "+errStr);
        }
   }

    /**
     * Same steps as new_dd, for the lines from account.plan_updated rows.
     */
    public void updated_dd(String sub, String ch, String tablename, String filename, String dd_start_date, String dd_start_time, String dd_end_date, String dd_end_time, String detail_id, String dd_deviceid, EgTest egtestobj) {
        try{
       	 ArrayList updated_dd = ((ZoomBillingTest)egtestobj).updated_dd;
       	 if(updated_dd!=null && updated_dd.size()!=0){
       		 for(int i=0; updated_dd.size()>i;i++){
       			 this.addLine((String)updated_dd.get(i));
       		 }
       		 uploadStatus = uploadResults(sub, ch, filename, dd_start_date, dd_start_time, dd_end_date, dd_end_time, detail_id, dd_deviceid);  
       		 if(uploadStatus) ;
       	 }
        }catch(Exception ex){
           String errStr = EgInstallInfo.getStackTraceAsString(ex);
  	       System.err.println("ZoomBillingTest-->[" + filename + "] Error occurred while upload dd for "
  	        		+ch+" measure -- "+errStr);
        }
   }

    /**
     * Same steps as new_dd, for the lines from account.plan_canceled rows.
     */
    public void cancelled_dd(String sub, String ch, String tablename, String filename, String dd_start_date, String dd_start_time, String dd_end_date, String dd_end_time, String detail_id, String dd_deviceid, EgTest egtestobj) {
        try{
       	 ArrayList cancelled_dd = ((ZoomBillingTest)egtestobj).cancelled_dd;
       	 if(cancelled_dd!=null && cancelled_dd.size()!=0){
       		 for(int i=0; cancelled_dd.size()>i;i++){
       			 this.addLine((String)cancelled_dd.get(i));
       		 }
       		 uploadStatus = uploadResults(sub, ch, filename, dd_start_date, dd_start_time, dd_end_date, dd_end_time, detail_id, dd_deviceid);  
       		 if(uploadStatus) ;
       	 }
        }catch(Exception ex){
           String errStr = EgInstallInfo.getStackTraceAsString(ex);
   	       System.err.println("ZoomBillingTest-->[" + filename + "] Error occurred while upload dd for "
   	        		+ch+" measure -- "+errStr);
        }
   }
    
    
}
