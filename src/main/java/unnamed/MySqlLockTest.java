/*
 * Reports two measures per call from two cumulative MySQL status counters: the percentage of table
 * lock requests in the period that had to wait, and the number that waited. Each reading is
 * compared with the previous one, which is kept in two fields. A failed read clears the stored
 * reading and reports -1 for both measures. A first reading, or the first after a failure, only
 * stores a baseline and reports -5 for both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlLockTest extends EGMySqlStatTest {
    /**
     * Previous counter readings; -1 in both fields means no baseline is held yet.
     */
    private double d_pTable_locks_immediate = -1, d_pTable_locks_waited = -1;
    
    public MySqlLockTest(String[] args) {
        super(args);
        // Two measures per call, matching the two values added on every path below.
        setMeasureCount(2);
    }
    
    @Override
    public void computeMeasures(Hashtable ignore) {
        ArrayList sv_lockRendevous = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "tableLockTest", measurePeriod, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword, isAllowPublicKey);
        double temp_tables_locks_immediate, temp_tables_locks_waited;
        
        ArrayList myMeasures = new ArrayList();
        
        // Resetting both fields makes the next successful read act as a first measurement again.
        if(sv_lockRendevous == null){
            this.d_pTable_locks_immediate = -1; 
            this.d_pTable_locks_waited = -1;
            
            for(int i = 0;i<2;i++){
                myMeasures.add(new Double(-1));
            }
            
            addNewMeasure(myMeasures);
            
            return;
        }
        
        // Index 0 is taken as the immediate count and index 1 as the waited count; both must be
        // Doubles or the casts throw.
        temp_tables_locks_immediate = ((Double)sv_lockRendevous.get(0)).doubleValue();
        temp_tables_locks_waited = ((Double)sv_lockRendevous.get(1)).doubleValue();
        
            if (this.d_pTable_locks_immediate == -1 && this.d_pTable_locks_waited == -1) {
                // First measurement
                this.d_pTable_locks_immediate = temp_tables_locks_immediate;
                this.d_pTable_locks_waited = temp_tables_locks_waited;

                // No delta can be formed from a single reading, so -5 marks both measures.
                for (int i = 0; i < 2; i++) {
                    myMeasures.add(new Double(-5));
                }
            } else {
                double absoluteChangeImmediate, absoluteChangeWaited, rendevousPercentage;

                // Compute rendevous percentage in this time period
                absoluteChangeImmediate = temp_tables_locks_immediate - this.d_pTable_locks_immediate;
                absoluteChangeWaited = temp_tables_locks_waited - this.d_pTable_locks_waited;

                // Zero total gives 0 and avoids dividing by zero, and a negative total gives -1.
                // Deltas of 90 immediate and 10 waited give 10 / 100 * 100 = 10 percent.
                if (absoluteChangeImmediate + absoluteChangeWaited == 0) {
                    rendevousPercentage = 0;
                } else if (absoluteChangeImmediate + absoluteChangeWaited < 0) {
                    rendevousPercentage = -1;
                } else {
                    rendevousPercentage = absoluteChangeWaited / (absoluteChangeImmediate + absoluteChangeWaited) * 100;
                }

                myMeasures.add(new Double(rendevousPercentage));

                // A drop in the waited counter is reported as -1, not as a negative count.
                if (absoluteChangeWaited >= 0) {
                    myMeasures.add(new Double(absoluteChangeWaited));
                } else {
                    myMeasures.add(new Double(-1));
                }

                // Carry over values for next measurement
                this.d_pTable_locks_immediate = temp_tables_locks_immediate;
                this.d_pTable_locks_waited = temp_tables_locks_waited;
            }

        addNewMeasure(myMeasures);
        
        sv_lockRendevous = null;
        myMeasures = null;
    }
    
}
