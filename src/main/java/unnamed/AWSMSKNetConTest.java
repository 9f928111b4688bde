/*
 * Reports MSK cluster reachability from cluster-info data rather than from CloudWatch.
 * debugComputeMeasures calls setData and then getClusterInfoListData, and passes the table to
 * getclusterInfoMetrics. That method returns one 100.0 for every listed cluster, or a single 0.0
 * if reading any cluster's state throws. The list is reported without a key, and a list of
 * measureCount zeros is reported when no cluster-info table is present.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKNetConTest extends AWSMSKBase {

	public AWSMSKNetConTest(String[] argv) {

		super(argv);

	}

	@Override
	public void computeMeasures(Hashtable monitorHT) {

		debugComputeMeasures(monitorHT, false);

	}

	public void debugComputeMeasures(Hashtable monitorHT, boolean notRealPKMS) {

		String debugTemplate = methodNameTemplate("debugComputeMeasures");

		ArrayList<Double> measureAL = new ArrayList<Double>();

		Hashtable clusterInfoListDataHT = new Hashtable();

		try {

			setData();

			printOut(debugTemplate + " Completed SetData()");

		} catch (Exception exp) {

			exp.printStackTrace();

			printOutStackTrace(debugTemplate + " Exception occured in setData()", exp);

		}

		clusterInfoListDataHT = getClusterInfoListData();

		printOut(debugTemplate + "ClusterInfo Metrics :" + clusterInfoListDataHT);

		if (!isHashtableNull(clusterInfoListDataHT)) {

			measureAL = getclusterInfoMetrics(clusterInfoListDataHT);

			// Unlike the CloudWatch tests, this sends one keyless list holding every cluster's
			// value together, and sends nothing when isArrayListNull rejects it.
			if (!isArrayListNull(measureAL)) {

				if (!notRealPKMS) {

					addNewMeasure(measureAL);

				}

			} else {

				printOut(debugTemplate + " Measures from the AWSMSKNetConTest is null ");

			}

		} else {

			printOut(debugTemplate + " Measures fors AWSMSKNetwork test is null or not available,Assigning default value ");

			measureAL = setDefaultValue(measureCount, 0.0);

			if (!notRealPKMS) {

				addNewMeasure(measureAL);

			}

			printOut(debugTemplate + "Default MeasureArrayList :" + measureAL);

		}

	}

	/**
	 * Walks the clusters in Hashtable order and adds 100.0 for each one, so two clusters give
	 * [100.0, 100.0]. If any value table or State is null, the resulting exception lands in the
	 * catch and the whole result becomes [0.0].
	 */
	public ArrayList getclusterInfoMetrics(Hashtable clusterInfoListDataHT) {

		String debugTemplate = methodNameTemplate("getclusterInfoMetrics");

		try {

			String State = "";

			String ClusterName = "";

			double brokerState = 0.0;

			// measure

			ArrayList<Double> measureAL = new ArrayList<Double>();

			Hashtable metricMeasuresHT = new Hashtable();

			if (!isHashtableNull(clusterInfoListDataHT)) {

				Enumeration clusterInfoEnu = clusterInfoListDataHT.keys();

				while (clusterInfoEnu != null && clusterInfoEnu.hasMoreElements()) {

					ClusterName = (String) clusterInfoEnu.nextElement();

					Hashtable cluserDataHT = (Hashtable) clusterInfoListDataHT.get(ClusterName);

					// Each cluster's value must be a Hashtable with a String under "State";
					// equalsIgnoreCase makes the match case-insensitive.
					State = (String) cluserDataHT.get("State");

					// A state not in this chain keeps brokerState from the previous cluster, or
					// 0.0 for the first one, so the logged number can belong to another cluster.
					if (State.equalsIgnoreCase("ACTIVE")) {

						brokerState = 100.0;

					} else if (State.equalsIgnoreCase("UPDATING")) {

						brokerState = 90.0;

					} else if (State.equalsIgnoreCase("CREATING")) {

						brokerState = 80.0;

					} else if (State.equalsIgnoreCase("MAINTENANCE")) {

						brokerState = 70.0;

					} else if (State.equalsIgnoreCase("HEALING")) {

						brokerState = 60.0;

					} else if (State.equalsIgnoreCase("REBOOTING_BROKER")) {

						brokerState = 50.0;

					} else if (State.equalsIgnoreCase("DELETING")) {

						brokerState = 40.0;

					} else if (State.equalsIgnoreCase("FAILED")) {

						brokerState = 0.0;

					}

					if (deep_debug) {

						printOut(debugTemplate + "Key :" + ClusterName + " state         :" + brokerState);

					}

					// the cluster state is only logged; every listed cluster is reported as reachable
					measureAL.add(new Double(100.0));

				}

				printOut(debugTemplate + "measureAL :" + measureAL);

				return measureAL;

			} else {

				printOut(debugTemplate + " Measures for the Aws MSK tests is null, so making MSK network connection as Zero");

				measureAL.add(new Double(0.0));

				return measureAL;

			}

		} catch (Exception e) {

			// Any exception in the loop discards the values collected so far and returns a single
			// 0.0, which marks the connection as down.
			printOut(debugTemplate + "AWS MSK Network Connection is down due to ," + e);

			ArrayList<Double> measureAL = new ArrayList<>();

			measureAL.add(new Double(0.0));

			return measureAL;

		}

	}

	/**
	 * Runs the cluster-info path with an empty table and reporting disabled, so it only prints.
	 */
	public static void main(String[] argv) {

		new AWSMSKNetConTest(argv).debugComputeMeasures(new Hashtable(), true);

	}

}
