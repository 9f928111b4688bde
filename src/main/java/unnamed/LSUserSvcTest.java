/*
 * Collects User Services counters from eleven performance objects and reports them as one measure
 * row of 15 values, or 16 when measureCount is raised above 15. Each object has its own EgJNIUtil
 * handle, read locally or, in agentless perfmon mode, from the host named by nbtName.
 * toSetPerfmonMeasures then appends each group to the shared measures list in a fixed order.
 * Missing groups are padded with -5 per counter, and the aggregation request count becomes a
 * per-cycle difference through prevVal. The endpoint cache pair is split so the registered-user
 * count comes last. stopTest releases all handles, and the next cycle recreates them.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSUserSvcTest extends GenericTest{
	
	// User Services RPC Server Operational counters   
	private static final String ServerObject = "LS:USrv - UserServices RPC Server";
	private static final String[] ServerCounters = { "USrv - Calls in progress" };

	// User Services Unmanaged Certificate Auth Provider
	private static final String AuthObject = "LS:USrv - Unmanaged Certificate Auth Provider"; 
	private static final String[] AuthCounters = { "USrv - CertStoreGetPublishedCert Sproc calls/Sec" };

	// User Services Expiration sproc
	private static final String ExpObject = "LS:USrv - Expiration sprocs"; 
	private static final String[] ExpCounters = { "USrv - ExpireEndpoint sproc calls/Sec" };

	// User Services Notify operational counters
	private static final String NotifyObject = "LS:USrv - Notify"; 							
	private static final String[] NotifyCounters = { "USrv - NOTIFYs sent" };

	// User Services Server Aggregation
	private static final String AggObject = "LS:USrv - Server Aggregation"; 	
	private static final String[] AggCounters = { "USrv - Number of aggregation requests" };

	// User Services Publisher Locks
	private static final String LockObject = "LS:USrv - Publisher Locks"; 	
	private static final String[] LockCounters = { "USrv - Number of failed publisher lock requests" };

	// User Services Cluster Manager
	private static final String CMObject = "LS:USrv - Cluster Manager";   
	/**
	 * Five cluster manager counters, which occupy row positions 7 through 11 after the six
	 * single-counter groups before them.
	 */
	private static final String[] CMCounters = { "USrv - Number of times any primary cluster was detected as down",
												 "USrv - Number of data loss events with state change",
  	                      						 "USrv - Number of data loss events without state change", 
  	            								 "USrv - Number of failures of replication operations sent to other Replicas per second", 
                                                 "USrv - Whether server is connected to fabric pool manager"
                         };
		
	// User Services SetPresence sproc
	private static final String PresObject = "LS:USrv - SetPresence sproc";   
	private static final String[] PresCounters = { "USrv - Sproc calls/Sec" };

	// User Services Subscription
	private static final String SubObject = "LS:USrv - Subscribe";   
	private static final String[] SubCounters = { "USrv - SUBSCRIBEs received" };

	// User Services Endpoint Cache
	private static final String EndpointObject = "LS:USrv - Endpoint Cache";   
	/**
	 * Read as a pair but reported apart: position 14 holds the endpoint count, and the
	 * registered-user count only appears at position 16.
	 */
	private static final String[] EndpointCounters = { "USrv - Active Registered Endpoints",
													   "USrv - Active Registered Users"
                                };

	// User Services Rich presence SQL calls
	private static final String SQLObject = "LS:USrv - Rich presence service SQL calls"; 	
    private static final String[] SQLCounters = { "USrv - Publications/Sec" };

	/**
	 * One handle per counter object, matching the eleven objects above in declaration order; they
	 * are created and released together.
	 */
	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private EgJNIUtil egutil3 = null;
	private EgJNIUtil egutil4 = null;
	private EgJNIUtil egutil5 = null;
	private EgJNIUtil egutil6 = null;
	private EgJNIUtil egutil7 = null;
	private EgJNIUtil egutil8 = null;
	private EgJNIUtil egutil9 = null;
	private EgJNIUtil egutil10 = null;
	private EgJNIUtil egutil11 = null;
	private boolean isDebugMode = false;
	/**
	 * Last raw reading of the aggregation counter, the only group read with delta enabled; it
	 * starts at 0.
	 */
	private double prevVal = 0;
	/**
	 * True until the first row has been built; while it is set, delta groups record -5 and only
	 * seed prevVal.
	 */
	private boolean isFirstTime = true;
	/**
	 * Accumulates one row across the toSetPerfmonMeasures calls and is replaced with a new list
	 * after each addNewMeasure.
	 */
	public ArrayList measures = new ArrayList();

