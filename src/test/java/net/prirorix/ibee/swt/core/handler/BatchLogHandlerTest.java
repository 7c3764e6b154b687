/*
 * A BatchLogHandler, installed as the ILogHandler of a fresh context, prefixes each LogUtil
 * message with the name of its current file, and setFile(null) drops that prefix for later
 * messages. The messages reach the log widget asynchronously, so the test polls the widget's
 * buffer for up to 5 seconds before it checks the text.
 */
package net.prirorix.ibee.swt.core.handler;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import net.prirorix.ibee.core.context.ContextStack;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.widgets.SwtLogWidget;

/** The file-based logger: LogUtil messages reach the log widget, named after the current file. */
public class BatchLogHandlerTest {

	@Test
	public void messagesNameTheCurrentFile() {
		Shell shell = new Shell(SwtTestSupport.display);
		try {
			shell.setLayout(new GridLayout());
			SwtLogWidget widget = new SwtLogWidget();
			widget.create(shell);
			BatchLogHandler handler = new BatchLogHandler(new File("/tmp/model-a.xml"), widget);
			// The handler is stored as a value of this new context, so it is the one that LogUtil
			// uses inside the lambda.
			ContextStack.executeInNewContext("batch", ctx -> {
				ContextStack.setCurrentContextValue(ILogHandler.class, handler);
				LogUtil.info("read");
				handler.setFile(null);
				LogUtil.error("all done");
			});
			SwtTestSupport.waitFor(() -> widget.getBuffer().contains("all done"), 5000);
			String log = widget.getBuffer();
			assertTrue(log, log.contains("model-a.xml: read"));
			// The second message must appear without the file prefix, because the file was cleared
			// before it was logged.
			assertTrue(log, log.contains("all done") && !log.contains("model-a.xml: all done"));
		} finally {
			shell.dispose();
		}
	}
}
