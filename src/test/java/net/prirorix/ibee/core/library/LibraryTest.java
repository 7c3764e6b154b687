/*
 * Tests copying, moving and storing a small shop model through libraries and resources. setUp
 * initialises ShopDomain and builds a fresh source resource whose shop root lists one tool,
 * "hammer", with voltage "0" and a spec child noted "steel". Each test hands that tree to
 * LibraryImporter, IbeeLibrary or ResourceImporter. It then checks the attributes, the parent
 * links and the owning resource of the result. Every test gets its own source resource, but all of
 * them share the one ShopDomain instance.
 */
package net.prirorix.ibee.core.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.resource.GlobalKey;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.resource.ResourceImporter;

public class LibraryTest {

	private IbeeResource source;
	private ImfNamedComponent hammer;

	/**
	 * Every resource used here, source or target, gets a shop element as root, so imports always
	 * land in a resource that already has a root.
	 */
	private static IbeeResource newShop() {
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		res.setRoot(res.create(ShopDomain.shop));
		return res;
	}

	@Before
	public void setUp() {
		// The domain must be initialised before any element is created from its types and
		// features.
		ShopDomain.instance.init();
		source = newShop();
		hammer = source.create(ShopDomain.tool);
		hammer.setName("hammer");
		hammer.giSetAttribute(ShopDomain.voltage, "0");
		((ImfModel) source.getRoot()).giGetList(ShopDomain.items).add(hammer);
		// The hammer's spec child gets the note "steel". Later tests read it back to prove that a
		// child travels with its parent.
		hammer.giGetElement(ShopDomain.specFeature).getElement().giSetAttribute(ShopDomain.note, "steel");
	}

	@Test
	public void libraryRoundTrip() {
		IbeeLibrary lib = new IbeeLibrary();
		// The hammer is stored under "tools:hammer" but fetched below as "hammer", so the
		// library's lookup key differs from the full string passed here. The count of 2 is the
		// hammer plus its spec child.
		new LibraryImporter(lib).importIntoLibrary(hammer, "tools:hammer");
		IElement libRoot = lib.getRoot("hammer");
		assertEquals("hammer", libRoot.giGetAttribute(ImfNamedElement.nameFeature));
		assertEquals(2, lib.getObjects("hammer").size());

		IbeeResource target = newShop();
		// Copies the library entry into a new resource. The checks cover the owning resource, an
		// attribute, the child's note and the child's parent link on the copy.
		IElement imported = new ResourceImporter(target).importFromLibrary(lib, "hammer");
		assertSame(target, imported.giGetResource());
		assertEquals("0", imported.giGetAttribute(ShopDomain.voltage));
		IElement spec = imported.giGetElement(ShopDomain.specFeature).getElement(false);
		assertEquals("steel", spec.giGetAttribute(ShopDomain.note));
		assertSame(imported, spec.giGetParent());
	}

	@Test
	public void unresolvedReferenceInLibrary() {
		IElement order = source.create(ShopDomain.order);
		((ImfModel) source.getRoot()).giGetList(ShopDomain.orders).add(order);
		order.giGetList(ShopDomain.orderItems).add(hammer);
		IbeeLibrary lib = new IbeeLibrary();
		LibraryImporter importer = new LibraryImporter(lib);
		try {
			// The order references the hammer, which lies outside the order's own tree, so the
			// first import fails with a "not known" message. With
			// setRemoveUnresolvedReferences(true) the same import succeeds and stores only the
			// order itself.
			importer.importIntoLibrary(order, "orders");
			fail("reference outside the imported tree");
		} catch (IbeeException e) {
			assertTrue(e.getMessage().contains("not known"));
		}
		importer.setRemoveUnresolvedReferences(true);
		importer.importIntoLibrary(order, "orders");
		assertEquals(1, lib.getObjects("orders").size());
	}

	@Test
	public void copyAndMoveBetweenResources() {
		IbeeResource target = newShop();
		// The default mode copies: the result is a new element in the target, and the original
		// stays in source.
		ImfNamedComponent copy = new ResourceImporter(target).importElement(hammer);
		assertNotSame(hammer, copy);
		assertSame(target, copy.giGetResource());
		assertEquals("hammer", copy.getName());
		assertSame(source, hammer.giGetResource());

		IbeeResource other = newShop();
		ResourceImporter mover = new ResourceImporter(other);
		// In Move mode the hammer itself changes resource, and its spec child follows it while
		// keeping the hammer as parent.
		mover.setMode(ResourceImporter.Mode.Move);
		IElement spec = hammer.giGetElement(ShopDomain.specFeature).getElement();
		mover.importElement(hammer);
		assertSame(other, hammer.giGetResource());
		assertSame(other, spec.giGetResource());
		assertSame(hammer, spec.giGetParent());
	}

	@Test
	public void sidWithSeveralColonsKeepsAllItsElements() {
		IbeeLibrary lib = new IbeeLibrary();
		IElement spec = hammer.giGetElement(ShopDomain.specFeature).getElement();
		// Here the full sid with two colons is used both for storing and for fetching. The entry
		// put with true is the one that getRoot returns, and the entry put with false is just
		// another member.
		lib.putObject("tools:power:hammer", hammer, true);
		lib.putObject("tools:power:hammer", spec, false);
		assertEquals(2, lib.getObjects("tools:power:hammer").size());
		assertSame(hammer, lib.getRoot("tools:power:hammer"));
	}

	@Test
	public void moveIntoTargetFillsTheTarget() {
		IbeeResource other = newShop();
		ImfNamedComponent target = other.create(ShopDomain.tool);
		ResourceImporter mover = new ResourceImporter(other);
		mover.setMode(ResourceImporter.Mode.Move);
		// Given an explicit target, importElement returns that same target and fills it with the
		// hammer's name and spec child.
		assertSame(target, mover.importElement(hammer, target));
		assertEquals("hammer", target.getName());
		assertEquals("steel", target.giGetElement(ShopDomain.specFeature).getElement(false).giGetAttribute(ShopDomain.note));
	}

	@Test
	public void libraryResourceResolvesKeys() {
		IbeeResource main = newShop();
		IbeeLibrary lib = new IbeeLibrary();
		// The library is backed by the source resource. Registered under "tools.lib", it is found
		// by name and by one of its elements. Keys resolve through it until it is removed, after
		// which resolve returns null.
		lib.setResource(source);
		main.addLibrary(lib, "tools.lib", -1);
		assertSame(lib, main.getLibraryByName("tools.lib"));
		assertSame(lib, main.getLibrary(hammer));
		GlobalKey<ImfNamedComponent> key = GlobalKey.createFrom(hammer);
		assertSame(hammer, main.resolve(key));
		main.removeLibrary(lib);
		assertNull(main.resolve(key));
	}

}
