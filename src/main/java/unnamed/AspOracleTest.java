/*
 * Polls the inherited getMeasures with the .NET Data Provider for Oracle name.
 */
package unnamed;

import java.util.Hashtable;

public class AspOracleTest extends AspDataProviderBase {

	public AspOracleTest(String[] args) {
		
		super(args);
	}
	
	
	public void computeMeasures(Hashtable param){
		
		getMeasures(".NET Data Provider for Oracle");
	}
}
