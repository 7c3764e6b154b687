/*
 * Checks ShopDomain and the shipped base and vm domains through DomainRegistry. It covers domain
 * and type lookup, inheritance and merged features, the freeze after init, version compatibility,
 * and string conversion of value types.
 */
package net.prirorix.ibee.core.iml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.DateType;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.modules.base.IBaseDomain;
import net.prirorix.ibee.core.iml.modules.base.IBaseModel;
import net.prirorix.ibee.core.iml.modules.base.IModelInclude;
import net.prirorix.ibee.core.iml.modules.vm.IVariant;
import net.prirorix.ibee.core.iml.modules.vm.IVmDomain;

public class DomainTest {

	@Test
	public void definesAndRegistersDomain() {
		// Touches ShopDomain.instance so the class is initialised before the registry lookup.
		ShopDomain.instance.getName();
		// The domain is registered as "shop" and found as "Shop", and the tool type is found as
		// "TOOL", so these lookups ignore case.
		IDomain domain = DomainRegistry.getDomain("Shop");
		assertSame(ShopDomain.instance, domain);
		assertSame(ShopDomain.tool, domain.getType("TOOL"));
		// types of the inherited vm domain are found too
		assertSame(IVariant.type, domain.getType("variant"));
		assertNull(domain.getType("nothing"));
		// item is second in init's add loop (shop, item, ...), so its index is 1. The vm domain's
		// variant type is found by getType but is not one of this domain's own types, so its index
		// is -1.
		assertEquals(1, domain.getTypeIndex(ShopDomain.item));
		assertEquals(-1, domain.getTypeIndex(IVariant.type));

		// inheritance merges the features, keys come from the name feature
		IElementType<?> tool = ShopDomain.tool;
		assertTrue(tool.inherits(ShopDomain.item));
		assertFalse(ShopDomain.item.inherits(tool));
		// "PRICE" resolves to the price feature that tool inherits from item.
		assertSame(ShopDomain.price, tool.getAttributeFeature("PRICE"));
		assertSame(ShopDomain.specFeature, tool.getFeature("spec"));
		assertTrue(tool.isComponentType() && tool.isNamed() && !tool.isModelType());
		assertTrue(ShopDomain.shop.isModelType() && ShopDomain.supplierRef.isReferenceType());
		// The only key feature is the name feature that item declares and tool inherits.
		assertEquals(1, tool.getKeyFeatures().size());
		assertSame(ImfNamedElement.nameFeature, tool.getKeyFeatures().get(0));
		// voltage is added directly on tool in init, so tool is its element type.
		assertSame(tool, ShopDomain.voltage.getElementType());
		// The display name splits and capitalises the camel-case feature name "orderItems".
		assertEquals("Order Items", ShopDomain.orderItems.getDisplayName());
	}

	@Test
	public void shippedDomainsInitialize() {
		assertSame(IBaseDomain.instance, DomainRegistry.getDomain("base"));
		assertSame(IVmDomain.instance, DomainRegistry.getDomain("vm"));
		assertTrue(IBaseModel.type.isAbstract());
		assertTrue(IBaseModel.type.hasListFeature(IBaseModel.includesFeature));
		assertTrue(IBaseDomain.instance.create(IModelInclude.type) instanceof IModelInclude);
		// Creating an abstract type throws ImfModelException; ShopDomain.create makes the same
		// check before looking up a constructor.
		try {
			IBaseDomain.instance.create(IBaseModel.type);
			fail("abstract type created");
		} catch (ImfModelException e) {
			// expected
		}
	}

	@Test
	public void typesAreFrozenAfterInit() {
		ShopDomain.instance.init();
		// After init, finalizeInit has frozen the types, so adding a feature throws with an
		// "already initialized" message.
		try {
			((ElementTypeImpl<?>) ShopDomain.item).addAttribute("late", RealType.instance);
			fail("feature added after init");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("already initialized"));
		}
	}

	@Test
	public void versionCompatibility() {
		IDomain domain = ShopDomain.instance;
		// With version 1.2, "1.2", "1.1" and "" count as compatible, while "1.3" and "2.0" do not.
		assertTrue(domain.isCompatible("1.2"));
		assertTrue(domain.isCompatible("1.1"));
		assertTrue(domain.isCompatible(""));
		assertFalse(domain.isCompatible("1.3"));
		assertFalse(domain.isCompatible("2.0"));
	}

	@Test
	public void valueTypes() {
		// Leading blanks are accepted, an empty string reads as null, and an empty string also
		// counts as a valid integer value.
		assertEquals(Double.valueOf(2.5), RealType.instance.fromString(" 2.5"));
		assertNull(RealType.instance.fromString(""));
		assertFalse(IntegerType.instance.isTypeValue("1.5"));
		assertTrue(IntegerType.instance.isTypeValue(""));
		// The enum lookup ignores case: "tool" gives TOOL.
		assertEquals(ShopDomain.Category.TOOL, ShopDomain.CategoryEnum.instance.fromString("tool"));
		assertFalse(ShopDomain.CategoryEnum.instance.isTypeValue("car"));
		String date = "2024-03-01T12:30:00";
		// A full date-time string survives the round trip from string to value and back unchanged.
		assertEquals(date, DateType.instance.toString(DateType.instance.fromString(date)));
	}

}
