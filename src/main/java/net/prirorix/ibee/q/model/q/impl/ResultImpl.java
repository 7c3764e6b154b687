/*
 * Abstract base for the result elements that a model holds in its results collection, carrying
 * only a namespace attribute and a name. The name lives in ImfComponentImpl's generic attributes
 * and is read or written through StringType, while the Raw variants use the literal attribute
 * name. QresultDomainImpl.init calls the static init to describe IResult.type before registering
 * it.
 */
package net.prirorix.ibee.q.model.q.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ImfComponentImpl;
import net.prirorix.ibee.q.model.q.IResult;

public abstract class ResultImpl extends ImfComponentImpl implements IResult {

	public static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		String attrString = super.giGetAttribute(IResult.nameFeature);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getName(Context context) {
		// Same conversion as getName(), with the Context passed on so the base class can resolve
		// the value for that context.
		String attrString = super.giGetAttribute(IResult.nameFeature, context);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getNameRaw() {
		return super.giGetAttributeRaw("name");		
	}
	

	/**
	 * Marks IResult.type abstract, so QresultDomainImpl.create throws for it; concrete result
	 * kinds need their own element types, supplied through the second constructor.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IResult.type).setAbstract(true);
		((ElementTypeImpl)IResult.type).setDescription("");
    	((ElementTypeImpl)IResult.type).setDomain(domain);
    	((ElementTypeImpl)IResult.type).setGlobal(false);
		((ElementTypeImpl)IResult.type).addAttribute(ImfComponentImpl.nsFeature);
		((ElementTypeImpl)IResult.type).addAttribute(IResult.nameFeature);
		((AttributeFeatureImpl)IResult.nameFeature).isRequired(false);
		((AttributeFeatureImpl)IResult.nameFeature).isKey(false);
    }
	public ResultImpl() {
		super(IResult.type);
	}
	/**
	 * The raw cast lets a subclass hand its own element type to ImfComponentImpl.
	 */
	public ResultImpl(IElementType<? extends IResult> type) {
		super((IElementType)type);
	}
	@Override
	public IResult setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IResult.nameFeature,stringValue);
		return this;
	}
	@Override	
	public void setNameRaw(String value) {
		// Writes the text unconverted under the literal name "name", bypassing nameFeature.
		super.giSetAttributeRaw("name",value);
	}


}
