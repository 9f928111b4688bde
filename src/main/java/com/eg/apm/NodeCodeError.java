/*
 * Holds one record made of paired identifier and message strings under r and b prefixes, with
 * first and second cause entries for each prefix, plus an integer size. Every string field reads
 * "-" until a setter replaces it. Callers fill the record through setters and read it through
 * getters or toString, and no method derives one field from another.
 */
package com.eg.apm;

public class NodeCodeError {
	/**
	 * The constructor does not set this, so it stays at the int default of 0 until setSize is
	 * called.
	 */
	private int size;
	private String rfqcn;
	private String rfqcn_msg;
	private String bfqcn;
	private String bfqcn_msg;
	private String rcause_1;
	private String rcause_1_msg;
	private String rcause_2;
	private String rcause_2_msg;
	private String bcause_1;
	private String bcause_1_msg;
	private String bcause_2;
	private String bcause_2_msg;
	
/**
 * Seeds each string field with "-" so getters and toString show a placeholder instead of null for
 * anything never set; size is not touched here.
 */
public NodeCodeError() {
		this.rfqcn = "-";
		this.rfqcn_msg = "-";
		this.bfqcn = "-";
		this.bfqcn_msg = "-";
		this.rcause_1 = "-";
		this.rcause_1_msg= "-";
		this.rcause_2 = "-";
		this.rcause_2_msg= "-";
		this.bcause_1 = "-";
		this.bcause_1_msg = "-";
		this.bcause_2 = "-";
		this.bcause_2_msg = "-";
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getRfqcn() {
		return rfqcn;
	}
	public String getRfqcn_msg() {
		return rfqcn_msg;
	}
	public String getBfqcn() {
		return bfqcn;
	}
	public String getBfqcn_msg() {
		return bfqcn_msg;
	}
	public String getRcause_1() {
		return rcause_1;
	}
	public String getRcause_1_msg() {
		return rcause_1_msg;
	}
	public String getRcause_2() {
		return rcause_2;
	}
	public String getRcause_2_msg() {
		return rcause_2_msg;
	}
	public String getBcause_1() {
		return bcause_1;
	}
	public String getBcause_1_msg() {
		return bcause_1_msg;
	}
	public String getBcause_2() {
		return bcause_2;
	}
	public String getBcause_2_msg() {
		return bcause_2_msg;
	}
	public void setRfqcn(String rfqcn) {
		this.rfqcn = rfqcn;
	}
	public void setRfqcn_msg(String rfqcn_msg) {
		this.rfqcn_msg = rfqcn_msg;
	}
	public void setBfqcn(String bfqcn) {
		this.bfqcn = bfqcn;
	}
	public void setBfqcn_msg(String bfqcn_msg) {
		this.bfqcn_msg = bfqcn_msg;
	}
	public void setRcause_1(String rcause_1) {
		this.rcause_1 = rcause_1;
	}
	public void setRcause_1_msg(String rcause_1_msg) {
		this.rcause_1_msg = rcause_1_msg;
	}
	public void setRcause_2(String rcause_2) {
		this.rcause_2 = rcause_2;
	}
	public void setRcause_2_msg(String rcause_2_msg) {
		this.rcause_2_msg = rcause_2_msg;
	}
	public void setBcause_1(String bcause_1) {
		this.bcause_1 = bcause_1;
	}
	/**
	 * Writes its argument into bcause_1_msg, and it is the only setter that changes that field.
	 */
	public void setBcause(String bcause) {
		this.bcause_1_msg= bcause;
	}
	public void setBcause_2(String bcause_2) {
		this.bcause_2 = bcause_2;
	}
	public void setBcause_2_msg(String bcause_2_msg) {
		this.bcause_2_msg = bcause_2_msg;
	}

	/**
	 * Builds a one-line dump of all fields; bcause_1_msg appears under the label "bcause=", which
	 * matches the setter name and not the field name.
	 */
	@Override
	public String toString() {
		return "NodeCodeError [size=" + size + ", rfqcn=" + rfqcn + ", rfqcn_msg=" + rfqcn_msg + ", bfqcn=" + bfqcn
				+ ", bfqcn_msg=" + bfqcn_msg + ", rcause_1=" + rcause_1 + ", rcause_1_msg=" + rcause_1_msg
				+ ", rcause_2=" + rcause_2 + ", rcause_2_msg=" + rcause_2_msg + ", bcause_1=" + bcause_1 + ", bcause="
				+ bcause_1_msg + ", bcause_2=" + bcause_2 + ", bcause_2_msg=" + bcause_2_msg + "]";
	}

}
