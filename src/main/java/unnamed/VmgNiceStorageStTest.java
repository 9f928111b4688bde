/*
 * Reports the mount status of each storage on a cloud guest, one measure per storage.
 * computeMeasuresFor runs the storage mount status command on qualifying guests.
 * parseAndReportValues pairs a key line holding HKEY_LOCAL_MACHINE with a MOUNTSTATUS line into a
 * table from storage name to status. Each entry whose status is not 0 is reported under
 * "descriptor:storage", and myTokenizer splits key lines on backslashes to get the storage name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgNiceStorageStTest extends VmgTestBase {

    public VmgNiceStorageStTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
    }

    
    /**
     * The command shall be run to collect Storage Mount status details.
     * 
     * @param guest
     */

    @Override
    public void computeMeasuresFor(VmGuest guest) {
        try {
            if (guest == null) {
                System.out.println(entity + " VmGuest object is null. so return");
                return;
            }
            guest.getIpAddress();
            CommandInfo commandInfo = new CommandInfo();
            commandInfo.setCommand("awsappstream-storagemountstatus");
           
            // Starts as an empty list so a guest that does not qualify reaches the size check
            // below and returns with nothing reported.
            ArrayList outList = new java.util.ArrayList();
            
            // Only guests seen through wmi or tcp, with isOperatingSystem(0) true and marked as
            // cloud VMs, run the command.
            if ((guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))
                                && guest.isOperatingSystem(0) && guest.isCloudVm()) {
                try {
                    // to get the vmg test result for the given vmg test
                    outList = getVmgTestResult(guest, commandInfo);
                  
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        
            if (outList == null || outList.size() <= 0) {
                return;
            }
            // this will get the descriptor to report the values
            String descriptorToReport = getDescriptorToReport(guest);
            // to get the values from the command output
            Hashtable storageHash = parseAndReportValues(outList, guest);
      
            // A null table comes back only for a null guest; an empty one means no complete name
            // and status pair was found.
            if (storageHash == null || storageHash.size() <= 0) {
                return;
            }
            // report one measure per storage, skipping storages whose status is 0
            Enumeration keys = storageHash.keys();
            // Hashtable enumeration has no fixed order, so storages may be reported in any order.
            while (keys.hasMoreElements()) {
                String storage = (String) keys.nextElement();
                double storageStatus = -5;
                Double storageStatusDoub = null;
                try {
                    // The status text is read as a decimal number, e.g. "1" gives 1.0; text that
                    // fails to parse leaves -5, which is still reported.
                    storageStatusDoub = Double.parseDouble((String) storageHash.get(storage));
                    if (storageStatusDoub != null) {
                        storageStatus = storageStatusDoub.doubleValue();
                    }
                } catch (Exception ex) {
                }
                
               
                if(storageStatus==0){
                   continue;
                }
                
                ArrayList storageList = new ArrayList();
                storageList.add(storageStatus);

                // Each storage gets its own descriptor, e.g. "guest1:Disk1" for descriptor guest1
                // and storage Disk1.
                String descrptr = descriptorToReport + ":" + storage;
                addNewMeasure(descrptr, storageList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This method will parse the value which is retrieved from the command. 
     *
     * @param outList
     * @param guest
     * @return
     */

    private Hashtable parseAndReportValues(ArrayList outList, VmGuest guest) {
        // Builds a table from storage name to status text. A line containing HKEY_LOCAL_MACHINE
        // sets the name to its last backslash segment, and a line containing MOUNTSTATUS sets the
        // status to the text after the x in its last token. Once both are set they are stored and
        // reset, so a second name line before any status replaces the first name, and a repeated
        // name overwrites its earlier status.
        Hashtable StorStatsHash = new Hashtable();

        try {
            System.out.println(entity + " parseAndReportValues started");
            if(!validateVmGuest(guest)){
                return null;
            }

            System.out.println(entity+" vmOutList=>"+outList);
            if(outList!=null && outList.size()>0){
                int count=outList.size();
                System.out.println(entity+" vmOutList size=>"+count);
                String strLine="";
                String strDescriptor="";
                String mountStatus="";
                
                
                for(int i=0;i<count;i++){
                     strLine=(String)outList.get(i);
                     // Trimming comes first, so blank lines become empty and are skipped.
                     strLine=strLine.trim();
                    
                     System.out.println(entity+" vmOutList line=>"+strLine);
                     if(strLine!=null && !strLine.equals("")){
                          System.out.println(entity+" vmOutList condition1"+strLine.toUpperCase().indexOf("HKEY_LOCAL_MACHINE"));
                          System.out.println(entity+" vmOutList condition2"+strLine.toUpperCase().indexOf("MOUNTSTATUS"));
                         
                         
                          if(strLine.toUpperCase().indexOf("HKEY_LOCAL_MACHINE")>=0){
                               // E.g. "HKEY_LOCAL_MACHINE\Soft\Disk1" gives [HKEY_LOCAL_MACHINE,
                               // Soft, Disk1] and the name Disk1; a trailing backslash leaves an
                               // empty name, and nothing is stored for it.
                               ArrayList descriptorList = myTokenizer(strLine, "\\");
                               int descCount=descriptorList.size();
                              
                               System.out.println(entity+" vmOutList count"+descCount);
                               if(descCount==0){
                                continue;
                              } 
                              strDescriptor=(String)descriptorList.get(descCount-1);
                              
                              System.out.println(entity+" strDescriptor=>"+strDescriptor);
                        }else if(strLine.toUpperCase().indexOf("MOUNTSTATUS")>=0){
                              // Splits on runs of whitespace and takes the last token; e.g.
                              // "MountStatus REG_DWORD 0x1" gives "0x1", and splitting on x leaves
                              // "1".
                              String[] statusList=strLine.split("\\s+");
                               int tempCount=statusList.length;
                              
                               String str=statusList[tempCount-1];
                               String[] str1=str.split("x");
                                
                                 mountStatus=str1[1];
                              
                                
                                System.out.println(entity+" statusList => "+statusList+"\n"+"statusList.length=>"+statusList.length+"\n"+"str=>"+str+"\n"+"str1=>"+str1+"\n"+"mountStatus=>"+mountStatus);  
                            }
                             System.out.println(entity+" strDescriptor=>"+strDescriptor+", mountStatus=>"+mountStatus);
                            if(!strDescriptor.equals("") && !mountStatus.equals("")){
                                StorStatsHash.put(strDescriptor, mountStatus);
                                strDescriptor="";
                                mountStatus="";
                            }
                            System.out.println(entity+" StorStatsHash=>"+StorStatsHash);
                    }
                } //for
            } // if
        } catch (Exception e) {
            // An exception ends the parse, but pairs already stored are still returned.
            System.out.println(entity+" Entering into catch...");
            e.printStackTrace();
        }
       return StorStatsHash;
    }
    

    public boolean validateVmGuest(VmGuest guest) {
        if (guest == null) {
            System.out.println("[" + this.getClass().getName() + "]" +
                "[VmGuest is null.............]");
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(ArrayList outList, Hashtable ht) {
        return true;
    }
    
    // this will separate the string separated by given delimiter to ArrayList 

    @Override
    public ArrayList myTokenizer(String sourceStr, String delimStr) {
        // Splits on the literal delimiter, not a regular expression, and trims each piece while
        // keeping empty ones, e.g. "a\\b" with delimiter "\" gives [a, "", b]. Null or empty input
        // gives an empty list.
        int index1, index2, decr;
        ArrayList returnArray;
        Object matchedStr;
        decr = 0;

        if (sourceStr != null && (sourceStr.length() != 0)) {
            returnArray = new ArrayList();
            index1 = sourceStr.indexOf(delimStr);
            matchedStr = null;
            try {
                while (index1 >= 0) {
                    matchedStr = sourceStr.substring(decr, index1).trim();
                    returnArray.add(matchedStr);
                    decr = index1 + delimStr.length();
                    index2 = sourceStr.indexOf(delimStr, decr);
                    index1 = index2;
                }
                matchedStr = sourceStr.substring(decr).trim();
                returnArray.add(matchedStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            returnArray = new ArrayList();
        }
        return returnArray;
    }
    
    /**
     * Runs the test from the command line and passes an empty Hashtable to computeMeasures.
     */
    public static void main(String[] args) {
        Hashtable ht=new Hashtable();
        new VmgNiceStorageStTest(args).computeMeasures(ht);
    }
}
