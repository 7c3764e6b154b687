/*
 * Contract for a model container of IElement objects. It covers creating and storing elements,
 * looking them up by id, type, filter, global key or component name, and removing them. A resource
 * also carries a root element, listeners for modification, dirty and library events, a context,
 * keyed data, ordered libraries and a parent resource. ContextUtil uses create and getRoot to read
 * and write variants under the root.
 */
package net.prirorix.ibee.core.resource;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IProxy;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.resource.edit.EditingDomain;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.util.misc.IFilter;

public interface IbeeResource extends Resource {

	/**
	 * A shared context name constant; ContextUtil compares such names against variant names
	 * ignoring case.
	 */
	public static final String DEFAULT_CONTEXT = "Default";
	
	IElement getObject(long id);

	void clearAllObjects();
	
	/**
	 * Two bulk overloads store elements from an array or from a collection; putObject stores a
	 * single element.
	 */
	void putObjects(IElement[] els);

	void putObjects(Collection<IElement> elements);
	
	void putObject(IElement el);
	
	<T extends IElement> T create(IElementType<T> elType);

	void remove(IElement element, boolean deleteReferences);

	/**
	 * Element membership can be asked with or without the includeSubElements choice.
	 */
	boolean defines(IElement element);
	
	boolean defines(IElement element, boolean includeSubElements);

	Collection<IElement> getAllObjects();
	
	Collection<IElement> getAllObjects(boolean includeSubElements);	
	
	/**
	 * The sessionId overloads narrow the listing by a session value, the same kind of value
	 * getSessionId returns.
	 */
	Collection<IElement> getAllObjects(long sessionId);

	Collection<IElement> getAllObjects(long sessionId, boolean includeSubElements);
	
	<T extends IElement> List<T> getAllObjects(IElementType<T> type);
	
	<T extends IElement> List<T> getAllObjects(IElementType<T> type, boolean includeSubTypes);
	
	<T extends IElement> List<T> getAllObjects(IElementType<T> type, boolean includeSubTypes,boolean includeSubElements);
	
	/**
	 * findFirst returns one element accepted by the filter, while the getAllObjects filter
	 * overloads return every accepted element.
	 */
	IElement findFirst(IFilter<IElement> filter);
	
	Collection<IElement> getAllObjects(IFilter<IElement> filter);
	
	Collection<IElement> getAllObjects(IFilter<IElement> filter,boolean includeSubElements);
	
	Collection<ImfReference> getReferences(ImfComponent component);
	
	Collection<IElement> getDependentObjects(IElement element);

	EditingDomain getEditingDomain();

	/**
	 * Modification, dirty and library listeners each have add and remove methods, and only the
	 * modification listeners can be listed back through getModificationListener.
	 */
	void addModificationListener(ResourceModificationListener resourceModificationListener);

	void removeModificationListener(ResourceModificationListener resourceModificationListener);

	void addDirtyListener(ResourceDirtyListener resourceDirtListener);

	void removeDirtyListener(ResourceDirtyListener resourceDirtListener);

	List<ResourceModificationListener> getModificationListener();
	
	void addLibraryListener(ResourceLibraryListener resourceLibraryListener);
	
	void removeLibraryListener(ResourceLibraryListener resourceLibraryListener);
	
	/**
	 * Reports one feature change of an element with its old and new values. GlobalKey.createFrom
	 * with changedElement, keyFeature and oldValue can rebuild the key the element had before such
	 * a change.
	 */
	void notify(IElement changedObject,IFeature feature,Object oldValue,Object newValue);

	/**
	 * ContextUtil reads the variants list from this root element and appends newly created
	 * variants to it.
	 */
	IElement getRoot();
	
	void setRoot(IElement el);
	
	IElementType<?> getRootType();
	
	List<IElement> purge();
	
	int getSize();
	
	long getSessionId();
	
	@Override
	void dispose();
	
	/**
	 * The context can be set either as a supplier or as a fixed IContext; getContext returns it.
	 */
	void setContext(Supplier<IContext> contextSupplier);
	
	void setContext(IContext context);
	
	IContext getContext();
	
	/**
	 * Stores arbitrary objects under string keys, separate from the model elements.
	 */
	public void setData(String key, Object data);
    
    public Object getData(String key);

	List<IbeeLibrary> getLibraries();
	
	LibraryDescriptor getDescriptor(IbeeLibrary library);
	
	IbeeLibrary getLibrary(String libraryDescriptorId);
	
	IbeeLibrary getLibrary(IElement element);
	
	IbeeLibrary getLibraryByName(String name);
	
	/**
	 * The order of libraries is kept as an index per library. addLibrary takes a name and an index
	 * and returns the LibraryDescriptor that getDescriptor yields for a library.
	 */
	void setLibraryIndex(IbeeLibrary library,int index);
	
	int getLibraryIndex(IbeeLibrary library);

	LibraryDescriptor addLibrary(IbeeLibrary library,String libraryName,int index);
		
	void removeLibrary(IbeeLibrary lib);
	
	void setDirty(boolean dirty);

	boolean isDirty();
	
	/**
	 * Notifications are switched off and on by this pair of calls, and notificationsEnabled
	 * reports the current state.
	 */
	void disableNotifications();
	
	void enableNotifications();
	
	boolean notificationsEnabled();

	IProxy getProxy();
	
	void setProxy(IProxy proxy);

	Collection<IElementType<? extends IElement>> getAllElementTypes();

	/**
	 * The global-element lookups take a caseInSensitive flag. resolve returns a single element for
	 * a GlobalKey, whose own comparisons already follow each attribute's case sensitivity.
	 */
	Collection<IElement> getGlobalElements(boolean caseInSensitive);
	
	<T extends IElement> Collection<T> getGlobalElements(IElementType<T> type, boolean includeSubtypes, boolean caseInSensitive, IFilter<T> filter);
	
	<T extends IElement> Collection<T> getGlobalElements(GlobalKey<T> key, boolean includeSubtypes, boolean caseInSensitive);
	
	<T extends IElement> T resolve(GlobalKey<T> key);
	
	IDomain getDomain();
	
	/**
	 * Sets the id of an id component directly to the given Long.
	 */
	void testSetComponentId(ImfIdComponent idComponent, Long id);

	/**
	 * Component lookups accept a type, a name, or both, with optional subtype and case-sensitivity
	 * flags, and return a Selection.
	 */
	Collection<ImfComponent> getComponents(boolean includeSubElements);
	
	<T extends ImfIdComponent> T getComponentById(ImfComponentType<T> type,Long id);
	
	<T extends ImfComponent> Selection<T> getComponentsByType(ImfComponentType<T> type);
	
	<T extends ImfComponent> Selection<T> getComponentsByType(ImfComponentType<T> type,boolean includeSubtypes);
	
	<T extends ImfNamedComponent> Selection<T> getComponentsByName(String name);
	
	<T extends ImfNamedComponent> Selection<T> getComponentsByName(String name,boolean caseInSenstive);
	
	<T extends ImfNamedComponent> Selection<T> getComponents(ImfComponentType<T> type,String name);
	
	<T extends ImfNamedComponent> Selection<T> getComponents(ImfComponentType<T> type,String name,boolean caseInSenstive);

	IbeeResource getMainResource();
	
	/**
	 * setParent links this resource under another one; getMainResource returns an IbeeResource for
	 * that chain.
	 */
	void setParent(IbeeResource parent);

	/**
	 * Paired calls that tell the resource an element was given a parent or lost one.
	 */
	void notifySetParent(IElement object);

	void notifyUnsetParent(IElement object);
	
}
