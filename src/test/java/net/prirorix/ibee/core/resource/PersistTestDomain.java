/*
 * Defines the "persisttest" domain, version 2.1, used by the persistence tests. Its model type
 * inherits the base model and adds a title, a contained items list and a main reference. Its item
 * type has a label, contained parts, a refs list that only references, and a contained detail.
 * init must run before elements are created, and buildModel calls it itself. buildModel fills a
 * resource with a sample model, and dump turns any resource into text so that a written model and
 * its read-back copy can be compared with assertEquals.
 */
package net.prirorix.ibee.core.resource;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.iml.modules.base.IBaseDomain;
import net.prirorix.ibee.core.iml.modules.base.IBaseModel;
import net.prirorix.ibee.core.iml.modules.base.IIncludeFilter;
import net.prirorix.ibee.core.iml.modules.base.IModelInclude;
import net.prirorix.ibee.core.iml.modules.base.impl.BaseModelImpl;
import net.prirorix.ibee.core.library.IbeeLibrary;

/**
 * Domain of the persistence and undo tests: a model (the base domain's baseModel with its
 * includes) holding items that contain and reference each other.
 */
public class PersistTestDomain extends Domain {

	public static final ImfModelType<IBaseModel> modelType = ElementTypeImpl.createModelType("persistModel");
	public static final IElementType<IElement> itemType = ElementTypeImpl.create("item");

	public static final IAttributeFeature titleFeature = new AttributeFeatureImpl("title", StringType.instance);
	/**
	 * items and parts own their elements, whereas refs has no containment flag and only points at
	 * items that live elsewhere.
	 */
	public static final IListFeature<IElement> itemsFeature = new ListFeatureImpl<>("items", itemType).isContainment(true).isOrdered(true);
	public static final ElementFeatureImpl<IElement> mainFeature = new ElementFeatureImpl<>("main", itemType);

	/**
	 * The feature is named "label", and dump prints features by that name.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("label", StringType.instance);
	public static final IListFeature<IElement> partsFeature = new ListFeatureImpl<>("parts", itemType).isContainment(true).isOrdered(true);
	public static final IListFeature<IElement> refsFeature = new ListFeatureImpl<>("refs", itemType).isOrdered(true);
	public static final ElementFeatureImpl<IElement> detailFeature = new ElementFeatureImpl<>("detail", itemType);

	public static final PersistTestDomain instance = new PersistTestDomain();

	private boolean initialized = false;

	private PersistTestDomain() {
		super("persisttest");
		// Written files carry this version. ResourceFormatsTest sets it to 3.0 for a while to
		// provoke a version conflict on reading.
		setVersion("2.1");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IElement> T create(IElementType<T> type) {
		// The model type becomes a BaseModelImpl subclass, so the root supports IBaseModel, which
		// buildModel's addInclude cast needs. Every other type becomes a plain ElementImpl.
		if (type == modelType) {
			return (T) new BaseModelImpl(modelType) {
				private static final long serialVersionUID = 1L;
			};
		}
		return (T) new ElementImpl(type);
	}

	@Override
	public synchronized void init() {
		// Many tests call init, and the flag makes registration happen only once. Synchronized so
		// that two concurrent callers cannot both register.
		if (initialized) {
			return;
		}
		initialized = true;
		// The base domain is initialised first because the model type inherits IBaseModel.type
		// from it.
		IBaseDomain.instance.init();
		addInheritedDomain(IBaseDomain.instance);
		ElementTypeImpl<?> model = (ElementTypeImpl<?>) modelType;
		model.addInherited(IBaseModel.type);
		model.addAttribute(titleFeature);
		model.addList(itemsFeature);
		model.addElement(mainFeature);
		ElementTypeImpl<?> item = (ElementTypeImpl<?>) itemType;
		item.addAttribute(nameFeature);
		item.addList(partsFeature);
		item.addList(refsFeature);
		// detail is marked as containment before it is added to the item type.
		detailFeature.isContainment(true);
		item.addElement(detailFeature);
		add(modelType);
		add(itemType);
		// Runs only after both types are added and filled.
		finalizeInit();
	}

	/**
	 * A model with nested items, a list and a single reference, a contained element, an include
	 * of the base domain with a filter, and a library.
	 */
	public static IbeeResource buildModel() {
		instance.init();
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		IElement model = res.create(modelType);
		res.setRoot(model);
		// The ampersand, angle brackets and quotes test escaping in the XML formats.
		model.giSetAttribute(titleFeature, "Pumps & <valves> \"one\"");
		IElement a = item(model, itemsFeature, "a");
		IElement b = item(model, itemsFeature, "b");
		IElement c = item(b, partsFeature, "c");
		IElement d = res.create(itemType);
		d.giSetAttribute(nameFeature, "d");
		// d belongs to no list. It is reachable only as b's contained detail.
		b.giGetElement(detailFeature).setElement(d);
		// a references c, which lies inside b, and then b itself, in that order. main also points
		// at b, so references cross branches and hit both nested and top-level items.
		a.giGetList(refsFeature).addElement(c);
		a.giGetList(refsFeature).addElement(b);
		model.giGetElement(mainFeature).setElement(b);
		IModelInclude include = res.create(IModelInclude.type);
		((IBaseModel) model).addInclude(include);
		include.setName("lib").setUrl("lib/parts.xml");
		include.createFilter().giSetAttribute(IIncludeFilter.expressionFeature, "x*");
		IbeeLibrary lib = new IbeeLibrary();
		lib.setName("parts");
		// The library is registered under the same URL that the include names.
		res.addLibrary(lib, "lib/parts.xml", -1);
		// Marks the freshly built model clean, so format tests can check that writing leaves it
		// clean.
		res.setDirty(false);
		return res;
	}

