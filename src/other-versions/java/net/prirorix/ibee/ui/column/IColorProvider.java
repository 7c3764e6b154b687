/*
 * Supplies a foreground and a background Color for each element of type T.
 */
package net.prirorix.ibee.ui.column;

import net.prirorix.ibee.core.diagram.Color;

public interface IColorProvider<T> {
    public Color getForeground(T element);
    
    public Color getBackground(T element);
}
