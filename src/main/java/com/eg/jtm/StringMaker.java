package com.eg.jtm;

/**
 * Walks forward through a string: each after() call keeps only the text after the first match and
 * returns this maker, so calls chain. A text that is not found leaves the value unchanged.
 */
public class StringMaker {

	private String value;

	public StringMaker(String value) {
		this.value = value;
	}

	public StringMaker after(String text) {
		int index = value.indexOf(text);
		if (index > -1) {
			value = value.substring(index + text.length());
		}
		return this;
	}

	public StringMaker after(char c) {
		return after(String.valueOf(c));
	}

	public String value() {
		return value;
	}
}
