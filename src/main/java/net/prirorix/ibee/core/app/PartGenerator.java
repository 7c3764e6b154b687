/*
 * Base for generators, each holding the id under which it is registered.
 */
package net.prirorix.ibee.core.app;

/**
 * Creates a part, maybe initializes the part.
 */
public abstract class PartGenerator
{
	private String id;

	public PartGenerator(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

}
