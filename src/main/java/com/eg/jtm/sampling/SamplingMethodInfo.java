package com.eg.jtm.sampling;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One node of a sampled call tree. Children are keyed by name, and insertion order is kept.
 */
public class SamplingMethodInfo {

	private String methodName = "";
	private long selftime = 0, parenttime = 0 ;
	private long starttime = -1;
	private int callOrder = -1;
	private String stackOrder = null;
	private double percentage = 0;
	/**
	 * The per-row percentage below is computed locally. This field is never set, so getPercentage
	 * always returns 0.
	 */
	public LinkedHashMap<String, SamplingMethodInfo> childMethods = new LinkedHashMap<String, SamplingMethodInfo>();
	
	/**
	 * This method is to get the total time of method: sum of self time and parent time
	 */
	private long getTotalTime() {
		return selftime+parenttime ;
	}

	/**
	 * This method is to get the single row value from the method details
	 */
	public ArrayList getSingleRowDetails(long totalTransTime) {
		// The row order is callOrder, class, method, start time, total time, percentage, self
		// time, stack order. The method name must hold "#", or reading the second part throws
		// ArrayIndexOutOfBoundsException.
		ArrayList methodDetail = new ArrayList();
		methodDetail.add(callOrder);
		//get the class name from the method name
		methodDetail.add(methodName.split("#")[0]);
		//get the method name
		methodDetail.add(methodName.split("#")[1]);
		//get the start time
		methodDetail.add(starttime);
		//get the total time
		long totalTime = getTotalTime();
		double percentage = 0d;
		// Guards against division by zero. For example, 30 out of 120 gives 25.0, and a total of 0
		// gives 0.
		if(totalTransTime > 0 )
			percentage = (double) totalTime / totalTransTime * 100.0;
		methodDetail.add(totalTime);
		//get the percentage of time
		methodDetail.add(percentage);
		//get the selftime
		methodDetail.add((double) selftime);
		//get the stackorder
		methodDetail.add(stackOrder);
		
		return methodDetail;
	}
	
	String getMethodName() {
		return this.methodName;
	}

	void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	long getSelftime() {
		return selftime;
	}
	
	void setSelftime(long selftime) {
		this.selftime = selftime;
	}

	long getParenttime() {
		return parenttime;
	}

	void setParenttime(long parenttime) {
		this.parenttime = parenttime;
	}

	

	long getStarttime() {
		return starttime;
	}

	void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	void setCallOrder(int callOrder) {
		this.callOrder = callOrder;
	}

	int getCallOrder() {
		return this.callOrder;
	}

	double getPercentage() {
		return percentage;
	}

	public String getStackOrder() {
		return stackOrder;
	}

	public void setStackOrder(String stackOrder) {
		this.stackOrder = stackOrder;
	}

}
