package com.eg.jtm;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The URL pattern data of one component. Workers add each request to the working copy (WC) of
 * the pattern it matched; every snapshot moves the working copy aside, and the transaction test
 * reads and empties what the snapshots gathered. Key (manual) transactions and auto-detected
 * ones are kept apart.
 */
public class UPDManager {

	/** Every key-transaction pattern seen so far */
	public Hashtable manualPatternTable = new Hashtable();
	/** Every auto-detected pattern seen so far */
	public Hashtable autoPatternTable = new Hashtable();

	private Hashtable manualUPDTable = new Hashtable();
	private Hashtable autoUPDTable = new Hashtable();
	private Hashtable manualSnapShot = new Hashtable();
	private Hashtable autoSnapShot = new Hashtable();

	private final PropsManager propsManager;

	public UPDManager(PropsManager propsManager) {
		this.propsManager = propsManager;
	}

	public Hashtable getUPDTblWC(boolean keyTransaction) {
		return keyTransaction ? manualUPDTable : autoUPDTable;
	}

	public synchronized void updateTables4Manual() {
		addMissingPatterns(manualPatternTable, manualUPDTable);
	}

	public synchronized void updateTables4Auto() {
		addMissingPatterns(autoPatternTable, autoUPDTable);
	}

	private void addMissingPatterns(Hashtable patterns, Hashtable updTable) {
		Enumeration e = patterns.keys();
		while (e.hasMoreElements()) {
			String pattern = (String) e.nextElement();
			if (!updTable.containsKey(pattern)) {
				updTable.put(pattern, new URLPatternData(pattern, propsManager));
			}
		}
	}

	/**
	 * Moves the working data of every pattern to the snapshot and starts it afresh.
	 */
	public synchronized void updateSnapShot() {
		moveToSnapShot(manualUPDTable, manualSnapShot);
		moveToSnapShot(autoUPDTable, autoSnapShot);
	}

	private void moveToSnapShot(Hashtable updTable, Hashtable snapShot) {
		Enumeration e = updTable.keys();
		while (e.hasMoreElements()) {
			String pattern = (String) e.nextElement();
			URLPatternData upd = (URLPatternData) updTable.put(pattern, new URLPatternData(pattern, propsManager));
			ArrayList list = (ArrayList) snapShot.get(pattern);
			if (list == null) {
				list = new ArrayList();
				snapShot.put(pattern, list);
			}
			list.add(upd);
		}
	}

	/**
	 * Returns, per pattern, "patternData" (count and total time of each metric slot in turn) and
	 * the kept URL lists, plus "SUMMARY_PATTERN" over all patterns, for the key transactions when
	 * entity names the key test (K...) and the auto ones otherwise. What is returned is removed.
	 * With takeSnapShot true the working data is moved to the snapshot first.
	 */
	public synchronized Hashtable getMeasures(boolean takeSnapShot, String entity) {
		if (takeSnapShot) {
			updateSnapShot();
		}
		boolean keyTransaction = entity != null && entity.startsWith("K");
		Hashtable snapShot = keyTransaction ? manualSnapShot : autoSnapShot;
		Hashtable result = new Hashtable();
		int slots = PropsManager.getSubCompNameLength();
		double[] summary = new double[slots * 2];
		Enumeration e = snapShot.keys();
		while (e.hasMoreElements()) {
			String pattern = (String) e.nextElement();
			ArrayList updList = (ArrayList) snapShot.get(pattern);
			double[] data = new double[slots * 2];
			Hashtable patternTable = new Hashtable();
			for (int u = 0; u < updList.size(); u++) {
				URLPatternData upd = (URLPatternData) updList.get(u);
				for (int i = 0; i < slots; i++) {
					data[2 * i] += upd.numOf[i];
					data[2 * i + 1] += upd.sumOf[i];
				}
				addAll(patternTable, "SlowURLLists", upd.getSlowURLsList());
				addAll(patternTable, "ErrorURLLists", upd.getErrorURLsList());
				addAll(patternTable, "AllURLLists", upd.getAllURLsList());
				addAll(patternTable, "StalledURLLists", upd.getStalledURLsList());
				addAll(patternTable, "SlowURLThreadLists", upd.getSlowTHREADsList());
				addAll(patternTable, "ErrorURLThreadLists", upd.getErrorTHREADsList());
				addAll(patternTable, "StalledURLThreadLists", upd.getStalledTHREADsList());
				addAll(patternTable, "HealthyURLThreadLists", upd.getHealthyThreadList());
			}
			for (int i = 0; i < data.length; i++) {
				summary[i] += data[i];
			}
			patternTable.put("patternData", toList(data));
			result.put(pattern, patternTable);
		}
		snapShot.clear();
		Hashtable summaryTable = new Hashtable();
		summaryTable.put("SUMMARY_PATTERN", toList(summary));
		result.put("SUMMARY_PATTERN", summaryTable);
		return result;
	}

	private void addAll(Hashtable table, String key, ArrayList list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		ArrayList all = (ArrayList) table.get(key);
		if (all == null) {
			all = new ArrayList();
			table.put(key, all);
		}
		all.addAll(list);
	}

	private ArrayList toList(double[] data) {
		ArrayList list = new ArrayList(data.length);
		for (double d : data) {
			list.add(Double.valueOf(d));
		}
		return list;
	}
}
