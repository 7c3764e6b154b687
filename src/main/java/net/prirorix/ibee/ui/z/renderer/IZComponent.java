package net.prirorix.ibee.ui.z.renderer;

/**
 * Generic component that should be rendered to an UI
 *
 */
public interface IZComponent {

	/**
	 * Render this component (using the renderer that has been previously set)
	 */
	void refresh();

	/**
	 * Set renderer to this component
	 * 
	 * @param renderer
	 */
	void setRenderer(IZRenderer<IZComponent> renderer);

	IZRenderer getRenderer();

	Object getUIObject();

	void setUIObject(Object object);
}
