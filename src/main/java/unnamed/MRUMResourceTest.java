/*
 * Builds five resource measures per key from getResourceInfo after computeValues has refreshed the
 * data. Any counter missing from a key's map counts as zero. The key's DD rows are stored in
 * ddCarrierDetailsHt, and freeTest replaces that map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Mobile RUM test reporting battery charging state, network type counts and
 * average memory usage per key.
 */
public class MRUMResourceTest extends EgMobileRUMBase {

	private int measureCount = 5;
	
	public  HashMap ddCarrierDetailsHt = new HashMap();

	public MRUMResourceTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
	}

	
	@Override
	public void freeTest() {
		ddCarrierDetailsHt = new HashMap();
		
	}
	
	/**
	 * This finally is where the measures are created from the raw data for the
	 * period and stored back in the hashtable where EgTest can retrieve it
	 */
	@Override
	public void computeMeasures( Hashtable  paramList) {

		try {
			computeValues();

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		
		ArrayList measuresList = new ArrayList();
		ArrayList alList = new ArrayList();
		Map ht = null;

		Map resourceInfo = getResourceInfo();

		
		int batteryChargingTypeVal = -5;
		int batteryStatusVal = -5;
		int networkStatusVal = -5;
		int networkWanTypeVal = -5;
		
		
		if (resourceInfo != null) {
		Set<String> keys = resourceInfo.keySet();
			for (String key : keys) {
		
				if (key != null) {
					
					// Keys skipped here get no measures and no stored detail rows.
					if (key.equals("platform") || key.equals("instrumentationType")) {
						continue;
					}
				}
		
				
				
				System.out.println(key +"-->deviceInfo.get(key) ::"+resourceInfo.get(key));
				
				 ht = (Map) resourceInfo.get(key);
				 
				 
				 
				// Replaces any earlier list for the same key.
				this.ddCarrierDetailsHt.put(key, (ArrayList) ht.get("DD"));
				
				// A missing sum becomes 0.0 and missing counts become 0, so the casts and sums
				// below work on absent entries.
				Double sumMemUsage = (Double) (ht.get("sumMemUsage") ==null ? 0.0: ht.get("sumMemUsage"));
				Integer Charging = (Integer) (ht.get("Charging") ==null ? 0: ht.get("Charging")) ;
				Integer NotCharging = (Integer) (ht.get("NotCharging") ==null ? 0: ht.get("NotCharging"));
				Integer fromWIFI = (Integer)(ht.get("fromWIFI") ==null ? 0: ht.get("fromWIFI"));
				Integer fromMobileData = (Integer)(ht.get("fromMobileData") ==null ? 0: ht.get("fromMobileData"));
				
				
				
				
				// The order is fixed: charging, not charging, Wi-Fi and mobile data counts, then
				// average memory usage.
				measuresList = new ArrayList();
				measuresList.add(new Double(Charging.intValue()));
				measuresList.add(new Double(NotCharging.intValue()));
				measuresList.add(new Double(fromWIFI.intValue()));
				measuresList.add(new Double(fromMobileData.intValue()));
				
				// The divisor is all readings with a charging state. For example, a sum of 250.5
				// over 2 charging and 1 not charging gives 83.5, which the next line rounds to two
				// decimals.
				Double avgMemUsage = sumMemUsage / (Charging.intValue() + NotCharging.intValue());
				avgMemUsage = Math.round(avgMemUsage.doubleValue() * 100) / 100.0;
				measuresList.add(avgMemUsage);
				
				//EntityName
				addNewMeasure(key, measuresList);
				
			}
	
	}
		
	} 
	
}
