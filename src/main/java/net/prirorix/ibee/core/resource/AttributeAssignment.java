/*
 * Serializable holder of an attribute-name pattern, an optional object-name pattern and a string
 * value. The applies method decides whether the value is meant for a given attribute and object by
 * wildcard-matching both names. ContextUtil copies these holders to and from the attribute
 * assignments of variants in a model.
 */
package net.prirorix.ibee.core.resource;

import java.io.Serializable;

import net.prirorix.ibee.util.string.StringUtil;

public class AttributeAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attributePattern;
	private String objectPattern;
	private String value;

	public String getAttributePattern() {
		return attributePattern;
	}

	public void setAttributePattern(String attributePattern) {
		this.attributePattern = attributePattern;
	}

	public String getObjectPattern() {
		return objectPattern;
	}

	public void setObjectPattern(String objectPattern) {
		this.objectPattern = objectPattern;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * A null or empty attribute pattern never applies. A null or empty object pattern matches any
	 * object name. Both wildCardMatch calls pass true as the third argument.
	 */
	public boolean applies(String attributeName,String objectName) {
		if (attributePattern == null || attributePattern.length()==0) {
			return false;
		}
		if (!StringUtil.wildCardMatch(attributeName, this.attributePattern,true)) {
			return false;
		}
		boolean objectPatternSatisified = false;
		if (this.objectPattern == null || this.objectPattern.length()==0) {
			objectPatternSatisified = true;
		}
		if (!objectPatternSatisified) {
			if (StringUtil.wildCardMatch(objectName, this.objectPattern,true)) {
				objectPatternSatisified = true;
			}
		}
		if (!objectPatternSatisified) {
			return false;
		}
		
		return true;
	}

}
