package com.egurkha.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Sorts a table on one of its columns.
 *
 * The table is either a list of rows (each row a List), or a flat list of cells in which every
 * numColumns consecutive cells make one row. sort(column, dataType, order) takes the column
 * counted from 1, the type its cells are compared as ("Double", "Long", else as text) and
 * "asc" or "desc". It returns a new list of the same kind and layout (a Vector for a Vector);
 * the table given is left as it was. Rows whose cell is not a number go after the numbers in
 * descending order and before them in ascending order; equal rows keep their order.
 */
public class EgSorter
{
	private List table;
	private int numColumns;

	public EgSorter(List table, int numColumns)
	{
		this.table = table;
		this.numColumns = numColumns;
	}

	public List sort(int column, String dataType, String order)
	{
		List result = (table instanceof Vector) ? new Vector() : new ArrayList();
		if (table == null || table.size() == 0)
			return result;
		boolean rowsAreLists = table.get(0) instanceof List;
		ArrayList rows = new ArrayList();
		if (rowsAreLists)
		{
			rows.addAll(table);
		}
		else
		{
			int width = numColumns > 0 ? numColumns : 1;
			for (int i = 0; i < table.size(); i += width)
				rows.add(new ArrayList(table.subList(i, Math.min(i + width, table.size()))));
		}
		final int index = column - 1;
		final String type = dataType == null ? "" : dataType;
		final boolean desc = "desc".equalsIgnoreCase(order);
		Collections.sort(rows, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				int c = compareCells(cell((List) a, index), cell((List) b, index), type);
				return desc ? -c : c;
			}
		});
		if (rowsAreLists)
		{
			result.addAll(rows);
		}
		else
		{
			for (int i = 0; i < rows.size(); i++)
				result.addAll((List) rows.get(i));
		}
		return result;
	}

	private static Object cell(List row, int index)
	{
		return (row != null && index >= 0 && index < row.size()) ? row.get(index) : null;
	}

	private static int compareCells(Object a, Object b, String type)
	{
		if (type.equalsIgnoreCase("Double") || type.equalsIgnoreCase("Long"))
		{
			Double x = number(a), y = number(b);
			if (x == null || y == null)
				return (x == null ? 0 : 1) - (y == null ? 0 : 1);
			return x.compareTo(y);
		}
		String x = a == null ? "" : a.toString();
		String y = b == null ? "" : b.toString();
		return x.compareTo(y);
	}

	private static Double number(Object o)
	{
		if (o instanceof Number)
			return Double.valueOf(((Number) o).doubleValue());
		try
		{
			return Double.valueOf(o.toString().trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
