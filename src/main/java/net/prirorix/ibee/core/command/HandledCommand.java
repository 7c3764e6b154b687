/*
 * Command that holds no logic of its own and dispatches itself to a handler, carrying its own
 * context of named values.
 */
package net.prirorix.ibee.core.command;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;

public abstract class HandledCommand implements IHandledCommand
{
	private static final long serialVersionUID = 1L;
	private IContext context = new Context();

	public IContext getContext()
	{
		return context;
	}

	public void setContext(IContext context)
	{
		this.context = context;
	}

	@Override
	public final void execute()
	{
		// A handler registered for the exact class wins. Otherwise the first factory whose
		// canHandle is true decides, and later factories are never asked.
		ICommandHandler handler = HandlerRegistry.getHandler(getClass());
		if (handler != null)
		{
			handler.execute(this);
			return;
		}
		String cmdId = getId();
		boolean handled = false;
		for (ICommandHandlerFactory factory : CommandFactoryRegistry.getFactories())
		{
			if (!factory.canHandle(this))
			{
				continue;
			}
			handled = true;
			handler = factory.createHandler(this);
			// If that factory returns no handler, the command still counts as handled, so nothing
			// runs and nothing is logged.
			if (handler != null)
			{
				handler.execute(this);
			}
			break;
		}
		if (!handled)
		{
			LogUtil.log("command '" + cmdId + "' has no handler", LogLevel.ERROR);
		}
	}
}