	private static IElement item(IElement parent, IListFeature<IElement> list, String label) {
		IElement e = parent.giGetResource().create(itemType);
		e.giSetAttribute(nameFeature, label);
		parent.giGetList(list).addElement(e);
		return e;
	}

	/**
	 * The resource's content as text: libraries (if asked), root, then per element (by id) its
	 * type, parent, attribute values, single features and lists, so two resources holding the same
	 * model give the same text.
	 */
	public static String dump(IbeeResource res, boolean libraries) {
		StringBuilder buf = new StringBuilder();
		// When libraries is false, the loop runs over an empty list, so no library lines are
		// written.
		for (IbeeLibrary lib : libraries ? res.getLibraries() : new ArrayList<IbeeLibrary>()) {
			buf.append("library ").append(lib.getName()).append(' ').append(res.getDescriptor(lib).getUrl()).append('\n');
		}
		buf.append("root ").append(res.getRoot() == null ? "-" : res.getRoot().giGetElementId()).append('\n');
		List<IElement> all = new ArrayList<>(res.getAllObjects());
		// Sorting by element id makes the output independent of the order getAllObjects returns.
		all.sort((x, y) -> Long.compare(x.giGetElementId(), y.giGetElementId()));
		for (IElement e : all) {
			buf.append(e.giGetElementId()).append(' ').append(e.giGetElementType().getName());
			buf.append(" parent=").append(e.giGetParent() == null ? "-" : e.giGetParent().giGetElementId());
			for (IAttributeFeature f : e.giGetElementType().getAttributeFeatures()) {
				String v = e.giGetAttribute(f);
				// Attributes with a null value are left out.
				if (v != null) {
					buf.append(' ').append(f.getName()).append('=').append(v);
				}
			}
			for (IElementFeature<IElement> f : e.giGetElementType().getElementFeatures()) {
				// Element and list features are printed as target ids, so references compare equal
				// only if the reader keeps the ids it read.
				buf.append(' ').append(f.getName()).append("->").append(((ElementHandleImpl<?>) e.giGetElement(f)).getElementId());
			}
			for (IListFeature<IElement> f : e.giGetElementType().getListFeatures()) {
				buf.append(' ').append(f.getName()).append(((ListHandleImpl<?>) e.giGetList(f)).getAllElementIds());
			}
			buf.append('\n');
		}
		return buf.toString();
	}
}
