/*
 * Marks properties evaluated on elements, and declares nothing beyond IProperty.
 */
package net.prirorix.ibee.core.property;

public interface IElementProperty<T, U> extends IProperty<T, U> {

}
