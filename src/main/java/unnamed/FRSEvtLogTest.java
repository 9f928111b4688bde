package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 <b>FRSEvtLogTest</b>  parses Windows Event Logs and sends No. of Info, Warning, Error, & Critical Messages per filter.
*/
public class FRSEvtLogTest extends EventFilterBase{


	public FRSEvtLogTest(String args[]){
		super(args);
	    // Quotes the log name so names with spaces stay one argument.
	    logType = "\"" + logType + "\"";
		this.isNewDynamicInfoTest = true;
	}

	// Computes the event counts for each configured filter
	public void computeMeasures(Hashtable dd) {
			// not run on Windows Server 2016, 2019 and 2022
			String osDetails = new WindowsOsHelper(reportingName,meAgentless).setOs();
			if(osDetails!=null && (osDetails.indexOf("2016")>-1 || osDetails.indexOf("2019")>-1 || osDetails.indexOf("2022")>-1) ){
				return;
			}

			Vector events = null;
			ArrayList values  = new ArrayList();

			if(!readLog()){
				 return;
			}

			Hashtable menuToEvtIdHash = getLogEntries();
			Enumeration enumKeys = filtersHash.keys();
			while(enumKeys.hasMoreElements()){
				values  = new ArrayList();
				String keyValue = (String)enumKeys.nextElement();
				events = filterType(menuToEvtIdHash,keyValue);
				// Filters with fewer than three counts, or fewer than five when five measures are
				// expected, are skipped rather than reported short.
				if(events==null || events.size() < 3)
					continue;
				if(measureCount==5 && events.size() <5)
					continue;
				values.add((Double)events.get(0));
				values.add((Double)events.get(1));
				values.add((Double)events.get(2));
				if(measureCount==5){
					values.add((Double)events.get(3));
					values.add((Double)events.get(4));
				}
				addNewMeasure(keyValue,values);
			}
	}
}
