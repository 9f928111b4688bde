/*
 * Turns the ddHash entry that WVDInfoTest stored for a machine into one detail line and uploads it
 * with uploadResults. The line holds five identifier fields, then a protocol that is UDP only when
 * the flag is exactly 2 and TCP otherwise, then the port, all joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDInfoTest_DD extends EgTest_DD{


    boolean uploadStatus = false;
    Hashtable processHash = new Hashtable();
    Hashtable engineHash = null;


    public WVDInfoTest_DD(String testname) {
        super(testname);
    }


    /**
     * testObject must be a WVDInfoTest; any other type throws ClassCastException in the first try,
     * so no line is added, but the upload is still attempted.
     */
    public void Is_registered_dd(String serverurl, String testkey, String timekey,String zonekey, String lastkey, String nicknamekey, String machineidkey, String testtypekey, String testnamekey, String testparamskey, EgTest testObject)
    {
        Object alThresholds = null;

        try {

            String ip = machineidkey;

            // A leading "+" is stripped from the machine id before it is used as the ddHash key.
            if(ip.startsWith("+"))
                ip = ip.substring(1);

            Hashtable ddHash = ((WVDInfoTest)testObject).ddHash;

            if(ddHash == null ||ddHash.size() == 0) return;

            ArrayList shortpathInfo = (ArrayList)ddHash.get(ip);


            // An entry missing or shorter than seven items adds no line, but the upload below
            // still runs.
            if(shortpathInfo==null ||shortpathInfo.size() < 7 ) return;


            // For example, the entries sub, ten, rg, pool, host, 2.0, "3390" produce sub, ten, rg,
            // pool, host, UDP, 3390 separated by fieldSep.
            String segment1 = (String)shortpathInfo.get(0)+fieldSep+(String)shortpathInfo.get(1)+fieldSep+(String)shortpathInfo.get(2)+fieldSep+
                                    (String)shortpathInfo.get(3)+fieldSep+(String)shortpathInfo.get(4);

            Double shortPathFlag = (Double)shortpathInfo.get(5);

            String protocol = "TCP";

            if(shortPathFlag != null && shortPathFlag.doubleValue()==2)
                protocol="UDP";

            String segment2 = protocol + fieldSep+(String)shortpathInfo.get(6);

            String tempStr = segment1+fieldSep+segment2;



            addLine(tempStr);

        }catch (Exception e){
            e.printStackTrace();
        }


        try {

            // Runs even when building the line failed, so results are uploaded with whatever lines
            // were added.
            uploadStatus = uploadResults(serverurl,testkey,zonekey, lastkey, nicknamekey,machineidkey,testtypekey,testnamekey,testparamskey);

            if(uploadStatus){
                return;
            }
        } catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "WVDInfoTest_DD", "Exception while uploading");
        }
    }

}
