/*
 * Reads three SNMP OIDs from the target in turn and adds their values, in that order, as a single
 * measure row; any value that cannot be read or parsed is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDPCPUUsgeTest extends EgSnmpGenericTest {
    /**
     * Constructor
     * @param args test parameters are passed as arguments 
     */
    public IBMDPCPUUsgeTest( String[] args ) {
        super( args );
		setMeasureCount( 3 );
        // SNMP port, version and community come from the test parameters.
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
			double CPUUtilMin = getMeasure(".1.3.6.1.4.1.14685.3.1.14.1");
			double CPUUtilAvg = getMeasure(".1.3.6.1.4.1.14685.3.1.14.2");
			double CPUUtilMax = getMeasure(".1.3.6.1.4.1.14685.3.1.14.3");			
			// Add measures to the DataStructure
			ArrayList measure=new ArrayList();
			measure.add(new Double(CPUUtilMin));
			measure.add(new Double(CPUUtilAvg));
			measure.add(new Double(CPUUtilMax));


			// A row length of 3 matches setMeasureCount(3) in the constructor.
			addNewMeasure(measure);
		}catch(Exception e) {	
			logToErrorFile("Exception", "IBMDPCPUUsgeTest Exception occured in computeMeasures()"
						   			,targetHost);
		}
	}
	/**
	 * Returns -5 unless runSnmpCmdForOid succeeds, lhs is non-empty and rhs[0] is non-blank;
	 * rhs[0] is parsed as a double, and a parse failure is caught, logged with targetHost and also
	 * gives -5.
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
			logToErrorFile("Exception " ,"IBMDPCPUUsgeTest Exception occured in getMeasure()"
						   			,targetHost);
		}
		return result;
	}
    /**
     * Runs a single pass; computeMeasures does not use the table passed in.
     */
    public static void main( String [] args ) {
        IBMDPCPUUsgeTest te =
            new IBMDPCPUUsgeTest( args );
        Hashtable measureHash = new Hashtable();
        te.computeMeasures( measureHash );
    }

}
