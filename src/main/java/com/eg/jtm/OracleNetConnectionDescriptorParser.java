package com.eg.jtm;

/**
 * Parses the Oracle Net connect descriptor in a JDBC URL, e.g.
 * "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=s)))",
 * into a tree of OracleKeyValue. Keys are lower-cased, since Oracle Net keywords ignore case;
 * values keep theirs.
 */
public class OracleNetConnectionDescriptorParser {

	private final String text;
	private int pos;

	public OracleNetConnectionDescriptorParser(String url) {
		int start = (url == null) ? -1 : url.indexOf('(');
		this.text = (start < 0) ? "" : url.substring(start);
		this.pos = 0;
	}

	/**
	 * Returns a root entry whose list holds every top-level entry of the descriptor.
	 */
	public OracleKeyValue parse() {
		OracleKeyValue root = new OracleKeyValue("");
		skipSpaces();
		while (pos < text.length() && text.charAt(pos) == '(') {
			root.getKeyValueList().add(parseEntry());
			skipSpaces();
		}
		return root;
	}

	private OracleKeyValue parseEntry() {
		pos++; // '('
		int eq = text.indexOf('=', pos);
		if (eq < 0) {
			throw new IllegalArgumentException("Missing '=' in connect descriptor at " + pos);
		}
		OracleKeyValue entry = new OracleKeyValue(text.substring(pos, eq).trim().toLowerCase());
		pos = eq + 1;
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == '(') {
			while (pos < text.length() && text.charAt(pos) == '(') {
				entry.getKeyValueList().add(parseEntry());
				skipSpaces();
			}
		} else {
			int end = text.indexOf(')', pos);
			if (end < 0) {
				throw new IllegalArgumentException("Missing ')' in connect descriptor at " + pos);
			}
			entry.setValueString(text.substring(pos, end).trim());
			pos = end;
		}
		if (pos >= text.length() || text.charAt(pos) != ')') {
			throw new IllegalArgumentException("Missing ')' in connect descriptor at " + pos);
		}
		pos++; // ')'
		return entry;
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}
}
