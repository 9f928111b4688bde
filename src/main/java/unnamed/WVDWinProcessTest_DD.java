/*
 * Writes the detail lines for one measure key from the ddHash of a WVDWinProcessTest and then
 * uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WVDWinProcessTest_DD extends EgTest_DD {
	public boolean uploadStatus = false;

	public WVDWinProcessTest_DD(String agentName) {
		super(agentName);
	}

	public void Num_procs_running_dd(String mdata, String memail,
			String agentid, String testId, String testsrc, String testssend,
			String dataval_, String measureId, String measureDesc,
			String measureSend, EgTest egtest) {
		WVDWinProcessTest test = (WVDWinProcessTest) egtest;
		// The key is dataval_ without its first character and has to equal a hostname:name key in
		// ddHash.
		String mkey = dataval_.substring(1, dataval_.length());

		if (test.ddHash.size() <= 0) {

			return;
		}

		ArrayList ddList = (ArrayList) test.ddHash.get(mkey);

		if (ddList == null) {

			return;
		}

		int nmlist = ddList.size();
		for (int i = 0; i < nmlist; i++) {
			String str = (String) ddList.get(i);
			// '^' separators are replaced by fieldSep; StringTokenizer drops empty fields, so
			// adjacent separators collapse.
			StringTokenizer tokenizer = new StringTokenizer(str, "^");
			int c = tokenizer.countTokens();
			String realString = "";
			for (int tk = 0; tk < c; tk++) {
				realString = realString + tokenizer.nextToken();
				if (tk != c - 1) {
					realString = realString + this.fieldSep;
				}
			}

			addLine(realString);
		}

		try {
			// Upload runs only after all lines are added, and its result is kept in uploadStatus.
			uploadStatus = super.uploadResults(mdata, memail, testId,
					testsrc, testssend, dataval_, measureId, measureDesc,
					measureSend);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
