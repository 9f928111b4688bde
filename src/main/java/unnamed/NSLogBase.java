package unnamed;

import java.util.ArrayList;

/**
 * Base of the NetScaler log tests: the new lines of the NetScaler log at logFilePath are read as
 * AppCLogBase reads them, and only the lines of this NetScaler are kept, those whose token at
 * searchIdx (whitespace-separated, from 0) contains searchString. An empty or "none" searchString
 * keeps every line.
 */
public class NSLogBase extends AppCLogBase {

	private ArrayList matchedLines = null;

	public NSLogBase(String[] args) {
		super(args);
	}

	public boolean collectValues(String logFilePath, String searchString, int searchIdx) {
		if (logFilePath == null)
			return false;
		boolean success = collectValues(logFilePath);
		ArrayList lines = super.getNewUpdatedLines(reportingName);
		matchedLines = null;
		if (lines != null) {
			matchedLines = new ArrayList();
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				if (line == null)
					continue;
				if (searchString == null || searchString.length() == 0 || searchString.equalsIgnoreCase("none")) {
					matchedLines.add(line);
					continue;
				}
				String[] tokens = line.trim().split("\\s+");
				if (searchIdx >= 0 && searchIdx < tokens.length && tokens[searchIdx].indexOf(searchString) > -1)
					matchedLines.add(line);
			}
		}
		return success;
	}

	/**
	 * The lines of the last collectValues that belong to this NetScaler; null when none were read.
	 */
	public ArrayList getNewUpdatedLines(String reportingName) {
		return matchedLines;
	}
}
