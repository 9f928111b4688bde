/*
 * Measures EC2 connectivity by choosing a role-based or access-key connection from the access
 * type, timing one connection attempt, and recording two values through addNewMeasure: 100 or 0
 * for success, then the elapsed seconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AWSEc2ConnTest extends AWSEc2CloudBase {

	
	public AWSEc2ConnTest(String[] args) {
		super(args);
		setMeasureCount( measureCount );
	}
			

	@Override
	public void computeMeasures(Hashtable peerMeasures) {

		CloudConnection cCon = null;
		String sType = cInfo.getAccessType();
		if(sType != null && sType.equalsIgnoreCase("Role_Based")) {
			cCon = new RoleBasedCloudConnection(cInfo);
		}
		else {
			cCon = new AccessKeyBasedCloudConnection(cInfo);
		}		
		// Both start at -5 but are always overwritten before they are recorded.
		double dConnSizeSLA = -5;
		double dRespTime = -5;
			
		long start = System.currentTimeMillis();
		boolean bConnected = cCon.getAWSConnection( true );
		long end = System.currentTimeMillis();
		
		if( bConnected ) {
			dConnSizeSLA = 100;
		} else {
			dConnSizeSLA = 0;
		}
		// Milliseconds become fractional seconds, so an attempt taking 1250 ms is recorded as
		// 1.25.
		dRespTime = (end-start);
		dRespTime /= 1000;
		
		ArrayList<Double> measureValues = new ArrayList<Double>(measureCount);
		measureValues.add(new Double(dConnSizeSLA));
		measureValues.add(new Double(dRespTime));
		
		addNewMeasure( measureValues );
		
	}

	public static void main(String[] args) {
		AWSEc2ConnTest conn = new AWSEc2ConnTest(args);
		conn.computeMeasures(new Hashtable());
	}

}
