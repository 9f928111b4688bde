/*
 * Checks the discovery probes and helpers the way the agent reads their results. PortDiscovery and
 * SSLWebServerDiscovery run on agent-style argument strings against loopback sockets, an HTTPS
 * server with a freshly made key, and a plain HTTP server. AgentDiscoveryHelper runs against ini
 * files written under a temporary install folder, and CompositeX509TrustManager is checked with
 * stub trust managers. Each probe result starts with FORMAT, and each found server follows it as
 * "type:host:port=type,ip,host,port,no".
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import javax.net.ssl.X509TrustManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscoveryTests {

	static final String FORMAT = "Format:name=serverType,hostIp,hostName,portNo,isPassive";

	@TempDir
	static Path installDir;

	@BeforeAll
	static void setInstallDir() {
		// This runs before any test, so the agent/config and agent/logs files below are written
		// to, and read from, the temporary folder.
		EgInstallInfo.setInstallDir(installDir.toString());
	}

	/** A port on 127.0.0.1 that nothing listens on. */
	static int closedPort() throws Exception {
		// The socket closes on return, leaving a port number that nothing listens on.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/** The argument string AgentDiscovery.startDiscover builds for a PortDiscovery line. */
	static String agentArgs(String server, String ports, String isPortBased) {
		// The -port value may join several ports with ':', as in the first test's closed + ":" +
		// open.
		return "-timeout 1000 -server " + server + " -hostIp 127.0.0.1 -hostName 127.0.0.1 -port " + ports
				+ " -fromAgentDiscovery true -isPortBased " + isPortBased + " -isNonPortBased false -isDependencyBased false";
	}

	@Test
	void portDiscoveryFindsTheListeningServerTheWayTheAgentReadsIt() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			int open = server.getLocalPort();
			int closed = closedPort();
			// Only the open port may be reported, so the closed port earlier in the list must be
			// skipped without ending the probe.
			String[] results = new PortDiscovery().startTest(agentArgs("Postgres", closed + ":" + open, "true"));

			assertEquals(2, results.length, Arrays.toString(results));
			assertEquals(FORMAT, results[0]);
			assertEquals("Postgres:127.0.0.1:" + open + "=Postgres,127.0.0.1,127.0.0.1," + open + ",no", results[1]);
			// AgentDiscovery takes the type before the first ':' and the port after the last ':'
			// before '='.
			String type = results[1].substring(0, results[1].indexOf(":"));
			String value = results[1].substring(0, results[1].indexOf("="));
			assertEquals("Postgres", type);
			assertEquals(String.valueOf(open), value.substring(value.lastIndexOf(":") + 1));
		}
	}

	@Test
	void portDiscoveryReportsNothingWhenOffClosedOrMalformed() throws Exception {
		int closed = closedPort();
		// A closed port alone still gives the FORMAT line, not an empty array.
		assertArrayEquals(new String[] { FORMAT }, new PortDiscovery().startTest(agentArgs("Postgres", "" + closed, "true")));
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			// PortBasedDiscovery=false switches the probe off for the agent
			assertArrayEquals(new String[] { FORMAT },
					new PortDiscovery().startTest(agentArgs("Postgres", "" + server.getLocalPort(), "false")));
			// a blank DiscTimeout reaches the probe as "-timeout  -server ..."; the default applies
			String[] r = new PortDiscovery().startTest("-timeout  -server Web_server -hostIp 127.0.0.1 -hostName h -port "
					+ server.getLocalPort());
			// The entry key uses the hostName "h", while the second field keeps the hostIp.
			assertEquals("Web_server:h:" + server.getLocalPort() + "=Web_server,127.0.0.1,h," + server.getLocalPort() + ",no", r[1]);
		}
		// With no -server, the probe returns null instead of a FORMAT-only array.
		assertNull(new PortDiscovery().startTest("-timeout 1000 -hostIp 127.0.0.1 -port 80"));
	}

	@Test
	void sslWebServerDiscoveryNamesTheServerBehindTls() throws Exception {
		Path ks = installDir.resolve("web.jks");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "web",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", ks.toString(),
				"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		KeyStore store = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(ks.toFile())) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(store, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// No trust managers are given, because the server only needs its own key; the probe has to
		// connect to this self-signed server to report anything.
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", ex -> {
			// This header is the only server-specific data given, and the expected answer adds a
			// Tomcat_server entry beside Web_server.
			ex.getResponseHeaders().add("Server", "Apache-Coyote/1.1");
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		https.start();
		try {
			int port = https.getAddress().getPort();
			String[] r = new SSLWebServerDiscovery().startTest("-timeout 2000 -server Web_server -hostIp 127.0.0.1 -hostName 127.0.0.1 -port " + port);
			assertArrayEquals(new String[] { FORMAT, "Web_server:127.0.0.1:" + port + "=Web_server,127.0.0.1,127.0.0.1," + port + ",no",
					"Tomcat_server:127.0.0.1:" + port + "=Tomcat_server,127.0.0.1,127.0.0.1," + port + ",no" }, r);
		} finally {
			https.stop(0);
		}
	}

	@Test
	void sslWebServerDiscoveryIgnoresAPlainHttpServer() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.getResponseHeaders().add("Server", "Apache/2.4");
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		http.start();
		try {
			int port = http.getAddress().getPort();
			// The TLS attempt against plain HTTP must fail, leaving only the FORMAT line.
			String[] r = new SSLWebServerDiscovery().startTest("-timeout 250 -server Web_server -hostIp 127.0.0.1 -hostName 127.0.0.1 -port " + port);
			assertArrayEquals(new String[] { FORMAT }, r);
		} finally {
			http.stop(0);
		}
	}

	@Test
	void helperReportsTheOsAndTheDependentsRecordedOnTheSameHost() throws Exception {
		AgentDiscoveryHelper helper = new AgentDiscoveryHelper("agent", new String[] { "10.0.0.5" }, new ArrayList(), new ArrayList(), false);
		assertEquals(Arrays.asList("Linux_server:db1:NULL=Linux_server,10.0.0.5,db1,NULL,no"), helper.componentDiscover("Linux_server", "db1", "10.0.0.5"));
		assertTrue(helper.componentDiscover("Postgres", "db1", "10.0.0.5").isEmpty());
		assertEquals("db1", AgentDiscoveryHelper.getIpHostTable().get("10.0.0.5"));

		java.io.File config = installDir.resolve("agent/config").toFile();
		java.io.File logs = installDir.resolve("agent/logs").toFile();
		config.mkdirs();
		logs.mkdirs();
		// Lists Postgres and Tomcat_server as the dependents of Web_server.
		try (FileWriter w = new FileWriter(new java.io.File(config, "eg_agentTests.ini"))) {
			w.write("[DEPENDENT_COMPONENTS]\nWeb_server=Postgres,Tomcat_server\n");
		}
		try (FileWriter w = new FileWriter(new java.io.File(logs, "eg_agentdiscover.ini"))) {
			w.write("[Postgres]\nPostgres:10.0.0.5:5432=Postgres,10.0.0.5,5432\nPostgres:10.0.0.9:5432=Postgres,10.0.0.9,5432\n"
					+ "[Send_Failed_Server]\nTomcat_server:10.0.0.5:8080=Tomcat_server,10.0.0.5,8080\n");
		}
		// This is called after both files are written and before the discovery calls that depend
		// on them.
		helper.getDetailsFromIni();
		// only the dependent type recorded on the same IP; failed sends are not discovered ones
		assertEquals(Arrays.asList("Postgres:web1:5432=Postgres,10.0.0.5,web1,5432,no"),
				helper.discoverDependentComponents("Web_server", "web1", "10.0.0.5"));
		// Postgres has no dependents listed, so it gets an empty list.
		assertTrue(helper.discoverDependentComponents("Postgres", "web1", "10.0.0.5").isEmpty());

		// Every occurrence is replaced: both spaces become '-'.
		assertEquals("AVD-pool-1", AgentDiscoveryHelper.findAndReplaceString("AVD pool 1", " ", "-"));
	}

	@Test
	void dependencyResultsLandWhereTheTopologyUploadReadsThem() {
		Hashtable hash = new Hashtable();
		hash.put("Virtual_center:vc1:NULL#VmEsx_i_server:10.0.0.7:NULL", "VmEsx_i_server");
		// The key pairs a parent and a dependent component with '#'. The assertion reads it back
		// from agent/config/eg_discover.ini under DEPENDENCY_COMPONENTS.
		AgentDiscoveryHelper.validateDependencyResults(hash);
		IniFile discoverIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_discover.ini");
		assertEquals("VmEsx_i_server", discoverIni.getValue("DEPENDENCY_COMPONENTS", "Virtual_center:vc1:NULL#VmEsx_i_server:10.0.0.7:NULL"));
	}

	@Test
	void compositeTrustManagerTrustsWhatAnyManagerTrusts() throws Exception {
		X509TrustManager refuses = trustManager(false);
		X509TrustManager accepts = trustManager(true);
		X509Certificate[] chain = new X509Certificate[0];
		// A null entry is tolerated and one accepting manager is enough; with only a refusing
		// manager, its CertificateException comes through.
		new CompositeX509TrustManager(Arrays.asList(refuses, null, accepts)).checkServerTrusted(chain, "RSA");
		assertThrows(CertificateException.class,
				() -> new CompositeX509TrustManager(Arrays.asList(refuses)).checkServerTrusted(chain, "RSA"));
	}

	/**
	 * The stub throws CertificateException unless trust is true, and its client check answers the
	 * same as its server check.
	 */
	static X509TrustManager trustManager(boolean trust) {
		return new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) throws CertificateException {
				checkServerTrusted(c, a);
			}

			public void checkServerTrusted(X509Certificate[] c, String a) throws CertificateException {
				if (!trust)
					throw new CertificateException("refused");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
	}
}
