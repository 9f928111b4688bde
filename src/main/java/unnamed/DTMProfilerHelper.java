package unnamed;

/**
 * Settings shared by the .NET transaction profiler classes: debugFlag is the console trace
 * level (0 none; 2 and above prints each step of Measures).
 */
public class DTMProfilerHelper {
	public static int debugFlag = 0;
}
