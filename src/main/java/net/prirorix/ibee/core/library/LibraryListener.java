package net.prirorix.ibee.core.library;

import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * Listener interface for library modification events.
 * 
 */
public interface LibraryListener {

	/**
	 * Called when the library has been renamed
	 * 
	 * @param library
	 */
	void libraryRenamed(IbeeLibrary library);

	/**
	 * Called when an element has been modified
	 * 
	 * @param library
	 * @param parent
	 * @param feature
	 * @param oldValue
	 * @param newValue
	 */
	void modified(IbeeLibrary library, IElement parent, IFeature feature, Object oldValue, Object newValue);

	/**
	 * Called when a new element has been added
	 * 
	 * @param library
	 * @param element
	 */
	void added(IbeeLibrary library, IElement element);

	/**
	 * Called when an element has been removed
	 * 
	 * @param library
	 * @param element
	 */
	void removed(IbeeLibrary library, IElement element);

}
