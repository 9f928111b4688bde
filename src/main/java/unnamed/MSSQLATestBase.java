package unnamed;

import com.egurkha.util.EgJNIUtil;

/**
 * Base of the SQL Server Analysis Services tests (MSSQLA*): finds the perfmon object prefix of
 * the instance, which the tests put before their object names ("prefix:Connection"). A default
 * instance names its objects MSAS<version>:..., a named one MSOLAP$<instance>:...
 */
public class MSSQLATestBase extends GenericTest {

	public String objectPrefix = null;

	public MSSQLATestBase(String[] args) {
		super(args);
		String instance = getValueForParam("instance");
		String[] objects = null;
		if (!meAgentless) {
			objects = EgJNIUtil.discoverObjects();
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName != null) {
				objects = EgJNIUtil.discoverRemoteObjects(nbtName);
			}
		}
		objectPrefix = findObjectPrefix(objects, instance);
	}

	/**
	 * The prefix of the first perfmon object of the instance: MSOLAP$<instance> for a named
	 * instance, MSAS<version> for the default one (no instance, none, default or MSSQLSERVER).
	 */
	static String findObjectPrefix(String[] objects, String instance) {
		if (objects == null) {
			return null;
		}
		boolean isDefault = instance == null || instance.trim().length() == 0 || instance.equalsIgnoreCase("none")
				|| instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("MSSQLSERVER");
		for (int i = 0; i < objects.length; i++) {
			int colon = objects[i].indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String prefix = objects[i].substring(0, colon);
			if (isDefault && prefix.toUpperCase().startsWith("MSAS")) {
				return prefix;
			}
			if (!isDefault && prefix.equalsIgnoreCase("MSOLAP$" + instance.trim())) {
				return prefix;
			}
		}
		return null;
	}

	/**
	 * The value of a reading; a missing or negative one gives -5.
	 */
	public double getDoubleValue(Double dd) {
		if (dd == null || dd.doubleValue() < 0) {
			return -5;
		}
		return dd.doubleValue();
	}

	/**
	 * The growth of a running total, current - previous; -5 when the previous reading is
	 * unknown or the total fell (a counter reset).
	 */
	public double getDiff(double current, double previous) {
		if (previous < 0 || current < previous) {
			return -5;
		}
		return current - previous;
	}

	/**
	 * A change per second since the last run; 0 for a negative change or no previous run.
	 */
	public double perSecCalc(double deltaVal) {
		if (deltaVal >= 0 && timeSinceLastTest > 0)
			return deltaVal / timeSinceLastTest;
		return 0;
	}
}
