package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class tests the Cache Status by looking at 3 MySQL status variables.
 * Here are the Statistics tested below : 1st value is the metric value
 * Key_reads: Number of times a request to read a key block was missing the
 * cache 2nd value is the metric value Key_read_requests: Number of requests to
 * read a number from the key cache 3rd value is the metric value
 * Not_flushed_key_blocks: Number of key blocks in the key cache that have
 * changed but haven't yet been flushed to disk
 * 
 */
public class MySqlCacheTest extends EGMySqlStatTest
{
    /**
     * -1 in all three fields means no baseline yet; the first good sample fills them and reports
     * -5.
     */
    private double d_prev_Key_reads = -1.0D;
    
    private double d_prev_Key_read_requests = -1.0D;
    
    private double d_prev_Not_flushed_key_blocks = -1.0D;
    
    private boolean isSSL = false;
    
    /**
     * Constructor - this is calling the parent EGMySqlStatTest constructor passing
     * up the parameters.
     * 
     * @param p_args
     *            String[]
     */
    public MySqlCacheTest(String[] p_args)
    {
        super(p_args);
        setMeasureCount(3);
        // Only "true", "y" or "yes", in any case and with whitespace trimmed, turn on SSL; any
        // other value or a missing one leaves it off.
        String temp = getValueForParam("ssl");
        if (temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("y")
            || temp.trim().equalsIgnoreCase("yes")))
            isSSL = true;
    }
    
    /**
     * This method is called on the specific implementation class. The measures
     * array list is constructed here.
     * 
     * @param p_ht_statistics
     *            Hashtable
     */
    @Override
    public void computeMeasures(Hashtable p_ht_statistics)
    {
        ArrayList al_returnedMetrics = getMySqlStatusMeasures(targetHost, portNo, db,
            userName, password, "cacheTest", measurePeriod, isSSL, isVerifyCA,
            trustCertificate, trustCertificatePassword, keyCertificate,
            keyCertificatePassword, isAllowPublicKey);
        ArrayList al_measures = new ArrayList();
        // A failed fetch resets the baseline, so the sample after a gap reports -5 instead of a
        // delta over that gap.
        if (al_returnedMetrics == null)
        {
            d_prev_Key_reads = -1;
            d_prev_Key_read_requests = -1;
            d_prev_Not_flushed_key_blocks = -1;
            for (int i = 0; i < 3; i++)
                al_measures.add(new Double(-1.0D));
            addNewMeasure(al_measures);
            return;
        }
        
        double l_Key_reads = ((Double)al_returnedMetrics.get(0)).doubleValue();
        double l_Key_read_requests = ((Double)al_returnedMetrics.get(1)).doubleValue();
        double l_Not_flushed_key_blocks = ((Double)al_returnedMetrics.get(2))
            .doubleValue();
        
        // The baseline counts as missing only when all three fields hold -1.
        if (d_prev_Key_reads == -1 && d_prev_Key_read_requests == -1
            && d_prev_Not_flushed_key_blocks == -1)
        {
            for (int i = 0; i < 3; i++)
            {
                al_measures.add(new Double(-5.0D));
            }
            d_prev_Key_reads = l_Key_reads;
            d_prev_Key_read_requests = l_Key_read_requests;
            d_prev_Not_flushed_key_blocks = l_Not_flushed_key_blocks;
            
        }
        else
        {
            // Unlike the activity test, these are raw deltas per interval and are not divided by
            // the elapsed time.
            double Key_reads = l_Key_reads - d_prev_Key_reads;
            double Key_read_requests = l_Key_read_requests - d_prev_Key_read_requests;
            double Not_flushed_key_blocks = l_Not_flushed_key_blocks
                - d_prev_Not_flushed_key_blocks;
            
            // A negative delta, such as after a counter reset, is reported as -1.
            if (Key_reads >= 0)
                al_measures.add(new Double(Key_reads));
            else
                al_measures.add(new Double(-1.0D));
            if (Key_read_requests >= 0)
                al_measures.add(new Double(Key_read_requests));
            else
                al_measures.add(new Double(-1.0D));
            // Not_flushed_key_blocks is differenced like the other two, so it reports the change
            // in that value since the last sample.
            if (Not_flushed_key_blocks >= 0)
                al_measures.add(new Double(Not_flushed_key_blocks));
            else
                al_measures.add(new Double(-1.0D));
            
            d_prev_Key_reads = l_Key_reads;
            d_prev_Key_read_requests = l_Key_read_requests;
            d_prev_Not_flushed_key_blocks = l_Not_flushed_key_blocks;
            
        }
        
        addNewMeasure(al_measures);
        al_measures = null;
        al_returnedMetrics = null;
    }
}
