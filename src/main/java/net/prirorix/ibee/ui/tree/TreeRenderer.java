/*
 * Renderer contract that narrows IZRenderer to a Tree of T.
 */
package net.prirorix.ibee.ui.tree;

import net.prirorix.ibee.ui.z.renderer.IZRenderer;

public interface TreeRenderer<T> extends IZRenderer<Tree<T>>{

	@Override
	public void render(Tree<T> table);
	
}
