package unnamed;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Declares the fields, constants and static lookup tables used for ABAP
 * syslog monitoring.
 */
public class AsAbapSyslgSapControl extends SapControlBase
{

	/**
	 * Static tables are shared by every instance in the JVM, so whatever one monitor puts here is
	 * seen by all the others.
	 */
	private final static Hashtable tSL1DDataHashtable = new Hashtable();
	private final static Hashtable tSL4TDataHashtable = new Hashtable();
	/**
	 * This table is per instance, unlike the SL1D and SL4T tables above.
	 */
	private Hashtable tSL1TDataHashtable = new Hashtable();
	private boolean isFirstTime = true;
	private ArrayList descArrayList = new ArrayList();
	protected Hashtable jCo3MeasureHashtable = new Hashtable();
	public Hashtable asAbapSyslogWarningDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogTransactionsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogDumpsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogASProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogDBCriticalDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogErrorsDDHashtable = new Hashtable();
	Hashtable newDescHT = new Hashtable();
	String startDate, startTime, sysName;
	private static final Hashtable alertCategoryHashtable = new Hashtable();
	private static final Hashtable workProcessTypeHashtable;
	private static final double DEFAULT_SEVERITY_CUT_OFF = 0;

	public static final ArrayList fieldNamesList;
	private static final ArrayList dbErrorList;
	/**
	 * These are positions in fieldNamesList, so they must stay in step with the order of names in
	 * that list.
	 */
	public static final int AREA = 0;
	public static final int SUBID = 1;
	public static final int CLASID = 2;
	public static final int SUBCLASID = 3;
	public static final int SEVERITY = 4;
	public static final int MONBEW = 5;
	public static final int MONKAT = 6;

	public static final ArrayList fieldNamesList1;
	/**
	 * These are positions in fieldNamesList1.
	 */
	public static final int RSLGNKKY = 0;
	public static final int RSLGSPRA = 1;
	public static final int RSLGNKVA = 2;

	public static final ArrayList fieldNamesList2;
	/**
	 * These are positions in fieldNamesList2. AREA2 and SUBID2 keep AREA and SUBID distinct from
	 * the first list's indexes.
	 */
	public static final int SPRAS = 0;
	public static final int AREA2 = 1;
	public static final int SUBID2 = 2;
	public static final int TXT = 3;

	/**
	 * These are category indexes. The value 6 is not assigned here, so DBCRITICAL is 7.
	 */
	private static final int TRANSACTIONS = 0;
	private static final int WARNINGS = 1;
	private static final int DUMPS = 2;
	private static final int ASPROBLEMS = 3;
	private static final int MEMORY = 4;
	private static final int ERRORS = 5;
	private static final int DBCRITICAL = 7;

	private static ArrayList measureNameArrayList;
	private static String fieldSep;
	private static String sync0;
	private boolean showAlerts = true;
	/**
	 * This starts at the same value as DEFAULT_SEVERITY_CUT_OFF and strSeverityCutOff.
	 */
	private double severityCutoff = 0;
	String customPattern = "";
	String strShowAlerts = "yes";
	String strSeverityCutOff = "0";
	private static String instOperation;
	private static String instLogListOperation;
	private ArrayList instaElementList = new ArrayList();
	private ArrayList instaElementLogList = new ArrayList();

}
