package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.APMLanguage;
import com.eg.jtm.DataBaseUtils;

import java.util.Hashtable;

/**
 * Base of the Java business transaction tests: the node they report for and the database
 * servers behind the SQL calls.
 */
public abstract class BusinessTransTestBase extends BTMBase {

	/** database URL -> its SERVERTYPE, SERVERNAME, PORTNUMBER and DATABASENAME */
	private static final Hashtable dbConnectionDetails = new Hashtable();

	protected String NodeID = null;

	public BusinessTransTestBase(String[] args) {
		super(args);
		NodeID = "[" + reportingName + ":" + portNo + "]";
	}

	/**
	 * The database server behind a JDBC URL; looked up once per URL.
	 */
	public Hashtable DataBaseInfo(String serviceName) {
		Hashtable dbInfo = (Hashtable) dbConnectionDetails.get(serviceName);
		if (dbInfo == null) {
			dbInfo = DataBaseUtils.getDBInfo(serviceName, null, null, AgentLogger.testLogger, APMLanguage.JAVA);
			dbConnectionDetails.put(serviceName, dbInfo);
		}
		return dbInfo;
	}
}
