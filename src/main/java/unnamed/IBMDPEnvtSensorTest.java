/*
 * Polls four SNMP OIDs on the target through getMeasure and reports their values, in read order,
 * as one four-measure row; a value that cannot be fetched or parsed becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDPEnvtSensorTest extends EgSnmpGenericTest {
    /**
     * Constructor
     * @param args test parameters are passed as arguments 
     */
    public IBMDPEnvtSensorTest( String[] args ) {
        super( args );
		// Four measures, one for each OID read below.
		setMeasureCount( 4 );
        // Port, version and community are read from the test parameters before any SNMP call.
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
			double EnvtAmbienTemp = getMeasure(".1.3.6.1.4.1.14685.3.1.55.1");
			double EnvtSystemTemp = getMeasure(".1.3.6.1.4.1.14685.3.1.55.2");
			double EnvtPHTemp = getMeasure(".1.3.6.1.4.1.14685.3.1.55.3");			
			double EnvtCPUHeatSkinTemp = getMeasure(".1.3.6.1.4.1.14685.3.1.55.13");			
			// Add measures to the DataStructure
			ArrayList measure=new ArrayList();
			measure.add(new Double(EnvtAmbienTemp));
			measure.add(new Double(EnvtSystemTemp));
			measure.add(new Double(EnvtPHTemp));
			measure.add(new Double(EnvtCPUHeatSkinTemp));


			addNewMeasure(measure);
		}catch(Exception e) {	
			logToErrorFile("Exception", "IBMDPEnvtSensorTest Exception occured in computeMeasures()"
						   			,targetHost);
		}
	}
	/**
	 * Keeps the default -5 unless runSnmpCmdForOid returns true, lhs has entries and rhs[0] holds
	 * non-blank text; that text is parsed as a double, and a parse error is logged with targetHost
	 * and leaves -5.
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
			logToErrorFile("Exception " ,"IBMDPEnvtSensorTest Exception occured in getMeasure()"
						   			,targetHost);
		}
		return result;
	}
    /**
     * Runs computeMeasures once with an empty table.
     */
    public static void main( String [] args ) {
        IBMDPEnvtSensorTest te =
            new IBMDPEnvtSensorTest( args );
        Hashtable measureHash = new Hashtable();
        te.computeMeasures( measureHash );
    }

}
