/*
 * Rebuilds an IbeeResource from a DomElement tree in the layout DomEncoder writes: one "e" child
 * per element, carrying its type name and id, with nested "attr", "element" and "list" children.
 * decode creates and registers each element whose type the domain resolves and fills its
 * attributes and reference features. It then sets the root from "__root" and runs ParentCorrector
 * over the finished resource.
 */
package net.prirorix.ibee.core.util;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementRestricted;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.impl.IbeeResourceImpl;
import net.prirorix.ibee.core.resource.reader.ParentCorrector;
import net.prirorix.ibee.util.xml.DomElement;

public class DomDecoder {

	/**
	 * Set by each decode call, so one instance holds the domain of its most recent decode.
	 */
	IDomain domain;

	public IbeeResource decode(DomElement model, IDomain domain) {
		this.domain = domain;
		IbeeResource res = IbeeResourceImpl.create();
		for (DomElement domElement : model.getChildren("e")) {
			String typeName = domElement.getAttribute("type");
			IElementType type = domain.getType(typeName);
			// An element whose type name the domain does not resolve is skipped, together with its
			// attributes and references.
			if (type != null) {
				IElement element = type.getDomain().create(type);
				((IElementRestricted) element).giSetId(domElement.getLongAttr("id", -1));
				res.putObject(element);
				parseAttributes(domElement, element);
				parseElementFeatures(domElement, element);
				parseListFeatures(domElement, element);
			}
		}
		
		long rootId = model.getLongAttr("__root", -1);
		IElement root = res.getObject(rootId);
		if (root != null) {
			res.setRoot(root);
		}
		// Runs only after every element has been registered and linked, so it sees the complete
		// resource.
		new ParentCorrector().correct(res);
		
		return res;
	}

	private void parseAttributes(DomElement domElement, IElement element) {
		for (DomElement attr : domElement.getChildren("attr")) {
			element.giSetAttribute(attr.getAttribute("name"), attr.getAttribute("value"));
		}
	}

	private void parseElementFeatures(DomElement domElement, IElement element) {
		for (DomElement domList : domElement.getChildren("element")) {
			String feature = domList.getAttribute("name");
			ElementHandleImpl handle = (ElementHandleImpl) element.giGetElement(feature);
			String id = domList.getAttribute("id");
			if (id != null) {
				handle.setElementByIdInject(new Long(id), false);
			}
		}
	}

	private void parseListFeatures(DomElement domElement, IElement element) {
		for (DomElement domList : domElement.getChildren("list")) {
			String feature = domList.getAttribute("name");
			ListHandleImpl handle = (ListHandleImpl) element.giGetList(feature);
			String ids = domList.getAttribute("ids");
			if (ids != null) {
				// The ids attribute is a comma list such as "4,7,9", giving ids 4, 7 and 9 in that
				// order; an empty string splits to one empty token, on which new Long throws
				// NumberFormatException.
				String[] idList = ids.split(",");
				List<Long> longIds = new ArrayList<Long>();
				for (String id : idList) {
					longIds.add(new Long(id));
				}
				handle.setAllElementsByIdInject(longIds, false);
			}
		}
	}

}
