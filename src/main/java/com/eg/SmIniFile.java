/*
 * Keeps a file name and three static collections shared by every instance. Each lookup method
 * returns null whatever its arguments, so callers receive null for subjects, values, variables and
 * lines.
 */
package com.eg;

import java.util.Hashtable;
import java.util.Vector;

public class SmIniFile {
	private String fileName = "";
	/**
	 * Static, so these collections are shared by all SmIniFile instances rather than belonging to
	 * one file.
	 */
	public static Vector modifyIniList = new Vector();
	public static Vector specificIniList = new Vector();
	public static Hashtable subjectsInAllMgrs = new Hashtable();



	public SmIniFile(String filename) {
		fileName = filename;
	}

	public String[] getLinesUnderSubject(String subject) {
		return null;
	}

	public String getValue(String subject, String var) {
		return null;
	}

	public String getValue(String subject, int pos) {
		return null;
	}

	public Vector getAllValues(String subject, boolean dummy) {
		return null;
	}

	public String[] getSubjects() {
		return null;
	}

	public String[] getVariables(String subject) {
		return null;
	}

	public Vector getVariables(String subject, boolean doNothing) {
		return null;
	}

	public Vector getLines() {
		return null;
	}
}
