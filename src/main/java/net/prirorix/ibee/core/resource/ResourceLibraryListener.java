/*
 * Callback interface for library changes in an ibee resource. It covers renaming, adding, removing
 * and reordering libraries, and modifying, adding and removing elements inside one library.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.library.IbeeLibrary;

/**
 * a listener for libraries in ibee resources
 */
public interface ResourceLibraryListener {
	
	/**
	 * this event is called whenever a library was renamed
	 */
	void libraryRenamed(LibraryDescriptor libraryDescriptor);

	/**
	 * this is called whenever a new library was added to a resource
	 */
	void libraryAdded(IbeeResource ibee, LibraryDescriptor libraryDescriptor);

	/**
	 * this is called whenever a library was removed
	 */
	void libraryRemoved(IbeeResource ibee, LibraryDescriptor libraryDescriptor);

	/**
	 * this is called whenever the order of the libraries changes
	 */
	void libraryOrderChanged(IbeeResource ibee);

	/**
	 * The two values are named only `value` and `value2` here.
	 * `ResourceModificationListener.modified` takes an element and feature with explicit old and
	 * new values.
	 */
	void modified(IbeeLibrary library, IElement element, IFeature feature, Object value, Object value2);

	void added(IbeeLibrary library, IElement element);

	void removed(IbeeLibrary library, IElement element);
	
}
