/*
 * Reads six numeric values over SNMP, one OID per read, scales two of them and reports all six as
 * one measure row. computeMeasures calls getMeasure once per OID in a fixed order, and that order
 * is the column order passed to addNewMeasure, so it must match the six measures set in the
 * constructor. A failed read yields -5, which the charge and voltage steps turn into 0 but the
 * other four columns keep as is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This test run an snmp query, extract the data based on OID
 */
public class PPCBattStatsTest extends EgSnmpGenericTest {

    /*
     * Constructor to set measures count
     */
    public PPCBattStatsTest(String[] args) {
        super(args);
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hTable) {
        try {

            final String BATTERY_STATE_OID = ".1.3.6.1.4.1.935.1.1.1.2.2.1";
            final String CHARGE_LEVEL_OID = ".1.3.6.1.4.1.935.1.1.1.2.2.2";
            final String VOLTAGE_OID = ".1.3.6.1.4.1.935.1.1.1.2.2.3";
            final String TEMP_OID = ".1.3.6.1.4.1.935.1.1.1.2.2.4";
            final String EXTERNAL_POWER_SOURCE = ".1.3.6.1.4.1.935.1.1.1.2.2.5";
            final String REMAINING_RUNTIME = ".1.3.6.1.4.1.935.1.1.1.2.2.7";

            // Each call runs its own SNMP command, so six requests go out per run, and a failure
            // in one leaves -5 for that value only.
            double batteryState = getMeasure(BATTERY_STATE_OID);
            double chrgLevel = getMeasure(CHARGE_LEVEL_OID);
            double voltage = getMeasure(VOLTAGE_OID);
            double temperature = getMeasure(TEMP_OID);
            double externalPowerSource = getMeasure(EXTERNAL_POWER_SOURCE);
            double remainingRuntime = getMeasure(REMAINING_RUNTIME);

            /*
             * Check for charge level
             */
            if (chrgLevel > 0)
                chrgLevel = chrgLevel / 10.0;
            else
                chrgLevel = 0;
            /*
             * Check for voltage
             */
            if (voltage > 0)
                voltage = voltage / 10.0;
            else
                voltage = 0;

            // a reported value of 2 is shown as 0, other values are kept
            if (externalPowerSource == 2)
                externalPowerSource = 0;

            // The order of adds here is the stored column order; a raw charge reading of 955
            // arrives here as 95.5, a voltage of 136 as 13.6, and a failed read of -5 for either
            // as 0.
            ArrayList al_measuredValues = new ArrayList();
            al_measuredValues.add(new Double(batteryState));
            al_measuredValues.add(new Double(chrgLevel));
            al_measuredValues.add(new Double(voltage));
            al_measuredValues.add(new Double(temperature));
            al_measuredValues.add(new Double(externalPowerSource));
            al_measuredValues.add(new Double(remainingRuntime));

            System.out.println(entity + ": " + "Measure list:"
                    + al_measuredValues);

            addNewMeasure(al_measuredValues);

        } catch (Exception e) {
            // Any exception above means addNewMeasure is never reached, so no row is reported for
            // this run.
            e.printStackTrace();
        }
    }

    public double getMeasure(String oid) {
        boolean isCommandExecuted = runSnmpCmdForOid(oid);
        String retValue = "";
        // Returned unchanged when the command fails or returns no values, and set again when the
        // last value does not parse as a number.
        double measure = -5;

        if (isCommandExecuted) {
            // Each pass overwrites measure, so with several returned values only the last parse
            // result counts, and an earlier parse failure is replaced by a later success.
            for (int i = 0; i < lhs.length; i++) {
                String s = rhs[i];
                try {
                    measure = Double.parseDouble(s);
                } catch (Exception e) {
                    measure = -5;
                    System.out.println(entity
                            + " Exception in getMeasure:" + e);
                }
            }
        }
        return measure;
    }
}
