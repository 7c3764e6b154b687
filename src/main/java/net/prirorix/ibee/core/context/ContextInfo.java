/*
 * One level of a ContextStack: a named Context whose parent is the parent level's context, so
 * values not set at this level are read from the levels below.
 */
package net.prirorix.ibee.core.context;

public class ContextInfo {

	private final Context context = new Context();
	private ContextInfo parent;

	public IContext getContext() {
		return context;
	}

	public String getName() {
		return context.getName();
	}

	public void setName(String name) {
		context.setName(name);
	}

	public ContextInfo getParent() {
		return parent;
	}

	public void setParent(ContextInfo parent) {
		this.parent = parent;
		context.setParent(parent != null ? parent.getContext() : null);
	}

}
