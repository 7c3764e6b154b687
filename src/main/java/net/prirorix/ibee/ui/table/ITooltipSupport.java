/*
 * Gives the tooltip text to show for one item of type T.
 */
package net.prirorix.ibee.ui.table;

public interface ITooltipSupport<T> {
	public String getTooltip(T item);
}
