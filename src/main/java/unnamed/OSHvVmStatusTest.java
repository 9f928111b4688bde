/*
 * Counts one host's VMs by a numeric state code and by a status name, and keeps each VM's details
 * in a public table for each category. computeMeasures replaces all 18 tables, calls
 * collectMetrics, then tallies the rows of at least 14 strings filed under reportingName in
 * vmsHash. A row can land in one state table (codes 0, 1, 3, 4, 6, 7) and one status table (twelve
 * names matched case-insensitively); other codes and names are not counted. The 18 counts go out
 * as a single set through addNewMeasure after the loop, so nothing is reported if any row throws.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSHvVmStatusTest extends OpenStackHvTestBase{

	    /**
	     * Each table maps a VM name (position 1) to the 11-string detail list built below; the
	     * same list object is shared by the VM's state table and its status table.
	     */
	    public Hashtable nostateHash =  new Hashtable();
	    public Hashtable runningHash =  new Hashtable();
	    public Hashtable pausedHash =  new Hashtable();
	    public Hashtable shutdownHash =  new Hashtable();
	    public Hashtable crashedHash =  new Hashtable();
	    public Hashtable suspendedHash =  new Hashtable();
	    public Hashtable activeHash =  new Hashtable();
	    public Hashtable buildingHash =  new Hashtable();
	    public Hashtable deletedHash =  new Hashtable();
	    public Hashtable errorHash =  new Hashtable();
	    public Hashtable vmpausedHash =  new Hashtable();
	    public Hashtable rescuedHash =  new Hashtable();
	    public Hashtable resizedHash =  new Hashtable();
	    public Hashtable shelvedHash =  new Hashtable();
	    public Hashtable shelvedoffHash =  new Hashtable();
	    public Hashtable softdeletedHash =  new Hashtable();
	    public Hashtable stoppedHash =  new Hashtable();
	    public Hashtable vmsuspendedHash =  new Hashtable();
		public OSHvVmStatusTest(String[] mgrParams) {
			super(mgrParams);
			setMeasureCount(measureCount);
			isNewDynamicInfoTest=true;
		}
		
		/**
		 * Drops the previous run's tables for every category.
		 */
		public void freeTest() {
			
			 nostateHash =  new Hashtable();
			 runningHash =  new Hashtable();
			 pausedHash =  new Hashtable();
			 shutdownHash =  new Hashtable();
			 crashedHash =  new Hashtable();
			 suspendedHash =  new Hashtable();
			 activeHash =  new Hashtable();
			 buildingHash =  new Hashtable();
			 deletedHash =  new Hashtable();
			 errorHash =  new Hashtable();
			 vmpausedHash =  new Hashtable();
			 rescuedHash =  new Hashtable();
			 resizedHash =  new Hashtable();
			 shelvedHash =  new Hashtable();
			 shelvedoffHash =  new Hashtable();
			 softdeletedHash =  new Hashtable();
			 stoppedHash =  new Hashtable();
			 vmsuspendedHash =  new Hashtable();
			
		}
		
		public void computeMeasures(Hashtable mgrTestHashtable) {
			
			try {
				// Replaced before collectMetrics, so an early return leaves every table empty
				// rather than holding the last run's VMs.
				nostateHash =  new Hashtable();
				 runningHash =  new Hashtable();
				 pausedHash =  new Hashtable();
				 shutdownHash =  new Hashtable();
				 crashedHash =  new Hashtable();
				 suspendedHash =  new Hashtable();
				 activeHash =  new Hashtable();
				 buildingHash =  new Hashtable();
				 deletedHash =  new Hashtable();
				 errorHash =  new Hashtable();
				 vmpausedHash =  new Hashtable();
				 rescuedHash =  new Hashtable();
				 resizedHash =  new Hashtable();
				 shelvedHash =  new Hashtable();
				 shelvedoffHash =  new Hashtable();
				 softdeletedHash =  new Hashtable();
				 stoppedHash =  new Hashtable();
				 vmsuspendedHash =  new Hashtable();
				collectMetrics();
				
				Hashtable vms=(Hashtable)vmsHash.get(reportingName);
				if(vms ==null || vms.size() == 0 )
					return;
				double nostate=0;
				double running=0;
				double paused=0;
				double shutdown=0;
				double crashed=0;
				double suspended=0;
				double active=0;
				double building=0;
				double deleted=0;
				double error=0;
				double vmpaused=0;
				double rescued=0;
				double resized=0;
				double shelved=0;
				double shelvedoff=0;
				double softdeleted=0;
				double stopped=0;
				double vmsuspended=0;
				Enumeration  keys = vms.keys();
				while(keys.hasMoreElements())
				{
					String  key=(String)keys.nextElement();
					if (key!= null && key.trim().length() != 0)
					{
					ArrayList vmsList=(ArrayList)vms.get(key);
					// Position 10 is never read; rows shorter than 14 are skipped and not counted.
					if(vmsList ==null || vmsList.size()<14 )
						continue;
					String rawserverId=(String)vmsList.get(0);
					String rawname=(String)vmsList.get(1);
					String rawVMState=(String)vmsList.get(2);
					String rawFlavor=(String)vmsList.get(3);
					String rawImage=(String)vmsList.get(4);
					String rawcreated=(String)vmsList.get(5);
					String rawupdated=(String)vmsList.get(6);
					String rawtenantId=(String)vmsList.get(7);
					String rawuserId=(String)vmsList.get(8);
					String rawname1=(String)vmsList.get(9);
					String rawstatus=(String)vmsList.get(11);
					String rawVMState1=(String)vmsList.get(12);
					String tag=(String)vmsList.get(13);
					// Detail order: name, state, tag, position 9, user id, tenant id, image,
					// server id, flavor, updated, created.
					ArrayList vmsList1=new ArrayList();
					vmsList1.add(rawname);
					vmsList1.add(rawVMState);
					vmsList1.add(tag);
					vmsList1.add(rawname1);
					vmsList1.add(rawuserId);
					vmsList1.add(rawtenantId);
					vmsList1.add(rawImage);
					vmsList1.add(rawserverId);
					vmsList1.add(rawFlavor);
					vmsList1.add(rawupdated);
					vmsList1.add(rawcreated);
					// Position 12 must be an integer string; anything else throws
					// NumberFormatException and ends the run through the catch, with no counts
					// reported.
					int VMState1=Integer.parseInt(rawVMState1);
					
					if(VMState1==0 )
					{ 
					   nostate=nostate+1;
					   // Counters and tables can disagree: two rows with the same name add 2 to
					   // the count but leave one table entry.
					   nostateHash.put(rawname, vmsList1);
					}
					else if(VMState1==1 )
					{
					   running=running+1;
					   runningHash.put(rawname, vmsList1);
					}
					else if(VMState1==3 )
					{
					   paused=paused+1;
					   pausedHash.put(rawname, vmsList1);
					}
					else if(VMState1==4 )
					{
					   shutdown=shutdown+1;
					   shutdownHash.put(rawname, vmsList1);
					}
					else if(VMState1==6 )
					{
					   crashed=crashed+1;
					   crashedHash.put(rawname, vmsList1);
					}
					else if(VMState1==7 )
					{
					   suspended=suspended+1;
					   suspendedHash.put(rawname, vmsList1);
					}
					
					// Checked independently of the state code above; a null status throws and ends
					// the run, as a bad code does.
					if(rawstatus.equalsIgnoreCase("active") )
					{ 
						active=active+1;
						activeHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("building") )
					{
						building=building+1;
						buildingHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("deleted") )
					{
						deleted=deleted+1;
						deletedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("error") )
					{
						error=error+1;
						errorHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("paused") )
					{
						vmpaused=vmpaused+1;
						vmpausedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("rescued") )
					{
						rescued=rescued+1;
						rescuedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("resized") )
					{
						resized=resized+1;
						resizedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("shelved") )
					{
						shelved=shelved+1;
						shelvedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("shelved_offloaded") )
					{
						shelvedoff=shelvedoff+1;
						shelvedoffHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("soft_deleted") )
					{
						softdeleted=softdeleted+1;
						softdeletedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("stopped") )
					{
						stopped=stopped+1;
						stoppedHash.put(rawname, vmsList1);
					}
					else if(rawstatus.equalsIgnoreCase("suspended") )
					{
						vmsuspended=vmsuspended+1;
						vmsuspendedHash.put(rawname, vmsList1);
					}
					
					
				}
			}
				// The six state counts come first, then the twelve status counts in the order
				// tested above. Rows with codes 1, 1, 4 and statuses "ACTIVE", "active", "stopped"
				// give running 2, shutdown 1, active 2 and stopped 1.
				ArrayList vmsList2=new  ArrayList();
				vmsList2.add(new Double(nostate));
				vmsList2.add(new Double(running));
				vmsList2.add(new Double(paused));
				vmsList2.add(new Double(shutdown));
				vmsList2.add(new Double(crashed));
				vmsList2.add(new Double(suspended));
				vmsList2.add(new Double(active));
				vmsList2.add(new Double(building));
				vmsList2.add(new Double(deleted));
				vmsList2.add(new Double(error));
				vmsList2.add(new Double(vmpaused));
				vmsList2.add(new Double(rescued));
				vmsList2.add(new Double(resized));
				vmsList2.add(new Double(shelved));
				vmsList2.add(new Double(shelvedoff));
				vmsList2.add(new Double(softdeleted));
				vmsList2.add(new Double(stopped));
				vmsList2.add(new Double(vmsuspended));
				// One unkeyed measure set is added for the whole reportingName, unlike the per-row
				// keys used by the tenant and OS tests.
				addNewMeasure(vmsList2);
			}
			catch( Exception ex) {
				System.out.println(
						"[OSHvVmStatusTest] Exception occured while calling the computeMeasures method "+ex);
				logToErrorFile("ERROR","OSHvVmStatusTest",EgInstallInfo.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
		}		

}
