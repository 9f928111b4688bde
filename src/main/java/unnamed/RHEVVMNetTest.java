/*
 * Turns network data for the virtual machines of one monitored host into four measures per
 * "vmName:nicName" key, which are reported through addNewMeasure. computeMeasures first calls
 * collectMeasures and then reads measureHashTable in one of two forms: a JSON string, handled by
 * parsingJsonVMsValues, or nested lists of hashtables for VMs, their NICs and each NIC's
 * statistics. Error counters are turned into deltas against earlier totals kept in two static
 * tables that every instance shares. In the JSON path, byte totals are also kept per instance in
 * prevNetworkMetricsHash and become MB rates. A negative timeSinceLastTest marks a baseline run:
 * stored totals are seeded, and the deltas come out as -1 for errors and -5 for rates.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVVMNetTest extends RHEVHyperVTestBase {
	/**
	 * Bytes per MB (2^20). The JSON path divides byte deltas by this and then by
	 * timeSinceLastTest, so 2097152 bytes over 2 gives 1.0.
	 */
	private static double convertMB = 1048576.000000;
	/**
	 * Static map from "vmName:nicName" to the last cumulative transmit error total. Both parsing
	 * paths and all instances in the JVM share it.
	 */
	private static Hashtable prevErrTransTable = new Hashtable();
	/**
	 * Same as the transmit table, but for cumulative receive error totals.
	 */
	private static Hashtable prevErrRecivTable = new Hashtable();
	/**
	 * Per-instance map from "vmName:nicName" to a two-element list: receive total at index 0 and
	 * transmit total at index 1. Only the JSON path uses it, to compute byte rates.
	 */
	private Hashtable prevNetworkMetricsHash = new Hashtable();

	public RHEVVMNetTest(String[] args) {
		super(args);
		// Four measures, one for each of the four values in every list passed to addNewMeasure.
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		// Stays false when rhevMgrVersionHash is null or empty, so the list-based path below is
		// used.
		boolean isJsonTrue = false;
		double bytesInPerSec = -5.0;
		double bytesOutPerSec = -5.0;
		double packetsInPerSec = -5.0;
		double packetsOutPerSec = -5.0;
		try {
			if (rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0) {
				// If the map is non-empty but has no entry for reportingName, the null result
				// fails on unboxing. The outer catch then logs it and the run ends.
				isJsonTrue = ((Boolean)rhevMgrVersionHash.get((Object)this.reportingName)).booleanValue();
			}
			// Fills measureHashTable, so it must run before any lookup below.
			this.collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("VMsOutput:" + this.reportingName)) {
				return;
			}
			if (isJsonTrue) {
				String cmdOutput = (String)measureHashTable.get((Object)("VMsOutput:" + this.reportingName));
				if (isDebugOn) {
					System.out.println("[RHEVVMNetTest] [" + this.reportingName + "]  cmdOutput ==> " + cmdOutput);
				}
				Hashtable measureHash = parsingJsonVMsValues(cmdOutput);
				if (isDebugOn) {
					System.out.println("[RHEVVMNetTest] [" + this.reportingName + "]  measureHash ==> " + measureHash);
				}
				if (measureHash == null || measureHash.size() == 0) {
					System.out.println("[RHEVVMNetTest] [" + this.reportingName + "] measureHash is empty so it will return : ");
				} else {
					Enumeration keys = measureHash.keys();
					while (keys.hasMoreElements()) {
						String key = (String)keys.nextElement();
						// Keys that are blank, or whose lists hold fewer than four values, are
						// skipped, so the measure count set in the constructor always holds.
						if (key == null || key.trim().length() == 0) continue;
						ArrayList measureList = (ArrayList)measureHash.get((Object)key);
						if (measureList == null || measureList.size() < 4) continue;
						if (isDebugOn) {
							System.out.println("[RHEVVMNetTest] [" + this.reportingName + "] info : " + key + " measureList ==> " + measureList);
						}
						this.addNewMeasure(key, measureList);
					}
				}
			} else {
				// In this form the entry is a list of lists, and each inner element is a VM
				// hashtable that carries "vm:name".
				ArrayList vmOutput = (ArrayList)measureHashTable.get((Object)("VMsOutput:" + this.reportingName));
				if (vmOutput == null || vmOutput.size() == 0) {
					return;
				}
				int tSize = vmOutput.size();
				for (int i = 0; i < tSize; i++) {
					ArrayList vmSubList = (ArrayList)vmOutput.get(i);
					if (vmSubList == null || vmSubList.size() == 0) continue;
					int subListCount = vmSubList.size();
					for (int j = 0; j < subListCount; j++) {
						Hashtable vmHash = (Hashtable)vmSubList.get(j);
						if (vmHash == null || vmHash.size() == 0) continue;
						String vmName = (String)vmHash.get((Object)"vm:name");
						// NIC lists are stored under "vmName:VmNicsOut:reportingName". If the name
						// is missing, String.valueOf produces the text "null" in the key.
						ArrayList vmNics = (ArrayList)measureHashTable.get((Object)(String.valueOf(vmName) + ":" + "VmNicsOut:" + this.reportingName));
						if (vmNics == null || vmNics.size() == 0) continue;
						int nicsCount = vmNics.size();
						for (int c = 0; c < nicsCount; c++) {
							Hashtable nicHash = (Hashtable)vmNics.get(c);
							if (nicHash == null || nicHash.size() == 0) continue;
							String nicName = (String)nicHash.get((Object)"nic:name");
							if (nicName != null && nicName.length() != 0) {
								nicName = nicName.trim();
								// Statistics for one NIC are stored under
								// "vmName:nicName:VmNicsStatisticsOut:reportingName", using the
								// trimmed NIC name.
								ArrayList nicsStatisticsOutput = (ArrayList)measureHashTable.get((Object)(String.valueOf(vmName) + ":" + nicName + ":" + "VmNicsStatisticsOut:" + this.reportingName));
								if (isDebugOn) {
									System.out.println("[RHEVVMNetTest] reportingName [ " + this.reportingName + "] nicsStatisticsOutput " + "for ->[" + vmName + ":" + nicName + "] out -->" + nicsStatisticsOutput);
								}
								if (nicsStatisticsOutput == null || nicsStatisticsOutput.size() == 0) continue;
								int count = nicsStatisticsOutput.size();
								// Every value defaults to 0.0, so a statistic that is missing or
								// blank is reported as 0.
								double net_recie = 0.0;
								double net_trans = 0.0;
								double prev_err_recie = 0.0;
								double prev_err_trans = 0.0;
								double current_err_trans = 0.0;
								double current_err_rec = 0.0;
								for (int n = 0; n < count; n++) {
									Hashtable statistic = (Hashtable)nicsStatisticsOutput.get(n);
									if (statistic == null || statistic.size() == 0) continue;
									String statisticName = (String)statistic.get((Object)"statistic:name");
									if (statisticName == null || statisticName.trim().length() == 0) continue;
									// This path reports the data.current.* values as they are,
									// without computing rates. The JSON path reads data.total.*
									// instead and derives MB rates.
									if (statisticName.equalsIgnoreCase("data.current.tx")) {
										String statistic_value_datum = (String)statistic.get((Object)"value:datum");
										if (statistic_value_datum != null && statistic_value_datum.trim().length() > 0) {
											statistic_value_datum = statistic_value_datum.trim();
											try {
												// A datum that cannot be parsed is reported as 0.0
												// rather than dropping the NIC.
												net_trans = Double.parseDouble(statistic_value_datum);
											}
											catch (Exception e) {
												net_trans = 0.0;
											}
										}
									} else if (statisticName.equalsIgnoreCase("data.current.rx")) {
										String statistic_value_datum = (String)statistic.get((Object)"value:datum");
										if (statistic_value_datum != null && statistic_value_datum.trim().length() > 0) {
											statistic_value_datum = statistic_value_datum.trim();
											try {
												net_recie = Double.parseDouble(statistic_value_datum);
											}
											catch (Exception e) {
												net_recie = 0.0;
											}
										}
									} else if (statisticName.equalsIgnoreCase("errors.total.tx")) {
										String statistic_value_datum = (String)statistic.get((Object)"value:datum");
										if (statistic_value_datum != null && statistic_value_datum.trim().length() > 0) {
											statistic_value_datum = statistic_value_datum.trim();
											try {
												current_err_trans = Double.parseDouble(statistic_value_datum);
											}
											catch (Exception e) {
												current_err_trans = 0.0;
											}
										}
									} else if (statisticName.equalsIgnoreCase("errors.total.rx")) {
										String statistic_value_datum = (String)statistic.get((Object)"value:datum");
										if (statistic_value_datum != null && statistic_value_datum.trim().length() > 0) {
											statistic_value_datum = statistic_value_datum.trim();
											try {
												current_err_rec = Double.parseDouble(statistic_value_datum);
											}
											catch (Exception e) {
												current_err_rec = 0.0;
											}
										}
									}
								}
								if (isDebugOn) {
									System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + vmName + ":" + nicName + "] " + "net_trans -->" + net_trans);
									System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + vmName + ":" + nicName + "] " + "net_recie -->" + net_recie);
									System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + vmName + ":" + nicName + "] " + "current_err_trans -->" + current_err_trans);
									System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + vmName + ":" + nicName + "] " + "current_err_rec -->" + current_err_rec);
								}
								// Baseline run: store the current error totals and report -1,
								// because there is no earlier total to subtract.
								if (timeSinceLastTest < 0.0) {
									prevErrTransTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_trans));
									prevErrRecivTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_rec));
									prev_err_trans = -1.0;
									prev_err_recie = -1.0;
								} else {
									// The first time a key is seen outside a baseline run, it is
									// seeded the same way and reports -1.
									if (!prevErrTransTable.containsKey((Object)(String.valueOf(vmName) + ":" + nicName))) {
										prevErrTransTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_trans));
										prev_err_trans = -1.0;
									} else {
										prev_err_trans = (Double)prevErrTransTable.get((Object)(String.valueOf(vmName) + ":" + nicName));
										// A total that went down (for example after a counter
										// reset) is re-seeded and reports -1. With 10 stored and 4
										// current, 4 is stored and -1 is reported; if the next run
										// reads 7, it reports 3.
										if (prev_err_trans > current_err_trans) {
											prevErrTransTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_trans));
											prev_err_trans = -1.0;
										} else {
											// Normal case: with 10 stored and 13 current, the
											// delta is 3 and 13 is stored for the next run.
											prev_err_trans = current_err_trans - prev_err_trans;
											prevErrTransTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_trans));
										}
									}
									// Receive errors follow the same seed, reset and delta rules
									// as the transmit errors above.
									if (!prevErrRecivTable.containsKey((Object)(String.valueOf(vmName) + ":" + nicName))) {
										prevErrRecivTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_rec));
										prev_err_recie = -1.0;
									} else {
										prev_err_recie = (Double)prevErrRecivTable.get((Object)(String.valueOf(vmName) + ":" + nicName));
										if (prev_err_recie > current_err_rec) {
											prevErrRecivTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_rec));
											prev_err_recie = -1.0;
										} else {
											prev_err_recie = current_err_rec - prev_err_recie;
											prevErrRecivTable.put((Object)(String.valueOf(vmName) + ":" + nicName), (Object)new Double(current_err_rec));
										}
									}
								}
								// Order is current tx, current rx, tx error delta, rx error delta.
								ArrayList values = new ArrayList();
								values.add((Object)new Double(net_trans));
								values.add((Object)new Double(net_recie));
								values.add((Object)new Double(prev_err_trans));
								values.add((Object)new Double(prev_err_recie));
								this.addNewMeasure(String.valueOf(vmName) + ":" + nicName, values);
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception ends the whole run and is logged against this.entity. Measures already
			// added for earlier NICs remain.
			String str = EgInstallInfo.getStackTraceAsString((Throwable)e);
			logToErrorFile(this.entity, "Error", str);
		}
	}

	/**
	 * Walks vm[].nics.nic[].statistics.statistic[] and reads values.value[0].datum for each
	 * statistic. It returns a map from "vmName:nicName" to [MB out rate, MB in rate, tx error
	 * delta, rx error delta]. An empty map comes back when the JSON fails to parse, has no "vm"
	 * member, or has an empty array. Any other exception is printed, and the entries gathered up
	 * to that point are returned. As it runs, it updates the static error tables and
	 * prevNetworkMetricsHash.
	 */
	private Hashtable parsingJsonVMsValues(String jsonVMsOutput) {
		Hashtable measureHash = new Hashtable();
		try {
			JsonObject jsonObject = getParsedJsonObject(jsonVMsOutput);
			if (jsonObject == null) {
				return measureHash;
			}
			if (!jsonObject.has("vm")) {
				return measureHash;
			}
			JsonArray vmArray = (JsonArray)jsonObject.get("vm");
			if (vmArray == null || vmArray.size() == 0) {
				return measureHash;
			}
			int i = 0;
			int size = vmArray.size();
			while (i < size) {
				String vmName = "";
				JsonObject vmObject = (JsonObject)vmArray.get(i);
				if (vmObject.has("name")) {
					// Gson's toString on a string element includes the surrounding quotes, which
					// are removed here, so "\"vm1\"" becomes vm1.
					String vm_name = vmObject.get("name").toString();
					vm_name = replace(vm_name, "\"", "");
					vmName = vm_name;
				}
				if (vmObject.has("nics")) {
					JsonObject nicsObject = (JsonObject)vmObject.get("nics");
					if (nicsObject.has("nic")) {
						JsonArray nicArray = (JsonArray)nicsObject.get("nic");
						if (nicArray == null || nicArray.size() == 0) {
							// A VM whose nic array is empty produces no entries.
							++i;
							continue;
						}
						int j = 0;
						int nicArraySize = nicArray.size();
						while (j < nicArraySize) {
							String nicName = "";
							double net_trans = 0.0;
							double net_recie = 0.0;
							double total_tx = 0.0;
							double total_rx = 0.0;
							double errors_tx = 0.0;
							double errors_rx = 0.0;
							double bytesInPerSec = -5.0;
							double bytesOutPerSec = -5.0;
							double prev_err_trans = 0.0;
							double prev_err_recv = 0.0;
							JsonObject nicObject = (JsonObject)nicArray.get(j);
							if (nicObject.has("name")) {
								String nic_name = nicObject.get("name").toString();
								nic_name = replace(nic_name, "\"", "");
								nicName = nic_name;
							}
							// NICs without a name are skipped, so no key is built from a blank NIC
							// name.
							if (nicName == null || nicName.trim().length() == 0) {
								++j;
								continue;
							}
							nicName = nicName.trim();
							if (nicObject.has("statistics")) {
								JsonObject statisticsObject = (JsonObject)nicObject.get("statistics");
								if (statisticsObject.has("statistic")) {
									JsonArray statisticArray = (JsonArray)statisticsObject.get("statistic");
									// A NIC with an empty statistic array is skipped before any
									// stored totals are touched.
									if (statisticArray == null || statisticArray.size() == 0) {
										++j;
										continue;
									}
									int k = 0;
									int statisticArraySize = statisticArray.size();
									while (k < statisticArraySize) {
										String name = "";
										double statisticValue = 0.0;
										JsonObject statisticObject = (JsonObject)statisticArray.get(k);
										if (statisticObject.has("name")) {
											String statistic_name = statisticObject.get("name").toString();
											statistic_name = replace(statistic_name, "\"", "");
											name = statistic_name;
										}
										// Unnamed statistics are ignored.
										if (name == null || name.trim().length() == 0) {
											++k;
											continue;
										}
										name = name.trim();
										if (statisticObject.has("values")) {
											JsonObject valuesObject = (JsonObject)statisticObject.get("values");
											if (valuesObject.has("value")) {
												JsonArray valueArray = (JsonArray)valuesObject.get("value");
												if (valueArray != null && valueArray.size() > 0) {
													// Only the first sample in the value array is read.
													JsonObject valueObject = (JsonObject)valueArray.get(0);
													if (valueObject.has("datum")) {
														String value = valueObject.get("datum").toString();
														value = replace(value, "\"", "");
														if (value != null) {
															// A datum that cannot be parsed throws here. The
															// outer catch stops the whole walk, so later VMs and
															// NICs are missing from the result.
															statisticValue = Double.parseDouble(value.trim());
														}
													}
												}
											}
										}
										// If a statistic name repeats, the last matching entry
										// wins.
										if (name.equalsIgnoreCase("data.total.tx")) {
											net_trans = statisticValue;
										}
										if (name.equalsIgnoreCase("data.total.rx")) {
											net_recie = statisticValue;
										}
										if (name.equalsIgnoreCase("errors.total.tx")) {
											errors_tx = statisticValue;
										}
										if (name.equalsIgnoreCase("errors.total.rx")) {
											errors_rx = statisticValue;
										}
										++k;
									}
									String key = String.valueOf(vmName) + ":" + nicName;
									if (isDebugOn) {
										System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + key + "] " + "net_trans -->" + net_trans);
										System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + key + "] " + "net_recie -->" + net_recie);
										System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + key + "] " + "current_err_trans -->" + errors_tx);
										System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] " + "for ->[" + key + "] " + "current_err_rec -->" + errors_rx);
									}
									// Error deltas follow the same rules as the list path: -1 on
									// baseline, on first sight of a key, or when a total drops;
									// otherwise current minus stored.
									if (timeSinceLastTest < 0.0) {
										prevErrTransTable.put((Object)key, (Object)new Double(errors_tx));
										prevErrRecivTable.put((Object)key, (Object)new Double(errors_rx));
										prev_err_trans = -1.0;
										prev_err_recv = -1.0;
									} else {
										if (!prevErrTransTable.containsKey((Object)key)) {
											prevErrTransTable.put((Object)key, (Object)new Double(errors_tx));
											prev_err_trans = -1.0;
										} else {
											prev_err_trans = (Double)prevErrTransTable.get((Object)key);
											if (prev_err_trans > errors_tx) {
												prevErrTransTable.put((Object)key, (Object)new Double(errors_tx));
												prev_err_trans = -1.0;
											} else {
												prev_err_trans = errors_tx - prev_err_trans;
												prevErrTransTable.put((Object)key, (Object)new Double(errors_tx));
											}
										}
										if (!prevErrRecivTable.containsKey((Object)key)) {
											prevErrRecivTable.put((Object)key, (Object)new Double(errors_rx));
											prev_err_recv = -1.0;
										} else {
											prev_err_recv = (Double)prevErrRecivTable.get((Object)key);
											if (prev_err_recv > errors_rx) {
												prevErrRecivTable.put((Object)key, (Object)new Double(errors_rx));
												prev_err_recv = -1.0;
											} else {
												prev_err_recv = errors_rx - prev_err_recv;
												prevErrRecivTable.put((Object)key, (Object)new Double(errors_rx));
											}
										}
									}
									// Baseline run: remember receive and transmit byte totals and
									// report -5 for both rates.
									if (timeSinceLastTest < 0.0) {
										ArrayList metrics = new ArrayList();
										metrics.add((Object)new Double(net_recie));
										metrics.add((Object)new Double(net_trans));
										this.prevNetworkMetricsHash.put((Object)key, (Object)metrics);
										bytesInPerSec = -5.0;
										bytesOutPerSec = -5.0;
									} else if (this.prevNetworkMetricsHash != null && this.prevNetworkMetricsHash.containsKey((Object)key)) {
										double prevRecie = 0.0;
										double prevTrans = 0.0;
										ArrayList prevMetrics = (ArrayList)this.prevNetworkMetricsHash.get((Object)key);
										// If the stored list is too short, the previous totals
										// default to 0.
										if (prevMetrics != null && prevMetrics.size() >= 2) {
											Double rec = (Double)prevMetrics.get(0);
											Double trans = (Double)prevMetrics.get(1);
											prevRecie = rec;
											prevTrans = trans;
										}
										// Example: with a previous total of 1048576, a current
										// total of 3145728 and timeSinceLastTest of 2, the rate is
										// 2097152 / 1048576 / 2 = 1.0.
										if (net_recie > prevRecie) {
											bytesInPerSec = net_recie - prevRecie;
											if (bytesInPerSec > 0.0) {
												bytesInPerSec = bytesInPerSec / convertMB / timeSinceLastTest;
											}
										} else {
											// A total that is equal or lower leaves the rate at -5
											// and stores -5 in place of that total.
											net_recie = -5.0;
										}
										if (net_trans > prevTrans) {
											bytesOutPerSec = net_trans - prevTrans;
											if (bytesOutPerSec > 0.0) {
												bytesOutPerSec = bytesOutPerSec / convertMB / timeSinceLastTest;
											}
										} else {
											net_trans = -5.0;
										}
										ArrayList metrics = new ArrayList();
										metrics.add((Object)new Double(net_recie));
										metrics.add((Object)new Double(net_trans));
										// Replaces the stored totals, so the next run's deltas are
										// measured from this run.
										this.prevNetworkMetricsHash.put((Object)key, (Object)metrics);
									}
									ArrayList values = new ArrayList();
									// Outgoing rate comes first and incoming second, the reverse
									// of the order in prevNetworkMetricsHash.
									values.add((Object)new Double(bytesOutPerSec));
									values.add((Object)new Double(bytesInPerSec));
									values.add((Object)new Double(prev_err_trans));
									values.add((Object)new Double(prev_err_recv));
									measureHash.put((Object)key, (Object)values);
								}
							}
							// The NIC index advances here for NICs that have no statistics member,
							// and for those that were processed.
							++j;
						}
					}
				}
				++i;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return measureHash;
	}

	/**
	 * Builds an instance from the command-line arguments and runs a single computeMeasures pass
	 * with an empty table.
	 */
	public static void main(String[] args) {
		RHEVVMNetTest Nc = new RHEVVMNetTest(args);
		Hashtable htab = new Hashtable();
		Nc.computeMeasures(htab);
	}
}
