/*
 * Checks EgUtilities' command helpers, whose result holds the stdout lines as its first element
 * and the stderr lines as its second, and its wildcard matcher.
 */
package com.egurkha.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EgUtilitiesTests {

	@Test
	void runsACommandThroughTheShellAndSeparatesItsOutputFromItsErrors() {
		// The whole string goes through a shell, so the pipe and the 1>&2 redirection work; sort
		// -r turns a, b into b, a.
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("printf 'a\\nb\\n' | sort -r; echo oops 1>&2");
		assertEquals(2, result.size());
		assertEquals(Arrays.asList("b", "a"), result.get(0));
		assertEquals(Arrays.asList("oops"), result.get(1));
	}

	@Test
	void stopsACommandThatOutlivesItsTimeoutAndKeepsWhatItPrinted() {
		long start = System.currentTimeMillis();
		// With a one-second timeout the 30-second sleep must be cut short well inside 10 s, and
		// the line printed before the stop is still returned.
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("echo started; sleep 30; echo never", 1L, "sleeper");
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertEquals(Arrays.asList("started"), result.get(0));
	}

	@Test
	void commandOutputFormsTakeTheShellFlagAndMergeErrorsOnRequest() {
		EgUtilities util = EgUtilities.createInstance();
		// The two-argument form returns the stdout lines directly; the shell strips the quotes,
		// leaving the single line x y.
		assertEquals(Arrays.asList("x y"), util.getCommandOutputLines("echo \"x y\"", false));
		// With these flags the stderr line follows the stdout line in the first list, and the
		// second list stays empty.
		ArrayList merged = util.getCommandOutputLines("echo out; echo err 1>&2", true, false);
		assertEquals(Arrays.asList("out", "err"), merged.get(0));
		assertTrue(((ArrayList) merged.get(1)).isEmpty());
	}

	@Test
	void wildcardMatch() {
		assertTrue(EgUtilities.isMatch("system.admin.queue", "system.*"));
		assertTrue(EgUtilities.isMatch("my.queue.dlq", "*queue*"));
		assertFalse(EgUtilities.isMatch("my.queue", "*.dlq"));
		// Only * is a wildcard and the dot is literal, so a+b does not match a.b as it would as a
		// regular expression.
		assertFalse(EgUtilities.isMatch("a+b", "a.b"));
	}
}
