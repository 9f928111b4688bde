/*
 * Writes small ini files to a temporary folder and checks how IniFile parses subjects, name=value
 * pairs and bare lines. It also checks how the file reports absent subjects and names, how edits
 * persist through saveFile and a fresh read, and that a missing file is created only on request.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileTests {

	@TempDir
	Path dir;

	/**
	 * Every call writes to the same file name, so each test sees only its own text.
	 */
	Path write(String text) throws Exception {
		Path f = dir.resolve("eg_test.ini");
		Files.write(f, text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	void readsSubjectsNamesValuesAndLines() throws Exception {
		// The Url value itself contains '=', so a line is split only at its first '='. The last
		// line has no '=' at all, and it is kept as a raw line under its subject.
		Path f = write("[AGENT_SETTINGS]\nMaxBurst=50\nUrl=http://h/a?b=c\n\n[DEPENDENCY_COMPONENTS]\n10.0.0.1:x#10.0.0.2:y\n");
		IniFile ini = new IniFile(f.toString());
		assertArrayEquals(new String[] {"AGENT_SETTINGS", "DEPENDENCY_COMPONENTS"}, ini.getSubjects());
		assertEquals("50", ini.getValue("AGENT_SETTINGS", "MaxBurst"));
		assertEquals("http://h/a?b=c", ini.getValue("AGENT_SETTINGS", "Url"));
		// a missing name or subject reads as "" (callers trim it or test its length)
		assertEquals("", ini.getValue("AGENT_SETTINGS", "Missing"));
		assertEquals("", ini.getValue("NO_SUCH", "MaxBurst"));
		// Unlike getValue, an unknown subject gives null here rather than an empty value.
		assertNull(ini.getVariables("NO_SUCH"));
		assertArrayEquals(new String[] {"MaxBurst", "Url"}, ini.getVariables("AGENT_SETTINGS"));
		assertEquals(Arrays.asList("50", "http://h/a?b=c"), ini.getAllValues("AGENT_SETTINGS"));
		assertArrayEquals(new String[] {"10.0.0.1:x#10.0.0.2:y"}, ini.getLinesUnderSubject("DEPENDENCY_COMPONENTS"));
		// The text has six lines, and the blank one is not counted, which leaves 5.
		assertEquals(5, ini.getLines().size());
	}

	@Test
	void savesChangesAndReadsThemBack() throws Exception {
		Path f = write("[A]\nx=1\ny=2\n[B]\nz=3\n");
		IniFile ini = new IniFile(f.toString());
		ini.setValue("A", "x", "10");
		// Setting a value under a subject that does not exist adds that subject, which comes after
		// A once B is deleted.
		ini.setValue("C", "w", "4");
		ini.deleteValue("A", "y");
		ini.deleteSubject("B");
		ini.saveFile();

		IniFile back = new IniFile(f.toString());
		assertArrayEquals(new String[] {"A", "C"}, back.getSubjects());
		assertEquals("10", back.getValue("A", "x"));
		assertEquals("", back.getValue("A", "y"));
		assertEquals("4", back.getValue("C", "w"));
	}

	@Test
	void missingFileReadsEmptyAndIsCreatedOnlyWhenAsked() {
		// The parent folder "sub" does not exist either.
		Path f = dir.resolve("sub/eg_new.ini");
		IniFile ini = new IniFile(f.toString());
		assertEquals(0, ini.getSubjects().length);
		assertEquals("", ini.getValue("A", "x"));
		assertTrue(!Files.exists(f));
		// The true flag makes the constructor create the file, including its missing parent
		// folder.
		new IniFile(f.toString(), true);
		assertTrue(Files.exists(f));
	}
}
