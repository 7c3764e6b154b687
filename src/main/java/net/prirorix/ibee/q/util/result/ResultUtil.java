/*
 * Looks up a property value on a yams result by key, ignoring case. It returns null when the
 * result is null or no key matches.
 */
package net.prirorix.ibee.q.util.result;

import java.io.Serializable;

import net.prirorix.ibee.q.model.q.IProperty;
import net.prirorix.ibee.q.model.yams.IYamsresult;

public class ResultUtil implements Serializable {
	
	public static String getResultProperty(String key, IYamsresult result) {
		if(result==null) {
			return null;
		}
		for(IProperty prop: result.getProperties()) {
			if(prop.getKey()==null) {
				continue;
			}
			// The first match wins, so keys that differ only in case resolve to the earliest
			// property.
			if(prop.getKey().equalsIgnoreCase(key)) {
				return prop.getValue();
			}
		}
		return null;
	}
	
}
