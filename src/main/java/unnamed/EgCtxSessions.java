package unnamed;

/**
 * Lists the sessions of this terminal server (query session *), as EgCtxClient runs and keeps it.
 */
public class EgCtxSessions extends EgCtxClient {

	public EgCtxSessions() {
		super("query session *");
	}
}
