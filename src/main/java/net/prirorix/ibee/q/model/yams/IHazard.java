package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.yams.IIndicator.IIndicatorObservedElement;

/**
 * A hazard holds only a name and can be observed by an indicator.
 */
public interface IHazard extends IElement, IIndicatorObservedElement {

	/**
	 * Feature for 'name' attribute.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	
	/**
	 * Element type key "hazard", which the domain's generic create method accepts.
	 */
	public static final IElementType<IHazard> type = ElementTypeImpl.create("hazard");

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
	 * Gets the Name raw attribute.
	 * @return the raw string of Name
	 */
	public String getNameRaw();
		
	
	/**
	 * Sets the Name attribute value.
	 */
	public IHazard setName(String value);

	
	/**
	 * Sets the Name attribute value based on raw string.
	 */
	public void setNameRaw(String value);

}
