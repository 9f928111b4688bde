/*
 * Collects EC2 CloudWatch metrics and reports them per region and instance type. computeMeasures
 * first calls getInstanceIdAndState, which drops excluded regions and instances, records each kept
 * instance's type and fills ht_instType with per-type total and running counts. It then sums every
 * non-negative metric of the monitored instances into per-region, per-type tables.
 * aggricateEc2InsData walks ht_instType, turns each type's summed metrics into a fixed 23-value
 * row with getMetricsForTest, writes the counts into slots 14 to 16 and passes the row to
 * addNewMeasure under the key region:type. A value of -5 marks a measure with no data throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonInsTpeTest extends AWSEc2CloudBase {

	// Service Details
	private String nameSpace = "AWS/EC2";
	/**
	 * Maps each requested CloudWatch metric name to the statistic asked for, and every entry uses
	 * Average; the table is shared by all objects and handed to setTestMetrics by the constructor.
	 */
	private static Hashtable measureType = null;
	private String filterName = "InstanceId";
	private String serviceName = "EC2";

	private String excldRegion = "";
	/**
	 * Region to instance type to a two-element list of total and running counts as Doubles;
	 * getInstanceIdAndState fills it, so that call must come before aggricateEc2InsData reads it.
	 */
	private Hashtable ht_instType = new Hashtable();

	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("CPUUtilization", "Average");
			measureType.put("CPUCreditUsage", "Average");

			measureType.put("CPUCreditBalance", "Average");
			measureType.put("NetworkIn", "Average");
			measureType.put("NetworkOut", "Average");

			measureType.put("DiskReadBytes", "Average");
			measureType.put("DiskWriteBytes", "Average");
			measureType.put("DiskReadOps", "Average");
			measureType.put("DiskWriteOps", "Average");
			measureType.put("NetworkPacketsIn", "Average");
			measureType.put("NetworkPacketsOut", "Average");
			measureType.put("EBSReadOps", "Average");
			measureType.put("EBSWriteOps", "Average");
			measureType.put("EBSReadBytes", "Average");
			measureType.put("EBSWriteBytes", "Average");
			measureType.put("EBSIOBalance%", "Average");
			measureType.put("EBSByteBalance%", "Average");

		}
	}

	public AWSAmazonInsTpeTest(String args[]) {
		super(args);

		this.isNewDynamicInfoTest = true;

		// Registers the namespace, service, metric table and filter name with the base class
		// before any collection pass runs.
		this.setTestMetrics(this.nameSpace, this.serviceName, this.measureType, this.filterName);
	}

	/**
	 * Instance details are fetched and filtered before the metrics are grouped, because the
	 * grouping key, the instance type, comes from that step.
	 */
	@Override
	public void computeMeasures(Hashtable measureValues) {

		// A new table on each pass keeps counts from an earlier pass from carrying over.
		ht_instType = new Hashtable();
		CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
		ArrayList regionList = cloudEc2Helper.getRegionDetails(cInfo);

		Hashtable ins = cloudEc2Helper.getInstanceDetails(cInfo, regionList);

		// Region to instance id to a one-element list holding the type; excluded regions and
		// instances are absent, so below their metrics find no type and are left out.
		Hashtable instanceIdAndState = getInstanceIdAndState(ins);

		Hashtable sIns = new Hashtable();
		if (instanceIdAndState != null) {
			// Hashtable.clone copies only the outer table, so the per-region tables are shared and
			// the removals below also change instanceIdAndState.
			sIns = (Hashtable) instanceIdAndState.clone();
		}

		// Shape expected by the casts below: region to instance id to metric name to Double.
		Hashtable awsMonitor = getAWSMonitor();
		Hashtable finalHash = new Hashtable();
		if (awsMonitor != null && awsMonitor.size() > 0) {
			Enumeration rE = awsMonitor.keys();
			Hashtable op = null;
			while (rE.hasMoreElements()) {

				String region = (String) rE.nextElement();
				Hashtable measureValue = (Hashtable) awsMonitor.get(region);
				if (measureValue != null && measureValue.size() != 0) {
					op = new Hashtable();

				} else {

					// An empty or missing region table returns from the whole method, so no
					// measures are added in that pass, even for regions already in finalHash.
					return;
				}

				Enumeration instanceId = measureValue.keys();

				while (instanceId.hasMoreElements()) {

					String iId = (String) instanceId.nextElement();

					Hashtable eHt = (Hashtable) measureValue.get(iId);

					Object arg = null;

					Hashtable sop = (Hashtable) sIns.get(region);

					String name = "";
					String instanceType = "";
					if (sop != null) {
						if (sop.containsKey(iId)) {
							ArrayList exectObj = (ArrayList) sop.get(iId);
							if (exectObj != null && exectObj.size() > 0) {
								// Despite the variable name, element 0 is the instance type stored
								// by getInstanceIdAndState, so op is keyed by type and all
								// instances of one type share a table.
								name = ((String) exectObj.get(0)).trim();
							}
							sop.remove(iId);

						}
					}

					if (name != null && name.length() > 0 && op != null && !op.containsKey(name)) {
						op.put(name, new Hashtable());
					}

					// With an empty name op has no matching entry, so eHt1 starts null and the
					// table created below is never stored in op; that instance's metrics do not
					// reach finalHash.
					Hashtable eHt1 = (Hashtable) op.get(name);
					Enumeration matKey = eHt.keys();
					while (matKey.hasMoreElements()) {
						// A missing value stays at -5 and any negative reading is skipped, so only
						// real samples are summed.
						double data = -5.0D;
						String metricName = (String) matKey.nextElement();
						if (metricName == null) {
							continue;
						}

						Double o = (Double) eHt.get(metricName);

						if (o != null) {
							data = o.doubleValue();
						}

						if (data < 0.0D) {
							continue;
						}

						if ((eHt1 != null) && (eHt1.containsKey(metricName))) {
							// Sums across instances of one type: CPUUtilization readings of 30.0
							// and 20.0 give 50.0, which getMetricsForTest later divides by the
							// running count.
							eHt1.put(metricName, getTotalValue((Double) eHt1.get(metricName), data));
						} else {
							if (eHt1 == null) {
								eHt1 = new Hashtable();
							}

							eHt1.put(metricName, new Double(data));
						}

					}

				}
				// A region whose instances all lacked a type adds nothing to finalHash.
				if ((op != null) && (op.size() > 0)){
					finalHash.put(region, op);
				}
			}
		}

		// Rows are driven by ht_instType, so a type with no monitored metrics still gets a row
		// carrying its counts.
		aggricateEc2InsData(ht_instType, finalHash);
	}

	/**
	 * Adds a sample to a running total and treats a negative side as absent: existing -5 and new
	 * 4.0 give 4.0, existing 3.0 and new 4.0 give 7.0, and a negative new value gives -5.
	 */
	private Double getTotalValue(double existingVal, double newVal) {
		double data = -5.0D;

		if (newVal < 0.0D) {
			return new Double(data);
		}

		if (existingVal < 0.0D) {
			data = newVal;
		} else {
			data = existingVal + newVal;
		}

		return new Double(data);
	}

	private void aggricateEc2InsData(Hashtable htData, Hashtable awsMonitor) {

		// Returns only when both tables are empty; rows come from htData, so an empty htData
		// produces nothing even when metrics are present.
		if ((((awsMonitor == null) || (awsMonitor.size() == 0))) && ((htData == null) || (htData.size() == 0))) {
			return;
		}

		if ((htData != null) && (htData.size() > 0)) {
			Enumeration rE = htData.keys();
			while (rE.hasMoreElements()) {
				String region = (String) rE.nextElement();

				Hashtable htainsData = (Hashtable) htData.get(region);

				if ((htainsData != null) && (htainsData.size() != 0)) {
					Hashtable regionWiseData = (Hashtable) awsMonitor.get(region);
					Enumeration types = htainsData.keys();
					String Name = "";
					while (types.hasMoreElements()) {
						String type = (String) types.nextElement();
						ArrayList totExec = (ArrayList) htainsData.get(type);
						double totIns = -5.0D;
						double totRunIns = -5.0D;
						double totStopIns = -5.0D;

						if ((totExec != null) && (totExec.size() == 2)) {
							totIns = ((Double) totExec.get(0)).doubleValue();
							totRunIns = ((Double) totExec.get(1)).doubleValue();
							// Every instance not running counts as stopped here, pending and
							// terminated included: 5 total with 3 running gives 2. Without a
							// two-element list all three counts stay -5.
							totStopIns = totIns - totRunIns;
						}

						Hashtable h1 = null;
						// A type absent from regionWiseData leaves h1 null, which yields a row of
						// -5 values with only the counts filled in.
						if ((regionWiseData != null) && (regionWiseData.containsKey(type))) {
							h1 = (Hashtable) regionWiseData.get(type);
							if (h1 == null) {
								continue;
							}
						}

						ArrayList cData = getMetricsForTest(totRunIns, h1);
						// Indices 14 to 16 are the placeholders getMetricsForTest reserves for the
						// total, running and stopped counts; both of its branches return 23
						// entries.
						if ((cData != null) && (cData.size() >= 23)) {
							cData.set(14, new Double(totIns));
							cData.set(15, new Double(totRunIns));
							cData.set(16, new Double(totStopIns));
						}

						addNewMeasure(region + ":" + type, cData);
					}

				}

			}

		}

	}

	/**
	 * Builds the 23-value row in fixed order: credit balance, credit usage, utilization, disk read
	 * bytes, read ops, write bytes, write ops, network in, out, packets in, out, total disk ops,
	 * total disk bytes, total network, three count slots, then EBS read ops, write ops, read
	 * bytes, write bytes, IO balance, byte balance. Reordering shifts every later slot, including
	 * the 14 to 16 the caller overwrites.
	 */
	private ArrayList getMetricsForTest(double totRunIns, Hashtable h1) {
		ArrayList data = new ArrayList();
		// No metrics at all yields 23 placeholders, the same length as the full row, so the
		// caller's slot writes still apply.
		if ((h1 == null) || (h1.size() == 0)) {
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));
			data.add(new Double(-5.0D));

			return data;
		}

		double CPUCreditBalance = -5.0D;
		double CPUCreditUsage = -5.0D;
		double CPUUtilization = -5.0D;

		double NetworkIn = -5.0D;
		double NetworkOut = -5.0D;
		double DiskReadBytes = -5.0D;
		double DiskWriteBytes = -5.0D;
		double DiskReadOps = -5.0D;
		double DiskWriteOps = -5.0D;

		double NetworkPacketsIn = -5.0D;
		double NetworkPacketsOut = -5.0D;

		double EBSReadOps = -5.0D;
		double EBSWriteOps = -5.0D;
		double EBSReadBytes = -5.0D;
		double EBSWriteBytes = -5.0D;
		double EBSIOBalance = -5.0D;
		double EBSByteBalance = -5.0D;

		Enumeration mKey = h1.keys();
		while (mKey.hasMoreElements()) {
			double value = -5.0D;
			String metricName = (String) mKey.nextElement();
			if (metricName == null) {
				continue;
			}

			Double o = (Double) h1.get(metricName);

			if (o != null) {
				value = o.doubleValue();
			}

			if (value < 0.0D) {
				continue;
			}

			if (metricName.equalsIgnoreCase("CPUUtilization")) {

				CPUUtilization = value;
			} else if (metricName.equalsIgnoreCase("CPUCreditUsage")) {

				CPUCreditUsage = value;
			} else if (metricName.equalsIgnoreCase("CPUCreditBalance")) {

				CPUCreditBalance = value;
			} else if (metricName.equalsIgnoreCase("NetworkIn")) {
				if (value >= 0) {
					// Byte counts are divided by 60 and then by 1024: 614400 becomes 10240 after
					// the first step and 10.0 after the second.
					NetworkIn = (value / 60.0) / 1024;
				}

			}

			else if (metricName.equalsIgnoreCase("NetworkOut")) {
				if (value >= 0) {
					NetworkOut = (value / 60.0) / 1024;
				}

			} else if (metricName.equalsIgnoreCase("DiskReadBytes")) {
				if (value >= 0) {
					DiskReadBytes = (value / 60.0) / 1024;
				}

			} else if (metricName.equalsIgnoreCase("DiskWriteBytes")) {
				if (value >= 0) {
					DiskWriteBytes = (value / 60.0) / 1024;
				}

			} else if (metricName.equalsIgnoreCase("DiskReadOps")) {
				if (value >= 0) {
					// Operation counts are divided by 60 only: 1200 becomes 20.0.
					DiskReadOps = value / 60.0;
				}

			} else if (metricName.equalsIgnoreCase("DiskWriteOps")) {
				if (value >= 0) {
					DiskWriteOps = value / 60.0;
				}

			} else if (metricName.equalsIgnoreCase("NetworkPacketsIn")) {

				// Packet counts, like the credit and balance figures, pass through unchanged.
				NetworkPacketsIn = value;
			} else if (metricName.equalsIgnoreCase("NetworkPacketsOut")) {

				NetworkPacketsOut = value;
			} else if (metricName.equalsIgnoreCase("EBSReadOps")) {

				if (value >= 0) {
					EBSReadOps = value / 60.0;
				}

			} else if (metricName.equalsIgnoreCase("EBSWriteOps")) {

				if (value >= 0) {
					EBSWriteOps = value / 60.0;
				}

			} else if (metricName.equalsIgnoreCase("EBSReadBytes")) {

				if (value >= 0) {
					// EBS byte counts are divided by 1024 only, with no division by 60: 2048
					// becomes 2.0.
					EBSReadBytes = value / 1024;
				}
			} else if (metricName.equalsIgnoreCase("EBSWriteBytes")) {

				if (value >= 0) {
					EBSWriteBytes = value / 1024;

				}

			} else if (metricName.equalsIgnoreCase("EBSIOBalance%")) {

				EBSIOBalance = value;
			} else if (metricName.equalsIgnoreCase("EBSByteBalance%")) {

				EBSByteBalance = value;
			}
		}

		double totalOps = -5.0D;
		// A side still at -5 is ignored: read 2.0 and write -5 give 2.0, and when both are missing
		// the first else branch copies the -5 through.
		if ((DiskReadOps >= 0) && (DiskWriteOps >= 0)) {
			totalOps = DiskReadOps + DiskWriteOps;
		} else if (DiskReadOps < 0) {
			totalOps = DiskWriteOps;
		} else if (DiskWriteOps < 0) {
			totalOps = DiskReadOps;
		}

		double totalBytes = -5.0D;
		if ((DiskReadBytes >= 0) && (DiskWriteBytes >= 0)) {
			totalBytes = DiskReadBytes + DiskWriteBytes;
		} else if (DiskReadBytes < 0) {
			totalBytes = DiskWriteBytes;
		} else if (DiskWriteBytes < 0) {
			totalBytes = DiskReadBytes;
		}

		double networkBytes = -5.0D;
		if ((NetworkIn >= 0) && (NetworkOut >= 0)) {

			networkBytes = NetworkIn + NetworkOut;
		} else if (NetworkIn < 0) {
			networkBytes = NetworkOut;
		} else if (NetworkOut < 0) {
			networkBytes = NetworkIn;
		}

		// The CPU figures were summed over the instances of this type, so dividing by the running
		// count gives a mean per instance: 150 over 3 running gives 50. With one or no running
		// instance the sum is kept as it is, and the other metrics stay summed.
		if (totRunIns > 1) {

			if (CPUCreditBalance >= 0) {
				CPUCreditBalance = CPUCreditBalance / totRunIns;
			}

			if (CPUCreditUsage >= 0) {
				CPUCreditUsage = CPUCreditUsage / totRunIns;
			}

			if (CPUUtilization >= 0) {
				CPUUtilization = CPUUtilization / totRunIns;
			}
		}

		data.add(new Double(CPUCreditBalance));

		data.add(new Double(CPUCreditUsage));
		data.add(new Double(CPUUtilization));

		data.add(new Double(DiskReadBytes));
		data.add(new Double(DiskReadOps));
		data.add(new Double(DiskWriteBytes));
		data.add(new Double(DiskWriteOps));

		data.add(new Double(NetworkIn));
		data.add(new Double(NetworkOut));
		data.add(new Double(NetworkPacketsIn));
		data.add(new Double(NetworkPacketsOut));

		data.add(new Double(totalOps));
		data.add(new Double(totalBytes));
		data.add(new Double(networkBytes));

		// slots 14-16 are filled with the instance counts by the caller
		data.add(new Double(-5.0D));
		data.add(new Double(-5.0D));
		data.add(new Double(-5.0D));

		// Slots 17 to 22 hold the EBS figures after the three count slots.
		data.add(new Double(EBSReadOps));
		data.add(new Double(EBSWriteOps));
		data.add(new Double(EBSReadBytes));
		data.add(new Double(EBSWriteBytes));
		data.add(new Double(EBSIOBalance));
		data.add(new Double(EBSByteBalance));
		return data;
	}

	/**
	 * Returns region to instance id to a list holding only the instance type, for the regions and
	 * instances that pass the exclusion lists, and fills ht_instType with per-type counts as a
	 * side effect. The input maps each region to a list of CloudInstances; null or empty input
	 * returns null.
	 */
	@SuppressWarnings("rawtypes")
	public Hashtable getInstanceIdAndState(Hashtable htInstancesData) {

		if ((htInstancesData != null) && (htInstancesData.size() != 0)) {
			ArrayList excldRegions = null;
			ArrayList excldInstances = null;
			if (cInfo != null) {
				excldRegions = this.cInfo.getExcludeRegion();
				excldInstances = this.cInfo.getExcludedInstances();
			}
			// Despite its name, rExcld true means the region is kept; it turns false only when a
			// pattern from the exclusion list matches, both sides lowercased.
			boolean rExcld = true;
			Hashtable iList = new Hashtable();
			try {
				Enumeration regions = htInstancesData.keys();

				while (regions.hasMoreElements()) {

					String region = (String) regions.nextElement();

					Hashtable instanceType = new Hashtable();
					if ((excldRegions != null) && (excldRegions.size() > 0)) {
						rExcld = true;
						for (int ind = 0; ind < excldRegions.size(); ind++) {
							String regionName = (String) excldRegions.get(ind);
							if (regionName == null) {
								continue;
							}

							if (isPaternMatch(region.toLowerCase(), regionName.toLowerCase())) {
								rExcld = false;
								break;
							}
						}
					}

					if (!rExcld) {
						continue;
					}

					ArrayList insData = (ArrayList) htInstancesData.get(region);
					Hashtable instancesIdState = new Hashtable();
					// Likewise excld true means the instance is kept; it is reset for each
					// instance while the exclusion list is non-empty.
					boolean excld = true;
					ArrayList instances = new ArrayList();
					if (insData != null) {
						for (int i = 0; i < insData.size(); i++) {

							CloudInstances ins = (CloudInstances) insData.get(i);
							String instanceId = ins.getInstanceId();
							String state = ins.getInstanceState();

							if ((excldInstances != null) && (excldInstances.size() > 0)) {
								excld = true;
								int size = excldInstances.size();
								for (int ind = 0; ind < size; ind++) {
									String excldIns = (String) excldInstances.get(ind);
									if (excldIns == null) {
										continue;
									}

									if (isPatternMatch(instanceId, excldIns)) {
										excld = false;
										break;
									}

								}

							}

							if (excld) {

								String insName = "-";
								Hashtable insTags = ins.getTagKeyPairValue();
								if ((insTags != null) && (insTags.containsKey("Name"))) {
									insName = (String) insTags.get("Name");
								}

								// Only 1.0 for running changes the running count; the other codes,
								// and -5 for a null or unknown state, count toward the total
								// alone.
								double stateValue = -5.0D;
								if (state != null) {
									if (state.equalsIgnoreCase("running")) {
										stateValue = 1.0D;
									} else

									if (state.equalsIgnoreCase("pending")) {
										stateValue = 2.0;
									} else if (state.equalsIgnoreCase("terminated")) {
										stateValue = 3.0;
									} else if (state.equalsIgnoreCase("shutting-down")) {
										stateValue = 4.0;
									} else if (state.equalsIgnoreCase("stopping")) {
										stateValue = 5.0;
									} else if (state.equalsIgnoreCase("stopped")) {
										stateValue = 0.0;
									}

								}

								String insKey = "";

								ArrayList arrStr = ins.getEBSVolumeForEC2();
								int eLen = arrStr.size();

								if ((insName != null) && (!insName.equalsIgnoreCase("-")) && (insName.length() > 0)) {
									insKey = region + ":" + insName + ":" + instanceId;
								} else {
									insKey = region + ":" + instanceId;
								}

								String type = ins.getInstanceType();
								// Updates the per-region type table that is stored into
								// ht_instType below.
								countInstances(type, instanceType, stateValue);
								ArrayList typenName = new ArrayList();
								typenName.add(type);

								// Only the type is stored, which computeMeasures reads back as
								// element 0.
								instancesIdState.put(instanceId, typenName);
							}
						}
					}

					// Each region that is kept gets an entry even with no kept instances, so its
					// type table may be empty.
					ht_instType.put(region, instanceType);

					iList.put(region, instancesIdState);

				}

			} catch (Exception ex) {
				// Any exception stops the scan, and the regions finished before it are still
				// returned.
				System.out.println(
						reportingName + " [AWSAmazonInsTpeTest] exception occured in getInstanceIdAndState method");
				ex.printStackTrace();
			}

			return iList;
		}

		return null;
	}

	/**
	 * Keeps a per-type list of total and running counts, updated in place: three instances of one
	 * type in states running, stopped and running end as 3.0 and 2.0. A null type falls to the
	 * else branch, where Hashtable.put throws NullPointerException, caught in
	 * getInstanceIdAndState.
	 */
	@SuppressWarnings({ "unchecked" })
	private void countInstances(String type, Hashtable instanceType, double state) {

		if ((type != null) && (instanceType != null) && (instanceType.containsKey(type))) {
			ArrayList totExec = (ArrayList) instanceType.get(type);
			double totIns = ((Double) totExec.get(0)).doubleValue();
			double runningIns = ((Double) totExec.get(1)).doubleValue();

			if (state == 1.0D) {
				runningIns += 1.0D;
			}

			totExec.set(0, new Double(totIns + 1.0D));
			totExec.set(1, new Double(runningIns));
			instanceType.put(type, totExec);
		} else {
			ArrayList al = new ArrayList();
			al.add(new Double(1.0D));
			if (state == 1.0D) {
				al.add(new Double(1.0D));
			} else {
				al.add(new Double(0.0D));
			}

			instanceType.put(type, al);
		}

	}

	/**
	 * Runs a single collection pass with the command-line arguments handed to the base class.
	 */
	public static void main(String[] args) {
		AWSAmazonInsTpeTest aws = new AWSAmazonInsTpeTest(args);
		aws.computeMeasures(new Hashtable());

	}

}
