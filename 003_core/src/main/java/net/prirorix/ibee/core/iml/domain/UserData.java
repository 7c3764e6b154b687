/*
 * Free string entries attached to a feature, such as "compatibleName" (an older XML name the
 * readers still accept).
 */
package net.prirorix.ibee.core.iml.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> values = new HashMap<>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

}
