/*
 * Tests helpers that run code able to throw checked exceptions. execSafe either logs the failure
 * through the ILogHandler found in the current context and returns null, or, when passed false,
 * rethrows it. execThreaded runs work on another thread and hands the result or the error to
 * callbacks. The last test checks that the IbeeRegistry singleton stores a value under a class and
 * finds it again by the class's name.
 */
package net.prirorix.ibee.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import net.prirorix.ibee.core.context.ContextStack;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.util.exec.IFunctionWithException;
import net.prirorix.ibee.util.exec.IFunctionWithException1;
import net.prirorix.ibee.util.exec.IRunnableWithException;

public class ExecUtilTest {

	@Test
	public void execSafeLogsOrRethrows() {
		List<LogLevel> levels = new ArrayList<>();
		// Records only the levels, so the test can assert that the failure logged one ERROR entry
		// and the successful parse logged nothing.
		ILogHandler handler = new ALogHandler() {
			@Override
			public void log(String msg, LogLevel level) {
				levels.add(level);
			}
		};
		IFunctionWithException1<Integer, String> parse = Integer::parseInt;
		IFunctionWithException<String> failing = () -> {
			throw new IOException("disk");
		};
		ContextStack.executeInNewContext("exec", ctx -> {
			// The handler is placed in a new context so execSafe inside the lambda can find it.
			ContextStack.setCurrentContextValue(ILogHandler.class, handler);
			assertEquals(Integer.valueOf(42), ExecUtil.execSafe(parse, "42"));
			assertNull(ExecUtil.execSafe(failing)); // logged, goes on
		});
		assertEquals(List.of(LogLevel.ERROR), levels);
		try {
			// With false, a checked exception comes back wrapped in IbeeException, with the
			// original as cause.
			ExecUtil.execSafe(failing, false);
			throw new AssertionError();
		} catch (IbeeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
		try {
			ExecUtil.execSafe(parse, "x", false);
			throw new AssertionError();
		} catch (NumberFormatException e) {
			// runtime exceptions pass unchanged
		}
	}

	@Test
	public void execThreadedReportsSuccessOrError() throws Exception {
		// One count per callback; the timed await keeps the test from hanging if a callback never
		// runs.
		CountDownLatch latch = new CountDownLatch(2);
		List<Object> results = java.util.Collections.synchronizedList(new ArrayList<>());
		IFunctionWithException<String> ok = () -> "done";
		IRunnableWithException bad = () -> {
			throw new IOException("bad");
		};
		// No error callback is given for the call that succeeds, and no result callback for the
		// one that fails.
		ExecUtil.execThreaded(ok, r -> {
			results.add(r);
			latch.countDown();
		}, null);
		ExecUtil.execThreaded(bad, null, err -> {
			// The message reaching the callback is "bad", the text of the thrown IOException.
			results.add(err.getMessage());
			latch.countDown();
		});
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertTrue(results.contains("done") && results.contains("bad"));
	}

	@Test
	public void registryKeepsValuesByKeyAndClass() {
		IbeeRegistry registry = IbeeRegistry.getInstance();
		assertSame(registry, IbeeRegistry.getInstance());
		registry.register(ExecUtilTest.class, "value");
		// The value is found both by the class's fully qualified name and by the class itself.
		assertEquals("value", registry.getValue("net.prirorix.ibee.core.util.ExecUtilTest"));
		assertEquals("value", registry.getValue(ExecUtilTest.class));
		// A separately constructed registry does not see the values of the shared instance.
		assertNull(new IbeeRegistry().getValue(ExecUtilTest.class));
	}
}
