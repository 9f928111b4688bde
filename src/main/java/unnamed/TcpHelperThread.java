package unnamed;

import com.eg.HelperThread;

/**
 * The TCP port check of com.eg.HelperThread under the name its users here call it by: it starts
 * itself, and callers poll done and read status.
 */
public class TcpHelperThread extends HelperThread {

	public TcpHelperThread(String host, int port, int timeOut) {
		super(host, port, timeOut);
	}
}
