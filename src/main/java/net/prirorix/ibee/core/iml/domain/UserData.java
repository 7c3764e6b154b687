/*
 * Free string entries attached to a feature; the XML readers look up "compatibleName" (an older
 * XML name of the feature). The shipped domains set none.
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

}
