package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the credentials that the caller set when a URL connection asks for them
 * (installed with Authenticator.setDefault).
 */
public class ReportAuthenticator extends Authenticator {

	private String user = null;
	private String pass = null;

	public ReportAuthenticator() {
	}

	public void setCredentials(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		if (user == null) {
			return null;
		}
		return new PasswordAuthentication(user, pass == null ? new char[0] : pass.toCharArray());
	}
}
