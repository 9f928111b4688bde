/*
 * Carries one batch of stack samples for a transaction through the queues, along with the base
 * method, transaction id and node order. Once the batch is analysed, setCallTreeData replaces the
 * samples with call-tree rows. The no-argument constructor builds an empty item with every field
 * null.
 */
package com.eg.jtm.sampling;

import java.util.ArrayList;
import java.util.LinkedList;

public class SamplingData {

	private ArrayList<Sample> sourceDataList;
	private String baseMethod;
	private String guidString;
	private String nodeOrder;
	
	private LinkedList<ArrayList> resultDataList;
	
	public SamplingData() {}
	
	public SamplingData(ArrayList<Sample> sourceDataList, String baseMethod, String guidString, String nodeOrder) {
		this.sourceDataList = sourceDataList;
		this.baseMethod = baseMethod;
		this.guidString = guidString;
		this.nodeOrder = nodeOrder;
	}
	
	public String getBaseMethod() {
		return baseMethod;
	}

	public String getGuidString() {
		return guidString;
	}

	public String getNodeOrder() {
		return nodeOrder;
	}

	public ArrayList<Sample> getSampleList() {
		return sourceDataList;
	}
	/**
	 * This method is to clear list.
	 */
	private void clearData() {
		try {
			// The list is the same object the constructor received, so clearing it also empties
			// the caller's list.
			if(sourceDataList != null) 
				sourceDataList.clear();
			sourceDataList = null;
		}catch (Exception e) { }
		
	}

	public LinkedList<ArrayList> getCallTreeData() {
		return resultDataList;
	}
	
	public void setCallTreeData(LinkedList<ArrayList> resultDataList) {
		clearData();
		this.resultDataList = resultDataList;
	}
	
}
