package com.sap.mw.jco;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for SAP Java Connector 2 (sapjco.jar, package com.sap.mw.jco), which SAP ships only to
 * its customers and no public registry serves. No SAP system can be had here: a client's connect
 * tries the SAP gateway port of the application server (33<sysnr>) and always ends in a
 * JCO.Exception, as the real connector does when no system answers. Only the members the
 * project calls are present.
 */
public class JCO {

	public static Client createClient(String client, String user, String passwd, String lang, String ashost, String sysnr) {
		return new Client(ashost, sysnr);
	}

	public static void releaseClient(Client client) {
		if (client != null) {
			client.disconnect();
		}
	}

	public static class Exception extends RuntimeException {
		public static final int JCO_ERROR_COMMUNICATION = 102;
		private final int group;
		private final String key;

		public Exception(int group, String key, String message) {
			super(message);
			this.group = group;
			this.key = key;
		}

		public int getGroup() {
			return group;
		}

		public String getKey() {
			return key;
		}
	}

	public static class Client {
		private final String ashost;
		private final String sysnr;

		Client(String ashost, String sysnr) {
			this.ashost = ashost;
			this.sysnr = sysnr;
		}

		public void connect() {
			int port = 3300 + Integer.parseInt(sysnr.trim());
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(ashost, port), 10000);
			} catch (IOException e) {
				throw new Exception(Exception.JCO_ERROR_COMMUNICATION, "RFC_ERROR_COMMUNICATION",
						"Connect to SAP gateway failed: no SAP system answers at " + ashost + ":" + port + " (" + e.getMessage() + ")");
			}
			throw new Exception(Exception.JCO_ERROR_COMMUNICATION, "RFC_ERROR_COMMUNICATION",
					"The server at " + ashost + ":" + port + " is no SAP gateway this stand-in can talk to");
		}

		public void disconnect() {
		}

		public void execute(Function function) {
			throw new Exception(Exception.JCO_ERROR_COMMUNICATION, "RFC_ERROR_COMMUNICATION", "Not connected to an SAP system");
		}
	}

	public static class Repository {
		public Repository(String name, Client client) {
		}

		public IFunctionTemplate getFunctionTemplate(String name) {
			throw new Exception(Exception.JCO_ERROR_COMMUNICATION, "RFC_ERROR_COMMUNICATION", "Not connected to an SAP system");
		}
	}

	public interface IFunctionTemplate {
		Function getFunction();
	}

	public static class Function {
		public ParameterList getImportParameterList() { return null; }
		public ParameterList getExportParameterList() { return null; }
		public ParameterList getTableParameterList() { return null; }
	}

	public static class ParameterList {
		public void setValue(String value, String name) { }
		public String getString(String name) { return null; }
		public Structure getStructure(String name) { return null; }
		public Table getTable(String name) { return null; }
	}

	public static class Structure {
		public String getString(String name) { return null; }
	}

	public static class Table {
		public int getNumRows() { return 0; }
		public void setRow(int row) { }
		public void appendRow() { }
		public void setValue(String value, String name) { }
		public String getString(String name) { return null; }
	}
}
