package net.prirorix.ibee.q.model.yams;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * A branch holds an end value and an ordered list of transitions.
 */
public interface IBranch extends IElement {

	/**
	 * Feature for 'dateFin' attribute.
	 */
	public static final IAttributeFeature datefinFeature = new AttributeFeatureImpl("dateFin", RealType.instance);

	/**
	 * Feature for 'transitions' attribute.
	 */
	public static final IOrderedListFeature<ITransition> transitionsFeature = new OrderedListFeatureImpl("transitions");

	
	/**
	 * Element type key "branch", under which the domain creates branches.
	 */
	public static final IElementType<IBranch> type = ElementTypeImpl.create("branch");

	/**
	 * Creates a new element of type Transition and adds it to the list 'Transitions'.
	 * @return the created element.
	 */
	public ITransition createTransition();

	/**
	 * Creates a new element of type Transition and adds it to the list 'Transitions'.
	 * @param idx 
	 * @return the created element.
	 */
	public ITransition createTransition(int idx);


	/**
	 * Adds the given element to the list 'Transitions'
	 * @return this instance
	 */
	public IBranch addTransition(ITransition element);

	/**
	 * Adds the given element to the list 'Transitions' at the specified position.
	 * @return this instance
	 */
	public IBranch addTransition(ITransition element, int idx);

	/**
	 * Removes the given element from the list 'Transitions' if it exists.
	 */
	public void removeTransition(ITransition element);
	
	/**
	 * Removes all elements from the list 'Transitions'.
	 */
	public void clearTransitions();

	/**
	 * Gets the DateFin attribute.
	 * @return the DateFin attribute value. If no value was set, the default value will be returned.
	 */
	public Double getDateFin();
	
	/**
	 * Gets the DateFin attribute.
	 * @param context 
	 * @return the DateFin attribute value. If no value was set, the default value will be returned.
	 */
	public Double getDateFin(Context context);
	
	/**
	 * Gets the Transitions.
	 * @return a mutable list of the Transitions elements.
	 */
	public List<ITransition> getTransitions();

	/**
	 * Gets the DateFin raw attribute.
	 * @return the raw string of DateFin
	 */
	public String getDateFinRaw();
		
	
	/**
	 * Sets the DateFin attribute value.
	 */
	public IBranch setDateFin(Double value);

	
	/**
	 * Sets the DateFin attribute value based on raw string.
	 */
	public void setDateFinRaw(String value);

}
