/*
 * Contract for a unit of work that runs against a given part of the tree.
 */
package net.prirorix.ibee.core.app;

public interface IAction
{
	public void execute(IPart part);
}
