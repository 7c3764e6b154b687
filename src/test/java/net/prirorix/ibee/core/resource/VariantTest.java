/*
 * Checks how a named variant context overrides attribute values. A shop with two items is built, a
 * Summer context gets three attribute assignments, is written into the model as a variant and is
 * read back under a lowercase name. Reads that pass that context, or go through a resource whose
 * context is set, see overridden values; reads with a null context or raw reads do not.
 */
package net.prirorix.ibee.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.model.Variant;
import net.prirorix.ibee.core.iml.modules.vm.IVariantManagement;

public class VariantTest {

	/**
	 * Builds one assignment: an attribute pattern of the form domain:type:feature, an object-name
	 * pattern, and the value to apply.
	 */
	private static AttributeAssignment assignment(String attr, String object, String value) {
		AttributeAssignment a = new AttributeAssignment();
		a.setAttributePattern(attr);
		a.setObjectPattern(object);
		a.setValue(value);
		return a;
	}

	@Test
	public void variantOverridesAttributesThroughContext() {
		ShopDomain.instance.init();
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		ImfModel shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
		ImfNamedComponent apple = res.create(ShopDomain.item);
		apple.setName("apple");
		shop.giGetList(ShopDomain.items).add(apple);
		ImfNamedComponent pear = res.create(ShopDomain.item);
		pear.setName("pear");
		shop.giGetList(ShopDomain.items).add(pear);
		apple.giSetAttribute(ShopDomain.price, "2.0");

		// A pattern is the domain, type and feature names joined by colons, and the conversion
		// works both ways.
		assertEquals("shop:item:price", ContextUtil.getPatternFromAttributeFeature(ShopDomain.price));
		assertEquals(ShopDomain.price, ContextUtil.getAttributeFeatureFromPattern("shop:item:price"));

		Context summer = ContextUtil.getContextFromModel("Summer", res);
		Variant variant = summer.getValue(Variant.class);
		variant.addAttributeAssignement(assignment("shop:item:price", "", "3.0"));
		// Matches any item attribute on objects whose name starts with ap, so apple matches and
		// pear does not.
		variant.addAttributeAssignement(assignment("shop:item:*", "ap*", "4.0"));
		variant.addAttributeAssignement(assignment("shop:item:name", "", "renamed"));
		ContextUtil.putContextToModel(summer, res);
		// Writing the context stores exactly one entry in the shop's variants list.
		assertEquals(1, shop.giGetList(IVariantManagement.variantsFeature).size());

		// read back from the model; the later matching assignment wins, the name is never varied
		Context read = ContextUtil.getContextFromModel("summer", res);
		// apple matches both price assignments and the later one, 4.0, wins; pear matches only the
		// first, so it gets 3.0.
		assertEquals("4.0", apple.giGetAttribute(ShopDomain.price, read));
		assertEquals("3.0", pear.giGetAttribute(ShopDomain.price, read));
		assertEquals("apple", apple.giGetAttribute(ImfNamedElement.nameFeature, read));
		assertEquals("2.0", apple.giGetAttribute(ShopDomain.price, null));

		// the resource's context applies to plain reads, raw reads ignore it
		res.setContext(read);
		assertEquals("3.0", pear.giGetAttribute(ShopDomain.price));
		// The raw read skips the context and gives an empty string for pear, whose price was never
		// set.
		assertEquals("", pear.giGetAttributeRaw(ShopDomain.price));
		// getModelContext returns null for a variant that was never stored.
		assertNull(ContextUtil.getModelContext("Winter", res));
	}

}
