/*
 * Checks where log messages end up. LogUtil writes to the ILogHandler stored in the current
 * ContextStack context, and falls back to System.out or System.err when no handler is set.
 * StreamReader threads pipe process output into a handler. ALogable prefers its own handler,
 * LogableAndMonitored stops once its monitor is cancelled, and LogWrapper both buffers and
 * forwards. Recorder is the shared sink: it keeps each message as "LEVEL:text" for exact
 * comparison.
 */
package net.prirorix.ibee.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import net.prirorix.ibee.core.context.ContextStack;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.io.LogWrapper;
import net.prirorix.ibee.core.io.StreamReader;

public class LogUtilTest {

	/** Collects every message as "LEVEL:text". */
	static class Recorder extends ALogHandler {
		final List<String> lines = new ArrayList<>();

		/**
		 * Synchronized because, in the process test, two reader threads feed the same Recorder at
		 * once.
		 */
		@Override
		public synchronized void log(String msg, LogLevel level) {
			lines.add(level + ":" + msg);
		}
	}

	@Test
	public void logUtilWritesToTheHandlerOfTheCurrentContext() {
		Recorder rec = new Recorder();
		// The handler is set only inside this new context. The plain log call comes out as INFO
		// and error as ERROR. An exception comes out as ERROR with its stack trace, whose text
		// includes a frame of this test class.
		ContextStack.executeInNewContext("log", ctx -> {
			ContextStack.setCurrentContextValue(ILogHandler.class, rec);
			LogUtil.log("plain");
			LogUtil.error("bad");
			LogUtil.log("dbg", LogLevel.DEBUG);
			LogUtil.log(new IllegalStateException("boom"));
		});
		assertEquals(4, rec.lines.size());
		assertEquals("INFO:plain", rec.lines.get(0));
		assertEquals("ERROR:bad", rec.lines.get(1));
		assertEquals("DEBUG:dbg", rec.lines.get(2));
		assertTrue(rec.lines.get(3).startsWith("ERROR:java.lang.IllegalStateException: boom"));
		assertTrue(rec.lines.get(3).contains("at net.prirorix.ibee.core.log.LogUtilTest"));
	}

	@Test
	public void withoutHandlerErrorsGoToStderrAndDebugAndOffAreDropped() {
		// Swaps both standard streams to capture them, and restores the originals in finally
		// before asserting. Without a handler, INFO and WARNING go to stdout as "[LEVEL] text",
		// ERROR goes only to stderr, and DEBUG and OFF are not printed at all.
		PrintStream oldOut = System.out, oldErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(out, true));
			System.setErr(new PrintStream(err, true));
			LogUtil.info("shown");
			LogUtil.log("warned", LogLevel.WARNING);
			LogUtil.log("hidden", LogLevel.DEBUG);
			LogUtil.log("silent", LogLevel.OFF);
			LogUtil.error("failed");
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		String o = out.toString(StandardCharsets.UTF_8), e = err.toString(StandardCharsets.UTF_8);
		assertTrue(o.contains("[INFO] shown") && o.contains("[WARNING] warned"));
		assertTrue(!o.contains("hidden") && !o.contains("silent") && !o.contains("failed"));
		assertTrue(e.contains("[ERROR] failed"));
	}

	@Test
	public void streamReaderPipesProcessOutputIntoHandler() throws Exception {
		// Needs a POSIX "sh". stdout and stderr are read by separate StreamReaders. Only the
		// stderr reader is set to ERROR, so the other reports INFO.
		Process p = new ProcessBuilder("sh", "-c", "echo one; echo two; echo oops >&2").start();
		Recorder rec = new Recorder();
		StreamReader in = new StreamReader(p.getInputStream(), "UTF-8");
		in.setHandler(rec);
		StreamReader err = new StreamReader(p.getErrorStream(), "UTF-8");
		err.setHandler(rec);
		err.setLogLevel(LogLevel.ERROR);
		in.start();
		err.start();
		assertEquals(0, p.waitFor());
		// Waits at most 5 seconds per reader after the process exits, so that both have drained
		// their streams before the lines are inspected.
		in.join(5000);
		err.join(5000);
		String all = String.join("\n", rec.lines);
		assertTrue(all, all.contains("ERROR:oops"));
		// lines may arrive in one burst or one by one
		assertTrue(all, all.contains("INFO:one\ntwo") || all.contains("INFO:one\nINFO:two"));
	}

	@Test
	public void logableUsesOwnHandlerElseLogUtil() {
		Recorder own = new Recorder(), ctx = new Recorder();
		ALogable logable = new ALogable() {
		};
		ContextStack.executeInNewContext("log", c -> {
			ContextStack.setCurrentContextValue(ILogHandler.class, ctx);
			// warn is sent before the logable has its own handler, so it goes to the context's
			// handler. debug is sent after, so it reaches only the logable's own handler.
			logable.warn("w");
			logable.setLogHandler(own);
			logable.debug("d");
		});
		assertEquals(List.of("WARNING:w"), ctx.lines);
		assertEquals(List.of("DEBUG:d"), own.lines);
	}

	@Test(expected = ManualInteruptionException.class)
	public void monitoredWorkStopsOnceCancelled() {
		LogableAndMonitored worker = new LogableAndMonitored() {
		};
		// With no monitor, interruptIfCancelled returns normally. After the monitor is cancelled,
		// the third call throws the ManualInteruptionException that the test expects.
		worker.interruptIfCancelled(); // no monitor: goes on
		NullProgressMonitor monitor = new NullProgressMonitor();
		worker.setMonitor(monitor);
		worker.beginWork("work", 2);
		worker.interruptIfCancelled();
		monitor.setCanceled(true);
		worker.interruptIfCancelled();
	}

	@Test
	public void logWrapperRecordsAndForwards() {
		Recorder rec = new Recorder();
		LogWrapper wrapper = new LogWrapper();
		wrapper.setWrappedHandler(rec);
		wrapper.log("first");
		// After setRecord(false) messages are still forwarded but no longer buffered, so the
		// buffer holds only "first" plus the platform line separator.
		wrapper.setRecord(false);
		wrapper.log(new RuntimeException("second"));
		assertEquals("INFO:first", rec.lines.get(0));
		assertTrue(rec.lines.get(1).startsWith("ERROR:java.lang.RuntimeException: second"));
		assertEquals("first" + System.lineSeparator(), wrapper.getStringBuffer().toString());
	}
}
