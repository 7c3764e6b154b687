/*
 * render draws through doRender and then attaches itself to the component, so later refresh calls
 * re-render with it; during doRender the previous renderer is still set.
 */
package net.prirorix.ibee.ui.z.renderer;

/**
 * Abstract Renderer
 *
 * @param <T> type of related component
 */
public abstract class AZRenderer<T extends IZComponent> implements IZRenderer<T> {

	protected abstract void doRender(T component);

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void render(T component) {
		doRender(component);
		component.setRenderer((IZRenderer<IZComponent>) (IZRenderer) this);
	}

}
