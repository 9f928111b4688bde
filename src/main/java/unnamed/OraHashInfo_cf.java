/*
 * Reports two hash settings, hash_area_size and hash_join_enabled, as one measure. The values come
 * from datacoll, which computeValues in the base class fills. A failed computeValues marks a
 * configuration error and reports nothing, and an empty datacoll also adds no measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraHashInfo_cf extends OraServerBase
{
        /**
         * Two measures, matching the two values added below.
         */
        private int measureCount = 2;
        public OraHashInfo_cf(String[] args)
        {
                super(args);
                setMeasureCount(measureCount);
                setConfigInfoTestFlag(false);
                if(!isOracleOnCloud){
                        setSid(strOraSid);
                }
        }
        public void computeMeasures(Hashtable dDict)
        {
                ArrayList measureList = null;
                if(!computeValues())
                {       
                        configError = true;
                        return ;
                }
                if(!datacoll.isEmpty())
                {
                        measureList = new ArrayList();
                        // The size is passed with the unit "Bytes", while the join flag has no
                        // unit.
                        measureList.add(checkNull((String) datacoll.get("hash_area_size"), "Bytes"));
                        measureList.add(checkNull((String) datacoll.get("hash_join_enabled"), null)); 
                        addNewMeasure(measureList);
                }
        }

        public static void main(String[] args) throws Exception
        {
                Hashtable dDict = new Hashtable();
                OraHashInfo_cf obj = new OraHashInfo_cf(args);
                obj.computeMeasures(dDict);
        }
}
