package unnamed;

/**
 * Lists the processes of all sessions (query process *), as EgCtxClient runs and keeps it.
 */
public class EgCtxProcs extends EgCtxClient {

	public EgCtxProcs() {
		super("query process *");
	}
}
