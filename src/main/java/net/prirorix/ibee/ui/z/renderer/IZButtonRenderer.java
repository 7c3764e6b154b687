/*
 * Extends the raw IZRenderer with a render for ZButton that returns an object.
 */
package net.prirorix.ibee.ui.z.renderer;

import net.prirorix.ibee.ui.z.ZButton;

public interface IZButtonRenderer extends IZRenderer {

	public Object render(ZButton zButton);
	
}
