package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Custom Event Log test: parses the Windows event log named by the test and sends the number of
 * Information, Warning, Error (and Critical, Verbose) messages per configured filter. Subclasses
 * only give the test its own name.
 */
public class CustEvtLogTest extends EventFilterBase {

	public CustEvtLogTest(String args[]) {
		super(args);
		this.isNewDynamicInfoTest = true;
	}

	// Computes the event counts for each configured filter
	public void computeMeasures(Hashtable dd) {
		if (!readLog()) {
			return;
		}
		Hashtable logEntries = getLogEntries();
		Enumeration enumKeys = filtersHash.keys();
		while (enumKeys.hasMoreElements()) {
			String filterName = (String) enumKeys.nextElement();
			Vector events = filterType(logEntries, filterName);
			// Filters with fewer counts than the measures expected are skipped.
			if (events == null || events.size() < 3 || (measureCount == 5 && events.size() < 5)) {
				continue;
			}
			ArrayList values = new ArrayList();
			for (int i = 0; i < (measureCount == 5 ? 5 : 3); i++) {
				values.add((Double) events.get(i));
			}
			addNewMeasure(filterName, values);
		}
	}
}
