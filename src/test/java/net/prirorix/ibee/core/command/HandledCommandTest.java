/*
 * Checks the two routes by which a handled command finds its handler: a handler registered for the
 * command's class, or a registered factory that accepts the command. A command that no route
 * accepts is logged as an error to the log handler found in the current context. Calling
 * HandlerRegistry.handle directly with such a command throws an IbeeException instead.
 */
package net.prirorix.ibee.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.context.ContextStack;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;

public class HandledCommandTest {

	static class SaveCommand extends HandledCommand {
		private static final long serialVersionUID = 1L;

		@Override
		public String getId() {
			return "save";
		}
	}

	static class UnknownCommand extends Command {
		private static final long serialVersionUID = 1L;

		@Override
		public void execute() {
		}
	}

	@Test
	public void commandsReachRegisteredHandlerOrFactory() {
		List<String> done = new ArrayList<>();
		// The handler is keyed by the command class, so SaveCommand reaches it without any
		// factory.
		HandlerRegistry.setHandler(SaveCommand.class, cmd -> done.add("handler:" + cmd.getId()));
		new SaveCommand().execute();

		CommandFactoryRegistry.register(new ICommandHandlerFactory() {
			@Override
			public boolean canHandle(IHandledCommand cmd) {
				// The factory accepts only ids with the "test." prefix, so "save" never reaches
				// it.
				return cmd.getId().startsWith("test.");
			}

			@Override
			public ICommandHandler createHandler(IHandledCommand cmd) {
				return c -> done.add("factory:" + ((IHandledCommand) c).getId());
			}
		});
		new IdHandledCommand("test.open").execute();
		assertEquals(List.of("handler:save", "factory:test.open"), done);
	}

	@Test
	public void commandWithoutHandlerIsLoggedAsError() {
		List<String> log = new ArrayList<>();
		ILogHandler handler = new ALogHandler() {
			@Override
			public void log(String msg, LogLevel level) {
				log.add(level + ":" + msg);
			}
		};
		// The log handler is put into a fresh context, so the error for an unhandled command lands
		// in this list.
		ContextStack.executeInNewContext("cmd", ctx -> {
			ContextStack.setCurrentContextValue(ILogHandler.class, handler);
			new IdHandledCommand("nobody.handles").execute();
		});
		assertEquals(List.of("ERROR:command 'nobody.handles' has no handler"), log);
	}

	@Test
	public void handlerRegistryHandleThrowsWithoutHandler() {
		try {
			HandlerRegistry.handle(new UnknownCommand());
		} catch (IbeeException e) {
			// The message must name the command's class, here UnknownCommand.
			assertTrue(e.getMessage().contains("UnknownCommand"));
			return;
		}
		// Reached only when handle returned normally, which fails the test.
		throw new AssertionError("no exception");
	}
}
