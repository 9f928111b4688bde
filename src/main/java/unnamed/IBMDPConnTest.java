/*
 * Fetches three SNMP values for the target, each through getMeasure, and reports them in the order
 * read as one measure row; an unreadable value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDPConnTest extends EgSnmpGenericTest {
    /**
     * Constructor
     * @param args test parameters are passed as arguments 
     */
    public IBMDPConnTest( String[] args ) {
        super( args );
		setMeasureCount( 3 );
        // Port, version and community for the SNMP calls are taken from the test parameters.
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
			double ConnMin = getMeasure(".1.3.6.1.4.1.14685.3.1.13.1");
			double ConnAvg = getMeasure(".1.3.6.1.4.1.14685.3.1.13.2");
			double ConnMax = getMeasure(".1.3.6.1.4.1.14685.3.1.13.3");			
			// Add measures to the DataStructure
			ArrayList measure=new ArrayList();
			measure.add(new Double(ConnMin));
			measure.add(new Double(ConnAvg));
			measure.add(new Double(ConnMax));


			// Three entries, matching setMeasureCount(3).
			addNewMeasure(measure);
		}catch(Exception e) {	
			// Reached only if building or adding the row fails, since getMeasure catches its own
			// errors.
			logToErrorFile("Exception", "IBMDPConnTest Exception occured in computeMeasures()"
						   			,targetHost);
		}
	}
	/**
	 * Starts at -5 and replaces it only when runSnmpCmdForOid returns true, lhs is non-empty and
	 * rhs[0] is non-blank text that parses as a double; failures are logged with targetHost.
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
			logToErrorFile("Exception " ,"IBMDPConnTest Exception occured in getMeasure()"
						   			,targetHost);
		}
		return result;
	}
    public static void main( String [] args ) {
        IBMDPConnTest te =
            new IBMDPConnTest( args );
        Hashtable measureHash = new Hashtable();
        te.computeMeasures( measureHash );
    }

}
