/*
 * Base for renderable components: it stores the renderer, an id, a style list seeded from
 * getDefaultStyles, a native UI object and one event handler per event class. refresh re-renders
 * only once a renderer has been attached, which AZRenderer.render does after drawing.
 */
package net.prirorix.ibee.ui.z.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.app.IEvent;
import net.prirorix.ibee.core.app.IEventHandler;

public abstract class AZComponent implements IZComponent {
	protected IZRenderer<IZComponent> renderer;
	protected String id;
	protected List<String> styles;
	private Object uiObject;
	/**
	 * Keyed by exact event class; a later onEvent for the same class replaces the earlier handler.
	 */
	private Map<Class<?>, IEventHandler<?>> eventHandlers = new HashMap<>();

	/**
	 * Calls the overridable getDefaultStyles before subclass fields are initialised; a null result
	 * leaves styles null until the first addStyle.
	 */
	protected AZComponent() {
		String[] defaultStyles = getDefaultStyles();
		if (defaultStyles == null) {
			return;
		}
		for (String style : defaultStyles) {
			addStyle(style);
		}
	}

	@Override
	public void refresh() {
		if (renderer == null) {
			return;
		}
		renderer.render(this);
	}

	@Override
	public void setRenderer(IZRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public IZRenderer<IZComponent> getRenderer() {
		return this.renderer;
	}

	public List<String> getStyles() {
		if (styles == null) {
			return Collections.emptyList();
		}
		return styles;
	}

	public void addStyle(String style) {
		if (styles == null) {
			styles = new ArrayList<>();
		}
		// Duplicates are skipped, so adding the same style twice keeps one entry and a single
		// removeStyle removes it.
		if (styles.contains(style)) {
			return;
		}
		styles.add(style);
	}

	public void removeStyle(String style) {
		if (styles == null) {
			return;
		}
		styles.remove(style);
	}

	/**
	 * Return default styles of this component that are set upon creation.
	 * 
	 * @return
	 */
	protected String[] getDefaultStyles() {
		return null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	@Override
	public Object getUIObject() {
		return uiObject;
	}

	@Override
	public void setUIObject(Object object) {
		this.uiObject = object;
	}

	@SuppressWarnings("unchecked")
	public <U extends IEvent> void onEvent(Class<U> clazz, IEventHandler<U> eventHandler) {
		eventHandlers.put(clazz, eventHandler);
	}

	@SuppressWarnings("unchecked")
	public <U extends IEvent> void fireEvent(U event) {
		// Lookup uses the runtime class, so an event subclass does not reach a handler registered
		// for its superclass, and an event with no handler is dropped silently.
		IEventHandler<U> eventHandler = (IEventHandler<U>) eventHandlers.get(event.getClass());
		if (eventHandler != null) {
			eventHandler.handleEvent(event);
		}
	}
}