public LSUserSvcTest(String[] args){
	super(args);
    	// Fifteen values per row: 1+1+1+1+1+1+5+1+1 = 13 from the first nine groups, then the
    	// endpoint count and the SQL publication rate; the registered-user count would be a
    	// sixteenth.
    	setMeasureCount(15);
	isNewDynamicInfoTest = true;
}

/**
 * Stops the handles when any of them is set, then clears all eleven fields so that computeMeasures
 * rebuilds them.
 */
public void stopTest(){
	if ((egutil1 != null)||(egutil2 != null) ||(egutil3 != null) ||(egutil4 != null) ||(egutil5 != null)|| (egutil6 != null)||
		(egutil7 != null)||(egutil8 != null) ||(egutil9 != null) ||(egutil10 != null) ||(egutil11 != null)) {
	    
	
		egutil1.stop();
		egutil2.stop();
		egutil3.stop();
        egutil4.stop();
	    egutil5.stop();
		egutil6.stop();
		egutil7.stop();
        egutil8.stop();
        egutil9.stop();
		egutil10.stop();
	    egutil11.stop();

	}        
	egutil11 = null;
    egutil10 = null;
	egutil9 = null;
    egutil8 = null;
	egutil7 = null;
    egutil6 = null;    
    egutil5 = null;    
    egutil4 = null;
    egutil3 = null;
    egutil2 = null;
    egutil1 = null;    
}

