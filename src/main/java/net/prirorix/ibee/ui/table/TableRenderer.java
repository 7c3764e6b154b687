/*
 * Renderer contract that narrows IZRenderer to a Table of T.
 */
package net.prirorix.ibee.ui.table;

import net.prirorix.ibee.ui.z.renderer.IZRenderer;

public interface TableRenderer<T> extends IZRenderer<Table<T>>{

	@Override
	public void render(Table<T> table);
	
}
