/*
 * Element interface for a bin that carries a single real-valued attribute, "value". The value can
 * be read in three ways: as a Double, as a Double with a Context argument, or as a String through
 * the Raw accessor. It is written back either as a Double or as a String.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IBin extends IElement {

	/**
	 * Interface fields are implicitly public static final, so this type and the feature below are
	 * created once and shared by every implementation.
	 */
	IElementType<IBin> type = ElementTypeImpl.create("bin");

	IAttributeFeature valueFeature = new AttributeFeatureImpl("value", RealType.instance);

	Double getValue();
	Double getValue(Context context);
	String getValueRaw();

	/**
	 * Returns an IBin rather than void, unlike setValueRaw, which allows chained calls.
	 */
	IBin setValue(Double value);
	void setValueRaw(String value);

}
