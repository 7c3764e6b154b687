/*
 * Event contract with a flag that handlers can set to mark the event as handled.
 */
package net.prirorix.ibee.core.app;

public interface IEvent
{
	public boolean isHandled();
	
	public void setHandled(boolean flag);
}
