package unnamed;

import java.util.Comparator;

/**
 * Orders strings with their runs of digits compared as numbers, so "0.9" comes before "0.10"
 * and "file2" before "file10"; other runs compare as text.
 */
public class AlphanumComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		String s1 = (String) o1;
		String s2 = (String) o2;
		int i1 = 0;
		int i2 = 0;
		while (i1 < s1.length() && i2 < s2.length()) {
			String chunk1 = chunk(s1, i1);
			String chunk2 = chunk(s2, i2);
			i1 += chunk1.length();
			i2 += chunk2.length();
			int result;
			if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
				result = new java.math.BigInteger(chunk1).compareTo(new java.math.BigInteger(chunk2));
			} else {
				result = chunk1.compareTo(chunk2);
			}
			if (result != 0) {
				return result;
			}
		}
		return (s1.length() - i1) - (s2.length() - i2);
	}

	private static String chunk(String s, int start) {
		boolean digits = Character.isDigit(s.charAt(start));
		int end = start + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
			end++;
		}
		return s.substring(start, end);
	}
}
