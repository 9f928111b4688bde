package unnamed;

import java.util.StringTokenizer;

/**
 * The threshold of one measure: upper and lower bounds for the critical, major and minor
 * states, read from the test's threshold file (Thresholder downloads it); a negative bound is
 * not set.
 */
public class Threshold {
	public static final int NORMAL = 0;
	public static final int MINOR = 1;
	public static final int MAJOR = 2;
	public static final int CRITICAL = 3;

	private double[] upperBound;
	private double[] lowerBound;

	public Threshold(double[] upperBound, double[] lowerBound) {
		this.upperBound = upperBound;
		this.lowerBound = lowerBound;
	}

	// "1,2,3" gives {1, 2, 3}; a value that is not a number is not set (-1)
	public static double[] parseBounds(String text) {
		if (text == null) {
			return new double[0];
		}
		StringTokenizer st = new StringTokenizer(text, ",");
		double[] bounds = new double[st.countTokens()];
		for (int i = 0; i < bounds.length; i++) {
			try {
				bounds[i] = Double.parseDouble(st.nextToken().trim());
			} catch (Exception e) {
				bounds[i] = -1;
			}
		}
		return bounds;
	}

	public double[] getUpperBound() {
		return upperBound;
	}

	public double[] getLowerBound() {
		return lowerBound;
	}

	/**
	 * The state of a value: the bounds are given critical first, so the first bound that the
	 * value passes gives the state.
	 */
	public int getState(double value) {
		for (int i = 0; upperBound != null && i < upperBound.length && i < 3; i++) {
			if (upperBound[i] >= 0 && value > upperBound[i]) {
				return CRITICAL - i;
			}
		}
		for (int i = 0; lowerBound != null && i < lowerBound.length && i < 3; i++) {
			if (lowerBound[i] >= 0 && value < lowerBound[i]) {
				return CRITICAL - i;
			}
		}
		return NORMAL;
	}
}
