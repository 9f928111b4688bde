/*
 * Base class for monitoring tests that read metrics from a Redis server and turn them into indexed
 * measure lists. The constructor reads host, port, role, credentials and SSL settings into a
 * shared RedisInfo, then loads the measures INI file into it. That must happen before any other
 * call, since getConnection and the INI lookups both read from redisInfo. A typical cycle runs
 * getMetrics for an INFO section and passes the text to parseMetrics, which builds nested
 * Hashtables keyed by category. getRedisMeasureNonInfoBased or getRedisMeasureInfoBased then maps
 * each Redis metric name through the INI name and index tables to a slot in the measure list, and
 * hands the list to addMeasures. hshValidatorList keeps the latest connection outcome, and
 * previousUpTime lets isRedisRestarted compare uptimes between calls.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentLogger;
import com.eg.IniFile;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

/**
 * Every Redis connection here is opened per call and closed by the same method, except the one
 * getConnection returns, which the caller must close.
 */
public abstract class RedisBase extends GenericTest {

	// Redis Server Info
	public RedisInfo redisInfo = null;
	/**
	 * Set once in the constructor: true only when isSSH holds and alos equals LINUX, ignoring
	 * case.
	 */
	boolean isItAgentLessComp = false;

	// Constant Strings Declarations
	// ========================================================================================================================================================
	private static final String COLON_DELIMITER = ":";
	private static final String COMMA_DELIMITER = ",";
	private static final String EQUALS_DELIMITER = "=";
	private static final String HASH_DELIMITER = "#";

	// Development Purpose Constant Strings Declarations
	// =================================================================
	private static final int REDIS_DEFAULT_PORT = 6379;
	private static final String REDIS_DEFAULT_IP = "127.0.0.1";

	// INI File Location, Corresponding Determiners
	public static String installDir = EgInstallInfo.getInstallDir();
	private static String iniFilePath = "/agent/config/eg_measures.ini";

	// Logger Declarations...
	public static final Logger logger = AgentLogger.testLogger;
	/**
	 * Instance field initializers run after super(args) returns, so these strings capture the
	 * entity, reportingName and portNo values the superclass constructor set.
	 */
	protected final String testStart = " " + entity + " - Test cycle START";
	protected final String testEnd = " " + entity + " - Test cycle END";
	protected String logPrefix = " [" + reportingName + ":" + portNo + "] [" + entity + "] ";

	// Redis Status Info Values
	private String descriptorName = "";
	boolean isDescriptorName = false;

	/**
	 * 
	 * Redis Validator List Strings Hashtable
	 */
	@SuppressWarnings("rawtypes")
	public Hashtable hshValidatorList = new Hashtable();

	/**
	 * Uptime seen by the previous isRedisRestarted call; 0 means no earlier reading, so the first
	 * call can never report a restart.
	 */
	private double previousUpTime = 0;
	private boolean isRestarted = false;

