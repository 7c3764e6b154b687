/*
 * Exercises an IbeeResource built over the shop domain: each test starts from a fresh resource
 * whose root is a shop model, adds named tool components to the shop's items list, and then checks
 * lookups by id, type and name, global-key resolution, dirty and modification notifications,
 * purging and removal with references. setUp has to run first, because ShopDomain.instance.init()
 * prepares the domain before any element is created, and the root must be set before add can cast
 * it to ImfModel.
 */
package net.prirorix.ibee.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.resource.url.IbeeResourceUrl;
import net.prirorix.ibee.core.resource.url.URL;
import net.prirorix.ibee.core.resource.url.Uri;

public class ResourceTest {

	/**
	 * Rebuilt before every test, so no elements or listeners carry over from one test to the next.
	 */
	private IbeeResource res;
	private ImfModel shop;

	@Before
	public void setUp() {
		ShopDomain.instance.init();
		res = ResourceFactory.getInstance().createIbeeResource();
		shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
	}

	/**
	 * Creates a tool, names it and appends it to the root's items list, which makes the element
	 * reachable from the root; purge and the global-key lookups below depend on that.
	 */
	private ImfNamedComponent add(IbeeResource r, String name) {
		ImfNamedComponent item = r.create(ShopDomain.tool);
		item.setName(name);
		((ImfModel) r.getRoot()).giGetList(ShopDomain.items).add(item);
		return item;
	}

	@Test
	public void lookups() {
		ImfNamedComponent hammer = add(res, "Hammer");
		add(res, "Saw");
		assertSame(hammer, res.getObject(hammer.giGetElementId()));
		assertSame(ShopDomain.instance, res.getDomain());
		assertEquals(2, res.getAllObjects(ShopDomain.item).size());
		// Both elements are tools. They count under item with the default call but not when false
		// is passed, so the flag decides whether elements of the tool type count as item.
		assertEquals(0, res.getAllObjects(ShopDomain.item, false).size());
		assertEquals(2, res.getComponentsByType(ShopDomain.tool).size());
		assertEquals(List.of(hammer), res.getComponents(ShopDomain.item, "Hammer"));
		// Name lookup is case sensitive by default; passing true lets "hammer" match "Hammer".
		assertTrue(res.getComponentsByName("hammer").isEmpty());
		assertEquals(1, res.getComponentsByName("hammer", true).size());
		assertSame(hammer, res.findFirst(e -> e instanceof ImfNamedElement && "Hammer".equals(((ImfNamedElement) e).getName())));

		// global keys: the name is a case-insensitive key
		GlobalKey<ImfNamedComponent> key = GlobalKey.createFrom(hammer);
		// The key's data string is the name in lower case.
		assertEquals("hammer", key.toDataString());
		// A key built from the type with the name "HAMMER" resolves to the same element, because
		// the name part is compared without case.
		assertSame(hammer, res.resolve(GlobalKey.createFrom(ShopDomain.tool).put(ImfNamedElement.nameFeature, "HAMMER")));
		hammer.setName("Mallet");
		// After the rename the old key no longer resolves, while a key taken from the renamed
		// element does.
		assertNull(res.resolve(key));
		assertSame(hammer, res.resolve(GlobalKey.createFrom(hammer)));
	}

	@Test
	public void globalKeyCollision() {
		ImfNamedComponent a = add(res, "Drill");
		ImfNamedComponent b = add(res, "drill");
		GlobalKey<ImfNamedComponent> key = GlobalKey.createFrom(a);
		// "Drill" and "drill" give equal keys, so both elements are returned for that key until b
		// is renamed.
		assertEquals(key, GlobalKey.createFrom(b));
		assertEquals(2, res.getGlobalElements(key, true, false).size());
		b.setName("Press");
		assertEquals(List.of(a), new ArrayList<>(res.getGlobalElements(key, true, false)));
	}

	@Test
	public void dirtyFlagAndListeners() {
		List<String> events = new ArrayList<>();
		// Reset so that the first change is a transition the dirty listener reports.
		res.setDirty(false);
		res.addDirtyListener((dirty, r) -> events.add("dirty " + dirty));
		res.addModificationListener(new ResourceModificationListener() {
			public void modified(IElement element, IFeature feature, Object oldValue, Object newValue) {
				events.add(feature.getName() + " " + oldValue + "->" + newValue);
			}
			public void added(IElement element) {
				events.add("added " + element.giGetElementType().getName());
			}
			public void removed(IElement element) {
				events.add("removed " + element.giGetElementType().getName());
			}
		});
		ImfNamedComponent saw = res.create(ShopDomain.item);
		saw.giSetAttribute(ShopDomain.count, "4");
		assertTrue(res.isDirty());
		// Order seen here: the dirty flag flips before the added event, then the attribute change
		// reports old value null and new value 4.
		assertEquals(List.of("dirty true", "added item", "count null->4"), events);

		events.clear();
		// Changes made while notifications are off reach no listener, and enabling them again does
		// not replay them.
		res.disableNotifications();
		saw.giSetAttribute(ShopDomain.count, "5");
		res.enableNotifications();
		assertTrue(events.isEmpty());

		res.remove(saw, false);
		assertFalse(res.defines(saw));
		// The removed event is still delivered after notifications were switched back on.
		assertEquals(List.of("removed item"), events);
	}

	@Test
	public void purgeDropsElementsOutsideTheRoot() {
		ImfNamedComponent kept = add(res, "Kept");
		// The spec element hangs off the tool through specFeature, so it is reachable from the
		// root.
		IElement spec = kept.giGetElement(ShopDomain.specFeature).getElement();
		ImfNamedComponent loose = res.create(ShopDomain.item);
		// Only the item created without a parent is purged; the shop, the kept tool and its spec
		// stay, which gives the size of 3.
		List<IElement> purged = res.purge();
		assertEquals(List.of(loose), purged);
		assertTrue(res.defines(spec) && res.defines(kept));
		assertEquals(3, res.getSize());
	}

	@Test
	public void urlBuiltFromSidAndPathEqualsTheParsedOne() {
		// The Uri pairs a sid with a path; the URL text joins them under the ibee scheme and
		// equals a URL parsed from that text.
		IbeeResourceUrl url = new IbeeResourceUrl(new Uri("model1", "dir/model2"));
		assertEquals("ibee://model1/dir/model2", url.toString());
		assertEquals(new URL("ibee://model1/dir/model2"), url);
	}

	@Test
	public void removeWithReferences() {
		ImfNamedComponent kept = add(res, "Kept");
		IElement order = res.create(ShopDomain.order);
		shop.giGetList(ShopDomain.orders).add(order);
		order.giGetList(ShopDomain.orderItems).add(kept);
		// The order references kept through orderItems, so it is reported as dependent.
		assertEquals(List.of(order), new ArrayList<>(res.getDependentObjects(kept)));
		IElement spec = kept.giGetElement(ShopDomain.specFeature).getElement();
		// Removing with true also drops the spec element, clears the order's reference and
		// detaches kept from the shop's items.
		res.remove(kept, true);
		assertFalse(res.defines(spec));
		assertTrue(order.giGetList(ShopDomain.orderItems).isEmpty());
		assertTrue(shop.giGetList(ShopDomain.items).isEmpty());
	}

}
