/*
 * Action that can also run recorded, and that run may fail with ExecutionException.
 */
package net.prirorix.ibee.core.app;

import net.prirorix.ibee.core.command.ExecutionException;

public interface IResourceAction extends IAction
{
	public void executeRecorded(IPart part) throws ExecutionException;
}
