package com.eg.jtm;

import java.util.ArrayList;
import java.util.List;

/**
 * One "(KEY=VALUE)" entry of an Oracle Net connect descriptor. The value string is null when the
 * entry holds nested entries, which are then in the key-value list.
 */
public class OracleKeyValue {

	private String keyString;
	private String valueString;
	private List<OracleKeyValue> keyValueList = new ArrayList<OracleKeyValue>();

	OracleKeyValue(String keyString) {
		this.keyString = keyString;
	}

	public String getKeyString() {
		return keyString;
	}

	public String getValueString() {
		return valueString;
	}

	void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public List<OracleKeyValue> getKeyValueList() {
		return keyValueList;
	}
}
