/*
 * Collects HDFS block-health counts for one name node from its JMX JSON endpoint and reports them
 * as a single row of measures. computeMeasures fetches the JMX text from targetHost on
 * nameNodeWebPortNo as userNameNN and hands it to getNameNodeDataTest. That method picks out the
 * FSNamesystem bean and returns a table holding one seven-value list under the key "Host".
 * computeMeasures then submits that list through addNewMeasure, or a row of -5 placeholders when
 * nothing could be extracted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpBlockStatTest extends HadoopBase {

	public HdpBlockStatTest(String[] args) {
		super(args);
	}

	/**
	 * Has three outcomes: an empty response logs a warning and submits nothing; an empty parse
	 * result submits measureCount values of -5; otherwise the "Host" list is submitted. Any
	 * exception is reported through logToErrorFile with the host, reporting name and port.
	 */
	public void computeMeasures(Hashtable storeMeasuresHash) {
		try {
			String logPrefix = "[computeMeasures] : ";
			ArrayList measureList =new ArrayList();
			String responseString = "";
			Hashtable getMeasureDataHash = new Hashtable();
			responseString = getJSONDataFromURL("jmx", targetHost,
					nameNodeWebPortNo, userNameNN);
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = logPrefix
						+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			getMeasureDataHash = getNameNodeDataTest(responseString);
			System.out.println(entity+" getMeasureDataHash::"+getMeasureDataHash);
			measureList =new ArrayList();

			// The -5 row keeps a sample for this run when the JSON parsed to nothing usable. For
			// example, with measureCount 7 it submits seven entries of -5.0.
			if (getMeasureDataHash == null || getMeasureDataHash.isEmpty()
					|| getMeasureDataHash.size() == 0) {
				measureList = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
				logMessage = logPrefix
						+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			
			// "Host" is the only key getNameNodeDataTest ever puts, so this branch carries the
			// real values whenever the table is non-empty.
			if(getMeasureDataHash.containsKey("Host"))
			{
				measureList=(ArrayList)getMeasureDataHash.get("Host");
				if(measureList != null && measureList.size() > 0)
					addNewMeasure(measureList);
			}
			

		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error :", entity + " computeMeasures targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo, exp.toString());
			return;
		}
	}
	// jmx response parser methods

	private Hashtable getNameNodeDataTest(String responseString) {
		
		// Returns null for a blank response, but computeMeasures already returns early in that
		// case.
		if (responseString == null || responseString.trim().length() == 0) {
			return null;
		}
		Hashtable beanDetailsHash = new Hashtable();
		String logPrefix = "[getNameNodeDataTest] : ";
		Object responseJSONObject = null;
		try {
			JSONParser jsonParser = new JSONParser();
			responseJSONObject = jsonParser.parse(responseString);
			JSONObject responseJsonObject = (JSONObject) responseJSONObject;
			JSONArray beanDetailsArray = (JSONArray) responseJsonObject
					.get("beans");
			JSONObject jsonObject = null;
			ArrayList measureList = null;
			String measureNameAndValue = "";
			double corruptblk_tot =0.0;
			double missingblk_tot =0.0;
			double blocktot =0.0;
			double schredblk =0.0;
			double underreplicatedblk =0.0;
			double pendeletionblk =0.0;
			double excessblk =0.0;

			// Only the first bean whose name equals the FSNamesystem bean name, ignoring case, is
			// used, because of the break below. If no bean matches, the table stays empty and the
			// caller falls back to the -5 row.
			for (int i = 0; i < beanDetailsArray.size(); i++) {
				jsonObject = (JSONObject) beanDetailsArray.get(i);

				String hadoopBeanName = getValueFromJSONObject(jsonObject,
						"name");
				if (hadoopBeanName
						.equalsIgnoreCase("Hadoop:service=NameNode,name=FSNamesystem")) {
					String hostName = getValueFromJSONObject(jsonObject,
							"tag.Hostname").trim();
					corruptblk_tot = getDoubleValue(getValueFromJSONObject(
							jsonObject, "CorruptBlocks"));
					missingblk_tot = getDoubleValue(getValueFromJSONObject(
							jsonObject, "MissingBlocks"));
					blocktot = getDoubleValue(getValueFromJSONObject(jsonObject,
							"BlocksTotal"));
					schredblk = getDoubleValue(getValueFromJSONObject(jsonObject,
							"ScheduledReplicationBlocks"));
					underreplicatedblk = getDoubleValue(getValueFromJSONObject(
							jsonObject, "UnderReplicatedBlocks"));
					pendeletionblk = getDoubleValue(getValueFromJSONObject(
							jsonObject, "PendingDeletionBlocks"));
					excessblk = getDoubleValue(getValueFromJSONObject(jsonObject,
							"ExcessBlocks"));

					// The list's positions define the measure order: corrupt, missing, total,
					// scheduled-replication, under-replicated, pending-deletion, then excess
					// blocks. Reordering these adds changes what each reported column means.
					measureList = new ArrayList();
					measureList.add(new Double(corruptblk_tot));
					measureList.add(new Double(missingblk_tot));
					measureList.add(new Double(blocktot));
					measureList.add(new Double(schredblk));
					measureList.add(new Double(underreplicatedblk));
					measureList.add(new Double(pendeletionblk));
					measureList.add(new Double(excessblk));

					beanDetailsHash.put("Host", measureList);
					measureList = null;
					measureNameAndValue = "";
					break;

				}

			}

		} catch (Exception exp) {
			// A response that is not a JSON object or has no "beans" array fails a cast or
			// dereference and lands here. The put into beanDetailsHash is the last step of a
			// match, so the table returned after a failure is empty.
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, exp);
			logMessage = "";
			exp.printStackTrace();
		}
		printOut(logPrefix + "  Output Hashtable :" + beanDetailsHash);
		return beanDetailsHash;
	}

	/**
	 * Divides only positive values by timeSinceLastTest, and only when that interval is positive.
	 * Zero, negative values such as -5 and non-positive intervals pass through unchanged. For
	 * example, 120 with an interval of 60 gives 2.0, while -5 stays -5.
	 */
	private double measurePerSecCalc(double measValue) {
		double perSecVale = 0;
		if (timeSinceLastTest > 0) {
			if (measValue > 0) {
				perSecVale = measValue / timeSinceLastTest;
			} else {
				perSecVale = measValue;
			}

		} else {
			perSecVale = measValue;
		}
		return perSecVale;
	}

	

	/**
	 * Runs a single measurement pass with settings taken from the command-line arguments.
	 */
	public static void main(String[] args) {
		Hashtable storeMeasuresHash = new Hashtable();
		HdpBlockStatTest mytask = new HdpBlockStatTest(args);
		mytask.computeMeasures(storeMeasuresHash);
	}
}
