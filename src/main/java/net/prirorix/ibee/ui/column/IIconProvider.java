package net.prirorix.ibee.ui.column;

import net.prirorix.ibee.util.Tuple;

public interface IIconProvider<T>
{
	/**
	 * Tuple with image and clazz. The class is necessary to resolve the resource path relative to the given object.
	 * 
	 * @param element
	 * @return
	 */
	public Tuple<String, Class<?>> getImage(T element);
}