	/**
	 * Each setting is validated on its own, and a bad value falls back or is skipped instead of
	 * aborting. Any unexpected exception is caught at the bottom, so the object is still built,
	 * possibly with only part of redisInfo filled.
	 */
	public RedisBase(String[] args) {
		super(args);
		try {
			logger.info("{} Initializing RedisBase ...", logPrefix);
			
			// Created first because every later step writes into redisInfo.
			redisInfo = new RedisInfo(reportingName);

			// Both branches store the role, so a null, empty or "none" value is passed to
			// RedisInfo unchanged.
			String redisExpectedRole = getValueForParam("expected_redis_role");
			if (redisExpectedRole == null || redisExpectedRole.length() <= 0
					|| redisExpectedRole.equalsIgnoreCase("none")) {
				logger.info("{} Expected REDIS Role is null or empty or none : {}", logPrefix, redisExpectedRole);
				logger.info("{} Continuing without REDIS Role", logPrefix);				
				redisInfo.setRedisRole(redisExpectedRole);
			} else {
				// Set the ExpectedRole to redisExpectedRole
				redisInfo.setRedisRole(redisExpectedRole);
				logger.info("{} Redis Server is configured with expected Redis role :{}", logPrefix, redisExpectedRole);
			}

			// extracting username condition
			String redisUsername = getValueForParam("username");
			if (redisUsername == null || redisUsername.length() <= 0 || redisUsername.equalsIgnoreCase("none")) {
				logger.info("{} REDIS username is null or empty or none : {}", logPrefix, redisUsername);
				logger.info("{} Continuing without username", logPrefix);

			} else {
				redisInfo.setRedisUser(redisUsername);
				logger.info("{} Redis Server is enabled with username authentication.", logPrefix);
			}
				
			// extracting password condition
			String redisPassword = getValueForParam("Redis_password");
			if (redisPassword == null || redisPassword.length() <= 0 || redisPassword.equalsIgnoreCase("none")) {
				logger.info("{} REDIS password is null or empty or none : {}", logPrefix, redisPassword);
				logger.info("{} Continuing without password", logPrefix);
			} else {
				redisInfo.setRedisPass(redisPassword);
				logger.info("{} Redis Server is enabled with password authentication.", logPrefix);
			}

			// alos is checked for null before the comparison, so a missing OS value simply gives
			// false.
			if (isSSH && (alos != null) && alos.equalsIgnoreCase("LINUX"))
				isItAgentLessComp = true;
			else
				isItAgentLessComp = false;

			logger.debug("{} isItAgentLessComp flag : {}", logPrefix, isItAgentLessComp);

			// Setting the properties
			if (targetHost == null || targetHost.length() <= 0 || targetHost.equalsIgnoreCase("none")) {
				logger.info("{} REDIS IPAddress is null or empty or none : {}", logPrefix, targetHost);
				logger.info("{} Using Default REDIS IPAddress :", logPrefix, REDIS_DEFAULT_IP);
				redisInfo.setRedisIp(REDIS_DEFAULT_IP);
			} else {
				logger.info("{} Using REDIS IPAddress : {}", logPrefix, targetHost);
				redisInfo.setRedisIp(targetHost);
			}

			// An unparsable port such as "abc" throws NumberFormatException and falls back to
			// 6379. Any integer that parses, including one outside the valid port range, is passed
			// through unchanged.
			if (portNo == null || portNo.length() <= 0 || portNo.equalsIgnoreCase("none")) {
				logger.info("{} REDIS Port is null or empty or none : {}", logPrefix, portNo);
				logger.info("{} Using Default REDIS port : {}", logPrefix, REDIS_DEFAULT_PORT);
				redisInfo.setRedisPort(REDIS_DEFAULT_PORT);
			} else {
				int tempPort = REDIS_DEFAULT_PORT;
				try {
					tempPort = Integer.parseInt(portNo);
					logger.info("{} Using REDIS Port : {}", logPrefix, tempPort);
					redisInfo.setRedisPort(tempPort);
				} catch (NumberFormatException e) {
					logger.info("{} Invalid Redis port number :{}", logPrefix, portNo);
					logger.info("{} Using Default REDIS port : {}", logPrefix, REDIS_DEFAULT_PORT);					
					tempPort = REDIS_DEFAULT_PORT;
					redisInfo.setRedisPort(tempPort);
				}
			}
			
			try {
				// Boolean.parseBoolean returns false for null or any text other than "true" in any
				// case, so a missing ssl parameter means a plain connection.
				boolean sslValue = Boolean.parseBoolean(getValueForParam("ssl"));
				redisInfo.setRedisSsl(sslValue);
				logger.info("{} Using Redis SSL : {}", logPrefix, redisInfo.isRedisSsl());
			} catch (Exception e) {
				logger.warn("{} Exception while getting ssl param {}", logPrefix, e);
			}
				
			// updating ini file
			updateINIFileObject();

			logger.info("{} RedisBase initialized successfully", logPrefix);			
			
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisBase {}", logPrefix, e);			
		}

	}

	/**
	 * Collects every key matching pattern with cursor-based SCAN, then keeps only stream keys.
	 * count is a batch-size hint to the server, not a limit on results. SCAN may report a key more
	 * than once, and the list is not deduplicated. If the scan fails partway, the keys gathered so
	 * far are returned without the type filter, because the reassignment below is never reached.
	 */
	public List getKeys(String pattern, int count) {
		List listOfKeys = new ArrayList();
		Jedis jedis = null;
		try {
			jedis = getConnection();
			// count is the batch size: Redis scans that many keys each time.
			ScanParams scanParams = new ScanParams();
			scanParams.count(count);
			scanParams.match(pattern);
			// SCAN starts at cursor "0" and the server returns "0" again when the iteration is
			// complete. For example, the call chain "0" to "17" to "0" takes two round trips.
			String cursor = "0";
			// We loop multiple times to get all the keys that match our
			// original
			// pattern. that is why we looping
			do {
				ScanResult<String> scanResult = jedis.scan(cursor, scanParams);
				List<String> keyElements = scanResult.getResult();
				if (keyElements != null && keyElements.size() > 0) {
					listOfKeys.addAll(keyElements);
				}
				cursor = scanResult.getCursor();
			} while (!cursor.equals("0")); // cursor 0 is the stopping point
			// for scan pattern after a complete
			// loop

			listOfKeys = getKeyTypeAsStream((ArrayList) listOfKeys, jedis);
		} catch (Exception e) {
			logger.warn("{} Exception while getKeysFromClusterNode {}", logPrefix, e);
			logToErrorFile("ERROR", entity, "Exception occurred in getKeys: : " + e.getMessage());
		} finally {
			if (jedis != null) {
				jedis.close();
			}
			jedis = null;
		}

		logger.info("{} RedisBase keys successfully", logPrefix, listOfKeys);
		return listOfKeys;
	}

