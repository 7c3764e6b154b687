/*
 * Gives a row's text and colors for a given Column, so one provider can serve several columns.
 */
package net.prirorix.ibee.ui.column;

import net.prirorix.ibee.core.diagram.Color;

public interface ITreeLabelProvider<T>
{
	public String getValue(T element, Column col);
	
	public Color getForeground(T element, Column col);
	
	public Color getBackground(T element, Column col);
}
