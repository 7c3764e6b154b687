/*
 * Command that can run recorded against a given resource.
 */
package net.prirorix.ibee.core.command;

import net.prirorix.ibee.core.resource.IbeeResource;

public interface IResourceCommand extends ICommand
{
	public void executeRecorded(IbeeResource res) throws ExecutionException;
}
