/*
 * Represents one function entry of a CPU profile tree: its id, hit-based self time, accumulated
 * total time, percentage share and child ids, plus the nearest calling application function that
 * the parser passes down. The constructor derives the grouping key fqcn from the name and path.
 * totalTime starts equal to selfTime and grows through addTotalTime. The static comparator orders
 * entries by self time, largest first.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NodeCpuFunction {
	private int id;
	private int selfTime;
	private int totalTime;
	private double percentage;
	private List<Integer> children;
	private String funcName;
	private String functionPath;
	private String fqcn;
	private String callingAppFuncPath;
	private String callingAppFuncName;
	
	/**
	 * The defaults assigned first are all overwritten below, and a null caller name or path
	 * becomes "-". With name "handle" and path "/srv/app.js:14" the fqcn is "handle
	 * /srv/app.js:14"; with a null or empty path the path becomes "-" and the fqcn is just the
	 * name.
	 */
	public NodeCpuFunction(String functionName, String functionPath, int id, int selfTime,
			String callingAppFuncPath, String callingAppFuncName) {
		this.id = -1;
		this.selfTime = 0;
		this.totalTime = 0;
		this.percentage = 0.0;
		this.functionPath = "";
		this.fqcn = "";
		this.callingAppFuncPath = "-";
		this.callingAppFuncName = "-";
		
		this.id = id;
		this.funcName = functionName;
		this.selfTime = selfTime;
		// Starting totalTime at selfTime means that adding the children's totals later yields self
		// plus all descendants.
		this.totalTime = getSelfTime();
		this.children = new ArrayList<>();
		if(callingAppFuncPath == null)
			callingAppFuncPath = "-";
		if(callingAppFuncName == null)
			callingAppFuncName = "-";
		
		this.callingAppFuncPath = callingAppFuncPath;
		this.callingAppFuncName = callingAppFuncName;

		if(functionPath != null && !functionPath.isEmpty()) {
			this.functionPath = functionPath;
			this.fqcn = functionName + " " + functionPath;
		}
		else {
			this.functionPath = "-";
			this.fqcn = functionName;
		}
	}

	public void addChildren(int id) {
		this.children.add(id);
	}

	public String getFunctionPath() {
		return functionPath;
	}

	public void setFunctionPath(String functionPath) {
		this.functionPath = functionPath;
	}

	public String getFqcn() {
		return fqcn;
	}

	public void setFqcn(String fqcn) {
		this.fqcn = fqcn;
	}

	public List<Integer> getChildren() {
		return children;
	}

	public String getFunctionName() {
		return funcName;
	}

	public int getSelfTime() {
		return selfTime;
	}

	public void setSelfTime(int selfTime) {
		this.selfTime = selfTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	/**
	 * Adds to the current total instead of replacing it; the parser calls this once per child and
	 * again when merging entries that share an fqcn.
	 */
	public void addTotalTime(int totalTime) {
		this.totalTime = this.totalTime + totalTime;
	}

	public double getPercentage() {
		return percentage;
	}

	/**
	 * Expects a fraction and stores it as a percentage rounded to two decimals: 0.123456 scales to
	 * 1234.56, rounds to 1235, and is stored as 12.35.
	 */
	public void setPercentage(double percentage) {
		this.percentage = Math.round(percentage * 10000.0) / 100.0;
	}

	public int getId() {
		return id;
	}

	public String getCallingAppFuncPath() {
		return callingAppFuncPath;
	}

	public String getCallingAppFuncName() {
		return callingAppFuncName;
	}

	/**
	 * Subtracts the first argument's self time from the second's, so a sort with this comparator
	 * puts the largest self time first.
	 */
	public static Comparator<NodeCpuFunction> executionTimeComprator = new Comparator<NodeCpuFunction>() {
		public int compare(NodeCpuFunction selfTime0, NodeCpuFunction selfTime1) {
			return selfTime1.getSelfTime() - selfTime0.getSelfTime();
		}
	};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{\n'functionName': '");
		sb.append(getFunctionName());
		sb.append("',\n 'functionPath': ");
		sb.append(getFunctionPath());
		sb.append("',\n 'selfTime': ");
		sb.append(getSelfTime());
		sb.append(",\n 'totalTime': ");
		sb.append(getTotalTime());
		sb.append(",\n 'percentage': ");
		sb.append(getPercentage());
		sb.append(",\n 'Calling App Func Name': ");
		sb.append(callingAppFuncName);
		sb.append(",\n 'Calling App Func path': ");
		sb.append(callingAppFuncPath);
		sb.append("\n}");

		return sb.toString();
	}

}
