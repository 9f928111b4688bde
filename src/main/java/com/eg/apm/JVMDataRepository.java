/*
 * Process-wide store of per-JVM data, keyed first by JVM GUID and then by entity type, with an
 * ArrayList in each entry. setData merges entity lists into a JVM's table and replaces lists for
 * keys already present. getData removes and returns one entity's list, so each stored list is
 * handed out once. getData returns null for components not registered as offload components.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class JVMDataRepository implements DataRepository {
	private final Hashtable dataTable = new Hashtable();
	public static Logger logger = JavaBTMLogger.btmLogger;
	private static final String loggerDispStr = "[JVMDataRepository]";

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static JVMDataRepository dataRepository = new JVMDataRepository();

	private JVMDataRepository() {
	}

	public static JVMDataRepository getDataRepository() {
		return dataRepository;
	}

	/**
	 * Returns the stored inner table itself, or null for an unknown GUID.
	 */
	public Hashtable getDataTable(String jvmGUID){
		return (Hashtable) dataTable.get(jvmGUID);
	}

	public void setData(String jvmGUID, Hashtable htable) {
		Set<String> reqEntityTypes = htable.keySet();
		Iterator<String> keyIt = reqEntityTypes.iterator();
		while(keyIt.hasNext()) {
			String key = (String) keyIt.next();
			ArrayList al = (ArrayList)htable.get(key);
			Hashtable h;
			// Merges rather than replaces: entity keys absent from htable keep their earlier
			// lists. Example: stored {A, B} plus new {B, C} gives A, the new B, and C.
			if (dataTable.containsKey(jvmGUID)){
				h = (Hashtable) dataTable.get(jvmGUID);
				h.put(key,al);
			}else
			{
				h = new Hashtable();
				h.put(key,al);
				dataTable.put(jvmGUID,h);
			}
		}	
		if(ApmConfigManager.getInstance().isLogBigSizeObjects())
			logger.trace("{} {} JVM data added into repository : {}",loggerDispStr,jvmGUID,htable);
	}


	public void clearData(String jvmGUID) {
		try {
			if(jvmGUID != null) {
				dataTable.remove(jvmGUID);
			}
		}catch(Exception e) {
			logger.warn("{} {} Unable to clear data for JVM data repository : {}",loggerDispStr,jvmGUID);
		}
	}

	public ArrayList getData(String jvmGUID, String entity) {
		ArrayList al = null;
		boolean res = APMComponentIDRepository.getRepository().isOffloadComponentID(jvmGUID);
		if (!res) {
			logger.info("{}  This Component {} data not available in JAR mode repository . Ensure JAR mode running or Please enable JMX mode for this component. Entity : {} ",
				loggerDispStr,jvmGUID, entity);
			return al;
		}
		if(dataTable.containsKey(jvmGUID)){
			Hashtable h = (Hashtable) dataTable.get(jvmGUID);
			// remove rather than get, so a second call for the same entity returns null until
			// setData supplies that entity again.
			al = (ArrayList)h.remove(entity);
		}
		if(al != null){
			logger.trace("{} {} JVM data retrived from repository : {}",loggerDispStr,jvmGUID,al.size());
		}
		return al;
	}
}
