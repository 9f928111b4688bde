/*
 * Supplies detail lines for three file-server measures by reading the tables NutClusFileServTest
 * filled in its last computeMeasures run. Each handler strips the first character of the instance
 * name to get the server name. It then adds every non-null string in that server's list through
 * addLine and calls uploadResults with its own arguments. A missing list is swallowed, so the
 * upload still runs, with no detail lines.
 */
package unnamed;

import java.util.ArrayList;

class NutClusFileServTest_DD extends EgTest_DD{

    /**
     * Result of the most recent upload by any handler; each call overwrites it.
     */
    boolean uploadStatus=false;

    public NutClusFileServTest_DD(String resourceId){
        super(resourceId);

    }

    public void Number_shares_dd(String entity, String max_severity, String function,
                                         String test_name, String instance_name, String severity_value1, String avail_name,
                                         String attribute_name, String measure_name, EgTest test) {

        String ntpLine = null;

        try {
            NutClusFileServTest nutTest = (NutClusFileServTest) test;
            // Drops the first character and the surrounding spaces, so "xfs1 " gives "fs1"; the
            // result must match a server name used as a key in computeMeasures.
            String strServerNm = instance_name.substring(1).trim();

            // A null list, or a test object of another class, throws here and is swallowed, so no
            // lines are added.
            ArrayList FileServers = (ArrayList) nutTest.ht_DDshare.get(strServerNm);
            int strLen = FileServers.size();
            for (int i = 0; i < strLen; i++) {
                String FS = (String) FileServers.get(i);
                if (FS != null) {
                    addLine(FS);
                }
            }
        }catch(Exception e){

        }

        try {

            // Runs after the detail loop so that the lines added above go with this upload; an
            // exception here is printed and logged.
            uploadStatus=uploadResults( entity, max_severity, function, test_name, instance_name, severity_value1, avail_name, attribute_name, measure_name);
            if(uploadStatus==true){
            }else {

            }

        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    }

    // For Number of NVMS
    public void No_of_NVMS_dd(String entity, String max_severity, String function,
                                               String test_name, String instance_name, String severity_value1, String avail_name,
                                               String attribute_name, String measure_name, EgTest test) {

        String nvmLine = null;
        try {
            NutClusFileServTest nutTest = (NutClusFileServTest) test;
            String strServerNm = instance_name.substring(1).trim();

            // Looks up the list stored under the same server name in ht_DDFileServ; each entry
            // becomes one line, and null entries are skipped.
            ArrayList theList = (ArrayList) nutTest.ht_DDFileServ.get(strServerNm);
            int nSize = theList.size();
            for (int i = 0; i < nSize; i++) {
                String NvmDetails = (String) theList.get(i);
                if (NvmDetails != null) {
                    addLine(NvmDetails);
                }

            }
        } catch (Exception e) {
        }

        try {

            uploadStatus=uploadResults( entity, max_severity, function, test_name, instance_name, severity_value1, avail_name, attribute_name, measure_name);

            if(uploadStatus==true){
            }else {

            }

        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }



    public void No_of_NTP_dd(String entity, String max_severity, String function,
            String test_name, String instance_name, String severity_value1, String avail_name,
            String attribute_name, String measure_name, EgTest test) {

        String ntpLine = null;

        try {
            NutClusFileServTest nutTest = (NutClusFileServTest) test;
            String strServerNm = instance_name.substring(1).trim();

            // Reads ht_DDNtp, which was filled from each server's "ntpServers" list.
            ArrayList theList = (ArrayList) nutTest.ht_DDNtp.get(strServerNm);
            int nSize = theList.size();
            for (int i = 0; i < nSize; i++) {
                String NtpServer = (String) theList.get(i);
                if (NtpServer != null) {
                    addLine(NtpServer);
                }
            }
        }catch(Exception e){

        }

        try {

            uploadStatus=uploadResults( entity, max_severity, function, test_name, instance_name, severity_value1, avail_name, attribute_name, measure_name);
            if(uploadStatus==true){
            }else {

            }

        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    }

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
