package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The fixed measures that eg_staticdata.ini gives for a test of a component, reported instead of
 * measuring (GenericTest.uploadStaticData). The section [<test>-<reportingName>] holds lines
 * descriptor=value1,value2,...; the descriptor NO-INFO stands for a row without descriptor.
 */
public class StaticTestData {
	private String entity;
	private String reportingName;
	private boolean debug;

	public StaticTestData(String entity, String reportingName, boolean debug) {
		this.entity = entity;
		this.reportingName = reportingName;
		this.debug = debug;
	}

	// descriptor -> ArrayList of the values (Double, or the text when it is not a number)
	public Hashtable getMeasureData() {
		Hashtable data = new Hashtable();
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_staticdata.ini");
		String subject = entity + "-" + reportingName;
		String[] descriptors = iniFile.getVariables(subject);
		for (int i = 0; descriptors != null && i < descriptors.length; i++) {
			ArrayList values = new ArrayList();
			StringTokenizer st = new StringTokenizer(iniFile.getValue(subject, descriptors[i]), ",");
			while (st.hasMoreTokens()) {
				String value = st.nextToken().trim();
				try {
					values.add(new Double(value));
				} catch (NumberFormatException e) {
					values.add(value);
				}
			}
			data.put(descriptors[i], values);
		}
		if (debug) {
			System.out.println("Static data of " + subject + ": " + data);
		}
		return data;
	}
}
