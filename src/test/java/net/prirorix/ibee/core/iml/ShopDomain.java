/*
 * Defines a test domain in code. Its element types and features are static constants, each
 * concrete type is tied to a constructor in creators, and init wires features, inheritance,
 * allowed types and reference targets. The constructor only registers constructors. init runs
 * once, sets up the base and vm domains first, adds each type to the domain, then freezes
 * everything with finalizeInit. create checks for abstract types and then calls the registered
 * constructor, returning null for types it does not know. The other iml and gni tests build all
 * their models from this domain.
 */
package net.prirorix.ibee.core.iml;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IBasicReferenceType;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ImfReferenceTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.DateType;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedIdComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.model.ImfNamedReference;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ImfModelImpl;
import net.prirorix.ibee.core.iml.model.impl.ImfNamedComponentImpl;
import net.prirorix.ibee.core.iml.model.impl.ImfNamedIdComponentImpl;
import net.prirorix.ibee.core.iml.model.impl.ImfNamedReferenceImpl;
import net.prirorix.ibee.core.iml.model.impl.ImfReferenceImpl;
import net.prirorix.ibee.core.iml.modules.base.IBaseDomain;
import net.prirorix.ibee.core.iml.modules.base.ILockable;
import net.prirorix.ibee.core.iml.modules.vm.IVariantManagement;
import net.prirorix.ibee.core.iml.modules.vm.IVmDomain;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;

/**
 * Test domain "shop" built the way the generated domains are: a model (shop) holding a container
 * of items, an ordered list of orders and the vm variants; items are named components with typed
 * attributes, an auto-created spec and a reference to a lockable supplier; tools inherit items.
 */
public class ShopDomain extends Domain {

	/**
	 * The constants of the category attribute; CategoryEnum maps strings to them, ignoring case.
	 */
	public enum Category { FOOD, TOOL }

	public static class CategoryEnum extends EnumTypeImpl<Category> {
		/**
		 * The enum value type used by the category attribute feature.
		 */
		public static final CategoryEnum instance = new CategoryEnum();
		CategoryEnum() {
			setEnums(Category.values());
			setName("Category");
		}
	}

	/**
	 * Types are created here by name only; their features and inheritance are added in init.
	 */
	public static final ImfModelType<ImfModel> shop = ElementTypeImpl.createModelType("shop");
	public static final ImfComponentType<ImfNamedComponent> item = ElementTypeImpl.createComponentType("item");
	public static final ImfComponentType<ImfNamedComponent> tool = ElementTypeImpl.createComponentType("tool");
	public static final ImfComponentType<ImfNamedComponent> supplier = ElementTypeImpl.createComponentType("supplier");
	public static final IElementType<IElement> spec = ElementTypeImpl.create("spec");
	public static final IElementType<IElement> order = ElementTypeImpl.create("order");
	public static final ImfReferenceType<ImfNamedReference> supplierRef = ElementTypeImpl.createReferenceType("supplierRef");
	public static final ImfComponentType<ImfNamedIdComponent> part = ElementTypeImpl.createComponentType("part");
	public static final IBasicReferenceType<ImfReference> partRef = ElementTypeImpl.createBasicReferenceType("partRef", true);

	/**
	 * Features start as plain named objects; containment, container role and allowed element types
	 * are set in init.
	 */
	public static final IListFeature<ImfNamedComponent> items = new ListFeatureImpl<>("items");
	public static final IListFeature<ImfNamedComponent> suppliers = new ListFeatureImpl<>("suppliers");
	public static final IOrderedListFeature<IElement> orders = new OrderedListFeatureImpl<>("orders");
	public static final IListFeature<IElement> orderItems = new ListFeatureImpl<>("orderItems");
	public static final IAttributeFeature price = new AttributeFeatureImpl("price", RealType.instance);
	public static final IAttributeFeature count = new AttributeFeatureImpl("count", IntegerType.instance);
	public static final IAttributeFeature category = new AttributeFeatureImpl("category", CategoryEnum.instance);
	public static final IAttributeFeature created = new AttributeFeatureImpl("created", DateType.instance);
	public static final IAttributeFeature voltage = new AttributeFeatureImpl("voltage", RealType.instance);
	public static final IAttributeFeature note = new AttributeFeatureImpl("note", StringType.instance);
	public static final IAttributeFeature fragile = new AttributeFeatureImpl("fragile", BooleanType.instance);
	public static final IElementFeature<IElement> specFeature = new ElementFeatureImpl<>("spec");
	public static final IElementFeature<ImfNamedReference> supplierFeature = new ElementFeatureImpl<>("supplier");

	/**
	 * instance must be declared after every type constant. Static fields are set up in textual
	 * order, and the constructor puts those constants into creators; declared earlier, it would
	 * see them as null.
	 */
	public static final ShopDomain instance = new ShopDomain();

	public static class Shop extends ImfModelImpl {
		private static final long serialVersionUID = 1L;
		/**
		 * Shop always uses the shop type.
		 */
		public Shop() { super(shop); }
	}

	public static class Item extends ImfNamedComponentImpl {
		private static final long serialVersionUID = 1L;
		/**
		 * Item takes its type so that both item and tool elements share this class.
		 */
		public Item(IElementType<? extends ImfComponent> type) { super(type); }
	}

	public static class SupplierImpl extends ImfNamedComponentImpl implements ILockable {
		private static final long serialVersionUID = 1L;
		public SupplierImpl() { super(supplier); }
		/**
		 * The locked flag is kept as a string attribute under ILockable.lockedFeature and
		 * converted with BooleanType. The context argument is ignored.
		 */
		public Boolean getLocked() { return BooleanType.instance.fromString(giGetAttribute(ILockable.lockedFeature)); }
		public Boolean getLocked(net.prirorix.ibee.core.context.Context c) { return getLocked(); }
		/**
		 * Writes the flag through the same attribute and returns this.
		 */
		public ILockable setLocked(Boolean v) { giSetAttribute(ILockable.lockedFeature, BooleanType.instance.toString(v)); return this; }
	}

