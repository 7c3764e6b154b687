/*
 * Checks the property editors that read and write element features as edit values. setUp builds a
 * shop root holding one item, "apple". The attribute, date, reference and list editors are each
 * driven through checkEditValue, setEditValue and getValue or getEditValue. The tests compare the
 * stored attribute text or the list contents with what was entered.
 */
package net.prirorix.ibee.core.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.model.ImfNamedReference;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;

public class PropertyTest {

	private IbeeResource res;
	private ImfModel shop;
	private ImfNamedComponent apple;

	@Before
	public void setUp() {
		ShopDomain.instance.init();
		res = ResourceFactory.getInstance().createIbeeResource();
		shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
		apple = res.create(ShopDomain.item);
		apple.setName("apple");
		shop.giGetList(ShopDomain.items).add(apple);
	}

	@Test
	public void attributeEditorsCheckAndConvert() {
		// "1.5x" is rejected, while "3.0" is accepted and stored as "3". Setting "3" again returns
		// false because the stored value does not change.
		AttrPropertyIMF count = new AttrPropertyIMF("count", ShopDomain.count);
		assertEquals("Invalid Type Value", count.checkEditValue(apple, "1.5x"));
		assertNull(count.checkEditValue(apple, "3"));
		assertTrue(count.setEditValue(apple, "3.0"));
		assertEquals("3", apple.giGetAttribute(ShopDomain.count));
		assertFalse(count.setEditValue(apple, "3"));

		// the name is a required key; an empty price falls back to its default
		AttrPropertyIMF name = new AttrPropertyIMF("name", ImfNamedElement.nameFeature);
		// A whitespace-only value counts as empty for the required name. An empty price passes the
		// check.
		assertTrue(name.isRequired());
		assertEquals("value must not be emtpy.", name.checkEditValue(apple, " "));
		assertNull(new AttrPropertyIMF("price", ShopDomain.price).checkEditValue(apple, ""));

		AttrPropertyIMF category = new AttrPropertyIMF("category", ShopDomain.category);
		assertTrue(category.isEnumBased());
		// An enum-based editor works with the index of a constant: index 1 stores "TOOL", and
		// getEditValue maps it back to 1.
		assertTrue(category.setEditValue(apple, 1));
		assertEquals("TOOL", apple.giGetAttribute(ShopDomain.category));
		assertEquals(1, category.getEditValue(apple));

		// The editor parses text in its display pattern, stores it in ISO-style form, and formats
		// the stored value back to the display pattern.
		DatePropertyIMF created = new DatePropertyIMF("created", ShopDomain.created, "dd.MM.yyyy HH:mm");
		assertTrue(created.setEditValue(apple, "01.03.2024 12:30"));
		assertEquals("2024-03-01T12:30:00", apple.giGetAttribute(ShopDomain.created));
		assertEquals("01.03.2024 12:30", created.getValue(apple));
	}

	@Test
	public void referenceAndListEditors() {
		ImfNamedComponent acme = res.create(ShopDomain.supplier);
		acme.setName("Acme");
		shop.giGetList(ShopDomain.suppliers).add(acme);
		ReferencePropertyIMF<ImfNamedReference> supplier = new ReferencePropertyIMF<>("supplier", ShopDomain.supplierFeature, ImfNamedElement.nameFeature);
		// An unknown name is an invalid reference. "acme" matches the supplier named "Acme", so
		// the match ignores case. An item element, which is not a supplier, gives "Invalid Type".
		assertEquals("Invalid Reference", supplier.checkEditValue(apple, "Nobody"));
		assertNull(supplier.checkEditValue(apple, "acme"));
		assertEquals("Invalid Type", supplier.checkEditValue(apple, apple));
		supplier.setEditValue(apple, acme);
		assertEquals("Acme", supplier.toString(supplier.getValue(apple)));
		IElement target = supplier.getValue(apple).resolve();
		assertEquals(acme, target);

		ListPropertyIMF<ImfNamedComponent> items = new ListPropertyIMF<>("items", ShopDomain.items, ImfNamedElement.nameFeature);
		// Comma-separated names become new list entries. The result lists only pear and plum, so
		// the existing apple no longer appears.
		assertTrue(items.setEditValue(shop, "pear,plum"));
		assertEquals(List.of("pear", "plum"), items.getValue(shop));
	}

	@Test
	public void listEditorKeepsItsOwnEditValue() {
		ListPropertyIMF<ImfNamedComponent> items = new ListPropertyIMF<>("items", ShopDomain.items, ImfNamedElement.nameFeature);
		// Writing back the unchanged edit value leaves the list holding just apple.
		items.setEditValue(shop, items.getEditValue(shop));
		assertEquals(List.of("apple"), items.getValue(shop));
	}

}
