/*
 * Holds child components in insertion order plus a vertical flag that is false by default;
 * getButtons returns the live list, so edits through it change the bar.
 */
package net.prirorix.ibee.ui.z;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.ui.z.renderer.AZComponent;

public class ZBar extends AZComponent {
	private List<AZComponent> buttons = new ArrayList<>();
	private boolean isVertical = false;

	public void add(AZComponent button) {
		buttons.add(button);
	}

	public List<AZComponent> getButtons() {
		return buttons;
	}

	public boolean isVertical() {
		return isVertical;
	}

	public void setVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}

}
