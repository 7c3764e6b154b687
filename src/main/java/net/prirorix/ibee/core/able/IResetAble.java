/*
 * Contract for objects that can return themselves to their starting state.
 */
package net.prirorix.ibee.core.able;

public interface IResetAble
{
	/**
	 * Reset the current object to its initial value
	 */
	public void reset();
}
