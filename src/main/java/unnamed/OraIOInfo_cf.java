/*
 * Reports three I/O settings, file_mapping, filesystemio_options and fileio_network_adapters, in
 * that order, as one measure. The values come from datacoll, which computeValues in the base class
 * fills. A failed computeValues sets configError and returns, an empty datacoll adds nothing, and
 * the SID is bound only when the database is not cloud hosted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraIOInfo_cf extends OraServerBase
{
        public OraIOInfo_cf(String[] args)
        {
                super(args);
                setMeasureCount(3);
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
                        // All three values are passed to checkNull with no unit, and their order
                        // must match the three measures declared.
                        measureList.add(checkNull((String) datacoll.get("file_mapping"), null));
                        measureList.add(checkNull((String) datacoll.get("filesystemio_options"), null)); 
                        measureList.add(checkNull((String) datacoll.get("fileio_network_adapters"), null)); 
                        addNewMeasure(measureList);
                }
        }

        public static void main(String[] args) throws Exception
        {
                Hashtable dDict = new Hashtable();
                OraIOInfo_cf obj = new OraIOInfo_cf(args);
                obj.computeMeasures(dDict);
        }
}
