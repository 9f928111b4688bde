/*
 * Turns a CPU profile JSON tree into a flat list of functions ranked by self time. parse walks the
 * tree depth-first from "head" and creates one NodeCpuFunction per node, keyed by id. It sums
 * non-idle hit counts into the profile total and passes the nearest application caller down to
 * children. It then folds child totals into parents in descending id order, merges entries that
 * share an fqcn, computes each entry's share of the total and sorts. getCpuIntensiveFunc and
 * getTotalTime read these results, so parse must run first; a repeated parse keeps adding to the
 * same total and list.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Stack;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class NodeCpuProfileParser {
	private static final int MINTIME = 0;

	private int totalTime;
	private List<NodeCpuFunction> nodesArray;
	Comparator<NodeCpuFunction> nodeComparator = null;

	public NodeCpuProfileParser() {
		this.totalTime = 0;
		this.nodesArray = new ArrayList<>();
	}

	/**
	 * Any exception during the work is printed and swallowed, and parse returns normally. One
	 * example is a missing id or hitCount key, where the Long cast yields null.
	 */
	public void parse(JSONObject cpuProfile) {
		if(cpuProfile == null) {
			System.out.println("NodeCpuProfileParser - JSONObject is null, returning");
			return;
		}

		try {
			Stack<JSONObject> stack = new Stack<>();

			JSONObject head = (JSONObject) cpuProfile.get("head");
			if(head == null) {
				System.out.println("NodeCpuProfileParser - JSONObject head is null, returning");
				return;
			}
			stack.push(head);
			NavigableMap<Integer, NodeCpuFunction> sortedNode = new TreeMap<>();

			// Children are pushed in array order and popped in reverse, so siblings are visited
			// last-first; the order does not affect results, because nodes are stored by id.
			while (!stack.isEmpty()) {
				JSONObject jsonNode = stack.pop();

				String functionPath = getFuncPath(jsonNode);
				String functionName = getFuncName(jsonNode);
				int id = getIntFromJson(jsonNode, "id");
				int selfTime = getIntFromJson(jsonNode, "hitCount");
				String callingAppFuncPath = getStringFromJson(jsonNode, "callingAppFuncPath");
				String callingAppFuncName = getStringFromJson(jsonNode, "callingAppFuncName");
				NodeCpuFunction nodeObj = new NodeCpuFunction(functionName, functionPath, id, selfTime,
						callingAppFuncPath, callingAppFuncName);
				sortedNode.put(nodeObj.getId(), nodeObj);
				
				// Idle hits are left out of the profile total, so percentages are shares of
				// non-idle samples only.
				if (!isIgnore(nodeObj))
					addTotalTime(nodeObj.getSelfTime());

				boolean isAppFunction = isAppFunction(functionPath);

				JSONArray children = (JSONArray) jsonNode.get("children");
				if (children != null && children.size() > 0) {
					Iterator<JSONObject> itr = children.iterator();
					while (itr.hasNext()) {
						JSONObject childNodeObj = itr.next();
						int childId = getIntFromJson(childNodeObj, "id");
						nodeObj.addChildren(childId);

						// When this node is application code it becomes the caller recorded on
						// each child; otherwise each child inherits this node's own caller. This
						// lets the nearest application ancestor propagate through library and
						// runtime frames. The values are written into the child JSON objects and
						// read back when those children are popped.
						if(isAppFunction) {
							// child node set its parent info
							childNodeObj.put("callingAppFuncPath", functionPath);
							childNodeObj.put("callingAppFuncName", functionName);
						}
						else {
							childNodeObj.put("callingAppFuncPath", callingAppFuncPath);
							childNodeObj.put("callingAppFuncName", callingAppFuncName);
						}
						stack.push(childNodeObj);
					}
				}
			}

			int lastEntryKey = -1;
			Map<String, NodeCpuFunction> groupedNodes = new HashMap<>();

			// Walks ids from highest to lowest, using lastEntry first and then lowerEntry on the
			// previous key, which still works after entries are removed. A child's total is
			// already complete when it is added to its parent only if the child's id is higher
			// than the parent's.
			while (true) {
				Map.Entry<Integer, NodeCpuFunction> entry = null;
				if (lastEntryKey == -1)
					entry = sortedNode.lastEntry();
				else
					entry = sortedNode.lowerEntry(lastEntryKey);

				if (entry == null)
					break;

				NodeCpuFunction node = entry.getValue();
				lastEntryKey = node.getId();

				// Idle nodes are neither rolled up nor grouped, so they never reach nodesArray.
				if (isIgnore(node))
					continue;

				List<Integer> childer = node.getChildren();
				for (int i = childer.size() - 1; i > -1; i--) {
					int id = childer.get(i);

					NodeCpuFunction childNode = sortedNode.get(id);
					// Adds the child's total, which is its self time plus its own descendants, and
					// then drops the child from the map.
					node.addTotalTime(childNode.getTotalTime());
					sortedNode.remove(id);
				}

				// Entries with the same fqcn are merged into the first one seen. For example,
				// nodes with self 3 and 5 and totals 10 and 7 become one entry with self 8 and
				// total 17.
				NodeCpuFunction processedNode = groupedNodes.get(node.getFqcn());
				if (processedNode != null) {
					processedNode.setSelfTime(processedNode.getSelfTime() + node.getSelfTime());
					processedNode.addTotalTime(node.getTotalTime());
				} else {
					groupedNodes.put(node.getFqcn(), node);
				}
			}

			for (Map.Entry<String, NodeCpuFunction> entry : groupedNodes.entrySet()) {
				NodeCpuFunction node = entry.getValue();
				// Divides self time by the profile total: self 8 of a total of 200 passes 0.04,
				// which is stored as 4.0.
				node.setPercentage((double) node.getSelfTime() / this.getTotalTime());
				nodesArray.add(node);
			}

			// Sort processed nodes by SelfTime
			nodesArray.sort(NodeCpuFunction.executionTimeComprator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats a non-empty path as application code unless it contains a node_modules segment with
	 * either slash style, "node:", or "(root)". For example, "/srv/app.js:14" qualifies and
	 * "node:internal/timers:40" does not.
	 */
	private boolean isAppFunction(String functionPath) {
		if(functionPath == null || functionPath.isEmpty())
			return false;
		String[] notAppFunc = {"\\node_modules\\", "/node_modules/", "node:internal/", "node:", "(root)"};

		for (int i = 0; i < notAppFunc.length; i++) {
			if(functionPath.contains(notAppFunc[i]))
				return false;
		}
		return true;
	}

	/**
	 * Compares the whole fqcn, so only an entry named "(idle)" with no path matches.
	 */
	private boolean isIgnore(NodeCpuFunction node) {
		if (node.getFqcn().equalsIgnoreCase("(idle)"))
			return true;
		else {
			return false;
		}
	}

	/**
	 * A topMax of 0, or one at least the list size, returns the full list; any other value returns
	 * a subList view backed by nodesArray.
	 */
	public List<NodeCpuFunction> getCpuIntensiveFunc(int topMax) {
		if (topMax == 0 || topMax >= nodesArray.size())
			return nodesArray;
		else {
			return nodesArray.subList(0, topMax);
		}
	}

	public int getTotalTime() {
		return this.totalTime;
	}

	private void addTotalTime(int totalTime) {
		this.totalTime += totalTime;
	}

	private String getFuncName(JSONObject node) {
		String funcName = getStringFromJson(node, "functionName");
		// Missing or empty names become "(anonymous function)", so such nodes that share a path
		// also share an fqcn and get merged.
		if (funcName == null || funcName.isEmpty())
			funcName = "(anonymous function)";

		return funcName;
	}

	/**
	 * Appends ':' and the lineNumber to a non-empty url; a null or empty url is returned
	 * unchanged, and NodeCpuFunction turns it into "-".
	 */
	private String getFuncPath(JSONObject node) {
		String functionPath = getStringFromJson(node, "url");
		if(functionPath != null && !functionPath.isEmpty())
			functionPath = functionPath + ':' + getIntFromJson(node, "lineNumber");

		return functionPath;
	}

	private static String getStringFromJson(JSONObject node, String key) {
		return (String) node.get(key);
	}

	/**
	 * Expects an integer that the JSON parser produced as a Long; an absent key throws
	 * NullPointerException, and the value is narrowed to int.
	 */
	public static int getIntFromJson(JSONObject node, String key) {
		return ((Long) node.get(key)).intValue();
	}
}