	public static class SupplierRef extends ImfNamedReferenceImpl {
		private static final long serialVersionUID = 1L;
		public SupplierRef() { super(supplierRef); }
	}

	/**
	 * Maps each concrete type to the factory that create calls.
	 */
	private final Map<IElementType<?>, Supplier<IElement>> creators = new HashMap<>();
	/**
	 * Guards init so that its work runs once.
	 */
	private boolean initialized;

	private ShopDomain() {
		super("shop");
		// The version 1.2 is what isCompatible compares against in DomainTest.
		setVersion("1.2");
		creators.put(shop, Shop::new);
		creators.put(item, () -> new Item(item));
		creators.put(tool, () -> new Item(tool));
		creators.put(supplier, SupplierImpl::new);
		creators.put(spec, () -> new ElementImpl(spec));
		creators.put(order, () -> new ElementImpl(order));
		creators.put(supplierRef, SupplierRef::new);
		creators.put(part, () -> new ImfNamedIdComponentImpl(part));
		creators.put(partRef, () -> new ImfReferenceImpl(partRef));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IElement> T create(IElementType<T> type) {
		// The abstract check comes before the lookup, so an abstract type throws instead of
		// returning null.
		if (type.isAbstract()) {
			throw new ImfModelException("Cannot create abstract type '" + type.getName() + "'");
		}
		Supplier<IElement> fct = creators.get(type);
		return fct == null ? null : (T) fct.get();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public synchronized void init() {
		if (initialized) {
			return;
		}
		// The flag is set before the work, so a nested call on the same thread, which synchronized
		// does not block, returns at once instead of repeating it.
		initialized = true;
		// The base and vm domains are set up first because their types, ILockable and
		// IVariantManagement, are inherited below.
		IBaseDomain.instance.init();
		IVmDomain.instance.init();
		addInheritedDomain(IVmDomain.instance);
		t(shop).addAttribute(ImfComponent.nsFeature);
		t(shop).addAttribute(ImfNamedComponent.nameFeature);
		// items and suppliers own their elements and act as containers. orders owns its elements
		// but is not marked as a container.
		t(shop).addList(items);
		((ListFeatureImpl) items).isContainment(true).isContainer(true).addType(item);
		t(shop).addList(suppliers);
		((ListFeatureImpl) suppliers).isContainment(true).isContainer(true).addType(supplier);
		t(shop).addList(orders);
		((ListFeatureImpl) orders).isContainment(true).addType(order);
		// The shop also takes on the vm variant management features.
		t(shop).addInherited(IVariantManagement.type);

		t(item).addAttribute(ImfNamedComponent.nameFeature);
		t(item).addAttribute(ImfComponent.nsFeature);
		// price gets the default 1.5, which getters return while the raw value stays empty.
		t(item).addAttribute(price);
		((AttributeFeatureImpl) price).setDefaultValue("1.5");
		t(item).addAttribute(count);
		t(item).addAttribute(category);
		t(item).addAttribute(created);
		t(item).addAttribute(fragile);
		// The spec slot owns its element and creates it on first read. The supplier slot owns a
		// single supplier reference.
		t(item).addElement(specFeature);
		((ElementFeatureImpl<?>) specFeature).isContainment(true);
		((ElementFeatureImpl<?>) specFeature).isAutoCreate(true);
		((ElementFeatureImpl<IElement>) specFeature).addType(spec);
		t(item).addElement(supplierFeature);
		((ElementFeatureImpl<?>) supplierFeature).isContainment(true);
		((ElementFeatureImpl<ImfNamedReference>) supplierFeature).addType(supplierRef);
		// tool takes on all of item's features and adds voltage of its own.
		t(tool).addInherited(item);
		t(tool).addAttribute(voltage);

		t(supplier).addAttribute(ImfNamedComponent.nameFeature);
		// supplier inherits ILockable's type, which carries the locked attribute that SupplierImpl
		// reads and writes.
		t(supplier).addInherited(ILockable.type);
		t(spec).addAttribute(note);
		// orderItems is not a containment list, so items referenced by orders keep the shop as
		// their parent.
		t(order).addList(orderItems);
		((ListFeatureImpl) orderItems).addType(item);
		t(supplierRef).addAttribute(ImfNamedComponent.nameFeature);
		// supplierRef may point only at suppliers; it keys on the name and namespace features.
		t(supplierRef).addAttribute(ImfComponent.nsFeature);
		((ImfReferenceTypeImpl<?>) supplierRef).getTargetTypes().add(supplier);
		t(part).addAttribute(ImfNamedComponent.nameFeature);
		t(part).addAttribute(ImfIdComponent.idFeature);
		// partRef points only at parts and carries the id attribute it resolves by.
		t(partRef).addAttribute(ImfIdComponent.idFeature);
		((ImfReferenceTypeImpl<?>) partRef).getTargetTypes().add(part);

		// The order of adding sets each type's index: shop 0, item 1, tool 2, and so on.
		for (IElementType<?> type : new IElementType<?>[] { shop, item, tool, supplier, spec, order, supplierRef, part, partRef }) {
			add(type);
		}
		// finalizeInit must come after all features are wired; later additions fail with "already
		// initialized".
		finalizeInit();
	}

	/**
	 * Casts to ElementTypeImpl to reach the builder methods that init calls.
	 */
	private static ElementTypeImpl<?> t(IElementType<?> type) {
		return (ElementTypeImpl<?>) type;
	}

}
