/*
 * An integer spinner holding a value, a range, a step size and a title, which notifies
 * modification listeners whenever setValue is called. Range and step are only stored; nothing here
 * keeps the value inside them.
 */
package net.prirorix.ibee.ui.z;

import net.prirorix.ibee.core.app.IModificationListener;
import net.prirorix.ibee.core.app.ModificationEvent;
import net.prirorix.ibee.core.util.ListenerSet;
import net.prirorix.ibee.ui.z.renderer.AZComponent;

public class ZSpinner extends AZComponent {
	private int min;
	private int max;
	private int value;
	private int increment;

	private String title;
	private ListenerSet<IModificationListener<ZSpinner>> listeners = new ListenerSet<>();

	/**
	 * Defaults give a range of 0 to 100 in steps of 1, starting at 0 with an empty title.
	 */
	public ZSpinner() {
		min = 0;
		max = 100;
		value = 0;
		increment = 1;
		title = "";
	}

	/**
	 * Changing the range fires no event and leaves the current value as it is.
	 */
	public void setMin(int value) {
		min = value;
	}

	public void setMax(int value) {
		max = value;
	}

	/**
	 * Listeners hear every call, even when the value is unchanged or out of range; setValue(150)
	 * with the default max of 100 is stored and reported.
	 */
	public void setValue(int value) {
		this.value = value;
		// notify listeners
		for (IModificationListener<ZSpinner> l : listeners.getListeners()) {
			l.modified(new ModificationEvent<ZSpinner>(this));
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIncrement(int inc) {
		this.increment = inc;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}

	public int getIncrement() {
		return increment;
	}

	public void addModifyListener(
			IModificationListener<ZSpinner> l) {
		this.listeners.addListener(l);
	}

	public void removeModifyListener(
			IModificationListener<ZSpinner> l) {
		this.listeners.removeListener(l);
	}

}
