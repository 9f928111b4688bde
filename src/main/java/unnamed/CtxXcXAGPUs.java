package unnamed;

/**
 * Runs the GPU command (nvidia-smi ...) of the GPU tests, as EgCtxClient runs and keeps a command.
 */
public class CtxXcXAGPUs extends EgCtxClient {

	public CtxXcXAGPUs(String command) {
		super(command);
	}
}
