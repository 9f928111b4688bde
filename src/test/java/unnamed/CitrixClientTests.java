package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command runner of the Citrix session tests (TSClientUserNames.exe, query session/process):
 * one run of a command serves every test of the cycle, a forced run refreshes it.
 */
class CitrixClientTests {

	@Test
	void aCommandRunsOncePerRefreshUnlessForced(@TempDir Path dir) throws Exception {
		Path counter = dir.resolve("runs");
		String cmd = "sh -c 'echo x >> " + counter + "; wc -l < " + counter + "'";
		EgCtxClient first = new EgCtxClient(cmd);
		first.execute();
		assertEquals(List.of("1"), trimmed(first.getLines()));

		EgCtxClient second = new EgCtxClient(cmd);
		second.execute();
		assertEquals(List.of("1"), trimmed(second.getLines()));
		assertEquals(1, Files.readAllLines(counter).size());

		EgCtxClient forced = new EgCtxClient(cmd, true);
		forced.execute();
		assertEquals(List.of("2"), trimmed(forced.getLines()));
		// a test that only reads (CtxXcXAAppLayerTest) gets the last output of the command
		assertEquals(List.of("2"), trimmed(new EgCtxClient(cmd).getLines()));
	}

	private static List<String> trimmed(ArrayList lines) {
		List<String> out = new ArrayList<>();
		for (Object l : lines) {
			out.add(((String) l).trim());
		}
		return out;
	}
}
