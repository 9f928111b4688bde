/*
 * Starts an SSH server once for the class on a free port of 127.0.0.1. The server accepts only the
 * password secret for eguser and runs each command as a local shell process. The tests run
 * commands through EgJavaSSH and EgSSHUtil against it. They check the output and error lines
 * collected and the null returned on a refused login.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs commands over SSH against an SSH server started in the test on 127.0.0.1. */
class RemoteCommandTests {

	static SshServer sshd;
	static int port;

	@BeforeAll
	static void startServer(@TempDir Path dir) throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 picks a free port, which is read back into port only after start.
		sshd.setPort(0);
		// The host key is generated into the class's temporary folder.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> "eguser".equals(user) && "secret".equals(password));
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		sshd.start();
		port = sshd.getPort();
	}

	@AfterAll
	static void stopServer() throws Exception {
		sshd.stop(true);
	}

	@Test
	void runsACommandAndReturnsItsOutputAndErrorLines() {
		// The result holds the standard output lines at index 0 and the standard error lines at
		// index 1.
		ArrayList result = new EgJavaSSH("127.0.0.1", port, "eguser", "secret", 20000L).executeCommand("sh -c 'echo one; echo two; echo bad 1>&2'");
		assertEquals(Arrays.asList("one", "two"), result.get(0));
		assertEquals(Arrays.asList("bad"), result.get(1));
	}

	@Test
	void theLinesFormGivesTheOutputLinesOrNull() {
		// The quoted argument stays one word, so the single line x y comes back.
		assertEquals(Arrays.asList("x y"), EgSSHUtil.getExecResults("127.0.0.1", port, "eguser", "secret", "echo 'x y'"));
		assertNull(EgSSHUtil.getExecResults("127.0.0.1", port, "eguser", "wrong", "echo x"));
	}

	@Test
	void aRefusedLoginGivesNull() {
		assertNull(new EgJavaSSH("127.0.0.1", port, "eguser", "wrong", 20).executeCommand("echo x"));
	}
}
