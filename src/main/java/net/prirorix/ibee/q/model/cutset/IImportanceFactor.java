/*
 * Named element interface for one importance factor that carries a single real-valued attribute,
 * "value". The value is read and written as a Double or as a String, and the getter also has a
 * Context-taking overload.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;

public interface IImportanceFactor extends ImfNamedElement {

	/**
	 * Built with ElementTypeImpl.create, not createComponentType, so this type is a plain
	 * IElementType, just as for IBin.
	 */
	IElementType<IImportanceFactor> type = ElementTypeImpl.create("importanceFactor");

	IAttributeFeature valueFeature = new AttributeFeatureImpl("value", RealType.instance);

	/**
	 * getValue, getValue(Context) and getValueRaw are three read paths for the same "value"
	 * feature.
	 */
	Double getValue();
	Double getValue(Context context);
	String getValueRaw();

	IImportanceFactor setValue(Double value);
	void setValueRaw(String value);

}
