/*
 * Gathers per-virtual-host memory figures from the base class and registers each one as a measure.
 * setData runs first so that the later getVirtualHostMemoryData call has data to read. Each entry
 * maps a key string to an ArrayList, and that list is passed to addNewMeasure unless debug mode is
 * on. main prepares the arguments and runs one debug pass that only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidVHMemoryTest_cf extends QpidConfigBase {
    public QpidVHMemoryTest_cf(String []args) {
        super(args);
        String methodName = methodNameTemplate("Constructor");
        printOut(methodName + "Entered into Constructor");
    }


    /**
     * Runs one non-debug pass, so every fetched entry is registered through addNewMeasure.
     */
    public void computeMeasures(Hashtable tempHT){
        debugComputeMeasures(params, false);
    }

    public void debugComputeMeasures(Hashtable params, boolean isDebug){
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList tempArrayList;
        Hashtable  virtualHostMemoryHT = new Hashtable();
        String keyTokens = "";

        // A failure in setData is logged and swallowed, so the fetch below still runs on whatever
        // state setData left behind.
        try{
            setData();
        } catch(Exception e){
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        virtualHostMemoryHT = getVirtualHostMemoryData();
        printOut(methodName + "virtualHostMemoryHT :" + virtualHostMemoryHT);

        if(isHashtableNull(virtualHostMemoryHT) == false){
            Enumeration virtualHostEnum = virtualHostMemoryHT.keys();
            if( (virtualHostEnum != null) && (virtualHostEnum.hasMoreElements()) ){
                while ((virtualHostEnum != null) && (virtualHostEnum.hasMoreElements()) ) {
                    keyTokens = (String) virtualHostEnum.nextElement();
                    tempArrayList = (ArrayList) virtualHostMemoryHT.get(keyTokens);

                    // In debug mode, entries are only printed and never registered.
                    if(!isDebug){
                        addNewMeasure(keyTokens, tempArrayList);
                    }
                    printOut(methodName + " info :" + keyTokens + " : MeasureArrayList :" + tempArrayList);
                }
            }
        }else{
            printOut(methodName + "Measures for the QpidVirtualHostMemory test is null or not available");
        }
    }

    public static void main(String args[]){
        String str_Passwd;
        for(int i = 0; i < args.length; i++){
            // The flag match ignores case, and the break means only the first -password flag is
            // handled.
            if(args[i].equalsIgnoreCase("-password")){
                str_Passwd = EgCrypt.decrypt(args[i + 1]);
                // The decrypted text is cut at the first "~EG~" marker and only what comes before
                // it is kept; for example, "abc~EG~xyz" becomes "abc".
                if (str_Passwd.indexOf("~EG~")!=-1) {
                    str_Passwd = str_Passwd.substring(0, str_Passwd.indexOf("~EG~"));
                }
                args[i + 1] = str_Passwd;
                break;
            }
        }

        // The constructor gets the same args array, with the password value already replaced in
        // place.
        QpidVHMemoryTest_cf qvhMemTestCF = new QpidVHMemoryTest_cf(args);
        qvhMemTestCF.debugComputeMeasures(new Hashtable(), true);
    }
}