public void computeMeasures(Hashtable params) {

		// One result array per counter object; each stays null when no read happens.
		double currentCounterValues[] = null;
		double authCounterValues[] = null;
		double expCounterValues[] = null;
		double notifyCounterValues[] = null;
		double aggCounterValues[] = null;
		double lockCounterValues[] = null;
		double comptionCounterValues[] = null;
		double presCounterValues[] = null;
		double subCounterValues[] = null;
		double endPointCounterValues[] = null;
		double sqlCounterValues[] = null;

		
		if(!meAgentless){
				// Any missing handle causes all eleven to be recreated, keeping them as one set.
				if((egutil1 == null)||(egutil2 == null)||(egutil3 == null) ||(egutil4 == null) ||(egutil5 == null)|| (egutil6 == null)||
					(egutil7 == null)||(egutil8 == null) ||(egutil9 == null) ||(egutil10 == null)||(egutil11 == null)){
						egutil1 = new EgJNIUtil();
						egutil2 = new EgJNIUtil();
						egutil3 = new EgJNIUtil();
                        egutil4 = new EgJNIUtil();
			    		egutil5 = new EgJNIUtil();
			    		egutil6 = new EgJNIUtil();
                        egutil7 = new EgJNIUtil();
			    		egutil8 = new EgJNIUtil();
			    		egutil9 = new EgJNIUtil();
                        egutil10 = new EgJNIUtil();
	                    egutil11 = new EgJNIUtil();	
				}

				currentCounterValues = egutil1.getCounterValue(ServerObject,ServerCounters);
		    	    	authCounterValues = egutil2.getCounterValue(AuthObject,AuthCounters);
	       		expCounterValues = egutil3.getCounterValue(ExpObject,ExpCounters);
	  	   		notifyCounterValues = egutil4.getCounterValue(NotifyObject,NotifyCounters);
		    	    	aggCounterValues = egutil5.getCounterValue(AggObject,AggCounters);
		    	    	lockCounterValues = egutil6.getCounterValue(LockObject,LockCounters);
		    	    	comptionCounterValues = egutil7.getCounterValue(CMObject,CMCounters);
	       		presCounterValues = egutil8.getCounterValue(PresObject,PresCounters);
  	       	    subCounterValues = egutil9.getCounterValue(SubObject,SubCounters);
		    	    	endPointCounterValues = egutil10.getCounterValue(EndpointObject,EndpointCounters);
	       	    	sqlCounterValues = egutil11.getCounterValue(SQLObject , SQLCounters);
		}
		else
			{
        			// In agentless mode without perfmon every array stays null, which leads to the
        			// error branch below.
        			if (isPerfmon == true) {
					checkNbt();
					// No NetBIOS name means no remote read: the error is recorded, the handles are
					// released, and this cycle ends with no row.
					if (nbtName == null) {
					    errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
			            		setErrorMessage(errorMsg);
				            	stopTest();
				            	return;
			    		}

					if((egutil1 == null)||(egutil2 == null)||(egutil3 == null) ||(egutil4 == null) ||(egutil5 == null)|| (egutil6 == null)||
					(egutil7 == null)||(egutil8 == null) ||(egutil9 == null) ||(egutil10 == null)||(egutil11 == null)){
					    					EgJNIUtil.isHostAvailable(nbtName);
							    			egutil1 = new EgJNIUtil();
					    					egutil2 = new EgJNIUtil();
					    					egutil3 = new EgJNIUtil();
                                            				egutil4 = new EgJNIUtil();
					    					egutil5 = new EgJNIUtil();
					    					egutil6 = new EgJNIUtil();
                                            				egutil7 = new EgJNIUtil();
					    					egutil8 = new EgJNIUtil();
					    					egutil9 = new EgJNIUtil();
                                            				egutil10 = new EgJNIUtil();
	                                        				egutil11 = new EgJNIUtil();	
					}
					// The remote branch reads the same objects in the same order, only adding
					// nbtName and the perfmon source.
					currentCounterValues = egutil1.getCounterValue(ServerObject,ServerCounters, nbtName, "perfmon");
		    	    		 authCounterValues = egutil2.getCounterValue(AuthObject,AuthCounters, nbtName, "perfmon");
	       				expCounterValues = egutil3.getCounterValue(ExpObject,ExpCounters,nbtName,"perfmon");
	  	   			notifyCounterValues = egutil4.getCounterValue(NotifyObject,NotifyCounters,nbtName,"perfmon"); 
		    	    		aggCounterValues = egutil5.getCounterValue(AggObject,AggCounters,nbtName,"perfmon");
		    	    		lockCounterValues = egutil6.getCounterValue(LockObject,LockCounters,nbtName,"perfmon");
		    	    		comptionCounterValues = egutil7.getCounterValue(CMObject,CMCounters,nbtName,"perfmon");
	       				presCounterValues = egutil8.getCounterValue(PresObject,PresCounters,nbtName,"perfmon");
  	       	    			subCounterValues = egutil9.getCounterValue(SubObject,SubCounters,nbtName,"perfmon");
		    	    		endPointCounterValues = egutil10.getCounterValue(EndpointObject,EndpointCounters,nbtName,"perfmon");
	       	    			sqlCounterValues = egutil11.getCounterValue(SQLObject , SQLCounters ,nbtName,"perfmon");
				}
		}
		   if (isDebugMode) {
			System.out.println(reportingName + " LSUserSvcTest RPC server counter values = " + currentCounterValues);
			System.out.println(reportingName + " LSUserSvcTest auth provider counter values = " + authCounterValues);
			System.out.println(reportingName + " LSUserSvcTest expiration sproc counter values = " + expCounterValues);
			System.out.println(reportingName + " LSUserSvcTest notify counter values = " + notifyCounterValues);
			System.out.println(reportingName + " LSUserSvcTest aggregation counter values = " + aggCounterValues);
			System.out.println(reportingName + " LSUserSvcTest publisher lock counter values = " + lockCounterValues);
			System.out.println(reportingName + " LSUserSvcTest cluster manager counter values = " + comptionCounterValues);
			System.out.println(reportingName + " LSUserSvcTest sproc calls counter values = " + presCounterValues);
			System.out.println(reportingName + " LSUserSvcTest subscribe counter values = " + subCounterValues);
			System.out.println(reportingName + " LSUserSvcTest endpoing cache counter values = " + endPointCounterValues);
			System.out.println(reportingName + " LSUserSvcTest sql calls counter values = " + sqlCounterValues);
		    }
		   // The failure branch runs only if all eleven groups are empty; with even one group
		   // present, a full row is built and the empty groups become -5 entries.
		   if (((currentCounterValues == null) || (currentCounterValues.length == 0)) && ((authCounterValues == null) || (authCounterValues.length == 0))  &&
			   ((expCounterValues == null) || (expCounterValues.length == 0)) && ((notifyCounterValues == null) || (notifyCounterValues.length == 0)) &&
			   ((aggCounterValues == null) || (aggCounterValues.length == 0)) && ((lockCounterValues == null) || (lockCounterValues.length == 0)) &&
			   ((comptionCounterValues == null) || (comptionCounterValues.length == 0)) && ((presCounterValues == null) || (presCounterValues.length == 0)) &&
			   ((subCounterValues == null) || (subCounterValues.length == 0)) && ((endPointCounterValues == null) || (endPointCounterValues.length == 0))&&
			   ((sqlCounterValues == null) || (sqlCounterValues.length == 0))) {
			            		setErrorMessage(reportingName + " No counter values are available in LSUserSvcTest for " + targetHost);
			            		stopTest();
			        	  } 
			      	else {
						    toSetPerfmonMeasures(currentCounterValues,ServerCounters.length, false);
						    toSetPerfmonMeasures(authCounterValues, AuthCounters.length, false);
					            toSetPerfmonMeasures(expCounterValues, ExpCounters.length, false);
					            toSetPerfmonMeasures(notifyCounterValues, NotifyCounters.length, false);
					            // Aggregation requests are reported as the change since the
					            // previous cycle, not as the raw total.
					            toSetPerfmonMeasures(aggCounterValues, AggCounters.length, true);
					            toSetPerfmonMeasures(lockCounterValues, LockCounters.length, false);
					            toSetPerfmonMeasures(comptionCounterValues, CMCounters.length, false);
					            toSetPerfmonMeasures(presCounterValues, PresCounters.length, false);
					            toSetPerfmonMeasures(subCounterValues, SubCounters.length, false);
					    		
					            // only the endpoint count goes here; registered users are appended last
					            double currentVal[]= new double[1];
					            if ((endPointCounterValues != null) && (endPointCounterValues.length >= 1) ){
					            currentVal[0] = endPointCounterValues[0];
					            }
					            
			                   // EndpointCounters.length - 1 is 1, one slot for the endpoint
			                   // count.
			                   toSetPerfmonMeasures(currentVal, (EndpointCounters.length - 1), false);
				                toSetPerfmonMeasures(sqlCounterValues, SQLCounters.length, false);
					            // The registered-user count, the second endpoint cache counter, is
					            // appended only when measureCount exceeds the 15 set in the
					            // constructor. It is -5 if fewer than two endpoint values arrived.
					            if (measureCount > 15){
					            	if ((endPointCounterValues != null) && (endPointCounterValues.length >=2))
					      	        	measures.add(new Double(endPointCounterValues[1])); 
					            	else
					              		measures.add(new Double(-5.0));
				
					            }					
					    		addNewMeasure(measures);
					    	 // Cleared only after a row is built, so the first built row carries
					    	 // -5 for the aggregation delta; from the next cycle currentVal -
					    	 // prevVal is reported.
					    	 isFirstTime = false;
							    measures = new ArrayList();
					 	}
		    	}

	/**
	 * Appends length values of -5 when Values is null or empty; otherwise it adds one entry per
	 * returned value and length is not used. Non-delta values are added raw, without range checks.
	 * With delta set, the first cycle stores the value in prevVal and adds -5; later cycles add
	 * currentVal - prevVal, for example 150 - 120 = 30, and store 150. prevVal is one field shared
	 * by every delta call.
	 */
	public void toSetPerfmonMeasures(double[] Values, int length, boolean delta) {

			if ((Values == null) || (Values.length == 0)) {
		        		if (isDebugMode) {System.out.println(reportingName + " LSUserSvcTest current counter value is null. so added default value..");}
		        		for(int i=0; i<length; i++){
					      measures.add(new Double(-5.0));
			        	 } 
			    } 
        	else
        		{
            		for (int i = 0; i < Values.length; i++) {
	                	double currentVal = Values[i];
	                	double average = -5.0;	                	
	                	if(delta){
		                	// If the aggregation group was empty on the first row, prevVal stays
		                	// 0, so the first delta after that equals the raw reading.
		                	if(isFirstTime){
		                		prevVal = currentVal;
		                	}
		                	else{
			                	// A counter that decreased between cycles yields a negative
			                	// difference, because no clamping is applied.
			                	average = currentVal - prevVal;
			                	prevVal = currentVal;			                	
		                	}                                      
		                	measures.add(new Double(average));             
		                } 
		                else
		               		measures.add(new Double(currentVal)); 		            	
					}          
			}
		}
		  
	/**
	 * Runs one collection cycle; since isFirstTime is still set, the aggregation entry is -5.
	 */
	public static void main(String[] arg){			

		LSUserSvcTest test = new LSUserSvcTest(arg);
    		test.computeMeasures(new Hashtable());

    	}
}
