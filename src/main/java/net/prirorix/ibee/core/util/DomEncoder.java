/*
 * Turns an IbeeResource into a DomElement tree named "root" that DomDecoder can read back. Each
 * element from the resource becomes an "e" node with its type name and id. The private encode then
 * adds the element's attribute values and its references to other elements, written as ids rather
 * than nested nodes. The root element's id goes into "__root" only when the resource has a root.
 */
package net.prirorix.ibee.core.util;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementHandle;
import net.prirorix.ibee.core.iml.model.IListHandle;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.xml.DomElement;

public class DomEncoder {
    
    public DomElement encode(IbeeResource res) {
        DomElement root = new DomElement("root");
        for (IElement e : res.getAllObjects(-1, true)) {
            DomElement jsElement = new DomElement("e");
            jsElement.attr("type", e.giGetElementType().getName());
            // Ids are written as decimal strings, and every reference elsewhere in the tree points
            // at these same values.
            jsElement.attr("id", "" + e.giGetElementId());
            encode(e, jsElement);
            root.children.add(jsElement);
        }
        
        IElement rootElement = res.getRoot();
        if (rootElement != null) {
            root.setLongAttr("__root", rootElement.giGetElementId());
        }
        return root;
    }
    
    private void encode(IElement e,  DomElement parent) {
        IElementType<?> type = e.giGetElementType();
        for (IAttributeFeature feature : type.getAttributeFeatures()) {
            String value = e.giGetAttribute(feature);
            // Null and empty values are both left out, so the decoder receives no value for either
            // and cannot tell them apart.
            if (value == null || value.length()==0) continue;
            DomElement jsElement = new DomElement("attr");
            parent.children.add(jsElement);
            
            jsElement.attr("name", feature.getName());
            jsElement.attr("value", value);
        }
        
        for (IElementFeature feature : type.getElementFeatures()) {
            IElementHandle handle = e.giGetElement(feature);
            IElement child = handle.getElement();
            // A single reference with no target writes no node at all.
            if (child != null) {
                DomElement jsElement = new DomElement("element");
                parent.children.add(jsElement);
                
                jsElement.attr("name", feature.getName());
                jsElement.attr("id", "" + child.giGetElementId());
            }
        }
        
        for (IListFeature feature : type.getListFeatures()) {
            IListHandle handle = e.giGetList(feature);
            Collection<IElement> children = handle.getElements();
            // Empty lists write no node, which also keeps the decoder from ever splitting an empty
            // ids string.
            if (children.size() > 0) {
                DomElement jsElement = new DomElement("list");
                parent.children.add(jsElement);
                
                jsElement.attr("name", feature.getName());
                StringBuilder ids = new StringBuilder();
                boolean first = true;
                for (IElement child : children) {
                    // Commas go between ids only: children with ids 4, 7 and 9 give "4,7,9", with
                    // no trailing comma.
                    if (first) first = false; else ids.append(",");
                    ids.append("" + child.giGetElementId());
                }
                jsElement.attr("ids", ids.toString());
            }
        }
    }

}
