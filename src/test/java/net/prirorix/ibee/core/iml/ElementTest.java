/*
 * Exercises ShopDomain elements inside an IbeeResource. It covers attribute defaults and name
 * lookup, containment through list handles, auto-created slots, the resource of standalone
 * elements, cloning, locks, id components and named references. setUp gives every test a fresh
 * resource whose root is an empty shop, and item() adds a named item to the shop's items
 * container.
 */
package net.prirorix.ibee.core.iml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.iml.model.IContainer;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IOrderedListHandle;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedIdComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedReference;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.modules.base.ILockable;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;

public class ElementTest {

	private IbeeResource res;
	private ImfModel shop;

	@Before
	public void setUp() {
		// init returns at once when it has already run, so calling it before every test only makes
		// sure the types are complete before elements are created.
		ShopDomain.instance.init();
		res = ResourceFactory.getInstance().createIbeeResource();
		shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
	}

	/**
	 * The item is named first and then added to the containing items list, which makes the shop
	 * its parent in the resource.
	 */
	private ImfNamedComponent item(String name) {
		ImfNamedComponent item = res.create(ShopDomain.item);
		item.setName(name);
		shop.giGetList(ShopDomain.items).add(item);
		return item;
	}

	@Test
	public void editsAttributesListsAndSlots() {
		ImfNamedComponent apple = item("apple");
		assertEquals("1.5", apple.giGetAttribute(ShopDomain.price));
		// The default 1.5 is returned by the normal getter, while the raw value of the unset
		// attribute is "".
		assertEquals("", apple.giGetAttributeRaw(ShopDomain.price));
		// "Price" reaches the price feature despite the capital letter. An unknown name is ignored
		// on write and reads back as "".
		apple.giSetAttribute("Price", "2.0");
		assertEquals("2.0", apple.giGetAttribute(ShopDomain.price));
		apple.giSetAttribute("nothing", "x");
		assertEquals("", apple.giGetAttribute("nothing"));

		assertTrue(shop.giGetList(ShopDomain.items) instanceof IContainer);
		assertSame(shop, apple.giGetParent());
		assertSame(ShopDomain.items, apple.giGetParentFeature());
		// getContainer walks the elements of the given type held in container lists, here just
		// apple.
		assertSame(apple, shop.getContainer(ShopDomain.item).iterator().next());

		IElement order = res.create(ShopDomain.order);
		IOrderedListHandle<IElement> orders = shop.giGetList(ShopDomain.orders);
		IElement first = res.create(ShopDomain.order);
		orders.addElement(order);
		// addElement with index 0 inserts at the front, ahead of the order added before it.
		orders.addElement(first, 0);
		assertSame(first, orders.getElement(0));
		// orderItems is not a containment list, so adding apple to an order leaves the shop as its
		// parent.
		order.giGetList(ShopDomain.orderItems).add(apple);
		assertSame(shop, apple.giGetParent());

		// auto-created slot and its removal
		IElement spec = apple.giGetElement(ShopDomain.specFeature).getElement();
		assertNotNull(spec);
		assertSame(apple, spec.giGetParent());
		spec.giSetAttribute(ShopDomain.note, "red");
		assertTrue(apple.getChildren().contains(spec));
		spec.remove();
		// Removing the spec clears its slot and marks the element removed.
		assertFalse(apple.giGetElement(ShopDomain.specFeature).isSet());
		assertTrue(spec.isRemoved());

		// a standalone element gets a resource when it receives children
		IElement lone = ShopDomain.instance.create(ShopDomain.item);
		// An element created straight from the domain has no resource.
		assertNull(lone.giGetResource());
		lone.giGetElement(ShopDomain.specFeature).setElement(ShopDomain.instance.create(ShopDomain.spec));
		// Filling a slot of the standalone element gives it a new resource with itself as root.
		assertNotNull(lone.giGetResource());
		assertSame(lone, lone.giGetResource().getRoot());
		// moving it into another resource carries the subtree along
		shop.giGetList(ShopDomain.items).add((ImfNamedComponent) lone);
		// Adding it to the shop moves it and its spec into res.
		assertSame(res, lone.giGetResource());
		assertSame(res, lone.giGetElement(ShopDomain.specFeature).getElement().giGetResource());
	}

	@Test
	public void setReplacesTheOrderAtItsIndex() {
		IOrderedListHandle<IElement> orders = shop.giGetList(ShopDomain.orders);
		IElement first = res.create(ShopDomain.order);
		IElement second = res.create(ShopDomain.order);
		IElement replacement = res.create(ShopDomain.order);
		orders.addElement(first);
		orders.addElement(second);
		// set returns the order it replaced, and the list keeps its other elements in place.
		assertSame(first, orders.set(0, replacement));
		assertEquals(List.of(replacement, second), orders.getElements());
	}

