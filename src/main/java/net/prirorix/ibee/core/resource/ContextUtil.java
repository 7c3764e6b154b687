/*
 * Moves named contexts between a Context object and the variant elements listed under the root of
 * an IbeeResource. Each variant method scans the root's variants list for the first variant whose
 * name equals the context name ignoring case. getContextFromModel copies that variant's attribute
 * assignments into a fresh Context, and putContextToModel writes a Context's assignments back,
 * creating the variant when none matches. Two more helpers convert between an attribute feature
 * and a "domain:type:attribute" pattern string through DomainRegistry.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.Variant;
import net.prirorix.ibee.core.iml.modules.vm.IAttributeAssignment;
import net.prirorix.ibee.core.iml.modules.vm.IVariant;
import net.prirorix.ibee.core.iml.modules.vm.IVariantManagement;

public class ContextUtil {
	
	/**
	 * Returns null when the resource is null, the root is missing, the root type has no variants
	 * list, or no name matches. The match ignores case, so "Default" finds a variant named
	 * "default".
	 */
	public static IVariant getModelContext(String contextName,IbeeResource resource) {
		if (resource == null) {
			return null;
		}

		IVariant contextInModel = null;
		if (resource.getRoot() != null && resource.getRoot().giGetElementType().hasListFeature(IVariantManagement.variantsFeature)) {
			for (IElement variant : resource.getRoot().giGetList(IVariantManagement.variantsFeature).getElements()) {
				IVariant variantCasted = (IVariant)variant;
				if (variantCasted.getName(null).equalsIgnoreCase(contextName)) {
					contextInModel = variantCasted;
					break;
				}
			}
		}
		
		return contextInModel;
	}

	/**
	 * Always returns a Context named contextName. Its assignments are replaced only when a
	 * matching variant exists; otherwise it comes back with an empty Variant.
	 */
	public static Context getContextFromModel(String contextName,IbeeResource resource) {
		Context context = new Context();
		context.setName(contextName);
		// The variant is read by the elements under the iml.model.IVariant key.
		Variant contextVariant = new Variant();
		context.setValue(Variant.class, contextVariant);
		context.setValue(net.prirorix.ibee.core.iml.model.IVariant.class, contextVariant);
		if (resource == null) {
			return context;
		}

		IVariant contextInModel = null;
		if (resource.getRoot() != null && resource.getRoot().giGetElementType().hasListFeature(IVariantManagement.variantsFeature)) {
			for (IElement variant : resource.getRoot().giGetList(IVariantManagement.variantsFeature).getElements()) {
				IVariant variantCasted = (IVariant)variant;
				if (variantCasted.getName(null).equalsIgnoreCase(contextName)) {
					contextInModel = variantCasted;
					break;
				}
			}
		}
		
		if (contextInModel == null) {
			return context;
		}
		
		// Clearing first makes the result hold exactly the variant's assignments.
		context.getValue(Variant.class).getAttributeAssignments().clear();
		
		// Each model assignment becomes a new AttributeAssignment, with its attribute pattern,
		// object pattern and value copied as they stand, in the variant's order.
		for (IAttributeAssignment assignmentInModel : contextInModel.getAssignments()) {
			AttributeAssignment assignment = new AttributeAssignment();
			assignment.setAttributePattern(assignmentInModel.getAttributePattern(null));
			assignment.setObjectPattern(assignmentInModel.getObjectPattern(null));
			assignment.setValue(assignmentInModel.getValue(null));
			context.getValue(Variant.class).getAttributeAssignments().add(assignment);
		}
		
		return context;
	}
	
	/**
	 * Returns without doing anything for a null resource. Otherwise it makes the variant named
	 * like the context, ignoring case, hold exactly the context's assignments.
	 */
	public static void putContextToModel(Context context,IbeeResource resource) {
		if (resource == null) {
			return;
		}

		IVariant contextInModel = null;
		if (resource.getRoot() != null && resource.getRoot().giGetElementType().hasListFeature(IVariantManagement.variantsFeature)) {
			for (IElement variant : resource.getRoot().giGetList(IVariantManagement.variantsFeature).getElements()) {
				IVariant variantCasted = (IVariant)variant;
				if (variantCasted.getName(null).equalsIgnoreCase(context.getName())) {
					contextInModel = variantCasted;
					break;
				}
			}
		}
		
		if (contextInModel == null) {
			// Requires a root that has a variants list, because this branch reads that list
			// without the checks the lookup above makes.
			contextInModel = (IVariant) resource.create(IVariant.type);
			contextInModel.setName(context.getName());
			resource.getRoot().giGetList(IVariantManagement.variantsFeature).addElement(contextInModel);
		} else {
			// An existing variant is emptied first, so the loop below replaces its assignments
			// rather than appending to them.
			contextInModel.clearAssignments();
		}
		
		for (AttributeAssignment assignment : context.getValue(Variant.class).getAttributeAssignments()) {
			IAttributeAssignment assignmentInModel = (IAttributeAssignment) resource.create(IAttributeAssignment.type);
			assignmentInModel.setAttributePattern(assignment.getAttributePattern());
			assignmentInModel.setObjectPattern(assignment.getObjectPattern());
			assignmentInModel.setValue(assignment.getValue());
			contextInModel.addAssignment(assignmentInModel);
		}
		
	}
	
	/**
	 * Expects exactly three colon-separated parts: "dom:Block:name" gives domain "dom", type
	 * "Block" and attribute "name". Any other part count, an unknown domain or an unknown type
	 * yields null.
	 */
	public static IAttributeFeature getAttributeFeatureFromPattern(String pattern) {
		String[] args = pattern.split(":");
		if (args.length != 3) {
			return null;
		}
		String domainName = args[0];
		String elementTypeName = args[1];
		String attributeName = args[2];
		IDomain domain = DomainRegistry.getDomain(domainName);
		if (domain == null) {
			return null;
		}
		IElementType elementType = domain.getType(elementTypeName);
		if (elementType == null) {
			return null;
		}
		
		return elementType.getAttributeFeature(attributeName);
	}
	
	/**
	 * Does the inverse of getAttributeFeatureFromPattern by joining the domain, element type and
	 * feature names with colons. Returns null when the feature, its element type or its domain is
	 * missing.
	 */
	public static String getPatternFromAttributeFeature(IAttributeFeature feature) {
		if (feature == null) {
			return null;
		}
		IElementType elementType = feature.getElementType();
		if (elementType == null) {
			return null;
		}
		IDomain domain = elementType.getDomain();
		if (domain == null) {
			return null;
		}
		String domainName = domain.getName();
		String elementTypeName = elementType.getName();
		String attributeName = feature.getName();
		return domainName+":"+elementTypeName+":"+attributeName;
	}

}
