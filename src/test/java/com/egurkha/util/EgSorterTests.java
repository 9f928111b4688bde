/*
 * Checks EgSorter on two table shapes: a list of row lists sorted on a one-based column, and a
 * flat list read as rows of a given width. In both cases the result is expected to be a new list,
 * leaving the input in its order.
 */
package com.egurkha.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EgSorterTests {

	private static ArrayList row(Object... cells) {
		return new ArrayList(Arrays.asList(cells));
	}

	@Test
	void sortsRowsOnAOneBasedNumericColumnDescending() {
		ArrayList rows = new ArrayList();
		rows.add(row("low", Double.valueOf(2)));
		rows.add(row("high", "10.5"));
		rows.add(row("bad", "n/a"));
		rows.add(row("mid", Double.valueOf(3)));
		// Column 2 is the second cell: "10.5" is read as a number and ranks above 3 and 2, while
		// "n/a" cannot be read and is expected last even when descending.
		List sorted = new EgSorter(rows, rows.size()).sort(2, "Double", "desc");
		assertEquals("high", ((List) sorted.get(0)).get(0));
		assertEquals("mid", ((List) sorted.get(1)).get(0));
		assertEquals("low", ((List) sorted.get(2)).get(0));
		assertEquals("bad", ((List) sorted.get(3)).get(0));
		// The input still starts with its first row, so sort did not reorder it in place.
		assertEquals("low", ((List) rows.get(0)).get(0));
	}

	@Test
	void sortsAFlatTableInRowsOfTheGivenWidthAndKeepsItsKind() {
		Vector flat = new Vector(Arrays.asList("b", "2", "a", "1", "c", "3"));
		// Width 2 gives the rows b/2, a/1 and c/3, sorted on their first cell; the result stays a
		// Vector and keeps its six elements after the input is cleared.
		List sorted = new EgSorter(flat, 2).sort(1, "String", "asc");
		assertTrue(sorted instanceof Vector);
		assertEquals(Arrays.asList("a", "1", "b", "2", "c", "3"), sorted);
		flat.clear();
		assertEquals(6, sorted.size());
	}
}
