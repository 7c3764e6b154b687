/*
 * Base of the events fired through the part tree: an optional id and a handled flag.
 */
package net.prirorix.ibee.core.app;

public abstract class Event implements IEvent {

	private String id;
	private boolean handled = false;

	public Event() {
		this(null);
	}

	public Event(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean isHandled() {
		return handled;
	}

	@Override
	public void setHandled(boolean flag) {
		this.handled = flag;
	}

}
