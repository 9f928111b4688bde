/*
 * Uploads the detail lines that HanaJobStatsTest collects. Each of the two methods casts the given
 * test to HanaJobStatsTest and adds every string from one of its public lists through addLine. It
 * then calls uploadResults with the identifiers it was given. A null or empty list returns before
 * any upload.
 */
package unnamed;

import java.util.ArrayList;

public class HanaJobStatsTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    String className = getClass().getName();



    public HanaJobStatsTest_DD(String testName) {
        super(testName);
        System.out.println(className+"constructor");
    }

    /**
     * Uploads newJobsDDList, which holds one line per job that started after the previous run. If
     * adding lines throws, the exception is printed and the upload still runs.
     */
    public void NewJobs_dd(String testName,String tid, String targetName,String targetHost, String port,String measureGroup,String subject,String unit,String entity,String timestamp,EgTest test)
    {
        // The prefix is used only in console messages.
        String preFix =  " >> [ " +targetHost + " ] : [ " +className + " ] : [ " + entity +" ] : >> [ " + testName + "_dd ] ";

        System.out.println (preFix+" NewJobs " + " called ...");

        try {
            ArrayList<String> a1 =  ((HanaJobStatsTest)test).newJobsDDList;
            System.out.println(" HanaJobStatsTest_DD  NewJobs measureList :"+a1);

            if ( a1 == null || a1.size() == 0) return;
            for(int index=0; index <a1.size(); index++) {
                String line = (String) a1.get(index);
                addLine(line);
            }
        }
        catch( Exception e) {
            System.out.println (preFix+"Exception in "+className+".NewJobs :"+ e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(testName, tid, targetHost, port, measureGroup, subject,unit,entity, timestamp);
            if (uploadStatus) {
            }
        } catch(Exception e) {
            logToErrorFile("Error","Exception while uploading " + className);
            e.printStackTrace();
        }
    }




    /**
     * The same flow for maxJobDurDDList, which holds the sorted rows capped at recordsCount lines,
     * each including its duration.
     */
    public void MaxDurationSec_dd(String testName,String tid, String targetName,String targetHost, String port,String measureGroup,String subject,String unit,String entity,String timestamp,EgTest test)
    {
        String preFix =  " >> [ " +targetHost + " ] : [ " +className + " ] : [ " + entity +" ] : >> [ " + testName + "_dd ] ";

        System.out.println (preFix+" MaxDurationSec " + " called ...");

        try {
            ArrayList<String> a1 =  ((HanaJobStatsTest)test).maxJobDurDDList;
            System.out.println(" HanaJobStatsTest_DD MaxDurationSec measureList :"+a1);

            if ( a1 == null || a1.size() == 0) return;
            for(int index=0; index <a1.size(); index++) {
                String line = (String) a1.get(index);
                addLine(line);
            }
        }
        catch( Exception e) {
            System.out.println (preFix+"Exception in "+className+".MaxDurationSec :"+ e.toString());
            e.printStackTrace();
        }

        try {
            // uploadStatus keeps the result of the latest upload from either method, but nothing
            // here acts on it.
            uploadStatus = uploadResults(testName, tid, targetHost, port, measureGroup, subject,unit,entity, timestamp);
            if (uploadStatus) {
            }
        } catch(Exception e) {
            logToErrorFile("Error","Exception while uploading " + className);
            e.printStackTrace();
        }

    }


}
