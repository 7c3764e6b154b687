/*
 * Does the work of ImfReferenceImpl. A reference keeps the key attribute values of its target
 * (attributes of the reference type named like the target type's key attributes, usually "name",
 * or "id" for an id-based reference type) and the target's namespace. resolve looks the target up
 * in the reference's resource among the target types; a proxy set on the resource takes over both
 * resolve and setTarget.
 */
package net.prirorix.ibee.core.iml.model.delegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.domain.impl.ImfBasicReferenceTypeImpl;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IProxy;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.resource.GlobalKey;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.string.StringUtil;

public class ReferenceDelegate {

	private ImfReference reference;

	public ReferenceDelegate(ImfReference reference) {
		this.reference = reference;
	}

	private ImfReferenceType<? extends ImfReference> getType() {
		return reference.giGetElementType();
	}

	public String getNamespace() {
		if (!getType().hasAttributeFeature(IElement.nsFeature)) {
			return "";
		}
		return reference.giGetAttribute(IElement.nsFeature);
	}

	public void setNamespace(String namespace) {
		reference.giSetAttribute(IElement.nsFeature, namespace);
	}

	public IElement resolve() {
		IbeeResource resource = reference.giGetResource();
		return resolve(resource == null ? null : resource.getContext());
	}

	/**
	 * The target, or null when the reference is in no resource, holds no key or its target does not
	 * exist.
	 */
	public IElement resolve(IContext context) {
		IbeeResource resource = reference.giGetResource();
		if (resource == null) {
			return null;
		}
		IProxy proxy = resource.getProxy();
		if (proxy != null) {
			return proxy.resolve(reference, context);
		}
		String ns = getNamespace();
		for (IElementType<?> targetType : getType().getTargetTypes()) {
			for (IElement candidate : findCandidates(resource, targetType)) {
				if (ns.isEmpty() || ns.equals(candidate.resolveNamespace())) {
					return candidate;
				}
			}
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Collection<? extends IElement> findCandidates(IbeeResource resource, IElementType<?> targetType) {
		List<IElement> result = new ArrayList<>();
		if (isIdBased()) {
			if (targetType instanceof ImfComponentType) {
				Long id = StringUtil.toLong(reference.giGetAttributeRaw(ImfIdComponent.idFeature), -1L);
				IElement target = resource.getComponentById((ImfComponentType) targetType, id);
				if (target != null) {
					result.add(target);
				}
			}
			return result;
		}
		GlobalKey key = new GlobalKey(targetType);
		boolean hasKey = false;
		for (IFeature keyFeature : targetType.getKeyFeatures()) {
			if (!(keyFeature instanceof IAttributeFeature) || keyFeature == IElement.nsFeature) {
				continue;
			}
			IAttributeFeature own = getType().getAttributeFeature(keyFeature.getName());
			if (own == null) {
				continue;
			}
			String value = reference.giGetAttributeRaw(own);
			key.put((IAttributeFeature) keyFeature, value);
			hasKey |= !value.isEmpty();
		}
		if (!hasKey) {
			return result;
		}
		return resource.getGlobalElements(key, true, false);
	}

	private boolean isIdBased() {
		return getType() instanceof ImfBasicReferenceTypeImpl && ((ImfBasicReferenceTypeImpl<?>) getType()).isIdBasedReference();
	}

	/**
	 * Makes the reference point at the target: copies the target's key values (or id) and
	 * namespace into the reference.
	 */
	public void setTarget(IElement target) {
		IbeeResource resource = reference.giGetResource();
		if (resource != null && resource.getProxy() != null) {
			resource.getProxy().setTarget(reference, target);
			return;
		}
		if (target == null) {
			for (IAttributeFeature feature : getType().getAttributeFeatures()) {
				reference.giSetAttribute(feature, null);
			}
			return;
		}
		if (isIdBased()) {
			if (target instanceof ImfIdComponent) {
				reference.giSetAttribute(ImfIdComponent.idFeature, StringUtil.toString(((ImfIdComponent) target).getId()));
			}
		} else {
			for (IFeature keyFeature : target.giGetElementType().getKeyFeatures()) {
				if (!(keyFeature instanceof IAttributeFeature) || keyFeature == IElement.nsFeature) {
					continue;
				}
				IAttributeFeature own = getType().getAttributeFeature(keyFeature.getName());
				if (own != null) {
					reference.giSetAttribute(own, target.giGetAttributeRaw((IAttributeFeature) keyFeature));
				}
			}
		}
		if (getType().hasAttributeFeature(IElement.nsFeature)) {
			String ns = target.resolveNamespace();
			setNamespace(IElement.defaultNamespace.equals(ns) ? null : ns);
		}
	}

}
