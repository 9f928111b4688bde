/*
 * Turns the Redis "Replication" metrics into measure lists and tracks whether the node's role
 * matches the expected one. computeMeasures fetches and parses the command output.
 * getRedisMeasureForReplication then maps each listed metric to a slot through the name and index
 * tables, which are read again when getModifiedTime advances. Role strings become numeric codes,
 * and some counters are reported as the change from a stored earlier reading. After each node-type
 * section, the current role is compared with redisInfo.getRedisRole() and with the role seen on
 * the previous pass, and these earlier readings and roles live in instance fields, so results
 * depend on earlier calls to the same instance.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisReplicaTest extends RedisBase {

	private static final String REDIS_REPLICATION_COMMAND = "Replication";
	private static final String indexSubject = "REDIS_REPLICATION_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_REPLICATION_MEASURE";
	/**
	 * Static and shared by every instance; any constructor or reload replaces them for all
	 * instances.
	 */
	private static Hashtable measureIndexTable = new Hashtable<>();
	private static Hashtable measureNameTable = new Hashtable<>();
	private static ArrayList redisNameList = new ArrayList<>();
	private long lastModifiedTime = 0;
	private static final boolean isInfoBased = false;

	/**
	 * Stored earlier readings used to turn raw counters into differences; all start at 0, so the
	 * first difference equals the raw value.
	 */
	private double previousMastRepOffset = 0D;
	private double previousSlavRepOffset = 0D;
	private double previousRepBacklogSize = 0D;
	private double previousRepBacklogFirByteOff = 0D;
	private double previousRepBacklogHistLen = 0D;
	/**
	 * Starts at -5 and keeps its last value on any pass where the role comparison is skipped, so
	 * slot 15 repeats the previous result on such a pass.
	 */
	private double roleChanged = -5D;
	/**
	 * Role seen on the last processed node type. "None" means there was no earlier pass, which
	 * suppresses the role-change message.
	 */
	private String previousRole = "None";
	/**
	 * Holds the latest role-transition message. It is overwritten only on a new transition and
	 * never cleared, so it keeps describing the last transition.
	 */
	public String roleStatus = "";
	/**
	 * Only logged here; nothing in this class assigns it beyond its initial 0.
	 */
	public long runtime=0;


	public RedisReplicaTest(String[] args) {
		super(args);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisReplicationTest ...", logPrefix);

			setMeasureCount(measureCount);

			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisReplicationTest initialized successfully", logPrefix);
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisReplicationTest", logPrefix, e);
		}
	}

	/**
	 * Does not read its argument; null or empty "Replication" output publishes the
	 * finalMeasures(measureCount) list as it is.
	 */
	@Override
	public void computeMeasures(Hashtable metricObject) {

		try {
			logger.debug("{} - {}", logPrefix, testStart);

			String metrics = getMetrics(REDIS_REPLICATION_COMMAND);

			if (metrics != null && metrics.length() > 0) {
				Hashtable metricDetails = parseMetrics(metrics, isInfoBased);
				getRedisMeasureForReplication(metricDetails);
			} else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info("{} Redis Client Details is null or empty, hence sending -5 values for all measures ",
						logPrefix);
			}
		} catch (Exception e) {
			logger.warn("{} Exception occured in computeMeasures method", logPrefix, e);
		} finally {
			logger.debug("{} - {}", logPrefix, testEnd);
		}
	}

	public void getRedisMeasureForReplication(Hashtable metricObject) {

		if (metricObject != null && metricObject.size() != 0) {
			try {

				long modifiedTime = getModifiedTime();
				// Reloads only when the modification time is later than the last one recorded, and
				// then stores the new time.
				if (modifiedTime - lastModifiedTime > 0) {
					
					updateINIFileObject();
					measureIndexTable = getIndexTable(indexSubject);
					measureNameTable = getNameTable(nameSubject);
					redisNameList = getNameList(nameSubject);
					lastModifiedTime = modifiedTime;
				}

				logger.debug("{} metricObject : {}", logPrefix, metricObject);
				logger.debug("{} measureIndexTable : {}", logPrefix, measureIndexTable);
				logger.debug("{} measureNameTable  : {}", logPrefix, measureNameTable);
				logger.debug("{} measureCount : {}, redisNameList     : {}",
						new Object[] { logPrefix, measureCount, redisNameList });

				// One list is shared by all node types in the loop, so later sections publish it
				// with earlier slots still set.
				ArrayList measure = finalMeasures(measureCount);

				int index;
				for (Iterator eval = (Iterator) metricObject.keys(); eval.hasNext();) {

					String nodeType = (String) eval.next();
					Hashtable testTable = null;
					try {
						testTable = (Hashtable) metricObject.get(nodeType);
						logger.debug("{} [getRedisMeasureForReplication] The Metric key and value table is : {}",
								logPrefix, testTable);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisMeasureForReplication] Exception occured while fetching the values from testTable {}",
								logPrefix, e);
					}

					// Stays "none" unless a role string is seen, and "none" later disables the
					// expected-role check for this section.
					String currentRole = "none";

					if (testTable != null && testTable.size() > 0) {

						for (Iterator metricEnum = (Iterator) testTable.keys(); metricEnum.hasNext();) {
							String metricKey = (String) metricEnum.next();
							Object value = null;
							try {
								value = testTable.get(metricKey);
							} catch (Exception e) {
								logger.warn(
										"{} [getRedisMeasureForReplication] Exception occured while getting fetching the values from metricTable {}",
										logPrefix, e);
							}

							if (redisNameList.contains(metricKey)) {
								String key = (String) measureNameTable.get(metricKey);
								// A listed name missing from either table throws here, outside the
								// inner try. The value.toString() calls on the next lines are also
								// outside it, so a failure ends the method through the outer
								// catch.
								index = Integer.parseInt(measureIndexTable.get(key).toString());
								double measureValue = 0.0D;

								// Role strings are matched case-insensitively before any numeric
								// parsing. In whatever slot they appear, master gives 1, slave 2
								// and sentinel 3, and the role is remembered for the comparison
								// below.
								if (value.toString().equalsIgnoreCase("master")) {
									measureValue = 1.0D;
									logger.debug(
											"{} [getRedisMeasureForReplication] index : {} ==> metric name : {} value: {}",
											new Object[] { logPrefix, index, metricKey, measureValue });
									measure.set(index, new Double(measureValue));
									currentRole = "master";
								} else if (value.toString().equalsIgnoreCase("slave")) {
									measureValue = 2.0D;
									logger.debug(
											"{} [getRedisMeasureForReplication] index : {} ==> metric name : {} value : {}",
											new Object[] { logPrefix, index, metricKey, measureValue });
									measure.set(index, new Double(measureValue));
									currentRole = "slave";
								} else if (value.toString().equalsIgnoreCase("sentinel")) {
									measureValue = 3.0D;
									logger.debug(
											"{} [getRedisMeasureForReplication] index : {} ==> metric name : {} value : {}",
											new Object[] { logPrefix, index, metricKey, measureValue });
									measure.set(index, new Double(measureValue));
									currentRole = "sentinel";
								} else {
									try {

										// These slots need a unit conversion or a difference;
										// slots 8 and 12 are converted from bytes to megabytes.
										if (index == 2 || index == 8 || index == 9 || index == 10 || index == 12
												|| index == 13 || index == 14) {

											if (index == 8 || index == 12) {
												measureValue = Double.parseDouble(EgUtils.convertMemoryValues(value.toString(),
														"B", "MB"));
											} else if (index == 9) {
												// The counter is reported as the increase since the
												// stored reading; a reading smaller than the stored
												// one is reported as its raw value.
												double parsedVal = Double.parseDouble(value.toString());
												if (parsedVal >= previousMastRepOffset) {
													measureValue = parsedVal - previousMastRepOffset;
												} else {
													measureValue = parsedVal;
												}
											} else if (index == 10) {
												double parsedVal = Double.parseDouble(value.toString());
												if (parsedVal >= previousSlavRepOffset) {
													measureValue = parsedVal - previousSlavRepOffset;
												} else {
													measureValue = parsedVal;
												}
											} else if (index == 12) {
												double parsedVal = Double.parseDouble(value.toString());
												if (parsedVal >= previousRepBacklogSize) {
													measureValue = parsedVal - previousRepBacklogSize;
												} else {
													measureValue = parsedVal;
												}
												previousRepBacklogSize = parsedVal;
											} else if (index == 13) {
												double parsedVal = Double.parseDouble(value.toString());
												if (parsedVal >= previousRepBacklogFirByteOff) {
													measureValue = parsedVal - previousRepBacklogFirByteOff;
												} else {
													measureValue = parsedVal;
												}
											} else if (index == 14) {
												// For example, a stored 100 and a reported 150 give
												// 50 and store 150; a next reading of 80 is below
												// 150, so 80 is both published and stored.
												double parsedVal = Double.parseDouble(value.toString());
												if (parsedVal >= previousRepBacklogHistLen) {
													measureValue = parsedVal - previousRepBacklogHistLen;
												} else {
													measureValue = parsedVal;
												}
												previousRepBacklogHistLen = parsedVal;
											}

											logger.debug(
													"{} [getRedisMeasureForReplication] index : {} ==> metric name : {} value : {}",
													new Object[] { logPrefix, index, metricKey, measureValue });
										} else {
											if (index == 4) {
												// Uses an exact, case-sensitive match: "up" gives 1
												// and any other text gives 0.
												measureValue = value.toString().equals("up") ? 1.0D : 0.0D;
												logger.debug(
														"{} [getRedisMeasureForReplication] index : {} ==> metric name : {} value : {}",
														new Object[] { logPrefix, index, metricKey, measureValue });
											} else {
												measureValue = Double.parseDouble(value.toString());
												// A reported -1 is published as -5, so the text "-1"
												// yields -5 while "0" stays 0.
												if (measureValue == -1) {
													measureValue = -5;
												}
												logger.debug(
														"{} [getRedisMeasureForReplication] index : {} ==> metric name : {} value : {}",
														new Object[] { logPrefix, index, metricKey, measureValue });
											}
										}
										measure.set(index, new Double(measureValue));
									} catch (Exception e) {
										logger.warn(
												"{} [getRedisMeasureForReplication] Exception occured while parsing String to Double {}",
												logPrefix, e);
									}
								}
							}
						}

						// The check is skipped when no expected role is configured, when the
						// expected role is "any", or when no role string was seen. Otherwise 0
						// means the role matches and 1 means it differs, so an expected "master"
						// with a seen "slave" gives 1.
						String expectedRedisRole = redisInfo.getRedisRole();
						if (expectedRedisRole != null && !expectedRedisRole.equalsIgnoreCase("any")
								&& currentRole != null && !currentRole.equalsIgnoreCase("none")) {

							if (expectedRedisRole.equalsIgnoreCase(currentRole)) {
								// No role changed
								roleChanged = 0;
							} else {
								// Role has been changed
								roleChanged = 1;
							}
							
									
							// A message is built only when an earlier pass saw a role and it
							// differs from the current one, ignoring case. For example, slave
							// followed by master gives "Node Role changed from SLAVE to MASTER".
							if (!previousRole.equalsIgnoreCase("None") && !previousRole.equalsIgnoreCase(currentRole)) {
								roleStatus = "Node Role changed from "+previousRole.toUpperCase() + " to " + currentRole.toUpperCase();
							}
							

						}
						
						logger.info(" {} [role_changed***] Current Role :{} , Previous Role :{}, Role Status :{}, runtime :{} ",
								new Object[] { logPrefix, currentRole, previousRole, roleStatus, runtime });

						// Updated on every pass, including to "none", which the check above then
						// treats like the initial state.
						previousRole = currentRole;
						
						// Slot 15 is written only when measureCount is at least 16.
						if (measureCount >= 16) {
							measure.set(15, new Double(roleChanged));
						}
						
						logger.debug(
								"{} [getRedisMeasureForReplication] Excepted Redis Role : {} , Current Role : {} , Role Changed : {} ",
								new Object[] { logPrefix, expectedRedisRole, currentRole, roleChanged });
						logger.info("{} [getRedisMeasureForReplication] The ArrayList  measure contains = {}", logPrefix,
								measure);
						addNewMeasure(measure);
					}
				}
			} catch (Exception e) {
				logger.warn("{} Exception occered in [getRedisMeasureForReplication] ", logPrefix, e);
			}
		} else {
			logger.debug("{} [getRedisMeasureForReplication]  metricObject is null or empty ,thus returning null",
					logPrefix);
		}
	}

	/**
	 * Runs one cycle with the given arguments; computeMeasures does not read the empty table.
	 */
	public static void main(String args[]) {
		RedisReplicaTest rmt = new RedisReplicaTest(args);
		rmt.computeMeasures(new Hashtable<>());
	}

}