	/*
	 * Gets keys from list where type is stream.
	 * 
	 * @param arrayListOfAllKeys List of keys @param jedis Jedis object to
	 * communicate
	 * 
	 * @return ArrayList of keys
	 */

	public ArrayList getKeyTypeAsStream(ArrayList arrayListOfAllKeys, Jedis jedis) {
		ArrayList streamKeys = new ArrayList();
		ArrayList str = new ArrayList();
		try {
			for (int i = 0; i < arrayListOfAllKeys.size(); i++) {
				String data = (String) arrayListOfAllKeys.get(i);
				String result = jedis.type(data);
				if (result != null && result.length() > 0 && result.equalsIgnoreCase("stream")) {
					streamKeys.add(data);
				}

			}
		} catch (Exception e) {
			logger.warn("{} Exception while getKeyTypeAsStream {}", logPrefix, e);
			logToErrorFile("ERROR", entity,
					"Exception occurred in getKeyTypeAsStream: : " + e.getMessage());
		}
		logger.info("{} RedisBase updated keys ", logPrefix, streamKeys);
		return streamKeys;
	}

	/**
	 * 
	 * Returns the INFO output of Redis for the given section
	 * 
	 * @param redisCommand
	 *            Redis INFO section
	 * @return the INFO output, or null
	 */
	public String getMetrics(String redisCommand) {

		// Opens a fresh connection, runs INFO for the given section and closes it again. It
		// returns null for an empty or null section, a null connection, or any exception;
		// connection errors are logged, not rethrown.
		String result = null;
		if (redisCommand == null || redisCommand.length() <= 0) {
			logger.info("{} REDIS_COMMAND is NULL or EMPTY hence returning null String", logPrefix);
			return null;
		}

		Jedis jedis = null;

		try {
			jedis = getConnection();
			if (jedis == null) {
				logger.info("{} JEDIS Connection object is NULL hence returning null String", logPrefix);
				return null;
			}
			result = jedis.info(redisCommand);

			logger.debug("{} Successfully executed the REDIS Command", logPrefix);
		} catch (Exception e) {
			logger.warn("{} [getRedisMetrics] Exception occured while connecting to Redis..", logPrefix, e);
		} finally {
			// Runs on every path, including the early null return, so no connection outlives the
			// call.
			closeConnection(jedis);
			jedis = null;
		}

		logger.debug("{} Result for REDIS Command [" + redisCommand + "] :{}", logPrefix, result);
		return result;
	}

	/**
	 * 
	 * Gives the Jedis Object based on connection paramters provided.
	 * 
	 * @return Jedis Object
	 * @throws Exception
	 */
	public Jedis getConnection() throws Exception {

		// Authentication is tried in order: username plus password, then password alone, then
		// none. A failure in the first step, including any Throwable, is only logged and falls
		// through to password-only AUTH on the same connection. The caller owns the returned Jedis
		// and must close it. On a connection, data or other exception the socket is closed, the
		// reason is stored in hshValidatorList, and the exception is rethrown.
		Jedis jedis = null;
		try {

			jedis = new Jedis(redisInfo.getRedisIp(), redisInfo.getRedisPort(), redisInfo.isRedisSsl());
			String redisUsername = redisInfo.getRedisUser();
			String redisPassword = redisInfo.getRedisPass();
			logger.debug("{} {}", logPrefix, redisInfo);
			try {
				// Both values must be non-empty and not "none" before the two-argument AUTH is
				// used. A username without a password skips both AUTH steps and returns an
				// unauthenticated connection.
				if ((null != redisPassword && 0<redisPassword.length()) && !redisPassword.equalsIgnoreCase("none") &&
					(null!= redisUsername && 0<redisUsername.length())&& !redisUsername.equalsIgnoreCase("none")) {
					jedis.auth(redisUsername, redisPassword);
					hshValidatorList.put("Connection", "connection ok with authenication");
					// The password is written to the trace log only in its encrypted form.
					logger.trace("{} JEDIS Connection authenticated with username {}, password[Encrypted] :{} .", logPrefix, redisUsername,
							com.eg.EgCrypt.encrypt(redisPassword));
					logger.debug("{} JEDIS Connection is created successfully with username & password", logPrefix);
					return jedis;
				}
			} catch (Throwable e) {
				logger.warn("{} [getConnection] Error while connecting to Redis Server {}", logPrefix, e);
				
			}

			// Reached when there is no usable username, or when the username-and-password attempt
			// failed.
			if ((null != redisPassword && 0<redisPassword.length()) && !redisPassword.equalsIgnoreCase("none")) {
				jedis.auth(redisPassword);
				hshValidatorList.put("Connection", "connection ok with authenication");
				logger.trace("{} Password authentication is success !!!", logPrefix);
				logger.debug("{} JEDIS Connection is created successfully with password authentication !!!", logPrefix);
				return jedis;
			}
			logger.debug("{} REDIS password is null or empty or none : {} Hence returning the JEDIS Connection WITHOUT authenticating.", logPrefix, redisPassword);
			logger.debug("{} JEDIS Connection is created successfully !!!", logPrefix);
			hshValidatorList.put("Connection", "connection ok with out authenication");
			return jedis;
		} catch (JedisConnectionException e) {
			logger.warn("{} [getConnection] Error while connecting to Redis Server {}", logPrefix, e);
			hshValidatorList.put("Connection", "JedisConnectionException:" + e.getMessage());
			closeConnection(jedis);
			throw e;
		} catch (JedisDataException e) {
			logger.warn("{} [getConnection] Error while authenticating Redis Server {}", logPrefix, e);
			hshValidatorList.put("Connection", "dataError:" + e.getMessage());
			closeConnection(jedis);
			throw e;
		} catch (Exception e) {
			logger.warn("{} [getConnection] Error while authenticating Redis Server {}", logPrefix, e);
			hshValidatorList.put("Connection", "Exception:" + e.getMessage());
			closeConnection(jedis);
			throw e;
		}

	}

