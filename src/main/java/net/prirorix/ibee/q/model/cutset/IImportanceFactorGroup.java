/*
 * Named component interface for a group that holds an ordered list of importance factors and a
 * string attribute "type". Factors can be added or created either at the end of the list or at a
 * given index, and can be looked up by name, listed in order, removed or cleared. The static
 * descriptors give the list and the attribute their names.
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;

public interface IImportanceFactorGroup extends ImfNamedComponent {

	/**
	 * Declared as an ordered list feature, and the index overloads below depend on that ordering.
	 */
	IOrderedListFeature<IImportanceFactor> importancefactorsFeature = (IOrderedListFeature) new OrderedListFeatureImpl("importanceFactors");

	ImfComponentType<IImportanceFactorGroup> type = ElementTypeImpl.<IImportanceFactorGroup> createComponentType("importanceFactorGroup");

	/**
	 * typeFeature describes the string attribute named "type". It is separate from the
	 * element-type constant type above, and getType and setType work on this attribute.
	 */
	IAttributeFeature typeFeature = new AttributeFeatureImpl("type", StringType.instance);

	/**
	 * The index overload places the factor at a given position, while the other overload gives no
	 * position.
	 */
	IImportanceFactorGroup addImportanceFactor(IImportanceFactor importanceFactor, int index);
	IImportanceFactorGroup addImportanceFactor(IImportanceFactor importanceFactor);

	void clearImportanceFactors();

	/**
	 * Creates a factor from a name alone, with the same two placement choices as
	 * addImportanceFactor.
	 */
	IImportanceFactor createImportanceFactor(String name, int index);
	IImportanceFactor createImportanceFactor(String name);

	/**
	 * Looks a factor up by name; getImportanceFactors returns all of them as a List.
	 */
	IImportanceFactor getImportanceFactor(String name);

	List<IImportanceFactor> getImportanceFactors();

	/**
	 * Returns the string attribute, not the element-type descriptor, even though both are called
	 * type.
	 */
	String getType();
	String getType(Context context);
	String getTypeRaw();

	void removeImportanceFactor(IImportanceFactor importanceFactor);

	IImportanceFactorGroup setType(String type);
	void setTypeRaw(String type);

}
