/*
 * Holds the description of one attribute of an element type: its value type, unit, default text,
 * binding expression, case handling and optional numeric min and max. Constructors and setters
 * fill the fields, and the interface getters read them back. Min, max, default and bind stay null
 * until they are set.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IType;

public class AttributeFeatureImpl extends FeatureImpl implements IAttributeFeature {

	private IType<?> type;
	private String unit;
	private String defaultValue = null;
	private boolean caseInSensitive = false;
	private String bind = null;
	private Double min = null;
	private Double max = null;
	
	public AttributeFeatureImpl() {
	}
	
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	@Override
	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Sets the name through the inherited setter. The owning element type is set later, when
	 * ElementTypeImpl.addAttribute receives this feature.
	 */
	public AttributeFeatureImpl(String name, IType<?> type) {
		setName(name);
		this.type = type;
	}
	
	public void setType(IType<?> type) {
		this.type = type;
	}

	@Override
	public IType<?> getType() {
		return type;
	}

	public void setBind(String expr) {
		this.bind = expr;
	}
	
	@Override
	public String getBind() {
		return bind;
	}
	
	@Override
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@Override
	public boolean isCaseInSensitive() {
		return this.caseInSensitive;
	}
	
	public void setCaseInSensitive(boolean caseInSensitive) {
		this.caseInSensitive = caseInSensitive;
	}
	
	/**
	 * Returns this so that min and max can be chained with the other setters.
	 */
	public IAttributeFeature setMin(Double min) {
		this.min = min;
		return this;
	}
	
	public IAttributeFeature setMax(Double max) {
		this.max = max;
		return this;
	}
	
	@Override
	public Double getMin() {
		return min;
	}

	@Override
	public Double getMax() {
		return max;
	}

	/**
	 * True only for a non-null, non-empty bind expression, so setBind("") counts as unbound.
	 */
	@Override
	public boolean isBound() {
		if ( getBind() == null || getBind().isEmpty() ) {
			return false;
		}
		return true;
	}

	/**
	 * Narrows the return type so that marking a key can be chained on the concrete class.
	 */
	@Override
	public AttributeFeatureImpl isKey(boolean value) {
		super.isKey(value);
		return this;
	}
}
