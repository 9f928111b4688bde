/*
 * Reports capacity measures for each volume group of a Virtual I/O Server. computeMeasures reads
 * the server output that collectMeasures leaves in measureHashTable and parses its entries to find
 * a link URL. It fetches that URL with "/VolumeGroup" appended, using the stored access token,
 * then parses the reply and passes five values for each group to addNewMeasure. Any missing piece
 * along this chain ends the run early without reporting anything.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VIOStorageTest extends HMCpSeriesTestBase {

    public VIOStorageTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }
    
    public void computeMeasures(Hashtable ht) {

        try {

            // measureHashTable is read only after this call, so the checks below see whatever this
            // collection step produced.
            collectMeasures();

            // Without the VirtualIOServer entry there is no URL to follow, so the test stops here
            // and adds no measures.
            if (measureHashTable == null || measureHashTable.size() == 0
                    || !measureHashTable.containsKey(reportingName + ":VirtualIOServer")) {
                if (isDebugOn)
                    System.out.println("[VIOStorageTest] measureHashTable is null and return the hashtable");
                return;
            }

            String output = (String) measureHashTable.get(reportingName + ":VirtualIOServer");

            if (output == null || output.trim().length() == 0) {
                if (isDebugOn)
                    System.out.println("[VIOStorageTest] vioserver output is empty so test is not running !!!");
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

            // Every entry is scanned and the last link:href wins; if entries 0 and 2 both carry a
            // link, the URL from entry 2 is used.
            for (; pp < totalVolumeGroupOutput; pp++) { // looping of
                                                        // volumeGroupOutput

                hashtable = (Hashtable) volumeGroupOutput.get(pp);

                if (hashtable == null || hashtable.size() == 0)
                    continue;

                if (hashtable.containsKey("link:href")) {

                    voulme_group_url = (String) hashtable.get("link:href");
                }
            }

            // If no token is stored, access_token keeps its initial value and the request is still
            // sent with it.
            if (measureHashTable != null && measureHashTable.containsKey(reportingName + ":AccessToken")) {

                access_token = (String) measureHashTable.get(reportingName + ":AccessToken");
            }

            if (voulme_group_url == null || voulme_group_url.trim().length() == 0)
                return;

            // The volume group list is a sub-resource of the server link, so "/VolumeGroup" is
            // appended to the URL taken from the entries.
            String volumeGroupData = getCommandExec(voulme_group_url + "/VolumeGroup", access_token);
            
            if (volumeGroupData == null || volumeGroupData.trim().length() == 0) {
                if(isDebugOn)
                    System.out.println("[VIOStorageTest] VolumeGroup Output is empty so test is not running !!!");
                return;
            }

            ArrayList volumeGroupHashtable = parsingValues(volumeGroupData, "entry");

            if (volumeGroupHashtable == null || volumeGroupHashtable.size() == 0)
                return;

            int n = 0;
            int x = volumeGroupHashtable.size();

            String group_name = "";
            double totalCapacity = 0.0;
            double availabeDiskSpace = 0.0;
            double usedDiskSpace = 0.0;
            double diskusedPercent = 0.0;
            double diskfreePercent = 0.0;

            double val = 0;

            ArrayList measureList = null;

            // Each value is reset at the top of every pass so that a field missing from one entry
            // does not inherit the previous group's number.
            for (; n < x; n++) {

                group_name = "";
                totalCapacity = 0.0;
                availabeDiskSpace = 0.0;
                usedDiskSpace = 0.0;
                diskusedPercent = 0.0;
                diskfreePercent = 0.0;

                val = 0;

                hashtable = (Hashtable) volumeGroupHashtable.get(n);

                if (hashtable == null || hashtable.size() == 0)
                    continue;

                // get the group_name
                if (hashtable.containsKey("VolumeGroup:VolumeGroup:GroupName")) {
                    group_name = (String) hashtable.get("VolumeGroup:VolumeGroup:GroupName");

                    if (group_name == null || group_name.trim().length() == 0)
                        continue;
                }

                // getting the availableDiskSpace
                if (hashtable.containsKey("VolumeGroup:VolumeGroup:AvailableSize")) {
                    volumeGroupObjectHashValue = (String) hashtable.get("VolumeGroup:VolumeGroup:AvailableSize");

                    if (volumeGroupObjectHashValue != null
                            && volumeGroupObjectHashValue.trim().length() > 0) {

                        val = EgLangInfo.getDoubleValue(volumeGroupObjectHashValue.trim());
                        availabeDiskSpace = val;
                    }
                }

                // getting the totalCapacity
                if (hashtable.containsKey("VolumeGroup:VolumeGroup:GroupCapacity")) {
                    volumeGroupObjectHashValue = (String) hashtable.get("VolumeGroup:VolumeGroup:GroupCapacity");

                    if (volumeGroupObjectHashValue != null
                            && volumeGroupObjectHashValue.trim().length() > 0) {

                        val = EgLangInfo.getDoubleValue(volumeGroupObjectHashValue.trim());
                        totalCapacity = val;
                    }
                }

                // The zero check guards the divisions; for capacity 200 and available 50, used is
                // 150, used% is 75 and free% is 25, while capacity 0 leaves all three at 0.
                if (totalCapacity > 0) {
                    usedDiskSpace = totalCapacity - availabeDiskSpace;

                    diskusedPercent = (usedDiskSpace / totalCapacity) * 100;
                    diskfreePercent = (availabeDiskSpace / totalCapacity) * 100;
                }

                // The order is total, available, used, used percent, free percent, and
                // addNewMeasure receives the values in that order.
                measureList = new ArrayList();
                measureList.add(new Double(totalCapacity));
                measureList.add(new Double(availabeDiskSpace));
                measureList.add(new Double(usedDiskSpace));
                measureList.add(new Double(diskusedPercent));
                measureList.add(new Double(diskfreePercent));

                if(isDebugOn)
                    System.out.println("[VIOStorageTest] group_name => " + group_name + " measureList => " + measureList);

                addNewMeasure(group_name, measureList);
            }

        } catch (Exception e) {
            // An exception ends the loop; measures already passed to addNewMeasure for earlier
            // groups are not removed.
            e.printStackTrace();
        }

        return;
    }


}
