package net.prirorix.ibee.q.model.yams;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * A result groups indicators and ordered sequences under one name.
 */
public interface IResult extends IElement {

	/**
	 * Feature for 'indicator' attribute.
	 */
	public static final IOrderedListFeature<IIndicator> indicatorFeature = new OrderedListFeatureImpl("indicator");

	/**
	 * Feature for 'name' attribute.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Feature for 'sequences' attribute.
	 */
	public static final IOrderedListFeature<ISequence> sequencesFeature = new OrderedListFeatureImpl("sequences");

	
	/**
	 * Element type key "result".
	 */
	public static final IElementType<IResult> type = ElementTypeImpl.create("result");

	/**
	 * Creates a new element of type Indicator and adds it to the list 'Indicator'.
	 * @return the created element.
	 */
	public IIndicator createIndicator();

	/**
	 * Creates a new element of type Indicator and adds it to the list 'Indicator'.
	 * @param idx 
	 * @return the created element.
	 */
	public IIndicator createIndicator(int idx);


	/**
	 * Adds the given element to the list 'Indicator'
	 * @return this instance
	 */
	public IResult addIndicator(IIndicator element);

	/**
	 * Adds the given element to the list 'Indicator' at the specified position.
	 * @return this instance
	 */
	public IResult addIndicator(IIndicator element, int idx);

	/**
	 * Removes the given element from the list 'Indicator' if it exists.
	 */
	public void removeIndicator(IIndicator element);
	
	/**
	 * Removes all elements from the list 'Indicator'.
	 */
	public void clearIndicator();

	/**
	 * Creates a new element of type Sequence and adds it to the list 'Sequences'.
	 * @return the created element.
	 */
	public ISequence createSequence();

	/**
	 * Creates a new element of type Sequence and adds it to the list 'Sequences'.
	 * @param idx 
	 * @return the created element.
	 */
	public ISequence createSequence(int idx);


	/**
	 * Adds the given element to the list 'Sequences'
	 * @return this instance
	 */
	public IResult addSequence(ISequence element);

	/**
	 * Adds the given element to the list 'Sequences' at the specified position.
	 * @return this instance
	 */
	public IResult addSequence(ISequence element, int idx);

	/**
	 * Removes the given element from the list 'Sequences' if it exists.
	 */
	public void removeSequence(ISequence element);
	
	/**
	 * Removes all elements from the list 'Sequences'.
	 */
	public void clearSequences();

	/**
	 * Gets the Indicator.
	 * @return a mutable list of the Indicator elements.
	 */
	public List<IIndicator> getIndicator();

	/**
	 * Gets the Name attribute.
	 * @return the Name attribute value. If no value was set, the default value will be returned.
	 */
	public String getName();
	
	/**
	 * Gets the Name attribute.
	 * @param context 
	 * @return the Name attribute value. If no value was set, the default value will be returned.
	 */
	public String getName(Context context);
	
	/**
	 * Gets the Sequences.
	 * @return a mutable list of the Sequences elements.
	 */
	public List<ISequence> getSequences();

	/**
	 * Gets the Name raw attribute.
	 * @return the raw string of Name
	 */
	public String getNameRaw();
		
	
	/**
	 * Sets the Name attribute value.
	 */
	public IResult setName(String value);

	
	/**
	 * Sets the Name attribute value based on raw string.
	 */
	public void setNameRaw(String value);

}
