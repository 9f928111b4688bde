/*
 * Reports per-second rates for six MySQL status counters, which it fetches through
 * getMySqlStatusMeasures under the "activityTest" key. It works them out by differencing each
 * value against the value from the previous poll. The six d_p fields carry the last-seen counter
 * values between calls to computeMeasures, and when all six are -1 the class treats that as having
 * no baseline. A null fetch clears the baseline and reports -1 six times. The first good fetch
 * stores the baseline and reports -5 six times, and later fetches divide each change by
 * timeSinceLastTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used for monitoring activities in a MySQL instance.
 * 
 */
public class MySqlActivityTest extends EGMySqlStatTest
{
    /**
     * Previous counter value; it is -1 until a baseline is stored and again after a failed fetch,
     * and the other five fields follow the same rule.
     */
    private double d_pDelayed_writes = -1.0D;
    
    private double d_pDelayed_errors = -1.0D;
    
    private double d_pHandler_update = -1.0D;
    
    private double d_pHandler_write = -1.0D;
    
    private double d_pHandler_delete = -1.0D;
    
    private double d_pFlush_commands = -1.0D;
    
    /**
     * Constructor - this is calling the parent EGMySqlStatTest constructor passing
     * up the parameters.
     * 
     * @param p_args
     *            String[]
     */
    public MySqlActivityTest(String[] p_args)
    {
        super(p_args);
        // Six matches the number of values that every path of computeMeasures adds before calling
        // addNewMeasure.
        setMeasureCount(6);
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
            userName, password, "activityTest", measurePeriod, isSSL, isVerifyCA,
            trustCertificate, trustCertificatePassword, keyCertificate,
            keyCertificatePassword, isAllowPublicKey);
        System.out.println(entity + " al_returnedMetrics :"
            + al_returnedMetrics);
        ArrayList al_measures = new ArrayList();
        // Clearing all six fields here forces the next good fetch to store a fresh baseline
        // instead of computing a delta across the failed poll.
        if (al_returnedMetrics == null)
        {
            d_pDelayed_writes = -1;
            d_pDelayed_errors = -1;
            d_pHandler_update = -1;
            d_pHandler_write = -1;
            d_pHandler_delete = -1;
            d_pFlush_commands = -1;
            
            for (int i = 0; i < 6; i++)
                al_measures.add(new Double(-1.0D));
            addNewMeasure(al_measures);
            return;
        }
        // Indexes 0 to 5 are read in this fixed order, so the returned list must hold at least six
        // Double values or get and the cast will throw.
        double l_delayed_writes = ((Double)al_returnedMetrics.get(0)).doubleValue();
        double l_delayed_errors = ((Double)al_returnedMetrics.get(1)).doubleValue();
        double l_handler_update = ((Double)al_returnedMetrics.get(2)).doubleValue();
        double l_handler_write = ((Double)al_returnedMetrics.get(3)).doubleValue();
        double l_handler_delete = ((Double)al_returnedMetrics.get(4)).doubleValue();
        double l_flush_commands = ((Double)al_returnedMetrics.get(5)).doubleValue();
        double new_val = 0.0D;
        double temp = 0.0D;
        double rate = 0.0D;
        
        // A baseline exists only if at least one stored field differs from -1.
        if (d_pDelayed_writes == -1 && d_pDelayed_errors == -1
            && d_pHandler_update == -1 && d_pHandler_write == -1
            && d_pHandler_delete == -1 && d_pFlush_commands == -1)
        {
            d_pDelayed_writes = l_delayed_writes;
            d_pDelayed_errors = l_delayed_errors;
            d_pHandler_update = l_handler_update;
            d_pHandler_write = l_handler_write;
            d_pHandler_delete = l_handler_delete;
            d_pFlush_commands = l_flush_commands;
            
            for (int i = 0; i < 6; i++)
            {
                // While only a baseline exists, -5 is reported rather than -1.
                al_measures.add(new Double(-5.0D));
            }
        }
        else
        {
            // A non-positive interval would divide by zero or give a rate with the wrong sign, so
            // such polls report -1 instead.
            if (timeSinceLastTest > 0.0D)
            {
                temp = l_delayed_writes - d_pDelayed_writes;
                new_val = temp;
                // For example, a count going from 1200 to 1500 with timeSinceLastTest of 60 gives
                // 300 / 60 = 5.0 per second.
                rate = new_val / timeSinceLastTest;
                // A counter that is lower than the stored value gives a negative rate, which is
                // reported as -1.
                if (rate >= 0)
                    al_measures.add(new Double(rate));
                else
                    al_measures.add(new Double(-1.0D));
                
                temp = l_delayed_errors - d_pDelayed_errors;
                new_val = temp;
                rate = new_val / timeSinceLastTest;
                if (rate >= 0)
                    al_measures.add(new Double(rate));
                else
                    al_measures.add(new Double(-1.0D));
                
                temp = l_handler_update - d_pHandler_update;
                new_val = temp;
                rate = new_val / timeSinceLastTest;
                if (rate >= 0)
                    al_measures.add(new Double(rate));
                else
                    al_measures.add(new Double(-1.0D));
                
                temp = l_handler_write - d_pHandler_write;
                new_val = temp;
                rate = new_val / timeSinceLastTest;
                if (rate >= 0)
                    al_measures.add(new Double(rate));
                else
                    al_measures.add(new Double(-1.0D));
                
                temp = l_handler_delete - d_pHandler_delete;
                new_val = temp;
                rate = new_val / timeSinceLastTest;
                if (rate >= 0)
                    al_measures.add(new Double(rate));
                else
                    al_measures.add(new Double(-1.0D));
                
                temp = l_flush_commands - d_pFlush_commands;
                new_val = temp;
                rate = new_val / timeSinceLastTest;
                if (rate >= 0)
                    al_measures.add(new Double(rate));
                else
                    al_measures.add(new Double(-1.0D));
            }
            else
            {
                // No elapsed time since the last test, so no rate can be computed
                for (int i = 0; i < 6; i++)
                {
                    al_measures.add(new Double(-1.0D));
                }
            }
            // The baseline moves forward even when no rate was computed, so the next delta covers
            // only the next interval.
            d_pDelayed_writes = l_delayed_writes;
            d_pDelayed_errors = l_delayed_errors;
            d_pHandler_update = l_handler_update;
            d_pHandler_write = l_handler_write;
            d_pHandler_delete = l_handler_delete;
            d_pFlush_commands = l_flush_commands;
        }
        // The list always holds exactly six values in counter order: the first-poll path, the
        // zero-interval path and the rate path each add six.
        addNewMeasure(al_measures);
        al_measures = null;
        al_returnedMetrics = null;
    }
}
