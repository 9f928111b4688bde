/*
 * Reads one SNMP OID through the inherited runSnmpCmdForOid and reports the value at index "1" as
 * the test's single measure. getMeasure turns the inherited lhs and rhs result arrays into a table
 * keyed by index, and computeMeasures parses the "1" entry into a double.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * SNMP test reporting the value of OID .1.3.6.1.4.1.5003.10.7.2.21.1.2
 *
 */
public class ACActDSPUtilTest extends EgSnmpGenericTest
{

	/** Creates the ACActDSPUtilTest object supplying the given arguments
	 * @param args arguments to the ACActDSPUtilTest
	 */
	public ACActDSPUtilTest( String[] args ){
		super( args );
		// One value per row, matching the single value that computeMeasures adds.
		setMeasureCount( 1 ); //0,1,.., upto how many values
                isNewDynamicInfoTest = true;
	}
        
	
	/** Reads the value at index "1" of the OID and stores it as a measure
	 * @param response not used
	 */
	public void computeMeasures( Hashtable response )
	{
		try{

			Hashtable results;

			results = getMeasure(".1.3.6.1.4.1.5003.10.7.2.21.1.2");

                        // If there is no "1" entry, which includes a failed SNMP call that leaves
                        // the table empty, no measure is added and only a message is printed.
                        if(Collections.list(results.keys()).contains("1")){
                            
                            // An unparsable value is added as -5.
                            double measure1 = getDoubleValue((String)results.get("1"));
                            
                            ArrayList vector = new ArrayList();
                            vector.add(new Double( measure1 ));
                            addNewMeasure( vector );
                            
                        }
                        else
                            System.out.println( entity + " error occured in addNewMeasure" );
                        
		}
		catch( Exception e ){
			System.out.println( entity + ": Error in computeMeasure"+ e );
		}
	}
	
	/**
	 * Fills the table only when runSnmpCmdForOid reports success; otherwise it returns an empty
	 * table, never null.
	 */
	public Hashtable getMeasure(String OID){
            
                boolean result = runSnmpCmdForOid(OID);
                Hashtable measure = new Hashtable();
                
                String lhs_ = "";
                String rhs_ = "";
                
                try{
                        if (result) {
                                // lhs and rhs are read as parallel arrays, where rhs[i] is the
                                // value for key lhs[i]. Keys starting with a dot are skipped, and
                                // a repeated key keeps its last value.
                                for (int i = 0; i < lhs.length; i++) {
                                        lhs_ = lhs[i];                                    
                                        if (!lhs_.startsWith(".")) {
                                                measure.put(lhs_, rhs[i]);
                                        }
                                }
                        }
                } catch (Exception e){
                        logToErrorFile ("Error :", entity + " error occured in getMeasure", e.toString ( ));
                        e.printStackTrace( ) ;
                }

		return measure;
        
        }

	/**
	 * Null or non-numeric text gives -5 and prints a stack trace; Double.parseDouble accepts
	 * surrounding whitespace.
	 */
	private double getDoubleValue (String record) {

		double retVal = -5;

		try {
			retVal = Double.parseDouble ( record);
		} catch (Exception e) {
			retVal = -5;
			System.out.println (entity+ " Exception in getDoubleValueMethod:" +e);
			e.printStackTrace( );
		}
		
		return retVal;
	}	
 
}
