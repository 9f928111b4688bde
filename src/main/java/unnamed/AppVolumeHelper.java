package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * JSON helpers of the App Volumes Manager tests, over the REST answers that AppVolumeConnection
 * returns (one JSON text a request).
 */
public class AppVolumeHelper {

	// The parsed JSON text, or null when it is not JSON
	public static Object stringToJSON(String strJson) {
		try {
			return new JSONParser().parse(strJson);
		} catch (Exception e) {
			System.out.println("AppVolumeHelper: not a JSON text: " + e);
			return null;
		}
	}

	// The JSON array of the text, or null when it is none
	public static JSONArray stringToJSONArray(String strJson) {
		Object obj = stringToJSON(strJson);
		return obj instanceof JSONArray ? (JSONArray) obj : null;
	}

	/**
	 * Of each answer (a JSON object as text), the value of the key (mostly a JSON array of the
	 * objects asked for); answers without it are skipped. Null when there is no answer.
	 */
	public static ArrayList parseData(ArrayList responses, String key) {
		if (responses == null || responses.size() == 0) {
			return null;
		}
		ArrayList values = new ArrayList();
		for (int i = 0; i < responses.size(); i++) {
			Object obj = responses.get(i) instanceof String ? stringToJSON((String) responses.get(i)) : responses.get(i);
			if (obj instanceof Map && ((Map) obj).get(key) != null) {
				values.add(((Map) obj).get(key));
			}
		}
		return values;
	}

	/**
	 * The fields of a JSON object: whole numbers as Long, other numbers as Double, booleans as
	 * Boolean, objects as a Hashtable of their own fields, arrays as they are, the rest as text;
	 * null fields are left out. Null for an empty object.
	 */
	public static Hashtable getKeyValuePair(Map obj) {
		if (obj == null || obj.size() == 0) {
			return null;
		}
		Hashtable ht = new Hashtable();
		for (Iterator it = obj.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			Object value = obj.get(key);
			if (value instanceof Integer || value instanceof Long) {
				ht.put(key, new Long(((Number) value).longValue()));
			} else if (value instanceof Float || value instanceof Double) {
				ht.put(key, new Double(((Number) value).doubleValue()));
			} else if (value instanceof Boolean || value instanceof JSONArray) {
				ht.put(key, value);
			} else if (value instanceof JSONObject) {
				Hashtable inner = getKeyValuePair((JSONObject) value);
				if (inner != null) {
					ht.put(key, inner);
				}
			} else if (value != null) {
				ht.put(key, value.toString());
			}
		}
		return ht;
	}

	/**
	 * The name shown in an entity field: the manager gives users, computers and volumes as links
	 * (<a href="/directory/users/2">CORP\jdoe</a>); the text of the link, or the field itself.
	 */
	public static String getEntityName(String entity) {
		if (entity == null) {
			return "";
		}
		return entity.replaceAll("<[^>]*>", "").trim();
	}
}
