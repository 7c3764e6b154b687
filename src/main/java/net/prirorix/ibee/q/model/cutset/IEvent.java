/*
 * Named component interface for a basic event in a cutset. It has a boolean isFrequency attribute
 * that is read and written through typed, Context and Raw String accessors. It also has two
 * optional single-valued children, importance factors and sensitivity factors, each managed by
 * create, get, set and unset methods. The static descriptors give these children and the attribute
 * their names.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;

public interface IEvent extends ImfNamedComponent {

	/**
	 * The raw cast gives an unchecked conversion, so the IImportanceFactors type is not checked at
	 * runtime.
	 */
	IElementFeature<IImportanceFactors> importancefactorsFeature = (IElementFeature) new ElementFeatureImpl("importanceFactors");

	IAttributeFeature isfrequencyFeature = new AttributeFeatureImpl("isFrequency", BooleanType.instance);

	IElementFeature<ISensitivityFactors> sensitivityfactorsFeature = (IElementFeature) new ElementFeatureImpl("sensitivityFactors");

	ImfComponentType<IEvent> type = ElementTypeImpl.<IEvent> createComponentType("event");

	/**
	 * The method name is singular but it returns the plural IImportanceFactors type;
	 * setImportanceFactor and unsetImportanceFactor use the same singular naming.
	 */
	IImportanceFactors createImportanceFactor();

	ISensitivityFactors createSensitivityFactor();

	IImportanceFactors getImportanceFactors();

	Boolean getIsFrequency();
	/**
	 * Takes a Context argument, alongside the plain getter and the Raw String getter.
	 */
	Boolean getIsFrequency(Context context);
	String getIsFrequencyRaw();

	ISensitivityFactors getSensitivityFactors();

	/**
	 * Returns an IEvent, which allows chained calls; unsetImportanceFactor also returns one.
	 */
	IEvent setImportanceFactor(IImportanceFactors importancefactors);

	IEvent setIsFrequency(Boolean isfrequency);
	void setIsFrequencyRaw(String isfrequency);

	/**
	 * Takes the plural ISensitivityFactors type even though the method name is singular.
	 */
	IEvent setSensitivityFactor(ISensitivityFactors sensitivityfactors);

	IEvent unsetImportanceFactor();

	IEvent unsetSensitivityFactor();

}
