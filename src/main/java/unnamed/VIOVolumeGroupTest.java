/*
 * Reports volume group measures for a Virtual I/O Server, including counts of virtual disks and
 * physical volume states. computeMeasures follows the same path as the storage test: it finds a
 * link in the server output, fetches "/VolumeGroup" with the access token and parses the reply
 * into two lists, one of group entries and one of virtual disk records. For each group with a
 * serial ID, getVolumeDetails counts the matching virtual disks into totalVolumeDisk_Hash before
 * the main loop reads that count back for the same group. Both tables are rebuilt at the start of
 * each run and in freeTest, so counts never carry over from one run to the next.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VIOVolumeGroupTest extends HMCpSeriesTestBase {
	
	/**
	 * Maps a group's serial ID string to its group name and is filled once per group that has a
	 * non-blank serial ID.
	 */
	private Hashtable groupIdAndGpName_Hash = new Hashtable();
	/**
	 * Maps a group name to a Double count of the virtual disks whose UniqueDeviceID contains that
	 * group's serial ID.
	 */
	private Hashtable totalVolumeDisk_Hash = new Hashtable();

	public VIOVolumeGroupTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void freeTest()
    {
		groupIdAndGpName_Hash = new Hashtable();
		totalVolumeDisk_Hash = new Hashtable();
    }
	
    public void computeMeasures(Hashtable ht) {
    	
    	// The reset is needed because getVolumeDetails only increments counts; without it, a group
    	// with 3 disks would report 6 on the second run.
    	groupIdAndGpName_Hash = new Hashtable();
    	totalVolumeDisk_Hash = new Hashtable();
    	
        try {

        	collectMeasures();

            if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey(reportingName + ":VirtualIOServer")) {
                if(isDebugOn)
                    System.out.println("[VIOVolumeGroupTest] measureHashTable is null and return the hashtable");
                return;
            }

            String output = (String) measureHashTable.get(reportingName + ":VirtualIOServer");

            if (output == null || output.trim().length() == 0) {
                if(isDebugOn)
                    System.out.println("[VIOVolumeGroupTest] vioserver output is empty so test is not running !!!");
                return;
            }

            ArrayList volumeGroupOutput = parsingValues(output, "entry");

            if (volumeGroupOutput == null || volumeGroupOutput.size() == 0)
                return;

            Hashtable hashtable = null;

            int pp = 0;
            int totalVolumeGroupOutput = volumeGroupOutput.size();

            String volumeGroupObjectHashValue = null;
            
            String access_token = "";
            String voulme_group_url = "";

            for (; pp < totalVolumeGroupOutput; pp++) { //looping of volumeGroupOutput
            	
				hashtable = (Hashtable)volumeGroupOutput.get(pp);
				
				if(hashtable == null || hashtable.size() == 0)
					continue;
				
				System.out.println("[VIOVolumeGroupTest] line ==> " +hashtable);
				
				if(hashtable.containsKey("link:href")){
					
					voulme_group_url = (String)hashtable.get("link:href");
				}
			}
			
			System.out.println("[VIOVolumeGroupTest] voulme_group_url ==> " +voulme_group_url);
			
			if(measureHashTable != null && measureHashTable.containsKey(reportingName+":AccessToken")){
				
				access_token = (String)measureHashTable.get(reportingName+":AccessToken");
			}
			
			if(voulme_group_url == null || voulme_group_url.trim().length() == 0)
				return;
			
			String volumeGroupData = getCommandExec(voulme_group_url+"/VolumeGroup",access_token);

			if (volumeGroupData == null || volumeGroupData.trim().length() == 0) {
                if(isDebugOn)
                    System.out.println("[VIOVolumeGroupTest] VolumeGroup output is empty so test is not running !!!");
                return;
            }
			
			ArrayList volumeGroupHashtable = parsingValues(volumeGroupData,"entry");
			// The same reply is parsed a second time for VirtualDisk records, and getVolumeDetails
			// scans that list for each group.
			ArrayList virtualDiskHashtable = parsingValues(volumeGroupData,"VirtualDisk");
			
			if(volumeGroupHashtable == null || volumeGroupHashtable.size() == 0)
				return;
			
			int n = 0;
			int x = volumeGroupHashtable.size();

            String group_name = "";
            double totalCapacity = 0.0;
            double availabeDiskSpace = 0.0;
            double usedDiskSpace = 0.0;
            double pvCount = 0.0;
            double disk_count = 0.0;
            double maxLogicalVolume = 0.0;
            double activeStateVount = 0.0;
            double inActiveStateVount = 0.0;
            
            double val = 0;

			ArrayList measureList = null;

            for (; n < x; n++) {

                group_name = "";
                totalCapacity = 0.0;
                availabeDiskSpace = 0.0;
                usedDiskSpace = 0.0;
                pvCount = 0.0;
                disk_count = 0.0;
                maxLogicalVolume = 0.0;
                activeStateVount = 0.0;
                inActiveStateVount = 0.0;
                
                val = 0;
				
				hashtable = (Hashtable) volumeGroupHashtable.get(n);

                // Each entry is one group; as in the storage test, every value is reset per pass
                // so fields never leak between groups.
                if(hashtable == null || hashtable.size() == 0)
					continue;
				
				//get the group_name                
                if(hashtable.containsKey("VolumeGroup:VolumeGroup:GroupName")){
                	group_name = (String)hashtable.get("VolumeGroup:VolumeGroup:GroupName");

                    if (group_name == null || group_name.trim().length() == 0)
                        continue;
                }
                
                //get the group id 
                if(hashtable.containsKey("VolumeGroup:VolumeGroup:GroupSerialID")){
                    volumeGroupObjectHashValue = (String)hashtable.get("VolumeGroup:VolumeGroup:GroupSerialID");

                    if (volumeGroupObjectHashValue != null && volumeGroupObjectHashValue.trim().length() > 0){
                    	
                    	groupIdAndGpName_Hash.put(volumeGroupObjectHashValue, group_name);
                    	
                    	//putting the value in totalVolumeDisk_Hash
                    	getVolumeDetails(virtualDiskHashtable, volumeGroupObjectHashValue, group_name);
                    }
                }
				
                // getting the availableDiskSpace
                if (hashtable.containsKey("VolumeGroup:VolumeGroup:AvailableSize")) {
                    volumeGroupObjectHashValue = (String) hashtable.get("VolumeGroup:VolumeGroup:AvailableSize");

                    if (volumeGroupObjectHashValue != null && volumeGroupObjectHashValue.trim().length() > 0) {

                        val = EgLangInfo.getDoubleValue(volumeGroupObjectHashValue.trim());
                        availabeDiskSpace = val;
                    }
                }

                // getting the totalCapacity
                if (hashtable.containsKey("VolumeGroup:VolumeGroup:GroupCapacity")) {
                    volumeGroupObjectHashValue = (String) hashtable.get("VolumeGroup:VolumeGroup:GroupCapacity");

                    if (volumeGroupObjectHashValue != null && volumeGroupObjectHashValue.trim().length() > 0) {

                        val = EgLangInfo.getDoubleValue(volumeGroupObjectHashValue.trim());
                        totalCapacity = val;
                    }
                }
				
                // getting the MaximumLogicalVolumes
                if (hashtable.containsKey("VolumeGroup:VolumeGroup:MaximumLogicalVolumes")) {
                    volumeGroupObjectHashValue = (String) hashtable.get("VolumeGroup:VolumeGroup:MaximumLogicalVolumes");

                    if (volumeGroupObjectHashValue != null && volumeGroupObjectHashValue.trim().length() > 0) {

                        val = EgLangInfo.getDoubleValue(volumeGroupObjectHashValue.trim());
                        maxLogicalVolume = val;
                    }
                }

                //getting the PV info
				if(hashtable.containsKey("PhysicalVolume:VolumeState")){
					pvCount++;
					
					volumeGroupObjectHashValue = (String) hashtable.get("PhysicalVolume:VolumeState");

                    if (volumeGroupObjectHashValue != null && volumeGroupObjectHashValue.trim().length() > 0) {
                    	
                    	if(volumeGroupObjectHashValue.equalsIgnoreCase("active")){
							
                    		activeStateVount++;
						}
                    	else{
                    		
                    		inActiveStateVount++;
                    	}
                    }
				}
				
				// A group with no matching virtual disk has no entry here, so disk_count stays 0.
				if(totalVolumeDisk_Hash != null && totalVolumeDisk_Hash.containsKey(group_name)){
					
					Double ii1 = (Double)totalVolumeDisk_Hash.get(group_name);
					
					if(ii1 != null)
				    	disk_count = ii1.doubleValue();
				}

                // Unlike the storage test, no percentages are derived; used space is computed only
                // when capacity is positive.
                if (totalCapacity > 0) {
                    usedDiskSpace = totalCapacity - availabeDiskSpace;
                }

				// The order is total, available, used, maximum logical volumes, disk count, PV
				// count, active count and inactive count.
				measureList = new ArrayList();
				measureList.add(new Double(totalCapacity));
                measureList.add(new Double(availabeDiskSpace));
                measureList.add(new Double(usedDiskSpace));
                measureList.add(new Double(maxLogicalVolume));
                measureList.add(new Double(disk_count));
                measureList.add(new Double(pvCount));
                measureList.add(new Double(activeStateVount));
                measureList.add(new Double(inActiveStateVount));

                if(isDebugOn)
                    System.out.println("[VIOVolumeGroupTest] group_name => " +group_name+" measureList => " +measureList);
                
                addNewMeasure(group_name, measureList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

	/**
	 * Counts the virtual disks that belong to one group, adding to totalVolumeDisk_Hash under
	 * group_name. For every record in the list, each key is compared trimmed and ignoring case
	 * with "VirtualDisk:UniqueDeviceID". When the device ID contains objectValue anywhere in it,
	 * the count goes up by one; for serial "ABC" and two disks whose IDs contain "ABC", the count
	 * goes 1 then 2. An exception stops the scan and keeps the counts made so far.
	 */
	private void getVolumeDetails(ArrayList virtualDiskHashtable, String objectValue, String group_name) {

		try {

			if (virtualDiskHashtable == null || virtualDiskHashtable.size() == 0)
				return;

			int n = 0;
			int x = virtualDiskHashtable.size();

			Hashtable hashtable = null;

			String attribute = "";

			for (; n < x; n++) {

				hashtable = (Hashtable) virtualDiskHashtable.get(n);

				if (hashtable == null || hashtable.size() == 0)
					continue;

				Enumeration enu = hashtable.keys();

				while (enu.hasMoreElements()) {

					attribute = (String) enu.nextElement();

					if (attribute == null || attribute.trim().length() == 0)
						continue;

					if (attribute.trim().equalsIgnoreCase("VirtualDisk:UniqueDeviceID")) {

						String partition = (String) hashtable.get("VirtualDisk:UniqueDeviceID");

						// This is a substring match rather than equality, so a device ID counts
						// for every group whose serial ID appears anywhere inside it.
						if (partition.indexOf(objectValue) > -1 && totalVolumeDisk_Hash != null) {
							
							Double ii1 = (Double)totalVolumeDisk_Hash.get(group_name);
							
							if(ii1 == null){
								
								totalVolumeDisk_Hash.put(group_name, new Double(1));
							}
							else{
								
								double disk_count = ii1.doubleValue();
								
								totalVolumeDisk_Hash.put(group_name, new Double(disk_count+1));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
