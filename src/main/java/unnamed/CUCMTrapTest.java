/*
 * Counts the trap messages stored for each configured entry and reports each count as a measure
 * named by that entry's callName. storeOutputFromFile is called before the loop, which reads
 * al_StoreOutput by the same index as oValue and callName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CUCMTrapTest extends EgLogSnmpTrapd {

    public CUCMTrapTest(String args[]) {
        super(args);
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }
    public void computeMeasures(Hashtable userInputHash) {

        ArrayList lh[] = new ArrayList[oValue.length];
        double messageCount = 0.0;
        storeOutputFromFile();
        for (int i = 0; i < oValue.length; i++) {
            lh[i] = new ArrayList();
            if (al_StoreOutput != null && al_StoreOutput[i] != null)
                messageCount = al_StoreOutput[i].size();
            lh[i].add(new Double(messageCount));
            addNewMeasure(callName[i], lh[i]);
        }

    }
}
