package net.prirorix.ibee.ui.z.renderer;

/**
 * Renders a component
 *
 * @param <T>
 */
public interface IZRenderer<T extends IZComponent> {

	void render(T component);

}
