/*
 * Drives a shop model only through the generic IGni interface taken from the model. It creates,
 * appends, names and sets values by feature name, then navigates children and parent and disposes
 * the element. init must run first so the shop types carry their features.
 */
package net.prirorix.ibee.core.gni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;

public class GniTest {

	@Test
	public void navigatesAndEditsThroughGni() {
		ShopDomain.instance.init();
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		ImfModel shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
		IGni<IElement, IElementType<? extends IElement>> gni = shop.gni();

		IElement saw = gni.create(ShopDomain.item);
		assertTrue(gni.append(shop, saw));
		gni.setName(saw, "saw");
		gni.setValue(saw, "count", "2");
		assertEquals("2", gni.getValue(saw, "count"));
		// getValue falls back to the price default of 1.5, while getRawValue gives "" for an
		// attribute never set.
		assertEquals("1.5", gni.getValue(saw, "price"));
		assertEquals("", gni.getRawValue(saw, "price"));
		assertEquals(IGni.FeatureType.Attribute, gni.getFeatureType(saw, "count"));
		// spec is an element slot, not an attribute, so it reports as a Node feature.
		assertEquals(IGni.FeatureType.Node, gni.getFeatureType(saw, "spec"));
		assertTrue(gni.getFeatures(saw).contains("price"));

		assertEquals(List.of(saw), gni.getChildren(shop));
		assertEquals(List.of(saw), gni.getChildren(shop, "items"));
		assertSame(shop, gni.getParent(saw));
		assertEquals("saw", gni.getName(saw));
		// supplier is a single-element slot: the first append fills it and returns true, and a
		// second append into the filled slot returns false.
		assertTrue(gni.append(saw, gni.create(ShopDomain.supplierRef), "supplier"));
		assertFalse(gni.append(saw, gni.create(ShopDomain.supplierRef), "supplier"));

		assertTrue(gni.dispose(saw));
		// A second dispose of the same element returns false, and the shop is left with no
		// children.
		assertFalse(gni.dispose(saw));
		assertTrue(gni.getChildren(shop).isEmpty());
	}

}
