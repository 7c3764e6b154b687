/*
 * Keeps a component's numeric id and its name as string attributes through the inherited attribute
 * accessors, and can rename the component while keeping references pointed at it. When references
 * should follow, rename asks the component's resource for them before the name changes. It then
 * sets the new name and re-targets each collected reference at this component.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedIdComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.string.StringUtil;

public class ImfNamedIdComponentImpl extends ImfComponentImpl implements ImfNamedIdComponent {

    public ImfNamedIdComponentImpl(IElementType<? extends ImfComponent> type) {
        super(type);
    }

    @Override
    public ImfComponentType<? extends ImfNamedIdComponent> giGetElementType() {
        return (ImfComponentType<? extends ImfNamedIdComponent>) super.giGetElementType();
    }
	
    @Override
	public Long getId() {
        // The stored attribute text is converted with -1 passed to StringUtil.toLong as the
        // fallback value.
        return StringUtil.toLong(giGetAttribute(idFeature), -1l);
    }

    @Override
	public ImfNamedIdComponentImpl setId(Long componentId) {
        giSetAttribute(idFeature, StringUtil.toString(componentId));
        return this;
    }
	
    @Override
	public String getName() {
        return giGetAttribute(nameFeature);
    }

    @Override
	public ImfNamedComponent setName(String componentName) {
        giSetAttribute(nameFeature, componentName);
        return this;
    }

    @Override
    public 	ImfNamedComponent rename(String newName, boolean renameReferences) {
    	// Stays null when renameReferences is false or the component has no resource, and then no
    	// reference is touched.
    	Collection<ImfReference> refsToRename = null;
    	if (renameReferences) {
    		IbeeResource resource = giGetResource();
    		if (resource != null) {
    			refsToRename = resource.getReferences(this);
    		}
    	}
		// References are re-targeted only after the new name is set, so each setTarget call sees
		// the component under its new name.
		setName(newName);
		if (refsToRename != null) {
			refsToRename.forEach(ref -> ref.setTarget(this));
		}
		return this;
	}
}
