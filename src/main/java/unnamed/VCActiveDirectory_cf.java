/*
 * Reports Active Directory settings from the management-server configuration as five text
 * measures. When the base class has collected data, it reads the ACTIVE_DIRECTORY_SETTINGS map and
 * turns each value into readable text. It then reports all five values in a single addNewMeasure
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

 public class VCActiveDirectory_cf extends VCConfigBase
{
	 /**
	  * Matches the five values that computeMeasures adds to the list.
	  */
	 int measurecount=5;
	 public VCActiveDirectory_cf(String args[])
	 {
		 super(args);
		 setConfigInfoTestFlag(false);
		 setMeasureCount(measurecount);
	 }
	 
	 public void computeMeasures(Hashtable measureHash)
	 {
		 Hashtable dataHash=new Hashtable();
		 // Without collected data, nothing is reported for this run.
		 if(isDataCollected())
		 {
			 dataHash=getVCMgmtServerConfigMeasures();
			 if(dataHash!=null && dataHash.size()>0)
			 {
				Hashtable activeDirectoryHash=(Hashtable)dataHash.get("ACTIVE_DIRECTORY_SETTINGS");
				if(activeDirectoryHash!=null && activeDirectoryHash.size()>0)
				{
					ArrayList datalist=new ArrayList();
					String Timeout=(String)activeDirectoryHash.get("Timeout");
					String MaxFetchEnabled=(String)activeDirectoryHash.get("MaxFetchEnabled");
					String Maximum_num_of_users=(String)activeDirectoryHash.get("Maximum_num_of_users");
					String Validation_Period_Enabled=(String)activeDirectoryHash.get("Validation_Period_Enabled");
					String Validation_Period=(String)activeDirectoryHash.get("Validation_Period");
					// Any value other than True (ignoring case), including a missing one, reads as
					// Disabled.
					if(MaxFetchEnabled!=null && MaxFetchEnabled.equalsIgnoreCase("True"))
					{
						MaxFetchEnabled="Enabled";
					}
					else
					{
						MaxFetchEnabled="Disabled";
					}
					if(Validation_Period_Enabled!=null && Validation_Period_Enabled.equalsIgnoreCase("True"))
					{
						Validation_Period_Enabled="Enabled";
					}
					else
					{
						Validation_Period_Enabled="Disabled";
					}
					// Units are appended as text, so a Timeout of 60 becomes 60 seconds.
					Timeout=Timeout+" seconds";
					Maximum_num_of_users=Maximum_num_of_users+" Users & Groups";
					Validation_Period=Validation_Period+" minutes";
					datalist.add(Timeout);
					datalist.add(MaxFetchEnabled);
					datalist.add(Maximum_num_of_users);
					datalist.add(Validation_Period_Enabled);
					datalist.add(Validation_Period);
					addNewMeasure(datalist);

				}
			 }
		 }
		 
	 }
	 public static void main(String[] args) 
	 {
	      new VCActiveDirectory_cf(args).computeMeasures(new Hashtable());
	 }
}
