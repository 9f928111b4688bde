/*
 * Reads capacity and used values for four groups over SNMP, derives each group's free amount and
 * free percentage, and reports all sixteen numbers as one row. A value that cannot be read, and a
 * derived value whose inputs fail the checks, stays at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDPFileSystemTest extends EgSnmpGenericTest {
    /**
     * Constructor
     * @param args test parameters are passed as arguments 
     */
    public IBMDPFileSystemTest( String[] args ) {
        super( args );
		// Sixteen measures: four per group, in the order capacity, free, used, free percent.
		setMeasureCount( 16 );
        snmpPortNo = getValueForParam( "snmpPort" );
        snmpVersion = getValueForParam( "snmpVersion" );
        community = getValueForParam( "snmpCommunity" );
        isNewDynamicInfoTest = true;
    }
	
    /**
     * Calculates one or more measures specific to the type of test
     * @param dataStructureToBePopulated
     */
    public void computeMeasures(Hashtable dataStructureToBePopulated){
		try {	
			// Each read goes through getMeasure and gives -5 if the OID could not be read or
			// parsed.
			double sumFSCapacitiesOID   = getMeasure(".1.3.6.1.4.1.14685.3.1.29.2");
			double sumFSUsedOID= getMeasure(".1.3.6.1.4.1.14685.3.1.29.1");
			double particFSCapacitiesOID= getMeasure(".1.3.6.1.4.1.14685.3.1.29.4");
			double particFSUsedOID= getMeasure(".1.3.6.1.4.1.14685.3.1.29.3");
			double globalFSCapacitiesOID= getMeasure(".1.3.6.1.4.1.14685.3.1.29.6");
			double globalFSUsedOID= getMeasure(".1.3.6.1.4.1.14685.3.1.29.5");
			double FSGALIMCapacitiesOID	= getMeasure(".1.3.6.1.4.1.14685.3.1.29.8");
			double FSGALIMUsedOID= getMeasure(".1.3.6.1.4.1.14685.3.1.29.7");
			
			// Derived values start at -5 and keep it when the checks below reject their inputs.
			double sumFSFreeInMBMeasure		= -5;
			double sumFSFreePercentMeasure		= -5;
			double particFSFreeInMBMeasure		= -5;
			double particFSFreePercentMeasure	= -5;
			double globalFSFreeInMBMeasure		= -5;
			double globalFSFreePercentMeasure	= -5;
			double FSGALIMFreeInMBMeasure		= -5;
			double FSGALIMFreePercentMeasure	= -5;
			
			// Free is computed only when capacity is at least 0 and used is above 0, and the
			// percentage only when free is not negative and capacity is above 0. Example: capacity
			// 2000 and used 500 give free 1500 and 75 percent; used 0 leaves both at -5; used 2500
			// gives free -500 while the percentage stays -5.
			if(sumFSCapacitiesOID >= 0 && sumFSUsedOID > 0){
				sumFSFreeInMBMeasure = sumFSCapacitiesOID - sumFSUsedOID;
				if(sumFSFreeInMBMeasure >= 0 && sumFSCapacitiesOID > 0){
					sumFSFreePercentMeasure = (sumFSFreeInMBMeasure / sumFSCapacitiesOID) * 100;
				}
			}
			// The same checks apply to each of the other three groups.
			if(particFSCapacitiesOID >= 0 && particFSUsedOID > 0){
				particFSFreeInMBMeasure = particFSCapacitiesOID - particFSUsedOID;
				if(particFSFreeInMBMeasure >= 0 && particFSCapacitiesOID > 0 ){
					particFSFreePercentMeasure = (particFSFreeInMBMeasure / particFSCapacitiesOID) * 100;
				}
			}
			
			if(globalFSCapacitiesOID >= 0 && globalFSUsedOID > 0){
				globalFSFreeInMBMeasure = globalFSCapacitiesOID - globalFSUsedOID;
				if(globalFSFreeInMBMeasure >= 0 && globalFSCapacitiesOID > 0 ){
					globalFSFreePercentMeasure = (globalFSFreeInMBMeasure / globalFSCapacitiesOID) * 100;
				}
			}			
			
			if(FSGALIMCapacitiesOID >= 0 && FSGALIMUsedOID > 0){
				FSGALIMFreeInMBMeasure = FSGALIMCapacitiesOID - FSGALIMUsedOID;
				if(FSGALIMFreeInMBMeasure >= 0 && FSGALIMCapacitiesOID > 0 ){
					FSGALIMFreePercentMeasure = (FSGALIMFreeInMBMeasure / FSGALIMCapacitiesOID) * 100;
				}
			}
			// Each percentage is capped at 100 before it is reported.
			if(sumFSFreePercentMeasure > 100)	sumFSFreePercentMeasure	= 100;
			if(particFSFreePercentMeasure > 100)	particFSFreePercentMeasure	= 100;
			if(globalFSFreePercentMeasure > 100)	globalFSFreePercentMeasure	= 100;
			if(FSGALIMFreePercentMeasure > 100)	FSGALIMFreePercentMeasure	= 100;
			// Add measures to the DataStructure
			ArrayList measure=new ArrayList();
			// This order must stay aligned with setMeasureCount(16): capacity, free, used and
			// percent for each group in turn.
			measure.add(new Double(sumFSCapacitiesOID));
			measure.add(new Double(sumFSFreeInMBMeasure));
			measure.add(new Double(sumFSUsedOID));
			measure.add(new Double(sumFSFreePercentMeasure));
			measure.add(new Double(particFSCapacitiesOID));
			measure.add(new Double(particFSFreeInMBMeasure));
			measure.add(new Double(particFSUsedOID));
			measure.add(new Double(particFSFreePercentMeasure));
			measure.add(new Double(globalFSCapacitiesOID));
			measure.add(new Double(globalFSFreeInMBMeasure));
			measure.add(new Double(globalFSUsedOID));
			measure.add(new Double(globalFSFreePercentMeasure));
			measure.add(new Double(FSGALIMCapacitiesOID));
			measure.add(new Double(FSGALIMFreeInMBMeasure));
			measure.add(new Double(FSGALIMUsedOID));
			measure.add(new Double(FSGALIMFreePercentMeasure));


			addNewMeasure(measure);
		}catch(Exception e) {	
			logToErrorFile("Exception", "IBMDPFileSystemTest Exception occured in computeMeasures()"
						   			,targetHost);
		}
	}
	/**
	 * Gives -5 unless the SNMP call for oid succeeds, lhs holds entries and rhs[0] is non-blank;
	 * rhs[0] is then parsed as a double, and a parse failure is logged with targetHost and also
	 * leaves -5.
	 */
	private double getMeasure(String oid){
		double result = -5;
		String value = null;
		try{
			if(runSnmpCmdForOid(oid)){
				if(lhs != null && lhs.length > 0){
					value = rhs[0];					
					if(value != null && value.trim().length() > 0 ){
						result = Double.parseDouble(value);
					}
				}
			} 
		}catch(Exception e)	{	
			logToErrorFile("Exception " ,"IBMDPFileSystemTest Exception occured in getMeasure()"
						   			,targetHost);
		}
		return result;
	}
    /**
     * Runs one computeMeasures pass with an empty table that the method does not use.
     */
    public static void main( String [] args ) {
        IBMDPFileSystemTest te =
            new IBMDPFileSystemTest( args );
        Hashtable measureHash = new Hashtable();
        te.computeMeasures( measureHash );
    }

}
