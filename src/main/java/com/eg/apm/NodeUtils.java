/*
 * Static helpers for numbers: one rounds a double up to two decimal places through a shared
 * formatter, the other scales a byte-style quantity between units from B to PB by powers of 1024.
 */
package com.eg.apm;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class NodeUtils {

	/**
	 * Shared by every caller; each call to formatDecimal sets its rounding mode before formatting.
	 */
	public static DecimalFormat df = new DecimalFormat("#.##");
	
	public static Double formatDecimal(Double dimalValue) {
		df.setRoundingMode(RoundingMode.CEILING);
		
		// CEILING rounds toward positive infinity, so 1.231 becomes "1.24" and then 1.24, while
		// -1.239 becomes -1.23.
		return Double.parseDouble(df.format(dimalValue));
	}
	
	public static Double convertMemoryValues(long val, String unit, String unit1) {
		Double finalValue = new Double(val);
		ArrayList<String> units = new ArrayList<>();
		units.add("B");
		units.add("KB");
		units.add("MB");
		units.add("GB");
		units.add("TB");
		units.add("PB");
		BigInteger base = new BigInteger("1024");
		double valInBytes = 0;
		// Zero or negative values are returned as they are, with no conversion.
		if (val > 0) {
			valInBytes = Double.valueOf(val);
		} else {
			return finalValue;
		}
		// calculate the unit difference step
		int size = 0;
		int from = units.indexOf(unit);
		int to = units.indexOf(unit1);
		String multiFlag = "";
		// An unknown unit name (indexOf gives -1) or equal units leave size at 0, so the value
		// comes back unconverted.
		if (from != -1 && to != -1 && to > from) {
			size = to - from;
			multiFlag = "1";
		} else if (from != -1 && to != -1 && to < from) {
			size = from - to;
			multiFlag = "2";
		}
		if (size == 0 || valInBytes == 0) {
			return valInBytes;
		}

		if (multiFlag != null && multiFlag.equals("1")) {
			// for bigger unit divide value of numerator to attain eg: 1024MB>>1GB
			double val1 = valInBytes
					/ Double.parseDouble(base.pow(size).toString());
			finalValue = val1;
		} else if (multiFlag != null && multiFlag.equals("2")) {
			// for smaller unit multiply with baseval eg:1 GB>> 1024MB
			double val1 = (valInBytes * Double.parseDouble(base.pow(size)
					.toString()));
			finalValue = val1;
		} else {
			finalValue = valInBytes;
		}
		return finalValue;
	}
}
