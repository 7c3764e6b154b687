/*
 * Turns a ZSpinner into an object returned to the caller.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.ui.z.ZSpinner;

public interface IZSpinnerRenderer {

	public Object renderSpinner(ZSpinner zSpinner);
	
}
