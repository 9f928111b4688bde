/*
 * Turns the per-server connection strings held by a QpidConnectTest into detailed-diagnosis lines
 * and then uploads them. state_dd reads ddConnectionHT from the test object, picks the list keyed
 * by the server id, and feeds each non-empty string to addLine. It then calls uploadResults, which
 * sits in a separate try block so it runs whether or not collecting the lines succeeded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class QpidConnectTest_DD extends QpidBase_DD
{
    /**
     * Set from uploadResults on each state_dd call; keeps its previous value when the upload
     * throws.
     */
    boolean uploadStatus = false;
    String className = getClass().getName();
    QpidConnectTest obj = null;

    public QpidConnectTest_DD(String testName)
    {
        super(testName);
        String fname = "[ " + className + " ] : " + "[" + "Constructor" + "] ";
        printOut( fname + ":calling constructor");
    }

    public void state_dd(String testName, String monitor, String monitorType, String className, String userName, String passWord, String serverId, String slot, String node, String moId, EgTest test)
    {
        // The className parameter shadows the field, so the caller's name and this class's own
        // name, read through this.className, both appear in every log prefix.
        String str1 = "[ " + className + " ] : [ " + this.className + " ] : [ " + "DEBUG    " + " ] : >> [" + testName + "_dd] ";
        String str2 = "[ " + className + " ] : [ " + this.className + " ] : [ " + "ERROR    " + " ] : >> [" + testName + "_dd] ";
        String mon="";
        try
        {

            // A test that is not a QpidConnectTest throws ClassCastException here; the catch below
            // logs it and the upload step still runs.
            obj = (QpidConnectTest) test;
            Hashtable htddConnection = null;
            htddConnection = obj.ddConnectionHT;

            //Get the DD Value based on the ServerId
            if((htddConnection != null) && (!htddConnection.isEmpty()) && (htddConnection.size() > 0))
            {
                mon = "";

                //For Represent the ServerId
                if (serverId.startsWith("+"))
                    mon = serverId.substring(1 , serverId.length());

                    ArrayList alddConnection = (ArrayList)htddConnection.get(mon);
                    if((alddConnection != null) && (!alddConnection.isEmpty()) && (alddConnection.size() > 0))
                    {
                        int ddConnSize = alddConnection.size();
                        for(int i = 0; i<ddConnSize; i++)
                        {
                                String strConn = (String)alddConnection.get(i);
                                if((strConn != null) && (strConn.length() > 0))
                                    addLine(strConn);
                                // Logged for every entry, including null or empty ones that
                                // addLine was not given.
                                printOut(str1 + ":" + "addLine  :" + strConn);
                        }

                    }
                    else
                        printOut(str1 + ":" + "DD ArrayList empty or null");
             
            }
            else
                    printOut(str1 + ":" + "DD Hashtable  empty or null ");
        }

        catch(Exception e)
        {
            putErrorMessageToLogfile(str2 + ":" + "Exception :" +e.toString());
            e.printStackTrace();
        }

        // Kept apart from the try above so results are uploaded even when collecting the lines
        // failed.
        try
        {
           uploadStatus=uploadResults(testName, monitor, className, userName, passWord, serverId, slot, node, moId);
           if (uploadStatus == true)
             {}
        }
        catch(Exception e1)
        {
             putErrorMessageToLogfile(str2 + ":" + "Exception while uploading ");

        }


    } // state_dd
}
