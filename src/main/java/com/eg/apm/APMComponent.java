/*
 * Keeps the state of one profiled application: the tests (entities) enabled for it, its status and
 * heartbeat, the repositories its profiler fills, and the configurations waiting to go out to the
 * profiler's workers. Each configuration uses the same cycle. A setter stores it and empties its
 * acknowledgement set. A per-worker getter returns it only while that worker is not in the set. A
 * clear method adds the worker to the set, and drops the configuration when the default worker
 * acknowledges. prepareConfigs removes one worker's acknowledgements and raises the prepare flags.
 * Every collection is null until init runs, so init must come before any other call.
 */
package com.eg.apm;

import com.eg.jtm.PropsManager;
import com.eg.jtm.UPDManager;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

/**
 * A monitored application (a JVM or a Node.js process) whose profiler offloads its data to the
 * agent. It holds the tests (entities) enabled for it, its status and heartbeat, the data its
 * profiler sent (URL pattern data, exceptions, status codes) and the configurations waiting to be
 * sent to the profiler.
 * <p>
 * A configuration is sent to each worker of the profiler until that worker acknowledges it; the
 * acknowledgement of the default worker (-1, a standalone process) drops it.
 */
public abstract class APMComponent extends Component {

	private static final String loggerDispStr = "[APMComponent]";

	private APMLanguage apmLanguage;
	/**
	 * These three fields are volatile and their accessors take no lock, so a heartbeat update from
	 * one thread is seen by readers on other threads without synchronizing on the component.
	 */
	private volatile Status status = Status.NONE;
	private volatile Status heartBeatStatus = Status.NONE;
	private volatile long heartBeatTime = -1;

	/**
	 * Entity names held as a set: adding a name that is already present changes nothing, and no
	 * entity can appear twice.
	 */
	private Set<String> entities;
	/** True while a new component or entity still has to have its test details read */
	private boolean componentOrEntityStatus = true;

	private boolean newlyDiscoverd = false;
	private boolean discoveredDetailsStored = false;
	private boolean discoveredDetailsFinalized = false;
	private boolean discoverdManagedComponent = false;
	private boolean appServerRestarted = false;

	/**
	 * One handler per worker ID, so several workers of one profiler can each be answered on their
	 * own socket.
	 */
	private HashMap<Long, ClientSocketHandler> handlerObjects;

	/**
	 * A null infraTestConfig or cpcPatternMap means nothing is pending; each acked set holds the
	 * worker IDs that acknowledged the configuration currently stored.
	 */
	private HashMap infraTestConfig;
	private Set<Long> infraTestConfigAcked;
	private HashMap cpcPatternMap;
	private Set<Long> cpcAcked;
	/**
	 * Keyed by entity name; each entity has its own set of worker IDs that acknowledged its
	 * threshold or props details.
	 */
	private HashMap<String, HashMap> thresholdDetails;
	private HashMap<String, Set<Long>> thresholdAcked;
	private HashMap<String, HashMap> propsDetails;
	private HashMap<String, Set<Long>> propsAcked;

	private boolean prepareJvmTestConfigs = false;
	private boolean prepareCpcConfigs = false;
	/**
	 * A missing entry reads as false in isPrepareBtmTestConfigs and isPrepareThresholdConfigs.
	 */
	private HashMap<String, Boolean> prepareBtmTestConfigs;
	private HashMap<String, Boolean> prepareThresholdConfigs;

	private PropsManager propsManager;
	private UPDManager updManager;
	private APMExceptionDataRepository exceptionRepository;
	private APMStatusCodeDataRepository statusCodeRepository;

	private String timeZone;
	private HashMap sessionUserMapping;

	private SnapShotTaker snapShotTaker;
	private Timer snapShotTakerTimer;

	public APMComponent(String componentID) {
		super(componentID);
	}

	public APMComponent(String componentID, String nickName, String hostIp, String hostPort, String componentType) {
		super(componentID, nickName, hostIp, hostPort, componentType);
	}

	/**
	 * Creates the repositories; each subclass constructor calls it.
	 */
	protected void init() {
		entities = new HashSet<String>();
		handlerObjects = new HashMap<Long, ClientSocketHandler>();
		infraTestConfigAcked = new HashSet<Long>();
		cpcAcked = new HashSet<Long>();
		thresholdDetails = new HashMap<String, HashMap>();
		thresholdAcked = new HashMap<String, Set<Long>>();
		propsDetails = new HashMap<String, HashMap>();
		propsAcked = new HashMap<String, Set<Long>>();
		prepareBtmTestConfigs = new HashMap<String, Boolean>();
		prepareThresholdConfigs = new HashMap<String, Boolean>();
		propsManager = new PropsManager();
		updManager = new UPDManager(propsManager);
		exceptionRepository = new APMExceptionDataRepository();
		statusCodeRepository = new APMStatusCodeDataRepository();
		sessionUserMapping = new HashMap();
	}

