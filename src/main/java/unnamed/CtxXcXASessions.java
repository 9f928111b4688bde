package unnamed;

/**
 * Runs the session details script of the XenApp tests, as EgCtxClient runs and keeps a command.
 */
public class CtxXcXASessions extends EgCtxClient {

	public CtxXcXASessions(String command) {
		super(command);
	}
}
