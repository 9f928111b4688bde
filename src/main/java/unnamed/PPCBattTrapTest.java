package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** This test class will be executed to collect the Trap messages for a Node */

public class PPCBattTrapTest extends EgLogSnmpTrapd
{ 
    public PPCBattTrapTest(String[] args) {
        super(args);
        setMeasureCount(1);
    }

    /*
     * After reading the stored trap data, report the number of messages for
     * each call name.
     */
    public void computeMeasures(Hashtable hTable) 
    {
        ArrayList[] trapData;

        // This value is not reset inside the loop, so an entry with no stored output repeats the
        // previous entry's count. The first entry gets 0.
        double msgCnt = 0;

        trapData = new ArrayList[oValue.length];

        // This must run before the loop, because it fills al_StoreOutput, which is read below.
        storeOutputFromFile();

        // STORE DATA
        for (int i = 0; i < oValue.length; i++) 
        {
            
            // Each call name gets its own one-element list holding its message count.
            trapData[i] = new ArrayList();

            if ((al_StoreOutput != null) && (al_StoreOutput[i] != null)) {
                msgCnt = al_StoreOutput[i].size();
            }

            trapData[i].add(new Double(msgCnt));
            addNewMeasure(callName[i], trapData[i]);
        }
    }
}
