/*
 * Reports per-node assertion rates for a MongoDB cluster. computeMeasures walks the serverStatus
 * data: a Hashtable of server address to a Hashtable of node name to status Hashtable. For each
 * node it reads a five-entry asserts list. The previous list for each node is kept in
 * prevValueHT_WRAP, keyed by node name alone, and getDiff turns each counter into a rate over
 * timeSinceLastTest. A node is reported under the descriptor server/node only from its second
 * valid sample onward.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This test is to show the mongo cluster Asserts
 */
public class MongoCluAsrtTest extends MongoCluBase {

	/**
	 * Reassigned for each node inside the loop, either from prevValueHT_WRAP or to null, so it
	 * holds nothing across nodes.
	 */
	private ArrayList prevAssertCounterList = new ArrayList();
	/**
	 * Maps each node name to a Hashtable that holds that node's last asserts list under
	 * "prevAssertCounterList". This is the only per-node state kept between calls.
	 */
	private Hashtable prevValueHT_WRAP = new Hashtable();
	private Hashtable prevValueHT = new Hashtable();


	public static void main(String[] args) {
		// Runs one cycle; with no stored baseline, no measures are added.
		MongoCluAsrtTest mct = new MongoCluAsrtTest(args);
		mct.computeMeasures(new Hashtable());
	}


	public MongoCluAsrtTest(String args[]) {
		super(args);
		// Five measures, one for each entry of the asserts list.
		setMeasureCount(5);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable mht) {
		String methodName = methodNameTemplate("computeMeasures");
		try {
			collectMetrics();
			Hashtable metricHash = getData();
			printOut(methodName + "After call getData() method ::: metricHash.size : "+ metricHash.size() + " metricHash : "+metricHash);
			Hashtable serverStatusHT = (Hashtable) metricHash.get("serverStatus");
			// If serverStatusHT is null that means data is not available at this time hence just return.
			if(serverStatusHT == null || serverStatusHT.size() == 0) return;
			Set serverSet = serverStatusHT.keySet();
			Iterator serverIT = serverSet.iterator();
			//loop over servers
			while(serverIT.hasNext()){
				String serverIP = (String) serverIT.next();
				Hashtable infoHT = (Hashtable) serverStatusHT.get(serverIP);
				Set nodeSet = infoHT.keySet();
				Iterator nodeIT = nodeSet.iterator();
				//loop over nodes
				while(nodeIT.hasNext()){
					String node = (String) nodeIT.next();
					Hashtable statusHT = (Hashtable) infoHT.get(node);
					// A node seen for the first time gets a fresh holder and a null baseline, so
					// this round only stores its list.
					if(!prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(node)){
						prevValueHT = (Hashtable) prevValueHT_WRAP.get(node);
						prevAssertCounterList = (ArrayList) prevValueHT.get("prevAssertCounterList");
					} else {
						prevValueHT = new Hashtable();
						prevAssertCounterList = null;
					}
					//check data
					ArrayList currAssertsList = (ArrayList) statusHT.get("asserts");
					// A list of any size other than five is skipped and does not replace the
					// stored baseline.
					if(currAssertsList != null && currAssertsList.size() == 5) {
						if(prevAssertCounterList != null && prevAssertCounterList.size() > 0) {
							//getting currents value
							double regularAssertsCurrentVal = getDoubleValue(String.valueOf(currAssertsList.get(0)));
							double warningAssertsCurrentVal = getDoubleValue(String.valueOf(currAssertsList.get(1)));
							double msgAssertsCurrentVal = getDoubleValue(String.valueOf(currAssertsList.get(2)));
							double userAssertsCurrentVal = getDoubleValue(String.valueOf(currAssertsList.get(3)));
							double roolAssersCurrentVal = getDoubleValue(String.valueOf(currAssertsList.get(4)));
							//getting prevs value
							double regularAssertsPrevVal = getDoubleValue(String.valueOf(prevAssertCounterList.get(0)));
							double warningAssertsPrevVal = getDoubleValue(String.valueOf(prevAssertCounterList.get(1)));
							double msgAssertsPrevVal = getDoubleValue(String.valueOf(prevAssertCounterList.get(2)));
							double userAssertsPrevVal = getDoubleValue(String.valueOf(prevAssertCounterList.get(3)));
							double roolAssersPrevVal = getDoubleValue(String.valueOf(prevAssertCounterList.get(4)));
							//compute difference
							double regureAssertsDiff = getDiff(regularAssertsCurrentVal, regularAssertsPrevVal);
							double warningAssertsDiff = getDiff(warningAssertsCurrentVal, warningAssertsPrevVal);
							double msgAssertsDiff = getDiff(msgAssertsCurrentVal, msgAssertsPrevVal);
							double userAssertsDiff = getDiff(userAssertsCurrentVal, userAssertsPrevVal);
							double roolAssersDiff = getDiff(roolAssersCurrentVal, roolAssersPrevVal);

							ArrayList measureList = new ArrayList();
							measureList.add((new Double(regureAssertsDiff)));
							measureList.add((new Double(warningAssertsDiff)));
							measureList.add((new Double(msgAssertsDiff)));
							measureList.add((new Double(userAssertsDiff)));
							measureList.add((new Double(roolAssersDiff)));
							printOut(methodName + " Descriptor :: "+serverIP+"/"+node+" , measureList :: " + measureList);
							addNewMeasure(serverIP+"/"+node, measureList);
						}
						// Stores a shallow copy of the current list, which the next call compares
						// against.
						prevAssertCounterList = (ArrayList) currAssertsList.clone();
						prevValueHT.put("prevAssertCounterList",prevAssertCounterList);
						prevValueHT_WRAP.put(node,prevValueHT);
					}
				}
			}
		}catch(Exception e){
			printOutStackTrace(methodName + " MongoCluBase Exception while getting memory measures. ", e);
		}
	}

	/**
	 * Returns -5 when the text is not a number, and getDiff then passes that through as -5.
	 */
	private double getDoubleValue(String value){
		String methodName = methodNameTemplate("getDoubleValue");
		double retDouble = -5;
		try{
			retDouble = Double.parseDouble(value);
		}catch(Exception e){
			printOutStackTrace(methodName + " MongoCluConnTest Exception while get double value. ", e);
		}
		return retDouble;
	}

	/**
	 * Gives the change per unit of timeSinceLastTest, e.g. 130 after 100 with timeSinceLastTest at
	 * 300 gives 0.1. A negative input or a dropped counter gives -5, and when timeSinceLastTest is
	 * 0 or less the raw difference is returned.
	 */
	public double getDiff(double current, double previous) {
		double diff=-5;
		if(current >= 0 && previous >= 0) {
			diff = current - previous;
			if(timeSinceLastTest > 0){
				double factor = timeSinceLastTest;
				diff = diff/factor;
			}
			if(diff < 0) {
				diff=-5;
			}
		}
		return diff;
	}


} // End of MongoCluAsrtTest class
