/*
 * Declares the top-event-result element: a type named "topEventResult" with four attribute
 * features, a boolean isFrequency, a string name and two reals, p and rareEventP. Every feature
 * has a typed getter, a Context overload, a raw-string getter, a typed setter returning
 * ITopEventResult so calls can chain, and a void raw-string setter.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface ITopEventResult extends IElement {

	public static final IElementType<ITopEventResult> type = ElementTypeImpl.create("topEventResult");

	public static final IAttributeFeature isfrequencyFeature = new AttributeFeatureImpl("isFrequency",BooleanType.instance); 
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name",StringType.instance); 
	/**
	 * A distinct feature instance from IImportanceFactors.pFeature, though both carry the name "p"
	 * and the real type.
	 */
	public static final IAttributeFeature pFeature = new AttributeFeatureImpl("p",RealType.instance); 
	public static final IAttributeFeature rareeventpFeature = new AttributeFeatureImpl("rareEventP",RealType.instance); 
	
	public Boolean getIsFrequency();
	public Boolean getIsFrequency(Context ctx);
	public String getIsFrequencyRaw();
	public ITopEventResult setIsFrequency(Boolean value);
	public void setIsFrequencyRaw(String value);
	
	public String getName();
	public String getName(Context ctx);
	/**
	 * Because name is string-typed, getName and getNameRaw both return String; the Raw variant
	 * gives the raw-string form, the other the typed value.
	 */
	public String getNameRaw();
	public ITopEventResult setName(String value);
	public void setNameRaw(String value);
	
	public Double getP();
	public Double getP(Context ctx);
	public String getPRaw();
	public ITopEventResult setP(Double value);
	public void setPRaw(String value);
	
	public Double getRareEventP();
	public Double getRareEventP(Context ctx);
	public String getRareEventPRaw();
	public ITopEventResult setRareEventP(Double value);
	public void setRareEventPRaw(String value);
	
}