	/**
	 * Closes the Jedis connection...
	 * 
	 * @param jedis
	 */
	public void closeConnection(Jedis jedis) {
		// A null argument is a no-op. The Jedis is closed only when it still reports being
		// connected, and close errors are logged, not thrown. Setting the parameter to null
		// affects only this local copy, not the caller's reference.
		if (jedis == null) {
			logger.trace("{} JEDIS Connection null or already closed !!!", logPrefix);
			return;
		}
		try {

			if (jedis.isConnected()) {
				jedis.close();
				jedis = null;
				logger.debug("{} JEDIS Connection is closed successfully !!!", logPrefix);
			} else {
				jedis = null;
				logger.debug("{} JEDIS Connection is already closed !!!", logPrefix);
			}
		} catch (Exception e) {
			logger.warn("{} [closeConnection] Error while closing the Jedis connection {}", logPrefix, e);
		}
	}

	/*
	 * Updates the INI file....
	 */
	public void updateINIFileObject() {

		// Each call builds a new IniFile from disk and replaces the one held by redisInfo, so
		// later lookups see the file's current contents.
		if (null == iniFilePath || iniFilePath.length() == 0 || iniFilePath.equalsIgnoreCase("none"))
			return;

		IniFile egMeasures = null;
		try {
			egMeasures = new IniFile(installDir + iniFilePath);
			redisInfo.setEgMeasures(egMeasures);
			logger.debug("{} [updateINIFileObject] updating the INI File : {}", logPrefix, iniFilePath);

		} catch (Exception e) {
			logger.warn("{} [updateINIFileObject] Exception Occured  : {} {}", logPrefix, iniFilePath, e);
		}
	}

	/*
	 * Checks whether the line carries a descriptor name, i.e. contains both
	 * ':' and '='.
	 */
	private boolean hasDescriptorName(String line) {
		// For example, "db0:keys=3,expires=1" gives true and "uptime_in_seconds:120" gives false.
		if (null == line || !(line.length() > 0))
			return false;

		if ((line.indexOf(COLON_DELIMITER) > -1 && line.indexOf(EQUALS_DELIMITER) > -1)) {
			return true;
		}
		return false;
	}

	// ============ Utility Methods ==============================

	/*
	 * Check for the Measure Line is valid based the attribute.
	 */
	public boolean isValidMeasureLine(String line, String attribute) {
		// This is a plain substring test, so the attribute may appear anywhere in the line, not
		// only at its start.
		if (line == null || !(line.length() > 0))
			return false;
		if (line.indexOf(attribute) > -1)
			return true;
		return false;
	}

	/*
	 * check for the '#' marking a category line, the category of a redis
	 * section.
	 */
	public boolean isValidCategoryLine(String line) {
		// Any '#' in the line qualifies, but parseMetrics checks for ':' first, so a '#' line that
		// also contains ':' is read as a metric instead.
		if (line == null || !(line.length() > 0))
			return false;

		if (line.indexOf(HASH_DELIMITER) >= 0)
			return true;

		return false;
	}

	// //////////////// END UTILITY METHODS ///////////////////////////

