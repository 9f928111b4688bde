/*
 * Counts RDS events per DB instance in thirteen categories and reports one measure row per
 * instance plus a Summary row. computeMeasures asks rdsBase to collect data, then takes a copy of
 * its map from instance key to a map of category name to an event list. For each instance it
 * counts each list, keeps the list in the matching ht_ table under the instance key, and adds the
 * count into a running total through getTotalValue. A category missing for an instance is reported
 * as -5 in that instance's row. When no instances come back, only a Summary row of zeros is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A test monitors the status of an individual RDS or all RDS . It is possible to help
 * identify those DB Instances that throw the RDS events in the infrastructure.
 * This test reports per DB instance the number of events of each RDS event category,
 * plus a Summary over all instances.
 */
public class AWSRDSEventsTest extends AWSEc2CloudBase
{
    /**
     * Each of these tables maps an instance key to the ArrayList of events of one category from
     * the latest computeMeasures run; they are public, so other code can read the lists behind
     * each count.
     */
    public Hashtable ht_availEvents = new Hashtable();
    public Hashtable ht_bckupEvents = new Hashtable();
    public Hashtable ht_configChnge = new Hashtable();
    public Hashtable ht_creation = new Hashtable();
    public Hashtable ht_deletion = new Hashtable();
    public Hashtable ht_failover = new Hashtable();
    public Hashtable ht_failure = new Hashtable();
    public Hashtable ht_lowstorage = new Hashtable();
    public Hashtable ht_maintn = new Hashtable();
    public Hashtable ht_notifictn = new Hashtable();
    public Hashtable ht_redreplic = new Hashtable();
    public Hashtable ht_recovery = new Hashtable();
    public Hashtable ht_restore = new Hashtable();
    private String serviceName ="RDS_Events";
    /**
     * Stays null only if the constructor never assigns it; computeMeasures returns without adding
     * any measure while it is null.
     */
    AWSRDSBase  rdsBase = null;
    
    public AWSRDSEventsTest(String arr[])
    {
        super(arr);
        isNewDynamicInfoTest = true;
        // Built after super(arr) has run, so it receives the inherited cInfo and reportingName as
        // they stand at that point.
        rdsBase = new AWSRDSBase(cInfo,reportingName);
    }
    
    @Override
    public void freeTest(){
        // Swaps in empty tables so that the event lists from the last run are no longer held by
        // this test.
        ht_availEvents = new Hashtable();
        ht_bckupEvents = new Hashtable();
        ht_configChnge = new Hashtable();
        ht_creation = new Hashtable();
        ht_deletion = new Hashtable();
        ht_failover = new Hashtable();
        ht_failure = new Hashtable();
        ht_lowstorage = new Hashtable();
        ht_maintn = new Hashtable();
        ht_redreplic = new Hashtable();
        ht_recovery = new Hashtable();
        ht_restore = new Hashtable();
    }
    /**
        This method will monitor the different Events on a DB Instance
    **/
    @Override
    public void computeMeasures(Hashtable msArrayData)
    {
        String key = null;
        ArrayList events = null;
        Hashtable rdsEvents = null;
        
        // Summary totals start at 0, so a category that no instance reports shows 0 in the Summary
        // row rather than -5.
        double summaryAvailEvents = 0;
        double summaryCreateEvents = 0;
        double summaryDeletionEvents = 0;
        double summaryFailoverEvents = 0;
        double summaryFailureEvents = 0;
        double summaryLowstorageEvents = 0;
        double summaryRedreplicEvents = 0;
        double summaryRecoveryEvents = 0;
        double summaryConfigEvents = 0;
        double summaryNotifictnEvents = 0;
        double summaryBckupEvents = 0;
        double summaryRestoreEvents = 0;
        double summaryMaintnEvents = 0;
        // -5 marks a category that is absent for an instance; these per-instance values are set
        // back to -5 at the top of each loop pass.
        double availabilityEvents = -5;
        double createEvents = -5;
        double deletionEvents = -5;
        double failoverEvents = -5;
        double failureEvents = -5;
        double lowstorageEvents = -5;
        double redreplicEvents = -5;
        double recoveryEvents = -5;
        double configEvents = -5;
        double notifictnEvents = -5;
        double bckupEvents = -5;
        double restoreEvents = -5;
        double maintnEvents = -5;
        ArrayList metricList = null;
        
        
        //Freeing up the concurrent value objects
        ht_availEvents     = new Hashtable();
        ht_bckupEvents     = new Hashtable();
        ht_configChnge     = new Hashtable();
        ht_creation        = new Hashtable();
        ht_deletion        = new Hashtable();
        ht_failover        = new Hashtable();
        ht_failure         = new Hashtable();
        ht_lowstorage      = new Hashtable();
        ht_maintn          = new Hashtable();
        ht_redreplic       = new Hashtable();
        ht_recovery        = new Hashtable();        
        ht_restore         = new Hashtable();
			
        // Stays empty when collection fails or returns null, which leads to the zero Summary
        // branch below.
        Hashtable instancesByType = new Hashtable();
        
		// Returns before any measure is added, not even a Summary row.
		if(rdsBase ==null) return;
						

		//Collecting data from cloud
		if(rdsBase.collectAWSData())
		{
			
			// The map is cloned, and Hashtable.clone copies only the table: the per-instance maps
			// and event lists are shared with rdsBase, while adding or removing keys in rdsBase's
			// table later does not affect this run.
			Hashtable data = rdsBase.getStatusOfRDS();
                    /**
                    * Instead of replacing the data, it should check for null values.
                    */
                    if(data!=null)
                        instancesByType = (Hashtable)data.clone();
		}
		
		//If data is not available return from here
		if(instancesByType == null || instancesByType.size()==0){
			
			// Thirteen zeros, one for each position of a normal row, so the Summary row has the
			// same width whether or not data came back.
			metricList = new ArrayList();
			metricList.add(new Double(0));
			metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));                        
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
                        metricList.add(new Double(0));
			
