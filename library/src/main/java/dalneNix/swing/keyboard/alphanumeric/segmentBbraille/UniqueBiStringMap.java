/*
 * Keeps two hash maps as mirror images, key to value and value to key, so lookups work in both
 * directions.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille;

import java.util.HashMap;
import java.util.Map;

// Creates keyvalue mapping with unique keys and unique values
public class UniqueBiStringMap {
	
	private Map<String, String> fKeyMap = new HashMap<String, String>();
	private Map<String, String> fValueMap = new HashMap<String, String>();
	
	/**
	 * Both checks run before either map changes, so a rejected put leaves the maps as they were. A
	 * repeated key or value throws IllegalArgumentException.
	 */
	public void put(String key, String value) throws IllegalArgumentException {

		if (fKeyMap.containsKey(key)) {
			throw new IllegalArgumentException("Key: " + key + " already exists in map");
		}

		if (fValueMap.containsKey(value)) {
			throw new IllegalArgumentException("Value: " + value + " already exists in map");
		}

		fKeyMap.put(key, value);
		fValueMap.put(value, key);
	}

	public String get(String key) {
		return fKeyMap.get(key);
	}

	public String getKey(String value) {
		return fValueMap.get(value);
	}
	
	public void clear() {
		fKeyMap.clear();
		fValueMap.clear();
	}	
}