	public Hashtable parseMetrics(String textMetrics, boolean hasDiscriptorName) {
		// Turns INFO text into {category: table}. Only the last "#" category line seen is used as
		// the key, so metrics from every section in the text end up under that one category. With
		// hasDiscriptorName false, "# Server\nuptime_in_seconds:120" gives
		// {Server={uptime_in_seconds=120}}. With true, "# Keyspace\ndb0:keys=3,expires=1" gives
		// {Keyspace={db0={keys=3,expires=1}}}. A null text makes StringTokenizer throw, which is
		// caught, and an empty table is returned.
		logger.debug("{} Inside [parseMetrics] the redis measures are being parsed ", logPrefix);

		// redis category as key along with the hash table as value
		// of the key:value of the measures.
		Hashtable finalMetricsTable = new Hashtable();
		try {

			// StringTokenizer skips empty lines, and the trim below strips the carriage return
			// that INFO output ends each line with.
			StringTokenizer totalRedisMetrics = new StringTokenizer(textMetrics, "\n");

			String category = "";
			Hashtable metricsTable = new Hashtable();
			new Hashtable();
			Hashtable descriptorMetricsTable = new Hashtable();

			while (totalRedisMetrics.hasMoreTokens()) {
				String metricName = "";
				String metricValue = "";
				String discriptorName = "";
				String line = totalRedisMetrics.nextToken().trim();

				// Lines without ':' are considered only as category headers and are otherwise
				// ignored.
				if (isValidMeasureLine(line, COLON_DELIMITER)) {
					if (hasDiscriptorName && hasDescriptorName(line)) {
						// The Redis Command which has the discriptor name

						discriptorName = line.substring(0, line.indexOf(COLON_DELIMITER)).trim();
						StringTokenizer totalKeyValues = new StringTokenizer(
								line.substring(line.indexOf(COLON_DELIMITER) + 1).trim(), COMMA_DELIMITER);

						Hashtable keyValueTable = new Hashtable();

						while (totalKeyValues.hasMoreTokens()) {
							String keyValueLine = totalKeyValues.nextToken();
							if (isValidMeasureLine(keyValueLine, EQUALS_DELIMITER)) {

								// Splits at the first '=', so "keys=3" gives name "keys" and value
								// "3", and any later '=' stays in the value.
								metricName = keyValueLine.substring(0, keyValueLine.indexOf(EQUALS_DELIMITER)).trim();
								metricValue = keyValueLine.substring(keyValueLine.indexOf(EQUALS_DELIMITER) + 1).trim();

								if (metricName.contains(COLON_DELIMITER))
									metricName = metricName.replace(COLON_DELIMITER, "");

								keyValueTable.put(metricName, metricValue);

							}
						}
						// updating descriptor table with the discriptor name.
						descriptorMetricsTable.put(discriptorName, keyValueTable);

					} else {
						// If the commands does not have Discriptor name...
						metricName = line.substring(0, line.indexOf(COLON_DELIMITER)).trim();
						metricValue = line.substring(line.indexOf(COLON_DELIMITER) + 1).trim();
						metricsTable.put(metricName, metricValue);
					}
				} else if (isValidCategoryLine(line)) {
					// Drops the leading character, expected to be '#', so "# Server" becomes
					// "Server".
					category = line.substring(1).trim();
				}
			}

			// Only one of the two tables is returned, chosen by the flag rather than by what the
			// lines contained.
			if (hasDiscriptorName) {
				logger.debug("{} [parseMetrics] the result table is info based ", logPrefix);
				finalMetricsTable.put(category, descriptorMetricsTable);
			} else {
				logger.debug("{} [parseMetrics] the result table is non-info based ", logPrefix);
				finalMetricsTable.put(category, metricsTable);
			}
		} catch (Exception e) {
			logger.warn("{} [parseMetrics] Exception occured while fetching the values from testTable ", logPrefix, e);
		}
		logger.info("{} [parseMetrics] The Resultant table of parsed metrics : \n {}", logPrefix, finalMetricsTable);
		return finalMetricsTable;
	}

	public long getModifiedTime() {
		// Fetching the Ini file Object.

		IniFile egMeasures = redisInfo.getEgMeasures();
		// Reads the file's last-modified time straight from disk; callers compare it with an
		// earlier value to decide whether to reload the INI tables.
		long lastModifiedTime = com.eg.IniFile.getLastModified(installDir + iniFilePath);
		logger.info("{} [getModifiedTime] The INI File : {} was modified latestly on {}", logPrefix, iniFilePath,
				lastModifiedTime);
		return lastModifiedTime;
	}