	public abstract void removeAllEntities();

	public abstract void clearCommonGUIDConfiguration(Long workerID);

	/**
	 * Drops everything the component holds and stops its snapshot timer.
	 */
	protected synchronized void helpGC() {
		entities.clear();
		infraTestConfig = null;
		cpcPatternMap = null;
		thresholdDetails.clear();
		propsDetails.clear();
		// reset is synchronized too; the call is legal here because Java monitors are reentrant
		// and helpGC already holds the lock.
		reset();
		// Cancelling stops any further runs of the timer's tasks; nulling both fields lets
		// setSnapShotTakerTimer and setSnapShotTaker install new ones later.
		if (snapShotTakerTimer != null) {
			snapShotTakerTimer.cancel();
		}
		snapShotTakerTimer = null;
		snapShotTaker = null;
	}

	/**
	 * Drops the data the profiler sent so far.
	 */
	public synchronized void reset() {
		// propsManager is kept and handed to the new UPDManager, so props survive a reset while
		// the URL pattern data is dropped.
		updManager = new UPDManager(propsManager);
		exceptionRepository = new APMExceptionDataRepository();
		statusCodeRepository = new APMStatusCodeDataRepository();
		sessionUserMapping = new HashMap();
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Repository of {} is reset.", loggerDispStr, getID());
	}

	// ---- entities (the tests enabled for the component)

	public synchronized void addEntity(String entity) {
		// Set.add returns false for a duplicate, so the status flag is raised only when the entity
		// is actually new; a null entity is ignored.
		if (entity != null && entities.add(entity)) {
			componentOrEntityStatus = true;
		}
	}

	public synchronized void removeEntity(String entity) {
		// Only the stored details are dropped; the entity's acknowledgement sets and prepare flags
		// stay as they are.
		if (entities.remove(entity)) {
			thresholdDetails.remove(entity);
			propsDetails.remove(entity);
		}
	}

	public synchronized boolean isEntityExists(String entity) {
		return entities.contains(entity);
	}

	public boolean isComponentOrEntityStatus() {
		return componentOrEntityStatus;
	}

	public void changeComponentOrEntityStatus() {
		// Cleared once the test details are read; the next new entity passed to addEntity raises
		// it again.
		componentOrEntityStatus = false;
	}

	// ---- status and heartbeat

	public APMLanguage getAPMLanguage() {
		return apmLanguage;
	}

