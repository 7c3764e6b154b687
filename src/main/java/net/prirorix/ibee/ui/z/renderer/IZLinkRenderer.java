/*
 * Declares one void render method that takes an AZComponent and extends nothing.
 */
package net.prirorix.ibee.ui.z.renderer;

public interface IZLinkRenderer {

	public void render(AZComponent zComponent);
	
}
