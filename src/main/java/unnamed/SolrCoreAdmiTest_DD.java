/*
 * Adds detail lines for one target. handlerStart_dd casts the EgTest it receives to
 * SolrCoreAdmiTest and reads that object's ddAdminHT. It looks up the entry keyed by
 * targSshUserName without its leading "+", and passes each non-empty string to addLine. It then
 * calls uploadResults with the target arguments, even when no line was added or the first block
 * threw. The lookup finds data only after SolrCoreAdmiTest.collectMeasures has filled ddAdminHT.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is derived class for SolrCoreAdmiTest class 
 */
public class SolrCoreAdmiTest_DD extends SolrBase_DD
{
    boolean       uploadStatus  = false;
    String className = this.getClass().getName();
    SolrCoreAdmiTest obj = null;

    /**
     * Constructor
     **/
    public SolrCoreAdmiTest_DD (String className)
    {
        super(className);
        
        String methodName = "[ " + this.className + " ] : [Constructor] ";
        printOut(methodName + ":calling constructor");
    }

    public void handlerStart_dd(String serviceName,
                                String attrOid,
                                String attrName,
                                String targetHost,
                                String targetPort,
                                String targetID,
                                String targSshUserName,
                                String targSshPassword,
                                String domain,
                                String command,
                                EgTest egTest)
    {
        // The two prefixes differ only in their DEBUG or ERROR tag.
        String  loggerName0           = "[ " + targetHost + " ] : [ "+className+" ] : [ " + DEBUG   + " ] : >> [" + serviceName + "_dd] ";
        String  loggerName1           = "[ " + targetHost + " ] : [ "+className+" ] : [ " + ERROR   + " ] : >> [" + serviceName + "_dd] ";

        try
        {
            // If egTest is not a SolrCoreAdmiTest, the cast fails. The exception is logged, and
            // the upload below is still attempted.
            obj = ( SolrCoreAdmiTest )egTest ;
            int    cacheSize       = 0;

            String     cacheKey              = "";
            String     DD                    = "";
            String     DD_errMessage         = "";
            ArrayList  ddResponseArrayList   = null;
            Hashtable  ddAdminHT             = obj.ddAdminHT;

            if ((ddAdminHT == null) || (ddAdminHT.isEmpty()) || (ddAdminHT.size() <= 0))
            {
                printOut(loggerName0 + ":DD Hashtable  empty or null ");
            }
            else
            {
                // A value of "+A/B" gives the key "A/B". Without a leading "+", the key stays "".
                // Every ddAdminHT key contains "/", so "" finds no entry.
                if (targSshUserName.startsWith("+"))
                {
                    cacheKey = targSshUserName.substring(1, targSshUserName.length());
                }

                ddResponseArrayList = (ArrayList)ddAdminHT.get(cacheKey);

                if ((ddResponseArrayList == null) || (ddResponseArrayList.isEmpty()) || (ddResponseArrayList.size() <= 0))
                {
                    printOut(loggerName0 + ":DD ArrayList empty or null");
                }
                else
                {
                    cacheSize = ddResponseArrayList.size();
                    // collectMeasures stores one fieldSep-joined record per key, so this loop
                    // normally adds a single line.
                    for (int j=0; j<cacheSize; j++)
                    {
                        DD = (String)ddResponseArrayList.get(j);

                        if ((DD != null) && (DD.length() >0))
                        {
                            addLine(DD);
                        }
                        // Every element is logged, including an empty one that was not added.
                        printOut(loggerName0 + ":addLine  :" + DD);
                    }
                }
            }
        }
        catch(Exception e)
        {
            putErrorMessageToLogfile(loggerName1 + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try
        {
            // The upload runs after the lookup block whatever its outcome, and the result is kept
            // in uploadStatus.
            uploadStatus = uploadResults(serviceName,attrOid,targetHost,targetPort,targetID,targSshUserName,targSshPassword,domain,command);
            if (uploadStatus == false);
        }
        catch (Exception ex)
        {
            // A failed upload is only logged; the exception text is not included.
            putErrorMessageToLogfile(loggerName1 + ":Exception while uploading ");
        }
    }
}
