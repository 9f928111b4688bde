package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object DiagnosticManagerLogHeader of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class DiagnosticManagerLogHeader
{
	protected int lineStart;

	public int getLineStart()
	{
		return lineStart;
	}

	public void setLineStart(int value)
	{
		this.lineStart = value;
	}

	protected int lineEnd;

	public int getLineEnd()
	{
		return lineEnd;
	}

	public void setLineEnd(int value)
	{
		this.lineEnd = value;
	}

	protected List<String> lineText;

	public List<String> getLineText()
	{
		if (lineText == null)
			lineText = new ArrayList<String>();
		return this.lineText;
	}
}
