package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL sockets to a JMX server's RMI registry, connected within a timeout (ms).
 */
public class EgSslRMIClientSocketFactory implements RMIClientSocketFactory, Serializable {

  private int timeout;

  /** host and port name the registry the factory is made for; RMI passes them to createSocket. */
  public EgSslRMIClientSocketFactory(String host, int port, int timeout) {
    this.timeout = timeout;
  }

  public Socket createSocket(String host, int port) throws IOException {
    SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
    socket.connect(new InetSocketAddress(host, port), timeout);
    socket.setSoTimeout(timeout);
    socket.startHandshake();
    return socket;
  }
}
