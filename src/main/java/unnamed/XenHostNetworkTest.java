/*
 * Reports receive and transmit values for each network interface of the reporting host, plus a
 * "Total" row. computeMeasures first calls collectMetrics, then reads the interface map stored in
 * measureListTable under reportingName plus ":NetworkInfo". Each value passes through checkValue
 * before it is reported. The total sums the non-negative per-interface values unless a two-element
 * "pif_aggr" entry replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenHostNetworkTest extends XenGuestTestBase {

	public XenHostNetworkTest(String params[]) {
		super(params);
		// Each row carries two values: index 0 is received and index 1 is transmitted, the same
		// order the lists below are built in.
		setMeasureCount(2); // received, transmitted
	}

	@Override
	public void computeMeasures(Hashtable h) {
		try {

			if(!collectMetrics()) {
				System.out.println("[XenHostNetworkTest] Error in getting metrics ==>"+hostnetworkInfo);
			}

			hostnetworkInfo = (Hashtable) measureListTable.get(reportingName+":NetworkInfo");
			if (hostnetworkInfo == null || hostnetworkInfo.size() == 0)
				return;

			double pack_rx=0, pack_tx=0;
			for (Object o : hostnetworkInfo.keySet()) {
				String key = o.toString();
				// pif_aggr holds host-wide aggregates rather than one interface, so it gets no row
				// of its own and is handled after the loop.
				if (key.equals("pif_aggr"))
					continue;
				ArrayList values = (ArrayList) hostnetworkInfo.get(key);

				double rxval = ((Double)values.get(0)).doubleValue();
				double txval = ((Double)values.get(1)).doubleValue();

				rxval=checkValue(rxval);
				txval=checkValue(txval);

				// checkValue has already turned out-of-range values into -5, so this test keeps
				// them out of the sum; rx of 100 on one interface and -5 on another gives a total
				// rx of 100.
				if(rxval>=0){
					pack_rx= pack_rx+rxval;
				}

				if(txval>=0){
					pack_tx= pack_tx+txval;
				}

				ArrayList arr=new ArrayList();
				arr.add(new Double(rxval));
				arr.add(new Double(txval));
				addNewMeasure(key, arr);
			}

			// incase if pif_aggr is provided
			ArrayList pif_aggr = (ArrayList) hostnetworkInfo.get("pif_aggr");
			if (pif_aggr != null && pif_aggr.size()==2) {
				double r_bytes= ((Double)pif_aggr.get(0)).doubleValue();
				double t_bytes= ((Double)pif_aggr.get(1)).doubleValue();

				// The aggregate replaces the summed totals outright, and it can itself become -5.
				pack_rx=checkValue(r_bytes);
				pack_tx=checkValue(t_bytes);
			}

			ArrayList totArr=new ArrayList();
			totArr.add(new Double(pack_rx));
			totArr.add(new Double(pack_tx));
			addNewMeasure("Total",totArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Negative values and values above 999999999999999.00 become -5; for example, -1 gives -5 and
	 * 1e15 gives -5.
	 */
	private double checkValue(double val){
		if(  val<0 || val > 999999999999999.00 ){
			val=-5.0;
		}
		return val;
	}

	public static void main(String[] args) {
		new XenHostNetworkTest(args).computeMeasures(new Hashtable());
	}
}
