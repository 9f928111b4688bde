/*
 * Chooses one of two CIM helpers for drive cage measures from the jar parameter, runs its
 * debugComputeMeasures, and hands each returned key and value list to addNewMeasure. The
 * constructor and computeMeasures apply the same jar test, so the helper that is called is always
 * the one that was built.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDCagStTest extends GenericTest {

    String jar = "";
    // only one of these is created, depending on the "jar" parameter
    TPDCagStUsingWBEMTest wbemObj = null;
    TPDCagStUsingSBLIMTest sblimObj = null;

    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat ( myDatePattern );

    public TPDCagStTest(String[] params) {
        super(params);

        jar = getValueForParam("jar");
        // Only a jar value equal to false, ignoring case, selects the SBLIM helper; a missing,
        // empty or other value selects the WBEM helper.
        if (jar != null && jar.length() > 0 && jar.equalsIgnoreCase("false")) {
            sblimObj = new TPDCagStUsingSBLIMTest(params);
        } else {
            wbemObj = new TPDCagStUsingWBEMTest(params);
        }
    }

    @Override
    public void computeMeasures(Hashtable measuresInfo) {

        Hashtable processedMeasuresInfo = new Hashtable();
        if (jar != null && jar.length() > 0 && jar.equalsIgnoreCase("false")) {
            processedMeasuresInfo = sblimObj.debugComputeMeasures(measuresInfo);
        } else {
            processedMeasuresInfo = wbemObj.debugComputeMeasures(measuresInfo);
        }
        // A null result, as a helper returns for a blank storage name, adds no measures.
        if (processedMeasuresInfo != null && ! processedMeasuresInfo.isEmpty() && processedMeasuresInfo.size() > 0) {
            Enumeration e = processedMeasuresInfo.keys();

            while (e != null && e.hasMoreElements()) {
                String elementName = (String) e.nextElement();
                ArrayList tmpList = null;

                tmpList = (ArrayList) processedMeasuresInfo.get(elementName);
                if(debug) {
                    printOut("Key   :" + elementName);
                    printOut("Value :" + tmpList);
                }
                // Each key becomes one measure row, with values in the order the helper added
                // them.
                addNewMeasure (elementName, tmpList);
            } // End of while loop.
        } // End of if loop.
    }

    protected void printOut ( String msg )
    {
        // Each line carries reportingName, entity and a local timestamp in the dd/MM/yy 12-hour
        // format with an AM/PM marker.
        System.out.println ("[ " + reportingName + " ]:[ " + entity + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + msg );
    }

    public static void main(String[] args) {

        // Only the first -password argument is rewritten. Its value goes through EgCrypt.decrypt,
        // and anything from the first ~EG~ marker onward is cut off before the arguments reach the
        // constructor.
        for( int i=0; i<args.length; i++ ) {
            if ( args[i].equalsIgnoreCase( "-password" ) ) {
                String passwd = args[i+1];
                String scanPasswd = EgCrypt.decrypt( passwd );
                if(scanPasswd.indexOf( "~EG~" ) != -1){
                    scanPasswd = scanPasswd.substring(0, scanPasswd.indexOf( "~EG~" ) );
                }
                args[i+1] = scanPasswd;
                break;
            }
        }
        TPDCagStTest test = new TPDCagStTest(args);
        Hashtable measuresInfo = new Hashtable();
        test.computeMeasures(measuresInfo);
    }
}
