/*
 * Typed view of a result element in the yamsresult model. It holds an optional name attribute plus
 * two ordered, owned child lists: one of sequences and one of indicators. Every accessor delegates
 * to the generic ElementImpl storage. Lists are reached through their list features, and the name
 * is stored as a string converted by StringType. The static init method fills in the shared
 * IResult.type metadata and is called from the domain's init before the type is added to the
 * domain.
 */
package net.prirorix.ibee.q.model.yams.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IResult;
import net.prirorix.ibee.q.model.yams.ISequence;

public class ResultImpl extends ElementImpl implements IResult {
	public static final long serialVersionUID = 1L;

	/**
	 * Same as addIndicator(element, -1), and returns this so calls can be chained.
	 */
	public ResultImpl addIndicator(IIndicator element) {
		return addIndicator(element, -1);
	}

	/**
	 * The index is handed unchanged to the indicator list's addElement.
	 */
	public ResultImpl addIndicator(IIndicator element, int index) {
		super.giGetList(IResult.indicatorFeature).addElement(element, index);
		return this;
	}

	public ResultImpl addSequence(ISequence element) {
		return addSequence(element, -1);
	}

	public ResultImpl addSequence(ISequence element, int index) {
		super.giGetList(IResult.sequencesFeature).addElement(element, index);
		return this;
	}

	/**
	 * Empties the indicator list; init marks it as a containment, so these are indicators owned by
	 * this result.
	 */
	public void clearIndicator() {
		super.giGetList(IResult.indicatorFeature).clearElements();
	}

	public void clearSequences() {
		super.giGetList(IResult.sequencesFeature).clearElements();
	}

	/**
	 * Fails with IbeeException when this result is not yet in a resource, although the resource is
	 * only checked here. The new IndicatorImpl is built directly, not through the resource, and
	 * placed at the given index in the indicator list, which init marks as a containment, so this
	 * result owns it.
	 */
	public IIndicator createIndicator(int index) {
		IbeeResource resource = giGetResource();
		if (resource == null) {
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		IIndicator indicator = new IndicatorImpl();
		addIndicator(indicator, index);
		return indicator;
	}

	public IIndicator createIndicator() {
		return createIndicator(-1);
	}

	/**
	 * Same pattern as createIndicator: it requires a resource, builds a SequenceImpl and places it
	 * at the given index in the contained, ordered sequences list.
	 */
	public ISequence createSequence(int index) {
		IbeeResource resource = giGetResource();
		if (resource == null) {
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		ISequence sequence = new SequenceImpl();
		addSequence(sequence, index);
		return sequence;
	}

	public ISequence createSequence() {
		return createSequence(-1);
	}

	public List<IIndicator> getIndicator() {
		return super.giGetList(IResult.indicatorFeature);
	}

	/**
	 * Reads the name through its feature and converts the stored string with StringType; the
	 * Context overload below does the same but passes the context to the lookup.
	 */
	public String getName() {
		String attrString = super.giGetAttribute(IResult.nameFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	public String getName(Context context) {
		String attrString = super.giGetAttribute(IResult.nameFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Reads the attribute by its literal key "name" with no type conversion; setNameRaw is its
	 * counterpart.
	 */
	public String getNameRaw() {
		return super.giGetAttributeRaw("name");
	}

	public List<ISequence> getSequences() {
		return super.giGetList(IResult.sequencesFeature);
	}

	/**
	 * Configures the shared static IResult.type as not global, with an optional, non-key name
	 * attribute. It then adds the sequences list and the indicator list, each a containment,
	 * ordered, optional, non-key and typed to ISequence.type or IIndicator.type respectively.
	 * Called from YamsresultDomainImpl.init before the type is added to the domain.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IResult.type).setDescription("");
		((ElementTypeImpl) IResult.type).setDomain(domain);
		((ElementTypeImpl) IResult.type).setGlobal(false);
		((ElementTypeImpl) IResult.type).addAttribute(IResult.nameFeature);
		((AttributeFeatureImpl) IResult.nameFeature).isRequired(false);
		((AttributeFeatureImpl) IResult.nameFeature).isKey(false);
		((ElementTypeImpl) IResult.type).addList(IResult.sequencesFeature);
		((ListFeatureImpl) (Object) IResult.sequencesFeature).isContainment(true);
		((ListFeatureImpl) (Object) IResult.sequencesFeature).isGlobal(false);
		((ListFeatureImpl) (Object) IResult.sequencesFeature).isOrdered(true);
		((ListFeatureImpl) (Object) IResult.sequencesFeature).addType(ISequence.type);
		((ListFeatureImpl) (Object) IResult.sequencesFeature).isRequired(false);
		((ListFeatureImpl) (Object) IResult.sequencesFeature).isKey(false);
		((ElementTypeImpl) IResult.type).addList(IResult.indicatorFeature);
		((ListFeatureImpl) (Object) IResult.indicatorFeature).isContainment(true);
		((ListFeatureImpl) (Object) IResult.indicatorFeature).isGlobal(false);
		((ListFeatureImpl) (Object) IResult.indicatorFeature).isOrdered(true);
		((ListFeatureImpl) (Object) IResult.indicatorFeature).addType(IIndicator.type);
		((ListFeatureImpl) (Object) IResult.indicatorFeature).isRequired(false);
		((ListFeatureImpl) (Object) IResult.indicatorFeature).isKey(false);
	}

	public void removeIndicator(IIndicator element) {
		super.giGetList(IResult.indicatorFeature).removeElement(element);
	}

	public void removeSequence(ISequence element) {
		super.giGetList(IResult.sequencesFeature).removeElement(element);
	}

	/**
	 * Binds the instance to IResult.type, whose features init configures.
	 */
	public ResultImpl() {
		super(IResult.type);
	}

	/**
	 * Converts the value with StringType before storing it, which getName reverses with the same
	 * type; returns this for chaining.
	 */
	public IResult setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IResult.nameFeature, stringValue);
		return this;
	}

	public void setNameRaw(String value) {
		super.giSetAttributeRaw("name", value);
	}

}
