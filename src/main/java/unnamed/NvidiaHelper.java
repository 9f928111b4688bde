/*
 * Static helpers that fetch JSON over HTTP or HTTPS and read fields from Gson objects. Each
 * catches exceptions and returns a fallback, "-" or null.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class NvidiaHelper {
	
	/**
	 * Joins the text chunks from EgJsonQuery, skipping null ones, and parses the result with Gson.
	 * Returns a JsonArray or JsonObject, or null when the URL is blank, the text is a primitive or
	 * JSON null, or reading fails.
	 */
	public static Object readFromUrl(String url, boolean isSSL, long timeout) {
		JsonParser jsonParser = null;

		JsonElement jsonElement = null;
		
		if (url == null || url.trim().length() == 0) {
			return jsonElement;
		}

		try {
			EgJsonQuery jsonQuery = new EgJsonQuery(url, isSSL, timeout);
			ArrayList jsonData = jsonQuery.getJsonData();
			
			jsonParser = new JsonParser();
	
			String jsonStr = ""; //$NON-NLS-1$
			int jsonDataSize = jsonData.size();
			for (int i = 0; i < jsonDataSize; i++) {
				String tempStr = (String)jsonData.get(i); 
				if (tempStr != null) {
					jsonStr += tempStr;
				}
			}
			
			jsonElement = jsonParser.parse(jsonStr);
			if (jsonElement.isJsonArray()) {
				jsonElement = jsonElement.getAsJsonArray();
			} else if (jsonElement.isJsonObject()) {
				jsonElement = jsonElement.getAsJsonObject();
			} else {
				jsonElement = null;
				return jsonElement;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonElement;
	}
	
	/**
	 * Returns the trimmed string form of the member named by the trimmed key. Gives "-" when the
	 * object or key is missing, the member is absent or blank, or getAsString throws, as it does
	 * for JSON null and objects.
	 */
	public static String getJsonObjectString(JsonObject jsonObj, String key) {
		String value = "-"; //$NON-NLS-1$
		
		try {
			if (jsonObj == null || key == null || key.trim().length() == 0) {
				return value;
			}
			
			JsonElement jsonEle = jsonObj.get(key.trim());
			if (jsonEle != null) {
				value = jsonEle.getAsString();
			}
			
			if (value == null || value.trim().length() == 0) {
				value = "-"; //$NON-NLS-1$
			}
		} catch (Exception e) {
			value = "-"; //$NON-NLS-1$
			e.printStackTrace();
		}
		
		return value.trim();
	}
	
	/**
	 * Returns the member only when it is itself a JSON object, else null; unlike
	 * getJsonObjectString, the key is looked up untrimmed.
	 */
	public static JsonObject getJsonObject(JsonObject jsonObj, String key) {
		JsonObject value = null;
		
		try {
			if (jsonObj == null || key == null || key.trim().length() == 0) {
				return value;
			}
			
			JsonElement jsonEle = jsonObj.get(key);
			if (jsonEle != null) {
				if (jsonEle.isJsonObject()) {
					value = jsonEle.getAsJsonObject();
				}
			}
			
			if (value == null) {
				value = null;
			}
		} catch (Exception e) {
			value = null;
			e.printStackTrace();
		}
		
		return value;
	}
}
