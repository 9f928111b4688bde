/*
 * Polls one or more management URLs for deployment data in JSON and reports three measures per
 * deployment: managed, enabled and a status code. On the first call, or while no URI is known, the
 * URI is looked up and split on "#~#". Each URL's response goes through ProcessingJson.
 * ProcessingJson also stores a timestamp line per deployment in timeStampDDMap, which getDDLine
 * hands out only when it differs from the line handed out before.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class DeploymentStatusTest extends EgJbBase {
	/**
	 * Set to force the URI lookup; it is set again whenever the lookup yields null.
	 */
	boolean isfirstTime = true;
	String uri = null;
	ArrayList uris = new ArrayList();
	private Hashtable prevMeasure = new Hashtable();
	private HashMap prevTimeStamp = new HashMap();
	/**
	 * Latest "enabled#disabled#downtime#" line per deployment name, refilled by ProcessingJson.
	 */
	private HashMap timeStampDDMap = new HashMap();
	private String timeStampDDLine;

	public DeploymentStatusTest(String[] args) {
		super(args, true);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try {
			if (isfirstTime || uri == null) {
				uri = (String) getWildFlyURIAndServerType().get("URI");
				if (uri != null)
					uris = myTokenizer(uri, "#~#");
				isfirstTime = false;
			}
			if (uri == null) {
				isfirstTime = true;
			} else {
				if (uris != null && uris.size() > 0) {
					for(int i=0;i<uris.size();i++){	
						String url = uris.get(i).toString();
						String jsonData = getDataFromUrlConnection(url);
						ProcessingJson(jsonData, "deployment");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a top-level JSON array whose elements are objects, each with an "address" array and
	 * a "result" object. A value that is not an array raises a cast error, which is caught and
	 * printed.
	 */
	public void ProcessingJson(String jsonData, String type) {
		String attrName;
		JSONArray array;
		ArrayList measureList = null;

		String status;
		Object o;
		JSONObject object;
		double managed, enabled, math = 5.00;
		String enabledt, disabledt;
		long downtime = 0;
		
		try {
			if (jsonData != null && jsonData.length() > 0) {
				JSONArray jsonArray1 = (JSONArray)JSONValue.parse(jsonData);
				jsonArray1.iterator();
				for(int i=0;i<jsonArray1.size();i++){
					o = jsonArray1.get(i);
					if(o==null || !(o instanceof JSONObject))
						continue;
					measureList = null;
					object = (JSONObject)o;
					array = (JSONArray)object.get("address");
					if (array == null)
						continue;
							
					JSONObject jObj=null;
					for(int j=0;j<array.size();j++){
						jObj = (JSONObject)array.get(j);
						if(jObj==null || !jObj.containsKey("deployment"))
							continue;
						break;
					}
					// The name comes from the first address element that holds a "deployment" key.
					attrName = (String)jObj.get("deployment");
					jObj = (JSONObject)object.get("result");

					o = jObj.get("managed");
					managed = 0.00;
					if (o != null && (boolean) o)
						managed = 1;

					o = jObj.get("enabled");
					enabled = 0.00;
					if (o != null && (boolean) o)
						enabled = 1;

					status = (String)jObj.get("status");
					// The status code is 10 for OK, 20 for STOPPED, 30 for FAILED, and 5 for any
					// other or missing status.
					math = 5.00;

					if (status != null) {
						if (status.equals("OK")) {
							math = 10.00;
						} else if (status.equals("STOPPED")) {
							math = 20.00;
						} else if (status.equals("FAILED")) {
							math = 30.00;
						}
					}

					o = jObj.get("enabled-timestamp");
					enabledt = "-";
					if (o != null)
						enabledt = o.toString();

					o = jObj.get("disabled-timestamp");
					disabledt = "-";
					downtime = 0;
					if (o != null) {
						disabledt = o.toString();
						o = jObj.get("enabled-time");
						long enabledTime = -1;
						if (o != null) {
							String val = o.toString();
							try {
								enabledTime = Long.parseLong(val);
							} catch (Exception exp) {
								enabledTime = -1;
							}
						}

						o = jObj.get("disabled-time");
						long disabledTime = -1;
						if (o != null) {
							String val = o.toString();
							try {
								disabledTime = Long.parseLong(val);
							} catch (Exception exp) {
								disabledTime = -1;
							}
						}

						long downtimeDiff = 0;

						// Downtime counts only when both times parse and the enable came after the
						// disable. It is converted from milliseconds to whole minutes, so 185000
						// ms becomes 3.
						if (enabledTime > -1 && disabledTime > -1
								&& enabledTime > disabledTime) {
							downtimeDiff = enabledTime - disabledTime;
						}
						downtime = downtimeDiff / 60 / 1000;
					}

					// Missing timestamps appear as "-"; the trailing "#" leaves an empty last
					// field.
					timeStampDDLine = enabledt + "#" + disabledt + "#"
							+ downtime + "#";
					timeStampDDMap.put(attrName, timeStampDDLine);
					measureList = new ArrayList();
					measureList.add(new Double(managed));
					measureList.add(new Double(enabled));
					measureList.add(new Double(math));
					addNewMeasure(attrName, measureList);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The first call for a name only records the line and returns null. Later calls return the
	 * line only when it differs from the one recorded, and then record it.
	 */
	public String getDDLine(String temp) {
		String value = (String) timeStampDDMap.get(temp);
		String prevLine = (String)prevTimeStamp.get(temp);
		if (prevLine == null) {
			prevTimeStamp.put(temp, value);
			return null;
		} else if (value.equals(prevLine)) {
			return null;
		} else {
			prevTimeStamp.put(temp, value);
			return value;
		}
	}

	/**
	 * Clears only the current lines; prevTimeStamp keeps the last lines handed out.
	 */
	public void freeTest() {
		timeStampDDMap = new HashMap();
	}
}
