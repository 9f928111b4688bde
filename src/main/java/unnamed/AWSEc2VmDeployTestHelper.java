/*
 * Runs a start/stop cycle on one EC2 instance and records four values: start success, seconds to
 * reach running, stop success and seconds to reach stopped. Results are cached per reporting name
 * in static tables. The constructor reads a per-name timestamp and, once the refresh interval has
 * passed, runs toStartVm under a per-name lock and publishes the new list. getVmDeployTime hands
 * out a shallow copy of that list. toStartVm drives startInstance, stopInstance and getVmState,
 * polling every three seconds until the wanted state appears or the lookup returns null.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.InstanceState;
import com.amazonaws.services.ec2.model.InstanceStateChange;
import com.amazonaws.services.ec2.model.Reservation;
import com.amazonaws.services.ec2.model.StartInstancesRequest;
import com.amazonaws.services.ec2.model.StartInstancesResult;
import com.amazonaws.services.ec2.model.StopInstancesRequest;
import com.amazonaws.services.ec2.model.StopInstancesResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AWSEc2VmDeployTestHelper {

	private CloudInfo cInfo = null;
	
	private String str_InstanceId = "";
	private String str_InstanceState = "";
	
	private String s_Ec2RegionName = "";
	
	/**
	 * Reporting name that keys every static table and prefixes log lines; it stays empty when
	 * cInfo is null.
	 */
	private String me = "";
	
	public static String sync = new String("jk");
	/**
	 * Maps each reporting name to a String used as that name's lock; new String gives a separate
	 * object rather than a shared interned literal.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Time in milliseconds of the last completed refresh, per reporting name.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();
	public long localCacheTime = EgConfigInfo.msecPerDay;

	/**
	 * Last published result list per reporting name, shared by all instances of this class.
	 */
	public static Hashtable al_VmDeployHash = new Hashtable();		
	/**
	 * Starts as the cached list for this name and is replaced when toStartVm runs.
	 */
	public ArrayList al_VmDeploy = null;
	
	public AWSEc2VmDeployTestHelper(CloudInfo cInfo, String vmInstanceId, String vmInstanceState, long cacheRefresh) 
	{
		this.cInfo = cInfo;
		this.str_InstanceId = vmInstanceId;
		this.str_InstanceState = vmInstanceState;
		this.localCacheTime  = cacheRefresh;
		// The interval never drops below one hour, so a cacheRefresh of 60000 ms is raised to
		// msecPerHour.
		if( localCacheTime<EgConfigInfo.msecPerHour ) localCacheTime  = EgConfigInfo.msecPerHour;

		if( cInfo != null ) {
			me = cInfo.getReportingName();
			s_Ec2RegionName = cInfo.getEc2RegionName();
		}		
		// Taking the cached list first means a caller inside the refresh interval still gets the
		// last published result.
		al_VmDeploy = (ArrayList)al_VmDeployHash.get( me );

		String sync_me = (String)syncHash.get( me );
		// The check is repeated under the syncHash lock so that two threads racing on a new name
		// end up sharing one lock object.
		if( sync_me == null ) {
			synchronized( syncHash ) {
				sync_me = (String)syncHash.get( me );
				if( sync_me == null ) {
					syncHash.put( me, new String(me) );
					sync_me = (String)syncHash.get( me );
				}
			}
		}
		
		Long lastTime = (Long)lastUpdateHash.get( me );
		// With no stored time the value stays 0, so the first construction for a name triggers a
		// refresh.
		long l_lastTime = 0;
		if( lastTime != null ) {
			l_lastTime = lastTime.longValue();
		}
		
		long cTime = System.currentTimeMillis();
		
		if( ( cTime - l_lastTime ) > localCacheTime ) {
        	synchronized( sync_me ) {
        		if( ( cTime - l_lastTime ) >= localCacheTime ) {
        			toStartVm();

        			l_lastTime = cTime;
        			lastUpdateHash.put( me, new Long(l_lastTime) );		
    			
        			// Publishes only when toStartVm got past its null checks and created a list;
        			// that list may still be empty, for example when no endpoint or connection was
        			// found.
        			if( al_VmDeploy != null ) {
        				al_VmDeployHash.put( me, al_VmDeploy );		    	
        			}
        		}
        	}
		}
		
		return;
	}

	
	public ArrayList getVmDeployTime() {
		// Null until a cycle has produced a list for this reporting name.
		if( al_VmDeploy == null ) return null;
		return (ArrayList)al_VmDeploy.clone();		 
	}
	
	public void toStartVm()
	{
		// These early returns leave al_VmDeploy as the cached list.
		if( str_InstanceId == null ) return;
		if( cInfo == null ) return;

		// A fresh list; from here every exit leaves it either empty or holding exactly four
		// values.
		al_VmDeploy = new ArrayList();
		
		try {
			CloudConnection cCon = null;
			String sType = cInfo.getAccessType();
			if(sType != null && sType.equalsIgnoreCase("Role_Based")) {
				cCon = new RoleBasedCloudConnection(cInfo);
			}
			else {
				cCon = new AccessKeyBasedCloudConnection(cInfo);
			}
			String eEndPoint = CloudConstants.getAWSEC2RegionEndPoint(s_Ec2RegionName);
			// An unknown region has no endpoint, so the method returns with an empty list.
			if(eEndPoint == null)
				return;
			AmazonEC2 ec = cCon.getAWSConnectionWithURL( eEndPoint );	
			
			if( ec == null ) return;
			
			// A null state yields four -5 placeholders, in the same order as every other outcome.
			if( str_InstanceState == null )
			{
				al_VmDeploy.add( new Double(-5) ); //start to start
				al_VmDeploy.add( new Double(-5) ); //time for from  start
				al_VmDeploy.add( new Double(-5) ); //start to stop time
				al_VmDeploy.add( new Double(-5) ); // stop time
				return;
			}
			
			//if the instance is running, only stop it
			else if( str_InstanceState.equalsIgnoreCase("running") )
			{
				long t1 = System.currentTimeMillis();
				
				String sState1 = stopInstance(ec);
				if( sState1 == null ) {
					al_VmDeploy.add( new Double(-5) ); //start to start
					al_VmDeploy.add( new Double(-5) ); //time for from  start
					al_VmDeploy.add( new Double(-5) ); //start to stop time
					al_VmDeploy.add( new Double(-5) ); // stop time					
					return;
				}
				
				String sState = null;
				// This loop ends only when the state reads stopped or the lookup returns null,
				// sleeping three seconds between polls.
				while(true)
				{
					sState = getVmState(ec,str_InstanceId );
					if( sState == null || sState.equalsIgnoreCase("stopped") )
						break;
					try {
						Thread.currentThread().sleep( 3000 );
					} catch(Exception ex) {
					}
				}
				
				if( sState == null ) {
					al_VmDeploy.add( new Double(-5) ); //start to start
					al_VmDeploy.add( new Double(-5) ); //time for from  start
					al_VmDeploy.add( new Double(-5) ); //start to stop time
					al_VmDeploy.add( new Double(-5) ); // stop time					
					return;
				}
				
			}
			//if the instance is in stopped state start it and stop it
			else if( str_InstanceState.equalsIgnoreCase("stopped") )
			{
				double startToStart = -5;
				double timeForFromStart = -5;
				double startToStop = -5;
				double timeForStop = -5;

				long t1 = System.currentTimeMillis();
				String sState1 = startInstance(ec);
				// A start request with no reported state marks the start as failed with 0 and
				// leaves the other three values at -5.
				if( sState1 == null ) {
					startToStart = 0;
					al_VmDeploy.add( new Double(startToStart) ); //start to start
					al_VmDeploy.add( new Double(timeForFromStart) ); //time for from  start
					al_VmDeploy.add( new Double(startToStop) ); //start to stop time
					al_VmDeploy.add( new Double(timeForStop) ); // stop time			
					return;
				}
				String sRunState = null;
				while(true)
				{
					sRunState = getVmState(ec, str_InstanceId );
					if( sRunState == null || sRunState.equalsIgnoreCase("running") )
						break;
					try {
						Thread.currentThread().sleep( 3000 );
					} catch(Exception ex) {
					}
				}
				
				if( sRunState == null ) {
					startToStart = 0;
					al_VmDeploy.add( new Double(startToStart) ); //start to start
					al_VmDeploy.add( new Double(timeForFromStart) ); //time for from  start
					al_VmDeploy.add( new Double(startToStop) ); //start to stop time
					al_VmDeploy.add( new Double(timeForStop) ); // stop time				
					return;
				}

				startToStart = 100;
				// The long division truncates before conversion to double, so 45800 ms becomes
				// 45.0 seconds.
				timeForFromStart = (System.currentTimeMillis()-t1)/1000;
				
				//stop the vm
				long t_StartTime = System.currentTimeMillis();
				
				String sState = stopInstance(ec);

				if( sState == null ) {
					startToStop = 0;
					al_VmDeploy.add( new Double(startToStart) ); //start to start
					al_VmDeploy.add( new Double(timeForFromStart) ); //time for from  start
					al_VmDeploy.add( new Double(startToStop) ); //start to stop time
					al_VmDeploy.add( new Double(timeForStop) ); // stop time					
					return;
				}
				
				String sState2 = null;
				while(true)
				{
					sState2 = getVmState(ec, str_InstanceId );
					if( sState2 == null || sState2.equalsIgnoreCase("stopped") )
						break;
					try {
						Thread.currentThread().sleep( 3000 );
					} catch(Exception ex) {
					}
				}
				
				// A null lookup while waiting records the stop as failed with 0, keeping the start
				// results already measured.
				if( sState2 == null ) {
					startToStop = 0;
					al_VmDeploy.add( new Double(startToStart) ); //start to start
					al_VmDeploy.add( new Double(timeForFromStart) ); //time for from  start
					al_VmDeploy.add( new Double(startToStop) ); //start to stop time
					al_VmDeploy.add( new Double(timeForStop) ); // stop time				
					return;
				}				
				else if( sState2.equalsIgnoreCase( "stopped" )) {
					startToStop = 100;
					timeForStop = (System.currentTimeMillis() - t_StartTime)/1000;
				}
				
				al_VmDeploy.add( new Double(startToStart) ); //start to start
				al_VmDeploy.add( new Double(timeForFromStart) ); //time for from  start
				al_VmDeploy.add( new Double(startToStop) ); //start to stop time
				al_VmDeploy.add( new Double(timeForStop) ); // stop time
			}
		} catch(Exception ex) {
			System.out.println( me + "\t" + "[AWSEc2VmDeployTestHelper] exception in toStartVm for " + str_InstanceId );
			ex.printStackTrace();
		}
	}//toStartVm

	/**
	 * Sends a start request for the single instance and returns the current state name from the
	 * response; any missing piece or exception returns null, which toStartVm treats as a failed
	 * start.
	 */
	public String startInstance(AmazonEC2 ec) {
		try {
			if( ec == null ) return null;
	
			String sState = null;
			String instanceIds[] = new String[1];
			instanceIds[0] = str_InstanceId;
			StartInstancesResult sRequest = ec.startInstances(new StartInstancesRequest().withInstanceIds(instanceIds));
			if( sRequest == null )  return sState;
			List<InstanceStateChange> iList = sRequest.getStartingInstances();
			if( iList == null || iList.size() <= 0 ) return sState;
							
			int theSize = iList.size();
			boolean bFound = false;
			
			InstanceStateChange iChange = null;
			for( int i = 0; i < theSize; ++ i ) {
				iChange = (InstanceStateChange)iList.get( i );
				if( iChange == null ) continue;
				
				// the first non-null change is taken whether or not its id matches
				String instanceId = iChange.getInstanceId();
				if( instanceId != null && instanceId.equalsIgnoreCase( str_InstanceId ) ) {}
				bFound = true;
				break;
			}
			if( iChange == null || bFound == false ) return sState;
			
			InstanceState instanceState = iChange.getCurrentState();
			ArrayList<InstanceStateChange> rV = new ArrayList<InstanceStateChange>();
			rV.add( iChange );
		
			if( instanceState == null ) return sState;

			// This is the state reported right after the request, such as pending; callers check
			// it only for null.
			sState = instanceState.getName();
				
			return sState;
		} catch(Exception ex) {
			System.out.println( me + "\t" + "[AWSEc2VmDeployTestHelper] exception in StartInstance for " + str_InstanceId );
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Mirrors startInstance with a stop request; null means the stop request failed.
	 */
	public String stopInstance(AmazonEC2 ec) {
		try {
			if( ec == null ) return null;
	
			String sState = null;
			
			String instanceIds[] = new String[1];
			instanceIds[0] = str_InstanceId;
			
			StopInstancesResult sRequest = ec.stopInstances(new StopInstancesRequest().withInstanceIds(instanceIds));
			if( sRequest == null ) return sState;
			
			List<InstanceStateChange> iList = sRequest.getStoppingInstances();
			if( iList == null || iList.size() <= 0 ) return sState;
						
			int theSize = iList.size();
			boolean bFound = false;
			
			InstanceStateChange iChange = null;
			for( int i = 0; i < theSize; ++ i ) {
				iChange = (InstanceStateChange)iList.get( i );
				if( iChange == null ) continue;
				
				// the first non-null change is taken whether or not its id matches
				String instanceId = iChange.getInstanceId();
				if( instanceId != null && instanceId.equalsIgnoreCase( str_InstanceId ) ) {}
				bFound = true;
				break;
			}
			if( iChange == null || bFound == false ) return sState;

			InstanceState instanceState = iChange.getCurrentState();
			if( instanceState == null ) return sState;

			sState = instanceState.getName();
				
			return sState;
		} catch(Exception e) {
			System.out.println( me + "\t" + "[AWSEc2VmDeployTestHelper] exception in StopInstance for " + str_InstanceId );
			e.printStackTrace();			
		}
		return null;
	}
	

	/**
	 * Describes the given instance and returns its state name, or null when the result, the
	 * instance or its state is missing or a call throws; the polling loops stop on that null.
	 */
	public String getVmState(AmazonEC2 ec, String vmInstanceId) {
		try {
			if( ec == null ) return null;
			if( vmInstanceId == null ) return null;
			
		 	String sCurrentInstanceState = null;
				
			String instanceIds[] = new String[1];
			instanceIds[0] = vmInstanceId;
			
			DescribeInstancesResult instancesResult = ec.describeInstances(	new DescribeInstancesRequest().withInstanceIds(instanceIds) );
			if( instancesResult == null ) { return sCurrentInstanceState; }
		
			List<Reservation> theReservations = instancesResult.getReservations();
			if( theReservations == null ) { return sCurrentInstanceState; }
					
			
			int rSize = theReservations.size();
			
			Reservation tReservation = null;
			boolean bFound = false;
			for( int r = 0; r < rSize; ++ r ) {
				tReservation = (Reservation)theReservations.get( r );
				if( tReservation == null ) continue;
				
				List<Instance> theInstances = tReservation.getInstances();
				if( theInstances == null ) continue;
				
				
				int itemCount = theInstances.size();
				Instance oneInstance = null;
				String thisInstanceId = null;
				for( int i = 0; i < itemCount; ++ i ) {
					oneInstance = (Instance)theInstances.get( i );
					if( oneInstance == null ) continue;
					
					thisInstanceId = oneInstance.getInstanceId();
					// Ids are compared case-insensitively, and instances with other ids are
					// skipped.
					if(	thisInstanceId.equalsIgnoreCase( vmInstanceId ) == false ) continue;

					bFound = true;
					break;
				}
				
				// A reservation without the instance moves the scan to the next reservation; once
				// the instance is found, its state is read and the outer loop ends.
				if( bFound == false ) continue;

				if( oneInstance != null ) {		
					InstanceState instanceState = oneInstance.getState();
					if( instanceState != null )
						sCurrentInstanceState = instanceState.getName();
				}
				break;
			}

						
			return sCurrentInstanceState;
		} catch(Exception e) {
			System.out.println( me + "\t" + "[AWSEc2VmDeployTestHelper] exception in getVmState for " + vmInstanceId );
			e.printStackTrace();			
		}
				
		return null;
	}


	public static void main(String [] args) {
	}


}