	/*
	 * Gives the Measure/Measure Group Names and Their corresponding indexes
	 * present in the measures INI file
	 * 
	 * @param String subject, the measure group name reading from the INI file
	 * 
	 * @return Hash Table of <MeasureName,MeasureIndex>.
	 */
	public Hashtable getIndexTable(String subject) {
		// Maps each entry name in the given INI section to its value, which the measure methods
		// parse as an int slot index. Requires updateINIFileObject to have stored an IniFile,
		// otherwise egMeasures is null and the call throws.
		IniFile egMeasures = redisInfo.getEgMeasures();

		String[] items = egMeasures.getVariables(subject);
		Hashtable indexMappingTable = new Hashtable();

		for (int i = 0; i < items.length; i++) {
			indexMappingTable.put(items[i], egMeasures.getValue(subject, items[i]));
		}
		logger.info(
				"{} [getIndexTable] returning the table of INI name and index of the Subject {} in indexMappingTable : {}",
				logPrefix, subject, indexMappingTable);
		return indexMappingTable;
	}

	@SuppressWarnings("rawtypes")
	/*
	 * Gives the Measure/Measure Group Names and Their corresponding Redis Names
	 * present in the measures INI file
	 * 
	 * @param String subject, the measure group name reading from the INI file
	 * 
	 * @return Hash Table of <RedisName,MeasureName>.
	 */
	public Hashtable getNameTable(String subject) {

		IniFile egMeasures = redisInfo.getEgMeasures();

		// Inverts the section: each comma-separated Redis name in an entry's value maps back to
		// the entry name. For example, Hits=keyspace_hits,hits gives {keyspace_hits=Hits,
		// hits=Hits}. Tokens are not trimmed, and a Redis name listed under two entries keeps the
		// later entry.
		String[] avlMeasures = egMeasures.getVariables(subject);
		Hashtable nameMappingTable = new Hashtable();
		for (int i = 0; i < avlMeasures.length; i++) {
			String indexName = egMeasures.getValue(subject, avlMeasures[i]);
			StringTokenizer tokens = null;
			if (indexName.contains(COMMA_DELIMITER)) {
				tokens = new StringTokenizer(indexName, COMMA_DELIMITER);
				while (tokens.hasMoreTokens()) {
					String nameInRedis = tokens.nextToken();
					nameMappingTable.put(nameInRedis, avlMeasures[i]);
				}

			} else {
				nameMappingTable.put(indexName, avlMeasures[i]);
			}
		}
		logger.info(
				"{} [getNameTable] returning the table of redis name and INI name of the Subject {} in nameMappingTable : ",
				logPrefix, subject, nameMappingTable);
		return nameMappingTable;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getNameList(String subject) {
		// Returns the Redis names from getNameTable in Hashtable key order, which is unspecified;
		// it rebuilds the name table on each call.
		ArrayList nameList = new ArrayList();
		Iterator nameTableIt = (Iterator) getNameTable(subject).keys();
		while (nameTableIt.hasNext()) {
			String key = (String) nameTableIt.next();
			nameList.add(key);
		}
		logger.info("{} [getNameList] returning the list of redis name of the Subject {} in redisNameList : {}",
				logPrefix, subject, nameList);
		return nameList;
	}

	/*
	 * creates the ArrayList to store the measures.
	 */
	public ArrayList finalMeasures(int measureCount) {
		// Every slot starts at -5, and slots no metric fills keep that value when the list is
		// reported.
		ArrayList measures = new ArrayList();

		for (int i = 0; i < measureCount; i++) {
			measures.add(new Double(-5));
		}
		logger.trace("{} [finalMeasures] creating and initializing the measure list ", logPrefix);
		return measures;
	}

	public void getRedisMeasureNonInfoBased(Hashtable metricObject, String subject, String subjectForIndex,
			Hashtable indexMappingTable, Hashtable nameMappingTable, ArrayList redisNameList, long modifiedTime) {

		// Fills one measure list from {category: {metricName: value}} and reports it once per
		// category through addMeasures. If the INI file changed after modifiedTime, the three
		// lookup tables are rebuilt; the reassignments are local, so the caller's tables stay as
		// they were.
		if (null == metricObject || metricObject.size() == 0) {
			logger.debug("{} [getRedisMeasureNonInfoBased]  metricObject is null or empty ,thus returning null",
					logPrefix);
			return;
		}
		try {
			if ((getModifiedTime() - modifiedTime) > 0) {
				updateINIFileObject();
				indexMappingTable = getIndexTable(subjectForIndex);
				nameMappingTable = getNameTable(subject);
				redisNameList = getNameList(subject);
			}
			logger.debug("{} metricObject : {}", logPrefix, metricObject);
			logger.debug("{} measureIndexTable : {}", logPrefix, indexMappingTable);
			logger.debug("{} measureNameTable  : {}", logPrefix, nameMappingTable);
			logger.debug("{} redisNameList     : {}", logPrefix, redisNameList);
			// A single list is reused across categories, so values written for an earlier category
			// remain in later reports.
			ArrayList measures = finalMeasures(measureCount);
			Iterator metricNameIt = (Iterator) metricObject.keys();

			while (metricNameIt.hasNext()) {
				String metricNames = (String) metricNameIt.next();

				Hashtable metricTable = null;
				try {
					metricTable = (Hashtable) metricObject.get(metricNames);
					logger.debug("{} [getRedisMeasureNonInfoBased] The Metric key and value table is : ", logPrefix,
							metricTable);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisMeasureNonInfoBased] Exception occured while fetching the values from testTable {}",
							logPrefix, e);
				}

				Iterator metricIt = null;
				if (metricTable != null && metricTable.size() > 0) {
					metricIt = (Iterator) metricTable.keys();
				} else {
					continue;
				}
				// Metric Data with metric name and
				// metric value.
				while (metricIt.hasNext()) {
					// metric name is the name that we need to check in INI
					// file.
					String metricName = (String) metricIt.next();
					Object metricValue = null;
					try {
						metricValue = metricTable.get(metricName);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisMeasureNonInfoBased] Exception occured while getting fetching the values from metricTable {}",
								logPrefix, e);
					}
					if (redisNameList.contains(metricName)) {
						// The lookup chain is metric name, then INI entry name, then index string,
						// then int. For example, uptime_in_seconds maps to Uptime, which maps to
						// "2", setting slot 2 to 120.0. A missing index entry or an index outside
						// 0..measureCount-1 throws here, outside the inner try, and the outer
						// catch ends the whole method.
						int index = Integer.parseInt(indexMappingTable.get(nameMappingTable.get(metricName)).toString());
						try {
							// A non-numeric value is logged and skipped, leaving the slot at its
							// previous value.
							double value = Double.parseDouble(metricValue.toString());
							measures.set(index, new Double(value));
							logger.debug("{} [getRedisMeasureNonInfoBased] index : {} ==> metric name : {} value: {}",
									logPrefix, index, metricName, value);
						} catch (Exception e) {
							logger.warn(
									"{} [getRedisMeasureNonInfoBased] Exception occured while parsing String to Double {}",
									logPrefix, e);
						}
					}
				} // While ends here
				logger.info("{} [getRedisMeasureNonInfoBased]  The ArrayList  measure contains = {}", logPrefix,
						measures);
				addMeasures(measures);
			}
		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisMeasureNonInfoBased] {}", logPrefix, e);
		}
	}

	/**
	 * Same mapping as the non-info variant, but over {category: {descriptor: {metric: value}}},
	 * with one addMeasures call per descriptor, keyed by descriptor name. The INI reload updates
	 * modifiedTime here, but only in the local copy.
	 */
	public void getRedisMeasureInfoBased(Hashtable metricObject, String subject, String subjectForIndex,
			Hashtable indexMappingTable, Hashtable nameMappingTable, ArrayList redisNameList, long modifiedTime) {

		if (null == metricObject || metricObject.size() == 0) {
			logger.debug("{} [getRedisMeasureInfoBased]  metricObject is null or empty ,thus returning null", logPrefix);
			return;
		}
		try {
			long latestModtime = getModifiedTime();
			if ((latestModtime - modifiedTime) > 0) {
				updateINIFileObject();
				indexMappingTable = getIndexTable(subjectForIndex);
				nameMappingTable = getNameTable(subject);
				redisNameList = getNameList(subject);
				modifiedTime = latestModtime;
			}
			logger.debug(" metricObject      : {}", metricObject);
			logger.debug(" measureIndexTable : {}", indexMappingTable);
			logger.debug(" measureNameTable  : {}", nameMappingTable);
			logger.debug(" redisNameList     : {}", redisNameList);
			// The list is shared by all descriptors, so a metric missing for one descriptor keeps
			// the value written for an earlier descriptor instead of -5.
			ArrayList measures = finalMeasures(measureCount);
			Iterator metricNameIt = (Iterator) metricObject.keys();
			while (metricNameIt.hasNext()) {
				String metricNames = (String) metricNameIt.next();

				logger.debug("{} [getRedisMeasureInfoBased] The Test Name is  : {}", logPrefix, metricNames);

				Hashtable discriptorTable = null;
				try {
					discriptorTable = (Hashtable) metricObject.get(metricNames);
					logger.debug("{} [getRedisMeasureInfoBased] The Discriptor Table is : {}", logPrefix,
							discriptorTable);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisMeasureInfoBased] Exception occured while fetching the values from testTable {}",
							logPrefix, e);
				}

				Iterator discriptorIt = null;
				if (discriptorTable != null && discriptorTable.size() > 0) {
					discriptorIt = (Iterator) discriptorTable.keys();
				} else {
					continue;
				}

				while (discriptorIt.hasNext()) {
					String discripName = (String) discriptorIt.next();
					Hashtable metricTable = null;
					try {
						metricTable = (Hashtable) discriptorTable.get(discripName);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisMeasureInfoBased] Exception occured while getting fetching the values from discriptor table {}",
								logPrefix, e);
					}
					// Records the descriptor being processed in the shared fields before its
					// metrics are mapped.
					isDescriptorName = true;
					descriptorName = discripName;
					Iterator metricIt = null;
					if (metricTable != null && metricTable.size() > 0) {
						metricIt = (Iterator) metricTable.keys();
					} else {
						continue;
					}

					// Metric Data with metric name and
					// metric value.
					while (metricIt.hasNext()) {
						// metric name is the name that we need to check in INI file.
						String metricName = (String) metricIt.next();
						Object metricValue = null;
						try {
							metricValue = metricTable.get(metricName);
						} catch (Exception e) {
							logger.warn(
									"{} [getRedisMeasureInfoBased] Exception occured while getting fetching the values from metric table {} {}",
									logPrefix, metricTable, e);
						}
						if (redisNameList.contains(metricName)) {
							int index = Integer
									.parseInt(indexMappingTable.get(nameMappingTable.get(metricName)).toString());
							try {
								double value = Double.parseDouble(metricValue.toString());
								measures.set(index, new Double(value));
								logger.debug(
										"{} [getRedisMeasureInfoBased] discriptor : {} index : {} ==> metric name : {} value : {}",
										logPrefix, descriptorName, index, metricName, value);
							} catch (Exception e) {
								logger.warn(
										"{} [getRedisMeasureInfoBased] Exception occured while parsing String to Double {}",
										logPrefix, e);
							}
						}
					} // While ends here
					logger.info("{} [getRedisMeasureInfoBased] {},The ArrayList  measure contains = ", logPrefix,
							descriptorName, measures);
					addMeasures(descriptorName, measures);
				}
			}
		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisMeasureNonInfoBased] {}", logPrefix, e);
		}
	}// getRedisMeasureInfoBased ends here

	public boolean isRedisRestarted() {
		// Relies on INFO Server output with a "# Server" header, since parseMetrics then keys the
		// table as "Server". If that table is absent, the cast and lookup here, which sit outside
		// the try, throw to the caller.
		Hashtable textHashtable = parseMetrics(getMetrics("Server"), false);
		Object topLevelHashtable = textHashtable.get("Server");
		Object upTime = ((Hashtable) topLevelHashtable).get("uptime_in_seconds");

		try {
			double upTimeNew = Double.parseDouble(upTime.toString());
			logger.debug("{} The up time of Redis : {}", logPrefix, upTimeNew);
			logger.debug("{} The previous uptime of Redis : {}", logPrefix, previousUpTime);

			// A restart is reported only when a positive earlier uptime is larger than the current
			// one. For example, 500 then 20 gives true; 0 then 20, or equal values, give false.
			// The current uptime is stored in either case for the next call.
			if (previousUpTime > upTimeNew && previousUpTime > 0) {
				isRestarted = true;
				previousUpTime = upTimeNew;
				logger.debug("{} [getRedisMeasureForCommandStats] Redis Server has been restarted......", logPrefix);
			} else {
				isRestarted = false;
				previousUpTime = upTimeNew;
			}
		} catch (Exception e) {
			// A missing or unparsable uptime leaves previousUpTime unchanged and reports no
			// restart.
			logger.warn("{} [getRedisMeasureForCommandStats] Exception occured while parsing the String to Double {}",
					logPrefix, e);
			isRestarted = false;
		}

		logger.debug("{} Is Redis server restarted : {}", logPrefix, isRestarted);
		return isRestarted;
	}

	@SuppressWarnings("unused")
	public String getclientList() {

		// Returns the CLIENT LIST text, or an empty string if the connection or the command fails.
		String clientList = "";
		Jedis jedis = null;
		try {
			jedis = getConnection();
			if (jedis == null) {
				logger.debug("[getRedisMeasureClient] [getclientList] jedis is returning null...");
			} else {
				clientList = jedis.clientList();
				logger.debug("[getRedisMeasureClient] [getclientList] The Client List is :  \n {}", clientList);
				jedis.close();
			}
		} catch (Exception e) {
			logger.warn("{} {}", logPrefix, e);
		} finally {

			// Also runs after the explicit close above; closeConnection then finds the connection
			// no longer connected and only logs.
			closeConnection(jedis);
		}
		return clientList;
	}
}
