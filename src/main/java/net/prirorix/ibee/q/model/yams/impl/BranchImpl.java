/*
 * Model element carrying an optional real-valued dateFin attribute and an ordered list of
 * transitions that it contains, both kept in the generic attribute and list storage inherited from
 * ElementImpl. Typed accessors convert between Double and the stored string through RealType,
 * while the Raw accessors read and write that string directly under the literal key "dateFin". The
 * static init configures the shared IBranch.type metadata for a domain, and createTransition only
 * works once the branch is attached to a resource.
 */
package net.prirorix.ibee.q.model.yams.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.yams.IBranch;
import net.prirorix.ibee.q.model.yams.ITransition;

public class BranchImpl extends ElementImpl implements IBranch {

	public static final long serialVersionUID = 1L;

	@Override
	public BranchImpl addTransition(ITransition element) {
		// Delegates with index -1, the same index createTransition() passes, so both
		// single-argument adders use one insertion rule.
		return addTransition(element, -1);
	}

	@Override
	public BranchImpl addTransition(ITransition element, int index) {
		super.giGetList(transitionsFeature).addElement(element, index);
		return this;
	}

	public BranchImpl() {
		super(IBranch.type);
	}

	@Override
	public void clearTransitions() {
		super.giGetList(transitionsFeature).clearElements();
	}

	@Override
	public ITransition createTransition(int index) {
		// Get resource
		IbeeResource resource = giGetResource();
		// A new transition is only made for a branch held in a resource; otherwise this fails
		// before anything is built or added to the list.
		if (resource == null) {
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		// Create element
		ITransition transition;
		transition = new TransitionImpl();
		// Add it to list
		addTransition(transition, index);
		return transition;
	}

	@Override
	public ITransition createTransition() {
		return createTransition(-1);
	}

	@Override
	public Double getDateFin() {
		// The stored string is read through the feature object and turned into a Double by
		// RealType; getDateFinRaw skips this conversion.
		String attrString = super.giGetAttribute(datefinFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getDateFin(Context context) {
		String attrString = super.giGetAttribute(datefinFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getDateFinRaw() {
		return super.giGetAttributeRaw("dateFin");
	}

	@Override
	public List<ITransition> getTransitions() {
		return super.giGetList(transitionsFeature);
	}

	/**
	 * Registers dateFin as an optional non-key attribute and transitions as an ordered, non-global
	 * containment list whose entries are of ITransition.type, all on the type shared by every
	 * branch.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IBranch.type).setDescription("");
		((ElementTypeImpl)IBranch.type).setDomain(domain);
		((ElementTypeImpl)IBranch.type).setGlobal(false);
		((ElementTypeImpl)IBranch.type).addAttribute(datefinFeature);
		((AttributeFeatureImpl)datefinFeature).isRequired(false);
		((AttributeFeatureImpl)datefinFeature).isKey(false);
		((ElementTypeImpl)IBranch.type).addList(transitionsFeature);
		((ListFeatureImpl)(Object)transitionsFeature).isContainment(true);
		((ListFeatureImpl)(Object)transitionsFeature).isGlobal(false);
		((ListFeatureImpl)(Object)transitionsFeature).isOrdered(true);
		((ListFeatureImpl)(Object)transitionsFeature).addType(ITransition.type);
		((ListFeatureImpl)(Object)transitionsFeature).isRequired(false);
		((ListFeatureImpl)(Object)transitionsFeature).isKey(false);
	}

	@Override
	public void removeTransition(ITransition element) {
		super.giGetList(transitionsFeature).removeElement(element);
	}

	@Override
	public IBranch setDateFin(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(datefinFeature, stringValue);
		return this;
	}

	@Override
	public void setDateFinRaw(String value) {
		super.giSetAttributeRaw("dateFin", value);
	}
}
