/*
 * Measures how long running the hostname command takes and reports that elapsed time, in
 * milliseconds, as the test's single measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CommandExecTest extends GenericTest {
	
	public CommandExecTest(String[] argsVars) {
		super(argsVars);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(final Hashtable ht) {
		// When meAgentless is set, no command is run and no measure is added.
		if (meAgentless) return;
		final EgUtilities egu = EgUtilities.createInstance();
		long startTime=System.currentTimeMillis();
		egu.getExecOutputLines("hostname");
		double elapsedTime=System.currentTimeMillis()-startTime;
		ArrayList list=new ArrayList();
		list.add(Double.valueOf(elapsedTime));
		addNewMeasure(list);
	}
	
}
