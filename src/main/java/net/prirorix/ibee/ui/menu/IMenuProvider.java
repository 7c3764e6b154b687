/*
 * Contract for a source that returns a list of menu items from create.
 */
package net.prirorix.ibee.ui.menu;

import java.util.List;

public interface IMenuProvider {

	public List<IMenuItem> create();
}
