/*
 * Event fired through the app when a part is added; it holds that part.
 */
package net.prirorix.ibee.core.app;

public class PartCreatedEvent extends Event
{
	public static String ID = "APP_CREATED";
	private IPart part;

	public PartCreatedEvent(IPart part)
	{
		super(ID);
		this.part = part;
	}
	
	public IPart getPart()
	{
		return part;
	}
}
