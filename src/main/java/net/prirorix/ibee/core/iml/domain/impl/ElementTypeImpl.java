/*
 * Defines an element type: its name, description, parent types and three kinds of features
 * (attributes, single elements and lists), plus factories for the model, reference and component
 * variants. addAttribute, addElement and addList collect features in the local lists. init() then
 * merges them with every parent's features and builds name maps and position indexes from the
 * merged lists. After init the type is frozen and further add calls throw. Most lookups read the
 * structures that init builds, so init must run before the index, count, list and element lookups
 * are used, either directly or through getAttributeFeature or getFeature.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IBasicReferenceType;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.IType;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;

public class ElementTypeImpl<T extends IElement> extends ElementImpl implements IElementType<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies new instances for createIntance and stays null until setCreator is called.
	 */
	private Supplier<T> creator;

	/**
	 * These are the features declared on this type only. They are transient, so Java serialization
	 * does not carry these lists, and the null checks in the add and local lookup methods cover a
	 * list left null.
	 */
	private transient List<IListFeature<IElement>> listFeaturesLocal = new ArrayList<>();

	private transient List<IAttributeFeature> attributeFeaturesLocal = new ArrayList<>();

	private transient List<IElementFeature<IElement>> elementFeaturesLocal = new ArrayList<>();

	/**
	 * Merged views of local plus inherited features. init builds them, and they are null before it
	 * runs.
	 */
	private transient List<IListFeature<IElement>> listFeatures;

	private transient List<IAttributeFeature> attributeFeatures;

	private transient List<IElementFeature<IElement>> elementFeatures;

	/**
	 * Maps each feature to its slot in the matching merged list, so an index is only as stable as
	 * that list's order.
	 */
	private Map<IAttributeFeature, Integer> attributeFeatureIndexMap;

	private Map<IElementFeature<IElement>, Integer> elementFeatureIndexMap;

	private Map<IListFeature<IElement>, Integer> listFeatureIndexMap;

	/**
	 * Keyed by the lower-cased feature name so that lookups ignore case. If two merged features
	 * share a name ignoring case, the one put last wins.
	 */
	private Map<String, IListFeature<IElement>> listFeaturesMap;

	private Map<String, IAttributeFeature> attributeFeaturesMap;

	private Map<String, IElementFeature<IElement>> elementFeaturesMap;

	private List<IFeature> keyFeatures = null;

	private List<IElementType<IElement>> inherited = new ArrayList<IElementType<IElement>>();

	private String name;

	private String displayName;

	private String description;

	private boolean isAbstract;

	private IDomain domain;

	private boolean isGlobal = false;

	private Map<String, String> meta = new HashMap<String, String>();

	/**
	 * Set once init completes. It stops init from running again and blocks later feature
	 * additions.
	 */
	private boolean initialized = false;

	public ElementTypeImpl() {
	}

	public ElementTypeImpl(IDomain domain) {
		this.domain = domain;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (attributeFeatureIndexMap != null) {
			attributeFeatures = listFromIndexMap(attributeFeatureIndexMap);
		}
		if (elementFeatureIndexMap != null) {
			elementFeatures = listFromIndexMap(elementFeatureIndexMap);
		}
		if (listFeatureIndexMap != null) {
			listFeatures = listFromIndexMap(listFeatureIndexMap);
		}
	}

	private static <F> List<F> listFromIndexMap(Map<F, Integer> indexMap) {
		List<F> list = new ArrayList<F>(indexMap.size());
		for (int i = 0; i < indexMap.size(); i++) {
			list.add(null);
		}
		for (Map.Entry<F, Integer> entry : indexMap.entrySet()) {
			list.set(entry.getValue(), entry.getKey());
		}
		return list;
	}

	/**
	 * Synchronized and runs only once. Parents are initialized first because the merge steps read
	 * their merged lists, which stay null until their own init runs. Each parent must be an
	 * ElementTypeImpl for the cast to succeed. Key features are collected last because they scan
	 * all three merged lists.
	 */
	public synchronized void init() {
		if (initialized) {
			return;
		}
		for (IElementType<?> inherited : this.inherited) {
			((ElementTypeImpl<?>) inherited).init();
		}
		initAttributeFeatures();
		initAttributeFeatureMap();
		initAttributeFeatureIndexMap();
		initElementFeatures();
		initElementFeatureMap();
		initElementFeatureIndexMap();
		initListFeatures();
		initListFeatureMap();
		initListFeatureIndexMap();
		initKeyFeatures();
		initialized = true;
	}

	private void initAttributeFeatures() {
		// The set drops a feature reached through more than one path, such as two parents sharing
		// a base. The resulting list follows HashSet iteration order, not declaration order, and
		// that order fixes the indexes.
		Set<IAttributeFeature> set = new HashSet<IAttributeFeature>();
		set.addAll(attributeFeaturesLocal);
		for (IElementType<?> inheritedType : inherited) {
			set.addAll(inheritedType.getAttributeFeatures());
		}
		attributeFeatures = new ArrayList<IAttributeFeature>(set);
	}

	private void initAttributeFeatureMap() {
		attributeFeaturesMap = new HashMap<String, IAttributeFeature>();
		for (IAttributeFeature next : attributeFeatures) {
			attributeFeaturesMap.put(next.getName().toLowerCase(), next);
		}
	}

	private void initAttributeFeatureIndexMap() {
		attributeFeatureIndexMap = new HashMap<IAttributeFeature, Integer>();
		int index = 0;
		// Example: the merged list [id, name] gives id→0 and name→1.
		for (IAttributeFeature next : getAttributeFeatures()) {
			attributeFeatureIndexMap.put(next, index++);
		}
	}

	private void initElementFeatures() {
		Set<IElementFeature<IElement>> set = new HashSet<IElementFeature<IElement>>();
		set.addAll(elementFeaturesLocal);
		for (IElementType<?> inheritedType : inherited) {
			set.addAll(inheritedType.getElementFeatures());
		}
		elementFeatures = new ArrayList<IElementFeature<IElement>>(set);
	}

	private void initElementFeatureMap() {
		elementFeaturesMap = new HashMap<String, IElementFeature<IElement>>();
		for (IElementFeature<IElement> next : getElementFeatures()) {
			elementFeaturesMap.put(next.getName().toLowerCase(), next);
		}
	}

	private void initElementFeatureIndexMap() {
		elementFeatureIndexMap = new HashMap<IElementFeature<IElement>, Integer>();
		int index = 0;
		for (IElementFeature<IElement> next : getElementFeatures()) {
			elementFeatureIndexMap.put(next, index++);
		}
	}

	private void initListFeatures() {
		Set<IListFeature<IElement>> set = new HashSet<IListFeature<IElement>>();
		set.addAll(listFeaturesLocal);
		for (IElementType<? extends IElement> inheritedType : inherited) {
			set.addAll(inheritedType.getListFeatures());
		}
		listFeatures = new ArrayList<IListFeature<IElement>>(set);
	}

	private void initListFeatureMap() {
		listFeaturesMap = new HashMap<String, IListFeature<IElement>>();
		for (IListFeature<IElement> next : getListFeatures()) {
			listFeaturesMap.put(next.getName().toLowerCase(), next);
		}
	}

	private void initListFeatureIndexMap() {
		listFeatureIndexMap = new HashMap<IListFeature<IElement>, Integer>();
		int index = 0;
		for (IListFeature<IElement> next : getListFeatures()) {
			listFeatureIndexMap.put(next, index++);
		}
	}

	private void initKeyFeatures() {
		keyFeatures = new ArrayList<IFeature>();
		// Scans attributes, then elements, then lists, so key features keep that order.
		getAllFeatures().stream().filter(f -> f.isKey()).forEach(f -> keyFeatures.add(f));
	}

	public void setDomain(IDomain domain) {
		this.domain = domain;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getDisplayName() {
		// Derived once and cached: a type named "orderItem" with no explicit display name shows
		// "Order Item". A later setName does not refresh the cached value.
		if (displayName == null) {
			displayName = DisplayNameCreator.getDisplayName(name);
		}
		return displayName;
	}

	@Override
	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean value) {
		isAbstract = value;
	}

	/**
	 * Each factory sets only the name, so the type still needs features, parents and init. The
	 * variant without a domain leaves domain null, which makes equals(Object) false against any
	 * other instance.
	 */
	public static <T extends IElement> IElementType<T> create(String name, IDomain domain) {
		ElementTypeImpl<T> type = new ElementTypeImpl<T>(domain);
		type.setName(name);
		return type;
	}

	public static <T extends IElement> IElementType<T> create(String name) {
		ElementTypeImpl<T> type = new ElementTypeImpl<T>();
		type.setName(name);
		return type;
	}

	public static <T extends ImfModel> ImfModelType<T> createModelType(String name) {
		ImfModelTypeImpl<T> type = new ImfModelTypeImpl<T>();
		type.setName(name);
		return type;
	}

	public static <T extends ImfReference> ImfReferenceType<T> createReferenceType(String name) {
		ImfReferenceTypeImpl<T> type = new ImfReferenceTypeImpl<T>();
		type.setName(name);
		return type;
	}

	public static <T extends ImfReference> IBasicReferenceType<T> createBasicReferenceType(String name) {
		return createBasicReferenceType(name, false);
	}

	/**
	 * idBased goes to the basic reference type constructor, and the one-argument overload passes
	 * false.
	 */
	public static <T extends ImfReference> IBasicReferenceType<T> createBasicReferenceType(String name, boolean idBased) {
		ImfBasicReferenceTypeImpl<T> type = new ImfBasicReferenceTypeImpl<T>(idBased);
		type.setName(name);
		return type;
	}

	public static <T extends ImfComponent> ImfComponentType<T> createComponentType(String name) {
		ImfComponentTypeImpl<T> type = new ImfComponentTypeImpl<T>();
		type.setName(name);
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IAttributeFeature addAttribute(IAttributeFeature feature) {

		// Rejected after init because the merged lists, maps and indexes would not include the new
		// feature.
		if (initialized) {
			throw new RuntimeException(String.format("Cannot add attribute feature '%s'. Domain '%s' is already initialized.", feature.getName(), getName()));
		}
		
		// The duplicate check ignores case and covers only this type's own attributes, not
		// inherited ones.
		IAttributeFeature test = getAttributeFeatureLocal(feature.getName());
		if (test != null) {
			throw new RuntimeException("attribute feature '" + feature.getName() + "' exists already");
		}
		if (attributeFeaturesLocal == null) {
			attributeFeaturesLocal = new ArrayList<IAttributeFeature>();
		}
		attributeFeaturesLocal.add(feature);
		((AttributeFeatureImpl) feature).setElementType(this);
		return feature;
	}

	public IAttributeFeature addAttribute(String name, IType<?> type) {
		return addAttribute(new AttributeFeatureImpl(name, type));
	}

	@SuppressWarnings("unchecked")
	public <U extends IElement> IListFeature<U> addList(IListFeature<U> feature) {
		
		if (initialized) {
			throw new RuntimeException(String.format("Cannot add list feature '%s'. Domain '%s' is already initialized.", feature.getName(), getName()));
		}
		
		IListFeature<?> test = getListFeatureLocal(feature.getName());
		if (test != null) {
			throw new RuntimeException("list feature '" + feature.getName() + "' exists already");
		}
		if (listFeaturesLocal == null) {
			listFeaturesLocal = new ArrayList<IListFeature<IElement>>();
		}
		// Stored under the IElement parameterization through an unchecked cast. The owner is then
		// set, which requires a ListFeatureImpl.
		listFeaturesLocal.add((IListFeature<IElement>) feature);
		((ListFeatureImpl<IElement>) feature).setElementType(this);
		return feature;
	}

	public <U extends IElement> IListFeature<U> addList(String name, IElementType<U> type) {
		return addList(new ListFeatureImpl<U>(name, type));
	}

	@SuppressWarnings("unchecked")
	public <U extends IElement> IElementFeature<U> addElement(IElementFeature<U> feature) {
		
		if (initialized) {
			throw new RuntimeException(String.format("Cannot add element feature '%s'. Domain '%s' is already initialized.", feature.getName(), getName()));
		}
		
		IElementFeature<?> test = getElementFeatureLocal(feature.getName());
		if (test != null) {
			throw new RuntimeException("element feature '" + feature.getName() + "' exists already");
		}
		if (elementFeaturesLocal == null) {
			elementFeaturesLocal = new ArrayList<IElementFeature<IElement>>();
		}
		// Same pattern as addList, except the feature must be an ElementFeatureImpl.
		elementFeaturesLocal.add((IElementFeature<IElement>) feature);
		((ElementFeatureImpl<IElement>)feature).setElementType(this);
		return feature;
	}

	public <U extends IElement> IElementFeature<U> addElement(String name, IElementType<U> type) {
		return addElement(new ElementFeatureImpl<U>(name, type));
	}

	public List<IAttributeFeature> getAttributeFeaturesLocal() {
		// Returns a copy, whereas getElementFeaturesLocal hands out the live list.
		if (attributeFeaturesLocal == null) {
			return new ArrayList<IAttributeFeature>();
		}
		return new ArrayList<IAttributeFeature>(attributeFeaturesLocal);
	}

	@Override
	public List<IAttributeFeature> getAttributeFeatures() {
		// Null until init has run.
		return attributeFeatures;
	}

	public List<IElementFeature<IElement>> getElementFeaturesLocal() {
		return elementFeaturesLocal;
	}

	@Override
	public List<IElementFeature<IElement>> getElementFeatures() {
		return elementFeatures;
	}

	public List<IListFeature<IElement>> getListFeaturesLocal() {
		if (listFeaturesLocal == null) {
			return new ArrayList<IListFeature<IElement>>();
		}
		return new ArrayList<IListFeature<IElement>>(listFeaturesLocal);
	}

	@Override
	public List<IListFeature<IElement>> getListFeatures() {
		return listFeatures;
	}

	/**
	 * A linear, case-insensitive scan of the local attributes. It works before init, which the
	 * duplicate check in addAttribute relies on.
	 */
	public IAttributeFeature getAttributeFeatureLocal(String name) {
		if (attributeFeaturesLocal == null) {
			return null;
		}
		for (IAttributeFeature next : attributeFeaturesLocal) {
			if (next.getName().equalsIgnoreCase(name)) {
				return next;
			}
		}
		return null;
	}

	@Override
	public IAttributeFeature getAttributeFeature(String name) {
		// Runs init so that lookup by name works on a type that is not yet initialized. The key is
		// lower-cased to match the map.
		init();
		return attributeFeaturesMap.get(name.toLowerCase());
	}

	@Override
	public int getAttributeFeatureIndex(String name) {
		// An unknown name gives a null feature, which the HashMap does not contain, so the result
		// is -1.
		return getAttributeFeatureIndex(getAttributeFeature(name));
	}

	@Override
	public int getAttributeFeatureIndex(IAttributeFeature attr) {
		if (attributeFeatureIndexMap.containsKey(attr)) {
			return attributeFeatureIndexMap.get(attr);
		}
		return -1;
	}

	public IListFeature<?> getListFeatureLocal(String name) {
		if (listFeaturesLocal == null) {
			return null;
		}
		for (IListFeature<?> next : listFeaturesLocal) {
			if (next.getName().equalsIgnoreCase(name)) {
				return next;
			}
		}
		return null;
	}

	@Override
	public IListFeature<IElement> getListFeature(String name) {
		// Runs init like getAttributeFeature, so the maps are built.
		init();
		return listFeaturesMap.get(name.toLowerCase());
	}

	@Override
	public int getListFeatureIndex(String name) {
		return getListFeatureIndex(getListFeature(name));
	}

	@Override
	public int getListFeatureIndex(IListFeature<?> listFeature) {
		if (listFeatureIndexMap.containsKey(listFeature)) {
			return listFeatureIndexMap.get(listFeature);
		}
		return -1;
	}

	@Override
	public int getListFeatureCount() {
		// Counts come from the merged lists, so they include inherited features and need init.
		return getListFeatures().size();
	}

	@Override
	public int getElementFeatureCount() {
		return getElementFeatures().size();
	}

	@Override
	public int getAttributeFeatureCount() {
		return getAttributeFeatures().size();
	}

	public IElementFeature<?> getElementFeatureLocal(String name) {
		if (elementFeaturesLocal == null) {
			return null;
		}
		for (IElementFeature<?> next : elementFeaturesLocal) {
			if (next.getName().equalsIgnoreCase(name)) {
				return next;
			}
		}
		return null;
	}

	@Override
	public IElementFeature<IElement> getElementFeature(String name) {
		init();
		return elementFeaturesMap.get(name.toLowerCase());
	}

	@Override
	public int getElementFeatureIndex(String name) {
		return getElementFeatureIndex(getElementFeature(name));
	}

	@Override
	public int getElementFeatureIndex(IElementFeature<?> elementFeature) {
		if (elementFeatureIndexMap.containsKey(elementFeature)) {
			return elementFeatureIndexMap.get(elementFeature);
		}
		return -1;
	}

	@Override
	public IFeature getFeature(String name) {
		// Searches attributes, then lists, then elements, and the first kind with a matching name
		// wins. The attribute lookup runs init, so the later map reads find the maps built.
		IFeature f = getAttributeFeature(name);
		if (f != null) {
			return f;
		}
		f = getListFeature(name);
		if (f != null) {
			return f;
		}
		f = getElementFeature(name);
		if (f != null) {
			return f;
		}
		return null;
	}

	@Override
	public List<IFeature> getAllFeatures() {
		// Attributes come first, then elements, then lists, each in its merged order.
		List<IFeature> features = new ArrayList<IFeature>();
		features.addAll(getAttributeFeatures());
		features.addAll(getElementFeatures());
		features.addAll(getListFeatures());
		return features;
	}

	@Override
	public boolean equals(IElementType<?> type) {
		// Compares names only, ignoring case and domain. inherits relies on this overload.
		return getName().equalsIgnoreCase(type.getName());
	}

	@Override
	public IDomain getDomain() {
		return domain;
	}

	@Override
	public boolean hasAttributeFeature(String name) {
		for (IAttributeFeature test : getAttributeFeatures()) {
			if (test.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasElementFeature(String name) {
		for (IElementFeature<?> test : getElementFeatures()) {
			if (test.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasListFeature(String name) {
		for (IListFeature<?> test : getListFeatures()) {
			if (test.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by name ignoring case, so a different feature object with the same name counts as
	 * present.
	 */
	@Override
	public boolean hasAttributeFeature(IAttributeFeature feature) {
		for (IAttributeFeature test : getAttributeFeatures()) {
			if (test.getName().equalsIgnoreCase(feature.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasElementFeature(IElementFeature<?> feature) {
		for (IElementFeature<?> test : getElementFeatures()) {
			if (test.getName().equalsIgnoreCase(feature.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasListFeature(IListFeature<?> feature) {
		for (IListFeature<?> test : getListFeatures()) {
			if (test.getName().equalsIgnoreCase(feature.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object object) {

		if (this == object) {
			return true;
		}

		if (!(object instanceof IElementType<?>)) {
			return false;
		}

		IElementType<?> elementType = (IElementType<?>) object;
		// Here, unlike the IElementType overload, names must match exactly and both domains must
		// be non-null and equal. Two distinct types without a domain are never equal.
		if (!elementType.getName().equals(getName())) {
			return false;
		}

		if (getDomain() == null || elementType.getDomain() == null) {
			return false;
		} else {
			return getDomain().equals(elementType.getDomain());
		}
	}

	@Override
	public boolean inherits(IElementType<?> type) {
		// A type inherits itself when names match ignoring case. Otherwise the search walks the
		// parents depth-first.
		if (equals(type)) {
			return true;
		}
		for (IElementType<?> inherited : this.inherited) {
			if (inherited.inherits(type)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public void addInherited(IElementType<? extends IElement> type) {
		// Only records the parent. Its features join the merged lists only if it is added before
		// init.
		inherited.add((IElementType<IElement>) type);
	}

	public void setMeta(String key, String value) {
		meta.put(key, value);
	}

	@Override
	public Map<String, String> getMeta() {
		// Returns the live map, so entries put through it are kept.
		return meta;
	}

	@Override
	public boolean isGlobal() {
		return isGlobal;
	}

	public void setGlobal(boolean value) {
		isGlobal = value;
	}

	@Override
	public boolean isComponentType() {
		// Being a component type passes down through parents, while isModelType and
		// isReferenceType look only at this object's class.
		if (this instanceof ImfComponentType) {
			return true;
		}
		for (IElementType<?> type : inherited) {
			if (type.isComponentType()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isModelType() {
		return this instanceof ImfModelType;
	}

	@Override
	public boolean isReferenceType() {
		return this instanceof ImfReferenceType;
	}

	@Override
	public boolean isNamed() {
		// True when the shared name feature object has an index in this type's merged attributes,
		// which needs init to have run.
		if (getAttributeFeatureIndex(ImfNamedElement.nameFeature) != -1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isIdBased() {
		if (getAttributeFeatureIndex(ImfIdComponent.idFeature) != -1) {
			return true;
		}
		return false;
	}

	@Override
	public T createIntance() {
		if ( creator == null ) {
			// Each call asks the supplier for a new instance. Without a supplier an IbeeException
			// names the type.
			throw new IbeeException(String.format("Cannot create instance of type %s. No creator provided", name));
		}
		return creator.get();
	}

	public Supplier<T> getCreator() {
		return creator;
	}

	public void setCreator(Supplier<T> creator) {
		this.creator = creator;
	}

	@Override
	public List<IFeature> getKeyFeatures() {
		// Returns a copy so callers cannot change the cached key list. Before init the result is
		// empty.
		if ( keyFeatures == null ) {
			return new ArrayList<>();
		}
		return new ArrayList<>(keyFeatures);
	}

}
