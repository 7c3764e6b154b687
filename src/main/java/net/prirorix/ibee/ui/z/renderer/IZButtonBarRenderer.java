/*
 * Extends the raw IZRenderer with a void render for a ZBar.
 */
package net.prirorix.ibee.ui.z.renderer;

import net.prirorix.ibee.ui.z.ZBar;

public interface IZButtonBarRenderer extends IZRenderer {

	public void render(ZBar zButtonBar);
	
}
