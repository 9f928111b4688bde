/*
 * Turns the health summary held by the base class into one measure row per category.
 * computeMeasures calls computeValues and takes the string stored in NewMeasureHash under
 * HealthSummary: plus the reporting name. It parses that string as a JSON array and adds a row of
 * five counts for each object with a non-blank category. A missing, blank or unparsable summary
 * ends the run early, and any exception is written to the error file with its stack trace.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODHealthTest extends VMwareHrznPodBase {

	public HrznPODHealthTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable paramList) {

		try {

			computeValues();

			// With reporting name pod1 the key is HealthSummary:pod1; without that entry a notice
			// is printed and no rows are added.
			if (NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("HealthSummary:" + reportingName)) {
				
				System.out.println("[" + entity + "] [" + reportingName + "] HealthSummary table is empty. " + "so it will return !!!");
				return;
			}

			String healthStr = (String) NewMeasureHash.get("HealthSummary:" + reportingName);

			System.out.println("[" + entity + "] [" + reportingName + "] healthStr ==>" + healthStr);

			if (healthStr == null || healthStr.length() == 0) {
				
				System.out.println("[" + entity + "] [" + reportingName + "] HealthSummary string  table is empty. " + "so it will return !!!");
				return;
			}

			JsonArray jsonArray = getParsedJsonArray(healthStr.trim());
			
			if (jsonArray == null) {
				return;
			}

			int size = jsonArray.size();

			for (int i = 0; i < size; i++) {

				String category = "";

				// -5 marks a count that is absent or blank, so every column is still filled; an
				// object with only category and totalCount 10 yields 10, -5, -5, -5, -5.
				double totalCount = -5;
				double healthyCount = -5;
				double errorCount = -5;
				double warningCount = -5;
				double unknownCount = -5;

				// A non-object element makes this cast throw, and the catch below then skips every
				// later element.
				JsonObject healthInfo = (JsonObject) jsonArray.get(i);

				if (healthInfo.has("category")) {
					category = replace(healthInfo.get("category").toString(),"\"","");
				}

				// An entry without a category is skipped, because the category is what
				// addNewMeasure receives alongside the counts.
				if (category == null || category.length() == 0) {
					continue;
				}

				category = category.trim();

				/* available information */
				if (healthInfo.has("totalCount")) {

					// Quotes are stripped so a count sent as the string "7" and one sent as the
					// number 7 both reach getDoubleValue as 7.
					String countStr = replace(healthInfo.get("totalCount").toString(),"\"","");

					if (countStr != null && countStr.length() > 0) {
						totalCount = EgLangInfo.getDoubleValue(countStr.trim());
					}
				}

				if (healthInfo.has("healthyCount")) {

					String countStr = replace(healthInfo.get("healthyCount").toString(),"\"","");

					if (countStr != null && countStr.length() > 0) {
						healthyCount = EgLangInfo.getDoubleValue(countStr.trim());
					}
				}

				if (healthInfo.has("errorCount")) {

					String countStr = replace(healthInfo.get("errorCount").toString(),"\"","");

					if (countStr != null && countStr.length() > 0) {
						errorCount = EgLangInfo.getDoubleValue(countStr.trim());
					}
				}

				if (healthInfo.has("warningCount")) {

					String countStr = replace(healthInfo.get("warningCount").toString(),"\"","");

					if (countStr != null && countStr.length() > 0) {
						warningCount = EgLangInfo.getDoubleValue(countStr.trim());
					}
				}

				if (healthInfo.has("unknownCount")) {

					String countStr = replace(healthInfo.get("unknownCount").toString(),"\"","");
					
					if (countStr != null && countStr.length() > 0) {
						unknownCount = EgLangInfo.getDoubleValue(countStr.trim());
					}
				}

				ArrayList measureList = new ArrayList();
				// The order of these adds sets the column order: total, healthy, error, warning,
				// unknown.
				measureList.add(new Double(totalCount));
				measureList.add(new Double(healthyCount));
				measureList.add(new Double(errorCount));
				measureList.add(new Double(warningCount));
				measureList.add(new Double(unknownCount));

				if (isDebugOn) {
					System.out.println("[" + entity + "] [" + reportingName + "] info ->" + info + " measureList ->" + measureList);
				}

				addNewMeasure(category, measureList);

			} // end of for

		} catch (Exception e) {
			
			// The full stack trace is logged, not just the message, so the failing element can be
			// traced.
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stack_trace);
		}

	}

}
