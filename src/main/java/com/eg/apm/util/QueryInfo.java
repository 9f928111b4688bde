package com.eg.apm.util;

/**
 * What QueryParser found in one SQL statement: its operation (lower case, e.g. "select"), the
 * table it acts on ("-" when none is found) and the statement itself.
 */
public class QueryInfo {

	private final String sql;
	private final String operation;
	private final String table;

	QueryInfo(String sql, String operation, String table) {
		this.sql = sql;
		this.operation = operation;
		this.table = table;
	}

	public String getSql() {
		return sql;
	}

	public String getOperation() {
		return operation;
	}

	public String getTable() {
		return table;
	}

	/**
	 * Returns the statement with every quoted string and every number outside a name replaced
	 * by "?", e.g. "where a = 'x' and b > 10" becomes "where a = ? and b > ?".
	 */
	public String removeQueryLiterals() {
		StringBuilder out = new StringBuilder(sql.length());
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (c == '\'') {
				// a quoted string; '' inside it is an escaped quote
				i++;
				while (i < n) {
					if (sql.charAt(i) == '\'') {
						if (i + 1 < n && sql.charAt(i + 1) == '\'') {
							i += 2;
							continue;
						}
						break;
					}
					i++;
				}
				i++;
				out.append('?');
			} else if (c == '"' || c == '`') {
				// a quoted name is kept as it is
				int end = sql.indexOf(c, i + 1);
				end = (end < 0) ? n : end + 1;
				out.append(sql, i, end);
				i = end;
			} else if (Character.isDigit(c) && (i == 0 || !isNamePart(sql.charAt(i - 1)))) {
				while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
					i++;
				}
				out.append('?');
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '.' || c == '@';
	}
}
