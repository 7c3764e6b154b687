/*
 * Tests SwtUtil.runInGui called from a worker thread, and the conversions between the core Color
 * and SWT colours. The main thread runs the event loop through waitFor, which lets the worker's
 * runInGui calls complete. The worker writes result[2] last, so once it is set the other two slots
 * are final.
 */
package net.prirorix.ibee.swt.core.dialog;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.util.SwtUtil;

/** SwtUtil.runInGui from a worker thread and the colour conversions (prompts: SwtUtilPromptsTest). */
public class PromptsAndMessagesTest {

	Shell shell;

	@Before
	public void open() {
		shell = new Shell(display);
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	@Test
	public void runInGuiFromAWorkerThread() throws Exception {
		Object[] result = new Object[3];
		Thread worker = new Thread(() -> {
			// The cast picks the overload that returns a value; TRUE shows the callable ran on the
			// display thread.
			result[0] = SwtUtil.runInGui((ICallableWithoutError<Boolean>) () -> Thread.currentThread() == display.getThread(), shell);
			// an IbeeException thrown on the UI thread reaches the worker that asked
			try {
				SwtUtil.runInGui((IRunnable) () -> {
					throw new IbeeException("failed in the UI thread");
				}, shell);
			} catch (IbeeException e) {
				result[1] = e.getMessage();
			}
			result[2] = "returned";
		});
		worker.start();
		// This event loop is what runs the worker's requests; without it the worker could not
		// finish within the 5 s.
		assertTrue(waitFor(() -> result[2] != null, 5000));
		assertEquals(Boolean.TRUE, result[0]);
		assertEquals("failed in the UI thread", result[1]);
	}

	@Test
	public void colourRoundTrip() {
		Color c = new Color(10, 20, 30, 200);
		org.eclipse.swt.graphics.Color swt = SwtUtil.toSwtColor(c);
		assertEquals(200, swt.getAlpha());
		assertEquals(10, swt.getRed());
		assertEquals(c, SwtUtil.toIbeeColor(swt));
		// Equal RGBA values return the same SWT instance. A colour without alpha differs from one
		// with alpha 200 and is given alpha 255.
		assertSame(swt, SwtUtil.toSwtColor(new Color(10, 20, 30, 200)));
		assertNotSame(swt, SwtUtil.toSwtColor(new Color(10, 20, 30)));
		assertEquals(255, SwtUtil.toSwtColor(Color.RED).getAlpha());
		// null converts to null.
		assertEquals(null, SwtUtil.toSwtColor(null));
	}
}
