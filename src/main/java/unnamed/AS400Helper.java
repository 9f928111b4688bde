package unnamed;

import com.eg.EgCrypt;
import com.ibm.as400.access.AS400;

/**
 * Opens the connection of the AS/400 tests to an IBM i system (jt400). The caller runs its
 * requests on the returned object and disconnects it (disconnectAllServices) when done.
 */
public class AS400Helper {

	/**
	 * Signs on to the system with the user and password (given encrypted or plain) and connects
	 * its command service; null, with the reason in the test's error log, when the system cannot
	 * be reached or refuses the user.
	 */
	public static AS400 getAS400Instance(String system, String userID, String password, EgTest test) {
		AS400 as400 = null;
		try {
			as400 = new AS400(system, userID, EgCrypt.decrypt(password));
			as400.setGuiAvailable(false);
			as400.connectService(AS400.COMMAND);
			return as400;
		} catch (Exception e) {
			test.logToErrorFile("Error", test.entity, "Could not connect to the AS/400 system " + system + " as " + userID + ": " + e);
			if (as400 != null) {
				as400.disconnectAllServices();
			}
			return null;
		}
	}
}
