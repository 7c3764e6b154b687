/*
 * Loads test inputs from the classpath next to this class, and records what a launcher reports in
 * plain lists so tests can assert on them.
 */
package net.prirorix.ibee.q;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.io.TaskHandler;
import net.prirorix.ibee.core.log.LogLevel;

/**
 * Shared pieces of the quantification tests: test inputs and a task handler that records what the
 * launchers report.
 */
public class QTestSupport {

	/**
	 * Resolves the name relative to this class's package. A missing resource makes getResource
	 * return null, which then fails with a NullPointerException; a URI syntax error is rethrown
	 * unchecked.
	 */
	public static File resource(String name) {
		try {
			return new File(QTestSupport.class.getResource(name).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class RecordingTaskHandler extends TaskHandler {
		public final List<Double> progress = new ArrayList<>();
		public final List<String> messages = new ArrayList<>();
		public final List<String> errors = new ArrayList<>();

		@Override
		public void setProgress(double value) {
			progress.add(value);
		}

		/**
		 * Error-level messages go to errors and every other level goes to messages, so a test can
		 * check each list separately.
		 */
		@Override
		public void log(String msg, LogLevel level) {
			(level == LogLevel.ERROR ? errors : messages).add(msg);
		}

		@Override
		public void log(Throwable e) {
			// A throwable is stored only as its toString text.
			errors.add(String.valueOf(e));
		}

		@Override
		public String getName() {
			return "test";
		}
	}
}