			//addNewMeasure for SUMMARY
                        addNewMeasure("Summary",metricList);			
			
			// No per-instance rows are added in this case.
			return ;
		}
	        
		//If data not null
        if(instancesByType != null){
                          
        Enumeration keySet =instancesByType.keys();
        while(keySet.hasMoreElements())
        {
            // Without this reset an instance lacking a category would report the previous
            // instance's count for it.
            availabilityEvents = -5;
            createEvents = -5;
            deletionEvents = -5;
            failoverEvents = -5;
            failureEvents = -5;
            lowstorageEvents = -5;
            redreplicEvents = -5;
            recoveryEvents = -5;
            configEvents = -5;
            notifictnEvents = -5;
            bckupEvents = -5;
            restoreEvents = -5;
            maintnEvents = -5;
            metricList = null;

            // The instance key becomes both the measure row's name and the key in every ht_ table.
            key = (String)keySet.nextElement();
            
	            // If an instance maps to null, all thirteen values stay -5, but a row is still
	            // added for it.
	            rdsEvents = (Hashtable)instancesByType.get(key);
	            if (rdsEvents != null){
	                if (rdsEvents.containsKey("availability"))
	                {
	                    // Category names are matched exactly, such as "availability" or "low
	                    // storage"; a key spelled any other way is never counted.
	                    events = (ArrayList)rdsEvents.get("availability");
	                    if (events != null)
	                    {
	                        // The measure is the number of events in the list; for example, a list
	                        // of 3 events gives 3.0, while the list itself is kept in
	                        // ht_availEvents.
	                        availabilityEvents = events.size();
	                        ht_availEvents.put(key, events);           
	                        // With getTotalValue, a running total of 2 and a new count of 3 gives
	                        // 5; a category with an empty list adds 0.
	                        summaryAvailEvents = getTotalValue(summaryAvailEvents, availabilityEvents);        
	                    }
	                
	                }
	                if (rdsEvents.containsKey("backup")){
	                    events = (ArrayList)rdsEvents.get("backup");
	                    if (events != null)
	                    {
	                        bckupEvents = events.size();
	                        ht_bckupEvents.put(key,events);
	                        summaryBckupEvents = getTotalValue(summaryBckupEvents, bckupEvents);            
	                    }
	                }
	                if (rdsEvents.containsKey("configuration change")){
	                    events = (ArrayList)rdsEvents.get("configuration change");
	                    if (events != null)
	                    {
	                        configEvents = events.size();
	                          ht_configChnge.put(key, events);
	                        summaryConfigEvents = getTotalValue(summaryConfigEvents, configEvents);
	                    }
	                }
	                if (rdsEvents.containsKey("creation")){
	                    events = (ArrayList)rdsEvents.get("creation");
	                    if (events != null)
	                    {
	                        createEvents = events.size();
	                        ht_creation.put(key, events);            
	                        summaryCreateEvents  = getTotalValue(summaryCreateEvents, createEvents);
	                    } 
	                              
	                }    
	                if (rdsEvents.containsKey("deletion")){
	                    events = (ArrayList)rdsEvents.get("deletion");
	                    if (events != null)
	                    {
	                        deletionEvents = events.size();
	                        ht_deletion.put(key, events);            
	                        summaryDeletionEvents = getTotalValue(summaryDeletionEvents, deletionEvents);
	                    }
	                
	                }
	                if (rdsEvents.containsKey("failover")){
	                    events = (ArrayList)rdsEvents.get("failover");
	                    if (events != null)
	                    {
	                            failoverEvents = events.size();
	                        ht_failover.put(key, events);            
	                        summaryFailoverEvents = getTotalValue(summaryFailoverEvents, failoverEvents);
	                    }
	                
	                }
	                if (rdsEvents.containsKey("failure")){
	                    events = (ArrayList)rdsEvents.get("failure");
	                    if (events != null)
	                    {
	                        failureEvents = events.size();
	                        ht_failure.put(key, events);          
	                        summaryFailureEvents = getTotalValue(summaryFailureEvents, failureEvents);
	                    }
	                    
	                }
	                if (rdsEvents.containsKey("low storage")){
	                    events = (ArrayList)rdsEvents.get("low storage");
	                    if (events != null)
	                    {
	                        lowstorageEvents = events.size();
	                        ht_lowstorage.put(key, events);            
	                        summaryLowstorageEvents  = getTotalValue(summaryLowstorageEvents, lowstorageEvents);
	                    }
	                
	                }                
	                if (rdsEvents.containsKey("maintenance")){
	                    events = (ArrayList)rdsEvents.get("maintenance");
	                    if (events != null)
	                    {
	                        maintnEvents = events.size();
	                        ht_maintn.put(key, events);            
	                        summaryMaintnEvents = getTotalValue(summaryMaintnEvents,maintnEvents);
	                    }
	                
	                }
	                if (rdsEvents.containsKey("notification")){
	                    events = (ArrayList)rdsEvents.get("notification");
	                    if (events != null)
	                    {
	                        notifictnEvents = events.size();
	                        ht_notifictn.put(key, events);            
	                        summaryNotifictnEvents = getTotalValue(summaryNotifictnEvents,notifictnEvents);
	                    }
	                }                    
	                if (rdsEvents.containsKey("read replica")){
	                    events = (ArrayList)rdsEvents.get("read replica");
	                    if (events != null)
	                    {        
	                        redreplicEvents = events.size();
	                        ht_redreplic.put(key, events);            
	                        summaryRedreplicEvents = getTotalValue(summaryRedreplicEvents, redreplicEvents);
	                    }    
	                }
	                if (rdsEvents.containsKey("recovery")){
	                    events = (ArrayList)rdsEvents.get("recovery");
	                    if (events != null)
	                    {        
	                        recoveryEvents = events.size();
	                        
	                        ht_recovery.put(key, events);            
	                        summaryRecoveryEvents = getTotalValue(summaryRecoveryEvents,recoveryEvents);
	                    }
	                }
	                if (rdsEvents.containsKey("restoration")){
	                    events = (ArrayList)rdsEvents.get("restoration");
	                    if (events != null)
	                    {        
	                        restoreEvents = events.size();
	                        ht_restore.put(key, events);            
	                        summaryRestoreEvents = getTotalValue(summaryRestoreEvents, restoreEvents);
	                    }
	                }
	            }		
            // Row order differs from the order the categories are read above and is fixed:
            // creation, availability, configuration change, low storage, notification, read
            // replica, recovery, restoration, backup, maintenance, failover, failure, deletion;
            // the reader of these rows relies on position, so reorder both rows together.
            metricList = new ArrayList();
            metricList.add(new Double(createEvents));
            metricList.add(new Double(availabilityEvents));
            metricList.add(new Double(configEvents));
            metricList.add(new Double(lowstorageEvents));
            metricList.add(new Double(notifictnEvents));
            metricList.add(new Double(redreplicEvents));
            metricList.add(new Double(recoveryEvents));
            metricList.add(new Double(restoreEvents));
            metricList.add(new Double(bckupEvents));
            metricList.add(new Double(maintnEvents));
            metricList.add(new Double(failoverEvents));
            metricList.add(new Double(failureEvents));
            metricList.add(new Double(deletionEvents));
            // One row per instance, added before the Summary row.
            addNewMeasure(key,metricList);    
                      	    
        }
        
        //addNewMeasure for SUMMARY
        metricList = new ArrayList();
        // Same thirteen positions as the per-instance rows, filled from the running totals.
        metricList.add(new Double(summaryCreateEvents));
        metricList.add(new Double(summaryAvailEvents));
        metricList.add(new Double(summaryConfigEvents));
        metricList.add(new Double(summaryLowstorageEvents));
        metricList.add(new Double(summaryNotifictnEvents));
        metricList.add(new Double(summaryRedreplicEvents));
        metricList.add(new Double(summaryRecoveryEvents));
        metricList.add(new Double(summaryRestoreEvents));
        metricList.add(new Double(summaryBckupEvents));
        metricList.add(new Double(summaryMaintnEvents));
        metricList.add(new Double(summaryFailoverEvents));
        metricList.add(new Double(summaryFailureEvents));
        metricList.add(new Double(summaryDeletionEvents));
        addNewMeasure("Summary",metricList);
		
        }        
    }
       
    /**
     * Adds a count to a running total, where a negative value means absent: a negative newValue
     * returns -5; otherwise a negative oldValue is replaced by newValue, and anything else is
     * summed. Examples: (-5, 4) gives 4, (3, 2) gives 5, (3, -5) gives -5.
     */
    private  double getTotalValue(double oldValue , double newValue)
    {
        double sum = -5;
        
        if( newValue >=  0){
            
            if( oldValue < 0 )
                sum =  newValue;   
            else
                sum =  oldValue + newValue; 
        }	
        return sum;        
    }
    
    /**
     * Runs one computation from the command line; computeMeasures does not read the Hashtable it
     * is passed, so an empty one is enough.
     */
    public static void main(String arr[])
    {
        AWSRDSEventsTest  t = new AWSRDSEventsTest(arr);
        Hashtable msArrayData = new Hashtable();
        t.computeMeasures(msArrayData);
    }
}
