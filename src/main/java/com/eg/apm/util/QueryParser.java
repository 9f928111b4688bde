package com.eg.apm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the operation and the main table of a SQL statement: the table follows FROM for select
 * and delete, INTO for insert, UPDATE for update, and the object kind (TABLE, VIEW, INDEX ...) for
 * create, drop and alter; for call/exec it is the procedure.
 */
public class QueryParser {

	public static QueryInfo getQueryInfo(String sql) {
		if (sql == null) {
			sql = "";
		}
		List<String> words = words(sql);
		String operation = words.isEmpty() ? "-" : words.get(0);
		String table = null;
		if (operation.equals("with")) {
			// a common table expression: the statement's own verb comes after the definitions
			for (String w : words) {
				if (w.equals("select") || w.equals("insert") || w.equals("update") || w.equals("delete")) {
					operation = w;
				}
			}
		}
		if (operation.equals("select") || operation.equals("delete")) {
			table = wordAfter(words, "from");
		} else if (operation.equals("insert") || operation.equals("merge") || operation.equals("replace")) {
			table = wordAfter(words, "into");
		} else if (operation.equals("update")) {
			table = words.size() > 1 ? words.get(1) : null;
		} else if (operation.equals("create") || operation.equals("drop") || operation.equals("alter")
				|| operation.equals("truncate")) {
			for (int i = 1; i < words.size() - 1; i++) {
				String w = words.get(i);
				if (w.equals("table") || w.equals("view") || w.equals("index") || w.equals("procedure")
						|| w.equals("function") || w.equals("sequence") || w.equals("trigger")) {
					table = words.get(i + 1);
					if (table.equals("if") && i + 3 < words.size()) {
						// CREATE TABLE IF NOT EXISTS name
						table = words.get(i + 3);
					}
					break;
				}
			}
		} else if (operation.equals("call") || operation.equals("exec") || operation.equals("execute")) {
			table = words.size() > 1 ? words.get(1) : null;
		}
		return new QueryInfo(sql, operation, table == null ? "-" : table);
	}

	private static String wordAfter(List<String> words, String keyword) {
		int index = words.indexOf(keyword);
		return (index > -1 && index + 1 < words.size()) ? words.get(index + 1) : null;
	}

	/**
	 * Splits the statement into names and keywords (lower case, quotes removed), skipping quoted
	 * strings, numbers and punctuation.
	 */
	private static List<String> words(String sql) {
		List<String> words = new ArrayList<String>();
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (c == '\'') {
				int end = sql.indexOf('\'', i + 1);
				i = (end < 0) ? n : end + 1;
			} else if (Character.isLetter(c) || c == '_' || c == '"' || c == '`' || c == '[') {
				StringBuilder word = new StringBuilder();
				while (i < n) {
					char w = sql.charAt(i);
					if (Character.isLetterOrDigit(w) || w == '_' || w == '.' || w == '$' || w == '#') {
						word.append(w);
					} else if (w != '"' && w != '`' && w != '[' && w != ']') {
						break;
					}
					i++;
				}
				words.add(word.toString().toLowerCase());
			} else {
				i++;
			}
		}
		return words;
	}
}
