/*
 * Builds the detailed diagnosis for the status measure of SapRoutStTest. IsAvailable_dd passes the
 * RouterStatusError key to generic_dd. generic_dd reads that key's rows from the test object's
 * hshListDD, joins each row's fields with fieldSep into one line, adds the lines and then uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for SapRoutStTest. Each measure of the test that has a detailed diagnosis
 * is represented by a separate function; the lines come from the test's hshListDD.
 * <br><br>
 */

public class SapRoutStTest_DD extends EgTest_DD  {
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = getClass().getName();

    /**
     * The constructor function for this DD class.
     *
     * @param uploadType The upload type of the extension.
     */
    public SapRoutStTest_DD(String uploadType) {
        super(uploadType);
        System.out.println("Called : "+className);
    }

   /**
    * measureKey only yields a display name for logging: "+IsAvailable" gives "IsAvailable", while
    * a key ending in "*" or lacking the leading "+" leaves it empty. A missing or empty list
    * returns before any upload. An exception while building lines, such as obj not being a
    * SapRoutStTest, is printed and the upload still runs.
    */
   private void  generic_dd(String testTime, String hostName, String serverIP,
                             String instanceName, String port, String pkgFile,String measureKey,  String lastMsgTime,String ddType,String ddFormat,EgTest obj, String passedMeasurename) {
       try {
                SapRoutStTest obj2 = (SapRoutStTest) obj;
                ArrayList arrLst = new ArrayList();
                long curSize = 0;
                String measurename = "";
                if(measureKey.startsWith("+") && !measureKey.endsWith("*")) {
                      measurename = measureKey.substring(1,measureKey.length() );
                }
                System.out.println("doDD : "+measureKey +" : trying to get the DD for key : "+measurename);
				if(obj2 != null)
				{
                arrLst = (ArrayList)obj2.hshListDD.get(passedMeasurename);
			    }
                if (arrLst == null || arrLst.size() <1) { return; }
                String tmp_line = null;
                for (int i = 0; i< arrLst.size(); i++) {
                    StringBuffer strMessage = new StringBuffer();
                    ArrayList al = (ArrayList) arrLst.get(i);
                    for (int j = 0; j <al.size(); j++) {
                        String tmp_fld = String.valueOf(al.get(j));
                        // Blank fields become "-", so each line keeps its field count; e.g. the
                        // row ["X", ""] gives "X" + fieldSep + "-".
                        if (tmp_fld == null || tmp_fld.equals("")  || tmp_fld.trim().length() == 0) { tmp_fld = "-"; }
                        // No separator goes after the last field.
                        if (j == al.size()-1) {
                            strMessage.append(tmp_fld);
                        } else {
                            strMessage.append(tmp_fld + fieldSep);
                        }
                    }

                    System.out.println(className+" strInfo: "+measurename +" fieldname: "+passedMeasurename+" DD character size:"+curSize+"  "+strMessage.toString());
                    addLine(strMessage.toString());
                }
        } catch (Exception ex) {
            System.out.println("Exception in "+className+passedMeasurename+":"+ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(testTime, hostName, instanceName, port, pkgFile, measureKey, lastMsgTime, ddType, ddFormat);
            System.out.println(className+" uploadStatus: "+uploadStatus);
            if (uploadStatus) { return; }
        } catch (Exception ex) {
	    logToErrorFile("Error" ,"Exception while uploading "+className );
	    ex.printStackTrace();
        }
    }

    public void IsAvailable_dd(String testTime, String hostName, String serverIP,
                             String instanceName, String port, String pkgFile,String measureKey,  String lastMsgTime,String ddType,String ddFormat,EgTest obj)
  {
        // This key matches the one SapRoutStTest.computeMeasures fills when an error field is
        // found.
        generic_dd( testTime,  hostName,  serverIP,  instanceName,  port,pkgFile,  measureKey,  lastMsgTime,ddType,ddFormat,obj,"RouterStatusError");
   }
}
