/*
 * Adapts IElement models held in an IbeeResource to IGni, using element types as type identifiers.
 * Whole-model queries go to the resource, and plain child lookup goes to an ImfElementFinder.
 * Property-based reads and edits look the property name up as a feature of the element's type.
 * They then dispatch on its kind: a list feature holds many elements, while an element feature
 * holds one slot.
 */
package net.prirorix.ibee.core.gni.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.gni.IGni;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.IContainer;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.util.ImfElementFinder;
import net.prirorix.ibee.core.util.ImfUtilityFactory;
import net.prirorix.ibee.util.misc.IFilter;

public class ImfGniImpl implements IGni<IElement, IElementType<? extends IElement>> {

	private IbeeResource resource;
	
	/**
	 * Created once per adapter and reused by every getChildren(n) call.
	 */
	private ImfElementFinder finder = ImfUtilityFactory.getInstance().createFinder();
	
	public ImfGniImpl(IbeeResource resource) {
		this.resource = resource;
	}
	
	public IbeeResource getResource() {
		return resource;
	}
	
	@Override
	public IElementType<? extends IElement> getType(IElement n) {
		return n.giGetElementType();
	}

	@Override
	public IElement getParent(IElement n) {
		return n.giGetParent();
	}
	
	@Override
	public List<IElement> getChildren(IElement n) {
		// No filter is passed, so every element the finder yields for n is returned.
		return finder.findElements(n, (IFilter)null, false);
	}

	@Override
	public IElement create(IElementType<? extends IElement> type) {
		// Creation is delegated to the domain that owns the type.
		return type.getDomain().create(type);
	}

	@Override
	public boolean append(IElement n, IElement toAppend) {
		// Only a component can receive another component here; any other pairing returns false and
		// changes nothing.
		if (n instanceof ImfComponent && toAppend.giGetElementType() instanceof ImfComponentType) {
			IContainer<ImfComponent> container = ((ImfComponent)n).getContainer((ImfComponentType)toAppend.giGetElementType()).toGeneric();
			if (container != null) {
				container.add((ImfComponent)toAppend);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean append(IElement n, IElement toAppend, String property) {
		// An unknown property gives a null feature, which fails both instanceof checks, so false
		// is returned.
		IFeature f = n.giGetElementType().getFeature(property);
		if (f instanceof IListFeature) {
			n.giGetList((IListFeature)f).add(toAppend);
			return true;
		}
		if (f instanceof IElementFeature) {
			// A single-element slot is only filled when empty; an occupied slot is left as is and
			// false is returned, so append never overwrites.
			if (n.giGetElement((IElementFeature)f).getElement() == null) {
				n.giGetElement((IElementFeature)f).setElement(toAppend);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setValue(IElement n, String property, String value) {
		// Always returns true, whether or not the property exists on the type.
		n.giSetAttribute(property, value);
		return true;
	}

	@Override
	public String getValue(IElement n, String property) {
		return n.giGetAttribute(property);
	}
	
	@Override
	public String getRawValue(IElement n, String property) {
		// Only attribute features have a raw value; list, element or unknown properties yield
		// null.
		IAttributeFeature attrFeature = n.giGetElementType().getAttributeFeature(property);
		if (attrFeature != null) {
			return n.giGetAttributeRaw(attrFeature);
		}
		else {
			return null;
		}
	}

	@Override
	public List<IElement> getChildren(IElement n, String property) {
		// Always returns a new list. A list feature contributes all of its elements and a filled
		// element slot contributes one, while an empty slot or an unknown property gives an empty
		// list.
		List<IElement> res = new ArrayList<>();
		IFeature f = n.giGetElementType().getFeature(property);
		if (f instanceof IListFeature) {
			res.addAll(n.giGetList((IListFeature)f).getElements());
		}
		if (f instanceof IElementFeature) {
			IElement e = n.giGetElement((IElementFeature)f).getElement();
			if (e != null) {
				res.add(e);
			}
		}
		return res;
	}

	@Override
	public boolean remove(IElement n) {
		// Detaching requires the parent to report which of its features holds n; a root element,
		// or a feature of another kind, leaves n in place and returns false.
		IElement parent = n.giGetParent();
		if (parent != null) {
			IFeature feature = parent.giGetFeatureOf(n);
			if (feature instanceof IListFeature) {
				parent.giGetList((IListFeature)feature).remove(n);
				return true;
			}
			if (feature instanceof IElementFeature) {
				// Emptying a single-element slot means setting it to null.
				parent.giGetElement((IElementFeature)feature).setElement(null);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispose(IElement n) {
		// Disposing twice has no further effect: an already removed element returns false without
		// calling remove again.
		if (n.isRemoved()) {
			return false;
		}
		n.remove();
		return true;
	}

	@Override
	public boolean isNamed(IElement n) {
		return n instanceof ImfNamedElement;
	}

	@Override
	public String getName(IElement n) {
		if (isNamed(n)) {
			return ((ImfNamedElement)n).getName();
		}
		// Unnamed elements yield an empty string rather than null.
		return "";
	}

	@Override
	public void setName(IElement n, String name) {
		// Unnamed elements ignore the new name without error.
		if (isNamed(n)) {
			((ImfNamedElement)n).setName(name);
		}
	}

	@Override
	public Collection<IElement> findNodes(String specifier) {
		return resource.getAllObjects(true);
	}

	@Override
	public IElement findFirst(String specifier) {
		return null;
	}

	@Override
	public Collection<String> getFeatures(IElement n) {
		// Yields the names of all features of n's type, in the order the type reports them.
		return n.giGetElementType().getAllFeatures().stream().map(f -> f.getName()).collect(Collectors.toList());
	}

	@Override
	public FeatureType getFeatureType(IElement n, String property) {
		// Checked in the order attribute, element, list, and element and list features both map to
		// Node; an unknown property returns null, so callers must check for null.
		if (n.giGetElementType().getAttributeFeature(property) != null) {
			return FeatureType.Attribute;
		}
		else if (n.giGetElementType().getElementFeature(property) != null) {
			return FeatureType.Node;
		}
		else if (n.giGetElementType().getListFeature(property) != null) {
			return FeatureType.Node;
		}
		return null;
	}

	@Override
	public Collection<IElement> getAllComponents() {
		return resource.getAllObjects();
	}

	@Override
	public NodeType getNodeType(IElement n) {
		// Component is tested before reference, so an element reporting both counts as Component;
		// anything else is Data.
		if (n.isComponent()) {
			return NodeType.Component;
		}
		else if (n.isReference()) {
			return NodeType.Reference;
		}
		else {
			return NodeType.Data;
		}
	}

	@Override
	public Collection<IElement> getAllComponents(IElementType<? extends IElement> typeId) {
		// Copies the resource's global elements of the given type into a new list.
		return resource.getGlobalElements(
				typeId, false, false, null
		).stream().collect(Collectors.toList());
	}

	@Override
	public String getTypeName(IElementType<? extends IElement> typeId) {
		return typeId.getName();
	}

	
}
