/*
 * Searches a JSON tree for a key by recursive descent over objects and arrays; each String
 * overload parses the text with Gson and hands the tree to its JsonElement overload. The findValue
 * and findElement methods return their results directly. countKey and get keep their progress in
 * the instance fields keyCount and indexVal across recursive calls, so refresh must run before an
 * instance is reused for either.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class GsonUtil {

	public String findValue(String key, String jsonData) {
		JsonElement element = new Gson().fromJson(jsonData, JsonElement.class);
		return findValue(key, element);
	}

	/**
	 * A key in the current object wins even if nested objects also hold it. Otherwise only the
	 * first entry whose value is an object or array is searched, in entry order, and its result is
	 * returned even when null. For {"a":{"x":1},"b":{"k":2}} and key "k", only "a" is visited, so
	 * the result is null.
	 */
	public String findValue(String key, JsonElement element) {

		if (element.isJsonObject()) {
			JsonObject jo = element.getAsJsonObject();
			if (jo.has(key)) {
				// A JSON null yields Java null, the same as a missing key, so callers cannot tell
				// the two apart.
				return (jo.get(key).isJsonNull()) ? null : jo.get(key).getAsString();
			}
			for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
				if (jo.get(obj.getKey()).isJsonArray()) {
					return findValue(key, jo.get(obj.getKey()));
				} else if (jo.get(obj.getKey()).isJsonObject()) {
					return findValue(key, jo.get(obj.getKey()));
				}
			}
		} else if (element.isJsonArray()) {
			// Only the first array element is searched; its result is returned at once.
			for (JsonElement _element : element.getAsJsonArray()) {
				return findValue(key, _element);
			}
		}
		return null;
	}

	public String findElementIfEquals(String key, String value, String jsonData) {
		JsonElement element = new Gson().fromJson(jsonData, JsonElement.class);
		return findElementIfEquals(key, value, element);
	}

	/**
	 * If the key is present but null or unequal (case ignored), the search ends at this object,
	 * because children are only searched when the key is absent.
	 */
	public String findElementIfEquals(String key, String value, JsonElement element) {

		if (element.isJsonObject()) {
			JsonObject jo = element.getAsJsonObject();
			if (jo.has(key)) {
				if (!jo.get(key).isJsonNull() && jo.get(key).getAsString().equalsIgnoreCase(value)) {
					return jo.getAsString();
				}
			} else {
				for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
					if (jo.get(obj.getKey()).isJsonArray()) {
						return findElementIfEquals(key, value, jo.get(obj.getKey()));
					} else if (jo.get(obj.getKey()).isJsonObject()) {
						return findElementIfEquals(key, value, jo.get(obj.getKey()));
					}
				}
			}
		} else if (element.isJsonArray()) {
			// Unlike findValue, elements are tried in turn until one yields a non-null match.
			for (JsonElement _element : element.getAsJsonArray()) {
				String val = findElementIfEquals(key, value, _element);
				if (val != null)
					return val;
			}
		}
		return null;
	}

	public String findElementIfContainsValue(String key, String value, String jsonData) {
		JsonElement element = new Gson().fromJson(jsonData, JsonElement.class);
		return findElementIfContainsValue(key, value, element);
	}

	public String findElementIfContainsValue(String key, String value, JsonElement element) {

		if (element.isJsonObject()) {
			JsonObject jo = element.getAsJsonObject();
			if (jo.has(key)) {
				if (!jo.get(key).isJsonNull() && jo.get(key).getAsString().contains(value)) {
					return jo.getAsString();
				}
			} else {
				for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
					if (jo.get(obj.getKey()).isJsonArray()) {
						return findElementIfContainsValue(key, value, jo.get(obj.getKey()));
					} else if (jo.get(obj.getKey()).isJsonObject()) {
						return findElementIfContainsValue(key, value, jo.get(obj.getKey()));
					}
				}
			}
		} else if (element.isJsonArray()) {
			for (JsonElement _element : element.getAsJsonArray()) {
				return findElementIfContainsValue(key, value, _element);
			}
		}
		return null;
	}

	/**
	 * Shared by countKey and get: countKey totals matches here, and get uses it as a 1-based
	 * running count to find the requested occurrence. Neither resets it.
	 */
	private int keyCount = 0;
	/**
	 * Sentinel meaning get has not reached its occurrence yet; get returns it unchanged when the
	 * index is never reached.
	 */
	private final static String DEFAULT = "$DEFAULT$";

	public int countKey(String key, String jsonData) {
		JsonElement element = new Gson().fromJson(jsonData, JsonElement.class);
		countKey(key, element);
		return keyCount;
	}

	/**
	 * Counts every object holding the key and still descends into all its object and array
	 * children, so nested occurrences add too: {"a":1,"b":{"a":2}} with key "a" adds 2.
	 */
	public void countKey(String key, JsonElement element) {

		if (element.isJsonObject()) {
			JsonObject jo = element.getAsJsonObject();
			if (jo.has(key)) {
				keyCount++;
				for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
					if (jo.get(obj.getKey()).isJsonArray()) {
						countKey(key, jo.get(obj.getKey()));
					} else if (jo.get(obj.getKey()).isJsonObject()) {
						countKey(key, jo.get(obj.getKey()));
					}
				}
			} else {
				for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
					if (jo.get(obj.getKey()).isJsonArray()) {
						countKey(key, jo.get(obj.getKey()));
					} else if (jo.get(obj.getKey()).isJsonObject()) {
						countKey(key, jo.get(obj.getKey()));
					}
				}
			}
		} else if (element.isJsonArray()) {
			for (JsonElement _element : element.getAsJsonArray()) {
				countKey(key, _element);
			}
		}
	}

	private String indexVal = DEFAULT;

	public String get(int index, String key, String jsonData) {
		JsonElement element = new Gson().fromJson(jsonData, JsonElement.class);
		get(index, key, element);
		return indexVal;
	}

	/**
	 * Increments keyCount at each object holding the key, in document order, and stores the value
	 * when the count equals index. For index 2 and [{"a":"x"},{"a":"y"}], the first object makes
	 * the count 1 and is passed over; the second makes it 2 and sets indexVal to "y".
	 */
	public void get(int index, String key, JsonElement element) {

		if (element.isJsonObject()) {
			JsonObject jo = element.getAsJsonObject();
			if (jo.has(key)) {
				keyCount++;
				if (index == keyCount) {
					if (jo.get(key).isJsonNull()) {
						indexVal = null;
					} else if (jo.get(key).isJsonPrimitive()) {
						indexVal = jo.get(key).getAsString();
					} else {
						indexVal = jo.get(key).getAsString();
					}
				} else {
					for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
						// Any indexVal other than DEFAULT, including null from a JSON null match,
						// means the occurrence was found, so the remaining entries are skipped.
						if (indexVal == null || !indexVal.equals(DEFAULT))
							break;
						if (jo.get(obj.getKey()).isJsonArray()) {
							get(index, key, jo.get(obj.getKey()));
						} else if (jo.get(obj.getKey()).isJsonObject()) {
							get(index, key, jo.get(obj.getKey()));
						}

					}
				}
			} else {
				for (Map.Entry<String, JsonElement> obj : jo.entrySet()) {
					if (indexVal == null || !indexVal.equals(DEFAULT))
						break;
					if (jo.get(obj.getKey()).isJsonArray()) {
						get(index, key, jo.get(obj.getKey()));
					} else if (jo.get(obj.getKey()).isJsonObject()) {
						get(index, key, jo.get(obj.getKey()));
					}

				}
			}
		} else if (element.isJsonArray()) {
			for (JsonElement _element : element.getAsJsonArray()) {
				if (indexVal == null || !indexVal.equals(DEFAULT))
					break;
				get(index, key, _element);
			}
		}
	}

	public void refresh() {
		keyCount = 0;
		indexVal = DEFAULT;
	}
}
