/*
 * Root of the part tree: getApp always answers this instance itself.
 */
package net.prirorix.ibee.core.app;

public abstract class App extends Part implements IApp
{
	@Override
	public IApp getApp()
	{
		return this;
	}
}
