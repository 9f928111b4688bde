/*
 * Gathers per-virtual-host provided-store figures from the base class and turns each one into a
 * measure. setData is called before getVirtualHostProvidedStoreData so that the fetch has data to
 * read. Each key string maps to an ArrayList, which goes to addNewMeasure only when debug mode is
 * off, and every entry is logged either way. main rewrites the password argument and then runs a
 * single debug pass.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidVHProStoTest_cf extends QpidConfigBase {
    public QpidVHProStoTest_cf(String []args) {
        super(args);
        String methodName = methodNameTemplate("Constructor");
        printOut(methodName + "Entered into Constructor");
    }


    /**
     * Always runs with debug off, so each fetched entry is passed to addNewMeasure.
     */
    public void computeMeasures(Hashtable tempHT){
        debugComputeMeasures(params, false);
    }

    public void debugComputeMeasures(Hashtable params, boolean isDebug){
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList tempArrayList;
        Hashtable  virtualHostProvidedStoreHT = new Hashtable();
        String keyTokens = "";

        // Exceptions from setData are logged but not rethrown, so the fetch that follows still
        // runs.
        try{
            setData();
        } catch(Exception e){
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        virtualHostProvidedStoreHT = getVirtualHostProvidedStoreData();
        printOut(methodName + "virtualHostProvidedStoreHT :" + virtualHostProvidedStoreHT);

        if(isHashtableNull(virtualHostProvidedStoreHT) == false){
            Enumeration virtualHostEnum = virtualHostProvidedStoreHT.keys();
            if( (virtualHostEnum != null) && (virtualHostEnum.hasMoreElements()) ){
                while ((virtualHostEnum != null) && (virtualHostEnum.hasMoreElements()) ) {
                    keyTokens = (String) virtualHostEnum.nextElement();
                    tempArrayList = (ArrayList) virtualHostProvidedStoreHT.get(keyTokens);

                    // Debug mode skips registration, and the printOut below still logs the key and
                    // its list.
                    if(!isDebug){
                        addNewMeasure(keyTokens, tempArrayList);
                    }
                    printOut(methodName + " info :" + keyTokens + " : MeasureArrayList :" + tempArrayList);
                }
            }
        }else{
            printOut(methodName + "Measures for the QpidVirtualHostProvidedStore test is null or not available");
        }
    }

    public static void main(String args[]){
        String str_Passwd;
        for(int i = 0; i < args.length; i++){
            // Matching ignores case, and only the first -password flag is processed before the
            // loop breaks.
            if(args[i].equalsIgnoreCase("-password")){
                str_Passwd = EgCrypt.decrypt(args[i + 1]);
                // Everything from the first "~EG~" marker onward is dropped; for example,
                // "pw~EG~tail" becomes "pw".
                if (str_Passwd.indexOf("~EG~")!=-1) {
                    str_Passwd = str_Passwd.substring(0, str_Passwd.indexOf("~EG~"));
                }
                args[i + 1] = str_Passwd;
                break;
            }
        }

        // The args array given to the constructor already holds the rewritten password value.
        QpidVHProStoTest_cf qvhProStoTestCF = new QpidVHProStoTest_cf(args);
        qvhProStoTestCF.debugComputeMeasures(new Hashtable(), true);
    }
}