	@Test
	public void containmentRules() {
		ImfNamedComponent apple = item("apple");
		IElement order = res.create(ShopDomain.order);
		try {
			// orderItems does not own its elements, so an element created from the domain, which
			// belongs to no resource, is rejected.
			order.giGetList(ShopDomain.orderItems).add(ShopDomain.instance.create(ShopDomain.item));
			fail("reference to an element outside the resource");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("not contained in a resource"));
		}
		IElement other = res.create(ShopDomain.item);
		IElement spec = apple.giGetElement(ShopDomain.specFeature).getElement();
		try {
			// The spec already sits in apple's slot; putting it into another item's slot is
			// refused, because an element has only one parent.
			other.giGetElement(ShopDomain.specFeature).setElement(spec);
			fail("second parent");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("another parent"));
		}
	}

	@Test
	public void cloneCopiesValuesAndFullCloneCopiesChildren() {
		ImfNamedComponent apple = item("apple");
		apple.giSetAttribute(ShopDomain.count, "3");
		apple.giGetElement(ShopDomain.specFeature).getElement().giSetAttribute(ShopDomain.note, "n");
		// clone copies attribute values such as count. cloneFull also makes a new spec with its
		// note, places the copy in the same resource, and makes the copy the new spec's parent.
		IElement copy = apple.clone();
		assertEquals("3", copy.giGetAttribute(ShopDomain.count));
		IElement full = apple.cloneFull();
		assertSame(res, full.giGetResource());
		IElement fullSpec = full.giGetElement(ShopDomain.specFeature).getElement();
		assertNotSame(apple.giGetElement(ShopDomain.specFeature).getElement(), fullSpec);
		assertEquals("n", fullSpec.giGetAttribute(ShopDomain.note));
		assertSame(full, fullSpec.giGetParent());
	}

	@Test
	public void lockedSupplierProtectsItsContent() {
		ImfNamedComponent acme = res.create(ShopDomain.supplier);
		shop.giGetList(ShopDomain.suppliers).add(acme);
		acme.setName("acme");
		((ILockable) acme).setLocked(true);
		// The lock is stored as an attribute through ILockable, and any change while it is set
		// throws, with a message naming the type and the element.
		try {
			acme.setName("other");
			fail("locked element changed");
		} catch (LockedElementException e) {
			assertEquals("Supplier 'acme' is locked.", e.getMessage());
		}
		((ILockable) acme).setLocked(false);
		acme.setName("other");
		assertEquals("other", acme.getName());
		// with notifications off (as while reading) locks do not apply
		((ILockable) acme).setLocked(true);
		res.disableNotifications();
		acme.setName("read");
		res.enableNotifications();
		assertEquals("read", acme.getName());
	}

	@Test
	public void idComponentsAndIdBasedReferences() {
		ImfNamedIdComponent bolt = res.create(ShopDomain.part);
		// Setting the id lets the resource find the part by type and id.
		bolt.setId(7L);
		assertSame(bolt, res.getComponentById(ShopDomain.part, 7L));
		ImfReference ref = res.create(ShopDomain.partRef);
		ref.setTarget(bolt);
		// The reference stores its target's id as its own id attribute. A rename keeps it
		// resolvable, but a new id of 8 no longer matches the stored 7.
		assertEquals("7", ref.giGetAttribute(ImfIdComponent.idFeature));
		assertSame(bolt, ref.resolve());
		bolt.setName("renamed");
		assertSame(bolt, ref.resolve());
		bolt.setId(8L);
		assertNull(ref.resolve());
	}

	@Test
	public void referencesResolveAndFollowRename() {
		ImfNamedComponent acme = res.create(ShopDomain.supplier);
		acme.setName("Acme");
		shop.giGetList(ShopDomain.suppliers).add(acme);
		ImfNamedComponent apple = item("apple");
		ImfNamedReference ref = res.create(ShopDomain.supplierRef);
		// The reference is placed in apple's supplier slot, so it belongs to the resource before
		// it is aimed at acme.
		apple.giGetElement(ShopDomain.supplierFeature).setElement(ref);
		ref.setTarget(acme);
		assertEquals("Acme", ref.getName());
		assertSame(acme, ref.resolve());
		// getReferences lists the references pointing at acme; copying it into a List allows
		// comparison with equals.
		assertEquals(List.of(ref), List.copyOf(res.getReferences(acme)));

		// rename with true also updates the references' names. With false the reference keeps
		// "Acme Ltd" and no longer resolves once the supplier is called "Gone".
		acme.rename("Acme Ltd", true);
		assertEquals("Acme Ltd", ref.getName());
		assertSame(acme, ref.resolve());
		acme.rename("Gone", false);
		assertNull(ref.resolve());
		// the lock of a referenced element protects the reference's key
		acme.rename("Acme Ltd", false);
		((ILockable) acme).setLocked(true);
		// Renaming back makes the reference resolve to acme again. Once acme is locked, changing
		// the reference's name throws, and getLockedElement(ref) reports acme as the lock's owner.
		try {
			ref.setName("x");
			fail("reference to locked element changed");
		} catch (LockedElementException e) {
			assertSame(acme, e.getLockedElement(ref));
		}
	}

}