	public void setAPMLanguage(APMLanguage apmLanguage) {
		this.apmLanguage = apmLanguage;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Status getHeartbeatStatus() {
		return heartBeatStatus;
	}

	public void setHeartBeatStatus(Status heartBeatStatus) {
		this.heartBeatStatus = heartBeatStatus;
	}

	public long getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(long heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	public String getNickWithPortWithType() {
		return getNickName() + ":" + getHostPort() + ":" + getComponentType();
	}

	// ---- discovery

	public boolean isNewlyDiscoverd() {
		return newlyDiscoverd;
	}

	public void setNewlyDiscoverd(boolean newlyDiscoverd) {
		this.newlyDiscoverd = newlyDiscoverd;
	}

	public boolean isDiscoveredDetailsStored() {
		return discoveredDetailsStored;
	}

	public void setDiscoveredDetailsStored(boolean stored) {
		this.discoveredDetailsStored = stored;
	}

	public boolean isDiscoveredDetailsFinalaized() {
		return discoveredDetailsFinalized;
	}

	public void setDiscoveredDetailsFinalized(boolean finalized) {
		this.discoveredDetailsFinalized = finalized;
	}

	public boolean isDiscoverdAndManagedComponent() {
		return discoverdManagedComponent;
	}

	public void setAsDiscoverdManagedComponent(boolean managed) {
		this.discoverdManagedComponent = managed;
	}

	// ---- the socket handler dedicated to each worker

	public synchronized ClientSocketHandler getHandlerObject(Long workerId) {
		return handlerObjects.get(workerId);
	}

	/**
	 * A null worker ID forgets every handler.
	 */
	public synchronized void setHandlerObject(Long workerId, ClientSocketHandler handler) {
		if (workerId == null) {
			handlerObjects.clear();
		} else {
			handlerObjects.put(workerId, handler);
		}
	}

	public boolean isAppServerRestarted() {
		return appServerRestarted;
	}

	public void setAppServerRestarted(boolean restarted) {
		this.appServerRestarted = restarted;
	}

	// ---- configurations for the profiler

	/**
	 * A profiler asked for its configuration: everything is prepared again and the worker's
	 * earlier acknowledgements no longer count.
	 */
	public synchronized void prepareConfigs(Long workerID, Long workerCount) {
		// Example: worker 3 acknowledged the infra config. After prepareConfigs(3, n),
		// getInfraTestConfig(3, n) returns the stored config again, if one is still held.
		appServerRestarted = true;
		prepareJvmTestConfigs = true;
		prepareCpcConfigs = true;
		infraTestConfigAcked.remove(workerID);
		cpcAcked.remove(workerID);
		// Prepare flags are raised only for entities enabled now, while the loops below remove the
		// worker from every entity that has an acknowledgement set.
		for (String entity : entities) {
			prepareBtmTestConfigs.put(entity, Boolean.TRUE);
			prepareThresholdConfigs.put(entity, Boolean.TRUE);
		}
		for (Set<Long> acked : thresholdAcked.values()) {
			acked.remove(workerID);
		}
		for (Set<Long> acked : propsAcked.values()) {
			acked.remove(workerID);
		}
	}

	public boolean isPrepareJvmTestConfigs() {
		return prepareJvmTestConfigs;
	}

	public void setPrepareJvmTestConfigs(boolean prepare) {
		this.prepareJvmTestConfigs = prepare;
	}

	public boolean isPrepareCpcConfigs() {
		return prepareCpcConfigs;
	}

	public void setPrepareCpcConfigs(boolean prepare) {
		this.prepareCpcConfigs = prepare;
	}

	public synchronized boolean isPrepareBtmTestConfigs(String entity) {
		// Boolean.TRUE.equals turns a missing entry (null) into false without unboxing.
		return Boolean.TRUE.equals(prepareBtmTestConfigs.get(entity));
	}

	public synchronized void setPrepareBtmTestConfigs(String entity, boolean prepare) {
		prepareBtmTestConfigs.put(entity, prepare);
	}

	public synchronized boolean isPrepareThresholdConfigs(String entity) {
		return Boolean.TRUE.equals(prepareThresholdConfigs.get(entity));
	}

	public synchronized void setPrepareThresholdConfigs(String entity, boolean prepare) {
		prepareThresholdConfigs.put(entity, prepare);
	}

	public synchronized HashMap getInfraTestConfig() {
		return infraTestConfig;
	}

	public synchronized void setInfraTestConfig(HashMap config) {
		infraTestConfig = config;
		// A new config must reach every worker, so the earlier acknowledgements no longer count.
		infraTestConfigAcked.clear();
	}

	public synchronized HashMap getInfraTestConfig(Long workerId, Long workerCount) {
		return infraTestConfigAcked.contains(workerId) ? null : infraTestConfig;
	}

	public synchronized void clearInfraTestConfig(Long workerId) {
		// Only the default worker's acknowledgement drops the config. Example: worker 2
		// acknowledges, so getInfraTestConfig(2, n) returns null while getInfraTestConfig(5, n)
		// still returns the config.
		if (Component.DEFAULT_WORKER_ID.equals(workerId)) {
			infraTestConfig = null;
		}
		infraTestConfigAcked.add(workerId);
	}

	public synchronized void setCPCPatternMap(HashMap cpcData) {
		cpcPatternMap = cpcData;
		cpcAcked.clear();
	}

	public synchronized HashMap getCPCPatternMap(Long workerId, Long workerCount) {
		return cpcAcked.contains(workerId) ? null : cpcPatternMap;
	}

	public synchronized void clearCPCDataMap(Long workerId) {
		if (Component.DEFAULT_WORKER_ID.equals(workerId)) {
			cpcPatternMap = null;
		}
		cpcAcked.add(workerId);
	}

	public synchronized void setThresholdDetails(String entity, HashMap details) {
		thresholdDetails.put(entity, details);
		thresholdAcked.remove(entity);
	}

	public synchronized HashMap getThresholdDetails(String entity, Long workerId, Long workerCount) {
		return get(thresholdDetails, thresholdAcked, entity, workerId);
	}

	public synchronized void clearThresholdDetails(String entity, Long workerId) {
		clear(thresholdDetails, thresholdAcked, entity, workerId);
	}

	public synchronized void setPropsDetails(String entity, HashMap details) {
		propsDetails.put(entity, details);
		propsAcked.remove(entity);
	}

	public synchronized HashMap getPropsDetails(String entity, Long workerId, Long workerCount) {
		return get(propsDetails, propsAcked, entity, workerId);
	}

	public synchronized void clearPropsDetails(String entity, Long workerId) {
		clear(propsDetails, propsAcked, entity, workerId);
	}

	private HashMap get(HashMap<String, HashMap> configs, HashMap<String, Set<Long>> ackedByEntity, String entity,
			Long workerId) {
		Set<Long> acked = ackedByEntity.get(entity);
		// Returns null when the worker acknowledged this entity's details, or when no details are
		// stored for the entity.
		return (acked != null && acked.contains(workerId)) ? null : configs.get(entity);
	}

	private void clear(HashMap<String, HashMap> configs, HashMap<String, Set<Long>> ackedByEntity, String entity,
			Long workerId) {
		// Same rule as clearInfraTestConfig, applied per entity; the acknowledgement set is
		// created the first time any worker acknowledges.
		if (Component.DEFAULT_WORKER_ID.equals(workerId)) {
			configs.remove(entity);
		}
		Set<Long> acked = ackedByEntity.get(entity);
		if (acked == null) {
			acked = new HashSet<Long>();
			ackedByEntity.put(entity, acked);
		}
		acked.add(workerId);
	}

	// ---- data sent by the profiler

	public PropsManager getPropsManager() {
		return propsManager;
	}

	/**
	 * These getters are synchronized because reset replaces the objects; a caller that keeps a
	 * returned reference goes on using the old repository after a reset.
	 */
	public synchronized UPDManager getUPDManager() {
		return updManager;
	}

	public synchronized APMExceptionDataRepository getApmRepositoryForException() {
		return exceptionRepository;
	}

	public synchronized APMStatusCodeDataRepository getApmRepositoryForStatusCode() {
		return statusCodeRepository;
	}

	/**
	 * The exceptions gathered since the last call, or null when there are none.
	 */
	public ArrayList<APMExceptionObject> getAPMExceptions() {
		// The repository is fetched through its synchronized getter, so the call works on
		// whichever repository is current at that moment.
		return getApmRepositoryForException().getExceptions();
	}

	public ArrayList<APMStatusCodeObject> getAPMStatusCode() {
		return getApmRepositoryForStatusCode().getStatusCodes();
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public synchronized void updateSessionUserMapping(String sessionId, String userName) {
		sessionUserMapping.put(sessionId, userName);
	}

	public synchronized HashMap getSessionUserMapping() {
		return sessionUserMapping;
	}

	// ---- snapshots

	/**
	 * Starts the snapshot timer of this component unless it runs already.
	 */
	public void initiateSnapShotTaker() {
		// Only the component ID is handed over; SnapShotTakerWatcher decides whether a taker must
		// be started.
		SnapShotTakerWatcher.isWatcherNull(true, getID());
	}

	public void updateSnapShot() {
		getUPDManager().updateSnapShot();
	}

	/**
	 * These package-level accessors take no lock, whereas helpGC clears the same fields while
	 * holding the component's monitor.
	 */
	SnapShotTaker getSnapShotTaker() {
		return snapShotTaker;
	}

	void setSnapShotTaker(SnapShotTaker snapShotTaker) {
		this.snapShotTaker = snapShotTaker;
	}

	Timer getSnapShotTakerTimer() {
		return snapShotTakerTimer;
	}

	void setSnapShotTakerTimer(Timer timer) {
		this.snapShotTakerTimer = timer;
	}

	public void printAPMRepositoryDetails(Logger logger) {
		// Reads the fields without the lock, so the logged values can be from slightly different
		// moments.
		logger.trace("{} {} - language {}, status {}, heartbeat {} at {}, entities {}", new Object[] { loggerDispStr,
				getID(), apmLanguage, status, heartBeatStatus, heartBeatTime, entities });
		logger.trace("{} infra config {}, cpc {}, thresholds {}, props {}", new Object[] { loggerDispStr,
				infraTestConfig, cpcPatternMap, thresholdDetails, propsDetails });
	}
}
