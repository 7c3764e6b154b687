/*
 * A marker type for drop-down toolbar items, adding no methods to IToolbarItem.
 */
package net.prirorix.ibee.ui.toolbar;

public interface IDropdownToolbarItem extends IToolbarItem {
}
