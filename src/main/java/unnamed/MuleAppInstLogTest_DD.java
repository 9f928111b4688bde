/*
 * Produces drill-down rows for the error, fatal and warning log records that MuleAppInstLogTest
 * keeps per instance. Each public method passes its level to generic_dd. generic_dd reads the
 * matching table from the test object, writes one field-separated line per record with addLine,
 * and then uploads the collected results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MuleAppInstLogTest_DD extends EgTest_DD{

    /**
     * Result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;
    Hashtable hshListDD=null;
    /**
     * Runtime class name, used only to label printed messages.
     */
    String className = this.getClass().getName();

    public MuleAppInstLogTest_DD(String propFile){
        super(propFile);
        System.out.println("Called : "+className);
    }
    /**
     * Returns without uploading when no rows are found for the key. An exception while reading or
     * formatting, such as obj not being a MuleAppInstLogTest, is printed, and the upload is still
     * attempted.
     */
    private void generic_dd(String dataString, String server, String program, String fileDay,String fileHour, String fileMin, String strInfo,
                            String performanceURL, String strType, String strReportingName, EgTest obj, String strDDType){
        try{
            MuleAppInstLogTest egObj = (MuleAppInstLogTest)obj;

            ArrayList arrDDList = new ArrayList();
            long dblDDTableSize = 0;
            // the DD key is the info string without its leading "+", unless it ends with "*"
            String strDDKey = "";
            if(strInfo.startsWith("+")&& ! strInfo.endsWith("*")){
                strDDKey = strInfo.substring(1, strInfo.length());
            }
            System.out.println("doDD : "+strInfo+" : trying to get the DD for key : "+strDDKey);
            if (egObj!=null) {
                // Level names match case-insensitively; any other value leaves the empty list in
                // place, so nothing is written.
                if(strDDType.equalsIgnoreCase("error")){
                    arrDDList = (ArrayList) egObj.hshListErrDD.get(strDDKey);
                }else if(strDDType.equalsIgnoreCase("fatal")){
                    arrDDList = (ArrayList) egObj.hshListFatalDD.get(strDDKey);
                }else if(strDDType.equalsIgnoreCase("warn")){
                    arrDDList = (ArrayList) egObj.hshListWarnDD.get(strDDKey);
                }
            }
            System.out.println("measureList :"+arrDDList);
            if(arrDDList == null || arrDDList.size() < 1){
                return;
            }
            StringBuffer ddResults = null;
            for (int i=0; i<arrDDList.size(); i++){
                ddResults = new StringBuffer();
                ArrayList arrIndexList = (ArrayList)arrDDList.get(i);
                // Fields are joined with EgTest_DD.fieldSep, with no separator after the last one.
                // String.valueOf turns a null field into "null", while an empty or blank field
                // becomes "-". For example, id 7, timestamp T, an empty priority and message M
                // give 7, T, - and M joined by the separator.
                for (int j=0; j<arrIndexList.size(); j++) {
                    String tempObj = String.valueOf(arrIndexList.get(j));
                    if(tempObj == null || tempObj.equals("") || tempObj.trim().length() == 0){
                        tempObj="-";
                    }
                    if (j==arrIndexList.size()-1) {
                        ddResults.append(tempObj);
                    } else {
                        ddResults.append(tempObj).append(EgTest_DD.fieldSep);
                    }
                }
                System.out.println(className+" strInfo: "+strDDKey+" fieldname: "+strDDType+" DD character size:" + dblDDTableSize + "  "+ ddResults.toString());
                addLine(ddResults.toString());
            }

        } catch (Exception e) {
            System.out.println("Exception in "+ className+strDDType+":" + e.toString());
            e.printStackTrace();
        }
        try {
            // Upload failures are logged to the error file and do not propagate.
            uploadStatus = uploadResults(dataString, server, fileDay,fileHour, fileMin, strInfo, performanceURL, strType, strReportingName);
            System.out.println(className+" uploadStatus: " + uploadStatus);
        } catch (Exception e) {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
        }
    }
    /**
     * Drill-down for ERROR records; FatalLog_dd and WarnLog_dd below differ only in the level they
     * pass.
     */
    public void ErrorLog_dd(String dataString, String server, String program, String fileDay,String fileHour, String fileMin, String strInfo,
                             String performanceURL, String strType, String strReportingName, EgTest obj){
        generic_dd(dataString, server, program, fileDay,fileHour, fileMin, strInfo, performanceURL, strType, strReportingName, obj,"error");
    }
    public void FatalLog_dd(String dataString, String server, String program, String fileDay,String fileHour, String fileMin, String strInfo,
                            String performanceURL, String strType, String strReportingName, EgTest obj){
        generic_dd(dataString, server, program, fileDay,fileHour, fileMin, strInfo, performanceURL, strType, strReportingName, obj,"fatal");
    }
    public void WarnLog_dd(String dataString, String server, String program, String fileDay,String fileHour, String fileMin, String strInfo,
                           String performanceURL, String strType, String strReportingName, EgTest obj){
        generic_dd(dataString, server, program, fileDay,fileHour, fileMin, strInfo, performanceURL, strType, strReportingName, obj,"warn");
    }
}
