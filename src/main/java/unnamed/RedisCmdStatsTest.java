/*
 * Reports Redis per-command statistics, one measure list per command, using the stat name with
 * "cmdstat_" removed as the descriptor. Metric names map through measureNameTable and
 * measureIndexTable to slots in a list from finalMeasures. The first cycle reports raw values.
 * Later cycles report the change since the table saved in previousMeasureTable, except slot 0,
 * which is always reported raw. The name and index tables are reloaded whenever getModifiedTime
 * advances past lastModifiedTime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class RedisCmdStatsTest extends RedisBase {
	
	/**
	 * Passed to getMetrics and also used as the key of the sub-table inside the parsed result.
	 */
	private static final String REDIS_CMDSTATS_COMMAND = "Commandstats";
	
	//Measure IDs for this group
	private static final String indexSubject = "REDIS_COMMANDSTAT_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_COMMANDSTAT_MEASURE";
	
	/**
	 * These are static, so every instance shares them, and each constructor or reload replaces
	 * them for all instances.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();
	
	private long lastModifiedTime = 0;
	/**
	 * The command-stats table from the previous cycle, keyed by stat name such as "cmdstat_get".
	 * Deltas are computed against it.
	 */
	private Hashtable previousMeasureTable = new Hashtable();
	
	boolean isDiscriptorName = false;
	private static final boolean isInfoBased = true;
	private static String iniFilePath = "/agent/config/eg_measures.ini"; 
	
	private boolean firstTime = false;
	
	public RedisCmdStatsTest(String[] args) {
		super(args);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisCmdStatsTest ...",logPrefix);
			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisCmdStatsTest initialized successfully",logPrefix);
		}catch(Exception ex) {
			logger.warn("{} Exception while initializing RedisCmdStatsTest",logPrefix,ex);
		}
		// Set outside the try, so the first cycle takes the raw-value path even if loading the
		// tables failed.
		firstTime=true;
	}
	
	@Override
	public void computeMeasures(Hashtable jobConf) {
		try {
			logger.debug("{} - {}",logPrefix, testStart);
			String rcmdStatsMetrics = getMetrics(this.REDIS_CMDSTATS_COMMAND);
			
			if(rcmdStatsMetrics != null && rcmdStatsMetrics.length() > 0) {
				getRedisMeasureForCommandStats(parseMetrics(rcmdStatsMetrics,isInfoBased));
			}else {
				// With no metrics, one list without a descriptor is added instead of per-command
				// lists.
				addNewMeasure(finalMeasures(measureCount));
				logger.info("{} Redis Command Stats Details is null or empty, hence sending -5 values for all measures "
						+ "",logPrefix);
			}
		}catch(Exception ex) {
			logger.warn("{} Exception occured in computeMeasures method {}",logPrefix,ex);
		}finally {
			logger.debug("{} - {}",logPrefix, testEnd);
		}
	}
	
	/*
	 * Calculates measures for RedisCmdStatsTest by comparing the metrics fetched
	 * from the prev and current cycle, put this calculated measures in a arraylist
	 * and send to backend.
	 */
	public void getRedisMeasureForCommandStats(Hashtable metricObject) {
		// Returning early leaves previousMeasureTable unchanged, so the next cycle compares
		// against older data.
		if(metricObject == null || metricObject.size() == 0) {
			logger.debug("{} [getRedisMeasureForCommandStats]  metricObject is null or empty ,thus returning null",logPrefix);
			return;
		}
		try {
			long fileModifiedTime=getModifiedTime();
			// The reload happens before any metric is mapped, so edited mappings apply to this
			// same cycle.
			if((fileModifiedTime - lastModifiedTime) > 0){
				updateINIFileObject();
				measureIndexTable = getIndexTable(indexSubject);
				measureNameTable = getNameTable(nameSubject);
				redisNameList = getNameList(nameSubject);
				lastModifiedTime = fileModifiedTime;
			}
			
			logger.debug("{} [getRedisMeasureForCommandStats] metricObject : {}",logPrefix,metricObject);
			logger.debug("{} [getRedisMeasureForCommandStats] measureIndexTable : {}",logPrefix,measureIndexTable);
			logger.debug("{} [getRedisMeasureForCommandStats] measureNameTable  : {}",logPrefix,measureNameTable);
			logger.debug("{} [getRedisMeasureForCommandStats] redisNameList     : {}",logPrefix,redisNameList);
			
			if(firstTime) {
				// firstTime is cleared before the table is read. If reading fails, the next cycle
				// takes the delta path against an empty previousMeasureTable, skips every command
				// and only stores the table. Deltas then appear from the cycle after that.
				firstTime=false;
				logger.info("{} [getRedisMeasureForCommandStats] The test is running for the first time",logPrefix);
				String discriptor = "";
				if(metricObject != null && metricObject.size() > 0) {
					Hashtable redisCmdStatsTable = (Hashtable)metricObject.get(REDIS_CMDSTATS_COMMAND);
					
					Set<String> key = redisCmdStatsTable.keySet();
					for(String infoName : key) {
						
						Hashtable InfoMetricTable = (Hashtable)redisCmdStatsTable.get(infoName);
						// For example, "cmdstat_get" becomes descriptor "get".
						discriptor = infoName.replace("cmdstat_", "");
						
						logger.debug("{} [getRedisMeasureForCommandStats]The discriptor : {} and its value : {}",logPrefix,discriptor,InfoMetricTable);
						
						Iterator itr = (Iterator) InfoMetricTable.keys();
						// Slots with no matching metric keep whatever default finalMeasures
						// supplies.
						ArrayList<Double> measure= finalMeasures(measureCount);
						while(itr.hasNext()) {
							String metricName = (String)itr.next();
							
							Object metricValue = null;
							try {
								metricValue = InfoMetricTable.get(metricName);
							}catch(Exception ex) {
								logger.debug("{} [getRedisMeasureForCommandStats] Exception occured while iterating the metric value {}",logPrefix,ex);
							}
							
							// Only metric names listed in redisNameList are mapped. Example:
							// metric name → measure name via measureNameTable → slot index via
							// measureIndexTable.
							if(redisNameList.contains(metricName)) {
								String measureName = (String)measureNameTable.get(metricName);
								int index = Integer.parseInt(measureIndexTable.get(measureName).toString());
								
								try {
									double value1=Double.parseDouble(metricValue.toString());
									double measureValue = 0;
									double valueTemp = Double.parseDouble(metricValue.toString());
									// On the first cycle, the current counter value is stored
									// unchanged.
									measure.set(index, new Double(valueTemp));
									logger.debug("{} [getRedisMeasureForCommandStats] discriptor : {} index : {} ==> metric name : {} value : {}",logPrefix,discriptor,index,metricName,metricValue);
								}catch(Exception ex) {
									logger.warn("{} [getRedisMeasureForCommandStats] Error while parsing the String to Double {}",logPrefix,ex);
								}
							} 
						}
						logger.info("{} [getRedisMeasureForCommandStats]  The ArrayList  measure contains = {}",logPrefix,measure);
						addNewMeasure(discriptor, measure);
					}
					previousMeasureTable = redisCmdStatsTable;
				}
			}else {
				// sendMeasure is set only by the delta branch and is reset after each send. A
				// command whose only values come from slot 0 or the restart case is therefore not
				// reported.
				int sendMeasure=0;
				logger.info("{} [getRedisMeasureForCommandStats] The test is already running",logPrefix);
				String discriptor ="";
				if(metricObject != null && metricObject.size() > 0) {
					Hashtable redisCmdStatsTable = (Hashtable)metricObject.get(REDIS_CMDSTATS_COMMAND);
					Set<String> key = redisCmdStatsTable.keySet();
				    for(String infoName : key) {
				    	
				    	Hashtable InfoMetricTable = (Hashtable)redisCmdStatsTable.get(infoName);
				    	// A command absent from the previous cycle is skipped now and reported
				    	// from the next cycle on.
				    	Hashtable previousInfoMetricTable = (Hashtable)previousMeasureTable.get(infoName);
				    	ArrayList<Double> measure= finalMeasures(measureCount);
						discriptor = infoName.replace("cmdstat_", "");
						logger.debug("{} [getRedisMeasureForCommandStats]The discriptor : {} and its value : {} and its previous value : {}"
								,logPrefix,discriptor,InfoMetricTable,previousInfoMetricTable);
						
						if(previousInfoMetricTable == null || previousInfoMetricTable.size() <= 0) {
							continue;
						}
						Iterator itr = (Iterator) InfoMetricTable.keys();
						while(itr.hasNext()) {
							
							String metricName = (String)itr.next();
							Object metricValue = null;
							Object previousMetricValue = null;
							try {
								metricValue = InfoMetricTable.get(metricName);
								previousMetricValue = previousInfoMetricTable.get(metricName);
							}catch(Exception ex) {
								logger.debug("{} [getRedisMeasureForCommandStats] Exception occured while iterating the metric value {}",logPrefix,ex);
							}
							
							if(redisNameList.contains(metricName)) {
								String measureName = (String)measureNameTable.get(metricName);
								int index = Integer.parseInt(measureIndexTable.get(measureName).toString());
								
								try {
									double value1=Double.parseDouble(metricValue.toString());
									// A missing previous value throws here. The slot keeps its
									// default, and the other metrics continue.
									double value2=Double.parseDouble(previousMetricValue.toString());
									double measureValue = 0;	
									// Examples: previous 100, current 150 at slot 2 gives 50 and
									// marks the list for sending. Previous 0, current 5 gives 0
									// and no mark. Current below previous gives the raw current
									// value only if isRedisRestarted() is true, and 0 otherwise.
									// Equal values give 0.
									if((value2>0)&&(value2<value1)&&(index!=0)) {
										
										logger.debug("{} [getRedisMeasureForCommandStats] Current Value is greater than previous value and the metric is not Usec_Per_Call",logPrefix);
										 measureValue = value1-value2;
										sendMeasure=1;				
								    }else if(index==0) {
								    	measureValue=value1;
								   	}else if(value1<value2) {
								    
								    	logger.debug("{} [getRedisMeasureForCommandStats] Current Value is lesser than previous value.",logPrefix);
								    	if(isRedisRestarted()) {
								    		measureValue=value1;
								    		logger.debug("{} [getRedisMeasureForCommandStats] Redis Server has been restarted......",logPrefix);
									   	}
								    }
									
									measure.set(index, new Double(measureValue));
									logger.debug("{} [getRedisMeasureForCommandStats] discriptor : {} \n index : {} ==> metric name : {} value : {}",logPrefix,discriptor,index,metricName,metricValue);
								} catch (Exception ex) {
									logger.warn("{} [getRedisMeasureForCommandStats] Exception occured while parsing the String to Double",logPrefix,ex);
								}
							}
						}
					    logger.info("{} [getRedisMeasureForCommandStats]  The ArrayList  measure contains = {}",logPrefix,measure);
						// Lists are sent only when at least one metric produced a positive delta.
						if(sendMeasure==1) {
							addNewMeasure(discriptor, measure);
							sendMeasure=0;
						}
					}
				    // Replaced after every later cycle, including for commands that were skipped
				    // or not sent.
				    previousMeasureTable = redisCmdStatsTable;
				}
			}
		}catch(Exception ex) {
			logger.warn("{} Exception occured inside [getRedisMeasureForCommandStats] ", logPrefix,ex);
		}
	}
	
	/**
	 * Runs a single cycle, which takes the first-cycle path and reports raw values.
	 */
	public static void main(String[] args) {
		RedisCmdStatsTest test = new RedisCmdStatsTest(args);
		test.computeMeasures(new Hashtable<>());
	}
	
}
