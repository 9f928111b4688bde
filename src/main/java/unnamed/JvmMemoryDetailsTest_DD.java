/*
 * Builds and uploads the detailed diagnosis for the currently used memory measure of a
 * JvmMemoryDetailsTest. It sends at most once per the test's sent flag, turns each heap histogram
 * entry into one line by replacing its ^ separators with fieldSep, and hands the lines to
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JvmMemoryDetailsTest_DD extends EgTest_DD {
	/**
	 * Result of the last upload; it keeps its earlier value when the upload throws.
	 */
	private boolean uploadStatus = false;

    public JvmMemoryDetailsTest_DD (String entity) {
		super(entity);
	}


	public void Currently_used_memory_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo , String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		JvmMemoryDetailsTest callerTest = (JvmMemoryDetailsTest)test;
		if (callerTest.isDDSent() == true) return;
		
		info = "+";
		
		// The test is marked as sent before the histogram is read, so a null or empty histogram
		// still counts as sent.
		callerTest.markDDSent();
		
		ArrayList arr = callerTest.getHeapHistoInfo();

		if( arr == null || arr.size() == 0 ) return;

		int len = arr.size();
        String instName = "";
        String     line = "";
        for (int i = 0; i < len; i++) {
			instName = "";
			
            line = ((String)arr.get(i)).toString();

            // For example a^b^c becomes a, b and c joined by fieldSep; an entry with no tokens is
            // skipped.
            StringTokenizer tokz = new StringTokenizer(line, "^");
            if (tokz.hasMoreTokens()) {
                instName = instName + tokz.nextToken();
            }
            while (tokz.hasMoreTokens()) {
                instName = instName + fieldSep;
                instName = instName + tokz.nextToken();
            }
			
			if( instName.length() > 0 ) {
				addLine(instName);
			}	
        }

			
		// Upload errors are printed and not rethrown.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} 
		catch (Exception e) {
				e.printStackTrace();
		}		
	}
}
