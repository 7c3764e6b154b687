/*
 * Binds a contribution to a menu with a priority, default 0, that orders extensions and places
 * separators, and an elide flag, default false, that sends nested items to the parent menu.
 */
package net.prirorix.ibee.ui.menu;

public class MenuExtension {
	private boolean elide = false;
	private double priority = 0;
	private MenuContribution contribution;
	
	public void setMenuContribution(MenuContribution contribution) {
		this.contribution = contribution;
	}
	
	public MenuContribution getMenuContribution() {
		return contribution;
	}
	
	public void setPriority(double value) {
		this.priority = value;
	}
	
	public double getPriority() {
		return priority;
	}

	public void setElide(boolean value) {
		elide = value;
	}
	
	public boolean getElide() {
		return elide;
	}
}
